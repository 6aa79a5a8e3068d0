package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSettingWalkTest extends DevicePairingWalk {

    /**
     * Job 7 (from the settings screen as the device tab's row opens it: the tab lists no row here):
     * its delete entry, confirmed, removes the paired monitor.
     */
    @Test
    public void theSettingsScreensDeleteEntryRemovesThePairedDevice() throws Exception {
        pairToTheDashboard();
        EquipmentSettingData paired = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        RegisteredEquipmentInfo info = new RegisteredEquipmentInfo();
        info.setType(paired.getDeviceType());
        info.setName(paired.getDeviceSerialId());
        info.setCount(paired.getUserId());
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent(app, DeviceSettingActivity.class).putExtra("setting_equipment_info", info).putExtra("flow_id", 1)).setup().get();
        FreshProcess.settle();
        settings.findViewById(R.id.label_2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next("completeEquipmentRemove");
        assertEquals(0, Utility.getRegisteredEquipmentList(app).size());
    }

}
