/*
 * Runs a CV search for the company and lists the matching applicants. Tapping a row opens notes, a
 * recommendation screen or the applicant's profile. The search text comes from the host activity's
 * searchEdt. init and the activity's refresh callback each wrap that text in a SearchCvsModel with
 * the shared page index and a page size of 1000, and getCvs turns the model into JSON with Gson
 * and posts it to the CV search endpoint. The reply is a JSON array: the first object is the
 * status, and the second holds lstCVs and totalOfPages. init must run first, because getCvs and
 * its callback write to the widgets it looks up.
 */
package cazador.smartcareer.fragments.company;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.adapter.company.UsersAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.applicant.DetailsFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.company.SearchCvsModel;
import cazador.smartcareer.model.company.SearchCvs_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeCompanyFragment extends BaseFragment {


    RecyclerView usersRecyclerView;
    View view;
    String keyword;
    DetailsFragment detailsFragment;
    private CircleImageView profileImageView;
    /**
     * Sent as the model's page index on every search. Because the field is static, all instances
     * of this fragment share one value.
     */
    public static int pageIndex = 1;
    /**
     * Set from totalOfPages after each successful search.
     */
    public int TotalPages = 0;

    /**
     * Holds the rows from the latest successful search. Each response swaps in a new list, and
     * refresh clears the current one in place. The tap handler reads from whichever list the field
     * holds when a row is tapped.
     */
    List<SearchCvs_model> cvsArrayList = new ArrayList<>();
    TextView noResultSearch;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Each resume hides the activity's save/cancel controls, as attaching also does.
     */
    @Override
    public void onResume() {
        super.onResume();
        CompanyMainActivity.ShowSaveAndCanlce(false);
    }

    /**
     * Reads the optional "keyword" argument and starts from an empty list when arguments are
     * given.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            cvsArrayList = new ArrayList<>();


        }
    }

    public HomeCompanyFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CompanyMainActivity.ShowSaveAndCanlce(false);
    }

    /**
     * Logs an analytics select-content event on every view creation and points the activity's
     * refresh callback at a new search. The host must be a CompanyMainActivity, or the cast
     * throws. The progress bar is shown before init sends the first search, and only the request
     * callbacks hide it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_company, container, false);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "CV Search Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        ((CompanyMainActivity) getActivity()).setFragmentRefreshListener(new CompanyMainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e("HERE ", "REFRESH");
                // The old results are cleared before the new search, and the list is told so it
                // shows no stale rows. getCvs replaces the list again when the response arrives.
                cvsArrayList.clear();
                if (usersRecyclerView.getAdapter() != null) usersRecyclerView.getAdapter().notifyDataSetChanged();
                // Built the same way as in init, so a refresh repeats the first search with
                // whatever text the search field holds now.
                SearchCvsModel model = new SearchCvsModel();
                model.setAccessToken(Constance.AccessToken);
                model.setKeyword(CompanyMainActivity.searchEdt.getText().toString());
                model.setPageIndex(pageIndex);
                model.setPageSize(1000);
                getCvs(model);
            }

            @Override
            public void sendData() {

            }
        });
        showProgressBar(true, view);
        init(view);
        return view;
    }

    /**
     * Looks up the widgets before the first search, since getCvs needs noResultSearch and the
     * callback needs usersRecyclerView. Then it sends a search for the current text of the
     * activity's search field.
     */
    void init(View view) {
        usersRecyclerView = view.findViewById(R.id.usersRecyclerView);
        profileImageView = view.findViewById(R.id.profileImageView);
        noResultSearch = view.findViewById(R.id.noResultSearch);

        usersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SearchCvsModel model = new SearchCvsModel();
        model.setAccessToken(Constance.AccessToken);
        model.setKeyword(CompanyMainActivity.searchEdt.getText().toString());
        model.setPageIndex(pageIndex);
        model.setPageSize(1000);

        getCvs(model);
    }

    /**
     * Turns the given model into JSON with Gson, logs it, and posts it to the CV search endpoint.
     * The call is queued asynchronously, and the result is handled in onResponse or onFailure.
     */
    void getCvs(SearchCvsModel model) {
        noResultSearch.setVisibility(View.GONE);
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        Gson gson = new Gson();
        String json = gson.toJson(model);
        print_info(json);
        try {
            Call<ResponseBody> call = apiService.request("api/Company/CvsSearch",
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    print_info("" + response.code());
                    try {
                        String responseData = response.body().string();
                        JSONArray jsonarray = new JSONArray(responseData);
                        print_info(responseData);

                        Gson gson = new Gson();
                        // The status object is at index 0. The rows at index 1 are read only when
                        // the status reports success.
                        ACK ack = gson.fromJson(jsonarray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Type userType = new TypeToken<ArrayList<SearchCvs_model>>() {
                            }.getType();
                            cvsArrayList = new Gson().fromJson(jsonarray.getJSONObject(1).getJSONArray("lstCVs").toString(), userType);


                            TotalPages = jsonarray.getJSONObject(1).getInt("totalOfPages");


                            if (cvsArrayList.size() > 0) {

                                // The tap handler receives the row position and an action type.
                                // Type 1 opens AddNotesFragment under the tag notes. Type 2 opens
                                // RecommendedFragment under the tag recommend, with from set to
                                // home. Any other value opens ApplicantProfileFragment under the
                                // tag viewCvs. All three get the row's user id under ID. The first
                                // two also get the image and the name joined with a space, so a
                                // first name A and a last name B give "A B".
                                UsersAdapter adapter = new UsersAdapter(getActivity(), cvsArrayList,
                                        (position, type) ->
                                        {
                                            BaseFragment baseFragment;
                                            Bundle bundle = new Bundle();
                                            String TAG = "";
                                            bundle.putInt("ID", cvsArrayList.get(position).getUserID());
                                            if (type == 1) {
                                                baseFragment = new AddNotesFragment();
                                                bundle.putString("img", cvsArrayList.get(position).getApplicantImage());
                                                bundle.putString("name", cvsArrayList.get(position).getFirstName() + " " + cvsArrayList.get(position).getLastName());
                                                TAG = "notes";
                                            } else if (type == 2) {
                                                baseFragment = new RecommendedFragment();
                                                bundle.putString("img", cvsArrayList.get(position).getApplicantImage());
                                                bundle.putString("name", cvsArrayList.get(position).getFirstName() + " " + cvsArrayList.get(position).getLastName());
                                                bundle.putString("from", "home");

                                                TAG = "recommend";
                                            } else {
                                                baseFragment = new ApplicantProfileFragment();
                                                TAG = "viewCvs";
                                            }
                                            openFragmentWithBundle(baseFragment, TAG, bundle);
                                        });
                                usersRecyclerView.setAdapter(adapter);

                            } else {

                                // Only the no-results message is shown here; the adapter is not
                                // replaced on this path.
                                noResultSearch.setVisibility(View.VISIBLE);
                            }


                        } else {
                            // A failed status shows the server's message in a dialog instead of
                            // updating the list.
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // A missing body (an HTTP error status) or malformed JSON shows the
                        // connection error, as a transport failure does.
                        print_error("" + e);
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                        }
                    } finally {
                        // Hides the progress bar on every outcome of a received response: success,
                        // failed status or parse error.
                        showProgressBar(false, view);

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a transport failure no response is parsed. The progress bar is hidden and
                    // a connection error dialog is shown while the fragment is still attached.
                    showProgressBar(false, view);
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                    }
                }
            });
        } catch (Exception e) {
            // Only errors from building or queueing the call reach here, and they are only logged.
            print_error("" + e);
        }
    }
}
