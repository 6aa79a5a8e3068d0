/*
 * Wraps one BLE device in a hierarchical state machine that runs connecting, optional WL and STP
 * setup, device-name reading, selection of the connected mode, and disconnecting. Public session
 * calls (buildRequest, handleResponse, parseResponse) issue command events synchronously and map a
 * refused event to status code 12. BLE connection-state changes and GATT data arrive through two
 * listeners and are queued as asynchronous events. Actions on transitions connect, cancel, merge
 * parameters, record the error and clean up, while guards read the protocol chosen at connect time
 * to pick the WLP or STP path. Instances are cached by address, and the state machine and its
 * callback thread are built lazily on the first event.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.WeakReferenceCache;

import ble.statemachine.function.Action;
import ble.statemachine.function.ActionWithArg;
import ble.statemachine.function.Guard;
import ble.statemachine.function.EventCallback;
import ble.BleCharacteristic;
import ble.BleDescriptor;
import ble.BleDevice;
import ble.BleManager;
import ble.callback.ReadingCallback;
import ble.callback.SessionCallback;
import result.ResultFactory;
import ble.BleCharacteristicUuids;
import ble.BleUuids;
import listeners.ProgressListener;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import ble.support.EventLog;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.EmptyMultiState;
import ble.statemachine.FinalState;
import ble.statemachine.MultiTransactionState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;

/**
 * BLEデバイスクラス
 */
public class OHQBleDevice implements OhqSession {
    /*package*/ final String logTag;

    /**
     * 状態コード
     */
    int stateCode = 0;

    /**
     * ProgressListenerインタフェース
     */
    ProgressListener stateCallback = null;

    /**
     * ロックオブジェクト
     */
    final Object callbackLock = new Object();

    /**
     * 切断理由　エラーオブジェクト
     */
    StatusInfo cancelReason = ResultFactory.create(0);

    /**
     * Underlying BLE device; the constructor registers stateListener on it, so its
     * connection-state changes become EVT_BLE_* events here.
     */
    protected BleDevice bleDevice;
    protected BleManager bleManager = null;
    /** BQ計測 */
    protected TrackingData2 connectionInfo = null;
    /**
     * Address-keyed instance cache built with capacity 20; getInstance reads and fills it so one
     * address maps to one OHQBleDevice while the entry is held.
     */
    private static final WeakReferenceCache deviceCache = new WeakReferenceCache(20);

