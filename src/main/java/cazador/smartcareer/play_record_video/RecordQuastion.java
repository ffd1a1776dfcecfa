package cazador.smartcareer.play_record_video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Records the answer to one question (QuastionListAdapter.qID) as RecordActivity does and opens
 * PreviewVideo_Quastion on it. The preview closes this screen through finishAct().
 */
public class RecordQuastion extends RecordActivity {
    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void showPreview(File video) {
        Intent intent = new Intent(this, PreviewVideo_Quastion.class);
        intent.setData(Uri.fromFile(video));
        startActivity(intent);
    }

    /**
     * Closes the recording screen; the preview calls it after a save, a retake, a delete or back.
     */
    public static void finishAct() {
        activity.finish();
    }
}
