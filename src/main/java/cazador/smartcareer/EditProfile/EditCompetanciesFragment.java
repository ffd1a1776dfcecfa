/*
 * Lets the applicant add competency-and-level pairs to their profile and send the whole list to
 * the server. init starts the chain by loading the competency and level lookups, and only after
 * they arrive are the saved rows fetched, so each adapter built for the saved rows receives the
 * loaded lookups. Picks made in the inline drop-downs or in Dialog_spinner are written into the
 * shared saveModel, which the add button appends to competencieSaveList and then swaps for a blank
 * model. The save button appears once anything is added and also serves as the unsaved-changes
 * flag read on back press; saving serializes the full list and pops the page on success.
 */
package cazador.smartcareer.EditProfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.applicant.CompetenciesSaveDataAdapter;
import cazador.smartcareer.adapter.lookup.DropDownListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.Dialog_SaveOrDelete;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.EditCompetencieSaveModel;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.model.SaveApplicantCompetencies_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener itself, so one switch in onClick routes the two selector rows, the
 * add button and the save button.
 */
public class EditCompetanciesFragment extends BaseFragment implements View.OnClickListener
{
    View view;
    private RelativeLayout competancyRl, editCompetenciesSpinner;
    TextView competenciesTv;
    private ImageView btnAddCompetencies;

    private RelativeLayout competenciesSpinnerLevel;
    TextView competenciesTvLevel;
    RecyclerView competenciesNameRecyclerView;
    ImageView icArrowCompetenciesName, icArrowCompetenciesLevel;
    private RecyclerView dataRecyclerView;
    RecyclerView competenciesLevelRecyclerView;
    RelativeLayout competenciesLevelRecyclerViewRl;
    /**
     * These two fields are static so the static showSave can reach the button without a fragment
     * instance; every init overwrites them with the views of the newest page.
     */
    public static RelativeLayout competenciesNameRecyclerViewRl;
    public static RelativeLayout btn_save_competencies;

    CompetenciesSaveDataAdapter adapter;


    List<LookUp_model> lstCompetenices;
    List<LookUp_model> lstCompetenicesLevel;
    Dialog_spinner dialog_spinner;
    Dialog_SaveOrDelete dialog_saveOrDelete;

