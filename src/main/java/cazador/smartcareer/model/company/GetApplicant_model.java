package cazador.smartcareer.model.company;

/**
 * Element 1 of Company/GetJobPostApplicants. AccessToken carries the post's title (it is shown as such).
 * The lstTotal* lists are read by hand into LstTotalBean lists.
 */
public class GetApplicant_model {

    private String AccessToken;
    private int TotalApplicants;
    private int TotalPotentials;
    private int TotalAccepted;
    private int TotalIgnored;
    private int TotalPending;

    public String getAccessToken() {
        return AccessToken;
    }

    public int getTotalApplicants() {
        return TotalApplicants;
    }

    public int getTotalPotentials() {
        return TotalPotentials;
    }

    public int getTotalAccepted() {
        return TotalAccepted;
    }

    public int getTotalIgnored() {
        return TotalIgnored;
    }

    public int getTotalPending() {
        return TotalPending;
    }

    public static class LstTotalBean {

        private int UserID;
        private String Name;
        private String ApplicantImage;

        public int getUserID() {
            return UserID;
        }

        public String getName() {
            return Name;
        }

        public String getApplicantImage() {
            return ApplicantImage;
        }
    }
}
