/*
 * Shows the details of one measurement record as a list of rows, and lets the user open a row's
 * detail screen or delete the record. onCreate reads the IndexDataInfo passed under
 * "measured_info" and picks the action bar title; for ordinary indexes getTitleName also fills
 * itemInfoList and indexCategory. onResume builds a Condition with createConditionFromIndex and
 * asks MainController for the vital data. completeGetVitalData turns the returned records into
 * rows through buildListFromModel and addDataItems, installs the adapter, and sends one count
 * query per item type; completeGetVitalDataTimeDiv stores the answers in itemCounts in request
 * order. onItemClick uses those counts and the row layout to choose the delete dialog or a next
 * screen, while onChanged builds the same kind of list from journal data when observed work
 * changes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.work.WorkInfo;

import com.evdabex.alivecorkitlite.R;
import com.google.android.gms.common.util.ArrayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.MeasuredDataViewAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * This screen displays details of data to be read from the bt equipment.
 * </pre>
 * 
 */
public class MeasuredDataActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, androidx.lifecycle.Observer<WorkInfo> {

    // ===========================================================
    // Constants
    // ===========================================================
    /** log tag */
    private static final String TAG = DebugLog.describeClass(MeasuredDataActivity.class);


    // ===========================================================
    // Fields
    // ===========================================================
    /** Allows setting data of the listview   */
    MeasuredDataViewAdapter adapter = null;

    /** 
     * Information to be obtained from a Index Data of the selected
     * (included in the intent parameter). This is used for the search condition
     * of the selected vital data and the title of the screen. */
    protected IndexDataInfo indexInfo;
    /** it has flag for update alert reminder. */
    private boolean shouldUpdateReminder = false;
    /** Indicates the progress view during an ongoing process  */
    private ProgressBar progressBar = null;
    /** Item List of MeasuredDataListItem included in MeasuredDataViewAdapter */
    private MeasuredDataItemList itemList = new MeasuredDataItemList();
    /** Vital data of the last matched row, deleted by the delete button */
    private VitalData latestData;
    /** condition */
    private Condition condition = null;
    /**
     * Start of the day being shown, copied from indexInfo.getTimeFrom() by
     * createConditionFromIndex; it becomes the start time of each per-type count query and is sent
     * back with a successful delete and with every detail screen intent.
     */
    private long localDay;
    /** Array of values for blood pressure measurement */
    private long[] values = new long[3];
    /**
     * Internal Use
     * The counter value of the vital data itemInfoList 
     * The registered number of vital data getting from Database is quiered according order.
     */
    int cursorIndex = 0;
    /** <pre>
     * [0][Item values of itemInfoList]
     * [1][The number of vital data registered for each item value]
     */
    int[][] itemCounts;

    /** Item information of the displayed vital data */
    private ArrayList<VitalDataItemInfo> itemInfoList;

    /* category of the first index */
    private int indexCategory = -1;

    /* data type shown as an additional row (0: none) */
    private int extraMode = 0;

    /**
     * Both flags are set while addDataItems scans the records of a row, from records of types 38
     * and 35; when both are true, the row coded 7 shows a fixed string and clears hasWarning.
     */
    private boolean hasPartialFlag = false;
    private boolean hasOtherFlag = false;

    /**
     * True only when every entry of itemInfoList has a non-zero item status; buildListFromModel
     * then lays the rows out in sections, the adapter gets edit mode, and click positions shift by
     * the two header rows.
     */
    private boolean isSingleSection = true;
    /**
     * For each section s, holds how many items have a status of s or lower; addDataItems reads
     * index status-1 as the number of rows in earlier sections, to offset row numbers.
     */
    private int[] sectionCounts;
    /**
     * Highest item status seen in itemInfoList; sections 2 to this value each get their own title
     * and divider rows.
     */
    private int maxSection = 0;
    /**
     * Latched to true by setNoteIfMatched when a paired trend text is non-empty; it adds the trend
     * note row after the most frequent item's row and drops one of the extra divider rows.
     */
    private boolean hasMatchedItem = false;

    /**
     * Set while rows are formatted in addDataItems; buildListFromModel prepends at most one notice
     * row, giving caution priority over alert and alert priority over warning.
     */
    private boolean hasWarning = false;
    private boolean hasCaution = false;
    private boolean hasAlert = false;

