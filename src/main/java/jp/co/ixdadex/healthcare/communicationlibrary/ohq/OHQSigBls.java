/*
 * Reads the blood pressure feature characteristic, then subscribes to blood pressure measurement
 * notifications and delivers each parsed measurement, together with the feature record, to a
 * SessionListener. readFeature starts the sequence by moving state from NONE to READING_FEATURE.
 * onFeature stores the feature and, on success, moves to READING_MEASUREMENT and enables
 * notifications; onMeasurement then hands each record to the listener. Any failure along the way
 * calls finishRead(false), which reports the failure once and returns state to NONE.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import listeners.SessionListener;

import app.ohq.parser.ExtendedRecord;
import app.ohq.parser.FlagsRecord;

public class OHQSigBls extends GattBasedCommunicator
{
    private enum BLS_STATE
    {
        NONE,
        READING_FEATURE,
        READING_MEASUREMENT,
	}
    
    /**
     * Callbacks arriving in a state other than the one they expect are ignored, so stale responses
     * cannot advance the sequence.
     */
    BLS_STATE state = BLS_STATE.NONE;
    
    private SessionListener featureCallback = null;
    private FlagsRecord feature = null;

    protected OHQSigBls(GattOperations soc)
    {
        super(soc);

        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
        // Measurement notifications start disabled and are enabled only after a feature read
        // succeeds.
        setMeasurementNotify(false);
        
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
    }
    
    /**
     * Reports the outcome to the listener once, then clears the listener and returns to NONE so
     * readFeature can run again.
     */
    private void finishRead(boolean ok)
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
        
        if (featureCallback != null)
        {
            featureCallback.onSessionState(ok);
            featureCallback = null;
        }
        state = BLS_STATE.NONE;
        
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
    }

    private void deliverMeasurement(FlagsRecord feature, ExtendedRecord measurement)
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
        
        if (featureCallback != null)
        {
            featureCallback.onSessionData(feature, measurement);
        }
        
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
    }

    private boolean setMeasurementNotify(boolean enabled)
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
    	ResponseCallback onMeasurement = null;
    	// Only an enabled subscription gets a handler, and each notification is parsed into an
    	// ExtendedRecord before onMeasurement checks the state.
    	if (enabled)
    	{
    		onMeasurement = new ResponseCallback() {
				@Override
				public void onResponse(byte[] bytes, boolean receiptOK)
				{
					onMeasurement(ExtendedRecord.parse(bytes), receiptOK);

				}
			};
    	}
    	boolean result = this.gatt.setNotification(BleUuids.BLOOD_PRESSURE_SERVICE, BleCharacteristicUuids.BLOOD_PRESSURE_MEASUREMENT, enabled, null, onMeasurement);
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
    	return result;
    }

    private synchronized void onFeature(FlagsRecord featureRecord, boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
    	
    	helper.add("onFeature");
        if (state != BLS_STATE.READING_FEATURE)
        {
            return;
        }

        // The feature is stored even when the read failed, but it is used only once a measurement
        // arrives in READING_MEASUREMENT.
        this.feature = featureRecord;
        boolean result = false;

        if (receiptOK && (featureRecord != null))
        {
            state = BLS_STATE.READING_MEASUREMENT;
            // If enabling notifications fails, result stays false and the sequence ends through
            // finishRead(false).
            result = setMeasurementNotify(true);
        }

        if (!result)
        {
            finishRead(false);
        }
        
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
    }

    private synchronized void onMeasurement(ExtendedRecord measurement, boolean receiptOK)
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
    	
    	helper.add("onMeasurement");
    	if (state != BLS_STATE.READING_MEASUREMENT)
    	{
    		return;
    	}

    	// Each good measurement is delivered and state stays READING_MEASUREMENT, so later
    	// notifications keep arriving. A bad measurement, or a missing feature, ends the session
    	// with a failure.
    	if (receiptOK && (measurement != null) && (feature != null))
    	{
    		deliverMeasurement(feature, measurement);
    	}
    	else
    	{
    		finishRead(false);
    	}
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
    }

    private boolean startFeatureRead()
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
    	ResponseCallback onResult = new ResponseCallback() {
			@Override
			public void onResponse(byte[] bytes, boolean receiptOK)
			{
		        onFeature(FlagsRecord.parse(bytes), receiptOK);
			}
		};
    	boolean result = this.gatt.readCharacteristic(BleUuids.BLOOD_PRESSURE_SERVICE, BleCharacteristicUuids.BLOOD_PRESSURE_FEATURE, onResult);
    
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
        return result;
    }
    
    public synchronized boolean readFeature(final SessionListener callback)
    {
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.S);
    	
    	if (state != BLS_STATE.NONE)
    	{
            return false;
    	}
		state = BLS_STATE.READING_FEATURE;
    	this.featureCallback = callback;
    	
        boolean result = startFeatureRead();
        // A failed start leaves no listener and state NONE, so a retry is possible.
        if (!result)
    	{
    		featureCallback = null;
    		state = BLS_STATE.NONE;
    	}
    	
        OhqLog.logTagEntry("OHQSigBls", DebugLog.eLogKind.E);
        return result;
    }
}
