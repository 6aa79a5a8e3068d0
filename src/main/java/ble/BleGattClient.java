/*
 * Wraps one BluetoothDevice as a GATT client. connectGatt opens the link with the internal
 * BluetoothGattCallback, and that callback logs each platform event and forwards it to the
 * GattEventListener given at construction. The synchronized instance methods act on the shared
 * gatt field for discovery, reads, writes, notification, MTU, priority and cache refresh. They
 * return false or null while no connection object exists, so connectGatt must run before them and
 * close ends their use. Bonding, PIN, passkey and alias calls act on the device directly, several
 * through reflection, and record a short label in errorLog when they catch a reflective failure.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

import ble.callback.GattEventListener;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.support.EventLog;
import util.ReflectionHelper;

/**
 * BLEインタフェースのクライアント(Gatt用).
 */
public class BleGattClient {
    /**
     * Log tag that carries the device address and is built once in the constructor; the instance
     * methods use it, while the callback methods log under the fixed name instead.
     */
    private final String tag;
    private final BluetoothDevice device;
    private final Context context;
    /**
     * Receives every forwarded GATT event; the constructor rejects null, so the callbacks call it
     * without checking.
     */
    private final GattEventListener callback;
    /**
     * Null until connectGatt succeeds and again after close; the GATT operations below check it
     * first and return false or null while it is absent.
     */
    private BluetoothGatt gatt = null;
    /**
     * Last state recorded by onConnectionStateChange, starting as disconnected;
     * getCachedConnectionState returns it, and getConnectionState falls back to it.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Collects short labels of exceptions caught in the reflective and alias operations; in this
     * class entries are only added.
     */
    private EventLog errorLog = new EventLog();

