package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUserFields;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs users in to the cloud account, finishes the resend-verification-email flow, and imports
 * vital data downloaded from the cloud into the local store.
 */
public class CloudServerApi {

    private static final String logTag = DebugLog.describeClass(CloudServerApi.class);
    private static int counter = 0;
    private int syncStep;
    private int syncCount;
    private int syncMode;
    ArrayList deletedList;
    private String lastSyncDate;
    private boolean syncInProgress;
    private int requestState = 0;
    private final Queue requestQueue = new ArrayDeque();
    private ArrayList pendingList = null;
    private Context context;

    /**
     * Accumulates counts per type code. Each code is turned into a key by
     * Utility.toPaddedHexString(typeCode, 4), so repeated adds for the same code add up under one
     * key.
     */
    public static class SyncCategoryCounter {
        HashMap counts = new HashMap();

        /**
         * An empty key or a key never added counts as 0, so the first addCount for a code starts
         * from zero.
         */
        private int getCount(String key) {
            if (TextUtils.isEmpty(key)) {
                return 0;
            }
            Integer count = (Integer) this.counts.get(key);
            if (count == null) {
                return 0;
            }
            return count.intValue();
        }

        /**
         * Serializes the counts as a flat JSON object of key to count. A JSONException stops the
         * loop and is swallowed, so the result then holds only the keys put before it.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                for (String key : (Set<String>) getKeys()) {
                    jsonObject.put(key, ((Integer) this.counts.get(key)).intValue());
                }
            } catch (JSONException unused) {
            }
            return jsonObject.toString();
        }

        public void addCount(int typeCode, int count) {
            String toPaddedHexString = Utility.toPaddedHexString(typeCode, 4);
            this.counts.put(toPaddedHexString, Integer.valueOf(getCount(toPaddedHexString) + count));
        }

        public Set getKeys() {
            return this.counts.keySet();
        }
    }

    /**
     * The verify-email completion is dispatched on every path. The user lookup and refresh run
     * only when the incoming result code is 0.
     */
    private void completeResendVerifyEmail2(ResultInfo resultInfo) {
        if (resultInfo.getResultCode() == 0) {
            OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
            if (currentUser == null) {
                // This also replaces this.context with the application context, which the dispatch
                // below then uses.
                initCloudConfig(this.context = IxdadexConnectApplication.getContext());
                currentUser = OgscCloudUser.getCurrentUser();
            }
            if (currentUser == null && checkLoginState(currentUser) != 1) {
                currentUser = OgscCloudUser.getCurrentUser();
            }
            // With still no user after both lookups, the sign-out error is tracked and the result
            // becomes 203 in place of 0.
            if (currentUser == null) {
                TrackingUtility.sendSignOutErrorType02(6);
                resultInfo.setResultCode(203);
            } else {
                try {
                    currentUser.refreshUserInfo();
                    updateUserInfo(currentUser);
                } catch (Exception e) {
                    // A failed refresh or update is reported as the converted cloud error code,
                    // not thrown.
                    resultInfo.setResultCode(convertCloudErrorToResultCode2(e));
                }
            }
        }
        MainController.getInstance2(this.context).dispatchResendVerifyEmailComplete(resultInfo);
        DebugLog.logCloud(logTag, "completeResendVerifyEmail() resultCode = " + resultInfo.getResultCode());
        DebugLog.logVerboseLogcat(logTag, "completeResendVerifyEmail() end return resultCode = " + resultInfo.getResultCode());
    }

