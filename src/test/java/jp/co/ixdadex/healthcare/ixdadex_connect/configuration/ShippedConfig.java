package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.EventListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.SaveLogThread;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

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
     * controllers, the main controller's context and state machine, no config update under way)
     * and WorkManager started on this test's context, as androidx.startup does.
     */
    public static void newProcess(Context context) throws Exception {
        endProcess();
        WorkManager.initialize(context, new Configuration.Builder().build());
    }

    /** As a process's end leaves them: the singletons newProcess drops are dropped, and WorkManager is not started. */
    public static void endProcess() throws Exception {
        FreshProcess.restart();
        ConfigManager.getInstance().clearConfigMemory();
        ConfigManager.setConfigUpdating(false);
        for (String name : new String[] {"sInstance", "sContext", "sStateMachine"}) {
            Field field = MainController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field machine = StateMachine.class.getDeclaredField("instance");
        machine.setAccessible(true);
        machine.set(null, null);
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The transfer worker's handler and log threads end too, with its state: workers of the next process that
        // found it would make no handler of their own, and once one stopped (onStopped drops the last process's),
        // another's doWork would wait for a handler without end.
        for (String name : new String[] {"looper", "saveLogThread", "serviceHandler", "context", "foregroundStarted", "osVersionError"}) {
            Field field = DataTransferWorker.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof Looper) {
                ((Looper) field.get(null)).quit();
            } else if (field.get(null) instanceof SaveLogThread) {
                ((SaveLogThread) field.get(null)).requestStop();
            }
            field.set(null, field.getType() == boolean.class ? false : null);
        }
    }

    /**
     * A started app on a finished first run in area 1: the test clock at real time, WorkManager as the manifest's
     * startup provider starts it, automatic time on (AppNotificationController reads it), this config installed,
     * and then the main controller initialised on it as the splash screen does.
     */
    public static void startedApp(Context context) throws Exception {
        startedApp(context, 1);
    }

    /** The same in the area (1 = JP, 2 = US). */
    public static void startedApp(Context context, int areaId) throws Exception {
        // Singletons that a thread of the test before made again after its tearDown hold that test's app and files.
        FreshProcess.restart();
        // The test before's screens, never destroyed, would still hear the main controller's events (two lists
        // then read one answer's cursor at once): a new process has none.
        Field controller = MainController.class.getDeclaredField("sInstance");
        controller.setAccessible(true);
        if (controller.get(null) != null) {
            Field listeners = MainController.class.getDeclaredField("eventListeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(controller.get(null))).clear();
        }
        FreshProcess.wallClock();
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        install(context, areaId, true);
        initializeController(context);
    }

    /**
     * MainController.initialize(false), as the splash screen calls it, and its completeInitialize awaited, as the
     * splash screen awaits it. The initialisation runs on the controller's own threads: left running, it races the
     * test's next steps (looking before install, it makes OGSC_CONFIG.db itself; looking later, it makes the config
     * manager on its thread, at a time nothing bounds, for whichever app is then current).
     */
    public static void initializeController(Context context) throws Exception {
        CountDownLatch initialized = new CountDownLatch(1);
        EventListener listener = (EventListener) Proxy.newProxyInstance(EventListener.class.getClassLoader(),
                new Class<?>[] {EventListener.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "completeInitialize": initialized.countDown(); return null;
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "toString": return "ShippedConfig.initializeController";
                        default: return null;
                    }
                });
        MainController.getInstance(context).registerEventListener(listener);
        MainController.getInstance(context).initialize(false);
        boolean done = initialized.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS);
        MainController.getInstance(context).unregisterEventListener(listener);
        if (!done) {
            throw new AssertionError("the main controller's initialisation did not complete");
        }
        // Its config thread then ends the completeInitialize task (the transfer callbacks) before the test goes on.
        Method controller = StateMachine.class.getDeclaredMethod("getConfigManagerController");
        controller.setAccessible(true);
        Object configController = controller.invoke(StateMachine.getInstance(context));
        Field executor = configController.getClass().getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(configController)).submit(() -> { }).get(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS);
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
        models.add(parser.parseIndexNameListConfig(copy(context, "indexNameList.xml")));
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
     * After install: the area's shipped update info stored and the device guide archives it lists as DevGuide
     * files (config/Mcimg/<deviceType>-Guide.zip) unpacked into the config folder, as a finished download of
     * them leaves both.
     */
    public static void installDeviceGuides(Context context, int areaId) throws Exception {
        UpdateInfoDataModel updateInfo = new ConfigParser().parseUpdateInfoConfig(copy(context, "conf/updateInfo_" + (areaId == 1 ? "JP" : "US") + ".json"));
        for (Object file : updateInfo.getUnitList()) {
            if (((UpdateInfoData) file).getUpdateId() == 11) {
                String zip = ((UpdateInfoData) file).getDownloadUrl().replaceFirst("^http://[^/]+/", "");
                ZipUtil.unpack(new File(copy(context, zip)), new File(context.getFilesDir(), "config"));
            }
        }
        CopyOnWriteArrayList<Object> models = new CopyOnWriteArrayList<>();
        models.add(updateInfo);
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
