/*
 * Previews a just-recorded profile video given as the intent's data URI, playing it in a loop with
 * a countdown of the seconds left. The user can save, retake or delete it. Save uploads the file
 * as multipart form data through a ProgressRequestBody, which reports progress back through the
 * UploadCallbacks methods to the percentage bar. Retake and delete both return RESULT_CANCELED and
 * tell the two cases apart only by the data URI: the recorded path for retake and an empty URI for
 * delete. A background thread updates the timer label until onDestroy clears the running flag or
 * playback reaches the end.
 */
package cazador.smartcareer.play_record_video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cazador.smartcareer.R;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ProgressRequestBody;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.utill.Constance;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Response;

public class PreviewProfileVideo_Activity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {

    VideoView videoView;
    String path;
    boolean isPlaying;
    /**
     * The position saved when a tap pauses the video, and the point the next tap seeks to before
     * it resumes.
     */
    int currentPosition;
    ImageView btn_delete;
    RelativeLayout btn_retake;
    RelativeLayout btn_save;
    TextView timer;
    int duration;
    CountDownTimer countDownTimer;
    String formatted;
    /**
     * A boxed Boolean that stays null until onPrepared sets it to true. onDestroy sets it to false
     * to end the timer thread.
     */
    Boolean running;
    RelativeLayout progressBarViewPercantage;
    ProgressBar progressBarPercantage;
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video_);
        final PreviewProfileVideo_Activity thisActivity = this;
        videoView = findViewById(R.id.videoPlayer);
        btn_save = findViewById(R.id.btn_save);
        progressBarPercantage = findViewById(R.id.progressBarPercantage);
        progressBarViewPercantage = findViewById(R.id.progressBarViewPercantage);

        // Shows the upload overlay before the request starts, and the callbacks in
        // sendToServerVideo hide it again.
        btn_save.setOnClickListener(v -> {
            thisActivity.progressBarViewPercantage.setVisibility(View.VISIBLE);
            thisActivity.sendToServerVideo();
        });
        btn_retake = findViewById(R.id.btn_retake);
        btn_retake.setOnClickListener(v-> {
            int lastclass = 0;
            if (getIntent().getExtras() != null) {
                lastclass = getIntent().getExtras().getInt("class");
            }
            Intent intent;
            intent = new Intent();
            intent.setData(Uri.parse(path));
            // Returns the recorded path as the result data, while delete below returns an empty
            // URI with the same RESULT_CANCELED code.
            setResult(RESULT_CANCELED, intent);
            thisActivity.finish();
        });

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(v-> {
            Intent intent;
            intent = new Intent();
            intent.setData(Uri.parse(""));
            setResult(RESULT_CANCELED, intent);
            thisActivity.finish();
        });
        timer = findViewById(R.id.txtTimer);
        // Both path and uri come from the intent data. Playback uses path, and the upload builds
        // its File from uri.getPath().
        path = this.getIntent().getData().toString();
        uri = this.getIntent().getData();
        videoView.setVideoPath(path);
        videoView.setOnClickListener(v -> {
            // The tap toggles isPlaying. A pause stores the position, and a resume seeks back to
            // it first.
            if (isPlaying) {
                videoView.pause();
                currentPosition = videoView.getCurrentPosition();
            } else {
                videoView.seekTo(currentPosition);
                videoView.start();
            }
            isPlaying = !isPlaying;
        });
        videoView.setOnPreparedListener(mp -> {
            // A clip of 3725000 ms gives duration 3725, hrs 1, mns 62 - 60 = 2, and scs 3725 -
            // 3600 - 120 = 5, so formatted becomes "05".
            duration = mp.getDuration() / 1000;
            int hrs = (duration / 3600);
            int mns = (duration / 60) - (hrs * 60);
            int scs = duration - (hrs * 3600) - (mns * 60);
            formatted = String.format("%02d", scs);
            running = true;
            final int videoDuration = videoView.getDuration();
            // Refreshes the remaining-seconds label every half second while playing
            new Thread(new Runnable(){
                public void run() {
                    do {
                        // The label can only be changed on the UI thread, so each update is posted
                        // to the timer view rather than set from this thread.
                        timer.post(new Runnable(){
                            public void run() {
                                // With a videoDuration of 30000 ms and a current position of 12400
                                // ms, the label shows 17 because integer division drops the
                                // fraction.
                                int scs = (videoDuration - videoView.getCurrentPosition()) / 1000;
                                timer.setText("" + scs);
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (running && (videoView.getCurrentPosition() < videoDuration));
                }
            }).start();
        });
        videoView.start();
        isPlaying = true;
        // Restarting on completion makes the preview loop for as long as the screen is open.
        videoView.setOnCompletionListener(mp -> videoView.start());
    }

    @Override
    public void onBackPressed() {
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
     * Stops playback before deleting so the player is not reading the file when it is removed, and
     * then clears path to mark the file as gone.
     */
    private void deleteFile() {
        if (path != null) {
            File videofile = new File(path);
            if (videofile.getAbsoluteFile().exists()) {
                videoView.stopPlayback();
                videofile.delete();
                path = null;
            } else {
                Log.e("VIDEO", "video not exist");
            }
        } else {
            Log.e("VIDEO2", "path is null.");
        }
    }

    /**
     * Uploads the file under the multipart part name "video", with the access token as a
     * plain-text part, to api/Applicant/ApplicantUpdatePersonalVideo. A successful ACK closes
     * RecordProfileActivity through its static method, reloads the profile and finishes this
     * screen. An unsuccessful ACK only hides the overlay.
     */
    void sendToServerVideo(){
        ApiInterface apiInterface= ServiceGenerator.createService(ApiInterface.class);
        Log.e("PATH",""+path);
        try {
            File file = new File(uri.getPath());
            // Passing this as the callback target routes upload progress to onProgressUpdate and
            // onFinish below.
            ProgressRequestBody requestFile = new ProgressRequestBody(file, this);
            RequestBody applicantID = RequestBody.create(MediaType.parse("text/plain"), Constance.AccessToken);
            MultipartBody.Part body = MultipartBody.Part.createFormData("video", file.getName(), requestFile);
            retrofit2.Call<ResponseBody> dataRequest = apiInterface.videoRequest("api/Applicant/ApplicantUpdatePersonalVideo", body,applicantID);
            dataRequest.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit gives a null body for non-2xx replies, so those end in the
                        // catch, which shows the connection error.
                        String data = response.body().string();
                        JSONArray jsonArray = new JSONArray(data);
                        Log.i("RESPONSE",data);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if( ack.isSuccess()){
                            RecordProfileActivity.FinishThisAct();
                            MyProfileFragment.getProfile();
                            finish();
                        }


                    } catch (Exception e) {
                        Log.e("ERROR",""+e);
                        Toast.makeText(getApplicationContext(), R.string.connectionError, Toast.LENGTH_LONG).show();
                        progressBarViewPercantage.setVisibility(View.GONE);
                    } finally {
                       // Hides the overlay whatever the outcome, including after a successful
                       // finish().
                       progressBarViewPercantage.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    // A network failure only hides the overlay and logs the error, and the user
                    // sees no message.
                    progressBarViewPercantage.setVisibility(View.GONE);
                    Log.e("Failure",""+t);
                    t.getStackTrace();
                }
            });
        }catch (Exception e){
            Log.e("ERROR",""+e);
        }
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Receives the percentage that ProgressRequestBody computes while it writes the file.
        progressBarPercantage.setProgress(percentage);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
        // Sets the bar to full once the request body reports that it has finished, whatever the
        // last reported percentage was.
        progressBarPercantage.setProgress(100);

    }
}
