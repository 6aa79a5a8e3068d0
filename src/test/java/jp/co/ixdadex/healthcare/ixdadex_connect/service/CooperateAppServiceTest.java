package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppTermActivity;

/** Google Fit switched on from its linking screen; a weight stored afterwards is exported to it, or waits. */
@RunWith(RobolectricTestRunner.class)
public class CooperateAppServiceTest {

    private static final String FIT = "com.google.android.apps.fitness";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        ShippedConfig.installCooperateApps(app, "<cooperateAppInfo><os type=\"Android\"><appInfo><bundleID>" + FIT + "</bundleID>"
                + "<appId>GoogleFit</appId><name><EN>Google Fit</EN></name><targetOsVerMin>26</targetOsVerMin>"
                + "<displayOrder>1</displayOrder><webApp>0</webApp><delete>0</delete></appInfo></os></cooperateAppInfo>");
        // The user has granted the app Google Fit's weight access in Google's sign-in, which keeps the account so
        // (play-services-auth's process-wide signed-in account, zbn).
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa("1", null, "user@example.com", null, null, null, null,
                4102444800L, "1", new HashSet<>(Arrays.asList(new Scope(DataType.TYPE_WEIGHT.getWriteScope()), new Scope(DataType.TYPE_WEIGHT.getReadScope())))));
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** Google Fit's linking screen opened as the partner-app list opens it; returns its switch. */
    private Switch openGoogleFitSwitch() {
        Intent open = new Intent(app, CooperateAppSwitchActivity.class).putExtra("BundleID", FIT).putExtra("AppName", "Google Fit");
        return Robolectric.buildActivity(CooperateAppSwitchActivity.class, open).setup().get().findViewById(R.id.cooperate_sw);
    }

    /**
     * Google Fit switched on from its linking screen, as the user does it: the switch of the never-linked app
     * opens its terms, which the user agrees to and confirms; the link is made there.
     */
    private void switchGoogleFitOn() {
        openGoogleFitSwitch().performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(CooperateAppTermActivity.class.getName(), terms.getComponent().getClassName());
        Robolectric.buildActivity(CooperateAppTermActivity.class, terms).setup().get().findViewById(R.id.button_1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a 65.30 kg weight taken hours ago and runs the export service the journal starts; returns its time. */
    private long storeWeightAndExport(int hoursAgo) throws Exception {
        long taken = System.currentTimeMillis() / 60000 * 60000 - hoursAgo * 3600000L;
        VitalParseData weight = new VitalParseData();
        weight.setUserNo(10000);
        weight.setEquipmentModel("0000000000000000");
        weight.setCategory(1);
        weight.setEquipmentType(257);
        weight.setStartNumber(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(taken))));
        weight.setStartDateTime(taken);
        weight.setEndDateTime(taken);
        weight.setUpdateTime(taken);
        weight.setMeasureCount(6530);
        weight.setMeasureSource(-2);
        weight.setTimeDiv(8195);
        weight.setTimeZone(TimeZone.getDefault().getID());
        weight.setNote("OGSC");
        assertEquals(0, VitalDataManager.getInstance(app).saveVitalDataList(new ArrayList<>(Arrays.asList(weight))));

        // The journal's save task (on its own thread) starts the export service.
        Intent export;
        while ((export = shadowOf(app).getNextStartedService()) == null) {
            Thread.sleep(20);
        }
        Robolectric.buildIntentService(CooperateAppService.class, export).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    /** The points Google Fit holds at that time. */
    private static List<DataPoint> fitPointsAt(long time) {
        List<DataPoint> points = new ArrayList<>();
        for (DataPoint point : HistoryClient.allPoints()) {
            if (point.getTimestamp(TimeUnit.MILLISECONDS) == time) {
                points.add(point);
            }
        }
        return points;
    }

    @Test(timeout = FreshProcess.WAIT_MS)
    public void weightStoredAfterSwitchingGoogleFitOnIsExportedToIt() throws Exception {
        switchGoogleFitOn();
        // The screen opened again shows the stored link.
        assertTrue(openGoogleFitSwitch().isChecked());
        long taken = storeWeightAndExport(1);

        List<DataPoint> points = fitPointsAt(taken);
        assertEquals(points.toString(), 1, points.size());
        assertEquals(65.3f, points.get(0).getValue(Field.FIELD_WEIGHT).asFloat(), 0.01f);
        // The exported reading leaves the Google Fit journal.
        assertTrue(JournalDataManager.getInstance(app).getJournalData(100, FIT).isEmpty());
    }

    /** The switch of a never-linked Google Fit opens its terms; declined there, Google Fit stays unlinked. */
    @Test(timeout = FreshProcess.WAIT_MS)
    public void declinedTermsLeaveGoogleFitUnlinked() throws Exception {
        openGoogleFitSwitch().performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(CooperateAppTermActivity.class, terms).setup().get().findViewById(R.id.button_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(openGoogleFitSwitch().isChecked());
    }

    @Test(timeout = FreshProcess.WAIT_MS)
    public void withoutGoogleFitAccessTheWeightWaitsAndARetryIsScheduled() throws Exception {
        switchGoogleFitOn();
        // The user signs out of Google (GoogleSignInClient.signOut drops the kept account so).
        zbn.zbc(app).zbd();
        long taken = storeWeightAndExport(2);

        assertTrue(fitPointsAt(taken).isEmpty());
        assertEquals(1, JournalDataManager.getInstance(app).getJournalData(100, FIT).size());
        // The retry: the export service again, on an alarm.
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.add(alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(alarms.toString(), alarms.contains(CooperateAppService.class.getName()));
    }
}
