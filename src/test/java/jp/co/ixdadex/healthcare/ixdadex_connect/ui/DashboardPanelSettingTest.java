/*
 * Drives the dashboard's panel settings under Robolectric, from the home tab's panels through the
 * settings list and the main-panel chooser and back. Each screen is built from the intent the
 * previous screen recorded as started, and the test hands results back by hand, polling the main
 * looper between steps. settingRows, settingTick and done let other tests, such as the transfer
 * test, open and close the same settings. labels, shownPanels and collect read the view trees that
 * the checks compare.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.SettingDisplayMainPanelActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.SettingDisplayPanelActivity;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * The dashboard's panel setting button lists the web app the app added for a paired monitor and the panels
 * it made for the monitor and a scale; its add button opens the main panels and hands their order back; the monitor's
 * panel unticked and saved leaves the home tab, the others stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardPanelSettingTest extends BloodPressureTransferTestBase {

    /**
     * Native graphics gives views real sizes, which the height checks below need, and draws the
     * window for the image written under target.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPanelUntickedInPanelSettingsLeavesTheHomeTab() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        // The shipped device archive is unpacked into the app's files before the controller is
        // made, so it is in place when the monitor registers.
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        MainController controller = controller();
        register(controller, new BloodPressureMonitorStandIn("00:5F:BF:12:35:01", "BP-1_005FBF123501", "BP-1", "SN0101"));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        FreshProcess.settleUntil(() -> !shownPanels(dashboard).isEmpty()); // made on the app's thread
        List<String> before = shownPanels(dashboard);
        // At least one panel must show, because the checks below use before.get(0) and
        // before.size() - 1.
        assertTrue(before.size() >= 1);

        dashboard.findViewById(R.id.setting_button).performClick();
        // Reading the intent removes it from the recorded starts. The same intent is handed back
        // later as the request in the dashboard's receiveResult.
        Intent started = shadowOf(app).getNextStartedActivity();
        SettingDisplayPanelActivity settings = Robolectric.buildActivity(SettingDisplayPanelActivity.class, started).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        List<CheckBox> ticks = new ArrayList<>();
        // The loop stops once the list holds one tick more than the panels, for the web app's row,
        // or after WAIT_MS. For example, with two panels it stops at three ticks. Each round
        // sleeps 50 ms, runs the main looper's posted work and collects again from scratch, since
        // rows bind late.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; ticks.size() <= before.size() && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ticks.clear();
            collect(list, CheckBox.class, ticks);
        }
        assertEquals(before.size() + 1, ticks.size()); // the web app's row, then one row a panel, each ticked
        for (CheckBox tick : ticks) { // each row names its panel
            List<TextView> names = new ArrayList<>();
            collect((View) tick.getParent(), TextView.class, names);
            // CheckBox is itself a TextView, so it is excluded. Each row needs another TextView
            // with text.
            assertTrue(names.stream().anyMatch(t -> !(t instanceof CheckBox) && t.getText().length() > 0));
        }
        // the add button above the list opens the main panels, the monitor's, in the list's order; Done hands that
        // order back, and the list keeps its rows
        View add = settings.findViewById(R.id.setting_button_2);
        // The add button must be laid out with a height, and its bottom must be at or above the
        // list's top.
        assertTrue(add.isShown() && add.getHeight() > 0 && add.getBottom() <= list.getTop());
        assertEquals("Main panel", ((TextView) add.findViewById(R.id.text_view)).getText().toString());
        // The rows are kept so the chooser's round trip can be shown to leave the list unchanged.
        List<String> rows = labels(list);
        add.performClick();
        // The settings screen started the chooser, so the intent is read from that activity's
        // shadow and reused as the request intent in receiveResult.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        SettingDisplayMainPanelActivity mains = Robolectric.buildActivity(SettingDisplayMainPanelActivity.class, pick).setup().get();
        RecyclerView mainList = mains.findViewById(R.id.recycler_view);
        // The loop waits until the chooser's list binds a labeled row, or until WAIT_MS passes.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; labels(mainList).isEmpty() && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Blood pressure"), labels(mainList));
        View done = mains.findViewById(R.id.setting_button);
        assertTrue(done.isShown() && done.getHeight() > 0);
        assertEquals("Done", ((TextView) done.findViewById(R.id.text_view)).getText().toString());
        done.performClick();
        // Done ends the chooser through posted work, so the loop polls isFinishing.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !mains.isFinishing() && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(mains).getResultCode());
        assertEquals(List.of(1), pick.getIntegerArrayListExtra("oc_index_mains")); // the blood pressure panel's code
        assertEquals(List.of(1), shadowOf(mains).getResultIntent().getIntegerArrayListExtra("oc_index_mains"));
        // Robolectric delivers no result between built activities, so the chooser's result intent
        // is passed to the settings screen here.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(mains).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, labels(list));
        ticks.clear();
        collect(list, CheckBox.class, ticks);
        // Index 0 is the web app's row, so index 1 is the first panel's row.
        CheckBox monitor = ticks.get(1); // the monitor's panel, the first
        assertTrue(monitor.isShown() && monitor.isChecked());
        AppStart.touch(monitor);
        List<TextView> bar = new ArrayList<>();
        // Done is the first TextView, in depth-first order, of the action bar's custom view.
        collect(settings.getSupportActionBar().getCustomView(), TextView.class, bar);
        assertEquals("Done", bar.get(0).getText().toString());
        AppStart.assertDrawnApart(settings.getWindow().getDecorView(), new File("target/panel-settings.png")); // Done reads on the bar
        AppStart.touch(bar.get(0));
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !settings.isFinishing() && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(settings.isFinishing());
        // The dashboard gets RESULT_OK with an empty intent. The settings screen's own result is
        // not forwarded.
        shadowOf(dashboard).receiveResult(started, Activity.RESULT_OK, new Intent());
        FreshProcess.settleUntil(() -> shownPanels(dashboard).size() == before.size() - 1);

        List<String> after = shownPanels(dashboard);
        assertEquals(before.size() - 1, after.size());
        // The panel that leaves is the top one, which pairs with the first panel row unticked
        // above. Every other panel stays.
        assertTrue(before.containsAll(after) && !after.contains(before.get(0)));
    }

    /** A home-tab panel shows its name, and its icon before it, in its header. */
    static void showsNameAndIcon(View panel, String name) {
        // The header's titleText must match the name exactly, and firstIcon must hold a drawable.
        assertEquals(name, ((TextView) panel.findViewById(R.id.titleText)).getText().toString());
        assertTrue("the panel's icon", ((ImageView) panel.findViewById(R.id.firstIcon)).getDrawable() != null);
    }

    /** The dashboard's panel setting button tapped: the names its list's rows show, top first. */
    static List<String> settingRows(Application app, DashboardActivity dashboard) throws InterruptedException {
        // Earlier recorded starts are cleared, so the next started activity is this click's
        // settings screen.
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.setting_button).performClick();
        SettingDisplayPanelActivity settings = Robolectric.buildActivity(SettingDisplayPanelActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        List<CheckBox> ticks = new ArrayList<>();
        // Unlike the test's own wait, this stops at the first bound tick, so the rows returned are
        // those bound by then. ticks is never cleared, because only its emptiness matters.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; ticks.isEmpty() && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            collect(list, CheckBox.class, ticks);
        }
        return labels(list);
    }

    /** The dashboard's panel setting button tapped: the tick of its row of this name once listed, or null without one. */
    static CheckBox settingTick(Application app, DashboardActivity dashboard, String row) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.setting_button).performClick();
        SettingDisplayPanelActivity settings = Robolectric.buildActivity(SettingDisplayPanelActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The code waits for a labeled row, then settles once more so the rows after it can bind.
        FreshProcess.settleUntil(() -> !labels(list).isEmpty());
        FreshProcess.settle();
        List<CheckBox> ticks = new ArrayList<>();
        // Only rows currently laid out as children are searched, and labels must match exactly.
        // With no match the result is null, which callers use to see a row missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.label);
            if (label != null && row.equals(label.getText().toString())) {
                collect(list.getChildAt(i), CheckBox.class, ticks);
            }
        }
        return ticks.isEmpty() ? null : ticks.get(0);
    }

    /** Done on the bar of the panel settings this tick is on: they close and hand the dashboard their result. */
    static void done(DashboardActivity dashboard, CheckBox tick) throws InterruptedException {
        // The tick's context is the settings activity that shows it. The cast assumes the tick
        // came from settingTick.
        SettingDisplayPanelActivity settings = (SettingDisplayPanelActivity) tick.getContext();
        List<TextView> bar = new ArrayList<>();
        collect(settings.getSupportActionBar().getCustomView(), TextView.class, bar);
        AppStart.touch(bar.get(0));
        FreshProcess.settleUntil(settings::isFinishing);
        // The settings' own starting intent serves as the request intent for the dashboard's
        // result.
        shadowOf(dashboard).receiveResult(settings.getIntent(), Activity.RESULT_OK, new Intent());
    }

    /** The names of the list's rows, top first. */
    private static List<String> labels(RecyclerView list) {
        // A RecyclerView's children are only its laid-out rows. Rows without a label, or with
        // empty text, are skipped.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.label);
            if (label != null && label.getText().length() > 0) {
                names.add(label.getText().toString());
            }
        }
        return names;
    }

    /** The data ids of the panels shown on the home tab, top first. */
    private static List<String> shownPanels(Activity dashboard) {
        List<DashboardPanel> panels = new ArrayList<>();
        collect(dashboard.findViewById(R.id.layout), DashboardPanel.class, panels);
        List<String> ids = new ArrayList<>();
        for (DashboardPanel panel : panels) {
            // Panels that are hidden or have zero height are not counted, so a panel removed from
            // view drops out of the list.
            if (panel.isShown() && panel.getHeight() > 0) {
                ids.add(panel.getDataID());
            }
        }
        return ids;
    }

    /**
     * The search is depth-first. A matching view is added and its children are not searched, and a
     * non-group view ends the branch.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
