package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;

/**
 * Test data: the shipped device list with the blood-pressure monitor (0x0101, the first device) set
 * to transfer in the background (bgBle) every given number of minutes (bgBleTime, in the Android
 * DEFAULT entry under targetOS; its other values 0, as an absent entry reads), written as a
 * downloaded device list is. Call after ShippedConfig.install.
 */
public final class BackgroundTransferConfig {

    private BackgroundTransferConfig() {
    }

    public static void install(Context context, int minutes) throws Exception {
        File list = new File(ShippedConfig.copy(context, "deviceList.xml"));
        StringBuilder entry = new StringBuilder("<bgBle>Yes</bgBle><targetOS type=\"Android\"><osVer ver=\"DEFAULT\">");
        for (String tag : new String[] {"bleConnectionTimeOut", "bleFirstConnectionWaitTimeOut", "bleSystemCommunicationTimeOut",
                "bleSystemCommunicationRetryCount", "bleCommunicationPreparationTimeOut", "ogscWlCommandSendTimeOut",
                "ogscWlCommandSendRetryCount", "ogscConnectionCancelDelayTime", "ogscTimeUpdateRule"}) {
            entry.append('<').append(tag).append(">0</").append(tag).append('>');
        }
        entry.append("<bleDuplicateConnection>No</bleDuplicateConnection><bgBleTime>").append(minutes).append("</bgBleTime></osVer></targetOS>");
        String xml = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8).replaceFirst("<bgBle>No</bgBle>", entry.toString());
        Files.write(list.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(new ConfigParser().parseDeviceListConfig(list.getPath()));
        new ConfigDatabaseManager(context).insertConfig(models);
        ConfigManager.getInstance().clearConfigMemory();
    }
}
