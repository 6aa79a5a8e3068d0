package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

/**
 * Class to manage state when wait disconnect.
 *
 */
class WaitDisconnectTransferState extends State {
    
    /** Class name for log. */
    private static final String logTag16 = DebugLog.describeClass(WaitDisconnectTransferState.class);
    
    /**
     * Constructor
     * @param context Context.
     * @param stateMachine DataTransferStateMachine
     */
    WaitDisconnectTransferState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);
        // The constructor marks the state completed at once, because onEnter and runState do
        // nothing in this state.
        completed = true;
    }
    
    /**
     * Method when to perform state transition.
     */
    @Override
    void onEnter() {}
    
    /**
     * Main process of the state.
     */
    @Override
    void runState() {}
    
    /**
     * Event accession confirmation.
     * @param event Executing process ID.
     * @return Event accession.
     */
    @Override
    boolean checkEventAccepted(int event) {
        // Accepts the same IDs as InterruptibleTransferState plus 10. Any other ID returns false.
        boolean ret = false;
        
        switch (event) {
        case 4:
        case 6:
        case 9:
        case 10:
        case 11:
        case 263:
        case 264:
        case 265:
            ret = true;
            break;
        default:
            break;
        }
        
        DebugThreadLog.logInfo(logTag16, "checkDo() end. ret=" + ret);
        return ret;
    }
    
    /**
     * If it can interrupt, interrupt processing.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int interrupt2(Message msg) {
        // Return values: 0 when there is no interrupt event or it is not cancelled, 3 when it is
        // cancelled.
        int ret = 0;
        
        DebugThreadLog.logInfo(logTag16, "interrupt() start");
        
        // Get stacked data.
        ArrayList<DataTransferManageData> dataList = stateMachine.getDataList();
        // Check if interrupt event exists.
        if (2 >= dataList.size()) {
            // No interrupt event.
            DebugLog.logTransfer(logTag16, "interrupt() interrupt event not exist. return = " + ret);
            return ret;
        }
        
        // Check whether it is accepted to cancel the interrupt event.
        DataTransferManageData data = dataList.get(1);
        // The entry at index 1 is the one tested. -1 means this request does not cancel it, and 0
        // is returned.
        int eventId = checkAcceptCancel2(data, msg.what);
        if (-1 == eventId) {
            // No cancellation.
            DebugThreadLog.logInfo(logTag16, "interrupt() end");
            return ret;
        }
        
        // 3 marks a cancel through interrupt, as distinct from the 2 returned by the cancel
        // handlers below.
        ret = 3;
        
        DebugLog.logTransfer(logTag16, "interrupt() cancel interrupt event. return = " + ret);
        return ret;
    }
    
    /**
     * If it can cancel, cancel.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int cancel2(Message msg) {
        int ret = 0;
        
        DebugThreadLog.logInfo(logTag16, "cancel() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // On a cancelled interrupt event the machine transits to STATE_WAIT_DISCONNECT, the state
        // it is already in, and returns 2. With -1 it returns 0 and does not transit.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag16, "cancel() cancel interrupt event. return = " + ret);
            // Go to next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag16, "cancel() end");
        return ret;
    }
    
    /**
     * If it can stop equipment data transfer, stop equipment data transfer.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int stopEquipmentDataTransfer6(Message msg) {
        int ret = 0;
        
        DebugThreadLog.logInfo(logTag16, "stopEquipmentDataTransfer() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // Same rule as cancel2: anything other than -1 re-enters STATE_WAIT_DISCONNECT and returns
        // 2.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag16, "stopEquipmentDataTransfer() cancel interrupt event. return = " + ret);
            // Go to next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag16, "stopEquipmentDataTransfer() end");
        return ret;
    }
    
    /**
     * If it can cancel the equipment registration, cancel the equipment registration.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {
        int ret = 0;
        
        DebugThreadLog.logInfo(logTag16, "cancelEquipmentRegistration() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // Same rule as cancel2: anything other than -1 re-enters STATE_WAIT_DISCONNECT and returns
        // 2.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag16, "cancelEquipmentRegistration() cancel interrupt event. return = " + ret);
            // Go to next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag16, "cancelEquipmentRegistration() end");
        return ret;
    }
    
    /**
     * If it can cancel the update equipment setting, cancel the update equipment setting.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {
        int ret = 0;
        
        DebugThreadLog.logInfo(logTag16, "cancelUpdateEquipmentSetting() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // Same rule as cancel2: anything other than -1 re-enters STATE_WAIT_DISCONNECT and returns
        // 2.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag16, "cancelUpdateEquipmentSetting() cancel interrupt event. return = " + ret);
            // Go to next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag16, "cancelUpdateEquipmentSetting() end");
        return ret;
    }
    
    /**
     * Process the equipment log message.
     * @param msg Message.
     * @return Process result(error code).
     */
    @Override
    protected int onCommunicateLog2(Message msg) {
        int ret = 0;
        
        saveEquipmentLog(msg.obj);
        
        return ret;
    }
    
    /**
     * Process the cancellation of connection.
     * @param msg Message.
     * @return Process result(error code).
     */
    @Override
    protected int onConnectStateCancel2(Message msg) {
        int ret = 0;
        
        DebugThreadLog.logInfo(logTag16, "onConnectStateCancel() start");
        
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
        DebugThreadLog.logInfo(logTag16, "onConnectStateCancel() end");
        DebugLog.logTransfer(logTag16, "onConnectStateCancel() return = " + ret);
        
        return ret;
    }
    
    /**
     * Process the unconnected message.
     * @param msg Message.
     * @return Process result(error code).
     */
    @Override
    protected int onConnectStateUnconnected2(Message msg) {
        // Loss of connection returns 1, as in InterruptibleTransferState. msg.obj must be a
        // StatusInfo for the cast below to succeed.
        int ret = 1;
        
        DebugThreadLog.logInfo(logTag16, "onConnectStateUnconnected() start");
        
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
        // Notify data transfer completion failure.
        StatusInfo resultInfo = (StatusInfo) msg.obj;
        ResultInfo result = toResultInfoFromLibResult(resultInfo);
        
        // Report result to GUI.
        stateMachine.reportResult(result);
        
        DebugThreadLog.logInfo(logTag16, "onConnectStateUnconnected() end");
        DebugLog.logTransfer(logTag16, "onConnectStateUnconnected() return = " + ret);
        return ret;
    }
    
}
