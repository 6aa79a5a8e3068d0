package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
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
