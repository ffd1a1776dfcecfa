/*
 * Logs a user in, or creates an applicant account, against the API and then opens the next screen.
 * onClick reads the form fields. The login button passes a Login_model straight to connect. The
 * sign-up button goes through signUp, which posts the sign-up fields first and, on success, calls
 * connect with the same credentials and isSignUp set. connect writes the login to
 * MyApplication.preferances and the session values from the reply to Constance, and only then
 * starts the next activity. The static activity field, set in onCreate, lets other screens close
 * this one through FinishAct.
 */
package cazador.smartcareer.activities.signup_and_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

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

/**
 * Log in (any user) or sign up as an applicant. A login is stored for Splash_Screen's auto-login and
 * opens the main screen of the user's role. A new account is logged in the same way and goes on to
 * CompleteSignUpActivity, which finishes this screen through FinishAct once the profile is done.
 */
public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login form fields; the next line holds the applicant sign-up form, and both forms are on the
     * same layout.
     */
    private EditText userNameEdt, passwordEdt;
    private EditText firstNameEdt, lastNameEdt, signUpUserNameEdt, signUpPasswordEdt, mobileEdt;
    private RelativeLayout btnLogin, btnSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        // Set before init so that FinishAct can close this screen; the static field keeps the
        // latest instance created.
        activity = this;
        // A refused stored login leaves the splash screen open under this one.
        try {
            Splash_Screen.FinishAct();
        } catch (Exception e) {
            // An exception from closing the splash screen is only logged, so init still runs.
            print_error("" + e);
        }
        init();
    }

    void init() {
        userNameEdt = findViewById(R.id.userNameEdt);
        passwordEdt = findViewById(R.id.passwordEdt);
        btnLogin = findViewById(R.id.btn_login);
        firstNameEdt = findViewById(R.id.firstNameEdt);
        lastNameEdt = findViewById(R.id.lastNameEdt);
        signUpUserNameEdt = findViewById(R.id.signUpUserNameEdt);
        signUpPasswordEdt = findViewById(R.id.signUpPasswordEdt);
        mobileEdt = findViewById(R.id.mobileEdt);
        btnSignUp = findViewById(R.id.btn_signUp);

        btnLogin.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                hideKeyboard();
                Login_model login_model = new Login_model();
                // Only the user name is trimmed; the password is sent exactly as typed, so any
                // leading or trailing spaces stay part of it.
                login_model.setUserName(getTextFromEdt(userNameEdt).trim());
                login_model.setPassword(getTextFromEdt(passwordEdt));
                // false means a plain login: connect opens the role's main screen and finishes
                // this one.
                connect(login_model, false);
                break;
            case R.id.btn_signUp:
                hideKeyboard();
                signUp();
                break;
        }
    }

    /**
     * Creates the applicant's account; on success logs in with the same user name and password.
     */
    void signUp() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        // The keys are the server's JSON field names, so Gson turns the map into an object such as
        // {"FirstName":"A","LastName":"B",...}.
        Map<String, String> body = new HashMap<>();
        body.put("FirstName", getTextFromEdt(firstNameEdt));
        body.put("LastName", getTextFromEdt(lastNameEdt));
        body.put("UserName", getTextFromEdt(signUpUserNameEdt).trim());
        body.put("Password", getTextFromEdt(signUpPasswordEdt));
        body.put("Mobile", getTextFromEdt(mobileEdt));
        Login_model login_model = new Login_model();
        // The follow-up login reuses the trimmed user name and the raw password from the map, so
        // both requests carry identical credentials.
        login_model.setUserName(body.get("UserName"));
        login_model.setPassword(body.get("Password"));
        Gson gson = new Gson();
        String jsonObject = gson.toJson(body);

        try {
            Call<ResponseBody> call = apiService.request("api/Account/ApplicantSignup", RequestBody.create
                    (MediaType.parse("application/json; charset=utf-8"), jsonObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The reply is a JSON array whose element 0 is the ACK with a success flag
                        // and a message.
                        JSONArray arr = new JSONArray(response.body().string());
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // The progress bar is left up here, because connect shows it again and
                            // hides it when the login ends.
                            connect(login_model, true);
                        } else {
                            showProgressBar(false);
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        // Any read or parse failure, including a null body on an HTTP error
                        // status, only hides the bar and logs; no dialog is shown.
                        showProgressBar(false);
                        print_error("" + e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false);
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Logs in as Splash_Screen does, and stores the login with the logged-in flag. After a sign-up
     * it starts the wizard and stays in the back stack; otherwise it opens the role's main screen.
     */
    void connect(final Login_model _model, final boolean isSignUp) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        Gson gson = new Gson();
        // The Login_model is serialized with its own field names, not built from a map as in
        // signUp.
        String jsonObject = gson.toJson(_model);

        try {
            Call<ResponseBody> call = apiService.request("api/Account/Login", RequestBody.create
                    (MediaType.parse("application/json; charset=utf-8"), jsonObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONArray arr = new JSONArray(response.body().string());
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // The login and the logged-in flag are stored before any screen
                            // change, so the screens started below and a later auto-login can read
                            // them.
                            MyApplication.preferances.setUserData(_model);
                            MyApplication.preferances.setIsLoggedin(true);
                            // Element 1 of the reply carries the session: AccessToken,
                            // ApplicantImage, NotificationsCount and IsApplicant.
                            Constance.AccessToken = arr.getJSONObject(1).getString("AccessToken");
                            Constance.ApplicantImage = arr.getJSONObject(1).getString("ApplicantImage");
                            Constance.NotificationsCount = arr.getJSONObject(1).getInt("NotificationsCount");

                            // After a sign-up the role check is skipped and this screen is not
                            // finished, so the wizard opens above it.
                            if (isSignUp) {
                                startActivity(new Intent(getApplicationContext(), CompleteSignUpActivity.class));
                            } else if (arr.getJSONObject(1).getBoolean("IsApplicant")) {
                                startActivity(new Intent(getApplicationContext(), ApplicantMainActivity.class));
                                finish();
                            } else {
                                startActivity(new Intent(getApplicationContext(), CompanyMainActivity.class));
                                finish();
                            }
                        } else {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // Runs on every response this callback handles, whether the login
                        // succeeded, was refused or failed to parse.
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
            print_error("" + e);
        }
    }

    /**
     * Static so that other activities can reach this screen without holding a reference to it; it
     * keeps the last instance assigned in onCreate.
     */
    public static Activity activity = null;

    /**
     * Finishes whichever instance activity currently holds.
     */
    public static void FinishAct() {
        activity.finish();
    }
}
