/*
 * Runs on a Looper as a Handler that turns request messages into work for DataTransferThread
 * tasks. handleMessage picks a handler by msg.arg1, and the handler reads its Bundle and checks
 * Bluetooth state and stored setting rows. Most handlers then post an event to a listed task, or
 * build a DataTransferManageData, start a new thread and queue its first event. taskList holds the
 * started threads: findRunningTask and requestDuplication search it, and
 * TransferThreadPool.afterExecute drops each finished thread and reschedules its background alarm.
 * Results leave through executeCallbackToMainController2. Every call to checkStartBackgroundTimer2
 * and startBackgroundTimer2 holds lock, because handler and pool threads both reach them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.Notification;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.common.primitives.Ints;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONObject;

import ble.BleErrors;

/**
 * This class manages client requests.
 */
public class DataTransferManager extends Handler{

    // log tag.
    private static final String logTag = DebugLog.getTag(DataTransferManager.class);

    /**
     * Pool of 20 core and 20 maximum threads over an unbounded LinkedBlockingQueue. Because the
     * queue never fills, at most 20 DataTransferThreads run at once and further ones wait their
     * turn. The subclass's afterExecute does the cleanup when a thread ends: it drops the thread
     * from taskList and reschedules background alarms.
     */
    private final TransferThreadPool executor =
            new TransferThreadPool(20, 20, 3L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue());

    /**
     * Threads started by this manager. A thread is added only after its first event is on its
     * queue, and it is removed in TransferThreadPool.afterExecute. CopyOnWriteArrayList lets the
     * handler thread iterate while a pool thread removes entries, each loop seeing a snapshot
     * without ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DataTransferThread> taskList = new CopyOnWriteArrayList<DataTransferThread>();

    // listener passed to the transfer threads
    private DataTransferServiceListener serviceListener = null;

    // context
    private Context context = null;

    /**
     * Result code reported when startAllEquipmentDataTransfer4 finds nothing to transfer. It is
     * reset to 1000 there, and getRegisteredEquipmentList overwrites it with 105 when no
     * registered flag row is found and with 106 when no communication flag row is found.
     */
    private int resultCode = 1000;

    /**
     * Created on first use in the default branch of startBackgroundTimer2 to post the background
     * error notification. While it is set, later background results cancel that notification (tag
     * "notification_tag_bg_transfer", id 2). startAllEquipmentBgTransfer4 cancels the notification
     * and drops the helper.
     */
    NotificationHelper notificationHelper = null;

    /**
     * Static and shared by every instance. selectRegistDevice4 clears it once a device has been
     * chosen for registration.
     */
    public static Bundle pendingBundle = null;

    /** Input info used when a task carries none: no keys, so every item keeps its stored value. */
    public static final Bundle DEFAULT_INPUT_INFO = new Bundle();

    /**
     * Monitor held around background timer and retry bookkeeping. It is separate from each task's
     * getLock(), which guards that task's queue and manage data.
     */
    private Object lock;

    /**
     * コンストラクタ
     *
     * @param looper
     */
    public DataTransferManager(Looper looper, Context context) {
        // Binding to the given looper makes every handleMessage call, and so every request handler
        // below, run one after another on that looper's thread.
        super(looper);

        this.context = context;

        // Each manager gets its own monitor, so two managers do not serialize against each other.
        lock = new Object();
    }

    /**
     * This method sets the pending bundle.
     *
     * @param bundle bundle
     */
    public static void setPendingBundle(Bundle bundle) {
        // A plain static write with no synchronization. The value is visible to every instance,
        // and selectRegistDevice4 sets it back to null.
        pendingBundle = bundle;
    }

    /**
     * Returns the pool itself, so callers can read counts such as active threads or remove queued
     * runnables.
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

    /**
     * Asks each listed task for its communicating info while holding that task's lock, so the info
     * is not read halfway through a change made under the same lock. Tasks that return null are
     * left out.
     */
    ArrayList getCommunicatingInfoList() {
        CommunicatingInfo info = null;
        ArrayList communicatingInfoList = new ArrayList<>();

        for (DataTransferThread task : taskList) {
            synchronized (task.getLock()) {
                info = task.getCommunicatingInfo2();
                if (info != null) {
                    communicatingInfoList.add(info);
                }
            }
        }

        // Callers get null instead of an empty list when no task reports info, so they must check
        // for null.
        if (communicatingInfoList.isEmpty()) {
            communicatingInfoList = null;
        }

        return communicatingInfoList;
    }

    /**
     * This method sets the listener and passes it to the running threads.
     *
     * @param serviceListener listener
     */
    public void setServiceListener(DataTransferServiceListener serviceListener) {
        // A null listener is ignored and the previous one stays in place. Threads created later
        // receive the stored listener through the DataTransferThread constructor, and the loop
        // below hands it to the threads already listed.
        if (null != serviceListener) {
            this.serviceListener = serviceListener;

            for (DataTransferThread dataTransferThread : taskList) {
                dataTransferThread.setListener(this.serviceListener);
            }
        }
    }

    /**
     * This method executes data transfer process to switch request in Message.arg1.
     *
     * @return none
     * @param msg Message
     */
    @Override
    public void handleMessage(Message msg) {
        if (null != msg) {
            // The cast lets a null obj through. Every handler except those for requests 12 and 13
            // then reads the bundle, so for them msg.obj must be a non-null Bundle.
            Bundle bundle = (Bundle) msg.obj;

            // arg1 is the request id. Several handlers reuse the same number as the request id of
            // their callback, for example 7 for a single transfer started by request 10.
            switch (msg.arg1) {
                case 1:
                    registerEquipment2(context, bundle);
                    break;

                case 2:
                    removeEquipment4(context, bundle);
                    break;

                case 3:
                    selectEquipmentUser4(context, bundle);
                    break;

                // Requests 4 and 21 behave the same: both send cancel event 4 to every task with
                // the given equipment id.
                case 4:
                    handleCancelRegistration(context, bundle);
                    break;

                case 5:
                    updateEquipmentSetting4(context, bundle);
                    break;

                case 6:
                    cancelUpdateEquipmentSetting(context, bundle);
                    break;

                case 7:
                    startEquipmentDataTransfer4(context, bundle);
                    break;

                case 8:
                    startEquipmentBgDataTransfer2(context, bundle);
                    break;

                case 9:
                    stopEquipmentDataTransfer4(context, bundle);
                    break;

                case 10:
                    startAllEquipmentDataTransfer4(context, bundle);
                    break;

                case 11:
                    stopAllEquipmentDataTransfer3(context, bundle);
                    break;

                // Requests 12 and 13 need no parameters, so the bundle is not passed on.
                case 12:
                    startAllEquipmentBgTransfer4(context);
                    break;

                case 13:
                    stopAllEquipmentBgTransfer4(context);
                    break;

                case 14:
                    expireInternalScanTimer2(context, bundle);
                    break;

                case 15:
                    expirePendingConnectTimer2(context, bundle);
                    break;

                case 16:
                    expireFailBgRetryTimer2(context, bundle);
                    break;

                case 17:
                    updateLocalEquipmentSetting4(context, bundle);
                    break;
                case 18:
                    scanRegisterEquipment2(context, bundle);
                    break;
                case 19:
                    selectRegistDevice4(context, bundle);
                    break;
                case 20:
                    scanForEasyPairing2(context, bundle);
                    break;

                case 21:
                    cancelEquipmentRegistration(context, bundle);
                    break;

                // Unknown request ids are only logged; no callback is sent.
                default:
                    //Illegal request
                    DebugLog.error(logTag, "handleMessage is called illegal reqest id.");
                    break;
            }
        } else {
            //Illegal request
            DebugLog.error(logTag, "handleMessage is called without Message.");
        }
    }

    /**
     * Starts a registration task (main event 1) for an equipment id, after the Bluetooth check and
     * after clearing that equipment's background timers. If requestDuplication places the request
     * on a running task, no new thread is made.
     */
    private void registerEquipment2(Context context, Bundle bundle) {
        int retCode;
        int equipmentId = bundle.getInt("equipment_id", -1);

        Bundle inputInfo = null;
        try{
            // Any exception while building the bundle from the input_info string, such as
            // malformed JSON, is caught below. inputInfo is then left null and registration still
            // goes ahead.
            JSONObject obj = new JSONObject(bundle.getString("input_info"));
            inputInfo = DataUtil.jsonToBundle(obj);

            DebugLog.verbose("EasyPairing_TEST", "registerEquipment() inputInfo = " + inputInfo );
        }catch (Exception e){
            DebugLog.error(logTag, "registerEquipment Exception : " + e);
            inputInfo = null;
        }

        DebugLog.debug(logTag,
                "registerEquipment param "
                        + " EquipmentId : " + equipmentId);
        DebugLog.info(logTag,
                "registerEquipment() param EquipmentId : " + equipmentId);

        // State 2 is the only state that lets the request go on. State 1 reports 601 with
        // btOffError, and any other state reports 600 with btUnsupportedError. The reason is
        // passed as a base-16 string.
        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "registerEquipment() OHQBleManager.getBluetoothState() : btState = " + btState);

