/*
 * Shared helpers for activities: toasts, snackbars, showing and hiding the keyboard, logging,
 * reading EditText text, toggling progress views and showing an error dialog. The progress helpers
 * look up fixed view ids in the activity's current layout.
 */
package cazador.smartcareer.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cazador.smartcareer.R;
import cazador.smartcareer.dialogs.Dialog_error;

import com.crashlytics.android.Crashlytics;

public class BaseActivity extends AppCompatActivity {
    public void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void snackBar(View view, String msg) {
        Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();

    }


    public void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Activity
                        .INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When nothing has focus, a new unattached View is used so there is always a view to ask
        // for a window token.
        if (view == null) {
            view = new View(getApplicationContext());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    public void print_error(String msg) {
        Log.e("CAZADOR_ERROR", msg);
        // Also writes the message to the Crashlytics log that goes with later crash reports.
        Crashlytics.log(msg);
    }

    public void print_info(String msg) {
        // Logs at error level, though under an info tag.
        Log.e("CAZADOR_INFO", msg);
    }


    public boolean isEmpty(EditText editText) {
        // Input that is only whitespace counts as empty; for example, "  " trims to length 0.
        return editText.getText().toString().trim().length() <= 0;
    }

    public String getTextFromEdt(EditText editText) {
        return editText.getText().toString();
    }

    public void showProgressBar(boolean isProgress) {
        // If the layout lacks progressBarView, findViewById returns null, and the resulting
        // exception is caught and logged through print_error.
        try {
            View view = findViewById(R.id.progressBarView);

            if (isProgress) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            print_error(e + "");
        }

    }

    public void showProgressBarPercentage(boolean isProgress) {

        // This method has no catch, so a layout without this id makes the setVisibility call
        // throw.
        View view = findViewById(R.id.progressBarViewPercantage);
        if (isProgress) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    public void showDialog(String msg) {

        Dialog_error dialog_error = new Dialog_error();
        Bundle bundle = new Bundle();
        // Dialog_error takes its message from the "msg" argument.
        bundle.putString("msg", msg);
        dialog_error.setArguments(bundle);
        dialog_error.show(getSupportFragmentManager(), "dialog");

    }

    public void focusView(View editText) {
        // Focus comes first so that the input method opens the keyboard for this view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

}
