/*
 * Builds the tappable list on a help/FAQ screen, in one of several list modes chosen by the
 * "list_state" extra: registered devices, devices from the equipment configuration, devices of the
 * user's resident area (all categories or one), or the area's category names. onCreate reads the
 * extras, shows the progress bar, registers this activity with MainController and requests
 * equipment settings. The list is built only when completeGetEquipmentSetting is called back; that
 * method first moves itself onto the UI thread. Each mode fills the shared deviceNames array,
 * which the adapter displays. A tap treats the row id as an equipment or category id and opens the
 * next screen through mViewController.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceFaqListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <p>Selects device to review FAQ.</p>
 */
public class SelectDeviceFaqListActivity extends BaseActivity {
    /*
     * =============================================================================================
     * [Constants]
     * =============================================================================================
     */
    // Log tag.
    private static final String TAG = DebugLog.createTag(SelectDeviceFaqListActivity.class);

    /*
     * =============================================================================================
     * [Instance variables]
     * =============================================================================================
     */
    // Progress bar.
    private ProgressBar progressBar = null;
    // Empty view.
    private View emptyView = null;

    /**
     * Maps an id to a display name and is rebuilt by the switch in completeGetEquipmentSetting.
     * Keys are equipment ids in the device modes and category ids in LIST_ALL_CATEGORY, plus the
     * optional allCategoryId row. It stays null until a branch assigns it, which is why the
     * empty-view check also tests for null.
     */
    private SparseArray deviceNames;

    /**
     * Read from the "help_menu" extra and set to -1 when the extra is absent. A value of 1 makes
     * every tap open the guidance flow instead of the FAQ navigation, whichever row is tapped.
     */
    private int helpMenu;

    // selected category id
    private final int allCategoryId = 65535;
    /**
     * Read from the "selected_category_id" extra. Only LIST_SPECIFIC_CATEGORY uses it, comparing
     * it with each area category's getId(). It reaches this screen when a category row is tapped
     * in LIST_ALL_CATEGORY mode.
     */
    private int requestedCategoryId = -1;


    // list state
    private static final int LIST_REGISTERED_DEVICE = 0;
    /**
     * LIST_DEFAULT is the mode used when the launching intent has no "list_state" extra, because
     * getIntExtra then returns -1 and onCreate replaces it.
     */
    private static final int LIST_DEFAULT = 1;
    private static final int LIST_SUPPORTED_ALL_DEVICE = 2;
    private static final int LIST_SPECIFIC_CATEGORY = 4;

    // category list
    private static final int LIST_ALL_CATEGORY = 5;

    /**
     * The initializer matters only when getIntent() returns null. Otherwise onCreate overwrites it
     * with the extra, or with LIST_DEFAULT when the extra is missing.
     */
    private int listState = LIST_SUPPORTED_ALL_DEVICE;

    /**
     * Shared by the three missing-configuration error dialogs in completeGetEquipmentSetting. Each
     * of them sets mSystemErrorCode before showing the dialog, so this listener can read the code
     * when OK is pressed.
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.trace(TAG, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            // Only code 2002, which those branches set, ends the app through onAppFinish. Any
            // other code just closes the dialog and leaves this screen open.
            if (mSystemErrorCode == 2002) {
                onAppFinish();
            }
            DebugLog.trace(TAG, "onClick() End - OK Button Clicked");
        }
    };

    /*
     * =============================================================================================
     * [Protected or package local methods]
     * =============================================================================================
     */

    /**
     * <p>Finishes the activity when the Action Bar button is clicked.</p>
     *
     * @see BaseActivity#customActionBarButtonClickEvent
     */
    @Override
    protected void customActionBarButtonClickEvent(){
        DebugLog.trace(TAG,"customButtonClickEvent() Start");
        // Closes only this activity; the controller listener is not touched here.
        finish();
        DebugLog.trace(TAG,"customButtonClickEvent() End");
    }

