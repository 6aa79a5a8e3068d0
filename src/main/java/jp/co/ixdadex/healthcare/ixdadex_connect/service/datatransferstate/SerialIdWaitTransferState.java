package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferControlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import statuscode.libUsbSts;

/**
 * Class to manage state when waiting serial ID.
 *
 */
class SerialIdWaitTransferState extends State {
    
    /** Class name for log. */
    private static final String logTag18 = DebugLog.describeClass(SerialIdWaitTransferState.class);
    
    /**
     * Constructor
     * @param context Context.
     * @param stateMachine DataTransferStateMachine
     */
    SerialIdWaitTransferState(Context context, StateMachine stateMachine) {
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
        // Accepts the same IDs as WaitDisconnectTransferState plus 267. Any other ID returns
        // false.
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
        case 267:
            ret = true;
            break;
        default:
            break;
        }
        
        DebugThreadLog.logInfo(logTag18, "checkDo() end. ret=" + ret);
        return ret;
    }
    
    /**
     * If it can interrupt, interrupt processing.
     * @param msg Message of request.
     * @return Process result(error code).
     */
    @Override
    protected int interrupt2(Message msg) {
        int ret = 0;
        DebugThreadLog.logInfo(logTag18, "interrupt() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag18, "interrupt() end");
        DebugLog.logTransfer(logTag18, "interrupt() return = " + ret);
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
        
        DebugThreadLog.logInfo(logTag18, "cancel() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag18, "cancel() end");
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
        
        DebugThreadLog.logInfo(logTag18, "stopEquipmentDataTransfer() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag18, "stopEquipmentDataTransfer() end");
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
        
        DebugThreadLog.logInfo(logTag18, "cancelEquipmentRegistration() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag18, "cancelEquipmentRegistration() end");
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
        
        DebugThreadLog.logInfo(logTag18, "cancelUpdateEquipmentSetting() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag18, "cancelUpdateEquipmentSetting() end");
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
        
        DebugThreadLog.logInfo(logTag18, "onConnectStateCancel() start");
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
        // Go to next state.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
        
        DebugThreadLog.logInfo(logTag18, "onConnectStateCancel() end");
        DebugLog.logTransfer(logTag18, "onConnectStateCancel() return = " + ret);
        return ret;
    }
    
    /**
     * Process the unconnected message.
     * @param msg Message.
     * @return Process result(error code).
     */
    @Override
    protected int onConnectStateUnconnected2(Message msg) {
        // Loss of connection returns 5; msg.obj must be a StatusInfo.
        int ret = 5;
        
        DebugThreadLog.logInfo(logTag18, "onConnectStateUnconnected() start");
        
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
		ResultInfo result;
		StatusInfo resultInfo = (StatusInfo) msg.obj;
        // If StatusInfo result is 0's error code, it will replace with Error code 104
		if (resultInfo.isZeroCode()) {
			String resultCode = Utility.toPaddedHexString(resultInfo.getCode(), 16);
			result = new ResultInfo(104, resultCode);
		} else {
			result = toResultInfoFromLibResult(resultInfo);
		}
        // Report result to GUI.
        stateMachine.reportResult(result);
        
        DebugThreadLog.logInfo(logTag18, "onConnectStateUnconnected() end");
        DebugLog.logTransfer(logTag18, "onConnectStateUnconnected() return = " + ret);
        return ret;
    }
    
    /**
     * Process the PID message.
     * @param msg PID message.
     * @return Process result(error code).
     */
    @Override
    protected int onProductIndex2(Message msg) {
        int ret = 0;
        DebugThreadLog.logInfo(logTag18, "onProductIndex() start");
        
        // Get message data.
        Bundle data = msg.getData();
        // Read the returned error code.
        long errorCode = data.getLong("error_code");
        // A failure code reports 104, moves to STATE_WAIT_DISCONNECT and returns 6.
        if (libUsbSts.SUCCESS != errorCode) {
            // Failed to process.
            DebugThreadLog.logError(logTag18, "onProductIndex() failed get serialId id. return = 6");
            
            // Create the result.
            String resultCode = Utility.toPaddedHexString(errorCode, 16);
            ResultInfo result = new ResultInfo(104, resultCode);
            // Report result to GUI.
            stateMachine.reportResult(result);
            
            // Go to next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return 6;
        }
        
        // Get serial ID.
        String productIndex = (String) msg.obj;
        
        // Get manage data (target device).
        DataTransferManageData manageData = stateMachine.getManageData();
        
        DataTransferControlData controlData = stateMachine.getControlData();
        
        // For equipment types 1 and 13, the received value becomes the serial ID and a
        // device-setting read follows. Other types must match the serial ID that is already
        // stored.
        if ((1 == manageData.getEquipmentType()) 
                || (13 == manageData.getEquipmentType())) {
            // Set serial ID.
            synchronized (manageData) {
                manageData.setSerialId(productIndex);
            }
            
            // Start getEquipmentSetting processing.
            StatusInfo resultInfo = controlData.getOgscEquipment().sendList(null, stateMachine.getConnector());
            DebugLog.logTransfer(logTag18, "onProductIndex() OGSCEquipment.getDeviceSetting() : errorCode = 0x"
                    + Long.toHexString(resultInfo.getCode()));
            // If the device-setting read cannot start, the handler reports 104 with the code and
            // returns 4. There is no transition, so the state stays here.
            if (!resultInfo.isZeroCode()) {
                // Start getEquipmentSetting failure.
                DebugThreadLog.logError(logTag18, "onProductIndex() failed get device setting. return = 4");
                // Report error code 104 to GUI
                ResultInfo result = new ResultInfo(104, Utility.toPaddedHexString(resultInfo.getCode(),16));
                stateMachine.reportResult(result);
                return 4;
            }
            // Set next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_GET_EQUIPMENT_SETTING);
        } else {
            // The received ID must equal the stored serial ID exactly. A mismatch reports 104 with
            // no code and returns 4 without a state change.
            if (!productIndex.equals(manageData.getSerialId())) {
                // The serial ID is different.
                DebugThreadLog.logError(logTag18, "onProductIndex() serial id is not match. return = 4");
                
                ResultInfo result = new ResultInfo(104, null);
                stateMachine.reportResult(result);
                
                return 4;
            }
            
            // Start data acquisition wait.
            ret = startGetVitalData2();
        }
        
        DebugThreadLog.logInfo(logTag18, "onProductIndex() end");
        return ret;
    }
    
}
