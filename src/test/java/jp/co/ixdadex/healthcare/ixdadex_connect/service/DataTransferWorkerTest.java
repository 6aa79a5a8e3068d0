package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * A blood-pressure monitor paired through the app's registration call (MainController ->
 * DataTransferWorker REGISTER_EQUIPMENT -> DataTransferManager's state machine) hands the readings it
 * took since to the transfer the dashboard starts (TRANSFER_DATA), and they stand in the vital database.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTransferWorkerTest extends BloodPressureTransferTestBase {

    @Test
    public void aRegisteredMonitorsReadingsLandInTheVitalDatabase() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:60", "BP-1_005FBF123460", "BP-1", "SN0007");
        MainController controller = controller();
        String serial = register(controller, monitor);
        // A first blood-pressure monitor switches its targets on: the default Target_BP_OnOff entry (1) is stored.
        assertEquals(1L, VitalDataManager.getInstance(app).getUserProfile("Target_BP_OnOff").getUpdateDate().longValue());
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1)
                .add(new GregorianCalendar(2026, 11, 14, 19, 5, 0), 121, 79, 71, 1);

        assertEquals(0, controller.startEquipmentDataTransfer(257, serial, 1, 30, null));
        Object[] transferred = next("completeEquipmentDataTransfer");
        assertEquals(0, ((ResultInfo) transferred[1]).getResultCode());

        assertEquals(Arrays.asList("128/82/66", "121/79/71"), stored());
    }
}
