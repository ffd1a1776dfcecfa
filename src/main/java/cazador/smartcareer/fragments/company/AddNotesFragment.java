/*
 * Lets the company write a note about one applicant and save that CV for later. onCreate reads the
 * user id, image and name from the arguments. onCreateView shows the header's save and cancel
 * buttons and installs a refresh listener whose sendData calls saveNote. onDestroyView puts the
 * earlier listener back. A successful save posts a MessageEvent on the default EventBus, while a
 * rejected save or a failed call opens a dialog.
 */
package cazador.smartcareer.fragments.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;
import cazador.smartcareer.utill.test.MessageEvent;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A note on one CV ("ID", "img", "name"). The header's Save keeps the CV for later with the note;
 * the MessageEvent that follows makes CompanyMainActivity close this screen and rebuild home.
 */
public class AddNotesFragment extends BaseFragment {

    View view;
    /**
     * Stays 0 when the fragment got no arguments, and is then sent as UserID 0.
     */
    int userID;
    String img, name;
    private ImageView applicantImg;
    private TextView nameTv;
    private EditText noteEdt;
    // The listener this screen replaces (home's); handed back when it closes, by any way.
    CompanyMainActivity.FragmentRefreshListener previous;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userID = getArguments().getInt("ID");
            img = getArguments().getString("img");
            name = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_notes, container, false);
        // The save action is routed through the listener installed below: its sendData calls
        // saveNote, and its onRefresh does nothing.
        CompanyMainActivity.ShowSaveAndCanlce(true);
        // The current listener is kept before it is replaced, so onDestroyView can hand it back.
        previous = ((CompanyMainActivity) getActivity()).getFragmentRefreshListener();
        ((CompanyMainActivity) getActivity()).setFragmentRefreshListener(new CompanyMainActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void sendData() {
                saveNote();
            }
        });
        applicantImg = view.findViewById(R.id.applicantImg);
        nameTv = view.findViewById(R.id.nameTv);
        noteEdt = view.findViewById(R.id.noteEdt);
        nameTv.setText(name);
        UtilClass.loadImage(img, "ProfilePicture", getActivity(), applicantImg);
        return view;
    }

    @Override
    public void onDestroyView() {
        ((CompanyMainActivity) getActivity()).setFragmentRefreshListener(previous);
        super.onDestroyView();
    }

    void saveNote() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            // JSONObject escapes the note, so quotes or line breaks typed by the user stay valid
            // JSON. UserID goes as a number, not a string.
            JSONObject json = new JSONObject();
            json.put("AccessToken", Constance.AccessToken);
            json.put("UserID", userID);
            json.put("Note", getTextFromEdt(noteEdt));
            print_info(json.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            apiService.request("api/Company/SaveForLater", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        // The reply is an array whose element 0 is the ACK; nothing else in it is
                        // read.
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // Any message but "saved" closes "notes" and rebuilds home.
                            EventBus.getDefault().post(new MessageEvent("notes"));
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged, so the screen stays open with the note
                        // still in the field.
                        print_error("" + e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed call leaves the screen and the note in place, so Save can be
                    // pressed again.
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
}
