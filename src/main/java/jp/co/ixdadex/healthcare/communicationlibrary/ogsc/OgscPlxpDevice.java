/*
 * Supplies the device-specific states for the base class's state machines: one state that writes a
 * device setting, and a read chain that asks the device how many records it stores, streams the
 * records, optionally deletes them, and then finishes. Each request action starts an asynchronous
 * ohqDevice call whose listener posts an event. That event drives the next transition and runs any
 * follow-up action, so actions and listeners pass data to each other only through postEvent. Two
 * fields are shared across the chain: storedRecordCount, seeded by the count request and increased
 * when its result arrives, and needsDelete, set while parsing records and read by the delete step.
 * initCommunication puts both back to their starting values.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import app.ohq.parser.DeviceInfo2;
import app.ohq.parser.Flags5;
import app.ohq.parser.LongRecord;
import app.ohq.parser.VariableRecord;

import ble.statemachine.CompositeState;
import ble.statemachine.FinalState;
import ble.statemachine.StateMachine3;
import ble.statemachine.StateMachine2;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.EquipmentDataUser;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import listeners.BooleanListener;
import listeners.IntBooleanListener;
import listeners.RecordListener;

import ble.statemachine.function.Action;

import result.ResultFactory;

/**
 * Read flow is count, then read, then delete. A request the device layer does not accept is
 * reported with code 1, and a failed status from the read or the delete is reported with code 18,
 * while a failed count result is only logged.
 */
