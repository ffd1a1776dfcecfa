/*
 * Shows a full-screen dialog with camera, gallery and cancel buttons. The hosting context is
 * captured as a DialogCallBack in onAttach. onCreateView inflates the layout, makes the window
 * background transparent and wires all three buttons to onClick through initialization. A camera
 * or gallery tap starts a Dexter permission check and dismisses the dialog at once, so any result
 * arrives later through mListener from the permission listener.
 */
package cazador.smartcareer.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cazador.smartcareer.R;
import cazador.smartcareer.interfaces.DialogCallBack;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Lets the user pick camera or gallery as an image source and reports the choice to the hosting
 * context once its permission is granted: 1 for camera, 2 for gallery. Cancel or a denied
 * permission reports nothing.
 */
public class DialogChoosePickup extends DialogFragment implements View.OnClickListener {

    private RelativeLayout btnCam;
    private RelativeLayout btnGallery;
    private RelativeLayout dialog_cancleBtn;
    /**
     * Set in onAttach before any view exists. Nothing shown here clears it, so a permission grant
     * that arrives after dismiss() still reaches the host.
     */
    DialogCallBack mListener;

    public DialogChoosePickup() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is the only check that the host can receive results. A host without
            // DialogCallBack fails here at attach time instead of later at a tap, and the rethrown
            // exception names the offending context through its toString.
            mListener = (DialogCallBack) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCompleteListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        // attachToRoot is false because DialogFragment places the returned view in its own dialog
        // window.
        view = inflater.inflate(R.layout.dialog_choose_pickup, container, false);
        // Set transparent background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run before the view is returned so the buttons respond from the first frame. It
        // throws a NullPointerException if the layout lacks any of the three ids.
        initialization(view);
        return view;
    }

    /**
     * Looks up the three buttons and routes every click to this fragment's onClick, which tells
     * them apart by view id.
     */
    public void initialization(View view) {
        btnCam = view.findViewById(R.id.btn_cam);
        btnGallery = view.findViewById(R.id.btn_gallery);
        dialog_cancleBtn = view.findViewById(R.id.dialog_cancleBtn);
        btnCam.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        dialog_cancleBtn.setOnClickListener(this);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Defers to DialogFragment; the style from getTheme is applied when the base class builds
        // the dialog.
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cam:
                // check() only starts the CAMERA request. Code 1 is reported once it is granted;
                // an already granted permission answers at once, before the dismiss below.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                mListener.onComplete(1);
                            }

                            // A denial sends no callback, so the host hears nothing, just as with
                            // cancel.
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            // Skips any explanation screen and lets the system prompt continue, so
                            // the listener still ends in granted or denied.
                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
                // Dismissing does not cancel the pending request; a later grant still calls
                // onComplete through the captured listener.
                dismiss();
                break;
            case R.id.btn_gallery:
                // Same pattern for READ_EXTERNAL_STORAGE: code 2 is reported once it is granted.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                mListener.onComplete(2);
                            }

                            // As with the camera, a denied storage permission leaves the host
                            // without any result.
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
                dismiss();
                break;
            // Cancel only closes the dialog; mListener is never called.
            case R.id.dialog_cancleBtn:
                dismiss();
                break;
        }
    }


    /**
     * Every dialog here returns the same full-screen style, which the base class uses when
     * creating the dialog window.
     */
    @Override
    public int getTheme() {
        return R.style.FullScreenDialog;
    }
}
