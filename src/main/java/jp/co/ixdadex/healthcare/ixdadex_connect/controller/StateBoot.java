/*
 * Boot state of the controller's state machine, and the state the machine falls back to when
 * initialization fails (see StateInit.completeInitialize). Almost every State operation is refused
 * here: it writes an error line under TAG and returns 1000, false or nothing, so requests and
 * callbacks that arrive in this state change no data. setScanEnabled is the way out: it moves the
 * StateMachine singleton to STATE_INIT and then asks that machine's config manager controller to
 * start the config update. onResult also forwards successful results to TrackingUtility before it
 * logs. The only state this class keeps is the Context it uses to reach those singletons.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

public class StateBoot implements State {
    /**
     * Log tag built by DebugLog.describeClass from this class; every error line this state writes
     * carries it, so its refusals can be told apart from StateInit's in the log.
     */
    private static final String TAG = DebugLog.describeClass(StateBoot.class);
    /**
     * Read only by setScanEnabled, which uses it to look up the StateMachine singleton; no other
     * member touches it.
     */
    private Context context;

    /**
     * Package-private, so instances can be created only from inside the controller package.
     */
    StateBoot(Context context) {
        this.context = context;
    }

    /**
     * Refused: none of the seven arguments is read, nothing is stored, and 1000 is returned. The
     * same value comes back from every refused int operation in this class, whatever that
     * operation was asked to do.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int registerEquipment(String mailAddress, String judgmentValue, String category, String phoneNo, String languageItem, String password, String birthDate) {
        DebugLog.logErrorMessage(TAG, "createAccountWithPhoneNo() state error");
        return 1000;
    }

    /**
     * The bundle is neither stored nor forwarded, so it stays entirely with the caller.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int handleEquipmentBundle(int seqNo, Bundle equipBundle) {
        DebugLog.logErrorMessage(TAG, "startEquipmentRegistration() state error");
        return 1000;
    }

    /**
     * syncKind is not read; no deletion starts in this state, whatever kind is passed.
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
     * A boolean query cannot return 1000, so this one logs and answers false; a caller therefore
     * reads the boot state as not transferring.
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
     * Progress callbacks are dropped, and percent and syncData are discarded. The logged text ends
     * in start rather than state error, so a log search for state error will not list these calls.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void onCloudFileSynced(int percent, CloudFileSyncData syncData) {
        DebugLog.logErrorMessage(TAG, "setInterruptDownloadWaveVital() start");
    }

    /**
     * loginKind is not read, and 1000 is returned in place of any count.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getEquipmentCount(int loginKind) {
        DebugLog.logErrorMessage(TAG, "startAllEquipmentDataTransfer() state error");
        return 1000;
    }

    /**
     * Leaves the boot state. The transition comes first, so the machine already reports STATE_INIT
     * while the config update runs. A completion delivered to the current state before the switch
     * would reach this class, whose completeInitialize only logs.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void setScanEnabled(boolean scanEnabled) {
        StateMachine.getInstance(this.context).transitTo(StateMachine.STATE.STATE_INIT);
        // scanEnabled is passed straight to startConfigUpdate; this class never reads it. Both
        // lines fetch the singleton again through getInstance with the stored context, and neither
        // keeps a reference to it.
        StateMachine.getInstance(this.context).getConfigManagerController().startConfigUpdate(scanEnabled);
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

    /**
     * Per-equipment sync progress (percent, timestamp, equipId) is discarded; like
     * onCloudFileSynced, its log line ends in start.
     */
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
     * Reports 0.0 progress and writes no log line, so polling it during boot leaves the log quiet.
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
     * The only refused callback here with a side effect: a result with code 0 triggers a tracking
     * event before the usual error line, and that line is written in every case.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void onResult(ResultInfo result, int statusMask, String userId) {
        // A null result or any nonzero code skips tracking. Because the null check comes first,
        // getResultCode is never called on null. For example, code 0 with statusMask 3 sends one
        // event carrying 3, userId and the current AppStatus.
        if (result != null && result.getResultCode() == 0) {
            // The app status is read when this callback runs, so the event carries the status at
            // the time the result arrives.
            IxdadexConnectApplication.AppStatus appStatus = IxdadexConnectApplication.getAppStatus();
            TrackingUtility.getInstance().sendAppStatusEvent(statusMask, userId, appStatus);
        }
        DebugLog.logErrorMessage(TAG, "completeBackgroundDataTransfer() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getSettingValue(int seqNo, String userId, int settingKind) {
        DebugLog.logErrorMessage(TAG, "cancelUpdateEquipmentSetting() state error");
        return 1000;
    }

    /**
     * The map is neither stored nor iterated, so any map delivered here is lost; this state holds
     * no equipment list.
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

    /**
     * updateMode and userId are ignored along with the map, so no update of any kind is applied.
     */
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
     * Completion callbacks are logged and dropped. None of them makes a transition, so the machine
     * stays in the boot state after each one.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentDataTransfer(ResultInfo result, int communicationSequno, String userId, boolean onMemberCheck) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentDataTransfer() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentRegistration(ResultInfo result, int updateType, String userId, int loginKind) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentRegistration() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentRemove(ResultInfo result, int updateType, String userId, int loginKind) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentRemove() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeEquipmentSettingUpdate(ResultInfo result, int updateType, String userId, int loginKind) {
        DebugLog.logErrorMessage(TAG, "completeEquipmentSettingUpdate() state error");
    }

    /**
     * Here an initialization result is only logged. The handler that moves on to STATE_WAIT or
     * back to boot is StateInit's, which is why setScanEnabled switches state before it starts the
     * update.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeInitialize(ResultInfo result) {
        DebugLog.logErrorMessage(TAG, "completeInitialize() state error");
    }

    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public void completeLocalEquipmentSettingUpdate(ResultInfo result, int updateType, String userId, int loginKind) {
        DebugLog.logErrorMessage(TAG, "completeLocalEquipmentSettingUpdate() state error");
    }

    /**
     * StateInit forwards this call to the config manager controller; the boot state refuses it.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getCurrentUserId() {
        DebugLog.logErrorMessage(TAG, "updateConfigForRussia() state error");
        return 1000;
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
     * Returns 1000 with no log line. It is the one refused int operation in this class that leaves
     * no trace in the log.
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
     * In StateInit this call is passed to updateConfigData2; here updateSet is not read and
     * nothing is removed.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int removeEquipmentsByIds(HashSet updateSet, int loginKind) {
        DebugLog.logErrorMessage(TAG, "updateConfigData() state error");
        return 1000;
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
     * This notice and the scan and user-selection notices below are dropped; none of their
     * arguments, the ErrorDetail included, is read.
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
        DebugLog.logErrorMessage(TAG, "startEquipmentRegistration() state error");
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
     * Answers false whatever checkSyncCloudData is, after logging.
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
     * Even a status query is refused with 1000; it does not describe the boot state.
     */
    @Override // jp.co.ixdadex.healthcare.ixdadex_connect.controller.State
    public int getStatus() {
        DebugLog.logErrorMessage(TAG, "checkEmailVerificationState() state error");
        return 1000;
    }
}
