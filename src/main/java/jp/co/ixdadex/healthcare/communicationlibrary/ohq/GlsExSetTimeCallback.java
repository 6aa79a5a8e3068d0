/*
 * Sets the GLS-Ex device clock from a LocalDateTime. Unlike the read requests, there is no adapter
 * or reply event: the boolean returned by glsExSignal.setDateTime is posted straight to the stored
 * BooleanListener, and the field is then cleared.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BooleanListener;

import java.time.LocalDateTime;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsExSetTimeCallback implements Action {

    final OHQBleStpDevice device;

    GlsExSetTimeCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExSetTime", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{LocalDateTime.class, BooleanListener.class}, ev)) {
            // The timestamp is passed unchanged to setDateTime; no time-zone or range handling
            // happens here.
            LocalDateTime timeStamp = (LocalDateTime) ev[0];
            device.glsExSetTimeRequest = (BooleanListener) ev[1];
            // set time.
            boolean rst = device.glsExSignal != null && device.glsExSignal.setDateTime(timeStamp);
            // Success and failure both go through this single post, so the listener is always
            // called once per accepted event, unless the field was cleared in between.
            device.deviceContext.getHandler().post(() -> {
                if (device.glsExSetTimeRequest != null) {
                    // The listener receives rst itself, which is true only when setDateTime
                    // returned true.
                    device.glsExSetTimeRequest.onResult(rst);
                    device.glsExSetTimeRequest = null;
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsExSetTime", DebugLog.eLogKind.M, "mCurrentTimeSetListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExSetTime", DebugLog.eLogKind.E);
        }
    }
}
