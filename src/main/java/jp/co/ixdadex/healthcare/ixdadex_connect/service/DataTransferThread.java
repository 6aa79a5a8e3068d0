/*
 * Runs one worker loop that takes android Message objects from a blocking queue, passes each to a
 * StateMachine, and then uses the returned code to update a list of managed transfer events. The
 * device and scan callbacks built by the getters do not drive the state machine themselves. Most
 * of them pack their results into a Message with a numeric what code and Bundle data, then offer
 * it to the same queue, so the results are handled on the thread that runs run(). The event list
 * keeps the executing event at index 0 and interrupting events after it. Queued code 11 appends an
 * interrupt, and processByEventResult2 removes entries as events finish or are interrupted. The
 * loop stops once finished is set, and each result step runs under the object that getLock
 * returns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import listeners.PacketListener;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import ble.BleErrors;
import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.RecordCallback;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;
import errors.DeviceErrors;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.CommunicationLog;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCDeviceOperations;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.TimeSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugThreadLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Meant to be run on its own thread: run() blocks in take() between events, and the callbacks
 * below are the producers that feed it from other threads.
 */
public class DataTransferThread implements Runnable
{

    private static final String TAG = DebugLog.describeClass(DataTransferThread.class);
    /**
     * Not read or interpreted here; the value is only copied into each CommunicatingInfo that
     * getCommunicatingInfo2 builds.
     */
    private int                            communicatingState     = 0;
    /**
     * Set through the setter or by a queued code 9 message whose Bundle carries
     * "stop_bg_transfer_resume_timer"; others read it through isStopBgTransfer.
     */
    private boolean                        stopBgTransfer         = false;
    /**
     * Raw queue of Message objects created with no capacity bound, so offer from the callbacks
     * does not block. The only taker is run(); moveToInterruptEvent2 also polls it, and the
     * inspection methods read toArray snapshots.
     */
    private LinkedBlockingQueue            eventQueue;
    /**
     * Holds the result info, the sequence-completed flag and the equipment setting/info that are
     * read when a completion result is built and when checksum errors are counted.
     */
    private DataTransferControlData        controlData;
    /**
     * Created with this thread object, so the state machine can reach the queue, lock and control
     * data through the public getters.
     */
    private StateMachine                   stateMachine;
    /**
     * The loop condition of run(); only processByEventResult2 sets it, when an event completes and
     * no sub event is left in the list.
     */
    private boolean                        finished;
    /**
     * Held while processByEventResult2 reshapes the event list; getLock hands the same object to
     * callers.
     */
    private Object                         lock                   ;
    private DataTransferServiceListener    listener;
    /**
     * Ordered event list: index 0 is the executing event, index 1 an interrupting event, index 2 a
     * newer interrupt when one overwrites another. The constructor seeds it, and the shown
     * removals only happen when more than one entry exists, so the shown code keeps it at one or
     * more entries.
     */
    private ArrayList                      manageDataList;
    /**
     * The callback fields from here on are built lazily by their getters and cached, so repeated
     * calls return the same instance; resumeCallback is the exception and is replaced on every
     * call.
     */
    private PacketListener                 scanListener           ;
    private ResultDispatcher               connectStateListener   ;
    private DeviceListener                 communicateLogListener ;
    private BundleCallback                 deviceSettingListener  ;
    private StringCallback                 productIndexListener   ;
    private CountCallback                  vitalDataCompletedListener ;
    private BundleResultCallback           vitalDataListener;
    private ProgressCallback               resumeCallback;
    private RecordCallback                 scanCallback;
    /**
     * Written by the resume callback's onListResult and read by the set-device-setting callback,
     * which therefore forwards the list from the latest list result, or null if none has arrived.
     */
    private ArrayList                      resumeInfos   = null;
    private FlagCallback                   setDeviceSettingCallback;

    /**
     * Seeds the event list with the starting event so that index 0 exists before run() takes its
     * first message, and builds a fresh queue, control data and state machine for this thread.
     */
    @SuppressWarnings("unchecked")
    DataTransferThread(Context context, DataTransferManageData event, DataTransferServiceListener listener)
    {
        manageDataList = new ArrayList();
        manageDataList.add(event);
        controlData = new DataTransferControlData();
        eventQueue  = new LinkedBlockingQueue();
        stateMachine = new StateMachine(context, this);
        this.listener = listener;
        finished = false;
        lock = new Object();
        stopBgTransfer = false;

        // Clearing the cached callbacks makes each getter build its instance on first use.
        scanListener = null;
        connectStateListener = null;
        communicateLogListener = null;
        deviceSettingListener = null;
        productIndexListener = null;
        vitalDataCompletedListener = null;
        vitalDataListener = null;
    }

