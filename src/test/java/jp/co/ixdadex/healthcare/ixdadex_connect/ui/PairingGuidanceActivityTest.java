package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 6: a blood-pressure monitor registered through the pairing screens: the pairing guidance
 * (which starts the registration, the model pairing on its own), its button to the pairing
 * screen, the device's user taken there, and the sync screen once the device is registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PairingGuidanceActivityTest extends BloodPressureTransferTestBase {

    /** Runs the clock (the registration's scan timer runs in real time) until a screen is started. */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void assertScreen(Class<?> expected, Intent started) {
        assertNotNull("no screen started, expected " + expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aMonitorPairsFromTheGuidanceThroughThePairingScreenToTheSyncScreen() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        ShippedConfig.installDeviceGuides(app, 1);
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:61", "BP-1_005FBF123461", "BP-1", "SN0008");
        monitor.category(1, 0x0101);
        monitor.pairingMode = true;
        monitor.advertise();
        controller().initializeOgscManagerLibrary(null);
        next("completeInitialize");
        settle();

        // the model as the registration confirm screen leaves it for the screens after it
        ViewController.setDeviceId(257);
        InputStruct input = new InputStruct();
        input.equipmentId = 257;
        PairingGuidanceActivity guidance = Robolectric.buildActivity(PairingGuidanceActivity.class,
                new Intent(app, PairingGuidanceActivity.class).putExtra("flow_id", 1).putExtra("input_user_information", input)).setup().get();
        guidance.findViewById(R.id.BTN_NEXT).performClick();
        Intent pairing = shadowOf(app).getNextStartedActivity();
        assertScreen(DevicePairingActivity.class, pairing);
        Robolectric.buildActivity(DevicePairingActivity.class, pairing).setup();

        Intent sync = nextStarted();
        assertScreen(DeviceSyncActivity.class, sync);
        assertEquals(257, sync.getIntExtra("equipmentId", -1));
        Robolectric.buildActivity(DeviceSyncActivity.class, sync).setup();
        EquipmentSettingData registered = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        assertEquals(sync.getStringExtra("serialId"), registered.getDeviceSerialId());
    }
}
