package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;

import action.Action;
import action.ActionWithArg;
import app.callback.BundleResultCallback;
import app.callback.CountCallback;
import app.callback.ProgressCallback;
import ble.statemachine.StateMachine3;
import eventlog.EventLog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;

public class OGSCWlpDevice implements OGSCDeviceOperations {

	/** Log tag */
	final String logTag ;

	private EventLog sequencer = new EventLog() ;

	// Setting Information
	private Bundle settings = createDefaultSettings() ;

	// Device Information
	private Bundle deviceInfo2 = createDefaultDeviceInfo();

	private Bundle bundle = new Bundle() ;
	private final ArrayList commandList_ = new ArrayList() ;

	/** flag of initialized */
	private boolean initialized = false ;

	/**
	 * Both the last and the current pairing status start at OGSC_AUTHENTICATION_INIT.
	 */
	private OGSCParingStatus lastPairingStatus = pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT ;

	/** flag of connectable*/
	private boolean connectable = true ;

	/** set when the SBCC check of the read index fails */
	private boolean accessLocked = false ;

	/** Read index binary */
	byte[] lastStreamData = null ;

	Bundle connectResult = null ;

	/** Read index binary used while reading measurement data */
	private byte[] responseData = null ;

	Bundle cachedBundle = null ;

	final OhqSession communicator ;

	private OhqCommand accessCommand = null ;

	private ArrayList deviceSettingList = new ArrayList() ;
	private ArrayList pendingDeviceSettingList = null ;

	private Bundle equipmentSettings = null ;

	final OgscMemoryMapAnalyzer commandParser ;

	private final SharedPreferences preferences ;

	private final ArrayList eventQueue = new ArrayList() ;
	private int firstIndexNo = -1 ;
	int lastIndexNo = -1 ;
	int currentListPosition = -1 ;
	int pendingCount = 0 ;
	int completedCount = 0 ;
	OgscWlpMeasurement communicationCallback = null ;
	ArrayList sequenceInfos = new ArrayList() ;
	Integer cancelDelay = 0 ;
	private int sequenceNumber = 0 ;

	private BundleResultCallback measurementCallback = null ;
	CountCallback measurementListener = null ;
	ProgressCallback listCallback = null ;

	private int[] blockLengths = null ;
	private int[] indexList = null ;

	private String customInfo = "" ;
	private int keepAliveTime = 0;

	/**
	 * Reads the index area of the device block by block.
	 */
	private final ActionWithArg readReadIndexListener = new ActionWithArg() {

		@Override
		public void execute(ActionWithArg.ActionArgs sequencer, Object stateObj, Object... paramvals) {
			OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.S);

			StatusInfo statusInfo;
			Bundle readInfo;
			int sendSize = 0;
			int forcePointer = 0;
			int wordSize = 0;

			readInfo = getInfoBundle() ;
			int maxSize = calculateMaxPayloadSize(true, readInfo);
			forcePointer = 0;

			wordSize = readInfo.getInt("word_size_in_bytes");
			// wordSize is the divisor for the address step below, so zero or negative values must
			// stop the read.
			if (wordSize <= 0) {
				OgscLog.logWarningWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M, "wordSizeInBytes is illegal.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(13, "WordSizeInBytesError OGSCWlpDevice.readReadIndex"));
				return;
			}
			OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"readMaxSize:" , maxSize, " ,blockNum:", readInfo.getInt("index_setting_info_num_of_blocks") + 1);

			int blockNo = 1;
			int readAddress = readInfo.getInt("index_setting_read_address");
			// sendSize starts at the unsent-size area, so the first read covers that area plus as
			// many whole blocks as fit in maxSize. For example, with maxSize 100, an unsent size
			// of 20 and blocks of 50, 40 and 30, the reads are 70 bytes (20+50), then 70 bytes
			// (40+30).
			for (sendSize = readInfo.getInt("index_setting_pointer_unsend_size"); !sequencer.isCancelled() && blockNo <= readInfo.getInt("index_setting_info_num_of_blocks");) {

				// gather as many whole blocks as fit into one read
				if (getBlockLength(blockNo) + sendSize <= maxSize) {
					do {
						if ((getBlockLength(blockNo) + sendSize) > maxSize) {
							break;
						}
						sendSize += getBlockLength(blockNo);
					} while (readInfo.getInt("index_setting_info_num_of_blocks") >= ++blockNo);

				} else if (sendSize == 0) {
					// A single block larger than maxSize is taken alone and split into maxSize
					// pieces by the loop below.
					sendSize = getBlockLength(blockNo);
					++blockNo;
				}
				OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"read to blockNo[", blockNo - 1, "]" , " ,address:0x", Integer.toHexString(readAddress + forcePointer), " ,size:", sendSize);

