/*
 * Collects connection and command counters plus two parameter bundles, then flattens them into one
 * BigQueryRecord. Each nested counter class writes its own fields into a sub-record. makeBqRecord
 * adds the merged parameters as a "param" array of key/value records, then the version string,
 * both sub-records under "peripheral" and "wlCommand", and the interference count. Fields are
 * plain package-visible values with no locking, read at the moment makeBqRecord runs.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * Tracking Data.
 */
class TrackingData2 {

    static class ConnectionCounts {
        int aclConnectedCount = 0;
        int actionUuidCount = 0;
        /**
         * The int counters are widened to long by putLong.
         */
        bigquery.BigQueryRecord toBqRecord() {
            bigquery.BigQueryRecord record = new bigquery.BigQueryRecord();
            record.putLong(aclConnectedCount, "cntAclConnected");
            record.putLong(actionUuidCount, "cntActionUuid");
            return record;
        }
    }

    static class WlCommandCounts {
        long requestCount = 0;
        long responseCount = 0;
        long timeoutCount = 0;
        long responseBrokenCount = 0;
        long rspLossCount = 0;
        /**
         * mtu starts at 20 rather than 0, so a record built before any update reports 20.
         */
        long mtu = 20;

        /**
         * Each field is logged right after it is written, so the log shows exactly what went into
         * the record.
         */
        bigquery.BigQueryRecord toBqRecord() {
            bigquery.BigQueryRecord record = new bigquery.BigQueryRecord();
            record.putLong(requestCount, "requestCnt");
            OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.wlCommand.requestCnt is ", requestCount, ".");
            record.putLong(responseCount, "responseCnt");
            OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.wlCommand.responseCnt is ", responseCount, ".");
            record.putLong(timeoutCount, "timeoutCnt");
            OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.wlCommand.timeoutCnt is ", timeoutCount, ".");
            record.putLong(responseBrokenCount, "responseBrokenCnt");
            OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.wlCommand.responseBrokenCnt is ", responseBrokenCount, ".");
            record.putLong(rspLossCount, "rspLossCnt");
            OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.wlCommand.rspLossCnt is ", rspLossCount, ".");
            record.putLong(mtu, "mtu");
            OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.wlCommand.mtu is ", mtu, ".");
            return record;
        }
    }

    String version = "09.09.005_006";
    Bundle secondaryParams = null;
    Bundle primaryParams = null;
    ConnectionCounts connectionCounts = new ConnectionCounts();
    WlCommandCounts wlCommandCounts = new WlCommandCounts();
    long interferenceCount = 0;

    bigquery.BigQueryRecord makeBqRecord() {
        bigquery.BigQueryRecord bqRecord = new bigquery.BigQueryRecord();

        Bundle params = new Bundle();
        // Secondary params are added last, so when both bundles share a key the secondary value
        // wins, because Bundle.putAll overwrites existing keys.
        if (primaryParams != null) params.putAll(primaryParams);
        if (secondaryParams != null) params.putAll(secondaryParams);

        // With both bundles null or empty, the "param" field is left out entirely rather than
        // written as an empty array.
        if (params.size() > 0) {
            // Each bundle entry is turned into a record using the field names "key" and "value"
            // passed in here.
            ArrayList recordList = DataConvert.bundleToRecords(
                    params, "key", "value");
            // toArray with a BigQueryRecord array throws ArrayStoreException if any converted element is
            // not a BigQueryRecord.
            bqRecord.putRecordArray(Arrays.asList(
                    recordList.toArray()).toArray(new bigquery.BigQueryRecord[recordList.size()]), "param");
        }

        bqRecord.putString(version, "version");
        OhqLog.logMethodEvent("OHQTrackingData", "makeBQRecord", DebugLog.eLogKind.M, "ohq.version is ", version, ".");
        bqRecord.putRecord(connectionCounts.toBqRecord(), "peripheral");
        bqRecord.putRecord(wlCommandCounts.toBqRecord(), "wlCommand");
        bqRecord.putLong(interferenceCount, "interferenceCnt");
        return bqRecord;
    }

}
