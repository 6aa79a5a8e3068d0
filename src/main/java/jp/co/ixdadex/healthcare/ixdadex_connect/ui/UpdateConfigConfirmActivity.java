/*
 * Shows a screen that asks the user to confirm a configuration download, with the expected data
 * size, and then runs the update behind a progress dialog. The Yes button goes through an optional
 * Wi-Fi warning to startUpdateProcess. For flow 30 that method first reinitializes through
 * MainController, whose result arrives in completeInitialize, and then calls startUpdateConfig2;
 * other flows call startUpdateConfig2 directly. Progress arrives in notifyProgress and the final
 * result in completeUpdateConfigData, and both post their UI work to the UI thread. The fields
 * progressDialog, isUpdating, mSystemErrorCode and flowId link these steps. On success the code
 * applies the new settings, badge and alarms after a one-second pause, then either returns to the
 * URL-scheme caller or routes on through proceedToNextScreen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.ReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;

/**
 * Implements OnTouchListener so that touches can be swallowed while the progress dialog is
 * showing. The MainController callbacks completeInitialize, completeUpdateConfigData and
 * notifyProgress are overridden here and drive the update after the user confirms.
 */
public class UpdateConfigConfirmActivity extends BaseActivity implements View.OnTouchListener {

    /** The Constant TAG. */
    private static final String TAG = DebugLog.createTag(UpdateConfigConfirmActivity.class);

    /** The progress dialog. */
    private AlertDialog progressDialog;

    /**
     * Notice text that failure paths make visible for some flows; tapping it opens
     * ContactUsActivity with flow_id 0.
     */
    private TextView messageView;
    private Button noButton;
    /**
     * After a failure its text is switched to string resource 2131953928. The click handler
     * compares the current text with that same resource to choose the tracking flag it sends.
     */
    private Button yesButton;
    /**
     * Set true only by startUpdateProcess and reset after a successful completion. While it is
     * false, completeUpdateConfigData ignores incoming results, so an update started from another
     * screen does not drive this one.
     */
    private boolean isUpdating;
    /**
     * Last completed-file count reported by notifyProgress. It is used as the divisor when the bar
     * advances.
     */
    private int fileCount;
    /** The flow id. */
    private int flowId;
    /** The is url scheme entry. */
    private boolean isUrlSchemeEntry;

    /** AP名 */
    private String appName;

    /**
     * Read from the launch extras and passed on unchanged as "first_notice_messege" when
     * proceedToNextScreen opens the flow-0 destination.
     */
    private boolean firstNoticeMessage;
    /**
     * When set, proceedToNextScreen takes the flow-0 routing whatever flow_id says, and the back
     * handler ignores presses.
     */
    private boolean isFromSplash;
    /**
     * Passed to Utility.handleOGSCInitialized. It also decides whether the restore-data fetch flag
     * is set after a successful update, and it can hide the No button.
     */
    private boolean isRestore;
    /**
     * Set when reinitialization fails in completeInitialize. While it is set, a back press in flow
     * 1 no longer finishes the screen.
     */
    private boolean isInitError = false;
    /**
     * Taken from AppManageSetting in onCreate. When true, the flow-30 path keeps the existing
     * config database instead of wiping it, and the size label gets the "Max " prefix.
     */
    private boolean isMaxSizeMode;

    /**
     * Buttons are disabled as soon as Yes is tapped. Every failure or cancel path calls this with
     * true so that the user can try again.
     */
    public void setButtonsEnabled(boolean isAbleToRun) {
        yesButton.setEnabled(isAbleToRun);
        noButton.setEnabled(isAbleToRun);
    }
    /**
     * Stays null until set; the result launcher below only runs it when it is not null.
     */
    private AppNotificationController.SubsequenceCallback subsequenceCallback = null;

    public void setSubsequenceCallback(AppNotificationController.SubsequenceCallback callback) {
        subsequenceCallback = callback;
    }

    /**
     * Registered while the field is initialised, because registerForActivityResult must be called
     * before the activity reaches STARTED. Whatever result comes back, it only runs
     * subsequenceCallback.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (subsequenceCallback != null) {
                    subsequenceCallback.call();
                }
            }
        }
    );

    /**
     * Gives callers the launcher, so that activities started through it run subsequenceCallback
     * when they return.
     */
    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() { return activityResultLauncher; }
    // クリックリスナー
    /** The ok listener. */
    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();

