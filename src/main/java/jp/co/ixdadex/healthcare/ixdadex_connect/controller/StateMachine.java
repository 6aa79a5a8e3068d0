package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * A state machine of the application.
 *
 */
public class StateMachine {

    /**
     * Application state.
     */
    public enum STATE {
        /**
         * STATE_BOOT is entered by the constructor. The other states are reached only through
         * transitTo, the one place currentState is assigned.
         */
        STATE_BOOT, /**< boot */
        STATE_INIT, /**< initialize */
        STATE_WAIT, /**< wait */
        STATE_NOT_AVAILABLE /**< not available */
    }

    private static final String LOG_TAG = DebugLog.describeClass(StateMachine.class);

    /** a instance of singleton */
    private static StateMachine instance = null;

    /** a map of state */
    private HashMap stateMap = new HashMap();
    /** a current state of the application */
    private State currentState;

    /**
     * These controllers are built once per machine. States reach them through the getters below
     * via StateMachine.getInstance, so after reinitialize the states see the new machine's set.
     */
    private ConfigManagerController configManagerController;
    private DataTransferServiceController dataTransferServiceController;
    private SonicDataTransferController sonicDataTransferController;
    private CommonController commonController;
    private ProviderController providerController;
    private CloudServerApiController cloudServerApiController;

    /**
     * Constructor.
     * @param context a application context
     */
    private StateMachine(Context context) {

        // The controllers are created before the states and before the first transition. States
        // are built with only the context and look controllers up later, so every controller
        // already exists when a state method runs.
        configManagerController = new ConfigManagerController(context);
        dataTransferServiceController = new DataTransferServiceController(context);
        sonicDataTransferController = new SonicDataTransferController(context);
        commonController = new CommonController();
        providerController = new ProviderController(context);
        // This controller comes from its own getInstance instead of being constructed here. A new
        // machine built by reinitialize does not necessarily get a fresh instance of it.
        cloudServerApiController = CloudServerApiController.getInstance(context);

        // Each key gets its own state instance, and getCurrentState relies on this one-to-one
        // mapping. State constructors must not call StateMachine.getInstance: instance stays null
        // until this constructor returns, so such a call would construct another machine.
        stateMap.put(STATE.STATE_BOOT, new StateBoot(context));
        stateMap.put(STATE.STATE_INIT, new StateInit(context));
        stateMap.put(STATE.STATE_WAIT, new StateWait(context));
        stateMap.put(STATE.STATE_NOT_AVAILABLE, new StateNotAvailable(context));

        // This must stay after the map is filled. transitTo looks the state up in stateMap, so an
        // earlier call would leave currentState null and every synchronized(currentState) below
        // would throw NullPointerException.
        transitTo(STATE.STATE_BOOT);
    }

    /**
     * Obtains a instance of singleton.
     * @param context a application context
     * @return a instance of singleton
     */
    public static synchronized StateMachine getInstance(Context context) {
        // Creation is lazy and synchronized on the class. The context is used only on the first
        // call; later calls return the existing machine and ignore their argument.
        if (instance == null) {
            instance = new StateMachine(context);
        }

        return instance;
    }

    /**
     * Gets a configuration controller.
     * @return a configuration controller
     */
    ConfigManagerController getConfigManagerController() {
        return configManagerController;
    }

    /**
     * Gets a data transfer controller.
     * @return a data transfer controller
     */
    DataTransferServiceController getDataTransferServiceController() {
        return dataTransferServiceController;
    }

    /**
     * Gets the common controller.
     * @return the common controller
     */
    public CommonController getCommonController() {
        return commonController;
    }

    /**
     * Gets a provider controller.
     * @return a provider controller
     */
    ProviderController getProviderController() {
        return providerController;
    }

    SonicDataTransferController getSonicDataTransferController() {
        return sonicDataTransferController;
    }

