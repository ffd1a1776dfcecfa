/*
 * Holds an applicant's profile fields and the session token as one mutable object. Every field is
 * set through its own setter, and every field except the token can also be read back. Nothing in
 * the class checks or converts the values it holds.
 */
package cazador.smartcareer.model;

public class SaveApplicantProfileInfo {

    /**
     * The token has a setter but no getter, so it can be attached here but not read back through
     * this class.
     */
    private String AccessToken;
    private String FirstName;
    private String LastName;
    private String Mobile;
    /**
     * The date is kept as plain text, and whatever string the caller sets is held as is.
     */
    private String DOB;
    /**
     * The id fields are ints, so an id that is never set holds 0 rather than null, and an unset
     * choice looks the same as an explicit 0.
     */
    private int GenderID;
    private int NationalityID;
    private int MartialStatusID;
    private int CountryID;
    private int CityID;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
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

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public int getGenderID() {
        return GenderID;
    }

    public void setGenderID(int genderID) {
        GenderID = genderID;
    }

    public int getNationalityID() {
        return NationalityID;
    }

    public void setNationalityID(int nationalityID) {
        NationalityID = nationalityID;
    }

    public int getMartialStatusID() {
        return MartialStatusID;
    }

    public void setMartialStatusID(int martialStatusID) {
        MartialStatusID = martialStatusID;
    }

    public int getCountryID() {
        return CountryID;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }
}
