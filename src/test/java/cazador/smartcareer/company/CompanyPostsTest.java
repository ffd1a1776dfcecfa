/*
 * Tests the company's own posts after startAsCompany: the list, a post's details, its applicants
 * grouped by status, their answers, and the add and edit form. Helpers move between these screens
 * through clicks and waitFor polls. Several tests first seed the server as the applicant, then
 * read the server back through api to check what a screen saved. The last tests reach into the
 * fragment manager and the test server by reflection, and point the base URL at a closed port, to
 * cover listeners, empty lists and failing loads.
 */
package cazador.smartcareer.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cazador.smartcareer.R;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.test.MessageEvent;

/** Issue 7, jobs 1-4 and 11: the company's posts, their details, applicants and answers, adding, editing and sharing. */
public class CompanyPostsTest extends CompanyTestBase {

    void openPost(int pos, String title) {
        // Details are ready once their title equals the expected one, which also confirms the
        // right row was opened.
        clickRow(find(R.id.postsRecyclerView), pos, 0);
        waitFor("details of " + title, () -> text(R.id.jobTitleTv).equals(title));
    }

    void waitForm() {
        // The form is ready when titleEdt exists and its progress bar is gone, meaning its data
        // has loaded.
        waitFor("form loaded", () -> find(R.id.titleEdt) != null && find(R.id.progressBarView).getVisibility() == View.GONE);
    }

    /** Picks row pos of the picker that the view with this id opens. */
    void pick(int id, int pos) {
        click(id);
        clickRow(find(R.id.spinnerRecyclerView), pos, 0);
    }

    /** From the post's details, its applicants, then the answers of the section's first applicant. */
    void openAnswers(int section, int list) {
        // The applicants screen is only opened when it is not already present. That lets a test
        // call this again after changing a status, as the accept test does.
        if (frag("applicants") == null) {
            click(R.id.btn_applicants);
        }
        // A non-empty total count means the applicant lists have loaded.
        waitFor("applicants", () -> !text(R.id.totalNumTv).isEmpty());
        click(section);
        clickRow(find(list), 0, R.id.btnQA);
        waitFor("answers", () -> find(R.id.answersRecyclerView) != null);
    }

    @Test
    public void listsMyPosts() {
        startAsCompany();
        assertEquals(3, rows(find(R.id.postsRecyclerView)));
        // The title row shows the applicant count in parentheses after three spaces, so it reads
        // (0) for a post nobody applied to.
        assertEquals("Android Developer   (0)", rowText(find(R.id.postsRecyclerView), 0, R.id.postTitleTv));
        assertEquals("Active", rowText(find(R.id.postsRecyclerView), 0, R.id.postStatusTv));
    }

    @Test
    public void aPostShowsItsDetailsAndItsApplicantsByStatus() throws Exception {
        // With one application seeded on post 1, the counts read total 1, pending 1 and accepted
        // 0.
        applicantAnswersAll(1);
        applicantApplies(1);
        startAsCompany();
        openPost(0, "Android Developer");
        assertEquals("Egypt - Cairo", text(R.id.country_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_editPost_main).getVisibility());
        click(R.id.btn_applicants);
        waitFor("applicants", () -> text(R.id.totalNumTv).equals("1"));
        assertEquals("Android Developer", text(R.id.jobTitleTv));
        assertEquals("1", text(R.id.pendingNumTv));
        assertEquals("0", text(R.id.acceptedNumTv));
        click(R.id.pendingRl);
        assertEquals("Omar Hassan", rowText(find(R.id.pendingRecyclerView), 0, R.id.nameTv));
        // The edit button is hidden once the applicants screen is shown.
        assertEquals(View.GONE, main.findViewById(R.id.btn_editPost_main).getVisibility());
    }

