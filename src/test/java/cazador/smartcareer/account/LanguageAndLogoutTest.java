/*
 * Switches the app to Arabic and logs out from each main screen's menu, once for the company and
 * once for the applicant. The shared routine checks the stored language, the static flag and a
 * translated string. It then checks that logout clears the stored login and that a new splash goes
 * to ChooseActivity.
 */
package cazador.smartcareer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.Splash_Screen;
import cazador.smartcareer.activities.main.ApplicantMainActivity;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.activities.signup_and_login.ChooseActivity;
import cazador.smartcareer.utill.Constance;
import cazador.smartcareer.utill.MyApplication;

/** Job 6: switching Arabic/English and logging out from the main screens' menu. */
public class LanguageAndLogoutTest extends AccountTestBase {

    private void switchLanguageThenLogOut(Class<? extends Activity> mainClass, String user, String password) {
        ActivityController<? extends Activity> main = Robolectric.buildActivity(mainClass, startLoggedIn(user, password)).setup();
        Activity before = main.get();
        before.findViewById(R.id.langLin).performClick();
        // Changing the language recreates the activity, so the controller's instance is polled
        // until it differs from the one that was clicked.
        waitFor("the relaunch", () -> main.get() != before);
        assertEquals("true", MyApplication.preferances.getLanguage());
        assertEquals("true", Constance.IS_ARABIC);
        assertEquals("تسجيل الخروج", main.get().getString(R.string.logout));

        main.get().findViewById(R.id.logoutLin).performClick();
        assertFalse(MyApplication.preferances.getIsLoggedin());
        assertNull(MyApplication.preferances.getUserData());
        // After logout, a new splash must lead to ChooseActivity, which shows that nothing stored
        // logs the user back in.
        Robolectric.buildActivity(Splash_Screen.class, started(Splash_Screen.class)).setup();
        started(ChooseActivity.class);
        // The static flag is set back to "false" by hand, because nothing above restores it.
        Constance.IS_ARABIC = "false";
    }

    @Test
    public void companyMenu() {
        switchLanguageThenLogOut(CompanyMainActivity.class, COMPANY, COMPANY_PASSWORD);
    }

    @Test
    public void applicantMenu() {
        switchLanguageThenLogOut(ApplicantMainActivity.class, APPLICANT, APPLICANT_PASSWORD);
    }
}
