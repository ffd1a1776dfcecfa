/*
 * Loads the company's saved-for-later applicants into a list where each row can open a notes,
 * recommendation or CV profile screen, or be deleted. onCreateView logs an analytics event, shows
 * the progress bar, and init binds the views and calls getSaved. getSaved posts a JSON body and
 * builds UsersSavedAdapter from the second element of the response array. Any row action code
 * other than 1 to 3 stores the row in position and opens Dialog_DeleteCv with this fragment as its
 * target. When onActivityResult receives request code 1, sendDelete removes that row's user and,
 * on success, clears the list and reloads it through getSaved.
 */
package cazador.smartcareer.fragments.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cazador.smartcareer.adapter.company.UsersSavedAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.Dialog_DeleteCv;
import cazador.smartcareer.fragments.applicant.DetailsFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.company.SavedCvs_model;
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

public class SaveForLaterFragment extends BaseFragment {
 View view;
UsersSavedAdapter adapter;
RecyclerView usersRecyclerView;
    /**
     * Static, so one value is shared by every instance of this fragment; each getSaved request
     * sends its current value as PageIndex.
     */
    public static int pageIndex = 1;
    /**
     * Set from the response's totalOfPages on each successful load.
     */
    public int TotalPages;
    Activity activity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CircleImageView profileImageView;
    TextView noResultSearch;

