/*
 * Passes both RecordListener callbacks on as named events through the device context: the result
 * flag alone, or the feature and record pair together. Results therefore flow back through event
 * dispatch.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.RecordListener;

import app.ohq.parser.LongRecord;
import app.ohq.parser.VariableRecord;

class PlxsMeasurementListenerAdapter implements RecordListener {

	PlxsMeasurementListenerAdapter(final PlxsGetMeasurementCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(boolean result) {
		callback.device.deviceContext.dispatchEventWithCallback("EVT_PLXS_ON_FINISH_MEASUREMENT", result);
	}

	@Override
	public void onRecord(VariableRecord feature, LongRecord spo2pr) {
		callback.device.deviceContext.dispatchEventWithCallback("EVT_PLXS_ON_GET_MEASUREMENT", feature, spo2pr);
	}

	final PlxsGetMeasurementCallback callback;
}
