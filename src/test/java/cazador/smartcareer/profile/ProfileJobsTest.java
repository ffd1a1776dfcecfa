/*
 * Each test logs in as the seeded applicant, opens the profile tab and drives one edit screen
 * through its picker dialogs. It then checks the refreshed profile view or, for list sections,
 * what the server returns afterwards. Edit screens are fragments found by tag (editPage to
 * editPage5) and treated as ready once their progress overlay is gone. Pickers are found as the
 * live Dialog_spinner fragment and chosen by row text. Several tests change shared state to reach
 * failure paths: the base URL, the access token, the default locale, or a stopped server.
 */
package cazador.smartcareer.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import cazador.smartcareer.AppTestBase;
import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.Dialog_SaveOrDelete;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import cazador.smartcareer.play_record_video.PreviewProfileVideo_Activity;
import cazador.smartcareer.play_record_video.RecordProfileActivity;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

/** The profile jobs of issue 6, as the seeded applicant, through the profile tab and the replacement server. */
public class ProfileJobsTest extends AppTestBase {

    private ApplicantMainActivity main;
    private View profile;

    @Before
    public void openProfile() {
        // POST_ID is static, so it is reset before each launch rather than carried over from a
        // previous test.
        Constance.POST_ID = 0;
        main = launch(ApplicantMainActivity.class, startLoggedIn(APPLICANT, APPLICANT_PASSWORD));
        main.findViewById(R.id.btn_profile).performClick();
        // The seeded name appearing inside frameLay is the sign that the profile has arrived from
        // the server, so every test starts from a loaded profile.
        waitFor("profile", () -> "Omar Hassan".equals(text(main.findViewById(R.id.frameLay), R.id.nameTv)));
        // Later assertions read this same view tree, which the profile refreshes in place after
        // each save.
        profile = main.findViewById(R.id.frameLay);
    }

