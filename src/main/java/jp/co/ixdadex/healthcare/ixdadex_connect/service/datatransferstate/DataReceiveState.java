/*
 * The data-transfer state machine's state while data is received from the equipment. Cancel-type
 * requests call connectCancel2. They then remap its code when checkAcceptInterruptEventCancel2
 * finds an interrupt event for the same message id. Interrupt itself does nothing here. Connection
 * messages update the connect state: cancel moves to the disconnect wait state, and unconnected
 * reports a result. The vital-data-completed event checks the bundle's error code and wait flag,
 * resets VitalDataManager, then calls finishGetVitalData2. On success it adds the device to the
 * near-low-battery notification when the device supports it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import status.Waiter;

/**
 * <pre>
 * Receive data state.
 * </pre>
 */
class DataReceiveState extends State {

    private static final String TAG = DebugLog.describeClass(DataReceiveState.class);

    /**
     * Constructor.
     * @param context Context.
     * @param stateMachine State machine.
     */
    DataReceiveState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);
        // Marked completed on construction; runState and onEnter are empty, so only the event
        // handlers act.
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

        // Stop passes false, unlike the registration and setting cancels below, which pass true.
        int ret = connectCancel2(msg.what, false);
        
        // Check interrupt.
        if (-1 != checkAcceptInterruptEventCancel2(msg.what)) {
            DebugLog.logTransfer(TAG, "stopEquiCpmentDataTransfer() cancel interrupt event");
            if (5 == ret) {
                ret = 7;
            }
            else {
                ret = 2;
            }

        }
        DebugThreadLog.logInfo(TAG, "stopEquiCpmentDataTransfer() end. ret = " + ret);
        DebugLog.logTransfer(TAG, "cancelUpdateEquipmentSetting() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int interrupt2(Message msg) {
        // Interrupt is ignored in this state: no cancel is made and 0 is returned.
        DebugLog.logTransfer(TAG, "interrupt() return = 0");
        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancelEquipmentRegistration() start");

        int ret = connectCancel2(msg.what, true);
        
        // The interrupt check runs only when connectCancel2 returns 6. Then a found event gives 2,
        // while -1 keeps 6. Any other code is returned unchanged.
        if (6 == ret) {
            if (-1 != checkAcceptInterruptEventCancel2(msg.what)) {
                DebugLog.logTransfer(TAG, "cancelEquipmentRegistration() cancel interrupt event. return = 2");
                return 2;
            }
        }
        
        DebugThreadLog.logInfo(TAG, "cancelEquipmentRegistration() end. ret = " + ret);
        DebugLog.logTransfer(TAG, "cancelEquipmentRegistration() return = " + ret);
        return ret;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancelUpdateEquipmentSetting() start");

        int ret = connectCancel2(msg.what, true);
        
        // Same rule as registration cancel: 6 with a pending interrupt event becomes 2, and
        // everything else passes through.
        if (6 == ret) {
            if (-1 != checkAcceptInterruptEventCancel2(msg.what)) {
                DebugLog.logTransfer(TAG, "cancelUpdateEquipmentSetting() cancel interrupt event. return = 2");
                return 2;
            }
        }
        
        DebugThreadLog.logInfo(TAG, "cancelUpdateEquipmentSetting() end. ret = " + ret);
        DebugLog.logTransfer(TAG, "cancelUpdateEquipmentSetting() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onCommunicateLog2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onCommunicateLog() start");

        // Save equipment log.
        saveEquipmentLog(msg.obj);

        DebugThreadLog.logInfo(TAG, "onCommunicateLog() end");
        DebugLog.logTransfer(TAG, "onCommunicateLog() return = 0");
        // Always returns 0 after saving the log.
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
        
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);

        DebugThreadLog.logInfo(TAG, "onConnectStateCancel() end");
        DebugLog.logTransfer(TAG, "onConnectStateCancel() return = 0");
        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    boolean checkEventAccepted(int eventId) {
        // Accepted ids are 4, 6, 9, 11, 269 and 263 to 265; for example, 10 and 268 give false
        // here.
        boolean ret = false;
        switch(eventId) {
        case 4:
            // fall through
        case 6:
            // fall through
        case 9:
            // fall through
        case 11:
            // fall through
        case 269:
            ret = true;
            break;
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
    protected int onConnectStateUnconnected2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onConnectStateUnconnected() start");

        // Update equipment connect state.
        executeNotifyEquipmentConnectState2(msg);

        // msg.obj must be a StatusInfo. A zero code is reported as 104 with the code, a nonzero
        // one through toResultInfoFromLibResult, and 5 is returned either way.
        StatusInfo statusInfo = (StatusInfo)msg.obj;
        ResultInfo result;
        if (statusInfo.isZeroCode()) {
            result = new ResultInfo(104,
                    Utility.toPaddedHexString(statusInfo.getCode(), 16));
        }
        else {
            result = toResultInfoFromLibResult(statusInfo);
        }
        stateMachine.reportResult(result);

        DebugThreadLog.logInfo(TAG, "onConnectStateUnconnected() end");
        DebugLog.logTransfer(TAG, "onConnectStateUnconnected() return = 0");
        return 5;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onGetVitalDataCompleted2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onGetVitalDataCompleted() start");

        Bundle bundle = msg.getData();
        // Bundle.getLong gives 0 when the key is absent. Any value other than Waiter.NO_ERROR
        // reports 104 with the code as hex, moves to the disconnect wait state and returns 6.
        long statusCode = bundle.getLong("error_code");
        if (Waiter.NO_ERROR != statusCode) {
            DebugThreadLog.logError(TAG, "onGetVitalDataCompleted() failed get vital data completed. return = 6");
            stateMachine.reportResult(new ResultInfo(104,
                    Utility.toPaddedHexString(statusCode, 16)));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return 6;
        }

        Bundle settingData = bundle.getBundle("setting_data");
        boolean waitCompleteInstruction = bundle.getBoolean("wait_complete_instruction");

        // A set wait-complete flag counts as an error in this state. Result 104 is reported with
        // no detail and 4 is returned without a transit. A missing key reads as false.
        if (waitCompleteInstruction) {
            DebugThreadLog.logError(TAG, "onGetVitalDataCompleted() wait completed flag is invalid. return = 4");
            stateMachine.reportResult(new ResultInfo(104, null));

            return 4;
        }

        // The manager is reset only after both checks pass and before the transfer is finished.
        VitalDataManager.getInstance(context).reset();

        @SuppressWarnings(value = "unchecked")
        ArrayList<OgscResumeInfo> resumeInfos = (ArrayList<OgscResumeInfo>)bundle.getSerializable("resume_infos");

        Object param = msg.obj;
        // msg.obj must be a TimeSetting or null; another type throws ClassCastException before the
        // transfer is finished.
        TimeSetting timeSetting = (TimeSetting)param;

        int ret = finishGetVitalData2(settingData, waitCompleteInstruction, timeSetting, resumeInfos);

        // The battery notice is added only when finishGetVitalData2 returns 0. isDisplayed is
        // always false when passed to addDevice.
        if (0 == ret) {
            // Notification near low battery.
            boolean isDisplayed = false;
            try {
                DataTransferManageData manageData = stateMachine.getManageData();
                int deviceId = manageData.getDeviceId();
                String deviceSerialId = manageData.getDeviceSerialId();
                if (BaseActivity.isNearLowBatteryCompatibleEquipment(deviceId, deviceSerialId)) {
                    AppNotificationController controller = AppNotificationController.getInstance();
                    AppNotificationController.ANNearBatteryLow ab
                        = (AppNotificationController.ANNearBatteryLow)controller.getNotification(AppNotificationController.ID.NEAR_LOW_BATTERY);
                    ab.addDevice(deviceId, deviceSerialId, isDisplayed);

                    // update runs after addDevice, so the new device is part of the refreshed
                    // notification.
                    controller.update();
                }
            }
            catch (Exception e) {
                DebugLog.logWarning(TAG, "onGetVitalDataCompleted() Set NearLowBattery failed.");
            }
        }

        DebugThreadLog.logInfo(TAG, "onGetVitalDataCompleted() end");
        DebugLog.logTransfer(TAG, "onGetVitalDataCompleted() return = 0");
        return ret;
    }

}
