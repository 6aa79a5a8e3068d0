package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.InputUserAttribute;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalDeviceRegistCompleteMsgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.WeightTransferDataListDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.CooperateAppFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceRegistActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Device sync screen
 *
 * [Screen composition]
 * Title view
 * Guidance information view
 * Confirm button
 */
public class DeviceSyncActivity extends BaseActivity implements WeightTransferDataListDialog.CallBackListener {

    /**
     * TAG for logging
     */
    private static final String TAG = DebugLog.describeClass(DeviceSyncActivity.class);

    /**
     * Determine whether to be launched from scheme or not
     */
    private boolean isUrlSchemeLaunch = false;

    /**
     * register type
     */
    private int reRegisterType = -1;

    /**
     * Re-register from dashboard or not
     */
    private boolean reRegisterFromDashboard = false;

    private int equipmentId;
    private boolean isSonicDeviceRegist = false;
    private boolean isDisplayNameScheme;

    /**
     * return time
     */
    private int returnTime = 2;

    /**
     * handler
     */
    private Handler timerHandler = null;

    /**
     * return runnable
     */
    private Runnable returnRunnable = null;

    /**
     * serial ID
     */
    private String serialId = null;

    private Button okButton;
    private Button registButton;

    /**
     * Request condition for 'Transferring data from device'
     * and maintain the request conditions until the result is returned.
     * If the request conditions stored in this field is the same with the request conditions
     * of "completeGetVitalData.DataModel.getCondition" , the data is checked and process,
     * if not, it is discarded.
     */
    private Condition pendingCondition = null;

    private boolean isSyncFailed;
    private String appName = "";

    Intent returnIntent = new Intent();

    /**
     * OK button Tap behavior
     */
    private DialogInterface.OnClickListener errorOkListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
            DebugLog.logUser(getLogTag(), "onClick() error code : " + mSystemErrorCode);

            // Close dialog
            dialog.dismiss();

