// Stand-in for a Bluetooth LE health device (outside hardware; these machines have no radio). It goes
// on the air through Robolectric's Bluetooth shadows: it advertises (a ScanResult with the advertising
// data it encodes: flags, service UUIDs, local name, manufacturer data, sent to the running scans again
// and again, as the platform hands them on, on the main thread), accepts a GATT connection and
// bonding (ShadowBluetoothDevice), offers its GATT services, answers reads and writes, and sends
// notifications and indications on its own "air" thread, as the Bluetooth stack calls the app back on
// a binder thread. Robolectric is on the test class path only, so its shadows are reached by reflection
// (shadow/call below). Subclasses give the services and the protocol (SigDeviceStandIn and its
// BloodPressureMonitorStandIn, PulseOximeterStandIn).
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BleDeviceStandIn {

    static final UUID CCCD = sig(0x2902);
    static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
    static final int INDICATE = BluetoothGattCharacteristic.PROPERTY_INDICATE;

    public final String address;
    public final String name;
    protected final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ble-standin-air");
        t.setDaemon(true);
        return t;
    });
    /** How often a device on the air sends its advertising packet, in ms. */
    private static final long ADVERTISING_MS = 250;
    private volatile ScheduledFuture<?> advertising;
    private ScheduledFuture<?> idle;
    private long idleMillis;
    /** When the app last wrote: on the wall clock, and on its own clock (SystemClock, the looper's). */
    private long quietSince;
    private long appQuietSince;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;

    protected BleDeviceStandIn(String address, String name) {
        this.address = address;
        this.name = name;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        Object shadow = shadow(device);
        call(shadow, "setName", name);
        call(shadow, "setType", BluetoothDevice.DEVICE_TYPE_LE);
        call(shadow, "setBondState", BluetoothDevice.BOND_NONE);
        call(shadow, "setCreatedBond", true);
        try {
            Class<?> type = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
            call(shadow, "setGattConnectionInterceptor", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onNewGattConnection")) {
                            accept((BluetoothGatt) args[0]);
                        }
                        return null;
                    }));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the BLE stand-in runs under Robolectric only", e);
        }
    }

    static Object shadow(Object real) {
        try {
            return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the BLE stand-in runs under Robolectric only", e);
        }
    }

    /** Calls the public method of that name and argument count. */
    static Object call(Object target, String method, Object... args) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true); // the shadows' value classes are package-private
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method, e);
                }
            }
        }
        throw new IllegalStateException("no method " + method);
    }

    static UUID sig(int number) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", number));
    }

    /** Adds a service with the given characteristics (uuid, properties pairs). */
    protected BluetoothGattService addService(UUID uuid, Object... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < characteristics.length; i += 2) {
            int properties = (Integer) characteristics[i + 1];
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) characteristics[i], properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties & (NOTIFY | INDICATE)) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
        }
        services.add(service);
        return service;
    }

    protected BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(service)) {
                return s.getCharacteristic(characteristic);
            }
        }
        return null;
    }

    /** Service UUIDs put in the advertising data. */
    protected abstract List<UUID> advertisedServices();

    /** Manufacturer-specific data (company id first, little endian), or null. */
    protected abstract byte[] manufacturerData();

    /** A characteristic was written by the app. */
    protected abstract void onWrite(BluetoothGattCharacteristic characteristic, byte[] value);

    /** The app enabled (or disabled) notifications or indications of a characteristic. */
    protected abstract void onSubscribe(BluetoothGattCharacteristic characteristic, boolean enabled);

    /**
     * Puts the advertising packet on the air in place of the one it sent before: scans started later
     * receive it, and the scans running receive it again every ADVERTISING_MS, as a device sends its
     * packet over and over, until it stops advertising or the app connects to it.
     */
    public void advertise() {
        ScanRecord record = ScanRecord.parseFromBytes(advertisingData());
        ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
        stopAdvertising();
        Object scanner = shadow(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        call(scanner, "addScanResult", result);
        Handler main = new Handler(Looper.getMainLooper());
        advertising = air.scheduleWithFixedDelay(() -> send(scanner, result, main), 0, ADVERTISING_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * One packet to each running scan that it matches: the platform calls a scan's callback back on the
     * main thread, and no more once the scan is stopped (or, here, the test that ran it is over).
     */
    @SuppressWarnings("unchecked")
    private void send(Object scanner, ScanResult result, Handler main) {
        for (Object params : new ArrayList<>((List<?>) call(scanner, "getActiveScans"))) {
            ScanCallback callback = params == null ? null : (ScanCallback) call(params, "scanCallback");
            if (callback != null && matches((List<ScanFilter>) call(params, "scanFilters"), result)) {
                main.post(() -> {
                    Object now = shadow(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
                    if (now != scanner) {
                        endAdvertising();
                    } else if (running(scanner).contains(callback)) {
                        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                });
            }
        }
    }

    /** The callbacks of the scans running (read as a copy: the app's BLE thread starts scans meanwhile). */
    private static List<ScanCallback> running(Object scanner) {
        List<ScanCallback> callbacks = new ArrayList<>();
        for (Object params : new ArrayList<>((List<?>) call(scanner, "getActiveScans"))) {
            if (params != null) {
                callbacks.add((ScanCallback) call(params, "scanCallback"));
            }
        }
        return callbacks;
    }

    /** The packet is no longer sent to running scans. */
    private void endAdvertising() {
        ScheduledFuture<?> sending = advertising;
        if (sending != null) {
            sending.cancel(false);
        }
    }

    /** Takes its advertising packet off the air: scans started later no longer receive it. */
    @SuppressWarnings("unchecked")
    public void stopAdvertising() {
        endAdvertising();
        Object scanner = shadow(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        try {
            java.lang.reflect.Field sent = scanner.getClass().getDeclaredField("scanResults");
            sent.setAccessible(true);
            ((java.util.Set<ScanResult>) sent.get(scanner)).removeIf(r -> r.getDevice().equals(device));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("scanResults", e);
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter f : filters) {
            if (f.matches(result)) {
                return true;
            }
        }
        return false;
    }

    byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        adStructure(out, 0x01, new byte[]{0x06});
        ByteArrayOutputStream uuid16 = new ByteArrayOutputStream();
        ByteArrayOutputStream uuid128 = new ByteArrayOutputStream();
        for (UUID uuid : advertisedServices()) {
            if (uuid.getLeastSignificantBits() == 0x800000805f9b34fbL && (uuid.getMostSignificantBits() & 0xffffffffL) == 0x1000L) {
                int n = (int) (uuid.getMostSignificantBits() >>> 32);
                uuid16.write(n & 0xff);
                uuid16.write((n >> 8) & 0xff);
            } else {
                for (int i = 0; i < 8; i++) {
                    uuid128.write((int) (uuid.getLeastSignificantBits() >>> (8 * i)) & 0xff);
                }
                for (int i = 0; i < 8; i++) {
                    uuid128.write((int) (uuid.getMostSignificantBits() >>> (8 * i)) & 0xff);
                }
            }
        }
        if (uuid16.size() > 0) {
            adStructure(out, 0x03, uuid16.toByteArray());
        }
        if (uuid128.size() > 0) {
            adStructure(out, 0x07, uuid128.toByteArray());
        }
        adStructure(out, 0x09, name.getBytes(StandardCharsets.US_ASCII));
        byte[] msd = manufacturerData();
        if (msd != null) {
            adStructure(out, 0xff, msd);
        }
        return out.toByteArray();
    }

    private static void adStructure(ByteArrayOutputStream out, int type, byte[] data) {
        out.write(data.length + 1);
        out.write(type);
        out.write(data, 0, data.length);
    }

    // ---- link layer ----

    private void accept(BluetoothGatt newGatt) {
        endAdvertising(); // a device stops advertising once connected
        Object shadow = shadow(newGatt);
        for (BluetoothGattService s : services) {
            call(shadow, "addDiscoverableService", s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                if ((c.getProperties() & (NOTIFY | INDICATE)) != 0) {
                    call(shadow, "allowCharacteristicNotification", c);
                }
            }
        }
        this.gatt = newGatt;
        this.app = (BluetoothGattCallback) call(shadow, "getGattCallback");
        call(shadow, "setGattCallback", new Link());
        air.execute(() -> call(shadow, "notifyConnection", address));
    }

    /** The device drops the link (e.g. after its records are sent, or a lost connection). */
    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null) {
            air.execute(() -> call(shadow(g), "notifyDisconnection", address));
        }
    }

    /** Sends a notification / indication of a characteristic with the given value. */
    protected void send(BluetoothGattCharacteristic c, byte[] value) {
        air.execute(() -> {
            c.setValue(value);
            BluetoothGattCallback cb = app;
            if (cb != null && gatt != null) {
                cb.onCharacteristicChanged(gatt, c, value);
            }
        });
    }

    /**
     * Drops the link once the app has been quiet (no write) for the given time, as a device does when
     * it has nothing more to send; every write starts the wait again. The time counts on the wall clock
     * and on the app's own clock too (the looper's, which runs the app's timed steps and which tests move
     * slower than real time on a busy machine), so the link stays while the app still talks to the device.
     */
    protected synchronized void disconnectWhenIdle(long millis) {
        if (idle != null) {
            idle.cancel(false);
        }
        idleMillis = millis;
        touch();
        idle = air.schedule(this::disconnectWhenQuiet, millis, TimeUnit.MILLISECONDS);
    }

    private synchronized void touch() {
        quietSince = Instant.now().toEpochMilli();
        appQuietSince = SystemClock.uptimeMillis();
    }

    private synchronized void disconnectWhenQuiet() {
        long left = Math.max(quietSince + idleMillis - Instant.now().toEpochMilli(), appQuietSince + idleMillis - SystemClock.uptimeMillis());
        if (left > 0) {
            idle = air.schedule(this::disconnectWhenQuiet, left, TimeUnit.MILLISECONDS);
        } else {
            disconnect();
        }
    }

    /** Relays the shadow's synchronous callbacks to the app on the air thread, seeing writes on the way. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            air.execute(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            air.execute(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            air.execute(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            air.execute(() -> app.onCharacteristicRead(g, c, value == null ? new byte[0] : value, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            air.execute(() -> app.onCharacteristicRead(g, c, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            touch();
            air.execute(() -> app.onCharacteristicWrite(g, c, status));
            air.execute(() -> onWrite(c, value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            byte[] value = d.getValue();
            air.execute(() -> app.onDescriptorWrite(g, d, status));
            if (CCCD.equals(d.getUuid()) && value != null && value.length > 0) {
                air.execute(() -> onSubscribe(d.getCharacteristic(), value[0] != 0));
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            air.execute(() -> app.onDescriptorRead(g, d, status, value));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            air.execute(() -> app.onReadRemoteRssi(g, rssi, status));
        }
    }
}
