/*
 * Each fallback builds a fresh text intent. The chooser is then not tied to the package or the
 * mailto: form that just failed.
 */
package cazador.smartcareer.utill;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a link through a given app or by e-mail. When that app is not installed, the system
 * chooser offers the apps that can share text instead.
 */
public class ShareClass {

    private Activity activity;

    public ShareClass(Activity activity) {
        this.activity = activity;
    }

    public void shareFacebook(String url) {
        // Targets the Facebook Android app; if that app is missing, shareTo falls back to the
        // chooser.
        shareTo(url, "com.facebook.katana");
    }

    public void shareTo(String url, String packageName) {
        Intent intent = textIntent(url);
        // This limits the intent to the one app. If no activity there handles ACTION_SEND,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A null title leaves the chooser with its default heading.
            activity.startActivity(Intent.createChooser(textIntent(url), null));
        }
    }

    public void sendEmail(String url) {
        // ACTION_SENDTO with a bare mailto: Uri lets only e-mail apps respond and names no
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, url);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(Intent.createChooser(textIntent(url), null));
        }
    }

    private Intent textIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        return intent;
    }
}