    /**
     * Runs once at class load to fill defaultParams. updateDefaultParams and setParamAction filter
     * their merged bundles to existing keys, so the keys set here are the only ones either can
     * write into the Bundles of this class.
     */
    private static Bundle createDefaultParams()
    {
        OhqLog.logTagEntry("OHQBleDevice", DebugLog.eLogKind.S);

        Bundle bundle = new Bundle();

        // BLE if parameters
        bundle.putInt("bleCommunicationPreparationTimeOut", 60);
        bundle.putInt("bleSystemCommunicationTimeOut", 10);
        bundle.putInt("bleSystemCommunicationRetryCount", 3);

        // OHQ if parameters
        bundle.putInt("ohqWlCommandReceivingTimeout", 5);
        // selectProtocol compares this value with 16; with this default, a WLP connection that
        // needs protocol selection picks WLP4COM unless the parameter is changed.
        bundle.putInt("ohqMtuSize", 16);
        bundle.putInt("ohqUserAuthenticationDelayTime", 50);
        bundle.putInt("ohqUserRegistrationDelayTime", 50);
        bundle.putBoolean("ohqUseCheckFlag", false);
        bundle.putInt("ohqWaitWakeupDeviceTime", 500);
        // Read by bleConnectAction for WLP1COM_PAIR: true keeps that protocol but turns off
        // bleCallCreateBondFlag; false downgrades to WLP1COM.
        bundle.putBoolean("ohqUseCustomPairing", true);

        OhqLog.logTag("OHQBleDevice", DebugLog.eLogKind.M, bundle);
        OhqLog.logTagEntry("OHQBleDevice", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * Shared by all instances and modified in place by updateDefaultParams; reads elsewhere lock
     * on OHQBleDevice.class to match that static synchronized method.
     */
    private static final Bundle defaultParams = createDefaultParams();
    /**
     * Per-device parameters; setParamAction and finalizeAction write them under paramLock, and
     * finalizeAction resets them to the defaults at each disconnect.
     */
    private final Bundle params;
    private final Object paramLock = new Object();
    private final Context context;

    /**
     * Stays null until ensureStateMachine runs on the first dispatched or issued event.
     */
    private StateMachine3 stateMachine = null;

    CompositeState disconnectedState = null;
    CompositeState connectingState = null;
    CompositeState connectedState = null;
    CompositeState disconnectingState = null;
    private CompositeState settingWlState = null;
    private CompositeState settingStpState = null;
    private CompositeState wlpModeState = null;
    private CompositeState stpModeState = null;
    /**
     * Last top-level state recorded by StateNotifier; compared with the newly found top state to
     * decide whether a progress callback is posted.
     */
    CompositeState currentState = null;
    /**
     * Set by bleConnectAction from the second CMD_CONNECT argument; buildCommand passes null here.
     */
    protected byte[] connectData = null;
    /**
     * Written by bleConnectAction under this object's monitor and read by isWlpCondition and
     * updateErrAction; stays STP until a connect chooses otherwise.
     */
    protected OHQProtocol protocol = OHQProtocol.OHQLIB_PROTOCOL_STP;
    /**
     * Null until startCallbackThread runs inside ensureStateMachine.
     */
    private Handler callbackHandler;
    private final OHQBleWlpDevice wlpHandler;
    private final OHQBleStpDevice stpHandler;
    protected EventLog eventLog = new EventLog();

    /*package*/ OHQBleDevice(BleDevice aBleDevice, Context aContext) {
        OhqLog.logTagEntry("OHQBleDevice", DebugLog.eLogKind.S);

        this.params = BundleUtils.copy(defaultParams);
        this.logTag = "OHQBleDevice("+aBleDevice.getAddress()+")";

        bleDevice = aBleDevice;
        context = aContext;
        // From here on, BLE state changes dispatch events, and the first one builds the state
        // machine through ensureStateMachine.
        bleDevice.setConnectionListener(stateListener);
        bleManager = BleManager.getOrCreateInstance(aContext);
        // Both handlers must exist before buildStateMachine, which asks them to fill the WL and
        // STP substates.
        wlpHandler = new OHQBleWlpDevice(this);
        stpHandler = new OHQBleStpDevice(this);

        OhqLog.logTagEntry("OHQBleDevice", DebugLog.eLogKind.E);
    }

    /**
     * リセット通信情報、BQ計測。
     */
    private void resetConnectionInfo()
    {
        // primaryParams takes the library-wide settings and secondaryParams the reference to this
        // device's params Bundle, so later in-place changes to params are seen through the record.
        connectionInfo = new TrackingData2();
        connectionInfo.primaryParams = OhqBleManager.settings;
        connectionInfo.secondaryParams = this.params;
    }

    /**
     * Class-level synchronization keeps two concurrent callers for one address from creating two
     * instances; a null device yields null. A cached instance is returned as is, so a different
     * aContext on a later call is not applied.
     */
    protected synchronized static OHQBleDevice getInstance(BleDevice aBleDevice, Context aContext) {
        OhqLog.logTagEntry("OHQBleDevice", DebugLog.eLogKind.S);

        if (aBleDevice == null) {
            OhqLog.logTag("OHQBleDevice", DebugLog.eLogKind.M, "bleDevice is null.");
            return null;
        }

        OHQBleDevice ohqBleDevice = (OHQBleDevice) deviceCache.get(aBleDevice.getAddress());
        if (ohqBleDevice != null) {
            OhqLog.logTag("OHQBleDevice", DebugLog.eLogKind.M, "reuse OHQBleDevice(", aBleDevice.getAddress(), ")");
        } else { // その他省略：生成
            OhqLog.logMethodInfo("OHQBleDevice", "createOHQBleDevice", DebugLog.eLogKind.M, "new OHQBleDevice(", aBleDevice.getAddress(), ")");
            ohqBleDevice = new OHQBleDevice(aBleDevice, aContext);
            deviceCache.put(aBleDevice.getAddress(), ohqBleDevice);
        }

        OhqLog.logTagEntry("OHQBleDevice", DebugLog.eLogKind.E, ohqBleDevice);
        return ohqBleDevice;
    }

    /**
     * Synchronized so the callback thread and machine are built once even when events arrive from
     * several threads. The handler thread is started first so callbackHandler exists before
     * StateNotifier posts state-change callbacks to it.
     */
    private synchronized StateMachine3 ensureStateMachine()
    {
        if(stateMachine == null) {
            startCallbackThread();
            buildStateMachine();
        }
        return stateMachine;
    }

    private void startCallbackThread()
    {
        // ProgressListener callbacks posted by StateNotifier run on this thread's looper rather
        // than on the thread that issued the event.
        HandlerThread handlerThread = new HandlerThread("OHQ_DEVICE_CALLBACK");
        handlerThread.start();

        callbackHandler = new Handler(handlerThread.getLooper());
    }

    private void buildStateMachine()
    {
        // Assigns both the field and a local in one step; the name carries the device address for
        // logging.
        StateMachine3 sm = stateMachine = new StateMachine3("OHQ:"+bleDevice.getAddress(), -4);

        // The four top-level states share stateNotifier, which maps whichever one is top to codes
        // 1 to 4 and reports changes.
        disconnectedState = new CompositeState(sm, stateNotifier, null, null, "DISCONNECTED");
        connectingState = new CompositeState(sm, stateNotifier, null, null, "CONNECTING");
        connectedState = new CompositeState(sm, stateNotifier, null, null, "CONNECTED");
        disconnectingState = new CompositeState(sm, stateNotifier, null, null, "DISCONNECTING");

        // Junction shared by connect failure and BLE disconnect; its one outgoing transition runs
        // finalizeAction and enters DISCONNECTED, so cleanup happens on both paths.
        MultiTransactionState disconnectEnd = new EmptyMultiState(sm, "DISCONNECT_JUNCTION");

        // CONNECTING
        StateMachine2 con = connectingState.addRegion();
        // Inner CONNECTING flow: WAIT_BLE_CONNECTED, then BRANCH_WL_SETTING (SETTING_WL only for
        // WLP), READING_DEVICE_NAME, BRANCH_STP_SETTING (SETTING_STP only for STP), then
        // END_CONNECTING. Example: protocol STP goes WAIT, READING_DEVICE_NAME, SETTING_STP, END.
        CompositeState waitBleConnected = new CompositeState(con, bleConnectAction, null, null, "WAIT_BLE_CONNECTED");
        settingWlState = new CompositeState(con, null, null, null, "SETTING_WL");
        ConditionalState branchWLSetting = new ConditionalState(con, "BRANCH_WL_SETTING");
        CompositeState readingDeviceName = new CompositeState(con, null, readNameAction, changeAliasAction, "READING_DEVICE_NAME");
        ConditionalState branchSTPSetting = new ConditionalState(con, "BRANCH_STP_SETTING");
        settingStpState = new CompositeState(con, null, null, null, "SETTING_STP");
        FinalState connected = new FinalState(con, "END_CONNECTING");

        // The handlers populate the substates of the two setting states; those states leave
        // through the eventless transitions added below.
        wlpHandler.setupWlSetting(settingWlState);
        stpHandler.buildGlsExSetting(settingStpState);

        // CONNECTED
        StateMachine2 acon = connectedState.addRegion();
        // On entering CONNECTED, this branch picks WLP_MODE or STP_MODE with the same protocol
        // guard used during connecting.
        ConditionalState branchModeSelect = new ConditionalState(acon, "BRANCH_CONNECT_MODE");
        wlpModeState = new CompositeState(acon, null, null, null, "WLP_MODE");
        stpModeState = new CompositeState(acon, null, null, null, "STP_MODE");

        stpHandler.registerEventHandlers(stpModeState);
        wlpHandler.setupWlCommandStates(wlpModeState);

        // DISCONNECTED
        disconnectedState.addEventTransaction("CMD_CONNECT", null, connectingState, initAction, null);
        // Has no target state, so parameters change without leaving DISCONNECTED; CONNECTED
        // registers the same event, but CONNECTING and DISCONNECTING do not.
        disconnectedState.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, setParamAction, null);

        // CONNECTING
        connectingState.addEventTransaction("EVT_BLE_DISCONNECTING", null, disconnectingState, null, null);
        // Eventless transition to CONNECTED, the exit once the inner CONNECTING flow reaches
        // END_CONNECTING.
        connectingState.addTransaction(null, connectedState, null, null);
        // The StatusInfo from the failed connectWithServices call is stored by setErrAction before
        // the junction runs finalizeAction.
        connectingState.addEventTransaction("EVT_CONNECT_FAILED", null, disconnectEnd, setErrAction, null);
        // Has no target state; bleConnectCancelAction only asks the BLE device to cancel, and any
        // state change comes from the BLE events that follow.
        connectingState.addEventTransaction("CMD_CONNECT_CANCEL", null, null, bleConnectCancelAction, null);

        // CONNECTED
        connectedState.addEventTransaction("EVT_BLE_DISCONNECTING", null, disconnectingState, null, null);
        connectedState.addEventTransaction("CMD_CONNECT_CANCEL", null, null, bleConnectCancelAction, null);
        connectedState.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, setParamAction, null);

        // DISCONNECTING
        disconnectingState.addEventTransaction("EVT_BLE_DISCONNECTED", null, disconnectEnd, setErrAction, null)
            .addAction(updateErrAction);
        disconnectEnd.addTransaction(null, disconnectedState, finalizeAction, null);

        // WAIT_BLE_CONNECTED
        waitBleConnected.addEventTransaction("EVT_BLE_CONNECTED", null, branchWLSetting, null, null);
        // isWlpCondition true, meaning any non-STP protocol, goes to SETTING_WL; STP skips
        // straight to reading the device name.
        branchWLSetting.setTransactions(isWlpCondition, settingWlState, null, null,
                readingDeviceName, null, null);

        // SETTING_WL
        settingWlState.addTransaction(null, readingDeviceName, null, null);

        // READING_DEVICE_NAME
        readingDeviceName.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isDeviceNameCondition, branchSTPSetting, null, null);
        readingDeviceName.addTransaction(null, branchSTPSetting, null, null);

