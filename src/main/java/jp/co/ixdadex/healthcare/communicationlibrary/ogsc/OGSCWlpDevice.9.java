package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.EmptyMultiState;
import ble.statemachine.FinalState;
import ble.statemachine.MultiTransactionState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;

/**
 * OGSC device wrapper.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {

    /*package*/ final String logTag;

    private final callback.Action stateEnterAction = new NotifyStateCallback(this);
    private final callback.Action onStreamSuccessAction = new StreamingCallback(this);
    private final callback.Action resetKeepAliveTimeAction = new callback.Action() {
        @Override
        public void run(Object p1, Object... p2) {
            // This is the entry action of KEEPING_ALIVE_LIMITED, so the count restarts at 0 each
            // time that state is entered.
            keepAliveTime = 0;
            OgscLog.logWithMethod(logTag, "resetKeepAliveTime", DebugLog.eLogKind.SE);
        }
    };
    private final callback.Action deviceSettingHandlerB = new SerialIdCallback(this);
    private final callback.Action commandCallback2 = new IgnoreErrorCallback(this);
    private final callback.Action readIndexStatusListener = new DeviceSettingCallback(this);
    private final callback.Action readMeasurementRsmAction = new ReadMeasurementDelayCallback(this);
    private final callback.Action measurementCompleteAction = new ParseMeasurementCallback(this);
    private final callback.Action sendListenerM = new FinishParseMeasurementCallback(this);
    private final callback.Action failureCallback = new ReadMeasurementCallback(this);
    private final callback.Action notifySettingDoneAction = new NotifySettingCallback(this);
    private final callback.Action taskCommandDoneAction = new TaskCommandCallback(this);
    private final callback.Action accessEndAction = new SetDeviceSettingCallback(this);

    private final callback.Guard hasDeviceSettingCallback2 = new callback.Guard() {

        @Override
        public boolean check(Object p1, Object... p2) {
            // BRANCH_ON_SET_DEVICE_SETTING evaluates this check, and it logs on every call.
            boolean hasCallback = resultCallback != null;
            OgscLog.logWithMethod(logTag, "hasSetDeviceSettingCallback",
                    DebugLog.eLogKind.SE);
            return hasCallback;
        }
    };


    private final callback.TimeoutProvider keepAliveTimeout = new callback.TimeoutProvider() {
        @Override
        public int get() {
            OgscLog.logEndWithMethod(logTag, "timeoutKeepAlive", DebugLog.eLogKind.SE);
            // Fixed at 29000 ms, i.e. 29 s per keep-alive timeout; no setting changes it.
            return 29000;
        }
    };
    private final callback.TimeoutProvider delayDisconnectTimeout = new callback.TimeoutProvider() {
        @Override
        public int get() {
            OgscLog.logEndWithMethod(logTag, "timeoutDelayDisconnect", DebugLog.eLogKind.SE);
            // Reads the delay from deviceInfo2 on each call; a missing key gives 0.
            return deviceInfo2.getInt("ogscConnectionCancelDelayTime", 0);
        }
    };

    private final callback.TimeoutProvider authenticationTimeout = new callback.TimeoutProvider() {
        @Override
        public int get() {
            // Unlike the cancel delay, this read passes no default value.
            int timeout = settings.getInt("ogscAuthenticationTimeout");
            // a non-positive setting means no timeout
            return (timeout <= 0 ? -1 : timeout);
        }
    };

    // Builds the hierarchical connection state machine and starts it.
    private void buildStateMachine() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        // Every state is registered with this machine, so it is made first. start3 runs only after
        // all transitions are wired.
        deviceInfo = new StateMachine3("OGSC:");

        disconnectedState = new CompositeState(deviceInfo, stateEnterAction, null, null, "DISCONNECTED").addEntryAction(finalizeCallback);
        commandQueue = new CompositeState(deviceInfo, stateEnterAction, null, null, "CONNECTING");
        connectedState = new CompositeState(deviceInfo, stateEnterAction, null, null, "CONNECTED");
        disconnectingState = new CompositeState(deviceInfo, stateEnterAction, null, null, "DISCONNECTING");

        MultiTransactionState disconnectJunction = new EmptyMultiState(deviceInfo, "DISCONNECT_JUNCTION");

        StateMachine2 connectingRegion = commandQueue.addRegion();

        // Nothing below targets WAIT_OHQ_CONNECTED, so it is reached only as the state the
        // connecting region begins in.
        CompositeState waitOhqConnected = new CompositeState(connectingRegion, null,null,null, "WAIT_OHQ_CONNECTED");
        ConditionalState branchAuthentication = new ConditionalState(connectingRegion, "BRANCH_AUTHENTICATION");
        CompositeState authenticating = new CompositeState(connectingRegion, null, null, null, "AUTHENTICATING");
        FinalState endConnecting = new FinalState(connectingRegion, "END_CONNECTING");

        StateMachine2 authenticatingRegion = authenticating.addRegion();
        CompositeState requestAuth = new CompositeState(authenticatingRegion, authenticationSender, null, null, "REQUEST_AUTH");
        ConditionalState branchAuthCompleted = new ConditionalState(authenticatingRegion, "BRANCH_AUTH_COMPLETED");
        FinalState endAuthenticating = new FinalState(authenticatingRegion, "END_AUTHENTICATING");

        StateMachine2 connectedRegion = connectedState.addRegion();

        CompositeState communication = new CompositeState(connectedRegion, variableInitializer, null, null, "COMMUNICATION");
        CompositeState finishCommunication = new CompositeState(connectedRegion, clearCallbackHandler, null, null, "FINISH_COMMUNICATION").addEntryAction(clearReqCommandListHandler);
        StateMachine2 communicationRegion = communication.addRegion();
        CompositeState waitingRequest = new CompositeState(communicationRegion, clearReqCommandListHandler, null, null, "WAITING_REQUEST").addEntryAction(waitingRequestEntryAction);
        MultiTransactionState checkingMemoryMap = new CompositeState(communicationRegion, null, checkMemoryMapHandler, null, "CHECKING_MEMORY_MAP");
        CompositeState gettingSerialId = new CompositeState(communicationRegion, null, null, null, "GETTING_SERIAL_ID");
        CompositeState gettingDeviceSetting = new CompositeState(communicationRegion, null, null, null, "GETTING_DEVICE_SETTING");
        CompositeState readingMeasurement = new CompositeState(communicationRegion, null, null, null, "READING_MEASUREMENT");
        CompositeState settingDeviceSetting = new CompositeState(communicationRegion, updateDeviceSettingHandler, null, null, "SETTING_DEVICE_SETTING");
        CompositeState settingNotifySetting = new CompositeState(communicationRegion, null, null, null, "SETTING_NOTIFY_SETTING");
        CompositeState sendingTaskCommand = new CompositeState(communicationRegion, null, null, null, "SENDING_TASK_COMMAND");

        FinalState endCommunication = new FinalState(communicationRegion, "END_COMMUNICATION");

        ConditionalState branchOnGetSerialId = new ConditionalState(communicationRegion, "BRANCH_ON_GET_SERIAL_ID");
        ConditionalState branchOnGetDeviceSetting = new ConditionalState(communicationRegion, "BRANCH_ON_GET_DEVICE_SETTING");
        ConditionalState branchOnSetDeviceSetting = new ConditionalState(communicationRegion, "BRANCH_ON_SET_DEVICE_SETTING");
        ConditionalState branchOnFinishReadMeasurement = new ConditionalState(communicationRegion, "BRANCH_ON_FINISH_READ_MEASUREMENT");

        MultiTransactionState joinChangeWlBlockLength = new EmptyMultiState(communicationRegion, "JOIN_CHANGE_WL_BLOCK_LENGTH");
        StateMachine2 finishCommunicationRegion = finishCommunication.addRegion();

        ConditionalState branchAccessEndBleValue = new ConditionalState(finishCommunicationRegion, "BRANCH_ACCESS_END_BLE_VALUE");
        CompositeState sendingAccessEndBleValue = new CompositeState(finishCommunicationRegion, null, sendAccessEndBleValueHandler, null, "SENDING_ACCESS_END_BLE_VALUE");
        ConditionalState branchAccessEnd = new ConditionalState(finishCommunicationRegion, "BRANCH_ACCESS_END");
        CompositeState sendingAccessEnd = new CompositeState(finishCommunicationRegion, null, sendAccessEndHandler,  accessEndAction, "SENDING_ACCESS_END");

        ConditionalState branchKeepConnection = new ConditionalState(finishCommunicationRegion, "BRANCH_KEEP_CONNECTION");
        ConditionalState branchUserCancel = new ConditionalState(finishCommunicationRegion, "BRANCH_USER_CANCEL");
        CompositeState delayCanceling = new CompositeState(finishCommunicationRegion, null, null, null, "DELAY_CANCELING");
        CompositeState canceling = new CompositeState(finishCommunicationRegion, disconnectCallback, null, null, "CANCELING");

        FinalState endFinishCommunication = new FinalState(finishCommunicationRegion, "END_FINISH_COMMUNICATION");

        StateMachine2 waitingRequestRegion = waitingRequest.addRegion();
        CompositeState keepingAliveLimited = new CompositeState(waitingRequestRegion, resetKeepAliveTimeAction, null, null, "KEEPING_ALIVE_LIMITED");
        CompositeState idle = new CompositeState(waitingRequestRegion, null, null, null ,"IDLE");
        CompositeState keepingAlive = new CompositeState(waitingRequestRegion, null, null, null, "KEEPING_ALIVE");
        StateMachine2 gettingSerialIdRegion = gettingSerialId.addRegion();
        ConditionalState branchGetSerialId = new ConditionalState(gettingSerialIdRegion, "BRANCH_GET_SERIAL_ID");
        CompositeState sendingAccessStart = new CompositeState(gettingSerialIdRegion, null, sendAccessStartHandler, null, "SENDING_ACCESS_START");
        ConditionalState branchSupportWlId = new ConditionalState(gettingSerialIdRegion, "BRANCH_SUPPORT_WLID");
        MultiTransactionState checkingProductIndex = new CompositeState(gettingSerialIdRegion, checkProductIndexHandler, null, null, "CHECKING_PRODUCT_INDEX");
        CompositeState gettingDeviceId = new CompositeState(gettingSerialIdRegion, getDeviceIdHandler, null, null, "GETTING_DEVICE_ID");

        FinalState endGettingSerialId = new FinalState(gettingSerialIdRegion, "END_GETTING_SERIAL_ID");
        StateMachine2 gettingDeviceSettingRegion = gettingDeviceSetting.addRegion();
        ConditionalState branchDeviceSetting = new ConditionalState(gettingDeviceSettingRegion, "BRANCH_DEVICE_SETTING");
        CompositeState readingReadIndex = new CompositeState(gettingDeviceSettingRegion, initReadIndexHandler, readReadIndexListener, null, "READING_READ_INDEX");
        MultiTransactionState parsingReadIndex = new CompositeState(gettingDeviceSettingRegion, parseReadIndexListener, null, null, "PARSING_READ_INDEX");
        FinalState endGettingDeviceSetting = new FinalState(gettingDeviceSettingRegion, "END_GETTING_DEVICE_SETTING");
        // reading measurement region.
        StateMachine2 readingMeasurementRegion = readingMeasurement.addRegion();
        ConditionalState branchReadMeasurement = new ConditionalState(readingMeasurementRegion, "BRANCH_READ_MEASUREMENT");
        CompositeState readingUserMeasurement = new CompositeState(readingMeasurementRegion, readMeasurementListener, finishReadMeasurementListener, null, "READING_USER_MEASUREMENT").addDoActivity(userMeasurementActivity);
        CompositeState waitParseMeasurement = new CompositeState(readingMeasurementRegion, sendListenerM, null, null, "WAIT_PARSE_MEASUREMENT");
        FinalState endReadingMeasurement = new FinalState(readingMeasurementRegion, "END_READING_MEASUREMENT");
        // setting device setting.
        StateMachine2 settingDeviceSettingRegion = settingDeviceSetting.addRegion();
        CompositeState writingWriteIndex = new CompositeState(settingDeviceSettingRegion, null, writeWriteIndexHandler, null, "WRITING_WRITE_INDEX");
        ConditionalState branchGetDeviceDetails = new ConditionalState(settingDeviceSettingRegion, "BRANCH_GET_DEVICE_DETAILS");
        CompositeState gettingDeviceDetails = new CompositeState(settingDeviceSettingRegion, getDeviceDetailsHandler, null, null, "GETTING_DEVICE_DETAILS");
        MultiTransactionState parsingWriteIndex = new CompositeState(settingDeviceSettingRegion, parseWriteIndexHandler, null, null, "PARSING_WRITE_INDEX");
        FinalState endSettingDeviceSetting = new FinalState(settingDeviceSettingRegion, "END_SETTING_DEVICE_SETTING");
        // setting notify setting
        StateMachine2 settingNotifySettingRegion = settingNotifySetting.addRegion();
        CompositeState startNotifySetting = new CompositeState(settingNotifySettingRegion, null, startNotifySettingHandler, null, "START_NOTIFY_SETTING");
        CompositeState writingNotifySetting = new CompositeState(settingNotifySettingRegion, makeNotifyCommandsHandler, writeNotifySettingHandler, null, "WRITING_NOTIFY_SETTING");
        CompositeState endNotifySetting = new CompositeState(settingNotifySettingRegion, null, sendAccessEndBleValueHandler, null, "END_NOTIFY_SETTING");
        FinalState endSettingNotifySetting = new FinalState(settingNotifySettingRegion, "END_SETTING_NOTIFY_SETTING");
        // sending task command.
        StateMachine2 sendingTaskCommandRegion = sendingTaskCommand.addRegion();
        CompositeState sendingSingleTaskCommand = new CompositeState(sendingTaskCommandRegion, null, sendSingleTaskCommandHandler, null, "SENDING_SINGLE_TASK_COMMAND");
        FinalState endSendingTaskCommand = new FinalState(sendingTaskCommandRegion, "END_SENDING_TASK_COMMAND");

        // No target state: the parameter is stored while DISCONNECTED without starting a
        // connection.
        disconnectedState.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, setDeviceParameterCallback, null);
        // connectCommandCallback runs as the completion action, after setArgConnectCallback has
        // stored the arguments.
        disconnectedState.addEventTransaction("CMD_CONNECT", null, commandQueue, setArgConnectCallback, null).addCompletionAction(connectCommandCallback);
        commandQueue.addEventTransaction("EVT_CONNECTING", null, null, stateEnterAction, null);
        commandQueue.addEventTransaction("EVT_DISCONNECTING", null, disconnectingState , null, null);
        commandQueue.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction , null, null);
        commandQueue.addEventTransaction("INNER_EVT_COMMUNICATE_ERROR", null, disconnectJunction, setErrInfoCallback , null);
        // A disconnect while connecting only sets the cancel flag, then calls disconnectCallback.
        // The state changes later, on EVT_DISCONNECTING or EVT_DISCONNECTED.
        commandQueue.addEventTransaction("CMD_DISCONNECT", null, null, setCancelFlagCallback , null).addCompletionAction(disconnectCallback);
        // No event or guard: CONNECTING moves to CONNECTED once its region reaches END_CONNECTING,
        // either after authentication or when none is required.
        commandQueue.addTransaction(null, connectedState , null, null);
        connectedState.addEventTransaction("EVT_DISCONNECTING", null, disconnectingState , null, null);
        connectedState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction , null, null);
        connectedState.addEventTransaction("EVT_ON_STREAM_SUCCESS", null, null, onStreamSuccessAction, null);
        connectedState.addEventTransaction("EVT_WL_COM_RES", null, null, onReceiveWlCommandCallback, null);
        connectedState.addEventTransaction("EVT_SYS_COM_RES", null, null, sysCommandReceiver, null);
        // This targets CONNECTED itself, so the state is exited and entered again, and
        // stateEnterAction runs once more.
        connectedState.addEventTransaction("INNER_EVT_TERM_SINGLE_ACCESS", null, connectedState , null, null);
        disconnectingState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction , null, null);

        // Every disconnect path meets here and goes straight on to DISCONNECTED, whose entry runs
        // finalizeCallback, so finalizing happens in one place.
        disconnectJunction.addTransaction(null, disconnectedState , null, null);
        waitOhqConnected.addEventTransaction("EVT_CONNECTED", null, branchAuthentication, null, null);
        branchAuthentication.setTransactions(isAuthenticationRequired, authenticating, null, null, endConnecting, null, null);
        // CONNECTING has no EVT_SYS_COM_RES handler, unlike CONNECTED, so AUTHENTICATING routes
        // system responses to sysCommandReceiver itself.
        authenticating.addEventTransaction("EVT_SYS_COM_RES", null, null, sysCommandReceiver, null);
        authenticating.addTransaction(null, endConnecting , null, null);
        requestAuth.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, branchAuthCompleted, removeSysCommandCallback , null).addCompletionAction(authenticationStatusHandler);
        // An authentication error re-enters REQUEST_AUTH, so authenticationSender runs again.
        // Nothing in this machine counts these retries.
        requestAuth.addEventTransaction("INNER_EVT_SYS_COM_RES_ERROR", null, requestAuth, removeSysCommandCallback, null);
        // Until isAuthenticationCompleted holds, each successful response sends the request again.
        branchAuthCompleted.setTransactions(isAuthenticationCompleted, endAuthenticating, null, null, requestAuth, null, null);

        communication.addTransaction(null, finishCommunication , null, null);
        communication.addEventTransaction("CMD_DISCONNECT", null, finishCommunication, setCancelFlagCallback , null);
        communication.addEventTransaction("INNER_EVT_COMMUNICATE_ERROR", null, finishCommunication, setErrInfoCallback , null);
        communication.addEventTransaction("INNER_EVT_WL_COM_RES_ERROR", null, finishCommunication, setErrInfoCallback , null);
        communication.addEventTransaction("INNER_EVT_SYS_COM_RES_ERROR", null, finishCommunication, setErrInfoCallback , null);
        communication.addEventTransaction("EVT_DEVICE_DETAILS_ERROR", null, finishCommunication, setErrInfoCallback , null);

        // The machine comes back here only through the keep-connection branch, so one connection
        // can serve many requests. The other branches end in CANCELING or DELAY_CANCELING.
        finishCommunication.addTransaction(null, communication , returnToCommunicationAction, null);
        // While keepConnectionCondition holds, a disconnect during finishing only records the
        // cancel flag.
        finishCommunication.addEventTransaction("CMD_DISCONNECT", keepConnectionCondition, null, setCancelFlagCallback, null);

        // Reads and writes of device data all go through CHECKING_MEMORY_MAP; notify settings and
        // task commands skip that chain.
        waitingRequest.addEventTransaction("CMD_GET_SERIAL_ID", null, checkingMemoryMap, setArgGetSerialIdHandler, null);
        waitingRequest.addEventTransaction("CMD_GET_DEVICE_SETTING", null, checkingMemoryMap, setArgGetDeviceSettingHandler, null);
        waitingRequest.addEventTransaction("CMD_READ_MEASUREMENT", null, checkingMemoryMap, setArgReadMeasurementHandler, null);
        waitingRequest.addEventTransaction("CMD_READ_MEASUREMENT_RSM", null, checkingMemoryMap, setArgReadMeasurementRsmListener, null);
        waitingRequest.addEventTransaction("CMD_SET_DEVICE_SETTING", null, checkingMemoryMap, setDeviceSettingHandler, null);
        waitingRequest.addEventTransaction("CMD_SET_NOTIFY_SETTING", null, settingNotifySetting, setNotifySettingHandler, null);
        waitingRequest.addEventTransaction("CMD_SEND_TASK_COMMAND", null, sendingTaskCommand, setSendTaskCommandHandler, null);
        waitingRequest.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, setDeviceParameterCallback, null); // not effect checkingMemoryMap

        checkingMemoryMap.addTransaction(null, gettingSerialId , null, null);
        gettingSerialId.addTransaction(null, branchOnGetSerialId , null, null);
        // An ignorable error while reading the serial ID is reported through commandCallback2. The
        // machine then returns to WAITING_REQUEST without ending communication.
        gettingSerialId.addEventTransaction("INNER_EVT_IGNORE_ERROR", null, waitingRequest, commandCallback2, null);

        // Each request sent to CHECKING_MEMORY_MAP runs the same chain and leaves at the first
        // branch whose callback is set. The order is serial ID here, then device setting read,
        // then device setting write, then measurement. Reordering these branches changes which
        // steps a request performs.
        branchOnGetSerialId.setTransactions(hasSerialID, waitingRequest, deviceSettingHandlerB, null, gettingDeviceSetting, null, null);
        gettingDeviceSetting.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
        gettingDeviceSetting.addTransaction(null, branchOnGetDeviceSetting , null, null);

        branchOnGetDeviceSetting.setTransactions(hasDeviceSettingCallback, waitingRequest, readIndexStatusListener, null, branchOnSetDeviceSetting, null, null);
        // hasDeviceSettingCallback2 tests resultCallback. Without it, the chain reads measurements
        // instead of writing settings.
        branchOnSetDeviceSetting.setTransactions(hasDeviceSettingCallback2, settingDeviceSetting, null, null, readingMeasurement, null, null);
        readingMeasurement.addTransaction(null, branchOnFinishReadMeasurement , null, null);
        readingMeasurement.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);

        // A measurement request ends in KEEPING_ALIVE, a substate of WAITING_REQUEST, instead of
        // going on to END_COMMUNICATION. Without a measurement callback the chain goes on to
        // SETTING_DEVICE_SETTING.
        branchOnFinishReadMeasurement.setTransactions(hasMeasurementCallback, keepingAlive, failureCallback, null, settingDeviceSetting, null, null);

        settingDeviceSetting.addTransaction(null, endCommunication, null, null);
        settingDeviceSetting.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
        // This has no target and no action, unlike the CMD_DISCONNECT handler of COMMUNICATION
        // that moves to FINISH_COMMUNICATION. cancelSuccessCondition alone decides whether it
        // matches.
        settingDeviceSetting.addEventTransaction("CMD_DISCONNECT",  cancelSuccessCondition, null , null, null);

        // End of each operation, it always returns to waitingRequest. 
        settingNotifySetting.addTransaction(null, waitingRequest, notifySettingDoneAction, null);
        // sending task command ends, it always returns to waitingRequest. 
        sendingTaskCommand.addTransaction(null, waitingRequest, taskCommandDoneAction, null);

        // A WL block length change restarts the whole chain at CHECKING_MEMORY_MAP and clears
        // queued request commands first. This holds for all three states that handle the event;
        // GETTING_SERIAL_ID has no such handler.
        joinChangeWlBlockLength.addTransaction(null, checkingMemoryMap, clearReqCommandListHandler , null);

        // Access end messages are sent only for accesses that were started. With neither started,
        // finishing goes straight to the keep-connection check.
        branchAccessEndBleValue.setTransactions(sentAccessStartBleValue, sendingAccessEndBleValue, null, null, branchAccessEnd, null, null);
        sendingAccessEndBleValue.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback , null);
        // An error records the error info, then removes the callback as a success does. No
        // transition here leaves the sequence on error, so the guarded transition below is the
        // only way on.
        sendingAccessEndBleValue.addEventTransaction("INNER_EVT_SYS_COM_RES_ERROR", null, null, setErrInfoCallback , null).addCompletionAction(removeSysCommandCallback);
        sendingAccessEndBleValue.addTransaction(isCompletedSysResponse, branchAccessEnd, null, null);

        branchAccessEnd.setTransactions(sentAccessStart, sendingAccessEnd, null, null, branchKeepConnection, null, null);
        sendingAccessEnd.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, removeWlCommandCallback , null);
        sendingAccessEnd.addEventTransaction("INNER_EVT_WL_COM_RES_ERROR", null, null, setErrInfoCallback , null).addCompletionAction(removeWlCommandCallback);
        sendingAccessEnd.addTransaction(isCompletedWlResponse, branchKeepConnection, null, null);

        branchKeepConnection.setTransactions(keepConnectionCondition, endFinishCommunication, null, null, branchUserCancel, null, null);
        // A user cancel disconnects at once. Otherwise the machine waits in DELAY_CANCELING, where
        // CMD_READ_MEASUREMENT_RSM returns to COMMUNICATION, and a timeout or CMD_DISCONNECT leads
        // to CANCELING.
        branchUserCancel.setTransactions(isUserCancel, canceling, null, null, delayCanceling, null, null);
        delayCanceling.addEventTransaction("CMD_READ_MEASUREMENT_RSM", null, communication, readMeasurementRsmAction , null);
        delayCanceling.addEventTransaction("CMD_DISCONNECT", null, canceling, null , null);

        // keepingAlive.
        keepingAliveLimited.addTransaction(isEndKeepingAliveLimited, idle, null, null);

        // This skips straight to the end when hasSerialIDCallback already holds; otherwise access
        // start is sent first.
        branchGetSerialId.setTransactions(hasSerialIDCallback, endGettingSerialId, null, null, sendingAccessStart, null, null);
        sendingAccessStart.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, storeProductIndexHandler , null).addCompletionAction(removeWlCommandCallback);
        sendingAccessStart.addTransaction(isCompletedWlResponse, branchSupportWlId, null, null);
        branchSupportWlId.setTransactions(wlIdSupportCondition, checkingProductIndex, null, null, gettingDeviceId, null, null);
        // Both serial ID paths leave only once hasSerialIDCallback holds.
        checkingProductIndex.addTransaction(hasSerialIDCallback, endGettingSerialId, null, null);
        gettingDeviceId.addEventTransaction("EVT_DEVICE_DETAILS_SUCCESS", null, null, setDeviceIdHandler, null);
        gettingDeviceId.addTransaction(hasSerialIDCallback, endGettingSerialId, null, null);

        // Same pattern: the read index is read only while hasReadIndexCondition fails, and parsing
        // leaves only once it holds.
        branchDeviceSetting.setTransactions(hasReadIndexCondition, endGettingDeviceSetting, null, null, readingReadIndex, null, null);
        readingReadIndex.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, storeReadIndexListener, null).addCompletionAction(removeWlCommandCallback);
        readingReadIndex.addTransaction(isCompletedWlResponse, parsingReadIndex, null, null);
        parsingReadIndex.addTransaction(hasReadIndexCondition, endGettingDeviceSetting, null, null);
        // reading measurement.
        branchReadMeasurement.setTransactions(hasMeasurementCallback, readingUserMeasurement, null, null, endReadingMeasurement, null, null);
        // This is left only once measurementCompletedCondition holds. WAIT_PARSE_MEASUREMENT then
        // waits for INNER_EVT_FINISH_MEASUREMENT.
        readingUserMeasurement.addTransaction(measurementCompletedCondition, waitParseMeasurement, null, null);
        waitParseMeasurement.addEventTransaction("INNER_EVT_FINISH_MEASUREMENT", null, endReadingMeasurement, null , null);
        // setting device setting
        writingWriteIndex.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, removeWlCommandCallback, null);
        writingWriteIndex.addTransaction(isCompletedWlResponse, branchGetDeviceDetails, null, null);
        // When firmwareUpdateCondition holds, device details are fetched before the write index is
        // parsed.
        branchGetDeviceDetails.setTransactions(firmwareUpdateCondition, gettingDeviceDetails, null, null, parsingWriteIndex, null, null);
        gettingDeviceDetails.addEventTransaction("EVT_DEVICE_DETAILS_SUCCESS", null, parsingWriteIndex, null, null);
        parsingWriteIndex.addTransaction(null, endSettingDeviceSetting, null, null);
        // setting notify setting
        startNotifySetting.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback, null);
        startNotifySetting.addTransaction(isCompletedSysResponse, writingNotifySetting, null, null);
        writingNotifySetting.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback, null);
        writingNotifySetting.addTransaction(isCompletedSysResponse, endNotifySetting, null, null);
        endNotifySetting.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback, null);
        endNotifySetting.addTransaction(isCompletedSysResponse, endSettingNotifySetting, null, null);
        // sending task command
        sendingSingleTaskCommand.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, endSendingTaskCommand, removeWlCommandCallback, null);
        sendingSingleTaskCommand.addEventTransaction("INNER_EVT_IGNORE_ERROR", null, endSendingTaskCommand, removeWlCommandCallback, null); // ignore set task command error.
        // Here a block length change does not restart the chain. The command callback is removed,
        // the frame length error is issued after it, and no target state is given.
        sendingSingleTaskCommand.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, null, removeWlCommandCallback, null).addCompletionAction(issueFrameLengthErrorHandler);
        // Each successful response is parsed by measurementCompleteAction before its command
        // callback is removed.
        readingUserMeasurement.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, measurementCompleteAction, null).addCompletionAction(removeWlCommandCallback);
        // No target state here, so the timeout only runs authenticationTimeoutHandler. A
        // non-positive ogscAuthenticationTimeout gives -1.
        authenticating.addTimedTransactionWithListener(null, null, authenticationTimeoutHandler, authenticationTimeout, null, eventCallback, "TIMEOUT_AUTHENTICATING");
        // Each timeout runs keepAliveHandler, then incKeepAliveTimeHandler.
        // isEndKeepingAliveLimited decides when to drop to IDLE, and KEEPING_ALIVE has no such
        // exit.
        keepingAliveLimited.addTimedTransactionWithListener(null, null, keepAliveHandler, keepAliveTimeout, keepAliveTimeout, eventCallback, "TIMEOUT_KEEP_ALIVE_LIMITED").addCompletionAction(incKeepAliveTimeHandler);
        keepingAlive.addTimedTransactionWithListener(null, null, keepAliveHandler, keepAliveTimeout, keepAliveTimeout, eventCallback, "TIMEOUT_KEEP_ALIVE");
        delayCanceling.addTimedTransactionWithListener(null, canceling, null, delayDisconnectTimeout, null, eventCallback, "TIMEOUT_DELAY_DISCONNECT");
        deviceInfo.start3();
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    private StateMachine3 deviceInfo = null;
    CompositeState disconnectedState = null;
    CompositeState commandQueue = null;
    CompositeState connectedState = null;
    CompositeState disconnectingState = null;

}