    /**
     * Handed to connectGatt, so the platform calls these methods on its own thread; only
     * onConnectionStateChange takes the client lock, around its listener call.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            // Address, UUID and value are pulled out only for logging and stay null when the
            // platform passes null objects; the listener still receives the original argument.
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = characteristic != null ? characteristic.getUuid() : null;
            byte[] value = characteristic != null ? characteristic.getValue() : null;
            BleLog.logSimple("BLEGattClient", DebugLog.eLogKind.M, address, ",", uuid, ",", value);
            // This overload has no separate value array, so the listener gets only the
            // characteristic and must read the stored value from it.
            callback.onCharacteristicChanged(characteristic);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        // Read result without a separate value array: the characteristic and status go to
        // onCharacteristicRead, and the value is logged from the characteristic object.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = characteristic != null ? characteristic.getUuid() : null;
            byte[] value = characteristic != null ? characteristic.getValue() : null;
            BleLog.logSimple("BLEGattClient", DebugLog.eLogKind.M, address, ",", uuid, ",", status, ",", value);
            callback.onCharacteristicRead(characteristic, status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = descriptor != null ? descriptor.getUuid() : null;
            byte[] value = descriptor != null ? descriptor.getValue() : null;
            BleLog.logEntry("BLEGattClient", "mBleCallback:onDescriptorRead", DebugLog.eLogKind.M, address, ",", uuid, ",", status, ",", value);
            callback.onDescriptorRead(descriptor, status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        // Overload with the notified bytes as a separate array; the bytes are forwarded to
        // onValueReceived beside the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = characteristic != null ? characteristic.getUuid() : null;
            BleLog.logWithMethod("BLEGattClient", "onCharacteristicChanged [API33+]",
                    DebugLog.eLogKind.M, address, ",", uuid, ",", value);
            callback.onValueReceived(characteristic, value);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = characteristic != null ? characteristic.getUuid() : null;
            BleLog.logWithMethod("BLEGattClient", "onCharacteristicRead [API33+]",
                    DebugLog.eLogKind.M, address, ",", uuid, ",", status, ",", value);
            callback.onCharacteristicNotify(characteristic, value, status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        // Descriptor read with its own value array; value and status go to onDescriptorValue
        // rather than to the listener's onDescriptorRead.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = descriptor != null ? descriptor.getUuid() : null;
            BleLog.logWithMethod("BLEGattClient", "mBleCallback:onDescriptorRead(API33+)",
                    DebugLog.eLogKind.M, address, ",", uuid, ",", status, ",", value);
            callback.onDescriptorValue(descriptor, status, value);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        // Write completion; only the characteristic and status reach the listener, because this
        // callback carries no written bytes.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = characteristic != null ? characteristic.getUuid() : null;
            BleLog.logSimple("BLEGattClient", DebugLog.eLogKind.M, address, ",", uuid, ",", status);
            callback.onCharacteristicWrite(characteristic, status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            BleLog.logEntry("BLEGattClient", "mBleCallback:onConnectionStateChange", DebugLog.eLogKind.S, address, ",", status, ",", newState);
            // Any non-success status counts as disconnected whatever newState says, so neither the
            // cache nor the listener sees a connected state from a failed event.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
            } else {
                connectionState = newState;
            }

            // The listener runs while holding the client's monitor, the same lock the synchronized
            // methods use, so none of them can run in between on another thread; calls back into
            // this client from inside the listener re-enter the lock on the same thread.
            synchronized (BleGattClient.this) {
                callback.onConnectionStateChange(gatt, device, status, connectionState);
            }
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            UUID uuid = descriptor != null ? descriptor.getUuid() : null;
            BleLog.logEntry("BLEGattClient", "mBleCallback:onDescriptorWrite", DebugLog.eLogKind.M, address, ",", uuid, ",", status);
            callback.onDescriptorWrite(descriptor, status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        // The platform reports the full ATT MTU; subtracting GATT_HEADER_SIZE gives the listener
        // the payload size. For example, an MTU of 247 is passed on as 244, which mirrors the
        // addition in requestMtu.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            BleLog.logEntry("BLEGattClient", "mBleCallback:onMtuChanged", DebugLog.eLogKind.M, address, ",", status, ",", mtu);
            callback.onMtuChanged(mtu - GATT_HEADER_SIZE, status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        // Reliable-write completion is only logged and is not forwarded to the listener.
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.S);
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            BleLog.logSimple("BLEGattClient", DebugLog.eLogKind.M, address, ",", status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String address = gatt != null ? gatt.getDevice().getAddress() : null;
            BleLog.logEntry("BLEGattClient", "mBleCallback:onServicesDiscovered", DebugLog.eLogKind.S, address, ",", status);
            callback.onRssiRead(status);
            BleLog.logStart("BLEGattClient", DebugLog.eLogKind.E);
        }
    };

    /**
     * コンストラクタ.
     *
     * @param device   Bluetooth device information.
     * @param context  context
     * @param callback GATT callback.
     */
    protected BleGattClient(BluetoothDevice device, Context context, GattEventListener callback) {
        BleLog.logSimple("BLEGattClient", DebugLog.eLogKind.S);
        // All three arguments are required; failing fast here lets the callbacks use the listener,
        // and the tag use device.getAddress, without further checks.
        if (device == null || context == null || callback == null) {
            throw new IllegalArgumentException("BluetoothDevice:" + device + ", Context:" + context +
                    "BLEGattClientCallback:" + callback);
        }
        // The address is read once here, so the tag stays fixed for the lifetime of the client.
        this.tag = "BLEGattClient(" + device.getAddress() + ")";
        this.context = context;
        this.device = device;
        this.callback = callback;
        BleLog.logSimple("BLEGattClient", DebugLog.eLogKind.E);
    }

    /**
     * PIN番号をバイト列に変換する.
     *
     * @param pinCode PIN number to be converted to byte array.
     * @return The byte array of the PIN number. null when the input is illegal.
     */
    private byte[] pinToBytes(String pinCode) {
        BleLog.logSimple(tag, DebugLog.eLogKind.S);
        byte[] result = null;

        // The do/while(false) block lets each validation failure break out to the single exit,
        // leaving result null.
        do {
            // Accepts 1 to 16 characters; null, empty or longer input yields null.
            if (pinCode == null || pinCode.length() < 1 || pinCode.length() > 16) {
                break;
            }
            boolean printable = true;
            for (int index = 0; index < pinCode.length(); index++) {
                char ch = pinCode.charAt(index);
                // Only printable ASCII characters from " " to "~" are accepted.
                if (ch < 0x20 || ch > 0x7E) {
                    printable = false;
                    break;
                }
            }
            if (!printable) {
                break;
            }
            // After the check every character is below 0x7F, so the byte cast keeps its ASCII
            // code; for example, "0000" becomes four bytes of 0x30.
            result = new byte[pinCode.length()];
            for (int index = 0; index < result.length; index++) {
                result[index] = (byte) pinCode.charAt(index);
            }
        } while (false);

        BleLog.logSimple(tag, DebugLog.eLogKind.E, result != null);
        return result;
    }

