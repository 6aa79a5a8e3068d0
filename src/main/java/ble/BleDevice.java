/*
 * Wraps a Bluetooth peripheral in a per-address object that owns its own handler thread, GATT
 * client and state machine. Public requests such as connect, read, write and notify become
 * synchronous state-machine events. GATT callbacks come back through gattListener as asynchronous
 * events, and the connected state hands them to the callback action classes. Connecting queues the
 * device in BleManager, which later fires CMD_CONNECT_GATT. After the GATT link, service discovery
 * and optional bonding, the machine enters CONNECTED and replays the requests cached while
 * connecting. Cancels and lost links lead back to IDLE, which closes the link and removes the
 * device from BleManager.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.PriorityQueue;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.callback.GattEventListener;
import ble.callback.ReadingCallback;
import ble.callback.SessionCallback;
import ble.statemachine.CompositeState;
import ble.statemachine.StateMachine3;
import ble.statemachine.function.Action;
import ble.statemachine.function.TimeoutProvider;

import result.ResultFactory;

/**
 * One remote GATT peripheral, one instance per address. A state machine with the top states IDLE
 * (16), CONNECTING (32), CONNECTED (48) and DISCONNECTING (64) runs the connection; connects are
 * queued through BleManager. GATT requests made while connecting wait in pendingGattActions until
 * CONNECTED. Results reach the indication listener and state changes the connection listener,
 * both on the device handler thread.
 */
public class BleDevice {
    /** Wall-clock time of the last GATT connection; NotifyStateCallback reads it on disconnect. */
    static long gattConnectedTime = 0;
    /**
     * This bundle is the template that the constructor copies into each new device's parameters,
     * so setDefaultParameters affects only devices created later. The bundle also serves as the
     * lock for the defaults.
     */
    private static final Bundle defaultParameters = new Bundle();
    static {
        // Bonding flags (OGSCEquipmentParameterSet1/2): off unless the connection asks for them.
        for (String flag : new String[]{"bleCallCreateBondFlag", "bleWaitBondedFlag", "bleCallRemoveBondFlag"}) {
            // Putting the keys in matters beyond their false value. setDeviceParameter accepts
            // only keys already present in parameters, so without these entries the flags could
            // not be set per device.
            defaultParameters.putBoolean(flag, false);
        }
    }
    /**
     * Maps each address string to its device. Only the class-synchronized get and getInstance read
     * or fill this map.
     */
    private static final HashMap<String, BleDevice> instances = new HashMap<>();

    final String logTag;
    final Context context;
    final Handler handler;
    final Object indicationListenerLock = new Object();
    SessionCallback indicationListener = null;
    final Object connectionListenerLock = new Object();
    ReadingCallback connectionListener = null;
    /**
     * Holds the Runnables to replay when CONNECTED is entered. enterConnected runs them and
     * empties the list; enterIdle drops them.
     */
    final List<Runnable> pendingGattActions = new ArrayList<>();
    final BleTrackingData deviceState = new BleTrackingData();
    /**
     * The connect timeout, a lost link or a cancel sets this value; requestConnect clears it at
     * each new connect.
     */
    StatusInfo lastError = null;
    /** Device state code reported to the connection listener: 16, 32, 48 or 64. */
    int state = 16;
    boolean autoConnect = false;
    int connectMode = 0;
    /**
     * getInstance overwrites this value and increments advertiseCount on each advertisement it is
     * given.
     */
    long rssi = 0;
    String alias = null;
    long advertiseCount = 0;
    final CompositeState idleState;
    final CompositeState connectingState;
    final CompositeState connectedState;
    final CompositeState disconnectingState;
    CompositeState waitingState = null;

