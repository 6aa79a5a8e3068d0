/*
 * Waits for a device connection and decides what follows. A user-selection event copies the chosen
 * device user into the shared manage data, loads the stored user mapping from the database and
 * starts fetching vital data. An unconnected notification reports a result and returns the
 * transfer-error status 5. Communication logs are saved as they arrive, and a connect-cancel
 * notification moves the machine to STATE_WAIT_DISCONNECT. Interrupt and registration-cancel
 * requests both go through connectCancel2 with false as the second argument, and no timer is set
 * or cancelled on entry.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Message;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *
 * 状態を表す。
 *
 * 接続待ち
 *
 */
class StateWaitConnect extends State {

    /** ログ用タグ */
    private static final String logTag23 = DebugLog.describeClass(StateWaitConnect.class);

    /**
     *
     * Constructor
     *
     * @param context アプリケーションコンテキスト
     * @param parentStateMachine 親のステートマシンクラスのインスタンス
     *
     */
    StateWaitConnect(Context context, StateMachine parentStateMachine) {

        super(context, parentStateMachine);

        // completed is true for this state, while the scan states in this package set it to false.
        this.completed = true;
    }


    /**
     *
     * このステートでの実行処理
     *
     */
    @Override
    void runState() {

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
        DebugThreadLog.logInfo(logTag23, "interrupt() start");

        // 接続キャンセル処理
        int ret = this.connectCancel2(msg.what, false);

        // ログ出力(ログの終端)
        DebugThreadLog.logInfo(logTag23, "interrupt() end");

        // ログ出力
        DebugLog.logTransfer(logTag23, "interrupt() return = " + ret);

        // The connectCancel2 status is returned unchanged.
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
        DebugThreadLog.logInfo(logTag23, "cancelEquipmentRegistration() start");

        // 接続キャンセル処理(キャンセルの場合)
        int ret = this.connectCancel2(msg.what, false);

        // ログ出力(ログの終端行)
        DebugThreadLog.logInfo(logTag23, "cancelEquipmentRegistration() end");

        // ログ出力
        DebugLog.logTransfer(logTag23, "cancelEquipmentRegistration() return = " + ret);

        // Registration cancel takes the same path as interrupt, passing identical arguments to
        // connectCancel2.
        return ret;
    }


