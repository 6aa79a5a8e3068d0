// Stand-in for a Bluetooth blood-pressure monitor (outside hardware) that speaks the standard
// Bluetooth SIG profile this code reads (OHQSigBls / OHQSigCts / OHQSigDis / OHQSigBas): Blood Pressure
// service (feature read; measurement indications, one per stored reading, encoded from the readings
// it is given: flags, SFLOAT systolic / diastolic / mean arterial pressure in mmHg, time stamp, pulse
// rate, user id), Current Time service (read, write, notify), Device Information (system id, serial
// number, model number) and Battery service. Once the last reading is sent and the app is quiet, it
// drops the link, as such monitors do. It advertises the vendor service the app's scan filters on. Runs on Robolectric's Bluetooth shadows (see BleDeviceStandIn).
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BloodPressureMonitorStandIn extends BleDeviceStandIn {

    static final UUID BLS = sig(0x1810);
    static final UUID BP_MEASUREMENT = sig(0x2A35);
    static final UUID BP_FEATURE = sig(0x2A49);
    static final UUID CTS = sig(0x1805);
    static final UUID CURRENT_TIME = sig(0x2A2B);
    static final UUID DIS = sig(0x180A);
    static final UUID SYSTEM_ID = sig(0x2A23);
    static final UUID MODEL_NUMBER = sig(0x2A24);
    static final UUID SERIAL_NUMBER = sig(0x2A25);
    static final UUID BAS = sig(0x180F);
    static final UUID BATTERY_LEVEL = sig(0x2A19);

    /** One stored reading. */
    public static final class Reading {
        public final Calendar date;
        public final int systolic;
        public final int diastolic;
        public final int pulse;
        public final int user;

        public Reading(Calendar date, int systolic, int diastolic, int pulse, int user) {
            this.date = date;
            this.systolic = systolic;
            this.diastolic = diastolic;
            this.pulse = pulse;
            this.user = user;
        }
    }

    private final List<Reading> readings = new ArrayList<>();
    /** The device clock as last set over CTS (null until set). */
    public volatile byte[] clock;

    /** A monitor with the given address, local name, model number and serial number. */
    public BloodPressureMonitorStandIn(String address, String name, String model, String serial) {
        super(address, name);
        addService(BLS, BP_MEASUREMENT, INDICATE, BP_FEATURE, READ);
        addService(CTS, CURRENT_TIME, READ | WRITE | NOTIFY);
        addService(DIS, SYSTEM_ID, READ, MODEL_NUMBER, READ, SERIAL_NUMBER, READ);
        addService(BAS, BATTERY_LEVEL, READ | NOTIFY);
        characteristic(BLS, BP_FEATURE).setValue(new byte[]{0, 0});
        characteristic(DIS, MODEL_NUMBER).setValue(model.getBytes(StandardCharsets.US_ASCII));
        characteristic(DIS, SERIAL_NUMBER).setValue(serial.getBytes(StandardCharsets.US_ASCII));
        characteristic(DIS, SYSTEM_ID).setValue(systemId(address));
        characteristic(BAS, BATTERY_LEVEL).setValue(new byte[]{100});
        characteristic(CTS, CURRENT_TIME).setValue(currentTime(Calendar.getInstance()));
    }

    /** Stores a reading to be sent at the next transfer. */
    public BloodPressureMonitorStandIn add(Calendar date, int systolic, int diastolic, int pulse, int user) {
        synchronized (readings) {
            readings.add(new Reading(date, systolic, diastolic, pulse, user));
        }
        return this;
    }

    /** The vendor service the app's scan filters on (ble.BleUuids.ORIGINAL_SERVICE_UUID). */
    @Override
    protected List<UUID> advertisedServices() {
        return Arrays.asList(ble.BleUuids.ORIGINAL_SERVICE_UUID);
    }

    @Override
    protected byte[] manufacturerData() {
        return null;
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (CURRENT_TIME.equals(characteristic.getUuid())) {
            clock = value;
        }
    }

    @Override
    protected void onSubscribe(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (enabled && BP_MEASUREMENT.equals(characteristic.getUuid())) {
            List<Reading> stored;
            synchronized (readings) {
                stored = new ArrayList<>(readings);
                readings.clear();
            }
            for (Reading r : stored) {
                send(characteristic, measurement(r));
            }
            disconnectWhenIdle(1000);
        } else if (enabled && CURRENT_TIME.equals(characteristic.getUuid())) {
            send(characteristic, characteristic.getValue());
        }
    }

    /** Blood Pressure Measurement: flags, systolic, diastolic, MAP, time stamp, pulse rate, user id. */
    static byte[] measurement(Reading r) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02 | 0x04 | 0x08); // mmHg, time stamp, pulse rate, user id
        sfloat(out, r.systolic);
        sfloat(out, r.diastolic);
        sfloat(out, Math.round((r.systolic + 2f * r.diastolic) / 3f));
        byte[] time = currentTime(r.date);
        out.write(time, 0, 7);
        sfloat(out, r.pulse);
        out.write(r.user);
        return out.toByteArray();
    }

    /** SFLOAT with exponent 0. */
    private static void sfloat(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0x0f);
    }

    /** CTS Current Time: year (LE), month, day, hours, minutes, seconds, day of week, fractions, reason. */
    static byte[] currentTime(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int dow = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) dow, 0, 0};
    }

    /** System ID from the address: manufacturer part, 0xFFFE, organizationally unique part (LE). */
    static byte[] systemId(String address) {
        String[] p = address.split(":");
        byte[] id = new byte[8];
        id[0] = (byte) Integer.parseInt(p[5], 16);
        id[1] = (byte) Integer.parseInt(p[4], 16);
        id[2] = (byte) Integer.parseInt(p[3], 16);
        id[3] = (byte) 0xFE;
        id[4] = (byte) 0xFF;
        id[5] = (byte) Integer.parseInt(p[2], 16);
        id[6] = (byte) Integer.parseInt(p[1], 16);
        id[7] = (byte) Integer.parseInt(p[0], 16);
        return id;
    }
}
