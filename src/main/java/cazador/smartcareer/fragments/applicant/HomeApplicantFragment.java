/*
 * Shows the applicant's list of job posts. When the view is built, it sends the search box text as
 * a JSON search to the job-post service and fills the list from the reply. A post's details open
 * when it is tapped or when Constance holds a pending post id. Each successful search then loads
 * the applicant's profile, and if the photo or video is empty it shows Dialog_addPersonal asking
 * for them, passing the profile's gender, nationality and marital status ids. The network
 * callbacks share the list, the profile flags and these ids as fields, and the activity's refresh
 * listener reruns the same search.
 */
package cazador.smartcareer.fragments.applicant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.adapter.applicant.JobPostAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.Dialog_addPersonal;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.ApplicantProfile_model;
import cazador.smartcareer.model.Job_model;
import cazador.smartcareer.model.SearchModel;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment hosted by ApplicantMainActivity: onCreateView casts getActivity() to that class, so
 * any other host throws ClassCastException there.
 */
public class HomeApplicantFragment extends BaseFragment {

    View view;
    RecyclerView jobRecyclerView;
    /**
     * Holds the posts of the latest successful search. getJob replaces it with the parsed list,
     * which is the same list given to the adapter, so clearing it in the refresh listener empties
     * the shown rows.
     */
    List<Job_model> jobArrayList;
    TextView noResultSearch;
    DetailsFragment detailsFragment;
    String keyword;
    private CircleImageView profileImageView;
    /**
     * Page count from the last successful search reply; it stays 0 until one arrives.
     */
    public int TotalPages = 0;
    /**
     * Set to true by getProfile when the profile's image or video is empty, and passed to the
     * dialog as noImage and noVideo.
     */
    boolean hasNoImage = false;
    boolean hasNoVideo = false;
    /**
     * Profile ids passed on to Dialog_addPersonal; "-1" remains while the profile has not loaded
     * or leaves the value null or empty.
     */
    String GenderID="-1";
    String NationalityID="-1";
    String MaritalStatusID="-1";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onResume() {
        super.onResume();
        // Calls the activity's barChange with 1 each time this fragment resumes.
        ApplicantMainActivity.barChange(1);
    }

    /**
     * Static, so every instance shares one value. Both searches send it as the page index, and
     * nothing here changes it, so with the default each search asks for page 1 with up to 1000
     * posts.
     */
    public static int pageIndex=1 ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are optional, and without them keyword stays null. onCreateView creates the
        // list again in either case.
        if (getArguments() != null) {
            keyword  =  getArguments().getString("keyword");
            jobArrayList = new ArrayList<>();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_applicant, container, false);

        // A fresh empty list, so getPos and the refresh listener never see null before the first
        // reply.
        jobArrayList = new ArrayList<>();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Job Post Activity");
        // Logs a select-content event each time the view is created, so coming back to this screen
        // logs it again.
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        ((ApplicantMainActivity)getActivity()).setFragmentRefreshListener(() -> {

            // Runs when the activity asks for a refresh: it repeats the initial search using the
            // current search box text. The list cleared is the shown adapter's, so the adapter is
            // told at once and no old row stays to be tapped.
            jobArrayList.clear();
            if (jobRecyclerView.getAdapter() != null) jobRecyclerView.getAdapter().notifyDataSetChanged();
            SearchModel model = new SearchModel();
            model.setFilterTypeID(Constance.FILTER_TYPE_ID);
            model.setKeyword(ApplicantMainActivity.searchEdt.getText().toString());
            model.setPageIndex(pageIndex);
            model.setPageSize(1000);
            model.setAccessToken(Constance.AccessToken);
            getJob(model);

        });

