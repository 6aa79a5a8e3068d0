package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UpdateUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServerApi {
    /**
     * Logging tag of this class.
     */
    private static final String logTag = DebugLog.makeTag(CloudServerApi.class);

    private Context context;

    private boolean syncInProgress;

    private AtomicBoolean running;

    private final Queue requestQueue = new ArrayDeque();

    private boolean userWeightUpdated = false;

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
                vitalData.setSyncStatus("2");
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
                    applyCode(new ResultInfo(0, null), requestCode);
                    return;
                }
                user = OgscCloudUser.getCurrentUser();
            }

            if (user == null) {
                TrackingUtility.trackCloudSyncError(16);
                resultCode = 203;
                applyCode(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData() Login user is null. return resultCode = " + resultCode);
                return;
            }

            if (UpdateUtility.isFirmwareUpdating()) {
                resultCode = 221;
                applyCode(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData return resultCode = " + resultCode);
                return;
            }

            DebugLog.debug(logTag, "syncCloudData() user.getEmail() = " + user.getEmail());
            DebugLog.debug(logTag, "syncCloudData() user.getPendingEmail() = " + user.getPendingEmail());
            DebugLog.debug(logTag, "syncCloudData() user.getUsername() = " + user.getUsername());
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

            resultCode = syncUserInfo();

            if (resultCode != 0) {
                applyCode(new ResultInfo(resultCode, null), requestCode);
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
                applyCode(new ResultInfo(resultCode, null), requestCode);
                DebugLog.error(logTag, "syncCloudData() Device information synchronization failure. return resultCode = " + resultCode);
                return;
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            // Sync state is cleared only after user and device sync have both succeeded.
            StateMachine.getInstance(context).getSyncState().clearSyncState(context);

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

                    resultCode = checkEcgFileResend();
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
                resultCode = syncEcgVitalData2(false, syncCategoryCounter);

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
                applyCode(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
                DebugLog.error(logTag, "syncCloudData() Vital data sync failure. return resultCode = " + resultCode);
                return;
            }

            DebugLog.debug(logTag, "syncCloudData() User Weight Update : " + userWeightUpdated);
            EquipmentSettingData info = Utility.getEquipmentSetting(context, 1);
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
                resultCode = syncPpwPpiData();
                if (resultCode != 0) {
                    DebugLog.error(logTag, "syncCloudData() syncPpwPpiData failure. return resultCode = " + resultCode);
                }
            } catch (Exception e) {
                DebugLog.error("ECG_CLOUD","syncCloudData() syncPpwPpiData exception : " + e.getMessage());
            }

            if (isStopRequested()) {
                throw new InterruptedException();
            }

            resultCode = syncLogData2();
            if (resultCode != 0) {
                applyCode(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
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
                    applyCode(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
                    DebugLog.error(logTag, "syncBinaryDataLog() Binary data log upload failure. return resultCode = " + resultCode);
                    return;
                }

                // The log writer is flushed only after both the log sync and the binary sync have
                // succeeded.
                StateMachine.getInstance(context).getLogWriter().flush();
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
            resultCode = convertCloudErrorToResultCode2(e);
        }


        // On success, store the time of this sync.
        if (resultCode == 0) {
            SettingManager.getInstance().updateLastSyncDateOfLocalDevice2(context, System.currentTimeMillis());
        }

        // Paths that returned early have already reported their own result and never reach this
        // line.
        applyCode(new ResultInfo(resultCode, cloudSyncDetail), requestCode);
        if (resultCode == 0) {
            // The latest access token is saved only after a successful sync.
            TrackingUtility.saveLatestAccessToken2(context);
        }

        DebugLog.info(logTag, "syncCloudData return resultCode = " + resultCode);
        DebugLog.debug(logTag, "syncCloudData() end return resultCode = " + resultCode);

    }

    private int downloadCount;

    private int retryCount2;

    ArrayList cloudFileList;

    ArrayList deletedList;

    ArrayList vitalDataList;

    ArrayList pendingVitalData;

    // Counts synced records per category code.
    public static class SyncCategoryCounter {
        HashMap<String, Integer> counts;

        public SyncCategoryCounter() {
            counts = new HashMap<>();
        }

        /**
         * An empty or unknown category counts as 0.
         */
        private int getCount(String category) {
            if (TextUtils.isEmpty(category)) {
                return 0;
            }

            Integer count = counts.get(category);
            return (count == null) ? 0 : count;
        }

        public String toJson() {
            JSONObject resultJson = new JSONObject();
            try {
                for (String category : getKeys()) {
                    // Every stored value comes from addCount, so it is never null here. On a
                    // JSONException the categories added so far are still returned.
                    resultJson.put(category, counts.get(category).intValue());
                }
            } catch (JSONException ignore) {}

            return resultJson.toString();
        }

        public Set<String> getKeys() {
            return  counts.keySet();
        }

        public void addCount(int deviceCategory, int count) {
            // The category is formatted with width 4 before use as a key, so the same device
            // category always adds to the same entry.
            String category = Utility.formatCode(deviceCategory, 4);
            // Counts add up across calls. For example, adding 2 and then 3 for one category stores
            // 5.
            count = getCount(category) + count;
            counts.put(category, count);
        }
    }


}
