/*
 * Both tests start the SpO2 measurement screen with no oximeter registered and press the positive
 * button of the latest dialog, which they take as an AlertDialog. When launched plainly, the
 * screen records error code 2001 and finishes. When launched with the is_urlscheme extra, OK
 * instead starts UrlSchemeActivity carrying result -402, and the screen also finishes. Before each
 * check, the main looper is idled so that work posted by the click runs first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;

/** The SpO2 measurement screen opened with no pulse oximeter registered: its own error (2001), and OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class SpO2TransferActivityNoOximeterTest {

    @Test
    public void withoutARegisteredOximeterTheScreenShowsItsErrorAndCloses() throws Exception {
        // The application is prepared through ShippedConfig before the activity is built, and no
        // oximeter is registered afterwards.
        ShippedConfig.startedApp(RuntimeEnvironment.getApplication());
        SpO2TransferActivity screen = Robolectric.buildActivity(SpO2TransferActivity.class).setup().get();

        // The dialog already shows once setup() returns, so no tap or idling is needed to reach
        // it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2001, screen.mSystemErrorCode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs the tasks the button click posted to the main thread before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fromAUrlSchemeWithoutAnOximeterOkReturnsTheErrorToTheCaller() throws Exception {
        ShippedConfig.startedApp(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SpO2TransferActivity.class)
                .putExtra("is_urlscheme", true);
        SpO2TransferActivity screen = Robolectric.buildActivity(SpO2TransferActivity.class, start).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow of the screen gives what this activity started. The extra's default of 0
        // means -402 must have been put explicitly.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UrlSchemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-402, next.getIntExtra("result", 0));
        assertTrue(screen.isFinishing());
    }
}
