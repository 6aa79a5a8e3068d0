/*
 * Drives cloud account, password, sync and profile calls through MainController against a local
 * cloud server, then checks both the completion events and what the server stored. Each test
 * starts a simulated new app process: startProcess nulls the controllers' static singletons and
 * re-creates WorkManager. It then installs the shipped config and registers a proxy listener that
 * queues every complete* callback. A request returns a code at once and reports its outcome later
 * through a completion, which await takes from the queue while idling the main looper. Tests that
 * restart part-way first wipe databases and shared preferences to act as a fresh install.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputUserAttrActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ManualInputActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.CloudServerStandIn;
import standin.ServerStandIns;

/**
 * The cloud account and sync requests the screens make through MainController, carried
 * by CloudServerApi to the cloud stand-in, whose base URL the regional config names.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServerApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CloudServerStandIn cloud;
    /**
     * The proxy listener fills this from whichever thread delivers a completion, and await drains
     * it. It is never cleared, so events from earlier calls stay queued until an await passes over
     * them.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    /**
     * Replaced on every startProcess, so after a restart the tests talk to the new process's
     * controller.
     */
    private MainController controller;

    @Before
    public void setUp() throws Exception {
        FreshProcess.wallClock();
        // The server keeps the accounts, mail outbox, profiles and measures the assertions read;
        // tearDown stops it.
        cloud = ServerStandIns.startCloud("app", "key");
        startProcess();
    }

    /** What a new app process does before the cloud screens run: singletons dropped, config in place, controller up. */
    private void startProcess() throws Exception {
        FreshProcess.restart();
        // Cleared after FreshProcess.restart and again in tearDown, so no API instance is carried
        // from one process or test to the next.
        CloudServerApi.clearInstance();
        // The list serves twice: these classes have their statics reset, and a field typed as one
        // of them counts as a singleton reference.
        List<Class<?>> controllers = Arrays.asList(MainController.class, StateMachine.class, CloudServerApiController.class,
                ConfigManager.class, OgscCloud.class);
        for (Class<?> type : controllers) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields typed as one of the listed classes or as Context
                // are nulled, so no instance or Context held from the previous process survives.
                // Final statics and static fields of other types keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (controllers.contains(field.getType()) || field.getType() == Context.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // WorkManager as a new process has it.
        for (String f : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            // getDeclaredField throws NoSuchFieldException if the WorkManager library has no field
            // by this name, which fails setUp.
            Field field = WorkManagerImpl.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        // WorkManager.initialize throws if an instance already exists, which is why both static
        // instances are nulled first. The single-thread executor runs the app's work on one
        // background thread.
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        controller = MainController.getInstance(context);
        // Installs the config for the region the tests use by default; one test installs region 2
        // over it.
        ShippedConfig.install(context, 1, true);
        controller.registerEventListener((EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EventListener.class}, (proxy, method, args) -> {
                    // Only callbacks whose name starts with "complete" are queued, as a pair of
                    // the name and the argument array; every other listener call is ignored.
                    if (method.getName().startsWith("complete")) {
                        events.add(new Object[] {method.getName(), args});
                    }
                    // A null returned for a primitive boolean would throw NullPointerException
                    // from the proxy, so boolean methods get false.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // Puts the state machine in STATE_WAIT only after the listener is registered, before any
        // test request is made.
        StateMachine.getInstance(context).transitTo(StateMachine.STATE.STATE_WAIT);
    }

    @After
    public void tearDown() throws InterruptedException {
        FreshProcess.awaitAppThreads(); // the next test's process starts in this JVM: this one's threads end first
        if (cloud != null) {
            cloud.stop();
        }
        CloudServerApi.clearInstance();
    }

    /** Waits for the named completion and returns its arguments. */
    private Object[] await(String name) throws Exception {
        // The deadline is taken from FreshProcess.now, the same clock the loop checks.
        long end = FreshProcess.now() + FreshProcess.WAIT_MS;
        while (FreshProcess.now() < end) {
            // Idling the main looper on every round runs callbacks posted to the main thread,
            // which are how completions reach the listener.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Waits at most 50 ms, so the looper is idled again at least that often until the
            // deadline.
            Object[] e = events.poll(50, TimeUnit.MILLISECONDS);
            // An event with another name is dropped, not put back, so a later await cannot find
            // it.
            if (e != null && e[0].equals(name)) {
                return (Object[]) e[1];
            }
        }
        throw new AssertionError("no " + name);
    }

    private static int code(Object[] args) {
        // The first argument of each completion is a ResultInfo; the tests expect 0 for success
        // and anything else for a refusal.
        return ((ResultInfo) args[0]).getResultCode();
    }

    private void createAccount(String name, String mail, String password) throws Exception {
        // The call's own return of 0 shows only that the request was taken; whether the account
        // was made comes in the completion.
        assertEquals(0, controller.createAccountWithEmailAddress(name, mail, password, null, null, null, null));
        assertEquals(0, code(await("completeCreateAccountWithEmailAddress")));
    }

    @Test
    public void createAccountThenSignInWithPassword() throws Exception {
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        // The server keys profiles by mail address and stores the login name under "loginName".
        assertEquals("hanako01", cloud.storedProfile("hanako@example.com").getString("loginName"));

        assertEquals(0, controller.signInCloudWithLoginName("hanako01", "Passw0rd1"));
        Object[] done = await("completeSignInCloudWithLoginName");
        assertEquals(0, code(done));
        // A successful sign-in passes a second, non-null argument to its completion.
        assertNotNull(done[1]);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        assertEquals(0, controller.signInCloudWithLoginName("hanako01", "Wr0ngPass9"));
        // The wrong password still gets 0 from the call; the refusal shows only in the
        // completion's code.
        assertNotEquals(0, code(await("completeSignInCloudWithLoginName")));
    }

    private String lastCode(String prefix) {
        String last = null;
        for (String m : cloud.outbox()) {
            if (m.startsWith(prefix)) {
                last = m.substring(m.lastIndexOf(':') + 1);
            }
        }
        return last;
    }

    @Test
    public void resetPasswordByMailThenSignInWithTheNewOne() throws Exception {
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        assertEquals(0, controller.resetCloudPasswordWithEmailAddress("hanako@example.com"));
        assertEquals(0, code(await("completeResetCloudPasswordWithEmailAddress")));
        // The code mailed for the reset is handed back to the server with the new password; true
        // means the server took it.
        assertTrue(cloud.completePasswordReset(lastCode("MAIL:hanako@example.com:reset:"), "NewPassw0rd2"));

        assertEquals(0, controller.signInCloudWithLoginName("hanako01", "NewPassw0rd2"));
        assertEquals(0, code(await("completeSignInCloudWithLoginName")));
    }

    @Test
    public void resetForAnUnknownAddressIsRefused() throws Exception {
        assertEquals(0, controller.resetCloudPasswordWithEmailAddress("nobody@example.com"));
        assertNotEquals(0, code(await("completeResetCloudPasswordWithEmailAddress")));
        // Besides the refused completion, no mail of any kind was sent for the unknown address.
        assertTrue(cloud.outbox().isEmpty());
    }

    @Test
    public void changeUserNameResendVerificationThenDeleteAccount() throws Exception {
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        assertEquals(0, controller.updateCloudLoginName("hanako02"));
        assertEquals(0, code(await("completeUpdateCloudLoginName")));
        assertEquals("hanako02", cloud.storedProfile("hanako@example.com").getString("loginName"));

        // The verification code mailed at account creation, read before the resend so the two can
        // be compared.
        String first = lastCode("MAIL:hanako@example.com:verify:");
        assertEquals(0, controller.resendVerifyEmail());
        assertEquals(0, code(await("completeRsendVerifyEmail")));
        // The resend produced a newer verification mail whose code differs from the first.
        assertNotEquals(first, lastCode("MAIL:hanako@example.com:verify:"));

        assertEquals(0, controller.cloudDeleteAccount());
        assertEquals(0, code(await("completeCloudDeleteAccount")));
        // After deletion the server holds no profile for the address.
        assertNull(cloud.storedProfile("hanako@example.com"));
    }

    @Test
    public void expiredAccessTokenIsRefreshedButAnExpiredSessionIsRefused() throws Exception {
        // Access tokens live a minute, inside the client's refresh margin; refresh tokens an hour.
        cloud.setTokenLifetimes(60, 3600);
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        // Two minutes takes the one-minute access token past expiry while the one-hour refresh
        // token stays valid, so the update still succeeds.
        cloud.advanceClock(2 * 60 * 1000L);
        assertEquals(0, controller.updateCloudLoginName("hanako02"));
        assertEquals(0, code(await("completeUpdateCloudLoginName")));
        assertEquals("hanako02", cloud.storedProfile("hanako@example.com").getString("loginName"));

        // Two more hours expire the refresh token too: the call returns 0, the completion is a
        // refusal and the stored name stays "hanako02".
        cloud.advanceClock(2 * 3600 * 1000L);
        assertEquals(0, controller.updateCloudLoginName("hanako03"));
        assertNotEquals(0, code(await("completeUpdateCloudLoginName")));
        assertEquals("hanako02", cloud.storedProfile("hanako@example.com").getString("loginName"));
    }

    @Test
    public void firstSyncAfterSignInRunsAndOnlyThenIsTheRegularSyncAccepted() throws Exception {
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        assertEquals(0, controller.signInCloudWithLoginName("hanako01", "Passw0rd1"));
        assertEquals(0, code(await("completeSignInCloudWithLoginName")));
        // Before the first sync has finished the setup, the regular sync is refused at once.
        assertEquals(212, controller.syncCloudData(CloudServerApiController.nextRequestId()));

        // The first sync is only accepted once sign-in has completed.
        assertEquals(0, controller.syncCloudFirst(CloudServerApiController.nextRequestId()));
        assertEquals(0, code(await("completeSyncCloudFirst")));
        // The setup step CloudSyncFirstActivity stores once the first sync is done.
        SettingManager.getInstance().updateSetupStep2(context, 3);
        assertEquals(0, controller.syncCloudData(CloudServerApiController.nextRequestId()));
        assertEquals(0, code(await("completeSyncCloudData")));
    }

    /** Signs in, runs the first sync and stores the setup step its screen stores, as CloudSyncFirstActivity does. */
    private void signInAndSyncFirst(String name, String password) throws Exception {
        // Needs the account to exist on the server already; every test that calls this creates it
        // first.
        assertEquals(0, controller.signInCloudWithLoginName(name, password));
        assertEquals(0, code(await("completeSignInCloudWithLoginName")));
        assertEquals(0, controller.syncCloudFirst(CloudServerApiController.nextRequestId()));
        assertEquals(0, code(await("completeSyncCloudFirst")));
        SettingManager.getInstance().updateSetupStep2(context, 3);
    }

    /** Manual entry, before the cloud is set up (so the save starts no sync of its own). */
    private void enterByHand(String... typed) {
        // Set before the screen is built, which reads it when it opens.
        SettingManager.getInstance().updateManualInputDeviceMaker(context, 1);
        ManualInputActivity screen = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_manual_input_list);
        // Typed values go into rows 2 onward: "128", "82", "64" fill rows 2, 3 and 4, and rows 0
        // and 1 are left as the screen set them.
        for (int i = 0; i < typed.length; i++) {
            ((EditText) list.getAdapter().getView(i + 2, null, list).findViewById(R.id.manual_input_list_edit_label))
                    .setText(typed[i]);
        }
        FreshProcess.wallClock(); // at or past the real time the screen's calendar took (a future time is refused)
        screen.findViewById(R.id.btn_save).performClick();
        // The screen finishes only when it accepted and saved the entry.
        assertTrue(screen.isFinishing());
    }

    /** Signs in, runs the first sync as CloudSyncFirstActivity does, then the regular sync. */
    private void signInAndSync(String name, String password) throws Exception {
        signInAndSyncFirst(name, password);
        assertEquals(0, controller.syncCloudData(CloudServerApiController.nextRequestId()));
        assertEquals(0, code(await("completeSyncCloudData")));
    }

    /** Blood pressure values of the manual entry records (index 1 systolic, 2 diastolic, 3 pulse). */
    private Map<Integer, Long> manualEntryValues() {
        DeviceInfo device = new DeviceInfo();
        // Equipment and user -1 select the manual entry records, with indexes 1 to 3 for blood
        // pressure and pulse.
        device.setEquipmentId(-1);
        device.setUserId(-1);
        device.setIndexList(new int[] {1, 2, 3});
        Condition condition = new Condition(1);
        condition.setDeviceList(new ArrayList<>(Arrays.asList(device)));
        Map<Integer, Long> values = new HashMap<>();
        for (VitalData data : VitalDataManager.getInstance(context).getVitalDataList(condition)) {
            // Keyed by index, so a later record with the same index replaces an earlier one in the
            // map.
            values.put(data.getIndexId(), data.getMeasurement());
        }
        return values;
    }

    @Test
    public void readingEnteredByHandIsUploadedAndComesBackOnAFreshInstall() throws Exception {
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        enterByHand("128", "82", "64");
        signInAndSync("hanako01", "Passw0rd1");
        // Walks the stored measures JSON to the first measure of the first device under key "0"
        // and takes its bodyIndexList, whose key "1" holds the systolic values as strings.
        JSONObject sent = cloud.storedMeasures("hanako01").getJSONArray("0").getJSONObject(0).getJSONArray("deviceSerialIDList")
                .getJSONObject(0).getJSONArray("measureList").getJSONObject(0).getJSONObject("bodyIndexList");
        assertEquals("128", sent.getJSONArray("1").getString(0));

        // A fresh install: the process ended (its sync's completion work, on the app's thread, done), app data
        // wiped, a new process; signing in and syncing brings the reading back.
        FreshProcess.awaitAppThreads();
        for (String db : context.databaseList()) {
            context.deleteDatabase(db);
        }
        // list returns null when the shared_prefs directory does not exist, so that case is
        // treated as no files.
        String[] prefs = new File(context.getDataDir(), "shared_prefs").list();
        for (String file : prefs == null ? new String[0] : prefs) {
            // deleteSharedPreferences takes the preferences name, so the ".xml" file suffix is
            // stripped first.
            context.deleteSharedPreferences(file.replace(".xml", ""));
        }
        startProcess();
        // After the wipe and restart, no manual reading is stored on the device before the sync.
        assertTrue(manualEntryValues().isEmpty());
        signInAndSync("hanako01", "Passw0rd1");

        Map<Integer, Long> values = manualEntryValues();
        // The map's contents are the failure message, so a missing or wrong index shows every
        // value that came back.
        assertEquals(values.toString(), Long.valueOf(128), values.get(1));
        assertEquals(Long.valueOf(82), values.get(2));
        assertEquals(Long.valueOf(64), values.get(3));

        // The process ends again; in the new one (no user in memory) the regular sync signs in with the stored
        // token, which the busy cloud refuses once and lets through on the retry. The regular sync after it still
        // runs and sends a reading taken since.
        FreshProcess.awaitAppThreads();
        startProcess();
        cloud.busyFor(1);
        assertEquals(0, controller.syncCloudData(CloudServerApiController.nextRequestId()));
        assertEquals(0, code(await("completeSyncCloudData")));
        // Stored after the restarted process's first sync completed, so only the sync below can
        // send it.
        StoredBloodPressure.store(context, 1, 131, 85, 70);
        assertEquals(0, controller.syncCloudData(CloudServerApiController.nextRequestId()));
        assertEquals(0, code(await("completeSyncCloudData")));
        // The new reading's systolic value appears as the quoted string "131" somewhere in the
        // stored measures.
        assertTrue(cloud.storedMeasures("hanako01").toString().contains("\"131\""));
    }

    @Test
    public void inARegionWithoutManualDataSyncTheReadingStaysOnTheDevice() throws Exception {
        ShippedConfig.install(context, 2, true); // the US region's config has no manual data synced
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        enterByHand("128", "82", "64");
        // The syncs end (the reading is set aside as handled rather than offered again and again) and send nothing.
        signInAndSync("hanako01", "Passw0rd1");
        // A length of 0 means the server stored no measures at all for this user.
        assertEquals(0, cloud.storedMeasures("hanako01").length());
    }

    @Test
    public void questionnaireAnswerGivenOnTheScreenGoesUpWithTheUserInfo() throws Exception {
        // AUTO_TIME is set on before any screen opens.
        android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.AUTO_TIME, 1);
        createAccount("hanako01", "hanako@example.com", "Passw0rd1");
        signInAndSyncFirst("hanako01", "Passw0rd1");
        InputUserAttrActivity screen = Robolectric.buildActivity(InputUserAttrActivity.class,
                new Intent(context, InputUserAttrActivity.class).putExtra("flow_id", 121)).setup().get();
        ((CheckedTextView) screen.fragmentStack.peek().getCheckViews().get(1)).performClick();
        screen.fragmentStack.peek().getView().findViewById(R.id.bottom_button).performClick();

        long end = FreshProcess.now() + FreshProcess.WAIT_MS;
        String sent = null;
        // Polls the server's copy of the profile until the answer arrives or WAIT_MS runs out. The
        // main looper is idled on each round so the screen's save and sync can proceed.
        while ((sent == null || !sent.contains("\"HT_SMOKING\":\"2\"")) && FreshProcess.now() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // optString gives null while the profile has no attributes entry, which keeps the loop
            // waiting.
            sent = cloud.storedProfile("hanako@example.com").optString("ogsc_input_user_attributes", null);
        }
        assertTrue(String.valueOf(sent), sent != null && sent.contains("\"HT_SMOKING\":\"2\""));

        // The screen cleared the answer before saving it; a sync between the two sent the cleared
        // answers with the same second's time. The next sync still sends the answer.
        sent = sent.replace("\"HT_SMOKING\":\"2\"", "\"HT_SMOKING\":\"NOTSET\"");
        synchronized (cloud) {
            // The edit is made under the lock of the server object, whose stored profile JSON is
            // changed in place.
            cloud.storedProfile("hanako@example.com").put("ogsc_input_user_attributes", sent);
        }
        // Only the user info sync runs here; the loop below waits for it to put the answer back.
        assertEquals(0, controller.syncCloudUserInfo());
        end = FreshProcess.now() + FreshProcess.WAIT_MS;
        while (!sent.contains("\"HT_SMOKING\":\"2\"") && FreshProcess.now() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            sent = cloud.storedProfile("hanako@example.com").optString("ogsc_input_user_attributes", null);
        }
        assertTrue(sent, sent.contains("\"HT_SMOKING\":\"2\""));
    }
}
