/*
 * Searchable country picker. The "array" argument becomes the master list, and a copy of it is
 * what the adapter shows. Each edit in the search field rebuilds that copy in place and refreshes
 * the adapter. A row tap writes the chosen value into EditEducationFragment's static CountryID,
 * puts the text into its static countryTv and dismisses; the OK button only dismisses.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cazador.smartcareer.EditProfile.EditEducationFragment;
import cazador.smartcareer.R;
import cazador.smartcareer.adapter.lookup.DropDownListDialogAdapter;
import cazador.smartcareer.model.LookUp_model;

import java.util.ArrayList;
import java.util.List;

public class Dialog_country extends DialogFragment implements View.OnClickListener {

    private RecyclerView countryRecyclerView;
    private EditText countrySearchEdt;
    private RelativeLayout dialogOkBtn;
    DropDownListDialogAdapter adapter;
    /**
     * arrayList is the unfiltered master. lstCountriesFilter is the exact list object handed to
     * the adapter, so it must be changed in place with clear and add; assigning a new list would
     * leave the adapter on the old one.
     */
    private List<LookUp_model> arrayList, lstCountriesFilter;

    public Dialog_country() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.dialog_country, container, false);
        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        arrayList = getArguments().getParcelableArrayList("array");

        lstCountriesFilter = new ArrayList<>();
        // Copying keeps the clear() in filterCountry from erasing the master list.
        lstCountriesFilter.addAll(arrayList);

        initialization(view);
        return view;
    }


    public void initialization(View view) {
        countrySearchEdt = view.findViewById(R.id.countrySearchEdt);
        countryRecyclerView = view.findViewById(R.id.countryRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        countryRecyclerView.setLayoutManager(linearLayoutManager);
        dialogOkBtn = view.findViewById(R.id.dialog_okBtn);

        adapter = new DropDownListDialogAdapter(getActivity(), lstCountriesFilter, new DropDownListDialogAdapter.ClickListener() {
            @Override
            public void onPositionClicked(int position) {
                // position indexes the filtered list. After a search for "an", position 0 is the
                // first match, not the first country.
                EditEducationFragment.CountryID = lstCountriesFilter.get(position).getValue();
                // countryTv is static, so it must still refer to a live view when the row is
                // tapped.
                EditEducationFragment.countryTv.setText(lstCountriesFilter.get(position).getText());
                dismiss();
            }
        });
        countryRecyclerView.setAdapter(adapter);

        dialogOkBtn.setOnClickListener(this);
        countrySearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text_s = s.toString();
                try {
                    // The query is lowercased here. An exception is only logged, so typing goes on
                    // with whatever the list held when it was thrown.
                    filterCountry(text_s.toLowerCase());
                } catch (Exception e) {
                    Log.e("ERROE onEditorChangeLis", "" + e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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

    /**
     * Rebuilds the filtered list from the master by a case-insensitive substring match. For
     * example, "an" over [Oman, Peru] keeps [Oman], and an empty query restores the full list.
     */
    public void filterCountry(String text) throws Exception { // filter method for country search
        lstCountriesFilter.clear();
        text.toLowerCase();
        if (text.isEmpty()) {
            lstCountriesFilter.addAll(arrayList);
        } else {
            for (int i = 0; i < arrayList.size(); i++) {
                // The query arrives lowercased, so lowercasing each entry makes the match
                // case-insensitive. getText() must be non-null.
                if (arrayList.get(i).getText().toLowerCase().contains(text)) {
                    lstCountriesFilter.add(arrayList.get(i));
                }
            }
        }
        // Redraws every row, because the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

}