    /**
     * <p>Initializes the activity workspace.</p>
     * @see Activity#onCreate
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gets the Action Bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title, the button image and the layouts are passed as raw numeric resource ids
            // rather than R constants.
            actionBar.setTitle(2131953664);

            // Creates the Action Bar button.
            createCustomActionBarButton(actionBar, 2131230952, 2);
        }

        // mActivity must be set before the controller callback arrives, because the adapter and
        // the click handler both use it.
        mActivity = this;
        setContentView(2131558592);

        View layout = findViewById(com.evdabex.alivecorkitlite.R.id.container);
        Utility.applyWindowInsetsWithActionBar(layout, this, true);

        // Initializes control variables.
        Intent intent = getIntent();
        if (intent != null) {
            // All three extras fall back to -1, and for helpMenu and requestedCategoryId that -1
            // is kept as is. For example, an intent carrying only list_state 5 gives
            // LIST_ALL_CATEGORY with helpMenu -1.
            helpMenu = intent.getIntExtra("help_menu", -1);
            requestedCategoryId = intent.getIntExtra("selected_category_id", -1);
            listState = intent.getIntExtra("list_state", -1);
            if (listState == -1)listState = LIST_DEFAULT;
        }
        if (listState == -1)listState = LIST_DEFAULT;
        // Gets a progress bar.
        progressBar = findViewById(2131363499);
        // The progress bar stays visible until completeGetEquipmentSetting hides it at the start
        // of its UI-thread pass.
        progressBar.setVisibility(View.VISIBLE);

        // Requests the equipment settings.
        MainController controller = MainController.getInstance(
                getApplicationContext());
        // Registering the listener is what routes completeGetEquipmentSetting to this activity.
        // The callback unregisters it again once the list and click listener are in place.
        controller.registerEventListener(this);
        MainController mc = MainController.getInstance(this);
        EquipmentSettingCondition esCondition = new EquipmentSettingCondition();
        // The first null filter is replaced before the request is sent. The request goes out with
        // equipment id -1, a null serial number, user index -1 and a one-entry filter holding "1"
        // at key 0.
        esCondition.setFilterValues(null);
        esCondition.setEquipmentId(-1);
        esCondition.setSerialNumber(null);
        esCondition.setUserIndex(-1);
        SparseArray<String> scanned = new SparseArray<String>();
        scanned.put(0, String.valueOf(1));
        esCondition.setFilterValues(scanned);
        // The call answers through completeGetEquipmentSetting. That callback uses the result only
        // for its code and builds every list from configuration or stored settings, not from the
        // returned arrayList.
        mc.getEquipmentSetting(esCondition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; the list is built once per creation, from the callback, not on every resume.
        DebugLog.debug(TAG, "@@@ onResume...");
    }

    /*
     * =============================================================================================
     * [Callback handler]
     * =============================================================================================
     */

    /**
     * <p>Receiving completion event for getting equipment settings.</p>
     * <p>Gets the stored registration device information and displays the device list.</p>
     *
     * @param result	Process execution result.
     * @param arrayList	Setting information list of registered device.
     * @see MainController#getEquipmentSetting
     */
    @Override
    public void completeGetEquipmentSetting(ResultInfo result, ArrayList arrayList) {
        // The controller answers on its own thread; the list's views are set on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same result and list to the main thread and returns, so the body below
            // always runs exactly once, on the UI thread.
            runOnUiThread(() -> completeGetEquipmentSetting(result, arrayList));
            return;
        }
        if (progressBar != null) {
            // Hidden on every outcome, including errors and an empty list.
            progressBar.setVisibility(View.INVISIBLE);
        }
        // A nonzero code is only logged; the switch below still builds the list from other
        // sources.
        if (result.getResultCode() != 0) {
            DebugLog.error(TAG, "completeGetEquipmentSetting() error : " + result.getResultCode());
        }


