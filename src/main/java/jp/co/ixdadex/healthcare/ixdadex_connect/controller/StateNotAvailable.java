/*
 * Serves as the state object that StateMachine delegates to while STATE_NOT_AVAILABLE is current,
 * and every StateMachine call reaches it while holding the monitor of this instance. Most start,
 * cloud-account and vital-data requests are refused: they write an error log and return a fixed
 * integer code without calling any controller. Completion and notification callbacks are still
 * honoured: they go to MainController's dispatch or broadcast methods, and some first flush vital
 * data or update panel info after a result code of 0. A few equipment and configuration requests
 * pass straight through to DataTransferServiceController or ConfigManagerController, and their
 * codes are returned unchanged. The only state kept is the context, used on every call to look up
 * the MainController and StateMachine singletons.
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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommunicationSituationUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

/**
 * A not available state.
 *
 */
public class StateNotAvailable implements State {

    /**
     * Tags every log line below with this class; each message text names a StateMachine method so
     * the refused call can be traced from the log.
     */
    private static final String LOG_TAG = DebugLog.describeClass(StateNotAvailable.class);

    /** a application context */
    private Context context = null;

    /**
     * Constructor.
     * @param context a application context
     */
    StateNotAvailable(Context context) {
        // Only the context is stored. Controllers are fetched from StateMachine.getInstance on
        // each call, so after StateMachine.reinitialize replaces the singleton these methods reach
        // the new machine's controllers.
        this.context = context;
    }

    /**
     * @see State#completeInitialize(ResultInfo)
     */
    @Override
    public void completeInitialize(ResultInfo result) {
        // Refused here: the call is only logged, and nothing is dispatched to MainController.
        DebugLog.logErrorMessage(LOG_TAG, "completeInitialize() state error");
    }

    /**
     * @see State#getProgressRate()
     */
    @Override
    public double getProgressRate() {
        // Always 0.0, so StateMachine.getTransferProgress reports no progress while this state is
        // current.
        return 0.0;
    }

    /**
     * @see State#setScanEnabled(boolean)
     */
    @Override
    public void setScanEnabled(boolean enableFlag) {
        // enableFlag is ignored. Every notifyReady call answers at once with an
        // initialization-complete dispatch carrying a ResultInfo built from 0 and null.
        MainController.getInstance2(context).dispatchInitializeComplete(new ResultInfo(0, null));
    }

    /**
     * @see State#setEquipmentMap(SparseArray)
     */
    @Override
    public void setEquipmentMap(SparseArray equipmentMap) {
        // Order matters: MainController receives the equipment map first, and only then is the
        // config manager told the update is complete.
        MainController.getInstance2(context).onUpdateConfigComplete(equipmentMap);
        StateMachine.getInstance(context).getConfigManagerController().completeUpdateConfig2();
    }

    /**
     * @see State#updateEquipmentMap(SparseArray, int, String)
     */
    @Override
    public void updateEquipmentMap(SparseArray equipmentMap, int eqpId
            , String macAddress) {
        // Same ordering as setEquipmentMap, with the equipment id and MAC address passed to
        // MainController alongside the map.
        MainController.getInstance2(context).dispatchUpdateConfigDataSizeComplete(
                equipmentMap, eqpId, macAddress);
        StateMachine.getInstance(context).getConfigManagerController().completeUpdateConfig2();
    }

    /**
     * @see State#updateUserSettings(Bundle)
     */
    @Override
    public int updateUserSettings(Bundle userSettings) {
        // Passed through, with the controller's code returned unchanged, although
        // StateMachine.updateUserSettings does not use the returned value.
        return StateMachine.getInstance(context).getDataTransferServiceController()
                .stopAllEquipmentDataTransfer(userSettings);
    }