            DebugLog.logUser(TAG, "onClick() Start - End Button Clicked");
        }
    };

    /** The details listener. */
    private DialogInterface.OnClickListener detailsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - Details Button Clicked");
            dialog.dismiss();
            // Details ボタンをタップしたとき
            // 詳細画面に遷移する。
            moveToFaq2();
            DebugLog.logUser(TAG, "onClick() End - Details Button Clicked");
        }
    };


    /**
     * Starts the config download for the profile-type set {0} with 0 as the second argument. A
     * non-zero return means the request failed at once: the code is mapped to mSystemErrorCode,
     * reported to analytics with 3, and shown in an error dialog. On a 0 return nothing more
     * happens here, and completeUpdateConfigData handles the outcome.
     */
    private void startUpdateConfig2() {
        HashSet<Integer> profTypeSet = new HashSet<>();
        profTypeSet.add(0);

        int ret = MainController.getInstance(getApplicationContext())
                .updateConfigData(profTypeSet, 0);
        if (ret != 0) {
            DebugLog.logErrorMessage(TAG, "startUpdateConfig() ret :" + ret);
            mSystemErrorCode = SystemErrorCode.toErrorCode(ret);
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 3);
            showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
            // This method is also reached from completeInitialize, which can run off the UI
            // thread, so dismissing the dialog and enabling the buttons are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    setButtonsEnabled(true);
                }
            });
        }
    }

    /**
     * Decides where to go after a successful update. A URL-scheme entry in any flow other than 1
     * just returns RESULT_OK to the caller and finishes. Every other case opens a screen chosen by
     * ViewController.getMoveToActivity2, then unregisters from MainController and finishes.
     */
    private void proceedToNextScreen() {
        if (isUrlSchemeEntry && flowId != 1) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            // Extras are read from the launch intent. flow_id becomes 0 when extras exist without
            // that key, and stays -1 only when there are no extras at all.
            Intent intent = getIntent();
            int appNo = -1;
            int flow_id = -1;
            String url = "";
            Bundle data = intent.getExtras();
            if (data != null) {
                flow_id = data.getInt("flow_id");
                appNo = data.getInt(IxdadexWebViewBaseActivity.EXTRA_APP_NO, -1);
                url = data.getString(IxdadexWebViewBaseActivity.EXTRA_APP_URL, "");
            }
            boolean isRegistered;
            ViewController viewController = new ViewController();
            int moveToActivityId;
            Intent intentRegistStart = new Intent();
            boolean isUrlscheme;
            // The flags go on the original launch intent, which the first branch reuses as the
            // outgoing intent. The next screen therefore starts a fresh task and keeps the extras
            // this screen received.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Flow 0, no extras, or a start from the splash screen all get the same routing, and
            // the stored flow id is reset to 0.
            if (flow_id == 0 || flow_id == -1 || isFromSplash) {
                setFlowId(0);
                isRegistered = Utility.isWebViewPanelRegistered(appNo);
                // Only a real app number (not -1) whose web-view panel is registered opens that
                // app, with flow 27, its id and its URL. Otherwise the screen resolved for (1, 0,
                // 2) is opened, provided one exists.
                if ((appNo != -1) && isRegistered) {
                    moveToActivityId = viewController.getMoveToActivity2(this, 41, 27, 2);
                    intent.putExtra("flow_id", 27);
                    intent.putExtra("webview_app_id", appNo);
                    intent.putExtra("webview_app_url", url);
                    viewController.openScreenWithIntent(this,moveToActivityId,intent);
                } else {
                    moveToActivityId = viewController.getMoveToActivity2(this, 1, 0, 2);
                    intent.putExtra("first_notice_messege", firstNoticeMessage);
                    intent.putExtra("from_update_config", true);
                    if (moveToActivityId != -1) {
                        viewController.openScreenWithIntent(this, moveToActivityId, intent);
                    }
                }
            } else {
                // Other flows build a fresh intent. The URL-scheme registration parameters are
                // copied only when the launch intent carries a non-empty residentArea, and
                // returnUrl and appName are taken from UrlSchemeParam.
                moveToActivityId = viewController.getMoveToActivity2(this, 3, flow_id, 2);
                if (TextUtils.isEmpty(intent.getStringExtra("residentArea")) == false) {
                    intentRegistStart.putExtra("returnUrl", UrlSchemeParam.returnUrl);
                    if (data != null) {
                        intentRegistStart.putExtra("residentArea", data.getString("residentArea"));
                        intentRegistStart.putExtra("deviceType", data.getString("deviceType"));
                        intentRegistStart.putExtra("category", data.getString("category"));
                        intentRegistStart.putExtra("cooperateFlag", data.getString("cooperateFlag"));
                        intentRegistStart.putExtra("cooperateBundleId", data.getString("cooperateBundleId"));
                    }
                }
                intentRegistStart.putExtra("flow_id", flow_id);
                intentRegistStart.putExtra("appName", UrlSchemeParam.appName);
                Intent it = getIntent();
                // UrlScheme経由からの起動かどうかのフラグ
                isUrlscheme = (it !=null) ? it.getBooleanExtra("is_urlscheme", false) : false;
                intentRegistStart.putExtra("is_urlscheme", isUrlscheme);
                if (moveToActivityId != -1) {
                    viewController.openScreenWithIntent(this, moveToActivityId, intentRegistStart);
                }
            }
        }

        // Stops MainController events from reaching this activity once it finishes. The early
        // return above skips this call.
        MainController.getInstance(getApplicationContext()).unregisterEventListener(this);

        finish();
    }

    /**
     * Looks up a comma-separated list of FAQ URLs for mSystemErrorCode and uses only the first
     * entry; for example, "a,b" opens "a". It sets flow 21 and help_from_id 3, and carries over
     * the is_urlscheme flag. When the list is null or empty, it only logs.
     */
    private void moveToFaq2() {
        DebugLog.logUser(TAG, "moveToFaq() Start - Details Button Clicked");
        String urlList = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(mSystemErrorCode);
        if (urlList != null && !urlList.isEmpty()) {
            String[] urls = urlList.split(",");
            String url = urls[0];

            // FAQ画面へ遷移する。
            ((UpdateConfigConfirmActivity) mActivity).setFlowId(21);
            Intent intent = new Intent();
            intent.putExtra("flow_id", getFlowId());
            intent.putExtra("help_from_id", 3);
            intent.putExtra("help_url", url);

            int activityId = mViewController.getMoveToActivity2(
                UpdateConfigConfirmActivity.this, 41, getFlowId(), 2);
            if (activityId != -1) {
                Intent urlSchemeIntent = this.getIntent();
                boolean isUrlscheme = (urlSchemeIntent != null) ? urlSchemeIntent.getBooleanExtra("is_urlscheme", false) : false;
                intent.putExtra("is_urlscheme", isUrlscheme);
                mViewController.openScreenWithIntent(this, activityId, intent);
            }
            DebugLog.logUser(TAG, "moveToFaq() End - Details Button Clicked");
        } else {
            DebugLog.logDebugLogcat(TAG, "moveToFaq() not found ble error url : " + mSystemErrorCode);
        }
    }

    /**
     * 更新開始。
     */
    private void startUpdateProcess() {

        // Instrumentation 設定更新開始イベントの送信
        Bundle b = new Bundle();
        // The start-of-update analytics event carries the target config version and is sent before
        // any work begins.
        b.putString("Target_Config_Version", Utility.getUpdateVersion());
        b.putInt("Value", 1);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                .sendAppStatusInspection("start_to_update_configure", Utility.getAppVersion(this), Utility.getUpdateVersion(), b);

        // Must be set before the update is started. Otherwise the completion callback would treat
        // the result as belonging to another screen and drop it.
        isUpdating = true;

        // 進捗ダイアログを表示する。
        progressDialog = DialogHelper.createProgressDialog(this);

        // The field is cleared only when the dialog being dismissed is the current one, so a
        // dismissal of an older dialog cannot null a newer one.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (arg0.equals(progressDialog)) {
                    progressDialog = null;
                }
            }
        });
        // The progress text starts at 0; notifyProgress and the completion code later fill the
        // same format string with other percentages.
        String message = String.format(getString(2131954168), 0);
        progressDialog.setMessage(message);

        progressDialog.show();

        // Flow 30 reinitializes first. Unless in max-size mode, it marks config initializing,
        // wipes the config database and in-memory config, and marks config resetting. The
        // initializing flag is cleared in completeInitialize on success, and the resetting flag
        // after a successful update (code 0 or 300).
        if (flowId == 30) {
            if (!isMaxSizeMode) {
                SettingManager.getInstance().setConfigInitializing(getApplicationContext(), true);
                ConfigManager.getInstance().resetDatabase();
                ConfigManager.getInstance().clearConfigMemory();
                SettingManager.getInstance().setConfigResetting(getApplicationContext(), true);
            }

            AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(UpdateConfigConfirmActivity.this);
            MainController.getInstance(getApplicationContext())
                    .initialize(setting.getInitializeParam() != 0);

        } else {
            // 更新処理を開始する。
            startUpdateConfig2();
        }
    }

    /**
     * UrlSchemeActivityを起動する
     *
     * @param resultCode resultCode
     */
    private void launchUrlSchemeWithResult(int resultCode) {
        // Clears the task and restarts UrlSchemeActivity with the given code in the "result"
        // extra. Callers pass -107 after a forced-update result and -108 on cancel.
        Intent loopIntent = new Intent();

        loopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loopIntent.putExtra("result", resultCode);
        loopIntent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        startActivity(loopIntent);
        finish();
    }

    // 設定更新 [完了]

    @Override
    public void completeInitialize(ResultInfo result) {
        // Result of the flow-30 reinitialization. On failure the UI work runs on the UI thread:
        // the error flag is set, the progress dialog closed, the notice shown, the Yes label
        // changed, the home button disabled, and the mapped error reported with 4 and shown. The
        // initializing flag then stays set. On success the flag is cleared and the download is
        // started.
        final int resultCode = result.getResultCode();
        DebugLog.logVerboseLogcat(TAG, "completeInitialize() start " + resultCode + " flow: " + flowId);
        if (resultCode != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isInitError = true;

                    // 進捗ダイアログを消す。
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    messageView.setVisibility(View.VISIBLE);
                    yesButton.setText(2131953928);

                    final ActionBar acBar = getSupportActionBar();
                    if (acBar != null) {
                        acBar.setDisplayHomeAsUpEnabled(false);
                        acBar.setHomeButtonEnabled(false);
                    }
                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                    DebugLog.logVerboseLogcat(TAG,
                        "completeInitialize() systemErrorCode " + mSystemErrorCode);
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, UpdateConfigConfirmActivity.TAG, 4);
                    showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                    setButtonsEnabled(true);
                }
            });
            DebugLog.logVerboseLogcat(TAG, "completeInitialize() result error");
            return;
        }
        SettingManager.getInstance().setConfigInitializing(getApplicationContext(), false);
        startUpdateConfig2();
    }

    /**
     * Complete update config data.
     * @param resultArray result
     */
    @Override
    public void completeUpdateConfigData(final SparseArray result) {
        // The raw SparseArray is cast to hold ResultInfo values. A null array or a null first
        // value is logged and ignored.
        @SuppressWarnings("unchecked") final SparseArray<ResultInfo> resultArray = result;
        if (resultArray == null || resultArray.valueAt(0) == null) {
            DebugLog.logErrorMessage(TAG, "completeUpdateConfigData() resultArray is null");
            return;
        }

        if (!isUpdating) {
            DebugLog.logErrorMessage(TAG, "completeUpdateConfigData() not started from this activity but somewhere else");
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the first non-zero code, or 0 when every entry is 0. For example, codes [0,
                // 300, 7] give 300, and the 7 is never examined.
                int resultCode = resultArray.valueAt(0).getResultCode();
                for (int i = 0; i < resultArray.size(); i++) {
                    DebugLog.logDebugLogcat(TAG, "result.valueAt(" + i + ").getResultCode() = " + resultArray.valueAt(i).getResultCode());
                    DebugLog.logUser(TAG, "result.valueAt(" + i + ").getResultCode() = " + resultArray.valueAt(i).getResultCode());
                    resultCode = resultArray.valueAt(i).getResultCode();
                    if (resultCode != 0) {
                        break;
                    }
                }

                // 304, logged as CONFIG_FORCE_UPDATE_ERROR, ends the flow. A URL-scheme entry
                // signs out and returns -107; otherwise the version-up dialog is shown.
                if (resultCode == 304) {
                    // アプデが必要な場合
                    DebugLog.logVerboseLogcat(TAG, "completeUpdateConfigData() CONFIG_FORCE_UPDATE_ERROR");
                    // 進捗ダイアログを消す。
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (isUrlSchemeEntry) {
                        ViewController.setSignedIn(false);
                        // 設定更新失敗をしたことをUrlSchemeにResultとして返す
                        launchUrlSchemeWithResult(-107);
                    } else {
                        // アプリの更新を促すダイアログを表示
                        showVersionUpDialog(2, null);
                    }
                    return;

                } else if (resultCode != 0 &&
                        resultCode != 300 &&
                        resultCode != 301) {

                    Bundle b = new Bundle();
                    b.putInt("Value", 1);
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                            .sendAppStatusInspection("fail_to_update_configure", Utility.getAppVersion(getApplicationContext()), Utility.getUpdateVersion(), b);

                    // 失敗の場合
                    // 進捗ダイアログを消す。
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The notice is shown for flow -1, or for flows 0 and 30 when not entered by
                    // URL scheme. The Yes label changes in every flow except 1.
                    if (((flowId == 0 || flowId == 30) && !isUrlSchemeEntry) || flowId == -1) {
                        messageView.setVisibility(View.VISIBLE);
                    }
                    if (flowId != 1) {
                        yesButton.setText(2131953928);
                    }

                    // ResultInfoを取得
                    ResultInfo result = ConvertDataUtil.selectResultInfo(resultArray);
                    // The dialog's error code comes from the ResultInfo picked by ConvertDataUtil,
                    // not from the first-non-zero code computed above.
                    mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());
                    // No region-common config is stored before the first download of an area.
                    jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig common = ConfigManager.getInstance().getRegionCommonConfig();
                    // Region-common config can be null here, so it is checked. When a FAQ URL
                    // exists, the dialog offers details (detailsListener) and OK, and analytics
                    // gets 5. Otherwise only OK is offered and analytics gets 4.
                    String urlList = common == null ? null : common.getErrorFaqUrl(mSystemErrorCode);
                    if (urlList != null && !urlList.isEmpty()) {
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, UpdateConfigConfirmActivity.TAG, 5);
                        showSystemErrorDialog(mSystemErrorCode, null, detailsListener, okListener);
                    } else {
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, UpdateConfigConfirmActivity.TAG, 4);
                        showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                    }
                    setButtonsEnabled(true);

                    DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() result error");
                    return;
                } else {
                    // Instrumentation 設定更新成功イベントの送信
                    Bundle b = new Bundle();
                    b.putInt("Value", 1);
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                            .sendAppStatusInspection("success_to_update_configure", Utility.getAppVersion(UpdateConfigConfirmActivity.this.getApplicationContext()), Utility.getUpdateVersion(), b);
                }

                // 更新完了の場合
                if (progressDialog != null && isUpdating) {
                    // Fills the bar to its maximum and shows 100 before the closing delay.
                    ProgressBar spView = progressDialog.findViewById(R.id.remind_progress);
                    spView.setProgress(spView.getMax());
                    String message = String.format(getString(2131954168), 100);
                    progressDialog.setMessage(message);
                }
                // 円表示が100%になる前に消えないようにちょっと待つ
                final int completedResultCode = resultCode;
                // The work runs 1000 ms later so that the circle visibly reaches 100% before the
                // dialog closes. Everything below runs on the UI thread after that delay.
                messageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                int resultCode = completedResultCode;
                AppManageSetting appSetting = SettingManager.getInstance().getAppManageSetting(mActivity.getApplicationContext());
                // Codes 0 and 300 apply the new config: they start the OGSC library with a
                // listener, clear the resetting flag, migrate content cooperation and refresh the
                // settings. Code 301 skips all of this but still goes on to the badge check and
                // navigation.
                if (resultCode == 0 || resultCode == 300) {
                    MainController.getInstance(mActivity).initializeOgscManagerLibrary(new MainController.OGSCManagerInitializedListener() {
                        @Override
                        public void onOgscManagerInitialized() {
                            DebugLog.logVerboseLogcat(TAG, "onOGSCInitializedCallback() Execute.");
                            Utility.handleOGSCInitialized(mActivity, isRestore);
                        }
                    });
                    SettingManager.getInstance().setConfigResetting(getApplicationContext(), false);

                    IxdadexConnectApplication.migrateContentsCooperation();
                    SettingManager.getInstance().updateSettingsFromConfig();

                    SettingManager.getInstance().cleanUpAppSettings();

                    SettingManager.getInstance().refreshSettings(getApplicationContext());
                }

                RegionalConfig regConfig = ConfigManager.getInstance().getRegionalConfig();
                SettingManager settMgr = SettingManager.getInstance();
                int configBadgeCount = regConfig.getBadgeCount();

                // The badge is reset when the config disables badges or when its count differs
                // from the stored one. For example, a config count of 5 with a stored 3 clears the
                // badge, stores 5 and sends a tracking event.
                if (!regConfig.isBadgeCountEnabled() || configBadgeCount != settMgr.getAppManageSetting(getApplicationContext()).getBadgeCount()) {
                    settMgr.clearBadgeCount(getApplicationContext());
                    settMgr.setBadgeCount(getApplicationContext(), configBadgeCount);

                    TrackingUtility.trackBadgeCount(getApplicationContext());
                }

                // 最後に進捗ダイアログを消す。
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // isUpdating is cleared so later results are ignored. The remove flag makes
                // onRestart finish this screen if the user comes back to it.
                isUpdating = false;
                mActivityRemoveFlag.setRemoveFlag(true);

                //Reminderアラーム登録処理
                if (resultCode == 0) {
                    // Only code 0 gets here. Battery alarms are turned on for an unmuted app whose
                    // current battery-alarm setting reads 0. Then default notifications are saved
                    // and every reminder alarm is scheduled.
                    if (!(appSetting.isMuted())) {
                        if (Utility.getBatteryAlarmSetting(mActivity.getApplicationContext(), false)
                                == 0) {

                            SettingManager.getInstance().setBatteryAlarmEnabled(mActivity.getApplicationContext(), true);
                        }
                    }

                    AlertSettingUtil.saveDefaultNotifySetting2(IxdadexConnectApplication.getContext());
                    ReminderAlarmManager.getInstance().setAllAlarms(IxdadexConnectApplication.getContext());

                    boolean isManual = false;
                    if (regConfig.getManualInputSetting() == 1) {
                        isManual = true;
                    }
                    boolean firstBootCompleted = appSetting.isEnabledForGuests();
                    DebugLog.logDebugLogcat(TAG, "completeUpdateConfigData() mIsRestore = " + isRestore + " firstBootCompleted = " + firstBootCompleted + " isManualInput = " + isManual);
                    // The restore-data fetch flag is set only when all three hold: restoring,
                    // isEnabledForGuests is true, and manual-input setting is 1.
                    if (isRestore && firstBootCompleted && isManual) {
                        settMgr.setRestoreDataFetchFlag(IxdadexConnectApplication.getContext(), true);
                    }

                }

                // 最後にActivityを終了する
                if (isUrlSchemeEntry && SettingManager.getInstance().getAppManageSetting(UpdateConfigConfirmActivity.this).isEnabledForGuests()) {
                    mActivityRemoveFlag.setRemoveFlag(false);
                    setResult(RESULT_OK);
                    AppNotificationController controller = AppNotificationController.getUpdateConfigInstance(null);
                    controller.checkNotifications(UpdateConfigConfirmActivity.this);
                    controller.dispNotificationIfAny2(UpdateConfigConfirmActivity.this, new AppNotificationController.SubsequenceCallback() {
                        @Override
                        public void call() {
                            proceedToNextScreen();
                        }
                    });

                } else {
                    mActivityRemoveFlag.setRemoveFlag(true);
                    proceedToNextScreen();
                }
                }
                }, 1000);
            }
        });
    }

    @Override
    public void notifyProgress(final ConfigManager.DESCFILE_DOWNLOADSTATUS status, final int downloadCompletedNum, final int downloadTargetNum) {
        // Progress is kept in bar units and shown as progress/100, so a progress of 1500 displays
        // 15. The first 1500 units stand for initialization; the rest of the span is split into
        // steps of (max - 1500) / (count * 3) using integer division.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    final int INTERVAL_INITIALIZE = 1500;   // 初期化の進捗を予測するinterval
                    ProgressBar spView = progressDialog.findViewById(R.id.remind_progress);
                    int progressInternalMax = spView.getMax() - INTERVAL_INITIALIZE;
                    if (status == ConfigManager.DESCFILE_DOWNLOADSTATUS.ProgressStateInitializeStep) {
                        // 初期化処理の進捗を疑似的に予測
                        spView.setProgress(INTERVAL_INITIALIZE);
                        String message = String.format(getString(2131954168), (spView.getProgress() / 100));
                        progressDialog.setMessage(message);
                    } else if (status == ConfigManager.DESCFILE_DOWNLOADSTATUS.ProgressStateUpdateFileProcessStep) {
                        // Two report shapes are accepted: a completed count with target -1, or
                        // completed -1 with a target count. For example, a maximum of 10000 with 4
                        // files adds 8500 / 12 = 708 units per report. Any other combination
                        // leaves the bar unchanged.
                        if (downloadCompletedNum > 0 && downloadTargetNum == -1) {
                            // ダウンロード数が分かれば予測できる
                            fileCount = downloadCompletedNum;
                            spView.setProgress(spView.getProgress() + (progressInternalMax / (fileCount * 3)));
                            String message = String.format(getString(2131954168), (spView.getProgress() / 100));
                            progressDialog.setMessage(message);
                        } else if (downloadCompletedNum == -1 && downloadTargetNum > 0) {
                            spView.setProgress(spView.getProgress() + (progressInternalMax / (downloadTargetNum * 3)));
                            String message = String.format(getString(2131954168), (spView.getProgress() / 100));
                            progressDialog.setMessage(message);
                        }
                    }
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses are ignored while the progress dialog shows. The cancel analytics event is
        // sent before the flow checks, so it goes out even when the press is then ignored.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");
                // 進捗ダイアログ表示中は戻る操作を無効にする
                if (progressDialog != null && progressDialog.isShowing()) {
                    DebugLog.logVerboseLogcat(TAG, "onBackPressed() config update");
                    DebugLog.logUser(TAG, "onBackPressed() End");
                    return;
                }

                Bundle b = new Bundle();
                b.putInt("Value", 1);
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                        .sendAppStatusInspection("cancel_to_update_configure", Utility.getAppVersion(getApplicationContext()), Utility.getUpdateVersion(), b);
                // URL-scheme entries outside flow 1, flow -1 and splash starts stay on screen. A
                // URL-scheme entry in flow 1 signs out and returns -108.
                if ((isUrlSchemeEntry && flowId != 1) || flowId == -1 || isFromSplash) {
                    DebugLog.logVerboseLogcat(TAG, "onBackPressed() config update urlScheme");
                    DebugLog.logUser(TAG, "onBackPressed() End");
                    return;
                } else if(isUrlSchemeEntry) {
                    ViewController.setSignedIn(false);
                    // UrlSchemeActivityを起動する
                    launchUrlSchemeWithResult(-108);
                    finish();
                }

                // Back finishes the screen only in flow 1, and only while no reinitialization
                // error has occurred. In other flows it does nothing beyond the analytics event.
                if ((flowId == 1) && !isInitError) {
                    finish();
                }
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // レイアウトを設定する。
        setContentView(2131558988);
        Utility.setupContainerView(this.findViewById(R.id.container), this, true);
        // インテントより画面情報を取得
        Intent intent = getIntent();

        // フローIDを受け取る
        Bundle data = intent.getExtras();
        // Without extras, flowId becomes -1. With extras but no flow_id key, getInt yields 0.
        if (data != null) {
            flowId = data.getInt("flow_id");
            appName = data.getString("appName", null);
            // UrlScheme経由からの起動かどうかのフラグ
            isUrlSchemeEntry = data.getBoolean("is_urlscheme", false);
            firstNoticeMessage = data.getBoolean("first_notice_messege", false);
            isFromSplash = data.getBoolean("from_splash", false);
            isRestore = data.getBoolean("extra_is_restore", false);
        } else {
            flowId = -1;
        }

        noButton = findViewById(R.id.setting_update_update_no_btn);

        // タイトル領域とコンテンツ領域の実装

        TextView titleTextView = findViewById(R.id.title_left_textview);
        // A URL-scheme entry that carries a non-empty appName shows that name as the title;
        // otherwise the fixed title string is used.
        if (isUrlSchemeEntry && !TextUtils.isEmpty(appName)) {
            titleTextView.setText(appName);
        } else {
            titleTextView.setText(getString(2131953727));
        }

        // アクションバー（タイトル領域）の実装
        ActionBar aBar = getSupportActionBar();
        // Navigation setup and hiding the No button happen only when an action bar exists.
        if (aBar != null) {
            setupNavigation(1);
            aBar.setDisplayHomeAsUpEnabled(false);
            aBar.setHomeButtonEnabled(false);

            // 最初から戻るボタンを非表示にする
            if ((flowId == 0 && !isUrlSchemeEntry) || flowId == -1 || (isFromSplash && !isUrlSchemeEntry)) {
                noButton.setVisibility(View.GONE);
            }
            if (isRestore) {
                if (isUrlSchemeEntry || flowId == 90) {
                    // 初期起動urlSchemeからのリストアを考慮して、戻るボタンを非表示にする
                    noButton.setVisibility(View.GONE);
                }
            }
        }
        // On Android 13 and later, flow 1 asks for notification permission with request code 204
        // when it is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && flowId == 1) {
            int bleRet = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
            DebugLog.logVerboseLogcat(TAG, "checkBlePermission(POST_NOTIFICATIONS) ret = " + bleRet);
            if (bleRet == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 204);
            }
        }

        TextView countText = findViewById(R.id.setting_textView_value3);
        countText.setVisibility(View.GONE);
        TextView sizeText = findViewById(R.id.setting_textView_value4);
        messageView = findViewById(R.id.setting_update_confirm_notice_tv);
        messageView.setGravity(Gravity.TOP | Gravity.LEFT);
        String maxSize;
        AppManageSetting appSetting = SettingManager.getInstance().getAppManageSetting(this);
        // The size label uses getTotalCount normally and getTimestamp for flow 30 or max-size
        // mode.
        isMaxSizeMode = appSetting.isConfigMaxSizeMode();
        long backupDataSize = appSetting.getTotalCount();

        // Flow 30 and max-size mode show the maximum data size (the full download's, which the
        // update check stores) and prefix it with "Max ".
        if (flowId == 30 || isMaxSizeMode) {
            backupDataSize = appSetting.getTimestamp();
        }
        // At 1 MiB or more, the size is rounded up to whole MiB: 1,572,864 bytes is 1.5, shown as
        // 2 with the MB-branch unit. Between 1 KiB and 1 MiB it is rounded up to whole KiB, and
        // 1024 KiB (for example 1,048,575 bytes) is shown as 1 with the MB-branch unit. Below 1
        // KiB, including 0, it shows 1 with the KiB-branch unit.
        if (backupDataSize >= (1024 * 1024)) {
            // DB容量が1MB以上の場合
            maxSize = Math.round(Math.ceil((float) backupDataSize / (1024 * 1024))) + getString(2131953795);
        } else if (backupDataSize >= 1024) {
            // DB容量が1KB以上1MB未満の場合
            int kb = (int) Math.ceil((float) backupDataSize / 1024);
            if (kb == 1024) {
                maxSize = "1" + getString(2131953795);
            } else {
                maxSize = kb + getString(2131954169);
            }
        } else {
            // DB容量が1KB未満の場合
            maxSize = "1" + getString(2131954169);
        }
        if (flowId == 30 || isMaxSizeMode) {
            maxSize = "Max " + maxSize;
        }

        // countText is hidden above, but its text is still filled from getConfigUpdateInfo.
        countText.setText(getString(2131954158, appSetting.getConfigUpdateInfo()));
        sizeText.setText(getString(2131954159, maxSize));
        yesButton = findViewById(R.id.setting_update_update_yes_btn);
        // The buttons are disabled first so repeated taps cannot start a second update. The
        // tracking flag is true only when the label is the one set after a failure.
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setButtonsEnabled(false);

                if (TextUtils.equals(yesButton.getText(), getString(2131953928))) {
                    //コンフィグアップデート直後の施策のために、トラッキングを行う
                    TrackingUtility.getInstance().sendSettingFileDownload(true);
                } else {
                    TrackingUtility.getInstance().sendSettingFileDownload(false);
                }

                // The warning appears when Wi-Fi is not active and app setting 6 equals 1. Its
                // positive button starts the update; the negative button and cancel only re-enable
                // the buttons.
                if (!Utility.isWifiActive2(IxdadexConnectApplication.getContext()) && DataUtil.getAppSettingValue(6) == 1) {
                    // ネットワーク未接続の警告ダイアログを表示
                    DialogInterface.OnClickListener posiListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() UpdateConfigNetworkWarningDialog");
                            dialog.dismiss();

                            startUpdateProcess();
                            DebugLog.logDebugLogcat(TAG,
                                    "NETWORK_SETTING_WIFI_ONLY" + " onClick() End - OK Button Clicked");
                        }
                    };

                    DialogInterface.OnClickListener nevListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setButtonsEnabled(true);
                        }
                    };

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            setButtonsEnabled(true);
                        }
                    };

                    DialogHelper.createUpdateConfigNetworkWarningDialog(UpdateConfigConfirmActivity.this, posiListener,
                            nevListener, cancelListener).show();
                } else {
                    // 通常処理実行
                    startUpdateProcess();
                }
            }
        });


        // Sends the cancel analytics event. A URL-scheme entry signs out and returns -108 in
        // either flow branch, and the screen always finishes.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logUser(TAG, "onClick() mUpdateNoButton");
                Utility.handleViewClick(view);

                Bundle b = new Bundle();
                b.putInt("Value", 1);
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                        .sendAppStatusInspection("cancel_to_update_configure", Utility.getAppVersion(UpdateConfigConfirmActivity.this.getApplicationContext()), Utility.getUpdateVersion(), b);

                if(isUrlSchemeEntry && flowId != 1) {
                    ViewController.setSignedIn(false);
                    launchUrlSchemeWithResult(-108);
                    finish();
                } else if (isUrlSchemeEntry) {
                    ViewController.setSignedIn(false);
                    // UrlSchemeActivityを起動する
                    launchUrlSchemeWithResult(-108);
                    finish();
                }
                finish();
            }
        });

        // Opens ContactUsActivity with flow_id 0; this view is shown only after a failure.
        messageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Contact us画面へ遷移
                Utility.handleViewClick(v);
                Intent intentRegistStart = new Intent();
                intentRegistStart.setClass(v.getContext(), ContactUsActivity.class);
                intentRegistStart.putExtra("flow_id", 0);
                startActivity(intentRegistStart);
            }
        });

        // Instrumentation 設定更新画面-表示イベントの送信
        Bundle b = new Bundle();
        // Screen-shown analytics events are sent at the end of onCreate with the target config
        // version.
        b.putString("Target_Config_Version", Utility.getUpdateVersion());
        b.putInt("Value", 1);
        FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext())
                .sendAppStatusInspection("show_screen_for_configure_update", Utility.getAppVersion(UpdateConfigConfirmActivity.this), Utility.getUpdateVersion(), b);
        FirebaseAnalyticsManager.getInstance(UpdateConfigConfirmActivity.this).sendDevShowConfigUpdate2(UpdateConfigConfirmActivity.this);
    }// onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }// onDestroy

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        // A remove flag set by the success path makes a returning user skip this screen: the flag
        // is cleared and the activity finishes.
        super.onRestart();

        // アクティビティ廃棄フラグ
        if (mActivityRemoveFlag != null && mActivityRemoveFlag.isRemoveFlag()) {
            mActivityRemoveFlag.setRemoveFlag(false);
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Only on API levels above S and only for flow -1: when isEncrypted is true and exact
        // alarms cannot be scheduled, a dialog links to the system exact-alarm settings.
        // super.onResume is still called on both paths, because the framework requires it.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.S) && (flowId == -1)) {
            AppManageSetting appSetting = SettingManager.getInstance().getAppManageSetting(this);
            if (appSetting.isEncrypted()) {
                AlarmManager alarmManager = (AlarmManager) IxdadexConnectApplication.getContext().getSystemService(Context.ALARM_SERVICE);
                if (alarmManager.canScheduleExactAlarms() == false) {
                    // 正確なアラームの許可設定画面へ誘導するダイアログを表示
                    DialogHelper.createDialog(mActivity, DialogSeeds.CanScheduleExactAlarms, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM",
                                    Uri.parse("package:" + getPackageName())));
                        }
                    }, null, false).show();
                    super.onResume();
                    return;
                }
            }
        }
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Returning true consumes the touch while the progress dialog is showing. Otherwise the
        // event passes on.
        DebugLog.logUser(TAG, "onTouch() Start");

        // プログレスダイアログ表示中はタップを無効にする。
        if (progressDialog != null && progressDialog.isShowing()) {
            DebugLog.logUser(TAG, "onTouch() mProgress is showing");
            DebugLog.logUser(TAG, "onTouch() End");
            return true;
        }
        DebugLog.logUser(TAG, "onTouch() End");
        return false;
    }
}
