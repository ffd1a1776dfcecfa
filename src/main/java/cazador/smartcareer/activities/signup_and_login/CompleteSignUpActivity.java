/*
 * Runs a four-step profile wizard shown after registration. The steps are personal details with a
 * required photo, optional education, optional work experience and a required video. Each step is
 * posted to the server, and only a successful reply (or a skip on steps 1 and 2) advances the
 * shared pos counter. One lookup request fills every dropdown list. Choices are stored in shared
 * fields, either by the inline adapters' click lambdas or by onBackREsult, which reads the
 * CODE_RESULT set just before a picker dialog opens. After the video upload succeeds a success
 * panel appears, and its OK button logs in again with the saved credentials and opens the main
 * screen.
 */
package cazador.smartcareer.activities.signup_and_login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.adapter.lookup.DropDownListAdapter;
import cazador.smartcareer.base.BaseActivity;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ProgressRequestBody;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.DialogChoosePickup;
import cazador.smartcareer.dialogs.Dialog_spinner_forActivity;
import cazador.smartcareer.interfaces.DialogCallBack;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.CompleteSignUp_education_model;
import cazador.smartcareer.model.CompleteSignUp_workExperience_model;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.play_record_video.PreviewVideo_Activity;
import cazador.smartcareer.play_record_video.RecordActivity;
import cazador.smartcareer.utill.CheckPermission;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.ImageFilePath;
import cazador.smartcareer.utill.ImageUtils;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.UtilClass;

import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own listener for several sources. View.OnClickListener handles every button and
 * row. DialogCallBack.onComplete receives the camera-or-gallery choice. UploadCallbacks receives
 * video upload progress. BackResult receives the item picked in Dialog_spinner_forActivity.
 */
public class CompleteSignUpActivity extends BaseActivity implements View.OnClickListener, DialogCallBack, ProgressRequestBody.UploadCallbacks, Dialog_spinner_forActivity.BackResult
{
    public static String searchText = "";
    private CircleImageView profilePic;
    private ImageView addPicBtn;
    private RelativeLayout genderSpinner;
    private RelativeLayout citizenShipSpinner;
    private RelativeLayout maritalStatusSpinner;
    private RelativeLayout educationLevelSpinner;
    private RelativeLayout countrySpinner;
    private RelativeLayout relativeLayout23;
    private RelativeLayout mostRecentRl;
    private RelativeLayout companyRl;
    private HorizontalStepView setpview;
    private ImageView btnAddVideo;
    private ImageView playBtn;
    private RelativeLayout btnSave;
    private RelativeLayout btn_skip;
    private ImageView thumbImage;
    /**
     * The current step, 0 to 3.
     */
    private int pos=0;
    /**
     * Content URI of the recorded video, set when RecordActivity returns RESULT_OK. Any
     * RESULT_CANCELED result sets it back to null. Step 3 will not upload while it is null.
     */
    private Uri videoPath;
    private List<StepBean> stepsBeanList;
    private EditText countrySearchEdt;
    EditText citizenShipSearchEdt;
    private TextView textView3;
    private TextView textView4;
    ConstraintLayout activitylayout;
    private RelativeLayout thumbImageRl;
    private RelativeLayout stepOne;
    private RelativeLayout stepTwo;
    private RelativeLayout stepThree;
    private RelativeLayout stepFour;
    ImageView icArrow11;
    ImageView icArrow12;
    ImageView icArrow13;
    ImageView icArrow21;
    private ImageView icArrow22;
    ImageView icArrow23;
    private ImageView icArrow31;
    private ImageView icArrow32;
    private ImageView icArrow34;
    private Handler handler;
    private Thread thread1;
    private ImageView imageView2;
    private LinearLayout dateLin;
    private RelativeLayout toRl;
    private RelativeLayout fromRl;
    private RelativeLayout successRl;
    private RelativeLayout fromSpinner;
    private RelativeLayout toSpinner;
    private RelativeLayout majorSpinner;
    TextView fromTv;
    TextView toTv;
    RecyclerView fromRecyclerView;
    RecyclerView toRecyclerView;
    RelativeLayout fromRecyclerViewRl;
    RelativeLayout toRecyclerViewRl;
    ProgressBar progressBarPercantage;
    private RelativeLayout btn_ok;
    private EditText instituteNameEdt;
    private EditText majorEdt;
    private EditText companyEdt;
    private EditText mostRecentEdt;
    private EditText industryEdt;
    private RelativeLayout industryRl;
    /**
     * Rebuilt on every dropdown click with the list under "array" and the title under "title",
     * then handed to a new Dialog_spinner_forActivity.
     */
    Bundle bundle;
    Dialog_spinner_forActivity dialog_spinner;
    /**
     * These lists stay null until getLookUp succeeds. The casts to ArrayList in onClick hold
     * because Gson is asked for an ArrayList type token.
     */
    List<LookUp_model> lstGender;
    List<LookUp_model> lstNationalities;
    /**
     * Owned by this activity and passed to adapterNat and adapterCountry. filter and filterCountry
     * clear and refill them in place, so the adapters keep the same list object and only need a
     * notifyDataSetChanged.
     */
    List<LookUp_model> lstNationalitiesFilter = new ArrayList<>();
    List<LookUp_model> lstCountriesFilter = new ArrayList<>();
    List<LookUp_model> lstMaritalStatus;
    List<LookUp_model> lstCountries;
    List<LookUp_model> lstEducationLevel;
    List<LookUp_model> lstCompetencies;
    List<LookUp_model> lstCompetenciesLevels;
    List<LookUp_model> lstYears;
    List<LookUp_model> lstYearsTo;
    List<LookUp_model> lstJobRole;
    List<LookUp_model> lstJobType;
    List<LookUp_model> lstCareerLevel;
    List<LookUp_model> lstLanguages;
    List<LookUp_model> lstLanguagesLevel;
    /**
     * Set from the gallery or camera result. Step 0 refuses to submit while it is null.
     */
    File imageFile = null;
    /**
     * -1 means nothing has been chosen. Step 0 sends -1 as an empty string. Step 1 counts
     * all-minus-one IDs plus empty texts as a skipped step.
     */
    int GenderID = -1;
    int NationalityID = -1;
    int MaritalStatusID = -1;
    int DegreeID = -1;
    int   CountryID = -1;

