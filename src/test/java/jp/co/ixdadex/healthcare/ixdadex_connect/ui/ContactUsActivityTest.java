/*
 * Tests that choosing the contact row on the start-up contact screen starts a send intent
 * addressed to support, and that nothing starts when no app can handle it. installMailApp
 * registers a compose activity for sends of zip data in the emulated package manager. tapContact
 * builds the screen, clicks the row, drains the main looper and returns whatever activity was
 * started.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Contact: the mail to support carries the debug log through DebugFileContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A device has its automatic date and time setting; the emulated one starts without it.
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
    }

    private void installMailApp() throws Exception {
        ComponentName compose = new ComponentName("example.mail", "example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Only a send intent typed application/zip resolves to this compose activity.
        filter.addDataType("application/zip");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(compose, filter);
    }

    /** Taps "contact us" (row 1) in the contact menu of the start-up contact screen. */
    private Intent tapContact() {
        Activity activity = Robolectric.buildActivity(ContactUsSplashActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The click reaches the list's item-click listener with position 1 and id 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Runs the tasks posted to the main looper, so a start queued by the click has happened
        // before it is read.
        ShadowLooper.idleMainLooper();
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactMailGoesToSupportWithTheDebugLog() throws Exception {
        installMailApp();

        Intent mail = tapContact();

        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Checks only that the body begins with that string, so text appended after it does not
        // fail the test.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.msg0020752)));
        // The attachment is a content URI for error_log.zip, not a file path.
        assertEquals(Uri.parse("content://jp.co.ixdadex.healthcare.ixdadex_connect.debugfilecontentprovider/error_log.zip"),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAMailAppNothingIsSent() {
        // No compose activity is registered in this test, so the tap starts nothing.
        assertNull(tapContact());
    }
}
