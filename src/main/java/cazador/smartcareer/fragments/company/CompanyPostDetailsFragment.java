/*
 * Displays one of the company's job posts read-only. onCreate stores the post id in the static
 * JOB_POST_ID, init wires the applicants button and loads the post through getDetails. getDetails
 * runs again whenever a "changed" MessageEvent arrives while the fragment is between onStart and
 * onStop. onResume shows the activity's edit button and onDestroyView hides it, so the button is
 * visible only while this screen is active.
 */
package cazador.smartcareer.fragments.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.PostInfo_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.test.MessageEvent;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The company's view of one of its posts. The post comes from the "job_ID" argument; the
 * header's edit and share buttons act on JOB_POST_ID, and the applicants button opens the post's
 * applicants.
 */
public class CompanyPostDetailsFragment extends BaseFragment {

    /**
     * Read by CompanyMainActivity for the edit button and the share links.
     */
    public static int JOB_POST_ID;

    /**
     * Kept for the showProgressBar calls made from the network callback.
     */
    View view;
    private TextView jobTitleTv;
    private TextView jobDisTv;
    private TextView countryTv;
    private TextView jobRoleTv;
    private TextView jobTypeTv;
    private TextView jobCareerTv;
    private TextView jobEducationTv;
    private TextView jobExpTv;
    private TextView postOnTv;
    private TextView expiredDateTv;
    private TextView refCodeTv;
    RelativeLayout btn_applicants;

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers only while registered, so an event posted while the fragment is
        // stopped is not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * "changed" is posted by AddPostFragment after a save, so an edited post shows its new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other messages are ignored.
        if (event.message.equals("changed")) {
            getDetails();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JOB_POST_ID is static, so with no arguments it keeps whatever value an earlier instance
        // left.
        if (getArguments() != null) {
            JOB_POST_ID = getArguments().getInt("job_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume, so the button comes back after returning from another screen that
        // hid it.
        CompanyMainActivity.showEditPost(true);
    }

    @Override
    public void onDestroyView() {
        // Hidden on leaving so the next screen does not show an edit button for this post.
        CompanyMainActivity.showEditPost(false);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_post_details, container, false);
        init(view);
        return view;
    }

    void init(View v) {
        jobTitleTv = v.findViewById(R.id.jobTitleTv);
        jobDisTv = v.findViewById(R.id.job_disTv);
        countryTv = v.findViewById(R.id.country_title);
        jobRoleTv = v.findViewById(R.id.job_roleTv);
        jobTypeTv = v.findViewById(R.id.job_typeTv);
        jobCareerTv = v.findViewById(R.id.job_careerTv);
        jobEducationTv = v.findViewById(R.id.job_educationTv);
        jobExpTv = v.findViewById(R.id.job_expTv);
        postOnTv = v.findViewById(R.id.postOn_title);
        expiredDateTv = v.findViewById(R.id.expiredDate_title);
        refCodeTv = v.findViewById(R.id.refCode_title);
        btn_applicants = v.findViewById(R.id.btn_applicants);

        // The applicants screen receives the current JOB_POST_ID under "post_ID".
        btn_applicants.setOnClickListener(v1 -> {
            Bundle bundle = new Bundle();
            bundle.putInt("post_ID", JOB_POST_ID);
            openFragmentWithBundle(new ViewApplicantListFragment(), "applicants", bundle);
        });

        // First load of the post; later loads come from onMessageEvent.
        getDetails();
    }

    /**
     * Same request as the applicant's details screen; the reply is [ACK, {PostInfo, ...}].
     */
    void getDetails() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        // Same body format as AddPostFragment.getDetails, every value quoted as a string.
        String param = "{\"JobPostID\":\"" + JOB_POST_ID + "\",\"AccessToken\":\"" + Constance.AccessToken + "\",\"IsArabic\":\"" + Constance.IS_ARABIC + "\"" + "}";
        print_info(param);
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
            apiInterface.request("api/JobPost/GetJobPostDeatils", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            PostInfo_model.PostInfoBean post = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), PostInfo_model.class).getPostInfo();
                            jobTitleTv.setText(post.getTitle());
                            // Html.fromHtml drops plain newlines, so each is turned into <br>
                            // first. Concatenating with "" makes a null description show as the
                            // text "null" instead of throwing.
                            jobDisTv.setText(Html.fromHtml(("" + post.getDescription()).replace("\n", "<br>")));
                            // Country and city share one view, joined as "Country - City".
                            countryTv.setText(post.getCountry() + " - " + post.getCity());
                            jobRoleTv.setText(post.getJobRole());
                            jobTypeTv.setText(post.getJobType());
                            jobCareerTv.setText(post.getCareerLevel());
                            jobEducationTv.setText(post.getEducation());
                            jobExpTv.setText(post.getExperienceYears());
                            postOnTv.setText(post.getPostedOn());
                            expiredDateTv.setText(post.getExpiresOn());
                            refCodeTv.setText(post.getRefCode());
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // Hidden whatever the outcome, including a failed ACK or a parse error.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    // A network failure leaves the fields as they were and shows the connection
                    // error.
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
}
