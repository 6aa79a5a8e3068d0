package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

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
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Activity that lets the user select the devices whose data is shown in the graph.
 */
public class GraphSettingNoticeActivity extends BaseActivity {

    // Object of log output.
    private static final String logTag = DebugLog.describeClass(GraphSettingNoticeActivity.class);

    // ListView of equipment list.
    private ListView listView = null;

    /**
     * Replaced in onCreate by the "setting_equipment_info_list" extra. Its size also sets the
     * length of the device array in saveSelectedDevices.
     */
    ArrayList<EquipmentSettingData> settingEquipmentList = new ArrayList<>();
    /**
     * The first int value is the data kind code. The Health Connect check, the panel name lookup
     * and the save target all read it.
     */
    IndexDataInfo panelInfo;

    private ArrayList<RegisteredEquipment> registeredEquipments;
    // Object for exclusive control key.
    private final Object lock = new Object();
    // Identifier while waiting for processing result.
    private int pendingRequest = 0;
    /**
     * -1 means the intent had no "graph_mode". The value is forwarded to the graph screen only
     * when it is not -1.
     */
    private int graphMode = -1;
    private boolean healthConnectEnabled;
    /**
     * Row index of the Health Connect entry, always right after the last device row. It is -1 when
     * that row is not shown. buildEquipmentList sets it and saveSelectedDevices uses it.
     */
    private int healthConnectPosition;
    private RegisteredEquipmentInfo registeredEquipmentInfo = new RegisteredEquipmentInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                if (getFlowId() == 8) {
                    // In flow 8 the back button does nothing
                    return;
                }
                GraphSettingNoticeActivity.this.finish();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Get the Intent that started this.
        Intent intent = getIntent();
        // Get data.
        panelInfo = (IndexDataInfo) intent.getSerializableExtra("panel_info");
        settingEquipmentList = (ArrayList<EquipmentSettingData>) intent.getSerializableExtra("setting_equipment_info_list");
        graphMode = intent.getIntExtra("graph_mode", -1);

        // The intent must carry "panel_info" with at least one int value, because index 0 is read
        // here without a check. The Health Connect row is offered only for data kind 513 and only
        // when Utility.isExistHealthData2() returns true.
        healthConnectEnabled = (panelInfo.getIntValues()[0] == 513
                && Utility.isExistHealthData2());

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setTitle(R.string.IDS_CM_BODY_SELECT_DEVICE_SETTING_STRING);
            actionBar.setDisplayOptions(View.GONE);

