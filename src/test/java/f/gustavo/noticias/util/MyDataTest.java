/*
 * Checks MyData's parsing and formatting helpers in the São Paulo zone, which @After resets to the
 * JVM default.
 */
package f.gustavo.noticias.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class MyDataTest {

    @After
    public void resetZone() {
        TimeZone.setDefault(null);
    }

    @Test
    public void parsesAndFormatsByPattern() {
        MyData my_data = new MyData();
        // The zone is set before any parsing, so every formatted result below is expected in São
        // Paulo time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));

        // A date that doesn't match gives null, and calendar() throws: NewsAdapter's fallback rests on it.
        assertNull(my_data.date("2026-12-17T18:05:00.123Z", "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        assertThrows(NullPointerException.class,
                () -> my_data.calendar("2026-12-17T18:05:00.123Z", "yyyy-MM-dd'T'HH:mm:ss'Z'"));

        // With .SSS the pattern matches the milliseconds. The time is expected to be read as UTC,
        // and the formatted string shows 18:05 as 15:05 local.
        Calendar calendar = my_data.calendar("2026-12-17T18:05:00.123Z", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        assertEquals("17/12/2026 15:05", my_data.string(calendar, "dd/MM/yyyy HH:mm"));
        // A date-only pattern round-trips the same day into a different layout.
        assertEquals("17/12/2026", my_data.string(my_data.date("2026-12-17", "yyyy-MM-dd"), "dd/MM/yyyy"));
        // mySql is expected to give only the year-month-day part of the calendar.
        assertEquals("2026-12-17", my_data.mySql(calendar));
    }
}
