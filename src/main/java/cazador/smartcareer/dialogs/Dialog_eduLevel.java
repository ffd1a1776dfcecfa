/*
 * Shows the "array" argument, unfiltered, in a RecyclerView through DropDownListDialogAdapter,
 * with a transparent window background. Unlike the country picker, it reaches the result label
 * through the host activity's view tree rather than a static field. The OK button only closes the
 * dialog without storing anything.
 */
package cazador.smartcareer.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.EditProfile.EditEducationFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.adapter.lookup.DropDownListDialogAdapter;
import cazador.smartcareer.model.LookUp_model;

import java.util.List;

/**
 * Education level picker without filtering. A tap stores the selection in EditEducationFragment's
 * education level fields, then dismisses.
 */
public class Dialog_eduLevel extends DialogFragment implements View.OnClickListener {

    private RecyclerView countryRecyclerView;
    private EditText countrySearchEdt;
    private List<LookUp_model> arrayList;
    private RelativeLayout dialogOkBtn;
    DropDownListDialogAdapter adapter;

    public Dialog_eduLevel() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.dialog_edu_level, container, false);
        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // This list is given to the adapter as is, so tap positions index it directly.
        // getArguments() must be non-null and carry "array".
        arrayList = getArguments().getParcelableArrayList("array");


        initialization(view);
        return view;
    }


    public void initialization(View view) {
        // The search field is looked up, but this dialog attaches no text listener to it.
        countrySearchEdt = view.findViewById(R.id.countrySearchEdt);
        countryRecyclerView = view.findViewById(R.id.countryRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        countryRecyclerView.setLayoutManager(linearLayoutManager);
        dialogOkBtn = view.findViewById(R.id.dialog_okBtn);

        // Each row tap goes through this ClickListener, which receives the adapter position.
        adapter = new DropDownListDialogAdapter(getActivity(), arrayList, new DropDownListDialogAdapter.ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // EduLevelID and educationTv receive the level's value and text.
                // EditEducationFragment's educationTv must be on screen at tap time.
                EditEducationFragment.EduLevelID = arrayList.get(position).getValue();
                ((TextView) getActivity().findViewById(R.id.educationTv)).setText(arrayList.get(position).getText());
                dismiss();
            }
        });
        countryRecyclerView.setAdapter(adapter);

        // OK dismisses without touching EduLevelID, so the earlier selection, if any, stays.
        dialogOkBtn.setOnClickListener(this);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_okBtn:
                dismiss();
                break;

        }
    }


    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

}
