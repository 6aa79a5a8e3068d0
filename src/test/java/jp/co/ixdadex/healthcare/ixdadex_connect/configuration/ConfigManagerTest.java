package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import standin.ServerStandIns;

/**
 * The shipped config (src/main/assets/config) parsed into OGSC_CONFIG.db and read back through
 * ConfigManager; broken config files take the parser's error path, and a broken download the update's.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so no test sees the config manager, main controller or WorkManager
     * left behind by the previous one.
     */
    @Before
    public void newProcess() throws Exception {
        ShippedConfig.newProcess(context);
    }

    @After
    public void dropCachedConfig() {
        // Clears the config held in memory, so the next test's ConfigManager reads from its own
        // database and not from this one.
        ConfigManager.getInstance().clearConfigMemory();
    }

    @Test
    public void shippedConfigReadsBackThroughConfigManager() throws Exception {
        ShippedConfig.install(context, 2, false);
        ConfigManager config = ConfigManager.getInstance();

        assertFalse(config.isEquipmentInfoMissing());
        assertEquals(2, config.getResidentAreaConfig().getAreaList().size());
        assertEquals("US", config.getResidentAreaInfo(2).getAreaCode());
        assertEquals("JP", config.getResidentAreaInfo(1).getAreaCode());
        // Counts the device entries in the shipped file itself, so the expected size follows the
        // asset when devices are added or removed.
        int devices = countOf(ShippedConfig.copy(context, "deviceList.xml"), "<device id=");
        assertEquals(devices, config.getEquipmentConfig().getEquipmentList().size());
        // The regional config is the one of the stored area.
        assertNotNull(config.getRegionalConfig());
        assertNotNull(config.getRegionCommonConfig());
    }

    @Test
    public void freshInstallBuildsEmptyDatabaseThenLoadsAreasFromShippedFile() throws Exception {
        ConfigManager config = ConfigManager.getInstance();
        Listener listener = new Listener();
        // The update request set holds only id 24, which the test uses as the area reset.
        HashSet<Integer> areaReset = new HashSet<>(Collections.singleton(24));
        // No database yet: the area reset is refused.
        assertEquals(7, config.updateConfig(areaReset, 0, listener));

        // initialize returns 0 at once but finishes on another thread, so its result is read only
        // after the latch opens.
        assertEquals(0, config.initialize(listener, false));
        assertTrue(listener.initialized.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS));
        assertEquals(0, listener.initResult.get());
        assertTrue(config.isDatabaseExist());

        // Once the database exists, the same request that returned 7 before succeeds and loads
        // both areas from the shipped resident-area file.
        assertEquals(0, config.updateConfig(areaReset, 0, listener));
        assertEquals("JP", config.getResidentAreaInfo(1).getAreaCode());
        assertEquals("US", config.getResidentAreaInfo(2).getAreaCode());
    }

    @Test
    public void brokenConfigFilesRaiseTheParseError() throws Exception {
        ConfigParser parser = new ConfigParser();
        String whole = ShippedConfig.copy(context, "deviceList.xml");
        String text = new String(Files.readAllBytes(new File(whole).toPath()), StandardCharsets.UTF_8);

        File truncated = new File(context.getCacheDir(), "deviceList_cut.xml");
        // Keeps the first half of the text, so elements stay open at the end of the file. For
        // example, a 10,000-character file is cut to 5,000.
        Files.write(truncated.toPath(), text.substring(0, text.length() / 2).getBytes(StandardCharsets.UTF_8));
        assertParseError(() -> parser.parseDeviceListConfig(truncated.getPath()));

        File malformed = new File(context.getCacheDir(), "residentArea_bad.xml");
        // The residentArea element is never closed before its parent's end tag.
        Files.write(malformed.toPath(), "<residentAreaList><residentArea ID=\"1\"></residentAreaList>".getBytes(StandardCharsets.UTF_8));
        assertParseError(() -> parser.parseResidentAreaConfig(malformed.getPath()));

        // A missing file is reported the same way.
        assertParseError(() -> parser.parseRegionalInfoConfig(new File(context.getCacheDir(), "none.xml").getPath()));
        // No area code: nothing is read.
        assertNull(parser.parseRegionCommonConfig(ShippedConfig.copy(context, "regionCommonInfo.xml"), ""));
    }

    /**
     * A downloaded regional config that is cut short fails its checksum; one with a matching
     * checksum that does not parse fails the parse: either way the update reports that file's
     * error and stores no regional config.
     */
    @Test
    public void brokenDownloadedConfigIsReportedAndNotStored() throws Exception {
        assertEquals(302, updateWithServedRegionalInfo(false));
        // Drops the first run's singletons and stored config progress, so the second update starts
        // as a new process does.
        ShippedConfig.newProcess(context);
        assertEquals(303, updateWithServedRegionalInfo(true));
    }

    /** First run, area JP chosen: downloads the config from a server whose regionalInfo_JP.xml is cut in half. */
    private int updateWithServedRegionalInfo(boolean checksumMatches) throws Exception {
        for (String name : new String[] {"conf/updateInfo_JP.json", "residentArea.xml", "deviceList.xml", "categoryNameList.xml", "indexNameList.xml", "regionCommonInfo.xml", "cooperateAppList.xml", "Device/Memory_Map.zip", "Common/WebRoot/WebRoot.zip"}) {
            ShippedConfig.copy(context, name);
        }
        for (String guide : context.getAssets().list("config/Mcimg")) {
            ShippedConfig.copy(context, "Mcimg/" + guide);
        }
        File served = context.getCacheDir();
        // The copy in the cache directory is what the server returns, so truncating it here
        // changes the download.
        File regional = new File(ShippedConfig.copy(context, "regionalInfo_JP.xml"));
        byte[] whole = Files.readAllBytes(regional.toPath());
        // Writes only the first half of the bytes back, for example 2,000 of 4,000.
        Files.write(regional.toPath(), Arrays.copyOf(whole, whole.length / 2));
        if (checksumMatches) {
            File updateInfo = new File(served, "conf/updateInfo_JP.json");
            String info = new String(Files.readAllBytes(updateInfo.toPath()), StandardCharsets.UTF_8);
            // Replaces the hex checksum that follows the regional file's URL with the hash of the
            // truncated file, so the download passes the checksum check and then fails the parse.
            info = info.replaceFirst("(regionalInfo_JP.xml</fileUrl>\\s*<calculate>)[0-9a-f]+", "$1" + Utility.hashFile(regional));
            Files.write(updateInfo.toPath(), info.getBytes(StandardCharsets.UTF_8));
        }
        ServerStandIns servers = ServerStandIns.start(served,
                context.getString(R.string.api_0e65), context.getString(R.string.api_key_005a), "app", "key");
        try {
            ConfigManager config = ConfigManager.getInstance();
            Listener listener = new Listener();
            assertEquals(0, config.initialize(listener, false));
            assertTrue(listener.initialized.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS));
            // The area reset comes first; after it, resident area 1 selects JP for the download
            // that follows.
            assertEquals(0, config.updateConfig(new HashSet<>(Collections.singleton(24)), 0, listener));
            SettingManager.getInstance().updateResidentArea2(context, 1);

            Listener download = new Listener();
            // Request id 0 starts the download; only onSuccess opens the updated latch, so a
            // failed update times out the assertion.
            assertEquals(0, config.updateConfig(new HashSet<>(Collections.singleton(0)), 0, download));
            assertTrue(download.updated.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS));
            // A null support address shows that the broken regional file left no regional config
            // stored.
            assertNull(config.getRegionalConfig().getSupportMailAddress());
            // Key 9 of the result log holds the regional file's outcome, which the caller compares
            // with 302 or 303.
            return download.results.get(9).getResultCode();
        } finally {
            servers.stop();
        }
    }

    private interface Parse {
        Object run() throws Exception;
    }

    /**
     * Only an XmlPullParserException counts as passing; a normal return fails the test, and any
     * other exception propagates.
     */
    private static void assertParseError(Parse parse) throws Exception {
        try {
            parse.run();
            fail("parsed a broken config file");
        } catch (XmlPullParserException expected) {
            // the code's own error path
        }
    }

    private static int countOf(String path, String needle) throws Exception {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // Pattern.quote makes the needle literal, and the limit of -1 keeps trailing empty parts,
        // so a match at the very end is still counted. For example, "a<d>b<d>" split on "<d>"
        // gives three parts, which makes two matches.
        return text.split(java.util.regex.Pattern.quote(needle), -1).length - 1;
    }

    private static final class Listener implements UpdateResultListener {
        final CountDownLatch initialized = new CountDownLatch(1);
        /**
         * Starts at -1, a value no completed initialisation has reported here, until
         * completeInitialize stores the real code.
         */
        final AtomicInteger initResult = new AtomicInteger(-1);
        final CountDownLatch updated = new CountDownLatch(1);
        /**
         * Written on the callback thread and read by the test thread once the updated latch has
         * opened.
         */
        volatile SparseArray<ResultInfo> results;

        @Override
        public void onSuccess(SparseArray arrayLog) {
            results = arrayLog;
            updated.countDown();
        }

        @Override
        public void onFailure(SparseArray arrayLog, int failType, String message) {
        }

        @Override
        public void completeInitialize(ResultInfo resultInfo) {
            initResult.set(resultInfo.getResultCode());
            initialized.countDown();
        }
    }
}
