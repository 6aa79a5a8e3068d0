package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameTestData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBloodPressureView;

/** Job 16: the dashboard opens on its home tab, which shows the panel dashboard with the stored readings. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        IndexNameTestData.install(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    /** Opens the dashboard, lets its panels load the stored data, and returns its blood pressure panel. */
    private PanelBloodPressureView openDashboardPanel() throws Exception {
        controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup();
        activity = controller.get();
        FreshProcess.settle();
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.tabHome, tabs.getSelectedItemId());
        View dashboard = activity.findViewById(R.id.dashboard);
        assertTrue(dashboard != null && dashboard.isShown());
        PanelBloodPressureView panel = find(dashboard, PanelBloodPressureView.class);
        assertNotNull("blood pressure panel", panel);
        return panel;
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabPanelShowsTheLatestOfTwoStoredReadings() throws Exception {
        SettingManager.getInstance().setBloodPressureUnit(app, 20496); // mmHg, as the app settings screen stores it
        StoredBloodPressure.store(app, 26, 131, 85, 70);
        StoredBloodPressure.store(app, 2, 128, 82, 64);

        PanelBloodPressureView panel = openDashboardPanel();

        assertEquals("128", text(panel, R.id.time_text_2));
        assertEquals("82", text(panel, R.id.title_text_2));
        assertEquals("64", text(panel, R.id.value_text).trim()); // the pulse, the panel's sub value (format pads it)
    }

    /** Jobs 15/16: the + button opens the input menu, whose manual-entry row opens the manual entry screen. */
    @Test
    public void plusButtonOpensTheManualEntryScreen() throws Exception {
        StoredBloodPressure.store(app, 2, 128, 82, 64);
        openDashboardPanel();
        activity.findViewById(R.id.main_fab_button).performClick();
        FreshProcess.settle();

        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ViewGroup rows = menu.findViewById(R.id.main_fab_container);
        View manual = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.fab_label);
            if (label.getText().toString().equals(app.getString(R.string.s1636))) {
                manual = rows.getChildAt(i);
            }
        }
        assertTrue(manual.isShown());
        manual.performClick();
        FreshProcess.settle();

        assertEquals(ManualInputActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 36: the blood pressure unit picked on the app settings screen is the unit the home panel shows. */
    @Test
    public void unitPickedInAppSettingsShowsOnThePanel() throws Exception {
        StoredBloodPressure.store(app, 2, 128, 82, 64);
        PanelBloodPressureView panel = openDashboardPanel();
        assertEquals("17.1", text(panel, R.id.time_text_2)); // the shipped region's default unit is kPa

        activity.onNavigationOthersSelected(DrawerMenuItems.APPSETTING);
        FreshProcess.settle();
        ListView list = activity.findViewById(R.id.app_setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == AppSettingItems.BLOOD_PRESSURE.getId()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // mmHg
        activity.getOnBackPressedDispatcher().onBackPressed(); // back to the home tab
        controller.pause().resume(); // the user leaves the app and comes back
        FreshProcess.settle();

        assertEquals(20496, SettingManager.getInstance().getAppSetting(app).getBloodPressureUnit());
        assertEquals("128", text(panel, R.id.time_text_2));
        assertEquals("82", text(panel, R.id.title_text_2));
    }

    /** Job 10: the alert the transfer notification's check decides on a reading far above the usual week stands on the panel. */
    @Test
    public void bloodPressureAlertShowsOnTheHomePanel() throws Exception {
        StoredBloodPressure.storeUsualWeek(app);
        NotificationUtil.getAlertNotifyType(app, StoredBloodPressure.store(app, 0, 160, 100, 70));

        View panel = openDashboardPanel();
        while (!(panel instanceof DashboardPanel)) {
            panel = (View) panel.getParent();
        }

        TextView alert = find(panel, AlertPanelLayout.class).findViewById(R.id.dashboard_errorPanel_error_textView);
        AlertPanelInfo saved = (AlertPanelInfo) SettingManager.getInstance().getAlertPanelInfoList2(app).get(0);
        assertEquals(AlertPanelKey.BP_BOTH_SYS_DIA_HIGH, saved.getPanelKey());
        assertEquals(saved.getFullContent(), alert.getText().toString());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
