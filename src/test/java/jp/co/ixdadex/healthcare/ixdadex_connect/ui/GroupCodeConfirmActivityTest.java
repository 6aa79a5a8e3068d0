/*
 * Runs the group-code confirmation screen under Robolectric with the extras a partner app passes
 * in, then checks both answers. Agreeing must leave the code in the stored group-code list and
 * start CooperateAppActivity with FLAG_ACTIVITY_CLEAR_TOP. Disagreeing must finish the screen with
 * the code still absent. Each test starts from the config that setUp prepares.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;


import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Group-code linking: agreeing stores the code where the group-code screen checks it and opens the partner apps. */
@RunWith(RobolectricTestRunner.class)
public class GroupCodeConfirmActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Turns automatic time on, as a device would have it, before the shipped config is set up.
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        // The config is set up afresh for each test: newProcess runs first, then install.
        ShippedConfig.newProcess(context);
        ShippedConfig.install(context, 1, true);
    }

    @Test
    public void agreeingLinksTheGroupCode() {
        Intent start = new Intent(context, GroupCodeConfirmActivity.class)
                .putExtra("cooperate_app_name", "Partner")
                .putExtra("cooperate_app_bundle_id", "example.partner")
                .putExtra("cooperate_app_group_code", "GRP-0001");
        GroupCodeConfirmActivity activity = Robolectric.buildActivity(GroupCodeConfirmActivity.class, start).setup().get();

        activity.findViewById(R.id.agree_btn).performClick();
        // Runs the tasks the click posted to the main looper, so the stored list and the started
        // intent are read only after that work is done.
        ShadowLooper.idleMainLooper();

        assertTrue(SettingManager.getInstance().getGroupCodeSettings(context).getGroupCodeList().contains("GRP-0001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CooperateAppActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only the CLEAR_TOP bit, so any other flags on the intent do not fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void disagreeingClosesWithoutLinking() {
        // This intent carries no bundle id, only the name and the code, and the screen must still
        // build and answer.
        Intent start = new Intent(context, GroupCodeConfirmActivity.class)
                .putExtra("cooperate_app_name", "Partner")
                .putExtra("cooperate_app_group_code", "GRP-0002");
        GroupCodeConfirmActivity activity = Robolectric.buildActivity(GroupCodeConfirmActivity.class, start).setup().get();

        activity.findViewById(R.id.disagree_btn).performClick();

        assertTrue(activity.isFinishing());
        // The code differs from the agree test's code, so a code that test stored cannot satisfy
        // or break this check.
        assertFalse(SettingManager.getInstance().getGroupCodeSettings(context).getGroupCodeList().contains("GRP-0002"));
    }
}
