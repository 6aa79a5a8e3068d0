/*
 * Drives a glucose meter through two state-machine phases on top of OgscStpDevice. Each phase
 * sends an OhqSession request whose asynchronous listener posts an event back into the machine.
 * The device-setting phase asks for the stored record count, keeps it in storedRecordCount and
 * writes setting 4111 as 2 or 0. The measurement phase first sets the meter clock to the host's
 * current local date and time, then requests records from the sequence number saved under setting
 * 562069505. Each RecordBlock becomes a vital-data Bundle, and the sequence numbers are checked
 * for gaps. On finish the next expected sequence number is saved under the same key, so the
 * following session resumes from it; initCommunication resets both counters to -1.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import listeners.BooleanListener;
import listeners.IntBooleanListener;
import listeners.ResponseListener;

import android.os.BaseBundle;
import android.os.Bundle;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import ble.statemachine.function.Action;
import app.ohq.parser.DeviceInfo2;
import app.ohq.parser.RecordBlock;
import ble.statemachine.CompositeState;
import ble.statemachine.FinalState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.EquipmentDataUser;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import result.ResultFactory;

/**
 * OHQ device : Manage the device setting/communication settings of the Glucose Profile for OGSC.
 *
 */
public class GlpExDevice extends OgscStpDevice
{
    /** number of stored data */
    private int storedRecordCount = -1;

    /** record index of expected */
    private int expectedSequenceNo = -1;

