package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Pattern;

import app.callback.ByteCallback;
import eventlog.EventLog;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqTransport;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import ble.statemachine.StateMachine3;

/**
 * Device operations over an OhqTransport. Per-session fields are reset by initKeepVariables; the
 * handler, state machine and read buffers are kept across that reset.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {
    private Handler handler;
    private EventLog sequencer = new EventLog();

    private Bundle settings = createDefaultSettings();
    private Bundle deviceInfo2 = createDefaultDeviceInfo();
    private Bundle bundle = new Bundle();
    byte[] lastStreamData = null;
    Bundle connectResult = null;
    private byte[] responseData = null;
    private Calendar lastCalendar = null;
    private Bundle equipmentSettings = null;
    ByteCallback connection = null;
    private OGSCEquipmentParameterSet1 equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;
    private OGSCEquipmentParameterSet2 equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;
    private String equipmentName = null;
    private int[] blockLengths = null;
    private int[] indexList = null;
    private String customInfo = "";

    private int connectArg = 0;
    private int accessEndCount = 0;
    private StateMachine3 deviceInfo = null;
    final OhqTransport communicator;
    final String logTag;

    /**
     * Fills in derived memory_map keys that the definition leaves out. Keys already present are
     * never overwritten. The caller's bundle and its "model" bundle are changed in place. Returns
     * null when "model" or "memory_map" is missing, so a null argument also yields null. A missing
     * "ogsc_parameter" is treated as empty.
     */
    private Bundle getFullDeviceDefinition(Bundle bundle) {
        OgscLog.logWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.S);

        Bundle fullBundle = new Bundle();
        if (bundle != null) {
            fullBundle = bundle;
        }

        Bundle definitionBundle = fullBundle.getBundle("model");
        if (definitionBundle == null) {
            OgscLog.logWarningWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.M, "model section is null.");
            return null;
        }

        Bundle memoryMapBundle = fullBundle.getBundle("memory_map");
        if (memoryMapBundle == null) {
            OgscLog.logWarningWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.M, "memoryMap section is null.");
            return null;
        }
        // Reads and containsKey checks go to the original map and writes go to this copy, so a
        // default written by one loop cannot satisfy a later check.
        Bundle memoryMapBundleCorrected = new Bundle(memoryMapBundle);

        Bundle ogscParameterBundle = fullBundle.getBundle("ogsc_parameter");
        if (ogscParameterBundle == null) {
            ogscParameterBundle = new Bundle();
        }

        // Num of datatypes.
        {
            int cntDatatypes = 0;
            // Counts consecutive data_N_address keys from 1 and stops at the first gap. With
            // data_1, data_2 and data_4 present the count is 2.
            for (int index = 1; ; index++) {
                String key = String.format(Locale.US, "data_%d_address", index);
                if (memoryMapBundle.containsKey(key)) {
                    cntDatatypes++;
                } else {
                    break;
                }
            }
            if (cntDatatypes > 0) {
                String key = "index_num_of_datatypes";
                if (!memoryMapBundle.containsKey(key)) {
                    memoryMapBundleCorrected.putString(key, Integer.toString(cntDatatypes));
                }
            }
        }

        // Data pointer range of each index.
        for (int index = 1; ; index++) {
            String key1 = String.format(Locale.US, "index_%d_data_num_of_memories", index);
            if (memoryMapBundle.containsKey(key1)) {
                int intData1 = getIntFromBundle(memoryMapBundle, key1, -1);

                String key2 = String.format(Locale.US, "index_%d_data_pointer_min", index);
                if (!memoryMapBundle.containsKey(key2)) {
                    memoryMapBundleCorrected.putString(key2, Integer.toString(0));
                }

                String key3 = String.format(Locale.US, "index_%d_data_pointer_max", index);
                // The pointer range is 0 to count - 1, so 100 memories give a max of 99. The max
                // is skipped when the count is 0 or non-numeric (-1).
                if (intData1 - 1 >= 0) {
                    if (!memoryMapBundle.containsKey(key3)) {
                        memoryMapBundleCorrected.putString(key3, Integer.toString(intData1 - 1));
                    }
                }
            } else {
                break;
            }
        }

        // Data pointer offsets for read and write.
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_%d_data_pointer_byte_offset", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);
                // A non-numeric offset reads as -1 here, and then no _in_read or _in_write copy is
                // written.
                if (intData >= 0) {
                    String value = Integer.toString(intData);
                    String readKey = String.format(Locale.US, "index_%d_data_pointer_byte_offset_in_read", index);
                    if (!memoryMapBundle.containsKey(readKey)) {
                        memoryMapBundleCorrected.putString(readKey, value);
                    }
                    String writeKey = String.format(Locale.US, "index_%d_data_pointer_byte_offset_in_write", index);
                    if (!memoryMapBundle.containsKey(writeKey)) {
                        memoryMapBundleCorrected.putString(writeKey, value);
                    }
                }
            } else {
                break;
            }
        }

        // Unsend count offsets for read and write.
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);
                if (intData >= 0) {
                    String value = Integer.toString(intData);
                    String readKey = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset_in_read", index);
                    if (!memoryMapBundle.containsKey(readKey)) {
                        memoryMapBundleCorrected.putString(readKey, value);
                    }
                    String writeKey = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset_in_write", index);
                    if (!memoryMapBundle.containsKey(writeKey)) {
                        memoryMapBundleCorrected.putString(writeKey, value);
                    }
                }
            } else {
                break;
            }
        }

        // Sequence number offsets for read and write.
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_%d_sequence_number_byte_offset", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);
                if (intData >= 0) {
                    String value = Integer.toString(intData);
                    String readKey = String.format(Locale.US, "index_%d_sequence_number_byte_offset_in_read", index);
                    if (!memoryMapBundle.containsKey(readKey)) {
                        memoryMapBundleCorrected.putString(readKey, value);
                    }
                    String writeKey = String.format(Locale.US, "index_%d_sequence_number_byte_offset_in_write", index);
                    if (!memoryMapBundle.containsKey(writeKey)) {
                        memoryMapBundleCorrected.putString(writeKey, value);
                    }
                }
            } else {
                break;
            }
        }

        // Setting information blocks.
        int rawBlockSize = 0;
        int totalDataSize = 0;
        // Each block's address offset is the sum of the sizes before it. Sizes 4, 6 and 8 give
        // offsets 0, 4 and 10. An offset is written only for a non-negative size.
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_setting_info_block_%d_size", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);

                String key0 = String.format(Locale.US, "index_setting_info_block_%d_address_offset", index);
                if ((intData >= 0) && !memoryMapBundle.containsKey(key0)) {
                    memoryMapBundleCorrected.putString(key0, Integer.toString(totalDataSize));
                }

                totalDataSize += intData;
                rawBlockSize++;
            } else {
                break;
            }
        }
        if (rawBlockSize > 0) {
            String sizeKey = "index_setting_info_num_of_blocks";
            if (!memoryMapBundle.containsKey(sizeKey)) {
                memoryMapBundleCorrected.putString(sizeKey, Integer.toString(rawBlockSize));
            }
        }

        // Default constants.
        if (!memoryMapBundle.containsKey("data_response_header_size")) {
            memoryMapBundleCorrected.putString("data_response_header_size", Integer.toString(6));
        }
        if (!memoryMapBundle.containsKey("data_response_check_size")) {
            memoryMapBundleCorrected.putString("data_response_check_size", Integer.toString(2));
        }

        if (!memoryMapBundle.containsKey("word_size_in_bytes")) {
            memoryMapBundleCorrected.putString("word_size_in_bytes", Integer.toString(1));
        }

        // Copies the cancel delay into "model" only when "model" lacks it. A non-numeric source
        // value is stored as "-1".
        if (ogscParameterBundle.containsKey("ogscConnectionCancelDelayTime") && !definitionBundle.containsKey("ogscConnectionCancelDelayTime")) {
            definitionBundle.putString("ogscConnectionCancelDelayTime", Integer.toString(getIntFromBundle(ogscParameterBundle, "ogscConnectionCancelDelayTime", -1)));
        }

        fullBundle.putBundle("model", definitionBundle);
        fullBundle.putBundle("memory_map", memoryMapBundleCorrected);

        OgscLog.logWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.E);
        return fullBundle;
    }

    /**
     * Defaults to max sequence number + 1, so a max of 9 gives 10. For a positive user id, the
     * "data" string of setting block "1011" in that user's settings replaces the default when it
     * is non-negative.
     */
    private int getBlockDataSize(int index) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, index);

        int blockDataSize = (commandParser.getMaxSequenceNumber(index) + 1);
        if (equipmentSettings != null) {
            int blockUserId = commandParser.getUserId(index);
            if (blockUserId > 0) {
                Bundle _settingDataBundle = equipmentSettings.getBundle(String.format(Locale.US, "%d", blockUserId));
                if (_settingDataBundle != null) {
                    Bundle _settingBlockBundle = _settingDataBundle.getBundle(String.format(Locale.US, "%x", 0x1011));
                    if ((_settingBlockBundle != null) && _settingBlockBundle.containsKey("data")) {
                        String tmpDataSize = _settingBlockBundle.getString("data", String.valueOf(blockDataSize));
                        // Integer.parseInt throws NumberFormatException if "data" is not a decimal
                        // integer.
                        if (Integer.parseInt(tmpDataSize) >= 0) {
                            blockDataSize = Integer.parseInt(tmpDataSize);
                        }
                    }
                }
                OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, blockDataSize);
                return blockDataSize;
            }
        }
        return blockDataSize;
    }

    /**
     * The frame is the smaller of the MTU and the device's single-access frame length, minus
     * header and check bytes, rounded down to even. MTU 185 against a frame length of 244, with 6
     * + 2 bytes, gives 177 and then 176.
     */
    private int calculateMaxPayloadSize(boolean isRead, Bundle nowDefinition) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        int MTU = this.communicator.getStatus().getMtu();
        int iFrameSize;

        if (isRead) {
            iFrameSize = Math.min(MTU, deviceInfo2.getInt("single_access_read_frame_length"));
        } else {
            iFrameSize = Math.min(MTU, deviceInfo2.getInt("single_access_write_frame_length"));
        }

        int dataResponseHeaderSize = nowDefinition.getInt("data_response_header_size");
        int dataResponseCheckSize = nowDefinition.getInt("data_response_check_size");
        int maxSize = iFrameSize - (dataResponseHeaderSize + dataResponseCheckSize);

        // Java's remainder keeps the sign, so a negative -3 becomes -2, still even.
        if (maxSize % 2 != 0) {
            // Keep the size even.
            maxSize -= (maxSize % 2);
        }

        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "maxSize:", maxSize," ,headerSize:",dataResponseHeaderSize," ,checkSize:",dataResponseCheckSize);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return maxSize;
    }

    private Bundle getInfoBundle() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.SE);
        return bundle;
    }

    /**
     * connectResult must be non-null. Looks up block "0" and then key "1001". Returns null when
     * either is absent.
     */
    private Bundle getNowDateBundle() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        Bundle settingInfo = null;
        if (connectResult.containsKey("0")) {
            settingInfo = connectResult.getBundle("0");
        }
        if (settingInfo == null) {
            OgscLog.logWarningWithMethod(logTag, "getNowDateFromEquipmentSettingInfo", DebugLog.eLogKind.M, "settingInfo error");
            return null;
        }
        String nowDateKey = Integer.toHexString(0x001001);
        Bundle nowDate = null;
        if (settingInfo.containsKey(nowDateKey)) {
            nowDate = settingInfo.getBundle(nowDateKey);
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return nowDate;
    }

    /**
     * A missing key or a null bundle gives defaultValue. A present value that isNumericObject
     * rejects gives -1 whatever the default is.
     */
    private int getIntFromBundle(Bundle bundle, String key, int defaultValue) {
        int intData;
        if (bundle == null || !bundle.containsKey(key)) {
            intData = defaultValue;
        } else {
            Object objData = bundle.get(key);
            if (isNumericObject(objData)) {
                intData = Integer.parseInt(bundle.getString(key));
            } else {
                intData = -1;
            }
        }
        return intData;
    }

    /**
     * Accepts exactly 16 bytes and returns the first 14 as hex, dropping the last 2. Any other
     * length, or null, gives "".
     */
    private String getProductIndexString(byte[] data) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        String productIndex;

        if (data == null || data.length != 16) {
            OgscLog.logWarningWithMethod(logTag, "getProductIndexStringWithData", DebugLog.eLogKind.M, "data error");
            return "";
        }

        byte[] resultData = new byte[14];
        System.arraycopy(data, 0, resultData, 0, 14);

        productIndex = DataConvert.bytesToHex(resultData);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return productIndex;
    }

    /**
     * Lazy setup. synchronized so the null check and the thread and state machine setup run as one
     * step.
     */
    private synchronized StateMachine3 getDeviceInfo() {
        if (deviceInfo == null) {
            startHandlerThread();
            buildStateMachine();
        }
        return deviceInfo;
    }

    /**
     * Works on a clone, so the caller's Calendar is unchanged. Output is 14 digits: year, month,
     * day, hour, minute, second. MONTH is zero-based, hence the + 1.
     */
    private String getTimeString(Calendar nowDate, int timeOffset) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (nowDate == null) {
            OgscLog.logWarningWithMethod(logTag, "getTimeStringWithDate", DebugLog.eLogKind.M, "date error");
            return null;
        }

        String timeString;
        Calendar nowDateCopy = (Calendar) nowDate.clone();
        nowDateCopy.add(Calendar.SECOND, timeOffset);
        timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", nowDateCopy.get(Calendar.YEAR), nowDateCopy.get(Calendar.MONTH) + 1, nowDateCopy.get(Calendar.DATE), nowDateCopy.get(Calendar.HOUR_OF_DAY), nowDateCopy.get(Calendar.MINUTE), nowDateCopy.get(Calendar.SECOND));
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return timeString;
    }

    /**
     * Adds the millisecond offset and then one more second. An offset of 500 ms on 10:00:00.700
     * gives 10:00:01.200, then 10:00:02. The shifted copy becomes lastCalendar.
     */
    private String getTimeStringWithOffsetMsec(Calendar nowDate, int timeOffsetMsec) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (nowDate == null) {
            OgscLog.logWarningWithMethod(logTag, "getTimeStringWithDateOffsetMsec", DebugLog.eLogKind.M, "date error");
            return null;
        }

        String timeString;
        Calendar nowDateCopy = (Calendar) nowDate.clone();
        nowDateCopy.add(Calendar.MILLISECOND, timeOffsetMsec);
        nowDateCopy.add(Calendar.SECOND, 1);
        timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", nowDateCopy.get(Calendar.YEAR), nowDateCopy.get(Calendar.MONTH) + 1, nowDateCopy.get(Calendar.DATE), nowDateCopy.get(Calendar.HOUR_OF_DAY), nowDateCopy.get(Calendar.MINUTE), nowDateCopy.get(Calendar.SECOND));
        lastCalendar = nowDateCopy;
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return timeString;
    }

    /**
     * Parses the string as hex and stores the value under that same string as key. A non-String
     * stores nothing and returns false. A negative result ("-1") or an unparsable or overflowing
     * one ("80000000") stores Integer.MAX_VALUE and returns false.
     */
    private boolean putUIntFromDefinition(Object defData, Bundle settingBundle) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        boolean isSuccess;
        if (defData instanceof String) {
            String key = (String) defData;
            int tmpData;
            try {
                tmpData = Integer.parseInt(key, 16);
                if (tmpData >= 0) {
                    settingBundle.putInt(key, tmpData);
                    isSuccess = true;
                } else {
                    settingBundle.putInt(key, Integer.MAX_VALUE);
                    isSuccess = false;
                }
            } catch (NumberFormatException e) {
                OgscLog.logErrorWithMethodAndThrowable(logTag, "getUIntWithEquipmentDefinitionValue", DebugLog.eLogKind.M, e, e.getMessage());
                settingBundle.putInt(key, Integer.MAX_VALUE);
                isSuccess = false;
            }
        } else {
            return false;
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return isSuccess;
    }

    /**
     * Block 0 always comes first, then the required blocks, then each optional block whose bytes
     * differ between responseData and lastStreamData. The LinkedHashSet drops repeats and keeps
     * first-seen order.
     */
    private ArrayList getUpdateBlocks() {
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.S);
        ArrayList updateRequiredBlocks = commandParser.getUpdateRequiredBlocks();
        ArrayList updateOptionalBlocks = commandParser.getUpdateOptionalBlocks();
        ArrayList settingInfoBlockNums = new ArrayList();
        // block 0
        settingInfoBlockNums.add(0);
        settingInfoBlockNums.addAll(updateRequiredBlocks);

        Bundle definitionValues = getInfoBundle();
        // block1->2->...->(index_setting_info_num_of_blocks)
        int nSettingInfoBlocks = definitionValues.getInt("index_setting_info_num_of_blocks");
        // check block update required.
        for (int blockNum = 1; blockNum <= nSettingInfoBlocks; blockNum++) {
            if (updateOptionalBlocks.contains(blockNum)) {
                // block size
                int blockSize = definitionValues.getInt(String.format(Locale.US, "index_setting_info_block_%d_size", blockNum));
                // block offset
                int blockOffset = definitionValues.getInt(String.format(Locale.US, "index_setting_info_block_%d_address_offset", blockNum));

                // get the offset(Byte) corresponding to the block.
                int settingUnsendSize = definitionValues.getInt("index_setting_pointer_unsend_size");  // bytes
                int wordSize = definitionValues.getInt("word_size_in_bytes");  // bytes
                // For example, unsend size 4, block offset 10 and word size 2 give a byte offset
                // of 4 + 20 = 24. blockSize - 2 bytes are compared from there.
                int dataOffset = settingUnsendSize + (blockOffset * wordSize);  // bytes
                boolean isMatch = checkByteArrayMatchingWithAddress(dataOffset, blockSize - 2, responseData, lastStreamData);
                if (!isMatch) {
                    settingInfoBlockNums.add(blockNum);
                }
            }
        }
        ArrayList uniqueUpdateBlocks = new ArrayList(new LinkedHashSet(settingInfoBlockNums));
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "updateBlocks",uniqueUpdateBlocks," ,updateRequiredBlocks:",updateRequiredBlocks," ,updateOptionalBlocks:",updateOptionalBlocks);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return uniqueUpdateBlocks;
    }

    /**
     * Scans the comma-separated "attr" list for the first entry containing "wait:" followed by a
     * digit. Its value is in milliseconds and is returned in whole seconds.
     */
    private int getWaitTime(String issue, int defaultTime) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, issue);
        Bundle equipmentDefinition = settings.getBundle("ogscEquipmentDefinitionInfo");
        if (equipmentDefinition == null) {
            return defaultTime;
        }

        Bundle waitTime = null;
        if (equipmentDefinition.containsKey(issue)) {
            waitTime = equipmentDefinition.getBundle(issue);
        }
        if (waitTime == null) {
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "not define wait time.");
            return defaultTime;
        }

        String attribute = waitTime.getString("attr");
        if (attribute == null) {
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "not define attribute");
            return defaultTime;
        }

        String[] attrs = attribute.split(",");
        for (String attr : attrs) {
            // find() also matches mid-string, so "xwait:5" counts. Removing "wait:" then leaves
            // "x5", which fails isNumeric.
            boolean isMatch = Pattern.compile("wait:[0-9]").matcher(attr).find();
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "is match : ",isMatch);
            if (!isMatch) {
                continue;
            }

            String intervalTime = attr.replace("wait:", "");
            if (isNumeric(intervalTime)) {
                // Integer division truncates, so "wait:1500" gives 1 and anything under 1000 gives
                // 0.
                defaultTime = Integer.parseInt(intervalTime) / 1000;   // msec to sec
            }
            // Stops at the first matching entry even when its value is not numeric, so later
            // entries are never tried.
            break;
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return defaultTime;
    }

    /**
     * Resets only per-session fields. handler, deviceInfo, connectResult, responseData,
     * lastStreamData, lastCalendar and equipmentSettings keep their values.
     */
    private void initKeepVariables() {
        OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
        sequencer.record("initKeepVariable");
        settings = createDefaultSettings();
        deviceInfo2 = createDefaultDeviceInfo();
        bundle = new Bundle();
        connection = null;
        equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;
        equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;
        equipmentName = null;
        blockLengths = null;
        indexList = null;
        customInfo = "";
        connectArg = 0;
        accessEndCount = 0;
        OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
    }

    /**
     * Each call starts a new HandlerThread and replaces handler with one bound to that thread's
     * looper.
     */
    private void startHandlerThread() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        final HandlerThread handlerThread = new HandlerThread("OGSC_DEVICE_HANDLER");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    final OgscMemoryMapAnalyzer commandParser;
}
