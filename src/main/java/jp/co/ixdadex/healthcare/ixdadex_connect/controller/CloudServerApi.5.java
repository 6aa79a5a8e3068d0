package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EcgFileSyncLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device setting and log payloads exchanged with the cloud server entry
 * "synchronizeDeviceConfData" and advances sync progress along the way.
 */
public class CloudServerApi {
    private static final String logTag = DebugLog.describeClass(CloudServerApi.class);

    private static int counter = 0;
    private int totalSyncCount;
    private int completedSyncCount;
    private int failedSyncCount;
    ArrayList pendingDataList;
    ArrayList termsLogDataList;
    ArrayList userProfileLogDataList;
    ArrayList ecgLogDataList;
    private int progressCount = 0;
    private final Queue requestQueue = new ArrayDeque();
    private ArrayList cachedList = null;
    private Context context;
    private AtomicBoolean running;

    /**
     * Returns 0 on success or the first non-zero code from the server or a local step. JSON and
     * cloud exceptions propagate.
     */
    private int syncDeviceData2() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException,
            OgscCloudUndefinedException, JSONException {
        DebugLog.logCloud(logTag, "syncDeviceData() Start");

        JSONObject tApiParam = new JSONObject();
        JSONArray tArrayDeviceCategoryList;

        // The list is built only when null. Recursive page calls and a retry after an early return
        // reuse it. It is cleared only after every step succeeds, so the next full sync rebuilds
        // it.
        if (cachedList == null) {
            cachedList = new ArrayList();
            ArrayList des = Utility.getSettingDataByType(context);
            for (Object equipmentSettingData : des) {
                EquipmentSettingData data = (EquipmentSettingData) equipmentSettingData;
                int deviceId = data.getEquipmentId();
                String serialId = data.getSerialId();
                if (Utility.isType2EquipmentUnsupported(deviceId) &&
                        Utility.isEquipmentFlagEnabled(context, deviceId, serialId)) {
                    cachedList.add(Utility.getEquipmentSettingDataSpecify2(context, deviceId, serialId, 11));
                }
            }
        }

        long tFinalSyncDate = SettingManager.getInstance().getCloudSetting2(context).getLastSyncDate();

        // A last sync date of 0 or less is not sent.
        if (0 < tFinalSyncDate) {
            DebugLog.logDebugLogcat(logTag, "syncDeviceData() put lastSyncDate=" + tFinalSyncDate);
            tApiParam.put("lastSyncDate", tFinalSyncDate);
        }

        try {
            // Create synchronization object of device setting
            tArrayDeviceCategoryList = createDeviceSettingSyncObj2();
        } catch(Exception e) {
            // The error is reported and then rethrown, so the cloud call below is never made with
            // a partial object.
            AnalyticsUtil.sendUploadError(true, null, e);
            throw e;
        }
        // Success is reported even when the builder returned null because there were no rows.
        AnalyticsUtil.sendUploadError(false, null, null);
        if ((tArrayDeviceCategoryList != null) && (tArrayDeviceCategoryList.length() != 0)) {
            tApiParam.put("deviceCategoryList", tArrayDeviceCategoryList);
        }

        // Send information on API to synchronize device arrangement information in Cloud.
        JSONObject tResultJsonObject = OgscCloud
                .createServerCodeEntry("synchronizeDeviceConfData")
                .setArgument(OgscCloudServerCodeEntryArgument.of(tApiParam))
                .execute();
        // A server-side error code is returned before progress advances or anything is written
        // locally.
        int tResultCode = checkTransferInternalError2(tResultJsonObject);
        if (0 != tResultCode) {
            DebugLog.logErrorMessage(logTag, "syncDeviceData() return resultCode = " + tResultCode);
            return tResultCode;
        }

        // Progress Bar Update
        advanceSyncProgress();

        // Get the latest value corresponding to vital data from 
        // the recent version value stored in cloud to reflect setting data
        ArrayList tLatestValueList = VitalDataManager.getInstance(context).getLatestSettingDataList();
        // DBupdate process
        if (0 < tLatestValueList.size()) {
            int tupdateResult = VitalDataManager.getInstance(context).updateLatestSettingData(tLatestValueList);
            // A failed local update aborts before the cloud result is applied, so the setting rows
            // stay as they were.
            if (0 != tupdateResult) {
                DebugLog.logErrorMessage(logTag, "syncDeviceData() return resultCode = " + tupdateResult);
                return tupdateResult;
            }
        }

        // Register setting data to DB
        // get old EquipmentSettingData
        int tResult;
        // The snapshot must be taken before setDeviceSettingFromCloud2 writes the cloud result. It
        // is compared with the list read afterwards to find devices that were newly added.
        ArrayList oldEquipmentSettingDatas = Utility.getRegisteredEquipmentSettings(context);
        JSONObject tResultData = tResultJsonObject.getJSONObject("returnedValue");
        tResult = setDeviceSettingFromCloud2(tResultData);
        if (0 != tResult) {
            DebugLog.logErrorMessage(logTag, "syncDeviceData() return resultCode = " + tResult);
            return tResult;
        }

        // get new EquipmentSettingData
        ArrayList newEquipmentSettingDatas = Utility.getRegisteredEquipmentSettings(context);

        if (null != oldEquipmentSettingDatas && null != newEquipmentSettingDatas) {
            outerloop: for (Object newEquipmentSettingData : newEquipmentSettingDatas) {
                EquipmentSettingData newData = (EquipmentSettingData) newEquipmentSettingData;

                // Only rows of data type 0 are checked, so each registration is looked at once.
                if (0 != newData.getDataType()) {
                    continue;
                }

                EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(newData.getEquipmentId());
                // a matching device that was not there before sets the AFib dialog flag
                if (null != equipmentInfo && equipmentInfo.isAfibDetectionSupported() && 2 == equipmentInfo.getAfibType()) {
                    for (Object oldEquipmentSettingData : oldEquipmentSettingDatas) {
                        EquipmentSettingData oldData = (EquipmentSettingData) oldEquipmentSettingData;
                        // A registration counts as already known when equipment id, serial id and
                        // user number all match an old row. A known one skips the flag.
                        if (newData.getEquipmentId() == oldData.getEquipmentId()
                                && newData.getSerialId().equals(oldData.getSerialId())
                                && newData.getUserNumber() == oldData.getUserNumber()) {
                            continue outerloop;
                        }
                    }

                    // The flag is only ever set to true here, possibly once per new matching
                    // device. Nothing in this method clears it.
                    SettingManager.getInstance().updateInformationDetectAfibDialogFlag2(
                            IxdadexConnectApplication.getAppContext(), true);
                }
            }
        }

        // Fetch the next page recursively
        String nextPaginationKey = null;
        try {
            // getString throws when the key is missing. The exception is swallowed, the key stays
            // null and paging ends.
            nextPaginationKey = tResultData.getString("nextPaginationKey");
        } catch (JSONException e) {
        }

        if (nextPaginationKey != null && !nextPaginationKey.isEmpty()) {
            // Each further page re-runs this whole method and returns its result. The steps below
            // (weight target, transfer reminder, tracking sends) run only in the call that sees no
            // next key.
            return this.syncDeviceData2();
        }

        // Call the method to update activity type data from Cloud
        tResultCode = Utility.updateWeightTargetData(context, true);
        if (0 != tResultCode) {
            DebugLog.logErrorMessage(logTag,
                    "syncDeviceData() Failed update activity tracker data from cloud resultCode : "
                            + tResultCode);
            return tResultCode;
        }
        
        // Call the method to update transfer reminder from Cloud
        tResultCode = updateTransferReminderFromCloud2();
        if (0 != tResultCode) {
            DebugLog.logErrorMessage(logTag,
                    "syncDeviceData() Failed update transfer reminder from cloud data resultCode : "
                            + tResultCode);
            return tResultCode;
        }

        // 通知未許可のユーザに対して、未読メッセージのBadgeを送信する
        cachedList = null;
        // These sends run only when every step above returned 0, after the last page.
        DebugLog.logCloud(logTag, "syncDeviceData() sendNotNotificationTargetUser Start");
        TrackingUtility.sendNotNotificationTargetUser();
        TrackingUtility.sendUnreadMessageBadge(context);
        TrackingUtility.sendNotificationSettingStatus(context);

        DebugLog.logCloud(logTag, "syncDeviceData() return resultCode = " + tResultCode);
        DebugLog.logVerboseLogcat(logTag, "syncDeviceData() end return resultCode = " + tResultCode);
        return tResultCode;
    }

