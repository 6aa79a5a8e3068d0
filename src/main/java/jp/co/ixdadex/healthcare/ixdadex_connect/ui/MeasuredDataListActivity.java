/*
 * Shows the stored measurements for one selected index as a list. onCreate matches the intent's
 * panel info against the configured index names to pick a display type, a title and the static
 * vitalTypes/indexTypes arrays, and onResume (or onChanged, for a background work result) starts
 * the data query. completeGetVitalData receives the cursor, picks the list fragment, and either
 * binds the cursor straight to a MeasuredDataCursorAdapter or hands it to a CursorLoadTask. That
 * task, on an executor thread, groups consecutive rows of one measurement into a display row plus
 * a per-row MatrixCursor. A main-thread poll stops that pass once more than a page of rows is
 * shown, and scrolling to the bottom starts a new pass that resumes on cachedCursor where the last
 * one stopped, while onPause saves the scroll position, cancels the pass and the query, and sets
 * canceled so that a late result closes its cursor and finishes the activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.WorkInfo;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataCursorAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredDataListBaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredDataListFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredDataListFragmentCallback;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredNotTimeDateOnlyFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.measured.MeasuredTabListFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * @brief 計測データリスト画面クラス<br>
 * @class MeasuredDataListActivity
 *
 */
public  class MeasuredDataListActivity extends BaseActivity
    implements MeasuredDataCursorAdapter.MeasuredDataCursorListCallbacks,
               MeasuredDataListFragmentCallback, androidx.lifecycle.Observer<WorkInfo> {

    private static final String logTag = DebugLog.describeClass(MeasuredDataListActivity.class);
    // 表示タイプ → レベル値を持つ指標ID
    private static final Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        // Display types missing from this map get no level check, so checkLevelData leaves
        // levelDataFound as it was; for example display type 2 looks for positive DATA_VALUE rows
        // in table VITAL_282.
        codeMap.put(2, 282);
        codeMap.put(3, 266);
        codeMap.put(4, 258);
        codeMap.put(5, 265);
        codeMap.put(6, 271);
        codeMap.put(11, 306);
        codeMap.put(12, 304);
    }

    /**
     * Static, so every instance of this activity shares these arrays and the last onCreate to run
     * decides what buildCondition requests from the store.
     */
    public static int[] vitalTypes;

    /**
     * Types whose table names buildTableNames derives for the grouping check; several onCreate
     * branches point this at the same array object as vitalTypes.
     */
    public static int[] indexTypes;

    /**
     * Index ID of the configured entry matched in onCreate, or 0 when none matched; it picks the
     * action bar button, the query condition and the tutorial device type code.
     */
    private int screenCode;
    /**
     * Read from the "panel_info" extra: its int values are the index IDs to match, its count
     * becomes panelCode, and onListItemClick fills in the tapped row's keys before passing it on.
     */
    public IndexDataInfo indexDataInfo;
    /**
     * 0 binds rows directly without grouping; 1 to 9, 11 and 12 come from mapIndexToDisplayType
     * and enable grouping; onChanged sets 10 for the journal path.
     */
    private int displayType = 0;
    private int panelCode;
    private ProgressBar progressBar = null;
    private ListView listView = null;
    /**
     * First visible row and its top pixel offset, saved in onPause or before a paging pass and
     * reapplied by setupListView; null means nothing to restore, and the poll then does not wait
     * for that row.
     */
    private Integer savedFirstPosition = null;
    private Integer savedTopOffset = null;

    private MeasuredDataListActivity selfActivity = this;
    /**
     * Query condition from buildCondition, kept so onPause can pass the same object to
     * cancelGetVitalDataCursor; cleared to null there.
     */
    private Condition condition = null;
    /**
     * Set by onPause and cleared by onResume; while true, completeGetVitalData closes any cursor
     * it receives and finishes the activity.
     */
    private boolean canceled = false;
    private String errorDataList = null;

    // 機器のサブ項目に 37 がある場合の種別一覧
    private int[] fullTypes = new int[]{1, 2, 3, 7, 4, 8, 6, 37, 39, 35, 38, 51};
    // 既定の種別一覧
    private int[] baseTypes = new int[]{1, 2, 3, 7, 4, 8, 6, 39, 35, 38, 51};

    /**
     * From the "not_exists_data_only" extra: only rows without a set measurement time are shown,
     * using search type 3, their own fragment and their own empty dialog.
     */
    private boolean notTimeDateOnly = false;

    /**
     * The pass now running; the poll compares it by identity, so a poll whose task was replaced or
     * set to null stops rescheduling.
     */
    private CursorLoadTask loadTask = null;

    /**
     * Source cursor of the grouping passes, kept open between passes so a paging pass can continue
     * from its position; onResume closes it.
     */
    private Cursor cachedCursor = null;

    /**
     * List rows built so far; each row holds the full column values of the first raw row of a
     * measurement group.
     */
    private MatrixCursor resultCursor = null;
    /**
     * Parallel to resultCursor: entry k is the MatrixCursor of the raw rows grouped into row k.
     */
    private ArrayList rowCursors = null;

    /**
     * Guards the scroll listener so that one reach of the bottom starts one pass; setupListView
     * clears it when the next adapter is bound.
     */
    private boolean loadingMore = false;
    /**
     * True after the poll stopped a pass early, meaning cachedCursor still has rows to group. It
     * makes buildResultRows keep the existing lists and cursor position and lets the scroll
     * listener page; onLoadFinished and onResume clear it.
     */
    private boolean loadFinished = false;
    /**
     * Set by the poll when it stops a pass so onLoadCancelled publishes the partial rows; a cancel
     * from onPause or the home button leaves it false, and nothing is published.
     */
    private boolean refreshPending = false;

    /**
     * True until data is shown; for screen 61442 it makes an empty or missing result open the
     * add-data screen instead of an error, and it is sent to that screen as "isFirstInitData".
     */
    private boolean firstInitData = true;

    /** ListViewのスクロール位置復元完了済みフラグ */
    private boolean scrollRestored = false;

    // Column indexes in the loaded cursor.
    private int deviceIdColumn;
    private int dataValueColumn;
    private int exponentColumn;
    private int unitIdColumn;
    private int tableNameColumn;

    /**
     * Replaced on every bind; onPause detaches its cursor and onDestroy releases it.
     */
    private MeasuredDataCursorAdapter cursorAdapter;

    // Whether the loaded data contains level values.
    public boolean levelDataFound;

    /**
     * ユーザが経過した場合の処理
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            // mSystemErrorCode is set before each dialog is shown, so the OK action follows the
            // error that opened it: 2002 ends the app, 3004 opens the version-up dialog, 3019
            // returns to the flow start, and any other code only closes the dialog.
            switch(mSystemErrorCode){
                case 2002:
                    MeasuredDataListActivity.this.onAppFinish();
                    break;
                case 3004:
                    showVersionUpDialog(2);
                    break;
                case 3019: //　測定データ無しの場合
                    returnToFlowStart();
                    break;
                default:
                    break;
            }
            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Groups the raw vital data cursor into list rows on a background thread.
     */
    private class CursorLoadTask{
        /**
         * Cursor handed to execute and read by LoadRunnable on the executor thread.
         */
        private Cursor inputCursor;
        /**
         * Checked by buildResultRows before each group and by LoadRunnable when it reports, so a
         * cancel stops the pass at a group boundary.
         */
        private boolean cancelled;
        /**
         * Rows that must be shown before the poll may stop a pass; the test is strictly greater,
         * so 31 rows are needed.
         */
        private final int pageSize = 30;
        /**
         * Set by onLoadFinished; it stops the poll.
         */
        private boolean finished = false;
        /**
         * Created with the constructing thread's looper; both places that create a task run on the
         * main thread, so the poll runs there too.
         */
        final Handler handler = new Handler();
        /**
         * Polls once a second while a background pass runs. It ends the pass once more than one
         * page is shown and any row to be restored is already loaded. refreshPending makes
         * onLoadCancelled publish the partial rows, and loadFinished lets a later scroll resume
         * grouping where the pass stopped. A poll whose task is no longer the current one stops.
         */
        final Runnable pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked on each tick, so the poll ends after a full pass or once this task is no
                // longer the current one.
                if (finished || (loadTask != CursorLoadTask.this)) {
                    return;
                }
                synchronized (resultCursor) {
                    Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_container);
                    int totalCount;
                    // For the tabbed fragment the stop test also needs isValueBelow(totalCount) to
                    // be true; the plain list instead needs savedFirstPosition below the shown
                    // count. Example: 35 rows shown with savedFirstPosition 40 keeps polling,
                    // while 45 rows shown stops the pass.
                    if (fragment != null && fragment instanceof MeasuredTabListFragment) {
                        MeasuredTabListFragment fragments = (MeasuredTabListFragment) fragment;
                        if (cursorAdapter != null) {
                            totalCount = cursorAdapter.getCount();
                            // Only stop once more than one page is shown
                            if (totalCount > pageSize
                                && (savedFirstPosition == null || fragments.isValueBelow(totalCount)) ) {
                                // refreshPending is set before the cancel, so it is already true
                                // when LoadRunnable sees the cancelled flag and calls
                                // onLoadCancelled.
                                refreshPending = true;
                                synchronized (loadTask) {
                                    if (loadTask != null) {
                                        loadTask.cancel();
                                        loadTask = null;
                                    }
                                }
                                // Marks that rows remain in cachedCursor, so buildResultRows
                                // resumes and the scroll listener may start the next pass.
                                loadFinished = true;
                                return;
                            }
                        }
                    } else {
                        if (cursorAdapter != null) {
                            totalCount = cursorAdapter.getCount();
                            // Only stop once more than one page is shown
                            if (totalCount > pageSize
                                && (savedFirstPosition == null || savedFirstPosition < totalCount)) {
                                refreshPending = true;
                                synchronized (loadTask) {
                                    if (loadTask != null) {
                                        loadTask.cancel();
                                        loadTask = null;
                                    }
                                }
                                loadFinished = true;
                                return;
                            }
                        }
                    }
                }
                // Not yet enough rows, so the check runs again in one second.
                handler.postDelayed(this, 1000);
            }
        };

    /**
     * Compares columnName of the current row with the next row (offset 1) or the previous row (any
     * other offset) and leaves the cursor on the row it started on. It returns false when the
     * column is missing, when there is no neighbor, or when the neighbor's value differs or is
     * null.
     */
    public boolean hasSameNeighbor(Cursor cursor, int offset, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex == -1) {
            return false;
        }

        String currentValue = cursor.getString(columnIndex);
        String neighborValue;
        // When moveToNext fails the cursor is past the end, so moveToPrevious puts it back on the
        // last row; the other branch mirrors this at the front.
        if (offset == 1) {
            if (cursor.moveToNext()) {
                neighborValue = cursor.getString(cursor.getColumnIndex(columnName));
                cursor.moveToPrevious();
            } else {cursor.moveToPrevious(); return false;}
        } else {
            if (cursor.moveToPrevious()) {
                neighborValue = cursor.getString(cursor.getColumnIndex(columnName));
                cursor.moveToNext();
            } else {cursor.moveToNext(); return false;}
        }
        return currentValue.equals(neighborValue);
    }

    /**
     * Consecutive rows with equal DEVICE_ID, DEVICE_SERIAL_ID, DEVICE_USER_ID, START_DATE_UTC and
     * SEQUENCE_NUMBER form one measurement. For each group the first row's full values go into the
     * result, and the group's rows go into a per-row MatrixCursor. A group is kept only if the
     * table check for the display type passes, and the method stops at a group boundary when the
     * task is cancelled, returning the rows built so far.
     */
    private Cursor buildResultRows(Cursor cursor) {
        boolean hasRow;
        // The pass adds to the lists it started with, so a reset by onResume or a newer pass
        // does not reach them.
        MatrixCursor rows;
        ArrayList groups;
        // A fresh pass starts new lists at the first row; a resumed pass appends to the lists of
        // the stopped pass.
        if (!loadFinished) {
            rowCursors = groups = new ArrayList();
            resultCursor = rows = createResultCursor();
            hasRow = cursor.moveToFirst();
        } else {
            rows = resultCursor;
            groups = rowCursors;
            // The stopped pass left the cursor on the next row to group; stepping back and forward
            // returns to it, and hasRow is false if that position is past the last row.
            cursor.moveToPrevious();
            hasRow = cursor.moveToNext();
        }

        int[] vitalNos = vitalTypes;
        // Example: indexTypes {281} gives {"VITAL_281", "VITAL_282"}.
        String[] tableNames = buildTableNames(indexTypes);
        int originalColumnCount = cursor.getColumnCount();

        while (hasRow && !isCancelled()) {
            DebugLog.logVerboseLogcat(logTag, "cursor getPosition is " + cursor.getPosition());
            MatrixCursor rowCursor = createResultCursor();
            String[] cursorData = new String[0];
            int tableNamesFound = 0;
            // At most vitalNos.length raw rows go into one group.
            for (int i = 0; i < vitalNos.length; i++) {
                if (i == 0) {
                    // Only the group's first row supplies the full values of the display row.
                    cursorData = readRowValues(cursor, originalColumnCount);
                }
                rowCursor = addRowFromCursor(rowCursor, cursor, originalColumnCount);
                // Counts the rows of the group whose table_name is one of the expected tables.
                tableNamesFound = updateTableBits(cursor, tableNamesFound, tableNames);
                // 同一測定の行が続く間だけまとめる
                if (!(hasSameNeighbor(cursor, 1, "DEVICE_ID") &&
                    hasSameNeighbor(cursor, 1, "DEVICE_SERIAL_ID") &&
                    hasSameNeighbor(cursor, 1, "DEVICE_USER_ID") &&
                    hasSameNeighbor(cursor, 1, "START_DATE_UTC") &&
                    hasSameNeighbor(cursor, 1, "SEQUENCE_NUMBER") )) {
                    // The next row belongs to another measurement or there is none, so the cursor
                    // stays on this group's last row and the outer moveToNext reaches the next
                    // group.
                    break;
                }
                cursor.moveToNext();
            }
            // Each counted row appears as one '1' digit; for example two matching rows give binary
            // "110".
            String tableNamesFoundBinaryString = Integer.toBinaryString(tableNamesFound);

            boolean condition = false;
            // For these display types one matching row is enough; the others need as many matching
            // rows as there are expected tables.
            switch (getDisplayType()) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 11:
                case 12:
                    // いずれかのテーブルのデータがあれば追加
                    if(tableNamesFoundBinaryString.contains("1")) {
                        condition = true;
                    }
                    break;
                // Counts the '1' digits: "110".split("1") gives three parts, so 3 - 1 = 2, which
                // must equal tableNames.length; with no match the string is "0", which gives 0.
                default:
                    // 全テーブルのデータが揃っていれば追加
                    if(tableNamesFoundBinaryString.split("1").length-1 == tableNames.length) {
                        condition = true;
                    }
                    break;
            }

            // Row and group are added together, so index k of both lists refers to the same
            // measurement.
            if(condition) {
                rows.addRow(cursorData);
                groups.add(rowCursor);
            }
            hasRow = cursor.moveToNext();
            rowCursor.close();
        }

        // A cancelled pass leaves the cursor open and positioned so a later pass on cachedCursor
        // can resume; a completed pass closes it.
        if (!isCancelled()) {
            cursor.close();
        }

        return rows;
    }

        /**
         * For each expected name equal to the row's table_name, sets the lowest bit and shifts
         * left, so each match adds one '1' digit before a trailing 0: 0 becomes 2 (binary 10),
         * then 6 (binary 110). Repeated rows of the same table each count.
         */
        private int updateTableBits(Cursor cursor, int tableNamesFound, String[] tableNames) {
        String currentTableName = cursor.getString(tableNameColumn);
        for (String name : tableNames){
            if (!currentTableName.equals(name)) continue;
            tableNamesFound = tableNamesFound | 1;
            tableNamesFound = tableNamesFound << 1;
        }
        return tableNamesFound;
    }

    /**
     * Maps each type to its table name "VITAL_<type>"; type 281 also brings in "VITAL_282".
     */
    private String[] buildTableNames(int[] vitalNos) {
        List<String> tableNames = new ArrayList<>();

        for (int code : vitalNos) {
            tableNames.add("VITAL_" + String.valueOf(code));

            if (code == 281) {
                tableNames.add("VITAL_282");
            }
        }
        return tableNames.toArray(new String[0]);
    }

    /**
     * Builds an empty cursor whose columns are the store's select columns without the "tbl."
     * prefix, plus MIN_BLOOD_PRESSURE and table_name. MatrixCursor.addRow needs exactly that many
     * values, so the input cursor's column count must match this list.
     */
    private MatrixCursor createResultCursor() {
        String baseColumns = VitalDataManager.getInstance(getApplicationContext()).getSelectColumns();
        if (baseColumns == null) {
            // Used when the store returns no column list; the trailing comma lets the extra names
            // be appended as separate columns.
            baseColumns = "tbl.DEVICE_ID,tbl.DEVICE_SERIAL_ID,tbl.DEVICE_USER_ID,tbl.START_DATE_UTC,tbl.SEQUENCE_NUMBER,tbl.END_DATE_UTC,tbl.START_DATE_LOCAL,tbl.END_DATE_LOCAL,tbl.TIMEZONE_ID,tbl.DATA_VALUE,tbl.EXPONENT,tbl.UNIT_ID,tbl._id,tbl.TRANSFER_START_DATE,tbl.UPDATE_DATE_UTC,tbl.DELETE_FLAG,tbl.RESERVE_2,tbl.DEVICE_TYPE,";
        }
        // Example: "tbl.DEVICE_ID,tbl.DATA_VALUE," becomes the columns DEVICE_ID, DATA_VALUE,
        // MIN_BLOOD_PRESSURE, table_name.
        String result = baseColumns.replaceAll("tbl\\.","") + "MIN_BLOOD_PRESSURE," + "table_name";
        String[] columnNames = result.split(",");
        return new MatrixCursor(columnNames);
    }

    /**
     * Copies every column of the current row as strings, by position.
     */
    private String[] readRowValues(Cursor cursor, int columnCount) {
        String[] rowStrings = new String[columnCount];
        for (int j = 0; j < columnCount; j++) {
            rowStrings[j] = cursor.getString(j);
        }
        return rowStrings;
    }

    /**
     * Adds a row holding only the five columns located in completeGetVitalData; every other column
     * of the row is null.
     */
    private MatrixCursor addRowFromCursor(MatrixCursor rowCursor, Cursor source, int columnCount) {
        String[] resultRow = new String[columnCount];
        resultRow[deviceIdColumn] = source.getString(deviceIdColumn);
        resultRow[dataValueColumn] = source.getString(dataValueColumn);
        resultRow[exponentColumn] = source.getString(exponentColumn);
        resultRow[unitIdColumn] = source.getString(unitIdColumn);
        resultRow[tableNameColumn] = source.getString(tableNameColumn);
        rowCursor.addRow(resultRow);
        return rowCursor;
    }

        /**
         * Runs on the executor thread. It starts the main-thread poll and clears refreshPending
         * before grouping, so only a stop by this pass's poll publishes partial rows.
         */
        protected Cursor loadInBackground(Cursor... cursors) {
            handler.postDelayed(pollRunnable, 1000);
            refreshPending = false;
            Cursor cursorInput = cursors[0];
            return buildResultRows(cursorInput);
        }

    /**
     * Each call creates its own single-thread executor; shutdown after submit lets that thread end
     * when the load finishes.
     */
    protected void execute(Cursor cursorInput) {
        this.inputCursor = cursorInput;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new LoadRunnable());
        executor.shutdown();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only sets the flag; buildResultRows notices it at its next group boundary.
     */
    protected void cancel() {
        cancelled = true;
    }

    /**
     * Publishes the partial rows only when the poll stopped the pass; other cancels drop the
     * result.
     */
    protected void onLoadCancelled() {
        if(refreshPending) {
            updateFragmentData(resultCursor, rowCursors);
            refreshPending = false;
        }
    }

    /**
     * Runs the load and reports the result on the main thread.
     */
    private class LoadRunnable implements Runnable{
        /**
         * Set on the executor thread and read in the posted runnable on the main thread.
         */
        private Cursor result;

        /**
         * Posts to the main looper whatever thread runs the load.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            result = loadInBackground(inputCursor);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is read again on the main thread at delivery, so a cancel made
                    // after grouping ended still routes the result to onLoadCancelled.
                    if (isCancelled()) {
                        onLoadCancelled();
                    } else {
                        onLoadFinished(result);
                    }
                }
            });
        }
    }

    /**
     * Completes a pass that reached the end of the input: it hides the progress bar and publishes
     * all rows with their groups.
     */
    protected void onLoadFinished(Cursor resultCursor) {
        progressBar.setVisibility(View.INVISIBLE);
        DebugLog.logVerboseLogcat(logTag,"CurEditTask() end");
        loadTask = null;
        // Stops the poll.
        finished = true;
        // No rows remain, so paging stops and the next pass starts from scratch.
        loadFinished = false;
        updateFragmentData((MatrixCursor) resultCursor, rowCursors);
    }
}

    /**
     * Receives the background work state. If the work did not fail, it reads the journal cursor
     * for type 513 on the calling thread and binds it directly with display type 10 on the UI
     * thread; otherwise it falls back to the normal query with display type 0 on a new thread.
     */
    @Override
    public void onChanged(WorkInfo info) {
        int errorCode = 0;
        if (info != null && info.getState() != WorkInfo.State.FAILED) {
            this.displayType = 10;
            // Only the cursor read and the count are guarded; exceptions thrown later inside the
            // posted runnable are not caught here. The disk and full exceptions are subclasses of
            // SQLiteException, so they are caught first to get code 701 instead of 700.
            try {
                final Cursor cursor = HealthConnectJournalDataManager.getInstance(this).getVitalDataCursor(513);
                if (cursor == null) {
                    DebugLog.logErrorMessage(logTag, "onChanged() cursor is null");
                    if (progressBar != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    return;
                }
                final int count = cursor.getCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        firstInitData = false;
                        // Steps forward while a row's START_DATE_LOCAL is later than the panel's
                        // time, stopping on the first row at or before it, or past the end if
                        // there is none.
                        long selected_time = indexDataInfo.getTimeFrom();
                        cursor.moveToFirst();
                        for(int i = 0; i< count ; i++ ){
                            if(selected_time < cursor.getLong(cursor.getColumnIndexOrThrow("START_DATE_LOCAL"))) {
                                cursor.moveToNext();
                            } else {
                                break;
                            }
                        }
                        checkLevelData(cursor);
                        cursor.moveToFirst();
                        commitListFragment(cursor);
                        cursorAdapter = new MeasuredDataCursorAdapter(
                                getApplicationContext(),
                                cursor,
                                null,
                                false,
                                selfActivity,
                                errorDataList);
                        setupListView();
                    }
                });
            } catch (IllegalArgumentException e) {
                DebugLog.logErrorMessage(logTag, e.getMessage());
                errorCode = 2;
            } catch (SQLiteDiskIOException | SQLiteFullException e) {
                DebugLog.logErrorMessage(logTag, e.getMessage());
                errorCode = 701;
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(logTag, e.getMessage());
                errorCode = 700;
            }
            // Any failure is mapped to a system error code, reported to analytics and shown with
            // errorDialogListener.
            if (errorCode != 0) {
                mSystemErrorCode = SystemErrorCode.toErrorCode(errorCode);
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                return;
            }
        } else {
            DebugLog.logDebugLogcat(logTag, "onChanged() As data could not be read, we will proceed to the existing process.");
            // The condition is kept in the field so onPause can cancel this query.
            condition = buildCondition();
            this.displayType = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MainController.getInstance2(selfActivity).getVitalDataWithUri(condition, null);
                }
            }).start();
        }
        DebugLog.logTrace(logTag, "onChanged() End.");
    }

    /** 簡易ガイド用のパラメータを取得 */
    @Override
    public int getTutorialParam(int flow) {
        // Builds a bit set from registered devices whose equipment category is 0: function
        // category 1, 2 or 3 sets 2, 8 or 0x10; user mode 2 sets 4 and any other mode sets 1; mode
        // 16 also sets 2. The device type code of screenCode goes above bit 8. Example: one device
        // with function category 2 and user mode 1 gives 8 | 1 = 9, and with device type code 3
        // the result is 3 << 8 | 9 = 777.
        int tutrialParam = 0;

        ArrayList settingDevices = Utility.getEquipmentSettingList(this);
        if( settingDevices != null ) {
            for(Iterator itr = settingDevices.iterator(); itr.hasNext();){
                EquipmentSettingData equipmentSettingData = (EquipmentSettingData)itr.next();
                EquipmentInfo eqInfo = Utility.getEquipmentInfoById(equipmentSettingData.getDeviceType());
                if(( eqInfo != null ) && ( eqInfo.getCategoryId() == 0 ) ) {
                    if( eqInfo.getFunctionCategory() == 1 ) {
                        tutrialParam |= 2;
                    }else if( eqInfo.getFunctionCategory() == 2 ) {
                        tutrialParam |= 8;
                    }else if( eqInfo.getFunctionCategory() == 3 ) {
                        tutrialParam |= 0x10;
                    }

                    if( eqInfo.getUserMode() == 2 ) {
                        tutrialParam |= 4;
                    }else {
                        tutrialParam |= 1;
                    }

                    if( eqInfo.getUserMode() == 16 ) {
                        tutrialParam |= 2;
                    }
                }
            }
        }
        return Utility.getDeviceTypeCode(this.screenCode) << 8 | tutrialParam;
    }


    /**
     * Types to match for a device: the panel's index IDs merged with that device's equipment
     * types.
     */
    public int[] getTypesForVital(int deviceType) {
        return DataUtil.mergeWithIndexIds(indexDataInfo.getIntValues(), DataUtil.getEquipmentIntArray(deviceType));
    }
    /**
     * 表示タイプを取得
     * @return
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * パネルコードを取得
     * @return
     */
    public int getPanelCode() {
        return panelCode;
    }


    /** {@inheritDoc}. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 指標情報、取得する
        Intent intent = getIntent();
        // Reads the panel info and the options from the launch intent; the matching loop below
        // needs indexDataInfo.
        if(intent != null) {
            this.indexDataInfo = (IndexDataInfo)intent.getSerializableExtra("panel_info");
            this.panelCode = this.indexDataInfo.getCount();
            this.notTimeDateOnly = intent.getBooleanExtra("not_exists_data_only", false);
            this.errorDataList = intent.getStringExtra("error_data_list");
        }
        // Without the index name config the method logs and returns before setContentView.
        IndexNameListConfig indexNameListConfig = ConfigManager.getInstance().getIndexNameListConfig();
        if(indexNameListConfig == null) {
            DebugLog.logErrorMessage(logTag,"onCreate() IndexNameListConfig null error");
            return;
        }
        ArrayList arrIndexNameList = indexNameListConfig.getIndexNames();
        boolean foundFlg = false;

        String title = "";
        // The first config entry, in config order, whose index ID equals any of the panel's values
        // decides the title, display type, types and screenCode; both loops stop there.
        for( int i = 0; i<arrIndexNameList.size(); i++) {
            for (int j = 0; j < this.indexDataInfo.getIntValues().length; j++) {
                if (this.indexDataInfo.getIntValues()[j]
                        == ((IndexInfo) arrIndexNameList.get(i)).getIndexId()) {
                    this.displayType = mapIndexToDisplayType((IndexInfo) arrIndexNameList.get(i));
                    // Blood pressure chooses between the base and full type lists from the
                    // registered devices.
                    if (this.displayType == 1) {
                        title = getString(R.string.blood_pressure);
                        selectVitalTypes();
                    } else if (this.displayType == 7) {
                        title = ((IndexInfo) arrIndexNameList.get(i)).getIndexName2();
                        vitalTypes = new int[]{1537, 1538};
                        indexTypes = vitalTypes;
                    } else if (this.displayType == 6) {
                        title = ((IndexInfo) arrIndexNameList.get(i)).getIndexName2();
                        // Only 262 and 292 are table checks, while 271 is also requested; 271 is
                        // the level index codeMap pairs with display type 6.
                        indexTypes = new int[]{262, 292};
                        vitalTypes = new int[]{262, 292, 271};
                    } else {
                        title = ((IndexInfo) arrIndexNameList.get(i)).getIndexName2();

                        indexTypes = new int[1];
                        indexTypes[0] = ((IndexInfo) arrIndexNameList.get(i)).getIndexId();
                        // Entry 0 becomes vitalTypes and entry 1 becomes indexTypes, replacing the
                        // single ID set just above.
                        ArrayList<int[]> dataValue = computeTypesForIndex(((IndexInfo) arrIndexNameList.get(i)).getIndexId(), selfActivity);
                        vitalTypes = dataValue.get(0);
                        indexTypes = dataValue.get(1);
                    }
                    screenCode = ((IndexInfo)arrIndexNameList.get(i)).getIndexId();
                    foundFlg = true;
                    break;
                }
            }
            if(foundFlg) break;
        }
        if(!foundFlg) { // 見つかってない場合
            // エラーログ出力
            DebugLog.logWarning(logTag,"onCreate() Not found index.");
        }

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(title);
            // Screen 61442 always gets the custom add-data button; with region type 1, the
            // manual-input screens 1 to 3 get it too.
            if( screenCode == 61442) {
                // ActionBar option 8 is DISPLAY_SHOW_TITLE; setting it alone clears the other
                // display options before home-as-up is turned back on.
                actionBar.setDisplayOptions(8);
                actionBar.setDisplayHomeAsUpEnabled(true);
                createCustomActionBarButton(actionBar,R.drawable.ic_viewdata,2);
            } else {
                if( ConfigManager.getInstance().getRegionalConfig().getRegionType() == 1 ) {
                    // 手入力のみカスタムのアクションバーボタンを出す
                    if (screenCode == 1 || screenCode == 2 || screenCode == 3) {
                        actionBar.setDisplayOptions(8);
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        createCustomActionBarButton(actionBar,R.drawable.ic_viewdata,2);
                    }
                }
            }
        }

        setContentView(R.layout.act_measured_data_list);
        View baseLayout = findViewById(R.id.container);
        Utility.setupContainerView(baseLayout, this, true);
    }

    @Override

    protected void onResume() {
        super.onResume();
        // Reset paging
        if (cachedCursor != null) {
            cachedCursor.close();
        }
        cachedCursor = null;
        // Resets paging so the next result groups from its first row. canceled is cleared so
        // results are accepted again after onPause set it, before the query
        // starts: a result that came back first would be taken for one after a pause.
        resultCursor = null;
        rowCursors = null;
        loadFinished = false;
        canceled = false;

        // Screen code 513 starts no query here; other screens build a new condition and query on a
        // new thread.
        if( screenCode != 513) {
            condition = buildCondition();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MainController.getInstance2(selfActivity).getVitalDataWithUri(condition, null);
                }
            }).start();
        }

        // Stays visible until a result path or setupListView hides it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCursorUpdated(MatrixCursor freshResultCursor, ArrayList newRowCursors) {
        // Update displayed list with new cursor data
        DebugLog.logInfoLogcat(logTag, DatabaseUtils.dumpCursorToString(freshResultCursor));
        // Builds a new adapter over the given rows and groups, rebinds the list through
        // setupListView, then lets the fragment update its time display.
        cursorAdapter = new MeasuredDataCursorAdapter(
                getApplicationContext(),
                freshResultCursor,
                newRowCursors,
                false,
                selfActivity,
                errorDataList);

        setupListView();

        refreshFragmentCursor(freshResultCursor);
    }

    private void refreshFragmentCursor(MatrixCursor cursor) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.
            fragment_container 
         );
        // Only fragments of the base list type are updated; instanceof is false when no fragment
        // is attached.
        if (fragment instanceof MeasuredDataListBaseFragment) {
            MeasuredDataListBaseFragment listFragment = (MeasuredDataListBaseFragment) fragment;
            listFragment.updateTimeVisibility(cursor);
        }
    }

    private void updateFragmentData(MatrixCursor cursor, ArrayList rows) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Hands rows and groups to the fragment; with no matching fragment attached, the data is
        // dropped.
        if (fragment instanceof MeasuredDataListBaseFragment) {
            ((MeasuredDataListBaseFragment) fragment).onDataLoaded(cursor, rows);
        }
    }

    /** 計測データ取得結果. */
    @Override
    public void completeGetVitalData(final ResultInfo resultInfo, final Cursor cursor) {
        // Results are ignored while finishing or without result info, and their cursor is not
        // closed here.
        if(isFinishing()){
            DebugLog.logDebugLogcat(logTag,"completeGetVitalData() isFinishing return");
            return;
        }
        if(resultInfo == null) { // resultInfo が null の場合
            DebugLog.logErrorMessage(logTag,"completeGetVitalData() ResultInfo is null");
            return;
        }

        final int resultCode = resultInfo.getResultCode();
        if(cursor == null) { // cursor が null の場合
            DebugLog.logErrorMessage(logTag,"completeGetVitalData() cursor is null");

            if (progressBar != null ) progressBar.setVisibility(View.INVISIBLE);

            // Screen 61442 treats a missing cursor like first use and opens the add-data screen.
            if( screenCode == 61442 ) {
                firstInitData = true;
                this.customActionBarButtonClickEvent();
            }
            return;
        }
        final int count = cursor.getCount();
        // A result arriving after onPause is closed, and the activity finishes instead of binding
        // it.
        if (canceled == true) {
            DebugLog.logDebugLogcat(logTag,"completeGetVitalData() canceled return");
            if (progressBar != null ) progressBar.setVisibility(View.INVISIBLE);
            cursor.close();
            this.finish();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only display type 0 hides the progress bar here; for the grouped types it stays
                // up until setupListView or onLoadFinished.
                if ((progressBar != null) && (getDisplayType() == 0)) progressBar.setVisibility(View.INVISIBLE);

                if (resultCode != 0) { // リザルトコードが成功でない場合
                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
                    showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), errorDialogListener, null);

                    // リソースの解放
                    cursor.close();
                } else {// リザルトコードが成功の場合
                    // An empty result shows the not-set-time empty dialog, opens the add-data
                    // screen on first use of screen 61442, or shows error 3019;
                    // errorDialogListener turns 3019 into a return to the flow start.
                    if(count < 1) { // カーソルのレコードカウントが 1 より小さい場合
                        if( notTimeDateOnly ) {
                            // 時刻未設定データ0件表示
                            mSystemErrorCode = 3019;
                            DialogHelper.createNotTimeDateListEmptyDialog(selfActivity, errorDialogListener).show();
                        }else {
                            if( screenCode == 61442 && firstInitData ) {
                                firstInitData = true;
                                MeasuredDataListActivity.this.customActionBarButtonClickEvent();
                            } else {
                                mSystemErrorCode = 3019;
                                AnalyticsUtil.sendUnexpectedError(3019, logTag, 2);

                                showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), errorDialogListener, null);
                            }
                        }
                        // The common controller is reset on every empty result, whichever branch
                        // ran.
                        StateMachine.getInstance(selfActivity).getCommonController().reset();

                        // リソースの解放
                        cursor.close();
                    } else { // カーソルのレコードカウントが 1 以上の場合
                        // Same start-time scan as in onChanged.
                        firstInitData = false;
                        long selected_time = MeasuredDataListActivity.this. indexDataInfo.getTimeFrom();
                        cursor.moveToFirst();
                        for(int i = 0; i< count ; i++ ){
                            if(selected_time < cursor.getLong(cursor.getColumnIndexOrThrow("START_DATE_LOCAL"))) {
                                cursor.moveToNext();
                            } else {
                                break;
                            }
                        }
                        // checkLevelData may move the cursor, so it is reset to the first row
                        // before the fragment and adapter use it.
                        checkLevelData(cursor);
                        cursor.moveToFirst();
                        commitListFragment(cursor);
                        // Display type 0 binds raw rows; the grouped types locate the five columns
                        // that addRowFromCursor copies and start a CursorLoadTask; any other
                        // value, including 10, only logs a warning.
                        switch( getDisplayType() ) {
                            case 0:
                                cursorAdapter = new MeasuredDataCursorAdapter(
                                                                        getApplicationContext(),
                                                                        cursor,
                                                                        null,
                                                                        false,
                                                                        selfActivity,
                                                                        errorDataList);
                                setupListView();
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 11:
                            case 12:
                                // If a column is missing, the method hides the progress bar and
                                // returns without showing data or starting a pass.
                                try{
                                    deviceIdColumn = cursor.getColumnIndexOrThrow("DEVICE_ID");
                                    dataValueColumn = cursor.getColumnIndexOrThrow("DATA_VALUE");
                                    exponentColumn = cursor.getColumnIndexOrThrow("EXPONENT");
                                    unitIdColumn = cursor.getColumnIndexOrThrow("UNIT_ID");
                                    tableNameColumn = cursor.getColumnIndexOrThrow("table_name");
                                }catch(IllegalArgumentException e){
                                    if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
                                    DebugLog.logErrorMessage(logTag, "completeGetVitalData() cursor is collomn ng");
                                    return;
                                }
                                // Kept for paging passes; onResume closes it.
                                cachedCursor =  cursor;
                                loadTask = new CursorLoadTask();
                                loadTask.execute(cursor);
                                break;
                            default:
                                DebugLog.logWarning(logTag, "Invarid Display Type:"  + getDisplayType());
                                break;
                        } // switch( getDisplayType() )
                    }
                } // リザルトコードが成功の場合
            }
        });
    }

    /** {@inheritDoc}. */
    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(logTag,"customButtonClickEvent() Start");

        // Screen 61442 opens the add-data screen for flow 8 if the view controller has a target
        // for it; nothing happens when it returns -1.
        if(screenCode == 61442) {
            // フローIDを指定する
            int flowId = 8;
            this.setFlowId(flowId);

            Intent addDataIntent = new Intent();
            addDataIntent.putExtra("flow_id",flowId);

            int moveToView = mViewController.getMoveToActivity2(selfActivity, 42, flowId, 3);
            if (moveToView == -1) {
                DebugLog.logDebugLogcat(logTag,"customButtonClickEvent() no moveto activity");
            } else {
                // スキームから起動
                Intent intent = getIntent();
                boolean is_urlscheme = (intent != null) ? intent.getBooleanExtra("is_urlscheme", false) : false;
                addDataIntent.putExtra("is_urlscheme", is_urlscheme);
                // firstInitData is sent before being cleared, so only the first opening is marked
                // as first use.
                addDataIntent.putExtra("isFirstInitData", firstInitData);
                mViewController.openScreenWithIntent(selfActivity, moveToView, addDataIntent);
                firstInitData = false;

            }
        } else if( screenCode == 1 || screenCode == 2 || screenCode == 3 ) {
            // 手入力画面へ遷移する
            Intent inputIntent = new Intent(selfActivity, ManualInputActivity.class);
            // Screens 1 to 3 open manual input.
            selfActivity.startActivity(inputIntent);
        }

        DebugLog.logUser(logTag,"customButtonClickEvent() End");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.measured_data_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The tutorial item is shown only when screenCode's device type code is 0.
        MenuItem tutorialItem = menu.findItem(R.id.linkTutorial);
        if (tutorialItem != null) {
            tutorialItem.setVisible(isTutorialAvailable());
        }
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag,"onOptionsItemSelected() Start");

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            //--------------------------------------------------
            // ◆ 戻るボタン押下
            //--------------------------------------------------
            CursorLoadTask loadTaskCopy = loadTask;
            // Cancels a running pass before the home action; the field is read once into a local,
            // so the null check and the cancel refer to the same task.
            if (loadTaskCopy != null) {
                loadTaskCopy.cancel();
            }
        } else if (itemId == R.id.linkTutorial) {
            //--------------------------------------------------
            // ◆ チュートリアルボタン押下
            //--------------------------------------------------
            if (isShowingTutorial() == true) {
                // An open tutorial consumes the tap without calling the superclass.
                DebugLog.logVerboseLogcat(logTag, "onOptionsItemSelected() End");
                return false;
            }
            showTutorialDialog(5);
        } else {
            DebugLog.logVerboseLogcat(logTag,"onOptionsItemSelected() item.getItemId(): default case");
        }

        DebugLog.logUser(logTag,"onOptionsItemSelected() End");
        // The superclass still handles the home item after the cancel.
        return super.onOptionsItemSelected(item);
     }

    /**
     * Activity のライフサイクル "pause" イベント 処理.
     */
     @Override
     protected void onPause() {
     	super.onPause();
		// Save scroll position if there are visible items
		if (listView != null && listView.getChildCount() > 0) {
			savedFirstPosition = listView.getFirstVisiblePosition();
			savedTopOffset = listView.getChildAt(0).getTop();
		} else {
			// null tells setupListView and the poll that there is nothing to restore.
			savedFirstPosition = null;
			savedTopOffset = null;
		}
		// Release cursors and cancel pending load task
		if (cursorAdapter != null) {
			cursorAdapter.changeCursor(null);
		}
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		// From here until onResume, completeGetVitalData closes late results and finishes the
		// activity.
		canceled = true;
		// The saved condition identifies the query to cancel, so it is cleared only afterwards.
		MainController.getInstance2(selfActivity).cancelGetVitalDataCursor(condition);
     	condition = null;
     }

    @Override
    public void onDestroy() {
        if (cursorAdapter != null) {
            cursorAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * 表示タイプに対応するレベル値のデータがあるか判定する
     */
    private void checkLevelData(Cursor cursor) {
        int displayType = getDisplayType();
        // Integer.MIN_VALUE marks a display type without a level index; levelDataFound then keeps
        // its previous value.
        int judgeType = codeMap.getOrDefault(displayType, Integer.MIN_VALUE);
        if (judgeType != Integer.MIN_VALUE) {
            levelDataFound = hasLevelData(cursor, judgeType);
        }
    }

    /**
     * Returns true when some row comes from table VITAL_<type> (case-insensitive), the types of
     * its DEVICE_ID include type, and its DATA_VALUE is above 0. A null or empty cursor gives
     * false, any exception is logged and also gives false, and the cursor is left wherever the
     * scan stopped.
     */
    private boolean hasLevelData(Cursor cursor, int type) {
        if (cursor == null || cursor.getCount() == 0)
            return false;
        try {
            final int columnDeviceIdIndex = cursor.getColumnIndexOrThrow("DEVICE_ID");
            final int columnDataValueIndex = cursor.getColumnIndexOrThrow("DATA_VALUE");
            final int columnTTableNameIndex = cursor.getColumnIndexOrThrow("table_name");
            String tName = "VITAL_" + type;
            // Before the first row, so moveToNext visits every row.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                int deviceType = cursor.getInt(columnDeviceIdIndex);
                String tableName = cursor.getString(columnTTableNameIndex);

                // DEVICE_ID is passed as the device type to getTypesForVital.
                int[] intEquipmentArray = getTypesForVital(deviceType);
                for (int index : intEquipmentArray) {
                    if (index == type) {
                        if (tName.equalsIgnoreCase(tableName)) {
                            final int dataValue = cursor.getInt(columnDataValueIndex);
                            if (dataValue > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.logErrorMessage(logTag, "isHaveLevel() exception: " + ex);
        }
        return false;
    }

    /**
     * レベル値の表示文字列を返す
     */
    public static String getLevelText(long level, int indexId) {
        // Index IDs 306 and 304 use a three-step scale; the others put levels 1 to 12 into four
        // groups of three. Example: level 8 gives "(+)", and level 0 or 13 gives an empty string.
        if (indexId == 306 || indexId == 304) {
            return getThreeLevelText(level);
        }
        // The cast keeps only the low 32 bits of level.
        switch ((int) level) {
            case 1:
            case 2:
            case 3:
                return "(-)";
            case 4:
            case 5:
            case 6:
                return "(0)";
            case 7:
            case 8:
            case 9:
                return "(+)";
            case 10:
            case 11:
            case 12:
                return "(++)";
            default:
                return "";
        }
    }

    /**
     * 3段階のレベル値の表示文字列を返す
     */
    public static String getThreeLevelText(long level) {
        switch ((int) level) {
            case 1:
                return "(-)";
            case 2:
                return "(0)";
            case 3:
                return "(+)";
            default:
                return "";
        }
    }

    /**
     * 計測データ取得条件を作成する
     */
    private Condition buildCondition() {
        // Builds the query for vitalTypes of every device, picking the condition kind from
        // screenCode or displayType and the search type from the options. Example: screen 261 has
        // display type 3, so it gets condition kind 7 with search type 0.
        Condition searchCondition;
        // Screens 1028, 1029 and 1030 use kind 6 whatever the display type.
        if (screenCode == 1028 || screenCode == 1030 || screenCode == 1029) {
            searchCondition = new Condition(6);
        } else {
            switch (getDisplayType()) {
                case 0:
                    searchCondition = new Condition(2);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 11:
                case 12:
                    searchCondition = new Condition(7);
                    break;
                // Display types 8, 9 and 10 and any unknown value fall back to kind 2 with a
                // warning.
                default:
                    searchCondition = new Condition(2);
                    DebugLog.logWarning(logTag, "Invarid Display Type:" + getDisplayType());
                    break;
            }
        }
        searchCondition.setDataType(1);
        DeviceInfo deviceInfo = new DeviceInfo();
        // The single device entry gets -1 IDs and a null serial; vitalTypes must already be set by
        // onCreate.
        deviceInfo.setDeviceId(-1);
        deviceInfo.setDeviceSerialId(null);
        deviceInfo.setDeviceUserId(-1);
        ArrayList deviceInfoList = new ArrayList<>();
        deviceInfo.setVitalTypes(vitalTypes);
        deviceInfoList.add(deviceInfo);
        searchCondition.setDeviceInfoList(deviceInfoList);
        // Device type code 2 for the screen turns on the device type flag.
        if (Utility.getDeviceTypeCode(screenCode) == 2) {
            searchCondition.setDeviceTypeFlag(true);
        }
        // Order: the not-set-time option wins with search type 3, then every screen except 262 and
        // 292 gets 0, and those two get 2.
        if (notTimeDateOnly) {
            searchCondition.setSearchType(3);
            return searchCondition;
        }
        if (screenCode != 262 && screenCode != 292) {
            searchCondition.setSearchType(0);
            return searchCondition;
        }
        searchCondition.setSearchType(2);
        return searchCondition;
    }

    /**
     * 指標情報から表示タイプを判定する
     */
    private int mapIndexToDisplayType(IndexInfo info) {
        // Returns 0, meaning ungrouped, when the panel count is neither a known equipment ID nor
        // 10000; otherwise the index ID picks the display type, with 0 for IDs not listed.
        int displayType = 0;

        if (Utility.getEquipmentInfoById(this.indexDataInfo.getCount()) == null
                && this.indexDataInfo.getCount() != 10000) {
            return displayType;
        }

        // 指標情報の種類に基づき、表示するデータ種別を特定する
        int indexId = info.getIndexId();
        switch (indexId) {
            case 1:
            case 2:
            case 3: displayType = 1; break;
            case 261:
            case 275:
            case 277:
            case 279: displayType = 3; break;
            case 262:
            case 292: displayType = 6; break;
            case 1537:
            case 1538: displayType = 7; break;
            case 257: displayType = 8; break;
            case 259: displayType = 4; break;
            case 264: displayType = 5; break;
            case 281:
            case 283:
            case 285:
            case 287: displayType = 2; break;
            case 303: displayType = 12; break;
            case 305: displayType = 11; break;
            case 4866: displayType = 9; break;
            default:
                break;
        }

        return displayType;
    }

    private boolean isTutorialAvailable() {
        return Utility.getDeviceTypeCode(screenCode) == 0;
    }

    private void returnToFlowStart(){
        // Goes back to screen 41 with FLAG_ACTIVITY_CLEAR_TOP, passing the current flow ID, and
        // resets the error code to -1 before finishing.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("flow_id", this.getFlowId());
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mViewController.openScreenWithIntent(this,41,returnIntent);
        mSystemErrorCode = -1;
        finish();
    }

    /**
     * 表示するリストのフラグメントを設定する
     * @param cursor
     */
    private Fragment commitListFragment(Cursor cursor) {
        // Chooses the not-set-time fragment for that option, a tabbed list when any row has
        // RESERVE_1 equal to "1", or a plain list. An attached fragment is kept unless it is the
        // plain list where tabs are needed or the tabbed list where they are not. The chosen
        // fragment replaces the container's content in every case, and the tab flag is cleared
        // whenever a tabbed or not-set-time fragment is newly created.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.
            fragment_container 
         );

        if( notTimeDateOnly ) {
            // 時刻未設定データ一覧を表示
            if (fragment == null) {
                fragment = MeasuredNotTimeDateOnlyFragment.newInstance();
                SettingManager.getInstance().setTabFlag(selfActivity.getApplicationContext(), Utility.getDeviceTypeCode(screenCode), false);
            }
        } else if (hasNotTimeData(cursor)) {
            if (fragment == null || fragment instanceof MeasuredDataListFragment) {
                // タブ付き画面
                fragment = MeasuredTabListFragment.newInstance();
                SettingManager.getInstance().setTabFlag(selfActivity.getApplicationContext(), Utility.getDeviceTypeCode(this.screenCode), false);
            }
        } else {
            if (fragment == null || fragment instanceof MeasuredTabListFragment) {
                // タブなし画面
                fragment = MeasuredDataListFragment.newInstance();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // commitAllowingStateLoss lets the commit run even after the activity state was saved; an
        // IllegalStateException is logged and the fragment is returned anyway.
        try {
            transaction.commitAllowingStateLoss();
        }catch( IllegalStateException e){
            DebugLog.logErrorMessage(logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
        }


        return fragment;
    }

    /**
     * 時刻未設定データの有無
     * @param cursor
     * @return
     */
    private boolean hasNotTimeData(Cursor cursor) {
        DebugLog.logInfoLogcat(logTag, "TEST MEASUREMENT TIME isExistNotTimeData start ");

        boolean ret = false;
        // Scans from the first row and stops at the first RESERVE_1 equal to "1"; the cursor is
        // left on that row or past the end.
        boolean result = cursor.moveToFirst();
        while(result) {
            String data = cursor.getString(cursor.getColumnIndexOrThrow("RESERVE_1"));
            if( data.equals("1") ) {
                ret = true;
                break;
            } else {
                result = cursor.moveToNext();
            }
        }

        DebugLog.logInfoLogcat(logTag, "TEST MEASUREMENT TIME isExistNotTimeData end ret is " + ret);
        return ret;
    }

    /**
     * 登録機器のサブ項目に基づき、表示するVitalDataのtypeIdを指定します。
     */
    private void selectVitalTypes(){
        // Starts with baseTypes and switches to fullTypes, which adds type 37, as soon as one
        // registered device's equipment sub-items include item value 37, unless the panel is
        // generic equipment; vitalTypes and indexTypes then refer to the same array.
        ArrayList<EquipmentInfo> equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        ArrayList<EquipmentSettingData> settingDeviceInfos = Utility.getEquipmentSettingList(getApplicationContext());
        vitalTypes = baseTypes;
        indexTypes = vitalTypes;
        List<VitalDataItemInfo> vitalDataItem = null;
        for(EquipmentSettingData settingDeviceInfo : settingDeviceInfos){
            for(EquipmentInfo eqInfo:equipmentInfoList) {
                // Finds the equipment info of this registered device by its device type.
                if (eqInfo.getEquipmentId() == settingDeviceInfo.getDeviceType()) {
                    vitalDataItem = eqInfo.getSubItems();
                    break;
                }
            }
            if( !Utility.isGenericEquipment(indexDataInfo.getCount())  && vitalDataItem != null ) {
                for (VitalDataItemInfo itemInfo : vitalDataItem) {
                    if (itemInfo.getItemValue() == 37) {
                        vitalTypes = fullTypes;
                        indexTypes = vitalTypes;
                        return;
                    }
                }
            }
        }
    }

    /**
     * 指標IDに基づき計測データを表示するのに必要な種別を返します
     * @param indexId 指標ID
     * @param activity Activity
     * @return 種別の配列と指標IDの配列
     */
    static public ArrayList<int[]> computeTypesForIndex(int indexId, Activity activity) {
        // For every registered device whose display indices include indexId, builds an index list
        // of the index's sub-index IDs plus indexId and merges it with the device's equipment
        // types. The device giving the longest merged array wins, and ties keep the first. The
        // result is [merged types, index list], both empty when no device shows the index.
        int[] typeIdList = new int[0];
        int[] indexList = new int[0];
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        SparseArray dataMap = new SparseArray<>();
        // A data map with one key 0 and a null value is passed, with -1 IDs and a null serial, to
        // read the equipment settings.
        dataMap.put(0, null);
        condition.setDataMap(dataMap);
        ArrayList<EquipmentSettingData> arrayList = VitalDataManager.getInstance(activity).getEquipmentSettings(condition);
        for (EquipmentSettingData data : arrayList) {
            EquipmentInfo eqInfo = DataUtil.getEquipmentInfo(data.getDeviceType());
            int[] indexIds = (eqInfo != null) ? eqInfo.getDisplayIndices() : null;

            // containsType returns false for a null array, so indexIds is non-null below.
            if ( containsType(indexIds,indexId) == false ) continue;

            int[] tmpEq = DataUtil.getEquipmentIntArray(data.getDeviceType());
            int[] tmpType = null;
            if( tmpEq != null ) {
                ArrayList<Integer> vitalList = DataUtil.getSubIndexIds(indexId);
                if(vitalList.size() != 0) {
                    List list = new ArrayList();
                    for (int i = 0; i < indexIds.length; i++) {
                        list.add(indexIds[i]);
                    }
                    // Sub-index IDs are dropped unless the device shows all of them or its
                    // equipment flag is set, and indexId is then appended last. Example: sub IDs
                    // {282} on a device whose display indices lack 282 and whose flag is unset
                    // leave only {indexId}.
                    if( !list.containsAll(vitalList) && !Utility.isEquipmentFlagSet(data.getDeviceType())) {
                        vitalList = new ArrayList<>();
                    }
                }
                vitalList.add(indexId);

                tmpType = new int[vitalList.size()];
                for (int i = 0; i < vitalList.size(); i++) {
                    tmpType[i] = vitalList.get(i);
                }
            } else {
                // Without equipment types, only the index itself is used.
                tmpType = new int[]{indexId};
            }
            int[] tmpVitalId = DataUtil.mergeWithIndexIds(tmpType, tmpEq);
            // 種別が最も多い機器の組み合わせを採用
            if (tmpVitalId.length > typeIdList.length) {
                typeIdList = tmpVitalId;
                indexList = tmpType;
            }

        }
        ArrayList<int[]> list = new ArrayList<>();
        list.add(0,typeIdList);
        list.add(1,indexList);
        return list;
    }

    /**
     * 配列に指定の値が含まれるか判定
     * @param vitalIds
     * @param eqvitalIds
     * @return
     */
    public static boolean containsType(int[] vitalIds, int eqvitalIds){
        // A null array contains nothing.
        if(vitalIds == null){
            return false;
        }
        for (int id : vitalIds) {
            if (id == eqvitalIds) {
                return true;
            }
        }
        return false;
    }

    private void setupListView(){
        // Binds cursorAdapter to the list, restores the scroll state and installs the paging
        // listener; for display type 1 it then scrolls once to the highlighted row. It must run on
        // the main thread after cursorAdapter is assigned.
        progressBar.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listViewMeasuredDataList);
        cursorAdapter.stopAnimations();
        listView.setAdapter(cursorAdapter);
        cursorAdapter.setActivity(selfActivity);

        // Check if TabbedListFragment exists
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.
            fragment_container 
         );
        // A tabbed fragment restores its own range through refreshRange; otherwise the saved row
        // and offset are reapplied.
        if( fragment != null && fragment instanceof MeasuredTabListFragment ) {
            MeasuredTabListFragment fragments = ((MeasuredTabListFragment)fragment);
            fragments.refreshRange();
        }else {
            // Restore scroll position after rebinding adapter
            if (savedFirstPosition != null && savedTopOffset != null) {
                listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
            }
        }

        // Reset loading state after setting up the new adapter
        loadingMore = false;

        // Add scroll listener for pagination
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No action needed for state change
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Check if we need to load more data
                if ( loadingMore || (view.getChildCount() <= 0) || !loadFinished ) return;

                // Paging starts only while loadFinished says rows remain, no pass is starting, and
                // the list's last row is visible with its bottom inside the padded bottom edge.
                boolean isScrolledToBottom = (view.getLastVisiblePosition() == totalItemCount - 1);

                if (isScrolledToBottom) {
                    View lastChild = view.getChildAt(view.getChildCount() - 1);
                    if (lastChild.getBottom() <= (view.getBottom() - view.getPaddingBottom())) {
                        loadingMore = true;

                        // Load next page
                        loadTask = new CursorLoadTask();
                        // The new pass appends to resultCursor and rowCursors and continues on
                        // cachedCursor from the row where the stopped pass ended.
                        loadTask.execute(cachedCursor);
                        progressBar.setVisibility(View.VISIBLE);

                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.
                            fragment_container 
                         );
                        // The current position is saved so the poll waits for it and the next bind
                        // restores it; the tabbed fragment saves its tab state instead.
                        if( fragment != null && fragment instanceof MeasuredTabListFragment ) {
                            MeasuredTabListFragment fragments = ((MeasuredTabListFragment)fragment);
                            fragments.saveTab();
                        } else {
                            savedFirstPosition = listView.getFirstVisiblePosition();
                            savedTopOffset = listView.getChildAt(0).getTop();
                        }

                    }
                }
            }
        });
        cursorAdapter.notifyDataSetChanged();
        // Only display type 1 highlights a row.
        if (getDisplayType() == 1) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    cursorAdapter.startAnimations();
                    // Runs after layout, so the adapter can report the highlighted row's position.
                    int highlightedIdx = cursorAdapter.findHighlightedPosition();
                    // Scroll to the item after layout is complete
                    if (!scrollRestored) {
                        // scrollRestored makes this jump happen once per activity instance;
                        // position 0 needs no scroll.
                        scrollRestored = true;
                        if (highlightedIdx > 0) {
                            savedFirstPosition = highlightedIdx;
                            savedTopOffset = 0;
                            // Beyond row 200 the list first jumps to 100 rows above the target so
                            // the smooth scroll is short. Example: highlight 250 jumps to 150,
                            // then scrolls smoothly to 250.
                            if (savedFirstPosition > 200) {
                                int fpos = savedFirstPosition - 100;
                                listView.setSelectionFromTop(fpos, savedTopOffset);
                            }
                            // Blocks the main thread for 300 ms before the smooth scroll.
                            try {Thread.sleep(300);} catch (Exception e) {}
                            listView.smoothScrollToPositionFromTop(savedFirstPosition, savedTopOffset);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onTabSaved(int values) {
        // Update scroll position when tab changes
        if (listView != null && listView.getChildCount() > 0) {
            // Records the current top row and its offset with the tab value in the tabbed
            // fragment; with no visible rows nothing is recorded.
            int sp = listView.getFirstVisiblePosition();
            int tp = listView.getChildAt(0).getTop();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.
                fragment_container 
            );
            if (fragment != null && fragment instanceof MeasuredTabListFragment) {
                MeasuredTabListFragment fragments = ((MeasuredTabListFragment) fragment);
                fragments.updateTabValue(values, sp, tp);
            }
        }
    }

    @Override
    public void onRangeChanged(int lpos, int lof) {
        DebugLog.logVerboseLogcat(logTag, " moveTabSelectScrollTop idx:" + lpos + "of:" + lof);
        // Called by the fragment to move the list to a row and pixel offset.
        listView.setSelectionFromTop(lpos, lof);
    }

    /**
     * リスト項目がタップされた場合の処理
     * @param position
     * @param group
     */
    public void onListItemClick(int position, ViewGroup group) {
        // The item is the adapter's cursor at the tapped row; its key columns are copied into
        // indexDataInfo, which goes to the detail screen as "measured_info".
        Cursor itemCursor = (Cursor) ((ListView) group).getItemAtPosition(position);
        if (itemCursor == null) {
            return;
        }
        String startDateLocal = itemCursor.getString(itemCursor.getColumnIndexOrThrow("START_DATE_LOCAL"));
        DebugLog.logUser(logTag, "onItemClick() Start - data list clicked");
        DebugLog.logUser(logTag, "onItemClick() clicked position : " + position);
        indexDataInfo.setStartDateLocal(Long.parseLong(startDateLocal));
        long startDateUtc = itemCursor.getLong(itemCursor.getColumnIndexOrThrow("START_DATE_UTC"));
        indexDataInfo.setStartDateUtc(startDateUtc);
        int deviceId = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("DEVICE_ID"));
        indexDataInfo.setDeviceId(deviceId);
        int deviceUserId = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("DEVICE_USER_ID"));
        indexDataInfo.setDeviceUserId(deviceUserId);
        String deviceSerialId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("DEVICE_SERIAL_ID"));
        indexDataInfo.setReserve1(Utility.parseDecimalInt(itemCursor.getString(itemCursor.getColumnIndexOrThrow("RESERVE_1"))));
        indexDataInfo.setDeviceSerialId(deviceSerialId);
        int sequenceNumber = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("SEQUENCE_NUMBER"));
        indexDataInfo.setSequenceNumber(sequenceNumber);
        // RESERVE_3 is read only for devices that Utility.isReserve3Device accepts.
        if (Utility.isReserve3Device(deviceId)) {
            int reserve3 = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("RESERVE_3"));
            indexDataInfo.setReserve3(reserve3);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("measured_info", indexDataInfo);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("flow_id", getFlowId());
        // For screen 61442, the previous list row's START_DATE_LOCAL goes along as
        // "next_start_date_local", or an empty string for the top row; reading it moves the shared
        // cursor off the tapped row.
        if (indexDataInfo.getIntValues()[0] == 61442) {
            // 一つ前の行の測定日時を渡す
            String nextStartDateLocal;
            if (position == 0) {
                nextStartDateLocal = "";
            } else {
                itemCursor.moveToPosition(position - 1);
                nextStartDateLocal = itemCursor.getString(itemCursor.getColumnIndexOrThrow("START_DATE_LOCAL"));
            }
            intent.putExtra("next_start_date_local", nextStartDateLocal);
        }
        // If the view controller has no detail target (-1), the activity just finishes.
        int moveToView = mViewController.getMoveToActivity2(selfActivity, 42, getFlowId(), 2);
        if (moveToView == -1) {
            finish();
        } else {
            Intent launchIntent = getIntent();
            intent.putExtra("is_urlscheme", launchIntent != null ? launchIntent.getBooleanExtra("is_urlscheme", false) : false);
            mViewController.openScreenWithIntent(selfActivity, moveToView, intent);
            findViewById(R.id.noDataView).setVisibility(View.GONE);
        }
        DebugLog.logUser(logTag, "onItemClick() End - data list clicked");
    }

    /**
     * データなしの場合の画面表示処理
     * @param eqtype
     */
    public void showNoDataView(int eqtype) {
        // Index IDs 305 and 303 use the ma_no_data message; every other value uses the generic
        // one.
        View baseView = findViewById(R.id.noDataView);
        TextView viewText = (TextView) baseView.findViewById(R.id.says_message_text);
        if( viewText != null ) {
            if( eqtype == 305 || eqtype  == 303) {
                viewText.setText(getString(R.string.ma_no_data));
            }else{
                viewText.setText(getString(R.string.no_data));
            }
        }
        // Showing the view and its bubble end is posted to the view's queue, so it happens on a
        // later UI pass and not during this call.
        baseView.post(() -> {
            baseView.setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.talk_bubble_end).setVisibility(View.VISIBLE);
        });
    }
}