            DebugLog.logUser(getLogTag(), "onClick() Start - End Button Clicked");
        }
    };

    /**
     * Behavior when details are tapped
     */
    private DialogInterface.OnClickListener errorDetailsListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - Details Button Clicked");

            // Close dialog
            dialog.dismiss();

            // Show the FAQ for the error code
            moveToFaq(mSystemErrorCode);

            DebugLog.logUser(getLogTag(), "onClick() End - Details Button Clicked");
        }
    };

    /**
     * Read equipment setting information
     * @param context           context
     * @param equipmentId       equipment ID
     * @param serialId          serial ID
     * @return data
     */
    private ArrayList loadEquipmentSettings(Context context, int equipmentId, String serialId) {
        // The result is null when the query fails or throws an illegal-argument or SQLite error.
        // Callers must check for null.
        ArrayList list = null;

        // Connect to database
        VitalDataManager manager = VitalDataManager.getInstance(context);

        EquipmentSettingCondition condition = new EquipmentSettingCondition();

        // equipment ID
        condition.setEquipmentId(equipmentId);
        // serial ID
        condition.setSerialId(serialId);
        // Specify all
        condition.setFlag(-1);
        // Value(s) of equipment setting information
        condition.setSettingValues(null);

        // Read equipment setting information data
        try {
            list = manager.getEquipmentSetting(condition);

            if (list == null) {
                DebugLog.logErrorMessage(TAG,
                    "DashboardPanelDataHolder getEquipmentData() get equipment info is failed");
            }
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "DashboardPanelDataHolder getEquipmentData() getEquipmentSetting "
                    + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "DashboardPanelDataHolder getEquipmentData() getEquipmentSetting "
                    + e.getMessage());
        }

        return list;
    }

    /**
     * Retrieve device data
     */
    private void requestVitalData() {
        MainController controllerInstance = MainController.getInstance2(this);
        // The condition must be stored before the request is sent. A response delivered at once
        // would otherwise meet a null pendingCondition and be dropped.
        pendingCondition = DataUtil.createDeviceCondition();
        controllerInstance.getVitalData2(pendingCondition);
    }

    /**
     * Open external cooperation app information screen
     */
    private void openCooperateAppTerm() {
        returnIntent.putExtra("BundleID", UrlSchemeParam.bundleId);
        returnIntent.putExtra("AppName", appName);
        returnIntent.putExtra("isUrlScheme", true);
        // setFlags replaces every earlier flag, so the NEW_TASK flag set in
        // returnToUrlSchemeCaller does not carry over and is set here again.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        returnIntent.setClass(getApplicationContext(), CooperateAppTermActivity.class);
        startActivity(returnIntent);
        finish();
    }

    /**
     * Return to the message transmission source of UrlScheme.
     */
    private void returnToUrlSchemeCaller() {
        // A fresh intent on each call keeps extras from an earlier call, such as registNum, from
        // leaking into this result.
        returnIntent = new Intent();
        DebugLog.logVerboseLogcat(TAG, "returnToUrlSchemeCaller");

        String registNum = null;
        String itemQuery = null;
        // Only a plain scheme registration (no display-name scheme, no re-registration) reports
        // the registered count. The count must be read before the registration info is cleared on
        // the next lines.
        if (isDisplayNameScheme == false && reRegisterType == -1) {
            // Get registered device count, save it to intent
            itemQuery = Utility.buildDeviceQueryParams();
            registNum = "&registNum=" + SettingManager.getInstance().getContinuousRegistSetting().getRegistList().size();
            SettingManager.getInstance().getContinuousRegistSetting().clearList();
            returnIntent.putExtra("registNum", registNum);
        } else {
            // For display-name or re-registration launches, the caller gets the serial ID and
            // transfer count from the launching intent instead. A missing count gives 0.
            itemQuery = "&serialId=" + getIntent().getStringExtra("serialId");
            itemQuery += "&numberOfData=" + getIntent().getIntExtra("transfer_count", 0);
        }

        // Transfer User Property
        TrackingUtility.sendTrackUserProfile(IxdadexConnectApplication.getContext());

        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (isSyncFailed) {
            // The caller receives -407 when the sync was marked failed, for example when weight
            // auto transfer is off and data exists, and 0 otherwise.
            returnIntent.putExtra("result", -407);
        } else {
            returnIntent.putExtra("result", 0);
        }
        returnIntent.putExtra("resultMsg", itemQuery);
        returnIntent.setClass(getApplicationContext(), UrlSchemeActivity.class);

        // If an external cooperation app is supported by partner site, display external cooperation app navigation process.
        if (UrlSchemeParam.cooperateFlag != null && UrlSchemeParam.cooperateFlag.equals("on")) {
            CooperateAppConfig config = ConfigManager.getInstance().getCooperateAppConfig();
            // Only if the application information exists, and if the application is registered, guide for the external cooperation app
            if (config != null && config.getInstalledApps() != null && config.getInstalledApps().size() > 0) {
                ArrayList<CooperateAppInfo> list = config.getInstalledApps();
                for (CooperateAppInfo app : list) {
                    if (app.getInstallUrl().equals(UrlSchemeParam.bundleId)
                            && app.getSortOrder() == 0) {
                        // Entries with these minimum versions are skipped and the loop checks the
                        // next app. Only the first matching entry that is not skipped is acted on.
                        if (app.getMinVersion() == 2 || app.getMinVersion() == 102) {
                            // this version is not guided, check the next app
                            continue;
                        } else {
                            // get the app name.
                            appName = app.getLocalizedName();
                            // check if the detail is supported.
                            int flags[] = (int[]) CooperateAppFragment.supportedAppFlags.get(UrlSchemeParam.bundleId);
                            if (flags == null) {
                                // no flags for this app
                                openCooperateAppTerm();
                            } else {
                                // the result is handled in "completeGetVitalData"
                                requestVitalData();
                            }

                            // Returning here skips clearing the sign-in flag and starting
                            // UrlSchemeActivity. The caller is reached later, through the
                            // cooperation screen or the vital data response.
                            return;
                        }
                    }
                }
            }
        }

        // Set sign-in flag to off
        ViewController.setSignedIn(false);
        startActivity(returnIntent);
        finish();
    }

    /**
     * The attributes that have no saved value are saved as empty answers.
     */
    private void markEmptyUserAttributes() {
        Context context = IxdadexConnectApplication.getContext();
        ArrayList<InputUserAttribute> attrArray = ConfigManager.getInstance().getRegionalConfig().getInputUserAttributeList();
        for (InputUserAttribute uattr : attrArray) {
            String name = uattr.getUserName();
            String value = Utility.getSettingString(context, name);
            // A null or empty saved value counts as unanswered and gets an answer saved from this
            // app.
            if (TextUtils.isEmpty(value)) {
                DataUtil.saveAnswerData(uattr, "CONNECT_APP");
            }
        }
    }

    /**
     * Pairing complete message regional branch
     */
    private void showRegionalDeviceMessage() {
        ArrayList<RegionalDeviceRegistCompleteMsgData> List = ConfigManager
                .getInstance().getRegionalConfig().getDeviceGuides();
        if (List != null) {
            for (RegionalDeviceRegistCompleteMsgData data : List) {
                // Every entry whose count matches the equipment ID writes the message view, so the
                // last match with a non-empty string wins.
                if (data.getDeviceCount() == this.equipmentId) {
                    String msg = Utility.getStringResourceByName(data.getMessage());
                    if (!TextUtils.isEmpty(msg)) {
                        TextView messageText = (TextView) findViewById(R.id.textViewMessage);
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(msg);
                    }
                }
            }
        }
    }

    /**
     * Show pairing guidance
     */
    private void showPairingGuidance() {
        EquipmentInfo infoWeb = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);

        if (infoWeb != null) {
            String supportUrl = infoWeb.getSupportUrl();
            String faqUrl = infoWeb.getFaqUrl();
            // Both the support URL and the FAQ URL must be set. The FAQ URL is the key for the
            // model guidance.
            if (!TextUtils.isEmpty(supportUrl) && !TextUtils.isEmpty(faqUrl)) {
                PairingGuidanceConfig configExtra = ConfigManager.getInstance()
                        .getPairingGuidanceConfig(equipmentId);
                String json = null;
                if (configExtra != null) {
                    json = configExtra.getModelGuidanceJson(faqUrl);
                }
                // Guidance is shown only when no tutorial is already up and the model has guidance
                // JSON. The buttons stay disabled until onDismissTutorial enables them again.
                if (!isShowingTutorial() && !TextUtils.isEmpty(json)) {
                    if (okButton != null) {
                        okButton.setEnabled(false);
                    }
                    if (registButton != null) {
                        registButton.setEnabled(false);
                    }
                    showTutorialDialog(6, json);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Register the back press callback
        final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");

                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        // This enabled callback consumes the back press and does nothing else, so back never
        // leaves this screen. The buttons are the only way out.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Set Context
        mActivity = this;

        // A device registered of any kind (paired, by sound, by camera) completes the first boot, as
        // the URL-scheme pairing does: the next start opens the dashboard and partner calls are served.
        if (!SettingManager.getInstance().getAppManageSetting(this).isFirstBootCompleted()) {
            SettingManager.getInstance().updateFirstBootCompleted(getApplicationContext(), true);
            TrackingUtility.getInstance().reserveFirstBootCompleted(getApplicationContext());
        }

        // Determine whether or not Launch from Scheme.
        isUrlSchemeLaunch = getIntent().getBooleanExtra("is_urlscheme", false);

        /*
         * Sonic 疑似デバイス登録
         */
        Intent tempIntent;

        tempIntent = getIntent();
        if (tempIntent != null) {
            isSonicDeviceRegist = tempIntent.getBooleanExtra("sonic_device_regist", false);
            returnTime = tempIntent.getIntExtra("return_time", 2);
        }

        // This local shadows the field, and the field is only set further down. Methods that read
        // this.equipmentId, such as showPairingGuidance and showRegionalDeviceMessage, must not
        // run before that assignment.
        int equipmentId = getIntent().getIntExtra("equipmentId", -1);
        // When no equipment ID extra was passed, the value comes from the input struct if there is
        // one. Otherwise it stays -1.
        if (equipmentId == -1) {
            if (mInputStruct != null) {
                equipmentId = mInputStruct.equipmentId;
            }
        }

        // Check whether or not to show the tutorials.
        if (Utility.isTutorialTargetDevice(equipmentId) || EcgUtil.isTutorialTargetEcgDevice(equipmentId)
                || Utility.isTutorialTargetModel(equipmentId)) {
            this.setShowFabTutrial(true);
        }

        VitalDataManager.getInstance(this).setUserIdCache(null);
        this.equipmentId = equipmentId;
        String displayName = getIntent().getStringExtra("displayName");
        serialId = getIntent().getStringExtra("serialId");
        boolean isDeviceUpdate = getIntent().getBooleanExtra("device_update", false);
        String strUserIdList = getIntent().getStringExtra("userIdList");
        boolean isTransferFinished = getIntent().getBooleanExtra("is_transfer", false);
        int oldTransferCount = getIntent().getIntExtra("transfer_count", 0);
        // User IDs passed in "userIdList"
        ArrayList<Integer> userIdList = new ArrayList<Integer>();
        if (strUserIdList != null && !strUserIdList.isEmpty()) {
            // The ID list is split on commas, and each ID is kept once, in order. For example
            // "3,1,3" gives [3, 1]. A trailing comma is dropped by split, but an inner empty piece
            // such as "1,,2" fails parsing.
            String[] strUserIds = strUserIdList.split("[,]");
            for (String strUserId : strUserIds) {
                try {
                    int id = Integer.parseInt(strUserId);
                    if (!userIdList.contains(id)) {
                        userIdList.add(id);
                        DebugLog.logVerboseLogcat(TAG, "onCreate mUserIdList.add   = " + id);
                    }
                } catch (NumberFormatException e) {
                    // Any entry that is not a number ends onCreate before a layout is set. The
                    // caller receives -305 with the serial ID.
                    returnToCallerWithResult(-305, serialId);
                    return;
                }
            }
        }
        DebugLog.logVerboseLogcat(TAG, "onCreate mUserIdList   = " + userIdList.size());

        // re-register
        reRegisterType = getIntent().getIntExtra("reRegisterType", -1);
        reRegisterFromDashboard = getIntent().getBooleanExtra("re_register_from_dashboard", false);

        // If device display name scheme is launch, then set isDisplayNameScheme true.
        isDisplayNameScheme = false;
        // The display-name scheme applies only to URL scheme launches that pass a display name.
        if (isUrlSchemeLaunch && displayName != null) {
            isDisplayNameScheme = true;
        }

        // If is re-registration from dashboard keep using == true, need update isKeepUsing.
        boolean resetFlag = getIntent().getBooleanExtra("reset_keep_using_device_flag", false);
        if (reRegisterFromDashboard && resetFlag) {
            DebugLog.logDebugLogcat(TAG, "onCreate() update device equipmentId keep using is " + this.equipmentId);
            // A dashboard re-registration that asks for a reset makes this device the last used
            // one.
            SettingManager.getInstance().setLastUsedEquipmentId(mActivity, this.equipmentId);
        }

        boolean mIsEasyPairing = getIntent().getBooleanExtra("easy_pairing_flag", false);
        DebugLog.logDebugLogcat("EasyPairing_TEST", "DeviceSyncActivity mIsEasyPairing = " +  mIsEasyPairing);
        if (mIsEasyPairing) {
            int userIdParam = getIntent().getIntExtra("userId", 0);
            FirebaseAnalyticsManager firebaseAnalyticsManager
                    = FirebaseAnalyticsManager.getInstance(getApplicationContext());
            firebaseAnalyticsManager.sendDeviceAddCompletedSmplPair(getApplicationContext(),
                    equipmentId, userIdParam, getFlowId());
        }
        // The easy pairing flag is static, so it is reset here to keep it from affecting the next
        // pairing.
        DevicePairingActivity.easyPairingEnabled = false;
        int size = SettingManager.getInstance().getContinuousRegistSetting().getRemainingCount();
        if (!isUrlSchemeLaunch) {
            // Check Guiding screen & Save to DB button flags
            EquipmentInfo equipmentInfo = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
            // The equipment info is used without a null check, so the equipment ID must exist in
            // the equipment config.
            int savefrag = equipmentInfo.getBottomOffset();
            if (!isDisplayNameScheme && savefrag == 1 && reRegisterType == -1) {
                setContentView(R.layout.activity_device_sync1);

                // With no addable device slots left, the register button is hidden and disabled.
                // It still takes up its place in the layout.
                if (size < 1) {
                    final Button registButton = (Button) findViewById(R.id.buttonDeviceSyncRegist);
                    registButton.setVisibility(View.INVISIBLE);
                    registButton.setEnabled(false);
                }
            } else {
                setContentView(R.layout.activity_device_sync);
            }
        } else {
            /**
             * If category of this device is "OCR",
             * display "Register another device" screen if user count is greater than 1.
             * Otherwise return back to the caller.
             * The category of this device is determined from the serial ID.
             */
            if (Utility.isOcrCategoryName(serialId)) {
                // An OCR device with at most one user returns straight to the caller. onCreate
                // stops here with no layout set, so nothing below may run.
                if (SettingManager.getInstance().getContinuousRegistSetting().getRemainingCount() <= 1) {
                    // Return result to caller.
                    returnToUrlSchemeCaller();
                    return;
                } else {
                    setContentView(R.layout.activity_device_sync1);
                    if (size < 1) {
                        final Button registButton = (Button) findViewById(R.id.buttonDeviceSyncRegist);
                        registButton.setVisibility(View.INVISIBLE);
                        registButton.setEnabled(false);
                    }
                }
            } else {
                if (isTransferFinished || size <= 0) {
                    setContentView(R.layout.activity_device_sync);
                } else {
                    setContentView(R.layout.activity_device_sync1);
                }
            }
        }

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        EquipmentInfo equipmentInfo = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
        int atpFlag = equipmentInfo.getTimeout();
        if (atpFlag == 1) {
            SettingManager.getInstance().setTimeoutFlag(getApplicationContext(), true);
        }

        // Update display message if device display name scheme param is on.
        TextView sendingMsgTextView = (TextView) findViewById(R.id.textViewSending);
        if (isDisplayNameScheme) {
            sendingMsgTextView.setText(R.string.IDCM_TEXT_DEVICE_REGIST);
        } else {
            sendingMsgTextView.setText(R.string.IDPW_TEXT_DEVICE_SYNC);
        }

        // Tab size setting
        TitleViewHelper viewHelper = new TitleViewHelper(this, findViewById(R.id.container));
        viewHelper.setHeightOnPreDraw(sendingMsgTextView, viewHelper.getTabSize());

        if (isDeviceUpdate && Utility.isOcrCategoryName(serialId)) {
            TextView view = (TextView) findViewById(R.id.tv_id_spinner_update_device_tips);
            view.setText(R.string.IDMH_OCR_TEXT_UPDATEINFORMATION);
            view.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        WebView webView = (WebView) findViewById(R.id.gifWebView);

        AnimatedImageDrawable gifDrawable = Utility.getGifAnimationDrawable2(this, imageView, R.drawable.communication_ok);

        if (gifDrawable != null) {
            webView.setVisibility(View.GONE);
            gifDrawable.start();
        } else {
            Utility.clearWebView(webView);

            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            settings.setAllowFileAccess(true);
            webView.loadUrl("file:///android_res/drawable/communication_ok.gif");
            imageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        // Registration tracking and the settings reset run only for a fresh pairing, not when
        // returning after a transfer.
        if (!isTransferFinished) {

            // GoogleAnalytics Tracking
            String trackStatus = "Complete";

            // Device selected from the scan pairing device selection screen
            boolean deviceFoundInScanMode = tempIntent.getBooleanExtra("fromScanPairingDeviceSelectActivity", false);
            if (deviceFoundInScanMode) {
                // A device picked on the scan selection screen is tracked as an automatic
                // completion.
                trackStatus = "Auto_Complete";
            }

            // GoogleAnalytics Tracking
            FirebaseAnalyticsManager.getInstance(this).sendRegisterDeviceEvent2(
                !isFlowContinueRegistration() && (getFlowId() == 1),
                equipmentId, -1, trackStatus, null);
            // GoogleAnalytics End

            Utility.resetSettings(this);
        }

        // The flag 'ecg pairing complete automatic transition' is turned on
        if (Utility.getEquipmentSettingDataSpecify2(this, equipmentId, serialId, 268443659) != null) {
            if (!isDisplayNameScheme) {
                final TextView completeButton = (TextView) findViewById(R.id.buttonComplete);

                EquipmentSettingDatabaseManager dbManager =  EquipmentSettingDatabaseManager.getInstance(
                        getApplicationContext());
                Integer eventSecond = dbManager.getDbEquipmentValue(equipmentId, serialId, 268443659);
                if (eventSecond != null) {
                    completeButton.setVisibility(View.VISIBLE);
                    completeButton.setText(getString(R.string.IDMC_EKG_BUTTON_COMPLETE, eventSecond.toString()));
                }
            }
        } else {
            // At the time of URL scheme started and it's transferFinished call
            if (isDisplayNameScheme && isTransferFinished
                    && (equipmentId == 109 || equipmentId == 37)) {

                // Preparing the message to show
                String infoMessage = null;

                Object[] arg1 = {String.valueOf(oldTransferCount)};
                infoMessage = getApplicationContext().getResources().getString(R.string.IDPW_TEXT_WEIGHTSYNC6_MESSAGE, arg1);

                // If the data was transferred, return to the caller by the timer
                if (oldTransferCount  > 0) {
                    if (returnTime > 0) {
                        scheduleReturn(returnTime);
                    }
                } else {
                    String bundleId = UrlSchemeParam.bundleId;
                    // Callers whose package matches this prefix get a no-data notice. All other
                    // callers get the update and delete buttons.
                    if (!TextUtils.isEmpty(bundleId) && bundleId.startsWith("jp.co.mti.bbt.ixdadex")) {
                        final TextView noDataText = (TextView) findViewById(2131363946);
                        noDataText.setVisibility(View.VISIBLE);
                        infoMessage = getApplicationContext().getResources().getString(R.string.IDPW_TEXT_WEIGHTSYNC6_MESSAGE_2);
                    } else {
                        //Show Update Information button
                        TextView updateButton = (TextView) findViewById(R.id.buttonUpdate);
                        TextView deleteButton = (TextView) findViewById(R.id.buttonDelete);
                        //update button text
                        updateButton.setText(R.string.IDBC_BUTTON_UPDATEINFORMATION);
                        deleteButton.setText(R.string.IDPW_TEXT_WEIGHTSYNC6_BUTTON);
                        updateButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
                // This message replaces the sending text set earlier for the display-name scheme.
                sendingMsgTextView.setText(infoMessage);
            } else if (EcgUtil.getEcgDeviceType(equipmentId) == 1) {
                // The last used device is released only when more than one ECG device is
                // registered and one was set. The multi-electrocardiogram setting is turned off in
                // every case on this branch.
                if (EcgUtil.getRegisteredEcgDevices(mActivity).size() > 1) {
                    // If the last used device is set, release it
                    if (SettingManager.getInstance().getLastUsedEquipmentId(mActivity) != -1) {
                        SettingManager.getInstance().setEcgDisplayFlag(mActivity, false);

                        SettingManager.getInstance().setLastUsedEquipmentId(mActivity, -1);
                    }
                }
                SettingManager.getInstance().setEnableEcgMultiElectrocardiogram(mActivity, false);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(8);

            actionBar.setHomeButtonEnabled(false);

            setupNavigation(1);
        }

        ArrayList equipmentSettingData = loadEquipmentSettings(IxdadexConnectApplication.getContext(), equipmentId, serialId);
        long userInput = -1;
        if (equipmentSettingData != null && equipmentSettingData.size() > 0) {
            Iterator it = equipmentSettingData.iterator();
            // Search for user input flag and get the settings value
            while (it.hasNext()) {
                EquipmentSettingData data = (EquipmentSettingData)it.next();
                // Only the first setting with flag 11 is used. Its stored value is divided by
                // 1000, so "1500000" gives 1500. Without that setting, setUserInput() is called
                // with no argument.
                if (data.getSettingFlag() == 11) {
                    userInput = Long.parseLong(data.getSettingValue()) / 1000;
                    break;
                }
            }
        }

        if (userInput != -1) {
            // User input data is read from the device
            setUserInput(userInput);
        } else {
            setUserInput();
        }

        BaseActivity.saveTimeZoneAndInDaylightTime(equipmentId);

        // For Url Scheme only.
        if (isUrlSchemeLaunch) {
            onUrlSchemeChangeWeightFilteringSettingFlag(equipmentId, serialId);
            // Add UrlScheme registration device serial ID.
            if (Utility.isModelHbf3(equipmentId)) {
                addUrlSchemeRegistrationDeviceSerialId(serialId);
            }

            // Detect the Revival From SequenceNoResetError
            executeDetectRevivalFromSeqNoResetError();

            // Both branches run the sequence-number reset detection. The display-name branch may
            // also show the reset error dialog.
            if (!isDisplayNameScheme) {
                executeSeqNoResetErrorDetectProcess(true);
            } else {
                // device display name start
                boolean isSurplusUsers = false;
                boolean isSettingWeightAuto = false;
                // ユーザーがひとつのみの場合
                if (userIdList.size() == 1) {
                    // Get device setting list by equipment ID and serial ID.
                    ArrayList<EquipmentSettingData> list = Utility.getEquipmentData5(mActivity, equipmentId, serialId);
                    // Check Weight Auto transfer setting flag is ON or not.
                    for (EquipmentSettingData equipSetData : list) {
                        if (equipSetData.getSettingFlag() == 35) {
                            // Weight Auto transfer setting flag: ON
                            if (equipSetData.getSettingValue().equals("1")) {
                                isSettingWeightAuto = true;
                                // Weight Auto transfer setting flag : ON and single user param is registered to Weight Auto transfer setting
                                if (equipSetData.getUserId() == userIdList.get(0)) {
                                    isSurplusUsers = true;
                                }
                            }
                        }
                    }
                }
                // Detect SequenceNoError and perform SequenceNoReset detection process
                executeSeqNoResetErrorDetectProcess(true);
                if (isSettingWeightAuto && isSurplusUsers) {
                    showSeqNoResetErrorDialog(equipmentId, serialId);
                }
                // device display name end
            }
        }

        okButton = (Button) findViewById(R.id.buttonDeviceSyncConfirm);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
                    Utility.disableViewTemporarily(arg0);

                    setFlowContinueRegistration(false);

                    // Stop the timer
                    cancelReturnTimer();

                    Intent intent = new Intent();
                    int deviceListScreenCode;

                    if (isUrlSchemeLaunch) {
                        // If it is a re-register for UrlScheme, transit to the DeviceList screen for UrlScheme
                        if (getReRegisterType(DeviceSyncActivity.this) == 1) {
                            // Set sign-in flag to off
                            ViewController.setSignedIn(false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(getApplicationContext(), UrlSchemeDeviceListActivity.class);

                            boolean isUrlScheme = false;
                            Intent tempIntent = getIntent();
                            if (tempIntent != null) {
                                isUrlScheme = tempIntent
                                        .getBooleanExtra("is_urlscheme", false);
                            }
                            intent.putExtra("is_urlscheme", isUrlScheme);
                            startActivity(intent);
                            finish();
                            return;
                        } else {
                            // In regional mode, empty user attributes are recorded before the
                            // result goes back. The weight transfer handling in the else branch is
                            // then skipped.
                            if (!isDisplayNameScheme && Utility.isRegionalFlagEnabled()) {
                                // Save empty answers for unanswered user attributes
                                markEmptyUserAttributes();
                            } else {
                                if (Utility.isModelHbf3(DeviceSyncActivity.this.equipmentId)) {
                                    if(isDisplayNameScheme) {
                                        ArrayList<VitalData> weightAutoTransferDataList = initWeightTransferData();
                                        boolean isSettingWeightAutoTransfer = SettingManager.getInstance().isWeightAutoTransferEnabled(mActivity);
                                        if (weightAutoTransferDataList != null && weightAutoTransferDataList.size() > 0) {
                                            if (isSettingWeightAutoTransfer) {
                                                //If scheme setting not declared show weight transfer list only if filter is setup
                                                if (UrlSchemeActivity.scheme == null) {
                                                    if (Utility.isSettingFlagOn(mActivity, DeviceSyncActivity.this.equipmentId, serialId)) {
                                                        // Show the Weightdatalist Dialog.
                                                        new WeightTransferDataListDialog(mActivity, weightAutoTransferDataList);
                                                        // Returning here leaves the caller waiting.
                                                        // finishWeightTransferDataListDialog returns the
                                                        // result once the dialog ends.
                                                        return;
                                                    }
                                                }
                                                else if(UrlSchemeActivity.scheme.equals("on")){
                                                    //Showing weight transfer list dialog
                                                    new WeightTransferDataListDialog(mActivity, weightAutoTransferDataList);
                                                    return;
                                                }
                                            } else {
                                                // The data list exists but auto transfer is off, so
                                                // the caller will get -407.
                                                isSyncFailed = true;
                                            }
                                        }
                                    }
                                    else if (Utility.isEquipmentFlagSet3(DeviceSyncActivity.this.equipmentId)) {
                                        if (Utility.isSettingFlagOn(mActivity, DeviceSyncActivity.this.equipmentId, serialId)) {
                                            // The weight filter screen takes over and the caller
                                            // does not get a result from this activity.
                                            moveWeightAddFilter();
                                            finish();
                                            return;
                                        }
                                    }
                                }
                            }

                            // Return result to caller.
                            returnToUrlSchemeCaller();
                            return;
                        }
                    } else {
                        DebugLog.logVerboseLogcat(getLogTag(), "onClick() not UrlScheme");
                        // Outside the URL scheme, the registration info is cleared before leaving,
                        // whichever screen comes next.
                        SettingManager.getInstance().getContinuousRegistSetting().clearList();
                        intent.putExtra("flow_id", getFlowId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (isSonicDeviceRegist) {
                            deviceListScreenCode = mViewController.getMoveToActivity2(mActivity,
                                    171, 20, 2);
                        } else {
                            switch (getFlowId()){
                                case 1:
                                    // Save input user information
                                    intent.putExtra("input_user_information", mInputStruct);
                                    break;
                                case 20:
                                    if (getReRegisterFromDashboard(DeviceSyncActivity.this)
                                            && EcgUtil.isEcgDashboardDevice(DeviceSyncActivity.this.equipmentId)) {
                                        intent.putExtra("tab_index", TabbarFragment.TabbarEnum.HOME);
                                    } else {
                                        intent.putExtra("tab_index", TabbarFragment.TabbarEnum.DEVICES);
                                    }
                                    break;
                            }
                            // A dashboard re-registration leaves through goDashboard. The tab
                            // index chosen above is then not used.
                            if (getReRegisterFromDashboard(DeviceSyncActivity.this)) {
                                goDashboard();
                                return;
                            }
                            deviceListScreenCode = mViewController.getMoveToActivity2(mActivity, 14, getFlowId(), 2);
                        }
                    }

                    // A screen code of -1 means there is no next screen, so the activity just
                    // closes.
                    if (deviceListScreenCode == -1) {
                        finish();
                    } else {
                        Intent tempIntent = getIntent();
                        boolean isUrlScheme = false;
                        if (tempIntent != null) {
                            isUrlScheme = tempIntent.getBooleanExtra("is_urlscheme", false);
                        }
                        intent.putExtra("is_urlscheme", isUrlScheme);
                        mViewController.openScreenWithIntent(mActivity, deviceListScreenCode, intent);
                    }

                    DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
                }
            });
        }

        // Register the register button view of the layout
        registButton = (Button) findViewById(R.id.buttonDeviceSyncRegist);
        if (registButton != null) {
            registButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    DebugLog.logUser(getLogTag(), "onClick() Start - REGIST Button Clicked");
                    Utility.disableViewTemporarily(arg0);

                    boolean isFirstRegDevice = !isFlowContinueRegistration() &&
                            (getFlowId() == 1);
                    TrackingUtility.getInstance().sendFirstRegisterDeviceView(isFirstRegDevice,
                            -1, -1, "Tap %sRegist Add Device");

                    // The continue-registration flag is set before leaving, so the next
                    // registration screen treats this as a follow-up registration.
                    setFlowContinueRegistration(true);
                    if (isUrlSchemeLaunch) {
                        // For this model outside the display-name scheme, the weight filter screen
                        // is held back so it can be shown after the next registration.
                        if (!isDisplayNameScheme && Utility.isModelHbf3(DeviceSyncActivity.this.equipmentId)
                            && Utility.isEquipmentFlagSet3(DeviceSyncActivity.this.equipmentId)) {
                            if (Utility.isSettingFlagOn(mActivity, DeviceSyncActivity.this.equipmentId, serialId)) {
                                setHoldShowWeightAddFilteringActivityFlag(true);
                            }
                        }
                        // Start the device registration activity for UrlScheme
                        Intent intent = getIntent();
                        intent.putExtra("flow_id", getFlowId());
                        intent.putExtra("appName", UrlSchemeParam.appName);
                        String category = SettingManager.getInstance().getContinuousRegistSetting().getCategory();
                        if (category != null) {
                            intent.putExtra("category", category);
                        }
                        intent.putExtra("is_urlscheme", true);
                        intent.setClass(mActivity, UrlSchemeDeviceRegistActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("flow_id", getFlowId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Screen code 4 is used only when an earlier scan left a local name, and
                        // that name is passed on. Otherwise code 3 is used.
                        int screenCode = 3;
                        String oldLocalName = Utility.getScanLocalName(mActivity);
                        if (oldLocalName != null && !oldLocalName.isEmpty()) {
                            intent.putExtra("scan_local_name", oldLocalName);
                            screenCode = 4;
                        }
                        // Get Screen Id
                        int screenID = mViewController.getMoveToActivity2(mActivity, 14, getFlowId(), screenCode);
                        // For this button a screen ID of 1 closes the activity without opening
                        // another screen.
                        if (screenID == 1) {
                            finish();
                        } else {
                            // Forward the transition control parameter to the Activity.
                            Intent tempIntent = getIntent();
                            boolean isUrlScheme = false;
                            if (tempIntent != null) {
                                isUrlScheme = tempIntent.getBooleanExtra("is_urlscheme", false);
                            }
                            intent.putExtra("is_urlscheme", isUrlScheme);
                            mViewController.openScreenWithIntent(mActivity, screenID , intent);
                        }
                    }

                    DebugLog.logUser(getLogTag(), "onClick() End - REGIST Button Clicked");
                }
            });
        }

        if (!isDisplayNameScheme) {
            boolean isOutOfRangeCheck = getIntent().getBooleanExtra("is_out_of_range", false);
            // The out-of-range dialog comes first, and pairing guidance waits for it to be
            // dismissed, so the two never overlap. A true is_out_of_range extra skips the check.
            if (!(isOutOfRangeCheck) && isOutOfRange(equipmentId)) {
                DialogHelper.createUpdateInformationOutOfRangeByOtherDialog(mActivity, null,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DebugLog.logUser(getLogTag(), "onClick() OutOfRangeDialog-Close");
                                showPairingGuidance();
                            }
                        }).show();
            } else {
                showPairingGuidance();
            }
        }

        if (DataUtil.getEquipmentValue(equipmentId) == 6) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Request code 203 must match the case in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 203);
            }
        }

        if (!isDisplayNameScheme) {
            showRegionalDeviceMessage();
        }
    }

    /**
     * This enables again the buttons that showPairingGuidance disabled while its tutorial was
     * showing.
     */
    @Override
    public void onDismissTutorial() {
        super.onDismissTutorial();
        if (okButton != null) {
            okButton.setEnabled(true);
        }
        if (registButton != null) {
            registButton.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        cancelReturnTimer();
        super.onDestroy();
    }

    /**
     * Return to caller
     *
     * @param returnResult result
     * @param serialId serial ID
     */
    private void returnToCallerWithResult(int returnResult, String serialId) {
        // Set sign-in flag to off
        ViewController.setSignedIn(false);

        // Close activity
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);

        // Set Result
        intent.putExtra("result", returnResult);

        //Set device data
        String itemQuery = "&serialId=" + serialId;
        intent.putExtra("resultMsg", itemQuery);

        boolean isUrlScheme = false;
        Intent tempIntent = getIntent();
        if (tempIntent != null) {
            isUrlScheme = tempIntent.getBooleanExtra("is_urlscheme", false);
        }
        intent.putExtra("is_urlscheme", isUrlScheme);

        // Transition to a screen
        startActivity(intent);
        finish();
    }

    /**
     * Check whether the user settings are outside the range of the device.
     * @param equipmentId equipment ID
     * @return true if a value is out of range, otherwise false
     */
    private boolean isOutOfRange(int equipmentId) {

        EquipmentInfo equipmentInfo = DataUtil.getEquipmentInfo(equipmentId);
        // Unknown equipment is never treated as out of range.
        if (equipmentInfo == null) {
            return false;
        }
        UserInputInfo userInput = equipmentInfo.getUserInput();
        UserSetting userInfo = SettingManager.getInstance().getUserSetting(getApplicationContext());
        if (userInput != null && userInfo != null) {

            // Height values check
            if (userInput.isInputVisible()) {
                float upper = 0;
                float minimum = 0;

                // -1.0 marks an unset value, and that check is skipped. It does not count as out
                // of range.
                if (userInfo.getHeightCm() == -1.0F) {
                    DebugLog.logErrorMessage(TAG, "checkShowOutOfRangeDialog() Height is no setting ");
                }
                else {
                    upper = DataUtil.convertDeviceValue(userInput.getTouchStartX(), userInput.getTouchCount(),
                            4098);
                    minimum = DataUtil.convertDeviceValue(userInput.getTouchStartY(), userInput.getTouchCount(),
                        4098);
                    float value = DataUtil.convertDeviceValue(userInfo.getHeightCm(), userInfo.getStepGoal(),
                         4098);
                    boolean isInRange = isValueInRange(upper, minimum, value);
                    if (!isInRange) {
                        // The first value found out of range ends the check. Later values are not
                        // examined.
                        return true;
                    }
                }
            }

            // Weight values check
            if (userInput.isInputFocused()) {
                float upper = 0;
                float minimum = 0;
                if (userInfo.getWeightGoal() == -1.0F) {
                    DebugLog.logErrorMessage(TAG, "checkShowOutOfRangeDialog() Weight is no setting ");
                }
                else {
                    upper = DataUtil.convertDeviceValue(userInput.getTouchEndX(), userInput.getTapCount(),
                            8195);
                    minimum = DataUtil.convertDeviceValue(userInput.getTouchEndY(), userInput.getTapCount(),
                            8195);
                    float value = DataUtil.convertDeviceValue(userInfo.getWeightGoal(), userInfo.getActivityLevel(),
                            8195);
                    boolean isInRange = isValueInRange(upper, minimum, value);
                    if (!isInRange) {
                        return true;
                    }
                }
            }

            // Stride values check
            if (userInput.isInputChanged()) {
                float upper = 0;
                float minimum = 0;

                if (userInfo.getBodyFat() == -1.0F) {
                    DebugLog.logErrorMessage(TAG, "checkShowOutOfRangeDialog() Stride is no setting ");
                } else {
                    upper = DataUtil.convertDeviceValue(userInput.getDragDeltaX(), userInput.getSwipeCount(),
                            4098);
                    minimum = DataUtil.convertDeviceValue(userInput.getDragDeltaY(), userInput.getSwipeCount(),
                            4098);
                    float value = DataUtil.convertDeviceValue(userInfo.getBodyFat(), userInfo.getTargetLevel(),
                            4098);

                     boolean isInRange = isValueInRange(upper, minimum, value);
                    if (!isInRange) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Check the given value against the standard range.
     *
     * @param upper the upper bound value of a standard among the range
     * @param minimum the minimum value of a standard among the range
     * @param value value for the check
     * @return true if value is within standard range
     */
    protected boolean isValueInRange(float upper, float minimum, float value) {
        DebugLog.logDebugLogcat(TAG, "checkInputRange() " + "value=" + value + " max=" + upper + " min=" + minimum);

        // A bound of 0 at either end means there is no limit, so any value passes. For example min
        // 0 and max 200 accept 500.
        if ((minimum == 0) || (upper == 0)) {
            DebugLog.logDebugLogcat(TAG, "checkInputRange() no limit");
            return true;
        }

        // Both bounds are inclusive, so a value equal to minimum or upper is in range.
        if ((value < minimum) || (value > upper)) {
            DebugLog.logDebugLogcat(TAG, "checkInputRange() out of range");
            return false;
        }

        return true;
    }

    @Override
    public void finishWeightTransferDataListDialog() {
        returnToUrlSchemeCaller();
    }

    /**
     * Returns the tutorial dialog display parameter.
     *
     * @return dialog display parameter
     */
    @Override
    public int getTutorialParam(int state) {
        return 0;
    }

    /**
     * Handling the response of 'completing GetVitalData'.
     *
     * @param result Completion result of data acquisition
     * @param dataModel Device data model after data acquisition
     */
    @Override
    public void completeGetVitalData(final ResultInfo result, DataModel dataModel) {
        if (result == null) {
            DebugLog.logErrorMessage(TAG, "completeGetVitalData() result is null.");
            return;
        } else if (dataModel != null
                && (pendingCondition == null
                || !pendingCondition.equals(dataModel.getCondition()))) {
            DebugLog.logVerboseLogcat(TAG, "completeGetVitalData() Condition is different.");
            return;
        }
        // Clearing the pending condition makes any later response with a non-null model fail the
        // check above, so a duplicate response is dropped and not handled twice.
        pendingCondition = null;

        // The dialog and the screen transition are posted to the UI thread, so this callback makes
        // no assumption about which thread delivers it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Error handling when the response is not '0(success)'
                if (result.getResultCode() != 0) {
                    DebugLog.logErrorMessage(getLogTag(), "completeGetVitalData() System error. ResultCode: "
                            + result.getResultCode());

                    // Display error page in case of irregular system error
                    if (result.getResultCode() != 1) {
                        mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
                        showSystemErrorDialog(mSystemErrorCode, result.getDetailInfo(),
                                errorOkListener, null);
                    }
                    return;
                }
                boolean isRegisteredDevice = false;
                // Check the supported flags of the cooperating app
                int displayFlags[] = (int[]) CooperateAppFragment.supportedAppFlags.get(UrlSchemeParam.bundleId);

                for (int value : displayFlags) {
                    if (Utility.hasMatchingDisplayMode(value)) {
                            isRegisteredDevice = true;
                            break;
                    }
                }
                // Otherwise check the registered devices
                if (!isRegisteredDevice && dataModel != null) {
                    // Unselected equipment and equipment in range A are skipped. The rest match
                    // when their kind appears in the app's flags.
                    for (RegisteredEquipment equipment : (ArrayList<RegisteredEquipment>) dataModel.getSummaryList()) {
                        if (!equipment.isSelected()) {
                            continue;
                        }

                        if (Utility.isUserIndexRangeA(equipment.getEquipmentType())) {
                            continue;
                        }

                        int equipType = DataUtil.getEquipmentKind(equipment.getEquipmentType());
                        int regExpression[] = (int[]) CooperateAppFragment.supportedAppFlags.get(UrlSchemeParam.bundleId);
                        for (int value : regExpression) {
                            if (value == equipType) {
                                // Registered devices
                                isRegisteredDevice = true;
                                break;
                            }
                        }

                        if (isRegisteredDevice) {
                            // Registered devices
                            break;
                        }
                    }
                }

                // Both outcomes open the cooperation app terms screen. Whether the device counts
                // as registered only changes what is logged.
                if (isRegisteredDevice) {
                    openCooperateAppTerm();
                } else {
                    DebugLog.logErrorMessage(getLogTag(), "completeGetVitalData() Device is not registered. BundleId: "
                        + UrlSchemeParam.bundleId);
                    // Device not yet registered. Open the external cooperation app screen anyway
                    openCooperateAppTerm();
                }
            }
        });
    }

    /***********************************************************
     * Handling of permission request for microphone
     ***********************************************************/
    /**
     * callback to the permission request
     * @param requestCode    code to differentiate multiple permission requests
     * @param permissions    permissions just requested
     * @param grantResults    permissions granted
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        DebugLog.logDebugLogcat(TAG, "onRequestPermissionsResult() requestCode = " + requestCode);

        // determine whether the permission is granted
        if (grantResults == null || grantResults.length <= 0) {
            DebugLog.logErrorMessage(TAG, "onRequestPermissionsResult() grantResults is null");
            return;
        }

        switch (requestCode) {
            /** Permission request for microphone */
            case 203:
                // in case permission is granted
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // initialize permission refusal flag
                    SettingManager.getInstance().setRecordAudioNeverAskAgain(mActivity, false);
                    // in case permission is denied
                } else {
                    // set permission refusal flag
                    boolean neverAskAgainFlag = !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                    SettingManager.getInstance().setRecordAudioNeverAskAgain(mActivity, neverAskAgainFlag);
                }
                break;
            // in case it's other processing
            default:
                DebugLog.logVerboseLogcat(TAG, "onRequestPermissionsResult() requestCode: default case");
                break;
        }
    }

    private void scheduleReturn(int time) {
        // Use Handler.postDelayed()
        returnRunnable = new Runnable() {
            @Override
            public void run() {
                callReturnToUrlSchemeCaller(DeviceSyncActivity.this);
            }

        };
        // The handler is bound to the looper of the calling thread, which is the main thread when
        // called from onCreate. A time of 2 becomes 2000 ms.
        timerHandler = new Handler();
        // Waiting for a certain time in units of milliseconds
        timerHandler.postDelayed(returnRunnable, time * 1000);
    }

    /**
     * This can be called when no timer is pending. It then does nothing.
     */
    private void cancelReturnTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(returnRunnable);
            timerHandler = null;
            returnRunnable = null;
        }
    }

    /**
     * Returns the TAG of the log.
     *
     * @return TAG of log
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Wrapper method for {@link #returnToUrlSchemeCaller()}.
     *
     * @param activity current instance of activity
     */
    static void callReturnToUrlSchemeCaller(DeviceSyncActivity activity) {
        activity.returnToUrlSchemeCaller();
    }
    
     /**
     * Wrapper method for {@link #markEmptyUserAttributes()}.
     *
     * @param activity current instance of activity
     */
    static void callMarkEmptyUserAttributes(DeviceSyncActivity activity) {
        activity.markEmptyUserAttributes();

    }
    /**
     * Wrapper method for {@link #openCooperateAppTerm()}.
     *
     * @param activity current instance
     */
    static void callOpenCooperateAppTerm(DeviceSyncActivity activity) {
        activity.openCooperateAppTerm();
    }

    /**
     * Wrapper method for {@link #showPairingGuidance()}.
     *
     * @param activity current instance
     */
    static void callShowPairingGuidance(DeviceSyncActivity activity) {
        activity.showPairingGuidance();
    }

    /**
     * Wrapper method for {@link #cancelReturnTimer()}.
     *
     * @param activity current instance
     */
    static void callCancelReturnTimer(DeviceSyncActivity activity) {
        activity.cancelReturnTimer();
    }

    /**
     * Get the value of {@link #equipmentId}.
     *
     * @param activity current instance of activity
     * @return value of {@link #equipmentId}
     */
    static int getEquipmentId(DeviceSyncActivity activity) {
        return activity.equipmentId;
    }

    /**
     * Returns the value of {@link #errorOkListener}.
     *
     * @param activity current instance
     * @return value of {@link #errorOkListener}
     */
    static DialogInterface.OnClickListener getErrorOkListener(DeviceSyncActivity activity) {
        return activity.errorOkListener;
    }

    /**
     * Returns the value of {@link #serialId}
     * @return value of {@link #serialId}
     */
    static String getSerialId(DeviceSyncActivity activity) {
        return activity.serialId;
    }

    /**
     * Returns the value of {@link #reRegisterType}
     * @return value of {@link #reRegisterType}
     */
    static int getReRegisterType(DeviceSyncActivity activity) {
        return activity.reRegisterType;
    }

    /**
     * Returns the value of {@link #isSonicDeviceRegist}
     * @return value of {@link #isSonicDeviceRegist}
     */
    static boolean isSonicDeviceRegist(DeviceSyncActivity activity) {
        return activity.isSonicDeviceRegist;
    }

    /**
     * Returns the value of {@link #isUrlSchemeLaunch}
     * @return value of {@link #isUrlSchemeLaunch}
     */
    static boolean isUrlSchemeLaunch(DeviceSyncActivity activity) {
        return activity.isUrlSchemeLaunch;
    }

    /**
     * Returns the value of {@link #isDisplayNameScheme}
     *
     * @param activity current instance of activity
     * @return  value of {@link #isDisplayNameScheme}
     */
    static boolean isDisplayNameScheme(DeviceSyncActivity activity) {
        return activity.isDisplayNameScheme;
    }

    /**
     * Returns the value of {@link #reRegisterFromDashboard}
     *
     * @param activity current instance of activity
     * @return  value of {@link #reRegisterFromDashboard}
     */
    static boolean getReRegisterFromDashboard(DeviceSyncActivity activity) {
        return activity.reRegisterFromDashboard;
    }

    /**
     * Sets the flag of {@link #isSyncFailed}.
     *
     * @param activity   current instance of activity
     * @param isSyncFail flag to set
     */
    static void setSyncFailed(DeviceSyncActivity activity, boolean isSyncFail) {
        // A true value makes returnToUrlSchemeCaller report -407 instead of 0.
        activity.isSyncFailed = isSyncFail;
    }
}