        long reason = 0;
        if(btState != 2) {
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            // isBgFlag is false here, so no background timer is restarted for this failure.
            executeCallbackToMainController2(1, false,
                    new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), equipmentId, null, -1);
            return;
        }

        // With a null serial id, stopBackgroundTimer2 clears the equipment-wide background timers
        // and the retry info for this equipment id.
        stopBackgroundTimer2(context, equipmentId, null);

        DataTransferManageData manageData = new DataTransferManageData();
        manageData.setMainEvent(1);
        manageData.setEquipmentId(equipmentId);
        manageData.setInputInfo(inputInfo);

        try {
            // Only result 1, meaning the event went to an existing task, stops here. Any other
            // result goes on to start a new thread.
            retCode = requestDuplication(manageData);
        } catch (InterruptedException e) {
            DebugLog.error(logTag, "registerEquipment() InterruptedException = " + e.getMessage());
            e.printStackTrace();

            // An interrupted queue put inside requestDuplication is reported as 1000 with isBgFlag
            // true, so background timers are checked again after the callback.
            executeCallbackToMainController2(1,
                    true,
                    new ResultInfo(1000, null), equipmentId, null, -1);

            return;
        }
        if (1 == retCode) {
            DebugLog.debug(logTag, "registerEquipment() enqueue new event on current task");
            return;
        }

        // The thread is started before its first event is queued. This is harmless because it is
        // not yet in taskList, so no other handler can put anything ahead of this event.
        DataTransferThread dataTransferThread = new DataTransferThread(context, manageData,
                serviceListener);

        Message eventMsg = new Message();
        eventMsg.what = 1;
        eventMsg.obj = manageData;

        executor.execute(dataTransferThread);

        try {
            dataTransferThread.getEventQueue().put(eventMsg);
        } catch (InterruptedException e) {
            DebugLog.error(logTag, "registerEquipment() InterruptedException. queue put error = "
                    + e.getMessage());
            e.printStackTrace();

            executeCallbackToMainController2(1,
                    true,
                    new ResultInfo(1000, null), equipmentId, null, -1);

            // ThreadPoolExecutor.remove takes the runnable out only if it is still waiting in the
            // pool's work queue; a thread that has already started keeps running.
            executor.remove(dataTransferThread);

            return;
        }

        // Added last, so searches over taskList never see a task whose first event is not yet
        // queued.
        taskList.add(dataTransferThread);
    }

    /**
     * Removes one user's registration of a device. Any running task for the device first gets the
     * cancel event for its kind. Then that user's registered flag row (setting flag 0) is written
     * as "0". When no registered user remains for the device, its communication flag is switched
     * off as well.
     */
    private void removeEquipment4(Context context, Bundle bundle) {
        String serialId;
        int retCode;

        EquipmentSettingData settingData = new EquipmentSettingData();
        ArrayList<EquipmentSettingData> updateSettingList =
                new ArrayList<EquipmentSettingData>();
        int equipmentId =
                bundle.getInt("equipment_id", -1);

        serialId = bundle.getString("serial_id");
        int userId = bundle.getInt("user_id", -1);

        DebugLog.debug(logTag,
                "removeEquipment() param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "removeEquipment() param "
                        + " SerialId : " + serialId);

        DebugLog.debug(logTag,
                "removeEquipment() param "
                        + " UserId : " + userId);

        // Service id 2 matches a registration task (main event 1) by equipment id alone, and any
        // other task by equipment id and serial id.
        DataTransferThread mTask = findRunningTask(equipmentId,
                serialId, userId, 2);
        if (mTask != null) {
            DebugLog.debug(logTag, "removeEquipment() Same task running.");

            Message eventMsg = new Message();
            // Cancel event by running main event: 1 gives 4, 5 gives 6, and 7 or 8 give 9. This is
            // the same mapping stopAllEquipmentDataTransfer3 uses.
            switch (mTask.getCurrentManageData().getMainEvent()) {
                case 1:
                {
                    eventMsg.what = 4;
                    break;
                }

                case 5:
                {
                    eventMsg.what = 6;
                    break;
                }

                case 7:
                case 8:
                {
                    eventMsg.what = 9;
                    break;
                }

                default:
                {
                    DebugLog.error(logTag, "removeEquipment() failed main event unkown.");
                    // A task with any other main event, such as the scan tasks 13 and 14, ends the
                    // removal here: 1000 is reported and no setting row is changed.
                    executeCallbackToMainController2(2, false,
                            new ResultInfo(1000, null), equipmentId, serialId, userId);
                    return;
                }
            }

            // Cancel events carry no data; the task acts on the event id alone.
            eventMsg.obj = null;

            // The put runs under the task's lock, so it does not interleave with putCancelEvent2,
            // cancelDataTransferring2 or requestDuplication working on the same queue.
            synchronized (mTask.getLock()) {
                try {
                    mTask.getEventQueue().put(eventMsg);
                } catch (InterruptedException e) {
                    DebugLog.error(logTag,
                            "removeEquipment() InterruptedException. queue put error = "
                                    + e.getMessage());
                    e.printStackTrace();

                    executeCallbackToMainController2(2,
                            false, new ResultInfo(1000, null),
                            equipmentId, serialId, userId);
                    return;
                }
            }
        }

        // The row turns off setting flag 0 for this user. The unit and data ids are written as 0.
        settingData.setDeviceType(equipmentId);
        settingData.setDeviceSerialId(serialId);
        settingData.setUserId(userId);
        settingData.setSettingFlag(0);
        settingData.setSettingValue(String.valueOf(0));
        settingData.setUnitId(0);
        settingData.setDataId(0);
        updateSettingList.add(settingData);

        // updateEquipmentSettingList returns 0 on success; any other code is passed to the caller
        // unchanged.
        retCode = VitalDataManager.getInstance(context).updateEquipmentSettingList(updateSettingList);
        if (0 == retCode) {
            //Checks to exist registered flag
            retCode = checkRegisteredFlag(context, equipmentId, serialId, -1);
            if (105 == retCode) {
                DebugLog.debug(logTag, "REGISTERED_FLAG does not exist even one.");
                // setCommunicationFlag2 writes the user-0 row whatever userId it receives. Its
                // result replaces 105, so for example a successful write reports 0.
                retCode = setCommunicationFlag2(context, equipmentId, serialId, userId);
            }

            // Worked case: two users registered, one removed. The other user's flag still exists,
            // so checkRegisteredFlag returns 0 and the callback reports 0. A database error there
            // would report 700 instead.
            executeCallbackToMainController2(2,
                    false, new ResultInfo(retCode, null), equipmentId, serialId, userId);
        } else {
            DebugLog.error(logTag, "removeEquipment() failed update equipment setting");
            executeCallbackToMainController2(2,
                    false, new ResultInfo(retCode, null), equipmentId, serialId, userId);
        }
    }

    /**
     * Delivers the user chosen during registration to the running registration task. The task is
     * looked up first as main event 1 and, failing that, through service id 19 as a scan
     * registration task with main event 13.
     */
    private void selectEquipmentUser4(Context context, Bundle bundle) {
        int retCode;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        String serialId = bundle.getString("serial_id");
        int userId = bundle.getInt("user_id", -1);

        DebugLog.debug(logTag,
                "selectEquipmentUser param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "selectEquipmentUser param "
                        + " SerialId : " + serialId);

        DebugLog.debug(logTag,
                "selectEquipmentUser param "
                        + " UserId : " + userId);

        DataTransferThread mTask = findRunningTask(equipmentId,
                null, -1, 1);
        if (mTask == null){
            mTask = findRunningTask(equipmentId,
                    null, -1 , 19);
        }
        if (mTask != null) {
            DataTransferManageData userSelectData = new DataTransferManageData();
            userSelectData.setUserId(userId);

            // When signed in, the list sent to the task holds 0 followed by the chosen user; user
            // 3 gives [0, 3]. When not signed in the list is left unset.
            if (ViewController.isSignedIn()){
                ArrayList<Integer> selectedUserIdArray = new ArrayList<Integer>();
                selectedUserIdArray.add(Integer.valueOf(0));
                selectedUserIdArray.add(Integer.valueOf(userId));

                userSelectData.setUserIdList(selectedUserIdArray);
            }

            Message eventMsg = new Message();
            eventMsg.what = 3;
            eventMsg.obj = userSelectData;

            synchronized (mTask.getLock()) {
                try {
                    mTask.getEventQueue().put(eventMsg);
                } catch (InterruptedException e) {
                    retCode = 1000;
                    DebugLog.error(logTag, "selectEquipmentUser() InterruptedException. queue put error = "
                            + e.getMessage());
                    e.printStackTrace();

                    // Only a failed queue put produces a callback. A successful hand-off leaves
                    // the result to the task itself.
                    executeCallbackToMainController2(1,
                            true, new ResultInfo(retCode, null), equipmentId, serialId, userId);

                    return;
                }
            }
        } else {
            // With no task to receive the choice, the request is dropped without a callback.
            DebugLog.debug(logTag, "EquipmentRegistration task not running.");
        }
    }

    /**
     * Sends cancel event 4 to every task whose equipment id matches, for any serial id and any
     * user. A bundle without equipment_id gives -1, which cancelDataTransferring2 treats as
     * matching every task.
     */
    private void handleCancelRegistration(Context context, Bundle bundle) {
        int equipmentId = bundle.getInt("equipment_id", -1);
        DebugLog.debug(logTag, "cancelEquipmentRegistration param "
                + " EquipmentId : " + equipmentId);
        DebugLog.info(logTag, "cancelEquipmentRegistration param "
                + " EquipmentId : " + equipmentId);

        Message eventMsg = new Message();
        eventMsg.what = 4;
        eventMsg.obj = null;
        cancelDataTransferring2(equipmentId, null,
                -1, eventMsg);
    }

    /**
     * Behaves the same as handleCancelRegistration; the two request ids share one effect.
     */
    private void cancelEquipmentRegistration(Context context, Bundle bundle) {
        int equipmentId = bundle.getInt("equipment_id", -1);
        DebugLog.debug(logTag, "cancelEquipmentRegistration param "
                + " EquipmentId : " + equipmentId);
        DebugLog.info(logTag, "cancelEquipmentRegistration param "
                + " EquipmentId : " + equipmentId);

        Message eventMsg = new Message();
        eventMsg.what = 4;
        eventMsg.obj = null;
        cancelDataTransferring2(equipmentId, null,
                -1, eventMsg);
    }

    /**
     * Starts a setting update on the device (main event 5). The update list is built from JSON
     * strings, Bluetooth and the stored flags are checked, and the device's stored rows are
     * loaded. The request then goes to a running task through requestDuplication or to a new
     * thread.
     */
    private void updateEquipmentSetting4(Context context, Bundle bundle) {
        int retCode;
        String serialId = null;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        serialId =
                bundle.getString("serial_id");
        int userId = bundle.getInt("user_id", -1);
        // A missing timeout_scan gives -2, which is different from the -1 that
        // startAllEquipmentDataTransfer4 passes.
        int scanTimeout = bundle.getInt("timeout_scan", -2);

        ArrayList<EquipmentSettingData> updateData = null;
        String[] arrayUpdateData =
                bundle.getStringArray("setting_data_list");

        // A null or empty array leaves updateData null, and the request ends below with 109.
        if (arrayUpdateData != null && arrayUpdateData.length > 0) {

            try {
                // Each element is a JSON object string. Every key is matched to a declared field
                // of EquipmentSettingData with the same name, skipping fields whose name starts
                // with an upper-case letter. The JSON value is stored as is, and keys without a
                // matching field are ignored.
                for (String resultObjMap : arrayUpdateData) {

                    EquipmentSettingData obj = new EquipmentSettingData();
                    JSONObject object = new JSONObject(resultObjMap);

                    Iterator<String> keysItr = object.keys();

                    while (keysItr.hasNext()) {
                        String key = keysItr.next();
                        Object value = object.opt(key);
                        for (Field f : EquipmentSettingData.class.getDeclaredFields()) {
                            // setAccessible allows the field to be written whatever its access
                            // modifier.
                            f.setAccessible(true);
                            if (!TextUtils.isEmpty(f.getName())) {
                                String variableStr = f.getName();
                                if (!Character.isUpperCase(variableStr.codePointAt(0)) &&
                                        TextUtils.equals(key, f.getName())) {
                                    // Field.set throws IllegalArgumentException when the JSON
                                    // value does not fit the field's type, for example a JSON
                                    // string stored into an int field. The catch below then
                                    // discards the whole list.
                                    f.set(obj, value);
                                    break;
                                }
                            }
                        }
                    }
                    if (updateData == null)
                        updateData = new ArrayList<EquipmentSettingData>();
                    updateData.add(obj);
                }
            } catch (Exception e) {
                // One bad element discards every element, so the caller gets 109 rather than a
                // partial update.
                updateData = null;
                DebugLog.verbose(logTag, "updateEquipmentSetting() Reflection Error : " + e);
            }
        }

        DebugLog.debug(logTag,
                "updateEquipmentSetting() param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "updateEquipmentSetting() param "
                        + " SerialId : " + serialId);

        DebugLog.debug(logTag,
                "updateEquipmentSetting() param "
                        + " UserId : " + userId);

        DebugLog.debug(logTag,
                "updateEquipmentSetting() param "
                        + " ScanTimeout : " + scanTimeout);

        if (updateData == null) {
            DebugLog.error(logTag, "updateEquipmentSetting() updateData is null.");
            // isBgFlag false: a malformed request does not touch background timers.
            executeCallbackToMainController2(5,
                    false,
                    new ResultInfo(109, null), equipmentId, serialId, userId);
            return;
        }

        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "updateEquipmentSetting() OGSCManager.getBluetoothState() : btState = " + btState);
        long reason = 0;
        if(btState != 2) {
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            executeCallbackToMainController2(5,
                    false,
                    new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), equipmentId, serialId, userId);
            return;
        }

        // With a serial id, stopBackgroundTimer2 cancels both the regular and the retry alarm of
        // this one device, plus its retry info.
        stopBackgroundTimer2(context, equipmentId, serialId);

        // The registered flag must exist for this particular user. A 105 or 700 result goes back
        // with isBgFlag true, so checkStartBackgroundTimer2 runs with bgResult 0 and the cleared
        // alarm can be scheduled again.
        retCode = checkRegisteredFlag(context,
                equipmentId, serialId, userId);
        if (retCode != 0) {
            DebugLog.debug(logTag, "updateEquipmentSetting() disable registration flag.");

            executeCallbackToMainController2(5,
                    true, new ResultInfo(retCode, null), equipmentId, serialId, userId);
            return;
        }

        retCode = checkCommunicationFlag2(context,
                equipmentId, serialId);
        if (retCode != 0) {
            DebugLog.debug(logTag, "updateEquipmentSetting() disable communication flag.");

            executeCallbackToMainController2(5,
                    true, new ResultInfo(retCode, null), equipmentId, serialId, userId);
            return;
        }

        // Loads every stored row of the device for all users. A null or empty result is reported
        // as 700.
        ArrayList<EquipmentSettingData> getListOnDB = getEquipmentData2(context,
                equipmentId, serialId);

        if (getListOnDB == null || getListOnDB.size() == 0) {
            DebugLog.error(logTag, "updateEquipmentSetting() get setting data failure");

            executeCallbackToMainController2(5,
                    true, new ResultInfo(700, null), equipmentId, serialId, userId);
        } else {
            DataTransferManageData manageData = new DataTransferManageData();
            manageData.setMainEvent(5);
            manageData.setEquipmentId(equipmentId);
            manageData.setSerialId(serialId);
            manageData.setUserId(userId);
            manageData.setScanTimeout(scanTimeout);
            manageData.setUpdateData(updateData);
            manageData.setCurrentSettingList(getListOnDB);

            // Same user list as in selectEquipmentUser4: 0, then the requesting user.
            if (ViewController.isSignedIn()){
                ArrayList<Integer> selectedUserIdArray = new ArrayList<Integer>();
                selectedUserIdArray.add(Integer.valueOf(0));
                selectedUserIdArray.add(Integer.valueOf(userId));

                manageData.setUserIdList(selectedUserIdArray);
            }

            try {
                // Result 1 means a listed task took the request as event 11. Result 2 is not
                // checked here, so it goes on like 0.
                retCode = requestDuplication(manageData);
            } catch (InterruptedException e) {
                DebugLog.error(logTag, "updateEquipmentSetting() InterruptedException. requestDuplication = "
                        + e.getMessage());
                e.printStackTrace();

                executeCallbackToMainController2(5,
                        true, new ResultInfo(1000, null), equipmentId, serialId, userId);

                return;
            }
            if (1 == retCode) {
                DebugLog.debug(logTag, "updateEquipmentSetting() enqueue new event on current task");
                return;
            }

            DataTransferThread dataTransferThread = new DataTransferThread(context,
                    manageData, serviceListener);

            Message eventMsg = new Message();
            eventMsg.what = 5;
            eventMsg.obj = manageData;

            executor.execute(dataTransferThread);

            try {
                dataTransferThread.getEventQueue().put(eventMsg);
            } catch (InterruptedException e) {
                DebugLog.error(logTag,
                        "updateEquipmentSetting() InterruptedException. queue put error = "
                                + e.getMessage());
                e.printStackTrace();
                executeCallbackToMainController2(5,
                        true, new ResultInfo(1000, null), equipmentId, serialId, userId);

                executor.remove(dataTransferThread);
                return;
            }
            // Listed only after the first event is queued, matching registerEquipment2.
            taskList.add(dataTransferThread);
        }
    }

    /**
     * Sends cancel event 6 to tasks matching equipment id, serial id and user. A null serial id or
     * a user of -1 widens the match.
     */
    private void cancelUpdateEquipmentSetting(Context context, Bundle bundle) {
        String serialId = null;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        serialId =
                bundle.getString("serial_id");
        int userId = bundle.getInt("user_id", -1);

        DebugLog.debug(logTag,
                "cancelUpdateEquipmentSetting param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "cancelUpdateEquipmentSetting param "
                        + " SerialId : " + serialId);

        DebugLog.debug(logTag,
                "cancelUpdateEquipmentSetting param "
                        + " UserId : " + userId);

        Message eventMsg = new Message();
        eventMsg.what = 6;
        eventMsg.obj = null;
        cancelDataTransferring2(equipmentId, serialId, userId, eventMsg);
    }

    /**
     * Updates stored settings without contacting the device. Before writing it works out which
     * background-related items change. After a successful write, controlBackgroundProcess2 adjusts
     * alarms or the running background task when the ON, OFF or interval bits are set.
     */
    private void updateLocalEquipmentSetting4(Context context, Bundle bundle) {
        int retCode = 0;
        String serialId = null;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        serialId =
                bundle.getString("serial_id");
        int userId = bundle.getInt("user_id", -1);

        ArrayList<EquipmentSettingData> updateData = null;
        String[] arrayUpdateData =
                bundle.getStringArray("setting_data_list");

        if (arrayUpdateData != null && arrayUpdateData.length > 0) {

            try {
                for (String resultObjMap : arrayUpdateData) {

                    EquipmentSettingData obj = new EquipmentSettingData();
                    JSONObject object = new JSONObject(resultObjMap);

                    Iterator<String> keysItr = object.keys();

                    while (keysItr.hasNext()) {
                        String key = keysItr.next();
                        Object value = object.opt(key);
                        for (Field f : EquipmentSettingData.class.getDeclaredFields()) {
                            f.setAccessible(true);
                            if (!TextUtils.isEmpty(f.getName())) {
                                String variableStr = f.getName();
                                if (!Character.isUpperCase(variableStr.codePointAt(0)) &&
                                        TextUtils.equals(key, f.getName())) {
                                    f.set(obj, value);
                                    break;
                                }
                            }
                        }
                    }

                    if (updateData == null)
                        updateData = new ArrayList<EquipmentSettingData>();
                    updateData.add(obj);
                }
            } catch (Exception e) {
                updateData = null;
                DebugLog.verbose(logTag, "updateEquipmentSetting() Reflection Error : " + e);
            }
        }

        DebugLog.debug(logTag,
                "updateLocalEquipmentSetting() param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "updateLocalEquipmentSetting() param "
                        + " SerialId : " + serialId);

        DebugLog.debug(logTag,
                "updateLocalEquipmentSetting() param "
                        + " UserId : " + userId);

        if (updateData == null) {
            DebugLog.error(logTag, "updateLocalEquipmentSetting() updateData is null.");
            // Request 17 is not among the ids executeCallbackToMainController2 holds back, so
            // every path of this method sends a callback.
            executeCallbackToMainController2(17,
                    false,
                    new ResultInfo(109, null), equipmentId, serialId, userId);
            return;
        }

        //Checks to exist registered flag
        retCode = checkRegisteredFlag(context, equipmentId, serialId, userId);
        // Only 105 ends the request here. A 700 from a database error is not checked and
        // processing goes on.
        if (105 == retCode) {
            DebugLog.error(logTag, "updateLocalEquipmentSetting() REGISTERED_FLAG does not exist.");
            executeCallbackToMainController2(17,
                    false,
                    new ResultInfo(105, null), equipmentId, serialId, userId);

            return;
        }

        int changeInfo = 0;
        try {
            // The change bits must be computed before the write, because they compare the new
            // values with the rows still stored.
            changeInfo = getLocalEquipmentDataChangeInfo2(context,
                    equipmentId, serialId, updateData);
        } catch (IllegalArgumentException | SQLiteException e) {
            DebugLog.error(logTag, "updateLocalEquipmentSetting() IllegalArgumentException or SQLiteException = "
                    + e.getMessage());
            executeCallbackToMainController2(17,
                    false,
                    new ResultInfo(700, null), equipmentId, serialId, userId);
            return;
        }

        // Holding lock keeps the write and the alarm changes that follow from interleaving with
        // afterExecute or callbacks that also reschedule timers.
        synchronized (lock) {
            VitalDataManager vitalDataManager = VitalDataManager.getInstance(this.context);
            retCode = vitalDataManager.updateEquipmentSettingList(updateData);
            if (0 == retCode) {
                //update settings for background transfer
                if ((changeInfo & (BGCHANGE_FLAG_ON | BGCHANGE_FLAG_OFF |
                        BGCHANGE_FLAG_TIME_CHANGE)) != 0) {
                    controlBackgroundProcess2(context, equipmentId, serialId, changeInfo);
                }
            } else {
                DebugLog.error(logTag, "updateBackgroundSetting() failed updateEquipmentSetting. ret = "
                        + retCode);
            }
            executeCallbackToMainController2(17,
                    false, new ResultInfo(retCode, null), equipmentId, serialId, userId);
        }
    }

    /**
     * Reads the device's user-0 rows for setting flags 9 and 10. Each update item is compared with
     * the first stored row of the same setting flag, and the bits from
     * checkLocalEquipmentDataChange2 are ORed. Example: flag 9 "0"→"1" gives 1 and flag 10
     * "1800"→"3600" gives 4, so the result is 5. Database exceptions are rethrown so the caller
     * reports 700.
     */
    private int getLocalEquipmentDataChangeInfo2(Context context, int equipmentId, String serialId,
                                                 ArrayList<EquipmentSettingData> updateData) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
        searchCond.setDeviceId(equipmentId);
        searchCond.setDeviceSerialId(serialId);
        int ret = BGCHANGE_FLAG_INITIALIZED;
        searchCond.setDeviceUserId(0);

        SparseArray<String> searchCondItem = new SparseArray<String>();
        searchCondItem.put(9, null);
        searchCondItem.put(10, null);
        searchCond.setDataMap(searchCondItem);

        ArrayList<EquipmentSettingData> currentList;
        try {
            currentList = vitalDataManager.getEquipmentSettingList(searchCond);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "getLocalEquipmentDataChangeInfo() IllegalArgumentException = " + e.getMessage());
            throw e;
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "getLocalEquipmentDataChangeInfo() SQLiteException = " + e.getMessage());
            throw e;
        }

        for (EquipmentSettingData data : updateData) {
            // find the stored setting with the same data id
            EquipmentSettingData currentData = null;
            // A null list from the query counts as "no stored row", so every update item counts as
            // a change.
            if (currentList != null) {
                for (EquipmentSettingData current : currentList) {
                    if (data.getSettingFlag() == current.getSettingFlag()) {
                        currentData = current;
                        break;
                    }
                }
            }
            ret |= checkLocalEquipmentDataChange2(currentData, data);
        }

        DebugLog.verbose(logTag, "getLocalEquipmentDataChangeInfo() end. ret = " + ret);
        return ret;
    }

    /**
     * Starts a foreground transfer (main event 7) for one device: Bluetooth check, timer stop,
     * registered and communication flag checks, and row loading. The request then goes to an
     * existing task, is dropped, or starts a new thread. startAllEquipmentDataTransfer4 also calls
     * it directly with a bundle per device.
     */
    private void startEquipmentDataTransfer4(Context context, Bundle bundle) {
        DebugLog.info(logTag, "startEquipmentDataTransfer()");

        String serialId = null;
        int retCode;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        serialId =
                bundle.getString("serial_id");
        // A missing user_id gives -2, which is passed on to the registered flag check and the
        // callback as is.
        int userId =
                bundle.getInt("user_id", -2);
        int scanTimeout = bundle.getInt("timeout_scan", -2);
        ArrayList<Integer> userIdList = null;
        int[] userIdArray = bundle.getIntArray("user_id_list");
        if (userIdArray != null && userIdArray.length > 0) {
            // Ints.asList is a fixed-size view backed by the int array. Copying it into an
            // ArrayList gives the manage data a list of its own that can change size.
            userIdList = new ArrayList<Integer>(Ints.asList(userIdArray));
        }
        String[] localNameMulti = bundle.getStringArray("local_name_multi");

        boolean sequenceSpecify = bundle.getBoolean("sequence_specify", false);
        int transferTrigger = bundle.getInt("transfer_trigger", 0);
        boolean isFastTransfer = bundle.getBoolean("bg_fast_transfer", false);

        DebugLog.debug(logTag,
                "startEquipmentDataTransfer param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "startEquipmentDataTransfer param "
                        + " SerialId : " + serialId);

        DebugLog.debug(logTag,
                "startEquipmentDataTransfer param "
                        + " UserId : " + userId);

        DebugLog.debug(logTag,
                "startEquipmentDataTransfer param "
                        + " ScanTimeout : " + scanTimeout);

        DebugLog.debug(logTag,
                "startEquipmentDataTransfer param "
                        + " TransferTrigger : " + transferTrigger);

        DebugLog.debug(logTag,
                "startEquipmentDataTransfer param "
                        + " isFastTransfer : " + isFastTransfer);

        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "startEquipmentDataTransfer() OGSCManager.getBluetoothState() : btState = " + btState);
        long reason = 0;
        if(btState != 2) {
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            executeCallbackToMainController2(7, false,
                    new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), equipmentId, serialId, userId);
            return;
        }

        // Clears this device's regular and retry alarms before transferring; a background result
        // later reschedules them.
        stopBackgroundTimer2(context, equipmentId, serialId);

        // Any nonzero result (105 or 700) is sent with isBgFlag true, so the alarms just cleared
        // are considered again.
        retCode = checkRegisteredFlag(context,
                equipmentId, serialId, userId);
        if (retCode != 0) {
            DebugLog.debug(logTag, "startEquipmentDataTransfer() disable registration flag.");

            executeCallbackToMainController2(7,
                    true, new ResultInfo(retCode, null), equipmentId, serialId, userId);

            return;
        }

        retCode = checkCommunicationFlag2(context,
                equipmentId, serialId);
        if (retCode != 0) {
            DebugLog.debug(logTag, "startEquipmentDataTransfer() disable communication flag.");

            executeCallbackToMainController2(7,
                    true, new ResultInfo(retCode, null), equipmentId, serialId, userId);

            return;
        }

        ArrayList<EquipmentSettingData> getListOnDB = getEquipmentData2(context,
                equipmentId, serialId);

        if (getListOnDB == null || getListOnDB.size() == 0) {
            DebugLog.error(logTag, "startEquipmentDataTransfer() get setting data failure");

            executeCallbackToMainController2(7,
                    true, new ResultInfo(700, null), equipmentId, serialId, userId);
        } else {
            DataTransferManageData manageData = new DataTransferManageData();
            manageData.setMainEvent(7);
            manageData.setEquipmentId(equipmentId);
            manageData.setSerialId(serialId);
            manageData.setUserId(userId);
            manageData.setScanTimeout(scanTimeout);
            manageData.setCurrentSettingList(getListOnDB);
            manageData.setUserIdList(userIdList);
            manageData.setLocalNameMulti(localNameMulti);
            manageData.setSequenceSpecify(sequenceSpecify);
            manageData.setTransferTrigger(transferTrigger);
            manageData.setFastTransfer(isFastTransfer);

            try {
                // Result 1: the event went to a listed task. Result 2: a listed task's judge
                // refused the request, which is reported as result code 1 without touching
                // background timers.
                retCode = requestDuplication(manageData);
            } catch (InterruptedException e) {
                DebugLog.error(logTag, "startEquipmentDataTransfer() InterruptedException. requestDuplication = "
                        + e.getMessage());
                e.printStackTrace();

                executeCallbackToMainController2(7,
                        true, new ResultInfo(1000, null), equipmentId, serialId, userId);

                return;
            }
            if (1 == retCode) {
                DebugLog.debug(logTag, "startEquipmentDataTransfer() enqueue new event on current task");
                return;
            } else if (2 == retCode) {
                DebugLog.debug(logTag, "startEquipmentDataTransfer() cancel new event");
                executeCallbackToMainController2(7,
                        false, new ResultInfo(1, null), equipmentId, serialId,
                        userId);
                return;
            }

            DataTransferThread dataTransferThread = new DataTransferThread(context,
                    manageData, serviceListener);

            Message eventMsg = new Message();
            eventMsg.what = 7;
            eventMsg.obj = manageData;

            executor.execute(dataTransferThread);


            // The analytics event is sent only for an ordinary foreground transfer, not for
            // sequence or fast transfers. It is sent after the thread starts and before its first
            // event is queued.
            if ( !sequenceSpecify && !manageData.isFastTransfer()) {
                FirebaseAnalyticsManager.getInstance(this.context).sendForegroundDataTransferEvent(transferTrigger,
                        equipmentId, serialId,"Scan_BLE_Device", null);
            }

            try {
                dataTransferThread.getEventQueue().put(eventMsg);
            } catch (InterruptedException e) {
                DebugLog.error(logTag,
                        "startEquipmentDataTransfer() InterruptedException. queue put error = "
                                + e.getMessage());
                e.printStackTrace();

                executeCallbackToMainController2(7,
                        true, new ResultInfo(1000, null), equipmentId, serialId, userId);

                executor.remove(dataTransferThread);

                return;
            }
            taskList.add(dataTransferThread);
        }
    }

    /**
     * Starts a background transfer (main event 8) for one device. It stops silently when
     * Utility.isUnrestrictedSetting is false or the controller is still booting or initializing.
     * Once the retry period has expired, it schedules the next regular alarm instead of
     * transferring. Failures go back with isBgFlag true, so their result codes steer the next
     * alarm.
     */
    private void startEquipmentBgDataTransfer2(Context context, Bundle bundle) {
        DebugLog.info(logTag, "startEquipmentBgDataTransfer()");

        if (!Utility.isUnrestrictedSetting()) {
            return;
        }

        // Asks MainController to update config item 22 before each background transfer.
        configSizeCheck2();

        String serialId = null;
        int retCode;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        serialId =
                bundle.getString("serial_id");

        DebugLog.debug(logTag,
                "startEquipmentBgDataTransfer param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "startEquipmentBgDataTransfer param "
                        + " SerialId : " + serialId);

        StateMachine.STATE state = MainController.getInstance2(context).getState();
        if (state == StateMachine.STATE.STATE_BOOT ||
                state == StateMachine.STATE.STATE_INIT) {
            DebugLog.error(logTag, "startEquipmentBgDataTransfer() MainControllerState is not wait " +
                    "status so can not call bg transfer");
            return;
        }

        BgRetryInfoManager bgRetryInfoManager = BgRetryInfoManager.getInstance();
        // After the retry period, bgResult 0 makes startBackgroundTimer2 shorten the interval by
        // 300 through reviseInterval2 and delete the retry info.
        if (bgRetryInfoManager.isExpireBgRetryTimer2(equipmentId, serialId)) {
            DebugLog.debug(logTag, "startEquipmentBgDataTransfer() retry finish.");

            synchronized (lock) {
                checkStartBackgroundTimer2(context, equipmentId, serialId, 0);
            }

            return;
        }

        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "startEquipmentBgDataTransfer() OGSCManager.getBluetoothState() : btState = " + btState);
        long reason = 0;
        if(btState != 2) {
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            // Result 601 becomes bgResult 3 in convertResultBgTransfer2, which starts the retry
            // alarm path. 600 becomes 2, the error and notification path.
            executeCallbackToMainController2(8,
                    true, new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), equipmentId, serialId,
                    -1);
            return;
        }

        // User -1 accepts a registration by any user of the device.
        retCode = checkRegisteredFlag(context, equipmentId, serialId, -1);
        if (retCode != 0) {
            DebugLog.debug(logTag, "startEquipmentBgDataTransfer() disable registration flag.");

            executeCallbackToMainController2(8,
                    true, new ResultInfo(retCode, null), equipmentId, serialId, -1);
            return;
        }

        retCode = checkCommunicationFlag2(context, equipmentId, serialId);
        if (retCode != 0) {
            DebugLog.debug(logTag, "startEquipmentBgDataTransfer() disable communication flag.");

            executeCallbackToMainController2(8,
                    true, new ResultInfo(retCode, null), equipmentId, serialId, 0);
            return;
        }

        ArrayList<EquipmentSettingData> getListOnDB = getEquipmentData2(context,
                equipmentId, serialId);

        if (getListOnDB == null || getListOnDB.size() == 0) {
            DebugLog.error(logTag, "startEquipmentBgDataTransfer() get setting data failure");

            executeCallbackToMainController2(8,
                    true, new ResultInfo(700, null), equipmentId, serialId, -1);
        } else {
            DataTransferManageData manageData = new DataTransferManageData();
            manageData.setMainEvent(8);
            manageData.setEquipmentId(equipmentId);
            manageData.setSerialId(serialId);
            manageData.setCurrentSettingList(getListOnDB);

            try {
                retCode = requestDuplication(manageData);
            } catch (InterruptedException e) {
                DebugLog.error(logTag, "startEquipmentBgDataTransfer() InterruptedException. requestDuplication = "
                        + e.getMessage());
                e.printStackTrace();

                executeCallbackToMainController2(8,
                        true, new ResultInfo(1000, null), equipmentId, serialId, -1);

                return;
            }
            // 1 means the request was queued on an existing task. 2 means it was dropped.
            if (1 == retCode) {
                DebugLog.debug(logTag, "startEquipmentBgDataTransfer() enqueue new event on current task");
                return;
            } else if (2 == retCode) {
                DebugLog.debug(logTag, "startEquipmentBgDataTransfer() cancel new event");
                executeCallbackToMainController2(8,
                        false, new ResultInfo(1, null),
                        equipmentId, serialId, -1);
                return;
            }

            DataTransferThread dataTransferThread = new DataTransferThread(context, manageData, serviceListener);

            Message eventMsg = new Message();
            eventMsg.what = 8;
            eventMsg.obj = manageData;

            executor.execute(dataTransferThread);

            try {
                dataTransferThread.getEventQueue().put(eventMsg);
            } catch (InterruptedException e) {
                DebugLog.error(logTag, "startEquipmentBgDataTransfer() InterruptedException. queue put error = "
                        + e.getMessage());
                e.printStackTrace();

                executeCallbackToMainController2(8,
                        true, new ResultInfo(1000, null), equipmentId, serialId, -1);

                executor.remove(dataTransferThread);
                return;
            }
            taskList.add(dataTransferThread);
        }
    }

    /**
     * Sends cancel event 9 to tasks matching equipment id and serial id for every user; a null
     * serial id matches every serial of the equipment.
     */
    private void stopEquipmentDataTransfer4(Context context, Bundle bundle) {
        DebugLog.info(logTag, "stopEquipmentDataTransfer()");

        String serialId = null;
        int equipmentId =
                bundle.getInt("equipment_id", -1);
        serialId =
                bundle.getString("serial_id");

        DebugLog.debug(logTag,
                "stopEquipmentDataTransfer param "
                        + " EquipmentId : " + equipmentId);

        DebugLog.debug(logTag,
                "stopEquipmentDataTransfer param "
                        + " SerialId : " + serialId);

        Message eventMsg = new Message();
        eventMsg.what = 9;
        eventMsg.obj = null;
        cancelDataTransferring2(equipmentId, serialId, -1, eventMsg);
    }

    /**
     * Starts a foreground transfer for each registered, communicating device, one call to
     * startEquipmentDataTransfer4 per device. Each device therefore gets its own checks and its
     * own callback. When no device is found, one callback with resultCode is sent: 105, 106, or
     * 1000 if the lists existed but no device matched.
     */
    private void startAllEquipmentDataTransfer4(Context context, Bundle bundle) {
        DebugLog.info(logTag, "startAllEquipmentDataTransfer()");

        configSizeCheck2();
        resultCode = 1000;

        ArrayList<EquipmentSettingData> equipmentDataList;

        equipmentDataList = getRegisteredEquipmentList(context);
        if (equipmentDataList == null || equipmentDataList.size() == 0) {
            DebugLog.debug(logTag, "startAllEquipmentDataTransfer() DataTransfer does not exist equipment to send data.");

            executeCallbackToMainController2(7,
                    false, new ResultInfo(resultCode, null), -1, null, -1);

        } else {
            // A missing timeout_scan gives -1 here, unlike the -2 of a single transfer request.
            int scanTimeout = bundle.getInt("timeout_scan", -1);
            boolean isFastTransfer = bundle.getBoolean("bg_fast_transfer", false);

            for (int i = 0; i < equipmentDataList.size(); i++) {
                // Device types for which Utility.hasDeviceOfType returns true are skipped.
                if (Utility.hasDeviceOfType(equipmentDataList.get(i).getDeviceType())) {
                    continue;
                }
                // In fast transfer mode, devices with no settings from
                // Utility.getEquipmentSettings are skipped.
                if (isFastTransfer) {
                    ArrayList equipmentSetting = Utility.getEquipmentSettings(
                            context, equipmentDataList.get(i).getDeviceType(), equipmentDataList.get(i).getDeviceSerialId());
                    if (equipmentSetting == null || equipmentSetting.isEmpty()) {
                        continue;
                    }
                }

                Bundle extras = new Bundle();

                extras.putInt("equipment_id", equipmentDataList.get(i).getDeviceType());
                extras.putString("serial_id", equipmentDataList.get(i).getDeviceSerialId());
                // User -1 and transfer trigger 1 are fixed for every device started from this
                // loop.
                extras.putInt("user_id", -1);
                extras.putInt("timeout_scan", scanTimeout);
                extras.putInt("transfer_trigger", 1);
                extras.putBoolean("bg_fast_transfer", isFastTransfer);

                startEquipmentDataTransfer4(context, extras);
            }
        }
    }

    /**
     * Starts or schedules background transfer for each registered device whose flag 9 row is "1".
     * A device is due when it has no last transfer date or interval, or when at least the interval
     * has passed since the last transfer. Due devices start at once; the others get a one-shot
     * alarm for the remaining seconds. The foreground service stops when no device has background
     * transfer on.
     */
    private void startAllEquipmentBgTransfer4(Context context) {
        DebugLog.info(logTag, "startAllEquipmentBgTransfer()");

        StateMachine.STATE state = MainController.getInstance2(context).getState();
        if (state == StateMachine.STATE.STATE_BOOT ||
                state == StateMachine.STATE.STATE_INIT) {
            DebugLog.error(logTag,
                    "startAllEquipmentBgTransfer() MainControllerState is not wait status so can not call bg transfer");
            return;
        }

        // The config check runs only when the app settings do not yet mark the config as checked.
        if (!SettingManager.getInstance().getAppSettings(context).isConfigChecked()) {
            configSizeCheck2();
        }

        ArrayList<EquipmentSettingData> equipmentDataList = getRegisteredEquipmentList(context);
        if (equipmentDataList == null || equipmentDataList.size() == 0) {
            DebugLog.debug(logTag, "startAllEquipmentBgTransfer() not target");
            // The foreground service is stopped only when no task is running either.
            if (taskList.isEmpty()) {
                DataTransferWorker.stopForegroundServiceToMainCtrl2();
            }
            return;
        }

        // All retry info is dropped and the error notification cancelled before the devices are
        // rescheduled from scratch.
        BgRetryInfoManager.getInstance().deleteAllBgRetryInfo2(context);
        if (null != notificationHelper) {
            notificationHelper.getNotificationManager().cancel("notification_tag_bg_transfer", 2);
            notificationHelper = null;
        }

        boolean isStopForegroundService = true;
        for (int i = 0; i < equipmentDataList.size(); i++) {
            int equipmentId = equipmentDataList.get(i).getDeviceType();
            String serialId = equipmentDataList.get(i).getDeviceSerialId();
            ArrayList<EquipmentSettingData> getSettingDataList = getBgTransferOn2(context, equipmentId, serialId);

            if (getSettingDataList == null || getSettingDataList.size() == 0) {
                DebugLog.debug(logTag,
                        "startAllEquipmentBgTransfer() If BG transfer is OFF, Callback is not returned and nothing is done.");
                continue;
            }

            // This value and the stored date are compared with intervalMs, an interval in seconds
            // times 1000, so both are used as milliseconds.
            long currentTime = TimeUtil.getUnixTimeWithLongAndZone(TimeUtil.getCurrentTimeAsLong(), TimeZone.getDefault().getID());
            long lastTransferredDate = getLastTransferredDate2(context, equipmentId, serialId);
            long intervalMs = 0L;
            boolean isTransferStart;
            long diffVal;
            int interval;
            // The interval is read only when a last date exists. A -1 from either lookup makes the
            // transfer start at once.
            if (lastTransferredDate != -1L
                    && (interval = getBgTransferInterval2(context, equipmentId, serialId)) != -1) {
                diffVal = currentTime - lastTransferredDate;
                intervalMs = interval * 1000L;
                // Worked example: interval 3600 gives 3,600,000 ms. With the last transfer
                // 1,000,000 ms ago the device is not due yet.
                isTransferStart = intervalMs <= diffVal;
            } else {
                isTransferStart = true;
                diffVal = 0L;
            }

            DebugLog.debug(logTag, "startAllEquipmentBgTransfer() intervalMs : " + intervalMs);
            DebugLog.debug(logTag, "startAllEquipmentBgTransfer() diffVal : " + diffVal);

            if (isTransferStart) {
                DebugLog.debug(logTag, "startAllEquipmentBgTransfer() data transfer start");
                Bundle extras = new Bundle();
                extras.putInt("equipment_id", equipmentDataList.get(i).getDeviceType());
                extras.putString("serial_id", equipmentDataList.get(i).getDeviceSerialId());
                extras.putInt("user_id", -1);
                extras.putInt("timeout_scan", -1);
                startEquipmentBgDataTransfer2(context, extras);
            } else {
                DebugLog.debug(logTag, "startAllEquipmentBgTransfer() BG timer start");
                // The cast applies to the difference before the division. In the example
                // (3,600,000 − 1,000,000) / 1000 gives a 2600-second alarm.
                int remainingTime = (int) (intervalMs - diffVal) / 1000;
                DataTransferAlarmManager.getInstance().startOneShotAlarm3(context,
                        new DataTransferAlarmKey(3, equipmentId, serialId), remainingTime);
            }
            // Any device with background transfer on keeps the foreground service running, whether
            // it started now or was scheduled.
            isStopForegroundService = false;
        }

        DebugLog.debug(logTag, "startAllEquipmentBgTransfer() isStopForegroundService : " + isStopForegroundService);
        DebugLog.info(logTag, "startAllEquipmentBgTransfer() isStopForegroundService : " + isStopForegroundService);
        if (isStopForegroundService) {
            DataTransferWorker.stopForegroundService2(context);
            return;
        }
        DataTransferWorker.startWorkerMonitoring2();
    }

    /**
     * True when at least one registered, communicating device has a flag 9 row of "1". The loop
     * stops at the first such device. Because it calls getRegisteredEquipmentList, it also
     * overwrites resultCode.
     */
    private boolean isEquipmentBgTransfer2(){
        ArrayList<EquipmentSettingData> equipmentDataList;
        int liveCount = 0;

        equipmentDataList = getRegisteredEquipmentList(context);
        if (equipmentDataList == null || equipmentDataList.size() == 0) {
            DebugLog.debug(logTag, "isEquipmentBgTransfer() not target");
            return false;
        } else {
            for (int i = 0; i < equipmentDataList.size(); i++) {
                int equipmentId = equipmentDataList.get(i).getDeviceType();
                String serialId = equipmentDataList.get(i).getDeviceSerialId();
                ArrayList<EquipmentSettingData> getSettingDataList = getBgTransferOn2(context, equipmentId, serialId);

                if (getSettingDataList == null || getSettingDataList.size() == 0) {
                    DebugLog.debug(logTag,
                            "isEquipmentBgTransfer() If BG transfer is OFF, Callback is not returned and nothing is done.");
                } else {
                    liveCount++;
                    break;
                }
            }

            if(0 == liveCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pairs registered devices with communicating devices. The first query collects rows with flag
     * 0 = "1" for every device and user. The LinkedHashMap keeps the first of any entries equal
     * under RegisterdEquipmentInfo's own equality, in query order. The second query collects
     * user-0 rows with flag 1 = "1". For each of those, every kept entry with the same equipment
     * id and serial is output as a user-0 row.
     */
    private ArrayList<EquipmentSettingData> getRegisteredEquipmentList(Context context) {
        ArrayList<EquipmentSettingData> countRegisteredData = new ArrayList<EquipmentSettingData>();

        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition registerdSearchCond = new EquipmentSettingCondition();
        registerdSearchCond.setDeviceId(-1);
        registerdSearchCond.setDeviceSerialId(null);
        registerdSearchCond.setDeviceUserId(-1);

        SparseArray<String> registerdSearchCondItem = new SparseArray<String>();
        registerdSearchCondItem.put(0, String.valueOf(1));
        registerdSearchCond.setDataMap(registerdSearchCondItem);

        ArrayList<EquipmentSettingData> equipInfoListOnDB;
        try {
            equipInfoListOnDB = vitalDataManager.getEquipmentSettingList(registerdSearchCond);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "getRegisterdEquipmentCount() IllegalArgumentException = " + e.getMessage());

            // Null results set resultCode to 105 at the registered step and to 106 at the
            // communication step. A non-null result may still be empty when nothing pairs up.
            resultCode = 105;

            return null;
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "getRegisterdEquipmentCount() SQLiteException = " + e.getMessage());

            resultCode = 105;

            return null;
        }

        if (equipInfoListOnDB == null || equipInfoListOnDB.size() == 0) {

            DebugLog.debug(logTag, "Not EQUIP_INFO_CODE_REGISTERED_FLAG exists.");
            resultCode = 105;

            return null;
        } else {
            LinkedHashMap<RegisterdEquipmentInfo, RegisterdEquipmentInfo> nameList
                    = new LinkedHashMap<RegisterdEquipmentInfo, RegisterdEquipmentInfo>();
            for (EquipmentSettingData equipData : equipInfoListOnDB) {
                RegisterdEquipmentInfo equipInfo = new RegisterdEquipmentInfo(equipData);
                equipInfo.setSortOrder(0);

                if(null == nameList.get(equipInfo)) {
                    nameList.put(equipInfo, equipInfo);
                }
            }

            EquipmentSettingCondition communicationSearchCond = new EquipmentSettingCondition();
            communicationSearchCond.setDeviceId(-1);
            communicationSearchCond.setDeviceSerialId(null);
            communicationSearchCond.setDeviceUserId(0);

            SparseArray<String> communicationSearchCondItem = new SparseArray<String>();
            communicationSearchCondItem.put(1, String.valueOf(1));
            communicationSearchCond.setDataMap(communicationSearchCondItem);

            ArrayList<EquipmentSettingData> communicationInfoList;
            try {
                communicationInfoList = vitalDataManager.getEquipmentSettingList(communicationSearchCond);

            } catch (IllegalArgumentException e) {
                DebugLog.error(logTag,
                        "getRegisterdEquipmentCount() IllegalArgumentException = " + e.getMessage());

                resultCode = 106;

                return null;
            } catch (SQLiteException e) {
                DebugLog.error(logTag,
                        "getRegisterdEquipmentCount() SQLiteException = " + e.getMessage());

                resultCode = 106;

                return null;
            }

            if (communicationInfoList == null || communicationInfoList.size() == 0) {
                DebugLog.debug(logTag, "Not EQUIP_INFO_CODE_ENABLE_COMMUNICATION exists.");
                resultCode = 106;

                return null;
            }

            for (EquipmentSettingData equipData : communicationInfoList) {
                Iterator<Map.Entry<RegisterdEquipmentInfo, RegisterdEquipmentInfo>> mapIte =
                        nameList.entrySet().iterator();
                while (mapIte.hasNext()) {
                    Map.Entry<RegisterdEquipmentInfo, RegisterdEquipmentInfo> entryReference = mapIte.next();

                    // The serial id from the communication row is compared with getEquipmentName
                    // of the kept entry.
                    if (equipData.getDeviceType() == entryReference.getValue().getEquipmentId()
                            && equipData.getDeviceSerialId().equals(entryReference.getValue().getEquipmentName())) {
                        EquipmentSettingData settingData = new EquipmentSettingData();
                        settingData.setDeviceType(equipData.getDeviceType());
                        settingData.setDeviceSerialId(equipData.getDeviceSerialId());
                        settingData.setUserId(0);
                        countRegisteredData.add(settingData);
                    }
                }
            }
        }


        return countRegisteredData;
    }

    /**
     * Cancels every background alarm, deletes all retry info and unregisters the Bluetooth
     * listener. Tasks already running are not sent any event.
     */
    private void stopAllEquipmentBgTransfer4(Context context) {
        DebugLog.info(logTag, "stopAllEquipmentBgTransfer()");

        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();
        DebugLog.debug(logTag, "stopAllEquipmentBgTransfer() clear all background timer");
        alarmMgr.clearAllBackgroundTimer2(context);

        BgRetryInfoManager.getInstance().deleteAllBgRetryInfo2(context);

        MainController.getInstance2(context).setBluetoothStateListener(null);
    }

    /**
     * Registered by startBackgroundTimer2 when a background result means Bluetooth was off or an
     * error notice was posted. When Bluetooth turns on (state 2), each stored retry entry has its
     * wait flag cleared and its timer restarted with bgResult 0.
     */
    public MainController.BluetoothStateChangedListener bluetoothStateListener = new MainController.BluetoothStateChangedListener()
    {
        @Override
        public void onBluetoothStateChanged(int bluetoothState)
        {
            DebugLog.debug(logTag, "onBluetoothStateChanged() bluetoothState = " + bluetoothState);
            DebugLog.info(logTag, "onBluetoothStateChanged() bluetoothState = " + bluetoothState);

            if(bluetoothState == 2) {
                ArrayList<BgRetryInfo> bgTransferList =
                        BgRetryInfoManager.getInstance().getBgRetryInfo2();

                for (int i = 0; i < bgTransferList.size(); i++) {
                    BgRetryInfo info = bgTransferList.get(i);
                    DebugLog.debug(logTag, "wait BT ON. " +
                            "EquipmentId = " + info.getEquipmentType() +
                            " SerialId = " + info.getRequestKey());

                    BgRetryInfoManager.getInstance().setWaitBtOff2( info.getEquipmentType(),
                            info.getRequestKey(), false);

                    synchronized (lock) {
                        DebugLog.info(logTag, "onBluetoothStateChanged() If BT is on, restart BG transfer manually.");
                        // The request key of the retry entry is used as the serial id.
                        startBackgroundTimer2(context, info.getEquipmentType(), info.getRequestKey(), 0);
                    }
                }
            }

            DebugLog.debug(logTag, "onBluetoothStateChanged() end");
            DebugLog.info(logTag, "onBluetoothStateChanged() end");
        }
    };

    /**
     * This method stops background check timer.
     *
     * @param equipmentId equipmemt id
     * @param serialId serial id
     * @return none
     */
    private void stopBackgroundTimer2(Context context, int equipmentId, String serialId) {
        // With a serial id, one device's regular and retry alarms and its retry info are cleared.
        // Without one, the alarm manager clears every background timer of the equipment id, and
        // the retry info is deleted with a null serial.
        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();

        if (null != serialId) {
            DebugLog.debug(logTag, "stopBackgroundTimer() enable serialId");
            clearBackgroundTimers(context, equipmentId, serialId);
        } else {
            DebugLog.debug(logTag, "stopBackgroundTimer() disable serialId");
            alarmMgr.clearEquipmentBackgroundTimer2(context, equipmentId);
            BgRetryInfoManager.getInstance().deleteBgRetryInfo2(equipmentId, serialId);
        }
    }

    /**
     * Sends each listed task the cancel event for its main event, using the same mapping as
     * removeEquipment4. Tasks with any other main event, such as the scan tasks, are skipped.
     * Unlike the other cancel paths, the request bundle travels as the event's obj.
     */
    private void stopAllEquipmentDataTransfer3(Context context, Bundle bundle) {
        DebugLog.info(logTag, "stopAllEquipmentDataTransfer()");
        int cancelEvent;
        if (taskList.size() == 0) {
            DebugLog.debug(logTag, "stopAllEquipmentDataTransfer() end. no tasks running");
            return;
        }
        for (DataTransferThread task : taskList) {
            switch (task.getCurrentManageData().getMainEvent()) {
                case 1:
                {
                    cancelEvent = 4;
                    break;
                }

                case 5:
                {
                    cancelEvent = 6;
                    break;
                }

                case 7:
                case 8:
                {
                    cancelEvent = 9;
                    break;
                }

                default:
                {
                    DebugLog.error(logTag, "stopAllEquipmentDataTransfer() main event error");
                    continue;
                }
            }

            DebugLog.info(logTag, "stopAllEquipmentDataTransfer() cancelEvent : " + cancelEvent);

            Message eventMsg = new Message();
            eventMsg.what = cancelEvent;
            eventMsg.obj = bundle;

            putCancelEvent2(task, eventMsg);
        }
    }

    /**
     * Forwards event 514 to the running background task (main event 8) of the device. A negative
     * equipment id or a missing serial id ends the request with only a log line.
     */
    private void expirePendingConnectTimer2(Context context, Bundle bundle) {
        int equipmentId = bundle.getInt("equipment_id", -1);

        if (equipmentId < 0) {
            DebugLog.error(logTag, "expirePendingConnectTimer is called without equipmentId.");
            return;
        }

        String serialId = bundle.getString("serial_id");
        if (null == serialId) {
            DebugLog.error(logTag, "expirePendingConnectTimer is called without serialId.");
            return;
        }

        DebugLog.debug(logTag,
                "expirePendingConnectTimer param "
                        + " EquipmentId : " + equipmentId + " serialId : " + serialId);

        DataTransferThread mTask = findRunningTask(equipmentId, serialId, -1,
                8);

        if (mTask == null) {
            DebugLog.verbose(logTag, "expirePendingConnectTimer task not running.");
        } else {
            Message eventMsg = new Message();
            eventMsg.what = 514;
            eventMsg.obj = null;

            synchronized (mTask.getLock()) {
                try {
                    mTask.getEventQueue().put(eventMsg);
                } catch (InterruptedException e) {
                    DebugLog.error(logTag,
                            "expirePendingConnectTimer() InterruptedException. queue put error = "
                                    + e.getMessage());
                    e.printStackTrace();

                    return;
                }
            }
        }
    }

    /**
     * Marks the device's retry period as expired. If the device was waiting for Bluetooth, its
     * timer is restarted with bgResult 0, which shortens the interval by 300. A running background
     * task of the device then gets event 10.
     */
    private void expireFailBgRetryTimer2(Context context, Bundle bundle) {
        int equipmentId = bundle.getInt("equipment_id", -1);

        if (equipmentId < 0) {
            DebugLog.error(logTag, "expireFailBgRetryTimer() is called without equipmentId.");
            return;
        }

        String serialId = bundle.getString("serial_id");
        if (null == serialId) {
            DebugLog.error(logTag, "expireFailBgRetryTimer() is called without serialId.");
            return;
        }

        DebugLog.debug(logTag,
                "expireFailBgRetryTimer param "
                        + " EquipmentId : " + equipmentId + " serialId : " + serialId);

        BgRetryInfoManager manager = BgRetryInfoManager.getInstance();
        manager.setExpireBgRetryTimer2(equipmentId, serialId, true);

        // The wait flag is set in startBackgroundTimer2 when Bluetooth is reported off while a
        // retry alarm is already pending.
        if(manager.isWaitBtOff2(equipmentId, serialId)) {
            synchronized (lock) {
                startBackgroundTimer2(context, equipmentId, serialId, 0);
            }
        }

        DataTransferThread mTask = findRunningTask(equipmentId, serialId, -1,
                8);

        if (mTask == null) {
            DebugLog.verbose(logTag, "expireFailBgRetryTimer() task not running.");
        } else {
            Message eventMsg = new Message();
            eventMsg.what = 10;
            eventMsg.obj = null;

            synchronized (mTask.getLock()) {
                try {
                    mTask.getEventQueue().put(eventMsg);
                } catch (InterruptedException e) {
                    DebugLog.error(logTag,
                            "expireFailBgRetryTimer() InterruptedException. queue put error = "
                                    + e.getMessage());
                    e.printStackTrace();

                    return;
                }
            }
        }
    }

    /**
     * Forwards a scan timeout to the running registration task. A negative equipment id turns the
     * event into cancel event 4 instead of 513.
     */
    private void expireInternalScanTimer2(Context context, Bundle bundle) {
        int equipmentId = bundle.getInt("equipment_id", -1);
        boolean isEquipmentManual = false;
        if (equipmentId < 0) {
            DebugLog.error(logTag, "expireInternalScanTimer is called without equipmentId.");
            isEquipmentManual = true;
        }

        DebugLog.debug(logTag,
                "expireInternalScanTimer param "
                        + " EquipmentId : " + equipmentId);

        // Service id 1 matches the first task with main event 1 without comparing equipment ids,
        // and service id 19 the first with main event 13.
        DataTransferThread mTask = findRunningTask(equipmentId,
                null, -1,
                1);
        if (mTask == null){
            mTask = findRunningTask(equipmentId,
                    null, -1 , 19);
        }

        if (mTask == null) {
            DebugLog.verbose(logTag, "EquipmentRegistration task not running.");
        } else {
            Message eventMsg = new Message();
            if (isEquipmentManual) {
                eventMsg.what = 4;
            } else {
                eventMsg.what = 513;
            }
            eventMsg.obj = null;

            synchronized (mTask.getLock()) {
                try {
                    mTask.getEventQueue().put(eventMsg);
                } catch (InterruptedException e) {
                    DebugLog.error(logTag,
                            "expireInternalScanTimer() InterruptedException. queue put error = "
                                    + e.getMessage());
                    e.printStackTrace();

                    return;
                }
            }
        }
    }

    /**
     * Queues a cancel event. Unless the task reports a pending interrupt event, every queued event
     * with id 268 is first removed, so the cancel is not left behind those events. The whole step
     * runs under the task's lock.
     */
    private void putCancelEvent2(DataTransferThread task, Message msg) {
        boolean isInterrupt;
        Message event = null;

        synchronized (task.getLock()) {
            isInterrupt = task.hasPendingInterruptEvent();
            try {
                if (!isInterrupt) {
                    // The queue's iterator supports remove, so matching events are taken out while
                    // the scan goes on.
                    Iterator<Message> itr = task.getEventQueue().iterator();

                    while (itr.hasNext()) {
                        event = itr.next();
                        DebugLog.debug(logTag, "putCancelEvent() event.what = 0x"
                                + Integer.toHexString(event.what));
                        if (268 == event.what) {
                            DebugLog.info(logTag, "putCancelEvent() remove event");
                            itr.remove();
                        }
                    }
                }

                task.getEventQueue().put(msg);
            } catch (InterruptedException e) {
                DebugLog.error(logTag,
                        "putCancelEvent() InterruptedException. queue put error = "
                                + e.getMessage());
                e.printStackTrace();

                return;
            }
        }
    }

    /**
     * Sends the cancel event to every task matching the filters: equipment -1, a null serial id or
     * user -1 each match anything. For example equipment 5 with a null serial and user -1 reaches
     * every task of equipment 5. The same Message object is put on each matching queue.
     */
    private void cancelDataTransferring2(int equipmentId, String serialId, int userId, Message eventMsg) {
        if (taskList.size() == 0) {
            DebugLog.verbose(logTag, "cancelDataTransferring() end. no tasks running");
            return;
        }

        for (DataTransferThread task : taskList) {
            synchronized (task.getLock()) {
                int currentEquipmentId = task.getCurrentManageData().getEquipmentId();
                String currentSerialId = task.getCurrentManageData().getSerialId();
                int currentUserId = task.getCurrentManageData().getUserId();

                if (-1 != equipmentId && equipmentId != currentEquipmentId) {
                    continue;
                }
                if (serialId != null && !serialId.equals(currentSerialId)) {
                    continue;
                }
                if (-1 != userId && userId != currentUserId) {
                    continue;
                }

                DebugLog.verbose(logTag, "cancelDataTransferring() put cancel event");
                // putCancelEvent2 takes the same task lock again; Java monitors are reentrant, so
                // the nested lock does not block.
                putCancelEvent2(task, eventMsg);
            }
        }
    }

    /**
     * Starts an easy pairing scan (main event 14) for the given local name and category ids. An
     * unfinished task whose last event is easy pairing decides the outcome. If it is in another
     * phase, the request is ignored. If it has the same category ids, the request is ignored. If
     * it has different ids, it gets event 11 with the new data. Otherwise a new thread starts with
     * event 14.
     */
    private void scanForEasyPairing2(Context context, Bundle bundle) {
        String scanLocalName = bundle.getString("scan_local_name");
        int[] categoryIds = bundle.getIntArray("easy_pairing_category_ids");

        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "scanForEasyPairing() OGSCManager.getBluetoothState() : btState = " + btState);
        long reason = 0;
        if(btState != 2) {
            DebugLog.debug("3TIMES", "scanForEasyPairing() OHQLIB_BT_STATE_OFF");
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            executeCallbackToMainController2(18, false,
                    new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), -1, null, -1);
            return;
        }

        DataTransferManageData manageData = new DataTransferManageData();
        manageData.setMainEvent(14);
        manageData.setEasyPairing(true);
        manageData.setScanLocalName(scanLocalName);
        manageData.setCategoryIds(categoryIds);

        for (DataTransferThread task : taskList) {
            synchronized (task.getLock()) {
                if (task.isFinished()) {
                    continue;
                }

                DataTransferManageData runningData = task.getLastEvent2();
                // Only the first unfinished easy pairing task found is considered, because every
                // branch below returns.
                if (runningData != null && runningData.isEasyPairing()) {
                    if (runningData.getMainEvent() != 14) {
                        DebugLog.debug("3TIMES", "scanForEasyPairing() registration is running. mainEvent = "
                                + runningData.getMainEvent());
                        return;
                    }
                    if (Utility.isSameIntArray(runningData.getCategoryIds(), categoryIds)) {
                        DebugLog.debug("3TIMES", "scanForEasyPairing() Already running");
                        return;
                    }

                    DebugLog.debug("3TIMES", "scanForEasyPairing() restart with categoryIds = "
                            + Arrays.toString(categoryIds));
                    Message eventMsg = new Message();
                    eventMsg.what = 11;
                    eventMsg.obj = manageData;
                    try {
                        task.getEventQueue().put(eventMsg);
                    } catch (InterruptedException e) {
                        DebugLog.error("3TIMES",
                                "scanForEasyPairing() InterruptedException. interrupt queue put error = "
                                        + e.getMessage());
                        e.printStackTrace();
                        // The interrupt status is restored, and the request ends without a
                        // callback.
                        Thread.currentThread().interrupt();
                    }
                    return;
                }
            }
        }

        DataTransferThread dataTransferThread = new DataTransferThread(context, manageData, serviceListener);

        Message eventMsg = new Message();
        eventMsg.what = 14;
        eventMsg.obj = manageData;

        executor.execute(dataTransferThread);

        try {
            dataTransferThread.getEventQueue().put(eventMsg);
        } catch (InterruptedException e) {
            DebugLog.error("3TIMES", "scanForEasyPairing() InterruptedException. queue put error = "
                    + e.getMessage());
            e.printStackTrace();

            executeCallbackToMainController2(18, true,
                    new ResultInfo(1000, null), -1, null, -1);

            executor.remove(dataTransferThread);
            return;
        }
        taskList.add(dataTransferThread);
    }

    /**
     * Starts an ordinary registration scan (main event 13, first event 12) unless an unfinished
     * task's last event is already a non easy pairing scan. An already running scan gets no
     * callback.
     */
    private void scanRegisterEquipment2(Context context, Bundle bundle) {
        String scanLocalName = bundle.getString("scan_local_name");

        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "scanRegisterEquipment() OGSCManager.getBluetoothState() : btState = " + btState);
        long reason = 0;
        if(btState != 2) {
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            executeCallbackToMainController2(18, false,
                    new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), -1, null, -1);
            return;
        }

        DataTransferManageData manageData = new DataTransferManageData();
        manageData.setMainEvent(13);
        manageData.setScanLocalName(scanLocalName);

        for (DataTransferThread task : taskList) {
            synchronized (task.getLock()) {
                if (task.isFinished()) {
                    continue;
                }

                DataTransferManageData runningData = task.getLastEvent2();
                if (runningData.getMainEvent() == 13 && !runningData.isEasyPairing()) {
                    DebugLog.debug(logTag, "scanRegisterEquipment() Already running");
                    return;
                }
            }
        }

        DataTransferThread dataTransferThread = new DataTransferThread(context, manageData, serviceListener);

        Message eventMsg = new Message();
        eventMsg.what = 12;
        eventMsg.obj = manageData;

        executor.execute(dataTransferThread);

        try {
            dataTransferThread.getEventQueue().put(eventMsg);
        } catch (InterruptedException e) {
            DebugLog.error(logTag, "scanRegisterEquipment() InterruptedException. queue put error = "
                    + e.getMessage());
            e.printStackTrace();

            executeCallbackToMainController2(18, true,
                    new ResultInfo(1000, null), -1, null, -1);

            executor.remove(dataTransferThread);
            return;
        }
        taskList.add(dataTransferThread);
    }

    /**
     * Turns the user's device choice into registration on an existing scan task. The scan task
     * (main event 13) is preferred. For names found by easy pairing, the easy pairing task (main
     * event 14) is used when no scan task exists; otherwise its scan results are copied into the
     * scan task.
     */
    private void selectRegistDevice4(Context context, Bundle bundle) {
        int equipmentId = bundle.getInt("equipment_id", -1);
        String localName = bundle.getString("local_name");

        Bundle inputInfo;
        try {
            inputInfo = DataUtil.jsonToBundle(new JSONObject(bundle.getString("input_info")));
        } catch (Exception e) {
            DebugLog.error(logTag, "selectRegistDevice Exception : " + e);
            inputInfo = null;
        }

        final int btState = OGSCManager.getBluetoothState();
        DebugLog.info(logTag, "selectRegistDevice() OGSCManager.getBluetoothState() : btState = " + btState);
        long reason = 0;
        if(btState != 2) {
            int returnCode;
            if(btState == 1) {
                returnCode = 601;
                reason = BleErrors.btOffError;
            } else {
                returnCode = 600;
                reason = BleErrors.btUnsupportedError;
            }
            executeCallbackToMainController2(1, false,
                    new ResultInfo(returnCode, Utility.toRadixString(reason, 16)), equipmentId, null, -1);
            return;
        }

        // devices whose local name does not start with BLEsmart are found by the easy pairing scan
        boolean isEasyPairingDevice = localName != null
                && !localName.startsWith("BLEsmart") && !localName.startsWith("BLESmart");

        DataTransferThread dataTransferThread = null;
        for (DataTransferThread task : taskList) {
            synchronized (task.getLock()) {
                // Only the first listed task with current main event 13 is taken.
                if (task.getCurrentManageData().getMainEvent() == 13) {
                    dataTransferThread = task;
                    break;
                }
            }
        }
        DebugLog.debug("EasyPairing_TEST", "selectRegistDevice() dataTransferThread = " + dataTransferThread);

        if (isEasyPairingDevice) {
            DataTransferThread easyPairingTask = null;
            for (DataTransferThread task : taskList) {
                synchronized (task.getLock()) {
                    if (task.getCurrentManageData().getMainEvent() == 14) {
                        easyPairingTask = task;
                        break;
                    }
                }
            }
            DebugLog.debug("EasyPairing_TEST", "selectRegistDevice() easyPairingTask = " + easyPairingTask);

            if (easyPairingTask != null) {
                if (dataTransferThread == null) {
                    dataTransferThread = easyPairingTask;
                } else {
                    // take over the scan results of the easy pairing task
                    for (Object entryObject : easyPairingTask.getControlData().getMessageMap().entrySet()) {
                        Map.Entry entry = (Map.Entry) entryObject;
                        // Copying the easy pairing results lets the scan task find a device it did
                        // not see itself. Entries with the same key overwrite the scan task's own.
                        dataTransferThread.getControlData().putScanResult((String) entry.getKey(),
                                (Message) entry.getValue());
                    }
                }
            }
        }

        if (dataTransferThread == null) {
            DebugLog.error(logTag, "selectRegistDevice() dataTransferThread = null ");
            executeCallbackToMainController2(1, true,
                    new ResultInfo(104, null), equipmentId, null, -1);
            return;
        }

        // The task's own manage data is changed in place, so the running thread sees the new main
        // event, equipment, name and input info.
        DataTransferManageData manageData = dataTransferThread.getCurrentManageData();
        manageData.setMainEvent(13);
        manageData.setEquipmentId(equipmentId);
        manageData.setLocalName(localName);
        manageData.setInputInfo(inputInfo);
        pendingBundle = null;

        try {
            // requestDuplication skips any task whose current data equals the argument. The chosen
            // task, holding this same object, is therefore not judged against itself. Only other
            // tasks can take the request, and only result 1 stops here.
            if (1 == requestDuplication(manageData)) {
                DebugLog.debug(logTag, "registerEquipment() enqueue new event on current task");
                return;
            }
        } catch (InterruptedException e) {
            DebugLog.error(logTag, "registerEquipment() InterruptedException. requestDuplication = "
                    + e.getMessage());
            e.printStackTrace();

            executeCallbackToMainController2(1, true,
                    new ResultInfo(1000, null), equipmentId, null, -1);
            return;
        }

        // The equipment-wide background timers are cleared only once the request is known to stay
        // on this task.
        stopBackgroundTimer2(context, equipmentId, null);

        Message eventMsg = new Message();
        eventMsg.what = 13;
        eventMsg.obj = manageData;

        // The chosen task is one of the running tasks (taskList holds only those): the event goes
        // to its queue. Executing it again ran a second loop on the same state machine, and the
        // two took the device's events in parallel (a sequence error ended the registration).

        try {
            dataTransferThread.getEventQueue().put(eventMsg);
        } catch (InterruptedException e) {
            DebugLog.error(logTag, "selectRegistDevice() InterruptedException. queue put error = "
                    + e.getMessage());
            e.printStackTrace();

            executeCallbackToMainController2(1, true,
                    new ResultInfo(1000, null), equipmentId, null, -1);

            // Only a runnable still waiting in the pool's queue is removed; the task stays in
            // taskList.
            executor.remove(dataTransferThread);
        }
    }

    /**
     * Switches off the communication flag (setting flag 1 = "0") for user 0 of the device. userId
     * is not read, and the first getInstance result is not used. Returns 0 on success or the
     * update's error code.
     */
    public static int setCommunicationFlag2(Context context, int equipmentId, String serialId, int userId) {
        VitalDataManager.getInstance(context);
        EquipmentSettingData settingData = new EquipmentSettingData();
        ArrayList<EquipmentSettingData> updateSettingList = new ArrayList<EquipmentSettingData>();
        settingData.setDeviceType(equipmentId);
        settingData.setDeviceSerialId(serialId);
        settingData.setUserId(0);
        settingData.setSettingFlag(1);
        settingData.setSettingValue(String.valueOf(0));
        settingData.setDataId(0);
        settingData.setUnitId(0);
        updateSettingList.add(settingData);

        int retCode = VitalDataManager.getInstance(context).updateEquipmentSettingList(updateSettingList);
        if (retCode != 0) {
            DebugLog.error(logTag, "setCommunicationFlag() failed update equipment setting");
        }
        return retCode;
    }

    /**
     * True when a listed task with this equipment id has main event 7. Background tasks (8) and
     * the other tasks do not count.
     */
    public boolean isEquipmentTransferring(int equipmentId) {
        boolean ret = false;

        if(ArrayUtil.isNullOrEmpty(taskList)) {
            return ret;
        }

        for (DataTransferThread task : taskList) {
            DataTransferManageData manageData = null;
            synchronized (task.getLock()) {
                manageData = task.getCurrentManageData();
                if(null == manageData) {
                    continue;
                }

                if((equipmentId == manageData.getEquipmentId())
                        && (7 == manageData.getMainEvent())) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns every stored row of the device for all users. The result is null on a database
     * exception or a null query result, and may be an empty list.
     */
    private ArrayList<EquipmentSettingData> getEquipmentData2(Context context, int equipmentId, String serialId) {
        ArrayList<EquipmentSettingData> ret = null;
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
        searchCond.setDeviceId(equipmentId);
        searchCond.setDeviceSerialId(serialId);
        searchCond.setDeviceUserId(-1);
        searchCond.setDataMap(null);
        try {
            ret = vitalDataManager.getEquipmentSettingList(searchCond);
            if (ret == null) {
                DebugLog.error(logTag, "getEquipmentData() get equipment info is failed");
                return ret;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "getEquipmentData() IllegalArgumentException = " + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "getEquipmentData() SQLiteException = " + e.getMessage());
        }
        return ret;
    }

    /**
     * Only equipment outside Utility.isUserIndexRangeA can be blocked. Categories in
     * Constants.categoryCodes never are. Otherwise a stored authentication failure of the device or a missing
     * communication flag (106) blocks, and a database error (700) does not.
     */
    public static boolean isTransferBlocked(Context context, int equipmentId, String serialId) {
        if (!Utility.isUserIndexRangeA(equipmentId)) {
            EquipmentInfo info = ConfigManager.getInstance().getEquipmentConfig().findEquipmentInfo(equipmentId);
            if (info != null) {
                if (Constants.categoryCodes.contains(info.getCategoryId())) {
                    return false;
                }
            }
            // The stored authentication failure is checked before the database is queried.
            if (SettingManager.getInstance().isWlDeviceAuthenticationFailed(equipmentId, serialId))
                return true;
            if (checkCommunicationFlag2(context, equipmentId, serialId) == 106)
                return true;
        }
        return false;
    }

    /**
     * Returns the user-0 rows whose flag 9 is "1", meaning background transfer is on. Any of the
     * three caught exceptions gives null.
     */
    private ArrayList<EquipmentSettingData> getBgTransferOn2(Context context, int equipmentId, String serialId) {
        try {
            VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
            EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
            searchCond.setDeviceId(equipmentId);
            searchCond.setDeviceSerialId(serialId);
            searchCond.setDeviceUserId(0);
            SparseArray<String> searchCondItem = new SparseArray<String>();
            searchCondItem.put(9, String.valueOf(1));
            searchCond.setDataMap(searchCondItem);
            return vitalDataManager.getEquipmentSettingList(searchCond);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "getBgTransferOn() IllegalArgumentException = " + e.getMessage());
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "getBgTransferOn() SQLiteException = " + e.getMessage());
        } catch (NullPointerException e) {
            DebugLog.error(logTag,
                    "getBgTransferOn() NullPointerException = " + e.getMessage());
        }
        return null;
    }
    /**
     * Requests an update of config item 22 with argument 0 through MainController; the return
     * value is only logged.
     */
    private void configSizeCheck2() {
        HashSet<Integer> updateSet = new HashSet<Integer>();
        updateSet.add(22);

        MainController mainController = MainController.getInstance2(context);
        int ret = mainController.updateConfigData(updateSet, 0);

        DebugLog.debug(logTag,
                "configSizeCheck() End -  item list clicked ret : " + ret);
    }

    /**
     * This method checks whether a task has started connecting.
     *
     * @return true if a connecting task exists
     */
    boolean existConnectingTask() {
        boolean isStartConnectTask = false;

        synchronized (taskList){
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).isTransferInProgress()) {
                    isStartConnectTask = true;
                    break;
                }
            }
        }
        DebugLog.verbose(logTag, "existConnectiongTask() isStartConnectTask = " + isStartConnectTask);
        return isStartConnectTask;
    }

    /**
     * Returns the first listed task matching the service id. Service ids 1 and 19 look only at
     * main event 1 and main event 13. 5 needs main event 5 and the same equipment, serial and
     * user, while 7 and 8 need their own main event and the same equipment and serial. 2 and any
     * other id match a registration task by equipment alone and any other task by equipment and
     * serial. A null serial on either side rules the task out for 5, 7, 8 and the non-registration
     * branches.
     */
    private DataTransferThread findRunningTask(int equipmentId,
                                               String serialId, int userId, int serviceId) {
        DataTransferThread ret = null;

        if (taskList.size() == 0) {
            DebugLog.verbose(logTag, "checkDataTransferring() end. no tasks running");
            return ret;
        }

        for (DataTransferThread task : taskList) {
            synchronized (task.getLock()) {
                // The manage data is read under the task's lock so its fields belong to one
                // consistent state.
                int mainEvent = task.getCurrentManageData().getMainEvent();
                int currentEquipmentId = task.getCurrentManageData().getEquipmentId();
                String currentSerialId = task.getCurrentManageData().getSerialId();
                int currentUserId = task.getCurrentManageData().getUserId();

                if (1 == serviceId) {
                    if (1 == mainEvent) {
                        DebugLog.debug(logTag,
                                "checkDataTransferring() EVENT_REGISTER_EQUIPMENT");
                        ret = task;
                        break;
                    }
                } else if (19 == serviceId) {
                    if (13 == mainEvent) {
                        DebugLog.debug(logTag,
                                "checkDataTransferring() REQUEST_SCAN_REGISTER_EQUIPMENT");
                        ret = task;
                        break;
                    }
                } else if (5 == serviceId) {
                    if (null != serialId && null != currentSerialId) {
                        if ((5 == mainEvent) &&
                                (currentEquipmentId == equipmentId) &&
                                (currentSerialId.equals(serialId)) &&
                                (currentUserId == userId)) {
                            DebugLog.debug(logTag,
                                    "checkDataTransferring() EVENT_UPDATE_EQUIPMENT_SETTING");
                            ret = task;
                            break;
                        }
                    } else {
                        DebugLog.error(logTag, "checkDataTransferring() SerialId is null. " + serviceId);
                    }
                } else if (7 == serviceId) {
                    if (null != serialId && null != currentSerialId) {
                        if ((7 == mainEvent) &&
                                (currentEquipmentId == equipmentId) &&
                                (currentSerialId.equals(serialId))) {
                            DebugLog.debug(logTag,
                                    "checkDataTransferring() EVENT_START_EQUIPMENT_DATA_TRANSFER");
                            ret = task;
                            break;
                        }
                    } else {
                        DebugLog.error(logTag, "checkDataTransferring() SerialId is null. " + serviceId);
                    }
                } else if (8 == serviceId) {
                    if (null != serialId && null != currentSerialId) {
                        if ((8 == mainEvent) &&
                                (currentEquipmentId == equipmentId) &&
                                (currentSerialId.equals(serialId))) {
                            DebugLog.debug(logTag,
                                    "checkDataTransferring() EVENT_START_EQUIPMENT_DATA_TRANSFER_BG");
                            ret = task;
                            break;
                        }
                    } else {
                        DebugLog.error(logTag, "checkDataTransferring() SerialId is null. " + serviceId);
                    }
                } else if (2 == serviceId) {
                    if (1 == mainEvent) {
                        if (currentEquipmentId == equipmentId) {
                            DebugLog.debug(logTag,
                                    "checkDataTransferring() EVENT_REGISTER_EQUIPMENT & " +
                                            "REQUEST_REMOVE_EQUIPMENT");
                            ret = task;
                            break;
                        }
                    } else {
                        if (null != serialId && null != currentSerialId) {
                            if ((currentEquipmentId == equipmentId) &&
                                    (currentSerialId.equals(serialId))) {
                                DebugLog.debug(logTag,
                                        "checkDataTransferring() OTHER & REQUEST_REMOVE_EQUIPMENT");
                                ret = task;
                                break;
                            }
                        } else {
                            DebugLog.error(logTag, "checkDataTransferring() SerialId is null. " + serviceId);
                        }
                    }
                } else {
                    if (1 == mainEvent) {
                        if (currentEquipmentId == equipmentId) {
                            DebugLog.debug(logTag,
                                    "checkDataTransferring() EVENT_REGISTER_EQUIPMENT & " +
                                            "REQUEST_NONE");
                            ret = task;
                            break;
                        }
                    } else {
                        if (null != serialId && null != currentSerialId) {
                            if ((currentEquipmentId == equipmentId) &&
                                    (currentSerialId.equals(serialId))) {
                                DebugLog.debug(logTag,
                                        "checkDataTransferring() OTHER & REQUEST_NONE");
                                ret = task;
                                break;
                            }
                        } else {
                            DebugLog.error(logTag, "checkDataTransferring() SerialId is null. " + serviceId);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the change bits of one update item. An unchanged value gives 0. Flag 9 gives OFF (2)
     * for "0" and ON (1) for any other value. Flag 10 gives TIME_CHANGE (4), and any other flag
     * gives 0. A missing stored row counts as changed: flag 9 "1" with no row gives 1.
     */
    private int checkLocalEquipmentDataChange2(EquipmentSettingData currentData, EquipmentSettingData updateData) {
        int ret = BGCHANGE_FLAG_INITIALIZED;

        if(null != currentData) {
            if (updateData.getSettingValue().equals(currentData.getSettingValue())) {
                DebugLog.debug(logTag,
                        "checkLocalEquipmentDataChange() not update. dataId = " + updateData.getSettingFlag());
                return ret;
            }
        }

        switch (updateData.getSettingFlag()) {
            case 9:
                if (updateData.getSettingValue().equals(
                        String.valueOf(0))) {
                    ret = BGCHANGE_FLAG_OFF;
                } else {
                    ret = BGCHANGE_FLAG_ON;
                }
                break;

            case 10:
                ret = BGCHANGE_FLAG_TIME_CHANGE;
                break;

            default:
                DebugLog.error(logTag,
                        "checkLocalEquipmentDataChange() unsupport dataId = " + updateData.getSettingFlag());
                break;
        }

        DebugLog.verbose(logTag, "checkLocalEquipmentDataChange() end. ret = " + ret);

        return ret;
    }

    /**
     * checks to exist the registered flag.
     *
     * @param context contest to use.
     * @param equipmentId equipment's id.
     * @param serialId equipment's serial id.
     * @param userId equipment's user id.
     * @return result code.
     */
    private int checkRegisteredFlag(Context context, int equipmentId, String serialId, int userId) {
        // Returns 700 on a database exception, 105 when no registered flag row (flag 0 = "1")
        // exists, and 0 otherwise. Callers pass -1 as the user when none is given.
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
        searchCond.setDeviceId(equipmentId);
        searchCond.setDeviceSerialId(serialId);
        searchCond.setDeviceUserId(userId);

        SparseArray<String> searchCondItem = new SparseArray<String>();
        searchCondItem.put(0, String.valueOf(1));
        searchCond.setDataMap(searchCondItem);

        ArrayList<EquipmentSettingData> ret;
        try {
            ret = vitalDataManager.getEquipmentSettingList(searchCond);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "checkRegisterdFlag() IllegalArgumentException = " + e.getMessage());

            return 700;
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "checkRegisterdFlag() SQLiteException = " + e.getMessage());

            return 700;
        }

        if (ret == null || ret.size() == 0) {
            DebugLog.debug(logTag, "Not EQUIP_INFO_CODE_REGISTERED_FLAG exists.");
            return 105;
        } else {
            return 0;
        }
    }

    /**
     * Applies background setting changes. A running background task (main event 8) of the device
     * gets event 10. With no running task, the device's alarms are cleared and rescheduled unless
     * the OFF bit is set. A running task with another main event leaves the alarms alone.
     */
    private void controlBackgroundProcess2(Context context, int equipmentId, String serialId, int changeInfo) {
        // Service id -1 uses the general branch of findRunningTask: registration tasks match by
        // equipment and others by equipment and serial.
        DataTransferThread dataTransferThread = findRunningTask(equipmentId, serialId,
                -1, -1);
        if ((null != dataTransferThread) &&
                (8 == dataTransferThread.getCurrentManageData().getMainEvent())) {
            synchronized (dataTransferThread.getLock()) {
                try {
                    Message eventMsg = new Message();
                    eventMsg.what = 10;
                    dataTransferThread.getEventQueue().put(eventMsg);
                } catch (InterruptedException e) {
                    DebugLog.error(logTag, "controlBackgroundProcess() InterruptedException. queue put error = "
                            + e.getMessage());
                    e.printStackTrace();

                    return;
                }
            }
        }

        if (null == dataTransferThread) {
            stopBackgroundTimer2(context, equipmentId, serialId);

            // Worked example: changeInfo 4 (interval only) with no task clears the alarms and
            // reschedules them from the new interval. Any value with bit 2 set just clears them.
            if ((changeInfo & BGCHANGE_FLAG_OFF) == 0) {
                checkStartBackgroundTimer2(context, equipmentId, serialId,
                        0);
            }
        }

        // Only a change that is exactly OFF can stop the foreground service. OFF together with an
        // interval change (6) does not reach this check.
        if(changeInfo == BGCHANGE_FLAG_OFF) {
            if(!isEquipmentBgTransfer2() && taskList.isEmpty()) {
                DataTransferWorker.stopForegroundServiceToMainCtrl2();
            }
        }
    }

    /**
     * The device has no communication-enabled setting item, the state checkCommunicationFlag2
     * reports as 106 and the dashboard answers with re-registration. The stored rows decide; the
     * list the screen holds is not needed for that.
     */
    public static boolean needsReRegistration(ArrayList equipmentSettingDataList, int equipmentId, String serialId) {
        return checkCommunicationFlag2(IxdadexConnectApplication.getContext(), equipmentId, serialId) == 106;
    }

    /**
     * Returns 700 on a database exception, 106 when the device has no user-0 row with flag 1 =
     * "1", and 0 otherwise.
     */
    public static int checkCommunicationFlag2(Context context, int equipmentId, String serialId) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
        searchCond.setDeviceId(equipmentId);
        searchCond.setDeviceSerialId(serialId);
        searchCond.setDeviceUserId(0);

        SparseArray<String> searchCondItem = new SparseArray<String>();
        searchCondItem.put(1, String.valueOf(1));
        searchCond.setDataMap(searchCondItem);

        ArrayList<EquipmentSettingData> ret;
        try {
            ret = vitalDataManager.getEquipmentSettingList(searchCond);
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "checkCommunicationFlag() IllegalArgumentException = " + e.getMessage());

            return 700;
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "checkCommunicationFlag() SQLiteException = " + e.getMessage());

            return 700;
        }

        if (ret == null || ret.size() == 0) {
            DebugLog.error(logTag, "Not EQUIP_INFO_CODE_ENABLE_COMMUNICATION exists.");
            return 106;
        } else {
            return 0;
        }
    }

    /**
     * True when any stored row of the device, for any user, has setting flag 14. The loop keeps
     * going after a match, but the result is the same.
     */
    private boolean hasPincodeOnDB2(Context context, int equipmentId, String serialId) {
        DebugLog.verbose(logTag, "hasPincodeOnDB() start" + " equipmentId=" + equipmentId + "serialId=" + serialId);
        boolean ret = false;

        ArrayList<EquipmentSettingData> settings = getEquipmentData2(context, equipmentId, serialId);

        if ((settings == null) || (settings.size() == 0)) {
            DebugLog.error(logTag, "hasPincodeOnDB() get setting data failure");
        } else {
            for(EquipmentSettingData data : settings) {
                if(data.getSettingFlag() == 14) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Schedules the regular background alarm (key 3) from the stored interval and a background
     * result code. Codes: 0 plain reschedule, 1 success, 4 cancelled, 3 Bluetooth off, anything
     * else an error. Retry handling may shorten or replace the interval, or use a retry alarm (key
     * 2) instead. These values reach the same alarm call that startAllEquipmentBgTransfer4 gives
     * whole seconds, so they count seconds.
     */
    private void startBackgroundTimer2(Context context, int equipmentId, String serialId, int bgResult) {
        if (!Utility.isUnrestrictedSetting())
            return;

        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();

        int interval = getBgTransferInterval2(context, equipmentId, serialId);

        // A missing or unparsable interval clears both alarms and the retry info, and nothing is
        // scheduled.
        if ( interval == -1 )
        {
            DebugLog.verbose(logTag, "startBackgroundTimer() interval value is invalid.");
            clearBackgroundTimers(context, equipmentId, serialId);
            return;
        }

        DataTransferWorker.startWorkerMonitoring2();

        DataTransferAlarmKey timerKey = new DataTransferAlarmKey(3, equipmentId, serialId);
        DataTransferAlarmKey retryTimerKey = new DataTransferAlarmKey(2, equipmentId, serialId);
        BgRetryInfoManager bgRetryInfoManager = BgRetryInfoManager.getInstance();
        DebugLog.verbose(logTag, "startBackgroundTimer() bgResult = " + bgResult);

        switch (bgResult) {
            case 0:
                // Worked example: interval 3600 with the retry period expired becomes 3300.
                if (bgRetryInfoManager.isExpireBgRetryTimer2(equipmentId, serialId)) {
                    interval = reviseInterval2(interval);
                    DebugLog.verbose(logTag, "startBackgroundTimer() revise Interval = " + interval);
                }
                bgRetryInfoManager.deleteBgRetryInfo2(equipmentId, serialId);
                if(null != notificationHelper) {
                    notificationHelper.getNotificationManager().
                            cancel("notification_tag_bg_transfer", 2);
                }
                break;

            case 1:
            case 4:
                // A pending retry alarm is cancelled and the full interval is kept. Only without
                // one does an expired retry period shorten the interval.
                if (alarmMgr.isAlarm2(context, retryTimerKey)) {
                    alarmMgr.cancelAlarm2(context, retryTimerKey);
                } else if (bgRetryInfoManager.isExpireBgRetryTimer2(equipmentId, serialId)) {
                    interval = reviseInterval2(interval);
                    DebugLog.verbose(logTag, "startBackgroundTimer() revise Interval = " + interval);
                }

                // a cancelled transfer is rescheduled with a short fixed interval
                if (4 == bgResult) {
                    interval = 3;
                }

                bgRetryInfoManager.deleteBgRetryInfo2(equipmentId, serialId);
                if(null != notificationHelper) {
                    notificationHelper.getNotificationManager().
                            cancel("notification_tag_bg_transfer", 2);
                }
                break;

            // Bluetooth off. If no retry alarm is pending and the retry period has not expired, a
            // 300-second retry alarm starts and retry info is stored. With the period expired the
            // retry info is deleted. With a retry alarm pending the device is marked as waiting
            // for Bluetooth. In every case the Bluetooth listener is registered and no regular
            // alarm is set.
            case 3:
                if (!alarmMgr.isAlarm2(context, retryTimerKey)) {
                    if (!bgRetryInfoManager.isExpireBgRetryTimer2(equipmentId, serialId)) {
                        alarmMgr.startOneShotAlarm3(context, retryTimerKey, 300);
                        bgRetryInfoManager.addBgRetryInfo2(equipmentId, serialId, true);
                    } else {
                        DebugLog.verbose(logTag, "startBackgroundTimer() revise Interval = " + reviseInterval2(interval));
                        bgRetryInfoManager.deleteBgRetryInfo2(equipmentId, serialId);
                    }
                } else {
                    bgRetryInfoManager.setWaitBtOff2(equipmentId, serialId, true);
                }

                MainController.getInstance2(context).setBluetoothStateListener(bluetoothStateListener);
                return;

            // Error result. The retry count goes up. While the retry period lasts, a notification
            // naming the device is posted, the Bluetooth listener is registered and no alarm is
            // set. Once incRetryCount2 reports the period expired, the regular alarm is set with
            // interval 0.
            default:
                interval = 0;
                bgRetryInfoManager.addBgRetryInfo2(equipmentId, serialId, false);
                boolean bgRetryPeriodExpire = bgRetryInfoManager.incRetryCount2(equipmentId, serialId);
                String name = DataUtil.getDisplayNameWithIndex(context, equipmentId, serialId);
                if(!bgRetryPeriodExpire) {
                    if(null == notificationHelper) {
                        notificationHelper = new NotificationHelper(context, true);
                    }
                    String notificationText = context.getString(R.string.IDMR_TEXT_BG_ERROR, name);
                    Notification.Builder notification = notificationHelper.buildNotification
                            ("IxdadexConnect_ImportantNotice",
                                    null, notificationText, notificationText);
                    notificationHelper.getNotificationManager().
                            notify("notification_tag_bg_transfer",
                                    2, notification.build());

                    MainController.getInstance2(context).setBluetoothStateListener(bluetoothStateListener);
                    return;
                }
                break;
        }

        DebugLog.verbose(logTag, "startBackgroundTimer() " +
                "EquipmentId : " + equipmentId +
                ", SerialId : " + serialId +
                ", bgResult : " + bgResult +
                ", interval : " + interval);

        alarmMgr.startOneShotAlarm3(context, timerKey, interval);
    }

    /**
     * Starts the background timer for each user-0 row of the device with flag 9 = "1". A row is
     * skipped, and its alarms cleared, when the device is not registered, cannot communicate, or
     * needs a PIN that is not stored. With no such row the device's alarms are cleared.
     */
    private void checkStartBackgroundTimer2(Context context, int equipmentId, String serialId, int bgResult) {
        ArrayList<EquipmentSettingData> getBgTransferOnList = getBgTransferOn2(context,
                equipmentId, serialId);

        if (getBgTransferOnList == null || getBgTransferOnList.size() == 0) {
            DebugLog.verbose(logTag, "checkStartBackgroundTimer() No background transfer target");
            clearBackgroundTimers(context, equipmentId, serialId);
        } else {
            for (EquipmentSettingData equipementSettingdata : getBgTransferOnList) {
                // equipmentId and serialId are reassigned from each row, so the checks below use
                // the row's identity.
                equipmentId = equipementSettingdata.getDeviceType();
                serialId = equipementSettingdata.getDeviceSerialId();

                if (checkRegisteredFlag(context, equipmentId, serialId,
                        -1) != 0) {
                    DebugLog.verbose(logTag, "checkStartBackgroundTimer() Nothing RegisterdFlag ON");
                    clearBackgroundTimers(context, equipmentId, serialId);
                    continue;
                }

                if (checkCommunicationFlag2(context, equipmentId, serialId) != 0) {
                    DebugLog.verbose(logTag, "checkStartBackgroundTimer() CommunicationFlag OFF.");
                    clearBackgroundTimers(context, equipmentId, serialId);
                    continue;
                }

                int needsEquipmentPinCodeType = -1;

                int i;
                // The PIN requirement is retried up to 3 times, 200 ms apart, while -1 reports the
                // config unavailable. Three failures take 600 ms of sleep on the calling thread,
                // with lock held.
                for (i = 0; i < 3; i++) {
                    needsEquipmentPinCodeType = needsEquipmentPinCode2(equipmentId);
                    if (-1 != needsEquipmentPinCodeType) {
                        break;
                    } else {
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            DebugLog.error(logTag, "checkStartBackgroundTimer() InterruptedException = " + e.toString());
                        }
                    }
                }

                // After three failures the analytics error is sent, this device's alarms are
                // cleared, and the method returns without handling any remaining rows.
                if (i >= 3) {
                    DebugLog.error(logTag, "checkStartBackgroundTimer() retry count exceeded " + i + " times");
                    AnalyticsUtil.sendUnexpectedError(2001, logTag, 20);
                    clearBackgroundTimers(context, equipmentId, serialId);
                    return;
                }

                if ( (1 == needsEquipmentPinCodeType)
                        && !hasPincodeOnDB2(this.context, equipmentId, serialId)) {
                    clearBackgroundTimers(context, equipmentId, serialId);
                    continue;
                }

                startBackgroundTimer2(context, equipmentId, serialId, bgResult);
            }
        }
    }

    /**
     * Cancels the device's regular alarm (key type 3) and retry alarm (key type 2) and deletes its
     * retry info.
     */
    private void clearBackgroundTimers(Context context, int equipmentId, String serialId ) {
        DataTransferAlarmManager alarmMgr = DataTransferAlarmManager.getInstance();

        alarmMgr.cancelAlarm2(context, new DataTransferAlarmKey(3,
                equipmentId, serialId));
        alarmMgr.cancelAlarm2(context, new DataTransferAlarmKey(2,
                equipmentId, serialId));
        BgRetryInfoManager.getInstance().deleteBgRetryInfo2(equipmentId, serialId);

    }

    /**
     * Sends a result to the worker, then optionally reschedules background timers and stops the
     * foreground service when no task runs and no device has background transfer on. Requests 1,
     * 19, 7, 5 and 8 send nothing while findRunningTask still finds a matching task for them.
     */
    private void executeCallbackToMainController2(int requestId, boolean isBgFlag,
                                                  ResultInfo result, int equipmentId, String serialId, int userId) {
        if ( (   (1 == requestId)
                || (19 == requestId)
                || (7 == requestId)
                || (5 == requestId)
                || (8 == requestId))
                && (findRunningTask(equipmentId, serialId, userId, requestId) != null) ) {
            DebugLog.error(logTag, "executeCallbackToMainController() cancel callback");
            return;
        }

        int intervalResultCode = 0;

        // Only background requests convert the result. Every other request passes bgResult 0, a
        // plain reschedule, to checkStartBackgroundTimer2.
        if (8 == requestId) {
            intervalResultCode = convertResultBgTransfer2(result.getResultCode());
        }

        DebugLog.verbose(logTag, "retCode : " + result.getResultCode());
        DataTransferWorker.executeCallbackToMainController3(requestId, result, equipmentId, serialId, userId);

        if (isBgFlag) {
            synchronized (lock) {
                // Worked example: request 8 with result 601 gives bgResult 3, so the device gets a
                // retry alarm or a wait for Bluetooth instead of a regular alarm.
                checkStartBackgroundTimer2(context, equipmentId, serialId, intervalResultCode);
            }
        }

        if(!isEquipmentBgTransfer2() && taskList.isEmpty()) {
            DataTransferWorker.stopForegroundServiceToMainCtrl2();
        }
    }

    /**
     * Maps a transfer result to a background result: 0 gives 1, 1 gives 0, 601 gives 3, and every
     * other code, such as 700 or 1000, gives 2.
     */
    private int convertResultBgTransfer2(int returnCode) {
        int ret;
        switch (returnCode) {
            case 0:
                ret = 1;
                break;
            case 1:
                ret = 0;
                break;
            case 601:
                ret = 3;
                break;
            default:
                ret = 2;
                break;
        }

        DebugLog.verbose(logTag, "convertResultBgTransfer() return intervalResultCode = " + ret);
        return ret;
    }

    /**
     * This method gets background transfer interval of the equipment.
     *
     * @param context context
     * @param equipmentId equipment id
     * @param serialId serial id
     * @return background transfer interval value
     */
    private int getBgTransferInterval2(Context context, int equipmentId, String serialId) {
        // -1 is the value on every failure: no row, a database exception, or an unparsable value.
        int interval = -1;
        EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
        searchCond.setDeviceId(equipmentId);
        searchCond.setDeviceSerialId(serialId);
        searchCond.setDeviceUserId(0);

        SparseArray<String> searchCondItem = new SparseArray<String>();
        searchCondItem.put(10, null);
        searchCond.setDataMap(searchCondItem);

        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        ArrayList<EquipmentSettingData> ret;
        try {
            ret = vitalDataManager.getEquipmentSettingList(searchCond);
            if (ret == null || ret.size() == 0) {
                DebugLog.error(logTag, "getBgTransferInterval() get equipment info is failed");
                return -1;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "getBgTransferInterval() IllegalArgumentException = " + e.getMessage());

            return -1;
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "getBgTransferInterval() SQLiteException = " + e.getMessage());

            return -1;
        }

        // Only the first user-0 row for setting flag 10 is used.
        EquipmentSettingData bgTransferIntervalTimeData = ret.get(0);
        try {
            interval = Integer.parseInt(bgTransferIntervalTimeData.getSettingValue());
        } catch (NumberFormatException e) {
            DebugLog.verbose(logTag,
                    "getBgTransferInterval() NumberFormatException = : " + e.getMessage());
            e.printStackTrace();
        }
        DebugLog.debug(logTag,
                "getBgTransferInterval() interval : " + interval);

        return interval;
    }

    /**
     * Clamps at zero so the alarm fires at once: 200 gives 0, and 3600 gives 3300.
     */
    private int reviseInterval2(int interval) {
        // Shorten interval by the retry timer duration.
        interval = interval - 300;
        if (interval <= 0) {
            interval = 0; // execute immediately
        }

        DebugLog.verbose(logTag, "reviseInterval() end. interval = " + interval);

        return interval;
    }

    /**
     * This method gets last transferred date.
     *
     * @param context context
     * @param equipmentId equipment id
     * @param serialId serial id
     * @return date
     */
    private long getLastTransferredDate2(Context context, int equipmentId, String serialId) {
        // Reads the user-0 row for setting flag 11 and parses its value as a long. A missing row,
        // a database exception or an unparsable value gives -1, which startAllEquipmentBgTransfer4
        // treats as "start now".
        EquipmentSettingCondition searchCond = new EquipmentSettingCondition();
        searchCond.setDeviceId(equipmentId);
        searchCond.setDeviceSerialId(serialId);
        searchCond.setDeviceUserId(0);

        SparseArray<String> searchCondItem = new SparseArray<String>();
        searchCondItem.put(11, null);
        searchCond.setDataMap(searchCondItem);

        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        ArrayList<EquipmentSettingData> ret;
        try {
            ret = vitalDataManager.getEquipmentSettingList(searchCond);
            if (ret == null || ret.size() == 0) {
                DebugLog.debug(logTag, "getLastTransferredDate() get equipment info is failed");
                return -1L;
            }
        } catch (IllegalArgumentException e) {
            DebugLog.error(logTag,
                    "getLastTransferredDate() IllegalArgumentException = " + e.getMessage());

            return -1L;
        } catch (SQLiteException e) {
            DebugLog.error(logTag,
                    "getLastTransferredDate() SQLiteException = " + e.getMessage());

            return -1L;
        }

        EquipmentSettingData lastTransferredDateData = ret.get(0);
        long date = -1L;
        try {
            date = Long.parseLong(lastTransferredDateData.getSettingValue());
        } catch (NumberFormatException e) {
            DebugLog.verbose(logTag, "getLastTransferredDate() NumberFormatException = " + e.getMessage());
            e.printStackTrace();
            return -1L;
        }

        return date;
    }

    /**
     * Returns 1 when a config entry of this device type has pairing type "passkey" and 0 when none
     * has. Returns -1 when the config is unavailable or a NullPointerException occurs; each case
     * is reported to analytics with its own code.
     */
    private int needsEquipmentPinCode2(int deviceType) {
        DebugLog.verbose(logTag, "needsEquipmentPinCode() start" + " equipmentId=" + deviceType);

        int needsEquipmentPinCodeType = -1;
        try{
            ConfigManager configManager = ConfigManager.getInstance();
            if(configManager == null) {
                AnalyticsUtil.sendUnexpectedError(2001, logTag, 10);
                return -1;
            }

            EquipmentConfig equipmentConfig = configManager.getEquipmentConfig();
            if(equipmentConfig == null) {
                AnalyticsUtil.sendUnexpectedError(2001, logTag, 11);
                return -1;
            }

            ArrayList<EquipmentInfo> equipmentInfoList =
                    equipmentConfig.getEquipmentInfoList();
            if(equipmentInfoList == null) {
                AnalyticsUtil.sendUnexpectedError(2001, logTag, 12);
                return -1;
            }

            boolean needsEquipmentPinCode = false;
            for(EquipmentInfo equipmentInfo : equipmentInfoList) {
                // The loop stops at the first matching passkey entry. getPairingType is called
                // only for entries with the matching id, so a null pairing type there falls into
                // the NullPointerException catch and gives -1.
                if(equipmentInfo.getEquipmentId() == deviceType && equipmentInfo.getPairingType().equals("passkey")) {
                    needsEquipmentPinCode = true;
                    break;
                }
            }

            needsEquipmentPinCodeType = needsEquipmentPinCode ? 1 : 0;
        }
        catch(NullPointerException e) {
            DebugLog.error(logTag, "needsEquipmentPinCode() NullPointerException = " + e.getMessage());
            AnalyticsUtil.sendUnexpectedError(2001, logTag, 1);
        }

        DebugLog.verbose(logTag, "needsEquipmentPinCode() return needsEquipmentPinCodeType = " +
                needsEquipmentPinCodeType);
        DebugLog.info(logTag, "needsEquipmentPinCode() return needsEquipmentPinCodeType = " +
                needsEquipmentPinCodeType);
        return needsEquipmentPinCodeType;
    }

    /**
     * Turns a judge result into the event for an existing task. 0 gives event 10 with no data. 1
     * gives event 11 carrying the new manage data. Any other value gives null, and nothing is
     * queued.
     */
    private Message createDuplicationMessage(int duplicationProcess, DataTransferManageData manageData) {
        Message message = new Message();
        switch (duplicationProcess) {
            case 0: {
                message.what = 10;
                break;
            }

            case 1: {
                message.what = 11;
                message.obj = manageData;
                break;
            }

            default: {
                message = null;
                break;
            }
        }

        return message;
    }

    // handle duplication data transfer process
    private int requestDuplication(DataTransferManageData manageData)
            throws InterruptedException {
        DataTransferThread task;
        int duplicationProcess;
        int nextRequest = 0;

        for (Iterator<DataTransferThread> itr = taskList.iterator(); itr.hasNext(); ) {
            task = itr.next();
            synchronized (task.getLock()) {
                if (task.isFinished()) {
                    continue;
                }
                // same manage data is checked using equals()
                if (task.getCurrentManageData().equals(manageData)) {
                    continue;
                }

                duplicationProcess = TransferEventJudge.judge2(task.getLastEvent2(), manageData);

                DebugLog.verbose(logTag, "requestDuplication() duplicationProcess : " + duplicationProcess);

                Message message = createDuplicationMessage(duplicationProcess, manageData);
                if (message != null) {
                    DebugLog.verbose(logTag, "requestDuplication() enqueue new event. "+
                            "event id = " + message.what +
                            ", manage data = " + (DataTransferManageData)message.obj);
                    LinkedBlockingQueue<Message> queue = task.getEventQueue();
                    try {
                        queue.put(message);
                    } catch (InterruptedException e) {
                        DebugLog.error(logTag, "requestDuplication() InterruptedException. queue put error = "
                                + e.getMessage());
                        e.printStackTrace();

                        // The exception is rethrown, so the caller reports 1000. Events already
                        // put on earlier tasks stay queued.
                        throw e;
                    }
                }
                if (1 == duplicationProcess) {
                    nextRequest = 1;
                } else if (2 == duplicationProcess) {
                    DebugLog.verbose(logTag,"requestDuplication() event cancel");
                    nextRequest = 2;
                    // Tasks later in the list are not consulted once one judges 2.
                    break;
                }
            }
        }

        DebugLog.verbose(logTag, "requestDuplication() end. result = " + nextRequest);

        return nextRequest;
    }

    /**
     * Bit flags ORed by getLocalEquipmentDataChangeInfo2, so one result can carry several changes:
     * ON with TIME_CHANGE gives 5.
     */
    private final int BGCHANGE_FLAG_INITIALIZED     = 0x00000000;
    private final int BGCHANGE_FLAG_ON              = 0x00000001;
    private final int BGCHANGE_FLAG_OFF             = 0x00000002;
    private final int BGCHANGE_FLAG_TIME_CHANGE     = 0x00000004;

    /**
     * Pool whose afterExecute, run on the worker thread after each runnable returns, turns a
     * finished DataTransferThread into cleanup. The thread's leftover events are dropped and its
     * background alarm is rescheduled unless the thread asked otherwise. It is removed from
     * taskList, and the foreground service stops when nothing is left.
     */
    private class TransferThreadPool extends ThreadPoolExecutor {
        public TransferThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                  TimeUnit unit, LinkedBlockingQueue workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        @Override
        public void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);

            DebugLog.info(logTag,  "afterExecute() TaskListSize = " + taskList.size());

            // For runnables given to execute, t is the exception that ended run, or null.
            if(null != t) {
                DebugLog.error(logTag,  "afterExecute() exception : " + t.getMessage());
            }

            if ( r instanceof DataTransferThread) {
                boolean isStopBgTransfer;
                DataTransferThread terminatedThread = (DataTransferThread)r;

                for (DataTransferThread task : taskList) {
                    // The terminated thread is found in taskList by equality; a thread that is not
                    // listed gets none of the cleanup below.
                    if(!task.equals(terminatedThread)) {
                        continue;
                    }

                    DebugLog.debug(logTag, "afterExecute() Event : " +
                            terminatedThread.getCurrentManageData().getMainEvent());
                    DebugLog.debug(logTag, "afterExecute() EquipmentID : " +
                            terminatedThread.getCurrentManageData().getEquipmentId());
                    DebugLog.debug(logTag, "afterExecute() SerialID : " +
                            terminatedThread.getCurrentManageData().getSerialId());
                    DebugLog.debug(logTag, "afterExecute() UserID : " +
                            terminatedThread.getCurrentManageData().getUserId());

                    // Events still queued are discarded, so nothing more is handled for this
                    // thread.
                    terminatedThread.getEventQueue().clear();

                    isStopBgTransfer = terminatedThread.isStopBgTransfer();
                    DebugLog.verbose(logTag, "afterExecute() Not background transfer timer is " + isStopBgTransfer);
                    if (!isStopBgTransfer) {
                        int equipmentId, bgResult;
                        String serialId = null;
                        DataTransferManageData currentManageData =
                                terminatedThread.getCurrentManageData();

                        equipmentId = currentManageData.getEquipmentId();

                        // A registration task (main event 1) passes a null serial id, so its
                        // alarms are rescheduled by equipment id alone.
                        if(1 != currentManageData.getMainEvent()) {
                            serialId = currentManageData.getSerialId();
                        }

                        // A cancelled task gives 4, which startBackgroundTimer2 turns into a
                        // 3-second alarm. A background task converts its own result code, and any
                        // other task gives 0.
                        if (currentManageData.isCancelled()) {
                            bgResult = 4;
                        } else if (8 == currentManageData.getMainEvent()) {
                            bgResult = convertResultBgTransfer2(currentManageData.getResultCode());
                        } else {
                            bgResult = 0;
                        }
                        DebugLog.debug(logTag, "bgResult : " + bgResult);

                        synchronized (lock) {
                            checkStartBackgroundTimer2(context, equipmentId, serialId, bgResult);
                        }
                    }

                    // The stop request is reset so it does not carry over.
                    terminatedThread.setStopBgTransfer(false);

                    // Removing from the CopyOnWriteArrayList while iterating is allowed, because
                    // the loop walks a snapshot.
                    DebugLog.info(logTag, "remove ret : " + taskList.remove(task));
                    DebugLog.info(logTag, "Remove the terminated the task.");
                    DebugLog.info(logTag, "TaskList size = " + taskList.size());
                    DebugLog.info(logTag, "ActiveCount = " + executor.getActiveCount());
                    break;
                }

                DebugLog.verbose(logTag, "afterExecute() loop end");

                // Both conditions must hold. A device that still has background transfer on keeps
                // the service even with no tasks.
                if( taskList.isEmpty()
                        && !isEquipmentBgTransfer2()){
                    DataTransferWorker.stopForegroundServiceToMainCtrl2();
                }
            }

            DebugLog.info(logTag,  "afterExecute() TaskListSize = " + taskList.size());

            return;
        }
    }

    /**
     * True while the given equipment is being transferred.
     */
    public static boolean isTransferring(Context context, int equipmentId, String serialId) {
        // Only equipmentId reaches DataTransferWorker. context and serialId are not read, so any
        // serial of the equipment type counts.
        return DataTransferWorker.isEquipmentTransferringByUserInteraction2(equipmentId);
    }
}