    /*** 計測データ同期用json型を作成
     * @return deviceSettingSyncObj
     * @throws JSONException Exception */
    private JSONArray createDeviceSettingSyncObj2() throws JSONException {

        // デバイス分類リスト 1・・・N 単なる配列
        JSONArray tDeviceCategoryList = new JSONArray();
        // デバイスモデル名リストの指定1・・・N 単なる配列
        JSONArray tDeviceModelList = new JSONArray();
        // デバイスシリアル番号IDリスト 1・・・N 構造化された配列
        JSONArray tSerialModelList = new JSONArray();

        JSONObject tDeviceCategoryObj;
        JSONObject tDeviceModelListObj;
        JSONObject tSerialModelListObj;

        // synchronized device list
        ArrayList tSyncDeviceIdList = new ArrayList();

        // 同期するデータを取得
        ArrayList tVitalDataList = VitalDataManager.getInstance(context).getLatestSettingDataList();

        // check VitalDataList size
        if (0 == tVitalDataList.size()) {
            // A null result is treated by the caller like an empty list: the deviceCategoryList
            // key is not sent.
            DebugLog.logCloud(logTag, "createDeviceSettingSyncObj() return null");
            return null;
        }

        // デバイス分類が連続しているかチェックするカウンタ（通常の計測データ部分に引っかからないようなデバイスＩＤを使う）
        int tPreviousDeviceCategoryId = -1;
        int tCurrentDeviceCategoryId;
        String tCurrentSerialId = "";
        String tIdentificationKey = "";
        // The -1 starting values make the first row always open a category and a model.
        int tPreviousDeviceId = -1;

        // Both maps are keyed by equipment id. A repeated id in the config keeps its last entry.
        ArrayList tDeviceInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        HashMap tDeviceCategoryMap = new HashMap();
        HashMap tDeviceModelMap = new HashMap();
        for (Object deviceInfo : tDeviceInfoList) {
            EquipmentInfo equipmentInfo = (EquipmentInfo) deviceInfo;
            tDeviceCategoryMap.put(equipmentInfo.getEquipmentId(), equipmentInfo.getDeviceCategory());
            tDeviceModelMap.put(equipmentInfo.getEquipmentId(), equipmentInfo.getDeviceModel());
        }

        // create vital data upload server(JSON)
        for (Object vitalData : tVitalDataList) {
            EquipmentSettingData equipmentSettingData = (EquipmentSettingData) vitalData;
            String tSerialId = null;
            int tUserno = 0;
            int tDeviceId = 0;
            // Every equipment id in the rows must exist in the equipment config. For an unknown id
            // the map lookup below returns null and unboxing it throws NullPointerException.
            int tDeviceCategoryId;
            ArrayList tMeasurementTypeList;

            switch (1) {
                default:
                    tSerialId = equipmentSettingData.getSerialId();
                    tUserno = equipmentSettingData.getUserNumber();
                    tDeviceId = equipmentSettingData.getEquipmentId();
                    break;
            }

            // check Device Category id
            tDeviceCategoryId = (Integer) tDeviceCategoryMap.get(equipmentSettingData.getEquipmentId());
            tMeasurementTypeList = Utility.getMeasurementTypeList(tDeviceId, tDeviceCategoryId);

            // 前回の計測データと Device Category が異なる場合
            if (tPreviousDeviceCategoryId != tDeviceCategoryId) {
                // JSONオブジェクトを生成
                tDeviceCategoryObj = new JSONObject();
                // デバイスモデルリストの生成
                tDeviceModelList = new JSONArray();

                // A category object is opened only when the category differs from the previous
                // row's, and a model only when the device id differs. Rows must arrive ordered by
                // category and then by device, or a category that reappears gets a second object.
                tDeviceCategoryObj.put("deviceCategory", ((Integer) tDeviceCategoryMap.get(equipmentSettingData.getEquipmentId())).toString());
                tDeviceCategoryObj.put("deviceModelList", tDeviceModelList);
                tDeviceCategoryList.put(tDeviceCategoryObj);

                // デバイスIDをキャッシュ
                tPreviousDeviceCategoryId = tDeviceCategoryId;
            }

            // 前回の計測データと Device ID が異なる場合
            if (tPreviousDeviceId != tDeviceId) {
                // A new serial list starts with each device model. Rows are attached to it until
                // the device id changes.
                tSerialModelList = new JSONArray();
                // JSONオブジェクトを生成
                tDeviceModelListObj = new JSONObject();
                tDeviceModelListObj.put("deviceModel", tDeviceModelMap.get(equipmentSettingData.getEquipmentId()));
                tDeviceModelListObj.put("deviceSerialIDList", tSerialModelList);
                tDeviceModelList.put(tDeviceModelListObj);

                // 複数デバイスカテゴリ登録されているデバイスに対応
                if (tMeasurementTypeList != null && tMeasurementTypeList.size() > 1) {
                    // For a device registered under several measurement types, each extra type
                    // gets its own category entry holding this same model object and serial list
                    // by reference. Serials added later for the device therefore appear under
                    // every one of its categories. Example: types [1, 4] with base category 1
                    // yield categories "1" and "4" sharing one deviceSerialIDList.
                    for (int measurementTypeId : (ArrayList<Integer>) tMeasurementTypeList) {
                        if (measurementTypeId != tDeviceCategoryId) {
                            // JSONオブジェクトを生成
                            tDeviceCategoryObj = new JSONObject();
                            // デバイスモデルリストの生成
                            tDeviceModelList = new JSONArray();

                            tDeviceCategoryObj.put("deviceCategory", String.valueOf(measurementTypeId));
                            tDeviceCategoryObj.put("deviceModelList", tDeviceModelList);
                            tDeviceCategoryList.put(tDeviceCategoryObj);

                            tDeviceModelListObj.put("deviceModel", tDeviceModelMap.get(equipmentSettingData.getEquipmentId()));
                            tDeviceModelListObj.put("deviceSerialIDList", tSerialModelList);
                            tDeviceModelList.put(tDeviceModelListObj);
                            // After this loop the previous category is the last extra type. The
                            // next row of the device's base category therefore opens a fresh
                            // category object instead of reusing the first one.
                            tPreviousDeviceCategoryId = measurementTypeId;
                        }
                    }
                }
                tPreviousDeviceId = tDeviceId;
            }

            // 検知データのSerialIDが前回と異なる場合
            if (!tCurrentSerialId.equals(tSerialId)) {
                tCurrentSerialId = tSerialId;
            }

            // Create Identification key
            tIdentificationKey = tCurrentSerialId + "_" + tUserno + "_" + tDeviceId;

            // The key joins serial, user number and device id, e.g. "S1_2_100". Each combination
            // yields one serial entry even when it has rows for many data types.
            if (!tSyncDeviceIdList.contains(tIdentificationKey)) { // 未登録の端末の場合、配列に登録
                // 同期対象設定データを追加
                tSyncDeviceIdList.add(tIdentificationKey);

                // 計測データのUserno、DeviceId が前回と異なる場合自身を生成
                tSerialModelListObj = new JSONObject();

                // createItemList2 scans the whole row list, so every data type of this combination
                // lands in one item list.
                JSONObject jsonObject = createItemList2(
                        tCurrentSerialId,
                        tUserno,
                        tDeviceId,
                        tVitalDataList);
                // When the item list fails, the combination is left out, but its key stays
                // recorded, so later rows of it are not retried.
                if (null != jsonObject) {
                    tSerialModelListObj.put("deviceSerialID", tCurrentSerialId);
                    tSerialModelListObj.put("userNumberInDevice", tUserno);
                    tSerialModelListObj.put("itemList", jsonObject);
                    tSerialModelList.put(tSerialModelListObj);
                }
            }

            // 完了した場合はカウンタをインクリメント
            advanceSyncProgress();
        }
        return tDeviceCategoryList;
    }

