/*
 * Shows the job posts of the company tied to the access token as a list, and opens a post's
 * details when one is tapped. getPosts sends a JSON body to the company job-posts endpoint and
 * reads back a JSON array: the first object is the status, and the second holds the posts and the
 * page total. getPosts runs once when the view is built (through init), again on the activity's
 * refresh callback, and again on a "changed" event from EventBus. The widgets must be looked up
 * before getPosts runs, because it and its callback write to them. A back-stack listener is added
 * with each view and removed with it, and it toggles the activity's add-post button.
 */
package cazador.smartcareer.fragments.company;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.adapter.company.PostsAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.fragments.applicant.DetailsFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.company.CompanyPost_model;
import cazador.smartcareer.play_record_video.PlayStreamVideoPersonalVideo;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;
import cazador.smartcareer.utill.test.MessageEvent;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyPostFragment extends BaseFragment {


    RecyclerView postsRecyclerView;
    View view;
    String keyword;
    DetailsFragment detailsFragment;
    private CircleImageView profileImageView;
    /**
     * Sent as PageIndex in every request. Because the field is static, all instances of this
     * fragment share one value.
     */
    public static int pageIndex = 1;
    /**
     * Set from the response's totalOfPages after each successful fetch.
     */
    public int TotalPages = 0;

    /**
     * Holds the posts from the latest successful response. Each response replaces the whole list
     * rather than adding to it, and the tap handler reads from it by position.
     */
    List<CompanyPost_model> postsArrayList = new ArrayList<>();
    TextView noResultSearch;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Registering here and unregistering in onStop keep the fragment subscribed only while it is
     * started, so events posted while it is stopped are not delivered to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, which getPosts needs because it touches views. Any message other
     * than "changed" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.message.equals("changed")) {
            getPosts();
        }
    }
    /**
     * Each time the fragment resumes, the save/cancel controls are hidden. The add-post button is
     * shown unless the video player reports itself active.
     */
    @Override
    public void onResume() {
        super.onResume();
        CompanyMainActivity.ShowSaveAndCanlce(false);

        if (!PlayStreamVideoPersonalVideo.active) {
            CompanyMainActivity.showAddPost(true);
        }

    }

    /**
     * When arguments are present, the list is replaced by a new empty one; no argument value is
     * read.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            postsArrayList = new ArrayList<>();


        }
    }

    public CompanyPostFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CompanyMainActivity.ShowSaveAndCanlce(false);

    }

    /**
     * Logs an analytics select-content event each time the view is built, then points the
     * activity's refresh callback at getPosts. The host must be a CompanyMainActivity, or the cast
     * throws. The progress bar is shown before init starts the first request, and that request's
     * callbacks hide it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_post, container, false);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Company Post Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        ((CompanyMainActivity) getActivity()).setFragmentRefreshListener(new CompanyMainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                getPosts();
            }

            @Override
            public void sendData() {

            }
        });
        showProgressBar(true, view);
        init(view);
        // The back-stack listener hides the add-post button when more than one entry is stacked
        // and shows it otherwise. For example, a count of 2 hides it and a count of 1 shows it.
        // onDestroyView removes it again, so each view adds only its own.
        CompanyPostFragment companyPostFragment = this;
        backStackListener = () -> {
            // isAdded guards against a change that arrives after the fragment has left its
            // activity, when getActivity would return null.
            if (companyPostFragment.isAdded()) {
                int count = companyPostFragment.getActivity().getSupportFragmentManager().getBackStackEntryCount();
                if (count > 1) {
                    CompanyMainActivity.showAddPost(false);
                } else {
                    CompanyMainActivity.showAddPost(true);

                }
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        return view;
    }

    /**
     * Passes the same listener object that onCreateView stored, since removal matches by instance.
     */
    @Override
    public void onDestroyView() {
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    /**
     * Must run before any getPosts call. getPosts hides noResultSearch and its callback sets the
     * adapter, and both widgets are null until they are looked up here.
     */
    void init(View view) {
        postsRecyclerView = view.findViewById(R.id.postsRecyclerView);
        profileImageView = view.findViewById(R.id.profileImageView);
        noResultSearch = view.findViewById(R.id.noResultSearch);

        postsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        getPosts();
    }

    /**
     * Builds the request body by string concatenation. The access token is placed inside quotes as
     * it is, while IsArabic and PageIndex go in without quotes. For example, with pageIndex 1 the
     * body carries "PageIndex":1 together with "PageSize":1000. The call is queued asynchronously,
     * and the result arrives in onResponse or onFailure.
     */
    void getPosts() {
        // Hides any no-results message left from an earlier fetch before the new request starts.
        noResultSearch.setVisibility(View.GONE);
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);

        String json = "{\n" +
                "\"AccessToken\":\"" + Constance.AccessToken + "\",\n" +
                "\"IsArabic\":" + Constance.IS_ARABIC + ",\n" +
                "\"PageIndex\":" + pageIndex + ",\n" +
                "\"PageSize\":1000\n" +
                "}";

        print_info(json);
        try {
            Call<ResponseBody> call = apiService.request("api/Company/GetCompanyJobPosts",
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
                        // Index 0 of the array is the status object. Index 1 is read only on
                        // success and carries lstPosts and totalOfPages.
                        ACK ack = gson.fromJson(jsonarray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Type postListType = new TypeToken<ArrayList<CompanyPost_model>>() {
                            }.getType();
                            postsArrayList = new Gson().fromJson(jsonarray.getJSONObject(1).getJSONArray("lstPosts").toString(), postListType);


                            TotalPages = jsonarray.getJSONObject(1).getInt("totalOfPages");


                            if (postsArrayList.size() > 0) {

                                // The tap handler reads postsArrayList at tap time, which is the
                                // same list given to this adapter until the next response replaces
                                // it. Tapping position 2 passes the third post's id as job_ID to
                                // the details fragment, which opens under the tag postDetails.
                                PostsAdapter adapter = new PostsAdapter(getActivity(), postsArrayList,
                                        (position, type) ->
                                        {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("job_ID", postsArrayList.get(position).getId());
                                            openFragmentWithBundle(new CompanyPostDetailsFragment(), "postDetails", bundle);
                                        });
                                postsRecyclerView.setAdapter(adapter);

                            } else {

                                // The previous adapter is dropped, so no stale posts stay listed.
                                postsRecyclerView.setAdapter(null);
                                noResultSearch.setVisibility(View.VISIBLE);
                            }


                        } else {
                            // A failed status shows the server's message instead of the list, and
                            // any previous adapter stays in place.
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        // A missing body (an HTTP error status) or malformed JSON shows the
                        // connection error, as a transport failure does.
                        print_error("" + e);
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                        }
                    } finally {
                        // Runs on success, on a failed status and on a parse error alike, so the
                        // progress bar shown in onCreateView is hidden once any response arrives.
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
            // Catches only errors raised while building or queueing the call; errors inside the
            // callbacks are handled there.
            print_error("" + e);
        }
    }
}
