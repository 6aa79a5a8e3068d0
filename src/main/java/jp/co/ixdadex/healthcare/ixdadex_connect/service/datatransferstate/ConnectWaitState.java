/*
 * The data-transfer state machine's state for waiting on an equipment connection. The stop,
 * interrupt, cancel, registration-cancel and setting-update-cancel handlers all call
 * connectCancel2 with false and return its code unchanged. Connection-state messages first update
 * the equipment connect state, then pick the next step. Connected registers notifications and
 * moves to the serial-id wait state. Cancel moves to the disconnect wait state. Unconnected
 * reports a result. checkEventAccepted limits which event ids this state handles.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Message;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertChainResponsive;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Event wait state.
 * </pre>
 */
class ConnectWaitState extends State {
    
    private static final String TAG = DebugLog.describeClass(ConnectWaitState.class);
    
    /**
     * Constructor.
     * @param context Context.
     * @param stateMachine State machine.
     */
    ConnectWaitState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);
        // The state counts as completed as soon as it is built; runState and onEnter do nothing,
        // so all work happens in the event handlers.
        super.completed = true;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    void runState() {
        //nop
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    void onEnter() {
        //nop
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int stopEquipmentDataTransfer6(Message msg) {
        DebugThreadLog.logInfo(TAG, "stopEquipmentDataTransfer() start");

        // The second argument is false on every cancel path in this state, and connectCancel2's
        // result is returned as is.
        int ret = connectCancel2(msg.what, false);

        DebugThreadLog.logInfo(TAG, "stopEquipmentDataTransfer() end");
        return ret;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int interrupt2(Message msg) {
        DebugThreadLog.logInfo(TAG, "interrupt() start");

        int ret = connectCancel2(msg.what, false);

        DebugThreadLog.logInfo(TAG, "interrupt() end");
        DebugLog.logTransfer(TAG, "interrupt() return = 0");
        return ret;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancel2(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancel() start");

        int ret = connectCancel2(msg.what, false);

        DebugThreadLog.logInfo(TAG, "cancel() end");
        return ret;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancelEquipmentRegistration() start");

        int ret = connectCancel2(msg.what, false);

        DebugThreadLog.logInfo(TAG, "cancelEquipmentRegistration() end");
        return ret;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancelUpdateEquipmentSetting() start");

        int ret = connectCancel2(msg.what, false);

        DebugThreadLog.logInfo(TAG, "cancelUpdateEquipmentSetting() end");
        return ret;
    }
    

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onCommunicateLog2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onCommunicateLog() start");

        // Save equipemnt log.
        saveEquipmentLog(msg.obj);

        DebugThreadLog.logInfo(TAG, "onCommunicateLog() end");
        // Returns 0 no matter what saving the log does.
        return 0;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onConnectStateCancel2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onConnectStateCancel() start");

        // Update equipment connect state.
        executeNotifyEquipmentConnectState2(msg);

        // The connect state is notified before the transit, so listeners see the cancel state
        // before the machine leaves this state.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);

        DebugThreadLog.logInfo(TAG, "onConnectStateCancel() end");
        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    boolean checkEventAccepted(int eventId) {
        // Only ids 4, 6, 9, 10, 11 and 261 to 265 are accepted; both groups give true. For
        // example, 262 gives true and 268 gives false.
        boolean ret = false;
        switch(eventId) {
        case 4:
            // fall through
        case 6:
            // fall through
        case 9:
            // fall through
        case 10:
            // fall through
        case 11:
            ret = true;
            break;
        case 261:
            // fall through
        case 262:
            // fall through
        case 263:
            // fall through
        case 264:
            // fall through
        case 265:
            ret = true;
            break;
        default:
            break;
        }
        DebugThreadLog.logInfo(TAG, "checkDo() end. ret=" + ret);
        return ret;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onConnectStateConnected2(Message msg) {

        DebugThreadLog.logInfo(TAG, "onConnectStateConnected() start");

        // Update equipment connect state.
        executeNotifyEquipmentConnectState2(msg);

        // Get product index.
        OGSCDeviceOperations deviceOp = stateMachine.getControlData().getDeviceOperations();
        DebugThreadLog.logInfo(TAG, "onConnectStateConnected() OGSCEquipment.getProductIndex()");
        // Registers the state machine's disconnector through the device operations. The StatusInfo
        // returned decides whether the handler goes on.
        StatusInfo statusInfo = deviceOp.setNotification(stateMachine.getDisconnector());
        DebugLog.logTransfer(TAG, "onConnectStateConnected() OGSCEquipment.getProductIndex() : errorCode = 0x" + Long.toHexString(statusInfo.getCode()));

        // On a nonzero code, result 104 is reported with the code as a padded hex string, and 4 is
        // returned without a transit, so the machine stays in this state.
        if (!statusInfo.isZeroCode()) {

            DebugThreadLog.logError(TAG, "onConnectStateConnected() failed get serialId id. return = 4");
            stateMachine.reportResult(new ResultInfo(104, Utility.toPaddedHexString(statusInfo.getCode(), 16)));
            return 4;
        }

        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_GET_SERIAL_ID);

        DebugThreadLog.logInfo(TAG, "onConnectStateConnected() end");
        DebugLog.logTransfer(TAG, "onConnectStateConnected() return = 0");

        // Alerts are cleared only on the success path, after the machine has moved to the
        // serial-id wait state.
        AlertChainResponsive.getInstance().clearAll();

        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onConnectStateConnecting2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onConnectStateConnecting() start");

        // Update equipment connect state.
        executeNotifyEquipmentConnectState2(msg);
        
        DebugThreadLog.logInfo(TAG, "onConnectStateConnecting() end");
        return 0;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onConnectStateUnconnected2(Message msg) {

        DebugThreadLog.logInfo(TAG, "onConnectStateUnconnected() start");

        // Update equipment connect state.
        executeNotifyEquipmentConnectState2(msg);

        // msg.obj must be a StatusInfo; any other object type throws ClassCastException here. A
        // zero code is still reported, as result 101 with the code; a nonzero code is mapped by
        // toResultInfoFromLibResult.
        StatusInfo statusInfo = (StatusInfo)msg.obj;
        ResultInfo result;
        if (statusInfo.isZeroCode()) {
            result = new ResultInfo(101,
                    Utility.toPaddedHexString(statusInfo.getCode(), 16));
        }
        else {
            result = toResultInfoFromLibResult(statusInfo);
        }
        stateMachine.reportResult(result);

        DebugThreadLog.logInfo(TAG, "onConnectStateUnconnected() end");
        DebugLog.logTransfer(TAG, "onConnectStateUnconnected() return = 0");
        // Returns 5 after the report, whichever branch built the result.
        return 5;
    }
}
