/*
 * Runs the company form that creates a job post, or edits one when PostID is above 0. init wires
 * the clicks and calls getLookUp; when editing, each request starts the next from its finally
 * block: lookups, then post details, then cities, then questions. Each step hides the progress bar
 * where the chain stops. Each picker returns an id and a text to onActivityResult under its
 * request code, 1 to 6, and the id lands in the matching *ID field that savePost sends.
 * questionList and the rows in questionsLin are kept in the same order, so a row's position is its
 * text's index. savePost sends everything in one JSON body and leaves the screen on success.
 */
package cazador.smartcareer.fragments.company;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.dialogs.Dialog_spinner;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.model.PostInfo_model;
import cazador.smartcareer.model.QuastionModel;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.UtilClass;
import cazador.smartcareer.utill.test.MessageEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
 * Adds a job post, or edits the one given by the "PostID" argument: its details, its lookups
 * (picked on Dialog_spinner) and its questions. A save posts MessageEvent("changed") so the posts
 * list and the details reload, then closes this screen.
 */
public class AddPostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so the network callbacks can pass it to showProgressBar after onCreateView has
     * returned.
     */
    View view;
    /**
     * 0 adds a new post.
     */
    int PostID;

    private EditText titleEdt, descriptionEdt, experienceEdt, questionEdt;
    private TextView countryTv, cityTv, jobRoleTv, jobTypeTv, careerLevelTv, educationTv, expiresTv;
    private ImageView btnAddQuestion;
    private LinearLayout questionsLin;
    private RelativeLayout btnSavePost, btnCanclePost;

    /**
     * Null until their replies arrive: lstCity is filled by getCity and replaced each time a
     * country is picked, and the others are filled by getLookUp.
     */
    List<LookUp_model> lstCountries, lstCity, lstJobRole, lstJobType, lstCareerLevel, lstEducationLevel;
    /**
     * The ids savePost sends. 0 means nothing is picked: it is the field default, what findValue
     * returns when no text matches, and what CityID is reset to when the country changes.
     */
    int CountryID, CityID, JobRoleID, JobTypeID, CareerLevelID, EducationLevelID;
    /**
     * Kept in the same order as questionsLin's children, because the delete handler in addQuestion
     * removes by row position.
     */
    List<String> questionList = new ArrayList<>();
    /**
     * Holds only the most recently opened picker; each openPicker call replaces it.
     */
    Dialog_spinner dialog_spinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments PostID stays 0, so the form is treated as a new post and getLookUp
        // does not chain to getDetails.
        if (getArguments() != null) {
            PostID = getArguments().getInt("PostID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_post, container, false);
        // The header's edit button would open a second copy of this screen.
        CompanyMainActivity.showEditPost(false);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Shows the edit button again only if a fragment tagged "postDetails" is still in the
        // manager; otherwise it stays hidden as onCreateView left it.
        if (getFragmentManager().findFragmentByTag("postDetails") != null) {
            CompanyMainActivity.showEditPost(true);
        }
        super.onDestroyView();
    }

    void init(View v) {
        titleEdt = v.findViewById(R.id.titleEdt);
        descriptionEdt = v.findViewById(R.id.descriptionEdt);
        experienceEdt = v.findViewById(R.id.experienceEdt);
        questionEdt = v.findViewById(R.id.questionEdt);
        countryTv = v.findViewById(R.id.countryTv);
        cityTv = v.findViewById(R.id.cityTv);
        jobRoleTv = v.findViewById(R.id.jobRoleTv);
        jobTypeTv = v.findViewById(R.id.jobTypeTv);
        careerLevelTv = v.findViewById(R.id.careerLevelTv);
        educationTv = v.findViewById(R.id.educationTv);
        expiresTv = v.findViewById(R.id.expiresTv);
        btnAddQuestion = v.findViewById(R.id.btn_add_question);
        questionsLin = v.findViewById(R.id.questionsLin);
        btnSavePost = v.findViewById(R.id.btn_save_post);
        btnCanclePost = v.findViewById(R.id.btn_cancle_post);

        // All ten views share this fragment as listener and are told apart by view id in onClick.
        countryTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        jobRoleTv.setOnClickListener(this);
        jobTypeTv.setOnClickListener(this);
        careerLevelTv.setOnClickListener(this);
        educationTv.setOnClickListener(this);
        expiresTv.setOnClickListener(this);
        btnAddQuestion.setOnClickListener(this);
        btnSavePost.setOnClickListener(this);
        btnCanclePost.setOnClickListener(this);

        // Starts the load chain; the form details for an edited post are read only after the
        // lookups arrive.
        getLookUp();
    }

    /**
     * One question row; its delete button removes the row and its text.
     */
    void addQuestion(String text) {
        // The text joins the list before its row joins the layout, so both grow by one in step and
        // the new row's index equals the text's index.
        questionList.add(text);
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_add_question, questionsLin, false);
        ((TextView) row.findViewById(R.id.questionTv)).setText(text);
        row.findViewById(R.id.btn_delete_question).setOnClickListener(v -> {
            // The index must be read before removeView, since a removed child gives -1 and
            // remove(-1) would throw. remove(int) deletes by position, so with two identical
            // questions the right entry goes.
            questionList.remove(questionsLin.indexOfChild(row));
            questionsLin.removeView(row);
        });
        questionsLin.addView(row);
    }

    /**
     * The id of the lookup entry whose text is the given display text, 0 when none is.
     */
    int findValue(List<LookUp_model> list, String text) {
        // Linear scan in which the first match wins. The entry's text, after UtilClass.removeLine,
        // must equal the shown text exactly, so a text the lookups don't contain gives 0.
        for (LookUp_model model : list) {
            if (UtilClass.removeLine(model.getText()).equals(text)) {
                return model.getValue();
            }
        }
        return 0;
    }

    /**
     * code is the request code that onActivityResult switches on to decide which field the pick
     * fills. The cast holds for the lists built by Gson from an ArrayList TypeToken.
     */
    void openPicker(List<LookUp_model> list, int title, int code) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("array", (ArrayList<? extends Parcelable>) list);
        bundle.putString("title", getActivity().getResources().getString(title));
        bundle.putBoolean("isCompany", true);
        dialog_spinner = new Dialog_spinner();
        dialog_spinner.setArguments(bundle);
        dialog_spinner.setTargetFragment(this, code);
        dialog_spinner.show(getFragmentManager(), "spinnerDialog");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countryTv:
                openPicker(lstCountries, R.string.select_country, 1);
                break;
            case R.id.cityTv:
                // The city picker opens only after getCity has loaded cities for a chosen country;
                // an empty or unloaded list shows a prompt to choose the country first.
                if (lstCity != null && lstCity.size() > 0) {
                    openPicker(lstCity, R.string.select_city, 2);
                } else {
                    showMsg(getActivity().getResources().getString(R.string.chooseCountry));
                }
                break;
            case R.id.jobRoleTv:
                openPicker(lstJobRole, R.string.postSelectJobRole, 3);
                break;
            case R.id.jobTypeTv:
                openPicker(lstJobType, R.string.postSelectJobType, 4);
                break;
            case R.id.careerLevelTv:
                openPicker(lstCareerLevel, R.string.select_career, 5);
                break;
            case R.id.educationTv:
                openPicker(lstEducationLevel, R.string.select_educationLevel, 6);
                break;
            case R.id.expiresTv:
                showDatePickerDialog();
                break;
            case R.id.btn_add_question:
                // Input is trimmed, so blank or whitespace-only text adds nothing and the field is
                // kept; the field is cleared only after a question was added.
                String text = getTextFromEdt(questionEdt).trim();
                if (!text.isEmpty()) {
                    addQuestion(text);
                    questionEdt.setText("");
                }
                break;
            case R.id.btn_save_post:
                hideKeyboard();
                savePost();
                break;
            case R.id.btn_cancle_post:
                hideKeyboard();
                // Leaves without sending anything; the picked values and questions are dropped
                // with the fragment.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Picks a date from today on, written as yyyy-MM-dd.
     */
    void showDatePickerDialog() {
        // The current time serves both as the dialog's starting date and as its minimum date.
        Calendar c = Calendar.getInstance();
        // DatePicker months are 0-based, hence month + 1: month 2 and day 5 format as "-03-05",
        // with zero padding from %02d.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (picker, year, month, day) ->
                expiresTv.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes of the pickers opened in onClick.
        int value = UtilClass.getValueFromIntent(data);
        String text = UtilClass.getTextFromIntent(data);
        // Codes outside 1 to 6 fall through and change nothing.
        switch (requestCode) {
            case 1:
                // A new country empties the city and loads that country's cities.
                CountryID = value;
                countryTv.setText(text);
                // The old city id belongs to the previous country, so it is cleared; getCity(null)
                // only reloads lstCity and does not go on to load questions.
                CityID = 0;
                cityTv.setText("");
                getCity(null);
                break;
            case 2:
                CityID = value;
                cityTv.setText(text);
                break;
            case 3:
                JobRoleID = value;
                jobRoleTv.setText(text);
                break;
            case 4:
                JobTypeID = value;
                jobTypeTv.setText(text);
                break;
            case 5:
                CareerLevelID = value;
                careerLevelTv.setText(text);
                break;
            case 6:
                EducationLevelID = value;
                educationTv.setText(text);
                break;
        }
    }

    //region get_service
    void getLookUp() {
        ApiInterface ai = ServiceGenerator.createService(ApiInterface.class);
        try {
            ai.getRequest("api/General/GetApplicationLookups", Constance.IS_ARABIC).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    boolean loadPost = false;
                    try {
                        // On a non-success HTTP reply Retrofit's body() is null. The exception
                        // lands in the catch, and finally still hides the progress bar.
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        // The reply is an array: element 0 is the ACK, and element 1 is an object
                        // holding one array per lookup kind. Cities are not among them; getCity
                        // loads those per country.
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Type listType = new TypeToken<ArrayList<LookUp_model>>() {
                            }.getType();
                            JSONObject lookups = jsonArray.getJSONObject(1);
                            lstCountries = new Gson().fromJson(lookups.getJSONArray("lstCountries").toString(), listType);
                            lstJobRole = new Gson().fromJson(lookups.getJSONArray("lstJobRole").toString(), listType);
                            lstJobType = new Gson().fromJson(lookups.getJSONArray("lstJobType").toString(), listType);
                            lstCareerLevel = new Gson().fromJson(lookups.getJSONArray("lstCareerLevel").toString(), listType);
                            lstEducationLevel = new Gson().fromJson(lookups.getJSONArray("lstEducationLevel").toString(), listType);
                            // The post is read only once its texts can be matched to lookup ids.
                            loadPost = PostID > 0;
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // finally runs after a parse failure too; loadPost is then still false, so
                        // the bar is hidden instead of going on to getDetails.
                        if (loadPost) {
                            getDetails();
                        } else {
                            showProgressBar(false, view);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure ends the chain here, so no later step runs.
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Fills the form with the post being edited; its questions follow.
     */
    void getDetails() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        // Built by string concatenation with every value in quotes, so the post id is sent as a
        // JSON string here.
        String param = "{\"JobPostID\":\"" + PostID + "\",\"AccessToken\":\"" + Constance.AccessToken + "\",\"IsArabic\":\"" + Constance.IS_ARABIC + "\"" + "}";
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
            apiInterface.request("api/JobPost/GetJobPostDeatils", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String cityText = null;
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            // Element 1 of the reply wraps the post under PostInfo.
                            PostInfo_model.PostInfoBean post = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), PostInfo_model.class).getPostInfo();
                            titleEdt.setText(post.getTitle());
                            descriptionEdt.setText(post.getDescription());
                            experienceEdt.setText(post.getExperienceYears());
                            expiresTv.setText(post.getExpiresOn());
                            countryTv.setText(post.getCountry());
                            jobRoleTv.setText(post.getJobRole());
                            jobTypeTv.setText(post.getJobType());
                            careerLevelTv.setText(post.getCareerLevel());
                            educationTv.setText(post.getEducation());
                            // The reply gives display texts only, so each id is recovered by
                            // matching against the lookups loaded first. An unmatched text leaves
                            // its id at 0, which savePost would send.
                            CountryID = findValue(lstCountries, post.getCountry());
                            JobRoleID = findValue(lstJobRole, post.getJobRole());
                            JobTypeID = findValue(lstJobType, post.getJobType());
                            CareerLevelID = findValue(lstCareerLevel, post.getCareerLevel());
                            EducationLevelID = findValue(lstEducationLevel, post.getEducation());
                            cityTv.setText(post.getCity());
                            // Set only on a successful ACK, so a failed reply or parse error hides
                            // the bar below instead of loading cities and questions.
                            cityText = post.getCity();
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // The city and the questions follow; the form stays covered until
                        // they are in.
                        if (cityText != null) {
                            getCity(cityText);
                        } else {
                            showProgressBar(false, view);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * Loads the cities of CountryID. With the edited post's city text, the text is matched to its
     * id and the post's questions are loaded next.
     */
    void getCity(String cityText) {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> map = new HashMap<>();
            // CountryID is read when the request is built, so it is the value just stored by
            // onActivityResult or getDetails; with no country it is sent as "0".
            map.put("CountryID", "" + CountryID);
            map.put("isArabic", Constance.IS_ARABIC);
            apiService.getRequest("api/General/GetCities", map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String resultStr = response.body().string();
                        JSONArray jsonArray = new JSONArray(resultStr);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Type type = new TypeToken<ArrayList<LookUp_model>>() {
                            }.getType();
                            // Unlike the lookups reply, element 1 here is the city array itself.
                            lstCity = new Gson().fromJson(jsonArray.getJSONArray(1).toString(), type);
                            if (cityText != null) {
                                // The edited post's city text is matched only against the freshly
                                // loaded cities of its country.
                                CityID = findValue(lstCity, cityText);
                            }
                        } else {
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // Only the edit chain goes on to questions; a country pick passes null and
                        // stops here.
                        if (cityText != null) {
                            getQuestions();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    void getQuestions() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        String json = "{JobPostID:" + PostID + ",AccessToken:\"" + Constance.AccessToken + "\"}";
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            apiService.request("api/JobPost/GetJobPostQuestions", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            Type type = new TypeToken<ArrayList<QuastionModel>>() {
                            }.getType();
                            // Questions sit in a "lstQuestions" array inside element 1. Each goes
                            // through addQuestion, so list and rows fill in server order with
                            // working delete buttons.
                            List<QuastionModel> questions = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstQuestions").toString(), type);
                            for (QuastionModel question : questions) {
                                addQuestion(question.getQuestionText());
                            }
                        }
                    } catch (Exception e) {
                        print_error("" + e);
                    } finally {
                        // The end of the edit chain: the bar is hidden whatever the reply held.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showProgressBar(false, view);
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }

    /**
     * The whole post goes in one body, its questions as [{"QuestionText"}]; the server keeps the
     * post with exactly these questions.
     */
    void savePost() {
        ApiInterface apiService = ServiceGenerator.createService(ApiInterface.class);
        try {
            JSONArray questions = new JSONArray();
            // Questions go in their on-screen order, including any loaded from the server and not
            // deleted.
            for (String question : questionList) {
                questions.put(new JSONObject().put("QuestionText", question));
            }
            JSONObject post = new JSONObject();
            post.put("AccessToken", Constance.AccessToken);
            // 0 for a new post, otherwise the id of the post being edited.
            post.put("JobPostID", PostID);
            post.put("Title", getTextFromEdt(titleEdt));
            post.put("Description", getTextFromEdt(descriptionEdt));
            post.put("CountryID", CountryID);
            post.put("CityID", CityID);
            post.put("JobRoleID", JobRoleID);
            post.put("JobTypeID", JobTypeID);
            post.put("CareerLevelID", CareerLevelID);
            post.put("EducationLevelID", EducationLevelID);
            post.put("ExperienceYears", getTextFromEdt(experienceEdt));
            // The picked date as yyyy-MM-dd, or the server's text if an edited post's date was
            // left alone, or empty if neither.
            post.put("ExpiresOn", expiresTv.getText().toString());
            post.put("lstQuestions", questions);
            print_info(post.toString());

            // Shown just before the request and hidden in the callback's finally or onFailure.
            showProgressBar(true, view);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), post.toString());
            apiService.request("api/Company/SaveJobPost", body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String res = response.body().string();
                        JSONArray jsonArray = new JSONArray(res);
                        print_info(res);
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        if (ack.isSuccess()) {
                            showDialogSucess(getActivity().getResources().getString(R.string.updateSuccess), 1, getActivity().getResources().getString(R.string.success), true);
                            // Listeners for "changed" reload their data; then the back stack is
                            // popped to leave the form.
                            EventBus.getDefault().post(new MessageEvent("changed"));
                            getFragmentManager().popBackStack();
                        } else {
                            showDialog(ack.getMessage(), true);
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
                    showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                }
            });
        } catch (Exception e) {
            print_error("" + e);
        }
    }
    //endregion
}
