package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.B2bGroupData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies sent to the cloud for vital data upload and reference queries, and
 * converts stored vital data for ECG file sync and parsing.
 */
public class CloudServerApi {

    private static final String logTag = DebugLog.describeClass(CloudServerApi.class);

    // Upper limit of the upload data size
    private static final int MAX_UPLOAD_DATA_SIZE = 54000;

    private static CloudServerApi instance = null;
    private static int instanceCount = 0;
    private static int counter = 0;

    private int retryCount2;
    private int pendingCount;
    private int downloadCount;
    ArrayList vitalDataList;
    ArrayList deletedList;
    ArrayList pendingVitalData;
    private String lastSyncDate;
    private boolean syncInProgress;
    // Retry count
    private int retryCount = 0;
    private boolean cancelled = false;
    private final Queue requestQueue = new ArrayDeque();
    private ArrayList cachedList = null;

    private Context context;
    private AtomicBoolean running;

    /**
     * Counts synced records per category, keyed by the category code as formatted by
     * Utility.toPaddedHexString with width 4.
     */
    public static class SyncCategoryCounter {
        HashMap counts = new HashMap();

        /**
         * An empty key, or one never added, counts as zero instead of failing.
         */
        private int getCount(String keyStr) {
            if (TextUtils.isEmpty(keyStr)) {
                return 0;
            }
            Integer number = (Integer) counts.get(keyStr);
            if (number == null) {
                return 0;
            }
            return number.intValue();
        }

        /**
         * Writes every key with its count. On a JSON error the object built so far is returned, so
         * the result is never null.
         */
        public String toJson() {
            JSONObject jobj = new JSONObject();
            try {
                Set keyset = getKeys();
                String key = "";
                Iterator i = keyset.iterator();
                while (i.hasNext()) {
                    key = (String) i.next();
                    // The cast holds because addCount is the only writer and always stores an int.
                    jobj.put(key, ((Integer) counts.get(key)).intValue());
                }
            } catch (JSONException e) {
                return jobj.toString();
            }
            return jobj.toString();
        }

        public Set getKeys() {
            return counts.keySet();
        }

        /**
         * Adding to the same category code accumulates, and a negative count lowers the total.
         */
        public void addCount(int categoryCode, int count) {
            String key = Utility.toPaddedHexString(categoryCode, 4);
            int current = getCount(key);
            current += count;
            counts.put(key, current);
        }
    }

