/*
 * Edits the applicant's list of education entries. The level, graduation year, country, institute,
 * major and grade fields are filled in and added to a list as EditEducationSaveModel rows, and the
 * whole list is sent to the server in one save. On view creation, init binds the views, wires
 * click and back-key handling and calls getLookUp. When getLookUp succeeds it builds the drop-down
 * adapters and the row adapter, then calls getEducations to load the saved rows. Picks made in
 * Dialog_spinner come back through onActivityResult under request codes 4, 1 and 16, and answers
 * from the save-or-delete dialog come back under 92. Adding a row calls showSave to reveal the
 * save button; pressing that button runs makeJson and then saveEducation, which on success
 * refreshes the profile and pops this fragment.
 */
package cazador.smartcareer.EditProfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.applicant.EducationSaveDataAdapter;
import cazador.smartcareer.adapter.lookup.DropDownListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.customView.CustomEdt;
import cazador.smartcareer.dialogs.Dialog_SaveOrDelete;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.EditCompetencieSaveModel;
import cazador.smartcareer.model.EditEducationSaveModel;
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
 * The fragment is its own View.OnClickListener, so the single onClick switch serves every tap area
 * that init registers.
 */
public class EditEducationFragment extends BaseFragment implements View.OnClickListener {

    View view;


    private RelativeLayout educationLevelSpinner, relativeLayout23, majorSpinner, countrySpinner, gradeLevel;
    public static RelativeLayout graduationYearSpinner;
    TextView educationTv, graduationYearTv;
    public static TextView countryTv;
    private EditText countrySearchEdt;
    ImageView icArrow21, icArrowCountry;
    private ImageView icArrowGraduationYear, icArrow22, icArrowCompetenciesLevel;
    RelativeLayout educationLevelSpinnerRecyclerViewRl, graduationYearRecyclerViewRl, countryRecyclerViewRl;
    private RelativeLayout graduationYearRl;
    RecyclerView educationLevelRecyclerView, graduationYearRecyclerView, countryRecyclerView;
    private RecyclerView dataRecyclerView;
    private CustomEdt majorEdt, instituteNameEdt, gradeEdt;
    private ImageView btnAddEducation;
    Dialog_SaveOrDelete dialog_saveOrDelete;
    private List<EditEducationSaveModel> educationSaveList;
    /**
     * Static so that the static showSave can reach it; it holds the button of the most recently
     * created view, because init reassigns it each time.
     */
    public static RelativeLayout btn_save_education;
    EducationSaveDataAdapter adapter;
    EditEducationSaveModel saveModel;
    Dialog_spinner dialog_spinner;
    ConstraintLayout activitylayout;
    InputMethodManager imm;

    /**
     * These three lookup lists stay null until getLookUp succeeds, and the dialogs, drop-downs and
     * filterCountry all read them.
     */
    List<LookUp_model> lstEducationLevel;
    List<LookUp_model> lstYears;
    List<LookUp_model> lstCountries;
    /**
     * Backs the inline country list. The country adapter is built on this same object, so
     * filterCountry clears and refills it in place rather than replacing it.
     */
    List<LookUp_model> lstCountriesFilter = new ArrayList<>();
    /**
     * Written by the global layout listener in init and read by the back-key handlers, which
     * decide whether a back press only closes the keyboard.
     */
    boolean keyboardOpen = false;

    /**
     * Static, so the selected IDs are shared by every instance and can be read from outside. 0
     * means no selection, and each new view starts with none.
     */
    public static int CountryID, EduLevelID;
    /**
     * Raw text of the picked year, taken from either the inline list or the year dialog.
     */
    String GraduationYear;

    /**
     * Holds the arguments of the last opened Dialog_spinner; each spinner click replaces it with a
     * new Bundle.
     */
    Bundle bundle;

    /**
     * Gap passed to VerticalSpaceItemDecoration between the saved education rows.
     */
    private static final int VERTICAL_ITEM_SPACE = 48;


