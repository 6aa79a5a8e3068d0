package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.function.Action;

/**
 * Callback method called when the device details are received
 *
 */
class DeviceDetailsCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    DeviceDetailsCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when the device details are read
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        // The event args are ignored; the details and status come from fields the device set
        // before raising this event.
        OhqLog.logMethod(device.logTag,"onGetDeviceDetails", DebugLog.eLogKind.S);

        // Both fields are read now so the handler delivers this pair even if they are overwritten
        // before it runs.
        final Bundle deviceDetails = device.deviceInfoBundle;
        final StatusInfo deviceDetailsStatus = device.readDeviceInfoResult;

        device.connection.getCallbackHandler().post(()->{
            // Unlike the WL and SYS callbacks, this check and call are not held under a lock.
            if (device.deviceDetailsCallback != null) {
                device.deviceDetailsCallback.onBundle(deviceDetails, deviceDetailsStatus);
            }
        });

        OhqLog.logMethod(device.logTag,"onGetDeviceDetails", DebugLog.eLogKind.E);
    }
}
