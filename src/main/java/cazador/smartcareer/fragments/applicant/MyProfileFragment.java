/*
 * Shows the signed-in applicant's profile as collapsible sections for personal info, competencies,
 * education, work experience and languages, plus a personal video tile, all filled from one
 * network request. onCreateView logs an analytics event, resets shared temporary values in
 * Constance, and calls init. init binds views, many of them into static fields, wires their clicks
 * to onClick, and finally starts getProfile. getProfile is static and asynchronous: its callback
 * writes into those static views and lists, so it works only after init has assigned them. onClick
 * toggles sections and uses changeColor to restyle a header from its arrow's rotation, or opens
 * edit screens and video activities.
 */
package cazador.smartcareer.fragments.applicant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import cazador.smartcareer.EditProfile.EditCompetanciesFragment;
import cazador.smartcareer.EditProfile.EditEducationFragment;
import cazador.smartcareer.EditProfile.EditLanguageFragment;
import cazador.smartcareer.EditProfile.EditWorkExperienceFragment;
import cazador.smartcareer.EditProfile.EdtPersonalInfoFragment;
import cazador.smartcareer.R;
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
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener {

    View view;
    /**
     * Each RecyclerView gets its own LinearLayoutManager, because RecyclerView rejects a layout
     * manager that is already attached to another RecyclerView.
     */
    public static RecyclerView.LayoutManager mLayoutManager, mLayoutManager1, mLayoutManager2, mLayoutManager3;

    /**
     * Static so the static getProfile callback can reach them. Each init call repoints them at the
     * views of the most recently inflated layout.
     */
    private static RecyclerView competancyRecyclerView, educationRecyclerView, languagesRecyclerView, workExperienceRecyclerView;
    public static ImageView img_videoThumbnail;
    private static LinearLayout linearLayoutLang;
    private static LinearLayout linearLayoutComp;
    /**
     * Set in init and used by the getProfile callback as the context for the adapters and for
     * loading the video thumbnail.
     */
    static Activity activity;


    /**
     * Hold the lists from the last successful profile response. Each response replaces them
     * wholesale, and they are handed straight to new adapters.
     */
    static List<ApplicantProfile_model.LstCompetenciesBean> competencyList;
    static List<ApplicantProfile_model.LstEducationsBean> educationList;
    static List<ApplicantProfile_model.LstLanguagesBean> languageList;
    static List<ApplicantProfile_model.LstWorkExperienceBean> workExperienceList;

    private RelativeLayout competenciesRl, educationRl, languagesRl, workExperianceRl, personalinfoRl;
    public static RelativeLayout videoThumbnail;
    private static RelativeLayout noVideo;


    private LinearLayout competancyLin, educatioLin, workExperianceLin, personalInfoLin, languagesLin;
    private static TextView nameTv, pNameTv, pBodTv, pMartialStatusTv, pcGenderTv, pCitizenshipTv, pCounteryTv, pCityTv, pMobileTv;

    private static TextView textView13, textView14, textView15, textView16, textView12;
    private ImageView btnEdit_competancies, btnEdit_education, btnEdit_workExp, btnEdit_personalInfo, btnEdit_language;
    private ImageView arrow1, arrow2, arrow3, arrow4,arrow5;
    private ImageView imageView6, imageView8, imageView10, imageView12,imageView14;

    private FirebaseAnalytics mFirebaseAnalytics;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Logged on every view creation, not once per fragment instance, so returning to this
        // screen counts again.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "My Profile Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        // reset the temporary values
        Constance.TEMPRORY_ID = 0;
        Constance.TEMPRORY_COMPANY_LOGO="";
        Constance.RELOADED=false;

        init(view);
        return view;
    }

    /**
     * Runs in a fixed order: find views, attach layout managers, set listeners, then request the
     * profile last. That way every static field the response callback writes to is already
     * assigned.
     */
    void init(View v) {

        nameTv = v.findViewById(R.id.nameTv);

        personalInfoLin = v.findViewById(R.id.personalInfoLin);
        personalinfoRl = v.findViewById(R.id.personalinfoRl);
        pNameTv = v.findViewById(R.id.p_nameTv);
        pBodTv = v.findViewById(R.id.p_bodTv);
        pMartialStatusTv = v.findViewById(R.id.p_martialStatusTv);
        pcGenderTv = v.findViewById(R.id.pc_genderTv);
        pCitizenshipTv = v.findViewById(R.id.p_citizenshipTv);
        pCounteryTv = v.findViewById(R.id.p_counteryTv);
        pCityTv = v.findViewById(R.id.p_cityTv);
        pMobileTv = v.findViewById(R.id.p_mobileTv);


        competancyLin = v.findViewById(R.id.competancyLin);
        competenciesRl = v.findViewById(R.id.competenciesRl);

        educatioLin = v.findViewById(R.id.educatioLin);
        educationRl = v.findViewById(R.id.educationRl);
        pCityTv = v.findViewById(R.id.p_cityTv);
        pMobileTv = v.findViewById(R.id.p_mobileTv);

        workExperianceLin = v.findViewById(R.id.workExperianceLin);
        workExperianceRl = v.findViewById(R.id.workExperianceRl);

        languagesLin = v.findViewById(R.id.languagesLin);
        languagesRl = v.findViewById(R.id.languagesRl);


        languagesRecyclerView = v.findViewById(R.id.languagesRecyclerView);
        competancyRecyclerView = v.findViewById(R.id.competancyRecyclerView);
        educationRecyclerView = v.findViewById(R.id.educationRecyclerView);
        workExperienceRecyclerView = v.findViewById(R.id.workExperienceRecyclerView);

        btnEdit_personalInfo = v.findViewById(R.id.btnEdit_profileInfo);
        btnEdit_competancies = v.findViewById(R.id.btnEdit_competencies);
        btnEdit_education = v.findViewById(R.id.btnEdit_education);
        btnEdit_workExp = v.findViewById(R.id.btnEdit_workExp);
        btnEdit_language = v.findViewById(R.id.btnEdit_language);

        noVideo = v.findViewById(R.id.noVideo);
        videoThumbnail = v.findViewById(R.id.videoThumbnail);
        img_videoThumbnail = v.findViewById(R.id.img_videoThumbnail);



//       ************************  Texts of headers
        textView12 = v.findViewById(R.id.textView12);
        textView13 = v.findViewById(R.id.textView13);
        textView14 = v.findViewById(R.id.textView14);
        textView15 = v.findViewById(R.id.textView15);
        textView16 = v.findViewById(R.id.textView16);

//       ************************  Img of headers
        imageView6 = v.findViewById(R.id.imageView6);
        imageView8 = v.findViewById(R.id.imageView8);
        imageView10 = v.findViewById(R.id.imageView10);
        imageView12 = v.findViewById(R.id.imageView12);
        imageView14 = v.findViewById(R.id.imageView14);
        linearLayoutLang = v.findViewById(R.id.linearLayoutLang);
        linearLayoutComp = v.findViewById(R.id.linearLayoutComp);


        // Captured before getProfile runs so the asynchronous callback has a context even though
        // it cannot call getActivity itself.
        activity = getActivity();

//        *****************************************  Layout managers for the recycler views



        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager1 = new LinearLayoutManager(getActivity());
        mLayoutManager2 = new LinearLayoutManager(getActivity());
        mLayoutManager3 = new LinearLayoutManager(getActivity());
        competancyRecyclerView.setLayoutManager(mLayoutManager);
        educationRecyclerView.setLayoutManager(mLayoutManager1);
        languagesRecyclerView.setLayoutManager(mLayoutManager2);
        workExperienceRecyclerView.setLayoutManager(mLayoutManager3);
        // Only the work experience and education lists get the line divider; the competency and
        // language lists draw none.
        workExperienceRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.line_divider));
        educationRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.line_divider));
