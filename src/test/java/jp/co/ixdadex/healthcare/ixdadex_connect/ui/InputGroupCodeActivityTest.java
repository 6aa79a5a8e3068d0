package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;


import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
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

    private InputGroupCodeActivity activity;
    private EditText field;
    private Button confirm;

    @Before
    public void setUp() throws Exception {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AUTO_TIME, "1");
        ShippedConfig.newProcess(RuntimeEnvironment.getApplication());
        ShippedConfig.install(RuntimeEnvironment.getApplication(), 1, true);
        activity = Robolectric.buildActivity(InputGroupCodeActivity.class).setup().get();
        field = activity.findViewById(R.id.input_field);
        confirm = activity.findViewById(2131362154);
    }

    /** Job 31: two codes of a partner app linked through the start screen; a repeated code is refused. */
    @Test
    public void twoCodesOfAPartnerAppLinkedAndARepeatedOneRefused() throws Exception {
        String group = "<group><groupCode>%s</groupCode><groupContractStartDate>2020/01/01 00:00:00</groupContractStartDate>"
                + "<groupContractEndDate>2099/12/31 00:00:00</groupContractEndDate></group>";
        ShippedConfig.installCooperateApps(RuntimeEnvironment.getApplication(), "<cooperateAppInfo><os type=\"Android\"><appInfo>"
                + "<bundleID>example.partner</bundleID><appId>Partner</appId><name><en-us>Partner</en-us></name>"
                + "<targetOsVerMin>26</targetOsVerMin><displayOrder>1</displayOrder><webApp>0</webApp><delete>0</delete>"
                + "<spAppId>102</spAppId><groupCodeList><code>GRP-0001</code><code>GRP-0002</code></groupCodeList></appInfo>"
                + "<groupList>" + String.format(group, "GRP-0001") + String.format(group, "GRP-0002") + "</groupList></os></cooperateAppInfo>");
        for (String code : new String[] {"GRP-0001", "GRP-0002"}) {
            InputGroupCodeActivity input = Robolectric.buildActivity(InputGroupCodeActivity.class).setup().get();
            ((EditText) input.findViewById(R.id.input_field)).setText(code);
            input.findViewById(2131362154).performClick();
            Intent next = shadowOf(input).getNextStartedActivity();
            GroupCodeStartActivateActivity start = Robolectric.buildActivity(GroupCodeStartActivateActivity.class, next).setup().get();
            assertFalse(start.isFinishing());
            assertTrue(((TextView) start.findViewById(R.id.navigation_page_message2_text_view)).getText().toString().contains("Partner"));
            start.findViewById(R.id.navi_page_next_button).performClick();
            assertEquals(CooperateAppActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList("GRP-0001", "GRP-0002"),
                SettingManager.getInstance().getGroupCodeSettings(RuntimeEnvironment.getApplication()).getGroupCodeList());

        // The same code again: refused with its own message, nothing opens.
        field.setText("GRP-0002");
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(DialogSeeds.GroupCodeErr1.getMessageResId()),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void codeUnknownToTheShippedConfigIsRefused() {
        assertFalse(confirm.isEnabled());
        field.setText("  ");
        assertFalse(confirm.isEnabled());
        field.setText("GRP-0001");
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        ShadowLooper.idleMainLooper();

        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertEquals(activity.getString(DialogSeeds.GroupCodeErr3.getMessageResId()),
                ((TextView) error.findViewById(R.id.body)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
