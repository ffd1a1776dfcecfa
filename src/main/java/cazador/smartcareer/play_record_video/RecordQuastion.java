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

/**
 * Records the answer to one question (QuastionListAdapter.qID) with CameraView and opens
 * PreviewVideo_Quastion on it. The preview closes this screen through finishAct().
 */
public class RecordQuastion extends BaseActivity {
    CameraView cameraView;
    ImageButton recordVideo;
    CountDownTimer countDownTimer;
    ImageView changeCameraBtn;
    TextView countdownTimerText;
    private boolean isRecording = false;
    static Activity activity;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        activity = this;
        countdownTimerText = findViewById(R.id.countdownTimerText);
        cameraView = findViewById(R.id.camera);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                if (recordVideo.isSelected()) {
                    isRecording = !isRecording;
                    recordVideo.setSelected(false);
                }
                Intent intent = new Intent(RecordQuastion.this, PreviewVideo_Quastion.class);
                intent.setData(Uri.fromFile(video));
                startActivity(intent);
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
                if (isRecording) {//stop
                    RecordQuastion.this.recordVideo.setBackground(getResources().getDrawable(R.drawable.record_button));
                    isRecording = !isRecording;
                    RecordQuastion.this.recordVideo.setSelected(false);
                    cameraView.stopCapturingVideo();
                    countdownTimerText.setText("30");
                    countDownTimer.cancel();
                } else {
                    //start
                    RecordQuastion.this.recordVideo.setBackground(getResources().getDrawable(R.drawable.record_button_clicked));
                    isRecording = !isRecording;
                    RecordQuastion.this.recordVideo.setSelected(true);
                    String externalRootDir = Environment.getExternalStorageDirectory() + "/Cazador/";
                    File file = new File(externalRootDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String fname = externalRootDir + "answerVideo.mp4";
                    File videoFile = new File(fname);
                    cameraView.startCapturingVideo(videoFile, 32000);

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

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cameraView.destroy();
        super.onDestroy();
    }

    /**
     * Closes the recording screen; the preview calls it after a save, a retake, a delete or back.
     */
    public static void finishAct() {
        activity.finish();
    }
}
