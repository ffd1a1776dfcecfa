/*
 * Shows one applicant's full profile to a company user as five collapsible sections (personal
 * info, competencies, education, work experience and languages) plus a personal-video area. The
 * applicant ID arrives as the "ID" argument and is copied into the static USER_ID. onCreateView
 * then calls init, which binds the widgets into mostly static fields, attaches layout managers and
 * click listeners, and finally calls the static getProfile. getProfile sends USER_ID and the
 * language flag to the company profile endpoint and, on a successful reply, fills the text views
 * and builds one adapter per list. Header clicks toggle a section, rotate its arrow, then recolor
 * the header from that rotation, while the video path passes from getProfile to the thumbnail
 * click through Constance.ApplicantPersonalVideo.
 */
package cazador.smartcareer.fragments.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.adapter.applicant.CompetenceAdapter;
import cazador.smartcareer.adapter.applicant.EducationAdapter;
import cazador.smartcareer.adapter.applicant.LanguageAdapter;
import cazador.smartcareer.adapter.applicant.WorkExperienceAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.ApplicantProfile_model;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import cazador.smartcareer.play_record_video.RecordProfileActivity;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.DividerItemDecoration;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.UtilClass;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The widget fields are static so that the static getProfile and its asynchronous callback can
 * reach them without an instance. Each init call rebinds them to the newest view, so a reply
 * always fills the view inflated last, whichever instance sent the request.
 */
public class ApplicantProfileFragment extends BaseFragment implements View.OnClickListener {
    View view;

    private static TextView nameTv;
    private LinearLayout personalInfoLin;
    private LinearLayout competancyLin;
    private LinearLayout educatioLin;
    private LinearLayout workExperianceLin;
    private LinearLayout languagesLin;
    private ImageView arrow1;
    private ImageView arrow2;
    private ImageView arrow3;
    private ImageView arrow4;
    private ImageView arrow5;
    private RelativeLayout personalinfoRl;
    private RelativeLayout competenciesRl;
    private RelativeLayout educationRl;
    private RelativeLayout workExperianceRl;
    private RelativeLayout languagesRl;
    /**
     * Personal-info values, filled by getProfile from the reply's main info block. Citizenship,
     * country and city are written only when non-empty, so otherwise they keep whatever text they
     * already had.
     */
    private static TextView pNameTv;
    private static TextView pcGenderTv;
    private static TextView pCitizenshipTv;
    private static TextView pCounteryTv;
    private static TextView pCityTv;
    private static TextView pBodTv;
    private static TextView pMartialStatusTv;
    private static TextView pMobileTv;