    /**
     * Create body index list
     *
     * @param categoryCode category Code
     * @param serialID     deviceSerialID
     * @param userNumber   userNumberInDevice
     * @param equipmentId  ID
     * @param vitalDataList Vital data list of measurement data
     * @param categoryListSize Size of the category list created so far
     * @return Measurement list json array (null if a JSON error occurs or the B2B group list is missing)
     */
    private JSONArray createMeasureList2(int categoryCode, String serialID, int userNumber, int equipmentId, ArrayList vitalDataList, int categoryListSize) {

        // The parameter vitalDataList is the source being scanned. this.vitalDataList is the
        // instance field that collects, in order, exactly the rows whose entries end up in the
        // returned array.
        JSONArray measureListArray = new JSONArray();
        // Above 201 rows the event is only reported, and the whole list is still processed.
        if (vitalDataList.size() > 201) {
            DebugLog.logErrorMessage(logTag, "createMeasureList() vitalDataList exceeds size limit. " + vitalDataList.size() );
            String errMsg = "createMeasureList exceeds size limit. " + vitalDataList.size();
            Bundle bundle = new Bundle();
            bundle.putString("Error_No", "ERR_A100021");
            bundle.putString("TraceInfo", errMsg);
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendOtherEventDeveloper2("cloud_split_index", "cloud_sync", bundle);
        }

        try {
            JSONObject listBodyIndexObj = new JSONObject();
            // These hold the key of the previous matching row, and lastSyncDate here is a local
            // holding the device end date. Starting at -1 makes the first matching row always open
            // a new entry, as long as no real value is -1.
            long lastUpdateDate = -1;
            long lastSyncDate = -1;
            long lastSeqNumber = -1;
            long lastMeasureDate = -1;
            JSONObject jsonObj = null;
            int cnt = 0;
            int deleteCount = 0;
            ArrayList b2bGroupList = null;
            // cnt counts every row iterated, matching or not, so it is the row's position in the
            // whole list.
            for (Iterator iterator = vitalDataList.iterator(); iterator.hasNext(); cnt++) {
                VitalData vitalData = (VitalData) iterator.next();
                // Only rows of this category, serial ID, user number and equipment ID contribute;
                // all others are passed over.
                if (categoryCode == Utility.getGroupCode(vitalData.getIndexId())
                    && vitalData.getDeviceSerialId().equals(serialID)
                    && vitalData.getUserNumberInDevice() == userNumber
                    && vitalData.getEquipmentId() == equipmentId){
                    JSONArray jsonArray = new JSONArray();
                    int seqNumber = vitalData.getSequenceNumber();
                    long measureDate = vitalData.getMeasureDate();
                    DebugLog.logVerboseLogcat(logTag, "createMeasureList() vitalData.getEquipmentId = " + vitalData.getEquipmentId());
                    DebugLog.logVerboseLogcat(logTag, "createMeasureList() vitalData.getIndexId = " + vitalData.getIndexId());
                    // Rows merge into one entry only when they follow each other with the same
                    // device date range, sequence number and measure date. A matching row that
                    // comes after a different one opens a new entry.
                    if (lastUpdateDate == vitalData.getMeasureDeviceDateFrom() && lastSyncDate == vitalData.getMeasureDeviceDateTo()
                            && lastSeqNumber == vitalData.getSequenceNumber() && lastMeasureDate == measureDate) {
                        // Same measurement: add this body index to the current entry
                        jsonArray.put(String.valueOf(vitalData.getMeasureCount()));
                        jsonArray.put(String.valueOf(vitalData.getTimeDiv()));
                        jsonArray.put(String.valueOf(vitalData.getMeasureSource()));
                        jsonArray.put(String.valueOf(vitalData.getSequenceNumber()));

                        if (Constants.blePrimaryIndices.contains(vitalData.getIndexId())) {
                            JSONArray childJsonArray = buildVitalDataArray(vitalData);
                            jsonArray.put(childJsonArray);
                            String tmpString = Utility.toUnicodeEscape(vitalData.getStringData());
                            if (TextUtils.isEmpty(tmpString)) {
                                tmpString = "";
                            }
                            jsonArray.put(tmpString);

                        } else if (vitalData.getValueList().size() > 0) {
                            JSONArray childJsonArray = buildVitalDataArray(vitalData);
                            jsonArray.put(childJsonArray);
                        }

                        // jsonObj is null only until the first entry is built; after that the uuid
                        // goes on the entry this row joins.
                        if (jsonObj != null && vitalData.getIndexId() == 4116) {
                            jsonObj.put("uuid", vitalData.getStringData());
                        }

                        listBodyIndexObj.put(String.valueOf(vitalData.getIndexId()), jsonArray);
                    } else {
                        // A new entry gets its own bodyIndexList, so earlier entries keep theirs.
                        listBodyIndexObj = new JSONObject();

                        jsonObj = new JSONObject();
                        //Forwarding date and time(UTC)
                        jsonObj.put("transferDate", vitalData.getTransferDate());
                        // % binds before +, so only the last three digits of the sequence number
                        // are added. For measureDate 5000000 and sequence 1234 this gives 5000234,
                        // which keeps same-time records with different sequence numbers apart.
                        jsonObj.put("measureDateFrom", measureDate + seqNumber % 1000);
                        jsonObj.put("measureDateTo", vitalData.getMeasureDateTo());
                        // This is string concatenation: a yyyyMMddHHmmss value gains three
                        // trailing zero digits and is sent as a 17-character string, not as a
                        // number.
                        jsonObj.put("measureDeviceDateFrom", vitalData.getMeasureDeviceDateFrom() + "000");
                        jsonObj.put("measureDeviceDateTo", vitalData.getMeasureDeviceDateTo() + "000");
                        jsonObj.put("userUpdateDate", vitalData.getUserUpdateDate());
                        jsonObj.put("timeZone", vitalData.getTimeZone());
                        if (TextUtils.isEmpty(vitalData.getTimeZone())){
                            DebugLog.logWarning(logTag, "createMeasureList() TimeZone is Empty.");
                            FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("cloud_upload", equipmentId);
                        }
                        if (vitalData.getIndexId() == 4116) {
                            jsonObj.put("uuid", vitalData.getStringData());
                        }
                        // The flag is sent only when it equals 2; any other value leaves the key
                        // out.
                        if(vitalData.getCorrectedDateTimeFlag() == 2) {
                            jsonObj.put("correctedDateTimeFlag", vitalData.getCorrectedDateTimeFlag());
                        }

                        //Execution distinction flag
                        int deviceTypeCode = Utility.getDeviceTypeCode(vitalData.getIndexId());
                        // Device type 2 carries decisionFlag and a fixed two-item
                        // customUpdateParameter of 10 and the index ID as text, and no
                        // measurementMode.
                        if (deviceTypeCode == 2) {
                            jsonObj.put("decisionFlag", vitalData.getDecisionFlag());
                            JSONArray array = new JSONArray();
                            array.put(Integer.valueOf(10));
                            array.put(String.valueOf(vitalData.getIndexId()));
                            jsonObj.put("customUpdateParameter", array);
                        } else if (vitalData.getIndexId() != 48
                            && vitalData.getIndexId() != 50
                            ) {
                            jsonObj.put("measurementMode", vitalData.getMeasurementMode());
                        }

                        //Deletion distinction(Delete only when it is not PPW, PPW+)
                        if (vitalData.getIndexId() != 48
                                && vitalData.getIndexId() != 50
                                ) {
                            jsonObj.put("deleteFlag", vitalData.getDeleteFlag());
                        }

                        // Only equipment in user index range A carries the group code and account.
                        boolean isElekeyUserIndexRangeA = Utility.isUserIndexRangeA(vitalData.getEquipmentId());

                        if(isElekeyUserIndexRangeA) {
                            // The B2B group list is loaded at most once per call and reused for
                            // later entries.
                            if ( b2bGroupList == null ) {
                                b2bGroupList = VitalDataManager.getInstance(context).getB2bGroupDataList();
                            }
                            // Without the list the whole call returns null, which
                            // buildCategoryJson turns into an empty result.
                            if ( b2bGroupList == null ) {
                                DebugLog.logErrorMessage(logTag, "createMeasureList() B2bGroupDataList == null return");
                                return null;
                            }
                            // When no group row matches on equipment, serial, user, measure date
                            // and sequence number, both fields are sent as empty strings.
                            String b2bGroupCode = "";
                            String b2bGroupAccount = "";
                            for (Iterator iterator2 = b2bGroupList.iterator(); iterator2.hasNext(); ) {
                                B2bGroupData b2bGroupData = (B2bGroupData) iterator2.next();
                                if (vitalData.getEquipmentId() == b2bGroupData.getEquipmentId()
                                    && vitalData.getDeviceSerialId().equals(b2bGroupData.getDeviceSerialId())
                                    && vitalData.getUserNumberInDevice() == b2bGroupData.getUserNumberInDevice()
                                    && vitalData.getMeasureDate() == b2bGroupData.getMeasureDate()
                                    && vitalData.getSequenceNumber() == b2bGroupData.getSequenceNumber()) {
                                    b2bGroupCode = b2bGroupData.getGroupCode();
                                    b2bGroupAccount = b2bGroupData.getGroupAccount();
                                    break;
                                }
                            }
                            jsonObj.put("measureGroupCode", b2bGroupCode);
                            jsonObj.put("measureGroupAccount", b2bGroupAccount);
                        }

                        // ocrEditFlag is sent only for rows whose serial ID is "OCR" and whose
                        // flag is 1.
                        if ("OCR".equals(vitalData.getDeviceSerialId()) && vitalData.getOcrEditFlag() == 1) {
                            jsonObj.put("ocrEditFlag", vitalData.getOcrEditFlag());
                        }

                        // Indices 48 and 50 leave out the four leading count, division, source and
                        // sequence fields.
                        if (vitalData.getIndexId() != 48
                                && vitalData.getIndexId() != 50
                                ) {
                            jsonArray.put(String.valueOf(vitalData.getMeasureCount()));
                            jsonArray.put(String.valueOf(vitalData.getTimeDiv()));
                            jsonArray.put(String.valueOf(vitalData.getMeasureSource()));
                            jsonArray.put(String.valueOf(vitalData.getSequenceNumber()));
                        }

                        if (Constants.blePrimaryIndices.contains(vitalData.getIndexId())) {
                            JSONArray childJsonArray = buildVitalDataArray(vitalData);

                            jsonArray.put(childJsonArray);

                            String tmpString = Utility.toUnicodeEscape(vitalData.getStringData());
                            if (TextUtils.isEmpty(tmpString)) {
                                tmpString = "";
                            }
                            jsonArray.put(tmpString);

                        } else if(vitalData.getIndexId() == 48){

                            // The string data here is a comma-separated list of integers. An item
                            // that is not a valid long throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            String[] measureDataString = vitalData.getStringData().split(",");

                            for(String str : measureDataString)
                            {
                                long valueL = Long.parseLong(str);

                                // Each value becomes eight hex bytes, lowest byte first
                                int cntTmp = 8;
                                int status;
                                for (status = 0; status < cntTmp; status ++)
                                {
                                    // For 258 (0x102) this yields "02", "01" and then six "00"
                                    // entries.
                                    jsonArray.put(String.format("%02X", Integer.valueOf((int) (valueL >> status * 8 & 0xFFL))));
                                }
                            }

                        } else if(vitalData.getIndexId() == 50){
                            String[] measureDataString = vitalData.getStringData().split(",");
                            for(String str : measureDataString)
                            {
                                // Unlike index 48, these values are put as JSON numbers, not
                                // strings. A parse failure propagates in the same way.
                                int valueL = Integer.parseInt(str);

                                jsonArray.put(valueL);
                            }

                        } else if (vitalData.getValueList().size() > 0) {
                            JSONArray childJsonArray = buildVitalDataArray(vitalData);
                            jsonArray.put(childJsonArray);
                        }

                        // Indices 48 and 50 are filed under fixed keys, and every other index
                        // under its decimal index ID.
                        if (vitalData.getIndexId() == 48){
                            listBodyIndexObj.put("ppwData", jsonArray);
                        }else if (vitalData.getIndexId() == 50){
                            listBodyIndexObj.put("ppiData", jsonArray);
                        } else {
                            listBodyIndexObj.put(String.valueOf(vitalData.getIndexId()), jsonArray);
                        }

                        jsonObj.put("bodyIndexList", listBodyIndexObj);

                        measureListArray.put(jsonObj);
                        // deleteCount now counts only the rows of the entry just opened. It is
                        // incremented below once the row is recorded.
                        deleteCount = 0;
                    }

                    // Update tree values when limitations are reached
                    if (cnt == 200) {
                        int listLen = measureListArray.length();
                        if (listLen >= 1) {
                            // Delete the last entry, which may not be complete, and its equipment data
                            measureListArray.remove(listLen - 1);
                            for (int count = 1; count <= deleteCount; count++) {
                                this.vitalDataList.remove(this.vitalDataList.size() - 1);
                            }
                            DebugLog.logVerboseLogcat(logTag, "createMeasureList() data delete  cnt = " + cnt);
                            DebugLog.logVerboseLogcat(logTag, "createMeasureList() deleteCount = " + deleteCount);
                            return measureListArray;
                        }
                    }

                    // Remember this row's key so that the next matching row can be merged into the
                    // same entry.
                    lastUpdateDate = vitalData.getMeasureDeviceDateFrom();
                    lastSyncDate = vitalData.getMeasureDeviceDateTo();
                    lastSeqNumber = vitalData.getSequenceNumber();
                    lastMeasureDate = vitalData.getMeasureDate();
                    deleteCount++;
                    // Recording happens before the size check, so a rollback there removes this
                    // row too.
                    this.vitalDataList.add(vitalData);

                    // Target device types skip the size limit entirely.
                    if(Utility.isTargetDeviceType(vitalData.getIndexId()) == false) {

                        // The size is the category list built so far plus this measure list as
                        // JSON text. With a category list of 50000 characters, a measure list
                        // longer than 4000 characters exceeds the 54000 limit.
                        int increaseSize = categoryListSize + measureListArray.toString().length();
                        if (increaseSize > MAX_UPLOAD_DATA_SIZE) {
                            // The last entry and all its recorded rows, including this one, are
                            // dropped, and the trimmed array is returned at once.
                            measureListArray.remove(measureListArray.length() - 1);
                            for (int count = 1; count <= deleteCount; count++) {
                                this.vitalDataList.remove(this.vitalDataList.size() - 1);
                            }
                            DebugLog.logVerboseLogcat(logTag, "createMeasureList() data delete  measureListArray.toString().length() = " + measureListArray.toString().length());
                            DebugLog.logVerboseLogcat(logTag, "createMeasureList() data delete  categoryListSize = " + categoryListSize);
                            DebugLog.logVerboseLogcat(logTag, "createMeasureList() deleteCount = " + deleteCount);

                            return measureListArray;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "createMeasureList() return null. JSONException : " + e.getMessage());
            // On a JSON error no rows count as included, and the caller gets null.
            this.vitalDataList.clear();
            return null;
        }
        return measureListArray;
    }

    /**
     * Builds a reference query for one device and user, covering everything up to now with
     * corrected data and all data types included. data must be non-null.
     */
    private JSONObject buildEquipmentJson(EquipmentSettingData data, EquipmentInfo equipmentInfo) {
        int deviceCategory = -1;
        String modelImageName = null;
        String dbNumber = "";

        // Unknown equipment gives category "-1" and a null model. org.json's put with a null value
        // removes the key, so deviceModel is then left out.
        if (equipmentInfo != null) {
            deviceCategory = equipmentInfo.getDeviceCategory();
            modelImageName = equipmentInfo.getModelImageName();
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("deviceCategory", String.valueOf(deviceCategory));

            jobj.put("deviceModel", modelImageName);
            DebugLog.logVerboseLogcat(logTag, "createReferenceVitalJson()  model = " + modelImageName);
            dbNumber = data.getDeviceSerialId();
            jobj.put("deviceSerialID", dbNumber);
            jobj.put("userNumberInDevice", data.getUserNumberInDevice());
            jobj.put("searchDateFrom", 0);
            jobj.put("searchDateTo", System.currentTimeMillis());
            jobj.put("containCorrectedDataFlag", 1);
            jobj.put("containAllDataTypeFlag", 1);


        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "createReferenceVitalJson() JSONException : " + e.getMessage());
            return null;
        }
        return jobj;
    }

    /**
     * Reference query for records not tied to a device, under category 0 and the "OGSC" model with
     * a fixed serial ID and user 1.
     */
    private JSONObject buildEmptyJson() {
        JSONObject jobj = new JSONObject();
        try {
            String deviceCategory = String.valueOf(0);
            String modelImageName = "OGSC";
            jobj.put("deviceCategory", deviceCategory);
            jobj.put("deviceModel", modelImageName);
            jobj.put("deviceSerialID", "0000000000000000");
            jobj.put("userNumberInDevice", 1);
            jobj.put("searchDateFrom", 0);
            jobj.put("searchDateTo", System.currentTimeMillis());
            jobj.put("containCorrectedDataFlag", 1);
            jobj.put("containAllDataTypeFlag", 1);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "createReferenceVitalJsonManualInput() JSONException : " + e.getMessage());
            return null;
        }
        return jobj;
    }

    /**
     *Check if it should be forwarded for the setting time upload
     *
     * @return Boolean
     */
    private boolean isSettingUpdateNeeded() {
        // updateTime is compared with the user setting dates multiplied by 1000, so it is in
        // milliseconds while those dates are in seconds.
        long updateTime = SettingManager.getInstance().getCloudSetting2(context).getUpdateTime();
        boolean requiredUpload = false;

        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        // The 1000L literal keeps the multiplication in long, so 1700000 seconds become 1700000000
        // ms without overflow. A single one of the four dates being newer than the last update is
        // enough.
        if (userSetting.getHeightUpdateDate() * 1000L > updateTime) {
            requiredUpload = true;
        }
        if (userSetting.getBirthdayUpdateDate() * 1000L > updateTime) {
            requiredUpload = true;
        }
        if (userSetting.getGenderUpdateDate() * 1000L > updateTime) {
            requiredUpload = true;
        }
        if (userSetting.getNicknameUpdateDate() * 1000L > updateTime) {
            requiredUpload = true;
        }
        return requiredUpload;
    }

    /**
     * Same as buildEmptyJson except for deviceCategory 5.
     */
    private JSONObject createMenstruationReferenceJson() {
        JSONObject jobj = new JSONObject();
        try {
            String deviceCategory = String.valueOf(5);
            String modelImageName = "OGSC";
            jobj.put("deviceCategory", deviceCategory);
            jobj.put("deviceModel", modelImageName);
            jobj.put("deviceSerialID", "0000000000000000");
            jobj.put("userNumberInDevice", 1);
            jobj.put("searchDateFrom", 0);
            jobj.put("searchDateTo", System.currentTimeMillis());
            jobj.put("containCorrectedDataFlag", 1);
            jobj.put("containAllDataTypeFlag", 1);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "createReferenceVitalJsonMenstruationRecord() JSONException : " + e.getMessage());
            return null;
        }
        return jobj;
    }

