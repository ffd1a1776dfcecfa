/*
 * Shows one applicant's answers for one post and lets the company change that application's
 * status. onCreate reads the post, the applicant and the current status from the arguments.
 * onCreateView inflates the layout, wires the three status buttons and starts getAnswers. Both
 * network calls are asynchronous Retrofit requests whose replies are JSON arrays. Element 0 is an
 * ACK, and only when it reports success is element 1 (the answers) used or the screen popped
 * (after a status change). Both callbacks use view to hide the progress bar.
 */
package cazador.smartcareer.fragments.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.company.AnswerListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.company.GetApplicantAnswers;
import cazador.smartcareer.utill.Constance;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One applicant's answers to the questions of a post ("ID" = post, "userID" = applicant). Each
 * answered row plays its video through AnswerListAdapter. Below them, the application's status
 * ("status": 1 potential, 2 accepted, 3 ignored, absent pending) can be changed; its own button is
 * disabled.
 */
public class QuestionAndAnswersFragment extends BaseFragment {

    View view;
    int postID;
    int userID;
    int status;
    RecyclerView answersRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id and the status stay 0. Bundle.getInt also returns 0 for a
        // missing key, so an absent "status" reads as 0.
        if (getArguments() != null) {
            postID = getArguments().getInt("ID");
            userID = getArguments().getInt("userID");
            status = getArguments().getInt("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_question_and_answers, container, false);
        answersRecyclerView = view.findViewById(R.id.answersRecyclerView);
        // AnswerListAdapter needs a LinearLayoutManager already set.
        answersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Array order fixes the status code: index k sends k + 1, so btn_potential sends 1,
        // btn_accept sends 2 and btn_ignore sends 3. Reordering the array would send the wrong
        // codes. With status 2 only btn_accept is disabled; with status 0 none is.
        int[] buttons = {R.id.btn_potential, R.id.btn_accept, R.id.btn_ignore};
        for (int k = 0; k < buttons.length; k++) {
            // A final copy made on each iteration, so each lambda keeps its own code instead of
            // the loop counter.
            final int newStatus = k + 1;
            Button button = view.findViewById(buttons[k]);
            button.setEnabled(status != newStatus);
            button.setOnClickListener(v -> changeStatus(newStatus));
        }
        // Runs last, once answersRecyclerView and its layout manager exist, because the reply
        // writes its adapter into them.
        getAnswers();
        return view;
    }

    /**
     * Saves the application's new status, then returns to the applicants list, which reloads.
     */
    void changeStatus(int newStatus) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        showProgressBar(true, view);
        try {
            // Built with JSONObject, so values are escaped and the ints stay JSON numbers.
            JSONObject json = new JSONObject();
            json.put("AccessToken", Constance.AccessToken);
            json.put("JobPostID", postID);
            json.put("UserID", userID);
            json.put("Status", newStatus);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            apiService.request("api/Company/ChangeApplicantStatus", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        // Only element 0 is read here; its success flag alone decides between
                        // leaving the screen and showing the server's message.
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            getFragmentManager().popBackStack();
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a null body on a non-2xx reply, is only
                        // logged; finally still hides the progress bar.
                        print_error("" + e);
                    } finally {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failure with no reply at all: hide the progress bar and show the
                    // generic connection error.
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    void getAnswers() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> map = new HashMap<>();
            // Query values are Strings, so the ints are concatenated into text; 42, for example,
            // becomes "42".
            map.put("PostID", "" + postID);
            map.put("UserID", "" + userID);
            map.put("isArabic", Constance.IS_ARABIC);
            apiInterface.getRequest("api/Company/GetApplicantAnswers", map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String result = response.body().string();
                        JSONArray jsonArray = new JSONArray(result);
                        print_info(result);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // Element 1 holds the answers; its list goes to a fresh
                            // AnswerListAdapter, which replaces any earlier one.
                            GetApplicantAnswers answers = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), GetApplicantAnswers.class);
                            answersRecyclerView.setAdapter(new AnswerListAdapter(answersRecyclerView, answers.getLstobPostApplicantQuestions(), getActivity(), getActivity()));
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
}
