package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSettingWalkTest extends DevicePairingWalk {

    /**
     * The dashboard's device tab lists the paired monitor; its row opens the device settings,
     * where the monitor's Bluetooth transmission is changed: back sends the settings to the monitor
     * and, once it took them, keeps the choice and returns to the device tab, whose row opens the
     * settings again; their delete entry, confirmed, removes the monitor.
     */
    @Test
    public void theDeviceTabsRowOpensTheSettingsWhoseChangeIsSentAndWhoseDeleteEntryRemovesTheDevice() throws Exception {
        DashboardActivity dashboard = open(pairToTheDashboard(), DashboardActivity.class);
        // the first run's update info leaves nothing to download, so the dashboard asks for no config update
        Intent next;
        while ((next = FreshProcess.nextStarted(app, 50)) != null) {
            assertNull("the system's permission screen only", next.getComponent());
        }
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tab's tutorials, shown once
        DeviceSettingActivity settings = openSettings(dashboard);
        // a monitor weighs nothing and records no ECG: no weight filter, no ECG row; the transmit rows name their settings
        assertFalse(settings.findViewById(R.id.weight_filtering).isShown());
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.entry)).getChildCount());
        assertEquals(app.getString(R.string.IDS_MR_BLE_DIALOG_TITLE_TRANSMIT_TYPE), ((TextView) ((ViewGroup) settings.findViewById(R.id.ble_setting1)).getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.IDS_MR_BLE_DIALOG_TITLE_TRANSMIT_TIMING), ((TextView) ((ViewGroup) settings.findViewById(R.id.ble_setting2)).getChildAt(0)).getText().toString());

        settings.findViewById(R.id.ble_setting1).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // the dialog is titled for what it lists: when the monitor sends
        assertEquals("When to send", ((TextView) choice.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals(app.getString(R.string.IDS_MR_BLE_SITUATION_MEASUREMENT_PARAMETER), choice.getListView().getAdapter().getItem(0).toString());
        shadowOf(choice).clickOnItem(2);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FreshProcess.settle();
        assertEquals(choice.getListView().getAdapter().getItem(2), ((TextView) settings.findViewById(R.id.bleSituationTextId)).getText().toString());
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setBackgroundRestricted(true); // in the system's settings
        settings.getOnBackPressedDispatcher().onBackPressed();
        DeviceUpdateSettingActivity update = open(FreshProcess.nextStarted(app, 50), DeviceUpdateSettingActivity.class);
        FreshProcess.settle();
        // it asks for the monitor, with its picture, hint and message under its header, on screen
        assertEquals(app.getString(R.string.EquipmentReg_Msg_RegisterWaiting), ((TextView) update.findViewById(R.id.MessageText)).getText().toString());
        readsDown(update, R.id.equipment_title_device_pairing, R.id.AnimationImage, R.id.HintImage, R.id.MessageText);
        monitor.advertise(); // the monitor connects to take the settings
        for (int i = 0; i < 600 && update.findViewById(R.id.decide_button) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        EquipmentSettingData paired = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        BleSetting stored = new BleSetting(app);
        String uuid = stored.findDeviceUuid(paired.getDeviceType(), paired.getDeviceSerialId(), app);
        // kept: the third option, numbered from 1
        assertEquals(3, stored.getSavePatternNo2(uuid, paired.getDeviceType(), paired.getDeviceSerialId(), 2));

        update.findViewById(R.id.decide_button).performClick();
        dashboard = open(FreshProcess.nextStarted(app, 50), DashboardActivity.class); // on its device tab
        FreshProcess.settle();
        settings = openSettings(dashboard);
        settings.findViewById(R.id.label_2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next("completeEquipmentRemove");
        assertEquals(0, Utility.getRegisteredEquipmentList(app).size());
        FreshProcess.settle();
        assertTrue("the removed monitor's settings stay open", settings.isFinishing());

        // The settings taken turned the background check on; the app's background activity restricted, on its
        // next open from the icon the home tab's notice says why to allow it, beside a "do not show again" box
        CloudAccountScreensTest.reopenedFromTheIcon(app);
        android.app.Dialog notice = FreshProcess.shownDialog(R.id.checkBox);
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(notice.getWindow().getDecorView(), new java.io.File("target/background-restriction.png"));
        assertEquals(app.getString(R.string.background_restriction_dialog_message) + "\n" + app.getString(R.string.dialog_do_not_show_again),
                ((TextView) ((ViewGroup) notice.findViewById(R.id.checkBox).getParent()).getChildAt(0)).getText() + "\n" + ((TextView) notice.findViewById(R.id.checkBox)).getText());
    }

    /** Taps the monitor's row on the dashboard's device tab; returns the settings screen it opens. */
    private DeviceSettingActivity openSettings(DashboardActivity dashboard) throws Exception {
        row(dashboard.findViewById(R.id.device_layout), "Blood pressure monitor").performClick();
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 50), DeviceSettingActivity.class);
        FreshProcess.settle();
        return settings;
    }

    /** The shown row of the list whose title is the given name, waited for: the lists are filled on the app's threads. */
    public static View row(ViewGroup list, String name) throws InterruptedException {
        View[] found = new View[1];
        FreshProcess.settleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
                if (title != null && title.isShown() && name.contentEquals(title.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("no row " + name);
        }
        return found[0];
    }
}
