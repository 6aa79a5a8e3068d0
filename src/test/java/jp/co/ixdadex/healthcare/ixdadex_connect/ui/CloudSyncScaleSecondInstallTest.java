package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CloudRegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.zeroturnaround.zip.ZipUtil;

import standin.ble.BodyCompositionScaleStandIn;

/**
 * Install A pairs a body-composition scale by taps, holding a dated weighing and one taken while its
 * clock was not set, and signs in: the first sync ends (it sent the undated weighing dated "0000" and synced again
 * without end, saving a copy each round), the cloud holds the dated weighing alone, the phone its two weighings. Install
 * B of the account gets the dated weighing back (the "0000" date threw and dropped the scale's whole list). The phone's
 * weighings keep their values after the sync (the sent one was saved back as 8.3 kg).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncScaleSecondInstallTest extends CloudSyncWalk {

    @Test
    @Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
    public void anUndatedWeighingStaysOnThePhoneAndTheFirstSyncEnds() throws Exception {
        dropWorkManager(); // the walk's set-up starts its own
        DevicePairingWalk walk = new DevicePairingWalk() { };
        walk.setUp();
        walk.firstRunBeforeTheConsent();
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:05", "WS-1_005FBF123505", "WS-1", "SN0105");
        Calendar weighed = Calendar.getInstance();
        weighed.add(Calendar.HOUR_OF_DAY, -1);
        scale.add(weighed, 83.4, 21.5).add(null, 82.7, 21.3);
        walk.bodyDataThenGuidance(walk.confirmByTaps(scale, 513)).findViewById(R.id.BTN_NEXT).performClick();
        scale.pairingMode = true;
        scale.advertise();
        walk.pairingThenSync();
        assertEquals(2, weighings().size());
        cloud.signUp(new JSONObject().put("loginName", "saburo03").put("emailAddress", "saburo@example.com")
                .put("password", "Passw0rd3")); // an account made elsewhere
        assertEquals(View.VISIBLE, firstSyncAfterSignIn(app, "saburo03", "Passw0rd3").getVisibility());
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !cloud.storedMeasures("saburo03").toString().contains("\"834\"")
                && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle(); // the regular sync that follows sends the weighing
        }
        FreshProcess.awaitAppThreads();
        String sent = cloud.storedMeasures("saburo03").toString();
        assertTrue(sent, sent.contains("\"834\"") && !sent.contains("\"827\""));
        assertEquals(List.of("827", "834"), weighings().stream().sorted().collect(java.util.stream.Collectors.toList())); // values kept (saved back as 83)

        CloudRegionalConfig.secondInstall(app);
        assertEquals(View.VISIBLE, firstSyncAfterSignIn(app, "saburo03", "Passw0rd3").getVisibility());
        FreshProcess.awaitAppThreads();
        assertEquals(List.of("834"), weighings());
    }

    /** The weights (index 257) the phone holds, as the measured-data list reads them (those without a time too). */
    private List<String> weighings() {
        Condition condition = new Condition(4);
        condition.setSearchType(0);
        List<String> weights = new ArrayList<>();
        for (VitalData data : VitalDataManager.getInstance(app).getVitalDataList(condition)) {
            if (data.getIndexId() == 257) {
                weights.add(String.valueOf(data.getMeasurement()));
            }
        }
        return weights;
    }
}
