/*
 * Drives the group-code entry screen under Robolectric. setUp starts the app from the shipped
 * config and builds a fresh InputGroupCodeActivity, whose field and confirm button the
 * unknown-code test uses directly. The partner-app test goes through the dashboard's Others menu
 * and partner list instead, using codeEntered to open a new entry screen for each code. It follows
 * each accepted code to the start screen and on to CooperateAppActivity. Stored codes are read
 * back from SettingManager, and a refusal is checked through the latest dialog's body text and the
 * absence of any started activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Group code: the confirm button follows the field; a code the config does not know is refused. */
@RunWith(RobolectricTestRunner.class)
public class InputGroupCodeActivityTest {

    /**
     * Built fresh in setUp for every test, and field and confirm are looked up on this instance,
     * so only the test that drives the screen directly uses them.
     */
    private InputGroupCodeActivity activity;
    private EditText field;
    private Button confirm;

    @Before
    public void setUp() throws Exception {
        // The shipped config is in place before the activity below is built against it.
        ShippedConfig.startedApp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(InputGroupCodeActivity.class).setup().get();
        field = activity.findViewById(R.id.input_field);
        // The confirm button is looked up by a raw numeric id, and codeEntered uses the same id,
        // so the two lookups change together.
        confirm = activity.findViewById(2131362154);
    }

    /**
     * From the Others menu's partner list (the shipped partner config, as its download stores it): two
     * codes of the partner app linked through the start screen; a repeated code is refused.
     */
    @Test
    public void twoCodesOfAPartnerAppLinkedAndARepeatedOneRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The partner list comes from the shipped cooperateAppList.xml, which is copied out, read
        // as UTF-8 and installed the way its download would store it.
        ShippedConfig.installCooperateApps(app, new String(Files.readAllBytes(
                Paths.get(ShippedConfig.copy(app, "cooperateAppList.xml"))), StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.CONNECTAPPS);
        // Each pass enters one code on a newly opened entry screen, and both codes must be
        // accepted in order, so the stored list afterwards is exactly GRP-0001 then GRP-0002.
        for (String code : new String[] {"GRP-0001", "GRP-0002"}) {
            // The intent the entry screen started on confirm is read from its shadow and replayed
            // to build the start screen.
            Intent next = shadowOf(codeEntered(dashboard, code)).getNextStartedActivity();
            GroupCodeStartActivateActivity start = Robolectric.buildActivity(GroupCodeStartActivateActivity.class, next).setup().get();
            // The start screen stays open and names the partner app in its message, and its next
            // button leads on to CooperateAppActivity.
            assertFalse(start.isFinishing());
            assertTrue(((TextView) start.findViewById(R.id.navigation_page_message2_text_view)).getText().toString().contains("Partner"));
            start.findViewById(R.id.navi_page_next_button).performClick();
            assertEquals(CooperateAppActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
        // The stored list keeps the order in which the codes were entered.
        assertEquals(Arrays.asList("GRP-0001", "GRP-0002"), SettingManager.getInstance().getGroupCodeSettings(app).getGroupCodeList());

        // The same code again: refused with its own message, nothing opens.
        InputGroupCodeActivity again = codeEntered(dashboard, "GRP-0002");
        // The refusal dialog is posted to the main looper, so the looper is idled before the
        // latest dialog is read.
        ShadowLooper.idleMainLooper();
        assertEquals(again.getString(DialogSeeds.GroupCodeErr1.getMessageResId()),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
        // No started activity shows that the repeated code opened no start screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The partner list's group-code row tapped, the code typed on the screen it opens and confirmed. */
    static InputGroupCodeActivity codeEntered(DashboardActivity dashboard, String code) throws Exception {
        ListView list = dashboard.findViewById(R.id.list);
        String title = dashboard.getString(R.string.IDS_WCM_APP_LIST_SHOW_RECOGNITION_METHOD);
        // Rows are rendered from the adapter rather than read as list children, so the search does
        // not depend on which rows are laid out. Only a TextView row whose text equals the
        // group-code title is taken.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                // The row click starts the entry screen, and the started intent is fetched through
                // FreshProcess.nextStarted and used to build that screen.
                InputGroupCodeActivity input = Robolectric.buildActivity(InputGroupCodeActivity.class,
                        FreshProcess.nextStarted(RuntimeEnvironment.getApplication(), 20)).setup().get();
                ((EditText) input.findViewById(R.id.input_field)).setText(code);
                input.findViewById(2131362154).performClick();
                return input;
            }
        }
        throw new AssertionError("no group code row");
    }

    @Test
    public void codeUnknownToTheShippedConfigIsRefused() {
        // Confirm is disabled while the field is empty, and whitespace-only text counts as empty.
        // Any non-blank text enables it, even a code the config does not know.
        assertFalse(confirm.isEnabled());
        field.setText("  ");
        assertFalse(confirm.isEnabled());
        field.setText("GRP-9999");
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        ShadowLooper.idleMainLooper();

        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        // GroupCodeErr3 is the message for an unknown code, whereas the other test expects
        // GroupCodeErr1 for a repeated one.
        assertEquals(activity.getString(DialogSeeds.GroupCodeErr3.getMessageResId()),
                ((TextView) error.findViewById(R.id.body)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