    @Test
    public void anAddedPostIsListedAndApplicantsFindAndAnswerIt() throws Exception {
        startAsCompany();
        click(R.id.btn_addPost_main);
        waitForm();
        ((EditText) find(R.id.titleEdt)).setText("QA Engineer");
        ((EditText) find(R.id.descriptionEdt)).setText("Test our apps.");
        // Country row 1 with no city shows as "Saudi Arabia - ", and job role row 0 is Software
        // Developer.
        pick(R.id.countryTv, 1);
        pick(R.id.jobRoleTv, 0);
        click(R.id.expiresTv);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 0, day 15 shows later as 2030-01-15.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) find(R.id.questionEdt)).setText("Why QA?");
        click(R.id.btn_add_question);
        click(R.id.btn_save_post);
        // The new post is appended as the fourth row, and the add form is closed.
        waitFor("listed", () -> rows(find(R.id.postsRecyclerView)) == 4);
        assertEquals("QA Engineer   (0)", rowText(find(R.id.postsRecyclerView), 3, R.id.postTitleTv));
        assertNull(frag("addPost"));

        String token = token(APPLICANT, APPLICANT_PASSWORD);
        // Acting as the applicant, the test finds the new post's id through search, checks its
        // question, then answers and applies.
        JSONArray found = api("api/JobPost/Search", json("AccessToken", token, "Keyword", "QA Engineer", "PageIndex", 1, "PageSize", 10))
                .getJSONObject(1).getJSONArray("lstJobPosts");
        assertEquals(1, found.length());
        int id = found.getJSONObject(0).getInt("Id");
        JSONArray questions = api("api/JobPost/GetJobPostQuestions", json("JobPostID", id, "AccessToken", token))
                .getJSONObject(1).getJSONArray("lstQuestions");
        assertEquals("Why QA?", questions.getJSONObject(0).getString("QuestionText"));
        applicantAnswersAll(id);
        applicantApplies(id);
        openPost(3, "QA Engineer");
        assertEquals("Saudi Arabia - ", text(R.id.country_title));
        assertEquals("Software Developer", text(R.id.job_roleTv));
        assertEquals("2030-01-15", text(R.id.expiredDate_title));
    }

    @Test
    public void anEditedPostShowsItsChangesEverywhere() throws Exception {
        startAsCompany();
        openPost(0, "Android Developer");
        click(R.id.btn_editPost_main);
        waitForm();
        ViewGroup questions = find(R.id.questionsLin);
        // questionsLin holds one child per question: 3 for post 1. Deleting the third leaves 2,
        // which the server's question list confirms.
        assertEquals(3, questions.getChildCount());
        assertEquals("Android Developer", text(R.id.titleEdt));
        assertEquals("Software Developer", text(R.id.jobRoleTv));
        ((EditText) find(R.id.titleEdt)).setText("Senior Android Developer");
        questions.getChildAt(2).findViewById(R.id.btn_delete_question).performClick();
        click(R.id.btn_save_post);
        waitFor("details reloaded", () -> text(R.id.jobTitleTv).equals("Senior Android Developer"));
        assertEquals("Egypt - Cairo", text(R.id.country_title));
        assertEquals("Software Developer", text(R.id.job_roleTv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_editPost_main).getVisibility());
        waitFor("list reloaded", () -> rowText(find(R.id.postsRecyclerView), 0, R.id.postTitleTv).startsWith("Senior Android Developer"));
        // Constance.AccessToken is the token the company session holds.
        JSONArray kept = api("api/JobPost/GetJobPostQuestions", json("JobPostID", 1, "AccessToken", Constance.AccessToken))
                .getJSONObject(1).getJSONArray("lstQuestions");
        assertEquals(2, kept.length());
    }

    @Test
    public void anEditedPostsKeptQuestionPlaysItsOwnAnswerAndANewOneNone() throws Exception {
        applicantAnswersAll(1);
        applicantApplies(1);
        // The answer at index 1 is taken before the edit. After question 0 is deleted, that
        // question comes first, so answers row 0 must play this same file. The newly added
        // question, row 2, has no answer, and tapping it must start nothing.
        String keptAnswer = api("api/Company/GetApplicantAnswers", null, "PostID", "1", "UserID", "2")
                .getJSONObject(1).getJSONArray("lstobPostApplicantQuestions").getJSONObject(1).getString("FileId");
        startAsCompany();
        openPost(0, "Android Developer");
        click(R.id.btn_editPost_main);
        waitForm();
        ((ViewGroup) find(R.id.questionsLin)).getChildAt(0).findViewById(R.id.btn_delete_question).performClick();
        ((EditText) find(R.id.questionEdt)).setText("Why Kotlin?");
        click(R.id.btn_add_question);
        click(R.id.btn_save_post);
        waitFor("details reloaded", () -> frag("addPost") == null && text(R.id.jobTitleTv).equals("Android Developer"));
        openAnswers(R.id.totalRl, R.id.totalRecyclerView);
        waitFor("answers", () -> rows(find(R.id.answersRecyclerView)) == 3);
        assertEquals("Why Kotlin?", rowText(find(R.id.answersRecyclerView), 2, R.id.quastionDiscription));
        clickRow(find(R.id.answersRecyclerView), 0, 0);
        assertEquals(keptAnswer, shadowOf(main).getNextStartedActivity().getStringExtra("fileID"));
        clickRow(find(R.id.answersRecyclerView), 2, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anAcceptedApplicantMovesFromPendingToAccepted() throws Exception {
        applicantApplies(2);
        startAsCompany();
        openPost(1, "Accountant");
        openAnswers(R.id.pendingRl, R.id.pendingRecyclerView);
        click(R.id.btn_accept);
        // Accepting moves the applicant: the accepted count becomes 1 and pending 0. On the
        // accepted screen accept is disabled and ignore is enabled.
        waitFor("lists reloaded", () -> text(R.id.acceptedNumTv).equals("1") && text(R.id.pendingNumTv).equals("0"));
        openAnswers(R.id.acceptedRl, R.id.acceptedRecyclerView);
        assertFalse(find(R.id.btn_accept).isEnabled());
        assertTrue(find(R.id.btn_ignore).isEnabled());
    }

    @Test
    public void aRefusedStatusChangeShowsTheServersMessage() throws Exception {
        applicantApplies(2);
        startAsCompany();
        openPost(1, "Accountant");
        openAnswers(R.id.totalRl, R.id.totalRecyclerView);
        // An unknown token makes the server refuse the change. The server's own message is shown,
        // and the question screen stays open.
        Constance.AccessToken = "expired";
        click(R.id.btn_potential);
        assertEquals("Unknown AccessToken", dialogMessage());
        assertNotNull(frag("question"));
    }

    @Test
    public void anApplicantsAnswersAreListedAndPlay() throws Exception {
        applicantAnswersAll(2);
        applicantApplies(2);
        startAsCompany();
        openPost(1, "Accountant");
        click(R.id.btn_applicants);
        waitFor("applicants", () -> rows(find(R.id.totalRecyclerView)) == 1);
        click(R.id.totalRl);
        clickRow(find(R.id.totalRecyclerView), 0, R.id.btnQA);
        waitFor("answers", () -> rows(find(R.id.answersRecyclerView)) == 2);
        assertEquals("How do you handle a month-end closing?", rowText(find(R.id.answersRecyclerView), 1, R.id.quastionDiscription));
        clickRow(find(R.id.answersRecyclerView), 1, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayStreamVideoPersonalVideo.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isAnswer", false));
        ActivityController<PlayStreamVideoPersonalVideo> player = Robolectric.buildActivity(PlayStreamVideoPersonalVideo.class, play).setup();
        // The player must fetch the answer as a QuestionAnswer stream. The test waits until the
        // app's proxy has this exact URL cached.
        String url = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + play.getStringExtra("fileID")
                + "&filetype=QuestionAnswer&IsThumbnail=false";
        waitFor("answer video fetched", () -> MyApplication.getProxy(player.get()).isCached(url));
        player.pause().stop().destroy();   // its static "active" would block the home tab in later tests
    }

    @Test
    public void theShareMenuSendsThePostsLink() {
        startAsCompany();
        openPost(2, "Sales Representative");
        click(R.id.btn_share);
        assertEquals(View.VISIBLE, main.findViewById(R.id.share_menu).getVisibility());
        click(R.id.btn_whatsApp);
        Intent share = shadowOf(main).getNextStartedActivity();
        // Row 2 is post 3, so the shared link ends in that id.
        assertEquals(ServiceGenerator.API_BASE_URL + "Job/JobPostDetails/3", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPostWithoutTitleIsRefusedAndTheFormStays() {
        startAsCompany();
        click(R.id.btn_addPost_main);
        waitForm();
        // An empty form is refused with "Title is required". The post list is unchanged and the
        // form is still added.
        click(R.id.btn_save_post);
        assertEquals("Title is required", dialogMessage());
        assertEquals(3, rows(find(R.id.postsRecyclerView)));
        assertTrue(frag("addPost").isAdded());
    }

    @Test
    public void reopeningThePostsKeepsOneBackStackListener() throws Exception {
        startAsCompany();
        // The support fragment manager's private listener list is read by reflection. Opening the
        // posts tab twice must leave its size unchanged.
        Field f = main.getSupportFragmentManager().getClass().getDeclaredField("mBackStackChangeListeners");
        f.setAccessible(true);
        int before = ((List<?>) f.get(main.getSupportFragmentManager())).size();
        tab(R.id.btn_posts);
        tab(R.id.btn_posts);
        assertEquals(before, ((List<?>) f.get(main.getSupportFragmentManager())).size());
    }

    @Test
    public void aReloadAfterEveryPostWasRemovedListsNone() throws Exception {
        startAsCompany();
        // The test server's posts map is cleared by reflection, then a "changed" event is posted
        // on the default EventBus. The test expects that event to reload the list and show
        // noResultSearch.
        Field posts = server.getClass().getDeclaredField("posts");
        posts.setAccessible(true);
        ((Map<?, ?>) posts.get(server)).clear();
        EventBus.getDefault().post(new MessageEvent("changed"));
        waitFor("no result", () -> find(R.id.noResultSearch).getVisibility() == View.VISIBLE);
        assertTrue(rows(find(R.id.postsRecyclerView)) <= 0);
    }

    @Test
    public void screensLeftBeforeTheirLoadFailsDoNotCrash() throws Exception {
        startAsCompany();
        openPost(0, "Android Developer");
        // Loads fail from here on. Details, applicants, posts and saved are each left before their
        // request fails, and the test expects only the connection error dialog.
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        find(R.id.btn_applicants).performClick();
        leaveFor(R.id.btn_posts);
        leaveFor(R.id.btn_saved);
        assertEquals(main.getString(R.string.connectionError), dialogMessage());
    }
}
