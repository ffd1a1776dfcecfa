/*
 * Plays back a recorded clip from the URI in the launching intent, loops it, and lets the user tap
 * the video to pause or resume it. Once the player is prepared, a background thread posts the
 * remaining seconds to the timer text every half second. That thread stops when playback reaches
 * the end or when onDestroy clears running. The buttons end the screen with a result.
 * RecordActivity starts this screen for a result and passes on only RESULT_OK.
 */
package cazador.smartcareer.play_record_video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cazador.smartcareer.R;

import java.io.File;

/**
 * Preview screen for a recorded clip. Save returns the clip URI with RESULT_OK. Retake returns it
 * with RESULT_CANCELED. Delete returns RESULT_CANCELED with Uri.parse("") as data instead of the path.
 */
public class PreviewVideo_Activity extends AppCompatActivity {
    VideoView videoView;
    CountDownTimer countDownTimer;
    RelativeLayout btn_save, btn_retake;
    /**
     * Boxed flag that the timer thread reads as its loop condition. It stays null until the player
     * is prepared.
     */
    Boolean running;
    ImageView btn_delete;
    String path, formatted;
    TextView timer;
    int qID;
    /**
     * currentPosition is the millisecond position saved on pause, which the player seeks back to
     * on resume. duration is the clip length in whole seconds, set once the player is prepared.
     */
    int currentPosition, duration;
    boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video_);
        videoView = findViewById(R.id.videoPlayer);
        btn_save = findViewById(R.id.btn_save);
        final PreviewVideo_Activity activity = this;
        btn_save.setOnClickListener(v -> {
            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.parse(path));
            activity.setResult(Activity.RESULT_OK, resultIntent);
            finish();
        });

        btn_retake = findViewById(R.id.btn_retake);
        btn_retake.setOnClickListener(v -> {
            int tag = 0;
            if (getIntent().getExtras() != null) {
                tag = getIntent().getExtras().getInt("class");
            }
            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.parse(path));
            activity.setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        });

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(v -> {
            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.parse(""));
            activity.setResult(Activity.RESULT_CANCELED, resultIntent);
            finish();
        });

        timer = findViewById(R.id.txtTimer);


        // The whole URI string is kept, scheme included. The player is given this string, and Save
        // and Retake parse it back into the result URI.
        path = getIntent().getData().toString();

        videoView.setVideoPath(path);
        videoView.setOnClickListener(v -> {
            // isPlaying starts true because playback begins at the end of onCreate, so the first
            // tap pauses.
            if (isPlaying) {
                videoView.pause();
                currentPosition = videoView.getCurrentPosition();
            } else {
                // The player seeks back to the saved position before start(), so playback resumes
                // where it was paused.
                videoView.seekTo(currentPosition);
                videoView.start();
            }
            isPlaying = !isPlaying;
        });
        videoView.setOnPreparedListener(mp -> {
            // A clip of 75000 ms gives duration 75, hours 0 and minutes 1, which leaves seconds
            // 15.
            duration = mp.getDuration() / 1000;
            int hours = duration / 3600;
            int minutes = (duration / 60) - (hours * 60);
            int seconds = duration - (hours * 3600) - (minutes * 60);
            // Only the seconds part is formatted, as two digits, so the 75-second example gives
            // "15".
            formatted = String.format("%02d", seconds);
            running = true;
            int videoDuration = videoView.getDuration();
            // Shows the remaining seconds of the video every half second
            new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        // The text update is posted to the UI thread because this loop runs on its
                        // own thread.
                        timer.post(new Runnable() {
                            @Override
                            public void run() {
                                // Whole seconds left, truncated. With a 30000 ms clip at 12500 ms
                                // this shows 17.
                                int val = (videoDuration - videoView.getCurrentPosition()) / 1000;
                                timer.setText("" + val);
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (running && videoView.getCurrentPosition() < videoDuration);
                }
            }).start();
        });
        videoView.start();
        isPlaying = true;
        // Restarting on completion makes the clip loop for as long as the screen is open.
        videoView.setOnCompletionListener(mp -> videoView.start());
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller gets RESULT_CANCELED with no data, and
        // RecordActivity stays open.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread started in onPrepared.
        running = false;
    }

    /**
     * Stops playback first and then deletes the file. It clears path, so a second call takes the
     * null branch and only logs.
     */
    private void deleteFile() {
        if (path != null) {
            File fdelete = new File(path);
            if (fdelete.getAbsoluteFile().exists()) {
                videoView.stopPlayback();
                fdelete.delete();
                path = null;
            } else {
                Log.e("VIDEO", "video not exist");
            }
        } else {
            Log.e("VIDEO2", "path is null.");
        }

    }
}