    /**
     * Rows shown in dataRecyclerView and sent on save; getCompetencies replaces the list object
     * with the loaded rows, so code must read it through this field and not keep an older
     * reference.
     */
    private List<EditCompetencieSaveModel> competencieSaveList;
    /**
     * Pair being built by the selectors; an ID of 0 means that half is not chosen yet.
     */
    EditCompetencieSaveModel saveModel;
    SaveApplicantCompetencies_model saveApplicantCompetencies_model;
    Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_edit_competancies, container, false);
        competencieSaveList = new ArrayList<>();
        // Starts Crashlytics reporting with the hosting activity before any views are wired.
        Fabric.with(getActivity(), new Crashlytics());

        // Zero IDs mark both halves of the pending pair as unpicked, which is the state the add
        // button checks.
        saveModel = new EditCompetencieSaveModel();
        saveModel.setCompetencyID(0);
        saveModel.setCompetencyLevelID(0);

        // init also starts the lookup request, so network work begins while the view is being
        // created.
        init(view);
        return view;
    }

    void init(View view)
    {
        competancyRl = view.findViewById(R.id.competancyRl);
        editCompetenciesSpinner = view.findViewById(R.id.editCompetenciesSpinner);
        competenciesTv = view.findViewById(R.id.competenciesTv);
        icArrowCompetenciesName = view.findViewById(R.id.ic_arrowCompetenciesName);

        competenciesSpinnerLevel = view.findViewById(R.id.competenciesSpinnerLevel);
        competenciesTvLevel = view.findViewById(R.id.competenciesTvLevel);
        icArrowCompetenciesLevel = view.findViewById(R.id.ic_arrowCompetenciesLevel);

        btnAddCompetencies = view.findViewById(R.id.btn_add_competencies);

        competenciesNameRecyclerViewRl = view.findViewById(R.id.competenciesNameRecyclerViewRl);
        competenciesNameRecyclerView = view.findViewById(R.id.competenciesNameRecyclerView);


        competenciesLevelRecyclerViewRl = view.findViewById(R.id.competenciesLevelRecyclerViewRl);

        competenciesLevelRecyclerView = view.findViewById(R.id.competenciesLevelRecyclerView);

        competencieSaveList = new ArrayList<>();


        dataRecyclerView = view.findViewById(R.id.dataRecyclerView);
        btn_save_competencies = view.findViewById(R.id.btn_save_competencies);

        dialog_saveOrDelete = new Dialog_SaveOrDelete();

        // Each list needs a layout manager before its adapter can lay out rows; all three stack
        // rows vertically.
        competenciesNameRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        competenciesLevelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        dataRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        editCompetenciesSpinner.setOnClickListener(this);
        competenciesSpinnerLevel.setOnClickListener(this);
        btnAddCompetencies.setOnClickListener(this);
        btn_save_competencies.setOnClickListener(this);

        // The lookup lists are still null here because getLookUp has not answered yet.
        // getLookUp later replaces this adapter with one built on the loaded lookups, and
        // getCompetencies replaces it again with the saved rows.
        adapter = new CompetenciesSaveDataAdapter(getActivity(), getActivity(), competencieSaveList, lstCompetenices,
                lstCompetenicesLevel);
        dataRecyclerView.setAdapter(adapter);

        // getCompetencies is only called from getLookUp's success branch, so the two requests run
        // one after the other and never in parallel.
        getLookUp();


        // The root view must be focusable and hold focus for the key listener below to receive the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back key: ask to save when there are unsaved changes, otherwise leave the page
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Both the key-down and the key-up of one press reach this listener, so the
                // key-down is only consumed and the press acts on its key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    return true;
                }
                // With unsaved additions, back asks whether to save instead of leaving.
                if (btn_save_competencies.getVisibility() == View.VISIBLE)
                {
                    // isAdded keeps repeated back presses from showing the same dialog instance
                    // again while it is open.
                    if (!dialog_saveOrDelete.isAdded())
                    {
                        Bundle args = new Bundle();
                        args.putString("tag", "editPage2");
                        dialog_saveOrDelete.setArguments(args);
                        // Request code 92 sends the dialog's answer to the matching branch of
                        // onActivityResult.
                        dialog_saveOrDelete.setTargetFragment(EditCompetanciesFragment.this, 92);
                        dialog_saveOrDelete
                                .show(EditCompetanciesFragment.this.getActivity().getSupportFragmentManager(), "saveDialog");
                    }
                    return true;
                }
                else
                {
                    // Nothing unsaved, so the page just leaves.
                    EditCompetanciesFragment.this.getFragmentManager().popBackStack();
                }
                return true;

            }
            return false;
        });

    }

    void getLookUp()
    {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try
        {
            // Lookups are requested in the language picked by Constance.IS_ARABIC; this request
            // carries no access token.
            Call<ResponseBody> call = apiService.getRequest("api/General/GetApplicationLookups", Constance.IS_ARABIC);
            call.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    try
                    {
                        // The response is a JSON array whose first element is the acknowledgement
                        // and whose second is an object holding both lookup arrays; a missing body
                        // throws here and ends in the connection-error dialog.
                        String responseString = response.body().string();
                        JSONArray jsonRESULTS = new JSONArray(responseString);
                        ACK ack = new Gson().fromJson(jsonRESULTS.getJSONObject(0).toString(), ACK.class);
                        print_info(responseString);
                        if (ack.isSuccess())
                        {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds LookUp_model objects rather than maps.
                            Type listType = new TypeToken<ArrayList<LookUp_model>>()
                            {
                            }.getType();

                            lstCompetenices = gson.fromJson(jsonRESULTS.getJSONObject(1).getJSONArray("lstCompetencies")
                                    .toString(), listType);
                            lstCompetenicesLevel = gson
                                    .fromJson(jsonRESULTS.getJSONObject(1).getJSONArray("lstCompetenciesLevels").toString(),
                                            listType);


                            DropDownListAdapter nameAdapter =
                                    new DropDownListAdapter(getActivity(), lstCompetenices, position -> {
                                        // Line breaks are stripped so the label stays on one line;
                                        // the ID goes into whatever object the saveModel field
                                        // holds at click time, so picks made after an add land in
                                        // the fresh model.
                                        String selectedItem = lstCompetenices
                                                .get(position).getText().replace("\n", "").replace("\r", "");
                                        competenciesTv.setText(selectedItem);
                                        saveModel.setCompetencyID(lstCompetenices.get(position).getValue());
                                        // Returns the arrow to its unrotated position as the list
                                        // is hidden.
                                        icArrowCompetenciesName.setRotation(0);
                                        competenciesNameRecyclerViewRl.setVisibility(View.GONE);

                                    });

                            competenciesNameRecyclerView.setAdapter(nameAdapter);


                            DropDownListAdapter levelAdapter =
                                    new DropDownListAdapter(getActivity(), lstCompetenicesLevel, position -> {
                                        // Same as the name list, but for the level half of the
                                        // pending pair.
                                        String selectedItem = lstCompetenicesLevel
                                                .get(position).getText().replace("\n", "").replace("\r", "");
                                        competenciesTvLevel.setText(selectedItem);
                                        saveModel.setCompetencyLevelID(lstCompetenicesLevel.get(position).getValue());
                                        icArrowCompetenciesLevel.setRotation(0);
                                        competenciesLevelRecyclerViewRl.setVisibility(View.GONE);

                                    });

                            competenciesLevelRecyclerView.setAdapter(levelAdapter);

                            // Rebuilt on the loaded lookups, so rows added after the saved rows
                            // failed to load can still be shown.
                            EditCompetanciesFragment.this.adapter = new CompetenciesSaveDataAdapter(getActivity(), getActivity(),
                                    competencieSaveList, lstCompetenices, lstCompetenicesLevel);
                            dataRecyclerView.setAdapter(EditCompetanciesFragment.this.adapter);

                            // Saved rows are fetched only now, so the adapter built for them gets
                            // the loaded lookups.
                            getCompetencies();



                        }
                        else
                        {
                            // On a server-side failure its message is shown and the saved rows are
                            // not requested.
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        // The activity may be gone if the fragment was detached before the answer
                        // came, so the dialog is skipped then.
                        if (getActivity() != null)
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                    } finally
                    {
                        // Runs on success, server failure and parse failure alike, so the progress
                        // bar is hidden in every answered case.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    showProgressBar(false, view);
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                }
            });
        } catch (Exception ex)
        {

        }
    }

    /**
     * Static so it can be called without a fragment reference; it acts on the button stored by the
     * latest init, and making it visible also arms the back-key prompt.
     */
    public static void showSave()
    {
        btn_save_competencies.setVisibility(View.VISIBLE);
    }

    void getCompetencies()
    {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try
        {
            Map<String, String> headers = new HashMap<>();
            // The saved rows belong to the signed-in applicant, so the access token travels as a
            // request header.
            headers.put("AccessToken", Constance.AccessToken);
            Call<ResponseBody> call =
                    apiService.getRequest("api/Applicant/GetApplicantCompetencies", headers);
            call.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    String responseString = null;
                    try
                    {
                        // Without a body responseString stays null, the parse below fails, and the
                        // catch only logs it, leaving the current list on screen.
                        if (response.body() != null)
                            responseString = response.body().string();
                        JSONArray jsonRESULTS = new JSONArray(responseString);
                        print_info(responseString);
                        ACK ack = new Gson().fromJson(jsonRESULTS.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess())
                        {

                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<EditCompetencieSaveModel>>()
                            {
                            }.getType();
                            // Here the second element is the row array itself; replacing the field
                            // means later adds append to the loaded list.
                            competencieSaveList = gson.fromJson(jsonRESULTS.getJSONArray(1).toString(), listType);
                            adapter = new CompetenciesSaveDataAdapter(getActivity(), getActivity(),
                                    competencieSaveList, lstCompetenices, lstCompetenicesLevel);
                            // A new adapter is set because the old one still points at the
                            // previous list object.
                            dataRecyclerView.setAdapter(adapter);

                        }
                        else
                        {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception ex)
                    {
                        // Parse failures here are only logged; no dialog is shown to the user.
                        print_error("" + ex);
                    } finally
                    {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    showProgressBar(false, view);
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                }
            });
        } catch (Exception ex)
        {
            print_error("" + ex);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.editCompetenciesSpinner:
                bundle = new Bundle();
                // Gson built this list as the ArrayList named in its TypeToken, which the cast
                // relies on.
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstCompetenices);
                bundle.putString("title",
                        getActivity().getResources().getString(R.string.select_competency));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                // Request code 5 routes the pick to the competency branch of onActivityResult; the
                // level selector below uses 6.
                dialog_spinner.setTargetFragment(this, 5);
                dialog_spinner.show(getFragmentManager(), "dialog");

                break;
            case R.id.competenciesSpinnerLevel:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstCompetenicesLevel);
                bundle.putString("title", getActivity().getResources()
                        .getString(R.string.select_competencyLevel));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(this, 6);
                dialog_spinner.show(getFragmentManager(), "dialog");

                break;
            case R.id.btn_add_competencies:
                // A pair is added only when both IDs are nonzero; for example competency 12 with
                // level 0 is ignored until a level is picked.
                if (saveModel.getCompetencyID() != 0 && saveModel.getCompetencyLevelID() != 0)
                {
                    // The model object itself goes into the list, so the fresh instance created
                    // below is required; reusing this one would let later picks change a row
                    // already added.
                    competencieSaveList.add(saveModel);
                    adapter.notifyDataSetChanged();
                    saveModel = new EditCompetencieSaveModel();
                    saveModel.setCompetencyID(0);
                    saveModel.setCompetencyLevelID(0);
                    // Labels go back to their placeholder text to match the blank model.
                    competenciesTv.setText(getActivity().getResources().getString(R.string.competencyLabel));
                    competenciesTvLevel.setText(getActivity().getResources().getString(R.string.levelLabel));
                    // Showing the save button also makes the back key ask before leaving.
                    showSave();
                }

                break;
            case R.id.btn_save_competencies:
                makeJson();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 5)
        {
            // The text and value from the dialog's result intent are copied into the label and the
            // pending pair; request 6 does the same for the level.
            competenciesTv.setText(UtilClass.getTextFromIntent(data));
            saveModel.setCompetencyID(UtilClass.getValueFromIntent(data));

        }
        if (requestCode == 6)
        {
            competenciesTvLevel.setText(UtilClass.getTextFromIntent(data));
            saveModel.setCompetencyLevelID(UtilClass.getValueFromIntent(data));
        }
        // Result of the save-or-discard dialog shown on back press
        if (requestCode == 92)
        {
            // A result carrying a value extra of 5 pops the page without saving and other values
            // do nothing; a result with no value extra presses the save button, which runs
            // makeJson.
            if (data.hasExtra("value"))
            {
                if (UtilClass.getValueFromIntent(data) == 5)
                    getFragmentManager().popBackStack();
            }
            else
            {
                btn_save_competencies.performClick();
            }

        }
    }

    void makeJson()
    {

        // The TypeToken keeps the element type so Gson serializes each row as an
        // EditCompetencieSaveModel.
        Type listType = new TypeToken<List<EditCompetencieSaveModel>>()
        {
        }.getType();


        // The list becomes a JSON array tree, which is then stored as its string, so lstData
        // reaches the server as text nested inside the outer body; two rows give a string holding
        // a two-element JSON array.
        JsonElement jsonElement = new Gson().toJsonTree(competencieSaveList, listType);

        SaveApplicantCompetencies_model competencies_model = new SaveApplicantCompetencies_model();
        // The token is carried inside the body here, unlike the header used by getCompetencies.
        competencies_model.setAccessToken(Constance.AccessToken);
        competencies_model.setLstData(jsonElement.getAsJsonArray().toString());
        print_info(competencies_model.toString());

        // makeJson only builds the payload; the network call and its result handling live in
        // saveCompetencies.
        saveCompetencies(competencies_model);

    }

    void saveCompetencies(SaveApplicantCompetencies_model saveApplicantCompetencies_model)
    {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        Gson gson = new Gson();
        // The whole model, token included, becomes the request body, so the lstData string is
        // escaped inside it.
        String stringjs = gson.toJson(saveApplicantCompetencies_model);
        print_info(stringjs);


        try
        {
            // Sent as the request body with a JSON UTF-8 media type.
            Call<ResponseBody> call = apiService.request("api/Applicant/SaveApplicantCompetencies",
                    RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            stringjs));

            call.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {

                    try
                    {
                        // As with the other calls, a missing body throws here and is only logged
                        // by the catch below.
                        String responseString = response.body().string();
                        JSONArray jsonRESULTS = new JSONArray(responseString);
                        print_info(responseString);
                        ACK ack = new Gson().fromJson(jsonRESULTS.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess())
                        {
                            // On success a confirmation dialog is shown, the profile page's static
                            // getProfile is called, and this page is popped.
                            showDialogSucess(getActivity().getResources().getString(R.string.updateSuccess),
                                    1, getActivity().getResources().getString(R.string.success));
                            MyProfileFragment.getProfile();

                            if (getActivity().getSupportFragmentManager() != null)
                            {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                            Log.e("", "cannot change tab its null...");
                        }
                        else
                        {
                            // When the server rejects the save its message is shown and the page
                            // stays open with the rows kept.
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception ex)
                    {
                        // Parse failures after the request are only logged, so the user gets no
                        // dialog for them.
                        print_error("" + ex);
                    } finally
                    {
                        showProgressBar(false, view);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    // The connection-error dialog is shown only while the fragment is still
                    // attached to an activity.
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    showProgressBar(false,view);
                }
            });
        } catch (Exception ex)
        {
            // Exceptions from building or enqueuing the call are only logged.
            print_error("" + ex);
        }
    }
}
