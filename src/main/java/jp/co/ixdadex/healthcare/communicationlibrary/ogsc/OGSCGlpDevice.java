/*
 * Reads glucose records from a device by driving a state machine whose states run the Action
 * fields below. The device-setting phase only asks for the stored record count. The measurement
 * phase chains three steps: the stored count, then the count from a saved resume point, then the
 * measurement transfer. Each ohqDevice request hands in a listener that posts a named event; that
 * event fires the transition action that stores the result in the shared counter fields. Every
 * received record becomes a nested Bundle passed up through callOnGetVitalDataCallback. At the
 * end, the index to resume from next time is written to device setting 562069505.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ble.statemachine.function.Action;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.EquipmentDataUser;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import listeners.DataListener;
import listeners.IntBooleanListener;

import app.ohq.parser.FlagRecord2;
import app.ohq.parser.ExtendedRecordB;
import app.ohq.parser.ShortFlags;
import app.ohq.parser.WideFlags;

import result.ResultFactory;

import ble.statemachine.CompositeState;
import ble.statemachine.FinalState;
import ble.statemachine.StateMachine3;
import ble.statemachine.StateMachine2;

public class OGSCGlpDevice extends OgscStpDevice {
    /**
     * Holds -1 until the stored-count result arrives, then the device's total, which bounds the
     * unsent count.
     */
    private int storedRecordCount = -1;
    /**
     * Set from the unsent-count result; 0 makes the measurement step skip the transfer, and
     * finishMeasurementCallback compares it with analyzedRecordCount.
     */
    private int nextRecordIndex = -1;
    /**
     * Starts at -1 and rises once per analysed record, so after n records it equals n-1.
     */
    private int analyzedRecordCount = -1;
    /**
     * The saved resume value read from setting 562069505, or 0 when that value is missing or
     * outside 1..65535.
     */
    private int unsentRecordCount = -1;
    /**
     * firstSequenceNo keeps the first record's number, lastSequenceNo the highest one seen, and
     * nextSequenceNo the number just past the unbroken run starting at the first record.
     */
    private int firstSequenceNo = -1;
    private int lastSequenceNo = -1;
    private int nextSequenceNo = -1;
    /**
     * Entry action of GETTING_NUMBER_OF_STORED_RECORDS; it asks for the count from index 0, and
     * the listener turns the reply into EVT_ON_GET_NUMBER_OF_STORED_RECORDS.
     */
    private final Action storedRecordCountCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.S);
            IntBooleanListener listener = new IntBooleanListener() {
                @Override
                public void onResult(int value, boolean result) {
                    OGSCGlpDevice.this.postEvent("EVT_ON_GET_NUMBER_OF_STORED_RECORDS", value, result);
                }
            };
            // If the request cannot be issued, no reply will come, so error 1 is reported right
            // away.
            if (!OGSCGlpDevice.this.ohqDevice.glsGetNumberOfStoredRecords(0, listener).isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCGlpDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.M, "request number of stored data " + "can not executed");
                OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(1, "GlsGetNumberOfStoredRecordsFailed" + " OGSCGlpDevice.getNumberOfStoredRecords:" + "callback"));
            }

            OgscLog.logEndWithMethod("OGSCGlpDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.E);
        }
    };
    private final Action storedRecordCountResultCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.S);
            // Guards the casts below; args that are not exactly an Integer and a Boolean end the
            // action with nothing stored.
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class, Boolean.class}, args)) {
                return;
            }
            if (!((Boolean) args[1]).booleanValue()) {
                OgscLog.logWarningWithMethod("OGSCGlpDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.M, "request number of stored data " + "is error");
                OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(18, "GetNumberOfStoredDataFailed" + " OGSCGlpDevice.checkNumberOfStoredRecordsResult.callback"));
            } else {
                OGSCGlpDevice.this.storedRecordCount = ((Integer) args[0]).intValue();
                // Writes setting 4111 for user ID1 as 2 when the device holds any records and as 0
                // when it holds none.
                if (OGSCGlpDevice.this.storedRecordCount > 0) {
                    OGSCGlpDevice.this.putDeviceSettingInt(EquipmentDataUser.ID1.ordinal(), 4111, 2);
                } else {
                    OGSCGlpDevice.this.putDeviceSettingInt(EquipmentDataUser.ID1.ordinal(), 4111, 0);
                }
            }

            OgscLog.logEndWithMethod("OGSCGlpDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of GETTING_NUMBER_OF_UNSENT_STORED_RECORDS. It reads the saved resume value
     * from the "data" string of setting 562069505 and uses it, minus one, as the index for a
     * second count request.
     */
    private final Action unsentRecordCountCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "getNumberOfUnsentStoredRecords", DebugLog.eLogKind.S);
            int index = 0;
            int recordNumber = -1;
            BaseBundle unsentRecordCountBundle = OGSCGlpDevice.this.getSettingDataBundle(EquipmentDataUser.ID1.ordinal(), 562069505);
            if (unsentRecordCountBundle != null) {
                String unsentRecordCountStr = unsentRecordCountBundle.getString("data");
                if (unsentRecordCountStr != null) {
                    // A non-numeric string makes parseInt throw here.
                    recordNumber = Integer.parseInt(unsentRecordCountStr);
                }
            }

            // The char literal promotes to 65535. For example, a saved "10" gives index 9 and
            // unsentRecordCount 10, while "0" or "70000" gives index 0 and unsentRecordCount 0.
            if (recordNumber > 0 && recordNumber <= '\uffff') {
                index = recordNumber - 1;
                OGSCGlpDevice.this.unsentRecordCount = recordNumber;
            } else {
                OGSCGlpDevice.this.unsentRecordCount = 0;
            }

            IntBooleanListener listener = new IntBooleanListener() {
                @Override
                public void onResult(int value, boolean result) {
                    OGSCGlpDevice.this.postEvent("EVT_ON_GET_NUMBER_OF_UNSENT_STORED_RECORDS", value, result);
                }
            };
            if (!OGSCGlpDevice.this.ohqDevice.glsGetNumberOfStoredRecords(index, listener).isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCGlpDevice", "getNumberOfUnsentStoredRecords", DebugLog.eLogKind.M, "request number of stored data " + "can not executed");
                OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(1, "GlsGetNumberOfStoredRecordsFailed" + " OGSCGlpDevice.getNumberOfUnsentStoredRecords" + ":callback"));
            }

            OgscLog.logEndWithMethod("OGSCGlpDevice", "getNumberOfUnsentStoredRecords", DebugLog.eLogKind.E);
        }
    };
    private final Action unsentRecordCountResultCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "checkNumberOfUnsentStoredRecordsResult", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class, Boolean.class}, args)) {
                return;
            }
            if (!((Boolean) args[1]).booleanValue()) {
                OgscLog.logWarningWithMethod("OGSCGlpDevice", "checkNumberOfUnsentStoredRecordsResult", DebugLog.eLogKind.M, "request number of stored data " + "is error");
                OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(18, "GetNumberOfUnsentStoredRecordsFailed" + " OGSCGlpDevice.checkNumberOfUnsentStoredRecordsResult" + ":callback"));
            } else {
                int unsentRecordCount = ((Integer) args[0]).intValue();
                // For example, with 50 stored records, a saved value of 10 and a reply of 41,
                // nextRecordIndex becomes 40. A reply of 0, or one above 50, sets nextRecordIndex
                // to 50 and clears unsentRecordCount.
                if (unsentRecordCount != 0 && unsentRecordCount <= OGSCGlpDevice.this.storedRecordCount) {
                    if (OGSCGlpDevice.this.unsentRecordCount >= 1) {
                        OGSCGlpDevice.this.nextRecordIndex = unsentRecordCount - 1;
                    } else {
                        OGSCGlpDevice.this.nextRecordIndex = unsentRecordCount;
                    }
                } else {
                    OGSCGlpDevice.this.nextRecordIndex = OGSCGlpDevice.this.storedRecordCount;
                    OGSCGlpDevice.this.unsentRecordCount = 0;
                }
            }

            OgscLog.logEndWithMethod("OGSCGlpDevice", "checkNumberOfUnsentStoredRecordsResult", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of GETTING_MEASUREMENT. Its listener posts EVT_ON_GET_MEASUREMENT for each
     * record and EVT_ON_FINISH_GET_MEASUREMENT on success. A failed transfer reports error 18.
     */
    private final Action measurementCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "getMeasurement", DebugLog.eLogKind.S);
            DataListener listener = new DataListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        OGSCGlpDevice.this.postEvent("EVT_ON_FINISH_GET_MEASUREMENT", true);
                    } else {
                        OgscLog.logWarningWithMethod("OGSCGlpDevice", "onFinishGetMeasurement", DebugLog.eLogKind.M, "get Glucose Measurement is error.");
                        OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(18, "GetGlucoseMeasurementFailed" + " OGSCGlpDevice.getMeasurement:callback" + ".listener:onFinish"));
                    }

                }

                @Override
                public void onData(ShortFlags flags, ExtendedRecordB record, FlagRecord2 context) {
                    OGSCGlpDevice.this.postEvent("EVT_ON_GET_MEASUREMENT", flags, record, context);
                }
            };
            // With nextRecordIndex 0 no transfer is requested: the saved value is rewritten and
            // the finish event is posted directly. finishMeasurementCallback then computes and
            // writes the same setting again.
            if (OGSCGlpDevice.this.nextRecordIndex == 0) {
                OGSCGlpDevice.this.putDeviceSettingInt(1, 562069505, OGSCGlpDevice.this.unsentRecordCount);
                OGSCGlpDevice.this.postEvent("EVT_ON_FINISH_GET_MEASUREMENT", true);
            } else if (!OGSCGlpDevice.this.ohqDevice.glsGetMeasurement(OGSCGlpDevice.this.unsentRecordCount, listener).isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCGlpDevice", "getMeasurement", DebugLog.eLogKind.M, "getMeasurement can not executed.");
                OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(1, "GlsGetMeasurementFailed" + " OGSCGlpDevice.getMeasurement:callback"));
            }

            OgscLog.logEndWithMethod("OGSCGlpDevice", "getMeasurement", DebugLog.eLogKind.E);
        }
    };
    private final Action onMeasurementCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "onGetMeasurement", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{ShortFlags.class, ExtendedRecordB.class, FlagRecord2.class}, args)) {
                return;
            }
            ShortFlags shortFlags = (ShortFlags) args[0];
            ExtendedRecordB bloodRecord = (ExtendedRecordB) args[1];
            FlagRecord2 auxFlag = (FlagRecord2) args[2];
            // All three parts must be present; a partial record is reported as error 1 rather than
            // analysed.
            if (shortFlags != null && bloodRecord != null && auxFlag != null) {
                OGSCGlpDevice.this.analyzeVitalData(shortFlags, bloodRecord, auxFlag);
            } else {
                OgscLog.logWarningWithMethod("OGSCGlpDevice", "onGetMeasurement", DebugLog.eLogKind.M, "VitalData is illegal.");
                OGSCGlpDevice.this.reportCommunicationError(ResultFactory.create(1, "VitalDataIsIllegal" + " OGSCGlpDevice.onGetMeasurement:callback"));
            }

            OgscLog.logEndWithMethod("OGSCGlpDevice", "onGetMeasurement", DebugLog.eLogKind.E);
        }
    };
    private final Action finishMeasurementCallback = new Action() {
        @Override
        public void execute(Object subject, Object... args) {
            OgscLog.logWithMethod("OGSCGlpDevice", "onFinishGetMeasurement", DebugLog.eLogKind.S);
            // Work out the record index to resume from on the next transfer
            int nextRecordIndex = OGSCGlpDevice.this.unsentRecordCount;
            // For example, with nextRecordIndex 3 and records 11, 12, 13 and 14,
            // analyzedRecordCount ends at 3, so the result is 14 + 1 = 15. With nextRecordIndex 3
            // and records 11 and 13, the counts differ, but 13 - 3 + 1 equals the first number 11,
            // so nextSequenceNo (12) is used.
            if (OGSCGlpDevice.this.analyzedRecordCount == OGSCGlpDevice.this.nextRecordIndex) {
                nextRecordIndex = OGSCGlpDevice.this.lastSequenceNo + 1;
            } else if (OGSCGlpDevice.this.lastSequenceNo - OGSCGlpDevice.this.nextRecordIndex + 1 == OGSCGlpDevice.this.firstSequenceNo) {
                nextRecordIndex = OGSCGlpDevice.this.nextSequenceNo;
            } else if (nextRecordIndex == OGSCGlpDevice.this.firstSequenceNo) {
                nextRecordIndex = OGSCGlpDevice.this.nextSequenceNo;
            }

            // Leftover -1 sentinels, for instance nextSequenceNo when nothing was analysed, are
            // stored as 0 instead.
            if (nextRecordIndex < 0) {
                nextRecordIndex = 0;
            }

            OGSCGlpDevice.this.putDeviceSettingInt(1, 562069505, nextRecordIndex);
            OgscLog.logEndWithMethod("OGSCGlpDevice", "onFinishGetMeasurement", DebugLog.eLogKind.E);
        }
    };

    protected OGSCGlpDevice(OhqSession deviceSession) {
        // Passes 1, the same number createDevice uses to select this class.
        super(deviceSession, 1);
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.SE);
    }

    /**
     * Returns an empty Bundle unless auxFlag.flags.bit2 is set; in that case it holds key "0902"
     * with auxFlag.second and a zero exponent and unit.
     */
    private Bundle buildAuxiliaryBundle(FlagRecord2 auxFlag) {
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.S);
        Bundle auxiliaryBundle = new Bundle();
        Bundle measurementBundle = null;
        if (auxFlag.flags.bit2 != 0) {
            measurementBundle = new Bundle();
            measurementBundle.putLong("measurement", auxFlag.second);
            measurementBundle.putInt("exponent", 0);
            measurementBundle.putInt("unit", 0);
            auxiliaryBundle.putBundle("0902", measurementBundle);
        }

        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.E, measurementBundle);
        return auxiliaryBundle;
    }

    /**
     * Builds the main record Bundle: the sequence number, a timestamp, and the optional "0901",
     * "0903", "0904" and "0905" entries chosen by the record's flag bits.
     */
    private Bundle buildMeasurementBundle(ShortFlags flags, ExtendedRecordB record) {
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.S);
        Bundle measurementBundle = new Bundle();
        measurementBundle.putInt("sequenceNo", record.length);
        // GregorianCalendar months are zero-based, hence the minus one on the month field.
        Calendar calendar = new GregorianCalendar(record.info.id, record.info.type - 1, record.info.level, record.info.status, record.info.count, record.info.checksum);
        if (record.flags.bit1 != 0) {
            // Field 12 is Calendar.MINUTE, so optionalWord is added as a minute offset.
            calendar.add(12, record.optionalWord);
        }

        // Locale.US keeps the digits ASCII; startDate and endDate are given the same formatted
        // time.
        DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        measurementBundle.putString("startDate", sdf.format(calendar.getTime()));
        measurementBundle.putString("endDate", sdf.format(calendar.getTime()));
        Bundle lastAddedBundle = null;
        if (record.flags.bit2 != 0) {
            DataConvert.SFloat glucoseData = new DataConvert.SFloat(record.block.mantissa, record.block.exponent);
            int unit;
            // bit3 selects +3 with unit 24593, otherwise +5 with unit 24577. For example, mantissa
            // 55 with exponent -5 and bit3 clear is stored as 55 with exponent 0.
            if (record.flags.bit3 != 0) {
                glucoseData.exponent += 3;
                unit = 24593;
            } else {
                glucoseData.exponent += 5;
                unit = 24577;
            }

            Bundle glucoseBundle = new Bundle();
            glucoseBundle.putLong("measurement", glucoseData.mantissa);
            glucoseBundle.putInt("exponent", glucoseData.exponent);
            glucoseBundle.putInt("unit", unit);
            measurementBundle.putBundle("0901", glucoseBundle);
            // "0903" and "0904" carry lowNibble and highNibble, and exist only when the glucose
            // value does.
            Bundle lowNibbleBundle = new Bundle();
            lowNibbleBundle.putLong("measurement", record.lowNibble);
            lowNibbleBundle.putInt("exponent", 0);
            lowNibbleBundle.putInt("unit", 0);
            measurementBundle.putBundle("0903", lowNibbleBundle);
            lastAddedBundle = new Bundle();
            lastAddedBundle.putLong("measurement", record.highNibble);
            lastAddedBundle.putInt("exponent", 0);
            lastAddedBundle.putInt("unit", 0);
            measurementBundle.putBundle("0904", lastAddedBundle);
        }

        if (record.flags.bit4 != 0) {
            WideFlags extFlags = record.extra;
            long sensorNumOrdInfo = 1L;
            // Needs both record.flags.bit4 and the outer flags.bit5. The value is 1 when
            // extFlags.bit5 is set, else 2 when bit6 is set, else 0; the initial 1 is always
            // overwritten.
            if (flags.bit5 != 0) {
                if (extFlags.bit5 != 0) {
                    sensorNumOrdInfo = 1L;
                } else if (extFlags.bit6 != 0) {
                    sensorNumOrdInfo = 2L;
                } else {
                    sensorNumOrdInfo = 0L;
                }

                lastAddedBundle = new Bundle();
                lastAddedBundle.putLong("measurement", sensorNumOrdInfo);
                lastAddedBundle.putInt("exponent", 0);
                lastAddedBundle.putInt("unit", 0);
                measurementBundle.putBundle("0905", lastAddedBundle);
            }
        }

        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.E, lastAddedBundle);
        return measurementBundle;
    }

    /**
     * Converts one record and forwards it. If building either part throws, the record is logged
     * and dropped before any counter changes.
     */
    private void analyzeVitalData(ShortFlags shortFlags, ExtendedRecordB record, FlagRecord2 auxFlag) {
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.S);
        trace.add("analyzeVitalData");
        int sequenceNo = record.length;
        Bundle measurementBundle = new Bundle();

        try {
            measurementBundle.putAll(this.buildMeasurementBundle(shortFlags, record));
            measurementBundle.putAll(this.buildAuxiliaryBundle(auxFlag));
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable("OGSCGlpDevice", "analyzeVitalData", DebugLog.eLogKind.M, e, new Object[]{e.getMessage()});
            return;
        }

        Bundle vitalDataBundle = new Bundle();
        // The record is nested under the ID1 ordinal as a string key.
        vitalDataBundle.putBundle(Integer.toString(EquipmentDataUser.ID1.ordinal()), measurementBundle);
        if (this.firstSequenceNo == -1) {
            this.firstSequenceNo = sequenceNo;
        }

        if (this.lastSequenceNo == -1 || this.lastSequenceNo < sequenceNo) {
            this.lastSequenceNo = sequenceNo;
        }

        // nextSequenceNo advances only when records arrive in unbroken order. For example, 11 then
        // 12 gives 13, while 11 then 13 leaves it at 12.
        if (this.nextSequenceNo == -1 || this.nextSequenceNo == sequenceNo) {
            this.nextSequenceNo = sequenceNo + 1;
        }

        ++this.analyzedRecordCount;
        // Each record is forwarded with the same nextRecordIndex, fixed by the unsent-count step.
        this.callOnGetVitalDataCallback(vitalDataBundle, this.nextRecordIndex);
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.E);
    }

    @Override
    protected void initCommunication() {
        // Restores every counter to the -1 sentinel the actions rely on. analyzedRecordCount must
        // start at -1 for the finish comparison to hold.
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.S);
        this.storedRecordCount = -1;
        this.nextRecordIndex = -1;
        this.analyzedRecordCount = -1;
        this.unsentRecordCount = -1;
        this.firstSequenceNo = -1;
        this.lastSequenceNo = -1;
        this.nextSequenceNo = -1;
        OgscLog.logStateWithTag("OGSCGlpDevice", DebugLog.eLogKind.E);
    }

    @Override
    protected void buildDeviceSettingStates(StateMachine2 machine) {
        // The setting phase has one query state; its reply both stores the count and moves to the
        // final state.
        CompositeState recordCountState = new CompositeState(machine, this.storedRecordCountCallback, null, null, "GETTING_NUMBER_OF_STORED_RECORDS");
        FinalState endState = new FinalState(machine, "END_READING_DEVICE_SETTING");
        recordCountState.addEventTransaction("EVT_ON_GET_NUMBER_OF_STORED_RECORDS", null, endState, this.storedRecordCountResultCallback, null);
    }

    @Override
    protected void buildReadMeasurementStates(StateMachine2 machine) {
        // The order matters: stored count, then unsent count, then measurement. The unsent result
        // is checked against storedRecordCount, and the measurement step reads nextRecordIndex.
        CompositeState storedRecordCountState = new CompositeState(machine, this.storedRecordCountCallback, null, null, "GETTING_NUMBER_OF_STORED_RECORDS");
        CompositeState unsentRecordCountState = new CompositeState(machine, this.unsentRecordCountCallback, null, null, "GETTING_NUMBER_OF_UNSENT_STORED_RECORDS");
        CompositeState measurementState = new CompositeState(machine, this.measurementCallback, null, null, "GETTING_MEASUREMENT");
        FinalState endState = new FinalState(machine, "END_READING_MEASUREMENT_PROFILE");
        storedRecordCountState.addEventTransaction("EVT_ON_GET_NUMBER_OF_STORED_RECORDS", null, unsentRecordCountState, this.storedRecordCountResultCallback, null);
        unsentRecordCountState.addEventTransaction("EVT_ON_GET_NUMBER_OF_UNSENT_STORED_RECORDS", null, measurementState, this.unsentRecordCountResultCallback, null);
        // The per-record event has no target state, unlike the finish event below, which leads to
        // endState.
        measurementState.addEventTransaction("EVT_ON_GET_MEASUREMENT", null, null, this.onMeasurementCallback, null);
        measurementState.addEventTransaction("EVT_ON_FINISH_GET_MEASUREMENT", null, endState, this.finishMeasurementCallback, null);
    }
}
