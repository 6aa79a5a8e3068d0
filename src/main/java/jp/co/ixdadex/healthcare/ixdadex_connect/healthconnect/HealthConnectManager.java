/*
 * Moves vital measurements tied to local journal entries into Health Connect and reads step
 * aggregates back out, through a lazily created singleton that wraps one HealthConnectClient plus
 * three WorkManager workers. SyncHealthConnectWorker and AllDataWritingHealthConnectWorker check
 * availability and config and fetch granted permissions. For each permitted sort index they load
 * journal entries, attach vitals through getVitalDataList, and split the entries into delete,
 * out-of-range and insert groups for deleteData, saveCompletedCooperate and insertData.
 * SyncHealthConnectReadStepsWorker builds backward time windows and reads each through readSteps,
 * waiting on a latch. Client suspend functions are called from Java with a Continuation, and
 * resumeUnlessSuspended with FutureResumeCallback turns insert, delete and permission calls into
 * futures that block the worker thread until they finish.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.health.connect.client.HealthConnectClient;
import androidx.health.connect.client.records.BasalBodyTemperatureRecord;
import androidx.health.connect.client.records.BasalMetabolicRateRecord;
import androidx.health.connect.client.records.BloodPressureRecord;
import androidx.health.connect.client.records.BodyFatRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.request.AggregateGroupByDurationRequest;
import androidx.health.connect.client.response.InsertRecordsResponse;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalForHealthConnectData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Instance methods need the singleton's client, while the static helpers and the nested workers
 * reach that client through getInstance with the application context rather than holding a
 * reference of their own.
 */
public class HealthConnectManager
{
    private static final String TAG = DebugLog.describeClass(HealthConnectManager.class);
    /**
     * Set by getInstance only after the availability check passes, then reused by later calls; the
     * Context passed to that first successful call is the one the client is built from.
     */
    private static HealthConnectManager instance;

    // journal index id -> vital index ids read for that journal entry
    private static final Map<Integer, int[]> indexIdsMap = new HashMap<Integer, int[]>()
    {
        {
            // Journal index 1 reads two vitals, 1 and 2, and index 1281 reads 1281 and 1282, which
            // the map builders reduce to one; each other index reads itself alone. An index with
            // no entry here makes getIndexIdSet return null, so index 2 used as a journal index
            // gives null because only index 1 lists it.
            put(1, new int[]{1,
                             2});
            put(3, new int[]{3});
            put(257, new int[]{257});
            put(259, new int[]{259});
            put(260, new int[]{260});
            put(1281, new int[]{1281,
                                1282});
        }
    };

    // valid value range per vital index id
    private static final Map<Integer, int[]> defaultRanges = new HashMap<Integer, int[]>()
    {{
            // Each pair is {min, max} and both bounds count as in range: containsOutOfRange flags
            // a value only when it is below min or above max. For index 1, a value of 200 passes
            // and 201 is out of range.
            put(1, new int[]{20, 200});
            put(2, new int[]{10, 180});
            put(3, new int[]{1, 300});
            put(257, new int[]{0, 1000});
            put(259, new int[]{0, 100});
            put(260, new int[]{0, 9999});
            put(1281, new int[]{0, 100});
            put(1282, new int[]{0, 100});

        }};

    /**
     * Chosen instead of defaultRanges when Utility.isHealthConnectSdkVersion17OrHigher() is true.
     * Only indexes 1 and 2 differ, both with an upper bound of 300, so a value of 250 for index 1
     * is written under this table but counted out of range under defaultRanges.
     */
    private static final Map<Integer, int[]> alternateRanges = new HashMap<Integer, int[]>()
    {{
            put(1, new int[]{20, 300});
            put(2, new int[]{10, 300});
            put(3, new int[]{1, 300});
            put(257, new int[]{0, 1000});
            put(259, new int[]{0, 100});
            put(260, new int[]{0, 9999});
            put(1281, new int[]{0, 100});
            put(1282, new int[]{0, 100});
        }};

    /**
     * Built once in the constructor and used by every instance method here, while the workers
     * create a separate client only for the permission query.
     */
    private HealthConnectClient healthConnectClient = null;

    private HealthConnectManager(@NonNull Context context)
    {
        // getInstance calls this constructor only after checkAvailability2 has returned 3, so
        // getOrCreate is reached only under that status.
        healthConnectClient = HealthConnectClient.getOrCreate(context);
    }

    /**
     * Builds a query for exactly one journal entry: one device made from the entry's device,
     * serial and user ids, the vital index ids from getIndexIdSet, a time window from the entry's
     * start to one millisecond after it, and a sequence range that both starts and ends at the
     * entry's own sequence number. getVitalDataList passes it to VitalDataManager.getDataModel.
     */
    @NonNull
    private static Condition createCondition(@NonNull JournalData journalData)
    {
        DebugLog.logInfo(TAG,
                         "createCondition() start");

        Condition condition = new Condition(4);
        ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(journalData.getDeviceId());
        deviceInfo.setSerialId(journalData.getSerialId());
        deviceInfo.setUserId(journalData.getUserId());
        // getIndexIdSet can yield null here, either when the bundle id is not a Health Connect
        // package or when the index has no entry in indexIdsMap, and the device then carries a
        // null index list.
        deviceInfo.setIndexList(getIndexIdSet(journalData));
        deviceList.add(deviceInfo);
        condition.setDeviceList(deviceList);
        condition.setDataLoaded(true);
        // The journal's start date is epoch milliseconds (START_DATE_UTC): the condition's millisecond bounds.
        condition.setStartDate(journalData.getStartDateUtc());
        // The end is the start plus one, so a start of 1,000 gives bounds of 1,000 and 1,001.
        condition.setEndDate(journalData.getStartDateUtc() + 1);
        // Start and end index are both the entry's sequence number, narrowing the query to that
        // single sequence.
        condition.setStartIndex(journalData.getSequenceNumber());
        condition.setEndIndex(journalData.getSequenceNumber());
        condition.setUnit(1);

        DebugLog.logInfo(TAG,
                         "createCondition() end");

        return condition;
    }

    /**
     * Groups client record ids of journal entries by index id so deleteData can issue one
     * deleteRecords call per record type. Each id comes from createClientRecordId over index,
     * device, serial, user, start time and sequence number. Null or empty input gives an empty
     * map, so deleteData then makes no client call and reports completion. Entries that produce
     * the same id add it twice to the same list.
     */
    @NonNull
    private static ArrayMap<Integer, ArrayList<String>> createDeleteClientRecordMap(ArrayList<JournalForHealthConnectData> journalDataArrayList)
    {
        DebugLog.logInfo(TAG,
                         "createDeleteClientRecordMap() start");
        DebugLog.logDebugLogcat(TAG,
                                "createDeleteClientRecordMap() start");

        ArrayMap<Integer, ArrayList<String>> deleteClientRecordMap = new ArrayMap<>();

        if (journalDataArrayList != null && !journalDataArrayList.isEmpty())
        {
            for (JournalData journalData : journalDataArrayList)
            {
                // Looked up before the id is built; a null list means this index has not been seen
                // yet in this pass, and a new one-element list is put under it.
                ArrayList<String> deleteClientRecordList = deleteClientRecordMap.get(journalData.getIndexId());
                String clientRecordId = HealthConnectDataConvertUtility.createClientRecordId(journalData.getIndexId(),
                                                                                             journalData.getDeviceId(),
                                                                                             journalData.getSerialId(),
                                                                                             journalData.getUserId(),
                                                                                             journalData.getStartDateUtc(),
                                                                                             journalData.getSequenceNumber());
                if (deleteClientRecordList != null)
                {
                    deleteClientRecordList.add(clientRecordId);
                }
                else
                {
                    ArrayList<String> insertDeleteDatalist = new ArrayList<>();
                    insertDeleteDatalist.add(clientRecordId);
                    deleteClientRecordMap.put(journalData.getIndexId(),
                                              insertDeleteDatalist);
                }
            }
        }

        String logMessage = "createDeleteClientRecordMap() end size = " + deleteClientRecordMap.size();
        DebugLog.logInfo(TAG,
                         logMessage);
        DebugLog.logDebugLogcat(TAG,
                                logMessage);
        return deleteClientRecordMap;
    }

    /**
     * Returns the vital index ids to read for a journal entry. indexIdsMap is consulted only when
     * Utility.isHealthConnectPackage accepts the entry's bundle id; otherwise, or when the index
     * has no mapping, the result is null. A Health Connect entry with index 1 gives {1, 2}, and
     * one with index 3 gives {3}.
     */
    @Nullable
    private static int[] getIndexIdSet(@NonNull JournalData journalData)
    {
        DebugLog.logInfo(TAG,
                         "getIndexIdSet() start");

        int[] indexIdsSet = null;

        String packageName = journalData.getBundleId();
        int index = journalData.getIndexId();
        if (Utility.isHealthConnectPackage(packageName))
        {
            String logMessage = "getIndexIdSet() is GoogleHealthConnect";
            DebugLog.logDebugLogcat(TAG,
                                    logMessage);
            indexIdsSet = indexIdsMap.get(index);
        }

        DebugLog.logInfo(TAG,
                         "getIndexIdSet() end");

        return indexIdsSet;
    }

    /**
     * Returns null whenever checkAvailability2 is not 3, even when the singleton was built by an
     * earlier call, so the result depends on the status at the moment of each call. Once the
     * status is 3, the first call builds the instance from its context and later calls return that
     * same instance.
     */
    @Nullable
    public static HealthConnectManager getInstance(@NonNull Context context)
    {
        int availability = HealthConnectUtility.checkAvailability2(context);
        if (3 != availability)
        {
            String logMessage = "getInstance() health connect is unavailable status. so can not connect";
            DebugLog.logErrorMessage(TAG,
                                     logMessage);
            return null;
        }

        if (instance == null)
        {
            instance = new HealthConnectManager(context);
        }

        return instance;
    }

