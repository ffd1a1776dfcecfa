/*
 * Covers what Splash_Screen does with and without a stored login, and what ChooseActivity does on
 * logging in. Starts with a stored login go through startLoggedIn, which saves the login as
 * ChooseActivity would and returns the next activity started. The tests then check which screen
 * opened, what the preferences hold, or which message dialog is shown.
 */
package cazador.smartcareer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.activities.signup_and_login.ChooseActivity;
import cazador.smartcareer.connection.ServiceGenerator;
import cazador.smartcareer.model.Login_model;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

/** Jobs 1 and 2: the start with and without a stored login, and logging in. */
public class StartAndLoginTest extends AccountTestBase {

    @Test
    public void startWithoutStoredLoginOpensTheLoginScreen() {
        // No login is stored here, so the splash goes straight to ChooseActivity and finishes
        // itself.
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        started(ChooseActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithStoredLoginOpensTheScreenOfTheRole() {
        assertEquals(ApplicantMainActivity.class.getName(), startLoggedIn(APPLICANT, APPLICANT_PASSWORD).getComponent().getClassName());
        assertEquals(CompanyMainActivity.class.getName(), startLoggedIn(COMPANY, COMPANY_PASSWORD).getComponent().getClassName());
        // Each stored-login start logs in against the server, which leaves an access token in
        // Constance.
        assertNotNull(Constance.AccessToken);
    }

    @Test
    public void refusedStoredLoginReturnsToTheLoginScreen() {
        // The server refuses the stored password. Building ChooseActivity afterwards lets the test
        // check that the logged-in flag was cleared and that the splash, reached through its
        // static field, is finishing.
        startLoggedIn(APPLICANT, "old-password");
        Robolectric.buildActivity(ChooseActivity.class).setup();
        assertFalse(MyApplication.preferances.getIsLoggedin());
        assertTrue(Splash_Screen.activity.isFinishing());
    }

    @Test
    public void anErrorReplyToTheStoredLoginSaysSo() {
        // The base URL sits under a path the server does not serve, so the login call gets an
        // error reply and the splash must show the connection error dialog.
        ServiceGenerator.API_BASE_URL = "http://127.0.0.1:" + server.port() + "/missing/";
        Login_model login = new Login_model();
        login.setUserName(APPLICANT);
        login.setPassword(APPLICANT_PASSWORD);
        MyApplication.preferances.setUserData(login);
        MyApplication.preferances.setIsLoggedin(true);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        waitFor("the error", () -> messageDialog(splash, str(R.string.connectionError)) != null);
    }

    @Test
    public void logInStoresTheLoginAndOpensTheScreenOfTheRole() {
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        type(choose, R.id.userNameEdt, COMPANY);
        type(choose, R.id.passwordEdt, COMPANY_PASSWORD);
        choose.findViewById(R.id.btn_login).performClick();
        // Logging in starts CompanyMainActivity, finishes ChooseActivity and stores both the
        // logged-in flag and the user name.
        started(CompanyMainActivity.class);
        assertTrue(choose.isFinishing());
        assertTrue(MyApplication.preferances.getIsLoggedin());
        assertEquals(COMPANY, MyApplication.preferances.getUserData().getUserName());
        // the next start logs in with what was stored
        Robolectric.buildActivity(Splash_Screen.class).setup();
        started(CompanyMainActivity.class);
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        type(choose, R.id.userNameEdt, APPLICANT);
        type(choose, R.id.passwordEdt, "wrong");
        choose.findViewById(R.id.btn_login).performClick();
        // The dialog shows the server's own message text, and the login is not stored as logged
        // in.
        waitFor("the error dialog", () -> dialog(choose, "dialog") != null && dialog(choose, "dialog").getView() != null);
        TextView msg = dialog(choose, "dialog").getView().findViewById(R.id.dialog_msgTv);
        assertEquals("Wrong user name or password", msg.getText().toString());
        assertFalse(choose.isFinishing());
        assertFalse(MyApplication.preferances.getIsLoggedin());
    }
}
