/*
 * Shows the user's registered devices for a URL-scheme entry. When launched with delete set to
 * "on", it instead removes one matching device without showing a screen, then reports a result
 * code to UrlSchemeActivity. Each resume starts an asynchronous chain through MainController:
 * requestVitalData leads to completeGetVitalData, which keeps the summary list and calls
 * requestEquipmentSettings; that leads to completeGetEquipmentSetting, which runs
 * handleEquipmentSettings on the UI thread. handleEquipmentSettings turns setting rows into
 * RegisteredInfo entries and splits them into deviceList and b2bList, which
 * finishDeleteOrCreateView either searches for the removal or shows in the ListView. Leaving back
 * to the caller starts UrlSchemeActivity in a new, cleared task with an int "result" extra.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DevicesListFragmentAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Registered with MainController in onCreate as an event listener, and is also the item click
 * listener of its own ListView; the complete... overrides handle the results of its requests.
 */
public class UrlSchemeDeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = DebugLog.makeLogTag(UrlSchemeDeviceListActivity.class);
    private static int retryLimit = 5;
    ListView listView;
    /**
     * Summary list from the last vital-data result, read as RegisteredEquipment to copy a
     * registration state onto matching entries; it keeps its old value when a result carries no
     * DataModel.
     */
    private ArrayList equipmentList;
    /**
     * Entries outside user index range A, led by marker entries; rebuilt on every settings result.
     */
    ArrayList deviceList;
    /**
     * Entries inside user index range A that are not in the excluded bundle ids; they are shown
     * after deviceList and cause the footer to be attached.
     */
    ArrayList b2bList;
    private ProgressBar progressBar = null;
    /**
     * Holds the list the adapter shows; onItemClick also writes the tapped entry's type, name and
     * count into it before passing it on as a Serializable extra.
     */
    private RegisteredEquipmentInfo equipmentInfo = new RegisteredEquipmentInfo();
    /**
     * addedFooter is the footer actually attached to the ListView, kept so it can be removed once
     * no range-A entries remain.
     */
    private View addedFooter, footerView;
    private AlertDialog dialog = null;
    /**
     * True between onPause and onResume; list-mode settings results that arrive in that window are
     * dropped.
     */
    private boolean paused = false;
    private Bundle extras = null;
    /**
     * Set only from the "delete" extra; it chooses between removing a device and showing the list.
     */
    boolean deleteMode = false;
    private ViewController viewController;
    private boolean flag = false;
    /**
     * serialId and userId are the keys a registered entry must match in delete mode.
     */
    private String serialId;
    private String deleteValue;
    private int userId;

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back leaves the whole flow: the signed-in flag is cleared and result 1 goes to
        // UrlSchemeActivity instead of a previous screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                ViewController.setSignedIn(false);
                returnToUrlScheme(1);
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // With update type 2 the activity exits at once with -107, before reading extras or
        // registering as a listener; finishing inside onCreate means onResume does not run, so no
        // data is requested.
        int appUpdateMessageType = ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType();
        if (appUpdateMessageType == 2) {
            returnToUrlScheme(-107);
            return;
        }

        setPrevFlowId(0);

        extras = getIntent().getExtras();

        // Without extras, serialId stays null, userId 0 and delete mode off.
        if (extras != null) {
            serialId = extras.getString("serialId");
            deleteValue = extras.getString("delete");
            userId = extras.getInt("userId");

            // Only the exact string "on" turns delete mode on; any other value or a missing key
            // keeps list mode.
            if (deleteValue != null && deleteValue.equals("on")) {
                deleteMode = true;
            }
        }

        viewController = new ViewController();
        // Registered in both modes, since delete mode also needs the vital-data and
        // equipment-setting results.
        MainController.getInstance2(getApplicationContext()).registerEventListener2(this);

        // Delete mode sets no layout; the delete branch of finishDeleteOrCreateView touches no
        // views and ends the activity.
        if (!deleteMode) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(UrlSchemeParam.appName);
            }

            setContentView(R.layout.activity_devices_list_screen);
            Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        }
    }

    @Override
    public void completeEquipmentRemove(final ResultInfo info, final int equipmentId, final String serialId, final int userId) {
        super.completeEquipmentRemove(info, equipmentId, serialId, userId);

        // Stops further callbacks before leaving, whatever the result.
        MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);

        runOnUiThread(new Runnable() {
            public void run() {
                // A 0 result code ends the flow: tracking data is sent and UrlSchemeActivity
                // starts in a cleared task with result 0.
                if (info.getResultCode() == 0) {
                    DataUtil.showLowBatteryCaution(equipmentId, serialId);

                    TrackingUtility.sendTrackUserProfile(getApplicationContext());
                    TrackingUtility.getInstance().sendDeviceCountEvent(getApplicationContext(), equipmentId, userId);

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
                    intent.putExtra("result", info.getResultCode());
                    startActivity(intent);
                    finish();
                } else {
                    // On failure there is no navigation; the activity stays open and only the
                    // base-class error code is recorded.
                    mSystemErrorCode = SystemErrorCode.toErrorCode(info.getResultCode());
                    DebugLog.logVerboseLogcat(getLogTag(), "completeEquipmentRemove() system error");
                }
            }
        });
    }

    @Override
    public void completeGetEquipmentSetting(final ResultInfo info, final ArrayList equipmentSettingDataList) {

        // Posted to the UI thread because handleEquipmentSettings changes views, whichever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            public void run() {
                if (info.getResultCode() == 0) {
                    handleEquipmentSettings(equipmentSettingDataList);
                } else {
                    mSystemErrorCode = SystemErrorCode.toErrorCode(info.getResultCode());
                    DebugLog.logVerboseLogcat(getLogTag(), "completeGetEquipmentSetting() system error");
                }
            }
        });
    }

    @Override
    public void completeGetVitalData(final ResultInfo info, final DataModel dataModel) {
        // The result code in info is not checked here. The settings request comes only after this
        // list is stored, so handleEquipmentSettings matches registration states against the fresh
        // summary.
        DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() Start dataModel = " + dataModel);
        if (dataModel != null) {
            equipmentList = dataModel.getSummaryList();
        }

        requestEquipmentSettings();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DebugLog.logUser(TAG, "onItemClick() Start - device list item clicked");
        DebugLog.logUser(TAG, "onItemClick() position : " + position);
        DebugLog.logUser(TAG, "onItemClick() id : " + id);

        Utility.disableViewTemporarily(parent);

        Intent intent = new Intent();

        if (parent == findViewById(R.id.list)) {
            // With the footer attached, a position at or past the list size is the footer itself.
            // For example, with list size 5, position 5 is ignored.
            if (((ListView) findViewById(R.id.list)).getFooterViewsCount() == 1 && position >= equipmentInfo.equipmentList.size()) {
                return;
            }
            RegisteredInfo registeredInfo = equipmentInfo.equipmentList.get(position);
            // Copies the tapped entry into the shared equipmentInfo that is serialized below.
            equipmentInfo.setType(registeredInfo.registrationId);
            equipmentInfo.setName(registeredInfo.label);
            equipmentInfo.setCount(registeredInfo.kind);
            // Entries in user index range A are never opened.
            if (Utility.isUserIndexRangeA(registeredInfo.registrationId)) {
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("setting_equipment_info", equipmentInfo);
                intent.putExtras(bundle);
                intent.putExtra("flow_id", 11);
                // Replaced further down by the launching intent's own flag whenever a target
                // screen exists.
                intent.putExtra("is_urlscheme", true);
                // A result of -1 means no target screen; the activity then just finishes, without
                // starting UrlSchemeActivity.
                int activityId = viewController.getMoveToActivity2(this, 41, 11, 2);
                if (activityId == -1) {
                    finish();
                } else {
                    Intent currentIntent = getIntent();
                    boolean isUrlScheme = false;
                    if (currentIntent != null) {
                        // Defaults to false when the launching intent lacks the extra.
                        isUrlScheme = currentIntent.getBooleanExtra("is_urlscheme", false);
                    }
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    viewController.openScreenWithIntent(this, activityId, intent);
                }
            }
        }
        DebugLog.logUser(TAG, "onItemClick() End - device list item clicked");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DebugLog.logUser(TAG, "onOptionsItemSelected() Start");

        switch (item.getItemId()) {
            // The up button ends the flow with result 1 like back, but leaves the signed-in flag
            // as it is.
            case android.R.id.home:
                DebugLog.logUser(TAG, "onOptionsItemSelected() Home(Back) Button Clicked");
                returnToUrlScheme(1);
                return true;
        }
        DebugLog.logUser(TAG, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The next onResume requests fresh data anyway, so dropping late results loses nothing.
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each resume restarts the full chain, so the list is rebuilt after returning from a
        // device screen.
        ViewController.setSignedIn(true);
        paused = false;

        requestVitalData();
        super.onResume();
        dispAllNotification(this);
    }

    private void requestVitalData() {
        // First step of the chain; completeGetVitalData continues it.
        MainController.getInstance2(this).getVitalData2(DataUtil.createDeviceCondition());
    }

    private void requestEquipmentSettings() {
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);

        // Setting flags to fetch: 0 = user index, 11 and 4 = values copied onto each registered device
        SparseArray flag = new SparseArray();
        // Only the keys matter here; every value is null.
        flag.put(0, null);
        flag.put(11, null);
        flag.put(4, null);
        condition.setDataMap(flag);

        MainController.getInstance2(this).getEquipmentSetting(condition);
    }

    private void finishDeleteOrCreateView() {
        // Delete mode finds the entry whose serial id and user id match the extras, removes it, or
        // exits with an error result when that is not possible.
        if (deleteMode) {
            int equipmentId = -1;
            // -308 stays the result when the list is null, empty or has no match.
            int errorCode = -308;
            DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() DeleteMode mRegisteredEquipmentInfo.mRegisteredInfoList = "
                    + equipmentInfo.equipmentList);
            if (equipmentInfo.equipmentList != null && equipmentInfo.equipmentList.size() > 0) {
                DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() DeleteMode mRegisteredEquipmentList.size = "
                        + equipmentInfo.equipmentList.size());
                Iterator it = equipmentInfo.equipmentList.iterator();

                while (it.hasNext()) {
                    RegisteredInfo registeredEquipment = (RegisteredInfo) it.next();
                    DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() registeredEquipment.getEquipmentId() =  "
                            + registeredEquipment.registrationId);
                    DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() registeredEquipment.getSerialId() =  "
                            + registeredEquipment.label);
                    DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() registeredEquipment.getUserId() =  "
                            + registeredEquipment.kind);

                    // Both serial id and user id must match, and the first match wins. For
                    // example, extras serialId X with userId 2 pick the entry labelled X with kind
                    // 2, not one with kind 1.
                    if (registeredEquipment.label.equals(serialId) && registeredEquipment.kind == userId) {
                        equipmentId = registeredEquipment.registrationId;
                        break;
                    }
                }
                DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() DeleteMode equipmentId = " + equipmentId);

                if (equipmentId != -1) {
                    // A match inside user index range A is not removed; the result becomes -306
                    // instead.
                    if (!Utility.isUserIndexRangeA(equipmentId)) {
                        int removeResult;
                        // The serial id "OCR" is removed through Utility rather than through
                        // MainController.
                        if ("OCR".equals(serialId)) {
                            removeResult = Utility.removeEquipment(this, equipmentId, serialId, userId);
                        } else {
                            MainController controller = MainController.getInstance2(this);
                            removeResult = controller.removeEquipment(equipmentId, serialId, userId);
                        }

                        // Analytics are sent only for a 0 result; which event is sent depends on
                        // the equipment type.
                        if (removeResult == 0) {
                            equipmentInfo.setType(equipmentId);
                            if (Utility.hasEquipmentWithType6(equipmentId)) {
                                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                                        .sendStmDeviceRegistrationEvent(equipmentInfo.getType(), "delete");
                            } else if (EcgUtil.getEcgDbTypeFromEquipmentId(equipmentInfo.getType()) == 3) {
                                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                                        .sendUserOperationStatus("ecg_device_registration",
                                                "device_registration",
                                                "delete",
                                                "KardiaMobile 6L");
                            }
                        }
                        // Returns whatever removeResult was, without starting UrlSchemeActivity
                        // here; on a 0 result code, completeEquipmentRemove does that.
                        return;
                    } else {
                        errorCode = -306;
                    }
                }
            } else {
                DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() mRegisteredEquipmentList is null ");
            }
            // Reached only without a removable match: the listener is unregistered and the
            // activity exits with -308 or -306.
            MainController.getInstance2(getApplicationContext()).unregisterEventListener2(this);

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
            intent.putExtra("result", errorCode);
            startActivity(intent);

            finish();

        } else {
            // deviceList always starts with the notified marker, so a size below 2 means no device
            // outside range A, and a synced marker is added.
            if (deviceList.size() < 2) {
                RegisteredInfo infoA = new RegisteredInfo();
                infoA.synced = true;
                deviceList.add(infoA);
            }
            // When range-A entries exist, a deleted marker follows the regular devices. For
            // example, one device and two range-A entries give notified, device, deleted, then the
            // two range-A entries: five rows.
            if (b2bList.size() > 0) {
                RegisteredInfo infoB2B = new RegisteredInfo();
                infoB2B.deleted = true;
                deviceList.add(infoB2B);
            }
            // A new list, so later additions do not change deviceList; the range-A entries go
            // after it.
            equipmentInfo.equipmentList = new ArrayList<>(deviceList);
            if (b2bList.size() > 0) {
                equipmentInfo.equipmentList.addAll(b2bList);
            }
            listView = null;
            listView = (ListView) findViewById(R.id.list);

            DevicesListFragmentAdapter mDeviceListAdapter = new DevicesListFragmentAdapter(this, equipmentInfo);
            DebugLog.logVerboseLogcat(TAG, "createView() mRegisteredInfoB2BList = " + b2bList.size());
            // A footer is inflated on each pass, but getFooterViewsCount keeps more than one from
            // being attached.
            if (b2bList.size() > 0) {
                footerView = getLayoutInflater().inflate(R.layout.cell_image_in_list, null);
                footerView.findViewById(R.id.divider).setVisibility(View.GONE);
                TextView footerText = footerView.findViewById(R.id.tv_tell_us);
                footerText.setText(R.string.msg_device_highend);
                footerText.setGravity(Gravity.START);
                footerText.setTextColor(ContextCompat.getColor(mActivity, R.color.clr_blue_boot_messeage));
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                    addedFooter = footerView;
                }

            } else if (listView.getFooterViewsCount() == 1) {
                listView.removeFooterView(addedFooter);
                addedFooter = null;
            }

            // A new adapter over the rebuilt equipmentInfo is set on every pass.
            listView.setAdapter(mDeviceListAdapter);
            listView.setOnItemClickListener(this);
            mActivity = this;
        }
    }

    public void handleEquipmentSettings(ArrayList equipmentSettingDataList) {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // A null list cannot be shown or searched, so the flow ends with result 1.
        if (equipmentSettingDataList == null) {
            DebugLog.logErrorMessage(TAG, "completeGetEquipmentSetting() list is null");
            returnToUrlScheme(1);
            return;
        } else if (paused && !deleteMode) {
            return;
        }

        int size = equipmentSettingDataList.size();

        if (equipmentInfo.equipmentList != null) {
            equipmentInfo.equipmentList = null;
        }

        // All three lists are rebuilt from scratch on every result; deviceList starts with a
        // marker entry flagged notified.
        equipmentInfo.equipmentList = new ArrayList<RegisteredInfo>();
        deviceList = new ArrayList<RegisteredInfo>();
        b2bList = new ArrayList<RegisteredInfo>();
        RegisteredInfo infoA = new RegisteredInfo();
        infoA.notified = true;
        deviceList.add(infoA);

        // Bundle ids the user setting excludes; matching range-A entries are left out of b2bList.
        ArrayList<Integer> userSettings =
                SettingManager.getInstance().getUserSetting(this).getExcludedBundleIds();

        SparseArray equipmentImageConfigs = ConfigManager.getInstance().getEquipmentImageConfigs();

        ArrayList deviceSettings = SettingManager.getInstance().getDeviceSettings(this).getDeviceIdList();

        // First pass: only rows with flag 0 and value "1" create entries, keyed by device type,
        // user id and serial id.
        for (int i = 0; i < size; i++) {
            if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingFlag() == 0
                    && ((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingValue().equals(Integer.toString(1))) {

                RegisteredInfo registeredInfo = new RegisteredInfo();

                registeredInfo.registrationId = ((EquipmentSettingData) equipmentSettingDataList.get(i)).getDeviceType();
                registeredInfo.kind = ((EquipmentSettingData) equipmentSettingDataList.get(i)).getUserId();
                registeredInfo.label = ((EquipmentSettingData) equipmentSettingDataList.get(i)).getDeviceSerialId();

                // isEquipmentAddable receives the device id list and the entries built so far in
                // equipmentInfo.
                if (Utility.isEquipmentAddable(((EquipmentSettingData)
                        equipmentSettingDataList.get(i)).getDeviceType(), deviceSettings, equipmentInfo)) {
                    // The registration state comes from the first summary item with the same type,
                    // serial id and user id; without one, level keeps its default.
                    if (equipmentList != null) {
                        for (Iterator it = equipmentList.iterator(); it.hasNext(); ) {
                            RegisteredEquipment equipmentWith = (RegisteredEquipment) it.next();
                            if (equipmentWith.getEquipmentType() == registeredInfo.registrationId
                                    && equipmentWith.getSerialId().equals(registeredInfo.label)
                                    && equipmentWith.getUserId() == registeredInfo.kind) {
                                registeredInfo.level = equipmentWith.getRegistrationState();
                                break;
                            }
                        }
                    }

                    // The image key is looked up by device type, and only when a config exists for
                    // it.
                    if (equipmentImageConfigs != null) {
                        EquipmentImageConfig equipmentImageConfig = (EquipmentImageConfig)
                                equipmentImageConfigs.get(registeredInfo.registrationId);
                        if (equipmentImageConfig != null) {
                            registeredInfo.description = equipmentImageConfig.getImageKey();
                        }
                    }

                    equipmentInfo.equipmentList.add(registeredInfo);
                }
            }
        }

        // The later passes run only if the first pass made entries; otherwise deviceList holds
        // only the marker and b2bList stays empty.
        if (equipmentInfo.equipmentList.size() > 0) {
            for (int i = 0; i < size; i++) {
                // Flag 4 rows set detail by device type alone, so every entry of that type gets
                // the value and the last such row wins.
                if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingFlag() == 4) {
                    for (Iterator it = equipmentInfo.equipmentList.iterator(); it.hasNext(); ) {
                        RegisteredInfo registeredInfo = (RegisteredInfo) it.next();
                        if (registeredInfo.registrationId == ((EquipmentSettingData)
                                equipmentSettingDataList.get(i)).getDeviceType()) {
                            registeredInfo.detail = ((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingValue();
                        }
                    }
                }
            }

            for (int i = 0; i < size; i++) {
                // For each flag 11 row, range-A entries take the notification setting value, and
                // other entries take the row's value only when type and serial id both match.
                if (((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingFlag() == 11) {
                    for (Iterator it = equipmentInfo.equipmentList.iterator(); it.hasNext(); ) {
                        RegisteredInfo registeredInfo = (RegisteredInfo) it.next();
                        if (Utility.isUserIndexRangeA(registeredInfo.registrationId)) {
                            registeredInfo.tag = String.valueOf(SettingManager.getInstance().getNotificationSettings(this).getNotificationValue());
                        } else if (registeredInfo.registrationId == ((EquipmentSettingData)
                                equipmentSettingDataList.get(i)).getDeviceType() &&
                                registeredInfo.label.equals(((EquipmentSettingData)
                                        equipmentSettingDataList.get(i)).getDeviceSerialId())) {
                            registeredInfo.tag = ((EquipmentSettingData) equipmentSettingDataList.get(i)).getSettingValue();
                        }
                    }
                }
            }

            // The sorted result replaces equipmentInfo, so the split below follows the sorted
            // order.
            equipmentInfo = Utility.sortRegisteredEquipmentInfo(equipmentInfo);
            Utility.updateRegisteredEquipmentInfo(equipmentInfo);

            // The sorted entries are split: range-A entries go to b2bList unless excluded, and all
            // others go to deviceList after its marker.
            for (Iterator it = equipmentInfo.equipmentList.iterator(); it.hasNext(); ) {
                RegisteredInfo registeredInfo = (RegisteredInfo) it.next();
                if (Utility.isUserIndexRangeA(registeredInfo.registrationId)) {
                    boolean isExcluded = false;
                    // equiId is unboxed for ==, so ids compare by value.
                    for (Iterator equiIt = userSettings.iterator(); equiIt.hasNext(); ) {
                        Integer equiId = (Integer) equiIt.next();
                        if (equiId == registeredInfo.registrationId) {
                            isExcluded = true;
                            break;
                        }
                    }

                    if (!isExcluded) {
                        b2bList.add(registeredInfo);
                    }

                } else {
                    deviceList.add(registeredInfo);
                }
            }
        }

        // Runs whatever the lists hold, including the case with no entries.
        finishDeleteOrCreateView();
    }

    /**
     * Ends the flow: starts UrlSchemeActivity in a new, cleared task with the given code as the
     * int extra "result", then finishes this activity.
     */
    private void returnToUrlScheme(int resultCode) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("result", resultCode);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        startActivity(intent);
        finish();
    }
}
