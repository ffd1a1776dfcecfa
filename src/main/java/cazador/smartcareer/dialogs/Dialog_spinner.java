/*
 * Shows a full-screen pick list of LookUp_model entries passed in the fragment arguments. It
 * reports the chosen entry's value and text to the target fragment through onActivityResult with
 * RESULT_FIRST_USER. onCreateView reads the arguments, decides on search mode and layout, then
 * calls initialization, which wires the RecyclerView, adapter and search box. In search mode the
 * adapter and the click handler both work on arrayListFilter, which filterData rewrites in place
 * on each keystroke; otherwise both work on the full arrayList. A target fragment must be set
 * before showing, because every selection calls it.
 */
package cazador.smartcareer.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;
import cazador.smartcareer.adapter.lookup.DropDownListDialogAdapter;
import cazador.smartcareer.model.LookUp_model;
import cazador.smartcareer.utill.UtilClass;

import java.util.ArrayList;
import java.util.List;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

public class Dialog_spinner extends DialogFragment implements View.OnClickListener
{
    /**
     * arrayList holds every entry from the arguments. arrayListFilter is the list the adapter
     * shows in search mode and must stay the same instance once the adapter is built, because
     * filterData clears and refills it rather than replacing it.
     */
    private List<LookUp_model> arrayList, arrayListFilter=new ArrayList<>();

    private RecyclerView spinnerRecyclerView;
    private RelativeLayout searchEdtRl;
    private EditText searchEdt;
    DropDownListDialogAdapter adapter;



    TextView textView13;
    View view;
    String _title="";
    /**
     * _search shows the filter box and switches selection to arrayListFilter, _isCompany picks the
     * blue layout and the adapter's flagged constructor, and isFinish is set once a searched entry
     * is chosen.
     */
    boolean _search=false,_isCompany=false, isFinish=false;
    InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        arrayList=new ArrayList<>();

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The argument bundle must exist here; a missing "array" key yields null, which the next
        // line swaps for an empty list so the size checks below have a list to read.
        arrayList=getArguments().getParcelableArrayList("array");
        if (arrayList == null) arrayList = new ArrayList<>();   // opened before the lookups arrived


        // Lists longer than 10 turn search on by default, so 11 entries show the filter box while
        // 10 do not; the filter list starts as a full copy so the first render shows everything.
        if (arrayList!=null && arrayList.size()>10){
            _search=true;
            arrayListFilter=new ArrayList<>();
            arrayListFilter.addAll(arrayList);
        }
        if(getArguments().containsKey("title"))
        {
            _title=getArguments().getString("title");
        }
        // An explicit "search" argument overrides the size rule above, so passing false hides the
        // box even for a long list.
        if(getArguments().containsKey("search"))
        {
            _search= getArguments().getBoolean("search");
            if(_search)
            {
                arrayListFilter=new ArrayList<>();
                arrayListFilter.addAll(arrayList);
            }
        }
        if(getArguments().containsKey("isCompany")){
            _isCompany=getArguments().getBoolean("isCompany");
        }