    /**
     * Resets both static IDs to 0 before init runs, so a selection left over from an earlier
     * instance cannot satisfy the add button's check. The row list starts empty and is filled
     * later by getEducations.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_edit_education, container, false);
        saveModel = new EditEducationSaveModel();
        educationSaveList = new ArrayList<>();
        EduLevelID = 0;
        CountryID = 0;

        init(view);


        return view;
    }

    /**
     * Views are found before any listener is attached and before getLookUp runs, because the
     * network callbacks set adapters on these RecyclerViews and write to these views.
     */
    void init(View view) {

        // Used by the three tap areas in onClick to open the keyboard for their edit field.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        educationLevelSpinner = view.findViewById(R.id.educationLevelSpinner);
        educationTv = view.findViewById(R.id.educationTv);
        icArrow21 = view.findViewById(R.id.ic_arrow21);
        educationLevelSpinnerRecyclerViewRl = view.findViewById(R.id.educationLevelSpinnerRecyclerViewRl);
        educationLevelRecyclerView = view.findViewById(R.id.educationLevelRecyclerView);
        graduationYearRl = view.findViewById(R.id.graduationYearRl);
        graduationYearSpinner = view.findViewById(R.id.graduationYearSpinner);
        graduationYearTv = view.findViewById(R.id.graduationYearTv);
        icArrowGraduationYear = view.findViewById(R.id.ic_arrowGraduationYear);
        graduationYearRecyclerViewRl = view.findViewById(R.id.graduationYearRecyclerViewRl);
        graduationYearRecyclerView = view.findViewById(R.id.graduationYearRecyclerView);
        majorSpinner = view.findViewById(R.id.majorSpinner);
        majorEdt = view.findViewById(R.id.majorEdt);
        icArrow22 = view.findViewById(R.id.ic_arrow22);

        relativeLayout23 = view.findViewById(R.id.relativeLayout23);
        instituteNameEdt = view.findViewById(R.id.institute_nameEdt);
        countrySpinner = view.findViewById(R.id.countrySpinner);
        countryTv = view.findViewById(R.id.countryTv);
        icArrowCountry = view.findViewById(R.id.ic_arrowCountry);
        countryRecyclerViewRl = view.findViewById(R.id.countryRecyclerViewRl);
        countrySearchEdt = view.findViewById(R.id.countrySearchEdt);
        countryRecyclerView = view.findViewById(R.id.countryRecyclerView);
        gradeLevel = view.findViewById(R.id.gradeLevel);
        gradeEdt = view.findViewById(R.id.gradeEdt);
        icArrowCompetenciesLevel = view.findViewById(R.id.ic_arrowCompetenciesLevel);

        btnAddEducation = view.findViewById(R.id.btn_add_education);
        dataRecyclerView = view.findViewById(R.id.dataRecyclerView);
        activitylayout = view.findViewById(R.id.activitylayout);

        // A single dialog instance is reused for every back-key prompt; the isAdded checks keep it
        // from being shown a second time while it is already up.
        dialog_saveOrDelete = new Dialog_SaveOrDelete();

        btn_save_education = view.findViewById(R.id.btn_save_education);
        // Each RecyclerView needs a layout manager before it can lay out any rows.
        educationLevelRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        countryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        graduationYearRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        dataRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        educationLevelSpinner.setOnClickListener(this);
        countrySpinner.setOnClickListener(this);
        graduationYearSpinner.setOnClickListener(this);
        btnAddEducation.setOnClickListener(this);
        btn_save_education.setOnClickListener(this);
        majorSpinner.setOnClickListener(this);
        relativeLayout23.setOnClickListener(this);
        gradeLevel.setOnClickListener(this);

        // track whether the soft keyboard is shown by comparing visible frame and root height
        activitylayout.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    Rect r = new Rect();
                    activitylayout.getWindowVisibleDisplayFrame(r);
                    // For example, a root of 1920 with a frame from 72 to 1920 gives 72, so the
                    // keyboard is counted as closed; a frame from 72 to 1000 gives 992, which is
                    // over 100, so it is counted as open.
                    int heightDiff = activitylayout.getRootView().getHeight() - (r.bottom - r.top);
                    if (heightDiff > 100) {
                        keyboardOpen = true;
                    } else {
                        keyboardOpen = false;
                    }
                });
        // The first back press while the keyboard is open only hides it. A later back press, while
        // the save button is visible and the dialog is not already added, opens
        // Dialog_SaveOrDelete tagged editPage, and its answer returns to onActivityResult as
        // request 92.
        majorEdt.setKeyImeChangeListener((keyCode, event) -> {

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

                if (keyboardOpen) {
                    Log.e("KeyOpen", "open");
                    hideKeyboard();
                    keyboardOpen = false;
                } else {
                    if (btn_save_education.getVisibility() == View.VISIBLE && !dialog_saveOrDelete.isAdded()) {

                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "editPage");
                        dialog_saveOrDelete.setArguments(bundle);
                        dialog_saveOrDelete.setTargetFragment(EditEducationFragment.this, 92);
                        dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
                    }
                }
            }
        });
        // Same back-key rule as for majorEdt: hide the keyboard first, then ask to save only if
        // the save button is visible.
        instituteNameEdt.setKeyImeChangeListener((keyCode, event) -> {

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (keyboardOpen) {
                    Log.e("KeyOpen", "open");
                    hideKeyboard();
                    keyboardOpen = false;
                } else {

                    if (btn_save_education.getVisibility() == View.VISIBLE && !dialog_saveOrDelete.isAdded()) {

                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "editPage");
                        dialog_saveOrDelete.setArguments(bundle);
                        dialog_saveOrDelete.setTargetFragment(EditEducationFragment.this, 92);
                        dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
                    }
                }
            }
        });
        // Same back-key rule as for the other two edit fields.
        gradeEdt.setKeyImeChangeListener((keyCode, event) -> {

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {

                if (keyboardOpen) {
                    Log.e("KeyOpen", "open");
                    hideKeyboard();
                    keyboardOpen = false;
                } else {
                    if (btn_save_education.getVisibility() == View.VISIBLE && !dialog_saveOrDelete.isAdded()) {

                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "editPage");
                        dialog_saveOrDelete.setArguments(bundle);
                        dialog_saveOrDelete.setTargetFragment(EditEducationFragment.this, 92);
                        dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
                    }
                }
            }
        });

        // The root view only receives key events through setOnKeyListener while it is focusable
        // and holds focus, so both calls are needed before the listener works.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Both the key-down and the key-up of one press arrive here; the press acts on
                // its key-up only.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    return true;
                // A visible save button marks unsaved rows. In that case the user is asked with
                // the tag editPage3; otherwise back simply pops this fragment.
                if (btn_save_education.getVisibility() == View.VISIBLE) {
                    if (!dialog_saveOrDelete.isAdded()) {

                        Bundle bundle = new Bundle();
                        bundle.putString("tag", "editPage3");
                        dialog_saveOrDelete.setArguments(bundle);
                        dialog_saveOrDelete.setTargetFragment(EditEducationFragment.this, 92);
                        dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
                    }
                } else
                    getFragmentManager().popBackStack();
                // handle back button
                return true;

            }
            return false;

        });

        // Starts the load chain: lookups first, then the saved educations from inside its success
        // path.
        getLookUp();
    }

    /**
     * Acts on the save button of the latest created view, since the field is static; public so
     * that other classes can reveal the button.
     */
    public static void showSave() {

        btn_save_education.setVisibility(View.VISIBLE);
    }

    //region get_service
    void getLookUp() {

        // Each request builds its own ApiInterface through ServiceGenerator.
        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        try {
            ai.getRequest("api/General/GetApplicationLookups", Constance.IS_ARABIC).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The body is a JSON array: element 0 is the ACK status and element 1 is
                        // an object holding the lookup arrays. A null body or a bad shape throws,
                        // which the catch below turns into the connection-error dialog.
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        ACK ServerResponce = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        print_info(responseString);
                        if (ServerResponce.isSuccess()) {
                            Type listType = new TypeToken<ArrayList<LookUp_model>>() {
                            }.getType();


                            lstEducationLevel = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstEducationLevel").toString(), listType);
                            lstYears = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstYears").toString(), listType);
                            // Appends a student entry with value -1 at the end of the years list.
                            // The add button maps this label back to -1 when it builds a row.
                            lstYears.add(new LookUp_model(-1, getActivity().getResources().getString(R.string.student)));

                            lstCountries = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstCountries").toString(), listType);
                            // Fills the filter with every country, so the inline list starts out
                            // unfiltered.
                            lstCountriesFilter.addAll(lstCountries);

                            // Inline pick: stores the level's value in EduLevelID and in
                            // saveModel, strips CR and LF from the label before showing it, closes
                            // the list and turns the arrow back.
                            DropDownListAdapter adapterEducationLevel = new DropDownListAdapter(getActivity(), lstEducationLevel, pos -> {
                                EduLevelID = lstEducationLevel.get(pos).getValue();
                                String item = lstEducationLevel.get(pos).getText().replace("\n", "").replace("\r", "");

                                saveModel.setDegreeID(EduLevelID);
                                educationTv.setText(item);
                                educationLevelSpinnerRecyclerViewRl.setVisibility(View.GONE);
                                icArrow21.setRotation(0);
                            });
                            educationLevelRecyclerView.setAdapter(adapterEducationLevel);

                            // Assigned to the field so that filterCountry can notify this same
                            // adapter; the pick position indexes lstCountriesFilter, the list the
                            // user sees after filtering.
                            adapterCountry = new DropDownListAdapter(getActivity(), lstCountriesFilter, pos -> {

                                CountryID = lstCountriesFilter.get(pos).getValue();
                                String item = lstCountriesFilter.get(pos).getText().replace("\n", "").replace("\r", "");

                                saveModel.setCountryID(lstCountries.get(pos).getValue());
                                countryTv.setText(item);
                                countryRecyclerViewRl.setVisibility(View.GONE);
                                icArrowCountry.setRotation(0);
                                hideKeyboard();
                            });
                            countryRecyclerView.setAdapter(adapterCountry);


                            // Keeps the raw year text in GraduationYear but shows the label with
                            // CR and LF removed.
                            DropDownListAdapter adapterGraduationYear = new DropDownListAdapter(getActivity(), lstYears, pos -> {
                                GraduationYear = lstYears.get(pos).getText();
                                String item = lstYears.get(pos).getText().replace("\n", "").replace("\r", "");
                                graduationYearTv.setText(item);
                                graduationYearRecyclerViewRl.setVisibility(View.GONE);
                            });
                            graduationYearRecyclerView.setAdapter(adapterGraduationYear);

                            // Saved educations load only after the lookups arrive. Their adapter
                            // needs lstEducationLevel and lstCountries to show names for the
                            // stored IDs, so it is built here, before the saved rows come.
                            adapter = new EducationSaveDataAdapter(getActivity(), getActivity(), educationSaveList, lstEducationLevel, lstCountries);
                            dataRecyclerView.setAdapter(adapter);
                            getEducations();
                        } else {
                            // When the server reports failure, its message is shown and no
                            // adapters are built, so getEducations is never called.
                            showDialog(ServerResponce.getMessage());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The callback may arrive after the fragment has detached, so the dialog
                        // is only shown while an activity is still present.
                        if (getActivity() != null)
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                    } finally {

                        // Runs on success, on a server-reported failure and on a parse error
                        // alike, so the progress bar is always hidden.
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

    DropDownListAdapter adapterCountry;

    /**
     * Must run only after getLookUp has succeeded, because it reads lstCountries and notifies
     * adapterCountry. The match is a case-insensitive substring test: "ypt" keeps "Egypt", and an
     * empty text restores the full list.
     */
    public void filterCountry(String text) throws Exception {
        lstCountriesFilter.clear();
        text = text.toLowerCase();
        if (text.isEmpty()) // in case of editText is empty show all Countries
        {
            lstCountriesFilter.addAll(lstCountries);
        } else {
            // search from list if this word of text
            for (int i = 0; i < lstCountries.size(); i++) {

                if (lstCountries.get(i).getText().toLowerCase().contains(text)) {
                    lstCountriesFilter.add(lstCountries.get(i));
                }
            }
        }
        // One notification covers both the clear and the refill, since the adapter wraps the very
        // list that was changed.
        adapterCountry.notifyDataSetChanged();  // data set changed
    }

    @Override
    public void onClick(View v) {
        // Each dialog receives its lookup list as a Parcelable array; the casts rely on Gson
        // having built the lists from an ArrayList type token.
        switch (v.getId()) {
            case R.id.countrySpinner:

                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstCountries);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_country));
                // Only the country dialog is opened with its search option turned on.
                bundle.putBoolean("search", true);
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                // Request codes 1 for country, 16 for year and 4 for education level;
                // onActivityResult matches on these same numbers.
                dialog_spinner.setTargetFragment(this, 1);
                dialog_spinner.show(getFragmentManager(), "dialog");
                break;
            // The three tap areas around the edit fields focus their field and ask the keyboard to
            // show, so tapping anywhere in the row starts typing.
            case R.id.gradeLevel:
                gradeEdt.requestFocus();
                imm.showSoftInput(gradeEdt, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.relativeLayout23:
                instituteNameEdt.requestFocus();
                imm.showSoftInput(instituteNameEdt, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.majorSpinner:
                majorEdt.requestFocus();
                imm.showSoftInput(majorEdt, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.graduationYearSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstYears);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_graduationYear));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(this, 16);
                dialog_spinner.show(getFragmentManager(), "dialog");
                break;
            case R.id.educationLevelSpinner:

                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstEducationLevel);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_educationLevel));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(this, 4);
                dialog_spinner.show(getFragmentManager(), "dialog");
                break;
            case R.id.btn_add_education:
                // A row is only added when both an education level and a country have been picked;
                // the year, institute, major and grade may be left empty.
                if (EduLevelID != 0 && CountryID != 0) {

                    // A fresh model for each row, so rows already in the list are not changed by
                    // the next entry.
                    saveModel = new EditEducationSaveModel();

                    saveModel.setCountryID(CountryID);
                    saveModel.setDegreeID(EduLevelID);
                    try {
                        // For example, "3.5" gives 3.5, while an empty field or "abc" throws
                        // NumberFormatException and the grade falls back to 0.0.
                        saveModel.setGrade(Double.parseDouble(getTextFromEdt(gradeEdt)));
                    } catch (NumberFormatException ignore) {
                        saveModel.setGrade(0.0);
                    }

                    // The student label gives -1. A numeric label such as "2015" gives 2015. Any
                    // other text, such as the untouched placeholder label, gives 0.
                    if (graduationYearTv.getText().toString().equals(getResources().getString(R.string.student)))
                        saveModel.setGraduationYear(-1);
                    else
                        saveModel.setGraduationYear(graduationYearTv.getText().toString().matches("\\d+") ? Integer.parseInt(graduationYearTv.getText().toString()) : 0);

                    saveModel.setInstitution(getTextFromEdt(instituteNameEdt));
                    saveModel.setMajor(getTextFromEdt(majorEdt));
                    educationSaveList.add(saveModel);

                    // Clearing both IDs makes the next add require fresh picks, since the labels
                    // are reset to their placeholders below.
                    EduLevelID = 0;
                    CountryID = 0;
                    // The adapter was built in getLookUp (and again in getEducations) around this
                    // same list object, so the add above shows once it is notified.
                    adapter.notifyDataSetChanged();
                    // Labels go back to their placeholder strings and the edit fields are emptied,
                    // so the form is ready for the next entry.
                    educationTv.setText(getActivity().getResources().getString(R.string.educationLevelLabel));
                    graduationYearTv.setText(getActivity().getResources().getString(R.string.graduationYearLabel));
                    countryTv.setText(getActivity().getResources().getString(R.string.countryLabel));
                    instituteNameEdt.setHint(getActivity().getResources().getString(R.string.instituteNameLabel));
                    instituteNameEdt.setText("");

                    gradeEdt.setHint(getActivity().getResources().getString(R.string.gradeLabel));
                    gradeEdt.setText("");

                    majorEdt.setHint(getActivity().getResources().getString(R.string.majorLabel));
                    majorEdt.setText("");
                    showSave();
                }
                break;

            case R.id.btn_save_education:
                // Sends the whole list, both the loaded rows and any added ones, in a single
                // request.
                makeJson();
                break;

        }
    }

    /**
     * Requests 4, 1 and 16 carry the value and text picked in Dialog_spinner. Request 92 comes
     * from the save-or-delete dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 4) {
            EduLevelID = UtilClass.getValueFromIntent(data);
            educationTv.setText(UtilClass.getTextFromIntent(data));
        }
        if (requestCode == 1) {
            CountryID = UtilClass.getValueFromIntent(data);
            countryTv.setText(UtilClass.getTextFromIntent(data));
        }
        if (requestCode == 16) {
            GraduationYear= UtilClass.getTextFromIntent(data);
            graduationYearTv.setText(UtilClass.getTextFromIntent(data));
        }

        if (requestCode == 92) {
            // If the result carries a value of 5, the fragment is popped without saving, and any
            // other value keeps the user on the page. A result with no "value" extra triggers the
            // save button, which runs through onClick to makeJson.
            if (data.hasExtra("value")) {
                int value = UtilClass.getValueFromIntent(data);
                if (value == 5) {
                    getFragmentManager().popBackStack();
                }
            } else {
                btn_save_education.performClick();
            }
        }
    }


    /**
     * Serializes the row list into a JSON array, then stores that array's text as a string in
     * lstData next to the access token, so the request body carries the list as a string field.
     */
    void makeJson() {

        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(educationSaveList, new TypeToken<List<EditCompetencieSaveModel>>() {
        }.getType());
        SaveApplicantCompetencies_model competencies_model = new SaveApplicantCompetencies_model();
        competencies_model.setAccessToken(Constance.AccessToken);
        competencies_model.setLstData(jsonElement.getAsJsonArray().toString());
        print_info(competencies_model.toString());
        saveEducation(competencies_model);

    }

    //region get_service
    void getEducations() {

        // The applicant is identified by the AccessToken header on this request.
        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> Header = new HashMap<>();
            Header.put("AccessToken", Constance.AccessToken);
            ai.getRequest("api/Applicant/GetApplicantEducation", Header).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String responseString = null;
                    try {
                        // A null body leaves responseString null, so the JSONArray constructor
                        // throws. The exception is logged and the progress bar is still hidden.
                        if (response.body() != null) {
                            responseString = response.body().string();
                        }
                        // The JSON array has the same shape as the lookup response: element 0 is
                        // the ACK, and element 1 is the array of saved rows.
                        JSONArray jsonArray = new JSONArray(responseString);
                        print_info(responseString);
                        ACK ServerResponce = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);

                        if (ServerResponce.isSuccess()) {

                            Type listType = new TypeToken<ArrayList<EditEducationSaveModel>>() {
                            }.getType();
                            // Replaces the list object itself, so the adapter has to be rebuilt on
                            // the new list; the add button then writes into this new list and
                            // notifies the new adapter.
                            educationSaveList = new Gson().fromJson(jsonArray.getJSONArray(1).toString(), listType);

                            adapter = new EducationSaveDataAdapter(getActivity(), getActivity(), educationSaveList, lstEducationLevel, lstCountries);
                            dataRecyclerView.setAdapter(adapter);

                        } else {
                            showDialog(ServerResponce.getMessage());
                        }
                    } catch (Exception e) {
                        // Errors here are only logged; unlike getLookUp, no dialog is shown to the
                        // user.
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


    /**
     * Posts the wrapped model as a UTF-8 JSON body; the response has the same array shape, with
     * the ACK in element 0.
     */
    void saveEducation(SaveApplicantCompetencies_model competencies_model) {


        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        Gson gson = new Gson();
        String jsonString = gson.toJson(competencies_model);
        print_info(jsonString);
        try {
            ai.request("api/Applicant/SaveApplicantEducation", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String responseString = response.body().string();
                        JSONArray jsonArray = new JSONArray(responseString);
                        print_info(responseString);
                        ACK ServerResponce = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ServerResponce.isSuccess()) {

                            // On success the user sees a confirmation, the profile is reloaded
                            // through MyProfileFragment, and this fragment is popped from the
                            // activity's back stack.
                            showDialogSucess(getActivity().getResources().getString(R.string.updateSuccess), 1, getActivity().getResources().getString(R.string.success));
                            MyProfileFragment.getProfile();

                            MyProfileFragment.getProfile();
                            if (getActivity().getSupportFragmentManager() != null)
                                getActivity().getSupportFragmentManager().popBackStack(); // to finish the current fragment
                        } else
                            showDialog(ServerResponce.getMessage());

                    } catch (Exception e) {
                        // Parse or response errors are only logged, and the finally block still
                        // hides the progress bar.
                        print_error("" + e);
                    } finally {

                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows the connection-error dialog only while the fragment
                    // is still attached, then hides the progress bar.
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
