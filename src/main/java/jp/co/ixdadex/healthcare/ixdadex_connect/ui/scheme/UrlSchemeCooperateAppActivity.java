/*
 * Shows the list of cooperating apps to a session that arrived through a URL scheme, and sends
 * each tapped app to its setting screen, its term screen or its summary URI. A tap stores the
 * app's package, name and term URL in fields that later steps read. Apps that need a device kind
 * first request vital data, and the asynchronous completeGetVitalData answer is used only when it
 * carries the condition that requestVitalData stored. At creation, enabled fit packages are queued
 * as pending in statusMap and checked one at a time through a local-broadcast receiver. Back and
 * Up both return to UrlSchemeActivity with a result code.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppService;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppTermActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.UrlSchemeCooperateAppAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Serves as its own list's item-click listener; mSystemErrorCode, the error dialog, tutorial
 * handling and the vital-data callback come from BaseActivity, and errorClickListener branches on
 * mSystemErrorCode.
 */
public class UrlSchemeCooperateAppActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = DebugLog.describeClass(UrlSchemeCooperateAppActivity.class);

    /**
     * Raw list of CooperateAppItems; the adapter is built from it, so list positions index
     * straight into it. It is rebuilt in onCreate, in onResume and after the 3024 dialog.
     */
    private ArrayList itemList;
    /**
     * Set only by requestVitalData and cleared once an answer is accepted; while it is null, any
     * answer that carries data is ignored.
     */
    private Condition pendingCondition = null;
    /**
     * Together with appName and termUrl, set on every tap and read later by
     * launchSettingOrTermScreen and the vital-data callback, so a newer tap overwrites what an
     * earlier one stored.
     */
    private String bundleId = null;
    private String appName = null;
    private String termUrl = null;

    /**
     * onCreate.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // back button returns to the URL scheme screen
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                // back to the URL scheme screen
                returnToUrlScheme(1);
                finish();
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        });

        // a mandatory app update blocks this screen
        if (ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2) {
            returnToUrlScheme(-107);
            return;
        }

        this.setPrevFlowId(0);

        // Local copy that shadows the field; it is used only to choose the title.
        String appName = null;
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appName = bundle.getString("appName");
        }

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
            if (appName != null && !appName.isEmpty()) {
                this.getSupportActionBar().setTitle(appName);
            } else {
                // Falls back to a string resource title when the appName extra is missing or
                // empty.
                this.getSupportActionBar().setTitle(2131952370);
            }
        }

        setContentView(2131558541);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // setup ListView
        itemList = CooperateAppItems.createItemsList2(this);
        // Each fit package whose boolean setting is true starts as PENDING; with two enabled
        // packages, both map to -1.
        statusMap = new HashMap();
        for (String mPackageName : (ArrayList<String>) CooperateAppFragment.fitPackageNames) {
            if (Utility.getBooleanSettingValue(this, mPackageName)) {
                statusMap.put(mPackageName, PENDING);
            }
        }

        // HashMap gives no defined order, so only one arbitrary pending key is started here;
        // further keys are taken up by checkPendingStatus after each broadcast. With an empty map,
        // nothing runs.
        Iterator<String> iterator = statusMap.keySet().iterator();
        if (iterator.hasNext()) {
            handleAppBundle(iterator.next());
        }
    }

    /**
     * onCreateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(2131689479, menu);
        menu.findItem(R.id.menu_tutorial).setIcon(2131231607);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.logUser(TAG, "onOptionsItemSelected() Start");

        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                DebugLog.logUser(TAG, "onOptionsItemSelected() Home(Back) Button Clicked");
                // back to the URL scheme screen
                returnToUrlScheme(1);
                return true;
            case R.id.menu_tutorial: // OptionsMenu_Tutorial
                // Returns false while a tutorial is already on screen; otherwise the dialog is
                // shown and control falls through to the superclass call.
                if (isShowingTutorial()) {
                    return false;
                }

                // Creating tutorial display from now
                showTutorialDialog(4);
                break;
            default:
                DebugLog.logVerboseLogcat(TAG, "onRequestPermissionsResult() item.getItemId(): default case");
                break;
        }

        DebugLog.logUser(TAG, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The list and adapter are rebuilt before super.onResume, so changes made on the setting
        // or term screens appear on return.
        itemList = CooperateAppItems.createItemsList2(this);
        setupListView();

        super.onResume();

        dispAllNotification(this);
    }

    @Override
    public int getTutorialParam(final int flowId) {
        // Every flowId gives 0.
        return 0;
    }

    @Override
    public void onDestroy() {
        // The receiver exists only if connectFitService ran, so the null check avoids
        // unregistering something never registered.
        if (fitReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(fitReceiver);
        }
        super.onDestroy();
    }

    private void setupListView() {
        // A fresh adapter is attached on each call, replacing the old one.
        final ListView listView = (ListView) findViewById(R.id.content_list);
        final UrlSchemeCooperateAppAdapter adapter = new UrlSchemeCooperateAppAdapter(this, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Handles a tap on a list item.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long rowId) {
        // The list is disabled briefly before any screen is launched from the tap.
        Utility.disableViewTemporarily(parent);

        final CooperateAppItems item = (CooperateAppItems) itemList.get(position);
        bundleId = item.getPackageName();
        appName = item.getLocalizedName();
        termUrl = item.getExtraInfo();

        // Items already connected go straight to the setting screen with flow_id 15, skipping
        // every device check.
        if (item.getConnected()) {
            final Intent intent = new Intent();
            intent.putExtra("BundleID", bundleId);
            intent.putExtra("AppName", appName);
            intent.putExtra("TERMURL", termUrl);
            intent.setClass(this, CooperateAppSettingActivity.class);
            intent.putExtra("flow_id", 15);
            startActivity(intent);
            return;
        }

        // An auto-connect item that is not selected opens its summary string as a URI through
        // ACTION_VIEW.
        if (CooperateAppItems.isAutoConnectType(item.getCategory())
                && !item.getSelected()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getSummary()));
            startActivity(intent);
            return;
        }

        // The map holds the required data kinds for each package; a package with no entry needs no
        // registered device.
        final int[] requiredFlags = (int[]) CooperateAppFragment.supportedAppFlags.get(bundleId);

        if (requiredFlags == null) {
            // apps with no required data types go straight to the setting or term screen
            launchSettingOrTermScreen();
        } else {
            // check that a matching device is registered
            requestVitalData();
        }
    }

    /**
     * completeGetVitalData.
     */
    @Override
    public void completeGetVitalData(final ResultInfo result, final DataModel data) {
        // A null result is dropped without clearing pendingCondition.
        if (result == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() result is null.");
            return;
        }

        // When the call of the return value does not coincide with the one requested
        if (data != null) {
            // An answer with data must carry the stored condition, otherwise it belongs to another
            // request. An answer without data skips this check and is accepted.
            if (pendingCondition == null || !pendingCondition.equals(data.getCondition())) {
                DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() Condition is different.");
                return;
            }
        }
        // Clearing the condition means a repeat answer with data is ignored afterwards.
        pendingCondition = null;

        // Dialogs and activity starts run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isRegistered = false;
                // error handling
                if (result.getResultCode() != 0) {
                    DebugLog.logErrorMessage(TAG, "completeGetVitalData() System error. ResultCode: " + result.getResultCode());
                    // result code 1 ends here without a dialog
                    if (result.getResultCode() != 1) {
                        // System error
                        mSystemErrorCode = SystemErrorCode.convertResultCode(result.getResultCode());
                        showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(), errorClickListener, null);
                    }
                    return;
                } else {
                    isRegistered = false;
                    boolean isSameDataType = false;
                    boolean isExistUserIndexA = false;
                    final int[] requiredFlags = (int[]) CooperateAppFragment.supportedAppFlags.get(bundleId);

                    // First pass: if any required flag matches a display mode, the app counts as
                    // registered and the equipment list is not scanned.
                    for (int flag : requiredFlags) {
                        if (Utility.hasMatchingDisplayMode(flag)) {
                            isRegistered = true;
                            break;
                        }
                    }

                    if (!isRegistered && data != null) {
                        //=== get registered list ===
                        ArrayList<RegisteredEquipment> registeredEquipmentList = data.getVitalDataList();

                        for (RegisteredEquipment equipment : registeredEquipmentList) {
                            // Unselected equipment is ignored, and range-A types only set
                            // isExistUserIndexA; neither is compared with the required kinds.
                            if (!equipment.isSelected()) {
                                // skip unselected equipment
                                continue;
                            } else if (Utility.isUserIndexRangeA(equipment.getEquipmentType())) {
                                //UserIndex Range A exists in the list
                                isExistUserIndexA = true;
                                continue;
                            }

                            // kind of this device
                            int equipmentKind = DataUtil.getEquipmentKind(equipment.getEquipmentType());
                            isSameDataType = false;
                            int[] requiredDataTypes = (int[]) CooperateAppFragment.supportedAppFlags.get(bundleId);

                            for (int dataType : requiredDataTypes) {
                                if (dataType == equipmentKind) {
                                    isSameDataType = true;
                                    break;
                                }
                            }

                            if (isSameDataType) {
                                isRegistered = true;
                                break;
                            }
                        }
                    }

                    // The error code depends on the package and on whether a range-A device was
                    // seen. For example, an S Health package with a range-A device but no matching
                    // kind gets 3028; without a range-A device it gets 3026. Any other package
                    // gets 3027 or 3023 in the same way.
                    if (!isRegistered) {
                        DebugLog.logErrorMessage(TAG, "completeGetVitalData() Device is not registered. BundleId: " + bundleId);
                        if (Utility.isSHealthPackage(bundleId)) {
                            if (isExistUserIndexA) {
                                mSystemErrorCode = 3028;
                            } else {
                                mSystemErrorCode = 3026;
                            }
                        } else {
                            if (isExistUserIndexA) {
                                mSystemErrorCode = 3027;
                            } else {
                                mSystemErrorCode = 3023;
                            }
                        }
                        showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
                        return;
                    }

                    launchSettingOrTermScreen();
                }
            }
        });
    }

    /**
     * launchSettingOrTermScreen.
     */
    private void launchSettingOrTermScreen() {
        final Intent intent = new Intent();
        intent.putExtra("AppName", appName);
        intent.putExtra("BundleID", bundleId);
        intent.putExtra("TERMURL", termUrl);

        // A package already present in the saved cooperate-app settings opens the setting screen;
        // otherwise the term screen opens first.
        if (SettingManager.getInstance().getCooperateAppSettings(this).getAppMap().containsKey(bundleId)) {
            intent.setClass(this, CooperateAppSettingActivity.class);
        } else {
            intent.setClass(this, CooperateAppTermActivity.class);
        }
        intent.putExtra("flow_id", 15);

        // The is_urlscheme flag from this activity's own launch intent is passed on, defaulting to
        // false when it is absent.
        Intent intentSource = getIntent();
        boolean isUrlScheme;
        if (intentSource != null) {
            isUrlScheme = intentSource.getBooleanExtra("is_urlscheme", false);
        } else {
            isUrlScheme = false;
        }
        intent.putExtra("is_urlscheme", isUrlScheme);
        this.startActivity(intent);
    }

    private BroadcastReceiver fitReceiver = null;
    private Map statusMap = null;

    private BroadcastReceiver createFitReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // A missing request type defaults to -1 and is ignored. A missing result code
                // defaults to -1 and is recorded as FAILURE.
                final int requestType = intent.getIntExtra("extraRequestType", -1);
                final int connectionResult = intent.getIntExtra("extraResultCode", -1);
                if (requestType == 1) {
                    if (connectionResult == 0) {
                        // Only the Google Fit key is updated, whatever key was pending.
                        statusMap.put("com.google.android.apps.fitness", SUCCESS);
                    } else {
                        DebugLog.logErrorMessage(getLogTag(), "onReceive() REQUEST_CONNECT_CHECK_FIT failure. ConnectionResult: " + connectionResult);
                        statusMap.put("com.google.android.apps.fitness", FAILURE);
                    }

                    // Each recorded outcome moves the queue on to the next pending package or to
                    // the final failure check.
                    checkPendingStatus();
                }
            }
        };
    }

    private void handleAppBundle(final String bundleId) {
        // Only the Google Fit package starts any work; other keys do nothing here.
        if ("com.google.android.apps.fitness".equals(bundleId)) {
            connectFitService();
        }
    }

    private void connectFitService() {
        // The receiver is created and registered once; later calls only restart the service
        // request.
        if (fitReceiver == null) {
            fitReceiver = createFitReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(fitReceiver, new IntentFilter("fitNotifyIntent"));
        }
        final Intent intent = new Intent(this, CooperateAppService.class);
        // Request type 1 is the same value the receiver checks for.
        intent.putExtra("requestType", 1);
        startService(intent);
    }

    /**
     * A pending entry is always handled before failures are reported, so the 3024 dialog appears
     * only once no entry is PENDING. For example, {fitness: FAILURE} shows the dialog, while
     * {fitness: SUCCESS} shows nothing.
     */
    private void checkPendingStatus() {
        String nextBundle = null;
        for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) (Set<?>) statusMap.entrySet()) {
            // The Integer is unboxed for the comparison with the constant.
            if (entry.getValue() == PENDING) {
                nextBundle = entry.getKey();
                break;
            }
        }

        if (!TextUtils.isEmpty(nextBundle)) {
            handleAppBundle(nextBundle);
            return;
        }

        if (statusMap.containsValue(FAILURE)) {
            mSystemErrorCode = 3024;
            showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
        }
    }

    /**
     * Status values stored in statusMap; SUCCESS shares the value 0 with a successful connection
     * result.
     */
    private static final int PENDING = -1;
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start ErrorCode: " + mSystemErrorCode);
            dialog.dismiss();

            // Only 3024 acts: every package marked FAILURE is set unregistered and the list is
            // rebuilt. Every other code just closes the dialog.
            switch (mSystemErrorCode) {
                case 3024:
                    for (Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>) (Set<?>) statusMap.entrySet()) {
                        if (entry.getValue() == FAILURE) {
                            Utility.updateRegisterState(UrlSchemeCooperateAppActivity.this, entry.getKey(), false);
                        }
                    }
                    itemList = CooperateAppItems.createItemsList2(UrlSchemeCooperateAppActivity.this);
                    setupListView();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * requestVitalData.
     */
    private void requestVitalData() {
        // The condition is stored before the request so completeGetVitalData can match the answer
        // to it.
        pendingCondition = DataUtil.createDeviceCondition();
        MainController.getInstance2(this).getVitalData2(pendingCondition);
    }

    /**
     * Return to Url Schemes screen.
     * @param result result code
     */
    private void returnToUrlScheme(final int result) {
        // Clears the signed-in state, then brings UrlSchemeActivity back with CLEAR_TOP, which
        // closes activities above it. The result is 1 for Back and Up and -107 for a forced
        // update.
        ViewController.setSignedIn(false);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        intent.putExtra("result", result);
        startActivity(intent);

        finish();
    }

    /**
     * Static accessor that the anonymous callbacks and listeners use for logging.
     */
    static String getLogTag() {
        return TAG;
    }
}