    /**
     * Returns null when the system has no Bluetooth service; getBluetoothState reports that case
     * as 0.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        BluetoothAdapter result = null;
        BluetoothManager manager = getBluetoothManager();
        BleLog.logStart(tag, DebugLog.eLogKind.E);
        if (manager != null) {
            result = manager.getAdapter();
        }
        return result;
    }

    /**
     * A fresh lookup on every call; the result may be null when the service is absent.
     */
    private BluetoothManager getBluetoothManager() {
        BleLog.logStart(tag, DebugLog.eLogKind.SE);
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * デバイス端末のアドレスのALIASを設定する.
     *
     * @param name ALIAS.
     * @return true if success to set, false and otherwise.
     */
    protected synchronized boolean setAlias(String name) {
        BleLog.logEntry(tag, "setAlias", DebugLog.eLogKind.S, name);
        boolean result = false;
        if (device == null) {
            BleLog.logWarning(tag, "setAlias", DebugLog.eLogKind.M, "device is not available");
            return result;
        } else {
            try {
                // The parameter-type and argument arrays are built on both branches, but only the
                // reflective branch uses them.
                @SuppressWarnings("unchecked")
                Class<String>[] type = new Class[]{String.class};
                String[] param = {name};

                // From Android S the public setAlias returns a status code, so success means
                // BluetoothStatusCodes.SUCCESS; earlier levels call the same-named method through
                // reflection and use its boolean result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    int apiResult = device.setAlias(name);
                    result = (apiResult == BluetoothStatusCodes.SUCCESS);
                } else {
                    result = (boolean) ReflectionHelper.invoke(device, "setAlias", type, param);
                }
            } catch (IllegalAccessException | NoSuchMethodException |
                     IllegalArgumentException | InvocationTargetException |
                     NullPointerException | SecurityException e) {
                // Reflective failures do not propagate: result stays false and errorLog gains a
                // label.
                BleLog.logException(tag, "setAlias", DebugLog.eLogKind.M, e, "setAlias exception. ", e.getMessage());
                errorLog.add("setAlias exception");
            }
        }
        BleLog.logEntry(tag, "setAlias", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * Gattノーティフィケーション登録.
     * <p>
     * ※デバイスからのキャラクタリスティックデータ変化通知の受領を可能とします。
     *
     * @param characteristic キャラクタリスティック設定.
     * @param enable         true if use.
     * @return 1.成否（true:成功 false:失敗）
     */
    protected synchronized boolean setNotification(
            BluetoothGattCharacteristic characteristic, boolean enable) {
        // characteristic must be non-null, because its UUID is logged before the gatt check. The
        // call only changes the local notification registration; enabling on the peripheral side
        // goes through writeDescriptor.
        BleLog.logEntry(tag, "setNotification", DebugLog.eLogKind.M, characteristic.getUuid(), ",", enable);
        return (null != gatt) && (gatt.setCharacteristicNotification(characteristic, enable));
    }

    /**
     * ペアリングをするかしないかの操作を行う.
     */
    protected synchronized boolean setPairingConfirmation(boolean confirm) {
        BleLog.logSimple(tag, DebugLog.eLogKind.S, confirm);
        boolean result = false;
        if (device == null) {
            BleLog.logEntry(tag, "setPairingConfirmation", DebugLog.eLogKind.M, "device is not available");
        } else {
            // Returns whatever the platform reports; unlike createBond, no exception is caught
            // here.
            result = device.setPairingConfirmation(confirm);
        }
        BleLog.logEntry(tag, "setPairingConfirmation", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * パスコードをプログレッサにセットする.
     *
     * @param pass Pass code.
     * @return true if success to set, false and otherwise.
     */
    protected synchronized boolean setPasskey(String pass) {
        BleLog.logEntry(tag, "setPasskey", DebugLog.eLogKind.S);
        boolean result = false;
        try {
            // The pass text is parsed as a decimal int and packed into 4 bytes in the platform's
            // native byte order; for example, "123456" becomes the 4-byte form of 123456.
            ByteBuffer buffer = ByteBuffer.allocate(0x04);
            buffer.order(ByteOrder.nativeOrder());
            // A null or non-numeric pass makes parseInt throw NumberFormatException, an
            // IllegalArgumentException subclass, so it is caught below and the method returns
            // false.
            buffer.putInt(Integer.parseInt(pass));
            byte[] pinCode = buffer.array();
            // The static getService is looked up reflectively and becomes the target of
            // setPasskey, which receives the device, a true flag, the byte count and the bytes.
            Object service = ReflectionHelper.invokeStatic(BluetoothDevice.class, "getService", null, null);
            @SuppressWarnings("unchecked")
            Class<Object>[] type = new Class[]{BluetoothDevice.class, boolean.class, int.class, byte[].class};
            Object[] param = new Object[]{device, true, pinCode.length, pinCode};
            // Unboxing a null return raises NullPointerException, which is among the caught types,
            // so a null result also ends as false.
            result = (Boolean) ReflectionHelper.invoke(service, "setPasskey", type, param);
        } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException | NullPointerException e) {
            BleLog.logException(tag, "setPasskey", DebugLog.eLogKind.M, e, "setPasskey exception. ", e.getMessage());
            errorLog.add("setPasskey exception");
        }
        BleLog.logEntry(tag, "setPasskey", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * PIN番号をセットする.
     *
     * @param pinCode PIN number.
     * @return true if success to set, false and otherwise.
     */
    protected synchronized boolean setPin(String pinCode) {
        BleLog.logEntry(tag, "setPin", DebugLog.eLogKind.S);
        boolean result = false;
        byte[] bytes;

        do {
            if (device == null) {
                BleLog.logEntry(tag, "setPin", DebugLog.eLogKind.M, "device is not available");
                break;
            }

            // pinToBytes rejects an invalid PIN before it reaches the platform, leaving result
            // false.
            bytes = pinToBytes(pinCode);
            if (bytes != null) {
                result = device.setPin(bytes);
            } else {
                BleLog.logNote(tag, "setPin", DebugLog.eLogKind.M, "pinCode is illegal.");
            }

        } while (false);

        BleLog.logEntry(tag, "setPin", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * Gattキャラクタリスティック書き込み.
     *
     * @param characteristic キャラクタリスティック設定.
     * @return 1.成否（true:成功 false:失敗）
     */
    protected synchronized boolean writeCharacteristic(BluetoothGattCharacteristic characteristic,
                                                       byte[] sendData, int writeType) {
        // characteristic must be non-null, because it is logged before the gatt check.
        BleLog.logSimple(tag, DebugLog.eLogKind.M, characteristic.getUuid(), ",", writeType, ",", sendData);
        if (gatt == null) {
            return false;
        }
        // Android 13 and later take the data and write type as arguments. Older levels store them
        // on the characteristic first, because the one-argument writeCharacteristic reads them
        // from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int status = gatt.writeCharacteristic(characteristic, sendData, writeType);
            return (status == BluetoothGatt.GATT_SUCCESS);
        }
        characteristic.setValue(sendData);
        characteristic.setWriteType(writeType);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * ディスクリプタ書き込み.
     *
     * @param descriptor 書き込むディスクリプタ.
     * @return 1.true:Succeeded to execute. false:otherwise.
     */
    protected synchronized boolean writeDescriptor(BluetoothGattDescriptor descriptor, byte[] sendData) {
        BleLog.logEntry(tag, "writeDescriptor", DebugLog.eLogKind.M, descriptor.getUuid(), ",", sendData);
        if (gatt == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int status = gatt.writeDescriptor(descriptor, sendData);
            return (status == BluetoothGatt.GATT_SUCCESS);
        }
        // Older levels need the bytes stored on the descriptor first, because the one-argument
        // writeDescriptor sends its stored value.
        descriptor.setValue(sendData);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * ペアリングをキャンセルする.
     *
     * @return true if success to cancel, false and otherwise.
     */
    protected synchronized boolean cancelBond() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        boolean result = false;
        if (device == null) {
            BleLog.logEntry(tag, "cancelBond", DebugLog.eLogKind.M, "device is not available");
        } else {
            try {
                // Reflective call of cancelBondProcess; a null return unboxes to
                // NullPointerException, which is caught and leaves false.
                result = (Boolean) ReflectionHelper.invoke(device, "cancelBondProcess", null, null);
            } catch (IllegalAccessException | NoSuchMethodException |
                     IllegalArgumentException | InvocationTargetException |
                     NullPointerException | SecurityException e) {
                BleLog.logException(tag, "cancelBond", DebugLog.eLogKind.M, e, "cancelBondProcess exception. ", e.getMessage());
                errorLog.add("cancelBondProcess exception");
            }
        }
        BleLog.logEntry(tag, "cancelBond", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * Gattクローズ.
     * <p>
     * ※Gattリソースを開放します。
     */
    protected synchronized void close() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        if (gatt != null) {
            try {
                gatt.close();
                BleLog.logEntry(tag, "close", DebugLog.eLogKind.M, gatt);
            } catch (SecurityException e) {
                BleLog.logException(tag, "close", DebugLog.eLogKind.M, e, "close exception. ", e.getMessage());
            }
        }
        // Cleared even when close threw, so later operations see no connection and return false or
        // null; the link can be used again only after a new connectGatt.
        gatt = null;
        BleLog.logStart(tag, DebugLog.eLogKind.E);
    }

    /**
     * Gattコネクト.
     * <p>
     * ※Gattの生成とデバイスへの接続を行います。
     */
    protected synchronized void connectGatt() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        try {
            // autoConnect is false, which asks for a direct connection attempt. The outcome
            // arrives later in onConnectionStateChange, and an exception leaves gatt at its
            // previous value.
            gatt = device.connectGatt(context, false, gattCallback);
            BleLog.logEntry(tag, "connectGatt", DebugLog.eLogKind.M, gatt);
        } catch (IllegalArgumentException | SecurityException e) {
            BleLog.logWarning(tag, "connectGatt", DebugLog.eLogKind.E, e.getMessage());
        }
        BleLog.logStart(tag, DebugLog.eLogKind.E);
    }

    /**
     * ペアリングを行う.
     */
    protected synchronized boolean createBond() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        boolean result = false;
        if (device == null) {
            BleLog.logEntry(tag, "createBond", DebugLog.eLogKind.M, "device is not available");
        } else {
            try {
                result = device.createBond();
            } catch (SecurityException e) {
                BleLog.logException(tag, "createBond", DebugLog.eLogKind.M, e, "createBond exception. ", e.getMessage());
            }
        }
        BleLog.logEntry(tag, "createBond", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * ディスコネクト.
     * <p>
     * ※デバイスからのGatt切断を行います。
     */
    protected synchronized void disconnect() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        // Disconnects but keeps gatt, so the connection object can still be released with close;
        // the state change arrives through onConnectionStateChange.
        if (gatt != null) {
            try {
                gatt.disconnect();
                BleLog.logEntry(tag, "disconnect", DebugLog.eLogKind.M, gatt);
            } catch (SecurityException e) {
                BleLog.logException(tag, "disconnect", DebugLog.eLogKind.M, e, "disconnect exception. ", e.getMessage());
            }
        }
        BleLog.logStart(tag, DebugLog.eLogKind.E);
    }

    /**
     * サービスを探す.
     */
    protected synchronized boolean discoverServices() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        boolean result = false;
        if (gatt != null) {
            // True only means discovery was started; getServices reflects the discovered services
            // after onServicesDiscovered.
            result = gatt.discoverServices();
        }
        BleLog.logEntry(tag, "discoverServices", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * 接続状態を取得する.
     *
     * @return 切断中 : BluetoothProfile.STATE_DISCONNECTED 接続中以外状態(開始中、停止中など) : BluetoothProfile.STATE_DISCONNECTED
     * 接続中 : BluetoothProfile.STATE_CONNECTED
     */
    protected synchronized int getConnectionState() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        // The cached value is the fallback when no BluetoothManager is available; otherwise the
        // live GATT state from the manager replaces it.
        int state = connectionState;

        do {
            BluetoothManager manager = getBluetoothManager();
            if (manager == null) {
                break;
            }

            if (device == null) {
                break;
            }
            state = manager.getConnectionState(device, BluetoothProfile.GATT);
        } while (false);
        BleLog.logSimple(tag, DebugLog.eLogKind.M, state);
        BleLog.logStart(tag, DebugLog.eLogKind.E);
        return state;
    }

    /**
     * デバイス端末のALIASを取得する.
     *
     * @return ALIAS, null when error.
     */
    protected synchronized String getAlias() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        String alias = null;
        if (device == null) {
            BleLog.logEntry(tag, "getAlias", DebugLog.eLogKind.M, "device is not available");
            return alias;
        } else {
            try {
                // Android R and later expose getAlias publicly, while earlier levels use
                // reflection; a caught failure leaves alias null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    alias = device.getAlias();
                } else {
                    alias = (String) ReflectionHelper.invoke(device, "getAlias", null, null);
                }
            } catch (IllegalAccessException | NoSuchMethodException |
                     IllegalArgumentException | InvocationTargetException |
                     NullPointerException e) {
                BleLog.logException(tag, "getAlias", DebugLog.eLogKind.M, e, "getAlias exception. ", e.getMessage());
                errorLog.add("getAlias exception");
            }
        }
        BleLog.logEntry(tag, "getAlias", DebugLog.eLogKind.E, alias);
        return alias;
    }

    /**
     * Bluetoothの有効状態を取得する.
     *
     * @return Bluetooth有効状態(2:有効 or 1:無効 or 0:BluetoothAdapter取得不可).
     */
    protected synchronized int getBluetoothState() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        int result;
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            result = 0;
            BleLog.logEntry(tag, "getBluetoothState", DebugLog.eLogKind.M, "bluetooth is not available");
        } else {
            if (adapter.isEnabled()) {
                result = 2;
            } else {
                result = 1;
            }
            BleLog.logSimple(tag, DebugLog.eLogKind.M, result);
            BleLog.logStart(tag, DebugLog.eLogKind.E);
        }
        return result;
    }

    /**
     * デバイス端末のBond状態を取得する.
     *
     * @return Bond state.
     */
    protected synchronized int getBondState() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        // The constructor guarantees a non-null device, so no check is made here; the value is one
        // of the BluetoothDevice BOND_ constants.
        int result = device.getBondState();
        BleLog.logSimple(tag, DebugLog.eLogKind.M, result);
        BleLog.logStart(tag, DebugLog.eLogKind.E);
        return result;
    }

    /**
     * 接続状態をキャッシュから取得する.
     */
    protected synchronized int getCachedConnectionState() {
        // Returns the value recorded by onConnectionStateChange without asking the system, so it
        // can lag behind getConnectionState.
        BleLog.logStart(tag, DebugLog.eLogKind.SE, connectionState);
        return connectionState;
    }

    /**
     * サービスを取得する.
     */
    protected synchronized List<BluetoothGattService> getServices() {
        BleLog.logSimple(tag, DebugLog.eLogKind.S);
        List<BluetoothGattService> result = null;
        // Null when no connection object exists; otherwise the list reflects the last completed
        // service discovery.
        if (gatt != null) {
            result = gatt.getServices();
        }
        BleLog.logEntry(tag, "getServices", DebugLog.eLogKind.M, gatt);
        BleLog.logSimple(tag, DebugLog.eLogKind.E);
        return result;
    }

    /**
     * ボンド(ペアリング)状態の問い合わせを行う.
     * <p>
     * ※対象のデバイス端末とボンド済みかどうかを取得します.
     *
     * @return true:bonded false:Otherwise.
     */
    protected synchronized boolean isBonded() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        boolean bonded = false;
        int state = getBondState();
        // Only BOND_BONDED counts, so a bond still in progress returns false.
        if (state == BluetoothDevice.BOND_BONDED) {
            bonded = true;
        }
        BleLog.logSimple(tag, DebugLog.eLogKind.M, bonded);
        BleLog.logStart(tag, DebugLog.eLogKind.E);
        return bonded;
    }

    /**
     * Gattキャラクタリスティック読み込み.
     *
     * @param characteristic キャラクタリスティック設定.
     * @return 1.成否（true:成功 false:失敗）
     */
    protected synchronized boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        BleLog.logSimple(tag, DebugLog.eLogKind.M, characteristic.getUuid());
        // The short-circuit keeps a null gatt from being dereferenced; true means the read was
        // started, and its data comes back through onCharacteristicRead.
        return (null != gatt) && (gatt.readCharacteristic(characteristic));
    }

