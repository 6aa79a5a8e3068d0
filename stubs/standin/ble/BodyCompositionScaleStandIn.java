// Stand-in for a Bluetooth body-composition scale (outside hardware) that speaks the vendor WL protocol
// this code reads (OHQBleWlpDevice / OGSCWlpDevice, with DIS / CTS / BAS from SigDeviceStandIn). Its WL
// service holds SYSTEM_COM and the four COM_IN (notify) / COM_OUT (write) characteristics of the WLP4COM
// profile. SYSTEM_COM: a 20-byte command comes back notified with bit 7 of the command byte set and
// result 0 (encryption confirm, user registration in pairing mode, authentication of a registered key,
// access start / end / BLE values). WL frames (length, command, ..., BCC) are written in 16-byte blocks to
// COM_OUT 1..4 and answered in blocks notified on COM_IN 1..4: the product-index read (0x00), the
// start / end command (0x0F) and single access (0x01) to its memory, a byte array the scale reads and
// writes as the frames ask (address in words of wordSize bytes; bit 0xC0 of the first address byte marks
// a write). Memory layout (the shipped WS-1 map, config/Device/Memory_Map/WS-1): index area at 0x10 (next
// record slot with bit 7 set once the ring of 30 is full, count of unsent records, device clock year BE,
// month, day, hour, minute, second, user 1's profile byte (0: none), sum of those 8 bytes); record slot s
// at 0x100 + 16 s (year BE, month, day, hour, minute, second, 0, weight in 0.1 kg BE, body fat in 0.1 % BE,
// the record's sequence number BE (1 for the first record stored, counting on), sum of the 14 bytes, 0).
// Runs on Robolectric's Bluetooth shadows (see BleDeviceStandIn).
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

public class BodyCompositionScaleStandIn extends SigDeviceStandIn {

    static final UUID WL = ble.BleUuids.WL_SERVICE;
    static final UUID SYSTEM_COM = ble.BleCharacteristicUuids.SYSTEM_COM;
    static final UUID[] COM_IN = {ble.BleCharacteristicUuids.COM_IN_1, ble.BleCharacteristicUuids.COM_IN_2,
            ble.BleCharacteristicUuids.COM_IN_3, ble.BleCharacteristicUuids.COM_IN_4};
    static final UUID[] COM_OUT = {ble.BleCharacteristicUuids.COM_OUT_1, ble.BleCharacteristicUuids.COM_OUT_2,
            ble.BleCharacteristicUuids.COM_OUT_3, ble.BleCharacteristicUuids.COM_OUT_4};
    static final int BLOCK = 16;
    static final int INDEX = 0x10;
    static final int RECORDS = 0x100;
    static final int RECORD_SIZE = 16;
    static final int SLOTS = 30;

    /** The scale's memory, as single access reads and writes it. */
    public final byte[] memory = new byte[1 << 16];
    /** Bytes per address step. */
    public volatile int wordSize = 1;
    /** The 16 bytes the product-index read returns (14 bytes of id, their sum, 0). */
    public volatile byte[] productIndex = new byte[16];
    /** The key the app registered in pairing mode (null until then). */
    public volatile byte[] registeredKey;
    /** The link is lost (the scale drops it) when the app reads the record area. */
    public volatile boolean linkLostOnRecordRead;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /** The sequence number of the last record stored. */
    private int sequence;

    public BodyCompositionScaleStandIn(String address, String name, String model, String serial) {
        super(address, name, model, serial);
        addService(WL, SYSTEM_COM, WRITE | NOTIFY,
                COM_IN[0], READ | NOTIFY, COM_IN[1], READ | NOTIFY, COM_IN[2], READ | NOTIFY, COM_IN[3], READ | NOTIFY,
                COM_OUT[0], WRITE, COM_OUT[1], WRITE, COM_OUT[2], WRITE, COM_OUT[3], WRITE);
        // product index: the address, the model name, their sum
        String[] a = address.split(":");
        for (int i = 0; i < 6; i++) {
            productIndex[i] = (byte) Integer.parseInt(a[i], 16);
        }
        byte[] m = model.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        System.arraycopy(m, 0, productIndex, 6, Math.min(m.length, 8));
        productIndex[14] = sum(productIndex, 0, 14);
        byte[] clock = dateTime(Calendar.getInstance());
        put(INDEX + 2, clock);
        put(INDEX + 10, sum(clock, 0, 8));
    }

    /** Stores a measurement (weight in kg, body fat in %) taken at date (null: the clock was not set) in the next record slot, unsent. */
    public synchronized BodyCompositionScaleStandIn add(Calendar date, double weight, double bodyFat) {
        store(date, (int) Math.round(weight * 10), (int) Math.round(bodyFat * 10));
        return this;
    }

