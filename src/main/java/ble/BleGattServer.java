/*
 * Runs up to two independent Bluetooth LE GATT servers from one Context: one serves a readable
 * current-time characteristic, the other a notify-only characteristic with a client configuration
 * descriptor. startServers builds each service, opens a server with its own callback object and
 * stores the result in a field guarded by a dedicated lock. stop cancels connections, closes both
 * servers and forgets every subscriber. The notify server's descriptor callbacks maintain the
 * shared notifyDevices set, and sendNotification consults that set to decide which devices receive
 * a value. Callbacks can run concurrently with start, stop and sendNotification, so every read or
 * write of a server field or of the device set happens under its monitor.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.support.EventLog;


/**
 * To provide access to a Bluetooth LE GATT Server
 */
public class BleGattServer {

    /**
     * Records named milestones such as service creation, connection cancelling and each
     * notification attempt; this class only adds entries and never reads them back.
     */
    private EventLog eventLog = new EventLog();

    /**
     * Null whenever the current-time server is stopped or failed to start. It is read and replaced
     * only while holding ctsLock, and the read callback checks it for null before replying.
     */
    private BluetoothGattServer ctsServer = null;

    /**
     * Kept separate from cansLock so the two servers start, stop and answer requests independently
     * of each other.
     */
    private final Object ctsLock = new Object();

    /**
     * Null when stopped or when opening failed. Every access happens under cansLock, including the
     * callbacks' sendResponse calls and sendNotification.
     */
    private BluetoothGattServer cansServer = null;

    /**
     * sendNotification takes this lock while already holding the notifyDevices monitor, so any new
     * code that nests the two must take notifyDevices first to keep the same order.
     */
    private final Object cansLock = new Object();

    // 通知中の端末リスト
    private final Set notifyDevices = new HashSet<>();

    // start回数
    private int ctsStartCount = 0;
    /**
     * Start counts rise on every attempt in startServers, even when startServer returns null, so a
     * gap between the added and start counts in the log shows failed or pending registrations.
     */
    private int cansStartCount = 0;

    // added回数
    private int ctsAddedCount = 0;
    /**
     * Raised by each onServiceAdded callback whatever its status argument, and used only in the
     * log line that prints added/start.
     */
    private int cansAddedCount = 0;

    /** Context for the BluetoothManager */
    private final Context context;

    /**
     * <p>コンストラクタ
     *
     * @param context BluetoothManagerの取得とGATTサーバーの起動に使うコンテキスト
     * */
    protected BleGattServer(Context context) {
        // The context must be able to supply BLUETOOTH_SERVICE. It is queried afresh in
        // startServer, cancelConnections and sendNotification rather than cached.
        this.context = context;
    }

