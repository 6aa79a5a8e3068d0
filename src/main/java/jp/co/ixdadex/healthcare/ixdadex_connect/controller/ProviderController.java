/*
 * Runs vital-data, journal, ECG, equipment-setting and delete requests one at a time on a single
 * background thread and reports each outcome to MainController with a numeric code: 0 success, 1
 * cancelled, 2 bad argument, 700 database error, 701 disk I/O or full storage. Each request method
 * only queues work and returns 0 at once, or 2 on a null argument; the real result arrives later
 * through the matching handle method. Cancellable requests store their Future in a map keyed by
 * their condition, which the cancel methods use to interrupt the task or, if it never started, to
 * queue a substitute cancel report. Because one thread runs everything in order, a substitute
 * report always runs after the task it stands in for.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class ProviderController {
    private static final String TAG = DebugLog.describeClass(ProviderController.class);
    /**
     * Single-thread executor: tasks run strictly in submission order, which the cancel logic
     * relies on, and interruptedConditions needs no lock because only this thread reads or writes
     * it.
     */
    private ExecutorService executor;
    private Context context;
    /**
     * Maps a condition to the Future of its vital-data request from getVitalData3,
     * getVitalDataWithUri or getVitalDataList. Callers and the worker thread both use it, so every
     * access locks on the map itself; a new request with an equal condition replaces the earlier
     * Future.
     */
    private HashMap vitalDataFutures; 
    /**
     * Maps a condition to the Future of its getEquipmentSetting3 request, guarded by its own
     * monitor; handleEquipmentSettingResult removes the entry once a result or cancel is reported.
     */
    private HashMap equipmentSettingFutures;
    // Conditions whose running task was interrupted and has already reported the cancel. Used
    // only on the executor thread.
    private HashSet interruptedConditions;

    /**
     * The context is kept and handed to the data managers and MainController on every request.
     */
    ProviderController(Context context) {
        this.context = context;

        executor = Executors.newSingleThreadExecutor();
        vitalDataFutures = new HashMap();
        equipmentSettingFutures = new HashMap();
        interruptedConditions = new HashSet();
    }

    /**
     * Queues a VitalDataManager query whose DataModel or error reaches MainController through
     * handleDataModelResult. Returns 2 without queuing when condition is null.
     */
    int getVitalData3(final Condition condition) {
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "getVitalData() parameter error");
            return 2;
        }

        Future future = executor.submit(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Starts as an empty model, so a query that throws still reports a non-null
                    // model with its error code.
                    DataModel ret = new DataModel();
                    int errorCode = 0;

                    try
                    {
                        // The disk-I/O and full-storage exceptions below are subclasses of
                        // SQLiteException, so they must be caught before it to map to 701 rather
                        // than 700.
                        ret = VitalDataManager.getInstance(context).getVitalData(condition);
                    }
                    catch (IllegalArgumentException e)
                    {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    }
                    catch (SQLiteDiskIOException e)
                    {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    }
                    catch (SQLiteFullException e)
                    {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    }
                    catch (SQLiteException e)
                    {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    // Thread.interrupted() both tests and clears the flag set by cancel(true). The
                    // query is not stopped by the interrupt, so this check after it turns a
                    // cancelled run into a cancel report instead of a normal result.
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    handleDataModelResult(errorCode, ret, condition);
                } catch (InterruptedException e) {
                    DebugLog.logVerboseLogcat(TAG, e.getMessage());
                    e.printStackTrace();
                    // Drops this condition's tracking entry; the lock is needed because callers
                    // use the map from other threads.
                    synchronized (vitalDataFutures) {
                        vitalDataFutures.remove(condition);
                    }
                    // Marks the cancel as already reported so the substitute task queued by the
                    // cancel method stays silent. Example: a cancel during the query adds the
                    // condition here and reports code 1, then the queued substitute finds the
                    // mark, removes it and returns without a second report.
                    interruptedConditions.add(condition);
                    handleDataModelResult(1, null, condition);
                }
            }
        });
        // Stored so the cancel methods can find and interrupt this task.
        synchronized (vitalDataFutures) {
            vitalDataFutures.put(condition, future);
        }

        // 0 only means the work was queued, not that the query succeeded.
        return 0;
    }

    /**
     * Same flow as getVitalData3, but the manager returns a Cursor for the given uri, delivered
     * through handleVitalCursorResult.
     */
    int getVitalDataWithUri(final Condition condition, final Uri uri) {
        if (condition == null)
        {
            DebugLog.logErrorMessage(TAG, "getVitalData() with uri parameter error");
            return 2;
        }

        Future future = executor.submit(new Runnable() {
            public void run() {
                try {
                    // Stays null when the query throws, so an error report carries a null cursor.
                    Cursor cursor = null;
                    int errorCode = 0;

                    try {
                        cursor = VitalDataManager.getInstance(context).getVitalDataWithUri(condition, uri);
                    } catch (IllegalArgumentException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    } catch (SQLiteDiskIOException | SQLiteFullException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    } catch (SQLiteException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    if (Thread.interrupted()) {
                        // The cancel report carries no cursor, so one already opened is closed
                        // here; nothing else would hold it.
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw new InterruptedException();
                    }
                    handleVitalCursorResult(errorCode, cursor, condition);
                } catch (InterruptedException e) {
                    DebugLog.logVerboseLogcat(TAG, e.getMessage());
                    e.printStackTrace();

                    // Lets the cancel method's substitute task see that the cancel was already
                    // reported.
                    interruptedConditions.add(condition);
                    handleVitalCursorResult(1, null, condition);
                }
            }
        });
        synchronized (vitalDataFutures) {
            vitalDataFutures.put(condition, future);
        }

        return 0;
    }

    /**
     * Queues a list query that reads journal entries from HealthConnectJournalDataManager when the
     * condition asks for them and vital records from VitalDataManager otherwise; results go to
     * handleVitalListResult.
     */
    int getVitalDataList(final Condition condition) {
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "getVitalData() parameter error");
            return 2;
        }
        Future future = executor.submit(new Runnable() {
            public void run() {
                try {
                    // A query that throws leaves this empty list in place, which the error report
                    // then carries.
                    ArrayList vitalArray = new ArrayList();
                    int errorCode = 0;

                    try {
                        if (condition.isHealthConnectJournal()) {
                            vitalArray = HealthConnectJournalDataManager.getInstance(context).getJournalData(condition);
                        } else {
                            vitalArray = VitalDataManager.getInstance(context).getVitalDataList(condition);
                        }
                    } catch (IllegalArgumentException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    } catch (SQLiteDiskIOException | SQLiteFullException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    } catch (SQLiteException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    // Same post-query interrupt check as in getVitalData3, placed after the query
                    // so it catches a cancel that arrived during it.
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    handleVitalListResult(errorCode, vitalArray, condition);
                } catch (InterruptedException e) {
                    DebugLog.logVerboseLogcat(TAG, e.getMessage());
                    e.printStackTrace();

                    interruptedConditions.add(condition);
                    handleVitalListResult(1, null, condition);
                }
            }
        });
        synchronized (vitalDataFutures) {
            vitalDataFutures.put(condition, future);
        }

        return 0;
    }

    /**
     * Queues a time-division cursor query reported through handleEcgCursorResult. No Future is
     * kept and no interrupt check is made, so the cancel methods cannot reach this request.
     */
    int getVitalDataTimeDiv2(final Condition condition, final Uri uri) {
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "getVitalDataTimeDiv() with uri parameter error");
            return 2;
        } else {
            executor.submit(new Runnable() {
                public void run() {
                    Cursor cursor = null;
                    int errorCode = 0;
                    try {
                        cursor = VitalDataManager.getInstance(context).getVitalDataTimeDiv(condition, uri);
                    } catch (IllegalArgumentException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    } catch (SQLiteDiskIOException | SQLiteFullException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    } catch (SQLiteException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    // An error report carries a null cursor, since the query never returned one.
                    handleEcgCursorResult(errorCode, cursor, condition);
                }
            });
            return 0;
        }
    }

    /**
     * Returns whether VitalDataManager holds panel info data for the three arguments; runs on the
     * caller's thread, not on the executor.
     */
    boolean setVitalDataFlag(int i, String str, int j) {
        return VitalDataManager.getInstance(context).hasPanelInfoData(i, str, j);
    }

    /**
     * Runs on the caller's thread; handleDeleteResult also calls it on the worker thread after a
     * successful delete.
     */
    void flushVitalData() {
        VitalDataManager.getInstance(context).flushVitalData();
    }

    /**
     * Cancels a pending getEquipmentSetting3 request. Returns 2 for a null or unknown condition,
     * otherwise 0 after cancelling; the entry is left for handleEquipmentSettingResult to remove
     * when the cancel is reported.
     */
    int cancelGetEquipmentSetting3(final EquipmentSettingCondition condition) {
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "cancelGetEquipmentSetting() parameter error");
            return 2;
        }
        // Read under the lock that guards equipmentSettingFutures.
        Future future;
        synchronized (equipmentSettingFutures) {
            future = (Future) equipmentSettingFutures.get(condition);
        }
        if (future == null) {
            return 2;
        }
        // cancel(true) stops a queued task from ever running or interrupts a running one; on a
        // finished task it does nothing and isCancelled stays false.
        future.cancel(true);
        // True after any successful cancel, whether the task was still queued or already running.
        // A queued task will never report, so the substitute reports code 1 for it; a running task
        // reports for itself and leaves its mark in interruptedConditions for the substitute to
        // find.
        if (future.isDone() && future.isCancelled()) {
            executor.submit(new Runnable() {
                public void run() {
                    // A task interrupted while running has already reported the cancel.
                    if (interruptedConditions.remove(condition)) {
                        return;
                    }
                    // On cancel an empty list is reported rather than null, matching the
                    // interrupted path in getEquipmentSetting3.
                    ArrayList vitalArray = new ArrayList();
                    int errorCode = 1;

                    // Code 1 is the cancel code also used by the interrupted paths.
                    handleEquipmentSettingResult(errorCode, vitalArray, condition);
                }
            });
        }
        return 0;
    }

    /**
     * Passes type 0, so a substitute report goes out as a list through handleVitalListResult.
     */
    int cancelGetVitalData3(Condition condition) {
        return cancelGetVitalDataWithType(condition, 0);
    }

    // type: 1 reports a data model, 2 a cursor, anything else a list
    int cancelGetVitalDataWithType(final Condition condition, final int type) {
        // Returns 2 for a null condition or one with no tracked Future, else 0. The type only
        // matters when the task had not started yet; a running task reports through its own
        // handler once interrupted, whatever type is given here.
        Future future;
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "cancelGetVitalData() parameter error");
            return 2;
        } else {
            synchronized (vitalDataFutures) {
                future = (Future) vitalDataFutures.get(condition);
            }
            if (future == null) {
                return 2;
            }
            // The entry is removed before cancelling, so a second cancel for the same condition
            // finds nothing and returns 2.
            synchronized (vitalDataFutures) {
                vitalDataFutures.remove(condition);
            }
            future.cancel(true);
            // Same rule as in cancelGetEquipmentSetting3: the substitute covers a task that never
            // ran and stays silent for one that was interrupted while running.
            if (future.isDone() && future.isCancelled()) {
                executor.submit(new Runnable() {
                    public void run() {
                        // A task interrupted while running has already reported the cancel.
                        if (interruptedConditions.remove(condition)) {
                            return;
                        }
                        int errorCode = 1;
                        switch(type) {
                            case 1:
                                handleDataModelResult(errorCode, null, condition);
                                break;
                            case 2:
                                handleVitalCursorResult(errorCode, null, condition);
                                break;
                            default:
                                handleVitalListResult(errorCode, null, condition);
                                break;
                        }
                    }
                });
            }
            // Logged whether or not a substitute report was queued.
            DebugLog.logVerboseLogcat(TAG, "cancelGetVitalData() cancel");
            return 0;
        }
    }

    /**
     * Type 2 sends a substitute report as a null cursor through handleVitalCursorResult.
     */
    int cancelGetVitalDataAsCursor(Condition condition) {
        return cancelGetVitalDataWithType(condition, 2);
    }

    /**
     * Type 1 sends a substitute report as a null model through handleDataModelResult.
     */
    int cancelGetVitalDataAsModel(Condition condition) {
        return cancelGetVitalDataWithType(condition, 1);
    }

    /**
     * Wraps the single record in a list and queues its deletion; the code returned by
     * deleteVitalData goes to handleDeleteResult. No Future is kept, so the delete cannot be
     * cancelled.
     */
    int deleteVitalData3(VitalData vitalData) {
        if (vitalData == null) {
            DebugLog.logErrorMessage(TAG, "deleteVitalData() parameter error");
            return 2;
        }

        // Final so the anonymous task can capture it.
        final ArrayList list = new ArrayList();
        list.add(vitalData);
        executor.submit(new Runnable() {
            public void run() {
                int errorCode = VitalDataManager.getInstance(context).deleteVitalData(1, null, list);
                handleDeleteResult(errorCode);
            }
        });
        return 0;
    }

    /**
     * Queues a corrected ECG cursor query reported through handleCursorResult, which does not pass
     * the condition on; the request is not tracked and cannot be cancelled.
     */
    int getEcgCorrectedVitalData3(final Condition condition) {
        DebugLog.logVerboseLogcat(TAG,"getEcgCorrectedVitalData() with uri start");
        if (condition == null) {
            DebugLog.logErrorMessage(TAG,"getEcgCorrectedVitalData() with uri parameter error");
            return 2;
        } else {
            executor.submit(new Runnable() {
                public void run() {
                    Cursor cursor = null;
                    int errorCode = 0;
                     try {
                         cursor = VitalDataManager.getInstance(context).getEcgCorrectedVitalData(condition);
                    } catch (IllegalArgumentException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    } catch (SQLiteDiskIOException | SQLiteFullException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    } catch (SQLiteException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    // On error the cursor is null and the error code carries the reason.
                    handleCursorResult(errorCode, cursor);
                }
            });
            return 0;
        }
    }

    /**
     * Queues an ECG cursor query whose result goes through handleVitalCursorResult, the same
     * MainController callback that getVitalDataWithUri uses; it is not tracked and cannot be
     * cancelled.
     */
    int getEcgVitalData3(final Condition condition) {
        DebugLog.logVerboseLogcat(TAG, "getEcgVitalData() with uri start");
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "getEcgVitalData() with uri parameter error");
            return 2;
        } else {
            executor.submit(new Runnable() {
                public void run() {
                    Cursor cursor = null;
                    int errorCode = 0;
                    try {
                        cursor = VitalDataManager.getInstance(context).getEcgVitalData(condition);
                    } catch (IllegalArgumentException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    } catch (SQLiteDiskIOException | SQLiteFullException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    } catch (SQLiteException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    handleVitalCursorResult(errorCode, cursor, condition);
                }
            });
            // Logged once the task is queued, before the query has run.
            DebugLog.logVerboseLogcat(TAG, "getEcgVitalData() with uri  end");
            return 0;
        }
    }

    /**
     * Queues an equipment-setting query reported through handleEquipmentSettingResult, tracking
     * its Future so cancelGetEquipmentSetting3 can reach it. Returns 2 without queuing when
     * condition is null.
     */
    int getEquipmentSetting3(final EquipmentSettingCondition condition) {
        if (condition == null) {
            DebugLog.logErrorMessage(TAG, "getEquipmentSetting() parameter error");
            return 2;
        }
        Future future = executor.submit(new Runnable() {
            public void run() {
                try {
                    ArrayList vitalArray = new ArrayList();
                    int errorCode = 0;

                    try {
                        vitalArray = VitalDataManager.getInstance(context).getEquipmentSetting(condition);
                    } catch (IllegalArgumentException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 2;
                    } catch (SQLiteDiskIOException | SQLiteFullException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 701;
                    } catch (SQLiteException e) {
                        DebugLog.logErrorMessage(TAG, e.getMessage());
                        errorCode = 700;
                    }
                    // Interrupt check after the query, as in the vital-data requests.
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    handleEquipmentSettingResult(errorCode, vitalArray, condition);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Reports an empty list on cancel, like the substitute in
                    // cancelGetEquipmentSetting3.
                    ArrayList vitalArray = new ArrayList();
                    // Lets the substitute task from cancelGetEquipmentSetting3 see that the cancel
                    // was already reported.
                    interruptedConditions.add(condition);
                    handleEquipmentSettingResult(1, vitalArray, condition);
                }
            }
        });
        // Stored after submit so cancelGetEquipmentSetting3 can look it up by condition.
        synchronized (equipmentSettingFutures) {
            equipmentSettingFutures.put(condition, future);
        }

        return 0;
    }

    /**
     * Flushes vital data only after a successful delete (code 0), then forwards the code to
     * MainController either way.
     */
    private void handleDeleteResult(int code)
    {
        if (code == 0) {
            flushVitalData();
        }

        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchDeleteVitalDataComplete(ci);
    }

    /**
     * Forwards a corrected ECG result; the cursor is null whenever the code is not 0.
     */
    private void handleCursorResult(int code, Cursor cursor)
    {
        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchGetCorrectVitalDataComplete(ci, cursor);
    }

    /**
     * Every report passes through here, results and cancels alike, so removing the entry ends
     * tracking and a later cancel for the condition returns 2.
     */
    private void handleEquipmentSettingResult(int code, ArrayList deviceArr, EquipmentSettingCondition condition)
    {
        synchronized (equipmentSettingFutures) {
            equipmentSettingFutures.remove(condition);
        }
        
        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchGetEquipmentSettingComplete(ci, deviceArr);
    }

    /**
     * Runs on the worker thread; on a cancel or interrupt the model is null.
     */
    private void handleDataModelResult( int code, DataModel vitalDataModel, Condition condition)
    {
        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchGetVitalDataModelComplete(ci, vitalDataModel);
    }

    /**
     * Shared by getVitalDataWithUri, getEcgVitalData3 and the type-2 cancel, so MainController
     * gets all of these through one callback.
     */
    private void handleVitalCursorResult(int code, Cursor cursor, Condition condition)
    {
        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchGetVitalDataComplete(ci, cursor);
    }

    /**
     * Called with a null list on cancel but with an empty list on query errors.
     */
    private void handleVitalListResult(int code, ArrayList vitalArray, Condition condition)
    {
        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchGetVitalDataForWebViewComplete(ci, vitalArray);
    }

    /**
     * Used only by getVitalDataTimeDiv2, which has no cancel path, so the code is never 1 here.
     */
    private void handleEcgCursorResult(int code, Cursor cursor, Condition condition)
    {
        ResultInfo ci = new ResultInfo(code, null);
        MainController.getInstance(context).dispatchGetVitalDataTimeDivComplete(ci, cursor);
    }
}
