/*
 * Mutable education entry keyed by ids, the editable counterpart of the display texts in
 * ApplicantProfile_model. It holds country and degree as int ids, grade as a double, year as an
 * int, and institution and major as text.
 */
package cazador.smartcareer.model;

public class EditEducationSaveModel {

    private int CountryID;
    private int DegreeID;
    /**
     * A double, so a grade such as 3.75 keeps its fraction; an unset grade reads 0.0.
     */
    private double Grade;
    /** -1 = still a student. */
    private int GraduationYear;
    private String Institution;
    private String Major;

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public int getDegreeID() {
        return DegreeID;
    }

    public void setDegreeID(int degreeID) {
        DegreeID = degreeID;
    }

    public double getGrade() {
        return Grade;
    }

    public void setGrade(double grade) {
        Grade = grade;
    }

    public int getGraduationYear() {
        return GraduationYear;
    }

    public void setGraduationYear(int graduationYear) {
        GraduationYear = graduationYear;
    }

    public String getInstitution() {
        return Institution;
    }

    public void setInstitution(String institution) {
        Institution = institution;
    }

    public String getMajor() {
        return Major;
    }

    public void setMajor(String major) {
        Major = major;
    }
}
