/*
 * Shows the applicant's notifications in a vertical list. Creating the view logs a Firebase
 * select-content event, resets the temporary post ID, logo and reload flag in Constance, and then
 * requests the notifications. The reply is a JSON array: element 0 is an ACK and element 1 is the
 * list. A successful ACK with items fills the RecyclerView, an empty list shows the no-result
 * text, and a failed ACK shows its message in a dialog.
 */
package cazador.smartcareer.fragments.applicant;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.adapter.applicant.NotificationAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.interfaces.RecyclerViewClickListener;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.Notification_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends BaseFragment implements RecyclerViewClickListener
{
    View view;
    RecyclerView notificationRecyclerView;
    TextView noResultNotification;
    /**
     * Holds the last parsed notifications. The click lambda reads it by adapter position when a
     * row is tapped, so it must stay the list handed to the adapter.
     */
    ArrayList<Notification_model> arrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_notification, container,false);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Notification Activity");
        MyApplication.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        // These shared values are reset each time the view is created, before any notification
        // loads, so values from an earlier screen do not carry over.
        Constance.TEMPRORY_ID=0;
        Constance.TEMPRORY_COMPANY_LOGO="";
        Constance.RELOADED=false;
        // Runs after inflation because init looks up its views in the inflated layout.
        init(view);
        return view;
    }

    void init(View view)
    {
        notificationRecyclerView=view.findViewById(R.id.notificationRecyclerView);
        noResultNotification=view.findViewById(R.id.noResultNotification);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        notificationRecyclerView.setLayoutManager(layoutManager);
        getNotification();
    }

    void getNotification()
    {
        // Hidden before each request, so a reload that finds items does not leave the empty-state
        // text showing.
        noResultNotification.setVisibility(View.GONE);
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        Bundle bundle=new Bundle();
        bundle.putString("AccessToken", Constance.AccessToken);
        bundle.putString("IsArabic",Constance.IS_ARABIC);
        // Sent as request parameters through getRequest. The token and language flag are read from
        // Constance when the call is built.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessToken", Constance.AccessToken);
        params.put("IsArabic",Constance.IS_ARABIC);
        try
        {
            Call<ResponseBody>call =apiService.getRequest("api/Applicant/GetNotifications",params);
            // enqueue returns at once. On Android, Retrofit delivers both callbacks on the main
            // thread, so they can update the views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        String resultGson=response.body().string().toString();
                        JSONArray jsonArray=new JSONArray(resultGson);
                        print_info(resultGson);
                        Gson mGson =new Gson();
                        // Element 0 of the reply array is always read as the ACK. Element 1 is
                        // parsed only when the ACK reports success.
                        ACK ack=mGson.fromJson((jsonArray.getJSONObject(0)).toString(),ACK.class);
                        if (ack.isSuccess())
                        {
                            Type type=new TypeToken<ArrayList<Notification_model>>(){}.getType();
                            // If element 1 holds two objects, arrayList gets two
                            // Notification_model items and the adapter shows two rows. An empty
                            // array falls to the no-result branch.
                            arrayList=mGson.fromJson(jsonArray.getJSONArray(1).toString(),type);
                            if (arrayList.size()>0)
                            {
                                // On a tap, the lambda puts the post's ID under "ID" for
                                // DetailsFragment and asks the main activity to load the logo by
                                // the item's file ID. It then opens the details screen under the
                                // "detailsNotification" tag.
                                NotificationAdapter adapter=new NotificationAdapter(arrayList, getActivity(),position -> {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ID", arrayList.get(position).getPostID());
                                    ApplicantMainActivity.loadImage(arrayList.get(position).getFileId(),"CompanyLogo");
                                    openFragmentWithBundle(new DetailsFragment(), "detailsNotification", bundle);
                                });
                                notificationRecyclerView.setAdapter(adapter);
                            }else
                            {
                                noResultNotification.setVisibility(View.VISIBLE);
                            }
                        }else{
                            showDialog(ack.getMessage());
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse errors and a null body, which Retrofit returns for unsuccessful
                        // HTTP codes, are logged and shown as a connection error. The finally
                        // block hides the progress bar on every path.
                        print_error(""+e);
                        if (getActivity() != null)
                        {
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    }finally {
                        showProgressBar(false,view);
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures reach this callback instead of onResponse, so the progress
                    // bar is hidden here as well.
                    showProgressBar(false,view);
                    // The fragment may be detached by the time the reply arrives, so the activity
                    // is checked before its resources are read.
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }
                }
            });

        }catch (Exception e){
            // Only errors thrown while building or enqueuing the call end up here. Later errors
            // arrive in the callbacks.
            print_error(""+e);
        }

    }

    /**
     * Row taps are handled by the lambda given to the adapter, not by this method.
     */
    @Override
    public void itemClicked(int potion)
    {

    }
}
