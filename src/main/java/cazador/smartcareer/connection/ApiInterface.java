/*
 * Declares the Retrofit calls the screens make. Each path arrives through @Url and is resolved
 * against ServiceGenerator's base URL. Each call returns the raw ResponseBody for the caller to
 * parse as JSON. POSTs carry a prepared body, GETs carry their values as headers, and the
 * multipart POSTs send one file part with text fields.
 */
package cazador.smartcareer.connection;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiInterface {

    @POST
    Call<ResponseBody> request(@Url String url, @Body RequestBody body);

    /**
     * The language flag travels as the isArabic header. The HeaderMap overload below sends every
     * map entry as a header, for example both AccessToken and isArabic.
     */
    @GET
    Call<ResponseBody> getRequest(@Url String url, @Header("isArabic") String isArabic);

    @GET
    Call<ResponseBody> getRequest(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Each annotated RequestBody is sent as its own form part under that name. The image part
     * carries its own name and file name inside the MultipartBody.Part.
     */
    @Multipart
    @POST
    Call<ResponseBody> personalInfoRequest(@Url String url, @Part MultipartBody.Part image,
                                           @Part("GenderID") RequestBody gender,
                                           @Part("NationalityID") RequestBody nationality,
                                           @Part("MaritalStatusID") RequestBody maritalStatus,
                                           @Part("AccessToken") RequestBody token);

    @Multipart
    @POST
    Call<ResponseBody> videoRequest(@Url String url, @Part MultipartBody.Part video,
                                    @Part("AccessToken") RequestBody token);

    @Multipart
    @POST
    Call<ResponseBody> videoRequestQuastion(@Url String url, @Part MultipartBody.Part video,
                                            @Part("AccessToken") RequestBody token,
                                            @Part("QuestionID") RequestBody questionId);
}
