package cazador.smartcareer.utill;

/**
 * Values shared between the screens for the running session.
 */
public class Constance {

    // from the login reply
    public static String AccessToken;
    // the user's image file id (for a company user, its logo)
    public static String ApplicantImage;
    public static int NotificationsCount;

    // "true" for Arabic, "false" otherwise; never null
    public static String IS_ARABIC = "false";

    // the job post opened from a link, 0 when none
    public static int POST_ID;
    // the post and the company logo picked on the home list
    public static int TEMPRORY_ID;
    public static String TEMPRORY_COMPANY_LOGO = "";

    // set before the main screen is recreated (language change)
    public static boolean RELOADED;
    // the company tab shown when the main screen is recreated
    public static String FRAGMENT_TAG;
    // set after a login from the sign-up screen
    public static boolean NEW_IMAGE;

    // the personal video file id of the profile on screen
    public static String ApplicantPersonalVideo;
    // the company's logo file id
    public static String CompanyImage;

    // the search filter of the applicant's home list
    public static int FILTER_TYPE_ID = 0;
}