    /**
     * @return User ID Password Secret Code Object of
     */
    private JSONObject buildUserJson(String em1, String password, String sc1, String sc2) {

        JSONObject jobj = new JSONObject();

        // Encode each character as a Unicode escape sequence
        int len = password.length();
        StringBuilder sb = new StringBuilder();
        // Each UTF-16 char is encoded separately, so a surrogate pair becomes two escapes.
        for (int idx = 0; idx < len; idx++) {
            char ch = password.charAt(idx);
            sb.append("\\u").append(Integer.toHexString(ch | 0x10000).substring(1));
        }
        password = sb.toString();

        len = sc2.length();
        sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = sc2.charAt(idx);
            sb.append("\\u").append(Integer.toHexString(ch | 0x10000).substring(1));
        }
        sc2 = sb.toString();

        try {

            // em1 and sc1 are used as the JSON keys as given. The escaped strings are the values,
            // and JSONObject escapes their backslashes again when it serializes them.
            jobj.put(em1, password);
            jobj.put(sc1, sc2);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "createSecretQuestionsObject() return is null. JSONException : " + e.getMessage());
            return null;
        }
        return jobj;
    }

    /**
     * Make a categoryList array from post from vital data
     *
     * @param vitalDataList Post data
     * @param cntCounter Counter for importing
     * @return Json.array object
     * @throws JSONException
     */
    private JSONArray buildCategoryJson(ArrayList vitalDataList, SyncCategoryCounter cntCounter)
            throws JSONException {

        // The result nests category, then model, then serial ID and user, then measureList, in the
        // order rows first appear.
        JSONArray categoryListArray = new JSONArray();
        String serialID;
        int userNumber;
        int equipmentId;
        ArrayList keyList = new ArrayList();

        ArrayList eqmissionListAll = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        HashMap equipmentModelMap = new HashMap();

        int currentEquipmentCount = eqmissionListAll.size();
        for (int idx = 0; idx < currentEquipmentCount; idx++) {
            EquipmentInfo equipmentInfoCurrent = (EquipmentInfo) eqmissionListAll.get(idx);
            equipmentModelMap.put(equipmentInfoCurrent.getEquipmentId(), equipmentInfoCurrent.getModelImageName());
        }
        // Equipment ID 10000 is mapped to "OGSC" after the config entries, so it overrides any
        // config entry with that ID.
        equipmentModelMap.put(10000, "OGSC");

        boolean isEnableSpecifiedEquipment = false;
        // With the flag at 1 no row is skipped; otherwise Utility.isSpecifiedEquipmentType decides
        // which rows are left out.
        if (ConfigManager.getInstance().getRegionalConfig().getUploadAllEquipmentFlag() == 1) {
            isEnableSpecifiedEquipment = true;
        }
        // Null or empty input returns null, while a measure list failure below returns an empty
        // array, so callers can tell the two apart.
        if ((vitalDataList == null) || (vitalDataList.size() <= 0)) {
            DebugLog.logCloud(logTag, "createVitalSyncObj() vitalDataList is null or empty");
            return null;
        }
        boolean isSetPulse = false;
        for (Iterator iterator = vitalDataList.iterator(); iterator.hasNext(); ) {
            VitalData vitalData = (VitalData) iterator.next();
            serialID = vitalData.getDeviceSerialId();
            userNumber = vitalData.getUserNumberInDevice();
            equipmentId = vitalData.getEquipmentId();

            boolean isSpecifiedEquipmentType = false;
            if (!isEnableSpecifiedEquipment) {
                isSpecifiedEquipmentType = Utility.isSpecifiedEquipmentType(equipmentId, vitalData.getIndexId());
            }
            if (isSpecifiedEquipmentType) {
                continue;
            }
            int categoryCode = Utility.getGroupCode(vitalData.getIndexId());
            String codeKey = Integer.toString(categoryCode);
            JSONObject categoryListCurrent = findJsonObject(categoryListArray, "deviceCategory", codeKey);
            if (null == categoryListCurrent) {
                categoryListCurrent = new JSONObject();
                JSONArray deviceModelList = new JSONArray();
                categoryListCurrent.put("deviceCategory", codeKey);
                categoryListCurrent.put("deviceModelList", deviceModelList);
                categoryListArray.put(categoryListCurrent);
            }

            // Equipment missing from the map yields a null model, which appears in the key below
            // as "null".
            String modelImageName = (String) equipmentModelMap.get(equipmentId);
            JSONArray deviceModelListCurrent =
                    (JSONArray) categoryListCurrent.get("deviceModelList");
            JSONObject deviceModelCurrent = findJsonObject(deviceModelListCurrent, "deviceModel", modelImageName);
            if (null == deviceModelCurrent) {

                deviceModelCurrent = new JSONObject();
                JSONArray serialIDList = new JSONArray();
                deviceModelCurrent.put("deviceModel", modelImageName);
                deviceModelCurrent.put("deviceSerialIDList", serialIDList);
                deviceModelListCurrent.put(deviceModelCurrent);
            }

            // The key makes createMeasureList2 run once per category, model, serial ID and user
            // number. It scans the whole list itself, so later rows with the same key are only
            // counted.
            String keyCurrent = codeKey + "_" + modelImageName + "_" + serialID + "_" + String.valueOf(userNumber);

            if (!keyList.contains(keyCurrent)) {
                keyList.add(keyCurrent);

                JSONArray serialIDList =
                        (JSONArray) deviceModelCurrent.get("deviceSerialIDList");

                JSONObject serialID_indexCurrent = new JSONObject();
                serialID_indexCurrent.put("deviceSerialID", serialID);
                serialID_indexCurrent.put("userNumberInDevice", userNumber);

                JSONArray measureListArray =
                        createMeasureList2(categoryCode, serialID, userNumber, equipmentId, vitalDataList, categoryListArray.toString().length());
                if (measureListArray == null) {
                    return new JSONArray();
                } else if (measureListArray.length() == 0) {
                    // The entries just added are last in their arrays, so removing the last
                    // element undoes them when they stayed empty. Returning here ends the loop,
                    // leaving later rows out of this upload.
                    if (serialIDList.length() == 0) {
                        deviceModelListCurrent.remove(deviceModelListCurrent.length() - 1);
                    }
                    if (deviceModelListCurrent.length() == 0) {
                        categoryListArray.remove(categoryListArray.length() - 1);
                        return categoryListArray;
                    }
                    return categoryListArray;
                } else {
                    AnalyticsUtil.checkBodyIndexList(measureListArray, equipmentId);
                    serialID_indexCurrent.put("measureList", measureListArray);
                    // Add the current measure data to the serialID list array
                    serialIDList.put(serialID_indexCurrent);
                }
            }
            if (null != cntCounter) {

                // Rows whose index passes Utility.isLowByteOne are counted. Index 0x1013 in
                // category 0x0010 is counted only while no such row has been seen, and isSetPulse
                // is never reset, so it carries over between categories.
                if (Utility.isLowByteOne(vitalData.getIndexId())) {
                    cntCounter.addCount(categoryCode, 1);
                    isSetPulse = true;
                }else{
                    if(categoryCode == 0x0010) {
                        if(isSetPulse == false && vitalData.getIndexId() == 0x1013) {
                            cntCounter.addCount(categoryCode, 1);
                        }
                    }
                }
            }
            // Rows skipped by the equipment filter do not advance the progress.
            advanceSyncProgress();
        }
        return categoryListArray;
    }

    /**
     * Extract the ECG data to be synchronized from vital data
     *
     * @param vitalDataList Post data
     * @param downloadUri Download uri
     * @param updateFlag Update flag
     * @return ECG data list (CloudFileSyncData)
     */
    private ArrayList filterByKey(ArrayList vitalDataList, String downloadUri, int updateFlag) {

        ArrayList cloudFileSyncList = new ArrayList();
        DebugLog.logVerboseLogcat("ECG_CLOUD", "toCLoudFileSyncDataForEcg() start");

        for (Iterator iterator = vitalDataList.iterator(); iterator.hasNext(); ) {

            VitalData vitalData = (VitalData) iterator.next();

            // Only index 0x1014 rows are considered.
            if (vitalData.getIndexId() == 0x1014) {
                CloudFileSyncData cloudFileSyncData = null;

                Condition condition = new Condition(1);
                ArrayList deviceInfoList = new ArrayList();
                DeviceInfo deviceInfo = new DeviceInfo();

                deviceInfo.setEquipmentId(vitalData.getEquipmentId());
                deviceInfo.setSerialId(vitalData.getDeviceSerialId());
                deviceInfo.setUserId(vitalData.getUserNumberInDevice());
                deviceInfoList.add(deviceInfo);
                condition.setDeviceList(deviceInfoList);

                long startDeviceDateTime = vitalData.getMeasureDeviceDateFrom();
                condition.setStartTime(startDeviceDateTime);

                VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
                // The lookup is by equipment, serial ID, user number and device start time.
                cloudFileSyncData = vitalDataManager.getCloudFileSyncData(condition);

                // Extract data if the previous update flag does not exist
                //or the previous update flag is fixed
                if ((cloudFileSyncData == null) || (cloudFileSyncData.getUpdateFlag() == 1)) {
                    // Either the equipment check or the file check is enough. The file check takes
                    // the row's string data as its argument.
                    if (EcgUtil.isOhqEcgEquipment(vitalData.getEquipmentId()) || EcgUtil.isEcgAtcFileExists(vitalData.getStringData())) {

                        cloudFileSyncData = new CloudFileSyncData();
                        cloudFileSyncData.setDeviceSerialId(vitalData.getDeviceSerialId());
                        cloudFileSyncData.setUserNumberInDevice(vitalData.getUserNumberInDevice());
                        cloudFileSyncData.setMeasureDeviceDateFrom(vitalData.getMeasureDeviceDateFrom());
                        cloudFileSyncData.setIndexId(vitalData.getIndexId());
                        cloudFileSyncData.setEquipmentId(vitalData.getEquipmentId());
                        cloudFileSyncData.setMeasureDate(vitalData.getMeasureDate());
                        cloudFileSyncData.setUserUpdateDate(vitalData.getUserUpdateDate());
                        cloudFileSyncData.setSequenceNumber(vitalData.getSequenceNumber());
                        cloudFileSyncData.setTimeZone(vitalData.getTimeZone());
                        cloudFileSyncData.setCloudDownloadId(downloadUri);
                        // New records carry the given download URI and update flag, with no upload
                        // ID or device ID text yet.
                        cloudFileSyncData.setCloudUploadId(null);
                        cloudFileSyncData.setUpdateFlag(updateFlag);
                        cloudFileSyncData.setDeviceIdText(null);
                        cloudFileSyncList.add(cloudFileSyncData);
                    }
                }
            }
        }
        return cloudFileSyncList;
    }

    /**
     * Convert vital data into VitalParseData
     *
     * @param vitalDataList Post data
     * @return VitalParseData Data list
     */
    private ArrayList filterPending(ArrayList vitalDataList) {
        ArrayList pendingVitalData = new ArrayList();
        DebugLog.logVerboseLogcat("ECG_CLOUD", "toVitalParseDataForEcg() start ");

        for (Iterator iterator = vitalDataList.iterator(); iterator.hasNext(); ) {

            VitalData vitalData = (VitalData) iterator.next();
            VitalParseData vitalParseData = new VitalParseData();
            int deviceCategory = -1;

            // Unknown equipment gives device category -1.
            EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(vitalData.getEquipmentId());
            if (equipmentInfo != null) {
                deviceCategory = equipmentInfo.getDeviceCategory();
            }
            vitalParseData.setDeviceCategory(deviceCategory);
            vitalParseData.setEquipmentId(vitalData.getEquipmentId());
            vitalParseData.setDeviceSerialId(vitalData.getDeviceSerialId());
            vitalParseData.setUserNumberInDevice(vitalData.getUserNumberInDevice());
            vitalParseData.setTransferDate(vitalData.getTransferDate());
            vitalParseData.setTimeZone(vitalData.getTimeZone());
            vitalParseData.setMeasurementMode(vitalData.getMeasurementMode());

            Date startDate = null;
            String strStart = String.valueOf(vitalData.getMeasureDeviceDateFrom());
            SimpleDateFormat parseFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            try {
                startDate = parseFmt.parse(strStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calStart = Calendar.getInstance();
            if (startDate != null) {
                calStart.setTime(startDate);
            }

            Date lastDate = null;
            String strLast = String.valueOf(vitalData.getMeasureDeviceDateTo());
            try {
                lastDate = parseFmt.parse(strLast);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (lastDate != null) {
                calStart.setTime(lastDate);
            }

            vitalParseData.setUserUpdateDate(vitalData.getUserUpdateDate());
            vitalParseData.setDeleteFlag(vitalData.getDeleteFlag());
            vitalParseData.setIndexId(vitalData.getIndexId());
            vitalParseData.setMeasureDeviceDateFrom(vitalData.getMeasureDeviceDateFrom());
            vitalParseData.setMeasureDate(vitalData.getMeasureDate());
            vitalParseData.setMeasureDeviceDateTo(vitalData.getMeasureDeviceDateTo());
            vitalParseData.setMeasureDateTo(vitalData.getMeasureDateTo());
            vitalParseData.setMeasureCount(vitalData.getMeasureCount());
            vitalParseData.setStringData(vitalData.getStringData());
            vitalParseData.setTimeDiv(vitalData.getTimeDiv());
            vitalParseData.setMeasureSource(vitalData.getMeasureSource());
            vitalParseData.setSequenceNumber(vitalData.getSequenceNumber());
            vitalParseData.setOcrEditFlag(vitalData.getOcrEditFlag());
            // correctedDateTimeFlag is stored as text through Utility.toIndexString, unlike the
            // other fields, which are copied as they are.
            vitalParseData.setCorrectedDateTimeFlag(Utility.toIndexString(vitalData.getCorrectedDateTimeFlag()));

            pendingVitalData.add(vitalParseData);
        }
        return pendingVitalData;
    }

    private void initCloudConfig(Context context) {
        ConfigManager configManager = null;
        RegionalConfig regionalConfig = null;
        // Config is read only when this call creates the singleton, so later calls leave OgscCloud
        // as it is.
        if (instance == null) {
            instance = new CloudServerApi(context);
            configManager = ConfigManager.getInstance();
            regionalConfig = configManager.getRegionalConfig();
        }
        // All three regional values must be present; otherwise the cloud client is not initialized
        // and no error is raised.
        if (regionalConfig != null
                && regionalConfig.getBaseVersion() != null
                && regionalConfig.getPageUrl() != null
                && regionalConfig.getAppName() != null) {
            OgscCloud.initialize(context.getApplicationContext(),
                    regionalConfig.getBaseVersion(),
                    regionalConfig.getPageUrl(),
                    regionalConfig.getAppName());
        }
    }
}
