package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import static org.junit.Assert.assertEquals;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local date and time (yyyyMMddHHmmss) stored for an instant read from Health Connect. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void summerTimeGivesTheWallClockTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // 10:00 UTC on 1 July is 12:00 in Berlin, on summer time (UTC+2)
            assertEquals(20240701120000L, TimeUtil.toDateTimeLong(Instant.parse("2024-07-01T10:00:00Z")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
