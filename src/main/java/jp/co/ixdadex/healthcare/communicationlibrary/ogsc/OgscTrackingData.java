/*
 * Collects per-session tracking values in package-private fields and turns them into a
 * BigQueryRecord for analysis. makeBQRecord writes the extras, less two equipment keys, as a
 * key/value record array under "param". It then writes each scalar field under its own name, the
 * error code as fixed-width hex, and the nested MonitorData record under "monitor", logging most
 * values as it goes. Fields start at empty strings, zero, false or null, so a record can be built
 * before any are set. The extras and the two parameter sets are left out while null.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import bigquery.BigQueryRecord;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * Handle tracking data for analysis.
 *
 */
class OgscTrackingData
{
    /**
     * Monitor data structure
     *
     */
    static class MonitorData
    {
        /** count of errors on parity check */
        long parityError = 0;

        /** binary-code of parity check errors */
        String parityErrorBinary = "";

        /** count of errors on checksum check */
        long checkSumError = 0;

        /** binary-code of checksum check errors */
        ArrayList<String> checkSumErrorBinary = new ArrayList<>();

        /** count of blocks that failed the parity check */
        long blockCount = 0;

        /** binary-code of the last block that failed the parity check */
        String description = "";

        /** time accumulated over the data log */
        long elapsedTime = 0;

        /**
         * Make tracking data monitor record.
         *
         * @return BigQueryRecord. Tracking data monitor record
         */
        BigQueryRecord makeBQRecord() {
            // Writes every counter and its binary text unconditionally, so zero counts and empty
            // strings still appear as columns.
            BigQueryRecord r = new BigQueryRecord();

            r.putLong(this.parityError, "parityError");
            OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                    "ogsc.monitor.parityError is ", this.parityError, ".");
            r.putString(this.parityErrorBinary, "parityErrorBinary");
            r.putLong(this.checkSumError, "checkSumError");
            OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                    "ogsc.monitor.checkSumError is ", this.checkSumError, ".");
            // Copies the list into a String array of the same size and order; an empty list gives
            // an empty array.
            r.putStringArray(this.checkSumErrorBinary.toArray(new String[this.checkSumErrorBinary.size()]), "checkSumErrorBinary");
            r.putLong(this.blockCount, "blockCount");
            r.putString(this.description, "description");
            r.putLong(this.elapsedTime, "elapsedTime");

            return r;
        }

    }

    /** Version */
    String version = "09.09.005_006_007";

    /** ogsc equipment parameter set 1 */
    OGSCEquipmentParameterSet1 equipmentParameterSet1 = null;

    /** ogsc equipment parameter set 2 */
    OGSCEquipmentParameterSet2 equipmentParameterSet2 = null;

    /** device name */
    String deviceName = "";

    /** cancel */
    boolean cancel = false;

    /** error code */
    long errorCode = 0;

    /** error code text */
    String errorCodeText = "";

    /** monitor data */
    MonitorData monitor = new MonitorData();

    /** transfer mode */
    String transferMode = "";

    /** bundle data of extras */
    Bundle extras = null;

    /** error message */
    String errorMessage = "";

    /** wlppointer */
    String wlpPointer = "";

    /** transfer count */
    String transferCount = "";

    /**
     * Make tracking data record.
     *
     * @return BigQueryRecord. Tracking data record
     */
    BigQueryRecord makeBQRecord()
    {
        BigQueryRecord r = new BigQueryRecord();
        // Works on a copy of the extras so that removing the two equipment keys leaves this.extras
        // itself unchanged.
        Bundle bundleTmp = new Bundle();

        if ( this.extras != null ) {
            bundleTmp.putAll(this.extras);
            bundleTmp.remove("ogscEquipmentDefinitionInfo");
            bundleTmp.remove("ogscGACustomDimensionInfo");
        }

        BigQueryRecord[] rArray = null;
        // "param" is written only when some key besides the two removed ones remains; extras
        // holding only those two give no "param" entry.
        if ( bundleTmp.size() > 0 ) {
            ArrayList<BigQueryRecord> tcExtrasArray = DataConvert.bundleToRecords(bundleTmp, "key", "value");
            // Converts the list to a BigQueryRecord[] of the same length, in the list's order.
            rArray = Arrays.asList(tcExtrasArray.toArray()).toArray(new BigQueryRecord[tcExtrasArray.size()]);
            r.putRecordArray(rArray, "param");
        }

        r.putString(this.version, "version");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.version is ", this.version, ".");

        if ( this.equipmentParameterSet1 != null ) {
            // Stores the enum's ordinal, so the recorded number depends on declaration order;
            // reordering the constants changes what is recorded for the same setting.
            r.putLong(this.equipmentParameterSet1.ordinal(), "param1");
            OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                    "ogsc.param1 is ", equipmentParameterSet1.ordinal(), ".");
        }

        if ( this.equipmentParameterSet2 != null ) {
            r.putLong(this.equipmentParameterSet2.ordinal(), "param2");
            OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                    "ogsc.param2 is ", this.equipmentParameterSet2.ordinal(), ".");
        }

        r.putString(this.deviceName, "deviceName");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.deviceName is ", this.deviceName, ".");

        r.putBoolean(this.cancel, "cancel");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.cancel is ", this.cancel, ".");

        // Overwrites errorCodeText on every call with 0x and 16 zero-padded lowercase hex digits.
        // For example, 255 gives 0x00000000000000ff, and a negative code such as -1 prints as its
        // two's-complement bits, 0xffffffffffffffff.
        this.errorCodeText = String.format("0x%016x", this.errorCode);
        r.putString(this.errorCodeText, "errorCode");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.errorCode is ", this.errorCodeText, ".");

        // The monitor values are nested as one sub-record built by MonitorData.makeBQRecord, not
        // flattened into this record.
        r.putRecord(this.monitor.makeBQRecord(), "monitor");
        r.putString(this.transferMode, "transferMode");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.transferMode is ", this.transferMode, ".");

        r.putString(this.errorMessage, "errorMessage");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.errorMessage is ", this.errorMessage, ".");

        r.putString(this.wlpPointer, "wlpPointer");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.wlpPointer is ", this.wlpPointer, ".");

        r.putString(this.transferCount, "transferCount");
        OgscLog.logValuesWithMethod("OGSCTrackingData", "makeBQRecord", DebugLog.eLogKind.M,
                "ogsc.transferCount is ", this.transferCount, ".");

        return r;
    }

}
