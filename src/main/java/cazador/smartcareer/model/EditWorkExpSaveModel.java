/*
 * Mutable work entry for editing: four int lookup ids, two years kept as Strings, and company and
 * title text. Every field name carries the WorkExperience_ prefix, so with name-based
 * serialization the prefix is part of each key.
 */
package cazador.smartcareer.model;

public class EditWorkExpSaveModel {

    /**
     * The four ids default to 0 until set; 0 is just the int default, with no meaning given here.
     */
    private int WorkExperience_CareerLevelID;
    private int WorkExperience_JobRoleID;
    private int WorkExperience_JobTypeID;
    private int WorkExperience_CountryID;
    /**
     * A String like the end year, so the year text is kept exactly as entered.
     */
    private String WorkExperience_FromYear;
    /** "" or "-1" = present. A String, because WorkExpSaveDataAdapter calls toString() on it. */
    private String WorkExperience_ToYear;
    /**
     * Free text, unlike the four id fields above.
     */
    private String WorkExperience_Company;
    private String WorkExperience_Title;

    public int getWorkExperience_CareerLevelID() {
        return WorkExperience_CareerLevelID;
    }

    public void setWorkExperience_CareerLevelID(int workExperience_CareerLevelID) {
        WorkExperience_CareerLevelID = workExperience_CareerLevelID;
    }

    public int getWorkExperience_JobRoleID() {
        return WorkExperience_JobRoleID;
    }

    public void setWorkExperience_JobRoleID(int workExperience_JobRoleID) {
        WorkExperience_JobRoleID = workExperience_JobRoleID;
    }

    public int getWorkExperience_JobTypeID() {
        return WorkExperience_JobTypeID;
    }

    public void setWorkExperience_JobTypeID(int workExperience_JobTypeID) {
        WorkExperience_JobTypeID = workExperience_JobTypeID;
    }

    public int getWorkExperience_CountryID() {
        return WorkExperience_CountryID;
    }

    public void setWorkExperience_CountryID(int workExperience_CountryID) {
        WorkExperience_CountryID = workExperience_CountryID;
    }

    public String getWorkExperience_FromYear() {
        return WorkExperience_FromYear;
    }

    public void setWorkExperience_FromYear(String workExperience_FromYear) {
        WorkExperience_FromYear = workExperience_FromYear;
    }

    /**
     * Compare with equals, not ==: both markers are Strings, and "-1" here is text, not the int
     * -1.
     */
    public String getWorkExperience_ToYear() {
        return WorkExperience_ToYear;
    }

    public void setWorkExperience_ToYear(String workExperience_ToYear) {
        WorkExperience_ToYear = workExperience_ToYear;
    }

    public String getWorkExperience_Company() {
        return WorkExperience_Company;
    }

    public void setWorkExperience_Company(String workExperience_Company) {
        WorkExperience_Company = workExperience_Company;
    }

    public String getWorkExperience_Title() {
        return WorkExperience_Title;
    }

    public void setWorkExperience_Title(String workExperience_Title) {
        WorkExperience_Title = workExperience_Title;
    }
}
