/*
 * Streams either a personal profile video or a question-answer video through the application-wide
 * caching proxy. The choice depends on the "isAnswer" extra. onCreate reads the extras, picks the
 * filetype for the stream link, shows a progress bar until the player is prepared, and calls
 * startVideo. startVideo registers this activity as a cache listener, and onDestroy unregisters
 * it. The delete button here does not call the server. It opens RecordProfileActivity and closes
 * this screen. A static active flag records whether an instance sits between onStart and onStop,
 * and the static activity, context and link fields are overwritten by each new onCreate.
 */
package cazador.smartcareer.play_record_video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cazador.smartcareer.R;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.applicant.QuestionsFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.DeleteModel;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.UtilClass;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Response;

public class PlayStreamVideoPersonalVideo extends BaseActivity implements CacheListener {
    static Activity activity;
    static String fileCache;
    MediaController mediaController ;
    static String link;
    VideoView videoView;
    ProgressBar progressBar;
    TextView title;
    String FileId;
    String title_s;
    ImageView deleteBtn;
    static Context context;
    /**
     * Stays false unless the intent carries an "isAnswer" extra, which keeps personal-video mode
     * as the default.
     */
    boolean isAnswer=false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * True from onStart until onStop. Because the field is static, it follows the most recently
     * started or stopped instance.
     */
    public static boolean active;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listener that startVideo registered in the application-wide proxy.
        MyApplication.getProxy(this).unregisterCacheListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_stream_video);
        activity=this;
        context=this;
        deleteBtn=findViewById(R.id.deleteBtn);
        title = findViewById(R.id.title);
        progressBar=findViewById(R.id.progressBar);
        // Shown at once and hidden only by the onPrepared listener below, so it stays visible if
        // the video never prepares.
        progressBar.setVisibility(View.VISIBLE);
        FileId=getIntent().getExtras().getString("fileID");
        title_s=getIntent().getExtras().getString("title");
        // Any "from" extra, whatever its value, hides the delete button and tints the status bar.
        if(getIntent().hasExtra("from")){
            deleteBtn.setVisibility(View.GONE);
            UtilClass.darkenStatusBar(this, R.color.bluePrimaryColor);
        }
        if(getIntent().hasExtra("isAnswer")){
            isAnswer=getIntent().getExtras().getBoolean("isAnswer");
        }

        videoView = findViewById(R.id.videoView);
        title.setText(title_s);
        // Picks the filetype in the link: PersonalInfo when isAnswer is false and QuestionAnswer
        // when it is true. The file id and the other parameters are the same in both cases.
        if (!isAnswer)
        link=ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+FileId+"&filetype=PersonalInfo&IsThumbnail=false";
        else
        link=ServiceGenerator.API_BASE_URL + "InnerAPI/GetFileStream?fileid="+FileId+"&filetype=QuestionAnswer&IsThumbnail=false";

        try {
            videoView = findViewById(R.id.videoView);
            mediaController= new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once the player has loaded enough to start, which ends the loading
                    // indicator shown in onCreate.
                    progressBar.setVisibility(View.GONE);
                }
            });

            HttpProxyCacheServer proxy = getProxy();

            // The proxy gives back a local URL that serves the remote link and fills the cache as
            // it is read.
            fileCache = proxy.getProxyUrl(link);
            Log.e("FileCache",fileCache);
            if(proxy.isCached(link)){
                Log.e("CACHED","True");
                proxy.getProxyUrl(link, true);
            }
            else{
                Log.e("CACHED","False");
                proxy.getProxyUrl(link, true);
            }

            // Runs only after link has been assigned above, because startVideo registers the
            // listener and builds its URL from it.
            startVideo();
        } catch (Exception e)
        {
            Toast.makeText(this, "Error connecting", Toast.LENGTH_SHORT).show();
            Log.e("ERROR", ""+e);
        }
        finally{
            Log.e("I run every time","I run every time in try and also catch");

        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the recording screen with request code 1000, and finish() then
                // removes this player from the back stack.
                Intent intent = new Intent(PlayStreamVideoPersonalVideo.this, RecordProfileActivity.class);

                startActivityForResult(intent, 1000);
                finish();
            }
        });

    }

    private void checkCachedState() {
        HttpProxyCacheServer proxy = MyApplication.getProxy(context);
        boolean fullyCached = proxy.isCached(link);
    }

    public class MyFileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            Uri uri = Uri.parse(url);
            String videoId = uri.getQueryParameter("videoId");
            return videoId + ".mp4";
        }
    }
    /**
     * Finishes the activity stored by the most recent onCreate, through the static field.
     */
    public static void AfterDelete(){
        activity.finish();
    }

    private HttpProxyCacheServer getProxy() {
        return MyApplication.getProxy(context);
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
    }

    /**
     * Registers this activity for cache updates on link and plays from the proxy URL, so the
     * playback is written to the disk cache.
     */
    private void startVideo() {
        HttpProxyCacheServer proxy = MyApplication.getProxy(context);
        // Ties this activity to the link as a listener inside the application-wide proxy, until
        // onDestroy releases it.
        proxy.registerCacheListener(this, link);
        String proxyUrl = proxy.getProxyUrl(link);

        Log.d("", "Use proxy url " + proxyUrl + " instead of original url " + link);
        videoView.setVideoPath(proxyUrl);
        videoView.start();
    }

    /**
     * Posts the DeleteModel as JSON to api/JobPost/DeleteAnswer. A reply whose first array element
     * parses to a successful ACK refreshes QuestionsFragment and finishes. Any other ACK shows its
     * message. Parse errors, non-2xx replies (which have a null body) and network failures show
     * the connection-error dialog.
     */
    void deleteAnswer(DeleteModel deleteModel){
        ApiInterface apiInterface= ServiceGenerator.createService(ApiInterface.class);
        Gson gson = new Gson();

        String jsonInString = gson.toJson(deleteModel);
        print_info(jsonInString);
        try {
            retrofit2.Call<ResponseBody> dataRequest=apiInterface.request("api/JobPost/DeleteAnswer", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonInString));
            dataRequest.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String data = response.body().string().toString();
                        JSONArray jsonArray = new JSONArray(data);
                        print_info(data);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if( ack.isSuccess()){
                            QuestionsFragment.refresh();
                            finish();
                        }
                        else{
                            showDialog(ack.getMessage());
                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
                        // Hides the progress bar whatever the outcome of the reply.
                        showProgressBar(false);
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false);
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                }
            });
        }catch (Exception e){
            print_error(""+e);
        }
    }

}
