package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/**
 * Test data: the config shipped in src/main/assets/config, parsed by the app's ConfigParser and
 * written by ConfigDatabaseManager into OGSC_CONFIG.db, as a finished download for one area leaves
 * it; the resident area (and, if asked, the end of the first run) is recorded as the set-up does.
 */
public final class ShippedConfig {

    private ShippedConfig() {
    }

    /** Copies config/<name> out of the assets, for the parsers that read files. */
    public static String copy(Context context, String name) throws Exception {
        File out = new File(context.getCacheDir(), name);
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
        models.add(parser.parseRegionCommonConfig(copy(context, "regionCommonInfo.xml"), area));
        models.add(parser.parseRegionalInfoConfig(copy(context, "regionalInfo_" + area + ".xml")));
        ConfigDatabaseManager db = new ConfigDatabaseManager(context);
        db.createConfigTable2();
        db.insertConfig(models);
        SettingManager.getInstance().updateResidentArea2(context, areaId);
        SettingManager.getInstance().updateFirstBootCompleted(context, firstRunDone);
        ConfigManager.getInstance().clearConfigMemory();
    }
}
