package cazador.smartcareer.model;

/**
 * Body of the Save*Competencies/Education/Language calls; lstData is a JSON array encoded as a string.
 */
public class SaveApplicantCompetencies_model {

    private String AccessToken;
    private String lstData;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setLstData(String lstData) {
        this.lstData = lstData;
    }
}
