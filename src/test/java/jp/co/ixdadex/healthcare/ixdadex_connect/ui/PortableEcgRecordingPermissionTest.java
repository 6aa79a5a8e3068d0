/*
 * Builds the portable ECG recording screen from an intent carrying a device id, serial and user
 * id, with no permission granted by the test, and checks that the first screen it starts is the
 * scan notice and that nothing is placed in its recording container.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

/** The portable ECG's recording screen (PortableEcgRecordingActivityTest) without the scan permission. */
@RunWith(RobolectricTestRunner.class)
public class PortableEcgRecordingPermissionTest {

    /**
     * Robolectric's application, used both for the config setup and as the context of the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Without the scan permission the notice asking for it comes first and no recording screen loads. */
    @Test
    public void withoutScanPermissionTheNoticeComesFirst() throws Exception {
        ShippedConfig.startedApp(app);
        Intent intent = new Intent(app, PortableEcgRecordingActivity.class)
                .putExtra("ecg_select_device_id", 1282)
                .putExtra("ecg_recording_serialId", "005fbf1236014f48512d45434731")
                .putExtra("ecg_recording_userId", 1);
        // setup() takes the activity through create, start and resume before the checks run.
        PortableEcgRecordingActivity activity = Robolectric.buildActivity(PortableEcgRecordingActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so a screen start posted during resume is
        // recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest recorded start, so the notice must be the first screen this activity
        // started.
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertNotNull(notice);
        assertEquals(BleScanNoticeActivity.class.getName(), notice.getComponent().getClassName());
        // No fragment in this container means the recording screen never loaded.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer));
    }
}
