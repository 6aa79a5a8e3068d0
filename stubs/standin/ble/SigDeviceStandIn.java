// Stand-in for the parts that Bluetooth SIG health devices (outside hardware) share: the Device
// Information service (system id from the address, model number, serial number), the advertising data
// (the vendor service and the manufacturer data with pairing mode, category and each user's newest
// record number), the Current Time service (read, write, notify; the clock the app sets is kept in
// `clock`) and the Battery service.
// Base of the blood-pressure monitor and pulse-oximeter stand-ins; runs on Robolectric's Bluetooth
// shadows (see BleDeviceStandIn).
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public abstract class SigDeviceStandIn extends BleDeviceStandIn {

    static final UUID CTS = sig(0x1805);
    static final UUID CURRENT_TIME = sig(0x2A2B);
    static final UUID DIS = sig(0x180A);
    static final UUID SYSTEM_ID = sig(0x2A23);
    static final UUID MODEL_NUMBER = sig(0x2A24);
    static final UUID SERIAL_NUMBER = sig(0x2A25);
    static final UUID BAS = sig(0x180F);
    static final UUID BATTERY_LEVEL = sig(0x2A19);

    /** The device clock as last set over CTS (null until the app sets it). */
    public volatile byte[] clock;
    /** Advertised in the manufacturer data: the device is in pairing mode (its button held). */
    public volatile boolean pairingMode;
    /** Advertised in the manufacturer data: the device clock is not set (0x04), as after a battery change, until the app sets it. */
    public volatile boolean timeNotSet;
    /** Advertised in the manufacturer data: the sequence number of the newest record held, of users 1 to 4 (0: none). */
    protected final int[] newest = new int[4];
    int category = 0;
    private int productCategory = 0;

    protected SigDeviceStandIn(String address, String name, String model, String serial) {
        super(address, name);
        addService(CTS, CURRENT_TIME, READ | WRITE | NOTIFY);
        addService(DIS, SYSTEM_ID, READ, MODEL_NUMBER, READ, SERIAL_NUMBER, READ);
        addService(BAS, BATTERY_LEVEL, READ | NOTIFY);
        characteristic(DIS, MODEL_NUMBER).setValue(model.getBytes(StandardCharsets.US_ASCII));
        characteristic(DIS, SERIAL_NUMBER).setValue(serial.getBytes(StandardCharsets.US_ASCII));
        characteristic(DIS, SYSTEM_ID).setValue(systemId(address));
        characteristic(BAS, BATTERY_LEVEL).setValue(new byte[]{100});
        characteristic(CTS, CURRENT_TIME).setValue(currentTime(Calendar.getInstance()));
    }

    /** The vendor service the app's scan filters on (ble.BleUuids.ORIGINAL_SERVICE_UUID). */
    @Override
    protected List<UUID> advertisedServices() {
        return Arrays.asList(ble.BleUuids.ORIGINAL_SERVICE_UUID);
    }

    /** Category and product category the manufacturer data advertises (what the pairing scan filters on). */
    public SigDeviceStandIn category(int category, int productCategory) {
        this.category = category;
        this.productCategory = productCategory;
        return this;
    }

    /**
     * Manufacturer data of data type 8 (12 bytes with one user, 15 with two): company 0x020E, type, flags (0x08 pairing
     * mode, 0x04 time not set, the low 2 bits the number of users less 1), extended flags, category, product category
     * (LE), per user the sequence number of the newest record held (LE), error count, error index.
     */
    @Override
    protected byte[] manufacturerData() {
        int users = newest[3] > 0 ? 4 : newest[2] > 0 ? 3 : newest[1] > 0 ? 2 : 1;
        byte[] data = Arrays.copyOf(new byte[]{0x0E, 0x02, 0x08, (byte) ((pairingMode ? 0x08 : 0x00) | (timeNotSet ? 0x04 : 0x00) | (users - 1)),
                0x00, (byte) category, (byte) productCategory, (byte) (productCategory >> 8)}, users == 1 ? 12 : 11 + 2 * users);
        for (int user = 0; user < users; user++) {
            data[8 + 2 * user] = (byte) newest[user];
            data[9 + 2 * user] = (byte) (newest[user] >> 8);
        }
        return data;
    }

    @Override
    protected void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (CURRENT_TIME.equals(characteristic.getUuid())) {
            clock = value;
            timeNotSet = false;
        }
    }

    @Override
    protected void onSubscribe(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (enabled && CURRENT_TIME.equals(characteristic.getUuid())) {
            send(characteristic, characteristic.getValue());
        }
    }

    /** SFLOAT with exponent 0. */
    static void sfloat(java.io.ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0x0f);
    }

    /** Date Time as the SIG records carry it, followed (CTS) by day of week, fractions and reason. */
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
