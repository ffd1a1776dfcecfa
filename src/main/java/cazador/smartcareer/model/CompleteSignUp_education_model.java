/*
 * Setter-only body for an education entry: access token, int country and degree ids, institute and
 * major. With no getters, the private fields can leave only through reflection-based
 * serialization, keyed by field name.
 */
package cazador.smartcareer.model;

public class CompleteSignUp_education_model {

    private String AccessToken;
    private int CountryID;
    private int DegreeID;
    private String InstituteName;
    private String Major;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public void setDegreeID(int degreeID) {
        DegreeID = degreeID;
    }

    public void setInstituteName(String instituteName) {
        InstituteName = instituteName;
    }

    public void setMajor(String major) {
        Major = major;
    }
}
