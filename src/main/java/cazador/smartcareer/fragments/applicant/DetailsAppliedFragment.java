/*
 * Shows the full details of one job post and whether the applicant has already applied to it.
 * onCreate takes the post ID from the arguments into a static field and hands it to the host
 * activity's share button, which onResume does again. init binds the views, wires the apply button
 * to open QuestionsAppliedFragment for the same ID, builds a JSON body and calls getDetails.
 * getDetails POSTs the body and parses a reply of the form [status, post]. It copies the post
 * fields into static strings and then into the text views, and shows the applied date when the
 * constraints say so. Its finally block clears Constance.RELOADED on every outcome and hides the
 * progress bar.
 */
package cazador.smartcareer.fragments.applicant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.AppliedConstraints_model;
import cazador.smartcareer.model.PostInfo_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsAppliedFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance: the last onCreate with arguments wins, and
     * onResume and the apply button read that value.
     */
    public static int ID;
    /**
     * Static, so it holds the view from the most recently inflated layout.
     */
    public static TextView appliedDate;



    View view;
    RelativeLayout share_menu;

    private FirebaseAnalytics mFirebaseAnalytics;

    // set text of details
    private CircleImageView circleImageView;
    private TextView companyNameTv;
    private TextView jobTitleTv;
    private TextView jobDisTv;
    private TextView refCodeTitle;
    private TextView postOnTitle;
    private TextView expiredDateTitle;
    private TextView countryTitle;

    private TextView jobEducationTv;
    private TextView jobExpTv;
    private TextView jobTypeTv;
    private TextView jobCareerTv;

    TextView job_disTv;


    RelativeLayout btn_apply;

    /**
     * Static holders for the last loaded post, overwritten on each successful load.
     */
    static String Title;
    static String Description;
    static String Education;
    static String ExperienceYears;
    static String PostedOn;
    static String ExpiresOn;
    static String RefCode;
    static String Country;
    static String CompanyName;
    static String JobRole;
    static String CareerLevel;
    static String JobType;
    static String City;
    static String Industry;
    static String Logo;

    public static Activity activity;
    static String Image_base64;

    AppliedConstraints_model appliedConstraints;

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, for example after popping the
        // questions screen. It clears Constance.POST_ID and re-enables sharing for the current ID.
        Constance.POST_ID = 0;
        ApplicantMainActivity.showBtnShare(true);
        ApplicantMainActivity.setSharePostId(ID);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Job Post Details");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        if (getArguments() != null) {
            // getInt yields 0 when the key is absent.
            ID = getArguments().getInt("ID");
            ApplicantMainActivity.showBtnShare(true);
            ApplicantMainActivity.setSharePostId(ID);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        print_error("DistroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        print_error("Detach");
    }

    public void animateOnScreen(View view) {
        // Moves the view's y from its full height to 0.8 times it with a decelerating curve; for a
        // view 200 px tall, y goes from 200 to 160. The view becomes visible at once, while the
        // motion runs.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "y", view.getHeight(), 0.8f * view.getHeight());
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
        view.setVisibility(View.VISIBLE);

    }

    public void slideToBottom(View v) {

        // Both branches fade to alpha 0 at translationY 0. The end listener sets GONE if the view
        // started visible and VISIBLE otherwise. setListener replaces any listener already on the
        // view's shared animator.
        if (v.getVisibility() == View.VISIBLE) {
            v.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            });
        } else {
            v.animate().translationY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_details_applied, container, false);

        init(view);


        return view;
    }

    void init(View v) {

        activity = getActivity();
        job_disTv = v.findViewById(R.id.job_disTv);
        share_menu = v.findViewById(R.id.share_menu);

        circleImageView = v.findViewById(R.id.circleImageView);
        companyNameTv = v.findViewById(R.id.companyNameTv);
        jobTitleTv = v.findViewById(R.id.jobTitleTv);
        countryTitle = v.findViewById(R.id.country_title);
        postOnTitle = v.findViewById(R.id.postOn_title);
        refCodeTitle = v.findViewById(R.id.refCode_title);
        expiredDateTitle = v.findViewById(R.id.expiredDate_title);

        jobEducationTv = v.findViewById(R.id.job_educationTv);
        jobExpTv = v.findViewById(R.id.job_expTv);
        jobTypeTv = v.findViewById(R.id.job_typeTv);
        jobCareerTv = v.findViewById(R.id.job_careerTv);
        appliedDate = v.findViewById(R.id.appliedDate);

        countryTitle = v.findViewById(R.id.country_title);
        postOnTitle = v.findViewById(R.id.postOn_title);
        refCodeTitle = v.findViewById(R.id.refCode_title);
        expiredDateTitle = v.findViewById(R.id.expiredDate_title);

        jobEducationTv = v.findViewById(R.id.job_educationTv);
        jobExpTv = v.findViewById(R.id.job_expTv);
        jobTypeTv = v.findViewById(R.id.job_typeTv);
        jobCareerTv = v.findViewById(R.id.job_careerTv);

        // The apply button passes the same static ID on, so it follows whichever post was opened
        // last.
        btn_apply = v.findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(v1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", ID);


            openFragmentWithBundle(new QuestionsAppliedFragment(), "questionApplied", bundle);


        });
        // Built by string concatenation, with every value quoted as a string; ID 42 gives
        // {"JobPostID":"42",...}.
        String object = "{\"JobPostID\":\"" + ID + "\",\"AccessToken\":\"" + Constance.AccessToken + "\",\"IsArabic\":\"" + Constance.IS_ARABIC + "\"" + "}";

        getDetails(object);

    }


    void getDetails(String param) {
        final ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);


        print_info(param);
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, param);

            // Unlike the list screen, this call sends its parameters as a JSON POST body rather
            // than as headers.
            Call<ResponseBody> call = apiInterface.request("api/JobPost/GetJobPostDeatils", body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string().toString();
                        // Any reply that is not a JSON array throws here and is shown as a
                        // connection error.
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);

                        if (ack.isSuccess()) {
                            // Element 1 is a single object, not an array; PostInfo_model exposes
                            // the post fields through getPostInfo().
                            PostInfo_model postInfo_model = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), PostInfo_model.class);
                            // If the AppliedConstraints key is missing, this throws before any
                            // field is filled. The error is logged and shown as a connection
                            // error, and the progress bar is hidden in finally.
                            appliedConstraints = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONObject("AppliedConstraints").toString(), AppliedConstraints_model.class);

                            appliedConstraints.isHasPersonalVideo();
                            // When not applied, appliedDate keeps whatever visibility the layout
                            // gives it.
                            if (appliedConstraints.isIsAppliedToJobPost()) {
                                // getActivity() is used here without a check; if the fragment is
                                // already detached, the exception goes to the catch block, which
                                // then shows no dialog.
                                String text = "" + getActivity().getResources().getString(R.string.alreadyApplied) + " " + appliedConstraints.getAppliedDate().toString();
                                appliedDate.setText(text);
                                appliedDate.setVisibility(View.VISIBLE);
                            }

                            Title = postInfo_model.getPostInfo().getTitle();
                            Description = postInfo_model.getPostInfo().getDescription();
                            // The private-use bullet and the tabs after it are stripped.
                            Description = Description.replaceAll("\uf061\\t*", "");

                            Education = postInfo_model.getPostInfo().getEducation();
                            ExperienceYears = postInfo_model.getPostInfo().getExperienceYears();
                            PostedOn = postInfo_model.getPostInfo().getPostedOn();
                            ExpiresOn = postInfo_model.getPostInfo().getExpiresOn();
                            RefCode = postInfo_model.getPostInfo().getRefCode();
                            Country = postInfo_model.getPostInfo().getCountry();
                            CompanyName = postInfo_model.getPostInfo().getCompanyName();
                            JobRole = postInfo_model.getPostInfo().getJobRole();
                            CareerLevel = postInfo_model.getPostInfo().getCareerLevel();
                            JobType = postInfo_model.getPostInfo().getJobType();
                            City = postInfo_model.getPostInfo().getCity();
                            Industry = postInfo_model.getPostInfo().getIndustry();
                            Logo = postInfo_model.getPostInfo().getCompanyLogo();
                            // The logo is loaded by the host activity under the key "CompanyLogo",
                            // not into circleImageView.
                            ApplicantMainActivity.loadImage(Logo, "CompanyLogo");


                            // The "" + prefix turns a null Description into the text "null".
                            // Newlines become <br> because Html.fromHtml collapses raw line
                            // breaks, so "A\nB" renders as two lines.
                            String text = "" + Description;
                            text = text.replace("\n", "<br>");
                            job_disTv.setText(Html.fromHtml(text));
                            jobEducationTv.setText(Education);
                            jobExpTv.setText(ExperienceYears);
                            postOnTitle.setText(PostedOn);
                            refCodeTitle.setText(RefCode);
                            countryTitle.setText(Country);
                            expiredDateTitle.setText(ExpiresOn);
                            companyNameTv.setText(CompanyName);
                            jobCareerTv.setText(CareerLevel);
                            jobTypeTv.setText(JobType);
                            jobTitleTv.setText(Title);


                        } else {
                            showDialog(ack.getMessage());

                        }
                    } catch (Exception e) {
                        print_error("" + e);
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    } finally {
                        // Cleared on success and on error alike, so the reload check in
                        // AppliedFragment.init does not fire again.
                        if (Constance.RELOADED) {
                            Constance.RELOADED = false;
                        }
                        showProgressBar(false, view);

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or transport failure: hide the progress bar and show the generic
                    // error if still attached.
                    showProgressBar(false, view);
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                }
            });
        } catch (Exception ex) {
            // Only covers building the body and queueing the call; errors during the request come
            // back through the callbacks.
            print_error("" + ex);
        }


    }

    public void test() {

    }

}
