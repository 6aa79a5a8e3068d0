package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsUtil
{
    /** Log tag */
    private static final String logTag = DebugLog.describeClass(AnalyticsUtil.class);

    /**
     * Serial days at or above this value are reported as an overflow instead of being compared
     * with the stored value.
     */
    private static int serialDayLimit = 65535;
    /**
     * The upload error event is sent only when the consecutive error count equals this value
     * exactly.
     */
    private static int uploadErrorThreshold = 3;

    /**
     * Counts transfers flagged as having no data since the last send. Only
     * sendVitalCorrectedDateCheck sends and resets it, and it holds the same class lock as
     * flagNoDataReceived.
     */
    public static int noDataCount = 0;

    /**
     * Checks the serial date and sends an event to Firebase when it overflows or goes back.
     *
     * @param[in] receivedVitalData received vital data.
     */
    public static void checkSerialDate(VitalParseData receivedVitalData)
    {
        // Error check.
        if (receivedVitalData == null)
        {
            DebugLog.logErrorMessage(logTag, "checkAndSendActivityTrackerSerialDateResetEvent() receivedVitalData is null.");
            return;
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Get information from receivedVitalData.
        ///////////////////////////////////////////////////////////////////////////////////////////
        // Get the lotNumber and deviceId.
        String lotNumber = receivedVitalData.getLotNumber();
        // The key joins model name and lot number with an underscore, e.g. "M1" and "123" give
        // "M1_123", so each unit keeps its own latest serial day.
        String deviceId = DataUtil.getEquipmentModelName(receivedVitalData.getEquipmentId());

        // Generate a Key String from which to retrieve information about receivedVitalData.
        String checkGaKeyString = "";
        // Key String format. deviceId_lotNumber
        checkGaKeyString = String.format(Locale.US, "%s_%s", deviceId, lotNumber);

        // デバッグ用ログ Debug log
        DebugLog.logInfo(logTag, "checkAndSendActivityTrackerSerialDateResetEvent() key String = " + checkGaKeyString);

        // This must be read before the save at the end. The received value is saved in every
        // branch, even after an overflow or a backward step, so the next call compares against it.
        int latestSerialDay = SettingManager.getLatestSerialDay((checkGaKeyString));
        int receivedSerialDay = receivedVitalData.getSerialDay();

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Compare the latest serial date and the received serial date and send events to Firebase.
        ///////////////////////////////////////////////////////////////////////////////////////////
        if (receivedSerialDay >= serialDayLimit)
        {
            //////////////////////////////////////////
            // Send serial date Firebase event.
            // The possibility of an error has been detected.
            //////////////////////////////////////////
            Bundle firebaseParamBundle = new Bundle();
            //deviceName
            firebaseParamBundle.putString("Device_Name", deviceId);
            //lotNumber
            firebaseParamBundle.putString("Lot_Number", Utility.restoreSegment(lotNumber));
            //receivedSerialDay
            firebaseParamBundle.putInt("Serial_Day", receivedSerialDay);
            //value
            firebaseParamBundle.putInt("Value", 1);

            // Send Firebase event
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2(
                    "serial_date_overflow",
                    "device_statistics",
                    firebaseParamBundle);
        }
        // latestSerialDay == -1 means the data is received for the first time
        else if ( (latestSerialDay != -1) && (latestSerialDay > receivedSerialDay) )
        {
            //////////////////////////////////////////
            // Send serial date Firebase event.
            // Send event because it is likely an error has occurred.
            //////////////////////////////////////////
            Bundle firebaseParamBundle = new Bundle();
            //deviceName
            firebaseParamBundle.putString("Device_Name", deviceId);
            //lotNumber
            firebaseParamBundle.putString("Lot_Number", Utility.restoreSegment(lotNumber));
            //receivedSerialDay
            firebaseParamBundle.putInt("Received_Serial_Day", receivedSerialDay);
            //latestSerialDay
            firebaseParamBundle.putInt("Latest_Serial_Day", latestSerialDay);
            //value
            firebaseParamBundle.putInt("Value", 1);

            // send Firebase event.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2(
                    "serial_date_reset",
                    "device_statistics",
                    firebaseParamBundle);
        }

        //////////////////////////////////////////
        // Save the received serial date to the preferences as the latest serial date.
        //////////////////////////////////////////
        SettingManager.setLatestSerialDay(checkGaKeyString, receivedSerialDay);
    }

    /**
     * Compares the JSON obtained for the measurement value list with the preset index list and 
     * outputs an abnormal log if there is a shortage.
     * @param[in] measureList - JSON array
     * @param[in] equipmentId - Equipment ID
     */
    public synchronized static void checkBodyIndexList(JSONArray measureList, int equipmentId) {
        // Any exception, such as a non-numeric key or a missing bodyIndexList, stops the check for
        // all remaining elements, not just the current one.
        try {
            for (int izData = 0; izData < measureList.length(); izData++) {
                JSONObject jsonObject = (JSONObject) measureList.get(izData);
                JSONObject indexList = jsonObject.getJSONObject("bodyIndexList");

                ArrayList<Integer> jsonIndexList = new ArrayList<>();
                Iterator status = indexList.keys();
                while (status.hasNext()) {
                    // Keys are decimal strings. A non-numeric key throws and ends in the catch
                    // below.
                    int key = Integer.valueOf(((String) status.next()));
                    jsonIndexList.add(key);
                }

                // An element with no indexes is skipped, because there is no first index to pick
                // the expected family from.
                if (jsonIndexList.isEmpty()) {
                    DebugLog.logErrorMessage(logTag, "checkMeasureListJSON jsonIndexList is empty ");
                    continue;
                }

                // An unknown equipment ID leaves the expected set empty, so the element passes.
                EquipmentInfo info = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
                HashSet<Integer> indexSetFromFile = new HashSet<>();
                if (null != info) {
                    for (VitalDataItemInfo itemInfo: info.getVitalDataItemInfoList()) {
                        // Only master data indexes whose 0xFF00 bits match the first JSON index
                        // are expected, e.g. 0x0301 and 0x0305 both give 0x0300. The first index
                        // follows the key order of the JSONObject.
                        if ((jsonIndexList.get(0) & 0xFF00) == (itemInfo.getIndex() & 0xFF00)) {
                            indexSetFromFile.add(itemInfo.getIndex());
                        }
                    }
                }

                // Missing indexes are joined with ", ", e.g. "1281, 1283", so one event is sent
                // per element.
                StringBuilder indexNameBuilder = new StringBuilder();
                for (Iterator itr = indexSetFromFile.iterator(); itr.hasNext();) {
                    int key = (int) itr.next();
                    if(!jsonIndexList.contains(key)){
                        // Keys 1282 and 4870 are never reported as missing.
                        if(1282 != key && 4870 !=key) {
                            if (indexNameBuilder.length() > 0) {
                                indexNameBuilder.append(", ");
                            }
                            indexNameBuilder.append(key);
                        }else{
                            DebugLog.logDebugLogcat(logTag, "checkMeasureListJSON MEASURED_VALUE" + " continue");
                        }
                    }
                }

                if (indexNameBuilder.length() > 0) {
                    DebugLog.logErrorMessage(logTag, "checkMeasureListJSON[" + equipmentId + "] check NG : " + indexNameBuilder);
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendMeasureListIndexError(indexNameBuilder.toString());
                } else {
                    DebugLog.logDebugLogcat(logTag, "checkMeasureListJSON[" + equipmentId + "] check OK. indexSet = " + indexSetFromFile);
                }
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "checkMeasureListJSON Exception = " + e.getMessage());
            return;
        }
    }

    /**
     *
     * This method will flag no data transfer received.
     */
    public static synchronized void flagNoDataReceived(ArrayList<VitalParseData> vitalParseDataList) {
        //if this is a no data received record, flag it
        for (VitalParseData vitalParseData : vitalParseDataList) {
            // The break allows at most one increment per call, however many records carry the
            // flag. A null list throws.
            if ("1".equals(vitalParseData.getNoDataFlag())) {
                // Add a count of the number of times a measurement history transfer is received as 0 data.
                noDataCount++;
                break;
            }
        }
    }


    /**
     * Send Firebase events related to upload errors.
     * @param updateRequired Set to true when a measurement history upload or VitalData sync error occurs.
     * @param updateErrorID The error ID.
     * @param sendException The exception if an exception occurs during the upload.
     */
    public static synchronized void sendUploadError(boolean updateRequired, String updateErrorID, Exception sendException)
    {
        Context appContext = IxdadexConnectApplication.getAppContext();
        int newUploadRetryingCount;
        // Every call persists the count: a true call stores the incremented value and a false call
        // stores 0.
        SettingManager systemSettingManager = SettingManager.getInstance();

        // Increase the number of measurement history upload errors when a measurement history upload error occurs.
        if (updateRequired) {
            // Increments the number of measurement history upload errors by 1
            newUploadRetryingCount = systemSettingManager.getCloudSyncSetting(appContext).getUploadErrorCount() + 1;

            // Equality rather than >= means the event fires once per run of failures. Later
            // failures keep counting without resending until a success resets the count to 0.
            if(newUploadRetryingCount == uploadErrorThreshold) {
                Bundle firebaseBundle = new Bundle();
                //error ID
                firebaseBundle.putString("Error_Id", updateErrorID);
                //Value
                firebaseBundle.putInt("Value", 1);

                // Send Firebase event.
                FirebaseAnalyticsManager.getInstance(appContext).sendEvent2("setting_upload_data_error", "cloud_sync", firebaseBundle);
            }

            // Firebase report (measurement history upload/server synchronization failed).
            FirebaseAnalyticsManager.getInstance(appContext).sendUploadErrorEvent(newUploadRetryingCount, sendException);
        }
        else {
            // No upload errors occurred during the upload, so initialize to 0
            newUploadRetryingCount = 0;
        }

        // In the shared preference, update the number of measurement history upload errors to the following number.
        systemSettingManager.setUploadErrorCount(appContext, newUploadRetryingCount);
    }

    /**
     * Extract the corresponding parameters from the GA label and return.
     * @param label
     * @param key
     * @return Extracted parameter value
     */
    public static String getStringForGaLabel2(String label,String key){
        // null is returned when either argument is null and when no segment contains the key.
        String deviceNameStr = null;
        if(null == label || null == key){
            DebugLog.logErrorMessage(logTag, "getStringForGaLabel() label or key is null.");
            return deviceNameStr;
        }
        // Take the comma separated part containing the key and remove the key from it.
        String[] strings = label.split(",");
        // Example: label "DeviceID=ABC,LOT=12" with key "LOT=" gives "12". The first segment
        // containing the key wins, wherever the key appears in it.
        for (String str : strings) {
            if (str.contains(key)) {
                // replaceAll treats the key as a regular expression and removes every occurrence.
                // The keys passed in this class contain no metacharacters.
                deviceNameStr = str.replaceAll(key,"");
                break;
            }
        }
        return deviceNameStr;
    }

    /**
     * Check sumError test event send function.
     * @param appContext The application context.
     */
    public static void sendCheckSumError2(Context appContext)
    {
        // Parameter Nullcheck.
        if (null == appContext)
        {
            // Abnormal log.
            DebugLog.logErrorMessage(logTag, "sendCheckSumError() parameter is null.");
            return;
        }

        // Preparing to save checksum Error.
        SettingManager systemSettingManager = SettingManager.getInstance();
        // Get the checksum Error keys recorded in the Preference.
        Set<String> chksumErrorKeySet = systemSettingManager.getChecksumErrorKeySet(appContext);

        // Is there a Checksum Error?
        if (0 < chksumErrorKeySet.size()) {
            // Get the checksum Error set.
            Iterator<String> keySetIterator = chksumErrorKeySet.iterator();
            // Clearing and the date update below run only when at least one key is stored. They
            // remove every key, including keys that sent no event.
            int sameKeyCount = 0;
            String strDeviceName = null;
            String strLotNumber = null;


            // Repeat the set of checksum Errors.
            while (keySetIterator.hasNext()) {
                String targetKey = keySetIterator.next();

                // --------Retrieve the number of checksum Errors Start--------
                // Get the number of checksum Errors.
                sameKeyCount = systemSettingManager.getChecksumErrorCount(appContext, targetKey);
                // Keys with a count below 1 send nothing but are still cleared afterwards.
                if (sameKeyCount < 1) {
                    // Since there are no checksum Errors, go to the next Key
                    continue;
                }
                // --------Retrieve the number of checksum Errors End--------

                // --------Firebase event transmission start--------
                strDeviceName = AnalyticsUtil.getStringForGaLabel2(targetKey, "DeviceID=");
                // Either value is null when the key lacks that field, and the bundle is sent
                // anyway.
                strLotNumber = AnalyticsUtil.getStringForGaLabel2(targetKey, "LOT=");

                // Paramter bundle.
                Bundle parameter = new Bundle();
                //deviceName
                parameter.putString("Device_Name", strDeviceName);
                //lotNumber
                parameter.putString("Lot_Number", strLotNumber);
                //Value
                parameter.putInt("Value", sameKeyCount);


                // Send checksum error test Firebase event.
                // FirebaseEvent executed in the same Key if the number of checksum errors is 1 or more.
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2("checksum_error", "device_statistics", parameter);
                // --------Firebase event transmission end--------
            }

            // --------Deleting the checksum error information from the preference Start--------
            // Delete the set.
            systemSettingManager.clearChecksumErrors(appContext);
            // --------Delete checksum error information from the preference End--------

            // ----Update checksum error test event last execution Start----
            // Check the date.
            Calendar calendar = Calendar.getInstance();
			
			// Save the current date (Milliseconds) as the date of execution of the checksum error test event.
            systemSettingManager.setChecksumErrorEventDate(appContext, calendar.getTimeInMillis());
            // ----Update checksum error test event last execution End----
        }
    }


    // Send Firebase events for OS error detection.
    public static void sendUnexpectedError(int aErrorCode, String aErrorDetail, int aValue)
    {
        // 想定エラーコードの場合は Firebase event送信を行わない。. Do not send Firebase events when an assumed error code occurs.
        // Assumed error codes: 1001, 1002, 1003, 1004, 1005 and 4000-4999
        if (!(aErrorCode == 1001
                || aErrorCode == 1002
                || aErrorCode == 1003
                || aErrorCode == 1004
                || aErrorCode == 1005
                || (aErrorCode >= 4000 && aErrorCode <= 4999)
        )) {
            // Parameter bundle.
            Bundle parameter = new Bundle();
            //trigger
            parameter.putString("Trigger", "android_system_error");
            //error code
            parameter.putString("Error_Code", String.valueOf(aErrorCode));
            //detail
            parameter.putString("Detail", aErrorDetail);
            // error ID.
            parameter.putString("Error_Id", String.valueOf(aValue));
            //value
            parameter.putInt("Value", 1);

            // send Firebase event.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2("unexpected_error_reproduced", "app_statistics", parameter);
        }
    }

    /** Same as sendUnexpectedError(aErrorCode, aErrorDetail, aValue). */
    public static void sendSystemError(int aErrorCode, String aErrorDetail, int aValue)
    {
        sendUnexpectedError(aErrorCode, aErrorDetail, aValue);
    }

    /** Sends a scale transfer's communication summary (VitalDataManager.getTransferSummary) as one event. */
    public static void sendTransferEvent(Bundle summary)
    {
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2("transfer_summary", "device_statistics", summary);
    }

    /** Same as sendUnexpectedError(aErrorCode, aErrorDetail, aValue). */
    public static void logSystemError(int aErrorCode, String aErrorDetail, int aValue)
    {
        sendUnexpectedError(aErrorCode, aErrorDetail, aValue);
    }

    /** Same as sendUnexpectedError(aErrorCode, aErrorDetail, aValue). */
    public static void sendErrorEvent(int aErrorCode, String aErrorDetail, int aValue)
    {
        sendUnexpectedError(aErrorCode, aErrorDetail, aValue);
    }

    /**
     * Sends the number of measurement history transfers received with no data.
     * 
     * @param equipmentId A type of device. 
     */
    public synchronized static void sendVitalCorrectedDateCheck(int equipmentId)
    {
        
        // The name is looked up for the current area first. A default name for the equipment ID is
        // used when that lookup gives null.
        String areaCode = DataUtil.getAreaCode3();
        
        //Get the DeviceName. 
        String deviceName = ConfigManager.getInstance().getOtherDeviceType(areaCode,equipmentId);

        if (null == deviceName)
        {
            deviceName = Utility.getDeviceName(equipmentId);
        }

        // Nothing is sent or reset while no empty transfer was counted. The counter is cleared
        // only after a send.
        if(noDataCount > 0){
            DebugLog.logInfo(logTag,"sendVitalCorrectedDateCheck send Event value = "+ noDataCount);

            // Create FireBase event params.
            Bundle firebaseBundle = new Bundle();
            // DeviceName
            firebaseBundle.putString("Device_Name", deviceName);
            // Value
            firebaseBundle.putInt("Value", noDataCount);

            // Send Firebase event.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2(
                    "store_measurement_with_no_data",   // event_name
                    "data_transfer",                  // category
                    firebaseBundle );                                           // params

            //reset the counter
            noDataCount = 0;
        }
        return;

    }

    /**
     * Checks to see if this index needs to be checked.
     *
     * @param vitalData VitalData with data that we want to determine if should be checked or not
     *
     * @return true if this needs to be checked and false if not supported
     */
    private static boolean isSupportedIndex(VitalData vitalData)
    {
        // Only hourly indexes are subject to the 24-value check.
        return Utility.isHourlyIndex(vitalData.getIndex());
    }

    /**
     * Checks whether the DB has equipment settings or vital data and sends a Firebase event if so.
     *
     * @param[in] appContext Application Context
     */
    public static int checkDatabaseSync(Context appContext)
    {
        DebugLog.logInfo(logTag, "DataBaseSyncErrCheck() Start");
        int result = -1;
        
        DataModel dataModel;
        VitalDataManager vitalDataManager;
        
        // Only IllegalArgumentException and SQLiteException from opening the database are caught,
        // ending the check with 700. Other exceptions propagate to the caller.
        try
        {
            vitalDataManager = VitalDataManager.getInstance(appContext);
            dataModel = vitalDataManager.getDataModel();
        } 
        catch (IllegalArgumentException | SQLiteException e)
        {
            e.printStackTrace();
            DebugLog.logErrorMessage(logTag, "DataBaseSyncErrCheck end ResultCode.DATABASE_ERROR");
            return 700;
        }
        
        // check vitalUser details
        if (null == dataModel)
        {
            DebugLog.logErrorMessage(logTag, "DataBaseSyncErrCheck end dataModel is null");
            return 700;
        }

        //Get a list of equipment registered in prefs. 
        ArrayList equipmentSettingDataList = dataModel.getEquipmentSettingDataList();
        

        // Get all vital data.
        ArrayList<VitalData> vitalDataList = dataModel.getVitalDataList();


        boolean dataFound = false;
        // An event is sent when either equipment settings or vital data exist. 0 is returned both
        // when nothing is stored and after sending.
        if (null == equipmentSettingDataList || equipmentSettingDataList.size() == 0)
        {
            DebugLog.logInfo(logTag, "DataBaseSyncErrCheck equipmentSettingDataList = null or size 0");

            if (null == vitalDataList || vitalDataList.size() == 0)
            {
                DebugLog.logInfo(logTag, "DataBaseSyncErrCheck vitalDataList = null");

                // Both are empty, so nothing is sent
                DebugLog.logInfo(logTag, "DataBaseSyncErrCheck() End");
                return 0;
            }
            else
            {
                DebugLog.logInfo(logTag, "vitalDataList = " + vitalDataList.size());
                dataFound = true;
            }
        }
        else
        {
            DebugLog.logInfo(logTag, "equipmentSettingDataList = " + equipmentSettingDataList.size());
            dataFound = true;
        }
        
        if (dataFound)
        {
            DebugLog.logInfo(logTag, "DataBaseSyncErrCheck() Send GoogleAnalytics");
            
            // Send Firebase Event.
            // Create FireBase event params.
            Bundle firebaseBundle = new Bundle();
            //Trigger
            firebaseBundle.putString("Trigger", "app_launch");
            //Value
            firebaseBundle.putInt("Value", 1);

            // Send Firebase event.
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendEvent2("invalid_equipment_id_stored", "verify_data", firebaseBundle);
            
            DebugLog.logInfo(logTag, "DataBaseSyncErrCheck() End");
            result = 0;
        }
        return result;
    }



    /**
     * Verify the hourly vital data and send Firebase events when there is an error.
     *
     * @param logCategory Log category.
     * @param VitalDataList VitalDataList.
     */
    public synchronized static void vitalDataHourlyCheck2(String logCategory, ArrayList<VitalData> VitalDataList) {
        // パラメータチェック。Parameter check.
        if(null == VitalDataList || VitalDataList.isEmpty()){
            // Abnormal log
            DebugLog.logErrorMessage(logTag, "vitalDataHourlyCheck() Not found VitalDataList.");
            return;
        }

        // Vital dataと比較Check。 Check for Vital data.
        for (VitalData data : VitalDataList) {
            if (isSupportedIndex(data)) {
                // 24個のデータが生成されているか Confirm that 24 data has been generated.
                int vitalItemSize = data.getTimeDivList().size();
                // Any count other than 24, fewer or more, sends one event for this record.
                if(vitalItemSize != 24) {
                    // Firebase event送信 Send Firebase event.
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_hourly_error",
                            logCategory, data.getEquipmentId(), data.getIndex());
                }
            }
        }
    }

    /**
     * Verify for vital data and send Firebase events when an index is missing.
     *
     * @param logCategory Log category.
     * @param VitalDataList VitalDataList.
     */
    public synchronized static void vitalDataIndexCheck2(String logCategory, ArrayList<VitalData> VitalDataList) {
        // パラメータチェック。Parameter check.
        if(null == VitalDataList || VitalDataList.isEmpty()){
            // Abnormal log
            DebugLog.logErrorMessage(logTag, "vitalDataIndexCheck() Not found VitalDataList.");
            return;
        }

        // Vital dataと比較Check。 Check for Vital data.
        Set<Integer> indexSetFromFile = new HashSet<Integer>();

        // Records of one measurement must be consecutive in the list. A group ends when any
        // compared field differs from the group's first record, and expected indexes still unseen
        // are reported at that point.
        VitalData tempVitalData = null;

        for (VitalData vitalData : VitalDataList)
        {
            // On the first record tempVitalData is null, but the expected set is still empty, so
            // the report loop never dereferences it.
            if (tempVitalData == null || tempVitalData.getEquipmentId() != vitalData.getEquipmentId() ||
                    !Utility.isEqual(tempVitalData.getSerialId(), vitalData.getSerialId()) ||
                    tempVitalData.getUserNumber() != vitalData.getUserNumber() ||
                    tempVitalData.getMeasureStartTime() != vitalData.getMeasureStartTime() ||
                    tempVitalData.getMeasureEndTime() != vitalData.getMeasureEndTime() ||
                    tempVitalData.getSequenceNumber() != vitalData.getSequenceNumber() ||
                    tempVitalData.getDataSource() != vitalData.getDataSource() ||
                    !Utility.isEqual(tempVitalData.getTimeZone(), vitalData.getTimeZone()) ||
                    tempVitalData.getMeasureKind() != vitalData.getMeasureKind() ) {

                for (Iterator itr = indexSetFromFile.iterator(); itr.hasNext(); ) {
                    int key = (int) itr.next();
                    // 4869 and 4870 are not reported for equipment where
                    // Utility.isWeightIndexOptional is true.
                    if( (4869 == key || 4870 == key)
                            && Utility.isWeightIndexOptional(tempVitalData.getEquipmentId()) ) {
                        // Skip the index check for these indexes on this device.

                    }else{

                        // ppg, ppi index check.
                        if (Utility.isIndexPpwPpi(tempVitalData.getIndex())) {
                            DebugLog.logDebugLogcat(logTag, "vitalDataIndexCheck isIndexPpwPPi : " + tempVitalData.getIndex());
                            continue;
                        }

                        if (tempVitalData.getIndex() >= 0x00E00000){
                            DebugLog.logDebugLogcat(logTag, "vitalDataIndexCheck malfunction err : " + tempVitalData.getIndex());
                        } else {
                            //check ng
                            DebugLog.logErrorMessage(logTag, "sendOtherEventDeveloperDetectAnomaliesInVitalData index : " + tempVitalData.getIndex());
                            // Firebase event送信
                            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_index_error", logCategory, tempVitalData.getEquipmentId(), key);
                        }
                    }
                }
                // The new group expects all master data indexes sharing the 0xFF00 bits of its
                // first record. Indexes of other families in the same group are not checked.
                EquipmentInfo info = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(vitalData.getEquipmentId());
                indexSetFromFile = new HashSet<Integer>();
                if (null != info) {
                    for (VitalDataItemInfo itemInfo: info.getVitalDataItemInfoList()) {
                        if ((vitalData.getIndex() & 0xFF00) == (itemInfo.getIndex() & 0xFF00)) {
                            indexSetFromFile.add(itemInfo.getIndex());
                        }
                    }
                }
                tempVitalData = vitalData;
            }
            // Each record removes its own index, so whatever remains when the group ends was not
            // received.
            indexSetFromFile.remove(vitalData.getIndex());
        }

        // check
        if (VitalDataList.size() <= 200) {
            //check ng
            for (Iterator itr = indexSetFromFile.iterator(); itr.hasNext();) {
                // The last group is checked only here and only for lists of at most 200 records.
                // Earlier groups are checked at any list size.
                int key = (int) itr.next();
                if( (4869 == key || 4870 == key)
                        && Utility.isWeightIndexOptional(tempVitalData.getEquipmentId()) ) {
                    // Skip the index check for these indexes on this device.

                }else{

                    //ppg, ppi index check
                    if (Utility.isIndexPpwPpi(tempVitalData.getIndex())) {
                        DebugLog.logDebugLogcat(logTag, "vitalDataIndexCheck isIndexPpwPPi : " + tempVitalData.getIndex());
                        continue;
                    }


                    if (tempVitalData.getIndex() >= 0x00E00000){
                        DebugLog.logDebugLogcat(logTag, "vitalDataIndexCheck malfunction err : " + tempVitalData.getIndex());
                    } else {
                        DebugLog.logErrorMessage(logTag, "sendOtherEventDeveloperDetectAnomaliesInVitalData index : " + tempVitalData.getIndex());
                        // Firebase event送信 Send Firebase event.
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_index_error", logCategory, tempVitalData.getEquipmentId(), key);

                    }
                }
            }
        }
    }

    /**
     * Verify for vital data and send Firebase events when there is an error includes the ECG.
     *
     * @param logCategory Log category.
     * @param VitalDataList VitalDataList.
     */
    public synchronized static void vitalDataIndexCheckEcg2(String logCategory, ArrayList<VitalData> VitalDataList) {
        // パラメータチェック。 Parameter check.
        if(null == VitalDataList || VitalDataList.isEmpty()){
            return;
        }

        // Vital dataと比較Check。Check for Vital data.
        Set<Integer> indexSetFromFile = new HashSet<Integer>();
        // Indexes above 4115 are tracked apart from the others. Their leftovers are reported only
        // when isOffterror was set during the group.
        Set<Integer> sensorDataIndexSetFromFile = new HashSet<Integer>();
        boolean isOffterror = false;
        VitalData tempVitalData = null;

        for (VitalData vitalData : VitalDataList)
        {
            if (tempVitalData == null || tempVitalData.getEquipmentId() != vitalData.getEquipmentId() ||
                    !Utility.isEqual(tempVitalData.getSerialId(), vitalData.getSerialId()) ||
                    tempVitalData.getUserNumber() != vitalData.getUserNumber() ||
                    tempVitalData.getMeasureStartTime() != vitalData.getMeasureStartTime() ||
                    tempVitalData.getMeasureEndTime() != vitalData.getMeasureEndTime() ||
                    tempVitalData.getSequenceNumber() != vitalData.getSequenceNumber() ||
                    tempVitalData.getDataSource() != vitalData.getDataSource() ||
                    !Utility.isEqual(tempVitalData.getTimeZone(), vitalData.getTimeZone()) ||
                    tempVitalData.getMeasureKind() != vitalData.getMeasureKind() ) {
                //check ng.
                for (Iterator itr = indexSetFromFile.iterator(); itr.hasNext();) {
                    int key = (int) itr.next();
                    // For portable ECG equipment, a missing 4113 is not reported.
                    if( (EcgUtil.isPortableEcg(tempVitalData.getEquipmentId())) &&
                            (4113 == key)){
                        DebugLog.logDebugLogcat(logTag , "vitalDataIndexCheckEcg() PortableEcg. no check WAVE_DATA_VALUE 01");
                    }else{
                        // Firebase event送信
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_index_error", logCategory, tempVitalData.getEquipmentId(), key);
                        DebugLog.logErrorMessage("ECG_CLOUD", "vitalDataIndexCheckEcg() check NG 01 : " + key);
                    }
                }
                if (isOffterror) {
                    for (Iterator itr = sensorDataIndexSetFromFile.iterator(); itr.hasNext(); ) {
                        int key = (int) itr.next();
                        // Firebase event送信
                       FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_index_error", logCategory, tempVitalData.getEquipmentId(), key);
                        DebugLog.logErrorMessage("ECG_CLOUD", "vitalDataIndexCheckEcg() check NG 02 : " + key);
                    }
                }
                EquipmentInfo info = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(vitalData.getEquipmentId());
                // Both sets and the flag are rebuilt per group from the first record's 0xFF00
                // family.
                isOffterror = false;
                indexSetFromFile = new HashSet<Integer>();
                sensorDataIndexSetFromFile = new HashSet<Integer>();
                if (null != info) {

                    for (VitalDataItemInfo itemInfo : info.getVitalDataItemInfoList()) {
                        if ((vitalData.getIndex() & 0xFF00) == (itemInfo.getIndex() & 0xFF00)) {
                            int id = itemInfo.getIndex();
                            if (id > 4115) {
                                sensorDataIndexSetFromFile.add(id);
                            } else {
                                indexSetFromFile.add(id);
                            }
                        }
                    }
                }
                tempVitalData = vitalData;
            }
            int vitalIndex = vitalData.getIndex();
            // For portable ECG, only indexes in Constants.USER_INPUT_INDEX set isOffterror. For
            // other equipment, any index above 4115 sets it.
            if (vitalIndex > 4115) {
                sensorDataIndexSetFromFile.remove(vitalIndex);
                // Portable ECG: indexes other than user input indexes do not flag an error
                if (EcgUtil.isPortableEcg(vitalData.getEquipmentId()) && !Constants.USER_INPUT_INDEX.contains(vitalIndex)) {
                    DebugLog.logDebugLogcat(logTag, "vitalDataIndexCheckEcg() PortableEcg. not USER_INPUT_INDEX");
                } else {
                    isOffterror = true;
                }
            } else {
                indexSetFromFile.remove(vitalIndex);
            }
        }

        // Check.
        if (VitalDataList.size() <= 200) {
            // The last group follows the same 200-record limit as in vitalDataIndexCheck2.
            for (Iterator itr = indexSetFromFile.iterator(); itr.hasNext();) {
                int key = (int) itr.next();
                if( (EcgUtil.isPortableEcg(tempVitalData.getEquipmentId())) &&
                        (4113 == key)){
                    DebugLog.logDebugLogcat(logTag , "vitalDataIndexCheckEcg() PortableEcg. no check WAVE_DATA_VALUE 02");
                } else{
                    // Firebase event送信
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_index_error", logCategory, tempVitalData.getEquipmentId(), key);
                    DebugLog.logErrorMessage("ECG_CLOUD", "vitalDataIndexCheckEcg() check NG 03 : " + key);
                }
            }

            if (isOffterror) {
                for (Iterator itr = sensorDataIndexSetFromFile.iterator(); itr.hasNext(); ) {
                    int key = (int) itr.next();
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendVitalDataEvent("vital_data_index_error", logCategory, tempVitalData.getEquipmentId(), key);
                    DebugLog.logErrorMessage("ECG_CLOUD", "vitalDataIndexCheckEcg() check NG 04 : " + key);
                }
            }
        }
    }

}
