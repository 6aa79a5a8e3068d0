/*
 * The data-transfer state machine's state for receiving and storing vital data from the equipment.
 * Each onGetVitalData2 message stamps its bundle with a time zone and saves it through
 * VitalDataManager, using an ECG path or the normal one. It then saves any resume info, marks the
 * manage data as saved, and records setting and measurement data in the control data. Automatic
 * transfers also gather parsed rows in the manage data's list. onGetVitalDataCompleted2 posts
 * those rows as one notification before calling finishGetVitalData2. Cancel requests go through
 * connectCancel2 and remap its code when an interrupt event is pending. Connection messages update
 * the connect state and move on or report.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferControlData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import status.Waiter;

/**
 * <pre>
 * Retrieve vital data state.
 * </pre>
 */
class VitalDataState extends State {
    
    private static final String TAG = DebugLog.describeClass(VitalDataState.class);

    /**
     * Constructor.
     * @param context Context.
     * @param stateMachine State machine.
     */
    VitalDataState(Context context, StateMachine stateMachine) {
        super(context, stateMachine);
        // Completed from construction; runState and onEnter are empty, so work is done only in the
        // handlers.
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

        // With a pending interrupt event, 5 becomes 7 and any other code becomes 2, for example 0
        // becomes 2. Without one, the code is kept.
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
        DebugLog.logTransfer(TAG, "stopEquiCpmentDataTransfer() return = " + ret);
        return ret;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int interrupt2(Message msg) {
        // Interrupt only logs and returns 0; no cancel is made here.
        DebugThreadLog.logInfo(TAG, "interrupt() start");
        DebugThreadLog.logInfo(TAG, "interrupt() end");
        DebugLog.logTransfer(TAG, "interrupt() return = 0");
        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancelEquipmentRegistration5(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancelEquipmentRegistration() start");

        // Only a result of 6 is checked for an interrupt event, which turns it into 2; other codes
        // pass through.
        int ret = connectCancel2(msg.what, false);
        
        if (6 == ret) {
            if (-1 != checkAcceptInterruptEventCancel2(msg.what)) {
                DebugLog.logTransfer(TAG, "cancelEquipmentRegistration() cancel interrupt event. return = 2");
                return 2;
            }
        }
        
        DebugThreadLog.logInfo(TAG, "cancelEquipmentRegistration() end");
        return ret;
    }
    
    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int cancelUpdateEquipmentSetting5(Message msg) {
        DebugThreadLog.logInfo(TAG, "cancelUpdateEquipmentSetting() start");

        // Same remapping as registration cancel: 6 with a pending interrupt event gives 2.
        int ret = connectCancel2(msg.what, false);
        
        if (6 == ret) {
            if (-1 != checkAcceptInterruptEventCancel2(msg.what)) {
                DebugLog.logTransfer(TAG, "cancelUpdateEquipmentSetting() cancel interrupt event. return = 2");
                return 2;
            }
        }
        
        DebugThreadLog.logInfo(TAG, "cancelUpdateEquipmentSetting() end");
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
        // Always returns 0 after the log is saved.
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

        // The connect state is notified first, then the machine moves to the disconnect wait
        // state.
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
        // Accepted ids are 4, 6, 9, 11, 268, 269 and 263 to 265; any other id gives false.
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
        case 268:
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
        // code through toResultInfoFromLibResult, and 5 is always returned.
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
        DebugLog.logTransfer(TAG, "onConnectStateUnconnected() return = 5");
        return 5;
    }

    /**
     * {@inheritDoc} <br>
     * This implementation stores Bundle data acquired during communication to the database.
     * It returns 0 if the acquired data was stored or skipped, and 4 in the case of failure.
     */
    @Override
    protected int onGetVitalData2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onGetVitalData() start");

        // This is the message's own bundle; the time zone put into it next stays in it when it is
        // later stored as the control data's measurement data.
        Bundle measurementData = msg.getData();

        // SET Timezone.
        measurementData.putString("timezone", getTimeZone2());
        
        // Get save OGSC.
        DataTransferManageData manageData = stateMachine.getManageData();

        VitalDataManager vdm = VitalDataManager.getInstance(context);

        // Filled by saveVitalData on the normal path. On the ECG path both slots stay 0, so the
        // two counts below become 0.
        int[] bmiErrorCodes = { 0, 0 };
        int saveResult;
        int deviceId = manageData.getDeviceId();

        //Special processing for ECG device child.
        if(EcgUtil.isOhqEcgEquipment(deviceId)) {
            // The ECG path saves by the selected nickname and adds nothing to the
            // automatic-transfer list.
            String selectedNickname = vdm.getSelectedNickname(deviceId, measurementData);
            saveResult = vdm.saveEcgVitalData(deviceId, selectedNickname);
        } else {
            saveResult = vdm.saveVitalData(deviceId, manageData.getDeviceSerialId(), measurementData, bmiErrorCodes);
            // An automatic (background) transfer keeps what it stored, to post it in one
            // notification when the transfer completes.
            if (0 == saveResult && manageData.isAutoTransfer()) {
                // The list is created on the first stored message and grows over later messages
                // until the completed handler takes it and sets it to null.
                if (manageData.getDataList() == null) {
                    manageData.setDataList(new ArrayList());
                }
                manageData.getDataList().addAll(vdm.parseVitalData(deviceId, measurementData));
            }
        }

        DataTransferControlData controlDada = stateMachine.getControlData();
        // These fields are overwritten on each message, so they hold the counts of the latest save
        // only.
        bmiErrorCountType1 = bmiErrorCodes[0];
        bmiErrorCountType2 = bmiErrorCodes[1];

        // Set phase state.
        if (16 == saveResult) {
            controlDada.setDatabaseError();
        }
        else if (18 == saveResult) {
            DebugThreadLog.logInfo(TAG, "onGetVitalData() Check Data Skip!");
            DebugThreadLog.logInfo(TAG, "onGetVitalData() end");
            return 0;
        }
        else if (0 == saveResult) {
            // Nop.
        }
        else {
            // Save failed: report the result.
            DebugThreadLog.logInfo(TAG, "onGetVitalData() failed save vital data");
            if (2 == saveResult) {
                saveResult = 104;
            }
            stateMachine.reportResult(new ResultInfo(saveResult, null));
            return 4;
        }

        Object obj = msg.obj;
        // Resume info is saved only when msg.obj is an OgscResumeInfo. A failure is reported the
        // same way, with 2 mapped to 104, and 4 is returned before the saved flag is set.
        if ((null != obj) && (obj instanceof OgscResumeInfo)) {
            OgscResumeInfo info = (OgscResumeInfo)obj;
            saveResult = Utility.saveOGSCResume2(manageData.getDeviceId(),
                    manageData.getDeviceSerialId(),
                    info.getUserId(),
                    info);
            if (saveResult != 0) {
                if (2 == saveResult) {
                    saveResult = 104;
                }
                stateMachine.reportResult(new ResultInfo(saveResult, null));
                return 4;
            }
        }
        
        // Update phase state.
        manageData.setVitalDataSaved(true);

        // Update equipment setting.
        EquipmentSettingData eqSetting = toEquipmentSettingData(measurementData);

        // Set Equipment Setting Data to Control Data
        controlDada.addEquipmentSettingData(eqSetting);
        // The stored bundle already carries the "timezone" entry added at the start of this
        // handler.
        controlDada.setMeasurementData(measurementData);
        
        
        // The communication start time is recorded only for devices passing this check during
        // transfer types 7 or 8.
        if (Utility.isCategory19NotType6(manageData.getDeviceId())) {
            if ((manageData.getTransferType() == 7)
                    || (manageData.getTransferType() == 8)) {
                String startTime = vdm.getCommunicationStartTime(measurementData, deviceId);
                manageData.setCommunicationStartTime(startTime);
            }
        }
        
        DebugThreadLog.logInfo(TAG, "onGetVitalData() end");
        return 0;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    protected int onGetVitalDataCompleted2(Message msg) {
        DebugThreadLog.logInfo(TAG, "onGetVitalDataCompleted() start");

        Bundle bundle = msg.getData();
        long statusCode = bundle.getLong("error_code");
        // Bundle.getLong gives 0 for a missing key. Anything but Waiter.NO_ERROR reports 104 with
        // the code as hex, moves to the disconnect wait state and returns 6, so nothing below
        // runs.
        if (Waiter.NO_ERROR != statusCode) {
            DebugThreadLog.logError(TAG, "onGetVitalDataCompleted() failed get vital data completed. return = 6");
            stateMachine.reportResult(new ResultInfo(104,
                    Utility.toPaddedHexString(statusCode, 16)));
            stateMachine.transit2(StateMachine.STATE.STATE_WAIT_DISCONNECT);
            return 6;
        }

        // A positive count sends one analytics event carrying the device model, the model code
        // taken from the serial id, and the count.
        int corrected =  stateMachine.getControlData().getInconsistentDataCount();
        if (corrected > 0) {
            // Firebase dashboard to transmit the number of data creation inconsistencies.
            DataTransferManageData manageData = stateMachine.getManageData();
            String serialId = manageData.getDeviceSerialId();
            String deviceName = Utility.findDeviceModel(manageData.getDeviceId());
            Bundle bundle_ = new Bundle();
            bundle_.putString("Device_Name", deviceName);
            bundle_.putString("Lot_Number", Utility.extractModelCode(serialId));
            bundle_.putInt("Value", corrected);
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendOtherEventDeveloper2("detect_inconsistent_data", "device_statistics", bundle_);
        }

        // Sent on every completion that passed the error check, whatever the count.
        AnalyticsUtil.sendVitalCorrectedDateCheck(stateMachine.getManageData().getDeviceId());

        Bundle settingData = bundle.getBundle("setting_data");
        boolean waitCompleteInstruction = bundle.getBoolean("wait_complete_instruction");

        @SuppressWarnings(value = "unchecked")
        ArrayList<OgscResumeInfo> resumeInfos = (ArrayList<OgscResumeInfo>)bundle.getSerializable("resume_infos");

        Object param = msg.obj;
        // msg.obj must be a TimeSetting or null; another type throws ClassCastException.
        TimeSetting timeSetting = (TimeSetting)param;

        // The readings an automatic transfer stored are posted at once: a blood pressure monitor's
        // notification with the alert of the newest, any other equipment's plain transfer notification.
        ArrayList rows = stateMachine.getManageData().getDataList();
        // The list is cleared before posting, so the rows are posted once. Posting happens before
        // finishGetVitalData2 and does not depend on its result.
        if (rows != null && !rows.isEmpty()) {
            stateMachine.getManageData().setDataList(null);
            EquipmentInfo info = stateMachine.getControlData().getEquipmentInfo();
            if (0 == info.getCategoryId()) { // the device list's blood pressure category
                NotificationUtil.createBloodPressureNotification2(context, info, rows);
            } else {
                NotificationUtil.createTransferNotification(context, info.getDisplayName(), 0, rows, info);
            }
        }

        // Exec finish data transfer.
        int ret = finishGetVitalData2(settingData, waitCompleteInstruction, timeSetting, resumeInfos);
        DebugThreadLog.logInfo(TAG, "onGetVitalDataCompleted() end");
        DebugLog.logTransfer(TAG, "onGetVitalDataCompleted() return = " + ret);
        return ret;
    }

    /**
     * Create {@link EquipmentSettingData}.
     * @param bundle The Bundle data.
     * @return EquipmentSettingData.
     */
    private EquipmentSettingData toEquipmentSettingData(final Bundle bundle) {

        // Get user id.
        int userId = 1;
        // Each key other than the three named ones is tried as a user id. For example, keys
        // "timezone", "serialId" and "2" give 2. With no numeric key, the id stays 1. A
        // non-numeric key logs an error and leaves the id as it was. If several keys parse, the
        // last one iterated wins.
        for (String key : bundle.keySet()) {
            if (!(key.equals("communicationStartTime")
                    || key.equals("serialId")
                    || key.equals("timezone"))) {
                try {
                    userId = Integer.parseInt(key);
                } catch (Exception e) {
                    DebugThreadLog.logError(TAG, "getHistory() Failed to get userID. " + e.getMessage());
                }
            }
        }

        // Create equipment setting data.
        EquipmentSettingData eqSettingData = new EquipmentSettingData();
        eqSettingData.setUserId(userId);
        eqSettingData.setDeviceType(stateMachine.getManageData().getDeviceId());
        eqSettingData.setDeviceSerialId(stateMachine.getManageData().getDeviceSerialId());

        return eqSettingData;
    }
    
    /**
     * Get time zone.<br>
     * If the value is not found, get it from DB.<br>
     * If the value is not found, Get default time zone.<br>
     * Set the time zone in the control data.<br>
     * @return Time zone value.
     */
    private String getTimeZone2() {
        DebugThreadLog.logInfo(TAG, "getTimeZone() start");

        DataTransferControlData control = stateMachine.getControlData();

        // Get time zone.
        String timeZone = control.getTimeZone();
        // Lookup order is the control data, then the stored setting 12, then the system default.
        // The result is written back to the control data below, so later calls on the same control
        // data skip the database.
        if (null == timeZone) {
            
            
            timeZone = getTimeZoneFromDatabase2();

            if (null == timeZone) {
                // The system default is used only when neither source gave a value.
                timeZone = Calendar.getInstance().getTimeZone().getID();
            }
        }
        
        // Check time zone.
        if (TextUtils.isEmpty(timeZone)) {
            DebugLog.logWarning(TAG, "getTimeZone() TimeZone is Empty.");
            int deviceType = control.getEquipmentInfo().getEquipmentId();
            FirebaseAnalyticsManager.getInstance(context).sendInvalidTimezoneEvent("system", deviceType);
        }
        
        // Set the time zone in the control data.
        control.setTimeZone(timeZone);

        DebugThreadLog.logInfo(TAG, "getTimeZone() end. TimeZone = " + timeZone);
        DebugLog.logTransfer(TAG, "getTimeZone() return timeZoneID = " + timeZone);
        return timeZone;
    }

    /**
     * Get time zone from database.
     * @return Time zone.
     */
    private String getTimeZoneFromDatabase2() {
        DebugThreadLog.logInfo(TAG, "getTimeZoneFromDatabase() start");

        DataTransferManageData manageData = stateMachine.getManageData();

        String timeZone = null;

        ArrayList<EquipmentSettingData> equipmentSettingData = null;
        // Transfer types 1 and 13 read setting 12 for device user 0 from the database. Every other
        // type uses the setting list already in the manage data.
        if ((1 == manageData.getTransferType())
                || (13 == manageData.getTransferType())) {

            // Get from DB.
            VitalDataManager vdm = VitalDataManager.getInstance(context);
            EquipmentSettingCondition condition = new EquipmentSettingCondition();
            condition.setDeviceId(manageData.getDeviceId());
            condition.setDeviceSerialId(manageData.getDeviceSerialId());
            condition.setDeviceUserId(0);
            SparseArray<String[]> dataMap = new SparseArray<String[]>();
            dataMap.put(12, null);
            condition.setDataMap(dataMap);

            try {
                // Get equipment setting data.
                equipmentSettingData = vdm.getEquipmentSettingData(condition);
            }
            catch (IllegalArgumentException e) {
                // Either database exception gives null, so the caller falls back to the system
                // time zone.
                DebugThreadLog.logError(TAG, "getTimeZoneFromDatabase() IllegalArgumentException = " + e.getMessage());
                return null;
            }
            catch (SQLiteException e) {
                DebugThreadLog.logError(TAG, "getTimeZoneFromDatabase() SQLiteException = " + e.getMessage());
                return null;
            }
        }
        else {
            // Get from manage data.
            equipmentSettingData = manageData.getEquipmentSettingDataList();
        }

        // The first entry with setting id 12 wins. A null list or no match returns null.
        if (null != equipmentSettingData) {
            for (EquipmentSettingData eData : equipmentSettingData) {
                if (12 == eData.getSettingId()) {
                    timeZone = eData.getValue();
                    break;
                }
            }
        }
        DebugThreadLog.logInfo(TAG, "getTimeZoneFromDatabase() end");
        return timeZone;
    }
}
