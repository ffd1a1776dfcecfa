/*
 * Setter-only body for a work entry with access token, company, country, title and years. Every
 * field is a String, CountryID included, so serialization writes it quoted, such as "12", unlike
 * the int CountryID in CompleteSignUp_education_model.
 */
package cazador.smartcareer.model;

public class CompleteSignUp_workExperience_model {

    private String AccessToken;
    private String CompanyName;
    private String CountryID;
    private String JobTitle;
    private String FromYear;
    private String ToYear;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCountryID(String countryID) {
        CountryID = countryID;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public void setFromYear(String fromYear) {
        FromYear = fromYear;
    }

    public void setToYear(String toYear) {
        ToYear = toYear;
    }
}