    /** Stores a record (its date and two 16-bit values) in the next record slot, unsent. */
    protected synchronized void store(Calendar date, int w, int f) {
        int slot = memory[INDEX] & 0x7f;
        byte[] record = Arrays.copyOf(dateTime(date), RECORD_SIZE);
        record[8] = (byte) (w >> 8);
        record[9] = (byte) w;
        record[10] = (byte) (f >> 8);
        record[11] = (byte) f;
        newest[0] = ++sequence; // advertised as user 1's
        record[12] = (byte) (sequence >> 8);
        record[13] = (byte) sequence;
        record[14] = sum(record, 0, 14);
        put(RECORDS + RECORD_SIZE * slot, record);
        boolean full = (memory[INDEX] & 0x80) != 0 || slot + 1 == SLOTS;
        memory[INDEX] = (byte) ((slot + 1) % SLOTS | (full ? 0x80 : 0));
        memory[INDEX + 1] = (byte) Math.min((memory[INDEX + 1] & 0xff) + 1, SLOTS);
    }

    /** Year (BE), month, day, hour, minute, second, 0; all 0 for a record taken while the clock was not set (null). */
    static byte[] dateTime(Calendar c) {
        if (c == null) {
            return new byte[8];
        }
        int year = c.get(Calendar.YEAR);
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), 0};
    }

    static byte sum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i] & 0xff;
        }
        return (byte) sum;
    }

    /** Scales advertise the scale category (3) with their product category. */
    @Override
    public SigDeviceStandIn category(int category, int productCategory) {
        return super.category(3, productCategory);
    }

    /** Writes bytes at a byte offset of the memory. */
    public synchronized void put(int offset, byte... bytes) {
        System.arraycopy(bytes, 0, memory, offset, bytes.length);
    }

    @Override
    protected synchronized void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        super.onWrite(characteristic, value);
        UUID uuid = characteristic.getUuid();
        if (SYSTEM_COM.equals(uuid)) {
            send(characteristic, system(value));
        } else if (Arrays.asList(COM_OUT).contains(uuid)) {
            if (uuid.equals(COM_OUT[0])) {
                pending.reset();
            }
            pending.write(value, 0, value.length);
            byte[] frame = pending.toByteArray();
            if (frame.length > 0 && frame.length >= (frame[0] & 0xff)) {
                frame = Arrays.copyOf(frame, frame[0] & 0xff);
                if (linkLostOnRecordRead && frame[1] == 0x01 && (frame[2] & 0xc0) == 0 && ((frame[3] & 0xff) << 8 | (frame[4] & 0xff)) >= RECORDS) {
                    disconnect();
                    return;
                }
                byte[] response = wl(frame);
                for (int i = 0; i * BLOCK < response.length; i++) {
                    BluetoothGattCharacteristic in = characteristic(WL, COM_IN[i]);
                    byte[] block = Arrays.copyOfRange(response, i * BLOCK, Math.min(response.length, (i + 1) * BLOCK));
                    in.setValue(block);
                    send(in, block);
                }
            }
        }
    }

    /** SYSTEM_COM: the command byte with bit 7 set, then the result. */
    protected byte[] system(byte[] command) {
        byte[] response = new byte[20];
        response[0] = (byte) (command[0] | 0x80);
        if (command[0] == 0x00) {
            registeredKey = Arrays.copyOfRange(command, 1, 17);
        } else if (command[0] == 0x01 && !Arrays.equals(registeredKey, Arrays.copyOfRange(command, 1, 17))) {
            response[1] = 1; // not registered
        }
        return response;
    }

    /** A WL frame's answer: header echoed with bit 7 of the command set, data, 0x00, BCC. */
    protected byte[] wl(byte[] frame) {
        int command = frame[1] & 0xff;
        byte[] data = new byte[0];
        byte[] header = Arrays.copyOfRange(frame, 1, 6);
        header[0] = (byte) (command | 0x80);
        if (command == 0x00) {
            data = productIndex;
        } else if (command == 0x01) {
            int address = ((frame[2] & 0x3f) << 16 | (frame[3] & 0xff) << 8 | (frame[4] & 0xff)) * wordSize;
            int size = frame[5] & 0xff;
            if ((frame[2] & 0xc0) == 0xc0) {
                System.arraycopy(frame, 6, memory, address, size);
            } else {
                data = Arrays.copyOfRange(memory, address, address + size);
            }
        }
        byte[] response = new byte[data.length + 8];
        response[0] = (byte) response.length;
        System.arraycopy(header, 0, response, 1, 5);
        System.arraycopy(data, 0, response, 6, data.length);
        byte bcc = 0;
        for (int i = 0; i < response.length - 1; i++) {
            bcc ^= response[i];
        }
        response[response.length - 1] = bcc;
        return response;
    }
}
