/*
 * Lets the company recommend one applicant's CV for one of its own posts. onCreate resets the
 * shared POST_ID and reads the applicant from the arguments. onCreateView swaps in its own refresh
 * listener so the activity's Save calls recommend(), then starts getPosts. Tapping a row sets
 * POST_ID, and recommend() sends nothing until it is non-zero. onDestroyView hands the saved
 * listener back, so the activity's Save returns to its earlier target.
 */
package cazador.smartcareer.fragments.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.adapter.company.RecommendedAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.model.company.CompanyPost_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;
import cazador.smartcareer.utill.test.MessageEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recommends one CV ("ID", "img", "name") for one of the company's posts. The posts are listed
 * through RecommendedAdapter, which sets POST_ID; the header's Save sends the recommendation.
 * "from" is "saved" or "home", and picks the MessageEvent that closes this screen.
 */
public class RecommendedFragment extends BaseFragment {

    /**
     * The post picked in the list, 0 while none is.
     */
    public static int POST_ID;

    View view;
    int userID;
    String img, name, from;
    private ImageView applicantImg;
    private TextView nameTv;
    private RecyclerView postsRecyclerView;
    /**
     * Replaced, not appended to, on each successful getPosts, so a second load never doubles the
     * rows.
     */
    List<LookUp_model> postsList = new ArrayList<>();
    // The listener this screen replaces (home's); handed back when it closes, by any way.
    CompanyMainActivity.FragmentRefreshListener previous;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // POST_ID is static, so a pick made in an earlier instance would otherwise carry over into
        // this one and be sent without a new choice.
        POST_ID = 0;
        if (getArguments() != null) {
            userID = getArguments().getInt("ID");
            img = getArguments().getString("img");
            name = getArguments().getString("name");
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommended, container, false);
        CompanyMainActivity.ShowSaveAndCanlce(true);
        // Read before setFragmentRefreshListener replaces it. Swapping the two lines would save
        // this screen's own listener, and onDestroyView could never restore the earlier one.
        previous = ((CompanyMainActivity) getActivity()).getFragmentRefreshListener();
        ((CompanyMainActivity) getActivity()).setFragmentRefreshListener(new CompanyMainActivity.FragmentRefreshListener() {
            // Nothing on this screen reloads on refresh; only sendData, the Save path, does any
            // work.
            @Override
            public void onRefresh() {

            }

            @Override
            public void sendData() {
                recommend();
            }
        });
        applicantImg = view.findViewById(R.id.applicantImg);
        nameTv = view.findViewById(R.id.nameTv);
        postsRecyclerView = view.findViewById(R.id.postsRecyclerView);
        postsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        nameTv.setText(name);
        UtilClass.loadImage(img, "ProfilePicture", getActivity(), applicantImg);
        getPosts();
        return view;
    }

    @Override
    public void onDestroyView() {
        ((CompanyMainActivity) getActivity()).setFragmentRefreshListener(previous);
        super.onDestroyView();
    }

    /**
     * The company's posts, as lookups of id and title.
     */
    void getPosts() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        // Hand-built JSON. IS_ARABIC goes in unquoted, so its text must itself be a valid JSON
        // value, while QuestionAndAnswersFragment sends the same constant as a query string.
        // PageIndex 1 with PageSize 1000 asks for a single page, so at most 1000 posts are listed.
        String json = "{\n" +
                "\"AccessToken\":\"" + Constance.AccessToken + "\",\n" +
                "\"IsArabic\":" + Constance.IS_ARABIC + ",\n" +
                "\"PageIndex\":1,\n" +
                "\"PageSize\":1000\n" +
                "}";
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            apiService.request("api/Company/GetCompanyJobPosts", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Type type = new TypeToken<ArrayList<CompanyPost_model>>() {
                            }.getType();
                            // Element 1 is an object whose "lstPosts" array holds the posts. The
                            // TypeToken keeps the generic element type, so Gson builds
                            // CompanyPost_model items rather than maps.
                            List<CompanyPost_model> posts = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstPosts").toString(), type);
                            postsList = new ArrayList<>();
                            // Each post is reduced to a LookUp_model of id and title, the shape
                            // RecommendedAdapter takes; an empty array gives an empty list.
                            for (CompanyPost_model post : posts) {
                                postsList.add(new LookUp_model(post.getId(), post.getTitle()));
                            }
                            // The click callback is empty; the chosen post reaches recommend()
                            // through POST_ID.
                            postsRecyclerView.setAdapter(new RecommendedAdapter(getActivity(), postsList, position -> {
                            }));
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // Parse errors, including a missing "lstPosts" key or a null body, are
                        // only logged, and the list stays as it was.
                        print_error("" + e);
                    } finally {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // With no reply at all, the list stays empty and the connection error is
                    // shown.
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    void recommend() {
        // 0 means no row has been picked, so show the prompt and send nothing. With POST_ID 7 and
        // userID 42, the body below carries "UserID":42 and "JobPostID":7, both as JSON numbers.
        if (POST_ID == 0) {
            showDialog(getActivity().getResources().getString(R.string.postChoose), true);
            return;
        }
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        String json = "{\n" +
                "\"AccessToken\":\"" + Constance.AccessToken + "\",\n" +
                "\"UserID\":" + userID + ",\n" +
                "\"JobPostID\":" + POST_ID + "\n" +
                "}";
        print_info(json);
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            apiService.request("api/Company/RecommendCv", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        // Success gives no dialog from this method; all follow-up is left to
                        // whoever receives the MessageEvent.
                        if (ack.isSuccess()) {
                            // "saved" rebuilds the saved list; any other message rebuilds home.
                            EventBus.getDefault().post(new MessageEvent("saved".equals(from) ? "saved" : "recommend"));
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // Errors while reading the reply are only logged; this request involves no
                        // progress bar.
                        print_error("" + e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failure: the pick in POST_ID is kept, so Save can be pressed
                    // again.
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
}
