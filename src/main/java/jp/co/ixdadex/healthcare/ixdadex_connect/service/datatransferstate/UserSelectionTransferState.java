package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import statuscode.libUsbSts;

/**
 * Class to manage state when user selects.
 *
 */
class UserSelectionTransferState extends State {
    
    /** Class name for log. */
    private static final String logTag17 = DebugLog.describeClass(UserSelectionTransferState.class);
    
    /**
     * Constructor
     * @param context Context.
     * @param stateMachine DataTransferStateMachine
     */
    UserSelectionTransferState(Context context, StateMachine stateMachine) {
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
        // This is the only state here that accepts 266. It does not accept 6, 9 or 10, so
        // stop-transfer and cancel-update requests have no override in this class.
        boolean ret = false;
        
        switch (event) {
        case 4:
        case 11:
        case 263:
        case 264:
        case 265:
        case 266:
            ret = true;
            break;
        default:
            break;
        }
        
        DebugThreadLog.logInfo(logTag17, "checkDo() end. ret=" + ret);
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
        DebugThreadLog.logInfo(logTag17, "interrupt() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag17, "interrupt() end");
        DebugLog.logTransfer(logTag17, "interrupt() return = " + ret);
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
        DebugThreadLog.logInfo(logTag17, "cancelEquipmentRegistration() start");
        
        // Cancel connection.
        ret = connectCancel2(msg.what, false);
        
        DebugThreadLog.logInfo(logTag17, "cancelEquipmentRegistration() end");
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
        
        DebugThreadLog.logInfo(logTag17, "onConnectStateCancel() start");
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        
        // Go to next state.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
        
        DebugThreadLog.logInfo(logTag17, "onConnectStateCancel() end");
        DebugLog.logTransfer(logTag17, "onConnectStateCancel() return = " + ret);
        return ret;
    }
    
    /**
     * Process the unconnected message.
     * @param msg Message.
     * @return Process result(error code).
     */
    @Override
    protected int onConnectStateUnconnected2(Message msg) {
        // Loss of connection returns 5 in this state.
        int ret = 5;
        
        DebugThreadLog.logInfo(logTag17, "onConnectStateUnconnected() start");
        // Notify that connection was lost.
        executeNotifyEquipmentConnectState2(msg);
        // Create a result.
        StatusInfo resultInfo = (StatusInfo) msg.obj;
		ResultInfo result;
        // If StatusInfo result is 0's error code, it will replace with Error code 104
		if (resultInfo.isZeroCode()) {
			String resultCode = Utility.toPaddedHexString(resultInfo.getCode(), 16);
			result = new ResultInfo(104, resultCode);
		} else {
			result = toResultInfoFromLibResult(resultInfo);
		}
        // Report result to GUI.
        stateMachine.reportResult(result);
        
        DebugThreadLog.logInfo(logTag17, "onConnectStateUnconnected() end");
        DebugLog.logTransfer(logTag17, "onConnectStateUnconnected() return = " + ret);
        return ret;
    }
    
    /**
     * Process the message of device setting model data.
     * @param msg Device setting message.
     * @return Process result(error code).
     */
    @Override
    protected int onDeviceSetting2(Message msg) {
        int ret = 0;
        DebugThreadLog.logInfo(logTag17, "onDeviceSetting() start");
        
        // Get information ID group from message.
        Bundle data = msg.getData();
        // Read returned error code.
        long errorCode = data.getLong("error_code");
        // Any code other than libUsbSts.SUCCESS reports 104 and moves to STATE_WAIT_DISCONNECT.
        // ret is still 0 here, so the handler returns 0.
        if (libUsbSts.SUCCESS != errorCode) {
            // Failed to get device setting.
            DebugThreadLog.logError(logTag17, "onDeviceSetting() failed get device setting. return = " + ret);
            
            // Create a result.
            String resultCode = Utility.toPaddedHexString(errorCode, 16);
            ResultInfo resultInfo = new ResultInfo(104, resultCode);
            // Report result to GUI.
            stateMachine.reportResult(resultInfo);
            
            // Go to next state.
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return ret;
        }
        
        // Get device setting.
        Bundle settingData = data.getBundle("setting_data");
        
        // Determine user of data owner and registration status.
        ArrayList<UserState> userStateList = new ArrayList<UserState>();
        // Get keys of the field.
        for (String deviceUserKey : settingData.keySet()) {
            // Keys of settingData are read as decimal user IDs. Key "0" and non-numeric keys are
            // skipped. For example, keys "0", "1" and "abc" yield a single entry, for user 1.
            int userId = 0;
            
            try {
                userId = Integer.parseInt(deviceUserKey); // Convert user ID key from character string to int type.
                if (userId == 0) {
                    continue; // Exclude invalid value.
                }
            } catch (NumberFormatException e) {
                DebugThreadLog.logError(logTag17, "onDeviceSetting() NumberFormatException = " + e.getMessage());
                e.printStackTrace();
                continue;
            }
            
            // Get user setting data Bundle.
            Bundle deviceUserData = settingData.getBundle(deviceUserKey);
            // An empty bundle for any user ends the whole pass with 4 after reporting 104. There
            // is no transition, so the state stays in user selection.
            if (deviceUserData.isEmpty()) {
                // Failed to getting device user data.
                DebugThreadLog.logError(logTag17, "onDeviceSetting() failed get user setting. return = 4");
                
                // Notify data transfer completion failure.
                ResultInfo result = new ResultInfo(104, null);
                stateMachine.reportResult(result);
                
                return 4;
            }
            
            // Judge the user state.
            UserState userState = judgeUserState2(userId, deviceUserData);
            // A null result stops the loop and returns 4; users already collected are dropped.
            if (userState == null) {
                // Failed to judge user state.
                DebugThreadLog.logError(logTag17, "onDeviceSetting() failed judge user state. return = 4");
                
                // Notify data transfer completion failure.
                ResultInfo result = new ResultInfo(104, null);
                stateMachine.reportResult(result);
                return 4;
            }
            
            // Add to user state list.
            userStateList.add(userState);
        }
        
        // If every key was skipped, for example when only "0" is present, no user can be offered.
        // The handler reports 104 and returns 4.
        if (userStateList.isEmpty()) {
            // Failed to judge user state.
            DebugThreadLog.logError(logTag17, "onDeviceSetting() failed judge user state. return = 4");
            
            // Notify data transfer completion failure.
            ResultInfo result = new ResultInfo(104, null);
            stateMachine.reportResult(result);
            return 4;
        }
        
        // Get advertise data.
        Bundle advertiseData = stateMachine.getControlData().getEquipment().getData().getBundle("advertise_data");
        
        // Notify user selection.
        DataTransferManageData manageData = stateMachine.getManageData();
        
        // Set next state.
        stateMachine.transit2(StateMachine.STATE.STATE_WAIT_SELECT_USER);
        
        DebugLog.logTransfer(logTag17, "notifyEquipmentUserSelection() euipmentId=" + manageData.getEquipmentId(),
                " serialId=" + manageData.getSerialId(), " userStateList.size=" + userStateList.size());
        stateMachine.getListener().notifyEquipmentUserSelection(manageData.getEquipmentId(), manageData.getSerialId(), userStateList, advertiseData);
        
        DebugThreadLog.logInfo(logTag17, "onDeviceSetting() end");
        return ret;
    }
    
    /**
     * Judge the user state.
     * @param userId User ID.
     * @param deviceUserData User setting data.
     * @return User state.
     */
    private UserState judgeUserState2(int userId, Bundle deviceUserData) {
        DebugThreadLog.logInfo(logTag17, "judgeUserState() start");
        
        // Create UserState.
        UserState result = new UserState();
        // The user ID is stored as the code; the status is set below.
        result.setCode(userId);
        
        // Determine the user status.
        // Check if registered in the automatic synchronization setting.
        if (isRegisteredEquipment(userId)) {
            result.setStatus(1);
        } else {
            // Get setting information ID group of user.
            Bundle equipmentUserSetting = deviceUserData.getBundle(Integer.toHexString(4111));
            // Check the acquisition status of the information ID group.
            if (equipmentUserSetting == null) {
                // Information ID group is not exist. Cannot judge the user state.
                DebugThreadLog.logError(logTag17, "judgeUserState() equipment usages is not exist. return UserState = null");
                
                // Notify data transfer completion failure.
                ResultInfo resultInfo = new ResultInfo(104, null);
                stateMachine.reportResult(resultInfo);
                return null;
            }
            
            // Information ID group is exist.
            // Get data in the user usages information.
            String data = equipmentUserSetting.getString("data");
            
            // Judge the user status based on the value of usages.
            try {
                // data must parse as a decimal int. A null or non-numeric value throws
                // NumberFormatException, which reports 104 and returns null.
                int usages = Integer.parseInt(data);
                DebugThreadLog.logInfo(logTag17, "judgeUserState() equipment usages is " + usages);
                
                // Judge the user state based on value.
                switch (usages) {
                case 0:
                    result.setStatus(3);
                    break;
                case 1:
                    result.setStatus(0);
                    break;
                case 2:
                    result.setStatus(2);
                    break;
                default:
                    // Equipment usages is invalid value.
                    DebugThreadLog.logError(logTag17, "judgeUserState() equipment usages is invalid value. return UserState = null");
                    
                    // Notify data transfer completion failure.
                    ResultInfo resultInfo = new ResultInfo(104, null);
                    stateMachine.reportResult(resultInfo);
                    return null;
                }
            } catch (NumberFormatException e) {
                DebugThreadLog.logError(logTag17, "judgeUserState() NumberFormatException = " + e.getMessage());
                e.printStackTrace();
                
                // Notify data transfer completion failure.
                ResultInfo resultInfo = new ResultInfo(104, null);
                stateMachine.reportResult(resultInfo);
                return null;
            }
        }
        
        DebugThreadLog.logInfo(logTag17, "judgeUserState() end. userId = " + result.getCode() + " state = " + result.getStatus());
        return result;
    }
    
    /**
     * Confirm the equipment automatic synchronization setting.
     * @param userId User ID.
     * @return If true, registered.
     */
    private boolean isRegisteredEquipment(int userId) {
        // Starts as true; only a query exception or a null or empty result list makes it false.
        boolean ret = true;
        
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        
        // Get manage data (target device).
        DataTransferManageData manageData = stateMachine.getManageData();
        
        EquipmentSettingCondition equipmentSettingCondition = new EquipmentSettingCondition();
        equipmentSettingCondition.setDeviceId(manageData.getEquipmentId());
        equipmentSettingCondition.setDeviceSerialId(manageData.getSerialId());
        equipmentSettingCondition.setDeviceUserId(userId);
        SparseArray<String> dataMap = new SparseArray<String>();
        dataMap.put(0, String.valueOf(1));
        equipmentSettingCondition.setDataMap(dataMap);
        
        // Execute the database extraction process.
        ArrayList settingList = null;
        try {
            settingList = vitalDataManager.getEquipmentSettingList(equipmentSettingCondition);
        } catch (IllegalArgumentException e) {
            DebugThreadLog.logError(logTag17, "isRegisterdEquipment() IllegalArgumentException = " + e.getMessage());
            return false;
        } catch (SQLiteException e) {
            DebugThreadLog.logError(logTag17, "isRegisterdEquipment() SQLiteException = " + e.getMessage());
            return false;
        }
        
        if (settingList == null || settingList.isEmpty()) {
            ret = false;
        }
        
        if (ret) {
            DebugLog.logTransfer(logTag17, "isRegisterdEquipment() Device registered");
        } else {
            DebugLog.logTransfer(logTag17, "isRegisterdEquipment() Device not registered");
        }
        
        DebugThreadLog.logInfo(logTag17, "isRegisterdEquipment() end. ret = " + ret);
        return ret;
    }
    
}
