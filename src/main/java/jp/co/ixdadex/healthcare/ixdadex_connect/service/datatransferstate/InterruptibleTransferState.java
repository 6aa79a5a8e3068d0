package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;

/**
 * Class to manage state when data transfer can interrupt.
 *
 */
class InterruptibleTransferState extends State {
    
    /** Class name for log. */
    private static final String logTag15 = DebugLog.describeClass(InterruptibleTransferState.class);
    
    /**
     * Constructor
     * @param context Context.
     * @param stateMachine DataTransferStateMachine
     */
    InterruptibleTransferState(Context context, StateMachine stateMachine) {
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
        // Only the event IDs listed below are accepted; every other ID goes to default and returns
        // false. This set is the same as WaitDisconnectTransferState's, minus event 10.
        boolean ret = false;
        
        switch (event) {
        case 4:
        case 6:
        case 9:
        case 11:
        case 263:
        case 264:
        case 265:
            ret = true;
            break;
        default:
            break;
        }
        
        DebugThreadLog.logInfo(logTag15, "checkDo() end. ret=" + ret);
        return ret;
    }
    
    /**
     * If it can interrupt, interrupt processing.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int interrupt2(Message msg) {
        // Always returns 0 without acting, so an interrupt request leaves this state and its
        // stacked data unchanged.
        int ret = 0;
        
        // No process.
        
        DebugLog.logTransfer(logTag15, "interrupt() return = " + ret);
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
        
        DebugThreadLog.logInfo(logTag15, "stopEquipmentDataTransfer() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // checkAcceptInterruptEventCancel2 returns -1 when this request cancels no pending
        // interrupt event. Any other value means one was cancelled, and 2 is returned. Unlike
        // WaitDisconnectTransferState, no state transition follows here.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag15, "stopEquiCpmentDataTransfer() cancel interrupt event. return = " + ret);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag15, "stopEquiCpmentDataTransfer() end");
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
        
        DebugThreadLog.logInfo(logTag15, "cancelEquipmentRegistration() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // Same rule as stopEquipmentDataTransfer6: -1 returns 0, anything else returns 2, and the
        // state does not change.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag15, "cancelEquipmentRegistration() cancel interrupt event. return = " + ret);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag15, "cancelEquipmentRegistration() end");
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
        
        DebugThreadLog.logInfo(logTag15, "cancelUpdateEquipmentSetting() start");
        
        // Check if accept interrupt event cancel.
        int eventId = checkAcceptInterruptEventCancel2(msg.what);
        
        // Same rule as stopEquipmentDataTransfer6: -1 returns 0, anything else returns 2, and the
        // state does not change.
        if (-1 != eventId) {
            ret = 2;
            DebugLog.logTransfer(logTag15, "cancelUpdateEquipmentSetting() cancel interrupt event. return = " + ret);
            return ret;
        }
        
        DebugThreadLog.logInfo(logTag15, "cancelUpdateEquipmentSetting() end");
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
        
        // msg.obj is passed to saveEquipmentLog unchanged; this handler always returns 0.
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
        
        DebugThreadLog.logInfo(logTag15, "onConnectStateCancel() start");
        
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
        DebugThreadLog.logInfo(logTag15, "onConnectStateCancel() end");
        DebugLog.logTransfer(logTag15, "onConnectStateCancel() return = " + ret);
        return ret;
    }
    
    /**
     * Process the unconnected message.
     * @param msg Message.
     * @return Process result(error code).
     */
    @Override
    protected int onConnectStateUnconnected2(Message msg) {
        // Loss of connection returns 1, while the connection-cancel path returns 0. The connection
        // state is notified before the result is reported.
        int ret = 1;
        
        DebugThreadLog.logInfo(logTag15, "onConnectStateUnconnected() start");
        
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
        // Notify data transfer completion failure.
        StatusInfo resultInfo = (StatusInfo) msg.obj;
        // msg.obj must be a StatusInfo; any other type makes the cast above throw
        // ClassCastException.
        ResultInfo result = toResultInfoFromLibResult(resultInfo);
        
        // Report result to GUI.
        stateMachine.reportResult(result);
        
        DebugThreadLog.logInfo(logTag15, "onConnectStateUnconnected() end");
        DebugLog.logTransfer(logTag15, "onConnectStateUnconnected() return = " + ret);
        return ret;
    }
    
}
