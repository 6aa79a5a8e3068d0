package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.midafen.DeviceDefinitionParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UpdateResultListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIns;

/**
 * The WS-1 scale's device-definition folder arrives with the app's config download and loads the
 * way OGSCWlpDevice loads the folder the transfer names.
 */
@RunWith(RobolectricTestRunner.class)
public class OgscMemoryMapAnalyzerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @After
    public void stopServers() {
        if (servers != null) {
            servers.stop();
        }
        // ConfigManager is a singleton, so the config it holds in memory would otherwise carry
        // into the next test.
        ConfigManager.getInstance().clearConfigMemory();
    }

    @Test
    public void downloadedScaleMapYieldsItsVitalDataIndexes() throws Exception {
        ShippedConfig.newProcess(context);
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                context.getString(R.string.api_0e65), context.getString(R.string.api_key_005a), "app", "key");
        ConfigManager config = ConfigManager.getInstance();
        Listener listener = new Listener();
        // initialize must return 0 and then signal the listener; a failed initialization shows
        // only as a timeout after FreshProcess.WAIT_MS.
        assertEquals(0, config.initialize(listener, false));
        assertTrue(listener.done.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS));
        // This call reuses the listener whose latch is already at zero, so nothing waits for it to
        // finish; only its return code 0 is checked.
        assertEquals(0, config.updateConfig(new HashSet<>(Collections.singleton(24)), 0, listener));
        SettingManager.getInstance().updateResidentArea2(context, 1);
        // A fresh listener is needed because a latch that has reached zero cannot be waited on
        // again.
        Listener download = new Listener();
        assertEquals(0, config.updateConfig(new HashSet<>(Collections.singleton(0)), 0, download));
        assertTrue(download.done.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS));

        // The folder the transfer hands the scale (State.setBleDeviceParameter), loaded as
        // OGSCWlpDevice's set-up loads it.
        String folder = context.getFilesDir().getAbsolutePath() + "/config/Device/Memory_Map/"
                + Utility.getEquipmentInfo(0x0201).getModelName();
        // The analyzer and the parser read the same folder: one gives the indexes per user, the
        // other the memory map as a Bundle.
        OgscMemoryMapAnalyzer analyzer = new OgscMemoryMapAnalyzer();
        analyzer.setConvertFormatWithRawData(folder);
        Bundle definition = new DeviceDefinitionParser().parseFolder(folder);

        assertTrue(analyzer.hasAllBundles());
        // User 1's indexes must be exactly [1], and the memory map's data_1_address must be the
        // string "0100".
        assertEquals(Collections.singletonList(1), analyzer.getIndexesByUserId(1));
        assertEquals("0100", definition.getBundle("memory_map").getString("data_1_address"));
    }

    @Test
    public void anEmptyDefinitionFileLoadsAsAnIncompleteMap() throws Exception {
        // mkdirs must return true, so the folder must not exist yet; the definition file is then
        // created with no content.
        File folder = new File(context.getFilesDir(), "config/Device/Memory_Map/empty");
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "SettingReadIndex.json").createNewFile());
        OgscMemoryMapAnalyzer analyzer = new OgscMemoryMapAnalyzer();
        analyzer.setConvertFormatWithRawData(folder.getAbsolutePath());

        // With only an empty file, the analyzer must load without throwing and report that not all
        // bundles are present.
        assertFalse(analyzer.hasAllBundles());
    }

    /**
     * Counts down once on onSuccess or completeInitialize. onFailure leaves the latch up, so a
     * failing update appears only as the awaiting test's timeout.
     */
    private static final class Listener implements UpdateResultListener {
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(SparseArray arrayLog) {
            done.countDown();
        }

        @Override
        public void onFailure(SparseArray arrayLog, int failType, String message) {
        }

        @Override
        public void completeInitialize(ResultInfo resultInfo) {
            done.countDown();
        }
    }
}
