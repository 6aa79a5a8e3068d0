package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.oss.licenses.v2.OssLicensesMenuActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Licences: the list holds the bundled licences and Firebase last; Firebase opens the OSS licence menu. */
@RunWith(RobolectricTestRunner.class)
public class LicenseListActivityTest {

    @Before
    public void setUp() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AUTO_TIME, "1");
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }

    @Test
    public void licenceListOpensAndFirebaseGoesToTheOssMenu() {
        LicenseListActivity activity = Robolectric.buildActivity(LicenseListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.licenseList);

        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OssLicensesMenuActivity.class.getName(), next.getComponent().getClassName());
    }
}
