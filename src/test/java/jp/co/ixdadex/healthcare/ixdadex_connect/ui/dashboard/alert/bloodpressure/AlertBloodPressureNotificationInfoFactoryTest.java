package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorNotificationInfo.PushSettingType;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.AlertNotificationInfoCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;

/** The rules by which the blood pressure alert factory picks a notification. */
@RunWith(RobolectricTestRunner.class)
public class AlertBloodPressureNotificationInfoFactoryTest {

    @Before
    public void setUp() throws Exception {
        if (!WorkManager.isInitialized()) { // the manifest's startup provider does this on a device
            WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        ShippedConfig.install(RuntimeEnvironment.getApplication(), 1, true);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    private static DataPattern detected(int... keyCounts) {
        HashMap<Integer, Integer> keys = new HashMap<>();
        for (int i = 0; i < keyCounts.length; i += 2) {
            keys.put(keyCounts[i], keyCounts[i + 1]);
        }
        DataPattern pattern = new DataPattern();
        pattern.setDetectKeys(keys);
        return pattern;
    }

    @Test
    public void afibMessageFollowsHowOftenEachKeyWasDetected() {
        // More than one detection of any key: the multi-detection message, with or without the change rate.
        assertEquals(2131953341, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(6, 2), false));
        assertEquals(2131953342, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(6, 2), true));
        // Single detections in priority order: key 7, then 9 or 8, then 6.
        assertEquals(2131953331, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(7, 1, 9, 1, 6, 1), false));
        assertEquals(2131953333, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(9, 1, 6, 1), false));
        assertEquals(2131953333, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(8, 1), false));
        assertEquals(2131953332, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(6, 1), false));
        // With the change rate on, every single detection shares one message.
        assertEquals(2131953336, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(6, 1), true));
        // Nothing detected, or no pattern: no message.
        assertEquals(-1, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(detected(), false));
        assertEquals(-1, AlertBloodPressureNotificationInfoFactory.getIdResourceStringForAfib(null, false));
    }

    @Test
    public void bodyMotionAloneGetsTheBodyMotionMessage() {
        // the creator the blood pressure handlers run for a reading with body motion detected and nothing else
        AlertNotificationInfoCreator creator = (AlertNotificationInfoCreator) AlertBloodPressureNotificationInfoFactory
                .buildPatternCreatorMap().get(BloodPressurePattern.pattern6);
        assertEquals(2131953332, creator.create(detected(6, 1)).getNotifications()
                .get(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_ON_AND_BP_CHANGE_RATE_OFF));
    }

    @Test
    public void freshInstallPushSettingFollowsTheShippedConfig() {
        // Fresh install: the shipped config enables the change-rate alert only, so its push is on and the
        // detection-error and AFib pushes are off.
        assertEquals(PushSettingType.PUSH_SETTING_BP_DETECTION_ERROR_OFF_AND_BP_CHANGE_RATE_ON,
                AlertBloodPressureNotificationInfoFactory.getPushSettingType());
        assertEquals(7, AlertBloodPressureNotificationInfoFactory.resolvePushPatternId(35));
        assertNull(AlertBloodPressureNotificationInfoFactory.getNotificationMsgId(null, null));
    }
}
