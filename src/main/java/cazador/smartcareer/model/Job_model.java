/*
 * Read-only job row: int id, title, company, posting text and logo reference, plus whether the
 * user already applied. isIsAppliedToJobPost reads false when the key is missing.
 */
package cazador.smartcareer.model;

public class Job_model {

    private int Id;
    private String JobTitle;
    private String CompanyName;
    private String PostedOn;
    private String CompanyLogo;
    private boolean IsAppliedToJobPost;

    public int getId() {
        return Id;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getPostedOn() {
        return PostedOn;
    }

    public String getCompanyLogo() {
        return CompanyLogo;
    }

    public boolean isIsAppliedToJobPost() {
        return IsAppliedToJobPost;
    }
}
