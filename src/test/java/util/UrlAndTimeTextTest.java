/*
 * Checks that UrlScriptBuilder and QueryBuilder build the same track query URL, matching one
 * expected string. It also checks DateFormatter's date and time texts from a Date, from seconds
 * since midnight and from epoch seconds, and its strict date comparison.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.renvonia.common.util.QueryBuilder;

import org.junit.Test;

/**
 * The track query URL and the date and time texts it carries.
 */
public class UrlAndTimeTextTest {

    @Test
    public void queryAddsEncodedParametersAfterTheAction() {
        UrlScriptBuilder sb = new UrlScriptBuilder("http://127.0.0.1:8080/", 1);
        sb.url.append("MobileAction_track.action?devIdno=10001");
        // The value is form-encoded, with the space becoming + and each colon %3A, and it is
        // joined with & after the existing devIdno parameter.
        sb.addParam("begintime", "2024-05-01 08:00:00");
        assertEquals("http://127.0.0.1:8080/MobileAction_track.action?devIdno=10001&begintime=2024-05-01+08%3A00%3A00",
                sb.toString());

        // the other version's builder gives the same URL
        assertEquals(sb.toString(), new QueryBuilder("http://127.0.0.1:8080/")
                .append("MobileAction_track.action?devIdno=10001").append("begintime", "2024-05-01 08:00:00").toString());
    }

    @Test
    public void datesAndTimesInBothForms() {
        // 08:05:09 on 1 May 2024, which is 29109 seconds after midnight, the same value the
        // seconds form below computes.
        Calendar c = new GregorianCalendar(2024, Calendar.MAY, 1, 8, 5, 9);
        assertEquals("2024-05-01", DateFormatter.formatDate(c.getTime()));
        assertEquals("08:05:09", DateFormatter.formatTime(c.getTime()));
        // seconds since midnight, and seconds since 1970
        assertEquals("23:59:59", DateFormatter.formatTime(86399));
        assertEquals("08:05:09", DateFormatter.formatTime(8 * 3600 + 5 * 60 + 9));
        assertEquals("2024-05-01", DateFormatter.formatDate(String.valueOf(c.getTimeInMillis() / 1000)));

        assertTrue(DateFormatter.isAfter("2024-05-02", "2024-05-01"));
        assertFalse(DateFormatter.isAfter("2024-05-01", "2024-05-01"));
    }
}
