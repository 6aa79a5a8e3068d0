/*
 * Holds diagnostics for a BLE connection attempt and flattens them into one nested BigQueryRecord.
 * The data covers peripheral details, a list of per-trial counters, phase timings, the final
 * result and app-supplied parameters. Each nested holder has its own toRecord that builds a
 * sub-record, and the outer toRecord puts them together under fixed field names. ConnectResult is
 * an inner class because it reads the outer trials list. peripheral.context is used both to
 * compute the peripheral hash and to look up app details for logging. Several toRecord methods
 * write derived values back into their fields while building the record.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.CRC32;

import bigquery.BigQueryREST;
import bigquery.BigQueryRecord;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

class BleTrackingData {
    /**
     * Snapshot of the connected peripheral. context must be set by the caller before toRecord,
     * because the hash is derived from the device id that BigQueryREST reads through it.
     */
    public static class PeripheralInfo {
        String firmwareRevision = "";
        String softwareRevision = "";
        String deviceName = "";
        String hashSeed = "";
        String hash = "";
        long rssi = 0;
        int connectionStateCode = 0;
        int bondStateCode = 0;
        String msd = "";
        Context context = null;
        BigQueryRecord toRecord() {
            BigQueryRecord peripheral = new BigQueryRecord();
            String bondState = "";
            // Bond codes other than the three listed Android constants are written as an empty
            // string.
            if (bondStateCode == BluetoothDevice.BOND_BONDED) {
                bondState = "Bonded";
            } else if (bondStateCode == BluetoothDevice.BOND_BONDING) {
                bondState = "Bonding";
            } else if (bondStateCode == BluetoothDevice.BOND_NONE) {
                bondState = "None";
            }
            String connectionState = "";
            // Only the connected and disconnected states get a name; connecting, disconnecting or
            // unset codes produce an empty string.
            if (connectionStateCode == BluetoothProfile.STATE_CONNECTED) {
                connectionState = "Connect";
            } else if (connectionStateCode == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = "Disconnect";
            }
            byte[] deviceIdBytes;
            CRC32 crc32 = new CRC32();
            try {
                // UTF-8 is always supported by Java, so the default-charset branch only satisfies
                // the checked exception.
                deviceIdBytes = (hashSeed + BigQueryREST.getDeviceId(this.context)).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                deviceIdBytes = (hashSeed + BigQueryREST.getDeviceId(this.context)).getBytes(Charset.defaultCharset());
            }
            crc32.update(deviceIdBytes, 0, deviceIdBytes.length);
            // The CRC32 of hashSeed plus device id is padded to eight hex digits; a CRC value of
            // 0x1a2b becomes "0x00001a2b". This overwrites the hash field each time the method is
            // called.
            hash = String.format("0x%08x", crc32.getValue());
            peripheral.putString(firmwareRevision, "firmwareRevision");
            peripheral.putString(softwareRevision, "softwareRevision");
            peripheral.putString(deviceName, "deviceName");
            peripheral.putString(hash, "hash");
            peripheral.putLong(rssi, "rssi");
            peripheral.putString(connectionState, "connectionState");
            peripheral.putString(bondState, "bondState");
            peripheral.putString(msd, "msd");

            // logging
            DebugLog.eLogKind logKind = DebugLog.eLogKind.M;
            BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.peripheral.MSD is ", msd, ".");
            BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.peripheral.bondState is ", bondState, ".");
            return peripheral;
        }
    }

    static class TrialRecord {
        /**
         * Counters of calls made to the Bluetooth API during one trial, copied into the record
         * under shorter field names.
         */
        static class ApiCalls {
            long connectGattCount = 0;
            long disconnectCount = 0;
            long createBondCount = 0;
            long cancelBondCount = 0;
            long removeBondCount = 0;
            long setPairingConfirmationCount = 0;
            long setPinCount = 0;
            long setPasskeyCount = 0;
            BigQueryRecord toRecord() {
                BigQueryRecord obj = new BigQueryRecord();
                obj.putLong(connectGattCount, "connectGatt");
                obj.putLong(disconnectCount, "disconnect");
                obj.putLong(createBondCount, "createBond");
                obj.putLong(cancelBondCount, "cancelBond");
                obj.putLong(removeBondCount, "removeBond");
                obj.putLong(setPairingConfirmationCount, "setPairingConfirmation");
                obj.putLong(setPinCount, "setPin");
                obj.putLong(setPasskeyCount, "setPasskey");
                return obj;
            }
        }
        /**
         * Counters of broadcasts and callbacks seen during one trial.
         */
        static class NotifyCalls {
            long pairingRequestCount = 0;
            long bondStateNoneCount = 0;
            long bondingCount = 0;
            long bondedCount = 0;
            long aclConnectedCount = 0;
            long aclDisconnectedCount = 0;
            long advertiseCount = 0;
            BigQueryRecord toRecord() {
                BigQueryRecord obj = new BigQueryRecord();
                obj.putLong(pairingRequestCount, "pairingRequest");
                obj.putLong(bondStateNoneCount, "bondStateNone");
                obj.putLong(bondingCount, "bonding");
                obj.putLong(bondedCount, "bonded");
                obj.putLong(aclConnectedCount, "aclConnected");
                obj.putLong(aclDisconnectedCount, "aclDisconnected");
                obj.putLong(advertiseCount, "advatise");
                return obj;
            }
        }
        static class TimeInfo {
            /**
             * nanoTime is divided by 1,000,000 to give milliseconds. It is monotonic, so only
             * differences between these fields are meaningful, not the absolute value.
             */
            long startMs = System.nanoTime() / (1000 * 1000);
            /**
             * Starting equal to startMs means connectMs is written as 0 until connectedMs is
             * updated.
             */
            long connectedMs = startMs;
            long servicesStartMs = 0;
            long discoveredMs = 0;
            BigQueryRecord toRecord() {
                BigQueryRecord obj = new BigQueryRecord();
                obj.putLong(connectedMs - startMs, "connectMs");
                // Discovery time is written only after discoveredMs has been set. servicesStartMs
                // must also be set, or the difference is measured from 0.
                if (discoveredMs != 0) {
                    obj.putLong(discoveredMs - servicesStartMs, "discoverServicesMs");
                }
                return obj;
            }
        }
        static class ErrorInfo {
            /**
             * Raw list whose elements are cast to Integer, so anything else stored here throws
             * ClassCastException in toRecord.
             */
            ArrayList gattStatusCodeList = new ArrayList();
            String state = "";
            long errorCode = 0;
            BigQueryRecord toRecord() {
                BigQueryRecord obj = new BigQueryRecord();
                if (gattStatusCodeList.size() > 0) {
                    // The array is capped at the first 100 codes; a list of 150 entries gives 100
                    // elements.
                    int codes[] = new int[Math.min(gattStatusCodeList.size(), 100)];
                    for (int i = 0; i < gattStatusCodeList.size() && i < 100; i++) {
                        codes[i] = (Integer) gattStatusCodeList.get(i);
                    }
                    obj.putIntArray(codes, "gattStatusCodes");
                }
                // The error code and state are written only for a nonzero code. The code is padded
                // to 16 hex digits, so 0x10FFFFFFFFL becomes "0x00000010ffffffff".
                if (errorCode != 0) {
                    obj.putString(String.format("0x%016x", errorCode), "errorCode");
                    obj.putString(state, "state");
                }
                return obj;
            }
        }
        static class DeviceInfo2 {
            long pairedCount = 0;
            long connectedCount = 0;
            BigQueryRecord toRecord() {
                BigQueryRecord obj = new BigQueryRecord();
                obj.putLong(pairedCount, "pairedNum");
                obj.putLong(connectedCount, "connectedNum");
                return obj;
            }
        }

        int trialId = 0;
        ApiCalls api = new ApiCalls();
        NotifyCalls notify = new NotifyCalls();
        TimeInfo time = new TimeInfo();
        ErrorInfo error = new ErrorInfo();
        DeviceInfo2 device = new DeviceInfo2();

        BigQueryRecord toRecord() {
            BigQueryRecord obj = new BigQueryRecord();
            obj.putLong(trialId, "id");
            obj.putRecord(api.toRecord(), "api");
            obj.putRecord(notify.toRecord(), "notify");
            obj.putRecord(time.toRecord(), "time");
            obj.putRecord(error.toRecord(), "error");
            obj.putRecord(device.toRecord(), "device");
            return obj;
        }
    }

    /**
     * Overall outcome of the connection attempt. trialCount is taken from the enclosing object's
     * trials list at the time toRecord runs.
     */
    public class ConnectResult {
        int connectMode = 0;  // 0:registration, other:authentication
        String errorState = "";
        int gattStatusCode = 0;
        long gattRetry = 0;
        long advertise = 0;
        StatusInfo result = null;
        BigQueryRecord toRecord() {
            BigQueryRecord obj = new BigQueryRecord();

            String status = "error";
            // A null result counts as an error, but the errorCode, errorState and gattStatusCode
            // fields are written only when a result exists with a nonzero code.
            if (result != null && result.isZeroCode()) {
                status = "success";
            }

            String connectType = "registration";
            if (connectMode != 0) {
                connectType = "authentication";
            }
            String errorCode = "";
            if (result != null) {
                errorCode = String.format("0x%016x", result.getCode());
            }

            obj.putString(connectType, "connectMode");

            DebugLog.eLogKind logKind = DebugLog.eLogKind.M;
            BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.result.connectMode is ", connectType, ".");

            obj.putString(status, "status");
            if (result != null && !result.isZeroCode()) {
                obj.putString(errorCode, "errorCode");
                BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.result.errorCode is ", errorCode, ".");

                obj.putString(errorState, "errorState");
                BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.result.errorState is ", errorState, ".");

                obj.putLong(gattStatusCode, "gattStatusCode");
            }
            obj.putLong(gattRetry, "gattRetry");
            obj.putLong(trials.size(), "trialCount");
            obj.putLong(advertise, "advertise");

            return obj;
        }
    }

    /**
     * Phase boundaries in milliseconds; 0 means the phase was not reached or not recorded.
     */
    static class ConnectTiming {
        Calendar timestamp = null;
        long beginMs = 0;
        long connectStartMs = 0;
        long connectEndMs = 0;
        long disconnectEndMs = 0;
        BigQueryRecord toRecord() {
            BigQueryRecord obj = new BigQueryRecord();
            if (timestamp != null) {
                obj.putTimestamp(timestamp, "timestamp");
            }
            // totalMs is decided before the missing values are filled in below, so it is omitted
            // when beginMs is still 0.
            if (disconnectEndMs != 0 && beginMs != 0) {
                obj.putLong(disconnectEndMs - beginMs, "totalMs");
            }
            // Missing boundaries are filled backward from the latest known one, so unreached
            // phases report 0. With begin 100, start 0, end 0 and disconnect 400, the result is
            // connectingMs 300, connectMs 0 and disconnectingMs 0. The fields are overwritten in
            // place.
            if (connectEndMs == 0)
                connectEndMs = disconnectEndMs;
            if (connectStartMs == 0)
                connectStartMs = connectEndMs;
            if (beginMs == 0)
                beginMs = connectStartMs;
            obj.putLong(connectStartMs - beginMs, "connectingMs");
            obj.putLong(connectEndMs - connectStartMs, "connectMs");
            obj.putLong(disconnectEndMs - connectEndMs, "disconnectingMs");
            return obj;
        }
    }

    String version = "09.09.005";
    Bundle baseParams = null;
    Bundle extraParams = null;
    long bootMs = 0;
    int connectCount = 0;
    PeripheralInfo peripheral = new PeripheralInfo();
    /**
     * Raw list of TrialRecord objects in the order they were added; toRecord renumbers them.
     */
    ArrayList trials = new ArrayList();
    TrialRecord currentTrial = null;
    ConnectTiming time = new ConnectTiming();
    ConnectResult result = new ConnectResult();

    // 除外する項目
    ArrayList<String> ignoredKeys = new ArrayList<>(Arrays.asList("blePinCode"));

    /**
     * Builds the complete upload record. The Build and app details gathered at the end are only
     * logged, not added to obj.
     */
    BigQueryRecord toRecord() {
        BigQueryRecord obj = new BigQueryRecord();

        Bundle param = new Bundle();
        if (baseParams != null) {
            // extraParams is merged after baseParams, so a key present in both takes the extra
            // value.
            param.putAll(baseParams);
        }
        if (extraParams != null) {
            param.putAll(extraParams);
        }
        // Keys in ignoredKeys, such as blePinCode, are removed after merging, so neither bundle
        // can put them into the upload.
        for (String fieldName : ignoredKeys) {
            param.remove(fieldName);
        }

        if (param.size() > 0) {
            // Each remaining bundle entry becomes a key/value sub-record, and the "param" field is
            // omitted entirely when nothing is left.
            ArrayList records = DataConvert.bundleToRecords(param, "key", "value");
            obj.putRecordArray(Arrays.asList(records.toArray()).toArray(new BigQueryRecord[records.size()]), "param");
        }

        // trialId
        int trialId = 0;
        ArrayList trialRecords = new ArrayList();
        // Trial ids are reassigned on every call as 1 to n in list order, overwriting each trial's
        // trialId; three trials get ids 1, 2 and 3.
        for (int i = 0; i < trials.size(); i++) {
            TrialRecord trial = (TrialRecord)trials.get(i);
            trialId++;
            trial.trialId = trialId;
            trialRecords.add(trial.toRecord());
        }
        if (trialRecords.size() > 0) {
            obj.putRecordArray(Arrays.asList(trialRecords.toArray()).toArray(new BigQueryRecord[trialRecords.size()]), "trials");
        }

        obj.putString(version, "version");

        // logging
        DebugLog.eLogKind logKind = DebugLog.eLogKind.M;
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.version is ", version, ".");

        obj.putLong(bootMs, "bootMs");
        // logging
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.bootMs is ", bootMs, ".");

        obj.putLong(connectCount, "connectCnt");
        // logging
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "ble.connectCnt is ", connectCount, ".");

        obj.putRecord(peripheral.toRecord(), "peripheral");
        obj.putRecord(time.toRecord(), "time");
        obj.putRecord(result.toRecord(), "result");

        // logging
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.brand is ", Build.BRAND, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.device is ", Build.DEVICE, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.hardware is ", Build.HARDWARE, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.model is ", Build.MODEL, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.product is ", Build.PRODUCT, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.incremental is ", Build.VERSION.INCREMENTAL, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.release is ", Build.VERSION.RELEASE, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "android.sdk_int is ", Build.VERSION.SDK_INT, ".");

        // Without a peripheral context the app name and id are logged as empty strings.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        if (peripheral.context != null) {
            packageManager = peripheral.context.getPackageManager();
            applicationInfo = peripheral.context.getApplicationInfo();
        }

        String appName = ((applicationInfo != null) && (packageManager != null) && (applicationInfo.loadLabel(packageManager) != null)) ? applicationInfo.loadLabel(packageManager).toString() : "";
        String app_id = (applicationInfo != null) ? applicationInfo.packageName : "";
        String app_ver = null;

        // When getPackageInfo throws NameNotFoundException, app_ver stays null and is logged as
        // such.
        try {
            PackageInfo packageInfo = (packageManager != null)? packageManager.getPackageInfo(app_id, 0) : null;
            app_ver = (packageInfo != null)? packageInfo.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        logKind = DebugLog.eLogKind.M;
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "app.name is ", appName, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "app.version is ", app_ver, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "app.id is ", app_id, ".");
        BleLog.logDetail("BLETrackingData", "makeBQRecord", logKind, "device.bootMs is ", SystemClock.elapsedRealtime(), ".");

        return obj;
    }
}
