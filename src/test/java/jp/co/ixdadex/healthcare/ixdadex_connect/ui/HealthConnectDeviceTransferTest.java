/*
 * Registers a blood-pressure monitor and a body-composition scale, loads readings into them and
 * transfers each through MainController, then links Health Connect through the app's own screens.
 * The path runs through the dashboard, the app settings row, the link screen, a permission request
 * answered as all granted, the completion screen, the link screen again, the send-all dialog and
 * the writing screen. A second round of transfers after linking must add only the new readings.
 * Checks compare the sorted text that written() builds from the host's records, so wrong order,
 * duplicates, extras and missing records all show up as list differences.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.datatypes.BloodPressureRecord;
import android.health.connect.datatypes.BodyFatRecord;
import android.health.connect.datatypes.HeartRateRecord;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.WeightRecord;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectSyncTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import standin.HealthConnectStandIn;
import standin.ble.BloodPressureMonitorStandIn;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * With paired devices: a monitor's and a scale's transferred readings reach Health Connect from
 * "Send data to Health Connect" once linked, and a transfer after linking writes its readings at once; each reading
 * once, at its time, with its pulse. A reading taken without a time is not written.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthConnectDeviceTransferTest extends BloodPressureTransferTestBase {

    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the writing screen's loading animation is an animated GIF
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void pairedDevicesReadingsReachHealthConnect() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        // ShippedConfig.copy returns a file path; the archive is unpacked under config/Device in
        // the app's files folder before any device is registered.
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        HealthConnectStandIn host = new HealthConnectStandIn();
        // Registers the host object as the binder behind the Health Connect service name, so the
        // app's Health Connect calls reach it and written() can read what it holds.
        ShadowServiceManager.addBinderService(HealthConnectStandIn.SERVICE, IHealthConnectService.class, host);
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:71", "BP-1_005FBF123471", "BP-1", "SN0021");
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:11", "WS-1_005FBF123511", "WS-1", "SN0111");
        MainController controller = controller();
        // Each register call returns the id string that the transfer loops below pass back to the
        // controller.
        String bp = register(controller, monitor);
        monitor.stopAdvertising(); // quiet while the scale pairs
        String ws = register(controller, scale, 513);
        monitor.advertise();
        // add returns the monitor, so the readings chain; their values reappear in the expected
        // strings, e.g. 146/94 with 71 bpm.
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 146, 94, 71, 1).add(new GregorianCalendar(2026, 11, 14, 19, 30, 0), 133, 86, 67, 1);
        // The third scale reading has no time; the expected lists hold no 72.0 kg or 21.1 % entry,
        // so the exact comparisons prove it is never written.
        scale.add(new GregorianCalendar(2026, 11, 14, 7, 10, 0), 71.9, 21.3).add(new GregorianCalendar(2026, 11, 15, 7, 5, 0), 72.4, 21.0)
                .add(null, 72.0, 21.1);
        // Transfers run one device at a time, and each one must return 0 and settle before the
        // next starts.
        for (Object[] device : new Object[][] {{257, bp}, {513, ws}}) {
            assertEquals(0, controller.startEquipmentDataTransfer((Integer) device[0], (String) device[1], 1, 30, null));
            next("completeEquipmentDataTransfer");
            settle();
        }
        // Notification permission is granted before the dashboard is built, so the app does not
        // stop to ask for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);

        // Others, App settings, Health Connect, Connect; Health Connect's screen: allow
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.APPSETTING);
        ListView settings = dashboard.findViewById(R.id.app_setting_list);
        // Renders every row to find the one titled with the Health Connect link string; rows
        // without a title view are skipped, and the loop does not stop at the first match.
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            TextView title = settings.getAdapter().getView(i, null, settings).findViewById(R.id.app_settings_title);
            if (title != null && app.getString(R.string.FEME03020_LINK_HEALTH_CONNECT).equals(title.getText().toString())) {
                settings.performItemClick(title, i, settings.getAdapter().getItemId(i));
            }
        }
        CooperateAppSwitchForHealthConnectActivity link = Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class,
                FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();
        AppStart.touch(link.findViewById(R.id.connect_status_txt));
        // Takes the app-level started intent off the queue, so the later nextStarted calls do not
        // pick it up.
        shadowOf(app).getNextStartedActivity();
        Intent screen = shadowOf(link).getNextStartedActivityForResult().intent;
        // Reads the permission names the link screen asked for and grants the same names, so what
        // is granted matches the request exactly.
        String[] asked = screen.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        HealthConnectSyncTest.grant(app, asked);
        // The results array is the same length as the names array and is filled with
        // PERMISSION_GRANTED, which reports a full grant back to the screen.
        int[] answers = new int[asked.length];
        Arrays.fill(answers, android.content.pm.PackageManager.PERMISSION_GRANTED);
        shadowOf(link).receiveResult(screen, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        FreshProcess.settle();
        CompleteCooperateHealthConnectActivity done = Robolectric.buildActivity(CompleteCooperateHealthConnectActivity.class,
                FreshProcess.nextStarted(app, 50)).setup().get();
        done.findViewById(2131362154).performClick(); // OK
        // After OK the link screen is started again, and a new instance is built from that intent.
        link = Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();

        link.findViewById(R.id.connect_button).performClick(); // "Send data to Health Connect", then OK
        ((android.app.AlertDialog) FreshProcess.shownDialog(R.id.body)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robolectric.buildActivity(AllDataWritingForHealthConnectActivity.class, FreshProcess.nextStarted(app, 50)).setup();
        List<String> sent = Arrays.asList("12-14T07:10 21.3 %", "12-14T07:10 71.9 kg", "12-14T07:30 146/94", "12-14T07:30 71 bpm", "12-14T19:30 133/86",
                "12-14T19:30 67 bpm", "12-15T07:05 21.0 %",
                "12-15T07:05 72.4 kg");
        // Waits with >= rather than == so the wait ends even if extra records arrive; the exact
        // comparison below then reports any extras or duplicates.
        FreshProcess.settleUntil(() -> written(host).size() >= sent.size());
        // Lets the app's background threads finish, so no late write can slip in after the
        // comparison.
        FreshProcess.awaitAppThreads();
        assertEquals(sent, written(host));

        // a transfer after linking: the readings are written at once
        monitor.add(new GregorianCalendar(2026, 11, 16, 7, 30, 0), 124, 79, 88, 1);
        scale.add(new GregorianCalendar(2026, 11, 16, 7, 5, 0), 71.5, 20.8);
        for (Object[] device : new Object[][] {{257, bp}, {513, ws}}) {
            assertEquals(0, controller.startEquipmentDataTransfer((Integer) device[0], (String) device[1], 1, 30, null));
            next("completeEquipmentDataTransfer");
            settle();
        }
        // The expected list keeps the first round unchanged, so a second transfer that wrote the
        // earlier readings again would fail the exact comparison.
        List<String> all = new ArrayList<>(sent);
        all.addAll(Arrays.asList("12-16T07:05 20.8 %", "12-16T07:05 71.5 kg", "12-16T07:30 124/79", "12-16T07:30 88 bpm"));
        FreshProcess.settleUntil(() -> written(host).size() >= all.size());
        FreshProcess.awaitAppThreads();
        assertEquals(all, written(host));
    }

    /** The records Health Connect holds, by time: blood pressures as systolic/diastolic, pulses in bpm, weights, body fat. */
    private static List<String> written(HealthConnectStandIn host) {
        // Each record becomes a string of time and value, so one list comparison checks type,
        // time, value and count together.
        List<String> out = new ArrayList<>();
        for (Record record : host.records()) {
            Instant at;
            String value;
            if (record instanceof BloodPressureRecord) {
                BloodPressureRecord bp = (BloodPressureRecord) record;
                at = bp.getTime();
                value = Math.round(bp.getSystolic().getInMillimetersOfMercury()) + "/" + Math.round(bp.getDiastolic().getInMillimetersOfMercury());
            } else if (record instanceof HeartRateRecord) {
                // Only the first heart-rate sample is read, both for its time and for its bpm.
                at = ((HeartRateRecord) record).getSamples().get(0).getTime();
                value = ((HeartRateRecord) record).getSamples().get(0).getBeatsPerMinute() + " bpm";
            } else if (record instanceof WeightRecord) {
                at = ((WeightRecord) record).getTime();
                // Grams are cut to tenths of a kilogram: 71900 g / 100 gives 719.0, which rounds
                // to 719, and 719 / 10.0 gives 71.9.
                value = Math.round(((WeightRecord) record).getWeight().getInGrams() / 100) / 10.0 + " kg";
            } else {
                at = ((BodyFatRecord) record).getTime();
                // The percentage is rounded to one decimal place: 21.3 times 10 rounds to 213, and
                // 213 / 10.0 gives 21.3.
                value = Math.round(((BodyFatRecord) record).getPercentage().getValue() * 10) / 10.0 + " %";
            }
            // Converts to local time in the system zone. Characters 5 to 16 of the local date-time
            // text keep month, day, hour and minute and drop the year; with zero seconds the text
            // ends at the minutes.
            out.add(at.atZone(ZoneId.systemDefault()).toLocalDateTime().toString().substring(5, 16) + " " + value);
        }
        // Sorting is plain string order, so the expected lists are written in that order, e.g. a
        // body-fat entry comes before a weight entry at the same minute.
        Collections.sort(out);
        return out;
    }

    @After
    public void tearDown() throws Exception {
        // Waits for app threads before the config process ends, so no background work is still
        // running against the config when it is torn down.
        FreshProcess.awaitAppThreads();
        ShippedConfig.endProcess();
    }
}
