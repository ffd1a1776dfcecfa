/*
 * Builds a new OkHttpClient and Retrofit instance on each createService call, with nothing shared
 * between callers. Writes get 120 seconds, while connect and read get 60.
 */
package cazador.smartcareer.connection;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class ServiceGenerator {

    // the one setting: the server's address (the replacement server in stubs/ on this machine)
    public static String API_BASE_URL = "http://127.0.0.1:8088/";

    public static <S> S createService(Class<S> serviceClass) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(serviceClass);
    }
}
