/*
 * Runs the data-transfer screen opened through URL-scheme integration. onCreate first checks for a
 * forced app update, then loads the registered device settings and looks for a device that can
 * transfer. If it finds one, the screen goes through sequence-number error checks and Bluetooth or
 * location permission checks, and then starts a timer. When the timer fires, it returns to
 * UrlSchemeActivity with result 0. Every failure path goes through finishByErrorCode instead,
 * which cancels the pending timer and returns to UrlSchemeActivity with an error result. handler,
 * transferRunnable and displayTime are shared between startTransferTimer and finishByErrorCode, so
 * at most one transfer callback is ever pending.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BleScanNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * URLスキーム連携 データ転送画面 Activity.
 */
public class UrlSchemeAllDeviceDataTransActivity extends BaseActivity {
    private static final String TAG = DebugLog.createTag(UrlSchemeAllDeviceDataTransActivity.class);
    /**
     * Handler and Runnable of the pending transfer timer. They are both non-null only while a
     * delayed transfer is posted, and both are cleared by finishByErrorCode.
     */
    private Handler handler = null;
    private Runnable transferRunnable = null;
    /**
     * Seconds to wait before returning with success, read from the "displayTime" extra with a
     * default of 30. It is reused every time the timer is restarted.
     */
    private int displayTime;
    /**
     * Holds the error dialog whose Details button was tapped (set in createDetailsListener), so
     * that onResume can close it after the user comes back from the FAQ.
     */
    private DialogInterface faqDialog = null;

