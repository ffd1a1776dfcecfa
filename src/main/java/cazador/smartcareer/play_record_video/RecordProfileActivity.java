package cazador.smartcareer.play_record_video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Records the applicant's personal video as RecordActivity does and opens PreviewProfileVideo_Activity
 * on it. A retake or delete there comes back here for another take; a successful upload closes this
 * screen through FinishThisAct().
 */
public class RecordProfileActivity extends RecordActivity {
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void showPreview(File video) {
        Intent intent = new Intent(this, PreviewProfileVideo_Activity.class);
        intent.setData(Uri.fromFile(video));
        startActivityForResult(intent, 1000);
    }

    /**
     * Closes the recording screen; the preview calls it after a successful upload.
     */
    public static void FinishThisAct() {
        activity.finish();
    }
}
