package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/**
 * Test data: the shipped JP config as a finished download leaves it, its regional file naming a
 * cloud server (base URL, application id and key) as the served regional config does.
 */
public final class CloudRegionalConfig {

    private CloudRegionalConfig() {
    }

    public static void install(Context context, String cloudUrl, String appId, String appKey) throws Exception {
        install(context, cloudUrl, appId, appKey, true);
    }

    /** syncManualData: whether the region has hand-entered readings uploaded. */
    public static void install(Context context, String cloudUrl, String appId, String appKey, boolean syncManualData)
            throws Exception {
        File regional = new File(ShippedConfig.copy(context, "regionalInfo_JP.xml"));
        String xml = new String(Files.readAllBytes(regional.toPath()), StandardCharsets.UTF_8).replace(
                "</residentArea>", "</residentArea>\n  <cloudUrl>" + cloudUrl + "</cloudUrl>\n  <appID>" + appId
                        + "</appID>\n  <appKey>" + appKey + "</appKey>\n  <timeout>30</timeout>\n  <accountType>1</accountType>\n  <syncManualData>"
                        + (syncManualData ? "Yes" : "No") + "</syncManualData>");
        Files.write(regional.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        ConfigParser parser = new ConfigParser();
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(parser.parseResidentAreaConfigLocal());
        models.add(parser.parseDeviceListConfig(ShippedConfig.copy(context, "deviceList.xml")));
        models.add(parser.parseRegionCommonConfig(ShippedConfig.copy(context, "regionCommonInfo.xml"), "JP"));
        models.add(parser.parseRegionalInfoConfig(regional.getPath()));
        ConfigDatabaseManager db = new ConfigDatabaseManager(context);
        db.createConfigTable2();
        db.insertConfig(models);
        SettingManager.getInstance().updateResidentArea2(context, 1);
        SettingManager.getInstance().updateFirstBootCompleted(context, true);
        ConfigManager.getInstance().clearConfigMemory();
    }
}
