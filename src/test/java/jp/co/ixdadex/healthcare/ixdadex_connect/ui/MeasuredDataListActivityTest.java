package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameTestData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;

/** Job 18: the blood pressure list shows each stored reading once, systolic over diastolic. */
@RunWith(RobolectricTestRunner.class)
public class MeasuredDataListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Robolectric runs no providers, so androidx.startup does not start WorkManager; MainController enqueues work.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        FreshProcess.wallClock();
        ShippedConfig.install(app, 1, true);
        IndexNameTestData.install(app);
        FreshProcess.restart();
        // The user shows blood pressure in mmHg (the shipped regional default is kPa).
        SettingManager.getInstance().updateBloodPressureUnit2(app, 0x5010);
        // The splash screen starts the controller before any list screen opens.
        MainController.getInstance(app).initialize(false);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    private void storeReading(Calendar taken, long sys, long dia, long pulse) {
        long local = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(taken.getTime()));
        long[] values = {sys, dia, pulse};
        ArrayList<VitalParseData> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VitalParseData d = new VitalParseData();
            d.setUserNo(10000);
            d.setEquipmentModel("0000000000000000");
            d.setCategory(1);
            d.setEquipmentType(i + 1);
            d.setStartNumber(local);
            d.setEndNumber(local);
            d.setStartDateTime(taken.getTimeInMillis());
            d.setEndDateTime(taken.getTimeInMillis());
            d.setMeasureDateTime(taken.getTimeInMillis());
            d.setUpdateTime(taken.getTimeInMillis());
            d.setMeasureCount(values[i]);
            d.setTimeDiv(i == 2 ? 61600 : 20496);
            d.setTimeZone(taken.getTimeZone().getID());
            d.setNote("OGSC");
            rows.add(d);
        }
        VitalDataManager.getInstance(app).saveVitalDataList(rows);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachReadingIsOneRowWithItsValues() throws Exception {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -1);
        first.set(Calendar.HOUR_OF_DAY, 7);
        first.set(Calendar.MINUTE, 5);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        storeReading(first, 128, 82, 64);
        Calendar second = (Calendar) first.clone();
        second.set(Calendar.HOUR_OF_DAY, 21);
        storeReading(second, 141, 93, 70);

        IndexDataInfo panel = new IndexDataInfo();
        panel.setCount(10000);
        panel.setIntValues(new int[]{1, 2, 3});
        MeasuredDataListActivity activity = Robolectric.buildActivity(MeasuredDataListActivity.class,
                new Intent(app, MeasuredDataListActivity.class).putExtra("panel_info", panel)).setup().get();

        ListView list = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            list = activity.findViewById(R.id.listViewMeasuredDataList);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2) {
                break;
            }
        }
        assertNotNull(list);
        assertNotNull("no rows listed", list.getAdapter());
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        String shown = texts.toString();
        assertTrue(shown, shown.contains("128") && shown.contains("82") && shown.contains("64"));
        assertTrue(shown, shown.contains("141") && shown.contains("93") && shown.contains("70"));
        assertEquals(shown, shown.indexOf("128"), shown.lastIndexOf("128"));
    }
}
