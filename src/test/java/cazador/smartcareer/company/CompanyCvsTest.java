/*
 * Tests the company's CV features after startAsCompany. They search applicants through the header,
 * then use each row's view, save, recommend and delete buttons. The note and recommend screens
 * share the header's btn_save_main, so a test knows a save finished when its fragment tag
 * disappears. Failure cases point ServiceGenerator.API_BASE_URL at port 1 on localhost so that
 * requests fail, then expect the connection error dialog.
 */
package cazador.smartcareer.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.FullScreenImage;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.company.RecommendedFragment;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Issue 7, jobs 5-9: searching and viewing CVs, saving them with a note, recommending them, the saved list. */
public class CompanyCvsTest extends CompanyTestBase {

    /**
     * The picker lists the company's three seeded posts. Row pos is chosen, and the recommend
     * fragment being removed marks the save as finished.
     */
    void pickPostAndSave(int pos) {
        waitFor("posts to pick", () -> rows(find(R.id.postsRecyclerView)) == 3);
        clickRow(find(R.id.postsRecyclerView), pos, 0);
        click(R.id.btn_save_main);
        waitFor("recommend closed", () -> frag("recommend") == null);
    }

    @Test
    public void searchingCvsListsTheMatches() {
        startAsCompany();
        search("omar");
        assertEquals(1, rows(find(R.id.usersRecyclerView)));
        assertEquals("Omar Hassan", rowText(find(R.id.usersRecyclerView), 0, R.id.tvName));
        assertEquals("Junior Android Developer", rowText(find(R.id.usersRecyclerView), 0, R.id.tvJobTitle));
        search("nobody");
        assertEquals(View.VISIBLE, find(R.id.noResultSearch).getVisibility());
    }