    /**
     * Callback of the GATT Server for the CTS service
     */
    private final BluetoothGattServerCallback ctsCallback = new BluetoothGattServerCallback() {

        /**
         * <p>CTSサービスからの Read Request をハンドルするコールバック.
         *
         * <p>CTSサービスは、Current Time Characteristic のReadが許可されているため、コールバックが呼び出される可能性がある。
         *
         * @param device GATTサーバーがサービスへの読み取りまたは書き込みリクエストを受信したリモートデバイス
         * @param requestId 接続されたデバイスからの読み取りリクエストを一意に識別するリクエストID
         * @param offset 読み取り操作のオフセット
         * @param characteristic 今回読み取られているCharacteristic
         */
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            // Every read gets a freshly computed 10-byte value from getTimeBytes; the
            // characteristic's own stored value is not consulted.
            super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onCharacteristicReadRequest", DebugLog.eLogKind.M, device.getAddress(), ",", requestId, ",", offset, ",", characteristic.getUuid());

            byte[] response = getTimeBytes();
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onCharacteristicReadRequest", DebugLog.eLogKind.M, "response:", response);
            // The server may be stopped between the request arriving and the reply, so the field
            // is checked under ctsLock. When it is null the request goes unanswered and only a
            // note is logged.
            synchronized (ctsLock) {
                if (ctsServer != null) {
                    // The offset is passed through unchanged and the full array is sent regardless
                    // of it.
                    if (!ctsServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, response)) {
                        BleLog.logWarning("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onCharacteristicReadRequest", DebugLog.eLogKind.M, "sendResponse failed");
                    }
                } else {
                    BleLog.logNote("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onCharacteristicReadRequest", DebugLog.eLogKind.M, "GattServer CTS is already stopped. Cannot send response.");
                }
            }
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        /**
         *  Characteristic 書き込みリクエストのコールバック
         *
         *  @param device GATTサーバーがサービスへの読み取りまたは書き込みリクエストを受信したリモートデバイス
         *  @param requestId 接続されたデバイスからのリクエストを一意に識別するリクエストID
         *  @param characteristic 今回書き込まれているCharacteristic
         *  @param preparedWrite prepared write のための書き込みリクエストの場合はtrue
         *  @param responseNeeded 待機しているクライアントにレスポンスを送信する必要があるかどうか
         *  @param offset 書き込み操作のオフセット
         *  @param value デバイスから送信された値
         *  */
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            // Writes are only logged: nothing is stored and this callback does not call
            // sendResponse.
            super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onCharacteristicWriteRequest", DebugLog.eLogKind.M, device.getAddress(), ",", characteristic.getUuid(), ",", Arrays.toString(value));
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }


        /**
         * GATTクライアントとGATTサーバー間の接続状態が変化したときのコールバック
         *
         * @param device GATTクライアントとしてサーバーに接続しているリモートデバイス
         * @param status 新しい接続状態に更新しようとするときに発生した失敗に関する情報を含むステータス
         * @param newState 現在の接続状態を表す新しい接続状態
         *
         */
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            // Connection changes on this server are only logged; no connected devices are tracked
            // here.
            super.onConnectionStateChange(device, status, newState);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logSimple("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.M, device, ",", status, ",", newState);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            // This callback and the remaining current-time callbacks up to onServiceAdded only log
            // their arguments.
            super.onDescriptorReadRequest(device, requestId, offset, descriptor);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onDescriptorReadRequest", DebugLog.eLogKind.M, device.getAddress(), ",", requestId, ",", offset, ",", descriptor.getUuid());
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onDescriptorWriteRequest", DebugLog.eLogKind.M, device.getAddress(), ",", descriptor.getUuid());
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            super.onExecuteWrite(device, requestId, execute);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onExecuteWrite", DebugLog.eLogKind.M, device.getAddress(), ",", requestId, ",", true);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            super.onMtuChanged(device, mtu);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onMtuChanged", DebugLog.eLogKind.M, device.getAddress(), ",", mtu);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            super.onNotificationSent(device, status);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onNotificationSent", DebugLog.eLogKind.M, device.getAddress(), ",", status);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            super.onServiceAdded(status, service);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.S);
            // Successful and failed registrations are counted alike, since status is only logged.
            ctsAddedCount++;
            BleLog.logSimple("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.M, "CTSCount : ", ctsAddedCount, "/", ctsStartCount);
            BleLog.logEntry("bluetoothGattServerCallbackCTS", "bluetoothGattServerCallbackCTS:onServiceAdded", DebugLog.eLogKind.M, service.getUuid(), ",", status);
            BleLog.logStart("bluetoothGattServerCallbackCTS", DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of the GATT Server for the CANS service
     */
    private final BluetoothGattServerCallback cansCallback = new BluetoothGattServerCallback() {

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            // A disconnect does not remove the device from notifyDevices. The broadcast branch of
            // sendNotification filters by live connection state instead.
            super.onConnectionStateChange(device, status, newState);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onConnectionStateChange", DebugLog.eLogKind.M, device, ",", status, ",", newState);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.E);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            super.onDescriptorReadRequest(device, requestId, offset, descriptor);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onDescriptorReadRequest", DebugLog.eLogKind.M, device.getAddress(), ",", requestId, ",", offset, ",", descriptor.getUuid());
            byte[] response;
            // Set membership decides the reply: a subscribed device reads
            // ENABLE_NOTIFICATION_VALUE and any other device reads DISABLE_NOTIFICATION_VALUE,
            // whatever descriptor UUID was requested. The set lock is released before cansLock is
            // taken, so the two are never nested here.
            synchronized (notifyDevices) {
                response = notifyDevices.contains(device) ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }
            synchronized (cansLock) {
                if (cansServer != null) {
                    if (!cansServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, response)) {
                        BleLog.logWarning("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onDescriptorReadRequest", DebugLog.eLogKind.M, "sendResponse failed");
                    }
                } else {
                    BleLog.logNote("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onDescriptorReadRequest", DebugLog.eLogKind.M, "GattServer CANS is already stopped.");
                }
            }
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.E);
        }

        /* 通知の有効/無効に応じて通知対象の端末を登録・解除する */
        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);

            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onDescriptorWriteRequest", DebugLog.eLogKind.M, device.getAddress(), ",", descriptor.getUuid());
            // Only an exact match with ENABLE_NOTIFICATION_VALUE subscribes. Any other value, such
            // as the indication-enable value or an empty array, unsubscribes. Adding twice, or
            // removing a device that is not there, leaves the set unchanged.
            if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                synchronized (notifyDevices){
                    notifyDevices.add(device);
                }
            }
            else {
                synchronized (notifyDevices) {
                    notifyDevices.remove(device);
                }
            }
            // Below Android 13 the descriptor object's value is also updated so it mirrors the
            // last write. From Android 13 this setter is deprecated, and the descriptor value is
            // left as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                descriptor.setValue(value);
            }
            // The reply echoes the written bytes at the same offset. It is skipped when the client
            // asked for a write without response.
            if (responseNeeded) {
                synchronized (cansLock) {
                    if (cansServer != null) {
                        if (!cansServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)) {
                            BleLog.logWarning("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onDescriptorWriteRequest", DebugLog.eLogKind.M, "sendResponse failed");
                        }
                    } else {
                        BleLog.logNote("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onDescriptorWriteRequest", DebugLog.eLogKind.M, "GattServer CANS is already stopped.");
                    }
                }
            }
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.E);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            super.onNotificationSent(device, status);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.S);
            BleLog.logEntry("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onNotificationSent", DebugLog.eLogKind.M, device.getAddress(), ",", status);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.E);
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            super.onServiceAdded(status, service);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.S);
            cansAddedCount++;
            BleLog.logSimple("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.M, "CANSCount : ", cansAddedCount, "/", cansStartCount);
            BleLog.logEntry("bluetoothGattServerCallbackCANS", "bluetoothGattServerCallbackCANS:onServiceAdded", DebugLog.eLogKind.M, service.getUuid(), ",", status);
            BleLog.logStart("bluetoothGattServerCallbackCANS", DebugLog.eLogKind.E);
        }
    };

    /**
     * Cancel the connections for a given server
     */
    private void cancelConnections(BluetoothGattServer server) {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        // A null server does nothing apart from the log markers.
        if (server != null) {
            eventLog.add("cancelGattServerConnections");
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                BleLog.logWarning("BLEGattServer", "cancelGattServerConnections", DebugLog.eLogKind.M, "bluetoothManager is null");
                return;
            }
            // The list comes from the manager's GATT server profile and is not filtered per server
            // object, so each device the manager reports as connected is cancelled on the server
            // passed in.
            List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);

            for (BluetoothDevice d : connectedDevices) {
                server.cancelConnection(d);
            }
        }
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
    }

    /**
     * Get notify Bluetooth Gatt Characteristic
     *
     * @param serviceUuid    サービスのUUID
     * @param characteristicUuid    キャラクタリスティックのUUID
     * @return 通知用のキャラクタリスティック。見つからない場合はnull
     * */
    private BluetoothGattCharacteristic getNotifyCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        BluetoothGattService cansService;
        synchronized (cansLock) {
            // A stopped notify server yields null, so sendNotification returns before it touches
            // cansServer.
            if (cansServer == null) {
                BleLog.logWarning("BLEGattServer", "getNotifyCharacteristic", DebugLog.eLogKind.M, "GattServer is stopped");
                return null;
            }

            // Only the service lookup needs the lock. The characteristic lookup works on the
            // returned service object after the lock is released.
            cansService = cansServer.getService(serviceUuid);
        }
        BluetoothGattCharacteristic notifyCharacteristic = null;
        // Null is returned when either UUID is not found. The characteristic's notify property is
        // not checked.
        if (cansService != null) {
            notifyCharacteristic = cansService.getCharacteristic(characteristicUuid);
        }
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E, notifyCharacteristic);
        return notifyCharacteristic;
    }

    /**
     * Get a Current Time Characteristic byte array with separate fields.
     *
     * @return Byte array of the Current Time Characteristic
     */
    private byte[] getTimeBytes() {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        // Uses the device's local wall-clock time in the system default zone; no zone or offset is
        // encoded.
        LocalDateTime now = LocalDateTime.now();
        /* The year (UINT16) is stored little-endian in the first two bytes */
        byte yearLow = (byte) (now.getYear() % 256);
        // Worked example: a year value of 1500 is 5 * 256 + 220, so yearLow holds 220 (stored as
        // -36 in a signed byte) and yearHigh holds 5.
        byte yearHigh = (byte) (now.getYear() / 256);
        byte month = (byte) now.getMonthValue();
        byte day = (byte) now.getDayOfMonth();
        byte hours = (byte) now.getHour();
        byte minutes = (byte) now.getMinute();
        byte seconds = (byte) now.getSecond();
        // DayOfWeek.getValue gives 1 for Monday through 7 for Sunday, so 0 is never produced here.
        byte weekDay = (byte) now.getDayOfWeek().getValue();

        // Ten bytes in order: year low, year high, month 1-12, day 1-31, hour 0-23, minute,
        // second, weekday, then two bytes that are always zero.
        byte[] bytes = {yearLow, yearHigh, month, day, hours, minutes, seconds, weekDay, 0, 0};
        // Masking with 0xff undoes sign extension before the year is rebuilt. For the example
        // above, (5 << 8) + 220 = 1500.
        BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "Time=", (((long)bytes[1] & 0xff) << 8) + ((long)bytes[0] & 0xff), "/", bytes[2], "/", bytes[3], " ", bytes[4], ":", bytes[5], ":", bytes[6], " ", bytes[7]);
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
        return bytes;
    }

    /**
     * Make a Current Time Service for the Gatt Server.
     *
     * @return BluetoothGattService、失敗時はnull
     */
    private BluetoothGattService makeCtsService() {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        eventLog.add("makeCTSService");

        // A new service object is built on each start. The characteristic is readable and
        // notifiable but gets no descriptor, so read requests are what this server answers.
        BluetoothGattService CtsService = new BluetoothGattService(BleUuids.CTS_SERVICE,
        BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic CtsCharacteristic = new BluetoothGattCharacteristic(BleCharacteristicUuids.CURRENT_TIME,
        BluetoothGattCharacteristic.PROPERTY_READ |
        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ |
        BluetoothGattCharacteristic.PERMISSION_WRITE);

        // A false result returns null, which startServer treats as nothing to start, so ctsServer
        // stays null.
        if(!CtsService.addCharacteristic(CtsCharacteristic))  {
            BleLog.logWarning("BLEGattServer", "makeCTSService", DebugLog.eLogKind.M, "BluetoothGattService.addCharacteristic failed");
            return null;
        }

        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
        return CtsService;
    }

    /**
     * CANS service を作る.
     *
     * @return BluetoothGattService、失敗時はnull
     */
    private BluetoothGattService makeCansService() {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        eventLog.add("makeCANSService");

        BluetoothGattService CansService = new BluetoothGattService(BleUuids.CANS_SERVICE,
        BluetoothGattService.SERVICE_TYPE_PRIMARY);

        // This is the descriptor whose reads and writes the notify callback answers from
        // notifyDevices.
        BluetoothGattDescriptor configDescriptor = new BluetoothGattDescriptor(ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);

        // Notify is its only declared property; values reach clients through sendNotification.
        BluetoothGattCharacteristic CansCharacteristic = new BluetoothGattCharacteristic(BleCharacteristicUuids.CANS_CHARACTERISTIC,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The descriptor is attached first so the characteristic is complete when it joins the
        // service. Either failure returns null.
        if(!CansCharacteristic.addDescriptor(configDescriptor))  {
            BleLog.logWarning("BLEGattServer", "makeCANSService", DebugLog.eLogKind.M, "BluetoothGattCharacteristic.addDescriptor failed");
            return null;
        }
        if(!CansService.addCharacteristic(CansCharacteristic))  {
            BleLog.logWarning("BLEGattServer", "makeCANSService", DebugLog.eLogKind.M, "BluetoothGattService.addCharacteristic failed");
            return null;
        }
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);

        return CansService;
    }

    /**
     * <p> GATTサーバーを起動してサービスを追加する
     *
     * @param service 追加するサービスのオブジェクト
     * @param callback サーバー上の操作に対するコールバック
     * @return サーバとして開かれたGATTサーバオブジェクト
     */
    private BluetoothGattServer startServer(BluetoothGattService service, BluetoothGattServerCallback callback) {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        // A null service or callback means the caller's build step failed. Returning null keeps
        // the field null, so a later startServers call retries.
        if (service == null) {
            BleLog.logWarning("BLEGattServer", "startServer", DebugLog.eLogKind.M, "BluetoothGattService is null");
            return null;
        }
        if (callback == null) {
            BleLog.logWarning("BLEGattServer", "startServer", DebugLog.eLogKind.M, "BluetoothGattServerCallback is null");
            return null;
        }

        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            BleLog.logWarning("BLEGattServer", "startServer", DebugLog.eLogKind.M, "BluetoothManager is null");
            return null;
        }

        // Opening registers the callback. From here on every failure path closes the server, so no
        // opened server is left registered without a field referring to it.
        BluetoothGattServer gattServer = bluetoothManager.openGattServer(context, callback);
        if (gattServer == null) {
            BleLog.logWarning("BLEGattServer", "startServer", DebugLog.eLogKind.M, "BluetoothManager.openGattServer failed");
            return null;
        }
        // An exception from addService is logged. Either an exception or a false result closes
        // the opened server and returns null.
        try {
            // addService only queues the registration. The outcome arrives later in the callback's
            // onServiceAdded, so a true result here does not mean the service is live yet.
            if (!gattServer.addService(service)) {
                BleLog.logWarning("BLEGattServer", "startServer", DebugLog.eLogKind.M, "BluetoothGattServer.addService failed");
                gattServer.close();
                return null;
            }
        }
        catch (Exception e) {
            BleLog.logException("BLEGattServer", "startServer", DebugLog.eLogKind.M, e, e.getMessage());
            gattServer.close();
            return null;
        }
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
        return gattServer;
    }

    /**
     * GATT サーバーを停止する
     *
     * @param server 停止するGATTサーバオブジェクト
     * @return 常にnull
     */
    private BluetoothGattServer stopServer(BluetoothGattServer server) {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        // Null is logged and tolerated, so stop can be called repeatedly or before any start.
        if (server == null) {
            BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "GattServer already stopped");
        } else {
            // Connections are cancelled first, while the server object is still open.
            cancelConnections(server);
            try {
                // A NullPointerException raised during teardown is logged and swallowed, so the
                // caller still receives null and clears its field.
                server.clearServices();
                server.close();
            }
            catch (NullPointerException e) {
                BleLog.logError("BLEGattServer", "stopServer", DebugLog.eLogKind.M, e, e.getMessage());
            }
            BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "GattServer is stopped");
        }
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
        // Null is always returned so callers can write field = stopServer(field) inside their lock
        // and mark the server stopped in one step.
        return null;
    }

    /**
     * Send a notification with service UUID and char UUID.
     *
     * @param serviceUuid    サービスのUUID。キャラクタリスティックがこのサービスに含まれていない場合はNG
     * @param characteristicUuid    キャラクタリスティックのUUID。notificationができないキャラクタリスティックの場合はNG
     * @param value    通知する値
     * @param device   送信対象デバイス。nullの場合は通知が有効な接続中の全デバイス
     */
    protected void sendNotification(UUID serviceUuid, UUID characteristicUuid, byte[] value, BluetoothDevice device) {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);
        // A null device is not rejected here because it selects broadcast mode.
        if (serviceUuid == null || characteristicUuid == null || value == null) {
            BleLog.logWarning("BLEGattServer", "sendNotification", DebugLog.eLogKind.M, "argument is null");
            return;
        }
        // Only the notify server is searched, so UUIDs belonging to the current-time service are
        // never found here.
        BluetoothGattCharacteristic notifyCharacteristic = getNotifyCharacteristic(serviceUuid, characteristicUuid);
        if (notifyCharacteristic == null) {
            BleLog.logWarning("BLEGattServer", "sendNotification", DebugLog.eLogKind.M, "BluetoothGattCharacteristic is null");
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            BleLog.logWarning("BLEGattServer", "sendNotification", DebugLog.eLogKind.M, "bluetoothManager is null");
            return;
        }
        // Targeted send: the device must have subscribed through the descriptor, or nothing is
        // sent. Unlike the broadcast branch, the set lock is released before notifying.
        if (device != null) {
            synchronized (notifyDevices) {
                if (!notifyDevices.contains(device)) {
                    BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "Notification is disabled for device:", device);
                    return;
                }
            }
            try {
                BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "notifyDevice:", device);
                eventLog.add("notifyCharacteristicChanged:device");
                // From Android 13 the value is passed directly. Earlier versions store it on the
                // shared characteristic object first, and holding cansLock keeps concurrent
                // senders from interleaving setValue and notify. Passing false asks for a
                // notification rather than an indication.
                synchronized (cansLock) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        cansServer.notifyCharacteristicChanged(device, notifyCharacteristic, false, value);
                    } else {
                        notifyCharacteristic.setValue(value);
                        cansServer.notifyCharacteristicChanged(device, notifyCharacteristic, false);
                    }
                }
            } catch (IllegalArgumentException | NullPointerException e) {
                BleLog.logError("BLEGattServer", "sendNotification", DebugLog.eLogKind.M, e, e.getMessage());
            }
        } else {
            // Broadcast: the whole loop runs under the set lock so descriptor writes cannot change
            // the HashSet while it is iterated, which would otherwise make the iterator throw
            // ConcurrentModificationException.
            synchronized (notifyDevices) {
                if (notifyDevices.isEmpty()) {
                    BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "No notifyDevice");
                    return;
                }
                for (Object ob : notifyDevices) {
                    BluetoothDevice d = (BluetoothDevice) ob;
                    // Subscribers that have since disconnected stay in the set and are skipped by
                    // this check. For example, with three subscribers of which one has
                    // disconnected, two notifications are sent.
                    int state = bluetoothManager.getConnectionState(d, BluetoothProfile.GATT_SERVER);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        try {
                            BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "notifyDevice:", d, "state:", state);
                            eventLog.add("notifyCharacteristicChanged:allDevice");
                            // cansLock is nested inside the notifyDevices monitor here; no path in
                            // this class takes the two in the opposite order.
                            synchronized (cansLock) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    cansServer.notifyCharacteristicChanged(d, notifyCharacteristic, false, value);
                                } else {
                                    notifyCharacteristic.setValue(value);
                                    cansServer.notifyCharacteristicChanged(d, notifyCharacteristic, false);
                                }
                            }
                        } catch (IllegalArgumentException | NullPointerException e) {
                            // A failure for one device is logged, and the loop carries on with the
                            // rest.
                            BleLog.logError("BLEGattServer", "sendNotification", DebugLog.eLogKind.M, e, e.getMessage());
                        }
                    }
                }
            }
        }
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
    }


    /**
     * Starts GATT Services as defined by the input services bit mask.
     *
     * @param services 起動するサービスのビットマスク (0x01: CTS, 0x02: CANS)
     * @return boolean Always true.
     */
    protected boolean startServers(int services) {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);

        // Each server starts only if its bit is set and it is not already running. For example,
        // services = 3 starts both, 2 starts only the notify server, and calling again with 3
        // while both run does nothing.
        synchronized (ctsLock) {
            if (ctsServer == null) {
                if ((services & 1) != 0) {
                    ctsStartCount++;
                    // If any step fails the field stays null while the start count still rises, so
                    // the next call retries.
                    ctsServer = startServer(makeCtsService(), ctsCallback);
                    BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "mBluetoothGattServerCTS");
                }
            }
        }

        synchronized (cansLock) {
            if (cansServer == null) {
                if ((services & 2) != 0) {
                    cansStartCount++;
                    cansServer = startServer(makeCansService(), cansCallback);
                    BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "mBluetoothGattServerCANS");
                }
            }
        }
        BleLog.logSimple("BLEGattServer", DebugLog.eLogKind.M, "GattServer start");

        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
        // Whether either server actually opened is not reflected in the result; a non-null field
        // is the only record of a running server.
        return true;
    }


    /**
     * GATT サーバを停止
     *
     */
    protected void stop() {
        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.S);

        // Each server is stopped under its own lock, so an in-flight callback either finishes its
        // reply first or sees null afterwards.
        synchronized (ctsLock) {
            ctsServer = stopServer(ctsServer);
        }
        synchronized (cansLock) {
            cansServer = stopServer(cansServer);
        }
        // Subscriptions are forgotten, so a later start begins with no notify targets until
        // clients write the descriptor again.
        synchronized (notifyDevices) {
            notifyDevices.clear();
        }

        BleLog.logStart("BLEGattServer", DebugLog.eLogKind.E);
    }
}
