/*
 * A read-only view of one post: its id, title, applicant count and status text. With no setters,
 * its fields can only be filled by code that writes them directly.
 */
package cazador.smartcareer.model.company;

public class CompanyPost_model {

    private int Id;
    private String Title;
    private int TotalApplicants;
    private String JobStatus;

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public int getTotalApplicants() {
        return TotalApplicants;
    }

    public String getJobStatus() {
        return JobStatus;
    }
}