        // BRANCH_STP_SETTING
        branchSTPSetting.setTransactions(isWlpCondition, connected, null, null,
                settingStpState, null, null);

        // SETTING_STP
        settingStpState.addTransaction(null, connected, null, null);

        // BRANCH_CONNECT_MODE
        branchModeSelect.setTransactions(isWlpCondition, wlpModeState, null, null,
                stpModeState, null, null);

        sm.start3();
    }

    /**
     * Merges aDefaults over a copy of the shared defaults and writes back only keys that already
     * exist, so unknown keys never enter defaultParams. BleDevice still receives the whole merged
     * bundle. Existing instances keep their params until their next finalize copies the updated
     * defaults.
     */
    public static synchronized void updateDefaultParams(Bundle aDefaults)
    {
        OhqLog.logTag("OHQBleDevice", DebugLog.eLogKind.S, aDefaults);
        final Bundle defaultParams = OHQBleDevice.defaultParams;
        Bundle newBundle = BundleUtils.mergeBundle(BundleUtils.copy(defaultParams), aDefaults, false, true);
        defaultParams.putAll(BundleUtils.filterKeys(newBundle, defaultParams.keySet()));
        BleDevice.setDefaultParameters(newBundle);
        OhqLog.logTag("OHQBleDevice", DebugLog.eLogKind.E);
    }

    protected Context getContext() {
        return context;
    }

    protected Handler getCallbackHandler() {
        return callbackHandler;
    }

    /**
     * Locked because setParamAction and finalizeAction change params from state-machine actions.
     */
    protected boolean getBooleanParam(String aName, boolean aDefaultValue) {
        synchronized (paramLock) {
            return params.getBoolean(aName, aDefaultValue);
        }
    }

    /**
     * Bundle.getInt without a default returns 0 for a missing key.
     */
    protected int getIntParam(String aName) {
        synchronized (paramLock) {
            return params.getInt(aName);
        }
    }

    /**
     * Takes the class lock as well, matching the static synchronized updateDefaultParams that
     * writes defaultParams.
     */
    protected synchronized int getDefaultIntParam(String aName, int aDefaultValue) {
        synchronized (OHQBleDevice.class) {
            return defaultParams.getInt(aName, aDefaultValue);
        }
    }

    /**
     * Queues the event without a result callback and returns at once; the event name is also
     * appended to eventLog.
     */
    protected void dispatchEvent(Object aEvent, Object... aParam)
    {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, aEvent);
        eventLog.add(String.valueOf(aEvent));
        ensureStateMachine().issueEventAsync(aEvent, null, aParam);
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
    }
    protected void sendEvent(Object aEvent, Object... aParam) {
        dispatchEvent(aEvent, aParam);
    }
    protected Handler getHandler() {
        return callbackHandler;
    }
    /**
     * Like dispatchEvent, but the state machine reports the outcome to eventCallback, which logs
     * change or keep.
     */
    protected void dispatchEventWithCallback(Object aEvent, Object... aParam)
    {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, aEvent);
        eventLog.add(String.valueOf(aEvent));
        ensureStateMachine().issueEventAsync(aEvent, eventCallback, aParam);
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
    }
    /**
     * Waits for the machine and returns true only for SUCCESS; unlike the dispatch methods, it
     * adds nothing to eventLog.
     */
    protected Boolean issueEvent(Object aEvent, Object... aParam)
    {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, aEvent);
        boolean success = (ensureStateMachine().issueEventSync(aEvent, aParam) == EIssueEventResult.SUCCESS);
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E, success);
        return success;
    }
    /**
     * Synchronous variant that also calls eventCallback on the caller's thread; the public session
     * methods use it and turn false into status code 12.
     */
    protected Boolean issueEventWithCallback(Object aEvent, Object... aParam)
    {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, aEvent);
        EIssueEventResult result = ensureStateMachine().issueEventSync(aEvent, aParam);
        boolean success = (result == EIssueEventResult.SUCCESS);
        eventCallback.onEventResult(aEvent, result);
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E, success);
        return success;
    }

    /**
     * Values live in a private preferences file named after the device address; byte arrays are
     * stored as hex text by storeInformation, and a missing key reads as an empty string before
     * conversion.
     */
    protected synchronized byte[] loadBytes(String aKey)
    {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S, aKey);
        SharedPreferences sharedPreferences = context.getSharedPreferences("OHQBleDevice_" + bleDevice.getAddress(), Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(aKey, "");
        byte[] resultValue = DataConvert.hexToBytes(result);
        OhqLog.logTag(logTag, DebugLog.eLogKind.E, result);
        return resultValue;
    }

    protected synchronized String loadString(String aKey)
    {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S, aKey);
        SharedPreferences sharedPreferences = context.getSharedPreferences("OHQBleDevice_" + bleDevice.getAddress(), Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(aKey, "");
        OhqLog.logTag(logTag, DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * One instance serves as the shared notifier of all four top-level states.
     */
    private final Action stateNotifier = new StateNotifier(this);

    /**
     * Turns BLE connection-state codes into EVT_BLE_* events, passing the StatusInfo as the only
     * argument that setErrAction later expects; unknown codes are ignored.
     */
    private final ReadingCallback stateListener = new ReadingCallback() {
        @Override
        public void onResult(int oldState, int newState, int errcode, StatusInfo error) {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
            OhqLog.logTag(logTag, DebugLog.eLogKind.M,
                    "oldState:", oldState,
                    ", newState:", newState,
                    ", event:", errcode + ", error:", error);

            // 16:切断, 32:接続中, 48:接続, 64:切断中
            switch(newState) {
                case 32:
                    dispatchEventWithCallback("EVT_BLE_CONNECTING", error);
                    break;

                case 48:
                    dispatchEventWithCallback("EVT_BLE_CONNECTED", error);
                    break;

                case 16:
                    dispatchEventWithCallback("EVT_BLE_DISCONNECTED", error);
                    break;

                case 64:
                    dispatchEventWithCallback("EVT_BLE_DISCONNECTING", error);
                    break;

                default:
                    break;
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }
    };

    // GATT データ受信
    protected SessionCallback gattCallback = new SessionCallback() {

        @Override
        public void onSessionError(BleDescriptor serviceDesc, StatusInfo status) {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);

            // The state fields are non-null here because this listener is registered only by
            // initAction, which runs inside the already built machine.
            if(settingWlState.isTopState() || wlpModeState.isTopState()) {
                wlpHandler.notifyWriteDescriptor(serviceDesc, status);
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }

        @Override
        public void onSessionStart(BleCharacteristic sc, StatusInfo status)
        {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);

            if(settingWlState.isTopState() || wlpModeState.isTopState()) {
                wlpHandler.notifyWriteCharacteristic(sc, status);
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }

        @Override
        public void onSessionStep(int progress, StatusInfo status)
        {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);

            if(settingWlState.isTopState() || wlpModeState.isTopState()) {
                wlpHandler.notifyMtuChanged(progress, status);
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }

        @Override
        public void onSessionEnd(BleCharacteristic sc, StatusInfo status)
        {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);

            if(settingWlState.isTopState() || wlpModeState.isTopState()) {
                wlpHandler.notifySetNotification(sc, status);
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }

        @Override
        public void onSessionData(BleCharacteristic sc, byte[] data, StatusInfo error)
        {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);

            // Conversion happens before routing, so both the WL handler and the state-machine
            // event receive the bytes returned by encryptIfNeeded.
            byte[] newData = wlpHandler.encryptIfNeeded(sc, data);

            if(settingWlState.isTopState() || wlpModeState.isTopState()) {
                wlpHandler.notifyCharacteristicChanged(sc, newData, error);

            } else {
                // Argument order (characteristic, data, status) matches what isDeviceNameCondition
                // checks.
                dispatchEvent("EVT_ON_CHARACTERISTIC_CHANGED", sc, newData, error);
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }

        @Override
        public void onPacket(BleDescriptor descriptor, byte[] data, StatusInfo error)
        {
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);

            if(settingWlState.isTopState() || wlpModeState.isTopState()) {
                wlpHandler.notifyDescriptorChanged(descriptor, data, error);
            }

            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        }
    };

    /**
     * イベント結果コールバック
     */
    protected EventCallback eventCallback = new EventCallback() {
        @Override
        public void onEventResult(Object event, EIssueEventResult result) {
            if (result == EIssueEventResult.SUCCESS) {
                eventLog.add("eventCallback:change");
                OhqLog.logMethodStatus("OHQBleDevice", "eventCallback", DebugLog.eLogKind.M, "change:", OHQBleDevice.this.stateMachine, "/", event);
            } else {
                eventLog.add("eventCallback:keep");
                OhqLog.logMethodStatus("OHQBleDevice", "eventCallback", DebugLog.eLogKind.M, "keep:", OHQBleDevice.this.stateMachine, "/", event);
            }
        }
    };

    /**
     * Merges the given Bundle over a copy of params and keeps only existing keys, written under
     * paramLock, then forwards the full merged bundle to the BLE device. A missing or non-Bundle
     * argument leaves everything unchanged.
     */
    private final Action setParamAction = new Action() {
        @Override
        public void execute(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "setDeviceParameter", DebugLog.eLogKind.S);

            if(!StateMachine3.checkEventArgs(new Class[] {Bundle.class}, aArgs)) {
                return;
            }

            Bundle dest = (Bundle) aArgs[0];
            Bundle currentParam = BundleUtils.copy(params);
            Bundle newParameters = BundleUtils.mergeBundle(currentParam, dest, false, true);
            synchronized (paramLock) {
                params.putAll(BundleUtils.filterKeys(newParameters, params.keySet()));
            }
            bleDevice.setDeviceParameter(newParameters);
            OhqLog.logMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.M, params);
            OhqLog.logMethodStatus(logTag, "setDeviceParameter", DebugLog.eLogKind.E);
        }};

    /**
     * Runs on CMD_CONNECT before CONNECTING is entered. It registers broadcast detection for the
     * address, resets WL state, and clears cancelReason to code 0 so an earlier session's error is
     * not reported by the next finalize. It also starts a fresh tracking record and installs
     * gattCallback.
     */
    private final Action initAction = new Action()
    {
        @Override
        public void execute(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "initialize", DebugLog.eLogKind.S);

            // ブロードキャスト検出の登録(ACTION_UUID, ACL_CONNECTED)
            OHQAppDetector.getInstance(context).addAddress(bleDevice.getAddress(), OHQAppDetector.DetectionType.BROADCAST_ACTION_UUID);
            OHQAppDetector.getInstance(context).addAddress(bleDevice.getAddress(), OHQAppDetector.DetectionType.BROADCAST_ACL_CONNECTED);

            // WLP上位用　初期化
            wlpHandler.resetState();

            // 切断理由をNO_ERRにする。
            cancelReason = ResultFactory.create(0);

            // BQ計測
            connectionInfo = new TrackingData2();
            resetConnectionInfo();

            // BLE個別固定Listenerを登録
            bleDevice.setIndicationListener(gattCallback);

            OhqLog.logMethodStatus(logTag, "initialize", DebugLog.eLogKind.E);
        }};

    /**
     * A missing or wrongly typed argument keeps the previous cancelReason, which initAction set to
     * code 0.
     */
    private final Action setErrAction = new Action()
    {
        @Override
        public void execute(Object aEvent, Object... aArgs) {
            OhqLog.logMethod(logTag, "setErrInfo", DebugLog.eLogKind.S);

            if(!StateMachine3.checkEventArgs(new Class[] {StatusInfo.class}, aArgs)) {
                return;
            }

            cancelReason = (StatusInfo) aArgs[0];

            OhqLog.logMethod(logTag, "setErrInfo", DebugLog.eLogKind.M , "mCancelReason = ", cancelReason);
            OhqLog.logMethod(logTag, "setErrInfo", DebugLog.eLogKind.E);
        }};

    /**
     * Runs once on every path into DISCONNECTED through the junction. It collects
     * broadcast-detection counts into the tracking record and reports it through cancelReason,
     * then tears down WL resources and detection registration and restores params to the current
     * defaults.
     */
    private final Action finalizeAction = new Action()
    {
        @Override
        public void execute(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "finalize", DebugLog.eLogKind.S);

            wlpHandler.unregisterReceivers();

            // ブロードキャスト検出結果の取得(ACTION_UUID, ACL_CONNECTED)
            OHQAppDetector.getInstance(context).addDevice(bleDevice.getAddress());
            OHQAppDetector.DeviceInfo2 deviceInfo =
                    OHQAppDetector.getInstance(context).getDeviceInfo(bleDevice.getAddress());
            // Reporting is skipped when no detection record exists for the address or cancelReason
            // is null.
            if (cancelReason != null && deviceInfo != null) {
                OhqLog.logMethodInfo(logTag, "finalize", DebugLog.eLogKind.M,
                        "broadcast detected : (actionUuid:", deviceInfo.actionUuidCount, ", aclConnected:", deviceInfo.aclConnectedCount);
                connectionInfo.interferenceCount = wlpHandler.getInterferenceCount();
                connectionInfo.connectionCounts.aclConnectedCount = deviceInfo.aclConnectedCount;
                connectionInfo.connectionCounts.actionUuidCount = deviceInfo.actionUuidCount;
                cancelReason.onReply(connectionInfo.makeBqRecord(), "ohq");
            }
            OHQAppDetector.getInstance(context).resetDevice(bleDevice.getAddress());

            // WLP上位用　切断時動作
            wlpHandler.deleteCryptor();

            OHQAppDetector.getInstance(context).removeAddress(bleDevice.getAddress(), OHQAppDetector.DetectionType.BROADCAST_ACTION_UUID);
            OHQAppDetector.getInstance(context).removeAddress(bleDevice.getAddress(), OHQAppDetector.DetectionType.BROADCAST_ACL_CONNECTED);

            // paramLock is taken before the class lock; this is the only nested locking in the
            // class.
            synchronized (paramLock) {
                params.clear();
                synchronized (OHQBleDevice.class) {
                    params.putAll(BundleUtils.copy(defaultParams));
                }
            }
            wlpHandler.resetBlockLength();

            OhqLog.logMethodStatus(logTag, "finalize", DebugLog.eLogKind.E);
        }};

    /**
     * Entry work of WAIT_BLE_CONNECTED with the CMD_CONNECT arguments (type 0 or 1, data,
     * protocol, timeout). It chooses the final protocol, sets BLE pairing flags and the list of
     * services to check, then starts the connection. Example: WLP1COM keeps bleWaitPairConfirmFlag
     * true, while WLP4COM and WLP1COM_PAIR set it false.
     */
    private final Action bleConnectAction = new Action()
    {
        @Override
        public void execute(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "bleConnect", DebugLog.eLogKind.S);

            if(!StateMachine3.checkEventArgs(
                    new Class[] {Integer.class, byte[].class, OHQProtocol.class, Integer.class}, aArgs)) {
                return;
            }

            int connectType = (int) aArgs[0];
            connectData = (byte[]) aArgs[1];
            OHQProtocol protocol = (OHQProtocol) aArgs[2];
            int timeout = (int) aArgs[3];

            Bundle parameter = new Bundle();
            boolean pairFlag = true;
            ArrayList<UUID> serviceUuidList = new ArrayList<>();

            // WLP4COM_WLP1COM is kept as requested; every other non-STP request is replaced by
            // selectProtocol's choice.
            if( protocol != OHQProtocol.OHQLIB_PROTOCOL_STP) {
                if (protocol != OHQProtocol.OHQLIB_PROTOCOL_WLP4COM_WLP1COM) {
                    //接続プロトコル選択
                    protocol = selectProtocol();
                }

                //スクリーニングに使用するサービスUUID
                serviceUuidList = wlpHandler.createServiceCheckers();

                // With custom pairing off, the protocol becomes WLP1COM, but pairFlag has already
                // been set false, so it does not wait for pair confirmation.
                if(protocol == OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR) {
                    pairFlag = false;
                    boolean isCustomParingEnabled = params.getBoolean("ohqUseCustomPairing");
                    if (isCustomParingEnabled) {
                        // BluetoothAdapterでのペアリング処理をパスする
                        parameter.putBoolean("bleCallCreateBondFlag", false);
                    } else {
                        // 標準のペアリング形式とする。
                        protocol = OHQProtocol.OHQLIB_PROTOCOL_WLP1COM;
                    }
                } else if(protocol != OHQProtocol.OHQLIB_PROTOCOL_WLP1COM) {
                    // WLP1COM以外はペアリング確認を待たない
                    pairFlag = false;
                }
                parameter.putBoolean("bleWaitPairConfirmFlag", pairFlag);

            } else {
                // STP connections pass an empty service list.
                String devName = bleDevice.getName();

                // GH8で始まる機器はBluetoothAdapterでのボンディング処理を行わない
                if (devName.startsWith("GH8")) {
                    parameter.putBoolean("bleCallCreateBondFlag", false);
                }
            }

            //  BLE設定
            synchronized (OHQBleDevice.this) {
                OHQBleDevice.this.protocol = protocol;
            }
            bleDevice.setDeviceParameter(parameter);

            // BLE接続
            StatusInfo status = bleDevice.connectWithServices(connectType, timeout, serviceUuidList);
            // Failure is queued as EVT_CONNECT_FAILED so the machine records the status and
            // finalizes through the junction.
            if (!status.isZeroCode()) {
                dispatchEventWithCallback("EVT_CONNECT_FAILED", status);
            }

            OhqLog.logMethodStatus(logTag, "bleConnect", DebugLog.eLogKind.E);
        }
    };

    /**
     * Skips the read when the device-name characteristic is absent or already has a value.
     * Otherwise it starts a read and has actionArgs sleep for 3000 ms while the result can arrive
     * as EVT_ON_CHARACTERISTIC_CHANGED.
     */
    private final ActionWithArg readNameAction = new ActionWithArg() {

        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object aEvent, Object... aArgs) {
            OhqLog.logMethodStatus(logTag, "readDeviceName", DebugLog.eLogKind.S);

            BleCharacteristic characteristics = bleDevice.findCharacteristicByUuid(
                    BleUuids.serviceUuid, BleCharacteristicUuids.deviceName);
            if (characteristics == null || characteristics.getValue() != null) {
                return;
            }

            bleDevice.readCharacteristicByUuid(BleUuids.serviceUuid, BleCharacteristicUuids.deviceName);
            actionArgs.sleep(3000L);

            OhqLog.logMethodStatus(logTag, "readDeviceName", DebugLog.eLogKind.E);
        }

    };

    /**
     * Device Nameからエイリアス名を設定する
     */
    private final Action changeAliasAction = new Action() {
        @Override
        public void execute(Object aEvent, Object... aArgs) {
            OhqLog.logMethodStatus(logTag, "changeAliasName", DebugLog.eLogKind.S);

            BleCharacteristic characteristics = bleDevice.findCharacteristicByUuid(
                    BleUuids.serviceUuid, BleCharacteristicUuids.deviceName);
            if (characteristics == null) {
                OhqLog.logMethodTrace(logTag, "changeAliasName", DebugLog.eLogKind.M, "characteristic is null");
                return;
            }
            byte[] data = characteristics.getValue();

            if (data != null && data.length != 0) {
                String alias = bleDevice.getDeviceKey();

                if (alias != null && !alias.equalsIgnoreCase(bleDevice.getName())) {
                    // 変更済みなので何もしない
                    OhqLog.logMethodInfo(logTag, "changeAliasName", DebugLog.eLogKind.M, "alias is already changed");
                } else {

                    try {
                        // The charset-name overload throws a checked exception, so the fallback
                        // decodes with the platform default charset.
                        bleDevice.setAliasName(new String(data, "UTF-8"));

                    } catch (UnsupportedEncodingException e) {
                        OhqLog.logMethodError(logTag, "changeAliasName", DebugLog.eLogKind.M, e.getMessage());

                        bleDevice.setAliasName(new String(data, Charset.defaultCharset()));
                    }

                    OhqLog.logMethodInfo(logTag, "changeAliasName", DebugLog.eLogKind.M, "changed alias ");
                }
                OhqLog.logMethodStatus(logTag, "changeAliasName", DebugLog.eLogKind.E);
                return;
            }
            OhqLog.logMethodTrace(logTag, "changeAliasName", DebugLog.eLogKind.M, "characteristic value is null or empty");
        }
    };


    private final Action updateErrAction = new Action()
    {
        @Override
        public void execute(Object aEvent, Object... aArgs) {
            OhqLog.logMethodStatus(logTag, "updateDisconnectErrInfo", DebugLog.eLogKind.S);

            // For non-STP protocols the error recorded by setErrAction is kept as is.
            if (protocol == OHQProtocol.OHQLIB_PROTOCOL_STP) {
                // STPモード時のみ切断理由を更新する
                cancelReason = stpHandler.updateDisconnectError(cancelReason);
                OhqLog.logMethod(logTag, "updateDisconnectErrInfo", DebugLog.eLogKind.M , "mCancelReason = ", cancelReason);
            }

            OhqLog.logMethodStatus(logTag, "updateDisconnectErrInfo", DebugLog.eLogKind.E);
        }};

    /**
     * Needs a StatusInfo argument; handleResponse substitutes code 0 for null so this check
     * passes.
     */
    private final Action bleConnectCancelAction = new Action()
    {
        @Override
        public void execute(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "bleConnectCancel", DebugLog.eLogKind.S);

            if(!StateMachine3.checkEventArgs(new Class[] {StatusInfo.class}, aArgs)) {
                return;
            }

            StatusInfo status = (StatusInfo) aArgs[0];
            bleDevice.connectCancel(status);

            OhqLog.logMethodStatus(logTag, "bleConnectCancel", DebugLog.eLogKind.E);
        }};

    /**
     * True for every protocol except STP, which makes all WLP variants take the WL paths.
     */
    private final Guard isWlpCondition = new Guard()
    {
        @Override
        public boolean check(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "isWLPMode", DebugLog.eLogKind.SE, protocol);
            return (protocol != OHQProtocol.OHQLIB_PROTOCOL_STP);
        }};

    /**
     * Accepts only events whose first argument is a characteristic with the device-name UUID,
     * compared as text ignoring case; null or other characteristics keep the machine in
     * READING_DEVICE_NAME.
     */
    private final Guard isDeviceNameCondition = new Guard()
    {
        @Override
        public boolean check(Object aEvent, Object... aArgs)
        {
            OhqLog.logMethodStatus(logTag, "isDeviceName", DebugLog.eLogKind.S);

            if(!StateMachine3.checkEventArgs(new Class[] {BleCharacteristic.class, byte[].class, StatusInfo.class}, aArgs)) {
                return false;
            }

            BleCharacteristic sc = (BleCharacteristic) aArgs[0];
            if (sc == null) {
                OhqLog.logMethodTrace(logTag, "isDeviceName", DebugLog.eLogKind.M, "characteristic is null");
                return false;
            }

            String scUuid = sc.getUuidString();
            if (!scUuid.equalsIgnoreCase(BleCharacteristicUuids.deviceName.toString())) {
                OhqLog.logMethodTrace(logTag, "isDeviceName", DebugLog.eLogKind.M, "not match characteristic " + scUuid);
                return false;
            }

            OhqLog.logMethodStatus(logTag, "isDeviceName", DebugLog.eLogKind.E);
            return true;
        }};

    /**
     * MTUサイズ、アドバタイジング情報、WLPモード情報から接続プロトコルを決定する
     *
     * @return protocol 接続プロトコル種別
     */
    private OHQProtocol selectProtocol() {
        OHQProtocol protocol = OHQProtocol.OHQLIB_PROTOCOL_WLP1COM;

        // MTUサイズが16の場合はWLP4COM
        if (16 == params.getInt("ohqMtuSize")) {
            protocol = OHQProtocol.OHQLIB_PROTOCOL_WLP4COM;
        } else {
            byte[] advManufacturerSpecificData = loadBytes("OHQBleDeviceMsdData");

            if (advManufacturerSpecificData.length >= 3 &&
                    (0x08 == advManufacturerSpecificData[2] || 0x09 == advManufacturerSpecificData[2] || 0x0A == advManufacturerSpecificData[2])) {
                protocol = OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR;
            } else if (wlpHandler.hasStoredLtk()) {
                protocol = OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR;
            }
        }

        return protocol;
    }

    /**
     * 装置固有情報を保存する.
     * @param key :保存キー値
     * @param content :保存する値(byte[], String, int, boolean, float, long)
     */
    protected synchronized void storeInformation(String key, Object content) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S, key, content);
        if((key == null) || (content == null)) {
            OhqLog.logMethodTrace(logTag, "storeInformation", DebugLog.eLogKind.M, "illegal argument.");
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "OHQBleDevice_" + bleDevice.getAddress(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if(content instanceof String) {
            editor.putString(key, (String) content);

        } else if(content instanceof Boolean){
            editor.putBoolean(key, (Boolean) content);

        } else if(content instanceof Integer) {
            editor.putInt(key, (Integer) content);

        } else if(content instanceof Float) {
            editor.putFloat(key, (Float) content);

        } else if(content instanceof Long) {
            editor.putLong(key, (Long) content);

        } else if(content instanceof byte[]) {
            String contentString = DataConvert.bytesToHex((byte[]) content);
            OhqLog.logTag(logTag, DebugLog.eLogKind.M, contentString);
            editor.putString(key, contentString);
        }

        editor.apply();

        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    }

    @Override
    public StatusInfo parseResponse(Bundle aParams) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S, aParams);
        StatusInfo retStatusInfo = ResultFactory.create(0);

        boolean status = issueEventWithCallback("CMD_SET_DEVICE_PARAMETER",
                aParams);
        if (status) {
            OhqLog.logTag(logTag, DebugLog.eLogKind.M, params);
        } else {
            retStatusInfo = ResultFactory.create(12,
                    "EventCannotCall OHQBleDevice.setDeviceParameter");
            OhqLog.logTag(logTag, DebugLog.eLogKind.M, "can not update");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E, retStatusInfo);

        return retStatusInfo;
    }

    @Override
    public StatusInfo buildRequest(int connectType, byte[] idData,
                                   OHQProtocol protocol, int timeout) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        OhqLog.logMethodInfo(logTag, "connect", DebugLog.eLogKind.M,
                "(", connectType, ", ", DataConvert.bytesToHex(idData), ", ", protocol, ", ", timeout, ")");
        OhqLog.logMethodInfo(logTag, "connect", DebugLog.eLogKind.M,
                "Param : ", params);

        StatusInfo retStatusInfo = ResultFactory.create(0);
        boolean status;
        status = issueEventWithCallback("CMD_CONNECT",//WAIT_BLE_CONNECT
                connectType == 0 ? 0 : 1,
                idData, protocol, timeout);
        if (!status) {
            OhqLog.logMethodTrace(logTag, "connect", DebugLog.eLogKind.M, "can not call");
            retStatusInfo = ResultFactory.create(12,
                    "EventCannotCall OHQBleDevice.connect");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
        return retStatusInfo;
    }

    @Override
    public StatusInfo buildCommand(int connectType, OHQProtocol protocol, int timeout) {
        return buildRequest(connectType, null, protocol, timeout);
    }

    @Override
    public StatusInfo handleResponse(StatusInfo aCancelReason) {
        OhqLog.logMethodInfo(logTag, "connectCancel", DebugLog.eLogKind.S, aCancelReason);

        if (aCancelReason == null) {
            aCancelReason = ResultFactory.create(0);
        }

        StatusInfo ret = ResultFactory.create(0);
        boolean isSuccess = issueEventWithCallback("CMD_CONNECT_CANCEL", aCancelReason);
        if (!isSuccess) {
            OhqLog.logMethodTrace(logTag, "connectCancel", DebugLog.eLogKind.M, "can not call");
            ret = ResultFactory.create(12, "EventCannotCall OHQBleDevice.connectCancel");
        }

        OhqLog.logMethodInfo(logTag, "connectCancel", DebugLog.eLogKind.E, ret);
        return ret;
    }

    @Override
    public void setListener(ProgressListener aListener) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        synchronized (callbackLock) {
            stateCallback = aListener;
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    }

    @Override
    public int getRetryCount() {
        OhqLog.logTag(logTag, DebugLog.eLogKind.SE, stateCode);
        return stateCode;
    }

    @Override
    public synchronized OHQProtocol getProtocol() {
        return protocol;
    }

    @Override
    public String getDeviceName() {
        String deviceAddress = bleDevice.getAddress();
        OhqLog.logTag(logTag, DebugLog.eLogKind.SE, deviceAddress);
        return deviceAddress;
    }

    /**
     * Returns the STP handler as the CommandFactory.
     */
    @Override
    public synchronized CommandFactory getSettings() {
        OhqLog.logTag(logTag, DebugLog.eLogKind.SE);
        return stpHandler;
    }

    /**
     * Returns the WLP handler as the OhqDevice.
     */
    @Override
    public synchronized OhqDevice getStatus() {
        OhqLog.logTag(logTag, DebugLog.eLogKind.SE);
        return wlpHandler;
    }
}
