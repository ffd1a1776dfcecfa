/*
 * Loads one job post and fills the details screen. onCreate copies the post id from the arguments
 * into the static ID. onCreateView inflates the layout, and init binds the views and starts
 * getDetails. The response callback then fills the texts, or hides the apply button when the post
 * was already applied to. The static appliedDate and btn_apply let AppliedExt update the view
 * created last. The activity's share button is shown and pointed at this post both in onCreate and
 * on every resume.
 */
package cazador.smartcareer.fragments.applicant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the details of one post, loaded by the "ID" argument. Apply opens the questions screen
 * for that post; a post already applied to shows its date instead of the button.
 */
public class DetailsFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance, as in DetailsAppliedFragment.
     */
    public static int ID;
    /**
     * Static view references, so AppliedExt can mark the post as applied. They point to the most
     * recently created view.
     */
    static TextView appliedDate;
    static RelativeLayout btn_apply;

    View view;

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

    /**
     * Set only by a successful details response, and null until then.
     */
    AppliedConstraints_model appliedConstraints;

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the way back from the questions screen. Resetting POST_ID keeps the next
        // home search from opening a linked post again.
        Constance.POST_ID = 0;
        ApplicantMainActivity.showBtnShare(true);
        ApplicantMainActivity.setSharePostId(ID);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Job Post Details");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        if (getArguments() != null) {
            // With no arguments, ID keeps the post id left by the previous instance, because the
            // field is static.
            ID = getArguments().getInt("ID");
            ApplicantMainActivity.showBtnShare(true);
            ApplicantMainActivity.setSharePostId(ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_details, container, false);

        // init sends the request, so the details are fetched again each time the view is
        // recreated, for example on return from the questions screen.
        init(view);

        return view;
    }

    void init(View v) {
        jobDisTv = v.findViewById(R.id.job_disTv);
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

        btn_apply = v.findViewById(R.id.btn_apply);
        // ID is read when the button is tapped, so it is the value of the most recently created
        // instance.
        btn_apply.setOnClickListener(v1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", ID);
            openFragmentWithBundle(new QuestionsFragment(), "questions", bundle);
        });

        // Every value is sent as a JSON string. For example, ID 42 gives "JobPostID":"42".
        String object = "{\"JobPostID\":\"" + ID + "\",\"AccessToken\":\"" + Constance.AccessToken + "\",\"IsArabic\":\"" + Constance.IS_ARABIC + "\"" + "}";

        getDetails(object);
    }

    /**
     * POSTs the JSON body. The response is expected as [ACK object, post object], where the post
     * object holds PostInfo and a nested AppliedConstraints.
     */
    void getDetails(String param) {
        // A fresh Retrofit service is built for this request.
        final ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);

        print_info(param);
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, param);

            Call<ResponseBody> call = apiInterface.request("api/JobPost/GetJobPostDeatils", body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // When the body is missing, for example on an HTTP error status, this line
                        // throws and the catch below shows the connection error.
                        String res = response.body().string().toString();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        // Element 0 is the ACK, and its success flag decides whether element 1 is
                        // read at all.
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);

                        if (ack.isSuccess()) {
                            PostInfo_model postInfo_model = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), PostInfo_model.class);
                            // AppliedConstraints is nested inside the same post object that holds
                            // PostInfo.
                            appliedConstraints = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONObject("AppliedConstraints").toString(), AppliedConstraints_model.class);

                            if (appliedConstraints.isIsAppliedToJobPost()) {
                                // The line reads: the localized already-applied text, a space,
                                // then the date from the server.
                                String text = "" + getActivity().getResources().getString(R.string.alreadyApplied) + " " + appliedConstraints.getAppliedDate();
                                appliedDate.setText(text);
                                appliedDate.setVisibility(View.VISIBLE);
                                btn_apply.setVisibility(View.GONE);
                            }

                            PostInfo_model.PostInfoBean info = postInfo_model.getPostInfo();
                            // The logo is loaded into the activity's header, not into a view of
                            // this fragment.
                            ApplicantMainActivity.loadImage(info.getCompanyLogo(), "CompanyLogo");

                            // Removes each occurrence of one specific character, together with any
                            // tabs right after it, before the HTML conversion.
                            String text = "" + info.getDescription().replaceAll("\uf061\\t*", "");
                            // Html.fromHtml collapses raw newlines, so they become <br>.
                            text = text.replace("\n", "<br>");
                            jobDisTv.setText(Html.fromHtml(text));
                            jobEducationTv.setText(info.getEducation());
                            jobExpTv.setText(info.getExperienceYears());
                            postOnTitle.setText(info.getPostedOn());
                            refCodeTitle.setText(info.getRefCode());
                            countryTitle.setText(info.getCountry());
                            expiredDateTitle.setText(info.getExpiresOn());
                            companyNameTv.setText(info.getCompanyName());
                            jobCareerTv.setText(info.getCareerLevel());
                            jobTypeTv.setText(info.getJobType());
                            jobTitleTv.setText(info.getTitle());

                        } else {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        // Any parse failure lands here, such as a body that is not an array or a
                        // missing key. The dialog is shown only while the fragment still has an
                        // activity.
                        print_error("" + e);
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    } finally {
                        // The reopen after a language change (RELOADED) happens only once.
                        if (Constance.RELOADED) {
                            Constance.RELOADED = false;
                        }
                        // The finally block hides the progress bar after every response, whether
                        // it succeeded, was rejected or failed to parse.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // This path covers transport errors such as timeouts, which never reach
                    // onResponse.
                    showProgressBar(false, view);
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                }
            });
        } catch (Exception ex) {
            // Only errors raised while building or queuing the call reach this catch. Errors
            // inside the callbacks are handled there.
            print_error("" + ex);
        }
    }

    public void test() {

    }

    /**
     * Called by QuestionsFragment after a successful apply: the post shows as applied (the details
     * loaded again on return add the date).
     */
    public static void AppliedExt() {
        // Shows the already-applied text without a date. It relies on the static views of a
        // created instance, so it has to run after some DetailsFragment has built its view.
        appliedDate.setText(appliedDate.getContext().getResources().getString(R.string.alreadyApplied));
        appliedDate.setVisibility(View.VISIBLE);
        btn_apply.setVisibility(View.GONE);
    }
}
