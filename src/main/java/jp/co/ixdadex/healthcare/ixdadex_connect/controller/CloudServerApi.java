package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud Server Api
 */
public class CloudServerApi {

///// Field variables //////////////////////////////////////////
    private static final String logTag = DebugLog.makeTag(CloudServerApi.class);

    private static CloudServerApi instance = null;
    private static int instanceCount = 0;

    private static int counter = 0;
    private int retryCount = 0;
    private int retryCount2;
    private int downloadCount;
    private int pendingCount;
    private boolean syncInProgress;
    private boolean cancelled = false;
    private String lastSyncDate;
    private Context context;
    private final Queue requestQueue = new ArrayDeque<>();
    private AtomicBoolean running;

    private ArrayList cachedList = null;

    ArrayList vitalDataList;
    ArrayList pendingVitalData;
    ArrayList cloudFileList;
    ArrayList deletedList;

///// Method /////////////////////////////////////////////////

    CloudServerApi(Context appContext) {
        // The application context is kept rather than the passed one, so this object does not
        // retain a caller's Activity.
        context = appContext.getApplicationContext();
        running = new AtomicBoolean(false);
    }

    /**
     * Finishes the resend request. Only result code 0 triggers a refresh of the user info; any
     * other code is dispatched unchanged.
     */
    private void completeResendVerifyPhoneNo2(ResultInfo result) {
        if(result.getResultCode() == 0) {

            OgscCloudUser cloudUser = OgscCloudUser.getCurrentUser();

            // Re-initialize the cloud settings when no signed-in user is available
            if (cloudUser == null) {
                // This replaces the stored context with the application-wide one before the cloud
                // settings are re-initialized.
                context = IxdadexConnectApplication.getContext();
                initCloudConfig(context);
                cloudUser = OgscCloudUser.getCurrentUser();
            }
            if (cloudUser == null) {
                // The user is re-read only when checkLoginState does not return 1.
                if (checkLoginState(cloudUser) != 1) {
                    cloudUser = OgscCloudUser.getCurrentUser();
                }
            }
            if (cloudUser == null) {
                TrackingUtility.sendSignOutErrorType02(4);
                // 203 is set only after all three attempts to obtain a user have failed.
                result.setResultCode(203);
            } else {
                try {
                    cloudUser.refreshUserInfo();
                    updateUserInfo(cloudUser);
                } catch (Exception e) {
                    // A failed refresh or update replaces the success code with the converted
                    // cloud error, but dispatch still happens.
                    result.setResultCode(convertCloudErrorToResultCode2(e));
                }
            }
        }
        // The completion is dispatched on every path, including failures, so the listener always
        // receives a result.
        MainController.getInstance2(context).dispatchResendVerifyPhoneNoComplete(result);
        DebugLog.logMessages(logTag, "completeResendVerifyPhoneNo() resultCode = " + result.getResultCode());

        DebugLog.logDebug(logTag, "completeResendVerifyPhoneNo() end return resultCode = " + result.getResultCode());
    }

