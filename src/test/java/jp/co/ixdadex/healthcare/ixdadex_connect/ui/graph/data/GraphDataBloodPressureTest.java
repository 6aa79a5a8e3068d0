package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * The blood pressure graph turns the stored readings into its data containers: one high/low
 * container per reading (systolic over diastolic) and a line container for the pulse.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphDataBloodPressureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void storedReadingBecomesOneHighLowAndOnePulseContainer() {
        // The reading's rows alone (the test has no config for the dashboard panel), two hours ago.
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.HOUR_OF_DAY, -2);
        StoredBloodPressure.storeRows(app, 10000, "0000000000000000", taken, 128, 82, 64);

        // The request GraphDataBloodPressure.requestData makes: indexes 1 and 3 over the shown period.
        Condition condition = new Condition(3);
        DeviceInfo device = new DeviceInfo();
        device.setIndexList(new int[]{1, 3});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        // The shown week, as GraphTimeMng gives it (local yyyyMMddHHmmss).
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -6);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 1);
        condition.setStartTime(TimeUtil.getLongTimeWithCalendar(from));
        condition.setEndTime(TimeUtil.getLongTimeWithCalendar(to));
        condition.setLimit(-1);
        condition.setPeriod(1);
        condition.setEnabled(true);
        Cursor cursor = VitalDataManager.getInstance(app).getVitalDataWithUri(condition, null);
        assertNotNull(cursor);

        GraphDataBloodPressure graph = new GraphDataBloodPressure(new GraphParams(null, 1, 0, 0, device));
        graph.condition = condition;
        graph.loadFromCursor(cursor);

        assertTrue(graph.ready);
        ArrayList<?> highLow = graph.subDataList;
        assertEquals(1, highLow.size());
        GraphDataContainer reading = (GraphDataContainer) highLow.get(0);
        assertEquals(128, reading.highValue);
        assertEquals(82, reading.lowValue);
        ArrayList<?> line = graph.dataList;
        assertEquals(1, line.size());
        assertEquals(64, ((GraphDataContainer) line.get(0)).value);
    }
}
