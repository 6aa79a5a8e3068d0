/*
 * Sets the device's current time and subscribes to its current time notifications through the GATT
 * layer, tracking one pending operation at a time in state. startSet encodes a LocalDateTime into
 * DateTimeRecord bytes and writes them, and completeSet reports the write result. startNotify
 * enables notifications with two handlers. The first receives the enable result, reports it
 * through onConnectionError and returns state to NONE. The second parses each later change into a
 * DateTimeRecord and passes it to onConnectionChanged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import java.time.LocalDateTime;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import listeners.BooleanListener;
import listeners.ConnectionListener;

import app.ohq.parser.DateTimeRecord;

public class OHQSigCts extends GattBasedCommunicator
{
    private enum CTS_STATE
    {
    	NONE,
    	SETTING,
    	GETTING,
    	NOTIFYING,
    }
    private BooleanListener setCallback = null;
    private ConnectionListener notifyCallback = null;
	CTS_STATE state = CTS_STATE.NONE;

    protected OHQSigCts(GattOperations soc)
    {
        super(soc);
        
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.S);
        
        // Current time notifications are turned off at construction, with no handlers attached.
        gatt.setNotification(BleUuids.CURRENT_TIME_SERVICE, BleCharacteristicUuids.CURRENT_TIME, false, null, null);
        
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.E);
    }

    /**
     * Reports the outcome of enabling notifications, not a time change; the boolean passed to
     * onConnectionError is the transport result.
     */
    private synchronized void completeNotify(boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.S);
    	helper.add("callOnNotify");
    	if (state == CTS_STATE.NOTIFYING)
    	{
        	if (notifyCallback != null)
        	{
        		notifyCallback.onConnectionError(receiptOK);
        	}
        	state = CTS_STATE.NONE;
    	}
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.E);
    }

    /**
     * Not gated on state: every change notification reaches notifyCallback even after
     * completeNotify has returned state to NONE, because notifyCallback is never cleared. A record
     * that fails to parse is reported with receiptOK false.
     */
    private synchronized void onNotifyChange(final DateTimeRecord dateTimeRecord, boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.S);
    	helper.add("callOnNotifyChange");
        if (!receiptOK || (dateTimeRecord == null))
        {
            receiptOK = false;
        }
    	if (notifyCallback != null)
    	{
        	notifyCallback.onConnectionChanged(dateTimeRecord, receiptOK);
    	}
        
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.E);
    }
    
    private synchronized void completeSet(boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.S);
        helper.add("callOnSet");
    	if (state == CTS_STATE.SETTING)
    	{
        	if (setCallback != null)
        	{
        		setCallback.onResult(receiptOK);
        		// The set listener is one-shot.
        		setCallback = null;
        	}
        	state = CTS_STATE.NONE;
    	}
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.E);
    }
    
    public synchronized boolean startNotify(final ConnectionListener callback)
    {
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.S);
    	
    	if (state != CTS_STATE.NONE)
    	{
            return false;
    	}
		state = CTS_STATE.NOTIFYING;
    	
        this.notifyCallback = callback;
    	
    	ResponseCallback onResult = new ResponseCallback() {
			@Override
			public void onResponse(byte[] data, boolean receiptOK)
			{
		        completeNotify(receiptOK);
			}
		};

		ResponseCallback onNotify = new ResponseCallback() {
			@Override
			public void onResponse(byte[] bytes, boolean receiptOK)
			{
		        onNotifyChange(DateTimeRecord.parse(bytes), receiptOK);
			}
		};

    	// onResult receives the enable outcome and onNotify receives each time change. If the
    	// request fails, both state and listener are rolled back.
    	boolean result = this.gatt.setNotification(BleUuids.CURRENT_TIME_SERVICE, BleCharacteristicUuids.CURRENT_TIME, true, onResult, onNotify);
    	if (!result)
    	{
    		notifyCallback = null;
			state = CTS_STATE.NONE;
    	}
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.E);
    	return result;
    }

    public synchronized boolean startSet(final LocalDateTime localDateTime, final BooleanListener callback)
    {
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.S);
    	if (state != CTS_STATE.NONE)
    	{
            return false;
    	}
		state = CTS_STATE.SETTING;
    	
    	this.setCallback = callback;
    	ResponseCallback onResult = new ResponseCallback() {
			@Override
			public void onResponse(byte[] bytes, boolean receiptOK)
			{
		        completeSet(receiptOK);
			}
		};
        // DateTimeRecord.toBytes encodes the time for the write; a write that cannot be queued is
        // rolled back so another call can start.
        boolean result = this.gatt.writeCharacteristic(BleUuids.CURRENT_TIME_SERVICE, BleCharacteristicUuids.CURRENT_TIME, DateTimeRecord.toBytes(localDateTime), onResult);
    	if (!result)
    	{
    		setCallback = null;
			state = CTS_STATE.NONE;
    	}
        OhqLog.logTagEntry("OHQSigCts", DebugLog.eLogKind.E);
    	return result;
    }
}