    @Test
    public void myProfileShowsEverySectionAndTheyFold() {
        assertEquals("01/05/1994", text(profile, R.id.p_bodTv));
        assertEquals("Cairo", text(profile, R.id.p_cityTv));
        assertEquals(2, rows(profile.findViewById(R.id.competancyRecyclerView)));
        assertEquals(1, rows(profile.findViewById(R.id.educationRecyclerView)));
        assertEquals(2, rows(profile.findViewById(R.id.languagesRecyclerView)));
        assertEquals("Delta Apps", rowText(profile.findViewById(R.id.workExperienceRecyclerView), 0, R.id.row_companyNameTv));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.noVideo).getVisibility());
        View body = profile.findViewById(R.id.workExperianceRl);
        int before = body.getVisibility();
        // Tapping the section header toggles its body; a second tap must restore the visibility it
        // started with.
        profile.findViewById(R.id.workExperianceLin).performClick();
        assertNotEquals(before, body.getVisibility());
        profile.findViewById(R.id.workExperianceLin).performClick();
        assertEquals(before, body.getVisibility());
    }

    @Test
    public void recordMyVideoThenPlayAndReRecordIt() {
        profile.findViewById(R.id.noVideo).performClick();
        // The empty-video placeholder starts the recorder, which is launched from the intent main
        // queued.
        RecordProfileActivity recorder = launch(RecordProfileActivity.class, shadowOf(main).getNextStartedActivity());
        PreviewProfileVideo_Activity upload = recordAndPreview(recorder, PreviewProfileVideo_Activity.class);
        upload.findViewById(R.id.btn_save).performClick();
        waitFor("uploaded", upload::isFinishing);
        // Saving the upload also closes the recorder behind it, so the user lands back on the
        // profile.
        assertTrue(recorder.isFinishing());
        waitFor("thumbnail", () -> profile.findViewById(R.id.videoThumbnail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.noVideo).getVisibility());

        profile.findViewById(R.id.videoThumbnail).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        PlayStreamVideoPersonalVideo player = launch(PlayStreamVideoPersonalVideo.class, play);
        // The stream address is rebuilt from the fileID extra so the cache is asked about the same
        // address the test expects the player to stream.
        String link = ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid=" + play.getStringExtra("fileID")
                + "&filetype=PersonalInfo&IsThumbnail=false";
        waitFor("video streamed", () -> MyApplication.getProxy(player).isCached(link));
        player.findViewById(R.id.deleteBtn).performClick();
        // Deleting from the player opens the recorder again and finishes the player.
        assertEquals(RecordProfileActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void closedVideoScreensStopTheirTimerAndLeaveTheVideoCache() {
        profile.findViewById(R.id.noVideo).performClick();
        RecordProfileActivity recorder = launch(RecordProfileActivity.class, shadowOf(main).getNextStartedActivity());
        // Two taps start and then stop recording; the preview is only started after the stop.
        recorder.findViewById(R.id.recordVideo).performClick();
        recorder.findViewById(R.id.recordVideo).performClick();
        waitFor("preview", () -> shadowOf(recorder).peekNextStartedActivity() != null);
        // Built as a controller rather than launched, so the test can run pause, stop and destroy
        // itself.
        ActivityController<PreviewProfileVideo_Activity> upload = Robolectric.buildActivity(PreviewProfileVideo_Activity.class, shadowOf(recorder).getNextStartedActivity()).setup();
        VideoView video = upload.get().findViewById(R.id.videoPlayer);
        prepare(video);
        // The preview's timer has to be running first, or the later check that it stopped would
        // pass without proving anything.
        waitFor("timer", () -> threadRunsIn(PreviewProfileVideo_Activity.class));
        upload.get().findViewById(R.id.btn_save).performClick();
        upload.pause().stop().destroy();
        waitFor("timer stopped", () -> !threadRunsIn(PreviewProfileVideo_Activity.class));

        waitFor("thumbnail", () -> profile.findViewById(R.id.videoThumbnail).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.videoThumbnail).performClick();
        ActivityController<PlayStreamVideoPersonalVideo> player = Robolectric.buildActivity(PlayStreamVideoPersonalVideo.class, shadowOf(main).getNextStartedActivity()).setup();
        // The player holds a link to the video cache while alive and must drop it once destroyed.
        assertTrue(heldByVideoCache(player.get()));
        player.pause().stop().destroy();
        assertFalse(heldByVideoCache(player.get()));
    }

    @Test
    public void editPersonalInfo() {
        View edit = openEdit(R.id.btnEdit_profileInfo, "editPage");
        // Edits begin only after the loaded first name and city are shown, so the form holds the
        // saved profile before anything is typed.
        waitFor("form", () -> "Omar".equals(text(edit, R.id.editfName)) && "Cairo".equals(text(edit, R.id.cityTv)));
        ((EditText) edit.findViewById(R.id.editlName)).setText("Farouk");
        ((EditText) edit.findViewById(R.id.editMobile)).setText("+962 7 1234");
        edit.findViewById(R.id.editDOB).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 is March. The field then shows 3/5/1995 as
        // month/day/year without padding, while the profile below shows 05/03/1995 as padded
        // day/month/year.
        date.updateDate(1995, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3/5/1995", text(edit, R.id.editDOB));
        pickIn(edit, R.id.genderSpinner, "Female");
        pickIn(edit, R.id.marital_statusSpinner, "Married");
        pickIn(edit, R.id.citizenShipSpinner, "Saudi");
        // Picking a new country replaces the city adapter, so its identity is kept to know when
        // Jordan's cities have loaded before Irbid is picked.
        RecyclerView.Adapter egyptsCities = ((RecyclerView) edit.findViewById(R.id.cityRecyclerView)).getAdapter();
        pickIn(edit, R.id.countrySpinner, "Jordan");
        waitFor("Jordan's cities", () -> ((RecyclerView) edit.findViewById(R.id.cityRecyclerView)).getAdapter() != egyptsCities);
        pickIn(edit, R.id.citySpinner, "Irbid");
        edit.findViewById(R.id.btn_save_personalInfo).performClick();
        waitFor("profile updated", () -> "Omar Farouk".equals(text(profile, R.id.p_nameTv)));
        assertEquals("05/03/1995", text(profile, R.id.p_bodTv));
        assertEquals("Female", text(profile, R.id.pc_genderTv));
        assertEquals("Married", text(profile, R.id.p_martialStatusTv));
        assertEquals("Saudi", text(profile, R.id.p_citizenshipTv));
        assertEquals("Irbid", text(profile, R.id.p_cityTv));
        assertEquals("+962 7 1234", text(profile, R.id.p_mobileTv));
    }

    @Test
    public void editCompetencies() throws Exception {
        View edit = openEdit(R.id.btnEdit_competencies, "editPage2");
        addPickedPair(edit, "Leadership", "Expert", R.id.btn_add_competencies);
        // Deleting row 0 drops the first seeded competency, so the server should keep the second
        // seeded row [2,2] and the added Leadership/Expert pair as [3,4].
        clickRow(edit.findViewById(R.id.dataRecyclerView), 0, R.id.btn_del_competencies);
        edit.findViewById(R.id.btn_save_competencies).performClick();
        // The edit screen's view losing its parent shows the fragment was removed after the save
        // answered.
        waitFor("saved", () -> edit.getParent() == null);
        assertEquals("[[2,2],[3,4]]", pairs("Competencies", "CompetencyID", "CompetencyLevelID"));
    }

    @Test
    public void editEducationWithoutAYear() throws Exception {
        View edit = openEdit(R.id.btnEdit_education, "editPage3");
        waitFor("saved rows", () -> rows(edit.findViewById(R.id.dataRecyclerView)) == 1);
        pickIn(edit, R.id.educationLevelSpinner, "Master");
        pickIn(edit, R.id.countrySpinner, "Jordan");
        ((EditText) edit.findViewById(R.id.institute_nameEdt)).setText("University of Jordan");
        edit.findViewById(R.id.btn_add_education).performClick();
        // Add only updates the local list; nothing reaches the server until save.
        assertEquals(2, rows(edit.findViewById(R.id.dataRecyclerView)));
        clickRow(edit.findViewById(R.id.dataRecyclerView), 0, R.id.btn_del_education);
        edit.findViewById(R.id.btn_save_education).performClick();
        waitFor("saved", () -> edit.getParent() == null);
        JSONObject row = list("Education").getJSONObject(0);
        assertEquals(1, list("Education").length());
        // No graduation year was picked, so it is saved as 0; the Master and Jordan picks arrive
        // as IDs 3 and 4.
        assertEquals("3 4 0 University of Jordan", row.getInt("DegreeID") + " " + row.getInt("CountryID") + " "
                + row.getInt("GraduationYear") + " " + row.getString("Institution"));
    }

    @Test
    public void editWorkExperience() throws Exception {
        View edit = openEdit(R.id.btnEdit_workExp, "editPage4");
        waitFor("saved rows", () -> rows(edit.findViewById(R.id.dataRecyclerView)) == 1);
        fillWorkExperience(edit);
        pickIn(edit, R.id.fromSpinner, "2020");
        pickIn(edit, R.id.toSpinner, "2023");
        edit.findViewById(R.id.btn_add_workExp).performClick();
        RecyclerView rows = edit.findViewById(R.id.dataRecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the one just added; the seeded row stays at 0 until it is deleted below.
        assertEquals("Software Developer Remote 2023", rowText(rows, 1, R.id.row_jobRoleTv) + " "
                + rowText(rows, 1, R.id.row_jobTypeTv) + " " + rowText(rows, 1, R.id.row_toTv));
        // Work experience rows reuse the education delete button's id.
        clickRow(rows, 0, R.id.btn_del_education);
        edit.findViewById(R.id.btn_save_workExp).performClick();
        waitFor("profile shows it", () -> rows(profile.findViewById(R.id.workExperienceRecyclerView)) == 1
                && "Nile Software House".equals(rowText(profile.findViewById(R.id.workExperienceRecyclerView), 0, R.id.row_companyNameTv)));
        JSONObject row = list("WorkExperience").getJSONObject(0);
        assertEquals(1, list("WorkExperience").length());
        // Every picked value is checked by the ID the server stored, with both years kept as
        // strings.
        assertEquals("Android Developer 1 3 2 4 2020 2023", row.getString("WorkExperience_Title") + " " + row.getInt("WorkExperience_JobRoleID")
                + " " + row.getInt("WorkExperience_JobTypeID") + " " + row.getInt("WorkExperience_CareerLevelID") + " "
                + row.getInt("WorkExperience_CountryID") + " " + row.getString("WorkExperience_FromYear") + " " + row.getString("WorkExperience_ToYear"));
    }

    @Test
    public void editLanguages() throws Exception {
        View edit = openEdit(R.id.btnEdit_language, "editPage5");
        addPickedPair(edit, "French", "Good", R.id.btn_add_language);
        // Languages reuse the competency layout, including its delete and save ids.
        clickRow(edit.findViewById(R.id.dataRecyclerView), 0, R.id.btn_del_competencies);
        edit.findViewById(R.id.btn_save_competencies).performClick();
        waitFor("saved", () -> edit.getParent() == null);
        assertEquals("[[2,3],[3,2]]", pairs("Language", "LanguageID", "LanguageLevelID"));
    }

    @Test
    public void backWithUnsavedChangesAndYesSaves() {
        View edit = openEdit(R.id.btnEdit_profileInfo, "editPage");
        waitFor("form", () -> "Omar".equals(text(edit, R.id.editfName)));
        ((EditText) edit.findViewById(R.id.editlName)).setText("Khaled");
        back();
        // Yes saves the pending change instead of discarding it.
        answerSaveDialog(R.id.dialog_yesBtn);
        waitFor("saved", () -> "Omar Khaled".equals(text(profile, R.id.p_nameTv)));
        assertEquals("01/05/1994", text(profile, R.id.p_bodTv));   // the untouched date goes back unchanged
    }

    @Test
    public void backWithUnsavedChangesAndNoDiscards() throws Exception {
        View edit = openEdit(R.id.btnEdit_workExp, "editPage4");
        waitFor("saved rows", () -> rows(edit.findViewById(R.id.dataRecyclerView)) == 1);
        // A deletion made in the screen but then discarded must leave the server's single row in
        // place.
        clickRow(edit.findViewById(R.id.dataRecyclerView), 0, R.id.btn_del_education);
        back();
        answerSaveDialog(R.id.dialog_noBtn);
        waitFor("left", () -> edit.getParent() == null);
        assertEquals(1, list("WorkExperience").length());
    }

    @Test
    public void aRowWithoutItsRequiredValuesIsNotAdded() {
        View work = openEdit(R.id.btnEdit_workExp, "editPage4");
        waitFor("saved rows", () -> rows(work.findViewById(R.id.dataRecyclerView)) == 1);
        fillWorkExperience(work);
        work.findViewById(R.id.btn_add_workExp).performClick();   // no from year
        assertNotAdded(work, 1, R.id.btn_save_workExp);

        View competencies = openEdit(R.id.btnEdit_competencies, "editPage2");
        waitFor("saved rows", () -> rows(competencies.findViewById(R.id.dataRecyclerView)) == 2);
        pickIn(competencies, R.id.editCompetenciesSpinner, "Leadership");
        competencies.findViewById(R.id.btn_add_competencies).performClick();   // no level
        assertNotAdded(competencies, 2, R.id.btn_save_competencies);

        View education = openEdit(R.id.btnEdit_education, "editPage3");
        waitFor("saved rows", () -> rows(education.findViewById(R.id.dataRecyclerView)) == 1);
        pickIn(education, R.id.educationLevelSpinner, "PhD");
        education.findViewById(R.id.btn_add_education).performClick();   // no country
        assertNotAdded(education, 1, R.id.btn_save_education);

        View languages = openEdit(R.id.btnEdit_language, "editPage5");
        waitFor("saved rows", () -> rows(languages.findViewById(R.id.dataRecyclerView)) == 2);
        pickIn(languages, R.id.competenciesSpinnerLevel, "Fluent");
        languages.findViewById(R.id.btn_add_language).performClick();   // no language
        assertNotAdded(languages, 2, R.id.btn_save_competencies);
    }

    @Test
    public void serverUnreachableTheEditScreenSaysSoAndItsPickersOpenEmpty() {
        // A local port with no server behind it makes every request fail at once.
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        View edit = openEdit(R.id.btnEdit_workExp, "editPage4");
        waitFor("connection error", () -> messageDialog(main, str(R.string.connectionError)) != null);
        edit.findViewById(R.id.jobRoleSpinner).performClick();
        idle();
        assertNotNull(spinner());
        // The picker still opens, just with no rows, instead of failing on missing lookups.
        assertEquals(0, ((RecyclerView) spinner().getView().findViewById(R.id.spinnerRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aQuickBackPressLeavesOnlyTheEditScreen() {
        // Runs twice on two edit screens; each call checks that exactly one back-stack entry goes.
        quickBack(R.id.btnEdit_competencies, "editPage2", 2);
        quickBack(R.id.btnEdit_education, "editPage3", 1);
    }

    @Test
    public void withTheSavedProfileRefusedAddingAndSavingDoNotCrash() {
        // With an invalid token the server refuses the profile requests, yet adding a row still
        // works locally.
        Constance.AccessToken = "expired";
        View education = openEdit(R.id.btnEdit_education, "editPage3");
        pickIn(education, R.id.educationLevelSpinner, "Master");
        pickIn(education, R.id.countrySpinner, "Jordan");
        education.findViewById(R.id.btn_add_education).performClick();
        assertEquals("Master", rowText(education.findViewById(R.id.dataRecyclerView), 0, R.id.p_educationLevelTv));
        back();
        answerSaveDialog(R.id.dialog_noBtn);

        View info = openEdit(R.id.btnEdit_profileInfo, "editPage");
        info.findViewById(R.id.editDOB).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.btn_save_personalInfo).performClick();
        idle();
        assertNotNull(info.getParent());
    }

    @Test
    public void unreachableLookupsAreReported() {
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:1/";
        openEdit(R.id.btnEdit_language, "editPage5");
        waitFor("connection error", () -> messageDialog(main, str(R.string.connectionError)) != null);
        // The first error is dismissed so the wait below can only be satisfied by the second
        // screen's own report.
        messageDialog(main, str(R.string.connectionError)).dismiss();
        back();
        openEdit(R.id.btnEdit_profileInfo, "editPage");
        waitFor("connection error", () -> messageDialog(main, str(R.string.connectionError)) != null);
    }

    @Test
    public void leavingBeforeAFailedSaveAnswersDoesNotCrash() {
        View edit = openEdit(R.id.btnEdit_language, "editPage5");
        addPickedPair(edit, "French", "Good", R.id.btn_add_language);
        // The server is stopped after the pair is added, so the save fails, and the screen is
        // popped before its failure callback runs.
        server.stop();
        edit.findViewById(R.id.btn_save_competencies).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        // waitFor keeps running main-thread work until the deadline, giving the late callback two
        // seconds to arrive on the removed screen.
        long end = System.currentTimeMillis() + 2000;
        waitFor("the failed save to answer", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void inArabicTheUntouchedBirthDateIsSavedAsLoaded() {
        Locale before = Locale.getDefault();
        // The default locale changes locale-sensitive formatting; the untouched birth date must
        // still round-trip to the same text.
        Locale.setDefault(new Locale("ar"));
        try {
            View edit = openEdit(R.id.btnEdit_profileInfo, "editPage");
            waitFor("form", () -> "Omar".equals(text(edit, R.id.editfName)));
            ((EditText) edit.findViewById(R.id.editlName)).setText("Khaled");
            edit.findViewById(R.id.btn_save_personalInfo).performClick();
            waitFor("saved", () -> "Omar Khaled".equals(text(profile, R.id.p_nameTv)));
            assertEquals("01/05/1994", text(profile, R.id.p_bodTv));
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(before);
        }
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Back pressed and released before the main thread runs the pop: one screen goes. */
    private void quickBack(int button, String tag, int savedRows) {
        View edit = openEdit(button, tag);
        waitFor("saved rows", () -> rows(edit.findViewById(R.id.dataRecyclerView)) == savedRows);
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        // Down and up are sent with no idle between them, so both key events are handled before
        // the queued pop runs; still only one entry may go.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(depth - 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The profile's edit button → the edit screen's view, once its progress overlay is gone. */
    private View openEdit(int button, String tag) {
        profile.findViewById(button).performClick();
        // The fragment, its view and a gone progress overlay all have to hold, since the screen
        // loads its lookups before it can be edited.
        waitFor(tag, () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.getView().findViewById(R.id.progressBarView).getVisibility() == View.GONE;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }


    private void fillWorkExperience(View edit) {
        ((EditText) edit.findViewById(R.id.companyNameEdt)).setText("Nile Software House");
        ((EditText) edit.findViewById(R.id.jobTitleEdt)).setText("Android Developer");
        pickIn(edit, R.id.jobRoleSpinner, "Software Developer");
        pickIn(edit, R.id.jobTypeSpinner, "Remote");
        pickIn(edit, R.id.careerLevelSpinner, "Experienced");
        // Every required work-experience field is set except the years; callers add those or leave
        // them out on purpose.
        pickIn(edit, R.id.countrySpinner, "Jordan");
    }

    /** Competencies and languages share their layout ids: name, level, add. */
    private void addPickedPair(View edit, String name, String level, int add) {
        // Waits for the two seeded rows first, so after one add exactly three are expected.
        waitFor("saved rows", () -> rows(edit.findViewById(R.id.dataRecyclerView)) == 2);
        pickIn(edit, R.id.editCompetenciesSpinner, name);
        pickIn(edit, R.id.competenciesSpinnerLevel, level);
        edit.findViewById(add).performClick();
        assertEquals(3, rows(edit.findViewById(R.id.dataRecyclerView)));
        // The save button shows only after a change, which assertNotAdded relies on as proof that
        // nothing was added.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_save_competencies).getVisibility());
    }

    private void assertNotAdded(View edit, int count, int save) {
        assertEquals(count, rows(edit.findViewById(R.id.dataRecyclerView)));
        assertEquals(View.GONE, edit.findViewById(save).getVisibility());
        back();
        // Back with no change leaves directly, without the save-or-discard question.
        waitFor("left", () -> edit.getParent() == null);
    }

    private void pickIn(View root, int spinnerRow, String text) {
        root.findViewById(spinnerRow).performClick();
        // Lets the picker dialog show before pick looks for it.
        idle();
        pick(text);
    }

    /** Dialog_spinner: searches when it offers a search box, then taps the row showing the text. */
    private void pick(String text) {
        DialogFragment dialog = spinner();
        assertNotNull("picker for " + text, dialog);
        // Only some pickers offer a search box; typing there narrows the rows before the scan.
        if (dialog.getView().findViewById(R.id.searchEdtRl).getVisibility() == View.VISIBLE) {
            ((EditText) dialog.getView().findViewById(R.id.searchEdt)).setText(text);
        }
        RecyclerView list = dialog.getView().findViewById(R.id.spinnerRecyclerView);
        // Rows are scanned by their shown title; a missing title fails the test instead of tapping
        // a wrong row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(rowText(list, i, R.id.row_titleTv))) {
                clickRow(list, i, R.id.row_Lin);
                idle();
                return;
            }
        }
        fail("no row " + text);
    }

    private DialogFragment spinner() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A dismissed picker can stay in the fragment list for a while; isAdded and
            // !isRemoving skip it.
            if (f instanceof Dialog_spinner && f.isAdded() && !f.isRemoving()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private void answerSaveDialog(int button) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Taps the button on the first save-or-discard dialog found, then idles so its result
            // is applied.
            if (f instanceof Dialog_SaveOrDelete) {
                f.getView().findViewById(button).performClick();
                idle();
                return;
            }
        }
        fail("no save-or-discard question");
    }

    /** The hardware back key, as the window delivers it (to the focused edit screen first). */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling between down and up lets the focused edit screen act on each event, unlike the
        // quick press in quickBack.
        idle();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** What the server now holds: api/Applicant/GetApplicant&lt;kind&gt; with the app's token. */
    private JSONArray list(String kind) throws Exception {
        // The rows are taken from position 1 of what api returns for this kind.
        return api("api/Applicant/GetApplicant" + kind, null, "AccessToken", Constance.AccessToken).getJSONArray(1);
    }

    private String pairs(String kind, String a, String b) throws Exception {
        JSONArray rows = list(kind);
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < rows.length(); i++) {
            // Joins each row's two IDs into one compact string; two rows with IDs 2,2 and 3,4 give
            // [[2,2],[3,4]].
            s.append(i > 0 ? "," : "").append("[").append(rows.getJSONObject(i).getInt(a)).append(",").append(rows.getJSONObject(i).getInt(b)).append("]");
        }
        return s.append("]").toString();
    }
}
