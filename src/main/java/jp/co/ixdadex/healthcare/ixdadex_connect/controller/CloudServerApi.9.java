package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudObject;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUserFields;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudAppException;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EcgFileSyncLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CloudServerApi {

    private static final String logTag = DebugLog.describeClass(CloudServerApi.class);

    /** For singleton */
    private static CloudServerApi instance = null;

    /** Context to use this class. */
    private Context context;

    private int retryCount = 0;
    private int retryCount2 = 0;
    private int downloadCount = 0;
    private int pendingCount = 0;

    private boolean cancelled = false;
    
    private AtomicBoolean running;

    private boolean syncInProgress;
    private String lastSyncDate;

    private final Queue requestQueue = new ArrayDeque<>();

    private static int counter = 0;
    ArrayList pendingVitalData;
    ArrayList vitalDataList;

    /**
     * Enum to determine synchronization method
     */
    enum SyncDirection {
        NOTHING,
        UPLOAD,
        DOWNLOAD,
        REUPLOAD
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
                Constants.vitalSyncKey).getObject(objectId);
        try {
            cloudObj.upload(file, "application/zip");
        } catch (IOException e){
            DebugLog.logErrorMessage(logTag, "uploadEcgWaveFile() File Upload UnSuccessful : " + e.getMessage());
            // An IOException always maps to 702 and is logged, but no analytics event is sent for
            // it.
            resultCode = 702;
            collector.addLog("api_error", data, "8_resultCode=" + resultCode);
        } catch (OgscCloudAppException ex) {

            resultCode = convertCloudErrorToResultCode2(ex);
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

        long time = SettingManager.getInstance().getCloudResetPasswordSendMailDate2(context);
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

            cursor = VitalDataManager.getInstance(context).queryVitalData(condition);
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
        SettingManager.getInstance().updateAccessToken2(context,name);
    }

}
