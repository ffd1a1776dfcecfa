/*
 * Lets an applicant edit their personal details and save them to the server: first and last name,
 * mobile, birth date, gender, marital status, nationality, country and city. Loading is a chain of
 * asynchronous Retrofit calls. init ends with getLookUp; its success calls getProfileInfo, which
 * fills the form and, for a stored country ID above zero, loads that country's cities through
 * getCity. Picker dialogs report back to onActivityResult by request code, and each choice is
 * written into profileInfo_model. The visibility of the save button acts as the unsaved-changes
 * flag that the back handlers check, and saving sends profileInfo_model as JSON through
 * sendToProfileInfo.
 */
package cazador.smartcareer.EditProfile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.lookup.DropDownListAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.customView.CustomEdt;
import cazador.smartcareer.dialogs.Dialog_SaveOrDelete;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.fragments.applicant.MyProfileFragment;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.model.SaveApplicantProfileInfo;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.LinearLayoutThatDetectsSoftKeyboard;
import cazador.smartcareer.utill.UtilClass;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick switch serves every tappable row. Implements
 * the keyboard listener so that onSoftKeyboardShown can track whether the keyboard is showing,
 * which the back handling depends on.
 */
public class EdtPersonalInfoFragment extends BaseFragment implements View.OnClickListener, LinearLayoutThatDetectsSoftKeyboard.Listener {
    /**
     * Static, so its value is shared by every instance of this fragment. It is written only by
     * onSoftKeyboardShown and read by the delayed back-key checks set up in init.
     */
    static boolean keyboardOpen;
    View view;
    private TextView maritalStatusTv;
    private TextView genderTv;
    private TextView citizenShipTv;
    private TextView countryTv;
    TextView cityTv;
    private CustomEdt editfName,editlName, editMobile;
    private TextView editDOB;
    private RelativeLayout genderSpinner;
    private RelativeLayout genderRecyclerViewRl;
    private RecyclerView genderRecyclerView;
    private RelativeLayout maritalStatusSpinner;
    private RelativeLayout maritalStatusRecyclerViewRl;
    private RecyclerView maritalStatusRecyclerView;
    private RelativeLayout citizenShipSpinner;
    private RelativeLayout citizenshipRecyclerViewRl;
    private EditText citizenShipSearchEdt;
    private RecyclerView cizinshipRecyclerView;
    private RelativeLayout editFNameRl;
    private RelativeLayout editLNameRl;
    private RelativeLayout editMobileRl;
    private RelativeLayout countrySpinner;
    private RelativeLayout countryRecyclerViewRl;
    private EditText countrySearchEdt;
    private RecyclerView countryRecyclerView;
    private RelativeLayout citySpinner;
    RelativeLayout cityRecyclerViewRl;
    private EditText citySearchEdt;
    RecyclerView cityRecyclerView;
    private ImageView icArrowGender;
    private ImageView icArrowMaritalStatus;
    private ImageView icArrowCitizen;
    private ImageView icArrowCountry;
    ImageView icArrowCity;
    /**
     * Static so that showSave can reach it without an instance. Each call to init replaces it with
     * the button of the newest view. Its visibility is the unsaved-changes flag that every back
     * handler reads.
     */
    public static RelativeLayout btnSavePersonalInfo;
    private RelativeLayout btn_dob;
    boolean isKeyboardVisible = false;
    private List<LookUp_model> lstGender;
    private List<LookUp_model> lstMaritalStatus;
    private List<LookUp_model> lstNationalities;
    /**
     * The filtered copies start empty and are filled with the full lists once the lookups arrive.
     * filter and filterCountry then rebuild them in place.
     */
    private List<LookUp_model> lstNationalitiesFilter = new ArrayList<>();
    private List<LookUp_model> lstCountries;
    private List<LookUp_model> lstCountriesFilter = new ArrayList<>();
    /**
     * Starts as an empty list, so the city picker shows the choose-country prompt until getCity
     * replaces it with a list from the server.
     */
    List<LookUp_model> lstCity = new ArrayList<>();
    private List<LookUp_model> lstCityFilter = new ArrayList<>();
    /**
     * The profile as loaded from the server. It stays null until getProfileInfo succeeds, and
     * every picker result and the save action write into it.
     */
    SaveApplicantProfileInfo profileInfo_model;
    /**
     * The country whose cities getCity requests. It is set from the loaded profile or from a
     * country pick.
     */
    int CountryID;
    InputMethodManager imm;
    LinearLayoutThatDetectsSoftKeyboard activitylayout;
    Dialog_spinner dialog_spinner;
    Bundle bundle;
    DropDownListAdapter adapterCountry, adapterNat, adapterCity;
    /**
     * Holds this instance for the delayed back-key lambdas built in init.
     */
    EdtPersonalInfoFragment fragment;
    /**
     * One dialog instance is reused, so its isAdded check can stop it from being shown a second
     * time while already open.
     */
    Dialog_SaveOrDelete dialog_saveOrDelete;

