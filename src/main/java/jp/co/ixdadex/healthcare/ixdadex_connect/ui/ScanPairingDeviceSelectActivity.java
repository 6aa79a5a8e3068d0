/*
 * Runs the screen that scans for BLE equipment during device registration and lets the user choose
 * what it found. onResume resets the list and display, then startDeviceScan works through
 * Bluetooth state and permissions before MainController starts the scan. Scan callbacks add
 * matching equipment to mScanDeviceList under the activity's monitor. A timer shows a single
 * device or an RSSI-sorted list, and a 2-second poll keeps re-sorting. Choosing a device either
 * starts direct registration or opens device settings; easy-pairing callbacks fill a
 * RegisterEquipmentModal and open the next screen. The details button of an error dialog replaces
 * the layout with a help WebView.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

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
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectBleScanDeviceListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.RegisterEquipmentModal;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewGradientCustom;

/**
 * Registration scan screen. mDisplayState and mScanState hold the screen state. mScanDeviceList is
 * shared between scan callbacks, the handler thread and UI clicks, so every structural change to
 * it is made under synchronized(this).
 */
public class ScanPairingDeviceSelectActivity extends OptionMenuActivity {
    
    /**
     * One row of a detected device: which equipment definition it matched, how to show it, the
     * advertised local name it was seen with, and whether choosing it registers directly
     * (isDirectRegister) or goes through the device-setting screens.
     */
    public static class ScanDeviceInfo {
        public int equipmentId;
        public String displayName;
        public String modelName;
        public String imagePath;
        public String imageUrl;
        public String localName;
        public int easyPairingFlowId;
        public int equipmentCategoryId;
        public boolean pairingMode;
        public boolean isDirectRegister;
        /** RSSI値 */
        public int rssi = Integer.MIN_VALUE;
        /** 検出済み機器とLocal Nameが異なる機器を検出した場合にtrue */
        public boolean isLocalNameChanged = false;
        
        /**
         * Copies every argument into its field. rssi and isLocalNameChanged keep their defaults,
         * so callers set rssi afterwards. The scan-list paths pass 0 for the flow and category ids
         * and the same URL for both image fields. The modal path passes a local file path as
         * imagePath and the config URL as imageUrl.
         */
        public ScanDeviceInfo(int equipment_id, String display_name, String model_name,
                String img_path, String img_url, String local_name, int easyPairingFlowId,
                int equipmentCategoryId, boolean pairingMode, boolean isDirectRegisterEquipment) {
            equipmentId = equipment_id;
            displayName = display_name;
            modelName = model_name;
            imagePath = img_path;
            imageUrl = img_url;
            localName = local_name;
            this.easyPairingFlowId = easyPairingFlowId;
            this.equipmentCategoryId = equipmentCategoryId;
            this.pairingMode = pairingMode;
            isDirectRegister = isDirectRegisterEquipment;
        }
    }
    
    /**
     * Log tag derived from the class and shared by all DebugLog calls here.
     */
    private static final String TAG = DebugLog.getTag(ScanPairingDeviceSelectActivity.class);
    
    private View mScanLayout;
    
    private View mFoundLayout;
    
    private View mSingleFoundLayout;
    
    private String mScanLocalName;
    
    /**
     * Becomes true when mScanTimerRunnable fires. Until then detections are collected silently: no
     * vibration, no display switch and no adapter refresh.
     */
    private boolean mIsScanTimerFinished = false;
    
    /**
     * Scan timer delay in milliseconds. onCreate replaces it with the matching category's scan
     * time times 1000, so a category scan time of 8 gives 8000 ms. It stays 5000 when no category
     * matches.
     */
    private int mScanTime = 5000;
    
    /**
     * Which layout updateScanDisplay last showed: 0 scanning, 1 list of several devices, 2
     * single-device view. In state 2 the scan callbacks drop new results.
     */
    private int mDisplayState = 0;
    
    /**
     * Scan progress: 0 set when startDeviceScan begins, 1 once MainController accepted the scan, 2
     * after a device was selected, 3 after onStop or onDestroy cancelled registration. Vibration,
     * analytics, polling sorts and cancellation on stop all check for 1.
     */
    private int mScanState = 0;
    
    private boolean mIsBluetoothOnRequested;
    
    private View mManualConnectButton;
    
    private View mSingleRegisterButton;
    
    private View mScanDetectionInfo;
    
    /**
     * Row adapter for mDeviceListView. initScanDeviceList recreates it on each reset, so rows are
     * written by position with setDevice to match indexes in mScanDeviceList.
     */
    public SelectBleScanDeviceListAdapter mAdapter;
    
    /**
     * Equipment ids that may appear in results, keyed by id with value true. onCreate fills it
     * from every category returned by DataUtil.getEquipmentCategoryList(), not just the chosen
     * one. get() returns false for any id not present.
     */
    private SparseBooleanArray mTargetEquipmentIds = new SparseBooleanArray();
    
    private WebView mWebView = null;
    
    /**
     * Set once the help WebView layout replaces the scan layout. Both scan callbacks return
     * immediately while it is true.
     */
    private boolean mIsShowHelp = false;
    
    private ProgressBar mProgressBar = null;
    
    /**
     * FAQ root URL that decides which help links stay inside the WebView. It is assigned after the
     * help page load has been started; link clicks read it later.
     */
    private String mBaseUrl = null;
    
    private AlertDialog mBluetoothDialog = null;
    
    private AlertDialog mDialog = null;
    
    /**
     * True from launching a permission notice screen until onRequestPermissionsResult runs. It
     * keeps checkBlePermission from stacking a second notice.
     */
    private boolean mIsRequestingPermission = false;
    
    VibrationEffect mVibrationEffect = null;
    
    /**
     * Category chosen by the caller, or -1 when the intent had none. It is only used for analytics
     * events.
     */
    private int mCategoryId;
    
    /**
     * Marks an onCreate that restored saved state while the system setting that finishes every
     * activity is 1. checkBlePermission then skips its permission notice once and clears the flag.
     */
    private boolean mIsRecreated = false;
    
    /**
     * Set from the "from_bluetooth_dialog" extra of a returning notice screen. While true,
     * onResume resets the list but does not call startDeviceScan, because the permission result
     * path continues the flow itself.
     */
    private boolean mIsFromBluetoothDialog = false;
    
    /**
     * Device whose direct registration was started from the list. Back navigation cancels the
     * registration while it is set, and notifyEquipmentUserSelection reads its local name.
     */
    public ScanDeviceInfo mEasyPairingDeviceInfo;
    
    /**
     * Detected devices in display order (RSSI-sorted after each poll). It holds ScanDeviceInfo
     * objects behind a raw type. sortScanDeviceList swaps in a new list object under the same
     * lock.
     */
    private ArrayList mScanDeviceList = new ArrayList();
    
    /**
     * Devices advertised outside pairing mode that feed the easy-pairing modal. At most one entry
     * is kept per category id. The modal's dismiss listener clears it.
     */
    private ArrayList mEasyPairingDeviceList = new ArrayList();
    
    /**
     * Easy-pairing modal, created lazily on the handler by showEasyPairingModal. It is set back to
     * null when dismissed or closed through closeEasyPairingModal.
     */
    RegisterEquipmentModal mRegisterEquipmentModal = null;
    
    /**
     * Set after notifyEquipmentConnectState opened the next screen. Later connect-state and
     * user-selection callbacks are then ignored, and onDestroy skips cancelling registration.
     * closeEasyPairingModal resets it when it dismisses the modal.
     */
    boolean mIsCompletedEasyPairingConnect = false;
    
    // 次画面へ遷移済みの場合はonStop()でスキャンを停止しない
    boolean mIsTransitioned = false;
    
    /**
     * User states reported by notifyEquipmentUserSelection. Fields 1 and 2 are set for a two-entry
     * report and all four for a four-entry report, then forwarded as extras.
     */
    public UserState mUserState1;
    
    public UserState mUserState2;
    
    public UserState mUserState3;
    
    public UserState mUserState4;
    
