package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;

/**
 * Test data: a blood pressure reading stored as manual entry stores it (three rows through VitalDataManager, then
 * the manual-entry panel through CommonController), at a chosen time in the past.
 */
public final class StoredBloodPressure {

    private StoredBloodPressure() {
    }

    /** Stores systolic/diastolic/pulse taken {@code hoursAgo} hours before now; returns the rows stored. */
    public static ArrayList<VitalParseData> store(Context context, int hoursAgo, long sys, long dia, long pulse) {
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        taken.set(Calendar.SECOND, 0);
        taken.set(Calendar.MILLISECOND, 0);
        ArrayList<VitalParseData> rows = storeRows(context, 10000, "0000000000000000", taken, sys, dia, pulse);
        StateMachine.getInstance(context).getCommonController().addPanelInfoSync2(context, 10000, "0000000000000000", 1);
        return rows;
    }

    /** Readings of 120/80 on each of the last 13 days, with their panel: the user's usual week before this one. */
    public static void storeUsualWeek(Context context) {
        for (int day = 1; day <= 13; day++) {
            store(context, 24 * day, 120, 80, 65);
        }
    }

    /** The three rows alone (systolic, diastolic, pulse) of one reading of that device taken at that time. */
    public static ArrayList<VitalParseData> storeRows(Context context, int equipment, String serial, Calendar taken, long sys, long dia, long pulse) {
        long local = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(taken.getTime()));
        long[] values = {sys, dia, pulse};
        ArrayList<VitalParseData> rows = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VitalParseData d = new VitalParseData();
            d.setUserNo(equipment);
            d.setEquipmentModel(serial);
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
        assertEquals(0, VitalDataManager.getInstance(context).saveVitalDataList(rows));
        return rows;
    }
}
