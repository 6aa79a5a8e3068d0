package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;

/** Targets: a blood pressure monitor's user sets a blood pressure target from the app settings list. */
@RunWith(RobolectricTestRunner.class)
public class TargetValueSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        // The blood pressure monitor (0x0101) is registered with its first user, as a device registered without
        // pairing is (RegistDeviceConfirmActivity.addNotPairingDevice): no target switch is stored with it.
        Bundle setting = new Bundle();
        setting.putString("data", "1");
        setting.putInt("exponent", 0);
        setting.putInt("unit", 0);
        Bundle user = new Bundle();
        user.putBundle("0", setting);
        Bundle users = new Bundle();
        users.putBundle("1", user);
        assertEquals(0, VitalDataManager.getInstance(app).registerEquipment(0x0101, "SERIAL01", users));
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    private DashboardActivity dashboard;

    /**
     * The Others tab's app settings list on the dashboard: its rows' ids, and the target screen its blood pressure
     * target row opens.
     */
    private TargetValueSettingActivity openTargets(ArrayList<Long> rows) throws Exception {
        dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.APPSETTING);
        ListView list = dashboard.findViewById(R.id.app_setting_list);
        int bp = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItemId(i));
            if (list.getAdapter().getItemId(i) == AppSettingItems.TARGET_BP_VALUE.getId()) {
                bp = i;
            }
        }
        assertTrue(rows.toString(), bp >= 0);
        list.performItemClick(list.getAdapter().getView(bp, null, list), bp, list.getAdapter().getItemId(bp));
        Intent started = FreshProcess.nextStarted(app, 20);
        assertNotNull(started);
        return Robolectric.buildActivity(TargetValueSettingActivity.class, started).setup().get();
    }

    /** Taps the target row, picks the given value on its picker ("max" or "min": its highest or lowest) and taps OK. */
    private static void pick(TargetValueSettingActivity screen, TargetValueSettingItems item, String value) {
        ListView list = screen.findViewById(R.id.target_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.dialog_numberpicker);
        picker.setValue("max".equals(value) ? picker.getMaxValue() : "min".equals(value) ? picker.getMinValue()
                : java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void done(TargetValueSettingActivity screen) {
        // Done, a word on the action bar.
        TextView done = (TextView) ((ViewGroup) screen.getSupportActionBar().getCustomView()).getChildAt(0);
        assertEquals(screen.getString(R.string.STRING_MAIN_DONE_B0005), done.getText().toString());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On the target screen the Others tab's app settings open (drawn), a diastolic target over the systolic one is
     * refused; 138/86 (the switch shows on) is saved, and the home tab's blood pressure panel draws it.
     */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the screen drawn
    @Test
    public void bloodPressureTargetShowsOnTheHomePanelAndAReversedOneIsRefused() throws Exception {
        StoredBloodPressure.store(app, 1, 128, 82, 64);
        ArrayList<Long> rows = new ArrayList<>();
        TargetValueSettingActivity targets = openTargets(rows);
        FreshProcess.settle();
        // its rows and the hint under them, "Set your targets.", read on the white screen
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(targets.getWindow().getDecorView(), new java.io.File("target/targets-bp.png"));
        assertFalse("no weight target for a blood pressure monitor: " + rows, rows.contains(AppSettingItems.TARGET_WEIGHT_VALUE.getId()));
        android.widget.Switch onOff = targets.findViewById(R.id.target_switch);
        assertTrue(onOff.isChecked() && onOff.isShown() && onOff.getText().length() > 0);

        pick(targets, TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE, "max");
        done(targets);
        assertFalse(targets.isFinishing());
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = refusal.findViewById(R.id.body);
        assertEquals("The systolic target must be higher than the diastolic target.", message.getText().toString());
        assertTrue(message.isShown());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        pick(targets, TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE, "138");
        pick(targets, TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE, "86");
        done(targets);
        assertTrue(targets.isFinishing());

        dashboard.getOnBackPressedDispatcher().onBackPressed(); // the app settings close
        dashboard.findViewById(R.id.tabHome).performClick();
        FreshProcess.settle();
        View[] panel = new View[1]; // the tab may be built anew, its panels on the dashboard's thread
        ArrayList<String> lines = new ArrayList<>();
        FreshProcess.settleUntil(() -> (panel[0] = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard),
                jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBloodPressureView.class)) != null
                && targetLines(panel[0], lines).contains("138"));
        assertEquals("[138, 86]", lines.toString());
    }

    /** The texts of the target lines the panel draws on its mini graph (into lines). */
    private static ArrayList<String> targetLines(View panel, ArrayList<String> lines) {
        lines.clear();
        ViewGroup graph = panel.findViewById(R.id.summary_layout);
        for (int i = 0; i < graph.getChildCount(); i++) {
            if (graph.getChildAt(i) instanceof jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.TargetTextView) {
                lines.add(((TextView) graph.getChildAt(i)).getText().toString());
            }
        }
        return lines;
    }
}
