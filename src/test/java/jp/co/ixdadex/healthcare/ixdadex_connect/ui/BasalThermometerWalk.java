package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import standin.ble.BasalThermometerStandIn;

/**
 * Test walk for the basal thermometer (equipment 109, category 5): registered from the first run's
 * device question by taps (its row in the model list, its confirmation, its pairing guidance's next, the thermometer
 * in pairing mode).
 */
public abstract class BasalThermometerWalk extends DevicePairingWalk {

    protected BasalThermometerStandIn thermometer;

    /** The thermometer, holding one reading, registered by taps; the dashboard its sync screen's OK opens. */
    protected org.robolectric.android.controller.ActivityController<DashboardActivity> registerByTaps() throws Exception {
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        ShippedConfig.installCooperateApps(app, new String(Files.readAllBytes(Paths.get(ShippedConfig.copy(app, "cooperateAppList.xml"))),
                StandardCharsets.UTF_8));
        thermometer = new BasalThermometerStandIn("00:5F:BF:12:36:09", "BLEsmart_0005006D005FBF123609", "MC-1", "SN0109");
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.DAY_OF_MONTH, -1);
        thermometer.add(taken, 36.42);
        DeviceSyncActivity sync = pairByTaps(thermometer, 109);
        thermometer.pairingMode = false; // paired, it leaves pairing mode
        assertEquals(Arrays.asList("3642"), stored(4866));
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        org.robolectric.android.controller.ActivityController<DashboardActivity> dashboard = start(nextScreen(50), DashboardActivity.class);
        FreshProcess.settle();
        return dashboard;
    }


    /**
     * The next screen started, passing over the body-data screen (flow 25) that the pairing guidance opens 2 s after
     * its own easy-pairing scan sees the thermometer in pairing mode, while the guidance's next already paired it.
     */
    protected Intent nextScreen(int steps) throws Exception {
        Intent next = FreshProcess.nextStarted(app, steps);
        while (next != null && next.getComponent() != null && InputMainActivity.class.getName().equals(next.getComponent().getClassName())
                && next.getIntExtra("flow_id", 0) == 25) {
            next = FreshProcess.nextStarted(app, steps);
        }
        return next;
    }
}
