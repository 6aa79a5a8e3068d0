/*
 * Implements GattOperations over a BleDevice. Each request looks up the characteristic, registers
 * the caller's ResponseCallback under a service UUID plus characteristic UUID key, then issues the
 * BLE call, and GattCallback later finds and runs that callback through a handler. All instances
 * share one background HandlerThread, so callbacks for every device run one at a time on it. A
 * request returns false when the characteristic is absent or when the BLE call reports a non-zero
 * status, and in that second case its registration is withdrawn.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ble.BleCharacteristic;
import ble.BleDevice;
import ble.callback.SessionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

// GattトランスポートをBLEライブラリを使って実装する
public class OhqBleGatt implements GattOperations {
    // ログ用TAG
    final String tag;
    // BLEライブラリのデバイス
    private final BleDevice device;
    // GATTトランスポートから呼び出されるコールバック渡しに用いるコールバックオブジェクト
    private final SessionCallback callback = new GattCallback(this);

    // コールバック関数を保管する配列
    // サービスUUID+キャラクタリスティックUUIDをキーとするHashMapに収める
    final Map notifyCallbacks = new HashMap();
    /**
     * Kept apart from the one-shot completion maps because an indication handler stays in place
     * across many data events.
     */
    final Map indicationCallbacks = new HashMap();
    final Map readCallbacks = new HashMap();
    final Map writeCallbacks = new HashMap();

    /**
     * Set per instance in startCallbackThread; each instance's handler wraps the same looper.
     */
    Handler handler;

    // All instances share one callback thread, started on first use.
    private static HandlerThread callbackThread;

    public OhqBleGatt(BleDevice obj) {
        OhqLog.logTagEntry("OHQBleGatt", DebugLog.eLogKind.S);
        tag = "OHQBleGatt(" + obj.getAddress() + ")";
        device = obj;
        // From here on, every session event for this device goes to GattCallback.
        device.setIndicationListener(callback);
        startCallbackThread();
        OhqLog.logTagEntry("OHQBleGatt", DebugLog.eLogKind.E);
    }

    // コールバック処理を実行するハンドラースレッドを作成する
    private void startCallbackThread() {
        // All instances share one callback thread, started on first use.
        synchronized (OhqBleGatt.class) {
            // The class lock ensures the thread is created once, even when instances are built
            // concurrently.
            if (callbackThread == null) {
                callbackThread = new HandlerThread("OHQ_GATT_CALLBACK");
                callbackThread.start();
            }
            handler = new Handler(callbackThread.getLooper());
        }
    }

    @Override
    public boolean readCharacteristic(UUID service, UUID characteristic, final ResponseCallback callback) {
        OhqLog.logTagEntry(tag, DebugLog.eLogKind.S);

        BleCharacteristic ch = device.findCharacteristicByUuid(service, characteristic);
        if (ch == null) {
            return false;
        }
        // The key joins the service UUID string and the characteristic UUID string with no
        // separator, as GattCallback does. A second read on the same characteristic before the
        // first completes overwrites the earlier callback.
        String uuid = ch.getService().getUuid() + ch.getUuidString();
        // Registered before the read starts, so a response that arrives at once still finds it.
        if (callback != null) {
            synchronized (readCallbacks) {
                readCallbacks.put(uuid, callback);
            }
        }
        StatusInfo status = device.readCharacteristic(ch);
        if (!status.isZeroCode()) {
            // エラーの場合、コールバックの登録は外して終了
            if (callback != null) {
                synchronized (readCallbacks) {
                    readCallbacks.remove(uuid);
                }
            }
            return false;
        }
        OhqLog.logTagEntry(tag, DebugLog.eLogKind.E);
        return true;
    }

    @Override
    public boolean setNotification(UUID service, UUID characteristic, boolean enable, final ResponseCallback notification, final ResponseCallback indication) {
        OhqLog.logTagEntry(tag, DebugLog.eLogKind.S);

        BleCharacteristic ch = device.findCharacteristicByUuid(service, characteristic);
        if (ch == null) {
            return false;
        }
        String uuid = ch.getService().getUuid() + ch.getUuidString();
        if (notification != null) {
            synchronized (notifyCallbacks) {
                notifyCallbacks.put(uuid, notification);
            }
        }
        synchronized (indicationCallbacks) {
            // Disabling, or enabling with no indication handler, clears any handler left from
            // before, so later data cannot reach it.
            if (enable && indication != null) {
                indicationCallbacks.put(uuid, indication);
            } else {
                indicationCallbacks.remove(uuid);
            }
        }
        StatusInfo status = device.setNotificationValue(ch, enable);
        if (!status.isZeroCode()) {
            // エラーの場合、コールバックの登録は外して終了
            if (notification != null) {
                synchronized (notifyCallbacks) {
                    notifyCallbacks.remove(uuid);
                }
            }
            if (indication != null) {
                synchronized (indicationCallbacks) {
                    indicationCallbacks.remove(uuid);
                }
            }
            return false;
        }
        OhqLog.logTagEntry(tag, DebugLog.eLogKind.E);
        return true;
    }

    @Override
    public boolean writeCharacteristic(UUID service, UUID characteristic, byte[] value, final ResponseCallback callback) {
        OhqLog.logTagEntry(tag, DebugLog.eLogKind.S);

        BleCharacteristic ch = device.findCharacteristicByUuid(service, characteristic);
        if (ch == null) {
            return false;
        }
        String uuid = ch.getService().getUuid() + ch.getUuidString();
        if (callback != null) {
            synchronized (writeCallbacks) {
                writeCallbacks.put(uuid, callback);
            }
        }
        StatusInfo status = device.writeCharacteristic(ch, value, 0);
        if (!status.isZeroCode()) {
            // エラーの場合、コールバックの登録は外して終了
            if (callback != null) {
                synchronized (writeCallbacks) {
                    writeCallbacks.remove(uuid);
                }
            }
            return false;
        }
        OhqLog.logTagEntry(tag, DebugLog.eLogKind.E);
        return true;
    }
}
