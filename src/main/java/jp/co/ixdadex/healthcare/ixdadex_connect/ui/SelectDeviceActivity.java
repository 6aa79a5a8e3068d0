/*
 * Shows a list of devices to pick from, narrowed by a category id and model class passed in the
 * launching Intent, and sends each tap, the help button and back navigation to the screen that
 * mViewController.getMoveToActivity2 returns. When the category id is 1, it also runs a BLE scan
 * while resumed; scan results are gathered into scanDeviceList on the main Handler and shown in a
 * RegisterEquipmentModal, and user-selection or connection-state callbacks then open screen 11 and
 * set isRegistrationLaunched. The flags isManualSelectStopped, isHelpShown, mIsPause and
 * RegisterEquipmentModal.isPopupTouched gate those callbacks, and registerModal is cleared by
 * dismissRegisterModal, the modal's dismiss listener, onStop and onDestroy. A failed registration
 * shows an error dialog whose details button swaps the layout for a help WebView, which loads only
 * after HttpConnectExecutorTask reports back through resultHttpConnect. A hint arrow invites
 * scrolling until the list has been scrolled.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentCategoryInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItemList;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.animation.ScrollingAnimationArrowHandle;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.RegisterEquipmentModal;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetailCode;

/**
 * Uses inherited state from OptionMenuActivity (mActivity, mViewController, mInputStruct,
 * mSystemErrorCode, mRetryCount, mIsPause) and its showSystemErrorDialog helpers; onCreate assigns
 * mActivity to this before any listener here can read it.
 */
public class SelectDeviceActivity extends OptionMenuActivity {
    private static final String logTag = DebugLog.getTag(SelectDeviceActivity.class);

    /**
     * Only read in onCreate, inside the branch that runs when a support action bar exists.
     */
    private Bundle intentExtras = null;
    /**
     * -1 means no category was passed, and the list then loads every device. The value 1 turns on
     * the scan, modal and registration callbacks; every callback override returns at once for any
     * other value.
     */
    private int categoryId = -1;
    private SelectDeviceItemList deviceItemList;
    /**
     * Raw SparseArray keyed by equipment id; scan handling casts each value to
     * EquipmentImageConfig when it looks one up. It is filled at the end of onCreate.
     */
    private SparseArray equipmentImageConfigs;
    private String modelClassName;

    /**
     * Holds true for every equipment id listed under any EquipmentCategoryInfo from DataUtil.
     * SparseBooleanArray.get returns false for absent keys, so a scanned model whose equipment id
     * is not listed is dropped.
     */
    private SparseBooleanArray enabledCategories = new SparseBooleanArray();
    /**
     * Devices found during the current modal session, handed to the modal through setDeviceList.
     * The modal passes the index of an entry back as the selected device, and the modal's dismiss
     * listener empties the list.
     */
    private ArrayList<ScanPairingDeviceSelectActivity.ScanDeviceInfo> scanDeviceList = new ArrayList<ScanPairingDeviceSelectActivity.ScanDeviceInfo>();
    /**
     * Created at the end of onCreate on the thread running it, so posted runnables run on the UI
     * thread; scan callbacks and dismissRegisterModal post through it before touching the modal.
     */
    protected Handler mainHandler;

    /**
     * Non-null while a scan-result modal exists; the user-selection and connection-state callbacks
     * return early when it is null, and the scan callback creates it on demand.
     */
    RegisterEquipmentModal registerModal = null;
    /**
     * Set true right after screen 11 is opened for registration; while true, onStop and onDestroy
     * skip cancelling the registration and the user-selection and connection-state callbacks
     * ignore further events.
     */
    boolean isRegistrationLaunched = false;

    /**
     * Passed to Utility.startEasyPairingScan on every scan start.
     */
    private static final int[] pendingPermissionIds = { 1 };

    /**
     * Set when the user taps a list row while categoryId is 1; nothing in this class sets it back,
     * so from then on resume stops the scan and scan callbacks are ignored.
     */
    private boolean isManualSelectStopped = false;
    /**
     * Keeps the Bluetooth notice or enable request to one attempt per activity instance, since
     * nothing in this class clears it.
     */
    private boolean isBleEnableRequested = false;
    /**
     * Created by the details button handler when the help page replaces the list layout.
     */
    private WebView webView                    = null;
    /**
     * Set true once the help page is shown; onResume and the scan callback then return before any
     * scan or arrow work.
     */
    private boolean isHelpShown               = false;
    /**
     * Stays null until the help layout is shown; resultHttpConnect and the help WebViewClient hide
     * it when loading ends or fails.
     */
    private ProgressBar progressBar            = null;
    /**
     * Base address used to decide which help-page links stay inside the WebView; assigned after
     * the load task is started.
     */
    private String helpUrl                     = null;

    /**
     * Filled by notifyEquipmentUserSelection when it gets two or four user states, then sent as
     * the user_state1 to user_state4 extras; with any other count they keep earlier values.
     */
    public UserState primaryUserState = null;
    public UserState secondaryUserState = null;
    public UserState tertiaryUserState = null;
    public UserState quaternaryUserState = null;

    /**
     * Non-empty means the activity was launched on behalf of another app: the action bar shows
     * this name, and back hands a result to UrlSchemeActivity instead of navigating within the
     * app.
     */
    private String appName;

    /**
     * True once the hint arrow has been displayed; onResume will not show it again until a help
     * click or a closed options menu clears this.
     */
    private boolean isArrowShown;
    /**
     * Set by any scroll state change and never cleared, so once the user has scrolled the arrow is
     * not shown again.
     */
    private boolean isScrolled;
    /**
     * Set when a help menu item is chosen, so the next onResume clears isArrowShown and can show
     * the arrow again.
     */
    private boolean isHelpClicked;

    /**
     * Passed to showArrow so the activity learns when the arrow actually becomes visible.
     */
    private final ScrollingAnimationArrowHandle.OnVisibilityChangedEvent arrowVisibilityListener = view -> onArrowVisibilityChanged(view);

