/*
 * Checks that an applicant without a photo or video can add both later, and that the video
 * preview's timer ends with its screen. The first test follows the home prompt into
 * CompleteImageAndVideoActivity, then reads the result back from the replacement server. The
 * second drives the recorder and preview directly and watches live threads.
 */
package cazador.smartcareer.account;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.signup_and_login.CompleteImageAndVideoActivity;
import cazador.smartcareer.play_record_video.PreviewVideo_Activity;
import cazador.smartcareer.play_record_video.RecordActivity;

/** Job 4: the home's prompt for a missing photo and video, and CompleteImageAndVideoActivity. */
public class AddPhotoAndVideoLaterTest extends AccountTestBase {

    @Test
    public void addTheMissingPhotoAndVideoFromTheHomePrompt() throws Exception {
        // the seeded applicant has neither
        ApplicantMainActivity home = launch(ApplicantMainActivity.class, startLoggedIn(APPLICANT, APPLICANT_PASSWORD));
        // The tagged dialog exists before its view does, so both are polled before the OK button
        // is looked up.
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
        // The header photo updates after the screen closes, so it is polled. The trailing & keeps
        // an id that is only a prefix of another from matching.
        waitFor("the header's new photo", () -> ApplicantMainActivity.ImageSrc.contains("fileid=" + main.optString("ApplicantImage") + "&"));
        assertNotEquals("", main.getString("PersonalVideo"));
    }

    @Test
    public void theClosedVideoPreviewStopsItsTimer() {
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        record.findViewById(R.id.recordVideo).performClick();
        record.findViewById(R.id.recordVideo).performClick();
        ActivityController<PreviewVideo_Activity> preview = Robolectric.buildActivity(PreviewVideo_Activity.class, started(PreviewVideo_Activity.class)).setup();
        VideoView video = preview.get().findViewById(R.id.videoPlayer);
        prepare(video);
        // Only after prepare() reports the 30-second video ready is a thread running a
        // PreviewVideo_Activity inner class expected.
        waitFor("the timer", () -> threadRunsIn(PreviewVideo_Activity.class));
        preview.get().findViewById(R.id.btn_save).performClick();
        // Pause, stop and destroy run in that order to close the screen as the system would. The
        // timer thread must then vanish within waitFor's 15 seconds.
        preview.pause().stop().destroy();
        waitFor("the timer to stop", () -> !threadRunsIn(PreviewVideo_Activity.class));
    }
}
