package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;

/**
 * Test helper: stores the shipped device list and regional config (src/main/assets/config) into
 * OGSC_CONFIG.db the way a finished config download does (parse, then insertConfig), without the server.
 */
public final class ShippedConfig {

    private ShippedConfig() {
    }

    public static void load(Context context) throws Exception {
        ConfigParser parser = new ConfigParser();
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(parser.parseDeviceListConfig(copyAsset(context, "config/deviceList.xml")));
        models.add(parser.parseRegionalInfoConfig(copyAsset(context, "config/regionalInfo_JP.xml")));
        new ConfigDatabaseManager(context).insertConfig(models);
    }

    private static String copyAsset(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name.replace('/', '_'));
        try (InputStream in = context.getAssets().open(name); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file.getPath();
    }
}