    /**
     * Synchronization of the daily data to be updated
     * Get the number of updated daily data count
     * 
     * @return the number of data to synchronize, or 0 on error
     * @throws IOException Exception
     * @throws OgscCloudBadRequestException Exception
     * @throws OgscCloudConflictException Exception
     * @throws OgscCloudForbiddenException Exception
     * @throws OgscCloudNotFoundException Exception
     * @throws OgscCloudUnauthorizedException Exception
     * @throws OgscCloudUndefinedException Exception
     * @throws JSONException Exception
     */
    private int getSyncDataCount() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException,
            OgscCloudUndefinedException, JSONException {

        JSONObject tApiParam = new JSONObject();

        long tFinalSyncDate = SettingManager.getInstance().getCloudSetting2(context).getLastSyncDate();

        if (0 < tFinalSyncDate) {
            tApiParam.put("lastSyncDate", tFinalSyncDate);
        }
        // Cloud sync. Get the Data Count
        tApiParam.put("countOnlyFlag", 1);

        // Cloud sync. Get the count of the daily data
        JSONObject tResultJsonObject = OgscCloud.createServerCodeEntry("synchronizeDeviceConfData")
                .setArgument(OgscCloudServerCodeEntryArgument.of(tApiParam))
                .execute();
        // Any non-zero result code yields 0, so failure cannot be told apart from nothing to
        // synchronize.
        int tResultCode = checkTransferInternalError2(tResultJsonObject);
        if (0 != tResultCode) {
            return 0;
        }

        // Check resulting data
        tResultJsonObject = tResultJsonObject.getJSONObject("returnedValue");
        // getInt throws JSONException when the count is missing or not numeric.
        return tResultJsonObject.getInt("countSyncData");
    }

