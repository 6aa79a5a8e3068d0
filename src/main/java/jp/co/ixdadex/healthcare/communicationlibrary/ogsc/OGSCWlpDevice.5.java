package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.p_2;

import history.EventLog;
import app.callback.DeviceListener;
import app.callback.ResultDispatcher;
import machine.State;
import ble.statemachine.StateMachine3;
import result.ResultCode;
import result.ResultFactory;
import service.ServiceNames;
import transition.Action;
import transition.EventCallback;
import transition.Guard;
import transition.TimeoutProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.SysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.ResultInfo;

public class OGSCWlpDevice implements OGSCDeviceOperations {

    final OhqSession communicator;
    private final SharedPreferences preferences;
    final OgscMemoryMapAnalyzer commandParser;
    private Handler handler;
    private EventLog sequencer = new EventLog();
    private Bundle settings = createSettingsBundle();
    private Bundle deviceInfo2 = createDeviceInfoBundle();
    private final Object lock = new Object();
    private Bundle bundle = new Bundle();
    
    private final ArrayList commandList = new ArrayList();
    private OGSCParingStatus pairingStatus;

    private byte[] nonce = null;
    private boolean accessLocked = false;  
    Bundle connectResult = null;  
    Bundle cachedBundle = null;  
    TimeSetting deviceSettingSource = null;  
    private Bundle equipmentSettings = null;  
    private final ArrayList eventQueue = new ArrayList();  

    OgscWlpMeasurement communicationCallback = null;  
    private ArrayList notificationList = null;  
    
    private int sequenceNumber = 0;
    /**
     * Code 0 is the state that the keep-connection guard accepts through isZeroCode.
     */
    ResultInfo lastResult = ResultFactory.create(0);
    
    int activeCommandCount = 0;
    
    private int connectArg = 0;

    private enum OGSCParingStatus {
        OGSC_AUTHENTICATION_INIT(0),
        OGSC_AUTHENTICATION_REJECT(1),
        OGSC_AUTHENTICATION_WAIT(2),
        OGSC_AUTHENTICATION_COMPLETED(3);

        private final int code;

        private OGSCParingStatus(int value) {
            this.code = value;
        }
    }

    
    protected OGSCWlpDevice(OhqSession communicator) {
        OgscLog.logStateWithTag( "OGSCWlpDevice", DebugLog.eLogKind.S );
        this.communicator = communicator;
        // logTag must be set before the next line, which uses it as the preferences name.
        this.logTag = "OGSCWlpDevice";
        preferences = communicator.getStatus().getSharedPreferences(logTag);

        commandParser = new OgscMemoryMapAnalyzer();
        connectionStep = 1;
        commandCallback = null;
        commandHandler = null;
        initVariables();
        initKeepVariables();
        OgscLog.logStateWithTag( "OGSCWlpDevice", DebugLog.eLogKind.E );
    }

    
    final String logTag;
    