//        *********************************************************************************************

        arrow1 = v.findViewById(R.id.arrow1);
        arrow2 = v.findViewById(R.id.arrow2);
        arrow3 = v.findViewById(R.id.arrow3);
        arrow4 = v.findViewById(R.id.arrow4);
        arrow5 = v.findViewById(R.id.arrow5);


        // The header rows toggle their sections, while the separate edit icons open edit screens.
        // Both kinds route to the single onClick switch.
        personalInfoLin.setOnClickListener(this);
        competancyLin.setOnClickListener(this);
        workExperianceLin.setOnClickListener(this);
        educatioLin.setOnClickListener(this);
        languagesLin.setOnClickListener(this);
        btnEdit_personalInfo.setOnClickListener(this);
        btnEdit_competancies.setOnClickListener(this);
        btnEdit_education.setOnClickListener(this);
        btnEdit_workExp.setOnClickListener(this);
        btnEdit_language.setOnClickListener(this);
        noVideo.setOnClickListener(this);
        videoThumbnail.setOnClickListener(this);


        // Forced visible in code, whatever visibility the layout declares for the edit icons.
        btnEdit_personalInfo.setVisibility(View.VISIBLE);
        btnEdit_competancies.setVisibility(View.VISIBLE);
        btnEdit_education.setVisibility(View.VISIBLE);
        btnEdit_workExp.setVisibility(View.VISIBLE);
        btnEdit_language.setVisibility(View.VISIBLE);


        getProfile();

    }


    /**
     * Each section header follows the same pattern. Flip the body's visibility, set the arrow to
     * 180 when it opens or 0 when it closes, then call changeColor. The rotation must be set
     * before changeColor, because changeColor reads it. For example, clicking a closed section
     * makes the body VISIBLE and the arrow 180, so changeColor takes its white branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.competancyLin:

                if (competenciesRl.getVisibility() == View.VISIBLE) {
                    competenciesRl.setVisibility(View.GONE);
                    arrow2.setRotation(0);
                } else {
                    competenciesRl.setVisibility(View.VISIBLE);
                    arrow2.setRotation(180);
                }
                changeColor(arrow2, textView13, imageView8,competancyLin);
                break;
            case R.id.educatioLin:

                if (educationRl.getVisibility() == View.VISIBLE) {
                    educationRl.setVisibility(View.GONE);
                    arrow3.setRotation(0);
                } else {
                    educationRl.setVisibility(View.VISIBLE);
                    arrow3.setRotation(180);
                }
                changeColor(arrow3, textView14, imageView10,educatioLin);
                break;
            case R.id.workExperianceLin:

                // This rotation is overwritten by the branch below, so the final value depends
                // only on the section's visibility.
                arrow4.setRotation(180);

                if (workExperianceRl.getVisibility() == View.VISIBLE) {
                    workExperianceRl.setVisibility(View.GONE);
                    arrow4.setRotation(0);
                } else {
                    workExperianceRl.setVisibility(View.VISIBLE);
                    arrow4.setRotation(180);
                }
                changeColor(arrow4, textView15, imageView12,workExperianceLin);
                break;

            case R.id.personalInfoLin:
                if (personalinfoRl.getVisibility() == View.VISIBLE) {
                    personalinfoRl.setVisibility(View.GONE);
                    arrow1.setRotation(0);
                } else {
                    personalinfoRl.setVisibility(View.VISIBLE);
                    arrow1.setRotation(180);
                }
                changeColor(arrow1, textView12, imageView6,personalInfoLin);
                break;
                case R.id.languagesLin:

                if (languagesRl.getVisibility() == View.VISIBLE) {
                    languagesRl.setVisibility(View.GONE);
                    arrow5.setRotation(0);
                } else {
                    languagesRl.setVisibility(View.VISIBLE);
                    arrow5.setRotation(180);
                }
                changeColor(arrow5, textView16, imageView14,languagesLin);
                break;

            case R.id.noVideo:
                // Shown only when the last profile response had no personal video; it starts the
                // recorder for a result with request code 1000.
                startActivityForResult(new Intent(getActivity(), RecordProfileActivity.class), 1000);
                break;

            case R.id.btnEdit_profileInfo:
                // Each edit screen is opened through openFragmentEdit with its own distinct tag
                // string.
                openFragmentEdit(new EdtPersonalInfoFragment(), "editPage");
                break;

            case R.id.btnEdit_competencies:
                openFragmentEdit(new EditCompetanciesFragment(), "editPage2");
                break;

            case R.id.btnEdit_education:
                openFragmentEdit(new EditEducationFragment(), "editPage3");
                break;

            case R.id.btnEdit_workExp:
                openFragmentEdit(new EditWorkExperienceFragment(), "editPage4");
                break;
            case R.id.btnEdit_language:
                openFragmentEdit(new EditLanguageFragment(), "editPage5");
                break;
            case R.id.videoThumbnail:
                // The file id comes from Constance.ApplicantPersonalVideo, which getProfile stores
                // only when the profile has a video. That is also the only case in which this tile
                // is visible.
                Intent intent = new Intent(getActivity(), PlayStreamVideoPersonalVideo.class);
                intent.putExtra("fileID", Constance.ApplicantPersonalVideo);
                intent.putExtra("title", getActivity().getResources().getString(R.string.personalVideo));
                startActivity(intent);
                break;

        }

    }


    /**
     * Sends a GET request for the applicant profile, with the access token and language flag as
     * headers. enqueue returns at once, and the callback updates the screen later. Because every
     * target is static, any caller can refresh the visible profile without holding this fragment.
     */
    public static void getProfile() {

        final ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);

        try {
            Map<String, String> header = new HashMap<>();
            // Both header values are read from Constance at call time, so a token or language
            // change applies to the next refresh.
            header.put("AccessToken", Constance.AccessToken);
            header.put("isArabic", Constance.IS_ARABIC);
            Call<ResponseBody> call = ai.getRequest("api/Applicant/ApplicantProfile", header);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    JSONArray jsonArray;
                    String responseText;
                    try {
                        if (response.body() != null) {
                            responseText = response.body().string();
                        } else
                            responseText = null;
                        // The body is expected to be a JSON array whose element 0 is the ACK and
                        // element 1 the profile. A null body leaves responseText null, and the parse
                        // then throws into the catch below, so every view keeps its previous
                        // content.
                        jsonArray = new JSONArray(responseText);

                        JSONObject Ack = jsonArray.getJSONObject(0);
                        ACK ack = new Gson().fromJson(Ack.toString(), ACK.class);

                        // When the ACK reports failure, nothing on screen changes and the stored
                        // lists keep their previous values.
                        if (ack.isSuccess()) {
                            JSONObject MAIN_INFO = jsonArray.getJSONObject(1);

                            // Only element 1 of the array is mapped to the profile model. Every
                            // field below is read from its main info part and its four lists.
                            ApplicantProfile_model ap = new Gson().fromJson(MAIN_INFO.toString(), ApplicantProfile_model.class);

                            // The applicant name fills two views: the page title and the personal
                            // info row.
                            pNameTv.setText(ap.getMainInfo().getApplicantName());
                            nameTv.setText(ap.getMainInfo().getApplicantName());
                            pBodTv.setText(ap.getMainInfo().getDOB());
                            pMartialStatusTv.setText(ap.getMainInfo().getMartialStatus());
                            pcGenderTv.setText(ap.getMainInfo().getGender());
                            // Nationality, country and city are set only when non-empty, and have
                            // carriage returns and newlines stripped, so "Cairo\r\n" shows as
                            // "Cairo". An empty value leaves the view's previous text in place.
                            if(!TextUtils.isEmpty(ap.getMainInfo().getNationality())) {
                                pCitizenshipTv.setText(ap.getMainInfo().getNationality().replace("\n", "").replace("\r", ""));
                            }

                            // The video tile and the no-video tile are kept mutually exclusive. A
                            // non-empty video id is also saved globally so the thumbnail click can
                            // play it.
                            if (!TextUtils.isEmpty(ap.getMainInfo().getPersonalVideo())) {
                                videoThumbnail.setVisibility(View.VISIBLE);
                                Constance.ApplicantPersonalVideo = ap.getMainInfo().getPersonalVideo();
                                UtilClass.loadImage(ap.getMainInfo().getPersonalVideo(), "PersonalInfo", activity, img_videoThumbnail);

                                noVideo.setVisibility(View.GONE);
                            } else {
                                noVideo.setVisibility(View.VISIBLE);
                                videoThumbnail.setVisibility(View.GONE);
                            }

                            if(!TextUtils.isEmpty(ap.getMainInfo().getCountry())) {
                                pCounteryTv.setText(ap.getMainInfo().getCountry().replace("\n", "").replace("\r", ""));
                            }

                            if(!TextUtils.isEmpty(ap.getMainInfo().getCity())) {
                                pCityTv.setText(ap.getMainInfo().getCity().replace("\n", "").replace("\r", ""));
                            }

                            // Mobile, name, date of birth, marital status and gender are set
                            // unconditionally. Unlike the fields above, an empty value here blanks
                            // the view.
                            pMobileTv.setText(ap.getMainInfo().getMobile());

                            competencyList = ap.getLstCompetencies();
                            educationList = ap.getLstEducations();
                            languageList = ap.getLstLanguages();

                            // Only the language and competency blocks are hidden when their lists
                            // are empty; education and work experience stay visible. A null list
                            // throws here, the catch logs it, and none of the adapters below are
                            // replaced.
                            if(languageList.size() ==0)
                                linearLayoutLang.setVisibility(View.GONE);
                            else
                                linearLayoutLang.setVisibility(View.VISIBLE);
                            if(competencyList.size() ==0)
                                linearLayoutComp.setVisibility(View.GONE);
                            else
                                linearLayoutComp.setVisibility(View.VISIBLE);

                            workExperienceList = ap.getLstWorkExperience();
                            // A fresh adapter is created on every successful response rather than
                            // updating the existing one. The competency adapter is the only one
                            // given the activity twice.
                            competancyRecyclerView.setAdapter(new CompetenceAdapter(activity,activity, competencyList));

                            educationRecyclerView.setAdapter(new EducationAdapter(activity, educationList));

                            workExperienceRecyclerView.setAdapter(new WorkExperienceAdapter(activity, workExperienceList));

                            languagesRecyclerView.setAdapter(new LanguageAdapter(activity, languageList));
                        }

                    } catch (Exception e) {
                        // Any parse, mapping or view error ends here and is only logged. The
                        // screen keeps whatever it showed before.
                        Log.e("ERROR-GET_PROFILE", "" + e);
                    }
                }

                // Network failures are ignored, with no message or retry, so the views keep their
                // previous content.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }


            });
        } catch (Exception e) {

        }


    }

    /**
     * Treats rotation 0 as collapsed, giving black text, orange tints on both icons and the
     * header_before_clicked background. Any other rotation counts as expanded, giving white text
     * and icons and header_after_clicked. The exact float comparison holds because onClick only
     * ever sets these arrows to 0 or 180.
     */
    void changeColor(ImageView imageView, TextView textView, ImageView img,LinearLayout linearLayout) {
        if (imageView.getRotation() == 0) {
            textView.setTextColor(getActivity().getResources().getColor(R.color.black));
            imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.orangePrimaryColor));
            img.setColorFilter(ContextCompat.getColor(getContext(),R.color.orangePrimaryColor));
            linearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.header_before_clicked));
        } else {

            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.white));
            img.setColorFilter(ContextCompat.getColor(getContext(),R.color.white));
            linearLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.header_after_clicked));

        }

    }

}