    String keyword;
    /**
     * Replaced by a new list on each successful load, while the adapter keeps the list it was
     * built with; the row callback reads this field, not the adapter's copy.
     */
    List<SavedCvs_model> savedArrayList  ;
    /**
     * Row index picked for deletion, written by CallDialog and read back in onActivityResult.
     */
    int position=0;
    DetailsFragment detailsFragment;
    public SaveForLaterFragment() {
        this.TotalPages = 0;
        this.savedArrayList  = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as on attach, so the activity's save and cancel controls
        // stay hidden when this fragment returns from the back stack.
        CompanyMainActivity.ShowSaveAndCanlce(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword argument is stored only when arguments were passed; without them keyword
        // stays null.
        if (getArguments()!=null){
            keyword = getArguments().getString("keyword");
            this.savedArrayList  = new ArrayList<>();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CompanyMainActivity.ShowSaveAndCanlce(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_save_for_later, container, false);
        activity = getActivity();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "save for later Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // The bar shown here is hidden by getSaved's callbacks, in the finally block on a response
        // or in onFailure.
        showProgressBar(true,view);
        init(view);
        return view;
    }
    void init(View v){
        usersRecyclerView = v.findViewById(R.id.usersRecyclerView);
        profileImageView = v.findViewById(R.id.profileImageView);
        noResultSearch = v.findViewById(R.id.noResultSearch);
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getSaved();
    }
    void getSaved() {
        // Hidden first so an empty-list message from an earlier load does not linger while a
        // reload is running.
        noResultSearch.setVisibility(View.GONE);
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        // Built by string concatenation; with pageIndex 1 the body carries PageIndex 1 and
        // PageSize 1000 next to the access token.
        String json = "{\n" +
                "\"AccessToken\":\"" + Constance.AccessToken + "\",\n" +
                "\"PageIndex\":" + pageIndex + ",\n" +
                "\"PageSize\":1000\n" +
                "}";
        print_info(json);
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Call<ResponseBody> call = apiService.request("api/Company/ViewSaveForLater",body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    print_info(""+response.code());
                    try {
                        String res = response.body().string();
                        // The response is a JSON array: element 0 is the ACK status object and
                        // element 1 holds lstCVs and totalOfPages.
                        JSONArray responseArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(responseArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                                // TypeToken keeps the generic element type so Gson builds
                                // SavedCvs_model objects instead of plain maps.
                                Type CVsType = new TypeToken<ArrayList<SavedCvs_model>>() {
                                }.getType();
                                savedArrayList = new Gson().fromJson(responseArray.getJSONObject(1).getJSONArray("lstCVs").toString(), CVsType);
                                TotalPages = responseArray.getJSONObject(1).getInt("totalOfPages");
                            // The adapter is attached only for a non-empty list; an empty list
                            // shows noResultSearch and leaves any earlier adapter in place.
                            if (savedArrayList.size()>0){
                                // Every destination gets the row's user ID under "ID". For
                                // example, code 2 on row 0 opens RecommendedFragment with row 0's
                                // ID, name and image and "from" set to "saved".
                                adapter = new UsersSavedAdapter(getActivity(), savedArrayList, (rowPosition, code) -> {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ID",savedArrayList.get(rowPosition).getUserID());
                                    BaseFragment fragment;
                                    String key;
                                    if (code==1){
                                         fragment = new AddNotesFragment();
                                         key="notes";
                                    }
                                    else if (code==2){
                                         fragment = new RecommendedFragment();
                                         key="recommend";
                                        bundle.putString("name",savedArrayList.get(rowPosition).getName());
                                        bundle.putString("img",savedArrayList.get(rowPosition).getApplicantImage());
                                        bundle.putString("from","saved");
                                    }

                                    else if (code==3){
                                         fragment = new ApplicantProfileFragment();
                                         key="viewCvs";

                                    }
                                    else{
                                        CallDialog(rowPosition);
                                    // Returning here is needed because fragment and key are
                                    // unassigned on this path and there is no screen to open.
                                    return;
                                    }

                                    openFragmentWithBundle(fragment,key,bundle);
                                });
                                usersRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else
                                noResultSearch.setVisibility(View.VISIBLE);

                        } else {
                            // The server's own message is shown when the ACK reports failure.
                            showDialog(ack.getMessage(),true);
                        }

                    } catch (Exception e) {
                        // A parse failure, including a missing body, shows the connection error.
                        // The finally still hides the progress bar.
                        print_error(""+e);
                        // The callback can arrive after the fragment has left its activity, so the
                        // dialog is shown only while getActivity is non-null.
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError),true);
                        }
                    }finally {
                        showProgressBar(false,view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false,view);
                    // The null check has the same reason as in onResponse: a late failure must not
                    // touch a detached fragment's resources.
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError),true);
                    }
                }
            });
        } catch (Exception e) {
            print_error(""+e);
        }

    }
    /**
     * Request code 1 given to setTargetFragment is the value onActivityResult checks before
     * deleting.
     */
    void CallDialog(int rowPosition){
        position=rowPosition;
        Dialog_DeleteCv dialog = new Dialog_DeleteCv();
        dialog.setTargetFragment(this,1);
        dialog.show(getFragmentManager(), "spinnerDialog");

    }
    /**
     * Sends the user's ID in UserID to RemoveFromSaveForLater, and hides the progress bar in
     * finally or onFailure.
     */
    void sendDelete(int id){
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        String json = "{\n" +
                "\"AccessToken\":\"" + Constance.AccessToken + "\",\n" +
                "\"UserID\":" + id + "\n" +
                "}";

        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Call<ResponseBody> call = apiService.request("api/Company/RemoveFromSaveForLater",body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                    try {
                        String res = response.body().string();
                        JSONArray responseArray = new JSONArray(res);
                        Log.e("response : ",res);
                        ACK ack = new Gson().fromJson(responseArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {

                            Log.e("res", res);
                            // Clearing empties the list the current adapter holds, so the rows
                            // vanish at once, before getSaved replaces the field with fresh data.
                            savedArrayList.clear();
                            adapter.notifyDataSetChanged();
                            getSaved();
                            // The success dialog appears right away, while the reload started by
                            // getSaved is still in progress.
                            showDialogSucess(getActivity().getResources().getString(R.string.deleteSuccess),1,getActivity().getResources().getString(R.string.success),true);
                            Log.e("", "cannot change tab its null...");
                        } else {
                            // A rejected delete shows the server's message, and the list is left
                            // as it was.
                            showDialog(ack.getMessage());
                        }

                    } catch (Exception e) {
                        print_error(""+e);
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    }finally {
                        showProgressBar(false,view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                    showProgressBar(false,view);
                }
            });
        } catch (Exception e) {
            print_error(""+e);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked and resultCode is ignored. position must still point at
        // a valid row in the current savedArrayList.
        if (requestCode==1){
           sendDelete(savedArrayList.get(position).getUserID());

        }
    }


}
