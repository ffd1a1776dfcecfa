/*
 * Fetches the company's profile with a GET whose headers carry the access token and the language.
 * It fills the about tab from the second element of the JSON array reply. The logo id is stored in
 * Constance.CompanyImage before the logo loads. A rejected ACK or a failed call opens a dialog,
 * and the progress bar is hidden on every path.
 */
package cazador.smartcareer.fragments.company;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The about tab: the company's own data. Its logo id is kept in Constance.CompanyImage, which
 * CompanyMainActivity loads into the header.
 */
public class AboutFragment_company extends BaseFragment {

    View view;
    private ImageView companyImg;
    private TextView companyNameTv, industryTv, countryTv, aboutTv, emailTv, mobileTv, websiteTv;

    public AboutFragment_company() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_company, container, false);
        companyImg = view.findViewById(R.id.companyImg);
        companyNameTv = view.findViewById(R.id.companyNameTv);
        industryTv = view.findViewById(R.id.industryTv);
        countryTv = view.findViewById(R.id.countryTv);
        aboutTv = view.findViewById(R.id.aboutTv);
        emailTv = view.findViewById(R.id.emailTv);
        mobileTv = view.findViewById(R.id.mobileTv);
        websiteTv = view.findViewById(R.id.websiteTv);
        // The request runs on each view creation, so coming back to this tab reloads the data.
        getInfo();
        return view;
    }

    void getInfo() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> map = new HashMap<>();
            // Both values are sent as HTTP headers rather than in a body, since the map overload
            // turns every entry into a header.
            map.put("AccessToken", Constance.AccessToken);
            map.put("isArabic", Constance.IS_ARABIC);
            apiInterface.getRequest("api/Company/GetCompanyInfo", map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String result = response.body().string();
                        // The reply is a JSON array holding an ACK followed by the company object.
                        JSONArray jsonArray = new JSONArray(result);
                        print_info(result);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            JSONObject info = jsonArray.getJSONObject(1);
                            // getString throws when a key is absent, which skips the rest of the
                            // fields; texts already set stay as they are.
                            Constance.CompanyImage = info.getString("CompanyImage");
                            UtilClass.loadImage(Constance.CompanyImage, "CompanyLogo", getActivity(), companyImg);
                            companyNameTv.setText(info.getString("CompanyName"));
                            industryTv.setText(info.getString("Industry"));
                            // Country and city are joined with " - ", so "X" and "Y" give "X - Y".
                            countryTv.setText(info.getString("Country") + " - " + info.getString("City"));
                            aboutTv.setText(info.getString("About"));
                            emailTv.setText(info.getString("Email"));
                            mobileTv.setText(info.getString("Mobile"));
                            websiteTv.setText(info.getString("Website"));
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; unlike a failed call, no dialog is shown.
                        print_error("" + e);
                    } finally {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The progress bar is hidden before the dialog, the same as in the finally
                    // block of onResponse.
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
}
