/*
 * Shows the user's AFib detection records as a month-grouped list and opens a detail screen for a
 * tapped record. Each onResume builds a fresh Condition and asks MainController for vital data on
 * a background thread. The answer arrives in completeGetVitalData, which drops results for any
 * condition other than the current one and shows an error dialog on failure. Otherwise a worker
 * thread rebuilds afibDataList in createMeasurementDataList2 and, only if the rows changed,
 * updateListView2 swaps in a new adapter on the UI thread. onPause cancels the request and clears
 * mCondition, so late results are ignored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AfibData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.AfibMeasurementListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.afib.AFibListItemDecoration;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AfibListActivity extends BaseActivity {

    /** TAG. */
    private static final String TAG = DebugLog.describeClass(AfibListActivity.class);

    /**
     * Rows built on a worker thread: header rows and detection rows, told apart by the value
     * stored with setCount. Its first element is always the recent-detection header.
     */
    private ArrayList<AfibData> afibDataList = new ArrayList<>();
    /**
     * The list last given to the adapter; assigned only on the UI thread in updateListView2.
     */
    private ArrayList<AfibData> shownAfibDataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AfibMeasurementListAdapter adapter;
    /**
     * The condition of the request in flight; null while paused, which makes completeGetVitalData
     * discard every callback.
     */
    private Condition mCondition = null;


    private AfibMeasurementListAdapter.onItemClickLister onItemClickLister = new AfibMeasurementListAdapter.onItemClickLister() {
        @Override
        public void onItemClick(View view, int position) {
            // The position indexes the list last given to the adapter, so adapter rows must line up
            // one-to-one with that list.
            moveToDetail( shownAfibDataList.get(position));
        }
    };

    /**
     * Built anew on each resume: one DeviceInfo asking for index ids 35 and 3. Records of id 35
     * become detection rows and records of id 3 supply their end times in
     * createMeasurementDataList2.
     */
    private Condition createDefaultCondition() {
        Condition condition = new Condition(2);

        ArrayList mConditionDeviceInfos = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();

        int[] indexDataIds = new int[]{
                35,
                3
        };
        deviceInfo.setIndexDataIds(indexDataIds);
        mConditionDeviceInfos.add(deviceInfo);

        condition.setDeviceList(mConditionDeviceInfos);

        return condition;
    }

    /**
     * Runs on a worker thread. It rebuilds afibDataList in the order getVitalDataList returns
     * records, compares the result with the previous list, and refreshes the view only on a
     * difference.
     */
    private void createMeasurementDataList2(DataModel dataModel) {
        DebugLog.logVerboseLogcat(TAG, "createMeasurementDataList() Start");

        // With -1 the first detection always triggers an equipment lookup, unless its equipment id
        // is itself -1.
        int prevEquipmentId = -1;

        // Keeps the previous rows for the change check, because afibDataList is replaced just
        // below.
        ArrayList<AfibData> tmpAFibList = afibDataList;

        int year;
        int month;


        // Starting at the epoch means the first detection normally gets a month header. Headers
        // follow record order, so if months interleave, a month gets another header.
        Calendar prevCal = Calendar.getInstance();
        prevCal.setTimeInMillis(0);

        afibDataList = new ArrayList<>();

        // This header makes the list non-empty even when there are no detections.
        AfibData listHeader = new AfibData();
        listHeader.setCount(AfibMeasurementListAdapter.AFibListType.RecentDetectionHeaderType.getValue());
        afibDataList.add(listHeader);



        // Group id of the equipment looked up last, reused while consecutive records share an
        // equipment id.
        int deviceGenerationId = 0;

        ArrayList<VitalData> vitalDataList = dataModel.getVitalDataList();


        for (VitalData vitalData : vitalDataList) {
            switch (vitalData.getIndexId()) {
                case 35:
                    // Only measurement value 1 becomes a detection row; other values of this index
                    // are skipped.
                    if ((vitalData.getMeasurement()==1)) {
                        long startDate = vitalData.getStartDate();

                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(startDate);
                        year = cal.get(Calendar.YEAR);
                        month= cal.get(Calendar.MONTH);

                        // A month header precedes the first entry of each month
                        if (prevCal.get(Calendar.YEAR) != year || prevCal.get(Calendar.MONTH)!=month){
                            AfibData data = new AfibData();
                            data.setCount(AfibMeasurementListAdapter.AFibListType.DetectionHeaderType.getValue());

                            data.setRecordTime(startDate);
                            afibDataList.add(data);
                        }

                        AfibData afibVitalData = new AfibData();

                        afibVitalData.setCount(AfibMeasurementListAdapter.AFibListType.DetectionListItemType.getValue());
                        afibVitalData.setVitalData(vitalData);
                        // Equipment ids A, A, B look up A once, reuse its group for the second
                        // row, then look up B. If a lookup returns null, status stays unset and
                        // prevEquipmentId is unchanged, so the next record with that id looks it
                        // up again.
                        if(prevEquipmentId != vitalData.getEquipmentId()) {
                            EquipmentInfo equipInfo = Utility.getEquipmentInfoById(vitalData.getEquipmentId());
                            if(equipInfo != null) {
                                deviceGenerationId = equipInfo.getGroupId();
                                afibVitalData.setStatus(deviceGenerationId);
                                prevEquipmentId = vitalData.getEquipmentId();
                            }
                        } else {
                            afibVitalData.setStatus(deviceGenerationId);
                        }

                        // Start time holds the measurement value, always 1 here; countRecentWeeks
                        // relies on this to spot detection rows.
                        afibVitalData.setStartTime(vitalData.getMeasurement());
                        afibDataList.add(afibVitalData);

                        // Only detection rows advance prevCal, so month headers depend on the
                        // previous detection alone.
                        prevCal.setTimeInMillis(startDate);

                    }
                    break;
                case 3:
                    // An id 3 record sets the end time of the first row holding the same record.
                    // It is dropped if that id 35 row was not added earlier in the loop.
                    for (AfibData afibData : afibDataList) {
                        if (vitalData.isSameRecord(afibData.getVitalData())) {
                            afibData.setEndTime(vitalData.getMeasurement());
                            break;
                        }
                    }
                    break;

            }
        }

        // Skip the refresh when nothing in the list has changed
        if ((!afibDataList.isEmpty()) && (tmpAFibList.size() == afibDataList.size())) {
            int sameCnt = 0;
            for (AfibData afibData : tmpAFibList) {
                if ((afibData.getCount() == AfibMeasurementListAdapter.AFibListType.RecentDetectionHeaderType.getValue()) ||
                        (afibData.getCount() == AfibMeasurementListAdapter.AFibListType.DetectionHeaderType.getValue())) {
                    sameCnt++;
                } else {
                    VitalData tmpVital = afibData.getVitalData();
                    if (tmpVital != null) {
                        for (AfibData afib2 : afibDataList) {
                            VitalData vitalData = afib2.getVitalData();
                            if (vitalData != null) {
                                if ((tmpVital.isSameRecord(vitalData)) && (tmpVital.getModifyDate() == vitalData.getModifyDate())) {
                                    sameCnt++;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (sameCnt == tmpAFibList.size()) {
                return;
            }
        }

        updateListView2();
    }

    /**
     * Counts distinct calendar days with a detection, from midnight six days ago through today.
     * With rangeWeeks 1 that is 7 days. With 4 it goes back 6 + 3×7 = 27 days, covering 28 days.
     * Zero weeks returns 0.
     */
    private int countRecentWeeks(int rangeWeeks){

        if (rangeWeeks==0)return 0;

        Calendar cal = Calendar.getInstance();

        for (int i=0;i<rangeWeeks;i++){
            if (i == 0) {
                cal.add(Calendar.DATE, -6);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
            }else {
                cal.add(Calendar.DATE, -7);
            }
        }

        long startDate = cal.getTimeInMillis();

        ArrayList afibUniqList = new ArrayList();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE,1);
        // Day key year*10000 + zero-based month*100 + day, built for tomorrow. Since month*100
        // stays below 10000 and days below 100, the keys order like dates, and the check below
        // excludes tomorrow and later.
        long dateNum = date.get(Calendar.YEAR)*10000L + date.get(Calendar.MONTH)*100 + date.get(Calendar.DATE);


        // Counts distinct days with a detection in the range
        int goodCount = 0;
        for (AfibData afibData : afibDataList) {
            // Start time 1 marks detection rows, as set in createMeasurementDataList2.
            if (afibData.getStartTime()==1) {
                if (afibData.getVitalData().getStartDate()>= startDate) {
                            date.setTimeInMillis(afibData.getVitalData().getStartDate());
                            long tmpDate =date.get(Calendar.YEAR)*10000L + (long)date.get(Calendar.MONTH)*100 + (long)date.get(Calendar.DATE);
                            if (tmpDate < dateNum) {
                                // The set of day keys makes several detections on one day count
                                // once.
                                if (!afibUniqList.contains(tmpDate)) {
                                    goodCount++;
                                    afibUniqList.add(tmpDate);
                                }
                            }

                }
            }

        }
        return goodCount;
    }

    /**
     * Hides the support action bar and uses the layout's toolbar, whose navigation button closes
     * the screen. The adapter is attached later, in updateListView2.
     */
    private void initViews() {
        setContentView(R.layout.afib_list);

        View rootView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(rootView,this,true);
        ActionBar actBar = getSupportActionBar();
        if (actBar != null) {
            actBar.hide();
        }

        MaterialToolbar toolbar = ( (AppBarLayout)this.findViewById(R.id.app_bar)).findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.news_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * The row must be a detection row, since getVitalData() is used without a null check. The
     * record's identity goes into IndexDataInfo fields: update date as time-from, start date as
     * time-to, equipment id as count, user id as level, serial id as name and sequence number as
     * extra.
     */
    private void moveToDetail(AfibData afibData) {

        // Set first so the extra and the request code below both use flow 124.
        setFlowId(124);

        Intent intentNext = new Intent();

        intentNext.putExtra("flow_id", getFlowId());
        IndexDataInfo indexDataInfo = new IndexDataInfo();

        indexDataInfo.setTimeFrom(afibData.getVitalData().getUpdateDate());
        indexDataInfo.setTimeTo(afibData.getVitalData().getStartDate());

        indexDataInfo.setCount(afibData.getVitalData().getEquipmentId());
        indexDataInfo.setLevel(afibData.getVitalData().getUserId());
        indexDataInfo.setIndex(0);

        indexDataInfo.setName(afibData.getVitalData().getSerialId());

        indexDataInfo.setExtra(afibData.getVitalData().getSeqNum());


        int[] indexValues = new int[3];
        indexValues[0] = 1;
        indexValues[1] = 2;
        indexValues[2] = 3;

        indexDataInfo.setIntValues(indexValues);

        Bundle bundle = new Bundle();

        bundle.putSerializable("measured_info", indexDataInfo);
        intentNext.putExtras(bundle);
        int requestCode = mViewController.getMoveToActivity2(mActivity, 210, getFlowId(), 2);
        mViewController.openScreenWithIntent(mActivity, requestCode, intentNext);
    }

    /**
     * Runs for every vital data result. A missing model, a missing condition or a condition other
     * than mCondition means a stale or foreign request, which is ignored.
     */
    @Override
    public void completeGetVitalData(ResultInfo result, final DataModel dataModel) {
        super.completeGetVitalData(result, dataModel);

        DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() Start");

        if ((dataModel == null) || (dataModel.getCondition() == null) || (!dataModel.getCondition().equals(mCondition))) {
            DebugLog.logDebugLogcat(TAG, "completeGetVitalData() Condition is different");
            return;
        }

        // -1 means no error. A null result becomes 2001, and a non-zero result code is mapped
        // through SystemErrorCode.
        mSystemErrorCode = -1;

        if (result == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() ResultInfo is null");
            mSystemErrorCode = 2001;
        } else if (result.getResultCode() != 0) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() ResultCode is " + result.getResultCode());
            mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
        }

        if (mSystemErrorCode != -1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Confirming the error dialog closes this screen.
                    DialogInterface.OnClickListener positiveCallback = (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    };
                    showSystemErrorDialog(mSystemErrorCode, null, positiveCallback, null);
                }
            });

            return;
        }

        // List building may take time, so it leaves the callback's thread; each accepted result
        // starts its own thread.
        Thread readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                createMeasurementDataList2(dataModel);
            }
        });
        readThread.start();


    }

    /**
     * The UI work runs on the UI thread. A new adapter is created on each refresh, and existing
     * decorations are removed first so repeated refreshes don't stack them.
     */
    private void updateListView2( ) {
        DebugLog.logVerboseLogcat(TAG, "updateListView() Start");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adapter = new AfibMeasurementListAdapter(mActivity);
                adapter.setItemClickListener(onItemClickLister);
                recyclerView.setAdapter(adapter);

                AFibListItemDecoration rcvItemDecoration = new AFibListItemDecoration(adapter);
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                recyclerView.addItemDecoration(rcvItemDecoration);


                // The adapter gets the distinct detection-day counts for the last 1 week and the
                // last 4 weeks.
                int recent = countRecentWeeks(1);
                int past = countRecentWeeks(4);

                boolean noData= true;
                for (AfibData data : afibDataList){
                    if (data.getVitalData()!=null){
                        noData = false;
                        break;
                    }
                }

                // The adapter and the click handler share this reference, so click positions match
                // adapter rows.
                shownAfibDataList = afibDataList;
                adapter.setData(shownAfibDataList,recent,past);
                // Opens the help screen at the region's configured afib_about URL.
                adapter.setClickListener((View view) -> {

                    String startUrl = ConfigManager.getInstance().getRegionCommonConfig().getUrl("afib_about");
                    DebugLog.logDebugLogcat("LINK_TEST", "moveActivityFAQ url = " + startUrl);

                    Intent intent = new Intent();
                    intent.setClass(mActivity, HelpMenuActivity.class);
                    intent.putExtra(HelpMenuActivity.EXTRA_START_URL, startUrl);
                    mActivity.startActivity(intent);
                });


               // With only header rows, the list is still set, then a dialog appears whose button
               // closes the screen.
               if (noData){
                   showSystemErrorDialog(3035, null, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialogInterface, int i) {
                           finish();
                       }
                   }, null);

               }

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Registration lets MainController deliver results to completeGetVitalData.
        MainController.getInstance2(this.getApplicationContext()).registerEventListener2(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending query and clears the condition, so a result arriving after pause
        // fails the condition check.
        MainController.getInstance2(mActivity).cancelGetVitalDataCursor(mCondition);
        mCondition = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCondition = createDefaultCondition();
        // The thread captures this instance, so it still asks for this condition even if onPause
        // clears mCondition first.
        final Condition condition = mCondition;

        Thread getDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MainController.getInstance2(mActivity).getVitalData2(condition);
            }
        });
        getDataThread.start();
    }


}
