/*
 * Declares fifteen device requests, each taking a listener whose type depends on the kind of
 * result, some also taking an index or a time, and each returning a StatusInfo for the request
 * itself. The name prefixes group related requests.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BooleanListener;
import listeners.ConnectionListener;
import listeners.DataListener;
import listeners.BooleanListener;
import listeners.DeviceStateListener;
import listeners.IntBooleanListener;
import listeners.ItemListener;
import listeners.RecordListener;
import listeners.ResponseListener;
import listeners.SessionListener;
import listeners.ValueListener;

import java.time.LocalDateTime;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Device commands; each returns the status of the request.
 */
public interface CommandFactory {

	/**
	 * Both set-time requests take a LocalDateTime, which holds no zone or offset. The local time
	 * the caller chooses is what gets passed on.
	 */
	StatusInfo ctsSetTime(LocalDateTime localDate, BooleanListener listener);
	StatusInfo glsExSetTime(LocalDateTime localDate, BooleanListener listener);
	StatusInfo disGetSystemId(ItemListener listener);
	StatusInfo glsExGetMeasurement(int index, ResponseListener listener);
	StatusInfo plxsGetMeasurement(RecordListener listener);
	StatusInfo glsExGetNumberOfStoredRecords(IntBooleanListener listener);
	StatusInfo plxsGetNumberOfStoredRecords(IntBooleanListener listener);
	StatusInfo glsGetNumberOfStoredRecords(int index, IntBooleanListener listener);
	StatusInfo glsGetMeasurement(int index, DataListener listener);
	StatusInfo basGetBatteryLevel(DeviceStateListener listener);
	StatusInfo basNotifyBatteryLevel(DeviceStateListener listener);
	StatusInfo disGetSerialNumberString(final ValueListener listener);
	StatusInfo ctsNotifyTime(ConnectionListener listener);
	StatusInfo plxsDeleteStoredRecords(BooleanListener listener);
	StatusInfo blsGetMeasurement(SessionListener listener);
}