    /**
     * Receives the result of the location or Bluetooth-scan notice screen launched by
     * checkBlePermission. The runtime permission request follows only when that screen returns
     * result code 12345; any other code leaves the screen with no timer started.
     */
    private ActivityResultLauncher<Intent> permissionNoticeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult o_result) {
            if (12345 == o_result.getResultCode()) {
                // API 29 asks for fine and background location together, API 31 and up asks for
                // the Constants.BLE_PERMISSIONS set, and all other levels ask for fine location
                // only. Each request uses request code 199, which is what
                // onRequestPermissionsResult handles.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
                    ActivityCompat.requestPermissions(mActivity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    }, 199);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(mActivity, Constants.BLE_PERMISSIONS, 199);
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 199);
                }
            }
        }
    });

    /**
     * Details button of the system error dialog. It closes the dialog and opens the FAQ for
     * mSystemErrorCode, the code held by BaseActivity.
     */
    private DialogInterface.OnClickListener detailsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logTrace(TAG, "onClick() Start - Details Button Clicked");
            dialog.dismiss();
            // FAQへの遷移処理
            moveToFaq(mSystemErrorCode);
            DebugLog.logTrace(TAG, "onClick() End - Details Button Clicked");
        }
    };

    /**
     * OK button of the sequence-number error dialog. Closing the dialog restarts the transfer
     * timer directly with displayTime, without going through checkBlePermission again.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logTrace(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logTrace(TAG, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            startTransferTimer(displayTime);
            DebugLog.logTrace(TAG, "onClick() Start - End Button Clicked");
        }
    };


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatcher登録
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logTrace(TAG, "handleOnBackPressed() Start");
                finishByErrorCode(1);
                finish();
                DebugLog.logTrace(TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        setContentView(2131558990);
        Utility.setupContainerView(findViewById(R.id.container), this, true);

        // Update type 2 stops the screen with -107 before any intent extras or device settings are
        // read.
        if (ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2) {
            finishByErrorCode(-107);
            return;
        }

        mSystemErrorDialog = null;
        faqDialog = null;

        Intent o_intent = getIntent();


        // mActivity has to be set before any listener or permission call below uses it.
        mActivity = this;

        String o_appName = o_intent.getStringExtra("appName");
        displayTime = o_intent.getIntExtra("displayTime", 30);

        DebugLog.logInfo(TAG, "onCreate appName     = " + o_appName);
        DebugLog.logInfo(TAG, "onCreate displayTime = " + displayTime);

        // URLスキーム連携データ転送可能判定
        ArrayList<EquipmentSettingData> o_equipmentSettingDataList = getRegisterdEquipmentCount(this);

        // リストが空、設定登録されていない場合
        if (o_equipmentSettingDataList == null || o_equipmentSettingDataList.size() == 0) {
            DebugLog.logInfo(TAG, "onCreate equipmentSettingDataList  = " + o_equipmentSettingDataList);
            finishByErrorCode(-307);
            return;

        }

        DebugLog.logInfo(TAG,
                "onCreate equipmentSettingDataList.size()  = " + o_equipmentSettingDataList.size());

        // Set title bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(o_appName);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        boolean isPairingError = false;

        // Scans the registered devices in order and stops at the first one whose communication
        // flag is 0. Excluded equipment, excluded serial numbers and non-transfer targets are
        // skipped.
        for (EquipmentSettingData o_equipmentSettingData : o_equipmentSettingDataList) {
            int i_deviceType = o_equipmentSettingData.getEquipmentId();
            String s_serialID = o_equipmentSettingData.getSerialNumber();

            // 対象外の機器
            if (Utility.isExcludedEquipment(i_deviceType)) {
                continue;
            }

            // 対象外のシリアル番号
            if (Utility.isExcludedSerialNumber(s_serialID)) {
                // The pairing error is only flagged when the list has exactly one entry. For
                // example, a single device with an excluded serial ends with -307, while two
                // devices that both have excluded serials end with -426.
                if (1 == o_equipmentSettingDataList.size()) {
                    isPairingError = true;
                }
                continue;
            }

            if (Utility.isNotTransferTarget(i_deviceType)) {
                continue;
            }

            // データ転送が可能か
            if (DataTransferManager.checkCommunicationFlag2(mActivity, i_deviceType, s_serialID) == 0) {
                executeDetectRevivalFromSeqNoResetError();
                if (!executeSeqNoResetErrorDetectProcess(true)) {
                    // In no error state initiate the permission request
                    checkBlePermission();
                }
                return;
            }
        }

        // 一つもデータ転送可能な機器が存在しない場合
        if (isPairingError) {
            finishByErrorCode(-307);
        } else {
            finishByErrorCode(-426);
        }

        finish();
    }

    /**
     * Below API 31 the check is for fine location, and from API 31 on it is for BLUETOOTH_SCAN
     * only. A missing permission launches the matching notice screen and returns; the timer is
     * then started from onRequestPermissionsResult. A granted permission starts the timer at once,
     * without the library initialisation that the permission-result path performs.
     */
    @SuppressLint("NewApi")
    private void checkBlePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // SDK < S
            int ret = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.logInfo(TAG, "checkBlePermission(Build.VERSION_CODES.M) ret = " + ret);
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // 位置情報の利用が許可されていない場合
                Intent o_intent = new Intent(this, LocationNoticeActivity.class);
                permissionNoticeLauncher.launch(o_intent);
                return;
            }
        } else {
            // SDK >= S
            int ret = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
            DebugLog.logInfo(TAG, "checkBlePermission(Build.VERSION_CODES.S) ret = " + ret);

            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                // Bluetoothの近くのデバイスのスキャン機器の利用が許可されていない場合
                Intent o_intent = new Intent(this, BleScanNoticeActivity.class);
                permissionNoticeLauncher.launch(o_intent);
                return;
            }
        }

        // 権限確認済のためデータ転送を開始
        startTransferTimer(displayTime);

    }

    @Override
    /**
     * {@inheritDoc}
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logTrace(TAG, "onOptionsItemSelected() Start");
        // Home (up) button ends the screen with result 1, just as a back press does.
        if (item.getItemId() == android.R.id.home) {
            // Handle cancel button press action here.
            finishByErrorCode(1);
            finish();
            return true;
        }

        DebugLog.logTrace(TAG, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    /**
     * {@inheritDoc}
     * <p>
     * 権限要求の結果.
     * </p>
     */
    public void onRequestPermissionsResult(int i_requestCode, @NonNull String[] a_permissions,
            @NonNull int[] a_grantResults) {

        super.onRequestPermissionsResult(i_requestCode, a_permissions, a_grantResults);

        // Only request code 199 is handled, and only the first grant result is read. On API 29
        // that result is fine location. A denial or an empty result array ends the screen with
        // -403.
        if (i_requestCode == 199) {
            if (a_grantResults.length > 0 && a_grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // データ転送を開始する
                MainController.getInstance(this).initializeOgscManagerLibrary(new MainController.OGSCManagerInitializedListener() {
                    @Override
                    public void onOgscManagerInitialized() {
                        startTransferTimer(displayTime);
                    }
                });
                return;
            }
            // Show error screen
            finishByErrorCode(-403);
        }

    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void onResume() {
        super.onResume();

        // 全画面共通処理を実施する。
        dispAllNotification(this);

        // メッセージダイアログ表示中の場合
        if (mSystemErrorDialog != null && null != faqDialog) {
            DialogInterface o_dialog = faqDialog;
            faqDialog = null;
            // メッセージダイアログをクローズする。
            o_dialog.dismiss();
            checkBlePermission();
        }

    }

    /**
     * <p>
     * エラーダイアログを表示する.
     * </p>
     *
     * @param i_systemErrorCode システムエラーコード
     * @param s_errorDetailCode  詳細エラーコード
     * @param errorListener      Detailsボタンのリスナ
     */
    public void showSeqNoResetErrorDialog(int i_systemErrorCode, String s_errorDetailCode,
            DialogInterface.OnClickListener errorListener) {
        // リスナーがnull以外の場合、Detailsボタンの表示をON
        if (null != errorListener) {
            showSystemErrorDialog(i_systemErrorCode, s_errorDetailCode, errorListener,
                    okClickListener);
        } else {
            // リスナーがnullの場合、Detailsボタンの表示を非表示
            showSystemErrorDialog(i_systemErrorCode, s_errorDetailCode, okClickListener, null);
        }
    }

    @Override
    public DialogInterface.OnClickListener createDetailsListener(final int i_errorCode) {
        String s_support = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(i_errorCode);
        if (null != s_support && !s_support.isEmpty()) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    faqDialog = dialog;
                    // FAQへの遷移処理
                    moveToFaq(i_errorCode);
                }
            };
        }
        return null;
    }

    @Override
    public void completeEquipmentDataTransfer(ResultInfo resultInfo, int i_deviceType,
            String s_serialId, boolean isFirstTransData) {
        Intent o_intent = getIntent();

        ResultInfo o_resultInfo = resultInfo;
        // URLスキーム連携正常完了時処理の場合
        if (o_resultInfo.getResultCode() == 0 && (o_intent != null)) {
            String s_appName = o_intent.getStringExtra("appName");
            String s_userIdList;
            if (TextUtils.isEmpty(s_appName)) {
                // appNameが取得できない場合
                DebugLog.logErrorMessage(TAG, "completeEquipmentDataTransfer get appName Unsuccessful.");
                return;
            }
            if (null != o_intent.getStringExtra("userIdList")) {
                s_userIdList = o_intent.getStringExtra("userIdList");
            } else {
                s_userIdList = null;
            }

            // The FirebaseAnalyticsManager event is sent on every successful transfer, with a null
            // user-ID list when that extra is absent.
            FirebaseAnalyticsManager o_fam =
                    FirebaseAnalyticsManager.getInstance(getApplicationContext());
            o_fam.sendDataTransferCompletedUrlScheme(i_deviceType, s_serialId, s_userIdList, s_appName);

            //URLスキームデータ転送をトラッキングする
            Context o_context = IxdadexConnectApplication.getAppContext();
            SettingManager o_sm = SettingManager.getInstance();


            // The URL-scheme-transferred flag is set after the first recorded event, whichever
            // branch sent it. So the "first" events can only go out on the first URL-scheme
            // transfer, and only if isFirstDataTransfer is also true; every later transfer sends
            // the regular events.
            if (!o_sm.hasUrlSchemeTransferred(o_context)) {
                if (o_sm.isFirstDataTransfer(o_context)) {
                    //最初のデータ転送は"Complete First Data Transfer URLscheme"というイベントで送信する
                    AmplitudeManager.getInstance(o_context).sendUrlSchemeTransferCompletedEvent(i_deviceType, true);
                    BrazeManager.getInstance(o_context)
                            .logCustomEvent("Complete First Data Transfer URLscheme", i_deviceType);
                } else {
                    //2回目以降のデータ転送は"Complete Data Transfer URLscheme"というイベントで送信する
                    AmplitudeManager.getInstance(o_context).sendUrlSchemeTransferCompletedEvent(i_deviceType, false);
                    BrazeManager.getInstance(o_context)
                            .logCustomEvent("Complete Data Transfer URLscheme", i_deviceType);
                }
                o_sm.setUrlSchemeTransferred(o_context, true);
            } else {
                AmplitudeManager.getInstance(o_context).sendUrlSchemeTransferCompletedEvent(i_deviceType, false);
                BrazeManager.getInstance(o_context).logCustomEvent("Complete Data Transfer URLscheme", i_deviceType);
            }
        }
    }


    /**
     * Returns the matching equipment-setting list itself, not a count. It returns null when
     * getEquipmentSetting throws IllegalArgumentException or SQLiteException, and onCreate treats
     * that null like an empty list.
     */
    private ArrayList getRegisterdEquipmentCount(Context context) {
        VitalDataManager vData = VitalDataManager.getInstance(context);
        EquipmentSettingCondition eCondition = new EquipmentSettingCondition();
        eCondition.setEquipmentId(-1);
        eCondition.setSerialNumber(null);
        eCondition.setUserNumber(-1);
        SparseArray<String> specifiedCondition = new SparseArray<String>();
        specifiedCondition.put(0, String.valueOf(1));
        eCondition.setSpecifiedCondition(specifiedCondition);

        try {
            return vData.getEquipmentSetting(eCondition);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());

        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "getRegisterdEquipmentCount() getEquipmentSetting "
                    + e.getMessage());
        }

        return null;

    }

    /**
     * Resets the connection state and replaces any pending callback, so calling this again (from
     * OK, from onResume or from the permission result) leaves only one transfer posted. The delay
     * is i_displayTime × 1000 ms, so the default of 30 gives 30000 ms; a value of 2147484 or more
     * overflows the int product.
     */
    private void startTransferTimer(int i_displayTime) {
        MainController.getInstance(mActivity).setConnectionState(-1);

        if (null != handler && null != transferRunnable) {
            handler.removeCallbacks(transferRunnable);
        }
        // Handlerを生成する
        handler = new Handler();
        // Runnableを生成する
        transferRunnable = new Runnable() {
            public void run() {
                Intent o_intent = new Intent();
                // Clears the task so that UrlSchemeActivity starts fresh, with result 0 and an
                // empty message.
                o_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                o_intent.putExtra("result", 0);
                o_intent.putExtra("resultMsg", "");
                o_intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
                ViewController.setProcessing(false);
                startActivity(o_intent);
                finish();
            }
        };
        handler.postDelayed(transferRunnable, i_displayTime * 1000);
    }

    /**
     * Cancels and forgets any pending timer first, so a timer posted earlier cannot also navigate
     * after this error exit. It then brings back UrlSchemeActivity with CLEAR_TOP and the given
     * result, and without a message extra.
     */
    private void finishByErrorCode(int result) {
        // RunnableをHandlerから削除する
        if (null != handler && null != transferRunnable) {
            handler.removeCallbacks(transferRunnable);
            handler = null;
            transferRunnable = null;
        }

        ViewController.setProcessing(false);
        // URLスキーム連携画面へ遷移
        Intent o_intent = new Intent();
        o_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        o_intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        o_intent.putExtra("result", result);
        startActivity(o_intent);
        finish();
    }
}
