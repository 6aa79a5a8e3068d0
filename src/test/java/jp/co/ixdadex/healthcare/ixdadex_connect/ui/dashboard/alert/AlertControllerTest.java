/*
 * Stores thirteen days of 120/80 blood pressure readings through StoredBloodPressure, then adds
 * one reading taken now. Each test checks two results of that reading: the alert notification type
 * NotificationUtil picks for it, and the alert panels SettingManager holds afterwards. The high
 * case expects a single panel keyed as both systolic and diastolic high. The in-band case expects
 * the default type and no panel.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;

/** A blood pressure reading far above the user's usual week raises the over-threshold alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void readingAboveTheUsualWeekRaisesTheHighAlert() throws Exception {
        StoredBloodPressure.storeUsualWeek(app);
        // A hoursAgo of 0 puts this reading at the current hour, after the thirteen daily ones.
        ArrayList<VitalParseData> latest = StoredBloodPressure.store(app, 0, 160, 100, 70);

        // The check the blood pressure transfer notification runs on the new reading.
        NotificationUtil.AlertNotifyType type = NotificationUtil.getAlertNotifyType(app, latest);

        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH, type);
        // The alert panel the dashboard's blood pressure panel shows: both values above the usual week's
        // band (average 120/80 +- 10) by 40 and 20 (the band width added back).
        ArrayList<?> saved = SettingManager.getInstance().getAlertPanelInfoList2(app);
        // Exactly one panel is expected: one combined entry covers both raised values.
        assertEquals(1, saved.size());
        AlertPanelInfo alert = (AlertPanelInfo) saved.get(0);
        assertEquals(AlertPanelKey.BP_BOTH_SYS_DIA_HIGH, alert.getPanelKey());
        assertEquals(Arrays.asList(40.0, 20.0), alert.getValues());
    }

    @Test
    public void readingWithinTheUsualBandRaisesNoAlert() throws Exception {
        StoredBloodPressure.storeUsualWeek(app);
        // 125/84 lies inside 120/80 plus or minus 10 on both values (5 and 4 above), so neither a
        // high notification nor an alert panel is expected.
        ArrayList<VitalParseData> latest = StoredBloodPressure.store(app, 0, 125, 84, 66);

        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT, NotificationUtil.getAlertNotifyType(app, latest));
        assertTrue(SettingManager.getInstance().getAlertPanelInfoList2(app).isEmpty());
    }
}