    /**
     * @see State#setEquipmentNickname(int, String)
     */
    @Override
    public int setEquipmentNickname(int userNo, String macAddress) {
        // StateMachine.setEquipmentNickname arrives here with its userID and realUserNo in the
        // userNo and macAddress positions; both go to stopEquipmentDataTransfer2 in that order.
        return StateMachine.getInstance(context).getDataTransferServiceController()
                .stopEquipmentDataTransfer2(userNo, macAddress);
    }

    /**
     * @see State#completeLocalEquipmentSettingUpdate(ResultInfo, int, String, int)
     */
    @Override
    public void completeLocalEquipmentSettingUpdate(ResultInfo resultInfo, int userNo,
            String modelCode, int reqValue) {
        // Forwarded unchanged; setting-update results need no local bookkeeping in this state.
        MainController.getInstance2(context).dispatchLocalEquipmentSettingUpdateComplete(
                resultInfo, userNo, modelCode, reqValue);
    }

    /**
     * @see State#completeEquipmentSettingUpdate(ResultInfo, int, String, int)
     */
    @Override
    public void completeEquipmentSettingUpdate(ResultInfo resultInfo, int userNo,
            String modelCode, int reqValue) {
        // Forwarded unchanged, like the local variant above, but to the non-local dispatch method.
        MainController.getInstance2(context).dispatchEquipmentSettingUpdateComplete(
                resultInfo, userNo, modelCode, reqValue);
    }

    /**
     * @see State#completeEquipmentDataTransfer(ResultInfo, int, String, boolean)
     */
    @Override
    public void completeEquipmentDataTransfer(ResultInfo resultInfo, int userNo, String modelCode
            , boolean addFlag) {
        // Only a result code of 0 flushes vital data. Any other code skips the flush, but the
        // completion below is still dispatched.
        if (resultInfo.getResultCode() == 0) {
            StateMachine.getInstance(context).getProviderController().flushVitalData();
        }
        // The last argument is fixed to false and addFlag is not read; onResult dispatches the
        // same completion with true.
        MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(
                resultInfo, userNo, modelCode, false);
    }

    /**
     * @see State#setEquipmentUnit(int, String, int)
     */
    @Override
    public int setEquipmentUnit(int eqpType, String deviceId, int userNo) {
        // StateMachine.setEquipmentUnit maps its userID, eqpName and userIndex onto eqpType,
        // deviceId and userNo here, and the controller's code is returned as is.
        return StateMachine.getInstance(context).getDataTransferServiceController()
                .selectEquipmentUser2(eqpType, deviceId, userNo);
    }

    /**
     * @see State#getSettingValue(int, String, int)
     */
    @Override
    public int getSettingValue(int eqpType, String deviceId, int userNo) {
        // StateMachine.startEquipmentTransfer routes its newPass, macAddress and inputLength here,
        // and they go to cancelUpdateEquipmentSetting2 in that order.
        return StateMachine.getInstance(context).getDataTransferServiceController()
                .cancelUpdateEquipmentSetting2(eqpType, deviceId, userNo);
    }

    /**
     * @see State#getEquipmentModel(int)
     */
    @Override
    public int getEquipmentModel(int userNo) {
        // StateMachine.cancelDataTransfer arrives here, and the user number is handed to
        // cancelEquipmentRegistration2.
        return StateMachine.getInstance(context).getDataTransferServiceController()
                .cancelEquipmentRegistration2(userNo);
    }

