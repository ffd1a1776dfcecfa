/*
 * Drives the applicant screens end to end under Robolectric against the test server. Each test
 * seeds server state first when it needs it, through helpers such as applicantApplies,
 * applicantAnswersAll and api, then logs in through the splash with open and clicks through the
 * main activity's search box, job list, details, questions, notifications and share menu. Because
 * requests complete asynchronously, every check on the screen polls with waitFor until the
 * expected rows or texts appear. The Constance fields and the activity's searchEdt and navigation
 * are statics, so they are shared across screens and tests, and resetSession clears the Constance
 * fields before each test.
 */
package cazador.smartcareer.applicant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.VideoView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import cazador.smartcareer.AppTestBase;
import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.applicant.DetailsAppliedFragment;
import cazador.smartcareer.fragments.applicant.DetailsFragment;
import cazador.smartcareer.fragments.applicant.QuestionsAppliedFragment;
import cazador.smartcareer.fragments.applicant.QuestionsFragment;
import cazador.smartcareer.play_record_video.PlayStreamVideo;
import cazador.smartcareer.play_record_video.PreviewVideo_Quastion;
import cazador.smartcareer.play_record_video.RecordQuastion;
import cazador.smartcareer.utill.Constance;

/** The applicant's jobs of issue 5, run through the real screens against the replacement server. */
public class ApplicantJobsTest extends AppTestBase {

    // seeded posts: 1 Android Developer (3 questions), 2 Accountant (2), 3 Sales Representative (2)
    private ApplicantMainActivity main;

    /**
     * JUnit runs this before every test. The Constance statics outlive a single test in the same
     * JVM, so without this reset a post id, logo or language left by one test would change the
     * next. For example, sharedLinkOpensThatPost asserts that POST_ID is still 0.
     */
    @Before
    public void resetSession() {
        Constance.POST_ID = 0;
        Constance.TEMPRORY_ID = 0;
        Constance.TEMPRORY_COMPANY_LOGO = "";
        Constance.RELOADED = false;
        Constance.IS_ARABIC = "false";
    }

    @Test
    public void searchNarrowsTheHomeList() {
        open(null);
        RecyclerView list = main.findViewById(R.id.jobRecyclerView);
        // All three seeded posts must load before searching. Otherwise the later count of 1 could
        // come from a load that has not finished rather than from the filter.
        waitFor("all posts", () -> rows(list) == 3);
        ApplicantMainActivity.searchEdt.setText("account");
        // Sending IME_ACTION_SEARCH goes through the same listener as the keyboard's search key.
        // The second search uses the icon click, so both entry points are covered.
        ApplicantMainActivity.searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("one post", () -> rows(list) == 1);
        assertEquals("Accountant", rowText(list, 0, R.id.row_jobTitleTv));
        ApplicantMainActivity.searchEdt.setText("astronaut");
        main.findViewById(R.id.ic_search).performClick();
        // A keyword with no match shows the noResultSearch view instead of rows.
        waitFor("no result", () -> main.findViewById(R.id.noResultSearch).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchWhileAPostIsOpenShowsTheMatches() {
        open(null);
        // Row 0 is the Android Developer post. Searching while its details are shown must bring
        // the home list back holding only the match.
        clickRow(waitForList(R.id.jobRecyclerView, 3), 0, R.id.linearLayout2);
        waitForFragment("details", DetailsFragment.class);
        ApplicantMainActivity.searchEdt.setText("account");
        ApplicantMainActivity.searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Accountant", rowText(waitForList(R.id.jobRecyclerView, 1), 0, R.id.row_jobTitleTv));
    }

    @Test
    public void searchWithoutTheServerShowsTheConnectionError() {
        open(null);
        RecyclerView list = waitForList(R.id.jobRecyclerView, 3);
        row(list, 2);
        // Once the server is stopped the search request fails. The test expects the connection
        // error dialog, and expects the three old rows to be cleared rather than left on screen.
        server.stop();
        ApplicantMainActivity.searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("connection error", () -> messageDialog(main, str(R.string.connectionError)) != null);
        assertEquals(0, list.getChildCount());
        // Pressing OK must only dismiss the dialog: no activity is started and the dialog is gone
        // after the looper idles.
        messageDialog(main, str(R.string.connectionError)).getDialog().findViewById(R.id.dialog_okBtn).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(messageDialog(main, str(R.string.connectionError)));
    }

    @Test
    public void tappingAPostShowsItsDetails() throws Exception {
        // The Accountant post (id 2, row 1) is marked applied before login. Row 0 then opens the
        // plain DetailsFragment with a visible apply button, while row 1 opens
        // DetailsAppliedFragment showing the alreadyApplied date.
        applicantApplies(2);
        open(null);
        RecyclerView list = waitForList(R.id.jobRecyclerView, 3);
        clickRow(list, 0, R.id.linearLayout2);
        DetailsFragment details = waitForFragment("details", DetailsFragment.class);
        waitFor("title", () -> "Android Developer".equals(text(details.getView(), R.id.jobTitleTv)));
        assertEquals("Nile Software House", text(details.getView(), R.id.companyNameTv));
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.btn_apply).getVisibility());

        main.onBackPressed();
        // The list is looked up again after back rather than reusing the earlier reference.
        RecyclerView again = waitForList(R.id.jobRecyclerView, 3);
        clickRow(again, 1, R.id.linearLayout2);
        DetailsAppliedFragment applied = waitForFragment("details", DetailsAppliedFragment.class);
        waitFor("applied date", () -> text(applied.getView(), R.id.appliedDate).startsWith(str(R.string.alreadyApplied)));
        assertEquals("Accountant", text(applied.getView(), R.id.jobTitleTv));
    }

