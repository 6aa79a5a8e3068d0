package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqTransport;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.StringCallback;
import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.CountCallback;
import app.callback.ByteResultCallback;
import app.callback.ProgressCallback;
import app.callback.FlagCallback;
import app.callback.ResultDispatcher;
import app.callback.DeviceListener;
import common.ErrorResults;
import common.FirmwareUpdateKeys;
import result.ResultFactory;
import util.BundleBuilder;
import util.EventLog;

/**
 * OGSCデバイス.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {
	final String logTag;
	final OgscMemoryMapAnalyzer commandParser;

	/* 発行したイベントの履歴 */
	private EventLog sequencer = new EventLog();

	private Bundle settings = createDefaultSettings();
	private Bundle deviceInfo2 = createDefaultDeviceInfo();
	private final ArrayList<Bundle> commandList = new ArrayList<Bundle>();
	private final ArrayList<Bundle> pendingCallbacks = new ArrayList<Bundle>();
	private boolean initialized = false;

	private OGSCParingStatus pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
	private OGSCParingStatus lastPairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
	private byte[] nonce = null;
	String deviceDefinitionPath = null;
	private boolean connectable = true;
	private boolean accessLocked = false;
	byte[] lastStreamData = null;
	Bundle connectResult = null;
	private byte[] responseData = null;
	Bundle cachedBundle = null;
	TimeSetting deviceSettingSource = null;
	private Calendar lastCalendar = null;
	private long accessStartNanos = 0;
	private OhqCommand accessCommand = null;
	private final Bundle deviceDetails = new Bundle();
	private ArrayList<Integer> deviceSettingList = new ArrayList<>();
	private ArrayList<Bundle> pendingDeviceSettingList = null;
	private Bundle equipmentSettings = null;
	private final ArrayList<String> eventQueue = new ArrayList<>();

	Calendar calendar = null;

	private int firstIndexNo = -1;
	int pendingCount = 0;
	int completedCount = 0;
	ArrayList sequenceInfos = new ArrayList<>();

	private boolean accessStarted = false;
	private ArrayList<Byte> notificationList = null;

	private ArrayList<Bundle> pendingResults = new ArrayList<Bundle>();
	private int sequenceNumber = 0;
	private byte[] responseBuffer = null;

	StringCallback connectionCallback = null;
	BundleCallback deviceSettingCallback = null;
	private BundleResultCallback measurementCallback = null;
	CountCallback measurementListener = null;
	ByteResultCallback bytesCallback = null;
	ProgressCallback listCallback = null;
	FlagCallback resultCallback = null;
	private int[] blockLengths = null;
	private int[] indexList = null;
	StatusInfo lastResult = ResultFactory.create(0);
	int activeCommandCount = 0;
	private int keepAliveTime = 0;
	private long accumulatedTime = 0;
	private final ArrayList<String> pendingEvents = new ArrayList<>();
	final OhqTransport communicator;
	private final SharedPreferences preferences;
	int connectionStep;

	/**
	 * Tracks authentication progress, with codes 0 to 3 from initial to completed.
	 */
	private enum OGSCParingStatus {
		OGSC_AUTHENTICATION_INIT(0),
		OGSC_AUTHENTICATION_REJECT(1),
		OGSC_AUTHENTICATION_WAIT(2),
		OGSC_AUTHENTICATION_COMPLETED(3),
		;

		private final int code;

		OGSCParingStatus(final int argVal) {
			code = argVal;
		}
	}

	/**
	 * Resets per-connection state. The shared lists are cleared under their own locks.
	 * firstIndexNo, pendingCount, completedCount, indexList, blockLengths, accumulatedTime,
	 * pendingEvents and the event history keep their values across a reset.
	 */
	private void initVariables() {
		OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
		sequencer.add("initVariable");
		synchronized (commandList) {
			commandList.clear();
		}
		synchronized (pendingCallbacks) {
			pendingCallbacks.clear();
		}
		initialized = false;
		pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
		lastPairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
		nonce = null;
		deviceDefinitionPath = null;
		connectable = true;
		accessLocked = false;
		// Unlike their declarations, these four fields become empty rather than null after a
		// reset.
		lastStreamData = new byte[0];
		connectResult = new Bundle();
		responseData = new byte[0];
		cachedBundle = new Bundle();
		deviceSettingSource = null;
		lastCalendar = null;
		accessStartNanos = 0;
		deviceDetails.clear();
		accessCommand = null;
		deviceSettingList = new ArrayList<>();
		pendingDeviceSettingList = null;
		equipmentSettings = null;
		eventQueue.clear();
		calendar = null;
		sequenceInfos = new ArrayList<>();
		accessStarted = false;
		notificationList = null;
		pendingResults = new ArrayList<Bundle>();
		sequenceNumber = 0;
		responseBuffer = null;
		connectionCallback = null;
		deviceSettingCallback = null;
		measurementCallback = null;
		measurementListener = null;
		bytesCallback = null;
		listCallback = null;
		resultCallback = null;
		lastResult = ResultFactory.create(0);
		activeCommandCount = 0;
		keepAliveTime = 0;
		OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
	}

	/**
	 * True only when an access command exists and its state is not 1.
	 */
	final boolean hasActiveConnection() {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		boolean isState = false;
		if (accessCommand != null) {
			if (accessCommand.getState() != 1) {
				isState = true;
			}
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, isState);
		return isState;
	}

	private boolean isNumericObject(Object obj) {
		if (obj instanceof String) {
			return isNumeric((String)obj);
		}
		return false;
	}

	private boolean isResultOk(byte b) {
		if (b == 0x00) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares size bytes starting at address in both arrays, e.g. address 4 and size 2 compares
	 * source[4..5] with target[4..5]. Returns false rather than throwing for null arrays, a
	 * negative address, a size of zero or less, or a range running past the end of either array.
	 */
	private boolean checkByteArrayMatchingWithAddress(int address, int size, byte[] source, byte[] target) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, address, ",", size);
		boolean matched = false;
		if (source == null || target == null || address < 0 || size <= 0) {
			OgscLog.logWarningWithMethod(logTag, "checkByteArrayMatchingWithAddress", DebugLog.eLogKind.M, "data error");
			return false;
		}
		long endAddress = address + size;
		if (endAddress > source.length || endAddress > target.length) {
			OgscLog.logWarningWithMethod(logTag, "checkByteArrayMatchingWithAddress", DebugLog.eLogKind.M, "address and size error");
			return false;
		}
		byte[] sourcePart = new byte[source.length];
		byte[] targetPart = new byte[target.length];
		// The ranges are copied to the start of the new arrays, so the loop below indexes from 0
		// rather than from address.
		System.arraycopy(source, address, sourcePart, 0, size);
		System.arraycopy(target, address, targetPart, 0, size);
		matched = true;
		for (int i = 0; i < size; i++) {
			if (sourcePart[i] != targetPart[i]) {
				matched = false;
				break;
			}
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, matched);
		return matched;
	}

	private boolean hasNonce() {
		return nonce != null;
	}

	private StatusInfo checkResultCode(OhqCommand res) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		StatusInfo result;
		byte statusCode = res.getResultCode();
		if (isResultOk(statusCode)) {
			result = ResultFactory.create(0);
		} else {
			OgscLog.logWarningWithMethod(logTag, "checkResultCode", DebugLog.eLogKind.M, "resultCode:", Integer.toHexString(statusCode & 0xff), ",reqPacket:", res.getRequestPacket(), ",resPacket:", res.getResponsePacket());
			// 0xE8 is mapped through getResultErrorCode. Any other non-zero code is passed on as
			// an unsigned value from 0 to 255.
			if (statusCode == (byte)0xE8) {
				result = ResultFactory.createError(getResultErrorCode(res), "SettingReflectError OGSCWlpDevice.checkResultCode");
			} else {
				result = ErrorResults.fromResultCode(statusCode & 0xff, "OtherCheckRusltError OGSCWlpDevice.checkResultCode");
			}
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
		return result;
	}

	/**
	 * Unlike issueEvent, no callback is passed, so no completion is reported back.
	 */
	private void notifyEvent(Object obj, Object... args) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, obj);
		getDeviceInfo().issueEventAsync(obj, null, args);
		sequencer.add(String.valueOf(obj));
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
	}

	/**
	 * accumulatedTime is incremented even when the data cannot be converted and no log entry is
	 * added.
	 */
	private void addDataLog(byte[] data, String message) {
		OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
		String convertedData = DataConvert.byteArrayToString(data);
		if (convertedData != null) {
			pendingEvents.add(message + convertedData);
		}
		accumulatedTime++;
		OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
	}

	/**
	 * Asynchronous; completion is reported through eventCallback.
	 */
	final void issueEvent(Object obj, Object... args) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, obj);
		getDeviceInfo().issueEventAsync(obj, eventCallback, args);
		sequencer.add(String.valueOf(obj));
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
	}

	/**
	 * Keeps only users listed in deviceSettingList plus the system entry "0". When the list is
	 * null, every entry passes through. Filtering works on a copy.
	 */
	final Bundle filterUserSettings(Bundle bundle) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		Bundle userSettings = BundleBuilder.copy(bundle);
		Bundle filteredBundle = new Bundle();
		if (deviceSettingList != null) {
			Iterator<Integer> iterator = deviceSettingList.iterator();
			while (iterator.hasNext()) {
				Integer num = iterator.next();
				OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "userID:", num);
				Bundle setting = userSettings.getBundle(num.toString());
				if (setting != null) {
					filteredBundle.putBundle(num.toString(), setting);
				}
			}
			Bundle defaultSetting = userSettings.getBundle("0");
			if (defaultSetting != null) {
				filteredBundle.putBundle("0", defaultSetting);
			}
			userSettings = filteredBundle;
		}
		Bundle result = addDeviceInfoWithDictionary(userSettings);
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
		return result;
	}

	final void onReadMeasurement(Bundle bundle, OgscResumeInfo resumeInfo, StatusInfo statusInfo) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, "resumeInfo:", resumeInfo);
		// The callbacks are read into locals once, so each null check and the call that follows it
		// use the same reference. The progress listener takes priority over measurementCallback.
		ProgressCallback listener = listCallback;
		BundleResultCallback callback = measurementCallback;
		// Incremented before notifying, so the index passed on as pendingCount + completedCount
		// already counts this record.
		this.pendingCount++;
		if (listener == null) {
			if (callback == null) {
				OgscLog.logErrorWithMethod(logTag, "onReadMeasurement", DebugLog.eLogKind.M, "callback is null.");
			} else {
				OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.S, "vitalData:", bundle, ", errorInfo:", statusInfo);
				if (!statusInfo.isZeroCode()) {
					OgscLog.logDetailWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.M, "vitalData[", pendingCount + completedCount, "] is error. vitalData:", bundle, ", errorInfo:", statusInfo);
				}
				callback.onGetVitalData(bundle, statusInfo);
				OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.E);
			}
		} else {
			OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.S, "vitalData:", bundle, ", errorInfo:", statusInfo);
			if (!statusInfo.isZeroCode()) {
				OgscLog.logDetailWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.M, "vitalData[", pendingCount + completedCount, "] is error. vitalData:", bundle, ", errorInfo:", statusInfo);
			}
			listener.onGetVitalDataWithResume(bundle, resumeInfo, firstIndexNo, pendingCount + completedCount, statusInfo);
			OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.E);
		}
		/* 該当ユーザーの受信件数を加算する */
		if (indexList != null && resumeInfo != null) {
			int userId = resumeInfo.getUserId();
			for (int i = 0; i < indexList.length; i++) {
				if (userId == indexList[i]) {
					blockLengths[i]++;
				}
			}
		}
	}

	/**
	 * Returns null when the definition or its "ohq_parameter" section is missing; otherwise the
	 * result may be empty.
	 */
	private Bundle convertOhqParameterSection(Bundle deviceDefinition) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		if (deviceDefinition == null) {
			OgscLog.logWarningWithMethod(logTag, "convertOhqParameterSection", DebugLog.eLogKind.M, "deviceDefinition is null.");
			return null;
		}
		Bundle ohqParameter = deviceDefinition.getBundle("ohq_parameter");
		if (ohqParameter == null) {
			return null;
		}
		Bundle converted = new Bundle();
		// The MTU is copied only when positive, so a missing or non-positive value leaves the key
		// out.
		int mtuSize = getIntValue(ohqParameter, "ohqMtuSize", -1);
		if (mtuSize > 0) {
			converted.putInt("ohqMtuSize", mtuSize);
		}
		String useCheckFlag = ohqParameter.getString("ohqUseCheckFlag");
		if (useCheckFlag != null) {
			// Only the exact, case-sensitive string "true" turns the flag on.
			converted.putBoolean("ohqUseCheckFlag", useCheckFlag.equals("true"));
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
		return converted;
	}

	/**
	 * A null params counts as success and sends nothing. A missing device is checked before the
	 * event is issued.
	 */
	@Override
	public StatusInfo setSettings(Bundle params) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, params);
		StatusInfo errorInfo;
		if (params == null) {
			OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "parameter is null.");
			errorInfo = ResultFactory.create(0);
		} else if (communicator.getOhqDevice() == null) {
			OgscLog.logWarningWithMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.M, "OHQDevice is null.");
			errorInfo = ResultFactory.createError(16, "OHQDeviceIsNull OGSCWlpDevice.setDeviceParameter");
		} else {
			if (issueEventWithResult("CMD_SET_DEVICE_PARAMETER", params)) {
				errorInfo = ResultFactory.create(0);
				OgscLog.logDetailWithMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.E, errorInfo);
			} else {
				OgscLog.logErrorWithMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.M, "can not call.");
				errorInfo = ResultFactory.createError(16, "CannotCallEvent OGSCWlpDevice.setDeviceParameter");
			}
		}
		return errorInfo;
	}

	/**
	 * The device check comes first, so a missing device reports 16 even when the arguments are
	 * also invalid; bad arguments report 2.
	 */
	@Override
	public StatusInfo setRecordList(int i, ArrayList arrayList, ProgressCallback callback) {
		OgscLog.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.S, "parameter:", i, ", resumeInfos:", arrayList);
		StatusInfo result;
		if (communicator.getOhqDevice() == null) {
			OgscLog.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "OHQDevice is null.");
			result = ResultFactory.createError(16, "OHQDeviceIsNull OGSCWlpDevice.getVitalDataWithResume");
		} else if (arrayList == null || OgscResumeInfo.hasInvalidItem(arrayList) || callback == null) {
			OgscLog.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "argument is null.");
			result = ResultFactory.createError(2, "ResumesOrVitalDataResumeCallbackIsNULL OGSCWlpDevice.getVitalDataWithResume");
		} else {
			if (issueEventWithResult("CMD_READ_MEASUREMENT_RSM", i, arrayList, callback)) {
				result = ResultFactory.create(0);
				OgscLog.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.E, "errorInfo:", result);
			} else {
				OgscLog.logErrorWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "can not call.");
				result = ResultFactory.createError(16, "CannotCallEvent OGSCWlpDevice.getVitalDataWithResume");
			}
		}
		return result;
	}

	@Override
	public StatusInfo setEquipmentData(int i, OgscResumeInfo resumeInfo, ProgressCallback callback) {
		ArrayList<OgscResumeInfo> resumes = new ArrayList<>();
		resumes.add(resumeInfo);
		return setRecordList(i, resumes, callback);
	}

	@Override
	public StatusInfo requestDataByIndex(int i, int i2, ResultDispatcher flag) {
		return connect(i, i2, flag, null);
	}

	@Override
	public StatusInfo sendCommandData(int i, byte[] bytes, int i2, ResultDispatcher flag, DeviceListener flag1, OGSCEquipmentParameterSet1 equipmentParameterSet1, OGSCEquipmentParameterSet2 equipmentParameterSet2) {
		applyParameterSets(equipmentParameterSet1, equipmentParameterSet2);
		StatusInfo result = connectWithKey(i, bytes, i2, flag, flag1);
		return result;
	}

	@Override
	public StatusInfo startSession(ArrayList arrayList, Bundle bundle, BundleResultCallback callback, CountCallback countCallback) {
		return getVitalData(arrayList, bundle, callback, countCallback, true);
	}

	@Override
	public StatusInfo startRead(Bundle bundle) {
		return getVitalDataCompleted(bundle, new TimeSetting());
	}

	@Override
	public StatusInfo cancelOperation() {
		return setEnabled(false);
	}

	/**
	 * Accepts an optional leading minus and an optional decimal point, and must end with a digit:
	 * "-1.5", ".5" and "12" match, while "1." and "+1" do not. An empty string returns false
	 * early.
	 */
	private boolean isNumeric(String str) {
		if (str.length() == 0) {
			return false;
		}
		boolean matches = Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$").matcher(str).find();
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, matches);
		return matches;
	}

	/**
	 * Issues the event synchronously. eventCallback is told the outcome on failure as well as on
	 * success.
	 */
	private Boolean issueEventWithResult(Object obj, Object... args) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, obj);
		EIssueEventResult eventResult = getDeviceInfo().issueEventSync(obj, args);
		boolean result;
		if (eventResult == EIssueEventResult.SUCCESS) {
			result = true;
		} else {
			result = false;
		}
		eventCallback.onEventIssued(obj, eventResult);
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, result);
		return result;
	}

	private Bundle addDeviceInfoWithDictionary(Bundle bundle) {
		if(bundle==null){
			OgscLog.logWarningWithMethod(logTag,"addDeviceInfoWithDictionary", DebugLog.eLogKind.M,"deviceSetting is null.");
			return null;
		}
		// When the argument holds a "0" bundle, the entries below are added to that same object,
		// so the caller's bundle sees them too.
		Bundle systemBundle = bundle.getBundle("0");
		if (systemBundle == null) {
			systemBundle = new Bundle();
		}

		// The lock entry is added only while the device is both connectable and access-locked.
		if (connectable) {
			if (accessLocked) {
				Bundle lockStatus = new Bundle();
				lockStatus.putString("data", "0");
				lockStatus.putInt("exponent", 0);
				lockStatus.putInt("unit", 0);
				// This key is lower-case hex without padding, so 13 gives "d"; 29 and 30 below
				// give "1d" and "1e".
				systemBundle.putBundle(String.format(Locale.US, "%x", Integer.valueOf(13)), lockStatus);
			}
		}

		// Both firmware strings must be present; if either is missing, neither entry is added.
		if (deviceInfo2.getBoolean("firmware_update_support")
				&& deviceDetails.getString(FirmwareUpdateKeys.firmwareDataKey, null) != null
				&& deviceDetails.getString(FirmwareUpdateKeys.firmwareSubDataKey, null) != null) {
			Bundle dataDevice = new Bundle();
			dataDevice.putString("data", deviceDetails.getString(FirmwareUpdateKeys.firmwareDataKey));
			dataDevice.putInt("exponent", 0);
			dataDevice.putInt("unit", 0);
			systemBundle.putBundle(String.format(Locale.US, "%x", Integer.valueOf(29)), dataDevice);

			Bundle dataSubDevice = new Bundle();
			dataSubDevice.putString("data", deviceDetails.getString(FirmwareUpdateKeys.firmwareSubDataKey));
			dataSubDevice.putInt("exponent", 0);
			dataSubDevice.putInt("unit", 0);
			systemBundle.putBundle(String.format(Locale.US, "%x", Integer.valueOf(30)), dataSubDevice);
		}

		Bundle result = BundleBuilder.copy(bundle);
		result.putBundle("0", systemBundle);
		return result;
	}

	/**
	 * Returns a new array and never the argument itself. Only non-empty, even-length data is
	 * accepted; an odd or empty length returns null.
	 */
	private byte[] convertIndexData(byte[] data) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, data);
		if(data==null){
			OgscLog.logWarningWithMethod(logTag,"convertIndexData", DebugLog.eLogKind.M,"data is null.");
			return null;
		}
		int iLen = data.length;
		if(iLen % 2 == 0 && iLen != 0){
			byte[] res = new byte[iLen];
			System.arraycopy(data, 0, res, 0, iLen);
			/* 2バイト単位でバイト順を入れ替える */
			if(commandParser.getReverseSendData()==1){
				// Reads from data rather than res so each swap sees the unswapped bytes, e.g.
				// {0x01,0x02,0x03,0x04} becomes {0x02,0x01,0x04,0x03}.
				for(int i=0;i<iLen;i+=2){
					res[i] = data[i+1];
					res[i+1] = data[i];
				}
			}
			OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, res);
			return res;
		} else{
			OgscLog.logWarningWithMethod(logTag,"convertIndexData", DebugLog.eLogKind.M,"data length error");
			return null;
		}
	}

	private void logUserPointerStatus(Bundle deviceSetting) {
		OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
		if (deviceSetting==null || deviceSetting.isEmpty()){
			return;
		}
		int size = deviceSetting.size();

		// Keys are four-digit upper-case hex, so 4099 gives "1003" and 4098 gives "1002".
		String unreadCommand = String.format("%04X", Integer.valueOf(4099));
		String pointerCommand = String.format("%04X", Integer.valueOf(4098));
		// Starts at 1 so the system entry under "0" is skipped; user keys "1" up to size-1 are
		// checked.
		for (int i = 1; i < size; i++) {
			String userNo = String.valueOf(i);
			Bundle userSettings = deviceSetting.getBundle(userNo);
			if (userSettings != null) {
				if (userSettings.getBundle(pointerCommand) != null || userSettings.getBundle(unreadCommand) != null) {
					StringBuilder stringBuilder = new StringBuilder("User").append(userNo).append(" ");
					Bundle unreadBundle = userSettings.getBundle(unreadCommand);
					if (unreadBundle != null) {
						stringBuilder.append("unsendNum").append("=").append(unreadBundle.getString("data")).append(" ");
					}
					Bundle pointerBundle = userSettings.getBundle(pointerCommand);
					if (pointerBundle != null) {
						stringBuilder.append("pointer").append("=").append(pointerBundle.getString("data"));
					}
					OgscLog.logDetailWithTag("OGSCWlpDevice", DebugLog.eLogKind.M, stringBuilder.toString());
				}
			}
		}
		OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
	}
}
