package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

/**
 * wait for data transfer<br>
 * state.
 */
class TransferActiveState extends State {
    private static final String logTag25 = DebugLog.describeClass(TransferActiveState.class);

    /**
     * constructor.
     * @param context context
     * @param stateMachine state machine
     */
    TransferActiveState(Context context, StateMachine stateMachine) {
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
        DebugThreadLog.logInfo(logTag25, "stopEquipmentDataTransfer() start");

        // A taken request reports nothing here, unlike in ScanStopPendingState. It only moves to
        // STATE_WAIT_STOP_SCAN_AND_FINISH and returns 2. A refused one (-1) returns 0 with no
        // transition. The three handlers below follow the same pattern.
        int index = checkAcceptInterruptEventCancel2(msg.what);
        if (-1 != index) {
            DebugThreadLog.logInfo(logTag25, "stopEquipmentDataTransfer() cancel interrupt event");
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
            return 2;
        }
        DebugThreadLog.logInfo(logTag25, "stopEquipmentDataTransfer() end");
        return 0;
    }

    /**
     * do cancel process.
     * @param msg message
     * @return result
     */
    @Override
    protected int cancel2(Message msg) {
        DebugThreadLog.logInfo(logTag25, "cancel() start");

        int index = checkAcceptInterruptEventCancel2(msg.what);
        if (-1 != index) {
            DebugThreadLog.logInfo(logTag25, "cancel() cancel interrupt event");
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
            return 2;
        }
        DebugThreadLog.logInfo(logTag25, "cancel() end");
        return 0;
    }

    /**
     * do cancel equipment registration process.
     * @param msg message
     * @return result
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {
        DebugThreadLog.logInfo(logTag25, "cancelEquipmentRegistration() start");

        int index = checkAcceptInterruptEventCancel2(msg.what);
        if (-1 != index) {
            DebugThreadLog.logInfo(logTag25, "cancelEquipmentRegistration() cancel interrupt event");
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
            return 2;
        }
        DebugThreadLog.logInfo(logTag25, "cancelEquipmentRegistration() end");
        return 0;
    }

    /**
     * do cancel update equipment setting process.
     * @param msg message
     * @return result
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {
        DebugThreadLog.logInfo(logTag25, "cancelUpdateEquipmentSetting() start");

        int index = checkAcceptInterruptEventCancel2(msg.what);
        if (-1 != index) {
            DebugThreadLog.logInfo(logTag25, "cancelUpdateEquipmentSetting() cancel interrupt event");
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_STOP_SCAN_AND_FINISH);
            return 2;
        }
        DebugThreadLog.logInfo(logTag25, "cancelUpdateEquipmentSetting() end");
        return 0;
    }

    /**
     * do interrupt process.
     * @param msg message
     * @return result
     */
    @Override
    protected int interrupt2(Message msg) {
        DebugThreadLog.logInfo(logTag25, "interrupt() start");

        int index;
        ArrayList<DataTransferManageData> transferList = stateMachine.getDataList();
        // The interrupt check needs more than two entries in the data list, so three or more. It
        // tests the entry at index 1, not getManageData(). With two or fewer entries the method
        // returns 0 at once.
        if (2 < transferList.size()) {
            /* cancel interrupt event */
            index = checkAcceptCancel2(transferList.get(1), msg.what);
            if (-1 != index) {
                DebugThreadLog.logInfo(logTag25, "interrupt() cancel interrupt event");
                // A taken interrupt returns 3 with no report and no transition. A refused one
                // falls through to return 0.
                return 3;
            }
        } else {
            DebugThreadLog.logInfo(logTag25, "interrupt() interrupt event not exist");
            return 0;
        }
        DebugThreadLog.logInfo(logTag25, "interrupt() end");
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

        switch (msg) {
        // Same codes as ScanStopPendingState plus 257. Any other code returns false.
        case 4:
        case 6:
        case 9:
        case 10:
        case 11:
        case 257:
        case 258:
        case 259:
        case 260:
            ret = true;
            break;

        default:
            ret = false;
            break;
        }

        DebugThreadLog.logInfo(logTag25, "checkDo() end. ret=" + ret);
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
        // Scan callbacks are ignored in this state. Success, timeout, stop and failure all return
        // 1 and leave the state unchanged.
        DebugThreadLog.logInfo(logTag25, "onScanTimeout() start");
        // Do nothing.
        DebugThreadLog.logInfo(logTag25, "onScanTimeout() end");
        return 1;
    }

    /**
     * do scan stop process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanStop2(Message msg) {
        DebugThreadLog.logInfo(logTag25, "onScanStop() start");
        // Do Nothing.
        DebugThreadLog.logInfo(logTag25, "onScanStop() end");
        return 1;
    }

    /**
     * do scan failure process.
     * @param msg message
     * @return result
     */
    @Override
    protected int onScanFailure2(Message msg) {
        DebugThreadLog.logInfo(logTag25, "onScanFailure() start");
        // Do nothing.
        DebugThreadLog.logInfo(logTag25, "onScanFailure() end");
        return 1;
    }
}
