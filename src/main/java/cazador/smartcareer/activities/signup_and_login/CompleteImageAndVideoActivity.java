/*
 * Uploads the profile photo, the personal video, or both, for an applicant who is already logged
 * in. The intent extras decide which panel is shown first. btn_save checks that the visible step
 * has its file, then sends the photo through sendToServerPersonalInfo or the video through
 * sendToServerVideo. The photo comes from the camera or the gallery, chosen in DialogChoosePickup
 * and routed through onComplete; the video comes from RecordActivity and PreviewVideo_Activity.
 * Each result lands in onActivityResult, which sets imageFile or videoPath. A permission grant
 * comes back through onRequestPermissionsResult, which clicks the asking button again. Both
 * uploads authenticate with Constance.AccessToken.
 */
package cazador.smartcareer.activities.signup_and_login;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ProgressRequestBody;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.DialogChoosePickup;
import cazador.smartcareer.interfaces.DialogCallBack;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.play_record_video.PreviewVideo_Activity;
import cazador.smartcareer.play_record_video.RecordActivity;
import cazador.smartcareer.utill.CheckPermission;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.ImageFilePath;
import cazador.smartcareer.utill.ImageUtils;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.UtilClass;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds what the applicant's profile lacks, as steps 0 and 3 of CompleteSignUpActivity do: the photo
 * (extra noImage; sent with the forwarded GenderID, NationalityID and MaritalStatusID) and then the
 * personal video (extra noVideo). Finishes when the last one is uploaded.
 */
public class CompleteImageAndVideoActivity extends BaseActivity implements View.OnClickListener, DialogCallBack, ProgressRequestBody.UploadCallbacks {

    private CircleImageView profilePic;
    private RelativeLayout stepOne;
    private RelativeLayout stepFour;
    private RelativeLayout btnSave;
    private RelativeLayout thumbImageRl;
    private ImageView btnAddVideo;
    private ImageView thumbImage;
    ProgressBar progressBarPercantage;
    /**
     * Read from the extras and defaulting to false. With both false, only the video panel shows,
     * because init shows stepOne only when noImage is set.
     */
    boolean noImage, noVideo;
    /**
     * Forwarded by the caller and sent unchanged as plain-text parts alongside the photo.
     */
    String GenderID, NationalityID, MaritalStatusID;
    /**
     * Set by either photo source; btn_save treats null as no photo chosen yet.
     */
    File imageFile = null;
    /**
     * Content URI created before the camera starts so that the camera writes the picture there; it
     * is read back under request code 1.
     */
    Uri picUri;
    /**
     * URI of the recorded video. While it is null, tapping the video panel records; once it is
     * set, tapping opens the preview.
     */
    private Uri videoPath;
    /**
     * Request code for the gallery pick. The camera uses 1, the recorder 1000 and the preview
     * 1002.
     */
    private static final int GALLERY = 2;

    /**
     * onRequestPermissionsResult only tells the mic code apart from the others, so the camera
     * (175) and storage (100) codes both resume the photo chain.
     */
    private final int MY_PERMISSIONS_REQUEST_USE_CAMERA = 175;
    private final int MY_PERMISSIONS_REQUEST_USE_GALLERY = 100;
    private final int MY_PERMISSIONS_REQUEST_USE_MIC = 102;

    CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_image_and_video);
        // Created before any click can happen, because every branch of onClick that needs a
        // permission consults it.
        checkPermission = new CheckPermission(this);

        noImage = getIntent().getBooleanExtra("noImage", false);
        noVideo = getIntent().getBooleanExtra("noVideo", false);
        GenderID = getIntent().getStringExtra("GenderID");
        NationalityID = getIntent().getStringExtra("NationalityID");
        MaritalStatusID = getIntent().getStringExtra("MaritalStatusID");

        init();
    }

    void init() {
        stepOne = findViewById(R.id.stepOne);
        stepFour = findViewById(R.id.stepFour);
        profilePic = findViewById(R.id.profilePic);
        btnAddVideo = findViewById(R.id.btn_addVideo);
        thumbImageRl = findViewById(R.id.thumbImageRl);
        thumbImage = findViewById(R.id.thumbImage);
        btnSave = findViewById(R.id.btn_save);
        progressBarPercantage = findViewById(R.id.progressBarPercantage);

        // The photo comes first; the video panel shows once the photo is uploaded or when only the
        // video is missing.
        if (noImage) {
            stepOne.setVisibility(View.VISIBLE);
        } else {
            stepFour.setVisibility(View.VISIBLE);
        }

        profilePic.setOnClickListener(this);
        btnAddVideo.setOnClickListener(this);
        thumbImageRl.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profilePic:
                // Camera, then storage, then the picker dialog.
                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkGalleryPermission()) {
                        DialogChoosePickup dialogChoosePickup = new DialogChoosePickup();
                        // The dialog reports the user's choice back through onComplete.
                        dialogChoosePickup.show(getSupportFragmentManager(), "dialog");
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_USE_GALLERY);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_USE_CAMERA);
                    }
                }
                break;
            case R.id.btn_addVideo:
            case R.id.thumbImageRl:
                // Once a video exists, the panel opens the preview instead of the recorder; the
                // preview's cancel comes back to onActivityResult as 1002.
                if (videoPath != null) {
                    Intent previewIntent = new Intent(getApplicationContext(), PreviewVideo_Activity.class);
                    previewIntent.setData(videoPath);
                    previewIntent.putExtra("class", 1);
                    startActivityForResult(previewIntent, 1002);
                    break;
                }
                // Recording needs the camera, then the microphone; both answers come back under the
                // microphone's request code so the recorder follows.
                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkMicPermission()) {
                        // Request code 1000: a RESULT_OK from the recorder carries the video's URI
                        // in its result Intent.
                        startActivityForResult(new Intent(getApplicationContext(), RecordActivity.class), 1000);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_USE_MIC);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_USE_MIC);
                    }
                }
                break;
            case R.id.btn_save:
                // The step is chosen by which panel is visible, not by the extras, so once the
                // photo upload switches panels the same button uploads the video.
                if (stepOne.getVisibility() == View.VISIBLE) {
                    if (imageFile == null) {
                        // The simulated click reopens the photo chain, so the picker or a
                        // permission prompt appears together with the message.
                        profilePic.performClick();
                        showMsg(getApplicationContext().getResources().getString(R.string.pleaseAddImage));
                    } else {
                        sendToServerPersonalInfo();
                    }
                } else {
                    if (videoPath == null) {
                        btnAddVideo.performClick();
                        showMsg(getApplicationContext().getResources().getString(R.string.pleaseAddVideo));
                    } else {
                        // The percentage bar stands in for the plain spinner during the video
                        // upload; sendToServerVideo hides it when the call ends.
                        showProgressBarPercentage(true);
                        sendToServerVideo();
                    }
                }
                break;
        }
    }

    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The result arrives under GALLERY, and the picked image's URI is in the result Intent's
        // data.
        startActivityForResult(galleryIntent, GALLERY);
    }

    private void takePhotoFromCamera() {
        String fileName = System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // A MediaStore entry is made first, and its URI is handed to the camera as EXTRA_OUTPUT,
        // so the full image is written there and onActivityResult reads it from picUri.
        picUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        startActivityForResult(takePictureIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retake or delete in the preview records again.
        if (requestCode == 1002 && resultCode == Activity.RESULT_CANCELED) {
            videoPath = null;
            thumbImageRl.setVisibility(View.GONE);
            startActivityForResult(new Intent(getApplicationContext(), RecordActivity.class), 1000);
        }
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The recorder's result Intent supplies the video URI, which both the preview and the
            // upload read.
            videoPath = data.getData();
            try {
                // A thumbnail failure is caught as a Throwable, so the panel still appears, just
                // without a picture.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(ImageFilePath.getPath(getApplicationContext(), videoPath),
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                thumbImage.setImageBitmap(bitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Showing thumbImageRl gives the user a second tap target that opens the preview.
            thumbImageRl.setVisibility(View.VISIBLE);
        }

        // The gallery and camera codes are handled with else-if because only one of them can
        // match; the recorder codes above are checked on their own.
        if (requestCode == GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // ImageUtils.compressInputImage receives profilePic for the on-screen image, while
                // imageFile points at the picked file's real path, which is what gets uploaded.
                ImageUtils.compressInputImage(data, this, profilePic);
                imageFile = new File(UtilClass.getRealPathFromURI(data.getData(), this));
                print_info(imageFile.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // The camera branch reads picUri rather than data, because with EXTRA_OUTPUT the
                // image is written to the given URI.
                imageFile = new File(UtilClass.getRealPathFromURI(picUri, this));
                profilePic.setImageBitmap(UtilClass.decodeUri(picUri, this));
            } catch (Exception e) {
                print_error("" + e);
            }
        }
    }

    /**
     * The photo and the forwarded ids, as CompleteSignUpActivity's step 0 sends them. On success
     * the video panel follows when the video is missing too; otherwise the screen closes.
     */
    void sendToServerPersonalInfo() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
            // Multipart part "file" holds the image under its own file name; the ids and the token
            // follow as text parts, in the order personalInfoRequest takes them.
            MultipartBody.Part image = MultipartBody.Part.createFormData("file", imageFile.getName(), requestBody);

            RequestBody gendere = RequestBody.create(MediaType.parse("text/plain"), GenderID);
            RequestBody nationalitye = RequestBody.create(MediaType.parse("text/plain"), NationalityID);
            RequestBody maritalStatuse = RequestBody.create(MediaType.parse("text/plain"), MaritalStatusID);
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), Constance.AccessToken);
            Call<ResponseBody> call = apiService.personalInfoRequest("api/Account/ApplicantSignupPersonalInformation",
                    image, gendere, nationalitye, maritalStatuse, token);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resultValue = response.body().string();
                        JSONArray arr = new JSONArray(resultValue);
                        print_info(resultValue);
                        ACK ack = new Gson().fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // reloadImage runs on its own call, so the panel switch or finish
                            // below does not wait for it.
                            reloadImage();
                            // With noVideo set, the video panel replaces the photo panel;
                            // otherwise the screen closes right after the photo.
                            if (noVideo) {
                                stepOne.setVisibility(View.GONE);
                                stepFour.setVisibility(View.VISIBLE);
                            } else {
                                finish();
                            }
                        } else {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only transport failures reach here; a refused upload shows the server's
                    // message in onResponse instead.
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    showProgressBar(false);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Logs in again with the stored login, as the sign-up wizard's OK does, for the new photo's id:
     * the main screen's header then shows it.
     */
    void reloadImage() {
        // The login body is the Login_model held in preferences, serialized with Gson in the same
        // way as the body ChooseActivity.connect sends.
        String jsonObject = new Gson().toJson(MyApplication.preferances.getUserData());
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        apiService.request("api/Account/Login", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONArray arr = new JSONArray(response.body().string());
                            // Only the image field of the reply is used; the token and the
                            // notification count keep their current values.
                            if (new Gson().fromJson(arr.getJSONObject(0).toString(), ACK.class).isSuccess()) {
                                Constance.ApplicantImage = arr.getJSONObject(1).getString("ApplicantImage");
                                // loadImage is called statically on ApplicantMainActivity, so the
                                // main screen's header updates while this screen is still open.
                                ApplicantMainActivity.loadImage(Constance.ApplicantImage, "ProfilePicture");
                            }
                        } catch (Exception e) {
                            print_error("" + e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are only logged, because the photo upload itself has already
                        // succeeded by this point.
                        print_error("" + t);
                    }
                });
    }

    /**
     * Uploads the recorded video with the percentage bar, as CompleteSignUpActivity's step 3 does,
     * and closes the screen on success.
     */
    void sendToServerVideo() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            // The path part of the recorded URI is used directly as a file path.
            File file = new File(videoPath.getPath());
            // ProgressRequestBody reports back to this activity through onProgressUpdate and
            // onFinish while the body is written.
            ProgressRequestBody fileBody = new ProgressRequestBody(file, this);
            MultipartBody.Part video = MultipartBody.Part.createFormData("video", file.getName(), fileBody);
            // The token goes as a text part beside the "video" file part.
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), Constance.AccessToken);
            Call<ResponseBody> call = apiService.videoRequest("api/Applicant/ApplicantUpdatePersonalVideo",
                    video, token);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resultValue = response.body().string();
                        JSONArray arr = new JSONArray(resultValue);
                        print_info(resultValue);
                        ACK ack = new Gson().fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // On success the screen closes, since the video is always the last
                            // step.
                            finish();
                        } else {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // Hides the percentage bar on every parsed or failed response, success
                        // included.
                        showProgressBarPercentage(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    showProgressBarPercentage(false);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // The percentage is applied to the bar exactly as reported.
        progressBarPercantage.setProgress(percentage);
    }

    @Override
    public void onFinish() {
        // Forces the bar to 100, so it ends full even if the last progress update was lower.
        progressBarPercantage.setProgress(100);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete(int type) {
        // 1 is the camera; any other value opens the gallery.
        if (type == 1) {
            takePhotoFromCamera();
        } else {
            choosePhotoFromGallery();
        }
    }

    /**
     * Continues the chain that asked: the photo's (camera, storage) or the recorder's (camera, mic).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because each request here asks for exactly one
        // permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // A denial ends the chain without a message, and the user has to tap again.
            return;
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_USE_MIC) {
            // Clicking the button again re-runs its checks: after a camera grant the mic is
            // requested next, and once both are granted the recorder opens.
            btnAddVideo.performClick();
        } else {
            // Camera and storage grants for the photo re-run the photo checks, which ask for the
            // next permission or open the picker dialog.
            profilePic.performClick();
        }
    }
}
