/*
 * Defers a GATT request. The event selects which of five BleDevice actions to call, and a Runnable
 * that calls it with the original arguments is appended to the device's pendingGattActions.
 * Nothing in this class runs or removes those entries.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.function.Action;

class CacheGattActionCallback implements Action {

    final BleDevice bleDevice;

    CacheGattActionCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    // Queues the GATT request for the given event so it can be replayed later
    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "cacheGattAction", DebugLog.eLogKind.S);

        Runnable gattAction = null;
        // Each lambda captures args as given, so when replayed the action gets the same argument
        // array with a null event.
        if (event == "EVT_READ_DESCRIPTOR") {
            gattAction = () -> bleDevice.callReadDescriptorAction.execute(null, args);
        } else if (event == "EVT_WRITE_DESCRIPTOR") {
            gattAction = () -> bleDevice.callWriteDescriptorAction.execute(null, args);
        } else if (event == "EVT_READ_CHARACTERISTIC") {
            gattAction = () -> bleDevice.callReadCharacteristicAction.execute(null, args);
        } else if (event == "EVT_WRITE_CHARACTERISTIC") {
            gattAction = () -> bleDevice.callWriteCharacteristicAction.execute(null, args);
        } else if (event == "EVT_SET_NOTIFICATION") {
            gattAction = () -> bleDevice.callSetNotificationAction.execute(null, args);
        } else {
            // Any other event is only logged and nothing is queued.
            BleLog.logWarning(bleDevice.logTag, "cacheGattAction", DebugLog.eLogKind.M,
                    "unknown event : " + event);
        }

        if (gattAction != null) {
            BleLog.logWithMethod(bleDevice.logTag, "cacheGattAction", DebugLog.eLogKind.M,
                    "add gattActionCache : " + event);
            bleDevice.pendingGattActions.add(gattAction);
        }

        BleLog.logExit(bleDevice.logTag, "cacheGattAction", DebugLog.eLogKind.E);
    }
}