    /**
     * Launches the notice screens shown before a runtime permission request. It is registered
     * during field initialisation because AndroidX requires registration before the activity is
     * started.
     */
    private ActivityResultLauncher<Intent> mActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The notice screen may return an intent. Its flag tells onResume whether the
                    // launch began from startDeviceScan's Bluetooth-off branch.
                    Intent intent = result.getData();
                    if (intent != null) {
                        mIsFromBluetoothDialog = intent.getBooleanExtra("from_bluetooth_dialog", false);
                    }
                    // Only result code 12345 from the notice screen leads to a system permission
                    // request. Any other result leaves permissions untouched. Every branch uses
                    // request code 199, which onRequestPermissionsResult matches.
                    if (result.getResultCode() == 12345) {
                        int version = Build.VERSION.SDK_INT;
                        // On Android 10 (Q) both fine and background location are requested.
                        if (version == Build.VERSION_CODES.Q) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 199);
                        } else if (version >= Build.VERSION_CODES.S) {
                            // From Android 12 (S) the Bluetooth permission set defined in
                            // Constants is requested instead of location.
                            ActivityCompat.requestPermissions(mActivity, Constants.BLUETOOTH_PERMISSIONS, 199);
                        } else {
                            // Older releases ask only for fine location.
                            ScanPairingDeviceSelectActivity.this
                                    .requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION}, 199);
                        }
                    }
                }
            });
    
    /**
     * Notification ids cleared whenever a scan starts or is cancelled on stop.
     */
    private static final int[] NOTIFICATION_IDS = {
            0
    };
    
    /**
     * Created in onCreate on the activity's thread. It runs the scan timer, the 2-second poll,
     * modal updates and every UI change that scan callbacks post.
     */
    protected Handler mHandler;
    
    private Runnable mScanTimerRunnable;
    
    /**
     * Self-reposting 2-second task that re-sorts the list while scanning. onDestroy removes it.
     */
    private Runnable mPollingRunnable;
    
    private ListView mDeviceListView;
    
    /**
     * Image configuration per equipment id, read once in onCreate. A device with no entry or an
     * empty image URL is skipped by every add path.
     */
    private SparseArray mEquipmentImageConfigs;
    
    /** 
     * 機器登録結果の通知を受け、結果に応じて再スキャンまたはエラー表示を行う.
     */
    @Override
    public void completeEquipmentRegistration(final ResultInfo resultInfo, final int deviceId,
            final String deviceName, final int profile) {
        
        // A null result is logged and nothing else happens.
        if (resultInfo == null) {
            DebugLog.error(TAG, "completeEquipmentRegistration() ResultInfo is null");
            return;
        }
        
        // mIsPause comes from the base activity. While paused the registration result is ignored.
        if (mIsPause) {
            DebugLog.debug(TAG, "completeEquipmentRegistration() background return");
            return;
        }
        
        final int code = resultInfo.getResultCode();
        
        // Code 1 restarts the whole scan sequence. Permissions and Bluetooth are checked again
        // from startDeviceScan, and pending notifications are cleared.
        if (1 == code) {
            
            startDeviceScan();
            Utility.cancelNotifications(mActivity, NOTIFICATION_IDS);
            
        } else {
            
            // Any other code is stored for the base activity, and the error handling moves to the
            // UI thread. Code 0 stores the result but the runnable does nothing for it.
            mResultInfo = resultInfo;
            
            DebugLog.verbose(TAG, "completeEquipmentRegistration() mActivity :" + mActivity);
            // The dialog work below touches views and dialogs, so it runs on the UI thread
            // whatever thread reported the result.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    
                    if (0 != code) {
                        // システムエラー
                        mSystemErrorCode = SystemErrorCode.convertErrorCode(code);
                        // The special handling below applies only while the easy-pairing modal is
                        // not showing. With the modal up, every error goes straight to the FAQ
                        // dialog below.
                        if (mRegisterEquipmentModal == null
                                || !mRegisterEquipmentModal.isShowing()) {
                            // Code 601 resets the list and display and scans again without any
                            // dialog.
                            if (code == 601) {
                                initScanDeviceList();
                                
                                startDeviceScan();
                                return;
                            } else {
                                // Other codes go to BleSetting first. When it reports a
                                // location-permission case, it has handled the error and no dialog
                                // is shown here.
                                BleSetting bleSetting = new BleSetting(getApplicationContext());
                                boolean isCaseLocationPermission = bleSetting.handleBleError(
                                        resultInfo, 0, deviceId, deviceName, mActivity);
                                if (isCaseLocationPermission) {
                                    return;
                                }
                            }
                        }
                        
                        // create connect error call URL
                        String url =
                                ConfigManager.getInstance().getRegionCommonConfig()
                                        .getErrorFaqUrl(mSystemErrorCode);
                        
                        // A FAQ URL for this error code adds a details button next to OK, and
                        // mDetailsClickListener opens that page. Without a URL only the OK
                        // listener is given. The last numeric argument is a location code for the
                        // analytics event.
                        if (url != null && !url.isEmpty()) {
                            AnalyticsUtil.sendSystemError(
                                    mSystemErrorCode,
                                    TAG, 7);
                            
                            showSystemErrorDialog(mSystemErrorCode, resultInfo.getErrorMessage(),
                                    mDetailsClickListener, mOkClickListener, deviceId);
                        } else {
                            AnalyticsUtil.sendSystemError(
                                    mSystemErrorCode,
                                    TAG, 6);
                            
                            showSystemErrorDialog(mSystemErrorCode, resultInfo.getErrorMessage(),
                                    mOkClickListener, null, deviceId);
                        }
                        DebugLog.error(TAG, "completeEquipmentRegistration() system error ");
                        return;
                    }
                }
            });
        }
    }
    
    /** 
     * スキャンで検出した機器を一覧に反映します
     */
    @Override
    public void notifyEquipmentScan(ResultInfo resultInfo, String localName, int rssi) {
        // The single view drops results before the screen's lock is taken: its register button holds that lock
        // while it registers, which waits for the state machine that holds this report (a deadlock otherwise).
        if (mDisplayState != 2) {
            notifyEquipmentScanLocked(resultInfo, localName, rssi);
        }
    }

    /**
     * Holds the activity's monitor for the whole check-and-add so it cannot overlap list clears,
     * sorts or selection. A result is first compared against known local names, then matched by
     * regular expression against every equipment definition.
     */
    private synchronized void notifyEquipmentScanLocked(ResultInfo resultInfo, String localName, int rssi) {
        
        // While the help page is shown, detections are discarded so the hidden scan list does not
        // change.
        if (mIsShowHelp) {
            DebugLog.debug("EasyPairing_TEST",
                    "notifyEquipmentScan() mIsShowHelp = true");
            return;
        }
        
        // Re-checked under the lock because the display may have switched to the single view after
        // the unlocked check in notifyEquipmentScan.
        if (mDisplayState == 2) {
            return;
        }
        
        // Without a local name a device can be neither matched nor deduplicated.
        if (localName == null || localName.isEmpty()) {
            DebugLog.error(TAG, "notifyEquipmentScan() localName is empty");
            return;
        }
        
        boolean isFindDevice = false;
        
        // Each entry with the same local name gets the new RSSI, which the next poll uses to
        // reorder the list. A known name never adds another row.
        for (ScanDeviceInfo info : (ArrayList<ScanDeviceInfo>) mScanDeviceList) {
            if (localName.equals(info.localName)) {
                info.rssi = rssi;
                isFindDevice = true;
            }
        }
        
        // すでにリストにある場合は無視
        if (isFindDevice) {
            return;
        }
        
        // One local name can match several equipment patterns. Each match that is a target with an
        // image config adds its own row.
        boolean isAddDevice = false;
        for (EquipmentInfo equipment : (ArrayList<EquipmentInfo>) ConfigManager.getInstance()
                .getEquipmentConfig().getEquipmentInfoList()) {
            // String.matches needs the whole local name to fit the configured pattern, not just a
            // part of it.
            if (localName.matches(equipment.getLocalNamePattern())) {
                int deviceId = equipment.getEquipmentId();
                
                // Equipment missing from mTargetEquipmentIds is not listed even when its pattern
                // matches.
                if (mTargetEquipmentIds.get(deviceId)) {
                    String productName = equipment.getDisplayName();
                    String modelName = equipment.getModelName();
                    // An equipment without an image URL is skipped and the loop moves to the next
                    // definition, so a matching device can end up with no row.
                    EquipmentImageConfig obj =
                            (EquipmentImageConfig) mEquipmentImageConfigs.get(equipment.getEquipmentId());
                    if (obj == null || obj.getImageUrl() == null
                            || obj.getImageUrl().isEmpty()) {
                        DebugLog.error(TAG, "notifyEquipmentScan() imagePath is not set");
                        continue;
                    }
                    String imagePath = obj.getImageUrl();
                    
                    // Rows from the plain scan path carry flow and category id 0, pairingMode true
                    // and isDirectRegister false. Choosing them therefore leads to
                    // moveToDeviceSetting.
                    ScanDeviceInfo newElement = new ScanDeviceInfo(deviceId, productName,
                            modelName, imagePath, imagePath, localName, 0, 0, true, false);
                    newElement.rssi = rssi;
                    mScanDeviceList.add(newElement);
                    // The new row is last in the list, so its adapter position equals the new size
                    // minus one. For example, a third device goes to position 2.
                    int position = mScanDeviceList.size() - 1;
                    mAdapter.setDevice(position, productName, modelName, imagePath);
                    // Vibrates only for devices arriving while the multi-device list is already on
                    // screen during an active scan. Earlier detections are covered by the
                    // vibration in updateScanDisplay.
                    if (mScanState == 1 && mDisplayState == 1 && mIsScanTimerFinished) {
                        vibrateDetected();
                    }
                    isAddDevice = true;
                }
            }
        }
        
        // 候補が存在しない
        if (!isAddDevice) {
            return;
        }
        
        // Display changes are posted to the handler because this callback may arrive on another
        // thread.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // This handles devices that appear after the scan timer expired with an empty
                // list. The first such device switches to the single view. In the list state the
                // 2-second poll refreshes the adapter instead.
                if (mDisplayState == 0
                        && mIsScanTimerFinished) {
                    // デバイスが見つかったら単一検出表示に切り替える
                    if (mScanDeviceList.size() >= 1) {
                        updateScanDisplay(2);
                    }
                    
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    
    }
    
    /**
     * Easy-pairing variant of the scan callback, synchronized as a whole on the same monitor.
     * pairingMode decides the route: null is ignored, false sends the device to the easy-pairing
     * modal, and true adds it to the scan list as a direct-registration row.
     */
    @Override
    public synchronized void notifyEquipmentScanForEasyPairing(ResultInfo resultInfo,
            String localName, int equipmentType, int equipmentCategoryId, Boolean pairingMode,
            int rssi) {
        
        if (mIsShowHelp) {
            DebugLog.debug("EasyPairing_TEST",
                    "notifyEquipmentScanForEasyPairing() mIsShowHelp = true");
            return;
        }
        
        // The single-device view accepts no new rows from this path either.
        if (mDisplayState == 2) {
            return;
        }
        
        if (pairingMode == null) {
            DebugLog.debug(TAG, "notifyEquipmentScanForEasyPairing() pairingMode = " + pairingMode);
            return;
        }
        // Devices not in pairing mode never enter mScanDeviceList. showEasyPairingModal collects
        // them into the modal list instead.
        if (!pairingMode) {
            showEasyPairingModal(resultInfo, localName, equipmentType, equipmentCategoryId,
                    pairingMode, rssi);
            return;
        }
        
        if (localName == null || localName.isEmpty()) {
            DebugLog.error(TAG, "notifyEquipmentScanForEasyPairing() localName is empty");
            return;
        }
        
        boolean isFindDevice = false;
        
        // Deduplication uses the local name, as in the plain scan path. An entry already seen only
        // has its RSSI refreshed.
        for (ScanDeviceInfo info : (ArrayList<ScanDeviceInfo>) mScanDeviceList) {
            if (localName.equals(info.localName)) {
                info.rssi = rssi;
                isFindDevice = true;
            }
        }
        // すでにリストにある場合は無視
        if (isFindDevice) {
            return;
        }
        
        boolean isAddDevice = false;
        for (EquipmentInfo equipment : (ArrayList<EquipmentInfo>) ConfigManager.getInstance()
                .getEquipmentConfig().getEquipmentInfoList()) {
            // An equipment matches when the reported category id is positive and equals its
            // category, or when the local name fits its pattern. A category match therefore lists
            // every target equipment in that category.
            if ((equipmentCategoryId > 0 && equipmentCategoryId == equipment.getCategoryId())
                    || (localName.matches(equipment.getLocalNamePattern()))) {
                int deviceId = equipment.getEquipmentId();
                
                if (mTargetEquipmentIds.get(deviceId)) {
                    String productName = equipment.getDisplayName();
                    String modelName = equipment.getModelName();
                    EquipmentImageConfig obj =
                            (EquipmentImageConfig) mEquipmentImageConfigs.get(equipment.getEquipmentId());
                    if (obj == null || obj.getImageUrl() == null
                            || obj.getImageUrl().isEmpty()) {
                        DebugLog.error(TAG,
                                "notifyEquipmentScanForEasyPairing() imagePath is not set");
                        continue;
                    }
                    String imagePath = obj.getImageUrl();
                    
                    // These rows are marked direct-register, so selecting one calls
                    // selectRegistDevice instead of opening the setting screens.
                    ScanDeviceInfo newElement =
                            new ScanDeviceInfo(deviceId, productName, modelName, imagePath,
                                    imagePath, localName, 0, 0, true, true);
                    newElement.rssi = rssi;
                    mScanDeviceList.add(newElement);
                    int position = mScanDeviceList.size() - 1;
                    mAdapter.setDevice(position, productName, modelName, imagePath);
                    if (mScanState == 1 && mDisplayState == 1 && mIsScanTimerFinished) {
                        vibrateDetected();
                    }
                    isAddDevice = true;
                }
            }
        }
        
        // 候補が存在しない
        if (!isAddDevice) {
            return;
        }
        
        // Same deferred display switch as in the plain scan path: the first device after an empty
        // scan timer opens the single view.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if (mDisplayState == 0
                        && mIsScanTimerFinished) {
                    // デバイスが見つかったら単一検出表示に切り替える
                    if (mScanDeviceList.size() >= 1) {
                        updateScanDisplay(2);
                    }
                    
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    // BLE端末が選択された場合に通知されます
    @Override
    public void notifyEquipmentUserSelection(int equipmentID, String serial,
            ArrayList userStates, Bundle bundle) {
        
        // A selection reported while paused is dropped. No screen is opened from the background.
        if (mIsPause) {
            DebugLog.debug(TAG, "notifyEquipmentUserSelection() background return");
            return;
        }
        
        // 選択された機器情報を登録
        mInputStruct.equipmentId = equipmentID;
        // With one user state its code becomes the user id. With two or four states they are kept
        // in mUserState1..4 instead. Any other count leaves both untouched.
        mInputStruct.serialId = serial;
        if (userStates != null && userStates.size() == 1) {
            mInputStruct.userId = ((UserState) userStates.get(0)).getCode();
        }
        if (userStates != null) {
            if (userStates.size() == 2) {
                mUserState1 = (UserState) userStates.get(0);
                mUserState2 = (UserState) userStates.get(1);
            } else if (userStates.size() == 4) {
                mUserState1 = (UserState) userStates.get(0);
                mUserState2 = (UserState) userStates.get(1);
                mUserState3 = (UserState) userStates.get(2);
                mUserState4 = (UserState) userStates.get(3);
            }
        }
        
        // Once notifyEquipmentConnectState has already opened the next screen, a later selection
        // opens nothing more.
        if (!mIsCompletedEasyPairingConnect) {
            Intent intent = new Intent();
            intent.putExtra("flow_id", getFlowId());
            // 画面遷移済みフラグ
            mIsTransitioned = true;
            // A device picked from the list supplies the local name. Otherwise the flow came from
            // the modal, which must still exist at this point.
            if (mEasyPairingDeviceInfo != null) {
                intent.putExtra("local_name", mEasyPairingDeviceInfo.localName);
                DebugLog.debug("EasyPairing_TEST",
                        "notifyEquipmentUserSelection() localName 01 = " + mEasyPairingDeviceInfo.localName);
            } else {
                intent.putExtra("local_name", mRegisterEquipmentModal.getLocalName());
                DebugLog.debug("EasyPairing_TEST",
                        "notifyEquipmentUserSelection() localName 02 = " + mRegisterEquipmentModal.getLocalName());
            }
            // The extras carry the registration input, the serial and user id from above, all four
            // user states (null when not reported) and tutorial page "101".
            intent.putExtra("input_user_information", mInputStruct);
            intent.putExtra("device_id", equipmentID);
            intent.putExtra("setting_equipment_serial_id", mInputStruct.serialId);
            intent.putExtra("setting_equipment_user_id", mInputStruct.userId);
            intent.putExtra("user_state1", mUserState1);
            intent.putExtra("user_state2", mUserState2);
            intent.putExtra("user_state3", mUserState3);
            intent.putExtra("user_state4", mUserState4);
            intent.putExtra("easy_pairing_flag", true);
            intent.putExtra("tutorial_page_count", "101");

            mViewController.openScreenWithIntent(mActivity, 11, intent);
            // The modal is dismissed without cancel because registration continues on the next
            // screen.
            if (mRegisterEquipmentModal != null) {
                closeEasyPairingModal(false);
            }
        }
    }
    
    // BLE端末へ接続処理した結果を受信した場合に通知されます
    @Override
    public void notifyEquipmentConnectState(int equipmentId, String serial, int type,
            int status, ErrorDetail error, int equipmentCategoryId) {

        // The base class gets the state first. The early returns below only skip this screen's
        // easy-pairing handling.
        super.notifyEquipmentConnectState(equipmentId, serial, type, status, error,
                equipmentCategoryId);
        
        if (mIsPause) {
            return;
        }
        
        // Only reports for the equipment shown in an open, not-suspended modal count, and only
        // until one has opened the next screen.
        if (mRegisterEquipmentModal == null || equipmentId != mRegisterEquipmentModal.getEquipmentId()
                || mIsCompletedEasyPairingConnect
                || RegisterEquipmentModal.isSuspended) {
            return;
        }
        
        String tutorialPageCount = null;
        // Status 2 with error 36 or 37 and status 3 with error 0 each choose a tutorial page: 36
        // gives "103" (and sends an analytics event), 37 gives "102", and status 3 gives "101".
        // Any other combination returns below without action.
        if (status == 2
                && error != null) {
            if (error.getErrorCode() == 36L) {
                FirebaseAnalyticsManager.getInstance(mActivity).sendRegistDetectedSmplPairInst(mActivity,
                        equipmentId, -1);
                tutorialPageCount = "103";
            } else if (error.getErrorCode() == 37L) {
                tutorialPageCount = "102";
            }
        } else if (status == 3 && error != null
                && error.getErrorCode() == 0L) {
            tutorialPageCount = "101";
        }

        if (tutorialPageCount == null) {
            return;
        }
        
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        // Page "101" also needs a serial number from an earlier user-selection report. Without it
        // this report is ignored and a later one may still open the screen.
        if (tutorialPageCount.equals("101")
                && TextUtils.isEmpty(mInputStruct.serialId)) {
            // シリアル番号が未取得の場合は遷移しない
            return;
        }
        
        // As in the user-selection path, marking the transition keeps onStop from cancelling
        // registration.
        mIsTransitioned = true;
        intent.putExtra("local_name", mRegisterEquipmentModal.getLocalName());
        mInputStruct.equipmentId = equipmentId;
        intent.putExtra("input_user_information", mInputStruct);
        intent.putExtra("device_id", mInputStruct.equipmentId);
        intent.putExtra("setting_equipment_serial_id", mInputStruct.serialId);
        intent.putExtra("setting_equipment_user_id", mInputStruct.userId);
        intent.putExtra("tutorial_page_count", tutorialPageCount);
        intent.putExtra("easy_pairing_flag", true);
        
        // Screen 11 opens with the chosen tutorial page and the serial and user id known so far.
        mViewController.openScreenWithIntent(mActivity, 11, intent);

        // The flag is set before the posted close runs, so further reports are ignored until
        // closeEasyPairingModal dismisses the modal and clears it.
        mIsCompletedEasyPairingConnect = true;
        closeEasyPairingModal(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen re-enables scan cancellation in onStop.
        mIsTransitioned = false;
        // Any value other than -1 leaves the list and scan untouched on resume, and every error
        // path here sets a positive code. The error dialog then stays as it was instead of being
        // replaced by a new scan.
        if (mSystemErrorCode == -1) {
            initScanDeviceList();
            // After the Bluetooth-off notice screen, onRequestPermissionsResult starts the scan,
            // so starting one here would duplicate it.
            if (mIsFromBluetoothDialog) {
                DebugLog.verbose(TAG, "onResume() Skip startScan().");
            } else {
                startDeviceScan();
            }
        }
        Utility.cancelNotifications(mActivity, NOTIFICATION_IDS);
    }
    
    @Override
    protected void onStop() {

        super.onStop();
        DebugLog.debug("EasyPairing_TEST",
                "onStop()  mIsCompletedEasyPairingConnect = " + mIsCompletedEasyPairingConnect);
        // A running scan is cancelled when the screen is hidden, except when this screen opened
        // the next one, which continues the registration. State 3 keeps onDestroy from cancelling
        // twice.
        if (mScanState == 1
                && !mIsTransitioned) {
            MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(-1);
            mScanState = 3;
            Utility.cancelNotifications(mActivity, NOTIFICATION_IDS);
        }
    }
    
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Both repeating runnables are removed so nothing touches the views of a destroyed
        // activity.
        if (mPollingRunnable != null) {
            mHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
        if (mScanTimerRunnable != null) {
            mHandler.removeCallbacks(mScanTimerRunnable);
            mScanTimerRunnable = null;
        }
        // Registration is cancelled here unless the easy-pairing connect already opened the next
        // screen. A scan already cancelled in onStop is in state 3 and skipped.
        if (mScanState == 1
                && !mIsCompletedEasyPairingConnect) {
            MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(-1);
            mScanState = 3;
        }
        
        // Clears the flag set by the notice screen so it does not reach a later onResume.
        mIsFromBluetoothDialog = false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // Builds the scan screen, loads the category guidance page, and looks up target equipment
        // and image configs. It starts the 2-second poll and sends the first analytics events. The
        // scan itself starts later in onResume.
        DebugLog.logInbound(1, TAG, "onCreate() Start");
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below. The resource ids in this method
        // refer to that layout.
        setContentView(2131558964);
        Utility.applyWindowInsetsWithActionBar(findViewById(com.evdabex.alivecorkitlite.R.id.container), this, true);

        // A BACK key release is consumed by dispatchKeyEvent, which runs goBackDisplay. This
        // callback covers back requests that reach the dispatcher: it cancels a pending direct
        // registration, closes the modal as cancelled and finishes.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.info(TAG, "handleOnBackPressed() Start");
                if (mEasyPairingDeviceInfo != null) {
                    DebugLog.debug("EasyPairing_TEST",
                            "goBack() call cancelEquipmentRegistration ");
                    MainController.getInstance(mActivity)
                            .cancelEquipmentRegistration(-1);
                    TrackingUtility.getInstance().sendCancelBlePairing();
                    mEasyPairingDeviceInfo = null;
                }

                closeEasyPairingModal(true);

                finish();
                DebugLog.info(TAG, "handleOnBackPressed() End");
            }
        };

        // 戻るボタン押下時の戻り先を制御するコールバックを登録
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        
        // The category id also feeds the manual-connect intent through the effectively final
        // local, so it is read before the listeners are built.
        Intent intent = getIntent();
        // カテゴリID
        int category_id = intent.getIntExtra("category_id", -1);
        // Local name passed to startScanRegistrationByLocalName. It stays null when the caller
        // gave none.
        mScanLocalName = intent.getStringExtra("scan_local_name");
        mActivity = this;
        // A 500 ms one-shot vibration shared by every detection alert. vibrateDetected does
        // nothing while it is null.
        mVibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE);
        
        // Obtain WebView and url
        WebViewGradientCustom web_gradient_view = (WebViewGradientCustom) findViewById(2131363663);
        // webViewインスタンス取得
        web_gradient_view.getWebView().getSettings().setJavaScriptEnabled(true);
        // The guidance page runs with JavaScript and file access. Its view is cleared through
        // Utility before the page is loaded.
        web_gradient_view.getWebView().getSettings().setAllowFileAccess(true);
        Utility.clearWebView(web_gradient_view.getWebView());
    
        web_gradient_view.getWebView().getSettings().setUseWideViewPort(true);
        web_gradient_view.getWebView().getSettings().setLoadWithOverviewMode(true);
    
        // The gradient container draws in software and hides both scrollbars.
        web_gradient_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        web_gradient_view.setVerticalScrollBarEnabled(false);
        web_gradient_view.setHorizontalScrollBarEnabled(false);
        // Each navigation in the guidance page is checked with WebViewUtil.isWhiteListUrl2. A URL
        // that fails is blocked (true is returned) and error 3014 is shown. Both overloads are
        // overridden because WebView calls the String form on older releases.
        web_gradient_view.getWebView()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view,
                            final WebResourceRequest request) {
                        if (!WebViewUtil.isWhiteListUrl2(
                                request.getUrl().toString())) {
                            // true = 失敗
                            mSystemErrorCode = 3014;
                            AnalyticsUtil.sendSystemError(
                                    mSystemErrorCode,
                                    TAG, 1);
                            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                            return true;
                        }
                        return false;
                    }
                    
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (!WebViewUtil.isWhiteListUrl2(url)) {
                            // true = 失敗
                            mSystemErrorCode = 3014;
                            AnalyticsUtil.sendSystemError(
                                    mSystemErrorCode,
                                    TAG, 1);
                            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                            return true;
                        }
                        return false;
                    }
                });
            
        // Guidance page URL for this region from the region config. When it is null nothing is
        // loaded and only an error is logged.
        String browser_url = ConfigManager.getInstance().getRegionCommonConfig().getUrl("AdvScan");
        if (browser_url != null) {
            // A formatted resource string containing the category id is appended only for real
            // categories; the -1 default skips it.
            if (category_id >= 0) {
                browser_url += getResources()
                        .getString(2131952002, category_id);
            }
            
            int[] nu = null;
            boolean mIsSingularDevice = false;
            
            // 種類別IDからカテゴリ別情報モデル取得
            for (EquipmentCategoryInfo info : DataUtil.getEquipmentCategoryList()) {
                // The first category with this id supplies both the equipment ids and the scan
                // time. Without a match mScanTime keeps 5000 ms and nu stays null.
                if (category_id == info.getCategoryId()) {
                    nu = info.getEquipmentIds();
                    mScanTime = info.getScanTime() * 1000;
                    break;
                }
            }
            
            // One singular device among the category's equipment ids is enough to set the flag.
            if (nu != null) {
                for (int id : nu) {
                    if (Utility.isSingularDevice(id)) {
                        mIsSingularDevice = true;
                        break;
                    }
                }
            }
            // The separator keeps the query valid. For example, ".../page" gets "?" and
            // ".../page?id=3" gets "&", before the formatted parameter that carries the string
            // "true".
            if (mIsSingularDevice) {
                String separator;
                if (browser_url.contains("?")) {
                    separator = "&";
                } else {
                    separator = "?";
                }
                String urlParameter = getResources().getString(2131951645, separator,
                        String.valueOf(mIsSingularDevice));
                browser_url = browser_url + urlParameter;
            }
            web_gradient_view.getWebView()
                    .loadUrl(browser_url);
            DebugLog.info(TAG, "webview load url : " + browser_url);
        } else {
            DebugLog.error(TAG, "onCreate() url is null");
        }
        // The action bar shows an up arrow and its title, then the base navigation is set up with
        // mode 1.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setupNavigation(1);
        }
        
        // The three layouts switched by updateScanDisplay: scanning, list and single device.
        mScanLayout = findViewById(2131363424);
        mFoundLayout = findViewById(2131363425);
        mSingleFoundLayout = findViewById(2131363426);
        mDeviceListView = (ListView) findViewById(2131363171);
        
        mManualConnectButton = findViewById(2131363690);
        // Opens the manual registration screen that the ViewController resolves for this flow.
        // When none is resolved (-1) the activity simply finishes.
        mManualConnectButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                Utility.disableViewTemporarily(view);
                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());
                intent.putExtra("category_id", category_id);
                
                // Transition 165 with option 3 picks the manual route. The same lookup with option
                // 2 is used for device settings and option 0 for going back.
                int activityId = mViewController.getMoveToActivity2(mActivity,
                        165, getFlowId(), 3);
                if (activityId == -1) {
                    finish();
                    return;
                }

                // The URL-scheme flag from the intent that started this screen is forwarded so the
                // next screen knows how the flow began.
                Intent intent2 = getIntent();
                boolean isUrlScheme = false;
                if (intent2 != null) {
                    isUrlScheme = intent2.getBooleanExtra("is_urlscheme", false);
                }
                intent.putExtra("is_urlscheme", isUrlScheme);

                mViewController.openScreenWithIntent(mActivity, activityId, intent);
    
                // An open modal is closed without cancel when the user leaves for manual
                // registration.
                closeEasyPairingModal(false);
            }
        });
        
        // Scan detection info
        mScanDetectionInfo = findViewById(2131363656);
        
        // 単一検出時の登録ボタン
        mSingleRegisterButton = findViewById(2131362159);
        
        // get equipment information configuration
        synchronized (this) {
            // データ更新前に検索処理が発生する可能性があるため、同期をとる
            mEquipmentImageConfigs = ConfigManager.getInstance().getEquipmentImageConfigs();
        }
        // Every equipment id of every category becomes a target, not only those of category_id. A
        // device of another category can therefore appear in the list.
        for (EquipmentCategoryInfo info : DataUtil.getEquipmentCategoryList()) {
            for (int id : info.getEquipmentIds()) {
                mTargetEquipmentIds.put(id, true);
            }
        }
        
        // ハンドラ生成
        mHandler = new Handler();
        
        // Poling用ハンドラの開始
        mPollingRunnable = new Runnable() {
            
            @Override
            public void run() {
                // While scanning, the list is re-sorted by RSSI every 2000 ms. In any other state
                // the task only reschedules itself, so positions stay stable after a selection.
                if (mScanState == 1) {
                    sortScanDeviceList();
                }
                // Reschedules itself until onDestroy removes it.
                mHandler.postDelayed(mPollingRunnable, 2000);
            }
        };
        // First run 2 seconds after creation. mHandler was created just above, so the post cannot
        // hit a null handler.
        mHandler.postDelayed(mPollingRunnable, 2000);
        mCategoryId = category_id;
        Utility.initActivity(this);
        // The value is true only outside the continue-registration flow and with flow id 1. It
        // selects the analytics variant here and the screen type in updateScanDisplay.
        Boolean isFlowContinueRegistration =
                !isFlowContinueRegistration() && getFlowId() == 1;
        FirebaseAnalyticsManager.getInstance(this).sendRegisterDeviceEvent2(isFlowContinueRegistration, -1,
                mCategoryId, "Auto_Scan_Device", null);
        TrackingUtility.getInstance().sendFirstRegisterDeviceViewEvent(isFlowContinueRegistration, -1,
                mCategoryId, "View %sRegist Scan BLE Devices");
        
        // The ALWAYS_FINISH_ACTIVITIES setting is 1 when the system destroys every activity the
        // user leaves. A restored instance under that setting is marked so one permission notice
        // is skipped.
        int value = Settings.System.getInt(getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (savedInstanceState != null && value == 1) {
            mIsRecreated = true;
        }
        DebugLog.logInbound(2, TAG, "onCreate() End");
    }
    
    /**
     * Consumes every BACK key release and routes it to goBackDisplay. Other key events, including
     * the BACK press-down, go to the base class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.info(TAG, "dispatchKeyEvent() Start");
        
        // KEYCODE_BACK のアップアクションのみを処理
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 戻る処理
            goBackDisplay();
            DebugLog.info(TAG, "dispatchKeyEvent() End. sendResult");
            return true;
        } else {
            // 上記イベント以外はsuperへ
            DebugLog.info(TAG, "dispatchKeyEvent() End");
            return super.dispatchKeyEvent(event);
        }
    }
    
    // navi-clickイベント
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow first closes the modal as cancelled, then uses the same back logic as the
        // BACK key. Other menu items go to the base activity.
        DebugLog.info(TAG, "onOptionsItemSelected() Start");
        // 選択された項目のIDを取得
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // navi-clickイベント
            closeEasyPairingModal(true);
            goBackDisplay();
            DebugLog.info(TAG, "onOptionsItemSelected() End. sendResult");
            return true;
        } else {
            DebugLog.info(TAG, "onOptionsItemSelected() End");
            return super.onOptionsItemSelected(item);
        }
    }
    
    // ダイアログ「OK」ボタンリスナ
    private DialogInterface.OnClickListener mOkClickListener =
            new DialogInterface.OnClickListener() {
                
                // OK in any error dialog shown here. Codes 2002 and 2010 end the app through
                // onAppFinish. With the easy-pairing modal showing, only the modal closes. In
                // every other case this screen finishes.
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    DebugLog.info(TAG, "onClick() Start - OK Button Clicked");
                    DebugLog.info(TAG, "onClick() - error code : " + mSystemErrorCode);
                    dialog.dismiss();
                    if (mSystemErrorCode == 2002
                            || mSystemErrorCode == 2010) {
                        onAppFinish();
                    } else if (mRegisterEquipmentModal != null
                            && mRegisterEquipmentModal.isShowing()) {
                        
                        closeEasyPairingModal(false);
                    } else {
                        finish();
                    }
                    DebugLog.info(TAG, "onClick() End - OK Button Clicked");
                    
                }
            };
    
    // ダイアログ「詳細」ボタンリスナ
    // エラーに対応するURLがある場合は本リスナでWebViewに表示する
    private DialogInterface.OnClickListener mDetailsClickListener =
            new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    DebugLog.info(TAG, "onClick() Start - Details Button Clicked");
                    // The modal is closed first because the whole layout is replaced below.
                    closeEasyPairingModal(false);
                    dialog.dismiss();
                    // The FAQ entry may list several comma-separated URLs, and only the first one
                    // is loaded. An empty entry finishes the activity instead.
                    String url =
                            ConfigManager.getInstance().getRegionCommonConfig()
                                    .getErrorFaqUrl(mSystemErrorCode);
                    if (url != null && !url.isEmpty()) {
                        String[] tempUrl = url.split(",");
                        DebugLog.debug(TAG, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                        
                        // Without a network connection the help view is not built and error 1001
                        // is shown instead.
                        if (!Utility.isNetworkConnected(
                                ScanPairingDeviceSelectActivity.this)) {
                            // Internet接続不可
                            mSystemErrorCode = 1001;
                            AnalyticsUtil
                                    .sendSystemError(mSystemErrorCode,
                                            TAG,
                                            8);
                            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                            return;
                        }
                        // The web reachability check matters only when config value 6 is 1. With
                        // any other value an unreachable web still lets the help page open.
                        if (!Utility.canAccessWeb(IxdadexConnectApplication
                                .getAppContext()) && DataUtil.getConfigValue(6) == 1) {
                            // WEB接続不可
                            mSystemErrorCode = 1004;
                            AnalyticsUtil.sendSystemError(
                                    mSystemErrorCode,
                                    TAG, 9);
                            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                            return;
                        }
                        
                        // Replacing the content view detaches the scan layouts that the fields
                        // still reference. From here mIsShowHelp blocks scan results from updating
                        // them.
                        setContentView(2131558738);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            getSupportActionBar().setHomeButtonEnabled(true);
                            getSupportActionBar().setTitle(2131951969);
                        }

                        mWebView = (WebView) findViewById(2131362872);
                        // ヘルプ表示中フラグ
                        mIsShowHelp = true;
                        
                        // Webviewのキャッシュモードを設定
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        
                        // The service worker client only logs each request and returns null, so
                        // the WebView loads them normally. Content access and default caching are
                        // enabled for service workers.
                        ServiceWorkerController swController = ServiceWorkerController.getInstance();
                        swController.setServiceWorkerClient(new ServiceWorkerClient() {
                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                                DebugLog.error(TAG, "in service worker. isMainFrame:"
                                        + request.isForMainFrame() + ": " + request.getUrl());
                                return null;
                            }
                        });
                        ServiceWorkerWebSettings webSettings = swController.getServiceWorkerWebSettings();
                        webSettings.setAllowContentAccess(true);
                        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.getSettings().setAllowFileAccess(true);
                        // The first client for the help page keeps links under mBaseUrl inside the
                        // WebView and hands other links to an external intent. It is replaced in
                        // resultHttpConnect once the page check returns 200.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                // checkLinkType compares the clicked link with the FAQ base. SAME,
                                // ANCHOR_INSIDE and UNDER_URL stay in the WebView, and any other
                                // type is opened outside it.
                                Uri uri = Uri.parse(request.getUrl().toString());
                                Uri targetUri = Uri.parse(mBaseUrl);
                                Intent intent = null;
                                boolean isScheme = false;
                                switch (WebViewUtil.checkLinkType(uri, targetUri)) {
                                case SAME:
                                case ANCHOR_INSIDE:
                                case UNDER_URL:
                                    break;
                                default:
                                    isScheme = true;
                                    break;
                                }
                                if (isScheme) {
                                    intent = WebViewUtil.createIntentForLink(
                                            uri, targetUri);
                                }
                                if (intent != null) {
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        DebugLog.error(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
                                    }
                                }
                                // Returning true stops the WebView from loading external links,
                                // even when no intent could be built for them.
                                return isScheme;
                            }
                            
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                                Uri uri = Uri.parse(url);
                                Uri targetUri = Uri.parse(mBaseUrl);
                                Intent intent = null;
                                boolean isScheme = false;
                                switch (WebViewUtil.checkLinkType(uri, targetUri)) {
                                case SAME:
                                case ANCHOR_INSIDE:
                                case UNDER_URL:
                                    break;
                                default:
                                    isScheme = true;
                                    break;
                                }
                                if (isScheme) {
                                    intent = WebViewUtil.createIntentForLink(
                                            uri, targetUri);
                                }
                                if (intent != null) {
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        DebugLog.error(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
                                    }
                                }
                                return isScheme;
                            }
                            
                            // Hides the spinner when any page finishes. mProgressBar is set below
                            // before the load begins.
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                mProgressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        
                        // toolbar right button
                        setEnabledCustomActionBarButton(2, 1.0f);
    
                        // The task is given this activity, the WebView and the first FAQ URL. Its
                        // result comes back through resultHttpConnect, which then loads the page.
                        HttpConnectExecutorTask task = new HttpConnectExecutorTask();
                        try {
                            // The spinner stays visible until resultHttpConnect reports an error
                            // or the loaded page finishes.
                            mProgressBar = (ProgressBar) findViewById(2131363498);
                            mProgressBar.setVisibility(View.VISIBLE);
                            URL[] task_params = {new URL(tempUrl[0])};
                            task.execute(ScanPairingDeviceSelectActivity.this, mWebView, task_params);
                            // mBaseUrl is assigned right after the task starts. The link callbacks
                            // read it only when a link is clicked.
                            RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
                            mBaseUrl = regionCommonConfig.getFaqUrl();
                        } catch (MalformedURLException e) {
                            // A malformed FAQ URL hides the spinner and shows error 1001 with only
                            // an OK button.
                            DebugLog.error(TAG, "createView() MalformedURLException");
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mSystemErrorCode = 1001;
                            AnalyticsUtil
                                    .sendSystemError(mSystemErrorCode,
                                            TAG,
                                            10);
                            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                            return;
                        }
                        DebugLog.info(TAG, "onClick() End - Details Button Clicked");
                    } else {
                        // With no FAQ URL for the code there is nothing to show, so the activity
                        // finishes.
                        DebugLog.debug(TAG,
                                "onClick() not found ble error url : " + mSystemErrorCode);
                        finish();
                    }
                }
            };
    
    /**
     * Handles request code 199 from the notice-screen launcher. Only the first grant result is
     * checked. For example, on Android 10 granting fine location is enough even if background
     * location is refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Cleared before anything else so that checkBlePermission, called again later, may show a
        // notice again.
        mIsRequestingPermission = false;
        if (requestCode == 199) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant, the device library is initialised. Only its ready callback checks
                // Bluetooth and starts the scan.
                MainController.getInstance(this).initializeOgscManagerLibrary(
                        new MainController.OGSCManagerInitializedListener() {
                            @Override
                            public void onOgscManagerInitialized() {
                                // If Bluetooth is still off, the system prompt is shown. Enabling
                                // starts the scan; declining goes back through checkBlePermission.
                                if (!Utility.isBluetoothEnabled(mActivity)) {
                                    launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                                        @Override
                                        public void onBluetoothEnabled() {
                                            startEquipmentScanRegistration();
                                        }
                                        
                                        @Override
                                        public void onBluetoothDeclined() {
                                            checkBlePermission();
                                        }
                                    });
                                } else {
                                    // The Bluetooth-dialog flag is cleared so the next onResume
                                    // starts its own scan again.
                                    startEquipmentScanRegistration();
                                    mIsFromBluetoothDialog = false;
                                }
                            }
                        });
            } else {
                // A denial maps to 2015 on Android 12 and later (Bluetooth permissions) and to
                // 2012 before that (location).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mSystemErrorCode = 2015;
                } else {
                    mSystemErrorCode = 2012;
                }
                // With a FAQ URL the dialog offers details and OK; without one only OK. OK then
                // finishes this screen.
                String url = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(mSystemErrorCode);
                if (url != null && !url.isEmpty()) {
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 2);
                    showSystemErrorDialog(mSystemErrorCode, null, mDetailsClickListener, mOkClickListener);
                } else {
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                }
                mIsFromBluetoothDialog = false;
            }
        }
    }
    
    /**
     * Before Android 12 the scan needs fine location; from Android 12 it needs BLUETOOTH_SCAN. If
     * the permission is missing, a notice screen is shown first, and its result code 12345
     * triggers the real request. If already granted, the scan starts at once.
     */
    private void checkBlePermission() {
        // ブルートゥース のスキャン権限処理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.verbose(TAG, "checkBlePermission(Build.VERSION_CODES.M) ret = " + ret);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                // While a request is already in flight, the scan is started instead of showing a
                // second notice.
                if (!mIsRequestingPermission) {
                    // A restored instance under the always-finish setting skips the notice once,
                    // because the result of the earlier request arrives at this new instance.
                    if (mIsRecreated) {
                        DebugLog.verbose(TAG,
                                "Ignore because onCreate() is Overtook permission result.( < S)");
                    } else {
                        // The flag is set before launching so a second call made before the result
                        // returns does not launch again.
                        mIsRequestingPermission = true;
                        Intent intent = new Intent(this, LocationNoticeActivity.class);
                        mActivityResultLauncher.launch(intent);
                    }
                } else {
                    startEquipmentScanRegistration();
                }
            } else {
                startEquipmentScanRegistration();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
            DebugLog.verbose(TAG, "checkBlePermission(Build.VERSION_CODES.S) ret = " + ret);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                if (!mIsRequestingPermission) {
                    if (mIsRecreated) {
                        DebugLog.verbose(TAG,
                                "Ignore because onCreate() overtook permission result.( > S)");
                    } else {
                        mIsRequestingPermission = true;
                        Intent intent = new Intent(this, BleScanNoticeActivity.class);
                        mActivityResultLauncher.launch(intent);
                    }
                } else {
                    startEquipmentScanRegistration();
                }
            } else {
                startEquipmentScanRegistration();
            }
        } else {
            // Kept for any release the two version checks above do not cover. It starts the scan
            // without any check.
            startEquipmentScanRegistration();
        }
        // The recreation skip applies to a single call only.
        mIsRecreated = false;
    }
    
    /**
     * Dismisses the easy-pairing modal on the handler's thread, so scan and connect callbacks from
     * other threads can call it. cancel is passed to dismissModal to tell a user cancellation from
     * a normal close.
     */
    private void closeEasyPairingModal(final boolean cancel) {
        DebugLog.debug("EasyPairing_TEST", "closeModal()  cancel = " + cancel);
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // Nothing happens when no modal exists or it is already hidden. The completed flag
                // is then left as it was.
                if (mRegisterEquipmentModal != null
                        && mRegisterEquipmentModal.isShowing()) {
                    mRegisterEquipmentModal.dismissModal(cancel);
                    // Clearing the flag lets a later modal open the next screen again.
                    mIsCompletedEasyPairingConnect = false;
                    mRegisterEquipmentModal = null;
                }
            }
        });
    }
    
    /**
     * Back handling for both the BACK key and the up arrow. From a result view (list or single) it
     * returns to the scanning view. From the scanning view it finishes or restarts the previous
     * screen depending on setup progress and region settings.
     */
    private void goBackDisplay() {
        // The scanning layout is hidden in both result states. Going back resets the list and
        // timer without starting a new scan; scanning goes on only if it was still running.
        if (mScanLayout.getVisibility() == View.GONE) {
            initScanDeviceList();
            
            DebugLog.debug("EasyPairing_TEST", "goBack() mEasyPairingDeviceInfo = " + mEasyPairingDeviceInfo);
            // A direct registration started from the list is cancelled and tracked as a cancelled
            // pairing.
            if (mEasyPairingDeviceInfo != null) {
                DebugLog.debug("EasyPairing_TEST",
                        "goBack() call cancelEquipmentRegistration ");
                MainController.getInstance(mActivity).cancelEquipmentRegistration(-1);
                TrackingUtility.getInstance().sendCancelBlePairing();
                mEasyPairingDeviceInfo = null;
            }
            
        } else {
            // Once the current step is within the completed setup steps, the screen just closes.
            if (Utility.getCurrentStep() <= SettingManager.getInstance().getProgressSetting()
                    .getCompletedStep()) {
                finish();
               
                return;
            }

            ResidentAreaConfig residentConfig =
                    ConfigManager.getInstance().getResidentAreaConfig();
            // Without resident area data, error 2002 is shown, whose OK button ends the app
            // through onAppFinish.
            if (residentConfig == null) {
                mSystemErrorCode = 2002;
                AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 11);
                showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                DebugLog.error(TAG, "goBack() ResidentAreaConfig is null");
                return;
            }
            ArrayList residentInfoList = residentConfig
                    .getAreaList();
            // The user's area decides the display mode. If no area matches, mode 2 with an empty
            // category list is kept.
            int residentAreaId = SettingManager.getInstance().getAppManageSetting(mActivity).getResidentAreaId();
            boolean isSendResult = false;
            // Mode 1, or mode 2 with more than one category, means a category screen exists to
            // return to, so the screen finishes. For example, mode 2 with exactly one category
            // falls through and restarts the route below.
            int displayMode = 2;
            ArrayList residentPrefecturesList = new ArrayList();
            for (ResidentAreaInfo residentInfo : (ArrayList<ResidentAreaInfo>) residentInfoList) {
                // 地域IdがResidentAreaInfoと一致するかチェックする
                if (residentInfo.getAreaId() == residentAreaId) {
                    residentPrefecturesList = residentInfo.getCategoryList();
                    displayMode = residentInfo.getDisplayMode();
                    break;
                }
            }
            
            if (displayMode == 1) {
                isSendResult = true;
            } else if (displayMode == 2
                    && residentPrefecturesList.size() > 1) {
                isSendResult = true;
            }
            
            if (isSendResult) {
                finish();
                return;
            }
            
            // This screen's own intent is reused. The new-task and clear-task flags replace the
            // whole task with the screen resolved for going back.
            Intent intent = getIntent();
            intent.putExtra("flow_id", getFlowId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            
            // Flow 20 opens the target on the devices tab.
            if (getFlowId() == 20) {
                intent.putExtra("tab_index", TabbarFragment.TabbarEnum.DEVICES);
            }
            int activityId = mViewController.getMoveToActivity2(mActivity,
                    165, getFlowId(), 0);
            DebugLog.debug(TAG, "goBack() toActivity = " + activityId);
            mViewController.openScreenWithIntent(mActivity, activityId, intent);
        }
    }
    
    /**
     * Resets to the scanning view with an empty list and a fresh adapter, and restarts the scan
     * timer. It does not start a scan itself.
     */
    private void initScanDeviceList() {
        // The display switches first so that scan callbacks see state 0 before the list is
        // emptied.
        updateScanDisplay(0);
        
        // 機器一覧リストを初期化
        synchronized (this) {
            // データ更新前に検索処理が発生する可能性があるため、同期をとる
            mScanDeviceList.clear();
        }
        // A new adapter drops every row of the previous scan, and the list view gets it at once.
        mAdapter = new SelectBleScanDeviceListAdapter(this, mItemClickListener);
        
        // リストビューへAdapterクラスを設定
        mDeviceListView.setAdapter(mAdapter);
        // With the flag false, new detections are gathered silently until the new timer fires.
        mIsScanTimerFinished = false;
        // スキャン時間経過後に検出結果を表示するRunnable作成
        if (mScanTimerRunnable != null) {
            // Any earlier timer is removed so only one expiry can switch the display.
            mHandler.removeCallbacks(mScanTimerRunnable);
            mScanTimerRunnable = null;
        }
        // When the timer fires, the result view is chosen under the lock. One device shows the
        // single view; several are sorted and shown as a list. With none the scanning view stays,
        // and the first later detection opens the single view.
        mScanTimerRunnable = new Runnable() {
            
            @Override
            public void run() {
                mIsScanTimerFinished = true;
                synchronized (ScanPairingDeviceSelectActivity.this) {
                    if (mScanDeviceList != null
                            && !mScanDeviceList.isEmpty()) {
                        if (mScanDeviceList.size() == 1) {
                            updateScanDisplay(2);
                        } else {
                            sortScanDeviceList();
                            updateScanDisplay(1);
                        }
                    }
                }
            }
        };
        // Fires after mScanTime ms, 5000 unless the category set another time.
        mHandler.postDelayed(mScanTimerRunnable, mScanTime);
    }
    
    /**
     * Opens the device-setting screen for a row that is not a direct registration, or after the
     * duplicate caution. The equipment id is also stored statically on ViewController before the
     * transition is looked up.
     */
    private void moveToDeviceSetting(ScanDeviceInfo dataInfo) {
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("device_id", dataInfo.equipmentId);
        intent.putExtra("local_name", dataInfo.localName);
        intent.putExtra("fromScanPairingDeviceSelectActivity", true);
        
        ViewController.setDeviceId(dataInfo.equipmentId);
        
        ViewController viewController = new ViewController();
        int activityId = viewController.getMoveToActivity2(mActivity,
                165, getFlowId(), 2);
        // When no target screen is resolved, the click is only logged and the user stays here.
        if (activityId == -1) {
            DebugLog.error(TAG, "onClick() toActivity = -1");
            return;
        }

        // As with the manual route, the URL-scheme flag of the incoming intent is passed on.
        Intent intent2 = getIntent();
        boolean isUrlScheme = false;
        if (intent2 != null) {
            isUrlScheme = intent2.getBooleanExtra("is_urlscheme", false);
        }
        intent.putExtra("is_urlscheme", isUrlScheme);

        viewController.openScreenWithIntent(mActivity, activityId, intent);

    }
    
    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // ViewのIDに一覧の位置が設定されている
            int position = v.getId();
            // The position comes straight from the view id and is checked against the list size
            // inside selectEquipment.
            selectEquipment(v, position);
        }
    };
    
    /** 機器一覧リスト情報Viewクリック処理 */
    private void selectEquipment(View bindView, int position) {
        
        // A direct-register row disables its view for good because registration starts right away.
        // Other rows are disabled only briefly to absorb double taps.
        boolean ret = ((ScanDeviceInfo) mScanDeviceList.get(position)).isDirectRegister;
        if (ret) {
            bindView.setEnabled(false);
        } else {
            Utility.disableViewTemporarily(bindView);
        }
        DebugLog.info(TAG, "selectEquipment() Click");
        // Selection runs under the list lock so a concurrent sort or clear cannot change what the
        // position refers to.
        synchronized (this) {
            if (position >= mScanDeviceList.size()) {
                DebugLog.warning(TAG, "selectEquipment() Index out of bounds : " + position
                        + ", " + mScanDeviceList.size());
                return;
            }
            // Leaving state 1 stops the poll from re-sorting rows and stops onStop from
            // cancelling. The selection is now in progress.
            mScanState = 2;
            // 機器情報を一覧から取得
            final ScanDeviceInfo selected = (ScanDeviceInfo) mScanDeviceList.get(position);
            
            // 登録済み機器の設定リスト取得
            ArrayList checkeEquipment =
                    Utility.getEquipmentSettingList(IxdadexConnectApplication.getAppContext());
            // Without the registered-equipment list nothing happens and the state stays 2.
            if (checkeEquipment == null) {
                DebugLog.error(TAG, "selectEquipment() Failed get EquipmentSettingData");
                return;
            }
            // For equipment that needs a duplicate check, an existing ECG registration with the
            // same id shows a caution dialog. Continuing there always opens the setting screens,
            // even for a direct-register row; cancelling only logs.
            if (EcgUtil.isDuplicateCheckTarget(selected.equipmentId)) {
                for (EquipmentSettingData settingData : (ArrayList<EquipmentSettingData>) checkeEquipment) {
                    if (settingData.getEquipmentId() == selected.equipmentId
                            && EcgUtil.isEcgEquipment(settingData.getEquipmentId())) {
                        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(selected.equipmentId);
                        String displayName = equipmentInfo != null ? equipmentInfo.getDisplayName() : null;
                        
                        DialogHelper.createDuplicateCautionDialog(mActivity, displayName,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        moveToDeviceSetting(selected);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        DebugLog.verbose(TAG, "onClick() Cancel Duplicate Caution Dialog");
                                    }
                                }).show();
                        return;
                    }
                }
            }
            // Direct registration goes straight to MainController with a default input struct. The
            // device is kept so back navigation can cancel it and user selection can read its
            // local name.
            if (selected.isDirectRegister) {
                // 選択された機器情報を保持
                mEasyPairingDeviceInfo = selected;
                mInputStruct = DataUtil.createDefaultInputStruct();
                
                int ret1 = MainController.getInstance(getApplicationContext()).selectRegistDevice(
                        selected.equipmentId, selected.localName, DataUtil.convertInputStruct(mInputStruct));
                // A return of 0 marks the row as selected and turns the single view into the
                // registering state: new title, device name shown, icon hidden and the GIF
                // animation started.
                if (ret1 == 0) {
                    mAdapter.setSelectedPosition(position);
                    mAdapter.notifyDataSetChanged();
                    TextView titleLabel = (TextView) findViewById(2131363559);
                    titleLabel.setText(2131954171);
                    findViewById(2131363558).setVisibility(View.GONE);
                    findViewById(2131362559).setVisibility(View.VISIBLE);
                    findViewById(2131362558).setVisibility(View.GONE);
                    ImageView animationView = (ImageView) findViewById(2131362560);
                    if (null != animationView) {
                        animationView.setVisibility(View.VISIBLE);
                        AnimatedImageDrawable anim = Utility.getGifAnimationDrawable2(mActivity, animationView,
                                2131232096);
                        if (null != anim) {
                            anim.start();
                        }
                    }
                } else {
                    // A non-zero return becomes a system error code and a dialog with details and
                    // OK buttons for this equipment.
                    mSystemErrorCode = SystemErrorCode.convertErrorCode(ret1);
                    showSystemErrorDialog(mSystemErrorCode, null, mDetailsClickListener, mOkClickListener,
                            selected.equipmentId);
                }
            } else {
                moveToDeviceSetting(selected);
            }
        }
    }
    
    /**
     * Collects devices advertised outside pairing mode into the easy-pairing modal. It is only
     * called with pairingMode false. The modal is created on the handler and at most one device
     * per category is kept.
     */
    private void showEasyPairingModal(ResultInfo resultInfo, String localName, int easyPairingFlowId,
            int equipmentCategoryId, Boolean pairingMode, int rssi) {
        
        // Nothing is shown while the modal is suspended, when the scan result code is not 0, or
        // when the device is in pairing mode.
        if (RegisterEquipmentModal.isSuspended || resultInfo.getResultCode() != 0 || pairingMode) {
            return;
        }
        
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                // A single modal is reused across reports. Its dismiss listener empties the device
                // list and drops the reference, so the next report builds a new modal.
                if (mRegisterEquipmentModal == null) {
                    mRegisterEquipmentModal = new RegisterEquipmentModal(mActivity, 2132018783,
                            new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    
                                    // Tapping a device in the modal opens the screen resolved for
                                    // transition 8 with option 2. When none is found (-1) the tap
                                    // does nothing more.
                                    ScanDeviceInfo deviceInfo = mRegisterEquipmentModal.getSelectedDevice();
                                    
                                    Intent intent = new Intent();
                                    intent.putExtra("flow_id",
                                            getFlowId());
                                    intent.putExtra("device_id", deviceInfo.equipmentId);
                                    
                                    int activityId =
                                            mViewController.getMoveToActivity2(
                                                    mActivity,
                                                    8,
                                                    getFlowId(), 2);
                                    
                                    if (activityId != -1) {
                                        mViewController.openScreenWithIntent(mActivity, activityId, intent);
                                    }
                                    DebugLog.info(TAG,
                                            "onItemClick() End - devices list clicked");
                                }
                            });
                    // The modal shares mEasyPairingDeviceList itself, so rows added below appear
                    // in it after refreshList.
                    mRegisterEquipmentModal.setDeviceList(mEasyPairingDeviceList);
                    // A new default input struct is shared with the modal. The later callbacks
                    // fill its serial and user id and pass it on to the next screen.
                    mInputStruct = DataUtil.createDefaultInputStruct();
                    mRegisterEquipmentModal.setInputStruct(mInputStruct);
                    mRegisterEquipmentModal.setModalDismissListener(new DialogInterface.OnDismissListener() {
                        
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mEasyPairingDeviceList.clear();
                            mRegisterEquipmentModal = null;
                        }
                    });
                }
                
                // Entries are keyed by category, not by local name. A report for a known category
                // only updates RSSI and flags a changed local name, so a second device of the same
                // category never gets its own row.
                boolean isFind = false;
                for (ScanDeviceInfo info : (ArrayList<ScanDeviceInfo>) mEasyPairingDeviceList) {
                    if ((equipmentCategoryId == info.equipmentCategoryId)) {
                        info.rssi = rssi;
                        if (localName != null && !localName.equals(info.localName)) {
                            info.isLocalNameChanged = true;
                        }
                        isFind = true;
                    }
                }
                // すでにリストにある場合は無視
                if (isFind) {
                    return;
                }
                // 直接登録リストに追加
                for (EquipmentInfo equipment : (ArrayList<EquipmentInfo>) ConfigManager.getInstance()
                        .getEquipmentConfig().getEquipmentInfoList()) {
                    // Only equipment of the reported category is considered. The first one that
                    // passes all checks is added and the method returns.
                    if (!(equipmentCategoryId == equipment.getCategoryId())) {
                        continue;
                    }
                    int deviceId = equipment.getEquipmentId();
                    // Reaching an equipment that is already registered, or not a target, ends the
                    // search for this report instead of trying the rest of the category.
                    if (Utility.isRegisteredEquipment(mActivity, false, new int[]{deviceId})
                            || !mTargetEquipmentIds.get(deviceId)) {
                        return;
                    }
                    
                    String productName = equipment.getDisplayName();
                    String modelName = equipment.getModelName();
                    EquipmentImageConfig obj =
                            (EquipmentImageConfig) mEquipmentImageConfigs.get(equipment.getEquipmentId());
                    if (obj == null || obj.getImageUrl() == null
                            || obj.getImageUrl().isEmpty()) {
                        DebugLog.error(TAG,
                                "notifyEquipmentScanForEasyPairing() imagePath is not set");
                        continue;
                    }
                    String imagePath_url = obj.getImageUrl();
                    // The local image folder is built from the app files directory, a resource
                    // string and the first two dash-separated parts of the equipment's image
                    // directory. For example, "a-b-c" gives "a/b" and the folder ".../a/b/img".
                    String directoryPath = mActivity.getFilesDir() + mActivity.getString(2131951777);
                    // Fewer than two dash-separated parts ends the search for this report.
                    String[] splitStr = equipment.getImageDirectory().split("-");
                    if (splitStr.length < 2) {
                        DebugLog.error(TAG,
                                "notifyEquipmentScanForEasyPairing() splitStr.length < 2");
                        return;
                    }
                    String relativePath = splitStr[0] + "/" + splitStr[1];
                    String imagesDirectoryPath = directoryPath + relativePath + "/img";
                    File imagesDirectory = new File(imagesDirectoryPath);
                    // The first file that listFiles returns in that folder becomes the local
                    // image. A missing or empty folder ends the search.
                    File[] files = imagesDirectory.listFiles();
                    if (files == null || files.length == 0) {
                        DebugLog.error(TAG,
                                "notifyEquipmentScanForEasyPairing() image files = empty");
                        return;
                    }
                    String imagePath_local = files[0].getPath();
                    
                    ScanDeviceInfo newElement =
                            new ScanDeviceInfo(deviceId, productName, modelName,
                                    imagePath_local, imagePath_url, localName, easyPairingFlowId,
                                    equipmentCategoryId, pairingMode, true);
                    newElement.rssi = rssi;
                    // The new row's index is its position in the modal, and the modal list is
                    // refreshed at once on the handler thread.
                    mEasyPairingDeviceList.add(newElement);
                    int position = mEasyPairingDeviceList.size() - 1;
                    mRegisterEquipmentModal.addDevice(position, equipment.getEquipmentId(),
                    		productName , modelName, 
                    		imagePath_local, imagePath_url);
                    mRegisterEquipmentModal.refreshList();
                    return;
                }
            }
        });
    }
    
    /** 機器一覧をRSSI値の降順に並べ替えてリストへ反映します。 */
    private void sortScanDeviceList() {
        // The lock keeps scan callbacks from adding rows while the list is rebuilt and swapped.
        synchronized (this) {
            if (mScanDeviceList.isEmpty()) {
                return;
            }
            
            // A stable insertion sort into a new list. Each device goes before the first entry
            // with a strictly lower RSSI, so equal values keep their order. For example, -70a,
            // -50, -70b gives -50, -70a, -70b. Rows never heard from keep Integer.MIN_VALUE and
            // end up last.
            ArrayList tmpList = new ArrayList();
            // 降順ソート
            for (ScanDeviceInfo data : (ArrayList<ScanDeviceInfo>) mScanDeviceList) {
                int size = tmpList.size();
                // size starts at the current length, so a device weaker than or equal to every
                // placed one is appended.
                for (int i = 0; i < tmpList.size(); i++) {
                    ScanDeviceInfo curInfo = (ScanDeviceInfo) tmpList.get(i);
                    if (data.rssi > curInfo.rssi) {
                        size = i;
                        break;
                    }
                }
                tmpList.add(size, data);
            }
            
            // The field now refers to the sorted copy. Positions held elsewhere refer to the new
            // order from here on.
            mScanDeviceList = tmpList;
            // Every adapter row is rewritten in the new order. imageUrl is used because plain scan
            // rows store the same URL in both image fields.
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                
                mAdapter.setDevice(i, ((ScanDeviceInfo) mScanDeviceList.get(i)).displayName,
                        ((ScanDeviceInfo) mScanDeviceList.get(i)).modelName,
                        ((ScanDeviceInfo) mScanDeviceList.get(i)).imageUrl);
            }
        }
        // The list view is refreshed on the handler, and only after the scan timer, matching when
        // results become visible.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if (mIsScanTimerFinished) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    /**
     * Asks MainController to start the registration scan, filtered by the local name from the
     * intent (null when none was given).
     */
    private void startEquipmentScanRegistration() {
        // Start Scan
        int ret = MainController.getInstance(getApplicationContext()).startScanRegistrationByLocalName(mScanLocalName);
        
        if (ret == 0) {
        
            // Only an accepted start sets state 1, which enables polling, vibration and
            // cancellation on stop.
            mScanState = 1;
        } else {
            // A refused start is converted to a system error and shown with OK only. The state
            // stays 0.
            mSystemErrorCode = SystemErrorCode.convertErrorCode(ret);
            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
            DebugLog.error(TAG, "startEquipmentScanRegistration() system error ");
        }
    }
    
    /**
     * Starts the chain that ends in startEquipmentScanRegistration: Bluetooth on, then permission,
     * then scan. Each step may stop to show a system prompt or notice screen and continue from its
     * callback.
     */
    private void startDeviceScan() {
        // The state drops to 0 first, so the poll and onStop treat the screen as not scanning
        // until the scan is accepted.
        mScanState = 0;
        // ブルートゥース 機能のON/OFF状態を取得
        if (!Utility.isBluetoothEnabled(this)) {
            // ダイアログが表示中の場合、何もしない
            if (null != mBluetoothDialog
                    && mBluetoothDialog.isShowing()) {
                // An open Bluetooth dialog means a prompt is already in progress, so nothing more
                // is started.
                return;
            }
            
            mIsBluetoothOnRequested = true;
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, the Bluetooth prompt needs BLUETOOTH_SCAN. Without it
                // the scan notice screen is shown first.
                boolean isNotificationGranted = checkSelfPermission(Manifest.permission
                        .BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                if (!isNotificationGranted) {
                    // The extra comes back in the activity result and makes onResume skip the
                    // scan. The permission result then turns Bluetooth on and starts the scan.
                    Intent intent = new Intent(mActivity, BleScanNoticeActivity.class);
                    intent.putExtra("from_bluetooth_dialog", true);
                    mActivityResultLauncher.launch(intent);
                    return;
                }
            }
    
            // Enabling Bluetooth continues with the permission check. Declining finishes the
            // screen only if Bluetooth is really still off.
            launchBluetoothON(new BaseActivity.BluetoothOnListener() {
                @Override
                public void onBluetoothEnabled() {
                   checkBlePermission();
                }
                
                @Override
                public void onBluetoothDeclined() {
                    if (!Utility.isBluetoothEnabled(
                            mActivity)) {
                        finish();
                    } else {
                        checkBlePermission();
                    }
                }
            });
            
        } else {
            checkBlePermission();
        }
        
    }
    
    /**
     * Switches between the scanning (0), list (1) and single-device (2) layouts and records the
     * state. It ends by sending a screen event: types 1 to 3, or 4 to 6 when the flow check in
     * onCreate is true.
     */
    private void updateScanDisplay(final int flag) {
        Boolean isFlowContinueRegistration = !isFlowContinueRegistration() && getFlowId() == 1;
        // An unknown flag leaves screenType at -1 for the final event.
        int screenType = -1;
        switch (flag) {
            // In the scanning view only the manual-connect button is enabled. The single register
            // button is hidden and disabled.
            case 0:
                mDisplayState = 0;
                screenType = isFlowContinueRegistration ? 4 : 1;
                mScanLayout.setVisibility(View.VISIBLE);
                mFoundLayout.setVisibility(View.GONE);
                mSingleFoundLayout.setVisibility(View.GONE);
                mManualConnectButton.setVisibility(View.VISIBLE);
                mManualConnectButton.setEnabled(true);
                mSingleRegisterButton.setVisibility(View.GONE);
                mSingleRegisterButton.setEnabled(false);
                mScanDetectionInfo.setVisibility(View.GONE);
                break;
            // The list view hides manual connect and shows the detection info. A running scan also
            // vibrates and sends the detected-list analytics.
            case 1:
                mDisplayState = 1;
                screenType = isFlowContinueRegistration ? 5 : 2;
                mScanLayout.setVisibility(View.GONE);
                mFoundLayout.setVisibility(View.VISIBLE);
                mSingleFoundLayout.setVisibility(View.GONE);
                mManualConnectButton.setVisibility(View.GONE);
                mManualConnectButton.setEnabled(false);
                mSingleRegisterButton.setVisibility(View.GONE);
                mSingleRegisterButton.setEnabled(false);
                mScanDetectionInfo.setVisibility(View.VISIBLE);

                if (mScanState == 1) {
                    vibrateDetected();
                    FirebaseAnalyticsManager.getInstance(this).sendRegisterDeviceEvent2(
                            isFlowContinueRegistration, -1, mCategoryId,
                            "Auto_Detected_List", null);
    
                    TrackingUtility.getInstance().sendFirstRegisterDeviceViewEvent(isFlowContinueRegistration, -1,
                            mCategoryId, "View %sRegist Detected Scan BLE Devices List");
                }
                
                
                break;
            // The single view always shows the first list entry, so the list must not be empty
            // when this case runs.
            case 2:
                mDisplayState = 2;
                screenType = isFlowContinueRegistration ? 6 : 3;
                mScanLayout.setVisibility(View.GONE);
                mFoundLayout.setVisibility(View.GONE);
                mSingleFoundLayout.setVisibility(View.VISIBLE);
                mManualConnectButton.setVisibility(View.GONE);
                mScanDetectionInfo.setVisibility(View.GONE);
                mSingleRegisterButton.setVisibility(View.VISIBLE);
                mSingleRegisterButton.setEnabled(true);
                // The single register button selects position 0 through the same path as a list
                // click.
                mSingleRegisterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectEquipment(view, 0);
                    }
                });

                ScanDeviceInfo info = (ScanDeviceInfo) mScanDeviceList.get(0);
                EquipmentImageConfig config = ConfigManager.getInstance()
                        .getEquipmentImageConfig(info.equipmentId);
                EquipmentInfo equipmentInfo = DataUtil
                        .findEquipmentInfo(info.equipmentId);
                // Without a display name the method returns before any further view setup, and no
                // screen event is sent.
                String mDisplayName = info.displayName;
                if (mDisplayName == null || mDisplayName.isEmpty()) {
                    DebugLog.error(TAG, "updateDisplay() mDisplayName error");
                    return;
                }

                // The registration page URL gets a devicename parameter. The display name is used
                // when ViewController prefers it or no interview name exists; otherwise the
                // interview name is used.
                String interviewName = equipmentInfo.getInterviewName();
                String singularDeviceRegisterUrl = config.getRegistrationUrl() ;
                if(ViewController.isDisplayNamePreferred() || interviewName == null || interviewName.isEmpty()){
                    singularDeviceRegisterUrl +=  "?devicename=" + info.displayName;
                }else {
                    singularDeviceRegisterUrl += "?devicename=" + interviewName;
                }
                // The fixed query parameters "nomassage=1" and "title=hide" are always appended
                // after the device name.
                singularDeviceRegisterUrl += "&nomassage=1&title=hide";
                
                DebugLog.verbose(TAG, "updateDisplay() singularDeviceRegisterUrl = " + singularDeviceRegisterUrl);

                // A direct-register device shows its local image and name instead of the
                // registration web page. Each missing image source returns early, leaving the view
                // partly set up with no screen event.
                if (info.isDirectRegister) {
                    EquipmentImageConfig config2 =
                            (EquipmentImageConfig) mEquipmentImageConfigs.get(equipmentInfo.getEquipmentId());
                    if (config2 == null || config2.getImageUrl() == null
                            || config2.getImageUrl().isEmpty()) {
                        DebugLog.error(TAG, "notifyEquipmentScanForEasyPairing() imagePath is not set");
                        return;
                    }
                    // The folder is resolved as in showEasyPairingModal: first two dash parts of
                    // the image directory plus "/img", and its first listed file is decoded as the
                    // icon.
                    String directoryPath = mActivity.getFilesDir() + mActivity.getString(2131951777);
                    String[] splitStr = equipmentInfo.getImageDirectory().split("-");
                    if (splitStr.length < 2) {
                        DebugLog.error(TAG,
                                "notifyEquipmentScanForEasyPairing() splitStr.length < 2");
                        return;
                    }
                    String relativePath = splitStr[0] + "/" + splitStr[1];
                    String imagesDirectoryPath = directoryPath + relativePath + "/img";
                    File imagesDirectory = new File(imagesDirectoryPath);
                    File[] files = imagesDirectory.listFiles();
                    if (files == null || files.length == 0) {
                        DebugLog.error(TAG,
                                "notifyEquipmentScanForEasyPairing() image files = empty");
                        return;
                    }
                    String imagePath_local = files[0].getPath();
                    
                    ImageView mIcon = (ImageView) findViewById(2131362558);
                    if (mIcon != null && imagePath_local != null) {
                        mIcon.setImageBitmap(BitmapFactory.decodeFile(imagePath_local));
                    }
                    
                    findViewById(2131363558).setVisibility(View.GONE);
                    TextView mDevice = (TextView) findViewById(2131362559);
                    mDevice.setText(info.displayName);
                    mDevice.setVisibility(View.VISIBLE);
                    // setTextSize(float) takes sp, which already scales with density.
                    mDevice.setTextSize(11);
                    findViewById(2131362558).setVisibility(View.VISIBLE);
                    findViewById(2131362560).setVisibility(View.GONE);
                } else {
                    // Other devices show the registration page in the gradient WebView, with the
                    // same URL allow-list and error 3014 as the guidance page.
                    final WebViewGradientCustom gradientWbviewView =
                            (WebViewGradientCustom) findViewById(2131363558);
                    // webViewインスタンス取得
                    gradientWbviewView.getWebView().getSettings().setJavaScriptEnabled(true);
                    gradientWbviewView.getWebView().getSettings().setAllowFileAccess(true);
                    gradientWbviewView.getWebView()
                            .setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(final WebView view,
                                        final WebResourceRequest request) {
                                    if (!WebViewUtil.isWhiteListUrl2(
                                            request.getUrl().toString())) {
                                        // true = 失敗
                                        mSystemErrorCode = 3014;
                                        AnalyticsUtil
                                                .sendSystemError(mSystemErrorCode,
                                                        TAG,
                                                        1);
                                        showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                                        return true;
                                    }
                                    return false;
                                }
                                
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    if (!WebViewUtil.isWhiteListUrl2(url)) {
                                        // true = 失敗
                                        mSystemErrorCode = 3014;
                                        AnalyticsUtil
                                                .sendSystemError(mSystemErrorCode,
                                                        TAG,
                                                        1);
                                        showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    
                    gradientWbviewView
                            .getWebView()
                            .loadUrl(singularDeviceRegisterUrl);
                }
                
                // Detection in the single view vibrates and sends analytics only during an active
                // scan, and the event includes the equipment id.
                if (mScanState == 1) {
                    vibrateDetected();
                    FirebaseAnalyticsManager.getInstance(this).sendRegisterDeviceEvent2(
                            isFlowContinueRegistration, -1, mCategoryId, "Auto_Detected", null);
    
                    TrackingUtility.getInstance().sendFirstRegisterDeviceViewEvent(isFlowContinueRegistration,
                            info.equipmentId, mCategoryId,
                            "View %sRegist Detected Scan BLE Device");
                }
                
                
                break;
            default:
                DebugLog.error(TAG, "updateDisplay() default ");
                break;
        }
        // Reached for every case except the early returns of the single view.
        TrackingUtility.getInstance().sendDynamicScreenEvent(this, screenType, null);
    }

    /**
     * Looks up the vibrator service on each call and plays the 500 ms effect created in onCreate.
     */
    private void vibrateDetected() {
        if (mVibrationEffect != null) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(mVibrationEffect);
        }
    }

    /**
     * Handles the status of the help URL check started by the details listener. A 200 installs a
     * retrying client and loads the page. 502 maps to error 1012, 503 to 1009, an SSL handshake
     * failure to 1006 and anything else to 1001.
     */
    @Override
    public void resultHttpConnect(ResultInfo resultInfo, final String url, final WebView webView) {
        // Any null argument ends the call silently, leaving the spinner visible.
        if (resultInfo == null || url == null || webView == null) {
            return;
        }
        int resultCode = resultInfo.getResultCode();
        if (resultCode == 200) {
            webView.setWebViewClient(new WebViewClient() {
                // 読み込みエラー発生フラグ
                Boolean mIsError = Boolean.FALSE;

                // Both overloads share openHelpLinkExternally, so link handling matches the
                // earlier help client.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return openHelpLinkExternally(Uri.parse(request.getUrl().toString()));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String linkUrl) {
                    return openHelpLinkExternally(Uri.parse(linkUrl));
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    DebugLog.error(TAG,
                            "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());
                    DebugLog.error(TAG,
                            "webview onReceivedError 1  error.getDescription = " + error.getDescription());
                    DebugLog.error(TAG,
                            "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());
                    DebugLog.error(TAG, "webview onReceivedError 1  url = " + url);
                    DebugLog.error(TAG,
                            "webview onReceivedError 1  mRetryCount = " + BaseActivity.mRetryCount);
                    // Only failures of the help URL itself trigger a retry. Errors for
                    // sub-resources are just logged.
                    if (request.getUrl().toString().equals(url)) {
                        mIsError = Boolean.TRUE;
                        webView.loadUrl("about:blank");
                        // The retry count is the static BaseActivity.mRetryCount, shared with
                        // every screen that uses it. It is reset to 0 before the first load, so
                        // counts 0 to 10 each allow one more reload: at most 11 retries.
                        int retryCount = BaseActivity.mRetryCount;
                        if (retryCount <= 10) {
                            retryCount++;
                            BaseActivity.mRetryCount = retryCount;
                            webView.loadUrl(url);
                        }
                    }
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    DebugLog.error(TAG, "onReceivedError() errorCode:" + errorCode + " description:"
                            + description + " failingUrl:" + failingUrl);
                    DebugLog.error(TAG, "webview onReceivedError 2 ");
                    DebugLog.error(TAG, "webview onReceivedError 2  errorCode = " + errorCode);
                    DebugLog.error(TAG, "webview onReceivedError 2  description = " + description);
                    DebugLog.error(TAG, "webview onReceivedError 2  failingUrl = " + failingUrl);
                    // The same retry runs for the older error callback, keyed on the failing URL.
                    if (failingUrl.equals(url)) {
                        mIsError = Boolean.TRUE;
                        webView.loadUrl("about:blank");
                        int retryCount = BaseActivity.mRetryCount;
                        if (retryCount <= 10) {
                            retryCount++;
                            BaseActivity.mRetryCount = retryCount;
                            webView.loadUrl(url);
                        }
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    // The spinner is hidden only when the help URL itself finishes without an
                    // error flagged since its start.
                    if (finishedUrl.equals(url) && !mIsError) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String startedUrl, Bitmap favicon) {
                    DebugLog.debug(TAG,
                            "webview onPageStarted   mRetryCount = " + BaseActivity.mRetryCount);
                    mIsError = Boolean.FALSE;
                    super.onPageStarted(view, startedUrl, favicon);
                }
            });
            // The shared retry counter starts from zero for each help page load.
            BaseActivity.mRetryCount = 0;
            webView.loadUrl(url);
        } else if (resultCode == 502) {
            // Each error status hides the spinner before showing its dialog with OK only.
            mProgressBar.setVisibility(View.INVISIBLE);
            mSystemErrorCode = 1012;
            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 2);
            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
        } else if (resultCode == 503) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mSystemErrorCode = 1009;
            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 3);
            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            String errorMessage = resultInfo.getErrorMessage();
            // The task reports an SSL handshake failure by putting the exception's simple class
            // name in the error message.
            if (errorMessage != null
                    && errorMessage.equals(SSLHandshakeException.class.getSimpleName())) {
                mSystemErrorCode = 1006;
            } else {
                mSystemErrorCode = 1001;
            }
            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 4);
            showSystemErrorDialog(mSystemErrorCode, null, mOkClickListener, null);
        }
    }

    /** Returns true and hands the link to an external app unless it stays under the FAQ base URL. */
    private boolean openHelpLinkExternally(Uri uri) {
        // mBaseUrl must already be set, as it is once the details listener has started the load.
        Uri targetUri = Uri.parse(mBaseUrl);
        switch (WebViewUtil.checkLinkType(uri, targetUri)) {
        case SAME:
        case ANCHOR_INSIDE:
        case UNDER_URL:
            return false;
        default:
            break;
        }
        // Other links go to an intent from WebViewUtil. A missing target activity is only logged.
        Intent intent = WebViewUtil.createIntentForLink(uri, targetUri);
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.error(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
            }
        }
        // True is returned even when no intent could be built, so the WebView never loads such
        // links itself.
        return true;
    }
    
}
