/*
 * Handles the select-and-register step of a device scan. While the scan keeps running, each scan
 * hit is recorded by its local name and passed to the scan callback, and scan timeouts and
 * scan-wait timer events are ignored, so neither ends the scan. When a registration choice
 * arrives, selectRegistDevice5 copies the selected device into the control data and loads its
 * configuration. On success it moves the machine to STATE_WAIT_STOP_SCAN and stops the scan
 * through one of two BLE libraries. Interrupt and registration-cancel requests go through
 * scanCancel2, and a scan failure reports an error result and cancels the alarm keyed by 0 and the
 * device id.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferControlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *
 * 状態を表す。
 *
 * 選択機器登録
 *
 */
class StateSelectRegistDevice extends State {

    /** ログ用タグ */
    private static final String logTag22 = DebugLog.describeClass(StateSelectRegistDevice.class);

    /**
     *
     * Constructor
     *
     * @param context アプリケーションコンテキスト
     * @param parentStateMachine 親のステートマシンクラスのインスタンス
     *
     */
    StateSelectRegistDevice(Context context, StateMachine parentStateMachine) {

        super(context, parentStateMachine);

        // completed is false here, as in the other scan states; StateWaitConnect sets it to true.
        this.completed = false;
    }


    /**
     *
     * 選択機器登録要求を受け付けた場合の処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int selectRegistDevice5(Message msg) {

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag22, "selectRegistDevice() start");

        // 管理データを取得
        DataTransferManageData manageData = this.stateMachine.getManageData();

        // 転送制御用データを取得
        DataTransferControlData controlData = this.stateMachine.getControlData();

        // 選択された機器を転送制御用データに設定
        controlData.setSelectedDevice(manageData.getSelectedDevice());

        // result stays 0 on success. It becomes 1000 when getConfig2 returns false and 700 on a
        // database error, and it is reported only when ret ends up false.
        int result = 0;        // リターンコード。最初は正常と仮定
        boolean ret = true;

        // The configuration is loaded before any transition or stopScan call, so a failure returns
        // 5 with the scan still running and the error already reported.
        try {
            // 設定情報を取得
            //設定を取得
            ret = this.getConfig2(manageData.getDeviceId());
            if (false == ret) {
                result = 1000;
            }
        } catch (SQLiteException e) {

            // ログ出力
            DebugThreadLog.logError(logTag22, "selectRegistDevice() SQLiteException = " + e.getMessage());

            e.printStackTrace();

            // 結果をDB例外へ
            result = 700;
            // ret is forced to false so that the shared failure branch below reports the 700
            // result.
            ret = false;
        }

        // 設定情報の読み出しが失敗した場合は設定情報取得エラーでスキャンを中断
        if (false == ret) {

            // ログ出力
            DebugThreadLog.logError(logTag22, "selectRegistDevice() failed get config. return = 5");

            // 結果をセット
            this.stateMachine.reportResult(new ResultInfo(result, null));

            // スキャン失敗を返す
            return 5;
        }

        // ステート遷移
        this.stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN);

        // スキャンを停止
        if (Utility.isUse8XLibrary2(manageData.getDeviceId(), manageData)) {
            // Utility.isUse8XLibrary2 picks the library from the device id and the manage data.
            // The transition to STATE_WAIT_STOP_SCAN has already been made, so the machine is in
            // that state when the stop is issued.
            OGSCManager.stopScan(this.stateMachine.getUserSelector());
        } else {
            // Otherwise the scan is stopped through the OhqBleManager singleton, which is passed
            // the easy-pairing object held by the state machine.
            OhqBleManager.getInstance(this.context).stopScan(this.stateMachine.getEasyPairing());
        }

        // ログ出力(ステート遷移、ログの終端行)
        DebugThreadLog.logInfo(logTag22, "selectRegistDevice() end");
        DebugLog.logTransfer(logTag22, "selectRegistDevice() OHQBleManager.stopScan()");

        // 0 is the status the handlers in these states return to keep processing.
        return 0;
    }


    /**
     *
     * このステートでの実行処理
     *
     */
    @Override
    void runState() {

        // 転送制御用データを取得
        DataTransferControlData controlData = this.stateMachine.getControlData();

        // 転送制御用データのスキャン成功を保存するMessageをクリア
        controlData.clearScanSuccessMessage();
    }


