/*
 * Takes equipment registration, removal, setting-update and data-transfer requests, checks some of
 * their arguments at once, and queues the matching DataTransferWorker call on a single-thread
 * executor. The method returns 0 as soon as the call is queued, or 2 when an argument check fails.
 * When a queued worker call returns nonzero, the error goes to the matching MainController
 * dispatch method. Worker callbacks come in through a listener that the constructor registers.
 * Each callback is queued on the same executor, may send analytics events, and is then forwarded
 * to the StateMachine singleton while holding its monitor. Requests and callbacks share that one
 * thread, so they run one at a time in the order they were submitted.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferServiceListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;

public class DataTransferServiceController {
    // Log Tag
    private static final String logTag = DebugLog.describeClass(DataTransferServiceController.class);

    // Object Element
    private Context context;
    /**
     * One worker thread serves both the request methods and every listener callback. The Futures
     * that submit returns are discarded, so nothing here sees a task's result or an exception it
     * throws.
     */
    private ExecutorService executor;

    /**
     * Constructor
     * @param context : this param set Context Object
     */
    DataTransferServiceController(Context context){
        // Every queued task reuses this Context, both for the worker calls and for the
        // MainController, StateMachine and analytics singletons.
        this.context = context;
        // A single thread makes tasks run strictly in submission order. For example, a stop queued
        // after a start runs only after the start's worker call has returned.
        this.executor = Executors.newSingleThreadExecutor();
        // The listener field initializer runs before this constructor body, so the object handed
        // to the worker here is already built and not null.
        DataTransferWorker.setServiceListener(listener);
    }

    /**
     * Equipment Registration
     * @param i : this param equipment type
     * @return : ResultCode
     */
    int selectRegistDevice2(final int i, final String s, final Bundle b) {
        //NullCheck
        if((s == null) || (b == null)){
            // A null name or Bundle is rejected before anything is queued. The int argument is not
            // range-checked here.
            DebugLog.logErrorMessage(logTag,"selectRegistDevice() parameter error. return ResultCode = 2");
            return 2;
        }
        // The 0 returned below only means the task was queued. The real outcome arrives later
        // through the dispatch on error or through the listener.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                // A nonzero return means the worker call failed. The completion is then dispatched
                // with -1 for type and user index and null for key, even though i is known here.
                ret = DataTransferWorker.registerEquipmentSelect(context,i,s,b);
                if (ret != 0) {
                    //Send error to AppManager
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                -1, null, -1);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE,logTag,"selectRegistDevice() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Registration
     * @param equipmentType : this param equipment type
     * @param osSettings : this param Android OS Settings
     * @return :
     */
    int startEquipmentRegistration2(final int equipmentType, final Bundle osSettings) {

        // Only negative types are rejected, so type 0 passes. For example, equipmentType -1
        // returns 2 and queues nothing.
        if((equipmentType < 0) || (osSettings == null)) {
            DebugLog.logErrorMessage(logTag, "startEquipmentRegistration() parameter error. return ResultCode = 2");

            return 2;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;

                ret = DataTransferWorker.registerEquipment3(context, equipmentType, osSettings);
                // This error dispatch carries the requested equipmentType so the receiver can tell
                // which registration failed.
                if(ret != 0) {
                    //Error
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, null, -1);
                }
            }
        });

        DebugLog.logInbound(Log.VERBOSE, logTag, "startEquipmentRegistration() return ResultCode = 0");
        return 0;

    }

    /**
     * Cancel Equipment Registration
     * @param i : this param equipment type
     * @return :ResultCode
     */
    int cancelEquipmentRegistration2(final int i){
        // No arguments are checked. Any i, including a negative one, reaches the worker, and a
        // failure is reported as a registration completion for that i.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                ret = DataTransferWorker.cancelEquipmentRegistration4(context,i);
                if(ret != 0) {
                    //Error
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                i, null, -1);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE,logTag,"cancelEquipmentRegistration() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Registration from scan
     * @return :ResultCode
     */
    int startEquipmentScanForEasyPairing2(){
        // No arguments are checked. The queued task calls the worker's scanForEasyPairingStop, and
        // a failure is reported as a registration completion with no type, key or index.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                ret = DataTransferWorker.scanForEasyPairingStop(context);
                if(ret != 0) {
                    //Error
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                -1, null, -1);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE,logTag,"startEquipmentScanForEasyPairing() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Registration from scan
     * @param i : this param equipment type
     * @return :ResultCode
     */
    int startEquipmentScanForEasyPairingByIds(final int[] i){
        // The id array is passed to the worker unchecked, so a null or empty array is forwarded as
        // is. The log text below is the same as the one in startEquipmentScanForEasyPairing2.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                ret = DataTransferWorker.scanForEasyPairing(context,i);
                if(ret != 0) {
                    //Error
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                -1, null, -1);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE,logTag,"startEquipmentScanForEasyPairing() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Registration by scan
     * @param s : this param equipment name
     * @return :ResultCode
     */
    int startEquipmentScanRegistration2(final String s){
        // The name is not null-checked here, unlike the key in the methods further down.
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                ret = DataTransferWorker.scanRegisterEquipment(context,s);
                if(ret != 0) {
                    //Error
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                -1, null, -1);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE,logTag,"startEquipmentScanRegistration() return ResultCode = 0");
        return 0;
    }
    /**
     * Select User for Equipment
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @return :ResultCode
     */
    int selectEquipmentUser2(final int equipmentType, final String key, final int userIndex) {

        // The key must be non-null and non-empty. Type and user index only need to be zero or
        // more, so userIndex 0 is accepted.
        if((equipmentType < 0) || (key == null) ||(key.isEmpty()) || (userIndex < 0)) {

            DebugLog.logErrorMessage(logTag, "selectEquipmentUser() parameter error. return ResultCode = 2");

            return 2;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;

                // On failure, the same type, key and user index are dispatched back so the
                // receiver can match the error to this selection.
                ret = DataTransferWorker.selectEquipmentUser5(context, equipmentType,key, userIndex);
                if(ret != 0) {
                    //Error
                    MainController.getInstance2(context).dispatchEquipmentRegistrationComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, userIndex);

                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "selectEquipmentUser() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Remove
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @return : ResultCode
     */
    int removeEquipment2(final int equipmentType, final String key, final int userIndex) {

        // The same argument rules apply here as in selectEquipmentUser2.
        if((equipmentType < 0) || (key == null) || (key.isEmpty()) || (userIndex < 0)) {

            DebugLog.logErrorMessage(logTag, "removeEquipment() parameter error. return ResultCode = 2");

            return 2;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;

                ret = DataTransferWorker.removeEquipment5(context, equipmentType, key, userIndex);
                // Removal errors use the remove-complete dispatch, not the registration one.
                if(ret != 0) {
                    // To notify APP_MANAGER the error
                    MainController.getInstance2(context).dispatchEquipmentRemoveComplete(new ResultInfo(ret, null),
                                                                                          equipmentType, key, userIndex);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "removeEquipment() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Settings Update
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @param commandExec : this param Commands
     * @param commands : this param Commands
     * @return : ResultCode
     */
    int updateEquipmentSetting2(final int equipmentType, final String key, final int userIndex, final int commandExec, final ArrayList commands) {

        // commands must be non-null but may be empty. commandExec is passed through without any
        // check.
        if((equipmentType < 0) || (key == null) || (key.isEmpty()) || (userIndex < 0) || (commands == null)) {
            DebugLog.logErrorMessage(logTag, "updateEquipmentSetting() parameter error. return ResultCode = 2");

            return 2;
        }

        // The raw ArrayList is handed to the worker task, so changing the list after this returns
        // may affect what the worker reads.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;

                ret = DataTransferWorker.updateEquipmentSetting5(context, equipmentType,key, userIndex, commandExec, commands);
                if(ret != 0) {
                    // To notify APP_MANAGER the error
                    MainController.getInstance2(context).dispatchEquipmentSettingUpdateComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, userIndex);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "updateEquipmentSetting() return ResultCode = 0");
        return 0;
    }

    /**
     * Local Equipment Settings Update
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @param commands : this param Commands
     * @return : ResultCode
     */
    int updateLocalEquipmentSetting2(final int equipmentType, final String key, final int userIndex, final ArrayList commands) {
        // These are the same checks as updateEquipmentSetting2, but without a commandExec
        // argument.
        if((equipmentType < 0) || (key == null) || (key.isEmpty()) || (userIndex < 0) || (commands == null)) {

            DebugLog.logErrorMessage(logTag, "updateLocalEquipmentSetting() parameter error. return ResultCode = 2");
            return 2;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;

                ret = DataTransferWorker.updateLocalEquipmentSetting5(context, equipmentType,key, userIndex, commands);

                // Local updates report failures through their own local-setting completion.
                if(ret != 0) {

                    //To Notify AppManager the result
                    MainController.getInstance2(context).dispatchLocalEquipmentSettingUpdateComplete(new ResultInfo(ret, null),
                                                                                                    equipmentType, key, userIndex);
                }
            }
        });

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateLocalEquipmentSetting() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Settings Update Cancel
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @return : ResultCode
     */
    int cancelUpdateEquipmentSetting2(final int equipmentType, final String key, final int userIndex) {

        // The argument rules are the same as for the update methods.
        if((equipmentType < 0) || (key == null) || (key.isEmpty()) || (userIndex < 0)) {

            DebugLog.logErrorMessage(logTag, "cancelUpdateEquipmentSetting() parameter error. return ResultCode = 2");

            return 2;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;

                ret = DataTransferWorker.cancelUpdateEquipmentSetting4(context, equipmentType,key, userIndex);
                // A failed cancel is reported through the same setting-update completion as the
                // update itself, so the receiver cannot tell the two apart by method alone.
                if(ret != 0) {

                    // To notify APP_MANAGER the error
                    MainController.getInstance2(context).dispatchEquipmentSettingUpdateComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, userIndex);
                }
            }
        });

        DebugLog.logInbound(Log.VERBOSE, logTag, "cancelUpdateEquipmentSetting() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Data Transfer Start
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @param dataCount : this param Data Count
     * @return : ResultCode
     */
    int startEquipmentDataTransfer2(final int equipmentType, final String key, final int userIndex, final int dataCount, final Bundle bundle) {
        // Only type and key are checked. userIndex and dataCount can be negative, and bundle can
        // be null.
        if((equipmentType < 0) || (key == null) || (key.isEmpty())) {
            DebugLog.logErrorMessage(logTag, "startEquipmentDataTransfer() parameter error. return ResultCode = 2");
            return 2;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                // The worker receives null in the slot between dataCount and bundle.
                ret = DataTransferWorker.startEquipmentDataTransfer5(context, equipmentType, key, userIndex, dataCount, null, bundle);

                // Failures are dispatched with false as the last argument.
                if(ret != 0) {
                    // To notify APP_MANAGER the error
                    MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, false);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "startEquipmentDataTransfer() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Data Transfer Start For User
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param usersForTransferring : this param user index
     * @param dataCount : this param Data Count
     * @return : ResultCode
     */
    int startEquipmentDataTransferForUsers(final int equipmentType, final String key, final ArrayList usersForTransferring, final int dataCount) {
        // The user list and dataCount are not checked. The log messages reuse the
        // startEquipmentDataTransfer text, so log lines from the two methods look the same.
        if((equipmentType < 0) || (key == null) || (key.isEmpty())) {
            DebugLog.logErrorMessage(logTag, "startEquipmentDataTransfer() parameter error. return ResultCode = 2");
            return 2;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret = DataTransferWorker.startEquipmentDataTransferForUsers(context, equipmentType, key, usersForTransferring, dataCount);

                if(ret != 0) {
                    /* To notify APP_MANAGER the error */
                    MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, false);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "startEquipmentDataTransfer() return ResultCode = 0");
        return 0;
    }

    /**
     * Equipment Data Transfer Start WithCount
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @param userIndex : this param user index
     * @param dataNo : this param Data No
     * @return : ResultCode
     */
    int startEquipmentDataTransferWithCount(final int equipmentType, final String key, final int userIndex, final int dataNo) {

        // Nothing is checked and nothing is logged, so even a null key is queued and 0 is always
        // returned.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret;
                {
                    ret = DataTransferWorker.startEquipmentDataTransferSpecifySeqNo2(context, equipmentType, key, userIndex, dataNo);
                }
                // On failure, the completion is dispatched with false, the same as the other
                // transfer-start methods.
                if(ret != 0) {
                    MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, false);
                }
            }
        });
        return 0;
    }

    /**
     * Equipment Data Transfer Stop
     * @param equipmentType : this param equipment type
     * @param key : this param connected key
     * @return : ResultCode
     */
    int stopEquipmentDataTransfer2(final int equipmentType, final String key) {
        if((equipmentType < 0) || (key == null) || (key.isEmpty())) {
            DebugLog.logErrorMessage(logTag, "stopEquipmentDataTransfer() parameter error. return ResultCode = 2");
            return 2;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                int ret = DataTransferWorker.stopEquipmentDataTransfer5(context, equipmentType,key);

                if(ret != 0) {
                    // To notify APP_MANAGER the error
                    MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(new ResultInfo(ret, null),
                                                                                                equipmentType, key, false);
                }
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "stopEquipmentDataTransfer() return ResultCode = 0");
        return 0;
    }

    /**
     * Start background transfer for all equipment
     */
    int startAllEquipmentBgTransfer2(){
        // The worker's return value is ignored, so no error dispatch is possible for this request.
        executor.submit(new Runnable() {

            @Override
            public void run() {
                DataTransferWorker.startAllEquipmentBgTransfer5(context);
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "startAllEquipmentBgTransfer() return ResultCode = 0");
        return 0;
    }

    /**
     * Stop background transfer for all equipment
     */
    int stopAllEquipmentBgTransfer2(){
        // As with the start method, any failure of the worker call is not reported back.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DataTransferWorker.stopAllEquipmentBgTransfer5(context);
            }
        });
        DebugLog.logInbound(Log.VERBOSE, logTag, "stopAllEquipmentBgTransfer() return ResultCode = 0");
        return 0;
    }

    /**
     * Stop data transfer for all equipment
     */
    int stopAllEquipmentDataTransfer(final Bundle bundle){
        // The bundle is forwarded as given, null included. A failure is reported as a transfer
        // completion with -1 type and null key.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int result = DataTransferWorker.stopAllEquipmentDataTransfer4(context, bundle);
                if(result != 0){
                    MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(new ResultInfo(result,null),
                                                                                                -1, null, false);
                }
            }
        });
        // This method returns 0 without writing a log line.
        return 0;
    }

    /**
     * Start data transfer for all equipment
     */
    int startAllEquipmentDataTransfer2(final int logCollectFlag){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The worker receives false as its last argument. A failure is reported like the
                // stop-all case.
                int result = DataTransferWorker.startAllEquipmentDataTransfer5(context, logCollectFlag, false);
                if(result != 0){
                    MainController.getInstance2(context).dispatchEquipmentDataTransferComplete(new ResultInfo(result,null),
                                                                                                -1,null, false);
                }
            }
        });

        DebugLog.logInbound(Log.VERBOSE, logTag, "startAllEquipmentDataTransfer() return ResultCode = 0");
        return 0;
    }

    /**
     * Resume background transfer
     */
    void resumeBackgroundTransfer(){
        // The task calls the worker's stopForegroundService2. It checks no result, and the method
        // itself returns nothing. The listener's resumeBackgroundTransfer callback also lands
        // here.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DataTransferWorker.stopForegroundService2(context);
            }
        });
    }


    /**
     * Callbacks may arrive on whatever thread the worker uses. Each one reposts its work to the
     * executor so it runs in order with queued requests. Each also locks the StateMachine instance
     * so it excludes other code that synchronizes on that object.
     */
    private DataTransferServiceListener listener = new DataTransferServiceListener() {
        @Override
        public void notifyEquipmentScanResult(ResultInfo resultInfo, final String key, final int equipmentType, final int equipmentCategory, final Boolean isConnectable, final int rssi, boolean isFromEasyPairing) {

            // resultInfo and isFromEasyPairing are not declared final, but they are never
            // reassigned, so the anonymous Runnable may capture them.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        // Easy-pairing results pass type, category and connectability. Ordinary
                        // scan results pass only the key and the signal strength.
                        if (isFromEasyPairing) {
                            stateMachine.notifyEquipmentScanForEasyPairing(resultInfo, key, equipmentType, equipmentCategory, isConnectable, rssi);
                        } else {
                            stateMachine.notifyEquipmentScan(resultInfo, key, rssi);
                        }
                    }
                }
            });
        }

        @Override
        public void notifyEquipmentUserSelection(final int equipmentType, final String key, final ArrayList userIndexList, final Bundle bundle) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The StateMachine instance is fetched inside the task rather than when the
                    // callback arrives.
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        stateMachine.notifyEquipmentUserSelection(equipmentType, key, userIndexList, bundle);
                    }
                }
            });
        }

        @Override
        public void completeEquipmentRegistration(final ResultInfo result, final int equipmentType, final String key, final int userIndex) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        stateMachine.completeEquipmentRegistration(result, equipmentType, key, userIndex);
                    }
                }
            });
        }

        @Override
        public void completeEquipmentRemove(final ResultInfo result, final int equipmentType, final String key, final int userIndex) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        stateMachine.completeEquipmentRemove(result, equipmentType, key, userIndex);
                    }
                }
            });
        }

        @Override
        public void completeEquipmentSettingUpdate(final ResultInfo result, final int equipmentType, final String key, final int userIndex) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        stateMachine.completeEquipmentSettingUpdate(result, equipmentType, key, userIndex);
                    }
                }
            });
        }

        @Override
        public void completeLocalEquipmentSettingUpdate(final ResultInfo result, final int equipmentType, final String key, final int userIndex) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        stateMachine.completeLocalEquipmentSettingUpdate(result, equipmentType, key, userIndex);
                    }
                }
            });
        }

        @Override
        public void completeEquipmentDataTransfer(final ResultInfo result, final int equipmentType, final String key, final DataTransferManageData manageData) {

            executor.submit(new Runnable() {
                @Override
                public void run() {

                    // ret is true when the all-transfer flag is nonzero. It selects the Pull or
                    // Btn wording and triggers the tracking reset below. A result reported before
                    // a task exists (a dropped request, Bluetooth off) comes with no manage data:
                    // a foreground transfer's result, not tracked.
                    boolean ret = (manageData != null && manageData.getAllTransferFlag() != 0) ? true : false;
                    // Analytics runs only when manage data exists and is not marked
                    // tracking-skipped. The StateMachine is notified in every case below.
                    if(manageData != null && !manageData.isTrackingSkipped()) {
                        String action = null;
                        String label = null;
                        String error = null;
                        String eventNo = null;
                        // The result is read without a null check, so every caller must supply a
                        // ResultInfo.
                        int resultCode = result.getResultCode();
                        // On success, the action depends only on whether data arrived. The label
                        // checks background first, then the all-transfer flag. For example,
                        // background with ret true still gives the Background label.
                        if (resultCode == 0) {

                            action = (manageData.hasData()) ? "Complete" : "No_Data";

                            label = (manageData.isBackground()) ? "Complete Data Transfer Background" :
                                    (ret) ?  "Complete Data Transfer Dashboard Pull" : "Complete Data Transfer Dashboard Btn";
                        } else if (resultCode == 1) {
                            // Code 1 leaves action, label and error null, so no analytics event is
                            // sent for it.
                            DebugLog.logVerboseLogcat(logTag, "completeEquipmentDataTransfer() Not tracking when canceled.");
                        } else {
                            // Has error
                            int ErrorCodeNo = SystemErrorCode.toErrorCode(resultCode);
                            // Codes mapped into 4000 to 4999 that carry detail text take their
                            // error string from that detail. Anything else, including an empty
                            // detail, becomes "6999".
                            if (ErrorCodeNo >= 4000
                                    && ErrorCodeNo <= 4999 && !TextUtils.isEmpty(result.getDetailInfo())) {
                                error = SystemErrorCode.hexToErrorCode(result.getDetailInfo());
                            } else {
                                error = String.valueOf(6999);
                            }

                            // eventNo is set only on the error path, so success events send a null
                            // eventNo.
                            eventNo = (ret) ?  "Pull" : "Btn";
                            // For a foreground timeout, the Firebase TimeOut event is sent here.
                            // action then becomes Error, so the check below sends a second
                            // Firebase event. A background timeout sets neither action nor label,
                            // so nothing is sent.
                            if(resultCode == 100 ||
                                    resultCode == 103 ||
                                        resultCode == 107) {

                                // Time-out errors are not tracked for background transfers
                                if(!manageData.isBackground()) {
                                    FirebaseAnalyticsManager.getInstance(context).sendForegroundDataTransferEvent(manageData.getAllTransferFlag(), equipmentType, key, "TimeOut", error);
                                    label = "Error Events BLE Data Transfer Time Out";
                                    action = "Error";
                                }
                            } else {
                                label = "Error Events BLE Data Transfer";
                                action = "Error";
                            }
                        }

                        // Firebase receives foreground events only, and only when an action was
                        // set.
                        if(!TextUtils.isEmpty(action) && !manageData.isBackground()){
                            FirebaseAnalyticsManager.getInstance(context).sendForegroundDataTransferEvent(manageData.getAllTransferFlag(), equipmentType, key, action, error);
                        }
                        // Amplitude also receives background events. A background success is sent
                        // with the Background label.
                        if(!TextUtils.isEmpty(label)){
                            AmplitudeManager.getInstance(context).sendForegroundDataTransferEvent(ret, manageData.isBackground(), equipmentType, key, label , error, eventNo);
                        }
                    }

                    // setSuccess receives ret, which comes from the all-transfer flag and not from
                    // the result code.
                    result.setSuccess(ret);

                    // The per-key tracking id is dropped for every completion, including
                    // cancellations and results with no manage data.
                    TrackingUtility.getInstance().removeUuid(key);

                    // Reset the tracking uuid and tracking status after an all-equipment transfer
                    if(ret) {
                        TrackingUtility.getInstance().resetCommonUuid();
                        TrackingUtility.getInstance().setTrackingEnabled(false);
                    }

                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        // With no manage data, the transfer is reported as foreground.
                        stateMachine.completeEquipmentDataTransfer(result, equipmentType, key, manageData != null && manageData.isBackground());
                    }

                }
            });
        }

        @Override
        public void notifyDataTransferEvent(final int type, final String key, final int transferEventType, final int transferErrorType, final ErrorDetail errorDetail, final int dataTransferStatus, final int resultCode, final boolean isFromOnPaused, final boolean isFromAppManager) {
            executor.submit(new Runnable() {
                @Override
                public void run() {

                    // Tracking happens only for status 7 or 8, with event type 0 or 1 and error
                    // type 2. Every other combination goes straight to the StateMachine.
                    if (dataTransferStatus == 7) {
                        if (transferEventType == 0 ||
                                transferEventType == 1) {

                            if (transferErrorType == 2) {

                                if (!isFromOnPaused && !isFromAppManager) {
                                    // The result code goes where other calls pass the all-transfer
                                    // flag. The Context here comes from the application, not from
                                    // the field.
                                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendForegroundDataTransferEvent(resultCode, type, key, "Sync_BLE_Device", null );
                                } else if (!isFromOnPaused && isFromAppManager) {
                                    // This branch fires only when the callback comes from the app
                                    // manager and not from a pause. A paused callback sends
                                    // nothing for status 7.
                                    TrackingUtility.getInstance().removeScreenUuid(key);
                                    AmplitudeManager.getInstance(context).sendForegroundDataTransferEvent(false, true, type, key, "Start Data Transfer Background", null, null );
                                    FirebaseAnalyticsManager.getInstance(context).sendDevStartApp2("2");
                                }
                            }
                        }
                    } else if (dataTransferStatus == 8) {
                        if (transferEventType == 0 ||
                                transferEventType == 1) {

                            if (transferErrorType == 2) {

                                // For status 8, isFromAppManager is ignored, and only a paused
                                // callback skips tracking.
                                if (!isFromOnPaused) {
                                    TrackingUtility.getInstance().removeScreenUuid(key);
                                    AmplitudeManager.getInstance(context).sendForegroundDataTransferEvent(false, true, type, key, "Start Data Transfer Background", null, null );
                                }
                            }
                        }
                    }

                    // The connect state is forwarded to the StateMachine even when none of the
                    // tracking branches ran.
                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        stateMachine.notifyEquipmentConnectState(type, key, transferEventType, transferErrorType, errorDetail, dataTransferStatus);
                    }
                }
            });
        }

        @Override
        public void completeBackgroundDataTransfer(final ResultInfo result, final int bgCount, final String key) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    String action  = null;
                    String error = null;
                    // The result is read without a null check, the same as in
                    // completeEquipmentDataTransfer.
                    int resultCode = result.getResultCode();

                    // Code 0 sends the background-complete action with a null error. Code 1 is
                    // logged and sends nothing.
                    if (resultCode == 0) {
                        action = "Complete Data Transfer Background";
                    } else if (resultCode == 1) {
                        DebugLog.logVerboseLogcat(logTag, "completeBackgroundDataTransfer() Not tracking when canceled.");
                    } else {
                        // Timeout codes 100, 103 and 107 get the Time Out action. Any other
                        // failure gets the general background error action. Both kinds are sent
                        // below despite the log text.
                        if(resultCode == 100 ||
                                resultCode == 103 ||
                                    resultCode == 107) {
                            action = "Error Events BLE Data Transfer Background Time Out";
                            DebugLog.logVerboseLogcat(logTag, "completeBackgroundDataTransfer() No Tracking error : " + resultCode);
                        } else {
                            action = "Error Events BLE Data Transfer Background";
                        }

                        // The error string is derived only for failures, using the same 4000 to
                        // 4999 detail rule and "6999" fallback as the foreground path.
                        int ErrorCodeNo = SystemErrorCode.toErrorCode(resultCode);
                        if (ErrorCodeNo >= 4000 && ErrorCodeNo <= 4999 && !TextUtils.isEmpty(result.getDetailInfo())) {
                            error = SystemErrorCode.hexToErrorCode(result.getDetailInfo());
                        } else {
                            error = String.valueOf(6999);
                        }
                    }

                    if (!TextUtils.isEmpty(action)) {
                        // bgCount goes in the argument slot that other calls use for the equipment
                        // type.
                        AmplitudeManager.getInstance(context).sendForegroundDataTransferEvent(false, true, bgCount, key, action , error, null);
                        // The screen tracking id is removed only when an event was sent, so a
                        // cancelled background transfer keeps it.
                        TrackingUtility.getInstance().removeScreenUuid(key);
                    }

                    StateMachine stateMachine = StateMachine.getInstance(context);
                    synchronized(stateMachine) {
                        // The StateMachine receives the result even when no event was sent.
                        stateMachine.onResult(result, bgCount, key);
                    }
                }
            });
        }

        @Override
        public void resumeBackgroundTransfer() {
            // The qualified this is needed because this anonymous class declares a method with the
            // same name. An unqualified call would call itself endlessly instead of queuing the
            // worker call.
            DataTransferServiceController.this.resumeBackgroundTransfer();
        }
    };
}