    /**
     * Read from the "next_start_date_local" extra only for next measurement indexes; addDataItems
     * parses it with Long.parseLong to count days for records of type 61442.
     */
    private String nextStartDate;
    // ===========================================================
    // Constructors
    // ===========================================================

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    public IndexDataInfo getIndexDataInfo() {
        // addDerivedData and createConditionFromIndex read indexInfo through this getter; the
        // activity result callback can replace the object, and buildListFromModel overwrites its
        // index and values.
        return indexInfo;
    }


    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    /**
     * Activity Lifecycle(onPause).
     * Unregister the receiver in databasemanager.
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        /*deregist to databasemanager*/
        MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);
        // Deregistration comes before super.onPause so completion callbacks stop reaching this
        // screen while it is paused; onResume registers it again before any new query is sent.
        super.onPause();
    }


    /**
     * Activity Lifecycle(onResume).
     * Register the receiver in databasemanager.
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        /*regist to databasemanager*/
        MainController.getInstance2(getApplicationContext()).registerEventListener2(this);

        // Registration above happens before the query below, so this listener is in place when the
        // data manager reports the result.
        super.onResume();

        // The query runs only when there are no rows yet: returning to a built screen keeps its
        // list, and the activity result callback clears itemList so the next resume reloads it.
        if(itemList == null || itemList.size() == 0) {
            // The Condition is kept in a field so completeGetVitalData can drop results that were
            // produced for a different query.
            condition = createConditionFromIndex(indexInfo);
            // When the equipment id from getCount() is 99999, no vital data query is sent here,
            // though the progress bar below is still shown until another callback hides it.
            if(indexInfo.getCount() != 99999) {
                MainController.getInstance2(getApplicationContext()).getVitalData2(condition);
            }
            if(progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Completion routine. For search vitalData.
     * This method is called from the data manager when search process is completed.<br>
     * <br>
     * <ol>
     * <li>Data search succeeded.
     * <li>Data search failed.
     * </ol>
     * <br>
     * 
     * @param dataModel Information retrieved from the database
     * @param resultInfo retrieved result
     */
    @Override
    public void completeGetVitalData(ResultInfo resultInfo, DataModel dataModel) {
        // A null result aborts without touching the list; the progress bar stays visible and
        // onTouch keeps consuming touches.
        if(resultInfo == null) {
            /*abort*/
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() ResultInfo is null");
            return;
            /*abort end*/
        }
        // A success code with a null model is only logged; the null model then passes the
        // condition check below, and buildListFromModel logs it and adds no rows.
        if(resultInfo.getResultCode() == 0) {
            if(dataModel == null) {
                DebugLog.logDebugLogcat(TAG, "completeGetEquipmentSetting() dataModel is null");
            }
        }

        // Results carrying a condition that does not equal the one sent from onResume are ignored,
        // so only the latest query fills the screen.
        if(condition == null || (dataModel != null && !condition.equals(dataModel.getCondition()))) {
            /*abort*/
            DebugLog.logDebugLogcat(TAG, "completeGetEquipmentSetting() condition is diffarent");
            return;
            /*abort end*/
        }


        // The rest touches views and the shared itemList, so it is posted to the UI thread;
        // runOnUiThread runs it at once when already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rows are appended to itemList before the adapter is created over the same
                    // list, so the adapter shows every row on its first draw.
                    buildListFromModel(dataModel);
                    ListView listview1 = (ListView) findViewById(2131363171);
                    adapter = new MeasuredDataViewAdapter(MeasuredDataActivity.this, itemList);
                    // Selection mode reads indexInfo.getIndex() after buildListFromModel, which
                    // resets the index to the date kbn of the first record; moving this before
                    // that call would use the old value.
                    adapter.setSelectionMode(indexInfo.getIndex() == 1);
                    // isSingleSection is recomputed inside buildListFromModel, so edit mode always
                    // follows the layout that was just built.
                    adapter.setEditMode(isSingleSection);
                    listview1.setAdapter(adapter);
                    // onTouch consumes touches while the progress bar is visible, so the list
                    // can't be scrolled or clicked during a delete.
                    listview1.setOnTouchListener(MeasuredDataActivity.this);
                    listview1.setOnItemClickListener(MeasuredDataActivity.this);

                    /*Resolve extra padding on bottom*/
                    addFooterView(listview1);

                    /*Hide progress display*/
                    progressBar.setVisibility(View.INVISIBLE);

                    // Set by the activity result callback; each record is copied field by field
                    // into a VitalParseData so NotificationUtil can work out the alert type.
                    if(shouldUpdateReminder) {
                        ArrayList<VitalParseData> list = new ArrayList<VitalParseData>();
                        for(VitalData data : (ArrayList<VitalData>) dataModel.getVitalDataList()) {
                            VitalParseData parse = new VitalParseData();
                            parse.setEquipmentId(data.getEquipmentId());
                            parse.setSerialId(data.getSerialId());
                            parse.setSyncStatus(data.getSyncStatus());
                            parse.setLocalTime(data.getLocalTime());
                            parse.setDeviceId(data.getDeviceId());
                            parse.setDataType(data.getDataType());
                            parse.setValue(data.getValue());
                            parse.setExponent(data.getExponent());
                            parse.setUnitCode(data.getUnitCode());
                            parse.setMeasuredTime(data.getMeasuredTime());
                            parse.setSequenceNo(data.getSequenceNo());
                            parse.setUserNumber(data.getUserNumber());
                            parse.setTimeZone(data.getTimeZone());
                            parse.setDstOffset(data.getDstOffset());
                            parse.setMeasurementMode(data.getMeasurementMode());
                            parse.setDataSource(data.getDataSource());
                            parse.setDataStatus(data.getDataStatus());
                            list.add(parse);
                        }
                        NotificationUtil.getAlertNotifyType(mActivity, list);
                    }

                    // Gathers the item value of every entry; a null entry leaves a 0 in its
                    // position of the array.
                    int itemInfoSize = itemInfoList.size();
                    int[] itemValue = new int[itemInfoSize];
                    /*Get number of registrations for each data type*/
                    for(int i = 0; i < itemInfoSize; i++) {
                        VitalDataItemInfo info = itemInfoList.get(i);
                        if(info != null) {
                            itemValue[i] = info.getItemValue();
                        }
                    }
                    /*Get vital data in terms of vital type*/
                    if(!VitalDataManager.getInstance(mActivity).hasDataForTypes(itemValue)) {
                        DebugLog.logWarning(TAG, "completeGetVitalData() table is nothing");
                        return;
                    }

                    // Each count callback writes to itemCounts[1][cursorIndex] and moves the
                    // cursor on, so it must start at 0 before the first query; the answers are
                    // assumed to arrive in the order they were requested.
                    cursorIndex = 0;

                    MainController controller = MainController.getInstance2(mActivity);
                    /*Initialization*/
                    itemCounts = new int[2][itemInfoList.size()];
                    Iterator<VitalDataItemInfo> iterator = itemInfoList.iterator();
                    int i = 0;
                    while(iterator.hasNext()) {
                        VitalDataItemInfo info = iterator.next();
                        itemCounts[0][i] = info.getItemValue();
                        // One query per item type over localDay to localDay+1, using the record's
                        // start and end index, so each answer is the count for one type.
                        Condition tmpCondition = createCondition(itemCounts[0][i]);
                        controller.getVitalDataTimeDivWithUri(tmpCondition, null);
                        i++;
                    }
                }
                catch(NullPointerException e) {
                    /*2001 : system error*/
                    mSystemErrorCode = 2001;
                    // Any null met while building the list or the count queries lands here; error
                    // 2001 makes errorDialogListener finish the screen once the dialog is
                    // confirmed.
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 5);
                    /*Show system error dialog*/
                    showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                    DebugLog.logErrorMessage(TAG, "completeGetVitalData() NullPointerException ResultCode = " + mSystemErrorCode);
                }
            }
        });
    }


    /**
     * Completion routine. For delete vitalData.
     * This method is called from the data manager when deletion process is completed.<br>
     * <br>
     * <ol>
     * <li>Data deletion succeeded.
     * <li>Data deletion failed.
     * </ol>
     * <br>
     * 
     * @param resultInfo delete result
     */
    @Override
    public void completeDeleteVitalData(final ResultInfo resultInfo) {
        // The delete result arrives from the data manager, and the view and finish() calls need
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*Hide progress display*/
                if(progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                // On success the screen closes with result code 1 and localDay under
                // "delete_data_localtime", so the caller can refresh the day that was deleted.
                if(resultInfo.getResultCode() == 0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("delete_data_localtime", localDay);

                    setResult(1, returnIntent);/*set dataLocalTime to intent*/

                    finish();
                    return;
                }

                // The raw result code is mapped to a system error code; errorDialogListener then
                // chooses between finishing, closing the app or showing the version dialog.
                mSystemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 3);

                /*Show system error dialog*/
                showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), errorDialogListener, null);
            }
        });
    }


    /*
     * Returns the item value that has the largest item count.
     */
    private int findMostFrequentId() {
        // Returns the item value with the largest getItemCount(); the first of equal counts wins,
        // and -1 comes back for an empty list. addDataItems uses item count as the row number, so
        // this is the item placed in the highest row: counts 1, 2 and 3 give the value of the
        // third entry.
        int maxCount = -1;
        int maxId = -1;
        for(VitalDataItemInfo info : itemInfoList) {
            int count = info.getItemCount();
            if(count > maxCount) {
                maxCount = count;
                maxId = info.getItemValue();
            }
        }

        return maxId;
    }

    /**
     * True when dataList holds a record whose type is the paired type of vitalDataType; a type
     * with no pairing (-1) always gives false.
     */
    private boolean hasDataFor(int vitalDataType, ArrayList<VitalData> dataList) {
        int targetId = DataUtil.getPairedDataType(vitalDataType);
        if(targetId == -1) {
            return false;
        }

        for(VitalData vitalData : dataList) {
            if(vitalData.getDataType() == targetId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Completion routine. For search vitalData time Div. <br>
     * This method is called from the data manager when search process is
     * completed.<br>
     * <br>
     * <ol>
     * <li>Data search succeeded.
     * <li>Data search failed.
     * </ol>
     * <br>
     * 
     * @param resultInfo information of search result
     * @param cursor serch result cursor
     */
    @Override
    public void completeGetVitalDataTimeDiv(final ResultInfo resultInfo, final Cursor cursor) {
        /*If this activity is finishing, do nothing*/
        if(isFinishing()) {
            /*abort*/
            DebugLog.logDebugLogcat(TAG, "completeGetVitalDataTimeDiv() isFinishing return");
            // Every early return closes the cursor it was given, so an abandoned query doesn't
            // leave it open.
            if(cursor != null) {
                cursor.close();        /*Close cursor*/
            }
            return;
            /*abort end*/
        }

        if(resultInfo == null) {
            /*abort*/
            DebugLog.logErrorMessage(TAG, "completeGetVitalDataTimeDiv() ResultInfo is null");
            if(cursor != null) {
                cursor.close();        /*Close cursor*/
            }
            return;
            /*abort end*/
        }

        /*Get the result code*/
        final int resultCode = resultInfo.getResultCode();
        // itemCounts and cursorIndex are shared with other callbacks, so they are updated on the
        // UI thread in arrival order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*Hide progress display*/
                if(progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                // A failed query still takes a slot: its count is stored as 0 and the cursor moves
                // on, so later answers stay aligned with their item values.
                if(resultCode != 0) {
                    /*Count resolve error*/
                    itemCounts[1][cursorIndex] = 0;
                    cursorIndex += 1;
                    /*Return to the first*/
                    if(itemInfoList.size() <= cursorIndex) {
                        cursorIndex = 0;
                    }
                    DebugLog.logVerboseLogcat(TAG, "completeGetVitalDataTimeDiv() End resultCode = " + resultCode);
                    return;
                }

                // An empty or missing cursor counts as zero records, and onItemClick then refuses
                // to open details for that type.
                if(cursor == null || cursor.getCount() < 1) {
                    if(cursor != null) {
                        cursor.close();        /*Close cursor*/
                    }
                    /*Count resolve error*/
                    itemCounts[1][cursorIndex] = 0;
                    cursorIndex += 1;
                    /*Return to the first*/
                    if(itemInfoList.size() <= cursorIndex) {
                        cursorIndex = 0;
                    }

                    DebugLog.logVerboseLogcat(TAG, "completeGetVitalDataTimeDiv() Count 0 End");
                    return;
                }

                // Vital data exists
                itemCounts[1][cursorIndex] = cursor.getCount();
                cursorIndex += 1;

                // Reset to the first time
                if(itemInfoList.size() <= cursorIndex) {
                    cursorIndex = 0;
                }

                cursor.close();    /*Close cursor*/

            }
        });
    }


    // ===========================================================
    // Methods
    // ===========================================================
    /**
     * Sets the trend text of the paired data to the item. <br>
     */
    private MeasuredDataItem setNoteIfMatched(MeasuredDataItem item, int itemId, ArrayList<VitalData> allData) {
        // Checks every record against the paired type of itemId, so when several match, the last
        // one's level text stays on the item; the same item object is returned.
        for(VitalData data : allData) {
            if(data.getDataType() == DataUtil.getPairedDataType(itemId)) {
                item.trendText = MeasuredDataListActivity.getLevelText(data.getValue(), data.getDataType());
                // hasMatchedItem is only ever set to true here, so one non-empty trend text is
                // enough to add the trend note row.
                if(!TextUtils.isEmpty(item.trendText)) {
                    hasMatchedItem = true;
                }
            }
        }
        return item;
    }

    /**
     * Adds placeholder records for converted types to the model's own list, which is changed in
     * place and returned. With the app unit setting at 8195 and types 259 and 261 present, records
     * of types 295 and 294 are appended unless they already exist.
     */
    private ArrayList<VitalData> addDerivedData(DataModel dataModel) {
        ArrayList<VitalData> vitalDataList = dataModel.getVitalDataList();
        if(vitalDataList.isEmpty()) {
            return vitalDataList;
        }
        // App setting 2 is the unit choice that decides which converted types are added here and
        // which are filtered out in isItemAllowed and createItemInfoList.
        int appUnit = DataUtil.getAppSettingValue(2);
        List<Integer> indexList = new ArrayList<Integer>();

        for(VitalData item : vitalDataList) {
            indexList.add(item.getDataType());
        }

        // add converted data that matches the unit of the application setting.
        VitalData data = vitalDataList.get(0).clone();
        // Integer.MIN_VALUE marks an empty value, so the row formatter shows a placeholder for the
        // derived record.
        data.setValue(-2147483648L);
        VitalData dataBMI = vitalDataList.get(0).clone();
        dataBMI.setValue(-2147483648L);
        // For equipment where converted weight is unsupported, no derived records are added at
        // all.
        if(!Utility.isConvertedWeightUnsupported(getIndexDataInfo().getCount())) {
            if(indexList.contains(259)) {
                // Only one of the two converted types is added for each source type, chosen by the
                // unit setting; a converted type already present is never duplicated.
                if(appUnit == 8195 && !indexList.contains(295)) {
                    data.setDataType(295);
                    vitalDataList.add(data);
                }
                else if((appUnit == 8208 || appUnit == 8224) && !indexList.contains(297)) {
                    data.setDataType(297);
                    vitalDataList.add(data);
                }
            }

            // The same unit choice applies to type 261 and its converted types 294 and 296.
            if(indexList.contains(261)) {
                if(appUnit == 8195 && !indexList.contains(294)) {
                    dataBMI.setDataType(294);
                    vitalDataList.add(dataBMI);
                    return vitalDataList;
                }
                if((appUnit == 8208 || appUnit == 8224) && !indexList.contains(296)) {
                    dataBMI.setDataType(296);
                    vitalDataList.add(dataBMI);
                }
            }
        }
        return vitalDataList;
    }

    /**
     * Rejects the converted types that don't match the app unit setting: 8195 drops 297 and 296,
     * 8208 and 8224 drop 295 and 294, and any other setting keeps everything.
     */
    private boolean isItemAllowed(int itemValue) {
        int appUnit = DataUtil.getAppSettingValue(2);

        switch(appUnit) {
        case 8195:
            return itemValue != 297 && itemValue != 296;
        case 8208:
        case 8224:
            return itemValue != 295 && itemValue != 294;
        default:
            return true;
        }
    }

    /**
     * Appends the paired type of each value to the same list and returns it. The pairs are
     * collected first and appended after the loop, since adding to target while iterating it would
     * throw ConcurrentModificationException. Values whose pairing is 0 or negative add nothing, so
     * a list of A and C, where only A has a pair B, becomes A, C, B.
     */
    private ArrayList<Integer> expandIntegerList(ArrayList<Integer> target) {
        ArrayList<Integer> originalValues = new ArrayList<Integer>();
        Iterator<Integer> iter = target.iterator();

        while(iter.hasNext()) {
            int converted = DataUtil.getPairedDataType(iter.next());
            if(converted > 0) {
                originalValues.add(converted);
            }
        }

        iter = originalValues.iterator();
        while(iter.hasNext()) {
            target.add(iter.next());
        }

        return target;
    }


    /**
     * update list to create the information.
     */
    private void buildListFromModel(DataModel dataModel) {

        // A null model adds no rows and shows no error, so the screen keeps an empty list.
        if(dataModel == null) {
            DebugLog.logErrorMessage(TAG, "createList() dataModel is null");
            return;
        }

        /*Reference to Type Data getting from Database*/
        ArrayList<VitalData> vitalDataList = addDerivedData(dataModel);

        /*No data*/
        if(vitalDataList == null || vitalDataList.size() < 1 || itemInfoList == null || itemInfoList.size() < 1) {
            /*abort*/
            DebugLog.logDebugLogcat(TAG, "createList() no data return");
            // No records or no item info is treated as system error 2001, which ends the screen
            // when the dialog is confirmed.
            mSystemErrorCode = 2001;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 4);
            /*Show system error dialog*/
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            return;
            /*abort end*/
        }
        // divide with section
        isSingleSection = true;
        // The first entry with status 0 stops the scan and switches to the plain layout;
        // maxSection is then only partly counted, but it is read only in the section layout.
        maxSection = 0;
        for(VitalDataItemInfo info : itemInfoList) {
            if(info.getItemStatus() == 0) {
                isSingleSection = false;
                break;
            }
            // find max section.
            if(info.getItemStatus() > maxSection) {
                maxSection = info.getItemStatus();
            }
        }

        if(isSingleSection) {
            // init section counters
            sectionCounts = new int[maxSection + 1];
            // count each sections
            Iterator<VitalDataItemInfo> iterator = itemInfoList.iterator();
            while(iterator.hasNext()) {
                VitalDataItemInfo info = iterator.next();
                int section = info.getItemStatus();
                // add count to section.
                while(section <= maxSection) {
                    // Each item adds one to its own section and to every higher one: statuses 1, 1
                    // and 2 with maxSection 2 give counts 0, 2 and 3.
                    sectionCounts[section]++;
                    section++;
                }
            }

            // section title
            MeasuredDataItem item = new MeasuredDataItem();
            // The section layout begins with a title row and a blank spacer row; isSpecialItem
            // relies on these two rows to shift the date and time rows to positions 2 and 3.
            item.isSectionTitle = true;
            item.label = getResources().getString(2131952825);
            itemList.add(item, false);
            MeasuredDataItem sectionItem = new MeasuredDataItem();
            sectionItem.equipmentId = indexInfo.getCount();
            itemList.add(sectionItem, false);
        }
        // Both names refer to the same list object, so changes made through one show up in the
        // other.
        ArrayList<VitalData> correctedDataList = vitalDataList;

        // The blood pressure model copies the values of types 1, 2 and 3 into the shared values
        // array for indexInfo. Type 1 also sets the measured time, DST offset and time zone, and a
        // type that is missing leaves its slot from the previous build.
        if(Utility.isBloodPressureModel(indexInfo.getName())) {
            /*Create values in accordance with item names*/
            for(VitalData el : correctedDataList) {
                switch(el.getDataType()) {
                case 1:
                    values[0] = el.getValue();

                    indexInfo.setMeasuredTime(el.getMeasuredTime());
                    indexInfo.setDstOffset(el.getDstOffset());
                    indexInfo.setTimeZone(el.getTimeZone());
                    break;
                case 2:
                    values[1] = el.getValue();
                    break;
                case 3:
                    values[2] = el.getValue();
                    break;
                default:
                    break;
                }
            }
            /*Add data to intent as parameter*/
            indexInfo.setValues(values);
        }
        else if(Utility.isCorrectedWeightEquipment(indexInfo.getCount())) {
            /*Create values in accordance with item names*/
            for(VitalData el : correctedDataList) {
                // Corrected weight equipment only sets the first value, from the first record of
                // type 257.
                if(el.getDataType() == 257) {
                    values[0] = el.getValue();
                    /*Add data to intent as parameter*/
                    indexInfo.setValues(values);
                    break;
                }
            }
        }

        // The date kbn of the first record is written back into indexInfo; the adapter's selection
        // mode, isSpecialItem and the unit of the next query in createConditionFromIndex all read
        // it.
        int correctedDateKbn = correctedDataList.get(0).getDateKbn();
        /* DataKbn may be changed, so needs set again at here.*/
        indexInfo.setIndex(correctedDateKbn);

        // The date shown comes from indexInfo's start time, not from the record itself.
        Date displayDate = TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(indexInfo.getTimeFrom()));

        MeasuredDataItem item = new MeasuredDataItem();
        item.measuredTime = indexInfo.getTimeFrom();
        // date row
        if(!Utility.isSleepDataType(correctedDataList.get(0).getDataType())) {
            // Sleep types get no date row; type 61442 gets its own label, and every other type
            // uses the common date label.
            if(correctedDataList.get(0).getDataType() == 61442) {
                item.label = getResources().getString(2131952217);
            }
            else {
                item.label = getResources().getString(2131953766);
            }

            // The same display date is shown with a suffix string taken from resources.
            item.value = DateUtil.toDisplayDateWithLabel(displayDate, getResources().getString(2131954151));
            item.serialId = indexInfo.getName();
            item.equipmentId = indexInfo.getCount();
            item.viewParams[6] = View.GONE;
            itemList.add(item, false);
        }

        // time row for the first data that has a measured time
        for(VitalData as : correctedDataList) {
            // Adds one time row for the first record that is not daily, sleep or type 61442, then
            // stops; when every record is of those kinds there is no time row.
            if(Utility.isDailyDataType(as.getDataType()) || as.getDataType() == 61442
               || Utility.isSleepDataType(as.getDataType())) {
                continue;
            }
            // The time comes from indexInfo.getTimeFrom(), so every record of the screen shares
            // the same displayed time.
            displayDate = TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarDate(indexInfo.getTimeFrom()));
            item = new MeasuredDataItem();
            item.measuredTime = indexInfo.getTimeFrom();
            item.label = getResources().getString(2131953767);
            // Formatted as HH:mm, with a resource string passed to formatDate.
            item.value = TimeUtil.formatDate(displayDate, "HH:mm", getResources().getString(2131954152));
            item.serialId = indexInfo.getName();
            item.equipmentId = indexInfo.getCount();
            item.viewParams[6] = View.GONE;
            itemList.add(item, false);
            break;
        }

        // Index names give the row titles in addDataItems, matched by index id against item
        // values.
        ArrayList<IndexInfo> inList = ConfigManager.getInstance().getIndexNameListConfig().getIndexNames();

        // Section layout: blank and divider rows, the section 1 rows, optional date rows, then for
        // each further section a blank row, title, spacer, its rows and a closing blank row.
        if(isSingleSection) {
            // add divider lines.
            MeasuredDataItem itemDivider = new MeasuredDataItem();
            itemDivider.equipmentId = indexInfo.getCount();  /*Equipment ID*/
            itemList.add(itemDivider, false);

            item = new MeasuredDataItem();
            item.equipmentId = indexInfo.getCount();  /*Equipment ID*/
            item.isDivider = true;
            itemList.add(item, false);
            // Only records whose item status is 1 go into the first section, in itemInfoList
            // order.
            ArrayList<VitalData> sectionOne = filterItemsBySection(correctedDataList, 1);
            /*as a data from Database*/
            addDataItems(sectionOne, inList);

            // The date rows follow section 1 in the section layout; in the plain layout they are
            // added near the end instead.
            if(correctedDateKbn != 0) {
                addDateItems(correctedDataList, item);
            }
            /*Add other measurement items*/
            for(int section = 2; section <= maxSection; section++) {
                // 2 or more section, dividing line
                MeasuredDataItem itemDivider2 = new MeasuredDataItem();
                // Sections 2 to maxSection repeat the same pattern; with maxSection 1 this loop
                // adds nothing.
                itemDivider2.equipmentId = indexInfo.getCount();  /*Equipment ID*/
                itemList.add(itemDivider2, false);

                MeasuredDataItem sectionItem = new MeasuredDataItem();
                sectionItem.isSectionTitle = true;
                sectionItem.label = getResources().getString(2131954681);
                itemList.add(sectionItem, false);

                // item for deviding line
                MeasuredDataItem itemSection = new MeasuredDataItem();
                itemSection.equipmentId = indexInfo.getCount();  /*Equipment ID*/
                itemList.add(itemSection, false);

                // Records of the current section only; a section with no matching records still
                // gets its title and blank rows.
                ArrayList<VitalData> sectionAll = filterItemsBySection(correctedDataList, section);
                /*as a data from Database*/
                addDataItems(sectionAll, inList);
                // add empty divider line.
                item = new MeasuredDataItem();   /*Blank line*/
                item.equipmentId = indexInfo.getCount();  /*Equipment ID*/
                itemList.add(item, false);
            }
        }
        else {
            addDataItems(correctedDataList, inList);
        }

        // extraMode is set while addDataItems handles type 1282, so this row must come after the
        // data rows; 1 and 2 select different value strings.
        if(extraMode != 0) {
            item = new MeasuredDataItem();
            item.label = getResources().getString(2131952214);
            if(extraMode == 1) {
                item.value = getResources().getString(2131952417);
            }
            else {
                item.value = getResources().getString(2131952418);
            }

            item.equipmentId = indexInfo.getCount();
            itemList.add(item, false);
        }

        // The equipment row and its dividers are left out for equipment without memo support and
        // for equipment id 99999.
        if(!Utility.isMemoUnsupportedEquipment(indexInfo.getCount())
           && indexInfo.getCount() != 99999) {
            if(isSingleSection) {
                MeasuredDataItem item2 = new MeasuredDataItem();
                item2.equipmentId = indexInfo.getCount();
                item2.isDivider = true;
                itemList.add(item2, false);
                // The second divider is added only when there is one section and no trend note
                // row, keeping the bottom spacing the same in both cases.
                if(maxSection < 2 && !hasMatchedItem) {
                    item2 = new MeasuredDataItem();
                    item2.equipmentId = indexInfo.getCount();
                    item2.isDivider = true;
                    itemList.add(item2, false);
                }
            }

            /*Add equipment row*/
            item = new MeasuredDataItem();
            item.equipmentId = indexInfo.getCount();
            // The equipment name comes from the first record's equipment id, not from indexInfo.
            item.value = DataUtil.getEquipmentName(correctedDataList.get(0).getEquipmentId());
            item.label = IxdadexConnectApplication.getContext().getResources().getString(2131953967);
            // Equipment with a correction table hides view parameter 6 of this row.
            if(DataUtil.getCorrectionTable(indexInfo.getCount()) != null) {
                item.viewParams[6] = View.GONE;
            }

            itemList.add(item, false);
            if(isSingleSection) {
                item = new MeasuredDataItem();
                item.equipmentId = indexInfo.getCount();
                item.isBottomSpace = true;
                itemList.add(item, false);
            }
        }

        // Equipment id 99999 gets a fixed value and label row in place of the equipment row, with
        // divider rows around it in the section layout.
        if(indexInfo.getCount() == 99999) {
            // divider lines.
            if(isSingleSection) {
                MeasuredDataItem itemDivider1 = new MeasuredDataItem();
                itemDivider1.equipmentId = indexInfo.getCount();
                itemDivider1.isDivider = true;
                itemList.add(itemDivider1, false);
                if(maxSection < 2 && !hasMatchedItem) {
                    MeasuredDataItem itemDivider3 = new MeasuredDataItem();
                    itemDivider3.equipmentId = indexInfo.getCount();
                    itemDivider3.isDivider = true;
                    itemList.add(itemDivider3, false);
                }
            }
            item = new MeasuredDataItem();
            item.equipmentId = indexInfo.getCount();
            item.value = IxdadexConnectApplication.getContext().getResources().getString(2131954684);
            item.label = IxdadexConnectApplication.getContext().getResources().getString(2131954685);
            itemList.add(item, false);
            if(isSingleSection) {
                // divider lines.
                MeasuredDataItem itemDivider = new MeasuredDataItem();
                itemDivider.equipmentId = indexInfo.getCount();
                itemDivider.isDivider = true;
                itemList.add(itemDivider, false);
            }
        }
        // In the plain layout the date rows go here, after the data and equipment rows.
        if(!isSingleSection && correctedDateKbn != 0) {
            addDateItems(correctedDataList, item);
        }
        /*Add delete row*/
        if(indexInfo.getCount() != 99999) {
            // The delete row is kept between two blank rows, so it is always second to last;
            // onItemClick treats position size-2 as the delete button.
            MeasuredDataItem emptyItem = new MeasuredDataItem();
            emptyItem.equipmentId = indexInfo.getCount();
            itemList.add(emptyItem, false);


            MeasuredDataItem dividerItem = new MeasuredDataItem();
            dividerItem.label = getResources().getString(2131953649);
            dividerItem.equipmentId = indexInfo.getCount();
            itemList.add(dividerItem, false);


            emptyItem = new MeasuredDataItem();
            emptyItem.equipmentId = indexInfo.getCount();
            itemList.add(emptyItem, false);

        }

        // Notice rows are prepended, so the delete row's position from the end is unchanged, while
        // every position from the top moves down by one.
        if(hasCaution) {
            MeasuredDataItem item2 = new MeasuredDataItem();
            item2.isNotice = true;
            item2.label = getResources().getString(2131953436);
            itemList.prepend(item2);
        }
        else if(hasAlert) {
            MeasuredDataItem item2 = new MeasuredDataItem();
            item2.isNotice = true;
            item2.label = getResources().getString(2131953444);
            itemList.prepend(item2);
        }
        else if(hasWarning) {
            MeasuredDataItem item2 = new MeasuredDataItem();
            item2.isNotice = true;
            item2.label = getResources().getString(2131953353);
            itemList.prepend(item2);
        }
    }

    private ArrayList<VitalData> filterItemsBySection(
        ArrayList<VitalData> correctedDataList, int section
    ) {
        // For each item of the given section, in itemInfoList order, takes the first record of
        // that item's type; an item with no record adds nothing.
        ArrayList<VitalData> allVitalDataList = new ArrayList<VitalData>();
        for(VitalDataItemInfo info : itemInfoList) {
            // add to all section list when is specified section.
            if(info.getItemStatus() == section) {
                for(VitalData data : correctedDataList) {
                    // The break keeps at most one record per item, even when the model holds
                    // several of the same type.
                    if(info.getItemValue() == data.getDataType()) {
                        allVitalDataList.add(data);
                        break;
                    }
                }
            }
        }
        return allVitalDataList;
    }


    /**
     * Only when the date kbn is 1. Positions 2 and 3 in the section layout, or 0 and 1 in the
     * plain layout, are where buildListFromModel places the date and time rows, as long as no
     * notice row was prepended.
     */
    private boolean isSpecialItem(int position, boolean isSingleSection) {
        if(indexInfo.getIndex() == 1) {
            if(isSingleSection) {
                if(position == 2 || position == 3) {
                    return true;
                }
            }
            else {
                if(position == 0 || position == 1) {
                    return true;
                }
            }
        }
        return false;
    }


    private void addDataItems(ArrayList<VitalData> orgVitalDataList, ArrayList<IndexInfo> inList) {
        // Found before the rows are built; the trend note is placed after the row holding this
        // item value.
        int mostFrequentId = findMostFrequentId();

        /*titles of the rows*/
        SparseArray<String> keys = new SparseArray<String>();
        /*data types of the rows*/
        SparseIntArray dataTypeArrayFromIndexList = new SparseIntArray();
        // Row numbers come from each item's count, plus the earlier sections' total in the section
        // layout; keys holds the row titles and dataTypeArrayFromIndexList the row's data type.
        int maxRows = 0;
        for(VitalDataItemInfo itemCodeInfo : itemInfoList) {
            // Items with a count of 0 get no row.
            if(itemCodeInfo.getItemCount() == 0) {
                continue;
            }

            for(IndexInfo indexInfo : inList) {
                if(indexInfo.getIndexId() == itemCodeInfo.getItemValue()) {
                    String titleName = indexInfo.getIndexName2();

                    // Items 4869 and 4870 share one resource title and 4871 gets another,
                    // replacing the configured name.
                    if(indexInfo.getIndexId() == 4869 || indexInfo.getIndexId() == 4870) {
                        titleName = IxdadexConnectApplication.getContext().getResources().getString(2131952214);
                    }
                    else if(indexInfo.getIndexId() == 4871) {
                        titleName = IxdadexConnectApplication.getContext().getResources().getString(2131952544);
                    }

                    int size;
                    if(isSingleSection) {
                        // In the section layout every status is at least 1, so status-1 is a valid
                        // index. With statuses 1, 1, 2, section counts 0, 2, 3 and item counts 1,
                        // 2, 1, the rows are 1, 2 and 1+2=3.
                        int sectionBaseIndex = sectionCounts[itemCodeInfo.getItemStatus() - 1];
                        keys.put(itemCodeInfo.getItemCount() + sectionBaseIndex, titleName);
                        dataTypeArrayFromIndexList.put(itemCodeInfo.getItemCount() + sectionBaseIndex, itemCodeInfo.getItemValue());
                        size = itemCodeInfo.getItemCount() + sectionBaseIndex;
                    }
                    else {
                        // In the plain layout, converted types that don't match the unit setting
                        // get no row.
                        if(!isItemAllowed(itemCodeInfo.getItemValue())) {
                            break;
                        }

                        keys.put(itemCodeInfo.getItemCount(), titleName);
                        dataTypeArrayFromIndexList.put(itemCodeInfo.getItemCount(), itemCodeInfo.getItemValue());
                        size = itemCodeInfo.getItemCount();
                    }
                    // maxRows ends as the highest row number, so rows without an item in between
                    // are still visited.
                    if(maxRows < size) {
                        maxRows = size;
                    }

                    break;
                }
            }
        }

        // When no row number above zero was recorded, the key count is used as the row limit
        // instead.
        if(maxRows == 0) {
            maxRows = keys.size();
        }

        // Equipment of this kind may show an empty row as a placeholder, decided after formatting.
        boolean isBodyCompositionPressureZero = Utility.isPlaceholderRowEquipment(indexInfo.getCount());

        // The type 1 row only stores its title and value here, and the type 2 row joins them as
        // "systolic/diastolic"; this needs type 1 to sit in a lower row than type 2.
        String systolicBloodPressureTitle = "";
        String systolicBloodPressureCount = "";

        // Declared outside the row loop, so a branch that doesn't assign targetValue keeps the
        // text of an earlier row.
        String targetValue = "";
        boolean hasCustomUnit = false;
        // The value of type 1281, kept across rows so a later type 1282 row can fall back to it.
        float sysNum = 0;
        // Set from the code 6 row and the type 37 record; they decide which of rows 37 and 6 are
        // hidden, so those rows depend on earlier rows.
        boolean isMultiMeasured = false;
        boolean isDetected = false;
        // For a row number with no item, SparseIntArray.get returns 0, so such rows match only
        // records of type 0.
        for(int index = 1; index <= maxRows; index++) {
            TextBuilder currentTextBuilder = new TextBuilder();
            int equipmentId = -1;

            // The first record with a valid equipment id decides the unit lookups; without one, -1
            // is passed on.
            for(VitalData data : orgVitalDataList) {
                if(Utility.isValidEquipmentId(data.getEquipmentId())) {
                    equipmentId = data.getEquipmentId();
                    break;
                }
            }

            // prefetch data from list and set attributes for special data
            boolean isOverRange = false;
            // The range flags come from the record coded 2309, which createConditionFromIndex asks
            // for along with 2305: value 1 means over range and 2 means under range.
            boolean isUnderRange = false;
            // The scan stops at the first record without a unit setting or at the first record
            // coded 2309, so the flags only reflect records before that point.
            for(VitalData data : orgVitalDataList) {
                int dataType = data.getDataType();
                if(dataType == 38) {
                    hasPartialFlag = Utility.isPartialMeasurement(data.getValue());
                }
                if(dataType == 35) {
                    hasOtherFlag = data.getValue() != 0L;
                }
                // A type 37 value of 2 or more marks several measurements.
                if(dataType == 37 && data.getValue() >= 2L) {
                    isMultiMeasured = true;
                }

                UnitFigures unitSetting = UnitFigures.findUnitFigureByCode(equipmentId, dataType);
                if(unitSetting == null) {
                    DebugLog.logVerboseLogcat(TAG, "createList() no indexId");
                    break;
                }
                if(unitSetting.getCode() != 2309) {
                    continue;
                }
                if(data.getValue() == 1L) {
                    isOverRange = true;
                }
                else if(data.getValue() == 2L) {
                    isUnderRange = true;
                }
                break;
            }

            float value = 0;
            long valueForBP = 0L;
            String unitName = null;
            // Looks for the first record of this row's type; continue tries the next record, and
            // break ends the row with whatever text was built.
            matchLoop:
            for(VitalData elem : orgVitalDataList) {
                /* Search for possible data match between db value and the index */
                if(elem.getDataType() != dataTypeArrayFromIndexList.get(index)) {
                    continue;
                }

                // Whichever record was matched last, for any row, is the one the delete dialog
                // removes.
                latestData = elem;
                // Type 61441 ends the row with no text.
                if(elem.getDataType() == 61441) {
                    break;
                }
                // Empty values are skipped for equipment that asks for it, trying later records of
                // the same type.
                if(elem.getValue() == -2147483648L && Utility.isEmptyValueSkipped(elem.getEquipmentId())) {
                    continue;
                }

                valueForBP = elem.getValue();
                // -1 sends the record through the code-based formatting below; any other unit kind
                // uses the unit flag formatting further down.
                int unitKind = DataUtil.getDisplayUnitCode(elem);
                if(unitKind == -1) {
                    UnitFigures unitSetting = UnitFigures.findUnitFigureByCode(equipmentId, elem.getDataType());
                    if(unitSetting == null) {
                        DebugLog.logVerboseLogcat(TAG, "createList() no indexId");
                        break;
                    }
                    if(unitSetting.getNameResId() != -1) {
                        unitName = IxdadexConnectApplication.getContext().getResources().getString(unitSetting.getNameResId());
                    }

                    boolean isAbnormal;
                    // Code 6: unless the first record is from warning-capable equipment in
                    // measurement mode 0, a type 35 or 51 record with value 1 hides this row.
                    if(unitSetting.getCode() == 6) {
                        if(!(!orgVitalDataList.isEmpty()
                             && Utility.isWarningSupportedEquipment(orgVitalDataList.get(0).getEquipmentId())
                             && orgVitalDataList.get(0).getMeasurementMode() == 0)) {
                            for(VitalData data1 : orgVitalDataList) {
                                if((data1.getDataType() == 35 || data1.getDataType() == 51) && data1.getValue() == 1L) {
                                    continue matchLoop;
                                }
                            }
                        }
                        // 0 shows the normal string, any other real value the abnormal string and
                        // sets isDetected, and an empty value shows the placeholder.
                        if(elem.getValue() == 0L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953827);
                            isAbnormal = false;
                            isDetected = false;
                        }
                        else if(elem.getValue() != -2147483648L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953826);
                            isAbnormal = true;
                            isDetected = true;
                        }
                        else {
                            targetValue = PanelUtils.getPlaceholderText(unitSetting.getCode());
                            isAbnormal = false;
                            isDetected = false;
                        }
                    }
                    else if(unitSetting.getCode() == 37) {
                        // Code 37 is titled with the configured name of index 6 and shows its raw
                        // value as a number.
                        String titleName = "";
                        for(IndexInfo info : inList) {
                            if(info.getIndexId() == 6) {
                                titleName = info.getIndexName2();
                                break;
                            }
                        }
                        keys.put(index, titleName);
                        valueForBP = elem.getValue();
                        targetValue = String.valueOf(valueForBP);
                        isAbnormal = false;
                    }
                    else if(unitSetting.getCode() == 7) {
                        // Code 7 shows a string in place of the result when a type 35 or 51 record
                        // is 1, unless the equipment and mode exception above applies.
                        boolean hasRelatedResult = false;
                        if(!(!orgVitalDataList.isEmpty()
                             && Utility.isWarningSupportedEquipment(orgVitalDataList.get(0).getEquipmentId())
                             && orgVitalDataList.get(0).getMeasurementMode() == 0)) {
                            for(VitalData data1 : orgVitalDataList) {
                                if((data1.getDataType() == 35 || data1.getDataType() == 51) && data1.getValue() == 1L) {
                                    targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131954151);
                                    hasRelatedResult = true;
                                    break;
                                }
                            }
                        }
                        if(hasRelatedResult) {
                            isAbnormal = false;
                        }
                        else if(elem.getValue() == 0L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953827);
                            isAbnormal = false;
                        }
                        else if(elem.getValue() != -2147483648L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953826);
                            // A non-zero real value is the only case of code 7 that raises the
                            // warning notice.
                            hasWarning = true;
                            isAbnormal = true;
                        }
                        else {
                            targetValue = PanelUtils.getPlaceholderText(unitSetting.getCode());
                            isAbnormal = false;
                        }
                        // Partial and other flags together replace the text and clear hasWarning,
                        // which also drops a warning raised by an earlier row.
                        if(hasPartialFlag && hasOtherFlag) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131954151);
                            hasWarning = false;
                            isAbnormal = false;
                        }
                    }
                    else if(unitSetting.getCode() == 8) {
                        // Code 8 is inverted: a non-zero value is normal, and 0 gives the abnormal
                        // string and the warning.
                        if(elem.getValue() != 0L) {
                            if(elem.getValue() == -2147483648L) {
                                targetValue = PanelUtils.getPlaceholderText(unitSetting.getCode());
                            }
                            else {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953584);
                            }
                            isAbnormal = false;
                        }
                        else {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953828);
                            hasWarning = true;
                            isAbnormal = true;
                        }
                    }
                    else if(unitSetting.getCode() == 20 || unitSetting.getCode() == 4) {
                        // Codes 20 and 4 map 0 to 3 to four strings; 2 and 3 are abnormal and
                        // raise the warning, and other values show the placeholder.
                        if(elem.getValue() == 0L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952459);
                            isAbnormal = false;
                        }
                        else if(elem.getValue() == 1L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952460);
                            isAbnormal = false;
                        }
                        else if(elem.getValue() == 2L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952461);
                            isAbnormal = true;
                            hasWarning = true;
                        }
                        else if(elem.getValue() == 3L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952462);
                            hasWarning = true;
                            isAbnormal = true;
                        }
                        else {
                            targetValue = PanelUtils.getPlaceholderText(unitSetting.getCode());
                            isAbnormal = false;
                        }
                        // For risk label equipment, values 2 and 3 show a different string while
                        // keeping the abnormal flag.
                        if(Utility.isRiskLabelEquipment(elem.getEquipmentId())
                           && (elem.getValue() == 2L || elem.getValue() == 3L)) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953131);
                        }
                    }
                    else if(unitSetting.getCode() == 39) {
                        // Code 39 shows one string for a real non-zero value, the placeholder for
                        // empty, and another string for 0, and is never abnormal.
                        if(elem.getValue() != 0L && elem.getValue() != -2147483648L) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131954184);
                        }
                        else if(elem.getValue() == -2147483648L) {
                            targetValue = PanelUtils.getPlaceholderText(unitSetting.getCode());
                        }
                        else {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131954187);
                        }
                        isAbnormal = false;
                    }
                    else if(unitSetting.getCode() == 35) {
                        // Code 35: 1 is abnormal and raises caution. A 0 is shown only for
                        // warning-capable equipment in mode 0 with a type 6 record of 1; any other
                        // value skips the record.
                        if(elem.getValue() != 1L) {
                            if(elem.getValue() != 0L || orgVitalDataList.isEmpty()
                               || !Utility.isWarningSupportedEquipment(orgVitalDataList.get(0).getEquipmentId())
                               || orgVitalDataList.get(0).getMeasurementMode() != 0) {
                                continue;
                            }
                            boolean hasRelatedResult = false;
                            for(VitalData data1 : orgVitalDataList) {
                                if(data1.getDataType() == 6 && data1.getValue() == 1L) {
                                    hasRelatedResult = true;
                                    break;
                                }
                            }
                            if(!hasRelatedResult) {
                                continue;
                            }
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953827);
                            isAbnormal = false;
                        }
                        else {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953826);
                            hasCaution = true;
                            isAbnormal = true;
                        }
                    }
                    else if(unitSetting.getCode() == 51) {
                        // Code 51 is shown only for value 1, which raises the alert notice.
                        if(elem.getValue() != 1L) {
                            continue;
                        }
                        targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953826);
                        hasAlert = true;
                        isAbnormal = true;
                    }
                    else {
                        // Code 2306 maps 0, 1 and 2 to three strings; any other value leaves
                        // targetValue as it was.
                        if(unitSetting.getCode() == 2306) {
                            if(elem.getValue() == 1L) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953759);
                            }
                            else if(elem.getValue() == 2L) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953760);
                            }
                            else if(elem.getValue() == 0L) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953758);
                            }
                        }
                        else if(unitSetting.getCode() == 2307) {
                            // Values 1 and 10 take their own branches, but every branch renders
                            // the raw value as a plain decimal, so 7 shows as "7".
                            if(elem.getValue() == 1L) {
                                targetValue = Long.toString(elem.getValue());
                            }
                            else if(elem.getValue() == 10L) {
                                targetValue = Long.toString(elem.getValue());
                            }
                            else {
                                targetValue = Long.toString(elem.getValue());
                            }
                        }
                        else if(unitSetting.getCode() == 2308) {
                            if(elem.getValue() == 1L) {
                                targetValue = Long.toString(elem.getValue());
                            }
                            else if(elem.getValue() == 4L) {
                                targetValue = Long.toString(elem.getValue());
                            }
                            else {
                                targetValue = Long.toString(elem.getValue());
                            }
                        }
                        else if(unitSetting.getCode() == 38) {
                            // Code 38: whole body and partial results show strings. The "no
                            // partial" result shows a single space for warning-capable equipment,
                            // which makes the row count as non-empty; any other case ends the row
                            // with no text.
                            if(Utility.isWholeBodyMeasurement(elem.getValue())) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131954212);
                            }
                            else if(Utility.isPartialMeasurement(elem.getValue())) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131954184);
                            }
                            else {
                                if(!Utility.isNoPartialMeasurement(elem.getValue())
                                   || !Utility.isWarningSupportedEquipment(elem.getEquipmentId())) {
                                    break matchLoop;
                                }
                                targetValue = " ";
                            }
                        }
                        else if(elem.getDataType() == 301) {
                            // Type 301 maps 0 and 1 to strings and empty to the placeholder; any
                            // other value leaves targetValue as it was.
                            if(elem.getValue() == -2147483648L) {
                                targetValue = PanelUtils.getPlaceholderText(elem.getDataType());
                            }
                            else if(elem.getValue() == 0L) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952673);
                            }
                            else if(elem.getValue() == 1L) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952674);
                            }
                        }
                        else if(unitSetting.getCode() == 45) {
                            // Code 45: codes in MEASURE_ERROR_CODES show nothing, 10000 shows
                            // "Er", 1 to 9999 show "E" plus the code (so 42 gives "E42"), and -1
                            // or anything else shows a fixed string.
                            int ecgAbnormalCode = (int) elem.getValue();
                            if(ArrayUtils.contains(Constants.MEASURE_ERROR_CODES, ecgAbnormalCode)) {
                                targetValue = "";
                            }
                            else if(10000 == ecgAbnormalCode) {
                                targetValue = "Er";
                            }
                            else if(-1 == ecgAbnormalCode) {
                                targetValue = getString(2131952521);
                            }
                            else if(ecgAbnormalCode >= 1 && ecgAbnormalCode <= 9999) {
                                targetValue = "E" + ecgAbnormalCode;
                            }
                            else {
                                targetValue = getString(2131952521);
                            }
                        }
                        else if(unitSetting.getCode() == 4869) {
                            // 4869 and 4870 show the same two strings that buildListFromModel uses
                            // for extraMode 1 and 2.
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952417);
                        }
                        else if(unitSetting.getCode() == 4870) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952418);
                        }
                        else if(unitSetting.getCode() == 4871) {
                            // Code 4871 shows strings for 1 and 6 only; other values end the row
                            // with no text.
                            if(elem.getValue() == 1L) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952545);
                            }
                            else {
                                if(elem.getValue() != 6L) {
                                    break matchLoop;
                                }
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131952550);
                            }
                        }
                        else if(elem.getValue() != -2147483648L) {
                            // The stored value is scaled by its exponent before formatting.
                            float convertedValue = ConvertDataUtil.toValue(elem.getValue(), elem.getExponent());
                            // Unit code 8224 is shown as an integer part and a fractional part,
                            // each with its own unit. Corrected weight equipment takes the parts
                            // from the type 291 record when one exists; the unit name is cleared
                            // because the text already carries units.
                            if(elem.getUnitCode() == 8224) {
                                float[] result = null;
                                if(Utility.isCorrectedWeightEquipment(elem.getEquipmentId())) {
                                    for(VitalData correctedData : orgVitalDataList) {
                                        if(correctedData.getDataType() != 291) {
                                            continue;
                                        }
                                        result = ConvertDataUtil.toParts(
                                            ConvertDataUtil.toValue(correctedData.getValue(), correctedData.getExponent()), 8208);
                                        break;
                                    }
                                    if(result == null) {
                                        result = InputWeightData.splitIntegerFraction(convertedValue);
                                    }
                                }
                                else {
                                    result = InputWeightData.splitIntegerFraction(convertedValue);
                                }
                                String integerPart = DataUtil.formatWithUnit(result[0], 8224);
                                String fractionalPart = DataUtil.formatWithUnit(result[1], 8208);
                                currentTextBuilder.append(integerPart);
                                if(fractionalPart.length() > 0) {
                                    currentTextBuilder.append(" ");
                                    currentTextBuilder.append(fractionalPart);
                                }
                                unitName = null;
                                break matchLoop;
                            }
                            // For corrected weight equipment in unit 8208, the type 291 record's
                            // value, raw times 10 to its exponent, is shown; without such a
                            // record, only the unit name is shown.
                            if(elem.getUnitCode() == 8208 && Utility.isCorrectedWeightEquipment(elem.getEquipmentId())
                               && unitKind == 8208) {
                                for(VitalData correctedData : orgVitalDataList) {
                                    if(correctedData.getDataType() != 291) {
                                        continue;
                                    }
                                    double rawWeight = correctedData.getValue();
                                    float correctedWeight = (float) (Math.pow(10.0, correctedData.getExponent()) * rawWeight);
                                    targetValue = String.format(unitSetting.getFormat(), correctedWeight);
                                    currentTextBuilder.append(targetValue);
                                    break;
                                }
                                if(currentTextBuilder.isEmpty()) {
                                    String unitString = IxdadexConnectApplication.getContext().getResources()
                                        .getString(unitSetting.getNameResId());
                                    currentTextBuilder.append(" ");
                                    currentTextBuilder.append(unitString);
                                    unitName = null;
                                    break matchLoop;
                                }
                            }
                            if(elem.getDataType() == 61442) {
                                // When the extra is non-empty, it is parsed as a time value and
                                // the days between it and the record's local time are shown, with
                                // a plural unit.
                                if(!nextStartDate.isEmpty()) {
                                    Calendar calendar = TimeUtil.getCalendarDate(elem.getLocalTime());
                                    int days = Utility.getDaysBetween(TimeUtil.getCalendarDate(Long.parseLong(nextStartDate)),
                                                                      calendar, 0);
                                    targetValue = Utility.formatDisplayCount(days);
                                    unitName = PluralsUtil.getPluralString(2131952457, days);
                                }
                                else {
                                    targetValue = PanelUtils.getPlaceholderText(unitSetting.getCode());
                                }
                            }
                            else if(elem.getDataType() == 1028) {
                                // minutes shown as hours and minutes
                                int totalMinutes = (int) convertedValue;
                                // Splits minutes into hours and minutes: if minutesPerHour is 60,
                                // then 135 gives "2 " plus the hour unit, two spaces, then "15 "
                                // plus the minute unit; under an hour only the minutes are shown.
                                int minutesPerHour = DashboardPanelDataHolder.minutesPerHour;
                                int hours = totalMinutes / minutesPerHour;
                                int minutes = totalMinutes % minutesPerHour;
                                targetValue = hours >= 1
                                    ? String.format("%d ", Integer.valueOf(hours))
                                      + getString(unitSetting.getNameResId()) + "  "
                                      + String.format("%02d ", Integer.valueOf(minutes))
                                      + getString(2131952454)
                                    : String.format("%d ", Integer.valueOf(minutes))
                                      + getString(2131952454);
                                unitName = null;
                            }
                            else if(elem.getDataType() != 1025) {
                                // Type 1026 first adds its own date row, so that row comes before
                                // the row being built, then shows HH:mm and retitles the row.
                                if(elem.getDataType() == 1026) {
                                    Date date = TimeUtil.getDateWithCalendar2(
                                        TimeUtil.getCalendarDate(TimeUtil.addFieldToLong(elem.getLocalTime(), 0, Calendar.MINUTE)));
                                    MeasuredDataItem item = new MeasuredDataItem();
                                    item.value = DateUtil.toDisplayDate(date);
                                    item.measuredTime = indexInfo.getTimeFrom();
                                    item.label = getResources().getString(2131952441);
                                    item.equipmentId = indexInfo.getCount();
                                    itemList.add(item, false);
                                    targetValue = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
                                    keys.put(index, IxdadexConnectApplication.getContext().getResources().getString(2131952442));
                                }
                                else if(elem.getDataType() == 1027) {
                                    // Type 1027 adds the value in minutes to the record's local
                                    // time, adds a date row for the result, and shows its HH:mm.
                                    Date date = TimeUtil.getDateWithCalendar2(
                                        TimeUtil.getCalendarDate(TimeUtil.addFieldToLong(elem.getLocalTime(), (int) convertedValue, Calendar.MINUTE)));
                                    MeasuredDataItem item = new MeasuredDataItem();
                                    item.value = DateUtil.toDisplayDate(date);
                                    item.measuredTime = indexInfo.getTimeFrom();
                                    item.label = getResources().getString(2131952443);
                                    item.equipmentId = indexInfo.getCount();
                                    itemList.add(item, false);
                                    targetValue = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
                                }
                                else if(Utility.isSleepDataType(elem.getDataType()) && elem.getDataType() != 1029) {
                                    // Sleep types other than 1029 are shown as whole numbers with
                                    // an integer plural.
                                    int intValue = (int) convertedValue;
                                    targetValue = String.format(unitSetting.getFormat(), intValue);
                                    unitName = PluralsUtil.getPluralString(unitSetting.getNameResId(), intValue);
                                }
                                else {
                                    // The remaining numeric types use the unit setting's format
                                    // and a plural chosen for the float value.
                                    targetValue = String.format(unitSetting.getFormat(), Float.valueOf(convertedValue));
                                    unitName = PluralsUtil.getPluralStringForFloat(unitSetting.getNameResId(), convertedValue);
                                }
                            }
                        }
                        else {
                            // Empty values show the type's placeholder text.
                            targetValue = PanelUtils.getPlaceholderText(elem.getDataType());
                        }
                        isAbnormal = false;
                    }
                    // Only the code-based path ends here, adding its text and abnormal flag and
                    // stopping the search for this row.
                    currentTextBuilder.append(targetValue);
                    currentTextBuilder.setFlag(isAbnormal);
                    break;
                }

                // Unit flag path: the format and unit name come from the unit kind, with an
                // equipment-specific lookup for type 4866.
                UnitFigures unitSetting = UnitFigures.findUnitFigureByFlag(unitKind);
                if(elem.getDataType() == 4866) {
                    unitSetting = UnitFigures.findUnitFigure(elem.getEquipmentId(), elem.getDataType(), unitKind);
                }
                value = ConvertDataUtil.toValue(elem.getValue(), elem.getExponent());
                if(elem.getValue() != -2147483648L) {
                    // Type 1281 gives no text of its own; its value is kept for the type 1282 row.
                    if(elem.getDataType() == 1281) {
                        sysNum = ConvertDataUtil.toValue(elem.getValue(), elem.getExponent());
                        continue;
                    }
                    // 1282 sets extraMode to 2; a value of zero or below switches to mode 1 and
                    // shows the 1281 value in its place.
                    if(elem.getDataType() == 1282) {
                        extraMode = 2;
                        value = ConvertDataUtil.toValue(elem.getValue(), elem.getExponent());
                        if(value <= 0) {
                            extraMode = 1;
                            value = sysNum;
                        }
                    }
                    else if(elem.getDataType() == 576) {
                        value = ConvertDataUtil.toValue(elem.getValue(), elem.getExponent());
                    }
                    else if(elem.getDataType() == 5) {
                        // Type 5 picks its unit name by unit kind. hasCustomUnit then blocks the
                        // generic unit name, and since it is never reset, also for later rows.
                        if(unitKind == 12288) {
                            unitName = IxdadexConnectApplication.getContext().getResources().getString(2131952410);
                        }
                        else {
                            unitName = IxdadexConnectApplication.getContext().getResources().getString(2131952416);
                        }
                        hasCustomUnit = true;
                    }

                    // Unit kind 8224 shows integer and fractional parts. Corrected weight
                    // equipment prefers the 291 record, records already in 8224 are split
                    // directly, and others are converted from their own unit code.
                    if(unitKind == 8224) {
                        float[] result = null;

                        if(Utility.isCorrectedWeightEquipment(elem.getEquipmentId())) {
                            for(VitalData correctedData : orgVitalDataList) {
                                if(correctedData.getDataType() != 291) {
                                    continue;
                                }

                                float correctedWeight = ConvertDataUtil.toValue(correctedData.getValue(), correctedData.getExponent());
                                result = ConvertDataUtil.toParts(correctedWeight, 8208);
                                break;
                            }
                            if(result == null) {
                                result = ConvertDataUtil.toParts(value, elem.getUnitCode());
                            }
                        }
                        else if(elem.getUnitCode() == 8224) {
                            result = InputWeightData.splitIntegerFraction(value);
                        }
                        else {
                            result = ConvertDataUtil.toParts(value, elem.getUnitCode());
                        }

                        String integerPart = DataUtil.formatWithUnit(result[0], 8224);
                        String fractionalPart = DataUtil.formatWithUnit(result[1], 8208);

                        currentTextBuilder.append(integerPart);
                        if(fractionalPart.length() > 0) {
                            currentTextBuilder.append(" ");
                            currentTextBuilder.append(fractionalPart);
                        }
                        unitName = null;
                        break;
                    }
                    // Unit kind 8208 on corrected weight equipment shows the 291 record; without
                    // one, only the unit name is shown and the row ends.
                    if(unitKind == 8208) {
                        if(Utility.isCorrectedWeightEquipment(elem.getEquipmentId())) {
                            for(VitalData correctedData : orgVitalDataList) {
                                if(correctedData.getDataType() != 291) {
                                    continue;
                                }

                                float value2 = ConvertDataUtil.toValue(correctedData.getValue(), correctedData.getExponent());
                                String valueWithUnit = String.format(unitSetting.getFormat(), value2);
                                targetValue = valueWithUnit;
                                currentTextBuilder.append(valueWithUnit);
                                break;
                            }

                            if(currentTextBuilder.isEmpty()) {
                                String unitString = IxdadexConnectApplication.getContext().getResources().getString(unitSetting.getNameResId());

                                currentTextBuilder.append(" ");
                                currentTextBuilder.append(unitString);
                                unitName = null;
                                break;
                            }
                        }
                    }
                    else if(unitSetting.getCode() == 2305) {
                        // For these unit codes of the 2305 type, the range flags found earlier
                        // replace the number with the under or over string.
                        if(elem.getUnitCode() == 24593 || elem.getUnitCode() == 24577 || elem.getUnitCode() == 24611) {
                            if(isUnderRange) {
                                currentTextBuilder.append(IxdadexConnectApplication.getContext().getString(2131953833));
                                break;
                            }
                            if(isOverRange) {
                                currentTextBuilder.append(IxdadexConnectApplication.getContext().getString(2131953832));
                                break;
                            }
                        }
                    }

                    if(elem.getDataType() == 1282) {
                        // The float form of Integer.MIN_VALUE is met when the value fell back to a
                        // 1281 value that was stored empty.
                        if(value == -2.1474836E9F) {
                            targetValue = PanelUtils.getPlaceholderText(elem.getDataType());
                        }
                        else {
                            // The value is scaled by 100 and checked: above 0 and below 3200 shows
                            // the under string, above 4200 shows the over string, and anything
                            // else, including 0, is formatted. A value of 35 gives 3500 and is
                            // formatted.
                            float percent = 100.0F * value;
                            if(0.0F < percent && percent < 3200.0F) {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953833);
                                hasCustomUnit = true;
                            }
                            else if(!(4200.0F < percent)) {
                                float displayValue = ConvertDataUtil.convertForDisplay(value, elem.getUnitCode(), unitKind, elem.getDataType());
                                targetValue = String.format(unitSetting.getFormat(), displayValue);
                            }
                            else {
                                targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953832);
                                hasCustomUnit = true;
                            }
                        }
                    }
                    else if(elem.getDataType() == 4866) {
                        // judgeValueRange gives -1 for under and 1 for over; those show strings,
                        // and other results format the converted value.
                        int rangeResult = Utility.judgeValueRange(
                            ConvertDataUtil.convertForDisplay(value, elem.getUnitCode(), unitKind, elem.getDataType()), unitKind);
                        if(rangeResult == -1) {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953833);
                            hasCustomUnit = true;
                        }
                        else if(rangeResult != 1) {
                            float displayValue = ConvertDataUtil.convertForDisplay(value, elem.getUnitCode(), unitKind, elem.getDataType());
                            targetValue = String.format(unitSetting.getFormat(), displayValue);
                        }
                        else {
                            targetValue = IxdadexConnectApplication.getContext().getResources().getString(2131953832);
                            hasCustomUnit = true;
                        }
                    }
                    else if(elem.getDataType() == 5) {
                        if(value == -2.1474836E9F) {
                            targetValue = PanelUtils.getPlaceholderText(elem.getDataType());
                        }
                        else {
                            float displayValue = ConvertDataUtil.convertForDisplay(value, elem.getUnitCode(), unitKind, elem.getDataType());
                            // Type 5 is shown with no decimals by turning ".2f" in its format into
                            // ".0f".
                            targetValue = String.format(unitSetting.getFormat().replace(".2f", ".0f"), displayValue);
                        }
                    }
                    else {
                        float displayValue = ConvertDataUtil.convertForDisplay(value, elem.getUnitCode(), unitKind, elem.getDataType());
                        // These four types take their format from a type-specific unit setting,
                        // not from the unit kind.
                        if(elem.getDataType() != 295 && elem.getDataType() != 294
                           && elem.getDataType() != 302 && elem.getDataType() != 305) {
                            targetValue = String.format(unitSetting.getFormat(), Float.valueOf(displayValue));
                        }
                        else {
                            targetValue = String.format(UnitFigures.findUnitFigureForType(elem.getDataType(), unitKind).getFormat(),
                                                        Float.valueOf(displayValue));
                        }
                    }
                    currentTextBuilder.append(targetValue);
                }
                else {
                    // Retrieve and add string (dash) when DataModel has default value. (-2147483648)
                    if(elem.getDataType() == 1281) {
                        // An empty 1281 is still stored, so a later 1282 fallback shows the
                        // placeholder.
                        sysNum = elem.getValue();
                        continue;
                    }
                    currentTextBuilder.append(PanelUtils.getPlaceholderText(elem.getDataType()));
                }
                // The unit setting's name is used unless a custom unit was chosen; a setting
                // without a name resource (-1) adds no unit.
                if(!hasCustomUnit && unitSetting.getNameResId() != -1) {
                    unitName = IxdadexConnectApplication.getContext().getResources().getString(unitSetting.getNameResId());
                }
                break;
            }

            // A unit name is added after the text, with one exception below.
            if(!TextUtils.isEmpty(unitName)) {
                int unitCodeOfAppSetting = DataUtil.getAppSettingValue(2);
                UnitFigures unitSetting = UnitFigures.findUnitFigureByFlag(8224);
                String commonBritUnit =
                    StringUtil.getResourceString(UnitFigures.findUnitFigureByFlag(unitCodeOfAppSetting).getNameResId());
                String britName = StringUtil.getResourceString(unitSetting.getNameResId());

                // When the unit matches both the app setting's unit and the 8224 unit and the text
                // is a dash, both units are shown with "-.-" between them.
                if(unitName.equals(commonBritUnit) && unitName.equals(britName)
                   && PanelUtils.isDashText(currentTextBuilder.getText())) {
                    currentTextBuilder.append(" ");
                    currentTextBuilder.append(StringUtil.getResourceString(unitSetting.getNameResId()));
                    currentTextBuilder.append(" ");
                    currentTextBuilder.append("-.-");
                    currentTextBuilder.append(" ");
                    currentTextBuilder.append(StringUtil.getResourceString(UnitFigures.findUnitFigureByFlag(8208).getNameResId()));
                }
                else {
                    currentTextBuilder.append(" ");
                    currentTextBuilder.append(unitName);
                }
            }

            // empty row that is still shown as a placeholder
            boolean isSpecialPlaceholder = currentTextBuilder.isEmpty() && isBodyCompositionPressureZero
                && Utility.isPlaceholderRowDataType(dataTypeArrayFromIndexList.get(index))
                && hasDataFor(dataTypeArrayFromIndexList.get(index), orgVitalDataList);
            /* create item and set value */
            if(!currentTextBuilder.isEmpty() || isSpecialPlaceholder) {
                // Rows with text, or placeholder rows, are added; other row numbers produce
                // nothing.
                MeasuredDataItem item = new MeasuredDataItem();

                if(orgVitalDataList.get(0).getDataType() == 61442) {
                    item.label = getResources().getString(2131952216);
                }
                else if(DataUtil.getCorrectionTable(indexInfo.getCount()) != null) {
                    // Equipment with a correction table builds its row through
                    // createSpecialIndexItem, which sets the view layout and the trend text.
                    item = createSpecialIndexItem(keys, dataTypeArrayFromIndexList, orgVitalDataList, index);
                }
                else {
                    int rowDataType = dataTypeArrayFromIndexList.get(index);
                    // Row 37 is shown only when the code 6 result was detected and there were
                    // several measurements; row 6 is hidden in that same case.
                    if(rowDataType == 37 && !isDetected
                       || rowDataType == 37 && isDetected && !isMultiMeasured
                       || rowDataType == 6 && isDetected && isMultiMeasured) {
                        continue;
                    }
                    item.label = keys.get(index);
                }

                // The type 1 row is not added to the list; its title and value wait for the type 2
                // row.
                if(dataTypeArrayFromIndexList.get(index) == 1) {  // blood pressure
                    systolicBloodPressureTitle = keys.get(index);
                    item.label = systolicBloodPressureTitle;
                    if(valueForBP != -2147483648L) {
                        systolicBloodPressureCount = String.valueOf(targetValue);
                    }
                    else {
                        systolicBloodPressureCount = PanelUtils.getPlaceholderText(dataTypeArrayFromIndexList.get(index));
                    }
                }
                else {
                    if(dataTypeArrayFromIndexList.get(index) == 2) {
                        // Combines both parts, for example "120" from type 1 and "80" here give
                        // "120/80".
                        item.label = systolicBloodPressureTitle + "/" + keys.get(index);
                        item.value = systolicBloodPressureCount + "/" + currentTextBuilder.getText().trim();
                    }
                    else {
                        item.value = currentTextBuilder.getText();
                        item.isAbnormal = currentTextBuilder.isFlag();
                        // A type 292 row showing "0.0" shows "-.-" in its place.
                        if(dataTypeArrayFromIndexList.get(index) == 292 && item.value.equals("0.0")) {
                            item.value = "-.-";
                        }
                    }
                    item.dataTypes[0] = dataTypeArrayFromIndexList.get(index);
                    // rawValue carries the raw record value of every row, not only blood pressure
                    // rows.
                    item.rawValue = valueForBP;
                    item.equipmentId = indexInfo.getCount();
                    itemList.add(item, false);

                    // The trend note row goes right after the row of the most frequent item, with
                    // a blank row before it in the section layout.
                    if(hasMatchedItem && item.dataTypes[0] == mostFrequentId) {
                        if(isSingleSection) {
                            MeasuredDataItem item2 = new MeasuredDataItem();
                            item2.equipmentId = indexInfo.getCount();  /*Equipment ID*/
                            itemList.add(item2, false);
                        }

                        // Add up down symbol
                        MeasuredDataItem noteItem = new MeasuredDataItem();
                        noteItem.label = getString(2131952662);
                        noteItem.isTrendNote = true;
                        itemList.add(noteItem, false);
                    }
                }
            }
        }
    }


    /**
     * Collects one row's text and abnormal flag while addDataItems tries the records of that row.
     */
    private class TextBuilder {
        private StringBuffer str = new StringBuffer();
        private boolean flag = false;

        public void append(String add) {
            str.append(add);
        }

        public String getText() {
            return str.toString();
        }

        /**
         * Uses TextUtils.isEmpty, so a single space counts as content.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(getText());
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

    private MeasuredDataItem createSpecialIndexItem(
        SparseArray<String> keys, SparseIntArray withList, ArrayList<VitalData> allData, int type
    ) {
        // The row title comes from keys and the data type from the same row number.
        MeasuredDataItem item = new MeasuredDataItem();
        item.label = keys.get(type);
        int dataType = withList.get(type);

        // Sets the row's view parameters by type group; the groups differ in which of slots 0, 2,
        // 4 and 6 are visible.
        switch(dataType) {
        case 259:
        case 262:
        case 264:
        case 303:
        case 305:
            item.viewParams[0] = View.VISIBLE;
            item.viewParams[1] = View.VISIBLE;
            item.viewParams[2] = View.VISIBLE;
            item.viewParams[3] = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.viewParams[5] = View.VISIBLE;
            item.viewParams[4] = View.GONE;
            item.viewParams[6] = View.VISIBLE;
            break;
        case 261:
        case 281:
            item.viewParams[0] = View.VISIBLE;
            item.viewParams[1] = View.VISIBLE;
            item.viewParams[2] = View.VISIBLE;
            item.viewParams[5] = View.VISIBLE;
            item.viewParams[6] = View.VISIBLE;
            item.viewParams[4] = View.GONE;
            break;
        case 275:
        case 277:
        case 279:
        case 283:
        case 285:
        case 287:
            item.viewParams[0] = View.INVISIBLE;
            item.viewParams[1] = View.VISIBLE;
            item.viewParams[2] = View.INVISIBLE;
            item.viewParams[5] = View.VISIBLE;
            item.viewParams[4] = View.VISIBLE;
            item.viewParams[6] = View.VISIBLE;
            break;
        default:
            item.viewParams[0] = View.VISIBLE;
            item.viewParams[1] = View.VISIBLE;
            item.viewParams[2] = View.VISIBLE;
            item.viewParams[3] = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.viewParams[5] = View.VISIBLE;
            item.viewParams[4] = View.GONE;
            item.viewParams[6] = View.GONE;
            break;
        }

        // The trend text of the paired type is set on the same item, which is returned as
        // noteItem.
        MeasuredDataItem noteItem = setNoteIfMatched(item, dataType, allData);
        // Some types add a sub text, two types sharing each string.
        switch(dataType) {
        case 275:
        case 283:
            noteItem.subText = getResources().getString(2131952237);
            break;
        case 277:
        case 285:
            noteItem.subText = getResources().getString(2131952236);
            break;
        case 279:
        case 287:
            noteItem.subText = getResources().getString(2131952238);
            break;
        default:
            break;
        }

        return noteItem;
    }

    private void openDetail(int index2) {

        Intent intent;
        int nextScreen;
        Bundle bundle;

        // The detail screen gets indexInfo, the type that was clicked, localDay and the flow id.
        bundle = new Bundle();
        bundle.putSerializable("measured_info", indexInfo);
        intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("indicate_index_id", index2);
        intent.putExtra("indicate_local_day", localDay);
        intent.putExtra("flow_id", getFlowId());

        // The view controller picks the next screen; -1 means none, and this screen closes.
        nextScreen = mViewController.getMoveToActivity2(mActivity, 44, getFlowId(), 2);
        if(nextScreen == -1) {
            finish();
            return;
        }
        Intent intentActivity = getIntent();
        // The is_urlscheme flag is passed on from this screen's intent, false when missing.
        boolean isUrlscheme = intentActivity != null ? intentActivity.getBooleanExtra("is_urlscheme", false) : false;
        intent.putExtra("is_urlscheme", isUrlscheme);
        mViewController.openScreenWithIntent(mActivity, nextScreen, intent);

    }

    private void addDateItems(ArrayList<VitalData> correctedDataList, MeasuredDataItem item) {
        // The date and time come from the first record's measured time, converted with indexInfo's
        // label.
        Date displayTime = TimeUtil.getDateWithCalendar2(
            TimeUtil.getCalendarWithUnixTime2(correctedDataList.get(0).getMeasuredTime(), indexInfo.getLabel()));

        String displayDate = DateUtil.toDisplayDate(displayTime);
        // The time text gets a suffix string from resources.
        String displayTimeExceptCorrespondingDate = DateUtil.toDisplayDateWithSuffix(displayTime,
            IxdadexConnectApplication.getContext().getResources().getString(2131951860));

        //Add displayDate
        MeasuredDataItem dateItem = new MeasuredDataItem();
        dateItem.equipmentId = indexInfo.getCount();
        dateItem.value = displayDate;
        dateItem.label = getResources().getString(2131954153);
        itemList.add(dateItem, false);

        //Add displayTime
        MeasuredDataItem timeItem = new MeasuredDataItem();
        timeItem.equipmentId = indexInfo.getCount();
        timeItem.value = displayTimeExceptCorrespondingDate;
        timeItem.label = getResources().getString(2131954154);
        itemList.add(timeItem, false);
    
    }

    /*Interface for the list. Defines an item for onItemClick*/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Avoid repeated clicking
        Utility.disableViewTemporarily(adapterView);

        // Clicks while the activity is paused are ignored.
        if(mIsPause) {
            /*abort*/
            DebugLog.logDebugLogcat(TAG, "onItemClick() mIsPause = true");
            return;
            /*abort end*/
        }
        DebugLog.logUser(TAG, "onItemClick() Start - measured data list clicked");
        DebugLog.logUser(TAG, "onItemClick() clicked position : " + position);

        // The delete row is always second to last, as buildListFromModel places it.
        if(itemList.size() - 2 == position) {
            /*delete data click*/
            DialogHelper.createDeleteVitalDataDialog(this, new DeleteOkClickListener(), new DeleteCancelClickListener()).show();
        }
        else {

            Bundle bundle;
            Intent intent;
            int nextScreenId;


            // Region mode rows and the date kbn 1 date and time rows open the screen for flow 27,
            // with the clicked position.
            if(Utility.isModeAllowedForRegion(indexInfo.getName(), position, isSingleSection) || isSpecialItem(position, isSingleSection)) {

                nextScreenId = mViewController.getMoveToActivity2(mActivity, 44, 27, 2);
                if(nextScreenId == -1) {
                    finish();
                }
                else {
                    bundle = new Bundle();
                    bundle.putSerializable("measured_info", indexInfo);
                    bundle.putInt("position", position);
                    intent = new Intent();
                    intent.putExtras(bundle);
                    intent.putExtra("flow_id", getFlowId());
                    Intent iActivity = getIntent();
                    boolean isUrlscheme = iActivity != null ? iActivity.getBooleanExtra("is_urlscheme", false) : false;
                    intent.putExtra("is_urlscheme", isUrlscheme);
                    mViewController.openScreenWithIntent(mActivity, nextScreenId, intent);
                }
            }
            else {
                /*check data count before list is clicked.*/
                int[] dataType = itemList.getItem(position).dataTypes;
                // Other rows open details only when data of their type exists, the row isn't
                // equipment 99999 and itemCounts holds a count above zero for that type.
                if(VitalDataManager.getInstance(mActivity).hasDataForTypes(dataType)
                   && itemList.getItem(position).equipmentId != 99999) {
                    /*Open data details when vital data of the type exists*/
                    for(int i = 0; i < itemCounts[0].length; i++) {
                        // itemCounts is filled by the count queries sent from
                        // completeGetVitalData; a row whose type was not queried never opens
                        // details.
                        if(itemCounts[0][i] == dataType[0] && itemCounts[1][i] > 0) {
                            openDetail(dataType[0]);
                            DebugLog.logUser(TAG, "onItemClick() End - data list clicked");
                        }
                    }
                }
            }
        }
        DebugLog.logUser(TAG, "onItemClick() End - measured data list clicked");
    }

    private class DeleteOkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - Delete Button Clicked");

            /*delete target data*/
            int result = MainController.getInstance2(getApplicationContext()).deleteVitalData(latestData);

            // A non-zero immediate result shows the error dialog; the progress bar is still shown
            // below.
            if(result != 0) {
                mSystemErrorCode = SystemErrorCode.toErrorCode(result);
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 2);

                /*Show system error dialog*/
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            }

            // The progress bar stays visible until completeDeleteVitalData hides it; onTouch
            // blocks the list until then.
            if(progressBar != null) {
                /*Show progress display*/
                progressBar.setVisibility(View.VISIBLE);
            }
            DebugLog.logUser(TAG, "onClick() End - Delete Button Clicked / result : " + result);
        }
    }

    private class DeleteCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - Cancel Button Clicked");

            DebugLog.logUser(TAG, "onClick() End - Cancel Button Clicked");
        }
    }

    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() - error code : " + mSystemErrorCode);

            /*Dismiss dialog*/
            dialog.dismiss();

            // Codes 2001 and 2003 close this screen, 2002 and 2010 close the app, 3004 shows the
            // version dialog, and other codes only close the dialog.
            switch(mSystemErrorCode) {
            case 2001:
            case 2003:
                finish();
                break;
            case 2002:
                onAppFinish();
                break;
            case 2010:
                onAppFinish();
                break;
            case 3004:
                showVersionUpDialog(2);
                break;
            default:
                break;
            }
            DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
        }
    };

    // ===========================================================
    // ActivityResultLauncher
    // ===========================================================
    private ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
                // update UI
                if(activityResult.getResultCode() == Activity.RESULT_OK
                   && adapter != null
                   && itemList != null
                   && activityResult.getData() != null) {
                    // The next screen returns an updated indexInfo, which replaces the current one
                    // for the next query.
                    indexInfo = (IndexDataInfo)activityResult.getData()
                                    .getSerializableExtra("measured_info");
                    shouldUpdateReminder = activityResult.getData()
                            .getBooleanExtra("update_change_rate_reminder", false);
                    // Clearing the rows makes the next onResume query and rebuild the list.
                    itemList.clear();
                    adapter.notifyDataSetChanged();

                    MainController.getInstance2(mActivity).onSaveOcrVitalComplete(new ResultInfo(0, null));
                }
            }
        }
    );

    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        // Lets other code start screens through this launcher, so their results reach the callback
        // above.
        return activityResultLauncher;
    }

    // ******************************************************************************
    // * process Lifecycle
    // ******************************************************************************
    /* Invoked when activity is first created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Retrieve intent*/
        Intent inti = getIntent();

        // Without an intent there is no indexInfo, so the screen shows error 2001 and stops setup.
        if(inti == null) {
            mSystemErrorCode = 2001;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);
            /*Show system error dialog*/
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            return;
        }

        indexInfo = (IndexDataInfo)inti.getSerializableExtra("measured_info");
        // getCount() is used as the equipment id here and in every query of this class.
        int equipmentId = indexInfo.getCount();
        int[] indexes = indexInfo.getIntValues();

        String actionBarTitle;

        // Next measurement and blood pressure summary indexes use fixed titles; for these and for
        // 61441, itemInfoList is built later by createConditionFromIndex.
        if(Utility.isNextMeasurementIndex(this.indexInfo)) {
            nextStartDate = inti.getStringExtra("next_start_date_local");
            actionBarTitle = getResources().getString(2131952215);
        }
        else if(Utility.isBloodPressureSummaryIndex(this.indexInfo)) {
            actionBarTitle = getResources().getString(2131954297);
        }
        else {
            int firstIndex = indexes[0];
            if(firstIndex == 61441) {
                actionBarTitle = indexNameOf(firstIndex);
            }
            else {
                // getTitleName also fills itemInfoList and indexCategory, which
                // createConditionFromIndex needs for its item filter.
                actionBarTitle = getTitleName(equipmentId);
            }

        }
        if(getSupportActionBar() != null) {
            setupNavigationWithTitle(actionBarTitle);
        }

        // The layout is set after the title; the container and progress bar lookups must come
        // after setContentView.
        setContentView(2131558845);
        View parent = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(parent, this, true);
        progressBar = (ProgressBar) findViewById(2131363499);
    }

    private String getTitleName(int equipmentId) {
        // Returns "" without filling itemInfoList when indexInfo is missing.
        if(indexInfo == null) {
            DebugLog.logDebugLogcat(TAG, "getTitleName() mIndexDataInfo null return");
            return "";
        }
        ArrayList<EquipmentInfo> equipmentInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        ArrayList<CategoryInfo> categoryInfos = ConfigManager.getInstance().getCategoryNameListConfig().getCategoryNames();
        int categoryId = -1;
        for(EquipmentInfo equipmentInfo : equipmentInfos) {
            if(equipmentInfo.getEquipmentId() == equipmentId) {
                // The item list for the matching equipment, with paired items added and
                // unit-filtered entries removed.
                itemInfoList = createItemInfoList(equipmentInfo);
                categoryId = equipmentInfo.getCategoryId();
                break;
            }
        }

        int category = Utility.getIndexCategory(indexInfo.getIntValues()[0]);
        // Saved so createConditionFromIndex queries only the sub items of the same category.
        indexCategory = category;
        // Some categories have fixed titles; others fall back to the category name of the
        // equipment.
        if(category == 2) {
            return getResources().getString(2131952773);
        }
        if(category == 4) {
            return getResources().getString(2131952448);
        }
        if(category == 5) {
            return getResources().getString(2131952213);
        }
        if(category == 0) {
            return getResources().getString(2131954297);
        }
        if(category == 19) {
            return getResources().getString(2131952241);
        }
        if(category == 6) {
            return getResources().getString(2131952540);
        }
        if(categoryId != -1) {
            for(CategoryInfo categoryInfo : categoryInfos) {
                if(categoryInfo.getId() == categoryId) {
                    return categoryInfo.getCategoryName();
                }
            }
        }
        // An unknown equipment or category gives an empty title.
        return "";
    }

    private String indexNameOf(int index) {
        IndexNameListConfig config = ConfigManager.getInstance().getIndexNameListConfig();
        // A missing config, list or name each gives an empty title.
        if(config == null) {
            DebugLog.logErrorMessage(TAG, "indexNameOf() indexNameConfig is null");
            return "";
        }
        ArrayList<IndexInfo> namesInfo = config.getIndexNames();
        if(namesInfo == null) {
            DebugLog.logErrorMessage(TAG, "indexNameOf() indexInfoList is null");
            return "";
        }

        Iterator<IndexInfo> iter = namesInfo.iterator();
        while(iter.hasNext()) {
            IndexInfo info = iter.next();
            if(info.getIndexId() == index) {
                String indexName = info.getIndexName2();
                if(indexName == null) {
                    return "";
                }
                return indexName;
            }
        }

        return "";
    }


    /*Created conditions*/
    private Condition createCondition(int dataType) {
        // A single-type query over localDay to localDay+1, for the same equipment, serial and
        // user, with the same start and end index as indexInfo.
        Condition tmpCondition = new Condition(5);
        tmpCondition.setPeriod(0);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEquipmentId(indexInfo.getCount());
        deviceInfo.setSerialId(indexInfo.getName());
        deviceInfo.setUserId(indexInfo.getLevel());

        ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        deviceInfo.setIndexList(new int[]{dataType});
        tmpCondition.setStartTime(localDay);
        tmpCondition.setEndTime(localDay + 1L);

        /*Device information list*/
        deviceList.add(deviceInfo);
        tmpCondition.setDeviceList(deviceList);
        tmpCondition.setStartIndex(indexInfo.getExtra());
        tmpCondition.setEndIndex(indexInfo.getExtra());

        return tmpCondition;
    }

    private Condition createConditionFromIndex(IndexDataInfo indexInfo) {
        // localDay comes from the start time, while the query below starts from getTimeTo() and
        // spans one unit.
        localDay = indexInfo.getTimeFrom();
        // Marked as data loaded; completeGetVitalData compares its result with this condition
        // object.
        Condition condition = new Condition(3);
        long startTime = indexInfo.getTimeTo();
        condition.setStartTime(startTime);
        condition.setEndTime(1L + startTime);
        condition.setDataLoaded(true);

        DeviceInfo deviceInfo = new DeviceInfo();
        ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        deviceInfo.setEquipmentId(indexInfo.getCount());
        deviceInfo.setSerialId(indexInfo.getName());
        
        ArrayList<EquipmentInfo> equipmentInfos = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        ArrayList<VitalDataItemInfo> infoList = null;
        for(EquipmentInfo equipmentInfo : equipmentInfos) {
            if(equipmentInfo.getEquipmentId() == indexInfo.getCount()) {
                infoList = equipmentInfo.getSubItems();
                break;
            }
        }

        // Type list of the query: sub items of the same category, plus the fixed types added for
        // special indexes.
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        /*Construct array of index*/
        if(infoList == null || infoList.size() < 1) {
            deviceInfo.setIndexList(indexInfo.getIntValues());
        }
        else {
            Iterator<VitalDataItemInfo> iter = infoList.iterator();
            while(iter.hasNext()) {
                VitalDataItemInfo t = iter.next();
                // indexCategory is set only by getTitleName, so for other title paths it stays -1.
                if(indexCategory == Utility.getIndexCategory(t.getItemValue())) {
                    indexList.add(t.getItemValue());
                }
            }
        }

        // 2305 brings 2309, the range record for over and under text, and 292 brings 291, the
        // corrected weight record.
        if(indexList.contains(2305) && !indexList.contains(2309)) {
            indexList.add(2309);
        }
        else if(indexList.contains(292)) {
            indexList.add(291);
        }

        // Next measurement queries type 61442 for the user level and shows it as the only item.
        if(Utility.isNextMeasurementIndex(indexInfo)) {
            deviceInfo.setUserId(indexInfo.getLevel());
            indexList.add(61442);
            VitalDataItemInfo dateItem = new VitalDataItemInfo();
            dateItem.setItemValue(61442);
            dateItem.setItemCount(1);
            itemInfoList = new ArrayList<VitalDataItemInfo>();
            itemInfoList.add(dateItem);
        }
        int[] ary = indexInfo.getIntValues();
        // 61441 indexes show only that type.
        if(ary[0] == 61441) {
            VitalDataItemInfo dateItem = new VitalDataItemInfo();
            dateItem.setItemValue(61441);
            dateItem.setItemCount(1);
            itemInfoList = new ArrayList<VitalDataItemInfo>();
            itemInfoList.add(dateItem);
            indexList.add(61441);
        }

        if(Utility.isBloodPressureSummaryIndex(indexInfo)) {
            itemInfoList = new ArrayList<VitalDataItemInfo>();

            VitalDataItemInfo item = new VitalDataItemInfo();
            item.setItemValue(1);
            // The three blood pressure items get counts 1, 2 and 3 and status 1, so they fill rows
            // 1 to 3 of a single section and the type 1 row joins the type 2 row.
            item.setItemCount(itemInfoList.size() + 1);
            item.setItemIndex(20496);
            item.setItemStatus(1);
            itemInfoList.add(item);

            indexList.add(1);

            item = new VitalDataItemInfo();
            item.setItemValue(2);
            item.setItemCount(itemInfoList.size() + 1);
            item.setItemIndex(20496);
            item.setItemStatus(1);
            itemInfoList.add(item);

            indexList.add(2);

            item = new VitalDataItemInfo();
            item.setItemValue(3);
            item.setItemCount(itemInfoList.size() + 1);
            item.setItemIndex(61600);
            item.setItemStatus(1);
            itemInfoList.add(item);

            indexList.add(3);
        }

        DebugLog.logVerboseLogcat(TAG, "correctedDateKbn is " + this.indexInfo.getIndex());

        /*Set correction data requirement*/
        if(this.indexInfo.getIndex() == 1) {
            // A date kbn of 1 asks for unit 3, any other value for unit 1.
            condition.setUnit(3);
        }
        else {
            condition.setUnit(1);
        }

        // Equipment with a correction table also queries the paired types.
        if(DataUtil.getCorrectionTable(this.indexInfo.getCount()) != null) {
            indexList = expandIntegerList(indexList);
        }
        int[] correctedIdList = new int[indexList.size()];
        for(int k = 0; k < indexList.size(); k++) {
            // For equipment without converted weight support, types 294 to 297 are left out; their
            // positions keep the array's default 0.
            if(!Utility.isConvertedWeightUnsupported(getIndexDataInfo().getCount())
               || indexList.get(k) != 294 && indexList.get(k) != 295
                  && indexList.get(k) != 296 && indexList.get(k) != 297) {
                correctedIdList[k] = indexList.get(k);
            }
        }
        deviceInfo.setIndexList(correctedIdList);

        /*Add device info to device list*/
        deviceList.add(deviceInfo);
        condition.setDeviceList(deviceList);
        // The query uses the record's start and end index from indexInfo.
        condition.setStartIndex(this.indexInfo.getExtra());
        condition.setEndIndex(this.indexInfo.getExtra());
        return condition;
    }

    private ArrayList<VitalDataItemInfo> createItemInfoList(EquipmentInfo equipmentInfo) {
        // A new list built from the sub items, so the adds and removals below don't change the
        // config's own list.
        ArrayList<VitalDataItemInfo> infoList = new ArrayList<VitalDataItemInfo>(equipmentInfo.getSubItems());
        // item values and the item values added with them
        Map<Integer, Integer> pairs = Stream.of(new int[][]{{259, 258}, {264, 265}, {261, 266}, {275, 276}, {277, 278},
                {279, 280}, {281, 282}, {283, 284}, {285, 286}, {287, 288}, {262, 271}, {305, 306}, {303, 304}})
                .collect(Collectors.toMap(pair -> pair[0], pair -> pair[1]));
        // Snapshot taken before pairs are added, so an added paired value never brings its own
        // pair.
        List<Integer> itemValues = infoList.stream().map(VitalDataItemInfo::getItemValue).collect(Collectors.toList());
        // Each source item present without its pair gets one; the order of the added items follows
        // the map's order, not the array order.
        pairs.forEach((itemValue, pairedValue) -> addPairedItem(itemValues, infoList, itemValue, pairedValue));
        // Drops the converted types that don't match the app unit setting, as isItemAllowed does.
        int appUnit = DataUtil.getAppSettingValue(2);
        if(appUnit == 8195) {
            infoList.removeIf(info -> info.getItemValue() == 297 || info.getItemValue() == 296);
        }
        else if(appUnit == 8208 || appUnit == 8224) {
            infoList.removeIf(info -> info.getItemValue() == 295 || info.getItemValue() == 294);
        }
        return infoList;
    }

    private int findItemStatus(ArrayList<VitalDataItemInfo> infoList, int itemValue) {
        for(VitalDataItemInfo info : infoList) {
            if(info.getItemValue() == itemValue) {
                return info.getItemStatus();
            }
        }
        // 0 for an unknown value; status 0 puts buildListFromModel in the plain layout.
        return 0;
    }

    private void addPairedItem(List<Integer> itemValues, ArrayList<VitalDataItemInfo> infoList, Integer itemValue, Integer pairedValue) {
        if(itemValues.contains(itemValue) && !itemValues.contains(pairedValue)) {
            VitalDataItemInfo info = new VitalDataItemInfo();
            info.setItemValue(pairedValue);
            // The added item takes the status of its source, so it lands in the same section.
            info.setItemStatus(findItemStatus(infoList, itemValue));
            infoList.add(info);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes the touch while the progress bar shows.
        if(progressBar.getVisibility() == View.VISIBLE) {
            DebugLog.logUser(TAG, "onTouch() Start - progress showing");
            DebugLog.logUser(TAG, "onTouch() End - progress showing");
            return true;
        }
        DebugLog.logUser(TAG, "onTouch() Start - progress not showing");
        DebugLog.logUser(TAG, "onTouch() End - progress not showing");
        return false;
    }

    /**
     * Called when the work reading the journal data is updated.
     */
    @Override
    public void onChanged(WorkInfo workInfo) {
        DebugLog.logInfo(TAG, "onChanged() Start.");
        // A null or failed work shows error 2001; every other state rebuilds the list, including
        // states where the work is still running.
        if(workInfo == null || workInfo.getState() == WorkInfo.State.FAILED) {
            mSystemErrorCode = 2001;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 5);
            /*Show system error dialog*/
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            DebugLog.logDebugLogcat(TAG, "onChanged() NullPointerException ResultCode = " + mSystemErrorCode);
            return;
        }
        if(itemList != null && itemList.size() != 0) {
            itemList.clear();
        }
        final DataModel dataModel = new DataModel();
        // Journal records of type 513 for getTimeTo() to one unit later, read directly from the
        // journal data manager.
        long dataLocalTime = indexInfo.getTimeTo();
        dataModel.setVitalDataList(HealthConnectJournalDataManager.getInstance(this).getJournalDataByRange(
            513, dataLocalTime, dataLocalTime + 1L, false, false
        ));
        // One item with count 1 and status 1, so the list uses the single section layout with one
        // data row.
        itemInfoList = new ArrayList<VitalDataItemInfo>();
        VitalDataItemInfo dateItem = new VitalDataItemInfo();
        dateItem.setItemValue(513);
        dateItem.setItemCount(itemInfoList.size() + 1);
        dateItem.setItemIndex(61536);
        dateItem.setItemStatus(1);
        itemInfoList.add(dateItem);
        // Same setup as completeGetVitalData, but no touch or click listeners are set and no count
        // queries are sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    buildListFromModel(dataModel);
                    ListView listview1 = (ListView) findViewById(2131363171);
                    adapter = new MeasuredDataViewAdapter(MeasuredDataActivity.this, itemList);
                    adapter.setSelectionMode(indexInfo.getIndex() == 1);
                    adapter.setEditMode(isSingleSection);
                    listview1.setAdapter(adapter);

                    /*Resolve extra padding on bottom*/
                    addFooterView(listview1);

                    /*Hide progress display*/
                    progressBar.setVisibility(View.INVISIBLE);
                    if(shouldUpdateReminder) {
                        ArrayList<VitalParseData> list = new ArrayList<VitalParseData>();
                        for(VitalData data : (ArrayList<VitalData>) dataModel.getVitalDataList()) {
                            VitalParseData parse = new VitalParseData();
                            parse.setEquipmentId(data.getEquipmentId());
                            parse.setSerialId(data.getSerialId());
                            parse.setSyncStatus(data.getSyncStatus());
                            parse.setLocalTime(data.getLocalTime());
                            parse.setDeviceId(data.getDeviceId());
                            parse.setDataType(data.getDataType());
                            parse.setValue(data.getValue());
                            parse.setExponent(data.getExponent());
                            parse.setUnitCode(data.getUnitCode());
                            parse.setMeasuredTime(data.getMeasuredTime());
                            parse.setSequenceNo(data.getSequenceNo());
                            parse.setUserNumber(data.getUserNumber());
                            parse.setTimeZone(data.getTimeZone());
                            parse.setDstOffset(data.getDstOffset());
                            parse.setMeasurementMode(data.getMeasurementMode());
                            parse.setDataSource(data.getDataSource());
                            parse.setDataStatus(data.getDataStatus());
                            list.add(parse);
                        }
                        NotificationUtil.getAlertNotifyType(mActivity, list);
                    }
                    DebugLog.logWarning(TAG, "onChanged() table is nothing");
                }
                catch(NullPointerException e) {
                    /*2001 : system error*/
                    mSystemErrorCode = 2001;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 5);
                    /*Show system error dialog*/
                    showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                    DebugLog.logErrorMessage(TAG, "onChanged() NullPointerException ResultCode = " + mSystemErrorCode);
                }
            }
        });

        DebugLog.logInfo(TAG, "onChanged() End.");
    }
}
