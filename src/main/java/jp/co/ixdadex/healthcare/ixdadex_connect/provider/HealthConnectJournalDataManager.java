/*
 * Builds Health Connect journal rows from parsed vital readings and stores them, and also passes
 * reads, deletes and permission bookkeeping through to HealthConnectJournalDatabaseManager. Each
 * call on databaseManager is made while holding the lock on that object, so work from callers, the
 * single-thread executor and coroutine callbacks does not overlap. Journal saves are asynchronous.
 * saveJournalData and saveAllJournalData hand a Continuation to
 * HealthConnectManager.getGrantedPermissions, and the callback receives the granted type set. The
 * callback then checks the share-app setting and filters the readings by type and value. Finally
 * it saves the rows, either on the executor through JournalSaveTask or inline in the callback.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AllDataWritingForHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class HealthConnectJournalDataManager {
    private static final String    logTag = DebugLog.getLogTag(JournalDataManager.class);
    /**
     * Created lazily by the synchronized getInstance, so the Context of the first caller is the
     * one kept for the life of the process.
     */
    private static HealthConnectJournalDataManager instance = null;
    /**
     * Also serves as the lock object, so every call on it below runs inside synchronized
     * (databaseManager).
     */
    private final HealthConnectJournalDatabaseManager databaseManager;
    /**
     * A single worker thread, so submitted JournalSaveTask instances run one at a time in
     * submission order.
     */
    private ExecutorService        executor;
    private Context                context;

    // key:パッケージID、value:バイタルタイプコードの配列
     public static final Map<String, int[]> bundleIdToVitalTypes = new HashMap<String, int[]>() {
        {
            put("com.google.android.apps.fitness", new int[] {257});
            put("com.sec.android.app.shealth",    new int[] {257, 1});
        }
    };

    /**
     * Runs on the executor, saving one batch of journal rows under the database lock and then, on
     * success, asking HealthConnectManager to write immediately.
     */
    private class JournalSaveTask implements Runnable {
        private final String logTag = DebugLog.getLogTag(JournalSaveTask.class);

        private ArrayList journalList;
        /**
         * Receives the type argument of saveJournalData and is passed on to the database save; the
         * value 1 also stops the immediate write.
         */
        private final int dataType;

        private JournalSaveTask(ArrayList journalList, int type) {
            super();
            this.journalList = journalList;
            this.dataType = type;
        }

        @Override
        public void run() {
            synchronized (databaseManager) {
                // Checked inside the lock so an empty batch returns before touching the database.
                if (journalList == null || journalList.isEmpty()) {
                    DebugLog.warning(logTag, "Journal data is empty!");
                    return;
                }

                int resultCode = databaseManager.saveJournalData(journalList, dataType);
                // The else branch runs on a nonzero result and also when dataType is 1 with a
                // result of 0.
                if (resultCode == 0 && dataType != 1) {
                    // dataTypeが1の時はGoogleHealthConnectへの書き込みを実行しない
                    final HealthConnectManager dataManager = HealthConnectManager.getInstance(context);
                    if (dataManager != null) {
                        // Still inside the databaseManager lock, so other database calls through
                        // this class wait until this write call returns.
                        dataManager.writeImmediatelyForGoogleHealthConnect(context);
                    } else {
                        DebugLog.warning(logTag, "saveJournalDataForHealthConnect() GoogleHealthConnect is unavailable status.");
                    }
                } else {
                    DebugLog.warning(logTag, "saveJournalDataForHealthConnect() is not success. resultCode = " + resultCode);
                }
                DebugLog.debug(logTag, "saveJournalDataForHealthConnect() resultCode = " + resultCode);
            }
        }
    }

    private HealthConnectJournalDataManager(Context context) {
        this.context = context;
        this.databaseManager = HealthConnectJournalDatabaseManager.getInstance(context);
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * A value of -2147483648 marks the reading invalid, and the result is then an empty
     * JournalForHealthConnectData, not null. Example: type 1281 with raw value 0 is kept, while
     * type 257 with that value gets the empty object.
     */
    private JournalForHealthConnectData toJournalData(VitalParseData vitalParseData, int cooperateCondition, int indexId) {
        JournalForHealthConnectData journalData = new JournalForHealthConnectData();
        // 値が無効なデータは対象外（種別1281で値が0の場合は対象とする）
        if ((vitalParseData.getValue() == -2147483648L) && !((vitalParseData.getDataType() == 1281) && (vitalParseData.getRawValue() == 0))) {
            DebugLog.debug(logTag, "vitalParseData is invalid value.");
            return journalData;
        }
        // The same fixed key that isShareAppActive looks up in the share-app settings.
        String bundleId = "com.google.android.apps.healthdata";
        // The reading's equipment is the journal's DEVICE_ID, which the write worker looks the reading up by.
        journalData.setDeviceId(vitalParseData.getEquipmentId());
        journalData.setUserId(vitalParseData.getUserId());
        journalData.setSerialId(vitalParseData.getSerialId());
        journalData.setIndexId(vitalParseData.getIndexId());
        journalData.setStartDateUtc(vitalParseData.getStartDateUtc());
        journalData.setSequenceNumber(vitalParseData.getSeqNum());
        // The row's cooperate condition holds the reading's data type, while the
        // cooperateCondition argument goes to the journal cooperate condition at 105.
        journalData.setCooperateCondition(vitalParseData.getDataType());
        journalData.setBundleId(bundleId);
        journalData.setTimezoneId(vitalParseData.getTimezoneId());
        journalData.setJournalCooperateCondition(cooperateCondition);
        journalData.setUncompletedWritingFlag(vitalParseData.getUncompletedWritingFlag());
        // The row's index id comes from the reading, while the indexId argument becomes the
        // journal index id.
        journalData.setJournalIndexId(indexId);
        journalData.setTransferStartDate(vitalParseData.getTransferStartDate());
        // The reading's update date is the journal's UPDATE_DATE_UTC: the journal reader drops rows without one.
        journalData.setUpdateDateUtc(vitalParseData.getUpdateTime());

        return journalData;
    }

    /**
     * Returns true only when the share-app map holds a Boolean true under the fixed key; a missing
     * entry counts as false.
     */
    private boolean isShareAppActive(Context context) {
        Map shareAppList = SettingManager.getInstance().getShareAppSetting(context).getShareAppList();
        Boolean checkValue = (Boolean) shareAppList.get("com.google.android.apps.healthdata");
        if (checkValue != null) {
            DebugLog.debug(logTag, "getActiveBundleIdListForHealthConnect() shareAppList.get() is " + checkValue);
            return checkValue.booleanValue();
        } else {
            DebugLog.debug(logTag, "getActiveBundleIdListForHealthConnect() shareAppList.get() is null.");
            return false;
        }
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static synchronized HealthConnectJournalDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new HealthConnectJournalDataManager(context);
        }
        return instance;
    }

    /**
     * Readings are visited in list order, and for each one the permitted set is turned into an int
     * array and compared type by type. Example: set {1, 257} with readings of types 257 and 3
     * gives one row, from the 257 reading.
     */
    private ArrayList toJournalDataBySet(ArrayList vitalParseDataList, Set permittedTypeSet, int cooperateCondition, int indexId) {
        ArrayList journalDataList = new ArrayList();
        for (Object vitalParseData : vitalParseDataList) {
            int[] iPermittedTypeArray = Utility.setToIntArray(permittedTypeSet);
            for (int iPermittedType : iPermittedTypeArray) {
                if (iPermittedType == ((VitalParseData) vitalParseData).getDataType()) {
                    // 値が無効なデータは対象外（種別1281で値が0の場合は対象とする）
                    if ((((VitalParseData) vitalParseData).getValue() != -2147483648L) || (((VitalParseData) vitalParseData).getDataType() == 1281) && (((VitalParseData) vitalParseData).getRawValue() == 0)) {
                        journalDataList.add(toJournalData( (VitalParseData) vitalParseData, cooperateCondition, indexId));
                    } else {
                        DebugLog.debug(logTag, "vitalParseData is invalid value.");
                    }
                }
            }
        }
        return journalDataList;
    }

    /**
     * 連携設定状態に関わらず、許可されている全てのジャーナルデータを作成する。
     *
     * @param vitalParseDataList
     * @return ArrayList
     */
    private ArrayList toJournalDataForEachType(ArrayList vitalParseDataList, int cooperateCondition, int indexId) {
        ArrayList journalDataList = new ArrayList();
        // Uses every entry of HealthConnectUtility.permittedTypeBits rather than the granted set,
        // so the rows do not depend on what the user has allowed. Rows come out grouped by map
        // entry, then by type, then in reading order. A type listed under two entries yields two
        // rows per matching reading.
        Iterator iterator = HealthConnectUtility.permittedTypeBits.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int[] iPermittedTypeArray = (int[]) entry.getValue();
            for (int iPermittedType : iPermittedTypeArray) {
                for (Object vitalParseData : vitalParseDataList) {
                    // 種別が一致し、値が有効なデータのみ対象（種別1281で値が0の場合は対象とする）
                    if (iPermittedType == ((VitalParseData) vitalParseData).getDataType()
                            && ((((VitalParseData) vitalParseData).getValue() != -2147483648L) || (((VitalParseData) vitalParseData).getDataType() == 1281) && (((VitalParseData) vitalParseData).getRawValue() == 0))) {
                        journalDataList.add(toJournalData( (VitalParseData) vitalParseData, cooperateCondition, indexId));
                    } else {
                        DebugLog.debug(logTag, "vitalParseData is invalid value.");
                    }
                }
            }
        }
        return journalDataList;
    }

    /**
     * Equipment readings are saved synchronously under the lock, and the database manager's result
     * code is returned as is.
     */
    public int saveEquipmentStepsVitalData2(ArrayList equipmentVitalParseDataList) {
        DebugLog.debug(logTag, "saveEquipmentStepsVitalData() Start.");
        int resultCode;
        synchronized (databaseManager) {
            resultCode = databaseManager.saveEquipmentVitalData(equipmentVitalParseDataList);
        }
        DebugLog.debug(logTag, "saveEquipmentStepsVitalData() End. return ResultCode = " + resultCode);

        return resultCode;
    }

    /**
     * ヘルスコネクトからの歩数・血圧データの保存
     * @param vitalParseDataList
     * @param isStepsWrite
     * @return
     */
    public int saveVitalDataList(List vitalParseDataList, boolean isStepsWrite) {
        int resultCode;
        synchronized (databaseManager) {
            // isStepsWrite is forwarded unchanged; the method does no conversion or filtering of
            // its own.
            resultCode = databaseManager.saveHealthConnectVitalData2(vitalParseDataList, isStepsWrite);
        }

        DebugLog.debug(logTag, "createHealthConnectVitalDataDB() return ResultCode = " + resultCode);

        return resultCode;
    }

    /**
     * 共有アプリが有効の場合、許可された種別のデータをジャーナルへ保存し、結果をリスナーへ通知する
     * @param vitalDataList
     * @param cooperateCondition
     * @param indexId
     * @param completeWriteListener
     */
    public synchronized void saveAllJournalData(final ArrayList vitalDataList, final int cooperateCondition, final int indexId, final AllDataWritingForHealthConnectActivity.AllWriteJournalDataCreateListener completeWriteListener) {
        // The synchronized modifier covers only creating the callback and requesting permissions;
        // the save itself happens whenever the callback is resumed.
        DebugLog.debug(logTag, "saveJournalAllDataForHealthConnect() start cooperateCondition = ");

        // A Continuation with EmptyCoroutineContext lets this Java code receive the result of a
        // Kotlin suspend function; the resumed object is cast to the granted type Set.
        Continuation continuation = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object object) {
                ArrayList journalList = null;
                // When the share app is inactive, or no reading matches, the method returns
                // without calling either listener method.
                if (isShareAppActive(context)) {
                    journalList = toJournalDataBySet(vitalDataList, (Set) object, cooperateCondition, indexId);
                }
                if (journalList == null || journalList.isEmpty()) {
                    return;
                }

                synchronized (databaseManager) {
                    // Saved inline on the callback's thread with type 0, not queued on the
                    // executor, so the listener is called only after the save returns.
                    int resultCode = databaseManager.saveJournalData(journalList, 0);

                    if (resultCode == 0) {
                        // A missing HealthConnectManager is reported through the failure callback
                        // with resultCode 0, even though the save itself succeeded.
                        final HealthConnectManager dataManager = HealthConnectManager.getInstance(context);
                        if (dataManager != null) {
                            completeWriteListener.onCompleteJournalDataCreate2();
                        } else {
                            completeWriteListener.onFailedJournalDataCreate2(resultCode);
                            DebugLog.warning(logTag, "saveJournalAllDataForHealthConnect() run GoogleHealthConnect is unavailable status.");
                        }
                    } else {
                        completeWriteListener.onFailedJournalDataCreate2(resultCode);
                        DebugLog.warning(logTag, "saveJournalAllDataForHealthConnect() run is not success. resultCode = " + resultCode);
                    }
                    DebugLog.debug(logTag, "saveJournalAllDataForHealthConnect() run resultCode = " + resultCode);
                }
            }
        };
        final HealthConnectManager dataManager = HealthConnectManager.getInstance(context);
        // When HealthConnectManager is unavailable the continuation is never resumed, so nothing
        // is saved and the listener is never called.
        if (dataManager != null) {
            // 設定された許可状態のリストを取得し、そこで取得したTypeリストをJournalDataのリスト生成に使用する
            dataManager.getGrantedPermissions(context, continuation);
        }
    }

    /**
     * vitalDataListからjournalDataを生成し、プロバイダーに保存
     * @param vitalDataList
     * @param cooperateCondition
     * @param indexId
     * @param type
     */
    public synchronized void saveJournalData(ArrayList vitalDataList, final int cooperateCondition, final int indexId, final int type) {
        DebugLog.info(logTag, "saveJournalDataForHealthConnect vitalDataList size = " + vitalDataList.size() + " type = " + type);

        // Only for type 4, rows are built from clone() copies taken now, before the asynchronous
        // callback, instead of from the caller's list.
        final ArrayList vitalDataListClone = new ArrayList();
        if (type == 4) {
            for (Object vitalParseData : vitalDataList) {
                vitalDataListClone.add(((VitalParseData) vitalParseData).clone());
            }
        }
        Continuation continuation = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object object) {
                ArrayList journalList = null;

                if (isShareAppActive(context) ) {
                    // Type 1 ignores the granted set and the cooperateCondition and indexId
                    // arguments, using 1 and 1. It is also the only type that still saves when the
                    // share app is inactive.
                    if (type == 4) {
                        // type 4の場合は、cloneListから生成
                        journalList = toJournalDataBySet(vitalDataListClone, (Set) object, cooperateCondition, indexId);
                    } else if (type == 1){
                        journalList = toJournalDataForEachType(vitalDataList, 1, 1);
                    } else {
                        journalList = toJournalDataBySet(vitalDataList, (Set) object, cooperateCondition, indexId);
                    }
                } else if (type == 1) {
                    journalList = toJournalDataForEachType(vitalDataList, 1, 1);
                }

                if (journalList == null || journalList.isEmpty()) {
                    return;
                }

                // Even with journal rows present, this method returns before the save, which runs
                // later on the executor.
                JournalSaveTask journalSaveTask = new JournalSaveTask(journalList, type);
                executor.submit(journalSaveTask);
            }
        };
        final HealthConnectManager dataManager = HealthConnectManager.getInstance(context);
        if (dataManager != null) {
            // 設定された許可状態のリストを取得し、そこで取得したTypeリストをJournalDataのリスト生成に使用する
            dataManager.getGrantedPermissions(context, continuation);
        }
    }

    /**
     * 指定された種別ごとにバイタルデータを作成し、ジャーナル保存を行う
     * @param vitalData
     * @param types
     */
    public void saveVitalDataForTypes(VitalData vitalData, ArrayList types) {
        // One reading is built per type, each holding the vital record's equipment, serial, user,
        // category, start date and timezone. They then go through saveJournalData with type 0, so
        // the granted set filters them. An element of types that is not an Integer fails the cast,
        // and a null element fails unboxing.
        ArrayList<VitalParseData> vitalList = new ArrayList<>();
        for(int type : (ArrayList<Integer>) types) {
            VitalParseData vitalParseData = new VitalParseData();
            vitalParseData.setEquipmentId(vitalData.getEquipmentId());
            vitalParseData.setSerialId(vitalData.getSerialId());
            vitalParseData.setUserId(vitalData.getUserId());
            vitalParseData.setDeviceCategoryId(vitalData.getDeviceCategoryId());
            vitalParseData.setDeviceCategory(vitalData.getDeviceCategory());
            vitalParseData.setDataType(type);
            vitalParseData.setStartDateUtc(vitalData.getStartDate());
            vitalParseData.setTimezoneId(vitalData.getTimezoneId());
            vitalList.add(vitalParseData);
        }
        saveJournalData(vitalList, 0, 0, 0);
    }

    /**
     * ヘルスコネクト用ライトバイタルデータデータベースの作成
     * @param type
     * @param isStepsWrite
     * @return
     */
    public int createVitalDataDb(int type, boolean isStepsWrite) {
        int resultCode;

        synchronized (databaseManager) {
            // Both arguments are forwarded as they are under the lock, and the method adds no
            // checks of its own.
            resultCode = databaseManager.createHealthConnectDB2(type, isStepsWrite);
        }

        DebugLog.debug(logTag, "createHealthConnectVitalDataDB() return ResultCode = " + resultCode);

        return resultCode;
    }

    /**
     * @param type
     * @return
     */
    public int createVitalDataDbById(int type) {
        int resultCode;

        synchronized (databaseManager) {
            // The only database call made here is dropTempTables(type).
            resultCode = databaseManager.dropTempTables(type);
        }

        DebugLog.debug(logTag, "createHealthConnectVitalDataDB() return ResultCode = " + resultCode);

        return resultCode;
    }

    /**
     * 指定されたIndexのジャーナルデータを削除します。
     * @param deleteIndexs 削除するIndex
     * @return int resultCode
     */
    public int deleteJournalDataForTypes(int[] deleteIndexs) {
        int resultCode;

        synchronized (databaseManager) {
            resultCode = databaseManager.deleteJournalDataByIndex(deleteIndexs);
        }

        DebugLog.verbose(logTag, "deleteJournalDataForHealthConnect() return ResultCode = " + resultCode);

        return resultCode;
    }

    /**
     * @param updateTime
     * @param healthConnectVersion
     * @return
     */
    public int updateTransferDate(long updateTime, int healthConnectVersion) {
        int resultCode;

        synchronized (databaseManager) {
            // The only database call made here is replacePermissionDenyCount(updateTime,
            // healthConnectVersion).
            resultCode = databaseManager.replacePermissionDenyCount(updateTime, healthConnectVersion);
        }

        return resultCode;
    }

    /**
     * 許可状態リストの保存
     * @param permittedDateMap
     * @return
     */
    public int savePermittedDateMap(HashMap<String, Long> permittedDateMap) {
        int resultCode;
        synchronized (databaseManager) {
            // Keys and timestamps of the map are forwarded unchanged to replacePermittedDates.
            resultCode = databaseManager.replacePermittedDates(permittedDateMap);
        }
        return resultCode;
    }

    /**
     * 連携完了したデータのジャーナルデータを保存し、プロバイダーに保存
     * @param journalDataList
     * @param conditionJournal
     * @param indexId
     * @return
     */
    public int saveCompletedCooperate(ArrayList journalDataList, int conditionJournal, int indexId){
        // The passed rows are changed in place, their journal condition and index id overwritten,
        // before being saved with type 0. A null or empty list returns 0 without a database call.
        synchronized (databaseManager) {
            if (null != journalDataList && !(journalDataList.isEmpty())) {
                for (Object journalObject : journalDataList) {
                    JournalForHealthConnectData journalData = (JournalForHealthConnectData) journalObject;
                    journalData.setJournalCooperateCondition(conditionJournal);
                    journalData.setJournalIndexId(indexId);
                }
                int resultCode = databaseManager.saveJournalData(journalDataList, 0);
                if (resultCode != 0) {
                    DebugLog.warning(logTag,"saveCompletedCooperateForHealthConnect() is not success. resultCode = " + resultCode);
                    // A failed save returns the database manager's nonzero code, and rows already
                    // modified by the loop stay modified in the caller's list.
                    return resultCode;
                }
                DebugLog.debug(logTag, "saveCompletedCooperateForHealthConnect() resultCode = " + resultCode);
            }
        }
        return 0;
    }

    /**
     * 許可拒否回数を取得
     * @return
     */
    public int getPermissionDenyCount() {
        int count = 0;
        synchronized (databaseManager) {
            count = databaseManager.getPermissionDenyCount();
        }

        DebugLog.verbose(logTag, "getHealthConnectPermissionDenyCount() count = " + count);

        return count;
    }

    /**
     * 許可状態リストの取得
     * @return HashMap
     */
    public HashMap<String, Long> getPermittedDateMap() {
        HashMap<String, Long> permittedDateMap = null;
        synchronized (databaseManager) {
            permittedDateMap = databaseManager.getPermittedDateMap();
        }

        // Null and an empty map are both returned as they are; only the log message tells them
        // apart.
        if (permittedDateMap == null || permittedDateMap.size() <= 0) {
            DebugLog.verbose(logTag, "getHealthConnectPermittedDateMap() map = null or empty");
        } else {
            DebugLog.verbose(logTag, "getHealthConnectPermittedDateMap() permittedDateMap.size = " + permittedDateMap.size());
        }

        return permittedDateMap;
    }

    /**
     * 条件に合うジャーナルデータを取得
     * @param cooperateCondition
     * @param startDate
     * @param indexId
     * @param isIndexBasis
     * @return journalDataList
     */
    public ArrayList getJournalDataByIndex(int cooperateCondition, Integer startDate, int indexId, boolean isIndexBasis) {
        ArrayList journalDataList = null;
        synchronized (databaseManager) {
            journalDataList = databaseManager.getJournalDataByIndex(cooperateCondition, startDate, indexId, isIndexBasis);
        }

        if (journalDataList != null) {
            DebugLog.verbose(logTag, "getJournalForHealthConnectDataByIndex() journalDataList.size = " + journalDataList.size());
        } else {
            DebugLog.verbose(logTag, "getJournalForHealthConnectDataByIndex() journalDataList = null ");
        }

        return journalDataList;
    }

    /**
     *
     * @param indexId
     * @param startTime
     * @param endTime
     * @param isStepsCondition
     * @param isBpCondition
     * @return
     */
    public ArrayList getJournalDataByRange(int indexId, long startTime, long endTime, boolean isStepsCondition, boolean isBpCondition) {
        ArrayList journalDataList = new ArrayList();
        synchronized (databaseManager) {
            // The list created above is replaced by the database result.
            journalDataList = databaseManager.getVitalDataForRead(indexId, startTime, endTime, isStepsCondition, isBpCondition);
        }
        return journalDataList;
    }

    /**
     * VitalData取得用Cursor
     * @param type
     * @return Cursor
     */
    public Cursor getVitalDataReadCursor(int type) {
        DebugLog.debug(logTag, "getVitalDataForHealthConnectReadCursor() Start.");

        Cursor cursor = null;
        synchronized (databaseManager) {
            // The lock covers only obtaining the cursor; reading it happens after the lock is
            // released.
            cursor = databaseManager.getVitalDataCursorForRead(type);
        }

        DebugLog.debug(logTag, "getVitalDataForHealthConnectReadCursor() End.");

        return cursor;
    }

    public ArrayList getJournalData(Condition condition) {
        ArrayList journalDataList = new ArrayList();
        synchronized (databaseManager) {
            journalDataList = databaseManager.getVitalData(condition);
        }
        return journalDataList;
    }

    public int deletePermissionDenyCount() {
        int resultCode;
        synchronized (databaseManager) {
            resultCode = databaseManager.deletePermissionDenyCount();
        }
        DebugLog.verbose(logTag, "deleteHealthConnectPermissionDenyCount() return ResultCode = " + resultCode);
        return resultCode;
    }

    public int deleteJournalData2(final ArrayList deleteDateList) {
        int resultCode;
        synchronized (databaseManager) {
            // The only database call made here is deletePermittedDates(deleteDateList).
            resultCode = databaseManager.deletePermittedDates(deleteDateList);
        }
        DebugLog.verbose(logTag, "deleteJournalData() return ResultCode = " + resultCode);
        return resultCode;
    }

    // Under the names HealthConnectManager and the measured-data list use.
    public int saveEquipmentStepsVitalData(ArrayList equipmentVitalParseDataList) { return saveEquipmentStepsVitalData2(equipmentVitalParseDataList); }
    /**
     * Forwards to getVitalDataReadCursor with the same type.
     */
    public Cursor getVitalDataCursor(int type) { return getVitalDataReadCursor(type); }
}
