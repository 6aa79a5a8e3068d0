/*
 * Handles a blood pressure monitor through a state machine. The setting phase stores one fixed
 * setting and ends. The read phase starts a measurement command whose listener turns each received
 * record into an EVT_ON_GET_MEASUREMENT event and the end of the session into
 * EVT_ON_FINISH_GET_MEASUREMENT. Each record event runs analyzeVitalData, which picks a user id
 * and keeps only timestamped records of users listed in userIds. It converts each kept record into
 * nested Bundles keyed by user id and item code and hands them to callOnGetVitalDataCallback.
 * Command failures, session failures and null records go to reportCommunicationError with a
 * ResultFactory result.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import ble.statemachine.function.Action;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.EquipmentDataUser;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.CommandFactory;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import listeners.SessionListener;
import app.ohq.parser.ExtendedRecord;
import app.ohq.parser.FlagsRecord;
import result.ResultFactory;
import ble.statemachine.CompositeState;
import ble.statemachine.FinalState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;

/**
 * 血圧計デバイスを表すデバイスクラス。
 *
 * @category Device
 *
 */
public class BloodPressureDevice extends OgscStpDevice {

    /**
     * {@link BloodPressureDevice} コンストラクタ。
     *
     * @param ohqDevice OHQ デバイス情報
     */
    protected BloodPressureDevice(OhqSession ohqDevice) {
        super(ohqDevice, 2);
        OgscLog.logStateWithTag("OGSCBlpDevice", DebugLog.eLogKind.SE);
    }

    /**
     * Given to the MAKING_DEVICE_SETTING_PROFILE state in buildDeviceSettingStates; it talks to
     * nothing, it only records a setting of 0 with code 4111 under the EquipmentDataUser.ID1
     * ordinal.
     */
    private final Action deviceSettingCallback2 = new Action() {
        @Override
        public void execute(Object state, Object... args) {
            OgscLog.logWithMethod("OGSCBlpDevice", "makeDeviceSetting", DebugLog.eLogKind.S);

            putDeviceSettingInt(EquipmentDataUser.ID1.ordinal(),
                                4111,
                                0);

            OgscLog.logEndWithMethod("OGSCBlpDevice", "makeDeviceSetting", DebugLog.eLogKind.E);
        }
    };

    /**
     * Action of the GETTING_MEASUREMENT state: it starts blsGetMeasurement on the session and
     * turns the listener callbacks into state machine events, so records are processed by the
     * transitions set up in buildReadMeasurementStates rather than inside the listener.
     */
    private final Action measurementCallback = new Action() {
        @Override
        public void execute(Object state, Object... args) {
            OgscLog.logWithMethod("OGSCBlpDevice", "getMeasurement", DebugLog.eLogKind.S);

            SessionListener listener = new SessionListener() {

                @Override
                public void onSessionState(boolean success) {
                    // A failed session is reported with result code 18; a successful one posts the
                    // finish event with TRUE, which buildReadMeasurementStates maps to the final
                    // state.
                    if (!success) {
                        reportCommunicationError(ResultFactory.create(18,
                                "GetBloodPressureMeasurementFailed OGSCBlpDevice.getMeasurement:callback.listener:onFinish"));
                    } else {
                        postEvent("EVT_ON_FINISH_GET_MEASUREMENT", Boolean.TRUE);
                    }
                }

                @Override
                public void onSessionData(FlagsRecord flags, ExtendedRecord record) {
                    // Records are only forwarded here, not analysed; vitalDataCallback2 expects
                    // flags and record as args[0] and args[1] in exactly this order.
                    postEvent("EVT_ON_GET_MEASUREMENT", flags, record);
                }
            };
            CommandFactory ohq = BloodPressureDevice.this.ohqDevice;
            boolean r = ohq.blsGetMeasurement(listener).isSuccess();
            // A command that is not accepted is reported as result code 1 with its own message,
            // separate from the code 18 used when a started session fails.
            if (!r) {
                OgscLog.logWarningWithMethod("OGSCBlpDevice", "getMeasurement",
                        DebugLog.eLogKind.M, "getMeasurement can not executed.");
                BloodPressureDevice.this.reportCommunicationError(ResultFactory.create(1,
                                                      "BlsGetMeasurementFailed OGSCBlpDevice.getMeasurement:callback"));
            }

            OgscLog.logEndWithMethod("OGSCBlpDevice", "getMeasurement", DebugLog.eLogKind.E);
        }
    };