    /**
     * Gets a cloud server controller
     * @return a cloud server controller
     */
    CloudServerApiController getCloudServerApiController() {
        return cloudServerApiController;
    }

    /**
     * Gets a current state.
     * @return a current state of the application
     */
    synchronized STATE getCurrentState() {
        STATE retState = null;
        // This is a reverse lookup from the current state object to its enum key. It returns null
        // if no map value matches, and throws NullPointerException if currentState is null.
        for (Map.Entry<STATE, State> entry : (Set<Map.Entry<STATE, State>>) stateMap
                .entrySet()) {
            // This takes the state's monitor like the forwarding methods below. The lookup
            // therefore waits for a call already running inside the current state to finish.
            synchronized (currentState) {
                if (entry.getValue().equals(currentState)) {
                    retState = entry.getKey();
                    break;
                }
            }
        }
        return retState;
    }

    /**
     * Gets transfer rate.
     * @return transfer rate
     */
    double getTransferProgress() {
        // This is the pattern for every forwarding method below. The call runs while holding the
        // monitor of the current state object, so calls into one state run one at a time. Return
        // values are passed back unchanged, and their meaning is decided by the state.
        synchronized (currentState) {
            return currentState.getProgressRate();
        }
    }

    /**
     * Passes the ready flag to the current state.
     * @param enableFlag ready flag
     */
    void notifyReady(boolean enableFlag) {
        synchronized (currentState) {
            // The flag goes to the current state as given. StateNotAvailable ignores it and
            // reports initialization complete with result code 0.
            currentState.setScanEnabled(enableFlag);
        }
    }

    /**
     * Starts a data transfer of the specified equipment from a sequence number.
     * @return an error code
     */
    int startEquipmentDataTransferSpecifySeqNo(int userId, String eqpId, int eqpSerial, int seqNo) {
        synchronized (currentState) {
            return currentState.updateEquipmentName(userId, eqpId, eqpSerial, seqNo);
        }
    }

    /**
     * Starts a scan for easy pairing.
     * @return an error code
     */
    int startEasyPairingScan() {
        synchronized (currentState) {
            return currentState.getSyncStatus();
        }
    }

    /**
     * Gets a value from the current state.
     * @return the value of the current state
     */
    int getCurrentUserId() {
        synchronized (currentState) {
            return currentState.getCurrentUserId();
        }
    }

    /**
     * Gets a vital data.
     * @param condition conditions to fetch the vital data
     * @param uri an uri of a result
     * @return an error code
     */
    int getVitalDataByUri(Condition condition, Uri uri) {
        synchronized (currentState) {
            return currentState.exportVitalData(condition, uri);
        }
    }

    /**
     * Notifies completion of the initialization.
     * @param info a result information
     */
    void completeInitialize(ResultInfo info) {
        synchronized (currentState) {
            // In STATE_NOT_AVAILABLE this only logs an error; that state reports initialization
            // completion from setScanEnabled instead.
            currentState.completeInitialize(info);
        }
    }

    /**
     * Notifies that a data is received in the configuration manager.
     * @param equipmentMap database of the model information
     */
    void notifyDataReceived(SparseArray equipmentMap) {
        synchronized (currentState) {
            // In STATE_NOT_AVAILABLE the main controller is notified first, then the config
            // manager's update is completed.
            currentState.setEquipmentMap(equipmentMap);
        }
    }

    /**
     * Notifies that a data is received in the configuration manager.
     * @param equipmentMap database of the model information
     * @param eqpId equipment ID
     * @param macAddress MAC address of the equipment
     */
    void notifyDataReceivedWithKey(SparseArray equipmentMap, int eqpId, String macAddress) {
        synchronized (currentState) {
            currentState.updateEquipmentMap(equipmentMap, eqpId, macAddress);
        }
    }

