/*
 * Previews a recorded answer to a question and uploads it. The file path comes from the launching
 * intent. A file under 1 KB ends the screen at once. Otherwise the clip loops with a
 * remaining-seconds readout, the same way as the other preview screen. Save sends the file as a
 * multipart request with the access token and QuastionListAdapter.qID. ProgressRequestBody reports
 * upload progress back through the UploadCallbacks methods into the percentage bar. A successful
 * server acknowledgement refreshes the question list and closes both this screen and the recording
 * screen. Retake and Back close the recording screen and open a fresh one. pd, context and
 * activity are static, so they are shared by every instance and hold whatever the last onCreate
 * stored.
 */
package cazador.smartcareer.play_record_video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.applicant.QuastionListAdapter;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ProgressRequestBody;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.applicant.QuestionsFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.AnswerVideoModel;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class PreviewVideo_Quastion extends BaseActivity implements ProgressRequestBody.UploadCallbacks {
    /**
     * Shared by all instances. initialPD replaces it with a new dialog on each call.
     */
    static ProgressDialog pd;
    static Context context;
    /**
     * Set in onCreate. initialPD builds its dialog on this activity and reads its strings through
     * context.
     */
    static Activity activity;
    static Handler handler = new Handler();
    static Handler handler2 = new Handler();
    static int status = 0;
    private final static int DEFAULT_VIDEO_WIDTH = 800;
    private final static int DEFAULT_VIDEO_HEIGHT = 600;
    String encVideo;
    JSONArray jsonArray;
    ProgressBar progressBarPercantage;
    private final static int DEFAULT_VIDEO_BITRATE = 650000;
    VideoView videoView;
    CountDownTimer countDownTimer;
    RelativeLayout btn_save, btn_retake;
    Boolean running;
    ImageView btn_delete;
    String path, formatted, filePath, pathSave;
    TextView timer;
    /**
     * The field duration holds whole seconds. onPrepared declares a local duration in milliseconds
     * that the timer thread uses instead.
     */
    int currentPosition, duration;
    boolean isPlaying;
    String[] parts;
    int TimeOUT = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video_);
        // getPath gives a file system path, not a URI string. File, readBytesFromFile, the player
        // and the upload all use it directly.
        path = getIntent().getData().getPath();
        // checkFileSize may call finish() on an empty file. onCreate still runs to the end afterwards,
        // because finish() does not return early.
        checkFileSize(path, "1");
        Log.e("json", path);
        // The clip is read into a String once, at creation, before any button is tapped.
        encVideo = UtilClass.readBytesFromFile(path);
        progressBarPercantage = findViewById(R.id.progressBarPercantage);
        videoView = findViewById(R.id.videoPlayer);
        btn_save = findViewById(R.id.btn_save);
        activity = this;
        context = getApplicationContext();
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The percentage bar is shown before the request starts. The finally block of the
                // response callback hides it again, and so does onFailure.
                showProgressBarPercentage(true);
                // This stops repeat taps from queueing a second upload. A failed or refused upload
                // sets it enabled again.
                btn_save.setEnabled(false);
                AnswerVideoModel answerVideoModel = new AnswerVideoModel();
                answerVideoModel.setAccessToken(Constance.AccessToken);
                answerVideoModel.setAnswerVideo(encVideo);
                answerVideoModel.setQuestionID(QuastionListAdapter.qID);
                Gson gson = new Gson();
                sendToServerVideo();
            }
        });
        btn_retake = findViewById(R.id.btn_retake);
        btn_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current recording screen is closed and a new one is started. The new one is
                // started from the application context, which is not an activity, so Android
                // requires FLAG_ACTIVITY_NEW_TASK.
                RecordQuastion.finishAct();
                Intent intent = new Intent(context, RecordQuastion.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }
        });

        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                resultIntent.setData(Uri.parse(""));
                setResult(RESULT_CANCELED, resultIntent);
                // Delete also closes the recording screen, so the caller receives RESULT_CANCELED
                // directly.
                RecordQuastion.finishAct();
                finish();
            }
        });

        timer = findViewById(R.id.txtTimer);


        videoView.setVideoPath(path);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    videoView.pause();
                    currentPosition = videoView.getCurrentPosition();
                } else {
                    // The player seeks back to the position saved on pause before start(), so
                    // playback resumes there.
                    videoView.seekTo(currentPosition);
                    videoView.start();
                }
                isPlaying = !isPlaying;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A clip of 75000 ms gives duration 75, minutes 1 and seconds 15, so formatted
                // becomes "15".
                duration = mp.getDuration() / 1000;
                int hours = duration / 3600;
                int minutes = (duration / 60) - (hours * 60);
                int seconds = duration - (hours * 3600) - (minutes * 60);
                formatted = String.format("%02d", seconds);
                try {
                    running = true;
                    // This local shadows the field and holds milliseconds. The thread below
                    // subtracts the current position from it and compares the position against it.
                    int duration = videoView.getDuration();
                    // Shows the remaining seconds of the video every half second
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            do {
                                // The text update is posted to the UI thread because this loop
                                // runs on its own thread. With 30000 ms total and 12500 ms played,
                                // it shows 17.
                                timer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int val = (duration - videoView.getCurrentPosition()) / 1000;
                                        timer.setText("" + val);
                                    }
                                });
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } while (running && videoView.getCurrentPosition() < duration);
                        }
                    }).start();

                } catch (Exception e) {
                    Log.e("ERROR", "" + e);
                }
            }
        });
        videoView.start();
        isPlaying = true;
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the answer clip loop while the screen is open.
                videoView.start();
            }
        });
    }

    /**
     * Stops playback before deleting the file. It clears path, so a second call takes the null
     * branch and only logs.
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

    public void AfterSave() {
        // Lets the user save again and closes the recording screen. A failure while dismissing the
        // dialog is only logged.
        btn_save.setEnabled(true);
        RecordQuastion.finishAct();
        try {
            DissmissPd();
        } catch (Exception e) {
            Log.e("ERROR", "" + e);
            e.printStackTrace();
        }
    }

    public void AfterSaveERROR() {
        btn_save.setEnabled(true);
        // Uses the static application context, so the toast can be shown without an activity
        // reference.
        Toast.makeText(context, context.getResources().getString(R.string.connectionError), Toast.LENGTH_LONG).show();

    }

    public void initialPD() throws Exception {
        // The first branch always leaves pd null, so the second branch builds and shows a new
        // non-cancelable dialog on every call. It needs activity and context to have been set by
        // onCreate.
        if (pd != null) {
            pd = null;
        }
        if (pd == null) {
            pd = new ProgressDialog(activity);
            pd.setMessage(context.getResources().getString(R.string.loading));
            pd.setCancelable(false);
            pd.show();
        }
    }

    public void checkFileSize(String path, String name) {
        File file = new File(path);

        long fileSizeInB = file.length();

        // Integer division truncates, so 900 bytes gives 0 KB and 2048 bytes gives 2. A missing
        // file has length 0 and also takes the zero branch.
        long fileSizeInKB = fileSizeInB / 1024;

        Log.e("Size" + name, "  Video Size = " + fileSizeInKB + " KB");
        // Files under 1024 bytes count as empty. A connection-error toast is shown and the screen
        // is finished.
        if (fileSizeInKB==0){
            Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.connectionError),Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer thread started in onPrepared.
        running = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, not only the first time.
        CreateProgressDialog();
    }

    public void CreateProgressDialog() {
    }

    public void DissmissPd() {
    }

    public void ShowProgressDialog() {
    }


    public boolean IsSuccess(String result) {
        // Stays false unless the first element of the array has IsSuccess set to true. For
        // example, [{"IsSuccess":true}] gives true, while "{}" or a missing key throws and is
        // caught, so the result is false.
        boolean IsSuccess = false;
        try {
            jsonArray = new JSONArray(result);
            IsSuccess = jsonArray.getJSONObject(0).getBoolean("IsSuccess");
            if (IsSuccess) {
                IsSuccess = true;
            }
        } catch (Exception e) {
            Log.e("ERROR", "" + e);
        }
        return IsSuccess;
    }

    public Map<String, String> getHeaders() {
        // Builds a new map on each call with a single content-type header.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("content-type", "text/html");
        return headers;
    }

    void sendToServerVideo() {
        // The upload runs asynchronously through Retrofit's enqueue. On Android its callbacks run
        // on the main thread, so they may touch views directly.
        ApiInterface serviceAPI = ServiceGenerator.createService(ApiInterface.class);
        try {
            File file = new File(path);
            // Wraps the file so that, while it is written, progress reaches onProgressUpdate and
            // the end of writing reaches onFinish on this activity.
            ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
            // The request has three parts: the file under the form name "video", then the access
            // token and the question id, both as plain text.
            Call<ResponseBody> call = serviceAPI.videoRequestQuastion(
                    "api/JobPost/SaveAnswer",
                    MultipartBody.Part.createFormData("video", file.getName(), fileBody),
                    RequestBody.create(MediaType.parse("text/plain"), Constance.AccessToken),
                    RequestBody.create(MediaType.parse("text/plain"), "" + QuastionListAdapter.qID));

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                             @Override
                             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                 try {
                                     // Retrofit gives a null body for non-2xx responses. That
                                     // throws here and ends in the catch, which shows the
                                     // connection error.
                                     String bodyResult = response.body().string();
                                     JSONArray jsonArray = new JSONArray(bodyResult);
                                     print_info(bodyResult);
                                     // Only the first object of the response array is turned into
                                     // an ACK.
                                     ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                                     if (ack.isSuccess()) {
                                         // On success the question list is refreshed before both
                                         // screens close, so it reflects the new answer.
                                         QuestionsFragment.refresh();
                                         RecordQuastion.finishAct();
                                         finish();
                                     } else {
                                         // On a refusal the server's own message is shown, and
                                         // save is enabled again so the user can retry.
                                         showDialog(ack.getMessage());
                                         btn_save.setEnabled(true);
                                     }
                                 } catch (Exception e) {
                                     print_error("" + e);
                                     showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                                     btn_save.setEnabled(true);
                                 } finally {
                                     showProgressBarPercentage(false);
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseBody> call, Throwable t) {
                                 // On a network failure the progress bar is hidden and save is
                                 // enabled again, the same as for a failed response.
                                 showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                                 showProgressBarPercentage(false);
                                 btn_save.setEnabled(true);

                             }
                         }

            );
        } catch (Exception e) {
            // Errors while building the request are only logged. Neither callback runs in that
            // case.
            print_error("" + e);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. The recording screen is then replaced by a new one, started
        // from the application context with FLAG_ACTIVITY_NEW_TASK.
        super.onBackPressed();
        RecordQuastion.finishAct();
        Intent intent = new Intent(context,RecordQuastion.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Receives the percentage reported while the file body is written.
        progressBarPercantage.setProgress(percentage);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
        // Sets the bar to full once the body has been written, even if the reported percentage
        // stopped short of 100.
        progressBarPercantage.setProgress(100);
    }
}