public class OgscPlxpDevice extends OgscStpDevice {
    /**
     * Set only by analyzeVitalData, when a record carries the 0604 entry and vitalData.extra.bit9
     * is 1. Once true it stays true until initCommunication, so a single such record makes the
     * delete step send its request.
     */
    private boolean needsDelete = false;
    /**
     * Stays -1 until the count request is accepted. It is then seeded with 1 when connectionId is
     * 0, or with 0 otherwise, and the reported count is added to it. Example: connectionId 0 and a
     * reported count of 3 gives 4. It is passed unchanged with every record.
     */
    private int storedRecordCount = -1;
    /**
     * Action of MAKING_DEVICE_SETTING_PROFILE. It only stores one integer setting under the ID1
     * ordinal and makes no device call.
     */
    private final Action makeSettingCallback = new Action() {
        @Override
        public void execute(Object state, Object... event) {
            OgscLog.logWithMethod("OGSCPlxpDevice", "makeDeviceSetting", DebugLog.eLogKind.S);
            OgscPlxpDevice.this.putDeviceSettingInt(EquipmentDataUser.ID1.ordinal(), 4111, 0);
            OgscLog.logEndWithMethod("OGSCPlxpDevice", "makeDeviceSetting", DebugLog.eLogKind.E);
        }
    };
    /**
     * Action of GETTING_NUMBER_OF_STORED_RECORDS. The seed is written only after the request is
     * accepted, so a rejected request leaves the count at -1 and reports code 1. The listener's
     * count is added later by checkStoredRecordsCallback.
     */
    private final Action getStoredRecordsCallback = new Action() {
        @Override
        public void execute(Object state, Object... event) {
            OgscLog.logWithMethod("OGSCPlxpDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.S);
            if (OgscPlxpDevice.this.ohqDevice.plxsGetNumberOfStoredRecords(new IntBooleanListener() {
                @Override
                public void onResult(int count, boolean status) {
                    OgscPlxpDevice.this.postEvent("EVT_ON_GET_NUMBER_OF_STORED_RECORDS", Integer.valueOf(count), Boolean.valueOf(status));
                }
            }).isSuccess()) {
                if (OgscPlxpDevice.this.connectionId == 0) {
                    OgscPlxpDevice.this.storedRecordCount = 1;
                } else {
                    OgscPlxpDevice.this.storedRecordCount = 0;
                }
            } else {
                OgscLog.logWarningWithMethod("OGSCPlxpDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.M, "getNumberOfStoredRecords can not executed.");
                OgscPlxpDevice ogscPlxpDevice = OgscPlxpDevice.this;
                ogscPlxpDevice.reportCommunicationError(ResultFactory.create(1, "PlxsGetNumberOfStoredRecordsFailed OGSCPlxpDevice.getNumberOfStoredRecords:callback"));
            }
            OgscLog.logEndWithMethod("OGSCPlxpDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.E);
        }
    };
    /**
     * Runs on the transition to GETTING_MEASUREMENT. Arguments that are not Integer and Boolean
     * are ignored. A false status is logged but not reported, so the count keeps its seed of 0 or
     * 1.
     */
    private final Action checkStoredRecordsCallback = new Action() {
        @Override
        public void execute(Object state, Object... event) {
            OgscLog.logWithMethod("OGSCPlxpDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class, Boolean.class}, event)) {
                return;
            }
            if (!((Boolean) event[1]).booleanValue()) {
                OgscLog.logErrorWithMethod("OGSCPlxpDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.M, "can not get number of stored data.");
            } else {
                OgscPlxpDevice.this.storedRecordCount += ((Integer) event[0]).intValue();
            }
            OgscLog.logEndWithMethod("OGSCPlxpDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.E);
        }
    };
    /**
     * Action of GETTING_MEASUREMENT. The listener posts one EVT_ON_GET_MEASUREMENT per record,
     * then posts EVT_ON_FINISH_GET_MEASUREMENT on success, which leads to deletion. A failed
     * finish reports code 18 and posts nothing, so the chain does not advance.
     */
    private final Action getMeasurementCallback = new Action() {
        @Override
        public void execute(Object state, Object... event) {
            OgscLog.logWithMethod("OGSCPlxpDevice", "getMeasurement", DebugLog.eLogKind.S);
            if (OgscPlxpDevice.this.ohqDevice.plxsGetMeasurement(new RecordListener() {
                @Override
                public void onRecord(VariableRecord setVitalData, LongRecord vitalData) {
                    OgscPlxpDevice.this.postEvent("EVT_ON_GET_MEASUREMENT", setVitalData, vitalData);
                }

                @Override
                public void onResult(boolean status) {
                    if (status) {
                        OgscPlxpDevice.this.postEvent("EVT_ON_FINISH_GET_MEASUREMENT", new Object[0]);
                        return;
                    }
                    OgscLog.logWarningWithMethod("OGSCPlxpDevice", "getMeasurement", DebugLog.eLogKind.M, "get Pulse Oximeter Measurement is error");
                    OgscPlxpDevice ogscPlxpDevice = OgscPlxpDevice.this;
                    ogscPlxpDevice.reportCommunicationError(ResultFactory.create(18, "GetPulseOxiMeterMeasurementFailed OGSCPlxDevice.getMeasurement:callback.listener:onFinish"));
                }
            }).isSuccess()) {
                OgscLog.logEndWithMethod("OGSCPlxpDevice", "getMeasurement", DebugLog.eLogKind.E);
                return;
            }
            OgscLog.logWarningWithMethod("OGSCPlxpDevice", "getMeasurement", DebugLog.eLogKind.M, "getMeasurement can not executed.");
            OgscPlxpDevice ogscPlxpDevice = OgscPlxpDevice.this;
            ogscPlxpDevice.reportCommunicationError(ResultFactory.create(1, "PlxsGetMeasurementFailed OGSCPlxpDevice.getMeasurement:callback"));
            OgscLog.logEndWithMethod("OGSCPlxpDevice", "getMeasurement", DebugLog.eLogKind.E);
        }
    };
    /**
     * Handles each EVT_ON_GET_MEASUREMENT. Arguments of the wrong types are dropped without a
     * report, while a null record in either slot reports code 1 instead of being parsed.
     */
    private final Action onMeasurementCallback = new Action() {
        @Override
        public void execute(Object state, Object... event) {
            OgscLog.logWithMethod("OGSCPlxpDevice", "onGetMeasurement", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{VariableRecord.class, LongRecord.class}, event)) {
                return;
            }
            VariableRecord variableRecord = (VariableRecord)event[0];
            LongRecord longRecord = (LongRecord)event[1];
            if (variableRecord == null || longRecord == null) {
                OgscLog.logWarningWithMethod("OGSCPlxpDevice", "onGetMeasurement", DebugLog.eLogKind.M, "VitalData is illegal.");
                OgscPlxpDevice ogscPlxpDevice = OgscPlxpDevice.this;
                ogscPlxpDevice.reportCommunicationError(ResultFactory.create(1, "VitalDataIsIllegal OGSCPlxpDevice.onGetMeasurement:callback"));
            } else {
                OgscPlxpDevice.this.analyzeVitalData(variableRecord, longRecord);
            }
            OgscLog.logEndWithMethod("OGSCPlxpDevice", "onGetMeasurement", DebugLog.eLogKind.E);
        }
    };
    /**
     * Action of DELETING_STORED_RECORDS. When no record asked for deletion, it posts
     * EVT_ON_DELETE_STORED_RECORDS itself, so the chain still reaches
     * END_READING_MEASUREMENT_PROFILE. Otherwise that event comes only from a successful listener
     * result, and a failure reports code 18 for a bad device status or code 1 for a rejected
     * request.
     */
    private final Action deleteRecordsCallback = new Action() {
        @Override
        public void execute(Object state, Object... event) {
            OgscLog.logWithMethod("OGSCPlxpDevice", "deleteStoredRecords", DebugLog.eLogKind.S);
            if (OgscPlxpDevice.this.needsDelete) {
                if (!OgscPlxpDevice.this.ohqDevice.plxsDeleteStoredRecords(new BooleanListener() {
                    @Override
                    public void onResult(boolean status) {
                        if (status) {
                            OgscPlxpDevice.this.postEvent("EVT_ON_DELETE_STORED_RECORDS", true);
                            return;
                        }
                        OgscPlxpDevice ogscPlxpDevice = OgscPlxpDevice.this;
                        ogscPlxpDevice.reportCommunicationError(ResultFactory.create(18, "DeletePlxpDataFailed OGSCPlxDevice.deleteStoredRecords:callback.listener:onDelete"));
                    }
                }).isSuccess()) {
                    OgscLog.logWarningWithMethod("OGSCPlxpDevice", "deleteStoredRecords", DebugLog.eLogKind.M, "deleteStoredRecords can not executed.");
                    OgscPlxpDevice ogscPlxpDevice = OgscPlxpDevice.this;
                    ogscPlxpDevice.reportCommunicationError(ResultFactory.create(1, "DeleteStoreRecordsFailed OGSCPlxpDevice.deleteStoredRecords:callback"));
                }
            } else {
                OgscPlxpDevice.this.postEvent("EVT_ON_DELETE_STORED_RECORDS", true);
            }
            OgscLog.logEndWithMethod("OGSCPlxpDevice", "deleteStoredRecords", DebugLog.eLogKind.E);
        }
    };

    protected OgscPlxpDevice(OhqSession transport) {
        super(transport, 5);
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.SE);
    }

    /**
     * Builds one Bundle per record, keyed by entry codes, and hands it to
     * callOnGetVitalDataCallback. Optional entries need a flag set in both records, and a missing
     * one is only logged and left out. The one early exit is the time stamp case, which sends
     * nothing for the record.
     */
    private void analyzeVitalData(VariableRecord variableRecord, LongRecord vitalData) {
        Calendar timeStamp;
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.S, variableRecord, vitalData);
        trace.add("analyzeVitalData");
        Bundle oneData = new Bundle();
        // Every record is sent with sequenceNo 0.
        oneData.putInt("sequenceNo", 0);
        // The 0604 entry needs bit1 in vitalData.flags and bit0 in variableRecord.flags. Its value
        // is the extra value masked by variableRecord.value: for example, 13 & 6 gives 4.
        if (vitalData.flags.bit1 == 1 && variableRecord.flags.bit0 == 1) {
            Bundle data = new Bundle();
            data.putLong("measurement", vitalData.extra.value & variableRecord.value);
            data.putInt("exponent", 0);
            data.putInt("unit", 0);
            oneData.putBundle("0604", data);
            // needsDelete is only set inside this branch, so a record without 0604 never causes
            // deletion.
            if (vitalData.extra.bit9 == 1) {
                this.needsDelete = true;
            }
        } else {
            OgscLog.logErrorWithMethod("OGSCPlxpDevice", "analyzeVitalData", DebugLog.eLogKind.M, "No MeasurementStatus.");
        }
        // When variableRecord.flags.bit3 is 1, the record's own time is required; otherwise the
        // current time is used.
        if (variableRecord.flags.bit3 == 1) {
            Flags5 flags = vitalData.flags;
            // Records without a usable time stamp are skipped
            if (flags.bit0 != 1 || flags.bit4 != 0) {
                // readOffset goes up by one for each skipped record, and no bundle is delivered
                // for it.
                this.readOffset++;
                OgscLog.logErrorWithMethod("OGSCPlxpDevice", "analyzeVitalData", DebugLog.eLogKind.M, "No timeStamp.");
                OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.E);
                return;
            } else {
                DeviceInfo2 tm = vitalData.header;
                // GregorianCalendar months start at 0, hence type - 1, so a type of 1 becomes
                // January. The fields id, level, status, count and checksum feed year, day, hour,
                // minute and second, in that order.
                timeStamp = new GregorianCalendar(tm.id, tm.type - 1, tm.level, tm.status, tm.count, tm.checksum);
            }
        } else {
            timeStamp = new GregorianCalendar();
        }
        // Locale.US keeps the digits ASCII whatever the device locale. Start and end get the same
        // 14-digit string, because each record holds one point in time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        oneData.putString("startDate", dateFormat.format(timeStamp.getTime()));
        oneData.putString("endDate", dateFormat.format(timeStamp.getTime()));
        Bundle data2 = new Bundle();
        // The 0601 and 0602 entries are always present, with mantissa and exponent copied as
        // received and fixed unit codes.
        data2.putLong("measurement", vitalData.first.mantissa);
        data2.putInt("exponent", vitalData.first.exponent);
        data2.putInt("unit", 61584);
        oneData.putBundle("0601", data2);
        Bundle data3 = new Bundle();
        data3.putLong("measurement", vitalData.second.mantissa);
        data3.putInt("exponent", vitalData.second.exponent);
        data3.putInt("unit", 61600);
        oneData.putBundle("0602", data3);
        // The 0603 entry comes from vitalData.last and needs vitalData bit3 together with
        // variableRecord bit6.
        if (vitalData.flags.bit3 == 1 && variableRecord.flags.bit6 == 1) {
            Bundle data4 = new Bundle();
            data4.putLong("measurement", vitalData.last.mantissa);
            data4.putInt("exponent", vitalData.last.exponent);
            data4.putInt("unit", 61584);
            oneData.putBundle("0603", data4);
        } else {
            OgscLog.logErrorWithMethod("OGSCPlxpDevice", "analyzeVitalData", DebugLog.eLogKind.M, "No PulseAmplitudeIndex.");
        }
        // The 0605 entry masks the two longValue fields the way 0604 does, so only bits set in
        // both records remain.
        if (vitalData.flags.bit2 == 1 && variableRecord.flags.bit1 == 1) {
            Bundle data5 = new Bundle();
            data5.putLong("measurement", vitalData.longValue & variableRecord.longValue);
            data5.putInt("exponent", 0);
            data5.putInt("unit", 0);
            oneData.putBundle("0605", data5);
        } else {
            OgscLog.logErrorWithMethod("OGSCPlxpDevice", "analyzeVitalData", DebugLog.eLogKind.M, "No DeviceAndSensorStatus.");
        }
        Bundle vitalBundle = new Bundle();
        // The record bundle is nested under the ID1 ordinal as a string, the same ordinal that
        // makeSettingCallback uses for the setting.
        vitalBundle.putBundle(Integer.toString(EquipmentDataUser.ID1.ordinal()), oneData);
        // The count sent here can still be -1 if the count request was rejected, or just the seed
        // if its result failed.
        callOnGetVitalDataCallback(vitalBundle, this.storedRecordCount);
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.E);
    }

