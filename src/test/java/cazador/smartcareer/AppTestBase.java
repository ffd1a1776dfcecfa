package cazador.smartcareer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.utill.MyApplication;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.ReplacementServer;

/** Starts the replacement server on a free port and points the app's setting at it; the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String APPLICANT = "applicant@smartcareer.test";
    protected static final String APPLICANT_PASSWORD = "applicant123";
    protected static final String COMPANY = "company@smartcareer.test";
    protected static final String COMPANY_PASSWORD = "company123";

    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0);
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper through what is due and the next 10 ms. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // ------------------------------------------------------------------------------------ starting screens

    /** Stores a login as ChooseActivity does and starts the app; returns the screen Splash_Screen opens. */
    protected static Intent startLoggedIn(String user, String password) {
        return startLoggedIn(user, password, null);
    }

    /** The same, with the app opened from a link (when not null). */
    protected static Intent startLoggedIn(String user, String password, String link) {
        Login_model login = new Login_model();
        login.setUserName(user);
        login.setPassword(password);
        MyApplication.preferances.setUserData(login);
        MyApplication.preferances.setIsLoggedin(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Splash_Screen.class);
        if (link != null) {
            start.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Robolectric.buildActivity(Splash_Screen.class, start).setup();
        return started(null);
    }

    /** The next activity started (of the class, when given), skipping others. */
    protected static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor("a started " + (cls == null ? "activity" : cls.getSimpleName()), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && (cls == null || i.getComponent().getClassName().equals(cls.getName()))) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Sets up the activity the intent starts, which must be of this class. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** On a recorder screen: record on, record off; then sets up the preview it opens with the take's file. */
    protected static <T extends Activity> T recordAndPreview(Activity recorder, Class<T> previewClass) {
        recorder.findViewById(R.id.recordVideo).performClick();
        recorder.findViewById(R.id.recordVideo).performClick();
        waitFor("preview", () -> shadowOf(recorder).peekNextStartedActivity() != null);
        Intent preview = shadowOf(recorder).getNextStartedActivity();
        assertEquals("file", preview.getData().getScheme());
        return launch(previewClass, preview);
    }

    /** The video view's player reports a 30-second video ready, as a real player does once it has loaded the file. */
    protected static void prepare(VideoView video) {
        shadowOf(video).setDuration(30000);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getDuration() {
                return 30000;
            }
        });
    }

    /** Whether a live thread runs code of the screen's inner classes (its timer). */
    protected static boolean threadRunsIn(Class<?> screen) {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$"));
    }

    /** Whether the application's video cache still holds the screen as a listener. */
    protected static boolean heldByVideoCache(Activity screen) {
        Map<String, List<?>> listeners = ReflectionHelpers.getField(MyApplication.getProxy(screen), "listeners");
        return listeners.values().stream().anyMatch(l -> l.contains(screen));
    }

    // ------------------------------------------------------------------------------------ what the screens show

    /** The text of the TextView with this id under root ("" when there is none). */
    protected static String text(View root, int id) {
        return root == null || root.findViewById(id) == null ? "" : ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The message dialog (Dialog_error and the like) of the host showing this message, or null. */
    protected static DialogFragment messageDialog(FragmentActivity host, String msg) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                TextView tv = ((DialogFragment) f).getDialog().findViewById(R.id.dialog_msgTv);
                if (tv != null && msg.equals(tv.getText().toString())) {
                    return (DialogFragment) f;
                }
            }
        }
        return null;
    }

    /** The list's row count (-1 while there is no list or no adapter). */
    protected static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Row pos of the list, laid out tall enough to bind every row. */
    protected static View row(RecyclerView list, int pos) {
        idle();
        waitFor("row " + pos, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            return list.findViewHolderForAdapterPosition(pos) != null;
        });
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Clicks the view with this id inside row pos of the list (the row itself for 0 or the row's own id). */
    protected static void clickRow(RecyclerView list, int pos, int id) {
        View row = row(list, pos);
        assertTrue((id == 0 || row.getId() == id ? row : row.findViewById(id)).performClick());
        idle();
    }

    protected static String rowText(RecyclerView list, int pos, int id) {
        return text(row(list, pos), id);
    }

    protected static boolean rowVisible(RecyclerView list, int pos, int id) {
        return row(list, pos).findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------------------------ the server, outside the screens

    /**
     * A call to the server outside the screens (what the user did before, or another user does meanwhile):
     * a POST of the body (JSON, or a multipart RequestBody), or a GET when the body is null; headers as name, value, ...
     */
    protected static JSONArray api(String path, Object body, String... headers) throws Exception {
        Request.Builder request = new Request.Builder().url(ServiceGenerator.API_BASE_URL + path);
        for (int k = 0; k < headers.length; k += 2) {
            request.header(headers[k], headers[k + 1]);
        }
        if (body != null) {
            request.post(body instanceof RequestBody ? (RequestBody) body
                    : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
        return new JSONArray(new OkHttpClient().newCall(request.build()).execute().body().string());
    }

    protected static JSONObject json(Object... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int k = 0; k < keyValues.length; k += 2) {
            o.put((String) keyValues[k], keyValues[k + 1]);
        }
        return o;
    }

    /** A fresh login's token. */
    protected static String token(String user, String password) throws Exception {
        return api("api/Account/Login", json("UserName", user, "Password", password)).getJSONObject(1).getString("AccessToken");
    }

    /** The seeded applicant answers every question of the post (an mp4 each). */
    protected static void applicantAnswersAll(int postId) throws Exception {
        String token = token(APPLICANT, APPLICANT_PASSWORD);
        JSONArray questions = api("api/JobPost/GetJobPostQuestions", json("JobPostID", postId, "AccessToken", token))
                .getJSONObject(1).getJSONArray("lstQuestions");
        for (int k = 0; k < questions.length(); k++) {
            api("api/JobPost/SaveAnswer", new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("video", "a.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[2048]))
                    .addFormDataPart("AccessToken", token)
                    .addFormDataPart("QuestionID", "" + questions.getJSONObject(k).getInt("QuestionID")).build());
        }
    }

    /** The seeded applicant applies to the post. */
    protected static void applicantApplies(int postId) throws Exception {
        JSONObject body = json("JobPostID", postId, "AccessToken", token(APPLICANT, APPLICANT_PASSWORD));
        assertEquals(true, api("api/JobPost/ApplyToJobPost", body).getJSONObject(0).getBoolean("IsSuccess"));
    }
}
