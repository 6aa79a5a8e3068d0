/*
 * Checks that the text form of makeBQRecord carries the monitor's block count, description and
 * elapsed time as name=value pairs, using values set directly on OgscTrackingData's monitor.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OgscTrackingDataTest {

    @Test
    public void monitorRecordCarriesParityBlocksAndElapsedTime() {
        OgscTrackingData data = new OgscTrackingData();
        data.monitor.blockCount = 3;
        data.monitor.description = "0101";
        data.monitor.elapsedTime = 1500;

        // Each assertion passes the whole record text as its message, so a failure shows what the
        // record did contain.
        String record = data.makeBQRecord().toString();

        assertTrue(record, record.contains("blockCount=3"));
        assertTrue(record, record.contains("description=0101"));
        assertTrue(record, record.contains("elapsedTime=1500"));
    }
}
