/*
 * Holds the parameters of a paged keyword search narrowed by FilterTypeID, plus the session token.
 * It has setters only, so it is filled in and passed on as a whole.
 */
package cazador.smartcareer.model;

public class SearchModel {

    /**
     * A filter type that is never set stays 0.
     */
    private int FilterTypeID;
    private String Keyword;
    private int PageIndex;
    private int PageSize;
    private String AccessToken;

    public void setFilterTypeID(int filterTypeID) {
        FilterTypeID = filterTypeID;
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

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }
}
