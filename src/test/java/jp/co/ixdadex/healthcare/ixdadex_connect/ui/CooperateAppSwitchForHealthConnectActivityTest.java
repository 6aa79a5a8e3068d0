package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;


import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Health Connect linking screen: without the Health Connect host, connecting asks for no permissions. */
@RunWith(RobolectricTestRunner.class)
public class CooperateAppSwitchForHealthConnectActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        ShippedConfig.newProcess(context);
        ShippedConfig.install(context, 1, true);
    }

    @Test
    public void connectWithoutHealthConnectRequestsNothing() {
        CooperateAppSwitchForHealthConnectActivity activity =
                Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class).setup().get();

        activity.findViewById(R.id.connect_button).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
