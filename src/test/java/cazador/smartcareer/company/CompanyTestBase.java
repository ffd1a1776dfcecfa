package cazador.smartcareer.company;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import cazador.smartcareer.AppTestBase;
import cazador.smartcareer.R;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The seeded company, logged in as the app starts (Splash with a stored login), and helpers to drive its screens. */
abstract class CompanyTestBase extends AppTestBase {

    CompanyMainActivity main;

    void startAsCompany() {
        Constance.CompanyImage = null;
        Login_model login = new Login_model();
        login.setUserName("company@smartcareer.test");
        login.setPassword("company123");
        MyApplication.preferances.setUserData(login);
        MyApplication.preferances.setIsLoggedin(true);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        waitFor("login", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CompanyMainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(CompanyMainActivity.class, next).setup().get();
        waitFor("posts", () -> count(R.id.postsRecyclerView) > 0);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T frag(String tag) {
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view with this id in the newest fragment (dialogs included) that has one, else the activity's. */
    @SuppressWarnings("unchecked")
    <T extends View> T find(int id) {
        java.util.List<Fragment> list = main.getSupportFragmentManager().getFragments();
        for (int k = list.size() - 1; k >= 0; k--) {
            View root = list.get(k).getView();
            View v = root == null ? null : root.findViewById(id);
            if (v != null) {
                return (T) v;
            }
        }
        return main.findViewById(id);
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    int count(int recyclerId) {
        RecyclerView rv = find(recyclerId);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Clicks the view with this id inside row pos of the list (the row itself for 0). */
    void clickRow(int recyclerId, int pos, int id) {
        RecyclerView rv = find(recyclerId);
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    String rowText(int recyclerId, int pos, int id) {
        RecyclerView rv = find(recyclerId);
        waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    void click(int id) {
        find(id).performClick();
        idle();
    }

    void idle() {
        waitFor("idle", () -> true);
    }

    /** The message of the last error/success dialog. */
    String dialogMessage() {
        waitFor("dialog", () -> find(R.id.dialog_msgTv) != null);
        return text(R.id.dialog_msgTv);
    }

    /** A call to the server outside the screens (what another user does meanwhile). */
    static JSONArray api(String path, Object body) throws Exception {
        RequestBody rb = body instanceof RequestBody ? (RequestBody) body
                : RequestBody.create(MediaType.parse("application/json"), body.toString());
        Request request = new Request.Builder().url(ServiceGenerator.API_BASE_URL + path).post(rb).build();
        return new JSONArray(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The seeded applicant answers every question of the post (an mp4 each) and applies. */
    static void applicantApplies(int postId) throws Exception {
        String token = api("api/Account/Login", "{\"UserName\":\"applicant@smartcareer.test\",\"Password\":\"applicant123\"}")
                .getJSONObject(1).getString("AccessToken");
        String body = "{JobPostID:" + postId + ",AccessToken:\"" + token + "\"}";
        JSONArray questions = api("api/JobPost/GetJobPostQuestions", body).getJSONObject(1).getJSONArray("lstQuestions");
        for (int k = 0; k < questions.length(); k++) {
            api("api/JobPost/SaveAnswer", new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("video", "a.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[2048]))
                    .addFormDataPart("AccessToken", token)
                    .addFormDataPart("QuestionID", "" + questions.getJSONObject(k).getInt("QuestionID")).build());
        }
        assertEquals(true, api("api/JobPost/ApplyToJobPost", body).getJSONObject(0).getBoolean("IsSuccess"));
    }

    static JSONObject json(Object... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int k = 0; k < keyValues.length; k += 2) {
            o.put((String) keyValues[k], keyValues[k + 1]);
        }
        return o;
    }
}
