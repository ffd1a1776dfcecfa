/*
 * Asks the user to confirm deleting a CV. The yes and no buttons from the dialog_delete_cv layout
 * are wired to onClick in initialization. The answer travels to the target fragment through
 * onActivityResult and the target request code rather than through a callback interface.
 */
package cazador.smartcareer.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cazador.smartcareer.R;

public class Dialog_DeleteCv extends DialogFragment implements View.OnClickListener {

    private RelativeLayout dialogNoBtn;
    private RelativeLayout dialogYesBtn;


    public Dialog_DeleteCv() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.dialog_delete_cv, container, false);

        // Wires the buttons before the view is handed back, so both respond as soon as the dialog
        // appears.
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


    /**
     * A target fragment must be set with setTargetFragment before showing. "Yes" passes
     * RESULT_FIRST_USER with null data; "no" reports nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_yesBtn:
                // The result is delivered synchronously, before dismiss(), so the target handles
                // it while this dialog is still attached.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_FIRST_USER, null);
                dismiss();
                break;

            case R.id.dialog_noBtn:
                // Closing without a call leaves the target's onActivityResult untouched, so "no"
                // is indistinguishable from backing out.
                dismiss();
                break;

        }
    }


    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }
}
