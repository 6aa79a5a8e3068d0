/*
 * Runs the main dashboard. onCreate puts a TabbarFragment into R.id.container, runs one-time
 * setting migrations and Health Connect permission checks, then routes the launch intent: a normal
 * launch carrying a tab and notices, or a flow 90 deep link dispatched by URI host. Controller
 * callbacks such as completeEquipmentDataTransfer, completeGetVitalData and completeSyncCloudData
 * check the flow id and the current container fragment, then update the selected tab through
 * mFragmentSelected, which onTabChanged keeps in step with the tab bar. Transfer errors queue in
 * DataTransferViewModel; its current-item LiveData drives handleDataTransferItem, and the error
 * dialogs' listeners call publishCurrentItem on it again. Most methods dereference the view models
 * and tab bar, so they rely on onCreate having got past its early returns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import androidx.core.content.ContextCompat;

import com.evdabex.alivecorkitlite.R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.Equipment.EquipmentCommonStrategy;
import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.HelpMenuInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.WebRootConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CommunicationSituationInfoSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudBaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudServiceAppealFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudSyncFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDataHolder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLayoutData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.condition.ConditionCreator;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DataTransferCallback;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DataTransferItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DataTransferViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserMain;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ContactUsMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.NotifySettingDetailFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.NotifySettingFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.PersonalInfoFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ReminderFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabContentsFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabDevicesFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabHomeFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.TabOthersFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.DashboardActivitySharedViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommunicationSituationUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.MailUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewInterface;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

import androidx.work.WorkManager;

/**
 * The callback interfaces let the tab, Others-menu, cloud and ECG fragments and the controller
 * call this activity directly. Observer<WorkInfo> lets the activity observe the Health Connect
 * steps-read work itself, in onChanged.
 */
public class DashboardActivity extends IxdadexWebViewBaseActivity implements TabOthersFragment.NavigationOtherCallbacks, TabHomeFragment.NavigationHomeCallbacks, HelpMenuFragment.DashBoardCallbacks, ContactUsMenuFragment.DashBoardCallbacks, CloudBaseFragment.CloudFragmentCallbacks, CooperateAppFragment.DashBoardCallbacks, TabContentsFragment.DashBoardCallbacks, NotifySettingFragment.NotifySettingCallbacks, IxdadexWebViewInterface, BleSetting.BleDialogListener, EcgDeviceSelectFragment.EcgDeviceSelectCallback, MainController.UpdateWebViewPanelListener, TabbarFragment.OnTabChangedListener, Observer<WorkInfo> {
    private static final String TAG = DebugLog.getTag(DashboardActivity.class);

    /**
     * Public static, so one list is shared across instances and with other classes. onCreate
     * replaces it with an empty list on every creation that gets far enough.
     * removeDeviceDisplayInfo drops a finished device's entries, transZeroNaviProc matches
     * returned settings against it, and completeEquipmentDataTransfer takes the user id of its
     * first entry, or 0 when it is empty. It stays null until the first onCreate passes its early
     * returns, and removeDeviceDisplayInfo does not check for null.
     */
    public static ArrayList displayInfoList;

    /**
     * The Others-tab item to reopen. handleIntent and onNavigationOthersSelected set it (every
     * item except OUTPUT_FILE). onSaveInstanceState writes it to the saved state and to the
     * intent's item_position, and restoreSelectedOthersItem defaults it to HOME.
     */
    private DrawerMenuItems selectedOthersItem;

    /**
     * Read back from the saved-state bytes in onRestoreInstanceState. When non-null it takes
     * priority over the intent's item_position in handleIntent.
     */
    private DrawerMenuItems restoredOthersItem;

    /**
     * Set from outside through setCurrentOthersItem and reset to null by each
     * onNavigationOthersSelected. completeCheckSyncCloudData forwards results only while it is
     * CLOUD, and the flow 19 case of completeGetEquipmentSetting acts only while it is HELP.
     */
    private DrawerMenuItems currentOthersItem = null;

    /**
     * Held so showBleAlertDialog can return while an earlier dialog is still on screen instead of
     * stacking a second one.
     */
    private AlertDialog bleAlertDialog;

    /**
     * Held so onResume shows at most one exact-alarm dialog at a time and can dismiss it once
     * exact alarms are allowed.
     */
    private AlertDialog exactAlarmDialog;

    /**
     * Set true for a fresh creation whose tutorial state is 0, and for transfer result code 3.
     * Cleared when an Others item that opens a screen is chosen, and in onPause once the tutorial
     * state is non-zero.
     */
    private boolean isFirstLaunch = false;

    /**
     * Registration id of the device whose transfer error dialog is pending, -1 when none.
     * showDataTransferError sets it only while it is -1, so with two queued errors it keeps the
     * first device's id. moveToFaq reads it for the device help screen and puts it back to -1.
     */
    private int errDialogEquipmentId = -1;

    /**
     * Optional listener set by a fragment. notifyEquipmentConnectState passes it every connection
     * state; completeEquipmentDataTransfer passes it results only when the z5 flag is false.
     */
    private DataTransferCallback dataTransferCallback;
    protected Handler mHandler;
    /**
     * Created in onCreate and put into R.id.container. selectTab returns early while it is null,
     * but setTabBadgeVisible and getTabFragment dereference it directly.
     */
    private TabbarFragment tabbarFragment;
    /** The ECG device picked in the device select dialog. */
    private int mSelectedEcgDeviceId = -1;
    /**
     * Serial and user of the picked ECG device, stored together with mSelectedEcgDeviceId in
     * onDeviceSelected. The user id is -1 until a device is picked.
     */
    private String mSelectedEcgSerialId;
    private int mSelectedEcgUserId = -1;
    /** Whether the ECG rotation caution (landscape tutorial) is showing. */
    private boolean mIsLandScapeTutorialDialog = false;
    /** Devices reported near low battery, cleared by clearNearLowBatteryDeviceList. */
    private ArrayList mNearLowBatteryDeviceList = new ArrayList<>();

    // Deep link hosts that open an item of the Others tab
    private static final Map DEEP_LINK_MENU_MAP = new HashMap() {
        {
            put("usersetting", DrawerMenuItems.USERPROFILE);
            // The three cloud hosts map to the same CLOUD item.
            DrawerMenuItems items = DrawerMenuItems.CLOUD;
            put("cloudregistration", items);
            put("cloudsync", items);
            put("cloudsignin", items);
            put("appsetting", DrawerMenuItems.APPSETTING);
            put("help", DrawerMenuItems.HELP);
            put("contactus", DrawerMenuItems.CONTACT_US);
            put("remindersetting", DrawerMenuItems.REMINDER);
            put("cooperationapplist", DrawerMenuItems.CONNECTAPPS);
        }
    };

    /**
     * Public static list shared with other classes. resetEquipmentSettingCount zeroes the count
     * only while this list is empty.
     */
    public static ArrayList pendingDataList = new ArrayList<>();

    /**
     * Assigned in onCreate after the boot-state check. If onCreate returns at STATE_BOOT, the
     * field keeps whichever dashboard was assigned before.
     */
    public static DashboardActivity sInstance = null;
    /**
     * True once a deep link has opened its own screen. restoreSelectedOthersItem clears it and
     * returns without the home restore, so one restore is skipped per handled link.
     */
    private boolean isDeepLinkHandled = false;
    /**
     * Devices gathered by addEquipmentSettingData while the home tab is in edit mode. The list is
     * created on the first add and replaced by an empty list in clearEquipmentSettingData.
     */
    ArrayList equipmentSettingDataList;
    /**
     * Number of addEquipmentSettingData calls since the last clear or reset, duplicates included.
     * resetEquipmentSettingCount keeps it until the home tab is idle and pendingDataList is empty.
     */
    private int equipmentSettingCount = 0;
    /**
     * equipmentId through transferOption hold the transfer asked for before a BLE permission
     * request. setTransferParams fills them, and a granted request 199 in
     * onRequestPermissionsResult passes them to startDataTransfer.
     */
    private int equipmentId;
    private String serialId;
    private int userId;
    private int category;
    private int transferOption;
    /**
     * Read through isPanelUpdateRequested. It is set false for every transfer result handled on
     * the home tab and for each BLE permission outcome.
     */
    private boolean needsRefresh;
    /**
     * Set true at the end of every completeSyncCloudData and read through isSyncCompleted.
     */
    private boolean isSyncCompleted = false;
    /**
     * onChanged stores here, with the same 1 and 2 meanings, the home-tab update still owed when
     * the Health Connect result arrives while another tab is shown. It starts at 0.
     */
    public int healthConnectPanelState = 0;
    // Set by WorkInfoObserver off the home tab: 1 = a panel was added, 2 = only a refresh is needed.
    public int pendingHomeTabUpdate = 0;
    /** The steps read this activity hears in onChanged (the last one asked for). */
    private androidx.lifecycle.LiveData<WorkInfo> stepsRead;

