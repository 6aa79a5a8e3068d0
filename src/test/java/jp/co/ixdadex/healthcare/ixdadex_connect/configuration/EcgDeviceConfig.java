package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;

/**
 * Test data: the shipped device list with the ECG monitor (0x0501) given an ECG kind ("ACK-ECG" for
 * the vendor SDK's device, "OHQ-ECG1" for the portable BLE ECG; variety "ECG-1"), which the shipped
 * config names for no device, written as a downloaded device list is. Call after ShippedConfig.install.
 */
public final class EcgDeviceConfig {

    private EcgDeviceConfig() {
    }

    public static void install(Context context, String ecgKind) throws Exception {
        String xml = new String(Files.readAllBytes(new File(ShippedConfig.copy(context, "deviceList.xml")).toPath()), "UTF-8");
        xml = xml.replace("<deviceType>EC-1</deviceType>", "<deviceType>" + ecgKind + "</deviceType><registrationType>ECG-1</registrationType>");
        File list = new File(context.getCacheDir(), "deviceList.xml");
        Files.write(list.toPath(), xml.getBytes("UTF-8"));
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(new ConfigParser().parseDeviceListConfig(list.getPath()));
        new ConfigDatabaseManager(context).insertConfig(models);
        ConfigManager.getInstance().clearConfigMemory();
    }
}
