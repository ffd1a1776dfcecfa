/*
 * Drives four screens and dialogs on bare hosts: a date picker activity started from an intent,
 * two lookup pickers shown over an education form, a permission notice and a photo-source chooser.
 * The picker tests share show, which packs the given titles into LookUp_model items numbered from
 * 1 under the "array" argument. The IDs asserted after a tap therefore follow from each title's
 * place in that original list. Host keeps callback values in nullable fields so a test can tell a
 * callback that never came from a false or zero answer. The photo-source flow ends by answering
 * the request that the Dexter screen made.
 */
package cazador.smartcareer.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.karumi.dexter.DexterActivity;

import java.util.ArrayList;
import java.util.Calendar;

import cazador.smartcareer.AppTestBase;
import cazador.smartcareer.EditProfile.EditEducationFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.activities.CalendarActivity;
import cazador.smartcareer.interfaces.DialogCallBack;
import cazador.smartcareer.model.LookUp_model;

/** The screens nothing opens, started or shown directly. */
public class OrphanScreensTest extends AppTestBase {

    /**
     * Takes the callbacks that both dialogs deliver to their activity. Both fields are boxed and
     * start as null, which the photo-source test relies on to assert that no choice was reported
     * before the permission was answered.
     */
    public static class Host extends FragmentActivity implements Dialog_info_for_permission.BackResult, DialogCallBack {
        Boolean result;
        Integer choice;

        @Override
        public void onBackREsult(boolean result) {
            this.result = result;
        }

        @Override
        public void onComplete(int type) {
            choice = type;
        }
    }

    @Test
    public void calendarShowsGivenDateUpToTodayAndReturnsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)
                .putExtra("day", 5).putExtra("month", 3).putExtra("year", 1990);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        DatePicker picker = activity.findViewById(R.id.dpBirthDate);
        // The month extra is 3 but the picker reports 2 because DatePicker months are zero-based,
        // so the screen converts the 1-based extra on the way in.
        assertEquals("1990-2-5", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());

        Calendar latest = Calendar.getInstance();
        latest.setTimeInMillis(picker.getMaxDate());
        Calendar today = Calendar.getInstance();
        // Year times 1000 plus day-of-year compares calendar days and ignores the time of day in
        // the max date; day-of-year never exceeds 366, so each day gets its own number.
        assertEquals(today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR),
                latest.get(Calendar.YEAR) * 1000 + latest.get(Calendar.DAY_OF_YEAR));

        activity.findViewById(R.id.btnSelectDate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result comes back as month/day/year with two-digit padding, converting the
        // zero-based picker month back to 03.
        assertEquals("03/05/1990", shadowOf(activity).getResultIntent().getStringExtra("Date"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countryListNarrowsBySearchAndFillsEducationCountry() {
        FragmentActivity host = hostWithEducationFragment();
        // show numbers the titles 1, 2, 3, so Canada carries ID 3.
        Dialog_country dialog = show(host, new Dialog_country(), "Egypt", "Japan", "Canada");
        assertEquals("[Egypt, Japan, Canada]", titles(dialog).toString());

        ((EditText) dialog.getView().findViewById(R.id.countrySearchEdt)).setText("AN");
        assertEquals("[Japan, Canada]", titles(dialog).toString());

        // Row 1 of the narrowed list is Canada, and the stored ID is 3, its ID from the original
        // list, not its filtered position 1.
        clickRow(dialog, 1);
        assertEquals(3, EditEducationFragment.CountryID);
        assertEquals("Canada", EditEducationFragment.countryTv.getText().toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void eduLevelListFillsEducationLevel() {
        FragmentActivity host = hostWithEducationFragment();
        String countryLabel = EditEducationFragment.countryTv.getText().toString();
        // CountryID is static and the label was filled by the form, so both are pinned here; the
        // later asserts prove that choosing a level leaves the country fields alone.
        EditEducationFragment.CountryID = 0;
        Dialog_eduLevel dialog = show(host, new Dialog_eduLevel(), "Bachelor", "Master");
        assertEquals("[Bachelor, Master]", titles(dialog).toString());

        clickRow(dialog, 1);
        assertEquals(2, EditEducationFragment.EduLevelID);
        assertEquals("Master", ((TextView) host.findViewById(R.id.educationTv)).getText().toString());
        assertEquals(0, EditEducationFragment.CountryID);
        assertEquals(countryLabel, EditEducationFragment.countryTv.getText().toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void permissionNoticeCallsBackHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Dialog_info_for_permission dialog = new Dialog_info_for_permission();
        dialog.show(host.getSupportFragmentManager(), "info");
        idle();
        assertEquals("Location Permission",
                ((TextView) dialog.getView().findViewById(R.id.dialog_titleTv)).getText().toString());

        dialog.getView().findViewById(R.id.dialog_okBtn).performClick();
        idle();
        assertEquals(Boolean.TRUE, host.result);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void photoSourceIsReportedOnlyOnceItsPermissionIsGranted() {
        // on a plain host: the sign-up screens show it only once both permissions are granted
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // the camera was refused before, so a rationale comes first; it is refused again
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The camera is refused after its rationale, so no source is reported.
        answer(choose(host, R.id.btn_cam), PackageManager.PERMISSION_DENIED);
        assertNull(host.choice);

        answer(choose(host, R.id.btn_gallery), PackageManager.PERMISSION_GRANTED);
        // A granted gallery request reports 2 to the host.
        assertEquals(Integer.valueOf(2), host.choice);
    }

    /** Taps the source in DialogChoosePickup; returns the permission screen it opens. */
    private static DexterActivity choose(Host host, int id) {
        DialogChoosePickup dialog = new DialogChoosePickup();
        dialog.show(host.getSupportFragmentManager(), "pickup");
        idle();
        dialog.getView().findViewById(id).performClick();
        assertNull("nothing before the permission", host.choice);
        // The tap hands off to Dexter, which starts its own activity; the helper launches that
        // started intent so the test can answer its request.
        return launch(DexterActivity.class, started(DexterActivity.class));
    }

    /** The user's answer to the system prompt. */
    private static void answer(DexterActivity prompt, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        assertNotNull("the system prompt", asked);
        // The request code and permissions are echoed back unchanged with a single result, which
        // assumes one permission per request.
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    private static FragmentActivity hostWithEducationFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EditEducationFragment()).commitNow();
        return host;
    }

    private static <T extends DialogFragment> T show(FragmentActivity host, T dialog, String... texts) {
        ArrayList<LookUp_model> list = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // IDs start at 1, so the title at index i gets ID i + 1.
            list.add(new LookUp_model(i + 1, texts[i]));
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("array", list);
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "picker");
        idle();
        return dialog;
    }

    /** The titles of the picker's rows. */
    private static ArrayList<String> titles(DialogFragment dialog) {
        // Runs pending main-thread work, such as filtering after a search edit, before the rows
        // are read.
        idle();
        RecyclerView list = dialog.getView().findViewById(R.id.countryRecyclerView);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(rowText(list, i, R.id.row_titleTv));
        }
        return texts;
    }

    private static void clickRow(DialogFragment dialog, int position) {
        // Both pickers use the same list and row ids, so one helper serves both.
        clickRow(dialog.getView().findViewById(R.id.countryRecyclerView), position, R.id.row_Lin);
    }
}