    /**
     * ディスクリプタ読み込み.
     *
     * @param descriptor 読み込むディスクリプタ.
     * @return 1.true:Succeeded to execute. false:otherwise.
     */
    protected synchronized boolean readDescriptor(
            BluetoothGattDescriptor descriptor) {
        BleLog.logEntry(tag, "readDescriptor", DebugLog.eLogKind.M, descriptor.getUuid());
        // The descriptor data comes back through one of the two onDescriptorRead overloads,
        // depending on the platform level.
        return (null != gatt) && (gatt.readDescriptor(descriptor));
    }

    /**
     * GATTキャッシュをクリアする.
     * <p>
     * ※Could sometimes fail since some API is used. It is not guaranteed to run
     *
     * @return true if success to clear the cache, false otherwise.
     */
    protected synchronized boolean refreshGatt() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        boolean result = false;
        if (gatt != null) {
            try {
                // Calls the hidden refresh method on the connection object by reflection; the
                // result is false when there is no connection, when reflection fails or when
                // refresh returns null.
                result = (Boolean) ReflectionHelper.invoke(gatt, "refresh", null, null);
            } catch (IllegalAccessException | NoSuchMethodException |
                     IllegalArgumentException | InvocationTargetException |
                     NullPointerException e) {
                BleLog.logException(tag, "refreshGatt", DebugLog.eLogKind.M, e, "refreshGatt exception. ", e.getMessage());
                errorLog.add("refreshGatt exception");
            }
        }
        BleLog.logEntry(tag, "refreshGatt", DebugLog.eLogKind.M, result);
        BleLog.logStart(tag, DebugLog.eLogKind.E);
        return result;
    }

    /**
     * ペアリングを解除する.
     *
     * @return true if it is executable.
     */
    protected synchronized boolean removeBond() {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        boolean result = false;
        if (device == null) {
            BleLog.logEntry(tag, "removeBond", DebugLog.eLogKind.M, "device is not available");
        } else {
            try {
                // Reflective call of removeBond; like cancelBond, a failed or null result ends as
                // false and records a label in errorLog.
                result = (Boolean) ReflectionHelper.invoke(device, "removeBond", null, null);
            } catch (IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException | NullPointerException | SecurityException e) {
                BleLog.logWarning(tag, "removeBond", DebugLog.eLogKind.M, "removeBond exception. ", e.getMessage());
                errorLog.add("removeBond exception");
            }
        }
        BleLog.logEntry(tag, "removeBond", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * 通信パフォーマンスを設定する.
     */
    protected synchronized boolean requestConnectionPriority(int priority) {
        BleLog.logEntry(tag, "requestConnectionPriority", DebugLog.eLogKind.S, priority);
        boolean result = false;
        if (gatt != null) {
            // priority is passed to the platform unchanged; the result is false when there is no
            // connection object.
            result = gatt.requestConnectionPriority(priority);
        }
        BleLog.logEntry(tag, "requestConnectionPriority", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * 1回で送信可能なデータサイズを通知する.
     *
     * @param mtu The desired data size, without the ATT header.
     * @return true if the request was issued, false otherwise.
     */
    protected synchronized boolean requestMtu(int mtu) {
        BleLog.logEntry(tag, "requestMtu", DebugLog.eLogKind.S, mtu);
        boolean result = false;
        if (gatt != null) {
            // Callers give the payload size and GATT_HEADER_SIZE is added; for example, 244
            // requests an MTU of 247, and onMtuChanged subtracts the header again.
            result = gatt.requestMtu(mtu + GATT_HEADER_SIZE);
        }
        BleLog.logEntry(tag, "requestMtu", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * ATT header size in bytes: the difference between the platform MTU and the payload size that
     * callers of this class work with.
     */
    private static final int GATT_HEADER_SIZE = 3;
}
