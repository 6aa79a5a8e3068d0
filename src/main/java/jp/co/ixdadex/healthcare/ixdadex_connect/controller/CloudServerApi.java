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
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.SparseArray;
import com.evdabex.ecg.record.RecordEkgConstants;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudIdentityData;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudObject;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntry;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUserFields;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudIllegalBaseObjectFormatException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudUserCredentialsNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudAppException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalUserConsentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.B2bGroupData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.PanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EcgFileSyncLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.LogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReviewInduceSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UpdateUtility;

/**
 * Builds the device setting and log payloads exchanged with the cloud server entry
 * "synchronizeDeviceConfData" and advances sync progress along the way.
 */
/**
 * Builds the JSON bodies sent to the cloud for vital data upload and reference queries, and
 * converts stored vital data for ECG file sync and parsing.
 */
/**
 * クラウドサーバに対するデータアクセスを行う。
 */
/**
 * Signs users in to the cloud account, finishes the resend-verification-email flow, and imports
 * vital data downloaded from the cloud into the local store.
 */
// Cloud sync routines (first sync, ECG vital sync, log sync), account creation with
// email or phone, and a small counter helper used while collecting sync results.
/**
 * Runs cloud account updates and ECG sync calls. Most methods report their result code through a
 * callback instead of returning it; getSyncCode returns it directly.
 */
/**
 * Each public cloud operation resolves the signed-in user the same way. It first reads the current
 * user, then re-initialises the cloud config from the application context, then asks
 * checkLoginState. It reports exactly one result to its callback on every path. A missing user is
 * reported as 203, with a tracking code that differs per operation.
 */
