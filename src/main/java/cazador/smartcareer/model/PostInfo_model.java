/*
 * Read-only post detail: a wrapper whose single field holds every display text of one job post.
 * The wrapper level mirrors the reply, so the nested bean is reached through getPostInfo().
 */
package cazador.smartcareer.model;

/**
 * Element 1 of JobPost/GetJobPostDeatils; the post itself is under the key "PostInfo".
 */
public class PostInfo_model {

    /**
     * Null when the reply lacks "PostInfo"; check it before reading the bean.
     */
    private PostInfoBean PostInfo;

    public PostInfoBean getPostInfo() {
        return PostInfo;
    }

    /**
     * Static nested, so it can be built without a wrapper instance.
     */
    public static class PostInfoBean {

        private String Title;
        private String Description;
        private String Education;
        /**
         * Text, not a number, so it is shown as sent and cannot be compared or summed without
         * parsing.
         */
        private String ExperienceYears;
        /**
         * PostedOn and ExpiresOn are Strings too; nothing here parses them as dates.
         */
        private String PostedOn;
        private String ExpiresOn;
        private String RefCode;
        private String Country;
        private String CompanyName;
        private String JobRole;
        private String CareerLevel;
        private String JobType;
        private String City;
        private String Industry;
        private String CompanyLogo;

        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getEducation() {
            return Education;
        }

        public String getExperienceYears() {
            return ExperienceYears;
        }

        public String getPostedOn() {
            return PostedOn;
        }

        public String getExpiresOn() {
            return ExpiresOn;
        }

        public String getRefCode() {
            return RefCode;
        }

        public String getCountry() {
            return Country;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getJobRole() {
            return JobRole;
        }

        public String getCareerLevel() {
            return CareerLevel;
        }

        public String getJobType() {
            return JobType;
        }

        public String getCity() {
            return City;
        }

        public String getIndustry() {
            return Industry;
        }

        public String getCompanyLogo() {
            return CompanyLogo;
        }
    }
}
