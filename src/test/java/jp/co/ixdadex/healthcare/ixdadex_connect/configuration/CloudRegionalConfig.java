package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;

import standin.CloudServerStandIn;
import standin.ServerStandIns;

/**
 * A started app on the shipped JP config, whose regional file names the cloud server (the stand-in on
 * this machine), with that stand-in running.
 */
public final class CloudRegionalConfig {

    private CloudRegionalConfig() {
    }

    /**
     * A started app on the shipped config, the cloud stand-in it names started here, as a new process has it once the splash
     * screen is done: the last test's threads ended (one that makes MainController while newProcess drops the singletons
     * leaves it on a dropped state machine, in STATE_BOOT, and the dashboard then sets no content), the singletons dropped
     * (those of ShippedConfig.newProcess, the cloud client's, which keep the server they were made for, and the
     * notices', which keep the last test's checks), the test clock at real time, the main controller initialised; the
     * device allows exact alarms and keeps the time automatically (the cloud screens ask for both).
     */
    public static CloudServerStandIn startedApp(Context context) throws Exception {
        FreshProcess.awaitAppThreads();
        newProcess(context);
        FreshProcess.wallClock();
        CloudServerStandIn cloud = ServerStandIns.startCloud("app", "key");
        ShippedConfig.install(context, 1, true);
        ShippedConfig.initializeController(context);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        return cloud;
    }

    /**
     * The app installed anew on a second phone, the cloud stand-in (which keeps what the first install sent) still
     * running: the first install's threads ended, its stored data (databases, preferences, files) gone, then a
     * started app on the shipped config as startedApp makes it, no cloud account set up yet.
     */
    public static void secondInstall(Context context) throws Exception {
        FreshProcess.awaitAppThreads();
        newProcess(context);
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        String[] prefs = new File(context.getDataDir(), "shared_prefs").list();
        for (String name : prefs == null ? new String[0] : prefs) {
            context.deleteSharedPreferences(name.replaceFirst("\\.xml$", ""));
        }
        deleteContents(context.getFilesDir());
        newProcess(context);
        FreshProcess.wallClock();
        ShippedConfig.install(context, 1, true);
        ShippedConfig.initializeController(context);
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            deleteContents(file);
            file.delete();
        }
    }

    /** The app's objects as a new process has none: those of ShippedConfig.newProcess, the cloud client's, the notices'. */
    public static void newProcess(Context context) throws Exception {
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
    }
}