    int connectionStep;
    ResultDispatcher commandCallback;
    private DeviceListener commandHandler;
    private final Guard keepConnectionCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            if ( !deviceInfo2.getBoolean("keep_connection_support")) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }

            // A connectArg of 1 always rules out keeping the connection.
            if ( connectArg == 1 ) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }

            // Any command still in progress prevents keeping the connection.
            if ( 0 != activeCommandCount ) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }

            // These result codes do not prevent keeping the connection, so they are cleared.
            long b3 = lastResult.getCode();
            // This guard changes state: each of these six codes is reset to code 0 when it is
            // evaluated. The reset is reached only after the support flag, connectArg and the
            // active command count have allowed keeping, so any other non-zero code still blocks
            // it below.
            if (b3 == ResultCode.CLEARABLE_SIXTH) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_FIRST) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_SECOND) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_THIRD) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_FOURTH) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_FIFTH) {
                lastResult = ResultFactory.create(0);
            }

            if ( !lastResult.isZeroCode() ) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }
            
            OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, true);
            return true;
        }
    };

    private final Guard wlIdSupportCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            if ( !deviceInfo2.getBoolean("wl_id_support")) {
                OgscLog.logWithMethod(logTag, "isSupportWLID", DebugLog.eLogKind.SE, false);
                return false;
            }
            
            String productIndex = getProductIndexString(nonce);
            // A missing or empty product index counts as supported, unlike the all-F value checked
            // below.
            if (productIndex == null || productIndex.isEmpty()) {
                OgscLog.logWithMethod(logTag, "isSupportWLID", DebugLog.eLogKind.SE, true);
                return true;
            }

            boolean ret;
            // substring(12, 28) takes the 16 characters after the first 12, so a non-empty index
            // must hold at least 28 characters. All F in either case means WL ID is not supported.
            if (productIndex.substring(12, 28).equalsIgnoreCase("FFFFFFFFFFFFFFFF")) {
                ret = false; 
            } else {
                ret = true;  
            }

            OgscLog.logWithMethod(logTag, "isSupportWLID", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final Guard firmwareUpdateCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            boolean enabled = deviceInfo2.getBoolean("firmware_update_support");
            OgscLog.logWithMethod(logTag, "needGetDeviceDetails", DebugLog.eLogKind.SE, enabled);
            return enabled;
        }
    };
    private final Guard hasReadIndexCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            boolean ret = false;
            // An empty connectResult counts the same as null.
            if (connectResult != null && !connectResult.isEmpty()) {
                ret = true;
            }

            OgscLog.logWithMethod(logTag, "hasReadIndex", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final Guard measurementCompletedCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            OgscLog.logWithMethod(logTag, "isCompletedReadingMeasurement", DebugLog.eLogKind.S);
            boolean ret = false;
            boolean isEmptyFlag;

            synchronized (eventQueue) {
                // Each list is checked under its own lock, one after the other, so the result is a
                // snapshot. Both lists must be empty for the reading to count as completed.
                isEmptyFlag = eventQueue.size() == 0;
            }

            synchronized (commandList) {
                if ( isEmptyFlag && commandList.size() == 0 )  ret = true;
            }

            OgscLog.logWithMethod(logTag, "isCompletedReadingMeasurement", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };

    private final Guard cancelSuccessCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            
            // Arguments that do not pass checkEventArgs for a single Integer count as a failed
            // cancel. Only the value 1 counts as success.
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class}, observers2)) {
                return false;
            }

            boolean ret = false;
            if (((Integer)observers2[0]).intValue() == 1) {
                ret = true;
            }


            OgscLog.logWithMethod(logTag, "isCancelSuccess", DebugLog.eLogKind.SE, ret);

            return ret;
        }
    };

    private final Guard authenticationNeededCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            boolean ret = false;
            // Only the WLP1COM pairing protocol requires authentication.
            if (communicator.getProtocol() == OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR) {
                ret = true;
            }

            OgscLog.logWithMethod(logTag, "needAuthentication", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };
    private final Guard authenticationCompletedCondition = new Guard() {
        @Override
        public boolean evaluate(Object event, Object... observers2) {
            boolean ret = false;
            // Only COMPLETED passes; INIT, REJECT and WAIT all count as not authenticated.
            if (pairingStatus == OGSCParingStatus.OGSC_AUTHENTICATION_COMPLETED) {
                ret = true;
            }

            OgscLog.logWithMethod(logTag, "isAuthenticationCompleted", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final TimeoutProvider keepAliveTimeout = new TimeoutProvider() {
        @Override
        public int get() {
            OgscLog.logEndWithMethod(logTag, "timeoutKeepAlive", DebugLog.eLogKind.SE);
            return 29000;
        }
    };
    private final TimeoutProvider delayDisconnectTimeout = new TimeoutProvider() {
        @Override
        public int get() {
            OgscLog.logEndWithMethod(logTag, "timeoutDelayDisconnect", DebugLog.eLogKind.SE);
            // This falls back to 0 when device info has no entry for the key.
            return deviceInfo2.getInt("ogscConnectionCancelDelayTime", 0);
        }
    };
    private final TimeoutProvider authenticationTimeout = new TimeoutProvider() {
        @Override
        public int get() {
            int timeout = settings.getInt("ogscAuthenticationTimeout");

            // A zero, negative or missing setting becomes -1. Positive values are returned
            // unchanged.
            if (timeout <= 0) {
                timeout = -1; 
            }
            
            return timeout;
        }
    };

    private StateMachine3 stateMachine = null;
    State firstState = null;
    State secondState = null;
    State thirdState = null;
    State fourthState = null;

    private final EventCallback eventCallback = new EventCallback() {
        @Override
        public void onResult(Object event, EIssueEventResult result) {
            if (result == EIssueEventResult.SUCCESS) {
                sequencer.add("eventCallback:change");
                OgscLog.logWithMethod(logTag, "eventCallback", DebugLog.eLogKind.M, "change:", stateMachine, "/",
                        event);
                return;
            }
            sequencer.add("eventCallback:keep");
            OgscLog.logWithMethod(logTag, "eventCallback", DebugLog.eLogKind.M, "keep:", stateMachine, "/", event);
        }
    };
    private long lastTimestamp = 0L;
    private final ArrayList pendingItems = new ArrayList();

    
    private final Action failureCallback = new ReadMeasurementCallback(this);
    private final Action sendListenerM = new FinishParseMeasurementCallback(this);

    private SysCommand createAccessEndCommand(boolean includeParam) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        int sendWaitTime = getWaitTime("func_ACCESS_END_BLE_VALUE_command", 10);

        command = new SysCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));

        if (includeParam) {
            // As unsigned bytes, -128 and -126 are 0x80 and 0x82. Without includeParam the init
            // command is sent instead.
            command.setCommandData(SysCommand.createParamCommand((byte) -128, (byte) -126));
        }
        else {
            command.setCommandData(SysCommand.createInitCommand());
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

    final Bundle parseOneBlockVitalData(OgscWlpMeasurement.BlockData blockData, Boolean[] vitalDataCheckResults) {
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S);

        Bundle bundle = parseVitalData( blockData, null, vitalDataCheckResults );
        // On a failed check parseVitalData returns null, so the bundle returned here is null too.
        // The reason reaches the caller only through vitalDataCheckResults[0], which must be an
        // array of length 1 to be written.
        if (!vitalDataCheckResults[0]) {
            OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"mainVitalData checkDataResult error."});
            return bundle;
        }

        if (bundle == null) {
            OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"mainVitalData parse error."});
            return bundle;
        }

        if (blockData.subBlocks == null) {
            OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
            return bundle;
        }

        OgscWlpMeasurement.BlockData subBlockData;
        ArrayList myArrayList = blockData.subBlocks;
        Iterator it = myArrayList.iterator();
        
        while(it.hasNext()) {
            subBlockData = (OgscWlpMeasurement.BlockData) it.next();
            // Each sub-block is merged into the bundle built from the main block. The first
            // sub-block that fails its check or parse ends the loop, and null is returned.
            bundle = parseVitalData( subBlockData, bundle, vitalDataCheckResults );
            if (!vitalDataCheckResults[0]){
                OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"subVitalData checkDataResult error."});
                OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
                return bundle;
            }

            if (bundle == null) {
                OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"subVitalData parse error."});
                break;
            }
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return bundle;
    }

    private OhqCommand createEndCommand(boolean result, boolean hasMoreData) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        byte[] data;
        OhqCommand command;
        int sendWaitTime;

        // A true result pairs the ENDOK wait key with createStartCommand, and a false result pairs
        // ENDERR with createAllAddressCommand. hasMoreData is passed on in both cases.
        if (result) {
            sendWaitTime = getWaitTime("func_ENDOK_command", 10);
            data = OhqCommand.createStartCommand(hasMoreData);
        } else {
            sendWaitTime = getWaitTime("func_ENDERR_command", 10);
            data = OhqCommand.createAllAddressCommand(hasMoreData);
        }

        command = new OhqCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setRequest(data);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

    private Bundle parseVitalData(OgscWlpMeasurement.BlockData blockData, Bundle accumulatedData, Boolean[] dataValidOut) {
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S);

        // The flag is set to true up front, so a null blockData returns null while the flag still
        // reads true. Only a length-1 array is written.
        if ( (null != dataValidOut) && (1 == dataValidOut.length) ) {
            dataValidOut[0] = Boolean.valueOf(true);
        }

        if (null == blockData) {
            OgscLog.logWarningWithMethod(logTag, "parseVitalData", DebugLog.eLogKind.M, "blockData null.");
            return null;
        }

        int subBlockNum = commandParser.getSubBlockNum(blockData.vitalDataIndex);

        // For example, vitalDataIndex 2 gives "data_2_check_pattern". The pattern is read from the
        // bundle field, where a missing key yields 0.
        String keyName = String.format(Locale.US, "data_%d_check_pattern", blockData.vitalDataIndex);
        int pattern = bundle.getInt(keyName);
        boolean checkDataResultOut = commandParser.checkData(blockData.data, subBlockNum, pattern);

        if ( (null != dataValidOut) && (1 == dataValidOut.length) ) {
            dataValidOut[0] = Boolean.valueOf(checkDataResultOut);
        }

        if (!checkDataResultOut) {
            addDataLog(blockData.data, "V");
            OgscLog.logWarningWithMethod(logTag, "parseVitalData", DebugLog.eLogKind.M, "checkData error.");
            return null;
        }

        // A failed SBCC check only sets accessLocked. Parsing still goes on and returns the data.
        if ( !commandParser.checkSbccBlocks( blockData.data, subBlockNum ) ) {
            accessLocked = true;
        }

        Bundle vitalData = commandParser.parseVitalData(blockData.vitalDataIndex, blockData.data, accumulatedData, blockData.blockCount, blockData.subBlockCount);

        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
        return vitalData;
    }

    private SysCommand createAccessStartCommand() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        int time = getWaitTime("func_ACCESS_START_BLE_VALUE_command", 10);

        command = new SysCommand(time, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(SysCommand.createStopCommand());

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

    final void postToHandler(Runnable runnable) {
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S);
        
        // Without a handler the runnable is dropped, not run on the calling thread.
        if (handler != null) {
            handler.post(runnable);
        }

        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
    }

    private OhqCommand createGetProductIndexCommand() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        int sendWaitTime = getWaitTime("func_GETPRODUCTINDEX_command", 5);
        OhqCommand command = new OhqCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setRequest(OhqCommand.createReadCommand(true));

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return command;
    }

    private void applyProvisionalSettings() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("provisionalDeviceSetting");

        Bundle connectionSetting = new Bundle();

        connectionSetting.putBoolean("bleDuplicateConnection", true);

        connectionSetting.putInt("bleDiscoverServiceTimeout", 13000);

        String model = Build.MODEL;

        // Only these Build.MODEL values get a 1000 bleWaitConnectGattInterval. Every other model
        // sends no such entry.
        if (model.equals("ONE E1001") || model.equals("ONE E1003") || model.equals("ONE E1005")
            || model.equals("ONE A2001") || model.equals("ONE A2003") || model.equals("ONE A2005")
            || model.equals("ONEPLUS A3000") || model.equals("ONEPLUS A3003") || model.equals("ONEPLUS A3005")
            || model.equals("A0001") || model.equals("One"))
        {
            connectionSetting.putInt("bleWaitConnectGattInterval", 1000);
        }

        communicator.parseResponse(connectionSetting);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    private SysCommand createSetBleValueCommand() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        int sendWaitTime = getWaitTime("func_SET_BLE_VALUE_command", 10);

        command = new SysCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(SysCommand.createStartCommand());

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return command;
    }

    private void saveTimeSettingDiff() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("saveTimeSettingDiff");

        // Nothing is recorded without a time source or preferences.
        if (deviceSettingSource == null || preferences == null) {
            return;
        }

        // This is phone time minus device time in milliseconds, positive when the device clock is
        // behind. For example, phone 10:00:05 and device 10:00:00 give 5000.
        long diff = Calendar.getInstance().getTimeInMillis() - deviceSettingSource.getTime().getTimeInMillis();

        int index = preferences.getInt("time_setting_diff_Index_No", 0);
        String keyName = String.format(Locale.US, "time_setting_diff_%d", index);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(keyName, diff);
        editor.apply();

        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, keyName, ":", diff);

        // The five slots form a ring. At index 4 the diff is written to time_setting_diff_4 and
        // the next index wraps to 0, so only the latest five diffs are kept.
        editor.putInt("time_setting_diff_Index_No", (index + 1) % 5);
        editor.apply();

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    private ArrayList createNotificationSettingCommandList() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        ArrayList commandList = new ArrayList();
        ArrayList returnList = new ArrayList();

        for (int i = 0; i < notificationList.size(); i++) {
            // Each notification entry takes five addresses. For entry i the identifier commands
            // start at 0x83+5i, category is at 0x86+5i and priority text at 0x87+5i; for i = 1
            // that is 0x88, 0x8B and 0x8C.
            int adrOffset = i * 5;
            p_2.a(notificationList.get(i));

            ArrayList<SysCommand> arrIdentifierCommand = createSetIdentifierCommand(null, 0x83 + adrOffset);
            if ( arrIdentifierCommand.isEmpty()) {
                OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                        "fail create command of identifier.");
                // Every failure returns the empty local commandList, not the partly filled
                // returnList, so the caller gets all the commands or none.
                return commandList;
            }
            
            returnList.addAll(arrIdentifierCommand);

            SysCommand categoryCommand = createSetCategoryCommand(null, 0x86 + adrOffset);
            if (categoryCommand == null) {
                OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                        "fail create command of category.");
                return commandList;
            }

            returnList.add(categoryCommand);

            SysCommand priorityTextCommand = createSetPriorityTextCommand(null, 0x87 + adrOffset);
            if (priorityTextCommand == null) {
                OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                        "fail create command of priorityText.");
                return commandList;
            }

            returnList.add(priorityTextCommand);
        }

        // Table info (0x81) and enable (0x82) are appended after all entries, so on success the
        // enable command is always last.
        SysCommand tableInfoCommand = createSetNotifyTableInfoCommand(0x81);
        if (tableInfoCommand == null) {
            OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                    "fail create command of tableInfo.");
            return commandList;
        }

        returnList.add(tableInfoCommand);

        SysCommand enableCommand = createSetNotifyEnableCommand(0x82);
        if (enableCommand == null) {
            OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                    "fail create command of notifyEnable.");
            return commandList;
        }

        returnList.add(enableCommand);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return returnList;
    }

    private String getDeviceServiceName() {
        String name;

        // Only WLP4COM gets its own service name. Every other protocol, including the pairing one,
        // uses STANDARD.
        if (communicator.getProtocol() == OHQProtocol.OHQLIB_PROTOCOL_WLP4COM) {
            name = ServiceNames.WLP4COM;
        }
        else {
            name = ServiceNames.STANDARD;
        }

        return name;
    }

    private SysCommand createWriteBleValueCommand(int address, byte[] writeValue) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        // The address must lie in 0..255 and the data must be non-null. Otherwise null is returned
        // and no command is built.
        if (address < 0 || writeValue == null || 255 < address) {
            OgscLog.logWarningWithMethod(logTag, "createSetBleValueCommand", DebugLog.eLogKind.M,
                    "illegal argument.", " address:", address, " ,writeData:", writeValue);
            return null;
        }

        int sendWaitTime = getWaitTime("func_SET_BLE_VALUE_command", 10);

        command = new SysCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));

        // Addresses above 127 become negative bytes with the same bits; for example 0x83 becomes
        // -125.
        byte targetAddress = (byte) (address & 0xff);
        byte[] commandData = SysCommand.createSetBleValue(targetAddress, writeValue);
        command.setCommandData(commandData);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

}
