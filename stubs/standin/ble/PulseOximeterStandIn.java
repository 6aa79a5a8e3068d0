// Stand-in for a Bluetooth pulse oximeter (outside hardware) that speaks the standard Bluetooth SIG
// Pulse Oximeter profile this code reads (OHQSigPlxs / StoredRecordPlxsSignal, with CTS / DIS / BAS
// from SigDeviceStandIn): PLX Features (measurement status, storage and time stamps supported), PLX
// Spot-check Measurement indications encoded from the readings it is given (SpO2 and pulse rate as
// SFLOAT, time stamp, measurement status with "from storage" set for stored records), and the Record
// Access Control Point (report number of stored records, report stored records, delete stored
// records; all records). The newest reading taken is also sent once as the live measurement when the app
// subscribes, also after its stored records are deleted (the app's reading of a non-pairing connection waits for
// it: OHQSigPlxs/StoredRecordPlxsSignal, which have no timeout for it). It drops the link when the app has been quiet for a while. Runs on Robolectric's
// Bluetooth shadows (see BleDeviceStandIn).
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PulseOximeterStandIn extends SigDeviceStandIn {

    static final UUID PLX = sig(0x1822);
    static final UUID SPOT_CHECK = sig(0x2A5E);
    static final UUID FEATURES = sig(0x2A60);
    static final UUID RACP = sig(0x2A52);
    private static final int FROM_STORAGE = 1 << 9;

    /** A device fault: the record access procedure does not complete (response "procedure not completed"). */
    public volatile boolean recordAccessFails;
    private final List<int[]> readings = new ArrayList<>();
    private final List<Calendar> dates = new ArrayList<>();
    private byte[] live;

    public PulseOximeterStandIn(String address, String name, String model, String serial) {
        super(address, name, model, serial);
        addService(PLX, SPOT_CHECK, INDICATE, FEATURES, READ, RACP, WRITE | INDICATE);
        // supported features: measurement status, storage, time stamp; all measurement status bits
        characteristic(PLX, FEATURES).setValue(new byte[]{0x0D, 0x00, (byte) 0xE0, (byte) 0xFF});
    }

    /** Advertises the PLX service, as a SIG pulse oximeter does (OGSCManager.parseScanFilter picks the device kind by it). */
    @Override
    protected List<UUID> advertisedServices() {
        return Collections.singletonList(PLX);
    }

    /** Stores a reading (SpO2 %, pulse rate /min) taken at the given time. */
    public synchronized PulseOximeterStandIn add(Calendar date, int spo2, int pulse) {
        readings.add(new int[]{spo2, pulse});
        dates.add(date);
        live = spotCheck(date, new int[]{spo2, pulse}, 0);
        return this;
    }

    public synchronized int storedCount() {
        return readings.size();
    }

    @Override
    protected synchronized void onSubscribe(BluetoothGattCharacteristic characteristic, boolean enabled) {
        super.onSubscribe(characteristic, enabled);
        if (enabled && SPOT_CHECK.equals(characteristic.getUuid()) && live != null) {
            send(characteristic, live);
        }
    }

    @Override
    protected synchronized void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        super.onWrite(characteristic, value);
        if (!RACP.equals(characteristic.getUuid()) || value == null || value.length < 2) {
            return;
        }
        BluetoothGattCharacteristic racp = characteristic;
        int opCode = value[0] & 0xff;
        switch (opCode) {
            case 0x04: // report number of stored records
                send(racp, new byte[]{0x05, 0x00, (byte) readings.size(), (byte) (readings.size() >> 8)});
                break;
            case 0x01: // report stored records
                for (int i = 0; i < readings.size() && !recordAccessFails; i++) {
                    send(characteristic(PLX, SPOT_CHECK), spotCheck(dates.get(i), readings.get(i), FROM_STORAGE));
                }
                send(racp, new byte[]{0x06, 0x00, 0x01, (byte) (recordAccessFails ? 0x08 : readings.isEmpty() ? 0x06 : 0x01)});
                break;
            case 0x02: // delete stored records
                readings.clear();
                dates.clear();
                send(racp, new byte[]{0x06, 0x00, 0x02, 0x01});
                break;
            default:
                send(racp, new byte[]{0x06, 0x00, (byte) opCode, 0x02});
        }
        disconnectWhenIdle(1500);
    }

    /** PLX Spot-check Measurement: flags, SpO2, PR, time stamp, measurement status. */
    static byte[] spotCheck(Calendar date, int[] reading, int status) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x01 | 0x02); // time stamp, measurement status
        sfloat(out, reading[0]);
        sfloat(out, reading[1]);
        out.write(currentTime(date), 0, 7);
        out.write(status & 0xff);
        out.write((status >> 8) & 0xff);
        return out.toByteArray();
    }
}