    /**
     * Turns the state machine's return code into changes to the event list and returns the Message
     * to run next, or null to block on the queue. Codes 1 and 5 complete the executing event, 2
     * drops an interrupted event, 3 drops an overwritten interrupt, 4 cancels, and 7 does 2 and
     * then 5. Any other code changes nothing and returns null.
     */
    private Message processByEventResult2(int ret)
    {

        Message msg = null;

        // Completion path. It adopts a waiting interrupt, reports the result, then either ends the
        // loop or promotes the next event.
        if (1 == ret || 5 == ret) // Processing completion
        {
            DebugThreadLog.logInfo(TAG, "processByEventResult() ret = " + ret);

            // without sub transfer event, take in an interrupt event waiting in the queue
            if (1 >= manageDataList.size()) {
                // Pulls a queued code 11 interrupt into the list before the checks below, so the
                // callback decision and the size check see it and the loop goes on with it instead
                // of finishing.
                moveToInterruptEvent2();
            }

            // The result callback is skipped when index 1 holds an event with the same event id as
            // the executing one; with a single entry it always runs.
            if (true == isNecessaryEventCallback2())
            {
                ResultInfo resultInfo = controlData.getResultInfo();
                // Builds a result only when none is stored or the stored one has code 0; a stored
                // non-zero result is passed on unchanged. Example: resultInfo null and the
                // sequence completed gives ResultInfo(0, null); stored code 0 with the sequence
                // completed gives code 0 with the equipment-setting JSON; an incomplete sequence
                // gives code 104 with a null string in either branch.
                if (null == resultInfo
                        || 0 == resultInfo.getResultCode())
                {
                    String resultString = null;
                    if (true == controlData.isSequenceCompleted())
                    {
                        if (null != resultInfo)
                        {
                            resultString = Utility.getEquipmentSettingJson(controlData.getEquipmentSetting());

                            resultInfo = new ResultInfo(0,
                                    resultString);
                        } else {
                            resultInfo = new ResultInfo(0,
                                    resultString);
                        }
                    } else {
                        DebugThreadLog.logError(TAG, "processByEventResult() sequence error occured");
                        if (null != resultInfo) {

                            resultInfo = new ResultInfo(104,
                                    resultString);
                        } else {
                            resultInfo = new ResultInfo(104,
                                    resultString);
                        }
                    }
                }

                // Cleared after use so a later completion does not report this result again.
                stateMachine.executeResultCallback(resultInfo);
                controlData.setResultInfo(null);
            }

            //------------------------------//
            // check sub transfer event (1 select)
            //------------------------------//
            if (manageDataList.size() <= 1) { // without sub transfer event
                // completed
                finished = true;
            } else { // with sub transfer event
                // transfer event list move item
                msg = new Message();
                // The follow-on Message carries the next event's id in what and the event in obj,
                // so run() can pass it to resetAndExecute directly. Example: list [A, B] returns a
                // Message for B and leaves [B].
                msg.what = ((DataTransferManageData)manageDataList.get(1)).getEventId(); // "what" filed is event name
                msg.obj = manageDataList.get(1);           // "obj" filed is DataTransferManageData
                // Removing index 0 moves the former interrupt to the executing slot.
                manageDataList.remove(0);           // remove completed event

                // debug log
                DebugThreadLog.logInfo(TAG, "processByEventResult() mManageDataList = " + manageDataList);
            }
        } else if (2 == ret) { // Processing
                               // interrupted

            // debug log
            DebugThreadLog.logInfo(TAG, "processByEventResult() ret = " + ret);

            // check requesting interrupt event (2 select)
            if (true == isNecessaryEventCallback2()) { // not interrupt event of same event -> execute
                // interrupt event callback
                stateMachine.executeInterruptResultCallback2();
            }
            // Expects an interrupted event at index 1; with a single-entry list remove(1) throws
            // IndexOutOfBoundsException.
            manageDataList.remove(1); // remove interrupted event

            // debug log
            DebugThreadLog.logEvent(TAG, "processByEventResult() mManageDataList = " + manageDataList);

        } else if (3 == ret) { // Overwrite the callback for
                               // interrupted event

            // debug log
            DebugThreadLog.logInfo(TAG, "processByEventResult() ret = " + ret);

            // check requesting interrupt event (3 select)
            if (true == isNecessaryInterruptEventOverwriteCallback2()) { // can overwrite callback of previous
                                                                        // interrupt execute interrupt event
                // callback
                stateMachine.executeInterruptResultCallback2();
            }
            // This path reads index 2 in the check above, so it needs three or more entries;
            // removing index 1 moves the newest interrupt into its place.
            manageDataList.remove(1); // remove interrupted event

            // debug log
            DebugThreadLog.logEvent(TAG, "processByEventResult() mManageDataList = " + manageDataList);

        } else if (4 == ret) { // Processing cancellation

            // debug log
            DebugThreadLog.logInfo(TAG, "processByEventResult() ret = " + ret);

            // check cancel
            stateMachine.executeCancel2();
        } else if (7 == ret) {
            // handle as interrupted, then as completed
            processByEventResult2(2);
            // Handles 7 as 2 and then 5 and returns the completion's Message. Example: [A, B, C]
            // becomes [A, C] after 2, then 5 reports A, unless C shares A's event id, and returns
            // a Message for C with the list [C].
            msg = processByEventResult2(5);
        }
        return msg;
    }

    /**
     * Non-blocking drain that stops when the queue is empty or at the first code 11 message, which
     * handleQueuedMessage appends. Messages of other codes polled before it leave the queue
     * without reaching handleQueuedMessage or the state machine.
     */
    private void moveToInterruptEvent2() {
        Message msg = null;
        do {
            msg = (Message) eventQueue.poll();
            if (msg == null) {
                break;
            }
            if (11 == msg.what) {
                // debug log
                DebugThreadLog.logInfo(TAG, "moveToInterruptEvent() interrupt event exist in queue." + msg);
                handleQueuedMessage(msg);
                break;
            }
        } while (true);
    }

    /**
     * Returns false only when two or more events are listed and index 0 and index 1 share an event
     * id. Example: ids 5 and 5 give false, ids 5 and 7 give true, and a single entry gives true.
     */
    private boolean isNecessaryEventCallback2() {
        int listSize = manageDataList.size();
        if (1 < listSize) {
            DataTransferManageData executingEvent = (DataTransferManageData) manageDataList.get(0);
            DataTransferManageData interruptEvent = (DataTransferManageData) manageDataList.get(1);
            if (executingEvent.getEventId() == interruptEvent.getEventId()) {
                DebugThreadLog
                        .logInfo(TAG, "isNecessaryEventCallback() return = " + false);
                return false;
            }
        }

        DebugThreadLog.logInfo(TAG, "isNecessaryEventCallback() return = " + true);
        return true;
    }

