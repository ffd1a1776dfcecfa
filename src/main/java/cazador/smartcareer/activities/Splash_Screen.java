/*
 * Entry screen that applies the saved language, reads a post id from an opening link, and routes
 * the user. A stored login is replayed against the login endpoint: success fills the shared access
 * token, image and notification count and opens the applicant or company main screen by the
 * returned flag, while refusal removes stored data and opens the choose screen. Without a stored
 * login it goes straight to the choose screen. The running flag, true between onStart and onStop,
 * keeps error dialogs from showing while the screen is not visible, and a static reference lets
 * other code finish this screen.
 */
package cazador.smartcareer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.activities.signup_and_login.ChooseActivity;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.Preferances;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash_Screen extends BaseActivity {
    Locale locale;

    Preferances preferances;

    boolean running=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        preferances = new Preferances(getApplicationContext());
        // The language preference is a string, and only the exact value "true" selects Arabic;
        // anything else gives English.
        Constance.IS_ARABIC=preferances.getLanguage();
        if (preferances.getLanguage().equals("true")){
            locale = new Locale("ar");

        }else{
            locale = new Locale("en");
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is applied before setContentView so the layout inflates with the chosen
        // language's resources.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_splash__screen);


        Intent intent = getIntent();
        if (intent!=null) {
            String action = intent.getAction();
            Uri data = intent.getData();
            if (data!=null) {
                if(action!=null) {
                    print_info(""+action);
                }
                print_info(""+data);
                String linkId=data.toString();

                // the post id is the last path segment of the link
                try {
                    // The post id is the text after the last slash, so a link ending in "/post/42"
                    // gives 42; a non-numeric tail falls to the catch and resets the id to 0.
                    Constance.POST_ID=Integer.parseInt(""+linkId.substring(linkId.lastIndexOf('/')+1));
                }
                catch (NumberFormatException e){
                    Log.e("ERROR",""+e);
                    Constance.POST_ID=0;
                }



            }


        }
        // Stored here so FinishAct can reach this instance once it exists.
        activity =this;



        Bundle bundle = new Bundle();
        bundle.putString("item_name","Splash_screen_Activity");
        MyApplication.mFirebaseAnalytics.logEvent("select_content",bundle);

        if(preferances.getIsLoggedin()) {
            connect(preferances.getUserData());
        }
        else {
            startActivity(new Intent(getApplicationContext(), ChooseActivity.class));
            finish();
        }



        // Reads the same intent again only to log the link's path.
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();

        if (appLinkData!=null){
            print_info(""+appLinkData.getPath());
        }

    }


    void connect(final Login_model body) {

        ApiInterface service = ServiceGenerator.createService(ApiInterface.class);
        final String json=new Gson().toJson(body);

        try {
            Call<ResponseBody> call = service.request("api/Account/Login",
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {

                        JSONArray arr = null;

                        // The reply is a JSON array: object 0 is the acknowledgement and, on
                        // success, object 1 holds the session values read below.
                        arr = new JSONArray(response.body().string().toString());

                        Gson gson=new Gson();
                        ACK ack= gson.fromJson(arr.getJSONObject(0).toString(),ACK.class);

                        if (ack.isSuccess()) {
                            // These shared constants feed other screens; ChangePassActivity, for
                            // example, sends AccessToken with its request.
                            Constance.AccessToken=arr.getJSONObject(1).getString("AccessToken");
                            Constance.ApplicantImage=arr.getJSONObject(1).getString("ApplicantImage");
                            Constance.NotificationsCount=arr.getJSONObject(1).getInt("NotificationsCount");
                            boolean IsApplicant=arr.getJSONObject(1).getBoolean("IsApplicant");
                            if(IsApplicant) {
                                startActivity(new Intent(getApplicationContext(),ApplicantMainActivity.class));
                            }
                            else {
                                startActivity(new Intent(getApplicationContext(), CompanyMainActivity.class));

                            }
                            finish();

                        } else {

                            // A refused login removes the stored data, opens the choose screen and
                            // shows the server's message.
                            preferances.removeData();
                            startActivity(new Intent(Splash_Screen.this,ChooseActivity.class));
                            showMsg(ack.getMessage());

                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        // The dialog is shown only while the screen is started, so a failure
                        // arriving after onStop is only logged.
                        if (running) {
                            showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                        }
                    }finally {
                        showProgressBar(false);

                    }
                }


                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false);
                    if (running) {
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    }
                }
            });

        } catch (Exception e) {
            print_error("" + e);
        }

    }

    @Override
    public void onStart() {
        running = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        running = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points to this instance, so a newer
        // splash instance keeps its own.
        if (activity == this) activity = null;
        super.onDestroy();
    }
    public static Activity  activity=null;
    /**
     * Finishes the splash instance held in activity; it requires that an instance has been created
     * and not yet destroyed, since activity is null otherwise.
     */
    public  static void FinishAct(){
        activity.finish();
    }

}