    /**
     * @see State#completeEquipmentRegistration(ResultInfo, int, String, int)
     */
    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int userNo,
            String modelCode, int reqValue) {
        // On a code of 0, panel info is added first, then vital data is flushed, then the result
        // is dispatched. On any other code only the dispatch runs, so no panel entry is created
        // for a failed registration.
        if (resultInfo.getResultCode() == 0) {
            StateMachine.getInstance(context).getCommonController()
                    .addPanelInfo2(context, userNo, modelCode, reqValue);
            StateMachine.getInstance(context).getProviderController().flushVitalData();
        }
        MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(
                resultInfo, userNo, modelCode, reqValue);
    }

    /**
     * @see State#completeEquipmentRemove(ResultInfo, int, String, int)
     */
    @Override
    public void completeEquipmentRemove(ResultInfo resultInfo, int userNo,
            String modelCode, int reqValue) {
        // Successful removal deletes the panel info but does not flush vital data, unlike
        // registration; the result is dispatched either way.
        if (resultInfo.getResultCode() == 0) {
            StateMachine.getInstance(context).getCommonController()
                    .deletePanelInfo2(context, userNo, modelCode, reqValue);
        }
        MainController.getInstance2(context).dispatchEquipmentRemoveComplete(
                resultInfo, userNo, modelCode, reqValue);
    }

    /**
     * @see State#onResult(ResultInfo, int, String)
     */
    @Override
    public void onResult(ResultInfo result, int userNo, String modelCode) {
        // On success, vital data is flushed before the completion is dispatched with true. On
        // failure nothing is dispatched to MainController at all; the only possible side effect is
        // a tracking event.
        if (result.getResultCode() == 0) {
            StateMachine.getInstance(context).getProviderController().flushVitalData();

            MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(
                    result, userNo, modelCode, true);
        } else {
            // Tracking is skipped when the code is 1, when the detail info passes
            // isValidityErrorCode2, or when ViewController.isSignedIn is true; the checks
            // short-circuit left to right. Example: code 5, detail rejected by
            // isValidityErrorCode2 and not signed in reaches the else branch.
            if (result.getResultCode() == 1
                    || CommunicationSituationUtility.isValidityErrorCode2(
                            result.getDetailInfo())
                    || ViewController.isSignedIn()) {
                // not tracking
            } else {
                // The last argument is true, as on every call from this branch.
                TrackingUtility.getInstance().sendErrorEventsBleDataTransfer(userNo, result, true);
            }
        }
    }

    /**
     * @see State#notifyEquipmentConnectState(int, String, int, int, ErrorDetail, int)
     */
    @Override
    public void notifyEquipmentConnectState(int errorCode, String bleAddress, int modelCode,
            int freeVoice, ErrorDetail suspendStatus, int deviceDiv) {
        // Connection-state changes are broadcast even in this state, with all six values passed
        // through unchanged.
        MainController.getInstance2(context).broadcastEquipmentConnectState(
            errorCode, bleAddress, modelCode, freeVoice, suspendStatus, deviceDiv);
    }

    /**
     * @see State#getCurrentUserId()
     */
    @Override
    public int getCurrentUserId() {
        // Returns whatever updateConfigForRussia3 returns; StateMachine.getCurrentUserId reaches
        // this method.
        return StateMachine.getInstance(context).getConfigManagerController().updateConfigForRussia3();
    }

    /**
     * @see State#addEquipment(String, String, String, String, String, String, String)
     */
    @Override
    public int addEquipment(String emailAddr, String emailAddrConfirm,
            String password, String passwordConfirm, String birthDay, String sex,
            String seriesNumber) {
        // Account creation is refused without any cloud call. The seven strings, which
        // StateMachine passes in its own order, are not read.
        DebugLog.logErrorMessage(LOG_TAG, "createAccountWithEmailAddress() state error");
        return 3;
    }

    /**
     * @see State#registerEquipment(String, String, String, String, String, String, String)
     */
    @Override
    public int registerEquipment(String emailAddr, String emailAddrConfirm, String password,
            String passwordConfirm, String birthDay, String sex, String seriesNumber) {
        // Refused like addEquipment, with the same code; StateMachine.createAccountWithPhoneNo
        // routes here.
        DebugLog.logErrorMessage(LOG_TAG, "createAccountWithPhoneNo() state error");
        return 3;
    }

    /**
     * @see State#getEquipmentByCode(String)
     */
    @Override
    public int getEquipmentByCode(String statusCode) {
        // Token sign-in is refused; the equipment code passed in is not read.
        DebugLog.logErrorMessage(LOG_TAG, "signInCloudWithToken() state error");
        return 3;
    }

    /**
     * @see State#getNetworkState()
     */
    @Override
    public int getNetworkState() {
        DebugLog.logErrorMessage(LOG_TAG, "cloudDeleteAccount() state error");
        return 3;
    }

    /**
     * @see State#getUserSetting(String)
     */
    @Override
    public int getUserSetting(String newLoginId) {
        DebugLog.logErrorMessage(LOG_TAG, "updateCloudLoginName() state error");
        // Returns 1000, not 3. The same value comes from checkAccount, saveEquipmentSetting,
        // getUserCount, getScanResultCount, getEquipmentSetting4 and deleteEquipment, so callers
        // can tell these refusals apart from the ones returning 3.
        return 1000;
    }

    /**
     * @see State#getEquipmentIdByName(String, String)
     */
    @Override
    public int getEquipmentIdByName(String newEmailAddr, String password) {
        DebugLog.logErrorMessage(LOG_TAG,
                "signInCloudWithLoginName() state error");
        return 3;
    }

    /**
     * @see State#checkAccount(String, String, String, String)
     */
    @Override
    public int checkAccount(String secureQuestion, String passwaord, String key, String userId) {
        DebugLog.logErrorMessage(LOG_TAG, "updateCloudSecretQuestion() state error");
        // The four secret-question values from StateMachine.updateCloudSecretQuestion are not
        // read.
        return 1000;
    }

    /**
     * @see State#saveEquipmentSetting(String, String, String, String, String, String)
     */
    @Override
    public int saveEquipmentSetting(String pinNumber, String newPasswd, String secureQuestion,
			String passwaord, String key, String userId){
    	DebugLog.logErrorMessage(LOG_TAG, "authenticationCloudSecretQuestion() state error");
    	// Authentication with the secret question is refused; none of the six strings is read.
    	return 1000;
    }
    
    /**
     * @see State#findEquipment(String)
     */
    @Override
    public int findEquipment(String phoneNo) {
        DebugLog.logErrorMessage(LOG_TAG, "resetCloudPasswordWithPhoneNo() start");
        // Refused with 3; the phone number is not read.
        return 3;
    }

    /**
     * @see State#getRegisteredCount()
     */
    @Override
    public int getRegisteredCount() {
        DebugLog.logErrorMessage(LOG_TAG, "resendPhoneVerificationCode() state error");
        return 3;
    }

    /**
     * @see State#hasEquipment(String)
     */
    @Override
    public int hasEquipment(String newEmailAddr) {
        DebugLog.logErrorMessage(LOG_TAG, "resetCloudPasswordWithEmailAddress() start");
        return 3;
    }

    /**
     * @see State#getUserCount()
     */
    @Override
    public int getUserCount() {
        DebugLog.logErrorMessage(LOG_TAG, "syncCloudUserInfo() state error");
        // StateMachine.syncCloudUserInfo gets 1000 from here while this state is current.
        return 1000;
    }

    /**
     * @see State#deleteVitalData4(Condition)
     */
    @Override
    public int deleteVitalData4(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "cancelGetVitalData() state error");
        return 3;
    }

    /**
     * @see State#getDeviceCount()
     */
    @Override
    public int getDeviceCount() {
        DebugLog.logErrorMessage(LOG_TAG, "resendVerificationEmail() state error");
        return 3;
    }

    /**
     * @see State#updateEquipmentBundle(int, String, Bundle)
     */
    @Override
    public int updateEquipmentBundle(int userNo, String macAddress,
            Bundle registEquipment) {
        DebugLog.logErrorMessage(LOG_TAG, "selectRegistDevice() state error");
        return 3;
    }

    /**
     * @see State#checkEquipmentByCode(String)
     */
    @Override
    public int checkEquipmentByCode(String statusCode) {
        DebugLog.logErrorMessage(LOG_TAG, "startEquipmentScanRegistration() state error");
        return 3;
    }

    /**
     * @see State#getConnectionState()
     */
    @Override
    public int getConnectionState() {
        DebugLog.logErrorMessage(LOG_TAG, "stopAllEquipmentBgTransfer() state error");
        return 3;
    }

    /**
     * @see State#isTransferring()
     */
    @Override
    public boolean isTransferring() {
        DebugLog.logErrorMessage(LOG_TAG, "isLogin() state error");
        // StateMachine.isLogin returns this value, so it always reports false while this state is
        // current.
        return false;
    }

    /**
     * @see State#removeEquipmentsByIds(HashSet, int)
     */
    @Override
    public int removeEquipmentsByIds(HashSet macAddressSet, int userNo) {
        // One of the few requests still served: StateMachine.getVitalDataBySet routes the set and
        // user number here, and they go unchanged to updateConfigData2.
        return StateMachine.getInstance(context).getConfigManagerController()
                .updateConfigData2(macAddressSet, userNo);
    }

    /**
     * @see State#removeEquipments(int[])
     */
    @Override
    public int removeEquipments(int[] modelCodeList) {
        DebugLog.logErrorMessage(LOG_TAG, "startEquipmentScanForEasyPairing() state error");
        return 3;
    }

    /**
     * @see State#registerEquipmentList(int, String, ArrayList, int)
     */
    @Override
    public int registerEquipmentList(int userNo, String macAddress,
            ArrayList prevSetting, int selectedEquipmentIndex) {
        // Returns 3 without writing any log, unlike the neighbouring refusals.
        return 3;
    }

    /**
     * @see State#getEquipmentListCount()
     */
    @Override
    public int getEquipmentListCount() {
        DebugLog.logErrorMessage(LOG_TAG, "startAllEquipmentBgTransfer() state error");
        return 3;
    }

    /**
     * @see State#sendEquipmentSetting(int, String, int, int, Bundle)
     */
    @Override
    public int sendEquipmentSetting(int userNo, String macAddress, int seqNo, int equipmentType,
            Bundle transferEquipList) {
        DebugLog.logErrorMessage(LOG_TAG, "startEquipmentDataTransfer() state error");
        return 3;
    }

    /**
     * @see State#getEquipmentCount(int)
     */
    @Override
    public int getEquipmentCount(int userNo) {
        DebugLog.logErrorMessage(LOG_TAG, "startAllEquipmentDataTransfer() state error");
        return 3;
    }

    /**
     * @see State#updateEquipmentName(int, String, int, int)
     */
    @Override
    public int updateEquipmentName(int userNo, String macAddress, int prevPass, int seqNo) {
        DebugLog.logErrorMessage(LOG_TAG,
                "startEquipmentDataTransferSpecifySeqNo() state error");
        // The user number, MAC address and both integers are ignored; no transfer is started.
        return 3;
    }

    /**
     * @see State#updateCloudPhoneNo(String)
     */
    @Override
    public int updateCloudPhoneNo(String newPhoneNo) {
        DebugLog.logErrorMessage(LOG_TAG, "updateCloudPhoneNo() state error");
        return 3;
    }

    /**
     * @see State#getSyncStatus()
     */
    @Override
    public int getSyncStatus() {
        DebugLog.logErrorMessage(LOG_TAG,
                "startEquipmentScanForEasyPairing() state error");
        return 3;
    }

    /**
     * @see State#getPairingState()
     */
    @Override
    public int getPairingState() {
        DebugLog.logErrorMessage(LOG_TAG,
                "stopThermometerTransfer() state error");
        return 3;
    }

    /**
     * @see State#startThermometerTransfer4(int, Handler, boolean, int)
     */
    @Override
    public int startThermometerTransfer4(int userNo, Handler handler,
            boolean isCustomData, int reserved) {
        DebugLog.logErrorMessage(LOG_TAG, "startThermometerTransfer() state error");
        // The handler is not used, so no response is ever posted to it from this state.
        return 3;
    }

    /**
     * @see State#countVitalRecords(Condition)
     */
    @Override
    public int countVitalRecords(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "getVitalData() state error");
        return 3;
    }

    /**
     * @see State#countVitalData(Condition)
     */
    @Override
    public int countVitalData(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "getVitalDataForWebView() state error");
        return 3;
    }

    /**
     * @see State#queryVitalCount(Condition)
     */
    @Override
    public int queryVitalCount(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "cancelGetVitalData() state error");
        return 3;
    }

    /**
     * @see State#exportVitalData(Condition, Uri)
     */
    @Override
    public int exportVitalData(Condition conditions, Uri fileUri) {
        DebugLog.logErrorMessage(LOG_TAG, "getVitalData() state error");
        // The file Uri is not read, so nothing is written to it.
        return 3;
    }

    /**
     * @see State#importVitalData(Condition, Uri)
     */
    @Override
    public int importVitalData(Condition conditions, Uri fileUri) {
        DebugLog.logErrorMessage(LOG_TAG, "getVitalDataTimeDiv() state error");
        // The file Uri is not read, so nothing is read from it.
        return 3;
    }

    /**
     * @see State#checkBluetoothEnabled(boolean)
     */
    @Override
    public boolean checkBluetoothEnabled(boolean bluetoothEnabled) {
        DebugLog.logErrorMessage(LOG_TAG, "checkSyncLocalData() state error");
        // StateMachine.checkSyncLocalData returns this false whatever scanResult it was given.
        return false;
    }

    /**
     * @see State#getScanResultCount()
     */
    @Override
    public int getScanResultCount() {
        DebugLog.logErrorMessage(LOG_TAG, "checkSyncCloudData() state error");
        return 1000;
    }

    /**
     * @see State#getEquipmentValue(int, String, int)
     */
    @Override
    public int getEquipmentValue(int userNo, String macAddress, int eqpModelCode) {
        DebugLog.logErrorMessage(LOG_TAG,
                "removeEquipment() state error");
        return 3;
    }

    /**
     * @see State#getEquipmentSetting4(int)
     */
    @Override
    public int getEquipmentSetting4(int lastUploadDate) {
        DebugLog.logErrorMessage(LOG_TAG, "syncCloudData() state error");
        // Returns 1000 whatever procSetting value StateMachine.syncCloudData passes in.
        return 1000;
    }

    /**
     * @see State#deleteEquipment(int)
     */
    @Override
    public int deleteEquipment(int procSetting) {
        DebugLog.logErrorMessage(LOG_TAG, "syncCloudFirst() state error");
        // Same value as getEquipmentSetting4; the first cloud synchronization is refused just as
        // the regular one is.
        return 1000;
    }

    /**
     * @see State#handleEquipmentBundle(int, Bundle)
     */
    @Override
    public int handleEquipmentBundle(int userNo, Bundle selectedEquipmentKey) {
        DebugLog.logErrorMessage(LOG_TAG, "startEquipmentRegistration() state error");
        // The selected-equipment bundle is not read, so no registration starts and
        // completeEquipmentRegistration is not triggered from here.
        return 3;
    }

    /**
     * @see State#getEquipmentSetting(EquipmentSettingCondition)
     */
    @Override
    public int getEquipmentSetting(EquipmentSettingCondition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "getEquipmentSetting() state error");
        return 3;
    }

    /**
     * @see State#queryEquipmentSettings(EquipmentSettingCondition)
     */
    @Override
    public int queryEquipmentSettings(EquipmentSettingCondition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "cancelGetEquipmentSetting() state error");
        return 3;
    }

    /**
     * @see State#notifyEquipmentScan(ResultInfo, String, int)
     */
    @Override
    public void notifyEquipmentScan(ResultInfo result, String key, int category) {
        // Scan results are still broadcast, so listeners keep seeing scans while this state is
        // current.
        MainController.getInstance2(context).broadcastEquipmentScan(result, key, category);
    }

    /**
     * @see State#notifyEquipmentScanForEasyPairing(ResultInfo, String, int, int, Boolean, int)
     */
    @Override
    public void notifyEquipmentScanForEasyPairing(ResultInfo result, String key, int category,
                                       int number, Boolean result2, int category2) {
        // All six values, including the Boolean, are passed through unchanged, in the order
        // StateMachine.notifyEquipmentScanForEasyPairing supplies them.
        MainController.getInstance2(context).broadcastEquipmentScanForEasyPairing(result,
                                                                        key, category,
                                                                        number, result2, category2);
    }

    /**
     * @see State#notifyEquipmentUserSelection(int, String, ArrayList, Bundle)
     */
    @Override
    public void notifyEquipmentUserSelection(int result, String key, ArrayList category,
            Bundle bundle) {
        // The user-selection list and bundle are broadcast without being inspected.
        MainController.getInstance2(context).broadcastEquipmentUserSelection(result, key, category, bundle);
    }

    @Override
    public int getStatus() {
        DebugLog.logErrorMessage(LOG_TAG, "checkEmailVerificationState() state error");
        // Refused with 3; StateMachine.checkEmailVerificationState routes here.
        return 3;
    }

    @Override
    public int getEquipmentType(String equipmentType) {
        DebugLog.logErrorMessage(LOG_TAG, "verifyPhoneNo() state error");
        // Refused; the phone number from StateMachine.verifyPhoneNo is not read.
        return 3;
    }

    @Override
    public int getEquipmentName(String mailAddre) {
        DebugLog.logErrorMessage(LOG_TAG, "updateCloudEmailAddress() state error");
        // Refused; the email address from StateMachine.updateCloudEmailAddress is not read.
        return 3;
    }

    @Override
    public void onSyncProgress(int syncResult, long groupID, long serialNo) {
        // Returns nothing and dispatches nothing, so the range request from
        // StateMachine.getEcgVitalAndWaveSpecify ends here.
        DebugLog.logErrorMessage(LOG_TAG, "getEcgVitalAndWaveSpecify() start");
    }

    @Override
    public int queryVitalDataList(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "getEcgCorrectedVitalData() state error");
        return 3;
    }

    @Override
    public int queryVitalDataCount(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "cancelGetVitalData() state error");
        return 3;
    }

    @Override
    public int deleteVitalRecord(Condition conditions) {
        DebugLog.logErrorMessage(LOG_TAG, "getEcgVitalData() state error");
        return 3;
    }

    @Override
    public int addVitalData(VitalData vitalData) {
        // StateMachine.deleteVitalData routes here; the VitalData passed in is not read or
        // changed.
        DebugLog.logErrorMessage(LOG_TAG, "deleteVitalData() state error");
        return 3;
    }

    @Override
    public int saveVitalData(int eqpType, String deviceId, int userNo, int settingType,
            ArrayList reqValues) {
        // None of the five setting values from StateMachine.updateEquipmentSetting is read, so the
        // request list is never sent on.
        DebugLog.logErrorMessage(LOG_TAG, "updateEquipmentSetting() state error");
        return 3;
    }

    @Override
    public int updateEquipmentList(int eqpType, String deviceId, int userNo, ArrayList reqValues) {
        DebugLog.logErrorMessage(LOG_TAG, "updateLocalEquipmentSetting() state error");
        // Refused like saveVitalData; StateMachine.updateLocalEquipmentSetting arrives here.
        return 3;
    }

    @Override
    public void onCloudFileSynced(int syncResult, CloudFileSyncData fileSyncData) {
        // Only logs; the result and file-sync data from StateMachine.setInterruptDownloadWaveVital
        // are not passed on.
        DebugLog.logErrorMessage(LOG_TAG,
            "setInterruptDownloadWaveVital() start");
    }
}