    /**
     * Needs three or more entries. It returns false if the prior interrupt (index 1) and the
     * latest one (index 2) share an event id, or if the executing event and the prior interrupt
     * share one; otherwise it returns true.
     */
    private boolean isNecessaryInterruptEventOverwriteCallback2() {
        DataTransferManageData priorInterruptEvent = (DataTransferManageData) manageDataList.get(1);
        DataTransferManageData latestInterruptEvent = (DataTransferManageData) manageDataList.get(2);
        if (priorInterruptEvent.getEventId() == latestInterruptEvent.getEventId()) {
            DebugThreadLog.logInfo(TAG,
                    "isNecessaryInterruptEventOverwriteCallback() return = " + false);
            return false;
        }

        DataTransferManageData executingEvent = (DataTransferManageData) manageDataList.get(0);
        if (executingEvent.getEventId() == priorInterruptEvent.getEventId()) {
            DebugThreadLog.logInfo(TAG,
                    "isNecessaryInterruptEventOverwriteCallback() return = " + false);
            return false;
        }

        DebugThreadLog.logInfo(TAG, "isNecessaryInterruptEventOverwriteCallback() return = " + true);
        return true;
    }

    /**
     * Runs on each message that run() takes, before the state machine sees it, and on the
     * interrupt found by moveToInterruptEvent2. Codes not matched here, such as the 257 to 269
     * codes the callbacks queue, pass through unchanged.
     */
    private void handleQueuedMessage(Message msg) {
        switch (msg.what) {
        case 11:
            // Appends the interrupting event to the end of the list, behind any already present.
            manageDataList.add((DataTransferManageData) msg.obj);
            DebugThreadLog.logInfo(TAG, "getManageDataFromQueue() mManageDataList = " + manageDataList);
            break;
        case 1:
        case 5:
        case 7:
        case 8:
            DataTransferManageData manageData = (DataTransferManageData) msg.obj;
            // Replaces the executing event in place with the message's event and leaves the
            // interrupts behind it unchanged; the list is non-empty from the constructor on.
            manageDataList.set(0, manageData);
            // debug log
            DebugThreadLog.logInfo(TAG, "getManageDataFromQueue() mManageDataList = " + manageDataList);
            break;
        case 9:
            // Any exception, such as an obj that is not a Bundle, is logged and swallowed; run()
            // still hands the message to the state machine afterwards.
            try {
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    // Both flags default to false when the key is missing from the Bundle.
                    boolean enableStopTimer = bundle.getBoolean("stop_bg_transfer_resume_timer",
                            false);
                    setStopBgTransfer(enableStopTimer);
                    boolean sendEcgReady = bundle.getBoolean("ecg_cancel_disconnect_success", false);
                    // The flag is written to the state machine's current event, which is not
                    // necessarily the list's index 0 object.
                    DataTransferManageData curEvent = stateMachine.getManageData();
                    curEvent.setEcgCancelDisconnectSuccess(sendEcgReady);
                }
            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG, "setManageDataFromQueue() Exception : " + e);
            }
            break;
        default:
            break;
        }
    }

    /**
     * True only for event ids 1, 5 or 7 that are not marked interrupted. Example: id 5 interrupted
     * gives false, and id 8 gives false in any case.
     */
    private boolean isCommunicatingEvent(DataTransferManageData manageData) {
        boolean isCommunicating = false;
        if ((1 == manageData.getEventId())
           || (5 == manageData.getEventId())
           || (7 == manageData.getEventId())) {
            if (false == manageData.isInterrupted()) { // not interrupted
                isCommunicating = true;
            }
        }
        return isCommunicating;
    }

    /**
     * Passes states 0 to 4 through as boxed Integers and returns null for any other value, which
     * the connect-state listener treats as invalid. Converting 1 also starts the explicit worker,
     * so each conversion of a 1, including the synthesized one, triggers startExplicitWorker2.
     * Example: old 3 and new 1 give (3, 1) and start the worker once.
     */
    private Integer convertOgscConnectionState2(int ogscState) {
        Integer state = null;
        switch (ogscState) {
        case 0:
            state = 0;
            break;
        case 1:
            state = 1;
            DataTransferWorker.startExplicitWorker2();
            break;
        case 2:
            state = 2;
            break;
        case 3:
            state = 3;
            break;
        case 4:
            state = 4;
            break;
        default:
            // Do nothing
        }
        // debug log
        DebugThreadLog.logInfo(TAG, "convertOgscConnectionState() return connectState = " + state);
        DebugLog.logTransfer(TAG, "convertOgscConnectionState() return connectState = " + state);
        return state;
    }

    /**
     * get is finished
     * @return true:finished , false:not finished
     */
    public boolean isFinished()
    {
        return finished;
    }

    /**
     * get whether an interrupt event exists, in the list or in the queue
     * @return true:exists , false:not exists
     */
    boolean hasPendingInterruptEvent()
    {
        // Not yet executed itself of interrupt event
        if (1 >= manageDataList.size()) {
            // Two or more listed events mean an interrupt has already been adopted, so the queue
            // is scanned only when one event is listed. toArray takes a snapshot, so concurrent
            // offers from callback threads do not affect the scan.
            Object[] eventArray = eventQueue.toArray();
            for (Object event : eventArray) { // currently the Queue is a FIFO list.
                Message msg = (Message) event;
                if (11 == msg.what) { // interrupt event
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * @return the stopBgTransfer
     */
    public boolean isStopBgTransfer()
    {
        return stopBgTransfer;
    }
    boolean isTransferInProgress()
    {
        // Reports the state machine's isStateReady result as it is.
        return stateMachine.isStateReady();
    }


    /**
     * @param listener the mListener to set
     */
    void setListener(DataTransferServiceListener listener)
    {
        this.listener = listener;
    }
    /**
     * set the stopBgTransfer
     */
    public void setStopBgTransfer(boolean enable)
    {
        stopBgTransfer = enable;
    }

    /**
     * @param communicatingState the communicatingState to set
     */
    public void setCommunicatingState(int communicatingState)
    {
        // Stored without checks; only getCommunicatingInfo2 reads it.
        this.communicatingState = communicatingState;
    }

    /**
     * @return information of the communicating event, or null if there is none
     */
    CommunicatingInfo getCommunicatingInfo2()
    {

        // check the main event
        if (0 < manageDataList.size()) {
            // Looks in order at the executing event, then the interrupt at index 1, then queued
            // code 11 interrupts oldest first. It returns the first one that isCommunicatingEvent
            // accepts, or null when none does.
            DataTransferManageData manageData = (DataTransferManageData)manageDataList.get(0);
            if (true == isCommunicatingEvent(manageData)) {
                DebugThreadLog.logInfo(TAG, "getCommunicatingInfo() end. main event is communicating");
                return new CommunicatingInfo(manageData.getDeviceInfo(), manageData.getTransferInfo(), communicatingState);
            }
        }

        // check the sub event
        if (1 < manageDataList.size()) {
            DataTransferManageData manageData = (DataTransferManageData)manageDataList.get(1);
            if (true == isCommunicatingEvent(manageData)) {
                DebugThreadLog.logInfo(TAG, "getCommunicatingInfo() end. interrupt event is communicating");
                return new CommunicatingInfo(manageData.getDeviceInfo(), manageData.getTransferInfo(), communicatingState);
            }
        }

        // Handling when just before the interrupt event started
        Object[] eventArray = eventQueue.toArray();
        // Covers the window where an interrupt has been queued but not yet moved into the list.
        for (Object event : eventArray) { // currently the Queue is a FIFO list.
            Message msg = (Message) event;
            if (11 == msg.what) { // interrupt event
                DataTransferManageData intManageData = (DataTransferManageData) msg.obj;
                if (true == isCommunicatingEvent(intManageData)) {
                    DebugThreadLog.logInfo(TAG, "getCommunicatingInfo() end. interrupt event(in queue) is communicating");
                    return new CommunicatingInfo(intManageData.getDeviceInfo(),
                            intManageData.getTransferInfo(), communicatingState);
                }
            }
        }

        return null;
    }

    /**
     * @return the controlData
     */
    public DataTransferControlData getControlData()
    {
        return controlData;
    }

    /**
     * @return the listener
     */
    public DataTransferServiceListener getListener()
    {
        return listener;
    }

    public DataTransferManageData getLastEvent2() {
        Message msg = null;
        Message messageArray[];

        // Passing a typed array makes toArray return Message[], so the cast holds.
        messageArray = (Message[]) eventQueue.toArray(new Message[0]);

        // Find interrupt events in queue
        for (int i = (messageArray.length - 1); i >= 0; i--) {
            msg = messageArray[i];
            if (11 == msg.what) { // interrupt event
                // debug log
                DebugThreadLog.logInfo(TAG, "getLastEvent() find in queue." + msg.obj);
                return (DataTransferManageData) msg.obj;
            }
        }

        // If it cannot be found, return the last event.
        int listSize = manageDataList.size();
        return (DataTransferManageData) manageDataList.get(listSize - 1);
    }

    public DataTransferManageData getCurrentManageData()
    {
        // Read from callback threads by the connect-state listener, as well as by callers.
        return (DataTransferManageData) manageDataList.get(0);
    }

    /**
     * get list of DataTransferManageData
     *
     * @return ArrayList of DataTransferManageData
     */
    public ArrayList getManageDataList()
    {
        // Returns the live list, not a copy, so changes made by a caller affect the loop directly.
        return manageDataList;
    }

    public ResultDispatcher getConnectStateListener()
    {
        // The listener runs on the library's thread and only validates and queues; the state
        // machine reads the states from the "connect_state_before" and "connect_state_after"
        // Bundle keys and the StatusInfo from obj.
        if (null == connectStateListener) {
            connectStateListener = new ResultDispatcher() {
                @Override
                public void dispatchResult(final int oldState, final int newState, final int event,
                        final StatusInfo errorStatus) {

                    // status is null
                    if (null == errorStatus) {
                        DebugThreadLog.logError(TAG, "onConnectStateChangeListener() errorStatus is null");
                        return;
                    }

                    DebugLog.logTransfer(TAG,
                            "onConnectStateChangeListener() oldState = " + oldState
                                    + ", newState = " + newState + ", event = " + event
                                    + ", errorStatus =" + errorStatus.getCode());

                    Integer connectStateBefore;
                    Integer connectStateAfter;

                    // Convert newState and oldState from struct ConnectionState to int
                    connectStateBefore = convertOgscConnectionState2(oldState);
                    connectStateAfter = convertOgscConnectionState2(newState);

                    if (null == connectStateBefore || null == connectStateAfter) {
                        DebugThreadLog.logError(TAG, "onConnectStateChangeListener() invalid state");
                        return;
                    }

                    // set message (what ,obj, data)
                    final Message msg = new Message();

                    // set what by the new state
                    switch (newState) {
                        case 2:
                            msg.what = 261;
                            break;
                        case 3:
                            msg.what = 262;
                            break;
                        case 4:
                            msg.what = 263;
                            break;
                        default:
                            // Only new states 0 and 1 reach this branch, since other values were
                            // rejected above. On API level 34 (UPSIDE_DOWN_CAKE) and later, a
                            // background transfer ignores a 4 to 1 change here, because the 263
                            // path below queues its own 4 to 1 message.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                                    && getCurrentManageData().isBackgroundTransfer()
                                    && 4 == connectStateBefore
                                    && 1 == connectStateAfter
                            ) {
                                return;
                            }
                            msg.what = 264;
                            break;
                    }
                    Bundle sendData = new Bundle();
                    sendData.putInt("connect_state_before",
                            connectStateBefore);
                    sendData.putInt("connect_state_after",
                            connectStateAfter);
                    msg.setData(sendData);

                    // set errorStatus to obj
                    msg.obj = errorStatus;
                    // Queued before the second message, so the state machine sees the 263 change
                    // first.
                    eventQueue.offer(msg);
                    // Under the same version and background conditions, a new state of 4 is
                    // followed at once by a synthesized 4 to 1 message with code 264 that shares
                    // the same StatusInfo. Example: a 3 to 4 change queues 263 (3, 4), then 264
                    // (4, 1).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                            && getCurrentManageData().isBackgroundTransfer()
                            && msg.what == 263) {
                        // a second message, as the first one is already queued
                        final Message msg2 = new Message();
                        msg2.what = 264;
                        Bundle sendData2 = new Bundle();
                        Integer connectStateBefore2;
                        Integer connectStateAfter2;
                        // Running 4 and 1 through the converter logs them and, for 1, starts the
                        // explicit worker, as a library-reported change to 1 would.
                        connectStateBefore2 = convertOgscConnectionState2(4);
                        connectStateAfter2 = convertOgscConnectionState2(1);
                        sendData2.putInt("connect_state_before",
                                connectStateBefore2);
                        sendData2.putInt("connect_state_after",
                                connectStateAfter2);
                        msg2.setData(sendData2);
                        msg2.obj = errorStatus;
                        eventQueue.offer(msg2);
                    }
                }
            };
        }
        return connectStateListener;
    }

    public DeviceListener getCommunicateLogListener()
    {
        // A null log is dropped; otherwise the log travels as obj of a 265 message with no Bundle
        // data.
        if (null == communicateLogListener) {
            communicateLogListener = new DeviceListener() {
                @Override
                public void onDevice(CommunicationLog communicationLog) {

                    // communicationLog is null
                    if (null == communicationLog) {
                        DebugThreadLog.logError(TAG, "onGetCommunicateLogListener() communicationLog is null");
                        return;
                    }

                    // set message (what ,obj)
                    Message msg = new Message();
                    msg.what = 265;
                    msg.obj = communicationLog;
                    eventQueue.offer(msg);
                }
            };
        }
        return communicateLogListener;
    }

    public BundleCallback getDeviceSettingListener()
    {
        // Drops calls with no status, and calls that report success without a setting Bundle. A
        // failure is still queued as 266, with whatever setting Bundle came with it, possibly
        // null.
        if (null == deviceSettingListener) {
            deviceSettingListener = new BundleCallback() {

                @Override
                public void onBundleReceived(final Bundle devSetting, final StatusInfo errorStatus) {
                    // errorInformation is null
                    if (null == errorStatus) {
                        DebugThreadLog
                                .logError(TAG,
                                        "onGetDeviceSettingListener() parameter error. errorStatus is null");
                        return;
                    }

                    // Error status is success, but devSetting is null
                    if (errorStatus.isZeroCode() && null == devSetting) {
                        DebugThreadLog
                                .logError(
                                        TAG,
                                        "onGetDeviceSettingListener() parameter error. errorStatus is success. but devSetting is null");
                        return;
                    }

                    DebugLog.logTransfer(TAG, "onGetDeviceSettingListener() devSetting = " + devSetting
                            + ", errorStatus = " + errorStatus.getCode());

                    Bundle sendData;
                    // Set message (what ,data)
                    final Message msg = new Message();

                    msg.what = 266;
                    sendData = new Bundle();

                    // set device setting to sendData
                    sendData.putBundle("setting_data", devSetting);

                    // set other parameter to sendData
                    long errorCode = 0;
                    // A zero status is replaced by DeviceErrors.NO_ERROR; any other status keeps
                    // its own code, so readers compare "error_code" against NO_ERROR.
                    if (errorStatus.isZeroCode()) {
                        errorCode = DeviceErrors.NO_ERROR;
                    } else {
                        errorCode = errorStatus.getCode();
                    }
                    sendData.putLong("error_code", errorCode);
                    msg.setData(sendData);
                    eventQueue.offer(msg);
                }
            };
        }
        return deviceSettingListener;
    }

    public StringCallback getProductIndexListener()
    {
        // Same validation as the device-setting listener; the serial id goes in obj of a 267
        // message and can be null when the status reports a failure.
        if (null == productIndexListener) {
            productIndexListener = new StringCallback() {

                @Override
                public void onStringReceived(final String serialId, final StatusInfo errorStatus) {

                    // errorInformation is null
                    if (null == errorStatus) {
                        DebugThreadLog
                                .logError(TAG,
                                        "onGetProductIndexListener() parameter error. errorStatus is null");
                        return;
                    }

                    // Error status is success, but serialId is null
                    if (errorStatus.isZeroCode() && null == serialId) {
                        DebugThreadLog
                                .logError(
                                        TAG,
                                        "onGetProductIndexListener() parameter error. errorStatus is success. but serialId is null");
                        return;
                    }

                    DebugLog.logTransfer(TAG, "onGetProductIndexListener() serialId = " + serialId
                            + ", errorStatus = " + errorStatus.getCode());

                    Bundle sendData;
                    // set message (what ,obj ,data)
                    final Message msg = new Message();

                    // append productIndex to msg.obj
                    msg.what = 267;
                    msg.obj = serialId;
                    sendData = new Bundle();

                    // set other parameter to sendData
                    long errorCode = 0;
                    if (errorStatus.isZeroCode()) {
                        errorCode = DeviceErrors.NO_ERROR;
                    } else {
                        errorCode = errorStatus.getCode();
                    }
                    sendData.putLong("error_code", errorCode);
                    msg.setData(sendData);
                    eventQueue.offer(msg);
                }
            };
        }
        return productIndexListener;
    }

    /**
     * main function when start thread
     */
    @SuppressWarnings("unused")
    @Override
    public void run()
    {
        // Each iteration runs one message through the state machine, then lets
        // processByEventResult2 decide under the lock whether to stop, to continue with a
        // follow-on event, or to wait for the next queued message.
        Message msg = null;
        int retMsg;

        // loop a communicating infinitely
        try {
            while (false == finished) {
                // A null msg means there is no follow-on event, so the loop blocks until a
                // callback or caller queues something.
                if (null == msg) {
                    // when an event is completed in all communication-state, get from
                    // queue by blocking
                    msg = (Message) eventQueue.take();
                    // Done before execute2 so that a newly appended interrupt, a replaced
                    // executing event or updated flags are already visible when the state machine
                    // handles the message.
                    handleQueuedMessage(msg);
                    retMsg = stateMachine.execute2(msg);
                } else {
                    // when a next event is existed by interrupt processing
                    // at interrupt event first executing timing,
                    // set message state last (required when connect state change occured)
                    DebugThreadLog.logInfo(TAG, "run() execute new event");
                    // The follow-on Message was built from the event already at index 0, so it
                    // skips handleQueuedMessage and goes straight to resetAndExecute.
                    retMsg = stateMachine.resetAndExecute(msg);
                }

                // execute exclusion control with the lock
                synchronized (lock) {
                    // at completion process
                    msg = processByEventResult2(retMsg);
                }
            }
        } catch (InterruptedException e) {
            DebugThreadLog.logError(TAG,
                    "run() InterruptedException = " + e.getMessage());
            e.printStackTrace();
            // Interruption of take() ends run() with finished still false, after reporting
            // ResultInfo code 1000 through the state machine.
            stateMachine.executeResultCallback(new ResultInfo(1000, null));
        }
    }


    public CountCallback getVitalDataCompletedListener()
    {

        // Queues 269 with the TimeSetting in obj and the setting Bundle, the waiting flag and the
        // error code in data. Both paths return 0.
        if (null == vitalDataCompletedListener) {

            vitalDataCompletedListener = new CountCallback() {

                @Override
                public int countItems(final Bundle devSetting, final TimeSetting timeSetting, final boolean isWaitingInstruction,
                        final StatusInfo errorStatus) {

                    if (null == errorStatus) {
                        DebugThreadLog.logError(TAG,
                                "onGetVitalDataCompletedListener() errorStatus is null. return = 0");
                        return 0;
                    }

                    // set message (what ,obj ,data)
                    final Message msg = new Message();

                    // append "isWaitingInstruction" to msg.obj
                    msg.what = 269;
                    msg.obj = timeSetting;
                    Bundle sendData = new Bundle();

                    // set other parameter to sendData
                    sendData.putBundle("setting_data", devSetting);
                    sendData.putBoolean(
                            "wait_complete_instruction", isWaitingInstruction);
                    long errorCode = 0;
                    if (errorStatus.isZeroCode()) {
                        errorCode = DeviceErrors.NO_ERROR;
                    } else {
                        errorCode = errorStatus.getCode();
                    }
                    sendData.putLong("error_code", errorCode);
                    msg.setData(sendData);
                    eventQueue.offer(msg);
                    return 0;
                }
            };
        }
        return vitalDataCompletedListener;
    }

    public BundleResultCallback getVitalDataListener()
    {

        if (null == vitalDataListener) {

            // Successful data is queued as 268 with the library's Bundle used directly as the
            // message data, with no error-code key. A non-zero status other than 10 is queued the
            // same way when data is present.
            vitalDataListener = new BundleResultCallback() {

                @Override
                public void onBundleResult(final Bundle vitalData, final StatusInfo errorStatus) {
                    // Status code 10, logged as a check sum error, only counts the error for the
                    // device under the SettingManager sync object and queues
                    // nothing. The device type comes from the configuration for the area and model
                    // name, falling back to the equipment info's own type.
                    if (null != errorStatus && errorStatus.getCode() == 10L) {
                        final Context context = IxdadexConnectApplication.getContext();

                        SettingManager m_SM = SettingManager.getInstance();
                        synchronized (SettingManager.getLock()) {
                            // count the check sum error of the device
                            String serialId = vitalData.getString("serialId");

                            String strArea = DataUtil.getAreaCode3();
                            String strDeviceType = ConfigManager.getInstance()
                                    .getOtherDeviceType(strArea,
                                            controlData.getEquipmentInfo().getEquipmentId());
                            if (null == strDeviceType) {
                                strDeviceType = controlData.getEquipmentInfo().getDeviceType();
                            }
                            m_SM.addCheckSumErrorCount(context, serialId, strDeviceType);
                        }
                        DebugThreadLog.logError(TAG, "onGetVitalDataListener() check sum error");
                        return;
                    }

                    // Reached only when the status is not 10; a null status with data present
                    // still queues the data.
                    if (null == vitalData) {
                        DebugThreadLog.logError(TAG, "onGetVitalDataListener() vitalData is null");
                        return;
                    }

                    DebugThreadLog.logInfo(TAG, "onGetVitalDataListener() vitalData = " + vitalData);

                    // set message (what ,data)
                    final Message msg = new Message();
                    msg.what = 268;
                    msg.setData(vitalData);
                    eventQueue.offer(msg);
                }
            };
        }
        return vitalDataListener;
    }

    /**
     * for OGSC
     *
     * @return a newly created resume callback
     */
    public ProgressCallback getOGSCOnGetVitalDataResumeCallback2() {
        // Builds a new callback on every call and stores it in resumeCallback, replacing the
        // previous one; unlike the other getters, nothing is reused.
        return resumeCallback = new ProgressCallback() {

            @Override
            public void onProgress(final int current, final int target) {
            }

            @Override
            public void onSegmentResult(final Bundle vitalData, final OgscResumeInfo resumeInfo, final int current,
                    final int getTarget, final StatusInfo errorStatus) {
                DebugLog.logVerboseLogcat(TAG, "getOGSCOnGetVitalDataResumeCallback() [onGetVitalData] Start");

                // Handled the same way as in getVitalDataListener: status 10 only counts a
                // checksum error for the device and queues nothing.
                if (null != errorStatus && errorStatus.getCode() == 10L) {
                    final Context context = IxdadexConnectApplication.getContext();

                    SettingManager m_SM = SettingManager.getInstance();
                    synchronized (SettingManager.getLock()) {
                        // count the check sum error of the device
                        String serialId = vitalData.getString("serialId");

                        String strArea = DataUtil.getAreaCode3();
                        String strDeviceType = ConfigManager.getInstance().getOtherDeviceType(strArea,
                                controlData.getEquipmentInfo().getEquipmentId());
                        if (null == strDeviceType) {
                            strDeviceType = controlData.getEquipmentInfo().getDeviceType();
                        }
                        m_SM.addCheckSumErrorCount(context, serialId, strDeviceType);
                    }
                    DebugThreadLog.logError(TAG, "onGetVitalDataListener() check sum error");
                    return;
                }

                if (null == vitalData) {
                    DebugThreadLog.logError(TAG, "getOGSCOnGetVitalDataResumeCallback() [onGetVitalData] vitalData is null");
                    return;
                }

                DebugThreadLog.logInfo(TAG, "getOGSCOnGetVitalDataResumeCallback() [onGetVitalData] = " + vitalData);

                // set message (what ,data)
                final Message msg = new Message();
                msg.what = 268;
                // Unlike the plain vital-data listener, this 268 message carries the segment's
                // resume info in obj.
                msg.obj = resumeInfo;
                msg.setData(vitalData);
                eventQueue.offer(msg);

            }

            @Override
            public void onListResult(final ArrayList resumeInfos, final Bundle devSetting, final boolean isWaitingInstruction,
                    final StatusInfo errorStatus) {
                DebugLog.logVerboseLogcat(TAG, "getOGSCOnGetVitalDataResumeCallback() [onGetVitalDataCompleted] Start");
                // status is null
                if (null == errorStatus) {
                    DebugThreadLog.logError(TAG, "getOGSCOnGetVitalDataResumeCallback() [onGetVitalDataCompleted] errorStatus is null.");
                    return;
                }

                final Message msg = new Message();
                // Uses the same 269 code as the plain completion listener, but builds its own
                // TimeSetting. Example: isWaitingInstruction true gives isSetting false, and false
                // gives true.
                msg.what = 269;
                final TimeSetting timeSetting = new TimeSetting();
                if (isWaitingInstruction) {
                    timeSetting.setIsSetting(false);
                } else {
                    timeSetting.setIsSetting(true);
                }
                msg.obj = timeSetting;
                // Stored on the thread object so that a later set-device-setting callback can send
                // the same list again.
                DataTransferThread.this.resumeInfos = resumeInfos;
                final Bundle sendData = new Bundle();

                sendData.putBundle("setting_data", devSetting);
                sendData.putBoolean(
                        "wait_complete_instruction", isWaitingInstruction);
                sendData.putSerializable("resume_infos", DataTransferThread.this.resumeInfos);

                long errorCode = 0;
                if (errorStatus.isZeroCode()) {
                    errorCode = DeviceErrors.NO_ERROR;
                } else {
                    errorCode = errorStatus.getCode();
                }
                sendData.putLong("error_code", errorCode);
                msg.setData(sendData);
                eventQueue.offer(msg);
            }
        };
    }

    /**
     * for OGSC
     *
     * @return the set device setting callback
     */
    public FlagCallback getOGSCOnSetDeviceSettingCallback()
    {
        // Reports through the same 269 code as a completion, with "wait_complete_instruction"
        // fixed to false and the resume list left by the last onListResult, which is null if there
        // has been none.
        if (null == setDeviceSettingCallback) {

            setDeviceSettingCallback = new FlagCallback() {

                @Override
                public void onFlagResult(final Bundle settings, final Boolean boolSetting,
                        final StatusInfo errorStatus) {
                    DebugLog.logVerboseLogcat(TAG, "getOGSCOnSetDeviceSettingCallback [onSetDeviceSetting] Start");
                    // status is null
                    if (null == errorStatus) {
                        DebugThreadLog.logError(TAG, "getOGSCOnSetDeviceSettingCallback [onSetDeviceSetting] errorStatus is null.");
                        return;
                    }

                    TimeSetting timeSetting = new TimeSetting();
                    // The TimeSetting reflects the flag the library reported for the set
                    // operation.
                    timeSetting.setIsSetting(boolSetting);

                    // set message (what ,obj ,data)
                    final Message msg = new Message();
                    msg.what = 269;
                    msg.obj = timeSetting;
                    final Bundle sendData = new Bundle();

                    // set other parameter to sendData
                    sendData.putBundle("setting_data", settings);
                    sendData.putBoolean(
                            "wait_complete_instruction", false);
                    sendData.putSerializable("resume_infos", resumeInfos);
                    long errorCode = 0;
                    if (errorStatus.isZeroCode()) {
                        errorCode = DeviceErrors.NO_ERROR;
                    } else {
                        errorCode = errorStatus.getCode();
                    }
                    sendData.putLong("error_code", errorCode);
                    msg.setData(sendData);
                    eventQueue.offer(msg);
                }
            };
        }
        return setDeviceSettingCallback;
    }

    /**
     * get the OGSC scan callback. If it's not initialized, it is initialized.
     *
     * @return the OGSC scan callback
     */
    public RecordCallback getOGSCScanCallback2() {

        // Both the OGSC scan callback and getScanListener feed the same 257 to 260 codes; the
        // "new_api" key set here tells the two sources apart.
        if (null == scanCallback) {
            scanCallback = new RecordCallback() {

                @Override
                public void onRecord(final OGSCDeviceOperations ogscDevice, final int categoryId, final int modelId, final Bundle ogscBleRecord) {
                    DebugLog.logVerboseLogcat("3TIME", "getOGSCScanCallback() [onScan] Start modelID = " + modelId);

                    long errorCode = DeviceErrors.NO_ERROR;

                    // OGSC device is null
                    if (null == ogscDevice) {
                        // A missing device object ends the call before any message is built.
                        DebugLog.logDebugLogcat(TAG, "getOGSCScanCallback() [onScan] OGSCDevice is null.");
                        return;
                    }

                    if (null == ogscBleRecord) {
                        DebugThreadLog.logError(TAG, "getOGSCScanCallback() [onScan] scan success but parameter error");
                        return;
                    }

                    final Message msg = new Message();

                    msg.what = 257;
                    // The RSSI comes from the advertise Bundle's "rssi" key; Bundle.getInt yields
                    // 0 when the key is absent.
                    msg.arg1 = ogscBleRecord.getInt("rssi");
                    msg.obj = ogscDevice;
                    final Bundle sendData = new Bundle();

                    sendData.putBundle("advertise_data", ogscBleRecord);
                    sendData.putLong("error_code", errorCode);
                    sendData.putInt("category_id", categoryId);
                    sendData.putInt("model_id", modelId);
                    sendData.putBoolean("new_api", true);
                    msg.setData(sendData);
                    eventQueue.offer(msg);
                }

                @Override
                public void onRecordsDone(final StatusInfo errorStatus) {
                    DebugLog.logVerboseLogcat(TAG, "getOGSCScanCallback() [onStopScan] Start");
                    long errorCode = errorStatus.getCode();
                    // A zero status at the end of a scan queues nothing; other codes map to 258 or
                    // 259 for the two known stop reasons and to 260 for all remaining ones.
                    if (!errorStatus.isZeroCode()) {
                        final Message msg = new Message();

                        if (BleErrors.STOP_SCAN_WITHOUT_SCAN == errorCode) {
                            msg.what = 258;
                        } else if (BleErrors.STOP_SCAN_BY_CONNECT == errorCode) {
                            msg.what = 259;
                        } else
                        {
                            // There is a possibility that errors other than the above occur.
                            msg.what = 260;
                        }
                        final Bundle sendData = new Bundle();

                        // set null to advertise data key
                        sendData.putBundle("advertise_data", null);

                        // set other parameter to sendData
                        sendData.putLong("error_code", errorCode);
                        msg.setData(sendData);
                        eventQueue.offer(msg);
                    }
                }

            };
        }

        return scanCallback;
    }

    /**
     * get ScanListener. If it's not initialized, it is initialized.
     *
     * @return ScanListener
     */
    public PacketListener getScanListener() {
        // Handles successes and failures in one method. A success needs both a session and a
        // record and is queued as 257 with NO_ERROR. A failure is queued as 258, 259 or 260 with
        // the raw code, and its session and record may be null.
        if (null == scanListener) {
            scanListener = new PacketListener() {

                @Override
                public void onPacket(final OhqSession ohqDevice, final int rssi,
                        final Bundle record, final StatusInfo errorInformation) {

                    // status is null
                    if (null == errorInformation) {
                        DebugThreadLog.logError(TAG, "onScanListener() errorInformation is null");
                        return;
                    }

                    DebugLog.logTransfer(TAG, "onScanListener() rssi = " + rssi + ", record = " + record
                            + ", errorInformation = " + errorInformation);


                    // Set message
                    final Message msg = new Message();

                    // Get error code
                    long errorCode = errorInformation.getCode();

                    if (errorInformation.isZeroCode()) { // scan status is success
                        // Check ohqDevice and record
                        if (null == ohqDevice || null == record) {
                            DebugThreadLog.logError(TAG, "onScanListener() scan success but parameter error");
                            return;
                        }
                        msg.what = 257;
                        errorCode = DeviceErrors.NO_ERROR;
                    } else { // scan status is error

                        if (BleErrors.STOP_SCAN_WITHOUT_SCAN == errorCode) {

                            msg.what = 258;
                        } else if (BleErrors.STOP_SCAN_BY_CONNECT == errorCode) {

                            msg.what = 259;
                        } else
                        {
                            // There is a possibility that errors other than the above occur.
                            msg.what = 260;
                        }
                    }

                    // set info in msg
                    msg.arg1 = rssi;
                    // The OHQ session goes in obj here where the OGSC path puts its device object,
                    // and "new_api" is not set, so Bundle.getBoolean reads false for it.
                    msg.obj = ohqDevice;
                    Bundle sendData = new Bundle();

                    // set advertise data of the scanned device to sendData
                    sendData.putBundle("advertise_data", record);

                    // set other parameter to sendData
                    sendData.putLong("error_code", errorCode);
                    msg.setData(sendData);
                    eventQueue.offer(msg);
                }
            };
        }
        return scanListener;
    }

    public LinkedBlockingQueue getEventQueue()
    {
        // Messages that callers put here are handled like callback messages. Codes 11, 1, 5, 7, 8
        // and 9 first change the event list or the flags in handleQueuedMessage, then go to the
        // state machine.
        return eventQueue;
    }

    /**
     * @return the lock
     */
    public Object getLock()
    {
        // Holding this object keeps the list steady against processByEventResult2, which reshapes
        // it only inside a synchronized block on this lock.
        return lock;
    }
}