    /**
     * Registered as a field so it exists before the activity is started, as the Activity Result
     * API requires. It launches BleScanNoticeActivity; only result code 12345 leads on, requesting
     * permissions with code 199 by platform level: fine and background location on API 29,
     * Constants.bluetoothPermissions on API 31 and up, and fine location otherwise. Any other
     * result code is ignored.
     */
    private ActivityResultLauncher<Intent> bluetoothScanLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    switch(result.getResultCode()){
                        case 12345: {
                            if (Build.VERSION.SDK_INT == 29) {
                                ActivityCompat.requestPermissions(SelectDeviceActivity.this.mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 199);
                            } else if (Build.VERSION.SDK_INT >= 31) {
                                ActivityCompat.requestPermissions(SelectDeviceActivity.this.mActivity, Constants.bluetoothPermissions, 199);
                            } else {
                                SelectDeviceActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 199);
                            }
                            break;
                        }
                    }
                }
            });
    /**
     * Order matters: the back callback is registered, mActivity set and the layout inflated before
     * the list, listeners and arrow are wired; mainHandler is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back first posts a modal dismissal marked as a user cancel, then lets cancelSelection
        // decide; if that method has already navigated, shown an error or handed control away it
        // returns true, otherwise the activity just finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.trace(logTag, "handleOnBackPressed() Start");
                dismissRegisterModal(true);
                if (cancelSelection()) {
                    return;
                }
                finish();
                DebugLog.trace(logTag, "handleOnBackPressed() End");
            }
        };
        // Tied to this activity as lifecycle owner, so the callback is active only while the
        // activity is started.
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        Intent currentIntent = getIntent();
        mActivity = this;
        setContentView(2131558856);

        // Page style
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // ActionBar
        if (getSupportActionBar() != null) {
            intentExtras = currentIntent.getExtras();
            if (null != intentExtras) {
                appName = intentExtras.getString("appName");
            }
            // Action-bar navigation setup inherited from the base class.
            setupNavigation(1);
            if (TextUtils.isEmpty(appName) == false) {
                getSupportActionBar().setTitle(appName);
            }
        }

        // Reads the launch parameters; appName is read again here so it is set even when there is
        // no support action bar.
        if (currentIntent != null) {
            categoryId = currentIntent.getIntExtra("category_id", -1);
            modelClassName = currentIntent.getStringExtra("modelClassesName");
            Bundle extras = currentIntent.getExtras();
            if (extras != null) {
                appName = extras.getString("appName");
            }
        }

        this.deviceItemList = new SelectDeviceItemList();

        // A category of 0 or more loads that category's devices, narrowed to modelClassName when
        // it is non-empty; a negative id loads every device.
        if (categoryId >= 0) {
            if (TextUtils.isEmpty(modelClassName)) {
                this.deviceItemList.addDevicesByCategory(categoryId);
            } else {
                this.deviceItemList.addDevicesByCategoryAndName(categoryId, modelClassName);
            }
        } else {
            this.deviceItemList.addAllDevices();
        }

        // The "other devices" entry is appended after the loaded devices, so it is always the last item.
        if (Utility.isModelAllowed()) {
            // deviceId -1 sets this entry apart from the loaded devices.
            SelectDeviceItem newItem = new SelectDeviceItem();
            newItem.name = getResources().getString(2131953974);
            newItem.deviceId = -1;
            newItem.imagePath = "";
            this.deviceItemList.addItem(newItem);
        }

        // Arrow state starts fresh for each creation of the activity.
        isArrowShown = false;
        isScrolled = false;
        isHelpClicked = false;
        // ListView.
        final ListView selectDeviceListView = (ListView)findViewById(R.id.modelList);
        final View arrowView = findViewById(R.id.select_arrow);

        // The adapter wraps the same deviceItemList, so a click position indexes straight into it
        // at getDeviceId(position).
        selectDeviceListView.setAdapter(new SelectDeviceListAdapter(this, this.deviceItemList));

        addFooterView( selectDeviceListView );

        selectDeviceListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        DebugLog.info(logTag, "onItemClick() position = " + position + ", id = " + id);
                        DebugLog.trace(logTag, "onItemClick() Start. position = " + position + ", id = " + id);
                        Utility.disableViewTemporarily(parent);
                        // In the easy-pairing category any row tap ends scanning for the life of
                        // this activity: the flag blocks later scan callbacks and restarts, the
                        // modal is dropped without a user cancel, and the scan is stopped.
                        if (categoryId == 1) {
                            isManualSelectStopped = true;
                            dismissRegisterModal(false);
                            stopScan();
                        }
                        hideScrollArrow();
                        // A row id of -1 takes the path that passes no device_id; any other row
                        // passes the device id at its position.
                        if (id == -1) {
                            Intent intent = new Intent();
                            intent.putExtra("flow_id", getFlowId());
                            // Every getMoveToActivity2 call in this class passes 7 first and
                            // differs in the last argument: 3 here, 2 for a listed device, 4 for
                            // help and 0 for back. A result of -1 means there is nothing to open
                            // and the activity finishes.
                            int nextScreen = mViewController.getMoveToActivity2(mActivity, 7, getFlowId(), 3);

                            if (nextScreen == -1) {
                                SelectDeviceActivity.this.finish();
                            } else {
                                // Set in view of movement destination: flag of the Url scheme launch.
                                boolean isUrlScheme = false;
                                // The launch's is_urlscheme flag is carried on so the next screen
                                // knows it was reached from a URL scheme launch.
                                Intent launchIntent = SelectDeviceActivity.this.getIntent();
                                if (launchIntent != null) {
                                    isUrlScheme = launchIntent.getBooleanExtra("is_urlscheme", false);
                                }
                                intent.putExtra("category_id", categoryId);
                                intent.putExtra("is_urlscheme", isUrlScheme);
                                mViewController.openScreenWithIntent(mActivity, nextScreen, intent);
                            }
                        } else {
                            // Before moving on with a chosen device, the services bound under id
                            // 22 are unbound through MainController.
                            Set<Integer> unBindServiceBindIds = new HashSet<Integer>();
                            unBindServiceBindIds.add(22);
                            MainController.getInstance(getApplicationContext()).unbindServices(unBindServiceBindIds, -1);

                            Intent intent = new Intent();
                            intent.putExtra("flow_id", getFlowId());
                            intent.putExtra("device_id", deviceItemList.getDeviceId(position));
                            intent.putExtra("returnUrl", getIntent().getStringExtra("returnUrl"));
                            // Action 2 picks the screen for a concrete device; only when that
                            // screen exists is registration prepared and the analytics event sent.
                            int nextScreen = mViewController.getMoveToActivity2(mActivity, 7, getFlowId(), 2);

                            if (nextScreen == -1) {
                                SelectDeviceActivity.this.finish();
                            } else {
                                // Set in view of movement destination: flag of the Url scheme launch.
                                boolean isUrlScheme = false;
                                Intent launchIntent = SelectDeviceActivity.this.getIntent();
                                if (launchIntent != null) {
                                    isUrlScheme = launchIntent.getBooleanExtra("is_urlscheme", false);
                                }
                                Utility.prepareDeviceRegistration(mActivity);

                                // The first argument marks the tutorial case, true only when not
                                // continuing a registration and the flow id is 1; the same test
                                // gives isTutorial below.
                                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendRegisterDeviceEvent2(
                                        !isFlowContinueRegistration() && getFlowId() == 1,
                                        deviceItemList.getDeviceId(position),
                                        categoryId,
                                        "Device_Select_List",
                                        null
                                );

                                intent.putExtra("is_urlscheme", isUrlScheme);
                                mViewController.openScreenWithIntent(mActivity, nextScreen, intent);
                            }
                        }
                        DebugLog.trace(logTag, "onItemClick() End - model list clicked");
                    }
                }
        );
        // スクロール用矢印のH制御・アニメーション
        selectDeviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                isScrolled = true;
                ScrollingAnimationArrowHandle.hideArrow(arrowView);
            }
        });
        // Opening the action bar's overflow menu hides the arrow; closing it runs the show checks
        // in handleScrollArrow again.
        getSupportActionBar().addOnMenuVisibilityListener(visible -> handleScrollArrow(arrowView, selectDeviceListView, visible));

        // For launch type 2 the previous flow id is reset to 0.
        if (ViewController.getLaunchType() == 2) {
            this.setPrevFlowId(0);
        }

        // Set up help button
        View helpButton = findViewById(R.id.selectDevice_help);
        // Help sends the flow and category ids to the screen picked for action 4, finishing
        // instead when that returns -1.
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utility.disableViewTemporarily(view);
                DebugLog.trace(logTag, "onClick() helpButton");
                hideScrollArrow();

                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());
                intent.putExtra("category_id", categoryId);

                int nextScreen = mViewController.getMoveToActivity2(mActivity, 7, getFlowId(), 4);

                if (nextScreen == -1) {
                    SelectDeviceActivity.this.finish();
                } else {
                    // Set in view of movement destination: flag of the Url scheme launch.
                    Intent launchIntent = SelectDeviceActivity.this.getIntent();
                    boolean isUrlScheme = false;
                    if (launchIntent != null) {
                        isUrlScheme = launchIntent.getBooleanExtra("is_urlscheme", false);
                    }
                    intent.putExtra("is_urlscheme", isUrlScheme);
                    mViewController.openScreenWithIntent(mActivity, nextScreen, intent);
                }
            }
        });

        // Tutorial flag for the view event: true only outside a continued registration and when
        // the flow id is 1.
        final boolean isTutorial = !isFlowContinueRegistration() && (getFlowId() == 1);
        // Record View Analytics
        TrackingUtility.getInstance().sendFirstRegisterDeviceViewEvent(isTutorial, -1, this.categoryId, "View %sRegist Device List");

        // The inner loop variable shadows the categoryId field but holds equipment ids, which
        // become the keys of enabledCategories.
        for (EquipmentCategoryInfo deviceCategoryInfo : DataUtil.getEquipmentCategoryList()) {
            for (int categoryId : deviceCategoryInfo.getEquipmentIds()) {
                this.enabledCategories.put(categoryId, true);
            }
        }

        // Image configs are fetched once here; scan handling reads this cached array rather than
        // ConfigManager.
        this.equipmentImageConfigs = ConfigManager.getInstance().getEquipmentImageConfigs();

        this.mainHandler = new Handler();
    }



    /**
     * In the easy-pairing category, a modal still held without a launched registration means a
     * registration is in progress, so it is cancelled with -1. If onStop already dropped the
     * modal, nothing happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.categoryId == 1) {
            if (this.registerModal != null && !this.isRegistrationLaunched) {
                DebugLog.debug("EasyPairing_TEST", "onDestroy() cancel registration");
                MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(-1);
                this.registerModal = null;
            }
        }
    }

    /**
     * The home button mirrors back, dismissing the modal as a user cancel and ending when
     * cancelSelection has handled it; unlike back it falls through to the base class instead of
     * finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.trace(logTag, "onOptionsItemSelected() Start");
        if (item.getItemId() == android.R.id.home) {
            DebugLog.trace(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");
            dismissRegisterModal(true);
            if (cancelSelection()) {
                return true;
            }
        }
        // Either help menu item records the click so onResume can show the scroll arrow again on
        // return.
        if ((item.getItemId() == R.id.select_help) || (item.getItemId() == R.id.helpmenu_text)) {
            isHelpClicked = true;
        }

        DebugLog.trace(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps run in order: a shown help page stops everything; then URL scheme notices, the hint
     * arrow and, for category 1, either the stopped scan or a fresh scan start.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // With the help page up, the list layout is gone, so neither the arrow nor the scan is
        // touched.
        if (this.isHelpShown) {
            DebugLog.debug("EasyPairing_TEST", "onResume() mIsShowHelp = true");
            return;
        }
        // Check whether notice is displayed or not.
        Intent mainIntent = this.getIntent();
        if (mainIntent != null) {
            if (mainIntent.getBooleanExtra("is_urlscheme", false)) {
                // Notices are shown on every resume of a URL scheme launch, not only the first.
                dispAllNotification(this);
            }
        }

        // A visit to help clears isArrowShown so the arrow may show again below.
        if (isHelpClicked){
            isArrowShown = false;
            isHelpClicked = false;
        }

        // The arrow is shown only when the list has more rows than fit, it has not been shown
        // since the last reset and the user has not scrolled.
        if ((Utility.isListScrollable((ListView) findViewById(R.id.modelList))) && (!isArrowShown) && (!isScrolled)){
            ScrollingAnimationArrowHandle.showArrow((ImageView) findViewById(R.id.select_arrow), arrowVisibilityListener);
        }

        if (this.categoryId == 1) {
            if (this.isManualSelectStopped) {
                DebugLog.debug("EasyPairing_TEST", "onResume() mIsManualSelectStop = true");
                stopScan();
            } else {
                startScanForEasyPairing();
            }
        }
    }

    /**
     * When leaving the foreground with a modal showing and no registration launched, the modal
     * reference is dropped without a cancel on dismiss. The registration is cancelled only if the
     * modal's selected index is above 0: index 0 just drops the reference, index 2 also calls
     * cancelEquipmentRegistration(-1).
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.categoryId == 1 && !this.isRegistrationLaunched && this.registerModal != null) {
            if (this.registerModal.isShowing()) {
                boolean isRegistering = this.registerModal.getSelectedIndex() > 0;
                DebugLog.debug("EasyPairing_TEST", "onStop() dismiss modal. isRegistering = " + isRegistering);
                this.registerModal.setCancelOnDismiss(false);
                this.registerModal = null;
                if (isRegistering) {
                    MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(-1);
                }
            }
        }
    }

    /**
     * Synchronized because scan callbacks may arrive off the UI thread; it only filters here and
     * posts the modal work to mainHandler.
     */
    @Override
    public synchronized void notifyEquipmentScanForEasyPairing(ResultInfo resultInfo, String localName, int equipmentCategoryId, int equipmentModelId, Boolean pairingMode, int rssi) {
        if (this.categoryId != 1) {
            return;
        }
        if (this.isHelpShown) {
            DebugLog.debug("EasyPairing_TEST", "notifyEquipmentScanForEasyPairing() mIsShowHelp = true");
            return;
        }
        // mIsPause comes from the base class; results arriving while paused are dropped rather
        // than queued.
        if (mIsPause) {
            return;
        }
        if (equipmentCategoryId != 1) {
            DebugLog.debug(logTag, "notifyEquipmentScanForEasyPairing() out of category = " + equipmentCategoryId);
            return;
        }
        // A null pairingMode is rejected here, so the unboxing of !pairingMode below cannot fail.
        if (pairingMode == null) {
            DebugLog.debug(logTag, "notifyEquipmentScanForEasyPairing() pairingMode = " + pairingMode);
            return;
        }

        // スキャン結果制御
        if (this.isManualSelectStopped) {
            return;
        }
        // Once the popup has been touched, new results stop changing the modal.
        if (RegisterEquipmentModal.isPopupTouched) {
            return;
        }

        // Only successful results from devices not in pairing mode reach the modal; others are
        // ignored.
        if (resultInfo.getResultCode() == 0 && !pairingMode) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The modal is created on the first qualifying result after each dismissal.
                    if (SelectDeviceActivity.this.registerModal == null) {
                        SelectDeviceActivity.this.registerModal = new RegisterEquipmentModal(SelectDeviceActivity.this.mActivity, 2132018783, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The device picked in the modal opens the screen chosen for
                                // action 8 and 2 with that device's equipment id; when none exists
                                // the tap does nothing.
                                ScanPairingDeviceSelectActivity.ScanDeviceInfo deviceInfo = SelectDeviceActivity.this.registerModal.getSelectedDevice();

                                Intent intent = new Intent();
                                intent.putExtra("flow_id", getFlowId());
                                intent.putExtra("device_id", deviceInfo.equipmentId);

                                int nextScreen = mViewController.getMoveToActivity2(mActivity, 8, getFlowId(), 2);
                                if (nextScreen != -1) {
                                    mViewController.openScreenWithIntent(mActivity, nextScreen, intent);
                                }

                                DebugLog.trace(logTag, "onItemClick() End - devices list clicked");
                            }
                        });
                        SelectDeviceActivity.this.registerModal.setDeviceList(SelectDeviceActivity.this.scanDeviceList);
                        // A new default input struct is made per modal; the user-selection and
                        // connection-state callbacks later write the serial and user code into it.
                        SelectDeviceActivity.this.mInputStruct = DataUtil.createDefaultInputStruct();
                        SelectDeviceActivity.this.registerModal.setInputStruct(SelectDeviceActivity.this.mInputStruct);
                        // On dismissal the collected devices and the modal reference are cleared,
                        // and scanning restarts unless the user stopped it or the activity is
                        // paused.
                        SelectDeviceActivity.this.registerModal.setModalDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SelectDeviceActivity.this.scanDeviceList.clear();
                                SelectDeviceActivity.this.registerModal = null;
                                if (SelectDeviceActivity.this.isManualSelectStopped) {
                                    return;
                                }
                                if (mIsPause) {
                                    return;
                                }
                                startScan();
                            }
                        });
                    }

                    // A device is matched by model id against equipmentId, so repeated
                    // advertisements update the existing entry's rssi instead of adding a
                    // duplicate. A different non-null local name only sets isLocalNameChanged. A null
                    // localName never does.
                    boolean hasAddedItem = false;
                    for (ScanPairingDeviceSelectActivity.ScanDeviceInfo deviceInfo : SelectDeviceActivity.this.scanDeviceList) {
                        if (equipmentModelId == deviceInfo.equipmentId) {
                            hasAddedItem = true;
                            deviceInfo.rssi = rssi;
                            if (localName != null && !(localName.equals(deviceInfo.localName))) {
                                deviceInfo.isLocalNameChanged = true;
                            }
                        }
                    }
                    // Looks up the first EquipmentInfo whose getMaxValue equals the scanned model
                    // id. An unsupported or not-enabled equipment id, a model image name with
                    // fewer than two dash parts or an empty image folder drops the result without
                    // trying later entries; a missing image config skips to the next entry. When
                    // nothing matches, nothing is added.
                    if (!hasAddedItem) {
                        // 情報取得
                        String deviceCode = null;
                        String modelName = null;
                        String imageUrl = null;
                        for (EquipmentInfo equipmentInfo : (java.util.List<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList()) {
                            if (equipmentModelId != equipmentInfo.getMaxValue()) {
                                continue;
                            }
                            int equipmentId = equipmentInfo.getEquipmentId();
                            if (Utility.isUnsupportedEquipment(mActivity, false, new int[]{equipmentId})
                                    || !SelectDeviceActivity.this.enabledCategories.get(equipmentId)) {
                                return;
                            }
                            deviceCode = equipmentInfo.getDeviceCode();
                            modelName = equipmentInfo.getDeviceDescription();
                            EquipmentImageConfig imageInfo = (EquipmentImageConfig) SelectDeviceActivity.this.equipmentImageConfigs.get(equipmentInfo.getEquipmentId());

                            if ((imageInfo == null) || (imageInfo.getImageKey()== null) || (imageInfo.getImageKey().isEmpty())) {
                                DebugLog.error(logTag, "notifyEquipmentScanForEasyPairing() imagePath is not set");
                                continue;
                            }

                            imageUrl = imageInfo.getImageKey();
                            // Image folder path: files dir plus a string resource plus the first
                            // two dash-separated parts of the model image name plus /img. For a
                            // model image name a-b-c this gives imagePath + a/b/img.
                            String imagePath = mActivity.getFilesDir() + mActivity.getString(2131951777);

                            String[] splitStr = equipmentInfo.getModelImageName().split("-");

                            if (splitStr.length < 2){
                                DebugLog.error(logTag, "notifyEquipmentScanForEasyPairing() splitStr.length < 2");
                                return;
                            }

                            //ここから画像イメージ処理
                            String imageString = splitStr[0] + "/" + splitStr[1];
                            String path = imagePath + imageString + "/img";

                            File file = new File(path);
                            File[] files = file.listFiles();
                            if (files == null || files.length == 0){
                                DebugLog.error(logTag, "notifyEquipmentScanForEasyPairing() image files = empty");
                                return;
                            }

                            // File.listFiles gives no guaranteed order, so whichever file comes
                            // first is used as the device picture.
                            String fileName = files[0].getPath();

                            ScanPairingDeviceSelectActivity.ScanDeviceInfo newDeviceInfo = new ScanPairingDeviceSelectActivity.ScanDeviceInfo(equipmentId, deviceCode, modelName, fileName, imageUrl, localName, equipmentCategoryId, equipmentModelId, pairingMode, true);
                            newDeviceInfo.rssi = rssi;
                            SelectDeviceActivity.this.scanDeviceList.add(newDeviceInfo);
                            // The new entry is last, so its index is size minus 1; the modal uses
                            // this index to refer back into scanDeviceList.
                            int index = SelectDeviceActivity.this.scanDeviceList.size() - 1;
                            SelectDeviceActivity.this.registerModal.onDeviceFound(index, equipmentInfo.getEquipmentId(),  deviceCode, modelName, fileName, imageUrl);
                            SelectDeviceActivity.this.registerModal.showModal2();

                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Called when a user must be picked on the device; it fills mInputStruct and the user-state
     * fields and opens screen 11 with tutorial_page_count 101. It acts only in category 1, in the
     * foreground, before a registration is launched and while both the modal and mInputStruct
     * exist.
     */
    @Override
    public void notifyEquipmentUserSelection(int deviceId, String deviceSerial, ArrayList userStates, Bundle bundle) {
        if (this.categoryId != 1) {
            return;
        }

        if (mIsPause) {
            DebugLog.debug(logTag, "notifyEquipmentUserSelection() background return");
            return;
        }

        // スキャン結果制御
        if (this.isManualSelectStopped) {
            return;
        }
        if (this.isRegistrationLaunched) {
            return;
        }
        if (this.registerModal == null) {
            DebugLog.debug(logTag, "notifyEquipmentUserSelection() modal is null");
            return;
        }

        if (this.mInputStruct == null) {
            DebugLog.debug(logTag, "notifyEquipmentUserSelection() modal is null");
            return;
        }

        // weightText carries the device serial and heightCode the user code here, as the extras
        // below send them as serial and user ids.
        this.mInputStruct.equipmentId = deviceId;
        this.mInputStruct.weightText = deviceSerial;

        // Exactly one state gives heightCode its code; two fill the first two state fields, four
        // fill all four; three or five and up leave the fields as they were.
        if (userStates != null) {
            if (userStates.size() == 1) {
                this.mInputStruct.heightCode = ((UserState) userStates.get(0)).getCode();
            }

            if (userStates.size() == 2) {
                this.primaryUserState = (UserState) userStates.get(0);
                this.secondaryUserState = (UserState) userStates.get(1);
            } else if (userStates.size() == 4) {
                this.primaryUserState = (UserState) userStates.get(0);
                this.secondaryUserState = (UserState) userStates.get(1);
                this.tertiaryUserState = (UserState) userStates.get(2);
                this.quaternaryUserState = (UserState) userStates.get(3);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("local_name", this.registerModal.getSelectedName());
        intent.putExtra("input_user_information", this.mInputStruct);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("setting_equipment_serial_id", this.mInputStruct.weightText);
        intent.putExtra("setting_equipment_user_id", this.mInputStruct.heightCode);
        intent.putExtra("user_state1", this.primaryUserState);
        intent.putExtra("user_state2", this.secondaryUserState);
        intent.putExtra("user_state3", this.tertiaryUserState);
        intent.putExtra("user_state4", this.quaternaryUserState);
        intent.putExtra("easy_pairing_flag", true);
        intent.putExtra("tutorial_page_count", "101");

        this.mViewController.openScreenWithIntent(mActivity, 11, intent);

        // Marked launched before the posted dismissal runs; if the modal is still showing at that
        // point, dismissRegisterModal sets this back to false.
        this.isRegistrationLaunched = true;

        dismissRegisterModal(false);
    }

    /**
     * Turns a connection-state event for the device picked in the modal into a registration screen
     * launch. The deviceId is compared with the modal's selected index, and events for any other
     * index are ignored.
     */
    @Override
    public void notifyEquipmentConnectState(int deviceId, String serialId, int equipmentCategoryId, int state, ErrorDetail errorDetail, int errorCode) {
        if (this.categoryId != 1) {
            return;
        }

        if (mIsPause) {
            return;
        }

        // スキャン結果制御
        if (this.isManualSelectStopped) {
            return;
        }
        if (RegisterEquipmentModal.isPopupTouched) {
            return;
        }
        if (this.isRegistrationLaunched) {
            return;
        }
        if (this.registerModal == null) {
            return;
        }

        if (this.mInputStruct == null) {
            return;
        }

        if (deviceId != this.registerModal.getSelectedIndex()) {
            return;
        }

        String state_name = null;
        // State 2 with USER_NOT_REGISTERED gives page 103 plus an analytics event, and state 2
        // with USER_SELECTION_REQUIRED gives 102. State 3 with CONNECTED gives 101; every other
        // combination leaves state_name null and does nothing.
        if ((state == 2) && (errorDetail != null)) {
            if (errorDetail.getErrorCode() == ErrorDetailCode.USER_NOT_REGISTERED) {
                state_name = "103";
                FirebaseAnalyticsManager.getInstance(mActivity).sendRegistDetectedSmplPairInst(mActivity, deviceId, -1);
            } else if (errorDetail.getErrorCode() == ErrorDetailCode.USER_SELECTION_REQUIRED) {
                state_name = "102";
            }
        } else if ((state == 3) && (errorDetail != null)) {
            if (errorDetail.getErrorCode() == ErrorDetailCode.CONNECTED) {
                state_name = "101";
            }
        }

        if (state_name != null) {
            Intent intent = new Intent();
            intent.putExtra("flow_id", getFlowId());

            // Page 101 needs a serial already stored by notifyEquipmentUserSelection; for example,
            // state 3 with CONNECTED and an empty weightText returns without navigating.
            if (state_name.equals("101")) {
                if (TextUtils.isEmpty(this.mInputStruct.weightText)) {
                    return;
                }
            }
            intent.putExtra("local_name", this.registerModal.getSelectedName());

            this.mInputStruct.equipmentId = deviceId;
            intent.putExtra("input_user_information", this.mInputStruct);
            intent.putExtra("device_id", this.mInputStruct.equipmentId);

            intent.putExtra("setting_equipment_serial_id", this.mInputStruct.weightText);
            intent.putExtra("setting_equipment_user_id", this.mInputStruct.heightCode);

            intent.putExtra("tutorial_page_count", state_name);
            intent.putExtra("easy_pairing_flag", true);
            this.mViewController.openScreenWithIntent(mActivity, 11, intent);

            this.isRegistrationLaunched = true;

            dismissRegisterModal(false);
        }
    }

    /**
     * Result code 1 restarts the scan on the UI thread unless scanning was stopped or the activity
     * paused. Code 0 posts a runnable that does nothing, and any other code becomes a system error
     * dialog.
     */
    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int deviceId, String serialId, int errorCode) {
        if (this.categoryId != 1) {
            return;
        }

        if (resultInfo == null) {
            return;
        }

        if (this.mainHandler == null) {
            return;
        }

        if (this.mIsPause) {
            return;
        }

        final int resultCode = resultInfo.getResultCode();
        if (resultCode == 1) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!(SelectDeviceActivity.this.isManualSelectStopped) && !mIsPause) {
                        startScan();
                    }
                }
            });
        } else {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultCode != 0) {
                        // When the region config has a BLE error URL for this error, the dialog
                        // offers details plus retry; with no URL it offers retry only. The last
                        // number passed to sendSystemError differs between the two cases.
                        SelectDeviceActivity.this.mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                        String tempUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(SelectDeviceActivity.this.mSystemErrorCode);
                        if ((tempUrl == null) || (tempUrl.isEmpty())) {
                            AnalyticsUtil.sendSystemError(SelectDeviceActivity.this.mSystemErrorCode, logTag, 6);
                            SelectDeviceActivity.this.showSystemErrorDialog(SelectDeviceActivity.this.mSystemErrorCode, resultInfo.getDetailInfo(), SelectDeviceActivity.this.retryListener, (DialogInterface.OnClickListener) null, deviceId);
                        } else {
                            AnalyticsUtil.sendSystemError(SelectDeviceActivity.this.mSystemErrorCode, logTag, 7);
                            SelectDeviceActivity.this.showSystemErrorDialog(SelectDeviceActivity.this.mSystemErrorCode, resultInfo.getDetailInfo(), SelectDeviceActivity.this.detailsListener, SelectDeviceActivity.this.retryListener, deviceId);
                        }
                        DebugLog.error(logTag, "completeEquipmentRegistration() system error ");
                    }
                }
            });
        }
    }

    /**
     * Returns true when it has navigated away, shown an error or handed control back to a calling
     * app, and false when the caller should go back normally. Without appName it checks, in order,
     * the registered device count, the area config, the region status and the ICR state; with
     * appName it always returns a result through UrlSchemeActivity.
     */
    private boolean cancelSelection() {
        boolean isEndFlow = false;
        int nextScreen;

        if ((SelectDeviceActivity.this.appName == null) || (SelectDeviceActivity.this.appName.isEmpty())) {
            // check suppress option.
            if (Utility.getMinimumDeviceCount() <= SettingManager.getInstance().getEquipmentSetting().getRegisteredCount()) {
                return false;
            }
            ArrayList<EquipmentCategoryInfo> categories = new ArrayList<EquipmentCategoryInfo>();
            ResidentAreaConfig areaConfig = ConfigManager.getInstance().getResidentAreaConfig();
            if (areaConfig == null) {
                // A missing area config ends in error 2002, whose dialog listener closes the app;
                // true stops the caller from finishing the activity as well.
                this.mSystemErrorCode = 2002;
                AnalyticsUtil.sendSystemError(2002, logTag, 1);
                this.showSystemErrorDialog(this.mSystemErrorCode, null, appFinishListener, null);
                DebugLog.error(logTag, "cancel() ResidentAreaConfig is null");
                return true;
            }
            ArrayList<ResidentAreaInfo> infos = areaConfig.getResidentAreaList();
            int residentAreaCode = SettingManager.getInstance().getUserSetting(getApplicationContext()).getResidentAreaCode();

            // Defaults apply when no area matches the resident area code: status 2 with an empty
            // category list. In region-free mode the status stays 2 even for a match.
            int regionStatus = 2;
            String icrAreaName = null;

            int size = infos.size();
            for (int i = 0; i < size; i++) {
                if (infos.get(i).getAreaId() != residentAreaCode) {
                    continue;
                }
                categories = infos.get(i).getCategoryList();
                if (!ViewController.isRegionFree()) {
                    regionStatus = infos.get(i).getRegionStatus();
                }
                break;
            }

            // Status 1, or status 2 with more than one category, allows plain back. For example,
            // an area with three categories and status 2 returns false, so back simply finishes.
            if ((regionStatus == 1) || (regionStatus == 2 && categories.size() > 1)) {
                return false;
            }

            // With a category set, an ICR-linked category (region code 1 with an area name) allows
            // plain back; in region-free mode that check is skipped. Without a category, a stored
            // ICR completed name allows it instead.
            if (this.categoryId >= 0) {
                if (!ViewController.isRegionFree()) {
                    size = categories.size();
                    int regionCode = 0;
                    for (int i = 0; i < size; i++) {
                        if (categories.get(i).getCategoryId() != this.categoryId) {
                            continue;
                        }
                        regionCode = categories.get(i).getRegionCode();
                        icrAreaName = categories.get(i).getIcrAreaName();
                        break;
                    }

                    if ((regionCode == 1) && (icrAreaName != null) && (!icrAreaName.isEmpty())) {
                        return false;
                    }
                }
            } else {
                String icrCompletedName = Utility.getIcrCompletedName(mActivity);
                if ((icrCompletedName != null) && (!icrCompletedName.isEmpty())) {
                    return false;
                }
            }

            // The launching Intent itself is reused, so its original extras travel on, and
            // new-task with clear-task makes the next screen the root of a fresh task.
            Intent intent = this.getIntent();
            intent.putExtra("flow_id", getFlowId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Flow 20 also asks the next screen to open the devices tab.
            if (getFlowId() == 20){
                intent.putExtra("tab_index", TabbarFragment.TabbarEnum.DEVICES);
            }
            nextScreen = this.mViewController.getMoveToActivity2(mActivity, 7, getFlowId(), 0);

            Intent launchIntent = this.getIntent();
            boolean isUrlScheme = false;
            if (launchIntent != null) {
                isUrlScheme = launchIntent.getBooleanExtra("is_urlscheme", false);
            }
            intent.putExtra("is_urlscheme", isUrlScheme);
            this.mViewController.openScreenWithIntent(mActivity, nextScreen, intent);
            isEndFlow = true;
        } else {
            // When launched with an app name, the result is handed back through UrlSchemeActivity.
            // For example, with 3 registered devices the extra is "&registNum=3" and result is 0.
            // With none, registNum is left out and result is 1.
            String resultMsg = Utility.buildDeviceQueryParams();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("resultMsg", resultMsg);
            int registerNumber = SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();
            if (registerNumber > 0) {
                intent.putExtra("registNum", "&registNum=" + registerNumber);
            }

            intent.putExtra("result", (registerNumber > 0) ? 0 : 1);
            intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
            startActivity(intent);
            finish();
            isEndFlow = true;
        }
        return isEndFlow;
    }

    /**
     * Stops only the easy-pairing scan through MainController.
     */
    private void stopScan() {
        MainController.getInstance(getApplicationContext()).stopEquipmentScanForEasyPairing();
    }

    /**
     * With Bluetooth off, the first call either shows the BLE scan notice for a result (API 31 and
     * up without BLUETOOTH_SCAN) or asks to turn Bluetooth on and starts the scan whichever way
     * the user answers. Later calls with Bluetooth still off do nothing, since
     * isBleEnableRequested stays set. With Bluetooth on, the scan starts directly.
     */
    private void startScanForEasyPairing() {
        if (!Utility.isBluetoothEnabled(this)) {
            // BLE is disable
            if (this.isBleEnableRequested) {
                DebugLog.debug(logTag, "startScanForEasyPairing() ble is not enable. already requested");
                return;
            }
            this.isBleEnableRequested = true;
            if (Build.VERSION.SDK_INT >= 31 && checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                Intent dialogIntent = new Intent(mActivity, BleScanNoticeActivity.class);
                dialogIntent.putExtra("from_bluetooth_dialog", true);
                bluetoothScanLauncher.launch(dialogIntent);
                return;
            }
            launchBluetoothON(new BluetoothOnListener() {
                @Override
                public void onBluetoothEnabled() {
                    startScan();
                }

                @Override
                public void onBluetoothDeclined() {
                    startScan();
                }
            });
        } else {
            this.startScan();
        }
    }

    private void startScan() {
        Utility.startEasyPairingScan(mActivity, pendingPermissionIds);
    }

    /**
     * If the arrow is on screen it is recorded as shown and hidden; otherwise any running arrow
     * animation is stopped.
     */
    private void hideScrollArrow() {
        ImageView imageView = (ImageView)findViewById(R.id.select_arrow);
        if (imageView == null)  {
            return;
        }
        if(imageView.getVisibility() == View.VISIBLE){
            isArrowShown = true;
            ScrollingAnimationArrowHandle.hideArrow(imageView);
        }else{
            ScrollingAnimationArrowHandle.stopAnimation();
        }
    }

    /**
     * Posted to mainHandler, so it runs after the caller's remaining code. It acts only if a modal
     * exists and is still showing at that point: it passes isUserCancel to setCancelOnDismiss,
     * clears isRegistrationLaunched and drops the reference.
     */
    private void dismissRegisterModal(boolean isUserCancel) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SelectDeviceActivity.this.registerModal != null && SelectDeviceActivity.this.registerModal.isShowing()) {
                    SelectDeviceActivity.this.registerModal.setCancelOnDismiss(isUserCancel);
                    SelectDeviceActivity.this.isRegistrationLaunched = false;
                    SelectDeviceActivity.this.registerModal = null;
                }
            }
        });
    }

    /**
     * Called by HttpConnectExecutorTask after the details button started a check of the help URL.
     * A 200 loads the page with retries; 503, 502 and other results hide the progress bar and show
     * errors 1009, 1012, or 1006 for an SSL handshake detail and 1001 otherwise.
     */
    @Override
    public void resultHttpConnect(ResultInfo resultInfo, final String url, final WebView webView) {

        if ((resultInfo == null) || (url == null) || (webView == null)){
            return;
        }

        final int resultCode = resultInfo.getResultCode();
        switch (resultCode) {
            case HttpURLConnection.HTTP_OK: {
                // The client set by the details button is kept and wrapped, so link handling stays
                // with it while this one adds retries.
                final WebViewClient linkClient = webView.getWebViewClient();
                webView.setWebViewClient(new WebViewClient() {
                    Boolean failed = false;

                    // Links keep the help link checks of the client this one replaces.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return linkClient.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        DebugLog.error(logTag, "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());    // 表示エラー
                        DebugLog.error(logTag, "webview onReceivedError 1  error.getDescription = " + error.getDescription());// 表示エラー内容
                        DebugLog.error(logTag, "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());    // エラーページの url
                        DebugLog.error(logTag, "webview onReceivedError 1  url = " + url);    // webView.loadUrl に指定した url
                        DebugLog.error(logTag, "webview onReceivedError 1  mRetryCount = " + mRetryCount);

                        // Only errors for the help URL itself count. The page is blanked and
                        // reloaded while mRetryCount is at most 10; starting from 0 that gives up
                        // to 11 reloads before giving up with the page left blank.
                        if (request.getUrl().toString().equals(url)) {
                            failed = true;
                            webView.loadUrl("about:blank");  //webViewを初期化
                            if (mRetryCount <= 10){
                                mRetryCount = mRetryCount + 1;
                                webView.loadUrl(url);            //再度指定のURLを表示
                            }
                        }
                        super.onReceivedError(view, request, error);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        DebugLog.error(logTag, "onReceivedError() errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
                        DebugLog.error(logTag, "webview onReceivedError 2 ");
                        DebugLog.error(logTag, "webview onReceivedError 2  errorCode = " + errorCode);//表示エラーコード
                        DebugLog.error(logTag, "webview onReceivedError 2  description = " + description);// 表示エラー内容
                        DebugLog.error(logTag, "webview onReceivedError 2  failingUrl = " + failingUrl);    // エラーページの url

                        // The base request-based handler forwards main-frame errors to this older
                        // one, so acting only below API 23 keeps one error from causing two
                        // retries on newer platforms.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && failingUrl.equals(url)) {
                            failed = true;
                            webView.loadUrl("about:blank");  //webViewを初期化
                            if (mRetryCount <= 10){
                                mRetryCount = mRetryCount + 1;
                                webView.loadUrl(url);            //再度指定のURLを表示
                            }
                        }
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url2) {
                        // The progress bar is hidden only when the help URL finishes with no error
                        // since its load started; the about:blank load during a retry never
                        // matches.
                        if (url2.equals(url) && !failed) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon){
                        DebugLog.debug(logTag, "webview onPageStarted   mRetryCount = " + mRetryCount);
                        // A fresh load attempt starts with no failure recorded.
                        failed = false;
                        super.onPageStarted(view, url, favicon);
                    }
                });

                // The retry budget is reset for each successful connection check before the first
                // load.
                mRetryCount = 0;
                webView.loadUrl(url);
                break;
            }
            case HttpURLConnection.HTTP_UNAVAILABLE: {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.mSystemErrorCode = 1009;
                AnalyticsUtil.sendSystemError(1009, logTag, 3);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.retryListener, null);
                break;
            }
            case HttpURLConnection.HTTP_BAD_GATEWAY: {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.mSystemErrorCode = 1012;
                AnalyticsUtil.sendSystemError(1012, logTag, 2);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.retryListener, null);
                break;
            }
            default:
                this.progressBar.setVisibility(View.INVISIBLE);
                String detailInfo = resultInfo.getDetailInfo();
                // The task reports the exception's simple class name as detail info, which is what
                // separates an SSL handshake failure from other failures.
                if ( (detailInfo != null) && (detailInfo.equals(SSLHandshakeException.class.getSimpleName())) ) {
                    this.mSystemErrorCode = 1006;
                } else {
                    this.mSystemErrorCode = 1001;
                }
                AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 4);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.retryListener, null);
                break;
        }
    }


    /**
     * Dismisses the dialog and closes the app only for error 2002; other codes just dismiss.
     */
    private DialogInterface.OnClickListener appFinishListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.trace(logTag, "onClick() error code : " + SelectDeviceActivity.this.mSystemErrorCode);
            dialog.dismiss();
            if (SelectDeviceActivity.this.mSystemErrorCode == 2002) {
                SelectDeviceActivity.this.onAppFinish();
            }
            DebugLog.trace(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * For error 2002 retry closes the app like appFinishListener; for any other code it drops the
     * modal without a user cancel.
     */
    private DialogInterface.OnClickListener retryListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(logTag, "onClick() Start - OK Button Clicked");
            dialog.dismiss();
            if (SelectDeviceActivity.this.mSystemErrorCode != 2002) {
               SelectDeviceActivity.this.dismissRegisterModal(false);
            } else {
                SelectDeviceActivity.this.onAppFinish();
            }
            DebugLog.trace(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Opens the help page for the current error inside this activity, or finishes when no BLE
     * error URL is configured. Only the first entry of a comma-separated value is used, so a value
     * u1,u2 gives u1.
     */
    private DialogInterface.OnClickListener detailsListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(logTag, "onClick() Start - Details Button Clicked");

            dismissRegisterModal(false);
            dialog.dismiss();

            String tempUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(SelectDeviceActivity.this.mSystemErrorCode);

            if ((tempUrl == null) || (tempUrl.isEmpty())) {
                DebugLog.debug(logTag, "onClick() not found ble error url : " + SelectDeviceActivity.this.mSystemErrorCode);
                SelectDeviceActivity.this.finish();
                return;
            }

            String[] tempUrls = tempUrl.split(",");
            String url = tempUrls[0];
            DebugLog.debug(logTag, "moveToFaq() tempUrl[0] : " + tempUrls[0]);
            // No network gives error 1001; not signed in while app setting 6 equals 1 gives error
            // 1004. Either case shows a retry dialog and leaves the layout unchanged.
            if (!Utility.isNetworkConnected(SelectDeviceActivity.this)) {
                // Network connection is unavailable.
                SelectDeviceActivity.this.mSystemErrorCode = 1001;
                AnalyticsUtil.sendSystemError(SelectDeviceActivity.this.mSystemErrorCode, logTag, 8);
                SelectDeviceActivity.this.showSystemErrorDialog(SelectDeviceActivity.this.mSystemErrorCode, null, SelectDeviceActivity.this.retryListener, null);
                return;
            } else if (!Utility.isSignedIn(IxdadexConnectApplication.h())) {
                if (DataUtil.getAppSettingValue(6) == 1) {
                    SelectDeviceActivity.this.mSystemErrorCode = 1004;
                    AnalyticsUtil.sendSystemError(SelectDeviceActivity.this.mSystemErrorCode, logTag, 9);
                    SelectDeviceActivity.this.showSystemErrorDialog(SelectDeviceActivity.this.mSystemErrorCode, null, SelectDeviceActivity.this.retryListener, null);
                    return;
                }
            }

            // Layout change.
            SelectDeviceActivity.this.setContentView(2131558738);

            // Display of ActionBar
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle(2131951969);
            }

            // Set up webView
            SelectDeviceActivity.this.webView = (WebView)findViewById(R.id.easysetting_help_webview);
            SelectDeviceActivity.this.isHelpShown = true;

            SelectDeviceActivity.this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            ServiceWorkerController swController = ServiceWorkerController.getInstance();
            // Service worker requests are only logged; returning null lets them load normally.
            swController.setServiceWorkerClient(new ServiceWorkerClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                    DebugLog.error(logTag, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                    return null;
                }
            });

            swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
            swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            SelectDeviceActivity.this.webView.getSettings().setJavaScriptEnabled(true);

            SelectDeviceActivity.this.webView.getSettings().setAllowFileAccess(true);
            SelectDeviceActivity.this.webView.setWebViewClient(new WebViewClient() {

                // Links classed as SAME, ANCHOR_INSIDE or UNDER_URL against helpUrl stay in the
                // WebView (false); any other link returns true, so the WebView does not load it,
                // and is handed to an app when WebViewUtil builds an Intent. A missing Intent or
                // missing app leaves the tap with no effect.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                    Uri url = Uri.parse(urlStr);
                    Uri principalUrl = Uri.parse(SelectDeviceActivity.this.helpUrl);

                    boolean isOpenExternalApp = false;
                    switch (WebViewUtil.checkLinkType(url, principalUrl)) {
                        case SAME:
                        case ANCHOR_INSIDE:
                        case UNDER_URL:
                            break;
                        default:
                            isOpenExternalApp = true;
                            break;
                    }

                    Intent i = null;
                    if (isOpenExternalApp) {
                        i = WebViewUtil.createIntentForLink(url, principalUrl);
                    }
                    if (i != null) {
                        try {
                            SelectDeviceActivity.this.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.error(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                        }
                    }
                    return isOpenExternalApp;
                }

                // Same link rule as the string overload, for platforms that call the request-based
                // version.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri url = Uri.parse(request.getUrl().toString());
                    Uri principalUrl = Uri.parse(SelectDeviceActivity.this.helpUrl);

                    boolean isOpenExternalApp = false;
                    switch (WebViewUtil.checkLinkType(url, principalUrl)) {
                        case SAME:
                        case ANCHOR_INSIDE:
                        case UNDER_URL:
                            break;
                        default:
                            isOpenExternalApp = true;
                            break;
                    }

                    Intent i = null;
                    if (isOpenExternalApp) {
                        i = WebViewUtil.createIntentForLink(url, principalUrl);
                    }
                    if (i != null) {
                        try {
                            SelectDeviceActivity.this.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.error(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                        }
                    }
                    return isOpenExternalApp;
                }


                // This client hides the progress bar on any page finish; resultHttpConnect later
                // wraps it with a client that checks the URL and failures.
                @Override
                public void onPageFinished(WebView view, String url) {
                    SelectDeviceActivity.this.progressBar.setVisibility(View.INVISIBLE);
                }
            });

            SelectDeviceActivity.this.setEnabledCustomActionBarButton(2, 1.0f);

            // ProgressBar
            HttpConnectExecutorTask httpConnectExecutorTask = new HttpConnectExecutorTask();
            try {
                SelectDeviceActivity.this.progressBar = (ProgressBar) SelectDeviceActivity.this.findViewById(R.id.easysetting_help_progress);
                SelectDeviceActivity.this.progressBar.setVisibility(View.VISIBLE);
                URL[] connectUrl = {new URL(url)};
                httpConnectExecutorTask.execute(SelectDeviceActivity.this, SelectDeviceActivity.this.webView, connectUrl);

                SelectDeviceActivity.this.helpUrl = url;
            } catch (MalformedURLException e) {
                DebugLog.error(logTag, "createView() MalformedURLException");
                SelectDeviceActivity.this.progressBar.setVisibility(View.INVISIBLE);
                SelectDeviceActivity.this.mSystemErrorCode = 1001;
                AnalyticsUtil.sendSystemError(1001, logTag, 10);
                SelectDeviceActivity.this.showSystemErrorDialog(SelectDeviceActivity.this.mSystemErrorCode, null, SelectDeviceActivity.this.retryListener, null);
                return;
            }
            DebugLog.trace(logTag, "onClick() End - Details Button Clicked");
        }
    };

    /**
     * Records the first time the arrow actually becomes visible so onResume will not show it
     * again.
     */
    private void onArrowVisibilityChanged(View arrowView) {
        if ((arrowView.getVisibility() == View.VISIBLE) && (!isArrowShown)){
            isArrowShown = true;
        }
    }
    /**
     * Called on action bar menu visibility changes: opening the menu hides the arrow, closing it
     * clears isArrowShown.
     */
    private void handleScrollArrow(View arrowView, ListView listView, boolean visible) {
        if (visible) {
            ScrollingAnimationArrowHandle.hideArrow(arrowView);
        } else {
            // Show the arrow again while the list can still be scrolled and has not been scrolled yet.
            isArrowShown = false;
            if ((Utility.isListScrollable(listView)) && (!isScrolled) && (!isHelpClicked)){
                ScrollingAnimationArrowHandle.showArrow(arrowView, arrowVisibilityListener);
            }
        }
    }

}
