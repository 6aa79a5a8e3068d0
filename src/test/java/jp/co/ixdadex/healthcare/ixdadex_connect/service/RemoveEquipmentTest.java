package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * A paired blood-pressure monitor removed the way the device-settings screen removes it
 * (MainController.removeEquipment -> DataTransferWorker REMOVE_EQUIPMENT) is reported back to the
 * screen and no longer stands registered in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveEquipmentTest extends BloodPressureTransferTestBase {

    @Test
    public void aRemovedMonitorIsNoLongerRegistered() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:61", "BP-1_005FBF123461", "BP-1", "SN0008");
        MainController controller = controller();
        String serial = register(controller, monitor);
        assertEquals(1, registered());

        assertEquals(0, controller.removeEquipment(257, serial, 1));
        Object[] removed = next("completeEquipmentRemove");
        assertEquals(0, ((ResultInfo) removed[1]).getResultCode());

        assertEquals(0, registered());
    }

    /** Device settings whose registered flag (item 0) is "1", as the settings list reads them. */
    private int registered() {
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceType(-1);
        condition.setSerialId(null);
        condition.setUserId(-1);
        SparseArray<String> items = new SparseArray<>();
        items.put(0, "1");
        condition.setConditionList(items);
        return VitalDataManager.getInstance(app).getEquipmentSettingList(condition).size();
    }
}