    /**
     * Builds the item list for one serial, user number and device id, keyed by data type as text.
     * It returns an empty object when no row matches.
     */
    private JSONObject createItemList2(
            String argDeviceSerialID,
            int argUserNo,
            int argDeviceType,
            ArrayList argVitalDataList) {
        JSONObject tItemListObj = new JSONObject();
        JSONArray tValueList;

        for (Object vitalData : argVitalDataList) {
            EquipmentSettingData equipmentSettingData = (EquipmentSettingData) vitalData;

            String tSerialId = equipmentSettingData.getSerialId();
            int tUserNo = equipmentSettingData.getUserNumber();
            int tDataType = equipmentSettingData.getDataType();
            int tDeviceId = equipmentSettingData.getEquipmentId();

            // Rows are matched on all three values. A row with a null serial id throws here.
            if ((tSerialId.equals(argDeviceSerialID))
                    && (tUserNo == argUserNo)
                    && (tDeviceId == argDeviceType)) {

                // Each data type maps to [value, unit, update date as text].
                tValueList = new JSONArray();

                String tData = equipmentSettingData.getValue();

                // milliseconds to seconds
                if (11 == tDataType) {
                    // Data type 11 is stored in milliseconds and sent in seconds, e.g. "1500000"
                    // becomes "1500". A non-numeric value throws NumberFormatException, which is
                    // not caught here.
                    tData = String.valueOf(Long.parseLong(equipmentSettingData.getValue()) / 1000);
                }

                // A non-zero exponent inserts a decimal point with |exponent| digits to its right.
                // Example: value "12345", exponent -2 gives "123.45".
                if (0 != equipmentSettingData.getExponent()) {
                    float f = ConvertDataUtil.parseScaledFloat(tData,equipmentSettingData.getExponent());
                    // A value that scales to zero is sent as plain "0" without a point.
                    if (0 == f) {
                        tData = "0";
                    } else {
                        int tDigit = Math.abs(equipmentSettingData.getExponent());
                        String tLeft;
                        String tRight;

                        if (tData.length() > tDigit) {
                            tLeft = equipmentSettingData.getValue().substring(0, tData.length() - tDigit);
                            tRight = equipmentSettingData.getValue().substring(
                                    tLeft.length(),
                                    equipmentSettingData.getValue().length());
                        } else {

                            // A value shorter than the digit count is left-padded with zeros.
                            // Example: value "5", exponent -3 gives "0" + "." + "005" = "0.005".
                            tLeft = "0";
                            StringBuilder d = new StringBuilder();

                            for (int fc = 0; fc + tData.length() < tDigit; fc++) {
                                d.append("0");
                            }

                            d.append(tData);

                            tRight = d.toString();
                        }

                        tData = tLeft + "." + tRight;
                    }
                }

                tValueList.put(tData);
                tValueList.put(equipmentSettingData.getUnit());
                tValueList.put(String.valueOf(equipmentSettingData.getUpdateDate()));

                try {
                    // A later row with the same data type replaces the earlier one under the same
                    // key.
                    tItemListObj.put(String.valueOf(tDataType), tValueList);
                } catch (JSONException e) {
                    DebugLog.logErrorMessage(logTag,
                            "createItemList() return null. JSONException : " + e.getMessage());
                    // Any failure drops the whole item list for this combination, not just one
                    // data type.
                    return null;
                }
            }
        }
        return tItemListObj;
    }