    /**
     * Reinitializes this state machine.
     * @param context a application context
     */
    public void reinitialize(Context context) {
        // This replaces the singleton with a new machine that starts again in STATE_BOOT with new
        // controllers and states. The assignment is not synchronized with getInstance. Code still
        // holding the old instance keeps using the old machine and its state.
        instance = new StateMachine(context);
    }

    /**
     * Obtains a vital data.
     * @param condition conditions to obtain the vital data
     * @return an error code
     */
    int getVitalData(Condition condition) {
        synchronized (currentState) {
            return currentState.countVitalRecords(condition);
        }
    }

    /**
     * Obtains a vital data for WebView.
     * @param condition a condition to obtain the vital data
     * @return an error code
     */
    int getVitalDataForWebView(Condition condition) {
        synchronized (currentState) {
            return currentState.countVitalData(condition);
        }
    }

    /**
     * Notifies a result of an equipment scan.
     * @param info a result info
     */
    void notifyEquipmentScan(ResultInfo info, String eqpName, int userNo) {
        synchronized (currentState) {
            currentState.notifyEquipmentScan(info, eqpName, userNo);
        }
    }

    /**
     * Notifies a result of an equipment scan for easy pairing.
     * @param info a result info
     */
    void notifyEquipmentScanForEasyPairing(ResultInfo info, String eqpName,
            int userNo, int result, Boolean pairingMode, int modelCode) {
        synchronized (currentState) {
            currentState.notifyEquipmentScanForEasyPairing(info, eqpName, userNo, result, pairingMode, modelCode);
        }
    }

    /**
     * Notifies to choose a user of the equipment.
     * @param bundle custom data of external equipments
     */
    void notifyEquipmentUserSelection(int result, String modelCode,
            ArrayList eqpName, Bundle bundle) {
        synchronized (currentState) {
            currentState.notifyEquipmentUserSelection(result, modelCode, eqpName, bundle);
        }
    }

    /**
     * Requests to resend the verification email.
     * @return an error code
     */
    int resendVerificationEmail() {
        synchronized (currentState) {
            return currentState.getDeviceCount();
        }
    }

    /**
     * Selects a device to register.
     * @param bundle custom data of equipment model information
     * @return an error code
     */
    int selectRegistDevice(int userId, String eqpName, Bundle bundle) {
        synchronized (currentState) {
            return currentState.updateEquipmentBundle(userId, eqpName, bundle);
        }
    }

    /**
     * Starts an equipment scan for registration.
     * @return an error code
     */
    int startEquipmentScanRegistration(String eqpName) {
        synchronized (currentState) {
            return currentState.checkEquipmentByCode(eqpName);
        }
    }

    /**
     * Gets the specified vital data.
     * @param condition conditions to fetch the vital data
     * @return an error code
     */
    int getEcgVitalData(Condition condition) {
        synchronized (currentState) {
            return currentState.deleteVitalRecord(condition);
        }
    }

    /**
     * Gets the specified corrected vital data.
     * @param condition conditions to fetch the vital data
     * @return an error code
     */
    int getEcgCorrectedVitalData(Condition condition) {
        synchronized (currentState) {
            return currentState.queryVitalDataList(condition);
        }
    }

    /**
     * Notifies a connection state of the equipment.
     * @param errorCode error code
     */
    void notifyEquipmentConnectState(int errorCode, String bleAddress, int modelCode,
                                     int freeVoice, ErrorDetail suspendStatus, int deviceDiv) {
        synchronized (currentState) {
            currentState.notifyEquipmentConnectState(errorCode, bleAddress, modelCode,
                                                     freeVoice, suspendStatus, deviceDiv);
        }
    }

    /**
     * Stops the background transfers of all equipments.
     * @return an error code
     */
    int stopAllEquipmentBgTransfer() {
        synchronized (currentState) {
            return currentState.getConnectionState();
        }
    }

    /**
     * Gets the login state.
     * @return true is logged, false is no logged
     */
    public boolean isLogin() {
        synchronized (currentState) {
            // In STATE_NOT_AVAILABLE this returns false, so isLogin reads as logged out there.
            return currentState.isTransferring();
        }
    }

