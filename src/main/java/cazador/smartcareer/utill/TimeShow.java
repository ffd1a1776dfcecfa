package cazador.smartcareer.utill;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows a server date as the time since then ("5 minutes ago").
 */
public class TimeShow {

    /**
     * The time since a date written as yyyy-MM-dd'T'HH:mm:ss (anything after the seconds is
     * ignored); the text itself when it does not parse.
     */
    public static String parseDate(String createdDate) {
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(createdDate).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return createdDate;
        }
    }
}