    @Test
    public void answerByVideoThenPlayAndDelete() throws Exception {
        open(null);
        // Row 0 is Android Developer, so its questions list holds the three seeded questions.
        QuestionsFragment questions = openQuestions(0);
        RecyclerView list = questions.getView().findViewById(R.id.questionsRecyclerView);
        waitFor("3 questions", () -> rows(list) == 3);
        clickRow(list, 0, R.id.lin_cell);
        // launch builds the RecordQuastion activity from the intent that main started.
        // recordAndPreview then drives it into the PreviewVideo_Quastion activity that it opens.
        PreviewVideo_Quastion preview = recordAndPreview(launch(RecordQuastion.class, shadowOf(main).getNextStartedActivity()), PreviewVideo_Quastion.class);
        preview.findViewById(R.id.btn_save).performClick();
        // The preview finishing marks the upload as done, and its progress bar must then read 100.
        waitFor("answer saved", () -> preview.isFinishing());
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.progressBarPercantage)).getProgress());
        // An answered row shows rl_play instead of rl_record. Tapping it now opens
        // PlayStreamVideo, and deleting the answer there must turn the row back to rl_record.
        waitFor("row answered", () -> rowVisible(list, 0, R.id.rl_play));

        clickRow(list, 0, R.id.lin_cell);
        PlayStreamVideo player = launch(PlayStreamVideo.class, shadowOf(main).getNextStartedActivity());
        player.findViewById(R.id.deleteBtn).performClick();
        waitFor("answer deleted", () -> player.isFinishing());
        waitFor("row unanswered", () -> rowVisible(list, 0, R.id.rl_record));
    }

    @Test
    public void aFailedAnswerUploadCanBeRetriedAndClosedScreensLetGo() {
        open(null);
        RecyclerView list = openQuestions(0).getView().findViewById(R.id.questionsRecyclerView);
        clickRow(list, 0, R.id.lin_cell);
        RecordQuastion recorder = launch(RecordQuastion.class, shadowOf(main).getNextStartedActivity());
        // The first click starts the recording and the second stops it, after which the recorder
        // starts the preview activity.
        recorder.findViewById(R.id.recordVideo).performClick();
        recorder.findViewById(R.id.recordVideo).performClick();
        waitFor("preview", () -> shadowOf(recorder).peekNextStartedActivity() != null);
        // The preview is built with an ActivityController instead of launch, so the test can later
        // drive its pause, stop and destroy steps itself.
        ActivityController<PreviewVideo_Quastion> preview = Robolectric.buildActivity(PreviewVideo_Quastion.class, shadowOf(recorder).getNextStartedActivity()).setup();
        VideoView video = preview.get().findViewById(R.id.videoPlayer);
        // The test waits until a thread tied to PreviewVideo_Quastion runs, so it can later check
        // that destroying the screen ends it.
        prepare(video);
        waitFor("timer", () -> threadRunsIn(PreviewVideo_Quastion.class));
        View save = preview.get().findViewById(R.id.btn_save);
        // Pointing the static base URL at an unknown path makes the first upload fail. The test
        // expects the connection error dialog with the save button still enabled. Restoring the
        // base then lets the second click succeed.
        String base = ServiceGenerator.API_BASE_URL;
        ServiceGenerator.API_BASE_URL = base + "missing/";
        save.performClick();
        waitFor("connection error", () -> messageDialog(preview.get(), str(R.string.connectionError)) != null);
        assertTrue(save.isEnabled());
        ServiceGenerator.API_BASE_URL = base;
        save.performClick();
        waitFor("answer saved", () -> preview.get().isFinishing());
        // Once the preview is destroyed, its thread must stop.
        preview.pause().stop().destroy();
        waitFor("timer stopped", () -> !threadRunsIn(PreviewVideo_Quastion.class));

        waitFor("row answered", () -> rowVisible(list, 0, R.id.rl_play));
        clickRow(list, 0, R.id.lin_cell);
        ActivityController<PlayStreamVideo> player = Robolectric.buildActivity(PlayStreamVideo.class, shadowOf(main).getNextStartedActivity()).setup();
        // The player is held by the video cache only while it is alive. Destroying it must release
        // it.
        assertTrue(heldByVideoCache(player.get()));
        player.pause().stop().destroy();
        assertFalse(heldByVideoCache(player.get()));
    }

    @Test
    public void applyWithEveryQuestionAnswered() throws Exception {
        // Sales Representative is post 3 and row 2, and its two questions are answered before
        // login. That lets apply go through.
        applicantAnswersAll(3);
        open(null);
        QuestionsFragment questions = openQuestions(2);
        RecyclerView list = questions.getView().findViewById(R.id.questionsRecyclerView);
        waitFor("answered questions", () -> rows(list) == 2 && rowVisible(list, 1, R.id.rl_play));
        // With every question answered, apply shows appliedSuccess and returns to the details. The
        // details then show the alreadyApplied date and hide apply, and appliedPosts confirms the
        // server recorded exactly one application.
        questions.getView().findViewById(R.id.btn_apply).performClick();
        waitFor("success message", () -> messageDialog(main, str(R.string.appliedSuccess)) != null);
        DetailsFragment details = waitForFragment("details", DetailsFragment.class);
        waitFor("marked applied", () -> text(details.getView(), R.id.appliedDate).startsWith(str(R.string.alreadyApplied)));
        assertEquals(View.GONE, details.getView().findViewById(R.id.btn_apply).getVisibility());
        assertEquals(1, appliedPosts().length());
    }

    @Test
    public void applyWithAnUnansweredQuestionSendsNothing() throws Exception {
        open(null);
        QuestionsFragment questions = openQuestions(2);
        RecyclerView list = questions.getView().findViewById(R.id.questionsRecyclerView);
        waitFor("questions", () -> rows(list) == 2);
        // With nothing answered, apply only shows please_answers. idle drains pending work before
        // the server is checked, so a late request would still be counted in appliedPosts.
        questions.getView().findViewById(R.id.btn_apply).performClick();
        waitFor("please answer", () -> messageDialog(main, str(R.string.please_answers)) != null);
        idle();
        assertEquals(0, appliedPosts().length());
    }

    @Test
    public void myApplicationsShowTheAnswers() throws Exception {
        applicantAnswersAll(3);
        applicantApplies(3);
        open(null);
        // btn_applied switches to my applications, which lists only post 3, the one applied to
        // above.
        main.findViewById(R.id.btn_applied).performClick();
        RecyclerView list = waitForList(R.id.jobRecyclerView, 1);
        clickRow(list, 0, R.id.linearLayout2);
        DetailsAppliedFragment details = waitForFragment("appliedDetails", DetailsAppliedFragment.class);
        waitFor("applied date", () -> text(details.getView(), R.id.appliedDate).startsWith(str(R.string.alreadyApplied)));
        // On the applied details the apply button opens the applicant's own answers. Playing one
        // starts PlayStreamVideo with a canEdit extra.
        details.getView().findViewById(R.id.btn_apply).performClick();
        QuestionsAppliedFragment answers = waitForFragment("questionApplied", QuestionsAppliedFragment.class);
        RecyclerView rows = answers.getView().findViewById(R.id.questionsRecyclerView);
        waitFor("my answers", () -> rows(rows) == 2 && rowVisible(rows, 0, R.id.rl_play));
        clickRow(rows, 0, R.id.lin_cell);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayStreamVideo.class.getName(), play.getComponent().getClassName());
        assertTrue(play.hasExtra("canEdit"));
    }

    @Test
    public void screensLeftBeforeTheirRequestsFailStayQuiet() throws Exception {
        applicantApplies(2);
        open(null);
        main.findViewById(R.id.btn_applied).performClick();
        View post = row(waitForList(R.id.jobRecyclerView, 1), 0);
        // With the server stopped, every click below starts a request that fails after its screen
        // has already been replaced. Once those callbacks arrive, the test expects only the
        // connection error dialog.
        server.stop();
        post.findViewById(R.id.linearLayout2).performClick();
        // post details, then notifications, my applications and home, each left before its request fails
        for (int tab : new int[] {R.id.btn_notification, R.id.btn_applied, R.id.btn_home, R.id.btn_notification}) {
            // Committing the previous transaction before the next click makes each screen actually
            // attached before it is left.
            main.getSupportFragmentManager().executePendingTransactions();
            main.findViewById(tab).performClick();
        }
        Thread.sleep(300); // the refused requests' callbacks wait for the looper
        waitFor("connection error", () -> messageDialog(main, str(R.string.connectionError)) != null);
    }

    @Test
    public void notificationOpensItsPost() throws Exception {
        applicantApplies(2);
        open(null);
        // The badge reads 1 after the one application seeded above, and opening the notifications
        // tab hides it.
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.notificationsCount));
        main.findViewById(R.id.btn_notification).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.notificationsCount).getVisibility());
        RecyclerView list = waitForList(R.id.notificationRecyclerView, 1);
        clickRow(list, 0, R.id.relativeLayout);
        // Tapping the notification opens post 2 under the detailsNotification tag.
        DetailsFragment details = waitForFragment("detailsNotification", DetailsFragment.class);
        waitFor("post", () -> "Accountant".equals(text(details.getView(), R.id.jobTitleTv)));
    }

    @Test
    public void sharedLinkOpensThatPost() {
        // The link ends in post id 3 and goes through the splash, which opens that post's details
        // directly. POST_ID keeps its reset value of 0.
        open(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/3");
        DetailsFragment details = waitForFragment("details", DetailsFragment.class);
        waitFor("linked post", () -> "Sales Representative".equals(text(details.getView(), R.id.jobTitleTv)));
        assertEquals(0, Constance.POST_ID);
    }

    @Test
    public void linkToAPostOutsideTheResultsOpensThatPost() throws Exception {
        // Saving post 3 with a past expiry date takes it out of the loaded results. The linked
        // post's id is then expected in TEMPRORY_ID instead.
        api("api/Company/SaveJobPost", json("AccessToken", token(COMPANY, COMPANY_PASSWORD), "JobPostID", 3, "ExpiresOn", "2020-01-01"));
        open(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/3");
        DetailsFragment details = waitForFragment("details", DetailsFragment.class);
        waitFor("linked post", () -> "Sales Representative".equals(text(details.getView(), R.id.jobTitleTv)));
        assertEquals(3, Constance.TEMPRORY_ID);
    }

    @Test
    public void shareSendsThePostLink() {
        open(null);
        RecyclerView list = waitForList(R.id.jobRecyclerView, 3);
        clickRow(list, 1, R.id.linearLayout2);
        waitForFragment("details", DetailsFragment.class);
        main.findViewById(R.id.btn_share).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.share_menu).getVisibility());
        // Row 1 is post 2, so every share intent must carry this link. Each button's intent must
        // target the package at the same index of apps; the email entry is null, meaning no
        // package.
        String link = ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/2";
        String[] apps = {"com.facebook.katana", "com.linkedin.android", "com.twitter.android", null, "com.whatsapp"};
        int[] buttons = {R.id.btn_facebook, R.id.btn_linkedIn, R.id.btn_twitter, R.id.btn_email, R.id.btn_whatsApp};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(apps[i], sent.getPackage());
        }
    }

    @Test
    public void retakeOpensANewRecorder() {
        open(null);
        QuestionsFragment questions = openQuestions(0);
        RecyclerView list = questions.getView().findViewById(R.id.questionsRecyclerView);
        waitFor("3 questions", () -> rows(list) == 3);
        clickRow(list, 0, R.id.lin_cell);
        PreviewVideo_Quastion preview = recordAndPreview(launch(RecordQuastion.class, shadowOf(main).getNextStartedActivity()), PreviewVideo_Quastion.class);
        preview.findViewById(R.id.btn_retake).performClick();
        // Retake starts a new RecordQuastion, which is read from the application's shadow rather
        // than main's. The preview is then finishing.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordQuastion.class.getName(), again.getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void languageSwitchReopensTheOpenPost() {
        open(null);
        clickRow(waitForList(R.id.jobRecyclerView, 3), 2, R.id.linearLayout2);
        DetailsFragment shown = waitForFragment("details", DetailsFragment.class);
        waitFor("post", () -> "Sales Representative".equals(text(shown.getView(), R.id.jobTitleTv)));
        main.findViewById(R.id.btn_menu).performClick();
        ApplicantMainActivity old = main;
        // The language entry recreates the activity. The static navigation view's context changes
        // to the new activity, which then replaces main.
        main.findViewById(R.id.langLin).performClick();
        waitFor("recreated", () -> ApplicantMainActivity.navigation.getContext() != old);
        main = (ApplicantMainActivity) ApplicantMainActivity.navigation.getContext();
        DetailsFragment details = waitForFragment("details", DetailsFragment.class);
        waitFor("post again", () -> "Sales Representative".equals(text(details.getView(), R.id.jobTitleTv)));
        // After the switch the same post reopens, IS_ARABIC holds the string "true", and RELOADED
        // is back to false.
        assertEquals("true", Constance.IS_ARABIC);
        assertFalse(Constance.RELOADED);
    }

    @Test
    public void backTwiceOnATabLeaves() {
        open(null);
        waitForList(R.id.jobRecyclerView, 3);
        // On a tab, the first back keeps the activity running and the second back finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Splash with the seeded applicant's stored login (and a link, if given), then the main screen. */
    private void open(String link) {
        // link may be null, in which case the applicant just logs in to the home list.
        main = launch(ApplicantMainActivity.class, startLoggedIn(APPLICANT, APPLICANT_PASSWORD, link));
    }

    /** Home row → DetailsFragment → Apply. */
    private QuestionsFragment openQuestions(int row) {
        // The exact count of 3 means this helper only works on the unfiltered home list with every
        // seeded post shown.
        RecyclerView list = waitForList(R.id.jobRecyclerView, 3);
        clickRow(list, row, R.id.linearLayout2);
        DetailsFragment details = waitForFragment("details", DetailsFragment.class);
        details.getView().findViewById(R.id.btn_apply).performClick();
        return waitForFragment("questions", QuestionsFragment.class);
    }

    private JSONArray appliedPosts() throws Exception {
        // The applied posts are read from the element at index 1 of api's result.
        return api("api/Applicant/GetJobPostsAlreadyApplied", null, "AccessToken", token(APPLICANT, APPLICANT_PASSWORD), "isArabic", "false")
                .getJSONArray(1);
    }

    private <T extends Fragment> T waitForFragment(String tag, Class<T> type) {
        // Both conditions are needed because a fragment can be found by its tag before it has
        // created its view, and callers use getView() right away.
        waitFor(tag, () -> type.isInstance(main.getSupportFragmentManager().findFragmentByTag(tag))
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private RecyclerView waitForList(int id, int count) {
        // rows must equal count exactly, so a list that overshoots keeps the wait going until it
        // times out.
        waitFor("list", () -> rows(main.findViewById(id)) == count);
        return main.findViewById(id);
    }
}