    private final BluetoothDevice mBluetoothDevice;
    private final StateMachine3 stateMachine;
    private final BleGattClient gattClient;
    private final Bundle parameters;
    /**
     * Holds UUIDs, BleServiceChecker objects or both. connectWithServices replaces it on each
     * connect, and hasRequiredServices checks discovery against it.
     */
    private List<Object> requiredServices = new ArrayList<>();
    /**
     * Holds the wrappers from the last successful discovery, guarded by the list's own monitor.
     * wrap finds callback targets here by object identity, so it must hold the same objects that
     * callers got from findServices.
     */
    private final List<BleService> services = new ArrayList<>();
    private int connectTimeout = -1;
    /**
     * Records whether the last discovery passed. The bond-state transition reads it, and enterIdle
     * resets it.
     */
    private boolean servicesFound = false;

    private final GattEventListener gattListener = new GattEventListener() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, BluetoothDevice device, int status, int newState) {
            // Any newState other than STATE_CONNECTED, including the connecting and disconnecting
            // states, is issued as a disconnect.
            issueEvent(newState == BluetoothGatt.STATE_CONNECTED ? "EVT_GATT_CONNECTED" : "EVT_GATT_DISCONNECTED", toStatus(status));
        }

        @Override
        public void onMtuChanged(int mtuSize, int status) {
            issueEvent("EVT_ON_MTU_CHANGED", mtuSize, toStatus(status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
            // The event arguments are the wrapped characteristic, its value and the status. The
            // wrapper is null when the characteristic is not among the discovered services.
            issueEvent("EVT_ON_READ_CHARACTERISTIC", wrap(characteristic), characteristic.getValue(), toStatus(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
            issueEvent("EVT_ON_WRITE_CHARACTERISTIC", wrap(characteristic), toStatus(status));
        }

        @Override
        public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
            issueEvent("EVT_ON_READ_DESCRIPTOR", wrap(descriptor), descriptor.getValue(), toStatus(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
            issueEvent("EVT_ON_WRITE_DESCRIPTOR", wrap(descriptor), toStatus(status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
            // A change notification has no GATT status, so it is always reported as success.
            issueEvent("EVT_ON_CHARACTERISTIC_CHANGED", wrap(characteristic), characteristic.getValue(), toStatus(0));
        }

        @Override
        public void onDescriptorValue(BluetoothGattDescriptor descriptor, int status, byte[] pdu) {
            // This value callback is issued as a descriptor read, with pdu as the value, so the
            // same read handler serves both paths.
            issueEvent("EVT_ON_READ_DESCRIPTOR", wrap(descriptor), pdu, toStatus(status));
        }

        @Override
        public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // This callback is issued as a characteristic read, so ReadCharacteristicCallback
            // handles both paths.
            issueEvent("EVT_ON_READ_CHARACTERISTIC", wrap(characteristic), value, toStatus(status));
        }

        @Override
        public void onValueReceived(BluetoothGattCharacteristic characteristic, byte[] value) {
            issueEvent("EVT_ON_CHARACTERISTIC_CHANGED", wrap(characteristic), value, toStatus(0));
        }

        /** Reached from onServicesDiscovered. */
        @Override
        public void onRssiRead(int status) {
            // The status becomes args[0] of the discovery guard in connectingState.
            issueEvent("EVT_SERVICES_DISCOVERED", toStatus(status));
        }
    };

    /**
     * This and the other call actions run only in CONNECTED. When the GATT client refuses to start
     * the operation, they post the matching completion event with code 11, so the completion
     * handler still sees a result, here with a null value.
     */
    final Action callReadCharacteristicAction = (event, args) -> {
        BleCharacteristic characteristic = (BleCharacteristic) args[0];
        if (!gattClient().readCharacteristic(characteristic.getCharacteristic())) {
            issueEvent("EVT_ON_READ_CHARACTERISTIC", characteristic, null, ResultFactory.create(11, "ReadCharacteristicFailed BLEDevice.callReadCharacteristic"));
        }
    };

    final Action callWriteCharacteristicAction = (event, args) -> {
        BleCharacteristic characteristic = (BleCharacteristic) args[0];
        // args[2] is the write type; writeCharacteristic has already turned 0 into
        // WRITE_TYPE_DEFAULT.
        if (!gattClient().writeCharacteristic(characteristic.getCharacteristic(), (byte[]) args[1], (Integer) args[2])) {
            issueEvent("EVT_ON_WRITE_CHARACTERISTIC", characteristic, ResultFactory.create(11, "WriteCharacteristicFailed BLEDevice.callWriteCharacteristic"));
        }
    };

    final Action callReadDescriptorAction = (event, args) -> {
        BleDescriptor descriptor = (BleDescriptor) args[0];
        if (!gattClient().readDescriptor(descriptor.getDescriptor())) {
            issueEvent("EVT_ON_READ_DESCRIPTOR", descriptor, null, ResultFactory.create(11, "ReadDescriptorFailed BLEDevice.callReadDescriptor"));
        }
    };

    final Action callWriteDescriptorAction = (event, args) -> {
        BleDescriptor descriptor = (BleDescriptor) args[0];
        if (!gattClient().writeDescriptor(descriptor.getDescriptor(), (byte[]) args[1])) {
            issueEvent("EVT_ON_WRITE_DESCRIPTOR", descriptor, ResultFactory.create(11, "WriteDescriptorFailed BLEDevice.callWriteDescriptor"));
        }
    };

    /** Turns local delivery on or off, then writes the client configuration descriptor. */
    final Action callSetNotificationAction = (event, args) -> {
        BleCharacteristic characteristic = (BleCharacteristic) args[0];
        boolean enable = (Boolean) args[1];
        // Looks up the client configuration descriptor that must be written for the peripheral to
        // start sending.
        BleDescriptor[] descriptors = characteristic.getDescriptorsByUuid(new UUID[]{ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG});
        // The action fails when the local enable is refused or the characteristic has no such
        // descriptor. In the second case the failure event carries a null descriptor.
        if (!gattClient().setNotification(characteristic.getCharacteristic(), enable) || descriptors.length == 0) {
            issueEvent("EVT_ON_WRITE_DESCRIPTOR", descriptors.length == 0 ? null : descriptors[0],
                    ResultFactory.create(11, "SetNotificationFailed BLEDevice.callSetNotification"));
            return;
        }
        // Calls the write action directly, with a null event, instead of issuing a new event. The
        // only values written are the notification enable and disable values.
        callWriteDescriptorAction.execute(null, descriptors[0],
                enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    };

    /**
     * Runs under the class lock from get, and builds a new thread and receiver on each call.
     */
    private BleDevice(BluetoothDevice device, Context context) {
        synchronized (defaultParameters) {
            // Copies the defaults under their lock so that a concurrent setDefaultParameters
            // cannot change them while they are being copied.
            this.parameters = new Bundle(defaultParameters);
        }
        this.mBluetoothDevice = device;
        this.context = context;
        this.logTag = "BLEDevice(" + device.getAddress() + ")";
        HandlerThread thread = new HandlerThread(logTag);
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.gattClient = new BleGattClient(device, context, gattListener);
        this.deviceState.peripheral.context = context;
        // The bond broadcast covers every device, so the receiver passes on only the broadcasts
        // whose EXTRA_DEVICE equals this device.
        BroadcastReceiver bondReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                    issueEvent("EVT_BOND_STATE_CHANGED");
                }
            }
        };
        IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The three-argument registerReceiver with RECEIVER_EXPORTED exists from API 33; earlier
        // versions use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(bondReceiver, bondFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(bondReceiver, bondFilter);
        }

        // notifyState is an entry action of all four states, so each state entry reaches the
        // connection listener. IDLE also runs enterIdle and CONNECTED runs enterConnected.
        Action notifyState = new NotifyStateCallback(this);
        Action cacheGattAction = new CacheGattActionCallback(this);
        stateMachine = new StateMachine3(logTag);
        idleState = new CompositeState(stateMachine, this::enterIdle, null, null, "IDLE").addEntryAction(notifyState);
        connectingState = new CompositeState(stateMachine, notifyState, null, null, "CONNECTING");
        connectedState = new CompositeState(stateMachine, notifyState, null, null, "CONNECTED").addEntryAction(this::enterConnected);
        disconnectingState = new CompositeState(stateMachine, notifyState, null, null, "DISCONNECTING")
                .addEntryAction((event, args) -> gattClient.disconnect());

        // requestConnect only queues the device. The machine then waits in CONNECTING for the
        // CMD_CONNECT_GATT event that BleManager's callback issues.
        idleState.addEventTransaction("CMD_CONNECT", null, connectingState, this::requestConnect, null);
        // This transition has a null target, so it runs its action and stays in CONNECTING.
        connectingState.addEventTransaction("CMD_CONNECT_GATT", null, null, (event, args) -> gattClient.connectGatt(), null);
        connectingState.addEventTransaction("EVT_GATT_CONNECTED", null, null, (event, args) -> {
            // Discovery starts whether or not a bond was requested, because createBond does not
            // hold back discoverServices.
            gattConnectedTime = System.currentTimeMillis();
            if (flag("bleCallCreateBondFlag") && !gattClient.isBonded()) {
                gattClient.createBond();
            }
            gattClient.discoverServices();
        }, null);
        // With bleWaitBondedFlag the connection completes only once the bond is made as well.
        connectingState.addEventTransaction("EVT_SERVICES_DISCOVERED", (event, args) -> (servicesFound = hasRequiredServices((StatusInfo) args[0]))
                && (!flag("bleWaitBondedFlag") || gattClient.isBonded()), connectedState, null, null);
        // With bleWaitBondedFlag on, this transition completes the connection. For example,
        // discovery passes while the device is unbonded, so the guard stores true in servicesFound
        // but stays in CONNECTING; the later bond broadcast, with isBonded true, moves the device
        // to CONNECTED.
        connectingState.addEventTransaction("EVT_BOND_STATE_CHANGED", (event, args) -> servicesFound && gattClient.isBonded(), connectedState, null, null);
        // The timeout comes from connectTimeoutProvider, which gives connectTimeout in
        // milliseconds. On expiry the transition stores code 9 and moves to DISCONNECTING.
        connectingState.addTimedTransaction(null, disconnectingState,
                (event, args) -> lastError = ResultFactory.create(9, "ConnectTimeout BLEDevice.connect"), connectTimeoutProvider, null, "TIMEOUT_CONNECT");
        // A lost link passes DISCONNECTING once connected: the OHQ layer ends its session on 64 -> 16.
        for (CompositeState state : new CompositeState[]{connectingState, connectedState}) {
            state.addEventTransaction("EVT_GATT_DISCONNECTED", null, state == connectedState ? disconnectingState : idleState,
                    (event, args) -> lastError = ResultFactory.create(6, "Disconnected BLEDevice"), null);
            // The cancel reason from connectCancel becomes lastError. request never lets a null
            // reason through.
            state.addEventTransaction("CMD_CONNECT_CANCEL", null, disconnectingState,
                    (event, args) -> lastError = (StatusInfo) args[0], null);
        }
        disconnectingState.addEventTransaction("EVT_GATT_DISCONNECTED", null, idleState, null, null);
        // Without a live link (cancelled while queued or connecting) no disconnect callback comes.
        disconnectingState.addTransaction((event, args) -> gattClient.getCachedConnectionState() != BluetoothProfile.STATE_CONNECTED,
                idleState, null, null);
        // While CONNECTING, GATT requests go to CacheGattActionCallback instead of the GATT
        // client. IDLE and DISCONNECTING have no transitions for these events, and request turns
        // any result of issueEventSync other than SUCCESS into code 11.
        for (String request : new String[]{"EVT_READ_CHARACTERISTIC", "EVT_WRITE_CHARACTERISTIC", "EVT_READ_DESCRIPTOR",
                "EVT_WRITE_DESCRIPTOR", "EVT_SET_NOTIFICATION"}) {
            connectingState.addEventTransaction(request, null, null, cacheGattAction, null);
        }
        connectedState.addEventTransaction("EVT_READ_CHARACTERISTIC", null, null, callReadCharacteristicAction, null);
        connectedState.addEventTransaction("EVT_WRITE_CHARACTERISTIC", null, null, callWriteCharacteristicAction, null);
        connectedState.addEventTransaction("EVT_READ_DESCRIPTOR", null, null, callReadDescriptorAction, null);
        connectedState.addEventTransaction("EVT_WRITE_DESCRIPTOR", null, null, callWriteDescriptorAction, null);
        connectedState.addEventTransaction("EVT_SET_NOTIFICATION", null, null, callSetNotificationAction, null);
        // Completion and notification events are routed to their callbacks only while CONNECTED.
        connectedState.addEventTransaction("EVT_ON_READ_CHARACTERISTIC", null, null, new ReadCharacteristicCallback(this), null);
        connectedState.addEventTransaction("EVT_ON_WRITE_CHARACTERISTIC", null, null, new WriteCharacteristicCallback(this), null);
        connectedState.addEventTransaction("EVT_ON_READ_DESCRIPTOR", null, null, new ReadDescriptorCallback(this), null);
        connectedState.addEventTransaction("EVT_ON_WRITE_DESCRIPTOR", null, null, new WriteDescriptorCallback(this), null);
        connectedState.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", null, null, new CharacteristicChangedCallback(this), null);
        connectedState.addEventTransaction("EVT_ON_MTU_CHANGED", null, null, new MtuChangedCallback(this), null);
        // The machine starts only after every state and transition has been registered.
        stateMachine.start3();
    }

    /**
     * This field is declared below the constructor but, like every field initializer, runs before
     * the constructor body. The timed transition therefore receives a non-null provider.
     */
    private final TimeoutProvider connectTimeoutProvider = () -> connectTimeout;

    /**
     * The device for an address, created on first use. rssi and name come from the latest
     * advertisement. Returns null for a null device.
     */
    public static synchronized BleDevice getInstance(BluetoothDevice device, String localName, int rssi, Context context) {
        BleDevice bleDevice = get(device, context);
        if (bleDevice == null) {
            return null;
        }
        bleDevice.rssi = rssi;
        bleDevice.advertiseCount++;
        // A null advertised name is stored as an empty string.
        bleDevice.deviceState.peripheral.deviceName = localName == null ? "" : localName;
        return bleDevice;
    }

    /** The device for an address, created on first use. Returns null for a null device. */
    static synchronized BleDevice get(BluetoothDevice device, Context context) {
        // A null context also yields null.
        if (device == null || context == null) {
            return null;
        }
        BleDevice bleDevice = instances.get(device.getAddress());
        if (bleDevice == null) {
            // The device is created with the application context when one exists, so the
            // long-lived device does not hold the caller's context.
            bleDevice = new BleDevice(device, context.getApplicationContext() != null ? context.getApplicationContext() : context);
            instances.put(device.getAddress(), bleDevice);
        }
        return bleDevice;
    }

    /**
     * Defaults applied to devices created from now on. Locks only the defaults: BleManager.updateConfig
     * calls this holding BleManager's lock, which a device being created (under this class's lock) takes
     * on entering IDLE.
     */
    public static void setDefaultParameters(Bundle bundle) {
        synchronized (defaultParameters) {
            defaultParameters.putAll(bundle);
        }
    }

    /** The defaults for the given keys; unknown keys are left out. */
    public static Bundle getParameter(List<String> keys) {
        synchronized (defaultParameters) {
            return BundleUtils.filterKeys(defaultParameters, new java.util.HashSet<>(keys));
        }
    }

    /** This device's parameters for the given keys; unknown keys are left out. */
    public Bundle getDeviceParameter(List<String> keys) {
        synchronized (parameters) {
            return BundleUtils.filterKeys(parameters, new java.util.HashSet<>(keys));
        }
    }

    /** 16 idle, 32 connecting, 48 connected, 64 disconnecting. */
    public int getDeviceState() {
        return state;
    }

    public String getAddress() {
        return mBluetoothDevice.getAddress();
    }

    public String getName() {
        return deviceState.peripheral.deviceName;
    }

    /** The alias the system holds for the device. */
    public String getDeviceKey() {
        return gattClient.getAlias();
    }

    public boolean setAliasName(String name) {
        return gattClient.setAlias(name);
    }

    /** 0 for registration, otherwise authentication. */
    public int getConnectMode() {
        return connectMode;
    }

    public void setIndicationListener(SessionCallback listener) {
        synchronized (indicationListenerLock) {
            indicationListener = listener;
        }
    }

    public void setConnectionListener(ReadingCallback listener) {
        synchronized (connectionListenerLock) {
            connectionListener = listener;
        }
    }

    public StatusInfo setDeviceParameter(Bundle bundle) {
        synchronized (parameters) {
            // Only keys already present in parameters are taken, and the result is still 0. For
            // example, a bundle {bleWaitBondedFlag: true, foo: 1} sets only the flag.
            parameters.putAll(BundleUtils.filterKeys(bundle, parameters.keySet()));
        }
        return ResultFactory.create(0);
    }

    /**
     * Queues a connect through BleManager. The connection is complete once every service in
     * serviceUuids has been discovered; timeout is in seconds (as BleManager.startScan takes its
     * timeout), a negative value waits forever.
     * The list may instead hold BleServiceChecker alternatives (OHQBleWlpDevice.createServiceCheckers):
     * then one checker whose services are all present is enough.
     */
    public StatusInfo connectWithServices(int connectType, int timeout, List<?> serviceUuids) {
        connectMode = connectType;
        // The timeout is converted from seconds to milliseconds: 10 becomes 10000, 0 stays 0 and
        // -1 stays -1.
        connectTimeout = timeout < 0 ? timeout : timeout * 1000;
        // Copies the list, so later changes to the caller's list do not affect the check of a
        // connection already under way.
        requiredServices = serviceUuids == null ? new ArrayList<>() : new ArrayList<>(serviceUuids);
        return request("CMD_CONNECT");
    }

    /** Ends the connection, reporting reason to the connection listener once IDLE is reached. */
    public StatusInfo connectCancel(StatusInfo reason) {
        return request("CMD_CONNECT_CANCEL", reason);
    }

    public BleService[] findServices(UUID[] uuids) {
        List<BleService> found = new ArrayList<>();
        synchronized (services) {
            for (BleService service : services) {
                // A null or empty uuids array returns every discovered service.
                if (uuids == null || uuids.length == 0) {
                    found.add(service);
                    continue;
                }
                for (UUID uuid : uuids) {
                    // Compares the UUID's string form case-insensitively with service.getUuid(). A
                    // UUID listed twice adds the matching service twice.
                    if (uuid != null && uuid.toString().equalsIgnoreCase(service.getUuid())) {
                        found.add(service);
                    }
                }
            }
        }
        return found.toArray(new BleService[0]);
    }

    public BleCharacteristic findCharacteristicByUuid(UUID serviceUuid, UUID characteristicUuid) {
        // The first matching service that has the characteristic wins.
        for (BleService service : findServices(new UUID[]{serviceUuid})) {
            BleCharacteristic[] characteristics = service.getCharacteristics(new UUID[]{characteristicUuid});
            if (characteristics.length > 0) {
                return characteristics[0];
            }
        }
        return null;
    }

    public BleDescriptor findDescriptorByUuid(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        BleCharacteristic characteristic = findCharacteristicByUuid(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return null;
        }
        BleDescriptor[] descriptors = characteristic.getDescriptorsByUuid(new UUID[]{descriptorUuid});
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    public StatusInfo readDescriptor(BleDescriptor descriptor) {
        return request("EVT_READ_DESCRIPTOR", descriptor);
    }

    public StatusInfo readDescriptorByUuid(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        // When the lookup finds nothing it passes null, and request returns code 8.
        return readDescriptor(findDescriptorByUuid(serviceUuid, characteristicUuid, descriptorUuid));
    }

    public StatusInfo writeDescriptor(BleDescriptor descriptor, byte[] value) {
        return request("EVT_WRITE_DESCRIPTOR", descriptor, value);
    }

    public StatusInfo writeDescriptorByUuid(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] value) {
        return writeDescriptor(findDescriptorByUuid(serviceUuid, characteristicUuid, descriptorUuid), value);
    }

    public StatusInfo readCharacteristic(BleCharacteristic characteristic) {
        return request("EVT_READ_CHARACTERISTIC", characteristic);
    }

    public StatusInfo readCharacteristicByUuid(UUID serviceUuid, UUID characteristicUuid) {
        return readCharacteristic(findCharacteristicByUuid(serviceUuid, characteristicUuid));
    }

    public StatusInfo writeCharacteristic(BleCharacteristic characteristic, byte[] value, int writeType) {
        return request("EVT_WRITE_CHARACTERISTIC", characteristic, value,
                writeType == 0 ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : writeType);
    }

    public StatusInfo writeCharacteristicByUuid(UUID serviceUuid, UUID characteristicUuid, byte[] value, int writeType) {
        return writeCharacteristic(findCharacteristicByUuid(serviceUuid, characteristicUuid), value, writeType);
    }

    /** As writeCharacteristicByUuid, with the value passed through hook first when one is given. */
    public StatusInfo writeCharacteristicWithHookByUuid(UUID serviceUuid, UUID characteristicUuid, byte[] value, int writeType,
            ble.callback.ByteTransform hook) {
        BleCharacteristic characteristic = findCharacteristicByUuid(serviceUuid, characteristicUuid);
        // The hook runs only for a characteristic that was found. A missing one still reaches
        // request, which returns code 8.
        byte[] data = (hook != null && characteristic != null) ? hook.transform(characteristic, value) : value;
        return writeCharacteristic(characteristic, data, writeType);
    }

    public StatusInfo setNotificationValue(BleCharacteristic characteristic, boolean enable) {
        return request("EVT_SET_NOTIFICATION", characteristic, enable);
    }

    public StatusInfo setNotificationValueByUuid(UUID serviceUuid, UUID characteristicUuid, boolean enable) {
        return setNotificationValue(findCharacteristicByUuid(serviceUuid, characteristicUuid), enable);
    }

    public StatusInfo requestMtu(int mtu) {
        // This call goes straight to the GATT client in any state. Its result arrives as
        // EVT_ON_MTU_CHANGED, which is handled only in CONNECTED.
        return gattClient.requestMtu(mtu) ? ResultFactory.create(0) : ResultFactory.create(11, "RequestMtuFailed BLEDevice.requestMtu");
    }

    public StatusInfo requestConnectionPriority(int priority) {
        return gattClient.requestConnectionPriority(priority) ? ResultFactory.create(0)
                : ResultFactory.create(11, "RequestConnectionPriorityFailed BLEDevice.requestConnectionPriority");
    }

    long nowMillis() {
        // This is a monotonic time from nanoTime, unlike the wall-clock gattConnectedTime.
        return System.nanoTime() / (1000 * 1000);
    }

    @Override
    public String toString() {
        return getAddress();
    }

    private BleGattClient gattClient() {
        return gattClient;
    }

    /** A null argument (target not found) is refused before it reaches the state machine. */
    private StatusInfo request(String event, Object... args) {
        for (Object arg : args) {
            // For example, readCharacteristicByUuid with an unknown UUID returns code 8 with the
            // text ArgumentIsNULL BLEDevice.EVT_READ_CHARACTERISTIC.
            if (arg == null) {
                return ResultFactory.create(8, "ArgumentIsNULL BLEDevice." + event);
            }
        }
        EIssueEventResult result = stateMachine.issueEventSync(event, args);
        return result == EIssueEventResult.SUCCESS ? ResultFactory.create(0)
                : ResultFactory.create(11, "CheckEventError BLEDevice." + event + ":" + result);
    }

    private void issueEvent(String event, Object... args) {
        // The event is queued rather than run in the caller's thread, which suits GATT callbacks
        // and the BleManager callback.
        stateMachine.issueEventAsync(event, null, args);
    }

    private void requestConnect(Object event, Object... args) {
        autoConnect = false;
        lastError = null;
        // The device joins BleManager's queue at HIGH priority. The GATT connect starts only when
        // the manager runs the callback.
        BleManager.getOrCreateInstance(context).addDevice(this, PriorityQueue.Priority.HIGH, () -> issueEvent("CMD_CONNECT_GATT"));
    }

    private void enterIdle(Object event, Object... args) {
        servicesFound = false;
        // The bond is removed only when the flag is set and a bond exists.
        if (flag("bleCallRemoveBondFlag") && gattClient.isBonded()) {
            gattClient.removeBond();
        }
        synchronized (pendingGattActions) {
            pendingGattActions.clear();
        }
        synchronized (services) {
            services.clear();
        }
        // The link is closed before the device leaves the manager, so a later connect starts from
        // a closed client.
        gattClient.close();
        // getInstance does not create a manager, so entering IDLE never builds one, including when
        // IDLE is entered during construction.
        BleManager manager = BleManager.getInstance();
        if (manager != null) {
            manager.removeDevice(this);
        }
    }

    private void enterConnected(Object event, Object... args) {
        BleManager manager = BleManager.getInstance();
        if (manager != null) {
            manager.transitDevice(this);
        }
        List<Runnable> actions;
        synchronized (pendingGattActions) {
            // The list is copied and cleared under the lock, then run outside it in queued order,
            // so an action that queues or locks again cannot deadlock on this list.
            actions = new ArrayList<>(pendingGattActions);
            pendingGattActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    private boolean flag(String key) {
        synchronized (parameters) {
            // A key that is missing reads as false.
            return parameters.getBoolean(key);
        }
    }

    /** Records the discovered services and checks that every required one is there. */
    private boolean hasRequiredServices(StatusInfo status) {
        // A failed discovery returns false, so the device stays in CONNECTING until the timeout, a
        // disconnect or a cancel.
        if (status == null || !status.isZeroCode()) {
            return false;
        }
        List<BluetoothGattService> gattServices = gattClient.getServices();
        if (gattServices == null) {
            return false;
        }
        List<BleService> discovered = new ArrayList<>();
        for (BluetoothGattService service : gattServices) {
            discovered.add(new BleService(service));
        }
        synchronized (services) {
            services.clear();
            services.addAll(discovered);
        }
        boolean hasChecker = false;
        boolean checkerPassed = false;
        // Every plain UUID must be present, and at least one checker must pass when checkers are
        // given. For example, [A, c1, c2] with A present, c1 failing and c2 passing gives true;
        // with A missing it gives false. An empty list gives true.
        for (Object required : requiredServices) {
            if (required instanceof BleServiceChecker) {
                hasChecker = true;
                // The |= operator runs every checker and does not stop at the first one that
                // passes.
                checkerPassed |= ((BleServiceChecker) required).check(discovered);
            } else if (findServices(new UUID[]{(UUID) required}).length == 0) {
                return false;
            }
        }
        return !hasChecker || checkerPassed;
    }

    private BleCharacteristic wrap(BluetoothGattCharacteristic characteristic) {
        synchronized (services) {
            for (BleService service : services) {
                for (BleCharacteristic candidate : service.getCharacteristics(null)) {
                    // Matches by object identity. Before discovery, or for an object not in
                    // services, the method returns null.
                    if (candidate.getCharacteristic() == characteristic) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    private BleDescriptor wrap(BluetoothGattDescriptor descriptor) {
        BleCharacteristic characteristic = wrap(descriptor.getCharacteristic());
        if (characteristic != null) {
            for (BleDescriptor candidate : characteristic.getDescriptorsByUuid(null)) {
                if (candidate.getDescriptor() == descriptor) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /** GATT status 0 is success; any other status becomes a failure carrying it in the message. */
    private static StatusInfo toStatus(int gattStatus) {
        // Any status other than GATT_SUCCESS becomes code 11 with the number in the text, for
        // example GattStatus 133.
        return gattStatus == BluetoothGatt.GATT_SUCCESS ? ResultFactory.create(0)
                : ResultFactory.create(11, "GattStatus " + gattStatus);
    }
}
