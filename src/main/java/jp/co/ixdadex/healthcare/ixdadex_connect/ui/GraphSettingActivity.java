/*
 * Graph settings screen for one display panel, where the user picks a Y-axis range, sets a term
 * switch that also shows or hides the Y-axis rows, chooses which sub series are drawn, chooses
 * which registered devices or Health Connect feed the graph, and edits numeric targets. onCreate
 * reads the panel, an item bitmask and graph parameters from the launching Intent, shows only the
 * sections those bits enable, and fills them from SettingManager and stored profile entries. The
 * device list is built later, when the asynchronous vital-data request started in onCreate returns
 * through completeGetVitalData. Edits stay in fields and list check states until back or home
 * calls saveSettings, which validates the range and selections, writes each section, and lets the
 * screen close only when it returns true.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameListConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TargetValueChangeListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Graph Settings Screen
 */
public class GraphSettingActivity extends BaseTargetSettingActivity implements CompoundButton.OnCheckedChangeListener,
        TargetValueChangeListener {
    /** Log tag. */
    private static final String logTag27 = DebugLog.describeClass(GraphSettingActivity.class);
    /**
     * Panel codes that share one device selection: when the graph's device type code is 4,
     * saveEquipmentChecks writes the chosen devices to each of these codes that appears in the
     * panels, after normalizing the code to a data kind.
     */
    public static final int[] indexCodes = {1025, 1026, 1027, 1028, 1029, 1030, 1031};
    /** Setting item */
    private int settingItems = 0;
    /** Setting mask */
    private int settingMask = 0;
    /** Display graph parameter */
    private int[] graphParam = null;
    /** Display graph code */
    private int graphId = 0;
    /** List of equipment used for graphs  */
    private ListView equipmentListView = null;
    /** List of sub graphs  */
    private ListView subItemListView = null;
    /** Display panel information */
    IndexDataInfo panelInfo;
    /** Device list that has been set to "used for graph" */
    ArrayList equipmentSettings = new ArrayList();
    /** Registered equipment information */
    private RegisteredEquipmentInfo registeredInfo = new RegisteredEquipmentInfo();
    /** Registered equipment list */
    private ArrayList registeredEquipments;
    /** Instance synchronization lock */
    private final Object lock = new Object();
    /** Request type */
    private int requestType = REQUEST_TYPE_NONE;
    /** No request (Initial status) */
    private static final int REQUEST_TYPE_NONE = 0;
    /** Get the equipment summary data */
    private static final int REQUEST_TYPE_VITALDATA = 1;
    /** Y-axis MAX value */
    private float yAxisMax = -1;
    /** Y-axis MIN value */
    private float yAxisMin = -1;
    /** Y-axis display value arrays by type */
    private float[] yAxisMaxValues = null;
    /**
     * Values offered by the MIN picker, built by parseFloatRange from the settable range, or null
     * when that range yields no values; yAxisMaxValues is the MAX counterpart. Every bound picked
     * in a dialog is an element of one of these arrays.
     */
    private float[] yAxisMinValues = null;
    /** Y-axis MAX text */
    private TextView yAxisMaxText = null;
    /** Y-axis MIN text */
    private TextView yAxisMinText = null;
    /** Format */
    private DecimalFormat valueFormat = null;
    /** Unit value for floating point */
    private int unit = -1;
    /** Y-axis range settings manual */
    private boolean yAxisEnabled = false;
    /** Check if graph include sub items */
    private boolean hasSubItems = false;
    /**
     * True when a target-value change is pending that saveSettings must write. onCheckedChanged
     * and onTargetValueChanged2 set it, and it is cleared only after the adapter saves
     * successfully, so a failed save is retried on the next attempt.
     */
    private boolean isOnlyUpdateSwitch = false;

    // health connect中のデータ有無
    private boolean hasHealthConnect = false;
    // 機器リスト中のHealth Connect項目の位置、無い場合は-1
    private int healthConnectIndex;

    // Switch用
    private Switch graphSwitch = null;
    /**
     * Term flag read from the saved GraphInfo. The on-screen switch shows the inverse of this
     * flag, and saveSettings writes the inverse of the switch back only when it differs from this
     * starting value.
     */
    private boolean initialSwitchOn = false;


    /**
     * onCreate.
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 戻る操作時に設定を保存してから画面を閉じる
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                // saveSettings has already shown the reason for failing, so the only thing left to
                // do here is to stay on the screen.
                if (!saveSettings()) return; // 画面遷移失敗
                finish();
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        // Registering with this activity as lifecycle owner keeps the callback active only while
        // the activity is. Back presses go through saveSettings, so a failed validation keeps the
        // screen open behind its error dialog instead of dropping the edits.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        setContentView(R.layout.activity_graph_setting);

        final View rootView = findViewById(R.id.graph_setting_scroll_view);
        // Insets go to the scroll view, the same view populateEquipmentList later scrolls after
        // the device rows are added.
        Utility.applyWindowInsetsWithActionBar(rootView, this, true);

        if (getSupportActionBar() != null) {
            String title = getString(R.string.str_setting_graph);
            setupNavigationWithTitle(title);
        }
        // 表示パネルと項目を受け取る
        Intent intent = getIntent();
        settingItems = intent.getIntExtra("setting_item", 0);
        // settingItems is a bitmask from the caller: value 1 enables the Y-axis section and value
        // 2 the device list, as tested below. Masking with 0x3C keeps only the four sub-item bits
        // 4, 8, 0x10 and 0x20; for example 0x0D gives 0x0C, which enables the systolic and
        // diastolic rows.
        settingMask = settingItems & 0x3C;
        // panelInfo and graphParam are needed by everything below: the first int of panelInfo is
        // the graph code used for every settings lookup, and graphParam holds the graph kind at
        // index 0, a second GraphDefs parameter at index 1 and the term (ymd) at index 2.
        panelInfo = (IndexDataInfo) intent.getSerializableExtra("panel_info");
        graphParam = intent.getIntArrayExtra("graph_param");
        graphId = panelInfo.getIntValues()[0];

        // 歩数の場合、Health Connectのデータを使用するか確認する
        hasHealthConnect = false;
        // The assignment inside the condition first sets hasHealthConnect from isExistHealthData2.
        // Only when that is false are the saved graph devices searched for equipment id 99999, so
        // either source turns the Health Connect row on. Every other graph code leaves the flag
        // false.
        if (graphId == 513 && !(hasHealthConnect = Utility.isExistHealthData2())) {
            GraphInfo graphInfo = Utility.getGraphStartDateInfo2( GraphUtil.normalizeDataKind(graphId) );
            if (graphInfo != null) {
                DeviceInfo deviceInfos[] = graphInfo.getDevices();
                if (deviceInfos != null) {
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        if (deviceInfo.getEquipmentId() == 99999) {
                            hasHealthConnect = true;
                        }
                    }
                }
            }
        }

        // 表示パネル名を設定する
        // コード1と2はStringsから取り、それ以外は指標名の設定から取る。
        // 無い場合はnullとして取り扱う
        String panelName = null;
        // do/while(false) gives a block that break can leave early. Codes 1 and 2 take a fixed
        // string; otherwise the first IndexInfo whose id equals graphId supplies the name, and
        // panelName stays null when the config or a match is absent. Headings below check it with
        // isEmpty before using it.
        do {
            if (graphId == 1 || graphId == 2) {
                panelName = getString(R.string.str_date_type_main);
                break;
            }
            IndexNameListConfig indexNameListConfig = ConfigManager.getInstance().getIndexNameListConfig();
            if (indexNameListConfig == null) {
                break;
            }
            // The config returns a raw list, hence the cast; the loop stops at the first matching
            // id.
            for (IndexInfo indexInfo : (java.util.List<IndexInfo>) indexNameListConfig.getIndexNames()) {
                if (indexInfo.getIndexId() == graphId) {
                    panelName = indexInfo.getIndexName2();
                    break;
                }
            }
        } while (false);


        // Graph parameters
        int graphKind = graphParam[0];
        int ymd = graphParam[2];
        // Value 1 enables the whole Y-axis section. Without it the axis fields keep their -1 and
        // null defaults, no picker listeners are attached, and saveSettings skips both the range
        // check and the range save.
        if ((settingItems & 1) == 1) {
            // valueFormat and unit are shared by the axis text views and the picker dialogs, so
            // both display values the same way.
            valueFormat = new DecimalFormat(GraphDefs.getFormatStrForDataKind(graphKind, graphParam[1], ymd));
            unit = GraphDefs.getUnitResId(graphKind, graphParam[1]);
            // Both picker arrays come from the settable ranges for this kind and term. If a range
            // yields no values the array is null, and closestIndex2 logs that and answers index 0.
            yAxisMaxValues = parseFloatRange(GraphDefs.getSettableRangeMax(graphKind, graphParam[1], ymd));
            yAxisMinValues = parseFloatRange(GraphDefs.getSettableRangeMin(graphKind, graphParam[1], ymd));


            // Get Y-axis value from saved settings
            GraphInfo graphInfo = SettingManager.getInstance().getGraphInfo(this, graphId);
            if (graphInfo != null) {
                // The same mode key is used by saveGraphInfo and saveGraphSwitch, so the values
                // read here are the ones those methods write.
                int dataKindForSwitch = GraphUtil.getGraphMode(graphKind);        // Switchを問い合わせる際はSubKindを外す
                initialSwitchOn = graphInfo.isTermFlagSet(dataKindForSwitch);

                // The stored range is kept per mode and per term. A null result leaves both bounds
                // at -1, so the intent and default fallbacks below apply.
                GraphAxisRange yaxisTemp = graphInfo.getYAxisRange2(dataKindForSwitch, ymd);
                if (yaxisTemp != null) {
                    yAxisMax = yaxisTemp.getMax();
                    yAxisMin = yaxisTemp.getMin();
                }
            }

            // Get parameter passed through Activity
            if (yAxisMax == -1 || yAxisMin == -1) {
                // -1 marks an unset bound, so a stored or passed bound that is exactly -1 counts
                // as missing. If either bound is missing both are replaced, which keeps max and
                // min from one source. The yaxis_range extra is read as max at index 0 and min at
                // index 1.
                float[] yaxis_param = intent.getFloatArrayExtra("yaxis_range");
                if (yaxis_param != null) {
                    yAxisMax = yaxis_param[0];
                    yAxisMin = yaxis_param[1];
                }
            }
            // Still can not, then use default value
            if (yAxisMax == -1 || yAxisMin == -1) {
                // Use the closest value in the value arrays.
                yAxisMax = closestValue(Float.valueOf(GraphDefs.getMaxDefaultValStr(graphKind, graphParam[1], ymd)), yAxisMaxValues);
                // Defaults are snapped to the nearest picker value so that the text matches a
                // picker entry. For example a default max of 105 with picker values 100 and 110 is
                // equally close to both, and closestIndex2 returns the later one, 110.
                yAxisMin = closestValue(Float.valueOf(GraphDefs.getMinDefaultValStr(graphKind, graphParam[1])), yAxisMinValues);
            }

            // Display section when the contents to be set headings exist
            LinearLayout verticalAxisTitleLayout = (LinearLayout) findViewById(R.id.layout_graph_setting_vertical_axis_title);
            verticalAxisTitleLayout.setVisibility(View.VISIBLE);

            // Display graph name from strings.
            if(!TextUtils.isEmpty(panelName)) {
                TextView textDataName = (TextView) findViewById(R.id.text_data_name_settings_graph);
                // The heading is the settings label followed by the panel name in parentheses;
                // with no panel name the layout's own text stays.
                String str = getResources().getString(R.string.str_settings_graph)
                        + " (" + panelName + ")";
                textDataName.setText(str);
            }

            // Show/Hide Swicth and Y-axis
            setupGraphSwitch();

            // Initiate Y-axis setting menu
            LinearLayout maxAxisLayout = (LinearLayout) findViewById(R.id.layout_graph_setting_vertical_axis_max);
            // This GONE is applied after setupGraphSwitch has set the rows' initial visibility, so
            // that call does not undo it. The listener is still attached and yAxisMax still holds
            // a value, so a saved range still includes a max.
            if(graphId == 1537) {
                maxAxisLayout.setVisibility(View.GONE);
            }
            maxAxisLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logUser( getLogTag(), "onClick() Start - Y-axis MAX Clicked" );
                    Utility.disableViewTemporarily( view );

                    // The picker opens at the entry nearest the current max rather than requiring
                    // an exact match, because a bound from intent data may not be one of the
                    // generated steps.
                    int max_index = closestIndex2(yAxisMax, yAxisMaxValues);
                    new NumberPickerDialog(
                            GraphSettingActivity.this, yAxisMaxListener, yAxisMaxValues,
                            valueFormat, max_index,
                            getString(R.string.str_vertical_axis_maximum_value),
                            unit).show();

                    DebugLog.logUser(getLogTag(), "onClick() End - Y-axis MAX Clicked");
                }
            });
            yAxisMaxText = (TextView) findViewById(R.id.text_data_max_graph);
            // Shows the starting max formatted with valueFormat and the plural form of the unit;
            // the min row below is set up the same way.
            setAxisValueText(yAxisMaxText, yAxisMax);

            LinearLayout minAxisLayout = (LinearLayout) findViewById(R.id.layout_graph_setting_vertical_axis_min);
            minAxisLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logUser(getLogTag(), "onClick() Start - Y-axis MIN Clicked");
                    Utility.disableViewTemporarily(view);

                    int min_index = closestIndex2(yAxisMin, yAxisMinValues);
                    new NumberPickerDialog(
                            GraphSettingActivity.this, yAxisMinListener, yAxisMinValues,
                            valueFormat, min_index,
                            getString(R.string.str_vertical_axis_minimum_value),
                            unit).show();
                    DebugLog.logUser(getLogTag(), "onClick() End - Y-axis MIN Clicked");
                }
            });
            yAxisMinText = (TextView) findViewById(R.id.text_data_min_graph);
            setAxisValueText(yAxisMinText, yAxisMin);

        }

        // Settings for sub items
        if (Integer.bitCount(settingMask) > 1) {
            // Records that the sub-item list exists, so saveSettings can require at least one
            // checked row.
            hasSubItems = true;
            // Graph Sub Item选择区域的 Header
            findViewById(R.id.layout_header_graph_sub_kind).setVisibility(View.VISIBLE);
            // Graph Sub Item选择区域
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_graph_sub_kind);
            layout.setVisibility(View.VISIBLE);

            // Load description of the button
            Resources resources = getResources();
            ArrayList<String> elements = new ArrayList<String>();
            if ((settingMask & 4) != 0) {
                elements.add(resources.getString(R.string.str_unit_systolic));
            }
            if ((settingMask & 8) != 0) {
                elements.add(resources.getString(R.string.str_unit_diastolic));
            }
            if ((settingMask & 0x10) != 0) {
                elements.add(resources.getString(R.string.str_average));
            }
            if ((settingMask & 0x20) != 0) {
                elements.add(resources.getString(R.string.str_heart_rate));
            }
            // List rows hold only the enabled sub items, in bit order 4, 8, 0x10, 0x20, and
            // attachMask counts the list position, not a bit. With settingMask 0x14, systolic is
            // row 0 and average is row 1, and their saved flags are selectedFlags[0] and
            // selectedFlags[2].
            int attachMask = 0;

            // Initialize the list of sub item
            // Check the sub item
            String[] subkinds = elements.toArray(new String[0]);
            // Each row uses a multiple-choice item layout; which rows are checked is set below by
            // position.
            ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.item_multiplechoice, subkinds);
            subItemListView = (ListView) findViewById(R.id.list_graph_sub_kind);
            subItemListView.setAdapter(adapter);

            GraphInfo graph_info = SettingManager.getInstance().getGraphInfo(this, graphId);
            Boolean[] selectedFlags = null;
            if (graph_info != null) {
                selectedFlags = graph_info.getSelectedFlags();
            }
            // Saved flags are indexed by sub item no matter which ones are enabled, so four slots
            // cover the four bits. A null slot, meaning nothing has been saved yet, starts that
            // row checked.
            if(selectedFlags == null)
            {selectedFlags = new Boolean[4];}

            if((settingMask & 4) != 0){
                Boolean flag = selectedFlags[0];
                if(flag == null) {
                    flag = true;
                }
                subItemListView.setItemChecked(attachMask, flag);
                attachMask++;
            }
            if((settingMask & 8) != 0){
                Boolean flag = selectedFlags[1];
                if(flag == null) {
                    flag = true;
                }
                subItemListView.setItemChecked(attachMask, flag);
                attachMask++;
            }
            if((settingMask & 0x10) != 0){
                Boolean flag = selectedFlags[2];
                if(flag == null) {
                    flag = true;
                }
                subItemListView.setItemChecked(attachMask, flag);
                attachMask++;
            }
            if((settingMask & 0x20) != 0){
                Boolean flag = selectedFlags[3];
                if(flag == null) {
                    flag = true;
                }
                subItemListView.setItemChecked(attachMask, flag);
            }
            // The list sits inside the scroll view, so its height is set from its rows once they
            // and their checks are in place.
            Utility.setListViewHeightBasedOnChildren2(subItemListView, this);
        }

        // Health Connectを使用する場合、歩数の機器があれば機器リストを表示する
        if (hasHealthConnect) {
            // Health Connect adds the device section only when equipment info exists for code 513.
            // OR-ing value 2 into settingItems makes the section below and saveSettings both treat
            // the device list as enabled.
            IndexDataInfo chlocationsDeviceInfo = new IndexDataInfo();
            int[] values = {513};
            chlocationsDeviceInfo.setIntValues(values);
            ArrayList deviceInfo = Utility.getEquipmentInfo2(chlocationsDeviceInfo);
            if(deviceInfo != null && !deviceInfo.isEmpty()) {
                settingItems |= 2;
            }
        }

        // Settings for equipment list
        if ((settingItems & 2) == 2) {

            // Header of equipment is shown only when the Y-axis setting is shown.
            if ((settingItems & 1) == 1) {
                // The equipment header is needed only to separate this section from the Y-axis
                // section shown above it.
                findViewById(R.id.header_graph_setting_equipment_title).setVisibility(View.VISIBLE);
            }

            // Section of equipment list for usage is displayed
            LinearLayout equipmentsLayout = (LinearLayout) findViewById(R.id.layout_graph_setting_equipments);
            equipmentsLayout.setVisibility(View.VISIBLE);

            // Set display item name to dynamic part.
            if(!TextUtils.isEmpty(panelName)) {
                TextView textDataName = (TextView) findViewById(R.id.text_data_name_settings_equipment);
                String str = getResources().getString(R.string.str_settings_equipment)
                        + " (" + panelName + ")";
                textDataName.setText(str);

                TextView selectEquips = (TextView) findViewById(R.id.graph_setting_select_equipments);
                String strEquips = getResources().getString(R.string.str_graph_setting_select_equipment, panelName);
                selectEquips.setText(strEquips);
            }

            // equipmentSettings is filled now, but the rows are built only when
            // completeGetVitalData runs populateEquipmentList. Until then equipmentListView stays
            // null, and saveSettings skips the device checks and the device save.
            equipmentSettings = Utility.getEquipmentInfo2(panelInfo);
            requestVitalData();
        }
        // targetがサポートされている種類かチェック
        if (graphId != 1
                && graphId != 2
                && graphId != 257
                && graphId != 513){
            // Targets exist only for codes 1, 2, 257 and 513. Every other panel ends setup here
            // with no target switch or list, and the target save in saveSettings then finds
            // nothing changed.
            return;
        }
        // For 513 a target is offered only for graph kind 15 and only when the term is neither 0
        // nor 3; the log lines state these cases.
        if(graphId == 513) {
            //  歩数はサブメニューの場合、数値目標が設定出来ない
            if(graphKind != 15) {
                DebugLog.logDebugLogcat(logTag27, "Steps sub graph is unavailable to set target value");
                return;
            }
            // 歩数は年・日のグラフの場合、数値目標が設定出来ない
            if(ymd == 0 || ymd == 3) {
                DebugLog.logDebugLogcat(logTag27, "Steps Day and year main graph are unavailable to set target value");
                return;
            }
        }

        // Show target value setting
        findViewById(R.id.layout_header_graph_active_target).setVisibility(View.VISIBLE);
        // Graph Target Value layout
        LinearLayout layoutGraphTargetValue = (LinearLayout) findViewById(R.id.layout_graph_active_target);
        layoutGraphTargetValue.setVisibility(View.VISIBLE);

        // Load target value label
        int resId = -1;
        // resId stays -1 only if no case matches, and the checks above already limit graphId to
        // the codes handled here. unitLabel names the on/off profile entry, and valueItems lists
        // the profile names to load, with the on/off entry first.
        switch (graphId) {
            // BP
            case 1:
            case 2:
                resId = R.string.str_target_value_setting_bp;
                unitLabel = "Target_BP_OnOff";
                valueItems.add("Target_BP_OnOff");
                valueItems.add("Target_SYS");
                valueItems.add("Target_DIA");
                // The two nocturnal BP targets are added only when nocturnal equipment or
                // nocturnal BP vital data exists.
                if ( Utility.hasNocturnalEquipment(this, false) ||
                        Utility.hasBpVitalNocturnal(this) ) {
                    valueItems.add("Target_Nocturnal_SYS");
                    valueItems.add("Target_Nocturnal_DIA");
                }
                break;
            // Scale
            case 257:
                resId = R.string.str_target_value_setting_weight;
                unitLabel = "Target_Weight_OnOff";
                valueItems.add("Target_Weight_OnOff");
                valueItems.add("Target_Weight");
                break;
            // Step
            case 513:
                resId = R.string.str_target_value_setting_step;
                unitLabel = "Target_Step_OnOff";
                valueItems.add("Target_Step_OnOff");
                valueItems.add("Target_Step");
                break;
        }

        // Create list from profile information
        for(String profileName : (ArrayList<String>) valueItems){
            // unitItems receives an entry for every name, with a default one created when the
            // profile has none. labelItems receives entries built from stored profiles only, and
            // saveSettings compares the two lists with isProfileDataChanged to decide whether
            // targets changed.
            UserProfileLogData userProfileLogData = VitalDataManager.getInstance( this ).selectUserProfile( profileName );
            if( userProfileLogData != null){
                unitItems.add(userProfileLogData);
                UserProfileLogData copyLogData = new UserProfileLogData(userProfileLogData);
                labelItems.add(copyLogData);
            }else {
                // If null, generate new one by default value
                DebugLog.logDebugLogcat(logTag27, "selectUserProfile profileType = " + profileName + " is null profile");
                unitItems.add(Utility.getUserProfileLogData(null, profileName));
            }
        }

        // BP codes 1 and 2 hide the header text; the other target panels show it.
        if (resId != -1) {
            TextView targetSettingText = findViewById(R.id.graph_header_active_target);
            if (graphId == 1 || graphId == 2) {
                // BP: hide the text
                targetSettingText.setVisibility(View.GONE);
            }
            else {
                // other graphs: show the text
                targetSettingText.setVisibility(View.VISIBLE);
            }
        }

        // targetSwitch, settingListView, targetValueAdapter, unitItems, labelItems, valueItems and
        // unitLabel are not declared in this class, so they are inherited from the base class.
        targetSwitch = findViewById(R.id.graph_switch_active_target);

        // ListAdapter
        targetValueAdapter = new TargetValueSettingListAdapter(this,
                graphId, unitItems, unitLabel, this);

        settingListView = findViewById(R.id.graph_active_target);
        settingListView.setAdapter(targetValueAdapter);
        settingListView.setOnItemClickListener(targetValueAdapter.createItemClickListener(this));
        Utility.setListViewHeightBasedOnChildren2(settingListView, this);

        // Initial value of switch
        if(!TextUtils.isEmpty(unitLabel)) {
            // The target switch starts on only when the on/off entry returns 1 from getUpdateDate;
            // otherwise the value list is hidden. setChecked runs before the listener is attached
            // at the end, so this starting state does not go through onCheckedChanged and marks
            // nothing as changed.
            UserProfileLogData unitlog = Utility.getUserProfileLogData(unitItems, unitLabel);
            if (unitlog != null
                    && unitlog.getUpdateDate() == 1) {
                targetSwitch.setChecked(true);
                settingListView.setVisibility(View.VISIBLE);
            } else {
                settingListView.setVisibility(View.GONE);
            }
        }
        targetSwitch.setVisibility(View.VISIBLE);
        targetSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The switch row appears only for kinds that GraphUtil.isInGraphDataKinds accepts. The switch
     * is shown inverted: checked means the stored term flag is off, and checked also shows the
     * Y-axis rows. For other kinds graphSwitch stays null, so saveSettings never writes the flag.
     */
    private void setupGraphSwitch() {
        // Display Switch only when display items for appear more than graph display method
        if ( GraphUtil.isInGraphDataKinds( graphParam[0] ) ) {
            // Show switch
            graphSwitch = (Switch)findViewById(R.id.graph_setting_switch_term);
            graphSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onGraphSwitchChanged(buttonView, isChecked));
            // Switch is set to ON brings the Y-axis setting not be necessary, first time will be notice of setting the Y-axis setting.
            graphSwitch.setChecked(!initialSwitchOn);
            setAxisLayoutVisible(!initialSwitchOn);
        }
        else {
            // Do not show
            LinearLayout layoutSwitch = (LinearLayout)findViewById(R.id.graph_setting_layout_term);
            layoutSwitch.setVisibility( View.GONE );
        }
    }

    /**
     * Checked shows the max and min rows and unchecked hides them. Hiding does not clear
     * yAxisEnabled, so a range picked earlier is still validated and saved.
     */
    private void onGraphSwitchChanged(CompoundButton buttonView, boolean isOn) {
        setAxisLayoutVisible(isOn);
    }

    /**
     * On Check Changed Listener.
     * @param compoundButton target view
     * @param b isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Handles the target switch only; the graph term switch uses its own lambda.
        DebugLog.logDebugLogcat(logTag27, "onCheckedChanged isChecked = " + b);
        if (b) {
            // ON
            settingListView.setVisibility(View.VISIBLE);
        } else {
            // OFF
            settingListView.setVisibility(View.GONE);
        }

        // The on/off entry is stored as 1 or 0, and the adapter records that this entry changed,
        // with setForceAddType given the inverse of the new state.
        long state = b ? 1 : 0;
        // Set Flag for the effective flag becomes non-numeric
        // Set flag for the updated flag of valid or invalid
        targetValueAdapter.setForceAddType( !b );
        targetValueAdapter.addUpdateType(unitLabel);
        // updateProfileLogList returns the list to keep using, so unitItems is reassigned rather
        // than changed in place.
        unitItems = Utility.updateProfileLogList(unitItems, unitLabel, state);

        // Every entry is scanned, but only the on/off names act, and valueItems holds one on/off
        // name per panel. Each case decides whether saveSettings must write the target values.
        if (unitItems != null) {
            for (UserProfileLogData userProfileLogData : unitItems) {
                String userName = userProfileLogData.getUserName();
                switch (userName) {
                    case "Target_BP_OnOff":
                        // For BP, turning the switch is by itself a change worth saving.
                        isOnlyUpdateSwitch = true;
                        break;
                    case "Target_Weight_OnOff":
                        // Turning weight targets on with no stored weight target, missing or -1,
                        // tries to seed one from getGeoLocation, where element 0 is the weight and
                        // element 1 its unit code. When that weight is not positive, nothing is
                        // seeded and this case does not request a save.
                        UserProfileLogData weightLogData = Utility.getUserProfileLogData(unitItems, "Target_Weight");
                        if (weightLogData == null ||
                                weightLogData.getUpdateDate() == -1) {

                            // Get unit
                            float[] geoLocation = Utility.getGeoLocation(mActivity);
                            float geoWeight = geoLocation[0];
                            int geoUnit = (int)geoLocation[1];

                            // Only when a value is available
                            if (geoWeight > 0) {
                                isOnlyUpdateSwitch = true;
                                targetValueAdapter.addUpdateType("Target_Weight");

                                AppSetting setting = SettingManager.getInstance().getAppSetting(mActivity);

                                // Convert unit
                                geoWeight = ConvertDataUtil.convertWeightUnit(
                                        geoWeight, geoUnit, setting.getStepValue(), true);

                                // Change decimal place for this unit
                                if(setting.getStepValue() == 8195){
                                    // When the app's step value is 8195 the converted weight is
                                    // multiplied by ten before the cast to long, so 62.5 is stored
                                    // as 625; otherwise the cast drops the fraction, so 62.5
                                    // becomes 62.
                                    geoWeight = geoWeight * 10.0F;
                                }

                                unitItems = Utility.updateProfileLogList(unitItems, "Target_Weight", (long)geoWeight);
                            }
                        } else {
                            isOnlyUpdateSwitch = true;
                        }
                        break;
                    case "Target_Step_OnOff":
                        // check update required as not "On/Off"
                        if (Utility.getStepTargetValue( unitItems ) != -1) {
                            // For steps a save is requested only when a step target value already
                            // exists, that is when getStepTargetValue does not return -1.
                            isOnlyUpdateSwitch = true;
                        }
                        break;
                }
            } // end for
        }// end if (unitLog != null)

        DebugLog.logDebugLogcat(logTag27, "onCheckedChanged end");
    }

    /**
     * Called when an item in the options menu is selected.
     * @param item menu item.
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home saves the same way back does. Returning false when validation fails leaves the
        // activity open; on success finish() runs before the super call.
        final String logTag28 = logTag27;
        DebugLog.logUser( logTag28, "onOptionsItemSelected() Start" );
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!saveSettings()) return false; // 画面遷移失敗
                finish();
                break;
            default:
                break;
        }
        DebugLog.logUser( logTag28, "onOptionsItemSelected() End" );
        return super.onOptionsItemSelected(item);
    }

    /**
     * Generates an array of values from the description.
     * @param valueStrings array of value description.
     * @return Float-type array of values.
     */
    public static float[] parseFloatRange(String[] valueStrings) {
        // Values run upward from element 1 to element 0 in steps of element 2, with the top
        // included only when it is reached exactly: ["200","100","10"] gives 100, 110, ..., 200,
        // eleven values. If element 1 is above element 0 nothing is added and null is returned.
        // Float addition accumulates rounding, which parseDecimalRange avoids by adding
        // BigDecimals.
        float start = Float.valueOf(valueStrings[0]);
        float stop = Float.valueOf(valueStrings[1]);
        float step = Float.valueOf(valueStrings[2]);
        ArrayList<Float> values = new ArrayList<Float>();
        for (float value = stop; value <= start; value += step) {
            values.add(value);
        }
        if (values.size() > 0) {
            float [] valueArray = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                valueArray[i] = values.get(i);
            }
            return valueArray;
        } else {
            return null;
        }
    }

    /**
     * Generates an array of values from the description (float values addition is used by BigDecimal).
     * @param valueStrings array of value description.
     * @return Float-type array of values.
     */
    public static float[] parseDecimalRange(String[] valueStrings) {
        // Going through Double.parseDouble and BigDecimal.valueOf keeps a decimal such as 0.1
        // exact, so steps of 0.1 from 0 reach 1.0 exactly and give eleven values; each value is
        // converted to float only when stored.
        BigDecimal start = BigDecimal.valueOf(Double.parseDouble(valueStrings[0]));
        BigDecimal stop = BigDecimal.valueOf(Double.parseDouble(valueStrings[1]));
        BigDecimal step = BigDecimal.valueOf(Double.parseDouble(valueStrings[2]));
        ArrayList<Float> values = new ArrayList<Float>();
        for (BigDecimal value = stop; value.compareTo(start) <= 0; value = value.add(step)) {
            values.add(value.floatValue());
        }
        if (values.size() > 0) {
            float[] valueArray = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                valueArray[i] = values.get(i);
            }
            return valueArray;
        } else {
            return null;
        }
    }

    /**
     * Get the index value array that is closest to the specified value.
     * @return Index
     */
    public static int closestIndex2(float value, float[] valueArray) {
        // Null or empty input is logged and answered with index 0, which callers then use to index
        // the array.
        if (valueArray == null || valueArray.length == 0) {
            DebugLog.logErrorMessage(logTag27, "closestIndex() Invalid param. valueArray:"
                    + Arrays.toString(valueArray));
            return 0;
        }
        // Difference from the target value
        float minDiff = 0.0F;
        // index -1 marks that no element has been seen yet, so the first element is always taken.
        // Because ties use <=, the later of two equally near values wins: 105 against [100, 110]
        // gives index 1.
        int index = -1;
        for (int i = 0; i < valueArray.length; i++) {
            float diff = Math.abs(value - valueArray[i]);
            if (index == -1 || diff <= minDiff) {
                index = i;
                minDiff = diff;
            }
        }
        return index;
    }

    /**
     * Gets the closest value from the array of values on the left side.
     * @param value       value.
     * @param valueArray  array of values.
     * @return The closest value in the array of values.
     */
    private float closestValue(float value, float[] valueArray) {
        // Returns the element itself, so the result is always one of the picker values.
        int index = closestIndex2(value, valueArray);
        return valueArray[index];
    }

    /**
     * Y-axis MAX/MIN value change listener.
     */
    NumberPickerDialog.OnNumberSetListener yAxisMaxListener = new NumberPickerDialog.OnNumberSetListener() {
        // values is the picker's value array and which_button the chosen index; both are
        // range-checked before use, and a bad value leaves the current max unchanged.
        @Override
        public void onNumberSet(final float[] values, final int which_button) {
            if ((values == null) || (values.length < 1)) {
                DebugLog.logErrorMessage(getLogTag(), "mYAxisMaxListener.onNumberSet() values is null of empty.");
                return;
            }
            if ((which_button < 0) || (which_button >= values.length)) {
                DebugLog.logErrorMessage(getLogTag(), "mYAxisMaxListener.onNumberSet() Invalid index. (" + which_button + ")");
                return;
            }

            // Set MAX value
            yAxisMax = values[which_button];
            setAxisValueText(yAxisMaxText, yAxisMax);

            // On the first pick only, the min is snapped to its own picker's nearest value,
            // because it may have come from saved or passed data that is not a picker step. After
            // any pick, yAxisEnabled makes saveSettings check min < max and save the range.
            if (!yAxisEnabled) {

                // Adjust the minimum value if the maximum value has been set on its own
                yAxisMin = closestValue(yAxisMin, yAxisMinValues);
                setAxisValueText(yAxisMinText, yAxisMin);
            }
            yAxisEnabled = true;
        }
    };

    /**
     * Y-axis MAX/MIN value change listener.
     */
    NumberPickerDialog.OnNumberSetListener yAxisMinListener = new NumberPickerDialog.OnNumberSetListener() {
        @Override
        public void onNumberSet(final float[] values, final int which_button) {
            if ((values == null) || (values.length < 1)) {
                DebugLog.logErrorMessage(getLogTag(), "mYAxisMinListener.onNumberSet() values is null of empty.");
                return;
            }
            if ((which_button < 0) || (which_button >= values.length)) {
                DebugLog.logErrorMessage(getLogTag(), "mYAxisMinListener.onNumberSet() Invalid index. (" + which_button + ")");
                return;
            }

            // Set MIN value
            yAxisMin = values[which_button];
            setAxisValueText(yAxisMinText, yAxisMin);

            // Mirror of the max listener: the first pick snaps the max to its picker, and
            // yAxisEnabled then turns on the range check and save.
            if (!yAxisEnabled) {

                // Adjust the maximum value if the minimum value has been set on its own
                yAxisMax = closestValue(yAxisMax, yAxisMaxValues);
                setAxisValueText(yAxisMaxText, yAxisMax);
            }
            yAxisEnabled = true;
        }
    };

    /**
     * Populate the equipment list.
     * @param equipmentSettings Equipment List
     */
    private void populateEquipmentList(ArrayList equipmentSettings) {

        // Get the information of all registered devices
        int equipments = equipmentSettings.size();

        // Create a list of devices
        if (registeredInfo.equipmentList != null) {
            registeredInfo.equipmentList = null;
        }
        // Each call rebuilds the row list from scratch, so the rows always reflect the latest
        // equipmentSettings and summary.
        registeredInfo.equipmentList = new ArrayList<RegisteredInfo>();
        // Only entries with setting flag 4 become rows. A row keeps the device type as
        // registrationId, the user id as kind and the serial as label.
        for (int i = 0; i < equipments; i++) {

            // Adding devices
            if (((EquipmentSettingData) equipmentSettings.get(i)).getSettingFlag() == 4) {
                RegisteredInfo registeredEquipmentInfo = new RegisteredInfo();
                registeredEquipmentInfo.registrationId = ((EquipmentSettingData) equipmentSettings
                        .get(i)).getDeviceType();
                registeredEquipmentInfo.kind = ((EquipmentSettingData) equipmentSettings.get(i)).getUserId();
                registeredEquipmentInfo.label = ((EquipmentSettingData) equipmentSettings.get(i))
                        .getDeviceSerialId();

                // Get level
                if (registeredEquipments != null) {
                    // registeredEquipments comes from the vital-data summary. The level is taken
                    // from the first summary entry with the same type and serial, and is left
                    // unchanged when no entry matches or there is no summary.
                    for (RegisteredEquipment equipment : (ArrayList<RegisteredEquipment>) registeredEquipments) {
                        if (equipment.getEquipmentType() == registeredEquipmentInfo.registrationId
                                && equipment.getSerialId().equals(registeredEquipmentInfo.label)) {
                            registeredEquipmentInfo.level = equipment.getRegistrationState();
                            break;
                        }
                    }
                }

                registeredInfo.equipmentList.add(registeredEquipmentInfo);
            }
        }

        if (registeredInfo.equipmentList.size() > 0) {

            // Add device detail
            for (int i = 0; i < equipments; i++) {

                // Detail text comes from flag-4 entries matched on device type alone, so every row
                // of one type ends with the setting value of the last such entry.
                if (((EquipmentSettingData) equipmentSettings.get(i)).getSettingFlag() == 4) {
                    for (RegisteredInfo registeredEquipmentInfo : registeredInfo.equipmentList) {
                        if (registeredEquipmentInfo.registrationId == ((EquipmentSettingData) equipmentSettings
                                .get(i)).getDeviceType()) {
                            registeredEquipmentInfo.detail = ((EquipmentSettingData) equipmentSettings.get(i)).getSettingValue();
                        }
                    }
                }
            }

            // Add a label name
            for (int i = 0; i < equipments; i++) {

                // Tags come from flag-11 entries matched on both device type and serial.
                if (((EquipmentSettingData) equipmentSettings.get(i)).getSettingFlag() == 11) {
                    for (RegisteredInfo registeredEquipmentInfo : registeredInfo.equipmentList) {

                        // Verify device is matched
                        if (registeredEquipmentInfo.registrationId == ((EquipmentSettingData) equipmentSettings
                                .get(i)).getDeviceType()
                                && registeredEquipmentInfo.label
                                .equals(((EquipmentSettingData) equipmentSettings.get(i)).getDeviceSerialId())) {
                            registeredEquipmentInfo.tag = ((EquipmentSettingData) equipmentSettings.get(i))
                                    .getSettingValue();
                        }
                    }
                }
            }

            // Gets the registered device data
            registeredInfo = Utility.sortRegisteredEquipmentInfo(registeredInfo);
            // Sorting may replace registeredInfo, and both the row text below and
            // saveEquipmentChecks walk registeredInfo.equipmentList, so list positions and saved
            // devices follow the same sorted order.
            Utility.updateRegisteredEquipmentInfo(registeredInfo);
        }

        // Populate device list
        healthConnectIndex = -1;
        // Health Connect, when present, takes one extra row after all devices: with three devices
        // the list has four rows and healthConnectIndex is 3. Without it the index stays -1.
        int count = registeredInfo.equipmentList.size();
        if(hasHealthConnect){
            healthConnectIndex = count;
            count++;
        }

        // ArrayAdapter wraps this array, so the names written into it after setAdapter are the
        // ones the rows display.
        String[] equipmentNames = new String[count];
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_multiplechoice, equipmentNames);
        equipmentListView = (ListView) findViewById(R.id.list_equipments);
        equipmentListView.setAdapter(adapter);

        // Saved devices for this graph decide which rows start checked, matched by serial only.
        DeviceInfo[] registeredDeviceInfo = SettingManager.getInstance().getGraphDeviceInfos(IxdadexConnectApplication.getContext(), graphId);

        for (int i=0; i<registeredInfo.equipmentList.size(); i++) {
            RegisteredInfo equipmentInfo = registeredInfo.equipmentList.get(i);
            // Add registration level if not 0
            if (equipmentInfo.code.equals("")) {
                // A device with a code shows its detail followed by the code. Otherwise it shows
                // its detail, followed by the formatted level text only when the level is above 0.
                if (equipmentInfo.level > 0) {
                    Resources resources = getResources();
                    String registrationLevel = String.format(resources.getString(R.string.MSG_HEALTH013), equipmentInfo.level);
                    equipmentNames[i] = equipmentInfo.detail + " " + registrationLevel;
                } else {
                    equipmentNames[i] = equipmentInfo.detail;
                }
            } else {
                equipmentNames[i] = equipmentInfo.detail + " " + equipmentInfo.code;
            }
            // Select the current selection
            for (DeviceInfo info : registeredDeviceInfo) {
                if (info.getSerialId().equals(registeredInfo.equipmentList.get(i).label)) {
                    equipmentListView.setItemChecked(i, true);
                    break;
                }
            }
        }

        if(hasHealthConnect){
            equipmentNames[healthConnectIndex] = getResources().getString(R.string.str_settings_display_health_data);
            for(DeviceInfo info : registeredDeviceInfo) {
                // The Health Connect row starts checked when a saved device has the serial
                // HEALTH-CONNECT, the same serial saveEquipmentChecks writes.
                if(info.getSerialId().equals("HEALTH-CONNECT")) {
                    equipmentListView.setItemChecked(healthConnectIndex, true);
                    break;
                }
            }
        }

        equipmentListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent,
                                            View clickedView, final int position, long id) {

                        // Health Connect and devices exclude each other: checking the Health
                        // Connect row unchecks every row before it, and checking a device row
                        // unchecks Health Connect. Unchecking a row changes nothing else.
                        boolean b = equipmentListView.isItemChecked(position);
                        if (b) {
                            // Health Connectと他の機器は同時に選択できない
                            if (position == healthConnectIndex) {
                                for (int i = 0; i < healthConnectIndex; i++) {
                                    equipmentListView.setItemChecked(i, false);
                                }
                            } else {
                                equipmentListView.setItemChecked(healthConnectIndex, false);
                            }
                        }
                        // Log print for debugging
                        DebugLog.logDebugLogcat(getLogTag(), "isItemChecked(" + position + ") = " + b);
                    }
                });
        // Height is recalculated for the new rows. The scroll is posted so it runs after the work
        // already queued on the UI thread, moving the view back to the scroll view's top offset.
        Utility.setListViewHeightBasedOnChildren2(equipmentListView, this);
        equipmentListView.invalidate();

        final ScrollView scrollView = (ScrollView) findViewById(R.id.graph_setting_scroll_view);
        scrollView.invalidate();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getTop());
            }
        });
    }

    /**
     * Request for VitalData.
     */
    private void requestVitalData() {

        // Get the equipment summary data
        synchronized (lock) {
            // requestType is set under lock before the request, so completeGetVitalData can tell
            // whether a reply belongs to this request; the reply may arrive on another thread.
            requestType = REQUEST_TYPE_VITALDATA;
        }

        MainController.getInstance2(mActivity).getVitalData2(DataUtil.createDeviceCondition());
    }

    /**
     * getVitalData complete.
     * @param resultInfo result info
     * @param dataModel sessionList
     */
    @Override
    public void completeGetVitalData(final ResultInfo resultInfo, final DataModel dataModel) {

        // If it are cancel statue, end immediately
        if (resultInfo.getResultCode() == 1) {
            // A cancelled result, code 1, returns before requestType is cleared and without
            // building the list.
            DebugLog.logDebugLogcat(logTag27, "completeGetVitalData() cancel return");
            return;
        }

        synchronized (lock) {
            // Only a reply to this screen's pending request goes on, and clearing the type inside
            // the same lock lets just one reply through.
            if (requestType != REQUEST_TYPE_VITALDATA) {
                DebugLog.logVerboseLogcat(logTag27, "completeGetVitalData() Request type is different. mMyRequest:" + requestType);
                return;
            }
            requestType = REQUEST_TYPE_NONE;
        }

        // A null model leaves registeredEquipments as it was, so rows are still built, but without
        // levels if no summary was ever received.
        if (dataModel != null) {
            registeredEquipments = dataModel.getSummaryList();
        }

        // Transfer the session data to screen
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views may be changed only on the UI thread, so the list is built there.
                populateEquipmentList( equipmentSettings);
            }
        });
    }

    /**
     * Save settings.
     * @return Result
     */
    private boolean saveSettings() {

        // Check input values
        // Y-axis setting
        if (((settingItems & 1) == 1)
                && (yAxisEnabled)) {

            // Check range
            if (yAxisMin >= yAxisMax) {
                // The range is checked only after the user has picked a value; saved or default
                // bounds are not rechecked. Equal bounds fail as well.
                showErrorDialog(getString(R.string.str_item_range_incorrect));
                return false;
            }
        }

        // List of devices
        if (((settingItems & 2) == 2)
                && (equipmentListView != null)
                && (equipmentListView.getCheckedItemCount() == 0)) {
            // While the device list is still loading and its view is null, this check and the
            // device save are both skipped.
            showErrorDialog(getString(R.string.str_figure_minimum_item));
            return false;
        }

        // Check items less than one
        if(hasSubItems && (subItemListView.getCheckedItemCount() == 0)){
            // hasSubItems is set only when the sub-item list was created in onCreate, so
            // subItemListView is not null here.
            showErrorDialog(getString(R.string.str_item_more_than_one));
            return false;
        }

        // Save graph switch and Y-axis setting
        if ( ((settingItems & 1) == 1)
            && (yAxisEnabled) ) {

            // Save Y-axis
            saveGraphInfo();

        }
        // Save switch
        if ( graphSwitch != null ) {
            // Undoes the inverted display: the stored flag is the opposite of the switch, and it
            // is written and tracked only when it differs from the value read at start.
            final boolean isNowSwitchOn = ! graphSwitch.isChecked();

            // If changed, update
            if (isNowSwitchOn != initialSwitchOn) {

                saveGraphSwitch(isNowSwitchOn);
            }
        }

        // Save the device's settings
        if ((settingItems & 2) == 2 && equipmentListView != null) {
            // ListView returns null here when it has no choice mode, which is treated as a general
            // error and stops the save.
            final SparseBooleanArray checkedItemPositions = equipmentListView.getCheckedItemPositions();

            if (checkedItemPositions == null) {
                showErrorDialog(getString(R.string.str_common_error_message));
                return false;
            }

            saveEquipmentChecks(checkedItemPositions);
        }

        // Same condition that set hasSubItems in onCreate.
        if(Integer.bitCount(settingMask) > 1) {
            final SparseBooleanArray checkedSubItemPositions = subItemListView.getCheckedItemPositions();

            if (checkedSubItemPositions == null) {
                showErrorDialog(getString(R.string.str_common_error_message));
                return false;
            }

            // Saved flags are reloaded so that disabled sub items keep their stored values; only
            // the enabled slots are overwritten, using the same row order as onCreate.
            // SparseBooleanArray.get returns false for a row with no entry.
            GraphInfo graphInfo = SettingManager.getInstance().getGraphInfo(this, graphId);
            Boolean[] selectedFlags = null;
            if (graphInfo != null) {
                selectedFlags = graphInfo.getSelectedFlags();
            }
            if(selectedFlags == null) {
                selectedFlags = new Boolean[4];
            }

            // attachMask starts at 0 and becomes 1 only when systolic holds row 0; with mask 0x18,
            // diastolic is row 0 and average is row 1.
            int attachMask = 0;
            if((settingMask & 4) != 0){
                selectedFlags[0] = checkedSubItemPositions.get(0);
                attachMask = 1;
            }
            if((settingMask & 8) != 0){
                selectedFlags[1] = checkedSubItemPositions.get(attachMask);
                attachMask++;
            }
            if((settingMask & 0x10) != 0){
                selectedFlags[2] = checkedSubItemPositions.get(attachMask);
                attachMask++;
            }
            if((settingMask & 0x20) != 0) {
                selectedFlags[3] = checkedSubItemPositions.get(attachMask);
            }

            SettingManager.getInstance().setGraphSelectedFlags(this, graphId, selectedFlags);
        }

        // Target value setting
        // Check difference
        boolean updateFlag = Utility.isProfileDataChanged(unitItems,labelItems);
        DebugLog.logDebugLogcat(logTag27,"saveSettingManager() target value update need = " + updateFlag);
        DebugLog.logDebugLogcat(logTag27, "saveSettingManager() target value mIsOnlyUpdateSwitch = " + isOnlyUpdateSwitch);
        // Targets are written only when unitItems differs from the stored entries and a switch or
        // value change set the pending flag. A nonzero result from the adapter shows an error and
        // keeps the screen open; the flag is cleared only after a successful save.
        if (updateFlag && isOnlyUpdateSwitch) {

            // 保存はOnCheckedChangeListenerにて更新したものを使う
            int result = targetValueAdapter.saveUserProfileLogData();
            if(result != 0 ) {
                // 変更失敗
                showTargetError(result);
                return false;
            }
            // 保存に成功したのでUpdateフラグをfalseに変更
            isOnlyUpdateSwitch = false;
        }
        return true;
    }

    /**
     * Save equipment use Check
     * @param checkedItemPositions State of equipment list check box.
     */
    private void saveEquipmentChecks(final SparseBooleanArray checkedItemPositions) {
        final Context context = IxdadexConnectApplication.getContext();
        final SettingManager settings = SettingManager.getInstance();
        // The array is indexed by list row. Device slots are filled in registeredInfo order, one
        // for each row that matches an equipment setting on type, user and serial, and the Health
        // Connect slot goes at healthConnectIndex. It has one slot per equipment setting plus one.
        int checkedMaxIndex = equipmentSettings.size();

        if(hasHealthConnect) {
            checkedMaxIndex++;
        }

        final DeviceInfo[] checkedPositionDeviceArray = new DeviceInfo[checkedMaxIndex];
        int counter = 0;
        for (final RegisteredInfo registeredInfo : registeredInfo.equipmentList) {

            // Device from the registration list
            for (final Object element_raw : equipmentSettings) {

                final EquipmentSettingData element = (EquipmentSettingData)element_raw;

                // Verify device is matched
                if (element.getDeviceType() == registeredInfo.registrationId
                        && element.getUserId() == registeredInfo.kind
                        && element.getDeviceSerialId() != null
                        && element.getDeviceSerialId().equals(registeredInfo.label)) {

                    checkedPositionDeviceArray[counter] = new DeviceInfo();
                    checkedPositionDeviceArray[counter].setEquipmentId(registeredInfo.registrationId);
                    checkedPositionDeviceArray[counter].setSerialId(registeredInfo.label);
                    checkedPositionDeviceArray[counter].setUserId(registeredInfo.kind);
                    counter++;
                    break;
                }
            }

        }

        if (hasHealthConnect) {
            checkedPositionDeviceArray[healthConnectIndex] = new DeviceInfo();
            // The fixed id 99999, serial HEALTH-CONNECT and user 1 are the values onCreate and
            // populateEquipmentList look for when restoring the selection.
            checkedPositionDeviceArray[healthConnectIndex].setEquipmentId(99999);
            checkedPositionDeviceArray[healthConnectIndex].setSerialId("HEALTH-CONNECT");
            checkedPositionDeviceArray[healthConnectIndex].setUserId(1);
        }

        final ArrayList<DeviceInfo> checkedItemDevices = new ArrayList<>();
        // Index of SparseBooleanArray is the position in the list
        for (int index = 0; index < checkedItemPositions.size(); index++) {
            // Keys are row positions. Only rows whose value is true are saved, because rows that
            // were checked and then unchecked stay in the array with false.
            if (checkedItemPositions.valueAt(index)) {
                checkedItemDevices.add(checkedPositionDeviceArray[checkedItemPositions.keyAt(index)]);
            }
        }

        // When the device type code is 4, the same selection is written for every indexCodes entry
        // present in the panels, skipping codes whose normalized data kind is -1; otherwise it is
        // written for this graph only. Both paths also mark the devices as updated.
        if(Utility.getDeviceTypeCode(graphId) == 4) {
            for(int indexCode : indexCodes){
                if(Utility.isDeviceCodeInPanels(indexCode)){
                    int dataKind = GraphUtil.normalizeDataKind(indexCode);
                    if(dataKind != -1) {
                        settings.setGraphDevices(context, dataKind, checkedItemDevices.toArray(new DeviceInfo[0]));
                        settings.setGraphDevicesUpdated(context, dataKind, true);
                    }
                }
            }
        }
        else {
            settings.setGraphDevices( context, graphId, checkedItemDevices.toArray(new DeviceInfo[0]) );
            settings.setGraphDevicesUpdated( context, graphId, true );
        }
    }

    /**
     * Save the Y-axis range of the graph setting.
     */
    private void saveGraphInfo() {
        // Y軸設定の保存
        SettingManager settings = SettingManager.getInstance();
        // The existing GraphInfo is loaded so that ranges for other modes and terms are kept; only
        // the entry for this mode and term is replaced before the full set of ranges is written
        // back.
        GraphInfo graphInfo = settings.getGraphInfo(this, graphId);
        if(graphInfo == null){
            graphInfo = new GraphInfo();
        }
        final int subDataKind = GraphUtil.getGraphMode(graphParam[0]);
        final int term = graphParam[2];
        // GraphAxisRange takes the max first, matching how onCreate reads getMax and getMin.
        GraphAxisRange range = new GraphAxisRange( yAxisMax, yAxisMin );
        graphInfo.setYAxisRange2( subDataKind, term, range );    //SubDataKindを付ける
        settings.setGraphYAxisRanges(this, graphId, graphInfo.getYAxisRanges() );

    }

    /**
     * Saves the graph switch settings.
     */
    private void saveGraphSwitch( boolean isOnSwitch ) {
        final int subDataKind = GraphUtil.getGraphMode( graphParam[0] );
        // The flag is stored per graph and mode. Tracking sends a per-graph event only when the
        // flag turns on, then the common auto-scale event in both cases.
        SettingManager.getInstance().setGraphTermFlag( this, graphId, subDataKind, isOnSwitch );

        // ONの場合のみ個別のトラッキングを行う
        if(isOnSwitch) {
            // ON
            TrackingUtility.trackGraphTermSwitchOn(this, graphId);
        }
        // 設定画面トラッキング共通の処理
        TrackingUtility.sendAutoScaleGraphs(this);
    }

    /**
     * Set image value text.
     * @param axisValueTextView axis value text view.
     * @param axisValue axis value
     */
    private void setAxisValueText(TextView axisValueTextView, float axisValue) {
        // The text view is null when the Y-axis section was never set up, and then nothing is
        // shown.
        if (axisValueTextView != null) {
            axisValueTextView.setText(formatAxisValue(axisValue));
        }
    }

    /**
     * Toggles visibility of the Y-axis setting layout.
     * @param visible If true, show the min and max layouts, otherwise hide them.
     */
    private void setAxisLayoutVisible(boolean visible) {

        View maxLayout = (LinearLayout) findViewById(R.id.layout_graph_setting_vertical_axis_max);
        View minLayout = (LinearLayout) findViewById(R.id.layout_graph_setting_vertical_axis_min);
        // Both rows switch together, so showing them also makes visible the MAX row that onCreate
        // hides for code 1537.
        if (visible) {
            maxLayout.setVisibility(View.VISIBLE);
            minLayout.setVisibility(View.VISIBLE);
        } else {
            maxLayout.setVisibility(View.GONE);
            minLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error dialogue.
     * @param message
     */
    private void showErrorDialog(String message) {
        // Every validation failure in saveSettings is shown through this one dialog style, with
        // only the message changing.
        DialogHelper.createMessageDialog(mActivity, null, null, message, DialogSeeds.DynamicMessageSystemError).show();
    }

    /**
     * Formats an axis value, ex. 100kg, 60bpm, etc.
     * @param axisValue float y-axis value.
     * @return Formatted value string.
     */
    private String formatAxisValue(float axisValue) {
        // The unit name follows plural rules for the value, so one unit resource can read singular
        // or plural; when it yields an empty name, only the formatted number is shown.
        String numberValue = NumberPickerDialog.formatValue(axisValue, valueFormat);
        String unitName = PluralsUtil.getQuantityText2(unit, axisValue);
        return(!TextUtils.isEmpty(unitName) ? numberValue + " " + unitName : numberValue);
    }
    /**
     * ログデバッグ用タグを取得します.
     * @return ログデバッグ用タグ
     */
    static String getLogTag(){
        // Static so that the anonymous listeners and the static helpers log with the same tag.
        return logTag27;
    }

    @Override
    public void onTargetValueChanged2(boolean isEnable) {
        DebugLog.logDebugLogcat(logTag27,"onTargetValueChanged() isEnable = " + isEnable);
        // The adapter reports whether an edited value needs saving. This overwrites any flag
        // onCheckedChanged set, including clearing it when isEnable is false.
        isOnlyUpdateSwitch = isEnable;
    }
}
