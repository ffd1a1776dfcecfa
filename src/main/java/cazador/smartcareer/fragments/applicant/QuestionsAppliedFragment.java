/*
 * Shows the questions of a job post the applicant has already applied to. onCreate hides the share
 * button and reads the post ID from the "ID" argument. The view then builds a JSON body from that
 * ID and the access token and posts it to the job-post questions endpoint. A successful ACK
 * replaces the question list and binds a QuastionAppliedListAdapter. State is kept in static
 * fields, so the static refresh and the callbacks work on whatever the last created instance
 * stored.
 */
package cazador.smartcareer.fragments.applicant;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.adapter.applicant.QuastionAppliedListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.QuastionModel;
import cazador.smartcareer.utill.Constance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsAppliedFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These fields are static, so all instances share them. The latest onCreate or onCreateView
     * overwrites them, and a reply uses the values stored when it arrives.
     */
    static View view;
    static RecyclerView questionsRecyclerView;
    static String Json;
    static List<QuastionModel> quastionList;
    static int jobID;
    static Activity activity;

    public static QuestionsAppliedFragment newInstance() {
        return new QuestionsAppliedFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicantMainActivity.showBtnShare(false);
        // The arguments must be a Bundle. A missing "ID" key reads as 0, while a null Bundle
        // throws here.
        jobID = getArguments().getInt("ID");
        // Kept for the static request path, which has no fragment to ask for an activity. The
        // adapter receives it in two parameters.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_questions_applied, container, false);

        init(view);

        return view;
    }


    void init(View view) {

        questionsRecyclerView = view.findViewById(R.id.questionsRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        questionsRecyclerView.setLayoutManager(layoutManager);

        // For jobID 42 the body is {JobPostID:42,AccessToken:"<token>"}, with the key left
        // unquoted.
        Json = "{JobPostID:" + jobID + ",AccessToken:\"" + Constance.AccessToken + "\"}";
        getQuestions(Json);

        // If a DetailsAppliedFragment is registered under the "details" tag, its test method runs
        // right after the request is queued, before the reply.
        DetailsAppliedFragment frag = (DetailsAppliedFragment) getFragmentManager().findFragmentByTag("details");
        if (frag != null) {
            frag.test();
        }


    }

    public static void refresh() {
        Json = "{JobPostID:" + jobID + ",AccessToken:\"" + Constance.AccessToken + "\"}";
        // quastionList must already be loaded by an earlier reply, or clear() throws. The next
        // reply replaces it with a new list.
        quastionList.clear();
        getQuestions(Json);
    }

    static void getQuestions(String jsonString) {

        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);

        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonString);

            Call<ResponseBody> call = apiService.request("api/JobPost/GetJobPostQuestions", body);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // For a non-success HTTP code, Retrofit leaves body() null. The resulting
                        // exception falls into the catch and is only logged.
                        String resultGson = response.body().string().toString();
                        JSONArray jsonArray = new JSONArray(resultGson);
                        Log.e("E", resultGson);

                        Gson mGson = new Gson();

                        ACK ack = mGson.fromJson((jsonArray.getJSONObject(0)).toString(), ACK.class);

                        if (ack.isSuccess()) {

                            Type type = new TypeToken<ArrayList<QuastionModel>>() {
                            }.getType();
                            JSONObject object = jsonArray.getJSONObject(1);
                            // The questions sit under "lstQuestions" in the object at element 1.
                            // Each reply builds a new adapter rather than updating the old one.
                            quastionList = mGson.fromJson(object.getJSONArray("lstQuestions").toString(), type);

                            QuastionAppliedListAdapter Adapter = new QuastionAppliedListAdapter(questionsRecyclerView,quastionList,activity,activity);
                            questionsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            questionsRecyclerView.setAdapter(Adapter);
                            Adapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {

                        Log.e("ERROR", "" + e);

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
    public void onClick(View v) {
        switch (v.getId()) {

            // This is the only handled ID. It restores the share button before popping back to the
            // previous screen.
            case R.id.btn_cancle:
                ApplicantMainActivity.showBtnShare(true);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    public boolean checkAnswers() {
        boolean pass = true;

        // Stops at the first question without a FileID, and an empty list passes. The list must be
        // loaded, because a null list throws here.
        for (int i = 0; i < quastionList.size(); i++) {
            if (quastionList.get(i).getFileID() == null) {
                pass = false;
                break;
            }

        }

        return pass;
    }
}
