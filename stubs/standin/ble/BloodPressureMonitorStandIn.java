// Stand-in for a Bluetooth blood-pressure monitor (outside hardware) that speaks the standard
// Bluetooth SIG profile this code reads (OHQSigBls, with CTS / DIS / BAS from SigDeviceStandIn): the
// Blood Pressure service (feature read; measurement indications, one per stored reading, encoded from
// the readings it is given: flags, SFLOAT systolic / diastolic / mean arterial pressure in mmHg, time
// stamp, pulse rate, user id). Once the last reading is sent and the app is quiet, it drops the link,
// as such monitors do. Runs on Robolectric's Bluetooth shadows (see BleDeviceStandIn).
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class BloodPressureMonitorStandIn extends SigDeviceStandIn {

    static final UUID BLS = sig(0x1810);
    static final UUID BP_MEASUREMENT = sig(0x2A35);
    static final UUID BP_FEATURE = sig(0x2A49);

    /** One stored reading. */
    static final class Reading {
        final Calendar date;
        final int systolic;
        final int diastolic;
        final int pulse;
        final int user;

        Reading(Calendar date, int systolic, int diastolic, int pulse, int user) {
            this.date = date;
            this.systolic = systolic;
            this.diastolic = diastolic;
            this.pulse = pulse;
            this.user = user;
        }
    }

    private final List<Reading> readings = new ArrayList<>();

    /** A monitor with the given address, local name, model number and serial number. */
    public BloodPressureMonitorStandIn(String address, String name, String model, String serial) {
        super(address, name, model, serial);
        addService(BLS, BP_MEASUREMENT, INDICATE, BP_FEATURE, READ);
        characteristic(BLS, BP_FEATURE).setValue(new byte[]{0, 0});
    }

    /** Stores a reading to be sent at the next transfer, numbered after its user's newest (as the advertisement carries it). */
    public BloodPressureMonitorStandIn add(Calendar date, int systolic, int diastolic, int pulse, int user) {
        synchronized (readings) {
            readings.add(new Reading(date, systolic, diastolic, pulse, user));
            if (user >= 1 && user <= newest.length) {
                newest[user - 1]++;
            }
        }
        return this;
    }

    @Override
    protected void onSubscribe(BluetoothGattCharacteristic characteristic, boolean enabled) {
        super.onSubscribe(characteristic, enabled);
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
        }
    }

    /** Blood Pressure Measurement: flags, systolic, diastolic, MAP, time stamp, pulse rate, user id. */
    static byte[] measurement(Reading r) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02 | 0x04 | 0x08); // mmHg, time stamp, pulse rate, user id
        sfloat(out, r.systolic);
        sfloat(out, r.diastolic);
        sfloat(out, Math.round((r.systolic + 2f * r.diastolic) / 3f));
        out.write(currentTime(r.date), 0, 7);
        sfloat(out, r.pulse);
        out.write(r.user);
        return out.toByteArray();
    }
}
