/*
 * Exports pending journal rows to the Google Fit package and then to the SHealth package, removing
 * each row from the journal once it has been handled. For Fit, rows are read, paired with their
 * vital data, and split into rows to insert and rows to delete. Each group of matching rows is
 * sent in one client call, and the success callback re-enters the same method for the next group.
 * The group index, the group lists and the row collections are fields shared under the service's
 * monitor and cleared by resetState. Every Fit path ends in finishExport, which runs the SHealth
 * export synchronously and then restarts the export, schedules an error retry, or stops.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;

import androidx.collection.ArrayMap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The type Cooperate app service.
 */
public class CooperateAppService extends IntentService {

    private static final String logTag = DebugLog.describeClass( CooperateAppService.class );

    /**
     * Position in insertList of the group being sent; only the insert success callback advances
     * it, and resetState puts it back to zero.
     */
    private int insertIndex = 0;

    /**
     * One representative row per matcher group of insert rows, built on the first insertDataToFit2
     * call of a pass; null marks a fresh pass or a reset one.
     */
    private ArrayList insertList;
    /**
     * Same as insertList but for the delete groups, built from deleteCandidates on the first
     * deleteDataToFit2 call.
     */
    private ArrayList deleteList;

    /**
     * Created on the first Fit export and reused by later passes in the same service instance.
     */
    private GoogleFitClient googleFitClient = null;
    private int deleteIndex = 0;
    /**
     * Rows whose vital data has no entry for their cooperate condition; once every delete group
     * succeeds, all of them are removed from the journal.
     */
    ArrayList deleteCandidates;
    /**
     * Rows that have vital data to send, kept as a field so the success callback can call
     * insertDataToFit2 again with the same map.
     */
    ArrayMap<JournalData, ArrayList<VitalData>> insertMap;

    private SHealthClient sHealthClient = null;

    /**
     * Rows sharing user id, serial id, index id and cooperate condition count as one group and go
     * to Fit in a single call; filterDuplicates and both Fit steps use this test.
     */
    private final JournalDataMatcher journalMatcher = new JournalDataMatcher() {
        @Override
        public boolean matches(JournalData a, JournalData b) {
            return a.getUserId() == b.getUserId() &&
                    a.getSerialId().equals(b.getSerialId()) &&
                    a.getIndexId() == b.getIndexId() &&
                    a.getCooperateCondition() == b.getCooperateCondition();
        }
    };

    /**
     * Equality test that filterDuplicates takes as a parameter, so the grouping rule is passed in
     * rather than fixed inside it.
     */
    interface JournalDataMatcher {
        boolean matches(JournalData a, JournalData b);
    }

    /**
     * Instantiates a new Cooperate app service.
     */
    public CooperateAppService () {
        // IntentService uses this name for its worker thread.
        super( "CooperateAppService" );
    }

