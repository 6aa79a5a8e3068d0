/*
 * Checks that BaseAlertDialog.show, given a transaction after the activity has saved its state,
 * neither fails nor loses the dialog. Robolectric drives the activity through pause, save and
 * stop, the dialog is shown, and then the activity is started and resumed again.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseAlertDialogTest {

    /** A dialog shown while its screen's state is saved is added once and shows when the screen comes back. */
    @Test
    public void shownAfterStateSavedShowsOnReturn() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // After saveInstanceState a plain fragment commit would throw an IllegalStateException,
        // which is the case under test.
        screen.pause().saveInstanceState(new Bundle()).stop();
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(screen.get()).setTitle("Title").build();
        dialog.show(screen.get().getSupportFragmentManager().beginTransaction(), "alert");
        screen.start().resume();
        // Runs pending main-looper work so the dialog's add and show have happened before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertSame(dialog, screen.get().getSupportFragmentManager().findFragmentByTag("alert"));
        assertTrue(dialog.getDialog().isShowing());
    }
}
