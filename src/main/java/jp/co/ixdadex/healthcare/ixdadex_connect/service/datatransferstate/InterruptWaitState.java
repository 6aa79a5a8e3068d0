package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

/**
 * wait for data transfer<br>
 * state.
 */
class InterruptWaitState extends State {
    private static final String logTag26 = DebugLog.describeClass(InterruptWaitState.class);

    /**
     * constructor.
     * @param context context
     * @param stateMachine state machine
     */
    InterruptWaitState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);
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
     * do interrupt process.
     * @param msg message
     * @return result
     */
    @Override
    protected int interrupt2(Message msg) {
        DebugThreadLog.logInfo(logTag26, "interrupt() start");
        // Interrupt is the only request handled in this class. A taken one reports ResultInfo(1,
        // null) first and then moves to STATE_WAIT_STOP_SCAN_AND_CONTINUE. A refused one (-1) does
        // nothing. The method always returns 0.
        if (-1 != checkAcceptCancel2(stateMachine.getManageData(), msg.what)) {
            stateMachine.reportResult(new ResultInfo(1, null));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_CONTINUE);
        }

        DebugThreadLog.logInfo(logTag26, "interrupt() end");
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

        // This list is narrower than in the other two states: 4, 6, 9 and 10 are refused here, and
        // only 11 and 257 to 260 are accepted.
        switch (msg) {
        case 11:
        case 257:
        case 258:
        case 259:
        case 260:
            ret = true;
            break;

        default:
            break;
        }

        DebugThreadLog.logInfo(logTag26, "checkDo() end. ret=" + ret);
        return ret;
    }

    /**
     * do scan success process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanSuccess2(Message msg) {
        // Do nothing.
        return 1;
    }

    /**
     * do scan timeout process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanTimeout2(Message msg) {
        // Scan callbacks are ignored in this state. All four return 1 with no report and no
        // transition.
        DebugThreadLog.logInfo(logTag26, "onScanTimeout() start");
        // Do nothing.
        DebugThreadLog.logInfo(logTag26, "onScanTimeout() end");
        return 1;
    }

    /**
     * do scan stop process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanStop2(Message msg) {
        DebugThreadLog.logInfo(logTag26, "onScanStop() start");
        // Do Nothing.
        DebugThreadLog.logInfo(logTag26, "onScanStop() end");
        return 1;
    }

    /**
     * do scan failure process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanFailure2(Message msg) {
        DebugThreadLog.logInfo(logTag26, "onScanFailure() start");
        // Do nothing.
        DebugThreadLog.logInfo(logTag26, "onScanFailure() end");
        return 1;
    }
}