/**
 * Cloud Server Api
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CloudServerApi {

///// Field variables //////////////////////////////////////////
    // Log Tag
    private static final String logTag = DebugLog.describeClass( CloudServerApi.class );

    private static CloudServerApi instance = null;
    private static int instanceCount = 0;

    /**
     * Static, so the count is shared by every instance.
     */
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

    ArrayList syncDataList;
    ArrayList syncResultList;

    private int syncStep = 0;
    private boolean stopRequested = false;
    ArrayList uploadDataList;
    ArrayList downloadDataList;
    ArrayList deleteDataList;
    ArrayList updateDataList;
    // set when the weight setting was taken over from the cloud
    private boolean isDownload = false;
    private int totalSyncCount;
    private int completedSyncCount;
    private int failedSyncCount;
    ArrayList pendingDataList;
    ArrayList termsLogDataList;
    ArrayList userProfileLogDataList;
    ArrayList ecgLogDataList;
    private int progressCount = 0;

    // Upper limit of the upload data size
    private static final int MAX_UPLOAD_DATA_SIZE = 54000;

	/** 同意履歴の最大件数 */
	private static final int MAX_LIST_AGREE_HISTORY = 100;
    private static int syncCounter = 0;
    private int uploadedCount;
    private int downloadedCount;
    ArrayList receivedDataList;
    private String currentUserId;
    private boolean isCancelled;
    private boolean isSyncing = false;
    private ArrayList oldTransferSettings = null;
    private AtomicBoolean stopFlag;
	private static int sequenceNumber = 0;
	private int requestType;
	private int statusCode;
	private int resultCode;
	ArrayList addedList;
	ArrayList updatedList;
    private ArrayList pendingList = null;
	private String requestId;
    private int syncCount;
    private int syncMode;
    private int requestState = 0;

    private boolean userWeightUpdated = false;


    private static final String LOG_TAG = DebugLog.makeTag(CloudServerApi.class);
    private static final String LOG_TAG_ECG = "ECG_CLOUD";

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
                    result.setResultCode(convertCloudErrorToResultCode(e));
                }
            }
        }
        // The completion is dispatched on every path, including failures, so the listener always
        // receives a result.
        MainController.getInstance2(context).dispatchResendVerifyPhoneNoComplete(result);
        DebugLog.logInfoLogcat(logTag, "completeResendVerifyPhoneNo() resultCode = " + result.getResultCode());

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

        allEquipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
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
                            FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("cloud_download",equipmentCode);
                        }

                        // add ECG
                        String objectId = measureBody.getString("objectId");
                        String measureDeviceDateFrom = measureBody.getString("measureDeviceDateFrom"); // String 14 or more
                        String measureDeviceDateTo = measureBody.getString("measureDeviceDateTo"); // String 14 or more
                        // Both date strings must have at least 14 characters. A shorter one throws
                        // StringIndexOutOfBoundsException, which the JSONException handler below
                        // does not catch. Index 0 of the returned array is used as the absolute
                        // date.
                        long[] startMeasureDateLong = DateUtil.computeTimestamps(measureDeviceDateFrom.substring(0, 14) , timeZone);
                        long[] endMeasureDateLong = DateUtil.computeTimestamps(measureDeviceDateTo.substring(0, 14) , timeZone);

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
                                memo = !TextUtils.isEmpty(bodyIndexList.getString(5)) ? Utility.convertTextFromUnicode(bodyIndexList.getString(5)) : "";
                            }

                            category = Utility.getCategory(conceptIdList);
                            // Every concept in an ECG measurement must map to category 16. A
                            // single other concept rejects the whole payload with 1000.
                            if (category != 16) {
                                DebugLog.logErrorMessage("ECG_CLOUD", "setVitalDataFromCloudEcg() category is not ECG : " + category);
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
                            data.setCorrectedDateTimeFlag(Utility.toIndexString(correctedFlag));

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
            DebugLog.logErrorMessage(logTag,"setVitalDataFromCloudEcg() JSONException : " + e.getMessage());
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

	/**
	 * Stores the vital data contained in the response of the cloud reference API.
	 *
	 * @param result response body
	 * @return result code (0 on success or on malformed JSON)
	 */
	private int setVitalDataFromCloudReferenceApi2(JSONObject result) {
		VitalDataManager mgr = VitalDataManager.getInstance(context);
		ArrayList vitalModelInfo = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
		ArrayList vitalList;
		JSONArray deviceModelList;
		String deviceModel;
		JSONArray deviceSerialIDList;
		String deviceSerialId;
		int equipmentId;

		// Any JSONException anywhere in the body returns 0 at once, and nothing gathered in
		// vitalList is inserted. Writes already made by markExistingVital, saveVitalFromCloud,
		// insertActivityData or storeGenericVitalData for earlier groups are kept.
		try {
			// Stays false until isActivityDataAvailable returns true, so the database is asked
			// again for each blood-pressure group until it answers true.
			boolean isVersionMH = false;
			// Data version of the most recently parsed record
			int deviceCurrentDataVersion = 0xFFFF;

			vitalList = new ArrayList();
			int resultCode = 0;

			// deviceModelList
			deviceModelList = result.getJSONArray("deviceModelList");
			for (int i = 0; i < deviceModelList.length(); i++) {
				JSONObject modelObj = deviceModelList.getJSONObject(i);
				deviceModel = modelObj.getString("deviceModel");
				deviceSerialIDList = modelObj.getJSONArray("deviceSerialIDList");
				for (int j = 0; j < deviceSerialIDList.length(); j++) {
					JSONObject deviceObj = deviceSerialIDList.getJSONObject(j);
					deviceSerialId = deviceObj.getString("deviceSerialID");
					equipmentId = -1;

					// equipmentId
					if (Utility.isNullDeviceId(deviceSerialId)) {
						// A null serial ID maps to 10000 without looking at the model list. 10000
						// is also the ID passed in the notification after insertion.
						equipmentId = 10000;
					} else {
						Iterator iterator = vitalModelInfo.iterator();
						while (iterator.hasNext()) {
							EquipmentInfo equipmentInfo = (EquipmentInfo)iterator.next();
							String modelName = equipmentInfo.getDeviceType();
							if (modelName.equals(deviceModel)) {
								equipmentId = equipmentInfo.getEquipmentId();
								break;
							}
						}
					}

					// An unknown model aborts the whole response with 221 before the final insert,
					// so records from devices handled earlier are not stored either.
					if (equipmentId == -1) {
						resultCode = 221;
						return resultCode;
					}

					int version = -1;
					// Generic equipment, or an ID with no EquipmentInfo, keeps version -1.
					if (!Utility.isGenericEquipment(equipmentId)) {
						EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(equipmentId);
						if (equipmentInfo != null) {
							version = equipmentInfo.getDataVersion();
						}
					}

					// Equipment of User Index Range A is skipped
					if (Utility.isUserIndexRangeA(equipmentId)) {
						continue;
					}

					// userNumberInDevice
					int userNumberInDevice = deviceObj.getInt("userNumberInDevice");

					JSONArray measureListArray = deviceObj.getJSONArray("measureList");
					for (int measureIndex = 0; measureIndex < measureListArray.length(); measureIndex++) {
						ArrayList tempVitalList = new ArrayList();
						JSONObject measureListObj = measureListArray.getJSONObject(measureIndex);
						// transferDate
						long transferDate = measureListObj.getLong("transferDate");
						//converts measureDeviceDateFrom based on timeZone in the body.
						String timeZone = measureListObj.getString("timeZone");
						// timezone
						if(TextUtils.isEmpty(timeZone)){
							DebugLog.logWarning(logTag, "setVitalDataFromCloudReferenceApi() TimeZone is Empty.");
							FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("cloud_download", equipmentId);
						}

						String measureDeviceDateFrom = measureListObj.getString("measureDeviceDateFrom");
						String measureDeviceDateTo = measureListObj.getString("measureDeviceDateTo");

						long[] startDate;
						long[] endDate;
						// Only the first 14 characters, the length of the pattern string, are
						// converted. A value shorter than that throws
						// StringIndexOutOfBoundsException, which the JSONException handler does
						// not catch.
						startDate = DateUtil.computeTimestamps(measureDeviceDateFrom.substring(0, "yyyyMMddHHmmss".length()), timeZone);
						endDate = DateUtil.computeTimestamps(measureDeviceDateTo.substring(0, "yyyyMMddHHmmss".length()), timeZone);

						// userUpdateDate
						long userUpdateDate = measureListObj.getLong("userUpdateDate");

						// correctedDataTimeFlag
						int correctedDateTimeFlag = 0;
						if (measureListObj.has("correctedDateTimeFlag")) {
							correctedDateTimeFlag = measureListObj.getInt("correctedDateTimeFlag");
						}

						// measurementMode
						int measurementMode = 0;
						// For data version 2, measurementMode stays 0 even when the response has
						// it.
						if (version != 2) {
							if (measureListObj.has("measurementMode")) {
								measurementMode = measureListObj.getInt("measurementMode");
							}
						}

						JSONObject bodyIndexListobj = measureListObj.getJSONObject("bodyIndexList");

						for (Iterator iter = bodyIndexListobj.keys(); iter.hasNext(); ) {
							String key = (String)iter.next();
							if ("ppwData".equals(key) || "ppiData".equals(key)) {
								//If the data type is ppw/ppi, this section is not supported to set vital data.
								continue;
							}
							JSONArray JsonArrayObj = bodyIndexListobj.getJSONArray(key);

							// bodyIndexId
							int bodyIndexId = 0;
							// Every key other than ppwData and ppiData must be a decimal integer.
							// Otherwise NumberFormatException escapes the method.
							bodyIndexId = Integer.parseInt(key);
							boolean bloodPressureType = (Utility.getDeviceTypeCode(bodyIndexId) == 2);
							// Element 0 of each computeTimestamps result gives measureDateFrom/To.
							// The device dates take element 1 for blood-pressure body indexes and
							// element 2 for all others.
							int dateIndex = (bloodPressureType ? 1 : 2);

							long timestamp;
							int timestampMsec;
							int activityAmountType;
							int activityMode;
							// timestamp
							timestamp = JsonArrayObj.getLong(0);
							// timestampMsec
							timestampMsec = JsonArrayObj.getInt(1);
							// activityAmountType
							activityAmountType = JsonArrayObj.getInt(2);
							// activityMode
							activityMode = JsonArrayObj.getInt(3);

							// version
							if (Utility.isDeviceWithCode(equipmentId, bodyIndexId) == true) {
								// Generic
								deviceCurrentDataVersion = 5;
							} else {
								// Precedence is generic (5), then specified type (0), then the
								// equipment's own version.
								if (Utility.isSpecifiedEquipmentType(equipmentId, bodyIndexId) == true) {
									// specified
									// data
									// type
									deviceCurrentDataVersion = 0;
								} else {
									deviceCurrentDataVersion = version;
								}
							}

							VitalParseData parseData = new VitalParseData();

							// deviceModel
							parseData.setDeviceModel(deviceModel);
							// deviceSerialId
							parseData.setDeviceSerialId(deviceSerialId);
							// equipmentId
							parseData.setEquipmentId(equipmentId);

							// userNumberInDevice
							parseData.setUserNumberInDevice(userNumberInDevice);
							// transferDate
							parseData.setTransferDate(transferDate);
							//registers the timezone of database.
							parseData.setTimeZone(timeZone);
							// bodyIndexId
							parseData.setBodyIndexId(bodyIndexId);
							// version
							parseData.setDataVersion(deviceCurrentDataVersion);

							// measureDateFrom
							parseData.setMeasureDateFrom(startDate[0]);
							// measureDateTo
							parseData.setMeasureDateTo(endDate[0]);
							// measureDeviceDateFrom
							parseData.setMeasureDeviceDateFrom(startDate[dateIndex]);
							parseData.setMeasureDeviceDateTo(endDate[dateIndex]);

							// userUpdateDate
							parseData.setUserUpdateDate(userUpdateDate);
							// modifyCount
							parseData.setModifyCount(0);
							// measure value
							parseData.setMeasureValue(timestamp);
							// timestampMsec
							parseData.setTimestampMsec(timestampMsec);
							// activityAmountType
							parseData.setActivityAmountType(activityAmountType);
							// activityMode
							parseData.setActivityMode(activityMode);

							// correctedDateTimeFlag
							parseData.setCorrectedDateTimeFlag(Utility.toIndexString(correctedDateTimeFlag));

							if (bloodPressureType == true) {
								// blood pressure.
								int decisionFlag = measureListObj.getInt("decisionFlag");
								parseData.setDecisionFlag(decisionFlag);
							} else {
								// weight
								parseData.setMeasurementMode(measurementMode);
							}
							// exerciseIntensity
							parseData.setExerciseIntensity(0);
							tempVitalList.add(parseData);


							// Element 4, when present, holds nested detail. It yields extra
							// records in the same group, after the base record.
							if (JsonArrayObj.length() > 4) {
								// inner array
								if (bloodPressureType == true) {
									// blood pressure has multiple data
									JSONArray innerJsons = JsonArrayObj.getJSONArray(4);
									for (int k = 0; k < innerJsons.length(); k++) {
										VitalParseData innerParseDataFromJson = new VitalParseData();
										// deviceModel
										innerParseDataFromJson.setEquipmentId(equipmentId);
										innerParseDataFromJson.setDeviceModel(deviceModel);
										innerParseDataFromJson.setDeviceSerialId(deviceSerialId);
										innerParseDataFromJson.setUserNumberInDevice(userNumberInDevice);
										innerParseDataFromJson.setTransferDate(transferDate);
										innerParseDataFromJson.setTimeZone(timeZone);
										innerParseDataFromJson.setBodyIndexId(bodyIndexId);
										innerParseDataFromJson.setMeasureDateFrom(startDate[0]);
										innerParseDataFromJson.setMeasureDateTo(endDate[0]);
										innerParseDataFromJson.setMeasureDeviceDateFrom(startDate[dateIndex]);
										innerParseDataFromJson.setMeasureDeviceDateTo(endDate[dateIndex]);
										innerParseDataFromJson.setUserUpdateDate(userUpdateDate);
										innerParseDataFromJson.setModifyCount(0);
										innerParseDataFromJson.setTimestampMsec(timestampMsec);
										innerParseDataFromJson.setActivityAmountType(activityAmountType);
										innerParseDataFromJson.setActivityMode(activityMode);
										JSONArray jsonDataArray = innerJsons.getJSONArray(k);
										// On failure the record is still added, with whatever
										// measure value VitalParseData holds by default.
										try {
											innerParseDataFromJson.setMeasureValue(jsonDataArray.getLong(0));
										} catch (JSONException e) {
											DebugLog.logWarning(logTag, "setVitalDataFromCloudReferenceApi(2) JSONException : " + e.getMessage());
										}
										innerParseDataFromJson.setDataStartTime(jsonDataArray.getLong(1));
										innerParseDataFromJson.setDataEndTime(jsonDataArray.getLong(2));
										innerParseDataFromJson.setDataArray((jsonDataArray.getString(3)).replaceAll("\"", ""));
										tempVitalList.add(innerParseDataFromJson);
									}
								} else {
									String s = JsonArrayObj.toString();

									// Specified data type code
									int beforeIndex = s.indexOf(",[[") + 1;
									int afterIndex = s.lastIndexOf("]]");
									s = s.substring(beforeIndex, afterIndex); // Delete head and tail of 1
									// data

									VitalParseData innerParseDataFromJson = new VitalParseData();
									// deviceModel
									innerParseDataFromJson.setEquipmentId(equipmentId);
									innerParseDataFromJson.setDeviceModel(deviceModel);
									innerParseDataFromJson.setDeviceSerialId(deviceSerialId);
									innerParseDataFromJson.setUserNumberInDevice(userNumberInDevice);
									innerParseDataFromJson.setTransferDate(transferDate);
									innerParseDataFromJson.setTimeZone(timeZone);
									innerParseDataFromJson.setBodyIndexId(bodyIndexId);
									innerParseDataFromJson.setMeasureDateFrom(startDate[0]);
									innerParseDataFromJson.setMeasureDateTo(endDate[0]);
									innerParseDataFromJson.setMeasureDeviceDateFrom(startDate[dateIndex]);
									innerParseDataFromJson.setMeasureDeviceDateTo(endDate[dateIndex]);
									innerParseDataFromJson.setUserUpdateDate(userUpdateDate);
									innerParseDataFromJson.setModifyCount(0);
									innerParseDataFromJson.setTimestampMsec(timestampMsec);
									innerParseDataFromJson.setActivityAmountType(activityAmountType);
									innerParseDataFromJson.setActivityMode(activityMode);
									innerParseDataFromJson.setMeasureValue(timestamp);

									// Generic
									beforeIndex = s.indexOf(",[[") + 2;
									afterIndex = s.lastIndexOf("]]");
									s = s.substring(beforeIndex, afterIndex); // Delete head and tail of 2
									// data
									// Delete the quotation.
									s = s.replaceAll("\"", "");
									// Quotes are stripped and the remaining text is rewrapped in
									// one pair of brackets.
									innerParseDataFromJson.setDataArray("[" + s + "]");
									tempVitalList.add(innerParseDataFromJson);
								}
							}
						}

						// Propagate the value of body index 4872 to all records
						if (Utility.isActivityLevelOverwriteEquipment(equipmentId)) {
							// -1 means no 4872 record was found. If several exist, the last one
							// wins. A real measure value of -1 is treated as absent and is not
							// propagated.
							long targetMeasureCount = -1;
							Iterator overwriteIte = tempVitalList.iterator();
							while (overwriteIte.hasNext()) {
								VitalParseData targetParseData = (VitalParseData)overwriteIte.next();
								int bodyIndexId = targetParseData.getBodyIndexId();
								long measureCount = targetParseData.getMeasureValue();
								if (bodyIndexId == 4872) {
									targetMeasureCount = measureCount;
								}
							}

							if (targetMeasureCount != -1) {
								Iterator overwriteIterator = tempVitalList.iterator();
								while (overwriteIterator.hasNext()) {
									VitalParseData targetParseData = (VitalParseData)overwriteIterator.next();
									targetParseData.setLinkedMeasureValue(targetMeasureCount);
								}
							}

							// Iterates over a copy of the group rather than tempVitalList itself.
							ArrayList<VitalParseData> springModifiedData = new ArrayList<VitalParseData>(tempVitalList);
							Iterator overwriteItr = springModifiedData.iterator();

							while (overwriteItr.hasNext()) {
								VitalParseData targetParseData = (VitalParseData)overwriteItr.next();
								int bodyIndexId = targetParseData.getBodyIndexId();
								// -2147483648L is Integer.MIN_VALUE widened to long. Records
								// holding it are neither marked nor saved.
								if (bodyIndexId == 4869 && targetParseData.getMeasureValue() != -2147483648L) {
									markExistingVital(targetParseData);
								} else {
									if (bodyIndexId == 4870 && targetParseData.getMeasureValue() != -2147483648L) {
										resultCode = saveVitalFromCloud(targetParseData);
										// A save failure aborts the whole response, and vitalList
										// is never inserted.
										if (resultCode != 0) {
											DebugLog.logErrorMessage(logTag, "setVitalDataFromCloudReferenceApi() return ResultCode = " + resultCode);
											return resultCode;
										}
									}
								}
							}
						}

						// Insert activity data when the database supports it
						boolean loadInfo = true;
						if (tempVitalList.size() > 0) {
							// The first record of the group decides the check for the whole group.
							if (((VitalParseData)tempVitalList.get(0)).getDataVersion() != 100) {
								int bodyIndexId = ((VitalParseData)tempVitalList.get(0)).getBodyIndexId();
								int bloodPLoadInfok = Utility.getDeviceTypeCode(bodyIndexId);
								if (bloodPLoadInfok == 2) {
									if (isVersionMH == false) {
										isVersionMH = mgr.isActivityDataAvailable();
									}
									if (isVersionMH) {
										try {
											// A false result keeps this group out of vitalList,
											// but a type-5 group is still passed to
											// storeGenericVitalData below.
											loadInfo = mgr.insertActivityData(tempVitalList);
										} catch (SQLiteException e) {
											DebugLog.logErrorMessage(logTag, "setVitalDataFromCloudReferenceApi() SQLiteException : " + e.getMessage());
											e.printStackTrace();
											// 700 reports a database failure. As with the other
											// early returns, nothing in vitalList is inserted.
											resultCode = 700;
											return resultCode;
										}
									}
								}
							}
						}
						if (tempVitalList.isEmpty()) {
						} else {
							int bodyIndexId = ((VitalParseData)tempVitalList.get(0)).getBodyIndexId();
							if (Utility.getDeviceTypeCode(bodyIndexId) == 5) {
								mgr.storeGenericVitalData(tempVitalList);
							}
							// Successful insertion.
							if (loadInfo == true) {
								vitalList.addAll(tempVitalList);
							}
						}
					}
				}
			}
			if (!vitalList.isEmpty()) {
				// All groups are inserted in one call after parsing, so an early return leaves
				// none of them stored.
				resultCode = VitalDataManager.getInstance(context).insertVitalDataList(vitalList, 1);
				if (resultCode != 0) {
					DebugLog.logErrorMessage(logTag, "setVitalDataFromCloudReferenceApi() return ResultCode = " + resultCode);
					return resultCode;
				}
			}

			Iterator vitalIterator = vitalList.iterator();
			while (vitalIterator.hasNext()) {
				VitalParseData targetParseData = (VitalParseData)vitalIterator.next();
				int equipmentIdId = targetParseData.getEquipmentId();

				if (Utility.isGenericEquipment(equipmentIdId)
						&& (deviceCurrentDataVersion != 0xFFFF && deviceCurrentDataVersion != 5)) {
					StateMachine.getInstance(context).getCommonController().addPanelInfoSync2(context, 10000, "0000000000000000", 1);
				} else {
					if (Utility.isUserIndexRangeA(equipmentIdId)) {
						// User Index Range A
						long measureCount = targetParseData.getMeasureCount();
						int userNumber = targetParseData.getUserNumberInDevice();

						StateMachine.getInstance(context).getCommonController().notifyUserIndexDataReceived(context, equipmentIdId, measureCount, userNumber);
					}
				}
			}

			DebugLog.logCloud(logTag, "setVitalDataFromCloudReferenceApi() return ResultCode = " + resultCode);
			DebugLog.logVerboseLogcat(logTag, "setVitalDataFromCloudReferenceApi() end return ResultCode = " + resultCode);
			return resultCode;
		} catch (JSONException e) {
			// Malformed response
			return 0;
		}
	}

	/**
	 * Handles the end of the sign-in with login name.
	 *
	 * @param result result of the sign-in
	 * @param user   signed-in user
	 */
	private void completeSignInCloudWithLoginName(ResultInfo result, OgscCloudUser user) {
		if (result.getResultCode() == 0) {
			if (user != null) {
				String loginName = SettingManager.getInstance().getCloudSetting2(context).getLoginName();

				// If there is no user reference on the local database,
				// the current login user information is registered.
				if (loginName.isEmpty()) {
					// Set user information on Setting Manger
					Utility.updateCloudUserSettings(user);

					// Check if the login is pending
					if (Utility.getAccountType() == 2
							&& user.isPhoneVerified()
							!= true) {
						Utility.updateEquipmentSettingAndTracking(1);
					} else {
						Utility.updateEquipmentSettingAndTracking(2);
					}
					updateUserInfo(user);
				} else {
					// Check if the login names are the same
					if (!loginName.equals(user.getLoginName())) {
						//Initialize Auth Session
						OgscCloudUser.clearSession();
						result.setResultCode(213);
					} else {
						Utility.updateEquipmentSettingAndTracking(2);
						updateUserInfo(user);
					}
				}

				// Runs for every successful result with a user, including the 213 mismatch case.
				Utility.checkAddDeleteContents2(context);
				// Resetting the error date to 0 makes checkLoginState return 0, because 0 plus one
				// day is already in the past.
				SettingManager.getInstance().setCloudSignInRetryMaxErrorDate(context, 0L);
			}

		}
		// Dispatched in every case, including failure or a null user, so listeners always get a
		// completion.
		MainController.getInstance2(context).dispatchSignInCloudWithLoginNameComplete(result, user);

		DebugLog.logCloud(logTag, "completeSignInCloudWithLoginName() resultCode = " + result.getResultCode());
		DebugLog.logVerboseLogcat(logTag, "completeSignInCloudWithLoginName() end return resultCode = " + result.getResultCode());

		return;
	}

	/**
	 * Handles the end of the sign-in with token.
	 *
	 * @param result The response result from the API.
	 */
	private void completeSignInCloudWithToken(ResultInfo result, OgscCloudUser user) {

		if (result.getResultCode() == 0) {
			if (user != null) {
				updateUserInfo(user);

				// When the sign-in state is 1, the equipment setting is left as it is.
				if (SettingManager.getInstance().getCloudSetting2(context).getSignInState()
						!= 1) {
					Utility.updateEquipmentSettingAndTracking(2);
				}
			}

		}
		// Notify Main of signInWithTokenComplete.
		MainController.getInstance2(context).dispatchSignInCloudWithTokenComplete(result, user);

		DebugLog.logCloud(logTag, "completeSignInCloudWithToken() resultCode = " + result.getResultCode());
		DebugLog.logVerboseLogcat(logTag, "completeSignInCloudWithToken() end return resultCode = " + result.getResultCode());

		return;
	}

	/**
	 * 通信完了通知
	 *
	 * @param result
	 *            通信結果
	 */
	private void completeSyncCloud(ResultInfo result, int state) {
		// The current syncInProgress value is passed along with the result, so it must be up to
		// date before this is called.
		MainController.getInstance2(context).onSyncCloudDataComplete(result, state, syncInProgress);
	}

	private void notifyMainWithCode(ResultInfo result, int state) {
		MainController.getInstance2(context).dispatchSyncCloudFirstComplete(result, state);
	}

	/**
	 * Checks whether a failed sign-in may still be retried.
	 *
	 * @param user signed-in user, or null
	 * @return 1 while within one day of the last sign-in error, otherwise 0
	 */
	private int checkLoginState(OgscCloudUser user) {
		// Check if there is logged-in info.

		if (user == null) {
			String loginId = SettingManager.getInstance().getCloudSetting2(context).getCloudToken();
			// signInCloudWithToken is called here, as a side effect of the test, only when a
			// non-empty access token is stored and no user was given.
			if (loginId != null && !loginId.isEmpty() && signInCloudWithTokenRetry2(loginId, false) == null) {
				// signIn error.
				// Retry within 1 day
				long loginErrDateMs = SettingManager.getInstance().getCloudSignInRetryMaxErrorDate(context);
				long nowDateMs = Calendar.getInstance().getTimeInMillis();

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(loginErrDateMs);
				// One calendar day in local time: an error stored at time T allows retries until T
				// plus one day, which can be 23 or 25 hours across a daylight-saving change.
				calendar.add(Calendar.DAY_OF_MONTH, 1);

				if (nowDateMs < calendar.getTimeInMillis()) {
					// Maximum retry
					return 1;
				}
			}
		}
		// Also returned whenever a user was given.
		return 0;
	}

	private void notifyMainResult(ResultInfo result) {
		MainController.getInstance2(context).dispatchSyncCloudUserInfoComplete(result);

		return;
	}

    /**
     * Sends the stored logs as one JSON payload to the "synchronizeMeasureData" server code, then
     * removes the sent ones locally. It returns 700 when the log list is null and 0 when there are
     * 20 or fewer logs. Otherwise it returns the server or removal result.
     */
    private int syncBinaryData() {
        DebugLog.logCloud( logTag, "syncBinaryDataLog() start" );
        int resultCode = 0;
        ArrayList<LogData> logList = VitalDataManager.getInstance( context ).getLogDataList();
        if (logList == null) {
            return 700;
        }
        int logListSize = logList.size();

        DebugLog.logVerboseLogcat(logTag, "syncBinaryDataLog() logListSize =  " + logListSize);

        // small logs are not sent as binary data
        if (logListSize <= 20) {
            return resultCode;
        }

        JSONArray binaryData = new JSONArray();
        JSONObject root = new JSONObject();
        // The array is sized to the full list, but only the slots for entries that fit are filled;
        // the rest stay 0.
        long[] sequenceNumberArray = new long[logListSize];
        long firstLogStartDate = 0;
        int index = 0;

        for (LogData log : logList) {
            JSONArray binary = new JSONArray();
            binary.put(log.getDeviceId());
            binary.put(log.getDeviceSerialId());
            binary.put(log.getDeviceUserId());
            binary.put(log.getStartDateUtc());
            binary.put(log.getSequenceNumber());
            binary.put(log.getLastModified());
            binary.put(log.getBundleId());
            // The check runs before the entry is added, so the serialized array never exceeds
            // 60000 characters. For example, 59950 characters already serialized plus a
            // 70-character entry ends the loop, and that entry and every later one stay stored for
            // a later run.
            if (binaryData.toString().length() + binary.toString().length() > 60000) {
                DebugLog.logDebugLogcat("AFIB_TEST", "syncBinaryDataLog() size over (" + binaryData.toString().length() + " + " + binary.toString().length() + ") > 64KB");
                break;
            }
            binaryData.put(binary);
            sequenceNumberArray[index] = log.getSequenceNumber();
            // Only the first entry that fits supplies transferStartDate.
            if (index == 0) {
                firstLogStartDate = log.getLastModified();
            }

            // Adds one progress step per entry that is included. Entries cut off by the size cap
            // add no step, although getSyncItemCount counted the whole list.
            advanceSyncProgress();
            index++;
        }

        if (binaryData.length() != 0) {
            try {
                DebugLog.logDebugLogcat("AFIB_TEST", "syncBinaryDataLog() binaryData[" + binaryData.length() + "] size = " + binaryData.toString().length());
                root.put("transferStartDate", firstLogStartDate);
                root.put("encodeMethod", "base64url");
                // binaryData is nested as a string, not as a JSON array.
                root.put("binaryData", binaryData.toString());

                long lastSyncDate = SettingManager.getInstance().getSyncSetting( context ).getLastSyncDate();
                // lastSyncDate is left out entirely when the stored value is 0 or less.
                if (lastSyncDate > 0) {
                    root.put("lastSyncDate", lastSyncDate);
                }

                resultCode = checkTransferInternalError2(
                        OgscCloud.createServerCodeEntry("synchronizeMeasureData")
                                .execute(OgscCloudServerCodeEntryArgument.of(root)).getBody());
                // Local logs are removed only after the server returns 0. Any other result leaves
                // them in place for the next attempt.
                if (resultCode != 0) {
                    return resultCode;
                }
                resultCode = VitalDataManager.getInstance(context).removeSyncedLogData(sequenceNumberArray);
            } catch (Exception e) {
                // Any exception from building the payload, the server call or the removal is
                // mapped through convertCloudErrorToResultCode.
                resultCode = convertCloudErrorToResultCode(e);
            }
        }
        DebugLog.logCloud( logTag, "syncBinaryDataLog End" );
        return resultCode;
    }

    /**
     * The pending email is stored only when the update succeeded, a user is given and a new
     * address is non-empty. The completion is dispatched in every case.
     */
    private void completeUpdateCloudUser( ResultInfo resultInfo, OgscCloudUser userInfo, String updateMailAddress )
    {
        if( (0  == resultInfo.getResultCode() ) && (null != userInfo) ){
            if(!TextUtils.isEmpty(updateMailAddress)) {
                userInfo.setPendingEmail(updateMailAddress);
                updateUserInfo(userInfo);
            }
        }
        MainController.getInstance( context ).dispatchUpdateCloudEmailAddressComplete( resultInfo );
    }

    private void completeUpdateCloudLoginName( ResultInfo resultInfo, OgscCloudUser userInfo )
    {
        if( ( 0  == resultInfo.getResultCode() ) && ( null != userInfo ) ){
            updateUserInfo(userInfo);
        }

        MainController.getInstance( context ).dispatchUpdateCloudLoginNameComplete( resultInfo );
        DebugLog.logCloud( logTag, "completeUpdateCloudLoginName() resultCode = " + resultInfo.getResultCode() );
    }

    private void completeUpdateCloudPhoneNo(ResultInfo resultInfo, OgscCloudUser userInfo)
    {
        if( ( 0  == resultInfo.getResultCode() ) && ( null != userInfo )    ){
            updateUserInfo(userInfo);
        }
        MainController.getInstance( context ).dispatchUpdateCloudPhoneNoComplete( resultInfo );
    }

    private void completeUpdateCloudSecurityInfo(ResultInfo resultInfo, OgscCloudUser userInfo)
    {
        if( (0  == resultInfo.getResultCode()) && (null != userInfo) ){
            updateUserInfo(userInfo);
        }
        MainController.getInstance( context ).dispatchUpdateCloudSecretQuestionComplete( resultInfo );
    }

    /**
     * On success, loads the current user and refreshes it from the server. If no user can be
     * obtained even after reinitializing the cloud config, the result becomes 203. The completion
     * is dispatched with the final result in every case.
     */
    private void completeVerifyPhoneNo( ResultInfo resultInfo )
    {
        if( ( 0 == resultInfo.getResultCode() ) )
        {
            OgscCloudUser userInfo = OgscCloudUser.getCurrentUser();
            if( (null == userInfo) )
            {
                // Replaces the context field with the application context before reinitializing.
                context = IxdadexConnectApplication.getContext();
                initCloudConfig( context );
                userInfo = OgscCloudUser.getCurrentUser();
                int result =-1;
                if( null == userInfo )
                {
                    result = checkLoginState( userInfo );
                    if ( 1 != result )
                    {
                        userInfo = OgscCloudUser.getCurrentUser();
                    }
                }
            }
            if( null == userInfo )
            {
                TrackingUtility.sendSignOutErrorType02( 2 );
                resultInfo.setResultCode( 203 );
            }
            else
            {
                try
                {
                    // If the refresh fails, the mapped error overwrites the success code and the
                    // stored user info is not updated.
                    userInfo.refreshUserInfo();
                    updateUserInfo(userInfo);
                }
                catch( Exception e )
                {
                    int convertResultCode = convertCloudErrorToResultCode( e );
                    resultInfo.setResultCode( convertResultCode );
                }
            }
        }

        MainController.getInstance( context ).dispatchVerifyPhoneNoComplete( resultInfo );

        DebugLog.logCloud( logTag, "completeVerifyPhoneNo() resultCode = " + resultInfo.getResultCode() );
        DebugLog.logVerboseLogcat( logTag,     "completeVerifyPhoneNo() end return resultCode = " + resultInfo.getResultCode() );
    }

    /**
     * Returns the total number of progress steps for one sync run, so it has to stay in step with
     * the steps each sync part advances. The fixed terms are 2 at the start, 1 after the divided
     * vital data, 1 before the logging data, and 2 more on the equipment-setting path.
     */
    private int getSyncItemCount( boolean isEquipmentSetting ) throws IOException, OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException,
            OgscCloudUndefinedException, JSONException {
        SparseArray<String> dataMap;
        ArrayList dataList;
        int size;
        // For example, 3 pending items give 3 + 2 = 5 before the sync data count is added.
        int count = VitalDataManager.getInstance(context).getPendingSyncList().size() + 2;

        count += getSyncDataCount();

        if (isEquipmentSetting) {
            EquipmentSettingCondition condition = new EquipmentSettingCondition();
            // -1 and null widen the search to every device.
            condition.setDeviceId(-1);
            condition.setDeviceSerialId(null);
            condition.setDeviceUserId(-1);
            dataMap = new SparseArray<>();
            dataMap.put(0, String.valueOf(1));
            condition.setDataMap(dataMap);

            size = VitalDataManager.getInstance(context).findLogData(condition).size();
            // pendingCount is set only on the equipment-setting path.
            pendingCount = size;
        } else {
            // Binary data
            dataList = VitalDataManager.getInstance(context).getLogDataList();
            // This uses the same threshold as syncBinaryData: 20 or fewer logs are not sent as
            // binary data and add no steps.
            if (dataList != null && dataList.size() > 20) {
                count += dataList.size();
            }

            dataList = getVitalDataForDivided2();
            if (dataList != null) {
                count += dataList.size();
            }
            count += 1;

            size = countVitalData();
        }
        count += size;

        dataList = VitalDataManager.getInstance(context).getUnsyncedVitalDataList();
        if (dataList != null) {
            count += dataList.size();
        }

        dataList = VitalDataManager.getInstance(context).getUnsyncedWeightGoalDataList();
        if (dataList != null) {
            count += dataList.size();
        }

        count += 1;

        count += countLoggingData();

        if (isEquipmentSetting) {
            count += 2;
        }
        return count;
    }

    /**
     * Maps an exception to an app result code. UnknownHostException is an IOException, so it has
     * to be tested before the IOException branch. OgscCloudUndefinedException is tested before the
     * general OgscCloudAppException branch.
     */
    private int convertCloudErrorToResultCode(Exception e) {
        DebugLog.logDebugLogcat(logTag, "convertCloudErrorToResultCode() Exception = " + e.toString());
        // 200 stays the result for an OgscCloudUndefinedException whose status is neither 502 nor
        // 503.
        int resultCode = 200;

        if (e instanceof UnknownHostException) {
            resultCode = 200;
            DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() UnknownHostException. return resultCode = " + resultCode);
        } else if (e instanceof OgscCloudUserCredentialsNotFoundException) {
            {
                Utility.updateEquipmentSettingAndTracking( 3 );
                // Besides choosing the code, this clears the session, so the method has side
                // effects beyond its return value.
                OgscCloudUser.clearSession();
                resultCode = 203;
                DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudUserCredentialsNotFoundException. return resultCode = " + resultCode);
            }
        } else if (e instanceof IOException) {
            resultCode = 200;
            DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() IOException. return resultCode = " + resultCode);
        } else if (e instanceof OgscCloudUndefinedException) {
            int errorStatus = ((OgscCloudUndefinedException) e).getStatusCode();
            if (errorStatus == 502) {
                resultCode = 219;
            } else if (errorStatus == 503) {
                resultCode = 210;
            }
            DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudUndefinedException. return resultCode = " + resultCode);
        } else if (e instanceof OgscCloudAppException) {
            OgscCloudAppException ogsce = (OgscCloudAppException) e;
            int statusCode = ogsce.getStatusCode();
            String errorMessage = ogsce.getResponseBody();
            String bodyErrorCode = null;
            String bodyErrorMessage = null;
            BaseBundle bodyBundle;
            // An empty body, a body that cannot be parsed, or a missing errorCode all give 299
            // before the status code is looked at.
            if ((errorMessage == null) || (errorMessage.length() == 0)) {
                resultCode = 299;
                DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudAppException empty errorMessage. return resultCode = " + resultCode);
                return resultCode;
            } else {
                bodyBundle = Utility.jsonStringToBundle(errorMessage);

                if (bodyBundle == null) {
                    resultCode = 299;
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudAppException jsonStringToBundle Parse fail. return resultCode = " + resultCode);
                    return resultCode;
                }

                bodyErrorCode = bodyBundle.getString("errorCode");
                bodyErrorMessage = bodyBundle.getString("message");

                if ((bodyErrorCode == null) || (bodyErrorCode.length() == 0)) {
                    resultCode = 299;
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() OgscCloudAppException bodyErrorCode is null. return resultCode = " + resultCode);
                    return resultCode;
                }
            }

            DebugLog.logErrorMessage(logTag, "exception() errorCode", bodyErrorCode);
            switch (statusCode) {
                case 400:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 400");
                    if (bodyErrorCode.equals("INVALID_INPUT_DATA") || bodyErrorCode.equals("INVALID_PARAMETER")) {
                        // The first match wins, so a message naming both loginName and phoneNumber
                        // gives 205.
                        if (bodyErrorMessage.contains("loginName")) {
                            resultCode = 205;
                        } else if (bodyErrorMessage.contains("password")) {
                            resultCode = 205;
                        } else if (bodyErrorMessage.contains("phoneNumber")) {
                            resultCode = 217;
                        } else if (bodyErrorMessage.contains("emailAddress")) {
                            resultCode = 216;
                        } else if (bodyErrorMessage.contains("username")) {
                            resultCode = 299;
                        } else if (bodyErrorMessage.contains("error_description")) {
                            if (bodyErrorMessage.indexOf("token") != 0) {
                                resultCode = 209;
                            } else {
                                resultCode = 201;
                            }
                        } else if (bodyErrorMessage.contains("expiresAt")) {
                            resultCode = 201;
                        } else if (bodyErrorMessage.contains("country")) {
                            resultCode = 299;
                        }
                        // any other message keeps the initial result code
                    } else if (bodyErrorCode.equals("invalid_grant")) {
                        String bodyContent = ogsce.getResponseBody();
                        // This matches against the whole raw response body, not the parsed
                        // message.
                        if (bodyContent.contains("The refresh token is invalid or revoked")) {
                            Utility.updateEquipmentSettingAndTracking(3);
                            OgscCloudUser.clearSession();
                            resultCode = 203;

                        } else {
                            resultCode = 205;
                        }
                    } else if (bodyErrorCode.equals("PASSWORD_TOO_SHORT")) {
                        resultCode = 205;
                    } else if ( bodyErrorCode.equals( "INVALID_ACCOUNT_STATUS" ) )
                    {
                        resultCode = 211;
                    } else {
                        resultCode = 299;
                    }
                    break;
                case 401:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 401");
                    resultCode = 205;
                    break;
                case 403:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 403");
                    if (bodyErrorCode.equals("INVALID_VERIFICATION_CODE")) {
                        resultCode = 206;
                    } else if (bodyErrorCode.equals("WRONG_TOKEN")) {
                        // WRONG_TOKEN updates tracking and returns 203 without clearing the
                        // session, unlike the revoked refresh token case.
                        TrackingUtility.sendWrongTokenError(4, OgscCloudUser.getCurrentUser() );
                        Utility.updateEquipmentSettingAndTracking( 3 );
                        resultCode = 203;
                    } else {
                        resultCode = 299;
                    }
                    break;
                case 404:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 404");
                    if (bodyErrorCode.equals("USER_NOT_FOUND")) {
                        resultCode = 207;
                    } else {
                        resultCode = 299;
                    }
                    break;
                case 409:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code : 409");
                    if (bodyErrorCode.equals("USER_ALREADY_EXISTS")) {
                        // The field value decides when present; the message is searched only when
                        // no field is given.
                        String bodyField = bodyBundle.getString("field");
                        if (bodyField == null) {
                            bodyErrorMessage = bodyBundle.getString("message");
                            if (bodyErrorMessage != null) {
                                if (bodyErrorMessage.indexOf("loginName") >= 0) {
                                    resultCode = 204;
                                } else if (bodyErrorMessage.indexOf("phoneNumber") >= 0) {
                                    resultCode = 215;
                                } else if (bodyErrorMessage.indexOf("emailAddress") >= 0) {
                                    resultCode = 214;
                                } else {
                                    resultCode = 299;
                                }
                            } else {
                                resultCode = 299;
                            }
                        } else if (bodyField.equals("loginName")) {
                            resultCode = 204;
                        } else if (bodyField.equals("phoneNumber")) {
                            resultCode = 215;
                        } else if (bodyField.equals("emailAddress")) {
                            resultCode = 214;
                        } else {
                            resultCode = 299;
                        }
                    } else {
                        resultCode = 299;
                    }
                    break;
                // A 200 status can still carry an error code in the body.
                case 200:
                    DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() HTTP Status-Code = " + statusCode);
                    if (bodyErrorCode.equals("UNAUTHORIZED")) {
                        resultCode = 222;
                    } else if (bodyErrorCode.equals("USER_ALREADY_EXISTS")) {
                        resultCode = 214;
                    } else {
                        resultCode = 299;
                    }
                    break;
                default:
                    resultCode = 299;
                    break;
            }
        } else {
            resultCode = 299;
        }
        DebugLog.logErrorMessage(logTag, "convertCloudErrorToResultCode() return resultCode = " + resultCode);
        return resultCode;
    }

    /**
     * UPLOAD and REUPLOAD both send the app's value. REUPLOAD also moves its timestamp past the
     * cloud's, and DOWNLOAD writes the cloud value and time into the local settings.
     */
    enum SyncDirection {
        NOTHING,
        UPLOAD,
        DOWNLOAD,
        REUPLOAD
    }

    /**
     * Syncs the signed-in cloud user's profile values (prefecture, gender, birthday, height, weight,
     * stride, induce settings, consents and user attributes) with the local settings and uploads
     * any changes.
     */
    private int syncCloudUserInfoInternal()   {
        final OgscCloudUser user;

        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();

        if ( currentUser == null )   {
            // Reconfigure cloud settings
            context = IxdadexConnectApplication.getContext();
            initCloudConfig( context );

            // Login status is refreshed
            currentUser = OgscCloudUser.getCurrentUser();
        }

        // With still no user, a checkLoginState result of 1 ends the sync as success (code 0). Any
        // other result re-reads the current user once.
        if( currentUser == null ) {
            if ( checkLoginState( currentUser ) == 1 )   {
                ResultInfo result = new ResultInfo( 0, null );
                notifyMainResult( result );

                return 0;
            }

            currentUser = OgscCloudUser.getCurrentUser();
        }

        user = currentUser;
        // No user after reconfiguring and checking login ends the sync with 203, which is also
        // sent to the main result.
        if ( user == null )   {

            // sign out failed(type02)
            TrackingUtility.sendSignOutErrorType02( 11 );

            ResultInfo result = new ResultInfo( 203, null );
            notifyMainResult( result );

            DebugLog.logErrorMessage( logTag, "syncCloudUserInfoInternal() Login error. resultCode = " + 203 );

            return 203;
        }

        // A failed refresh is only logged. The comparison below then works on whatever values the
        // user object already holds.
        try {
            // Sync latest cloud database
            user.refreshUserInfo();
        } catch ( Exception e ) {
            DebugLog.logErrorMessage( logTag, "syncCloudUserInfoInternal() Exception : " + e.getMessage() );
        }

        Utility.updateCloudUserSettings( user );

        // Retrieve current time
        long updateTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // This reads from the context field, which this method assigns only when no user was
        // signed in at the start.
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting2( context );

        String accountId = cloudSetting.getAccountId();
        String loginName = user.getLoginName();
        // Nothing is written when either side is null. The same applies to the phone number and
        // email comparisons below.
        if ( loginName != null && accountId != null ) {
            if ( !accountId.equals( loginName ) ) {
                SettingManager.getInstance().updateLoginName( context, loginName );
            }
        }

        if ( Utility.getAccountType() == 2 ) {
            String token = cloudSetting.getToken();
            String phoneNo = user.getPhoneNumber();
            if ( token != null && phoneNo != null ) {
                if ( !token.equals( phoneNo ) ) {
                    SettingManager.getInstance().setPhoneNo( context, phoneNo );
                }
            }
        } else {
            String name = cloudSetting.getName();
            String email = user.getEmail();
            if ( name != null && email != null ) {
                if ( !name.equals( email ) ) {
                    // Email Address is different, changed Cloud Setting.
                    SettingManager.getInstance().updateEmailAddress( context, email );
                }
            }

            String displayName = cloudSetting.getDisplayName();
            String pendingEmail = user.getPendingEmail();
            if ( displayName != null || pendingEmail != null ) {
                // When the app has a pending address and the cloud has none, null is passed, which
                // replaces the stored pending address. When both are null, nothing is written.
                if ( ( displayName == null ) || ( !displayName.equals( pendingEmail ) ) ) {
                    // Pending email address is different, changed Cloud Setting.
                    SettingManager.getInstance().updatePendingEmailAddress2( context, pendingEmail );
                }
            }
            DebugLog.logDebugLogcat( logTag, "[CHECKMAIL] syncCloudUserInfoInternal() email : " + user.getEmail() );
            DebugLog.logDebugLogcat( logTag, "[CHECKMAIL] syncCloudUserInfoInternal() pending : " + user.getPendingEmail() );
            DebugLog.logDebugLogcat( logTag, "[CHECKMAIL] syncCloudUserInfoInternal() verified : " + user.isEmailVerified() );
        }

        // cloud information
        OgscCloudUserFields cloudField = new OgscCloudUserFields();
        // set when any field has to be uploaded
        boolean isUpdated = false;

        // Compare prefecture information
        UserSetting userSetting = SettingManager.getInstance().getUserSetting( context );
        long cloudPrefectureCode = user.getLongOrDefault( "key_user_s_prefecture_id_update_time", 0 );
        boolean hasCloudPrefectureCode = user.has( "key_user_s_prefecture_id" );
        long appPrefectureCode = userSetting.getCreateTime();
        // A cloud value only counts as present when the key exists and its update time is above 0.
        // A missing key or a zero time is passed as "no cloud value".
        boolean isSyncPrefecture = hasCloudPrefectureCode && ( cloudPrefectureCode > 0 );
        SyncDirection prefectureDirection = decideSyncDirection( isSyncPrefecture, cloudPrefectureCode, appPrefectureCode, updateTime );
        switch ( prefectureDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int type = userSetting.getUserType();
                // A type of -1 means the app has no value, so nothing is uploaded and the cloud
                // keeps its value. The gender check below works the same way.
                if ( type != -1 ) {
                    if ( prefectureDirection == SyncDirection.REUPLOAD ) {
                        // REUPLOAD stamps the uploaded value one second past the cloud's time, so
                        // the cloud copy counts as newer afterwards. For example, a cloud time of
                        // 1000 is uploaded as 1001. The same rule applies to gender, birthday,
                        // height, weight and stride.
                        appPrefectureCode = cloudPrefectureCode + 1;
                    }
                    cloudField.setInt( "key_user_s_prefecture_id", type );
                    cloudField.setLong( "key_user_s_prefecture_id_update_time", appPrefectureCode );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                SettingManager.getInstance().updateArea2( context, user.getInt( "key_user_s_prefecture_id" ), cloudPrefectureCode );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare gender information
        long cloudGender = user.getLongOrDefault( "key_user_s_gender_update_time", 0 );
        boolean hasCloudGender = user.has( "key_user_s_gender" );
        long appGender = userSetting.getBirthDate();
        boolean isSyncGender = hasCloudGender && ( cloudGender > 0 );
        SyncDirection genderDirection = decideSyncDirection( isSyncGender, cloudGender, appGender, updateTime );
        switch ( genderDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int gender = userSetting.getAge();
                if ( gender != -1 ) {
                    if ( genderDirection == SyncDirection.REUPLOAD ) {
                        appGender = cloudGender + 1;
                    }
                    cloudField.setInt( "key_user_s_gender", gender );
                    cloudField.setLong( "key_user_s_gender_update_time", appGender );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                SettingManager.getInstance().updateGender( context, user.getInt( "key_user_s_gender" ), cloudGender );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare birthday information
        long cloudBirthday = user.getLongOrDefault( "key_user_s_birthday_update_time", 0 );
        boolean hasCloudBirthday = user.has( "key_user_s_birthday" );
        long appBirthday = userSetting.getRegisterTime();
        boolean isSyncBirthday = hasCloudBirthday && ( cloudBirthday > 0 );
        SyncDirection birthdayDirection = decideSyncDirection( isSyncBirthday, cloudBirthday, appBirthday, updateTime );
        switch ( birthdayDirection ) {
            case UPLOAD:
            case REUPLOAD:
                String birthday = userSetting.getAvatarUrl();
                // An empty or null birthday is never uploaded.
                if ( !TextUtils.isEmpty( birthday ) ) {
                    if ( birthdayDirection == SyncDirection.REUPLOAD ) {
                        appBirthday = cloudBirthday + 1;
                    }
                    cloudField.setString( "key_user_s_birthday", birthday );
                    cloudField.setLong( "key_user_s_birthday_update_time", appBirthday );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                SettingManager.getInstance().updateBirthday2( context, user.getString( "key_user_s_birthday" ), cloudBirthday );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare height information
        long cloudHeight = user.getLongOrDefault( "key_user_s_height_update_time", 0 );
        boolean hasCloudHeight = user.has( "key_user_s_height" );
        boolean hasCloudHeightUnit = user.has( "key_user_s_height_saved_unit" );
        long appHeightTime = userSetting.getGoalTime();
        double appHeight = 0;
        SyncDirection heightDirection = decideSyncDirection( hasCloudHeight && ( hasCloudHeightUnit && cloudHeight > 0 ), cloudHeight, appHeightTime, updateTime );
        switch ( heightDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int heightUnit = -1;
                // The app's own height is used only when it is above 0 and its unit passes
                // isGroup1. Otherwise the value comes from equipment setting 4103, and that value
                // is also written back into the local settings.
                if ( ( userSetting.getHeightCm() > 0 ) && ( UnitConvertUtil.isGroup1( userSetting.getStepGoal() ) ) ) {
                    // BigDecimal takes the exact binary value and rounds half down to 2 places.
                    // For example, 170.125 becomes 170.12, not 170.13.
                    appHeight = new BigDecimal( userSetting.getHeightCm() ).setScale( 2, BigDecimal.ROUND_HALF_DOWN ).doubleValue();// Limit 2 decimal places of effective digits
                    heightUnit = userSetting.getStepGoal();
                } else {
                    ArrayList settingData = Utility.getEquipmentSettingsByDataKey( 4103 );
                    if ( settingData == null || settingData.size() == 0 ) {
                        // With no equipment setting, this break leaves the switch before any
                        // height field is set, so no height is uploaded in this pass.
                        break;
                    }
                    EquipmentSettingData equipmentSettingData = ( EquipmentSettingData ) settingData.get( 0 );
                    float value = Float.parseFloat( equipmentSettingData.getValue() );
                    int digit = equipmentSettingData.getExponent();
                    heightUnit = equipmentSettingData.getUnit();
                    // The stored value is a mantissa scaled by 10 to the power of the exponent.
                    // For example, "1705" with exponent -1 gives 170.5. It passes through float,
                    // so it carries float precision even though it is held in a double.
                    appHeight = ( float ) ( value * Math.pow( 10, digit ) );
                    SettingManager.getInstance().updateHeight2( context, ( float ) appHeight, heightUnit, cloudHeight );
                }
                if ( heightDirection == SyncDirection.REUPLOAD ) {
                    appHeightTime = cloudHeight + 1;
                }
                cloudField.setDouble( "key_user_s_height", appHeight );
                cloudField.setInt( "key_user_s_height_saved_unit", heightUnit );
                cloudField.setLong( "key_user_s_height_update_time", appHeightTime );
                isUpdated = true;
                break;
            case DOWNLOAD:
                float newHeightCm = ( float ) user.getDouble( "key_user_s_height", 0.0 );
                int newHeightUnit = user.getInt( "key_user_s_height_saved_unit" );
                SettingManager.getInstance().updateHeight2( context, newHeightCm, newHeightUnit, cloudHeight );
                break;
            default:
                // nothing to do
                break;
        }

        // Compare weight information
        long cloudWeight = user.getLongOrDefault( "key_user_s_weight_update_time", 0 );
        boolean hasCloudWeight = user.has( "key_user_s_weight" );
        boolean hasCloudWeightUnit = user.has( "key_user_s_weight_saved_unit" );
        long appWeightTime = userSetting.getActivityTime();
        double appWeight = 0;
        SyncDirection weightDirection = decideSyncDirection( hasCloudWeight && ( hasCloudWeightUnit && cloudWeight > 0 ), cloudWeight, appWeightTime, updateTime );
        switch ( weightDirection ) {
            case UPLOAD:
            case REUPLOAD:
                int weightUnit = -1;
                if ( ( userSetting.getWeightGoal() > 0 ) && ( UnitConvertUtil.isGroup2( userSetting.getActivityLevel() ) ) ) {
                    appWeight = new BigDecimal( userSetting.getWeightGoal() ).setScale( 2, BigDecimal.ROUND_HALF_DOWN ).doubleValue();
                    weightUnit = userSetting.getActivityLevel();
                } else {
                    ArrayList settingData = Utility.getEquipmentSettingsByDataKey( 4104 );
                    if ( settingData == null || settingData.size() == 0 ) {
                        break;
                    }
                    EquipmentSettingData equipmentSettingData = ( EquipmentSettingData ) settingData.get( 0 );
                    float value = Float.parseFloat( equipmentSettingData.getValue() );
                    int digit = equipmentSettingData.getExponent();
                    weightUnit = equipmentSettingData.getUnit();
                    // Same scaling as height: "655" with exponent -1 gives 65.5.
                    appWeight = ( float ) ( Math.pow( 10, digit ) * value );
                    SettingManager.getInstance().updateWeight3( context, ( float ) appWeight, weightUnit, cloudWeight );
                }
                if ( weightDirection == SyncDirection.REUPLOAD ) {
                    appWeightTime = cloudWeight + 1;
                }
                cloudField.setDouble( "key_user_s_weight", appWeight );
                cloudField.setInt( "key_user_s_weight_saved_unit", weightUnit );
                cloudField.setLong( "key_user_s_weight_update_time", appWeightTime );
                isUpdated = true;
                break;
            case DOWNLOAD:
                float newWeightKg = ( float ) user.getDouble( "key_user_s_weight", 0.0 );
                int newWeightUnit = user.getInt( "key_user_s_weight_saved_unit" );
                SettingManager.getInstance().updateWeight3( context, newWeightKg, newWeightUnit, cloudWeight );
                // This flag is set only when weight comes down from the cloud. No other field sets
                // it.
                isDownload = true;
                break;
            default:
                // nothing to do
                break;
        }

        // Compare stride information
        long cloudStride = user.getLongOrDefault( "key_user_s_stride_update_time", 0 );
        boolean hasCloudStride = user.has( "key_user_s_stride" );
        boolean hasCloudStrideUnit = user.has( "key_user_s_stride_saved_unit" );
        long appStrideTime = userSetting.getTargetTime();
        SyncDirection strideDirection = decideSyncDirection( hasCloudStride && ( hasCloudStrideUnit && cloudStride > 0 ), cloudStride, appStrideTime, updateTime );
        switch ( strideDirection ) {
            case UPLOAD:
            case REUPLOAD:
                float stride = userSetting.getBodyFat();
                int strideType = userSetting.getTargetLevel();
                // Stride is uploaded only when both the value and the unit are set, meaning
                // neither is -1.
                if ( ( stride != -1 ) && ( strideType != -1 ) ) {
                    if ( strideDirection == SyncDirection.REUPLOAD ) {
                        appStrideTime = cloudStride + 1;
                    }
                    cloudField.setDouble( "key_user_s_stride", new BigDecimal( stride ).setScale( 2, BigDecimal.ROUND_HALF_DOWN ).doubleValue() );
                    cloudField.setInt( "key_user_s_stride_saved_unit", strideType );
                    cloudField.setLong( "key_user_s_stride_update_time", appStrideTime );
                    isUpdated = true;
                }
                break;
            case DOWNLOAD:
                float newStride = ( float ) user.getDouble( "key_user_s_stride", 0.0 );
                int newStrideUnit = user.getInt( "key_user_s_stride_saved_unit" );
                SettingManager.getInstance().updateStride( context, newStride, newStrideUnit, cloudStride );
                break;
            default:
                // nothing to do
                break;
        }

        // induce setting
        ReviewInduceSetting reviewInduceSetting = SettingManager.getInstance().getAppManageSetting( context ).getReviewSetting();
        // cloud
        int cloudParamVersion = user.getIntOrDefault( "key_a_app_manage_s_induce_version", -1 );
        boolean cloudParamDone = user.getBoolean( "key_a_app_manage_s_induce_done", Boolean.FALSE );
        long cloudParamStart = user.getLongOrDefault( "key_a_app_manage_s_induce_start_date", -1 );
        // app
        int appParamVersion = reviewInduceSetting.getVersion();
        boolean appParamDone = reviewInduceSetting.isDone();
        long appParamStart = reviewInduceSetting.getStartTime();

        // A higher induce version on either side replaces all three values on the other side. Only
        // with equal versions are done and start merged field by field.
        if ( cloudParamVersion > appParamVersion ) {
            //  adopt cloud all
            SettingManager.getInstance().updateReviewInduceVersion( context, cloudParamVersion );
            SettingManager.getInstance().updateReviewInduceDone2( context, cloudParamDone );
            SettingManager.getInstance().updateReviewInduceStartDate2( context, cloudParamStart );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all cloud Version=" + cloudParamVersion );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all cloud Done   =" + cloudParamDone );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all cloud Start  =" + cloudParamStart );
        } else if ( cloudParamVersion < appParamVersion ) {
            //  adopt app all
            cloudField.setInt( "key_a_app_manage_s_induce_version", appParamVersion );
            cloudField.setBoolean( "key_a_app_manage_s_induce_done", appParamDone );
            cloudField.setLong( "key_a_app_manage_s_induce_start_date", appParamStart );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all app Version=" + appParamVersion );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all app Done   =" + appParamDone );
            DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() use all app Start  =" + appParamStart );
            isUpdated = true;
        } else {
            // done : adopt true when either side is true.
            if ( cloudParamDone != appParamDone ) {
                // With equal versions, done is the logical OR of both sides. A true on either side
                // is copied to the side that holds false.
                if ( cloudParamDone == false ) {
                    cloudField.setBoolean( "key_a_app_manage_s_induce_done", true );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() cloudParamDone set true" );
                    isUpdated = true;
                } else {
                    SettingManager.getInstance().updateReviewInduceDone2( context, true );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() appParamDone set true" );
                }
            }
            // start : adopt the later one
            if ( cloudParamStart != appParamStart ) {
                // Because the values differ, >= here means the cloud start is strictly later. The
                // later start time always wins.
                if ( cloudParamStart >= appParamStart ) {
                    SettingManager.getInstance().updateReviewInduceStartDate2( context, cloudParamStart );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() appParamStart set " + cloudParamStart );
                } else {
                    cloudField.setLong( "key_a_app_manage_s_induce_start_date", appParamStart );
                    DebugLog.logDebugLogcat( logTag, "syncCloudUserInfoInternal() cloudParamStart set " + appParamStart );
                    isUpdated = true;
                }
            }
        }

        // When the stored value differs, the cloud value is copied into the local settings. The
        // local value is never uploaded.
        String cloudCreateAccountVersion = user.getStringOrDefault( "createAccountFlow", "" );
        if ( cloudCreateAccountVersion != null ) {
            if ( !cloudCreateAccountVersion.equals( cloudSetting.getSecretValue() ) ) {
                SettingManager.getInstance().setCreateAccountFlowVersion( context, cloudCreateAccountVersion );
            }
        }

        //// Application Terms Of Use Agreement History
        final RegionalUserConsentConfig regionalUserConsentConfig = new RegionalUserConsentConfig();
        regionalUserConsentConfig.setConsentTitle( "ogsc_agree_to_app_term_of_use_2" );
        regionalUserConsentConfig.setConsentText( "Application_ToU" );
        regionalUserConsentConfig.setConsentStatus( 1 );
        final ArrayList touConsentRecords = VitalDataManager.getInstance( context ).getConsentRecords( "Application_ToU" );
        final String cloudConsentHistory1 = user.getStringOrDefault( "ogsc_agree_to_app_term_of_use_2", null );
        // The merged history is compared with the cloud string, and any difference is uploaded. A
        // null cloud history never equals it, so it is always uploaded. equals is called on the
        // merged string, which must therefore not be null.
        final String appConsentHistory1 = buildAgreeHistoryString( regionalUserConsentConfig, cloudConsentHistory1, touConsentRecords );
        // Compare according to consent time
        if ( !appConsentHistory1.equals( cloudConsentHistory1 ) ) {
            cloudField.setString( "ogsc_agree_to_app_term_of_use_2", appConsentHistory1 );
            isUpdated = true;
        }
        //// Privacy Policy Agreement History
        final RegionalUserConsentConfig regionalUserConsentConfig2 = new RegionalUserConsentConfig();
        regionalUserConsentConfig2.setConsentTitle( "ogsc_agree_to_privacy_policy_2" );
        regionalUserConsentConfig2.setConsentText( "Privacy_Policy" );
        regionalUserConsentConfig2.setConsentStatus( 1 );
        final ArrayList privacyPolicyConsentRecords = VitalDataManager.getInstance( context ).getConsentRecords( "Privacy_Policy" );
        final String cloudConsentHistory2 = user.getStringOrDefault( "ogsc_agree_to_privacy_policy_2", null );
        final String appConsentHistory2 = buildAgreeHistoryString( regionalUserConsentConfig2, cloudConsentHistory2, privacyPolicyConsentRecords );
        // Compare according to consent time
        if ( !appConsentHistory2.equals( cloudConsentHistory2 ) ) {
            cloudField.setString( "ogsc_agree_to_privacy_policy_2", appConsentHistory2 );
            isUpdated = true;
        }
        //// Agreement history for each regional consent
        final ArrayList userConsentConfigs = ConfigManager.getInstance().getRegionalConfig().getUserConsentConfigs();
        // Each regional consent uses its title as the cloud key and its text as the local record
        // key.
        if ( userConsentConfigs != null && userConsentConfigs.size() > 0 ) {
            for ( Iterator localIterator = userConsentConfigs.iterator(); localIterator.hasNext(); ) {
                final RegionalUserConsentConfig regionalUserConsentConfig3 = ( RegionalUserConsentConfig ) localIterator.next();
                final ArrayList userConsentRecords = VitalDataManager.getInstance( context ).getConsentRecords( regionalUserConsentConfig3.getConsentText() );
                final String cloudUserConsentHistory = user.getStringOrDefault( regionalUserConsentConfig3.getConsentTitle(), null );
                final String appUserConsentHistory = buildAgreeHistoryString( regionalUserConsentConfig3, cloudUserConsentHistory, userConsentRecords );
                // Compare according to consent time
                if ( !appUserConsentHistory.equals( cloudUserConsentHistory ) ) {
                    cloudField.setString( regionalUserConsentConfig3.getConsentTitle(), appUserConsentHistory );
                    isUpdated = true;
                }
            }
        }

        //// Upload "User Attributes"
        final String userAttributes = "ogsc_input_user_attributes";
        final AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting( context );
        final Set<String> appSelectedTags = appManageSetting.getSelectedTags();
        final String appShareCode = appManageSetting.getShareCode();// in App
        final String cloudCompareString = user.getStringOrDefault( userAttributes, null );
        final int compare = Utility.compareFirmwareVersion( appShareCode, cloudCompareString );
        // With no tags selected, attributes built without tags are uploaded on every sync,
        // whatever the comparison result is. Answers go up when their time is later than the
        // cloud's, or as late but different: a screen clears an answer before it saves the new
        // one, and a sync between the two sends the cleared answers with the same second's time.
        if ( appSelectedTags.size() == 0 ) {// unanswered state
            cloudField.setString( userAttributes, Utility.buildUserAttributesJson( null, appShareCode ) );
            isUpdated = true;
        } else if ( compare == 1 || ( compare == 0
                && !Utility.buildUserAttributesJson( appSelectedTags, appShareCode ).equals( cloudCompareString ) ) ) {
            cloudField.setString( userAttributes, Utility.buildUserAttributesJson( appSelectedTags, appShareCode ) );
            isUpdated = true;
        }

        // ogsc_MED_function_status and  ogsc_MED_displayed_on_home_view : MED option
        if ( Utility.findContentsAppInfo( "5df1b69d-1d30-4147-99bf-81f55d6e30ac" ) != null ) {
            // ogsc_MED_function_status
            final String strStatusUpdTime = "ogsc_MED_function_status";
            final long   llStatusCloudSec = getUpdateUtcForMedFunctionStatus( user.getStringOrDefault( strStatusUpdTime, null ) );
            final String strStatusString  = userSetting.getSessionId();
            final long   llStatusAppSec   = getUpdateUtcForMedFunctionStatus( strStatusString );
            // A parsed time of 0 is treated as empty. The app string is uploaded when the cloud is
            // empty, or when the app time is later and above 0. A later cloud time is never copied
            // into the app.
            if( 0 ==llStatusCloudSec ) {
                if( 0 <llStatusAppSec ) {// cloud is empty.
                    cloudField.setString( strStatusUpdTime, strStatusString );
                    isUpdated = true;
                }
            } else if( llStatusCloudSec ==llStatusAppSec ) {// nop
            } else if( llStatusCloudSec >llStatusAppSec ) {// nop
            } else if( 0 <llStatusAppSec ) {// llStatusCloudSec < llStatusAppSec
                // use app as main.
                cloudField.setString( strStatusUpdTime, strStatusString );
                isUpdated = true;
            }

            // ogsc_MED_displayed_on_home_view
            final String strDisplayedUpdTime = "ogsc_MED_displayed_on_home_view";
            final long   llDisplayedCloudSec = getUpdateUtcForMedFunctionStatus( user.getStringOrDefault( strDisplayedUpdTime, null ) );
            final String strDisplayedString  = userSetting.getNickname();
            final long   llDisplayedAppSec   = getUpdateUtcForMedFunctionStatus( strDisplayedString );
            // Same rule as the status field: upload only when the cloud is empty or the app's time
            // is later.
            if( 0 ==llDisplayedCloudSec ) {
                if( 0 <llDisplayedAppSec ) {// cloud is empty.
                    cloudField.setString( strDisplayedUpdTime, strDisplayedString );
                    isUpdated = true;
                }
            } else if( llDisplayedCloudSec ==llDisplayedAppSec ) {// nop
            } else if( llDisplayedCloudSec >llDisplayedAppSec ) {// nop
            } else if( 0 <llDisplayedAppSec ) {// llDisplayedCloudSec < llDisplayedAppSec
                // use app as main.
                cloudField.setString( strDisplayedUpdTime, strDisplayedString );
                isUpdated = true;
            }
        }

        // Reflect information
        int resultCode = 0;
        // All cloud-bound changes go out in this one updateProfile call, and only when at least
        // one field was set. The local settings written by the DOWNLOAD branches above are already
        // saved, so a failure here leaves the app updated but the cloud unchanged. The error
        // becomes the result code instead of ending the sync.
        if ( isUpdated ) {
            try {
                user.updateProfile( null, cloudField );
            } catch ( Exception e ) {
                resultCode = convertCloudErrorToResultCode( e );
            }
        }

        // Reflect preferred language settings
        try {
            // The device's default locale is written only when the cloud user has no locale yet.
            // An existing one is never replaced.
            if ( ! isLocaleSet( user ) ) {
                OgscCloudUserFields ogscCloudUserFields2 = new OgscCloudUserFields();
                ogscCloudUserFields2.setLocale( new OgscCloudLocaleContainer( Locale.getDefault() ) );
                user.updateUserFields( ogscCloudUserFields2 );
            }
        } catch ( Exception e ) {
            // A failure here overwrites any code from the profile upload, but a success does not
            // reset it to 0. The method therefore returns the code of the last step that failed.
            resultCode = convertCloudErrorToResultCode( e );
        }

        // Sync progress advances on every path that gets this far, including when the upload or
        // locale write failed.
        advanceSyncProgress();

        // Processing result
        DebugLog.logVerboseLogcat( logTag, "syncCloudUserInfoInternal() End  return resultCode = " +  resultCode );
        DebugLog.logCloud( logTag, "syncCloudUserInfoInternal() return resultCode = " +  resultCode );
        return resultCode;

    }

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
                .execute(OgscCloudServerCodeEntryArgument.of(tApiParam))
                .getBody();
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
        // Snapshot of the enabled transfer reminders (setting type 11) that updateTransferReminderFromCloud compares with.
        oldTransferSettings = new ArrayList();
        for (EquipmentSettingData equipment : (ArrayList<EquipmentSettingData>) Utility.getRegisteredEquipmentList(context)) {
            if (Utility.isTransferReminderEquipment(equipment.getEquipmentId())
                    && Utility.isTransferReminderEnabled(context, equipment.getEquipmentId(), equipment.getSerialId())) {
                oldTransferSettings.add(Utility.getEquipmentSettingData(context, equipment.getEquipmentId(), equipment.getSerialId(), 11));
            }
        }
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
        tResultCode = Utility.updateActivityTrackerData(context, true);
        if (0 != tResultCode) {
            DebugLog.logErrorMessage(logTag,
                    "syncDeviceData() Failed update activity tracker data from cloud resultCode : "
                            + tResultCode);
            return tResultCode;
        }
        
        // Call the method to update transfer reminder from Cloud
        tResultCode = updateTransferReminderFromCloud();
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
        TrackingUtility.sendNotNotificationTarget();
        TrackingUtility.trackBadgeCount(context);
        TrackingUtility.getInstance().sendNotificationStatus();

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
            tDeviceModelMap.put(equipmentInfo.getEquipmentId(), equipmentInfo.getDeviceType());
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
                .execute(OgscCloudServerCodeEntryArgument.of(tApiParam))
                .getBody();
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
                            JSONArray childJsonArray = createTimeDivJsonArray(vitalData);
                            jsonArray.put(childJsonArray);
                            String tmpString = Utility.toUnicodeEscape(vitalData.getStringData());
                            if (TextUtils.isEmpty(tmpString)) {
                                tmpString = "";
                            }
                            jsonArray.put(tmpString);

                        } else if (vitalData.getTimeDivList().size() > 0) {
                            JSONArray childJsonArray = createTimeDivJsonArray(vitalData);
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
                            for (Iterator b2bGroupIterator = b2bGroupList.iterator(); b2bGroupIterator.hasNext(); ) {
                                B2bGroupData b2bGroupData = (B2bGroupData) b2bGroupIterator.next();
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
                            JSONArray childJsonArray = createTimeDivJsonArray(vitalData);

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

                            for(String valueText : measureDataString)
                            {
                                long valueL = Long.parseLong(valueText);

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
                            for(String valueText : measureDataString)
                            {
                                // Unlike index 48, these values are put as JSON numbers, not
                                // strings. A parse failure propagates in the same way.
                                int valueL = Integer.parseInt(valueText);

                                jsonArray.put(valueL);
                            }

                        } else if (vitalData.getTimeDivList().size() > 0) {
                            JSONArray childJsonArray = createTimeDivJsonArray(vitalData);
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
                        cloudFileSyncData.setUuid(vitalData.getStringData());
                        // New records carry the given download URI, the uuid and update flag, with no upload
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
                && regionalConfig.getCloudClientId() != null
                && regionalConfig.getCloudClientSecret() != null
                && regionalConfig.getCloudUrl() != null) {
            OgscCloud.initialize(context.getApplicationContext(),
                    regionalConfig.getCloudClientId(),
                    regionalConfig.getCloudClientSecret(),
                    regionalConfig.getCloudUrl());
        }
    }


	public static synchronized CloudServerApi getInstance(Context context){
		// OgscCloud is initialized only when the first instance is created. If the regional config
		// is incomplete at that moment, later calls do not initialize it.
		if (instance == null){
			instance = new CloudServerApi(context);
			final RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
			if(regionalConfig != null && regionalConfig.getCloudUrl() != null
					&& regionalConfig.getCloudClientId() != null && regionalConfig.getCloudClientSecret() != null) {
				// The application context is passed so the cloud layer does not hold the caller's
				// context.
				OgscCloud.initialize(context.getApplicationContext(), regionalConfig.getCloudClientId(),
						regionalConfig.getCloudClientSecret(), regionalConfig.getCloudUrl());
			}
		}

		return instance;
	}

	/**
	 * 	同意済み履歴文字列に、ローカルDBの同意済みデータを追加した文字列を作成する
	 * 	(最大 MAX_LIST_AGREE_HISTORY 件)
	 * @param regionalUserConsentConfig regionalUserConsentConfig
	 * @param consentHistory  同意済み履歴文字列
	 * @param crntlist ローカルDBから取り出した同意済みデータ
	 * @return 同意済み履歴文字列 (履歴がない場合は空文字)
	 */
	private String buildAgreeHistoryString(RegionalUserConsentConfig regionalUserConsentConfig,
									       String consentHistory, ArrayList crntlist)
	{
		ArrayList historyList = new ArrayList();
		// A string of 4 characters or fewer is treated as having no history.
		if (!TextUtils.isEmpty(consentHistory) && consentHistory.length() > 4) {
			// The single-object form "{a}" becomes the one entry "a".
			if (consentHistory.charAt(0) == '{') {
				historyList.add(consentHistory.substring(
						1, consentHistory.length() - 1).replaceAll(" ", ""));
			} else {
				// The list form is "[{a},{b}]". Cutting two characters from each end and splitting
				// on "},{" gives ["a","b"]. Spaces are removed from every parsed entry.
				String[] strArray = consentHistory.substring(
						2, consentHistory.length() - 2).replaceAll(" ", "").split("\\},\\{");
				historyList = new ArrayList(Arrays.asList(strArray));
			}
		}
		for(TermsAgreeHistoryLogData crntHistory : (ArrayList<TermsAgreeHistoryLogData>)crntlist) {
			String acceptDate = "UNKNOWN";
			// An agree time of 0 is shown as "UNKNOWN" instead of a formatted date.
			if(crntHistory.getAgreeDateTime() != 0L) {
				acceptDate = Utility.formatIcalDateTime(crntHistory.getAgreeDateTime());
			}
			String newAgreement = null;
			if(regionalUserConsentConfig.getFormatType() == 0){
				newAgreement = context.getString(R.string.MIC_COMM_PP_AGREEMENT_SETTING_TEXT,
						Utility.formatVersionText(context, crntHistory.getVersion()), acceptDate);
			}else{
				newAgreement = context.getString(R.string.MIC_COMM_PP_AGREEMENT_SETTING_TEXT_OLD_FORMAT,
						crntHistory.getVersion(), acceptDate);
			}
			if (historyList.contains(newAgreement)) {
				continue;
			}
			// 挿入位置を取得
			int index = findIndexNewerThan(regionalUserConsentConfig.getFormatType(), historyList, acceptDate);
			// An index at or past the limit ends the loop, so no later local entry is inserted
			// either.
			if (index >= MAX_LIST_AGREE_HISTORY) {
				//データ一杯
				break;
			}
			else {
				historyList.add(index, newAgreement);
			}
		}
		StringBuilder histroyBuilder = null;
		if (!historyList.isEmpty()) {
			histroyBuilder = new StringBuilder();
			histroyBuilder.append("[");
			for (int jj = 0; jj < historyList.size(); jj++) {
				// Output is capped at MAX_LIST_AGREE_HISTORY entries even when the parsed string
				// held more.
				if (jj == MAX_LIST_AGREE_HISTORY ){
					break;
				}
				if (jj != 0) {
					histroyBuilder.append(",");
				}
				histroyBuilder.append("{");
				histroyBuilder.append(historyList.get(jj));
				histroyBuilder.append("}");
			}
			histroyBuilder.append("]");
		}
		// Empty history gives "" rather than "[]".
		if(histroyBuilder == null) {
			return "";
		}else{
			return histroyBuilder.toString();
		}
	}

	/**
	 * VitalDataの時間区分データをJSONArrayに変換する
	 * @param vitalData VitalData
	 * @return 時間区分ごとのJSONArray
	 */
	private JSONArray createTimeDivJsonArray(VitalData vitalData) {
		ArrayList timeDivList = vitalData.getTimeDivList();
		JSONArray timeDivArray = new JSONArray();
		for (VitalDataTimeDiv timeDiv : (ArrayList<VitalDataTimeDiv>)timeDivList) {
			JSONArray divArray = new JSONArray();
			divArray.put(Long.toString(timeDiv.getStartTime()));
			divArray.put(timeDiv.getDivType());
			divArray.put(timeDiv.getDivInterval());
			String divData = timeDiv.getDivData();
			if (timeDiv.getIndexId() != 1031 && timeDiv.getIndexId() != 587 && timeDiv.getIndexId() != 588) {
				// 要素ごとに配列で包んで格納する
				String trimmedData = divData.replaceAll("\\[", "");
				ArrayList elementList = new ArrayList();
				if (trimmedData.contains("],")) {
					String[] elements = trimmedData.split("],", 0);
					elementList = new ArrayList(Arrays.asList(elements));
				} else {
					// With one element there is no "]," to split on, so the closing brackets are
					// removed directly. Example: "[[1,2,x]]" becomes "1,2,x".
					elementList.add(trimmedData.replaceAll("\\]", ""));
				}
				for (String element : (ArrayList<String>)elementList) {
					JSONArray valueArray = new JSONArray();
					JSONArray wrapArray = new JSONArray();
					// Each element needs at least three comma-separated fields, and the first two
					// must parse as integers. Otherwise Integer.valueOf or the array index throws
					// and the whole conversion fails.
					String[] values = element.split(",");
					valueArray.put(Integer.valueOf(values[0]));
					valueArray.put(Integer.valueOf(values[1]));
					valueArray.put(values[2]);
					wrapArray.put(valueArray);
					divArray.put(wrapArray);
				}
			} else {
				// 前後の引用符・括弧を取り除き、全要素を1つの配列にまとめて格納する
				if (divData.indexOf("\"") == 0) {
					divData = divData.substring(1, divData.length());
				}
				if (divData.lastIndexOf("]]\"") == divData.length() - 3) {
					divData = divData.substring(0, divData.length() - 3);
				}
				if (divData.lastIndexOf("]]") == divData.length() - 2) {
					divData = divData.substring(0, divData.length() - 2);
				}
				String[] elements = divData.replaceAll("\\[", "").split("],");
				ArrayList elementList = new ArrayList();
				elementList = new ArrayList(Arrays.asList(elements));
				JSONArray elementArray = new JSONArray();
				for (String element : (ArrayList<String>)elementList) {
					JSONArray valueArray = new JSONArray();
					String[] values = element.split(",");
					valueArray.put(Integer.valueOf(values[0]));
					valueArray.put(Integer.valueOf(values[1]));
					valueArray.put(values[2]);
					elementArray.put(valueArray);
				}
				divArray.put(elementArray);
			}
			timeDivArray.put(divArray);
		}
		return timeDivArray;
	}


	/**
	 * 統合ＤＢから指定されたkeyValueに対して、esitingList（サーバ）以外のデータを取得する
	 * @param targetValueData targetvalue情報
	 * @param existingList サーバに既に存在するデータ
	 */
	private void collectVitalData(VitalData targetValueData, ArrayList existingList) {
		//同じVitalDatetimeのデータをすべて取得する
		Condition cond = Utility.createWrapperCondition2(null, null,
				-1L, -1L, -1, 0, -1, null, -1,
				1, false);
		cond.setAllDevices(true);
		cond.setIncludeUserProfile(true);
		cond.setStartDateTime(targetValueData.getDateTime());
		cond.setEndDateTime(targetValueData.getDateTime());
		cond.setIncludeTemporary(true);
		cond.setIncludeDeleted(true);
		ArrayList targetValueUserProfileDataList = VitalDataManager.getInstance(context).getVitalDataList(cond);
		if (targetValueUserProfileDataList != null ) {
			HashMap<Integer, ArrayList> addMap = new HashMap<Integer, ArrayList>();
			ArrayList addList = null;
			for (Object orgObject : targetValueUserProfileDataList) {
				VitalData targetValue = (VitalData)orgObject;
				boolean hasTarget = false;
				int addIndex = -1;
				//サーバにも同じVitalDatetimeを持つ同じタイプのデータが存在ことを確認する
				for (int ii = 0; ii < existingList.size(); ii++) {
					VitalData targetExistingValue = (VitalData)existingList.get(ii);
					// addIndex keeps the first entry sharing the date/time, while the loop goes on
					// looking for one that also has the same data type.
					if (addIndex == -1) {
						if (targetExistingValue.isSameDateTime(targetValue)) {
							addIndex = ii;
						}
					}
					if (targetExistingValue.isSameDateTime(targetValue) && targetExistingValue.getDataType()
							== targetValue.getDataType()) {
						hasTarget = true;
						break;
					}
				}
				//同じデータがない場合サーバのデータとまとめて追加データとする
				if ((!hasTarget) && (addIndex > -1)) {
					addList = new ArrayList();
					if (addMap.containsKey(addIndex)) {
						addList = addMap.get(addIndex);
					}
					addList.add(targetValue);
					addMap.put(addIndex, addList);
				}
			}
			//挿入位置の昇順に並び替える
			ArrayList dic = new ArrayList(addMap.keySet());
			// Keys are sorted ascending and each batch is shifted by the count already inserted.
			// Example: 3 records at key 2 fill indices 2 to 4, so the entry that was at 5 is now
			// at 8, and the batch for key 5 goes in at 5 + 3 = 8.
			Collections.sort(dic);
			//追加済みの件数分ずらしながら挿入する
			int currentIndex = 0;
			for (Object dicObject : dic) {
				int key_pos = (int)dicObject;
				addList = addMap.get(key_pos);
				// New records go in front of the first existing entry with the same date/time.
				// existingList is changed in place.
				existingList.addAll(key_pos + currentIndex, addList);
				currentIndex += addList.size();
			}
		}
	}


	private void updateUserInfo(OgscCloudUser cloudUser) {
		if (cloudUser == null) {
			DebugLog.error(logTag, "updateCloudSettingUserInfo() Login User is null");
			return;
		}

		SettingManager settings = SettingManager.getInstance();

		final String logTag = CloudServerApi.logTag;
		DebugLog.info(logTag, "updateCloudSettingUserInfo() loginName = " + cloudUser.getLoginName());

		String loginName = cloudUser.getLoginName();
		// Login name and user id are stored only when the login name is non-empty.
		if ((loginName != null) && (0 != loginName.length())) {
			settings.updateLoginName(context, loginName);
			settings.setUserId(context, cloudUser.getUserId());
		}

		Utility.updateCloudUserSettings(cloudUser);
		// 電話番号認証の場合
		if(Utility.getAccountType() == 2) {
			String phoneNumber = cloudUser.getPhoneNumber();
			if ((phoneNumber != null) && (0 != phoneNumber.length())) {
				settings.setPhoneNumber(context, phoneNumber);
				DebugLog.info(logTag, "updateCloudSettingUserInfo() phoneNumber = " + phoneNumber);
			}
		}else {
			String emailAddress = cloudUser.getEmail();

			if ((emailAddress != null) && (0 != emailAddress.length())) {
				settings.setEmailAddress(context, emailAddress);
			}

			String pendingChangingEmailAddress = cloudUser.getPendingEmail();
			// The pending address is stored even when null or empty, unlike the e-mail address
			// above.
			SettingManager.getInstance().setPendingEmailAddress(context, pendingChangingEmailAddress);
			settings.setEmailVerified(context, cloudUser.isEmailVerified());
			DebugLog.debug(logTag, "[CHECKMAIL] updateCloudSettingUserInfo() email : " + cloudUser.getEmail());
			DebugLog.debug(logTag, "[CHECKMAIL] updateCloudSettingUserInfo() pending : " + cloudUser.getPendingEmail());
			DebugLog.debug(logTag, "[CHECKMAIL] updateCloudSettingUserInfo() verified : " + cloudUser.isEmailVerified());
		}
		String accessToken = cloudUser.getAccessToken();
		// An empty token keeps the previously saved one.
		if ((accessToken != null) && (0 != accessToken.length())) {
			saveSettingString(accessToken);
			DebugLog.info(logTag, "updateCloudSettingUserInfo() accessToken updated");
		}
	}

	// ローカルデータとクラウドのデータをマージ
	private void mergeLists(Set cloudDataType, ArrayList existingList,ArrayList CloudDataFlagList) {
		final ArrayList indexInfoList = ConfigManager.getInstance().getIndexNameListConfig().getIndexInfoList();
		final ArrayList local_dataCodes = new ArrayList();
		for (IndexInfo indexInfo : (ArrayList<IndexInfo>)indexInfoList) {
			int indexId = indexInfo.getIndexId();
			// Only indexes whose cloud sync type is 1 are read from the local DB.
			if (1 == Utility.getCloudSyncType(indexId)) {
				local_dataCodes.add(String.valueOf(indexId));
			}
		}

		//すべてのVitalDataを取得
		Condition cond = Utility.createWrapperCondition2(null, String.join(",", local_dataCodes),
				-1L, -1L, -1, 0,
				-1, new ArrayList(cloudDataType), -1, 1, false);
		ArrayList vitalDataList = VitalDataManager.getInstance(context).getVitalDataList(cond);
		if (vitalDataList != null) {
			HashMap<Integer, ArrayList> addMap = new HashMap<Integer, ArrayList>();
			ArrayList addList = null;
			for (Object orgObject : vitalDataList) {
				VitalData vitalData = (VitalData)orgObject;
                // Types in Constants.dataCodes or CloudDataFlagList are never merged.
                if (!Constants.dataCodes.contains(vitalData.getDataType()) && !CloudDataFlagList.contains(vitalData.getDataType())){
					boolean hasVitalData = false;
					int addIndex = -1;
					//サーバにも同じデータが存在することを確認する
					for (int ii = 0; ii < existingList.size(); ii++) {
						VitalData existingVitalData = (VitalData)existingList.get(ii);
						if (addIndex == -1) {
							if (existingVitalData.isSameDateTime(vitalData)) {
								addIndex = ii;
							}
						}
						// Unlike collectVitalData, a local record counts as present only when
						// equals() matches a server record, not merely the same date/time and
						// type.
						if (existingVitalData.equals(vitalData)) {
							hasVitalData = true;
							break;
						}
					}
					//同じデータがない場合サーバのデータとまとめて追加データとする
					if ((!hasVitalData) && (addIndex > -1)) {
						addList = new ArrayList();
						if (addMap.containsKey(addIndex)) {
							addList = addMap.get(addIndex);
						}
						addList.add(vitalData);
						addMap.put(addIndex, addList);
					}
				}
			}
			//挿入位置の昇順に並び替える
			ArrayList dic = new ArrayList(addMap.keySet());
			Collections.sort(dic);
			//追加済みの件数分ずらしながら挿入する
			int currentIndex = 0;
			for (Object dicObject : dic) {
				int key_pos = (int)dicObject;
				addList = addMap.get(key_pos);
				existingList.addAll(key_pos + currentIndex, addList);
				currentIndex += addList.size();
			}
		}
	}

	// 血圧目標値がProfileDataに存在しない場合、既定値で追加更新する
	private void updateIncompleteBPTarget2() {
		DebugLog.info(logTag, "updateIncompleteBPTarget() Start.");

		ArrayList profileDataList = VitalDataManager.getInstance(context).getUserProfileDataList();
		if (null == profileDataList || profileDataList.isEmpty()) {
			return;
		}

		ArrayList bpProfileDataList = new ArrayList();
		ArrayList updateDataTypes = new ArrayList();
		for (Object orgObject : profileDataList) {
			UserProfileLogData profileData = (UserProfileLogData)orgObject;
			String dataType = profileData.getDataType();

			if (dataType.equals("Target_SYS") ||
					dataType.equals("Target_DIA") ||
					dataType.equals("Target_Nocturnal_SYS") ||
					dataType.equals("Target_Nocturnal_DIA")) {
				updateDataTypes.add(dataType);
			}
		}
		//目標値が1つも存在しない場合は追加処理をしない
		if (!updateDataTypes.isEmpty()) {
			//目標値ー収縮期があるか
			if ((!updateDataTypes.contains("Target_SYS"))) {
				UserProfileLogData userProfileData = Utility.getUserProfileLogData(
						null, "Target_SYS");
				// The default is converted into the unit of the newly created record.
				userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getBpDefaultValue2(context,
						"Target_SYS"), userProfileData.getUnit()));
				userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
				bpProfileDataList.add(userProfileData);
			}

			//目標値ー拡張期があるか
			if ((!updateDataTypes.contains("Target_DIA"))) {
				UserProfileLogData userProfileData = Utility.getUserProfileLogData(
						null, "Target_DIA");
				userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getBpDefaultValue2(context,
						"Target_DIA"), userProfileData.getUnit()));
				userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
				bpProfileDataList.add(userProfileData);
			}

			//夜間血圧対応場合のみ追加する
			if ((Utility.isNocturnalModeEnabled(context, false)) || Utility.hasNocturnalDevice(context)) {
				//目標値-夜間収縮期があるか
				if ((!updateDataTypes.contains("Target_Nocturnal_SYS"))) {
					UserProfileLogData userProfileData = Utility.getUserProfileLogData(
							null, "Target_Nocturnal_SYS");
					userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getBpDefaultValue2(context,
							"Target_Nocturnal_SYS"), userProfileData.getUnit()));
					userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
					bpProfileDataList.add(userProfileData);
				}

				//目標値ー夜間拡張期があるか
				if ((!updateDataTypes.contains("Target_Nocturnal_DIA"))) {
					UserProfileLogData userProfileData = Utility.getUserProfileLogData(
							null, "Target_Nocturnal_DIA");
					userProfileData.setValue(UnitConvertUtil.convertValue(Utility.getBpDefaultValue2(context,
							"Target_Nocturnal_DIA"), userProfileData.getUnit()));
					userProfileData.setUpdateDateTime(Calendar.getInstance().getTimeInMillis());
					bpProfileDataList.add(userProfileData);
				}
			}
		}
		if (!bpProfileDataList.isEmpty()) {
			int result = VitalDataManager.getInstance(context).updateUserProfileData(bpProfileDataList, false);
			// 0 means the update succeeded. A sync is then requested so the filled-in targets
			// reach the cloud.
			if (result == 0) {
				TrackingUtility.sendTargetAndGoalSettings(context);
				CloudServerApiController.getInstance(context).syncCloudData2(CloudServerApiController.nextRequestId());
			} else {
				DebugLog.warn(logTag, "updateIncompleteBPTarget() can not update ProfileData");
			}
		}
		DebugLog.info(logTag, "updateIncompleteBPTarget() End.");
	}

	/**
	 * JsonArrayから指定したkeyの値が一致する要素を取得する
	 * @param jsonArray JSONArray
	 * @param indexKey 比較するkey
	 * @param ky 比較する値
	 * @return 一致した要素 (無い場合はnull)
	 */
	private JSONObject findJsonObject(JSONArray jsonArray, String indexKey, String ky) {
		try {
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				JSONObject json = jsonArray.getJSONObject(ii);
				// getString throws when an element lacks indexKey. That ends the search and
				// returns null even if a later element matches. The first match wins.
				if (ky.equals(json.getString(indexKey))) {
					return json;
				}
			}
		} catch (JSONException e) {
			DebugLog.error(logTag, "getJsonObject() JSONException : " + e.getMessage());
		}
		return null;
	}

	/**
	 * JsonArrayからindex位置を取得する
	 * @param jsonArray JSONArray
	 * @param indexKey 比較するkey
	 * @param ky 比較する値
	 * @return 一致した要素の位置 (無い場合は-1)
	 */
	private int findJsonObjectIndex(JSONArray jsonArray, String indexKey, String ky) {
		try {
			for (int ii = 0; ii < jsonArray.length(); ii++) {
				JSONObject json = jsonArray.getJSONObject(ii);
				// Same rules as findJsonObject: the first match wins, and a missing key in an
				// earlier element gives -1.
				if (ky.equals(json.getString(indexKey))) {
					return ii;
				}
			}
		} catch (JSONException e) {
			DebugLog.error(logTag, "getJsonObject() JSONException : " + e.getMessage());
		}
		return -1;
	}


	/**
	 * リージョン設定のOCRクラウド同期状態がローカル設定と異なる場合、ローカル設定に反映する
	 */
	private void resetState() {
		int localSyncOcrCloud = SettingManager.getInstance().getOcrSetting(context).getOcrCloud();
		int regionSyncOcrCloud = ConfigManager.getInstance().getRegionalConfig().getOcrCloudStatus();
		DebugLog.info(logTag, "updateRegionalOcrCloudStatus() " +
				"localSyncOcrCloud  : " + localSyncOcrCloud);
		DebugLog.info(logTag, "updateRegionalOcrCloudStatus() " +
				"regionSyncOcrCloud : " + regionSyncOcrCloud);

		if (regionSyncOcrCloud != localSyncOcrCloud) {
			// Region status 1 turns OCR cloud sync off and any other value turns it on.
			if(regionSyncOcrCloud == 1) {
				VitalDataManager.getInstance(context).setOcrCloudSync(false);
			}else{
				VitalDataManager.getInstance(context).setOcrCloudSync(true);
			}
			// Storing the region value locally makes the two equal, so the change is applied once.
			SettingManager.getInstance().setOcrCloudStatus(context, regionSyncOcrCloud);
		}
	}

	/**
	 * パラメータチェック(Cloudログインの秘密の質問・回答)
	 * @param jsonObj JSONObject
	 * @return resultCode
	 */
	private int getAuthenticationResultCode(JSONObject jsonObj) {
		DebugLog.info(logTag, "checkAuthenticationCloudSecretQuestionError() jsonObj = " + jsonObj);
		DebugLog.trace(logTag,"checkAuthenticationCloudSecretQuestionError() jsonObj = " + jsonObj);

		int resultCode = 0;
		try {
			// returnedValueの中trueの場合
			JSONObject returnedValue = jsonObj.getJSONObject("returnedValue");
			boolean blnResult = returnedValue.getBoolean("result");
			if (blnResult) {
				resultCode = 0;
				DebugLog.trace(logTag,
						"checkAuthenticationCloudSecretQuestionError() return resultCode = "
						+ resultCode
				);
				return resultCode;
			}
			resultCode = 223;
			DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
					"return resultCode = " + resultCode);
			return resultCode;
		}
		catch (JSONException e) {
			// returnedValueが配列の場合はエラーコードを確認する
			JSONArray jsonArray;
			try {
				jsonArray = jsonObj.getJSONArray("returnedValue");
			} catch (JSONException ee) {
				ee.printStackTrace();
				DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
						"JSONException : " + ee.toString());
				// returnedValue that is neither an object nor an array gives 299.
				return 299;
			}
			if ((jsonArray != null) && (jsonArray.length() > 0)) {
				DebugLog.info(logTag,
						"checkAuthenticationCloudSecretQuestionError() item = "
								+ jsonArray.length()
				);
				// The first element whose errorCode can be read decides the result: UNAUTHORIZED
				// gives 222, any other code gives 223. Elements that fail to parse are skipped.
				for (int ii = 0; ii < jsonArray.length(); ii++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(
								ii);
						String errorCode = jsonObject.getString("errorCode");
						if (errorCode.equals("UNAUTHORIZED")) {
							resultCode = 222;
							DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
									"return resultCode = " + resultCode
							);
						} else {
							resultCode = 223;
							DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
									"return resultCode = " + resultCode
							);
						}
						return resultCode;
					} catch (JSONException ee) {
						ee.printStackTrace();
						DebugLog.error(logTag, "checkAuthenticationCloudSecretQuestionError() " +
								"JSONException : " + ee.toString());
					}
				}
				// エラーコードを取得できなかった場合
				DebugLog.error(logTag, "Data errorCode=" + jsonArray.toString());
				// 212 is set only when the array has elements but none yields an errorCode. An
				// empty array leaves resultCode at 0.
				resultCode = 212;
			}
		}

		DebugLog.error(logTag,
				"checkAuthenticationCloudSecretQuestionError() return resultCode = " + resultCode
		);
		DebugLog.info(logTag,
				"checkAuthenticationCloudSecretQuestionError() end return resultCode = " + resultCode
		);

		return resultCode;
	}


	/**
	 * termsLogDataList、userProfileLogDataList、ecgLogDataList を送信済みとして順に保存し、クリアする
	 */
	private int flushPendingData() {
		int result = 0;

		// Lists are saved in this order, and each step runs only if the previous one returned 0.
		if ((termsLogDataList != null) && (termsLogDataList.size() > 0)) {
			result = VitalDataManager.getInstance(context).markTermsLogsSynced(termsLogDataList);
		}

		if ((result == 0) && ((userProfileLogDataList != null) && (userProfileLogDataList.size() > 0))) {
			result = VitalDataManager.getInstance(context).saveUserProfileLogs(userProfileLogDataList, true);
		}

		if ((result == 0) && ((ecgLogDataList != null) && (ecgLogDataList.size() > 0))) {
			result = VitalDataManager.getInstance(context).saveEcgFileSyncLogs(ecgLogDataList, true);
		}

		// The fields are cleared whatever the result, so data that failed to save is not kept
		// here.
		termsLogDataList = null;
		userProfileLogDataList = null;
		ecgLogDataList = null;

		// Returns 0 when every list is null or empty.
		return result;
	}

    /**
     * Maps a cloud server-code response to an app result code. An empty object and an
     * object-valued "returnedValue" both give 0. An array-valued "returnedValue" is read as a list
     * of errors.
     */
    private int checkCloudServerCodeError(JSONObject jsonObj) {
        String[] messages = new String[2];
        messages[0] = logTag;
        DebugLog.debug(logTag, "checkCloudServerCodeError() jsonObj = " + jsonObj);
        DebugLog.debug(logTag, "checkCloudServerCodeError() jsonObj.length() = " + jsonObj.length());
        messages[1] = "checkCloudServerCodeError() jsonObj = " + jsonObj;
        DebugLog.logCloud(messages);
        int resultCode = 0;
        if (jsonObj.length() == 0) {
            DebugLog.verbose(logTag, "checkCloudServerCodeError() return resultCode = " + 0);
            return 0;
        }
        try {
            if (jsonObj.getJSONObject("returnedValue") != null) {
                DebugLog.verbose(logTag, "checkCloudServerCodeError() return resultCode = " + 0);
                return 0;
            }
            DebugLog.error(logTag, "checkCloudServerCodeError() return resultCode = 223");
            return 223;
        } catch (JSONException e) {
            // "returnedValue" is not an object, so it is expected to be an array of errors
            JSONArray errorArray;
            try {
                errorArray = jsonObj.getJSONArray("returnedValue");
            } catch (JSONException notArrayException) {
                notArrayException.printStackTrace();
                DebugLog.error(logTag, "checkCloudServerCodeError() JSONException : " + e.getMessage());
                return 299;
            }
            // An empty error array falls through with resultCode still 0.
            if (errorArray.length() > 0) {
                DebugLog.debug(logTag, "checkCloudServerCodeError() item = " + errorArray.length());
                int errorResultCode = 299;
                // Each recognized error overwrites errorResultCode, so the last one in the array
                // decides the result. An unknown code other than INTERNAL_SERVER_ERROR returns 299
                // at once and skips any later entries.
                for (int index = 0; index < errorArray.length(); index++) {
                    try {
                        JSONObject errorObj = errorArray.getJSONObject(index);
                        String errorCode = errorObj.getString("errorCode");
                        if (errorCode.equals("USER_ALREADY_EXISTS")) {
                            String message = errorObj.getString("message");
                            // A USER_ALREADY_EXISTS message naming none of these fields leaves the
                            // code from earlier entries, or 299 if there were none.
                            if (message.contains("loginName")) {
                                errorResultCode = 204;
                            } else if (message.contains("phoneNumber")) {
                                errorResultCode = 215;
                            } else if (message.contains("emailAddress")) {
                                errorResultCode = 214;
                            }
                        } else if (errorCode.equals("WRONG_TOKEN")) {
                            TrackingUtility.sendWrongTokenError(3, OgscCloudUser.getCurrentUser());
                            errorResultCode = 203;
                        } else if (errorCode.equals("REQUIRED_PARAMETER")) {
                            errorResultCode = 208;
                        } else if (errorCode.equals("INVALID_PARAMETER") || errorCode.equals("INVALID_INPUT_DATA")) {
                            errorResultCode = 216;
                        } else {
                            if (!errorCode.equals("INTERNAL_SERVER_ERROR")) {
                                return 299;
                            }
                            errorResultCode = 211;
                        }
                    } catch (JSONException itemException) {
                        itemException.printStackTrace();
                        DebugLog.error(logTag, "checkCloudServerCodeError() JSONException : " + itemException.toString());
                    }
                }
                DebugLog.error(logTag, "Data errorCode=" + errorArray.toString());
                resultCode = errorResultCode;
            }
            DebugLog.error(logTag, "checkCloudServerCodeError() return resultCode = " + resultCode);
            DebugLog.debug(logTag, "checkCloudServerCodeError() end return resultCode = " + resultCode);
            return resultCode;
        }
    }

    /**
     * Reads the "updated" time of the first array element only. Empty or malformed input gives 0.
     */
    private long getUpdateUtcForMedFunctionStatus(String info) {
        if (TextUtils.isEmpty(info)) {
            DebugLog.info(logTag, "getUpdateUtcForMedFunctionStatus() info is empty");
            return 0L;
        }
        try {
            return Utility.convertStringToUtc2(new JSONArray(info).getJSONObject(0).getString("updated"));
        } catch (JSONException e) {
            DebugLog.error(logTag, "getUpdateUtcForMedFunctionStatus() Exception. : " + e.getMessage());
            return 0L;
        }
    }

    /**
     * Reconciles transfer reminders with the oldTransferSettings snapshot. A changed date
     * reschedules the reminder, equipment missing from the snapshot gets a new reminder, and
     * snapshot entries whose equipment is gone are cancelled. It always returns 0.
     */
    private int updateTransferReminderFromCloud() {
        ArrayList equipmentList = Utility.getRegisteredEquipmentList(context);
        if (equipmentList.size() != 0) {
            for (EquipmentSettingData equipment : (ArrayList<EquipmentSettingData>) equipmentList) {
                if (!Utility.isTransferReminderEquipment(equipment.getEquipmentId())
                        || !Utility.isTransferReminderEnabled(context, equipment.getEquipmentId(), equipment.getSerialId())) {
                    continue;
                }
                EquipmentSettingData transferSetting = Utility.getEquipmentSettingData(context, equipment.getEquipmentId(),
                        equipment.getSerialId(), 11);
                int equipmentId = transferSetting.getEquipmentId();
                String serialId = transferSetting.getSerialId();
                // Long.parseLong throws NumberFormatException on a non-numeric setting value, and
                // that exception leaves this method.
                long newTransferDate = Long.parseLong(transferSetting.getValue());
                boolean registered = false;
                for (int index = 0; index < oldTransferSettings.size(); index++) {
                    EquipmentSettingData oldSetting = (EquipmentSettingData) oldTransferSettings.get(index);
                    if (equipmentId == oldSetting.getEquipmentId() && TextUtils.equals(oldSetting.getSerialId(), serialId)) {
                        long oldTransferDate = Long.parseLong(oldSetting.getValue());
                        DebugLog.debug(logTag, "updateTransferReminderFromCloud() oldTransferDate : " + oldTransferDate);
                        DebugLog.debug(logTag, "updateTransferReminderFromCloud() newTransferDate : " + newTransferDate);
                        registered = true;
                        // Equal dates leave the existing reminder as it is.
                        if (oldTransferDate != newTransferDate) {
                            DebugLog.debug(logTag,
                                    "updateTransferReminderFromCloud() update TransferReminder equipmentId : " + equipmentId
                                    + " serialId : " + serialId);
                            TransferReminderAlarmManager.getInstance(context).setAlarm2(equipmentId, serialId,
                                    newTransferDate);
                            break;
                        }
                        DebugLog.debug(logTag, "updateTransferReminderFromCloud() No action same lastTransferredDate.");
                    }
                }
                if (!registered) {
                    DebugLog.debug(logTag,
                            "updateTransferReminderFromCloud() New set TransferReminder equipmentId : " + equipmentId
                            + " serialId : " + serialId);
                    TransferReminderAlarmManager.getInstance(context).setAlarm2(equipmentId, serialId,
                            newTransferDate);
                }
            }
            // Cancel reminders of equipment that is no longer registered
            for (EquipmentSettingData oldSetting : (ArrayList<EquipmentSettingData>) oldTransferSettings) {
                boolean exists = false;
                for (EquipmentSettingData equipment : (ArrayList<EquipmentSettingData>) equipmentList) {
                    if (oldSetting.getEquipmentId() == equipment.getEquipmentId()
                            && TextUtils.equals(oldSetting.getSerialId(), equipment.getSerialId())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    DebugLog.debug(logTag,
                            "updateTransferReminderFromCloud() Cancel old TransferReminder equipmentId : "
                            + oldSetting.getEquipmentId() + " serialId : " + oldSetting.getSerialId());
                    TransferReminderAlarmManager.getInstance(context).cancelAlarm3(oldSetting.getEquipmentId(),
                            oldSetting.getSerialId());
                }
            }
            return 0;
        }
        // With no registered equipment, every reminder in the snapshot is cancelled.
        for (EquipmentSettingData oldSetting : (ArrayList<EquipmentSettingData>) oldTransferSettings) {
            DebugLog.debug(logTag, "updateTransferReminderFromCloud() Cancel TransferReminder equipmentId : "
                    + oldSetting.getEquipmentId() + " serialId : " + oldSetting.getSerialId());
            TransferReminderAlarmManager.getInstance(context).cancelAlarm3(oldSetting.getEquipmentId(),
                    oldSetting.getSerialId());
        }
        return 0;
    }

    /**
     * Newest first, deleted records excluded, at most 201 records.
     */
    private ArrayList getVitalData() {
        Condition condition = new Condition(4);
        condition.setExcludeDeleted(true);
        condition.setDescendingOrder(true);
        condition.setMaxCount(201);
        ArrayList vitalDataList = VitalDataManager.getInstance(context).searchVitalData(condition).getDataList();
        if (vitalDataList == null) {
            DebugLog.verbose(logTag, "getVitalData() return null");
            return null;
        }
        DebugLog.verbose(logTag, "getVitalData() vitalDataList.size = " + vitalDataList.size());
        DebugLog.debug(logTag, "getVitalData() End  vitalDataList.size = " + vitalDataList.size());
        return vitalDataList;
    }

    /**
     * Uploads pending ECG vital data in batches and calls itself again while getPendingList still
     * returns records, so a backlog is sent one batch per pass. The stop flag is checked at the
     * start of every pass, which ends the chain with InterruptedException.
     */
    private int uploadEcgVitalData2(SyncCategoryCounter counter) throws IOException, InterruptedException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException, JSONException {
        if (isStopRequested()) {
            throw new InterruptedException();
        }
        ArrayList vitalDataForEcg = getPendingList();
        String[] messages = new String[1];
        messages[0] = "uploadEcgVitalData() vitalDataList.size = " + vitalDataForEcg.size();
        DebugLog.info("ECG_CLOUD", messages);
        this.vitalDataList = new ArrayList();
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(this.context);
        int resultCode = 0;
        if (vitalDataForEcg.size() > 0) {
            JSONObject vitalSyncJsonObj = new JSONObject();
            vitalSyncJsonObj.put("lastSyncDate", Calendar.getInstance().getTimeInMillis());
            AnalyticsUtil.vitalDataIndexCheckEcg2("cloud_sync", vitalDataForEcg);
            JSONArray deviceCategoryJsonArray = buildCategoryJson(vitalDataForEcg, counter);
            // An empty category list returns 212 before any request is sent to the cloud.
            if (deviceCategoryJsonArray == null || deviceCategoryJsonArray.length() == 0) {
                DebugLog.writeLog(2, "ECG_CLOUD", "uploadEcgVitalData  resultCode = " + 212);
                DebugLog.error("ECG_CLOUD", "uploadEcgVitalData  resultCode = " + 212);
                return 212;
            }
            vitalSyncJsonObj.put("deviceCategoryList", deviceCategoryJsonArray);
            // transferStartDate is taken from the last element of the pending list, so it depends
            // on the order the query returns.
            vitalSyncJsonObj.put("transferStartDate", ((VitalData) vitalDataForEcg.get(vitalDataForEcg.size() - 1)).getTransferDate());
            OgscCloudServerCodeEntry synchronizeMeasureData = OgscCloud.createServerCodeEntry("synchronizeMeasureData");
            DebugLog.info("ECG_CLOUD", "vitalSyncJsonObj.toString()=" + vitalSyncJsonObj.toString());
            JSONObject jsonObj = synchronizeMeasureData.execute(OgscCloudServerCodeEntryArgument.of(vitalSyncJsonObj)).getBody();
            int resultCode2 = checkTransferInternalError2(jsonObj);
            if (resultCode2 != 0) {
                DebugLog.writeLog(2, "ECG_CLOUD", "uploadEcgVitalData entry.execute resultCode = " + resultCode2);
                DebugLog.error("ECG_CLOUD", "uploadEcgVitalData entry.execute resultCode = " + resultCode2);
                return resultCode2;
            }
            long uploadId;
            JSONObject returnedValue = jsonObj.getJSONObject("returnedValue");
            try {
                String[] resultMessages = new String[1];
                resultMessages[0] = "uploadEcgVitalData() returnedValue = " + returnedValue;
                DebugLog.info("ECG_CLOUD", resultMessages);
                uploadId = returnedValue.getLong("objectId");
                resultMessages = new String[1];
                resultMessages[0] = "uploadEcgVitalData() uploadId = " + uploadId;
                DebugLog.info("ECG_CLOUD", resultMessages);
            } catch (JSONException e) {
                String[] errorMessages = new String[1];
                DebugLog.error("ECG_CLOUD", "uploadEcgVitalData() returnedValue : " + returnedValue);
                errorMessages[0] = "uploadEcgVitalData() responseDataError : " + e.getMessage();
                DebugLog.error("ECG_CLOUD", errorMessages);
                e.printStackTrace();
                uploadId = -1;
            }
            // A response without a numeric "objectId" leaves uploadId at -1 and ends the pass with
            // 299, so no record is marked as synced.
            if (uploadId == -1) {
                return 299;
            }
            // The uploadId from the server is passed as the key for the records being marked as
            // synced. The result of updateSyncedVitalData is kept in resultCode, and any non-zero
            // value ends the upload.
            if (!(this.vitalDataList == null || this.vitalDataList.size() <= 0 || (resultCode = vitalDataManager.updateSyncedVitalData(filterPending(this.vitalDataList), 0, filterByKey(vitalDataForEcg, String.valueOf(uploadId), 1))) == 0)) {
                DebugLog.writeLog(2, "ECG_CLOUD", "uploadEcgVitalData toVitalParseDataForEcg resultCode = " + resultCode);
                DebugLog.error("ECG_CLOUD", "uploadEcgVitalData toVitalParseDataForEcg resultCode = " + resultCode);
                return resultCode;
            }
        }
        ArrayList listSync = getPendingList();
        if (listSync == null || listSync.size() <= 0) {
            DebugLog.writeLog(2, "ECG_CLOUD", "uploadEcgVitalData  resultCode = " + resultCode);
            DebugLog.info("ECG_CLOUD", "uploadEcgVitalData  resultCode = " + resultCode);
            return resultCode;
        }
        return uploadEcgVitalData2(counter);
    }

    /**
     * Collects divided (grouped) vital data for sync. It leaves out ECG indexes and
     * EcgUtil.NON_SYNC_INDEXES and caps the result at 201 entries.
     */
    private ArrayList getVitalDataForDivided2() {
        Condition condition = Utility.createWrapperCondition2(null, null, -1, -1, -1, 0, -1, null, -1, 1, false);
        condition.setDividedData(true);
        condition.setExcludeDeleted(true);
        condition.setMaxCount(201);
        condition.setGroupSearch(true);
        ArrayList vitalDataList = VitalDataManager.getInstance(this.context).queryVitalDataList(condition);
        if (vitalDataList == null) {
            DebugLog.verbose(logTag, "getVitalDataForDivided() return null");
            return null;
        }
        String[] messages = new String[2];
        String tag = logTag;
        messages[0] = tag;
        messages[1] = "getVitalDataForDivided() vitalDataList.size = " + vitalDataList.size();
        DebugLog.logCloud(messages);
        DebugLog.debug(tag, "getVitalDataForDivided() End vitalDataList.size = " + vitalDataList.size());
        ArrayList ecgWaveMiMsList = new ArrayList();
        ArrayList otherDataList = new ArrayList();
        for (int index : EcgUtil.NON_SYNC_INDEXES) {
            otherDataList.add(Integer.valueOf(index));
        }
        Set groupIdSet = new HashSet();
        int count = 0;
        // Set when a wave data item has no main data of the same group in the list
        boolean isConnectedAsMiMsEcgWave = false;
        for (VitalData item : (ArrayList<VitalData>) vitalDataList) {
            if (Constants.ECG_DATA_INDEX_LIST.contains(item.getIndex()) || otherDataList.contains(Integer.valueOf(item.getIndex()))) {
                DebugLog.info(logTag, "ECG_DATA_INDEX_LIST check NG! index " + item.getIndex());
            } else {
                DebugLog.info(logTag, "ECG_DATA_INDEX_LIST check OK. index " + item.getIndex());
                if (Arrays.asList(IndexCode.ECG_WAVE_MI_MS_INDEXES).contains(item.getIndex())) {
                    // The flag is evaluated for wave items only until it becomes true. It becomes
                    // true when no non-wave item of the same group exists anywhere in the query
                    // result, and once set it is not re-checked.
                    if (!isConnectedAsMiMsEcgWave) {
                        isConnectedAsMiMsEcgWave = true;
                        Iterator iterator = vitalDataList.iterator();
                        while (iterator.hasNext()) {
                            VitalData entry = (VitalData) iterator.next();
                            if (!Arrays.asList(IndexCode.ECG_WAVE_MI_MS_INDEXES).contains(entry.getIndex()) && entry.isSameGroup(item)) {
                                isConnectedAsMiMsEcgWave = false;
                                break;
                            }
                        }
                    }
                    // Group ids are collected for every wave item, whatever the flag says.
                    groupIdSet.add(item.getGroupId());
                }
                ecgWaveMiMsList.add(item);
            }
        }
        // otherDataList holds excluded index values as Integers, not VitalData.
        if (isConnectedAsMiMsEcgWave) {
            mergeLists(groupIdSet, ecgWaveMiMsList, otherDataList);
        }
        ArrayList finishList = new ArrayList();
        for (VitalData waveData : (ArrayList<VitalData>) ecgWaveMiMsList) {
            finishList.add(waveData);
            count += 1;
            if (count == 201) {
                break;
            }
        }
        return finishList;
    }

    /**
     * Uploads ECG wave files for cloud file-sync records. A missing source file is recorded and
     * its uuid is excluded from resend, and the loop goes on. A missing or empty wave file or
     * archive aborts the whole run with 702.
     */
    private int uploadEcgWave2(DownloadResultCollector uploadCollector) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(this.context);
        ArrayList cloudFileSyncDataList = vitalDataManager.getCloudFileSyncDataList(1);
        if (cloudFileSyncDataList == null || cloudFileSyncDataList.size() <= 0) {
            return 0;
        }
        int result = 0;
        ArrayList exclusionList = new ArrayList();
        Iterator iterator = cloudFileSyncDataList.iterator();
        while (iterator.hasNext()) {
            CloudFileSyncData cloudFileSyncData = (CloudFileSyncData) iterator.next();
            ArrayList uploadFileList = new ArrayList();
            String uuid = cloudFileSyncData.getUuid();
            if (EcgUtil.isOerEquipment(cloudFileSyncData.getEquipmentId())) {
                // For OER equipment a missing file is first regenerated from the stored
                // measurement. Only a failed regeneration excludes the uuid.
                if (!EcgUtil.isExistOerFromUUID(uuid)) {
                    DebugLog.debug(logTag, "Not exist oer file : " + uuid);
                    if (!EcgUtil.createOerFile(this.context, cloudFileSyncData.getEquipmentId(), cloudFileSyncData.getSerialId(), cloudFileSyncData.getUserIndex(), cloudFileSyncData.getDataType(), cloudFileSyncData.getMeasureTime())) {
                        DebugLog.debug(logTag, "Create oer file unsuccessful : " + uuid);
                        uploadCollector.addLog("file_not_found", cloudFileSyncData, "3");
                        exclusionList.add(uuid);
                        DebugLog.info("FileSyncResend", "uploadEcgWave() add exclusionList uuid = " + uuid);
                        continue;
                    }
                }
            } else if (!EcgUtil.isExistAtcFromUUID(uuid)) {
                DebugLog.debug(logTag, "Not exist atc file : " + uuid);
                uploadCollector.addLog("file_not_found", cloudFileSyncData, "4");
                exclusionList.add(uuid);
                DebugLog.info("FileSyncResend", "uploadEcgWave() add exclusionList uuid = " + uuid);
                continue;
            }
            File file = EcgUtil.getWaveFile(cloudFileSyncData.getUuid(), cloudFileSyncData.getServiceGroupKey());
            if (file == null || !file.exists() || file.length() <= 0) {
                uploadCollector.addLog("archive_error", cloudFileSyncData, "5");
                return 702;
            }
            uploadFileList.add(file);
            String serviceGroupKey = cloudFileSyncData.getServiceGroupKey();
            // Upload happens only when the record has a service group key. Without one the record
            // is neither uploaded nor marked as synced.
            if (!TextUtils.isEmpty(serviceGroupKey) && uploadFileList.size() > 0) {
                File zipFile = EcgUtil.createEcgCloudZipFile(uploadFileList, serviceGroupKey);
                if (zipFile == null || !zipFile.exists() || zipFile.length() <= 0) {
                    uploadCollector.addLog("archive_error", cloudFileSyncData, "6");
                    return 702;
                }
                result = uploadEcgWaveFile2(zipFile, serviceGroupKey, cloudFileSyncData, uploadCollector);
                // Returning here also skips sending the exclusion list collected so far.
                if (result != 0) {
                    return result;
                }
                // The sync status is set to 0 only after the upload succeeds, so a failed upload
                // leaves the record pending for the next run.
                ArrayList updateList = new ArrayList();
                cloudFileSyncData.setSyncStatus(0);
                updateList.add(cloudFileSyncData);
                result = vitalDataManager.updateCloudFileSyncData(updateList);
                if (result != 0) {
                    return result;
                }
                uploadCollector.addLog("sync_successful", cloudFileSyncData, "7");
            }
            // The local wave file is removed once its vital data is marked deleted. This happens
            // whether or not an upload was made in this pass.
            if (isVitalDeleted(cloudFileSyncData)) {
                EcgUtil.deleteWaveFile(cloudFileSyncData.getUuid());
            }
        }
        if (exclusionList.isEmpty()) {
            return result;
        }
        // The exclusion list is sent once, after every record has been handled. A failure is
        // converted into a result code, while the uploads already done stay in place.
        try {
            OgscCloudUser.sendUserList(exclusionList);
            return result;
        } catch (Exception e) {
            DebugLog.error(logTag, e.getMessage() + " : putFileResendExclusionList()  unsuccessful.");
            result = convertCloudErrorToResultCode(e);
            return result;
        }
    }

    /**
     * Returns the first matching setting with status 0, or null when none has it.
     */
    private EquipmentSettingData checkEquipmentRegistration2(int equipmentId, String serialId, int userIndex) {
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setEquipmentId(equipmentId);
        condition.setSerialId(serialId);
        condition.setUserIndex(userIndex);
        ArrayList equipmentSettingDataList = VitalDataManager.getInstance(this.context).getEquipmentSettings(condition);
        if (equipmentSettingDataList.size() > 0) {
            Iterator iterator = equipmentSettingDataList.iterator();
            while (iterator.hasNext()) {
                EquipmentSettingData data = (EquipmentSettingData) iterator.next();
                if (data.getStatus() == 0) {
                    return data;
                }
            }
        }
        DebugLog.verbose(logTag, "checkEquipmentRegistration() return null");
        return null;
    }

    /**
     * Builds the next batch of unsynced, non-deleted ECG vital data, capped at 201 entries.
     */
    private ArrayList getPendingList() {
        DebugLog.debug("ECG_CLOUD", "getVitalDataNotSyncEcg() Start ");
        Condition condition = Utility.createWrapperCondition2(null, null, -1, -1, -1, 0, -1, null, -1, 1, false);
        condition.setDividedData(false);
        condition.setExcludeDeleted(true);
        condition.setEcgData(true);
        condition.setMaxCount(201);
        ArrayList vitalDataList = VitalDataManager.getInstance(this.context).queryVitalDataList(condition);
        if (vitalDataList == null) {
            return null;
        }
        ArrayList ecgWaveMiMsList = new ArrayList();
        ArrayList unspecifiedMainList = new ArrayList();
        // Keep one item per group, the one with the lowest index
        Iterator iterator = vitalDataList.iterator();
        while (iterator.hasNext()) {
            VitalData vitalData = (VitalData) iterator.next();
            VitalData sameGroupIdData = null;
            Iterator mainIterator = unspecifiedMainList.iterator();
            while (mainIterator.hasNext()) {
                VitalData mainEcgData = (VitalData) mainIterator.next();
                if (vitalData.isSameGroup(mainEcgData)) {
                    sameGroupIdData = mainEcgData;
                    break;
                }
            }
            if (sameGroupIdData == null) {
                unspecifiedMainList.add(vitalData);
            } else if (sameGroupIdData.getIndex() > vitalData.getIndex()) {
                unspecifiedMainList.remove(sameGroupIdData);
                unspecifiedMainList.add(vitalData);
            }
        }
        // Only groups whose main data lies in the ECG index range are collected
        iterator = unspecifiedMainList.iterator();
        while (iterator.hasNext()) {
            VitalData mainEcgData2 = (VitalData) iterator.next();
            // The range is inclusive: 4224 through 4351 covers 128 index values.
            if (!(mainEcgData2.getIndex() < 4224 || mainEcgData2.getIndex() > 4351)) {
                ecgWaveMiMsList.add(mainEcgData2);
            }
        }
        iterator = ecgWaveMiMsList.iterator();
        while (iterator.hasNext()) {
            // collectVitalData is given the full query result. The batch below is then taken from
            // that same list, not from ecgWaveMiMsList.
            collectVitalData((VitalData) iterator.next(), vitalDataList);
        }
        ArrayList resultList = new ArrayList();
        int count = 0;
        Iterator resultIterator = vitalDataList.iterator();
        while (resultIterator.hasNext()) {
            VitalData resultData = (VitalData) resultIterator.next();
            resultList.add(resultData);
            count++;
            // Stops after 201 entries, for example 250 rows give 201.
            if (count == 201) {
                break;
            }
        }
        DebugLog.debug("ECG_CLOUD", "getVitalDataNotSyncEcg() vitalDataList.size = " + resultList.size());
        DebugLog.debug("ECG_CLOUD", "getVitalDataNotSyncEcg() End ");
        return resultList;
    }

    /**
     * Upload edata file.(Ecg waveform file for upload)
     * @param file(File) Ecg waveform file(edata file)
     * @return int result code (0:Successful)
     */
    private int uploadEcgWaveFile2(final File file, final String objectId,
            final CloudFileSyncData data, final DownloadResultCollector collector) {
        int resultCode = 0;
        OgscCloudObject cloudObj = OgscCloudUser.getCurrentUser().openBucket(
                Constants.vitalSyncKey).createObject(objectId);
        try {
            cloudObj.upload(file, "application/zip");
        } catch (IOException e){
            DebugLog.logErrorMessage(logTag, "uploadEcgWaveFile() File Upload UnSuccessful : " + e.getMessage());
            // An IOException always maps to 702 and is logged, but no analytics event is sent for
            // it.
            resultCode = 702;
            collector.addLog("api_error", data, "8_resultCode=" + resultCode);
        } catch (OgscCloudAppException ex) {

            resultCode = convertCloudErrorToResultCode(ex);
            String errcode;
            String category;

            // The category is built from the converted result code, not from the raw exception.
            // Codes not listed here fall into the general upload error.
            switch (resultCode) {
                case 200:
                    errcode = "ERR_S000003_0004";
                    category = "通信中断";
                    break;
                case 201:
                case 203:
                case 209:
                    errcode = "ERR_S000003_0001";
                    category = "トークン不正";
                    break;
                case 205:
                case 206:
                case 207:
                case 211:
                case 214:
                case 215:
                case 216:
                case 217:
                case 299:
                    errcode = "400系ネットワークエラー";
                    category = "400系ネットワークエラー";
                    break;
                default:
                    errcode = "ERR_S000003_0005";
                    category = "その他アップロードエラー";
            }
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                    .sendAtcFilesSyncError(objectId, file.getName(), errcode,
                            "クラウド同期_" + category);
            DebugLog.logErrorMessage(logTag, "uploadEcgWaveFile() File Upload UnSuccessful : "
                    + ex.getMessage());

            String errorCode = "Error";
            // The response body may be missing or not JSON. In that case the log keeps "Error" as
            // the body code.
            try {
                errorCode = Utility.jsonStringToBundle2(ex.getResponseBody()).getString("errorCode");
            } catch (Exception e) {
            }
            collector.addLog("api_error", data,
                    "9_resultCode=" + resultCode + "_bodyErrorCode=" + errorCode);
        } catch (Exception ex) {
            String trace = "Error";
            try {
                trace = ex.getClass().getName();
            } catch (Exception e) {
            }
            collector.addLog("system_error", data, "10_exception=" + trace);
            // Collected logs are written before the rethrow, because this path never returns a
            // result code for the caller to log.
            ArrayList logs = collector.getLogs();
            if (!logs.isEmpty()) {
                // The false argument differs from the true used when saving downloaded ECG logs.
                VitalDataManager.getInstance(context).saveEcgFileSyncLogs(logs, false);
            }
            throw ex;
        } finally {
            // The wave file is deleted in every outcome, including success and a rethrown
            // exception, so a failed upload cannot be retried from this file.
            if (file.exists()) {
                file.delete();
            }
        }

        return resultCode;
    }

    /**
     * Reset the saved date once more than a day has passed since it.
     */
    private void clearPending() {

        long time = SettingManager.getInstance().getCloudResetPasswordSendMailDate(context);
        long currentTime = 0;

        if(time != 0) {
            currentTime = Calendar.getInstance().getTimeInMillis();

            // 24 * 3600 * 1000 is 86,400,000 ms, which still fits in an int. A saved time of 0
            // means nothing is stored, so the reset runs only for a nonzero time that is more than
            // a full day old.
            if(currentTime > time + (24 * 3600 * 1000)) {
                SettingManager.getInstance().setCloudResetPasswordSendMailDate(context, 0);
            }
        }
    }

    /**
     * Check whether request to stop or not.
     * @return true if this instance is canceled, otherwise false
     */
    private boolean isStopRequested() {
        return running.get();
    }

    /**
     * Checks if the Cloud locale is same with the Device locale.
     * @param user Cloud user object
     * @return true -> same, false -> not same
     */
    private boolean isLocaleSet(final OgscCloudUser user) {
        OgscCloudUserFields data = new OgscCloudUserFields();
        OgscCloudLocaleContainer devLocale = new OgscCloudLocaleContainer(Locale.getDefault());
        OgscCloudLocaleContainer userLocale = user.getLocale();

        String strDevLocale = devLocale.toString();
        String strUserLocale = null;
        if(userLocale != null)
            strUserLocale = userLocale.toString();

        // A null user locale compares as not equal, so a user without a cloud locale always gives
        // false.
        if(!strDevLocale.equals(strUserLocale))
            return false;

        return true;
    }

    /**
     * Check if a vital data is flagged as deleted
     * @param cloudFileSyncData
     * @return true/false
     */
    private boolean isVitalDeleted(CloudFileSyncData cloudFileSyncData)
    {
        Condition condition=new Condition(1);
        ArrayList termArray=new ArrayList();

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(cloudFileSyncData.getDeviceId());
        deviceInfo.setSerialId(cloudFileSyncData.getDeviceSerialId());
        deviceInfo.setUserId(cloudFileSyncData.getDeviceUserId());
        deviceInfo.setIndexList(new int[4116]);

        termArray.add(deviceInfo);
        condition.setDeviceList(termArray);
        condition.setStartTime(cloudFileSyncData.getStartDateUtc());

        boolean isDeleted = false;

        Cursor cursor = null;
        try{

            cursor = VitalDataManager.getInstance(context).getVitalDataCursor(condition);
            if (cursor.moveToFirst())
            {
                // Only the first matching row is checked, and a DELETE_FLAG of exactly 1 means
                // deleted. No row, a missing column or any query error all count as not deleted.
                int deleteFlagIndex = cursor.getColumnIndexOrThrow("DELETE_FLAG");
                if(cursor.getInt(deleteFlagIndex) == 1)
                {
                    isDeleted = true;
                }
            }
            else
            {
                isDeleted = false;
            }

        }
        catch(Exception exp)
        {
            // If exception throws.
            String message =  exp.getMessage() + " : isDeleteVital() Get delete flag unsuccessful.";
            DebugLog.logErrorMessage(logTag, message);
            isDeleted = false;
        }
        finally
        {
            // The cursor is closed here on every path, including the exception path.
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return isDeleted;
    }

    /**
     * Check the transfer response and return a result code
     * @param response
     * @return resultCode
     */
    private int checkTransferInternalError2(final JSONObject response)
    {
        int resultCode = 212;
        // JSONObjectに以降
        try
        {

            JSONObject jsonOb = response.getJSONObject("returnedValue");
            String errorCode = "";

            if (jsonOb.has("errorCode")) {
                errorCode = jsonOb.getString("errorCode");
            }
            // The object form counts as an error only when errorCode is present and non-empty. An
            // empty string is treated the same as a missing errorCode.
            if (errorCode.length() != 0) {
                resultCode = 212;
                DebugLog.logErrorMessage(logTag, "Data error" + "Code=" + errorCode);
            } else {
                resultCode = 0;
            }
        }
        catch (JSONException e)
        {
            // JSONArrayに以降
            JSONArray jsonArray = null;

            try {
                // Reached only when returnedValue is not a JSON object. If returnedValue is
                // missing altogether, both reads fail, jsonArray stays null, and the result is 0.
                jsonArray = response.getJSONArray("returnedValue");
            } catch (JSONException jsonExpection) {
                jsonArray = null;
            }

            // Check exist item.
            if(jsonArray != null && jsonArray.length() > 0)
            {
                DebugLog.logVerboseLogcat(logTag, "checkTransferInternalError() item = " + jsonArray.length());
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    try
                    {
                        JSONObject waveObj = jsonArray.getJSONObject(i);

                        String errorMessage = waveObj.getString("message");

                        // 未来日時のデータが含まれていた場合
                        if(errorMessage.equals("updateDate cannot specify future"))
                        {
                            resultCode = 220;
                            DebugLog.logErrorMessage(logTag, "checkTransferInternalError() return resultCode = " + resultCode);
                            return resultCode;
                        }
                    }
                    catch (JSONException jsonExpection)
                    {
                        String[] messages = new String[1];
                        jsonExpection.printStackTrace();
                        String tag = logTag;
                        messages[0] ="checkTransferInternalError() JSONException : " + jsonExpection.toString();
                        DebugLog.logErrorMessage(tag, messages);
                    }
                }
                DebugLog.logErrorMessage(logTag, "Data error" + "Code=" + jsonArray.toString());
            }
            else
            {
                resultCode = 0;
            }
        }
        String[] messages = new String[2];
        messages[0] =  logTag;
        messages[1] = "checkTransferInternalError() return resultCode = " + resultCode;
        DebugLog.logCloud(messages);
        DebugLog.logVerboseLogcat(logTag, "checkJsonInternalError() end return resultCode = " + resultCode);
        return resultCode;
    }

    /**
     * Check Calculated Modified Date
     * @param isNotDeleted true when data is not deleted
     * @param localModifiedDate localModifiedDate
     * @param normalizedCloudModifiedDate normalizedCloudModifiedDate
     * @param normalizedCloudLastSyncDate normalizedCloudLastSyncDate
     * @return SyncDirection synchronization method
     */
    private SyncDirection decideSyncDirection(boolean isNotDeleted, double localModifiedDate,
                                              double normalizedCloudModifiedDate,
                                              double normalizedCloudLastSyncDate) {
        SyncDirection result = SyncDirection.NOTHING;
        if (isNotDeleted) {
            // Equal local and cloud dates fall through both branches and give NOTHING.
            if (normalizedCloudModifiedDate > localModifiedDate) {
                result = SyncDirection.UPLOAD;
            } else if (localModifiedDate > normalizedCloudModifiedDate) {
                // 最終同期日時から10分以内の場合のみダウンロード
                if (localModifiedDate < normalizedCloudLastSyncDate + (10.0 * 60.0)) {
                    result = SyncDirection.DOWNLOAD;
                }
            }
        } else {
            // For deleted data, a cloud date of 0 or less means NOTHING. Otherwise a cloud date
            // equal to or older than the local date gives REUPLOAD.
            if (normalizedCloudModifiedDate > 0) {
                if (normalizedCloudModifiedDate > localModifiedDate) {
                    result = SyncDirection.UPLOAD;
                } else {
                    result = SyncDirection.REUPLOAD;
                }
            }
        }
        return result;
    }

    /**
     * unset Instance. 
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * Send result to app.
     * @param resultInfo result
     */
    private void notifyResultB(final ResultInfo resultInfo) {

        MainController sigilton = MainController.getInstance2(context);
        sigilton.dispatchCloudDeleteAccountComplete(resultInfo);
    }

    /**
     * Send result to app.
     * @param resultInfo result
     */
    private void applyStatus(final ResultInfo resultInfo) {

        MainController sigilton = MainController.getInstance2(context);
        sigilton.dispatchAuthenticationCloudSecretQuestionComplete(resultInfo);
    }

    /**
     * Send result to app.
     * @param resultInfo result
     * @param flag flag passed on to the app
     */
    private void applyFlag(final ResultInfo resultInfo, final boolean flag) {

        MainController sigilton = MainController.getInstance2(context);
        sigilton.dispatchCheckSyncCloudDataComplete(resultInfo, flag);
    }

    /**
     * Send result to app.
     * @param resultInfo result
     */
    private void notifyResultC(final ResultInfo resultInfo) {

        MainController sigilton = MainController.getInstance2(context);
        sigilton.dispatchResetCloudPasswordWithPhoneNoComplete(resultInfo);
    }

    /**
     * Get Cloud Data's JSON and Save on the Smartphone.
     * @param jsonCatLogData
     */
    private int saveLogDataToLocal2(final JSONObject jsonCatLogData) {
        // DatabaseのINSERT
        ArrayList<TermsAgreeHistoryLogData> termsLogArray  = null;
        ArrayList<UserProfileLogData> profileLogArray  = null;
        ArrayList<EcgFileSyncLogData> ecgLogArray = null;
        
        int resultCode = 0;
        final String lastSyncDateTitle = "lastSyncDate";
        final String syncListTitle     = "syncList";
        final String logCategoryListTitle = "logCategoryList";
        final String logCategoryTitle = "logCategory";
        final String logListTitle = "logList";
        final String categoryId = "0";
        final String logType = "logType";
        final String logDataList = "logDataList";
        final String logDate = "logDate";
        final String logIdentifier = "logIdentifier";
        final String itemList = "itemList";

        try {
            // 最終同期日時を保存
            long lastSyncDate = (Long)jsonCatLogData.get(lastSyncDateTitle);

            if(jsonCatLogData.isNull(syncListTitle))
            {
                SettingManager.getInstance().updateLastSyncDateOfLogData2(context,lastSyncDate);
            }

            // When syncList is JSON null, get() returns JSONObject.NULL, and this cast throws
            // ClassCastException. That lands in the catch below, so a null syncList saves the last
            // sync date above and returns 0.
            JSONArray syncListArray = (JSONArray) jsonCatLogData.get(syncListTitle);
            for(int j=0; j<syncListArray.length();j++)
            {
                JSONArray catLogList = syncListArray.getJSONObject(j).getJSONArray(logCategoryListTitle);

                // カテゴリ単位でループ。
                for (int i = 0; i < catLogList.length(); i++) {

                    // The arrays are recreated for each category, so every save call sees only
                    // that category's entries.
                    termsLogArray = new ArrayList<TermsAgreeHistoryLogData>();
                    profileLogArray = new ArrayList<UserProfileLogData>();
                    ecgLogArray = new ArrayList<EcgFileSyncLogData>();

                    JSONObject cat = catLogList.getJSONObject(i);

                    // カテゴリ情報を取得
                    String logCategory = cat.getString(logCategoryTitle);

                    // Log単位でループ。
                    JSONArray logArray = cat.getJSONArray(logListTitle);

                    for (int j2 = 0; j2 < logArray.length(); j2++) {

                        ArrayList<TermsAgreeHistoryLogData> termsLogArrayInterim = new ArrayList<TermsAgreeHistoryLogData>();
                        ArrayList<UserProfileLogData> profileLogArrayInterim = new ArrayList<UserProfileLogData>();
                        ArrayList<EcgFileSyncLogData> ecgLogArrayInterim = new ArrayList<EcgFileSyncLogData>();
                        JSONObject insideLog = logArray.getJSONObject(j2);

                        // Only categories "0", "1" and "2" are read. Entries in any other category
                        // are skipped without an error.
                        if (logCategory.equals(categoryId)) // カテゴリが0:規約同意歴ログの場合
                        {
                            // 規約同意歴ログ
                            String termsCategory = insideLog.getString(logType);
                            // DataList単位でループ。
                            JSONArray termsArray = insideLog.getJSONArray(logDataList);
                            for (int i1 = 0; i1 < termsArray.length(); i1++) {
                                JSONObject termsObject = termsArray.getJSONObject(i1);

                                long agreeDate = termsObject.getLong(logDate);
                                String identifier = termsObject.getString(logIdentifier);
                                JSONObject terms_attribute = termsObject.getJSONObject(itemList);
                                String terms_version =  terms_attribute.getString("terms_version");
                                String app = terms_attribute.getString("app_version");    // application(app_ver)
                                String country = terms_attribute.getString("country");

                                TermsAgreeHistoryLogData termsLogData = new TermsAgreeHistoryLogData();
                                termsLogData.setTermsType(termsCategory);
                                termsLogData.setTermsVersion(terms_version);
                                termsLogData.setAgreeDate(agreeDate);
                                termsLogData.setIdentifier(identifier);
                                termsLogData.setAppVersion(app);
                                termsLogData.setCountryCode(country);
                                termsLogData.setSyncFlag(1);
                                termsLogArrayInterim.add(termsLogData);
                            }
                        }
                        else if(logCategory.equals("1"))    // カテゴリが1:ユーザプロファイルの場合
                        {
                            // ユーザプロファイル
                            String userCategory = insideLog.getString(logType);

                            // DataList単位でループ。
                            JSONArray userArray = insideLog.getJSONArray(logDataList);
                            for (int i1 = 0; i1 < userArray.length(); i1++) {
                                JSONObject userObject = userArray.getJSONObject(i1);

                                long logDate1 = userObject.getLong(logDate);
                                String identifier1 = userObject.getString(logIdentifier);
                                JSONObject data_attribute1 = userObject.getJSONObject("itemList");

                                long data_value = data_attribute1.getLong("data_value");
                                int sex = data_attribute1.getInt("exponent");
                                int age = data_attribute1.getInt("unit_id");

                                UserProfileLogData userLogData = new UserProfileLogData();
                                userLogData.setBirthDate(logDate1);
                                userLogData.setUserName(userCategory);
                                userLogData.setUpdateDate(data_value);
                                userLogData.setSex(sex);
                                userLogData.setNickname(identifier1);
                                userLogData.setAge(age);
                                userLogData.setHeightUnit(1);
                                profileLogArrayInterim.add(userLogData);
                            }
                        }
                        else if(logCategory.equals("2"))
                        {
                            String logTypeName = insideLog.getString(logType);
                            // A logType other than ECG_Waveform is only logged, and its entries
                            // are still stored.
                            if(!"ECG_Waveform".equals(logTypeName)) {
                                DebugLog.logErrorMessage(logTag, "saveLogDataToLocal() logType error : " + logTypeName);
                            }

                            // DataList単位でループ。
                            JSONArray ecgArray = insideLog.getJSONArray(logDataList);
                            for (int i1 = 0; i1 < ecgArray.length(); i1++) {
                                JSONObject ecgObject = ecgArray.getJSONObject(i1);

                                long ecgLogDate = ecgObject.getLong(logDate);
                                String ecgLogIdentifier = ecgObject.getString(logIdentifier);
                                JSONObject itemListObj = ecgObject.getJSONObject(itemList);
                                String uuid = itemListObj.getString("uuid");
                                long startDateUtc = itemListObj.getLong("start_date_utc");
                                String objectId;
                                // object_id and error_info are optional and are stored as null
                                // when absent. Every other field is required, and a missing one
                                // aborts through the JSONException catch.
                                if (itemListObj.has("object_id")) {
                                    objectId = itemListObj.getString("object_id");
                                } else {
                                    objectId = null;
                                }
                                String syncDirection = itemListObj.getString("sync_direction");
                                String syncStatus = itemListObj.getString("sync_status");
                                String errorInfo = null;
                                if(itemListObj.has("error_info")) {
                                    errorInfo = itemListObj.getString("error_info");
                                }

                                // ECG data
                                EcgFileSyncLogData ecgFileSyncLogData = new EcgFileSyncLogData();
                                ecgFileSyncLogData.setSyncLogId(ecgLogDate);
                                ecgFileSyncLogData.setFileName(ecgLogIdentifier);
                                ecgFileSyncLogData.setFilePath(uuid);
                                ecgFileSyncLogData.setFileSize(startDateUtc);
                                ecgFileSyncLogData.setCloudFileId(objectId);
                                ecgFileSyncLogData.setErrorMessage(syncDirection);
                                ecgFileSyncLogData.setDeviceSerialId(syncStatus);
                                ecgFileSyncLogData.setDeviceId(errorInfo);
                                ecgFileSyncLogData.setResultCode(1);
                                ecgFileSyncLogData.setSyncType(1);

                                ecgLogArrayInterim.add(ecgFileSyncLogData);
                            }
                        }

                        // Entries collected from a single log are appended only when that log
                        // yielded any.
                        if(termsLogArrayInterim.size() > 0) {
                            termsLogArray.addAll(termsLogArrayInterim);
                        }

                        if(profileLogArrayInterim.size() > 0) {
                            profileLogArray.addAll(profileLogArrayInterim);
                        }
                        if(ecgLogArrayInterim.size() > 0) {
                            ecgLogArray.addAll(ecgLogArrayInterim);
                        }
                    }

                    // Saves happen once per category, in a fixed order: terms, then profile, then
                    // ECG. Each later save runs only while the previous result is 0.
                    if (termsLogArray.size() > 0) {
                        resultCode = VitalDataManager.getInstance(context).saveTermsAgreeHistoryLogs(termsLogArray);
                    }
                    if (resultCode == 0) {
                        if (profileLogArray.size() > 0) {
                            resultCode = VitalDataManager.getInstance(context).saveUserProfileLogs(profileLogArray, true);
                        }
                    }
                    if (resultCode == 0) {
                        if (ecgLogArray.size() > 0) {
                            resultCode = VitalDataManager.getInstance(context).saveEcgFileSyncLogs(ecgLogArray, true);
                        }
                    }
                    // A failed save returns at once. Later categories are skipped, and the last
                    // sync date at the end of the method is not advanced, so those entries come
                    // back on the next sync.
                    if(resultCode != 0)
                    {
                        return resultCode;
                    }

                } //forループ(i)終わり
                // Progress advances once per syncList element, not once per category or log entry.
                advanceSyncProgress();
            }

            // 最終同期日時を保存
            SettingManager.getInstance().updateLastSyncDateOfLogData2(context, lastSyncDate);
        }
        catch (JSONException | ClassCastException excep) {

            String message = excep.getMessage();
            String[] messages = new String[1];
            String tag =  logTag;
            messages[0] =  "saveLogDataToLocal() JSONException : " + message;
            DebugLog.logErrorMessage(tag, messages);
            resultCode = 0;
        }
        DebugLog.logCloud(logTag, "saveLogDataToLocal() return ResultCode = " + resultCode);
        return resultCode;
    }

    /**
     * Send result to app.
     * @param resultInfo result
     * @param user user information
     */
    private void applyUserSettings(final ResultInfo resultInfo, final OgscCloudUser user) {
        // Local user info and equipment contents are updated only on success with a non-null user.
        // The completion is dispatched either way.
        if ((resultInfo.getResultCode() == 0) && (user != null)) {
            updateUserInfo(user);
            Utility.updateEquipmentSettingAndTracking(2);
            Utility.checkAddDeleteContents2(context);
        }
        MainController xSigilton = MainController.getInstance2(context);
        xSigilton.dispatchCreateAccountWithEmailAddressComplete(resultInfo);
    }

    /**
     * Find the first log entry newer than the latest synchronized date
     * @param compareBuf 0 when the date is the third field of a log entry, otherwise the second
     * @param logList log entries
     * @param latestLogDate latest synchronized date
     * @return index of the first entry to transfer
     */
    private int findIndexNewerThan(final int compareBuf, final ArrayList logList, final String latestLogDate)
    {
        DateFormat df;
        // Both dates are parsed with the same default time zone, so the comparison stays
        // consistent. The format is built per call and is not shared between threads.
        df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");

        // A latest date of UNKNOWN returns logList.size() without looking at any entry.
        if (latestLogDate.equals("UNKNOWN")) {
            // 現在同期されている最新の日付がUNKNOWNの場合は、全て転送対象
            return logList.size();
        }

        for (int index = 0; index < logList.size(); index++) {
            String log = (String)logList.get(index);
            // Each entry must be a String with at least three (compareBuf 0) or two ":"-separated
            // fields. A shorter entry throws an index exception, which is not caught here.
            String logDate = (compareBuf == 0 ? log.split(":")[2] : log.split(":")[1]);
            // The first and last characters of the field are dropped before comparing. A field
            // shorter than two characters throws StringIndexOutOfBoundsException.
            logDate = logDate.substring( 1,logDate.length() - 1 );

            if (logDate.equals("UNKNOWN")) {
                // ログの最新の日付がUNKNOWNの場合は、これ以降が全て転送対象
                return index;
            }
            int checkNum = 1;
            try {
                checkNum = df.parse(logDate).compareTo(df.parse(latestLogDate));
            } catch (ParseException e) {
                String[] messages = new String[1];
                String tag = logTag;
                messages[0] ="isNewerDateUTC() error. : " + e.getMessage();
                DebugLog.logErrorMessage(tag, messages);
                // An unparsable date stops the scan, and the method returns logList.size() as if
                // no entry matched.
                break;
            }
            // A negative compare means the entry's date is earlier than latestLogDate. The first
            // such entry sets the returned index.
            if (checkNum < 0) {
                // 現在同期されている最新の日付より新しいデータ（日付が小さい）箇所を見つけたら以降が転送対象
                return index;
            }
        }
        return logList.size();
    }

    /**
     * Send result to app.
     * @param resultInfo result
     * @param user user information
     */
    private void applyUserProfile(final ResultInfo resultInfo, final OgscCloudUser user) {
        // As in applyUserSettings, but without the equipment setting and tracking update.
        if (resultInfo.getResultCode() == 0 && user != null) {
            updateUserInfo(user);
            Utility.checkAddDeleteContents2(context);
        }
        MainController xSigilton = MainController.getInstance2(context);
        xSigilton.dispatchCreateAccountWithPhoneNoComplete(resultInfo);
    }

    /**
     * Add current sync progress broadcast.
     */
    private void advanceSyncProgress() {
        retryCount2++;
        // retryCount2 grows on every call, but it is broadcast only while it does not exceed
        // downloadCount. Example: with downloadCount 3, calls one to three broadcast and the
        // fourth stays silent.
        if(retryCount2 <= downloadCount) {
            MainController.getInstance2(IxdadexConnectApplication.getContext())
                    .broadcastCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS.Items, retryCount2, downloadCount);
        }
    }

    /**
     * Send result to app.
     * @param resultInfo result
     * @param cloudId value passed on to the app
     */
    private void notifyResultWithCode(ResultInfo resultInfo, int cloudId) {
        MainController sigilton = MainController.getInstance2(context);
        sigilton.dispatchDownloadEcgWaveFileComplete(resultInfo, cloudId);
    }

    /**
     * Save a setting value.
     * @param name value that you want to save.
     */
    private void saveSettingString(final String name) {
        // A null value is ignored, so the stored token is never overwritten with null.
        if(name == null) {
            return;
        }
        // 保存
        SettingManager.getInstance().updateAccessToken(context,name);
    }

	// Panel actions: 0 delete, 1 add, 2/4/6 replace (OCR, sonic, SpO2), 3/5 replace equipment id,
	// 7/8/11/13 delete one of several ECG devices, 9/10/12/14 add or replace an ECG device.
	private int setDeviceSettingFromCloud2(JSONObject jsonRootObject) {
		// Holds the rows for one device entry at a time. It is saved and then cleared before the
		// next serial entry is read.
		ArrayList settingDataList = new ArrayList();
		ArrayList equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
		ArrayList<PanelData> panelList = new ArrayList<>();

		int RegisteredEquipmentId;
		long oldEquipmentUpdateTime;
		int sonicRegisteredEquipmentId;
		String sonicRegisteredDeviceSerialId;
		long sonicEquipmentUpdateTime;
		int spO2RegisteredEquipmentId;
		String spO2RegisteredDeviceSerialId;
		long spO2EquipmentUpdateTime;
		int ecgRegisteredEquipmentId;
		long ecgEquipmentUpdateTime;

		// Snapshot of the registered OCR, sonic, SpO2 and first ECG device. An id of -1 and a time
		// of 0 mean none.
		ArrayList ocrSettingList = Utility.getOcrSettingList();
		Iterator ocrIterator;
		if (ocrSettingList.size() > 0 && (ocrIterator = ocrSettingList.iterator()).hasNext()) {
			// only the first registered OCR device is used
			EquipmentSettingData oCRSettingData = (EquipmentSettingData) ocrIterator.next();
			RegisteredEquipmentId = oCRSettingData.getEquipmentId();
			oldEquipmentUpdateTime = oCRSettingData.getUpdateTime();
			DebugLog.debug(logTag, "setDeviceSettingFromCloud() ocrRegisteredEquipmentId=" + String.valueOf(RegisteredEquipmentId));
			DebugLog.debug(logTag, "setDeviceSettingFromCloud() ocrEquipmentUpdateTime=" + String.valueOf(oldEquipmentUpdateTime));
		}
		else
		{
			RegisteredEquipmentId = -1;
			oldEquipmentUpdateTime = 0;
		}
		EquipmentSettingData sonicData = Utility.getFirstMatchingSettingData();
		if (sonicData != null){
			sonicRegisteredEquipmentId = sonicData.getEquipmentId();
			sonicRegisteredDeviceSerialId = sonicData.getDeviceSerialId();
			sonicEquipmentUpdateTime = sonicData.getUpdateTime();
		}else{
			sonicRegisteredEquipmentId = -1;
			sonicRegisteredDeviceSerialId = null;
			sonicEquipmentUpdateTime = 0;
		}

		EquipmentSettingData spBp = Utility.findSettingDataType6();
		if (spBp != null){
			spO2RegisteredEquipmentId = spBp.getEquipmentId();
			spO2RegisteredDeviceSerialId = spBp.getDeviceSerialId();
			spO2EquipmentUpdateTime = spBp.getUpdateTime();
		}else{
			spO2RegisteredEquipmentId = -1;
			spO2RegisteredDeviceSerialId = null;
			spO2EquipmentUpdateTime = 0;
		}

		EquipmentSettingData ecgData = EcgUtil.getRegisteredEcgSettingData();
		if (ecgData != null){
			ecgRegisteredEquipmentId = ecgData.getEquipmentId();
			ecgData.getDeviceSerialId();
			ecgData.getUserNumberInDevice();
			ecgEquipmentUpdateTime = ecgData.getUpdateTime();
		}else{
			ecgRegisteredEquipmentId = -1;
			ecgEquipmentUpdateTime = 0;
		}
		DebugLog.debug(logTag, "setDeviceSettingFromCloud() ecgRegisteredEquipmentId=" + String.valueOf(ecgRegisteredEquipmentId));
		DebugLog.debug(logTag, "setDeviceSettingFromCloud() ecgEquipmentUpdateTime=" + String.valueOf(ecgEquipmentUpdateTime));

		// This is read once before the loop, so ECG devices added or removed during this sync are
		// not reflected in it.
		ArrayList ecgEqData =  EcgUtil.getRegisteredEcgDevices(context);
		int returnCode = 0;
		try {
			// The value must be held as a Long for this cast.
			long lastSyncDate = ((Long)jsonRootObject.get("lastSyncDate")).longValue();
			int ecgSelectedEquipment = SettingManager.getInstance().getSelectedEcgDeviceId(context);
			DebugLog.debug(logTag, "setDeviceSettingFromCloud() ecgSelectedEquipmentId=" + String.valueOf(ecgSelectedEquipment));
			// With no syncList, only the last sync date is stored. No settings change and nothing
			// is announced.
			if (jsonRootObject.isNull("syncList")) {
				SettingManager.getInstance().updateLastSyncDateOfSetting2(context, lastSyncDate);
				DebugLog.info(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(0));
				return 0;
			}

			JSONArray syncList = (JSONArray) jsonRootObject.get("syncList");
			HashMap map = new HashMap();
			VitalDataManager.getInstance(context).initSettingCache();
			for(int i0=0; i0<syncList.length(); i0++){
				JSONArray deviceCategoryList = syncList.getJSONObject(i0).getJSONArray("deviceCategoryList");
				for(int i1=0; i1<deviceCategoryList.length(); i1++){
					JSONObject deviceCategoryObject = deviceCategoryList.getJSONObject(i1);
					int equipmentCategory = deviceCategoryObject.getInt("deviceCategory");

					JSONArray deviceModelList = deviceCategoryObject.getJSONArray("deviceModelList");
					for(int i2=0; i2<deviceModelList.length(); i2++){
						JSONObject deviceModelObject = deviceModelList.getJSONObject(i2);
						String deviceModel = deviceModelObject.getString("deviceModel");

						JSONArray deviceSerialIDList = deviceModelObject.getJSONArray("deviceSerialIDList");
						for(int i3=0; i3<deviceSerialIDList.length(); i3++){
							JSONObject deviceSerialIDListObject = deviceSerialIDList.getJSONObject(i3);
							PanelData panelData = new PanelData();
							String deviceSerialId = deviceSerialIDListObject.getString("deviceSerialID");

							int equipmentId = -1;
							Iterator equipmentInfoIterator = equipmentInfoList.iterator();
							while(equipmentInfoIterator.hasNext()){
								EquipmentInfo equipInfo = (EquipmentInfo) equipmentInfoIterator.next();
								if(equipInfo.getDeviceType().equals(deviceModel)){
									equipmentId = equipInfo.getEquipmentId();
									break;
								}
							}

							// An unknown model ends the whole sync with 221. Entries saved before
							// it stay saved, and the last sync date is not stored.
							if(equipmentId == -1){
								DebugLog.error(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(221));
								return 221;
							}

							ArrayList dataTypeList = Utility.getDataTypeList(equipmentId, equipmentCategory);
							// B2B equipment whose data types include 2 is skipped entirely.
							if(Utility.isB2BEquipment(equipmentId)) {
								Iterator ite = dataTypeList.iterator();
								boolean B2BActivitySetting  = true;
								while (ite.hasNext()) {
									int tempDataType = (Integer) ite.next();
									// data type 2: activity data
									if (tempDataType == 2) {
										DebugLog.verbose(logTag, "setDeviceSettingFromCloud  B2B Activity Data Skip. !");
										B2BActivitySetting  = false;
										break;
									}
								}
								if(!B2BActivitySetting){
									continue;
								}
							}

							// Equipment with more than one data type is synced only through its
							// category 0 entry, so its settings are saved once.
							if(dataTypeList != null && dataTypeList.size() > 1){
								DebugLog.verbose(logTag, "setDeviceSettingFromCloud equipmentId = " + String.valueOf(equipmentId));
								DebugLog.verbose(logTag, "setDeviceSettingFromCloud category = " + String.valueOf(equipmentCategory));
								if(equipmentCategory != 0){
									DebugLog.verbose(logTag, "setDeviceSettingFromCloud  Data Skip. !");
									continue;
								}
							}
							DebugLog.verbose(logTag, "setDeviceSettingFromCloud  Data sync ");
							int userNumberInDevice = deviceSerialIDListObject.getInt("userNumberInDevice");
							String oldValue = "";
							long oldUpdateTime;
							// Key per device and user, for example "12_ABC123_1". It caches the
							// local lookup across this device's items and across repeated entries
							// in the response.
							String mapKey = String.valueOf(equipmentId) + "_" + deviceSerialId + "_" + String.valueOf(userNumberInDevice);
							EquipmentSettingData ss;
							// containsKey is used rather than a null check so that a cached "not
							// registered" (null) result is not looked up again.
							if (map.containsKey(mapKey)) {
								ss = (EquipmentSettingData)map.get(mapKey);
							} else {
								ss = checkEquipmentRegistration2(equipmentId,
										deviceSerialId, userNumberInDevice);
								map.put(mapKey, ss);
							}
							if (ss != null) {
								oldUpdateTime = ss.getUpdateTime();
								oldValue = ss.getValue();
							} else {
								oldUpdateTime = 0;
							}

							JSONObject itemList = deviceSerialIDListObject.getJSONObject("itemList");
							Iterator<String> iterator = itemList.keys();
							boolean settingUpdated = false;
							// These are reset for every serial entry and are read only by the
							// panel action loop of that same entry. A replacement must be recorded
							// in the entry it acts on.
							int ocrOldEquipmentId = -1;
							int ecgOldEquipmentId = -1;
							int ecgOldUserNumber = -1;
							String sonicOldDeviceSerialId = null;
							String spO2OldDeviceSerialId = null;
							String ecgOldDeviceSerialId = null;
							int sonicOldEquipmentId = -1;
							int spO2OldEquipmentId = -1;

							while(iterator.hasNext()) {
								String tKey = iterator.next();
								JSONArray arr = itemList.getJSONArray(tKey);
								int condition = Integer.parseInt(tKey);
								// Each item is an array of [value, updateTime, dataId], and its
								// key is the setting type as a decimal string. The value checks
								// below compare this raw text, so only an exact "0" counts as off
								// and "0.0" does not.
								String value = arr.getString(0);
								long updateTime = arr.getLong(1);
								int dataId = arr.getInt(2);

								EquipmentSettingData dd = new EquipmentSettingData();
								dd.setEquipmentId(equipmentId);
								dd.setDeviceSerialId(deviceSerialId);
								dd.setUserNumberInDevice(userNumberInDevice);
								dd.setDeviceCategory(equipmentCategory);
								dd.setDeviceModel(deviceModel);
								dd.setSettingType(condition);

								// Setting type 11 is cut to an integer and "000" is appended. For
								// example "12.7" becomes "12" and then "12000", with exponent 0.
								// Fractions are dropped, not rounded.
								if (condition == 11) {
									value = String.valueOf((int) Double.parseDouble(value));
									value = value + "000";
								}
								String ssstr[];
								String unitId;
								int unitIdValue;
								// A value with a dot is stored as a whole number plus a negative
								// exponent. "36.25" gives "3625" and -2. "1.23456" is cut to
								// "1234" and -3. "0.05" gives "005", which parses to 5, with -2.
								ssstr = value.split("\\.");

								// decimal values are stored as an integer with at most three decimals and a negative exponent
								if (ssstr.length > 1) {
									String decimals;
									int digits;
									if (ssstr[1].length() > 3) {
										decimals = ssstr[1].substring(0, 3);
										digits = 3;
									} else {
										decimals = ssstr[1];
										digits = decimals.length();
									}
									// Long.parseLong drops leading zeros and keeps a minus sign.
									// "-0.5" becomes "-05", which gives -5 with -1. Whole values
									// are stored as the original text, without being parsed.
									unitId = String.valueOf(Long.parseLong(ssstr[0] + decimals));
									unitIdValue = Integer.parseInt("-" + digits);
								} else {
									unitId = ssstr[0];
									unitIdValue = 0;
								}

								dd.setValue(unitId);
								dd.setDataId(dataId);
								dd.setValueExponent(unitIdValue);

								dd.setUpdateTime(updateTime);
								settingDataList.add(dd);

								DebugLog.debug(logTag, "createVitalSyncObj() start");

								// Registration changes are applied only when the cloud time is
								// newer than the local record. With no local record the old time
								// is 0, so any positive time wins.
								if (condition == 0) {
									if (updateTime > oldUpdateTime) {
										DebugLog.debug(logTag, "setDeviceSettingFromCloud() equipmentId       ="+equipmentId);
										DebugLog.debug(logTag, "setDeviceSettingFromCloud() deviceSerialId    ="+deviceSerialId);
										DebugLog.debug(logTag, "setDeviceSettingFromCloud() userNumberInDevice="+userNumberInDevice);

										if (Utility.isOcrCategoryName(deviceSerialId))
										{
											if (value.equals("0"))
											{
												if (oldValue.equals("1"))
												{
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_DEL");
													// The slot is freed so that a later OCR entry in the
													// same response is added rather than treated as a
													// replacement.
													RegisteredEquipmentId = -1;
													oldEquipmentUpdateTime = 0;
												}
											} else {
												// Registration is acted on only when the setting
												// turns on from off, or from unknown ("" when there
												// is no local record). A value of 1 that is already
												// 1 produces no panel action.
												if ((oldValue.equals("0"))||(oldValue.isEmpty()))
												{

													// OCR, sonic and SpO2 each keep a single slot. The
													// local copies are updated as entries are accepted,
													// so a later entry in the same response is compared
													// with the one just taken, not with the state before
													// the sync.
													if (RegisteredEquipmentId == -1)
													{
														if (Utility.hasFlaggedDevice()) {
															panelData.setPanelAction(5);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_MOD_OCR_EQUIP_ID");
														} else {
															panelData.setPanelAction(1);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_ADD");
														}
														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														oldEquipmentUpdateTime = updateTime;
														RegisteredEquipmentId = equipmentId;
													}
													else
													{
														// A second OCR device replaces the registered one
														// only if it is newer. The old id is kept for the
														// data deletion after the save.
														if (updateTime > oldEquipmentUpdateTime)
														{

															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															panelData.setPanelAction(2);
															panelList.add(panelData);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=EQUIP_INFO_PANEL_MOD");
															ocrOldEquipmentId = RegisteredEquipmentId;
															oldEquipmentUpdateTime = updateTime;
															RegisteredEquipmentId = equipmentId;
														}
														else
														{
															// An older competing entry is saved as off, so the
															// newer registered device keeps the slot.
															dd.setValue("0");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [OCR]PanelAction=NONE");
														}

													}
												}
											}

										} else if (Utility.isSonicEquipment(equipmentId)){
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_DEL");
													sonicRegisteredEquipmentId = -1;
													sonicRegisteredDeviceSerialId = null;
													sonicEquipmentUpdateTime = 0;
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {

													if (sonicRegisteredEquipmentId == -1) {
														if (Utility.hasFlaggedSonicDevice()) {
															panelData.setPanelAction(3);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_MOD_EQUIP_ID");
														} else {
															panelData.setPanelAction(1);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_ADD");
														}
														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														sonicEquipmentUpdateTime = updateTime;
														sonicRegisteredDeviceSerialId = deviceSerialId;
														sonicRegisteredEquipmentId = equipmentId;
													} else {
														if (updateTime > sonicEquipmentUpdateTime) {

															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															panelData.setPanelAction(4);
															panelList.add(panelData);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=EQUIP_INFO_PANEL_MOD");
															sonicOldEquipmentId = sonicRegisteredEquipmentId;
															sonicOldDeviceSerialId = sonicRegisteredDeviceSerialId;
															sonicEquipmentUpdateTime = updateTime;
															sonicRegisteredEquipmentId = equipmentId;
															sonicRegisteredDeviceSerialId = deviceSerialId;
														} else {
															dd.setValue("0");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SONIC]PanelAction=NONE");
														}
													}
												}
											}

										} else if (Utility.isSpO2Equipment(equipmentId)){
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_DEL");
													spO2RegisteredEquipmentId = -1;
													spO2RegisteredDeviceSerialId = null;
													spO2EquipmentUpdateTime = 0;
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {
													if (spO2RegisteredEquipmentId == -1) {

														if (Utility.hasFlaggedSpO2Device()) {
															panelData.setPanelAction(3);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_MOD_EQUIP_ID");
														} else {
															panelData.setPanelAction(1);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_ADD");
														}

														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														spO2EquipmentUpdateTime = updateTime;
														spO2RegisteredDeviceSerialId = deviceSerialId;
														spO2RegisteredEquipmentId = equipmentId;

													} else {
														if (updateTime > spO2EquipmentUpdateTime) {
															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															panelData.setPanelAction(6);
															panelList.add(panelData);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=EQUIP_INFO_PANEL_MOD");
															spO2OldEquipmentId = spO2RegisteredEquipmentId;
															spO2OldDeviceSerialId = spO2RegisteredDeviceSerialId;
															spO2EquipmentUpdateTime = updateTime;
															spO2RegisteredDeviceSerialId = deviceSerialId;
															spO2RegisteredEquipmentId = equipmentId;
														} else {
															dd.setValue("0");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [SpO2]PanelAction=NONE");
														}
													}
												}
											}
										} else if (!EcgUtil.isEcgEquipment(equipmentId)){
											// Other devices have no single-slot rule. They are
											// only added or deleted as the setting turns on or
											// off.
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(0);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [BLE]PanelAction=EQUIP_INFO_PANEL_DEL");
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													panelData.setPanelAction(1);
													panelList.add(panelData);
													DebugLog.debug(logTag, "setDeviceSettingFromCloud() [BLE]PanelAction=EQUIP_INFO_PANEL_ADD");
												}
											}
										} else {
											// The title decides the model-specific action numbers
											// below. An unmatched title falls back to 0 for delete
											// and 1 for add.
											String cUuidType = EcgUtil.getEcgEquipmentInfo(equipmentId).getTitle();
											if (value.equals("0")) {
												if (oldValue.equals("1")) {
													panelData.setEquipmentId(equipmentId);
													panelData.setDeviceSerialId(deviceSerialId);
													panelData.setUserNumberInDevice(userNumberInDevice);
													// With more than one ECG device registered, a
													// model-specific action removes just that device.
													// Otherwise the generic delete (0) is used.
													if((ecgEqData !=null) && (ecgEqData.size() > 1)){
														if (TextUtils.equals(cUuidType, "ACK-ECG")) {
															panelData.setPanelAction(7);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_SAKURAONE");
														} else if (TextUtils.equals(cUuidType, "ACK-KM6")) {
															panelData.setPanelAction(8);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_KARDIA");
														} else if (TextUtils.equals(cUuidType, "OHQ-ECG1")) {
															panelData.setPanelAction(11);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_HCG8010T");
														} else if (TextUtils.equals(cUuidType, "ACK-KM1")) {
															panelData.setPanelAction(13);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL_HCG8011B");
														} else {
															panelData.setPanelAction(0);
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL");
														}
													}else{
														panelData.setPanelAction(0);
														DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_DEL");
													}
													panelList.add(panelData);
													SettingManager.getInstance().deleteEcgCompleteSymptomInputGuide2(equipmentId);
												}
											} else {
												if ((oldValue.equals("0")) || (oldValue.isEmpty())) {
													// With no ECG device registered, this is always a
													// plain add.
													if (ecgEqData == null || ecgEqData.size() < 1) {
														panelData.setPanelAction(1);
														panelData.setEquipmentId(equipmentId);
														panelData.setDeviceSerialId(deviceSerialId);
														panelData.setUserNumberInDevice(userNumberInDevice);
														panelList.add(panelData);
														DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_ADD");
													} else {
														// look for a registered ECG device of the same type
														boolean flag = false;
														EquipmentSettingData settingData = null;
														Iterator iter = ecgEqData.iterator();
														while (iter.hasNext()) {
															EquipmentSettingData registeredData = (EquipmentSettingData) iter.next();
															if (TextUtils.equals(cUuidType, Utility.getEquipmentInfo(registeredData.getEquipmentId()).getTitle())) {
																flag = true;
																settingData = registeredData;
																break;
															}
														}
														// If no registered device has the same title, it is
														// an add. The old-device fields are cleared, so
														// actions 9 to 14 below add without removing
														// anything.
														if (!flag || settingData == null) {
															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															if (TextUtils.equals(cUuidType, "ACK-ECG")) {
																panelData.setPanelAction(9);
															} else if (TextUtils.equals(cUuidType, "ACK-KM6")) {
																panelData.setPanelAction(10);
															} else if (TextUtils.equals(cUuidType, "OHQ-ECG1")) {
																panelData.setPanelAction(12);
															} else if (TextUtils.equals(cUuidType, "ACK-KM1")) {
																panelData.setPanelAction(14);
															} else {
																panelData.setPanelAction(1);
															}
															panelList.add(panelData);
															ecgOldEquipmentId = -1;
															ecgOldUserNumber = -1;
															ecgOldDeviceSerialId = null;
														} else if (updateTime > settingData.getUpdateTime()) {
															ecgOldEquipmentId = settingData.getEquipmentId();
															ecgOldDeviceSerialId = settingData.getDeviceSerialId();
															ecgOldUserNumber = settingData.getUserNumberInDevice();
															panelData.setEquipmentId(equipmentId);
															panelData.setDeviceSerialId(deviceSerialId);
															panelData.setUserNumberInDevice(userNumberInDevice);
															if (TextUtils.equals(cUuidType, "ACK-ECG")) {
																panelData.setPanelAction(9);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_SAKURAONE");
															} else if (TextUtils.equals(cUuidType, "ACK-KM6")) {
																panelData.setPanelAction(10);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_KARDIA");
															} else if (TextUtils.equals(cUuidType, "OHQ-ECG1")) {
																panelData.setPanelAction(12);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_HCG8010T");
															} else if (TextUtils.equals(cUuidType, "ACK-KM1")) {
																panelData.setPanelAction(14);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_MOD_HCG8011B");
															} else {
																panelData.setPanelAction(1);
																DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=EQUIP_INFO_PANEL_ADD");
															}
															panelList.add(panelData);
															// An analytics event records which device was
															// replaced.
															FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendDeviceEvent(settingData.getEquipmentId(), equipmentId, deviceSerialId, "delete_local_device");
														} else {
															// The older cloud ECG device is stored as off and
															// the registered one of the same title stays.
															dd.setValue("0");
															FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendDeviceEvent(settingData.getEquipmentId(), equipmentId, deviceSerialId, "delete_cloud_device");
															DebugLog.debug(logTag, "setDeviceSettingFromCloud() [ECG]PanelAction=NONE");
														}
													}
												}
											}
										}
									}
									settingUpdated = true;
								}

								// Setting type 8 also creates types 9 and 10. This happens only
								// when the equipment has an interval setting and no type 10 row is
								// stored yet.
								if (condition == 8) {
									Boolean BostonKardiaFlg = false;
									EquipmentSettingCondition ketai = new EquipmentSettingCondition();
									ketai.setEquipmentId(equipmentId);
									ketai.setDeviceSerialId(deviceSerialId);
									// The existing type 10 row is looked up under user number 0,
									// whatever user this entry has. The new rows below use the
									// entry's user number.
									ketai.setUserNumberInDevice(0);
									ketai.setDataIdList(null);
									ArrayList storedSettings = VitalDataManager.getInstance(context).getEquipmentSettings(ketai);
									Iterator storedSettingIterator = storedSettings.iterator();
									while(storedSettingIterator.hasNext()) {
										EquipmentSettingData ddd = (EquipmentSettingData)storedSettingIterator.next();
										if(10 == ddd.getSettingType()){
											BostonKardiaFlg = true;
											break;
										}
									}
									if(!BostonKardiaFlg) {
										EquipmentInfo ee = Utility.getEquipmentInfo(equipmentId);
										if((ee != null) && ee.hasIntervalSetting()){
											EquipmentSettingData ds = new EquipmentSettingData();
											ds.setEquipmentId(equipmentId);
											ds.setSettingType(9);
											// Type 9 is stored as 0 or 1, depending on
											// Utility.shouldDisableSetting().
											if(Utility.shouldDisableSetting()) {
												ds.setValue(String.valueOf(0));
											}else {
												ds.setValue(String.valueOf(1));
											}
											ds.setDataId(0);
											ds.setValueExponent(0);
											ds.setEquipmentId(equipmentId);
											ds.setDeviceSerialId(deviceSerialId);
											ds.setUserNumberInDevice(userNumberInDevice);
											ds.setDeviceCategory(equipmentCategory);
											ds.setDeviceModel(deviceModel);
											ds.setUpdateTime(updateTime);
											settingDataList.add(ds);

											int[] intarr = ee.getMeasurementPattern().getIntervals();
											EquipmentSettingData e = new EquipmentSettingData();
											// The first interval times 60. For example, 30 gives
											// "1800".
											String valStr = String.valueOf(intarr[0] * 60);
											e.setSettingType(10);
											e.setValue(valStr);
											e.setDataId(0);
											e.setValueExponent(0);
											e.setEquipmentId(equipmentId);
											e.setDeviceSerialId(deviceSerialId);
											e.setUserNumberInDevice(userNumberInDevice);
											e.setDeviceCategory(equipmentCategory);
											e.setDeviceModel(deviceModel);
											e.setUpdateTime(updateTime);
											settingDataList.add(e);
										}
									}
								}
							}

							// After a registration item the cached record may no longer match what
							// was saved, so it is dropped and the next entry for this key reads it
							// again.
							if (settingUpdated) {
								map.remove(mapKey);
							}

							// the setting time is reset when another device gets setting type 9 with value 1
							boolean resetSettingTime = false;
							// The scan stops at the registered device that matches this entry.
							// Only devices listed before it can set the flag.
							ArrayList registeredList = Utility.getRegisteredEquipmentList(context);
							if (registeredList != null) {
								Iterator registeredIterator = registeredList.iterator();
								while (registeredIterator.hasNext()) {
									EquipmentSettingData registeredData = (EquipmentSettingData) registeredIterator.next();
									if (registeredData.getEquipmentId() == equipmentId && registeredData.getDeviceSerialId()
											.equals(((EquipmentSettingData) settingDataList.get(0)).getDeviceSerialId())) {
										break;
									}
									// This inner check reads only this entry's settings. It is
									// true when at least one registered device comes before this
									// one and this entry has a type 9 row with value 1.
									Iterator settingIterator = settingDataList.iterator();
									while (settingIterator.hasNext()) {
										EquipmentSettingData settingData = (EquipmentSettingData) settingIterator.next();
										if (settingData.getSettingType() != 9) {
											continue;
										}
										String settingValue = settingData.getValue();
										if (settingValue != null && Integer.parseInt(settingValue) == 1) {
											resetSettingTime = true;
											break;
										}
									}
									if (resetSettingTime) {
										break;
									}
								}
							}

							// Settings are saved before any panel action runs, so devices are
							// removed or added only once their settings are stored. A non-zero
							// result ends the sync without storing the last sync date. Entries
							// saved before this one stay saved.
							int ret = VitalDataManager.getInstance(context).saveEquipmentSettings(settingDataList);
							if(ret != 0){
								returnCode = ret;
								return ret;
							}

							returnCode = ret;
							// The last setting time is reset only after a successful save.
							if(resetSettingTime){
								SettingManager.getInstance().updateLastSettingTime(context,-1L);
							}
							settingDataList.clear();

							// Actions 2, 4 and 6 delete the data of the device that was replaced.
							// A failure there stops the sync. For actions 9 to 14 the result is
							// written to returnCode but does not stop the loop, so only the last
							// value reaches the caller.
							for(PanelData panelData1 : panelList){
								int action = panelData1.getPanelAction();
								if(action == 2){
									// Old OCR data is deleted by equipment id under the serial
									// "OCR".
									returnCode = DataTransferWorker.removeEquipment5(context, ocrOldEquipmentId, "OCR", 1);
									if(returnCode != 0){
										return returnCode;
									}
								} else if(action == 4){
									returnCode = DataTransferWorker.removeEquipment5(context, sonicOldEquipmentId, sonicOldDeviceSerialId, 1);
									if(returnCode != 0){
										return returnCode;
									}
								}else if(action == 6){
									returnCode = DataTransferWorker.removeEquipment5(context, spO2OldEquipmentId, spO2OldDeviceSerialId, 1);
									if(returnCode != 0){
										return returnCode;
									}
								} else if(action == 7) {
									DebugLog.debug(logTag, "Delete only exist SakuraONE, one of the Devices.");
									MainController.getInstance2(context).removeEquipment(panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
								} else if(action == 8){
									DebugLog.debug(logTag, "Delete only exist Kardia, one of the Devices.");
									Utility.removeEquipment(context, panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
									DebugLog.debug(logTag, "Delete Kardia Device Only.");
								}
								else if(action == 11) {
									DebugLog.debug(logTag, "Delete only exist HCG-8010T, one of the Devices.");
									MainController.getInstance2(context).removeEquipment(panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
									DebugLog.debug(logTag, "Delete HCG-8011T Device Only.");

								}else if(action == 13){
									DebugLog.debug(logTag, "Delete only exist HCG-8011B, one of the Devices.");
									Utility.removeEquipment(context, panelData1.getEquipmentId(),
											panelData1.getDeviceSerialId(),
											panelData1.getUserNumberInDevice());
									EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
									DebugLog.debug(logTag, "Delete HCG-8011B Device Only.");
								}else if(action == 9){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										// With several ECG devices, the first registered device of
										// type 1 is removed rather than the one recorded above.
										if ((ecgEqData != null) && (ecgEqData.size() > 1)) {
											Iterator itera = ecgEqData.iterator();
											while (itera.hasNext()) {
												EquipmentSettingData settingData = (EquipmentSettingData) itera.next();
												int ecgEqType = EcgUtil.getEcgDeviceType(settingData.getEquipmentId());
												if (ecgEqType == 1) {
													DebugLog.debug(logTag, "Delete exist SakuraONE, one of the Devices.");
													returnCode = MainController.getInstance2(context).removeEquipment(settingData.getEquipmentId(),
															settingData.getDeviceSerialId(), settingData.getUserNumberInDevice());
													break;
												}
											}
										}else {
											DebugLog.debug(logTag, "Delete exist SakuraONE.");
											returnCode = MainController.getInstance2(context).removeEquipment(ecgOldEquipmentId,
													ecgOldDeviceSerialId, ecgOldUserNumber);
											// The only ECG device was replaced, so the selection
											// is cleared.
											SettingManager.getInstance().updateEcgDeviceSelectedId(context, -1);
										}
									}else{
										DebugLog.debug(logTag, "Add New add SakuraONE Device.");
									}
									// The count is read after the removal. Selection and
									// measurement display are updated only when more than one ECG
									// device remains.
									if (EcgUtil.getRegisteredEcgDevices(context).size() > 1) {
										SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
										EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
									}

									SettingManager.getInstance().setEcgLandScapeTutorialShowCheckFlag(context,false);

									SettingManager.getInstance().setEcgSetupFlag(context, false);
									DebugLog.debug(logTag, "Add SakuraONE Device.");

								}else if(action == 10){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										DebugLog.debug(logTag, "Delete exist Kardia add new Cloud Kardia.");
										returnCode = MainController.getInstance2(context).removeEquipment(ecgOldEquipmentId,
												ecgOldDeviceSerialId, ecgOldUserNumber);
										if (EcgUtil.getRegisteredEcgDevices(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
										}
									}else{
										if (EcgUtil.getRegisteredEcgDevices(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
										}
										SettingManager.getInstance().setEcgKardiaGuidanceCheckFlag(context,false);
										DebugLog.debug(logTag, "Add Kardia Device.");
									}
								}
								else if(action == 12){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										if ((ecgEqData != null) && (ecgEqData.size() > 1)) {
											Iterator itera = ecgEqData.iterator();
											while (itera.hasNext()) {
												EquipmentSettingData settingData = (EquipmentSettingData) itera.next();
												int ecgEqType = EcgUtil.getEcgDeviceType(settingData.getEquipmentId());
												if (ecgEqType == 4) {
													DebugLog.debug(logTag, "Delete exist HCG-8010T, one of the Devices.");
													returnCode = MainController.getInstance2(context).removeEquipment(settingData.getEquipmentId(),
															settingData.getDeviceSerialId(), settingData.getUserNumberInDevice());
													break;
												}
											}
										}else {
											DebugLog.debug(logTag, "Delete exist HCG-8010T.");
											returnCode = MainController.getInstance2(context).removeEquipment(ecgOldEquipmentId,
													ecgOldDeviceSerialId, ecgOldUserNumber);
											SettingManager.getInstance().updateEcgDeviceSelectedId(context, -1);
										}
									}else{
										DebugLog.debug(logTag, "Add New add HCG-8010 Device.");
									}
									if (EcgUtil.getRegisteredEcgDevices(context).size() > 1) {
										SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
										EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
									}
								}
								else if(action == 14){
									if((ecgOldEquipmentId != -1)&&(ecgOldDeviceSerialId != null)&&
											(ecgOldUserNumber != -1)){
										DebugLog.debug(logTag, "Delete exist HCG8011B add new Cloud HCG8011B.");
										returnCode = MainController.getInstance2(context).removeEquipment(ecgOldEquipmentId,
												ecgOldDeviceSerialId, ecgOldUserNumber);

										// Action 14 adds the device here explicitly, both when
										// replacing and when adding.
										StateMachine.getInstance(context).getCommonController().addPanelInfo2(context, panelData1.getEquipmentId()
												, panelData1.getDeviceSerialId()
												, panelData1.getUserNumberInDevice());

										if (EcgUtil.getRegisteredEcgDevices(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
										}
									}else{
										StateMachine.getInstance(context).getCommonController().addPanelInfo2(context, panelData1.getEquipmentId()
												, panelData1.getDeviceSerialId()
												, panelData1.getUserNumberInDevice());
										if (EcgUtil.getRegisteredEcgDevices(context).size() > 1) {
											SettingManager.getInstance().setEcgMeasurementShowFlag(context, false);
											EcgUtil.checkAndUpdateEcgDeviceSelectedID(context, ecgSelectedEquipment);
										}
										DebugLog.debug(logTag, "Add HCG8011B Device.");
									}
								}
							}

							// Set when any panel action ran. It is never cleared in this method.
							if (! panelList.isEmpty()) {
								syncInProgress = true;
							}

							// Panel actions apply to this entry only.
							panelList.clear();
						}
					}
				}
				// Called once for each syncList element, after all of its device entries.
				advanceSyncProgress();
			}
			// The change is announced and the last sync date is stored only after every entry has
			// been handled.
			StateMachine.getInstance(context).getCommonController().updatePanelDisplay(context);
			SettingManager.getInstance().updateLastSyncDateOfSetting2(context, lastSyncDate);
			DebugLog.info(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(returnCode));
			return returnCode;
		} catch (JSONException e) {
			// a malformed response ends the sync; the result is still 0
		}
		// Reached only after a JSONException. Settings and panel actions from earlier entries have
		// already been applied, but the last sync date is not stored.
		DebugLog.info(logTag, "setDeviceSettingFromCloud() return ResultCode = " + String.valueOf(returnCode));
		return 0;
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
                    resultInfo.setResultCode(convertCloudErrorToResultCode(e));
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
                                StateMachine.getInstance(this.context).getCommonController().addPanelInfoInternal2(this.context, 10000, "0000000000000000", 1);
                                continue;
                            }
                            if (Utility.isUserIndexRangeA(savedData.getUserNo())) {
                                StateMachine.getInstance(this.context).getCommonController().addPanelInfo2(this.context, savedData.getUserNo(), savedData.getEquipmentModel(), savedData.getCategory());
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
            completeSignInCloudWithLoginName(new ResultInfo(218, null), null);
            DebugLog.logErrorMessage(logTag, "signInCloudWithLoginName() missed username and email input error. return resultCode = " + 218);
            return;
        }
        if (!OgscCloudUser.isPasswordValid(password)) {
            completeSignInCloudWithLoginName(new ResultInfo(205, null), null);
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
            String createAccountFlow = ogscCloudUser.getStringOrDefault("createAccountFlow", "");
            SettingManager.getInstance().setCreateAccountFlowVersion(this.context, createAccountFlow);
            resultCode = 0;
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }
        // Pending state is cleared only after a fully successful sign-in.
        if (resultCode == 0) {
            clearPending();
        }
        // The user passed on can be non-null together with an error code, when login succeeded but
        // a later step threw. It is null when login itself threw.
        completeSignInCloudWithLoginName(new ResultInfo(resultCode, null), ogscCloudUser);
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
            resultCode = convertCloudErrorToResultCode(e);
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
            completeSignInCloudWithToken(new ResultInfo(resultCode, null), currentUser);
            DebugLog.logCloud(logTag, "completeSignInCloudWithToken resultCode = " + resultCode);
            DebugLog.logVerboseLogcat(logTag, "signInCloudWithTokenRetry() end return resultCode = " + resultCode);
        }
        return currentUser;
    }

    /**
     * Saves vital data received from the cloud into the local records that match it.
     *
     * @param parseData vital data received from the cloud
     * @return 0 on success, otherwise the result code of the failed database operation
     */
    public int saveVitalFromCloud(VitalParseData parseData) {
        int recordType = Utility.toVitalRecordType(true, parseData.getDeviceType());
        ArrayList<VitalParseData> findVitalDataResultList = VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext()).findVitalData(parseData, recordType);

        // Nothing found under the converted type: look for a record stored under type 65535.
        if (findVitalDataResultList.isEmpty()
                && parseData.getDeviceType() == 1
                && recordType == 0) {
            findVitalDataResultList = VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext()).findVitalData(parseData, 65535);
        }

        // No matching local record means there is nothing to update, and this counts as success.
        if (findVitalDataResultList.isEmpty()) {
            return 0;
        }

        ArrayList<VitalParseData> syncVitalDataCandidateList = new ArrayList<VitalParseData>();

        // Only the first match's local id decides the branch. A zero there means the stored rows
        // are replaced with copies that take the cloud record's ids, dates, revision and key.
        // Otherwise the found rows are only flagged and saved again.
        if (findVitalDataResultList.get(0).getLocalRecordId() == 0) {
            for (VitalParseData vitalData : findVitalDataResultList) {
                // Works on a copy so the list passed to physicalDeleteVital below still holds the
                // original, unchanged rows.
                vitalData = vitalData.copy();
                vitalData.setLocalRecordId(parseData.getLocalRecordId());
                vitalData.setServerRecordId(parseData.getServerRecordId());
                vitalData.setCreatedDate(parseData.getCreatedDate());
                vitalData.setUpdatedDate(parseData.getUpdatedDate());
                vitalData.setServerUpdatedDate(parseData.getServerUpdatedDate());
                vitalData.setRecordId(parseData.getRecordId());
                vitalData.setRevision(parseData.getRevision());
                vitalData.setRecordKey(parseData.getRecordKey());
                vitalData.setSyncStatus(2);
                vitalData.setUploadFlag(1);
                syncVitalDataCandidateList.add(vitalData);
            }

            // The old rows are deleted before the replacements are saved. If the delete fails,
            // nothing is saved and its result code is returned.
            int result = VitalDataManager.getInstance(context).physicalDeleteVital(findVitalDataResultList);
            if (result != 0) {
                DebugLog.error(logTag, "physicalDeleteVital() return ResultCode = " + result);
                return result;
            }
        } else {
            // These are the same objects findVitalData returned, so the upload flag is set on them
            // directly.
            for (VitalParseData vitalData : findVitalDataResultList) {
                vitalData.setUploadFlag(1);
                syncVitalDataCandidateList.add(vitalData);
            }
        }

        int result = VitalDataManager.getInstance(context).saveVitalDataFromCloud(syncVitalDataCandidateList);
        if (result != 0) {
            DebugLog.error(logTag, "saveVitalDataFromCloud() return ResultCode = " + result);
            return result;
        }

        return 0;
    }

    /**
     * Flags the given vital data when a matching local record already exists.
     *
     * @param parseData vital data to check
     */
    public void markExistingVital(VitalParseData parseData) {
        // Unlike saveVitalFromCloud, this converts the type with false as the first argument.
        int recordType = Utility.toVitalRecordType(false, parseData.getDeviceType());
        ArrayList<VitalParseData> existVitalData =
                VitalDataManager.getInstance(IxdadexConnectApplication.getAppContext()).findVitalData(parseData, recordType);
        // This only ever sets the flag; it never clears it when no record exists.
        if (!existVitalData.isEmpty()){
            parseData.setUploadFlag(1);
        }
    }

    /**
     * Synchronizes user, device, vital, log and binary data with the cloud and reports the result.
     *
     * @param requestCode request id passed on with the result
     */
    public void syncCloudData(int requestCode) {
        DebugLog.info(logTag, "syncCloudData() start");
        // The flag is reset at the start of every run, whatever the previous run left.
        syncInProgress = false;
        int resultCode = 1;
        SyncCategoryCounter syncCategoryCounter = new SyncCategoryCounter();
        String cloudSyncDetail = null;

        try {
            OgscCloudUser user = OgscCloudUser.getCurrentUser();
            // When no user is loaded, the cloud configuration is initialised once from the
            // application context and the lookup is repeated.
            if (user == null) {
                context = IxdadexConnectApplication.getAppContext();
                initCloudConfig(context);
                user = OgscCloudUser.getCurrentUser();
            }
            if (user == null) {
                // A result of 1 ends the sync as success with code 0. In that case the last sync
                // date and the access token are not updated.
                if (checkLoginState(user) == 1) {
                    completeSyncCloud(new ResultInfo(0, null), requestCode);
                    return;
                }
                user = OgscCloudUser.getCurrentUser();
            }

            if (user == null) {
                TrackingUtility.sendSignOutCredentialsError(16);
                resultCode = 203;
                completeSyncCloud(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData() Login user is null. return resultCode = " + resultCode);
                return;
            }

            if (UpdateUtility.getUpdated()) {
                resultCode = 221;
                completeSyncCloud(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData return resultCode = " + resultCode);
                return;
            }

            DebugLog.debug(logTag, "syncCloudData() user.getEmail() = " + user.getEmail());
            DebugLog.debug(logTag, "syncCloudData() user.getPendingEmail() = " + user.getPendingEmail());
            DebugLog.debug(logTag, "syncCloudData() user.getLoginName() = " + user.getLoginName());
            // The token is logged only as "****" or null, so its value never reaches the log.
            DebugLog.debug(logTag, "syncCloudData() user.getAccessToken() = " + (user.getAccessToken() != null ? "****" : null));
            DebugLog.debug(logTag, "syncCloudData() user.isEmailVerified() = " + user.isEmailVerified());
            DebugLog.debug(logTag, "syncCloudData() user.isPhoneVerified() = " + user.isPhoneVerified());

            resetState();

            MainController.getInstance2(IxdadexConnectApplication.getAppContext()).broadcastCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS.Initialize,0,0);

            // Retry and download counters are reset before user sync so that each run starts from
            // fresh values.
            retryCount2 = 0;
            downloadCount = getSyncItemCount(false);

            resultCode = syncCloudUserInfoInternal();

            if (resultCode != 0) {
                completeSyncCloud(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData() User information synchronization failure. return resultCode = " + resultCode);
                return;
            }

            // A stop request turns into an InterruptedException, which is reported as result 1.
            // Work already synced by earlier steps stays in place.
            if (isStopRequested()) {
                throw new InterruptedException();
            }

            updateUserInfo(user);

            resultCode = syncDeviceData2();
            if (resultCode != 0) {
                completeSyncCloud(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData() Device information synchronization failure. return resultCode = " + resultCode);
                return;
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // Sync state is cleared only after user and device sync have both succeeded.
            SettingManager.getInstance().setSyncNecessityState(context, 0); // thin evidence: 0 = no sync pending (TestCommand sets 2/3)

            // The ECG resend check runs in its own try block. Its failures and exceptions are only
            // logged and never end the sync. Its result code is overwritten by later steps.
            try {
                ArrayList<EquipmentSettingData> equipmentList = Utility.getRegisteredEquipmentList(context);

                boolean isEcgRegistered = false;
                if (equipmentList != null) {
                    for (EquipmentSettingData dataInfo : equipmentList) {
                        DebugLog.debug(logTag, "syncCloudData() data.getEquipmentId = " + dataInfo.getEquipmentId());
                        if (EcgUtil.isEcgDevice(dataInfo.getEquipmentId())) {
                            isEcgRegistered = true;
                            break;
                        }
                    }
                }

                // Resend check only runs when an ECG device is registered.
                if (isEcgRegistered) {
                    DebugLog.debug(logTag, "syncCloudData() isEcgRegistered = " + isEcgRegistered);
                    DebugLog.info(logTag, "syncCloudData() isEcgRegistered = " + isEcgRegistered);

                    resultCode = getSyncCode();
                    if (0 != resultCode) {
                        DebugLog.print(2, "ECG_CLOUD","syncCloudData() checkEcgFileResend requestId = " + requestCode);
                        DebugLog.print(2, "ECG_CLOUD","syncCloudData() checkEcgFileResend resultCode = " + resultCode);
                    }
                }

            } catch (Exception e) {
                DebugLog.error("ECG_CLOUD","syncCloudData() checkEcgFileResend exception : " + e.getMessage());
            }


            // ECG vital sync failures are only logged. Its counts still go into
            // syncCategoryCounter.
            try {
                resultCode = syncEcgVitalData(false, syncCategoryCounter);

                if (resultCode != 0) {
                    DebugLog.print(2, "ECG_CLOUD", "syncCloudData syncEcgVitalData requestId = " + requestCode);
                    DebugLog.print(2, "ECG_CLOUD", "syncCloudData syncEcgVitalData resultCode = " + resultCode);
                }

            } catch (Exception e) {
                DebugLog.error("ECG_CLOUD","syncCloudData syncEcgVitalData exception : " + e.toString());
            }

            try {
                // Upload entries registered three or more days ago are marked as not started.
                Calendar calendar = Calendar.getInstance();
                // The cutoff is three days before now. For example, a sync at 12:00 on the 10th
                // gives a cutoff of 12:00 on the 7th. An entry created at 11:00 on the 7th is
                // marked, and one created at 13:00 is not.
                calendar.add(Calendar.DATE, -3);
                long checkTime = calendar.getTimeInMillis();
                ArrayList<CloudFileSyncData> fileSyncDataList;
                FileSyncStatusCollector updateFileSyncDataList =
                        new FileSyncStatusCollector("upload");
                fileSyncDataList = VitalDataManager.getInstance(context)
                        .getCloudFileSyncDataList(1);
                if (fileSyncDataList != null) {
                    for (CloudFileSyncData fileSyncData : fileSyncDataList) {
                        // The check uses >=, so an entry created exactly at the cutoff is also
                        // marked.
                        if (checkTime >= fileSyncData.getCreateTime()) {
                            updateFileSyncDataList.add("sync_not_started", fileSyncData, "1");
                        }
                    }
                }

                ArrayList<CloudFileSyncData> updateList = updateFileSyncDataList.getUpdateList();

                if (!updateList.isEmpty()) {
                    VitalDataManager.getInstance(context).updateSyncStatus(updateList, false);
                }

            } catch (Exception e) {
                DebugLog.error("ECG_CLOUD","syncCloudData check SYNC_NOT_STARTED exception : " + e.getMessage());
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // Unlike the ECG steps above, a failure here ends the sync. The category counts
            // collected so far are still reported.
            resultCode = syncVitalData2(syncCategoryCounter);

            // The detail is built after both the ECG and the vital sync have added their counts.
            // The counter's JSON goes in as a string value, for example
            // {"cloudSyncDetail":"{\"0001\":3}"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cloudSyncDetail", syncCategoryCounter.toJson());
                cloudSyncDetail = jsonObject.toString();
            } catch (JSONException ignore) {}

            if (resultCode != 0) {
                completeSyncCloud(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
                DebugLog.error(logTag, "syncCloudData() Vital data sync failure. return resultCode = " + resultCode);
                return;
            }

            DebugLog.debug(logTag, "syncCloudData() User Weight Update : " + userWeightUpdated);
            EquipmentSettingData info = Utility.getRegisteredEquipmentSettingByType(context, 1);
            // Stored user weight data is reset only when the weight changed during this sync and
            // equipment setting 1 exists.
            if (userWeightUpdated && info != null) {
                VitalDataManager.getInstance(context).resetUserWeightData();
            }
            // The flag is cleared here only after the vital sync has succeeded. An earlier return
            // leaves it set.
            userWeightUpdated = false;

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // PPW/PPI failures are only logged, and the sync goes on to the log data.
            try {
                resultCode = syncVitalDataPerDevice();
                if (resultCode != 0) {
                    DebugLog.error(logTag, "syncCloudData() syncPpwPpiData failure. return resultCode = " + resultCode);
                }
            } catch (Exception e) {
                DebugLog.error("ECG_CLOUD","syncCloudData() syncPpwPpiData exception : " + e.getMessage());
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            resultCode = syncLogData();
            if (resultCode != 0) {
                completeSyncCloud(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
                DebugLog.error(logTag, "syncLogData() LogTerms and LogUserProfile sync failure. return resultCode = " + resultCode);
                return;
            } else {

                if (resultCode == 0) {
                    updateIncompleteBPTarget2();
                }

                if (isStopRequested()) {
                    throw new InterruptedException();
                }

                resultCode = syncBinaryData();
                if (resultCode != 0) {
                    completeSyncCloud(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
                    DebugLog.error(logTag, "syncBinaryDataLog() Binary data log upload failure. return resultCode = " + resultCode);
                    return;
                }

                // The log writer is flushed only after both the log sync and the binary sync have
                // succeeded.
                // No log writer is kept in this tree (DebugLog writes each line at once): nothing to flush.
            }

            DebugLog.info(logTag, "syncCloudData() End");

            // ECG wave download starts before the last sync date is stored, and its outcome does
            // not change resultCode.
            CloudServerApiController.getInstance(context).downloadEcgWaveData2(-1, null);

        } catch (InterruptedException e) {
            // An interrupted sync is reported as not completed.
            resultCode = 1;
            DebugLog.info(logTag, "syncCloudData() InterruptedException : " + e.toString());

        } catch (JSONException e) {
            DebugLog.error(logTag, "syncCloudData() JSONException : " + e.getMessage());
            resultCode = 212;

        } catch (Exception e) {
            // Any other exception is mapped to a result code by convertCloudErrorToResultCode2.
            resultCode = convertCloudErrorToResultCode(e);
        }


        // On success, store the time of this sync.
        if (resultCode == 0) {
            SettingManager.getInstance().updateLastSyncDateOfLocalDevice2(context, System.currentTimeMillis());
        }

        // Paths that returned early have already reported their own result and never reach this
        // line.
        completeSyncCloud(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
        if (resultCode == 0) {
            // The latest access token is saved only after a successful sync.
            TrackingUtility.saveLatestAccessToken(context);
        }

        DebugLog.info(logTag, "syncCloudData return resultCode = " + resultCode);
        DebugLog.debug(logTag, "syncCloudData() end return resultCode = " + resultCode);

    }

    /**
     * Runs the first full sync: user info, device data, ECG data, then reference measurement data
     * for each registered device. The result is reported once against requestId.
     */
    public void syncCloudFirst(int requestId) {
        int resultCode = 0;
        try {

            OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
            DebugLog.debug(LOG_TAG, "syncCloudFirst() user = " + currentUser);
            if (currentUser == null) {
                context = IxdadexConnectApplication.getAppContext();
                initCloudConfig(context);
                currentUser = OgscCloudUser.getCurrentUser();
            }

            if (currentUser == null) {

                // The login state is checked only when re-initialising the cloud config still
                // gives no user. A result of 1 is reported as success (0) and no sync is done.
                if (checkLoginState(currentUser) == 1) {
                    notifyMainWithCode(new ResultInfo(0, null), requestId);
                    return;
                }
                currentUser = OgscCloudUser.getCurrentUser();

            }

            // Still no user after both attempts: a sign-out error is tracked and 203 is reported.
            if (currentUser == null) {
                TrackingUtility.sendSignOutErrorType02(15);
                resultCode = 203;
                notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                DebugLog.error(LOG_TAG, "syncCloudFirst() Login user is null. return resultCode = " + resultCode);
                return;
            }

            // Local state is reset before the Initialize progress broadcast so the progress starts
            // from a clean count.
            this.resetState();

            MainController.getInstance(IxdadexConnectApplication.getAppContext())
                    .broadcastCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS.Initialize, 0, 0);

            retryCount = 0;

            downloadCount = getSyncItemCount(true);

            // A stop request between steps is turned into InterruptedException, which the catch
            // below reports as result code 1.
            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // User sync
            resultCode = syncCloudUserInfoInternal();
            if (resultCode != 0) {
                notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                DebugLog.error(LOG_TAG, "syncCloudFirst()  syncCloudUserInfoInternal return resultCode = " + resultCode);
                return;
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // Device data sync
            resultCode = syncDeviceData2();
            if (resultCode != 0) {
                notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                DebugLog.error(LOG_TAG, "syncCloudFirst() syncDeviceData return resultCode = " + resultCode);
                return;
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }
            // This refresh runs after user and device data are synced and before the ECG and
            // measurement data requests.
            StateMachine.getInstance(context).getCommonController().updatePanelInfoForCloud(context);

            // Ecg sync; a failure here is only logged
            try {

                resultCode = syncEcgVitalData(true, null);
                if (resultCode != 0) {
                    DebugLog.log(2, LOG_TAG_ECG, "syncCloudFirst syncEcgVitalData requestId = " + requestId);
                    DebugLog.log(2, LOG_TAG_ECG, "syncCloudFirst syncEcgVitalData resultCode = " + resultCode);
                }

            } catch (Exception e) {
                DebugLog.error(LOG_TAG_ECG, "syncCloudFirst syncEcgVitalData exception : " + e.toString());
            }


            if (isStopRequested()) {
                throw new InterruptedException();
            }


            // read registration equipment from provider
            EquipmentSettingCondition condition = new EquipmentSettingCondition();
            condition.setDeviceId(-1);
            condition.setDeviceSerialId(null);
            condition.setDeviceUserId(-1);
            SparseArray dataMap = new SparseArray();
            dataMap.put(0, String.valueOf(1));
            condition.setDataMap(dataMap);
            ArrayList equipmentSettingDataList = VitalDataManager.getInstance(context).getEquipmentSettingDataList(condition);
            DebugLog.debug(LOG_TAG, "syncCloudFirst() equipmentSettingDataList = " + equipmentSettingDataList.size());
            JSONObject referenceVitalJsonObj;
            if (equipmentSettingDataList.size() > 0) {

                // number of equipment index
                downloadCount -= pendingCount;
                downloadCount += equipmentSettingDataList.size();

                // send the registration equipments, skipping ECG devices
                Iterator ite = equipmentSettingDataList.iterator();
                EquipmentSettingData equipmentSettingData;
                EquipmentInfo equipInfo;
                JSONObject json;
                while (ite.hasNext()) {
                    equipmentSettingData = (EquipmentSettingData) ite.next();
                    equipInfo = Utility.getEquipmentInfo(equipmentSettingData.getDeviceType());

                    // ECG devices and device types with no equipment info are skipped here. They
                    // do not advance progress because the ECG data was already synced above.
                    if ((equipInfo == null) || EcgUtil.isEcgDevice(equipInfo.getEquipmentId())) {
                        continue;
                    }

                    // create json
                    referenceVitalJsonObj = buildEquipmentJson(equipmentSettingData, equipInfo);
                    if (referenceVitalJsonObj != null) {
                        DebugLog.debug(LOG_TAG, "syncCloudFirst() referenceVitalJsonObj = " + referenceVitalJsonObj.toString());

                        OgscCloudServerCodeEntry serverCodeEntry = OgscCloud.createServerCodeEntry("measureData");
                        json = serverCodeEntry.execute(OgscCloudServerCodeEntryArgument.of(referenceVitalJsonObj)).getBody();
                        // if error then return
                        resultCode = checkTransferInternalError2(json);
                        // Every early return inside the try notifies the caller itself and
                        // returns, so the notification after the catch blocks runs only on the
                        // normal path or after an exception.
                        if (resultCode != 0) {

                            notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                            DebugLog.error(LOG_TAG, "syncCloudFirst() ReferenceVital return resultCode = " + resultCode);
                            return;
                        }
                        // set Vital data to SQLite from cloud
                        this.setVitalDataFromCloudReferenceApi2(json.getJSONObject("returnedValue"));
                    }
                    // advance sync progress
                    this.advanceSyncProgress();
                }

                StateMachine.getInstance(context).getProviderController().flushVitalData();
            }

            referenceVitalJsonObj = createMenstruationReferenceJson();
            if (referenceVitalJsonObj != null) {
                OgscCloudServerCodeEntry serverCodeEntryMeasureData = OgscCloud.createServerCodeEntry("measureData");
                JSONObject jsonMeasureData = serverCodeEntryMeasureData.execute(OgscCloudServerCodeEntryArgument.of(referenceVitalJsonObj)).getBody();
                // if error then return
                resultCode = checkTransferInternalError2(jsonMeasureData);
                if (resultCode != 0) {

                    notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                    DebugLog.error(LOG_TAG, "syncCloudFirst ReferenceVital resultCode = " + resultCode);
                    return;
                }

                // set Vital data to SQLite from cloud
                setVitalDataFromCloudReferenceApi2(jsonMeasureData.getJSONObject("returnedValue"));
            }

            // Progress advances here even when no menstruation request was built, so the step
            // count stays the same either way.
            this.advanceSyncProgress();

            referenceVitalJsonObj = buildEmptyJson();
            if (referenceVitalJsonObj != null) {
                OgscCloudServerCodeEntry serverCodeEntryMeasureData = OgscCloud.createServerCodeEntry("measureData");
                JSONObject jsonMeasureData = serverCodeEntryMeasureData.execute(OgscCloudServerCodeEntryArgument.of(referenceVitalJsonObj)).getBody();
                // if error then return
                resultCode = checkTransferInternalError2(jsonMeasureData);
                if (resultCode != 0) {

                    notifyMainWithCode(new ResultInfo(resultCode, null), requestId);
                    DebugLog.error(LOG_TAG, "syncCloudFirst ReferenceVital resultCode = " + resultCode);
                    return;
                }

                // set Vital data to SQLite from cloud
                setVitalDataFromCloudReferenceApi2(jsonMeasureData.getJSONObject("returnedValue"));
            }

            this.advanceSyncProgress();

            // Changes from the reference requests are applied once more after the last one. The
            // loop above applies only the per-device results.
            StateMachine.getInstance(context).getProviderController().flushVitalData();

        } catch (InterruptedException e) {
            resultCode = 1;
            DebugLog.info(LOG_TAG, "syncCloudFirst() InterruptedException : " + e.toString());

        }  catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }

        notifyMainWithCode(new ResultInfo(resultCode, null), requestId);

        // The access token is saved only after a fully successful first sync.
        if (resultCode == 0) {
            TrackingUtility.saveLatestAccessToken(context);
        }

        DebugLog.info(LOG_TAG, "syncCloudFirst() return resultCode = " + resultCode);
        DebugLog.debug(LOG_TAG, "syncCloudFirst() end return resultCode = " + resultCode);
    }

    /**
     * Unlike the first sync, this reports through notifyMainResult without a request id.
     */
    public void syncCloudUserInfo() {

        int resultCode = syncCloudUserInfoInternal();

        notifyMainResult(new ResultInfo(resultCode, null));

        DebugLog.info(LOG_TAG, "syncCloudUserInfo() return resultCode = " + resultCode);
    }

    public void createAccountWithEmailAddress(String userName, String mailAddress, String password, String question1, String answer1, String question2, String answer2) {

        int resultCode = 0;

        // The checks run in this order and the first failure wins: e-mail 216, user name 218,
        // password 205. Nothing is sent to the cloud when any of them fails.
        if (!OgscCloudUser.isEmailValid(mailAddress)) {
            resultCode = 216;
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() MailAddress is invalid.");
            applyUserSettings(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isValidUsername(userName)) {
            resultCode = 218;
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() UserName is invalid.");
            applyUserSettings(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isPasswordValid(password)) {
            resultCode = 205;
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() Password is invalid.");
            applyUserSettings(new ResultInfo(resultCode, null), null);
            return;
        }

        OgscCloudUser.Builder builder = OgscCloudUser.builderWithUserName(userName);
        builder.withEmail(mailAddress);
        OgscCloudUser ogscUser = builder.build();

        try {

            String countryCode = "";
            int residentArea = SettingManager.getInstance().getAppManageSetting(context).getResidentArea();

            ArrayList residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig().getResidentAreaList();

            // If no resident area entry matches, the country code stays empty and is still set on
            // the user.
            for (int index = 0; index < residentAreaInfoList.size(); index++) {

                ResidentAreaInfo residentAreaInfo = (ResidentAreaInfo) residentAreaInfoList.get(index);
                if (residentArea == residentAreaInfo.getAreaId()) {

                    countryCode = residentAreaInfo.getAreaCode();
                    break;
                }
            }

            ogscUser.setCountry(countryCode);
            ogscUser.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));

            // Security questions are sent only when the feature is supported and all four values
            // are given. Otherwise sign-up proceeds without them.
            if (Utility.isRegionalValuePairSet()
                    && question1 != null
                    && answer1 != null
                    && question2 != null
                    && answer2 != null){

                    JSONObject securityQuestionsObject = buildUserJson(question1, answer1, question2, answer2);
                    // A null result means the questions could not be built. This reports 208 and
                    // stops before sign-up.
                    if (securityQuestionsObject == null) {
                        resultCode = 208;
                        applyUserSettings(new ResultInfo(resultCode, null), null);
                        DebugLog.error(LOG_TAG, "completeCreateAccountWithEmailAddress() return ResultCode = 208");
                        return;
                    }

                    ogscUser.setJsonObject("securityQuestions", securityQuestionsObject);
             }
             // In the e-mail flow the account flow type is always sent. In the phone flow it is
             // sent only when supported.
             ogscUser.setString("createAccountFlow", "TYPE_FY2021Q3");
             ogscUser.signUp(password);

            // The flow version is stored only when sign-up returned without throwing.
            SettingManager.getInstance().setCreateAccountFlowVersion(context, "TYPE_FY2021Q3");

        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
            DebugLog.error(LOG_TAG, "completeCreateAccountWithEmailAddress() Exception : " + e.toString());

        }

        if (resultCode != 0) {

            applyUserSettings(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() return resultCode = " + resultCode);
            return;
        }

        OgscCloudUser user = null;

        try {
            // Sign-up does not leave a session, so a separate login follows. A failure here
            // reports an error even though the account now exists.
            user = OgscCloudUser.login(userName, password);
        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
        }

        if (resultCode != 0) {

            applyUserSettings(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithEmailAddress() OgscCloudUserlogIn. return resultCode = " + resultCode);
            return;
        }

        // On success the result is passed together with the logged-in user. On every failure the
        // user is null.
        applyUserSettings(new ResultInfo(resultCode, null), user);
        DebugLog.info(LOG_TAG, "createAccountWithEmailAddress() resultCode = " + resultCode);
        DebugLog.debug(LOG_TAG, "createAccountWithEmailAddress() end resultCode = " + resultCode);
    }

    public void createAccountWithPhoneNo(String userName, String phoneNo, String password, String question1, String answer1, String question2, String answer2) {

        int resultCode = 0;

        // The checks run in this order and the first failure wins: phone 217, user name 218,
        // password 205. Results here go through applyUserProfile, not applyUserSettings.
        if (!OgscCloudUser.isPhoneValid(phoneNo)) {
            resultCode = 217;
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() PhoneNumber is invalid.");
            applyUserProfile(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isValidUsername(userName)) {
            resultCode = 218;
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() UserName is invalid.");
            applyUserProfile(new ResultInfo(resultCode, null), null);
            return;
        }
        else if (!OgscCloudUser.isPasswordValid(password)) {
            resultCode = 205;
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() Password is invalid.");
            applyUserProfile(new ResultInfo(resultCode, null), null);
            return;
        }

        OgscCloudUser.Builder builder = OgscCloudUser.builderWithUserName(userName);
        builder.withPhone(phoneNo);
        OgscCloudUser ogscUser = builder.build();

        try {

            String countryCode = "";
            int residentArea = SettingManager.getInstance().getAppManageSetting(context).getResidentArea();
            ArrayList residentAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig().getResidentAreaList();

            for (int index = 0; index < residentAreaInfoList.size(); index++) {
                ResidentAreaInfo residentAreaInfo = (ResidentAreaInfo)residentAreaInfoList.get(index);
                if (residentArea == residentAreaInfo.getAreaId()) {

                    countryCode = residentAreaInfo.getAreaCode();
                    break;
                }
            }
            ogscUser.setCountry(countryCode);
            ogscUser.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));

            if ( Utility.isRegionalValuePairSet()
                    && question1 != null
                    && answer1 != null
                    && question2 != null
                    && answer2 != null) {
                 JSONObject securityQuestionObj = buildUserJson(question1, answer1, question2, answer2);

                 if (securityQuestionObj == null) {
                     resultCode = 208;
                     applyUserProfile(new ResultInfo(resultCode, null), null);
                     DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() return ResultCode = 208");
                     return;
                 }

                 ogscUser.setJsonObject("securityQuestions", securityQuestionObj);
            }

            if (Utility.isCreateAccountFlowSupported()) {
                ogscUser.setString("createAccountFlow", "TYPE_FY2021Q3");
                // The flow version is stored before sign-up, so it stays stored even if sign-up
                // then fails.
                SettingManager.getInstance().setCreateAccountFlowVersion(context, "TYPE_FY2021Q3");
            }
            ogscUser.signUp(password);
        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
        }

        if (resultCode != 0) {

            applyUserProfile(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() return resultCode = " + resultCode);
            return;
        }

        // Save userId to Settings
        SettingManager.getInstance().updateUserId(context, ogscUser.getUserId());

        OgscCloudUser user = null;
        try {
            user = OgscCloudUser.login(userName, password);
        } catch (Exception e) {

            resultCode = convertCloudErrorToResultCode(e);
        }

        if (resultCode != 0) {

            applyUserProfile(new ResultInfo(resultCode, null), null);
            DebugLog.error(LOG_TAG, "createAccountWithPhoneNo() OgscCloudUser.logIn return resultCode = " + resultCode);
            return;
        }

        // Only the phone flow runs this step, and only after a successful login.
        Utility.updateEquipmentSettingAndTracking(1);

        applyUserProfile(new ResultInfo(resultCode, null), user);
        DebugLog.info(LOG_TAG, "createAccountWithPhoneNo() resultCode = " + resultCode);
        DebugLog.debug(LOG_TAG, "createAccountWithPhoneNo() end resultCode = " + resultCode);

    }

    /**
     * Uploads pending ECG data, then downloads the incremental ECG vital data page by page.
     * @param isFromCloudSync if true, the upload step is skipped
     * @param counter counter passed to the ECG vital data upload
     * @return Error code
     */
    public int syncEcgVitalData(boolean isFromCloudSync, SyncCategoryCounter counter) throws IOException, InterruptedException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException, JSONException {
        if (isStopRequested()) {
            throw new InterruptedException();
        }
        long paginationDate = -1;

        int resultCode = 0;

        // Uploading happens only outside the cloud sync flow. The first sync passes true and only
        // downloads.
        if (!isFromCloudSync) {
            resultCode = uploadEcgVitalData2(counter);
            if(resultCode != 0) {
                return resultCode;
            }

            DownloadResultCollector collectLogResult = new DownloadResultCollector("upload");
            // Upload waveData
            try {
                resultCode = uploadEcgWave2(collectLogResult);
            } catch (Exception e) {
                DebugLog.error(LOG_TAG, "uploadEcgWave() Exception : " + e.getMessage());

                // Any exception from the wave upload becomes 702, so the download step is not
                // reached.
                resultCode = 702;
            }

            if (resultCode != 0) {
                return resultCode;
            }

            // Logs collected during the wave upload are written locally only after the upload
            // succeeded.
            ArrayList logList = collectLogResult.getLogs();
            if(!logList.isEmpty()) {
                VitalDataManager manager = VitalDataManager.getInstance(context);
                manager.saveEcgFileSyncLogs(logList, false);
            }
        }

        JSONObject jsonReq = new JSONObject();
        JSONArray jsonDeviceCategory = new JSONArray();

        // The category is sent as a string inside an array.
        jsonDeviceCategory.put(String.valueOf(16));
        jsonReq.put("deviceCategory", jsonDeviceCategory);
        jsonReq.put("containDeleteFlag", 1);
        jsonReq.put("containCorrectedDataFlag", 1);

        // This local shadows the field of the same name and holds the largest retrieval date seen
        // across all pages.
        long lastSyncDate = SettingManager.getInstance().getCloudSetting2(context).getLastSyncDateOfVitalEcg();
        // Zero or a negative value means no earlier ECG sync, so lastRetrievalDate is left out and
        // the server is asked for everything.
        if (lastSyncDate > 0) {
            jsonReq.put("lastRetrievalDate", lastSyncDate);
        }

        // Create server code entry for cloud api
        OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("getIncrementalMeasureData");
        JSONObject json = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonReq)).getBody();
        resultCode = checkTransferInternalError2(json);
        if (resultCode != 0) {
            DebugLog.log(2, LOG_TAG_ECG, "syncEcgVitalData diff API ReferenceVital resultCode = " + resultCode);
            return resultCode;
        }
        
        JSONObject jsonReturn = json.getJSONObject("returnedValue");
        resultCode = setVitalDataFromCloudEcg2(jsonReturn);
        if (resultCode != 0)  {
            return resultCode;
        }

        String paginationKey = null;
        try {
            paginationKey = jsonReturn.getString("nextPaginationKey");

        } catch (JSONException e) {
            // optional field
        }

        try {
            paginationDate = jsonReturn.getLong("paginationDate");

        } catch (JSONException e) {
            // optional field
        }

        // Get lastRetrievalDate
        try {
            // The saved date only moves forward. With 1000 stored, a first page reporting 1200 and
            // a second reporting 1100, 1200 is what gets saved.
            long retrievalDate = jsonReturn.getLong("lastRetrievalDate");
            if (retrievalDate > lastSyncDate) {

                lastSyncDate = retrievalDate;
            }
        }  catch (JSONException e) {
            // optional field
        }

        DebugLog.debug(LOG_TAG_ECG, "syncEcgVitalData() nextPaginationKey = " + paginationKey);

        // On a single page the date is saved here and the method returns, so the loop below only
        // runs for multi-page results.
        if (paginationKey == null || paginationKey.isEmpty()) {
            if (lastSyncDate > 0) {
                SettingManager.getInstance().setLastSyncDateOfVitalEcg(context, lastSyncDate);
            }
            return resultCode;
        }

        // Continue Diff API until there is no next pagination key
        while (paginationKey != null && !paginationKey.isEmpty()) {

            if (isStopRequested()) {

                throw new InterruptedException();
            }

            // The same request object is reused for every page, so the device category, flags and
            // lastRetrievalDate from the first request are sent again with each key.
            jsonReq.put("paginationKey", paginationKey);
            if (paginationDate > 0) {
                jsonReq.put("paginationDate", paginationDate);

            }

            json = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonReq)).getBody();

            resultCode = checkTransferInternalError2(json);
            if (resultCode != 0) {
                return resultCode;
            }

            jsonReturn = json.getJSONObject("returnedValue");
            resultCode = setVitalDataFromCloudEcg2(jsonReturn);
            if(resultCode != 0) {
                return resultCode;
            }

            paginationKey = null;
            try {
                paginationKey = jsonReturn.getString("nextPaginationKey");

            } catch (JSONException e) {
                // optional field
            }

            // This is reset on every page so a page without paginationDate does not reuse the
            // value from the previous page in the check below.
            paginationDate = -1;
            try {
                paginationDate = jsonReturn.getLong("paginationDate");

            } catch (JSONException e) {
                // If the json does not have paginationDate, ignore it.
            }

            // Get lastRetrievalDate
            try {
                long retrievalDate = jsonReturn.getLong("lastRetrievalDate");
                if (retrievalDate > lastSyncDate) {

                    lastSyncDate = retrievalDate;
                }
            }  catch (JSONException e) {
                // If the json does not have lastRetrievalDate, ignore it.
            }
        }

        // Save the last retrieval date when all EcgVitalData is downloaded
        if (lastSyncDate > 0) { SettingManager.getInstance().setLastSyncDateOfVitalEcg(context, lastSyncDate);
        }

        return resultCode;
    }

    public int syncLogData() throws IOException, InterruptedException, OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException, JSONException {

        int resultCode = 0;
        JSONObject jsonReq = new JSONObject();
        if (isStopRequested()) {
            throw new InterruptedException();
        }

        long lastSyncDateOfLog = SettingManager.getInstance().getCloudSetting2(context).getLastSyncDateOfLog();
        if (lastSyncDateOfLog > 0) {
            DebugLog.verbose(LOG_TAG, "syncLogData() put lastSyncDate=" + lastSyncDateOfLog);
            jsonReq.put("lastSyncDate", lastSyncDateOfLog);
        }

        // These lists are taken before the request so flushPendingData can mark what was sent.
        // They are nulled whenever building the request or the call fails.
        termsLogDataList = VitalDataManager.getInstance(context).getUnsyncedTermsLogs();
        userProfileLogDataList = VitalDataManager.getInstance(context).getUnsyncedUserProfileLogs();
        ecgLogDataList = VitalDataManager.getInstance(context).getUnsyncedEcgFileSyncLogs();
        JSONArray logCategoryListArray = null;
        try {

            logCategoryListArray = createLogDataSyncObj();

        } catch (Exception e) {
            DebugLog.error(LOG_TAG, "syncLogData() createLogDataSyncObj JSONException " + e.getMessage());

            termsLogDataList       = null;
            userProfileLogDataList = null;
            ecgLogDataList         = null;
        }

        if (logCategoryListArray != null && logCategoryListArray.length() != 0) {
            jsonReq.put("logCategoryList", logCategoryListArray);
        }

        String paginationKey = null;

        OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("synchronizeLoggingData");
        JSONObject json = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonReq)).getBody();
        resultCode = checkTransferInternalError2(json);
        if (resultCode != 0) {

            DebugLog.error(LOG_TAG, "syncLogData() entry.execute return resultCode = " + resultCode);

            termsLogDataList       = null;
            userProfileLogDataList = null;
            ecgLogDataList         = null;
            return resultCode;
        }

        // Progress advances once per synchronizeLoggingData call, before the sent data is flushed.
        this.advanceSyncProgress();

        // Pending data is flushed before the returned logs are saved locally. A flush failure
        // skips saving the returned logs.
        resultCode = flushPendingData();
        if (resultCode != 0) {

            DebugLog.error(LOG_TAG, "syncLogData() updateSyncFlagOfLogData return resultCode = " + resultCode);
            return resultCode;
        }

        JSONObject jsonReturn = json.getJSONObject("returnedValue");

        resultCode = saveLogDataToLocal2(jsonReturn);
        if (resultCode != 0) {
            DebugLog.error(LOG_TAG, "syncLogData() saveLogDataFromCloud return resultCode = " + resultCode);
            return resultCode;
        }

        try {
            paginationKey = jsonReturn.getString("nextPaginationKey");

        } catch (JSONException e) {
            // optional field
        }

        DebugLog.debug(LOG_TAG, "syncLogData() nextPaginationKey = " + paginationKey);

        ArrayList remainingTermsLogs = VitalDataManager.getInstance(context).getUnsyncedTermsLogs();
        ArrayList remainingProfileLogs = VitalDataManager.getInstance(context).getUnsyncedUserProfileLogs();

        // synchronizeLoggingData is repeated while there is a next pagination key or data left to send.
        if ((paginationKey == null || paginationKey.isEmpty()) && (remainingTermsLogs == null || remainingTermsLogs.size() <= 0) && (remainingProfileLogs == null || remainingProfileLogs.size() <= 0)) {

            DebugLog.info(LOG_TAG, "syncLogData() return resultCode = " + resultCode);
            return resultCode;
        }

        // Each call re-reads the stored log sync date and the pending lists and builds a fresh
        // request, so this repeats until the server sends no pagination key and no pending vital
        // data or cloud files remain. Every repeat adds a stack frame and checks for a stop
        // request first. The deleted list is not part of this stop test.
        return syncLogData();

    }

    public int countLoggingData() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException,
            OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException,
            OgscCloudUndefinedException, JSONException {

        JSONObject entryArgument = new JSONObject();

        final long lastSyncDate = SettingManager.getInstance().getCloudSyncSetting(context).getLoggingLastSyncDate();
        if (lastSyncDate > 0) {
            entryArgument.put("lastSyncDate", lastSyncDate);
        }
        // With this flag set, the reply is read only for countSyncData.
        entryArgument.put("countOnlyFlag", 1);

        JSONObject resultObject = OgscCloud.createServerCodeEntry("synchronizeLoggingData")
                .execute(OgscCloudServerCodeEntryArgument.of(entryArgument)).getBody();

        int resultCode = checkTransferInternalError2(resultObject);
        // Any error is reported as a count of 0, so callers cannot tell a failure from an empty
        // result.
        if (resultCode != 0) {
            return 0;
        }

        JSONObject returnedValue = resultObject.getJSONObject("returnedValue");

        return returnedValue.getInt("countSyncData");
    }

    /**
     * Each unsynced item is sent in its own request. An item is marked synced only after its
     * request succeeds, and one item failing does not stop the rest.
     */
    public int syncVitalDataPerDevice() throws InterruptedException {
        DebugLog.logCloud(logTag, "syncVitalData() Start");

        JSONObject detailObj = new JSONObject();
        int resultCode = 0;
        VitalDataManager vdMgr;

        if (isStopRequested()) {
            throw new InterruptedException();
        }
        vdMgr = VitalDataManager.getInstance(context);
        ArrayList vitalDataList = vdMgr.getUnsyncedList();
        for (VitalData vitalData : (ArrayList<VitalData>)vitalDataList) {
            ArrayList vitalDataIdList = new ArrayList();
            vitalDataIdList.add(vitalData);

            try {
                JSONArray categoryArray = buildCategoryJson(vitalDataIdList, null);
                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = calendar.getTimeInMillis();

                detailObj.put("lastSyncDate", currentTimeMillis);
                detailObj.put("deviceCategoryList", categoryArray);
                detailObj.put("transferStartDate", ((VitalData) vitalDataIdList.get(0)).getCreateDate());

                JSONObject jsonObj = null;

                jsonObj = OgscCloud.createServerCodeEntry("synchronizeMeasureData")
                        .execute(OgscCloudServerCodeEntryArgument.of(detailObj))
                        .getBody();
                resultCode = checkTransferInternalError2(jsonObj);
                if (resultCode != 0) {
                    DebugLog.logErrorMessage(logTag, "syncVitalData() entry.execute return resultCode = " + resultCode);
                } else {
                    resultCode = vdMgr.markSynced(vitalDataIdList);
                }

            } catch (Exception e) {
                DebugLog.logErrorMessage(logTag, "syncPpwPpiData() Exception :" + e.getMessage());
            }

            DebugLog.logDebugLogcat(logTag, "syncVitalData() vital[" + vitalData.getIndexId() + "][" +
                                            vitalData.getStartDate() + "]  =" + resultCode);
        }

        DebugLog.logCloud(logTag, "syncVitalData() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "syncVitalData() end return resultCode = " + resultCode);
        // This is the code of the last item handled, not a summary of all items.
        return resultCode;
    }

    public int syncVitalData2(final SyncCategoryCounter vitalCount) throws IOException, InterruptedException,
                      OgscCloudBadRequestException, OgscCloudConflictException, OgscCloudForbiddenException,
                      OgscCloudNotFoundException, OgscCloudUnauthorizedException, OgscCloudUndefinedException,
                      JSONException {
        DebugLog.logCloud(logTag, "syncVitalData() Start");

        JSONObject entryArgument = new JSONObject();
        int resultCode = 0;
        if (isStopRequested()) {
            throw new InterruptedException();
        }

        final long lastSyncDate = SettingManager.getInstance().getCloudSyncSetting(context).getVitalLastSyncDate();
        // A stored date of zero or less is left out of the request.
        if (lastSyncDate > 0) {
            entryArgument.put("lastSyncDate", lastSyncDate);
        }

        ArrayList<VitalData> toSyncEntries = getVitalDataForDivided2();

        // A fresh list every round, so the save after the request covers only entries added during
        // this round.
        vitalDataList = new ArrayList<>();

        JSONObject resultObject = null;

        if (toSyncEntries != null && toSyncEntries.size() > 0) {

            JSONArray categoryArrayEntry = buildCategoryJson(toSyncEntries, vitalCount);
            // No category payload could be built. Any entry whose serial is not "OCR" aborts the
            // round with 212 if the regional notice type is nonzero or the equipment is not a
            // specified type. Otherwise every entry is only saved locally, and the request still
            // goes out without deviceCategoryList.
            if (categoryArrayEntry == null || categoryArrayEntry.length() == 0) {
                for (VitalData vitalData : toSyncEntries) {
                    if (!vitalData.getSerialId().equals("OCR")) {
                        if (ConfigManager.getInstance().getRegionalConfig().getNoticeFailedType() != 0
                                || !Utility.isSpecifiedEquipmentType(vitalData.getEquipmentId(), vitalData.getIndexId())) {
                            resultCode = 212;

                            DebugLog.logErrorMessage(logTag, "syncVitalData() return resultCode = " + resultCode);
                            return resultCode;
                        }
                    }
                }
                ArrayList vitalParseEntries = Utility.toVitalParseData3(toSyncEntries);
                resultCode = VitalDataManager.getInstance(context).saveVitalParseData(vitalParseEntries, 0);
                if (resultCode != 0) {
                    DebugLog.logErrorMessage(logTag, "syncVitalData() toVitalParseData return resultCode = " + resultCode);
                    return resultCode;
                }
            } else {
                entryArgument.put("deviceCategoryList", categoryArrayEntry);
                // The first queued entry's create date is sent as the start of this transfer.
                entryArgument.put("transferStartDate", toSyncEntries.get(0).getCreateDate());
            }

        }

            // The request is sent even when nothing was queued locally. In that case the argument
            // carries at most lastSyncDate and no deviceCategoryList.
            resultObject = OgscCloud.createServerCodeEntry("synchronizeMeasureData")
                                    .execute(OgscCloudServerCodeEntryArgument.of(entryArgument))
                                    .getBody();
            resultCode = checkTransferInternalError2(resultObject);

            if (resultCode != 0) {
                DebugLog.logErrorMessage(logTag, "syncVitalData() entry.execute return resultCode = " + resultCode);
                return resultCode;
            }

            // Progress advances only once the request has succeeded, and before the downloaded
            // entries are saved locally.
            advanceSyncProgress();

            if (vitalDataList != null && vitalDataList.size() > 0) {

                AnalyticsUtil.vitalDataIndexCheck2("cloud_sync", vitalDataList);

                AnalyticsUtil.vitalDataHourlyCheck2("cloud_sync", vitalDataList);

                ArrayList vitalParseEntries = Utility.toVitalParseData3(vitalDataList);

                resultCode = VitalDataManager.getInstance(context).saveVitalParseData(vitalParseEntries, 0);
                if (resultCode != 0) {
                    DebugLog.logErrorMessage(logTag, "syncVitalData() toVitalParseData return resultCode = " + resultCode);
                    return resultCode;
                }
            }

        // getJSONObject throws JSONException if returnedValue is absent, and that propagates to
        // the caller.
        JSONObject returnedValue = resultObject.getJSONObject("returnedValue");

        resultCode = setVitalDataFromCloud2(returnedValue, vitalCount);
        if (resultCode != 0) {
            DebugLog.logErrorMessage(logTag, "syncVitalData() return resultCode = " + resultCode);
            return resultCode;
        }

        String nextPaginationKey = null;
        try{
            // getString throws when the key is absent. Swallowing that leaves the key null, which
            // ends the paging below unless local entries are still pending.
            nextPaginationKey = returnedValue.getString("nextPaginationKey");
        } catch (JSONException jsonEx) {
        }

        DebugLog.logVerboseLogcat(logTag, "syncVitalData() nextPaginationKey = " + nextPaginationKey);

        ArrayList<VitalData> pendingVdList = getVitalDataForDivided2();

        // Continue while the server has more pages or local data is still waiting
        if ((nextPaginationKey != null && !nextPaginationKey.isEmpty()) || (pendingVdList != null && pendingVdList.size() > 0)) {
            // Each further page is handled by a recursive call, so the stack grows by one frame
            // per round. Stored sync dates and pending entries are read again on every call, and
            // vitalCount keeps adding up across all rounds.
            return syncVitalData2(vitalCount);
        }

        DebugLog.logCloud(logTag, "syncVitalData() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "syncVitalData() end return resultCode = " + resultCode);

        return resultCode;
    }

    public int countVitalData() throws IOException, OgscCloudBadRequestException, OgscCloudConflictException,
                 OgscCloudForbiddenException, OgscCloudNotFoundException, OgscCloudUnauthorizedException,
                 OgscCloudUndefinedException, JSONException {

        JSONObject entryArgument = new JSONObject();
        long lastSyncDate;
        lastSyncDate = SettingManager.getInstance().getCloudSyncSetting(context).getVitalLastSyncDate();
        if (lastSyncDate > 0) {
            entryArgument.put("lastSyncDate", lastSyncDate);
        }
        entryArgument.put("countOnlyFlag", 1);

        JSONObject resultObject = OgscCloud.createServerCodeEntry("synchronizeMeasureData")
                                           .execute(OgscCloudServerCodeEntryArgument.of(entryArgument))
                                           .getBody();
        int resultCode = checkTransferInternalError2(resultObject);
        if (resultCode != 0) {
            DebugLog.logErrorMessage(logTag,
                                     "syncVitalDataCount() checkTransferInternalError. resultCode = " +
                                     resultCode + ", count = 0");
            return 0;
        }

        JSONObject returnedValue = resultObject.getJSONObject("returnedValue");
        int cnt = returnedValue.getInt("countSyncData");

        DebugLog.logCloud(logTag, "syncVitalDataCount() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "syncVitalDataCount() end return resultCode = " + resultCode);

        return cnt;
    }

    public void syncCloudFiles(final int syncTrigger, final CloudFileSyncData target)
    {
        VitalDataManager manager = VitalDataManager.getInstance(context);
        ArrayList<CloudFileSyncData> list = null;
        // With no target, the list comes from getFileSyncList(2). Otherwise only the given entry
        // is processed.
        if (target == null) {
            list = manager.getFileSyncList(2);
        } else {
            list = new ArrayList<CloudFileSyncData>();
            list.add(target);
        }

        DownloadResultCollector results = new DownloadResultCollector("download");
        for (CloudFileSyncData entry : list) {
            String key = entry.getDeviceIdText();
            // Entries without a device id are skipped entirely and their sync row is not updated.
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // A deleted vital skips the download, but its row is still reset below so it is not
            // picked up again.
            if (!isVitalDeleted(entry)) {
                downloadEcgWaveData3(syncTrigger, key, entry, results);
            }

            ArrayList<CloudFileSyncData> _list = new ArrayList<>();
            entry.setIndexId(0);
            _list.add(entry);
            manager.updateFileSyncData(_list);
        }

        ArrayList logs = results.getLogs();
        // Logs from all entries are written in one batch after the loop.
        if (!logs.isEmpty()) {
            VitalDataManager.getInstance(context).updateFileSyncDataList(logs, false);
        }

        // Only trigger -1 runs the stale check. For example, if it runs at noon on day 10, the
        // border is noon on day 7, and any status-2 entry starting at or before that is logged.
        if (syncTrigger == -1) {
            try {
                // Files older than three days are logged as not started
                Calendar stdCal = Calendar.getInstance();
                stdCal.add(Calendar.DATE, -3);
                long bordertime = stdCal.getTimeInMillis();

                results = new DownloadResultCollector("download");
                list = VitalDataManager.getInstance(context).getFileSyncListByStatus(2);
                if (list != null) {
                    for (CloudFileSyncData entry : list) {
                        // The check is inclusive, so an entry exactly three days old counts as not
                        // started.
                        if (bordertime >= entry.getStartDateUtc()) {
                            results.addLog("sync_not_started", entry, "2");
                        }
                    }
                }

                logs = results.getLogs();
                if (!logs.isEmpty()) {
                    VitalDataManager.getInstance(context).updateFileSyncDataList(logs, false);
                    return;
                }
            } catch (Exception ex) {
                DebugLog.logErrorMessage("ECG_CLOUD", "syncCloudData check SYNC_NOT_STARTED exception : " + ex.getMessage());
            }
        }
    }

    public void downloadEcgWaveData3(final int syncTrigger, final String key,
                 final CloudFileSyncData entry, final DownloadResultCollector results) {
        // The same zip path is reused for every entry. The finally block removes it after each
        // attempt, whatever the outcome.
        String file_name = "ecg_download_file.zip";
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        OgscCloudObject object;
        object = currentUser.openBucket(Constants.dataKey).createObject(key);

        // mkdir creates only the last directory level, so the default ECG directory must already
        // exist.
        File ecgDownloadDir = new File(RecordEkgConstants.defaultEcgDir().getPath(), "ecg_cloud_download_tmp");
        if (!ecgDownloadDir.exists()) {
            ecgDownloadDir.mkdir();
        }
        File fileZip = new File(ecgDownloadDir.getPath(), file_name);
        try {
            object.download(fileZip);
            EcgUtil.unZipAndMoveFile(fileZip, key);
            // Listeners are notified before the success log is added.
            notifyResultWithCode(new ResultInfo(0, null), syncTrigger);
            results.addLog("sync_successful", entry, "11");
        }catch (IOException e) {
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendAtcFilesSyncError(key, file_name, "ERR_S000001_0008", "クラウド同期_ファイル書き込みエラー");

            notifyResultWithCode(new ResultInfo(702, null), syncTrigger);

            DebugLog.logErrorMessage(logTag, "downloadEcgWaveData() File Download UnSuccessful : " + e.getMessage());
            int code = 702;
            results.addLog("api_error", entry, "12_resultCode=" + code);

        }catch (OgscCloudAppException e) {
            int cloudExceptionErrorCode = convertCloudErrorToResultCode(e);
            String errorCode = "ERR_S000003_0006";
            String message = "その他ダウンロードエラー";
            // Result codes are grouped into analytics error codes. Codes not listed keep the
            // generic download error.
            switch (cloudExceptionErrorCode) {
                case 200:
                    errorCode = "ERR_S000003_0004";
                    message = "通信中断";
                    break;
                case 201:
                case 203:
                case 209:
                    errorCode = "ERR_S000003_0001";
                    message = "トークン不正";
                    break;
                case 205:
                case 206:
                case 207:
                case 211:
                case 214:
                case 215:
                case 216:
                case 217:
                case 299:
                    errorCode = "400系ネットワークエラー";
                    message = "400系ネットワークエラー";
                    break;
                default:
                    break;
            }

            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendAtcFilesSyncError(key, file_name, errorCode, "クラウド同期_" + message);
            notifyResultWithCode(new ResultInfo(cloudExceptionErrorCode, null), syncTrigger);

            String exceptionMessage = e.getMessage();
            DebugLog.logErrorMessage(logTag, "downloadEcgWaveData() File Download UnSuccessful : " + exceptionMessage);
            String bodyCode = "Error";
            try {
                // The body error code is best effort. "Error" is kept when the body cannot be
                // parsed.
                bodyCode = Utility.jsonStringToBundle2(e.getResponseBody()).getString("errorCode");
            } catch (Exception t) {
            }
            int code = cloudExceptionErrorCode;
            results.addLog("api_error", entry, "13_resultCode=" + code + "_bodyErrorCode=" + bodyCode);
        } catch (Exception e) {
            String errName = "Error";
            try {
                errName = e.getClass().getName();
            } catch (Exception exx) {
            }
            results.addLog("system_error", entry, "14_exception=" + errName);
            // Logs are written here because the rethrow leaves syncCloudFiles before its own batch
            // write. The rethrow also stops the remaining entries from being processed.
            ArrayList logs = results.getLogs();
            if (!logs.isEmpty()) {
                VitalDataManager.getInstance(context).updateFileSyncDataList(logs, false);
            }
            throw e;
        } finally {
            if (fileZip.exists()) {
                fileZip.delete();
            }
        }
    }


    /**
     * Checks run in this order: empty address gives 208, no logged-in user gives 203, invalid
     * format gives 216. completeUpdateCloudUser is called exactly once on every path.
     */
    public void updateCloudEmailAddress4(final String en_mail) {
        int resultCode;
        if (en_mail == null || en_mail.isEmpty()) {
            resultCode = 208;
            completeUpdateCloudUser(new ResultInfo(resultCode, null), null, null);

            DebugLog.logErrorMessage(logTag, "updateCloudEmailAddress() Email Address is null. return resultCode = " +
                                             resultCode);
            return;
        }
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        if (currentUser == null) {
            resultCode = 203;
            completeUpdateCloudUser(new ResultInfo(resultCode, null), null, null);
            DebugLog.logErrorMessage(logTag, "updateCloudEmailAddress() Login user is null. return resultCode = " +
                                     resultCode);
            return;
        }

        {
            if (!OgscCloudUser.isEmailValid(en_mail)) {
                resultCode = 216;
                completeUpdateCloudUser(new ResultInfo(resultCode, null), null, null);
                DebugLog.logErrorMessage(logTag, "updateCloudEmailAddress() MailAddress is invalid. return resultCode = " +
                                         resultCode);
                return;
            }
        }

        JSONObject detailObj = new JSONObject();
        JSONObject jsonObj = null;
        try {
            detailObj.put("emailAddress", en_mail);

            detailObj.put("clientApp", "OMRONconnectApp");

            jsonObj = OgscCloud.createServerCodeEntry("updateProfile")
                    .execute(OgscCloudServerCodeEntryArgument.of(detailObj))
                    .getBody();
            resultCode = checkCloudServerCodeError(jsonObj);
            // The locale is filled in only when the user has none, and only after updateProfile.
            // If that update throws, the catch replaces the profile result code.
            if (isLocaleSet(currentUser) == false) {
                OgscCloudUserFields fields = new OgscCloudUserFields();
                fields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                currentUser.updateUserFields(fields);
            }
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }

        completeUpdateCloudUser(new ResultInfo(resultCode, null), currentUser, en_mail);

        DebugLog.logCloud(logTag, "updateCloudEmailAddress() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudEmailAddress() end return resultCode = " + resultCode);
    }

    public String accessToken2() {
        String accessToken = null;
        try {
            OgscCloudUser currentUser = null;

            currentUser = OgscCloudUser.getCurrentUser();
            if (currentUser == null) {
                // The assignment also replaces the context field with the application context
                // before cloud config is initialised again.
                initCloudConfig(context = IxdadexConnectApplication.getContext());
                currentUser = OgscCloudUser.getCurrentUser();
            }
            // If there is still no user and checkLoginState does not report 1, the current user is
            // looked up once more.
            if (currentUser == null && checkLoginState(currentUser) != 1) {
                currentUser = OgscCloudUser.getCurrentUser();
            }

            if (currentUser != null) {
                // User info is refreshed before the token is read, so the token comes from the
                // latest state.
                currentUser.refreshUserInfo();

                accessToken = currentUser.getAccessToken();
                DebugLog.logVerboseLogcat(logTag, "accessToken() accessToken = " + (accessToken == null ? null : "****"));
                // Only a non-empty token is stored. Null is returned on any failure or when no
                // user is found.
                if (accessToken != null && accessToken.length() != 0) {
                    saveSettingString(accessToken);
                }

            } else {
                TrackingUtility.sendSignOutErrorType02(13);
            }
        } catch (Exception e) {
            convertCloudErrorToResultCode(e);
        }
        return accessToken;
    }

    public void updateCloudLoginName4(final String loginName) {
        int resultCode;
        // An invalid name is rejected with 218 before any cloud or login work.
        if (!OgscCloudUser.isValidUsername(loginName)) {
            resultCode = 218;
            completeUpdateCloudLoginName(new ResultInfo(resultCode, null), null);
            DebugLog.logErrorMessage(logTag, "updateCloudLoginName() UserName is invalid. return resultCode = " +
                                             resultCode);
            return;
        }
        OgscCloudUser currentUser = null;

        currentUser = OgscCloudUser.getCurrentUser();
        if (currentUser == null) {
            initCloudConfig(context = IxdadexConnectApplication.getContext());
            currentUser = OgscCloudUser.getCurrentUser();
        }
        resultCode = 0;
        if (currentUser == null)
        {
            // With no user but checkLoginState reporting 1, success is reported with a null user
            // and no update is made.
            if (checkLoginState(currentUser) == 1) {
                completeUpdateCloudLoginName(new ResultInfo(0, null), null);
                return;
            }
            currentUser = OgscCloudUser.getCurrentUser();
        }
        if (currentUser == null) {
            resultCode = 203;
            TrackingUtility.sendSignOutErrorType02(8);
            completeUpdateCloudLoginName(new ResultInfo(resultCode, null), null);
            DebugLog.logErrorMessage(logTag, "updateCloudLoginName() Login user is null. return resultCode = " +
                                     resultCode);
            return;
        }

        OgscCloudIdentityData loginNameField =
                OgscCloudIdentityData.Builder.forUserName(loginName).build();
        try {

            // Here the locale is set before the profile update. A failure in either one yields the
            // converted error code.
            if (isLocaleSet(currentUser) == false) {
                OgscCloudUserFields fields = new OgscCloudUserFields();
                fields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                currentUser.updateUserFields(fields);
            }
            currentUser.updateProfile(loginNameField, null);
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }

        completeUpdateCloudLoginName(new ResultInfo(resultCode, null), currentUser);
        DebugLog.logCloud(logTag, "updateCloudLoginName() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudLoginName() end return resultCode = " + resultCode);
    }

    public void updateCloudPhoneNo(String phoneNo)
    {
        int resultCode = 0;
        OgscCloudUser user = null;
        // Input is checked before any cloud lookup, so an empty or invalid number never triggers
        // the config re-initialisation below.
        if ((phoneNo == null) || (phoneNo.isEmpty()))
        {
            completeUpdateCloudPhoneNo(new ResultInfo(208, null), user);
            DebugLog.logErrorMessage(logTag, "updateCloudEmailAddress() Email Address is null. return resultCode = " + 208);
            return;
        }
        else if (OgscCloudUser.isPhoneValid(phoneNo) == false)
        {
            completeUpdateCloudPhoneNo(new ResultInfo(217, null), user);
            DebugLog.logErrorMessage(logTag, "updateCloudPhoneNo() PhoneNumber is invalid. return resultCode = " + 217);
            return;
        }

        user = OgscCloudUser.getCurrentUser();
        // When no user is cached, the cloud config is initialised again with the application
        // context and the lookup is repeated once.
        if (user == null)
        {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        
        if (user == null)
        {
            int loginStatus = checkLoginState(user);
            // Login state 1 is reported as success (0) and returns without updating the phone
            // number.
            if(loginStatus == 1)
            {
                completeUpdateCloudPhoneNo(new ResultInfo(0, null), user);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        if (user == null)
        {
            // Login user is null
            TrackingUtility.sendSignOutErrorType02(9);
            completeUpdateCloudPhoneNo(new ResultInfo(203, null), user);
            DebugLog.logErrorMessage(logTag, "updateCloudPhoneNo() Login user is null. return resultCode = " + 203);
            return;
        }

        OgscCloudIdentityData data = OgscCloudIdentityData.Builder.forPhone(phoneNo).build();
        try
        {
            boolean localeSet = isLocaleSet(user);
            OgscCloudUserFields userFields;
            // The locale is written in its own field update only when it is not set yet, and that
            // update runs before updateProfile.
            if (localeSet == false)
            {
                // Set user fields
                userFields = new OgscCloudUserFields();
                userFields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                user.updateUserFields(userFields);
            }
            user.updateProfile(data, null);

        }
        catch (Exception e)
        {
            // Any failure in either cloud call becomes a converted result code. Otherwise the code
            // stays 0.
            resultCode = convertCloudErrorToResultCode(e);
        }

        completeUpdateCloudPhoneNo(new ResultInfo(resultCode, null), user);
        DebugLog.logCloud(logTag, "updateCloudPhoneNo() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudPhoneNo() end return resultCode = " + resultCode);
    }

    public void updateCloudSecretQuestion(String question1, String answer1, String question2, String answer2)
    {
        OgscCloudUser user = null;
        int resultCode = 0;
        user = OgscCloudUser.getCurrentUser();
        if (user == null)
        {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null)
        {
            int loginStatus = checkLoginState(user);
            if(loginStatus == 1)
            {
                completeUpdateCloudSecurityInfo(new ResultInfo(0, null), user);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null)
        {
            // Login user is null
            TrackingUtility.sendSignOutErrorType02(10);
            completeUpdateCloudSecurityInfo(new ResultInfo(203, null), user);
            DebugLog.logCloud(logTag, "updateCloudSecretQuestion() Login user is null. return resultCode = " + 203);
            return;
        }

        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() question1 = " + question1);
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() answer1 = ****");
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() question2 = " + question2);
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() answer2 = ****");
        try
        {
            OgscCloudUserFields userFields = new OgscCloudUserFields();
            JSONObject secQuestion = null;
            // All four values are required. A null in any of them reports 223 with a null user.
            if ((question1 == null) || (answer1 == null) || (question2 == null) || (answer2 == null))
            {
                // SecretQuestion is null
                completeUpdateCloudSecurityInfo(new ResultInfo(223, null), null);
                DebugLog.logErrorMessage(logTag, "updateCloudSecretQuestion() end result = " + 223);

                return;
            }
            else
            {
                secQuestion = buildUserJson(question1, answer1, question2, answer2);
            }

            // buildUserJson returning null also reports 223.
            if (secQuestion == null)
            {
                // SecretQuestion is not correct
                completeUpdateCloudSecurityInfo(new ResultInfo(223, null), null);
                DebugLog.logErrorMessage(logTag, "updateCloudSecretQuestion() end result = " + 223);

                return;
            }
            userFields.setJsonObject("securityQuestions", secQuestion);
            boolean localeSet = isLocaleSet(user);
            // Unlike the phone update, the missing locale goes into the same field update as the
            // security questions, so only one call is made.
            if (localeSet == false)
            {
                // Set user fields
                userFields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
            }
            user.updateUserFields(userFields);

        }
        catch (Exception e)
        {
            resultCode = convertCloudErrorToResultCode(e);
        }

        completeUpdateCloudSecurityInfo(new ResultInfo(resultCode, null), user);
        DebugLog.logCloud(logTag, "updateCloudSecretQuestion() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudSecretQuestion() end return resultCode = " + resultCode);
    }

    public void getEcgVitalAndWaveSpecify(int requestType, long searchDateFrom, final long searchDateTo)
            
    {
        int resultCode = 0;
        CloudFileSyncData syncData = null;
        final ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentList();
        
        try
        {
            // A zero bound counts as missing. The return still goes through the finally block,
            // which reports 208.
            if ((searchDateFrom == 0) || (searchDateTo == 0))
            {
                resultCode = 208;
                DebugLog.logWarning(logTag, "Parameter shortage. searchDateFrom : " + searchDateFrom + ", searchDateTo : " + searchDateTo);
                return;
            }
            JSONObject jsonParam = new JSONObject();
            JSONArray jsonStringArray = new JSONArray();
            jsonStringArray.put(String.valueOf(16));
            jsonParam.put("deviceCategory", jsonStringArray);
            jsonParam.put("containDeleteFlag", 1); // 0.  Not contain deleted data   1.Contain deleted data
            jsonParam.put("searchDateFrom", searchDateFrom);
            jsonParam.put("searchDateTo", searchDateTo);
            jsonParam.put("containCorrectedDataFlag", 1);

            OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("getIncrementalMeasureData");
            OgscCloudServerCodeEntryArgument arguw = OgscCloudServerCodeEntryArgument.of(jsonParam);
            JSONObject jsonObj = entry.execute(arguw).getBody();
            resultCode = checkTransferInternalError2(jsonObj);
            if (resultCode == 0)
            {
                JSONObject jsonReturnedValue = jsonObj.getJSONObject("returnedValue");
                JSONArray deviceModelList = jsonReturnedValue.getJSONArray("deviceModelList");
                for (int deviceIndex = 0; deviceIndex < deviceModelList.length(); deviceIndex++)
                {
                    JSONObject deviceModel = deviceModelList.getJSONObject(deviceIndex);
                    String modelImageName = deviceModel.getString("deviceModel");
                    JSONArray deviceSerialIDList = deviceModel.getJSONArray("deviceSerialIDList");
                    for (int serialID = 0; serialID < deviceSerialIDList.length(); serialID++)
                    {
                        JSONObject deviceSerialIDObj = deviceSerialIDList.getJSONObject(serialID);
                        String deviceSerialIDStr = deviceSerialIDObj.getString("deviceSerialID");
                        int equipmentId = -1;
                        for (EquipmentInfo equipmentInfo : equipmentInfoList)
                        {
                            if (equipmentInfo.getModelImageName().equals(modelImageName))
                            {
                                equipmentId = equipmentInfo.getEquipmentId();
                                break;
                            }
                        }
                        // A device model missing from the local equipment config stops the whole
                        // download with 221.
                        if (equipmentId == -1)
                        {
                            DebugLog.logErrorMessage(logTag, "Get equipmentId Unsuccessful.");
                            resultCode = 221;
                            return;
                        }

                        int userNumberInDevice = deviceSerialIDObj.getInt("userNumberInDevice");
                        JSONArray measureList = deviceSerialIDObj.getJSONArray("measureList");
                        for (int measureIndex = 0; measureIndex < measureList.length(); measureIndex++)
                        {
                            ArrayList vitalDataList = new ArrayList();
                            JSONObject measureDataList = measureList.getJSONObject(measureIndex);

                            String objectID = measureDataList.getString("objectId");
                            // An empty objectId aborts the whole download with 208, not just this
                            // measurement.
                            if (!TextUtils.isEmpty(objectID))
                            {
                                String timeZone = measureDataList.getString("timeZone");
                                // An empty time zone is only logged and reported to analytics.
                                // Processing continues and the empty value is still passed to
                                // computeTimestamps and stored as the sync tag.
                                if (TextUtils.isEmpty(timeZone))
                                {
                                    DebugLog.logWarning(logTag, "getEcgVitalAndWaveSpecify() TimeZone is Empty.");
                                    FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent(
                                            "cloud_download", equipmentId);
                                }

                                // Expects measureDeviceDateFrom to have at least 14 characters. A
                                // shorter value throws, and the catch block turns it into 212.
                                String measureDateUTC = measureDataList.getString("measureDeviceDateFrom").substring(0, 14);
                                long[] utDateArry = DateUtil.computeTimestamps(measureDateUTC, timeZone);

                                long userUpdateDate = measureDataList.getLong("userUpdateDate");
                                int deleteFlag = measureDataList.getInt("deleteFlag");

                                JSONObject bodyIndexList = measureDataList.getJSONObject("bodyIndexList");
                                Iterator<String> iteratorBodyIndexList = bodyIndexList.keys();
                                while (iteratorBodyIndexList.hasNext())
                                {
                                    String bodyIndex = iteratorBodyIndexList.next();
                                    JSONArray bodyList = bodyIndexList.getJSONArray(bodyIndex);

                                    int sequenceNumber = Integer.parseInt(bodyIndex);
                                    int groupCode = Utility.getGroupCode(sequenceNumber);
                                    // Any body index outside group 16 aborts the whole download
                                    // with 1000, not just this measurement. This matches the
                                    // single category requested in deviceCategory.
                                    if (groupCode != 16)
                                    {
                                        DebugLog.logErrorMessage("ECG_CLOUD", "setVitalDataFromCloudEcg() category is not ECG : "
                                                + groupCode);
                                        resultCode = 1000;
                                        return;
                                    }

                                    // Only sequence number 4116 produces a sync record. Deleted
                                    // entries are skipped here even though containDeleteFlag asks
                                    // the server to include them.
                                    if (sequenceNumber != 4116)
                                        continue;
                                    if (deleteFlag == 1)
                                        continue;
                                    int typeCode = Utility.getDeviceTypeCode(sequenceNumber);
                                    int cloudDownloadStatus = bodyList.getInt(3);
                                    // Picks which computed timestamp is the update date: index 1
                                    // when the device type code is 2, otherwise index 2.
                                    int dateType = (typeCode == 2) ? 1 : 2;
                                    // The uuid is optional: it is used only when the array has a
                                    // sixth element that is not empty, otherwise it is stored as
                                    // "".
                                    String uuid = (bodyList.length() > 5 && !TextUtils.isEmpty(bodyList.getString(5))) ? Utility.convertTextFromUnicode(bodyList.getString(5)) : "";

                                    // A new record replaces the previous one for each qualifying
                                    // measurement, so only the last one built across all devices
                                    // reaches the finally block.
                                    syncData = new CloudFileSyncData();
                                    syncData.setDeviceSerialId(deviceSerialIDStr);
                                    syncData.setDeviceUserId(userNumberInDevice);
                                    syncData.setStartDateUtc(utDateArry[0]);
                                    syncData.setSequenceNumber(sequenceNumber);
                                    syncData.setDeviceId(equipmentId);
                                    syncData.setUpdateDateUtc(utDateArry[dateType]);
                                    syncData.setStartDateLocal(userUpdateDate);
                                    syncData.setCloudSyncStatus(cloudDownloadStatus);
                                    syncData.setSyncTag(timeZone);
                                    syncData.setCloudUploadId(objectID);
                                    syncData.setAdditionalInfo(uuid);
                                    syncData.setIndexId(2);
                                    syncData.setDeviceIdText(null);
                                    // only the first ECG entry of a measurement is taken
                                    break;
                                }
                            }
                            else
                            {
                                resultCode = 208;
                                return;
                            }
                        }
                    }
                }
            }
            else
            {
                DebugLog.logInbound(2, "ECG_CLOUD", "getEcgVitalAndWaveSpecify diff API ReferenceVital resultCode = " + resultCode);
            }
        }
        catch (Exception e)
        {
            DebugLog.logErrorMessage(logTag, "getEcgVitalAndWaveSpecify() Exception : " + e.getMessage());
            // Keeps a result code already set before the exception, for example from
            // checkTransferInternalError2, and falls back to 212 only when none was set.
            if (resultCode == 0)
            {
                resultCode = 212;
            }

            DebugLog.logErrorMessage(logTag, "getEcgVitalAndWaveSpecify() resultCode :  " + resultCode);
            e.printStackTrace();
        }
        finally
        {
            // This runs after every return inside the try as well, so the early exits (208, 221,
            // 1000) are still reported here. When a sync record with a non-empty sync id exists,
            // control passes to syncCloudFiles and resultCode is not reported.
            if(syncData!=null && !TextUtils.isEmpty(syncData.getSyncId()))
            {

                syncCloudFiles(requestType,syncData);
            }
            else
            {
                notifyResultWithCode(new ResultInfo(resultCode, null), requestType);
            }
        }
    }

    public void saveAccount(String question1, String answer1, String question2,
                            String answer2, String emailAddress, String phoneNo)
    {
        // All four question and answer strings must be non-empty, and the answers must not be null
        // because they are escaped below.
        if ((question1.isEmpty()) || (answer1.isEmpty()) || (question2.isEmpty())
                || (answer2.isEmpty()))
        {
            applyStatus(new ResultInfo(223, null));
            return;
        }
        int accountType = Utility.getAccountType();
        // Account type 2 needs a phone number, and the phone number is sent instead of the email.
        // Every other account type needs an email address.
        if (accountType == 2)
        {
            if ((phoneNo == null) || (phoneNo.isEmpty()))
            {
                applyStatus(new ResultInfo(223, null));
                return;
            }
        }
        else
        {
            if ((emailAddress == null) || (emailAddress.isEmpty()))
            {
                applyStatus(new ResultInfo(223, null));
                return;
            }
        }

        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() question1 = " + question1);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() answer1 = ****");
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() question2 = " + question2);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() answer2 = ****");
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() emailAddress = " + emailAddress);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() phoneNo = " + phoneNo);

        // answers are sent as \\uXXXX escapes
        StringBuilder builder1 = new StringBuilder();
        for (int i = 0; i < answer1.length(); i++)
        {
            builder1.append("\\u");
            builder1.append(Integer.toHexString(answer1.charAt(i) | 0x10000).substring(1));
        }
        StringBuilder builder2 = new StringBuilder();
        for (int i = 0; i < answer2.length(); i++)
        {
            builder2.append("\\u");
            builder2.append(Integer.toHexString(answer2.charAt(i) | 0x10000).substring(1));
        }
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() builder1 = ****");
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() builder2 = ****");

        int resultCode = 0;
        try
        {
            OgscCloudServerCodeEntry entry = OgscCloud.createServerCodeEntry("securityQuestion");
            JSONObject jsonObj = new JSONObject();
            if (accountType == 2)
            {
                jsonObj.put("phoneNumber", phoneNo);
            }
            else
            {
                jsonObj.put("emailAddress", emailAddress);
            }
            jsonObj.put("question1", question1);
            jsonObj.put("answer1", builder1);
            jsonObj.put("question2", question2);
            jsonObj.put("answer2", builder2);

            DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() jsonObj = ****");

            JSONObject responseJson = entry.execute(OgscCloudServerCodeEntryArgument.of(jsonObj)).getBody();
            DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() responseJson = " + responseJson);
            // The server response is mapped to a result code by getAuthenticationResultCode. A
            // thrown error is mapped by convertCloudErrorToResultCode2 instead.
            resultCode = getAuthenticationResultCode(responseJson);
        }
        catch (Exception e)
        {
            resultCode = convertCloudErrorToResultCode(e);
        }
        applyStatus(new ResultInfo(resultCode, null));

        DebugLog.logCloud(logTag, "authenticationCloudSecretQuestion() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "authenticationCloudSecretQuestion() end return resultCode = " + resultCode);
    }

    
    public int getSyncCode()
    {
        int resultCode = 0;
        DebugLog.logCloud(logTag, "checkEcgFileResend() start ");
        DebugLog.logVerboseLogcat(logTag, "checkEcgFileResend() start ");
        try
        {
            String number = "";
            // Pages through the server list. The first call uses an empty token, and each call
            // returns the token for the next page. The loop ends when an empty token comes back.
            do
            {
                LinkedHashMap resendFileList = new LinkedHashMap();
                number = OgscCloudUser.fetchUuidList(number, resendFileList);
                DebugLog.logDebugLogcat("FileSyncResend", "resendFileList size = " + resendFileList.size());
                for (Iterator entries = resendFileList.entrySet().iterator(); entries.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) entries.next();
                    
                    // The map is expected to hold Long keys and JSONArray values. Any other type
                    // throws ClassCastException, which the catch block converts into a result
                    // code.
                    long deviceId = (Long) entry.getKey();
                    JSONArray downloadedFileName = (JSONArray) entry.getValue();

                    DebugLog.logDebugLogcat("FileSyncResend", "resendItem = " + deviceId + "(" + downloadedFileName + ")");

                    ArrayList<String> uuidList = new ArrayList<String>();
                    for (int i = 0; i < downloadedFileName.length(); i++)
                    {
                        uuidList.add(downloadedFileName.getString(i));
                    }

                   
                    VitalDataManager vitaldmgr = VitalDataManager.getInstance(context);
                    ArrayList vtalList = vitaldmgr.getCloudFileSyncDataList(deviceId, uuidList);
                    // UUIDs the server lists for this device that have no local sync record are
                    // collected and sent back through sendUserList. The match is an exact string
                    // comparison.
                    ArrayList uuidNotFoundList = new ArrayList();
                    for (String fileName : uuidList)
                    {
                        boolean found = false;
                        for (Iterator fileSyncIterator = vtalList.iterator(); fileSyncIterator.hasNext();)
                        {
                            CloudFileSyncData data = (CloudFileSyncData) fileSyncIterator.next();
                            String uuid = data.getUuid();
                            if (fileName.equals(uuid))
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found){
                            DebugLog.logDebugLogcat("FileSyncResend", "checkEcgFileResend() add exclusionList uuid = " + fileName);
                            uuidNotFoundList.add(fileName);
                    }
                        }
                    if (!uuidNotFoundList.isEmpty())
                    {
                        OgscCloudUser.sendUserList(uuidNotFoundList);
                    }
                    
                    // Records that were found locally get index id 1, unlike the index id 2 set
                    // when a record is built from a download.
                    for (Iterator fileSyncIterator = vtalList.iterator(); fileSyncIterator.hasNext();)
                    {
                        CloudFileSyncData vitalData = (CloudFileSyncData) fileSyncIterator.next();
                        vitalData.setIndexId(1);
                    }
                    // Overwritten for every device entry, so the method returns the status of the
                    // last update, or the converted error if anything throws.
                    resultCode = vitaldmgr.updateCloudFileSyncData(vtalList);
                }

            }

            while (!TextUtils.isEmpty(number));
        }
        catch (Exception cloudExp)
        {
            resultCode = convertCloudErrorToResultCode(cloudExp);
        }

        DebugLog.logCloud(logTag, "checkEcgFileResend() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "checkEcgFileResend() end return resultCode = " + resultCode);
        return resultCode;
    }

    public void checkEmailVerificationState4()
    {
        int resultCode = 0;
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        boolean isStateChange = false;

        // The context field is assigned only on this path; otherwise its existing value is used
        // below.
        if (currentUser == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            currentUser = OgscCloudUser.getCurrentUser();
        }
        if (currentUser == null) {
            // Here a login result of 1 leaves the user null, so this method reports 203 rather
            // than success.
            int loginResult = checkLoginState(currentUser);
            if (loginResult != 1) {
                currentUser = OgscCloudUser.getCurrentUser();
            }
        }
        if (currentUser != null) {
            try {
                currentUser.refreshUserInfo();
                boolean isEmailVerified = currentUser.isEmailVerified();
                String email = currentUser.getEmail();
                String pendingEmail = currentUser.getPendingEmail();

                //Cloud情報の更新
                updateUserInfo(currentUser);

                // The state counts as changed if any one of the verified flag, mail address or
                // pending mail address differs from the local cloud setting. The first difference
                // found is enough.
                if (SettingManager.getInstance().getCloudSetting2(context).isMailVerified() != isEmailVerified) {
                    isStateChange = true;
                } else if (!SettingManager.getInstance().getCloudSetting2(context).getMailAddress().equals(email)) {
                    isStateChange = true;
                } else if (!SettingManager.getInstance().getCloudSetting2(context).getPendingMailAddress().equals(pendingEmail)) {
                    isStateChange = true;
                }

                DebugLog.logDebugLogcat(logTag, "checkEmailVerificationState() email : " + currentUser.getEmail());
                DebugLog.logDebugLogcat(logTag, "checkEmailVerificationState() pending : " + currentUser.getPendingEmail());
                DebugLog.logDebugLogcat(logTag, "checkEmailVerificationState() verified : " + currentUser.isEmailVerified());

            } catch (Exception e) {
                // Any failure, including in the refresh, is converted to a result code. In that
                // case the state change stays false unless it was already set before the failure.
                resultCode = convertCloudErrorToResultCode(e);
            }
        } else {
            TrackingUtility.sendSignOutErrorType02(7);
            resultCode = 203;
        }

        MainController.getInstance2(context).dispatchCheckEmailVerificationStateComplete(new ResultInfo(resultCode, null), isStateChange);

        DebugLog.logCloud(logTag, "checkEmailVerificationState() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "checkEmailVerificationState() end return resultCode = " + resultCode);
    }

    public void verifyPhoneNo4(String phoneNumber)
    {
        int resultCode = 0;
        OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
        if (currentUser == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            currentUser = OgscCloudUser.getCurrentUser();
        }

        if (currentUser == null) {
            int loginResult = checkLoginState(currentUser);
            // A login result of 1 ends the operation as a success without contacting the server.
            if (loginResult == 1) {
                ResultInfo resultInfo = new ResultInfo(0, null);
                completeVerifyPhoneNo(resultInfo);
                return;
            }
            currentUser = OgscCloudUser.getCurrentUser();
        }

        if (currentUser != null) {
            try {
                currentUser.verifyPhoneNumber(phoneNumber);
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode(e);
            }
            // Equipment setting tracking is updated only when verification succeeded.
            if (resultCode == 0) {
                Utility.updateEquipmentSettingAndTracking(2);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(1);
            resultCode = 203;
            ResultInfo resultInfo = new ResultInfo(resultCode, null);
            completeVerifyPhoneNo(resultInfo);
            DebugLog.logErrorMessage(logTag, "verifyPhoneNo() Login user is null. return resultCode = " + resultCode);
            return;
        }
        ResultInfo resultInfo = new ResultInfo(resultCode, null);
        completeVerifyPhoneNo(resultInfo);
        DebugLog.logCloud(logTag, "completeVerifyPhoneNo() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "verifyPhoneNo() end return resultCode = " + resultCode);
    }

    /**
     * Reports whether a sync is needed. The flag passed to applyFlag is true at the first source
     * found with pending data. It is false when nothing is pending, when no user is signed in, or
     * when an error occurs.
     */
    public void checkSyncCloudData4()
    {
        ResultInfo result = null;
        try {
            OgscCloudUser currentUser = OgscCloudUser.getCurrentUser();
            DebugLog.logVerboseLogcat(logTag, "checkSyncCloudData() user1 = " + currentUser);

            if (currentUser == null) {
                context = IxdadexConnectApplication.getContext();
                initCloudConfig(context);
                currentUser = OgscCloudUser.getCurrentUser();
            }
            if (currentUser == null) {
                int loginResult = checkLoginState(currentUser);
                if (loginResult == 1) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, false);
                    return;
                }
                currentUser = OgscCloudUser.getCurrentUser();
            }
            if (currentUser != null) {
                // The sources are checked in a fixed order: user settings, unsynced equipment
                // settings, vital data, the sync data count, vital data count, then logging data.
                // The first non-empty one returns.
                if (isSettingUpdateNeeded()) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() User information update check OK. return resultCode = " + 0);
                    return;
                }

                ArrayList list = VitalDataManager.getInstance(context).getUnsyncedEquipmentSettingDataList();
                if (list.size() > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() equipmentSettingDataList.size() =  " + list.size());
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }

                ArrayList dataList = getVitalData();
                if (dataList != null && dataList.size() > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() vitalDataList is empty. return resultCode = " + 0);
                    return;
                }
                int ecgVitalDataCount = getSyncDataCount();
                if (ecgVitalDataCount > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() syncDeviceDataCount = " + ecgVitalDataCount);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }
                // A stop request between counts is raised as InterruptedException. The catch below
                // converts it like any cloud error and reports it with the flag false.
                if (isStopRequested()) {
                    throw new InterruptedException();
                }
                int vitalDataCount = countVitalData();
                if (vitalDataCount > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() syncVitalDataCount = " + vitalDataCount);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }
                if (isStopRequested()) {
                    throw new InterruptedException();
                }
                int loggingDataCount = countLoggingData();
                if (loggingDataCount > 0) {
                    result = new ResultInfo(0, null);
                    applyFlag(result, true);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() syncLogDataCount = " + loggingDataCount);
                    DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
                    return;
                }

                // Nothing is pending; the result code is 0 and the flag is false.
                result = new ResultInfo(0, null);
            } else {
                TrackingUtility.sendSignOutErrorType02(14);
                int resultCode = 203;

                result = new ResultInfo(resultCode, null);
                applyFlag(result, false);
                DebugLog.logErrorMessage(logTag, "checkSyncCloudData() Login user is null. return resultCode = " + resultCode);
                return;
            }

        } catch (Exception e) {
            int resultCode = convertCloudErrorToResultCode(e);
            result = new ResultInfo(resultCode, null);
            applyFlag(result, false);
            DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + resultCode);
            return;
        }

        applyFlag(result, false);
        DebugLog.logCloud(logTag, "checkSyncCloudData() return resultCode = " + 0);
    }

    public boolean hasCloudUser()
    {
        return OgscCloudUser.isLoggedIn();
    }

    /**
     * Checks local state only, without resolving the signed-in user. The order is user settings,
     * equipment settings, vital data, then the pending list. Logging data is not checked here.
     */
    public boolean hasUnsyncedLocalData(boolean flag)
    {
        if (isSettingUpdateNeeded()) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() User information is not synchronized");
            return true;
        }
        if (VitalDataManager.getInstance(context).getUnsyncedEquipmentSettingDataList().size() > 0) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() Device data is not synchronized");
            return true;
        }
        ArrayList vitalData = getVitalData();
        if ((vitalData != null) && (vitalData.size() > 0)) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() Vital data is not synchronized");
            return true;
        }
        ArrayList ecgVitalData = getPendingList();
        if ((ecgVitalData != null) && (ecgVitalData.size() > 0)) {
            DebugLog.logCloud(logTag, "checkSyncLocalData() ECG Vital data is not synchronized");
            return true;
        }
        DebugLog.logCloud(logTag, "checkSyncLocalData() No UnSynced data");
        return false;
    }

    /**
     * Returns true when security questions are missing or incomplete. It returns false when both
     * questions have answers, or when the user object cannot be read.
     */
    public boolean isNoSecretQuestion2()
    {
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }
        if (user == null) {
            int result = checkLoginState(user);
            if (result != 1) {
                user = OgscCloudUser.getCurrentUser();
            }
        }
        if (user == null) {
            TrackingUtility.sendSignOutErrorType02(17);
            DebugLog.logErrorMessage(logTag, "isNoSecretQuestion() Login user is null. return = false");
            return false;
        }

        boolean bRet = false;
        try {
            if (user.has("securityQuestions")) {
                JSONObject object = user.getJsonObject("securityQuestions");
                // Exactly two entries are required; any other count counts as missing questions.
                if (object.length() != 2) {
                    bRet = true;
                    DebugLog.logCloud(logTag, "isNoSecretQuestion return is true");
                    return bRet;
                }

                String q1 = "";
                String q2 = "";
                String a1 = "";
                String a2 = "";

                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                String maxS = regionalConfig.getMinSupportedVersion();
                String minS = regionalConfig.getMaxSupportedVersion();
                // Each stored key is matched against the two comma-separated lists from the
                // regional config. A key found in both lists fills both questions.
                String[] maxArray = maxS.split(",");
                String[] minArray = minS.split(",");

                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    for (String k1 : maxArray) {
                        DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() q1 = " + k1);
                        if (k1.equals(key)) {
                            q1 = key;
                            break;
                        }
                    }
                    for (String k2 : minArray) {
                        DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() q2 = " + k2);
                        if (k2.equals(key)) {
                            q2 = key;
                            break;
                        }
                    }
                }
                // An unmatched question makes getString throw. The exception is logged and the
                // answers read so far are kept, so the check below returns true. If the first read
                // throws, the second answer is never read.
                try {
                    a1 = object.getString(q1);
                    a2 = object.getString(q2);
                } catch (JSONException e) {
                	DebugLog.logErrorMessage(logTag, "isNoSecretQuestion() JSONException : " + e.getMessage());
                }

                // answers are masked so that they never reach the log
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() question1 = " + q1);
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() answer1 = " + (a1.length() > 0 ? "***" : ""));
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() question2 = " + q2);
                DebugLog.logVerboseLogcat(logTag, "isNoSecretQuestion() answer2 = " + (a2.length() > 0 ? "***" : ""));

                // All four values must be non-empty for the questions to count as set.
                if ((q1.length() > 0) && (a1.length() > 0) && (q2.length() > 0) && (a2.length() > 0)) {
                    bRet = false;
                    DebugLog.logErrorMessage(logTag, "isNoSecretQuestion return is false");
                    return bRet;
                } else {
                    bRet = true;
                    DebugLog.logCloud(logTag, "isNoSecretQuestion return is true");
                    return bRet;
                }
            } else {
                bRet = true;
                DebugLog.logCloud(logTag, "isNoSecretQuestion return is true");
                return bRet;
            }
        } catch (OgscCloudIllegalBaseObjectFormatException e) {
            e.printStackTrace();
            bRet = false;
            DebugLog.logErrorMessage(logTag, "isNoSecretQuestion() return is false. OgscCloudIllegalBaseObjectFormatException : " + e.getMessage());
            return bRet;
        }
    }

    public void resendPhoneVerificationCode4()
    {
        int resultCode = 0;
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null) {
            int result = checkLoginState(user);
            if (result == 1) {
                ResultInfo re = new ResultInfo(0, null);
                completeResendVerifyPhoneNo2(re);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        // Any exception from the call is converted to a result code, and the callback still fires
        // once below.
        if (user != null) {
            try {
                OgscCloudUser.deleteUserData();
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode(e);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(3);
            resultCode = 203;
            ResultInfo re = new ResultInfo(resultCode, null);
            completeResendVerifyPhoneNo2(re);
            DebugLog.logErrorMessage(logTag, "resendPhoneVerificationCode() Login user is null. return resultCode = " + resultCode);
            return;
        }
        ResultInfo re = new ResultInfo(resultCode, null);
        completeResendVerifyPhoneNo2(re);
        DebugLog.logCloud(logTag, "resendPhoneVerificationCode() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resendPhoneVerificationCode() end return resultCode = " + resultCode);
    }

    public void cancelSync()
    {
        int resultCode = 0;
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null) {
            int result = checkLoginState(user);
            if (result == 1) {
                ResultInfo re = new ResultInfo(0, null);
                notifyResultB(re);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        if (user != null) {
            try {
                JSONObject arguments = new JSONObject();
                // The server entry is called with empty arguments, and its reply must contain
                // "returnedValue". If that is absent, getJSONObject throws and the catch converts
                // the error.
                JSONObject responseJson = OgscCloud.createServerCodeEntry("withdrawUser").execute(OgscCloudServerCodeEntryArgument.of(arguments)).getBody();
                DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() responseJson = " + responseJson);
                JSONObject item = responseJson.getJSONObject("returnedValue");
                DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() item = " + item);
                // A "result" of true maps to 0 and false maps to 224. A reply without "result" is
                // mapped through checkTransferInternalError2.
                if (item.has("result")) {
                    boolean isSuccess = item.getBoolean("result");
                    DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() isSuccess = " + isSuccess);
                    if (isSuccess) {
                        resultCode = 0;
                    } else {
                        resultCode = 224;
                        ResultInfo re = new ResultInfo(resultCode, null);
                        notifyResultB(re);
                        DebugLog.logErrorMessage(logTag, "cloudDeleteAccount() return resultCode = " + resultCode);
                        return;
                    }
                } else {
                    resultCode = checkTransferInternalError2(responseJson);
                    ResultInfo re = new ResultInfo(resultCode, null);
                    notifyResultB(re);
                    DebugLog.logErrorMessage(logTag, "cloudDeleteAccount() return resultCode = " + resultCode);
                    return;
                }
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode(e);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(12);
            resultCode = 203;
            ResultInfo re = new ResultInfo(resultCode, null);
            notifyResultB(re);
            DebugLog.logErrorMessage(logTag, "cloudDeleteAccount() Login user is null. resultCode = " + resultCode);
            return;
        }
        ResultInfo re = new ResultInfo(resultCode, null);
        notifyResultB(re);
        DebugLog.logCloud(logTag, "cloudDeleteAccount() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "cloudDeleteAccount() end return resultCode = " + resultCode);
    }

    public void resendVerificationEmail3()
    {
        int resultCode = 0;
        OgscCloudUser user = OgscCloudUser.getCurrentUser();
        if (user == null) {
            context = IxdadexConnectApplication.getContext();
            initCloudConfig(context);
            user = OgscCloudUser.getCurrentUser();
        }

        if (user == null) {
            int result = checkLoginState(user);
            if (result == 1) {
                ResultInfo re = new ResultInfo(0, null);
                completeResendVerifyEmail2(re);
                return;
            }
            user = OgscCloudUser.getCurrentUser();
        }
        if (user != null) {
            try {
                OgscCloudUser.deleteAccount();
            } catch (Exception e) {
                resultCode = convertCloudErrorToResultCode(e);
            }

        } else {
            TrackingUtility.sendSignOutErrorType02(5);
            resultCode = 203;
            ResultInfo re = new ResultInfo(resultCode, null);
            completeResendVerifyEmail2(re);
            DebugLog.logErrorMessage(logTag, "resendVerificationEmail() Login user is null. return resultCode = " + resultCode);
            return;
        }

        // the address may already be verified; report that instead of the send error
        if (resultCode == 211) {
            try {
                // If the refresh fails or the address is still unverified, the original 211 is
                // reported.
                user.refreshUserInfo();
                if (user.isEmailVerified()) {
                    resultCode = 227;
                }
            } catch (Exception e) {
                // refreshUserInfoが失敗しても、送信に失敗しているので何もしない
                DebugLog.logErrorMessage(logTag, "resendVerificationEmail() OgscCloudUser refresh Exception : " + e.getMessage());
            }
        }
        ResultInfo re = new ResultInfo(resultCode, null);
        completeResendVerifyEmail2(re);
        DebugLog.logCloud(logTag, "resendVerificationEmail() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resendVerificationEmail() end return resultCode = " + resultCode);
    }

    public void createAccountWithEmailAddress4(String mailAddress)
    {
        int resultCode = 0;
        // The address is validated before any server call, and an invalid one is reported as 216.
        boolean isValid = OgscCloudUser.isEmailValid(mailAddress);
        if (!isValid) {
            resultCode = 216;
            ResultInfo re = new ResultInfo(resultCode, null);
            handleErrorResult(re);
            DebugLog.logErrorMessage(logTag, "createAccountWithEmailAddress() MailAddress is invalid. return resultCode = " + resultCode);
            return;
        }

        OgscCloudUser.getCurrentUser();
        try {
            OgscCloudUser.sendNotification(mailAddress, OgscCloudUser.NotificationMethod.EMAIL);
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }

        ResultInfo re = new ResultInfo(resultCode, null);
        handleErrorResult(re);
        DebugLog.logCloud(logTag, "createAccountWithEmailAddress() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resetCloudPasswordWithEmailAddress() end return resultCode = " + resultCode);
    }

    public void resetCloudPasswordWithPhoneNo4(String phoneNumber)
    {
        int resultCode = 0;
        // The number is validated before any server call, and an invalid one is reported as 217.
        boolean isValid = OgscCloudUser.isPhoneValid(phoneNumber);
        if (!isValid) {
            resultCode = 217;
            ResultInfo re = new ResultInfo(resultCode, null);
            notifyResultC(re);
            DebugLog.logErrorMessage(logTag, "resetCloudPasswordWithPhoneNo() PhoneNumber is invalid. return resultCode = " + resultCode);
            return;
        }

        OgscCloudUser.getCurrentUser();
        try {
            OgscCloudUser.sendNotification(phoneNumber, OgscCloudUser.NotificationMethod.SMS);
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode(e);
        }

        ResultInfo re = new ResultInfo(resultCode, null);
        notifyResultC(re);
        DebugLog.logCloud(logTag, "resetCloudPasswordWithPhoneNo() return resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "resetCloudPasswordWithPhoneNo() end return resultCode = " + resultCode);
    }

    /**
     * Collects the file-sync entries whose sync state is to be written again, each with the state
     * found for it and the place in the sync that found it.
     */
    static class FileSyncStatusCollector {
        private final String direction;
        private final ArrayList<CloudFileSyncData> updateList = new ArrayList<CloudFileSyncData>();

        FileSyncStatusCollector(String direction) {
            this.direction = direction;
        }

        void add(String state, CloudFileSyncData cloudFileSyncData, String location) {
            DebugLog.logDebugLogcat(logTag, "FileSyncStatusCollector.add() Direction[" + direction + "] : " + state + " , " + location);
            updateList.add(cloudFileSyncData);
        }

        ArrayList<CloudFileSyncData> getUpdateList() {
            return updateList;
        }
    }

    class DownloadResultCollector {
        /**
         * Captured once at construction, so every log added through one collector shares the same
         * sync log id.
         */
        private long startTime = Calendar.getInstance().getTimeInMillis();
        private String direction;
        ArrayList logs;

        public DownloadResultCollector(String direction) {
            this.direction = direction;
            logs = new ArrayList();
        }

        /**
         * The state "sync_successful" is logged at debug level; every other state is logged as an
         * error.
         */
        public void addLog(String state, CloudFileSyncData cloudFileSyncData, String location) {
            if ("sync_successful".equals(state)) {
                DebugLog.logDebugLogcat(CloudServerApi.logTag, "addErrLog() Direction[" + direction + "] : " + state + " , " + location);
            } else {
                DebugLog.logErrorMessage(CloudServerApi.logTag, "addErrLog() Direction[" + direction + "] : " + state + " , " + location);
            }

            // The log fields carry sync data rather than what their names say. The id holds the
            // collector's start time, the file name holds the install id, the path holds the
            // additional info and the size holds the update date. The error message holds the
            // direction, the serial id holds the state, and the device id holds the app version
            // and location.
            EcgFileSyncLogData log = new EcgFileSyncLogData();
            log.setSyncLogId(startTime);
            log.setFileName(Utility.getOrCreateInstallId());
            log.setFilePath(cloudFileSyncData.getAdditionalInfo());
            log.setFileSize(cloudFileSyncData.getUpdateDateUtc());
            if (direction == "upload") {
                log.setCloudFileId(cloudFileSyncData.getCloudDownloadId());
            } else {
                log.setCloudFileId(cloudFileSyncData.getCloudUploadId());
            }
            log.setErrorMessage(direction);
            log.setDeviceSerialId(state);
            log.setDeviceId("(a_" + Utility.getAppVersion(CloudServerApi.this.context) + ")" + location);

            // A previous entry is looked up by install id, additional info, update date and
            // direction. Its sync type holds the attempt count, so this entry's count is one more
            // than that.
            EcgFileSyncLogData prevLog = VitalDataManager.getInstance(CloudServerApi.this.context).getEcgFileSyncLog(Utility.getOrCreateInstallId(), cloudFileSyncData.getAdditionalInfo(), cloudFileSyncData.getUpdateDateUtc(), direction);
            int updateCount = 1;
            // With no previous entry, a success is never recorded. Only a first failure or a first
            // non-start creates an entry.
            if (prevLog == null) {
                if ("sync_successful".equals(state)) {
                    DebugLog.logDebugLogcat(CloudServerApi.logTag, "addErrLog() no error sync_successful");
                    return;
                }
            } else {
                updateCount = 1 + prevLog.getSyncType();
                // Failures stop being recorded after the fifth attempt. A previous count of 5
                // gives 6 here, which is dropped. A success is still recorded at any count.
                if (!"sync_successful".equals(state) && updateCount > 5) {
                    DebugLog.logErrorMessage(CloudServerApi.logTag, "addErrLog() updateCount over max");
                    return;
                } else if ("sync_not_started".equals(state)) {
                    if (!"sync_successful".equals(prevLog.getDeviceSerialId())) {
                        DebugLog.logDebugLogcat(CloudServerApi.logTag, "addErrLog() no update. current(" + prevLog.getDeviceSerialId() + ")");
                        return;
                    }
                }
            }
            log.setSyncType(updateCount);
            // Entries only accumulate here; callers read them through getLogs and persist them.
            logs.add(log);
        }

        public ArrayList getLogs() {
            return logs;
        }
    }

}
