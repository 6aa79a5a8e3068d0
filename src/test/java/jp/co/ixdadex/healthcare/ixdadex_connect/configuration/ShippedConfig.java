package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Test data: the config shipped in src/main/assets/config, parsed by the app's ConfigParser and
 * written by ConfigDatabaseManager into OGSC_CONFIG.db, as a finished download for one area leaves
 * it; the resident area (and, if asked, the end of the first run) is recorded as the set-up does.
 */
public final class ShippedConfig {

    private ShippedConfig() {
    }

    /**
     * As a new process has them: the singletons dropped (FreshProcess, the config and main
     * controllers) and WorkManager started on this test's context, as androidx.startup does.
     */
    public static void newProcess(Context context) throws Exception {
        FreshProcess.restart();
        ConfigManager.getInstance().clearConfigMemory();
        Field controller = MainController.class.getDeclaredField("sInstance");
        controller.setAccessible(true);
        controller.set(null, null);
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(context, new Configuration.Builder().build());
    }

    /**
     * A started app on a finished first run in area 1: the test clock at real time, WorkManager as the manifest's
     * startup provider starts it, automatic time on (AppNotificationController reads it), the main controller
     * initialised as the splash screen does, and this config installed.
     */
    public static void startedApp(Context context) throws Exception {
        FreshProcess.wallClock();
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        MainController.getInstance(context).initialize(false);
        install(context, 1, true);
    }

    /** Copies config/<name> out of the assets, for the parsers that read files. */
    public static String copy(Context context, String name) throws Exception {
        File out = new File(context.getCacheDir(), name);
        out.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("config/" + name)) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out.getPath();
    }

    /** areaId 1 = JP, 2 = US (residentArea.xml); firstRunDone: the first run's screens are behind. */
    public static void install(Context context, int areaId, boolean firstRunDone) throws Exception {
        // The app makes MainController at its start; made first inside insertConfig's transaction, it
        // reads OGSC_CONFIG.db on a second connection and finds the database locked.
        jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController.getInstance(context);
        String area = areaId == 1 ? "JP" : "US";
        ConfigParser parser = new ConfigParser();
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(parser.parseResidentAreaConfigLocal());
        models.add(parser.parseDeviceListConfig(copy(context, "deviceList.xml")));
        models.add(parser.parseCategoryNameListConfig(copy(context, "categoryNameList.xml")));
        models.add(parser.parseRegionCommonConfig(copy(context, "regionCommonInfo.xml"), area));
        models.add(parser.parseRegionalInfoConfig(copy(context, "regionalInfo_" + area + ".xml")));
        // The config manager's own database connection, as its updates write through it.
        Field manager = ConfigManager.class.getDeclaredField("databaseManager");
        manager.setAccessible(true);
        ConfigDatabaseManager db = (ConfigDatabaseManager) manager.get(ConfigManager.getInstance());
        db.createConfigTable2();
        db.insertConfig(models);
        SettingManager.getInstance().updateResidentArea2(context, areaId);
        SettingManager.getInstance().updateFirstBootCompleted(context, firstRunDone);
        ConfigManager.getInstance().clearConfigMemory();
    }

    /**
     * After install: the device guide archives of the shipped models (config/guide/<deviceType>-Guide.zip)
     * listed in the area's update info as DevGuide files, unpacked into the config folder and the
     * update info stored, as a finished download of those files leaves them.
     */
    public static void installDeviceGuides(Context context, int areaId) throws Exception {
        String devices = new String(Files.readAllBytes(new File(copy(context, "deviceList.xml")).toPath()), StandardCharsets.UTF_8);
        StringBuilder guides = new StringBuilder("<file name=\"DevGuide\">");
        Matcher device = Pattern.compile("<device id=\"0x(\\w+)\">.*?<deviceType>(.*?)</deviceType>", Pattern.DOTALL).matcher(devices);
        while (device.find()) {
            String zip = "guide/" + device.group(2) + "-Guide.zip";
            File archive = new File(copy(context, zip));
            ZipUtil.unpack(archive, new File(context.getFilesDir(), "config"));
            guides.append("<device type=\"").append(Integer.parseInt(device.group(1), 16))
                    .append("\"><os type=\"Android\"><app><fileUrl>http://127.0.0.1:18080/").append(zip)
                    .append("</fileUrl><calculate>").append(Utility.hashFile(archive)).append("</calculate><minVer>1.0</minVer><maxVer>99.0</maxVer><latestFileVer>001_000_00001</latestFileVer></app></os></device>");
        }
        File updateInfo = new File(copy(context, "conf/updateInfo_" + (areaId == 1 ? "JP" : "US") + ".json"));
        String xml = new String(Files.readAllBytes(updateInfo.toPath()), StandardCharsets.UTF_8)
                .replace("</updateInfo>", guides + "</file></updateInfo>");
        Files.write(updateInfo.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(new ConfigParser().parseUpdateInfoConfig(updateInfo.getPath()));
        Field manager = ConfigManager.class.getDeclaredField("databaseManager");
        manager.setAccessible(true);
        ((ConfigDatabaseManager) manager.get(ConfigManager.getInstance())).insertConfig(models);
        ConfigManager.getInstance().clearConfigMemory();
    }

    /**
     * A partner-app config (cooperate-app XML, which the download recognises by a file-name key the app keeps
     * hidden) parsed by the app's ConfigParser and stored as a finished download stores it.
     */
    public static void installCooperateApps(Context context, String xml) throws Exception {
        File file = new File(context.getCacheDir(), "cooperateApp.xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(new ConfigParser().parseCooperateAppConfig(file.getPath()));
        Field manager = ConfigManager.class.getDeclaredField("databaseManager");
        manager.setAccessible(true);
        ((ConfigDatabaseManager) manager.get(ConfigManager.getInstance())).insertConfig(models);
        ConfigManager.getInstance().clearConfigMemory();
    }
}
