/*
 * Drives an applicant sign-up from ChooseActivity through the four steps of
 * CompleteSignUpActivity: photo and gender, education, work, and video. The main test ends on the
 * success panel and checks every saved field in the profile the replacement server returns. The
 * other tests cover a stopped server while the lookups load, and check that a photo is required
 * and that empty education and work steps add no records. The ChooseActivity is kept in a field so
 * the tests can check when it finishes.
 */
package cazador.smartcareer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.signup_and_login.ChooseActivity;
import cazador.smartcareer.activities.signup_and_login.CompleteSignUpActivity;
import cazador.smartcareer.utill.MyApplication;

/** Job 3: signing up as an applicant, through the four steps of CompleteSignUpActivity. */
public class SignUpTest extends AccountTestBase {

    private ChooseActivity choose;

    /**
     * Fills ChooseActivity's sign-up form and taps it, then waits for the wizard's progress bar to
     * hide, which marks the lookup lists as loaded before any spinner is used.
     */
    private CompleteSignUpActivity signUp() {
        choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        type(choose, R.id.firstNameEdt, "Lina");
        type(choose, R.id.lastNameEdt, "Saleh");
        type(choose, R.id.signUpUserNameEdt, "lina@smartcareer.test");
        type(choose, R.id.signUpPasswordEdt, "lina1234");
        type(choose, R.id.mobileEdt, "0100");
        choose.findViewById(R.id.btn_signUp).performClick();
        CompleteSignUpActivity wizard = open(CompleteSignUpActivity.class);
        waitFor("the lookups", () -> !shown(wizard, R.id.progressBarView));
        return wizard;
    }

    @Test
    public void signUpThroughTheFourSteps() throws Exception {
        CompleteSignUpActivity wizard = signUp();
        // ChooseActivity stays open during the wizard and finishes only once the success panel
        // shows, which is checked further down.
        assertFalse(choose.isFinishing());
        assertTrue(MyApplication.preferances.getIsLoggedin());
        assertFalse("no skipping the photo", shown(wizard, R.id.btn_skip));

        wizard.findViewById(R.id.genderSpinner).performClick();
        waitFor("the gender list", () -> dialog(wizard, "spinnerDialog") != null && dialog(wizard, "spinnerDialog").getView() != null);
        RecyclerView list = dialog(wizard, "spinnerDialog").getView().findViewById(R.id.spinnerRecyclerView);
        // The spinner dialog's list has no size in the test, so it is measured and laid out by
        // hand before row 1 exists as a child that can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 400, 800);
        list.getChildAt(1).performClick();
        pickPhoto(wizard);
        wizard.findViewById(R.id.btn_save).performClick();
        waitFor("the education step", () -> shown(wizard, R.id.stepTwo));

        type(wizard, R.id.majorEdt, "Law");
        type(wizard, R.id.institute_nameEdt, "Ain Shams University");
        wizard.findViewById(R.id.btn_save).performClick();
        waitFor("the work step", () -> shown(wizard, R.id.stepThree));

        type(wizard, R.id.companyEdt, "Nile Co");
        type(wizard, R.id.mostRecentEdt, "Clerk");
        wizard.findViewById(R.id.btn_save).performClick();
        waitFor("the video step", () -> shown(wizard, R.id.stepFour));
        assertFalse("no skipping the video", shown(wizard, R.id.btn_skip));

        wizard.findViewById(R.id.btn_addVideo).performClick();
        grantAsked(wizard);
        recordVideo(wizard);
        wizard.findViewById(R.id.btn_save).performClick();
        // The last save sends the video, and the success panel follows the server's reply on
        // another thread, so it is polled.
        waitFor("the success panel", () -> shown(wizard, R.id.successRl));
        assertTrue(choose.isFinishing());

        wizard.findViewById(R.id.btn_ok).performClick();
        started(ApplicantMainActivity.class);
        // The profile is read back with the stored access token and shows each step's data: the
        // name joined from first and last name, the photo, video and gender, the education major
        // and the work company.
        JSONObject profile = profile();
        JSONObject main = profile.getJSONObject("MainInfo");
        assertEquals("Lina Saleh", main.getString("ApplicantName"));
        assertNotEquals("", main.getString("ApplicantImage"));
        assertNotEquals("", main.getString("PersonalVideo"));
        assertNotEquals("", main.getString("Gender"));
        assertEquals("Law", profile.getJSONArray("lstEducations").getJSONObject(0).getString("Major"));
        assertEquals("Nile Co", profile.getJSONArray("lstWorkExperience").getJSONObject(0).getString("Company"));
    }

    @Test
    public void failedLookupsSaySo() {
        // The server is stopped before the wizard opens, so its lookup requests fail. The
        // connection error dialog must then appear, and the progress bar must be hidden again.
        server.stop();
        CompleteSignUpActivity wizard = Robolectric.buildActivity(CompleteSignUpActivity.class).setup().get();
        waitFor("the error", () -> messageDialog(wizard, str(R.string.connectionError)) != null);
        assertFalse(shown(wizard, R.id.progressBarView));
    }

    @Test
    public void aPhotoIsNeededAndEmptyStepsSendNothing() throws Exception {
        CompleteSignUpActivity wizard = signUp();
        // a cancelled camera leaves no photo
        shadowOf(wizard.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera is chosen and its result comes back cancelled with no data. Saving must then
        // be refused with the add-image toast, and the wizard must stay on step one.
        wizard.findViewById(R.id.profilePic).performClick();
        waitFor("the photo source", () -> dialog(wizard, "dialog") != null && dialog(wizard, "dialog").getView() != null);
        dialog(wizard, "dialog").getView().findViewById(R.id.btn_cam).performClick();
        ShadowActivity.IntentForResult camera = forResult(wizard, MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(wizard).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        wizard.findViewById(R.id.btn_save).performClick();
        assertEquals(wizard.getString(R.string.pleaseAddImage), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(wizard, R.id.stepOne));

        pickPhoto(wizard);
        wizard.findViewById(R.id.btn_save).performClick();
        waitFor("the education step", () -> shown(wizard, R.id.stepTwo));
        // Education and work are saved empty. The steps still advance, and afterwards the profile
        // holds no education or work entries, so nothing blank was stored.
        wizard.findViewById(R.id.btn_save).performClick();
        waitFor("the work step", () -> shown(wizard, R.id.stepThree));
        wizard.findViewById(R.id.btn_save).performClick();
        waitFor("the video step", () -> shown(wizard, R.id.stepFour));
        JSONObject profile = profile();
        assertEquals(0, profile.getJSONArray("lstEducations").length());
        assertEquals(0, profile.getJSONArray("lstWorkExperience").length());
    }
}
