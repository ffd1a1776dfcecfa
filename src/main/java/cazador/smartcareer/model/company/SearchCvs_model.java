/*
 * Plain data holder for one CV search result: it carries the applicant's user id, first and last
 * name, a file id, an image string, a job title and two flags, all read and written through
 * matching getters and setters.
 */
package cazador.smartcareer.model.company;

public class SearchCvs_model {

    private int UserID;
    private String FirstName;
    private String LastName;
    private String FileId;
    /**
     * Both boolean flags start as false, and UserID starts as 0, until their setters run.
     */
    private boolean Recommend;
    private boolean SaveForLater;
    private String  ApplicantImage;
    private String JobTitle;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public boolean isRecommend() {
        return Recommend;
    }

    public void setRecommend(boolean recommend) {
        Recommend = recommend;
    }

    public boolean isSaveForLater() {
        return SaveForLater;
    }

    public void setSaveForLater(boolean saveForLater) {
        SaveForLater = saveForLater;
    }

    public String getApplicantImage() {
        return ApplicantImage;
    }

    public void setApplicantImage(String applicantImage) {
        ApplicantImage = applicantImage;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }
}
