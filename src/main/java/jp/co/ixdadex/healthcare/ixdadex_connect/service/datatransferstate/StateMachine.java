/*
 * Runs the data-transfer state machine: each STATE value maps to one State object, and incoming
 * Message events are dispatched to the current state's handler for that event code, but only when
 * the state accepts the code. States change the current state through transit2, which calls
 * onEnter on the state being left and runState on the state being entered. Shared data (the manage
 * data list, control data, listener and callbacks) lives in the DataTransferThread and is read
 * through the delegating getters on every call. Results reach the app listener through
 * executeResultCallback or executeInterruptResultCallback2, chosen by the manage data's main
 * event, and executeCancel2 turns a main event into the matching cancel event.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.RecordCallback;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;
import listeners.PacketListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferControlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferServiceListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferThread;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

public class StateMachine {
    private final static String TAG = DebugLog.describeClass(StateMachine.class);

    /**
     * Each value is a key in the states map. transit2 looks it up, so every value needs an entry
     * there.
     */
    enum STATE {
        STATE_IDLE, // 停止中
        STATE_WAIT_SCAN_FRONT_MATCH, // スキャン開始（前方一致）
        STATE_WAIT_SCAN_PERFECT_MATCH, // スキャン開始（完全一致）
        STATE_WAIT_STOP_SCAN, // スキャン停止保留中

        STATE_WAIT_STOP_SCAN_AND_FINISH, // スキャン停止保留中（その後に結果コールバック）
        STATE_WAIT_STOP_SCAN_AND_CONTINUE, // スキャン停止保留中（その後に転送続行）

        STATE_WAIT_PENDING_CONNECT_TIMER, // ペアリング待ちタイマー

        STATE_WAIT_CONNECT, // 接続完了コールを待つ
        STATE_WAIT_GET_SERIAL_ID, // シリアルID取得の完了コールを待つ
        STATE_WAIT_GET_EQUIPMENT_SETTING, // 機器設定情報取得コールを待つ
        STATE_WAIT_SELECT_USER, // 機器ユーザ選択結果コールを待つ
        STATE_WAIT_DATA_TRANSFER, // 測定値取得コールを待つ
        STATE_WAIT_COMPLETE_GET_DATA, // 測定値取得完了コールを待つ
        STATE_WAIT_DISCONNECT, // 切断コールを待つ
        STATE_WAIT_DISCONNECT_AND_NEXT, // 切断コールを待つ（その後に次機器の転送開始）
        STATE_WAIT_SCAN_USER_SELECT // スキャン開始
                                    // （ユーザ選択）
    };

    /**
     * Every getter below delegates to this thread, and IdleState.runState reaches it through
     * getControlData, so it has to be assigned before the first transit2.
     */
    private DataTransferThread transferThread;

    /**
     * A raw map from STATE to State. transit2 casts each lookup, and a missing key would give null
     * and fail at runState.
     */
    private HashMap states = new HashMap();
    private State currentState;

    /**
     * コンストラクタ
     * 
     * @param context アプリケーションコンテキスト
     * @param t データ転送スレッド
     * 
     * @category 制御
     */
    public StateMachine(Context context, DataTransferThread t) {
        // The thread has to be set before the transit2 call at the end, because entering the idle
        // state clears the control data obtained from this thread.
        transferThread = t;

        // With currentState null, the first transit2 skips onEnter and only runs the idle state's
        // runState.
        currentState = null;

        // Each of the 16 STATE values gets exactly one instance, built once with the shared
        // context and this machine. Entering a state again reuses the same object and its fields.
        states.put(STATE.STATE_IDLE, new IdleState(context, this));
        states.put(STATE.STATE_WAIT_SCAN_FRONT_MATCH, new StateWaitScan(context, this));
        states.put(STATE.STATE_WAIT_SCAN_PERFECT_MATCH, new StateWaitStopScan(context, this));
        states.put(STATE.STATE_WAIT_STOP_SCAN, new ScanStopPendingState(context, this));

        states.put(STATE.STATE_WAIT_STOP_SCAN_AND_FINISH,
                new InterruptWaitState(context, this));

        states.put(STATE.STATE_WAIT_STOP_SCAN_AND_CONTINUE,
                new TransferActiveState(context, this));

        states.put(STATE.STATE_WAIT_PENDING_CONNECT_TIMER,
                new StateWaitPendingConnect(context, this));
        states.put(STATE.STATE_WAIT_CONNECT, new ConnectWaitState(context, this));
        states.put(STATE.STATE_WAIT_GET_SERIAL_ID,
                new SerialIdWaitTransferState(context, this));

        states.put(STATE.STATE_WAIT_GET_EQUIPMENT_SETTING,
                new UserSelectionTransferState(context, this));
        states.put(STATE.STATE_WAIT_SELECT_USER, new StateWaitConnect(context, this));
        states.put(STATE.STATE_WAIT_DATA_TRANSFER, new VitalDataState(context, this));
        states.put(STATE.STATE_WAIT_COMPLETE_GET_DATA, new DataReceiveState(context, this));
        states.put(STATE.STATE_WAIT_DISCONNECT, new InterruptibleTransferState(context, this));

        states.put(STATE.STATE_WAIT_DISCONNECT_AND_NEXT,
                new WaitDisconnectTransferState(context, this));

        states.put(STATE.STATE_WAIT_SCAN_USER_SELECT, new StateSelectRegistDevice(context, this));

        // The machine starts idle, and this call clears the control data through
        // IdleState.runState.
        transit2(STATE.STATE_IDLE);
    }

    /**
     * 待機状態に戻してからイベント処理を実行
     * 
     * @param message Message
     * @return ステータスコード
     *
     * @category 制御
     */
    public int resetAndExecute(Message message) {
        // Going through transit2 runs onEnter on the current state and the idle state's runState,
        // which clears the control data, before the event is dispatched from idle.
        transit2(StateMachine.STATE.STATE_IDLE);
        return execute2(message);
    }

    /**
     * 現在の状態でイベント処理を実行
     * 
     * @param message Message
     * @return ステータスコード
     *
     * @category 制御
     */
    public int execute2(Message message) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG,
                "execute() start. event = 0x" + Integer.toHexString(message.what));

        int ret = 0;
        // Events the current state rejects are not dispatched, and 0 is returned. For example,
        // event 4 while idle returns 0, because IdleState accepts only 1, 5, 7, 8, 12 and 14.
        if (currentState.checkEventAccepted(message.what)) {
            switch (message.what) {
                case 1:
                    // 機器の新規登録を開始
                    ret = currentState.registerEquipment4(message);
                    break;

                case 4:
                    // 機器登録のキャンセル
                    ret = currentState.cancelEquipmentRegistration5(message);
                    break;

                case 5:
                    // 機器設定の更新を開始
                    ret = currentState.updateEquipmentSetting6(message);
                    break;

                case 6:
                    // 機器設定更新のキャンセル
                    ret = currentState.cancelUpdateEquipmentSetting5(message);
                    break;

                case 7:
                    // 機器の測定値転送(フォアグランド)を開始
                    ret = currentState.startEquipmentDataTransfer6(message);
                    break;

                case 8:
                    // 機器の測定値転送(バックグランド)を開始
                    ret = currentState.startEquipmentBgTransfer2(message);
                    break;

                case 9:
                    // 機器の測定値転送(フォアグランド/バックグランド)を中断
                    ret = currentState.stopEquipmentDataTransfer6(message);
                    break;

                // Events 11 and 10 go to the generic interrupt and cancel handlers of the current
                // state.
                case 11:
                    ret = currentState.interrupt2(message);
                    break;

                case 10:
                    ret = currentState.cancel2(message);
                    break;

                case 12:
                    // ユーザ選択なしの完全一致スキャン
                    ret = currentState.scanRegisterEquipment3(message);
                    break;

                case 14:
                    // ユーザ選択のスキャン
                    ret = currentState.startScanForEasyPairing2(message);
                    break;

                case 13:
                    // 機器登録ユーザ選択
                    ret = currentState.selectRegistDevice5(message);
                    break;

                case 3:
                    // 機器のユーザ選択
                    ret = currentState.selectEquipmentUser6(message);
                    break;

                // Codes 257 to 269 are scan, connection, device-setting and vital-data callbacks,
                // each routed to its own handler. The log line above prints them in hex, so 257
                // appears as 0x101.
                case 257:
                    ret = currentState.onScanSuccess2(message);
                    break;

                case 258:
                    ret = currentState.onScanStop2(message);
                    break;

                case 259:
                    ret = currentState.onScanTimeout2(message);
                    break;

                case 260:
                    ret = currentState.onScanFailure2(message);
                    break;

                case 261:
                    ret = currentState.onConnectStateConnecting2(message);
                    break;

                case 262:
                    ret = currentState.onConnectStateConnected2(message);
                    break;

                case 263:
                    ret = currentState.onConnectStateCancel2(message);
                    break;

                case 264:
                    ret = currentState.onConnectStateUnconnected2(message);
                    break;

                case 265:
                    ret = currentState.onCommunicateLog2(message);
                    break;

                case 266:
                    ret = currentState.onDeviceSetting2(message);
                    break;

                case 267:
                    ret = currentState.onProductIndex2(message);
                    break;

                case 268:
                    ret = currentState.onGetVitalData2(message);
                    break;

                case 269:
                    ret = currentState.onGetVitalDataCompleted2(message);
                    break;

                // Codes 513 and 514 are the scan-wait and pending-connect timer events.
                case 513:
                    ret = currentState.onTimerWaitScan2(message);
                    break;

                case 514:
                    ret = currentState.onTimerWaitPendingConnect2(message);
                    break;

                // An accepted code with no case, such as 2, falls through and returns 0.
                default:
                    break;
            }
        }

        DebugThreadLog.logInfo(LOGTAG, "execute() end. ret = " + ret);

        return ret;
    }

    /**
     * 遷移処理
     * 
     * @param nextState 次の遷移先
     *
     * @category 制御
     */
    void transit2(STATE nextState) {
        // The state being left gets onEnter and the new state gets runState. Moving to the same
        // state runs both on the same object.
        if (currentState != null) {
            currentState.onEnter();
        }

        // The lookup cannot return null for any STATE value, because the constructor fills all 16.
        currentState = (State)states.get(nextState);
        currentState.runState();

        DebugThreadLog.logInfo(TAG, "transit() end");
    }

    /**
     * 中断結果をアプリ登録リスナーに通知
     * 
     * @category 制御
     */
    public void executeInterruptResultCallback2() {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "executeInterruptResultCallback() start");

        // This reads element 1 of the thread's manage data list, not the current manage data, so
        // the list must hold at least two entries or get throws.
        DataTransferManageData manageData = (DataTransferManageData)getDataList()
                .get(1);

        int equipmentId = manageData.getEquipmentId(); // 実行中のmanageData内の機器IDを退避
        String serialId = manageData.getSerialId(); // 実行中のmanageData内のシリアルIDを退避
        int userId = manageData.getUserId(); // 実行中のmanageData内のユーザIDを退避

        // The entry is marked completed before the listener check, so it is completed even when no
        // listener is registered.
        manageData.setCompleted(true);
        // The interrupt result always uses code 1 with no detail.
        ResultInfo resultInfo =
                new ResultInfo(1, null);

        DataTransferServiceListener listener = getListener();
        if (listener == null) {
            DebugThreadLog.logInfo(LOGTAG, "executeInterruptResultCallback() listener is null");

            return;
        }

        // Only main events 1, 13, 5, 7 and 8 get a callback. Any other main event is only logged
        // as an error, though completed is already set.
        int mainEvent = manageData.getMainEvent();
        switch (mainEvent) {
            case 1:
            case 13:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeInterruptResultCallback() call completeEquipmentRegistration."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId
                                + " userId = " + userId);
                DebugLog.logTransfer(LOGTAG, "completeEquipmentRegistration() resultInfo.resultCode="
                        + resultInfo.getResultCode(), " equipmentId=" + equipmentId,
                        " serialId=" + serialId, " userId=" + userId);
                listener.completeEquipmentRegistration(resultInfo, equipmentId, serialId, userId);
                break;

            case 5:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeInterruptResultCallback() call completeEquipmentSettingUpdate."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId
                                + " userId = " + userId);
                DebugLog.logTransfer(LOGTAG, "completeEquipmentSettingUpdate() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId, " userId=" + userId);

                listener.completeEquipmentSettingUpdate(resultInfo, equipmentId, serialId, userId);
                break;

            // Unlike executeResultCallback, this path leaves the transfer status unchanged for
            // event 7 and stores no result code for event 8.
            case 7:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeInterruptResultCallback() call completeEquipmentDataTransfer."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId);
                DebugLog.logTransfer(LOGTAG, "completeEquipmentDataTransfer() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId);
                listener.completeEquipmentDataTransfer(resultInfo,
                        equipmentId, serialId, manageData);
                break;

            case 8:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeInterruptResultCallback() call completeBackgroundDataTransfer."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId);
                DebugLog.logTransfer(LOGTAG, "completeBackgroundDataTransfer() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId);
                listener.completeBackgroundDataTransfer(resultInfo, equipmentId, serialId);
                break;

            default:
                DebugThreadLog.logError(LOGTAG, "executeInterruptResultCallback() unknown interrupt event");
                break;
        }

        DebugThreadLog.logInfo(LOGTAG, "executeInterruptResultCallback() end");
    }

    /**
     * 処理結果をアプリ登録リスナーに通知
     * 
     * @param resultInfo 処理結果情報
     *
     * @category 制御
     */
    public void executeResultCallback(ResultInfo resultInfo) {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "executeResultCallback() start");

        // The values are read from the current manage data, while executeInterruptResultCallback2
        // reads list element 1.
        DataTransferManageData manageData = getManageData();

        int equipmentId = manageData.getEquipmentId();
        String serialId = manageData.getSerialId();
        int userId = manageData.getUserId();

        // As in the interrupt path, completed is set before the listener is checked and before the
        // main event is examined.
        manageData.setCompleted(true);

        DataTransferServiceListener listener = getListener();
        if (listener == null) {
            DebugThreadLog.logInfo(LOGTAG, "executeResultCallback() listener is null");

            return;
        }

        // Main events 1 and 13 share the registration callback. Any other event not listed is only
        // logged after completed has been set.
        int mainEvent = manageData.getMainEvent();
        switch (mainEvent) {
            case 1:
            case 13:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeResultCallback() call completeEquipmentRegistration."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId
                                + " userId = " + userId);
                DebugLog.logTransfer(LOGTAG, "completeEquipmentRegistration() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId, " userId=" + userId);
                listener.completeEquipmentRegistration(resultInfo, equipmentId, serialId, userId);
                break;

            case 5:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeResultCallback() call completeEquipmentSettingUpdate."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId
                                + " userId = " + userId);
                DebugLog.logTransfer(LOGTAG, "completeEquipmentSettingUpdate() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId, " userId=" + userId);
                listener.completeEquipmentSettingUpdate(resultInfo, equipmentId, serialId, userId);
                break;

            case 7:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeResultCallback() call completeEquipmentDataTransfer."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId);
                DebugLog.logTransfer(LOGTAG, "completeEquipmentDataTransfer() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId);
                // The listener runs before the transfer status is updated. A non-zero result code
                // such as 700 sets status 4, and code 0 sets status 3.
                listener.completeEquipmentDataTransfer(resultInfo,
                        equipmentId, serialId, manageData);
                // 転送結果に応じて転送状態を設定（3:成功 4:エラー）
                setTransferStatus(resultInfo.getResultCode() != 0 ? 4 : 3);
                break;

            case 8:
                DebugThreadLog.logInfo(LOGTAG,
                        "executeResultCallback() call completeBackgroundDataTransfer."
                                + " ResultInfo[code = " + resultInfo.getResultCode()
                                + ", detail = " + resultInfo.getDetailInfo() + "]"
                                + " equipmentId = " + equipmentId
                                + " serialId = " + serialId);
                DebugLog.logTransfer(LOGTAG, "completeBackgroundDataTransfer() ResultInfo[code="
                        + resultInfo.getResultCode(), " detail=" + resultInfo.getDetailInfo(),
                        "] equipmentId=" + equipmentId, " serialId=" + serialId);
                // For background transfers the result code is stored on the manage data before the
                // listener is told, and the transfer status is not changed.
                manageData.setResultCode(resultInfo.getResultCode());
                listener.completeBackgroundDataTransfer(resultInfo, equipmentId, serialId);
                break;

            default:
                DebugThreadLog.logError(LOGTAG, "executeResultCallback() unknown main event");
                break;
        }

        DebugThreadLog.logInfo(LOGTAG, "executeResultCallback() end");
    }

    /**
     * 実行中の処理に応じたキャンセル・中断イベントを現在の状態に依頼
     *
     * @category 制御
     */
    public void executeCancel2() {
        final String LOGTAG = TAG;
        DebugThreadLog.logInfo(LOGTAG, "executeCancel() start");

        // The current manage data's main event chooses the cancel path. This method calls the
        // state handler directly instead of going through execute2.
        DataTransferManageData manageData = getManageData();
        Message message = new Message();
        int mainEvent = manageData.getMainEvent();

        switch (mainEvent) {
            case 1:
                // 登録ウィザードを中断
                message.what = 4;
                // The cancel handler runs only if the current state accepts the cancel event, and
                // its return value is discarded. Idle rejects 4, 6 and 9, so cancelling while idle
                // does nothing.
                if (currentState.checkEventAccepted(4)) {
                    currentState.cancelEquipmentRegistration5(message);
                }
                break;

            case 5:
                // 設定更新を中断
                message.what = 6;
                if (currentState.checkEventAccepted(6)) {
                    currentState.cancelUpdateEquipmentSetting5(message);
                }
                break;

            case 7:
            // Foreground (7) and background (8) transfers are both stopped through event 9. Any
            // other main event sends no cancel.
            case 8:
                // データ転送を中断
                message.what = 9;
                if (currentState.checkEventAccepted(9)) {
                    currentState.stopEquipmentDataTransfer6(message);
                }
                break;

            default:
                break;
        }

        DebugThreadLog.logInfo(LOGTAG, "executeCancel() end");
    }

    /**
     * データ転送スレッドが保持する情報の参照
     * 
     * @category getter
     */
    public ArrayList getDataList() {
        // A raw list owned by the transfer thread. executeInterruptResultCallback2 reads its
        // element 1.
        return transferThread.getManageDataList();
    }

    /**
     * This and the getters below hold nothing here: each call returns what the transfer thread
     * currently provides.
     */
    public DataTransferControlData getControlData() {
        return transferThread.getControlData();
    }

    public DataTransferManageData getManageData() {
        return transferThread.getCurrentManageData();
    }

    public DataTransferServiceListener getListener() {
        return transferThread.getListener();
    }

    public ResultDispatcher getScanner() {
        return transferThread.getConnectStateListener();
    }

    public DeviceListener getPairing() {
        return transferThread.getCommunicateLogListener();
    }

    public BundleCallback getConnector() {
        return transferThread.getDeviceSettingListener();
    }

    public StringCallback getDisconnector() {
        return transferThread.getProductIndexListener();
    }

    public CountCallback getSettingGetter() {
        return transferThread.getVitalDataCompletedListener();
    }

    public BundleResultCallback getDataReceiver() {
        return transferThread.getVitalDataListener();
    }

    public ProgressCallback getSettingUpdater() {
        return transferThread.getOGSCOnGetVitalDataResumeCallback2();
    }

    public FlagCallback getTimer() {
        return transferThread.getOGSCOnSetDeviceSettingCallback();
    }

    public RecordCallback getUserSelector() {
        return transferThread.getOGSCScanCallback2();
    }

    public PacketListener getEasyPairing() {
        return transferThread.getScanListener();
    }

    /**
     * 現在の状態が完了しているか確認
     *
     * @category getter
     */
    public boolean isStateReady() {
        // After the constructor currentState is never null, so this reports the completed state of
        // whichever state is current.
        return currentState.isCompleted();
    }

    /**
     * 処理結果を制御データに設定
     * 
     * @param resultInfo 処理結果情報
     *
     * @category 制御
     */
    public void reportResult(ResultInfo resultInfo) {
        // The result goes into the thread's control data instead of straight to the listener.
        // IdleState uses this to report configuration failures.
        transferThread.getControlData().setResultInfo(resultInfo);
    }

    /**
     * 転送状態を設定
     * 
     * @param transferStatus 転送状態
     *
     * @category スレッド管理
     */
    public void setTransferStatus(int transferStatus) {
        // The status is passed to the thread's communicating state. executeResultCallback calls
        // this with 3 or 4 after a foreground transfer.
        transferThread.setCommunicatingState(transferStatus);
    }
}
