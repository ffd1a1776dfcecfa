/*
 * Wraps one private SharedPreferences file holding a language flag, a login flag, the Login_model
 * saved as Gson JSON text, and a personal image id. Every write goes through apply(), which
 * updates memory at once and saves to disk in the background.
 */
package cazador.smartcareer.utill;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cazador.smartcareer.model.Login_model;

/**
 * The settings kept between runs: the language, the login state and the user's credentials.
 */
public class Preferances {

    /**
     * Values saved under this file name and these keys are lost to the app if any of the names
     * change.
     */
    private static final String PREFS_NAME = "smartcareer";
    private static final String KEY_LANGUAGE = "isArabic";
    private static final String KEY_LOGGED_IN = "isLoggedin";
    private static final String KEY_USER_DATA = "userData";
    private static final String KEY_PERSONAL_IMAGE = "personalImage";

    private SharedPreferences sharedPreferences;

    public Preferances(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "true" when the language is Arabic, otherwise "false".
     */
    public String getLanguage() {
        // Joining the boolean to "" gives the text "true" or "false", the form in which
        // Constance.IS_ARABIC keeps it.
        return "" + sharedPreferences.getBoolean(KEY_LANGUAGE, false);
    }

    public void setLanguage(boolean isArabic) {
        sharedPreferences.edit().putBoolean(KEY_LANGUAGE, isArabic).apply();
    }

    public boolean getIsLoggedin() {
        return sharedPreferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setIsLoggedin(boolean isLoggedin) {
        sharedPreferences.edit().putBoolean(KEY_LOGGED_IN, isLoggedin).apply();
    }

    /**
     * The stored credentials, or null when none are stored.
     */
    public Login_model getUserData() {
        // When nothing is saved, Gson is given null and returns null.
        return new Gson().fromJson(sharedPreferences.getString(KEY_USER_DATA, null), Login_model.class);
    }

    public void setUserData(Login_model model) {
        // The whole model is saved as JSON. A null model is saved as the text "null", which reads
        // back as null.
        sharedPreferences.edit().putString(KEY_USER_DATA, new Gson().toJson(model)).apply();
    }

    /**
     * The image id is only stored; this class has no getter for it.
     */
    public void setPersonalImage(String image) {
        sharedPreferences.edit().putString(KEY_PERSONAL_IMAGE, image).apply();
    }

    /**
     * Forgets the login; the language stays.
     */
    public void removeData() {
        // The three keys are removed in one edit, so they are cleared together, and KEY_LANGUAGE
        // is not among them.
        sharedPreferences.edit()
                .remove(KEY_LOGGED_IN)
                .remove(KEY_USER_DATA)
                .remove(KEY_PERSONAL_IMAGE)
                .apply();
    }
}
