package cazador.smartcareer.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cazador.smartcareer.AppTestBase;
import cazador.smartcareer.R;
import cazador.smartcareer.play_record_video.PreviewVideo_Activity;
import cazador.smartcareer.play_record_video.RecordActivity;
import cazador.smartcareer.utill.Constance;

/** What the account tests share: typing, dialogs, the camera/gallery steps, the server's profile. */
abstract class AccountTestBase extends AppTestBase {

    static <T extends Activity> T open(Class<T> cls) {
        return launch(cls, started(cls));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static DialogFragment dialog(Activity a, String tag) {
        return (DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Grants what the screen last asked for and answers it, as the system's permission prompt does. */
    static void grantAsked(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        ReflectionHelpers.setField(Activity.class, a, "mHasCurrentPermissionsRequest", false);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Taps the photo, allows what is asked, picks the gallery in DialogChoosePickup and returns a PNG from it. */
    static void pickPhoto(Activity host) throws Exception {
        shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        host.findViewById(R.id.profilePic).performClick();
        for (int i = 0; i < 3 && dialog(host, "dialog") == null; i++) {
            grantAsked(host);
            shadowOf(Looper.getMainLooper()).idle();
        }
        dialog(host, "dialog").getView().findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = forResult(host, Intent.ACTION_PICK);
        File png = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** The next activity the screen started for a result with this action (skipping the permission prompts). */
    static ShadowActivity.IntentForResult forResult(Activity host, String action) {
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        while (!action.equals(next.intent.getAction())) {
            next = shadowOf(host).getNextStartedActivityForResult();
        }
        return next;
    }

    /** Records in RecordActivity (the camera stand-in), keeps the take in PreviewVideo_Activity and hands it back. */
    static void recordVideo(Activity host) {
        Intent recordIntent = started(RecordActivity.class);
        RecordActivity record = launch(RecordActivity.class, recordIntent);
        record.findViewById(R.id.recordVideo).performClick();
        record.findViewById(R.id.recordVideo).performClick();
        Intent previewIntent = started(PreviewVideo_Activity.class);
        PreviewVideo_Activity preview = launch(PreviewVideo_Activity.class, previewIntent);
        preview.findViewById(R.id.btn_save).performClick();
        shadowOf(record).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(host).receiveResult(recordIntent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
    }

    /** The logged-in applicant's profile as the server now holds it. */
    static JSONObject profile() throws Exception {
        return api("api/Applicant/ApplicantProfile", null, "AccessToken", Constance.AccessToken, "isArabic", "false").getJSONObject(1);
    }
}
