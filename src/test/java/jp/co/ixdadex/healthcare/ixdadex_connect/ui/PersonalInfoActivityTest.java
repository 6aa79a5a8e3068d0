package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/** Job 16/35: the personal info screen lists the body profile with the values the user stored. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** The text of the list row whose title is the given string resource. */
    private static String rowValue(ListView list, int titleId) {
        String title = list.getContext().getString(titleId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.text_value)).getText().toString();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void bodyProfileShowsTheStoredHeight() throws Exception {
        // The height as the body-data input stores it (BaseActivity: centimetres, unit 4098).
        SettingManager.getInstance().updateHeight2(app, 170.0f, 4098, System.currentTimeMillis() / 1000);

        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        FreshProcess.settle();

        ListView list = activity.findViewById(R.id.user_profile_list);
        assertTrue(rowValue(list, R.string.DETAIL_HEIGHT).startsWith("170.0"));
        assertEquals(app.getString(R.string.IDMR_TEXT_NO_SETTING), rowValue(list, R.string.DETAIL_BIRTHDAY));
    }
}