    TextView genderTv, cizinshipTv, maritalStatusTv, educationTv, countryTv, careerLevelTv;
    RelativeLayout genderSpinnerRecyclerViewRl, cizinshipSpinnerRecyclerViewRl, maritalStatusSpinnerRecyclerViewRl, educationLevelSpinnerRecyclerViewRl, countryRecyclerViewRl;
    RecyclerView genderRecyclerView, cizinshipRecyclerView, maritalStatusRecyclerView, educationLevelRecyclerView, countryRecyclerView;
    private RelativeLayout careerLevelSpinner;
    RelativeLayout careerLevelRl;
    RecyclerView careerRecyclerView;
    /**
     * MediaStore row created in takePhotoFromCamera before the camera starts. It is read back
     * under request code 1 to fill imageFile and the avatar.
     */
    Uri picUri;
    /**
     * Request code for the gallery picker, checked in onActivityResult.
     */
    private static final int GALLERY = 2;
    InputMethodManager imm;
    DropDownListAdapter adapterNat;
    DropDownListAdapter adapterCountry;
    private TextInputLayout fromEdt;
    private TextInputLayout toEdt;

    /**
     * Filled by the year and career pickers. The step 2 request itself reads fromTv and toTv.
     */
    String  FromYear,ToYear,CareerLevel;
    /**
     * Records which dropdown opened the shared picker dialog, so onBackREsult knows which field
     * the returned id and text belong to. Values are 1, 3, 4, 7, 8, 9, 14 and 15.
     */
    int CODE_RESULT;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Permission request codes. onRequestPermissionsResult switches on these three values to
     * resume the flow that asked.
     */
    private final int MY_PERMISSIONS_REQUEST_USE_CAMERA = 175;
    private final int MY_PERMISSIONS_REQUEST_USE_GALLERY = 100;
    private final int MY_PERMISSIONS_REQUEST_USE_MIC = 102;

