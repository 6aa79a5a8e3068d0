/*
 * Holds a pending connection until a pairing-operation wait timer fires. runState starts a
 * one-shot alarm keyed by 1, the device id and the serial id, and onEnter cancels that same alarm.
 * When the alarm fires, onTimerWaitPendingConnect2 starts the connection through startConnect2.
 * Stop-transfer, interrupt and cancel requests share one pattern: checkAcceptCancel2 decides
 * whether the cancel is accepted. If it is, the cancel result is reported, the alarm is cancelled
 * and status 1 is returned; otherwise 0 is returned and the wait continues.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

/**
 *
 * 状態を表す。
 *
 * 待機保留（ペアリング操作待ち）
 *
 */
class StateWaitPendingConnect extends State {

    /** ログ用タグ */
    private static final String logTag19 = DebugLog.describeClass(StateWaitPendingConnect.class);

    /**
     *
     * Constructor
     *
     * @param context アプリケーションコンテキスト
     * @param parentStateMachine 親のステートマシンクラスのインスタンス
     *
     */
    StateWaitPendingConnect(Context context, StateMachine parentStateMachine) {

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

        // 管理データを取得
        DataTransferManageData manageData = this.stateMachine.getManageData();

        // アラームマネージャを取得
        DataTransferAlarmManager alarmManager = DataTransferAlarmManager.getInstance();

        // ペアリング操作待ちタイマーに登録するキーを作成
        DataTransferAlarmKey key = new DataTransferAlarmKey(1, manageData.getDeviceId(), manageData.getDeviceSerialId());

        // 接続処理開始待機用タイマーをセット
        alarmManager.startOneShotAlarm3(this.context, key, 10);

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
        // The key is built from the same three values as in runState, so the cancel targets the
        // alarm that runState set.
        DataTransferAlarmKey key = new DataTransferAlarmKey(1, manageData.getDeviceId(), manageData.getDeviceSerialId());
        alarmMgr.cancelAlarm2(this.context, key);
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
        DebugThreadLog.logInfo(logTag19, "stopEquipmentDataTransfer() start");

        // 基底処理呼び出し(キャンセル共通処理)
        int ret = this.checkAcceptCancel2(this.stateMachine.getManageData(), msg.what);

        // キャンセル受け付け可の場合
        if (-1 != ret) {

            // 結果をキャンセルで通知
            this.stateMachine.reportResult(new ResultInfo(1, null));

            // ログ出力(キャンセル受付)
            DebugLog.logTransfer(logTag19, "stopEquipmentDataTransfer() accept cancel. return = 1");

            // 管理データを取得
            DataTransferManageData manageData = this.stateMachine.getManageData();

            // アラームマネージャを取得
            DataTransferAlarmManager alarmManager = DataTransferAlarmManager.getInstance();

            // ペアリング操作待ちタイマーに登録したキーを作成
            DataTransferAlarmKey key = new DataTransferAlarmKey(1, manageData.getDeviceId(), manageData.getDeviceSerialId());

            // 接続処理開始待機用タイマーを解除
            alarmManager.cancelAlarm2(this.context, key);

            // This point is reached only when checkAcceptCancel2 returned anything but -1. Status
            // 1 follows the reported cancel result and the alarm cancellation.
            return 1;
        }

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag19, "stopEquipmentDataTransfer() end");

        // -1 from checkAcceptCancel2 means the cancel is refused. Nothing is reported, the alarm
        // stays set and 0 is returned.
        return 0;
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
        DebugThreadLog.logInfo(logTag19, "interrupt() start");

        // 基底処理呼び出し(キャンセル共通処理)
        int ret = this.checkAcceptCancel2(this.stateMachine.getManageData(), msg.what);

        // キャンセル受け付け可の場合
        if (-1 != ret) {

            // 結果をキャンセルで通知
            this.stateMachine.reportResult(new ResultInfo(1, null));

            // ログ出力(キャンセル受付)
            DebugLog.logTransfer(logTag19, "interrupt() accept cancel. return = 1");

            // 管理データを取得
            DataTransferManageData manageData = this.stateMachine.getManageData();

            // アラームマネージャを取得
            DataTransferAlarmManager alarmManager = DataTransferAlarmManager.getInstance();

            // ペアリング操作待ちタイマーに登録したキーを作成
            DataTransferAlarmKey key = new DataTransferAlarmKey(1, manageData.getDeviceId(), manageData.getDeviceSerialId());

            // 接続処理開始待機用タイマーを解除
            alarmManager.cancelAlarm2(this.context, key);

            // Same flow as stopEquipmentDataTransfer6. The alarm key must match the one built in
            // runState, or a different alarm would be targeted.
            return 1;
        }

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag19, "interrupt() end");

        // On refusal the pending alarm is left running, so the timed connection still goes ahead.
        return 0;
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
        DebugThreadLog.logInfo(logTag19, "cancel() start");

        // 基底処理呼び出し(キャンセル共通処理)
        int ret = this.checkAcceptCancel2(this.stateMachine.getManageData(), msg.what);

        // キャンセル受け付け可の場合
        if (-1 != ret) {

            // 結果をキャンセルで通知
            this.stateMachine.reportResult(new ResultInfo(1, null));

            // ログ出力(キャンセル受付)
            DebugLog.logTransfer(logTag19, "cancel() accept cancel. return = 1");

            // 管理データを取得
            DataTransferManageData manageData = this.stateMachine.getManageData();

            // アラームマネージャを取得
            DataTransferAlarmManager alarmManager = DataTransferAlarmManager.getInstance();

            // ペアリング操作待ちタイマーに登録したキーを作成
            DataTransferAlarmKey key = new DataTransferAlarmKey(1, manageData.getDeviceId(), manageData.getDeviceSerialId());

            // 接続処理開始待機用タイマーを解除
            alarmManager.cancelAlarm2(this.context, key);

            // The cancel request ends the same way as stop and interrupt: cancel result 1 is
            // reported, the pairing wait alarm is cancelled and 1 is returned.
            return 1;
        }

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag19, "cancel() end");

        // A refused cancel leaves the state and its alarm untouched.
        return 0;
    }


    /**
     *
     * 受け付け要求判定処理
     *
     * @param requestCode 要求イベントのコード値
     *
     * @return このステートで受け付けるリクエストの場合はtrue
     *
     */
    @Override
    boolean checkEventAccepted(int requestCode) {

        boolean ret;
        // Accepts request codes 9, 10, 11 and 514 only; every other code returns false.
        switch (requestCode) {
            case 9:
            case 10:
            case 11:
            case 514:

                ret = true;
                break;

            default:
                ret = false;
                break;
        }

        // ログ出力
        DebugThreadLog.logInfo(logTag19, "checkDo() end. ret=" + ret);

        return ret;
    }


    /**
     *
     * ペアリング操作待ちタイマー接続処理実行通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onTimerWaitPendingConnect2(Message msg) {

        // ログ出力（開始）
        DebugThreadLog.logInfo(logTag19, "onTimerWaitPendingConnect() start");

        // startConnect2 is called only when the timer fires, so the connection begins after the
        // wait set in runState rather than on entry.
        int ret = startConnect2();

        // ログ出力（終了）
        DebugThreadLog.logInfo(logTag19, "onTimerWaitPendingConnect() end");

        // ログ出力
        DebugLog.logTransfer(logTag19, "onTimerWaitPendingConnect() return = " + ret);

        // The startConnect2 status is returned unchanged.
        return ret;
    }
}
