/*
 * Lets the applicant edit their list of spoken languages and levels and send the whole list back
 * to the server. On view creation, getLookUp loads the language and level choices, and only after
 * it succeeds does getLanguages load the saved entries into the list adapter. The user picks a
 * language and a level into the pending saveModel, through the drop-down lists or a picker dialog
 * whose answer comes back through onActivityResult. The add button then appends that entry to
 * languageSaveList and reveals the save button. The save button's visibility acts as the
 * unsaved-changes flag: the back key reads it to choose between the save-or-discard dialog and
 * leaving, and makeJson with saveLanguages posts the list and pops the page on success.
 */
package cazador.smartcareer.EditProfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.applicant.LanguageSaveDataAdapter;
import cazador.smartcareer.adapter.lookup.DropDownListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.Dialog_SaveOrDelete;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.EditLanguageSaveModel;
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

public class EditLanguageFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView dataRecyclerView;
    private RelativeLayout competancyRl,editCompetenciesSpinner,competenciesSpinnerLevel;

    private ImageView btn_add_language;
    /**
     * Language and level choices from the lookup call; they stay unset until getLookUp succeeds,
     * so the adapter built in init gets neither list.
     */
    List<LookUp_model> lstLanguages,lstLanguagesLevel;
    /**
     * Static so the static showSave can reach it without an instance; when visible, the list has
     * changes not yet sent, and the back-key handler checks this.
     */
    public static RelativeLayout btn_save_competencies;
    /**
     * Rows shown in dataRecyclerView and sent by makeJson; getLanguages replaces this list with
     * the server's list rather than merging into it.
     */
    private List<EditLanguageSaveModel> languageSaveList;
    /**
     * The entry being composed; an ID of 0 means that part is not chosen yet, and the add button
     * requires both IDs to be non-zero.
     */
    EditLanguageSaveModel saveModel;
    Bundle bundle;
    TextView competenciesTv,competenciesTvLevel;
    Dialog_spinner dialog_spinner;
    View view;
    /**
     * Static, like btn_save_competencies; the language drop-down handler in getLookUp hides it
     * after a pick.
     */
    public static RelativeLayout competenciesNameRecyclerViewRl;
    ImageView icArrowCompetenciesName,icArrowCompetenciesLevel;
    RecyclerView competenciesNameRecyclerView;
    RelativeLayout competenciesLevelRecyclerViewRl;
    RecyclerView competenciesLevelRecyclerView;
    LanguageSaveDataAdapter adapter;
    Dialog_SaveOrDelete dialog_saveOrDelete;
    SaveApplicantCompetencies_model saveApplicantCompetencies_model;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_language, container, false);
        languageSaveList = new ArrayList<>();
        // Both IDs start at 0 so the add button does nothing until a language and a level are
        // chosen.
        saveModel = new EditLanguageSaveModel();
        saveModel.setLanguageID(0);
        // Crash reporting is set up against the host activity each time this view is created.
        Fabric.with(getActivity(), new Crashlytics());
        saveModel.setLanguageLevelID(0);
        init(view);
        return view;
    }

    void init(View view){

        competancyRl = view.findViewById(R.id.competancyRl);
        editCompetenciesSpinner = view.findViewById(R.id.editCompetenciesSpinner);
        competenciesTv = view.findViewById(R.id.competenciesTv);
        icArrowCompetenciesName = view.findViewById(R.id.ic_arrowCompetenciesName);
        competenciesSpinnerLevel = view.findViewById(R.id.competenciesSpinnerLevel);
        competenciesTvLevel = view.findViewById(R.id.competenciesTvLevel);
        icArrowCompetenciesLevel = view.findViewById(R.id.ic_arrowCompetenciesLevel);
        btn_add_language = view.findViewById(R.id.btn_add_language);
        competenciesNameRecyclerViewRl = view.findViewById(R.id.competenciesNameRecyclerViewRl);
        competenciesNameRecyclerView = view.findViewById(R.id.competenciesNameRecyclerView);
        competenciesLevelRecyclerViewRl = view.findViewById(R.id.competenciesLevelRecyclerViewRl);
        competenciesLevelRecyclerView = view.findViewById(R.id.competenciesLevelRecyclerView);
        languageSaveList = new ArrayList<>();
        dataRecyclerView = view.findViewById(R.id.dataRecyclerView);
        btn_save_competencies = view.findViewById(R.id.btn_save_competencies);
        dialog_saveOrDelete = new Dialog_SaveOrDelete();
        competenciesNameRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        competenciesLevelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        editCompetenciesSpinner.setOnClickListener(this);
        competenciesSpinnerLevel.setOnClickListener(this);
        btn_add_language.setOnClickListener(this);
        btn_save_competencies.setOnClickListener(this);
        // Both lookup lists are still unset here; getLookUp builds a replacement adapter once they
        // load, so this one only covers the time before that.
        adapter = new LanguageSaveDataAdapter(getActivity(), getActivity(), languageSaveList,lstLanguages,lstLanguagesLevel);
        dataRecyclerView.setAdapter(adapter);
        // Starts the network chain: lookups first, then saved languages.
        getLookUp();
        // The root view must hold focus for the key listener below to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back key: ask to save when there are unsaved changes, otherwise leave the page
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Both the key-down and the key-up of one press arrive here; the press acts on
                // its key-up only.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    return true;
                // A visible save button means rows were added since the last load, so the dialog
                // lets the user save or discard them instead of losing them.
                if (btn_save_competencies.getVisibility()==View.VISIBLE) {
                    // The isAdded check keeps repeated presses from showing a second copy of the
                    // same dialog.
                    if (!dialog_saveOrDelete.isAdded()){
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "editPage5");
                        dialog_saveOrDelete.setArguments(bundle);
                        // Request code 92 routes the dialog's answer to onActivityResult.
                        dialog_saveOrDelete.setTargetFragment(EditLanguageFragment.this, 92);
                        dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
                    }
                } else {
                    getFragmentManager().popBackStack();
                }
                return true;
            } else
                return false;
        });
    }

    /**
     * Marks the list as changed; nothing in this class hides the button again, so once it is shown
     * the back key asks before leaving.
     */
    public static void showSave() {
        btn_save_competencies.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches the language and level lookups and fills both drop-down lists. On success it chains
     * into getLanguages(), so saved entries are shown only once the lookup lists exist.
     */
    void getLookUp() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        try {
            apiInterface.getRequest("api/General/GetApplicationLookups", Constance.IS_ARABIC)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // The body is a JSON array: element 0 holds the ACK status and
                                // element 1 an object with the lstLanguages and lstLanguagesLevel
                                // arrays.
                                String response_string = response.body().string();
                                JSONArray jsonArray = new JSONArray(response_string);
                                ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                                print_info(response_string);
                                if (ack.isSuccess()) {
                                    Type listType = new TypeToken<ArrayList<LookUp_model>>() {
                                    }.getType();
                                    lstLanguages = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstLanguages").toString(), listType);
                                    lstLanguagesLevel = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstLanguagesLevel").toString(), listType);
                                    // Tapping a row strips line breaks from its text for display,
                                    // stores its value as the pending language ID, resets the
                                    // arrow rotation and collapses the list.
                                    DropDownListAdapter nameAdapter = new DropDownListAdapter(getActivity(), lstLanguages, position -> {
                                        String selectedItem = lstLanguages.get(position).getText().replace("\n", "").replace("\r", "");
                                        competenciesTv.setText(selectedItem);
                                        saveModel.setLanguageID(lstLanguages.get(position).getValue());
                                        icArrowCompetenciesName.setRotation(0);
                                        competenciesNameRecyclerViewRl.setVisibility(View.GONE);
                                    });
                                    competenciesNameRecyclerView.setAdapter(nameAdapter);

                                    DropDownListAdapter levelAdapter = new DropDownListAdapter(getActivity(), lstLanguagesLevel, position -> {
                                        String selectedItem = lstLanguagesLevel.get(position).getText().replace("\n", "").replace("\r", "");
                                        competenciesTvLevel.setText(selectedItem);
                                        saveModel.setLanguageLevelID(lstLanguagesLevel.get(position).getValue());
                                        icArrowCompetenciesLevel.setRotation(0);
                                        competenciesLevelRecyclerViewRl.setVisibility(View.GONE);
                                    });
                                    competenciesLevelRecyclerView.setAdapter(levelAdapter);

                                    // Rebuilt on the loaded lookups, so rows added after the saved
                                    // languages failed to load can still be shown.
                                    EditLanguageFragment.this.adapter = new LanguageSaveDataAdapter(getActivity(), getActivity(), languageSaveList, lstLanguages, lstLanguagesLevel);
                                    dataRecyclerView.setAdapter(EditLanguageFragment.this.adapter);
                                    // Called only here, after the lookups are stored, so the
                                    // adapter it builds gets both lists.
                                    getLanguages();
                                } else {
                                    showDialog(ack.getMessage());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (getActivity() != null)
                                    showDialog(getActivity().getResources().getString(R.string.connectionError));
                            } finally {
                                // The finally block hides the progress indicator on success and on
                                // error alike.
                                showProgressBar(false,view);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            showProgressBar(false,view);
                            if (getActivity() != null)
                                showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    });
        } catch (Exception e) {
        }
    }


    void getLanguages() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);

        try {
            Map<String,String> params = new HashMap<>();
            // The saved rows are fetched for this applicant by passing the access token in the
            // parameter map.
            params.put("AccessToken", Constance.AccessToken);
            apiInterface.getRequest("api/Applicant/GetApplicantLanguage",params)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String response_string = null;
                            try {
                                // When there is no body the string stays null, the JSONArray
                                // constructor then throws, and the catch below only logs it.
                                if (response.body() != null) {
                                    response_string = response.body().string();
                                }
                                JSONArray jsonArray = new JSONArray(response_string);
                                print_info(response_string);
                                ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                                if (ack.isSuccess()) {
                                    Type type = new TypeToken<ArrayList<EditLanguageSaveModel>>() {
                                    }.getType();
                                    // Element 1 is here an array of saved entries, unlike the
                                    // object in the lookup response; the list field is replaced,
                                    // not merged.
                                    languageSaveList = new Gson().fromJson(jsonArray.getJSONArray(1).toString(), type);
                                    // List and adapter are reassigned together, so the add
                                    // button's list changes and its notifyDataSetChanged act on
                                    // the pair built here.
                                    adapter =new LanguageSaveDataAdapter(getActivity(), getActivity(), languageSaveList,lstLanguages,lstLanguagesLevel);
                                    dataRecyclerView.setAdapter(adapter);
                                } else {
                                    showDialog(ack.getMessage());
                                }
                            } catch (Exception ex) {
                                print_error("" + ex);
                            }finally {
                                showProgressBar(false,view);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            showProgressBar(false,view);
                            if (getActivity() != null)
                                showDialog(getActivity().getResources().getString(R.string.connectionError));
                        }
                    });
        } catch (Exception e) {
            print_error("" + e);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editCompetenciesSpinner:
                bundle = new Bundle();
                // The cast holds because Gson built this list as an ArrayList, and the picker
                // dialog needs its items as Parcelable; request code 12 marks the answer as a
                // language, and 13 below marks a level.
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstLanguages);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_language));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(this, 12);
                dialog_spinner.show(getFragmentManager(), "dialog");
                break;
            case R.id.competenciesSpinnerLevel:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstLanguagesLevel);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_languageLevel));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(this, 13);
                dialog_spinner.show(getFragmentManager(), "dialog");
                break;
            case R.id.btn_add_language:
                // Example: with language 3 picked and no level chosen, the level ID is still 0, so
                // nothing is added.
                if (saveModel.getLanguageID() != 0 && saveModel.getLanguageLevelID() != 0) {
                    // The saveModel object itself is stored, so a new one is made right after;
                    // otherwise later picks would change the row just added.
                    languageSaveList.add(saveModel);
                    adapter.notifyDataSetChanged();
                    saveModel = new EditLanguageSaveModel();
                    saveModel.setLanguageID(0);
                    saveModel.setLanguageLevelID(0);
                    // The labels go back to their placeholder text to match the reset IDs.
                    competenciesTv.setText(getActivity().getResources().getString(R.string.languagesTitle));
                    competenciesTvLevel.setText(getActivity().getResources().getString(R.string.levelLabel));
                    // Flags unsaved changes for the back-key handler.
                    showSave();
                }
                break;
            case R.id.btn_save_competencies:
                makeJson();
                break;
        }
    }


    // 12: language picker, 13: level picker, 92: save-or-discard dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker dialogs return the chosen text and value in the intent, and UtilClass reads
        // them back out.
        if (requestCode == 12) {
            competenciesTv.setText(UtilClass.getTextFromIntent(data));
            saveModel.setLanguageID(UtilClass.getValueFromIntent(data));
        }
        if (requestCode == 13) {
            competenciesTvLevel.setText(UtilClass.getTextFromIntent(data));
            saveModel.setLanguageLevelID(UtilClass.getValueFromIntent(data));
        }
        if (requestCode == 92) {
            // The save-or-discard dialog answers with a value extra of 5 to leave without saving,
            // and any other value keeps the page open; an intent without that extra runs the save
            // path through the button's own click handler, which calls makeJson.
            if (data.hasExtra("value")) {
                if (UtilClass.getValueFromIntent(data) == 5) {
                    getFragmentManager().popBackStack();
                }
            } else
                btn_save_competencies.performClick();
        }
    }



    void makeJson() {
        // The rows become a JSON array that is put into lstData as text, so the body carries the
        // list as a string inside the outer object; two rows give an lstData value like
        // "[{...},{...}]".
        JsonElement jsonElement = new Gson().toJsonTree(languageSaveList, new TypeToken<List<EditLanguageSaveModel>>() {
        }.getType());
        SaveApplicantCompetencies_model saveApplicantCompetencies_model = new SaveApplicantCompetencies_model();
        // The token goes in the body alongside the list, since the save call takes no parameter
        // map.
        saveApplicantCompetencies_model.setAccessToken(Constance.AccessToken);
        saveApplicantCompetencies_model.setLstData(jsonElement.getAsJsonArray().toString());
        print_info(saveApplicantCompetencies_model.toString());
        saveLanguages(saveApplicantCompetencies_model);
    }

    void saveLanguages(SaveApplicantCompetencies_model model) {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        // The whole model, token and list text together, is posted as a UTF-8 JSON body.
        String strEntity = new Gson().toJson(model);
        print_info(strEntity);
        try {
            apiInterface.request("api/Applicant/SaveApplicantLanguage", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String response_string = response.body().string();
                                JSONArray jsonArray = new JSONArray(response_string);
                                print_info(response_string);
                                ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                                // On success the user sees a confirmation, the profile screen is
                                // told to reload, and this page is popped.
                                if (ack.isSuccess()) {
                                    showDialogSucess(getActivity().getResources().getString(R.string.updateSuccess), 1, getActivity().getResources().getString(R.string.success));
                                    MyProfileFragment.getProfile();
                                    MyProfileFragment.getProfile();
                                    if (getActivity().getSupportFragmentManager() != null)
                                        getActivity().getSupportFragmentManager().popBackStack();
                                } else {
                                    showDialog(ack.getMessage());
                                }
                            } catch (Exception ex) {
                                print_error("" + ex);
                            }finally {
                                showProgressBar(false,view);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // On a network failure the activity check avoids showing a dialog
                            // after the fragment is detached.
                            if (getActivity() != null)
                                showDialog(getActivity().getResources().getString(R.string.connectionError));
                            showProgressBar(false,view);
                        }
                    });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

}
