package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;

/**
 * Test data: the shipped device list names the ECG monitor (0x0501) the vendor SDK's device ("ACK-ECG", variety
 * "ECG-1") and the portable BLE ECG (0x0502) "OHQ-ECG1". Call after ShippedConfig.install.
 */
public final class EcgDeviceConfig {

    private EcgDeviceConfig() {
    }

    /** The shipped device id of the ECG of the given kind: 1282 for the portable ECG, else 1281. */
    public static int id(String ecgKind) {
        return "OHQ-ECG1".equals(ecgKind) ? 1282 : 1281;
    }

    /**
     * The ECG of the given kind ({@link #id}) registered as EC1-0001 for device user 1 with its filter setting
     * (11000001: 2, enhanced) and the given ones ({setting id, value}).
     */
    public static int register(Context context, String ecgKind, String[]... settings) throws Exception {
        return register(context, ecgKind, "EC1-0001", settings);
    }

    /** As {@link #register(Context, String, String[]...)}, under the given serial. */
    public static int register(Context context, String ecgKind, String serial, String[]... settings) throws Exception {
        Bundle values = new Bundle();
        put(values, "0", "1");
        put(values, "11000001", "2");
        for (String[] setting : settings) {
            put(values, setting[0], setting[1]);
        }
        Bundle users = new Bundle();
        users.putBundle("1", values);
        assertEquals(0, VitalDataManager.getInstance(context).registerEquipment(id(ecgKind), serial, users));
        return id(ecgKind);
    }

    private static void put(Bundle settings, String id, String data) {
        Bundle setting = new Bundle();
        setting.putString("data", data);
        setting.putInt("exponent", 0);
        setting.putInt("unit", 0);
        settings.putBundle(id, setting);
    }

    /** One value of a recording under its index (hex key), exponent and unit 0; returns it. */
    public static Bundle put(Bundle user, int index, long measurement) {
        Bundle value = new Bundle();
        value.putLong("measurement", measurement);
        value.putInt("exponent", 0);
        value.putInt("unit", 0);
        user.putBundle(Integer.toHexString(index), value);
        return value;
    }

    /**
     * A recording of device user 1 of EC1-0001 as the ECG library hands it over, with the user's values; dated
     * 2026-12-15 06:30:00 to 06:30:30 unless undated (the device's clock unset).
     */
    public static Bundle recording(Bundle user, int sequenceNo, boolean dated) {
        if (dated) {
            user.putString("startDate", "20261215063000");
            user.putString("endDate", "20261215063030");
        }
        user.putInt("sequenceNo", sequenceNo);
        Bundle recording = new Bundle();
        recording.putSerializable("communicationStartTime", Calendar.getInstance());
        recording.putString("serialId", "EC1-0001");
        recording.putString("timezone", "UTC");
        recording.putBundle("1", user);
        return recording;
    }
}