    /**
     * Imports the nested download syncList, deviceCategoryList, deviceModelList,
     * deviceSerialIDList, measureList and bodyIndexList into the vital store. It returns 0 on
     * success, 221 for an unknown device model, 700 for a database error during the import check,
     * or any nonzero code from saveVitalFromCloud or registerVitalData. A JSONException or
     * ClassCastException anywhere ends the import with result 0. Whatever was registered and dated
     * before that point stays.
     */
    private int setVitalDataFromCloud2(JSONObject jsonObject, SyncCategoryCounter syncCategoryCounter) {
        DebugLog.logCloud(logTag, "setVitalDataFromCloud() Start");
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(this.context);
        ArrayList equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        int resultCode;
        try {
            long lastSyncTime = (Long) jsonObject.get("lastSyncDate");
            // With no syncList the sync date is recorded here. The following get then throws, and
            // the catch turns that into result 0.
            if (jsonObject.isNull("syncList")) {
                SettingManager.getInstance().updateLastSyncDateOfVital2(this.context, lastSyncTime);
            }
            JSONArray syncList = (JSONArray) jsonObject.get("syncList");
            ArrayList<VitalParseData> savedList = new ArrayList<>();
            boolean databaseReady = false;
            boolean saved = false;
            resultCode = 0;
            // Saved entries are registered once per imported category, not once per download. So
            // savedList only ever holds entries of the current category.
            for (int syncIndex = 0; syncIndex < syncList.length(); syncIndex++) {
                JSONArray categoryList = syncList.getJSONObject(syncIndex).getJSONArray("deviceCategoryList");
                for (int categoryIndex = 0; categoryIndex < categoryList.length(); categoryIndex++) {
                    JSONObject categoryObject = categoryList.getJSONObject(categoryIndex);
                    int deviceCategory = categoryObject.getInt("deviceCategory");
                    // device categories 16 and 61440 are not imported
                    if (deviceCategory != 16 && deviceCategory != 61440) {
                        JSONArray modelList = categoryObject.getJSONArray("deviceModelList");
                        for (int modelIndex = 0; modelIndex < modelList.length(); modelIndex++) {
                            JSONObject modelObject = modelList.getJSONObject(modelIndex);
                            String deviceModel = modelObject.getString("deviceModel");
                            JSONArray serialList = modelObject.getJSONArray("deviceSerialIDList");
                            for (int serialIndex = 0; serialIndex < serialList.length(); serialIndex++) {
                                JSONObject serialObject = serialList.getJSONObject(serialIndex);
                                String serialId = serialObject.getString("deviceSerialID");
                                int equipmentId;
                                // A null device ID maps to equipment 10000. Any other ID takes the
                                // equipment ID of the first configured equipment whose model image
                                // name equals deviceModel.
                                if (Utility.isNullDeviceId(serialId)) {
                                    equipmentId = 10000;
                                } else {
                                    equipmentId = -1;
                                    for (Object item : equipmentList) {
                                        EquipmentInfo equipmentInfo = (EquipmentInfo) item;
                                        if (equipmentInfo.getModelImageName().equals(deviceModel)) {
                                            equipmentId = equipmentInfo.getEquipmentId();
                                            break;
                                        }
                                    }
                                }
                                // One unknown model aborts the whole import. Categories registered
                                // earlier stay saved.
                                if (equipmentId == -1) {
                                    DebugLog.logErrorMessage(logTag, "setDeviceSettingFromCloud() ResultCode = 221");
                                    return 221;
                                }
                                boolean isGroupEquipment = Utility.isUserIndexRangeA(equipmentId);
                                if (isGroupEquipment) {
                                    boolean hasActivityType = false;
                                    for (Object measurementType : Utility.getMeasurementTypeList(equipmentId, deviceCategory)) {
                                        if (((Integer) measurementType).intValue() == 2) {
                                            hasActivityType = true;
                                            break;
                                        }
                                    }
                                    if (hasActivityType) {
                                        DebugLog.logDebugLogcat(logTag, "setDeviceSettingFromCloud  B2B Activity Data Skip. !");
                                        // skips the remaining serial IDs of this model
                                        break;
                                    }
                                }
                                // The measure list of every serial ID must hold at least one body
                                // index. An empty bodyIndexList leaves parsedList empty, and
                                // parsedList.get(0) below then throws.
                                int userNumber = serialObject.getInt("userNumberInDevice");
                                JSONArray measureList = serialObject.getJSONArray("measureList");
                                for (int measureIndex = 0; measureIndex < measureList.length(); measureIndex++) {
                                    ArrayList<VitalParseData> parsedList = new ArrayList<>();
                                    JSONObject measureObject = measureList.getJSONObject(measureIndex);
                                    long transferDate = measureObject.getLong("transferDate");
                                    String timeZone = measureObject.getString("timeZone");
                                    if (TextUtils.isEmpty(timeZone)) {
                                        DebugLog.logWarning(logTag, "setVitalDataFromCloud() TimeZone is Empty.");
                                        FirebaseAnalyticsManager.getInstance(this.context).sendInvalidTimezoneEvent("cloud_download", equipmentId);
                                    }
                                    String dateFrom = measureObject.getString("measureDeviceDateFrom");
                                    String dateTo = measureObject.getString("measureDeviceDateTo");
                                    // Only the first 14 characters of each date string are used. A
                                    // shorter string throws StringIndexOutOfBoundsException, which
                                    // the catch below does not handle.
                                    long[] fromTimes = DateUtil.computeTimestamps(dateFrom.substring(0, 14), timeZone);
                                    long[] toTimes = DateUtil.computeTimestamps(dateTo.substring(0, 14), timeZone);
                                    long userUpdateDate = measureObject.getLong("userUpdateDate");
                                    int deleteFlag = measureObject.getInt("deleteFlag");
                                    // The decision flag is read only for category 2 and is -1
                                    // otherwise. The measurement mode is read only outside
                                    // category 2, and only when present.
                                    int decisionFlag = deviceCategory == 2 ? measureObject.getInt("decisionFlag") : -1;
                                    int ocrEditFlag = measureObject.has("ocrEditFlag") ? measureObject.getInt("ocrEditFlag") : 0;
                                    int correctedDateTimeFlag = measureObject.has("correctedDateTimeFlag") ? measureObject.getInt("correctedDateTimeFlag") : 0;
                                    int measurementMode = deviceCategory != 2 && measureObject.has("measurementMode") ? measureObject.getInt("measurementMode") : 0;
                                    JSONObject bodyIndexList = measureObject.getJSONObject("bodyIndexList");
                                    Iterator<String> keys = bodyIndexList.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // Each body index value array must hold at least four
                                        // elements: count, time division, measure source and data
                                        // flag. A shorter array throws JSONException and ends the
                                        // import with result 0.
                                        JSONArray valueArray = bodyIndexList.getJSONArray(key);
                                        int bodyIndex = Integer.parseInt(key);
                                        boolean isDeviceType2 = Utility.getDeviceTypeCode(bodyIndex) == 2;
                                        // Element 0 of the computed timestamps is always the start
                                        // or end number. Device type 2 takes its date-times from
                                        // element 1, other types from element 2.
                                        int timeIndex = isDeviceType2 ? 1 : 2;
                                        long measureCount = valueArray.getLong(0);
                                        int timeDiv = valueArray.getInt(1);
                                        int measureSource = valueArray.getInt(2);
                                        int dataFlag = valueArray.getInt(3);
                                        VitalParseData vitalParseData = new VitalParseData();
                                        vitalParseData.setDataVersion(deviceCategory);
                                        vitalParseData.setUserNo(equipmentId);
                                        vitalParseData.setNote(deviceModel);
                                        vitalParseData.setEquipmentModel(serialId);
                                        vitalParseData.setCategory(userNumber);
                                        vitalParseData.setMeasureDateTime(transferDate);
                                        vitalParseData.setTimeZone(timeZone);
                                        vitalParseData.setEquipmentType(bodyIndex);
                                        vitalParseData.setStartNumber(fromTimes[0]);
                                        vitalParseData.setEndNumber(toTimes[0]);
                                        vitalParseData.setStartDateTime(fromTimes[timeIndex]);
                                        vitalParseData.setEndDateTime(toTimes[timeIndex]);
                                        vitalParseData.setUpdateTime(userUpdateDate);
                                        vitalParseData.setDataStatus(deleteFlag);
                                        vitalParseData.setMeasureCount(measureCount);
                                        vitalParseData.setTimeDiv(timeDiv);
                                        vitalParseData.setMeasureSource(measureSource);
                                        vitalParseData.setDataFlag(dataFlag);
                                        vitalParseData.setSourceCode(ocrEditFlag);
                                        vitalParseData.setMemo(String.valueOf(Utility.toIndexString(correctedDateTimeFlag)));
                                        // Device type 2 entries carry the decision flag as result
                                        // code. All other entries carry the measurement mode as
                                        // sequence number.
                                        if (isDeviceType2) {
                                            vitalParseData.setResultCode(decisionFlag);
                                        } else {
                                            vitalParseData.setSequenceNumber(measurementMode);
                                        }
                                        // Only group equipment gets the group code and account. A
                                        // missing field becomes an empty string, not null.
                                        if (isGroupEquipment) {
                                            if (measureObject.has("measureGroupCode")) {
                                                vitalParseData.setOwnerId(measureObject.getString("measureGroupCode"));
                                            } else {
                                                vitalParseData.setOwnerId("");
                                            }
                                            if (measureObject.has("measureGroupAccount")) {
                                                vitalParseData.setDeviceName(measureObject.getString("measureGroupAccount"));
                                            } else {
                                                vitalParseData.setDeviceName("");
                                            }
                                        }
                                        parsedList.add(vitalParseData);
                                        // a fifth element holds detail entries of the measurement
                                        if (valueArray.length() > 4 && valueArray.getJSONArray(4) != null && valueArray.getJSONArray(4).length() > 0) {
                                            if (isDeviceType2) {
                                                JSONArray detailList = valueArray.getJSONArray(4);
                                                for (int detailIndex = 0; detailIndex < detailList.length(); detailIndex++) {
                                                    VitalParseData detailData = new VitalParseData();
                                                    detailData.setDataVersion(deviceCategory);
                                                    detailData.setUserNo(equipmentId);
                                                    detailData.setNote(deviceModel);
                                                    detailData.setEquipmentModel(serialId);
                                                    detailData.setCategory(userNumber);
                                                    detailData.setMeasureDateTime(transferDate);
                                                    detailData.setTimeZone(timeZone);
                                                    detailData.setEquipmentType(bodyIndex);
                                                    detailData.setStartNumber(fromTimes[0]);
                                                    detailData.setEndNumber(toTimes[0]);
                                                    detailData.setStartDateTime(fromTimes[timeIndex]);
                                                    detailData.setEndDateTime(toTimes[timeIndex]);
                                                    detailData.setUpdateTime(userUpdateDate);
                                                    detailData.setDataStatus(deleteFlag);
                                                    detailData.setTimeDiv(timeDiv);
                                                    detailData.setMeasureSource(measureSource);
                                                    detailData.setDataFlag(dataFlag);
                                                    JSONArray detail = detailList.getJSONArray(detailIndex);
                                                    // A detail without a readable count keeps the count
                                                    // a new VitalParseData has. The value, server time
                                                    // and device ID must still parse, or the import
                                                    // ends.
                                                    try {
                                                        detailData.setMeasureCount(detail.getLong(0));
                                                    } catch (JSONException e) {
                                                        DebugLog.logWarning(logTag, "setVitalDataFromCloud() JSONException : " + e.getMessage());
                                                    }
                                                    detailData.setMeasureValue(detail.getLong(1));
                                                    detailData.setServerTime(detail.getLong(2));
                                                    detailData.setDeviceId(detail.getString(3).replaceAll("\"", ""));
                                                    parsedList.add(detailData);
                                                }
                                            } else {
                                                String arrayText = valueArray.toString();
                                                // Cuts from the "[[" that opens the detail list up
                                                // to the last "]]". For [5,1,0,0,[[7,8,9,"x"]]] this
                                                // gives [[7,8,9,"x"], which splits into "[[7", "8",
                                                // "9" and "\"x\"]". So 8 becomes the measure value
                                                // and 9 the server time. Both come from the first
                                                // detail entry, and that entry needs at least four
                                                // elements for 9 to parse cleanly.
                                                String detailText = arrayText.substring(arrayText.indexOf(",[[") + 1, arrayText.lastIndexOf("]]"));
                                                String[] detailValues = detailText.split(",");
                                                VitalParseData detailData = new VitalParseData();
                                                detailData.setDataVersion(deviceCategory);
                                                detailData.setUserNo(equipmentId);
                                                detailData.setNote(deviceModel);
                                                detailData.setServerTime(Long.parseLong(detailValues[2]));
                                                detailData.setMeasureValue(Long.parseLong(detailValues[1]));
                                                detailData.setEquipmentModel(serialId);
                                                detailData.setCategory(userNumber);
                                                detailData.setMeasureDateTime(transferDate);
                                                detailData.setTimeZone(timeZone);
                                                detailData.setEquipmentType(bodyIndex);
                                                detailData.setStartNumber(fromTimes[0]);
                                                detailData.setEndNumber(toTimes[0]);
                                                detailData.setStartDateTime(fromTimes[timeIndex]);
                                                detailData.setEndDateTime(toTimes[timeIndex]);
                                                detailData.setUpdateTime(userUpdateDate);
                                                detailData.setDataStatus(deleteFlag);
                                                detailData.setTimeDiv(timeDiv);
                                                detailData.setMeasureSource(measureSource);
                                                detailData.setDataFlag(dataFlag);
                                                detailData.setMeasureCount(measureCount);
                                                detailData.setDeviceId("[" + detailText.substring(detailText.indexOf(",[[") + 2, detailText.lastIndexOf("]]")).replaceAll("\"", "") + "]");
                                                parsedList.add(detailData);
                                            }
                                        }
                                    }
                                    // When several entries carry body index 4872, the last one
                                    // wins. If none does, modified times stay unset.
                                    if (Utility.isCategory19NotType6(equipmentId)) {
                                        // the value of body index 4872 is stored as modified time of every entry
                                        long modifiedTime = -1L;
                                        for (VitalParseData parsedData : parsedList) {
                                            if (parsedData.getEquipmentType() == 4872) {
                                                modifiedTime = parsedData.getMeasureCount();
                                            }
                                        }
                                        if (modifiedTime != -1L) {
                                            for (VitalParseData parsedData : parsedList) {
                                                parsedData.setModifiedTime(modifiedTime);
                                            }
                                        }
                                        // An entry whose count equals Integer.MIN_VALUE is passed
                                        // over here. A nonzero result from saveVitalFromCloud
                                        // aborts the whole import with that code.
                                        for (VitalParseData parsedData : new ArrayList<>(parsedList)) {
                                            if (parsedData.getEquipmentType() == 4869 && parsedData.getMeasureCount() != -2147483648L) {
                                                markExistingVital(parsedData);
                                                continue;
                                            }
                                            if (parsedData.getEquipmentType() == 4870 && parsedData.getMeasureCount() != -2147483648L) {
                                                int saveResult = saveVitalFromCloud(parsedData);
                                                if (saveResult != 0) {
                                                    DebugLog.logErrorMessage(logTag, "setVitalDataFromCloud() return ResultCode = " + saveResult);
                                                    return saveResult;
                                                }
                                            }
                                        }
                                    }
                                    boolean keepData;
                                    // The importability check runs only for device type 2 entries
                                    // whose first result code is not 100. Everything else is kept
                                    // without a check.
                                    if (parsedList.size() > 0 && parsedList.get(0).getResultCode() != 100
                                            && Utility.getDeviceTypeCode(parsedList.get(0).getEquipmentType()) == 2) {
                                        // Readiness is asked again for each measurement until it
                                        // first returns true, and is then cached for the rest of
                                        // the import. While not ready, entries are kept unchecked.
                                        if (!databaseReady) {
                                            databaseReady = vitalDataManager.isDatabaseReady();
                                        }
                                        if (databaseReady) {
                                            try {
                                                keepData = vitalDataManager.isImportable(parsedList);
                                            } catch (SQLiteException e) {
                                                e.printStackTrace();
                                                DebugLog.logErrorMessage(logTag, "setVitalDataFromCloud() DATABASE_ERROR : " + e.getMessage());
                                                return 700;
                                            }
                                        } else {
                                            keepData = true;
                                        }
                                    } else {
                                        keepData = true;
                                    }
                                    int equipmentType = parsedList.get(0).getEquipmentType();
                                    // Type 5 data is processed whether or not it is kept for
                                    // registration.
                                    if (Utility.getDeviceTypeCode(equipmentType) == 5) {
                                        vitalDataManager.processVitalData(parsedList);
                                    }
                                    if (keepData) {
                                        savedList.addAll(parsedList);
                                    }
                                    Utility.isLowByteOne(equipmentType);
                                }
                            }
                        }
                        // A failed registration returns at once. The sync date is then left at the
                        // last successfully imported category.
                        resultCode = VitalDataManager.getInstance(this.context).registerVitalData(savedList, 1);
                        if (resultCode != 0) {
                            DebugLog.logErrorMessage(logTag, "setDeviceSettingFromCloud() DB save failure. ResultCode = " + resultCode);
                            return resultCode;
                        }
                        for (VitalParseData savedData : savedList) {
                            // Generic equipment outside category 5 reports under equipment 10000
                            // with a fixed serial, once per saved entry. Group equipment reports
                            // its own ID, serial and user number.
                            if (Utility.isGenericEquipment(savedData.getUserNo()) && deviceCategory != 5) {
                                StateMachine.getInstance(this.context).getCommonController().onGenericEquipmentDataReceived(this.context, 10000, "0000000000000000", 1);
                                continue;
                            }
                            if (Utility.isUserIndexRangeA(savedData.getUserNo())) {
                                StateMachine.getInstance(this.context).getCommonController().onEquipmentDataReceived(this.context, savedData.getUserNo(), savedData.getEquipmentModel(), savedData.getCategory());
                            }
                        }
                        savedList.clear();
                        // The sync date moves forward after each imported category. A later
                        // failure therefore does not undo it for categories already saved.
                        SettingManager.getInstance().updateLastSyncDateOfVital2(this.context, lastSyncTime);
                        saved = true;
                    }
                }
                // Progress advances once per syncList entry, including entries whose categories
                // were all skipped.
                advanceSyncProgress();
            }
            // When no category was imported, a positive download date is still recorded so the
            // same empty range is not fetched again.
            if (!saved && resultCode == 0 && lastSyncTime > 0L) {
                SettingManager.getInstance().updateLastSyncDateOfVital2(this.context, lastSyncTime);
            }
        } catch (JSONException | ClassCastException e) {
            resultCode = 0;
        }
        DebugLog.logVerboseLogcat(logTag, "setVitalDataFromCloud() end return ResultCode = " + resultCode);
        DebugLog.logCloud(logTag, "setVitalDataFromCloud() return ResultCode = " + resultCode);
        return resultCode;
    }

