/*
 * Opens LicenseListActivity after starting the app from the shipped config and checks its three
 * rows. The first row opens LicenseShowActivity with the Gson licence text, and the third starts
 * the OSS licence menu activity. Each started intent is read from the list activity's shadow after
 * idling the main looper, and tearDown restarts the simulated process.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Licences: the list holds the bundled licences and Firebase last; a licence opens its text, Firebase the OSS licence menu. */
@RunWith(RobolectricTestRunner.class)
public class LicenseListActivityTest {

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Restarted after each test so that this app start's state does not reach the next test in
        // the same JVM.
        FreshProcess.restart();
    }

    @Test
    public void licenceListShowsABundledLicenceAndFirebaseGoesToTheOssMenu() {
        LicenseListActivity activity = Robolectric.buildActivity(LicenseListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.licenseList);

        // Three rows, with the bundled licences first and Firebase last, so index 2 is the
        // Firebase row clicked below.
        assertEquals(3, list.getAdapter().getCount());
        // The item click passes the child view, its position and an id equal to that position.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseShowActivity.class.getName(), show.getComponent().getClassName());
        // The started intent is replayed into a real LicenseShowActivity, whose title and text
        // show which licence row 0 holds.
        LicenseShowActivity licence = Robolectric.buildActivity(LicenseShowActivity.class, show).setup().get();
        assertEquals("Gson", licence.getSupportActionBar().getTitle());
        String text = ((TextView) licence.findViewById(R.id.textView)).getText().toString();
        assertTrue(text, text.contains("Apache License, Version 2.0"));
        assertNull(ShadowDialog.getLatestDialog()); // no "System error code 3014"

        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OssLicensesMenuActivity.class.getName(), next.getComponent().getClassName());
    }
}
