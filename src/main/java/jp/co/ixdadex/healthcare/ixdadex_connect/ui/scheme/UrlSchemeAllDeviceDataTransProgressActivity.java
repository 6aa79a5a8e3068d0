/*
 * Runs a URL-scheme request that transfers data from each eligible device in the equipment
 * settings data at once, then hands a per-device result list back to the caller. onCreate builds
 * one DataTransferManageInfo per device and handles the forced-update, no-device, Bluetooth-off
 * and permission cases before starting a scan for all devices. Connection and completion callbacks
 * feed updateDataTransferManageInfo, which records each device's state and result code and posts
 * list and status updates to the UI thread. When every entry has finished, or the user stops,
 * sendResult may show a weight-data dialog, and returnToUrlSchemeCaller then encodes the results
 * as JSON and relaunches UrlSchemeActivity. mIsSendResult makes that hand-off happen once, and
 * updates that arrive afterwards are dropped.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentImageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.RegisteredEquipment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CommunicatingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BleScanNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.UrlSchemeTransferDeviceListAdapter;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.WeightTransferDataListDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 複数機器一括データ転送を行うスキームアクティビティクラスです。
 */
public class UrlSchemeAllDeviceDataTransProgressActivity extends BaseActivity implements
        WeightTransferDataListDialog.CallBackListener {
    /** ログ表示用TAG */
    private static final String TAG = DebugLog.describeClass(UrlSchemeAllDeviceDataTransProgressActivity.class);

    /** ステータス表示用TextView */
    private TextView statusTextView;

    /** サブステータス表示用TextView */
    private TextView subStatusTextView;

    /** タイムアウト秒数 */
    private int timeoutSeconds;

    /** Stop ボタン */
    private Button stopButton;

    /** 進捗表示用 */
    private View progressView;

    /** 表示中のダイアログ */
    private AlertDialog currentDialog;
    /**
     * Holds only the stop-confirmation dialog from the Stop button or the Back key, so onDestroy
     * can dismiss it; every other dialog is kept only in currentDialog.
     */
    private AlertDialog subDialog;

    /** アダプター */
    public UrlSchemeTransferDeviceListAdapter deviceListAdapter;

    /** 製品情報リスト */
    private ArrayList<EquipmentInfo> equipmentInfoList;

    /** 登録情報リスト */
    ArrayList<RegisteredEquipment> registeredEquipmentList;

    /** 機器ごとの情報リスト */
    private ArrayList<DataTransferManageInfo> manageInfoList;

    /** 機器イメージ設定情報 */
    private SparseArray equipmentImageConfigs;

    /** ハンドラー.UIスレッドで実行する場合に使用する */
    protected Handler handler;

    /** 処理結果 */
    private int mResult = 0;

    /** データ転送を開始したかどうか */
    private boolean mIsStartTransfer = false;

    /** 呼び出し元に結果を返したかどうか */
    private boolean mIsSendResult = false;

    /** 自動遷移用Runnable */
    private Runnable mAutoFinishRunnable = null;

    /** 呼び出し元アプリ名 */
    private String mAppName = null;

    /** WeightTransferDataListDialogを表示するかどうか */
    private boolean needsWeightTransferDialog;

    /** WeightTransferDataListDialogの表示をskipしたかどうか */
    private boolean resultSentWithData;

    /**
     * DataTransferManageInfo.
     * 機器ごとの情報を管理するクラス
     */

    public class DataTransferManageInfo {

        /**
         * Together with serialId this identifies an entry; isSameDevice compares both, and
         * connection and completion callbacks are matched against this pair.
         */
        public int equipmentId;

        /**
         * Written into the result JSON as "serialId"; an entry whose serial is null never matches
         * anything in isSameDevice.
         */
        public String serialId;

        /**
         * Becomes true the first time setState receives state 1 or 2 and is never reset. Until
         * then setState keeps the entry out of the list, and isScanTimeout reports a timeout only
         * while no entry has this set.
         */
        private boolean isConnectingDone = false;

        /**
         * Reported as "result" for this device by createActionResults: 0 after success, a negative
         * code after failure or cancellation. setState writes it, and setCancelResult, onCreate
         * and onRequestPermissionsResult also write it directly.
         */
        private int resultCode = 0;

        /** 機器ごとの状態 */
        public int state = 0;

        /** アダプターに表示する状態のテキスト */
        public String stateText = "";

        /** 機器名 */
        public String deviceName = "";

        /** 機器のイメージ */
        public String imagePath = "";

        /** 登録されているID */
        public int registeredId = -1;

        /** 転送結果を失敗とするかどうか */
        private boolean isCancelRequested = false;

        /**
         * DataTransferManageInfo.
         * @param equipmentId 機器ID
         * @param serialId 機器シリアルID
         */
        private DataTransferManageInfo(int equipmentId, String serialId) {
            // The constructor reads the outer activity's equipmentInfoList,
            // registeredEquipmentList and equipmentImageConfigs, so onCreate must load all three
            // before the first updateDataTransferManageInfo call creates an entry.
            this.equipmentId = equipmentId;
            this.serialId = serialId;

            // With a null serial only the IDs are set, and deviceName and imagePath keep their
            // empty defaults; the only call in this class comes after updateDataTransferManageInfo
            // has already rejected null serials.
            if (null == serialId) {
                DebugLog.logErrorMessage(TAG, "DataTransferManageInfo() serialId is null");
                return;
            }

            // The first EquipmentInfo with a matching ID supplies the display name and ends the
            // loop; with no match the name stays empty and no registration lookup is done.
            for (EquipmentInfo info : equipmentInfoList) {
                if (info.getEquipmentId() == equipmentId) {
                    deviceName = info.getDisplayName();
                    // registeredId is set only when Utility reports the device as registered and
                    // registeredEquipmentList has an entry with the same ID and serial; otherwise
                    // it stays -1. It is the number the list gives each serial of a model (1, 2...).
                    if (Utility.isRegisteredEquipment(mActivity, equipmentId, serialId)) {
                        for (RegisteredEquipment equipment : registeredEquipmentList) {
                            if (equipmentId == equipment.getEquipmentId() &&
                                    serialId.equals(equipment.getSerialId())) {
                                registeredId = equipment.getRegistrationState();
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            // Image configs are keyed by equipment ID; a missing key is logged and leaves
            // imagePath empty.
            EquipmentImageConfig config = (EquipmentImageConfig)
                    equipmentImageConfigs.get(equipmentId);

            if (null == config) {
                DebugLog.logErrorMessage(TAG, "DataTransferManageInfo() imagePath is not set");
                return;
            }

            imagePath = config.getImagePath();
        }

        /**
         * setState.
         * 機器ごとの状態を設定します。
         * @param state 状態
         * @param resultCode 転送結果
         * @param errorCode エラーコード
         * @return 値が更新されたらtrue、されなかったらfalse
         */
        private boolean setState(int state, int resultCode, Integer errorCode) {
            // State and result code are stored before any check, so an entry that is not shown yet
            // still carries its outcome into createActionResults. Example: a new entry given state
            // 4 and -406 returns false here and stays out of the list, but still reports -406 to
            // the caller.
            this.state = state;
            this.resultCode = resultCode;

            if (state == 1 || state == 2) {
                //接続完了
                isConnectingDone = true;
            }

            // An entry that never connected gets no list row; returning false tells
            // updateDataTransferManageInfo not to hand it to the adapter.
            if (!isConnectingDone) {
                DebugLog.logDebugLogcat(TAG, "setState() ConnectingDone = false. state = " + state + ", " + errorCode);
                return false;
            }

            // Each shown state maps to one string resource. State 4 also appends the display error
            // code on a new line in parentheses, so 4022 gives the failure text followed by
            // "(4022)". Any other state, including 0, returns false and leaves stateText
            // unchanged.
            switch (state) {
                case 1:
                    stateText = getText(2131954197).toString();
                    break;
                case 2:
                    stateText = getText(2131954196).toString();
                    break;
                case 3:
                    stateText = getText(2131954198).toString();
                    break;
                case 4:
                    //ステータスメッセージ設定
                    stateText = getText(2131954199).toString() +
                            "\n(" + errorCode + ")";
                    break;
                default:
                    return false;
            }

            return true;
        }

        /**
         * 機器ID、シリアルIDが等しいことを判定します。
         * @param equipmentId 機器ID
         * @param serialId 機器シリアルID
         * @return 等しい場合はtrue、等しくない場合はfalse
         */
        public boolean isSameDevice(int equipmentId, String serialId) {
            // A null serial on either side returns false instead of matching, so two null-serial
            // entries are never treated as the same device.
            if ((null == serialId) || (this.serialId == null)) {
                DebugLog.logErrorMessage(TAG, "isEquals() serialId is null. " +
                        serialId + ", " + this.serialId);
                return false;
            }

            return ((equipmentId == this.equipmentId) &&
                    (serialId.equals(this.serialId)));
        }
    }

    /**
     * getEquipmentSettingDataList
     * 機器設定情報をDBから取得します。<br>
     *
     * @param context コンテキスト
     * @return 機器設定情報のリスト、取得に失敗した場合はnull
     */
    private ArrayList getEquipmentSettingDataList(Context context) {
        DebugLog.logInbound(1, TAG,
                "getEquipmentSettingDataList() Start");
        ArrayList result;

        // The condition is built with the values shown (-1 for device and user IDs, a null serial,
        // data-map key 0 set to "1") and the selection itself is left to VitalDataManager;
        // onCreate casts each returned element to EquipmentSettingData.
        VitalDataManager manager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition condition = new EquipmentSettingCondition();
        condition.setDeviceId(-1);
        condition.setDeviceSerialId(null);
        condition.setDeviceUserId(-1);
        SparseArray<String> dataMap = new SparseArray<>();
        dataMap.put(0, String.valueOf(1));
        condition.setDataMap(dataMap);

        // Either database exception turns into null. onCreate treats null like an empty list: no
        // device is added and the no-registered-device dialog follows.
        try {
            result = manager.selectEquipmentSettingData(condition);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "getEquipmentSettingDataList() IllegalArgumentException : " + e.toString());
            DebugLog.logInbound(2, TAG, "getEquipmentSettingDataList() End. IllegalArgumentException : " + e.toString());
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "getEquipmentSettingDataList() SQLiteException : " + e.toString());
            DebugLog.logInbound(2, TAG, "getEquipmentSettingDataList() End. SQLiteException : " + e.toString());
            return null;
        }

        DebugLog.logInbound(2, TAG,
                "getEquipmentSettingDataList() End");
        return result;
    }

    /**
     * isScanTimeout
     * スキャンタイムアウトを判定します。<br>
     *
     * @return true:タイムアウトした false:タイムアウトしていない
     */
    private boolean isScanTimeout() {
        DebugLog.logInbound(1, TAG,
                "isScanTimeout() Start");
        // Starts as true and turns false as soon as any entry has connected. An empty list counts
        // as a timeout, and so does a list where every device failed before connecting. Example:
        // entries at states 0, 4 and 4, none ever connected, give true.
        boolean isTimeout = true;
        for (DataTransferManageInfo info : manageInfoList) {
            if (info.isConnectingDone) {
                isTimeout = false;
                break;
            }
        }

        DebugLog.logInbound(2, TAG,
                "isScanTimeout() End. result = " + isTimeout);
        return isTimeout;
    }

    /**
     * isScanning<br>
     * 検索中か判定します。<br>
     *
     * @return true:検索中 false:検索中ではない
     */
    private boolean isScanning() {
        DebugLog.logInbound(1, TAG,
                "isScanning() Start");
        // True while at least one entry is still at state 0, waiting to be found; the loop has no
        // early exit, but the result is the same.
        boolean isScanning = false;
        for (DataTransferManageInfo info : manageInfoList) {
            if (info.state == 0) {
                isScanning = true;
            }
        }

        DebugLog.logInbound(2, TAG,
                "isScanning() End. result = " + isScanning);
        return isScanning;
    }

    /**
     * isTransferProcessing
     * データ転送中かを判定します。<br>
     *
     * @param state 転送状態
     * @return true:データ転送中 false:データ転送中ではない
     */
    private boolean isTransferProcessing(int state) {
        DebugLog.logInbound(1, TAG,
                "isTransferProcessing() Start. state = " + state);
        // Every state other than 3 and 4 counts as still processing, state 0 included, so a device
        // that is never found keeps isAllCompleted false until something marks it failed.
        boolean isTransferProcessing = true;
        if ((state == 3) || (state == 4)) {
            // 転送完了または転送失敗
            isTransferProcessing = false;
        }

        DebugLog.logInbound(2, TAG,
                "isTransferProcessing() End. result = " + isTransferProcessing);
        return isTransferProcessing;
    }

    /*
     * 指定された機器が未サポート規格の機器かを判定します。
     *
     * @param equipmentId 機器ID
     * @return true：未サポート規格の機器の場合、false：上記以外の場合
     */
    private boolean isUnsupportedEquipmentStandard(int equipmentId) {
        // The device's communication value from DataUtil is looked up in Constants.intervals, and
        // the device counts as supported only if the value equals one of those entries. A value
        // missing from the array, or an empty array, makes the device unsupported.
        int communicationType = DataUtil.getEquipmentValue(equipmentId);
        for (int id : Constants.intervals) {
            if (communicationType == id) {
                return false;
            }
        }
        return true;
    }

    /**
     * returnToUrlSchemeCaller
     * 呼び出し元に戻ります。<br>
     *
     */
    private void returnToUrlSchemeCaller() {

        // Clears the signed-in flag in ViewController before leaving.
        ViewController.setSignedIn(false);
        Intent intent = new Intent();

        // NEW_TASK together with CLEAR_TASK relaunches UrlSchemeActivity in a fresh task,
        // replacing this task instead of stacking on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        // createActionResults must run before "result" is put, because it can change mResult (to
        // -400 or -901 while mResult is still 0), and the next line sends that updated value.
        intent.putExtra("actionResults", createActionResults());
        intent.putExtra("result", mResult);
        DebugLog.logDebugLogcat(TAG, "returnToUrlSchemeCaller() result = " + mResult);
        startActivity(intent);

        // Set after the relaunch so that sendResult and updateDataTransferManageInfo ignore
        // everything that arrives later, including delayed auto-finish runs and late device
        // callbacks.
        mIsSendResult = true;

        DebugLog.logInbound(2, TAG,
                "returnToUrlSchemeCaller() End. mResult = " + mResult);

        finish();
    }

    /**
     * sendResult.
     * 呼び出し元に結果を返します。
     */
    private synchronized void sendResult() {
        DebugLog.logInbound(1, TAG,
                "sendResult() Start");

        // Synchronized with updateDataTransferManageInfo. Once a result has gone out, every later
        // trigger (dialog buttons, auto-finish, Back, Up) stops here.
        if (mIsSendResult) {
            DebugLog.logDebugLogcat(TAG, "sendResult() already send");
            DebugLog.logInbound(2, TAG,
                    "sendResult() End. already send");
            return;
        }

        // The weight data from initWeightTransferData matters only if a weight-scale device
        // succeeded in this run and set needsWeightTransferDialog. With the skip setting on, the
        // result goes out at once and resultSentWithData makes those devices report -407.
        // Otherwise the dialog is shown, and finishWeightTransferDataListDialog sends the result
        // later.
        ArrayList<VitalData> vitalDataList = initWeightTransferData();
        if (vitalDataList != null && vitalDataList.size() > 0 && needsWeightTransferDialog) {
            if (SettingManager.getInstance().isWeightTransferDataSkipSetting(mActivity)) {
                resultSentWithData = true;
                returnToUrlSchemeCaller();
            } else {
                new WeightTransferDataListDialog(mActivity, vitalDataList);
            }
            // Cleared so that a second sendResult call while the dialog is open goes straight to
            // returnToUrlSchemeCaller instead of opening another dialog.
            needsWeightTransferDialog = false;
        } else {
            returnToUrlSchemeCaller();
        }
    }

    /**
     * setCancelResult.
     * 処理中の機器を全てキャンセル結果に設定します。
     */
    private void setCancelResult(boolean isStopSend) {

        DebugLog.logUser(TAG, "setCancelResult() Start. stopTransfer = " + isStopSend);

        // An overall result is set only if none is set yet; when no entry ever connected, mResult
        // becomes 1.
        if ((mResult == 0) && (isScanTimeout())) {
            mResult = 1;
        }

        // On a user stop every unfinished entry (states 0 to 2) gets -411, however far it got.
        // Otherwise the code depends on the stage: -401 if never found, -412 at state 1, -413 at
        // state 2. Entries at 3 or 4 keep their results either way. These writes bypass setState,
        // so stateText and the list rows are not refreshed.
        if (isStopSend) {
            //他の結果は無視して送り停止エラーに
            for (DataTransferManageInfo info : manageInfoList) {
                if ((info.state == 0) ||
                        (info.state == 1) ||
                        (info.state == 2)) {
                    info.state = 4;
                    info.resultCode = -411;
                }
            }
        } else {
            for (DataTransferManageInfo info : manageInfoList) {
                switch (info.state) {
                    case 0:
                        info.state = 4;
                        info.resultCode = -401;
                        break;
                    case 1:
                        info.state = 4;
                        info.resultCode = -412;
                        break;
                    case 2:
                        info.state = 4;
                        info.resultCode = -413;
                        break;
                    default:
                        break;
                }
            }
        }

        DebugLog.logUser(TAG, "setCancelResult() End");
    }

    /**
     * updateDataTransferManageInfo.
     * 指定された機器IDの機器情報を更新します。まだ登録されていなければ新たに作成します。
     * @param equipmentId 機器ID
     * @param serialId 機器シリアルID
     * @param state 状態
     * @param resultCode 転送結果
     * @param errorCode エラーコード
     */
    private synchronized void updateDataTransferManageInfo(int equipmentId, String serialId, int state, int resultCode, Integer errorCode) {
        DebugLog.logInbound(1, TAG,
                "updateDataTransferManageInfo() Start. equipmentId = " + equipmentId + ", state = " + state + ", transferResult = " + resultCode +
                ", displayErrorCode = " + errorCode + ", mIsStartTransfer = " + mIsStartTransfer);

        // After the result has been sent the activity is finishing, so late callbacks are ignored
        // instead of touching views or the result list.
        if (mIsSendResult) {
            DebugLog.logDebugLogcat(TAG, "updateDataTransferManageInfo() mIsSendResult = true");
            DebugLog.logInbound(2, TAG,
                    "updateDataTransferManageInfo() End. mIsSendResult = true");
            return;
        }

        // Entries need a serial for matching; a null serial is logged and dropped, so that device
        // never appears in the result JSON.
        if (null == serialId) {
            DebugLog.logErrorMessage(TAG, "updateDataTransferManageInfo() serialId is null");
            DebugLog.logInbound(2, TAG,
                    "updateDataTransferManageInfo() End. serialId is null");
            return;
        }

        DataTransferManageInfo manageInfo = null;
        // Entries are unique per equipment ID and serial. A known pair is updated in place and an
        // unknown pair is appended, so list order follows first appearance.
        for (DataTransferManageInfo info : manageInfoList) {
            if (info.isSameDevice(equipmentId, serialId)) {
                manageInfo = info;
                break;
            }
        }

        if (null == manageInfo) {
            manageInfo = new DataTransferManageInfo(equipmentId, serialId);
            manageInfoList.add(manageInfo);
        }

        // setState's return value is captured here on the calling thread. The posted runnable uses
        // this snapshot along with the entry reference, whose fields may have changed again by the
        // time it runs.
        final boolean adapterRefresh = manageInfo.setState(state, resultCode, errorCode);
        final DataTransferManageInfo listItem = manageInfo;

        // Views and the adapter's rows are touched only through handler, which onCreate creates on
        // the main thread, so a row is added together with its notification.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Checked before setListItem, so it is true only for the update that adds the first
                // visible row.
                if (adapterRefresh && (0 == deviceListAdapter.getCount())) {
                    //見つかっていない
                    statusTextView.setText(2131954194);
                }

                if (adapterRefresh) {
                    deviceListAdapter.setListItem2(listItem);
                    deviceListAdapter.notifyDataSetChanged();
                }

                // These checks run only after the scan has started, so failures recorded during
                // onCreate, such as -406 entries, neither hide the progress view nor trigger
                // completion.
                if (mIsStartTransfer && !isScanning()) {
                    //検索中の機器は存在しない
                    progressView.setVisibility(View.INVISIBLE);
                }

                // Once every entry has reached 3 or 4, the Stop button's text changes and one of
                // two endings follows: a not-found dialog, or a delayed automatic return.
                if (mIsStartTransfer && isAllCompleted()) {
                    //全ての処理が完了(転送完了、転送失敗)した
                    stopButton.setText(2131954200);

                    if (deviceListAdapter.getCount() > 0) {
                        statusTextView.setText(2131954201);
                        subStatusTextView.setText(2131954202);
                    }

                    // If no device ever connected and no overall result was set earlier, mResult
                    // becomes -401, and the user must confirm the not-found dialog before the
                    // result is sent.
                    if (isScanTimeout() && (mResult == 0)) {
                        mResult = -401;

                        currentDialog = DialogHelper.createGenericDialogFromSeeds(
                                mActivity,
                                DialogSeeds.UrlSchemeNotFoundDevice,
                                //OK
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendResult();
                                    }
                                },
                                null,
                                false);
                        currentDialog.show();

                    } else {
                        // The null check keeps the runnable from being created and scheduled a
                        // second time when more updates arrive after completion.
                        if (mAutoFinishRunnable == null) {
                            mAutoFinishRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.logInbound(1, TAG,
                                            "mAutoFinishRunnable.run() Start");

                                    // While any dialog is on screen the return is postponed by 500
                                    // ms and checked again, so the activity does not leave from
                                    // under a visible dialog.
                                    if ((currentDialog != null) && currentDialog.isShowing()) {
                                        DebugLog.logDebugLogcat(TAG, "mAutoFinishRunnable.run() AlertDialog is showing");
                                        DebugLog.logInbound(2, TAG,
                                                "mAutoFinishRunnable.run() End. AlertDialog is showing");

                                        handler.postDelayed(mAutoFinishRunnable, 500L);
                                        return;
                                    }

                                    // mSystemErrorDialogList is inherited and holds the system
                                    // error dialogs. Each element is cast to AlertDialog, and null
                                    // entries are skipped.
                                    for (Object o : mSystemErrorDialogList) {
                                        AlertDialog dialog = (AlertDialog) o;
                                        if ((dialog != null) && dialog.isShowing()) {
                                            DebugLog.logDebugLogcat(TAG, "mAutoFinishRunnable.run() SystemErrorDialog is showing");
                                            DebugLog.logInbound(2, TAG,
                                                    "mAutoFinishRunnable.run() End. SystemErrorDialog is showing");

                                            handler.postDelayed(mAutoFinishRunnable, 500L);
                                            return;
                                        }
                                    }

                                    DebugLog.logDebugLogcat(TAG, "mAutoFinishRunnable.run() call sendResult");
                                    sendResult();
                                    DebugLog.logInbound(2, TAG,
                                            "mAutoFinishRunnable.run() End");
                                }
                            };
                            // The regional config gives the delay in seconds; for example, an
                            // interval of 3 schedules the first run after 3000 ms.
                            int intervalTime = ConfigManager
                                    .getInstance()
                                    .getRegionCommonConfig()
                                    .getAutoFinishInterval();
                            //自動遷移開始.(intervalTimeは秒なので1000倍してmilli秒にして設定)
                            handler.postDelayed(mAutoFinishRunnable, intervalTime * 1000);
                        }
                    }


                }
            }
        });

        DebugLog.logInbound(2, TAG,
                "updateDataTransferManageInfo() End");
    }

    /**
     * 呼び出し元へ返す転送結果をJSON文字列で作成します。<br>
     *
     * @return 呼び出し元へ返す転送結果のJSON文字列
     */
    public String createActionResults() {
        DebugLog.logInbound(1, TAG,
                "createActionResults() Start");

        // Starts from UrlSchemeBaseActivity.emptyActionResultsParam, which is returned unchanged
        // on every early exit.
        String result = UrlSchemeBaseActivity.emptyActionResultsParam;
        JSONArray resultArray = new JSONArray();

        // manageInfoList is null when onCreate returned before creating it, as on the
        // forced-update path. mResult gets -400 only if nothing was set before, so the
        // forced-update -107 survives.
        if (null == manageInfoList) {
            DebugLog.logErrorMessage(TAG, "createActionResults() mManageInfoList is null");

            if (mResult == 0) {
                mResult = -400;
            }

            DebugLog.logInbound(2, TAG,
                    "createActionResults() End. mManageInfoList is null");
            return result;
        }

        try {
            for (DataTransferManageInfo info : manageInfoList) {
                JSONObject resultObject = new JSONObject();
                resultObject.put("serialId", info.serialId);

                // For weight-scale devices the stored code is replaced by -407 when the weight
                // dialog was skipped by setting and the result went out with data; other devices
                // keep their own codes.
                if (Utility.isModelHbf3(info.equipmentId) && resultSentWithData) {
                    resultObject.put("result", -407);
                } else {
                    resultObject.put("result", info.resultCode);
                }

                resultArray.put(resultObject);
            }

        } catch (JSONException jsonException) {
            DebugLog.logErrorMessage(TAG, "createActionResults() JSONException : " + jsonException.toString());

            if (mResult == 0) {
                mResult = -901;
            }

            DebugLog.logInbound(2, TAG,
                    "createActionResults() End. JSONException : " + jsonException.toString());
            return result;
        }

        // The array is URL-encoded as UTF-8 and prefixed as a query parameter. Example: one entry
        // with serial A1 and result 0 becomes
        // &actionResults=%5B%7B%22serialId%22%3A%22A1%22%2C%22result%22%3A0%7D%5D.
        try {
            result = "&actionResults=" + URLEncoder.encode(resultArray.toString(), "UTF-8");
        } catch (UnsupportedEncodingException ue) {
            DebugLog.logErrorMessage(TAG, "createActionResults() UnsupportedEncodingException : " + ue.toString());
            DebugLog.logInbound(2, TAG,
                    "createActionResults() End. UnsupportedEncodingException : " + ue.toString());

            if (mResult == 0) {
                mResult = -901;
            }
        }

        DebugLog.logInbound(1, TAG,
                "createActionResults() End");
        return result;
    }

    /**
     * isAllCompleted
     * 全ての処理が完了(転送完了、転送失敗)しているかを判定します。<br>
     *
     * @return true:全て完了 false:完了していない
     */
    public boolean isAllCompleted() {
        DebugLog.logInbound(1, TAG,
                "isAllCompleted() Start");
        // There is no early exit, and an empty list counts as complete.
        boolean isCompleted = true;
        for (DataTransferManageInfo info : manageInfoList) {
            if (isTransferProcessing(info.state)) {
                isCompleted = false;
            }
        }
        DebugLog.logInbound(2, TAG,
                "isAllCompleted() End. result = " + isCompleted);
        return isCompleted;
    }

    /**
     * データ転送完了通知を受け取ります。
     * @param result   データ転送結果情報
     * @param equipmentId 機器ID
     * @param serialId 機器シリアルID
     * @param isBackground バックグラウンド転送かどうか
     */
    @Override
    public void completeEquipmentDataTransfer(ResultInfo result, int equipmentId,
                                              String serialId, boolean isBackground) {
        int errorCode;
        int resultCode = result.getResultCode();
        int displayErrorCode;

        DebugLog.logDebugLogcat(TAG, "[URLSCHEME_transferAll] completeEquipmentDataTransfer() resultCode = " +
                resultCode + ", equipmentId = " + equipmentId + ", isBackground = " + isBackground);
        DebugLog.logInbound(1, TAG,
                "completeEquipmentDataTransfer() Start. resultCode = " +
                        resultCode + ", equipmentId = " + equipmentId + ", isBackground = " + isBackground);
        if (isBackground) {
            //URLスキームではバックグランド転送を行わない
            DebugLog.logInbound(2, TAG,
                    "completeEquipmentDataTransfer() End. isBackground");
            return;
        }

        if (isUnsupportedEquipmentStandard(equipmentId)) {
            DebugLog.logInbound(2, TAG,
                    "completeEquipmentDataTransfer() End. isUnSupportedEquipmentStandard = true");
            return; // URLスキームで転送をサポートしない旧規格
        }

        // Result 1 is ignored while the same device is still in the worker's communicating list.
        // Only once the device has left that list does it fall through and get recorded below as
        // -404.
        if (resultCode == 1) {
            boolean isFound = false;
            ArrayList alreadyConnectedList = DataTransferWorker.getCommunicatingInfoList2();

            if (null != alreadyConnectedList) {

                for (Object o : alreadyConnectedList) {

                    CommunicatingInfo info = (CommunicatingInfo) o;

                    if ((info.getEquipmentId() == equipmentId) && (info.getSerialId().equals(serialId))) {
                        isFound = true;
                        break;
                    }
                }
            }

            if (isFound) {
                DebugLog.logDebugLogcat(TAG,
                        "completeEquipmentDataTransfer() device is communicating.");
                DebugLog.logInbound(2, TAG,
                        "completeEquipmentDataTransfer() End. device is communicating.");
                return;
            }
        }

        if (resultCode == 0) {
            // Any successful weight-scale device lets the weight dialog appear, whatever succeeds
            // after it.
            if (Utility.isModelHbf3(equipmentId)) {
                needsWeightTransferDialog = true;
            }

            // onUrlSchemeChangeWeightFilteringSettingFlag is called before the cancel check, so it
            // also runs for a device that is then failed here.
            onUrlSchemeChangeWeightFilteringSettingFlag(equipmentId, serialId);

            // A device that an earlier sequence-number-reset detection marked with
            // isCancelRequested is failed with -405 and display code 4022, even though its
            // transfer succeeded.
            for (DataTransferManageInfo targetInfo : manageInfoList) {
                if (targetInfo.isSameDevice(equipmentId, serialId)) {
                    if (targetInfo.isCancelRequested) {
                        updateDataTransferManageInfo(equipmentId, serialId,
                                4,
                                -405,
                                4022);
                        return;
                    }

                    break;
                }
            }

            // executeDetectRevivalFromSeqNoResetError runs before the set is read, so the check
            // below sees whatever that call left in the settings.
            executeDetectRevivalFromSeqNoResetError();

            // 対象機器情報の取得
            HashSet<String> setEquipmentSettingSet = SettingManager.getInstance().getSeqNoResetErrorEquipmentSet(mActivity);

            if (null != setEquipmentSettingSet) {

                boolean isTargetDevice = false;
                Iterator<String> iteratorApp = setEquipmentSettingSet.iterator();

                while (iteratorApp.hasNext()) {
                    String setEquipmentSetting = iteratorApp.next();
                    // Each entry is split on underscores: the first part is parsed as the
                    // equipment ID, the third is the serial, and the second is not read. Example:
                    // "12_a_SN01" matches equipment 12 with serial SN01.
                    String[] splitString = setEquipmentSetting.split("_", 0);
                    int mTargetEquipmentId = Integer.parseInt(splitString[0]);
                    String mTargetSerialId = splitString[2];

                    if (equipmentId == mTargetEquipmentId && serialId.equals(mTargetSerialId)) {
                        // 対象機器の場合
                        isTargetDevice = true;
                        break;
                    }
                }
                // A matching device is failed at once. The posted runnable then calls
                // executeSeqNoResetErrorDetectProcess(true) and marks every managed device in the
                // set (read just before that call) with isCancelRequested, so their later
                // successes take the cancel branch above.
                if (isTargetDevice) {
                    // 対象機器が検出された場合は、処理中止とする。
                    updateDataTransferManageInfo(equipmentId, serialId,
                            4,
                            -405,
                            4022);

                    handler.post(new Runnable() {
                        public void run() {
                            // 対象機器情報の取得
                            HashSet<String> setEquipmentSettingSet = SettingManager.getInstance().getSeqNoResetErrorEquipmentSet(mActivity);

                            executeSeqNoResetErrorDetectProcess(true);

                            if (null != setEquipmentSettingSet) {
                                Iterator<String> iteratorApp = setEquipmentSettingSet.iterator();
                                while (iteratorApp.hasNext()) {
                                    String setEquipmentSetting = iteratorApp.next();
                                    String[] splitString = setEquipmentSetting.split("_", 0);
                                    int equipmentId = Integer.parseInt(splitString[0]);
                                    String serialId = splitString[2];

                                    for (DataTransferManageInfo targetInfo : manageInfoList) {
                                        if (targetInfo.isSameDevice(equipmentId, serialId)) {
                                            targetInfo.isCancelRequested = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                    return;
                }
            }
            // This is the only place a device is recorded as completed (state 3, result 0);
            // analytics events tagged with the calling app's name follow.
            updateDataTransferManageInfo(equipmentId, serialId,
                    3, 0, null);
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendDataTransferCompletedUrlScheme(
                    equipmentId, serialId, null, mAppName);

            Context context = IxdadexConnectApplication.getContext();
            SettingManager settingManager = SettingManager.getInstance();
            // The first URL-scheme transfer event ever logged uses isFirstDataTransfer to choose
            // between the first-transfer and the regular events. After
            // setUrlSchemeDataTransferLogged, every later success sends the regular pair.
            if (!settingManager.isUrlSchemeDataTransferLogged(context)) {
                if (settingManager.isFirstDataTransfer(context)) {
                    AmplitudeManager.getInstance(context).sendUrlSchemeTransferCompletedEvent(equipmentId, true);
                    BrazeManager.getInstance(context).logCustomEvent("Complete First Data Transfer URLscheme", equipmentId);
                } else {
                    AmplitudeManager.getInstance(context).sendUrlSchemeTransferCompletedEvent(equipmentId, false);
                    BrazeManager.getInstance(context).logCustomEvent("Complete Data Transfer URLscheme", equipmentId);
                }
                settingManager.setUrlSchemeDataTransferLogged(context, true);
            } else {
                AmplitudeManager.getInstance(context).sendUrlSchemeTransferCompletedEvent(equipmentId, false);
                BrazeManager.getInstance(context).logCustomEvent("Complete Data Transfer URLscheme", equipmentId);
            }

            // Returning here keeps a success away from the failure update at the end of the
            // method.
            return;

        } else if (resultCode == 1) {
            // 既に通信中の場合
            errorCode = -404;
        } else if (resultCode == 107) {

            // Result 107 becomes -403 when location permission is missing and -401 otherwise.
            if (!Utility.isLocationPermissionGranted(mActivity)) {
                errorCode = -403;
            } else {
                errorCode = -401;
            }

        } else {

            // 104 depends on Bluetooth: -402 when it is on, -410 when it is off. 601 is always
            // -410, and every other code becomes -402.
            switch (resultCode) {
                case 104:

                    if (Utility.isBluetoothEnabled(this)) {
                        errorCode = -402;
                    } else {
                        //BTON以外の場合
                        errorCode = -410;
                    }
                    break;

                case 601:
                    errorCode = -410;
                    break;

                default:
                    //その他のエラーの場合
                    errorCode = -402;
                    break;
            }
        }

        // The display code is 4023 for a device that is already communicating; otherwise it is the
        // system error code derived from the result's error info, parsed as an integer. Any
        // exception, such as a non-numeric code, falls back to 6999.
        try {
            if (resultCode == 1)
            {
                displayErrorCode = 4023;
            } else {
                displayErrorCode = Integer.parseInt(SystemErrorCode.toSystemErrorCode(result.getErrorInfo()));
            }

        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "Get systemErrorCode : " + e.toString());
            displayErrorCode = 6999;
        }

        // Every failure ends as state 4 with the mapped code; the list shows the failure text and
        // display code only if the device had connected earlier.
        updateDataTransferManageInfo(equipmentId, serialId, 4, errorCode, displayErrorCode);
        DebugLog.logInbound(2, TAG,
                "completeEquipmentDataTransfer() End");

    }

    /**
     * 機器の接続状態の変化を受け取ります。
     *
     * @param equipmentId 機器ID
     * @param serialId 機器シリアルID
     * @param prevState 前の状態
     * @param newState 現在の状態
     * @param error エラー詳細
     * @param mainEvent mainEvent
     */
    @Override
    public void notifyEquipmentConnectState(int equipmentId, String serialId, int prevState, int newState, ErrorDetail error, int mainEvent) {

        Long errorCode = null;

        // The error code is only written to the logs and does not affect the entries.
        if (error != null) {

            errorCode = error.getErrorCode();

        }

        DebugLog.logDebugLogcat(TAG, "[URLSCHEME_transferAll] notifyEquipmentConnectState() errorCode = " + errorCode +
                ", equipmentId = " + equipmentId + ", mainEvent = " + mainEvent + ", prevState = " + prevState + ", nextState = " + newState);
        DebugLog.logInbound(1, TAG,
                "notifyEquipmentConnectState() Start. errorCode = " + errorCode +
                        ", equipmentId = " + equipmentId + ", mainEvent = " + mainEvent + ", prevState = " + prevState + ", nextState = " + newState);
        //画面更新
        if (mainEvent != 7) {
            // Only events with mainEvent 7 update entries; every other event returns here.
            DebugLog.logInbound(2, TAG,
                    "notifyEquipmentConnectState() End");

            return;
        }

        if (isUnsupportedEquipmentStandard(equipmentId)) {
            DebugLog.logInbound(2, TAG,
                    "notifyEquipmentConnectState() End. isUnSupportedEquipmentStandard = true");
            return; // URLスキームで転送をサポートしない旧規格
        }

        // Connection state 2 maps to entry state 1 and state 3 to entry state 2, and both set
        // isConnectingDone and put the device in the list. Other states are ignored, since the
        // final outcome arrives through completeEquipmentDataTransfer.
        if (newState == 2) {
            updateDataTransferManageInfo(equipmentId, serialId,
                    1, 0, null);
        } else if (newState == 3) {
            updateDataTransferManageInfo(equipmentId, serialId,
                    2, 0, null);
        }
        DebugLog.logInbound(2, TAG,
                "notifyEquipmentConnectState() End");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DebugLog.logInbound(1, TAG,
                "onCreate() Start");

        super.onCreate(savedInstanceState);

        setContentView(2131558989);
        Utility.setupContainerView(findViewById(R.id.container), this, true);

        // A forced update ends the request before anything is set up: mResult -107 is sent at
        // once, and because manageInfoList is still null the caller receives the empty action
        // results.
        if (ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType()
                == 2) {
            //アップデート必要
            mResult = -107;
            sendResult();
            DebugLog.logInbound(2, TAG,
                    "onCreate() End. unavailable by force versionup");
            return;
        }

        Intent intent = getIntent();
        // mActivity is set only after the forced-update check; the dialogs, settings lookups and
        // MainController calls below use it.
        mActivity = this;
        mAppName = intent.getStringExtra("appName");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //タイトルの設定
            getSupportActionBar().setTitle(mAppName);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        statusTextView = (TextView) findViewById(2131364039);
        subStatusTextView = (TextView) findViewById(2131364040);

        // The scan timeout in seconds comes from the caller's "timeout" extra, 60 when absent, and
        // is passed to startAllEquipmentDataTransfer.
        timeoutSeconds = intent.getIntExtra("timeout", 60);

        progressView = findViewById(2131363499);
        stopButton = (Button) findViewById(2131361922);

        // Works like the Back key. A finished run returns immediately; otherwise a confirmation
        // dialog stops each unfinished device, marks all unfinished entries -411 and sends the
        // result.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);

                if (isAllCompleted()) {
                    //全ての処理が完了(転送完了、転送失敗)した
                    sendResult();
                } else {
                    currentDialog = DialogHelper.createGenericDialogFromSeeds(
                            mActivity,
                            DialogSeeds.StopUrlSchemeAllDataTrans,
                            //OK
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    for (DataTransferManageInfo info : manageInfoList) {
                                        if (isTransferProcessing(info.state)) {
                                            DebugLog.logDebugLogcat(TAG,
                                                    "[URLSCHEME_transferAll] Stop transfer. device = " + info.equipmentId);
                                            MainController.getInstance2(getApplicationContext()).stopEquipmentDataTransfer(info.equipmentId, info.serialId);
                                        }
                                    }

                                    setCancelResult(true);
                                    sendResult();
                                }
                            },
                            null,
                            false);

                    subDialog = currentDialog;
                    currentDialog.show();
                }
            }
        });

        // The equipment lists, the image configs and the handler must all exist before the first
        // updateDataTransferManageInfo call below, because the entry constructor reads the lists
        // and every update posts to the handler.
        equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

        registeredEquipmentList = DataUtil.getEquipmentSettingList(mActivity);

        equipmentImageConfigs = ConfigManager.getInstance().getEquipmentImageConfigs();
        // Created on the main thread during onCreate, so it is bound to the main looper and
        // runnables posted from callbacks run on the UI thread.
        handler = new Handler();

        deviceListAdapter = new UrlSchemeTransferDeviceListAdapter(this);
        ListView transferDeviceList = (ListView) findViewById(2131363171);
        transferDeviceList.setAdapter(deviceListAdapter);

        manageInfoList = new ArrayList<>();
        ArrayList list = getEquipmentSettingDataList(this);

        boolean hasData = false;
        boolean hasEcgDevice = false;

        if (list != null) {

            // Each settings row is filtered. Devices the URL scheme does not support are skipped.
            // Old-standard devices are skipped as well, but ECG ones among them set hasEcgDevice.
            // Supported devices whose ECG database type is 3 also set it and are skipped.
            for (Object o : list) {
                EquipmentSettingData data = (EquipmentSettingData) o;
                int equipmentId = data.getDeviceType();

                if (Utility.isUrlSchemeUnsupportedEquipment(equipmentId)) {
                    // URLスキームでサポートしない機器の場合

                    continue;
                }

                if (isUnsupportedEquipmentStandard(equipmentId)) {
                    // 未サポート規格の機器の場合

                    if (!Utility.isEcgEquipment(equipmentId)
                            && !Utility.isEcgCombinationEquipment(equipmentId)) {
                        continue;
                    }

                    // 心電計の場合
                    hasEcgDevice = true;
                    continue;

                } else {

                    if (EcgUtil.getEcgDbTypeFromEquipmentId(equipmentId)
                            == 3) {
                        //心電計の場合
                        hasEcgDevice = true;
                        continue;
                    }
                }

                String serialId = data.getDeviceSerialId();
                // A non-zero communication flag records the device as failed with -406 without
                // counting it toward hasData. The entry never connected, so it stays out of the
                // list, but it still appears in the result JSON.
                int communicationFlag = DataTransferManager.checkCommunicationFlag2(
                        mActivity, equipmentId, serialId);

                if (0 != communicationFlag) {
                    updateDataTransferManageInfo(equipmentId, serialId,
                            4,
                            -406,
                            null);
                    continue;
                }

                if (!hasData) {
                    hasData = true;
                }

                // Eligible devices start at state 0, waiting to be found, which keeps
                // isAllCompleted false until they connect or fail.
                updateDataTransferManageInfo(equipmentId, serialId,
                        0, 0, null);
            }
        }

        // With no eligible device the request ends after a dialog: -426 when only ECG devices were
        // found, -307 otherwise. Any -406 entries are still reported to the caller.
        if (!hasData) {

            if (hasEcgDevice) {
                //心電計のみの場合
                mResult = -426;
            } else {
                //何も登録されていない
                mResult = -307;
            }
            currentDialog = DialogHelper.createGenericDialogFromSeeds(
                    mActivity,
                    DialogSeeds.UrlSchemeNoRegistDevice,
                    //OK
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendResult();
                        }
                    },
                    null,
                    false);

            currentDialog.show();

            DebugLog.logInbound(2, TAG,
                    "onCreate() End. incorrect no entry");
            return;
        }

        // With Bluetooth off the result is -111, and every waiting entry is failed with -401
        // before the dialog appears; confirming the dialog sends the result.
        if (!Utility.isBluetoothEnabled(this)) {
            mResult = -111;

            if (null != manageInfoList) {
                for (DataTransferManageInfo info : manageInfoList) {
                    if (info.state == 0) {
                        // データ転送失敗
                        info.state = 4;
                        info.resultCode = -401;
                    }
                }
            }

            currentDialog = DialogHelper.createGenericDialogFromSeeds(
                    mActivity,
                    DialogSeeds.UrlSchemeBluetoothOff,
                    //OK
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendResult();
                        }
                    },
                    null,
                    false);

            currentDialog.show();

            DebugLog.logInbound(2, TAG,
                    "onCreate() End. bluetooth off");
            return;
        }

        // Devices the worker is already communicating with at state 1 or 2 are added with that
        // state, which marks them as connected and lists them at once. Devices at other states and
        // old-standard devices are left out.
        ArrayList alreadyConnectedList = DataTransferWorker.getCommunicatingInfoList2();

        if (null != alreadyConnectedList) {
            DebugLog.logDebugLogcat(TAG, "[URLSCHEME_transferAll] alreadyConnectedList size = " + alreadyConnectedList.size());
            for (Object o : alreadyConnectedList) {
                CommunicatingInfo info = (CommunicatingInfo) o;
                int state = info.getState();

                if ((state == 1) ||
                        (state == 2)) {
                    //サービスにすでに接続している場合
                    if (isUnsupportedEquipmentStandard(info.getEquipmentId())) {
                        // 未サポート規格の機器の場合

                        continue;
                    }

                    DebugLog.logDebugLogcat(TAG, "[URLSCHEME_transferAll] alreadyConnectedDevice equipmentId = " +
                            info.getEquipmentId() + ", state = " + info.getState() + ",  add!");
                    updateDataTransferManageInfo(info.getEquipmentId(), info.getSerialId(), info.getState(), 0, null);

                } else {
                    DebugLog.logDebugLogcat(TAG, "[URLSCHEME_transferAll] alreadyConnectedDevice equipmentId = " +
                            info.getEquipmentId() + ", state = " + info.getState() + ", not add.");
                }
            }
        } else {
            DebugLog.logDebugLogcat(TAG, "[URLSCHEME_transferAll] alreadyConnectedList = " + null);
        }

        // Before Android 12 the scan needs fine location; from Android 12 on it needs
        // BLUETOOTH_SCAN. If the permission is missing, a notice screen opens and the scan waits
        // for the permission result; otherwise the scan for all devices starts now.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S) &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // 通知画面を開く
            Intent mIntent = new Intent(this, LocationNoticeActivity.class);
            activityResultLauncher.launch(mIntent);
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) &&
                checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) !=
                        PackageManager.PERMISSION_GRANTED) {
            // 通知画面を開く
            Intent mIntent = new Intent(this, BleScanNoticeActivity.class);
            activityResultLauncher.launch(mIntent);
        } else {

            //すべての機器をスキャンを開始
            MainController.getInstance2(mActivity).startAllEquipmentDataTransfer(
                    timeoutSeconds);

            progressView.setVisibility(View.VISIBLE);
            //スキャン開始
            mIsStartTransfer = true;
        }

        DebugLog.logInbound(2, TAG,
                "onCreate() End");
    }

    @Override
    protected void onDestroy() {
        // Only the stop-confirmation dialog is dismissed here. The adapter is checked for null
        // because the forced-update path in onCreate returns before creating it.
        if (subDialog != null) {
            subDialog.dismiss();
        }
        if (deviceListAdapter != null) {
            deviceListAdapter.stopRefresh();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dispAllNotification is inherited and runs each time the activity comes back to the
        // foreground.
        dispAllNotification(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(TAG, "onOptionsItemSelected() Start");

        int id = item.getItemId();
        // The Up button cancels without a confirmation dialog and without calling
        // stopEquipmentDataTransfer: unfinished entries get -411 and the result goes out at once.
        if (id == android.R.id.home) {
            setCancelResult(true);
            sendResult();
            DebugLog.logUser(TAG, "onOptionsItemSelected() End. sendResult");
            return true;
        }

        DebugLog.logUser(TAG, "onOptionsItemSelected() End");

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ke) {
        DebugLog.logUser(TAG, "dispatchKeyEvent() Start");

        // Only the release of Back is handled and consumed; the press and every other key go to
        // the default dispatch. The flow matches the Stop button.
        if ((ke.getAction() == KeyEvent.ACTION_UP) &&
                (ke.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (isAllCompleted()) {
                //全ての処理が完了(転送完了、転送失敗)した
                sendResult();
            } else {
                currentDialog = DialogHelper.createGenericDialogFromSeeds(
                        mActivity,
                        DialogSeeds.StopUrlSchemeAllDataTrans,
                        //OK
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (DataTransferManageInfo info : manageInfoList) {
                                    if (isTransferProcessing(info.state)) {
                                        DebugLog.logDebugLogcat(TAG,
                                                "[URLSCHEME_transferAll] Stop transfer. device = " + info.equipmentId);
                                        MainController.getInstance2(getApplicationContext()).stopEquipmentDataTransfer(info.equipmentId, info.serialId);
                                    }
                                }

                                setCancelResult(true);
                                sendResult();
                            }
                        },
                        null,
                        false);

                subDialog = currentDialog;
                currentDialog.show();
            }

            DebugLog.logUser(TAG, "dispatchKeyEvent() End. sendResult");
            return true;
        }

        DebugLog.logUser(TAG, "dispatchKeyEvent() End");
        return super.dispatchKeyEvent(ke);
    }

    /**
     * パーミッション要求の結果を処理します。
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.logInbound(1, TAG,
                "onRequestPermissionsResult() Start. requestCode = " + requestCode + "grantResults = "+ Arrays.toString(grantResults));

        // 199: 位置情報/Bluetoothスキャン権限の要求コード
        if (requestCode == 199) {
            // Only the first grant result is checked, even when two permissions were requested
            // together. On a grant, initializeOgscManagerLibrary runs first, and the scan starts
            // in its callback, which also sets mIsStartTransfer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MainController.getInstance2(this).initializeOgscManagerLibrary(
                    new MainController.OGSCManagerInitializedListener() {
                        @Override
                        public void onOgscManagerInitialized() {
                            // すべての機器をスキャンを開始
                            MainController.getInstance2(mActivity).startAllEquipmentDataTransfer(timeoutSeconds);

                            progressView.setVisibility(View.VISIBLE);
                            // スキャン開始
                            mIsStartTransfer = true;
                        }
                    }
                );

            } else {
                // On denial the request fails with -403 and waiting entries also take -403. The
                // system error code depends on the Android version: 2015 from Android 12, 2012
                // before.
                mResult = -403;

                if (null != manageInfoList) {
                    for (DataTransferManageInfo info : manageInfoList) {
                        if (info.state == 0) {
                            // データ転送失敗
                            info.state = 4;
                            info.resultCode = -403;
                        }
                    }
                }

                // API31かどうかで処理分岐
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    mSystemErrorCode = 2015;
                }else{
                    mSystemErrorCode = 2012;
                }
                String mDetailsMessage = ConfigManager
                        .getInstance()
                        .getRegionCommonConfig()
                        .getErrorFaqUrl(mSystemErrorCode);

                // Without a FAQ URL for that code, the error dialog has a single button that sends
                // the result. With a URL, it gets a details button from createDetailsListener plus
                // a second listener that sends the result.
                if (mDetailsMessage == null || mDetailsMessage.isEmpty()) {
                    showSystemErrorDialog(mSystemErrorCode, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendResult();
                        }
                    }, null);
                } else {
                    //詳細ボタン付きタイプ
                    showSystemErrorDialog(mSystemErrorCode, null,
                            createDetailsListener(mSystemErrorCode), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendResult();
                        }
                    });
                }
            }
        }
        DebugLog.logInbound(2, TAG,
                "onRequestPermissionsResult() End");
    }

    @Override
    public void finishWeightTransferDataListDialog() {
        // Callback from WeightTransferDataListDialog; it completes the return that sendResult
        // postponed while the dialog was shown.
        returnToUrlSchemeCaller();
    }

    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        // Returns the launcher registered below, whose callback handles the notice screens'
        // results.
        return activityResultLauncher;
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            DebugLog.logInfo(TAG, " onActivityResult() Start. resultCode = " +
                                    result.getResultCode() + ", mResult = " + mResult);
                            DebugLog.logInbound(1, TAG,
                                    "onActivityResult() Start. resultCode = " +
                                            result.getResultCode() + ", mResult = " + mResult);
                            // If an overall result is already set, the request ended earlier, so
                            // coming back from the notice screen only sends that result.
                            if (mResult != 0) {
                                sendResult();
                                return;
                            }
                            // 通知画面からの結果コード
                            if (result.getResultCode() == 12345) {
                                // Only result 12345 from the notice screen leads to a permission
                                // request, always with request code 199, which
                                // onRequestPermissionsResult handles. Android 10 also asks for
                                // background location, Android 12 and later ask for
                                // Constants.bluetoothPermissions, and other versions ask for fine
                                // location alone. Any other result code leaves the screen without
                                // starting a scan.
                                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                    ActivityCompat.requestPermissions(mActivity, new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                            199);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    ActivityCompat.requestPermissions(mActivity, Constants.bluetoothPermissions,
                                            199);
                                } else {
                                    UrlSchemeAllDeviceDataTransProgressActivity.this.requestPermissions(
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            199);
                                }
                            }
                            DebugLog.logInbound(2, TAG, "onActivityResult() End");
                        }
                    });

}