    int getVitalDataBySet(HashSet pairingCloudSet, int userNo) {
        synchronized (currentState) {
            return currentState.removeEquipmentsByIds(pairingCloudSet, userNo);
        }
    }

    /**
     * Gets a vital data divided by time.
     * @return an error code
     */
    int getVitalDataTimeDiv(Condition condition, Uri fileUri) {
        synchronized (currentState) {
            return currentState.importVitalData(condition, fileUri);
        }
    }

    /**
     * Starts a transfer of the thermometer.
     * @param userNo user number
     * @param handler a handler of response
     * @return an error code
     */
    int startThermometerTransfer(int userNo, Handler handler, boolean isCustomData, int timeout) {
        synchronized (currentState) {
            return currentState.startThermometerTransfer4(userNo, handler, isCustomData, timeout);
        }
    }

    /**
     * Starts a change of the Login Id.
     * @return an error code
     */
    int updateCloudLoginName(String LoginName) {
        synchronized (currentState) {
            return currentState.getUserSetting(LoginName);
        }
    }

    /**
     * Starts a change of the Phone Number.
     * @return an error code
     */
    int updateCloudPhoneNo(String PhoneNo) {
        synchronized (currentState) {
            return currentState.updateCloudPhoneNo(PhoneNo);
        }
    }


    /**
     * Stops a transfer of the thermometer.
     * @return an error code
     */
    int stopThermometerTransfer() {
        synchronized (currentState) {
            return currentState.getPairingState();
        }
    }

    /**
     * Starts an equipment registration.
     * @param userNo user number
     * @param selectedEquipmentKey scan key of equipment
     * @return an error code
     */
    int startEquipmentRegistration(int userNo, Bundle selectedEquipmentKey) {
        synchronized (currentState) {
            return currentState.handleEquipmentBundle(userNo, selectedEquipmentKey);
        }
    }

    /**
     * Completes an equipment registration.
     * @param result result info
     */
    public void completeEquipmentRegistration(ResultInfo result, int userNo,
            String modelCode, int eqpName) {
        synchronized (currentState) {
            currentState.completeEquipmentRegistration(result, userNo, modelCode, eqpName);
        }
    }

    /**
     * Starts an equipment removal.
     * @return an error code
     */
    int removeEquipment(int userNo, String macAddress, int modelCode) {
        synchronized (currentState) {
            return currentState.getEquipmentValue(userNo, macAddress, modelCode);
        }
    }

    /**
     * Completes an equipment removal.
     * @param result result info
     */
    void completeEquipmentRemove(ResultInfo result, int userNo, String modelCode, int eqpName) {
        synchronized (currentState) {
            currentState.completeEquipmentRemove(result, userNo, modelCode, eqpName);
        }
    }

    /**
     * Passes user settings to the current state.
     * @param userSettings user settings
     */
    void updateUserSettings(Bundle userSettings) {
        synchronized (currentState) {
            currentState.updateUserSettings(userSettings);
        }
    }

    /**
     * Completes a local equipment setting update.
     * @param result result info
     */
    void completeLocalEquipmentSettingUpdate(ResultInfo result, int userNo,
            String modelCode, int eqpName) {
        synchronized (currentState) {
            currentState.completeLocalEquipmentSettingUpdate(result, userNo, modelCode, eqpName);
        }
    }

    /**
     * Completes an equipment setting update.
     * @param result result info
     */
    void completeEquipmentSettingUpdate(ResultInfo result, int userNo,
            String modelCode, int eqpName) {
        synchronized (currentState) {
            currentState.completeEquipmentSettingUpdate(result, userNo, modelCode, eqpName);
        }
    }

    /**
     * Starts all equipment background transfers.
     * @return an error code
     */
    int startAllEquipmentBgTransfer() {
        synchronized (currentState) {
            return currentState.getEquipmentListCount();
        }
    }

