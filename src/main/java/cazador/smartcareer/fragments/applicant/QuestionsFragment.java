/*
 * Lets the applicant answer a job post's questions and then apply. onCreate hides the share button
 * and reads the post ID from the "ID" argument. init wires the apply and cancel buttons and posts
 * a JSON body of post ID and access token to the questions endpoint. A successful reply stores the
 * questions in a static list and binds a QuastionListAdapter. Pressing apply checks the answers
 * first and then posts the same body to the apply endpoint. Static fields let refresh and the
 * callbacks work without an instance.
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
import android.widget.RelativeLayout;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.adapter.applicant.QuastionListAdapter;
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

public class QuestionsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are shared by all instances, so a newer fragment overwrites what an older one's
     * pending reply will use.
     */
    static View view;
    static RecyclerView questionsRecyclerView;
    static String Json;
    /**
     * Unlike the other fields, the buttons are per instance, since only this instance's view
     * registers the listeners.
     */
    RelativeLayout btn_apply, btn_cancle;
    static List<QuastionModel> quastionList;
    static int jobID;
    static Activity activity;



    public static QuestionsFragment newInstance() {
        return new QuestionsFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicantMainActivity.showBtnShare(false);
        // The arguments must be a Bundle. A missing "ID" key gives 0, while a null Bundle throws
        // here.
        jobID = getArguments().getInt("ID");
        // Stored for the static callbacks, which have no fragment of their own. The adapter
        // receives it in two parameters.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_questions, container, false);

        init(view);

        return view;
    }


    void init(View view) {

        questionsRecyclerView = view.findViewById(R.id.questionsRecyclerView);

        btn_apply = view.findViewById(R.id.btn_apply);
        btn_cancle = view.findViewById(R.id.btn_cancle);

        // Both buttons route to onClick, which switches on the view ID.
        btn_apply.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        questionsRecyclerView.setLayoutManager(layoutManager);

        // Json is also the apply body in onClick, so it has to match the current jobID and token.
        // The list of an earlier post is dropped, so apply waits for this post's questions.
        Json = "{JobPostID:" + jobID + ",AccessToken:\"" + Constance.AccessToken + "\"}";
        quastionList = null;
        getQuestions(Json);

        // If a DetailsFragment is registered under the "details" tag, its test method runs right
        // after the questions request is queued, before the reply.
        DetailsFragment frag = (DetailsFragment) getFragmentManager().findFragmentByTag("details");
        if (frag != null) {
            frag.test();
        }


    }

    /**
     * Rebuilds the body from the current jobID and token. quastionList must already be loaded, or
     * clear() throws. The list is the shown adapter's, so the adapter is told of the clear.
     */
    public static void refresh() {
        Json = "{JobPostID:" + jobID + ",AccessToken:\"" + Constance.AccessToken + "\"}";
        quastionList.clear();
        if (questionsRecyclerView.getAdapter() != null) questionsRecyclerView.getAdapter().notifyDataSetChanged();
        getQuestions(Json);
    }

    /**
     * This method is static so that refresh can call it. It works only through the static view,
     * list and activity fields.
     */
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
                        // For a non-success HTTP code, body() is null. The exception lands in the
                        // catch, so the list keeps its earlier value or stays null.
                        String resultGson = response.body().string().toString();
                        JSONArray jsonArray = new JSONArray(resultGson);
                        Log.e("E", resultGson);

                        Gson mGson = new Gson();

                        // Element 0 is the ACK. When it reports failure, nothing is shown and the
                        // list is left unchanged.
                        ACK ack = mGson.fromJson((jsonArray.getJSONObject(0)).toString(), ACK.class);

                        if (ack.isSuccess()) {

                            Type type = new TypeToken<ArrayList<QuastionModel>>() {
                            }.getType();
                            JSONObject object = jsonArray.getJSONObject(1);
                            // The questions sit under "lstQuestions" in the object at element 1.
                            // For an empty array, checkAnswers passes at once.
                            quastionList = mGson.fromJson(object.getJSONArray("lstQuestions").toString(), type);

                            // The adapter gets the same list object that checkAnswers reads and
                            // refresh clears.
                            QuastionListAdapter Adapter = new QuastionListAdapter(questionsRecyclerView,quastionList,activity,activity);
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

    /**
     * Sends the apply request. A successful ACK marks DetailsFragment as applied, shows the success
     * dialog, pops the back stack and shows the share button again. A network failure or an
     * unreadable reply shows the connection error; an ACK failure shows nothing.
     */
    void applied(String jsonString) {

        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);

        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonString);

            Call<ResponseBody> call = apiService.request("api/JobPost/ApplyToJobPost", body);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {

                        // A non-success HTTP code leaves body() null and also ends in the
                        // connection-error dialog.
                        String resultGson = response.body().string().toString();
                        JSONArray jsonArray = new JSONArray(resultGson);
                        Log.e("E", resultGson);
                        Gson mGson = new Gson();

                        ACK ack = mGson.fromJson((jsonArray.getJSONObject(0)).toString(), ACK.class);

                        if (ack.isSuccess()) {

                            // Static call, so no DetailsFragment instance is needed.
                            DetailsFragment.AppliedExt();
                            showDialogSucess(getActivity().getResources().getString(R.string.appliedSuccess), 1, getActivity().getResources().getString(R.string.success));
                            // The success dialog is shown before the pop.
                            if (getActivity().getSupportFragmentManager() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                            ApplicantMainActivity.showBtnShare(true);
                        }

                    } catch (Exception e) {

                        Log.e("ERROR", "" + e);
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_apply:

                // Json is the body built by init or refresh, so the apply request names the post
                // whose questions were checked. For jobID 42 it is
                // {JobPostID:42,AccessToken:"<token>"}.
                if (checkAnswers()) {
                    applied(Json);
                } else {
                    // Shown both while the questions are still loading and when any question lacks
                    // a FileID.
                    showDialog(getActivity().getResources().getString(R.string.please_answers));
                }

                break;
            case R.id.btn_cancle:
                // The share button is restored before leaving, matching the apply path.
                ApplicantMainActivity.showBtnShare(true);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * True when every question has a non-null FileID. A null list, meaning the questions have not
     * loaded yet, fails; an empty list passes.
     */
    public boolean checkAnswers() {
        boolean pass = quastionList != null;
        if (quastionList != null) {
            for (int i = 0; i < quastionList.size(); i++) {
                if (quastionList.get(i).getFileID() == null) {
                    pass = false;
                    break;
                }

            }
        }
        return pass;

    }
}
