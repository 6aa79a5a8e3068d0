/*
 * Exercises SettingManager against real SharedPreferences files. FreshProcess.restart drops
 * in-memory state, so a value read afterwards must come from storage. The cases cover values
 * surviving a restart, one-time encryption of personal values, and stored entries that must not
 * overwrite each other. The last case checks the order in which clearing panel dates takes its
 * locks.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;

/** Settings outlive the process, and the personal values are kept encrypted and read back decrypted. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Restarting after every case stops one test's cached singleton state from leaking into
        // the next.
        FreshProcess.restart();
    }

    @Test
    public void savedValueIsReadBackAfterRestart() {
        // 0 is the success code; a fresh instance must then return the value 2 as the app-manage
        // mode.
        assertEquals(0, SettingManager.getInstance().updateManualInputDeviceMaker(app, 2));

        FreshProcess.restart();

        assertEquals(2, SettingManager.getInstance().getAppManageSetting(app).getMode());
    }

    @Test
    public void linkedAccountStaysLinkedAfterTheSetupStepIsSaved() {
        // Written straight to the preference file, then a restart, so SettingManager reads the
        // flag from disk and not from a cached copy.
        app.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE).edit().putBoolean("key_create_account", true).commit();
        FreshProcess.restart();
        assertTrue(SettingManager.getInstance().getCloudSetting(app).isLinkedFlag());

        // Saving a setup step must not rewrite the cloud settings in a way that clears the linked
        // flag.
        assertEquals(0, SettingManager.getInstance().updateSetupStep2(app, 2)); // as signing in does

        assertTrue(SettingManager.getInstance().getCloudSetting(app).isLinkedFlag());
    }

    @Test
    public void personalValuesAreEncryptedOnceAndDecryptedAfterRestart() {
        SharedPreferences prefs = app.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Plain values of mixed types, as they sit before encryption; commit writes synchronously,
        // so the encrypt call sees them.
        prefs.edit()
                .putString("key_birthday", "19800131")
                .putFloat("key_height", 170.5f)
                .putFloat("key_weight", 65.2f)
                .putInt("key_gender", 1)
                .commit();

        SettingManager.getInstance().updateUserInformationEncrypt(app);

        assertTrue(prefs.getBoolean("key_encrypt_flag", false));
        String storedBirthday = prefs.getString("key_birthday", "");
        assertFalse("stored in the clear", storedBirthday.contains("19800131"));
        // getString on key_height works only once the float has been replaced by a string, so this
        // also checks that the type was rewritten.
        assertFalse(prefs.getString("key_height", "").contains("170.5"));

        FreshProcess.restart();
        UserSetting user = SettingManager.getInstance().getUserSetting(app);
        assertEquals("19800131", user.getBirthday());
        assertEquals(170.5f, user.getHeight(), 0.001f);
        assertEquals(65.2f, user.getWeight(), 0.001f);
        assertEquals(1, user.getGender());

        // A second run finds the flag set and leaves the stored text as it is.
        SettingManager.getInstance().updateUserInformationEncrypt(app);
        // Unchanged text shows that, with the flag set, the data was not encrypted a second time.
        assertEquals(storedBirthday, prefs.getString("key_birthday", ""));
    }

    @Test
    public void savedRevivalSetIsReadBackAndLeavesTheResetSet() {
        app.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE).edit()
                .putStringSet("seqResetDataInfos", new java.util.HashSet<>(java.util.Arrays.asList("12_3_D_S"))).commit();

        // Saving the revival set must leave the reset set written above as it was.
        SettingManager.getInstance().setSeqRevivalDataInfos(app, new java.util.HashSet<>(java.util.Arrays.asList("12_3_D_S")));

        assertEquals(java.util.Collections.singleton("12_3_D_S"), SettingManager.getInstance().getSeqRevivalDataInfos(app));
        assertEquals(java.util.Collections.singleton("12_3_D_S"), SettingManager.getInstance().getSeqResetDataInfos(app));
    }

    @Test
    public void recordedResetIsWrittenBesideAnEarlierOne() throws Exception {
        // Loads the shipped configuration so findEquipmentInfo can return the scale's entry.
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, true);
        // The shipped list names no model of one history slot that records these errors: scale 513 stands in for it.
        EquipmentInfo scale = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(513);
        scale.setHistoryCount(1);
        // setModelName is private, so it is reached through reflection to rename this config
        // object.
        java.lang.reflect.Method model = EquipmentInfo.class.getDeclaredMethod("setModelName", String.class);
        model.setAccessible(true);
        model.invoke(scale, "putaoPF2");
        SharedPreferences prefs = app.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
        prefs.edit().putStringSet("seqResetDataInfos", new java.util.HashSet<>(java.util.Arrays.asList("12_3_D_S"))).commit();

        // With the arguments 3, "D" and "S", the expected entry is the equipment id followed by
        // "_3_D_S", as "12_3_D_S" is for id 12.
        SettingManager.getInstance().recordSeqResetError(app, 3, scale.getEquipmentId(), "D", "S", 0);
        prefs.edit().commit(); // waits for the queued write

        // Reading the XML file itself checks what reached disk rather than the in-memory map. The
        // earlier entry must still be there beside the new one.
        String file = new String(java.nio.file.Files.readAllBytes(
                new java.io.File(app.getDataDir(), "shared_prefs/seq_reset_error_data_info.xml").toPath()), "UTF-8");
        assertTrue(file, file.contains("12_3_D_S") && file.contains(scale.getEquipmentId() + "_3_D_S"));
    }

    @Test
    public void twoConfirmedWeightTargetResetsAreBothKept() {
        // as the reset-target-weight dialog saves each device's confirmation
        SettingManager.getInstance().saveWeightTargetConfirmed(app, 513, "A", 100L);
        // The second device's confirmation must be added to the first, not replace it; the quoted
        // keys show that both are in the stored string.
        SettingManager.getInstance().saveWeightTargetConfirmed(app, 514, "B", 200L);

        String stored = app.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE)
                .getString("key_weight_target_re_setting_info", "");
        assertTrue(stored, stored.contains("\"A\"") && stored.contains("\"B\""));
        assertEquals("", SettingManager.getInstance().getAppManageSetting(app).getTitle()); // the config version
    }

    @Test
    public void clearingExpiredPanelDatesTakesThePanelLockBeforeTheManager() throws Exception {
        SettingManager manager = SettingManager.getInstance();
        // clearing should block on panelUpdateLock, which this test holds; other only takes the
        // manager's own monitor.
        Thread clearing = new Thread(manager::clearExpiredPanelDates);
        Thread other = new Thread(() -> { synchronized (manager) { } });
        synchronized (CommonController.panelUpdateLock) {
            clearing.start();
            // Waiting until clearing is BLOCKED ensures it has reached the panel lock before other
            // tries the manager's lock.
            while (clearing.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            other.start();
            other.join(2000);
            // If clearExpiredPanelDates held the manager's monitor while waiting for the panel
            // lock, other would stay blocked past the two-second join and this assertion would
            // fail.
            assertFalse("the manager is held while waiting for the panel lock", other.isAlive());
        }
        clearing.join();
    }
}