            // Display save button.
            createCustomActionBarButton(actionBar, R.string.IDS_HWMD_TOPBAR_B_B_SAVE_STRING, 1);
        }

        // Register Listener.
        MainController.getInstance2(getApplicationContext()).registerEventListener2(this);

        // The list is not built here. It is built when the result reaches completeGetVitalData, so
        // the layout set below must be in place by then.
        requestVitalData();

        // set content view.
        setContentView(R.layout.graph_setting_notice_layout);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.graph_setting_notice_scrollview), this, true);

        // Get the data kind name set in the graph.
        String panelName = null;
        // If the config is missing or no index matches the panel code, panelName stays null and
        // the data kind text is left unchanged.
        IndexNameListConfig indexNameListConfig = ConfigManager.getInstance().getIndexNameListConfig();
        if (indexNameListConfig != null) {
            ArrayList<IndexInfo> indexInfos = indexNameListConfig.getIndexNames();
            int panelCode = panelInfo.getIntValues()[0];

            for (IndexInfo indexInfo : indexInfos) {
                if (indexInfo.getIndexId() == panelCode) {
                    panelName = indexInfo.getIndexName2();
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(panelName)) {
            String text = getResources().getString(R.string.IDS_WDV_BODY_HEIGHT_GRAPH_INPUT_SELECTED_DEVICE_SELECTX2, panelName);
            TextView textView = (TextView) findViewById(R.id.graph_setting_notice_data_kind_txt);
            textView.setText(text);
        }
    }

    /**
     * Request vital data to model layer.
     */
    private void requestVitalData() {

        // Enter a code for request.
        synchronized (lock) {
            // 1 marks the vital data request as outstanding. completeGetVitalData ignores any
            // result unless this is 1, then resets it to 0, so only one result builds the list.
            pendingRequest = 1;
        }

        // Request the vital data.
        MainController.getInstance2(mActivity)
                .getVitalData2(DataUtil.createDeviceCondition());
    }

    /**
     * Move to graph activity.
     */
    private void moveToGraphActivity() {
        // Prepare bundle data for graph activity
        Bundle bundle = new Bundle();
        bundle.putSerializable("panel_info", panelInfo);

        // Create intent for graph activity
        Intent graphIntent = new Intent();
        graphIntent.putExtras(bundle);

        if (graphMode != -1) {
            // Pass graph type (graph mode) to graph activity
            graphIntent.putExtra("graph_mode", graphMode);
        }

        // The graph screen is always opened with flow id 8.
        graphIntent.putExtra("flow_id", 8);

        // Get view id of moved-to screen
        final int targetViewId = mViewController.getMoveToActivity2(mActivity, 41, 8, 2);
        // -1 means there is no destination screen. This screen then stays open and only logs.
        if (targetViewId != -1) {
            // Pass urlscheme flag to the next screen
            final Intent intent = getIntent();
            boolean isUrlscheme = false;
            if (intent != null) {
                isUrlscheme = intent.getBooleanExtra("is_urlscheme", false);
            }
            graphIntent.putExtra("is_urlscheme", isUrlscheme);

            // Move to moved-to screen
            mViewController.openScreenWithIntent(mActivity, targetViewId, graphIntent);
            // Finish only after the graph screen has been opened, so the graph screen replaces
            // this one.
            finish();
        } else {
            // Error for the moved-to view id
            DebugLog.logDebugLogcat(logTag, "onClick() no moveto activity");
        }
    }

    /**
     * Save checked devices.
     */
    private void saveSelectedDevices() {
        // Get checked item state
        SparseBooleanArray checks = listView.getCheckedItemPositions();
        // getCheckedItemPositions returns null unless the list is in multiple choice mode. The
        // save is then reported as failed.
        if (checks == null) {
            // Display error message when saving selected devices is failed
            showInformationDialog();
            return;
        }

        // Associate equipment list with the checked list
        final int settingEquipmentCount = settingEquipmentList.size();
        // Slots must line up with list rows. Example: 3 setting entries with Health Connect
        // enabled gives a length of 4.
        DeviceInfo[] devices = new DeviceInfo[healthConnectEnabled ? settingEquipmentCount + 1 : settingEquipmentCount];
        int deviceIndex = 0;
        // Rows were built in equipmentList order, so row n fills slot n.
        // Each row takes the first setting entry with the same device type, user id and serial.
        for (RegisteredInfo item : (java.util.List<RegisteredInfo>) registeredEquipmentInfo.equipmentList) {
            for (EquipmentSettingData data : settingEquipmentList) {
                if (data.getDeviceType() == item.registrationId) {
                    if (data.getUserId() == item.kind) {
                        // Entries with a null serial never match any row; the row's slot stays empty.
                        if (data.getDeviceSerialId() != null) {
                            if (data.getDeviceSerialId().equals(item.label)) {
                                devices[deviceIndex] = new DeviceInfo();
                                devices[deviceIndex].setEquipmentId(item.registrationId);
                                devices[deviceIndex].setSerialId(item.label);
                                devices[deviceIndex].setUserId(item.kind);
                                break;
                            }
                        }
                    }
                }
            }
            deviceIndex++;
        }
        // Health Connect always fills the slot at healthConnectPosition, with equipment id 99999,
        // serial "HEALTH-CONNECT" and user id 1.
        if (healthConnectEnabled) {
            devices[healthConnectPosition] = new DeviceInfo();
            devices[healthConnectPosition].setEquipmentId(99999);
            devices[healthConnectPosition].setSerialId("HEALTH-CONNECT");
            devices[healthConnectPosition].setUserId(1);
        }
        ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
        // Keys are row positions, and only rows marked true are kept. Example: rows 0 and 2
        // checked gives devices[0] and devices[2], in that order.
        for (int i = 0; i < checks.size(); i++) {
            if (checks.valueAt(i) && devices[checks.keyAt(i)] != null) {
                deviceInfos.add(devices[checks.keyAt(i)]);
            }
        }

        // Save data
        if (deviceInfos.size() == 0) {
            // An empty selection is reported as a save failure, and nothing is stored.
            showInformationDialog();
            return;
        }

        Context context = IxdadexConnectApplication.getContext();
        SettingManager manager = SettingManager.getInstance();

        int dataKind = panelInfo.getIntValues()[0];
        int deviceType = Utility.getDeviceTypeCode(dataKind);

        // Device type 4 stores the same selection under every index code in
        // GraphSettingActivity.indexCodes that appears in the panels. Any other type stores it
        // only for this data kind. A normalized kind of -1 is skipped in both cases.
        if (deviceType == 4) {
            // Save DeviceInfo to all of the panel
            for (int index : GraphSettingActivity.indexCodes) {
                // Verify that the index code is in the panel setting
                if (Utility.isDeviceCodeInPanels(index)) {
                    // Normalize the index code
                    final int normalizedDataKind = GraphUtil.normalizeDataKind(index);
                    if (normalizedDataKind != -1) {
                        // Save DeviceInfo
                        manager.setGraphDeviceInfo(
                                context,
                                normalizedDataKind,
                                deviceInfos.toArray(new DeviceInfo[0]));

                        // Shared Link true
                        manager.setGraphSharedLink(context, normalizedDataKind, true);
                    }
                }
            }
        } else {
            // Normalize data kind
            final int normalizedDataKind = GraphUtil.normalizeDataKind(dataKind);
            if (normalizedDataKind != -1) {
                // Save DeviceInfo
                manager.setGraphDeviceInfo(
                        context,
                        normalizedDataKind,
                        deviceInfos.toArray(new DeviceInfo[0])
                );

                // Shared Link true
                manager.setGraphSharedLink(context, normalizedDataKind, true);
            }
        }

        // Move to Graph screen
        moveToGraphActivity();
    }

    /**
     * Display information dialog.
     */
    private void showInformationDialog() {
        // Get a dialog.
        Dialog dialog = DialogHelper.createSystemErrorDialog(
                mActivity,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button only logs. The dialog stays on this screen.
                        DebugLog.logVerboseLogcat(logTag, "checkAndShowInformationDialogAutoTime() callback");
                    }
                },
                null,
                getResources().getString(R.string.IDS_HWMD_POPUP_B_D_SAVE_FAILED_STRING));

        // Set abnormal information dialog listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Display a dialog.
        dialog.show();
    }

    @Override
    public void completeGetVitalData(ResultInfo resultInfo, DataModel dataModel) {
        // Check the status of processing result.
        synchronized (lock) {
            // Results that arrive when no request is outstanding are ignored.
            if (pendingRequest != 1) {
                // This processing result is removed because request type is different.
                DebugLog.logVerboseLogcat(logTag, "completeGetVitalData() Request type is different. mMyRequest:" + pendingRequest);
                return;
            }
            // Initialize identifier as wait.
            pendingRequest = 0;
        }
        // A null model keeps the earlier list. If that list is still null, no row gets a
        // registration level.
        if (dataModel != null) {
            // Register registered equipment.
            registeredEquipments = dataModel.getSummaryList();
        }

        // Building the list touches views, so it must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildEquipmentList(settingEquipmentList);
            }
        });
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        // When save button is pressed
        DebugLog.logUser(logTag, "customButtonClickEvent() Start");
        saveSelectedDevices();
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    /**
     * Builds one row per setting entry with flag 4. Each row takes its level from the registered
     * summary, its detail from the flag 4 value and its tag from the flag 11 value. The rows are
     * then sorted, and an optional Health Connect row is added last. All device rows start checked
     * and Health Connect starts unchecked.
     */
    private void buildEquipmentList(ArrayList<EquipmentSettingData> settingEquipmentList) {
        int listItemCount = settingEquipmentList.size();

        // Create equipment registration information.
        if (registeredEquipmentInfo.equipmentList != null) {
            registeredEquipmentInfo.equipmentList = null;
        }
        registeredEquipmentInfo.equipmentList = new ArrayList<>();

        for (int registeredEquipmentLoop = 0; registeredEquipmentLoop < listItemCount; registeredEquipmentLoop++) {
            // Only entries whose setting flag is 4.
            if (settingEquipmentList.get(registeredEquipmentLoop).getSettingFlag() == 4) {
                // Equipment information for storing registered equipments.
                RegisteredInfo registeredInfo = new RegisteredInfo();

                // Equipment unique ID.
                registeredInfo.registrationId = settingEquipmentList.get(registeredEquipmentLoop).getDeviceType();
                // User ID.
                registeredInfo.kind = settingEquipmentList.get(registeredEquipmentLoop).getUserId();
                // Serial Code.
                registeredInfo.label = settingEquipmentList.get(registeredEquipmentLoop).getDeviceSerialId();

                // If it was set to data acquisition earlier.
                if (registeredEquipments != null) {
                    for (RegisteredEquipment registeredEquipment : registeredEquipments) {
                        // Set the registration state if the device ID and serial ID match.
                        if (registeredEquipment.getEquipmentType() == registeredInfo.registrationId) {
                            // A row takes a level only when both the equipment type and the serial
                            // match.
                            if (registeredEquipment.getSerialId().equals(registeredInfo.label)) {
                                // Registration status.
                                registeredInfo.level = registeredEquipment.getRegistrationState();
                                break;
                            }
                        }
                    }
                }

                // Add registration information.
                registeredEquipmentInfo.equipmentList.add(registeredInfo);
            }
        }

        if (registeredEquipmentInfo.equipmentList.size() > 0) {
            // Set the setting value of flag 4 entries to the registered equipment.
            for (int registeredEquipmentLoop = 0; registeredEquipmentLoop < listItemCount; registeredEquipmentLoop++) {
                // Only entries whose setting flag is 4.
                if (settingEquipmentList.get(registeredEquipmentLoop).getSettingFlag() == 4) {
                    for (RegisteredInfo registeredInfo : (java.util.List<RegisteredInfo>) registeredEquipmentInfo.equipmentList) {
                        // Set it if it matches the equipment registration ID.
                        if (registeredInfo.registrationId == settingEquipmentList.get(registeredEquipmentLoop).getDeviceType()) {
                            // The match is by device type only. If several flag 4 entries share a
                            // type, every row of that type ends up with the value of the last one.
                            registeredInfo.detail = settingEquipmentList.get(registeredEquipmentLoop).getSettingValue();
                        }
                    }
                }
            }

            // Set the setting value of flag 11 entries to the registered equipment.
            for (int registeredEquipmentLoop = 0; registeredEquipmentLoop < listItemCount; registeredEquipmentLoop++) {
                // Only entries whose setting flag is 11.
                if (settingEquipmentList.get(registeredEquipmentLoop).getSettingFlag() == 11) {
                    for (RegisteredInfo registeredInfo : (java.util.List<RegisteredInfo>) registeredEquipmentInfo.equipmentList) {
                        // Set it if it matches the equipment ID and serial ID.
                        if (registeredInfo.registrationId == settingEquipmentList.get(registeredEquipmentLoop).getDeviceType()) {
                            // Flag 11 values need the serial to match as well as the device type.
                            if (registeredInfo.label.equals(settingEquipmentList.get(registeredEquipmentLoop).getDeviceSerialId())) {
                                registeredInfo.tag = settingEquipmentList.get(registeredEquipmentLoop).getSettingValue();
                            }
                        }
                    }
                }
            }

            // Sort equipment registration information.
            registeredEquipmentInfo = Utility.sortRegisteredEquipmentInfo(registeredEquipmentInfo);

            // Update the registration information.
            Utility.updateRegisteredEquipmentInfo(registeredEquipmentInfo);
        }

        // Get the total number of registered equipment to create an equipment list.
        healthConnectPosition = -1;
        // Example: 3 device rows give healthConnectPosition 3 and 4 items in total.
        int size = registeredEquipmentInfo.equipmentList.size();
        if (healthConnectEnabled) {
            healthConnectPosition = size;
            size++;
        }
        final String[] items = new String[size];

        // Build the label of each list item.
        for (int registeredEquipmentLoop = 0; registeredEquipmentLoop < registeredEquipmentInfo.equipmentList.size(); registeredEquipmentLoop++) {
            // With an empty code, the label is the detail, plus the level text when the level is
            // above 0. Otherwise the label is the detail, a space and the code.
            if (registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).code.equals("")) {
                if (registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).level > 0) {

                    String packageLevel = String.format(getResources().getString(R.string.IDS_HWMD_BODY_PS_E_N_T_LIST_R_LEVEL_XPRESSION), registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).level);
                    items[registeredEquipmentLoop] = registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).detail
                            + " "
                            + packageLevel;
                } else {
                    items[registeredEquipmentLoop] = registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).detail;
                }
            } else {
                items[registeredEquipmentLoop] = registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).detail
                        + " "
                        + registeredEquipmentInfo.equipmentList.get(registeredEquipmentLoop).code;
            }
        }
        if (healthConnectEnabled) {
            items[healthConnectPosition] = getResources().getString(R.string.IDS_WDV_ITEM_TITLE_CONNECTED_HEALTH_APPS_STRING);
        }

        // Set data to array adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                R.layout.view_graph_setting_list,
                items);

        // Set data to List View.
        listView = findViewById(R.id.graph_setting_equipment_listview);
        listView.setAdapter(adapter);

        // Device rows start checked and the Health Connect row starts unchecked, so saving at once
        // keeps every device.
        for (int i = 0; i < size; i++) {
            if (i == healthConnectPosition) {
                listView.setItemChecked(i, false);
            } else {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // click event.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already toggled the row, so this is the new state. Checking Health
                // Connect clears every device row, and checking a device clears Health Connect.
                // The two are never both selected.
                boolean isItemChecked = listView.isItemChecked(position);
                if (isItemChecked) {
                    if (position == healthConnectPosition) {
                        for (int i = 0; i < healthConnectPosition; i++) {
                            listView.setItemChecked(i, false);
                        }
                    } else {
                        listView.setItemChecked(healthConnectPosition, false);
                    }
                }
                DebugLog.logDebugLogcat(logTag, "setOnItemClickListener() isItemChecked(" + position + ") = " + isItemChecked);
            }
        });

        // Sizes the list to its rows so it can sit inside the scroll view.
        Utility.setListViewHeightBasedOnChildren2(listView, GraphSettingNoticeActivity.this);
        listView.invalidate();

        // Scroll back to the top of the layout
        final ScrollView scrollView = findViewById(R.id.graph_setting_notice_scrollview);
        scrollView.invalidate();
        // Posted so the scroll runs after the new list height has been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getTop());
            }
        });
    }
}