    /**
     * Completes a data transfer.
     * @param result result info
     */
    void completeEquipmentDataTransfer(ResultInfo result, int userNo,
            String modelCode, Boolean addFlag) {
        synchronized (currentState) {
            // addFlag is passed on as given; StateNotAvailable dispatches false whatever value
            // arrives here.
            currentState.completeEquipmentDataTransfer(result,
                    userNo, modelCode, addFlag);
        }
    }

    /**
     * Passes a result of a data transfer to the current state.
     * @param result result info
     */
    void onResult(ResultInfo result, int userNo, String modelCode) {
        synchronized (currentState) {
            // In STATE_NOT_AVAILABLE only a result code of 0 leads to a completion dispatch; other
            // codes may only be tracked.
            currentState.onResult(result, userNo, modelCode);
        }
    }

    /**
     * Passes an equipment list to the current state.
     * @return an error code
     */
    int updateEquipmentList(int userNo, String eqpName,
             ArrayList phraseCode, int freeVoiceSupport) {
        synchronized (currentState) {
            return currentState.registerEquipmentList(userNo, eqpName,
                    phraseCode, freeVoiceSupport);
        }
    }

    /**
     * Starts data transfers of all equipments.
     * @param userNo user number
     * @return an error code
     */
    int startAllEquipmentDataTransfer(int userNo) {
        synchronized (currentState) {
            return currentState.getEquipmentCount(userNo);
        }
    }

    /**
     * Passes an equipment transfer request to the current state.
     * @return an error code
     */
    int startEquipmentTransfer(int newPass, String macAddress, int inputLength) {
        synchronized (currentState) {
            return currentState.getSettingValue(newPass, macAddress, inputLength);
        }
    }

    /**
     * Starts a data transfer of the specified user and equipment.
     * @param userNo user number
     * @param transferEquipList custom data of external equipment
     * @return an error code
     */
    int startEquipmentDataTransfer(int userNo, String macAddress,
            int seqNo, int equipmentType, Bundle transferEquipList) {
        synchronized (currentState) {
            return currentState.sendEquipmentSetting(userNo, macAddress,
                    seqNo, equipmentType, transferEquipList);
        }
    }

    /**
     * Passes a cancel request to the current state.
     * @param userNo user number
     * @return an error code
     */
    int cancelDataTransfer(int userNo) {
        synchronized (currentState) {
            return currentState.getEquipmentModel(userNo);
        }
    }

    /**
     * Passes a user of the equipment to the current state.
     * @return an error code
     */
    int setEquipmentUnit(int userID, String eqpName, int userIndex) {
        synchronized (currentState) {
            return currentState.setEquipmentUnit(userID, eqpName, userIndex);
        }
    }

    /**
     * Passes a user of the equipment to the current state.
     * @return an error code
     */
    int setEquipmentNickname(int userID, String realUserNo) {
        synchronized (currentState) {
            return currentState.setEquipmentNickname(userID, realUserNo);
        }
    }

    /**
     * Gets the setting value of equipment.
     * @param conditions keys of setting value obtained from equipment
     * @return an error code
     */
    int getEquipmentSetting(EquipmentSettingCondition conditions) {
        synchronized (currentState) {
            return currentState.getEquipmentSetting(conditions);
        }
    }

    /**
     * Cancels the previous reservation to obtain the setting value of equipment.
     * @param conditions keys of setting value obtained from equipment
     * @return an error code
     */
    int cancelGetEquipmentSetting(EquipmentSettingCondition conditions) {
        synchronized (currentState) {
            return currentState.queryEquipmentSettings(conditions);
        }
    }

    /**
     * Starts an equipment scan for easy pairing.
     * @return an error code
     */
    int startEquipmentScanForEasyPairing(int callBack[]) {
        synchronized (currentState) {
            return currentState.removeEquipments(callBack);
        }
    }

