/*
 * One applied-job row: the post id plus display texts and a company image reference, filled by
 * field name. An unset PostID reads 0.
 */
package cazador.smartcareer.model;

public class AppliedList_model {

    private int PostID;
    private String JobTitle;
    private String CompanyName;
    private String AppliedDate;
    private String CompanyImage;

    public int getPostID() {
        return PostID;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getAppliedDate() {
        return AppliedDate;
    }

    public String getCompanyImage() {
        return CompanyImage;
    }
}