    /**
     * One layout manager per list, because a RecyclerView layout manager can be attached to only
     * one RecyclerView at a time. mLayoutManager serves competencies, mLayoutManager1 education,
     * mLayoutManager2 languages and mLayoutManager3 work experience.
     */
    public static RecyclerView.LayoutManager mLayoutManager;
    public static RecyclerView.LayoutManager mLayoutManager1;
    public static RecyclerView.LayoutManager mLayoutManager2;
    public static RecyclerView.LayoutManager mLayoutManager3;
    /**
     * Context handed to the adapters and the thumbnail loader inside the static callback; init
     * sets it to the current host activity.
     */
    static Activity activity;
    /**
     * Lists from the last successful reply. Each reply replaces them whole rather than merging,
     * and each list goes straight into a new adapter.
     */
    static List<ApplicantProfile_model.LstCompetenciesBean> competencyList;
    static List<ApplicantProfile_model.LstEducationsBean> educationList;
    static List<ApplicantProfile_model.LstLanguagesBean> languageList;
    static List<ApplicantProfile_model.LstWorkExperienceBean> workExperienceList;
    private static RecyclerView competancyRecyclerView;
    private static RecyclerView educationRecyclerView;
    private static RecyclerView workExperienceRecyclerView;
    private static RecyclerView languagesRecyclerView;
    private RelativeLayout rlVideo;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * After each successful load exactly one of these two is visible: noVideo when the applicant
     * has no personal video, videoThumbnail otherwise.
     */
    private static RelativeLayout noVideo;
    public static RelativeLayout videoThumbnail;
    public static ImageView img_videoThumbnail;
    private ImageView btnEdit_language;
    /**
     * Header titles, paired by section in onClick with the icons below: textView12 with imageView6
     * for personal info, textView13 with imageView8 for competencies, textView14 with imageView10
     * for education, textView15 with imageView12 for work experience, textView16 with imageView14
     * for languages.
     */
    private static TextView textView12;
    private static TextView textView13;
    private static TextView textView14;
    private static TextView textView15;
    private static TextView textView16;
    private ImageView imageView6;
    private ImageView imageView8;
    private ImageView imageView10;
    private ImageView imageView12;
    private ImageView imageView14;
    /**
     * Wrappers of the language and competency lists, hidden when the reply carries an empty list
     * of that kind.
     */
    private static LinearLayout linearLayoutLang;
    private static LinearLayout linearLayoutComp;
    /**
     * Applicant whose profile is requested. It is static and read when the request is built, so
     * each view sets it from its own "ID" argument before loading. Without an "ID" argument it
     * keeps its earlier value, or 0 if none was ever set.
     */
    public static int USER_ID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            USER_ID = getArguments().getInt("ID");
        }
    }

    @Override
    public void onDestroyView() {
        CompanyMainActivity.ChangeBG(false);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_applicant_profile, container, false);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "My Profile Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        // Other code that reads these shared Constance values sees them cleared each time this
        // view is built.
        Constance.TEMPRORY_ID = 0;
        Constance.TEMPRORY_COMPANY_LOGO ="";
        Constance.RELOADED = false;
        // A view recreated from the back stack loads this fragment's applicant again, not the one
        // a later instance left in the shared USER_ID.
        if(getArguments()!=null) {
            USER_ID = getArguments().getInt("ID");
        }
        // Paired with ChangeBG(false) in onDestroyView(), so a recreated view sets it again.
        CompanyMainActivity.ChangeBG(true);


        // init must run after USER_ID is set above, because it ends by sending the request that
        // reads USER_ID.
        init(view);

        return view;
    }

    /**
     * Binds every widget, wires the lists and listeners, then requests the profile. The request
     * comes last so the callback finds all static widgets already bound to this view.
     */
    void init(View view) {



        nameTv = view.findViewById(R.id.nameTv);
        personalInfoLin = view.findViewById(R.id.personalInfoLin);
        personalinfoRl = view.findViewById(R.id.personalinfoRl);
        pNameTv = view.findViewById(R.id.p_nameTv);
        pBodTv = view.findViewById(R.id.p_bodTv);
        pMartialStatusTv = view.findViewById(R.id.p_martialStatusTv);
        pcGenderTv = view.findViewById(R.id.pc_genderTv);
        pCitizenshipTv = view.findViewById(R.id.p_citizenshipTv);
        pCounteryTv = view.findViewById(R.id.p_counteryTv);
        pCityTv = view.findViewById(R.id.p_cityTv);
        pMobileTv = view.findViewById(R.id.p_mobileTv);

        competancyLin = view.findViewById(R.id.competancyLin);
        competenciesRl = view.findViewById(R.id.competenciesRl);

        educatioLin = view.findViewById(R.id.educatioLin);
        educationRl = view.findViewById(R.id.educationRl);
        pCityTv = view.findViewById(R.id.p_cityTv);
        pMobileTv = view.findViewById(R.id.p_mobileTv);

        workExperianceLin = view.findViewById(R.id.workExperianceLin);
        workExperianceRl = view.findViewById(R.id.workExperianceRl);

        languagesLin = view.findViewById(R.id.languagesLin);
        languagesRl = view.findViewById(R.id.languagesRl);
        languagesRecyclerView = view.findViewById(R.id.languagesRecyclerView);

        competancyRecyclerView = view.findViewById(R.id.competancyRecyclerView);
        educationRecyclerView = view.findViewById(R.id.educationRecyclerView);
        workExperienceRecyclerView = view.findViewById(R.id.workExperienceRecyclerView);
        btnEdit_language = view.findViewById(R.id.btnEdit_language);

        noVideo = view.findViewById(R.id.noVideo);
        videoThumbnail = view.findViewById(R.id.videoThumbnail);
        img_videoThumbnail = view.findViewById(R.id.img_videoThumbnail);

        textView12 = view.findViewById(R.id.textView12);
        textView13 = view.findViewById(R.id.textView13);
        textView14 = view.findViewById(R.id.textView14);
        textView15 = view.findViewById(R.id.textView15);
        textView16 = view.findViewById(R.id.textView16);

        imageView6 = view.findViewById(R.id.imageView6);
        imageView8 = view.findViewById(R.id.imageView8);
        imageView10 = view.findViewById(R.id.imageView10);
        imageView12 = view.findViewById(R.id.imageView12);
        imageView14 = view.findViewById(R.id.imageView14);

        linearLayoutLang = view.findViewById(R.id.linearLayoutLang);
        linearLayoutComp = view.findViewById(R.id.linearLayoutComp);

        rlVideo = view.findViewById(R.id.rlVideo);
        // The rlVideo block is hidden on every build, and nothing in this class shows it again.
        rlVideo.setVisibility(View.GONE);

        activity = getActivity();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager1 = new LinearLayoutManager(getActivity());
        mLayoutManager2 = new LinearLayoutManager(getActivity());
        mLayoutManager3 = new LinearLayoutManager(getActivity());

        competancyRecyclerView.setLayoutManager(mLayoutManager);
        educationRecyclerView.setLayoutManager(mLayoutManager1);
        languagesRecyclerView.setLayoutManager(mLayoutManager2);
        workExperienceRecyclerView.setLayoutManager(mLayoutManager3);

        // Only work experience and education get the line divider between items; competencies and
        // languages are drawn without one.
        workExperienceRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.line_divider));
        educationRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.line_divider));

        arrow1 = view.findViewById(R.id.arrow1);
        arrow2 = view.findViewById(R.id.arrow2);
        arrow3 = view.findViewById(R.id.arrow3);
        arrow4 = view.findViewById(R.id.arrow4);
        arrow5 = view.findViewById(R.id.arrow5);

        // All five section headers and both video views route to onClick, which switches on the
        // clicked view's ID.
        personalInfoLin.setOnClickListener(this);
        competancyLin.setOnClickListener(this);
        workExperianceLin.setOnClickListener(this);
        educatioLin.setOnClickListener(this);
        languagesLin.setOnClickListener(this);
        btnEdit_language.setOnClickListener(this);
        noVideo.setOnClickListener(this);
        videoThumbnail.setOnClickListener(this);

        getProfile();


    }

    /**
     * Each section case keeps the same order: toggle the body, set the arrow to 180 when opening
     * or 0 when closing, then call changeColor, which reads that rotation. Calling changeColor
     * before the rotation changes would color the header for the old state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.noVideo:
                // With no video yet, a tap opens the recording screen for a result, with request
                // code 1000.
                startActivityForResult(new Intent(getActivity(), RecordProfileActivity.class), 1000);
                break;

            case R.id.videoThumbnail:
                // The file ID is read from Constance.ApplicantPersonalVideo, which getProfile
                // writes in the same branch that makes this thumbnail visible.
                Intent intent = new Intent(getActivity(), PlayStreamVideoPersonalVideo.class);
                intent.putExtra("fileID", Constance.ApplicantPersonalVideo);
                intent.putExtra("title", getActivity().getResources().getString(R.string.personalVideo));
                intent.putExtra("from", "view");
                startActivity(intent);
                break;

            case R.id.personalInfoLin:
                // Example: a collapsed body (GONE) becomes VISIBLE, the arrow turns to 180, and
                // changeColor paints the header white on the after-clicked background; a second
                // tap hides the body, resets the arrow to 0 and restores the blue look.
                if (personalinfoRl.getVisibility() == View.VISIBLE) {
                    personalinfoRl.setVisibility(View.GONE);
                    arrow1.setRotation(0f);
                } else {
                    personalinfoRl.setVisibility(View.VISIBLE);
                    arrow1.setRotation(180f);
                }
                changeColor(arrow1, textView12, imageView6, personalInfoLin);

                break;

            case R.id.competancyLin:
                if (competenciesRl.getVisibility() == View.VISIBLE) {
                    competenciesRl.setVisibility(View.GONE);
                    arrow2.setRotation(0f);
                } else {
                    competenciesRl.setVisibility(View.VISIBLE);
                    arrow2.setRotation(180f);
                }
                changeColor(arrow2, textView13, imageView8, competancyLin);
                break;

            case R.id.educatioLin:
                if (educationRl.getVisibility() == View.VISIBLE) {
                    educationRl.setVisibility(View.GONE);
                    arrow3.setRotation(0f);
                } else {
                    educationRl.setVisibility(View.VISIBLE);
                    arrow3.setRotation(180f);
                }
                changeColor(arrow3, textView14, imageView10, educatioLin);
                break;
            case R.id.languagesLin:
                if (languagesRl.getVisibility() == View.VISIBLE) {
                    languagesRl.setVisibility(View.GONE);
                    arrow5.setRotation(0f);
                } else {
                    languagesRl.setVisibility(View.VISIBLE);
                    arrow5.setRotation(180f);
                }

                changeColor(arrow5, textView16, imageView14, languagesLin);
                break;

            case R.id.workExperianceLin:
                arrow4.setRotation(180f);
                if (workExperianceRl.getVisibility() == View.VISIBLE) {
                    workExperianceRl.setVisibility(View.GONE);
                    arrow4.setRotation(0f);
                } else {
                    workExperianceRl.setVisibility(View.VISIBLE);
                    arrow4.setRotation(180f);
                }
                changeColor(arrow4, textView15, imageView12, workExperianceLin);
                break;
        }
    }
    /**
     * Public and static, so it runs without an instance. It reads USER_ID when called, so the
     * caller must set USER_ID first, and it writes results into whatever widgets init bound most
     * recently.
     */
    public static void getProfile() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        // Exceptions thrown while building or enqueuing the call are caught here and dropped
        // without logging.
        try {
            Map<String, String> params = new HashMap<>();
            // The ID is sent as text, so USER_ID 42 becomes "42".
            params.put("UserID", USER_ID + "");
            params.put("isArabic", Constance.IS_ARABIC);


            apiService.getRequest("api/Company/GetApplicantFullProfile", params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    try {
                        // Any exception while parsing the reply or filling the widgets goes to the
                        // catch below and is logged. Widgets set before the failure keep their new
                        // values.
                        try {
                            String jsonStr = null;
                            if (response.body() != null) {
                                jsonStr = response.body().string();

                            }
                            // The reply must be a JSON array: element 0 is the acknowledgement and
                            // element 1 the profile. When isSuccess is false, every widget is left
                            // unchanged.
                            JSONArray array = new JSONArray(jsonStr);
                            ACK ack = new Gson().fromJson(array.getJSONObject(0).toString(), ACK.class);
                            if (ack.isSuccess()) {
                                ApplicantProfile_model profile_model = new Gson().fromJson(array.getJSONObject(1).toString(), ApplicantProfile_model.class);
                                pNameTv.setText(profile_model.getMainInfo().getApplicantName());
                                nameTv.setText(profile_model.getMainInfo().getApplicantName());
                                pBodTv.setText(profile_model.getMainInfo().getDOB());
                                pMartialStatusTv.setText(profile_model.getMainInfo().getMartialStatus());
                                pcGenderTv.setText(profile_model.getMainInfo().getGender());

                                // Nationality, country and city have line feeds and carriage
                                // returns stripped, so "Paris\r\n" becomes "Paris". A null or
                                // empty value skips the setter.
                                if (!TextUtils.isEmpty(profile_model.getMainInfo().getNationality()))
                                    pCitizenshipTv.setText(profile_model.getMainInfo().getNationality().replace("\n","").replace("\r",""));

                                // An empty or null video path shows the record prompt. Otherwise
                                // the path is stored for the thumbnail click, and its preview is
                                // loaded into img_videoThumbnail through UtilClass.loadImageCo
                                // with the "PersonalInfo" tag.
                                if (TextUtils.isEmpty(profile_model.getMainInfo().getPersonalVideo())) {
                                    noVideo.setVisibility(View.VISIBLE);
                                    videoThumbnail.setVisibility(View.GONE);
                                }else{
                                    videoThumbnail.setVisibility(View.VISIBLE);
                                    Constance.ApplicantPersonalVideo = profile_model.getMainInfo().getPersonalVideo();
                                    UtilClass.loadImageCo(profile_model.getMainInfo().getPersonalVideo(), "PersonalInfo",activity,img_videoThumbnail);
                                    noVideo.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(profile_model.getMainInfo().getCountry()))
                                    pCounteryTv.setText(profile_model.getMainInfo().getCountry().replace("\n","").replace("\r",""));
                                if (!TextUtils.isEmpty(profile_model.getMainInfo().getCity()))
                                    pCityTv.setText(profile_model.getMainInfo().getCity().replace("\n","").replace("\r",""));
                                pMobileTv.setText(profile_model.getMainInfo().getMobile());

                                competencyList = profile_model.getLstCompetencies();
                                educationList = profile_model.getLstEducations();
                                languageList = profile_model.getLstLanguages();

                                // The profile picture goes to the host activity's static
                                // loadImage, not to a widget in this fragment.
                                CompanyMainActivity.loadImage(profile_model.getMainInfo().getApplicantImage(), "ProfilePicture");
                                // Visibility is set in both directions, so a later reply with
                                // items shows a wrapper that an earlier empty reply hid.
                                if (languageList.size() == 0)
                                    linearLayoutLang.setVisibility(View.GONE);
                                else
                                    linearLayoutLang.setVisibility(View.VISIBLE);

                                if (competencyList.size() == 0)
                                    linearLayoutComp.setVisibility(View.GONE);
                                else
                                    linearLayoutComp.setVisibility(View.VISIBLE);



                                workExperienceList = profile_model.getLstWorkExperience();

                                // Each successful reply installs new adapters, replacing the
                                // earlier ones instead of updating them.
                                competancyRecyclerView.setAdapter(new CompetenceAdapter(activity, activity, competencyList));

                                educationRecyclerView.setAdapter(new EducationAdapter(activity, educationList));

                                workExperienceRecyclerView.setAdapter(new WorkExperienceAdapter(activity, workExperienceList));

                                languagesRecyclerView.setAdapter(new LanguageAdapter(activity, languageList));

                            }
                        } catch (Exception e) {
                            Log.e("ERROR-GET_PROFILE",""+e);
                        }
                    } finally {

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network and conversion failures are only logged, and the widgets keep their
                    // previous content.
                    Log.e("ERROR-GET_PROFILE",""+t);
                }
            });
        } catch (Exception e) {

        }
    }
    /**
     * Must be called after the arrow's rotation is updated. Rotation 0, a collapsed section, gives
     * a black title, a blue tint on the arrow and icon, and the before-clicked header background.
     * Any other rotation (180 for an open section) gives white tints and the after-clicked
     * background. It calls getActivity() and getContext(), so the fragment must be attached.
     */
    void changeColor(ImageView arrowIcon,TextView title ,ImageView Icon ,LinearLayout linLayout ){
        if (arrowIcon.getRotation() == 0f) {
            title.setTextColor(getActivity().getResources().getColor(R.color.black));
            arrowIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.bluePrimaryColor));
            Icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.bluePrimaryColor));
            linLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.header_blue_before_clicked));

        } else {
            title.setTextColor(getActivity().getResources().getColor(R.color.white));
            arrowIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
            Icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
            linLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.header_blue_after_clicked));

        }
    }
}
