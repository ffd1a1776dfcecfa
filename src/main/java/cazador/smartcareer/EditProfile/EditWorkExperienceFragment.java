/*
 * Keeps two kinds of state: the current picker choices in the ID and year fields, and the list of
 * finished entries that the adapter shows and makeJson sends. Pickers and dialogs are opened with
 * a request code. onActivityResult uses that code to write the choice into the matching field, and
 * the add button reads those fields and then resets them. Loading is chained: getLookUp must
 * succeed before getWorkExperience is called, and each step builds a new adapter over the lookups
 * held at that moment. The save button is a static view, so the adapter can mark unsaved changes
 * through showSave().
 */
package cazador.smartcareer.EditProfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.applicant.WorkExpSaveDataAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.customView.CustomEdt;
import cazador.smartcareer.dialogs.Dialog_SaveOrDelete;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.EditWorkExpSaveModel;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.model.SaveApplicantCompetencies_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;
import cazador.smartcareer.utill.VerticalSpaceItemDecoration;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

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
 * Screen for adding work-experience entries and saving the full list to the server. It loads
 * lookups first, then the applicant's saved work experience. A visible save button marks unsaved
 * entries, and back then asks through Dialog_SaveOrDelete.
 */
public class EditWorkExperienceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view of the layout; the network callbacks pass it to showProgressBar, and the layout
     * listener measures it to detect the keyboard.
     */
    View view;

    private RelativeLayout jobRoleSpinner, jobTypeSpinner, careerLevelSpinner, countrySpinner, fromSpinner, toSpinner;
    TextView jobRoleTv, jobTypeTv, careerLevelTv, countryTv, fromTv, toTv;
    private CustomEdt companyNameEdt, jobTitleEdt;
    private ImageView btnAddWorkExp;
    private RecyclerView dataRecyclerView;
    /**
     * Static, so showSave() (called by WorkExpSaveDataAdapter on delete) reaches the most recently
     * created view.
     */
    public static RelativeLayout btn_save_workExp;
    Dialog_SaveOrDelete dialog_saveOrDelete;
    Dialog_spinner dialog_spinner;
    /**
     * The list object is replaced when getWorkExperience succeeds, so any adapter must be rebuilt
     * over the new list, or added entries would not appear.
     */
    private List<EditWorkExpSaveModel> workExpSaveList;
    WorkExpSaveDataAdapter adapter;
    /**
     * Holds the most recently added entry; a new object is created for each add.
     */
    EditWorkExpSaveModel saveModel;
    InputMethodManager imm;
    /**
     * Written by the global layout listener and read by the text fields' back handler.
     */
    boolean keyboardOpen = false;

    /**
     * All lookup lists stay null until getLookUp succeeds.
     */
    List<LookUp_model> lstJobRole;
    List<LookUp_model> lstYears;
    /**
     * A second parse of lstYears with a "present" item appended; only the to-year picker uses it,
     * and the adapter gets the plain lstYears.
     */
    List<LookUp_model> lstYearsTo;
    List<LookUp_model> lstJobType;
    List<LookUp_model> lstCareerLevel;
    List<LookUp_model> lstCountries;

    /**
     * 0 means no selection. FromYear is null until a year is picked; ToYear "-1" means present.
     */
    int JobRoleID, JobTypeID, CareerLevelID, CountryID;
    String FromYear, ToYear = "-1";

    /**
     * Reused by openPicker, which builds a fresh bundle on each call.
     */
    Bundle bundle;

    /**
     * Gap handed to VerticalSpaceItemDecoration between the rows of the entry list.
     */
    private static final int VERTICAL_ITEM_SPACE = 48;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_edit_work_experience, container, false);
        // Created before init so that the first adapter gets a non-null list.
        workExpSaveList = new ArrayList<>();

        init(view);

        return view;
    }

    void init(View view) {

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        companyNameEdt = view.findViewById(R.id.companyNameEdt);
        jobTitleEdt = view.findViewById(R.id.jobTitleEdt);
        jobRoleSpinner = view.findViewById(R.id.jobRoleSpinner);
        jobRoleTv = view.findViewById(R.id.jobRoleTv);
        jobTypeSpinner = view.findViewById(R.id.jobTypeSpinner);
        jobTypeTv = view.findViewById(R.id.jobTypeTv);
        careerLevelSpinner = view.findViewById(R.id.careerLevelSpinner);
        careerLevelTv = view.findViewById(R.id.careerLevelTv);
        countrySpinner = view.findViewById(R.id.countrySpinner);
        countryTv = view.findViewById(R.id.countryTv);
        fromSpinner = view.findViewById(R.id.fromSpinner);
        fromTv = view.findViewById(R.id.fromTv);
        toSpinner = view.findViewById(R.id.toSpinner);
        toTv = view.findViewById(R.id.toTv);

        btnAddWorkExp = view.findViewById(R.id.btn_add_workExp);
        dataRecyclerView = view.findViewById(R.id.dataRecyclerView);
        btn_save_workExp = view.findViewById(R.id.btn_save_workExp);

        // One dialog instance is reused; the isAdded checks below keep it from being shown twice.
        dialog_saveOrDelete = new Dialog_SaveOrDelete();

        dataRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        // Replaced by getLookUp once the lookups arrive, and by getWorkExperience once the saved
        // entries arrive.
        adapter = new WorkExpSaveDataAdapter(getActivity(), getActivity(), workExpSaveList, lstJobRole, lstYears, lstJobType, lstCareerLevel, lstCountries);
        dataRecyclerView.setAdapter(adapter);

        jobRoleSpinner.setOnClickListener(this);
        jobTypeSpinner.setOnClickListener(this);
        careerLevelSpinner.setOnClickListener(this);
        countrySpinner.setOnClickListener(this);
        fromSpinner.setOnClickListener(this);
        toSpinner.setOnClickListener(this);
        btnAddWorkExp.setOnClickListener(this);
        btn_save_workExp.setOnClickListener(this);

        // track whether the soft keyboard is shown by comparing visible frame and root height
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            // getHeight returns pixels, so the 100 threshold is in pixels. Example: root height
            // 1920 and visible frame 0..1000 gives 920 > 100, so the keyboard counts as open; a
            // frame of 0..1880 gives 40, so it counts as closed.
            keyboardOpen = view.getRootView().getHeight() - (r.bottom - r.top) > 100;
        });
        // A back press in a text field first hides the keyboard; with the keyboard hidden it asks
        // to save like the root view below.
        CustomEdt.KeyImeChange backFromField = (keyCode, event) -> {
            // Tests the key code stored in the event, not the keyCode parameter.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (keyboardOpen) {
                    hideKeyboard();
                    keyboardOpen = false;
                } else if (btn_save_workExp.getVisibility() == View.VISIBLE && !dialog_saveOrDelete.isAdded()) {
                    askToSave();
                }
            }
        };
        // Both fields share one listener, so back behaves the same in either of them.
        companyNameEdt.setKeyImeChangeListener(backFromField);
        jobTitleEdt.setKeyImeChangeListener(backFromField);

        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key. When the save button is hidden the fragment is popped directly.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returning true for the back key consumes both its down and up events; any other key
        // returns false and is handled elsewhere.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acting only on ACTION_UP makes one press of back trigger one action.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (btn_save_workExp.getVisibility() == View.VISIBLE) {
                        if (!dialog_saveOrDelete.isAdded())
                            askToSave();
                    } else
                        getFragmentManager().popBackStack();
                }
                return true;
            }
            return false;
        });

        // Starts the loading chain; the saved entries are requested only from inside this call's
        // success path.
        getLookUp();
    }

    /**
     * The dialog answers through onActivityResult with request code 92.
     */
    void askToSave() {
        Bundle bundle = new Bundle();
        // The dialog receives the "editPage4" tag as an argument; what it does with it is decided
        // inside Dialog_SaveOrDelete.
        bundle.putString("tag", "editPage4");
        dialog_saveOrDelete.setArguments(bundle);
        // Setting this fragment as the target is what sends the dialog's answer back to
        // onActivityResult here.
        dialog_saveOrDelete.setTargetFragment(EditWorkExperienceFragment.this, 92);
        dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
    }

    /**
     * Static, so it works on the save button of the most recently created view.
     */
    public static void showSave() {

        btn_save_workExp.setVisibility(View.VISIBLE);
    }

    //region get_service
    void getLookUp() {

        // A new service instance is created on every call.
        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        try {
            // Constance.IS_ARABIC is sent with the request, so the lookup names arrive in the
            // current language.
            ai.getRequest("api/General/GetApplicationLookups", Constance.IS_ARABIC).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Expects a JSON array: element 0 is the ACK status, and element 1 is an
                        // object holding the named lookup arrays. A null body or any missing key
                        // throws, and the catch below handles it.
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        ACK ServerResponce = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        print_info(responseString);
                        if (ServerResponce.isSuccess()) {
                            Type listType = new TypeToken<ArrayList<LookUp_model>>() {
                            }.getType();

                            // Each list is parsed with the same ArrayList type token, so all of
                            // them are ArrayLists, which openPicker's cast needs.
                            lstJobRole = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstJobRole").toString(), listType);
                            lstJobType = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstJobType").toString(), listType);
                            lstCareerLevel = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstCareerLevel").toString(), listType);
                            lstCountries = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstCountries").toString(), listType);
                            lstYears = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstYears").toString(), listType);
                            // The to-year list gets a "present" entry with value -1, saved as "-1".
                            lstYearsTo = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstYears").toString(), listType);
                            lstYearsTo.add(new LookUp_model(-1, getActivity().getResources().getString(R.string.present)));

                            // Saved entries load only after the lookups arrive: their adapter
                            // needs the lookups to show names for the stored IDs, so it is built
                            // here, before the saved entries come.
                            adapter = new WorkExpSaveDataAdapter(getActivity(), getActivity(), workExpSaveList, lstJobRole, lstYears, lstJobType, lstCareerLevel, lstCountries);
                            dataRecyclerView.setAdapter(adapter);
                            // Reached only when the lookups succeed; on any failure the saved
                            // entries are never requested and the list stays empty.
                            getWorkExperience();
                        } else {
                            showDialog(ServerResponce.getMessage());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The null check skips the dialog when the fragment has already left its
                        // activity.
                        if (getActivity() != null)
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                    } finally {

                        // The finally block hides the progress bar on success, on a server error
                        // and on a parse error alike.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                }
            });
        } catch (Exception ignored) {
        }
    }
    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobRoleSpinner:
                // Each request code passed here has a matching branch in onActivityResult that
                // stores the chosen value.
                openPicker(lstJobRole, R.string.select_jobRole, 10);
                break;
            case R.id.jobTypeSpinner:
                openPicker(lstJobType, R.string.select_jobType, 11);
                break;
            case R.id.careerLevelSpinner:
                openPicker(lstCareerLevel, R.string.select_career, 9);
                break;
            case R.id.countrySpinner:
                openPicker(lstCountries, R.string.select_country, 1);
                break;
            case R.id.fromSpinner:
                // 14 and 15 are the codes for which Dialog_spinner lists the years reversed.
                openPicker(lstYears, R.string.select_from, 14);
                break;
            case R.id.toSpinner:
                openPicker(lstYearsTo, R.string.select_to, 15);
                break;
            case R.id.btn_add_workExp:
                // An entry is added only when the company, the title, every list value and the
                // from year are given. The to year defaults to present.
                if (!getTextFromEdt(companyNameEdt).trim().isEmpty() && !getTextFromEdt(jobTitleEdt).trim().isEmpty()
                        && JobRoleID != 0 && JobTypeID != 0 && CareerLevelID != 0 && CountryID != 0 && FromYear != null) {

                    // A fresh model each time keeps every list entry a separate object.
                    saveModel = new EditWorkExpSaveModel();
                    saveModel.setWorkExperience_Company(getTextFromEdt(companyNameEdt));
                    saveModel.setWorkExperience_Title(getTextFromEdt(jobTitleEdt));
                    saveModel.setWorkExperience_JobRoleID(JobRoleID);
                    saveModel.setWorkExperience_JobTypeID(JobTypeID);
                    saveModel.setWorkExperience_CareerLevelID(CareerLevelID);
                    saveModel.setWorkExperience_CountryID(CountryID);
                    saveModel.setWorkExperience_FromYear(FromYear);
                    saveModel.setWorkExperience_ToYear(ToYear);
                    // Appends to the list object the current adapter holds, so notifying that
                    // adapter is enough to show the new row.
                    workExpSaveList.add(saveModel);
                    adapter.notifyDataSetChanged();

                    // Resets every selection to its "no selection" marker so that the next add
                    // needs fresh picks, and resets the labels to their prompts to match. The to
                    // year goes back to -1, with the "present" label.
                    JobRoleID = 0;
                    JobTypeID = 0;
                    CareerLevelID = 0;
                    CountryID = 0;
                    FromYear = null;
                    ToYear = "-1";
                    companyNameEdt.setText("");
                    jobTitleEdt.setText("");
                    jobRoleTv.setText(getActivity().getResources().getString(R.string.jobRoleLabel));
                    jobTypeTv.setText(getActivity().getResources().getString(R.string.jobTypeLabel));
                    careerLevelTv.setText(getActivity().getResources().getString(R.string.careerLevelLabel));
                    countryTv.setText(getActivity().getResources().getString(R.string.countryLabel));
                    fromTv.setText(getActivity().getResources().getString(R.string.select_from));
                    toTv.setText(getActivity().getResources().getString(R.string.present));
                    // A visible save button is what the back handlers treat as unsaved entries.
                    showSave();
                }
                break;

            case R.id.btn_save_workExp:
                // Sends the whole list, entries loaded from the server and new ones alike.
                makeJson();
                break;
        }
    }

    /**
     * Passes the list and a localized title to a new Dialog_spinner, with this fragment as target
     * and requestCode marking which field the choice belongs to.
     */
    void openPicker(List<LookUp_model> list, int title, int requestCode) {
        bundle = new Bundle();
        // The cast to ArrayList holds because every lookup list is parsed with an ArrayList type
        // token; a list still null before the lookups arrive is passed as null.
        bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) list);
        bundle.putString("title", getActivity().getResources().getString(title));
        dialog_spinner = new Dialog_spinner();
        dialog_spinner.setArguments(bundle);
        dialog_spinner.setTargetFragment(this, requestCode);
        dialog_spinner.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes match the pickers opened in onClick. 92 comes from the save-or-delete
        // dialog.
        if (requestCode == 10) {
            // getValueFromIntent gives the chosen item's ID, which is stored; getTextFromIntent
            // gives its name, which is only displayed.
            JobRoleID = UtilClass.getValueFromIntent(data);
            jobRoleTv.setText(UtilClass.getTextFromIntent(data));
        }
        if (requestCode == 11) {
            JobTypeID = UtilClass.getValueFromIntent(data);
            jobTypeTv.setText(UtilClass.getTextFromIntent(data));
        }
        if (requestCode == 9) {
            CareerLevelID = UtilClass.getValueFromIntent(data);
            careerLevelTv.setText(UtilClass.getTextFromIntent(data));
        }
        if (requestCode == 1) {
            CountryID = UtilClass.getValueFromIntent(data);
            countryTv.setText(UtilClass.getTextFromIntent(data));
        }
        if (requestCode == 14) {
            // The from year is stored as the item's text rather than its ID; picking an item shown
            // as "2015" stores "2015".
            FromYear = UtilClass.getTextFromIntent(data);
            fromTv.setText(FromYear);
        }
        if (requestCode == 15) {
            // Example: the "present" item carries value -1, so ToYear becomes "-1" while toTv
            // shows the present label; any other year stores its text, as FromYear does.
            ToYear = UtilClass.getValueFromIntent(data) == -1 ? "-1" : UtilClass.getTextFromIntent(data);
            toTv.setText(UtilClass.getTextFromIntent(data));
        }

        // A result with a "value" extra of 5 pops this fragment. A result without the "value"
        // extra saves by clicking the save button.
        if (requestCode == 92) {
            if (data.hasExtra("value")) {
                // A "value" extra other than 5 does nothing here, and the unsaved entries stay on
                // screen.
                if (UtilClass.getValueFromIntent(data) == 5) {
                    getFragmentManager().popBackStack();
                }
            } else {
                // performClick goes through onClick and then makeJson, the same path as a tap on
                // the save button.
                btn_save_workExp.performClick();
            }
        }
    }


    /**
     * The list is serialized to a JSON array and stored as a string in lstData beside the access
     * token.
     */
    void makeJson() {

        Gson gson = new Gson();
        // The explicit list type makes Gson produce a JSON array; an empty list gives "[]".
        JsonElement jsonElement = gson.toJsonTree(workExpSaveList, new TypeToken<List<EditWorkExpSaveModel>>() {
        }.getType());
        SaveApplicantCompetencies_model model = new SaveApplicantCompetencies_model();
        model.setAccessToken(Constance.AccessToken);
        // lstData holds the array as JSON text, so in the request body it is a quoted string
        // nested inside the outer object.
        model.setLstData(jsonElement.getAsJsonArray().toString());
        saveWorkExperience(model);

    }

    //region get_service
    void getWorkExperience() {

        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> Header = new HashMap<>();
            // This request authenticates through an AccessToken header, while the save request
            // carries the token in its body.
            Header.put("AccessToken", Constance.AccessToken);
            ai.getRequest("api/Applicant/GetApplicantWorkExperience", Header).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String responseString = null;
                    try {
                        if (response.body() != null) {
                            // With no body, responseString stays null; parsing it then throws, and
                            // the catch below only logs, so no dialog appears.
                            responseString = response.body().string();
                        }
                        JSONArray jsonArray = new JSONArray(responseString);
                        print_info(responseString);
                        ACK ServerResponce = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);

                        if (ServerResponce.isSuccess()) {

                            Type listType = new TypeToken<ArrayList<EditWorkExpSaveModel>>() {
                            }.getType();
                            // Unlike the lookup reply, element 1 here is the array of entries
                            // itself.
                            workExpSaveList = new Gson().fromJson(jsonArray.getJSONArray(1).toString(), listType);

                            // The new adapter wraps the new list together with the lookups loaded
                            // before this call.
                            adapter = new WorkExpSaveDataAdapter(getActivity(), getActivity(), workExpSaveList, lstJobRole, lstYears, lstJobType, lstCareerLevel, lstCountries);
                            dataRecyclerView.setAdapter(adapter);

                        } else {
                            showDialog(ServerResponce.getMessage());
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
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                }

            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }


    void saveWorkExperience(SaveApplicantCompetencies_model model) {

        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        // The body is the model serialized by Gson, with the access token and the lstData string
        // as its fields.
        String jsonString = new Gson().toJson(model);
        print_info(jsonString);
        try {
            // The request body is sent as JSON in UTF-8.
            ai.request("api/Applicant/SaveApplicantWorkExperience", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        print_info(responseString);
                        ACK ServerResponce = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ServerResponce.isSuccess()) {

                            // On success, shows the confirmation, refreshes the profile screen and
                            // pops this fragment. A server failure shows the server message
                            // instead.
                            showDialogSucess(getActivity().getResources().getString(R.string.updateSuccess), 1, getActivity().getResources().getString(R.string.success));
                            // Static call that reloads the profile screen's data so it shows the
                            // saved list.
                            MyProfileFragment.getProfile();
                            if (getActivity().getSupportFragmentManager() != null)
                                getActivity().getSupportFragmentManager().popBackStack(); // to finish the current fragment
                        } else
                            showDialog(ServerResponce.getMessage());

                    } catch (Exception e) {
                        // Errors after a reply, including a null body, are only logged; no dialog
                        // is shown.
                        print_error("" + e);
                    } finally {

                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures show the connection error only while the fragment is still
                    // attached.
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));

                    showProgressBar(false, view);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
//endregion
}
