/*
 * Converts between date strings, Date and Calendar using SimpleDateFormat patterns supplied by the
 * caller. Parsing goes through date(), which calendar() wraps. Formatting uses the default locale
 * and time zone.
 */
package f.gustavo.noticias.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MyData {

    public Calendar calendar(String date, String pattern) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date(date, pattern));
        return calendar;
    }

    public Date date(String date, String pattern) {

        try {

            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // A literal 'Z' at the end marks the time as UTC.
            if (pattern.endsWith("'Z'")) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            return format.parse(date);
        } catch (ParseException e) {
            // A pattern mismatch yields null instead of an exception. calendar() then passes that
            // null to setTime, which throws, so its callers see the failure there.
            return null;
        }
    }

    public String string(Calendar calendar, String pattern) {

        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public String string(Date date, String pattern) {

        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public String mySql(Calendar calendar) {

        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()).toUpperCase();
    }
}
