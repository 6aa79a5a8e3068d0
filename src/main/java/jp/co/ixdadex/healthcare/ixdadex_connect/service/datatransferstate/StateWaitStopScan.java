/*
 * Handles the period after a scan stop has been requested. Stop-transfer, interrupt, cancel and
 * update-cancel requests all pass through scanCancel2 and return its status. Scan failure and scan
 * timeout both turn the message's error_code into a result, report it and return the scan-failure
 * status 5. A late scan hit replaces the stored scan-success message, stops the scan again through
 * the library chosen for the device and transits to STATE_WAIT_STOP_SCAN. runState only logs, and
 * onEnter sets or cancels no timer.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferControlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *
 * 状態を表す。
 *
 * スキャン停止待ち
 *
 */
class StateWaitStopScan extends State {

    /** ログ用タグ */
    private static final String logTag21 = DebugLog.describeClass(StateWaitStopScan.class);

    /**
     *
     * Constructor
     *
     * @param context アプリケーションコンテキスト
     * @param parentStateMachine 親のステートマシンクラスのインスタンス
     *
     */
    StateWaitStopScan(Context context, StateMachine parentStateMachine) {

        super(context, parentStateMachine);

        this.completed = false;
    }


    /**
     *
     * このステートでの実行処理
     *
     */
    @Override
    void runState() {
        // デバッグログ出力
        DebugThreadLog.logEvent(logTag21, "entry() end");
    }

    /**
     *
     * 状態変更通知処理
     *
     */
    @Override
    void onEnter() {

    }


    /**
     *
     * データ転送停止要求を受け付けた場合の処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int stopEquipmentDataTransfer6(Message msg) {

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag21, "stopEquipmentDataTransfer() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag21, "stopEquipmentDataTransfer() end");

        // ログ出力
        DebugLog.logTransfer(logTag21, "stopEquipmentDataTransfer() return = " + ret);

        // The scanCancel2 status is returned unchanged; the same holds for the three cancel
        // handlers below.
        return ret;
    }


    /**
     *
     * 中断要求を受け付けた場合の処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int interrupt2(Message msg) {

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag21, "interrupt() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag21, "interrupt() end");

        // ログ出力
        DebugLog.logTransfer(logTag21, "interrupt() return = " + ret);

        // Interrupt and stop-transfer take identical paths, differing only in what is logged.
        return ret;
    }


    /**
     *
     * キャンセル要求を受け付けた場合の処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int cancel2(Message msg) {

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag21, "cancel() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag21, "cancel() end");

        // ログ出力
        DebugLog.logTransfer(logTag21, "cancel() return = " + ret);

        // cancel2 reaches the same scanCancel2 path, with msg.what as its only argument.
        return ret;
    }


    /**
     *
     * アップデートキャンセル要求を受け付けた場合の処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag21, "cancelUpdateEquipmentSetting() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag21, "cancelUpdateEquipmentSetting() end");

        // ログ出力
        DebugLog.logTransfer(logTag21, "cancelUpdateEquipmentSetting() return = " + ret);

        // Update-cancel also goes through scanCancel2 and returns its status unchanged.
        return ret;
    }


    /**
     *
     * 受け付け要求判定処理
     * （このステートで受け入れるリクエストはすべて受け入れる。）
     *
     * @param requestCode 要求イベントのコード値
     *
     * @return このステートで受け付けるリクエストの場合はtrue
     *
     */
    @Override
    boolean checkEventAccepted(int requestCode) {

        boolean ret;
        // Accepts 6, 9, 10, 11, 257, 259 and 260. 513, which both scanning states accept, returns
        // false here.
        switch (requestCode) {
            case 6:
            case 9:
            case 10:
            case 11:
            case 257:
            case 259:
            case 260:

                ret = true;
                break;

            default:
                ret = false;
                break;
        }

        // ログ出力
        DebugThreadLog.logInfo(logTag21, "checkDo() end. ret=" + ret);

        return ret;
    }


    /**
     *
     * スキャン失敗通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onScanFailure2(Message msg) {

        // ログ出力（ログの先頭）
        DebugThreadLog.logInfo(logTag21, "onScanFailure() start");

        //エラーコード保持
        Bundle bundle = msg.getData();
        // error_code defaults to 0 when it is absent from the bundle.
        long error_code = bundle.getLong("error_code");

        // エラーコードからResultInfoを生成
        ResultInfo resultInfo = this.toResultInfoFromErrorCode(error_code);

        // 結果通知
        this.stateMachine.reportResult(resultInfo);

        // ログ出力（ログの終了）
        DebugThreadLog.logInfo(logTag21, "onScanFailure() end");

        // ログ出力（エラー）
        DebugThreadLog.logError(logTag21, "onScanFailure() base function call. return = 5");

        // Unlike in the scanning states, no alarm is cancelled before 5 is returned.
        return 5;
    }


    /**
     *
     * スキャン成功通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onScanSuccess2(Message msg) {

        // 転送制御用データにスキャン成功データを設定
        DataTransferControlData controlData = this.stateMachine.getControlData();
        // The newest hit overwrites any stored message with no arg1 comparison, unlike the
        // keep-best rule in StateWaitScan.
        controlData.setScanSuccessMessage(msg);

        // 管理データを取得
        DataTransferManageData manageData = this.stateMachine.getManageData();
        // スキャンを停止する
        if (Utility.isUse8XLibrary2(manageData.getDeviceId(), manageData)) {
            // The stop goes to OGSCManager when Utility.isUse8XLibrary2 is true for the device,
            // and to OhqBleManager otherwise.
            OGSCManager.stopScan(this.stateMachine.getUserSelector());
        } else {
            OhqBleManager.getInstance(this.context).stopScan(this.stateMachine.getEasyPairing());
        }

        // ログ出力(ステート遷移)
        DebugLog.logTransfer(logTag21, "onScanSuccess() OHQBleManager.stopScan()");

        // 次の状態に変更
        this.stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN);

        return 0;
    }


    /**
     *
     * スキャンタイムアウト通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onScanTimeout2(Message msg) {

        // ログ出力（ログの先頭）
        DebugThreadLog.logInfo(logTag21, "onScanTimeout() start");

        //エラーコード保持
        Bundle bundle = msg.getData();
        // A timeout counts as a failure here. The error_code result is reported and 5 returned
        // whether or not a scan-success message is stored.
        long error_code = bundle.getLong("error_code");

        // エラーコードからResultInfoを生成
        ResultInfo resultInfo = this.toResultInfoFromErrorCode(error_code);

        // 結果通知
        this.stateMachine.reportResult(resultInfo);

        // ログ出力（ログの終了）
        DebugThreadLog.logInfo(logTag21, "onScanTimeout() end");

        // ログ出力（エラー）
        DebugThreadLog.logError(logTag21, "onScanTimeout() base function call. return = 5");

        return 5;
    }

}