    @Test
    public void aCvShowsItsSectionsVideoAndPhoto() throws Exception {
        String token = token(APPLICANT, APPLICANT_PASSWORD);
        // A 2048-byte personal video is uploaded for the applicant before login, so the CV shows a
        // video thumbnail.
        api("api/Applicant/ApplicantUpdatePersonalVideo", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[2048]))
                .addFormDataPart("AccessToken", token).build());
        startAsCompany();
        search("omar");
        clickRow(find(R.id.usersRecyclerView), 0, R.id.viewCv);
        // The profile counts as loaded once its single education row appears. The competency and
        // experience counts then match the seeded CV.
        waitFor("profile", () -> rows(find(R.id.educationRecyclerView)) == 1);
        assertEquals(2, rows(find(R.id.competancyRecyclerView)));
        assertEquals(1, rows(find(R.id.workExperienceRecyclerView)));
        // The thumbnail starts PlayStreamVideoPersonalVideo with a fileID, and the photo starts
        // FullScreenImage with a ProfilePicture URL.
        click(R.id.videoThumbnail);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayStreamVideoPersonalVideo.class.getName(), play.getComponent().getClassName());
        assertNotNull(play.getStringExtra("fileID"));
        main.findViewById(R.id.profileImageView).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("url").contains("filetype=ProfilePicture"));
    }

    @Test
    public void aCvSavedWithANoteShowsAsSavedAndInTheSavedList() {
        startAsCompany();
        search("omar");
        // saveCv opens the note screen with the applicant's name, and btn_save_main is shown only
        // while it is open.
        clickRow(find(R.id.usersRecyclerView), 0, R.id.saveCv);
        assertEquals("Omar Hassan", text(R.id.nameTv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_save_main).getVisibility());
        ((EditText) find(R.id.noteEdt)).setText("Call back in May");
        click(R.id.btn_save_main);
        waitFor("notes closed", () -> frag("notes") == null);
        assertEquals(View.GONE, main.findViewById(R.id.btn_save_main).getVisibility());
        waitFor("saved badge", () -> rowVisible(find(R.id.usersRecyclerView), 0, R.id.imageSavedBefore));
        tab(R.id.btn_saved);
        waitFor("saved list", () -> rows(find(R.id.usersRecyclerView)) == 1);
        // In the saved list, the note appears in the job title view.
        assertEquals("Call back in May", rowText(find(R.id.usersRecyclerView), 0, R.id.tvJobTitle));
    }

    @Test
    public void aCvRecommendedFromHomeShowsAsRecommended() {
        startAsCompany();
        search("omar");
        clickRow(find(R.id.usersRecyclerView), 0, R.id.recommendCv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_save_main).getVisibility());
        pickPostAndSave(1);
        waitFor("recommended badge", () -> rowVisible(find(R.id.usersRecyclerView), 0, R.id.imageRecommendedBefore));
    }

    @Test
    public void savedCvsCanBeViewedRecommendedAndRemoved() throws Exception {
        // A CV for user 2 is saved with a note directly through the API, so the saved tab starts
        // with one row.
        api("api/Company/SaveForLater", json("AccessToken", token(COMPANY, COMPANY_PASSWORD), "UserID", 2, "Note", "Strong candidate"));
        startAsCompany();
        tab(R.id.btn_saved);
        waitFor("saved list", () -> rows(find(R.id.usersRecyclerView)) == 1);
        assertEquals("Strong candidate", rowText(find(R.id.usersRecyclerView), 0, R.id.tvJobTitle));
        clickRow(find(R.id.usersRecyclerView), 0, R.id.viewCv);
        waitFor("profile", () -> rows(find(R.id.educationRecyclerView)) == 1);
        main.onBackPressed();
        // idle lets the saved list come back after back before its row is clicked.
        idle();
        clickRow(find(R.id.usersRecyclerView), 0, R.id.recommendCv);
        pickPostAndSave(0);
        waitFor("recommended badge", () -> rowVisible(find(R.id.usersRecyclerView), 0, R.id.imageRecommendedBefore));
        clickRow(find(R.id.usersRecyclerView), 0, R.id.deleteCv);
        // Confirming the delete shows deleteSuccess. The now empty list then shows noResultSearch.
        click(R.id.dialog_yesBtn);
        assertEquals(main.getString(R.string.deleteSuccess), dialogMessage());
        waitFor("list emptied", () -> find(R.id.noResultSearch).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recommendingWithoutAPostAsksForOne() {
        startAsCompany();
        search("omar");
        clickRow(find(R.id.usersRecyclerView), 0, R.id.recommendCv);
        waitFor("posts to pick", () -> rows(find(R.id.postsRecyclerView)) == 3);
        // No post has been picked, so the static POST_ID is 0. Saving must only ask for a post and
        // leave the recommend screen open.
        assertEquals(0, RecommendedFragment.POST_ID);
        click(R.id.btn_save_main);
        assertEquals(main.getString(R.string.postChoose), dialogMessage());
        assertNotNull(frag("recommend"));
    }

    @Test
    public void theHeaderSearchWorksAfterBackFromTheNote() {
        startAsCompany();
        search("omar");
        clickRow(find(R.id.usersRecyclerView), 0, R.id.saveCv);
        // Leaving the note with back must leave the header search working.
        main.onBackPressed();
        idle();
        search("nobody");
        waitFor("no result", () -> find(R.id.noResultSearch).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCancelledNoteSavesNothing() {
        startAsCompany();
        search("omar");
        clickRow(find(R.id.usersRecyclerView), 0, R.id.saveCv);
        ((EditText) find(R.id.noteEdt)).setText("Maybe");
        // Cancel closes the note without sending it, so the saved tab stays empty.
        click(R.id.btn_cancle_main);
        assertEquals(null, frag("notes"));
        assertEquals(View.GONE, main.findViewById(R.id.btn_save_main).getVisibility());
        tab(R.id.btn_saved);
        waitFor("empty saved list", () -> find(R.id.noResultSearch).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNoteSentWithoutAServerShowsTheConnectionError() {
        startAsCompany();
        search("omar");
        clickRow(find(R.id.usersRecyclerView), 0, R.id.saveCv);
        // Port 1 on localhost refuses connections, so saving the note fails. The note screen stays
        // open for another try.
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        click(R.id.btn_save_main);
        assertEquals(main.getString(R.string.connectionError), dialogMessage());
        assertNotNull(frag("notes"));
    }

    @Test
    public void aFailedSearchLeavesNoOldRow() {
        startAsCompany();
        search("omar");
        RecyclerView list = find(R.id.usersRecyclerView);
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        // A failed search must clear the earlier result row as well as show the error.
        CompanyMainActivity.searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.connectionError), dialogMessage());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void tabsLeftBeforeTheirLoadFailsDoNotCrash() throws Exception {
        startAsCompany();
        // With every load failing, each tab is left before its request fails. The test expects
        // only the connection error dialog.
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        leaveFor(R.id.btn_home);
        leaveFor(R.id.btn_saved);
        leaveFor(R.id.btn_posts);
        assertEquals(main.getString(R.string.connectionError), dialogMessage());
    }
}
