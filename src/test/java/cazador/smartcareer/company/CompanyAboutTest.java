/*
 * Checks two company-side views: the about tab's fields and image, and which image the header
 * shows after a CV is opened and the home tab is used again.
 */
package cazador.smartcareer.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cazador.smartcareer.R;
import cazador.smartcareer.activities.main.CompanyMainActivity;
import cazador.smartcareer.utill.Constance;

/** Issue 7, job 10: the about tab; and the header logo after a CV (flag B6). */
public class CompanyAboutTest extends CompanyTestBase {

    @Test
    public void theAboutTabShowsTheCompanysData() {
        startAsCompany();
        // CompanyImage is cleared first, so the equality at the end shows that opening the about
        // tab set it again, to the same value as ApplicantImage.
        Constance.CompanyImage = null;
        tab(R.id.btn_about);
        waitFor("about", () -> text(R.id.companyNameTv).equals("Nile Software House"));
        assertEquals("Information Technology", text(R.id.industryTv));
        assertEquals("Egypt - Cairo", text(R.id.countryTv));
        assertEquals("company@smartcareer.test", text(R.id.emailTv));
        assertEquals(Constance.ApplicantImage, Constance.CompanyImage);
    }

    @Test
    public void theHeaderShowsTheLogoAgainWhenACvIsLeftThroughTheHomeTab() {
        startAsCompany();
        search("omar");
        assertEquals(1, rows(find(R.id.usersRecyclerView)));
        clickRow(find(R.id.usersRecyclerView), 0, R.id.viewCv);
        // Opening a CV switches the header's ImageSrc to a ProfilePicture URL. Going back through
        // the home tab must switch it to the CompanyLogo URL built from ApplicantImage.
        waitFor("profile photo in the header", () -> CompanyMainActivity.ImageSrc.contains("filetype=ProfilePicture"));
        tab(R.id.btn_home);
        assertTrue(CompanyMainActivity.ImageSrc, CompanyMainActivity.ImageSrc.contains("fileid=" + Constance.ApplicantImage + "&filetype=CompanyLogo"));
    }
}