    /**
     * Stores the ECG vital data downloaded from the cloud.
     *
     * @return 0 on success, otherwise an error code
     */
    private int setVitalDataFromCloudEcg2(JSONObject jsonObject) {
        DebugLog.logDebug("ECG_CLOUD", "setVitalDataFromCloudEcg() start ");
        int ret;

        JSONObject measureBody;
        ArrayList<EquipmentInfo> allEquipmentList = null;
        JSONObject bodyIndexValue;
        Iterator<String> bodyIndexIterator;
        JSONObject model;
        JSONArray serialIdList;
        JSONArray measureList;

        ArrayList<VitalParseData> parseList;
        int category;

        allEquipmentList = ConfigManager.getInstance().getEquipmentSettings().getEquipmentList();
        try {

            ArrayList<VitalParseData> syncList = new ArrayList<>();
            ArrayList<CloudFileSyncData> cloudFileSyncList = new ArrayList<>();

            JSONArray modelList = jsonObject.getJSONArray("deviceModelList");

            // Model list
            for(int m = 0; m < modelList.length(); m++) {
                model = modelList.getJSONObject(m);
                String deviceModel = model.getString("deviceModel");

                serialIdList = model.getJSONArray("deviceSerialIDList");

                // SerialID list
                for(int s = 0; s < serialIdList.length(); s++) {
                    JSONObject serialId = serialIdList.getJSONObject(s);
                    String cloudSerialId = serialId.getString("deviceSerialID");

                    // Convert as an equipment code
                    int equipmentCode = -1;
                    // The first equipment entry whose model image name equals the cloud model
                    // wins.
                    for (EquipmentInfo equipmentInfo : allEquipmentList) {
                        if (equipmentInfo.getModelImageName().equals(deviceModel)) {
                            equipmentCode = equipmentInfo.getEquipmentId();
                            break;
                        }
                    }

                    // One unmatched model aborts the whole download, even if earlier models
                    // matched.
                    if (equipmentCode == -1) {
                        // For ConfigFile not found
                        return 221;
                    }

                    int cloudDeviceUserNo = serialId.getInt("userNumberInDevice");

                    measureList = serialId.getJSONArray("measureList");

                    // Measure data list
                    for(int n = 0; n < measureList.length(); n++) {
                        // A fresh list is created per measurement, and all of its body indexes are
                        // appended to syncList together.
                        parseList = new ArrayList<>();
                        measureBody = measureList.getJSONObject(n);

                        long transferDate = measureBody.getLong("transferDate");
                        String timeZone = measureBody.getString("timeZone");

                        // TimeZone is EmptyCheck.
                        // This is invalid data for calculate. (for Tracking)
                        if (TextUtils.isEmpty(timeZone)) {
                            // Processing continues, and the empty zone is still passed to
                            // parseDateWithTimeZone.
                            DebugLog.logWarning(logTag, "setVitalDataFromCloudEcg() TimeZone is Empty.");
                            FirebaseAnalyticsManager.getInstance(context).sendTimeZoneEmptyEvent("cloud_download",equipmentCode);
                        }

                        // add ECG
                        String objectId = measureBody.getString("objectId");
                        String measureDeviceDateFrom = measureBody.getString("measureDeviceDateFrom"); // String 14 or more
                        String measureDeviceDateTo = measureBody.getString("measureDeviceDateTo"); // String 14 or more
                        // Both date strings must have at least 14 characters. A shorter one throws
                        // StringIndexOutOfBoundsException, which the JSONException handler below
                        // does not catch. Index 0 of the returned array is used as the absolute
                        // date.
                        long[] startMeasureDateLong = DateUtil.parseDateWithTimeZone(measureDeviceDateFrom.substring(0, 14) , timeZone);
                        long[] endMeasureDateLong = DateUtil.parseDateWithTimeZone(measureDeviceDateTo.substring(0, 14) , timeZone);

                        long userUpdatedDate = measureBody.getLong("userUpdateDate");
                        int deleteFlag = measureBody.getInt("deleteFlag");

                        // Get correctedDateTimeFlag
                        int correctedFlag = 0;
                        // The flag is optional in the payload and defaults to 0 when absent.
                        if (measureBody.has("correctedDateTimeFlag")) {
                            correctedFlag = measureBody.getInt("correctedDateTimeFlag");
                        }

                        bodyIndexValue = measureBody.getJSONObject("bodyIndexList");
                        int conceptIdList;

                        // bodyIndex list
                        bodyIndexIterator = bodyIndexValue.keys();
                        while (bodyIndexIterator.hasNext()) {
                            String key = bodyIndexIterator.next();
                            JSONArray bodyIndexList = bodyIndexValue.getJSONArray(key);
                            // A key that is not numeric throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            conceptIdList = Integer.parseInt(key);

                            // The array layout is value, time division, source and data flag at
                            // indexes 0 to 3. Fewer than four elements raises JSONException, which
                            // is returned as 212.
                            long measureValue = bodyIndexList.getLong(0);
                            int timeDiv = bodyIndexList.getInt(1);
                            int measureSource = bodyIndexList.getInt(2);
                            int dataFlag = bodyIndexList.getInt(3);
                            // Chooses which element of the parsed date arrays holds the local
                            // date. When getDateKind returns 2, index 1 is used; for any other
                            // kind, index 2 is used.
                            int dateString = Utility.getDateKind(conceptIdList) == 2 ? 1 : 2;

                            String memo = "";
                            // The memo is read only from index 5, and only when it exists. An
                            // empty memo stays "" and is not passed to convertMemo.
                            if (bodyIndexList.length() > 5) {
                                // Memo data exist.
                                memo = !TextUtils.isEmpty(bodyIndexList.getString(5)) ? Utility.convertMemo(bodyIndexList.getString(5)) : "";
                            }

                            category = Utility.getCategory(conceptIdList);
                            // Every concept in an ECG measurement must map to category 16. A
                            // single other concept rejects the whole payload with 1000.
                            if (category != 16) {
                                DebugLog.logError("ECG_CLOUD", "setVitalDataFromCloudEcg() category is not ECG : " + category);
                                return 1000;
                            }

                            VitalParseData data = new VitalParseData();
                            data.setCategory(category);
                            data.setEquipmentId(equipmentCode);
                            data.setDeviceModel(deviceModel);
                            data.setSerialId(cloudSerialId);
                            data.setUserNumberInDevice(cloudDeviceUserNo);
                            data.setTransferDate(transferDate);
                            data.setTimeZone(timeZone);

                            data.setConceptId(conceptIdList);
                            data.setStartDate(startMeasureDateLong[0]);
                            data.setEndDate(endMeasureDateLong[0]);
                            data.setStartLocalDate(startMeasureDateLong[dateString]);
                            data.setEndLocalDate(endMeasureDateLong[dateString]);
                            data.setUserUpdateDate(userUpdatedDate);
                            data.setDeleteFlag(deleteFlag);
                            data.setMeasureValue(measureValue);
                            data.setMemo(memo);
                            data.setTimeDiv(timeDiv);
                            data.setMeasureSource(measureSource);
                            data.setDataFlag(dataFlag);
                            data.setCorrectedDateTimeFlag(Utility.convertCorrectedFlag(correctedFlag));

                            data.setFileSyncState(0);
                            data.setFileSyncTime(0L);
                            parseList.add(data);

                            // ECG waveform entry: register its file sync information
                            if (conceptIdList == 4116 && deleteFlag != 1) {

                                Condition condition = new Condition(1);

                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setEquipmentId(equipmentCode);
                                deviceInfo.setSerialId(cloudSerialId);
                                deviceInfo.setUserNumber(cloudDeviceUserNo);

                                ArrayList<DeviceInfo> deviceList = new ArrayList<>();
                                deviceList.add(deviceInfo);

                                condition.setDeviceList(deviceList);
                                condition.setStartDate(startMeasureDateLong[0]);

                                // Looks up an existing file sync record by device and measurement
                                // start date. A found record is reused, with all fields below
                                // overwritten.
                                CloudFileSyncData fileSyncData = VitalDataManager.getInstance(context).getCloudFileSyncData(condition);

                                if (fileSyncData == null) {
                                    fileSyncData = new CloudFileSyncData();
                                }

                                fileSyncData.setSerialId(cloudSerialId);
                                fileSyncData.setUserNumber(cloudDeviceUserNo);
                                fileSyncData.setMeasureDate(startMeasureDateLong[0]);
                                fileSyncData.setConceptId(conceptIdList);
                                fileSyncData.setEquipmentId(equipmentCode);
                                fileSyncData.setLocalMeasureDate(startMeasureDateLong[dateString]);
                                fileSyncData.setUserUpdateDate(userUpdatedDate);
                                fileSyncData.setDataFlag(dataFlag);
                                fileSyncData.setTimeZone(timeZone);
                                fileSyncData.setObjectId(objectId);
                                fileSyncData.setMemo(memo);
                                // The sync state is 0 when the file exists either as a plain file
                                // or as an archive, and 2 otherwise.
                                if (EcgUtil.hasFile(fileSyncData.getFileName()) || EcgUtil.hasArchiveFile(fileSyncData.getFileName())) {
                                    fileSyncData.setSyncState(0);
                                } else {
                                    fileSyncData.setSyncState(2);
                                }
                                // Content is always cleared here, so a reused record never carries
                                // old file bytes into the save.
                                fileSyncData.setFileContent(null);

                                cloudFileSyncList.add(fileSyncData);
                            }
                        }

                        syncList.addAll(parseList);
                    }
                }
            }

            // Everything parsed is saved in a single call, only after every model, serial and
            // measurement has been read. Any earlier return therefore stores nothing from this
            // payload, including entries that were already parsed.
            ret = VitalDataManager.getInstance(context).saveCloudVitalData(syncList, 1, cloudFileSyncList);

            if (ret != 0) {
                return ret;
            }
        } catch (JSONException e) {
            DebugLog.logError(logTag,"setVitalDataFromCloudEcg() JSONException : " + e.getMessage());
            // Any missing or mistyped JSON field ends parsing with 212, and nothing is saved.
            return 212;
        }

        DebugLog.logDebug("ECG_CLOUD", "setVitalDataFromCloudEcg() result =  " + ret);
        DebugLog.logDebug("ECG_CLOUD", "setVitalDataFromCloudEcg() end ");
        return ret;
    }


    /**
     * The result is forwarded as-is to the password reset completion listener.
     */
    private void handleErrorResult(ResultInfo result) {
        MainController.getInstance2(context).dispatchResetCloudPasswordWithEmailAddressComplete(result);
    }

}
