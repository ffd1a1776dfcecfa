/*
 * Shows a message dialog whose OK button opens CompleteImageAndVideoActivity. onCreateView copies
 * the arguments into fields, keeping the field defaults for absent keys, and picks the company or
 * the regular layout. initialization fills the message, an optional title and the success icon.
 * onClick forwards the two media flags and the three ID strings as Intent extras, starts the
 * activity and dismisses.
 */
package cazador.smartcareer.dialogs;

import android.app.Dialog;
import android.content.Intent;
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
import cazador.smartcareer.activities.signup_and_login.CompleteImageAndVideoActivity;

public class Dialog_addPersonal extends DialogFragment implements View.OnClickListener {


    private String _msg;
    /**
     * Only zero versus non-zero matters: the drawable shown is chosen by _isCompany, not by this
     * value.
     */
    private int _image = 0;
    private String _title = "";
    /**
     * These three "-1" defaults are forwarded unchanged when the caller passes no matching
     * argument.
     */
    String GenderID = "-1";
    String NationalityID = "-1";
    String MaritalStatusID = "-1";
    private TextView dialogTitleTv;
    private TextView dialogMsgTv;
    private RelativeLayout dialogOkBtn;
    private boolean _isCompany = false;
    View view;
    private ImageView imageView7;

    public Dialog_addPersonal() {
    }

    /**
     * Both flags stay false unless the arguments carry "noImage" or "noVideo", and either way they
     * are passed on as extras.
     */
    boolean hasNoImage = false;
    boolean hasNoVideo = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // "msg" is read without a containsKey check, and getArguments() must be non-null for every
        // read below.
        _msg = getArguments().getString("msg");
        if (getArguments().containsKey("image")) {
            _image = getArguments().getInt("image");
        }
        if (getArguments().containsKey("title")) {
            _title = getArguments().getString("title");
        }
        if (getArguments().containsKey("isCompany")) {
            _isCompany = getArguments().getBoolean("isCompany");
        }
        if (getArguments().containsKey("noImage")) {
            hasNoImage = getArguments().getBoolean("noImage");
        }
        if (getArguments().containsKey("noVideo")) {
            hasNoVideo = getArguments().getBoolean("noVideo");
        }
        if (getArguments().containsKey("GenderID")) {
            GenderID = getArguments().getString("GenderID");
        }
        if (getArguments().containsKey("NationalityID")) {
            NationalityID = getArguments().getString("NationalityID");
        }
        if (getArguments().containsKey("MaritalStatusID")) {
            MaritalStatusID = getArguments().getString("MaritalStatusID");
        }

        // Both layouts must define dialog_titleTv, dialog_msgTv, dialog_okBtn and imageView7,
        // because initialization looks up the same ids in either one.
        if (_isCompany)
            view = inflater.inflate(R.layout.dialog_msg_company, container, false);
        else
            view = inflater.inflate(R.layout.dialog_msg, container, false);

        initialization(view);

        return view;
    }


    public void initialization(View view) {
        dialogTitleTv = view.findViewById(R.id.dialog_titleTv);
        dialogMsgTv = view.findViewById(R.id.dialog_msgTv);
        dialogOkBtn = view.findViewById(R.id.dialog_okBtn);
        imageView7 = view.findViewById(R.id.imageView7);
        dialogMsgTv.setText(_msg);
        // For example, image=7 with isCompany=false shows ic_success, and the same image with
        // isCompany=true shows ic_success_blue. With image absent or 0, the layout's own icon
        // stays.
        if (_image != 0) {
            if (_isCompany)
                imageView7.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_success_blue));
            else
                imageView7.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_success));
        }

        // An empty title keeps whatever text the layout defines.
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

                // The extras use the same key names as the arguments they came from.
                Intent intent = new Intent(getActivity(), CompleteImageAndVideoActivity.class);
                intent.putExtra("noVideo", hasNoVideo);
                intent.putExtra("noImage", hasNoImage);
                intent.putExtra("GenderID", GenderID);
                intent.putExtra("NationalityID", NationalityID);
                intent.putExtra("MaritalStatusID", MaritalStatusID);
                // The activity starts from the fragment's host before the dialog closes.
                startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

}
