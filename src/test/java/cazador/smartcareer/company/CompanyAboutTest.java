package cazador.smartcareer.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.utill.Constance;

/** Issue 7, job 10: the about tab; and the header logo after a CV (flag B6). */
public class CompanyAboutTest extends CompanyTestBase {

    @Test
    public void theAboutTabShowsTheCompanysData() {
        startAsCompany();
        Constance.CompanyImage = null;
        CompanyMainActivity.navigation.setSelectedItemId(R.id.btn_about);
        waitFor("about", () -> text(R.id.companyNameTv).equals("Nile Software House"));
        assertEquals("Information Technology", text(R.id.industryTv));
        assertEquals("Egypt - Cairo", text(R.id.countryTv));
        assertEquals("company@smartcareer.test", text(R.id.emailTv));
        assertEquals(Constance.ApplicantImage, Constance.CompanyImage);
    }

    @Test
    public void theHeaderShowsTheLogoAgainWhenACvIsLeftThroughTheHomeTab() {
        startAsCompany();
        CompanyMainActivity.searchEdt.setText("omar");
        CompanyMainActivity.searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results", () -> count(R.id.usersRecyclerView) == 1);
        clickRow(R.id.usersRecyclerView, 0, R.id.viewCv);
        waitFor("profile photo in the header", () -> CompanyMainActivity.ImageSrc.contains("filetype=ProfilePicture"));
        CompanyMainActivity.navigation.setSelectedItemId(R.id.btn_home);
        idle();
        assertTrue(CompanyMainActivity.ImageSrc, CompanyMainActivity.ImageSrc.contains("fileid=" + Constance.ApplicantImage + "&filetype=CompanyLogo"));
    }
}
