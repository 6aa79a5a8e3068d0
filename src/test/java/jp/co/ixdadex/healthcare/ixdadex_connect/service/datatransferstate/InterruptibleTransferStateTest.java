/*
 * Registers a blood-pressure monitor and gives it one reading. It then starts a transfer against
 * that monitor, which now disconnects as soon as the app subscribes to a characteristic. The
 * transfer must still report through "completeEquipmentDataTransfer", with result code 104, and
 * leave the store empty.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * A transfer whose link the monitor drops takes the code's own error path (onConnectStateUnconnected):
 * the dashboard hears the communication error and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class InterruptibleTransferStateTest extends BloodPressureTransferTestBase {

    @Test
    public void aLinkLostAtTheStartOfATransferEndsItWithTheCommunicationErrorAndStoresNothing() throws Exception {
        // Starts false so the subscriptions made during registration go through. It is set only
        // after registration, so only the transfer's subscription drops the link.
        AtomicBoolean dropping = new AtomicBoolean();
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:61", "BP-1_005FBF123461", "BP-1", "SN0008") {
            @Override
            protected void onSubscribe(BluetoothGattCharacteristic characteristic, boolean enabled) {
                if (dropping.get()) {
                    disconnect(); // as the app subscribes, before any record is sent
                } else {
                    super.onSubscribe(characteristic, enabled);
                }
            }
        };
        MainController controller = controller();
        String serial = register(controller, monitor);
        // The monitor does hold a reading, so an empty store afterwards shows the drop prevented
        // storing, not that there was nothing to fetch.
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1);

        dropping.set(true);
        // 0 only means the transfer was accepted; its outcome arrives later through next.
        assertEquals(0, controller.startEquipmentDataTransfer(257, serial, 1, 30, null));

        Object[] transferred = next("completeEquipmentDataTransfer");
        assertEquals(104, ((ResultInfo) transferred[1]).getResultCode());
        assertEquals(Arrays.asList(), stored());
    }
}