        // The spinner is shown before init starts the search; getJob's response and failure
        // callbacks both hide it.
        showProgressBar(true, view);
        init(view);
        return view;
    }

    void init(View view) {
        jobRecyclerView = view.findViewById(R.id.jobRecyclerView);
        profileImageView = view.findViewById(R.id.profileImageView);
        noResultSearch = view.findViewById(R.id.noResultSearch);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        jobRecyclerView.setLayoutManager(layoutManager);
        SearchModel model = new SearchModel();
        model.setFilterTypeID(Constance.FILTER_TYPE_ID);
        model.setKeyword(ApplicantMainActivity.searchEdt.getText().toString());
        model.setPageIndex(pageIndex);
        model.setPageSize(1000);
        model.setAccessToken(Constance.AccessToken);
        getJob(model);

        // After a reload, this reopens the post whose id TEMPRORY_ID keeps. It runs at once and
        // does not wait for the search reply.
        if(Constance.RELOADED && Constance.TEMPRORY_ID  > 0){
            Bundle bundle = new Bundle();
            bundle.putInt("ID", Constance.TEMPRORY_ID);
            openFragmentWithBundle(new DetailsFragment(), "details", bundle);
        }

    }


    /**
     * Posts the model as JSON to api/JobPost/Search. The reply is a JSON array: element 0 is an
     * ACK, and element 1 holds lstJobPosts and TotalPages. A false ACK shows its message. Any
     * thrown error, such as a missing body or a short array, shows the connection-error text
     * instead.
     */
    void getJob(SearchModel model) {
        // Hidden before each request; only an empty successful reply shows it again.
        noResultSearch.setVisibility(View.GONE);
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        Gson gson = new Gson();
        final String json = gson.toJson(model);
        print_info(json);

        try {
            Call<ResponseBody> call = apiService.request("api/JobPost/Search",
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String output = response.body().string().toString();
                        JSONArray originalJsonArray = new JSONArray(output);
                        BaseFragment.print_info(output);
                        ACK obj_ack = gson.fromJson(originalJsonArray.getJSONObject(0).toString(), ACK.class);
                        if (obj_ack.isSuccess() == true) {
                            // The profile check runs after every successful search, so its prompt
                            // can appear again on each refresh.
                            getProfile();
                            Type type = new TypeToken<ArrayList<Job_model>>() {
                            }.getType();
                            jobArrayList = gson.fromJson(originalJsonArray.getJSONObject(1).getJSONArray("lstJobPosts").toString(), type);

                            TotalPages = originalJsonArray.getJSONObject(1).getInt("TotalPages");
                            // An empty list keeps the current adapter in place and only shows the
                            // no-result text.
                            if(jobArrayList.size() > 0 ){
                                // The click handler reads the field jobArrayList when tapped, so
                                // pos indexes whatever list the field holds at that moment.
                                JobPostAdapter jobAdapter = new JobPostAdapter(getActivity(), jobArrayList, pos -> {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ID",jobArrayList.get(pos).getId());
                                    // The header shows the clicked post's logo, which is also
                                    // stored for the next selection.
                                    ApplicantMainActivity.loadImage(jobArrayList.get(pos).getCompanyLogo(), "CompanyLogo");
                                    // init reads TEMPRORY_ID after a reload to reopen this post.
                                    Constance.TEMPRORY_ID = jobArrayList.get(pos).getId();
                                    Constance.TEMPRORY_COMPANY_LOGO = jobArrayList.get(pos).getCompanyLogo();
                                    // Posts the applicant has already applied to open
                                    // DetailsAppliedFragment and the others open DetailsFragment;
                                    // both get the post id under "ID".
                                    if( jobArrayList.get(pos).isIsAppliedToJobPost() ){
                                        openFragmentWithBundle(new DetailsAppliedFragment(), "details", bundle);
                                    }else{
                                        openFragmentWithBundle(new DetailsFragment(), "details", bundle);
                                    }
                                });
                                jobRecyclerView.setAdapter(jobAdapter);
                            }
                            else{
                                noResultSearch.setVisibility(View.VISIBLE);
                            }

                            // A pending POST_ID opens that post once the list has been parsed. For
                            // example, POST_ID 42 with ids [7, 42, 9] gives pos 1, so post 42's
                            // logo is loaded and its applied flag picks the fragment. POST_ID is
                            // not reset here, so each successful search opens it again.
                            if(Constance.POST_ID > 0 ){
                                Bundle bundle = new Bundle();
                                bundle.putInt("ID",Constance.POST_ID);
                                // When no post matches POST_ID (getPos gives -1), the post is opened
                                // in DetailsFragment, which loads its logo and applied state itself.
                                int pos = getPos();
                                if(pos >= 0){
                                    ApplicantMainActivity.loadImage(jobArrayList.get(pos).getCompanyLogo(), "CompanyLogo");
                                }
                                Constance.TEMPRORY_ID = Constance.POST_ID;
                                Constance.TEMPRORY_COMPANY_LOGO = pos >= 0 ? jobArrayList.get(pos).getCompanyLogo() : "";
                                if( pos >= 0 && jobArrayList.get(pos).isIsAppliedToJobPost() ){
                                    openFragmentWithBundle(new DetailsAppliedFragment(), "details", bundle);
                                }else{
                                    openFragmentWithBundle(new DetailsFragment(), "details", bundle);
                                }

                            }

                        } else {
                            // The qualified super call uses BaseFragment's dialog, not the
                            // Dialog_addPersonal override below.
                            HomeApplicantFragment.super.showDialog(obj_ack.getMessage());
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                        if (getActivity() != null) {
                            HomeApplicantFragment.super.showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    } finally {
                        // The finally block hides the spinner after success, a false ACK and parse
                        // errors alike.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure hides the spinner and shows the connection error only
                    // while the fragment is attached to an activity.
                    showProgressBar(false, view);
                    if (getActivity() != null) {
                        HomeApplicantFragment.super.showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                }
            });
        } catch (Exception e) {
            // Only a failure while building or enqueuing the call lands here, and it is only
            // logged.
            print_error("" + e);
        }
    }
    /**
     * Index of the post whose id equals Constance.POST_ID, or -1 if none matches.
     */
    public int getPos(){
        // A linear scan where the first match wins; with an empty list it returns -1 at once, and
        // with duplicate ids the earliest index is returned.
        for(int i = 0; i < jobArrayList.size(); i++){
            if(jobArrayList.get(i).getId() == Constance.POST_ID){
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the profile, passing the access token and language flag as the request's parameter
     * map. A true ACK copies non-empty gender, nationality and marital status into the id fields
     * and then checks the media. An empty image sets hasNoImage, checks the video as well and asks
     * for an image. Otherwise, an empty video sets hasNoVideo and asks for a video. Errors are
     * only logged and network failures are ignored, so the job list is not affected.
     */
    public void getProfile() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("AccessToken", Constance.AccessToken);
            params.put("isArabic", Constance.IS_ARABIC);
            Call<ResponseBody> getRequest = apiService.getRequest("api/Applicant/ApplicantProfile", params);
            getRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String output = null;
                        if (response.body() != null) {
                            output = response.body().string();
                        }
                        JSONArray originalJsonArray = new JSONArray(output);
                        Gson gson = new Gson();
                        ACK obj_ack = gson.fromJson(originalJsonArray.getJSONObject(0).toString(), ACK.class);
                        if (obj_ack.isSuccess()) {
                            ApplicantProfile_model applicantProfile_model = gson.fromJson(originalJsonArray.getJSONObject(1).toString(), ApplicantProfile_model.class);
                            // Each id keeps its earlier value when the profile's value is null or
                            // empty.
                            if (!(applicantProfile_model.getMainInfo().getGender()==null||TextUtils.isEmpty(applicantProfile_model.getMainInfo().getGender()))){
                                 GenderID=applicantProfile_model.getMainInfo().getGender();
                            }
                            if (!(applicantProfile_model.getMainInfo().getNationality()==null||TextUtils.isEmpty(applicantProfile_model.getMainInfo().getNationality()))){
                                 NationalityID=applicantProfile_model.getMainInfo().getNationality();
                            }
                            if (!(applicantProfile_model.getMainInfo().getMartialStatus()==null||TextUtils.isEmpty(applicantProfile_model.getMainInfo().getMartialStatus()))){
                                 MaritalStatusID=applicantProfile_model.getMainInfo().getMartialStatus();
                            }

                            // TextUtils.isEmpty already covers both null and "", so it alone
                            // decides the branch, and the later checks never run on a null value.
                            if( TextUtils.isEmpty( applicantProfile_model.getMainInfo().getApplicantImage() )
                                    || applicantProfile_model.getMainInfo().getApplicantImage().equals("")
                                    || applicantProfile_model.getMainInfo().getApplicantImage().equals(null)
                                    ) {
                                hasNoImage = true;

                                if( TextUtils.isEmpty( applicantProfile_model.getMainInfo().getPersonalVideo() )
                                    || applicantProfile_model.getMainInfo().getPersonalVideo().equals("")
                                    || applicantProfile_model.getMainInfo().getPersonalVideo().equals(null)
                                    ) {
                                    hasNoVideo = true;
                                }

                                // The flags are set before this call because showDialog copies
                                // them into the dialog's arguments. One image prompt covers both
                                // cases, and hasNoVideo tells the dialog whether the video is also
                                // missing.
                                showDialog(getActivity().getResources().getString(R.string.pleaseAddImage));

                            }else{
                                if( TextUtils.isEmpty( applicantProfile_model.getMainInfo().getPersonalVideo() )
                                    || applicantProfile_model.getMainInfo().getPersonalVideo().equals("")
                                    || applicantProfile_model.getMainInfo().getPersonalVideo().equals(null)
                                    ) {
                                    hasNoVideo = true;
                                    showDialog(getActivity().getResources().getString(R.string.pleaseAddVideo));
                                }
                            }


                        }
                    } catch (Exception e) {
                        Log.e("ERROR-GET_PROFILE", e + "");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void showDialog(String msg){
        if(getActivity() != null){
            Dialog_addPersonal alertDialog = new Dialog_addPersonal();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putBoolean("noImage", hasNoImage);
            bundle.putBoolean("noVideo", hasNoVideo);
            bundle.putString("GenderID", GenderID);
            bundle.putString("NationalityID", NationalityID);
            bundle.putString("MaritalStatusID", MaritalStatusID);
            alertDialog.setArguments(bundle);
            alertDialog.show(getFragmentManager(), "dialog");
        }
    }
}
