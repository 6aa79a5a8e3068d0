package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TableRow;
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

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.NotifySettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBloodPressureView;

/** The dashboard opens on its home tab, which shows the panel dashboard with the stored readings. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    private ActivityController<DashboardActivity> controller;
    private DashboardActivity activity;

    /** Opens the dashboard, lets its panels load the stored data, and returns its blood pressure panel. */
    private PanelBloodPressureView openDashboardPanel() throws Exception {
        openDashboard();
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.tabHome, tabs.getSelectedItemId());
        assertTrue(tabs.isShown() && tabs.getHeight() > 0); // the tab bar shows below the tab
        View dashboard = activity.findViewById(R.id.dashboard);
        assertTrue(dashboard != null && dashboard.isShown());
        FreshProcess.settleUntil(() -> find(dashboard, PanelBloodPressureView.class) != null); // made on the app's thread
        PanelBloodPressureView panel = find(dashboard, PanelBloodPressureView.class);
        assertNotNull("blood pressure panel", panel);
        return panel;
    }

    private void openDashboard() throws Exception {
        controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup();
        activity = controller.get();
        FreshProcess.settle();
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabPanelShowsTheLatestOfTwoStoredReadings() throws Exception {
        StoredBloodPressure.store(app, 26, 131, 85, 70);
        StoredBloodPressure.store(app, 2, 128, 82, 64);

        PanelBloodPressureView panel = openDashboardPanel();
        FreshProcess.settleUntil(() -> "128".equals(text(panel, R.id.time_text_2)));

        assertEquals("128", text(panel, R.id.time_text_2));
        assertEquals("82", text(panel, R.id.title_text_2));
        assertEquals("mmHg", text(panel, R.id.unit_text_first)); // the pressures' unit, not the pulse's
        assertEquals("64", text(panel, R.id.value_text).trim()); // the pulse, the panel's sub value (format pads it)
        java.util.Calendar taken = java.util.Calendar.getInstance();
        taken.add(java.util.Calendar.HOUR_OF_DAY, -2);
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(taken.getTime()), // the newest reading's date, not "--"
                text(panel.findViewById(R.id.parts_header), R.id.dateText));
        assertEquals("Blood pressure", text(panel.findViewById(R.id.parts_header), R.id.titleText)); // the panel's name

        // each tab shows its icon and its word (Home selected, the others too); the Others tab's tap shows its menu, a
        // second tap on it keeps it, Home's brings the panel back
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNav);
        String[] words = {"Home", "Contents", "Devices", "Menu"};
        int[] ids = {R.id.tabHome, R.id.tabContents, R.id.tabDevices, R.id.tabOthers};
        for (int i = 0; i < ids.length; i++) {
            android.widget.ImageView icon = find(tabs.findViewById(ids[i]), android.widget.ImageView.class);
            assertTrue(icon.isShown() && icon.getDrawable() != null && icon.getWidth() > 0);
            java.util.ArrayList<View> shown = new java.util.ArrayList<>();
            tabs.findViewById(ids[i]).findViewsWithText(shown, words[i], View.FIND_VIEWS_WITH_TEXT);
            assertTrue(words[i], shown.stream().anyMatch(word -> word.isShown() && word.getWidth() > 0));
        }
        // one bar a tab: the dashboard's own bar (the app's name) stays hidden, Home's ⋮ stands at the right edge
        assertTrue(!activity.getSupportActionBar().isShowing());
        View homeBar = ((View) activity.findViewById(R.id.dashboard).getParent()).findViewById(R.id.top_bar);
        assertEquals(screenRight(), bounds(find(homeBar, androidx.appcompat.widget.ActionMenuView.class)).right);
        // Information stands in Home's bar as its picture, not as a word in the ⋮ menu; its tap opens the notices
        View information = ((androidx.appcompat.widget.Toolbar) homeBar.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_menu_infomation).getActionView();
        android.widget.ImageView picture = find(information, android.widget.ImageView.class);
        assertTrue(information.isShown() && picture.isShown() && picture.getDrawable() != null && picture.getWidth() > 0);
        shadowOf(app).clearNextStartedActivities();
        information.performClick();
        assertEquals(NoticeInfoListActivity.class.getName(), nextScreen().getComponent().getClassName());
        tabs.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        View devicesBar = ((View) activity.findViewById(R.id.device_layout).getParent().getParent().getParent()).findViewById(R.id.toolbar); // the tab's root, over its scrolled list
        // "Register another device" stands as the tab's big button and in the bar's ⋮ menu, not beside the title
        assertEquals(null, find(devicesBar, androidx.appcompat.view.menu.ActionMenuItemView.class));
        TextView devicesTitle = find(devicesBar, TextView.class);
        assertEquals("Devices", devicesTitle.getText().toString());
        assertEquals(0, devicesTitle.getLayout().getEllipsisCount(0)); // the whole title, not "Devi…"
        tabs.findViewById(R.id.tabOthers).performClick();
        tabs.findViewById(R.id.tabOthers).performClick();
        FreshProcess.settle();
        assertTrue(onScreen(activity.findViewById(R.id.list_view)) && !onScreen(panel));
        ListView others = activity.findViewById(R.id.list_view); // its first row lies below its "Menu" bar
        assertTrue(!activity.getSupportActionBar().isShowing());
        assertTrue(bounds(others.getChildAt(0)).top >= bounds(activity.findViewById(R.id.app_bar_fragment)).bottom);
        tabs.findViewById(R.id.tabHome).performClick();
        FreshProcess.settle();
        assertTrue(onScreen(panel));

        // the menu's "How to use" (listed once) opens the tutorial on its page, which the app ships
        assertEquals(1, shownItems(panel, "How to use"));
        shadowOf(activity).clickMenuItem(R.id.action_info);
        FreshProcess.settle();
        readTutorialAndClose(activity, "HomeTutorial", "How to use");
    }

    /**
     * A reading stored while the home tab shows, then the clock and the zone set as the system announces them
     * (TIME_SET, TIMEZONE_CHANGED): the home tab of the set-up app shows the new reading.
     */
    @Test
    public void timeAndZoneSetRefreshTheHomeTab() throws Exception {
        StoredBloodPressure.store(app, 3, 133, 86, 71);
        PanelBloodPressureView panel = openDashboardPanel();
        FreshProcess.settleUntil(() -> "133".equals(text(panel, R.id.time_text_2)));
        assertEquals("133", text(panel, R.id.time_text_2));

        StoredBloodPressure.store(app, 1, 152, 97, 77);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", java.util.TimeZone.getDefault().getID()));
        FreshProcess.settleUntil(() -> "152".equals(text(panel, R.id.time_text_2)));

        assertEquals("152", text(panel, R.id.time_text_2));
        assertEquals("97", text(panel, R.id.title_text_2));
        assertEquals("77", text(panel, R.id.value_text).trim());
    }

    /** How often the dashboard's ⋮ menu, as the system builds it (anchored at the view), shows an item of that title. */
    private int shownItems(View anchor, String title) {
        android.view.Menu menu = new android.widget.PopupMenu(activity, anchor).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        int shown = 0;
        for (int i = 0; i < menu.size(); i++) {
            shown += menu.getItem(i).isVisible() && title.equals(String.valueOf(menu.getItem(i).getTitle())) ? 1 : 0;
        }
        return shown;
    }

    /**
     * The open how-to dialog shows the page the app ships under html/folder/ (a missing one left it blank), with its
     * heading; its close button closes it.
     */
    public static void readTutorialAndClose(BaseActivity activity, String folder, String heading) throws Exception {
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment tutorial = (jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment.TAG);
        android.webkit.WebView view = tutorial.requireView().findViewById(R.id.tutorial_webview);
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file:///android_asset/html/" + folder + "/"));
        FaqAllActivityTest.showsShippedPage(view, heading);
        tutorial.requireView().findViewById(R.id.close_button).performClick();
        FreshProcess.settle();
        assertTrue(!activity.isShowingTutorial());
    }

    private static android.graphics.Rect bounds(View view) {
        android.graphics.Rect rect = new android.graphics.Rect();
        assertTrue(view.getGlobalVisibleRect(rect));
        return rect;
    }

    private int screenRight() {
        return activity.getWindow().getDecorView().getWidth();
    }

    /** The view shows within the screen (the tab pager keeps its other pages laid out beside it). */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The blood pressure unit picked on the app settings screen is the unit the home panel shows. */
    @Test
    public void unitPickedInAppSettingsShowsOnThePanel() throws Exception {
        StoredBloodPressure.store(app, 2, 128, 82, 64);
        PanelBloodPressureView panel = openDashboardPanel();
        FreshProcess.settleUntil(() -> "128".equals(text(panel, R.id.time_text_2)));
        assertEquals("128", text(panel, R.id.time_text_2)); // the shipped region's default unit is mmHg

        activity.onNavigationOthersSelected(DrawerMenuItems.APPSETTING);
        FreshProcess.settle();
        ListView list = activity.findViewById(R.id.app_setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == AppSettingItems.BLOOD_PRESSURE.getId()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // kPa
        activity.getOnBackPressedDispatcher().onBackPressed(); // back to the home tab
        controller.pause().resume(); // the user leaves the app and comes back
        FreshProcess.settleUntil(() -> "17.1".equals(text(panel, R.id.time_text_2)));

        assertEquals(20483, SettingManager.getInstance().getAppSetting(app).getBloodPressureUnit());
        assertEquals("17.1", text(panel, R.id.time_text_2));
    }

    /** Opens the Others tab and taps its menu row for the given item; returns the screen then in the dashboard's container. */
    private View openOthersItem(DrawerMenuItems item) throws Exception {
        CloudAccountScreensTest.tapOthersRow(app, activity, item);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The back key, pressed after the moment (2 s) in which the dashboard takes a second press for the first. */
    private void back() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /** The list of the screen in the dashboard's container. */
    private ListView shown(int listId) throws Exception {
        FreshProcess.settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(listId);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The item's row, which takes no selection (a heading or line): shown above the next row, selected mid-list. */
    private static View around(ListView list, AppSettingItems item) {
        int position = rowOf(list, item.getId());
        list.setSelectionFromTop(position + 1, list.getHeight() / 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String firstText(View row) {
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /** The list's row at the position, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The next screen the app starts (the system's permission screen is none of the app's). */
    private Intent nextScreen() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) {
            // skipped
        }
        return next;
    }

    private static int rowOf(ListView list, long id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * From the Others tab (US area), app settings cover its menu; the weight, height and temperature units are
     * picked from their lists; the notification settings turn the news on; the settings download opens the config
     * update (flow 30).
     */
    @Test
    public void appSettingsStoreUnitsAndNewsAndOpenTheSettingsDownload() throws Exception {
        ShippedConfig.startedApp(app, 2);
        openDashboard();
        View screen = openOthersItem(DrawerMenuItems.APPSETTING);
        assertTrue(activity.getSupportActionBar().isShowing()); // the screen's title, not the app's name
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());
        assertTrue(screen.getBackground() != null && screen.isClickable()); // it hides the Others menu it covers
        ListView settings = shown(R.id.app_setting_list);
        int weightRow = rowOf(settings, AppSettingItems.WEIGHT.getId());
        assertEquals("lb", text(row(settings, weightRow), R.id.value)); // the region's default
        assertEquals("ft in", text(row(settings, rowOf(settings, AppSettingItems.HEIGHT.getId())), R.id.value));

        tapRow(settings, weightRow);
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(3, choices.getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // kg
        tapRow(settings, rowOf(settings, AppSettingItems.HEIGHT.getId()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // cm
        tapRow(settings, rowOf(settings, AppSettingItems.TEMPERATURE.getId()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // °C
        settings = shown(R.id.app_setting_list);
        assertEquals(8195, SettingManager.getInstance().getAppSetting(app).getWeightUnit());
        assertEquals(4098, SettingManager.getInstance().getAppSetting(app).getHeightUnit());
        assertEquals(12288, SettingManager.getInstance().getAppSetting(app).getTemperatureUnit());
        assertEquals("kg", text(row(settings, rowOf(settings, AppSettingItems.WEIGHT.getId())), R.id.value));
        assertEquals("cm", text(row(settings, rowOf(settings, AppSettingItems.HEIGHT.getId())), R.id.value));
        assertEquals("°C", text(row(settings, rowOf(settings, AppSettingItems.TEMPERATURE.getId())), R.id.value));

        // The headings and the line above Data communication show; Automatic update reads the region's network setting
        // and stores Wi-Fi only as 1, the value the network checks read.
        assertEquals("Units", firstText(around(settings, AppSettingItems.UNIT_TITLE)));
        assertTrue(around(settings, AppSettingItems.DIVIDER_TWO).getHeight() > 0);
        assertEquals("Data communication", firstText(around(settings, AppSettingItems.DATACOMMUNICATION_TITLE)));
        int autoUpdate = rowOf(settings, AppSettingItems.AUTO_UPDATE.getId());
        assertEquals("Wi-Fi and mobile data", text(row(settings, autoUpdate), R.id.value));
        tapRow(settings, autoUpdate);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Wi-Fi only
        settings = shown(R.id.app_setting_list);
        assertEquals(1, jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil.getAppSettingValue(6));
        assertEquals("Wi-Fi only", text(row(settings, autoUpdate), R.id.value));

        tapRow(settings, rowOf(settings, AppSettingItems.NOTIFY.getId()));
        ListView notices = shown(R.id.list_view);
        Switch marketing = row(notices, notices.getCount() - 1).findViewById(R.id.setting_checkbox);
        assertEquals("News and offers", marketing.getText().toString());
        marketing.performClick();
        assertEquals("ON", Utility.getMarketingFlag(app));

        activity.getOnBackPressedDispatcher().onBackPressed();
        settings = shown(R.id.app_setting_list);
        View download = row(settings, rowOf(settings, AppSettingItems.DOWNLOAD_NOW.getId()));
        assertTrue(download.getHeight() > 0);
        assertEquals("Download settings now", firstText(download));
        tapRow(settings, rowOf(settings, AppSettingItems.DOWNLOAD_NOW.getId()));
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateConfigConfirmActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(30, update.getIntExtra("flow_id", -1));
    }

    /**
     * From the Others tab's app settings, the blood pressure notification's detail sets the alert threshold (the
     * band around the usual week) on its number picker; a reading inside the default band of 20 alerts with 10.
     */
    @Test
    public void bloodPressureAlertThresholdPickedInTheNotificationSettings() throws Exception {
        StoredBloodPressure.storeUsualWeek(app); // 120/80 on each of the last 13 days
        openDashboard();
        openOthersItem(DrawerMenuItems.APPSETTING);
        ListView settings = shown(R.id.app_setting_list);
        tapRow(settings, rowOf(settings, AppSettingItems.NOTIFY.getId()));
        ListView notices = shown(R.id.list_view);
        tapRow(notices, rowOf(notices, NotifySettingItems.BLOOD_PRESSURE.getItemId()));
        ListView detail = shown(R.id.notify_setting_detail_listview);
        View threshold = row(detail, detail.getCount() - 1);
        assertEquals("20 mmHg", text(threshold, R.id.settings_input_txt));

        threshold.findViewById(R.id.settings_display_item).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.NumberPicker values = picker.findViewById(R.id.dialog_numberpicker);
        assertEquals("5", values.getDisplayedValues()[0]);
        values.setValue(1); // 5, 10, 15, ...
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("10 mmHg", text(threshold, R.id.settings_input_txt));
        activity.getOnBackPressedDispatcher().onBackPressed(); // the detail closes and keeps the setting
        FreshProcess.settle();

        // opened a second time, the detail shows the kept threshold, and back leads out of it to the list (a second
        // press at once counts as the same press), then to the settings
        notices = shown(R.id.list_view);
        tapRow(notices, rowOf(notices, NotifySettingItems.BLOOD_PRESSURE.getItemId()));
        detail = shown(R.id.notify_setting_detail_listview);
        assertEquals("10 mmHg", text(row(detail, detail.getCount() - 1), R.id.settings_input_txt));
        back();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shown(R.id.list_view).isShown());
        back();
        assertTrue(shown(R.id.app_setting_list).isShown());

        // 135/92 is 15 and 12 above the usual 120/80: outside the band of 10, so the high alert.
        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH,
                NotificationUtil.getAlertNotifyType(app, StoredBloodPressure.store(app, 0, 135, 92, 66)));
    }

    /**
     * From the Others tab, "About this app" lists its rows; the licences row opens the licence list
     * (route 167), and ten taps on the version row open the config file versions.
     */
    @Test
    public void aboutThisAppOpensTheLicencesAndTenTapsTheConfigVersions() throws Exception {
        ShippedConfig.installDeviceGuides(app, 1); // the update info and its files, as a finished download leaves them
        openDashboard();
        openOthersItem(DrawerMenuItems.ABOUT_THIS_APP);
        ListView about = shown(2131363171);
        assertEquals("Licences", text(row(about, 4), R.id.text));
        tapRow(about, 4);
        Intent licences = nextScreen();
        assertEquals(LicenseListActivity.class.getName(), licences.getComponent().getClassName());
        ListView licenceList = Robolectric.buildActivity(LicenseListActivity.class, licences).setup().get().findViewById(R.id.licenseList);
        assertEquals(3, licenceList.getCount());

        for (int tap = 1; tap < 10; tap++) {
            tapRow(about, 6);
        }
        for (Intent early; (early = shadowOf(app).getNextStartedActivity()) != null; ) { // nine taps open no version screen
            assertTrue(early.getComponent() == null || !early.getComponent().getClassName().equals(HelpMenuConfigVersionActivity.class.getName()));
        }
        tapRow(about, 6);
        Intent versions = nextScreen();
        assertEquals(HelpMenuConfigVersionActivity.class.getName(), versions.getComponent().getClassName());
        ViewGroup table = Robolectric.buildActivity(HelpMenuConfigVersionActivity.class, versions).setup().get().findViewById(R.id.fileVersionTable);
        TableRow header = (TableRow) table.getChildAt(0); // the header, then a row per downloaded config file
        assertEquals(app.getString(2131951875), ((TextView) header.getChildAt(0)).getText().toString());
        // more rows than the window holds: the last, scrolled to, shows whole inside the window
        View last = table.getChildAt(table.getChildCount() - 1), window = table.getRootView();
        last.requestRectangleOnScreen(new android.graphics.Rect(0, 0, last.getWidth(), last.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(table.getChildCount() + " rows, the last at " + at[1] + "+" + last.getHeight() + " in " + window.getHeight(),
                table.getHeight() > window.getHeight() && last.getHeight() > 0 && at[1] >= 0 && at[1] + last.getHeight() <= window.getHeight());
    }

    /** The FAQ opened elsewhere leaves the open "About this app" list's Licences row opening the licences. */
    @Test
    public void aboutThisAppKeepsItsRowsWhileTheFaqIsOpenElsewhere() throws Exception {
        openDashboard();
        openOthersItem(DrawerMenuItems.ABOUT_THIS_APP);
        ListView about = shown(2131363171);
        Robolectric.buildActivity(FaqAllActivity.class).setup(); // the help list, in its own screen
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
        tapRow(about, 4);
        Intent licences = nextScreen();
        assertEquals(LicenseListActivity.class.getName(), licences.getComponent().getClassName());
    }

    /**
     * With a monitor registered, the Others tab's Help covers its menu; Help's title row opens nothing, its
     * device questions row lists the monitor, whose row opens its help in the device flow.
     */
    @Test
    public void helpCoversTheOthersMenuAndItsDeviceQuestionsListTheMonitor() throws Exception {
        ShippedConfig.installDeviceGuides(app, 1);
        android.os.Bundle setting = new android.os.Bundle();
        setting.putString("data", "1");
        setting.putInt("exponent", 0);
        setting.putInt("unit", 0);
        android.os.Bundle user = new android.os.Bundle();
        user.putBundle("0", setting);
        android.os.Bundle users = new android.os.Bundle();
        users.putBundle("1", user);
        assertEquals(0, jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager.getInstance(app).registerEquipment(0x0101, "SERIAL01", users));
        openDashboard();
        View help = openOthersItem(DrawerMenuItems.HELP);
        assertTrue(help.getBackground() != null && help.isClickable()); // it hides the Others menu it covers
        ListView rows = shown(2131363171);
        shadowOf(app).clearNextStartedActivities(); // what the dashboard opened on its own
        tapRow(rows, 0);
        assertEquals(null, nextScreen());

        tapRow(rows, 5); // "How to use the app" opens the region's app help page, which the config server serves
        Intent howTo = nextScreen();
        assertEquals(HelpMenuActivity.class.getName(), howTo.getComponent().getClassName());
        standin.ConfigServerStandIn pages = new standin.ConfigServerStandIn(new java.io.File("src/main/assets/config"), "", "");
        pages.start(standin.ServerStandIns.CONFIG_PORT);
        try {
            HelpMenuActivity howToPage = Robolectric.buildActivity(HelpMenuActivity.class, howTo).setup().get();
            android.webkit.WebView web = find(howToPage.getWindow().getDecorView(), android.webkit.WebView.class);
            FreshProcess.settleUntil(() -> shadowOf(web).getLastLoadedUrl() != null); // loaded once the server answers 200
            assertEquals("http://127.0.0.1:18080/help/en_us/index.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            pages.stop();
        }

        tapRow(rows, 1);
        Intent questions = nextScreen();
        assertEquals(SelectDeviceFaqListActivity.class.getName(), questions.getComponent().getClassName());
        SelectDeviceFaqListActivity faq = Robolectric.buildActivity(SelectDeviceFaqListActivity.class, questions).setup().get();
        ListView devices = faq.findViewById(R.id.device_list);
        FreshProcess.settleUntil(() -> devices.getCount() > 0); // the list the screen fills with the settings' answer
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // and lays out
        View monitor = devices.getChildAt(0);
        assertTrue(devices.getHeight() > 0 && monitor.isShown() && monitor.getHeight() > 0);
        assertEquals("Blood pressure monitor", ((TextView) monitor.findViewById(R.id.text)).getText().toString());
        devices.performItemClick(monitor, 0, devices.getItemIdAtPosition(0));
        FreshProcess.settle();
        Intent guidance = shadowOf(faq).getNextStartedActivity();
        assertEquals(257, ((jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo) guidance.getSerializableExtra("setting_equipment_info")).getEquipmentId());
        assertEquals(DeviceAdvertiseGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        assertEquals("help", guidance.getStringExtra("guidance_parameter"));
        // the monitor's guidance screen shows its guide's Pin page, as the help it is asked for
        DeviceAdvertiseGuidanceActivity page = Robolectric.buildActivity(DeviceAdvertiseGuidanceActivity.class, guidance).setup().get();
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.matches("file:///.*/Device/BP/1/Guide/Pin/Pin_EN_US_[0-9_]+\\.html\\?refer=help"));
        assertTrue(url, new java.io.File(android.net.Uri.parse(url).getPath()).isFile());
    }

    /** From the Others tab, Contact us covers its menu; its e-mail row writes to the region's support address. */
    @Test
    public void contactUsCoversTheOthersMenuAndMailsSupport() throws Exception {
        android.content.ComponentName compose = new android.content.ComponentName("example.mail", "example.mail.Compose");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("application/zip");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(compose, filter);
        openDashboard();
        View contact = openOthersItem(DrawerMenuItems.CONTACT_US);
        assertTrue(contact.getBackground() != null && contact.isClickable()); // it hides the Others menu it covers
        ListView rows = shown(R.id.list);
        assertEquals("Contact us by e-mail", text(row(rows, 1), R.id.text));
        shadowOf(app).clearNextStartedActivities();
        tapRow(rows, 1);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[support@localhost]", java.util.Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // it names the area the app was set up for (1: JP), and no account while none is signed in
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Region: JP\n"));
        assertTrue(body, body.contains("Account ID: \n"));
    }

    /**
     * From the Others tab, the partner-app list shows the two partner apps and its How to use page; tapping one
     * not linked opens its terms.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void partnerAppListShowsItsAppsAndOpensTheTermsOfOne() throws Exception {
        ShippedConfig.installCooperateApps(app, "<cooperateAppInfo><os type=\"Android\">"
                + "<appInfo><bundleID>com.google.android.apps.fitness</bundleID><appId>GoogleFit</appId><name><en-us>Google Fit</en-us></name>"
                + "<targetOsVerMin>26</targetOsVerMin><displayOrder>1</displayOrder><webApp>0</webApp><delete>0</delete></appInfo>"
                + "<appInfo><bundleID>jp.example.diary</bundleID><appId>Diary</appId><name><en-us>Walking diary</en-us></name>"
                + "<targetOsVerMin>26</targetOsVerMin><displayOrder>3</displayOrder><webApp>0</webApp><delete>0</delete></appInfo>"
                + "</os></cooperateAppInfo>");
        openDashboard();
        openOthersItem(DrawerMenuItems.CONNECTAPPS);
        ListView apps = shown(R.id.list);
        View diary = null;
        String shown = "";
        for (int i = 0; i < apps.getCount(); i++) {
            TextView title = row(apps, i).findViewById(R.id.iconbar_title);
            if (title != null) {
                shown += title.getText() + ";";
                diary = "Walking diary".equals(title.getText().toString()) ? row(apps, i) : diary;
            }
        }
        assertEquals("Google Fit;Walking diary;", shown);
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(activity.getWindow().getDecorView(),
                new java.io.File("target/partner-apps.png")); // its headings read on the list's white
        // the list's bar holds the ⋮ "How to use" (listed once), which opens the partner apps' how-to
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(1, shownItems(apps, "How to use"));
        shadowOf(activity).clickMenuItem(R.id.action_info);
        FreshProcess.settle();
        readTutorialAndClose(activity, "LinkedAppTutorial", "How to use");
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.touch(diary.findViewById(R.id.iconbar_text));
        Intent next = nextScreen();
        assertEquals(CooperateAppTermActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jp.example.diary", next.getStringExtra("BundleID"));
    }

    /** The alert the transfer notification's check decides on a reading far above the usual week stands on the panel. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bloodPressureAlertShowsOnTheHomePanel() throws Exception {
        StoredBloodPressure.storeUsualWeek(app);
        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH,
                NotificationUtil.getAlertNotifyType(app, StoredBloodPressure.store(app, 0, 160, 100, 70)));

        PanelBloodPressureView reading = openDashboardPanel();
        FreshProcess.settleUntil(() -> "160".equals(text(reading, R.id.time_text_2))); // its reading and alert, asked for on the app's thread
        View panel = reading;
        while (!(panel instanceof DashboardPanel)) {
            panel = (View) panel.getParent();
        }

        TextView alert = find(panel, AlertPanelLayout.class).findViewById(R.id.dashboard_errorPanel_error_textView);
        AlertPanelInfo saved = (AlertPanelInfo) SettingManager.getInstance().getAlertPanelInfoList2(app).get(0);
        assertEquals(AlertPanelKey.BP_BOTH_SYS_DIA_HIGH, saved.getPanelKey());
        assertEquals(saved.getFullContent(), alert.getText().toString());
        // 160/100 on a usual 120/80: systolic +40, diastolic +20; the two come sorted (AlertPanelKey.formatSummary), so
        // the text must not read as systolic first
        assertEquals("Both pressures higher: one +20mmHg, the other +40mmHg", alert.getText().toString());

        // its mini graph of the fortnight: one bar a day, narrower than the day's slot (48dp bars ran into one band),
        // the graph (today's bar at its right) within the panel, the weekday row under it, and the targets' labels
        // (135, 85) whole in the panel beside their lines (they stood past its right edge)
        android.graphics.Rect bp = bounds(find(panel, PanelBloodPressureView.class));
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.BloodPressureMiniGraph graph = find(panel,
                jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.BloodPressureMiniGraph.class);
        assertTrue(app.getResources().getDimensionPixelSize(R.dimen.column_mini_graph_bar_width) < graph.getWidth() / 7);
        android.graphics.Rect shown = bounds(graph);
        assertTrue(shown + " in " + bp, shown.width() == graph.getWidth() && bp.contains(shown));
        View weekdays = panel.findViewById(R.id.mini_graph_days_of_week);
        assertTrue(weekdays.getHeight() > 0 && bp.contains(bounds(weekdays)) && bounds(weekdays).top >= shown.bottom);
        ViewGroup labels = (ViewGroup) panel.findViewById(R.id.summary_layout);
        StringBuilder targets = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (labels.getChildAt(i) instanceof jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.TargetTextView) {
                TextView label = (TextView) labels.getChildAt(i);
                android.graphics.Rect at = new android.graphics.Rect();
                assertTrue(label.getText() + " shown", label.isShown() && label.getGlobalVisibleRect(at));
                assertTrue(at + " in " + bp, at.width() == label.getWidth() && at.height() == label.getHeight() && bp.contains(at));
                float line = shown.top + graph.valueToY(Float.parseFloat(label.getText().toString()));
                assertTrue(at + " beside " + line, at.left >= shown.right && Math.abs(at.exactCenterY() - line) <= at.height() / 2f);
                targets.append(label.getText()).append(' ');
            }
        }
        assertEquals("135 85 ", targets.toString());
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.screenshot(activity.getWindow().getDecorView(), new java.io.File("target/bp-panel-home.png"));
    }

    /** The first view of the given type in the tree under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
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
