package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;

import standin.CloudServerStandIn;

/**
 * Test data: the shipped JP config as a finished download leaves it, its regional file naming a
 * cloud server (base URL, application id and key) as the served regional config does.
 */
public final class CloudRegionalConfig {

    private CloudRegionalConfig() {
    }

    /**
     * A started app on this config, naming a cloud stand-in started here, as a new process has it once the splash
     * screen is done: the singletons dropped (those of ShippedConfig.newProcess, the cloud client's, which keep the
     * server they were made for, and the notices', which keep the last test's checks), the test clock at real time,
     * the main controller initialised; the device allows exact alarms and keeps the time automatically (the cloud
     * screens ask for both).
     */
    public static CloudServerStandIn startedApp(Context context) throws Exception {
        ShippedConfig.newProcess(context);
        for (Class<?> type : new Class<?>[] {StateMachine.class, CloudServerApiController.class, CloudServerApi.class,
                OgscCloud.class, AppNotificationController.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        FreshProcess.wallClock();
        CloudServerStandIn cloud = new CloudServerStandIn("standinapp", "standinkey");
        cloud.start(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(CloudServerStandIn.clientSocketFactory());
        MainController.getInstance(context); // made first inside install's transaction, it finds the database locked
        install(context, cloud.baseUrl(), "standinapp", "standinkey");
        ShippedConfig.initializeController(context);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        return cloud;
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
