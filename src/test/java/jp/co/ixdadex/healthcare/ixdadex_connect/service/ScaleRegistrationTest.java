package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;

/**
 * Job 6 for the shipped body-composition scale (standard WLP): its registration is not refused at the
 * config step for want of a model definition in the config database (from OS 5.1 on the definition
 * comes from the Memory_Map folder): the transfer goes on to scan for the scale.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleRegistrationTest extends BloodPressureTransferTestBase {

    @Test
    public void registeringTheShippedScaleScansForIt() throws Exception {
        MainController controller = controller();
        controller.initializeOgscManagerLibrary(null);
        next("completeInitialize");
        settle();

        assertEquals(0, controller.startEquipmentRegistration(513, new Bundle()));
        boolean scanning = false;
        for (int i = 0; i < 100 && !scanning; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            scanning = !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty();
        }
        assertTrue("the registration scans for the scale", scanning);
    }
}
