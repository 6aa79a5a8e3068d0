/*
 * Reads the battery level characteristic once or enables notifications on it, allowing only one
 * operation at a time through a small state machine. startGet or startNotify moves state out of
 * NONE and stores the listener. The GATT response callback then parses the bytes into a
 * StatusByte, and completeGet or completeNotify reports it and returns state to NONE.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import listeners.DeviceStateListener;

import app.ohq.parser.StatusByte;

public class OHQSigBas extends GattBasedCommunicator
{
    private enum BAS_STATE
    {
    	NONE,
    	GETTING,
    	NOTIFYING,
    }
    
    /**
     * NONE means idle; any other value makes both start methods return false until the matching
     * completion runs.
     */
    BAS_STATE state = BAS_STATE.NONE;

    private DeviceStateListener getCallback = null;
    private DeviceStateListener notifyCallback = null;

    protected OHQSigBas(GattOperations soc)
    {
        super(soc);
        
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.SE);
    }
    
    private synchronized void completeGet(StatusByte statusByte, boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.S);
    	
    	helper.add("callOnGet");
    	if (state == BAS_STATE.GETTING)
    	{
        	// A missing parsed value is reported as a failure even when the transport said the
        	// read succeeded.
        	if (!receiptOK || (statusByte == null))
        	{
        		receiptOK = false;
        	}
        	if (getCallback != null)
        	{
        		getCallback.onStateChanged(statusByte, receiptOK);
        		// The get listener is one-shot and is dropped after delivery.
        		getCallback = null;
        	}
    		state = BAS_STATE.NONE;
    	}
    	
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.E);
    }

    private synchronized void completeNotify(StatusByte statusByte, boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.S);
    	
    	helper.add("callOnNotify");
    	if (state == BAS_STATE.NOTIFYING)
    	{
        	if (!receiptOK || (statusByte == null))
        	{
        		receiptOK = false;
        	}
        	// Unlike the get listener, notifyCallback is kept after it has been called.
        	if (notifyCallback != null)
        	{
        		notifyCallback.onStateChanged(statusByte, receiptOK);
        	}
    		state = BAS_STATE.NONE;
    	}
    	
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.E);
    }

    public synchronized boolean startGet(final DeviceStateListener callback)
    {
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.S);
        
    	if (state != BAS_STATE.NONE)
    	{
            return false;
    	}
		state = BAS_STATE.GETTING;
    	getCallback = callback;
    	ResponseCallback onResult = new ResponseCallback() {
			@Override
			public void onResponse(byte[] bytes, boolean receiptOK)
			{
		        completeGet(StatusByte.parse(bytes), receiptOK);
			}
		};
    	boolean result = this.gatt.readCharacteristic(BleUuids.BATTERY_SERVICE, BleCharacteristicUuids.BATTERY_LEVEL, onResult);
    	// If the read could not be queued, state and listener are rolled back so a later call can
    	// start.
    	if (!result)
    	{
    		getCallback = null;
    		state = BAS_STATE.NONE;
    	}
    	
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.E);
        return result;
    }
    
    public synchronized boolean startNotify(final DeviceStateListener callback)
    {
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.S);
    	
    	if (state != BAS_STATE.NONE)
    	{
            return false;
    	}
		state = BAS_STATE.NOTIFYING;
    	notifyCallback = callback;
    	ResponseCallback onResult = new ResponseCallback() {
			@Override
			public void onResponse(byte[] bytes, boolean receiptOK)
			{
		        completeNotify(StatusByte.parse(bytes), receiptOK);
			}
		};
    	// The enable response is routed to completeNotify, and a failed enable is rolled back the
    	// same way as in startGet.
    	boolean result = this.gatt.setNotification(BleUuids.BATTERY_SERVICE, BleCharacteristicUuids.BATTERY_LEVEL, true, null, onResult);
    	if (!result)
    	{
    		notifyCallback = null;
    		state = BAS_STATE.NONE;
    	}
    	
        OhqLog.logTagEntry("OHQSigBas", DebugLog.eLogKind.E);
        return result;
    }
}
