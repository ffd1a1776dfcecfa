/*
 * Shows, for one job post, the applicants split into five sections (total, potential, accepted,
 * ignored and pending), each with a count and a collapsible list. onCreate reads the post id from
 * the arguments, and onCreateView inflates the layout and calls init. init binds the views, gives
 * each list its own layout manager, sets empty lists and click listeners, and then starts
 * getJobPostApplicant. That request fills the counts and the five lists asynchronously and
 * attaches one adapter per list, whose row actions open an answers screen or a profile screen.
 * onClick and changeColor toggle the sections so that opening one closes any other that is open.
 */
package cazador.smartcareer.fragments.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.company.ListApplicantAdapter;
import cazador.smartcareer.base.BaseFragment;
import cazador.smartcareer.connection.ApiInterface;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.ACK;
import cazador.smartcareer.model.company.GetApplicant_model;
import cazador.smartcareer.utill.Constance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewApplicantListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view kept as a field so the response callbacks can hand it to showProgressBar after
     * onCreateView has returned.
     */
    View view;

    /**
     * Post id taken from the "post_ID" argument; it stays 0 when the fragment has no arguments.
     */
    int JOB_POST_ID;
    TextView jobTitleTv;
    /**
     * Each section has a clickable header layout (the click target in onClick), a label recoloured
     * by changeColor, and a count text filled from the response.
     */
    private RelativeLayout totalRl;
    TextView totalNumTv;
    private RelativeLayout potentialRl;
    TextView potentialNumTv;
    private RelativeLayout acceptedRl;
    TextView acceptedNumTv;
    private RelativeLayout ignoredRl;
    TextView ignoredNumTv;
    private RelativeLayout pendingRl;
    TextView pendingNumTv;


    /**
     * One list per section; its visibility is the open or closed state that changeColor and
     * onClick read, so nothing else tracks which section is open.
     */
    RecyclerView totalRecyclerView;
    RecyclerView potentialsRecyclerView;
    RecyclerView acceptedRecyclerView;
    RecyclerView ignoredRecyclerView;
    RecyclerView pendingRecyclerView;


    /**
     * The five lists start empty in init and are replaced by new instances in onResponse; the
     * adapter lambdas read these fields when a row is clicked, not when they are created.
     */
    List<GetApplicant_model.LstTotalBean> totalApplicantArrayList;

    List<GetApplicant_model.LstTotalBean> potentialArrayList;

    List<GetApplicant_model.LstTotalBean> acceptedArrayList;

    List<GetApplicant_model.LstTotalBean> ignoredArrayList;

    List<GetApplicant_model.LstTotalBean> pendingArrayList;

    /**
     * The arrows are rotated 180 degrees while their section is open and 0 while it is closed.
     */
    private ImageView totalNumArrow, potentialsArrow, acceptedArrow, ignoredArrow, pendingArrow;
    private TextView totalTv, potentialTv, acceptedTv, ignoredTv, pendingTv;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without "post_ID" also
            // leaves the id at 0.
            JOB_POST_ID = getArguments().getInt("post_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_view_aplicant_list, container, false);
        // init also fires the network request, so every newly created view starts a fresh fetch of
        // the applicants.
        init(view);
        return view;
    }

    void init(View view) {
        jobTitleTv = view.findViewById(R.id.jobTitleTv);
        totalRl = view.findViewById(R.id.totalRl);
        totalNumTv = view.findViewById(R.id.totalNumTv);
        potentialRl = view.findViewById(R.id.potentialRl);
        potentialNumTv = view.findViewById(R.id.potentialNumTv);
        acceptedRl = view.findViewById(R.id.acceptedRl);
        acceptedNumTv = view.findViewById(R.id.acceptedNumTv);
        ignoredRl = view.findViewById(R.id.ignoredRl);
        ignoredNumTv = view.findViewById(R.id.ignoredNumTv);
        pendingRl = view.findViewById(R.id.pendingRl);
        pendingNumTv = view.findViewById(R.id.pendingNumTv);

        totalRecyclerView = view.findViewById(R.id.totalRecyclerView);
        potentialsRecyclerView = view.findViewById(R.id.potentialsRecyclerView);
        acceptedRecyclerView = view.findViewById(R.id.acceptedRecyclerView);
        ignoredRecyclerView = view.findViewById(R.id.ignoredRecyclerView);
        pendingRecyclerView = view.findViewById(R.id.pendingRecyclerView);

        // Five separate managers are needed because a RecyclerView rejects a LinearLayoutManager
        // that is already attached to another RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        LinearLayoutManager manager3 = new LinearLayoutManager(getActivity());
        LinearLayoutManager manager4 = new LinearLayoutManager(getActivity());

        totalRecyclerView.setLayoutManager(manager);
        potentialsRecyclerView.setLayoutManager(manager1);
        acceptedRecyclerView.setLayoutManager(manager2);
        ignoredRecyclerView.setLayoutManager(manager3);
        pendingRecyclerView.setLayoutManager(manager4);

        totalNumArrow = view.findViewById(R.id.totalNumArrow);
        potentialsArrow = view.findViewById(R.id.potentialsArrow);
        acceptedArrow = view.findViewById(R.id.acceptedArrow);
        ignoredArrow = view.findViewById(R.id.ignoredArrow);
        pendingArrow = view.findViewById(R.id.pendingArrow);
        totalTv = view.findViewById(R.id.totalTv);
        potentialTv = view.findViewById(R.id.potentialTv);
        acceptedTv = view.findViewById(R.id.acceptedTv);
        ignoredTv = view.findViewById(R.id.ignoredTv);
        pendingTv = view.findViewById(R.id.pendingTv);


        // Starting with empty lists lets onClick call size() before any response arrives; until
        // then each header click only shows the noData message.
        acceptedArrayList = new ArrayList<>();
        totalApplicantArrayList = new ArrayList<>();
        ignoredArrayList = new ArrayList<>();
        pendingArrayList = new ArrayList<>();
        potentialArrayList = new ArrayList<>();

        // All five headers route to this fragment's onClick, which tells them apart by view id.
        totalRl.setOnClickListener(this);
        potentialRl.setOnClickListener(this);
        acceptedRl.setOnClickListener(this);
        ignoredRl.setOnClickListener(this);
        pendingRl.setOnClickListener(this);
        // The request goes last so that every view and list field is bound before a callback can
        // touch it.
        getJobPostApplicant();
    }

    void getJobPostApplicant() {
        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        try {
            Map<String, String> map = new HashMap<>();
            // The id is sent as text under the key PostID, for example 42 becomes "42", and 0 when
            // no argument was given.
            map.put("PostID", "" + JOB_POST_ID);
            Call<ResponseBody> call = apiInterface.getRequest("api/Company/GetJobPostApplicants", map);
            // enqueue returns at once and runs the request in the background; Retrofit on Android
            // delivers onResponse and onFailure on the main thread, which is why the callbacks can
            // set views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // On a non-2xx response, body() is null, so this throws into the same
                        // catch, which shows the connection error.
                        String result = response.body().string();
                        JSONArray jsonArray = new JSONArray(result);
                        // Logs the raw body before any parsing, so the text is logged even when
                        // the ACK or the lists fail to parse.
                        print_info(result);
                        // The response is a JSON array. Element 0 is the ACK, and element 1,
                        // holding the counts and the five lists, is read only when it reports
                        // success. A non-array body or a missing element throws into the catch
                        // below, which logs it and shows the connection error; the counts stay
                        // blank and no adapters are set.
                        ACK ack = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ACK.class);
                        // When the ACK reports failure, none of the counts or lists change and its
                        // message is shown in a dialog instead.
                        if (ack.isSuccess()) {
                            // Element 1 is read twice: here as a whole model for the counts, and
                            // below by key for each raw list.
                            GetApplicant_model applicant_model = new Gson().fromJson(jsonArray.getJSONObject(1).toString(), GetApplicant_model.class);
                            jobTitleTv.setText(applicant_model.getAccessToken());
                            // Joining with an empty string turns each count into text before it is
                            // passed to setText.
                            totalNumTv.setText("" + applicant_model.getTotalApplicants());
                            potentialNumTv.setText("" + applicant_model.getTotalPotentials());
                            acceptedNumTv.setText("" + applicant_model.getTotalAccepted());
                            ignoredNumTv.setText("" + applicant_model.getTotalIgnored());
                            pendingNumTv.setText("" + applicant_model.getTotalPending());

                            // A TypeToken is needed because a plain ArrayList class literal loses
                            // the element type, and Gson would then not build LstTotalBean
                            // objects.
                            Type type = new TypeToken<ArrayList<GetApplicant_model.LstTotalBean>>() {
                            }.getType();
                            // Each list is fetched by its key from element 1. If a key is missing,
                            // getJSONArray throws into the catch, so that list and every later
                            // list keep their old contents and no adapter is attached.
                            acceptedArrayList = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstTotalAccepted").toString(), type);
                            totalApplicantArrayList = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstTotalApplicants").toString(), type);
                            ignoredArrayList = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstTotalIgnored").toString(), type);
                            pendingArrayList = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstTotalPending").toString(), type);
                            potentialArrayList = new Gson().fromJson(jsonArray.getJSONObject(1).getJSONArray("lstTotalPotentials").toString(), type);

                            // action 1 opens the applicant's answers, anything else the applicant's profile
                            ListApplicantAdapter applicantAdapter = new ListApplicantAdapter(getActivity(), totalApplicantArrayList,
                                    (position, action) -> {
                                        // In the answers branch "ID" carries the post id and
                                        // "userID" the applicant, while in the profile branch "ID"
                                        // carries the applicant's user id. The same key means
                                        // different things per target.
                                        if (action == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", JOB_POST_ID);
                                            bundle.putInt("userID", totalApplicantArrayList.get(position).getUserID());
                                            // Answers open through openFragmentWithBundle with tag
                                            // "question", and profiles through
                                            // openFragmentWithBundleAdd with tag "viewCvs".
                                            openFragmentWithBundle(new QuestionAndAnswersFragment(), "question", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", totalApplicantArrayList.get(position).getUserID());
                                            openFragmentWithBundleAdd(new ApplicantProfileFragment(), "viewCvs", bundle);
                                        }
                                    });
                            totalRecyclerView.setAdapter(applicantAdapter);


                            // The accepted list adds status 2 to the answers bundle. The total and
                            // pending lists add no status, and potentials use 1 and ignored 3.
                            ListApplicantAdapter applicantAdapter1 = new ListApplicantAdapter(getActivity(), acceptedArrayList,
                                    (position, action) -> {
                                        if (action == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", JOB_POST_ID);
                                            bundle.putInt("userID", acceptedArrayList.get(position).getUserID());
                                            bundle.putInt("status", 2);
                                            openFragmentWithBundle(new QuestionAndAnswersFragment(), "question", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", acceptedArrayList.get(position).getUserID());
                                            openFragmentWithBundleAdd(new ApplicantProfileFragment(), "viewCvs", bundle);
                                        }


                                    });
                            acceptedRecyclerView.setAdapter(applicantAdapter1);


                            // Ignored applicants open the answers screen with status 3.
                            ListApplicantAdapter applicantAdapter2 = new ListApplicantAdapter(getActivity(), ignoredArrayList,
                                    (position, action) -> {
                                        if (action == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", JOB_POST_ID);
                                            bundle.putInt("userID", ignoredArrayList.get(position).getUserID());
                                            bundle.putInt("status", 3);
                                            openFragmentWithBundle(new QuestionAndAnswersFragment(), "question", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", ignoredArrayList.get(position).getUserID());
                                            openFragmentWithBundleAdd(new ApplicantProfileFragment(), "viewCvs", bundle);
                                        }

                                    });
                            ignoredRecyclerView.setAdapter(applicantAdapter2);

                            // Potential applicants open the answers screen with status 1.
                            ListApplicantAdapter applicantAdapter3 = new ListApplicantAdapter(getActivity(), potentialArrayList,
                                    (position, action) -> {
                                        if (action == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", JOB_POST_ID);
                                            bundle.putInt("userID", potentialArrayList.get(position).getUserID());
                                            bundle.putInt("status", 1);
                                            openFragmentWithBundle(new QuestionAndAnswersFragment(), "question", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", potentialArrayList.get(position).getUserID());
                                            openFragmentWithBundleAdd(new ApplicantProfileFragment(), "viewCvs", bundle);
                                        }
                                    });
                            potentialsRecyclerView.setAdapter(applicantAdapter3);


                            // Pending rows, like total rows, send no "status" key to the answers
                            // screen.
                            ListApplicantAdapter applicantAdapter4 = new ListApplicantAdapter(getActivity(), pendingArrayList,
                                    (position, action) -> {
                                        if (action == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", JOB_POST_ID);
                                            bundle.putInt("userID", pendingArrayList.get(position).getUserID());
                                            openFragmentWithBundle(new QuestionAndAnswersFragment(), "question", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("ID", pendingArrayList.get(position).getUserID());
                                            openFragmentWithBundleAdd(new ApplicantProfileFragment(), "viewCvs", bundle);
                                        }
                                    });
                            pendingRecyclerView.setAdapter(applicantAdapter4);


                        } else {
                            // Shows the server's own ACK message rather than the generic
                            // connection error.
                            showDialog(ack.getMessage(), true);
                        }
                    } catch (Exception e) {
                        // Any parse or view error lands here, including a null body, a malformed
                        // array or a missing key.
                        print_error("" + e);
                        // getActivity() is null once the fragment is detached, so the dialog is
                        // skipped when the response arrives after the user has left the screen.
                        if (getActivity() != null) {
                            showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                        }
                    } finally {
                        // The finally block runs after success, ACK failure or an exception, so
                        // the shared static flag Constance.RELOADED is always cleared once a
                        // response has been handled.
                        if (Constance.RELOADED) {
                            Constance.RELOADED = false;
                        }
                        // The progress bar is hidden on every onResponse outcome, including the
                        // error paths.
                        showProgressBar(false, view);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Hides the progress bar on a network failure and, while the fragment is still
                    // attached, shows the connection error. Constance.RELOADED is not reset on
                    // this path.
                    showProgressBar(false, view);
                    if (getActivity() != null) {
                        showDialog(getActivity().getResources().getString(R.string.connectionError), true);
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only building and enqueueing the call; errors inside the callbacks
            // are handled in their own try blocks.
            print_error("" + e);
        }
    }

    // Toggles a section: collapses it when its list is shown, otherwise highlights and expands it
    void changeColor(RelativeLayout relativeLayout, TextView textView, ImageView imageView, RecyclerView recyclerView) {
        // The list's visibility alone decides the direction. A VISIBLE list is closed: the arrow
        // resets, the header goes white with black text, the arrow turns gray and the list is
        // hidden.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            imageView.setRotation(0);
            relativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            textView.setTextColor(getActivity().getResources().getColor(R.color.black));
            imageView.setColorFilter(getActivity().getResources().getColor(R.color.gray));
            recyclerView.setVisibility(View.GONE);
        } else {
            // Opening turns the arrow upside down, gives the header the list_user_header_bg
            // colour, makes the label and arrow white and shows the list.
            imageView.setRotation(180);
            relativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.list_user_header_bg));
            textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            imageView.setColorFilter(getActivity().getResources().getColor(R.color.white));
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case follows one pattern: when the clicked section's list is empty, show the
        // noData message and touch nothing; otherwise toggle that section, then close each other
        // section that is still visible.
        switch (v.getId()) {
            case R.id.totalRl:
                // The size check uses the current list, so before the response, or when the server
                // sent an empty list, the section never opens.
                if (totalApplicantArrayList.size() > 0) {
                    changeColor(totalRl, totalTv, totalNumArrow, totalRecyclerView);
                    // Other sections are closed only after the clicked one is toggled. For
                    // example, with pending open, a click on total opens total and closes pending;
                    // with total already open, the click closes it and nothing opens.
                    if (potentialsRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(potentialRl, potentialTv, potentialsArrow, potentialsRecyclerView);
                    }
                    if (acceptedRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(acceptedRl, acceptedTv, acceptedArrow, acceptedRecyclerView);
                    }
                    if (ignoredRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(ignoredRl, ignoredTv, ignoredArrow, ignoredRecyclerView);
                    }
                    if (pendingRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(pendingRl, pendingTv, pendingArrow, pendingRecyclerView);
                    }
                } else {
                    showMsg(getActivity().getResources().getString(R.string.noData));
                }
                break;
            case R.id.potentialRl:
                // Same rule for potentials: open or close it, then close total, accepted, ignored
                // and pending if they are open.
                if (potentialArrayList.size() > 0) {
                    changeColor(potentialRl, potentialTv, potentialsArrow, potentialsRecyclerView);
                    if (totalRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(totalRl, totalTv, totalNumArrow, totalRecyclerView);
                    }
                    if (acceptedRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(acceptedRl, acceptedTv, acceptedArrow, acceptedRecyclerView);
                    }
                    if (ignoredRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(ignoredRl, ignoredTv, ignoredArrow, ignoredRecyclerView);
                    }
                    if (pendingRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(pendingRl, pendingTv, pendingArrow, pendingRecyclerView);
                    }
                } else {
                    showMsg(getActivity().getResources().getString(R.string.noData));
                }
                break;
            case R.id.acceptedRl:
                // Same rule for accepted, closing total, potentials, ignored and pending if open.
                if (acceptedArrayList.size() > 0) {
                    changeColor(acceptedRl, acceptedTv, acceptedArrow, acceptedRecyclerView);
                    if (totalRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(totalRl, totalTv, totalNumArrow, totalRecyclerView);
                    }
                    if (potentialsRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(potentialRl, potentialTv, potentialsArrow, potentialsRecyclerView);
                    }
                    if (ignoredRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(ignoredRl, ignoredTv, ignoredArrow, ignoredRecyclerView);
                    }
                    if (pendingRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(pendingRl, pendingTv, pendingArrow, pendingRecyclerView);
                    }
                } else {
                    showMsg(getActivity().getResources().getString(R.string.noData));
                }
                break;
            case R.id.ignoredRl:
                // Same rule for ignored, closing total, potentials, accepted and pending if open.
                if (ignoredArrayList.size() > 0) {
                    changeColor(ignoredRl, ignoredTv, ignoredArrow, ignoredRecyclerView);
                    if (totalRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(totalRl, totalTv, totalNumArrow, totalRecyclerView);
                    }
                    if (potentialsRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(potentialRl, potentialTv, potentialsArrow, potentialsRecyclerView);
                    }
                    if (acceptedRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(acceptedRl, acceptedTv, acceptedArrow, acceptedRecyclerView);
                    }
                    if (pendingRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(pendingRl, pendingTv, pendingArrow, pendingRecyclerView);
                    }
                } else {
                    showMsg(getActivity().getResources().getString(R.string.noData));
                }
                break;
            case R.id.pendingRl:
                // Same rule for pending, closing total, potentials, accepted and ignored if open.
                if (pendingArrayList.size() > 0) {
                    changeColor(pendingRl, pendingTv, pendingArrow, pendingRecyclerView);
                    if (totalRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(totalRl, totalTv, totalNumArrow, totalRecyclerView);
                    }
                    if (potentialsRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(potentialRl, potentialTv, potentialsArrow, potentialsRecyclerView);
                    }
                    if (acceptedRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(acceptedRl, acceptedTv, acceptedArrow, acceptedRecyclerView);
                    }
                    if (ignoredRecyclerView.getVisibility() == View.VISIBLE) {
                        changeColor(ignoredRl, ignoredTv, ignoredArrow, ignoredRecyclerView);
                    }
                } else {
                    showMsg(getActivity().getResources().getString(R.string.noData));
                }
                break;
        }
    }
}
