/*
 * Covers changing the company account's password from CompanyMainActivity's menu through
 * ChangePassActivity. Success is shown twice: by the stored login and by a fresh start that
 * reaches the company home with the new password. Refusal is shown by toasts and by a start that
 * still succeeds with the old password.
 */
package cazador.smartcareer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.ChangePassActivity;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.utill.MyApplication;

/** Job 5: changing the password from the menu. */
public class ChangePasswordTest extends AccountTestBase {

    /**
     * Starts logged in as the seeded company, taps the change-password row and sets up the screen
     * that the tap starts.
     */
    private ChangePassActivity fromMenu() {
        CompanyMainActivity main = launch(CompanyMainActivity.class, startLoggedIn(COMPANY, COMPANY_PASSWORD));
        main.findViewById(R.id.changePassLin).performClick();
        return open(ChangePassActivity.class);
    }

    private static void fill(ChangePassActivity screen, String current, String fresh, String confirm) {
        type(screen, R.id.currentPassEdt, current);
        type(screen, R.id.newPassEdt, fresh);
        type(screen, R.id.confirmPassEdt, confirm);
        screen.findViewById(R.id.btn_signIn).performClick();
    }

    @Test
    public void changeThePassword() {
        ChangePassActivity screen = fromMenu();
        fill(screen, COMPANY_PASSWORD, "secret99", "secret99");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("secret99", MyApplication.preferances.getUserData().getPassword());
        // the server takes the new password: the next start logs in with it
        assertEquals(CompanyMainActivity.class.getName(), startLoggedIn(COMPANY, "secret99").getComponent().getClassName());
    }

    /**
     * Each invalid form leaves its own toast. Afterwards the screen is still open and the old
     * password still reaches the company home, so the server's password is unchanged.
     */
    @Test
    public void wrongCurrentPasswordOrMismatchChangesNothing() {
        ChangePassActivity screen = fromMenu();
        fill(screen, "wrong", "secret99", "secret99");
        assertEquals(screen.getString(R.string.passWrong), ShadowToast.getTextOfLatestToast());
        fill(screen, COMPANY_PASSWORD, "secret99", "secret98");
        assertEquals(screen.getString(R.string.pass_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(CompanyMainActivity.class.getName(), startLoggedIn(COMPANY, COMPANY_PASSWORD).getComponent().getClassName());
    }
}
