/*
 * Starts a serial-number read. The caller's ValueListener is stored in device.serialNumberRequest,
 * and disSignal is asked for the value through a DisSerialNumberAdapter, which turns the reply
 * into an EVT_DIS_ON_GET_SERIAL_NUMBER_STRING event. If there is no disSignal, or it returns
 * false, a task on the device context's handler calls onValue(null, false) on the stored listener
 * and clears it.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ValueListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class DisGetSerialNumberCallback implements Action{

    final OHQBleStpDevice device;

    DisGetSerialNumberCallback(OHQBleStpDevice device) {
        this.device = device;
    }
    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "disGetSerialNumberString", DebugLog.eLogKind.S);
        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{ValueListener.class}, ev)) {
            // The listener is stored before the request so the failure task below can find it. A
            // second call overwrites any listener still pending.
            device.serialNumberRequest = (ValueListener) ev[0];
            // get serial number.
            DisSerialNumberAdapter sa = new DisSerialNumberAdapter(this);
            // Because of short-circuiting, a null disSignal means requestSerialNumber is never
            // called and rst is false.
            boolean rst =  device.disSignal != null && device.disSignal.requestSerialNumber( sa );
            // Error
            if( ! rst ) {
                device.deviceContext.getHandler().post(() -> {
                    // The task re-reads the field when it runs, so if the field has been cleared
                    // by then, only a trace is logged.
                    if (device.serialNumberRequest != null) {
                        device.serialNumberRequest.onValue(null, false);
                        device.serialNumberRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "disGetSerialNumberString", DebugLog.eLogKind.M, "mSerialNumberGetListener is null");
                    }
                });
            }
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "disGetSerialNumberString", DebugLog.eLogKind.E);
        }
    }
}