    /**
     *
     * 接続・通信状態ログ読み込み通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onCommunicateLog2(Message msg) {

        // 受信通信ログを保存
        this.saveEquipmentLog(msg.obj);

        // msg.obj is handed to saveEquipmentLog as is, and no transition happens here.
        return 0;        // 処理を継続する
    }


    /**
     *
     * 接続処理キャンセル通知処理
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onConnectStateCancel2(Message msg) {

        // ログ出力（開始）
        DebugThreadLog.logInfo(logTag23, "onConnectStateCancel() start");

        // 接続・通信状態通知コールバックを発行
        this.executeNotifyEquipmentConnectState2(msg);

        // 切断状態へ遷移
        this.stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);

        // ログ出力（正常終了）
        DebugThreadLog.logInfo(logTag23, "onConnectStateCancel() end");

        // The connect-state callback fires before the transition, so it is issued while the
        // machine is still in this state.
        return 0;       // 処理を継続する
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
        // Only codes 3, 4, 11, 263, 264 and 265 are accepted; every other code returns false.
        switch (requestCode) {
            case 3:
            case 4:
            case 11:
            case 263:
            case 264:
            case 265:

                ret = true;
                break;

            default:
                ret = false;
                break;
        }

        // ログ出力
        DebugThreadLog.logInfo(logTag23, "checkDo() end. ret=" + ret);

        return ret;
    }


    /**
     *
     * 接続・通信状態通知処理（通信不能時（未接続）の場合）
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int onConnectStateUnconnected2(Message msg) {

        // ログ出力（開始）
        DebugThreadLog.logInfo(logTag23, "onConnectStateUnconnected() start");

        // 接続・通信状態通知コールバックを発行
        this.executeNotifyEquipmentConnectState2(msg);

        // 結果通知
        StatusInfo statusInfo = (StatusInfo)(msg.obj);
        // msg.obj must be a StatusInfo, because any other type throws ClassCastException at the
        // cast above.
        ResultInfo resultInfo;

        // A forced disconnect yields result 104, which carries the extended error code as a padded
        // hex string. Any other disconnect is mapped by toResultInfoFromLibResult.
        if (((StatusInfo)msg.obj).isForcedDisconnect() == true) {      // 強制切断の場合
            // 拡張エラーコードを16進文字列に変換
            String value = Utility.toPaddedHexString(statusInfo.getExtendedErrorCode(), 16);
            // アプリ側から切断
            resultInfo = new ResultInfo(104, value);
        } else {
            // ライブラリから切断されていた場合
            resultInfo = this.toResultInfoFromLibResult(statusInfo);
        }
        // The result is reported whichever branch ran, before status 5 is returned.
        this.stateMachine.reportResult(resultInfo);

        // ログ出力（正常終了）
        DebugThreadLog.logInfo(logTag23, "onConnectStateUnconnected() end");

        return 5;         // 転送異常として扱う
    }


    /**
     *
     * ユーザー選択通知処理
     *
     * ユーザー選択通知を受けて、最新貯蓄データの取得処理を開始する。
     *
     * @param msg メッセージ
     *
     * @return ステートマシン実行ステータス
     *
     */
    @Override
    protected int selectEquipmentUser6(Message msg) {

        // ログ出力(ログの先頭行)
        DebugThreadLog.logInfo(logTag23, "selectEquipmentUser() start");

        // ユーザー番号を管理データに保存
        DataTransferManageData manageDataTemp = (DataTransferManageData)msg.obj;
        // manageDataTemp only carries the user values. They are copied into the state machine's
        // shared manage data while its lock is held.
        DataTransferManageData manageData = this.stateMachine.getManageData();
        synchronized (manageData) {

            // 機器ユーザー番号を設定
            manageData.setEquipmentUserNumber(manageDataTemp.getEquipmentUserNumber());

            // The user info id is copied only when signed in; otherwise the earlier value in
            // manageData stays.
            if (ViewController.isSignedIn()) {

                // ユーザー情報ID(サインイン時のみ設定)
                manageData.setUserInfoId(manageDataTemp.getUserInfoId());
            }
        }

        VitalDataManager vitalDataManager = VitalDataManager.getInstance(this.context);

        EquipmentSettingCondition conditionInfo = new EquipmentSettingCondition();
        conditionInfo.setDeviceId(manageData.getDeviceId());
        conditionInfo.setDeviceSerialId(manageData.getDeviceSerialId());
        // The condition names the device by its id and serial, with deviceUserId -1 and no data
        // map.
        conditionInfo.setDeviceUserId(-1);
        conditionInfo.setDataMap(null);

        // Both failures report a result and return 4 without starting vital data retrieval: 1000
        // for an invalid argument and 700 for a database error.
        try {
            // 機器上のユーザーリスト保存情報をセット
            manageData.setUserEquivalentMap(vitalDataManager.getUserEquivalentMap(conditionInfo));
        } catch (IllegalArgumentException e) {
            // ログ出力
            DebugThreadLog.logError(logTag23, "selectEquipmentUser() IllegalArgumentException = " + e.getMessage());

            // 結果通知
            ResultInfo resultInfo = new ResultInfo(1000, null);
            this.stateMachine.reportResult(resultInfo);
            return 4;
        } catch (SQLiteException e) {
            // ログ出力
            DebugThreadLog.logError(logTag23, "selectEquipmentUser() SQLiteException = " + e.getMessage());

            // 結果通知
            ResultInfo resultInfo = new ResultInfo(700, null);
            this.stateMachine.reportResult(resultInfo);

            return 4;
        }


        // 最新貯蓄データの取得処理を開始する。
        int ret = this.startGetVitalData2();

        // ログ出力(終了)
        DebugThreadLog.logInfo(logTag23, "selectEquipmentUser() end");

        // ログ出力(戻り値)
        DebugLog.logTransfer(logTag23, "selectEquipmentUser() Start of vital data acquisition. return = " + ret);


        // The status from startGetVitalData2 becomes this handler's status.
        return ret;
    }
}