    /**
     * Runs for each EVT_ON_GET_MEASUREMENT event. If checkEventArgs rejects the arguments, the
     * event is dropped with no error report. If they pass but flags or record is null, code 1 is
     * reported.
     */
    private final Action vitalDataCallback2 = new Action() {
        @Override
        public void execute(Object state, Object... args) {
            OgscLog.logWithMethod("OGSCBlpDevice", "onGetMeasurement", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class<?>[]{FlagsRecord.class, ExtendedRecord.class}, args)) {
                return;
            }
            FlagsRecord flags = (FlagsRecord) args[0];
            ExtendedRecord record = (ExtendedRecord) args[1];
            if ((flags != null) && (record != null)) {
                analyzeVitalData(flags, record);
            } else {
                OgscLog.logWarningWithMethod("OGSCBlpDevice", "onGetMeasurement",
                        DebugLog.eLogKind.M, "VitalData is illegal.");
                BloodPressureDevice.this.reportCommunicationError(ResultFactory.create(1,
                                                      "VitalDataIsIllegal OGSCBlpDevice.onGetMeasurement:callback"));

            }

            OgscLog.logEndWithMethod("OGSCBlpDevice", "onGetMeasurement", DebugLog.eLogKind.E);
        }
    };

    /**
     * Result shape is {userId: {sequenceNo, startDate, endDate, item code: {measurement, exponent,
     * unit}}}. A record is skipped without a log for user index 255, for users not in userIds, or
     * when userIds is null. It is logged and skipped when it has no timestamp or a zero year,
     * month or day field.
     */
    private void analyzeVitalData(FlagsRecord flags, ExtendedRecord record) {
        trace.add("analyzeVitalData");
        OgscLog.logStateWithTag("OGSCBlpDevice", DebugLog.eLogKind.S);

        int userId;
        // With header bit3 set, the record carries its own user index: index 0 becomes user 255
        // and index 255 drops the record; without bit3 the record belongs to user 1. Example:
        // index 0 gives outer key "255", index 2 gives "2".
        if (record.header.bit3 == 1) {
            userId = record.index;
            if (userId == 0) {
                userId = 255;
            } else if (userId == 255) {
                return;
            }
        } else {
            userId = 1;
        }
        if ((userIds != null) && userIds.contains(userId)) {
            Bundle data = new Bundle();
            // sequenceNo is fixed at 0 for every record delivered here.
            data.putInt("sequenceNo", 0);
            if (record.header.bit1 == 1) {
                if ((record.extraBlock == null) || (record.extraBlock.id == 0) || (record.extraBlock.type == 0)
                        || (record.extraBlock.level == 0)) {
                    OgscLog.logErrorWithMethod("OGSCBlpDevice", "analyzeVitalData",
                            DebugLog.eLogKind.M, "TimeStamp is illegal.");
                    return;
                }
                // The six extraBlock fields are passed as year, month, day, hour, minute and
                // second. Month is reduced by 1 because Calendar months start at 0, so a month
                // field of 1 is formatted by "MM" as "01".
                Calendar ts = new GregorianCalendar(record.extraBlock.id, record.extraBlock.type - 1,
                        record.extraBlock.level, record.extraBlock.status, record.extraBlock.count,
                        record.extraBlock.checksum);
                // Locale.US keeps the formatted digits ASCII whatever the device locale; start and
                // end date are both the single measurement time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                data.putString("startDate", formatter.format(ts.getTime()));
                data.putString("endDate", formatter.format(ts.getTime()));

                // One unit code serves the three pressure items: 20496 when header bit0 is 0,
                // otherwise 20483. Item 0003 below uses its own fixed code 61600.
                int unit = (record.header.bit0 == 0) ? 20496 : 20483;

                Bundle systolic = new Bundle();
                systolic.putLong("measurement", record.firstWord.mantissa);
                systolic.putInt("exponent", record.firstWord.exponent);
                systolic.putInt("unit", unit);
                data.putBundle("0001", systolic);

                Bundle diastolic = new Bundle();
                diastolic.putLong("measurement", record.secondWord.mantissa);
                diastolic.putInt("exponent", record.secondWord.exponent);
                diastolic.putInt("unit", unit);
                data.putBundle("0002", diastolic);

                Bundle map = new Bundle();
                map.putLong("measurement", record.thirdWord.mantissa);
                map.putInt("exponent", record.thirdWord.exponent);
                map.putInt("unit", unit);
                data.putBundle("0010", map);

                // The fourth word is added only when header bit2 is set; otherwise item 0003 is
                // absent from the Bundle, not zero.
                if (record.header.bit2 == 1) {
                    Bundle hr = new Bundle();
                    hr.putLong("measurement", record.fourthWord.mantissa);
                    hr.putInt("exponent", record.fourthWord.exponent);
                    hr.putInt("unit", 61600);
                    data.putBundle("0003", hr);
                }

                // Optional items need header bit4 and then their own bit in flags.flags; each one
                // gets exponent 0 and unit 0.
                if (record.header.bit4 == 1) {
                    if (flags.flags.bit0 == 1) {
                        Bundle ic = new Bundle();
                        ic.putLong("measurement", record.optional.bit0);
                        ic.putInt("exponent", 0);
                        ic.putInt("unit", 0);
                        data.putBundle("000e", ic);
                        // The paired keys carry the same value; clone gives each key its own
                        // Bundle object, so a later change under one key does not show under the
                        // other.
                        data.putBundle("0007", (Bundle) ic.clone());
                    }

                    if (flags.flags.bit1 == 1) {
                        int value;
                        // The stored value inverts optional.bit1: 0 gives 1 and any other value
                        // gives 0.
                        if (record.optional.bit1 == 0) {
                            value = 1;
                        } else {
                            value = 0;
                        }
                        Bundle mt = new Bundle();
                        mt.putLong("measurement", value);
                        mt.putInt("exponent", 0);
                        mt.putInt("unit", 0);
                        data.putBundle("000f", mt);
                        data.putBundle("0008", (Bundle) mt.clone());
                    }

                    if (flags.flags.bit2 == 1) {
                        Bundle ic = new Bundle();
                        ic.putLong("measurement", record.optional.bit2);
                        ic.putInt("exponent", 0);
                        ic.putInt("unit", 0);
                        data.putBundle("000d", ic);
                        data.putBundle("0006", (Bundle) ic.clone());
                    }

                    if (flags.flags.bit3 == 1) {
                        Bundle ic = new Bundle();
                        ic.putLong("measurement", record.optional.mode);
                        ic.putInt("exponent", 0);
                        ic.putInt("unit", 0);
                        data.putBundle("0011", ic);
                    }

                    if (flags.flags.bit4 == 1) {
                        Bundle ic = new Bundle();
                        ic.putLong("measurement", record.optional.bit5);
                        ic.putInt("exponent", 0);
                        ic.putInt("unit", 0);
                        data.putBundle("0012", ic);
                    }
                }

                Bundle values = new Bundle();
                values.putBundle(Integer.toString(userId), data);
                // Each record is delivered on its own, as a Bundle with one user entry per call.
                callOnGetVitalDataCallback(values, -1);

                OgscLog.logStateWithTag("OGSCBlpDevice", DebugLog.eLogKind.E);
            } else {
                OgscLog.logErrorWithMethod("OGSCBlpDevice", "analyzeVitalData",
                        DebugLog.eLogKind.M, "No timeStamp.");
            }
        }
    }

    @Override
    protected void initCommunication() {
        OgscLog.logStateWithTag("OGSCBlpDevice", DebugLog.eLogKind.SE);
    }

    @Override
    protected void buildDeviceSettingStates(StateMachine2 machine) {
        // One action state followed by a transition without an event name to the final state,
        // since the setting action waits for nothing from the device.
        CompositeState st1 = new CompositeState(machine, this.deviceSettingCallback2, null, null, "MAKING_DEVICE_SETTING_PROFILE");
        FinalState st2 = new FinalState(machine, "END_READING_DEVICE_SETTING");
        st1.addTransaction(null, st2, null, null);
    }

    @Override
    protected void buildReadMeasurementStates(StateMachine2 machine) {
        CompositeState st1 = new CompositeState(machine, this.measurementCallback, null, null, "GETTING_MEASUREMENT");
        FinalState st2 = new FinalState(machine, "END_READING_MEASUREMENT_PROFILE");
        // Record events are given vitalDataCallback2 and no target state; only the finish event
        // names a target, END_READING_MEASUREMENT_PROFILE.
        st1.addEventTransaction("EVT_ON_GET_MEASUREMENT", null, null, this.vitalDataCallback2, null);
        st1.addEventTransaction("EVT_ON_FINISH_GET_MEASUREMENT", null, st2, null, null);
    }

    /**
     * Both this and isBatteryLevelByCharacteristic return a fixed true for this device type and
     * only log that value.
     */
    @Override
    protected boolean hasPendingMeasurement() {
        OgscLog.logStateWithTag("OGSCBlpDevice", DebugLog.eLogKind.SE, Boolean.TRUE);
        return true;
    }

    @Override
    protected boolean isBatteryLevelByCharacteristic() {
        OgscLog.logStateWithTag("OGSCBlpDevice", DebugLog.eLogKind.SE, Boolean.TRUE);
        return true;
    }
}
