/*
 * Checks that equality ignores the order of the index-code array, both for set membership and for
 * hashing. It also checks that comparing two infos leaves both arrays in their original order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Display infos that are equal find each other in hashed collections. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDisplayInfoTest {

    @Test
    public void sameIndexCodesInAnotherOrderAreOneKey() {
        HashSet<DeviceDisplayInfo> set = new HashSet<>();
        set.add(new DeviceDisplayInfo(1, "dev", 2, new int[] {3, 1}));
        set.add(new DeviceDisplayInfo(1, "dev", 2, new int[] {1, 3}));

        assertEquals(1, set.size());
    }

    @Test
    public void comparingLeavesTheIndexCodesInTheirOrder() {
        DeviceDisplayInfo info = new DeviceDisplayInfo(1, "dev", 2, new int[] {3, 1});
        DeviceDisplayInfo other = new DeviceDisplayInfo(1, "dev", 2, new int[] {4, 2});

        // The result is ignored; the call only has to run, so the first-index checks below can
        // catch any reordering it causes.
        info.equals(other);

        assertEquals(3, info.getFirstIndexCode());
        assertEquals(4, other.getFirstIndexCode());
    }
}