    /**
     *
     * 状態変更通知処理
     *
     * このステートのタイマーを解除する。
     *
     */
    @Override
    void onEnter() {
        DataTransferManageData manageData = this.stateMachine.getManageData();
        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();
        DataTransferAlarmKey key = new DataTransferAlarmKey(0, manageData.getDeviceId());
        alarmMgr.cancelAlarm2(this.context, key);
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
        DebugThreadLog.logInfo(logTag22, "interrupt() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag22, "interrupt() end");

        // ログ出力
        DebugLog.logTransfer(logTag22, "interrupt() return = " + ret);

        // The scanCancel2 status is passed back unchanged, so the outcome of the interrupt is
        // decided there.
        return ret;
    }


    /**
     *
     * 機器登録キャンセル要求を受け付けた場合の処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag22, "cancelEquipmentRegistration() start");

        // スキャン中断処理
        this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag22, "cancelEquipmentRegistration() end");

        // Status 1 is returned once scanCancel2 has run.
        return 1;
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
        // Accepts the same request codes as StateWaitScan plus 10 and 13. Any other code, such as
        // 12, yields false.
        switch (requestCode) {
            case 4:
            case 10:
            case 11:
            case 13:
            case 257:
            case 259:
            case 260:
            case 513:

                ret = true;
                break;

            default:
                ret = false;
                break;
        }

        // ログ出力
        DebugThreadLog.logInfo(logTag22, "checkDo() end. ret=" + ret);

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

        // ログ出力
        DebugThreadLog.logInfo(logTag22, "onScanFailure() start");

        //エラーコード保持
        Bundle bundle = msg.getData();
        // Bundle.getLong returns 0 when the key is absent, so a failure message without error_code
        // is converted as code 0.
        long error_code = bundle.getLong("error_code");

        // エラーコードからResultInfoを生成
        ResultInfo resultInfo = this.toResultInfoFromErrorCode(error_code);

        // 結果通知
        this.stateMachine.reportResult(resultInfo);

        // The alarm keyed by 0 and the device id is cancelled after the result is reported. It is
        // the same key that onEnter cancels.
        DataTransferManageData manageData = this.stateMachine.getManageData();
        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();
        DataTransferAlarmKey key = new DataTransferAlarmKey(0, manageData.getDeviceId());
        alarmMgr.cancelAlarm2(this.context, key);

        // ログ出力
        DebugThreadLog.logInfo(logTag22, "onScanFailure() end");

        // 5 is the scan-failure status, the same value selectRegistDevice5 returns when the
        // configuration cannot be read.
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

        // アドバタイジングデータを受け取る
        BaseBundle advertiseData = msg.getData().getBundle("advertise_data");

        // アドバタイジングデータが取得できない場合はエラー
        if (null == advertiseData)
        {
            // ログ出力(アドバタイジングデータ取得失敗)
            DebugLog.logErrorMessage(logTag22, "onScanSuccess() advertiseData is null");

            //エラー時でもOKでも次のステップへ
            return 0;
        }

        // アドバタイジングデータからローカル名を取得
        String localName = advertiseData.getString("localName");

        // 転送制御用データにスキャン成功データを設定
        DataTransferControlData controlData = this.stateMachine.getControlData();
        // Each hit is stored keyed by its local name together with its message, unlike
        // StateWaitScan, which keeps a single message. The scan callback then runs after the hit
        // is recorded.
        controlData.putScanResult(localName, msg);

        // スキャンのコールバック呼び出し
        this.executeNotifyEquipmentScanCallBack2(msg);

        // Both paths return 0, so neither a bad advertisement nor a good one ends the scan.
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

        // ログ出力
        DebugThreadLog.logInfo(logTag22, "onScanTimeout()");

        //基底処理を呼ばず、無視する。
        return 0;
    }


    /**
     *
     * スキャン待ちタイマー実行通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onTimerWaitScan2(Message msg) {

        // ログ出力
        DebugThreadLog.logInfo(logTag22, "onTimerWaitScan()");

        //基底処理は呼ばず、無視する。
        return 0;
    }
}
