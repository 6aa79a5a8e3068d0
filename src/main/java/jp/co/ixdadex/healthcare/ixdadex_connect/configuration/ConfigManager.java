/*
 * Keeps the app's configuration in an encrypted-library-backed config database and the config
 * folder, and keeps that data current. On first start, initialize extracts the bundled archive
 * into the tmp root, moves it to the config folder and stores the parsed models. Later,
 * updateConfig requests either a batch archive or the update info list; each finished download
 * arrives in onResult, which records a status in updateManageInfoMap (URL to status and result)
 * and queues an UpdateTask. That task parses the file, requests further files or, once every entry
 * is finished, swaps the files into the config folder through a tmp/tmp backup and writes the
 * gathered models. Notice files then run as NoticeMessageTask on their own pool, and the listeners
 * hear the outcome only once every entry has status 4 and that pool has been set back to null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.communication.manageserver.ManageServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.communication.manageserver.ManageServerApiListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.BaseDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.DeviceListConfigDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgWebLinkData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentNearLowBatteryData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentWeightFilteringSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.InformationDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.NoticeInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionCommonGuideCodeHelpDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.ResidentAreaDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.UpdateInfoDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.WebRootDataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.parser.ConfigParser;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.lingala.zip4j.exception.ZipException;

import net.lingala.zip4j.ZipFile;

import org.xmlpull.v1.XmlPullParserException;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Singleton that installs the bundled configuration, downloads config and notice files through
 * ManageServerApi, saves them in the config database and caches the models it reads back. Download
 * completions arrive in onResult. Each file's work then runs as an UpdateTask on a
 * single-thread executor.
 */
public class ConfigManager implements ManageServerApiListener {

    private static final String TAG = DebugLog.describeClass(ConfigManager.class);

    /**
     * Handles one downloaded notice file. It parses the file once, stores one copy per language
     * whose regional notice URL equals this file's URL, and deletes the file. Every exit path,
     * success or failure, goes through clearNoticeMessageTask, which ends the notice phase only
     * when no other notice download is still due. Instances are created only by onResult for URLs
     * that have no entry in updateManageInfoMap.
     */
    private class NoticeMessageTask implements Runnable {

        /**
         * Both fields keep these defaults when the constructor gets a null argument. run then
         * takes the failure path because downloadResult is null, so a bad task still takes part in
         * the phase-end check.
         */
        private String noticeInfoUrl = "";
        private ResultInfo downloadResult = null;

        NoticeMessageTask(String fileUrl, ResultInfo resultInfo) {
            if ((fileUrl == null) || (resultInfo == null)) {
                // nullは処理しない
                DebugLog.error("NoticeMessageTask", "NoticeMessageTask() fileUrl is null");
                return;
            }

            this.downloadResult = resultInfo;
            this.noticeInfoUrl = fileUrl;
        }

        @Override
        public void run() {
            DebugLog.info("NoticeMessageTask", "run() fileUrl:" + this.noticeInfoUrl);

            // The failure flag is set under the same lock that clearNoticeMessageTask holds. This
            // means the flag is already true when the final task stores it in the settings and
            // resets it.
            synchronized (noticeMessageLock) {
                if ((this.downloadResult == null) || (this.downloadResult.getResultCode() != 0)) {
                    DebugLog.error("NoticeMessageTask", "run() download result failure");
                    ConfigManager.noticeRetryPending = true;
                    clearNoticeMessageTask();
                    return;
                }
            }

            String[] splits = this.noticeInfoUrl.split("/");
            if (splits.length < 5) {
                clearNoticeMessageTask();
                DebugLog.error("NoticeMessageTask", "run() " + this.noticeInfoUrl + " is invalid noticeInfoUrl");
                return;
            }
            String fileName = splits[splits.length - 1];
            String savedPath = createNoticeInfoSavedPath(this.noticeInfoUrl) + "/" + fileName;

            // Several language keys of the regional config can point to the same notice URL. Every
            // such key is collected, so that one downloaded file produces a model for each of
            // those languages.
            ArrayList<String> targetList = new ArrayList<String>();
            RegionalConfig reginalConfig = getRegionalConfig();
            if ((null != reginalConfig) && (reginalConfig.getNoticeInfoUrlMap() != null)) {
                HashMap noticeInfoUrlMap = reginalConfig.getNoticeInfoUrlMap();
                Iterator<?> it = noticeInfoUrlMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if ((null != entry.getValue()) && (((String) entry.getValue()).equals(this.noticeInfoUrl))) {
                        targetList.add((String) entry.getKey());
                    }
                }
            }

            CopyOnWriteArrayList<BaseDataModel> updateDataModels =
                    new CopyOnWriteArrayList<BaseDataModel>();
            try {
                NoticeInfoDataModel model = configParser.parseNoticeInfoListConfig(savedPath);

                // 言語ごとにデータモデルを作成し、リストで保持
                for (String language : targetList) {
                    // Each language gets its own clone because setLanguageCode changes the model.
                    // Adding the parsed object itself for every language would leave all entries
                    // carrying the last language code.
                    NoticeInfoDataModel dataModel = model.clone();
                    dataModel.setLanguageCode(language);
                    updateDataModels.add(dataModel);
                }

            } catch (XmlPullParserException | CloneNotSupportedException e) {
                // A parse or clone failure asks for the file again through retryGetNoticeFile. The
                // failure is not reported to the listeners here.
                retryGetNoticeFile();
                DebugLog.error("NoticeMessageTask", "run() XmlPullParserException " + e.getMessage());
                return;
            }

            // When storing fails, the downloaded file is kept on disk, no retry is made, and only
            // the phase-end check follows.
            try {
                databaseManager.insertConfig(updateDataModels);
            } catch (SQLException e) {
                clearNoticeMessageTask();
                DebugLog.error("NoticeMessageTask", "run() SQLException " + e.getMessage());
                return;
            }

            // The file is deleted only after its models are stored. A file that was parsed but not
            // stored therefore stays in place for a later retry.
            File file = new File(savedPath);
            boolean deleteResult = file.delete();
            DebugLog.debug("NoticeMessageTask", "run() file.delete is " + deleteResult);

            downloadResult.setResultCode(0);
            clearNoticeMessageTask();
        }

