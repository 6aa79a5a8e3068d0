package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloud;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntry;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudServerCodeEntryArgument;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudBadRequestException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudConflictException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudForbiddenException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudNotFoundException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUnauthorizedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app.OgscCloudUndefinedException;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager;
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
    private static int syncCounter = 0;
    private int uploadedCount;
    private int downloadedCount;
    ArrayList vitalDataList;
    ArrayList pendingDataList;
    ArrayList receivedDataList;
    private String currentUserId;
    private boolean isCancelled;
    private boolean isSyncing = false;
    private final Queue requestQueue = new ArrayDeque<>();
    private ArrayList oldTransferSettings = null;
    private Context context;
    private AtomicBoolean stopFlag;

    // Counts synced records per device category key.
    public static class SyncCategoryCounter {
        HashMap counts = new HashMap<>();

        /**
         * Empty or unknown keys count as 0.
         */
        private int getCount(String key) {
            if (TextUtils.isEmpty(key)) {
                return 0;
            }
            Integer count = (Integer) counts.get(key);
            return count == null ? 0 : count;
        }

        /**
         * A JSONException is swallowed, so whatever was added before it is still returned.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                for (String key : (Set<String>) getKeys()) {
                    json.put(key, (int) ((Integer) counts.get(key)));
                }
            } catch (JSONException e) {
            }
            return json.toString();
        }

        public Set getKeys() {
            return counts.keySet();
        }

        /**
         * Counts accumulate per zero-padded 4-digit category key. Adding to an existing key adds
         * to its total.
         */
        public void addCount(int deviceCategory, int count) {
            String key = Utility.padNumber(deviceCategory, 4);
            int currentCount = getCount(key) + count;
            counts.put(key, currentCount);
        }
    }

    /**
     * Maps a cloud server-code response to an app result code. An empty object and an
     * object-valued "returnedValue" both give 0. An array-valued "returnedValue" is read as a list
     * of errors.
     */
    private int checkCloudServerCodeError(JSONObject jsonObj) {
        String[] strArr = new String[2];
        strArr[0] = logTag;
        DebugLog.debug(logTag, "checkCloudServerCodeError() jsonObj = " + jsonObj);
        DebugLog.debug(logTag, "checkCloudServerCodeError() jsonObj.length() = " + jsonObj.length());
        strArr[1] = "checkCloudServerCodeError() jsonObj = " + jsonObj;
        DebugLog.verbose(strArr);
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
            } catch (JSONException e1) {
                e1.printStackTrace();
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
                            TrackingUtility.trackCloudError(3, OgscCloudUser.getCurrentUserId());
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
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        DebugLog.error(logTag, "checkCloudServerCodeError() JSONException : " + e1.toString());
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
            return Utility.parseUtcTime(new JSONArray(info).getJSONObject(0).getString("updated"));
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
                EquipmentSettingData transferSetting = Utility.getEquipmentSetting(context, equipment.getEquipmentId(),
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
                            TransferReminderAlarmManager.getInstance(context).setTransferReminder(equipmentId, serialId,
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
                    TransferReminderAlarmManager.getInstance(context).setTransferReminder(equipmentId, serialId,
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
                    TransferReminderAlarmManager.getInstance(context).cancelTransferReminder(oldSetting.getEquipmentId(),
                            oldSetting.getSerialId());
                }
            }
            return 0;
        }
        // With no registered equipment, every reminder in the snapshot is cancelled.
        for (EquipmentSettingData oldSetting : (ArrayList<EquipmentSettingData>) oldTransferSettings) {
            DebugLog.debug(logTag, "updateTransferReminderFromCloud() Cancel TransferReminder equipmentId : "
                    + oldSetting.getEquipmentId() + " serialId : " + oldSetting.getSerialId());
            TransferReminderAlarmManager.getInstance(context).cancelTransferReminder(oldSetting.getEquipmentId(),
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
        String[] strArr = new String[1];
        strArr[0] = "uploadEcgVitalData() vitalDataList.size = " + vitalDataForEcg.size();
        DebugLog.info("ECG_CLOUD", strArr);
        this.vitalDataList = new ArrayList();
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(this.context);
        int resultCode = 0;
        if (vitalDataForEcg.size() > 0) {
            JSONObject vitalSyncJsonObj = new JSONObject();
            vitalSyncJsonObj.put("lastSyncDate", Calendar.getInstance().getTimeInMillis());
            AnalyticsUtil.sendCloudSyncEvent("cloud_sync", vitalDataForEcg);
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
            OgscCloudServerCodeEntry synchronizeMeasureData = OgscCloud.getServerCodeEntry("synchronizeMeasureData");
            DebugLog.info("ECG_CLOUD", "vitalSyncJsonObj.toString()=" + vitalSyncJsonObj.toString());
            JSONObject jsonObj = synchronizeMeasureData.execute(OgscCloudServerCodeEntryArgument.create(vitalSyncJsonObj)).getResult();
            int resultCode2 = checkTransferInternalError2(jsonObj);
            if (resultCode2 != 0) {
                DebugLog.writeLog(2, "ECG_CLOUD", "uploadEcgVitalData entry.execute resultCode = " + resultCode2);
                DebugLog.error("ECG_CLOUD", "uploadEcgVitalData entry.execute resultCode = " + resultCode2);
                return resultCode2;
            }
            long uploadId;
            JSONObject returnedValue = jsonObj.getJSONObject("returnedValue");
            try {
                String[] strArr2 = new String[1];
                strArr2[0] = "uploadEcgVitalData() returnedValue = " + returnedValue;
                DebugLog.info("ECG_CLOUD", strArr2);
                uploadId = returnedValue.getLong("objectId");
                strArr2 = new String[1];
                strArr2[0] = "uploadEcgVitalData() uploadId = " + uploadId;
                DebugLog.info("ECG_CLOUD", strArr2);
            } catch (JSONException e) {
                String[] strArr3 = new String[1];
                DebugLog.error("ECG_CLOUD", "uploadEcgVitalData() returnedValue : " + returnedValue);
                strArr3[0] = "uploadEcgVitalData() responseDataError : " + e.getMessage();
                DebugLog.error("ECG_CLOUD", strArr3);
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
        Condition condition = Utility.createVitalDataCondition(null, null, -1, -1, -1, 0, -1, null, -1, 1, false);
        condition.setDividedData(true);
        condition.setExcludeDeleted(true);
        condition.setMaxCount(201);
        condition.setGroupSearch(true);
        ArrayList vitalDataList = VitalDataManager.getInstance(this.context).queryVitalDataList(condition);
        if (vitalDataList == null) {
            DebugLog.verbose(logTag, "getVitalDataForDivided() return null");
            return null;
        }
        String[] strArr = new String[2];
        String str = logTag;
        strArr[0] = str;
        strArr[1] = "getVitalDataForDivided() vitalDataList.size = " + vitalDataList.size();
        DebugLog.verbose(strArr);
        DebugLog.debug(str, "getVitalDataForDivided() End vitalDataList.size = " + vitalDataList.size());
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
        for (VitalData item2 : (ArrayList<VitalData>) ecgWaveMiMsList) {
            finishList.add(item2);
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
    private int uploadEcgWave2(UploadCollector uploadCollector) {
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
                if (!EcgUtil.existsOerFile(uuid)) {
                    DebugLog.debug(logTag, "Not exist oer file : " + uuid);
                    if (!EcgUtil.createOerFile(this.context, cloudFileSyncData.getEquipmentId(), cloudFileSyncData.getSerialId(), cloudFileSyncData.getUserIndex(), cloudFileSyncData.getDataType(), cloudFileSyncData.getMeasureTime())) {
                        DebugLog.debug(logTag, "Create oer file unsuccessful : " + uuid);
                        uploadCollector.addResult("file_not_found", cloudFileSyncData, "3");
                        exclusionList.add(uuid);
                        DebugLog.info("FileSyncResend", "uploadEcgWave() add exclusionList uuid = " + uuid);
                        continue;
                    }
                }
            } else if (!EcgUtil.existsAtcFile(uuid)) {
                DebugLog.debug(logTag, "Not exist atc file : " + uuid);
                uploadCollector.addResult("file_not_found", cloudFileSyncData, "4");
                exclusionList.add(uuid);
                DebugLog.info("FileSyncResend", "uploadEcgWave() add exclusionList uuid = " + uuid);
                continue;
            }
            File file = EcgUtil.getWaveFile(cloudFileSyncData.getUuid(), cloudFileSyncData.getServiceGroupKey());
            if (file == null || !file.exists() || file.length() <= 0) {
                uploadCollector.addResult("archive_error", cloudFileSyncData, "5");
                return 702;
            }
            uploadFileList.add(file);
            String serviceGroupKey = cloudFileSyncData.getServiceGroupKey();
            // Upload happens only when the record has a service group key. Without one the record
            // is neither uploaded nor marked as synced.
            if (!TextUtils.isEmpty(serviceGroupKey) && uploadFileList.size() > 0) {
                File zipFile = EcgUtil.createArchive(uploadFileList, serviceGroupKey);
                if (zipFile == null || !zipFile.exists() || zipFile.length() <= 0) {
                    uploadCollector.addResult("archive_error", cloudFileSyncData, "6");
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
                uploadCollector.addResult("sync_successful", cloudFileSyncData, "7");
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
            OgscCloudUser.putFileResendExclusionList(exclusionList);
            return result;
        } catch (Exception e) {
            DebugLog.error(logTag, e.getMessage() + " : putFileResendExclusionList()  unsuccessful.");
            result = convertCloudErrorToResultCode2(e);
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
        Condition condition = Utility.createVitalDataCondition(null, null, -1, -1, -1, 0, -1, null, -1, 1, false);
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
            VitalData vitalData2 = (VitalData) resultIterator.next();
            resultList.add(vitalData2);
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
}