    /**
     * Signs in with a login name and password, and always reports through applyUserResult. An
     * invalid name is checked before the password and reports 218. An invalid password reports
     * 205. Neither case contacts the cloud.
     */
    public void setCredentials(String loginName, String password) {
        if (!OgscCloudUser.isEmailValid(loginName) && !OgscCloudUser.isPhoneValid(loginName) && !OgscCloudUser.isValidUsername(loginName)) {
            applyUserResult(new ResultInfo(218, null), null);
            DebugLog.logErrorMessage(logTag, "signInCloudWithLoginName() missed username and email input error. return resultCode = " + 218);
            return;
        }
        if (!OgscCloudUser.isPasswordValid(password)) {
            applyUserResult(new ResultInfo(205, null), null);
            DebugLog.logErrorMessage(logTag, "signInCloudWithLoginName() Password is invalid. return resultCode = " + 205);
            return;
        }
        OgscCloudUser ogscCloudUser = null;
        int resultCode;
        try {
            ogscCloudUser = OgscCloudUser.login(loginName, password);
            // An account without a locale gets the device's default locale on first sign-in.
            if (!isLocaleSet(ogscCloudUser)) {
                OgscCloudUserFields ogscCloudUserFields = new OgscCloudUserFields();
                ogscCloudUserFields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                ogscCloudUser.updateUserFields(ogscCloudUserFields);
            }
            // A missing createAccountFlow field is stored as an empty string.
            String createAccountFlow = ogscCloudUser.getStringField("createAccountFlow", "");
            SettingManager.getInstance().setCreateAccountFlowVersion(this.context, createAccountFlow);
            resultCode = 0;
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode2(e);
        }
        // Pending state is cleared only after a fully successful sign-in.
        if (resultCode == 0) {
            clearPending();
        }
        // The user passed on can be non-null together with an error code, when login succeeded but
        // a later step threw. It is null when login itself threw.
        applyUserResult(new ResultInfo(resultCode, null), ogscCloudUser);
        DebugLog.logCloud(logTag, "signInCloudWithLoginName() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "signInCloudWithLoginName() end return resultCode = " + resultCode);
    }

    /**
     * Restores the stored session and refreshes it, and returns the result code without notifying
     * anyone. Success also resets the retry-limit error date to 0.
     */
    public int signInCloudWithToken4(String token) {
        int resultCode;
        try {
            DebugLog.logVerboseLogcat(logTag, "signInCloudWithToken() start");
            OgscCloudUser user = OgscCloudUser.restoreSession();
            user.refreshUserInfo();
            if (!isLocaleSet(user)) {
                OgscCloudUserFields ogscCloudUserFields = new OgscCloudUserFields();
                ogscCloudUserFields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                user.updateUserFields(ogscCloudUserFields);
            }
            DebugLog.logVerboseLogcat(logTag, "signInCloudWithToken() access token refreshed");
            resultCode = 0;
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode2(e);
            DebugLog.logErrorMessage(logTag, "signInCloudWithToken() getMessage : " + e.getMessage());
            e.printStackTrace();
        }
        if (resultCode == 0) {
            clearPending();
            SettingManager.getInstance().setCloudSignInRetryMaxErrorDate(this.context, 0L);
        }
        return resultCode;
    }

    /**
     * Resets lastSyncDate, then tries signInCloudWithToken4 at most five times, stopping at the
     * first success. The current user is returned whatever the result.
     */
    public OgscCloudUser signInCloudWithTokenRetry2(String token, boolean notify) {
        // The user status is read before any attempt so it can be written back after a recovery.
        int userStatus = SettingManager.getInstance().getCloudSetting2(this.context).getUserStatus();
        this.lastSyncDate = "";
        boolean recovered = false;
        int resultCode = 1000;
        int attempt = 0;
        // up to five sign-in attempts
        while (attempt < 5) {
            resultCode = signInCloudWithToken4(token);
            if (resultCode != 0) {
                attempt++;
                continue;
            }
            if (attempt > 0) {
                recovered = true;
            }
            break;
        }
        // Only a success after at least one failure writes the saved status back. A first-try
        // success leaves it as is.
        if (recovered) {
            SettingManager.getInstance().updateUserStatus2(this.context, userStatus);
        }
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        // The error date is set only when it is still 0. It therefore keeps the time of the first
        // exhausted retry until a later success resets it.
        if (resultCode != 0 && SettingManager.getInstance().getCloudSignInRetryMaxErrorDate(this.context) == 0L) {
            SettingManager.getInstance().setCloudSignInRetryMaxErrorDate(this.context, Calendar.getInstance().getTimeInMillis());
        }
        // Without notify, the caller gets only the returned user, and no result is dispatched.
        if (notify) {
            applyUserInfo(new ResultInfo(resultCode, null), currentUser);
            DebugLog.logCloud(logTag, "completeSignInCloudWithToken resultCode = " + resultCode);
            DebugLog.logVerboseLogcat(logTag, "signInCloudWithTokenRetry() end return resultCode = " + resultCode);
        }
        return currentUser;
    }
}
