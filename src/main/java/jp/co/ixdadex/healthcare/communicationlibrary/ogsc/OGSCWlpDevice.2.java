package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.ByteResultCallback;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.StringCallback;
import eventargs.EventArgsUtil;
import eventlog.EventLog;
import result.ResultFactory;
import statemachine.Action;
import statemachine.ActionWithArg;

/**
 * Device handler whose work is split into Action objects, each run by the state machine for one
 * step of connecting, pairing, reading and keep-alive. The actions share state through the fields
 * below, so their order matters.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {

     final String logTag;

     private EventLog sequencer = new EventLog();

     // deviceDefinition model section
     private Bundle deviceInfo2 = createModelSection();
     // deviceDefinition memory_map section
    private Bundle bundle = new Bundle();

     final OhqSession communicator;

     int connectionStep;

     final OgscMemoryMapAnalyzer commandParser;

     private final ArrayList commandList = new ArrayList<>();

     // system commands that were sent and still wait for a response
     private final ArrayList pendingCallbacks = new ArrayList<>();

     private OGSCParingStatus pairingStatus;

     /**
      * Both statuses start at INIT so that the first status the device reports counts as a change
      * and can raise an event.
      */
     private OGSCParingStatus lastPairingStatus = pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;

     String deviceDefinitionPath = null;
     private byte[] nonce = null;

     byte[] lastStreamData = null;

     Bundle connectResult = null;

     Bundle deviceData = null;

     private final Bundle deviceDetails = new Bundle();

     private int sequenceNumber = 0;

    private boolean connectable = true;
    private boolean sbccError = false;

     OgscWlpMeasurement communicationCallback = null;

     StringCallback connectionCallback = null;

     BundleCallback deviceSettingCallback = null;

    private ArrayList deviceSettingList = new ArrayList<>();

     private BundleResultCallback measurementCallback = null;

     ByteResultCallback bytesCallback = null;

     ProgressCallback listCallback = null;

     FlagCallback resultCallback = null;

     private Bundle equipmentSettings = null;

    private long accessStartNanos = 0L;

     private int accessEndCount = 0;

     private int keepAliveTime = 0;

     Calendar calendar = null;

    private enum OGSCParingStatus {
        OGSC_AUTHENTICATION_INIT(0),
        OGSC_AUTHENTICATION_REJECT(1),
        OGSC_AUTHENTICATION_WAIT(2),
        OGSC_AUTHENTICATION_COMPLETED(3);

        private final int value;

        OGSCParingStatus(int value) {
            this.value = value;
        }
    }

     private final Action sysCommandReceiver = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", DebugLog.eLogKind.S);
            if(!EventArgsUtil.checkEventArgs(new Class[]{StatusInfo.class, OhqSysCommand.class}, args)){
                return;
            }
            StatusInfo iryErrorInfo = (StatusInfo)args[0];
            OhqSysCommand sysCommand = (OhqSysCommand)args[1];
            if (iryErrorInfo != null && sysCommand != null) {
                Object[] responsePacketData = new Object[2];
                responsePacketData[0] = "responsePacketData:";
                byte[] responseData = sysCommand.getResponseData();
                OGSCWlpDevice.this.sendCommunicateLog(sysCommand.getCommandData());
                OGSCWlpDevice.this.sendCommunicateLog(responseData);
                String logTag = OGSCWlpDevice.this.logTag;
                DebugLog.eLogKind kind = DebugLog.eLogKind.M;
                responsePacketData[1] = DataConvert.bytesToHex(responseData);
                OgscLog.logWithMethod(logTag, "onReceiveSysCommand", kind, responsePacketData);
                boolean isExist;
                // The pending list is only read under its own lock; anything adding or removing
                // commands must hold the same lock.
                synchronized(OGSCWlpDevice.this.pendingCallbacks){
                    isExist = OGSCWlpDevice.this.pendingCallbacks.contains(sysCommand);
                }

                // A response to a command that is not pending is logged and dropped without any
                // event, before its error codes are even looked at.
                if(!isExist){
                    OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "This command doesn't exist in list of request.");
                    return;
                }
                // Checks run from outer to inner: transport status, then the device's result code,
                // then the CRC. Only the first failure is reported, so an error event never
                // carries a CRC result when an earlier check failed.
                if(!iryErrorInfo.isZeroCode()){
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "command response error.");
                    OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", iryErrorInfo, sysCommand);
                    return;
                }
                StatusInfo commandResultCode = sysCommand.getResErrorInfo();
                if (!commandResultCode.isZeroCode()) {
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "command resultCode error.");
                    OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", commandResultCode, sysCommand);
                    return;
                }
                // The CRC is checked against the current sequenceNumber, so that number must not
                // change between sending the command and getting its response.
                StatusInfo crcResult = sysCommand.verifyCRC(OGSCWlpDevice.this.sequenceNumber);
                if(crcResult.isZeroCode()){
                    OGSCWlpDevice.this.notifyEvent("INNER_EVT_SYS_COM_RES_SUCCESS", crcResult, sysCommand);
                }else{
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "CRC check error");
                    OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", crcResult, sysCommand);
                }
                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", DebugLog.eLogKind.E);
                return;
            }
            // Reached when the status or the command is null. The error is sent as a two-element
            // array whose first element is result code 1.
            OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", DebugLog.eLogKind.M, "received sysCommand is null.");
            Object[] errorArgs = {ResultFactory.create(1, "ReceiveSysCommandFailed OGSCWlpDevice.onReceiveSysCommand"), sysCommand};
            OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", errorArgs);
        }
    };
    private final Action authenticationSender = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "sendAuthentication", DebugLog.eLogKind.S);
            OhqSysCommand setArgs = OGSCWlpDevice.this.createSetBleValueCommand();
            // A failed send is handed to the communicator once. No retry happens here.
            StatusInfo iryErrorInfo = OGSCWlpDevice.this.sendSysCommand(setArgs);
            if (!iryErrorInfo.isZeroCode()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "sendAuthentication", DebugLog.eLogKind.M, "fail send command.");
                OGSCWlpDevice.this.communicator.handleResponse(iryErrorInfo);
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "sendAuthentication", DebugLog.eLogKind.E);
        }
    };
    private final Action authenticationTimeoutHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OGSCWlpDevice.this.communicator.handleResponse(ResultFactory.create(38, "AuthenticationTimeout OGSCWlpDevice.authenticationTimeout"));
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "authenticationTimeout", DebugLog.eLogKind.SE);
        }
    };
    private final Action authenticationStatusHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.S);
            Class[] vary = new Class[]{StatusInfo.class, OhqSysCommand.class};
            if(!EventArgsUtil.checkEventArgs(vary, args)){
                return;
            }
            byte[] responseData = ((OhqSysCommand) args[1]).getResponseData();
            // Only a response starting with 0xa0, 0x01 is read as an authentication status, and
            // the status byte is at index 3. The response must be at least 4 bytes long.
            if (responseData[0] == (byte)0xa0 && responseData[1] == 1) {
                switch(responseData[3]) {
                    case 0 /*0x00*/:
                        OGSCWlpDevice.this.pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_WAIT;
                        break;
                    case 1 /*0x01*/:
                        OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.M, "authentication completed.");
                        OGSCWlpDevice.this.pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_COMPLETED;
                        break;
                    case 2 /*0x02*/:
                        OGSCWlpDevice.this.pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_REJECT;
                        break;
                    // An unknown status byte only logs. pairingStatus keeps its old value, so no
                    // change event follows.
                    default:
                        OgscLog.logErrorWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.M, "authentication fail.");
                        break;
                }
                // Events fire only when the status changes, so repeated WAIT reports raise
                // EVT_CONNECTING once. A change to COMPLETED updates lastPairingStatus but raises
                // no event here.
                if (OGSCWlpDevice.this.pairingStatus != OGSCWlpDevice.this.lastPairingStatus) {
                    if (OGSCWlpDevice.this.pairingStatus == OGSCParingStatus.OGSC_AUTHENTICATION_REJECT) {
                        OGSCWlpDevice.this.issueEvent("EVT_CONNECTING", ResultFactory.create(36, "AuthenticationReject OGSCWlpDevice.receiveAuthenticationStatus"));
                    } else if (OGSCWlpDevice.this.pairingStatus == OGSCParingStatus.OGSC_AUTHENTICATION_WAIT) {
                        OGSCWlpDevice.this.issueEvent("EVT_CONNECTING", ResultFactory.create(37, "AuthenticationWaiting OGSCWlpDevice.receiveAuthenticationStatus"));
                    }
                    OGSCWlpDevice.this.lastPairingStatus = OGSCWlpDevice.this.pairingStatus;
                    OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.M, "change PairingStatus:", OGSCWlpDevice.this.pairingStatus);
                }
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.E);
        }
    };
    private final Action variableInitializer = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "initVariables", DebugLog.eLogKind.S);
            OGSCWlpDevice.this.initVariables();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "initVariables", DebugLog.eLogKind.E);
        }
    };
    private final Action onStreamSuccessAction = new StreamingCallback(this);
    private final Action clearCallbackHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "clearCallback", DebugLog.eLogKind.S);
            OGSCWlpDevice.this.connectionCallback = null;
            OGSCWlpDevice.this.deviceSettingCallback = null;
            OGSCWlpDevice.this.measurementCallback = null;
            // All callback references are dropped. deviceSettingList is not cleared and keeps the
            // last list.
            OGSCWlpDevice.this.completionCallback = null;
            OGSCWlpDevice.this.bytesCallback = null;
            OGSCWlpDevice.this.listCallback = null;
            OGSCWlpDevice.this.resultCallback = null;
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "clearCallback", DebugLog.eLogKind.E);
        }
    };
    private final Action keepAliveHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "keepAlive", DebugLog.eLogKind.S);
            // Keep-alive sends a fresh product index request and does not wait for its reply here.
            OhqCommand command = OGSCWlpDevice.this.createGetProductIndexCommand();
            OGSCWlpDevice.this.communicator.getStatus().sendCommand(command);
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "keepAlive", DebugLog.eLogKind.E);
        }
    };
    private final Action incKeepAliveTimeHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            // Each call adds 29000, so after three calls keepAliveTime is 87000. Only
            // resetKeepAliveTimeAction brings it back to 0.
            OGSCWlpDevice.this.keepAliveTime += 29000;
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "incKeepAliveTime", DebugLog.eLogKind.SE, "KeepAliveTime:" + OGSCWlpDevice.this.keepAliveTime);
        }
    };
    private final Action resetKeepAliveTimeAction = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OGSCWlpDevice.this.keepAliveTime = 0;
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "resetKeepAliveTime", DebugLog.eLogKind.SE);
        }
    };
    private final Action incCountAccessEndHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "incCountAccessEnd", DebugLog.eLogKind.S);
            OGSCWlpDevice.this.accessEndCount++;
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "incCountAccessEnd", DebugLog.eLogKind.E);
        }
    };
    private final Action setArgGetSerialIdHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setArgGetSerialID", DebugLog.eLogKind.S);
            if(!EventArgsUtil.checkEventArgs(new Class[]{StringCallback.class},args)){
                return;
            }
            OGSCWlpDevice.this.connectionCallback = (StringCallback)args[0];
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setArgGetSerialID", DebugLog.eLogKind.E);
        }
    };
    private final ActionWithArg checkMemoryMapHandler = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs args, Object sender, Object... params) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.S);
            // Checks stop at the first missing part: parser bundles, then the memory_map section,
            // then the model section. Each failure raises error 12 and passes a 5000 delay through
            // the action args.
            if (!OGSCWlpDevice.this.commandParser.hasAllBundles()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.M, "memoryMap is null.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(12, "MemoryMapIsNULL OGSCWlpDevice.checkMemoryMap"));
                args.delay(5000L);
            } else if (OGSCWlpDevice.this.bundle == null || OGSCWlpDevice.this.bundle.isEmpty()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.M, "deviceDefinition memory_map section is null.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(12, "DeviceDefinitionMemoryMapSectionIsNULL OGSCWlpDevice.checkMemoryMap"));
                args.delay(5000L);
            } else if (OGSCWlpDevice.this.deviceInfo2 == null || OGSCWlpDevice.this.deviceInfo2.isEmpty()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.M, "deviceDefinition model section is null.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(12, "DeviceDefinitionModelSectionIsNULL OGSCWlpDevice.checkMemoryMap"));
                args.delay(5000L);
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.E);
        }
    };
    private final ActionWithArg sendAccessStartHandler = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "sendAccessStart", DebugLog.eLogKind.S);
            // Wall-clock time and the monotonic nanoTime are both taken before the command is
            // sent, so they mark the start of access even when sending fails.
            OGSCWlpDevice.this.calendar = Calendar.getInstance();
            OGSCWlpDevice.this.accessStartNanos = System.nanoTime();
            StatusInfo errorInfo = OGSCWlpDevice.this.sendAccessStartCommand();
            // The end log is written only when the send succeeds. On failure nothing more happens
            // in this action.
            if (errorInfo.isZeroCode()) {
                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "sendAccessStart", DebugLog.eLogKind.E);
            }
        }
    };
    private final Action storeProductIndexHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "storeProductIndex", DebugLog.eLogKind.S);
            if(!EventArgsUtil.checkEventArgs(new Class[]{StatusInfo.class, OhqCommand.class},args)){
                return;
            }
            OhqCommand command = (OhqCommand)args[1];
            // The raw product index bytes are kept in nonce. checkProductIndexHandler depends on
            // this having run first. If it has not, nonce is still null.
            OGSCWlpDevice.this.nonce = command.getData();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "storeProductIndex", DebugLog.eLogKind.E);
        }
    };
    private final Action checkProductIndexHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.S);
            OGSCWlpDevice.this.connectable = true;
            // The parser gets the data before the checksum is checked, so it holds the bytes even
            // when the checksum later fails.
            OGSCWlpDevice.this.commandParser.setMemoryMapData(OGSCWlpDevice.this.nonce);
            // A checksum failure stops here and deviceDefinitionPath is left unchanged. An SBCC
            // failure only sets sbccError, and the path is still derived.
            if (!OGSCWlpDevice.this.commandParser.isCheckSumValid(OGSCWlpDevice.this.nonce)) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.M, "checkSum error.");
                OGSCWlpDevice.this.addDataLog(OGSCWlpDevice.this.nonce, "P");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(10, "ProductIndexCheckSumError OGSCWlpDevice.checkProductIndex:callback"));
            } else {
                if (!OGSCWlpDevice.this.commandParser.checkSbcc(OGSCWlpDevice.this.nonce)) {
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.M, "SBCC error.");
                    OGSCWlpDevice.this.sbccError = true;
                }
                OGSCWlpDevice.this.deviceDefinitionPath = OGSCWlpDevice.this.getProductIndexString(OGSCWlpDevice.this.nonce);
                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.E);
            }
        }
    };
    private final Action getDeviceIdHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "getDeviceID", DebugLog.eLogKind.S);
            // This path marks the device as not connectable and clears the parser's memory map
            // data. It is the opposite of checkProductIndexHandler, which sets connectable back to
            // true.
            OGSCWlpDevice.this.connectable = false;
            OGSCWlpDevice.this.commandParser.setMemoryMapData(null);
            String serviceName = OGSCWlpDevice.this.getDeviceServiceName();
             String key = serviceName;
             // Exactly one key, the service name, is requested. setDeviceIdHandler later reads the
             // value under that same key.
             ArrayList keyList = new ArrayList<String>() {
                 {
                     add(key);
                }
            };
            OGSCWlpDevice.this.communicator.getStatus().requestDeviceInformation(OGSCWlpDevice.this.detailsListener, keyList);
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "getDeviceID", DebugLog.eLogKind.E);
        }
    };
    private final Action setDeviceIdHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setDeviceID", DebugLog.eLogKind.S);
            String serviceName = OGSCWlpDevice.this.getDeviceServiceName();
             String iconvName;
            // deviceDetails is read under its own lock. Writers must lock the same object for this
            // read to see their data.
            synchronized (OGSCWlpDevice.this.deviceDetails) {
                iconvName = OGSCWlpDevice.this.deviceDetails.getString(serviceName, (String) null);
            }
            // A missing or empty value raises error 1 and leaves deviceDefinitionPath as it was.
            if (iconvName == null || iconvName.isEmpty()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "setDeviceID", DebugLog.eLogKind.M, "deviceID is null or empty.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(1, "DeviceIDIsNullOrEmpty OGSCWlpDevice.setDeviceID:callback"));
                return;
            }
            // deviceDefinitionPath is set either here or in checkProductIndexHandler, whichever
            // ran last.
            OGSCWlpDevice.this.deviceDefinitionPath = iconvName;
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setDeviceID", DebugLog.eLogKind.E);
        }
    };
    private final Action deviceSettingHandlerB = new SerialIdCallback(this);
    private final Action commandCallback2 = new IgnoreErrorCallback(this);
    private final Action setArgGetDeviceSettingHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setArgGetDeviceSetting", DebugLog.eLogKind.S);
            // If the arguments do not match, the earlier list and callback stay in place.
            if(!EventArgsUtil.checkEventArgs(new Class[]{ArrayList.class, BundleCallback.class},args)){
                return;
            }
            OGSCWlpDevice.this.deviceSettingList = (ArrayList)args[0];
            OGSCWlpDevice.this.deviceSettingCallback = (BundleCallback)args[1];
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setArgGetDeviceSetting", DebugLog.eLogKind.E);
        }
    };
    private final Action initReadIndexHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "initReadIndex", DebugLog.eLogKind.S);
            // The data starts as an empty array rather than null, and the result starts as a new
            // empty Bundle, so a new read does not carry over data from an earlier one.
            OGSCWlpDevice.this.lastStreamData = new byte[0];
            OGSCWlpDevice.this.connectResult = new Bundle();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "initReadIndex", DebugLog.eLogKind.E);
        }
    };
}