        /**
         * Finishes the notice phase when every regional notice URL either belongs to this task or
         * has a future that is done. A URL whose future is not stored yet counts as still due, so
         * the method returns and leaves the final work to a later task. The final task clears the
         * futures, shuts the pool down and sets it to null, stores the retry flag and reports
         * through callbackAfterUpdateProcess.
         */
        private void clearNoticeMessageTask() {
            synchronized (noticeMessageLock) {
                RegionalConfig reginalConfig = getRegionalConfig();
                if ((null != reginalConfig) && (reginalConfig.getNoticeInfoUrlMap() != null)) {
                    HashMap noticeInfoUrlMap = getRegionalConfig().getNoticeInfoUrlMap();
                    Iterator<?> it = noticeInfoUrlMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String value = (String) entry.getValue();
                        // An empty or null URL ends the scan early, and the phase is then finished
                        // as if every download were done.
                        if ((null == value) || value.isEmpty()) {
                            DebugLog.error("NoticeMessageTask", "clearNoticeMessageTask() NoticeInfoUrl is null with " + entry.getKey());
                            break;
                        }
                        Future future = noticeInfoFutures.get(value);
                        // Example: for notice URLs A and B, A's task finishes while B's future is
                        // still running, so the method returns. When B's task runs this check, A's
                        // future is done and B is its own URL, so B clears the phase.
                        if ((future == null) ||
                                !((value.equals(this.noticeInfoUrl)) || (future.isDone()))) {
                            DebugLog.verbose("NoticeMessageTask", "clearNoticeMessageTask() not yet");
                            return;
                        }
                    }
                }
                // Setting the pool to null is the signal that callbackAfterUpdateProcess and
                // cancelAfterUpdateError wait for before they report to the listeners.
                noticeInfoFutures.clear();
                if (noticeInfoExecutor != null) {
                    noticeInfoExecutor.shutdown();
                }
                noticeInfoExecutor = null;
                // The notices are fetched: the server's new notices are no longer due, unless a download failed.
                SettingManager.getInstance().updateCacheClearRun2(context, noticeRetryPending);
                // The flag is static and is reset only here, after its value has been stored. The
                // next notice run therefore starts with no pending retry.
                if (noticeRetryPending) {
                    noticeRetryPending = false;
                }
                // Dropping the cached notice map makes getNoticeMessageConfig read the notices
                // just stored from the database.
                noticeMessageConfigs = null;
                // A null result leaves the stored result of every entry unchanged. The call
                // reports only when every entry has status 4.
                callbackAfterUpdateProcess(null);
            }
        }

        /**
         * Requests this notice file again, at most ten times per update run in total. The counter
         * is shared with retryGetConfigFile and reset only by clearAfterUpdateProcess. When the
         * request is accepted, the stale future is removed so the new download's onResult can
         * store a fresh one with putIfAbsent. Until that happens, other tasks see this URL as
         * still due.
         */
        private void retryGetNoticeFile() {
            if (retryCount < 10) {
                retryCount++;

                HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();
                mUpdateFileUrlSaveFolderMap.put(this.noticeInfoUrl, createNoticeInfoSavedPath(this.noticeInfoUrl));

                int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                        mUpdateFileUrlSaveFolderMap, apiId, apiKey, ConfigManager.getInstance());
                if (resultCode == 0) {
                    noticeInfoFutures.remove(this.noticeInfoUrl);
                    return;
                }
            }

            clearNoticeMessageTask();
        }
    }

    /**
     * Processes one completed download on the single update thread. The branch is chosen by what
     * the URL contains: the queued batch start, the next or current update info list, a resident
     * area file, the batch archive, or an ordinary config archive. Branches that finish the run
     * call afterConfigDownload. Failures mark the entry with status 4 and a result code, then call
     * cancelAfterUpdateError.
     */
    private class UpdateTask implements Runnable {

        private String fileUrl = "";
        private String areaCode = "";

        UpdateTask(String fileUrl) {
            if (fileUrl == null) {
                // nullは処理しない
                DebugLog.error("UpdateTask", "UpdateTask() fileUrl is null");
                return;
            }

            this.fileUrl = fileUrl;

            // The area code is taken from the resident area chosen in the settings when the task
            // is built, not when it runs. run and processUpdateInfo use it to format the per-area
            // file names.
            ResidentAreaInfo areaData = getResidentAreaInfo(
                    SettingManager.getInstance().getAppManageSetting(context).getResidentAreaId());

            if (areaData == null) {
                this.areaCode = null;
                DebugLog.info("UpdateTask", "UpdateTask() AreaData is null");
                return;
            }

            this.areaCode = areaData.getAreaCode();
        }

        @Override
        public void run() {
            DebugLog.info("UpdateTask", "run() fileUrl:" + fileUrl);

            // Each branch checks the cancel flag again before any step that writes state. A
            // cancelUpdateConfig call made while this task waits in the queue therefore stops it
            // with result 1.
            if (checkCancel()) {
                cancelAfterUpdateError();

                return;
            }

            // This URL is not a downloaded file. It is the task that updateConfig queues directly
            // for type 1. When the area chosen by the user differs from the area the stored config
            // was built for, the database is closed and the cached update info is dropped, and
            // then the update info list for the area is requested.
            if (this.fileUrl.startsWith(context.getString(2131951801))) {
                DebugLog.verbose("UpdateTask", "run() batchDl");

                AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(context);
                int settingResidentAreaId = appManageSetting.getConfigResidentAreaId();
                int residentAreaId = appManageSetting.getResidentAreaId();
                if (residentAreaId != settingResidentAreaId) {
                    ConfigManager.getInstance().closeDatabase();
                    updateInfo = null;
                }

                // Only a failed request is reported here. On success the update info file arrives
                // later through onResult.
                int resultCode = updateUpdateInfoTypeBatch(this.areaCode);
                DebugLog.info("UpdateTask", "run() updateUpdateInfo resultCode:" + resultCode);

                // A refused request marks this task's entry as finished and reports the code at
                // once. No download follows, so no other task would end the run.
                if (resultCode != 0) {
                    UpdateManageInfo updateManageInfo = updateManageInfoMap.get(this.fileUrl);
                    if (null != updateManageInfo) {
                        updateManageInfo.setUpdateCode(4);
                    }
                    callbackAfterUpdateProcess(new ResultInfo(resultCode, null));
                }

                if (checkCancel()) {
                    cancelAfterUpdateError();
                    DebugLog.info("UpdateTask", "run() Task Cancel");
                }

                return;
            }

            // A resident area file found through the next-info URL is parsed and added to the
            // shared models without a version check. afterConfigDownload then stores it once every
            // other entry is done.
            if (this.fileUrl.contains(context.getString(2131951814))) {
                DebugLog.verbose("UpdateTask", "run() residentarea next info");
                context.getString(2131951815);
                context.getString(2131951809);

                String[] splits = this.fileUrl.split("/");
                String fileName = splits[splits.length - 1];
                String savedPath = createSavedPath(this.fileUrl);
                savedPath = savedPath + "/" + fileName;
                try {
                    ResidentAreaDataModel mCategoryAndNameDataModel = configParser.parseResidentAreaConfig(savedPath);
                    updateDataModels.add(mCategoryAndNameDataModel);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    DebugLog.error("UpdateTask", "run() XmlPullParserException" + e.getMessage());
                    e.printStackTrace();
                    cancelAfterUpdateError();

                    return;
                }

                afterConfigDownload();

                return;
            }

            // This branch handles the replacement update info list that processUpdateInfo
            // requested. Its saved key is built from the same resource pair that processUpdateInfo
            // uses for the replacement URL, so processUpdateInfo finds the entry stored under that
            // URL.
            if (this.fileUrl.contains(context.getString(2131951799))) {
                DebugLog.verbose("UpdateTask", "run() next");
                String updateFileKey = context.getString(2131951822, this.areaCode);
                String savedFileKey;
                // The area code CN selects a different resource for the saved key. The same split
                // appears in updateUpdateInfo and processUpdateInfo, and all three must stay in
                // step.
                if (this.areaCode.equals("CN")) {
                    savedFileKey = context.getString(2131951812, this.areaCode);
                } else {
                    savedFileKey = context.getString(2131951816, this.areaCode);
                }
                processUpdateInfo(updateFileKey, savedFileKey);

                return;
            }

            // This branch handles the first update info list, which updateUpdateInfo registered
            // under the same resource pair chosen by area code.
            if (this.fileUrl.contains(context.getString(2131951821))) {
                DebugLog.verbose("UpdateTask", "run() update info");
                // In the Russian area no update list is processed. The entry is closed and success
                // is reported, which matches updateConfig answering type 22 requests for that area
                // at once.
                if (Utility.isAreaIdRussia()) {
                    DebugLog.debug("UpdateTask", "run() update info isAreaIdRussia = true.");
                    final UpdateManageInfo updateInfo_oldFile =
                            updateManageInfoMap.get(this.fileUrl);
                    updateInfo_oldFile.setUpdateCode(4);
                    callbackAfterUpdateProcess(new ResultInfo(0, null));
                    return;
                }

                String updateFileKey = context.getString(2131951823, this.areaCode);
                String savedFileKey;
                if (this.areaCode.equals("CN")) {
                    savedFileKey = context.getString(2131951813, this.areaCode);
                } else {
                    savedFileKey = context.getString(2131951817, this.areaCode);
                }
                processUpdateInfo(updateFileKey, savedFileKey);

                return;
            }

            // This branch handles a resident area file. When its region version check returns 1,
            // the update stops with result 310 and isUpdating becomes true. Otherwise the model is
            // queued for storing.
            if (this.fileUrl.contains(context.getString(2131951815))) {
                DebugLog.verbose("UpdateTask", "run() residentarea info");
                String[] splits = this.fileUrl.split("/");
                String fileName = splits[splits.length - 1];
                String savedPath = createSavedPath(this.fileUrl);
                savedPath = savedPath + "/" + fileName;

                try {
                    ResidentAreaDataModel mCategoryAndNameDataModel = configParser.parseResidentAreaConfig(savedPath);

                    if (Utility.checkVersionResidentArea2(context, mCategoryAndNameDataModel.getRegionName()).getResultCode() == 1) {
                        setUpdating(true);
                        ResultInfo resultInfo = new ResultInfo(310, null);

                        UpdateManageInfo info = updateManageInfoMap.get(fileUrl);
                        if (info != null) {
                            info.setUpdateCode(4);
                        }

                        callbackAfterUpdateProcess(resultInfo);
                        return;
                    }

                    if (checkCancel()) {
                        cancelAfterUpdateError();

                        return;
                    }
                    updateDataModels.add(mCategoryAndNameDataModel);

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    DebugLog.error("UpdateTask", "run() XmlPullParserException" + e.getMessage());
                    e.printStackTrace();
                    cancelAfterUpdateError();
                    return;
                }

                afterConfigDownload();

                return;
            }

            // Any other URL is a config archive listed in the update info. Before it is used, its
            // file hash is compared with the checksum that list gives for the same download URL.
            DebugLog.verbose("UpdateTask", "run() etc");
            String[] splits = this.fileUrl.split("/");
            String fileName = splits[splits.length - 1];
            String savedPath = createSavedPath(this.fileUrl);
            savedPath = savedPath + "/" + fileName;
            File mFile = new File(savedPath);
            UpdateManageInfo updateManageInfo = updateManageInfoMap.get(this.fileUrl);
            if (null == updateManageInfo) {
                DebugLog.error("UpdateTask", "run() mUpdateManageInfoSet don't contains mFileUrl:" + this.fileUrl);
                return;
            }
            String mFileInfoCheckSum = null;
            // A missing file leaves the hash null, which the check below treats as a mismatch.
            if (mFile.isFile()) {
                mFileInfoCheckSum = Utility.hashFile(mFile);
            }
            String UpdateInfoCheckSum = null;
            // updateInfoDataModel was set by processUpdateInfo in an earlier task of the same run.
            // The first list entry whose download URL equals this URL supplies the checksum.
            for (UpdateInfoData infoData : (ArrayList<UpdateInfoData>) updateInfoDataModel.getUnitList()) {
                if (this.fileUrl.equals(infoData.getDownloadUrl())) {
                    UpdateInfoCheckSum = infoData.getChecksum();
                    break;
                }
            }

            // The comparison ignores case, and a null or empty value on either side counts as a
            // mismatch.
            if ((mFileInfoCheckSum == null) || (UpdateInfoCheckSum == null)
                    || (mFileInfoCheckSum.isEmpty()) || (UpdateInfoCheckSum.isEmpty())
                    || !mFileInfoCheckSum.equalsIgnoreCase(UpdateInfoCheckSum)) {
                // CheckSum Error
                DebugLog.info("UpdateTask", "run() fileCheckSum = " + mFileInfoCheckSum);
                DebugLog.info("UpdateTask", "run() updateInfoCheckSum = " + UpdateInfoCheckSum);
                DebugLog.info("UpdateTask", "run() CheckSum Error file = " + this.fileUrl);
                // retryGetConfigFile returns false when a new download was accepted. This task
                // then ends quietly, and the new file arrives in onResult. A true value means no
                // retry is possible, so the entry is closed with 302.
                if (retryGetConfigFile(this.fileUrl)) {
                    updateManageInfo.setResult(new ResultInfo(302, null));
                    updateManageInfo.setUpdateCode(4);

                    cancelAfterUpdateError();

                    DebugLog.info("UpdateTask", "processUpdateInfo() CheckSum Erro orver mRetryCount");
                }
                DebugLog.info("UpdateTask", "processUpdateInfo() CheckSum Error");

                return;
            }

            if (checkCancel()) {
                cancelAfterUpdateError();
                DebugLog.info("UpdateTask", "run() Task Cancel");

                return;
            }

            // A file name that starts with this resource string marks the batch archive. When the
            // chosen area differs from the config area, extractBatchDlFile replaces the define
            // database from the archive; otherwise that step is skipped.
            if (fileName.startsWith(context.getString(2131951787))) {
                AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(context);
                int settingResidentAreaId = appManageSetting.getConfigResidentAreaId();
                int residentAreaId = appManageSetting.getResidentAreaId();
                if (residentAreaId != settingResidentAreaId) {
                    int resultCode = extractBatchDlFile(this.areaCode, savedPath);
                    if (resultCode != 0) {
                        UpdateManageInfo updateManageInfo_zipFile =
                                updateManageInfoMap.get(this.fileUrl);
                        if (null != updateManageInfo_zipFile) {
                            updateManageInfo_zipFile.setUpdateCode(4);
                        }
                        callbackAfterUpdateProcess(new ResultInfo(resultCode, null));

                        DebugLog.verbose("UpdateTask", "run() end extractLocalDlFile() resultCode:" + resultCode);
                        return;
                    }
                }
                if (checkCancel()) {
                    cancelAfterUpdateError();

                    return;
                }

                // Turning batch mode off here makes later calls to checkConfigUpdate consider
                // types 5, 8 to 10, 12, 19 to 21 and 28 again, which it skips while the flag is
                // set.
                batchDownload = false;

                HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();

                // The notice downloads are set up only when no notice pool exists yet. The pool
                // has one thread per language key, including keys that share a URL, so each notice
                // task can run at the same time.
                if (noticeInfoExecutor == null) {
                    RegionalConfig mRegionalConfig = getRegionalConfig();
                    if ((null != mRegionalConfig) && (mRegionalConfig.getNoticeInfoUrlMap() != null)
                            && (!mRegionalConfig.getNoticeInfoUrlMap().isEmpty())) {
                        HashMap regionalNoticeLanguageListMap = mRegionalConfig.getNoticeInfoUrlMap();
                        noticeInfoExecutor = Executors.newFixedThreadPool(regionalNoticeLanguageListMap.size());

                        Iterator<?> it = regionalNoticeLanguageListMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            String noticeInfoUrl = (String) entry.getValue();
                            if (noticeInfoUrl != null && noticeInfoUrl.isEmpty()) {
                                continue;
                            }
                            mUpdateFileUrlSaveFolderMap.put(noticeInfoUrl, createNoticeInfoSavedPath(noticeInfoUrl));
                        }
                    }
                }

                // The request is sent even when the map is empty. When it is accepted, the
                // resident area list is reloaded, because the batch archive may have replaced it.
                int resultCode_getNoticeFile = ManageServerApi.getInstance(context).getConfigFile2(
                        mUpdateFileUrlSaveFolderMap, apiId, apiKey, ConfigManager.getInstance());
                if (resultCode_getNoticeFile == 0) {
                    loadResidentAreaConfig();

                    DebugLog.verbose("UpdateTask", "retryGetConfigFile() end return:false");
                }

            } else {
                // For an ordinary archive, the archive is extracted into its own folder, and both
                // the archive and the extracted files are recorded in tmpFilePaths.
                // clearAfterUpdateProcess later deletes their copies in the config folder.
                ArrayList<String> filePathList;
                try {
                    filePathList = extractZipFromLocal(savedPath, ZIP_FROM.DOWNLOAD);
                    tmpFilePaths.add(savedPath);
                } catch (ZipException e) {
                    DebugLog.error("UpdateTask", "run() IOException" + e.getMessage());
                    e.printStackTrace();
                    // The result codes depend on the exception and its message: a ZipException
                    // gives 703 when the message mentions no space left on the device, and an
                    // IOException gives 701 in that case. Every other extraction failure gives
                    // 702.
                    if ((e.getMessage() != null) && (e.getMessage().contains("No space left on device"))) {
                        updateManageInfo.setResult(new ResultInfo(703, null));
                    } else {
                        updateManageInfo.setResult(new ResultInfo(702, null));
                    }
                    updateManageInfo.setUpdateCode(4);

                    cancelAfterUpdateError();
                    return;
                } catch (IOException e) {
                    DebugLog.error("UpdateTask", "run() IOException" + e.getMessage());
                    e.printStackTrace();
                    if ((e.getMessage() != null) && (e.getMessage().contains("No space left on device"))) {
                        updateManageInfo.setResult(new ResultInfo(701, null));
                    } else {
                        updateManageInfo.setResult(new ResultInfo(702, null));
                    }
                    updateManageInfo.setUpdateCode(4);

                    cancelAfterUpdateError();
                    return;
                }

                if (checkCancel()) {
                    cancelAfterUpdateError();
                    DebugLog.info("UpdateTask", "run() Task Cancel");

                    return;
                }

                try {
                    //各種コンフィグデータモデル
                    BaseDataModel mBaseDataModel = null;
                    WebRootDataModel mWebRootDataModel = null;

                    // These resource strings are substrings matched against the extracted paths.
                    // For each path, only the first key it contains, in the order of the checks
                    // below, decides which parser runs.
                    String batchDlKey = context.getString(2131951768);
                    context.getString(2131951818);
                    String equipmentListKey = context.getString(2131951780);
                    String modelDefinitionKey = context.getString(2131951786);
                    String residentAreaKey = context.getString(2131951807);
                    String areaoriginalKey = context.getString(2131951805);
                    String pairingGuidanceKey = context.getString(2131951793);
                    String regionalKey = context.getString(2131951820);
                    String limitedExchangeKey = context.getString(2131951772);
                    String deviceDefinitionKey = context.getString(2131951806);
                    String device_memoryMap_key = context.getString(2131951797);

                    ArrayList<WebRootData> WebRootDataList = new ArrayList<>();
                    String webroot_key = context.getString(2131951824);
                    String regionCommonGuideCodeHelpKey = context.getString(2131951791);
                    String install_folder = context.getFilesDir().getPath() + context.getString(2131951819);
                    String config_folder = context.getFilesDir().getPath() + context.getString(2131951779);

                    ArrayList<RegionCommonGuideCodeHelpData> regionCommonGuideCodeHelpDataList = new ArrayList<>();
                    // These patterns match help pages named with a two-letter code, a two- or
                    // three-letter code and three numeric groups. getLanguageCodeFromFileName
                    // turns, for example, ScanTop_EN_US_001_002_00003.html into en-us.
                    Pattern regexAdvScanTop = Pattern.compile(".*/Common(.*)/Image/Help/AdvScan/ScanTop_[A-Z]{2}_[A-Z]{2,3}_[0-9]{3}_[0-9]{3}_[0-9]{5}\\.html");
                    Pattern regexHelpTop = Pattern.compile(".*/Common(.*)/Image/Help/Model/HelpTop_[A-Z]{2}_[A-Z]{2,3}_[0-9]{3}_[0-9]{3}_[0-9]{5}\\.html");
                    Pattern regex = null;
                    String help_page_addr = "";

                    // Archives whose URL contains Mcimg are image and guidance bundles. Nothing in
                    // them is parsed here; afterConfigDownload backs up their device folders
                    // instead.
                    if (!(fileUrl.contains("Mcimg"))) {
                        Iterator<?> itr = filePathList.iterator();
                        boolean deviceIsComplete = false;

                        while (itr.hasNext()) {
                            String checkKey = (String) itr.next();

                            if (checkKey.indexOf(batchDlKey) != -1) {
                                mBaseDataModel = configParser.parseAppUpdateNoticeMsgConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf("Term_Commu_Set") != -1) {
                                mBaseDataModel = configParser.parseTerminalCustomConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(equipmentListKey) != -1) {
                                mBaseDataModel = configParser.parseCategoryNameListConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(modelDefinitionKey) != -1) {
                                DeviceListConfigDataModel mDeviceListConfigDataModel = configParser.parseDeviceListConfig(checkKey);
                                mBaseDataModel = mDeviceListConfigDataModel;
                                // The parsed device list is also kept in a field.
                                // isDeviceTypeExist, which deviceImageAndGuidanceBackup calls,
                                // then checks the new list from this run instead of the stored
                                // one.
                                deviceListConfigDataModel = mDeviceListConfigDataModel;
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(residentAreaKey) != -1) {
                                mBaseDataModel = configParser.parseResidentAreaConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(areaoriginalKey) != -1) {
                                // The area-original file is parsed for the user's area code.
                                // Without a resolvable area, the run stops with 303.
                                int residentAreaId = SettingManager.getInstance().getAppManageSetting(context).getResidentAreaId();
                                ResidentAreaInfo mResidentAreaInfo = getResidentAreaInfo(residentAreaId);

                                if (mResidentAreaInfo == null) {
                                    DebugLog.error("UpdateTask", "Unsuccessful of get AreaInfo.");

                                    updateManageInfo.setResult(new ResultInfo(303, null));
                                    updateManageInfo.setUpdateCode(4);
                                    cancelAfterUpdateError();
                                    return;
                                }

                                mBaseDataModel = configParser.parseRegionCommonConfig(checkKey, mResidentAreaInfo.getAreaCode());
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(pairingGuidanceKey) != -1) {
                                mBaseDataModel = configParser.parseCooperateAppConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(regionalKey) != -1) {
                                mBaseDataModel = configParser.parseRegionalInfoConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(limitedExchangeKey) != -1) {
                                mBaseDataModel = configParser.parseUnitNameListConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(deviceDefinitionKey) != -1) {
                                mBaseDataModel = configParser.parseIndexNameListConfig(checkKey);
                                tmpFilePaths.add(checkKey);
                            } else if (checkKey.indexOf(device_memoryMap_key) != -1) {
                                // The memory map folder is copied as a whole the first time one of
                                // its files appears. The path is cut at the first occurrence of
                                // the key and the key is appended again, which gives the folder
                                // itself. Later files of that folder are skipped once the copy
                                // succeeded.
                                if (!deviceIsComplete) {
                                    String mainFilePath = checkKey.split(device_memoryMap_key)[0];
                                    mainFilePath = mainFilePath + device_memoryMap_key;
                                    if (copyDeviceMemoryMap(mainFilePath)) {
                                        deviceIsComplete = true;
                                    }
                                }
                            } else if (checkKey.indexOf(webroot_key) != -1) {
                                // Web root pages are recorded with their final config-folder path
                                // rather than the tmp path they were extracted to, because the
                                // database entry must point at where the files end up.
                                String filePath = checkKey.replace(install_folder, config_folder);
                                WebRootData htmlFile = new WebRootData(filePath);
                                WebRootDataList.add(htmlFile);
                            } else if (checkKey.indexOf(regionCommonGuideCodeHelpKey) != -1) {
                                regex = regexAdvScanTop;
                                help_page_addr = "file://";
                                if (checkKey.matches(regex.toString())) {
                                    RegionCommonGuideCodeHelpData regionCommonGuide = new RegionCommonGuideCodeHelpData();
                                    regionCommonGuide.setFilePath(help_page_addr + checkKey.replace("tmp", "config"));
                                    regionCommonGuide.setHelpType("AdvScan");
                                    regionCommonGuide.setLanguageCode(getLanguageCodeFromFileName(checkKey, "ScanTop_"));
                                    regionCommonGuideCodeHelpDataList.add(regionCommonGuide);
                                } else {
                                    regex = regexHelpTop;
                                    if (checkKey.matches(regex.toString())) {
                                        RegionCommonGuideCodeHelpData regionCommonGuide = new RegionCommonGuideCodeHelpData();
                                        regionCommonGuide.setFilePath(help_page_addr + checkKey.replace("tmp", "config"));
                                        regionCommonGuide.setHelpType("Model");
                                        regionCommonGuide.setLanguageCode(getLanguageCodeFromFileName(checkKey, "HelpTop_"));
                                        regionCommonGuideCodeHelpDataList.add(regionCommonGuide);
                                    }
                                }
                            }

                            // The model is added and the variable reset after each path. A path
                            // that matches no parser therefore adds nothing, and no model is added
                            // twice.
                            if (null != mBaseDataModel) {
                                updateDataModels.add(mBaseDataModel);
                                mBaseDataModel = null;
                                mWebRootDataModel = null;
                            }
                        }
                    }

                    // All web root pages form one model. Its version is the one currently stored
                    // for type 28.
                    if (WebRootDataList.size() != 0) {
                        String webrootKey = databaseManager.selectConfigVersion2(28);

                        mWebRootDataModel = new WebRootDataModel(webrootKey, WebRootDataList);
                        updateDataModels.add(mWebRootDataModel);
                    }

                    if (!regionCommonGuideCodeHelpDataList.isEmpty()) {
                        RegionCommonGuideCodeHelpDataModel regionCommonGuideCodeHelpDataModel = new RegionCommonGuideCodeHelpDataModel(regionCommonGuideCodeHelpDataList);
                        updateDataModels.add(regionCommonGuideCodeHelpDataModel);
                    }

                    // Progress is broadcast after each archive is parsed, using the number of
                    // requested files set in processUpdateInfo.
                    notifyDownloadStatus(DESCFILE_DOWNLOADSTATUS.ProgressStateUpdateFileProcessStep, updateFileCount, -1);

                } catch (XmlPullParserException e) {
                    DebugLog.error("UpdateTask", "run() XmlPullParserException" + e.getMessage());
                    e.printStackTrace();

                    updateManageInfo.setResult(new ResultInfo(303, null));
                    updateManageInfo.setUpdateCode(4);
                    cancelAfterUpdateError();
                    return;
                }
            }

            if (checkCancel()) {
                cancelAfterUpdateError();
                DebugLog.info("UpdateTask", "run() Task Cancel");

                return;
            }

            // After this archive, the task checks every entry. If any has a failed result, this
            // entry fails with result 1 and the run is cancelled. If another entry is not yet at
            // status 4, this entry is marked done and the task ends. Only the task that finds all
            // others finished reaches afterConfigDownload, which stores the models gathered by
            // every task.
            Iterator<?> it = ((AbstractMap) updateManageInfoMap).keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                UpdateManageInfo otherManageInfo = updateManageInfoMap.get(key);
                if (null == otherManageInfo) {
                    DebugLog.debug("UpdateTask", "mUpdateManageInfoMap() updateManageInfo is null");
                    return;
                }
                ResultInfo resultInfo = otherManageInfo.getResult();
                if ((resultInfo != null) && (resultInfo.getResultCode() != 0)) {
                    updateManageInfo.setResult(new ResultInfo(1, null));
                    updateManageInfo.setUpdateCode(4);

                    cancelAfterUpdateError();

                    DebugLog.verbose("UpdateTask", "run() end mUpdateManageInfoMap contains failure");
                    return;
                } else if ((otherManageInfo.getUpdateCode() != 4) && (otherManageInfo != updateManageInfo)) {
                    updateManageInfo.setResult(new ResultInfo(0, null));
                    updateManageInfo.setUpdateCode(4);

                    DebugLog.verbose("UpdateTask", "run() end mUpdateManageInfoMap contains not complete");
                    return;
                }
            }

            afterConfigDownload();
        }

        private boolean checkCancel() {
            if (cancelled) {
                UpdateManageInfo Info = updateManageInfoMap.get(fileUrl);
                if (null != Info) {
                    Info.setUpdateCode(4);
                    Info.setResult(new ResultInfo(1, null));
                }

                DebugLog.verbose("UpdateTask", "checkCancel() end true");
                return true;
            }

            DebugLog.verbose("UpdateTask", "checkCancel() end false");
            return false;
        }

        /**
         * Swaps the new files into the config folder and then stores the models. First it waits
         * while a device is communicating. Each affected config folder is copied to tmp/tmp, the
         * config folders are deleted and refilled from tmp, and on any failure the tmp/tmp copies
         * are restored and the run ends with 702. Only after the swap does it write the database,
         * clear caches, report, and start notice downloads.
         */
        private void afterConfigDownload() {
            // The wait polls every 500 ms with no time limit. An interruption is only logged, and
            // the wait continues.
            while (DataTransferWorker.isCommunicatingDevice2()) {
                try {
                    Thread.sleep(500);
                    DebugLog.debug("UpdateTask", "afterConfigDownload Thread.sleep ........ ");
                } catch (InterruptedException e) {
                    DebugLog.error("UpdateTask", "afterConfigDownload InterruptedException = " + e.getMessage());
                }
            }

            UpdateManageInfo updateManageInfo = updateManageInfoMap.get(fileUrl);
            if (null == updateManageInfo) {
                DebugLog.error("UpdateTask", "afterConfigDownload() mUpdateManageInfoSet don't contains mFileUrl:" + fileUrl);
                return;
            }

            boolean resultFlag = true;
            HashSet<String> backupFiles = new HashSet<String>();

            // The loop covers every entry of the run, not just this task's, because this method
            // runs once, in the last task to finish.
            Iterator<?> updateManageMapIterator = ((AbstractMap) updateManageInfoMap).keySet().iterator();

            while (updateManageMapIterator.hasNext()) {
                String mapKey = (String) updateManageMapIterator.next();

                // An empty key counts as a failed backup and leads to the 702 result below.
                if (mapKey == null || mapKey.isEmpty()) {
                    resultFlag = false;
                    break;
                }

                if (!resultFlag) {
                    break;
                }

                DebugLog.verbose("UpdateTask", "afterConfigDownload() check url:" + mapKey);

                // For an ordinary config file, the folder that createSavedPath derives from the
                // URL is backed up. When the type is not found, that method returns the URL
                // itself, and the file is skipped.
                if (!mapKey.contains("Mcimg")) {
                    String savedPath = ConfigManager.this.createSavedPath(mapKey);
                    if ((savedPath != null) && (!savedPath.equals(mapKey))) {
                        // Every 'tmp' in the path becomes 'tmp/tmp'. For example, root/tmp/A/B is
                        // backed up to root/tmp/tmp/A/B, while root/config/A/B is the folder that
                        // is replaced.
                        File tmpTmpDir = new File(savedPath.replace("tmp", "tmp/tmp"));

                        boolean configMkdirResult = tmpTmpDir.getParentFile().mkdirs();
                        DebugLog.debug("UpdateTask", "afterConfigDownload() tmpFolder.mkdirs is " + configMkdirResult);

                        File tmpDir = new File(savedPath.replace("tmp", "config"));
                        backupFiles.add(tmpDir.getAbsolutePath());

                        // resultFlag holds only the latest copy result, but a false value stops
                        // the loop on the next pass through the check above.
                        resultFlag = Utility.copyFolder(tmpDir, tmpTmpDir);
                    }
                } else {
                    DebugLog.verbose("UpdateTask", "afterConfigDownload() Device Image And Guidance File Download.");

                    // An image and guidance bundle backs up the device folders named by
                    // equipmentImagePathFormats, and a failure stops the loop at once.
                    resultFlag = deviceImageAndGuidanceBackup(backupFiles, mapKey);
                    if (!resultFlag) {
                        DebugLog.error("UpdateTask", "afterConfigDownload() " + "Image And Guidance file move error");
                        break;
                    }
                }
            }

            // tmpフォルダへのコピーの失敗チェック
            if (!resultFlag) {
                updateManageInfo.setResult(new ResultInfo(702, null));
                updateManageInfo.setUpdateCode(4);

                cancelAfterUpdateError();

                DebugLog.error("UpdateTask", "afterConfigDownload() failure copy config to tmp/tmp");
                return;
            }

            try {
                // configフォルダからファイルを削除
                Iterator<String> it = backupFiles.iterator();
                while (it.hasNext()) {
                    String filePath = it.next();
                    File The_DIR = new File(filePath);
                    resultFlag &= Utility.deleteFile(The_DIR);
                }
                if (!resultFlag) {
                    Iterator<String> itr = backupFiles.iterator();
                    while (itr.hasNext()) {
                        String findPath = itr.next();
                        File tmpTmpDir = new File(findPath.replace("config", "tmp/tmp"));
                        File tmpDir = new File(findPath);
                        Utility.copyFolder(tmpTmpDir, tmpDir);
                    }
                    updateManageInfo.setResult(new ResultInfo(702, null));
                    updateManageInfo.setUpdateCode(4);
                    cancelAfterUpdateError();

                    DebugLog.verbose("UpdateTask", "afterConfigDownload() end file move failure");
                    return;
                }

                // コンフィグフォルダ以下をtmpフォルダから移動
                it = backupFiles.iterator();
                while (it.hasNext()) {
                    String targetPath = it.next();
                    File The_DIR = new File(targetPath);
                    File TMP_DIR = new File(targetPath.replace("config", "tmp"));

                    boolean configMkdirResult = The_DIR.getParentFile().mkdirs();
                    DebugLog.debug("UpdateTask", "afterConfigDownload() configFolder.mkdirs is " + configMkdirResult);
                    resultFlag = Utility.copyFolder(TMP_DIR, The_DIR);
                    if (!resultFlag) {
                        break;
                    }
                }
                // A failed copy may leave a half-filled folder, so every target is deleted before
                // the backups are copied back. resultFlag then reflects only the last restore.
                if (!resultFlag) {
                    Iterator<String> itr = backupFiles.iterator();
                    while (itr.hasNext()) {
                        String delPath = itr.next();
                        File delDir = new File(delPath);
                        Utility.deleteFile(delDir);
                    }

                    itr = backupFiles.iterator();
                    while (itr.hasNext()) {
                        String findPath = itr.next();
                        File tmpTmpDir = new File(findPath.replace("config", "tmp/tmp"));
                        File tmpDir = new File(findPath);
                        resultFlag = Utility.copyFolder(tmpTmpDir, tmpDir);
                    }
                    if (!resultFlag) {
                        DebugLog.error("UpdateTask", "afterConfigDownload() failure restore config from tmp/tmp");
                    }
                    updateManageInfo.setResult(new ResultInfo(702, null));
                    updateManageInfo.setUpdateCode(4);
                    cancelAfterUpdateError();
                    return;
                }
            } catch (Exception e) {
                // An unexpected exception is rethrown after an analytics event is sent, but only
                // when the run included an image bundle. The update executor then receives the
                // exception, and no listener is told.
                DebugLog.error("UpdateTask", "afterConfigDownload() exception = " + e.getMessage());
                Iterator<?> keyIterator = ((AbstractMap) updateManageInfoMap).keySet().iterator();
                while (keyIterator.hasNext()) {
                    String mapKey = (String) keyIterator.next();
                    if (mapKey.contains("Mcimg")) {
                        DebugLog.error("UpdateTask", "copyFolder() error 07");
                        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getAppContext()).sendLoadHtmlErrorEvent("LOAD_HTML_ERROR_07");
                        break;
                    }
                }
                throw e;
            }

            HashSet updatedTypeSet;
            try {
                // insertConfig returns the type numbers it stored, which clearUpdatedInfo uses to
                // drop only the caches those types feed. SQLiteDiskIOException is a subclass of
                // SQLException, so it must be caught first to get its own code.
                updatedTypeSet = databaseManager.insertConfig(updateDataModels);    //コンフィグデータモデルをDBに保存
            } catch (SQLiteDiskIOException e) {
                DebugLog.error("UpdateTask", "afterConfigDownload() SQLiteDiskIOException " + e.getMessage());
                e.printStackTrace();
                updateManageInfo.setResult(new ResultInfo(701, null));
                updateManageInfo.setUpdateCode(4);

                cancelAfterUpdateError();
                return;
            } catch (SQLException e) {
                DebugLog.error("UpdateTask", "afterConfigDownload() SQLException " + e.getMessage());
                e.printStackTrace();
                updateManageInfo.setResult(new ResultInfo(700, null));
                updateManageInfo.setUpdateCode(4);

                cancelAfterUpdateError();
                return;
            }

            // Once the files are applied, the stored update size is reset to -1 and the
            // force-update level to 0, and the version of the processed update list is recorded.
            String version = "";
            if (updateInfoDataModel != null) {
                version = updateInfoDataModel.getVersion2();
            }
            SettingManager.getInstance().setConfigUpdateInfo(context, -1, version, 0);

            clearUpdatedInfo(updatedTypeSet);

            loadResidentAreaConfig();

            modelDefinitionConfigs = null;   // 機器定義のキャッシュのクリア
            databaseManager.loadModelDefinitionConfigs();

            // The equipment cache is rebuilt at once rather than left null, so later callers read
            // the new equipment list.
            equipmentConfig = databaseManager.createEquipmentConfig();

            // The notice map is built, and the notice pool created, before the callback.
            // callbackAfterUpdateProcess then sees a non-null pool and holds the final report
            // until the last notice task clears it. With no notice URLs, the pool stays null and
            // the report is sent now.
            HashMap updatedNoticeLanguageMap = createNoticeFileDownloadMap();

            updateManageInfo.setUpdateCode(4);
            updateManageInfo.setResult(new ResultInfo(0, null));
            callbackAfterUpdateProcess(updateManageInfo.getResult());
            // The notice files are requested after the callback, so their onResult calls find the
            // pool already in place.
            getNoticeFile(updatedNoticeLanguageMap);
        }

        /**
         * Drops cached config objects so the getters read them from the database again. The app
         * update message, update info and terminal caches are dropped every time. The other caches
         * are dropped according to the stored type numbers, and type 9 also clears regional state
         * held by other managers and in the settings.
         */
        private void clearUpdatedInfo(Set updatedTypeList) {

            appUpdateMessageConfig = null;
            updateInfo = null;
            terminalCustomConfig = null;

            if (null == updatedTypeList) {
                DebugLog.info("UpdateTask", "clearUpdatedInfo() updatedTypeSet is null");
                return;
            }

            for (Integer updatedType : (Set<Integer>) updatedTypeList) {
                switch (updatedType.intValue()) {
                    case 28:
                        webRootConfig = null;
                        break;
                    case 9:
                        mRegionalConfig = null;
                        mSecretQuestionLanguageConfig = null;
                        cooperateAppConfig = null;
                        regionalLanguageConfig = null;
                        CloudServerApiController.clearRegionalCache();
                        VitalDataManager.getInstance(context).resetRegionalData();
                        Utility.clearRegionalSetting(context);
                        Utility.clearRegionalLanguageSetting(context);
                        break;
                    case 10:
                        mRegionCommonConfig = null;
                        guideCodeHelpPaths = null;
                        indexNameListConfig = null;
                        categoryNameListConfig = null;
                        unitNameListConfig = null;
                        appHelpConfig = null;
                        mResidentAreaConfig = null;
                        deviceTypeConfigs = null;
                        measurementErrorConfigs = null;
                        measurementErrorConfigsWithLang = null;
                        break;
                    case 5:
                        equipmentConfig = null;
                        varietyDefaultSettingConfig = null;
                        deviceTypeConfigs = null;
                        Utility.clearEquipmentSetting(context);
                        break;
                    case 11:
                        pairingGuidanceConfigs = null;
                        equipmentImageConfigs = null;
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Backs up the folders that an image and guidance bundle will replace, and records them in
         * backupFiles for the swap. The device type taken from the file name must exist in the
         * device list. Its dashes become folder separators: for 'AB-12', the format
         * '/Common/Image/%1$s' gives '/Common/Image/AB/12' and '%2$s.png' gives 'AB-12.png'.
         * Missing folders are still recorded, so the swap creates them from tmp.
         */
        private boolean deviceImageAndGuidanceBackup(HashSet<String> backupFiles, String fileUrl) {
            DebugLog.info("UpdateTask", "deviceImageAndGuidanceBackup() fileUrl : " + fileUrl);
            // configRootPath points at the tmp root, and replacing 'tmp' with 'config' gives the
            // live config folder these paths are read from.
            String configPath = configRootPath.replace("tmp", "config");
            String deviceType = Utility.getDeviceTypeFromFileName(fileUrl);
            if (TextUtils.isEmpty(deviceType)) {
                DebugLog.error("UpdateTask", "deviceImageAndGuidanceBackup() deviceType can not find in fileName");
                return false;
            }
            if (!isDeviceTypeExist(deviceType)) {
                DebugLog.error("UpdateTask",
                        "deviceImageAndGuidanceBackup() deviceType is not exist deviceList deviceType is [" + deviceType + "]");
                return false;
            }
            String deviceFolder = deviceType.replace("-", "/");
            boolean result = true;
            for (String format : equipmentImagePathFormats) {
                String subPath = format.replace("%1$s", deviceFolder).replace("%2$s", deviceType);
                File sourceFile = new File(configPath + subPath);
                File backupFile = new File(configPath.replace("config", "tmp/tmp") + subPath);
                if (sourceFile.exists()) {
                    DebugLog.verbose("UpdateTask", "deviceImageAndGuidanceBackup() BackUp folder [" + sourceFile.getPath() + "]");
                    if (!backupFile.exists()) {
                        DebugLog.debug("UpdateTask",
                                "deviceImageAndGuidanceBackup() backupFolder.mkdirs is "
                                        + backupFile.getParentFile().mkdirs());
                    }
                    result = Utility.copyFolder(sourceFile, backupFile);
                    if (!result) {
                        DebugLog.error("UpdateTask",
                                "deviceImageAndGuidanceBackup() BackUp error " + sourceFile.getAbsolutePath());
                        return result;
                    }
                }
                // Every formatted path is recorded whether or not it exists, so
                // afterConfigDownload deletes it and copies the new version from tmp.
                backupFiles.add(sourceFile.getAbsolutePath());
            }
            return result;
        }

        /**
         * Reads the update info list from under the same tmp root as configRootPath, with the
         * given key appended as a relative path.
         */
        private UpdateInfoDataModel parseUpdateInfo(String updateInfoUrl) throws XmlPullParserException {
            DebugLog.info("UpdateTask", "parseUpdateInfo() updateInfoPath : " + updateInfoUrl);

            String filePath = String.valueOf(context.getFilesDir()) + context.getString(2131951819);
            filePath = filePath + updateInfoUrl;

            UpdateInfoDataModel mUpdateInfoDataModel = configParser.parseUpdateInfoConfig(filePath);

            return mUpdateInfoDataModel;
        }

        /**
         * Parses a downloaded update info list and decides the next step. When the version check
         * asks for another list, the entry is re-registered under the replacement URL and that
         * file is requested. Otherwise it compares versions, chooses the config files to fetch,
         * records the app update level and download size, and then either reports at once (size
         * query, forced app update, nothing new) or requests the chosen files with fresh tracking
         * entries.
         */
        private void processUpdateInfo(String Url, String oldUrl) {

            DebugLog.info("UpdateTask", "processUpdateInfo() updateInfoPath:" + Url +
                    " oldFileUrl:" + oldUrl);

            // The entry is found under the key the caller passes. A mismatch between that key and
            // the registered URL ends the task without any report.
            UpdateManageInfo updateManageInfo = updateManageInfoMap.get(oldUrl);
            if (null == updateManageInfo) {
                DebugLog.error("UpdateTask", "processUpdateInfo() UpdateManageInfo is null");
                return;
            }

            try {
                updateInfoDataModel = parseUpdateInfo(Url);
            } catch (XmlPullParserException e) {
                DebugLog.error("UpdateTask", "processUpdateInfo() "
                        + "XmlPullParserException:" + e.getMessage());
                // An unreadable list is requested again. Only when no retry is possible does the
                // run end with 303.
                if (retryGetConfigFile(oldUrl)) {
                    updateManageInfo.setUpdateCode(4);
                    updateManageInfo.setResult(new ResultInfo(303, null));

                    cancelAfterUpdateError();
                    DebugLog.error("UpdateTask", "processUpdateInfo() XmlPullParserException over mRetryCount");
                }
                DebugLog.error("UpdateTask", "processUpdateInfo() end XmlPullParserException");

                return;
            }

            if (checkCancel()) {
                cancelAfterUpdateError();
                DebugLog.info("UpdateTask", "run() Task Cancel");

                return;
            }

            String versionString = updateInfoDataModel.getVersion2();
            // The replacement list comes back through the branch of run whose URL contains this
            // same resource, so the condition is false for it. At most one replacement is
            // therefore requested per run.
            if (Utility.checkUpdateInfoVersion(context, versionString).getResultCode() == 1
                    && !fileUrl.contains(context.getString(2131951799))) {
                String transUrl;
                if (areaCode.equals("CN")) {
                    transUrl = context.getString(2131951812, areaCode);
                } else {
                    transUrl = context.getString(2131951816, areaCode);
                }
                // The entry is stored again under the new URL and its type key becomes 23, so
                // onResult and createSavedPath find it by the new URL.
                updateManageInfo.setUpdateName(transUrl);
                updateManageInfo.setUpdateCode(1);

                updateManageInfoMap.put(transUrl, updateManageInfo);
                updateManageInfoMap.remove(oldUrl);
                // The type key becomes 23, which createSavedPath maps to the same two-part folder
                // as 22, so the replacement file is saved like the first list.
                replaceUpdateTypeFileUrl(oldUrl, transUrl, 23);

                HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();
                mUpdateFileUrlSaveFolderMap.put(transUrl, createSavedPath(transUrl));

                int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                        mUpdateFileUrlSaveFolderMap, apiId, apiKey, ConfigManager.getInstance());
                if (resultCode != 0) {
                    DebugLog.error("UpdateTask", "processUpdateInfo() Network is not Success. resultCode:" + resultCode);
                    updateManageInfo.setResult(new ResultInfo(resultCode, null));
                    updateManageInfo.setUpdateCode(4);
                    cancelAfterUpdateError();

                    return;
                }

                return;

            } else {

                // The version of the list already stored in the database is compared with the
                // downloaded one.
                UpdateInfo dbUpdateInfo = getUpdateInfo();
                String dbVersionString = null;
                if (dbUpdateInfo != null) {
                    dbVersionString = dbUpdateInfo.getUpdateVersion();
                }
                ResultInfo resultInfo = Utility.checkConfigVersion2(dbVersionString, versionString);

                // The flag is true when checkConfigVersion2 returns a detail or a result code of
                // -1, or when both version strings are equal. When it is false, nothing is
                // downloaded and the run ends with 300.
                boolean versionMatchFlag = !((resultInfo.getDetailInfo() == null) && (resultInfo.getResultCode() != -1));
                if ((dbVersionString != null) && (versionString != null)
                        && (dbVersionString.equals(versionString))) {
                    versionMatchFlag = true;
                }

                ArrayList<UpdateInfoData> mGetConfigList = null;
                if (versionMatchFlag) {
                    // checkConfigUpdate returns the files worth fetching. When none are, the list
                    // itself is stored at once so its version is recorded without a config
                    // download.
                    mGetConfigList = checkConfigUpdate(updateInfoDataModel);

                    if ((mGetConfigList.isEmpty())) {
                        CopyOnWriteArrayList<BaseDataModel> updateDataModels =
                                new CopyOnWriteArrayList<BaseDataModel>();
                        updateDataModels.add(updateInfoDataModel);
                        try {
                            databaseManager.insertConfig(updateDataModels);
                        } catch (SQLiteDiskIOException e) {
                            DebugLog.error("UpdateTask", "processUpdateInfo() SQLiteDiskIOException " + e.getMessage());
                            e.printStackTrace();
                            updateManageInfo.setResult(new ResultInfo(701, null));
                            updateManageInfo.setUpdateCode(4);

                            cancelAfterUpdateError();
                            return;
                        } catch (SQLException e) {
                            DebugLog.error("UpdateTask", "processUpdateInfo() SQLException " + e.getMessage());
                            e.printStackTrace();
                            updateManageInfo.setResult(new ResultInfo(700, null));
                            updateManageInfo.setUpdateCode(4);

                            cancelAfterUpdateError();
                            return;
                        }
                    }
                }
                // Only the entry with update id 17, the app update entry, sets the force-update
                // level: 2 when it is mandatory and the installed version is in range, 1 when it
                // is in range but optional, and 0 otherwise.
                Integer mandatory = 0;
                int forceUpdate = 0;

                if ((updateInfoDataModel.getUnitList() != null) && (updateInfoDataModel.getUnitList().size() > 0)) {
                    for (UpdateInfoData data : (ArrayList<UpdateInfoData>) updateInfoDataModel.getUnitList()) {
                        if (data.getUpdateId().intValue() == 17) {
                            mandatory = data.getForceUpdate();
                            if (Utility.isCurrentVersionInRange(context,
                                    data.getMinOsVersion(), data.getReleaseDate())) {
                                if (mandatory.intValue() == 1) {
                                    forceUpdate = 2;
                                } else {
                                    forceUpdate = 1;
                                }
                            }
                        }
                    }
                }
                // The size stays -1 when nothing is to be fetched. Otherwise it is the sum of
                // getUpdateType() over the chosen files, which the log labels as size; files of
                // 100 and 250 give 350.
                int size = -1;
                if ((null != mGetConfigList) && (mGetConfigList.size() > 0)) {
                    size = 0;

                    for (UpdateInfoData updateInfoData : mGetConfigList) {
                        DebugLog.verbose("UpdateTask", "processUpdateInfo() UpdateInfoData.getFileUrl = "
                                + updateInfoData.getDownloadUrl());
                        DebugLog.verbose("UpdateTask", "processUpdateInfo() UpdateInfoData.size = "
                                + updateInfoData.getUpdateType());
                        DebugLog.verbose("UpdateTask", "processUpdateInfo() UpdateInfoData.getInfoKind = "
                                + updateInfoData.getUpdateId());
                        size += updateInfoData.getUpdateType().intValue();
                    }
                }

                DebugLog.info("UpdateTask", "processUpdateInfo() "
                        + "mUpdateInfoDataModel.getVersion = " + updateInfoDataModel.getVersion2());
                DebugLog.info("UpdateTask", "processUpdateInfo() "
                        + "mandatory = " + mandatory);
                DebugLog.info("UpdateTask", "processUpdateInfo() "
                        + "forceUpdate = " + forceUpdate);
                DebugLog.info("UpdateTask", "processUpdateInfo() "
                        + "size.size = " + size);

                updateManageInfo.setUpdateCode(4);

                // The check date is stored even when nothing is downloaded, which starts a new
                // interval for isUpdateExpired.
                SettingManager.getInstance().setConfigUpdateDate(context, Calendar.getInstance());
                String version = updateInfoDataModel.getVersion2();
                int initsize = size;
                // With a mandatory app update, the stored size becomes -1, so no config download
                // size is offered.
                if (forceUpdate == 2) {
                    initsize = -1;
                }
                SettingManager.getInstance().setConfigUpdateInfo(IxdadexConnectApplication.getAppContext(), initsize, version, forceUpdate);

                Iterator<?> it = updateTypes.iterator();
                while (it.hasNext()) {
                    Integer type = (Integer) it.next();
                    DebugLog.verbose("UpdateTask", "updateConfigData() type = " + type);
                }

                // A request that contains type 22 is a size query only. It starts the notice
                // downloads, hands the size and version to the listeners through
                // callbackAfterUpdateSizeProcess, and downloads no config file.
                if (updateTypes.contains(22)) {
                    getNoticeFile();

                    callbackAfterUpdateSizeProcess(new ResultInfo(0, null),
                            initsize, version);
                    updateInfo = null;
                    appUpdateMessageConfig = null;
                    terminalCustomConfig = null;
                    DebugLog.verbose("UpdateTask", "processUpdateInfo() size = " + initsize);

                    return;
                } else if (updateTypes.contains(0)) {
                    if (forceUpdate == 2) {
                        ResultInfo resultInfo_VQ = new ResultInfo(304, null);
                        callbackAfterUpdateProcess(resultInfo_VQ);
                        updateInfo = null;
                        appUpdateMessageConfig = null;
                        terminalCustomConfig = null;
                        DebugLog.verbose("UpdateTask", "processUpdateInfo() size = " + initsize);
                        return;
                    }
                }

                // コンフィグ通信不要/更新データ無しチェック
                if (!versionMatchFlag || ((mGetConfigList != null) && mGetConfigList.isEmpty())) {
                    updateInfo = null;
                    appUpdateMessageConfig = null;
                    terminalCustomConfig = null;
                    updateManageInfo.setUpdateCode(4);
                    DebugLog.verbose("UpdateTask", "processUpdateInfo() end config no update");
                    callbackAfterUpdateProcess(new ResultInfo(300, null));
                    return;
                }

                // The list model is queued with the config files, so its new version is written
                // together with them in afterConfigDownload.
                updateDataModels.add(updateInfoDataModel);

                // The maps are rebuilt with one entry per file to fetch. A file with a version
                // code gets the key id + code × 1000, so id 11 with code 3 becomes 3011. Several
                // device files of one type then keep separate keys, and % 1000 elsewhere recovers
                // 11.
                updateManageInfoMap.clear();
                updateTypeFileUrlMap.clear();
                notifyDownloadStatus(DESCFILE_DOWNLOADSTATUS.ProgressStateInitializeStep, 1, -1);
                HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();
                if (null != mGetConfigList) {
                    for (UpdateInfoData updateInfoData : mGetConfigList) {
                        String configFileUrl = updateInfoData.getDownloadUrl();
                        UpdateManageInfo configUpdateInfo = new UpdateManageInfo(configFileUrl,
                                null, 1);
                        updateManageInfoMap.put(configFileUrl, configUpdateInfo);

                        int infoKeyCode = updateInfoData.getVersionCodeOrDefault();
                        if (infoKeyCode > -1) {
                            updateTypeFileUrlMap.put((updateInfoData.getUpdateId().intValue() + infoKeyCode * 1000), configFileUrl);
                        } else {
                            updateTypeFileUrlMap.put(updateInfoData.getUpdateId(), configFileUrl);
                        }
                    }

                    // Save folders are computed in a second pass because createSavedPath looks up
                    // each URL's type in updateTypeFileUrlMap, which must already hold every URL.
                    for (UpdateInfoData updateInfoData : mGetConfigList) {

                        String configFileUrl = updateInfoData.getDownloadUrl();
                        mUpdateFileUrlSaveFolderMap.put(configFileUrl, createSavedPath(configFileUrl));
                    }
                }
                // updateFileCount is the progress value each UpdateTask broadcasts after parsing
                // its archive.
                updateFileCount = mUpdateFileUrlSaveFolderMap.size();

                int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                        mUpdateFileUrlSaveFolderMap, apiId, apiKey, ConfigManager.getInstance());
                // A refused request marks every new entry finished with the refusal code.
                // cancelAfterUpdateError can then see every entry at status 4 and report.
                if (resultCode != 0) {
                    DebugLog.info("UpdateTask", "processUpdateInfo() Network is not Success. resultCode:" + resultCode);

                    Iterator<?> updateInfoMapIterator = ((AbstractMap) updateManageInfoMap).keySet().iterator();
                    while (updateInfoMapIterator.hasNext()) {
                        String mKey = (String) updateInfoMapIterator.next();
                        UpdateManageInfo updateManageInfo_error = updateManageInfoMap.get(mKey);
                        if (null == updateManageInfo_error) {
                            DebugLog.debug("UpdateTask", "processUpdateInfo() updateManageInfo is null");
                            break;
                        }
                        updateManageInfo_error.setResult(new ResultInfo(resultCode, null));
                        updateManageInfo_error.setUpdateCode(4);

                    }

                    cancelAfterUpdateError();
                    return;
                }
            }
        }
    }

    /**
     * A process-wide flag that this class reads and writes only through this getter and
     * setConfigUpdating.
     */
    public static boolean isConfigUpdating() {
        return ConfigManager.configUpdating;
    }

    public static void setConfigUpdating(boolean yes) {
        DebugLog.verbose(TAG, "setConfigUpdating() state = " + yes);

        ConfigManager.configUpdating = yes;
    }

    /**
     * These templates are filled by plain string replacement in deviceImageAndGuidanceBackup, not
     * by String.format: %1$s takes the device type with dashes turned into slashes, and %2$s takes
     * the type as it is.
     */
    private final String[] equipmentImagePathFormats = {
            "/Common/Image/%1$s",
            "/Common/Image/%2$s.png",
            "/Common/Image/css",
            "/Common/Image/js",
            "/Device/%1$s/Guide"
    };

    /**
     * Static because NoticeMessageTask sets it and the final notice task reads it, possibly on
     * different pool threads. It records whether any notice download failed in the current notice
     * phase.
     */
    private static boolean noticeRetryPending = false;
    /**
     * Set true only when a resident area file fails its version check with 310, and set false by
     * clearConfigMemory.
     */
    private boolean updating;
    private static boolean configUpdating = false;
    /**
     * Guards the notice cache and the notice phase end. getNoticeMessageConfig waits on it for the
     * regional config.
     */
    private static final Object noticeMessageLock = new Object();
    /**
     * Held while the tmp tree is extracted or deleted, so that initialize, the Russian config
     * reload and the cleanup after an update do not touch the tmp folder at the same time.
     */
    private static final Object configFileLock = new Object();

    private boolean initialized;
    private static ConfigManager instance = null;
    /**
     * Held in onResult while a task is created, attached to its entry and submitted.
     */
    private static final Object updateTaskLock = new Object();
    /**
     * Non-null while an initialization runs. initialize returns 0 at once without starting
     * another, and clearAfterInitProcess sets it back to null.
     */
    private ExecutorService initializeExecutor;

    private ExecutorService updateExecutor;
    /**
     * Non-null means notice downloads of the current run are still due. Both final report paths
     * wait until a notice task sets it to null.
     */
    private ExecutorService noticeInfoExecutor;
    /**
     * Maps a notice URL to the future of its task. It is cleared at the end of each notice phase.
     */
    private ConcurrentHashMap<String, Future> noticeInfoFutures;

    private UpdateInfo updateInfo;

    private ResidentAreaConfig mResidentAreaConfig;
    private EquipmentConfig equipmentConfig;
    private VarietyDefaultSettingConfig varietyDefaultSettingConfig;
    private RegionCommonConfig mRegionCommonConfig;
    private IndexNameListConfig indexNameListConfig;
    private UnitNameListConfig unitNameListConfig;

    private CategoryNameListConfig categoryNameListConfig;
    private CooperateAppConfig cooperateAppConfig;
    private RegionalConfig mRegionalConfig;
    private SecretQuestionLanguageConfig mSecretQuestionLanguageConfig;
    private RegionalLanguageDataForCommunicationSituationConfig regionalLanguageConfig;
    /**
     * The model definition cache is keyed by equipment id, as are the other SparseArray caches
     * below.
     */
    private SparseArray modelDefinitionConfigs;
    private WebRootConfig webRootConfig;
    private SparseArray pairingGuidanceConfigs;
    private SparseArray deviceTypeConfigs;
    private AppHelpConfig appHelpConfig;
    private TerminalCustomConfig terminalCustomConfig;
    private HashMap noticeMessageConfigs;
    private AppUpdateMessageConfig appUpdateMessageConfig;
    private SparseArray equipmentImageConfigs;
    private HashMap guideCodeHelpPaths;
    private HashMap measurementErrorConfigs = null;
    private HashMap measurementErrorConfigsWithLang = null;

    private ArrayList<UpdateResultListener> resultListeners;
    private ConfigDatabaseManager databaseManager = null;
    private ConfigParser configParser;
    private Context context;

    /**
     * Models gathered across every UpdateTask of one run. They are written in a single insert by
     * afterConfigDownload and emptied by clearAfterUpdateProcess.
     */
    private CopyOnWriteArrayList<BaseDataModel> updateDataModels;
    /**
     * The update info list parsed in this run. The checksum check and checkConfigUpdate read its
     * unit list.
     */
    private UpdateInfoDataModel updateInfoDataModel = null;
    DeviceListConfigDataModel deviceListConfigDataModel;

    private int updateFileCount;
    private String apiId;
    private String apiKey;
    private Locale locale;

    /**
     * A copy of the types requested by the last updateConfig call. It is null until that method
     * first runs, and the notice and report logic reads it for types 0 and 22.
     */
    private HashSet updateTypes;

    /**
     * True for a type 1 request until the batch archive is processed. While it is set,
     * checkConfigUpdate skips the per-file config types.
     */
    private boolean batchDownload;
    /**
     * Tracks each requested file by URL: its status (1 requested, 2 downloaded, 3 cancelled, 4
     * finished) and its result.
     */
    private ConcurrentHashMap<String, UpdateManageInfo> updateManageInfoMap;
    /**
     * Maps a type key to its URL. The key is the update id, plus 1000 × the version code for
     * per-device files.
     */
    private ConcurrentHashMap<Integer, String> updateTypeFileUrlMap;
    /**
     * Shared limit of ten re-requests per run for both config and notice files.
     */
    private int retryCount;
    /**
     * Set by cancelUpdateConfig and checked by every UpdateTask step. It is cleared only by
     * clearAfterUpdateProcess.
     */
    private boolean cancelled = false;
    /**
     * The tmp root every download and extraction path is built under. Replacing 'tmp' in it with
     * 'config' gives the live folder.
     */
    private String configRootPath;
    /**
     * Paths under tmp whose config counterparts are deleted when the run is cleaned up.
     */
    private ConcurrentSkipListSet<String> tmpFilePaths;

    /**
     * ASSETES copies a zip bundled in the app's assets before extracting it, and DOWNLOAD extracts
     * a zip that has already been downloaded.
     */
    private enum ZIP_FROM {
        ASSETES,
        DOWNLOAD
    }

    public enum CLOUDSYNC_STATUS {
        Null,
        Initialize,
        Items
    }

    /**
     * Progress steps passed to MainController for broadcast.
     */
    public enum DESCFILE_DOWNLOADSTATUS {
        ProgressStateNull,
        ProgressStateInitializeStep,
        ProgressStateUpdateFileProcessStep,
        ProgressStateNoticeProcessStep
    }


    /**
     * All collections and the single update thread are created before the context check. When no
     * application context exists yet, the constructor returns early and context, databaseManager
     * and configRootPath stay null.
     */
    private ConfigManager() {
        initialized = false;
        initializeExecutor = null;
        updateExecutor = null;
        noticeInfoExecutor = null;
        updateDataModels = null;
        updateInfoDataModel = null;
        resultListeners = null;
        webRootConfig = null;

        resultListeners = new ArrayList<UpdateResultListener>();
        updateManageInfoMap = new ConcurrentHashMap<String, UpdateManageInfo>();
        updateDataModels = new CopyOnWriteArrayList<BaseDataModel>();
        // A single thread runs UpdateTasks one at a time in submission order. This is why only the
        // last task to run can find every entry finished.
        updateExecutor = Executors.newFixedThreadPool(1);
        updateTypeFileUrlMap = new ConcurrentHashMap<Integer, String>();
        tmpFilePaths = new ConcurrentSkipListSet<String>();
        cancelled = false;
        updating = false;
        noticeInfoFutures = new ConcurrentHashMap<String, Future>();
        configParser = new ConfigParser();

        Context context = IxdadexConnectApplication.getAppContext();
        if (null == context) {
            DebugLog.error(TAG, "ConfigManager() context is NULL");
            return;
        }
        this.context = context.getApplicationContext();

        databaseManager = new ConfigDatabaseManager(this.context);

        // Both values are passed to every ManageServerApi request made by this class.
        apiId = Utility.decodeResourceString(this.context.getString(2131955301));
        apiKey = Utility.decodeResourceString(this.context.getString(2131951706));

        // Under the files folder, this resource names the tmp root; the same pair is used
        // throughout for the tmp tree.
        String prePath = this.context.getFilesDir() + this.context.getString(2131951819);
        this.configRootPath = prePath;
    }

    /**
     * The native library is loaded before the first instance exists, because the constructor
     * creates the database manager.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            System.loadLibrary("sqlcipher");
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Clearing the member variables that are freed when updating the setting information.
     */
    private void clearAfterUpdateProcess() {
        // Deletes the tmp tree under the file lock, then deletes the config copy of each recorded
        // tmp path, and resets every piece of run state. The next updateConfig then starts with
        // empty maps, no cancel flag and a retry count of zero.
        synchronized (configFileLock) {
            File tmpDir = new File(this.context.getFilesDir().getPath() + this.context.getString(2131951819));
            Utility.deleteFile(tmpDir);
        }

        if (tmpFilePaths.size() > 0) {
            for (String filePath : tmpFilePaths) {
                if (filePath != null) {
                    File file = new File(filePath.replace("tmp", "config"));
                    boolean deleteResult = file.delete();
                    DebugLog.debug(TAG, "clearAfterUpdateProcess file.delete is " + deleteResult);
                }
            }
        }

        this.updateManageInfoMap.clear();
        this.updateTypeFileUrlMap.clear();
        this.updateTypes.clear();
        this.cancelled = false;

        this.updateInfoDataModel = null;
        this.updateDataModels.clear();
        this.tmpFilePaths.clear();

        this.retryCount = 0;
    }

    /**
     * After this, getInstance builds a new manager with empty caches.
     */
    private static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * The stored update status is used as an interval in minutes after the last check date.
     * Example: a check at 10:00 with 60 gives unexpired from just after 10:00 until before 11:00,
     * and expired from 11:00 on, or when the clock is earlier than the check date. A missing list
     * or a status of -1 always counts as expired.
     */
    private boolean isUpdateExpired() {
        UpdateInfo mUpdateInfo = getUpdateInfo();
        if ((mUpdateInfo != null) && (mUpdateInfo.getUpdateStatus() != -1)) {
            Calendar currentCalendar = Calendar.getInstance();
            Calendar updateCalendar = SettingManager.getInstance().getAppManageSetting(this.context).getConfigUpdateDate();
            Calendar settingCalendar = (Calendar) updateCalendar.clone();
            settingCalendar.add(Calendar.MINUTE, mUpdateInfo.getUpdateStatus());

            if (currentCalendar.before(settingCalendar) && currentCalendar.after(updateCalendar)) {
                DebugLog.verbose(TAG, "isUpdateExpired() config update unexpired");
                return false;
            }
        }

        DebugLog.verbose(TAG, "isUpdateExpired() config update expired");
        return true;
    }

    /**
     * Replaces config/Device/Memory_Map with the given extracted folder. It waits first while a
     * device is communicating. The old folder is moved to a tmp/tmp copy and is copied back if the
     * new copy fails. The result is true only when the new folder was copied in.
     */
    private boolean copyDeviceMemoryMap(String deviceFile) {
        while (DataTransferWorker.isCommunicatingDevice2()) {
            try {
                Thread.sleep(500);
                DebugLog.debug(TAG, "afterConfigDownload Thread.sleep ........ ");
            } catch (InterruptedException e) {
                DebugLog.error(TAG, "copyDeviceMemoryMap() InterruptedException : " + e.getMessage());
            }
        }
        String inPath = this.context.getFilesDir().getAbsolutePath();
        File config = new File(inPath + "/config/Device/Memory_Map");
        if (deviceFile == null) {
            DebugLog.error(TAG, "copyDeviceMemoryMap() deviceMemoryMapPath is null.");
            return false;
        }
        File device_file_config = new File(deviceFile);
        // The backup sits at the source path with 'tmp' turned into 'tmp/tmp', next to the other
        // swap backups.
        File Config_Tmp = new File(deviceFile.replace("tmp", "tmp/tmp"));
        boolean result;
        if (config.exists()) {
            if (Config_Tmp.exists()) {
                Utility.deleteFile(Config_Tmp);
            }
            boolean configMkdirResult = Config_Tmp.mkdirs();
            DebugLog.debug(TAG, "copyDeviceMemoryMap() tmpTmpFolder.mkdirs is " + configMkdirResult);
            result = Utility.copyFolder(config, Config_Tmp);
            if (!result) {
                DebugLog.error(TAG, "copyDeviceMemoryMap() failure copy config to tmp/tmp");
                return result;
            }
            boolean delResult = Utility.deleteFile(config);
            if (!delResult) {
                DebugLog.error(TAG, "copyDeviceMemoryMap() failure delete config");
                return delResult;
            }
        }
        config.getParentFile().mkdirs();
        result = Utility.copyFolder(device_file_config, config);
        if (result) {
            Utility.deleteFile(Config_Tmp);
        } else {
            DebugLog.error(TAG, "copyDeviceMemoryMap() failure copy tmp to config");
            Utility.deleteFile(config);
            Utility.copyFolder(Config_Tmp, config);
        }
        return result;
    }

    /**
     * True when any entry is requested, downloaded or cancelled but not finished. updateConfig
     * then adds the caller to the running run instead of starting new downloads.
     */
    private boolean isUpdateManageInfoProcessed() {
        boolean isUpdateManageInfoProcessed = false;

        Iterator<?> iterator = updateManageInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) iterator.next();
            UpdateManageInfo updateManageInfo = (UpdateManageInfo) pairs.getValue();
            if (null == updateManageInfo) {
                DebugLog.debug(TAG, "isUpdateManageInfoProcessed() updateManageInfo is null");
                break;
            }
            int status = updateManageInfo.getUpdateCode();
            if ((status == 1) || (status == 2) || (status == 3)) {
                isUpdateManageInfoProcessed = true;
                break;
            }
        }
        return isUpdateManageInfoProcessed;
    }

    private String createNoticeInfoSavedPath(String fileUrl) {
        if ((null == fileUrl) || fileUrl.isEmpty() || !fileUrl.contains("/")) {
            DebugLog.error(TAG, "createNoticeInfoSavedPath() fileUrl is null or empty");
            return fileUrl;
        }
        String[] arr = fileUrl.split("/");
        StringBuilder filePath = new StringBuilder();
        filePath.append(this.configRootPath);
        for (int deep = 5; deep > 1; deep--) {
            filePath.append("/");
            filePath.append(arr[arr.length - deep]);
        }

        DebugLog.debug(TAG, "createNoticeInfoSavedPath() result:" + filePath);

        return filePath.toString();
    }

    /**
     * Requests one config file again. It returns false only when the new download was accepted.
     * The entry is put back to status 1 with no result, so the failure scan in onResult does not
     * see the old failure. It returns true when ten retries were already made, the URL is empty,
     * the entry is missing, or the request is refused.
     */
    private boolean retryGetConfigFile(String fileUrl) {
        if ((this.retryCount < 10) && (null != fileUrl) && !fileUrl.isEmpty()) {
            HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();
            mUpdateFileUrlSaveFolderMap.put(fileUrl, createSavedPath(fileUrl));

            UpdateManageInfo updateManageInfo = updateManageInfoMap.get(fileUrl);
            if (null == updateManageInfo) {
                DebugLog.info(TAG, "retryGetConfigFile() updateManageInfo is null. return is true");
                return true;
            }

            updateManageInfo.setUpdateCode(1);
            updateManageInfo.setResult(null);

            this.retryCount++;

            int resultCode = ManageServerApi.getInstance(this.context).getConfigFile2(
                    mUpdateFileUrlSaveFolderMap, this.apiId, this.apiKey, ConfigManager.getInstance());
            if (resultCode == 0) {
                return false;
            }
        }

        DebugLog.verbose(TAG, "retryGetConfigFile() end return:true");

        return true;
    }

    private void setUpdating(boolean yes) {
        this.updating = yes;
    }

    /**
     * Reads the resident area list from the database, replacing any cached list.
     */
    private void loadResidentAreaConfig() {
        mResidentAreaConfig = databaseManager.createResidentAreaConfig2();
    }

    /**
     * Lists the files under a folder, leaving out zip files.
     *
     * @param path folder to search
     * @param pattern file name pattern, or null for all files
     * @param recursive whether sub folders are searched too
     * @return List of file paths. Empty if the folder has no files.
     */
    private ArrayList<String> collectFiles(String path, String pattern, boolean recursive) {
        File dir = new File(path);

        ArrayList<String> result = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    String name = file.getName();
                    // Zip files are left out even when they match the pattern, so archives
                    // extracted into their own folder do not appear in the list.
                    if (pattern == null || name.matches(pattern)) {
                        if (name.endsWith(".zip")) continue;
                        String fileUrl = dir.getPath() + "/" + name;
                        result.add(fileUrl);
                    }
                } else if (recursive) {
                    result.addAll(collectFiles(file.getPath(), pattern, recursive));
                }
            }
        }
        return result;
    }

    private String createSavedPath(String fileUrl) {
        String returnPath = fileUrl;
        if ((null == fileUrl) || fileUrl.isEmpty() || !fileUrl.contains("/")) {
            DebugLog.error(TAG, "createSavedPath() fileUrl is null or empty");
            return returnPath;
        }
        int updateType = -1;

        for (Map.Entry<Integer, String> entry : updateTypeFileUrlMap.entrySet()) {
            Integer keyType = entry.getKey();
            String value = entry.getValue();
            if ((null != value) && value.equals(fileUrl)) {
                // The % 1000 strips a per-device version code, so key 3011 maps like type 11.
                updateType = keyType % 1000;
                break;
            }
        }
        if (updateType == -1) {
            DebugLog.verbose(TAG, "createSavedPath() end updateType not found");
            return returnPath;
        }

        // number of trailing URL path parts kept under the config root
        int deep;
        switch (updateType) {
            case 1:
            case 22:
            case 23:
                deep = 2;
                break;
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 19:
            case 20:
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                deep = 3;
                break;
            case 11:
                deep = 0;
                break;
            case 13:
                deep = 5;
                break;
            case 15:
            case 17:
                deep = 4;
                break;
            default:
                DebugLog.verbose(TAG, "createSavedPath() end updateType not found");
                return returnPath;
        }

        String[] arr = fileUrl.split("/");
        StringBuilder filePath = new StringBuilder();
        filePath.append(this.configRootPath);
        for (; deep > 1; deep--) {
            filePath.append("/");
            filePath.append(arr[arr.length - deep]);
        }
        returnPath = filePath.toString();

        DebugLog.debug(TAG, "createSavedPath() result:" + returnPath);
        return returnPath;
    }

    /**
     * Replaces the define database from a downloaded batch archive. It extracts the archive,
     * parses known files in key order, copies the memory map once, deletes the define database,
     * inserts the gathered models, and drops every cached config. Returns 0 on success, 702, 703
     * or 701 for extraction, 303 for parsing, and 701 or 700 for the database.
     */
    private int extractBatchDlFile(String areaCode, String batchDlFile) {
        DebugLog.info(TAG, "updateUpdateInfoTypeBatch() " + "areaCode : " + areaCode + ", file : " + batchDlFile);

        ArrayList<String> filePathList;

        try {
            DebugLog.verbose(TAG, "extractBatchDlFile() batchPath " + " " + batchDlFile);

            filePathList = extractZipFromLocal(batchDlFile, ZIP_FROM.DOWNLOAD);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught before the
            // general IOException handler to keep its own code.
            DebugLog.error(TAG, "extractBatchDlFile() file not found " + e.getMessage());
            e.printStackTrace();
            return 702;
        } catch (ZipException e) {
            DebugLog.error(TAG, "extractBatchDlFile() file not found " + e.getMessage());
            e.printStackTrace();
            return 703;
        } catch (IOException e) {
            DebugLog.error(TAG, "extractBatchDlFile() IOException" + e.getMessage());
            e.printStackTrace();
            if ((e.getMessage() != null) && (e.getMessage().contains("No space left on device"))) {
                return 701;
            } else {
                return 702;
            }
        }

        try {
            //各種コンフィグデータモデル
            BaseDataModel mBaseDataModel = null;
            ArrayList<String> checkedFilePaths = new ArrayList<String>();

            String residentAreaKey = context.getString(2131951807);
            String modelDefinitionKey = context.getString(2131951786);
            String areaoriginalKey = context.getString(2131951805);
            String pairingGuidanceKey = context.getString(2131951793);
            String regionalKey = context.getString(2131951820);
            String limitedExchangeKey = context.getString(2131951772);
            String deviceDefinitionKey = context.getString(2131951806);
            String equipmentListKey = context.getString(2131951780);
            String device_memoryMap_key = context.getString(2131951797);

            boolean deviceIsComplete = false;
            Iterator<?> itr = filePathList.iterator();

            while (itr.hasNext()) {
                String filePath = (String) itr.next();

                // The key order decides which parser a path gets when it contains more than one
                // key; it differs from the order UpdateTask uses.
                if (filePath.indexOf(residentAreaKey) != -1) {
                    mBaseDataModel = configParser.parseResidentAreaConfig(filePath);
                } else if (filePath.indexOf(modelDefinitionKey) != -1) {
                    mBaseDataModel = configParser.parseDeviceListConfig(filePath);
                } else if (filePath.indexOf(areaoriginalKey) != -1) {
                    mBaseDataModel = configParser.parseRegionCommonConfig(filePath, areaCode);
                } else if (filePath.indexOf(pairingGuidanceKey) != -1) {
                    mBaseDataModel = configParser.parseCooperateAppConfig(filePath);
                } else if (filePath.indexOf(regionalKey) != -1) {
                    mBaseDataModel = configParser.parseRegionalInfoConfig(filePath);
                } else if (filePath.indexOf(limitedExchangeKey) != -1) {
                    mBaseDataModel = configParser.parseUnitNameListConfig(filePath);
                } else if (filePath.indexOf(deviceDefinitionKey) != -1) {
                    mBaseDataModel = configParser.parseIndexNameListConfig(filePath);
                } else if (filePath.indexOf(equipmentListKey) != -1) {
                    mBaseDataModel = configParser.parseCategoryNameListConfig(filePath);
                } else {
                    if (filePath.indexOf(device_memoryMap_key) != -1 && !deviceIsComplete) {
                        String mainFilePath = filePath.split(device_memoryMap_key)[0];
                        mainFilePath = mainFilePath + device_memoryMap_key;
                        if (copyDeviceMemoryMap(mainFilePath)) {
                            deviceIsComplete = true;
                        }
                    }
                    mBaseDataModel = null;
                }

                if (null != mBaseDataModel) {
                    updateDataModels.add(mBaseDataModel);
                    checkedFilePaths.add(filePath);
                }
            }

            filePathList.removeAll(checkedFilePaths);

        } catch (XmlPullParserException e) {
            DebugLog.error(TAG, "extractBatchDlFile() XmlPullParserException" + e.getMessage());
            e.printStackTrace();

            return 303;
        }

        try {
            // The old define data is deleted before inserting, so the archive's content replaces
            // it rather than adding to it. The shared updateDataModels list is inserted, so models
            // queued earlier in the run are written too.
            databaseManager.deleteDefineDatabase();
            databaseManager.insertConfig(updateDataModels);
        } catch (SQLiteDiskIOException e) {                //DB空き容量不足
            DebugLog.error(TAG, "extractBatchDlFile() SQLiteDiskIOException " + e.getMessage());
            e.printStackTrace();
            return 701;
        } catch (SQLException e) {
            DebugLog.error(TAG, "extractBatchDlFile() SQLException " + e.getMessage());
            e.printStackTrace();
            return 700;
        }

        //読み込み済みコンフィグ情報の削除
        updateInfo = null;
        // Every cache built from the define data is dropped, so the getters read the new database.
        mResidentAreaConfig = null;
        modelDefinitionConfigs = null;
        mRegionCommonConfig = null;
        indexNameListConfig = null;
        unitNameListConfig = null;
        categoryNameListConfig = null;
        mRegionalConfig = null;
        mSecretQuestionLanguageConfig = null;
        regionalLanguageConfig = null;
        equipmentConfig = null;
        pairingGuidanceConfigs = null;
        deviceTypeConfigs = null;
        appHelpConfig = null;
        terminalCustomConfig = null;
        noticeMessageConfigs = null;
        appUpdateMessageConfig = null;
        equipmentImageConfigs = null;
        webRootConfig = null;
        measurementErrorConfigs = null;
        measurementErrorConfigsWithLang = null;

        // After this, the config area equals the chosen area. Later batch runs then skip this
        // replacement until the user changes the area again.
        int residentAreaId = SettingManager.getInstance().getAppManageSetting(context).getResidentAreaId();
        SettingManager.getInstance().setConfigResidentAreaId(context, residentAreaId);

        DebugLog.info(TAG, "extractBatchDlFile() return ResultCode = 0");
        return 0;

    }

    /**
     * Unzip the zip file.
     *
     * @param fileName Zip file name. (including the path)
     * @param from     ASSETES : zip package in the assets folder, DOWNLOAD : downloaded zip package
     * @return Returns a list of all files inside a zip file.
     * @throws IOException when the zip file cannot be read or extracted
     */
    private ArrayList<String> extractZipFromLocal(String fileName, ZIP_FROM from) throws IOException {
        ArrayList<String> ret = new ArrayList<String>();
        String zipName = fileName;

        if ((zipName == null) || zipName.isEmpty() || (null == from)) {
            DebugLog.error(TAG, "extractZipFromLocal() zipName is null or empty");
            return ret;
        }

        // A file that is not a zip is returned as a single-element list, so callers treat a plain
        // file like a one-file archive.
        if (!zipName.endsWith(".zip")) {
            ret.add(zipName);
            DebugLog.info(TAG, "extractZipFromLocal() " + zipName + " is not zip");
            return ret;
        }

        String filePath;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            switch (from) {
                case DOWNLOAD: {
                    // zipName here is a local file path, not one of the URLs in
                    // updateTypeFileUrlMap, so createSavedPath returns it unchanged. Cutting at
                    // the last slash gives the archive's own folder as the extraction target.
                    String savedPath = createSavedPath(zipName);
                    filePath = savedPath.substring(0, savedPath.lastIndexOf("/"));
                    DebugLog.info(TAG, "extractZipFromLocal() filePath:" + filePath);
                    break;
                }
                case ASSETES: {
                    // The bundled asset is streamed into a file under the tmp root, named by a
                    // resource, and then extracted into the tmp root itself.
                    inputStream = context.getResources().getAssets().open(zipName, AssetManager.ACCESS_BUFFER);
                    File destDir = new File(this.configRootPath);
                    if (!destDir.exists()) {
                        destDir.mkdir();
                    }
                    String copyPath = this.configRootPath + "/" + context.getString(2131951771);
                    File sdFile = new File(copyPath);
                    outputStream = new FileOutputStream(sdFile);
                    // A 1 KB buffer copy. The loop stops when read returns zero or -1.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    filePath = this.configRootPath;
                    zipName = copyPath;
                    break;
                }
                default:
                    return ret;
            }

            // When isEncrypted() is true, setPassword() is given the password from Utility.getZipPassword() before extractAll()
            // is called with filePath. Otherwise ZipUtil unpacks the archive.
            ZipFile zipFile = new ZipFile(zipName);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(Utility.getZipPassword().toCharArray());
                zipFile.extractAll(filePath);
            } else {
                ZipUtil.unpack(new File(zipName), new File(filePath));
            }
            DebugLog.error(TAG, "Nyu extractZipFromLocal() filePath : " + filePath);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.error(TAG, "extractZipFromLocal() IOException : " + e.toString());
                }
            }
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.error(TAG, "extractZipFromLocal() IOException : " + e.toString());
                }
            }
        }

        // The result lists every non-zip file under the extraction folder, including files left
        // there by earlier extractions.
        return collectFiles(filePath, null, true);
    }

    /**
     * Registers the current update info list for the user's area under type key 22, dropping any
     * type 1 entry first, and requests it. A refusal also sets the notice pool reference to null.
     * The return value is the request's result code.
     */
    private int updateUpdateInfo(String areaCode) {
        DebugLog.info(TAG, "updateUpdateInfo() " + "areaCode : " + areaCode);

        String updateInfoFileName;

        if (areaCode.equals("CN")) { // 中国の場合
            updateInfoFileName = this.context.getString(2131951813, areaCode);
        } else {
            updateInfoFileName = this.context.getString(2131951817, areaCode);
        }
        String oldTransUrl = updateTypeFileUrlMap.get(1);
        if (null != oldTransUrl) {
            updateManageInfoMap.remove(oldTransUrl);
            updateTypeFileUrlMap.remove(1);
        }

        UpdateManageInfo updateManageInfo = new UpdateManageInfo(updateInfoFileName, null, 1);
        updateManageInfoMap.put(updateInfoFileName, updateManageInfo);
        // Type key 22 makes createSavedPath keep one URL part, and makes the reports treat the run
        // as tied to the list.
        updateTypeFileUrlMap.put(22, updateInfoFileName);

        HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();
        mUpdateFileUrlSaveFolderMap.put(updateInfoFileName, createSavedPath(updateInfoFileName));
        DebugLog.debug(TAG, "savedPath:" + createSavedPath(updateInfoFileName));

        int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                mUpdateFileUrlSaveFolderMap, this.apiId, this.apiKey, this);
        if (resultCode != 0) {
            this.noticeInfoExecutor = null;
        }

        DebugLog.info(TAG, "updateUpdateInfo() return ResultCode = " + resultCode);
        return resultCode;
    }

    /**
     * The batch variant of updateUpdateInfo. It removes the type 1 entry only when its URL does
     * not start with 'http', and otherwise does the same.
     */
    private int updateUpdateInfoTypeBatch(String areaCode) {
        DebugLog.info(TAG, "updateUpdateInfoTypeBatch() " + "areaCode : " + areaCode);

        String updateInfoFileName;

        if (areaCode.equals("CN")) { // 中国の場合
            updateInfoFileName = this.context.getString(2131951813, areaCode);
        } else {
            updateInfoFileName = this.context.getString(2131951817, areaCode);
        }
        String oldTransUrl = updateTypeFileUrlMap.get(1);
        if (!oldTransUrl.startsWith("http")) {
            updateManageInfoMap.remove(oldTransUrl);
            updateTypeFileUrlMap.remove(1);
        }

        UpdateManageInfo updateManageInfo = new UpdateManageInfo(updateInfoFileName, null, 1);
        updateManageInfoMap.put(updateInfoFileName, updateManageInfo);
        updateTypeFileUrlMap.put(22, updateInfoFileName);

        HashMap<String, String> mUpdateFileUrlSaveFolderMap = new HashMap<String, String>();
        mUpdateFileUrlSaveFolderMap.put(updateInfoFileName, createSavedPath(updateInfoFileName));
        DebugLog.debug(TAG, "savedPath:" + createSavedPath(updateInfoFileName));

        int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                mUpdateFileUrlSaveFolderMap, this.apiId, this.apiKey, this);
        if (resultCode != 0) {
            this.noticeInfoExecutor = null;
        }

        DebugLog.info(TAG, "updateUpdateInfoTypeBatch() return ResultCode = " + resultCode);
        return resultCode;
    }

    /**
     * Loads the error table without language codes once. A later call retries only while the cache
     * is null.
     */
    private HashMap getMeasurementErrorConfigs() {
        if ((measurementErrorConfigs == null) && databaseManager.isDatabaseFileExisting()) {
            measurementErrorConfigs = databaseManager.createEquipmentMeasurementDeviceErrorConfigMap();
        }
        return measurementErrorConfigs;
    }

    /**
     * Loads the language-specific error table once, under the same rule as the table without
     * language codes.
     */
    private HashMap getMeasurementErrorConfigsWithLang() {
        if ((measurementErrorConfigsWithLang == null) && databaseManager.isDatabaseFileExisting()) {
            measurementErrorConfigsWithLang = databaseManager.getEquipmentMeasurementErrorConfigMap();
        }
        return measurementErrorConfigsWithLang;
    }

    /**
     * Takes the two codes after the prefix, lowercases them and joins them with a dash:
     * 'HelpTop_JA_JP_001_...' with prefix 'HelpTop_' gives 'ja-jp'.
     */
    private String getLanguageCodeFromFileName(String filePath, String prefix) {
        String[] parts = filePath.split(prefix);
        String[] codes = parts[parts.length - 1].split("_");
        return codes[0].toLowerCase() + "-" + codes[1].toLowerCase();
    }

    /**
     * Starts notice downloads for every regional language when notices are due in the settings or
     * a forced update (type 0) was requested. It does nothing while a notice pool already exists.
     */
    private void getNoticeFile() {
        if (SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getAppContext()).isNoticeUpdateRequired()
                || updateTypes.contains(0)) {
            HashMap<String, String> downloadMap = new HashMap<String, String>();
            if (noticeInfoExecutor == null) {
                RegionalConfig regionalConfig = getRegionalConfig();
                if ((regionalConfig != null) && (regionalConfig.getNoticeInfoUrlMap() != null)
                        && !regionalConfig.getNoticeInfoUrlMap().isEmpty()) {
                    HashMap noticeInfoUrlMap = regionalConfig.getNoticeInfoUrlMap();
                    noticeInfoExecutor = Executors.newFixedThreadPool(noticeInfoUrlMap.size());
                    for (Map.Entry entry : (Set<Map.Entry>) noticeInfoUrlMap.entrySet()) {
                        String noticeInfoUrl = (String) entry.getValue();
                        // Empty URLs are skipped so they get no download or thread.
                        if (noticeInfoUrl != null && noticeInfoUrl.isEmpty()) {
                            continue;
                        }
                        downloadMap.put(noticeInfoUrl, createNoticeInfoSavedPath(noticeInfoUrl));
                    }
                }
            }
            if (downloadMap.size() > 0) {
                int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                        downloadMap, apiId, apiKey, ConfigManager.getInstance());
                if (resultCode != 0) {
                    DebugLog.error(TAG, "getNoticeFile() getConfigFile resultCode=" + resultCode);
                }
            }
        }
    }

    /**
     * Sends a notice map prepared earlier by createNoticeFileDownloadMap. An empty map sends
     * nothing.
     */
    private void getNoticeFile(HashMap downloadMap) {
        if (downloadMap.size() > 0) {
            int resultCode = ManageServerApi.getInstance(context).getConfigFile2(
                    downloadMap, apiId, apiKey, ConfigManager.getInstance());
            if (resultCode != 0) {
                DebugLog.error(TAG, "getNoticeFile(downloadMap) getConfigFile resultCode=" + resultCode);
            }
        }
    }

    /**
     * Builds the notice download map, and creates the notice pool, under the same conditions as
     * getNoticeFile. The caller can therefore create the pool before the final report and send the
     * request after it.
     */
    private HashMap createNoticeFileDownloadMap() {
        HashMap<String, String> downloadMap = new HashMap<String, String>();
        if ((SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getAppContext()).isNoticeUpdateRequired()
                || updateTypes.contains(0)) && (noticeInfoExecutor == null)) {
            RegionalConfig regionalConfig = getRegionalConfig();
            if ((regionalConfig != null) && (regionalConfig.getNoticeInfoUrlMap() != null)
                    && !regionalConfig.getNoticeInfoUrlMap().isEmpty()) {
                HashMap noticeInfoUrlMap = regionalConfig.getNoticeInfoUrlMap();
                noticeInfoExecutor = Executors.newFixedThreadPool(noticeInfoUrlMap.size());
                for (Map.Entry entry : (Set<Map.Entry>) noticeInfoUrlMap.entrySet()) {
                    String noticeInfoUrl = (String) entry.getValue();
                    if (noticeInfoUrl != null && noticeInfoUrl.isEmpty()) {
                        continue;
                    }
                    downloadMap.put(noticeInfoUrl, createNoticeInfoSavedPath(noticeInfoUrl));
                }
            }
        }
        return downloadMap;
    }

    /**
     * Puts the result of every update type into the array.
     *
     * @return true when every update has completed
     */
    private boolean collectResultInfos(ResultInfo resultInfo, SparseArray<ResultInfo> resultArray) {
        boolean allComplete = true;
        for (Map.Entry<Integer, String> entry : updateTypeFileUrlMap.entrySet()) {
            int updateType = entry.getKey();
            String fileUrl = entry.getValue();
            // A null URL stops the scan, and the flag gathered so far is returned.
            if (fileUrl == null) {
                DebugLog.warning(TAG, "callbackAfterUpdateProcess() fileUrl is null");
                return allComplete;
            }
            UpdateManageInfo updateManageInfo = updateManageInfoMap.get(fileUrl);
            if (updateManageInfo == null) {
                continue;
            }
            // A non-null result overwrites every entry's result, so one error reported here
            // becomes the result of every type.
            if (resultInfo != null) {
                updateManageInfo.setResult(resultInfo);
            }
            if (updateManageInfo.getUpdateCode() != 4) {
                allComplete = false;
            }
            // Entries with several version codes share one report slot after % 1000, and the last
            // one seen wins.
            resultArray.put(updateType % 1000, updateManageInfo.getResult());
        }
        return allComplete;
    }

    /**
     * Reports to the listeners only when every entry is finished and no notice downloads are
     * pending. It then cleans up the run and hands each listener the result per type. A run
     * containing type 22 reports through onFailure with size -1, and any other run through
     * onSuccess.
     */
    private void callbackAfterUpdateProcess(ResultInfo resultInfo) {
        DebugLog.info(TAG, "callbackAfterUpdateProcess() resultInfo : " + resultInfo);
        SparseArray<ResultInfo> resultArray = new SparseArray<ResultInfo>();
        if (collectResultInfos(resultInfo, resultArray) && noticeInfoExecutor == null) {
            // Read before clearAfterUpdateProcess empties updateTypes.
            boolean sizeRequest = updateTypes.contains(22);
            clearAfterUpdateProcess();
            ArrayList<UpdateResultListener> listeners;
            // The listeners are copied and cleared under the lock, so each registration is called
            // once. A listener that registers again from its callback waits for the next run.
            synchronized (resultListeners) {
                listeners = new ArrayList<UpdateResultListener>(resultListeners);
                resultListeners.clear();
            }
            for (UpdateResultListener listener : listeners) {
                if (sizeRequest) {
                    listener.onFailure(resultArray, -1, "");
                } else {
                    listener.onSuccess(resultArray);
                }
                String detail = "";
                if (resultArray.size() != 0) {
                    detail = " VaueAt(0) UpdateType= " + resultArray.keyAt(0) + " ResultCode="
                            + resultArray.valueAt(0).getResultCode() + " DetailInfo=" + resultArray.valueAt(0).getDetailInfo();
                }
                DebugLog.info(TAG, "callbackAfterUpdateProcess() resultArray=" + resultArray + detail);
            }
            // updateTypes was already cleared by clearAfterUpdateProcess, so this second clear has
            // no further effect.
            updateTypes.clear();
        }
    }

    /**
     * Like callbackAfterUpdateProcess, but every listener gets onFailure with the computed size
     * and list version. processUpdateInfo uses it for size queries.
     */
    private void callbackAfterUpdateSizeProcess(ResultInfo resultInfo, int size, String version) {
        DebugLog.info(TAG, "callbackAfterUpdateSizeProcess() size : " + size + ", version : " + version);
        SparseArray<ResultInfo> resultArray = new SparseArray<ResultInfo>();
        if (collectResultInfos(resultInfo, resultArray) && noticeInfoExecutor == null) {
            clearAfterUpdateProcess();
            ArrayList<UpdateResultListener> listeners;
            synchronized (resultListeners) {
                listeners = new ArrayList<UpdateResultListener>(resultListeners);
                resultListeners.clear();
            }
            for (UpdateResultListener listener : listeners) {
                listener.onFailure(resultArray, size, version);
                String detail = "";
                if (resultArray.size() != 0) {
                    detail = " VaueAt(0) UpdateType= " + resultArray.keyAt(0) + " ResultCode="
                            + resultArray.valueAt(0).getResultCode() + " DetailInfo=" + resultArray.valueAt(0).getDetailInfo();
                }
                DebugLog.info(TAG, "callbackAfterUpdateProcess() resultArray=" + resultArray + detail);
            }
        }
    }

    /**
     * Stops the run after an error or cancel. Every entry still at status 1 becomes 3, and all
     * network requests are cancelled, once. The listeners are told only when every entry is
     * finished and no notice pool exists.
     */
    private void cancelAfterUpdateError() {
        boolean allComplete = true;
        boolean cancelRequested = false;
        for (Map.Entry<String, UpdateManageInfo> entry : updateManageInfoMap.entrySet()) {
            UpdateManageInfo value = entry.getValue();
            if (value == null) {
                DebugLog.debug(TAG, "cancelAfterUpdateError() updateManageInfo is null");
                break;
            }
            int status = value.getUpdateCode();
            if (status == 1) {
                value.setUpdateCode(3);
                if (!cancelRequested) {
                    ManageServerApi.getInstance(context).cancelAll();
                    cancelRequested = true;
                }
            }
            // An entry at status 3 still counts as not finished, so the report waits for a later
            // call.
            if (status != 4) {
                allComplete = false;
            }
        }
        if (allComplete && noticeInfoExecutor == null) {
            SparseArray<ResultInfo> resultArray = new SparseArray<ResultInfo>();
            for (Map.Entry<Integer, String> entry : updateTypeFileUrlMap.entrySet()) {
                Integer key = entry.getKey();
                if (key == null) {
                    DebugLog.debug(TAG, "cancelAfterUpdateError() mUpdateTypeFileUrlMap is null");
                    break;
                }
                for (Map.Entry<String, UpdateManageInfo> manageEntry : updateManageInfoMap.entrySet()) {
                    UpdateManageInfo value = manageEntry.getValue();
                    if (value == null) {
                        DebugLog.debug(TAG, "cancelAfterUpdateError() mUpdateManageInfoMap is null");
                        break;
                    }
                    if (value.getUpdateName().equals(entry.getValue())) {
                        ResultInfo resultInfo = value.getResult();
                        // A zero result becomes 1, so a run that ended by error or cancel never
                        // reports plain success for a type.
                        if (resultInfo.getResultCode() == 0) {
                            resultInfo.setResultCode(1);
                        }
                        // When several URLs share one type slot, a result other than 1 that is
                        // already in the slot is kept. Example: two type 11 files, the first with
                        // 702 and the second cancelled with 1, report 702.
                        ResultInfo existing = resultArray.get(key.intValue() % 1000);
                        if (existing != null && existing.getResultCode() != 1) {
                            break;
                        }
                        resultArray.put(key.intValue() % 1000, resultInfo);
                        break;
                    }
                }
            }
            // Read before clearAfterUpdateProcess empties updateTypes.
            boolean sizeRequest = updateTypes.contains(22);
            clearAfterUpdateProcess();
            ArrayList<UpdateResultListener> listeners;
            synchronized (resultListeners) {
                listeners = new ArrayList<UpdateResultListener>(resultListeners);
                resultListeners.clear();
            }
            for (UpdateResultListener listener : listeners) {
                if (sizeRequest) {
                    listener.onFailure(resultArray, -1, "");
                } else {
                    listener.onSuccess(resultArray);
                }
                String detail = "";
                if (resultArray.size() != 0) {
                    detail = " VaueAt(0) UpdateType= " + resultArray.keyAt(0) + " ResultCode="
                            + resultArray.valueAt(0).getResultCode() + " DetailInfo=" + resultArray.valueAt(0).getDetailInfo();
                }
                DebugLog.info(TAG, "cancelAfterUpdateError() resultArray=" + resultArray + detail);
            }
        }
    }

    /**
     * Moves every key that points at oldUrl to the given type. Changing a ConcurrentHashMap while
     * iterating over it does not throw.
     */
    private void replaceUpdateTypeFileUrl(String oldUrl, String newUrl, int updateType) {
        for (Map.Entry<Integer, String> entry : updateTypeFileUrlMap.entrySet()) {
            Integer key = entry.getKey();
            String value = entry.getValue();
            if (value != null && value.equals(oldUrl)) {
                updateTypeFileUrlMap.remove(key);
                updateTypeFileUrlMap.put(updateType, newUrl);
            }
        }
    }

    /**
     * Returns 2 for a mandatory app update, 1 for an optional one, and 0 when none applies or no
     * list is stored. Only detail id 17 entries whose range check passes count, and the first such
     * entry decides.
     */
    private int checkAppUpdateInfo() {
        UpdateInfo mUpdateInfo = getUpdateInfo();
        if ((mUpdateInfo == null) || (null == mUpdateInfo.getUpdateList())) {
            DebugLog.info(TAG, "checkAppUpdateInfo() If the update information list is null, no update is required");
            return 0;
        }

        for (UpdateDetailInfo updateDetailInfo : (ArrayList<UpdateDetailInfo>) mUpdateInfo.getUpdateList()) {
            if ((updateDetailInfo.getDetailId() == 17)
                    && Utility.isCurrentVersionInRange(context, updateDetailInfo.getDetailUrl(), updateDetailInfo.getDetailDate())) {
                if (updateDetailInfo.isDetailRead()) {
                    DebugLog.info(TAG, "getAppUpdateInfo() end AppUpdate is mandatory ");
                    return 2;
                } else {
                    DebugLog.info(TAG, "getAppUpdateInfo() end AppUpdate is not mandatory");
                    return 1;
                }
            }
        }

        DebugLog.info(TAG, "getAppUpdateInfo() AppUpdate don't need");
        return 0;
    }

    /**
     * Picks the update list entries to download and records the full download size. Each entry's
     * type decides which stored version it is compared with and whether it is relevant at all. At
     * most one app update entry is returned; the others are removed from the model's unit list so
     * they are not stored.
     */
    ArrayList<UpdateInfoData> checkConfigUpdate(UpdateInfoDataModel mUpdateInfoDataModel) {
        ArrayList<UpdateInfoData> mGetConfigList = new ArrayList<UpdateInfoData>();
        if ((null == mUpdateInfoDataModel) || (null == mUpdateInfoDataModel.getUnitList())) {
            DebugLog.debug(TAG, "checkConfigUpdate() end updateInfoDataModel is null");
            return mGetConfigList;
        }
        ArrayList<UpdateInfoData> mSwapList = new ArrayList<UpdateInfoData>();

        // totalSize adds the size of every entry that is new enough for this app and has no OS
        // type or targets Android, whether or not it will be downloaded.
        long totalSize = 0;
        UpdateInfoData swapUpdateInfoData = null;
        for (UpdateInfoData updateInfoData : (ArrayList<UpdateInfoData>) mUpdateInfoDataModel.getUnitList()) {
            boolean isVersionNew = true;
            boolean isDeviceTypeExist = false;
            boolean isAndroidTarget = false;
            // 0: normal, 1: optional app update, 2: mandatory app update
            int appUpdateLevel = 0;
            String currentVersion = null;
            BaseConfig baseConfig;

            switch (updateInfoData.getUpdateId().intValue()) {
                case 1:
                    // A type 1 entry is wanted only in batch mode, and it has no version to
                    // compare against.
                    isDeviceTypeExist = this.batchDownload;
                    break;
                case 5:
                    // In batch mode the per-file types are skipped, because the batch archive
                    // carries their content.
                    if (this.batchDownload) {
                        break;
                    }
                    isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), false);
                    baseConfig = getEquipmentConfig();
                    currentVersion = (baseConfig != null) ? baseConfig.getName() : null;
                    isDeviceTypeExist = true;
                    break;
                case 17: {
                    String os = updateInfoData.getOsType();
                    isAndroidTarget = (os != null) && os.equals("Android");
                    if (!isAndroidTarget) {
                        break;
                    }
                    currentVersion = getAppUpdateMessageConfig().getName();
                    Integer mandatory = updateInfoData.getForceUpdate();
                    // A force-update value of 0 makes the entry optional (1). Any other value,
                    // null included, makes it mandatory (2).
                    appUpdateLevel = ((mandatory != null) && (mandatory.intValue() == 0)) ? 1 : 2;
                    isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), true);
                    isDeviceTypeExist = true;
                    break;
                }
                case 28: {
                    if (this.batchDownload) {
                        break;
                    }
                    String os = updateInfoData.getOsType();
                    // Web root entries with no OS type count as Android entries, unlike types 11
                    // and 17, which need 'Android' to be named.
                    isAndroidTarget = (os == null) || os.equals("Android");
                    if (!isAndroidTarget) {
                        break;
                    }
                    isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), false);
                    baseConfig = getWebRootConfig();
                    currentVersion = (baseConfig != null) ? baseConfig.getName() : null;
                    isDeviceTypeExist = true;
                    break;
                }
                case 14:
                    isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), false);
                    baseConfig = getAppHelpConfig();
                    currentVersion = (baseConfig != null) ? baseConfig.getName() : null;
                    isDeviceTypeExist = true;
                    break;
                case 15: {
                    isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), false);
                    baseConfig = getTerminalCustomConfigForVersionCheck();
                    currentVersion = (baseConfig != null) ? baseConfig.getName() : null;
                    // Commas in the device model become underscores so the model can be compared
                    // with the comma-separated list. 'AB,C' becomes 'AB_C' and matches an item
                    // 'AB_C'.
                    String model = Pattern.compile(",").matcher(Build.MODEL).replaceAll("_");
                    String[] updateModel = updateInfoData.getVersionName().split(",");
                    for (int i = 0; i < updateModel.length; i++) {
                        if (model.equals(updateModel[i])) {
                            isDeviceTypeExist = true;
                            break;
                        }
                    }
                    break;
                }
                case 11: {
                    String os = updateInfoData.getOsType();
                    isAndroidTarget = (os != null) && os.equals("Android");
                    if (!isAndroidTarget) {
                        break;
                    }
                    // A per-device file is compared with the version stored for its device type,
                    // and only when that type is at least 0 and the database exists.
                    int deviceType = updateInfoData.getVersionCodeOrDefault();
                    if ((deviceType >= 0) && databaseManager.isDatabaseFileExisting()) {
                        currentVersion = databaseManager.selectConfigVersionWithEquipmentId(11, deviceType);
                        isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), false);
                        isDeviceTypeExist = true;
                    }
                    break;
                }
                case 8:
                case 9:
                case 10:
                case 12:
                case 19:
                case 20:
                case 21: {
                    if (this.batchDownload) {
                        break;
                    }
                    isVersionNew = Utility.isTargetAppVersion(this.context, updateInfoData.getMinOsVersion(), updateInfoData.getReleaseDate(), false);
                    switch (updateInfoData.getUpdateId().intValue()) {
                        case 8:
                            baseConfig = getResidentAreaConfig();
                            break;
                        case 9:
                            baseConfig = getRegionalConfig();
                            break;
                        case 10:
                            baseConfig = getRegionCommonConfig();
                            break;
                        case 12:
                            baseConfig = getCooperateAppConfig();
                            break;
                        case 19:
                            baseConfig = getIndexNameListConfig();
                            break;
                        case 20:
                            baseConfig = getUnitNameListConfig();
                            break;
                        default:
                            baseConfig = getCategoryNameListConfig();
                            break;
                    }
                    currentVersion = (baseConfig != null) ? baseConfig.getName() : null;
                    isDeviceTypeExist = true;
                    break;
                }
                default:
                    break;
            }

            // An entry is dropped when checkConfigVersion2 returns no detail with a result code
            // other than -1. Entries with no known current version stay targets.
            boolean isUpdateTarget = isDeviceTypeExist;
            if (isDeviceTypeExist && (null != currentVersion)) {
                ResultInfo resultInfo = Utility.checkConfigVersion2(currentVersion, updateInfoData.getPackageName());
                if ((resultInfo.getDetailInfo() == null) && (resultInfo.getResultCode() != -1)) {
                    isUpdateTarget = false;
                }
            }
            if (isVersionNew && ((updateInfoData.getOsType() == null) || isAndroidTarget)) {
                totalSize += (long) updateInfoData.getUpdateType().intValue();
            }
            if (isUpdateTarget && isVersionNew) {
                // A mandatory entry replaces the one held so far. An optional entry is held only
                // when nothing is held yet. Optional A followed by mandatory B keeps B; mandatory
                // A followed by optional B keeps A.
                if (appUpdateLevel == 2) {
                    if (swapUpdateInfoData != null) {
                        mSwapList.add(swapUpdateInfoData);
                    }
                    swapUpdateInfoData = updateInfoData;
                } else if (appUpdateLevel == 1) {
                    if (swapUpdateInfoData != null) {
                        mSwapList.add(updateInfoData);
                    } else {
                        swapUpdateInfoData = updateInfoData;
                    }
                } else {
                    mGetConfigList.add(updateInfoData);
                }
            }
        }

        DebugLog.info(TAG, "checkConfigUpdate() full download size <" + totalSize + "byte>");

        // The sum is stored whether or not any file is chosen.
        SettingManager.getInstance().updateConfigUpdateFullDownloadSize2(context, totalSize);

        // The held app entry is added last, and the entries it displaced are removed from the
        // model. The displaced entries are therefore missing when the list is written to the
        // database.
        if (null != swapUpdateInfoData) {
            mGetConfigList.add(swapUpdateInfoData);
            mUpdateInfoDataModel.getUnitList().removeAll(mSwapList);
        }
        return mGetConfigList;
    }

    /**
     * Returns the last setting whose name equals the given name. The config is loaded once for
     * this device model and SDK level.
     */
    public VarietyDefaultSettingInfo getVarietyDefaultSettingInfo(String deviceClassifyName) {
        if (TextUtils.isEmpty(deviceClassifyName)) {
            DebugLog.error(TAG, "createVarietyDefaultSettingConfig() The device classification name to be narrowed down is null or an empty string. return is null");
            return null;
        }
        if ((this.varietyDefaultSettingConfig == null) && (databaseManager.isDatabaseFileExisting())) {
            this.varietyDefaultSettingConfig = databaseManager.createVarietyDefaultSettingConfig(Build.MODEL, String.valueOf(Build.VERSION.SDK_INT));
        }
        if (varietyDefaultSettingConfig != null) {
            if (varietyDefaultSettingConfig.getSettingInfos() == null) {
                DebugLog.error(TAG, "getVarietyDefaultSettingInfo() Default information for each device class is null. return is null");
                return null;
            }
            VarietyDefaultSettingInfo resultInfo = null;
            for (VarietyDefaultSettingInfo item : (ArrayList<VarietyDefaultSettingInfo>) varietyDefaultSettingConfig.getSettingInfos()) {
                if (item.getSettingName().equals(deviceClassifyName)) {
                    resultInfo = item;
                }
            }
            DebugLog.verbose(TAG, "getVarietyDefaultSettingInfo() mVarietyDefaultSettingConfig:" + this.varietyDefaultSettingConfig);
            return resultInfo;
        }
        return null;
    }

    /**
     * Matches by prefix of the device code. It prefers the device list parsed in the current run
     * and falls back to the stored equipment list, reloading the equipment cache after reading it.
     */
    public boolean isDeviceTypeExist(String deviceType) {
        if (deviceListConfigDataModel != null) {
            for (EquipmentInfoData equipmentInfoData : (ArrayList<EquipmentInfoData>) deviceListConfigDataModel.getEquipmentInfoList()) {
                if (equipmentInfoData.getDeviceCode().startsWith(deviceType)) {
                    return true;
                }
            }
        } else {
            ArrayList deviceListData = getEquipmentConfig().getEquipmentInfoList();
            equipmentConfig = databaseManager.createEquipmentConfig();
            for (EquipmentInfo equipmentInfo : (ArrayList<EquipmentInfo>) deviceListData) {
                if (equipmentInfo.getDeviceType().startsWith(deviceType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loaded once while the database exists. clearUpdatedInfo drops it for type 28.
     */
    public WebRootConfig getWebRootConfig() {
        if ((webRootConfig == null) && (databaseManager.isDatabaseFileExisting())) {
            webRootConfig = databaseManager.createWebRootConfig();
        }

        String logStr = "getWegRootConfig() mWebRootConfig=" + webRootConfig;
        logStr += (webRootConfig != null) ? " Version=" + webRootConfig.getName() : "null";

        DebugLog.info(TAG, logStr);
        return webRootConfig;
    }

    public boolean isDatabaseExist() {
        return databaseManager.isDatabaseFileExisting();
    }

    public EquipmentWeightFilteringSettingData getEquipmentWeightFilteringSettingData(int deviceCategoryCode) {
        return databaseManager.getWeightFilteringSettingData(deviceCategoryCode);
    }

    /**
     * When the ConfigurationManager is discarded, clear memory.
     */
    public void clearConfigMemory() {
        updateInfo = null;
        mResidentAreaConfig = null;
        equipmentConfig = null;
        mRegionCommonConfig = null;
        indexNameListConfig = null;
        unitNameListConfig = null;
        categoryNameListConfig = null;
        mRegionalConfig = null;
        mSecretQuestionLanguageConfig = null;
        regionalLanguageConfig = null;
        modelDefinitionConfigs = null;
        pairingGuidanceConfigs = null;
        deviceTypeConfigs = null;
        appHelpConfig = null;
        terminalCustomConfig = null;
        varietyDefaultSettingConfig = null;
        synchronized (noticeMessageLock) {
            noticeMessageConfigs = null;
        }
        appUpdateMessageConfig = null;
        equipmentImageConfigs = null;
        initializeExecutor = null;
        webRootConfig = null;
        resultListeners.clear();
        setUpdating(false);

        measurementErrorConfigs = null;
        measurementErrorConfigsWithLang = null;

        // Drops the singleton, so the next getInstance creates a new manager with a fresh executor
        // and maps.
        clearInstance();
    }

    /**
     * Starts the initialization of the configuration on a worker thread.
     *
     * @param listener         listener informed when the initialization completes
     * @param reInitializeFlag true when the configuration is initialized again
     * @return result code of the request
     */
    public int initialize(UpdateResultListener listener, final boolean reInitializeFlag) {
        DebugLog.info(TAG, "initialize() isReInitializeFlag : " + reInitializeFlag);
        synchronized (this.resultListeners) {
            if (!this.resultListeners.contains(listener)) {
                this.resultListeners.add(listener);
            }
        }
        // A second call during a running initialization only adds the listener. That listener is
        // then told by the same clearAfterInitProcess call.
        if (initializeExecutor != null) {
            DebugLog.info(TAG, "initialize() initialize Successful. return ResultCode = 0");
            return 0;
        }
        // Each initialization runs on its own single thread, so the caller gets 0 before any file
        // work starts.
        initializeExecutor = Executors.newSingleThreadExecutor();
        initializeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                CopyOnWriteArrayList<BaseDataModel> initDataModels;
                try {
                    // An existing database is kept unless reinitialization is asked for. Only the
                    // Russian reload may run, and the flag requiring it is cleared after a reload
                    // that returns 0.
                    if (!reInitializeFlag && databaseManager.isDatabaseFileExisting()) {
                        int resultCode = 0;
                        DebugLog.verbose(TAG, "Database exist");
                        if (Utility.isAreaIdRussia()
                                && SettingManager.getInstance().getAppManageSetting(context).isRussiaConfigUpdateRequired()) {
                            resultCode = updateConfigForRussia();
                            if (resultCode == 0) {
                                SettingManager.getInstance().getAppManageSetting(context).setRussiaConfigUpdateRequired(false);
                            }
                        }
                        clearAfterInitProcess(resultCode, reInitializeFlag);
                        DebugLog.info(TAG, "initialize() initialize Succesed");
                        return;
                    }
                    synchronized (configFileLock) {
                        ArrayList<String> filePathList;
                        try {
                            // The bundled archive is extracted into the tmp root under the file
                            // lock.
                            filePathList = extractZipFromLocal(context.getString(2131951770), ZIP_FROM.ASSETES);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            clearAfterInitProcess(702, reInitializeFlag);
                            DebugLog.error(TAG, "initialize() FileNotFoundException File not found. return ResultCode = 702");
                            return;
                        } catch (ZipException e) {
                            e.printStackTrace();
                            clearAfterInitProcess(703, reInitializeFlag);
                            DebugLog.error(TAG, "initialize() ZipException File not found. return ResultCode = 702");
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            if ((e.getMessage() != null) && e.getMessage().contains("No space left on device")) {
                                clearAfterInitProcess(701, reInitializeFlag);
                                DebugLog.error(TAG, "initialize() IOException Memory full error. return ResultCode = 701");
                            } else {
                                clearAfterInitProcess(702, reInitializeFlag);
                                DebugLog.error(TAG, "initialize() IOException File is error. return ResultCode = 702");
                            }
                            return;
                        }
                        initDataModels = new CopyOnWriteArrayList<BaseDataModel>();
                        try {
                            // The new database starts with the shipped area list, which updateConfig
                            // needs to find the area whose config it downloads.
                            initDataModels.add(configParser.parseResidentAreaConfigLocal());
                            ArrayList<String> deleteFiles = new ArrayList<String>();
                            ArrayList<WebRootData> WebRootDataList = new ArrayList<WebRootData>();
                            String webroot_key = context.getString(2131951824);
                            String regionCommonGuideCodeHelpKey = context.getString(2131951791);
                            String install_folder = context.getFilesDir().getPath() + context.getString(2131951819);
                            String config_folder = context.getFilesDir().getPath() + context.getString(2131951779);
                            ArrayList<RegionCommonGuideCodeHelpData> regionCommonGuideCodeHelpDataList = new ArrayList<RegionCommonGuideCodeHelpData>();
                            // Only information files are parsed from the bundle here, and they are
                            // deleted afterwards. A reinitialization filters their heads before
                            // storing.
                            String informationKey = context.getString(2131951794);
                            for (String filePath : filePathList) {
                                if (filePath.indexOf(informationKey) != -1) {
                                    InformationDataModel model = configParser.parseInformationConfig(filePath);
                                    if (model != null) {
                                        // filterHeads runs only on reinitialization, before the
                                        // model is stored.
                                        if (reInitializeFlag) {
                                            model.filterHeads();
                                        }
                                        initDataModels.add(model);
                                    }
                                    deleteFiles.add(filePath);
                                } else if (filePath.indexOf(webroot_key) != -1) {
                                    // As in UpdateTask, web root pages are recorded under the
                                    // config folder they end up in.
                                    String webRootPath = filePath.replace(install_folder, config_folder);
                                    WebRootDataList.add(new WebRootData(webRootPath));
                                } else if (filePath.indexOf(regionCommonGuideCodeHelpKey) != -1) {
                                    if (filePath.matches(".*/Common(.*)/Image/Help/AdvScan/ScanTop_[A-Z]{2}_[A-Z]{2,3}_[0-9]{3}_[0-9]{3}_[0-9]{5}\\.html")) {
                                        RegionCommonGuideCodeHelpData regionCommonGuide = new RegionCommonGuideCodeHelpData();
                                        regionCommonGuide.setFilePath("file://" + filePath.replace("tmp", "config"));
                                        regionCommonGuide.setHelpType("AdvScan");
                                        regionCommonGuide.setLanguageCode(getLanguageCodeFromFileName(filePath, "ScanTop_"));
                                        regionCommonGuideCodeHelpDataList.add(regionCommonGuide);
                                    } else if (filePath.matches(".*/Common(.*)/Image/Help/Model/HelpTop_[A-Z]{2}_[A-Z]{2,3}_[0-9]{3}_[0-9]{3}_[0-9]{5}\\.html")) {
                                        RegionCommonGuideCodeHelpData regionCommonGuide = new RegionCommonGuideCodeHelpData();
                                        regionCommonGuide.setFilePath("file://" + filePath.replace("tmp", "config"));
                                        regionCommonGuide.setHelpType("Model");
                                        regionCommonGuide.setLanguageCode(getLanguageCodeFromFileName(filePath, "HelpTop_"));
                                        regionCommonGuideCodeHelpDataList.add(regionCommonGuide);
                                    }
                                }
                            }
                            if (WebRootDataList.size() != 0) {
                                // The bundled web root model has no version, so the first type 28
                                // update finds no stored version to compare with.
                                initDataModels.add(new WebRootDataModel("", WebRootDataList));
                            }
                            if (!regionCommonGuideCodeHelpDataList.isEmpty()) {
                                RegionCommonGuideCodeHelpDataModel regionCommonGuideCodeHelpDataModel = new RegionCommonGuideCodeHelpDataModel(regionCommonGuideCodeHelpDataList);
                                initDataModels.add(regionCommonGuideCodeHelpDataModel);
                            }
                            for (String filePath : deleteFiles) {
                                File file = new File(filePath);
                                if (file.isFile()) {
                                    boolean deleteResult = file.delete();
                                    DebugLog.debug(TAG, "initialize() file.delete is " + deleteResult);
                                }
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                            clearAfterInitProcess(303, reInitializeFlag);
                            DebugLog.error(TAG, "initialize() XmlPullParserException Failed to parse. return ResultCode = 303");
                            return;
                        }
                        // A first install renames the tmp tree to the config folder. A
                        // reinitialization deletes every device folder except the memory map and
                        // copies the tmp tree over the existing config, so that earlier downloads
                        // outside Device are kept.
                        if (!reInitializeFlag) {
                            File tmpDir = new File(context.getFilesDir().getPath() + context.getString(2131951819));
                            File configDir = new File(context.getFilesDir().getPath() + context.getString(2131951779));
                            // The rename fails, for example, when a config folder is already
                            // present. That case ends the initialization with 702.
                            if (tmpDir.isDirectory() && !tmpDir.renameTo(configDir)) {
                                clearAfterInitProcess(702, reInitializeFlag);
                                DebugLog.error(TAG, "initialize() config file couldn't move. return ResultCode = 702");
                                return;
                            }
                        } else {
                            File[] deviceFolders = new File(context.getFilesDir().getPath()
                                    + context.getString(2131951779) + "/Device").listFiles();
                            if (deviceFolders != null) {
                                for (File file : deviceFolders) {
                                    if (!file.getPath().contains("/Memory_Map")) {
                                        DebugLog.info(TAG, "device folder remove " + file.getAbsolutePath());
                                        if (file.exists() && !Utility.deleteFile(file)) {
                                            clearAfterInitProcess(702, reInitializeFlag);
                                            DebugLog.error(TAG, "initialize() config file (device folder) remove error. return ResultCode = 702");
                                            return;
                                        }
                                    }
                                }
                            }
                            File tmpDir = new File(context.getFilesDir().getPath() + context.getString(2131951819));
                            File configDir = new File(context.getFilesDir().getPath() + context.getString(2131951779));
                            if (tmpDir.isDirectory()) {
                                DebugLog.info(TAG, "initialize tmp folder -> config folder copy start");
                                if (!Utility.copyFolder(tmpDir, configDir)) {
                                    clearAfterInitProcess(702, reInitializeFlag);
                                    DebugLog.error(TAG, "initialize() config file couldn't move. return ResultCode = 702");
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other failure before the database is written ends the initialization
                    // with 1000.
                    clearAfterInitProcess(1000, reInitializeFlag);
                    DebugLog.error(TAG, "initialize() Exception " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                try {
                    // Tables are created only on a first install, and a reinitialization inserts
                    // into the existing tables.
                    if (!reInitializeFlag) {
                        databaseManager.createConfigTable2();
                    }
                    databaseManager.insertConfig(initDataModels);
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                    // On a failed first install the new database is deleted. A reinitialization
                    // keeps the existing database.
                    if (!reInitializeFlag) {
                        ConfigDatabaseManager.deleteConfigDatabase(context);
                    }
                    clearAfterInitProcess(701, reInitializeFlag);
                    DebugLog.error(TAG, "initialize() SQLiteDiskIOException Memory full Error. return ResultCode = 701");
                    return;
                } catch (SQLException e) {
                    e.printStackTrace();
                    if (!reInitializeFlag) {
                        ConfigDatabaseManager.deleteConfigDatabase(context);
                    }
                    clearAfterInitProcess(700, reInitializeFlag);
                    DebugLog.error(TAG, "initialize() SQLException Database Error. return ResultCode = 700");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!reInitializeFlag) {
                        ConfigDatabaseManager.deleteConfigDatabase(context);
                    }
                    clearAfterInitProcess(1000, reInitializeFlag);
                    DebugLog.error(TAG, "initialize() SQLException Undefined exception : " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                int resultCode;
                // On reinitialization in the Russian area, the Russian reload always runs.
                // Otherwise it runs only while the settings still require it.
                if (Utility.isAreaIdRussia() && (reInitializeFlag
                        || SettingManager.getInstance().getAppManageSetting(context).isRussiaConfigUpdateRequired())) {
                    resultCode = updateConfigForRussia();
                    if (resultCode == 0
                            && SettingManager.getInstance().getAppManageSetting(context).isRussiaConfigUpdateRequired()) {
                        SettingManager.getInstance().getAppManageSetting(context).setRussiaConfigUpdateRequired(false);
                    }
                } else {
                    resultCode = 0;
                }
                clearAfterInitProcess(resultCode, reInitializeFlag);
            }
        });
        DebugLog.info(TAG, "initialize() Process Success");
        return 0;
    }

    /**
     * When the initialization is complete, clear all the member variables that have been released.
     *
     * @param resultCode Initialize result.
     * @param reInitializeFlag true when the configuration was initialized again
     */
    public void clearAfterInitProcess(int resultCode, boolean reInitializeFlag) {
        // Finishes an initialization and tells every registered listener. A failed first install
        // removes the database and config folder, and any failure deletes the icu files. Success
        // marks the manager initialized and checks that the database opens, turning 0 into 700
        // when it does not. Leftover tmp/tmp backups are copied back into config before reporting.
        DebugLog.info(TAG, "clearAfterInitProcess() " + "resultCode : " + resultCode + ", reInitializeFlag : " + reInitializeFlag);
        if (resultCode == 0) {
            //初期化完了を設定
            this.initialized = true;
        } else {

            // Only a failed first install removes the database and config folder, so a failed
            // reinitialization keeps the working config.
            if (!reInitializeFlag) {
                ConfigDatabaseManager.deleteConfigDatabase(context);  // DBファイルを削除
                File delConfig = new File(this.context.getFilesDir().getPath() + this.context.getString(2131951779));
                Utility.deleteFile(delConfig);
            }

            File delDB = new File(this.context.getFilesDir() + "/icu");
            File[] icuFiles = delDB.listFiles();
            if (icuFiles != null) {
                for (File file : icuFiles) {
                    boolean deleteResult = file.delete();
                    DebugLog.debug(TAG, (file + "\u3000is delete:" + deleteResult));
                }
            }
        }

        if (resultCode == 0) {
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(IxdadexConnectApplication.getAppContext());
            boolean forceUpdate = appManageSetting.isForceUpdate();
            // After a successful reinitialization without a pending forced update, the stored
            // update info is cleared. When a size was pending, the check date is set to the epoch,
            // so isUpdateExpired reports expired and the next updateConfig checks again.
            if (reInitializeFlag && !forceUpdate) {
                int total = appManageSetting.getUpdateSize();
                boolean existMandatory = (total > 0);
                SettingManager.getInstance().setConfigUpdateInfo(context, -1, "", 0);
                if (existMandatory) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(0);
                    SettingManager.getInstance().setConfigUpdateDate(context, calendar);
                }
            }
            boolean isDbNotExist = !(this.databaseManager.checkOpenDatabase());
            if (isDbNotExist) {
                DebugLog.error(TAG, "clearAfterInitProcess() " + "Config database open failed. return ResultCode = " + 700);
                resultCode = 700;
            }

        }

        // Backups left by an interrupted swap are copied back into config. The tmp tree is deleted
        // only when that copy succeeds.
        File Config = new File(this.context.getApplicationContext().getFilesDir().getPath() + "/config");
        File Config_Tmp = new File(this.context.getApplicationContext().getFilesDir().getPath() + "/tmp/tmp");
        if (Config_Tmp.exists()) {
            if (Utility.copyFolder(Config_Tmp, Config)) {
                File delFile = new File(this.context.getFilesDir().getPath() + this.context.getString(2131951819));
                if (delFile.exists()) {
                    Utility.deleteFile(delFile);
                }
            }
        }

        if (reInitializeFlag) {
            File delFile = new File(this.context.getFilesDir().getPath() + this.context.getString(2131951819));
            if (delFile.exists()) {
                Utility.deleteFile(delFile);
            }
        }

        ResultInfo resultInfo;
        // The listeners are not cleared here, unlike in the update reports, so they are called
        // again on every later initialization.
        for (UpdateResultListener listener : this.resultListeners) {
            resultInfo = new ResultInfo(resultCode, null);

            listener.completeInitialize(resultInfo);
        }

        // Cleared last, so a new initialize call during this method's work still returns 0 without
        // starting another.
        this.initializeExecutor = null;

        DebugLog.info(TAG, "clearAfterInitProcess() process end. return ResultCode = " + resultCode);
    }


    /**
     * True when the database has no EQUIPMENT_INFO table.
     */
    public boolean isEquipmentInfoMissing() {
        boolean isEquipmentInfoMissing = true;
        if (databaseManager.hasTable("EQUIPMENT_INFO")) {
            isEquipmentInfoMissing = false;
        }
        return isEquipmentInfoMissing;
    }

    /***
     * reset config database
     */
    public void resetDatabase() {
        this.databaseManager.resetDatabase();
    }

    /***
     * close config database
     */
    public void closeDatabase() {
        this.databaseManager.closeDatabase();
    }

    /**
     * Get the configuration file.
     *
     * @param updateTypeList Set of update types.
     * @param equipmentID    Equipment ID
     * @param listener       Listeners to be informed of submission of the request.
     * @return Return with the result.
     */
    public synchronized int updateConfig(HashSet updateTypeList, int equipmentID, UpdateResultListener listener) {
        DebugLog.info(TAG, "updateConfig() " + "updateTypeList=" + updateTypeList + ",equipmentID=" + equipmentID + ",listener=" + listener);
        // The result codes are 2 for a missing list, an empty list or a missing listener, 7 when
        // there is no database, and 1 when a forced (type 0) run is in progress and this request
        // is not forced.
        if (updateTypeList == null) {
            DebugLog.error(TAG, "updateConfig() updateList is null. return ResultCode = 2");
            return 2;
        } else if (updateTypeList.isEmpty()) {
            DebugLog.error(TAG, "updateConfig() updateTypeList is empty. return ResultCode = 2");
            return 2;
        } else if (listener == null) {
            DebugLog.error(TAG, "updateConfig() listener is null. return ResultCode = 2");
            return 2;
        } else if (!(databaseManager.isDatabaseFileExisting())) {
            DebugLog.error(TAG, "updateConfig() table is not exist. return ResultCode = 7");
            return 7;
        } else if ((!updateTypeList.contains(0))
                && (updateTypes != null) && updateTypes.contains(0)) {
            DebugLog.debug(TAG, "updateConfig() return CANCEL. request type = " + updateTypeList);

            return 1;
        }

        // A copy of the caller's set is kept, so later changes to that set do not affect the run.
        updateTypes = null;
        updateTypes = new HashSet();

        Iterator<?> it = updateTypeList.iterator();
        while (it.hasNext()) {
            Integer type = (Integer) it.next();
            updateTypes.add(type);
        }

        int resultCode = 0;
        // An area change (types 24 and 26) only stores the shipped area list again, then reports
        // the outcome at once to the listeners already registered.
        if (updateTypeList.contains(24) || updateTypeList.contains(26)) { //地域切り替えの場合
            DebugLog.debug(TAG, "updateTypeList.contains(Constants.CONFIG_UPDATE_TYPE_INIT_AREA)");
            try {
                ResidentAreaDataModel mCategoryAndNameDataModel = this.configParser.parseResidentAreaConfigLocal();

                CopyOnWriteArrayList<BaseDataModel> updateDataModels = new CopyOnWriteArrayList<BaseDataModel>();
                updateDataModels.add(mCategoryAndNameDataModel);
                this.databaseManager.insertConfig(updateDataModels);
                loadResidentAreaConfig();
            } catch (XmlPullParserException e) {
                DebugLog.error(TAG, "XmlPullParserException() " + e.getMessage());

                resultCode = 702;
            }

            SparseArray<ResultInfo> resultInfos = new SparseArray<ResultInfo>();
            int resultType;
            if (updateTypeList.contains(26)) {
                resultType = 26;
            } else {
                resultType = 24;
            }
            resultType = resultType % 1000;
            resultInfos.put(resultType, new ResultInfo(resultCode, null));

            for (UpdateResultListener updateListener : this.resultListeners) {
                updateListener.onSuccess(resultInfos);
            }

            DebugLog.info(TAG, "updateConfig() Process Success. return ResultCode = " + resultCode);
            return resultCode;
        } else if (Utility.isAreaIdRussia() && updateTypeList.contains(22)) { //ロシア向けの場合

            // In the Russian area a size query is answered at once with result 0 and size -1,
            // because that area uses the bundled config.
            SparseArray<ResultInfo> resultInfos = new SparseArray<ResultInfo>();
            resultInfos.put(22, new ResultInfo(0, null));

            for (UpdateResultListener updateListener : this.resultListeners) {
                updateListener.onFailure(resultInfos, -1, "");
            }

            DebugLog.info(TAG, "updateConfig() Process Success. return ResultCode = " + 0);
            return 0;
        }

        // Without a known resident area, no per-area URL can be built, so the request ends with 7.
        ResidentAreaInfo residentAreaName = getResidentAreaInfo(SettingManager.getInstance().getAppManageSetting(this.context).getResidentAreaId());
        if (null == residentAreaName) {
            DebugLog.error(TAG, "updateConfig() incomplete initial setting. return ResultCode = 7");
            return 7;
        }

        this.batchDownload = updateTypeList.contains(1);
        DebugLog.verbose(TAG, "updateConfig() mIsBatchDl = " + batchDownload);

        // Without force or batch, a request inside the update interval ends with 301 and no
        // download.
        if ((!updateTypeList.contains(0)) && (!isUpdateExpired()) && (!batchDownload)) {
            DebugLog.info(TAG, "updateConfig() config no update unexpired. return ResultCode = 301");
            return 301;
        }

        // The listener is added only once the request will run. Requests that ended earlier leave
        // it unregistered.
        synchronized (this.resultListeners) {
            if (!this.resultListeners.contains(listener)) {
                this.resultListeners.add(listener);
            }
        }

        String prefixUrl = residentAreaName.getAreaCode();

        // While an earlier run still has requested, downloaded or cancelled entries, no new
        // request is made, and the caller joins that run's report.
        if (!isUpdateManageInfoProcessed()) {
            if (updateTypeList.contains(1)) {
                // The batch task is queued directly with status 2, as if it had been downloaded,
                // under type key 1. UpdateTask's batch branch then requests the update info list.
                String transUrl = context.getString(2131951769, residentAreaName.getAreaCode(), context.getString(2131951795));
                UpdateTask updateTask = new UpdateTask(transUrl);

                UpdateManageInfo updateManageInfo = new UpdateManageInfo(transUrl, updateTask, 2);
                updateManageInfoMap.put(transUrl, updateManageInfo);
                updateTypeFileUrlMap.put(1, transUrl);
                updateExecutor.submit(updateTask);
            } else {
                int updateInfoResultCode = updateUpdateInfo(prefixUrl);
                if (updateInfoResultCode != 0) {
                    // A refused list request cleans up the run and drops every listener, including
                    // those of other callers.
                    clearAfterUpdateProcess();
                    this.resultListeners.clear();

                    DebugLog.info(TAG, "updateConfig() Update information list update process failed. return ResultCode = " + updateInfoResultCode);
                    return updateInfoResultCode;
                }
            }
        }

        DebugLog.info(TAG, "updateConfig() Process Success");
        return 0;
    }

    /**
     * Reloads the define database from the bundled archive with area code RU. It extracts under
     * the file lock, parses the same file kinds as extractBatchDlFile, replaces the define data
     * and drops every cache. Returns 0, or the same failure codes, with 1000 for any other
     * exception.
     */
    public synchronized int updateConfigForRussia() {
        DebugLog.verbose(TAG, "updateConfigForRussia() start");

        try {
            synchronized (configFileLock) {
                ArrayList<String> filePathList;

                try {
                    filePathList = extractZipFromLocal(this.context.getString(2131951770), ZIP_FROM.ASSETES);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    DebugLog.error(TAG, "initialize() FileNotFoundException File not found. return ResultCode = 702");
                    return 702;
                } catch (ZipException e) {
                    e.printStackTrace();
                    DebugLog.error(TAG, "initialize() ZipException File not found. return ResultCode = 702");
                    return 703;
                } catch (IOException e) {
                    e.printStackTrace();
                    if ((e.getMessage() != null) && (e.getMessage().contains("No space left on device"))) {
                        DebugLog.error(TAG, "initialize() IOException Memory full error. return ResultCode = 701");
                        return 701;
                    } else {
                        DebugLog.error(TAG, "initialize() IOException File is error. return ResultCode = 702");
                        return 702;
                    }
                }

                try {
                    //各種コンフィグデータモデル
                    BaseDataModel mBaseDataModel = null;
                    ArrayList<String> checkedFilePaths = new ArrayList<String>();

                    String residentAreaKey = context.getString(2131951807);
                    String modelDefinitionKey = context.getString(2131951786);
                    String areaoriginalKey = context.getString(2131951805);
                    String pairingGuidanceKey = context.getString(2131951793);
                    String regionalKey = context.getString(2131951820);
                    String limitedExchangeKey = context.getString(2131951772);
                    String deviceDefinitionKey = context.getString(2131951806);
                    String equipmentListKey = context.getString(2131951780);
                    String device_memoryMap_key = context.getString(2131951797);

                    boolean deviceIsComplete = false;

                    Iterator<?> itr = filePathList.iterator();

                    while (itr.hasNext()) {
                        String filePath = (String) itr.next();

                        if (filePath.indexOf(residentAreaKey) != -1) {
                            mBaseDataModel = configParser.parseResidentAreaConfig(filePath);
                        } else if (filePath.indexOf(modelDefinitionKey) != -1) {
                            mBaseDataModel = configParser.parseDeviceListConfig(filePath);
                        } else if (filePath.indexOf(areaoriginalKey) != -1) {
                            // The area-original file is always parsed for RU here, whatever area
                            // the settings name.
                            mBaseDataModel = configParser.parseRegionCommonConfig(filePath, "RU");
                        } else if (filePath.indexOf(pairingGuidanceKey) != -1) {
                            mBaseDataModel = configParser.parseCooperateAppConfig(filePath);
                        } else if (filePath.indexOf(regionalKey) != -1) {
                            mBaseDataModel = configParser.parseRegionalInfoConfig(filePath);
                        } else if (filePath.indexOf(limitedExchangeKey) != -1) {
                            mBaseDataModel = configParser.parseUnitNameListConfig(filePath);
                        } else if (filePath.indexOf(deviceDefinitionKey) != -1) {
                            mBaseDataModel = configParser.parseIndexNameListConfig(filePath);
                        } else if (filePath.indexOf(equipmentListKey) != -1) {
                            mBaseDataModel = configParser.parseCategoryNameListConfig(filePath);
                        } else {
                            if (filePath.indexOf(device_memoryMap_key) != -1 && !deviceIsComplete) {
                                String mainFilePath = filePath.split(device_memoryMap_key)[0];
                                mainFilePath = mainFilePath + device_memoryMap_key;
                                if (copyDeviceMemoryMap(mainFilePath)) {
                                    deviceIsComplete = true;
                                }
                            }
                            mBaseDataModel = null;
                        }

                        if (null != mBaseDataModel) {
                            // Models are added to the shared list the update runs use, so any
                            // models already queued in it are inserted as well.
                            updateDataModels.add(mBaseDataModel);
                            checkedFilePaths.add(filePath);
                        }
                    }

                    filePathList.removeAll(checkedFilePaths);

                } catch (XmlPullParserException e) {
                    DebugLog.error(TAG, "extractBatchDlFile() XmlPullParserException" + e.getMessage());
                    e.printStackTrace();

                    return 303;
                }

                try {
                    databaseManager.deleteDefineDatabase();
                    databaseManager.insertConfig(updateDataModels);
                } catch (SQLiteDiskIOException e) {                //DB空き容量不足
                    DebugLog.error(TAG, "extractBatchDlFile() SQLiteDiskIOException " + e.getMessage());
                    e.printStackTrace();
                    return 701;
                } catch (SQLException e) {
                    DebugLog.error(TAG, "extractBatchDlFile() SQLException " + e.getMessage());
                    e.printStackTrace();
                    return 700;
                }

                //読み込み済みコンフィグ情報の削除
                updateInfo = null;
                mResidentAreaConfig = null;
                equipmentConfig = null;
                mRegionCommonConfig = null;
                indexNameListConfig = null;
                unitNameListConfig = null;
                categoryNameListConfig = null;
                mRegionalConfig = null;
                mSecretQuestionLanguageConfig = null;
                regionalLanguageConfig = null;
                modelDefinitionConfigs = null;
                pairingGuidanceConfigs = null;
                deviceTypeConfigs = null;
                appHelpConfig = null;
                terminalCustomConfig = null;
                noticeMessageConfigs = null;
                appUpdateMessageConfig = null;
                equipmentImageConfigs = null;
                webRootConfig = null;
                measurementErrorConfigs = null;
                measurementErrorConfigsWithLang = null;

            }
        } catch (Exception e) {
            DebugLog.error(TAG, "initialize() Exception " + e.getMessage());
            e.printStackTrace();
            return 1000;
        }
        return 0;
    }

    /**
     * Builds the help config once from the files: each subfolder under the help root becomes a
     * language key, with underscores turned into dashes, and its value is the content of the file
     * named by a resource. The version comes from the database for type 14. A missing help root
     * gives a config with a version but no pages.
     */
    public AppHelpConfig getAppHelpConfig() {
        if (this.appHelpConfig == null) {
            this.appHelpConfig = new AppHelpConfig();
            String version = databaseManager.selectConfigVersion2(14);
            this.appHelpConfig.setVersion(version);
            String appHelpRoot = this.context.getFilesDir().getPath() + this.context.getString(2131951775);
            File[] files = new File(appHelpRoot).listFiles();

            if (files == null) {
                DebugLog.warning(TAG, "createConfigHtmlFileNameInfoList() folder list is null, mAppHelpConfig = empty");
                return this.appHelpConfig;
            }

            HashMap<String, String> appHelpHtmlFileFullPathMap = new HashMap<String, String>();
            for (File file : files) {
                if (file.isDirectory()) {
                    // A folder named 'ja_JP' gives the key 'ja-JP'.
                    String folderName = file.getName().replace("_", "-");
                    File[] target = file.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            if (name.equals(context.getString(2131951792))) {
                                DebugLog.verbose(TAG, "accept() end true");
                                return true;
                            }

                            DebugLog.verbose(TAG, "accept() end false");
                            return false;
                        }
                    });
                    // Only the first matching file is read, and folders without it are left out of
                    // the map.
                    if ((target != null) && (target.length > 0)) {
                        String fileContent = Utility.readFile(target[0]);
                        appHelpHtmlFileFullPathMap.put(folderName, fileContent);
                    }
                }
            }
            this.appHelpConfig.setHelpInfo(appHelpHtmlFileFullPathMap);
        }

        DebugLog.info(TAG, "getAppHelpConfig() mAppHelpConfig=" + appHelpConfig + " Version=" + appHelpConfig.getVersion() + " HelpInfo=" + appHelpConfig.getHelpInfo());
        return appHelpConfig;
    }

    /**
     * Loaded once while the database exists. When a message is present, the app update level from
     * checkAppUpdateInfo (0, 1 or 2) is stored on it.
     */
    public AppUpdateMessageConfig getAppUpdateMessageConfig() {
        if ((appUpdateMessageConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            appUpdateMessageConfig = databaseManager.loadAppUpdateMessage();

            if ((this.appUpdateMessageConfig != null) && (this.appUpdateMessageConfig.getMessage() != null) && (!this.appUpdateMessageConfig.getMessage().isEmpty())) {
                // アプリ強制アップデート通知バージョンチェック
                int checkResult = checkAppUpdateInfo();

                this.appUpdateMessageConfig.setAppUpdateState(checkResult);
            }
        }

        String logStr = "getAppUpdateMessageConfig() mAppUpdateMessageConfig=" + appUpdateMessageConfig;
        logStr += (appUpdateMessageConfig != null) ? " Version=" + appUpdateMessageConfig.getName() + " UpdateInfo=" + appUpdateMessageConfig.getCode() + " UpdateMessage=" + appUpdateMessageConfig.getMessage() : "null";

        DebugLog.info(TAG, logStr);

        return appUpdateMessageConfig;
    }

    public CategoryNameListConfig getCategoryNameListConfig() {
        if ((categoryNameListConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            // Storing a category list drops the older name table: its ids are then in the message id table.
            categoryNameListConfig = databaseManager.hasTable("CATEGORYNAMELIST_CONFIG") ? databaseManager.loadCategoryNameList() : databaseManager.loadCategoryMessageList();

            // An empty name list falls back to the message list as well.
            if ((categoryNameListConfig.getCategoryNames() == null) || (categoryNameListConfig.getCategoryNames().size() == 0)) {
                categoryNameListConfig = databaseManager.loadCategoryMessageList();
            }
            // A category read by message id has no per-language names: its name is its message's text in the app's language.
            for (Object category : categoryNameListConfig.getCategoryNames()) {
                if (TextUtils.isEmpty(((CategoryInfo) category).getCategoryName())) {
                    HashMap names = new HashMap();
                    names.put(Utility.getLocaleCode(), ((CategoryInfo) category).getTextName2());
                    ((CategoryInfo) category).setNames(names);
                }
            }
        }

        return categoryNameListConfig;
    }

    /**
     * Loaded once while the database exists and cleared by type 9 updates.
     */
    public CooperateAppConfig getCooperateAppConfig() {
        if ((cooperateAppConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            cooperateAppConfig = databaseManager.loadCooperateAppConfig();
        }

        return cooperateAppConfig;
    }

    public EquipmentDeviceDefaultData getEquipmentDeviceDefaultData(int deviceCategoryCode) {
        return databaseManager.loadEquipmentDeviceDefault(deviceCategoryCode);
    }

    /**
     * A map holding only zh-tw returns that text directly. Otherwise the default localized text is
     * chosen from the map.
     */
    public String getInterfaceDeviceDescription(int interfaceDeviceID) {
        HashMap deviceDescList = databaseManager.loadDeviceScanErrorHelpUrls(interfaceDeviceID);
        if (deviceDescList.size() == 1 && deviceDescList.containsKey("zh-tw")) {
            return (String) deviceDescList.get("zh-tw");
        } else {
            return Utility.getDefaultLocalizedText(deviceDescList);
        }
    }

    /**
     * The ECG video URL of the equipment for the current language, or null when none is set.
     */
    public String getDeviceNameForLocale(int equipmentId) {
        if (!databaseManager.isDatabaseFileExisting()) {
            return null;
        }
        HashMap urlMap = databaseManager.getEquipmentVideoUrlMap(equipmentId);
        // The first value of the map is returned. With several languages, which one comes first
        // follows HashMap order.
        return urlMap.isEmpty() ? null : (String) urlMap.values().iterator().next();
    }

    public EquipmentEcgWebLinkData getEquipmentEcgWebLinkData(int deviceCategoryCode) {
        return databaseManager.getEcgWebLinkData(deviceCategoryCode);
    }

    public EquipmentConfig getEquipmentConfig() {
        if ((equipmentConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            equipmentConfig = databaseManager.createEquipmentConfig();
        }

        return equipmentConfig;
    }

    /**
     * The image configs are rebuilt from the database on every call while it exists, and an image
     * key is replaced by its full path when that file is present. A negative id gives null; an
     * unknown id gives an empty config, not null.
     */
    public EquipmentImageConfig getEquipmentImageConfig(int equipmentId) {
        DebugLog.info(TAG, "getEquipmentImageConfig() equipmentId=" + equipmentId);

        if (equipmentId < 0) {
            DebugLog.error(TAG, "getEquipmentImageConfig() Unknown device ID. return is null");
            return null;
        }

        if (this.databaseManager.isDatabaseFileExisting()) {
            SparseArray dbImageConfigs = databaseManager.createEquipmentImageConfig();
            for (int i = 0; i < dbImageConfigs.size(); i++) {
                EquipmentImageConfig p = (EquipmentImageConfig) dbImageConfigs.valueAt(i);
                // The resource formats the image key into a path under the files folder. The key
                // is kept unchanged when no file exists there.
                String imagePath = context.getFilesDir() + context.getString(2131951776, p.extractImageKey());
                File file = new File(imagePath);
                if (file.isFile()) {
                    p.setImageKey(imagePath);
                }
            }
            equipmentImageConfigs = dbImageConfigs;
        }
        if ((null == equipmentImageConfigs) || (equipmentImageConfigs.get(equipmentId) == null)) {
            DebugLog.info(TAG, "getEquipmentImageConfig() EquipmentImageConfig is null");
            return new EquipmentImageConfig();
        } else {
            EquipmentImageConfig imageConfig = (EquipmentImageConfig) equipmentImageConfigs.get(equipmentId);
            DebugLog.info(TAG, "getEquipmentImageConfig() mEquipmentImageConfig.get(" + equipmentId + ")=" + imageConfig
                    + " Version=" + imageConfig.getName()
                    + " ImageFilePath=" + imageConfig.getImageKey() + " ImageTopScreenFilePath=" + imageConfig.getTopScreenUrl());

            return (EquipmentImageConfig) equipmentImageConfigs.get(equipmentId);
        }
    }

    /**
     * Rebuilt on every call like getEquipmentImageConfig. Without a database, the last built
     * array, or null, is returned.
     */
    public SparseArray getEquipmentImageConfigs() {
        if (this.databaseManager.isDatabaseFileExisting()) {
            SparseArray dbImageConfigs = databaseManager.createEquipmentImageConfig();
            for (int i = 0; i < dbImageConfigs.size(); i++) {
                EquipmentImageConfig p = (EquipmentImageConfig) dbImageConfigs.valueAt(i);
                String imagePath = context.getFilesDir() + context.getString(2131951776, p.extractImageKey());
                File file = new File(imagePath);
                if (file.isFile()) {
                    p.setImageKey(imagePath);
                }
            }
            equipmentImageConfigs = dbImageConfigs;
        }

        return equipmentImageConfigs;
    }

    /**
     * Registers the completed download of a config file and starts its processing.
     *
     * @param resultInfo download result
     * @param fileUrl    URL of the downloaded file
     */
    @Override
    public void onResult(ResultInfo resultInfo, String fileUrl) {
        // A URL with no entry is a notice file when it contains the notice resource string; its
        // task runs on the notice pool. Any other unknown URL is only logged.
        DebugLog.info(TAG, "completeGetConfigFile() start fileUrl:" + fileUrl + " resultInfo.resultCode:" + resultInfo.getResultCode() + "resultInfo.detailInfo:" + resultInfo.getDetailInfo());

        UpdateManageInfo updateManageInfo = updateManageInfoMap.get(fileUrl);
        if (null == updateManageInfo) {
            if (fileUrl.contains(context.getString(2131951800))) {
                NoticeMessageTask task = new NoticeMessageTask(fileUrl, resultInfo);

                // The future is stored before the task runs: clearNoticeMessageTask takes a URL with no future
                // for a download still due, so a task that ended before its own future was stored never ended
                // the update.
                FutureTask<Void> future = new FutureTask<Void>(task, null);
                // putIfAbsent keeps the first future stored for a URL. retryGetNoticeFile removes
                // the old one first, so that the re-download's task gets its own future.
                noticeInfoFutures.putIfAbsent(fileUrl, future);
                noticeInfoExecutor.execute(future);
                DebugLog.verbose(TAG, "completeGetConfigFile() end mNoticeInfoExecutorService.submit");
            } else {
                DebugLog.error(TAG, "completeGetConfigFile() don't contains fileUrl:" + fileUrl);
            }

            return;
        }

        // Once any entry has a failed result, later downloads of the run are marked failed with 1
        // and not processed.
        boolean isUpdateManageInfoSuccess = true;
        Iterator<?> iterator = updateManageInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) iterator.next();
            UpdateManageInfo value = (UpdateManageInfo) pairs.getValue();
            if (null == value) {
                DebugLog.debug(TAG, "completeGetConfigFile() updateManageInfo is null");
                break;
            }
            if ((value.getResult() != null) && (value.getResult().getResultCode() != 0)) {
                isUpdateManageInfoSuccess = false;
            }
        }

        if (!isUpdateManageInfoSuccess) {
            updateManageInfo.setResult(new ResultInfo(1, null));
            updateManageInfo.setUpdateCode(4);
        } else {
            updateManageInfo.setResult(resultInfo);
            // A successful download gets status 2 until its task finishes it. A 311 result
            // finishes the entry and reports at once, without cancelling the other entries.
            if (resultInfo.getResultCode() == 0) {
                updateManageInfo.setUpdateCode(2);
            } else if (resultInfo.getResultCode() == 311) {
                ResultInfo newResultInfo = new ResultInfo(resultInfo.getResultCode(), null);

                UpdateManageInfo updateManageInfo_oldFile = updateManageInfoMap.get(fileUrl);
                if (null != updateManageInfo_oldFile) {
                    updateManageInfo_oldFile.setUpdateCode(4);
                }
                callbackAfterUpdateProcess(newResultInfo);

                return;
            } else {
                updateManageInfo.setUpdateCode(4);
            }
        }

        // Only a successful download gets a task. Every failure goes to cancelAfterUpdateError,
        // which reports once every entry is finished.
        if (updateManageInfo.getResult().getResultCode() == 0) {
            synchronized (updateTaskLock) {

                UpdateTask task = new UpdateTask(fileUrl);
                updateManageInfo.setCallback(task);
                updateExecutor.submit(task);
            }
        } else {
            cancelAfterUpdateError();
        }

    }

    /**
     * Prefers the error table with language codes. When that table is empty, the table without
     * language codes is used; when it is not, the cache of the table without codes is dropped.
     */
    public HashMap getEquipmentMeasurementErrorConfigWithCheckExist() {
        DebugLog.debug(TAG, "getEquipmentMeasurementErrorConfigWithCheckExist() " + "start");
        HashMap errorConfig;
        errorConfig = getMeasurementErrorConfigsWithLang();
        if (null == errorConfig || errorConfig.isEmpty()) {
            // lang code無しエラーテーブルの存在確認して取得
            errorConfig = getMeasurementErrorConfigs();
            DebugLog.debug(TAG, "getEquipmentMeasurementErrorConfigWithCheckExist() " + "return ErrorConfig non lang code");
        } else {
            DebugLog.debug(TAG, "getEquipmentMeasurementErrorConfigWithCheckExist() " + "return ErrorConfig has lang code");
            measurementErrorConfigs = null;
        }

        return errorConfig;
    }

    public ArrayList getEquipmentWebLinkUrlDataList() {
        DebugLog.info(TAG, "getEquipmentWebLinkUrlDataList()");
        if ((databaseManager.isDatabaseFileExisting())) {
            return databaseManager.getEquipmentWebLinkUrlList();
        }
        DebugLog.error(TAG, "getEquipmentWebLinkUrlDataList() " + "Config database does not exist. return null");
        return null;
    }

    /**
     * Looks the guide code up once per cache and tries languages in this order: the app locale,
     * the default language tag, the regional locale, the default language code, and finally en-us.
     * It returns null when none is found.
     */
    public String getGuideCodeHelpPath(String guideCode) {
        if ((guideCode == null) || guideCode.isEmpty()) {
            DebugLog.error(TAG, "getGuideCodeHelpPath() guideCode is not set. return is null");
            return null;
        }

        // Loaded once while the database exists and cleared by type 10 updates.
        if ((guideCodeHelpPaths == null) && (this.databaseManager.isDatabaseFileExisting())) {
            guideCodeHelpPaths = databaseManager.getRegionGuideHelpInfoMap();
        }

        String path = null;
        if (guideCodeHelpPaths != null) {
            HashMap langMap = (HashMap) guideCodeHelpPaths.get(guideCode);
            if (langMap != null) {
                path = (String) langMap.get(Utility.getLocaleCode());
                if (path == null) {
                    path = (String) langMap.get(Utility.getDefaultLangTag());
                    if (path == null) {
                        path = (String) langMap.get(getRegionalConfig().getLocale());
                        if (path == null) {
                            path = (String) langMap.get(Utility.getDefaultLanguageCode());
                            if (path == null) {
                                path = (String) langMap.get("en-us");
                            }
                        }
                    }
                }
            }
        }

        if (path == null) {
            DebugLog.error(TAG, "getGuideCodeHelpPath() guideCode is not set, table is not exist");
        }
        return path;
    }

    public IndexNameListConfig getIndexNameListConfig() {
        if ((indexNameListConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            indexNameListConfig = databaseManager.createIndexNameListConfig();
        }

        return indexNameListConfig;
    }

    public ModelDefinitionConfig getModelDefinitionConfig(int equipmentId) {
        // On OS 5.1 or later no model definition is returned. For a negative id, null is returned
        // as well.
        if (Utility.isOsVersion51OrLater()) {
            DebugLog.info(TAG, "getModelDefinitionConfig() OS version 5.1 or above. return is null");
            return null;
        }

        DebugLog.info(TAG, "getModelDefinitionConfig() equipmentId = " + equipmentId);
        if (equipmentId < 0) {
            DebugLog.error(TAG, "getModelDefinitionConfig() equipmentId is not set. return is null");
            return null;
        }

        if ((modelDefinitionConfigs == null) && (this.databaseManager.isDatabaseFileExisting())) {
            modelDefinitionConfigs = databaseManager.loadModelDefinitionConfigs();
        }

        String version = null;
        if (modelDefinitionConfigs != null) {
            DebugLog.verbose(TAG, "getModelDefinitionConig() mModelDefinitionConfig:" + modelDefinitionConfigs.get(equipmentId));
            version = (modelDefinitionConfigs.get(equipmentId) != null) ? ((ModelDefinitionConfig) modelDefinitionConfigs.get(equipmentId)).getName() : null;

            DebugLog.info(TAG, "getModelDefinitionConfig() mModelDefinitionConfig=" + modelDefinitionConfigs.get(equipmentId) + " Version=" + version);

            return (ModelDefinitionConfig) modelDefinitionConfigs.get(equipmentId);
        } else {
            DebugLog.error(TAG, "getModelDefinitionConfig() mModelDefinitionConfig is null");
            // With no cache and no database, an empty config is returned instead of null.
            return new ModelDefinitionConfig();
        }
    }

    public EquipmentNearLowBatteryData getEquipmentNearLowBatteryData(int deviceCategoryCode) {
        return databaseManager.getNearLowBatteryData(deviceCategoryCode);
    }

    /**
     * Returns the notices for a language, trying the given code, the default tag, the regional
     * locale, the default language code, and en-us in turn. Null or empty input gives null. No
     * match gives an empty list. The cache is loaded under the notice lock, which
     * NoticeMessageTask also uses to drop it after a download.
     */
    public ArrayList getNoticeMessageConfig(String languageCode) {
        DebugLog.info(TAG, "getNoticeMessageConfig() languageCode:" + languageCode);
        if ((null == languageCode) || languageCode.isEmpty()) {
            DebugLog.error(TAG, "getNoticeMessageConfig() languageCode is null. return null");
            return null;
        }

        ArrayList returnList = null;
        synchronized (noticeMessageLock) {
            if ((noticeMessageConfigs == null) && (this.databaseManager.isDatabaseFileExisting())) {
                noticeMessageConfigs = databaseManager.getNoticeMessages();
            }

            if (noticeMessageConfigs != null) {
                returnList = (ArrayList) noticeMessageConfigs.get(languageCode);
                if (null == returnList) {
                    returnList = (ArrayList) noticeMessageConfigs.get(Utility.getDefaultLangTag());
                }

                int failCount = 0;
                // This call starts the regional config load once. The loop below then waits for
                // mRegionalConfig to be set.
                getRegionalConfig();
                // wait up to 60 x 100 ms for the regional config
                while (mRegionalConfig == null) {
                    failCount++;
                    try {
                        // wait releases the notice lock while it sleeps, so notice tasks that need
                        // the lock can still finish. After 60 waits of up to 100 ms each, or an
                        // interruption, the method gives null.
                        noticeMessageLock.wait(100);
                    } catch (InterruptedException e) {
                        DebugLog.error(TAG, "getNoticeMessageConfig() InterruptedException : " + e.toString());

                        return null;
                    }
                    if (failCount == 60) {
                        DebugLog.error(TAG, "getNoticeMessageConfig() Over 60 seconds. return null");

                        return null;
                    }
                }

                // The regional locale is tried only after both the requested and the default tag
                // fail.
                if (null == returnList) {
                    returnList = (ArrayList) noticeMessageConfigs.get(mRegionalConfig.getLocale());
                }

                if (null == returnList) {
                    returnList = (ArrayList) noticeMessageConfigs.get(Utility.getDefaultLanguageCode());
                    if (null == returnList) {
                        returnList = (ArrayList) noticeMessageConfigs.get("en-us");
                    }
                }
            }
        }

        if (null != returnList) {
            DebugLog.info(TAG, "getNoticeMessageConfig() Got notification definition information for the specified language");
            return returnList;
        } else {
            DebugLog.info(TAG, "getNoticeMessageConfig() notification definition information is null");
            return new ArrayList();
        }
    }

    /**
     * getting the equipment type
     *
     * @param deviceName    device name
     * @param interfaceType interface type
     * @return device type, or null when the config database does not exist
     */
    public String getOtherDeviceType(String deviceName, int interfaceType) {
        if (databaseManager.isDatabaseFileExisting()) {
            return databaseManager.getOtherDeviceType(deviceName, interfaceType);
        } else {
            DebugLog.error(TAG, "getOtherDeviceType() Config database does not exist. return null");
            return null;
        }
    }

    /**
     * The pairing guidance is reloaded from the database on every call. A negative id gives null,
     * and an unknown id gives an empty config.
     */
    public PairingGuidanceConfig getPairingGuidanceConfig(int equipmentId) {
        DebugLog.info(TAG, "getPairingGuidanceConfig() equipmentId = " + equipmentId);
        if (equipmentId < 0) {
            DebugLog.error(TAG, "getPairingGuidanceConfig() Unknown device ID. return is null");
            return null;
        }

        if (this.databaseManager.isDatabaseFileExisting()) {
            pairingGuidanceConfigs = databaseManager.getPairingGuidanceConfigs();
        }

        if ((pairingGuidanceConfigs == null) || (pairingGuidanceConfigs.get(equipmentId) == null)) {
            DebugLog.error(TAG, "getPairingGuidanceConfig() Pairing guidance data is null");
            return new PairingGuidanceConfig();
        } else {
            DebugLog.info(TAG, "getPairingGuidanceConfig() mPairingGuidanceConfigList.get(" + equipmentId + "=" + pairingGuidanceConfigs.get(equipmentId)
                    + " Version=" + ((PairingGuidanceConfig) pairingGuidanceConfigs.get(equipmentId)).getName());

            return (PairingGuidanceConfig) pairingGuidanceConfigs.get(equipmentId);
        }
    }

    /**
     * Always a fresh read from the database, and null when no database exists.
     */
    public SparseArray getPairingGuidanceConfigs() {
        if (this.databaseManager.isDatabaseFileExisting()) {
            return databaseManager.getPairingGuidanceConfigs();
        }

        return null;
    }

    /**
     * Reloaded on every call while the database exists. Otherwise the last loaded config, or null,
     * is returned.
     */
    public RegionCommonConfig getRegionCommonConfig() {
        if (this.databaseManager.isDatabaseFileExisting()) {

            mRegionCommonConfig = databaseManager.loadRegionCommonConfig();
        }

        String logStr = "getRegionCommonConfig() mRegionCommonConfig=" + mRegionCommonConfig;
        logStr += (mRegionCommonConfig != null) ? " Version=" + mRegionCommonConfig.getName() : "null";

        DebugLog.info(TAG, logStr);
        return mRegionCommonConfig;
    }

    /**
     * Loaded once for the resident area set at that time. A type 9 update or an area-wide reset
     * drops it so it is built for the current area again.
     */
    public RegionalConfig getRegionalConfig() {
        if ((mRegionalConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {

            int resIdentAreaId = SettingManager.getInstance().getAppManageSetting(this.context).getResidentAreaId();

            mRegionalConfig = databaseManager.createRegionalConfig2(resIdentAreaId);
        }

        return mRegionalConfig;
    }

    /**
     * Reloaded on every call while the database exists.
     */
    public RegionalLanguageDataForCommunicationSituationConfig getRegionalLanguageDataForCommunicationSituationConfig() {
        if (this.databaseManager.isDatabaseFileExisting()) {
            regionalLanguageConfig = databaseManager.createLanguageDataForCommunicationSituationConfig();
        }

        return regionalLanguageConfig;
    }

    /**
     * The area list is sorted in place on every call, under the list's own lock, which
     * getResidentAreaInfo also holds while it reads the list.
     */
    public ResidentAreaConfig getResidentAreaConfig() {
        if (this.mResidentAreaConfig == null) {
            loadResidentAreaConfig();
        }

        if ((this.mResidentAreaConfig != null) && (this.mResidentAreaConfig.getAreaList() != null)) {
            this.locale = Locale.getDefault();
            synchronized (this.mResidentAreaConfig.getAreaList()) {
                Collections.sort(this.mResidentAreaConfig.getAreaList());
            }
        }
        return this.mResidentAreaConfig;
    }

    /**
     * Returns the area whose id matches, and otherwise the last area whose code equals the
     * 'others' resource string. Null is returned when no list can be loaded or neither is found.
     */
    public ResidentAreaInfo getResidentAreaInfo(int residentAreaId) {
        ResidentAreaConfig residentAreaConfig = getResidentAreaConfig();
        if (residentAreaConfig == null) {
            DebugLog.error(TAG, "getResidentAreaInfo() " + "Failed to get residence area information. return null");

            return null;
        }

        ArrayList areaDataList = residentAreaConfig.getAreaList();

        ResidentAreaInfo othersArea = null;
        String othersAreaName = context.getString(2131951785);
        synchronized (areaDataList) { // getResidentAreaConfig sorts this list, under this lock, on other threads
            for (ResidentAreaInfo residentAreaInfo : (ArrayList<ResidentAreaInfo>) areaDataList) {
                if (residentAreaInfo.getAreaId() == residentAreaId) {
                    return residentAreaInfo;
                } else if (residentAreaInfo.getAreaCode().equals(othersAreaName)) {
                    othersArea = residentAreaInfo;
                }
            }
        }

        return othersArea;
    }

    /**
     * Hands the progress values to MainController, which broadcasts them.
     */
    public void notifyDownloadStatus(DESCFILE_DOWNLOADSTATUS requestStatus, int updateFileProcessPercentage, int deleteFileProcessPercentage) {

        MainController mainController = MainController.getInstance(IxdadexConnectApplication.getAppContext());
        mainController.broadcastDescFileProgress(requestStatus, updateFileProcessPercentage, deleteFileProcessPercentage);
    }

    /**
     * Reloaded on every call while the database exists.
     */
    public SecretQuestionLanguageConfig getSecretQuestionLanguageConfig() {
        if (this.databaseManager.isDatabaseFileExisting()) {
            mSecretQuestionLanguageConfig = databaseManager.createSecretQuestionLanguageConfig2();
        }

        return mSecretQuestionLanguageConfig;
    }

    /**
     * Loaded once for this device model and SDK level. A config without a terminal name gives
     * null, while the cache keeps the loaded object.
     */
    public TerminalCustomConfig getTerminalCustomConfig() {
        if ((this.terminalCustomConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            String maker = android.os.Build.MODEL;
            String deviceVersion = String.valueOf(Build.VERSION.SDK_INT);
            this.terminalCustomConfig = databaseManager.loadTerminalCustomConfig(maker, deviceVersion);
        }

        if ((terminalCustomConfig != null) && (terminalCustomConfig.getTerminalName() == null)) {
            DebugLog.debug(TAG, "getTerminalCustomConfig() Device type is null. return is null");
            return null;
        }
        String logStr = "getTerminalCustomConfig() mTerminalCustomConfig=" + terminalCustomConfig;
        logStr += (this.terminalCustomConfig != null) ? " Version=" + this.terminalCustomConfig.getName() : "null";
        DebugLog.info(TAG, logStr);

        return terminalCustomConfig;
    }

    /**
     * Cancel the update process.
     */
    public void cancelUpdateConfig() {
        Iterator iterator = updateManageInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) iterator.next();
            UpdateManageInfo value = (UpdateManageInfo) pairs.getValue();
            if (null == value) {
                DebugLog.debug(TAG, "cancelUpdateConfig() updateManageInfo is null");
                return;
            }
            int status = value.getUpdateCode();
            // Cancelling acts only when some entry is still requested or downloaded. It sets the
            // flag that running tasks check, then marks open requests cancelled.
            if ((status == 1) || (status == 2)) {
                cancelled = true;

                cancelAfterUpdateError();
                break;
            }
        }
    }

    /**
     * Shares the cache with getTerminalCustomConfig but tests the version name instead, and gives
     * null when the version is missing.
     */
    public TerminalCustomConfig getTerminalCustomConfigForVersionCheck() {
        if ((this.terminalCustomConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            String maker = android.os.Build.MODEL;
            String deviceVersion = String.valueOf(Build.VERSION.SDK_INT);
            this.terminalCustomConfig = databaseManager.loadTerminalCustomConfig(maker, deviceVersion);
        }

        if ((terminalCustomConfig != null) && (terminalCustomConfig.getName() == null)) {
            DebugLog.error(TAG, "getTerminalCustomConfigForVersionCheck() Version information cannot be obtained normally. return is null");
            return null;
        }

        return terminalCustomConfig;
    }

    /**
     * Get the UnitNameListConfig.
     *
     * @return UnitNameListConfig
     */
    public UnitNameListConfig getUnitNameListConfig() {
        if ((unitNameListConfig == null) && (this.databaseManager.isDatabaseFileExisting())) {
            unitNameListConfig = databaseManager.loadUnitNameList();
        }

        return unitNameListConfig;
    }

    /**
     * Get the update information about the configuration files.
     *
     * @return Update information
     */
    public UpdateInfo getUpdateInfo() {
        // Reloaded on every call while the database exists, so the stored interval and version are
        // always current.
        if (this.databaseManager.isDatabaseFileExisting()) {
            updateInfo = databaseManager.loadUpdateInfo();
        }

        String logStr = "getUpdateInfo() mUpdateInfo=" + updateInfo;
        logStr += (updateInfo != null) ? " DownloadInterval=" + updateInfo.getUpdateStatus() + " Version=" + updateInfo.getUpdateVersion() : "null";

        DebugLog.info(TAG, logStr);

        return updateInfo;
    }

    /**
     * True only after a resident area version check stopped an update with 310.
     */
    public boolean isUpdating() {
        return updating;
    }
}
