package cazador.smartcareer.account;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.signup_and_login.CompleteImageAndVideoActivity;

/** Job 4: the home's prompt for a missing photo and video, and CompleteImageAndVideoActivity. */
public class AddPhotoAndVideoLaterTest extends AccountTestBase {

    @Test
    public void addTheMissingPhotoAndVideoFromTheHomePrompt() throws Exception {
        // the seeded applicant has neither
        ApplicantMainActivity home = launch(ApplicantMainActivity.class, startLoggedIn(APPLICANT, APPLICANT_PASSWORD));
        waitFor("the prompt", () -> dialog(home, "dialog") != null && dialog(home, "dialog").getView() != null);
        dialog(home, "dialog").getView().findViewById(R.id.dialog_okBtn).performClick();
        CompleteImageAndVideoActivity screen = open(CompleteImageAndVideoActivity.class);
        assertTrue(shown(screen, R.id.stepOne));

        pickPhoto(screen);
        screen.findViewById(R.id.btn_save).performClick();
        waitFor("the video panel", () -> shown(screen, R.id.stepFour));
        screen.findViewById(R.id.btn_addVideo).performClick();
        grantAsked(screen);
        recordVideo(screen);
        screen.findViewById(R.id.btn_save).performClick();
        waitFor("the screen to close", screen::isFinishing);

        JSONObject main = profile().getJSONObject("MainInfo");
        assertNotEquals("", main.getString("ApplicantImage"));
        waitFor("the header's new photo", () -> ApplicantMainActivity.ImageSrc.contains("fileid=" + main.optString("ApplicantImage") + "&"));
        assertNotEquals("", main.getString("PersonalVideo"));
    }
}