    @Override
    protected void initCommunication() {
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.S);
        // Resetting here keeps a delete request or count from an earlier session out of the next
        // one.
        this.needsDelete = false;
        this.storedRecordCount = -1;
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.E);
    }

    @Override
    protected void buildDeviceSettingStates(StateMachine2 sm) {
        // The setting flow has one working state, whose transition has a null event and leads
        // straight to END_READING_DEVICE_SETTING.
        CompositeState compositeState = new CompositeState(sm, this.makeSettingCallback, null, null, "MAKING_DEVICE_SETTING_PROFILE");
        FinalState finalState = new FinalState(sm, "END_READING_DEVICE_SETTING");
        compositeState.addTransaction(null, finalState, null, null);
    }

    @Override
    protected void buildReadMeasurementStates(StateMachine2 sm) {
        CompositeState compositeState = new CompositeState(sm, this.getStoredRecordsCallback, null, null, "GETTING_NUMBER_OF_STORED_RECORDS");
        CompositeState readMeasurement = new CompositeState(sm, this.getMeasurementCallback, null, null, "GETTING_MEASUREMENT");
        CompositeState deleteRecords = new CompositeState(sm, this.deleteRecordsCallback, null, null, "DELETING_STORED_RECORDS");
        FinalState finalState = new FinalState(sm, "END_READING_MEASUREMENT_PROFILE");
        compositeState.addEventTransaction("EVT_ON_GET_NUMBER_OF_STORED_RECORDS", null, readMeasurement, this.checkStoredRecordsCallback, null);
        // Record events name no target state, so they only run onMeasurementCallback for each
        // record.
        readMeasurement.addEventTransaction("EVT_ON_GET_MEASUREMENT", null, null, this.onMeasurementCallback, null);
        readMeasurement.addEventTransaction("EVT_ON_FINISH_GET_MEASUREMENT", null, deleteRecords, null, null);
        deleteRecords.addEventTransaction("EVT_ON_DELETE_STORED_RECORDS", null, finalState, null, null);
    }

    /**
     * Always false for this device type, and the value is logged.
     */
    @Override
    protected boolean needTimeout() {
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.SE, false);
        return false;
    }

    @Override
    protected boolean needNotifyTime() {
        OgscLog.logStateWithTag("OGSCPlxpDevice", DebugLog.eLogKind.SE, false);
        return false;
    }
}
