/*
 * Shows the same full-screen pick list for a dialog hosted by an activity, handing the chosen
 * entry back through the BackResult interface that the activity must implement. onAttach captures
 * the activity as mCallback, and onCreateView reads the arguments and calls initialization, which
 * wires the list, adapter and optional search box. Search is on only when the "search" argument is
 * true. In that case the adapter and click handler both index arrayListFilter, which filterData
 * rewrites in place. Returned text has newline and carriage-return characters removed.
 */
package cazador.smartcareer.dialogs;

import android.app.Activity;
import android.app.Dialog;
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

public class Dialog_spinner_forActivity extends DialogFragment implements View.OnClickListener
{
    /**
     * arrayList is replaced by the "array" argument and becomes null if that key is absent.
     * arrayListFilter is the adapter's list in search mode and is refilled in place after the
     * adapter is built.
     */
    private List<LookUp_model> arrayList=new ArrayList<>(), arrayListFilter=new ArrayList<>();

    private RecyclerView spinnerRecyclerView;
    private RelativeLayout searchEdtRl;
    private EditText searchEdt;
    DropDownListDialogAdapter adapter;



    TextView textView13;
    View view;
    String _title="";
    /**
     * isFinish is set when a searched entry is picked, and it keeps the focus listener from
     * resizing the window after that.
     */
    boolean _search=false,isFinish=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.dialog_spinner, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The keyboard starts hidden and appears only once the search box takes focus.
        getDialog().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        arrayList=getArguments().getParcelableArrayList("array");
        if(getArguments().containsKey("title"))
        {
            _title=getArguments().getString("title");
        }
        if(getArguments().containsKey("search"))
        {
            _search= getArguments().getBoolean("search");
            if(_search)
            {
                arrayListFilter=new ArrayList<>();
                // A null argument list makes addAll throw; the exception is logged and search
                // starts with an empty filter list.
                try {
                    arrayListFilter.addAll(arrayList);
                }catch (NullPointerException ex){
                    Log.e("ERROR",""+ex);
                }
            }
        }


        initialization(view);
        return view;
    }

    /**
     * Implemented by the host activity to receive the picked entry's value and its text with line
     * breaks stripped.
     */
    public interface BackResult {
        void onBackREsult(int value, String text);
    }
    BackResult mCallback;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Because this is set in onAttach, which runs before onCreateView, mCallback is ready
            // before any item can be clicked.
            mCallback = (BackResult) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTimePickedListener.");
        }

    }

    public void initialization(View view)
    {
        searchEdtRl=view.findViewById(R.id.searchEdtRl);
        searchEdt=view.findViewById(R.id.searchEdt);
        spinnerRecyclerView=view.findViewById(R.id.spinnerRecyclerView);
        textView13=view.findViewById(R.id.textView13);
        textView13.setText(_title);

        LinearLayoutManager layoutManager =null;
        // The list is reversed and stacked from the end only when the title exactly equals the
        // select_from or select_to string, so the choice depends on the localized title passed in.
        if(_title.equals(getActivity().getResources().getString(R.string.select_from))
                ||_title.equals(getActivity().getResources().getString(R.string.select_to)))
        {
            layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,true);
            layoutManager.setStackFromEnd(true);
        }else {
            layoutManager = new LinearLayoutManager(getActivity());
        }

        spinnerRecyclerView.setLayoutManager(layoutManager);


        // The null check covers a missing argument list. Above 10 entries the list is capped at
        // half the screen height, e.g. 2000 pixels gives 1000.
        if(arrayList!=null && arrayList.size()>10) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            double height = dm.heightPixels;
            ViewGroup.LayoutParams params = spinnerRecyclerView.getLayoutParams();
            params.height = (int) (height * .5);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            spinnerRecyclerView.setLayoutParams(params);
        }

        if(_search){
            searchEdtRl.setVisibility(View.VISIBLE);
            // The handler reads from arrayListFilter because positions refer to the filtered rows.
            // The focus listener is removed before clearing focus, so its hide branch does not
            // run; then the result goes to the activity and the dialog closes.
            adapter = new DropDownListDialogAdapter(getActivity(), arrayListFilter, position -> {
                isFinish=true;
                UtilClass.hideKeyboard(getActivity(),view);
                searchEdt.setOnFocusChangeListener(null);
                searchEdt.clearFocus();
                mCallback.onBackREsult(arrayListFilter.get(position).getValue(), arrayListFilter.get(position).getText().replace("\n","").replace("\r",""));
                dismiss();
            });
            if (_search)
            {
                searchEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String edtValue = s.toString();
                        try {
                            filterData(edtValue.toLowerCase());
                        }catch (Exception ex){
                            Log.e("ERROE onEditorChangeLis",""+ex);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


            }

            if (_search) {
                // Gaining focus resizes the host activity's window for the keyboard unless a
                // choice has already been made; losing focus asks for the keyboard to be hidden.
                searchEdt.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        try {
                            if (!isFinish)
                                getActivity().getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
                        }catch (Exception ex){
                            Log.e("Exp",""+ex);
                        }


                    } else {
                        getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN);
                    }
                });
            }
        }else {

            // Without search, positions map directly onto arrayList.
            adapter = new DropDownListDialogAdapter(getActivity(), arrayList, position ->
            {
                mCallback.onBackREsult(arrayList.get(position).getValue(),arrayList.get(position).getText().replace("\n","").replace("\r",""));
                dismiss();
            });
        }
        spinnerRecyclerView.setAdapter(adapter);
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

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.dialog_okBtn)
        {
            this.dismiss();
        }
    }
    /**
     * Refills arrayListFilter with the entries of arrayList whose getText contains the query,
     * ignoring case, then notifies the adapter. An empty query restores all entries; for example,
     * "sen" keeps both "Senior" and "Essential".
     */
    public void filterData(String query) throws Exception {

        // Cleared in place because the adapter holds this very list.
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
