/*
 * Explains a location permission request with a fixed title and message on the dialog_msg layout.
 * The hosting activity must implement the nested BackResult, which onAttach checks by casting.
 * Pressing OK reports true through that callback and then dismisses. Nothing is reported if the
 * dialog goes away some other way.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cazador.smartcareer.R;

public class Dialog_info_for_permission extends DialogFragment implements View.OnClickListener {


    private String _msg;
    private int _image = 0;
    private String _title = "";
    private TextView dialogTitleTv;
    private TextView dialogMsgTv;
    private RelativeLayout dialogOkBtn;
    private ImageView imageView7;

    public Dialog_info_for_permission() {
    }

    /**
     * Holds the hosting activity cast in onAttach, and onClick uses it.
     */
    BackResult mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without BackResult fails here, at attach time, with its toString in the
            // rethrown message.
            mCallback = (BackResult) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTimePickedListener.");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Always uses the regular layout; there is no company variant here.
        View view = inflater.inflate(R.layout.dialog_msg, container, false);
        initialization(view);
        return view;
    }


    public void initialization(View view) {
        dialogTitleTv = view.findViewById(R.id.dialog_titleTv);
        dialogMsgTv = view.findViewById(R.id.dialog_msgTv);
        dialogOkBtn = view.findViewById(R.id.dialog_okBtn);
        // These fixed texts override the layout's own. The _title check below can replace the
        // title only with a non-empty _title.
        dialogTitleTv.setText("Location Permission");
        dialogMsgTv.setText("we will ask location permission pleaaase give us allow :( ");
        imageView7 = view.findViewById(R.id.imageView7);
        // _image is only set by its initializer in this class, so the success icon is shown only
        // if that value is non-zero.
        if (_image != 0) {
            imageView7.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_success));
        }

        if (!_title.equals("")) {
            dialogTitleTv.setText(_title);
        }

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
                // The callback always receives true here.
                mCallback.onBackREsult(true);
                dismiss();
                break;
        }
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * The hosting activity implements this to hear that OK was pressed.
     */
    public interface BackResult {
        void onBackREsult(boolean result);

    }
}
