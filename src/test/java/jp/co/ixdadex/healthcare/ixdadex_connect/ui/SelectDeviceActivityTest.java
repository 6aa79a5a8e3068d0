package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking the device model to register during the first run: the list holds the models the
 * shipped config gives the chosen category in the user's area, and a pick goes on to the
 * registration confirmation with that model.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void shippedConfigForJapan() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, false);
    }

    @After
    public void dropCachedConfig() {
        ConfigManager.getInstance().clearConfigMemory();
    }

    private ListView modelsOf(int category) {
        Intent intent = new Intent(app, SelectDeviceActivity.class)
                .putExtra("flow_id", 1)
                .putExtra("category_id", category);
        SelectDeviceActivity activity = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.modelList);
    }

    /** Rows that are models (the list also carries a footer). */
    private static int models(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void pickedModelGoesToTheRegistrationConfirmation() {
        ListView list = modelsOf(0);
        // residentArea.xml: category 0 of Japan holds the blood pressure monitor 257 (0x0101).
        assertEquals(1, models(list));

        ListAdapter adapter = list.getAdapter();
        list.performItemClick(list.getChildAt(0), 0, adapter.getItemId(0));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistDeviceConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(257, next.getIntExtra("device_id", -1));
        assertEquals(1, next.getIntExtra("flow_id", -1));
    }

    @Test
    public void withoutCategoryEveryModelOfTheAreaIsListed() {
        // Six categories of one model each in residentArea.xml.
        assertEquals(6, models(modelsOf(-1)));
    }
}
