/*
 * Starts a system-id read. The caller's ItemListener is saved in device.systemIdRequest, and
 * disSignal.requestSystemId is called with a DisSystemIdAdapter that raises
 * EVT_DIS_ON_GET_SYSTEM_ID when the reply comes. When disSignal is null or the request returns
 * false, a handler task instead calls onItem(null, false) and clears the field.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ItemListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class DisGetSystemIdCallback implements Action {

    final OHQBleStpDevice device;

    DisGetSystemIdCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "disGetSystemId", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{ItemListener.class}, ev)) {
            // This assignment must come before the request, since both the failure task and the
            // reply handling look the listener up from this field.
            device.systemIdRequest = (ItemListener) ev[0];
            // get system-id.
            DisSystemIdAdapter sa = new DisSystemIdAdapter(this);
            // A false result here covers two cases: a missing disSignal, or a request that
            // disSignal itself rejected.
            boolean rst =  device.disSignal != null && device.disSignal.requestSystemId( sa );
            // Error
            if( ! rst ) {
                device.deviceContext.getHandler().post(() -> {
                    if (device.systemIdRequest != null) {
                        // The listener receives a null record and false, then is cleared so no
                        // later reply reaches it.
                        device.systemIdRequest.onItem(null, false);
                        device.systemIdRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "disGetSystemId", DebugLog.eLogKind.M, "mSystemIdGetListener is null");
                    }
                });
            }
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "disGetSystemId", DebugLog.eLogKind.E);
        }
    }
}