        // Both layouts must supply the searchEdtRl, searchEdt, spinnerRecyclerView and textView13
        // ids, since initialization looks them up by those ids.
        if (!_isCompany) {
            view = inflater.inflate(R.layout.dialog_spinner, container, false);
        }else {
            view = inflater.inflate(R.layout.dialog_spinner_blue, container, false);
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The keyboard opens with the dialog only when there is a box to type into; otherwise it
        // is kept hidden.
        if(_search) {
            getDialog().getWindow().setSoftInputMode(SOFT_INPUT_STATE_VISIBLE);
        }
        if(!_search) {
            getDialog().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }





        initialization(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

    }



    public void initialization(View view)
    {

        searchEdtRl=view.findViewById(R.id.searchEdtRl);
        searchEdt=view.findViewById(R.id.searchEdt);
        spinnerRecyclerView=view.findViewById(R.id.spinnerRecyclerView);
        textView13=view.findViewById(R.id.textView13);
        textView13.setText(_title);

        LinearLayoutManager layoutManager =null;
        // Request codes 14, 15 and 16 get a reversed vertical layout with stackFromEnd, so item
        // order runs bottom-up; every other code gets a normal top-down list.
        if(getTargetRequestCode()==14||getTargetRequestCode()==15||getTargetRequestCode()==16)
        {
            layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,true);
            layoutManager.setStackFromEnd(true);
        }else{
            layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        }
        spinnerRecyclerView.setLayoutManager(layoutManager);

        // Long lists are capped at half the screen height and scroll inside it, e.g. a
        // 1920-pixel-tall display gives a 960-pixel list.
        if(arrayList.size()>10) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            double height = dm.heightPixels;
            ViewGroup.LayoutParams params = spinnerRecyclerView.getLayoutParams();
            params.height = (int) (height * .5);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            spinnerRecyclerView.setLayoutParams(params);
        }
        if(_search){
            searchEdtRl.setVisibility(View.VISIBLE);
            if(!_isCompany) {
                // Positions passed to the click handler index the filtered rows, so value and text
                // are read from arrayListFilter, not arrayList; focus and keyboard are dropped
                // before the result is delivered and the dialog dismissed.
                adapter = new DropDownListDialogAdapter(getActivity(), arrayListFilter, position -> {
                    searchEdt.clearFocus();
                    UtilClass.hideKeyboard(getActivity(), view);
                    Intent intent = new Intent();
                    intent.putExtra("value", arrayListFilter.get(position).getValue());
                    intent.putExtra("text", arrayListFilter.get(position).getText());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, intent);
                    isFinish = true;
                    dismiss();
                });
            }else {
                adapter = new DropDownListDialogAdapter(true, getActivity(), arrayListFilter, position -> {
                    searchEdt.clearFocus();
                    UtilClass.hideKeyboard(getActivity(), view);
                    Intent intent = new Intent();
                    intent.putExtra("value", arrayListFilter.get(position).getValue());
                    intent.putExtra("text", arrayListFilter.get(position).getText());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, intent);
                    isFinish = true;
                    dismiss();
                });
            }

            if (_search)
            {
                // Each edit refilters with the lowercased text, and any exception from filterData
                // is logged instead of crashing the dialog.
                searchEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String edtValue = s.toString();
                        try
                        {
                            filterData(edtValue.toLowerCase());
                        }catch (Exception ex){
                            Log.e("ERROE onEditorChangeLis", ex+"");
                        }


                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


            }

            if (_search) {
                // While the search box has focus, the host activity's window resizes for the
                // keyboard; losing focus asks for the keyboard to be hidden.
                searchEdt.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        getActivity().getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);

                    } else {
                        getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN);

                    }
                });
            }
            else {
                getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN);
            }
        }else {
            if (!_isCompany) {
                // Without search, the adapter shows arrayList directly, so positions map straight
                // onto it; the host activity's window is set to keep the keyboard hidden before
                // the dialog closes.
                adapter = new DropDownListDialogAdapter(getActivity(), arrayList, position -> {
                    Intent intent = new Intent();
                    intent.putExtra("value", arrayList.get(position).getValue());
                    intent.putExtra("text", arrayList.get(position).getText());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, intent);
                    getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dismiss();
                });
            }else {
                adapter = new DropDownListDialogAdapter(true,getActivity(), arrayList, position -> {
                    Intent intent = new Intent();
                    intent.putExtra("value", arrayList.get(position).getValue());
                    intent.putExtra("text", arrayList.get(position).getText());
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, intent);
                    getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dismiss();
                });
            }

        }
        spinnerRecyclerView.setAdapter(adapter);
        searchEdt.requestFocus();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * Dismisses only for the view with id dialog_okBtn; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.dialog_okBtn)
        {
            this.dismiss();
        }
    }
    /**
     * Rebuilds arrayListFilter from arrayList by case-insensitive substring match on getText, then
     * notifies the adapter; an empty query restores every entry. For example, with "Java
     * Developer" and "Designer", the query "dev" keeps only the first, while "" keeps both.
     */
    public void filterData(String query) throws Exception {

        // The list is cleared in place so that the adapter, which holds this same list, sees the
        // new contents after notifyDataSetChanged.
        arrayListFilter.clear();
        query.toLowerCase();
        if (query.isEmpty()) {
            arrayListFilter.addAll(arrayList);
        }
        else
        {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getText().toLowerCase().contains(query))
                {
                    arrayListFilter.add(arrayList.get(i));
                }
            }
        }

        adapter.notifyDataSetChanged();

    }

}
