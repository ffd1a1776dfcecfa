/*
 * Records a clip with CameraView into a fixed file on external storage while a countdown shows the
 * seconds left. When the camera delivers the video, showPreview opens a preview for a result. A
 * RESULT_OK from that preview is passed on to this screen's own caller, and this screen finishes.
 * Any other result leaves the screen open to record again. The camera is started in onResume,
 * stopped in onPause and destroyed in onDestroy, in step with the activity.
 */
package cazador.smartcareer.play_record_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.base.BaseActivity;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;

import java.io.File;

public class RecordActivity extends BaseActivity {
    CameraView cameraView;
    ImageButton recordVideo;
    CountDownTimer countDownTimer;
    ImageView changeCameraBtn;
    TextView countdownTimerText;
    /**
     * Tracks the record toggle. The button's selected state mirrors it, and onVideoTaken checks
     * that state.
     */
    private boolean isRecording = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        countdownTimerText = findViewById(R.id.countdownTimerText);
        cameraView = findViewById(R.id.camera);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File video) {
                // The library calls this after capture ends, whether the user stopped it or the
                // time limit was reached.
                super.onVideoTaken(video);
                // If the button still shows recording, for example because capture stopped at its
                // time limit, the toggle, its background and the countdown text are reset here.
                if (recordVideo.isSelected()) {
                    recordVideo.setBackground(getResources().getDrawable(R.drawable.record_button));
                    isRecording = !isRecording;
                    recordVideo.setSelected(false);
                    countdownTimerText.setText("30");
                }
                showPreview(video);
            }
        });
        changeCameraBtn = findViewById(R.id.changeCameraBtn);
        changeCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.toggleFacing();
            }
        });

        recordVideo = findViewById(R.id.recordVideo);
        recordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping restores the idle background, clears the toggle, stops capture and
                // cancels the countdown. The countdown text is reset to "30" for the next take.
                if (isRecording) {//stop
                    RecordActivity.this.recordVideo.setBackground(getResources().getDrawable(R.drawable.record_button));
                    isRecording = !isRecording;
                    RecordActivity.this.recordVideo.setSelected(false);
                    cameraView.stopCapturingVideo();
                    countdownTimerText.setText("30");
                    // countDownTimer is only assigned in the start branch, and this branch runs
                    // only after that branch has set isRecording.
                    countDownTimer.cancel();
                } else {
                    //start
                    RecordActivity.this.recordVideo.setBackground(getResources().getDrawable(R.drawable.record_button_clicked));
                    isRecording = !isRecording;
                    RecordActivity.this.recordVideo.setSelected(true);
                    // Creates the Cazador folder under external storage if it is missing. mkdirs
                    // also creates any missing parent folders.
                    String externalRootDir = Environment.getExternalStorageDirectory() + "/Cazador/";
                    File file = new File(externalRootDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Every take is written to the same file name, so a new recording replaces the
                    // previous file.
                    String fname = externalRootDir + "signupVideo.mp4";
                    File videoFile = new File(fname);
                    // The second argument limits the capture length to 32000 ms. The recording
                    // ends on its own after that, and onVideoTaken then resets the button.
                    cameraView.startCapturingVideo(videoFile, 32000);

                    // A 31000 ms countdown that ticks each second and shows whole seconds left,
                    // truncated. For example, 12400 ms left shows "12". At the end it shows "0".
                    countDownTimer = new CountDownTimer(31000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            countdownTimerText.setText("" + (millisUntilFinished / 1000));

                        }

                        public void onFinish() {
                            countdownTimerText.setText("0");
                        }
                    }.start();

                }
            }
        });

    }

    /**
     * Opens the preview of the take. The screens that record for another purpose open their own.
     */
    protected void showPreview(File video) {
        // The clip is passed as a file URI. The request code 1000 is the one onActivityResult
        // checks.
        Intent intent = new Intent(RecordActivity.this, PreviewVideo_Activity.class);
        intent.setData(Uri.fromFile(video));
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        // The camera is stopped before super.onPause, so it is released while the activity is
        // still pausing.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cameraView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK is passed on. On that result the preview's Save has set
        // a data intent, so data is not null here. Retake, Delete and Back from the preview return
        // RESULT_CANCELED and leave this screen recording.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                Intent resultIntent = new Intent();
                resultIntent.setData(data.getData());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }


}
