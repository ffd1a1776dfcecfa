package cazador.smartcareer.utill;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Checks the runtime permissions the sign-up screen needs. The caller asks for what is missing.
 * Below API 23 every permission counts as granted.
 */
public class CheckPermission {

    private Activity activity;

    public CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkCameraPermission() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean checkGalleryPermission() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean checkMicPermission() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    private boolean isGranted(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