    /**
     * Reveals the save button, which marks the form as changed. It is called by the text watchers,
     * the date picker and every picker result.
     */
    public static void showSave() {
        btnSavePersonalInfo.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.personal_info_edit_view, container, false);
        // init also starts the lookup request, so loading begins as soon as the view exists.
        // Crashlytics is then started with the host activity each time the view is built.
        init(view);
        Fabric.with(getActivity(), new Crashlytics());
        return view;
    }

    /**
     * Binds every view, wires the click and keyboard listeners, and ends by calling getLookUp.
     * Binding has to happen first because the network callbacks write straight into these views.
     */
    void init(View view) {
        fragment = this;
        ((LinearLayoutThatDetectsSoftKeyboard) view.findViewById(R.id.activitylayout)).setListener(this);
        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        activitylayout = view.findViewById(R.id.activitylayout);
        editfName = view.findViewById(R.id.editfName);
        editlName = view.findViewById(R.id.editlName);
        editDOB = view.findViewById(R.id.editDOB);
        editFNameRl = view.findViewById(R.id.editFNameRl);
        maritalStatusSpinner = view.findViewById(R.id.marital_statusSpinner);
        maritalStatusTv = view.findViewById(R.id.marital_statusTv);
        icArrowMaritalStatus = view.findViewById(R.id.ic_arrow_marital_status);
        maritalStatusRecyclerViewRl = view.findViewById(R.id.marital_statusRecyclerViewRl);
        maritalStatusRecyclerView = view.findViewById(R.id.marital_statusRecyclerView);
        genderSpinner = view.findViewById(R.id.genderSpinner);
        genderTv = view.findViewById(R.id.genderTv);
        icArrowGender = view.findViewById(R.id.ic_arrow_gender);
        genderRecyclerViewRl = view.findViewById(R.id.genderRecyclerViewRl);
        genderRecyclerView = view.findViewById(R.id.genderRecyclerView);
        citizenShipSpinner = view.findViewById(R.id.citizenShipSpinner);
        citizenShipTv = view.findViewById(R.id.citizenShipTv);
        icArrowCitizen = view.findViewById(R.id.ic_arrow_citizen);
        citizenshipRecyclerViewRl = view.findViewById(R.id.citizenshipRecyclerViewRl);
        citizenShipSearchEdt = view.findViewById(R.id.citizenShipSearchEdt);
        cizinshipRecyclerView = view.findViewById(R.id.cizinshipRecyclerView);
        countrySpinner = view.findViewById(R.id.countrySpinner);
        countryTv = view.findViewById(R.id.countryTv);
        icArrowCountry = view.findViewById(R.id.ic_arrow_country);
        countryRecyclerViewRl = view.findViewById(R.id.countryRecyclerViewRl);
        countrySearchEdt = view.findViewById(R.id.countrySearchEdt);
        countryRecyclerView = view.findViewById(R.id.countryRecyclerView);
        citySpinner = view.findViewById(R.id.citySpinner);
        cityTv = view.findViewById(R.id.cityTv);
        icArrowCity = view.findViewById(R.id.ic_arrow_city);
        cityRecyclerViewRl = view.findViewById(R.id.cityRecyclerViewRl);
        citySearchEdt = view.findViewById(R.id.citySearchEdt);
        cityRecyclerView = view.findViewById(R.id.cityRecyclerView);
        editMobile = view.findViewById(R.id.editMobile);
        btnSavePersonalInfo = view.findViewById(R.id.btn_save_personalInfo);
        btn_dob = view.findViewById(R.id.btn_dob);
        editLNameRl = view.findViewById(R.id.editLNameRl);
        editMobileRl = view.findViewById(R.id.editMobileRl);
        dialog_saveOrDelete = new Dialog_SaveOrDelete();

        // Each dropdown list gets a vertical linear layout manager; a RecyclerView lays out
        // nothing without one.
        genderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        cizinshipRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        maritalStatusRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        countryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        cityRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        icArrowCitizen = view.findViewById(R.id.ic_arrow_citizen);
        citizenShipTv = view.findViewById(R.id.citizenShipTv);
        maritalStatusTv = view.findViewById(R.id.marital_statusTv);
        icArrowMaritalStatus = view.findViewById(R.id.ic_arrow_marital_status);
        icArrowCountry = view.findViewById(R.id.ic_arrow_country);
        icArrowCity = view.findViewById(R.id.ic_arrow_city);

        // All of these views share onClick, which dispatches on the view ID.
        genderSpinner.setOnClickListener(this);
        citizenShipSpinner.setOnClickListener(this);
        maritalStatusSpinner.setOnClickListener(this);
        countrySpinner.setOnClickListener(this);
        citySpinner.setOnClickListener(this);
        btnSavePersonalInfo.setOnClickListener(this);
        btn_dob.setOnClickListener(this);
        editDOB.setOnClickListener(this);
        editFNameRl.setOnClickListener(this);
        editLNameRl.setOnClickListener(this);
        editMobileRl.setOnClickListener(this);
        activitylayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        // CustomEdt reports keys that arrive while its keyboard is up. On back, after a delay: an
        // open keyboard is only closed; with the keyboard closed, a hidden save button pops this
        // screen, while a visible one opens the save-or-discard dialog under request code 92,
        // unless it is already added.
        editfName.setKeyImeChangeListener(new CustomEdt.KeyImeChange() {

            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    // The check runs 300 ms after the key, so it sees keyboardOpen as
                    // onSoftKeyboardShown has updated it in that time, not its value at the moment
                    // of the press.
                    new Handler().postDelayed(
                            () -> {
                                print_error("EDT = COMPANY");
                                if (keyboardOpen) {
                                    fragment.hideKeyboard();
                                } else {
                                    //Popup to ask client if he/she wants to save before exiting
                                    if (!keyboardOpen && btnSavePersonalInfo.getVisibility() != View.VISIBLE) {
                                        fragment.getFragmentManager().popBackStack();

                                    } else if (btnSavePersonalInfo.getVisibility() == View.VISIBLE) {
                                        if (!fragment.dialog_saveOrDelete.isAdded()) {
                                            Bundle bundle = new Bundle();
                                            // The dialog receives editPage as its tag argument,
                                            // and its reply comes back to onActivityResult under
                                            // code 92.
                                            bundle.putString("tag", "editPage");
                                            fragment.dialog_saveOrDelete.setArguments(bundle);
                                            fragment.dialog_saveOrDelete.setTargetFragment(fragment.fragment, 92);
                                            fragment.dialog_saveOrDelete.show(fragment.getActivity().getSupportFragmentManager(), "saveDialog");
                                        }
                                    }
                                }
                            }, 300);
                }
            }
        });

        // Same delayed back-key handling as the first-name field.
        editlName.setKeyImeChangeListener(new CustomEdt.KeyImeChange() {

            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    new Handler().postDelayed(
                            () -> {
                                print_error("EDT = COMPANY");
                                if (keyboardOpen) {
                                    fragment.hideKeyboard();
                                } else {
                                    //Popup to ask client if he/she wants to save before exiting
                                    if (!keyboardOpen && btnSavePersonalInfo.getVisibility() != View.VISIBLE) {
                                        fragment.getFragmentManager().popBackStack();

                                    } else if (btnSavePersonalInfo.getVisibility() == View.VISIBLE) {
                                        if (!fragment.dialog_saveOrDelete.isAdded()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("tag", "editPage");
                                            fragment.dialog_saveOrDelete.setArguments(bundle);
                                            fragment.dialog_saveOrDelete.setTargetFragment(fragment.fragment, 92);
                                            fragment.dialog_saveOrDelete.show(fragment.getActivity().getSupportFragmentManager(), "saveDialog");
                                        }
                                    }
                                }
                            }, 300);
                }
            }
        });

        // Same delayed back-key handling as the first-name field.
        editMobile.setKeyImeChangeListener(new CustomEdt.KeyImeChange() {

            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    new Handler().postDelayed(
                            () -> {
                                print_error("EDT = COMPANY");
                                if (keyboardOpen) {
                                    fragment.hideKeyboard();
                                } else {
                                    //Popup to ask client if he/she wants to save before exiting
                                    if (!keyboardOpen && btnSavePersonalInfo.getVisibility() != View.VISIBLE) {
                                        fragment.getFragmentManager().popBackStack();

                                    } else if (btnSavePersonalInfo.getVisibility() == View.VISIBLE) {
                                        if (!fragment.dialog_saveOrDelete.isAdded()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("tag", "editPage");
                                            fragment.dialog_saveOrDelete.setArguments(bundle);
                                            fragment.dialog_saveOrDelete.setTargetFragment(fragment.fragment, 92);
                                            fragment.dialog_saveOrDelete.show(fragment.getActivity().getSupportFragmentManager(), "saveDialog");
                                        }
                                    }
                                }
                            }, 300);
                }
            }
        });
        // Started last, after every view that the network callbacks touch has been bound.
        getLookUp();
    }

    /**
     * Called by the custom layout with the keyboard's new state. The static flag keeps the latest
     * value for the delayed back checks in init.
     */
    @Override
    public void onSoftKeyboardShown(boolean isShow) {
        if (isShow) {
          keyboardOpen = true;
          print_info("TRUE");
        } else {
            keyboardOpen = false;
          print_info("FALSE");
        }
    }

    @Override
    public void onResume() {

        // The root view must be focusable and focused to receive key events through the listener
        // set below. This is redone on each resume.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled, so one press is not acted on twice.
                // With unsaved changes it opens the save-or-discard dialog under code 92;
                // otherwise it pops this screen. Returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (btnSavePersonalInfo.getVisibility() == View.VISIBLE) {
                        if (!dialog_saveOrDelete.isAdded()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("tag", "editPage");
                            dialog_saveOrDelete.setArguments(bundle);
                            dialog_saveOrDelete.setTargetFragment(EdtPersonalInfoFragment.this, 92);
                            dialog_saveOrDelete.show(getActivity().getSupportFragmentManager(), "saveDialog");
                        }
                    } else {
                        fragment.getFragmentManager().popBackStack();
                    }
                    return true;
                }
                // Any other key event that reaches the root view closes the keyboard, and
                // returning false lets the event continue.
                hideKeyboard();
                return false;
            }
        });
        super.onResume();
    }


    /**
     * Fetches all the lookup lists in one call, with the IS_ARABIC flag. It then chains to
     * getProfileInfo, which needs those lists to turn stored IDs into labels.
     */
    void getLookUp() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            Call<ResponseBody> call = apiService.getRequest("api/General/GetApplicationLookups", Constance.IS_ARABIC);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // The reply is a JSON array: element 0 is the ACK status and element 1 is
                        // an object holding the named lists. A null body or malformed JSON throws
                        // here, and the catch reports it as a connection error.
                        String  resultStr = response.body().string();
                        JSONArray jsonArray = new JSONArray(resultStr);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        print_info(resultStr);
                        if (ack.isSuccess()){
                            // The TypeToken keeps the generic list type, which Gson cannot recover
                            // from a plain class at run time.
                            Type type = new TypeToken<ArrayList<LookUp_model>>(){}.getType();
                            lstGender=new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstGender").toString(), type);
                            lstNationalities=new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstNationalities").toString(), type);
                            // The filter copies are seeded with the full lists, so an empty search
                            // shows everything.
                            lstNationalitiesFilter.addAll(lstNationalities);
                            lstMaritalStatus = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstMaritalStatus").toString(), type);
                            lstCountries = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstCountries").toString(), type);
                            lstCountriesFilter.addAll(lstCountries);
                            // Called only after all four lists are set, because the profile
                            // callback looks up labels in them.
                            getProfileInfo();
                        } else {
                            showDialog(ack.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // The activity check avoids reading resources after the fragment has
                        // detached.
                        if (getActivity() != null)
                            showDialog(getActivity().getResources().getString(R.string.connectionError));
                    }finally {
                        // The progress indicator is cleared whether parsing succeeded or failed.
                        showProgressBar(false,view);
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                }
            });
        }catch (Exception e){}
    }

    /**
     * Requests the applicant's profile using the stored access token. On success it fills the
     * form, resolves the lookup IDs to labels, may start the city request, and only then attaches
     * the change watchers.
     */
    void getProfileInfo() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> map = new HashMap<>();
            map.put("AccessToken", Constance.AccessToken);
            Call<ResponseBody> call = apiService.getRequest("api/Applicant/GetApplicantProfileInfo", map);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONArray jsonArray;
                    try {
                        String resultStr = null;
                        try {
                            // Without a body, resultStr stays null and building the JSONArray
                            // fails. The inner catch only logs that, so no dialog is shown in this
                            // case.
                            if (response.body() != null) {
                                resultStr = response.body().string();
                            }
                            jsonArray = new JSONArray(resultStr);
                            print_info(resultStr);
                            ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                            if (ack.isSuccess()) {
                                // Here element 1 is the profile object itself. It is deserialized
                                // into the model that later picks and saves build on.
                                profileInfo_model = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), SaveApplicantProfileInfo.class);
                                // The text is set before the watchers below are attached, so
                                // filling the form does not reveal the save button.
                                editfName.setText(profileInfo_model.getFirstName());
                                editlName.setText(profileInfo_model.getLastName());
                                editMobile.setText(profileInfo_model.getMobile());
                                String dob = profileInfo_model.getDOB();
                                if (!TextUtils.isEmpty(dob)) {
                                    // Server dates arrive as "yyyy-MM-dd'T'HH:mm:ss" and are shown
                                    // as M/d/yyyy, as the picker writes them. For example, "1990-01-05T00:00:00" is shown
                                    // as "1/5/1990", in Latin digits in every language. An unparsable value leaves the
                                    // field blank.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    Date date;
                                    try {
                                        date = sdf.parse(dob);
                                        sdf = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);
                                        String dateStr = sdf.format(date);
                                        editDOB.setText(dateStr);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Each loop shows the label of the entry whose value equals the
                                // profile's ID, after passing it through removeLine. The loops do
                                // not stop at a match, so with duplicate values the last one wins.
                                // With no match, the label keeps its layout text.
                                for (LookUp_model model : lstCountries) {
                                    if (model.getValue() == profileInfo_model.getCountryID()) {
                                        countryTv.setText(UtilClass.removeLine(model.getText()));
                                    }
                                }

                                for (LookUp_model model : lstGender) {
                                    if (model.getValue() == profileInfo_model.getGenderID()) {
                                        genderTv.setText(UtilClass.removeLine(model.getText()));
                                    }
                                }

                                for (LookUp_model model : lstMaritalStatus) {
                                    if (model.getValue() == profileInfo_model.getMartialStatusID()) {
                                        maritalStatusTv.setText(UtilClass.removeLine(model.getText()));
                                    }
                                }


                                for (LookUp_model model : lstNationalities) {
                                    if (model.getValue() == profileInfo_model.getNationalityID()) {
                                        citizenShipTv.setText(UtilClass.removeLine(model.getText()));
                                    }
                                }


                                    // A country ID of 0 or below means none is stored. In that
                                    // case no city request is made and the city list stays empty.
                                    if (profileInfo_model.getCountryID() > 0) {
                                        CountryID = profileInfo_model.getCountryID();
                                        getCity();
                                    }

                                // Any edit to the first name, last name or mobile reveals the save
                                // button. Only onTextChanged does any work.
                                editfName.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        showSave();
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                editlName.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        showSave();
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                editMobile.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        showSave();
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });


                            } else {
                                // On a failed ACK the server's message is shown and
                                // profileInfo_model stays null.
                                showDialog(ack.getMessage());
                            }
                        } catch (Exception e) {
                            print_error("" + e);
                        }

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
     * Loads the cities for CountryID in the current language and installs a new adapter on the
     * city list. When the profile already has a city ID above zero, it also shows that city's
     * name.
     */
    void getCity() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map map = new HashMap<>();
            // CountryID is sent as its decimal string; for example, 64 becomes "64".
            map.put("CountryID", "" + CountryID);
            map.put("isArabic", Constance.IS_ARABIC);
            Call<ResponseBody> call = apiService.getRequest("api/General/GetCities", map);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JSONArray jsonArray;
                    try {
                        String resultStr = null;
                        try {
                            if (response.body() != null) {
                                resultStr = response.body().string();
                            }
                            jsonArray = new JSONArray(resultStr);
                            print_info(resultStr);
                            ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                            if (ack.isSuccess()) {
                                Type type = new TypeToken<ArrayList<LookUp_model>>() {
                                }.getType();
                                // Unlike the lookup reply, element 1 here is the city array
                                // itself.
                                lstCity = new Gson().fromJson(jsonArray.getJSONArray(1).toString(), type);
                                // This adapter works on lstCity. Its click handler stores the
                                // picked city ID, shows the name with line breaks removed,
                                // collapses the list, resets the arrow and closes the keyboard.
                                DropDownListAdapter adapter = new DropDownListAdapter(getActivity(), lstCity,
                                        position -> {
                                            String cityName = lstCity.get(position).getText();
                                            cityName = cityName.replace("\n", "").replace("\r", "");
                                            profileInfo_model.setCityID(lstCity.get(position).getValue());
                                            cityTv.setText(cityName);
                                            cityRecyclerViewRl.setVisibility(View.GONE);
                                            icArrowCity.setRotation(0);
                                            hideKeyboard();
                                        });
                                cityRecyclerView.setAdapter(adapter);
                                // After a country pick the city ID is -1, so this match is skipped
                                // and the city label stays empty, showing its hint.
                                if (profileInfo_model.getCityID() > 0) {
                                    for (LookUp_model model : lstCity) {
                                        if (model.getValue() == profileInfo_model.getCityID()) {
                                            cityTv.setText(model.getText());
                                        }
                                    }
                                }
                            } else {
                                showDialog(ack.getMessage());
                            }
                        } catch (Exception e) {
                            print_error("" + e);
                        }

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
     * Each picker opens a new Dialog_spinner with a list and a title. The choice returns to
     * onActivityResult under the request code set here: 8 for gender, 7 for marital status, 3 for
     * nationality, 1 for country and 2 for city.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //Gender
            case R.id.genderSpinner:
                bundle = new Bundle();
                // The cast needs the list to be an ArrayList of Parcelable items. The lookup lists
                // come from Gson with an ArrayList TypeToken.
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstGender);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_gender));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(EdtPersonalInfoFragment.this, 8);
                dialog_spinner.show(getFragmentManager(), "spinnerDialog");
               break;
            //Marital_status
            case R.id.marital_statusSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstMaritalStatus);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_maritalStatus));
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(EdtPersonalInfoFragment.this, 7);
                dialog_spinner.show(getFragmentManager(), "spinnerDialog");
                break;

            //Nationality
            case R.id.citizenShipSpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstNationalities);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_citizenship));
                // Nationality, country and city pass search true; gender and marital status do
                // not.
                bundle.putBoolean("search", true);
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(EdtPersonalInfoFragment.this, 3);
                dialog_spinner.show(getFragmentManager(), "spinnerDialog");
                break;

            //Country
            case R.id.countrySpinner:
                bundle = new Bundle();
                bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstCountries);
                bundle.putString("title", getActivity().getResources().getString(R.string.select_country));
                bundle.putBoolean("search", true);
                dialog_spinner = new Dialog_spinner();
                dialog_spinner.setArguments(bundle);
                dialog_spinner.setTargetFragment(EdtPersonalInfoFragment.this, 1);
                dialog_spinner.show(getFragmentManager(), "spinnerDialog");
                break;

            //City
            case R.id.citySpinner:
                // Cities exist only after getCity has loaded a country's list. Until then a prompt
                // to choose a country is shown instead.
                if (lstCity.size() > 0){
                    bundle = new Bundle();
                    bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) lstCity);
                    bundle.putString("title", getActivity().getResources().getString(R.string.select_city));
                    bundle.putBoolean("search", true);
                    dialog_spinner = new Dialog_spinner();
                    dialog_spinner.setArguments(bundle);
                    dialog_spinner.setTargetFragment(EdtPersonalInfoFragment.this, 2);
                    dialog_spinner.show(getFragmentManager(), "spinnerDialog");
                }else
                    showMsg(getActivity().getResources().getString(R.string.chooseCountry));
                break;

            //Edit DOB
            case R.id.editDOB:
                // The date text and the button beside it open the same picker.
                showDatePickerDialog(view);
                break;

            case R.id.editFNameRl:
                editfName.requestFocus();
                // Tapping the row around the field focuses it and opens the keyboard.
                imm.showSoftInput(editfName, InputMethodManager.SHOW_IMPLICIT);
                break;

            case R.id.editLNameRl:
                editlName.requestFocus();
                imm.showSoftInput(editlName, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.editMobileRl:
                editMobile.requestFocus();
                imm.showSoftInput(editMobile, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.btn_dob:
                showDatePickerDialog(view);
                break;
            case R.id.btn_save_personalInfo:
                // Without a loaded profile there is no model to send, so nothing is sent.
                if (profileInfo_model == null) {
                    break;
                }
                // The names and mobile are copied from the fields at save time. Picker values were
                // already written into the model when they were chosen.
                profileInfo_model.setFirstName(getTextFromEdt(editfName));
                profileInfo_model.setLastName(getTextFromEdt(editlName));
                profileInfo_model.setMobile(getTextFromEdt(editMobile));
                profileInfo_model.setAccessToken(Constance.AccessToken);
                // The birth date is sent as the displayed M/d/yyyy text, not in the server's
                // yyyy-MM-dd'T'HH:mm:ss form.
                profileInfo_model.setDOB(editDOB.getText().toString());
                sendToProfileInfo(profileInfo_model);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds lstNationalitiesFilter in place using a case-insensitive substring match; for
     * example, "eg" keeps "Egyptian" and "Norwegian". Empty text restores the full list. Refilling
     * the same list object keeps it the list an adapter was built on, and that adapter is then
     * notified.
     */
    public void filter(String text) throws Exception {
        lstNationalitiesFilter.clear();
        text = text.toLowerCase();
        if (text.isEmpty()) {
            lstNationalitiesFilter.addAll(lstNationalities);
        } else {
            for (int i = 0; i < lstNationalities.size(); i++) {
                if (lstNationalities.get(i).getText().toLowerCase().contains(text)) {
                    lstNationalitiesFilter.add(lstNationalities.get(i));
                }
            }
        }
        adapterNat.notifyDataSetChanged();
    }

    /**
     * Uses the same matching as filter, applied to lstCountries and lstCountriesFilter.
     */
    public void filterCountry(String text) throws Exception {
        lstCountriesFilter.clear();
        text = text.toLowerCase();
        if (text.isEmpty()) {
            lstCountriesFilter.addAll(lstCountries);
        } else {
            for (int i = 0; i < lstCountries.size(); i++) {
                if (lstCountries.get(i).getText().toLowerCase().contains(text)) {
                    lstCountriesFilter.add(lstCountries.get(i));
                }
            }
        }
        adapterCountry.notifyDataSetChanged();
    }

    /**
     * Sends the whole model as a UTF-8 JSON body, including the access token the caller set. On
     * success it shows the success dialog, asks MyProfileFragment to reload and pops this screen.
     * A failed ACK shows the server's message and keeps the screen.
     */
    void sendToProfileInfo(SaveApplicantProfileInfo profileInfo_model) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        Gson gson = new Gson();
        String strJson = gson.toJson(profileInfo_model);
        print_info(strJson);
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strJson);
            Call<ResponseBody> call = apiService.request("api/Applicant/SaveApplicantProfileInfo", body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resultStr = response.body().string();
                        JSONArray jsonArray = new JSONArray(resultStr);
                        print_info(resultStr);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            showDialogSucess(getActivity().getResources().getString(R.string.updateSuccess), 1, getActivity().getResources().getString(R.string.success));
                            MyProfileFragment.getProfile();
                            // requireNonNull throws if the fragment has detached, and the catch
                            // logs it.
                            if (Objects.requireNonNull(getActivity()).getSupportFragmentManager() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            showDialog(ack.getMessage());
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getActivity() != null)
                        showDialog(getActivity().getResources().getString(R.string.connectionError));
                    showProgressBar(false, view);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }


    /**
     * The picker opens on 1 January 1990. The argument v is not read.
     */
    public void showDatePickerDialog(View v) {
        // c starts at the current time and is used only for the range limits below.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so picking 5 January 1990 gives 0 and the text
                // "1/5/1990". This is the same M/d/yyyy form used when the profile loads.
                String sdate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                editDOB.setText(sdate);
                showSave();

            }
        }, 1990, Calendar.JANUARY, 1);
        // Subtracting and then adding back 60 years sets the minimum to 60 years before now and
        // the maximum to now. So birth dates cannot be in the future.
        c.add(Calendar.YEAR, -60);
        long minDate = c.getTimeInMillis();
        datePickerDialog.getDatePicker().setMinDate(minDate);
        c.add(Calendar.YEAR,  60);
        long maxDate = c.getTimeInMillis();
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        // Applies on API levels above 21, where the title is emptied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            datePickerDialog.setTitle("");
        }
        datePickerDialog.show();

    }

    /**
     * The request codes are distinct and each if tests one of them, so at most one branch runs per
     * result. Code 92 is let through even without a profile because leaving needs no model.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picks are stored on the loaded profile, so they are ignored while it failed to load.
        if (profileInfo_model == null && requestCode != 92) {
            return;
        }
        if (requestCode == 8) {
            // Each picker branch stores the picked value on the model, shows the picked text and
            // reveals the save button.
            profileInfo_model.setGenderID(UtilClass.getValueFromIntent(data));
            genderTv.setText(UtilClass.getTextFromIntent(data));
            showSave();
        }
        if (requestCode == 3) {
            profileInfo_model.setNationalityID(UtilClass.getValueFromIntent(data));
            citizenShipTv.setText(UtilClass.getTextFromIntent(data));
            showSave();
        }
        if (requestCode == 7) {
            profileInfo_model.setMartialStatusID(UtilClass.getValueFromIntent(data));
            maritalStatusTv.setText(UtilClass.getTextFromIntent(data));
            showSave();
        }
        //city
        if (requestCode == 2) {
            profileInfo_model.setCityID(UtilClass.getValueFromIntent(data));
            cityTv.setText(UtilClass.getTextFromIntent(data));
            showSave();
        }
        //country
        if (requestCode == 1) {
            // A new country invalidates the city. The list is reloaded for it, the city ID is
            // reset to -1 and the label is cleared back to its hint. getCity replies
            // asynchronously, so its reply arrives after these resets.
            profileInfo_model.setCountryID(UtilClass.getValueFromIntent(data));
            CountryID = UtilClass.getValueFromIntent(data);
            getCity();
            profileInfo_model.setCityID(-1);
            cityTv.setText("");
            cityTv.setHint(getActivity().getResources().getString(R.string.select_city));
            countryTv.setText(UtilClass.getTextFromIntent(data));
            hideKeyboard();
            showSave();
        }
        //Back
        if (requestCode == 92) {
            // A reply carrying a value of 5 pops the screen without saving, and any other value
            // does nothing. A reply with no value triggers the save button's click, which saves
            // through onClick.
            if (data.hasExtra("value")) {
                if (UtilClass.getValueFromIntent(data) == 5) {
                    getFragmentManager().popBackStack();
                }
            } else {
                btnSavePersonalInfo.performClick();
            }
        }
    }

}
