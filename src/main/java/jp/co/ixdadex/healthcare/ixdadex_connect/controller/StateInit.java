/*
 * Initialization state of the controller's state machine, entered from StateBoot.setScanEnabled
 * once the config update has been asked to start. Most State operations are refused as in the boot
 * state, logging under TAG and returning 1000, false or nothing. Four do work. completeInitialize
 * ends the state: it moves to STATE_WAIT, hands the result to MainController, and falls back to
 * STATE_BOOT on a nonzero code. setScanEnabled reports success at once, and getCurrentUserId and
 * removeEquipmentsByIds are passed through to the config manager controller. Those four reach the
 * StateMachine or MainController singletons through the stored Context.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class StateInit implements State {
    /**
     * Its own tag, separate from StateBoot's, so a refusal in the log shows which of the two
     * states was active.
     */
    private static final String TAG = DebugLog.describeClass(StateInit.class);
    /**
     * Used only to look up the StateMachine and MainController singletons. Each working operation
     * calls getInstance with it rather than caching the result.
     */
    private Context context;

    /**
     * Package-private; this state is built only from inside the controller package.
     */
    StateInit(Context context) {
        this.context = context;
    }

    /**
     * Registration is not available while initialization runs: the arguments are ignored and 1000
     * comes back.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int registerEquipment(String mailAddress, String judgmentValue, String category, String phoneNo, String languageItem, String password, String birthDate) {
        DebugLog.logErrorMessage(TAG, "createAccountWithPhoneNo() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int handleEquipmentBundle(int seqNo, Bundle equipBundle) {
        DebugLog.logErrorMessage(TAG, "startEquipmentRegistration() state error");
        return 1000;
    }

    /**
     * syncKind is not read; no deletion is started in this state.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int deleteEquipment(int syncKind) {
        DebugLog.logErrorMessage(TAG, "syncCloudFirst() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int checkAccount(String mailAddress, String loginNo, String accountActive, String status) {
        DebugLog.logErrorMessage(TAG, "updateCloudSecretQuestion() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int removeEquipments(int[] equipIds) {
        DebugLog.logErrorMessage(TAG, "startEquipmentScanForEasyPairing() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int countVitalData(Condition where) {
        DebugLog.logErrorMessage(TAG, "getVitalDataForWebView() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int saveEquipmentSetting(String equipCode, String phoneNo, String birthDay, String birthMonth, String status, String userId) {
        DebugLog.logErrorMessage(TAG, "authenticationCloudSecretQuestion() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int findEquipment(String phoneNo) {
        DebugLog.logErrorMessage(TAG, "resetCloudPasswordWithPhoneNo() state error");
        return 1000;
    }

    /**
     * The boolean refusal answers false after logging, so callers see no transfer during
     * initialization.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public boolean isTransferring() {
        DebugLog.logErrorMessage(TAG, "isLogin() state error");
        return false;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int saveVitalData(int seqNo, String userId, int kind, int type, ArrayList settingList) {
        DebugLog.logErrorMessage(TAG, "updateEquipmentSetting() state error");
        return 1000;
    }

    /**
     * Refused with 1000; no connection state is looked up.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getConnectionState() {
        DebugLog.logErrorMessage(TAG, "stopAllEquipmentBgTransfer() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int updateEquipmentName(int seqNo, String userId, int kind, int type) {
        DebugLog.logErrorMessage(TAG, "startEquipmentDataTransferSpecifySeqNo() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int updateEquipmentList(int seqNo, String userId, int kind, ArrayList settingList) {
        DebugLog.logErrorMessage(TAG, "updateLocalEquipmentSetting() state error");
        return 1000;
    }

    /**
     * Cloud sync progress is dropped here. The log text ends in start, not state error, just as in
     * StateBoot.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void onCloudFileSynced(int percent, CloudFileSyncData syncData) {
        DebugLog.logErrorMessage(TAG, "setInterruptDownloadWaveVital() start");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentCount(int loginKind) {
        DebugLog.logErrorMessage(TAG, "startAllEquipmentDataTransfer() state error");
        return 1000;
    }

    /**
     * Unlike StateBoot, this neither starts a config update nor changes state, so the machine
     * stays in INIT. scanEnabled is not read.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void setScanEnabled(boolean scanEnabled) {
        // Initialization is already running; report success right away
        MainController.getInstance(this.context).dispatchInitializeComplete(new ResultInfo(0, null));
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int sendEquipmentSetting(int OperationType, String eQNetAddress, int seqNo, int loginKind, Bundle equipBundle) {
        DebugLog.logErrorMessage(TAG, "startEquipmentDataTransfer() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int updateCloudPhoneNo(String phoneNo) {
        DebugLog.logErrorMessage(TAG, "updateCloudPhoneNo() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void onSyncProgress(int percent, long timestamp, long equipId) {
        DebugLog.logErrorMessage(TAG, "getEcgVitalAndWaveSpecify() start");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int addVitalData(VitalData vitalData) {
        DebugLog.logErrorMessage(TAG, "deleteVitalData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int queryVitalCount(Condition where) {
        DebugLog.logErrorMessage(TAG, "cancelGetVitalData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentName(String mailAddress) {
        DebugLog.logErrorMessage(TAG, "updateCloudEmailAddress() state error");
        return 1000;
    }

    /**
     * Reports 0.0 without a log line, the same as the boot state.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public double getProgressRate() {
        return 0.0;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int setEquipmentUnit(int seqNo, String userId, int userNo) {
        DebugLog.logErrorMessage(TAG, "selectEquipmentUser() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentType(String verificationCode) {
        DebugLog.logErrorMessage(TAG, "verifyPhoneNo() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int setEquipmentNickname(int seqNo, String userId) {
        DebugLog.logErrorMessage(TAG, "stopEquipmentDataTransfer() state error");
        return 1000;
    }

    /**
     * Unlike StateBoot.onResult, nothing is tracked here: even a successful result only produces
     * the error line.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void onResult(ResultInfo result, int statusMask, String userId) {
        DebugLog.logErrorMessage(TAG, "completeBackgroundDataTransfer() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getSettingValue(int seqNo, String userId, int settingKind) {
        DebugLog.logErrorMessage(TAG, "cancelUpdateEquipmentSetting() state error");
        return 1000;
    }

    /**
     * The map is discarded and no equipment list is kept.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void setEquipmentMap(SparseArray map) {
        DebugLog.logErrorMessage(TAG, "completeUpdateConfig() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int countVitalRecords(Condition where) {
        DebugLog.logErrorMessage(TAG, "getVitalData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void updateEquipmentMap(SparseArray map, int updateMode, String userId) {
        DebugLog.logErrorMessage(TAG, "completeUpdateConfig(size) state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getUserCount() {
        DebugLog.logErrorMessage(TAG, "syncCloudUserInfo() state error");
        return 1000;
    }

    /**
     * Data-transfer completions are dropped. Among the complete callbacks, this state acts only on
     * completeInitialize.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentDataTransfer(ResultInfo result, int kindOfTransferData, String serialNo, boolean waveWritten) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentDataTransfer() state error");
    }

    /**
     * Registration, removal and setting-update completions that arrive while initializing are
     * logged and lost, with no transition.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentRegistration(ResultInfo result, int userId, String equipCode, int deviceId) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentRegistration() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentRemove(ResultInfo result, int localSeqNo, String equipCode, int creation) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentRemove() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentSettingUpdate(ResultInfo result, int echoBack, String localId, int updateTimeV2) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentSettingUpdate() state error");
    }

    /**
     * Ends initialization. result must not be null, because its code is read without a check,
     * after the WAIT transition and the dispatch have already happened.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeInitialize(ResultInfo result) {
        // The move to STATE_WAIT comes before the dispatch, so code that
        // dispatchInitializeComplete runs synchronously already sees the machine out of INIT.
        StateMachine.getInstance(this.context).transitTo(StateMachine.STATE.STATE_WAIT);
        // Listeners get the result whether or not it succeeded; the failure branch below runs only
        // after this call returns.
        MainController.getInstance(this.context).dispatchInitializeComplete(result);
        // Example: code 0 leaves the machine in STATE_WAIT and runs the worker callback. Any other
        // code, such as 1, moves on to STATE_BOOT, where the next setScanEnabled starts
        // initialization again.
        if (result.getResultCode() != 0) {
            StateMachine.getInstance(this.context).transitTo(StateMachine.STATE.STATE_BOOT);
            return;
        }
        // Reached only with code 0, so DataTransferWorker's initialize callback never runs after a
        // failed initialization.
        DataTransferWorker.executeInitializeCallback();
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeLocalEquipmentSettingUpdate(ResultInfo result, int loginKind, String credentialKey, int updateTimeV2) {
        DebugLog.logErrorMessage(TAG, "completeLocalEquipmentSettingUpdate() state error");
    }

    /**
     * One of the two int operations this state forwards instead of refusing; the config manager's
     * return value is passed back unchanged.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getCurrentUserId() {
        return StateMachine.getInstance(this.context).getConfigManagerController().updateConfigForRussia3();
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentSetting4(int syncKind) {
        DebugLog.logErrorMessage(TAG, "syncCloudData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getDeviceCount() {
        DebugLog.logErrorMessage(TAG, "resendVerificationEmail() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentIdByName(String loginName, String password) {
        DebugLog.logErrorMessage(TAG, "signInCloudWithLoginName() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int queryEquipmentSettings(EquipmentSettingCondition where) {
        DebugLog.logErrorMessage(TAG, "cancelGetEquipmentSetting() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int exportVitalData(Condition condition, Uri saveUri) {
        DebugLog.logErrorMessage(TAG, "getVitalData() state error");
        return 1000;
    }

    /**
     * Thermometer transfer is refused. The Handler is neither used nor kept, so nothing is ever
     * posted to it from here.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int startThermometerTransfer4(int seqNo, Handler handler, boolean dialogFlag, int loginKind) {
        DebugLog.logErrorMessage(TAG, "startThermometerTransfer() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentModel(int seqNo) {
        DebugLog.logErrorMessage(TAG, "cancelEquipmentRegistration() state error");
        return 1000;
    }

    /**
     * Returns 1000 without logging, the only refused int operation here that leaves no log line.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int registerEquipmentList(int size, String userId, ArrayList equipmentList, int loginKind) {
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentByCode(String token) {
        DebugLog.logErrorMessage(TAG, "signInCloudWithToken() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int deleteVitalData4(Condition where) {
        DebugLog.logErrorMessage(TAG, "cancelGetVitalData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getSyncStatus() {
        DebugLog.logErrorMessage(TAG, "startEquipmentScanForEasyPairing() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int addEquipment(String userId, String equipCode, String unitId, String equipSerial, String equipModel, String confirmNo, String registCode) {
        DebugLog.logErrorMessage(TAG, "createAccountWithEmailAddress() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int queryVitalDataList(Condition where) {
        DebugLog.logErrorMessage(TAG, "getEcgCorrectedVitalData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int deleteVitalRecord(Condition where) {
        DebugLog.logErrorMessage(TAG, "getEcgVitalData() state error");
        return 1000;
    }

    /**
     * Passes updateSet and loginKind unchanged to updateConfigData2 and returns whatever it
     * returns.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int removeEquipmentsByIds(HashSet updateSet, int loginKind) {
        return StateMachine.getInstance(this.context).getConfigManagerController().updateConfigData2(updateSet, loginKind);
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int hasEquipment(String mailAddress) {
        DebugLog.logErrorMessage(TAG, "resetCloudPasswordWithEmailAddress() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int importVitalData(Condition condition, Uri saveUri) {
        DebugLog.logErrorMessage(TAG, "getVitalDataTimeDiv() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int queryVitalDataCount(Condition where) {
        DebugLog.logErrorMessage(TAG, "cancelGetVitalData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentListCount() {
        DebugLog.logErrorMessage(TAG, "startAllEquipmentBgTransfer() state error");
        return 1000;
    }

    /**
     * Connection, scan and user-selection notices from here down are logged and dropped; their
     * arguments are not read.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void notifyEquipmentConnectState(int responseCode, String resultKey, int connectResult, int seqNo, ErrorDetail userEquipment, int equipmentCategory) {
        DebugLog.logErrorMessage(TAG, "notifyEquipmentConnectState() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void notifyEquipmentScan(ResultInfo result, String eventId, int restartCount) {
        DebugLog.logErrorMessage(TAG, "notifyEquipmentScan() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void notifyEquipmentScanForEasyPairing(ResultInfo result, String eventId, int seqno, int equipmentKind, Boolean isUserPrimary, int loginKind) {
        DebugLog.logErrorMessage(TAG, "notifyEquipmentScanForEasyPairing() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void notifyEquipmentUserSelection(int responseCode, String eventId, ArrayList equip, Bundle bundle) {
        DebugLog.logErrorMessage(TAG, "notifyEquipmentUserSelection() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentValue(int seqNo, String userId, int settingKind) {
        DebugLog.logErrorMessage(TAG, "removeEquipment() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getRegisteredCount() {
        DebugLog.logErrorMessage(TAG, "resendPhoneVerificationCode() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int updateEquipmentBundle(int seqNo, String userId, Bundle equipmentBundle) {
        DebugLog.logErrorMessage(TAG, "selectRegistDevice() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int checkEquipmentByCode(String equipCode) {
        DebugLog.logErrorMessage(TAG, "startEquipmentScanRegistration() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentSetting(EquipmentSettingCondition where) {
        DebugLog.logErrorMessage(TAG, "getEquipmentSetting() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int updateUserSettings(Bundle bundle) {
        DebugLog.logErrorMessage(TAG, "stopAllEquipmentDataTransfer() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getUserSetting(String loginName) {
        DebugLog.logErrorMessage(TAG, "updateCloudLoginName() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getNetworkState() {
        DebugLog.logErrorMessage(TAG, "cloudDeleteAccount() state error");
        return 1000;
    }

    /**
     * Answers false for either value of checkSyncCloudData.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public boolean checkBluetoothEnabled(boolean checkSyncCloudData) {
        DebugLog.logErrorMessage(TAG, "checkSyncLocalData() state error");
        return false;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getScanResultCount() {
        DebugLog.logErrorMessage(TAG, "checkSyncCloudData() state error");
        return 1000;
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getPairingState() {
        DebugLog.logErrorMessage(TAG, "stopThermometerTransfer() state error");
        return 1000;
    }

    /**
     * Status queries are refused with 1000 here too; no state is reported.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getStatus() {
        DebugLog.logErrorMessage(TAG, "checkEmailVerificationState() state error");
        return 1000;
    }
}
