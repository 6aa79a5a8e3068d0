/*
 * Runs a device scan and picks which discovered device to connect to. Scan hits are filtered by
 * the pairing-mode flag and, when auto-transition options are set in the manage data, by local
 * name. Hits that pass either keep the message with the largest arg1 or, once the scan-wait timer
 * has found nothing, stop the scan at the first hit and move to STATE_WAIT_STOP_SCAN. The
 * equipmentNotFound field links the timer handler to the scan-success handler, and runState resets
 * it along with the stored message. A scan timeout connects to the kept device if there is one;
 * otherwise it reports an error, cancels the alarm keyed by 0 and the device id, and returns the
 * scan-failure status 5.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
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
 * スキャン待ち
 *
 */
class StateWaitScan extends State {

    /** ログ用タグ */
    private static final String logTag20 = DebugLog.describeClass(StateWaitScan.class);


    /** スキャンで機器が見つからないかどうか（true=みつからない）	*/
    private boolean equipmentNotFound;

    /**
     *
     * Constructor
     *
     * @param context アプリケーションコンテキスト
     * @param parentStateMachine 親のステートマシンクラスのインスタンス
     *
     */
    StateWaitScan(Context context, StateMachine parentStateMachine) {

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

        // Clearing both the flag and the stored message makes each scan run start with no
        // candidate and in the keep-best mode.
        this.equipmentNotFound = false;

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
        // Cancels the alarm keyed by 0 and the device id, the same key the failure paths below
        // cancel.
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
        DebugThreadLog.logInfo(logTag20, "interrupt() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag20, "interrupt() end");

        // ログ出力
        DebugLog.logTransfer(logTag20, "interrupt() return = " + ret);

        // The scanCancel2 status is returned unchanged.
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
        DebugThreadLog.logInfo(logTag20, "cancelEquipmentRegistration() start");

        // スキャン中断処理
        int ret = this.scanCancel2(msg.what);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag20, "cancelEquipmentRegistration() end");

        // Unlike in StateSelectRegistDevice, registration cancel here returns the scanCancel2
        // status.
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
        // Accepts 4, 11, 257, 259, 260 and 513; any other code returns false.
        switch (requestCode) {
            case 4:
            case 11:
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
        DebugThreadLog.logInfo(logTag20, "checkDo() end. ret=" + ret);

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
        DebugThreadLog.logInfo(logTag20, "onScanFailure() start");

        //エラーコード保持
        Bundle bundle = msg.getData();
        // A missing error_code reads as 0, because Bundle.getLong defaults to 0.
        long error_code = bundle.getLong("error_code");

        // エラーコードからResultInfoを生成
        ResultInfo resultInfo = this.toResultInfoFromErrorCode(error_code);

        // 結果通知
        this.stateMachine.reportResult(resultInfo);

        DataTransferManageData manageData = this.stateMachine.getManageData();
        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();
        DataTransferAlarmKey key = new DataTransferAlarmKey(0, manageData.getDeviceId());
        // The alarm is cancelled only after the failure result has been reported.
        alarmMgr.cancelAlarm2(this.context, key);

        // ログ出力（ログの終了）
        DebugThreadLog.logInfo(logTag20, "onScanFailure() end");

        return 5;              // スキャン失敗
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
        Bundle bundle = msg.getData();
        Bundle advertiseData = bundle.getBundle("advertise_data");
        boolean flag_4x = bundle.getBoolean("new_api");
        // The pairing-mode check applies only when new_api is true and the advertisement carries
        // pairingMode. A hit without that key, or one with new_api false, passes straight on.
        if (flag_4x && advertiseData != null && advertiseData.containsKey("pairingMode"))
        {
            boolean isPairingMode = advertiseData.getBoolean("pairingMode");

            DebugLog.logDebugLogcat("3TIME", "StateWaitScanFront onScanSuccess() pairingMode = " + isPairingMode);
            // A device that reports pairingMode false is ignored, and the scan continues with
            // status 0.
            if (!isPairingMode) {
                return 0;
            }
        }

        // 管理データを取得
        DataTransferManageData manageData = this.stateMachine.getManageData();

        // 初回ペアリング自動遷移設定を取得(自動遷移タイプ1・2)
        BaseBundle optionalInfo = manageData.getOptionalInfo();
        // With no optional info, or with both auto-transition flags false, no local-name filtering
        // happens and the hit goes straight to selection below.
        if (optionalInfo != null){
            boolean isAutoTransitionForPairingAutoType1 = optionalInfo.getBoolean("automatic_transition_for_pairing_auto_type_1", false);
            boolean isAutoTransitionForPairingAutoType2 = optionalInfo.getBoolean("automatic_transition_for_pairing_auto_type_2", false);
            // For either auto-transition type, the scan callback is notified before the local-name
            // checks, so hits later rejected by the pattern are still passed to it.
            if(isAutoTransitionForPairingAutoType1 || isAutoTransitionForPairingAutoType2){
                //スキャンのコールバック呼び出し
                this.executeNotifyEquipmentScanCallBack2(msg);

                // 転送制御用データを取得
                DataTransferControlData controlData = this.stateMachine.getControlData();

                // アドバタイジングデータを取得
                Bundle advertiseData2 = msg.getData().getBundle("advertise_data");
                // A missing advertisement or local name drops the hit with status 0 instead of
                // failing the scan.
                if (advertiseData2 == null)
                {
                    DebugThreadLog.logError(logTag20, "onScanSuccess() advertiseData is null ");
                    return 0;
                }

                // アドバタイジングデータからローカル名を取得
                String localName = advertiseData2.getString("localName");
                if (localName == null)
                {
                    DebugThreadLog.logError(logTag20, "onScanSuccess() localName is null ");
                    return 0;
                }

                // Only type 1 requires the local name to match the pattern from the equipment
                // config, and String.matches needs the whole name to match. With only type 2 set,
                // any named device passes.
                if (isAutoTransitionForPairingAutoType1) {
                    if (!localName.matches(controlData.getEquipmentConfig().getLocalNamePattern())) {
                        return 0;
                    }
                }
            }
        }

        // equipmentNotFound is set once the scan-wait timer has fired with nothing stored. In that
        // case the first hit that passes the filters is stored, the scan is stopped and the
        // machine moves to STATE_WAIT_STOP_SCAN.
        if (this.equipmentNotFound) {
            // 転送制御用データにスキャン成功データを設定
            this.stateMachine.getControlData().setScanSuccessMessage(msg);

            // スキャンを停止する
            if (Utility.isUse8XLibrary2(manageData.getDeviceId(), manageData)) {
                // Utility.isUse8XLibrary2 selects OGSCManager with the user selector; otherwise
                // OhqBleManager is used with the easy-pairing object.
                OGSCManager.stopScan(this.stateMachine.getUserSelector());
            } else {
                OhqBleManager.getInstance(this.context).stopScan(this.stateMachine.getEasyPairing());
            }

            // ログ出力(ステート遷移)
            DebugLog.logTransfer(logTag20, "onScanSuccess() OHQBleManager.stopScan()");

            // 次の状態に変更
            this.stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN);

        } else {
            // 新しく受けたスキャン成功データのarg1が保存済みのものより大きければ
            // 転送制御用データを更新する
            DataTransferControlData controlData = this.stateMachine.getControlData();
            Message oldScanData = controlData.getScanSuccessMessage();
            // Before the timer fires, only the hit with the largest arg1 is kept. With a stored
            // arg1 of 3, a new hit with 5 replaces it while another hit with 3 does not, so ties
            // keep the earlier hit.
            if (oldScanData == null || oldScanData.arg1 < msg.arg1) {
                controlData.setScanSuccessMessage(msg);
            }
        }

        // Every path returns 0, so no scan hit ends the scan with an error.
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
        DebugThreadLog.logInfo(logTag20, "onScanTimeout() start");

        // 戻り値格納用
        int ret;

        //ステートマシンデータクラスの取得
        DataTransferControlData controlData = this.stateMachine.getControlData();

        // A stored hit from either mode is enough to start connecting, and startConnect2 decides
        // the returned status.
        if (null != controlData.getScanSuccessMessage()) {

            //機器の接続処理を行います。
            ret = this.startConnect2();
        } else {

            // ログ出力(スキャン失敗)
            DebugThreadLog.logError(logTag20, "onScanTimeout() can not find equipment");

            //エラーコード保持
            Bundle bundle = msg.getData();

            // The timeout message's error_code, or 0 if it is absent, becomes the reported failure
            // result.
            long error_code = bundle.getLong("error_code");

            // エラーコードからResultInfoを生成
            ResultInfo resultInfo = this.toResultInfoFromErrorCode(error_code);

            // 結果通知
            this.stateMachine.reportResult(resultInfo);

            DataTransferManageData manageData = this.stateMachine.getManageData();
            DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();
            // Same alarm key as in onEnter and onScanFailure2.
            DataTransferAlarmKey key = new DataTransferAlarmKey(0,manageData.getDeviceId());
            alarmMgr.cancelAlarm2(this.context, key);

            // 戻り値に失敗を設定
            ret = 5;             // スキャン失敗
        }

        // ログ出力（ログの終了）
        DebugThreadLog.logInfo(logTag20, "onScanTimeout() return = " + ret);

        return ret;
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

        // ログ出力(ログの先頭)
        DebugThreadLog.logInfo(logTag20, "onTimerWaitScan() start");

        // 転送制御用データのスキャン成功を保存するオブジェクトを取得
        DataTransferControlData controlData = this.stateMachine.getControlData();

        // With nothing found yet, only the flag is set and the scan keeps running, so the next
        // accepted hit stops it at once in onScanSuccess2.
        if (controlData.getScanSuccessMessage() == null) {
            this.equipmentNotFound = true;
            // ログ出力(機器が見つからない) 何もせずに戻る
            DebugThreadLog.logInfo(logTag20, "onTimerWaitScan() can not find equipment");
        } else {
            // スキャンを停止する
            if (Utility.isUse8XLibrary2(this.stateMachine.getManageData().getDeviceId(), this.stateMachine.getManageData())) {
                // A kept hit ends the scan now: the library chosen for the device stops it, and
                // the machine then moves to STATE_WAIT_STOP_SCAN.
                OGSCManager.stopScan(this.stateMachine.getUserSelector());
            } else {
                OhqBleManager.getInstance(this.context).stopScan(this.stateMachine.getEasyPairing());
            }

            // ログ出力(ステート遷移)
            DebugLog.logTransfer(logTag20, "onTimerWaitScan() OHQBleManager.stopScan()");

            // 次の状態に変更
            this.stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN);
        }

        // Both branches return 0, so the timer event never fails the scan.
        return 0;
    }
}
