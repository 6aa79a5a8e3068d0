/*
 * Implements the State interface mostly by forwarding each request, with its arguments unchanged,
 * to one controller taken from the StateMachine singleton (provider, config manager, sonic
 * transfer, data-transfer service or cloud API) and returning that controller's int or boolean
 * result as is. Notification and completion callbacks go to the MainController singleton instead.
 * Some of them first do local bookkeeping when the result code is 0, such as flushing vital data
 * or adding and deleting panel info. Both singletons are fetched again on each call with the
 * stored context, so the class keeps no controller references of its own. Its one piece of shared
 * state is a single-thread executor that queues data-transfer completion dispatches.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.CloudFileSyncData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommunicationSituationUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class StateWait implements State {
    /**
     * Log tag built from this class, used by completeInitialize and isTransferring when they log
     * their error messages.
     */
    private static final String TAG = DebugLog.describeClass(StateWait.class);

    /**
     * Single worker thread, so data-transfer completion dispatches run off the caller's thread one
     * at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Context used for every StateMachine and MainController lookup, and also for the
     * activity-service query, the panel-info calls and the reminder-alarm lookup.
     */
    private Context context;

    /**
     * Package-private constructor, so only code inside the controller package can create this
     * state.
     */
    StateWait(Context context) {
        this.context = context;
    }

    /**
     * Passes the condition straight to the provider controller's cancelGetVitalDataAsCursor; the
     * returned int is not inspected here.
     */
    @Override
    public int deleteVitalData4(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().cancelGetVitalDataAsCursor(condition);
    }

    /**
     * Counts nothing itself and returns the provider controller's getVitalDataList result for the
     * same condition.
     */
    @Override
    public int countVitalData(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().getVitalDataList(condition);
    }

    /**
     * Hands the VitalData object to the provider controller's deleteVitalData3 and returns its
     * code.
     */
    @Override
    public int addVitalData(VitalData vitalData) {
        return StateMachine.getInstance(context).getProviderController().deleteVitalData3(vitalData);
    }

    /**
     * Forwards the condition and then the destination Uri, in that order, to getVitalDataWithUri.
     */
    @Override
    public int exportVitalData(Condition condition, Uri dstUri) {
        return StateMachine.getInstance(context).getProviderController().getVitalDataWithUri(condition, dstUri);
    }

    /**
     * Forwards the condition and the source Uri to the provider controller's getVitalDataTimeDiv2.
     */
    @Override
    public int importVitalData(Condition condition, Uri srcUri) {
        return StateMachine.getInstance(context).getProviderController().getVitalDataTimeDiv2(condition, srcUri);
    }

    /**
     * Delegates to getEcgCorrectedVitalData3 on the provider controller and returns its int as is.
     */
    @Override
    public int queryVitalDataList(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().getEcgCorrectedVitalData3(condition);
    }

    /**
     * Delegates to the provider controller's cancelGetVitalDataAsModel with the same condition.
     */
    @Override
    public int queryVitalDataCount(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().cancelGetVitalDataAsModel(condition);
    }

    /**
     * Forwards the equipment-setting condition to the provider controller's
     * cancelGetEquipmentSetting3.
     */
    @Override
    public int queryEquipmentSettings(EquipmentSettingCondition condition) {
        return StateMachine.getInstance(context).getProviderController().cancelGetEquipmentSetting3(condition);
    }

    /**
     * Takes the same condition type as the method above but forwards it to getEquipmentSetting3.
     */
    @Override
    public int getEquipmentSetting(EquipmentSettingCondition condition) {
        return StateMachine.getInstance(context).getProviderController().getEquipmentSetting3(condition);
    }

    /**
     * Forwards the condition to cancelGetVitalData3 on the provider controller.
     */
    @Override
    public int queryVitalCount(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().cancelGetVitalData3(condition);
    }

    /**
     * Forwards the condition to getVitalData3 on the provider controller.
     */
    @Override
    public int countVitalRecords(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().getVitalData3(condition);
    }

    /**
     * Forwards the condition to getEcgVitalData3 on the provider controller; this class itself
     * deletes nothing.
     */
    @Override
    public int deleteVitalRecord(Condition condition) {
        return StateMachine.getInstance(context).getProviderController().getEcgVitalData3(condition);
    }

    /**
     * Takes no input; the value comes from the config manager controller's updateConfigForRussia3.
     */
    @Override
    public int getCurrentUserId() {
        return StateMachine.getInstance(context).getConfigManagerController().updateConfigForRussia3();
    }

    /**
     * One of three methods here that use the sonic data-transfer controller; all four arguments
     * pass through in their original order.
     */
    @Override
    public int startThermometerTransfer4(int equipmentId, Handler handler, boolean managePower, int type) {
        return StateMachine.getInstance(context).getSonicDataTransferController().startThermometerTransfer(equipmentId, handler, managePower, type);
    }

    /**
     * Returns a double, unlike the int status codes elsewhere, taken from the sonic controller's
     * getTemperature.
     */
    @Override
    public double getProgressRate() {
        return StateMachine.getInstance(context).getSonicDataTransferController().getTemperature();
    }

    /**
     * Forwards all five arguments, including the Bundle, to startEquipmentDataTransfer2 on the
     * data-transfer service controller.
     */
    @Override
    public int sendEquipmentSetting(int equipmentId, String serialId, int unitValue, int healthType, Bundle bundle) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentDataTransfer2(equipmentId, serialId, unitValue, healthType, bundle);
    }

    /**
     * Notification only: rebroadcasts through MainController with every argument in the same order
     * and changes no local state.
     */
    @Override
    public void notifyEquipmentConnectState(int apiResultCode, String serialId, int EquipmentType, int state, ErrorDetail errorDetail, int errorValue) {
        MainController.getInstance2(context).broadcastEquipmentConnectState(apiResultCode, serialId, EquipmentType, state, errorDetail, errorValue);
    }

    /**
     * Passes the retry limit and the error and success counts to the cloud API controller's
     * downloadSyncData, not to MainController.
     */
    @Override
    public void onSyncProgress(int maxRetryCount, long errorCount, long successCount) {
        StateMachine.getInstance(context).getCloudServerApiController().downloadSyncData(maxRetryCount, errorCount, successCount);
    }

    /**
     * Forwards the sync status and the file sync data to setInterruptDownloadWaveVital2 on the
     * cloud API controller.
     */
    @Override
    public void onCloudFileSynced(int status, CloudFileSyncData cloudFileSyncData) {
        StateMachine.getInstance(context).getCloudServerApiController().setInterruptDownloadWaveVital2(status, cloudFileSyncData);
    }

    /**
     * Rebroadcasts the user-selection result, list and bundle through MainController without
     * looking at them.
     */
    @Override
    public void notifyEquipmentUserSelection(int apiResultCode, String serialId, ArrayList userIdList, Bundle equipmentSetBundle) {
        MainController.getInstance2(context).broadcastEquipmentUserSelection(apiResultCode, serialId, userIdList, equipmentSetBundle);
    }

    /**
     * Rebroadcasts the scan result, category code and user ID through MainController.
     */
    @Override
    public void notifyEquipmentScan(ResultInfo resultInfo, String categoryCode, int userId) {
        MainController.getInstance2(context).broadcastEquipmentScan(resultInfo, categoryCode, userId);
    }

    /**
     * Easy-pairing variant of the scan notification; the boxed Boolean may be null and is passed
     * on without being unboxed here.
     */
    @Override
    public void notifyEquipmentScanForEasyPairing(ResultInfo resultInfo, String categoryCode, int userId, int unit, Boolean address, int connectStatus) {
        MainController.getInstance2(context).broadcastEquipmentScanForEasyPairing(resultInfo, categoryCode, userId, unit, address, connectStatus);
    }

    /**
     * When the result code is 0, vital data is first flushed synchronously on the caller's thread,
     * and only then is the MainController dispatch queued. The flush has therefore finished before
     * any listener hears of the transfer, and this method returns before the dispatch runs.
     * resultInfo must be non-null because its code is read first. The parameters are final so the
     * anonymous Runnable can capture them.
     */
    @Override
    public void completeEquipmentDataTransfer(final ResultInfo resultInfo, final int apiResultCode, final String serialId, final boolean transferResult) {
        if (resultInfo.getResultCode() == 0) {
            StateMachine.getInstance(context).getProviderController().flushVitalData();
        }
        // Queued instead of called directly, so dispatches from back-to-back transfers run on the
        // single worker thread in submission order.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(resultInfo, apiResultCode, serialId, transferResult);
            }
        });
    }

    /**
     * On result code 0, adds panel info and then flushes vital data before dispatching. Unlike
     * data-transfer completion, the dispatch here runs synchronously on the caller's thread and
     * happens for any result code.
     */
    @Override
    public void completeEquipmentRegistration(ResultInfo resultInfo, int apiResultCode, String serialId, int unit) {
        if (resultInfo.getResultCode() == 0) {
            StateMachine.getInstance(context).getCommonController().addPanelInfo2(context, apiResultCode, serialId, unit);
            StateMachine.getInstance(context).getProviderController().flushVitalData();
        }

        MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(resultInfo, apiResultCode, serialId, unit);
    }

    /**
     * On result code 0, deletes the panel info and, when Utility.isType2EquipmentUnsupported
     * accepts the apiResultCode, cancels the reminder alarm for this serial ID. The removal is
     * dispatched whatever the result code is. For example, code 0 with an apiResultCode that the
     * check rejects deletes the panel info but leaves the alarm in place.
     */
    @Override
    public void completeEquipmentRemove(ResultInfo resultInfo, int apiResultCode, String serialId, int unit) {
        if (resultInfo.getResultCode() == 0) {
            StateMachine.getInstance(context).getCommonController().deletePanelInfo2(context, apiResultCode, serialId, unit);

            if (Utility.isType2EquipmentUnsupported(apiResultCode)) {
                TransferReminderAlarmManager.getInstance(context).cancelAlarm3(apiResultCode,serialId);
            }
        }

        MainController.getInstance2(context).dispatchEquipmentRemoveComplete(resultInfo, apiResultCode, serialId, unit);
    }

    /**
     * Pure pass-through of the setting-update completion to MainController, with no bookkeeping.
     */
    @Override
    public void completeEquipmentSettingUpdate(ResultInfo resultInfo, int apiResultCode, String serialId, int unit) {
        MainController.getInstance2(context).dispatchEquipmentSettingUpdateComplete(resultInfo, apiResultCode, serialId, unit);
    }

    /**
     * Local-setting counterpart of the method above, also dispatched without any bookkeeping.
     */
    @Override
    public void completeLocalEquipmentSettingUpdate(ResultInfo resultInfo, int apiResultCode, String serialId, int unit) {
        MainController.getInstance2(context).dispatchLocalEquipmentSettingUpdateComplete(resultInfo, apiResultCode, serialId, unit);
    }

    /**
     * Only logs; nothing is dispatched, so MainController gets no initialize completion from this
     * state.
     */
    @Override
    public void completeInitialize(ResultInfo resultInfo) {
        // state error
        DebugLog.logErrorMessage(TAG, "completeInitialize() state error");
    }

    /**
     * All seven strings go to createAccountWithPhoneNo2 on the cloud API controller in the same
     * order.
     */
    @Override
    public int registerEquipment(String serialId, String categoryCode, String typeCode, String firmRevision, String bdAddress, String localName, String userId) {
        return StateMachine.getInstance(context).getCloudServerApiController().createAccountWithPhoneNo2(serialId, categoryCode, typeCode, firmRevision, bdAddress, localName, userId);
    }

    /**
     * Forwards the unit to startAllEquipmentDataTransfer2 and returns that int.
     */
    @Override
    public int getEquipmentCount(int unit) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startAllEquipmentDataTransfer2(unit);
    }

    /**
     * Takes no arguments and returns resendVerificationEmail2's result from the cloud API
     * controller.
     */
    @Override
    public int getDeviceCount() {
        return StateMachine.getInstance(context).getCloudServerApiController().resendVerificationEmail2();
    }

    /**
     * Returns startAllEquipmentBgTransfer2's int from the data-transfer service controller.
     */
    @Override
    public int getEquipmentListCount() {
        return StateMachine.getInstance(context).getDataTransferServiceController().startAllEquipmentBgTransfer2();
    }

    /**
     * Forwards the status to cancelEquipmentRegistration2 on the data-transfer service controller.
     */
    @Override
    public int getEquipmentModel(int status) {
        return StateMachine.getInstance(context).getDataTransferServiceController().cancelEquipmentRegistration2(status);
    }

    /**
     * Returns startEquipmentScanForEasyPairing2's result from the data-transfer service
     * controller.
     */
    @Override
    public int getSyncStatus() {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentScanForEasyPairing2();
    }

    /**
     * Returns stopAllEquipmentBgTransfer2's result from the data-transfer service controller.
     */
    @Override
    public int getConnectionState() {
        return StateMachine.getInstance(context).getDataTransferServiceController().stopAllEquipmentBgTransfer2();
    }

    /**
     * Returns the sonic controller's stopThermometerTransfer result.
     */
    @Override
    public int getPairingState() {
        return StateMachine.getInstance(context).getSonicDataTransferController().stopThermometerTransfer();
    }

    /**
     * Returns resendPhoneVerificationCode2's result from the cloud API controller.
     */
    @Override
    public int getRegisteredCount() {
        return StateMachine.getInstance(context).getCloudServerApiController().resendPhoneVerificationCode2();
    }

    /**
     * Forwards the userId to syncCloudData2 on the cloud API controller.
     */
    @Override
    public int getEquipmentSetting4(int userId) {
        return StateMachine.getInstance(context).getCloudServerApiController().syncCloudData2(userId);
    }

    /**
     * Forwards the status, serial ID and outBundle to selectRegistDevice2; outBundle is handed on
     * untouched here.
     */
    @Override
    public int updateEquipmentBundle(int status, String serialId, Bundle outBundle) {
        return StateMachine.getInstance(context).getDataTransferServiceController().selectRegistDevice2(status, serialId, outBundle);
    }

    /**
     * Forwards the same three arguments to removeEquipment2.
     */
    @Override
    public int getEquipmentValue(int status, String serialId, int unit) {
        return StateMachine.getInstance(context).getDataTransferServiceController().removeEquipment2(status, serialId, unit);
    }

    /**
     * Forwards the status and nickname to stopEquipmentDataTransfer2.
     */
    @Override
    public int setEquipmentNickname(int status, String nickname) {
        return StateMachine.getInstance(context).getDataTransferServiceController().stopEquipmentDataTransfer2(status, nickname);
    }

    /**
     * Forwards the status, serial ID and unit mode to selectEquipmentUser2.
     */
    @Override
    public int setEquipmentUnit(int status, String serialId, int unitMode) {
        return StateMachine.getInstance(context).getDataTransferServiceController().selectEquipmentUser2(status, serialId, unitMode);
    }

    /**
     * Forwards the status and bundle to startEquipmentRegistration2.
     */
    @Override
    public int handleEquipmentBundle(int status, Bundle bundle) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentRegistration2(status, bundle);
    }

    /**
     * Seven-string counterpart of registerEquipment, sent instead to
     * createAccountWithEmailAddress2.
     */
    @Override
    public int addEquipment(String equipmentId, String categoryCode, String typeCode, String firmRevision, String bdAddress, String localName, String userId) {
        return StateMachine.getInstance(context).getCloudServerApiController().createAccountWithEmailAddress2(equipmentId, categoryCode, typeCode, firmRevision, bdAddress, localName, userId);
    }

    /**
     * Forwards maxRetryCount to syncCloudFirst2 on the cloud API controller.
     */
    @Override
    public int deleteEquipment(int maxRetryCount) {
        return StateMachine.getInstance(context).getCloudServerApiController().syncCloudFirst2(maxRetryCount);
    }

    /**
     * Forwards serialId to resetCloudPasswordWithEmailAddress2.
     */
    @Override
    public int hasEquipment(String serialId) {
        return StateMachine.getInstance(context).getCloudServerApiController().resetCloudPasswordWithEmailAddress2(serialId);
    }

    /**
     * Forwards to updateLocalEquipmentSetting2 with the unit before the list, while
     * registerEquipmentList takes the list before the unit; mind the order when changing either
     * method.
     */
    @Override
    public int updateEquipmentList(int status, String serialId, int unit, ArrayList data) {
        return StateMachine.getInstance(context).getDataTransferServiceController().updateLocalEquipmentSetting2(status, serialId, unit, data);
    }

    /**
     * Forwards to startEquipmentDataTransferForUsers, keeping the list-before-unit order.
     */
    @Override
    public int registerEquipmentList(int status, String serialId, ArrayList data, int unit) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentDataTransferForUsers(status, serialId, data, unit);
    }

    /**
     * Forwards all four values, in order, to startEquipmentDataTransferWithCount.
     */
    @Override
    public int updateEquipmentName(int maxRetryCount, String localName, int unit, int apiResultCode) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentDataTransferWithCount(maxRetryCount, localName, unit, apiResultCode);
    }

    /**
     * Forwards bdAddress to startEquipmentScanRegistration2.
     */
    @Override
    public int checkEquipmentByCode(String bdAddress) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentScanRegistration2(bdAddress);
    }

    /**
     * Forwards typeCode to verifyPhoneNo2 on the cloud API controller.
     */
    @Override
    public int getEquipmentType(String typeCode) {
        return StateMachine.getInstance(context).getCloudServerApiController().verifyPhoneNo2(typeCode);
    }

    /**
     * Forwards bdAddress to updateCloudEmailAddress2.
     */
    @Override
    public int getEquipmentName(String bdAddress) {
        return StateMachine.getInstance(context).getCloudServerApiController().updateCloudEmailAddress2(bdAddress);
    }

    /**
     * Forwards bundleKey to updateCloudLoginName2.
     */
    @Override
    public int getUserSetting(String bundleKey) {
        return StateMachine.getInstance(context).getCloudServerApiController().updateCloudLoginName2(bundleKey);
    }

    /**
     * Forwards the parameter to updateCloudPhoneNo2.
     */
    @Override
    public int updateCloudPhoneNo(String parameter) {
        return StateMachine.getInstance(context).getCloudServerApiController().updateCloudPhoneNo2(parameter);
    }

    /**
     * Forwards the Bundle to stopAllEquipmentDataTransfer on the data-transfer service controller.
     */
    @Override
    public int updateUserSettings(Bundle bundle) {
        return StateMachine.getInstance(context).getDataTransferServiceController().stopAllEquipmentDataTransfer(bundle);
    }


    /**
     * Forwards all five arguments to updateEquipmentSetting2; nothing is stored in this class.
     */
    @Override
    public int saveVitalData(int key, String bdAddress, int index, int infoType, ArrayList dataList) {
        return StateMachine.getInstance(context).getDataTransferServiceController().updateEquipmentSetting2(key, bdAddress, index, infoType, dataList);
    }

    /**
     * Returns the cloud API controller's checkSyncLocalData2 result; no Bluetooth API is called
     * here.
     */
    @Override
    public boolean checkBluetoothEnabled(boolean promptUser) {
        return StateMachine.getInstance(context).getCloudServerApiController().checkSyncLocalData2(promptUser);
    }

    /**
     * Result code 0 flushes vital data and dispatches a data-transfer completion. Any other code
     * is checked and may be tracked, and it is dispatched as a background-transfer completion in
     * only one case, traced below.
     */
    @Override
    public void onResult(ResultInfo info, int status, String serialId) {
        if (info.getResultCode() == 0) {
            StateMachine.getInstance(context).getProviderController().flushVitalData();
            // Unlike completeEquipmentDataTransfer, this dispatch is synchronous on the caller's
            // thread and passes transferResult true.
            MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(info, status, serialId, true);
        } else {
            // Every non-zero result is handed to the communication-situation check before anything
            // else is done with it.
            CommunicationSituationUtility.checkCommunicationSituationResult(info.getResultCode(), info.getDetailInfo());

            // A tracking event is sent only when the code is not 1, isValidityErrorCode2 rejects
            // the detail, and ViewController reports not signed in. For example, code 2 with no
            // validity error while signed out sends one; code 1 never does.
            if (info.getResultCode() != 1
                    && !CommunicationSituationUtility.isValidityErrorCode2(info.getDetailInfo())
                    && !ViewController.isSignedIn()) {
                TrackingUtility.getInstance().sendErrorEventsBleDataTransfer(status, info, true);
            }

            // Reads the top activity of this app's first task. With no tasks or no top activity,
            // the name falls back to a value that cannot match the class name checked below.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            ComponentName topActivity = appTasks.isEmpty() ? null : appTasks.get(0).getTaskInfo().topActivity;
            String runningActivity = topActivity == null ? "" : topActivity.getClassName();
            boolean result = false;
            // Only code 1 with the portable ECG recording activity on top sets result, so a code-1
            // failure on any other screen dispatches nothing. The match is on the full class-name
            // string, so renaming or moving that activity silently stops the dispatch.
            if (info.getResultCode() == 1) {
                if (runningActivity.equals("jp.co.ixdadex.healthcare.ixdadex_connect.ui.PortableEcgRecordingActivity")) {
                    result = true;
                }
            }
            if (result) {
                MainController.getInstance2(context).dispatchEquipmentDataBgTransferComplete(info, status, serialId, true);
            }
        }
    }

    /**
     * Forwards type, userId and valueType to cancelUpdateEquipmentSetting2.
     */
    @Override
    public int getSettingValue(int type, String userId, int valueType) {
        return StateMachine.getInstance(context).getDataTransferServiceController().cancelUpdateEquipmentSetting2(type, userId, valueType);
    }

    /**
     * Returns syncCloudUserInfo2's result from the cloud API controller.
     */
    @Override
    public int getUserCount() {
        return StateMachine.getInstance(context).getCloudServerApiController().syncCloudUserInfo2();
    }

    /**
     * Returns checkEmailVerificationState2's result from the cloud API controller.
     */
    @Override
    public int getStatus() {
        return StateMachine.getInstance(context).getCloudServerApiController().checkEmailVerificationState2();
    }

    /**
     * Returns cloudDeleteAccount2's result from the cloud API controller.
     */
    @Override
    public int getNetworkState() {
        return StateMachine.getInstance(context).getCloudServerApiController().cloudDeleteAccount2();
    }

    /**
     * Returns checkSyncCloudData2's result from the cloud API controller.
     */
    @Override
    public int getScanResultCount() {
        return StateMachine.getInstance(context).getCloudServerApiController().checkSyncCloudData2();
    }

    /**
     * Forwards the int array to startEquipmentScanForEasyPairingByIds; a null or empty array is
     * not checked here.
     */
    @Override
    public int removeEquipments(int[] status) {
        return StateMachine.getInstance(context).getDataTransferServiceController().startEquipmentScanForEasyPairingByIds(status);
    }

    /**
     * Logs an error message that names isLogin, then returns the cloud API controller's isLogin2
     * value.
     */
    @Override
    public boolean isTransferring() {
        DebugLog.logErrorMessage(TAG, "isLogin() state error");
        return StateMachine.getInstance(context).getCloudServerApiController().isLogin2();
    }

    /**
     * Forwards the key set and code to the config manager's updateConfigData2.
     */
    @Override
    public int removeEquipmentsByIds(HashSet keys, int apiResultCode) {
        return StateMachine.getInstance(context).getConfigManagerController().updateConfigData2(keys, apiResultCode);
    }

    /**
     * Dispatches initialize completion to MainController with result code 0 and null detail info.
     */
    @Override
    public void setScanEnabled(boolean enabled) {
        MainController.getInstance2(context).dispatchInitializeComplete(new ResultInfo(0, null));
    }


    /**
     * MainController listeners are notified of the new config data size before the config manager
     * is told the update is complete.
     */
    @Override
    public void updateEquipmentMap(SparseArray map, int unit, String userId) {
        MainController.getInstance2(context).dispatchUpdateConfigDataSizeComplete(map, unit, userId);
        StateMachine.getInstance(context).getConfigManagerController().completeUpdateConfig2();
    }

    /**
     * Same two-step order as updateEquipmentMap, but only the map reaches MainController.
     */
    @Override
    public void setEquipmentMap(SparseArray map) {
        MainController.getInstance2(context).onUpdateConfigComplete(map);
        StateMachine.getInstance(context).getConfigManagerController().completeUpdateConfig2();
    }

    /**
     * Forwards serialId to resetCloudPasswordWithPhoneNo2.
     */
    @Override
    public int findEquipment(String serialId) {
        return StateMachine.getInstance(context).getCloudServerApiController().resetCloudPasswordWithPhoneNo2(serialId);
    }

    /**
     * Passes the two date strings through unparsed to updateCloudSecretQuestion2.
     */
    @Override
    public int checkAccount(String bdAddress, String startDate, String endDate, String userId) {
        return StateMachine.getInstance(context).getCloudServerApiController().updateCloudSecretQuestion2(bdAddress, startDate, endDate, userId);
    }

    /**
     * Forwards both strings, in order, to signInCloudWithLoginName2.
     */
    @Override
    public int getEquipmentIdByName(String bdAddress, String localName) {
        return StateMachine.getInstance(context).getCloudServerApiController().signInCloudWithLoginName2(bdAddress, localName);
    }

    /**
     * Forwards serialId to signInCloudWithToken2.
     */
    @Override
    public int getEquipmentByCode(String serialId) {
        return StateMachine.getInstance(context).getCloudServerApiController().signInCloudWithToken2(serialId);
    }

    /**
     * Forwards six plain strings to authenticationCloudSecretQuestion2; since all share one type,
     * only their order keeps them apart.
     */
    @Override
    public int saveEquipmentSetting(String startDate, String serialId, String categoryCode, String typeCode, String firmRevision, String bdAddress) {
        return StateMachine.getInstance(context).getCloudServerApiController().authenticationCloudSecretQuestion2(startDate, serialId, categoryCode, typeCode, firmRevision, bdAddress);
    }
}
