/*
 * Passes BLE session events for one device to the ResponseCallback that OhqBleGatt registered, and
 * posts each dispatch to that object's handler so the callbacks run on the shared callback thread.
 * A session start completes a pending write, and a session end completes a pending notification
 * change. Session data goes to the indication handler and to any pending read. Callbacks are found
 * by the same service UUID plus characteristic UUID string that OhqBleGatt uses when it registers
 * them.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import ble.BleCharacteristic;
import ble.BleDescriptor;
import ble.callback.SessionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * GATTアクセス時に非同期で利用されるステータス通知や受信データの処理
 */
class GattCallback implements SessionCallback {
    /**
     * The owner whose maps, handler and tag each event uses; handler is read when an event
     * arrives, not when this object is built.
     */
    final OhqBleGatt gatt;

    GattCallback(OhqBleGatt obj) {
        gatt = obj;
    }

    @Override
    public void onPacket(BleDescriptor descriptor, byte[] bytes, StatusInfo statusInfo) {
        // 処理不要
    }

    // 単一Characteristicの実行状態
    @Override
    public void onSessionStart(BleCharacteristic device, StatusInfo statusInfo) {
        OhqLog.logTagEntry(gatt.tag, DebugLog.eLogKind.S);
        // Handlerのスレッドでコールバックを実行する
        gatt.handler.post(() -> {
            String uuid = device.getService().getUuid()+device.getUuidString();
            // WriteCharacteristicの完了を確認
            synchronized (gatt.writeCallbacks) {
                // remove makes a write callback one-shot, and the map lock is held while it runs.
                ResponseCallback callback = (ResponseCallback)gatt.writeCallbacks.remove(uuid);
                if (callback != null) {
                    callback.onResponse(null, statusInfo.isZeroCode());
                }
            }
        });
        OhqLog.logTagEntry(gatt.tag, DebugLog.eLogKind.E);
    }

    @Override
    public void onSessionStep(int i, StatusInfo statusInfo) {
        // 処理不要
    }

    // 単一Characteristicの実行状態
    @Override
    public void onSessionEnd(BleCharacteristic device, StatusInfo statusInfo) {
        OhqLog.logTagEntry(gatt.tag, DebugLog.eLogKind.S);
        // Handlerのスレッドでコールバックを実行する
        gatt.handler.post(() -> {
            String uuid = device.getService().getUuid()+device.getUuidString();
            // StartNotificationまたはStopNotificationの完了を確認
            synchronized (gatt.notifyCallbacks) {
                ResponseCallback callback = (ResponseCallback)gatt.notifyCallbacks.remove(uuid);
                if (callback != null) {
                    callback.onResponse(null, statusInfo.isZeroCode());
                }
            }
        });
        OhqLog.logTagEntry(gatt.tag, DebugLog.eLogKind.E);
    }

    // 単一Characteristicの実行状態
    @Override
    public void onSessionData(BleCharacteristic device, byte[] bytes, StatusInfo statusInfo) {
        OhqLog.logTagEntry(gatt.tag, DebugLog.eLogKind.S);
        // Handlerのスレッドでコールバックを実行する
        gatt.handler.post(() -> {
            String uuid = device.getService().getUuid()+device.getUuidString();

            // リードまたはインディケーションの受信コールバックを実行
            synchronized (gatt.indicationCallbacks) {
                // get, not remove: an indication handler stays registered until setNotification
                // clears it, so every data event for the key reaches it.
                ResponseCallback callback = (ResponseCallback) gatt.indicationCallbacks.get(uuid);
                if (callback != null) {
                    callback.onResponse(bytes, statusInfo.isZeroCode());
                }
            }
            synchronized (gatt.readCallbacks) {
                // A read callback is removed on its first data event, so when both maps hold the
                // key the indication handler runs first and the read completes once.
                ResponseCallback callback = (ResponseCallback) gatt.readCallbacks.remove(uuid);
                if (callback != null) {
                    callback.onResponse(bytes, statusInfo.isZeroCode());
                }
            }
        });
        OhqLog.logTagEntry(gatt.tag, DebugLog.eLogKind.E);
    }

    @Override
    public void onSessionError(BleDescriptor descriptor, StatusInfo statusInfo) {
        // 処理不要
    }
}
