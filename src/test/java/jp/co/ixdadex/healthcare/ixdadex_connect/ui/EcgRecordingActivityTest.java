package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.evdabex.ecg.record.RecordEkgConstants;
import com.evdabex.ecg.record.RecordEkgFragment;
import com.evdabex.ecg.record.StandInEcgDevice;

import java.io.File;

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
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EcgRecordingGuidanceTimerService;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelEcgView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgKardiaTutorialFragment;

/** Recording with the vendor SDK's ECG device. */
@RunWith(RobolectricTestRunner.class)
public class EcgRecordingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        FreshProcess.restart();
    }

    /**
     * The SDK refuses the app's licence key, so the recording screen gets the SDK's error instead of
     * a recording: nothing is stored and no result screen follows; the screen stays for another try.
     */
    @Test
    public void refusedLicenceRecordsNothing() throws Exception {
        // A vendor ECG device (EcgDeviceConfig) with its recording settings (mains, duration, leads).
        EcgDeviceConfig.register(app, "ACK-ECG", new String[] {"11000002", "50"}, new String[] {"11000003", "30"},
                new String[] {"11000004", "1"});
        StandInEcgDevice.give(new short[]{0, 120, 240, 120, 0, -60});
        Intent intent = new Intent(app, EcgRecordingActivity.class).putExtra("ecg_select_device_id", 1281);
        EcgRecordingActivity activity = Robolectric.buildActivity(EcgRecordingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RecordEkgFragment);
        assertNull(systemError(activity));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        String[] files = RecordEkgConstants.defaultEcgDir().list();
        assertTrue(files == null || files.length == 0);
    }

    /**
     * With two ECG monitors registered, the user taps the dashboard's + button, its ECG row and "later" on the
     * cloud appeal; the device dialog shows both monitors and its Close button, keeps showing on the back key (the
     * dialog refuses it), and the second monitor tapped in it leads through the recording tutorial: the recording
     * screen shows the device guidance and starts its timer; the recording itself stays refused.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the dialog drawn
    public void guidanceShowsForTheDeviceChosenInTheDialog() throws Exception {
        String[][] settings = {{"11000002", "50"}, {"11000003", "30"}, {"11000004", "1"}};
        EcgDeviceConfig.register(app, "ACK-ECG", "EC1-0001", settings);
        EcgDeviceConfig.register(app, "ACK-ECG", "EC1-0002", settings);
        StandInEcgDevice.give(new short[]{0, 120, 240, 120, 0, -60});
        CloudServiceAppealActivity appeal = openEcgFromDashboard(app);
        click(appeal.getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) appeal.getSupportFragmentManager().findFragmentByTag(EcgDeviceSelectFragment.TAG)).getDialog();
        View content = dialog.getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView devices = dialog.findViewById(2131363201);
        TextView close = dialog.findViewById(2131362977);
        assertEquals(2, devices.getAdapter().getItemCount());
        // the list and the Close button take their room on screen (a divider once took it all)
        assertTrue(devices.getHeight() > 0 && close.getHeight() > 0 && close.getBottom() <= 1920);
        assertEquals(app.getString(R.string.close), close.getText().toString());
        // each row tells its device by its serial
        String first = texts(devices.getChildAt(0)), second = texts(devices.getChildAt(1));
        assertTrue(first + second, first.contains("EC1-0001") && second.contains("EC1-0002")
                || first.contains("EC1-0002") && second.contains("EC1-0001"));
        // each row's picture beside its name, the divider under the first row only; nothing drawn over another
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.screenshot(content, new File("target/ecg-device-dialog.png"));
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertApart(content);
        View picture = devices.getChildAt(0).findViewById(R.id.image_view), line = devices.getChildAt(0).findViewById(R.id.line);
        assertTrue("picture " + picture.getWidth() + "x" + picture.getHeight() + ", divider " + line.getWidth() + "x" + line.getHeight(),
                picture.getWidth() > 0 && picture.getHeight() > 0 && line.getWidth() > 0 && line.getHeight() > 0);
        assertEquals(View.GONE, devices.getChildAt(1).findViewById(R.id.line).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        devices.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();

        EcgRecordingActivity activity = Robolectric.buildActivity(EcgRecordingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(EcgKardiaTutorialFragment.TAG));
        assertEquals(EcgRecordingGuidanceTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        String[] files = RecordEkgConstants.defaultEcgDir().list();
        assertTrue(files == null || files.length == 0);
    }

    /**
     * The screen turns while the device dialog shows (two ECG monitors, the + button, its ECG row, "later"):
     * the turned screen shows the dialog again (it crashed: the dialog could not be rebuilt) and its Close closes it.
     */
    @Test
    public void theDeviceDialogStaysWhenTheScreenTurns() throws Exception {
        EcgDeviceConfig.register(app, "ACK-ECG", "EC1-0001");
        EcgDeviceConfig.register(app, "ACK-ECG", "EC1-0002");
        ActivityController<CloudServiceAppealActivity> screen = Robolectric.buildActivity(CloudServiceAppealActivity.class,
                openEcgFromDashboard(app).getIntent()).setup();
        click(screen.get().getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(EcgDeviceSelectFragment.TAG)).getDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(2131362977).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.get().isFinishing());
    }

    /**
     * The vendor ECG monitor registered with the panel its registration adds (RegistDeviceConfirmActivity's
     * MainController.addEcgPanel): the home tab's ECG panel shows its name and icon, and the panel setting button's
     * list names its row.
     */
    @Test
    public void theMonitorsPanelIsNamed() throws Exception {
        EcgDeviceConfig.register(app, "ACK-ECG");
        MainController.getInstance(app).addEcgPanel(app, 1281, "EC1-0001", 1);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        View home = dashboard.findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(home, PanelEcgView.class) != null);
        DashboardPanelSettingTest.showsNameAndIcon(DashboardActivityTest.find(home, PanelEcgView.class), "ECG");
        java.util.List<String> rows = DashboardPanelSettingTest.settingRows(app, dashboard);
        assertTrue(rows.toString(), rows.contains("ECG"));
    }

    /**
     * The dashboard opened as the user finds it, its + button and its menu's ECG row tapped: returns the screen that
     * row opens, the cloud appeal shown to a user without a cloud ECG account.
     */
    static CloudServiceAppealActivity openEcgFromDashboard(Application app) throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.main_fab_button).performClick();
        FreshProcess.settle();
        ViewGroup menu = FreshProcess.shownDialog(R.id.main_fab_container).findViewById(R.id.main_fab_container);
        boolean tapped = false;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (app.getString(R.string.talkback_ecg_description).contentEquals(menu.getChildAt(i).getContentDescription())) {
                menu.getChildAt(i).findViewById(R.id.fab_button).performClick();
                tapped = true;
            }
        }
        assertTrue("the menu shows the ECG row", tapped);
        FreshProcess.settle();
        Intent appeal = FreshProcess.nextStarted(app, 100);
        assertEquals(CloudServiceAppealActivity.class.getName(), appeal.getComponent().getClassName());
        CloudServiceAppealActivity screen = Robolectric.buildActivity(CloudServiceAppealActivity.class, appeal).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Clicks the view under root that shows the given text. */
    static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * A device the app has no ECG recording settings for gets no recording screen: the system error
     * shows, closing it ends the screen, and the samples the device streams are not recorded.
     */
    @Test
    public void deviceWithoutRecordingSettingsShowsErrorAndRecordsNothing() {
        StandInEcgDevice.give(new short[]{0, 120, 240, 120, 0, -60});
        Intent intent = new Intent(app, EcgRecordingActivity.class).putExtra("ecg_select_device_id", 1281);
        EcgRecordingActivity activity = Robolectric.buildActivity(EcgRecordingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = systemError(activity);
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        String[] files = RecordEkgConstants.defaultEcgDir().list();
        assertTrue(files == null || files.length == 0);
    }

    /** The showing dialog that holds the system error 2001 message, if any. */
    private static AlertDialog systemError(EcgRecordingActivity activity) {
        String message = SystemErrorCode.getErrorMessage(activity, 2001, null);
        assertFalse(message.isEmpty());
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(message)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
