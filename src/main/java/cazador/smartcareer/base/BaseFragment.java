/*
 * Shared helpers for fragments: messages, logging, fragment navigation into fixed containers,
 * keyboard hiding, showing Dialog_error, and toggling progress views. Each navigation helper puts
 * its transaction on the back stack under the given tag, so Back undoes it. openFragment,
 * openFragmentWithBundleAdd and openFragmentEdit add on top of the current fragment, while
 * openFragmentWithBundle replaces it. The dialog helpers pass the message and their extra values
 * as arguments and skip the dialog when the fragment has no activity.
 */
package cazador.smartcareer.base;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cazador.smartcareer.R;
import cazador.smartcareer.dialogs.Dialog_error;

import com.crashlytics.android.Crashlytics;

public class BaseFragment extends Fragment {
    public void showMsg(String msg) {
        // Uses the host activity as context, so it relies on the fragment being attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

    }

    public void logMsg(String msg) {
        Log.e("CAZADOR", msg);

    }

    public void snackBar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();

    }

    public void openFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Adds over whatever is already in frameLay, leaving it underneath; the tag names both the
        // fragment and its back-stack entry.
        fragmentTransaction.add(R.id.frameLay, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }

    public void openFragmentWithBundle(Fragment fragment, String tag, Bundle bundle) {
        FragmentManager fm = getFragmentManager();
        // Arguments are set before the transaction so the new fragment can read them when it is
        // created.
        fragment.setArguments(bundle);

        // Replace removes the fragments currently in frameLay before adding this one.
        FragmentTransaction fragmentTransaction = fm.beginTransaction().replace(R.id.frameLay, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }

    public void openFragmentWithBundleAdd(Fragment fragment, String tag, Bundle bundle) {
        FragmentManager fm = getFragmentManager();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fm.beginTransaction().add(R.id.frameLay, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }

    public void openFragmentEdit(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Targets the second container, frameLayTwo, not frameLay.
        fragmentTransaction.add(R.id.frameLayTwo, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();

    }




    public String getTextFromEdt(EditText editText) {
        return editText.getText().toString();
    }


    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        // getActivity is used directly here, so this needs an attached fragment.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showDialog(String msg) {
        // Skipped while detached, since there is no host to show the dialog in.
        if (getActivity() != null) {
            Dialog_error dialog_error = new Dialog_error();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            dialog_error.setArguments(bundle);
            dialog_error.show(getFragmentManager(), "dialog");
        }


    }

    public void showDialog(String msg,boolean isCompany) {
        if (getActivity() != null) {
            Dialog_error dialog_error = new Dialog_error();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            // isCompany goes along as an argument for Dialog_error to read.
            bundle.putBoolean("isCompany", isCompany);
            dialog_error.setArguments(bundle);
            dialog_error.show(getFragmentManager(), "dialog");
        }


    }

    public void showDialogSucess(String msg, int image, String title) {
        if (getActivity() != null) {
            Dialog_error dialog_error = new Dialog_error();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            // The image and title go in as further arguments alongside the message.
            bundle.putInt("image", image);
            bundle.putString("title", title);
            dialog_error.setArguments(bundle);
            dialog_error.show(getFragmentManager(), "dialog");
        }
    }

    public void showDialogSucess(String msg, int image, String title,boolean isCompany) {
        if (getActivity() != null) {
            Dialog_error dialog_error = new Dialog_error();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putInt("image", image);
            bundle.putString("title", title);
            bundle.putBoolean("isCompany", isCompany);
            dialog_error.setArguments(bundle);
            dialog_error.show(getFragmentManager(), "dialog");
        }
    }

    public void showProgressBar(boolean isProgress, View view) {
        try {
            // Looks the progress view up inside the given root view, not the activity, so the view
            // passed in must contain progressBarView; any failure is caught and logged.
            View progressBar = view.findViewById(R.id.progressBarView);

            if (isProgress) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            print_error(e + "");
        }

    }

    /**
     * Static so it can be called without a fragment instance; like the activity version, it also
     * writes to the Crashlytics log.
     */
    public static void print_error(String msg) {
        Log.e("CAZADOR_ERROR", msg);
        Crashlytics.log(msg);
    }

    public static void print_info(String msg) {
        // Logs at error level, though under an info tag.
        Log.e("CAZADOR_INFO", msg);
    }

}