        // Each case fills deviceNames for one mode. A listState that matches no case, such as 3,
        // leaves deviceNames as it was (null on the first call), so the empty view is shown.
        switch (listState) {
            case LIST_REGISTERED_DEVICE: {
                DebugLog.debug(TAG, "@@@ LIST_REGISTERED_DEVICE");
                //get registered Device information.
                ArrayList<EquipmentSettingData> filteredSettingList = new ArrayList<EquipmentSettingData>();
                // Reads all stored settings through Utility instead of using the callback's
                // arrayList.
                ArrayList<EquipmentSettingData> allEquipmentSettingList =
                        Utility.getEquipmentSettingList(IxdadexConnectApplication.getContext());

                if (allEquipmentSettingList != null) {
                    for (EquipmentSettingData fsetting : allEquipmentSettingList) {
                        // Hidden device types and B2B equipment are dropped before the names are
                        // built.
                        if (Utility.isHiddenDeviceType(fsetting.getDeviceType())) {
                            continue;
                        }
                        //if it is B2B device then jump over it and do not display the device in list .
                        if (Utility.isB2bDevice(fsetting.getEquipmentId())) {
                            continue;
                        }
                        filteredSettingList.add(fsetting);
                    }
                }
                // DataUtil turns the filtered settings into the id-to-name array used by the
                // adapter.
                deviceNames = DataUtil.toDeviceNameArray(filteredSettingList);
                break;
            }
            case LIST_DEFAULT: {
                //get supported Device information.
                int area = DataUtil.getResidentArea();
                deviceNames = new SparseArray<>();

                ArrayList<EquipmentInfo> equipmentInfoList =
                        ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
                // Entries come in configuration order, but SparseArray keeps its keys sorted, so
                // rows follow ascending equipment id.
                for (EquipmentInfo equipmentInfo : equipmentInfoList) {
                    DebugLog.debug(TAG, "@@@ equipment DisplayName = " + equipmentInfo.getDisplayName());
                    DebugLog.debug(TAG, "@@@ equipmentId = " + equipmentInfo.getEquipmentId());
                    //OCR device should not display in current version
                    if(Utility.isOcrDevice(equipmentInfo.getEquipmentId())){
                        DebugLog.debug(TAG,"@@@ Ocr device do not add to list");
                        continue;
                    }
                    // B2B device should not display in OC
                    if( Utility.isB2bDevice(equipmentInfo.getEquipmentId())){
                        DebugLog.debug(TAG,"@@@ B2B device do not add to list");
                        continue;
                    }

                    // Japan's body composition can not be used in this area, device do not add to list
                    if ( area != 1013
                            && area != 1008
                            && DataUtil.isJapanBodyComposition(equipmentInfo)) {
                        DebugLog.debug(TAG, "@@@ Japan's body composition can not be used in this area, " +
                                "device do not add to list");
                        continue;
                    }

                    // put replaces any earlier name under the same equipment id, so a repeated id
                    // shows once with the last name.
                    deviceNames.put(equipmentInfo.getEquipmentId(),equipmentInfo.getDisplayName());
                }
                break;
            }
            case LIST_SUPPORTED_ALL_DEVICE: {
                DebugLog.debug(TAG, "@@@ LIST_SUPPORTED_ALL_DEVICE");
                deviceNames = new SparseArray<>();

                deviceNames = new SparseArray<>();
                DebugLog.debug(TAG,"@@@ LIST_SPECIFIC_CATEGORY/requestedCategoryId = " + requestedCategoryId);
                // Get the residentAreaConfig.
                ResidentAreaConfig residentAreaConfig = ConfigManager.getInstance().getResidentAreaConfig();
                // Check for the residentAreaConfig.
                if (residentAreaConfig == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            // set mSystemErrorCode
                            mSystemErrorCode = 2002;
                            // Each missing-configuration branch passes a different last argument
                            // here: 2 in this branch, 3 and 1 in the other two.
                            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 2);
                            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                            DebugLog.error(TAG,"completeGetEquipmentSetting() ResidentAreaConfig is null");

                        }});
                    return;
                } else {
                    ArrayList<ResidentAreaInfo> residentAreaInfoList = residentAreaConfig.getAreaList();
                    int arraySize = residentAreaInfoList.size();
                    // An empty area list is only logged. deviceNames stays empty, so the screen
                    // shows the empty view, or just the all-category row when the registration
                    // guide is enabled.
                    if (arraySize < 1) {
                        DebugLog.error(TAG, "onCreate() areaInfo error");
                    }
                    else {
                        int area = DataUtil.getResidentArea();
                        for( int i = 0; i < arraySize; i++ ) {
                            // Every area entry whose id matches is scanned, not only the first
                            // one.
                            if(residentAreaInfoList.get(i).getAreaId() == area) {
                                ArrayList<EquipmentCategoryInfo> tempCategoryInfoList =
                                        residentAreaInfoList.get(i).getCategoryList();
                                // The name of each equipment category
                                for (EquipmentCategoryInfo categoryInfo : tempCategoryInfoList) {
                                    int[] deviceList = categoryInfo.getEquipmentIds();
                                    // An equipment id listed in several categories collapses into
                                    // one row, since put keeps one entry per key.
                                    for (int itr1 : deviceList) {
                                        int deviceId = itr1;
                                        //OCR device should not display in current version
                                        if(Utility.isOcrDevice(deviceId)){
                                            DebugLog.debug(TAG,"@@@ Ocr device do not add to list");
                                            continue;
                                        }
                                        // The name comes from DataUtil by id rather than from the
                                        // category entry.
                                        deviceNames.put(deviceId, DataUtil.getDeviceDisplayName(deviceId));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case LIST_SPECIFIC_CATEGORY: {
                deviceNames = new SparseArray<>();
                DebugLog.debug(TAG,"@@@ LIST_SPECIFIC_CATEGORY/requestedCategoryId = " + requestedCategoryId);

                // Get the resident area configuration list from the configuration manager.
                ResidentAreaConfig residentAreaConfig = ConfigManager.getInstance().getResidentAreaConfig();
                // Same missing-configuration handling as the previous branch, reported with
                // argument 3.
                if (residentAreaConfig == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            // set mSystemErrorCode
                            mSystemErrorCode = 2002;
                            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 3);
                            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                            DebugLog.error(TAG,"completeGetEquipmentSetting() ResidentAreaConfig is null");                        }});
                    return;
                }

                ArrayList<ResidentAreaInfo> residentAreaInfoList = residentAreaConfig.getAreaList();
                int arraySize = residentAreaInfoList.size();
                if (arraySize < 1) {
                    DebugLog.error(TAG, "onCreate() areaInfo error");
                }
                else {
                    int area = DataUtil.getResidentArea();
                    for( int i = 0; i < arraySize; i++ ) {
                        // As in the previous mode, every area entry with a matching id is scanned.
                        if(residentAreaInfoList.get(i).getAreaId() == area) {
                            ArrayList<EquipmentCategoryInfo> tempCategoryInfoList =
                                    residentAreaInfoList.get(i).getCategoryList();
                            for (EquipmentCategoryInfo categoryInfo : tempCategoryInfoList) {
                                // Categories are matched on getId() against the id passed in the
                                // intent. With the default -1, a category is listed only if its
                                // getId() returns -1.
                                if (categoryInfo.getId() == requestedCategoryId) {
                                    int[] deviceList = categoryInfo.getEquipmentIds();
                                    for (int itr2 : deviceList) {
                                        int deviceId = itr2;
                                        //OCR device should not display in current version
                                        if(Utility.isOcrDevice(deviceId)){
                                            DebugLog.debug(TAG,"@@@ Ocr device do not add to list");
                                            continue;
                                        }
                                        // The devices of the matching category are collected with
                                        // the same OCR exclusion as LIST_SUPPORTED_ALL_DEVICE.
                                        deviceNames.put(deviceId, DataUtil.getDeviceDisplayName(deviceId));
                                    }
                                    // Only the first matching category of the area is listed.
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case LIST_ALL_CATEGORY: {
                // Get the resident area configuration list from the configuration manager.
                ResidentAreaConfig residentAreaConfig = ConfigManager.getInstance().getResidentAreaConfig();
                // Check for the residentAreaConfig.
                if (residentAreaConfig == null) {
                    // Missing configuration in this mode is reported with argument 1 and ends the
                    // method before any list is built.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            // set mSystemErrorCode
                            mSystemErrorCode = 2002;
                            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 1);
                            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                            DebugLog.error(TAG,"completeGetEquipmentSetting() ResidentAreaConfig is null");

                        }});
                    return;
                }

                ArrayList<ResidentAreaInfo> residentAreaInfoList = residentAreaConfig.getAreaList();
                int arraySize = residentAreaInfoList.size();
                // An empty area list is only logged, and deviceNames stays null, which leads to
                // the empty view below.
                if (arraySize < 1) {
                    DebugLog.error(TAG, "onCreate() areaInfo error");
                }
                else {
                    int area = DataUtil.getResidentArea();
                    ArrayList<EquipmentCategoryInfo> categoryInfoList = new ArrayList<EquipmentCategoryInfo>();
                    // Unlike the device modes, only the first area entry with a matching id is
                    // used, because of the break.
                    for( int i = 0; i < arraySize; i++ ) {
                        if(residentAreaInfoList.get(i).getAreaId() == area) {
                            categoryInfoList = residentAreaInfoList.get(i).getCategoryList();
                            break;
                        }
                    }
                    // When no area matches, or the area has no categories, the method returns
                    // here. The progress bar is already hidden, and neither the list nor the empty
                    // view is shown.
                    if (categoryInfoList.size() < 1) {
                        DebugLog.error(TAG, "onCreate() categoryInfoList error");
                        return;
                    }
                    int categorySize = categoryInfoList.size();
                    // Collects the area's category ids from getCategoryId() so the global name
                    // list can be filtered against them.
                    int[] categoryIds = new int[categorySize];
                    for (int i = 0; i < categoryInfoList.size(); i++) {
                        categoryIds[i] = categoryInfoList.get(i).getCategoryId();
                    }
                    deviceNames = new SparseArray<>();
                    // The name of each equipment category of the area
                    ArrayList<CategoryInfo> nameList =
                            ConfigManager.getInstance().getCategoryNameListConfig().getCategoryNames();
                    // The names come from the global category name list, keeping those whose
                    // getId() is one of the area's ids. For example, area ids {3, 7} against name
                    // ids {1, 3, 7} give rows 3 and 7, keyed by category id.
                    for (CategoryInfo categoryInfo : nameList) {
                        for (int i = 0; i < categorySize; i++) {
                            if (categoryIds[i] == categoryInfo.getId()) {
                                deviceNames.put(categoryInfo.getId(), categoryInfo.getCategoryName());
                            }
                        }
                    }
                }
                break;
            }
        }


        // In these two modes, with the registration guide enabled, an extra row keyed 65535 is
        // added. append falls back to a sorted put if the key is not the largest, so the keys stay
        // ordered, and the list is then never empty.
        if ((listState == LIST_SPECIFIC_CATEGORY || listState == LIST_SUPPORTED_ALL_DEVICE)
                && Utility.isRegistrationGuideEnabled()) {
            String titleText =  getResources().getString(2131953974);
            deviceNames.append(allCategoryId, titleText);
        }
        // The method returns before an adapter is set, leaving only the empty view on screen.
        if ((deviceNames == null) || (deviceNames.size() == 0)) {
            emptyView = findViewById(2131363351);
            emptyView.setVisibility(View.VISIBLE);
            DebugLog.warn(TAG, "completeGetEquipmentSetting() mRegisteredEquipmentNameList is null");
            return;
        }
        // Sets displayed name information.
        SelectDeviceFaqListAdapter adapter = new SelectDeviceFaqListAdapter(mActivity,
                deviceNames);

        // Sets the displayed name information for ListView.
        ListView deviceList = findViewById(2131362485);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list is disabled for a short time before any navigation work begins.
                Utility.disableViewTemporarily(parent);

                // Logs the method start.
                DebugLog.trace(TAG, "onItemClick() position = " + position);

                Intent intent = new Intent();
                    // helpMenu 1 takes precedence over every other branch, including the
                    // all-category row. A RegisteredEquipmentInfo holding only the tapped id is
                    // passed to screen 52 under flow 12, with guidance parameter "help".
                    if( helpMenu == 1){
                        RegisteredEquipmentInfo info = new RegisteredEquipmentInfo();
                        info.setEquipmentId((int)id);
                        ((SelectDeviceFaqListActivity) mActivity).setFlowId(12);
                        Intent guidanceIntent = new Intent();
                        guidanceIntent.putExtra("flow_id",
                                getFlowId());
                        Bundle fromBundle = new Bundle();
                        // Sets the registered device information to Bundle data.
                        fromBundle.putSerializable(
                                "setting_equipment_info", info);
                        guidanceIntent.putExtras(fromBundle);
                        guidanceIntent.putExtra("guidance_parameter", "help");// パラメーター付加

                        // A result of -1 means no destination for this screen and flow, so the tap
                        // does nothing further.
                        int nextId =
                                mViewController.getMoveToActivity2(mActivity,
                                        52,
                                        getFlowId(),
                                        2);

                        if (nextId == -1) {
                            return;
                        }

                        // Every branch forwards the launching intent's "is_urlscheme" flag,
                        // defaulting to false when it is absent.
                        Intent launchIntent = getIntent();
                        guidanceIntent.putExtra( "is_urlscheme",
                                launchIntent !=null && launchIntent.getBooleanExtra("is_urlscheme", false));

                        // Moves to the next screen.
                        mViewController.openScreenWithIntent(mActivity, nextId, guidanceIntent);
                        return;
                    }

                    // check ALL category
                    if (id == allCategoryId) {
                        intent.putExtra("selected_category_id", id);
                        intent.putExtra("flow_id",
                                22);
                        intent.putExtra("list_state", LIST_DEFAULT);

                        int nextId =
                                mViewController.getMoveToActivity2(mActivity,
                                        41,
                                        getFlowId(),
                                        2);

                        if (nextId == -1) {
                            return;
                        }

                        Intent launchIntent = getIntent();
                        intent.putExtra( "is_urlscheme",
                                launchIntent !=null && launchIntent.getBooleanExtra("is_urlscheme", false));

                        // Moves to the next screen.
                        mViewController.openScreenWithIntent(mActivity, nextId, intent);
                        return;
                    }

                    // In category mode, a tap reopens screen 41 in LIST_SPECIFIC_CATEGORY mode and
                    // passes the tapped category id as an int. That is the value the next instance
                    // reads into requestedCategoryId.
                    if ( listState == LIST_ALL_CATEGORY) {
                        intent.putExtra("selected_category_id", (int)id);
                        intent.putExtra("flow_id",
                                22);
                        intent.putExtra("list_state", LIST_SPECIFIC_CATEGORY);


                        int nextId =
                                mViewController.getMoveToActivity2(mActivity,
                                        41,
                                        getFlowId(),
                                        2);

                        if (nextId == -1) {
                            return;
                        }

                        Intent launchIntent = getIntent();
                        intent.putExtra( "is_urlscheme",
                                launchIntent !=null && launchIntent.getBooleanExtra("is_urlscheme", false));

                        // Moves to the next screen.
                        mViewController.openScreenWithIntent(mActivity, nextId, intent);
                        return;
                    }

                    // A device row switches this screen to flow 22 and opens screen 60 with the
                    // device id and help_menu 6.
                    setFlowId(22);

                    // Sets the device ID to Bundle data.
                    intent.putExtra("flow_id",
                            getFlowId());
                    intent.putExtra("device_id", (int)id);
                    // The displayed name is taken from the row's text view and added only when it
                    // is not empty, so the next screen can go without it.
                    final TextView text = view.findViewById(R.id.text);
                    if (text != null) {
                        CharSequence deviceName = text.getText();
                        if (deviceName != null && (deviceName.length() != 0)) {
                            intent.putExtra("device_display_name", deviceName);
                        }
                    }
                    intent.putExtra("help_menu", 6);

                    int nextId =
                            mViewController.getMoveToActivity2(mActivity,
                                    60,
                                    getFlowId(),
                                    2);

                    if (nextId == -1) {
                        return;
                    }

                    Intent launchIntent = getIntent();
                    intent.putExtra( "is_urlscheme",
                            launchIntent !=null && launchIntent.getBooleanExtra("is_urlscheme", false));

                    // Moves to the next screen.
                    mViewController.openScreenWithIntent(mActivity,
                            nextId,
                            intent);
            }
        });
        // Unregisters after the list and click listener are set, so this screen stops receiving
        // controller events.
        MainController.getInstance(getApplicationContext()).unregisterEventListener(this);


    }
}