    CheckPermission checkPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_sign_up);

        // Logs one SELECT_CONTENT analytics event each time the activity is created, through the
        // shared MyApplication instance.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Complete sign up view");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        checkPermission = new CheckPermission(this);


        init();
    }

    /**
     * Binds every view, attaches the search watchers and touch handling, sets up the eight inline
     * dropdown lists, and shows step 0. It then starts the lookup request and installs a layout
     * listener that hides the header image and skip button while the layout is wider than it is
     * tall.
     */
    void init() {

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setpview = findViewById(R.id.step_view0);
        stepsBeanList = new ArrayList<>();
        stepOne = findViewById(R.id.stepOne);
        activitylayout = findViewById(R.id.activitylayout);
        profilePic = findViewById(R.id.profilePic);
        addPicBtn = findViewById(R.id.addPicBtn);
        genderSpinner = findViewById(R.id.genderSpinner);
        genderTv = findViewById(R.id.genderTv);
        icArrow11 = findViewById(R.id.ic_arrow11);
        citizenShipSpinner = findViewById(R.id.citizenShipSpinner);
        cizinshipTv = findViewById(R.id.cizinshipTv);
        icArrow12 = findViewById(R.id.ic_arrow_12);
        maritalStatusSpinner = findViewById(R.id.marital_statusSpinner);
        maritalStatusTv = findViewById(R.id.marital_statusTv);
        icArrow13 = findViewById(R.id.ic_arrow_13);
        stepTwo = findViewById(R.id.stepTwo);
        educationLevelSpinner = findViewById(R.id.educationLevelSpinner);
        educationTv = findViewById(R.id.educationTv);
        icArrow21 = findViewById(R.id.ic_arrow21);
        majorEdt = findViewById(R.id.majorEdt);
        icArrow22 = findViewById(R.id.ic_arrow22);
        relativeLayout23 = findViewById(R.id.relativeLayout23);
        instituteNameEdt = findViewById(R.id.institute_nameEdt);
        countrySpinner = findViewById(R.id.countrySpinner);
        countryTv = findViewById(R.id.countryTv);
        icArrow23 = findViewById(R.id.ic_arrow23);
        stepThree = findViewById(R.id.stepThree);
        mostRecentRl = findViewById(R.id.mostRecentRl);
        mostRecentEdt = findViewById(R.id.mostRecentEdt);
        companyRl = findViewById(R.id.companyRl);
        companyEdt = findViewById(R.id.companyEdt);
        industryRl = findViewById(R.id.industryRl);
        industryEdt = findViewById(R.id.industryEdt);
        dateLin = findViewById(R.id.dateLin);
         fromEdt= findViewById(R.id.fromEdt);
         toEdt= findViewById(R.id.toEdt);
        stepFour = findViewById(R.id.stepFour);
        textView4 = findViewById(R.id.textView4);
        textView3 = findViewById(R.id.textView3);
        btnAddVideo = findViewById(R.id.btn_addVideo);
        btnSave = findViewById(R.id.btn_save);
        btn_skip = findViewById(R.id.btn_skip);
        fromRl = findViewById(R.id.fromRl);
        toRl = findViewById(R.id.toRl);
        successRl = findViewById(R.id.successRl);
        btn_ok = findViewById(R.id.btn_ok);
        fromSpinner = findViewById(R.id.fromSpinner);
        fromTv = findViewById(R.id.fromTv);
        icArrow31 = findViewById(R.id.ic_arrow31);
        fromRecyclerViewRl = findViewById(R.id.fromRecyclerViewRl);
        fromRecyclerView = findViewById(R.id.fromRecyclerView);
        toSpinner = findViewById(R.id.toSpinner);
        toTv = findViewById(R.id.toTv);
        icArrow32 = findViewById(R.id.ic_arrow32);
        toRecyclerViewRl = findViewById(R.id.toRecyclerViewRl);
        toRecyclerView = findViewById(R.id.toRecyclerView);
        progressBarPercantage = findViewById(R.id.progressBarPercantage);
        thumbImage = findViewById(R.id.thumbImage);
        playBtn = findViewById(R.id.playBtn);
        thumbImageRl = findViewById(R.id.thumbImageRl);
        majorSpinner = findViewById(R.id.majorSpinner);

        citizenShipSearchEdt = findViewById(R.id.citizenShipSearchEdt);
        countrySearchEdt = findViewById(R.id.countrySearchEdt);
        imageView2 = findViewById(R.id.imageView2);
        // Refilters the nationality list on every keystroke, in lower case. Exceptions are logged
        // and dropped, for example a NullPointerException from filter when lstNationalities has
        // not arrived yet.
        citizenShipSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = charSequence.toString();
                try {
                    filter(value.toLowerCase());
                } catch (Exception e) {
                    Log.e("ERROE onEditorChangeLis", "" + e);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same per-keystroke filtering for the country list through filterCountry. Errors are
        // logged, not shown.
        countrySearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String value = charSequence.toString();
                try {
                    filterCountry(value.toLowerCase());

                } catch (Exception e) {
                    Log.e("ERROE onEditorChangeLis", "" + e);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The keyboard's Done action only hides the keyboard. Returning true consumes the action
        // so no other handling runs.
        citizenShipSearchEdt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                return true;
            }
            return false;
        });

        hideKeyboard();

        careerLevelSpinner = findViewById(R.id.careerLevelSpinner);
        careerLevelTv = findViewById(R.id.careerLevelTv);
        icArrow34 = findViewById(R.id.ic_arrow34);

        careerLevelRl = findViewById(R.id.careerLevelRl);

        careerRecyclerView = findViewById(R.id.careerRecyclerView);

        genderSpinnerRecyclerViewRl = findViewById(R.id.genderSpinnerRecyclerViewRl);
        genderRecyclerView = findViewById(R.id.genderRecyclerView);
        cizinshipSpinnerRecyclerViewRl = findViewById(R.id.cizinshipSpinnerRecyclerViewRl);
        cizinshipRecyclerView = findViewById(R.id.cizinshipRecyclerView);
        maritalStatusSpinnerRecyclerViewRl = findViewById(R.id.marital_statusSpinnerRecyclerViewRl);
        maritalStatusRecyclerView = findViewById(R.id.marital_statusRecyclerView);
        educationLevelSpinnerRecyclerViewRl = findViewById(R.id.educationLevelSpinnerRecyclerViewRl);
        educationLevelRecyclerView = findViewById(R.id.educationLevelRecyclerView);
        countryRecyclerViewRl = findViewById(R.id.countryRecyclerViewRl);
        countryRecyclerView = findViewById(R.id.countryRecyclerView);


        // Each inline dropdown needs a layout manager now, because its adapter is attached later
        // inside getLookUp's response.
        genderRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        cizinshipRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        maritalStatusRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        educationLevelRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        countryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        fromRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        toRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        careerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // On ACTION_MOVE it asks the parent not to intercept touches, so dragging scrolls the
        // nationality list rather than the enclosing layout. Returning false leaves the event with
        // the RecyclerView.
        cizinshipRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        citizenShipSearchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Draws the step indicator and panels for pos 0 before any listeners fire.
        showSetpView0(pos);
        // All these views share onClick and are told apart by id. btnAddVideo's listener is
        // replaced by a lambda once a video is recorded.
        btnSave.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
        profilePic.setOnClickListener(this);
        btnAddVideo.setOnClickListener(this);
        fromSpinner.setOnClickListener(this);
        toSpinner.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        genderSpinner.setOnClickListener(this);
        citizenShipSpinner.setOnClickListener(this);
        maritalStatusSpinner.setOnClickListener(this);
        educationLevelSpinner.setOnClickListener(this);
        countrySpinner.setOnClickListener(this);
        careerLevelSpinner.setOnClickListener(this);
        majorSpinner.setOnClickListener(this);
        relativeLayout23.setOnClickListener(this);
        mostRecentRl.setOnClickListener(this);
        companyRl.setOnClickListener(this);
        // The spinner stays up until getLookUp's response or failure arrives.
        showProgressBar(true);
        // toTv starts as the localized "present" text. Step 2 treats that value as untouched and
        // sends it to the server as "-1".
        toTv.setText(getApplicationContext().getResources().getString(R.string.present));
        getLookUp();

        // a layout wider than tall means the keyboard is open
        activitylayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> {
                    // For example, 1080 wide by 900 tall gives 1.2, above 1, so the image and skip
                    // button are hidden. 1080 by 1800 gives 0.6 and shows them.
                    int layoutHeight = activitylayout.getHeight();
                    // Multiplying by 1.0 forces floating-point division. With a height of 0 and a
                    // positive width the result is Infinity, which is above 1, so the views are
                    // hidden.
                    double result = (activitylayout.getWidth() * 1.0) / layoutHeight;
                    if (result > 1) {
                        Log.e("keyboarddddvisible", "no");
                        imageView2.setVisibility(View.GONE);
                        btn_skip.setVisibility(View.GONE);

                    } else {
                        Log.e("keyboarddddvisible", "yes");
                        imageView2.setVisibility(View.VISIBLE);
                        // The skip button is offered only on steps 1 and 2, matching
                        // showSetpView0.
                        btn_skip.setVisibility(pos == 1 || pos == 2 ? View.VISIBLE : View.GONE);

                    }

                });
    }

    /**
     * Asks the input method to show the keyboard only if the view actually took focus. If
     * requestFocus fails, nothing is shown.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Rebuilds the four StepBean states for the given step, hides the previous panel and shows the
     * current one. State 1 gets the completed icon, 0 the attention icon for the current step, and
     * -1 the default icon. For example, pos 2 gives 1, 1, 0, -1. No case handles 4, so the success
     * panel is shown elsewhere.
     */
    private void showSetpView0(int pos) {
        switch (pos) {
            case 0:// step 0
                stepsBeanList.clear();
                StepBean setpBean0 = new StepBean("", 0);
                StepBean setpBean1 = new StepBean("", -1);
                StepBean setpBean2 = new StepBean("", -1);
                StepBean setpBean3 = new StepBean("", -1);
                stepsBeanList.add(setpBean0);
                stepsBeanList.add(setpBean1);
                stepsBeanList.add(setpBean2);
                stepsBeanList.add(setpBean3);

                btn_skip.setVisibility(View.GONE);
                stepOne.setVisibility(View.VISIBLE);
                break;
            case 1://step1
                stepsBeanList.clear();
                StepBean setpBean01 = new StepBean("", 1);
                StepBean setpBean11 = new StepBean("", 0);
                StepBean setpBean21 = new StepBean("", -1);
                StepBean setpBean31 = new StepBean("", -1);
                stepsBeanList.add(setpBean01);
                stepsBeanList.add(setpBean11);
                stepsBeanList.add(setpBean21);
                stepsBeanList.add(setpBean31);
                stepOne.setVisibility(View.GONE);
                stepTwo.setVisibility(View.VISIBLE);
                btn_skip.setVisibility(View.VISIBLE);
                break;
            case 2:// step 2
                stepsBeanList.clear();
                StepBean setpBean02 = new StepBean("", 1);
                StepBean setpBean12 = new StepBean("", 1);
                StepBean setpBean22 = new StepBean("", 0);
                StepBean setpBean32 = new StepBean("", -1);
                stepsBeanList.add(setpBean02);
                stepsBeanList.add(setpBean12);
                stepsBeanList.add(setpBean22);
                stepsBeanList.add(setpBean32);
                stepTwo.setVisibility(View.GONE);
                stepThree.setVisibility(View.VISIBLE);
                btn_skip.setVisibility(View.VISIBLE);
                break;
            case 3:
                stepsBeanList.clear();
                StepBean setpBean33 = new StepBean("", 1);
                StepBean setpBean23 = new StepBean("", 1);
                StepBean setpBean13 = new StepBean("", 1);
                StepBean setpBean03 = new StepBean("", 0);
                stepsBeanList.add(setpBean33);
                stepsBeanList.add(setpBean23);
                stepsBeanList.add(setpBean13);
                stepsBeanList.add(setpBean03);
                stepThree.setVisibility(View.GONE);
                stepFour.setVisibility(View.VISIBLE);
                btn_skip.setVisibility(View.GONE);
                break;
        }
        // Re-applies the list, colours and icons on every call, so the indicator always matches
        // the new stepsBeanList. Callers then invalidate setpview to redraw it.
        setpview.setStepViewTexts(stepsBeanList)
                .setTextSize(2)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getApplicationContext(), R.color.uncompleted_text_color))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_step_completed))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_step_circle_empty))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_icon));

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Dropdown rows open a picker dialog tagged with CODE_RESULT. Text
        // rows focus their field and show the keyboard. Save and skip act on the current pos.
        switch (view.getId()) {
            case R.id.profilePic:

                // Photo selection needs the camera permission first, then the storage permission,
                // and only then shows DialogChoosePickup. Below Android M a missing permission
                // leads to no request and no dialog. Request results return to
                // onRequestPermissionsResult, which repeats this chain.
                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkGalleryPermission()) {
                        DialogChoosePickup dialogChoosePickup = new DialogChoosePickup();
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
            case R.id.genderSpinner:
                // If the lookups have not loaded, lstGender is null and the dialog receives a null
                // array. CODE_RESULT 8 routes the pick to GenderID and genderTv.
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstGender);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_gender));
                dialog_spinner = new Dialog_spinner_forActivity();
                dialog_spinner.setArguments(bundle);
                CODE_RESULT = 8;
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");

                break;
            case R.id.marital_statusSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstMaritalStatus);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_maritalStatus));
                dialog_spinner = new Dialog_spinner_forActivity();
                dialog_spinner.setArguments(bundle);
                // 07 is an octal literal with value 7, which matches case 7 (marital status) in
                // onBackREsult. 03, 04 and 01 below likewise equal 3, 4 and 1.
                CODE_RESULT = 07;
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");

                break;
            case R.id.citizenShipSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstNationalities);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_citizenship));
                // Only the nationality and country dialogs get the "search" flag set to true.
                bundle.putBoolean("search", true);
                dialog_spinner = new Dialog_spinner_forActivity();
                dialog_spinner.setArguments(bundle);
                CODE_RESULT = 03;
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");


                break;
            case R.id.educationLevelSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstEducationLevel);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_educationLevel));
                dialog_spinner = new Dialog_spinner_forActivity();
                dialog_spinner.setArguments(bundle);
                CODE_RESULT = 04;
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");
                break;
            case R.id.countrySpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstCountries);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_country));
                bundle.putBoolean("search", true);
                dialog_spinner = new Dialog_spinner_forActivity();
                CODE_RESULT = 01;
                dialog_spinner.setArguments(bundle);
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");


                break;
            case R.id.btn_addVideo:

                // Recording needs both the camera and microphone permissions. RecordActivity
                // returns under request code 1000, where videoPath and the thumbnail are set.
                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkMicPermission()) {
                        startActivityForResult(new Intent(getApplicationContext(), RecordActivity.class), 1000);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_USE_MIC);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_USE_CAMERA);
                    }
                }

                break;
            case R.id.btn_save:
                // Step 0: without a photo, it simulates a tap on the avatar to start the
                // permission and photo flow, and shows a reminder. Otherwise it submits.
                if (pos == 0) {
                    if (imageFile == null) {
                        profilePic.performClick();
                        showMsg(getApplicationContext().getResources().getString(R.string.pleaseAddImage));

                    } else {
                        // Converts IDs to strings for the multipart form, with -1 becoming empty.
                        // For example, GenderID 2 becomes "2" and an unchosen nationality becomes
                        // "".
                        String gender = GenderID + "";
                        String nationality = NationalityID + "";
                        String maritalStatus = MaritalStatusID + "";

                        if (GenderID == -1) {
                            gender = "";
                        }
                        if (NationalityID == -1) {
                            nationality = "";
                        }
                        if (MaritalStatusID == -1) {
                            maritalStatus = "";
                        }
                        sendToServerPersonalInfo(gender, nationality, maritalStatus);
                    }
                } else if (pos == 1) {
                    // Step 1 is skipped without a request only when all four inputs are untouched.
                    // If any one is filled, all four are sent, with unchosen IDs still -1.
                    if (CountryID == -1 &&
                            DegreeID == -1
                            && getTextFromEdt(instituteNameEdt).equals("")
                            && getTextFromEdt(majorEdt).equals("")) {
                        pos++;
                        showSetpView0(pos);
                        setpview.invalidate();

                    } else {
                        // The access token comes from the static Constance.AccessToken, set
                        // elsewhere before this screen runs.
                        CompleteSignUp_education_model completeSignUp_educationModel = new CompleteSignUp_education_model();
                        completeSignUp_educationModel.setAccessToken(Constance.AccessToken);
                        completeSignUp_educationModel.setCountryID(CountryID);
                        completeSignUp_educationModel.setDegreeID(DegreeID);
                        completeSignUp_educationModel.setInstituteName(getTextFromEdt(instituteNameEdt));
                        completeSignUp_educationModel.setMajor(getTextFromEdt(majorEdt));
                        sendToServerEducation(completeSignUp_educationModel);
                    }
                } else if (pos == 2) {
                    // Step 2 counts as untouched when company and job title are empty, no
                    // from-year is shown and the to-year still reads "present". Then it advances
                    // without a request.
                    if (getTextFromEdt(companyEdt).equals("") &&
                            getTextFromEdt(mostRecentEdt).equals("") &&
                            fromTv.getText().equals("") &&
                            toTv.getText().toString().equals(getApplicationContext().getResources().getString(R.string.present))) {
                        pos++;
                        showSetpView0(pos);
                        setpview.invalidate();
                    } else {
                        CompleteSignUp_workExperience_model completeSignUp_workExperienceModel = new CompleteSignUp_workExperience_model();
                        completeSignUp_workExperienceModel.setAccessToken(Constance.AccessToken);
                        completeSignUp_workExperienceModel.setCompanyName(getTextFromEdt(companyEdt));
                        // The work experience country is always sent as the string "-1". No
                        // country is collected on this step.
                        completeSignUp_workExperienceModel.setCountryID("-1");
                        completeSignUp_workExperienceModel.setJobTitle(getTextFromEdt(mostRecentEdt));
                        completeSignUp_workExperienceModel.setFromYear(fromTv.getText().toString());
                        // "present" is sent as "-1". Any picked year, for example "2019", is sent
                        // as its text.
                        if (toTv.getText().toString().equals(getApplicationContext().getResources().getString(R.string.present))) {
                            completeSignUp_workExperienceModel.setToYear("-1");
                        } else {
                            completeSignUp_workExperienceModel.setToYear(toTv.getText().toString());
                        }

                        sendToServerWorkExperience(completeSignUp_workExperienceModel);
                    }
                } else if (pos == 3) {
                    // Step 3 demands a video. Otherwise it shows the percentage bar, which
                    // ProgressRequestBody then drives through onProgressUpdate.
                    if (videoPath == null) {
                        try {
                            btnAddVideo.performClick();
                            showMsg(getApplicationContext().getResources().getString(R.string.pleaseAddVideo));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        showProgressBarPercentage(true);
                        sendToServerVideo();
                    }
                }

                break;
            case R.id.btn_skip:
                // On steps 3 and 0, skip behaves like save: it enforces the required video or
                // photo, then performs a click on btnSave.
                if (pos == 3) {
                    if (videoPath == null) {
                        btnAddVideo.performClick();
                        showMsg(getApplicationContext().getResources().getString(R.string.pleaseAddVideo));
                        return;
                    } else {
                        btnSave.performClick();
                        return;
                    }

                }
                if (pos == 0) {
                    if (imageFile == null) {
                        profilePic.performClick();
                        showMsg(getApplicationContext().getResources().getString(R.string.pleaseAddImage));
                        return;
                    } else {
                        btnSave.performClick();
                        return;
                    }

                }


                // Steps 0 and 3 return above: their save moves on once its upload succeeds. On
                // steps 1 and 2 this moves on without sending anything.
                pos++;
                // pos 4 is reached only by skipping from step 3, which returns earlier, so
                // normally this branch only redraws steps 2 and 3.
                if (pos == 4) {
                    successRl.setVisibility(View.VISIBLE);
                } else {
                    showSetpView0(pos);
                    setpview.invalidate();
                }
                break;
            case R.id.btn_ok:
                // Logs in again using the login model kept in preferences, which gives a fresh
                // access token before the main screen opens.
                connect(MyApplication.preferances.getUserData());
                break;
            case R.id.toSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstYearsTo);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_to));
                dialog_spinner = new Dialog_spinner_forActivity();
                dialog_spinner.setArguments(bundle);
                CODE_RESULT = 15;
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");
                break;
            case R.id.majorSpinner:
                // Tapping the row around the major field moves focus into it and asks for the
                // keyboard. The institute, job title and company rows below do the same for their
                // fields.
                majorEdt.requestFocus();
                imm.showSoftInput(majorEdt, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.fromSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstYears);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_from));
                dialog_spinner = new Dialog_spinner_forActivity();
                CODE_RESULT = 14;
                dialog_spinner.setArguments(bundle);
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");
                break;
            case R.id.careerLevelSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<LookUp_model>) lstCareerLevel);
                bundle.putString("title", getApplicationContext().getResources().getString(R.string.select_career));
                CODE_RESULT = 9;
                dialog_spinner = new Dialog_spinner_forActivity();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.show(getSupportFragmentManager(), "spinnerDialog");
                break;

            case R.id.relativeLayout23:

                instituteNameEdt.requestFocus();
                imm.showSoftInput(instituteNameEdt, InputMethodManager.SHOW_IMPLICIT);
                break;

            case R.id.mostRecentRl:

                mostRecentEdt.requestFocus();

                imm.showSoftInput(mostRecentEdt, InputMethodManager.SHOW_IMPLICIT);

                break;

            case R.id.companyRl:
                companyEdt.requestFocus();

                imm.showSoftInput(companyEdt, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }

    /**
     * Posts the login model as JSON. The reply is a JSON array: element 0 is the ACK, and element
     * 1 holds AccessToken, ApplicantImage and NotificationsCount. On success it saves the model,
     * updates the static Constance fields, sets NEW_IMAGE, opens ApplicantMainActivity and
     * finishes. A failed ACK shows its message.
     */
    void connect(Login_model _model) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);

        Gson gson = new Gson();
        String jsonObject = gson.toJson(_model);

        try {
            Call<ResponseBody> call = apiService.request("api/Account/Login", RequestBody.create
                    (MediaType.parse("application/json; charset=utf-8"), (jsonObject)));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A reply without a body makes body() return null. The resulting exception
                        // is caught below and shown as a connection error.
                        JSONArray arr = new JSONArray(response.body().string().toString());
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            MyApplication.preferances.setUserData(_model);
                            Constance.AccessToken = arr.getJSONObject(1).getString("AccessToken");

                            Constance.ApplicantImage = arr.getJSONObject(1).getString("ApplicantImage");
                            Constance.NotificationsCount = arr.getJSONObject(1).getInt("NotificationsCount");

                            Constance.NEW_IMAGE = true;
                            startActivity(new Intent(getApplicationContext(), ApplicantMainActivity.class));
                            finish();
                        } else {
                            showDialog(ack.getMessage());
                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
                        // Runs after both outcomes, so the spinner is hidden even when the ACK
                        // parse fails.
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false);
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Back first closes any inline dropdown panel that is open. Only when none is visible does it
     * reset pos, open the splash screen and finish.
     */
    @Override
    public void onBackPressed() {
        if (genderSpinnerRecyclerViewRl.getVisibility() == View.VISIBLE
                || cizinshipSpinnerRecyclerViewRl.getVisibility() == View.VISIBLE
                || maritalStatusSpinnerRecyclerViewRl.getVisibility() == View.VISIBLE
                || educationLevelSpinnerRecyclerViewRl.getVisibility() == View.VISIBLE
                || countryRecyclerViewRl.getVisibility() == View.VISIBLE
                || careerLevelRl.getVisibility() == View.VISIBLE
                || fromRecyclerViewRl.getVisibility() == View.VISIBLE
                || toRecyclerViewRl.getVisibility() == View.VISIBLE) {

            genderSpinnerRecyclerViewRl.setVisibility(View.GONE);
            cizinshipSpinnerRecyclerViewRl.setVisibility(View.GONE);
            maritalStatusSpinnerRecyclerViewRl.setVisibility(View.GONE);
            educationLevelSpinnerRecyclerViewRl.setVisibility(View.GONE);
            countryRecyclerViewRl.setVisibility(View.GONE);
            careerLevelRl.setVisibility(View.GONE);
            fromRecyclerViewRl.setVisibility(View.GONE);
            toRecyclerViewRl.setVisibility(View.GONE);

        } else {

            // Clears the step indicator's child views before leaving, then reopens the splash
            // screen.
            setpview.removeAllViews();
            pos = 0;
            startActivity(new Intent(getApplicationContext(), Splash_Screen.class));
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Opens the system picker for external images. The result comes back under GALLERY, where the
     * image is compressed into the avatar and imageFile is set.
     */
    public void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, GALLERY);
    }

    /**
     * Checks the camera permission again. If granted, it inserts an empty MediaStore image row
     * titled with the current millis plus ".jpg" and passes that URI as EXTRA_OUTPUT, so the
     * camera writes the full-size photo there. The result returns under request code 1.
     */
    private void takePhotoFromCamera() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1400);
        } else {
            String fileName = System.currentTimeMillis() + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            picUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            startActivityForResult(takePictureIntent, 1);
        }
    }

    /**
     * Handles several request codes in one pass: 1002 (preview closed), 1000 (recording), GALLERY,
     * 1 (camera) and 8. The cancelled-result block runs for any request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing the preview with RESULT_CANCELED opens the recorder again. The
        // RESULT_CANCELED block further down then clears videoPath and resets the button, so the
        // new recording replaces the old one.
        if (requestCode == 1002 && resultCode == Activity.RESULT_CANCELED) {
            startActivityForResult(new Intent(getApplicationContext(), RecordActivity.class), 1000);
        }
        // Stores the new video URI, then tags the button 1. The replacement listener previews the
        // video while the tag is 1 and records again when it is 0, which the cancel block sets.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            videoPath = null;
            videoPath = data.getData();

            btnAddVideo.setTag(1);
            btnAddVideo.setOnClickListener(view -> {
                if (btnAddVideo.getTag().equals(0)) {
                    startActivityForResult(new Intent(getApplicationContext(), RecordActivity.class), 1000);

                } else {
                    Intent previewIntent = new Intent(getApplicationContext(), PreviewVideo_Activity.class);
                    previewIntent.setData(videoPath);
                    previewIntent.putExtra("class", 1);
                    startActivityForResult(previewIntent, 1002);
                }

            });


            try {

                // The thumbnail is built from a file path resolved by ImageFilePath. Throwable is
                // caught, so a thumbnail failure still leaves videoPath set and only skips the
                // preview image.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(ImageFilePath.getPath(getApplicationContext(), videoPath),
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                if (btnAddVideo.getTag().equals(1)) {
                    thumbImage.setImageBitmap(bitmap);
                    thumbImageRl.setVisibility(View.VISIBLE);
                    thumbImage.invalidate();
                    thumbImageRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent previewIntent = new Intent(getApplicationContext(), PreviewVideo_Activity.class);
                            previewIntent.setData(videoPath);
                            previewIntent.putExtra("class", 1);
                            startActivityForResult(previewIntent, 1002);
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }

        // Applies to a cancelled result from any request, including the photo picker or camera. It
        // clears videoPath and restores the add-video icon with tag 0.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.e("res", "Here");
            videoPath = null;
            btnAddVideo.setTag(0);
            btnAddVideo.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_add));
        }

        // Gallery result: the image is compressed into profilePic, then its real file path becomes
        // imageFile. If either step throws, a "Failed!" toast appears and imageFile keeps its
        // previous value.
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    ImageUtils.compressInputImage(data, this, profilePic);
                    imageFile = new File(UtilClass.getRealPathFromURI(data.getData(), CompleteSignUpActivity.this));
                    print_info(imageFile.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CompleteSignUpActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                imageFile = new File(UtilClass.getRealPathFromURI(picUri, this));

                print_info("Image Path : " + imageFile.getPath());
                profilePic.setImageBitmap(UtilClass.decodeUri(picUri, this));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    print_error("" + e2);
                }
            }
        }

        // Request code 8 shows whatever text UtilClass extracts from the returned intent.
        if (requestCode == 8) {
            showMsg(UtilClass.getTextFromIntent(data));
        }

    }

    /**
     * Loads every dropdown list in one request, in the language kept in preferences, and wires the
     * inline adapters. Until it succeeds the lst fields are null and the two filter lists are
     * empty. The spinner shown by init is hidden in finally, or in onFailure.
     */
    void getLookUp() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            Call<ResponseBody> call = apiService.getRequest("api/General/GetApplicationLookups",
                    MyApplication.preferances.getLanguage());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String jsonObject = response.body().string();
                        JSONArray arr = new JSONArray(jsonObject);

                        Gson gson = new Gson();
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        print_info(jsonObject);

                        if (ack.isSuccess()) {
                            Type lookUpModelType = new TypeToken<ArrayList<LookUp_model>>() {
                            }.getType();
                            // Every list is read from the object at array index 1, keyed by name.
                            // A missing key throws, lands in the catch, and shows the connection
                            // error dialog.
                            lstGender = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstGender").toString(), lookUpModelType);
                            lstNationalities = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstNationalities").toString(), lookUpModelType);
                            // Seeds the filter list with the full set so the nationality list
                            // starts unfiltered. lstCountriesFilter is seeded the same way below.
                            lstNationalitiesFilter.addAll(lstNationalities);
                            lstMaritalStatus = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstMaritalStatus").toString(), lookUpModelType);
                            lstCountries = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstCountries").toString(), lookUpModelType);
                            lstCountriesFilter.addAll(lstCountries);
                            lstEducationLevel = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstEducationLevel").toString(), lookUpModelType);

                            lstCompetencies = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstCompetencies").toString(), lookUpModelType);
                            lstCompetenciesLevels = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstCompetenciesLevels").toString(), lookUpModelType);
                            lstYears = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstYears").toString(), lookUpModelType);
                            // Parsed again as a separate list rather than shared with lstYears, so
                            // adding the "present" entry with value -1 leaves lstYears unchanged.
                            lstYearsTo = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstYears").toString(), lookUpModelType);
                            lstYearsTo.add(new LookUp_model(-1, getApplicationContext().getResources().getString(R.string.present)));
                            lstJobRole = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstJobRole").toString(), lookUpModelType);
                            lstJobType = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstJobType").toString(), lookUpModelType);
                            lstCareerLevel = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstCareerLevel").toString(), lookUpModelType);
                            lstLanguages = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstLanguages").toString(), lookUpModelType);
                            lstLanguagesLevel = gson.fromJson(arr.getJSONObject(1).getJSONArray("lstLanguagesLevel").toString(), lookUpModelType);

                            // Each inline adapter's click lambda stores the chosen value, strips
                            // line breaks from the label, shows it, resets the arrow rotation and
                            // hides the panel.
                            DropDownListAdapter gender_adapter = new DropDownListAdapter(CompleteSignUpActivity.this, lstGender, position -> {
                                GenderID = lstGender.get(position).getValue();
                                String value = lstGender.get(position).getText().replace("\n", "").replace("\r", "");

                                genderTv.setText("" + value);
                                icArrow11.setRotation(0);
                                genderSpinnerRecyclerViewRl.setVisibility(View.GONE);
                            });

                            genderRecyclerView.setAdapter(gender_adapter);

                            // Bound to the filter list, so the click position indexes the filtered
                            // entries. For example, position 0 after typing a filter is the first
                            // match, not the first nationality.
                            adapterNat = new DropDownListAdapter(CompleteSignUpActivity.this, lstNationalitiesFilter, position -> {
                                hideKeyboard();
                                citizenShipSearchEdt.clearFocus();
                                NationalityID = lstNationalitiesFilter.get(position).getValue();
                                String value = lstNationalitiesFilter.get(position).getText().replace("\n", "").replace("\r", "");

                                cizinshipTv.setText("" + value);
                                cizinshipSpinnerRecyclerViewRl.setVisibility(View.GONE);

                                icArrow12.setRotation(0);
                            });

                            cizinshipRecyclerView.setAdapter(adapterNat);
                            adapterNat.notifyDataSetChanged();

                            DropDownListAdapter status_adapter = new DropDownListAdapter(CompleteSignUpActivity.this, lstMaritalStatus, position -> {
                                MaritalStatusID = lstMaritalStatus.get(position).getValue();
                                String value = lstMaritalStatus.get(position).getText().replace("\n", "").replace("\r", "");

                                maritalStatusTv.setText("" + value);
                                maritalStatusSpinnerRecyclerViewRl.setVisibility(View.GONE);
                                icArrow13.setRotation(0);
                            });

                            maritalStatusRecyclerView.setAdapter(status_adapter);

                            DropDownListAdapter level_adapter = new DropDownListAdapter(CompleteSignUpActivity.this, lstEducationLevel, position -> {
                                DegreeID = lstEducationLevel.get(position).getValue();
                                String value = lstEducationLevel.get(position).getText().replace("\n", "").replace("\r", "");

                                educationTv.setText("" + value);
                                educationLevelSpinnerRecyclerViewRl.setVisibility(View.GONE);
                                icArrow21.setRotation(0);
                            });

                            educationLevelRecyclerView.setAdapter(level_adapter);

                            adapterCountry = new DropDownListAdapter(CompleteSignUpActivity.this, lstCountriesFilter, position -> {
                                CountryID = lstCountriesFilter.get(position).getValue();
                                String value = lstCountriesFilter.get(position).getText().replace("\n", "").replace("\r", "");

                                countryTv.setText("" + value);
                                countryRecyclerViewRl.setVisibility(View.GONE);
                                icArrow23.setRotation(0);
                                hideKeyboard();
                            });

                            countryRecyclerView.setAdapter(adapterCountry);

                            // The year pickers keep the year's text, not its numeric value,
                            // because the server receives years as strings.
                            DropDownListAdapter fromYear_adapter = new DropDownListAdapter(CompleteSignUpActivity.this, lstYears, position -> {
                                FromYear = lstYears.get(position).getText();
                                String value = lstYears.get(position).getText().replace("\n", "").replace("\r", "");
                                fromTv.setText("" + value);
                                fromRecyclerViewRl.setVisibility(View.GONE);
                            });

                            fromRecyclerView.setAdapter(fromYear_adapter);

                            DropDownListAdapter toYear_adapter = new DropDownListAdapter(CompleteSignUpActivity.this, lstYears, position -> {
                                ToYear = lstYears.get(position).getText();
                                String value = lstYears.get(position).getText().replace("\n", "").replace("\r", "");

                                toTv.setText("" + value);
                                toRecyclerViewRl.setVisibility(View.GONE);
                            });

                            toRecyclerView.setAdapter(toYear_adapter);

                            DropDownListAdapter careerLevel_adapter = new DropDownListAdapter(CompleteSignUpActivity.this, lstCareerLevel, position -> {
                                CareerLevel = lstCareerLevel.get(position).getText();
                                String value = lstCareerLevel.get(position).getText().replace("\n", "").replace("\r", "");

                                careerLevelTv.setText("" + value);
                                careerLevelRl.setVisibility(View.GONE);
                            });

                            careerRecyclerView.setAdapter(careerLevel_adapter);


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    showProgressBar(false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the photo as the multipart part "file" plus gender, nationality, marital status and
     * token as text parts. On success it starts ConvertImageToBase64, which advances the step. The
     * finally block hides the spinner even while that task is still running.
     */
    void sendToServerPersonalInfo(String gender, String nationality, String maritalStatus) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        try {

            MultipartBody.Part image;
            RequestBody requestBody;
            if (imageFile != null) {
                // The caller only gets here with a non-null imageFile. The null branch sends no
                // image part.
                requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                image = MultipartBody.Part.createFormData("file", imageFile.getName(), requestBody);
            } else {
                image = null;
            }

            RequestBody gendere = RequestBody.create(MediaType.parse("text/plain"), gender);
            RequestBody nationalitye = RequestBody.create(MediaType.parse("text/plain"), nationality);
            RequestBody maritalStatuse = RequestBody.create(MediaType.parse("text/plain"), maritalStatus);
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
                        Gson gson = new Gson();
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // pos is not advanced here. ConvertImageToBase64.onPostExecute
                            // advances it after the avatar is cached.
                            new ConvertImageToBase64().execute();
                        } else {
                            showDialog(ack.getMessage());
                            showProgressBar(false);
                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    showProgressBar(false);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Takes the avatar's bitmap off the UI thread, then on the UI thread stores it Base64-encoded
     * in preferences as the personal image and moves to the next step. The cast assumes profilePic
     * currently holds a BitmapDrawable.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConvertImageToBase64 extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        @Override
        protected Void doInBackground(Void... params) {
            bitmap = ((BitmapDrawable) profilePic.getDrawable()).getBitmap();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MyApplication.preferances.setPersonalImage(ImageUtils.encodeTobase64(bitmap));
            pos++;
            showSetpView0(pos);
            setpview.invalidate();
            showProgressBar(false);
        }
    }


    /**
     * Posts the education model as JSON. A successful ACK advances pos and redraws the indicator.
     * A failed ACK shows the server's message and stays on step 1.
     */
    void sendToServerEducation(CompleteSignUp_education_model completeSignUp_educationModel) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        Gson gson = new Gson();
        String jsonObject = gson.toJson(completeSignUp_educationModel);
        print_info(jsonObject);
        try {
            Call<ResponseBody> call = apiService.request("api/Account/ApplicantSignupEducation", RequestBody.create
                    (MediaType.parse("application/json; charset=utf-8"), jsonObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resultValue = response.body().string();
                        JSONArray arr = new JSONArray(resultValue);
                        print_info(resultValue);
                        Gson gson = new Gson();
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            pos++;
                            showSetpView0(pos);
                            setpview.invalidate();
                            showProgressBar(false);
                        } else {
                            showDialog(ack.getMessage());
                            showProgressBar(false);
                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    showProgressBar(false);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Same request-and-advance flow as education, but for work experience. The JSON body here is
     * labelled text/plain.
     */
    void sendToServerWorkExperience(CompleteSignUp_workExperience_model completeSignUp_workExperienceModel) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true);
        Gson gson = new Gson();
        String jsonObject = gson.toJson(completeSignUp_workExperienceModel);
        print_info(jsonObject);
        try {
            Call<ResponseBody> call = apiService.request("api/Account/ApplicantSignupWorkExperience", RequestBody.create
                    (MediaType.parse("text/plain"), jsonObject));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resultValue = response.body().string();
                        JSONArray arr = new JSONArray(resultValue);
                        print_info(resultValue);
                        Gson gson = new Gson();
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            pos++;
                            showSetpView0(pos);
                            setpview.invalidate();
                            showProgressBar(false);
                        } else {
                            showDialog(ack.getMessage());
                            showProgressBar(false);
                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
                        showProgressBar(false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    showProgressBar(false);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Uploads the recorded file as the multipart part "video" with the token. ProgressRequestBody
     * reports progress back through onProgressUpdate and onFinish. Success shows the success panel
     * without changing pos. The panel's OK button continues through connect.
     */
    void sendToServerVideo() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);

        try {
            // Builds the File from the URI's path component alone.
            File file = new File(videoPath.getPath());

            ProgressRequestBody fileBody = new ProgressRequestBody(file, CompleteSignUpActivity.this);
            MultipartBody.Part video = MultipartBody.Part.createFormData("video", file.getName(), fileBody);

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
                        Gson gson = new Gson();
                        ACK ack = gson.fromJson(arr.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            successRl.setVisibility(View.VISIBLE);
                            try {
                                // Closes the earlier ChooseActivity through its static helper. A
                                // failure there is printed and does not block the success panel.
                                ChooseActivity.FinishAct();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            showDialog(ack.getMessage());
                        }

                    } catch (Exception e) {
                        print_error("" + e);
                        showDialog(getApplicationContext().getResources().getString(R.string.connectionError));
                    } finally {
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

    /**
     * Called by ProgressRequestBody as the video is written. The value goes straight into the
     * percentage bar.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressBarPercantage.setProgress(percentage);
    }

    /**
     * Sets the bar to 100 when ProgressRequestBody reports that writing has finished.
     */
    @Override
    public void onFinish() {
        progressBarPercantage.setProgress(100);
    }

    /**
     * Receives the choice from DialogChoosePickup: type 1 opens the camera, and any other value
     * opens the gallery.
     */
    @Override
    public void onComplete(int type) {
        if (type == 1) // camera
        {
            takePhotoFromCamera();
        } else {
            choosePhotoFromGallery();
        }
    }

    @Override
    public void onError() {

    }

    /**
     * Ignores grantResults and re-checks through CheckPermission. It re-runs the same chain as the
     * button that asked, so a grant moves on to the next needed permission or opens the photo
     * dialog or recorder.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_USE_CAMERA:

                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkGalleryPermission()) {
                        DialogChoosePickup dialogChoosePickup = new DialogChoosePickup();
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


            case MY_PERMISSIONS_REQUEST_USE_GALLERY:
                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkGalleryPermission()) {
                        DialogChoosePickup dialogChoosePickup = new DialogChoosePickup();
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


            case MY_PERMISSIONS_REQUEST_USE_MIC:


                if (checkPermission.checkCameraPermission()) {
                    if (checkPermission.checkMicPermission()) {
                        startActivityForResult(new Intent(getApplicationContext(), RecordActivity.class), 1000);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_USE_MIC);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_USE_CAMERA);
                    }
                }

                break;
        }
    }


    /**
     * Rebuilds lstNationalitiesFilter from the full list. Empty text restores every entry.
     * Otherwise it keeps entries whose lower-cased text contains the query, for example "an" keeps
     * both "Jordanian" and "Canadian". The list watcher passes the query already lower-cased.
     */
    public void filter(String text) throws Exception {
        lstNationalitiesFilter.clear();

        text.toLowerCase();

        if (text.isEmpty()) {
            lstNationalitiesFilter.addAll(lstNationalities);
        } else {
            for (int i = 0; i <= lstNationalities.size() - 1; i++) {

                if (lstNationalities.get(i).getText().toLowerCase().contains(text)) {
                    lstNationalitiesFilter.add(lstNationalities.get(i));
                }
            }
        }
        adapterNat.notifyDataSetChanged();
    }

    /**
     * Same substring filtering for countries into lstCountriesFilter, followed by refreshing
     * adapterCountry.
     */
    public void filterCountry(String text) throws Exception {
        lstCountriesFilter.clear();

        text.toLowerCase();
        if (text.isEmpty()) {
            lstCountriesFilter.addAll(lstCountries);
        } else {
            for (int i = 0; i <= lstCountries.size() - 1; i++) {
                if (lstCountries.get(i).getText().toLowerCase().contains(text)) {
                    lstCountriesFilter.add(lstCountries.get(i));
                }
            }
        }
        adapterCountry.notifyDataSetChanged();
    }

    /**
     * Routes the dialog's pick by the CODE_RESULT set when the dialog was opened. For example,
     * CODE_RESULT 15 writes the text into ToYear and toTv. Codes with no case leave every field
     * unchanged.
     */
    @Override
    public void onBackREsult(int id, String message) {
        switch (CODE_RESULT){
            case 1:
                CountryID=id;
                countryTv.setText(message);
                break;
            case 3:
                NationalityID=id;
                cizinshipTv.setText(message);
                break;
            case 4:
                DegreeID=id;
                educationTv.setText(message);
                break;
            case 7:
                MaritalStatusID=id;
                maritalStatusTv.setText(message);
                break;
            case 8:
                genderTv.setText(message);
                GenderID=id;
                break;
            case 9:
                CareerLevel=message;
                careerLevelTv.setText(message);
                break;
            case 14:
                FromYear=message;
                fromTv.setText(message);
                break;
            case 15:
                ToYear=message;
                toTv.setText(message);
                break;
        }
    }

}
