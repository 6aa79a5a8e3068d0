/*
 * State-machine action that starts a measurement read. It stores the caller's RecordListener on
 * the device, wraps itself in an adapter that turns results into events, and asks the device's
 * signal to read its feature. If the read cannot start, it posts a false result to the stored
 * listener and clears the listener.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.RecordListener;

import ble.statemachine.function.Action;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

class PlxsGetMeasurementCallback implements Action {

	PlxsGetMeasurementCallback(OHQBleStpDevice device) {
		this.device = device;
	}

	@Override
	public void execute(Object sender, Object... params) {
		OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "plxsGetMeasurement", DebugLog.eLogKind.S);
		if (!StateMachine3.checkEventArgs(new Class[]{RecordListener.class}, params)) {
			return;
		}
		device.plxsMeasurementRequest = (RecordListener) params[0];
		PlxsMeasurementListenerAdapter listener = new PlxsMeasurementListenerAdapter(this);
		// A missing signal counts the same as a refused read. The listener field is read again
		// when the posted task runs, not captured now.
		if (device.plxsSignal == null || !device.plxsSignal.readFeature(listener)) {
			// Reading could not be started: report the failure to the waiting listener
			device.deviceContext.getCallbackHandler().post(() -> {
				if (device.plxsMeasurementRequest != null) {
					device.plxsMeasurementRequest.onResult(false);
					device.plxsMeasurementRequest = null;
				} else {
					OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "plxsGetMeasurement", DebugLog.eLogKind.M, "mPlxsMeasurementListener is null");
				}
			});
		}
		OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "plxsGetMeasurement", DebugLog.eLogKind.E);
	}

	final OHQBleStpDevice device;
}
