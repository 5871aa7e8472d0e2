package formatting;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Formats a moment relative to now for list rows ("5 minutes ago", "in 2 hours").
 */
public class PrettyTimeFormatter {

    public String format(Date when) {
        return DateUtils.getRelativeTimeSpanString(when.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
