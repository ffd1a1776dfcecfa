/*
 * Read-only tree that a profile reply is parsed into: one MainInfo block and four lists, each
 * element a nested bean. The fields have no setters or @SerializedName, so reflection-based
 * parsing such as Gson's matches JSON keys to field names exactly, case included. A key that is
 * absent or spelled differently leaves its field null, 0 or 0.0.
 */
package cazador.smartcareer.model;

import java.util.List;

/**
 * Element 1 of Applicant/ApplicantProfile and Company/GetApplicantFullProfile. All texts are display texts.
 */
public class ApplicantProfile_model {

    /**
     * Null when the reply has no "MainInfo" object; check it before calling its getters.
     */
    private MainInfoBean MainInfo;
    /**
     * Each list is null, not empty, when its key is missing, so check before iterating.
     */
    private List<LstCompetenciesBean> lstCompetencies;
    private List<LstEducationsBean> lstEducations;
    private List<LstLanguagesBean> lstLanguages;
    private List<LstWorkExperienceBean> lstWorkExperience;

    public MainInfoBean getMainInfo() {
        return MainInfo;
    }

    public List<LstCompetenciesBean> getLstCompetencies() {
        return lstCompetencies;
    }

    public List<LstEducationsBean> getLstEducations() {
        return lstEducations;
    }

    public List<LstLanguagesBean> getLstLanguages() {
        return lstLanguages;
    }

    public List<LstWorkExperienceBean> getLstWorkExperience() {
        return lstWorkExperience;
    }

    /**
     * Static nested, so it can be created without an enclosing ApplicantProfile_model; the same
     * holds for the four list beans.
     */
    public static class MainInfoBean {

        private String ApplicantName;
        /**
         * Kept as the sent text; nothing here parses or formats it.
         */
        private String DOB;
        /**
         * Matched against the key with this exact spelling; renaming the field drops the value.
         */
        private String MartialStatus;
        private String Gender;
        private String Nationality;
        private String Country;
        private String City;
        private String Mobile;
        private String PersonalVideo;
        private String ApplicantImage;

        public String getApplicantName() {
            return ApplicantName;
        }

        public String getDOB() {
            return DOB;
        }

        public String getMartialStatus() {
            return MartialStatus;
        }

        public String getGender() {
            return Gender;
        }

        public String getNationality() {
            return Nationality;
        }

        public String getCountry() {
            return Country;
        }

        public String getCity() {
            return City;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getPersonalVideo() {
            return PersonalVideo;
        }

        public String getApplicantImage() {
            return ApplicantImage;
        }
    }

    /**
     * Competency and level arrive as display names, not the int ids that EditCompetencieSaveModel
     * holds.
     */
    public static class LstCompetenciesBean {

        private String Competency;
        private String CompetencyLevel;

        public String getCompetency() {
            return Competency;
        }

        public String getCompetencyLevel() {
            return CompetencyLevel;
        }
    }

    /**
     * Holds the profile's only numeric fields, Grade and GraduationYear; every other field here
     * and in the sibling beans is a String.
     */
    public static class LstEducationsBean {

        private String EducationLevel;
        private String Country;
        /**
         * A double, so a grade such as 3.75 keeps its fraction; a missing grade reads as 0.0, the
         * same as a real zero.
         */
        private double Grade;
        /** -1 = still a student. */
        private int GraduationYear;
        private String Institution;
        private String Major;

        public String getEducationLevel() {
            return EducationLevel;
        }

        public String getCountry() {
            return Country;
        }

        public double getGrade() {
            return Grade;
        }

        /**
         * Test for -1 before showing this value as a year.
         */
        public int getGraduationYear() {
            return GraduationYear;
        }

        public String getInstitution() {
            return Institution;
        }

        public String getMajor() {
            return Major;
        }
    }

    public static class LstLanguagesBean {

        private String Language;
        private String LanguageLevel;

        public String getLanguage() {
            return Language;
        }

        public String getLanguageLevel() {
            return LanguageLevel;
        }
    }

    public static class LstWorkExperienceBean {

        private String Company;
        private String Title;
        private String CareerLevel;
        private String JobRole;
        private String Country;
        private String JobType;
        /** A String: it goes straight into setText, where an int would be read as a resource id. */
        private String FromYear;
        /** null or "" = present. */
        private String ToYear;

        public String getCompany() {
            return Company;
        }

        public String getTitle() {
            return Title;
        }

        public String getCareerLevel() {
            return CareerLevel;
        }

        public String getJobRole() {
            return JobRole;
        }

        public String getCountry() {
            return Country;
        }

        public String getJobType() {
            return JobType;
        }

        public String getFromYear() {
            return FromYear;
        }

        public String getToYear() {
            return ToYear;
        }
    }
}