    /**
     * Pairs each journal entry with its vitals in input order and returns null for the whole batch
     * as soon as one entry's vitals can't be read or a 1281 entry is malformed. A 1281 entry is
     * reduced to a single vital: the 1282 vital when its measurement is positive, else the 1281
     * vital. An empty list for 1281 is kept empty, which containsDeleteFlag later treats as a
     * delete. Other indexes keep their list as read.
     */
    @Nullable
    private static LinkedHashMap<JournalForHealthConnectData, ArrayList<VitalData>> getJournalDataLinkedHashMap(@NonNull ArrayList<JournalForHealthConnectData> journalDataArrayList)
    {
        LinkedHashMap<JournalForHealthConnectData, ArrayList<VitalData>> journalDataMap = new LinkedHashMap<>();

        for (JournalForHealthConnectData journalData : journalDataArrayList)
        {
            ArrayList<VitalData> vitalDataList = getVitalDataList(journalData);

            if (vitalDataList == null)
            {
                DebugLog.logErrorMessage(TAG,
                                         "getJournalDataMap() vitalDataList is null.");
                return null;
            }

            // A 1281 entry must read either no vitals, which is passed on as an empty list, or
            // exactly two, one with index 1281 and one with 1282, matching indexIdsMap's {1281,
            // 1282}. Any other count aborts the batch.
            if (journalData.getIndexId() == 1281)
            {
                if (vitalDataList.isEmpty())
                {
                    DebugLog.logDebugLogcat("GHCTemperature",
                                            "getJournalDataLinkedHashMap vitalDataList is empty");
                    journalDataMap.put(journalData,
                                       new ArrayList<>());
                    continue;
                }

                if (vitalDataList.size() != 2)
                {
                    String logMessage = "getJournalDataLinkedHashMap BASAL_TEMPERATURE_PREDICTIVE data size = " + vitalDataList.size();
                    DebugLog.logErrorMessage("GHCTemperature",
                                             logMessage);
                    return null;
                }

                VitalData basalData;
                VitalData predictiveData;

                // The two vitals may come back in either order, so both orders are accepted; two
                // vitals with the same index, or any other pair, abort the batch.
                if (vitalDataList.get(0).getIndexId() == 1281 && vitalDataList.get(1).getIndexId() == 1282)
                {
                    basalData = vitalDataList.get(0);
                    predictiveData = vitalDataList.get(1);
                }
                else if (vitalDataList.get(1).getIndexId() == 1281 && vitalDataList.get(0).getIndexId() == 1282)
                {
                    basalData = vitalDataList.get(1);
                    predictiveData = vitalDataList.get(0);
                }
                else
                {
                    String logMessage = "getJournalDataLinkedHashMap error. vital[0]=" + vitalDataList.get(0).getIndexId() + ", vital[1]=" + vitalDataList.get(1).getIndexId();
                    DebugLog.logErrorMessage("GHCTemperature",
                                             logMessage);
                    return null;
                }

                // A predictive measurement of 365 keeps predictiveData, while 0 or any negative
                // value falls back to basalData.
                if (predictiveData.getMeasurement() > 0)
                {
                    journalDataMap.put(journalData,
                                       new ArrayList<>(Collections.singletonList(predictiveData)));
                }
                else
                {
                    journalDataMap.put(journalData,
                                       new ArrayList<>(Collections.singletonList(basalData)));
                }
            }
            else
            {
                // The list read for the entry is stored as is, so the map and the caller share the
                // same list object.
                journalDataMap.put(journalData,
                                   vitalDataList);
            }

        }

        return journalDataMap;
    }

    /**
     * Same pairing and 1281 reduction as getJournalDataLinkedHashMap, with the same null results,
     * but collected in an ArrayMap. ArrayMap does not keep insertion order, so iterating the
     * result does not follow journal order.
     */
    @Nullable
    private static ArrayMap<JournalForHealthConnectData, ArrayList<VitalData>> getJournalDataArrayMap(@NonNull ArrayList<JournalForHealthConnectData> journalDataArrayList)
    {
        ArrayMap<JournalForHealthConnectData, ArrayList<VitalData>> journalDataArrayMap = new ArrayMap<>();

        for (JournalForHealthConnectData journalData : journalDataArrayList)
        {
            ArrayList<VitalData> vitalDataList = getVitalDataList(journalData);

            if (vitalDataList == null)
            {
                DebugLog.logErrorMessage(TAG,
                                         "getJournalDataMap() vitalDataList is null.");
                return null;
            }

            if (journalData.getIndexId() == 1281)
            {
                if (vitalDataList.isEmpty())
                {
                    DebugLog.logDebugLogcat("GHCTemperature",
                                            "getJournalDataLinkedHashMap vitalDataList is empty");
                    journalDataArrayMap.put(journalData,
                                            new ArrayList<>());
                    continue;
                }

                if (vitalDataList.size() != 2)
                {
                    String logMessage = "getJournalDataLinkedHashMap BASAL_TEMPERATURE_PREDICTIVE data size = " + vitalDataList.size();
                    DebugLog.logErrorMessage("GHCTemperature",
                                             logMessage);
                    return null;
                }

                VitalData basalData;
                VitalData predictiveData;

                if (vitalDataList.get(0).getIndexId() == 1281 && vitalDataList.get(1).getIndexId() == 1282)
                {
                    basalData = vitalDataList.get(0);
                    predictiveData = vitalDataList.get(1);
                }
                else if (vitalDataList.get(1).getIndexId() == 1281 && vitalDataList.get(0).getIndexId() == 1282)
                {
                    basalData = vitalDataList.get(1);
                    predictiveData = vitalDataList.get(0);
                }
                else
                {
                    String logMessage = "getJournalDataLinkedHashMap error. vital[0]=" + vitalDataList.get(0).getIndexId() + ", vital[1]=" + vitalDataList.get(1).getIndexId();
                    DebugLog.logErrorMessage("GHCTemperature",
                                             logMessage);
                    return null;
                }

                if (predictiveData.getMeasurement() > 0)
                {
                    journalDataArrayMap.put(journalData,
                                            new ArrayList<>(Collections.singletonList(predictiveData)));
                }
                else
                {
                    journalDataArrayMap.put(journalData,
                                            new ArrayList<>(Collections.singletonList(basalData)));
                }
            }
            else
            {
                journalDataArrayMap.put(journalData,
                                        vitalDataList);
            }
        }

        return journalDataArrayMap;
    }

    /**
     * Reads the vitals for one journal entry through VitalDataManager using the single-entry
     * Condition from createCondition. Returns null when the data model is null or the query throws
     * IllegalArgumentException or SQLiteException, and both map builders turn that null into a
     * null for the whole batch. Any other exception propagates to the caller.
     */
    @Nullable
    private static ArrayList<VitalData> getVitalDataList(@NonNull JournalData journalData)
    {
        DebugLog.logInfo(TAG,
                         "getVitalDataList() start");
        Condition condition = createCondition(journalData);

        ArrayList<VitalData> vitalDataArrayList = null;

        try
        {
            // Uses the application context from IxdadexConnectApplication, not a context passed in
            // by the caller.
            VitalDataManager vitalDataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
            DataModel dataModel = vitalDataManager.getDataModel(condition);
            if (dataModel != null)
            {
                vitalDataArrayList = dataModel.getVitalDataList();
            }
            else
            {
                DebugLog.logErrorMessage(TAG,
                                         "getVitalDataList() dataModel is null.");
            }

        }
        catch (IllegalArgumentException | SQLiteException e)
        {
            DebugLog.logErrorMessage(TAG,
                                     "getVitalDataList() Exception = " + e.getMessage());
        }

        DebugLog.logInfo(TAG,
                         "getVitalDataList() end");

        return vitalDataArrayList;
    }

    /**
     * Converts each entry's vitals into one Health Connect record chosen by the entry's index id.
     * The records and their journal entries are collected in parallel lists in map iteration order
     * and passed to a single insertData call. Entries whose index has no case, or whose converter
     * returns null, are logged and dropped, so the completion callback never sees them. An empty
     * map still results in an insertData call with no records. insertData blocks, so the callback
     * has already run when this method logs its end.
     */
    private static void insertDataToGoogleHealthConnect(@NonNull LinkedHashMap<JournalForHealthConnectData, ArrayList<VitalData>> journalDataLinkedHashMap,
            final CompleteInsertData callback)
    {
        DebugLog.logInfo(TAG,
                         "insertDataToGoogleHealthConnect() start");
        DebugLog.logVerboseLogcat(TAG,
                                  "insertDataToGoogleHealthConnect() start");
        ArrayList<Object> insertHealthConnectDataList = new ArrayList<>();
        ArrayList<JournalForHealthConnectData> journalDataArray = new ArrayList<>();

        for (Map.Entry<JournalForHealthConnectData, ArrayList<VitalData>> entry : journalDataLinkedHashMap.entrySet())
        {
            JournalForHealthConnectData journalData = entry.getKey();
            Object healthConnectRecord = null;
            // Index 1281 uses toTemperatureRecord and index 260 uses toPowerRecord.
            // Index 2 has no case, because it is only read as the second vital of journal index 1.
            switch (journalData.getIndexId())
            {
                case 1:
                    healthConnectRecord = HealthConnectDataConvertUtility.toBloodPressureRecord(entry.getValue());
                    break;
                case 3:
                    healthConnectRecord = HealthConnectDataConvertUtility.toStepsRecord(entry.getValue());
                    break;
                case 257:
                    healthConnectRecord = HealthConnectDataConvertUtility.toWeightRecord(entry.getValue());
                    break;
                case 1281:
                    healthConnectRecord = HealthConnectDataConvertUtility.toTemperatureRecord(entry.getValue());
                    break;
                case 259:
                    healthConnectRecord = HealthConnectDataConvertUtility.toEnergyRecord(entry.getValue());
                    break;
                case 260:
                    healthConnectRecord = HealthConnectDataConvertUtility.toPowerRecord(entry.getValue());
                    break;
                default:
                    String logMessage = "insertDataToGoogleHealthConnect() unavailable index = " + journalData.getIndexId();
                    DebugLog.logDebugLogcat(TAG,
                                            logMessage);
            }

            // Both lists grow together, so position i of journalDataArray names the entry behind
            // record i, and insertData hands that list unchanged to the callback.
            if (healthConnectRecord != null)
            {
                insertHealthConnectDataList.add(healthConnectRecord);
                journalDataArray.add(journalData);
            }
            else
            {
                String logMessage = "insertDataToGoogleHealthConnect() " + journalData.getIndexId() + " is null";
                DebugLog.logErrorMessage(TAG,
                                         logMessage);
            }
        }

        // insert
        getInstance(IxdadexConnectApplication.getContext()).insertData(insertHealthConnectDataList, callback, journalDataArray);

        DebugLog.logInfo(TAG,
                         "insertDataToGoogleHealthConnect() end");
    }

