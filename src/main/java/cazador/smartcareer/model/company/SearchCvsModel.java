/*
 * Holds the parameters of a paged CV keyword search together with the session token. It is
 * write-only, and unlike SearchModel it has no filter type.
 */
package cazador.smartcareer.model.company;

public class SearchCvsModel {

    private String AccessToken;
    private String Keyword;
    private int PageIndex;
    private int PageSize;

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
}