    /**
     * Starts a synchronization of the cloud data.
     * @return an error code
     */
    int syncCloudData(int procSetting) {
        synchronized (currentState) {
            return currentState.getEquipmentSetting4(procSetting);
        }
    }

    /**
     * Starts the first synchronization with the cloud.
     * @return an error code
     */
    int syncCloudFirst(int procSetting) {
        synchronized (currentState) {
            return currentState.deleteEquipment(procSetting);
        }
    }

    /**
     * Checks a synchronization of the cloud data.
     * @return an error code
     */
    int checkSyncCloudData() {
        synchronized (currentState) {
            return currentState.getScanResultCount();
        }
    }

    /**
     * Checks a synchronization of the local data.
     * @return a result of the check
     */
    boolean checkSyncLocalData(boolean scanResult) {
        synchronized (currentState) {
            // In STATE_NOT_AVAILABLE this returns false rather than an error code.
            return currentState.checkBluetoothEnabled(scanResult);
        }
    }

    /**
     * Creates a cloud account with an email address.
     * @return an error code
     */
    int createAccountWithEmailAddress(String emailAddress, String Passwd, String secretQuestionKey, String secretQuestionString, String secretAnswer, String emailPassFlag, String uriDomain) {
        synchronized (currentState) {
            return currentState.addEquipment(emailAddress, Passwd, secretQuestionKey,
                                            secretQuestionString, secretAnswer, emailPassFlag, uriDomain);
        }
    }

    /**
     * Creates a cloud account with a phone number.
     * @return an error code
     */
    int createAccountWithPhoneNo(String emailAddress, String Passwd, String secretQuestionKey, String secretQuestionString, String secretAnswer, String emailPassFlag, String uriDomain) {
        synchronized (currentState) {
            return currentState.registerEquipment(emailAddress, Passwd, secretQuestionKey,
                                             secretQuestionString, secretAnswer, emailPassFlag, uriDomain);
        }
    }

    /**
     * Checks the email verification state.
     * @return an error code
     */
    int checkEmailVerificationState() {
        synchronized (currentState) {
            return currentState.getStatus();
        }
    }

    /**
     * Synchronizes a user information of the cloud.
     * @return an error code
     */
    int syncCloudUserInfo() {
        synchronized (currentState) {
            return currentState.getUserCount();
        }
    }

    /**
     * Signs in to the cloud server with a token.
     * @return an error code
     */
    int signInCloudWithToken(String equipmentCode) {
        synchronized (currentState) {
            return currentState.getEquipmentByCode(equipmentCode);
        }
    }

    /**
     * Deletes the cloud account.
     * @return an error code
     */
    int cloudDeleteAccount() {
        synchronized (currentState) {
            return currentState.getNetworkState();
        }
    }

    /**
     * Signs in to the cloud server with a login name.
     * @return an error code
     */
    int signInCloudWithLoginName(String userName, String pass) {
        synchronized (currentState) {
            return currentState.getEquipmentIdByName(userName, pass);
        }
    }

    /**
     * Updates the secret question of the cloud account.
     * @return an error code
     */
    int updateCloudSecretQuestion(String secretQuestionKey, String secretQuestionString, String secretAnswer, String uriDomain) {
        synchronized (currentState) {
            return currentState.checkAccount(secretQuestionKey, secretQuestionString,
                                          secretAnswer, uriDomain);
        }
    }

    /**
     * Resets the cloud password with an email address.
     * @return an error code
     */
    int resetCloudPasswordWithEmailAddress(String emailAddress) {
        synchronized (currentState) {
            return currentState.hasEquipment(emailAddress);
        }
    }

    /**
     * Updates the email address of the cloud account.
     * @return an error code
     */
    int updateCloudEmailAddress(String emailAddress) {
        synchronized (currentState) {
            return currentState.getEquipmentName(emailAddress);
        }
    }

