/*
 * Two-button confirmation built from the dialog_save_or_delete layout. onCreateView reads a "tag"
 * string from the arguments, so arguments must be set before the dialog is shown. initialization
 * wires both buttons to onClick, which reports to the target fragment, if one is set, and then
 * dismisses.
 */
package cazador.smartcareer.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cazador.smartcareer.R;

/**
 * Two-button dialog that sends both answers to the target fragment with RESULT_FIRST_USER. The Intent
 * extras tell the answers apart.
 */
public class Dialog_SaveOrDelete extends DialogFragment implements View.OnClickListener {

    private RelativeLayout dialogNoBtn;
    private RelativeLayout dialogYesBtn;
    /**
     * Starts empty but is overwritten in onCreateView. It becomes null if the arguments lack the
     * "tag" key, because Bundle.getString returns null for a missing key.
     */
    String tag = "";


    public Dialog_SaveOrDelete() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.dialog_save_or_delete, container, false);

        // getArguments() must be non-null here, or inflation ends in a NullPointerException.
        tag = getArguments().getString("tag");

        initialization(view);
        return view;
    }

    public void initialization(View view) {

        dialogYesBtn = view.findViewById(R.id.dialog_yesBtn);
        dialogNoBtn = view.findViewById(R.id.dialog_noBtn);
        dialogYesBtn.setOnClickListener(this);
        dialogNoBtn.setOnClickListener(this);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_yesBtn:
                // Without a target fragment the button only closes the dialog.
                if (getTargetFragment() != null)
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, new Intent());
                dismiss();
                break;

            case R.id.dialog_noBtn:
                if (getTargetFragment() != null) {
                    Intent i = new Intent();
                    // 5 marks the "no" answer: the same getIntExtra("value", 0) read yields 5 here
                    // and 0 for "yes".
                    i.putExtra("value", 5);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, i);
                }
                dismiss();
                break;

        }
    }


    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }
}