    /**
     * Constructor
     *
     * @param ohqDevice OhqSession type instance
     */
    protected GlpExDevice( OhqSession ohqDevice )
    {
        super( ohqDevice, 6 );

        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.SE );
    }

    /**
     * Callback definition of method : OGSCGlpExDevice.getNumberOfStoredRecords
     *
     */
    private final Action getNumberOfStoredRecordsCallback = new Action() {

        /**
         * Call for method : OGSCGlpExDevice.getNumberOfStoredRecords
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args This argument list is not use
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.S );

            // The listener turns the asynchronous answer into EVT_ON_GET_NUMBER_OF_STORED_RECORDS
            // carrying (count, success), which is the Integer, Boolean pair that
            // checkNumberOfStoredRecordsCallback checks for.
            IntBooleanListener callback = new IntBooleanListener() {
                @Override
                public void onResult( int count, boolean success )
                {
                    GlpExDevice.super.postEvent( "EVT_ON_GET_NUMBER_OF_STORED_RECORDS", count, success );
                }
            };

            // The returned status covers only issuing the request; a false status is reported here
            // with code 1, while a failure delivered later through the listener is reported with
            // code 18 by checkNumberOfStoredRecordsCallback.
            boolean request = ohqDevice.glsExGetNumberOfStoredRecords( callback ).isSuccess();

            if ( !request ) {
                OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.M,
                        "request number of stored data can not executed" );
                reportCommunicationError( ResultFactory.create(
                        1,
                        "GlsExGetNumberOfStoredRecordsFailed OGSCGlpExDevice.getNumberOfStoredRecords:callback" ));
            }

            OgscLog.logEndWithMethod( "OGSCGlpExDevice", "getNumberOfStoredRecords", DebugLog.eLogKind.E );
        }
    };

    /**
     * Callback definition of method : OGSCGlpExDevice.checkNumberOfStoredRecordsResult
     *
     */
    private final Action checkNumberOfStoredRecordsCallback = new Action() {

        /**
         * Call for method : OGSCGlpExDevice.checkNumberOfStoredRecordsResult
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args Object type argument.<br>
         *             args[0], args[1] is the corresponding value to the parameter which listeners.IntBooleanListener of getNumberOfStoredRecords
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.S );

            Class<?>[] expectedArguments = { Integer.class, Boolean.class };
            // When the event does not carry an Integer and a Boolean, the method returns without
            // reporting anything, and storedRecordCount keeps its earlier value (-1 after
            // initCommunication).
            if ( !StateMachine3.checkEventArgs( expectedArguments, args ) ) {
                return;
            }

            boolean successOfOperation = ( boolean ) args[ 1 ];
            if ( !successOfOperation ) {
                OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.M,
                        "request number of stored data is error" );
                reportCommunicationError( ResultFactory.create(
                        18,
                        "GetNumberOfStoredDataFailed OGSCGlpExDevice.checkNumberOfStoredRecordsResult.callback" ));
            }
            else {
                // getMeasurementCallback reads this count: 0 skips the measurement request, and
                // any other value, including -1, lets the request go out.
                storedRecordCount = ( int ) args[ 0 ];

                // Setting 4111 of user ID1 becomes 2 for one or more records and 0 otherwise; for
                // example, a count of 5 writes 2 and a count of 0 writes 0.
                if ( storedRecordCount > 0 ) {
                    /** stored records exist */
                    putDeviceSettingInt(
                            EquipmentDataUser.ID1.ordinal(),
                            4111,
                            2 );
                }
                else {
                    /** no stored records */
                    putDeviceSettingInt(
                            EquipmentDataUser.ID1.ordinal(),
                            4111,
                            0 );
                }
            }

            OgscLog.logEndWithMethod( "OGSCGlpExDevice", "checkNumberOfStoredRecordsResult", DebugLog.eLogKind.E );
        }
    };

    /**
     * Callback definition of method : OGSCGlpExDevice.setDateTime
     *
     */
    private final Action setDateTimeCallback = new Action() {

        /**
         * Call for method : OGSCGlpExDevice.setDateTime
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args This argument list is not use
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "setDateTime", DebugLog.eLogKind.S );

            // Posts EVT_ON_SET_DATE_TIME with the single Boolean that checkSetDateTimeCallback
            // expects; that event's transition leads on to GETTING_MEASUREMENT.
            BooleanListener callback = new BooleanListener() {
                @Override
                public void onResult( boolean success )
                {
                    GlpExDevice.super.postEvent( "EVT_ON_SET_DATE_TIME", success );

                }
            };
            // LocalDateTime carries no zone or offset, so the meter receives the host's wall-clock
            // time in its default time zone.
            LocalDateTime now = LocalDateTime.now();

            boolean request = ohqDevice.glsExSetTime( now, callback ).isSuccess();

            if ( !request ) {
                OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "glsExSetDateTime", DebugLog.eLogKind.M,
                        "glsExSetDateTime can not executed." );
                reportCommunicationError(
                        ResultFactory.create( 1, "GlsExSetDataTimeFailed OGSCGlpExDevice.setDateTime:callback" ) );
            }

            OgscLog.logEndWithMethod( "OGSCGlpExDevice",
                    "setDateTime", DebugLog.eLogKind.E );
        }
    };

    /**
     * Callback definition of method : GlpExDevice.checkSetDateTimeResult
     *
     */
    private final Action checkSetDateTimeCallback = new Action() {

        /**
         * Call for method : GlpExDevice.checkSetDateTimeResult
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args args[ 0 ] Boolean. Set date and time result.
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "checkSetDateTimeResult", DebugLog.eLogKind.S );

            Class<?>[] expectedArguments = { Boolean.class };
            // A malformed event is ignored without an error report.
            if ( !StateMachine3.checkEventArgs( expectedArguments, args ) ) {
                return;
            }

            boolean successOfOperation = ( boolean ) args[ 0 ];

            if ( !successOfOperation ) {
                OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "checkSetDateTimeResult", DebugLog.eLogKind.M,
                        "glsExSetDateTime is Fail." );
                reportCommunicationError(
                        ResultFactory.create( 18, "GlsExSetDateTimeFailed OGSCGlpExDevice.checkSetDateTimeResult:callback" ) );
            }

            OgscLog.logEndWithMethod( "OGSCGlpExDevice", "checkSetDateTimeResult", DebugLog.eLogKind.E );
        }
    };

    /**
     * Callback definition of method : GlpExDevice.getMeasurement
     *
     */
    private final Action getMeasurementCallback = new Action() {

        /**
         * Call for method : GlpExDevice.getMeasurement
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args This argument list is not use
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "getMeasurement", DebugLog.eLogKind.S );

            /** Get last sequence number */
            String tempString = "";
            // Stays -1 when the setting bundle or its "data" string is absent, which the range
            // check below treats like an invalid value.
            int lastSequenceNumber = -1;
            BaseBundle elementBundle = getSettingDataBundle(
                    EquipmentDataUser.ID1.ordinal(),
                    562069505 );

            if ( elementBundle != null ) {
                tempString = elementBundle.getString( "data" );
                if ( tempString != null ) {
                    // Integer.parseInt throws NumberFormatException if the stored string is not a
                    // decimal integer.
                    lastSequenceNumber = Integer.parseInt( tempString );
                }
            }

            // Values outside 1..65535 restart from 0 with no expected number, so the first record
            // received is accepted whatever its number. For example, a stored 65536 (saved after
            // record 65535) or a stored 0 both request from 0 with expectedSequenceNo -1, while a
            // stored 10 requests from 10 and expects record 10 first.
            if ( ( lastSequenceNumber <= 0 ) || ( lastSequenceNumber > 65535 ) ) {
                expectedSequenceNo = -1;
                lastSequenceNumber = 0;
            }
            else {
                expectedSequenceNo = lastSequenceNumber;
            }

            // onResponse fires once per record and posts EVT_ON_GET_MEASUREMENT. onResult(true)
            // posts the finish event; onResult(false) reports code 18 and posts no finish event.
            ResponseListener callback = new ResponseListener() {
                @Override
                public void onResult( boolean success )
                {
                    /** success */
                    if ( success ) {
                        GlpExDevice.super.postEvent( "EVT_ON_FINISH_GET_MEASUREMENT", true );
                    }
                    else {
                        OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "onFinishGetMeasurement", DebugLog.eLogKind.M,
                                "get Glucose Custom Command Response is error." );

                        reportCommunicationError( ResultFactory.create(
                                18,
                                "GetGlucoseMeasurementFailed OGSCGlpExDevice.getMeasurement:callback.listener:onFinish" ));
                    }
                }

                @Override
                public void onResponse( RecordBlock vitalData )
                {
                    GlpExDevice.super.postEvent( "EVT_ON_GET_MEASUREMENT", vitalData );
                }
            };

            // Only an exact count of 0 takes this path: the key is written as 0 and the finish
            // event is posted directly, without sending a request to the device.
            if ( storedRecordCount == 0 ) {
                /** no stored data : finish without requesting measurements */
                putDeviceSettingInt( 1, 562069505, 0 );
                GlpExDevice.this.postEvent( "EVT_ON_FINISH_GET_MEASUREMENT", true );
            }
            else {
                /**
                 *  execute GlsExGetMeasurement
                 */
                boolean request = ohqDevice.glsExGetMeasurement( lastSequenceNumber, callback ).isSuccess();
                // A false status means the request was not issued, so no records or finish event
                // will follow from this listener; the failure is reported with code 1.
                if ( !request ) {
                    OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "getMeasurement", DebugLog.eLogKind.M,
                            "glsExGetMeasurement can not executed." );
                    reportCommunicationError(
                            ResultFactory.create( 1, "GlsExGetMeasurementFailed OGSCGlpExDevice.getMeasurement:callback" ) );
                }
            }

            OgscLog.logEndWithMethod( "OGSCGlpExDevice", "getMeasurement", DebugLog.eLogKind.E );
        }
    };

    /**
     * Callback definition of method : GlpExDevice.onGetMeasurement
     *
     */
    private final Action onGetMeasurementCallback = new Action() {

        /**
         * Call for method : GlpExDevice.onGetMeasurement
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args args[ 0 ] RecordBlock. Glucose record block
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "onGetMeasurement", DebugLog.eLogKind.S );

            Class<?>[] expectedArguments = { RecordBlock.class };
            if ( !StateMachine3.checkEventArgs( expectedArguments, args ) ) {
                return;
            }

            // A null block passes the argument check above but is reported here as illegal data
            // with code 1 instead of being analyzed.
            RecordBlock vitalData = ( RecordBlock ) args[ 0 ];
            if ( vitalData != null ) {
                analyzeVitalData( vitalData );
            }
            else {
                OgscLog.logWarningWithMethod( "OGSCGlpExDevice", "onGetMeasurement", DebugLog.eLogKind.M,
                        "VitalData is illegal." );

                reportCommunicationError(
                        ResultFactory.create( 1, "VitalDataIsIllegal OGSCGlpExDevice.onGetMeasurement:callback" ) );
            }

            OgscLog.logEndWithMethod( "OGSCGlpExDevice", "onGetMeasurement", DebugLog.eLogKind.E );
        }
    };

    /**
     * Callback definition of method : GlpExDevice.onFinishGetMeasurement
     *
     */
    private final Action onFinishGetMeasurementCallback = new Action() {

        /**
         * Call for method : GlpExDevice.onFinishGetMeasurement
         *
         * @param thisStateMachine StateMachine2 type instance
         * @param args This argument list is not use
         */
        @Override
        public void execute( Object thisStateMachine, Object... args )
        {
            OgscLog.logWithMethod( "OGSCGlpExDevice", "onFinishGetMeasurement", DebugLog.eLogKind.S );

            // Clamps the "no expected number" marker -1 to 0. For example, after records 10 and 11
            // expectedSequenceNo is 12 and 12 is saved; with no record accepted and no valid start
            // number, 0 is saved.
            int lastSequenceNumber = Math.max( expectedSequenceNo, 0 );

            /** last sequence number (RecordNo.) */
            putDeviceSettingInt(
                    1,
                    562069505,
                    lastSequenceNumber );
            OgscLog.logEndWithMethod( "OGSCGlpExDevice", "onFinishGetMeasurement", DebugLog.eLogKind.E );
        }
    };

    /**
     * Initialize communication.
     *
     */
    @Override
    protected void initCommunication()
    {
        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.S );

        /** init number of stored data */
        storedRecordCount = -1;

        /** init sequence number */
        expectedSequenceNo = -1;

        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.E );
    }

    /**
     * Build device settings states.
     *
     * @param stateMachine StateMachine2 type instance
     */
    @Override
    protected void buildDeviceSettingStates( StateMachine2 stateMachine )
    {
        // The state runs getNumberOfStoredRecordsCallback. Its listener posts
        // EVT_ON_GET_NUMBER_OF_STORED_RECORDS, whose transition runs
        // checkNumberOfStoredRecordsCallback and moves to END_READING_DEVICE_SETTING.
        CompositeState getNumberOfStoredRecordsState = new CompositeState(
                stateMachine,
                getNumberOfStoredRecordsCallback,
                null,
                null,
                "GETTING_NUMBER_OF_STORED_RECORDS"
        );
        FinalState endReadingDeviceSettingState = new FinalState( stateMachine, "END_READING_DEVICE_SETTING" );

        /** action( back ) #1 : getNumberOfStoredRecordsResult */
        getNumberOfStoredRecordsState.addEventTransaction(
                "EVT_ON_GET_NUMBER_OF_STORED_RECORDS",
                null,
                endReadingDeviceSettingState,
                checkNumberOfStoredRecordsCallback, null );
    }

    /**
     * Build read measurement states.
     *
     * @param stateMachine StateMachine2 type instance.
     */
    @Override
    protected void buildReadMeasurementStates( StateMachine2 stateMachine )
    {
        // The measurement phase chains SETTING_DATE_TIME into GETTING_MEASUREMENT through
        // EVT_ON_SET_DATE_TIME, so the clock is set before any record is requested.
        CompositeState setDateTimeState = new CompositeState(
                stateMachine,
                setDateTimeCallback,
                null,
                null,
                "SETTING_DATE_TIME"
        );
        CompositeState getMeasurementState = new CompositeState(
                stateMachine,
                getMeasurementCallback,
                null,
                null,
                "GETTING_MEASUREMENT"
        );

        // Only EVT_ON_FINISH_GET_MEASUREMENT leads here; EVT_ON_GET_MEASUREMENT is registered
        // below with a null target, so each record runs onGetMeasurementCallback without naming a
        // next state.
        FinalState endReadingMeasurementState = new FinalState( stateMachine, "END_READING_MEASUREMENT_PROFILE" );

        /** action( back ) #1 : checkSetDateTimeResult */
        setDateTimeState.addEventTransaction(
                "EVT_ON_SET_DATE_TIME",
                null,
                getMeasurementState,
                checkSetDateTimeCallback,
                null );

        /** action( back ) #2 : onGetMeasurement */
        getMeasurementState.addEventTransaction(
                "EVT_ON_GET_MEASUREMENT",
                null,
                null,
                onGetMeasurementCallback,
                null );

        /** action( back ) #3 : onFinishGetMeasurement */
        getMeasurementState.addEventTransaction(
                "EVT_ON_FINISH_GET_MEASUREMENT",
                null,
                endReadingMeasurementState,
                onFinishGetMeasurementCallback,
                null );
    }

    /**
     * Whether there are measurement data to be obtained.
     *
     *@return boolean. yes:true no:false
     */
    @Override
    protected boolean hasPendingMeasurement()
    {
        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.SE, true );

        // Always true, so the measurement phase is never skipped on this check; the record count
        // decides inside getMeasurementCallback whether the device is queried.
        return true;
    }

    /**
     * whether need sequence number.
     *
     *@return boolean. yes:true no:false
     */
    @Override
    protected boolean needSerialNumber()
    {
        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.SE, true );

        // Always true for this device.
        return true;
    }

    /**
     * Build vital data.
     *
     * @param vitalData RecordBlock type instance.
     *
     * @return Bundle. The vital data
     */
    private Bundle buildVitalDataBundle( RecordBlock vitalData )
    {
        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.S );

        // The record's sequenceNo is taken from vitalData.length, the same field that
        // analyzeVitalData compares with expectedSequenceNo.
        Bundle oneVitalData = new Bundle();

        /** sequence number ( Record NO ) */
        oneVitalData.putInt( "sequenceNo", vitalData.length );

        /** measurement time */
        DeviceInfo2 vitalDataHeaderInfo = vitalData.info;
        // The six info fields are passed in order as year, month, day, hour, minute and second;
        // LocalDateTime.of throws DateTimeException if any one is out of range.
        LocalDateTime measurementTime = LocalDateTime.of(
                vitalDataHeaderInfo.id,
                vitalDataHeaderInfo.type,
                vitalDataHeaderInfo.level,
                vitalDataHeaderInfo.status,
                vitalDataHeaderInfo.count,
                vitalDataHeaderInfo.checksum );

        /** measurement time ( glucose measure time + time offset ) */
        measurementTime = measurementTime.plusMinutes( vitalData.count );

        // Locale.US keeps the 14-digit yyyyMMddHHmmss text independent of the default locale; the
        // start and end dates are given the same value.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern( "yyyyMMddHHmmss", Locale.US );
        oneVitalData.putString( "startDate", measurementTime.format( formatter ) );
        oneVitalData.putString( "endDate", measurementTime.format( formatter ) );

        /** measurement data, exponent, unit ( unit and exponent depend on the header status ) */
        int unit;
        // Copies mantissa and exponent into a new SFloat, so adjusting the exponent below leaves
        // vitalData.checksum unchanged.
        DataConvert.SFloat measurementData = new DataConvert.SFloat( vitalData.checksum.mantissa, vitalData.checksum.exponent );
        // header.bit2 selects both the unit code and the exponent shift. For example, a mantissa
        // of 120 with exponent -5 becomes exponent -2 with unit 24593 when bit2 is set, and
        // exponent 0 with unit 24577 when it is clear.
        if ( vitalData.header.bit2 != 0 ) {
            unit = 24593;
            measurementData.exponent = measurementData.exponent + 3;
        }
        else {
            unit = 24577;
            measurementData.exponent = measurementData.exponent + 5;
        }
        Bundle bundleElementTemp = new Bundle();
        /** glucose concentration */
        bundleElementTemp.putLong( "measurement", measurementData.mantissa );
        bundleElementTemp.putInt( "exponent", measurementData.exponent );
        bundleElementTemp.putInt( "unit", unit );
        oneVitalData.putBundle( "0901", bundleElementTemp );

        /** flags */
        bundleElementTemp = new Bundle();
        // The flag and mode elements store raw values with exponent 0 and unit 0, each in its own
        // Bundle under its own key.
        bundleElementTemp.putLong( "measurement", vitalData.flagsLow );
        bundleElementTemp.putInt( "exponent", 0 );
        bundleElementTemp.putInt( "unit", 0 );
        oneVitalData.putBundle( "0903", bundleElementTemp );

        bundleElementTemp = new Bundle();
        bundleElementTemp.putLong( "measurement", vitalData.flagsHigh );
        bundleElementTemp.putInt( "exponent", 0 );
        bundleElementTemp.putInt( "unit", 0 );
        oneVitalData.putBundle( "0904", bundleElementTemp );

        bundleElementTemp = new Bundle();
        bundleElementTemp.putLong( "measurement", vitalData.header.mode );
        bundleElementTemp.putInt( "exponent", 0 );
        bundleElementTemp.putInt( "unit", 0 );
        oneVitalData.putBundle( "0902", bundleElementTemp );

        // Only the last element bundle, the one put under "0902", goes to the end log.
        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.E, bundleElementTemp );

        return oneVitalData;
    }

    /**
     * Analyze vital ( glucose ) data.
     *
     * @param vitalData RecordBlock type instance.
     */
    private void analyzeVitalData( RecordBlock vitalData )
    {
        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.S );

        trace.add( "analyzeVitalData" );

        // The record is converted and wrapped under the string form of ID1's ordinal before the
        // gap check, so a rejected record is built but never delivered.
        int experiencedSeqNo = vitalData.length;
        Bundle bundleElementTemp = buildVitalDataBundle( vitalData );
        Bundle oneUserVitalData = new Bundle();
        oneUserVitalData.putBundle( Integer.toString( EquipmentDataUser.ID1.ordinal() ), bundleElementTemp );

        /** check missing vital data */
        /** first sequence number */
        if ( expectedSequenceNo != -1 ) {
            // On a gap the record is dropped with code 48 and expectedSequenceNo is left
            // unchanged, so later records in the same session are compared with the same number.
            // For example, if 10 is expected and 12 arrives, 12 is rejected and 13 would be
            // rejected too.
            if ( expectedSequenceNo != experiencedSeqNo ) {
                reportCommunicationError(
                        ResultFactory.create(
                                48,
                                "GlsExMissingVitalDataError OGSCGlpExDevice.analyzeVitalData" ) );
                return;
            }
        }

        // Advances past the accepted record: after 10 the next expected number is 11. The finish
        // callback saves this value, which is why the saved key holds the next number to request.
        expectedSequenceNo = experiencedSeqNo + 1;

        // Delivers the record through the superclass callback with -1 as its second argument.
        super.callOnGetVitalDataCallback( oneUserVitalData, -1 );

        OgscLog.logStateWithTag( "OGSCGlpExDevice", DebugLog.eLogKind.E );
    }
}