				// read the gathered size in pieces of at most maxSize
				while (sendSize > 0) {

					int readSize = Math.min(sendSize, maxSize);

					OhqCommand command = createSingleAccessReadCommand(readAddress + forcePointer, readSize);
					statusInfo = sendCommand(command);
					if (!statusInfo.isZeroCode()) {
						OgscLog.logWarningWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M, "fail send command.");
						issueEvent("INNER_EVT_COMMUNICATE_ERROR", statusInfo);
						return;
					}
					OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"size:" , sendSize);
					OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"readsize:" , readSize);
					sendSize -= readSize;
					// the address advances in words
					forcePointer += (readSize / wordSize);
				}
				sendSize = 0;
			}

			OgscLog.logEndWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.E);
		}

	};
	/**
	 * Appends the received read data to the read index binary.
	 */
	private final Action storeReadIndexListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.S);

			// args[0] is the status and args[1] is the response command whose data is appended.
			if (!StateMachine3.checkEventArgs(new Class[] {StatusInfo.class, OhqCommand.class}, args)) {
				// do not execute on error
				return;
			}
			OhqCommand command = (OhqCommand)args[1] ;
			byte[] combineData = null;
			byte[] addData = command.getData();
			if (addData == null) {
				OgscLog.logWarningWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.M, "response data is null.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "GetDataFromResCommandPacketDataFailed OGSCWlpDevice.storeReadIndex:callback"));
				return;
			}
			// lastStreamData must already hold an array before the first response arrives. It is
			// replaced only after both copies succeed.
			combineData = new byte[lastStreamData.length + addData.length];
			try {
				System.arraycopy(lastStreamData, 0, combineData, 0, lastStreamData.length);
				System.arraycopy(addData, 0, combineData, lastStreamData.length, addData.length);
			}
			catch (ArrayIndexOutOfBoundsException ex) {
				OgscLog.logWarningWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.M, "fail join command.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(13, "FailedToCopyReadIndex OGSCWlpDevice.storeReadIndex:callback"));
				return;
			}
			lastStreamData = combineData;
			OgscLog.logWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.M, "readIndexBinary:", lastStreamData );

			OgscLog.logEndWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.E);
		}
	};
	/**
	 * Checks and parses the read index binary.
	 */
	private final Action parseReadIndexListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.S);

			// The converted binary replaces the raw one. A null result stops the sequence with an
			// error.
			lastStreamData = convertIndexData(lastStreamData);

			if (lastStreamData == null) {
				OgscLog.logWarningWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.M, "reverse data error.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "ConvertIndexDataFailed OGSCWlpDevice.parseReadIndex:callback"));
				return;
			}
			StatusInfo status = commandParser.checkSettingReadIndex(lastStreamData);
			if (status.getCode() == 10L) {
				addDataLog(lastStreamData, "R");
			}
			// A code of 17 does not stop the parse. It only sets accessLocked, and the index is
			// still parsed below.
			if (status.getCode() == 17L) {
				OgscLog.logWithMethod(logTag, "checkSettingReadIndex", DebugLog.eLogKind.M, "check SBCC error");
				accessLocked = true;
			}
			else if (!status.isZeroCode()) {

				OgscLog.logWarningWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.M, "check readIndex error.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR", status);
				return;
			}

			Bundle result = commandParser.parseSettingInfoIndex(lastStreamData);
			connectResult = addDeviceInfoWithDictionary(result);
			logUserPointerStatus(result);
			int unsentCount = getInfoBundle().getInt("index_setting_pointer_unsend_size");
			StringBuilder builder = new StringBuilder();
			// This takes the first unsentCount bytes of the binary as hex text, so the binary must
			// be at least that long.
			for(int i = 0; i < unsentCount; i++){
				builder.append(DataConvert.byteToHex(lastStreamData[i]));
			}
			customInfo = builder.toString();

			OgscLog.logEndWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.E);
		}
	};

	private final Action readIndexStatusListener = new DeviceSettingCallback(this);
	/**
	 * Stores the arguments of a measurement read and prepares the resume information.
	 */
	private final Action setArgReadMeasurementListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "setArgReadMeasurement", DebugLog.eLogKind.S);

			if (!StateMachine3.checkEventArgs(new Class[] {ArrayList.class, Bundle.class, BundleResultCallback.class, CountCallback.class, Boolean.class}, args)) {
				// no execute on error
				return;
			}
			deviceSettingList = (ArrayList) args[0];
			equipmentSettings = (Bundle) args[1];
			measurementCallback = (BundleResultCallback) args[2];
			measurementListener = (CountCallback) args[3];
			// Both fields refer to the same list object.
			pendingDeviceSettingList = deviceSettingList;
			Boolean isCompleteTransferredVitalData = (Boolean) args[4];
			// Bit 0 means the vital data was not fully transferred. The 0x300 bits are OR'd in for
			// the forced debug transfer or when a block holds more data than its max sequence
			// number.
			cancelDelay = isCompleteTransferredVitalData ? 0 :1;
			if (settings.getBoolean("ogscForcedAllTransferForDebug")) {
				cancelDelay |= 0x300;
			}
			sequenceInfos = new ArrayList();

			if (deviceSettingList != null) {
				for (Iterator i = deviceSettingList.iterator(); i.hasNext();) {
					int userId = ((Integer) i.next()).intValue();
					OgscResumeInfo resumeInfo = new OgscResumeInfo(userId);
					ArrayList indexes = commandParser.getIndexesByUserId( userId );
					for (Iterator j = indexes.iterator(); j.hasNext();) {
						int blockDataSize = 0;
						int index = ((Integer) j.next()).intValue();
						blockDataSize = getBlockDataSize(index);
						int blockMaxSize = commandParser.getMaxSequenceNumber(index);
						Integer nextSequenceNo = 0;
						// A zero max would make the modulo throw, so a zero max or a negative size
						// marks the index with -1 instead.
						if ((blockDataSize >= 0) && (blockMaxSize != 0)) {
							// This is the sequence number after the stored count, wrapping at
							// blockMaxSize. For example, size 5 and max 100 gives 6, size 100
							// gives 1, and size 0 gives 1.
							nextSequenceNo = Integer.valueOf(((blockDataSize + blockMaxSize) % blockMaxSize) + 1);
						} else {
							nextSequenceNo = Integer.valueOf(-1);
						}
						resumeInfo.setResumeInfo(index, "nextSequenceNo", nextSequenceNo);
						resumeInfo.setMaxSequenceNo(index, blockMaxSize);
						if (blockMaxSize != 0 && blockDataSize > blockMaxSize) {
							cancelDelay |= 0x300;
						}
					}
					sequenceInfos.add(resumeInfo);
				}
			}
			// The counters restart for every new read request.
			pendingCount = 0;
			completedCount = 0;

			OgscLog.logEndWithMethod(logTag, "setArgReadMeasurement", DebugLog.eLogKind.E);
		}
	};
	/**
	 * Stores the arguments of a resumed measurement read.
	 */
	private final Action setArgReadMeasurementRsmListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "setArgReadMeasurementRsm", DebugLog.eLogKind.S);

			if (!StateMachine3.checkEventArgs(new Class[] {Integer.class, ArrayList.class, ProgressCallback.class }, args)) {
				// no execute on error
				return;
			}
			Integer delay = (Integer) args[0];
			cancelDelay = (delay == null) ? 0 : delay.intValue();
			ArrayList list = (ArrayList) args[1];
			listCallback = (ProgressCallback) args[2];
			sequenceInfos = new ArrayList();
			ArrayList list1 = new ArrayList();

			if (list != null) {
				for (int i = 0, max = list.size(); i < max; ++i) {
					OgscResumeInfo resumeInfo = (OgscResumeInfo) list.get(i);
					if (resumeInfo != null) {
						// Each entry is rebuilt from its string form, so later changes to
						// sequenceInfos are made on new objects. Null entries are skipped.
						OgscResumeInfo copyResumeInfo = new OgscResumeInfo(resumeInfo.toString());
						sequenceInfos.add(copyResumeInfo);
						list1.add(Integer.valueOf(resumeInfo.getUserId()));
					}
				}
			}

			// The user IDs of the resume entries, in order, become the list of users to read.
			deviceSettingList = list1;
			// A resumed read carries no equipment settings.
			equipmentSettings = null;
			pendingCount = 0;
			completedCount = 0;

			OgscLog.logEndWithMethod(logTag, "setArgReadMeasurementRsm", DebugLog.eLogKind.E);
		}
	};

	private final Action readMeasurementRsmAction = new ReadMeasurementDelayCallback(this);
	/**
	 * Creates the measurement transfer information and the queue of indexes to read.
	 */
	private final Action makeTransferInformationsListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "makeTransferInformations", DebugLog.eLogKind.S);

			try {
				communicationCallback = new OgscWlpMeasurement(commandParser, deviceInfo2, bundle,
						settings.getBundle("ogscEquipmentDefinitionInfo"),
						lastStreamData, communicator.getStatus());
			} catch(IllegalArgumentException ex) {
				communicationCallback = null;
				OgscLog.logWarningWithMethod(logTag, "makeTransferInformations",DebugLog.eLogKind.M, "fail new OGSCWlpMeasurement");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "SetMeasurementTransferInfoFailed OGSCWlpDevice.makeTransferInformations:callback"));
			}
			// This also covers the constructor failure above, which has already issued its error
			// event.
			if (communicationCallback == null) {
				return;
			}
			ArrayList list = communicationCallback.resumeMeasurementInfo(sequenceInfos, cancelDelay);
			if (list == null) {
				OgscLog.logWarningWithMethod(logTag, "makeTransferInformations", DebugLog.eLogKind.M, "fail setMeasurementTransferInfo");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "IndexesIsNULL OGSCWlpDevice.makeTransferInformations:callback"));
				return;
			} else if (list.size() != 0) {
				// Indexes are appended, so any entries still in the queue are kept.
				eventQueue.addAll(list);
			} else {
				OgscLog.logDetailWithMethod(logTag,
						"makeTransferInformations",
						DebugLog.eLogKind.M,
						"no unsent measurement indexes.");
			}
			firstIndexNo = communicationCallback.getMainCount();
			lastIndexNo = communicationCallback.getSubCount();
			currentListPosition = 0;
			// One slot per user in deviceSettingList, with block lengths starting at 0.
			indexList = new int[deviceSettingList.size()];
			blockLengths = new int[deviceSettingList.size()];
			for (int i = 0; i < deviceSettingList.size(); ++i) {
				indexList[i] = ((Integer) deviceSettingList.get(i)).intValue();
				blockLengths[i] = 0;
			}

			OgscLog.logDetailWithMethod(logTag, "makeTransferInformations", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Reads the measurement data of every queued index and clears the unsent numbers.
	 */
	private final ActionWithArg readMeasurementListener = new ActionWithArg() {

		@Override
		public void execute(ActionWithArg.ActionArgs sequencer, Object stateObj, Object... paramvals) {
			OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.S);

			StatusInfo statusInfo;
			// Both buffers are clones, so lastStreamData stays unchanged. readIndexBinary is the
			// one rewritten with the new unsent numbers.
			responseData = lastStreamData != null ? (byte[]) lastStreamData.clone() : null ;
			byte[] readIndexBinary = null;
			if (responseData != null) {
				readIndexBinary = (byte[]) responseData.clone();
			}

// The index stays at 0 unless isOpportunity() is true. Whenever the index runs past the end of the
// queue, scanning restarts from the front.
label1:
			while (true) {
				int index = 0;
				while (!sequencer.isCancelled() && eventQueue.size() != 0) {
					Integer objectIndex = (Integer) eventQueue.get(index);
					boolean updateUnsentNumEach = bundle.getBoolean(
							String.format(Locale.US, "index_%d_num_of_unsend_update_each_time",
									objectIndex));
					ArrayList measurementCommands = communicationCallback.getMeasurementCommands(objectIndex);
					if (measurementCommands == null) {
						issueEvent("INNER_EVT_COMMUNICATE_ERROR",
								ResultFactory.create(12, "GetMeasurementCommandFailed OGSCWlpDevice.readMeasurement"));
						return;
					}
					if (measurementCommands.size() == 0) {
						// nothing left to read for this index
						synchronized (eventQueue) {
							// After the removal, the same index points at the next entry. If it is
							// now past the end, scanning restarts from the front.
							eventQueue.remove(index);
						}
						if (index >= eventQueue.size()) {
							continue label1;
						}
						continue;
					}
					for (Iterator j = measurementCommands.iterator(); j.hasNext();) {
						OhqCommand command = (OhqCommand) j.next();

						statusInfo = sendCommand(command);
						if (!statusInfo.isZeroCode()) {
							OgscLog.logWarningWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "fail send command.");
							issueEvent("INNER_EVT_COMMUNICATE_ERROR", statusInfo);
							return;
						}
					}
					if (updateUnsentNumEach) {
						OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "writeIndexBinary1:", readIndexBinary);
						// The same index is read again here because the queue has not changed
						// since objectIndex was taken.
						StatusInfo updateStatus = communicationCallback.updateUnsentVitalDataNum((Integer) eventQueue.get(index), readIndexBinary);
						OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "writeIndexBinary2:", readIndexBinary);
						if (updateStatus.isZeroCode()) {
							responseData = readIndexBinary;

							// The new unsent number is written, then access is ended and started
							// again, once per index. The method returns at the first failing step
							// and skips the rest.
							if (!writeUnsentNum(readIndexBinary).isZeroCode()
									|| !sendAccessEndCommand(sequencer).isZeroCode()
									|| !sendAccessStartCommand().isZeroCode()) {
								return;
							}
						}
						else if (updateStatus.getCode() != 16L) {
							OgscLog.logWarningWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "fail update unsent num.");
							issueEvent("INNER_EVT_COMMUNICATE_ERROR", updateStatus);
							return;
						}
					}
					if (communicationCallback.isOpportunity()) {
						++index;
						if (index >= eventQueue.size()) {
							continue label1;
						}
					}
				}

				// This runs once the queue is empty or the sequence is cancelled. It clears the
				// unsent numbers of every user in deviceSettingList within readIndexBinary.
				statusInfo = commandParser.writeUnsentIndexes(readIndexBinary, deviceSettingList, null);
				if (!statusInfo.isZeroCode()) {
					OgscLog.logWarningWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "fail clear unsentNum. errorCode:", statusInfo);
					issueEvent("INNER_EVT_COMMUNICATE_ERROR", statusInfo);
					return;
				}
				responseData = readIndexBinary;

				OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.E);
				return;
			}
		}
	};

	/**
	 * Parses the updated read index binary after the measurement read.
	 */
	private final ActionWithArg finishReadMeasurementListener = new ActionWithArg() {
		@Override
		public void execute(ActionWithArg.ActionArgs sequencer, Object stateObj, Object... paramvals) {
			OgscLog.logEndWithMethod(logTag, "finishReadMeasurement", DebugLog.eLogKind.S);

			// This parses the binary left by readMeasurement, not lastStreamData.
			cachedBundle = new Bundle(commandParser.parseSettingInfoIndex(responseData));

			OgscLog.logEndWithMethod(logTag, "finishReadMeasurement", DebugLog.eLogKind.E);
		}
	};
	private final Action measurementCompleteAction = new ParseMeasurementCallback(this);
	private final Action sendListenerM = new FinishParseMeasurementCallback(this);
	private final Action failureCallback = new ReadMeasurementCallback(this);
}