    public static String getLogTag() {
        return TAG;
    }
    /**
     * True between onResume and onPause. completeGetVitalData runs the sequence-number reset error
     * process only while this holds.
     */
    private boolean isResumed = false;
    /**
     * Told of a granted BLE permission when location services are off, in place of starting a
     * transfer; set by setBlePermissionListener.
     */
    private BLEPermissionResultListener mBlePermissionListener = null;
    /**
     * The date and time receiver, null while none is registered. registerDateTimeReceiver returns
     * early when it is set, and onDestroy unregisters and clears it, so each instance registers at
     * most one.
     */
    private BroadcastReceiver mReceiver = null;
    /**
     * Launches the FAQ for the panelindexhelp deep link. A RESULT_OK (-1) return finishes the
     * dashboard through handleFinishResult.
     */
    private final ActivityResultLauncher<Intent> faqLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleFinishResult(result));
    /**
     * Both view models come from ViewModelProvider in onCreate, so they outlive configuration
     * changes. observeViewModels needs them assigned before it runs.
     */
    private DashboardActivitySharedViewModel sharedViewModel;
    private DataTransferViewModel dataTransferViewModel;
    /**
     * The Bluetooth-off dialog for error 4001. It is held so completeEquipmentDataTransfer shows a
     * new one only when none is already showing.
     */
    private AlertDialog bluetoothErrorDialog = null;

    /**
     * OK button of the system error dialogs. It acts on mSystemErrorCode rather than on the dialog
     * it closes.
     */
    private DialogInterface.OnClickListener systemErrorOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            DebugLog.logOperation(TAG, "onClick() Start SystemError = " + DashboardActivity.this.mSystemErrorCode);
            dialogInterface.dismiss();
            BaseActivity baseActivity = DashboardActivity.this;
            int errorCode = baseActivity.mSystemErrorCode;
            // Codes 1009, 1012, 2002, 3014, 2010 and 2011 end the app through onAppFinish, 3004
            // shows the version-up dialog, and 4020 opens the Bluetooth settings. Code 2012
            // returns early, so it is the only code that skips publishCurrentItem. For example,
            // code 4001 matches none of these and only reaches publishCurrentItem.
            if (errorCode != 1009 && errorCode != 1012 && errorCode != 2002) {
                if (errorCode == 3004) {
                    baseActivity.showVersionUpDialog(2);
                } else if (errorCode != 3014) {
                    if (errorCode == 4020) {
                        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                        DashboardActivity.this.startActivity(intent);
                    } else {
                        switch (errorCode) {
                            case 2010:
                            case 2011:
                                baseActivity.onAppFinish();
                                break;
                            case 2012:
                                DebugLog.logInfo(TAG, "onClick() Location dialog is no action.");
                                return;
                            default:
                                break;
                        }
                    }
                } else {
                    baseActivity.onAppFinish();
                }
            } else {
                baseActivity.onAppFinish();
            }
            DashboardActivity.this.dataTransferViewModel.publishCurrentItem();
            DebugLog.logOperation(TAG, "onClick() End");
        }
    };

    /**
     * Details button of the system error dialogs. It opens the FAQ for mSystemErrorCode through
     * moveToFaq and does not call publishCurrentItem itself.
     */
    private DialogInterface.OnClickListener systemErrorDetailsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            DebugLog.logOperation(TAG, "onClick() Start - Details Button Clicked");
            dialogInterface.dismiss();
            DashboardActivity.this.moveToFaq();
            DebugLog.logOperation(TAG, "onClick() End - Details Button Clicked");
        }
    };
    /**
     * Receives the results of screens opened for transfers and BLE requests.
     * getActivityResultLauncher hands it to fragments, and handleDataTransferItem passes it to
     * showRequestBLEDialog2.
     */
    private ActivityResultLauncher<Intent> transferResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            boolean showNotifications;
            int resultCode = activityResult.getResultCode();
            // Result code 1 reloads the devices tab when flow 11 has it current, 3 marks a first
            // launch, 12345 asks for BLE or location permission, and 13003 switches to the devices
            // tab. Codes 1, 3 and 12345 then show pending notices; every other code, 13003
            // included, shows none.
            if (resultCode != 1) {
                if (resultCode != 3) {
                    if (resultCode != 12345) {
                        if (resultCode == 13003) {
                            DashboardActivity.this.selectTab(TabbarFragment.TabbarEnum.DEVICES);
                        }
                        showNotifications = false;
                    } else {
                        Intent intentA = activityResult.getData();
                        int permissionRequestCode;
                        // The request code follows the caller's requestCode extra. 12346 maps to
                        // 201, which onRequestPermissionsResult answers with startPendingTransfer.
                        // Anything else, including a missing extra read as -1, maps to 199, which
                        // replays the stored transfer parameters.
                        if ((intentA != null ? intentA.getIntExtra("requestCode", -1) : -1) == 12346) {
                            permissionRequestCode = 201;
                        } else {
                            permissionRequestCode = 199;
                        }
                        // API 29 asks for fine and background location together, API 31 and later
                        // for Constants.BLE_PERMISSIONS, and other versions for fine location
                        // alone.
                        if (Build.VERSION.SDK_INT == 29) {
                            ActivityCompat.requestPermissions(DashboardActivity.this.mActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, permissionRequestCode);
                        } else if (Build.VERSION.SDK_INT >= 31) {
                            ActivityCompat.requestPermissions(DashboardActivity.this.mActivity, Constants.BLE_PERMISSIONS, permissionRequestCode);
                        } else {
                            DashboardActivity.this.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, permissionRequestCode);
                        }
                        DashboardActivity baseActivity = DashboardActivity.this;
                        baseActivity.dispAllNotification(baseActivity, true);
                        showNotifications = true;
                    }
                } else {
                    DashboardActivity.this.isFirstLaunch = true;
                    showNotifications = true;
                }
            } else {
                if (DashboardActivity.this.getFlowId() == 11) {
                    Fragment fragmentF0 = DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.container);
                    if (DashboardActivity.this.isDevicesTab(fragmentF0)) {
                        ((TabDevicesFragment) DashboardActivity.this.mFragmentSelected).reload();
                    }
                }
                showNotifications = true;
            }
            if (showNotifications) {
                Intent intentA2 = activityResult.getData();
                // Notices are skipped only when the returned intent sets pause_app_notification. A
                // result without data counts as not paused.
                if (intentA2 != null ? !intentA2.getBooleanExtra("pause_app_notification", false) : true) {
                    DashboardActivity baseActivity2 = DashboardActivity.this;
                    baseActivity2.dispAllNotification(baseActivity2, true);
                }
            }
        }
    });

    /**
     * Told that the BLE permission was granted when no transfer starts here (location services
     * off); the fragment that asked goes on by itself.
     */
    // Thin evidence: the one caller and the one listener (BaseFragment) named this method
    // differently; the listener's name is kept.
    public interface BLEPermissionResultListener {
        void onPermissionGranted();
    }

    /**
     * Panel WebView client. A failing URL that belongs to a configured generic web panel is
     * replaced by the web root's error page for that code. A failure of the panel page itself
     * blanks the view and reloads it while BaseActivity.mRetryCount is at most 10. The count is a
     * static BaseActivity field, so every client shares it.
     */
    public static class OgscWebClient extends WebViewClient {
        /**
         * URL of the page last started; error callbacks and onPageFinished compare against it.
         */
        private String panelUrl;
        /**
         * Set when the panel URL failed, so the onPageFinished for that load is not passed on.
         * Cleared at every page start.
         */
        Boolean isErrorHandled = Boolean.FALSE;

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            String string = webResourceRequest.getUrl().toString();
            // A matching error page takes priority over the retry below.
            if (tryLoadFallbackPage(string, webResourceError.getErrorCode(), webView)) {
                return;
            }
            if (webResourceRequest.getUrl().toString().equals(this.panelUrl)) {
                this.isErrorHandled = Boolean.TRUE;
                webView.loadUrl("about:blank");
                int retryCount = BaseActivity.mRetryCount;
                // From a count of 0 the check passes for 0 through 10, so the panel is reloaded up
                // to 11 times before the error reaches super. about:blank is loaded first,
                // replacing the failed page.
                if (retryCount <= 10) {
                    BaseActivity.mRetryCount = retryCount + 1;
                    webView.loadUrl(this.panelUrl);
                    return;
                }
            }
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // URLs containing android_asset are claimed by returning true, so the WebView does not
            // navigate to them; all others get the default handling.
            if (!webResourceRequest.getUrl().toString().contains("android_asset")) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Same rule for the older string-based callback.
            if (!url.contains("android_asset")) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
            return true;
        }

        /**
         * Walks the regional generic web panel settings. For the first setting whose URL is a
         * substring of failingUrl and for which the web root config names an error page for
         * statusCode, it loads that page and returns true. Depending on the caller, statusCode is
         * an HTTP status, a WebViewClient error code or an SSL primary error, and all go to the
         * same getErrorPageForCode lookup. A matching panel without a page for that code lets the
         * walk continue to later settings.
         */
        private boolean tryLoadFallbackPage(String failingUrl, int statusCode, WebView webView) {
            Iterator it = ConfigManager.getInstance().getRegionalConfig().getGenericWebPanelSettingInfoList().iterator();
            while (it.hasNext()) {
                if (failingUrl.contains(((GenericWebPanelSettingInfo) it.next()).getUrl())) {
                    WebRootConfig webRootConfig = ConfigManager.getInstance().getWebRootConfig();
                    if (webRootConfig != null) {
                        String errorPageUrl = webRootConfig.getErrorPageForCode(statusCode);
                        if (errorPageUrl != null) {
                            // The error page loads with file access enabled on this WebView, and
                            // the setting stays on for later loads.
                            webView.getSettings().setAllowFileAccess(true);
                            webView.loadUrl(errorPageUrl);
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Only the finish of the current panel URL, with no error recorded, reaches super.
            // Finishes of other URLs, such as about:blank, stop here.
            if (!url.equals(this.panelUrl) || this.isErrorHandled.booleanValue()) {
                return;
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Each start becomes the new panel URL, so a retry of the same URL re-arms the finish
            // callback.
            this.panelUrl = url;
            this.isErrorHandled = Boolean.FALSE;
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            String string = webResourceRequest.getUrl().toString();
            if (tryLoadFallbackPage(string, webResourceResponse.getStatusCode(), webView)) {
                return;
            }
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The error page is tried, and super is called whether or not one was loaded.
            tryLoadFallbackPage(sslError.getUrl().toString(), sslError.getPrimaryError(), webView);
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Same handling as the request-based onReceivedError, for the callback that older
            // WebView versions deliver.
            if (tryLoadFallbackPage(failingUrl, errorCode, webView)) {
                return;
            }
            if (failingUrl.equals(this.panelUrl)) {
                this.isErrorHandled = Boolean.TRUE;
                webView.loadUrl("about:blank");
                int retryCount = BaseActivity.mRetryCount;
                if (retryCount <= 10) {
                    BaseActivity.mRetryCount = retryCount + 1;
                    webView.loadUrl(this.panelUrl);
                    return;
                }
            }
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    /**
     * Observer for the Health Connect steps-read work started in completeEquipmentDataTransfer.
     * Any non-null state other than FAILED, enqueued and running included, makes sure the Health
     * Connect panel (equipment 99999, serial HEALTH-CONNECT, user 1) exists. It then updates the
     * home tab, or records the owed update in healthConnectPanelState when another tab is shown. A
     * null or FAILED info deletes that panel.
     */
    @Override
    public void onChanged(WorkInfo workInfo) {
        String tag = TAG;
        DebugLog.logVerbose(tag, "onChanged() Start.");
        if (workInfo != null && workInfo.getState() != WorkInfo.State.FAILED) {
            Iterator it = SettingManager.getInstance().getPanelSetting(this).getPanelInfoList().iterator();
            boolean hasHealthConnectPanel = false;
            while (it.hasNext()) {
                for (DeviceDisplayInfo deviceDisplayInfo : ((PanelInfo) it.next()).getDeviceDisplayInfoList()) {
                    if (deviceDisplayInfo.getEquipmentId() == 99999 && deviceDisplayInfo.getSerialId().equals("HEALTH-CONNECT") && deviceDisplayInfo.getUserId() == 1) {
                        hasHealthConnectPanel = true;
                        break;
                    }
                }
                // The inner break only leaves the device loop, so the flag is checked again to
                // stop the panel loop.
                if (hasHealthConnectPanel) {
                    break;
                }
            }
            if (!hasHealthConnectPanel) {
                // addPanelInfo2 runs before the home tab is told, so updatePanelInfo sees the new
                // panel. Later calls that find the panel present only reload.
                StateMachine.getInstance(this).getCommonController().addPanelInfo2(this, 99999, "HEALTH-CONNECT", 1);
                if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
                    ((TabHomeFragment) this.mFragmentSelected).updatePanelInfo();
                    ((TabHomeFragment) this.mFragmentSelected).reload();
                } else {
                    this.healthConnectPanelState = 1;
                    DebugLog.logVerbose(tag, "onChanged() Add the panel after returning to the home tab.");
                }
            } else if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
                ((TabHomeFragment) this.mFragmentSelected).reload();
            } else {
                this.healthConnectPanelState = 2;
            }
        } else {
            DebugLog.logDebug(tag, "onChanged() Add the panel after returning to the home tab.");
            // Deletes the panel by the same three keys used when it is added.
            StateMachine.getInstance(this).getCommonController().deletePanelInfo2(this, 99999, "HEALTH-CONNECT", 1);
        }
        DebugLog.logVerbose(TAG, "onChanged() End.");
    }

    /**
     * Opens the graph for a graph deep link. The index query goes through Utility.parseHexInt and
     * IndexCode.INDEX_MAP to an index id, and the first displayed panel device listing that id
     * decides the flow, move type and extras. If no device matches, or no target screen resolves
     * for any match, a bare graph for the index opens. Any failure ends in the catch with only a
     * log: an index missing from INDEX_MAP (unboxing null) or a non-numeric period, for example.
     */
    public void moveToGraph(Uri uri) {
        if (uri == null) {
            DebugLog.logErrorMessage(TAG, "moveToGraph() return Uri is null.");
            return;
        }
        try {
            String queryParameter = uri.getQueryParameter("index");
            DebugLog.logInfo(TAG, "moveToGraph() Specify Input Index : " + queryParameter);
            int decimalIndex = Utility.parseHexInt(queryParameter);
            DebugLog.logInfo(TAG, "moveToGraph() Decimal Index : " + decimalIndex);
            int indexId = (Integer) IndexCode.INDEX_MAP.get(decimalIndex);
            DebugLog.logInfo(TAG, "moveToGraph() Convert Index : " + indexId);
            String queryParameter2 = uri.getQueryParameter("period");
            // The period query defaults to 2 when absent or empty.
            int period = !TextUtils.isEmpty(queryParameter2) ? Integer.parseInt(queryParameter2) : 2;
            for (PanelInfo panelInfo : (ArrayList<PanelInfo>) DataUtil.getDisplayPanelList()) {
                ArrayList arrayListF = panelInfo.getDeviceDisplayInfoList();
                for (DeviceDisplayInfo next : (ArrayList<DeviceDisplayInfo>) arrayListF) {
                    int[] indexIds = next.getIndexIds();
                    for (int id : indexIds) {
                        if (id == indexId) {
                            IndexDataInfo indexDataInfo = new IndexDataInfo();
                            indexDataInfo.setEquipmentId(next.getEquipmentId());
                            indexDataInfo.setSerialId(next.getSerialId());
                            indexDataInfo.setUserId(next.getUserId());
                            indexDataInfo.setIndexIdList(next.getIndexIds());
                            PanelLayoutData layoutData = PanelLayoutData.getInstance(this);
                            DashboardPanelDataHolder dashboardPanelDataHolder = new DashboardPanelDataHolder(this.mActivity, panelInfo, layoutData);
                            DashboardPanelModel dashboardPanelModel = dashboardPanelDataHolder.getPanelModel();
                            indexDataInfo.setDisplayPattern(dashboardPanelModel.getDisplayMode());
                            // The measure date is the panel's date written as a 14-digit
                            // yyyyMMddHHmmss number, or the start of today when the panel model
                            // has no date.
                            DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            Date dateE = dashboardPanelModel.getDate();
                            if (dateE == null) {
                                dateE = new Date(TimeUtil.getDayStartMillis(System.currentTimeMillis()));
                            }
                            indexDataInfo.setMeasureDate(Long.parseLong(simpleDateFormat.format(dateE)));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("panel_info", indexDataInfo);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            int moveType;
                            int flowId;
                            // First index 61441 or 61442 goes to flow 25 with move type 3. Other
                            // indexes use flow 8 with move type 2. The move type rises to 3, with
                            // the equipment info list attached, when more than one equipment info
                            // matches and some graph-setting index of the panel's devices has a
                            // hidden GraphInfo.
                            if (indexDataInfo.getIndexIdList()[0] != 61441 && indexDataInfo.getIndexIdList()[0] != 61442) {
                                ArrayList equipmentInfoList = Utility.getSettingEquipmentInfoList(indexDataInfo);
                                if (1 < equipmentInfoList.size()) {
                                    SparseArray graphInfoArray = SettingManager.getInstance().getGraphSetting(IxdadexConnectApplication.getContext()).getGraphInfoArray();
                                    Iterator iterator = arrayListF.iterator();
                                    moveType = 2;
                                    while (iterator.hasNext()) {
                                        int[] deviceIndexIds = ((DeviceDisplayInfo) iterator.next()).getIndexIds();
                                        for (int i7 = 0; i7 < deviceIndexIds.length; i7++) {
                                            int deviceIndexId = deviceIndexIds[i7];
                                            if (Utility.isGraphSettingIndex(deviceIndexId)) {
                                                GraphInfo graphInfo = (GraphInfo) graphInfoArray.get(deviceIndexId);
                                                if (graphInfo != null && !graphInfo.isVisible()) {
                                                    Bundle bundle1 = new Bundle();
                                                    bundle1.putSerializable("setting_equipment_info_list", equipmentInfoList);
                                                    intent.putExtras(bundle1);
                                                    moveType = 3;
                                                    // This break only leaves the index loop. The device
                                                    // loop goes on, but moveType stays 3 and the extra
                                                    // is already attached.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    flowId = 8;
                                } else {
                                    flowId = 8;
                                    moveType = 2;
                                }
                            } else {
                                flowId = 25;
                                moveType = 3;
                            }
                            int equipmentId = next.getEquipmentId();
                            int userId = next.getUserId();
                            String serialId = next.getSerialId();
                            int firstIndexId = next.getIndexIds()[0];
                            // graph_mode is set only when the matched device is the panel's first
                            // device and its first index is not 61443. Indexes 1, 2 and 3 get 1 in
                            // alternate graph mode and 0 otherwise, and first indexes 4115 and
                            // 4143 switch the flow to 95.
                            if (firstIndexId != 61443) {
                                DashboardPanelDispInfo dashboardPanelDispInfo = dashboardPanelDataHolder.getDispInfo();
                                DeviceDisplayInfo firstDevice = (DeviceDisplayInfo) arrayListF.get(0);
                                if (equipmentId == firstDevice.getEquipmentId() && (userId == firstDevice.getUserId() && serialId.equals(firstDevice.getSerialId()))) {
                                    int b9 = indexDataInfo.getIndexIdList()[0];
                                    if (b9 != 1 && b9 != 2 && b9 != 3) {
                                        DebugLog.logInfo(TAG, "onClick() indexDataInfo.getIndexIdList()[0]: default case");
                                    } else if (dashboardPanelDispInfo.isAlternateGraphMode()) {
                                        intent.putExtra("graph_mode", 1);
                                    } else {
                                        intent.putExtra("graph_mode", 0);
                                    }
                                    if (firstIndexId == 4115 || firstIndexId == 4143) {
                                        flowId = 95;
                                    }
                                }
                            }
                            intent.putExtra("graph_tab_period", period);
                            // The move type and flow pick the target screen. -1 means none, and
                            // the search then continues with the next matching device.
                            int moveToId = mViewController.getMoveToActivity2(this, 41, flowId, moveType);
                            if (moveToId != -1) {
                                intent.putExtra("flow_id", flowId);
                                mViewController.openScreenWithIntent(this, moveToId, intent);
                                return;
                            }
                        }
                    }
                }
            }
            // Fallback graph: flow 95 for index 4115 or 4143, 8 otherwise, carrying only the index
            // id. Nothing opens when no screen resolves.
            int flowId2 = (indexId != 4115 && indexId != 4143) ? 8 : 95;
            int moveToId2 = mViewController.getMoveToActivity2(this, 41, flowId2, 2);
            if (moveToId2 != -1) {
                Intent intent2 = new Intent();
                intent2.putExtra("flow_id", flowId2);
                IndexDataInfo indexDataInfo2 = new IndexDataInfo();
                indexDataInfo2.setIndexIdList(new int[]{indexId});
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("panel_info", indexDataInfo2);
                intent2.putExtras(bundle2);
                mViewController.openScreenWithIntent(this, moveToId2, intent2);
                return;
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "moveToGraph() Exception : " + e.getMessage());
        }
    }

    /**
     * Runs on fresh creation only. When the share setting records the entry under this UUID as
     * off, the UUID of the first type-4 SpAppSettingInfo is looked up. If that contents entry is
     * shown or a favourite, it is removed, the remaining entries are renumbered, and a patch event
     * is logged. An unset or on status changes nothing.
     */
    private void checkHmsPanelStatus() {
        String hmsUuid;
        Context context = IxdadexConnectApplication.getContext();
        ContentsSetting contentsSetting = SettingManager.getInstance().getContentsSetting(context);
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null) {
            return;
        }
        ArrayList spAppSettingList = regionalConfig.getSpAppSettingList();
        HashMap cooperationAppMap = SettingManager.getInstance().getShareSetting(context).getSharedMap();
        int hmsStatus;
        // An absent key means unset, a stored TRUE means on, and any other stored value means off.
        if (!cooperationAppMap.containsKey("f509e863-fa0b-4bff-bba3-ef779fdc230e")) {
            hmsStatus = Constants.HMS_STATUS_UNSET;
        } else if (Boolean.TRUE.equals(cooperationAppMap.get("f509e863-fa0b-4bff-bba3-ef779fdc230e"))) {
            hmsStatus = Constants.HMS_STATUS_ON;
        } else {
            hmsStatus = Constants.HMS_STATUS_OFF;
        }
        DebugLog.logDebug(TAG, "HMS対応 HMS status = " + hmsStatus);
        DebugLog.logVerbose(TAG, "HMS対応 HMS status = " + hmsStatus);
        if (hmsStatus == Constants.HMS_STATUS_OFF) {
            Iterator it = spAppSettingList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    hmsUuid = "";
                    break;
                }
                SpAppSettingInfo next = (SpAppSettingInfo) it.next();
                if (next.getType() == 4) {
                    hmsUuid = next.getUuid();
                    break;
                }
            }
            DebugLog.logDebug(TAG, "HMS対応 uuid = " + hmsUuid);
            Iterator it2 = contentsSetting.getContentsInfoList().iterator();
            // hmsIndex counts the entries before the match, so it is the position to remove. It is
            // used only when isShown is true.
            int hmsIndex = 0;
            boolean isShown = false;
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                ContentsInfo next2 = (ContentsInfo) it2.next();
                if (hmsUuid.equals(next2.getUuid()) && (next2.isShow() || next2.isFavorite())) {
                    isShown = true;
                    break;
                } else {
                    hmsIndex++;
                }
            }
            DebugLog.logDebug(TAG, "HMS対応 isShow = " + isShown);
            DebugLog.logVerbose(TAG, "HMS対応 isShow = " + isShown);
            ArrayList arrayListB = contentsSetting.getContentsInfoList();
            if (isShown) {
                arrayListB.remove(hmsIndex);
                // Sort order and position are rewritten as 0 to n-1. For example, a removal at
                // index 2 of 5 leaves four entries numbered 0 to 3, with no gap.
                for (int i7 = 0; i7 < arrayListB.size(); i7++) {
                    ((ContentsInfo) arrayListB.get(i7)).setSortOrder(i7);
                    ((ContentsInfo) arrayListB.get(i7)).setPosition(i7);
                }
                contentsSetting.setContentsInfoList(arrayListB);
                Bundle bundle = new Bundle();
                bundle.putString("Target", "Target=OFF");
                bundle.putInt("Value", 1);
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).logPatchEvent("hms_panel_off_patch", "verify_data", bundle);
            }
            DebugLog.logDebug(TAG, "HMS対応 end ");
        }
    }

    /**
     * Registers a single receiver for date change, time set and time zone change; onDestroy
     * unregisters it.
     */
    private void registerDateTimeReceiver() {
        if (this.mReceiver != null) {
            return;
        }
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Broadcasts are ignored until setup is complete.
                if (("android.intent.action.DATE_CHANGED".equals(action) || "android.intent.action.TIME_SET".equals(action) || "android.intent.action.TIMEZONE_CHANGED".equals(action)) && SettingManager.getInstance().isSetupCompleted()) {
                    // The home tab is looked up when the broadcast arrives, so a broadcast while
                    // another tab is shown does nothing. onDateChanged runs on the UI thread.
                    TabHomeFragment tabHomeFragment = DashboardActivity.this.getHomeTabFragment();
                    if (tabHomeFragment != null) {
                        DashboardActivity.this.runOnUiThread(() -> tabHomeFragment.onDateChanged());
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        registerReceiver(this.mReceiver, intentFilter);
    }

    /**
     * Asks for the latest vital data of every enabled panel of this device. Within a panel, only
     * the first matching target device triggers a request.
     */
    private void requestVitalDataForPanel(int equipmentId, String serialId) {
        Context context = IxdadexConnectApplication.getContext();
        ArrayList panelInfoList = SettingManager.getInstance().getPanelSetting(context).findPanelInfoList(context, equipmentId, serialId);
        Set relatedCategories = PanelUtils.getEquipmentTypeSet(equipmentId);
        for (PanelInfo next : (ArrayList<PanelInfo>) panelInfoList) {
            if (next != null && next.isEnabled()) {
                for (DeviceDisplayInfo next2 : (ArrayList<DeviceDisplayInfo>) next.getTargetDeviceList()) {
                    if (next2 == null) {
                        DebugLog.logErrorMessage(TAG, "requestVitalDataForPanel() deviceDisplayInfo == null");
                        continue;
                    }
                    // Matches the exact device (serial and equipment id together) or any device
                    // whose normalised type is in the equipment's category set. && binds tighter
                    // than ||, so the category test alone is enough for a match.
                    if (next2.getSerialId().equals(serialId) && next2.getEquipmentId() == equipmentId || relatedCategories.contains(PanelUtils.normalizeDeviceType(next2.getEquipmentType()))) {
                        requestVitalDataForDevice(next, next2);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The condition is built from the panel's first device, whichever device matched, and asks for
     * the latest value only. The home tab's requestVitalData decides whether to fetch; when
     * another tab is shown, isUpdateTargetPanel returns false and nothing is fetched.
     */
    private void requestVitalDataForDevice(PanelInfo panelInfo, DeviceDisplayInfo displayInfo) {
        Condition condition = ConditionCreator.createCondition(panelInfo.getDeviceDisplayInfoList().get(0));
        condition.setLatestOnly(true);
        if (isUpdateTargetPanel(displayInfo, condition, true)) {
            MainController.getInstance(this.mActivity).getVitalData(condition);
        }
    }

    /**
     * Opens a registered web app panel (flow 91) for the deep link. It returns false, opening
     * nothing, when the app id is missing or not a number, the panel is not registered, or a given
     * targetUrl is not whitelisted.
     */
    private boolean actionIxdadexWebApp(Uri uri) {
        int appId;
        try {
            String queryParameter = uri.getQueryParameter("applicationid");
            // applicationid is read first, and appicationid is the fallback when it is empty. With
            // both missing, Integer.parseInt(null) throws NumberFormatException, which the catch
            // turns into false.
            appId = Integer.parseInt(TextUtils.isEmpty(queryParameter) ? uri.getQueryParameter("appicationid") : queryParameter);
        } catch (NumberFormatException e) {
            DebugLog.logErrorMessage(TAG, "actionIxdadexWebApp() " + e.getMessage());
            return false;
        }
        if (!Utility.isWebAppPanelRegistered(this, appId)) {
            DebugLog.logErrorMessage(TAG, "actionIxdadexWebApp() Panel is not registered. (appId=" + appId + ")");
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("webview_app_id", appId);
        intent.putExtra("flow_id", 91);
        String targetUrl = uri.getQueryParameter("targetUrl");
        if (!TextUtils.isEmpty(targetUrl)) {
            if (!WebViewUtil.isWhiteListUrl2(targetUrl)) {
                DebugLog.logErrorMessage(TAG, "actionIxdadexWebApp() Url is not WhiteList. [" + targetUrl + "]");
                return false;
            }
            intent.putExtra("webview_app_url", targetUrl);
        }
        int moveToId = mViewController.getMoveToActivity2(this, 41, 91, 2);
        Intent launchIntent = getIntent();
        boolean isUrlScheme = false;
        // is_urlscheme is copied from the launch intent to the opened screen.
        if (launchIntent != null) {
            isUrlScheme = launchIntent.getBooleanExtra("is_urlscheme", false);
        }
        intent.putExtra("is_urlscheme", isUrlScheme);
        mViewController.openScreenWithIntent(this, moveToId, intent);
        return true;
    }

    /**
     * Opens targetUrl in the in-app browser flow (91, move type 3). A non-web scheme is handed to
     * another app and still returns false, as does a URL off the whitelist, so handleIntent then
     * does not switch to the home tab.
     */
    private boolean actionWebView(Uri uri) {
        String queryParameter = uri.getQueryParameter("targetUrl");
        boolean zIsEmpty = TextUtils.isEmpty(queryParameter);
        boolean isUrlScheme = false;
        if (zIsEmpty) {
            DebugLog.logErrorMessage(TAG, "actionWeView() targetUrl is null.");
            return false;
        }
        if (!InAppBrowserMain.isWebScheme(queryParameter)) {
            DebugLog.logWarn(TAG, "actionWeView() Unsupported scheme. [" + queryParameter + "]");
            InAppBrowserMain.startOtherApp(this, queryParameter);
            return false;
        }
        if (!WebViewUtil.isWhiteListUrl2(queryParameter)) {
            DebugLog.logWarn(TAG, "actionWeView() Not on the whitelist. [" + queryParameter + "]");
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("start_url", queryParameter);
        intent.putExtra("flow_id", 91);
        int moveToId = mViewController.getMoveToActivity2(this, 41, 91, 3);
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            isUrlScheme = launchIntent.getBooleanExtra("is_urlscheme", false);
        }
        intent.putExtra("is_urlscheme", isUrlScheme);
        mViewController.openScreenWithIntent(this, moveToId, intent);
        return true;
    }

    /**
     * Counts every call, duplicates included, and appends a new setting entry, creating the list
     * on first use.
     */
    private void addEquipmentSettingData(int userId, int equipmentId, String serialId) {
        this.equipmentSettingCount++;
        EquipmentSettingData equipmentSettingData = new EquipmentSettingData();
        equipmentSettingData.setEquipmentId(equipmentId);
        equipmentSettingData.setUserId(userId);
        equipmentSettingData.setSerialId(serialId);
        if (this.equipmentSettingDataList == null) {
            this.equipmentSettingDataList = new ArrayList<>();
        }
        this.equipmentSettingDataList.add(equipmentSettingData);
    }

    /**
     * Skipped when the check is disabled in the app settings or the regional mode is 0. Otherwise
     * the BLE alert shows when the elapsed time exceeds the error threshold in error state, or the
     * normal threshold outside it. When no alert shows, the latest notified time is recorded.
     */
    private void checkCommunicationSituation() {
        Context context = IxdadexConnectApplication.getContext();
        if (SettingManager.getInstance().getAppManageSetting(context).isCommunicationCheckDisabled() || ConfigManager.getInstance().getRegionalConfig().getCommunicationCheckMode() == 0) {
            return;
        }
        CommunicationSituationInfoSetting situationSetting = SettingManager.getInstance().getCommunicationSituationInfoSetting(IxdadexConnectApplication.getContext());
        RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
        boolean isErrorState = situationSetting.isErrorState();
        long elapsedTime = situationSetting.getElapsedTime();
        // For example, outside error state an elapsed time just over the normal threshold shows
        // the alert and leaves the notified time unchanged.
        if (isErrorState) {
            if (elapsedTime > regionCommonConfig.getErrorThreshold()) {
                showBleAlertDialog();
                return;
            }
        } else if (elapsedTime > regionCommonConfig.getNormalThreshold()) {
            showBleAlertDialog();
            return;
        }
        CommunicationSituationUtility.updateNotifiedTime(situationSetting.getLatestNotifiedTime());
    }

    /**
     * Does nothing while a BLE alert is showing. OK starts a mail of kind 2 carrying the
     * registered equipment list, from the current container fragment; Cancel only logs.
     */
    private void showBleAlertDialog() {
        Dialog dialog = this.bleAlertDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        this.bleAlertDialog = DialogHelper.createBleAlertDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logOperation(TAG, "onClick() BleAlertDialog OK button");
                Fragment fragmentF0 = DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.container);
                MailUtil.startMail4(fragmentF0, Utility.getRegisteredEquipmentList(IxdadexConnectApplication.getContext()), 2);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logOperation(TAG, "onClick() BleAlertDialog Cancel button");
            }
        });
        this.bleAlertDialog.show();
    }

    /**
     * OK confirms a refresh with false when the home tab is current; otherwise OK does nothing.
     */
    private void showHomeRefreshDialog() {
        DialogHelper.createRefreshDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment fragmentF0 = DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.container);
                if (DashboardActivity.this.isHomeTab(fragmentF0)) {
                    ((TabHomeFragment) DashboardActivity.this.mFragmentSelected).onRefreshConfirmed(false);
                }
            }
        }).show();
    }

    /**
     * Does nothing unless the home tab is current. With z5, the transfer view model is also told
     * that a refresh was requested.
     */
    private void refreshHomeTab(boolean z5) {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            // Transfer results call this on the transfer thread; the panels are redrawn on the UI thread.
            runOnUiThread(((TabHomeFragment) this.mFragmentSelected)::refreshDashboard);
            if (z5) {
                this.dataTransferViewModel.setRefreshRequested(true);
            }
        }
    }

    /**
     * Handles devices left without data after a transfer. It acts only in home edit mode, for
     * blood pressure devices with several users, or for equipment 109. It parses the device
     * settings from the result detail, and buildMissingEquipmentData lists the devices that are
     * missing.
     */
    private void transZeroNaviProc(ResultInfo resultInfo, int equipmentId, String serialId) {
        IxdadexConnectApplication.getContext();
        if (isHomeTabInEditMode() || isBloodAndMultUser(equipmentId) || equipmentId == 109) {
            ArrayList settingList = Utility.parseEquipmentSettingList(resultInfo.getDetail());
            ArrayList transZeroList = Utility.buildMissingEquipmentData(this.mActivity, settingList, equipmentId, serialId);
            AppNotificationController appNotificationController = AppNotificationController.getInstance();
            // In edit mode every missing device is kept through addEquipmentSettingData, and
            // equipment 109 also raises the thermometer transfer-zero notice.
            if (isHomeTabInEditMode()) {
                for (int i6 = 0; i6 < transZeroList.size(); i6++) {
                    EquipmentSettingData next = (EquipmentSettingData) transZeroList.get(i6);
                    DebugLog.logInfo(TAG, "transZeroNaviProc() " + next.getUserId() + "/" + next.getEquipmentId() + "/" + next.getSerialId());
                    addEquipmentSettingData(next.getUserId(), next.getEquipmentId(), next.getSerialId());
                    if (equipmentId == 109) {
                        appNotificationController.setNotification(AppNotificationController.ID.TRANS_ZERO_THERMO, true);
                    }
                }
            } else if (displayInfoList != null && displayInfoList.size() != 0) {
                if (settingList.size() != 0) {
                    for (EquipmentSettingData equipmentSettingData : (ArrayList<EquipmentSettingData>) settingList) {
                        for (int i6 = 0; i6 < displayInfoList.size(); i6++) {
                            DeviceDisplayInfo deviceDisplayInfo = (DeviceDisplayInfo) displayInfoList.get(i6);
                            if (deviceDisplayInfo.getEquipmentId() == equipmentSettingData.getEquipmentId() && deviceDisplayInfo.getSerialId().equals(equipmentSettingData.getSerialId()) && deviceDisplayInfo.getUserId() == equipmentSettingData.getUserId()) {
                                removeDeviceDisplayInfo(equipmentId, serialId);
                                return;
                            }
                        }
                    }
                }
                removeDeviceDisplayInfo(equipmentId, serialId);
                if (transZeroList.size() != 0) {
                    if (equipmentId == 109) {
                        appNotificationController.setNotification(AppNotificationController.ID.TRANS_ZERO_THERMO, true);
                        return;
                    }
                    AppNotificationController.ID id = AppNotificationController.ID.TRANS_ZERO_MULTI;
                    ((AppNotificationController.ANTransZeroMulti) appNotificationController.getNotification(id)).setEquipment(equipmentId, serialId);
                    appNotificationController.setNotification(id, true);
                }
            }
        }
    }

    /**
     * The home tab fragment, or null when another tab or screen is current.
     */
    private TabHomeFragment getHomeTabFragment() {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            return (TabHomeFragment) this.mFragmentSelected;
        }
        return null;
    }

    // Returns 0 to 3 for the matched user condition, or -1 when none applies
    public static int getWeightTargetType(int equipmentId, String serialId, EquipmentSettingData equipmentSettingData) {
        Context context = IxdadexConnectApplication.getContext();
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        float weight = userSetting.getWeight();
        // The threshold is value × 10^exponent; value 600 with exponent -1 gives 60.0.
        float threshold = (float) (Float.parseFloat(equipmentSettingData.getValue()) * Math.pow(10.0d, equipmentSettingData.getExponent()));
        float bmi = userSetting.getBmi();
        // Weight below the threshold, unless the weight check is skipped, gives 0 for a BMI up to
        // 18.5 and 1 above it, before any later test.
        if (!Utility.isWeightCheckSkipped(context) && weight < threshold) {
            if (bmi <= 18.5f) {
                return 0;
            }
            return 1;
        }
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance.setTimeInMillis(equipmentSettingData.getUpdateTime());
        // Field 5 is Calendar.DATE, so this is the setting's update time plus 28 days. Once that
        // moment is in the past, the result is 2.
        calendarInstance.add(5, 28);
        if (calendarInstance.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() < 0L) {
            return 2;
        }
        // Setting type 268443663 is read as an integer. Result 3 needs it to be 0 with a BMI of at
        // least 18.5, where a stored BMI of -1 is replaced by one calculated from weight and
        // height.
        EquipmentSettingData equipmentSetting = Utility.getEquipmentSettingData(context, equipmentId, serialId, 268443663);
        if (equipmentSetting != null) {
            int i6 = Integer.parseInt(equipmentSetting.getValue());
            if ((bmi == -1.0f ? (float) EquipmentCommonStrategy.calcBmi(weight, userSetting.getHeightCm()) : bmi) >= 18.5f && i6 == 0) {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Routes getIntent(). Any flow id other than 90 is a normal entry: it selects the tab from
     * tab_index, opens an Others item, and raises measurement-error notices or alert dialogs. Flow
     * 90 is a deep link dispatched by host, and an unknown host falls back to the home tab. It
     * runs from onCreate on fresh creation, from onRestoreInstanceState and from onNewIntent.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            DebugLog.logErrorMessage(TAG, "handleIntent() intent is null.");
            return;
        }
        if (intent.getIntExtra("flow_id", -1) != 90) {
            TabbarFragment.TabbarEnum tabbarEnum = (TabbarFragment.TabbarEnum) intent.getSerializableExtra("tab_index");
            if (tabbarEnum != null) {
                selectTab(tabbarEnum);
                if (tabbarEnum == TabbarFragment.TabbarEnum.OTHERS) {
                    DrawerMenuItems othersMenuItems = (DrawerMenuItems) intent.getSerializableExtra("item_position");
                    if (othersMenuItems != null) {
                        this.selectedOthersItem = othersMenuItems;
                    }
                    // A restored item overrides the intent's item, and the final choice is opened.
                    // Only the OTHERS tab does this.
                    DrawerMenuItems othersMenuItems2 = this.restoredOthersItem;
                    if (othersMenuItems2 != null) {
                        this.selectedOthersItem = othersMenuItems2;
                    }
                    DrawerMenuItems othersMenuItems3 = this.selectedOthersItem;
                    if (othersMenuItems3 != null) {
                        onNavigationOthersSelected(othersMenuItems3);
                    }
                }
            }
            int intExtra = intent.getIntExtra("transfer_equipment_id", -1);
            ArrayList<Integer> integerArrayListExtra = intent.getIntegerArrayListExtra("transfer_anomaly_index_list_key");
            ArrayList<Integer> integerArrayListExtra2 = intent.getIntegerArrayListExtra("transfer_error_index_list_key");
            String stringExtra = intent.getStringExtra("transfer_type_monitoring_measurement_error_key");
            // z5 (the measurement-error notice) is true when any anomaly or error index is listed
            // or a monitoring error string is present.
            boolean z5 = integerArrayListExtra != null && integerArrayListExtra.size() >= 1;
            if (!z5 && integerArrayListExtra2 != null && integerArrayListExtra2.size() >= 1) {
                z5 = true;
            }
            if (!z5 && !TextUtils.isEmpty(stringExtra)) {
                z5 = true;
            }
            NotificationUtil.AlertNotifyType alertNotifyType = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
            int intExtra2 = intent.getIntExtra("transfer_alert_type", -1);
            boolean z6 = false;
            if (intExtra2 != -1) {
                // The alert type is an ordinal into AlertNotifyType.values(); z6 is true for any
                // type other than the default.
                NotificationUtil.AlertNotifyType alertNotifyType2 = NotificationUtil.AlertNotifyType.values()[intExtra2];
                z6 = (alertNotifyType2 == null || alertNotifyType2 == NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT) ? false : true;
                alertNotifyType = alertNotifyType2;
            }
            // With the bp_detection_error notice enabled, a blood-pressure detection-error alert
            // suppresses the measurement-error notice; the alert branch still runs.
            boolean zD0 = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error");
            if (zD0 && alertNotifyType == NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_DETECTION_ERROR) {
                z5 = false;
            }
            if (z5 || z6) {
                AppNotificationController appNotificationController = AppNotificationController.getInstance();
                if (z5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("transfer_equipment_id", intExtra);
                    bundle.putIntegerArrayList("transfer_anomaly_index_list_key", integerArrayListExtra);
                    bundle.putIntegerArrayList("transfer_error_index_list_key", integerArrayListExtra2);
                    bundle.putString("transfer_type_monitoring_measurement_error_key", stringExtra);
                    appNotificationController.setNotificationWithBundle(AppNotificationController.ID.MEASUREMENT_ERROR, true, bundle);
                }
                if (z6) {
                    // An alert clears the stored alert dialog info, and the panel list too when
                    // bp_detection_error is enabled, then shows the alert matching its type. Types
                    // outside the switch only clear.
                    SettingManager.getInstance().setAlertDialogInfoList(new ArrayList());
                    if (zD0) {
                        SettingManager.getInstance().setPanelList(new ArrayList());
                    }
                    AlertController alertController = new AlertController(this);
                    switch (alertNotifyType) {
                        case ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_CHANGE:
                        case ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH:
                        case ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_LOW:
                            alertController.showBloodPressureAlert(false);
                            break;
                        case ALERT_NOTIFY_TYPE_WEIGHT_GAIN:
                            alertController.showWeightGainAlert(false);
                            break;
                        case ALERT_NOTIFY_TYPE_WEIGHT_LOSS:
                        case ALERT_NOTIFY_TYPE_BODY_FAT_LOSS:
                        case ALERT_NOTIFY_TYPE_WEIGHT_BODY_FAT_LOSS:
                            alertController.showWeightLossAlert(false);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            return;
        }
        // Before a deep link is routed, the tutorial dialog is dismissed, the shared tutorial
        // state is set to (false, -2), and any information dialog is cancelled.
        dismissTutorialDialog();
        updateSharedState(false, -2);
        cancelInformationDialog();
        Uri data = intent.getData();
        if (data == null) {
            DebugLog.logErrorMessage(TAG, "handleIntent() uri is null.");
            return;
        }
        // Static deep-link markers. onNavigationOthersSelected reads sIsDeepLink to replace the
        // container content instead of adding over it.
        BaseActivity.sIsDeepLink = true;
        BaseActivity.sDeepLinkUri = data;
        String host = data.getHost();
        // The webview host and the web app host each open an in-app screen, and switch to the home
        // tab only when that succeeded.
        if ("webview".equals(host)) {
            this.isDeepLinkHandled = actionWebView(data);
            if (this.isDeepLinkHandled) {
                this.selectedOthersItem = DrawerMenuItems.HOME;
                selectTab(TabbarFragment.TabbarEnum.HOME);
                return;
            }
            return;
        }
        if ("omronwebapp".equals(host)) {
            this.isDeepLinkHandled = actionIxdadexWebApp(data);
            if (this.isDeepLinkHandled) {
                this.selectedOthersItem = DrawerMenuItems.HOME;
                selectTab(TabbarFragment.TabbarEnum.HOME);
                return;
            }
            return;
        }
        if ("cooperationapplist".equals(host)) {
            // cooperationapplist opens the partner app list (flow 112). cause=unlinked_app first
            // empties the stored unlinked app list.
            if (!DrawerMenuItems.hasCooperateApps()) {
                DebugLog.logErrorMessage(TAG, "handleIntent() ConnectApps is not supported.");
                return;
            }
            if ("unlinked_app".equals(data.getQueryParameter("cause"))) {
                SettingManager.getInstance().setUnlinkedAppList(this, new ArrayList<>());
            }
            Intent intent2 = new Intent();
            intent2.putExtra("flow_id", 112);
            int moveToId2 = mViewController.getMoveToActivity2(this, 41, 112, 3);
            mViewController.openScreenWithIntent(this, moveToId2, intent2);
            return;
        }
        if ("cloudregistration".equals(host) || "cloudsync".equals(host)) {
            if (!Utility.isCloudSupported()) {
                DebugLog.logErrorMessage(TAG, "handleIntent() Cloud is not supported.");
                return;
            }
            // Cloud version 2 shows the sync fragment in place, and cloudregistration also shows
            // the cannot-move dialog. Any other version opens flow 115.
            if (SettingManager.getInstance().getCloudSetting(this.mActivity).getVersion() == 2) {
                if ("cloudregistration".equals(host)) {
                    showCannotMoveDialog(null);
                }
                setFlowId(14);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CloudSyncFragment.newInstance(DrawerMenuItems.CLOUD.getPosition())).addToBackStack(null).commitAllowingStateLoss();
                return;
            } else {
                Intent intent3 = new Intent();
                intent3.putExtra("flow_id", 115);
                int moveToId3 = mViewController.getMoveToActivity2(this, 41, 115, 2);
                mViewController.openScreenWithIntent(this, moveToId3, intent3);
                return;
            }
        }
        if (host.equals("incompleteregistration")) {
            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(this.mActivity);
            // Cloud versions -1, 0 and 3 go to sign-in (flow 108, flagged as coming from the
            // resend path); other versions open the incomplete registration screen (flow 76).
            if (cloudSetting.getVersion() != -1 && cloudSetting.getVersion() != 0 && cloudSetting.getVersion() != 3) {
                openIncompleteRegistration(data, true);
            } else {
                openCloudSignIn(data, true, true);
            }
            this.selectedOthersItem = DrawerMenuItems.HOME;
            selectTab(TabbarFragment.TabbarEnum.HOME);
            return;
        }
        // cloudsignin with version 2 shows the cannot-move dialog carrying the link, over the sync
        // fragment, so its OK can go back through returnUri. Other versions open sign-in (flow
        // 107).
        if (host.equals("cloudsignin")) {
            if (SettingManager.getInstance().getCloudSetting(this.mActivity).getVersion() == 2) {
                showCannotMoveDialog(data);
                setFlowId(14);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CloudSyncFragment.newInstance(DrawerMenuItems.CLOUD.getPosition())).addToBackStack(null).commitAllowingStateLoss();
                return;
            } else {
                openCloudSignIn(data, false, false);
                this.selectedOthersItem = DrawerMenuItems.HOME;
                selectTab(TabbarFragment.TabbarEnum.HOME);
                return;
            }
        }
        // inputHTandPOU opens the user attribute questions. The home tab is selected whatever
        // handleInputUserAttribute returns.
        if (host.equals("inputHTandPOU")) {
            handleInputUserAttribute(data);
            this.selectedOthersItem = DrawerMenuItems.HOME;
            selectTab(TabbarFragment.TabbarEnum.HOME);
            return;
        }
        if (!host.equals("graph")) {
            // panelindexhelp opens the FAQ only for service type 1013. For other types finish() is
            // called, and the map lookup below still runs, finds no entry and selects the home
            // tab.
            if (host.equals("panelindexhelp")) {
                if (SettingManager.getInstance().getAppManageSetting(this).getServiceType() == 1013) {
                    openFaqFromDeepLink(data);
                    this.selectedOthersItem = DrawerMenuItems.HOME;
                    selectTab(TabbarFragment.TabbarEnum.HOME);
                    return;
                }
                finish();
            }
            // Remaining hosts go through DEEP_LINK_MENU_MAP to an Others item; an unknown host
            // selects the home tab.
            DrawerMenuItems othersMenuItems4 = (DrawerMenuItems) DEEP_LINK_MENU_MAP.get(host);
            if (othersMenuItems4 == null) {
                this.selectedOthersItem = DrawerMenuItems.HOME;
                selectTab(TabbarFragment.TabbarEnum.HOME);
                return;
            } else {
                onNavigationOthersSelected(othersMenuItems4);
                this.isDeepLinkHandled = true;
                return;
            }
        }
        moveToGraph(data);
        this.selectedOthersItem = DrawerMenuItems.HOME;
        selectTab(TabbarFragment.TabbarEnum.HOME);
    }

    /**
     * Shows the dialog for a failed transfer item. The result code is converted with
     * SystemErrorCode.convert. When the region has an FAQ URL for the converted code, the dialog
     * gets a details button and OK; otherwise it gets OK only. Items without a result are ignored.
     */
    private void showDataTransferError(DataTransferItem item) {
        if (item == null || item.getResultInfo() == null) {
            return;
        }
        ResultInfo resultInfo = item.getResultInfo();
        int transzerrcode = SystemErrorCode.convert(resultInfo.getResultCode());
        RegisteredInfo registeredInfo = item.getRegisteredInfo();
        String helpUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(transzerrcode);
        // Only the first error since the last moveToFaq records its device.
        if (this.errDialogEquipmentId == -1) {
            this.errDialogEquipmentId = registeredInfo.registrationId;
        }
        if (helpUrl != null && !helpUrl.isEmpty()) {
            AnalyticsUtil.logSystemError(transzerrcode, TAG, 2);
            showSystemErrorDialog(transzerrcode, resultInfo.getDetail(), this.systemErrorDetailsListener, this.systemErrorOkListener, registeredInfo.registrationId);
        } else {
            AnalyticsUtil.logSystemError(transzerrcode, TAG, 1);
            showSystemErrorDialog(transzerrcode, resultInfo.getDetail(), this.systemErrorOkListener, null, registeredInfo.registrationId);
        }
    }

    /**
     * Handles result code 106. The device, keyed by registration id and label, is added to the
     * re-registration notice, and pending notices are shown; when they finish, the callback calls
     * publishCurrentItem.
     */
    private void showNeedReRegistration(RegisteredInfo registeredInfo) {
        DeviceDisplayInfo deviceDisplayInfo = new DeviceDisplayInfo();
        deviceDisplayInfo.setEquipmentId(registeredInfo.registrationId);
        deviceDisplayInfo.setSerialId(registeredInfo.label);
        AppNotificationController appNotificationController = AppNotificationController.getInstance();
        AppNotificationController.ID id = AppNotificationController.ID.NEED_RE_REGISTERATION;
        AppNotificationController.ANNeedReRegistration aNNeedReRegistration = (AppNotificationController.ANNeedReRegistration) appNotificationController.getNotification(id);
        aNNeedReRegistration.addDevice(deviceDisplayInfo);
        aNNeedReRegistration.setEquipmentSetting(null);
        appNotificationController.setNotification(id, true);
        appNotificationController.dispNotificationIfAny2(this.mActivity, new AppNotificationController.SubsequenceCallback() {
            @Override
            public void call() {
                DashboardActivity.this.dataTransferViewModel.publishCurrentItem();
            }
        });
    }

    /**
     * Binds the shared view model's events and the transfer view model's current item and selected
     * info to handlers on this activity. observe(this, …) removes the observers when the activity
     * is destroyed. It also registers the date and time receiver.
     */
    private void observeViewModels() {
        this.sharedViewModel.getCameraPermissionEvent().observe(this, value -> onCheckCameraPermission(value));
        this.sharedViewModel.getMoveRequestEvent().observe(this, value -> onVitalDataRequested(value));
        this.sharedViewModel.getEcgButtonEvent().observe(this, value -> onEcgButtonClicked(value));
        this.sharedViewModel.getThermometerLinkEvent().observe(this, value -> moveToThermometerLinking(value));
        this.dataTransferViewModel.getCurrentItemData().observe(this, value -> handleDataTransferItem((DataTransferItem) value));
        this.dataTransferViewModel.getSelectedInfoData().observe(this, value -> onRegisteredInfoChanged((RegisteredInfo) value));
        registerDateTimeReceiver();
    }

    /**
     * Called from onStart and onRestoreInstanceState; null counts as HOME. A handled deep link
     * consumes one call; otherwise a HOME selection refreshes the options menu and calls
     * onHomeItemRestored.
     */
    private void restoreSelectedOthersItem() {
        if (this.selectedOthersItem == null) {
            this.selectedOthersItem = DrawerMenuItems.HOME;
        }
        if (this.isDeepLinkHandled) {
            this.isDeepLinkHandled = false;
            return;
        }
        if (this.selectedOthersItem == DrawerMenuItems.HOME) {
            invalidateOptionsMenu();
            onHomeItemRestored();
        }
    }

    /**
     * True only for category 0 equipment with more than one user. An unparseable category becomes
     * 65535, which is not 0, so it gives false.
     */
    private boolean isBloodAndMultUser(int equipmentId) {
        String category = Utility.findEquipmentId(equipmentId);
        int i6;
        try {
            i6 = Integer.parseInt(category);
        } catch (NumberFormatException e6) {
            DebugLog.logErrorMessage(TAG, "isBloodAndMultUser() Category NumberFormatException:" + e6.getMessage());
            i6 = 65535;
        }
        if (i6 != 0) {
            DebugLog.logInfo(TAG, "isBloodAndMultUser() Category not blood false");
            return false;
        }
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(equipmentId);
        if (equipmentInfo != null && equipmentInfo.getUserCount() > 1) {
            DebugLog.logInfo(TAG, "isBloodAndMultUser() true");
            return true;
        }
        DebugLog.logInfo(TAG, "isBloodAndMultUser() User One false");
        return false;
    }

    private boolean isHomeTabSelected() {
        return isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private boolean isHomeOrCooperateScreen() {
        Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        return isHomeTab(fragmentF0) || isCooperateAppScreen(fragmentF0);
    }

    private boolean isHomeTabInEditMode() {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            return ((TabHomeFragment) this.mFragmentSelected).isEditMode();
        }
        return false;
    }

    /**
     * Synchronized against concurrent adds.
     */
    private void addDataTransferItem(int i6, String str, int i7, String str2) {
        synchronized (this) {
            AppNotificationController appNotificationController = AppNotificationController.getInstance();
            Dialog dialog = this.mSystemErrorDialog;
            // The second argument is true only when neither a system error dialog nor a
            // notification dialog is showing. An item added under an open dialog is therefore
            // queued with false.
            boolean z5 = (dialog == null || !dialog.isShowing()) && !appNotificationController.isDialogShowing();
            this.dataTransferViewModel.addToQueue(new DataTransferItem(i6, str, i7, str2), z5);
        }
    }

    private void onCheckCameraPermission(Void v5) {
        checkCameraPermission();
    }

    private void onVitalDataRequested(Void v5) {
        moveToRequestedScreen();
    }

    private void onEcgButtonClicked(Void v5) {
        actionEcgButton();
    }

    private void clearDataTransferQueue() {
        this.dataTransferViewModel.publishCurrentItem();
    }

    /**
     * Runs for each current queue item. Null means there is no current item, so the information
     * dialog is checked and notices are shown. Connection errors show the BLE request dialog only
     * on the home tab; on other tabs the item stays pending. Code 106 asks for re-registration,
     * system errors show the raw result code, and any other error goes through
     * showDataTransferError with the converted code.
     */
    private void handleDataTransferItem(DataTransferItem item) {
        if (item == null) {
            checkInformationDialog(1);
            dispAllNotification(this);
            return;
        }
        if (item.isConnectionError()) {
            if (!isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
                DebugLog.logInfo(TAG, "getDataTransferErrorObserver() Not Home Tab");
                return;
            }
            ((BaseFragment) this.mFragmentSelected).showRequestBLEDialog2(() -> clearDataTransferQueue(), this.transferResultLauncher);
        } else if (item.getResultInfo() != null && item.getResultInfo().getResultCode() == 106) {
            showNeedReRegistration(item.getRegisteredInfo());
        } else if (item.isSystemError()) {
            showSystemErrorDialog(item.getResultInfo().getResultCode(), null, this.systemErrorDetailsListener, this.systemErrorOkListener);
        } else {
            showDataTransferError(item);
        }
        // Handled items are removed from pending. The connection-error return for other tabs skips
        // this step.
        this.dataTransferViewModel.removePending(item);
    }

    private void onRegisteredInfoChanged(RegisteredInfo registeredInfo) {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            ((TabHomeFragment) this.mFragmentSelected).updateRegisteredInfo(registeredInfo);
        }
    }

    /**
     * -1 is RESULT_OK; any other result leaves the dashboard open.
     */
    private void handleFinishResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            finish();
        }
    }

    /**
     * Opens the FAQ home menu for a deep link. The help URL is that of the HOME help menu entry
     * with id HELP_INDEX, or an empty string when no entry has that id. returnUri is passed on
     * when present.
     */
    private void openFaqFromDeepLink(Uri deepLink) {
        String queryParameter = deepLink != null ? deepLink.getQueryParameter("returnUri") : null;
        String helpUrl;
        RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
        Iterator it = regionCommonConfig.getHelpMenuList(FaqActivity.Menu.HOME.getValue()).iterator();
        while (true) {
            if (!it.hasNext()) {
                helpUrl = "";
                break;
            }
            HelpMenuInfo helpMenuInfo = (HelpMenuInfo) it.next();
            if (helpMenuInfo.getId().equals("HELP_INDEX")) {
                helpUrl = regionCommonConfig.getHelpUrl(helpMenuInfo);
                break;
            }
        }
        Intent intent = new Intent(this, FaqActivity.class);
        intent.putExtra("from_deeplink", true);
        intent.putExtra("arg_menu", FaqActivity.Menu.HOME);
        if (!TextUtils.isEmpty(queryParameter)) {
            intent.putExtra("RETURN_URI", queryParameter);
        }
        intent.putExtra(HelpMenuActivity.EXTRA_HELP_URL, helpUrl);
        this.faqLauncher.launch(intent);
    }

    /**
     * Opens help for mSystemErrorCode, whose region FAQ URL may hold comma-separated URLs. In home
     * edit mode the first URL opens as a help page. Outside edit mode, a single URL opens the
     * device help screen for errDialogEquipmentId, with the URL attached only for sound-wave
     * equipment; with two or more URLs the second opens. For example, "a,b" opens a in edit mode
     * and b otherwise. Without a URL only a log is written.
     */
    private void moveToFaq() {
        String str = TAG;
        DebugLog.logOperation(str, "moveToFaq() Start - Details Button Clicked");
        String helpUrls = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(this.mSystemErrorCode);
        if (helpUrls != null && !helpUrls.isEmpty()) {
            String[] tempUrl = helpUrls.split(",");
            String helpUrl;
            if (!isHomeTabInEditMode()) {
                DebugLog.logInfo(str, "completeEquipmentDataTransfer() mErrDialogDisplayEquipmentId = " + this.errDialogEquipmentId);
                if (tempUrl.length == 1) {
                    DebugLog.logDebug(str, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                    RegisteredEquipmentInfo registeredEquipmentInfo = new RegisteredEquipmentInfo();
                    registeredEquipmentInfo.setEquipmentId(this.errDialogEquipmentId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("setting_equipment_info", registeredEquipmentInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    if (Utility.isSoundWaveEquipment(this.errDialogEquipmentId)) {
                        intent.putExtra("help_url", tempUrl[0]);
                    }
                    int moveToId = mViewController.getMoveToActivity2(this, 52, 12, 2);
                    if (-1 != moveToId) {
                        Intent intent2 = getIntent();
                        intent.putExtra("is_urlscheme", intent2 != null ? intent2.getBooleanExtra("is_urlscheme", false) : false);
                        mViewController.openScreenWithIntent(this, moveToId, intent);
                    } else {
                        DebugLog.logDebug(str, "onClick() no moveto activity");
                    }
                    // Reset so the next error dialog records its own device.
                    this.errDialogEquipmentId = -1;
                    return;
                }
                helpUrl = tempUrl[1];
                DebugLog.logDebug(str, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                DebugLog.logDebug(str, "moveToFaq() tempUrl[1] : " + tempUrl[1]);
            } else {
                helpUrl = tempUrl[0];
            }
            openHelpUrl(helpUrl);
            this.errDialogEquipmentId = -1;
            DebugLog.logOperation(str, "moveToFaq() End - Details Button Clicked");
            return;
        }
        DebugLog.logDebug(str, "moveToFaq() not found ble error url : " + this.mSystemErrorCode);
    }

    /**
     * Sets flow 21 and opens the help screen with help_from_id 3; nothing opens when no target
     * screen resolves.
     */
    public void openHelpUrl(String str) {
        ((DashboardActivity) this.mActivity).setFlowId(21);
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("help_from_id", 3);
        intent.putExtra("help_url", str);
        int moveToId = mViewController.getMoveToActivity2(this, 41, getFlowId(), 2);
        if (-1 != moveToId) {
            Intent intent2 = getIntent();
            intent.putExtra("is_urlscheme", intent2 != null ? intent2.getBooleanExtra("is_urlscheme", false) : false);
            mViewController.openScreenWithIntent(this, moveToId, intent);
        }
    }

    /**
     * Information and notice taps both open screen 199 with no extras.
     */
    @Override
    public void onInformationTapped() {
        Intent intent = new Intent();
        mViewController.openScreenWithIntent(this, 199, intent);
    }

    /**
     * Opens the history-taking (mode 0) or purpose-of-use (mode 1) questions for a deep link, and
     * returns true exactly when returnUri is present, whatever happens. Failures report back
     * through InputUserAttrActivity.returnResult only when there is a returnUri. The code is (1,
     * 1) for a missing or unknown target, unsupported input or an unknown viewid, and (1, 2) for
     * an empty question list.
     */
    public boolean handleInputUserAttribute(Uri deepLinkUri) {
        String target;
        String viewId;
        String returnUri;
        if (deepLinkUri != null) {
            target = deepLinkUri.getQueryParameter("target");
            viewId = deepLinkUri.getQueryParameter("viewid");
            returnUri = deepLinkUri.getQueryParameter("returnUri");
        } else {
            target = null;
            returnUri = null;
            viewId = null;
        }
        boolean isReturnUriEmpty = TextUtils.isEmpty(returnUri);
        boolean z5 = !isReturnUriEmpty;
        if (TextUtils.isEmpty(target)) {
            if (!isReturnUriEmpty) {
                InputUserAttrActivity.returnResult(this, viewId, 1, 1);
                return z5;
            }
        } else if (!Utility.isUserAttributeInputSupported()) {
            if (!isReturnUriEmpty) {
                InputUserAttrActivity.returnResult(this, viewId, 1, 1);
                return z5;
            }
        } else {
            RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
            ArrayList attributeList;
            int questionMode;
            if (target.equals("historyTaking")) {
                attributeList = regionalConfig.getHistoryTakingList();
                questionMode = 0;
            } else if (target.equals("purposeOfUse")) {
                attributeList = regionalConfig.getPurposeOfUseList();
                questionMode = 1;
            } else {
                if (!isReturnUriEmpty) {
                    InputUserAttrActivity.returnResult(this, viewId, 1, 1);
                }
                return z5;
            }
            if (attributeList != null && attributeList.size() != 0) {
                int questionNumber = -1;
                // A given viewid must match an attribute, and its position becomes the question
                // number; matching the third attribute gives 2. Without a viewid, flow 123 is set
                // instead.
                if (!TextUtils.isEmpty(viewId)) {
                    int i7 = 0;
                    for (InputUserAttribute attribute : (ArrayList<InputUserAttribute>) attributeList) {
                        if (viewId.equals(attribute.getViewId())) {
                            questionNumber = i7;
                            break;
                        }
                        i7++;
                    }
                    if (questionNumber < 0) {
                        if (!isReturnUriEmpty) {
                            InputUserAttrActivity.returnResult(this, viewId, 1, 1);
                        }
                        return z5;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("FROM_DEEPLINK", true);
                intent.putExtra("RETURN_URI", returnUri);
                intent.putExtra("question_mode", questionMode);
                if (!TextUtils.isEmpty(viewId)) {
                    intent.putExtra("question_number", questionNumber);
                    intent.putExtra("VIEWID", viewId);
                } else {
                    intent.putExtra("flow_id", 123);
                }
                // Screen 185 opens with the deep-link flag and the return URI.
                mViewController.openScreenWithIntent(this.mActivity, 185, intent);
                return z5;
            }
            if (!isReturnUriEmpty) {
                InputUserAttrActivity.returnResult(this, viewId, 1, 2);
                return z5;
            }
        }
        return z5;
    }

    public void resetEquipmentSettingCountIfEditMode() {
        if (isHomeTabInEditMode()) {
            resetEquipmentSettingCount();
        }
    }

    /**
     * Removes every entry with this equipment id and serial, whatever the user. After a removal i6
     * becomes -1, so the increment restarts the scan at 0; [A, B, A] loses both A entries and
     * leaves [B]. displayInfoList must be non-null.
     */
    public void removeDeviceDisplayInfo(int equipmentId, String serialId) {
        int i6 = 0;
        while (i6 < displayInfoList.size()) {
            if (((DeviceDisplayInfo) displayInfoList.get(i6)).getEquipmentId() == equipmentId && ((DeviceDisplayInfo) displayInfoList.get(i6)).getSerialId().equals(serialId)) {
                displayInfoList.remove(i6);
                i6 = -1;
            }
            i6++;
        }
    }

    /**
     * Dismisses the system error dialogs only when the cleared code is the one shown.
     */
    @Override
    public void clearError(int requestCode) {
        if (requestCode == this.mSystemErrorCode) {
            dismissSystemErrorDialog();
        }
    }

    public void setBlePermissionListener(BLEPermissionResultListener listener) {
        this.mBlePermissionListener = listener;
    }

    public void setNeedsRefresh(boolean z5) {
        this.needsRefresh = z5;
    }

    public void setSyncCompleted(boolean z5) {
        this.isSyncCompleted = z5;
    }

    /**
     * Stores the transfer to replay once BLE permission request 199 is granted.
     */
    public void setTransferParams(int i6, String str, int i7, int i8, int i9) {
        this.equipmentId = i6;
        this.serialId = str;
        this.userId = i7;
        this.category = i8;
        this.transferOption = i9;
    }

    @Override
    public void onNoticeTapped() {
        Intent intent = new Intent();
        mViewController.openScreenWithIntent(this, 199, intent);
    }

    /**
     * Callers on transfer threads come through here, so the queue is only changed on the UI
     * thread; runOnUiThread runs the add at once when already on it.
     */
    public void requestAddDataTransferItem(int i6, String str, int i7, String str2) {
        runOnUiThread(() -> addDataTransferItem(i6, str, i7, str2));
    }

    public void setDataTransferCallback(DataTransferCallback callback) {
        this.dataTransferCallback = callback;
    }

    /**
     * Zeroes the count and starts a new empty list.
     */
    public void clearEquipmentSettingData() {
        this.equipmentSettingCount = 0;
        this.equipmentSettingDataList = new ArrayList<>();
    }

    /**
     * Marks the sound-wave, ECG and SpO2 badges as shown for each kind that is available and has a
     * recorded transfer time. The tests match getLatestCommunicationType, which skips kinds whose
     * badge is shown, so after this call that method leaves out the kinds marked here.
     */
    public void updateLatestTransferFlags() {
        if (Utility.getFirstMatchingSettingData() != null && !SettingManager.getInstance().isSoundWaveBadgeShown(this.mActivity) && SettingManager.getInstance().getLastTransferTime(this.mActivity, "typeSonic") != 0L) {
            SettingManager.getInstance().setSoundWaveBadgeShown(this.mActivity, true);
        }
        if (EcgUtil.isEcgSupported() && !SettingManager.getInstance().isEcgBadgeShown(this.mActivity) && isEcgDeviceCommunicationPossible() && SettingManager.getInstance().getLastTransferTime(this.mActivity, "typeEcg") != 0L) {
            SettingManager.getInstance().setEcgBadgeShown(this.mActivity, true);
        }
        EquipmentSettingData spO2Equipment = Utility.findSettingDataType6();
        if (spO2Equipment != null && DataTransferManager.checkCommunicationFlag2(this.mActivity, spO2Equipment.getEquipmentId(), spO2Equipment.getSerialId()) == 0 && !SettingManager.getInstance().isSpO2BadgeShown(this.mActivity) && SettingManager.getInstance().getLastTransferTime(this.mActivity, "typeSpO2") != 0L) {
            SettingManager.getInstance().setSpO2BadgeShown(this.mActivity, true);
        }
    }

    /**
     * Remembers the picked ECG device, sends the device-change event, continues the ECG flow with
     * it and closes the select dialog.
     */
    @Override
    public void onDeviceSelected(int equipmentId, String serialId, int userId) {
        this.mSelectedEcgDeviceId = equipmentId;
        this.mSelectedEcgSerialId = serialId;
        this.mSelectedEcgUserId = userId;
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendUserOperationDevice("ecg_device_change", "device_registration", EcgUtil.getEcgDevice(equipmentId).getDeviceName());
        moveToNextEcgFlow(equipmentId, serialId, userId);
        showEcgDeviceSelectDialog(false, null);
    }

    public void updateSharedState(boolean z5, int i6) {
        this.sharedViewModel.setTutorialState(z5, i6);
    }

    public void resetActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
            supportActionBar.setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Does nothing before the tab bar exists. Choosing HOME shows pending notices only when the
     * tab bar reports true, and always forces the filtering-transfer notice.
     */
    public void selectTab(TabbarFragment.TabbarEnum e6) {
        TabbarFragment tabbarFragment = this.tabbarFragment;
        if (tabbarFragment != null) {
            boolean z5 = tabbarFragment.selectTab(e6);
            if (e6 == TabbarFragment.TabbarEnum.HOME) {
                if (z5) {
                    dispAllNotification(this);
                }
                ((AppNotificationController.ANFilteringTransfer) AppNotificationController.getInstance().getNotification(AppNotificationController.ID.FILTERING_TRANSFER)).setForced2(true);
            }
        }
    }

    public void setRotationCautionShowing(boolean z5) {
        this.mIsLandScapeTutorialDialog = z5;
    }

    /**
     * Back handling, ignored while clicks are blocked. A deep-link return URI is followed first.
     * On any of the four tab roots the activity finishes. On a pushed screen the back stack pops,
     * at once for the listed settings, cloud, help and contact screens and asynchronously
     * otherwise. With an empty back stack outside the tab roots, nothing happens.
     */
    public void handleBackPressed() {
        String str = TAG;
        DebugLog.logOperation(str, "onBackPressed() Start - Back key pressed");
        if (Utility.isClickBlocked()) {
            return;
        }
        Utility.markStartTime();
        Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        if (BaseActivity.backReturnUri(this, null)) {
            DebugLog.logInfo(str, "checkBackKey() DeepLinkUri exist, launch uri link.");
        } else if (!isHomeTab(fragmentF0) && !isContentsTab(fragmentF0) && !isDevicesTab(fragmentF0) && !isOthersTab(fragmentF0)) {
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                resetActionBar();
                Utility.setActivityStatusBarColor(this, ContextCompat.getColor(getApplicationContext(), 2131099705));
                if (fragmentF0 != null && (fragmentF0 instanceof ReminderFragment || fragmentF0 instanceof NotifySettingFragment || fragmentF0 instanceof NotifySettingDetailFragment || fragmentF0 instanceof CloudSyncFragment) || fragmentF0 instanceof PersonalInfoFragment || fragmentF0 instanceof AppSettingFragment || fragmentF0 instanceof HelpMenuFragment || fragmentF0 instanceof ContactUsMenuFragment) {
                    getSupportFragmentManager().popBackStackImmediate();
                    return;
                }
                getSupportFragmentManager().popBackStack();
                return;
            }
        } else {
            finish();
        }
        DebugLog.logOperation(str, "onBackPressed() End - Back key pressed");
    }

    /**
     * Returns false, and nothing is requested, unless the home tab is current.
     */
    public boolean isUpdateTargetPanel(DeviceDisplayInfo deviceDisplayInfo, Condition condition, boolean z5) {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            return ((TabHomeFragment) this.mFragmentSelected).requestVitalData(deviceDisplayInfo, condition, z5);
        }
        return false;
    }

    public void setCurrentOthersItem(DrawerMenuItems item) {
        this.currentOthersItem = item;
    }

    /**
     * Cancelling dialog 203 stores -1 as the BLE dialog time.
     */
    public void onBleDialogCanceled(int requestCode) {
        if (requestCode == 203) {
            SettingManager.getInstance().setBleDialogTime(getApplicationContext(), -1L);
        }
    }

    /**
     * 0 is PERMISSION_GRANTED. Otherwise the camera is requested with code 200, which
     * onRequestPermissionsResult answers by starting the measurement or showing error 2013.
     */
    public void checkCameraPermission() {
        int iCheckSelfPermission = checkSelfPermission("android.permission.CAMERA");
        DebugLog.logInfo(TAG, "checkCameraPermission() ret = " + iCheckSelfPermission);
        if (checkSelfPermission("android.permission.CAMERA") != 0) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
            return;
        }
        startCameraMeasurement();
    }

    /**
     * Non-cancelable message dialog. OK goes back through the deep-link return URI only when the
     * link carries a non-empty returnUri; with a null link OK just closes.
     */
    public void showCannotMoveDialog(final Uri deepLinkUrl) {
        AlertDialog cannotMoveDialog = DialogHelper.createMessageDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String queryParameter = deepLinkUrl != null ? deepLinkUrl.getQueryParameter("returnUri") : null;
                if (TextUtils.isEmpty(queryParameter)) {
                    return;
                }
                BaseActivity.backReturnUri(DashboardActivity.this, null);
            }
        }, null, getString(2131953584), DialogSeeds.DynamicMessageSystemError);
        cannotMoveDialog.setTitle(getString(2131953009));
        cannotMoveDialog.setCancelable(false);
        cannotMoveDialog.show();
    }

    /**
     * Up-button handling, the same as the home branch of onOptionsItemSelected. The action bar is
     * hidden and the status bar colour reset first, then a return URI is followed, then the back
     * stack pops, at once for the listed screens. Unlike handleBackPressed, it never finishes on a
     * tab root.
     */
    public void handleUpButton() {
        String str = TAG;
        DebugLog.logOperation(str, "onBackPressed() Start - Back key pressed");
        if (Utility.isClickBlocked()) {
            return;
        }
        Utility.markStartTime();
        resetActionBar();
        Utility.setActivityStatusBarColor(this, ContextCompat.getColor(getApplicationContext(), 2131099705));
        DebugLog.logOperation(str, "onOptionsItemSelected() Home(Back) Button Clicked");
        if (BaseActivity.backReturnUri(this, null)) {
            DebugLog.logInfo(str, "onOptionsItemSelected() DeepLinkUri exist, launch uri link.");
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragmentF0 != null && (fragmentF0 instanceof ReminderFragment || fragmentF0 instanceof NotifySettingFragment || fragmentF0 instanceof NotifySettingDetailFragment || fragmentF0 instanceof CloudSyncFragment) || fragmentF0 instanceof PersonalInfoFragment || fragmentF0 instanceof AppSettingFragment || fragmentF0 instanceof HelpMenuFragment || fragmentF0 instanceof ContactUsMenuFragment) {
                getSupportFragmentManager().popBackStackImmediate();
                return;
            }
            getSupportFragmentManager().popBackStack();
            return;
        }
        DebugLog.logOperation(str, "onBackPressed() End - Back key pressed");
    }

    public void setTabBadgeVisible(TabbarFragment.TabbarEnum tabAddress, boolean visible) {
        this.tabbarFragment.setBadgeVisible(tabAddress, visible);
    }

    /**
     * Zeroes equipmentSettingCount only on the home tab while no transfer is running and
     * pendingDataList is empty; otherwise the count is kept.
     */
    public void resetEquipmentSettingCount() {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container)) && !((TabHomeFragment) this.mFragmentSelected).isTransferring() && pendingDataList.size() == 0 && this.equipmentSettingCount != 0) {
            this.equipmentSettingCount = 0;
        }
    }

    public void clearNearLowBatteryDeviceList() {
        this.mNearLowBatteryDeviceList.clear();
    }

    public void onHomeItemRestored() {
    }

    /**
     * With camera measurement supported, the OCR scan starts once the camera guide has been shown,
     * and the camera tutorial shows before that. Where it is not supported, the home refresh
     * dialog shows instead.
     */
    public void startCameraMeasurement() {
        if (Utility.isCameraMeasurementSupported()) {
            if (SettingManager.getInstance().getAppManageSetting(getApplicationContext()).isCameraGuideShown()) {
                Utility.startOcrScanActivity(this, false);
                return;
            }
            DialogHelper.createCameraTutorialDialog(this).show();
            return;
        }
        showHomeRefreshDialog();
    }

    // Returns 0 (sound wave), 1 (ECG) or 2 (SpO2) for the most recent transfer, or -1
    public int getLatestCommunicationType() {
        ArrayList<Long> arrayList = new ArrayList<>();
        EquipmentSettingData soundWaveEquipment = Utility.getFirstMatchingSettingData();
        long spO2Time = 0L;
        long soundWaveTime;
        // Each kind counts only when it is available, its badge has not been shown, and its last
        // transfer time is non-zero.
        if (soundWaveEquipment != null && !SettingManager.getInstance().isSoundWaveBadgeShown(this.mActivity)) {
            soundWaveTime = SettingManager.getInstance().getLastTransferTime(this.mActivity, "typeSonic");
            if (soundWaveTime != 0L) {
                arrayList.add(Long.valueOf(soundWaveTime));
            }
        } else {
            soundWaveTime = 0L;
        }
        long ecgTime;
        if (EcgUtil.isEcgSupported() && !SettingManager.getInstance().isEcgBadgeShown(this.mActivity) && isEcgDeviceCommunicationPossible()) {
            ecgTime = SettingManager.getInstance().getLastTransferTime(this.mActivity, "typeEcg");
            if (ecgTime != 0L) {
                arrayList.add(Long.valueOf(ecgTime));
            }
        } else {
            ecgTime = 0L;
        }
        EquipmentSettingData spO2Equipment = Utility.findSettingDataType6();
        if (spO2Equipment != null && DataTransferManager.checkCommunicationFlag2(this.mActivity, spO2Equipment.getEquipmentId(), spO2Equipment.getSerialId()) == 0 && !SettingManager.getInstance().isSpO2BadgeShown(this.mActivity)) {
            spO2Time = SettingManager.getInstance().getLastTransferTime(this.mActivity, "typeSpO2");
            if (spO2Time != 0L) {
                arrayList.add(Long.valueOf(spO2Time));
            }
        }
        if (arrayList.size() == 0) {
            return -1;
        }
        Long[] lArr = new Long[arrayList.size()];
        for (int i6 = 0; i6 < arrayList.size(); i6++) {
            lArr[i6] = arrayList.get(i6);
        }
        // Sorted newest first; the newest time is then compared with each kind in turn, so equal
        // times resolve to sound wave, then ECG, then SpO2. For example, sound wave 100, ECG 250
        // and no SpO2 give 250, so the result is 1.
        Arrays.sort(lArr, Collections.reverseOrder());
        long jLongValue = lArr[0].longValue();
        if (jLongValue == soundWaveTime) {
            return 0;
        }
        if (jLongValue == ecgTime) {
            return 1;
        }
        if (jLongValue == spO2Time) {
            return 2;
        }
        return -1;
    }

    /**
     * Looks the fragment up by the enum's ordinal.
     */
    public BaseFragment getTabFragment(TabbarFragment.TabbarEnum tabbarTabType) {
        return this.tabbarFragment.getFragment(tabbarTabType.ordinal());
    }

    /**
     * The code becomes the shown code, is logged with source 6, and gets an OK-only dialog.
     */
    @Override
    public void onSectionSelected(int errorCode) {
        this.mSystemErrorCode = errorCode;
        AnalyticsUtil.logSystemError(errorCode, TAG, 6);
        showSystemErrorDialog(this.mSystemErrorCode, null, this.systemErrorOkListener, null);
    }

    /**
     * Tells the home tab on the UI thread that the email is verified. When the email is
     * unconfirmed or another tab is current, nothing happens.
     */
    @Override
    public void completeCheckEmailVerificationState(ResultInfo resultInfo, boolean isEmailConfirmed) {
        if (isEmailConfirmed && isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            final TabHomeFragment tabHomeFragment = (TabHomeFragment) this.mFragmentSelected;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabHomeFragment.onEmailVerified();
                }
            });
        }
    }

    @Override
    public void completeCheckSyncCloudData(ResultInfo resultInfo, boolean syncResult) {
        if (getFlowId() == 14 && DrawerMenuItems.CLOUD == this.currentOthersItem) {
            Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragmentF0 != null && (fragmentF0 instanceof CloudSyncFragment)) {
                ((CloudSyncFragment) fragmentF0).completeCheckSyncCloudData2(resultInfo, syncResult);
                return;
            }
            return;
        }
        DebugLog.logInfo(TAG, "completeCheckSyncCloudData() Requesting Window changed");
    }

    /**
     * Transfer completion from the controller, arriving off the UI thread. When the z5 flag is
     * false, the manual flag is cleared, the callback is told, and the home tab hears that the
     * transfer ended; success then goes to analytics, errors are queued and the home tab is
     * refreshed. Everything after the first steps needs the home tab current; otherwise only a log
     * is written.
     */
    @Override
    public void completeEquipmentDataTransfer(final ResultInfo resultInfo, final int i6, final String str, final boolean z5) {
        DebugLog.logInfo(TAG, "completeEquipmentDataTransfer() Start");
        if (!z5) {
            this.dataTransferViewModel.clearManualFlag(i6, str);
            DataTransferCallback dataTransferCallback = this.dataTransferCallback;
            if (dataTransferCallback != null) {
                dataTransferCallback.onTransferResult(i6, str, resultInfo);
            }
        }
        AppNotificationController.getInstance();
        // Near-low-battery devices show notices at once, but only for z5 transfers.
        if (BaseActivity.isNearLowBatteryCompatibleEquipment(i6, str) && z5) {
            dispAllNotification(this);
        }
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            final TabHomeFragment tabHomeFragment = (TabHomeFragment) this.mFragmentSelected;
            tabHomeFragment.setTransferring(false);
            if (!z5) {
                ((TabHomeFragment) this.mFragmentSelected).onTransferFinished(i6, str);
            }
            // The sequence-reset dialog lists are cleared here and again after the UI work.
            ArrayList<Integer> arrayList = this.showDialogUserIdList;
            if (arrayList != null && this.showDialogEquipmentIdList != null && this.showDialogSerialIdList != null) {
                arrayList.clear();
                this.showDialogEquipmentIdList.clear();
                this.showDialogSerialIdList.clear();
            }
            // A null result refreshes the home tab only for a non-z5 transfer outside queue mode.
            if (resultInfo == null) {
                DebugLog.logErrorMessage(TAG, "completeEquipmentDataTransfer() ResultInfo is null");
                if (z5 || this.dataTransferViewModel.isQueueMode()) {
                    return;
                }
                refreshHomeTab(true);
                return;
            }
            int iA = 0;
            // SpO2 equipment stops here, before analytics, error handling and refresh.
            if (Utility.isSpO2Equipment(i6)) {
                DebugLog.logDebug(TAG, "completeEquipmentDataTransfer() SpO2Device");
                return;
            }
            DebugLog.logDebug(TAG, "completeEquipmentDataTransfer() ResultCode = " + resultInfo.getResultCode());
            // Success of a non-z5 transfer is sent to the analytics managers. The first-transfer
            // events are sent while the app setting records no completed first transfer, and the
            // setting is then set.
            if (resultInfo.getResultCode() == 0 && !z5) {
                boolean zIsHomeTabInEditMode = isHomeTabInEditMode();
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).logDataTransfer(i6, str, zIsHomeTabInEditMode);
                AmplitudeManager.getInstance(getApplicationContext()).sendDataTransferCompletedEvent(i6, false, resultInfo.getResultData() == 1, null);
                SettingManager settingManager = SettingManager.getInstance();
                if (!settingManager.getAppManageSetting(this.mActivity).isFirstDataTransferCompleted()) {
                    BrazeManager.getInstance(this).sendEventWithCategoryAndAction("Complete First Data Transfer Dashboard", i6, isHomeTabInEditMode());
                    BrazeManager.getInstance(this).sendEventWithCategoryBg("Complete First Data Transfer", i6, false, null);
                    settingManager.setFirstDataTransferCompleted(this, true);
                } else {
                    BrazeManager.getInstance(this).sendEventWithCategoryAndAction("Complete Data Transfer Dashboard", i6, isHomeTabInEditMode());
                    BrazeManager.getInstance(this).sendEventWithCategoryBg("Complete Data Transfer", i6, false, null);
                }
            }
            // After a manual transfer in home edit mode outside queue mode, the Health Connect
            // steps are read right away and the result is observed in onChanged.
            if (!z5 && isHomeTabInEditMode() && !this.dataTransferViewModel.isQueueMode()) {
                HealthConnectManager healthConnectManager = HealthConnectManager.getInstance(this);
                if (healthConnectManager != null) {
                    final WorkManager workScheduler = WorkManager.getInstance(getApplicationContext());
                    Data inputData = new Data.Builder().putBoolean("key_time_slicer", false).putBoolean("key_need_equipment_vital_data_flag", false).build();
                    final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(HealthConnectManager.SyncHealthConnectReadStepsWorker.class).setInputData(inputData).addTag("read_immediately_worker_tag").build();
                    DebugLog.logVerbose(TAG, "completeEquipmentDataTransfer() Start reading Health Connect steps.");
                    // LiveData observe must run on the main thread, hence the hop to the UI
                    // thread. The read replaces the last one and deletes its record: that one's null
                    // would read as a failure in onChanged and delete the steps panel, so it is no longer heard.
                    runOnUiThread(() -> {
                        if (stepsRead != null) stepsRead.removeObserver(this);
                        healthConnectManager.readStepsImmediately(workScheduler, workRequest);
                        (stepsRead = workScheduler.getWorkInfoByIdLiveData(workRequest.getId())).observe(this, this);
                    });
                } else {
                    DebugLog.logErrorMessage(TAG, "completeEquipmentDataTransfer() GoogleHealthConnect is unavailable status.");
                }
            }
            // The user id of the first display entry, or 0 when there is none, is captured for the
            // sequence-reset check.
            ArrayList arrayList2 = displayInfoList;
            if (arrayList2 != null && arrayList2.size() != 0) {
                iA = ((DeviceDisplayInfo) displayInfoList.get(0)).getUserId();
            }
            final int i7 = iA;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DashboardActivity.this.setNeedsRefresh(false);
                    // Result 1 only removes the device's display entries. Any other non-zero
                    // result also stores the converted error code. Then 4001 with Bluetooth off
                    // shows the Bluetooth-off dialog once; outside edit mode, non-z5 errors are
                    // queued; in edit mode, the missing devices are kept.
                    if (resultInfo.getResultCode() == 1) {
                        DashboardActivity.this.removeDeviceDisplayInfo(i6, str);
                    } else if (resultInfo.getResultCode() != 0) {
                        DashboardActivity.this.removeDeviceDisplayInfo(i6, str);
                        DashboardActivity dashboardActivity = DashboardActivity.this;
                        dashboardActivity.mSystemErrorCode = SystemErrorCode.convert(resultInfo.getResultCode());
                        dashboardActivity.mResultInfo = resultInfo;
                        if (dashboardActivity.mSystemErrorCode == 4001 && !Utility.isBluetoothEnabled(dashboardActivity)) {
                            if (dashboardActivity.bluetoothErrorDialog == null || !dashboardActivity.bluetoothErrorDialog.isShowing()) {
                                dashboardActivity.bluetoothErrorDialog = DialogHelper.createBluetoothOffDialog(dashboardActivity, null);
                                dashboardActivity.bluetoothErrorDialog.show();
                            }
                        } else if (!dashboardActivity.isHomeTabInEditMode()) {
                            if (!z5) {
                                dashboardActivity.requestAddDataTransferItem(resultInfo.getResultCode(), resultInfo.getDetail(), i6, str);
                            }
                        } else {
                            ArrayList transZeroList = Utility.buildMissingEquipmentData(dashboardActivity.mActivity, new ArrayList<>(), i6, str);
                            for (EquipmentSettingData equipmentSettingData : (ArrayList<EquipmentSettingData>) transZeroList) {
                                int iK = equipmentSettingData.getUserId();
                                int iE = equipmentSettingData.getEquipmentId();
                                String strH = equipmentSettingData.getSerialId();
                                dashboardActivity.addEquipmentSettingData(iK, iE, strH);
                            }
                        }
                    } else {
                        boolean z6;
                        // On success in flow 3 outside edit mode, a sequence-number reset notice
                        // is added for the captured user when setting type 35 is 1. It is skipped
                        // when that user, equipment and serial already appear in the shown-dialog
                        // lists.
                        if (DashboardActivity.this.getFlowId() == 3 && !DashboardActivity.this.isHomeTabInEditMode()) {
                            DashboardActivity.this.executeDetectRevivalFromSeqNoResetError();
                            BaseActivity baseActivity = DashboardActivity.this;
                            ArrayList<Integer> arrayList3 = baseActivity.showDialogUserIdList;
                            if (arrayList3 != null && baseActivity.showDialogEquipmentIdList != null && baseActivity.showDialogSerialIdList != null && arrayList3.size() > 0) {
                                z6 = true;
                                for (int i8 = 0; i8 < DashboardActivity.this.showDialogUserIdList.size(); i8++) {
                                    int iIntValue = DashboardActivity.this.showDialogUserIdList.get(i8).intValue();
                                    int iIntValue2 = DashboardActivity.this.showDialogEquipmentIdList.get(i8).intValue();
                                    String str2 = DashboardActivity.this.showDialogSerialIdList.get(i8);
                                    if (iIntValue == i7 && iIntValue2 == i6 && str2.equals(str)) {
                                        z6 = false;
                                    }
                                }
                            } else {
                                z6 = true;
                            }
                            if (z6) {
                                Iterator it2 = Utility.getEquipmentData5(DashboardActivity.this, i6, str).iterator();
                                while (true) {
                                    if (!it2.hasNext()) {
                                        break;
                                    }
                                    EquipmentSettingData equipmentSettingData2 = (EquipmentSettingData) it2.next();
                                    if (i7 == equipmentSettingData2.getUserId() && equipmentSettingData2.getSettingType() == 35 && equipmentSettingData2.getValue().equals("1")) {
                                        ((AppNotificationController.ANSequenceNoReset) AppNotificationController.getInstance().getNotification(AppNotificationController.ID.SEQUENCE_NO_RESET)).addReset(i7, i6, str);
                                        break;
                                    }
                                }
                            }
                        }
                        // Every successful result also goes through transZeroNaviProc.
                        DashboardActivity.this.transZeroNaviProc(resultInfo, i6, str);
                    }
                    // Then, for any result, the device's panels are refreshed, the dialog lists
                    // cleared, the information dialog checked and notices shown.
                    if (DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                        DashboardActivity.this.requestVitalDataForPanel(i6, str);
                    }
                    BaseActivity baseActivity2 = DashboardActivity.this;
                    ArrayList<Integer> arrayList4 = baseActivity2.showDialogUserIdList;
                    if (arrayList4 != null && baseActivity2.showDialogEquipmentIdList != null && baseActivity2.showDialogSerialIdList != null) {
                        arrayList4.clear();
                        DashboardActivity.this.showDialogEquipmentIdList.clear();
                        DashboardActivity.this.showDialogSerialIdList.clear();
                    }
                    DashboardActivity.this.checkInformationDialog(1);
                    DashboardActivity baseActivity3 = DashboardActivity.this;
                    baseActivity3.dispAllNotification(baseActivity3);
                }
            });
            // The home tab refresh is requested only for non-z5 transfers outside queue mode.
            if (z5 || this.dataTransferViewModel.isQueueMode()) {
                return;
            }
            refreshHomeTab(true);
            return;
        }
        DebugLog.logInfo(TAG, "completeEquipmentDataTransfer() Requesting Window changed ");
    }

    /**
     * Equipment settings result, passed on only for flow 11 or 20 on the devices tab, or for flow
     * 19 with HELP as the current Others item. A non-zero code shows an OK-only error dialog.
     * Success stores the list in the transfer view model, then hands it to the devices tab (except
     * in flow 20) or mails it from the contact-us screen.
     */
    @Override
    public void completeGetEquipmentSetting(ResultInfo resultInfo, final ArrayList equipmentSettingDataList) {
        final Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        if ((getFlowId() != 11 || !isDevicesTab(fragmentF0)) && ((getFlowId() != 19 || DrawerMenuItems.HELP != this.currentOthersItem) && (getFlowId() != 20 || !isDevicesTab(fragmentF0)))) {
            DebugLog.logInfo(TAG, "completeGetEquipmentSetting() Requesting Window changed ");
            return;
        }
        if (resultInfo == null) {
            DebugLog.logErrorMessage(TAG, "completeGetEquipmentSetting() ResultInfo is null");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultInfo.getResultCode() != 0) {
                        DashboardActivity baseActivity = DashboardActivity.this;
                        baseActivity.mSystemErrorCode = SystemErrorCode.convert(resultInfo.getResultCode());
                        AnalyticsUtil.logSystemError(DashboardActivity.this.mSystemErrorCode, TAG, 5);
                        DashboardActivity baseActivity2 = DashboardActivity.this;
                        baseActivity2.showSystemErrorDialog(baseActivity2.mSystemErrorCode, resultInfo.getDetail(), DashboardActivity.this.systemErrorOkListener, null);
                        DebugLog.logInfo(TAG, "completeGetEquipmentSetting() system error");
                        return;
                    }
                    DashboardActivity.this.dataTransferViewModel.setEquipmentList(equipmentSettingDataList);
                    Fragment fragment = fragmentF0;
                    if (fragment != null) {
                        if (DashboardActivity.this.isDevicesTab(fragment)) {
                            if (DashboardActivity.this.getFlowId() != 20) {
                                ((TabDevicesFragment) DashboardActivity.this.mFragmentSelected).completeGetEquipmentSetting2(equipmentSettingDataList);
                                return;
                            }
                            return;
                        }
                        Fragment fragment2 = fragmentF0;
                        if (fragment2 instanceof ContactUsMenuFragment) {
                            MailUtil.sendMail(fragment2, equipmentSettingDataList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Vital data result for flows 3, 11, 15, 16 and 18, ignored while the weight add filter screen
     * exists. On the UI thread, flow 3 first runs the sequence-number reset detection, plus its
     * error process while resumed. Result 1 is a cancel, other non-zero codes show an error, and
     * success records the registered equipment and hands the model to the current screen.
     */
    @Override
    public void completeGetVitalData(ResultInfo resultInfo, final DataModel dataModel) {
        DebugLog.logInfo(TAG, "completeGetVitalData() Start");
        super.completeGetVitalData(resultInfo, dataModel);
        if (getFlowId() == 3 || getFlowId() == 11 || getFlowId() == 16 || getFlowId() == 15 || getFlowId() == 18) {
            if (resultInfo == null) {
                DebugLog.logErrorMessage(TAG, "completeGetVitalData() ResultInfo is null");
                return;
            }
            if (resultInfo.getResultCode() == 0 && dataModel == null) {
                DebugLog.logDebug(TAG, "completeGetVitalData() dataModel is null");
            }
            if (BaseActivity.mIsCreatedWeightAddFilterActivity) {
                return;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DashboardActivity.this.getFlowId() == 3) {
                            DashboardActivity.this.executeDetectRevivalFromSeqNoResetError();
                            if (DashboardActivity.this.isResumed) {
                                DashboardActivity.this.executeSeqNoResetErrorDetectProcess(false);
                            }
                        }
                        if (resultInfo.getResultCode() == 1) {
                            DebugLog.logDebug(TAG, "completeGetVitalData() cancel return");
                            return;
                        }
                        if (resultInfo.getResultCode() != 0) {
                            DashboardActivity.this.mSystemErrorCode = SystemErrorCode.convert(resultInfo.getResultCode());
                            AnalyticsUtil.logSystemError(DashboardActivity.this.mSystemErrorCode, TAG, 3);
                            DashboardActivity baseActivity = DashboardActivity.this;
                            baseActivity.showSystemErrorDialog(baseActivity.mSystemErrorCode, null, DashboardActivity.this.systemErrorOkListener, null);
                            DebugLog.logErrorMessage(TAG, "completeGetVitalData() system error");
                            return;
                        }
                        if (dataModel != null) {
                            DashboardActivity.this.dataTransferViewModel.setRegisteredEquipments(dataModel.getRegisteredEquipmentList());
                        }
                        Fragment fragmentF0 = DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragmentF0 != null) {
                            if (DashboardActivity.this.isHomeTab(fragmentF0)) {
                                // A home tab that cannot use the model raises 2011, whose OK
                                // button ends the app through onAppFinish.
                                if (!((TabHomeFragment) DashboardActivity.this.mFragmentSelected).completeGetVitalData(dataModel)) {
                                    DashboardActivity baseActivity2 = DashboardActivity.this;
                                    baseActivity2.mSystemErrorCode = 2011;
                                    AnalyticsUtil.logSystemError(2011, TAG, 4);
                                    DashboardActivity baseActivity3 = DashboardActivity.this;
                                    baseActivity3.showSystemErrorDialog(baseActivity3.mSystemErrorCode, null, DashboardActivity.this.systemErrorOkListener, null);
                                    return;
                                }
                                return;
                            }
                            // The devices tab, personal info and partner app screens each get the
                            // model; other screens get nothing.
                            if (DashboardActivity.this.isDevicesTab(fragmentF0)) {
                                ((TabDevicesFragment) DashboardActivity.this.mFragmentSelected).completeGetVitalData2(dataModel);
                            } else if (fragmentF0 instanceof PersonalInfoFragment) {
                                ((PersonalInfoFragment) fragmentF0).onModelLoaded(dataModel);
                            } else if (fragmentF0 instanceof CooperateAppFragment) {
                                ((CooperateAppFragment) fragmentF0).onVitalDataLoaded(dataModel);
                            }
                        }
                    }
                });
                return;
            }
        }
        DebugLog.logInfo(TAG, "completeGetVitalData() Requesting Window changed ");
    }

    /**
     * Cloud sync finished. The home or contents tab updates on the UI thread. Flow 14 passes the
     * result to CloudSyncFragment and otherwise the home tab reloads, both called on the caller's
     * thread. The sync flag is then set and the home tab told.
     */
    @Override
    public void completeSyncCloudData(ResultInfo resultInfo, int syncResult) {
        final Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragmentF0 != null) {
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DashboardActivity.this.isHomeTab(fragmentF0)) {
                        ((TabHomeFragment) DashboardActivity.this.mFragmentSelected).updateCloudSyncView();
                    } else if (DashboardActivity.this.isContentsTab(fragmentF0)) {
                        ((TabContentsFragment) DashboardActivity.this.mFragmentSelected).checkContentsUpdate();
                    }
                }
            });
            if (getFlowId() == 14) {
                if (fragmentF0 instanceof CloudSyncFragment) {
                    ((CloudSyncFragment) fragmentF0).completeSyncCloudData2(resultInfo, syncResult);
                }
            } else if (isHomeTab(fragmentF0)) {
                DebugLog.logInfo(TAG, "completeSyncCloudData() TabHomeFragment reload");
                ((TabHomeFragment) this.mFragmentSelected).reload();
            }
        }
        setSyncCompleted(true);
        if (isHomeTab(fragmentF0)) {
            ((TabHomeFragment) this.mFragmentSelected).onCloudSyncCompleted();
        }
    }

    /**
     * Foreground variant: the same tab updates and home reload, without the flow 14 hand-off or
     * the sync flag.
     */
    @Override
    public void completeSyncCloudDataFg(ResultInfo resultInfo, int syncResult) {
        final Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DashboardActivity.this.isHomeTab(fragmentF0)) {
                    ((TabHomeFragment) DashboardActivity.this.mFragmentSelected).updateCloudSyncView();
                } else if (DashboardActivity.this.isContentsTab(fragmentF0)) {
                    ((TabContentsFragment) DashboardActivity.this.mFragmentSelected).checkContentsUpdate();
                }
            }
        });
        if (isHomeTab(fragmentF0)) {
            ((TabHomeFragment) this.mFragmentSelected).reload();
        }
    }

    /**
     * On the home tab, while transfer items are pending and no manual transfer runs, notices wait
     * for the queue; handleDataTransferItem shows them once there is no current item. Nothing is
     * shown while a system error dialog is up.
     */
    @Override
    public void dispAllNotification(BaseActivity activity, boolean isJingle) {
        if (!isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container)) || this.dataTransferViewModel.hasManualTransferring() || !this.dataTransferViewModel.hasPendingItems()) {
            Dialog dialog = this.mSystemErrorDialog;
            if (dialog == null || !dialog.isShowing()) {
                super.dispAllNotification(activity, isJingle);
            }
        }
    }

    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return this.transferResultLauncher;
    }

    /**
     * Builds bit flags for the tutorial. Themes 1 and 2 scan registered devices whose setting type
     * 0 is 1: a sound-wave device adds 2 when sound wave is available; a wearable, ECG type 2 or
     * 3, or SpO2 device adds 0x10; any other device adds 1 unless it is a non-tutorial device.
     * Regional tutorial type 1 adds 8, and theme 2 also adds 4. Example: theme 2, one other device
     * and tutorial type 1 give 1|8|4 = 13.
     */
    @Override
    public int getTutorialParam(int theme) {
        int i6 = 0;
        if (theme == 1 || theme == 2) {
            ArrayList registeredList = Utility.getRegisteredEquipmentList(this);
            if (registeredList != null) {
                String string = String.valueOf(1);
                for (EquipmentSettingData data : (ArrayList<EquipmentSettingData>) registeredList) {
                    if (data.getSettingType() == 0 && string.equals(data.getValue())) {
                        if (Utility.isSoundWaveEquipment(data.getEquipmentId())) {
                            if (Utility.isSoundWaveAvailable()) {
                                i6 |= 2;
                            }
                            continue;
                        }
                        if (!Utility.isWearableEquipment(data.getEquipmentId()) && EcgUtil.getEcgType(data.getEquipmentId()) != 2 && EcgUtil.getEcgType(data.getEquipmentId()) != 3 && !Utility.isSpO2Equipment(data.getEquipmentId())) {
                            if (!Utility.isNonTutorialEquipment(data.getEquipmentId())) {
                                i6 |= 1;
                            }
                            continue;
                        }
                        i6 |= 0x10;
                    }
                }
            }
            if (ConfigManager.getInstance().getRegionalConfig().getTutorialType() == 1) {
                i6 |= 8;
            }
        }
        if (theme == 2) {
            return i6 | 4;
        }
        return i6;
    }

    @Override
    public void onCloudDialogRequested(int errorCode, String rssi, DialogInterface.OnClickListener listener) {
        this.mSystemErrorCode = errorCode;
        showSystemErrorDialog(errorCode, rssi, listener, null);
    }

    /**
     * When the choice is not connected and a result is held, the error dialog shows again, with a
     * details button when an FAQ URL exists for the code.
     */
    @Override
    public void onReserveDialogChoice(boolean isConnected) {
        if (this.mResultInfo == null || isConnected) {
            return;
        }
        String helpUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(this.mSystemErrorCode);
        if (helpUrl != null && !helpUrl.isEmpty()) {
            AnalyticsUtil.logSystemError(this.mSystemErrorCode, TAG, 7);
            showSystemErrorDialog(this.mSystemErrorCode, this.mResultInfo.getDetail(), this.systemErrorDetailsListener, this.systemErrorOkListener);
        } else {
            AnalyticsUtil.logSystemError(this.mSystemErrorCode, TAG, 6);
            showSystemErrorDialog(this.mSystemErrorCode, this.mResultInfo.getDetail(), this.systemErrorOkListener, null);
        }
    }

    public boolean isSyncCompleted() {
        return this.isSyncCompleted;
    }

    /**
     * Stores and logs the code with source 7, then shows it with the caller's listener only.
     */
    @Override
    public void showError(int errorCode, String rssi, DialogInterface.OnClickListener listener) {
        this.mSystemErrorCode = errorCode;
        AnalyticsUtil.logSystemError(errorCode, TAG, 7);
        showSystemErrorDialog(this.mSystemErrorCode, rssi, listener, null);
    }

    /**
     * Opens an Others item on top of the tab bar, after setting the previous flow to 3. User
     * profile (16), app setting (18), about, help and contact (19), and cloud (14) set their flow
     * ids; partner apps and reminder keep the current one. OUTPUT_FILE only exports the debug
     * files and is not remembered.
     */
    @Override
    public void onNavigationOthersSelected(DrawerMenuItems item) {
        String str = TAG;
        DebugLog.logOperation(str, "onNavigationOthersSelected() Start. position: " + item);
        DebugLog.logDebug(str, "### others position: " + item);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        setPrevFlowId(3);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        switch (item) {
            case USERPROFILE:
                this.isFirstLaunch = false;
                setFlowId(16);
                DebugLog.logOperation(str, "onNavigationOthersSelected() - User Profile Clicked");
                // After a deep link the screen replaces the container content; otherwise it is
                // added over the tab bar, which stays underneath.
                if (BaseActivity.sIsDeepLink) {
                    transaction.replace(R.id.container, PersonalInfoFragment.newInstance(item.getPosition()));
                } else {
                    transaction.add(R.id.container, PersonalInfoFragment.newInstance(item.getPosition()));
                }
                transaction.addToBackStack(null).commitAllowingStateLoss();
                break;
            case APPSETTING:
                this.isFirstLaunch = false;
                setFlowId(18);
                DebugLog.logOperation(str, "onNavigationOthersSelected() - App Setting Clicked");
                if (BaseActivity.sIsDeepLink) {
                    transaction.replace(R.id.container, AppSettingFragment.newInstance(item.getPosition()));
                } else {
                    transaction.add(R.id.container, AppSettingFragment.newInstance(item.getPosition()));
                }
                transaction.addToBackStack(null).commitAllowingStateLoss();
                break;
            case ABOUT_THIS_APP:
                this.isFirstLaunch = false;
                setFlowId(19);
                DebugLog.logOperation(str, "onNavigationOthersSelected() - About This App Clicked");
                supportFragmentManager.beginTransaction().add(R.id.container, HelpMenuFragment.newInstanceWithMode(item.getPosition(), -1, -1, -1, HelpMenuFragment.TYPE_HELP.MODE_ABOUT_THIS_APP)).addToBackStack(null).commitAllowingStateLoss();
                break;
            case HELP:
                this.isFirstLaunch = false;
                setFlowId(19);
                DebugLog.logOperation(str, "onNavigationOthersSelected() - Help Clicked");
                if (BaseActivity.sIsDeepLink) {
                    transaction.replace(R.id.container, HelpMenuFragment.newInstanceWithMode(item.getPosition(), -1, -1, -1, HelpMenuFragment.TYPE_HELP.MODE_HELP));
                } else {
                    transaction.add(R.id.container, HelpMenuFragment.newInstanceWithMode(item.getPosition(), -1, -1, -1, HelpMenuFragment.TYPE_HELP.MODE_HELP));
                }
                transaction.addToBackStack(null).commitAllowingStateLoss();
                break;
            case CONTACT_US:
                this.isFirstLaunch = false;
                setFlowId(19);
                DebugLog.logOperation(str, "onNavigationOthersSelected() - CONTACT_US Clicked");
                if (BaseActivity.sIsDeepLink) {
                    transaction.replace(R.id.container, ContactUsMenuFragment.newInstance(item.getPosition()));
                } else {
                    transaction.add(R.id.container, ContactUsMenuFragment.newInstance(item.getPosition()));
                }
                transaction.addToBackStack(null).commitAllowingStateLoss();
                break;
            case OUTPUT_FILE:
                DebugLog.exportDebugFiles();
                break;
            case CONNECTAPPS:
                this.isFirstLaunch = false;
                supportFragmentManager.beginTransaction().addToBackStack(null).replace(R.id.container, CooperateAppFragment.newInstance(item.getPosition())).commitAllowingStateLoss();
                break;
            case CLOUD:
                this.isFirstLaunch = false;
                setFlowId(14);
                DebugLog.logOperation(str, "onNavigationOthersSelected() - Cloud Clicked");
                // Cloud version 2 gets the sync screen; any other version gets the service appeal
                // screen.
                CloudBaseFragment cloudFragment = SettingManager.getInstance().getCloudSetting(this.mActivity).getVersion() == 2 ? CloudSyncFragment.newInstance(item.getPosition()) : CloudServiceAppealFragment.newInstance(item.getPosition());
                supportFragmentManager.beginTransaction().replace(R.id.container, cloudFragment).addToBackStack(null).commitAllowingStateLoss();
                break;
            case REMINDER:
                this.isFirstLaunch = false;
                DebugLog.logOperation(str, "onNavigationOthersSelected() - Reminder Clicked");
                supportFragmentManager.beginTransaction().replace(R.id.container, ReminderFragment.newInstance(item.getPosition())).addToBackStack(null).commitAllowingStateLoss();
                break;
            default:
                break;
        }
        if (item != DrawerMenuItems.OUTPUT_FILE) {
            this.selectedOthersItem = item;
        }
        // With this null, completeCheckSyncCloudData and the flow 19 case of
        // completeGetEquipmentSetting ignore results until setCurrentOthersItem is called again.
        this.currentOthersItem = null;
        invalidateOptionsMenu();
        DebugLog.logOperation(str, "onNavigationOthersSelected() End");
    }

    /**
     * Only the Items status reports progress, scaled by Utility.scaleValue to 100; every other
     * status reports 0. The value reaches only a CloudSyncFragment in the container.
     */
    @Override
    public void notifyCloudSyncProgress(ConfigManager.CLOUDSYNC_STATUS cloudsync_status, int i6, int i7) {
        int progress;
        if (cloudsync_status == ConfigManager.CLOUDSYNC_STATUS.Items) {
            progress = Utility.scaleValue(i6, i7, 100);
        } else {
            progress = 0;
        }
        Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragmentF0 != null && (fragmentF0 instanceof CloudSyncFragment)) {
            ((CloudSyncFragment) fragmentF0).updateSyncProgress(progress);
        }
    }

    /**
     * Base handling runs first, then the optional transfer callback gets the state.
     */
    @Override
    public void notifyEquipmentConnectState(int equipmentId, String serialId, int userId, int connectState, ErrorDetail errorDetail, int sequenceCurrent) {
        super.notifyEquipmentConnectState(equipmentId, serialId, userId, connectState, errorDetail, sequenceCurrent);
        DataTransferCallback dataTransferCallback = this.dataTransferCallback;
        if (dataTransferCallback != null) {
            dataTransferCallback.onTransferStatus(equipmentId, serialId, connectState);
        }
    }

    /**
     * Builds the dashboard. It stops early at boot state or with no intent, leaving the view
     * models and tab bar unset. Otherwise it sets up the tab bar, runs one-time migrations guarded
     * by AppManageSetting flags, raises notices carried by the launch intent, adjusts the flow id
     * and Health Connect state, and on fresh creation routes the intent last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainController.getInstance(this).getState() == StateMachine.STATE.STATE_BOOT) {
            DebugLog.logErrorMessage(TAG, "onCreate() MainController STATE_BOOT");
            return;
        }
        if (savedInstanceState == null) {
            checkHmsPanelStatus();
        }
        // On API 33 and later, notification permission is requested with code 204 when denied
        // (-1). onRequestPermissionsResult leaves 204 to its default case.
        if (Build.VERSION.SDK_INT >= 33) {
            int iCheckSelfPermission = checkSelfPermission("android.permission.POST_NOTIFICATIONS");
            DebugLog.logInfo(TAG, "checkBlePermission(POST_NOTIFICATIONS) ret = " + iCheckSelfPermission);
            if (iCheckSelfPermission == -1) {
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 204);
            }
        }
        SettingManager settingManager = SettingManager.getInstance();
        AppManageSetting appManageSetting = settingManager.getAppManageSetting(this);
        AppNotificationController appNotificationController = AppNotificationController.getInstance();
        // The listener is registered here and again in onStart.
        MainController.getInstance(getApplicationContext()).registerEventListener(this);
        // Pending fragment navigation left from an earlier instance is dropped.
        BaseFragment.sPendingItem = null;
        BaseFragment.sPendingArgs = null;
        setContentView(2131558432);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.dashboard_tool_bar), this, true);
        sInstance = this;
        Intent intent = getIntent();
        // Without an intent creation stops here, after sInstance is set but before any view model
        // exists.
        if (intent == null) {
            DebugLog.logErrorMessage(TAG, "onCreate() intent is null.");
            return;
        }
        this.sharedViewModel = new ViewModelProvider(this).get(DashboardActivitySharedViewModel.class);
        this.dataTransferViewModel = new ViewModelProvider(this).get(DataTransferViewModel.class);
        observeViewModels();
        SettingManager.getInstance().isSetupCompleted();
        // The tab bar replaces the container content with a back stack entry.
        // commitAllowingStateLoss runs asynchronously, and an IllegalStateException is only
        // logged.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        TabbarFragment newTabbarFragment = TabbarFragment.newInstance(this);
        this.tabbarFragment = newTabbarFragment;
        transaction.replace(R.id.container, newTabbarFragment);
        transaction.addToBackStack(null);
        try {
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e6) {
            DebugLog.logErrorMessage(TAG, "onCreate() tabbar created issued.");
            e6.printStackTrace();
        }
        // SQLite failures of the web app panel start are logged as error 2002, and creation
        // continues.
        try {
            WebViewUtility.setNecessaryWebAppPanelStart(null, this);
        } catch (SQLiteException e7) {
            DebugLog.logErrorMessage(TAG, "Error WebViewUtility.checkWebAppPanelStart SQLiteException " + e7.getMessage());
            AnalyticsUtil.logSystemError(2002, TAG, 1);
        }
        // Each migration runs while its flag is false and sets the flag afterwards, so it runs
        // once. Default BP target values come first, then the med function status of the contents
        // entry with this UUID.
        boolean zD = appManageSetting.isCompletedMigrationRegistratedBpTargetValue();
        DebugLog.logDebug(TAG, "CompletedMigrationRegistratedBpTargetValue = " + zD);
        if (!zD) {
            Utility.saveDefaultTargetProfileLogData2(this);
            SettingManager.getInstance().updateCompletedMigrationRegistratedBpTargetValue(this, true);
        }
        IxdadexConnectApplication.updateAppState();
        boolean zB = appManageSetting.isCompletedMigrationMedFunctionStatus();
        DebugLog.logDebug(TAG, "CompletedMigrationMedFunctionStatus = " + zB);
        if (!zB) {
            if (Utility.findContentsAppInfo("5df1b69d-1d30-4147-99bf-81f55d6e30ac") != null) {
                ContentsInfo contentsInfo = null;
                Iterator it = SettingManager.getInstance().getContentsSetting(this.mActivity).getContentsInfoList().iterator();
                while (it.hasNext()) {
                    ContentsInfo next = (ContentsInfo) it.next();
                    if ("5df1b69d-1d30-4147-99bf-81f55d6e30ac".equals(next.getUuid())) {
                        contentsInfo = next;
                        break;
                    }
                }
                SettingManager.getInstance().syncOgscMedFunctionStatus(this.mActivity, null, contentsInfo);
            }
            SettingManager.getInstance().updateCompletedMigrationMedFunctionStatus(this, true);
        }
        boolean zA = appManageSetting.isCompletedMigrationGHCVer17orHigher();
        DebugLog.logDebug(TAG, "CompletedMigrationGHCVer17orHigher = " + zA);
        if (!zA) {
            // Health Connect migration. With WRITE_BLOOD_PRESSURE granted, stored readings of
            // index 1 above 200 and index 2 above 180 are written to the Health Connect journal,
            // and the flag is set only when the write completes. A failed write leaves it unset,
            // so the migration runs again at the next creation. No qualifying readings, a result
            // that is not a set, or a missing permission set the flag at once.
            Continuation permissionContinuation = new Continuation() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object grantedPermissions) {
                    if (grantedPermissions instanceof Set && ((Set) grantedPermissions).contains("android.permission.health.WRITE_BLOOD_PRESSURE")) {
                        Condition condition = new Condition(4);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        ArrayList arrayList = new ArrayList<>();
                        deviceInfo.setIndexIdList(new int[]{1, 2});
                        arrayList.add(deviceInfo);
                        condition.setDeviceInfoList(arrayList);
                        ArrayList vitalDataList = VitalDataManager.getInstance(DashboardActivity.this.mActivity).getVitalData(condition).getVitalDataList();
                        ArrayList arrayList2 = new ArrayList<>();
                        Iterator it = vitalDataList.iterator();
                        while (it.hasNext()) {
                            VitalData vitalData = (VitalData) it.next();
                            DebugLog.logDebug(TAG, "data [" + vitalData.getIndexId() + "] ... " + vitalData.getValue());
                            if (vitalData.getIndexId() == 1 && vitalData.getValue() > 200L) {
                                arrayList2.add(vitalData.toParseData());
                            }
                        }
                        Iterator it2 = vitalDataList.iterator();
                        // Add readings of the second index that are not already in the list
                        outer:
                        while (it2.hasNext()) {
                            VitalData vitalData2 = (VitalData) it2.next();
                            DebugLog.logDebug(TAG, "data [" + vitalData2.getIndexId() + "] ... " + vitalData2.getValue());
                            if (vitalData2.getIndexId() == 2 && vitalData2.getValue() > 180L) {
                                VitalParseData vitalParseData = vitalData2.toParseData();
                                for (VitalParseData collected : (ArrayList<VitalParseData>) arrayList2) {
                                    if (collected.isSameMeasurement(vitalParseData)) {
                                        continue outer;
                                    }
                                }
                                vitalParseData.setOutOfRangeFlag(1);
                                arrayList2.add(vitalParseData);
                            }
                        }
                        DebugLog.logDebug(TAG, "BloodPressureRecord() vitalParseDataList.seize = " + arrayList2.size());
                        if (arrayList2.isEmpty()) {
                            DebugLog.logDebug(TAG, "resumeWith() vitalParseDataList is empty");
                            SettingManager.getInstance().setCompletedMigrationGHCVer17orHigher(DashboardActivity.this.mActivity, true);
                            return;
                        }
                        HealthConnectJournalDataManager.getInstance(DashboardActivity.this.mActivity).saveAllJournalData(arrayList2, 0, 0, new AllDataWritingForHealthConnectActivity.AllWriteJournalDataCreateListener() {
                            @Override
                            public void onCompleteJournalDataCreate2() {
                                DebugLog.logErrorMessage(TAG, "onCompleteJournalDataCreate() ");
                                SettingManager.getInstance().setCompletedMigrationGHCVer17orHigher(DashboardActivity.this.mActivity, true);
                            }

                            @Override
                            public void onFailedJournalDataCreate2(int resultCode) {
                                DebugLog.logErrorMessage(TAG, "onFailedJournalDataCreate() Error ResultCode = " + resultCode);
                            }
                        });
                        return;
                    }
                    SettingManager.getInstance().setCompletedMigrationGHCVer17orHigher(DashboardActivity.this.mActivity, true);
                }
            };
            // Without the Health Connect package the migration is marked done. With the package
            // present but no manager, it stays pending.
            Boolean isInstalled = Utility.isPackageInstalled(this.mActivity, "com.google.android.apps.healthdata");
            if (isInstalled != null && isInstalled) {
                HealthConnectManager healthConnectManager = HealthConnectManager.getInstance(this.mActivity);
                if (healthConnectManager != null) {
                    healthConnectManager.getGrantedPermissions(this.mActivity, permissionContinuation);
                }
            } else {
                SettingManager.getInstance().setCompletedMigrationGHCVer17orHigher(this.mActivity, true);
            }
        }
        // After an app update, config item 22 is refreshed once and the flag is cleared.
        boolean zT0 = appManageSetting.isUpdateApp();
        DebugLog.logDebug(TAG, "isUpdateApp = " + zT0);
        if (zT0) {
            MainController.getInstance(this).updateConfigData(new java.util.HashSet<>(java.util.Collections.singletonList(22)), 0);
            SettingManager.getInstance().setUpdateApp(this, false);
        }
        this.mHandler = new Handler();
        intent.getBooleanExtra("from_measurement_activity", false);
        int transferEquipmentId = intent.getIntExtra("transfer_equipment_id", -1);
        // Thermometer result 0 raises the transfer-finished notice for DEVICE 1, and 603 raises
        // the microphone-off notice. An SpO2 result 0 adds the device to the near-low-battery
        // notice and raises transfer finished for DEVICE 2.
        int transfer_result = intent.getIntExtra("thermometer_transfer_result", -1);
        if (transfer_result == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("DEVICE", 1);
            bundle.putInt("transfer_equipment_id", transferEquipmentId);
            appNotificationController.setNotificationWithBundle(AppNotificationController.ID.TRANSFER_FINISHED, true, bundle);
        } else if (transfer_result == 603) {
            appNotificationController.setNotification(AppNotificationController.ID.MICROPHONE_OFF, true);
        }
        if (intent.getIntExtra("spo2_transfer_result", -1) == 0) {
            int equipment_id = intent.getIntExtra("equipmentId", -1);
            String serial_id_ble = intent.getStringExtra("serialId");
            ((AppNotificationController.ANNearBatteryLow) appNotificationController.getNotification(AppNotificationController.ID.NEAR_LOW_BATTERY)).addDevice(equipment_id, serial_id_ble, false);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("DEVICE", 2);
            bundle2.putInt("transfer_equipment_id", transferEquipmentId);
            appNotificationController.setNotificationWithBundle(AppNotificationController.ID.TRANSFER_FINISHED, true, bundle2);
        }
        // Every creation gets a fresh display list and an empty pending alert panel list.
        displayInfoList = new ArrayList<>();
        settingManager.getPendingAlertPanelList().clear();
        Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        int flowId = getFlowId();
        // Only for flows 0, 1 and 7 with an empty container: the secret question notice follows
        // needsSecretQuestion, and a hidden app setting deletes the local cloud data. The tab bar
        // commit above has not run yet, so the container is empty unless fragments were restored.
        if ((flowId == 0 || flowId == 1 || flowId == 7) && fragmentF0 == null) {
            boolean needsSecretQuestion = Utility.needsSecretQuestion(this);
            appNotificationController.setNotification(AppNotificationController.ID.SECRET_QUESTION, needsSecretQuestion);
            if (settingManager.getAppManageSetting(this).isHidden()) {
                deleteCloudLocalData();
            }
        }
        // Any flow except 26 becomes 3 from here on; the local flowId keeps the entry value for
        // the checks below.
        super.setFlowId(flowId != 26 ? 3 : 26);
        // A fresh creation with tutorial state 0 is a first launch, and the state moves to 2.
        if (savedInstanceState == null && settingManager.getTutorialSetting(this.mActivity).getState() == 0) {
            this.isFirstLaunch = true;
            settingManager.setTutorialState(this.mActivity, 2);
        }
        // Flow 0 clears the standard weight state unless the launch came from a completed standard
        // weight add.
        if (!intent.getBooleanExtra("ble_standard_weight_add_complete", false) && flowId == 0) {
            Utility.clearStandardWeightState();
        }
        // Flows 0, 1, 7 and 90 mark a config update as required unless the launch came from a
        // config update.
        if (!intent.getBooleanExtra("from_update_config", false) && (flowId == 0 || flowId == 1 || flowId == 7 || flowId == 90)) {
            settingManager.setConfigUpdateRequired(this, true);
        }
        // Stores the Health Connect permissions actually granted. With any granted, their index
        // codes are saved and journal data is deleted with a null index; with none, permitted
        // dates are cleared. The register state, the unselected-type cleanup and the stored
        // permission set then follow that result.
        Continuation permissionContinuation2 = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object grantedPermissions) {
                if (!(grantedPermissions instanceof Set)) return;
                Context context = IxdadexConnectApplication.getContext();
                Set set = (Set) grantedPermissions;
                boolean z5;
                if (set.size() > 0) {
                    SettingManager.getInstance().setHealthConnectIndexSet(context, new java.util.HashSet<>(Utility.mapHealthPermissionsToCodes(set)));
                    HealthConnectJournalDatabaseManager.getInstance(context).deleteJournalDataByIndex(null);
                    z5 = true;
                } else {
                    HealthConnectUtility.clearPermittedDates(context);
                    z5 = false;
                }
                Utility.updateRegisterState(context, "com.google.android.apps.healthdata", z5);
                HealthConnectUtility.clearUnselectedTypes(context, new java.util.HashSet<>(Utility.mapHealthPermissionsToCodes(set)));
                SettingManager.getInstance().setHealthConnectPermissions(context, set);
            }
        };
        // Without a manager only prepareConnection is tried, and its result is only logged.
        HealthConnectManager healthConnectManager2 = HealthConnectManager.getInstance(IxdadexConnectApplication.getContext());
        if (healthConnectManager2 != null) {
            healthConnectManager2.getGrantedPermissions(IxdadexConnectApplication.getContext(), permissionContinuation2);
        } else if (!HealthConnectUtility.prepareConnection(this.mActivity, IxdadexConnectApplication.getContext())) {
            DebugLog.logVerbose(TAG, "onCreate() HealthConnect  is not in a state where it can be linked.");
        } else {
            DebugLog.logVerbose(TAG, "onCreate() No changes required.");
        }
        // handleIntent runs last, once the view models, tab bar and flow id are ready. On
        // recreation it runs from onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            handleIntent();
        }
        TrackingUtility.trackLaunch(this);
        TrackingUtility.sendTrackUserProfile(this);
        TrackingUtility.getInstance().sendScreenEvent(this, getIntent());
        EcgUtil.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689479, menu);
        return true;
    }

    /**
     * Sets screen state 0 unless a screen transition is under way, releases the transfer, dialog
     * and ECG resources, and unregisters the date receiver before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (!ViewController.isScreenTransitioning()) {
            SettingManager.getInstance().setScreenState(this, 0);
        }
        Utility.releaseTransferResources();
        Utility.releaseDialogResources();
        EcgUtil.release();
        BroadcastReceiver broadcastReceiver = this.mReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            this.mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDismissTutorial() {
        super.onDismissTutorial();
    }

    /**
     * setIntent comes first, so handleIntent, which reads getIntent(), routes the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Home works like handleUpButton and returns true when a return URI or a pop handled it.
     * action_list opens thermometer linking when equipment 109 is registered and otherwise
     * refreshes the menu. action_info shows tutorial 4 on the partner app screen and 2 elsewhere,
     * unless one is already showing. Unhandled cases go to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logOperation(TAG, "onOptionsItemSelected() Start");
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (Utility.isClickBlocked()) {
                return false;
            }
            Utility.markStartTime();
            resetActionBar();
            Utility.setActivityStatusBarColor(this, ContextCompat.getColor(getApplicationContext(), 2131099705));
            DebugLog.logOperation(TAG, "onOptionsItemSelected() Home(Back) Button Clicked");
            if (BaseActivity.backReturnUri(this, null)) {
                DebugLog.logInfo(TAG, "onOptionsItemSelected() DeepLinkUri exist, launch uri link.");
                return true;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragmentF0 != null && (fragmentF0 instanceof ReminderFragment || fragmentF0 instanceof NotifySettingFragment || fragmentF0 instanceof NotifySettingDetailFragment || fragmentF0 instanceof CloudSyncFragment) || fragmentF0 instanceof PersonalInfoFragment || fragmentF0 instanceof AppSettingFragment || fragmentF0 instanceof HelpMenuFragment || fragmentF0 instanceof ContactUsMenuFragment) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                return true;
            }
        } else if (itemId == R.id.action_list) {
            if (Utility.isEquipmentRegistered(109)) {
                moveToThermometerLinking(false);
            } else {
                invalidateOptionsMenu();
            }
        } else if (itemId == R.id.action_info) {
            DebugLog.logOperation(TAG, "onOptionsItemSelected() Info Button Clicked");
            if (isShowingTutorial()) {
                return false;
            }
            showTutorialDialog(isCooperateAppScreen(getSupportFragmentManager().findFragmentById(R.id.container)) ? 4 : 2);
        } else {
            DebugLog.logInfo(TAG, "onOptionsItemSelected() item.getItemId(): default case");
        }
        DebugLog.logOperation(TAG, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isResumed = false;
        // Once the tutorial state is non-zero, leaving the screen ends the first-launch state.
        if (SettingManager.getInstance().getTutorialSetting(this.mActivity).getState() != 0) {
            this.isFirstLaunch = false;
        }
    }

    /**
     * The thermometer list item shows only with the partner app config enabled, equipment 109
     * registered and the home tab selected. The info item shows on the home tab or the partner app
     * screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItemFindItem = menu.findItem(R.id.action_list);
        boolean zF = ConfigManager.getInstance().getCooperateAppConfig().isEnabled();
        boolean zR6 = Utility.isEquipmentRegistered(109);
        boolean z5 = false;
        if (zF && zR6 && isHomeTabSelected()) {
            z5 = true;
        }
        if (menuItemFindItem != null) {
            menuItemFindItem.setVisible(z5);
        }
        MenuItem menuItemFindItem2 = menu.findItem(R.id.action_info);
        if (menuItemFindItem2 != null) {
            menuItemFindItem2.setVisible(isHomeOrCooperateScreen());
        }
        // The shared menu's tutorial item is the partner app list's (UrlSchemeCooperateAppActivity); here action_info
        // stands for it.
        menu.findItem(R.id.menu_tutorial).setVisible(false);
        return true;
    }

    /**
     * The base request runs first, then the home tab reloads.
     */
    @Override
    public void onRequestLatestVitalData() {
        super.onRequestLatestVitalData();
        Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        if (isHomeTab(fragmentF0)) {
            ((TabHomeFragment) this.mFragmentSelected).reload();
        }
    }

    /**
     * For BLE codes 199 and 201, a grant initialises the library; then, on the home tab, the
     * listener is told when location is off, 199 starts the stored transfer, or 201 the pending
     * one. A denial refreshes the home tab and raises error 2015 on API 31 and later or 2012
     * otherwise, shown only while not paused. Camera code 200 starts the measurement or raises
     * 2013. An empty result refreshes the home tab; other codes do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.logDebug(TAG, "onRequestPermissionsResult() requestCode = " + requestCode);
        DebugLog.logDebug(TAG, "onRequestPermissionsResult() grantResults = " + Arrays.toString(grantResults));
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 199:
                case 201: {
                    if (grantResults[0] == 0) {
                        MainController.getInstance(this).initializeOgscManagerLibrary(new MainController.OGSCManagerInitializedListener() {
                            @Override
                            public void onOgscManagerInitialized() {
                                Fragment fragmentF0 = DashboardActivity.this.getSupportFragmentManager().findFragmentById(R.id.container);
                                if (DashboardActivity.this.isHomeTab(fragmentF0)) {
                                    // With location services off no transfer starts here; the
                                    // listener is told the permission was granted.
                                    if (!Utility.isLocationEnabled(DashboardActivity.this.mActivity) && DashboardActivity.this.mBlePermissionListener != null) {
                                        DashboardActivity.this.mBlePermissionListener.onPermissionGranted();
                                        return;
                                    }
                                    if (requestCode == 199) {
                                        DashboardActivity baseActivity = DashboardActivity.this;
                                        ((TabHomeFragment) baseActivity.mFragmentSelected).startDataTransfer(baseActivity.equipmentId, baseActivity.serialId, baseActivity.userId, baseActivity.category, baseActivity.transferOption);
                                        return;
                                    }
                                    ((TabHomeFragment) DashboardActivity.this.mFragmentSelected).startPendingTransfer();
                                }
                            }
                        });
                        return;
                    }
                    setNeedsRefresh(false);
                    refreshHomeTab(true);
                    if (Build.VERSION.SDK_INT >= 31) {
                        this.mSystemErrorCode = 2015;
                    } else {
                        this.mSystemErrorCode = 2012;
                    }
                    if (this.mIsPause) {
                        return;
                    }
                    String helpUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(this.mSystemErrorCode);
                    if (helpUrl != null && !helpUrl.isEmpty()) {
                        AnalyticsUtil.logSystemError(this.mSystemErrorCode, TAG, 2);
                        // Request 201 always shows the dialog. Request 199 queues the error while
                        // a manual transfer runs, so it joins the transfer error queue, and
                        // otherwise shows it.
                        if (requestCode == 201) {
                            showSystemErrorDialog(this.mSystemErrorCode, null, this.systemErrorDetailsListener, this.systemErrorOkListener);
                            return;
                        }
                        if (this.dataTransferViewModel.hasManualTransferring()) {
                            requestAddDataTransferItem(this.mSystemErrorCode, null, 0, null);
                            return;
                        }
                        showSystemErrorDialog(this.mSystemErrorCode, null, this.systemErrorDetailsListener, this.systemErrorOkListener);
                        return;
                    }
                    AnalyticsUtil.logSystemError(this.mSystemErrorCode, TAG, 1);
                    showSystemErrorDialog(this.mSystemErrorCode, null, this.systemErrorOkListener, null);
                    return;
                }
                case 200: {
                    if (grantResults[0] == 0) {
                        startCameraMeasurement();
                        return;
                    }
                    this.mSystemErrorCode = 2013;
                    String helpUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(this.mSystemErrorCode);
                    if (helpUrl != null && !helpUrl.isEmpty()) {
                        AnalyticsUtil.logSystemError(this.mSystemErrorCode, TAG, 2);
                        showSystemErrorDialog(this.mSystemErrorCode, null, this.systemErrorDetailsListener, this.systemErrorOkListener);
                        return;
                    }
                    AnalyticsUtil.logSystemError(this.mSystemErrorCode, TAG, 1);
                    showSystemErrorDialog(this.mSystemErrorCode, null, this.systemErrorOkListener, null);
                    return;
                }
                default:
                    DebugLog.logInfo(TAG, "onRequestPermissionsResult() requestCode: default case");
                    return;
            }
        }
        setNeedsRefresh(false);
        refreshHomeTab(true);
    }

    /**
     * Restores the Others item from the saved bytes, then routes the intent and restores the item.
     * A failed read only logs and leaves restoredOthersItem null.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        DebugLog.logOperation(TAG, "onRestoreInstanceState() start");
        DebugLog.logDebug(TAG, "onRestoreInstanceState() start ");
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            byte[] byteArray = savedInstanceState.getByteArray("item_position");
            if (byteArray != null && byteArray.length > 0) {
                try {
                    this.restoredOthersItem = (DrawerMenuItems) new ObjectInputStream(new ByteArrayInputStream(byteArray)).readObject();
                } catch (Exception e6) {
                    DebugLog.logErrorMessage(TAG, "onRestoreInstanceState() " + e6.getMessage());
                }
            }
        }
        handleIntent();
        restoreSelectedOthersItem();
        DebugLog.logDebug(TAG, "onRestoreInstanceState() end ");
        DebugLog.logOperation(TAG, "onRestoreInstanceState() end");
    }

    /**
     * On API 31 and later, when exact alarms are required but not allowed, a dialog leading to the
     * exact-alarm settings shows, and the rest of onResume is skipped with super still called.
     * Once exact alarms are allowed, the dialog is dismissed. The rest clears the WebView cache
     * when asked, checks the communication situation on the home tab, and clears notification 102.
     */
    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= 31 && SettingManager.getInstance().getAppManageSetting(this).isExactAlarmRequired()) {
            AlarmManager alarmManager = (AlarmManager) IxdadexConnectApplication.getContext().getSystemService("alarm");
            if (!alarmManager.canScheduleExactAlarms()) {
                Dialog dialog = this.exactAlarmDialog;
                // With a dialog already up, the method goes on with the normal resume.
                if (dialog == null || !dialog.isShowing()) {
                    this.exactAlarmDialog = DialogHelper.createDialog(this.mActivity, DialogSeeds.CanScheduleExactAlarms, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + DashboardActivity.this.getPackageName()));
                            DashboardActivity.this.startActivity(intent);
                        }
                    }, null, false);
                    this.exactAlarmDialog.show();
                    super.onResume();
                    return;
                }
            }
            if (alarmManager.canScheduleExactAlarms()) {
                Dialog dialog2 = this.exactAlarmDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    this.exactAlarmDialog.dismiss();
                }
            }
        }
        this.isResumed = true;
        if (SettingManager.getInstance().isWebViewCacheClearRequired(IxdadexConnectApplication.getContext())) {
            // clearCache(true) clears the cache shared by all WebViews of the app, so a throwaway
            // WebView is enough.
            new WebView(IxdadexConnectApplication.getContext()).clearCache(true);
            SettingManager.getInstance().setWebViewCacheClearRequired(IxdadexConnectApplication.getContext(), false);
        }
        // The container fragment is read before super.onResume.
        Fragment fragmentF0 = getSupportFragmentManager().findFragmentById(R.id.container);
        super.onResume();
        if (!ViewController.isScreenTransitioning()) {
            SettingManager.getInstance().setScreenState(this, 0);
        }
        if (isHomeTab(fragmentF0)) {
            int intExtra = getIntent().getIntExtra("flow_id", -1);
            // Deep-link launches (flow 90) and screen transitions skip the communication check.
            if (!ViewController.isScreenTransitioning() && intExtra != 90) {
                checkCommunicationSituation();
            }
        }
        NotificationManager notificationManager = (NotificationManager) this.mActivity.getSystemService("notification");
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        // With any active notification, notification 102 is cancelled and the near-low-battery
        // device list emptied.
        if (activeNotifications != null && activeNotifications.length != 0) {
            notificationManager.cancel(102);
            clearNearLowBatteryDeviceList();
        }
    }

    /**
     * The Others item is stored both as an intent extra and as Java-serialized bytes, and
     * onRestoreInstanceState reads the bytes back. A serialization failure stores null, which the
     * restore skips.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DebugLog.logOperation(TAG, "onSaveInstanceState() start");
        DebugLog.logDebug(TAG, "onSaveInstanceState() start ");
        super.onSaveInstanceState(outState);
        getIntent().putExtra("item_position", this.selectedOthersItem);
        byte[] bArrInstanceStateObjectToByteArray = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            new ObjectOutputStream(byteArrayOutputStream).writeObject(this.selectedOthersItem);
            bArrInstanceStateObjectToByteArray = byteArrayOutputStream.toByteArray();
        } catch (IOException e6) {
            DebugLog.logErrorMessage(TAG, "onSaveInstanceState() " + e6.getMessage());
        }
        outState.putByteArray("item_position", bArrInstanceStateObjectToByteArray);
        DebugLog.logDebug(TAG, "onSaveInstanceState() end ");
        DebugLog.logOperation(TAG, "onSaveInstanceState() end");
    }

    /**
     * Registers the controller listener, restores the Others item, and adds a back callback bound
     * to this activity's lifecycle that calls handleBackPressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainController.getInstance(getApplicationContext()).registerEventListener(this);
        restoreSelectedOthersItem();
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logOperation(TAG, "handleOnBackPressed() Start");
                DashboardActivity.this.handleBackPressed();
                DebugLog.logOperation(TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * Keeps mFragmentSelected on the shown tab; every cast to a tab fragment relies on it. A newly
     * selected tab also flushes the analytics manager and gets onTabSelected; reselection skips
     * both.
     */
    @Override
    public void onTabChanged(BaseFragment baseFragment, boolean isReSelected) {
        this.mFragmentSelected = baseFragment;
        refreshHomeTab(false);
        if (!isReSelected) {
            BrazeManager.getInstance(this).flush();
            baseFragment.onTabSelected();
        }
    }

    @Override
    public void showAlert(String zerrcode, DialogInterface.OnClickListener listener) {
        showSystemErrorDialog(zerrcode, listener);
    }

    public void selectOthersMenu(DrawerMenuItems item) {
        this.isDeepLinkHandled = true;
    }

    @Override
    public void updatePanelInfo() {
        if (isHomeTab(getSupportFragmentManager().findFragmentById(R.id.container))) {
            ((TabHomeFragment) this.mFragmentSelected).updatePanelInfo();
        }
    }

    /**
     * On the UI thread, each tab is visited: home updates the web panel and contents reloads its
     * web views. A tab missing from the tab bar throws IndexOutOfBoundsException, which is logged,
     * and the loop goes on.
     */
    @Override
    public void updateWebViewPanel(final int panelId, final String webPanelId) {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            return;
        }
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (TabbarFragment.TabbarEnum tabbarEnum : TabbarFragment.TabbarEnum.values()) {
                    try {
                        BaseFragment baseFragment = DashboardActivity.this.getTabFragment(tabbarEnum);
                        switch (tabbarEnum) {
                            case HOME:
                                ((TabHomeFragment) baseFragment).updateWebViewPanel(panelId, webPanelId);
                                break;
                            case CONTENTS:
                                ((TabContentsFragment) baseFragment).reloadWebViews(panelId, webPanelId);
                                break;
                            default:
                                break;
                        }
                    } catch (IndexOutOfBoundsException e6) {
                        DebugLog.logErrorMessage(TAG, "updateWebViewPanel() exception = " + e6.getMessage());
                        e6.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Flow 98 with move type 3.
     */
    public void moveToRequestedScreen() {
        setFlowId(98);
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        int moveToId = mViewController.getMoveToActivity2(this.mActivity, 41, getFlowId(), 3);
        mViewController.openScreenWithIntent(this.mActivity, moveToId, intent);
    }

    /**
     * Flow 76; returnUri is passed on when present.
     */
    public void openIncompleteRegistration(Uri deepLinkUri, boolean isFromDeepLink) {
        String queryParameter = deepLinkUri != null ? deepLinkUri.getQueryParameter("returnUri") : null;
        setFlowId(76);
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        if (!TextUtils.isEmpty(queryParameter)) {
            intent.putExtra("RETURN_URI", queryParameter);
        }
        intent.putExtra("FROM_DEEPLINK", isFromDeepLink);
        int moveToId = mViewController.getMoveToActivity2(this.mActivity, 41, getFlowId(), 2);
        mViewController.openScreenWithIntent(this.mActivity, moveToId, intent);
    }

    public void openCloudSignIn(Uri deepLink, boolean isFromResendEmail, boolean fromIncompleteRegi) {
        String queryParameter = deepLink != null ? deepLink.getQueryParameter("returnUri") : null;
        // Flow 108 when coming from incomplete registration, 107 otherwise.
        if (fromIncompleteRegi) {
            setFlowId(108);
        } else {
            setFlowId(107);
        }
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        if (!TextUtils.isEmpty(queryParameter)) {
            intent.putExtra("RETURN_URI", queryParameter);
        }
        intent.putExtra("FROM_SIGNIN_TO_RESEND", isFromResendEmail);
        int moveToId = mViewController.getMoveToActivity2(this.mActivity, 41, getFlowId(), 2);
        mViewController.openScreenWithIntent(this.mActivity, moveToId, intent);
    }

    /**
     * Flow 106; is_urlscheme comes from the launch intent and by_registered from the caller.
     */
    public void moveToThermometerLinking(boolean fromRegistFinish) {
        setFlowId(106);
        int moveToId = mViewController.getMoveToActivity2(this, 41, 106, 2);
        if (-1 != moveToId) {
            Intent intent = new Intent();
            Intent intent2 = getIntent();
            intent.putExtra("is_urlscheme", intent2 != null ? intent2.getBooleanExtra("is_urlscheme", false) : false);
            intent.putExtra("by_registered", fromRegistFinish);
            mViewController.openScreenWithIntent(this, moveToId, intent);
            return;
        }
        DebugLog.logDebug(TAG, "onClick() cannot found moveto activity ID");
    }
    @Override
    public void onCloudAction(int resultCode) {
        DebugLog.logCloud(TAG, "onCloudAction() resultCode : " + resultCode);
    }

    public boolean isPanelUpdateRequested() {
        return this.needsRefresh;
    }

    /**
     * True when a registered device can take an ECG measurement.
     */
    public boolean isEcgDeviceCommunicationPossible() {
        return EcgUtil.hasRegisteredEcgDevice();
    }

    public boolean isCooperateAppScreen(Fragment fragment) {
        return fragment instanceof CooperateAppFragment;
    }

    public boolean isInformationDialogShowing() {
        return this.mInformationDialog != null && this.mInformationDialog.isShowing();
    }

    public void cancelInformationDialog() {
        if (isInformationDialogShowing()) {
            this.mInformationDialog.cancel();
        }
    }

    /**
     * The dialog is found by tag; dismissAllowingStateLoss also works after state has been saved.
     */
    public void dismissTutorialDialog() {
        Fragment tutorial = getSupportFragmentManager().findFragmentByTag(TutorialDialogFragment.TAG);
        if (tutorial instanceof DialogFragment) {
            ((DialogFragment) tutorial).dismissAllowingStateLoss();
        }
    }

    /**
     * Dismisses every showing dialog in the list, then clears the list and the current dialog.
     */
    public void dismissSystemErrorDialog() {
        for (Dialog dialog : this.mSystemErrorDialogList) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        this.mSystemErrorDialogList.clear();
        this.mSystemErrorDialog = null;
    }
    /** The label mode of the data input notice held by the shared view model. */
    public int getNotificationMode() {
        return this.sharedViewModel.getNotificationMode();
    }

    /**
     * Called before a device is re-registered: the pending transfer error items are dropped.
     */
    public void prepareReRegistration() {
        clearDataTransferQueue();
    }

    /**
     * Refreshes the notices, which include the background restriction notice, and shows the first
     * one due; callback runs when none is shown or the shown one is closed.
     */
    public void checkAndShowBackgroundRestrictionDialog(AppNotificationController.SubsequenceCallback callback) {
        AppNotificationController controller = AppNotificationController.getInstance();
        controller.checkNotifications(this);
        controller.dispNotificationIfAny2(this, callback);
    }

    /**
     * Scroll position of the FAB tutorial's target, -1 when there is none: the data input FAB
     * floats over the home tab, so it is 0 while the home tab is shown outside edit mode.
     */
    public int getFabTutorialTarget() {
        // When another tab is current or the home tab is in edit mode, there is no target.
        if (!isHomeTabSelected() || isHomeTabInEditMode()) {
            return -1;
        }
        return 0;
    }

    /** The FAB tutorial is the home tutorial (type 1, whose parameters name the input kinds). */
    public void showFabTutorial(boolean show, int scrollY) {
        if (show) {
            showTutorialDialog(1);
        }
    }

    /** Shows the panel of the device registered through the partner: the home tab, refreshed. */
    public void showMcRegisteredPanel(boolean show) {
        if (show) {
            refreshHomeTab(false);
        }
    }

    /** The thermometer guidance from the dashboard (flow 77: ThermometerTransferGuidanceActivity). */
    public void startThermoCalibration(EquipmentInfo equipmentInfo) {
        if (equipmentInfo == null) {
            DebugLog.logErrorMessage(TAG, "startThermoCalibration() equipmentInfo is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("flow_id", 77);
        intent.putExtra("device_id", equipmentInfo.getEquipmentId());
        int moveToId = mViewController.getMoveToActivity2(this, 41, 77, 2);
        // Nothing opens when flow 77 resolves no screen.
        if (moveToId != -1) {
            mViewController.openScreenWithIntent(this, moveToId, intent);
        }
    }

    /** The user worked the data input FAB, so its tutorial is no longer pending. */
    public void notifyUserOperation() {
        AppNotificationController.getInstance().setNotification(AppNotificationController.ID.FAB_TUTORIAL, false);
    }
}
