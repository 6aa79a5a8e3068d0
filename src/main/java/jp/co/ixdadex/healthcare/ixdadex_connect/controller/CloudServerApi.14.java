package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;

import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudIdentityData;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudLocaleContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudObject;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUserFields;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudAppException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServerApi {
    private static final String logTag = DebugLog.describeClass(CloudServerApi.class);
    private static int counter = 0;
    private static int instanceCount = 0;
    private String lastSyncDate;
    private Context context;
    private int pendingCount;
    private int downloadCount;
    private AtomicBoolean running;
    private boolean syncInProgress;
    private int retryCount = 0;
    private final Queue requestQueue = new ArrayDeque<>();
    ArrayList vitalDataList;
    ArrayList pendingVitalData;
    ArrayList deletedList;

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
                .withArgument(OgscCloudServerCodeEntryArgument.of(entryArgument)).execute();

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
                        .withArgument(OgscCloudServerCodeEntryArgument.of(detailObj))
                        .execute();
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
                for (VitalData vitalData : (ArrayList<VitalData>)toSyncEntries) {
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
                                    .withArgument(OgscCloudServerCodeEntryArgument.of(entryArgument))
                                    .execute();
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
                                           .withArgument(OgscCloudServerCodeEntryArgument.of(entryArgument))
                                           .execute();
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
        object = currentUser.openBucket(Constants.dataKey).getObject(key);

        // mkdir creates only the last directory level, so the default ECG directory must already
        // exist.
        File ecgDownloadDir = new File(RecordEkgConstants.defaultEcgDir().getPath(), "ecg_cloud_download_tmp");
        if (!ecgDownloadDir.exists()) {
            ecgDownloadDir.mkdir();
        }
        File fileZip = new File(ecgDownloadDir.getPath(), file_name);
        try {
            object.download(fileZip);
            EcgUtil.unzipAndMoveEcgFile(fileZip, key);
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
            int cloudExceptionErrorCode = convertCloudErrorToResultCode2(e);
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

            String message2 = e.getMessage();
            DebugLog.logErrorMessage(logTag, "downloadEcgWaveData() File Download UnSuccessful : " + message2);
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
                    .withArgument(OgscCloudServerCodeEntryArgument.of(detailObj))
                    .execute();
            resultCode = checkCloudServerCodeError2(jsonObj);
            // The locale is filled in only when the user has none, and only after updateProfile.
            // If that update throws, the catch replaces the profile result code.
            if (isLocaleSet(currentUser) == false) {
                OgscCloudUserFields fields = new OgscCloudUserFields();
                fields.setLocale(new OgscCloudLocaleContainer(Locale.getDefault()));
                currentUser.updateUserFields(fields);
            }
        } catch (Exception e) {
            resultCode = convertCloudErrorToResultCode2(e);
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
            convertCloudErrorToResultCode2(e);
        }
        return accessToken;
    }

    public void updateCloudLoginName4(final String loginName) {
        int resultCode;
        // An invalid name is rejected with 218 before any cloud or login work.
        if (!OgscCloudUser.isValidUsername(loginName)) {
            resultCode = 218;
            completeUpdateCloudLoginName2(new ResultInfo(resultCode, null), null);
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
                completeUpdateCloudLoginName2(new ResultInfo(0, null), null);
                return;
            }
            currentUser = OgscCloudUser.getCurrentUser();
        }
        if (currentUser == null) {
            resultCode = 203;
            TrackingUtility.sendSignOutErrorType02(8);
            completeUpdateCloudLoginName2(new ResultInfo(resultCode, null), null);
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
            resultCode = convertCloudErrorToResultCode2(e);
        }

        completeUpdateCloudLoginName2(new ResultInfo(resultCode, null), currentUser);
        DebugLog.logCloud(logTag, "updateCloudLoginName() resultCode = " + resultCode);
        DebugLog.logVerboseLogcat(logTag, "updateCloudLoginName() end return resultCode = " + resultCode);
    }


    /**
     * Counts per category code. Keys are the code as a 4-digit padded hex string, so one code
     * always maps to one key.
     */
    public static class SyncCategoryCounter {
        HashMap counts = new HashMap();

        /**
         * An empty key or one never added counts as 0.
         */
        private int getCount(final String key) {
            if (TextUtils.isEmpty(key)) {
                return 0;
            }
            Integer _val = (Integer)counts.get(key);
            return _val == null ? 0 : _val;
        }

        public String toJson() {
            JSONObject values = new JSONObject();
            try {
                // getKeys is the map's live key view, not a copy.
                for (String key : (Set<String>) getKeys()) {
                    // A JSONException stops the loop quietly, so the string may hold only the keys
                    // written before it.
                    values.put(key, ((Integer)counts.get(key)).intValue());
                }
            }
            catch (JSONException jx) {
            }
            return values.toString();
        }

        public Set getKeys() {
            return counts.keySet();
        }

        /**
         * Counts accumulate per category. For example, adding 5 and then 2 for the same code
         * stores 7.
         */
        public void addCount(final int categoryCode, final int count) {
            String key = Utility.toPaddedHexString(categoryCode, 4);
            int updated = getCount(key) + count;
            counts.put(key, updated);
        }

    }
}
