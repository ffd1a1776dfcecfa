/*
 * Lets a signed-in user change their password: the current password is checked against the stored
 * login data, the new one against its confirmation, and only then is a change request sent to the
 * server. The company flag from the launching intent picks the blue or orange theme for the status
 * bar and overlay. On a successful reply the stored login data takes the new password and the
 * screen closes; a refused reply shows the server's message in a dialog, and a network failure
 * shows a connection error.
 */
package cazador.smartcareer.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cazador.smartcareer.R;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.UtilClass;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassActivity extends BaseActivity {

    private View overViewColor;
    private RelativeLayout btnSignIn;
    private EditText currentPassEdt,newPassEdt,confirmPassEdt;
    /**
     * Set from the "isCompany" extra before init runs; false gives the orange theme.
     */
    private boolean isCompany=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        isCompany=getIntent().getBooleanExtra("isCompany",false);
        overViewColor=findViewById(R.id.overViewColor);
        if (isCompany){
            UtilClass.darkenStatusBar(ChangePassActivity.this, R.color.bluePrimaryColor);
            overViewColor.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.bluePrimaryColorWithTransparent));

        }else {
            UtilClass.darkenStatusBar(ChangePassActivity.this, R.color.orangePrimaryColor);
            overViewColor.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.orangePrimaryColorWithTransparent));

        }
        init();
    }
void init(){
    overViewColor=findViewById(R.id.overViewColor);
    currentPassEdt=findViewById(R.id.currentPassEdt);
    newPassEdt=findViewById(R.id.newPassEdt);
    confirmPassEdt=findViewById(R.id.confirmPassEdt);
    btnSignIn=findViewById(R.id.btn_signIn);

    btnSignIn.setOnClickListener(v->{
        // The current password is compared locally with the stored copy, so a wrong entry never
        // reaches the server.
        if (getTextFromEdt(currentPassEdt).equals(MyApplication.preferances.getUserData().getPassword())){
            // A mismatch between the new password and its confirmation is reported before any
            // request; matching values go on to changePassword.
            if (!getTextFromEdt(newPassEdt).equals(getTextFromEdt(confirmPassEdt))){
                showMsg(getApplicationContext().getResources().getString(R.string.pass_not_match));
            } else {
                changePassword(getTextFromEdt(currentPassEdt), getTextFromEdt(newPassEdt));
            }
        }else {
            showMsg(getApplicationContext().getResources().getString(R.string.passWrong));
        }

    });

}

    /**
     * Changes the password on the server; on success the stored login takes the new password and
     * the screen closes.
     */
    void changePassword(String oldPassword, final String newPassword) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        Map<String, String> body = new HashMap<>();
        // The access token comes from the shared constant filled in at login; the JSON body
        // carries it together with both passwords.
        body.put("AccessToken", Constance.AccessToken);
        body.put("OldPassword", oldPassword);
        body.put("NewPassword", newPassword);
        Gson gson = new Gson();
        try {
            Call<ResponseBody> call = apiService.request("api/Account/ChangePassword", RequestBody.create
                    (MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The server replies with a JSON array whose first object is the
                        // acknowledgement; a missing body or malformed reply lands in the catch
                        // below and is only logged.
                        JSONArray arr = new JSONArray(response.body().string());
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Login_model login_model = MyApplication.preferances.getUserData();
                            // Updating the stored password keeps the local check in init in step
                            // with the server for the next change.
                            login_model.setPassword(newPassword);
                            MyApplication.preferances.setUserData(login_model);
                            showMsg(getApplicationContext().getResources().getString(R.string.updateSuccess));
                            finish();
                        } else {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // Runs after success, refusal or a parse error, so the progress bar is
                        // hidden on every onResponse path.
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false);
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building or queuing the call; errors in the reply are
            // handled inside the callback.
            print_error("" + e);
        }
    }

}