    /**
     * Export ExportDataToFit.
     */
    private void exportDataToFit2() {
        // Setup holds the service monitor so the Fit callbacks, which lock the same object, cannot
        // touch the shared fields mid-setup; the inner block on the same monitor re-enters without
        // blocking, since Java monitors are reentrant.
        synchronized (this) {
            ArrayList journalDataList = JournalDataManager.getInstance(this).getJournalData(100, "com.google.android.apps.fitness");
            // A null list counts as a Fit failure, so finishExport schedules a retry; an empty
            // list is a normal finish, and finishExport still runs the SHealth export.
            if (journalDataList == null) {
                DebugLog.logErrorMessage(logTag, "exportDataToFit() journalDataList is null.");
                finishExport(true);
                return;
            } else if (journalDataList.size() == 0) {
                DebugLog.logVerboseLogcat(logTag, "exportDataToFit() journalDataList is empty.");
                finishExport(false);
                return;
            }

            if (googleFitClient == null) {
                googleFitClient = new GoogleFitClient();
            }

            // Without OAuth approval nothing is sent and Fit is counted as failed.
            if (!googleFitClient.isOAuthPermissionsApproved(getApplicationContext())) {
                finishExport(true);
                return;
            }

            // Null means some row's vital lookup failed; the whole batch is then treated as a Fit
            // failure.
            ArrayMap<JournalData, ArrayList<VitalData>> journalDataMap = groupByJournalData(journalDataList);
            if (journalDataMap == null) {
                DebugLog.logErrorMessage(logTag, "exportDataToFit() journalDataMap is null. return ResultCode= 700");
                finishExport(true);
                return;
            }

            synchronized (this) {
                DebugLog.logVerboseLogcat(logTag, "exportDataToFit() Init start");

                // insertList and deleteList must be null here so the insert and delete steps
                // rebuild them for this pass.
                resetState();
                insertMap = new ArrayMap<>();
                deleteCandidates = new ArrayList();

                for (Map.Entry<JournalData, ArrayList<VitalData>> e : journalDataMap.entrySet()) {
                    DebugLog.logVerboseLogcat(logTag, "exportDataToFit() seqNum : " + e.getKey().getSequenceNumber());

                    // Example: a row with cooperate condition 5 whose vitals have index ids 3 and
                    // 7 goes to delete; if one vital has index id 5 it goes to insert.
                    if (hasNoMatchingVital(e.getKey(), e.getValue())) {
                        deleteCandidates.add(e.getKey());
                    } else {
                        insertMap.put(e.getKey(), e.getValue());
                    }
                }

                // Inserts run first; the delete step is reached from the last insert success
                // callback, so both happen in one pass. Only when nothing needs inserting does the
                // delete step start here.
                if (insertMap.size() > 0) {
                    DebugLog.logVerboseLogcat(logTag, "exportDataToFit() Insert data exist, go insert action.");
                    insertDataToFit2(insertMap);
                } else if (deleteCandidates.size() > 0) {
                    DebugLog.logVerboseLogcat(logTag, "exportDataToFit() No insert data, go delete action.");
                    deleteDataToFit2(deleteCandidates);
                } else {
                    DebugLog.logVerboseLogcat(logTag, "exportDataToFit() No Action.");
                    finishExport(false);
                }
            }
        }
    }

