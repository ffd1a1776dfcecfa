/*
 * A read-only row for one saved CV: the applicant's id, name, image file id, a note and a
 * recommend flag. The flag's getter uses the is* form.
 */
package cazador.smartcareer.model.company;

public class SavedCvs_model {

    private int UserID;
    private String Name;
    private String ApplicantImage;
    private String Note;
    private boolean Recommend;

    public int getUserID() {
        return UserID;
    }

    public String getName() {
        return Name;
    }

    public String getApplicantImage() {
        return ApplicantImage;
    }

    public String getNote() {
        return Note;
    }

    public boolean isRecommend() {
        return Recommend;
    }
}
