/*
 * Shows the list of job posts the signed-in applicant has already applied to, with a tap on any
 * row opening that post's details. onCreateView logs an analytics event, registers a refresh
 * callback with the host activity and shows the progress bar. It then calls init, which binds the
 * views and starts getJob. getJob fetches a JSON array whose first element is the ACK status and
 * whose second is the list of posts, then builds the adapter from that list. The static Constance
 * flags RELOADED and TEMPRORY_ID link this screen to the details screen when the activity is
 * recreated.
 */
package cazador.smartcareer.fragments.applicant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.adapter.applicant.AppliedListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.AppliedList_model;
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

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppliedFragment extends BaseFragment {
    public static int pageIndex = 1;
    public int TotalPages = 0;
    String keyword;
    View view;
    /**
     * Replaced as a whole by each successful response rather than appended to; the refresh
     * callback clears it before fetching again.
     */
    List<AppliedList_model> jobArrayList;
    RecyclerView jobRecyclerView;
    private CircleImageView profileImageView;
    DetailsFragment detailsFragment;


    TextView noResultSearch;
    TextView textView17;


    private FirebaseAnalytics mFirebaseAnalytics;

    public AppliedFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyword is read only when arguments exist, and onCreateView creates the list again in
        // any case.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            jobArrayList = new ArrayList<>();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_applicant, container, false);
        jobArrayList = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Job Post Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        ((ApplicantMainActivity) getActivity()).setFragmentRefreshListener(() -> {

            jobArrayList.clear();
            if (jobRecyclerView.getAdapter() != null) jobRecyclerView.getAdapter().notifyDataSetChanged();

            getJob();

        });

        // Shown before init because init starts the request; it is hidden in the finally block of
        // onResponse or in onFailure.
        showProgressBar(true, view);


        init(view);


        return view;
    }

    void init(View v) {
        jobRecyclerView = v.findViewById(R.id.jobRecyclerView);

        profileImageView = v.findViewById(R.id.profileImageView);
        noResultSearch = v.findViewById(R.id.noResultSearch);
        textView17 = v.findViewById(R.id.textView17);
        textView17.setText(getActivity().getResources().getString(R.string.appliedList));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        jobRecyclerView.setLayoutManager(layoutManager);

        // The list request is queued before the reload check, so it is already running if a
        // details fragment is pushed on top.
        getJob();


        //Check If Activiy is Reloding

        if (Constance.RELOADED) {
            // TEMPRORY_ID is set by the row click below, so after a reload the last tapped post is
            // reopened. Zero or below means no row has been tapped.
            if (Constance.TEMPRORY_ID > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("ID", Constance.TEMPRORY_ID);
                openFragmentWithBundle(new DetailsFragment(), "details", bundle);
            }
        }

    }


    void getJob() {
        // A new service proxy is created on each fetch.
        final ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("AccessToken", Constance.AccessToken);
            headers.put("isArabic", Constance.IS_ARABIC);
            // This is a GET request, so the token and language flag travel as headers, not in a
            // body.
            Call<ResponseBody> call = apiInterface.getRequest("api/Applicant/GetJobPostsAlreadyApplied", headers);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // On a non-2xx response body() is null, and the resulting exception is
                        // reported as a connection error in the catch block.
                        String res = response.body().string().toString();
                        // Any other shape throws here. The exception is logged and shown as a
                        // connection error below, and the finally block still hides the progress bar.
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        // Element 0 always carries the status object, whatever the outcome.
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);

                        if (ack.isSuccess()) {
                            Type type = new TypeToken<ArrayList<AppliedList_model>>() {
                            }.getType();
                            // Element 1 is the array of posts; for example, a reply shaped like
                            // [status, [post, post]] gives a list of size 2 and two rows.
                            jobArrayList = new Gson().fromJson(jsonArray.getJSONArray(1).toString(), type);

                            if (jobArrayList.size() > 0) {
                                // The click reads jobArrayList at click time by position. The post
                                // ID is also stored in Constance so the reload path in init can
                                // reopen it.
                                AppliedListAdapter adapter = new AppliedListAdapter(getActivity(), jobArrayList, (postion) -> {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", jobArrayList.get(postion).getPostID());
                                            Constance.TEMPRORY_ID = jobArrayList.get(postion).getPostID();
                                            openFragmentWithBundle(new DetailsAppliedFragment(), "appliedDetails", bundle);
                                        }
                                );
                                jobRecyclerView.setAdapter(adapter);

                            } else {

                                noResultSearch.setVisibility(View.VISIBLE);

                            }

                        } else {
                            // A failure reported by the server shows the server's own message
                            // instead of the generic error.
                            showDialog(ack.getMessage());

                        }
                    } catch (Exception e) {
                        print_error("" + e);
                        // getActivity() is null once the fragment is detached, and then no dialog
                        // is shown.
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    } finally {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                }
            });
        } catch (Exception ex) {
            // Only covers building and queueing the call; errors during the request arrive in
            // onFailure.
            print_error("" + ex);
        }

    }

}