    /**
     * Sends one matcher group per call. When the last group succeeds, every insert row is removed
     * from the journal and the delete step begins; any failure ends the pass through finishExport.
     */
    private void insertDataToFit2(ArrayMap<JournalData, ArrayList<VitalData>> insertMap) {
        synchronized (this) {
            if (insertList == null) {
                insertList = filterDuplicates(new ArrayList(insertMap.keySet()), journalMatcher);
                if (insertList == null || insertList.size() == 0) {
                    DebugLog.logVerboseLogcat(logTag, "insertDataToFit() insert data is not exist.");
                    deleteDataToFit2(deleteCandidates);
                    return;
                }
            }

            // The representative picks the group; the loop below collects every row in the map
            // that matches it, so two rows alike except for sequence number go out in one call.
            JournalData key = (JournalData) insertList.get(insertIndex);
            final ArrayMap<JournalData, ArrayList<VitalData>> insertData =
                    new ArrayMap<>();
            for( Map.Entry<JournalData, ArrayList<VitalData>> pair : insertMap.entrySet()) {
                if (journalMatcher.matches(pair.getKey(), key)) {
                    insertData.put(pair.getKey(), pair.getValue());
                }
            }
            synchronized (this) {
                googleFitClient.insertFitnessData(getApplicationContext(), insertData,
                        new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // The callback takes the service monitor before reading or
                                // changing the shared index and lists.
                                synchronized (CooperateAppService.this) {
                                    DebugLog.logVerboseLogcat(logTag, "insertFitnessData() onSuccess");

                                    // resetState nulls insertList, so a callback that arrives
                                    // after finishExport has run only logs and starts nothing.
                                    if (insertList != null) {
                                        if (insertIndex + 1 < insertList.size()) {
                                            DebugLog.logVerboseLogcat(logTag, "insertFitnessData() onSuccess Insert data exists yet.");
                                            insertIndex++;
                                            insertDataToFit2(CooperateAppService.this.insertMap);
                                        } else {
                                            DebugLog.logVerboseLogcat(logTag, "insertFitnessData() onSuccess Insert data no longer exists.");
                                            // Journal rows are removed only after every group has
                                            // succeeded; if any group fails, no insert row is
                                            // removed and all of them are picked up again on a
                                            // later pass.
                                            ArrayList journalDataList = new ArrayList(insertMap.keySet());
                                            deleteJournalDataList2(journalDataList);
                                            deleteDataToFit2(deleteCandidates);
                                        }
                                    } else {
                                        DebugLog.logErrorMessage(logTag, "insertDataToFit() Export cancel, insertData error.");
                                    }
                                }
                            }

                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                synchronized (CooperateAppService.this) {
                                    DebugLog.logErrorMessage(logTag, "insertFitnessData() onFailure : "+e.getMessage());
                                    // A failure stops the chain; finishExport clears the state and
                                    // marks Fit as failed.
                                    finishExport(true);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds the list of packages that failed in this pass, runs the SHealth export, then looks
     * for pending rows in each supported package that did not fail. Example: Fit fails, SHealth
     * returns 0, and another supported package has a row, so the export restarts rather than
     * scheduling a retry.
     */
    private void finishExport(boolean errorFlg) {
        synchronized (CooperateAppService.this) {
            DebugLog.logVerboseLogcat(logTag, "completeExportGoogleFit() Complete init.");
            // State is cleared before the SHealth export and before any restart so the next pass
            // starts from an empty state.
            resetState();

            boolean isNextExportExist = false;
            ArrayList<String> exportApps = new ArrayList();
            if (errorFlg) {
                exportApps.add("com.google.android.apps.fitness");
            }

            int resultCode = exportDataToSHealth2();
            if (resultCode != 0) {
                exportApps.add("com.sec.android.app.shealth");

                // Only code 508, returned when SHealth permission is missing, also cancels the
                // share setting for SHealth; any other nonzero code just marks it failed.
                if (resultCode == 508) {
                    Utility.cancelShareAppSetting2(this, "com.sec.android.app.shealth");
                }
            }

            JournalDataManager journalDataManager = JournalDataManager.getInstance(this);

            // Failed packages are skipped, so their leftover rows cannot set isNextExportExist;
            // they are handled by the error retry branch instead.
            for( String packageId : (java.util.Set<String>) JournalDataManager.SUPPORTED_APP_FLAGS.keySet()) {
                if (exportApps.contains(packageId)) {
                    continue;
                }

                // Only whether at least one row comes back is tested here.
                ArrayList journalDataList = journalDataManager.getJournalData(1, packageId);
                if ((journalDataList != null) && (journalDataList.size() > 0)) {
                    isNextExportExist = true;
                    break;
                }
            }

            synchronized (this) {
                // A restart wins over the error retry even when some package failed in this pass.
                if (isNextExportExist) {
                    DebugLog.logVerboseLogcat(logTag, "completeExportGoogleFit() Next action: CONTINUE");
                    CooperateAppAlarmManager.getInstance().restartExport(this);
                } else if (!exportApps.isEmpty()) {
                    DebugLog.logErrorMessage(logTag, "completeExportGoogleFit() Next action: ERROR RETRY");
                    CooperateAppAlarmManager.getInstance().exportErrorRetry2(this);
                } else {
                    DebugLog.logVerboseLogcat(logTag, "completeExportGoogleFit() Next action: FINISH");
                }
            }
        }
    }

    /**
     * Clears both the insert and the delete state; in-flight callbacks then find null lists and
     * stop.
     */
    private synchronized void resetState() {
        insertIndex = 0;
        insertMap = null;
        insertList = null;

        deleteIndex = 0;
        deleteCandidates = null;
        deleteList = null;
    }

    /**
     * Pairs each row with its vital data. It returns null as soon as one lookup fails, dropping
     * the partial map, so one bad row fails the whole batch; an empty input gives an empty map.
     */
    private ArrayMap<JournalData, ArrayList<VitalData>> groupByJournalData
            (ArrayList<JournalData> journalDataList) {
        ArrayMap<JournalData, ArrayList<VitalData>> journalDataMap = new ArrayMap<>();

        for (JournalData journalData : journalDataList) {
            ArrayList<VitalData> vitalDataList = getVitalDataList3(journalData);
            if (vitalDataList == null) {
                DebugLog.logErrorMessage(logTag, "getJournalDataMap() vitalDataList is null.");
                journalDataMap = null;
                break;
            }
            journalDataMap.put(journalData, vitalDataList);
        }

        return journalDataMap;
    }

    /**
     * Returns 0 on success or when there is nothing to do, 700 when rows or vital data cannot be
     * read, 508 without SHealth permission, and otherwise the first nonzero code from the client.
     * Inserts run before deletes, and a failed insert skips the deletes.
     */
    private int exportDataToSHealth2() {
        ArrayList journalDataList = JournalDataManager.getInstance(this).getJournalData(
                50, "com.sec.android.app.shealth");
        if (journalDataList == null) {
            DebugLog.logErrorMessage(logTag, "exportDataToSHealth() "
                    + "journalDataList is null. return ResultCode= 700");
            return 700;
        } else if (journalDataList.size() == 0) {
            DebugLog.logVerboseLogcat(logTag, "exportDataToSHealth() "
                    + "journalDataList is empty. return ResultCode= 0");
            return 0;
        }

        // The client is created before the permission check and reused on later calls.
        if (sHealthClient == null) {
            sHealthClient = new SHealthClient(this);
        }

        // The permission check runs only when there are rows, so an empty journal never yields
        // 508.
        if (!Utility.isSHealthPermissionAcquired(SHealthConnection.getInstance())) {
            DebugLog.logErrorMessage(logTag, "exportDataToSHealth() "
                    + "Not connected to SHealth. return ResultCode= 508");
            return 508;
        }

        ArrayMap<JournalData, ArrayList<VitalData>> journalDataMap = groupByJournalData(journalDataList);
        if (journalDataMap == null) {
            DebugLog.logErrorMessage(logTag, "exportDataToSHealth() journalDataMap is null. return ResultCode= 700");
            return 700;
        }

        ArrayMap<JournalData, ArrayList<VitalData>> insertData = new ArrayMap<>();
        ArrayList deleteData = new ArrayList();
        int resultCode = 0;

        for (Map.Entry<JournalData, ArrayList<VitalData>> e : journalDataMap.entrySet()) {
            if (hasNoMatchingVital(e.getKey(), e.getValue())) {
                deleteData.add(e.getKey());
            } else {
                insertData.put(e.getKey(), e.getValue());
            }
        }

        if (insertData.size() > 0) {
            resultCode = insertDataToSHealth2(insertData);
            if (resultCode != 0) {
                DebugLog.logErrorMessage(logTag, "exportDataToSHealth() "
                        + "insertDataToSHealth failure. return ResultCode: " + resultCode);
                return resultCode;
            }
        }

        if (deleteData.size() > 0) {
            resultCode = deleteDataToSHealth2(deleteData);
            if (resultCode != 0) {
                DebugLog.logErrorMessage(logTag, "exportDataToSHealth() "
                        + "deleteDataToSHealth failure. return ResultCode: " + resultCode);
                return resultCode;
            }
        }

        DebugLog.logInfo(logTag, "exportDataToSHealth() return ResultCode= " + resultCode);
        return resultCode;
    }

    /**
     * Sends rows one at a time and stops at the first nonzero code. Rows whose cooperate condition
     * is not among the client's available types are not sent but still count as exported. Example:
     * with rows A, B and C where B fails, only A leaves the journal and B's code is returned.
     */
    private int insertDataToSHealth2(ArrayMap<JournalData, ArrayList<VitalData>> insertMap) {
        ArrayList dataTypeList = sHealthClient.getAvailableTypes();
        ArrayList exportedJournalList = new ArrayList();

        int resultCode = 0;
        for (Map.Entry<JournalData, ArrayList<VitalData>> e : insertMap.entrySet()) {
            JournalData journalData = e.getKey();

            if (dataTypeList.contains(journalData.getCooperateCondition())) {
                ArrayMap<JournalData, ArrayList<VitalData>> insertVitalDataMap =
                        new ArrayMap<>();

                insertVitalDataMap.put(journalData, e.getValue());

                resultCode = sHealthClient.insertHealthData2(insertVitalDataMap);
            } else {
                // Reset to 0 so an unsupported row neither stops the loop nor keeps an earlier
                // code.
                resultCode = 0;
            }

            if (resultCode != 0) {
                break;
            }
            exportedJournalList.add(journalData);
        }

        if (!exportedJournalList.isEmpty()) {
            deleteJournalDataList2(exportedJournalList);
        }

        DebugLog.logInfo(logTag, "insertDataToSHealth() return ResultCode= " + resultCode);
        return resultCode;
    }

    /**
     * Delete counterpart of insertDataToFit2: one group per call, chained through the success
     * callback. When the last group succeeds, every candidate is removed from the journal and the
     * pass finishes without error; an empty list finishes at once.
     */
    private void deleteDataToFit2(ArrayList deleteCandidates) {
        synchronized (this) {
            if (deleteList == null) {
                deleteList = filterDuplicates(deleteCandidates, journalMatcher);
                if (deleteList == null || deleteList.size() == 0) {
                    DebugLog.logVerboseLogcat(logTag, "deleteDataToFit() " + "delete data is not exist.");
                    finishExport(false);
                    return;
                }
            }

            JournalData key = (JournalData) deleteList.get(deleteIndex);
            final ArrayList deleteData = new ArrayList();
            // In the callback chain the list passed in is always the deleteCandidates field, so
            // each group is drawn from the same rows.
            for (int i = 0; i < deleteCandidates.size(); i++) {
                JournalData after = (JournalData) deleteCandidates.get(i);
                if (journalMatcher.matches(after, key)) {
                    deleteData.add(after);
                }
            }
            synchronized (this) {
                googleFitClient.deleteFitnessData(getApplicationContext(), deleteData,
                        new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                synchronized (CooperateAppService.this) {
                                    DebugLog.logVerboseLogcat(logTag, "deleteFitnessData() onSuccess");
                                    // Null after resetState, so a late callback does nothing.
                                    if (deleteList != null) {
                                        if (deleteIndex + 1 < deleteList.size()) {
                                            DebugLog.logVerboseLogcat(logTag, "deleteFitnessData() onSuccess Delete data exists yet.");
                                            deleteIndex++;
                                            deleteDataToFit2(CooperateAppService.this.deleteCandidates);
                                        } else {
                                            DebugLog.logVerboseLogcat(logTag, "deleteFitnessData() onSuccess Delete data no longer exists.");
                                            deleteJournalDataList2(deleteCandidates);
                                            finishExport(false);
                                        }
                                    } else {
                                        DebugLog.logErrorMessage(logTag, "deleteDataToFit() onSuccess export cancel, deleteData error.");
                                    }
                                }
                            }
                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                synchronized (CooperateAppService.this) {
                                    DebugLog.logErrorMessage(logTag, "deleteFitnessData() : " + e.getMessage());
                                    finishExport(true);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Same per-row pattern as insertDataToSHealth2: unsupported rows count as done, the loop stops
     * at the first nonzero code, and only rows handled before it are removed from the journal.
     */
    private int deleteDataToSHealth2(ArrayList deleteCandidates) {
        ArrayList dataTypeList = sHealthClient.getAvailableTypes();

        ArrayList deletedJournalList = new ArrayList();
        int resultCode = 0;

        for( Object o : deleteCandidates) {
            JournalData journalData = (JournalData) o;
            if (dataTypeList.contains(journalData.getCooperateCondition())) {
                ArrayList data = new ArrayList();
                data.add(journalData);

                resultCode = sHealthClient.deleteHealthData2(data);
            } else {
                resultCode = 0;
            }

            if (resultCode != 0) {
                break;
            }
            deletedJournalList.add(journalData);
        }

        if (!deletedJournalList.isEmpty()) {
            deleteJournalDataList2(deletedJournalList);
        }

        DebugLog.logInfo( logTag, "deleteDataToSHealth() return ResultCode= "+resultCode);
        return resultCode;
    }
    /**
     * Removes the rows in one call using each row's device id; a null or empty list is logged and
     * ignored.
     */
    private void deleteJournalDataList2(ArrayList journalDataList) {
        if (journalDataList == null || journalDataList.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "deleteJournalDataList() journalDataList is null or empty.");
            return;
        }

        int[] journalDataIds = new int[journalDataList.size()];
        for (int i = 0; i < journalDataIds.length; i++) {
            JournalData journalData = (JournalData) journalDataList.get(i);
            journalDataIds[i] = journalData.getDeviceId();
        }

        JournalDataManager.getInstance(this).deleteJournalData(journalDataIds);
    }

    /**
     * Loads the record that buildCondition selects and returns its vital list; null when no data
     * model is found or the lookup throws, and groupByJournalData takes null as a failure.
     */
    private ArrayList getVitalDataList3(JournalData journalData) {
        ArrayList<VitalData> result = null;

        Condition condition = buildCondition(journalData);
        try {
            DataModel dataModel = VitalDataManager.getInstance(this).findDataModel(condition);
            if (dataModel != null) {
                result = dataModel.getVitalDataList();
            } else {
                DebugLog.logErrorMessage(logTag, "getVitalDataList() dataModel is null.");
                return null;
            }
        } catch (IllegalArgumentException | SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "getVitalDataList() Exception = " + e.getMessage());
            return null;
        }

        return result;
    }

    /**
     * Selects one record. The row's sequence number is both start and end index, and the time
     * window is the row's local start time. The journal
     * user id goes into the equipment id and the index id into the user id.
     */
    private Condition buildCondition(JournalData journalData) {
        Condition condition = new Condition(4);
        ArrayList<DeviceInfo> deviceList = new ArrayList();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(journalData.getUserId());
        deviceInfo.setSerialId(journalData.getSerialId());
        deviceInfo.setUserId(journalData.getIndexId());

        // The index list comes from getDataTypeIds and is null for a package that is neither Fit
        // nor SHealth.
        deviceInfo.setIndexList(getDataTypeIds(journalData));

        deviceList.add(deviceInfo);
        condition.setDeviceList(deviceList);

        condition.setDataLoaded(true);
        // The record's local start time, in TimeUtil's long-time form as the range is read.
        long localStart = TimeUtil.getLongTimeWithCalendarAndZone(
                TimeUtil.getCalendarWithUnixTime2(journalData.getStartDateUtc(), journalData.getTimezoneId()), journalData.getTimezoneId());
        condition.setStartTime(localStart);
        condition.setEndTime(localStart);
        condition.setStartIndex(journalData.getSequenceNumber());
        condition.setEndIndex(journalData.getSequenceNumber());
        condition.setUnit(1);
        return condition;
    }

    /**
     * Looks up the index ids for the row's cooperate condition in the map of the client matching
     * its bundle id; null when the package matches neither client or the condition has no entry.
     */
    private int[] getDataTypeIds(JournalData journalData) {
        String packageId = journalData.getBundleId();
        int dataType = journalData.getCooperateCondition();

        int[] dataTypeIndexs = null;
        if (Utility.isGoogleFitPackage(packageId)) {
            dataTypeIndexs = (int[]) GoogleFitClient.indexIdMap.get(dataType);
        } else if (Utility.isSHealthPackage(packageId)) {
            dataTypeIndexs = (int[]) SHealthClient.dataTypeIndexMap.get(dataType);
        }

        return dataTypeIndexs;
    }

    /**
     * Returns true when no vital has an index id equal to the row's cooperate condition, including
     * for an empty list, so a row with no vitals is treated as a delete.
     */
    private synchronized boolean hasNoMatchingVital(JournalData journalData, ArrayList<VitalData> vitalDataList) {
        boolean result = true;
        for (VitalData vitalData : vitalDataList) {
            if (vitalData.getIndexId() == journalData.getCooperateCondition()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Keeps the first row of each matcher group in source order. Example: A and B differ only in
     * sequence number and C has another condition, so the result is A and C.
     */
    private synchronized ArrayList filterDuplicates
            (ArrayList source, JournalDataMatcher matcher) {
        ArrayList filtered = new ArrayList();
        for (Object object : source) {
            JournalData a = (JournalData) object;
            boolean contains = false;
            for (Object before : filtered) {
                JournalData b = (JournalData) before;
                if (matcher.matches(a, b)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                filtered.add(a);
            }
        }
        return filtered;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            DebugLog.logErrorMessage(logTag, "onHandleIntent() intent is null.");
            return;
        }

        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            DebugLog.logErrorMessage(logTag, "onHandleIntent() extras is null.");
            return;
        }

        int requestType = extras.getInt("requestType", -1);
        DebugLog.logDebugLogcat(logTag, "onHandleIntent() reqType: " + requestType);
        DebugLog.logInfo(logTag, "onHandleIntent() reqType: "+requestType);
        switch (requestType) {
            case 10:
                exportDataToFit2();
                break;
            default:
                DebugLog.logVerboseLogcat(logTag, "onHandleIntent() reqType: default case");
                break;
        }
    }
}