    /**
     * Authenticates with the secret question of the cloud account.
     * @return an error code
     */
    int authenticationCloudSecretQuestion(String authCode, String password, String newPassword, String secretQuestionKey, String secretQuestionString, String secretAnswer) {
        synchronized (currentState) {
            return currentState.saveEquipmentSetting(authCode, password, newPassword,
                                                    secretQuestionKey, secretQuestionString, secretAnswer);
        }
    }

    /**
     * Resets the cloud password with a phone number.
     * @return an error code
     */
    int resetCloudPasswordWithPhoneNo(String phoneNumber) {
        synchronized (currentState) {
            return currentState.findEquipment(phoneNumber);
        }
    }

    /**
     * Requests to resend the phone verification code.
     * @return an error code
     */
    int resendPhoneVerificationCode() {
        synchronized (currentState) {
            return currentState.getRegisteredCount();
        }
    }

    /**
     * Cancels getting a vital data.
     * @return an error code
     */
    int cancelVitalDataQuery(Condition conditions) {
        synchronized (currentState) {
            return currentState.deleteVitalData4(conditions);
        }
    }

    /**
     * Cancels getting a vital data.
     * @return an error code
     */
    int cancelVitalDataLoad(Condition conditions) {
        synchronized (currentState) {
            return currentState.queryVitalDataCount(conditions);
        }
    }

    /**
     * Cancels getting a vital data.
     * @return an error code
     */
    int cancelGetVitalData(Condition conditions) {
        synchronized (currentState) {
            return currentState.queryVitalCount(conditions);
        }
    }

    /**
     * Updates a setting of the equipment.
     * @return an error code
     */
    int updateEquipmentSetting(int eqpType, String deviceId, int userNo,
            int settingType, ArrayList reqValues) {
        synchronized (currentState) {
            return currentState.saveVitalData(eqpType, deviceId, userNo, settingType, reqValues);
        }
    }

    /**
     * Updates a local setting of the equipment.
     * @return an error code
     */
    int updateLocalEquipmentSetting(int eqpType, String deviceId, int userNo, ArrayList reqValues) {
        synchronized (currentState) {
            return currentState.updateEquipmentList(eqpType, deviceId, userNo, reqValues);
        }
    }

    /**
     * Interrupt the downloading of wave vitals
     * @param result result code
     */
    void setInterruptDownloadWaveVital(int result, CloudFileSyncData cloudFileSyncData) {
        synchronized (currentState) {
            currentState.onCloudFileSynced(result, cloudFileSyncData);
        }
    }

    /**
     * Gets a vital data and wave of the specified range.
     */
    void getEcgVitalAndWaveSpecify(int pairingCloudSet, long fromDate, long mwcfsDevID) {
        synchronized (currentState) {
            currentState.onSyncProgress(pairingCloudSet, fromDate, mwcfsDevID);
        }
    }

    /**
     * Deletes a vital data.
     * @param vitalData a vital data to delete
     * @return an error code
     */
    int deleteVitalData(VitalData vitalData) {
        synchronized (currentState) {
            return currentState.addVitalData(vitalData);
        }
    }

    /**
     * Verifies a phone number.
     * @return an error code
     */
    int verifyPhoneNo(String phoneNo) {
        synchronized (currentState) {
            return currentState.getEquipmentType(phoneNo);
        }
    }

    /**
     * Transits to the specified state.
     * @param newState a new state
     */
    void transitTo(STATE newState) {
        // transitTo does not lock currentState. A forwarding call already inside
        // synchronized(currentState) finishes on the state object it locked, and only later calls
        // reach the new state.
        DebugLog.logDebugLogcat(LOG_TAG, "transit() newstate:" + newState);
        // An enum key absent from stateMap would set currentState to null, after which every
        // forwarding method throws NullPointerException. The constructor maps all four STATE
        // values.
        currentState = (State) stateMap.get(newState);
    }

}