    /**
     * Builds the log data sync object from the terms, profile and ECG log lists.
     *
     * @return jsonObjList
     * @throws JSONException Exception
     */
    private JSONArray createLogDataSyncObj() throws JSONException {

        // check data
        if ((null != this.termsLogDataList) && (0 < this.termsLogDataList.size())
                || (null != this.userProfileLogDataList && 0 < this.userProfileLogDataList.size())
                || (null != this.ecgLogDataList && 0 < this.ecgLogDataList.size())) {
            // do nothing
        } else {
            DebugLog
                    .logCloud(logTag,
                            "createLogDataSyncObj() termsLogDataList and userProfileLogDataList is null or empty");
            // Returns null when all three lists are null or empty. The caller then has no log
            // payload.
            return null;
        }

        boolean tSameFlag = false;
        JSONArray jsonObjList = new JSONArray();

        if (null != this.termsLogDataList && 0 < this.termsLogDataList.size()) {
            // As the number of restriction is 200, delete data exceeding the number of elements
            if (200 < this.termsLogDataList.size()) {
                // Excess entries are removed from the tail, and the field itself is shortened in
                // place.
                int tExcessSize = this.termsLogDataList.size() - 200;
                for (int i = 0; i < tExcessSize; i++) {
                    this.termsLogDataList.remove(this.termsLogDataList.size() - 1);
                }
            }

            JSONObject logCategoryObj = new JSONObject();

            JSONArray logListObj = new JSONArray();
            // Category codes are sent as text: "0" terms, "1" profile, "2" ECG.
            logCategoryObj.put("logCategory", "0");
            logCategoryObj.put("logList", logListObj);
            jsonObjList.put(logCategoryObj);

            for (int j = 0; j < this.termsLogDataList.size(); j++) {
                JSONObject logTypeObj;
                JSONArray logDataList;
                JSONObject logData;
                JSONObject itemList;
                TermsAgreeHistoryLogData terms = (TermsAgreeHistoryLogData) this.termsLogDataList
                        .get(j);
                // Entries with the same log type share one logDataList within the category.
                logTypeObj = findJsonObject((JSONArray) logCategoryObj.get("logList"),
                        "logType",
                        terms.getLogType());
                if (null == logTypeObj) {
                    logTypeObj = new JSONObject();
                    logDataList = new JSONArray();
                    logTypeObj.put("logType", terms.getLogType());
                    logTypeObj.put("logDataList", logDataList);
                    ((JSONArray) logCategoryObj.get("logList")).put(logTypeObj);
                } else {
                    logDataList = (JSONArray) logTypeObj.get("logDataList");
                }

                logData = new JSONObject();
                logData.put("logDate", terms.getLogDate());
                logData.put("logIdentifier", terms.getLogIdentifier());

                itemList = new JSONObject();

                itemList.put("terms_version", terms.getTermsVersion());
                itemList.put("app_version", terms.getAppVersion());
                itemList.put("country", terms.getCountry());

                logData.put("itemList", itemList);

                logDataList.put(logData);
                
                // 文字列長が最大値超える際は処理を終了する
                if (jsonObjList.toString().length() > 54000) {
                    // Once the serialized payload passes 54000 characters, entry j and everything
                    // after it are cut from the list and entry j is dropped from the JSON.
                    // Example: overflow at j = 30 leaves indices 0 to 29 in both. The whole array
                    // is serialized after every append.
                    for (int k = 0, size = this.termsLogDataList.size() - j; k < size; k++) {
                        this.termsLogDataList.remove(this.termsLogDataList.size() - 1);
                    }
                    int len = logDataList.length();
                    if (len >= 1) {
                        logDataList.remove(len - 1);
                    }
                    // Setting this flag skips the profile and ECG sections, so nothing is added
                    // after an overflow.
                    tSameFlag = true;
                    break;
                }
            }
        }

        // the number of processing profiles
        int tProfileCnt = 200;
        if (null != this.termsLogDataList) {
            // All three lists share one budget of 200 entries. Example: 150 terms leave 50
            // profiles, and 150 terms plus 50 profiles leave 0 for ECG, so ECG is skipped.
            tProfileCnt = tProfileCnt - this.termsLogDataList.size();
        }

        if (0 < tProfileCnt && null != this.userProfileLogDataList && 0 < this.userProfileLogDataList.size()
                && tSameFlag == false) {
            // As the number of restriction is 200, delete data exceeding the number of elements
            if (tProfileCnt < this.userProfileLogDataList.size()) {
                int tExcessSize = this.userProfileLogDataList.size() - tProfileCnt;
                for (int i = 0; i < tExcessSize; i++) {
                    this.userProfileLogDataList.remove(this.userProfileLogDataList.size() - 1);
                }
            }

            JSONObject logCategoryObj = new JSONObject();

            JSONArray logListObj = new JSONArray();
            logCategoryObj.put("logCategory", "1");
            logCategoryObj.put("logList", logListObj);
            jsonObjList.put(logCategoryObj);

            for (int j = 0; j < this.userProfileLogDataList.size(); j++) {
                JSONObject logTypeObj;
                JSONArray logDataList;
                JSONObject logData;
                JSONObject itemList;
                UserProfileLogData profile = (UserProfileLogData) this.userProfileLogDataList
                        .get(j);
                logTypeObj = findJsonObject((JSONArray) logCategoryObj
                        .get("logList"), "logType", profile.getLogType());
                if (null == logTypeObj) {
                    logTypeObj = new JSONObject();
                    logDataList = new JSONArray();
                    logTypeObj.put("logType", profile.getLogType());
                    logTypeObj.put("logDataList", logDataList);
                    ((JSONArray) logCategoryObj.get("logList")).put(logTypeObj);
                } else {
                    logDataList = (JSONArray) logTypeObj.get("logDataList");
                }

                logData = new JSONObject();
                logData.put("logDate", profile.getLogDate());
                logData.put("logIdentifier", profile.getLogIdentifier());

                itemList = new JSONObject();

                itemList.put("data_value", profile.getDataValue());
                itemList.put("exponent", profile.getExponent());
                itemList.put("unit_id", profile.getUnitId());

                logData.put("itemList", itemList);

                logDataList.put(logData);

                // 文字列長が最大値超える際は処理を終了する
                if (jsonObjList.toString().length() > 54000) {
                    // Same trimming as for terms. Additionally an emptied log type and an emptied
                    // category "1" are removed, so no empty containers are sent.
                    for (int k = 0, size = this.userProfileLogDataList.size() - j; k < size; k++) {
                        this.userProfileLogDataList.remove(this.userProfileLogDataList.size() - 1);
                    }
                    int len = logDataList.length();
                    if (len >= 1) {
                        logDataList.remove(len - 1);
                    }
                    if (logDataList.length() == 0) {
                        int tLogTypeIndex = findJsonObjectIndex(
                                (JSONArray) logCategoryObj.get("logList"),
                                "logType",
                                profile.getLogType());
                        if (0 <= tLogTypeIndex) {
                            ((JSONArray) logCategoryObj.get("logList")).remove(tLogTypeIndex);
                        }
                    }
                    if (((JSONArray) logCategoryObj.get("logList")).length() == 0) {
                        int tCategoryIndex = findJsonObjectIndex(jsonObjList,
                                "logCategory",
                                "1");
                        if (0 <= tCategoryIndex) {
                            jsonObjList.remove(tCategoryIndex);
                        }
                    }
                    tSameFlag = true;
                    break;
                }

            }
        } else {
            // Nulling the list when this section is skipped keeps it out of the ECG budget below
            // and marks that none of it was sent.
            this.userProfileLogDataList = null;
        }

        // ECGFileを処理する数
        int tEcgCnt = 200;
        if (null != this.termsLogDataList) {
            // Lists that were skipped have been nulled and do not reduce the ECG budget.
            tEcgCnt = tEcgCnt - this.termsLogDataList.size();
        }
        if (null != this.userProfileLogDataList) {
            tEcgCnt = tEcgCnt - this.userProfileLogDataList.size();
        }

        if (0 < tEcgCnt && null != this.ecgLogDataList && 0 < this.ecgLogDataList.size()
                && tSameFlag == false) {
            // As the number of restriction is 200, delete data exceeding the number of elements
            if (tEcgCnt < this.ecgLogDataList.size()) {
                int tExcessSize = this.ecgLogDataList.size() - tEcgCnt;
                for (int i = 0; i < tExcessSize; i++) {
                    this.ecgLogDataList.remove(this.ecgLogDataList.size() - 1);
                }
            }

            JSONObject logCategoryObj = new JSONObject();

            JSONArray logListObj = new JSONArray();
            logCategoryObj.put("logCategory", "2");
            logCategoryObj.put("logList", logListObj);
            jsonObjList.put(logCategoryObj);

            JSONArray logDataList;
            JSONObject logData;
            JSONObject itemList;
            JSONObject logTypeObj = new JSONObject();

            // All ECG entries go under the single log type "ECG_Waveform".
            logTypeObj.put("logType", "ECG_Waveform");
            logDataList = new JSONArray();
            logTypeObj.put("logDataList", logDataList);
            ((JSONArray) logCategoryObj.get("logList")).put(logTypeObj);
            for (Object ecgLogData : this.ecgLogDataList) {
                EcgFileSyncLogData profile = (EcgFileSyncLogData) ecgLogData;
                logData = new JSONObject();
                logData.put("logDate", profile.getLogDate());
                logData.put("logIdentifier", profile.getLogIdentifier());

                itemList = new JSONObject();

                itemList.put("uuid", profile.getUuid());
                itemList.put("start_date_utc", profile.getStartDateUtc());
                itemList.put("object_id", profile.getObjectId());
                itemList.put("sync_direction", profile.getSyncDirection());
                itemList.put("sync_status", profile.getSyncStatus());
                itemList.put("error_info", profile.getErrorInfo());

                logData.put("itemList", itemList);

                logDataList.put(logData);

                // 文字列長が最大値超える際は処理を終了する
                if (jsonObjList.toString().length() > 54000) {
                    // Only the last element is removed here. The break right after ends the
                    // for-each before it iterates over the changed list.
                    this.ecgLogDataList.remove(this.ecgLogDataList.size() - 1);
                    int len = logDataList.length();
                    if (len >= 1) {
                        logDataList.remove(len - 1);
                    }
                    if (logDataList.length() == 0) {
                        int tLogTypeIndex = findJsonObjectIndex(
                                (JSONArray) logCategoryObj.get("logList"),
                                "logType",
                                "ECG_Waveform");
                        if (0 <= tLogTypeIndex) {
                            ((JSONArray) logCategoryObj.get("logList")).remove(tLogTypeIndex);
                        }
                    }
                    if (((JSONArray) logCategoryObj.get("logList")).length() == 0) {
                        int tCategoryIndex = findJsonObjectIndex(jsonObjList,
                                "logCategory",
                                "2");
                        if (0 <= tCategoryIndex) {
                            jsonObjList.remove(tCategoryIndex);
                        }
                    }
                    break;
                }
            }
        } else {
            // As with profiles, nulling marks that no ECG entry was sent.
            this.ecgLogDataList = null;
        }

        // Progress advances once for the whole log build, not per entry.
        this.advanceSyncProgress();

        return jsonObjList;
    }

}
