package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

/**
 * start connect pending<br>
 * state.
 */
class ScanStopPendingState extends State {
    private static final String logTag24 = DebugLog.describeClass(ScanStopPendingState.class);

    /**
     * constructor.
     * @param context context
     * @param stateMachine state machine
     */
    ScanStopPendingState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);
        // A new instance starts as not completed.
        completed = false;
    }

    /**
     * do enter process.
     */
    @Override
    void onEnter() {
    }

    /**
     * do do process.
     */
    @Override
    void runState() {
    }

    /**
     * do stop data transfer event process.
     * @param msg message
     * @return result
     */
    @Override
    protected int stopEquipmentDataTransfer6(Message msg) {
        DebugThreadLog.logInfo(logTag24, "stopEquipmentDataTransfer() start");
        // -1 from checkAcceptCancel2 means the request is not taken. In that case nothing is
        // reported, the state stays and the method still returns 0. The same check guards all five
        // request handlers in this class.
        if (-1 != checkAcceptCancel2(stateMachine.getManageData(), msg.what)) {
            // The result is reported before transit2 is called. All five handlers keep this order.
            stateMachine.reportResult(new ResultInfo(1, null));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
        }

        DebugThreadLog.logInfo(logTag24, "stopEquipmentDataTransfer() end");
        return 0;
    }

    /**
     * do cancel process.
     * @param msg message
     * @return result
     */
    @Override
    protected int cancel2(Message msg) {
        DebugThreadLog.logInfo(logTag24, "cancel() start");
        if (-1 != checkAcceptCancel2(stateMachine.getManageData(), msg.what)) {
            stateMachine.reportResult(new ResultInfo(1, null));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
        }

        DebugThreadLog.logInfo(logTag24, "cancel() end");
        return 0;
    }

    /**
     * do cancel equipment registration process.
     * @param msg message
     * @return result
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {
        DebugThreadLog.logInfo(logTag24, "cancelEquipmentRegistration() start");
        if (-1 != checkAcceptCancel2(stateMachine.getManageData(), msg.what)) {
            stateMachine.reportResult(new ResultInfo(1, null));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
        }

        DebugThreadLog.logInfo(logTag24, "cancelEquipmentRegistration() end");
        return 0;
    }

    /**
     * do cancel update equipment setting process.
     * @param msg message
     * @return result
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {
        DebugThreadLog.logInfo(logTag24, "cancelUpdateEquipmentSetting() start");
        if (-1 != checkAcceptCancel2(stateMachine.getManageData(), msg.what)) {
            stateMachine.reportResult(new ResultInfo(1, null));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
        }

        DebugThreadLog.logInfo(logTag24, "cancelUpdateEquipmentSetting() end");
        return 0;
    }

    /**
     * do interrupt process.
     * @param msg message
     * @return result
     */
    @Override
    protected int interrupt2(Message msg) {
        DebugThreadLog.logInfo(logTag24, "interrupt() start");
        if (-1 != checkAcceptCancel2(stateMachine.getManageData(), msg.what)) {
            stateMachine.reportResult(new ResultInfo(1, null));
            // This is the only handler here that moves to STATE_WAIT_STOP_SCAN_AND_CONTINUE. The
            // four cancel and stop handlers move to STATE_WAIT_STOP_SCAN_AND_FINISH.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_CONTINUE);
        }
        DebugThreadLog.logInfo(logTag24, "interrupt() end");
        return 0;
    }

    /**
     * check if it is possible to do the event pending.
     * @param msg message
     * @return accepted or not
     */
    @Override
    boolean checkEventAccepted(int msg) {
        boolean ret = false;

        // The listed codes are accepted in this state, and any other code returns false. 257 is
        // not listed here, though TransferActiveState and InterruptWaitState accept it.
        switch (msg) {
        case 4:
        case 6:
        case 9:
        case 10:
        case 11:
        case 258:
        case 259:
        case 260:
            ret = true;
            break;

        default:
            ret = false;
            break;
        }

        DebugThreadLog.logInfo(logTag24, "checkDo() end. ret=" + ret);
        return ret;
    }

    /**
     * do scan failure process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanFailure2(Message msg) {
        DebugThreadLog.logInfo(logTag24, "onScanFailure() start");

        Bundle bundle = msg.getData();
        // Bundle.getLong returns 0 when "error_code" is absent, so a failure message without it is
        // still reported, with code 0.
        long errorCode = bundle.getLong("error_code");

        stateMachine.reportResult(toResultInfoFromErrorCode(errorCode));

        DebugThreadLog.logInfo(logTag24, "onScanFailure() end");
        // Returns 5, unlike the other handlers here, and makes no transition of its own.
        return 5;
    }

    /**
     * do scan timeout process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanTimeout2(Message msg) {
        DebugThreadLog.logInfo(logTag24, "onScanTimeout() start");

        int ret;
        // Timeout and stop are handled alike: either wait on the pending-connect timer and return
        // 0, or connect now and pass on the result of startConnect2.
        if (isNecessaryPendingConnect()) {
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_PENDING_CONNECT_TIMER);
            ret = 0;
        } else {
            ret = startConnect2();
        }

        DebugThreadLog.logInfo(logTag24, "onScanTimeout() end");
        DebugLog.logTransfer(logTag24, "onScanTimeout() return = " + ret);
        return ret;
    }

    /**
     * do scan stop process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanStop2(Message msg) {
        DebugThreadLog.logInfo(logTag24, "onScanStop() start");

        int ret;
        if (isNecessaryPendingConnect()) {
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_PENDING_CONNECT_TIMER);
            ret = 0;
        } else {
            ret = startConnect2();
        }
        DebugThreadLog.logInfo(logTag24, "onScanStop() end");
        DebugLog.logTransfer(logTag24, "onScanStop() return = " + ret);
        return ret;
    }

    /**
     * check if it is necessary to do the connect pending.
     * @return necessary or not
     */
    private boolean isNecessaryPendingConnect() {
        String tag = logTag24;
        DebugThreadLog.logInfo(tag, "necessaryPendingConnect() start");
        boolean ret = false;
        // Only a transfer size of exactly 8 delays the connect. Any other size, 0 included,
        // connects at once.
        if (8 == stateMachine.getManageData().getTransferSize()) {
            ret = true;
        }
        DebugThreadLog.logInfo(tag, "necessaryPendingConnect() end. ret = " + ret);
        DebugLog.logTransfer(tag, "necessaryPendingConnect() return = " + ret);
        return ret;
    }
}
