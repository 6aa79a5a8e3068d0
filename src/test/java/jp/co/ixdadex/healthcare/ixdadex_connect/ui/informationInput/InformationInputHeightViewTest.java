/*
 * Drives InputHeightActivity under Robolectric. The enter helper starts the activity with flow 17,
 * types into the height field and calls the fragment's confirm handler, idling the main looper
 * after start-up and after the click. One test accepts the confirmation dialog and reads back the
 * stored height and unit. The other types a value above the limits and checks that nothing
 * changed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputHeightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Body data: the height typed on the height screen of the settings (flow 17) is stored in the
 * user setting, within the limits the config gives.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationInputHeightViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpApp() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, true);
    }

    @After
    public void dropCachedConfig() {
        // Clearing the cached config keeps one test's config from being read by the next.
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** Types the height in centimetres and confirms, as the screen's done button does. */
    private InputHeightActivity enter(String cm) {
        Intent intent = new Intent(app, InputHeightActivity.class).putExtra("flow_id", 17);
        InputHeightActivity activity = Robolectric.buildActivity(InputHeightActivity.class, intent).setup().get();
        // Lets main-looper work posted during start-up run before the field and the fragment are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edittext_height)).setText(cm);
        ((InformationInputHeightView) activity.getSupportFragmentManager().findFragmentById(R.id.container))
                .customButtonClickEvent2();
        // Runs work the click posted before the caller looks for the dialog or checks whether the
        // screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void typedHeightIsStoredOnceTheChangeIsConfirmed() {
        InputHeightActivity activity = enter("172");
        // A changed height asks for confirmation; OK stores it and closes the screen.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The 172 typed in centimetres is read back as 172, within a float tolerance of 0.01.
        assertEquals(172f, SettingManager.getInstance().getUserSetting(app).getHeightCm(), 0.01f);
        assertEquals(4098, SettingManager.getInstance().getUserSetting(app).getHeightUnit());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heightOutsideTheLimitsIsRefused() {
        // Records the stored height before the attempt, so the check holds whatever the shipped
        // default is.
        float before = SettingManager.getInstance().getUserSetting(app).getHeightCm();
        InputHeightActivity activity = enter("400");

        assertEquals(before, SettingManager.getInstance().getUserSetting(app).getHeightCm(), 0.01f);
        // The screen stays open after the refusal, unlike in the accepted case.
        assertFalse(activity.isFinishing());
    }
}
