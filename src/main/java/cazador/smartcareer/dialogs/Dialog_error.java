/*
 * Shows a message dialog that only closes. onCreateView reads "msg" and the optional "image",
 * "title" and "isCompany" arguments, then inflates the company or the regular layout.
 * initialization sets the message, replaces the title if one was given and swaps the icon when an
 * image flag is present. OK dismisses without reporting to anyone.
 */
package cazador.smartcareer.dialogs;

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

public class Dialog_error extends DialogFragment implements View.OnClickListener {


    private String _msg;
    /**
     * Only zero versus non-zero matters; the drawable is chosen from _isCompany.
     */
    private int _image = 0;
    private String _title = "";
    private TextView dialogTitleTv;
    private TextView dialogMsgTv;
    private RelativeLayout dialogOkBtn;
    private boolean _isCompany = false;
    View view;
    private ImageView imageView7;

    public Dialog_error() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null. "msg" has no containsKey guard, so a missing key yields
        // a null message.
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

        // Both layouts must contain the four ids looked up in initialization.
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
        // For example, image=3 with isCompany=true shows ic_success_blue. With image left at 0,
        // the layout's default icon stays.
        if (_image != 0) {
            if (_isCompany)
                imageView7.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_success_blue));
            else
                imageView7.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_success));
        }

        // An empty title keeps the layout's own title text.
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
                // No result or callback is sent; closing is the only effect.
                dismiss();
                break;

        }
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }

}