    /**
     * Returns true as soon as one vital's converted value lies below its range minimum or above
     * its maximum, and false for an empty list. The table is chosen for each vital by the Health
     * Connect SDK version check. Every vital's index id needs an entry in the chosen table.
     */
    private static boolean containsOutOfRange(@NonNull ArrayList<VitalData> vitalDataList)
    {
        for (VitalData vitalData : vitalDataList)
        {
            int[] range;

            if (Utility.isHealthConnectSdkVersion17OrHigher())
            {
                range = alternateRanges.get(vitalData.getIndexId());
            }
            else
            {
                range = defaultRanges.get(vitalData.getIndexId());
            }

            // convertLongToFloat turns the stored long measurement into a float according to the
            // vital's unit type, so the ranges are compared in converted units rather than raw
            // stored values.
            float value = ConvertDataUtil.convertLongToFloat(vitalData.getMeasurement(),
                                                              vitalData.getUnitType());

            if (range[0] > value || range[1] < value)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether an entry is removed from Health Connect instead of written. Null or empty
     * vitals count as deleted, as does any vital whose flags equal exactly 1. The test is
     * equality, not a bit mask, so a flags value of 3 does not match.
     */
    private static boolean containsDeleteFlag(ArrayList<VitalData> vitalDataArrayList)
    {
        if (vitalDataArrayList == null || vitalDataArrayList.isEmpty())
        {
            return true;
        }

        for (VitalData vitalData : vitalDataArrayList)
        {
            if (vitalData.getFlags() == 1)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the window and callback to the singleton's readSteps. This method returns when
     * readSteps returns, which can be before the callback fires if the aggregate call suspends, so
     * SyncHealthConnectReadStepsWorker waits on a latch for each window.
     */
    private static void readDataToHealthConnect(final CompleteReadData callback, Instant startInstant, Instant endInstant, final boolean timeSlicer)
    {
        DebugLog.logInfo(TAG,
                         "readDataToHealthConnect() start");
        DebugLog.logVerboseLogcat(TAG,
                                  "readDataToHealthConnect() start");

        getInstance(IxdadexConnectApplication.getContext()).readSteps(callback, startInstant, endInstant, timeSlicer);
        DebugLog.logInfo(TAG,
                         "readDataToHealthConnect() end");
    }

    /**
     * Removes records for the given journal entries. Ids are grouped per index by
     * createDeleteClientRecordMap, and each group is deleted with the record class picked for its
     * index, one blocking deleteRecords call at a time. The ids go in the client record id
     * argument, next to a record id list that stays empty. onComplete runs once after every group
     * succeeds. The first exception from any step, including a failed future, ends the loop and
     * goes to onFail, and groups deleted before it stay deleted.
     */
    public void deleteData(@NonNull ArrayList<JournalForHealthConnectData> deleteJournalDataList, CompleteDeleteData callback)
    {
        DebugLog.logInfo(TAG,
                         "deleteData() start");
        DebugLog.logDebugLogcat(TAG,
                                "deleteData() start");
        try
        {
            final ArrayList<String> insertDeleteDatalist = new ArrayList<>();

            ArrayMap<Integer, ArrayList<String>> clientRecordMap = createDeleteClientRecordMap(deleteJournalDataList);

            for (Integer index : clientRecordMap.keySet())
            {
                KClass clazz;
                // Maps each index to the record class used for deletion; any index not listed
                // falls back to BloodPressureRecord, the same class as index 1.
                if (index == 1)
                {
                    clazz = Reflection.getOrCreateKotlinClass(BloodPressureRecord.class);
                }
                else if (index == 3)
                {
                    clazz = Reflection.getOrCreateKotlinClass(HeartRateRecord.class);
                }
                else if (index == 257)
                {
                    clazz = Reflection.getOrCreateKotlinClass(WeightRecord.class);
                }
                else if (index == 259)
                {
                    clazz = Reflection.getOrCreateKotlinClass(BodyFatRecord.class);
                }
                else if (index == 260)
                {
                    clazz = Reflection.getOrCreateKotlinClass(BasalMetabolicRateRecord.class);
                }
                else if (index == 1281)
                {
                    clazz = Reflection.getOrCreateKotlinClass(BasalBodyTemperatureRecord.class);
                }
                else
                {
                    clazz = Reflection.getOrCreateKotlinClass(BloodPressureRecord.class);
                }

                // FutureResumeCallback completes the future either through the client's own resume
                // or through resumeUnlessSuspended when deleteRecords returns without suspending.
                // get() blocks until then and rethrows a failure as ExecutionException, which the
                // outer catch passes to onFail.
                final CompletableFuture<Object> deleteFuture = new CompletableFuture<>();
                FutureResumeCallback deleteCallback = new FutureResumeCallback(deleteFuture);
                resumeUnlessSuspended(deleteCallback, healthConnectClient.deleteRecords(clazz, insertDeleteDatalist, clientRecordMap.get(index), deleteCallback));
                deleteFuture.get();
            }

            callback.onComplete();
            DebugLog.logDebugLogcat(TAG,
                                    "insertData() insert complete");
        }

        catch (Exception e)
        {
            callback.onFail(e);
        }

        DebugLog.logDebugLogcat(TAG,
                                "insertData() end");
    }

    /**
     * Runs one pass that writes pending journal entries to Health Connect. It fails early when
     * availability is not 3, when the range config is empty or throws, when the permission query
     * fails, or when no permission is granted. It then visits each sort index in
     * HealthConnectUtility.permittedTypeBits that the granted permissions map to, reads journal
     * entries for it and splits them into deletes, out-of-range entries and inserts. Out-of-range
     * entries are marked after all indexes, and the run retries while the index -1 query still
     * returns entries.
     */
    public static class SyncHealthConnectWorker extends Worker
    {
        public SyncHealthConnectWorker(Context context, WorkerParameters workerParams)
        {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork()
        {
            DebugLog.logInfo(TAG,
                             "SyncHealthConnectWorker doWork() start");
            DebugLog.logDebugLogcat(TAG,
                                    "SyncHealthConnectWorker doWork() start");
            Context context = getApplicationContext();
            // Checked here so an unavailable status ends the run with Result.failure carrying the
            // status in worker_result, before any call to getInstance.
            int availability = HealthConnectUtility.checkAvailability2(context);
            if (3 != availability)
            {
                String logMessage = "SyncHealthConnectWorker doWork() not available status = " + availability;
                DebugLog.logInfo(logMessage);
                Data data = new Data.Builder()
                .putString("worker_result", "SyncHealthConnectWorker not available status = " + availability)
                .build();
                return Result.failure(data);
            }

            try
            {
                // An empty range info map ends the run. The check has its own try, so any
                // exception from ConfigManager also becomes a failure result carrying its message.
                if (ConfigManager.getInstance().getRegionCommonConfig().getRangeInfoMap().isEmpty())
                {
                    DebugLog.logInfo("SyncHealthConnectWorker doWork() config do not have range info");
                    Data data = new Data.Builder()
                    .putString("worker_result", "config do not have range info")
                    .build();
                    DebugLog.logErrorMessage(TAG,
                                             "SyncHealthConnectWorker doWork() config do not have range info");
                    return Result.failure(data);
                }
            }
            catch (Exception e)
            {
                DebugLog.logInfo("SyncHealthConnectWorker doWork() config has exception");
                Data data = new Data.Builder()
                .putString("worker_result", e.getMessage())
                .build();
                String logMessage = "SyncHealthConnectWorker doWork() config has exception = " + e.getMessage();
                DebugLog.logErrorMessage(TAG,
                                         logMessage);
                return Result.failure(data);
            }

            // A separate client used only for the permission query below; writes and deletes go
            // through the singleton's client.
            HealthConnectClient client = HealthConnectClient.getOrCreate(context);
            CompletableFuture<Set<String>> grantedPermissionsCompletableFuture = new CompletableFuture<>();
            Set<String> grantedPermissions = null;

            // On Android 14 and later the permission set comes from
            // Utility.getGrantedHealthPermissions. On earlier versions the client's suspend
            // getGrantedPermissions is bridged to a future and awaited on this thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                grantedPermissions = Utility.getGrantedHealthPermissions(context);
            }
            else
            {
                HealthConnectManager.FutureResumeCallback grantedCallback = new HealthConnectManager.FutureResumeCallback(grantedPermissionsCompletableFuture);
                resumeUnlessSuspended(grantedCallback, client.getPermissionController().getGrantedPermissions(grantedCallback));
                try
                {
                    DebugLog.logInfo(TAG,
                                     "SyncHealthConnectWorker doWork() grantedPermissions");
                    DebugLog.logDebugLogcat(TAG,
                                            "SyncHealthConnectWorker doWork() grantedPermissions");
                    // get() blocks until FutureResumeCallback completes the future. A Result.Failure
                    // result surfaces here as ExecutionException.
                    grantedPermissions = grantedPermissionsCompletableFuture.get();
                }
                catch (ExecutionException | InterruptedException e)
                {
                    Data data = new Data.Builder()
                    .putString("worker_result", e.getMessage())
                    .build();
                    String logMessage = "SyncHealthConnectWorker doWork() grantedPermissions exception = " + e.getMessage();
                    DebugLog.logErrorMessage(TAG,
                                             logMessage);
                    return Result.failure(data);
                }
            }

            // Everything below runs only when at least one permission was granted; a null or empty
            // set takes the else branch and fails the work.
            if (grantedPermissions != null && !grantedPermissions.isEmpty())
            {
                HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext());
                ArrayList<JournalForHealthConnectData> rangeOutJournalDataList = new ArrayList<>();

                // mapHealthPermissionsToCodes turns the permission strings into sort index codes.
                // Only sort indexes that appear both in permittedTypeBits and in this list are
                // processed, in the iteration order of permittedTypeBits.
                ArrayList<Integer> allowSortIndexList = Utility.mapHealthPermissionsToCodes(grantedPermissions);
                Map<?, int[]> allPermissions = HealthConnectUtility.permittedTypeBits;

                for (Map.Entry<?, int[]> entry : allPermissions.entrySet())
                {
                    int[] indexIds = entry.getValue();
                    for (int sortIndex : indexIds)
                    {
                        String logMessage = "SyncHealthConnectWorker() sort index = " + sortIndex;
                        DebugLog.logDebugLogcat(TAG,
                                                logMessage);

                        if (allowSortIndexList.contains(sortIndex))
                        {
                            logMessage = "SyncHealthConnectWorker() contains index = " + sortIndex;
                            DebugLog.logDebugLogcat(TAG,
                                                    logMessage);

                            // Called with 0, 1000 and false, where
                            // AllDataWritingHealthConnectWorker passes null, -1 and true; a null
                            // or empty result moves on to the next sort index.
                            ArrayList<JournalForHealthConnectData> journalDataList = journalDataManager.getJournalDataByIndex(sortIndex,
                                                                                                                             0,
                                                                                                                             1000,
                                                                                                                             false);
                            if (journalDataList == null)
                            {
                                logMessage = "SyncHealthConnectWorker() journalDataList is null. next index";
                                DebugLog.logInfo(TAG,
                                                 logMessage);
                                DebugLog.logDebugLogcat(TAG,
                                                        "SyncHealthConnectWorker() journalDataList is null. next inde");
                                continue;
                            }

                            if (journalDataList.size() == 0)
                            {
                                DebugLog.logInfo(TAG,
                                                 "SyncHealthConnectWorker() journalDataList is empty. next index");
                                DebugLog.logVerboseLogcat(TAG,
                                                          "SyncHealthConnectWorker() journalDataList is empty. next index");
                                continue;
                            }

                            // A null map means one entry's vitals couldn't be read or a 1281 entry
                            // was malformed. The whole sort index is then skipped, and none of its
                            // entries is marked in this pass.
                            ArrayMap<JournalForHealthConnectData, ArrayList<VitalData>> journalDataArrayListArrayMap = getJournalDataArrayMap(journalDataList);
                            if (journalDataArrayListArrayMap == null)
                            {
                                DebugLog.logInfo(TAG,
                                                 "SyncHealthConnectWorker() journalDataArrayListArrayMap is null. next index");
                                DebugLog.logVerboseLogcat(TAG,
                                                          "SyncHealthConnectWorker() journalDataArrayListArrayMap is null. next index");
                                DebugLog.logDebugLogcat("GHCTemperature",
                                                        "journalDataArrayListArrayMap = null");
                                continue;
                            }

                            DebugLog.logDebugLogcat("GHCTemperature",
                                                    "journalDataArrayListArrayMap = " + journalDataArrayListArrayMap.size());

                            LinkedHashMap<JournalForHealthConnectData, ArrayList<VitalData>> insertJournalDataMap = new LinkedHashMap<>();
                            ArrayList<JournalForHealthConnectData> deleteJournalDataList = new ArrayList<>();
                            // Each entry goes to exactly one group: delete when containsDeleteFlag
                            // holds, else out of range when containsOutOfRange holds, else insert.
                            // Delete is tested first, so an entry with null or empty vitals is
                            // never range-checked.
                            for (Map.Entry<JournalForHealthConnectData, ArrayList<VitalData>> vitalDataMap : journalDataArrayListArrayMap.entrySet())
                            {
                                boolean isDelete = containsDeleteFlag(vitalDataMap.getValue());
                                String logMessage2 = "isDelete = " + isDelete;
                                DebugLog.logDebugLogcat("GHCTemperature",
                                                        logMessage2);
                                if (isDelete)
                                {
                                    deleteJournalDataList.add(vitalDataMap.getKey());
                                }
                                else
                                {
                                    if (containsOutOfRange(vitalDataMap.getValue()))
                                    {
                                        rangeOutJournalDataList.add(vitalDataMap.getKey());
                                    }
                                    else
                                    {
                                        insertJournalDataMap.put(vitalDataMap.getKey(),
                                                                 vitalDataMap.getValue());
                                    }
                                }
                            }

                            // Runs even when insertJournalDataMap is empty, in which case it makes
                            // an insert call with no records. On success the inserted entries are
                            // marked; on failure the exception is only logged, and the loop goes
                            // on to the deletes and the next sort index.
                            insertDataToGoogleHealthConnect(insertJournalDataMap,
                                                            new CompleteInsertData()
                            {
                                @Override
                                public void onComplete(@NonNull InsertRecordsResponse insertDataResult, ArrayList<JournalForHealthConnectData> insertJournalDataList)
                                {
                                    String logMessage = "SyncHealthConnectWorker() insert onComplete()";
                                    DebugLog.logInfo(TAG,
                                                     logMessage);
                                    DebugLog.logVerboseLogcat(TAG,
                                                              logMessage);
                                    // Marks only the entries that reached insertData's record
                                    // list, since insertDataToGoogleHealthConnect dropped the
                                    // entries that had no record, and uses the values 1, 1.
                                    journalDataManager.saveCompletedCooperate(insertJournalDataList, 1, 1);
                                }

                                @Override
                                public Result onFail(Exception exception)
                                {
                                    Data data = new Data.Builder()
                                    .putString("worker_result", exception.getMessage())
                                    .build();
                                    String logMessage = "SyncHealthConnectWorker onFail exception = " + exception.getMessage();
                                    DebugLog.logDebugLogcat(TAG,
                                                            logMessage);
                                    return Result.failure(data);
                                }
                            });

                            // Deletes for a sort index run after its insert, and on success they
                            // mark the deleted entries with the same 1, 1 values used for inserted
                            // ones.
                            if (!deleteJournalDataList.isEmpty())
                            {
                                DebugLog.logDebugLogcat("GHCTemperature",
                                                        "Call deleteData()");

                                getInstance(context).deleteData(deleteJournalDataList,
                                                                 new CompleteDeleteData()
                                {
                                    @Override
                                    public void onComplete()
                                    {
                                        String logMessage = "deleteData() onCompleteDelete ";
                                        DebugLog.logDebugLogcat("GHCTemperature",
                                                                logMessage);
                                        DebugLog.logInfo(TAG,
                                                         "SyncHealthConnectWorker() delete onCompleteDelete()");
                                        DebugLog.logVerboseLogcat(TAG,
                                                                  "SyncHealthConnectWorker() delete onCompleteDelete()");

                                        journalDataManager.saveCompletedCooperate(deleteJournalDataList, 1, 1);
                                    }

                                    @Override
                                    public Result onFail(Exception exception)
                                    {
                                        String logMessage = "deleteData() onFailDelete ";
                                        DebugLog.logErrorMessage("GHCTemperature",
                                                                 logMessage);

                                        Data data = new Data.Builder()
                                        .putString("worker_result", exception.getMessage())
                                        .build();
                                        logMessage = "SyncHealthConnectWorker onFailDelete() exception = " + exception;
                                        DebugLog.logErrorMessage(TAG,
                                                                 logMessage);
                                        return Result.failure(data);
                                    }
                                });
                            }

                        } // if end
                        else
                        {
                            logMessage = "SyncHealthConnectWorker() not contains index = " + sortIndex;
                            DebugLog.logDebugLogcat(TAG,
                                                    logMessage);
                        }

                    } // allPermissions.entry

                } // allPermissions

                // Out-of-range entries from every sort index are gathered across the loop and
                // marked once, using 0, 0 instead of the 1, 1 used for written and deleted
                // entries.
                if (!rangeOutJournalDataList.isEmpty())
                {
                    DebugLog.logInfo(TAG,
                                     "SyncHealthConnectWorker() has rangeOutJournalDataList");
                    DebugLog.logVerboseLogcat(TAG,
                                              "SyncHealthConnectWorker() has rangeOutJournalDataList");
                    journalDataManager.saveCompletedCooperate(rangeOutJournalDataList, 0, 0);
                    rangeOutJournalDataList = new ArrayList<>();
                }

                // Index -1 is queried after all writes. Any entries still returned make the worker
                // end with Result.retry() instead of Result.success().
                ArrayList<JournalForHealthConnectData> getJournalDataList = journalDataManager.getJournalDataByIndex(-1,
                                                                                                                    0,
                                                                                                                    1000,
                                                                                                                    false);
                if (!getJournalDataList.isEmpty())
                {
                    String logMessage = "SyncHealthConnectWorker() insert onComplete() has size need retry = " + getJournalDataList.size();
                    DebugLog.logInfo(TAG,
                                     logMessage);
                    DebugLog.logVerboseLogcat(TAG,
                                              logMessage);
                    return Result.retry();
                }

                // Reached only when the permission set was non-empty and the index -1 query
                // returned no entries.
                return Result.success();
            }
            else
            {
                DebugLog.logInfo("SyncHealthConnectWorker doWork() granted permissions is null or empty");
                Data data = new Data.Builder()
                .putString("worker_result", "SyncHealthConnectWorker doWork() granted permissions is null or empty")
                .build();

                return Result.failure(data);
            }

        }
    }


    /**
     * Writes the journal entries of each permitted sort index in batches of up to 1000 and reports
     * progress for every entry. Setup and the fail-early checks match SyncHealthConnectWorker. The
     * journal query is called with null, -1 and true, and entries are paired through
     * getJournalDataLinkedHashMap so that map order follows the journal list. Each batch gets its
     * own insert call and, when needed, its own delete call. There is no retry check at the end.
     */
    public static class AllDataWritingHealthConnectWorker extends Worker
    {
        /**
         * Total entry count supplied by whoever enqueues the work under progress_all_data_size, 0
         * when absent; together with processedCount it gives the overall percentage.
         */
        private final int totalSize;
        /**
         * Counts entries classified across all sort indexes in this run. It is incremented after
         * each progress update, so the first update of the run reports 0 entries processed.
         */
        private int processedCount = 0;

        public AllDataWritingHealthConnectWorker(Context context, @NonNull WorkerParameters workerParams)
        {
            super(context, workerParams);
            totalSize = workerParams.getInputData().getInt("progress_all_data_size", 0);
        }

        @NonNull
        @Override
        public Result doWork()
        {
            DebugLog.logDebugLogcat(TAG,
                                    "AllDataWritingHealthConnectWorker do Work");
            Context context = getApplicationContext();
            int availability = HealthConnectUtility.checkAvailability2(context);
            if (3 != availability)
            {
                String logMessage = "AllDataWritingHealthConnectWorker doWork() not available status = " + availability;
                DebugLog.logInfo(logMessage);
                Data data = new Data.Builder()
                .putString("worker_result", "AllDataWritingHealthConnectWorker not available status = " + availability)
                .build();
                return Result.failure(data);
            }

            try
            {
                if (ConfigManager.getInstance().getRegionCommonConfig().getRangeInfoMap().isEmpty())
                {
                    DebugLog.logInfo("AllDataWritingHealthConnectWorker doWork() config do not have range info");
                    Data data = new Data.Builder()
                    .putString("worker_result", "config do not have range info")
                    .build();
                    DebugLog.logErrorMessage(TAG,
                                             "AllDataWritingHealthConnectWorker doWork() config do not have range info");
                    return Result.failure(data);
                }
            }
            catch (Exception e)
            {
                DebugLog.logInfo("AllDataWritingHealthConnectWorker doWork() config has exception");
                Data data = new Data.Builder()
                .putString("worker_result", e.getMessage())
                .build();
                String logMessage = "AllDataWritingHealthConnectWorker doWork() config has exception = " + e.getMessage();
                DebugLog.logErrorMessage(TAG,
                                         logMessage);
                return Result.failure(data);
            }

            HealthConnectClient client = HealthConnectClient.getOrCreate(context);
            CompletableFuture<Set<String>> grantedPermissionsCompletableFuture = new CompletableFuture<>();
            Set<String> grantedPermissions = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                grantedPermissions = Utility.getGrantedHealthPermissions(context);
            }
            else
            {
                HealthConnectManager.FutureResumeCallback grantedCallback = new HealthConnectManager.FutureResumeCallback(grantedPermissionsCompletableFuture);
                resumeUnlessSuspended(grantedCallback, client.getPermissionController().getGrantedPermissions(grantedCallback));
                try
                {
                    DebugLog.logInfo(TAG,
                                     "AllDataWritingHealthConnectWorker doWork() grantedPermissions");
                    DebugLog.logDebugLogcat(TAG,
                                            "AllDataWritingHealthConnectWorker doWork() grantedPermissions");
                    grantedPermissions = grantedPermissionsCompletableFuture.get();
                }
                catch (ExecutionException | InterruptedException e)
                {
                    Data data = new Data.Builder()
                    .putString("worker_result", e.getMessage())
                    .build();
                    String logMessage = "AllDataWritingHealthConnectWorker doWork() grantedPermissions exception = " + e.getMessage();
                    DebugLog.logErrorMessage(TAG,
                                             logMessage);
                    return Result.failure(data);
                }
            }

            if (grantedPermissions != null && !grantedPermissions.isEmpty())
            {
                HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(IxdadexConnectApplication.getContext());
                ArrayList<JournalForHealthConnectData> rangeOutJournalDataList = new ArrayList<>();

                ArrayList<Integer> allowSortIndexList = Utility.mapHealthPermissionsToCodes(grantedPermissions);
                Map<?, int[]> allPermissions = HealthConnectUtility.permittedTypeBits;

                // Passed as the last journal query argument, where SyncHealthConnectWorker passes
                // false.
                final boolean allInsertWriteTypeflag = true;
                for (Map.Entry<?, int[]> entry : allPermissions.entrySet())
                {
                    int[] indexIds = entry.getValue();
                    for (int sortIndex : indexIds)
                    {
                        if (allowSortIndexList.contains(sortIndex))
                        {
                            ArrayList<JournalForHealthConnectData> journalDataList = journalDataManager.getJournalDataByIndex(sortIndex,
                                                                                                                             null,
                                                                                                                             -1,
                                                                                                                             allInsertWriteTypeflag);
                            if (journalDataList == null)
                            {
                                String logMessage = "AllDataWritingHealthConnectWorker() journalDataList is null. next index";
                                DebugLog.logInfo(TAG,
                                                 logMessage);
                                DebugLog.logDebugLogcat(TAG,
                                                        logMessage);
                                continue;
                            }

                            if (journalDataList.size() == 0)
                            {
                                DebugLog.logInfo(TAG,
                                                 "AllDataWritingHealthConnectWorker() journalDataList is empty. next index");
                                DebugLog.logVerboseLogcat(TAG,
                                                          "AllDataWritingHealthConnectWorker() journalDataList is empty. next index");
                                continue;
                            }

                            LinkedHashMap<JournalForHealthConnectData, ArrayList<VitalData>> journalDataMap = getJournalDataLinkedHashMap(journalDataList);
                            // A null map, caused by an unreadable or malformed entry, or an empty
                            // map skips the sort index without marking any of its entries.
                            if (journalDataMap == null || journalDataMap.isEmpty())
                            {
                                continue;
                            }

                            // Batches are cut by count: with 2,350 entries the while loop runs
                            // three times, over 1000, 1000 and 350 entries, and currentIndex ends
                            // at 2,350.
                            final int journalDataArrayListSize = journalDataMap.size();
                            int currentIndex = 0;
                            while (currentIndex < journalDataArrayListSize)
                            {
                                String logMessage = "AllDataWritingHealthConnectWorker() start index all size = " + journalDataArrayListSize + " current position = " + currentIndex;
                                DebugLog.logInfo(TAG,
                                                 logMessage);
                                DebugLog.logVerboseLogcat(TAG,
                                                          logMessage);
                                //save 1000
                                LinkedHashMap<JournalForHealthConnectData, ArrayList<VitalData>> divideJournalDataMap = new LinkedHashMap<>();
                                ArrayList<JournalForHealthConnectData> deleteJournalDataList = new ArrayList<>();
                                // i bounds the batch and restarts at zero each pass, while
                                // currentIndex carries across passes, so each position is visited
                                // exactly once.
                                for (int i = 0; i < 1000 && currentIndex < journalDataArrayListSize; i++, currentIndex++)
                                {
                                    // The entry is taken by position from journalDataList and then
                                    // looked up in journalDataMap; getJournalDataLinkedHashMap
                                    // made one put per list element in list order.
                                    JournalForHealthConnectData journalData = journalDataList.get(currentIndex);
                                    ArrayList<VitalData> vitalDataArrayList = journalDataMap.get(journalData);

                                    // Same three-way split as in SyncHealthConnectWorker, decided
                                    // entry by entry within the batch.
                                    if (containsDeleteFlag(vitalDataArrayList))
                                    {
                                        deleteJournalDataList.add(journalData);
                                    }
                                    else
                                    {
                                        if (containsOutOfRange(vitalDataArrayList))
                                        {
                                            rangeOutJournalDataList.add(journalData);
                                        }
                                        else
                                        {
                                            divideJournalDataMap.put(journalData,
                                                                     vitalDataArrayList);
                                        }
                                    }

                                    // notify progress
                                    int percentOfAll = Utility.calculatePercent(totalSize,
                                                                                processedCount);
                                    // The overall percentage uses processedCount before this entry
                                    // is counted, and the index percentage uses currentIndex
                                    // before the loop increments it, so both exclude the current
                                    // entry.
                                    int percentOfIndex = Utility.calculatePercent(journalDataArrayListSize,
                                                                                  currentIndex);
                                    // Each update carries both percentages plus the current
                                    // entry's index id and start time under these keys.
                                    // setProgressAsync replaces the previous progress value, so
                                    // only the latest entry is visible to observers.
                                    Data progressData = new Data.Builder()
                                    .putInt("progress_all_data_percent", percentOfAll)
                                    .putInt("progress_index_percent", percentOfIndex)
                                    .putInt("progress_index", journalData.getIndexId())
                                    .putLong("progress_index_start_date_utc", journalData.getStartDateUtc())
                                    .build();

                                    setProgressAsync(progressData);

                                    processedCount++;
                                }

                                // Each batch is inserted with one insertData call, even when all
                                // its entries went to delete or out of range. Successful inserts
                                // are marked 1, 1 right away, so a later failing batch leaves
                                // earlier batches marked.
                                insertDataToGoogleHealthConnect(divideJournalDataMap,
                                                                new CompleteInsertData()
                                {
                                    @Override
                                    public void onComplete(@NonNull InsertRecordsResponse insertDataResult, ArrayList<JournalForHealthConnectData> insertJournalDataList)
                                    {
                                        String logMessage = "AllDataWritingHealthConnectWorker() insert onComplete()";
                                        DebugLog.logInfo(TAG,
                                                         logMessage);
                                        DebugLog.logVerboseLogcat(TAG,
                                                                  logMessage);
                                        journalDataManager.saveCompletedCooperate(insertJournalDataList, 1, 1);
                                    }

                                    @Override
                                    public Result onFail(Exception exception)
                                    {
                                        Data data = new Data.Builder()
                                        .putString("worker_result", exception.getMessage())
                                        .build();
                                        String logMessage = "AllDataWritingHealthConnectWorker onFail exception = " + exception.getMessage();
                                        DebugLog.logDebugLogcat(TAG,
                                                                logMessage);
                                        return Result.failure(data);
                                    }
                                });

                                // Deletes for a batch follow its insert, and deleteData issues its
                                // own per-index deleteRecords calls for each batch.
                                if (!deleteJournalDataList.isEmpty())
                                {
                                    getInstance(context).deleteData(deleteJournalDataList,
                                                                     new HealthConnectManager.CompleteDeleteData()
                                    {
                                        @Override
                                        public void onComplete()
                                        {
                                            String logMessage2 = "AllDataWritingHealthConnectWorker() delete onCompleteDelete()";
                                            DebugLog.logInfo(TAG,
                                                             logMessage2);
                                            DebugLog.logVerboseLogcat(TAG,
                                                                      logMessage2);

                                            journalDataManager.saveCompletedCooperate(deleteJournalDataList, 1, 1);
                                        }

                                        @Override
                                        public Result onFail(Exception exception)
                                        {
                                            Data data = new Data.Builder()
                                            .putString("worker_result", exception.getMessage())
                                            .build();
                                            String logMessage = "AllDataWritingHealthConnectWorker onFailDelete() exception = " + exception;
                                            DebugLog.logErrorMessage(TAG,
                                                                     logMessage);
                                            return Result.failure(data);
                                        }
                                    });
                                }

                                logMessage = "AllDataWritingHealthConnectWorker() end index all size = " + journalDataArrayListSize + " current position = " + currentIndex;
                                DebugLog.logInfo(TAG,
                                                 logMessage);
                                DebugLog.logVerboseLogcat(TAG,
                                                          logMessage);

                            }
                        } // if end
                        else
                        {
                            String logMessage = "AllDataWritingHealthConnectWorker() not contains index = " + sortIndex;
                            DebugLog.logDebugLogcat(TAG,
                                                    logMessage);
                        }

                    } // allPermissions.entry

                } // allPermissions

                if (!rangeOutJournalDataList.isEmpty())
                {
                    DebugLog.logInfo(TAG,
                                     "AllDataWritingHealthConnectWorker() has rangeOutJournalDataList");
                    DebugLog.logVerboseLogcat(TAG,
                                              "AllDataWritingHealthConnectWorker() has rangeOutJournalDataList");
                    journalDataManager.saveCompletedCooperate(rangeOutJournalDataList, 0, 0);
                    rangeOutJournalDataList = new ArrayList<>();
                }

                // Unlike SyncHealthConnectWorker, this worker does not re-query for remaining
                // journal data before returning Result.success().
                return Result.success();
            }
            else
            {
                DebugLog.logInfo("AllDataWritingHealthConnectWorker doWork() granted permissions is null or empty");
                Data data = new Data.Builder()
                .putString("worker_result", "AllDataWritingHealthConnectWorker doWork() granted permissions is null or empty")
                .build();

                return Result.failure(data);
            }

        }
    }

    /**
     * Reads step aggregates from Health Connect into the local database, going back to 30 days
     * before the READ_STEPS permitted date. Every early failure except an interrupt first calls
     * createVitalDataDbById(513). When needEquipmentVitalData is set, it first copies equipment
     * step data year by year through saveEquipmentStepsVitalData. It then builds backward read
     * windows, monthly with timeSlicer and yearly without, and reads them newest first, waiting
     * for each to finish. onStopped sets stopped, which ends either loop at its next check.
     */
    public static class SyncHealthConnectReadStepsWorker extends Worker
    {
        /**
         * Written by onStopped and read in both read loops, so it is volatile. It is checked only
         * between steps, so a window already being read finishes first.
         */
        private volatile boolean stopped = false;
        /**
         * Read from key_time_slicer, false when absent. True gives windows that step back 30 days,
         * false gives windows of 365 days. The flag is also passed to createVitalDataDb, to the
         * read request and to saveVitalDataList.
         */
        private final boolean timeSlicer;
        /**
         * Read from key_need_equipment_vital_data_flag, false when absent; true adds the equipment
         * data copy before the Health Connect reads.
         */
        private final boolean needEquipmentVitalData;

        public SyncHealthConnectReadStepsWorker(Context context, WorkerParameters workerParams)
        {
            super(context, workerParams);
            timeSlicer = getInputData().getBoolean("key_time_slicer", false);
            needEquipmentVitalData = getInputData().getBoolean("key_need_equipment_vital_data_flag", false);
        }

        @Override
        public void onStopped()
        {
            super.onStopped();

            DebugLog.logInfo(TAG,
                             "SyncHealthConnectReadStepsWorker() onStopped start.");
            stopped = true;
        }

        @NonNull
        @Override
        public Result doWork()
        {
            DebugLog.logInfo(TAG,
                             "SyncHealthConnectReadStepsWorker doWork() start");
            DebugLog.logDebugLogcat(TAG,
                                    "SyncHealthConnectReadStepsWorker doWork() start");
            Context context = getApplicationContext();
            int availability = HealthConnectUtility.checkAvailability2(context);
            if (3 != availability)
            {
                String logMessage = "SyncHealthConnectReadStepsWorker doWork() not available status = " + availability;
                DebugLog.logInfo(logMessage);
                Data data = new Data.Builder()
                .putString("worker_result", "SyncHealthConnectReadStepsWorker not available status = " + availability)
                .build();

                HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(context);
                // Each early failure except an interrupt calls this before returning, while the
                // success path calls createVitalDataDb instead.
                journalDataManager.createVitalDataDbById(513);

                return Result.failure(data);
            }

            HealthConnectClient client = HealthConnectClient.getOrCreate(context);
            CompletableFuture<Set<String>> grantedPermissionsCompletableFuture = new CompletableFuture<>();
            Set<String> grantedPermissions = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                grantedPermissions = Utility.getGrantedHealthPermissions(context);
            }
            else
            {
                HealthConnectManager.FutureResumeCallback grantedCallback = new HealthConnectManager.FutureResumeCallback(grantedPermissionsCompletableFuture);
                resumeUnlessSuspended(grantedCallback, client.getPermissionController().getGrantedPermissions(grantedCallback));
                try
                {
                    DebugLog.logInfo(TAG,
                                     "SyncHealthConnectReadStepsWorker doWork() grantedPermissions");
                    DebugLog.logDebugLogcat(TAG,
                                            "SyncHealthConnectReadStepsWorker doWork() grantedPermissions");
                    grantedPermissions = grantedPermissionsCompletableFuture.get();
                }
                catch (ExecutionException | InterruptedException e)
                {
                    Data data = new Data.Builder()
                    .putString("worker_result", e.getMessage())
                    .build();
                    String logMessage = "SyncHealthConnectReadStepsWorker doWork() grantedPermissions exception = " + e.getMessage();
                    DebugLog.logErrorMessage(TAG,
                                             logMessage);

                    HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(context);
                    journalDataManager.createVitalDataDbById(513);

                    return Result.failure(data);
                }
            }

            // Requires READ_STEPS specifically, whereas the write workers only need some granted
            // permission.
            if (grantedPermissions != null && !grantedPermissions.isEmpty() && grantedPermissions.contains("android.permission.health.READ_STEPS"))
            {
                final HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(context);
                // The map must hold an epoch-millisecond time under READ_STEPS; that time anchors
                // readEndTime, the oldest window start.
                final HashMap<String, Long> endTimeMap = journalDataManager.getPermittedDateMap();
                if (endTimeMap == null || !endTimeMap.containsKey("android.permission.health.READ_STEPS"))
                {
                    String logMessage = "SyncHealthConnectReadStepsWorker doWork() READ_STEPS permissions is null or empty";
                    DebugLog.logInfo(logMessage);
                    Data data = new Data.Builder()
                    .putString("worker_result", "SyncHealthConnectReadStepsWorker doWork() READ_STEPS  permissions is null or empty")
                    .build();
                    journalDataManager.createVitalDataDbById(513);
                    return Result.failure(data);
                }

                // oldest readable time: 30 days before the permitted date, truncated to local midnight
                int defaultTimeZoneOffset = TimeZone.getDefault().getRawOffset();
                // getRawOffset gives the zone offset without daylight saving. Adding it makes the
                // remainder modulo one day equal the time since local midnight, and subtracting
                // that remainder from the unshifted value lands on local midnight. In UTC+9, if
                // the permitted time minus 30 days is 03:00 local, the shifted remainder is 3
                // hours and readEndTime is 00:00 local that day.
                long readStepsEndTime = (endTimeMap.get("android.permission.health.READ_STEPS") - TimeUnit.DAYS.toMillis(30)) + defaultTimeZoneOffset;
                // readEndTime is the oldest instant read, and the window list always ends with it.
                final Instant readEndTime = Instant.ofEpochMilli(endTimeMap.get("android.permission.health.READ_STEPS") - TimeUnit.DAYS.toMillis(30) - (readStepsEndTime % TimeUnit.DAYS.toMillis(1)));

                // On the success path this runs before any equipment copy or read.
                journalDataManager.createVitalDataDb(513, timeSlicer);

                if (needEquipmentVitalData)
                {
                    // A single device with equipment id -1, a null serial, user id -1 and index
                    // list {513} is used for both the first equipment query and the per-year ones.
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setEquipmentId(-1);
                    deviceInfo.setSerialId(null);
                    deviceInfo.setUserId(-1);
                    ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
                    deviceInfo.setIndexList(new int[]{513});
                    deviceInfoList.add(deviceInfo);

                    // The first query, with period 0, only decides whether any equipment data
                    // exists and supplies element 0, whose start time decides when the year loop
                    // stops.
                    Condition condition = new Condition(4);
                    condition.setPeriod(0);
                    condition.setDeviceList(deviceInfoList);
                    condition.setChecked(true);
                    condition.setUnit(0);
                    condition.setDataModelDbVersion(1);

                    // Each catch leaves the list empty, which skips the equipment copy; these
                    // exceptions are logged and never fail the work.
                    ArrayList<VitalParseData> vitalDataList = new ArrayList<>();
                    try
                    {
                        vitalDataList = VitalDataManager.getInstance(context).getVitalParseDataList(condition);
                    }
                    catch (IllegalArgumentException e)
                    {
                        String logMessage = "SyncHealthConnectReadStepsWorker() IllegalArgumentException = " + e.getMessage();
                        DebugLog.logErrorMessage(TAG,
                                                 logMessage);
                    }
                    catch (SQLiteDiskIOException | SQLiteFullException e)
                    {
                        String logMessage = "SyncHealthConnectReadStepsWorker() SQLiteDiskIOException or SQLiteFullException = " + e.getMessage();
                        DebugLog.logErrorMessage(TAG,
                                                 logMessage);
                    }
                    catch (SQLiteException e)
                    {
                        String logMessage = "SyncHealthConnectReadStepsWorker() SQLiteException = " + e.getMessage();
                        DebugLog.logErrorMessage(TAG,
                                                 logMessage);
                    }

                    if (vitalDataList != null && vitalDataList.size() != 0)
                    {
                        final ArrayList<VitalParseData> equipmentVitalDataList = vitalDataList;

                        Calendar calendar = Calendar.getInstance();
                        // 10分後に設定
                        calendar.add(Calendar.SECOND, 600);
                        long endDate = calendar.getTimeInMillis();
                        // 1年前
                        long startDate = endDate - TimeUnit.DAYS.toMillis(365L);
                        // breakFlag is set once the current window's start falls before element
                        // 0's start time. The window that set it is still queried and saved before
                        // the loop stops, so the oldest year is included.
                        boolean breakFlag = false;
                        while (true)
                        {
                            if (stopped)
                            {
                                DebugLog.logInfo(TAG,
                                                 "SyncHealthConnectReadStepsWorker() Stop Reading Equipment data.");
                                break;
                            }

                            if (equipmentVitalDataList.get(0).getStartDateTime() > startDate)
                            {
                                breakFlag = true;
                            }

                            // The per-year query uses period 1 with explicit start and end times,
                            // unlike the first query.
                            Condition condition_1 = new Condition(4);
                            condition_1.setPeriod(1);
                            condition_1.setDeviceList(deviceInfoList);
                            condition_1.setChecked(true);
                            condition_1.setUnit(0);
                            condition_1.setStartTime(startDate);
                            condition_1.setEndTime(endDate);

                            ArrayList<VitalParseData> vitalDataList_1 = new ArrayList<>();
                            try
                            {
                                vitalDataList_1 = VitalDataManager.getInstance(context).getVitalParseDataList(condition_1);
                            }
                            catch (IllegalArgumentException e)
                            {
                                String logMessage = "SyncHealthConnectReadStepsWorker() IllegalArgumentException = " + e.getMessage();
                                DebugLog.logErrorMessage(TAG,
                                                         logMessage);
                            }
                            catch (SQLiteDiskIOException | SQLiteFullException e)
                            {
                                String logMessage = "SyncHealthConnectReadStepsWorker() SQLiteDiskIOException or SQLiteFullException = " + e.getMessage();
                                DebugLog.logErrorMessage(TAG,
                                                         logMessage);
                            }
                            catch (SQLiteException e)
                            {
                                String logMessage = "SyncHealthConnectReadStepsWorker() SQLiteException = " + e.getMessage();
                                DebugLog.logErrorMessage(TAG,
                                                         logMessage);
                            }

                            // An empty window steps back a full year ending 1 ms before the old
                            // start: a start of S gives a new end of S − 1 and a new start of S −
                            // 1 − 365 days.
                            if (vitalDataList_1 == null || vitalDataList_1.size() == 0)
                            {
                                DebugLog.logInfo(TAG,
                                                 "SyncHealthConnectReadStepsWorker() Save equipmentData vitalDataList size = 0");
                                endDate = startDate - 1;
                                startDate = endDate - TimeUnit.DAYS.toMillis(365L);
                            }
                            else
                            {
                                DebugLog.logInfo(TAG,
                                                 "SyncHealthConnectReadStepsWorker() Save equipmentData vitalDataList size = " + vitalDataList_1.size());
                                journalDataManager.saveEquipmentStepsVitalData(vitalDataList_1);
                                // For a non-empty window, the next end is the start time of the
                                // last element in this window's list, and the next start is 365
                                // days before it.
                                endDate = vitalDataList_1.get(vitalDataList_1.size() - 1).getStartDateTime();
                                startDate = endDate - TimeUnit.DAYS.toMillis(365L);
                            }

                            if (breakFlag)
                            {
                                break;
                            }
                        }
                    }
                }

                // read end time Instant = current time Instant + 10 minutes
                Instant endTime = Instant.now().plus(Duration.ofMinutes(10L));

                ZoneId systemDefault = ZoneId.systemDefault();
                ArrayList<Instant> readTimes = new ArrayList<>();
                LocalDate targetReadEndDate;
                // The first window starts at local midnight one month (timeSlicer) or one year
                // before endTime's local date. Later starts step back by a fixed 30 or 365 days,
                // not by calendar months or years.
                if (timeSlicer)
                {
                    // 1 month ago

                    targetReadEndDate = endTime.atZone(systemDefault).toLocalDate().minusMonths(1);
                }
                else
                {
                    targetReadEndDate = endTime.atZone(systemDefault).toLocalDate().minusYears(1);
                }

                // getStandardOffset ignores daylight saving, so the first start is midnight in
                // standard time for the zone.
                ZoneOffset offset = systemDefault.getRules().getStandardOffset(endTime);
                Instant targetReadEnd = (targetReadEndDate.atTime(0, 0)).atOffset(offset).toInstant();

                boolean systemDateEndFlag = false;
                // Builds window starts newest first and always ends with readEndTime. With
                // timeSlicer false and readEndTime 500 days back, the first start about 365 days
                // back is later than readEndTime and is kept, and the next, about 730 days back,
                // is replaced by readEndTime, giving two windows. If the first start is already
                // not later than readEndTime, the list holds readEndTime alone.
                while (true)
                {

                    if (targetReadEnd.isAfter(readEndTime))
                    {
                        readTimes.add(targetReadEnd);
                    }
                    else
                    {
                        readTimes.add(readEndTime);
                        systemDateEndFlag = true;
                    }

                    if (timeSlicer)
                    {
                        targetReadEnd = targetReadEnd.minus(Duration.ofDays(30L));
                    }
                    else
                    {
                        targetReadEnd = targetReadEnd.minus(Duration.ofDays(365L));
                    }

                    if (systemDateEndFlag)
                    {
                        break;
                    }
                }

                // The first window runs from its start to ten minutes from now. After each read,
                // endTime moves to that window's start, so each window ends where the previous one
                // began.
                for (Instant readStartInstant : readTimes)
                {
                    if (!stopped)
                    {
                        // A fresh latch is made for each window. Both callbacks count it down, so
                        // await returns after success or failure, and a failed window is logged
                        // and the loop moves to the next one.
                        final CountDownLatch latch = new CountDownLatch(1);

                        readDataToHealthConnect(new CompleteReadData()
                        {
                            @Override
                            public void onComplete(@NonNull List healthConnectRecord)
                            {
                                DebugLog.logInfo(TAG,
                                                 "SyncHealthConnectReadStepsWorker() Read Completed.");
                                final String logMessage = "SyncHealthConnectReadStepsWorker() Read Completed. response size = " + healthConnectRecord.size();
                                DebugLog.logDebugLogcat(TAG,
                                                        logMessage);
                                // saveVitalDataList receives the raw aggregate list; a nonzero
                                // result is only logged, and the next window is still read.
                                int result = journalDataManager.saveVitalDataList(healthConnectRecord, timeSlicer);
                                if (result != 0)
                                {
                                    DebugLog.logErrorMessage(TAG,
                                                             "SyncHealthConnectReadStepsWorker() Read Fail. result = " + result);
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFail(Exception exception)
                            {
                                new Data.Builder()
                                .putString("worker_result", exception.getMessage());
                                latch.countDown();
                                String logMessage = "SyncHealthConnectReadStepsWorker onFail exception = " + exception.getMessage();
                                DebugLog.logErrorMessage(TAG,
                                                         logMessage);
                            }
                        },
                        readStartInstant,
                        endTime,
                        timeSlicer);

                        try
                        {
                            // Blocks the worker thread until a callback fires. If readSteps
                            // already called back synchronously, the latch is at zero and await
                            // returns at once.
                            latch.await();
                            endTime = readStartInstant;
                        }
                        catch (InterruptedException e)
                        {
                            String logMessage = "SyncHealthConnectReadStepsWorker() InterruptedException = " + e.getMessage();
                            DebugLog.logErrorMessage(TAG,
                                                     logMessage);
                            // An interrupt while waiting leaves the loop at once with Result.failure(),
                            // without the createVitalDataDbById(513) call used by the other early
                            // exits.
                            return Result.failure();
                        }

                    }
                    else
                    {
                        // Stopping ends the window loop, and the worker still returns
                        // Result.success().
                        DebugLog.logInfo(TAG,
                                         "SyncHealthConnectReadStepsWorker() Stop Reading Health Connect data.");
                        break;
                    }
                }

                DebugLog.logVerboseLogcat(TAG,
                                          "SyncHealthConnectReadStepsWorker() read End.");
                return Result.success();
            }
            else
            {
                // Also reached when permissions were granted but the set lacks READ_STEPS.
                String logMessage = "SyncHealthConnectReadStepsWorker doWork() granted permissions is null or empty";
                DebugLog.logInfo(logMessage);
                Data data = new Data.Builder()
                .putString("worker_result", logMessage)
                .build();

                HealthConnectJournalDataManager journalDataManager = HealthConnectJournalDataManager.getInstance(context);
                journalDataManager.createVitalDataDbById(513);

                return Result.failure(data);

            }

        }
    }

    /**
     * A suspend function called from Java returns COROUTINE_SUSPENDED and later resumes the continuation, or, when it
     * ends without suspending, returns its result and never resumes it: the continuation is then resumed here with it.
     */
    static void resumeUnlessSuspended(Continuation continuation, Object returned)
    {
        // Suspension is detected by identity with the COROUTINE_SUSPENDED marker object; any other
        // return, including null or Unit, is treated as a finished result.
        if (returned != IntrinsicsKt.getCOROUTINE_SUSPENDED())
        {
            continuation.resumeWith(returned);
        }
    }

    // Completes the given future with the result passed to the continuation
    static class FutureResumeCallback implements Continuation
    {
        /**
         * A raw type, so the future's declared element type must match what the bridged suspend
         * function actually returns.
         */
        private final CompletableFuture future;

        @Override
        public void resumeWith(Object result)
        {
            // A result of type Result.Failure completes the future exceptionally with its exception field. Any
            // other value, including null, completes it normally with that value.
            if (result instanceof kotlin.Result.Failure)
            {
                future.completeExceptionally(((kotlin.Result.Failure)result).exception);
            }
            else
            {
                future.complete(result);
            }
        }

        public FutureResumeCallback(CompletableFuture future)
        {
            this.future = future;
        }

        @NonNull
        @Override
        public CoroutineContext getContext()
        {
            // An empty context gives the suspend function no dispatcher or job from the caller, so
            // resumeWith runs on whichever thread the client resumes on.
            return EmptyCoroutineContext.INSTANCE;
        }
    }

    /**
     * Inserts all records with one insertRecords call and blocks until it finishes. On success,
     * onComplete gets the response and the journal list unchanged. The exceptions caught below go
     * to onFail, and a failure carried by the continuation arrives as ExecutionException. Any
     * other exception propagates to the calling worker.
     */
    public void insertData(@NonNull List records, CompleteInsertData callback, @NonNull ArrayList<JournalForHealthConnectData> journalDataArray)
    {
        DebugLog.logInfo(TAG,
                         "insertData() start");
        DebugLog.logDebugLogcat(TAG,
                                "insertData() start");
        try
        {
            final CompletableFuture<InsertRecordsResponse> insertFuture = new CompletableFuture<>();
            HealthConnectManager.FutureResumeCallback insertCallback = new HealthConnectManager.FutureResumeCallback(insertFuture);
            // An exception thrown directly by insertRecords skips the future and goes straight to
            // the matching catch.
            resumeUnlessSuspended(insertCallback, healthConnectClient.insertRecords(records, insertCallback));

            //get result
            final InsertRecordsResponse insertDataResult = insertFuture.get();
            callback.onComplete(insertDataResult,
                                journalDataArray);
            DebugLog.logDebugLogcat(TAG,
                                    "insertData() insert complete");
        }

        catch (SecurityException e)
        {
            callback.onFail(e);
        }
        catch (CancellationException e)
        {
            callback.onFail(e);
        }
        catch (IllegalStateException e)
        {
            callback.onFail(e);
        }
        catch (ExecutionException e)
        {
            callback.onFail(e);
        }
        catch (InterruptedException e)
        {
            callback.onFail(e);
        }
        catch (IllegalArgumentException e)
        {
            callback.onFail(e);
        }

        DebugLog.logDebugLogcat(TAG,
                                "insertData() end");
        DebugLog.logInfo(TAG,
                         "insertData() end");
    }

    /**
     * Resumes the caller's continuation with the granted permission set. On Android 14 and later
     * the set comes synchronously from Utility; earlier it comes through the client, resumed here
     * when the call finishes without suspending. Unlike the workers, the caller supplies the
     * continuation, and nothing blocks here.
     */
    public void getGrantedPermissions(Context context, Continuation continuation)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            continuation.resumeWith(Utility.getGrantedHealthPermissions(context));
        }
        else
        {
            resumeUnlessSuspended(continuation, healthConnectClient.getPermissionController().getGrantedPermissions(continuation));
        }
    }

    /**
     * Runs one aggregate-by-duration request built by
     * HealthConnectFunctionWrapper.createSleepSessionRecord from the window and timeSlicer, and
     * hands the raw result to callback.onComplete as a List. The continuation does not check for
     * Result.Failure, so a failure object reaches the cast and ends in onFail as a
     * ClassCastException. Exceptions thrown while building or starting the request also go to
     * onFail.
     */
    public void readSteps(final CompleteReadData callback, Instant startInstant, Instant endInstant, final boolean timeSlicer)
    {
        DebugLog.logDebugLogcat(TAG,
                                "readStepsRecords() start");

        try
        {
            AggregateGroupByDurationRequest request = HealthConnectFunctionWrapper.createSleepSessionRecord(startInstant,
                                                                                   endInstant,
                                                                                   timeSlicer);
            final Continuation continuation = new Continuation()
            {
                @NonNull
                @Override
                public CoroutineContext getContext()
                {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(@NonNull Object res)
                {
                    try
                    {
                        callback.onComplete((List)res);
                    }
                    catch (ClassCastException e)
                    {
                        callback.onFail(e);
                    }
                }
            };

            resumeUnlessSuspended(continuation, healthConnectClient.aggregateGroupByDuration(request, continuation));
        }
        catch (SecurityException e)
        {
            callback.onFail(e);
        }
        catch (Exception e)
        {
            callback.onFail(e);
        }
        DebugLog.logDebugLogcat(TAG,
                                "readStepsRecords() end");
    }

    /**
     * Callback pair for insertData, invoked on the thread that called insertData. onFail returns a
     * Result, which the workers build from the exception message.
     */
    public interface CompleteInsertData
    {
        void onComplete(@NonNull InsertRecordsResponse insertDataResult, ArrayList<JournalForHealthConnectData> insertJournalDataList);
        ListenableWorker.Result onFail(Exception exception);
    }

    /**
     * Callback pair for deleteData. onComplete fires once after all per-index deletes succeed, and
     * onFail fires on the first exception.
     */
    public interface CompleteDeleteData
    {
        void onComplete();
        ListenableWorker.Result onFail(Exception exception);
    }

    /**
     * Callback pair for readSteps. onComplete receives the aggregate result as an untyped List,
     * and a bad result type arrives in onFail as a ClassCastException.
     */
    public interface CompleteReadData
    {
        void onComplete(@NonNull List healthConnectRecord);
        void onFail(Exception exception);
    }


    /**
     * Enqueues the given request as unique work named read_immediately_worker_tag. REPLACE cancels
     * any pending or running work under that name first, so only the newest request runs.
     */
    public void readStepsImmediately(@NonNull WorkManager workManager, @NonNull OneTimeWorkRequest workStepsRequest)
    {
        DebugLog.logInfo(TAG,
                         "readStepsImmediatelyForGoogleHealthConnect() start");
        DebugLog.logDebugLogcat(TAG,
                                "readStepsImmediatelyForGoogleHealthConnect() start");
        workManager.enqueueUniqueWork("read_immediately_worker_tag",
                      ExistingWorkPolicy.REPLACE,
                      workStepsRequest);

        DebugLog.logDebugLogcat(TAG,
                                "readStepsImmediatelyForGoogleHealthConnect() end");
        DebugLog.logInfo(TAG,
                         "readStepsImmediatelyForGoogleHealthConnect() end");
    }

    /**
     * Cancels by tag, so it reaches only requests that were tagged all_data_writing_worker_tag
     * when enqueued, whether they are queued or running.
     */
    public void stopAllDataWritingWorker(@NonNull Context context)
    {
        DebugLog.logInfo(TAG,
                         "stopAllDataWritingWorker() start");
        DebugLog.logDebugLogcat(TAG,
                                "stopAllDataWritingWorker() start");

        WorkManager.getInstance(context).cancelAllWorkByTag("all_data_writing_worker_tag");

        DebugLog.logDebugLogcat(TAG,
                                "stopAllDataWritingWorker() end");
        DebugLog.logInfo(TAG,
                         "stopAllDataWritingWorker() end");

    }


    /**
     * health connect stop write procedure immediately
     *
     * @param context context
     */
    public void stopWriteImmediatelyWorker(@NonNull Context context)
    {
        DebugLog.logInfo(TAG,
                         "stopWriteImmediatelyWorker() start");
        DebugLog.logDebugLogcat(TAG,
                                "stopWriteImmediatelyWorker() start");

        // Matches the tag that writeImmediatelyForGoogleHealthConnect adds, so it cancels every
        // such request that is still queued or running.
        WorkManager.getInstance(context).cancelAllWorkByTag("write_immediately_worker_tag");

        DebugLog.logDebugLogcat(TAG,
                                "stopWriteImmediatelyWorker() end");
        DebugLog.logInfo(TAG,
                         "stopWriteImmediatelyWorker() end");

    }

    /**
     * Enqueues a SyncHealthConnectWorker run with no input data and no constraints. It uses a
     * plain enqueue rather than unique work, so repeated calls can queue several runs side by
     * side.
     */
    public void writeImmediatelyForGoogleHealthConnect(@NonNull Context applicationContext)
    {
        DebugLog.logInfo(TAG,
                         "writeImmediatelyForGoogleHealthConnect() start");
        DebugLog.logDebugLogcat(TAG,
                                "writeImmediatelyForGoogleHealthConnect() start");

        OneTimeWorkRequest workStepsRequest;
        workStepsRequest =
        new OneTimeWorkRequest.Builder(HealthConnectManager.SyncHealthConnectWorker.class)
                .addTag("write_immediately_worker_tag")
                .build();
        WorkManager.getInstance(applicationContext).enqueue(workStepsRequest);

        DebugLog.logDebugLogcat(TAG,
                                "writeImmediatelyForGoogleHealthConnect() end");
        DebugLog.logInfo(TAG,
                         "writeImmediatelyForGoogleHealthConnect() end");

    }
}
