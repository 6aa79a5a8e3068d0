package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqTransport;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;
import support.BundleBuilder;
import support.Checksum;
import support.EventLog;

/**
 * Builds and sends wireless write and task commands, and merges app-side user settings with the
 * ones the device reported on connect. Settings are Bundles keyed by user number as a string. User
 * "0" is kept out of the DCI merge and holds the time setting and the force-update flag.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {
    /** record access sequence, keep for logging */
    private EventLog sequencer = new EventLog();

    /** device information */
    private Bundle deviceInfo2 = createDefaultDeviceInfo();

    /** OhqWlCommand list for sent to device */
    private final ArrayList commandList = new ArrayList();

    /** passed when reading the stored DCI values */
    String deviceDefinitionPath = null;

    /** connect result data */
    Bundle connectResult = null;

    /** Setting data */
    Bundle cachedBundle = null;

    /** for time setting data */
    TimeSetting deviceSettingSource = null;

    /** for time setting data */
    private Calendar lastCalendar = null;

    /** access start time nanos */
    private long accessStartNanos = 0;

    /** user ID list for send to device */
    private ArrayList deviceSettingList = new ArrayList();

    /** OhqSysCommand list for sys command of analyze */
    private ArrayList sysCommandList = new ArrayList();

    /** sequence number */
    private int sequenceNumber = 0;

    /** set equipment parameter pattern set */
    private OGSCEquipmentParameterSet1 equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;

    /** set equipment parameter pattern set */
    private OGSCEquipmentParameterSet2 equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;

    /** connect arg */
    private int connectArg = 0;

    /** Communicator object */
    final OhqTransport communicator;

    /** log tag */
    final String logTag;

    /** OgscMemoryMapAnalyzer object */
    final OgscMemoryMapAnalyzer commandParser;

    /** stored settings */
    private final SharedPreferences preferences;

    /**
     * create single access write command.
     * 
     * @param address
     *            address
     * @param size
     *            data size
     * @param data
     *            data to write
     * @return single access write command
     */
    private OhqWlCommand createWriteMemoryCommand(int address, int size, byte[] data) {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);

        // The address must fit in 20 bits (1048575 is 0xFFFFF) and the size in one byte. Otherwise
        // null is returned, which sendWlCommand reports as error code 2.
        if (!((0 <= address) && (0 <= size) && (null != data)
                && (1048575 >= address) && (255 >= size))) {
            LoggingUtility.logError(logTag, "createSingleAccessWriteCommand", DebugLog.eLogKind.M, "illegal argument.", " address:",
                    address, " ,size:", size, " ,data:", data);
            return null;
        }

        // 3-byte big-endian address
        byte[] addressBinary = new byte[3];
        for (int i = 0; i < 3; i++) {
            // For example, address 0x0ABCDE gives the bytes 0x0A, 0xBC, 0xDE.
            addressBinary[i] = (byte) ((address >> ((2 - i) * 8)) & 0xFF);
        }

        byte sizeBinary = (byte) (size & 0xFF);
        LoggingUtility.log(logTag, DebugLog.eLogKind.M, "address:", addressBinary, " ,size:",
                sizeBinary, " ,data:", data);

        int timeout = getWaitTime("func_WRITEMEMORYAREA_command", 5);
        // The retry count comes from deviceInfo2, where it is 3 by default.
        OhqWlCommand wlCommand = new OhqWlCommand(timeout,
                deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        byte[] data1 = OhqWlCommand.buildWriteData(addressBinary, data, sizeBinary, false);
        wlCommand.setData(data1);

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
        return wlCommand;
    }

    /**
     * send command
     * 
     * @param wlCommand
     *            command data to be send
     * @return error information
     */
    private StatusInfo sendWlCommand(OhqWlCommand wlCommand) {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        StatusInfo errorInfo;

        if (null == wlCommand) {
            LoggingUtility.logError(logTag, "sendWlCommand", DebugLog.eLogKind.M, "wlCommand is null.");
            errorInfo = ResultFactory.createWithMessage(2, "WlCommandIsNULL OGSCWlpDevice.sendWlCommand");
            return errorInfo;
        }

        // Only commands that execute with a zero code are added to commandList, under the list's
        // own lock. A failed command is not recorded.
        errorInfo = this.communicator.getStatus().execute(wlCommand);
        if (errorInfo.isZeroCode()) {
            synchronized (commandList) {
                commandList.add(wlCommand);
            }
        }

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
        return errorInfo;
    }

    /**
     * create single task command.
     * 
     * @param taskCommand
     *            task command binary
     * @return single task command
     */
    private OhqWlCommand createTaskCommand(byte[] taskCommand) {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);

        if (null == taskCommand) {
            LoggingUtility.logError(logTag, "createTaskCommand", DebugLog.eLogKind.M, "taskCommand binary is null.");
            return null;
        }

        int timeout = getWaitTime("func_SINGLE_TASK_command", 5);
        OhqWlCommand wlCommand = new OhqWlCommand(timeout,
                deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        wlCommand.setData(taskCommand);

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
        return wlCommand;
    }

    /**
     * update sequence number
     * <p>
     * computed as a checksum over the bytes of all sys commands.
     */
    private void updateSequenceNumber() {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        // The bytes of all sys commands are joined in list order and checksummed; an empty list
        // checksums a zero-length array. toBytes is called twice per command, so it must return
        // the same length both times, or the copy throws ArrayIndexOutOfBoundsException or leaves
        // zero bytes.
        this.sequenceNumber = 0;

        int totalLength = 0;
        for (Object obj: this.sysCommandList) {
            OhqSysCommand command = (OhqSysCommand) obj;
            totalLength += command.toBytes().length;
        }
        byte[] date = new byte[totalLength];
        int start = 0;

        byte[] temp = null;
        for (Object obj: this.sysCommandList) {
            OhqSysCommand command = (OhqSysCommand) obj;
            temp = command.toBytes();
            System.arraycopy(temp, 0, date, start, temp.length);
            start += temp.length;
        }
        this.sequenceNumber = Checksum.calculate(date);

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
    }

    /**
     * get Reflected setting id
     * 
     * @param sysCommand
     *            OhqWlCommand object
     * @return Reflected setting id (21 to 25 for the first reflected block, else 26)
     */
    private int getReflectedSettingId(OhqWlCommand sysCommand) {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        // The result comes only from the low five bits of response byte 1, and only when the
        // result code is 1; byte 0 is just logged. The lowest set bit wins, so byte 1 = 0x06 gives
        // 22. Any other result code, or none of the five bits set, gives 26. With result code 1,
        // the response needs at least two bytes.
        int settingId = 26;

        if (1 == sysCommand.getResultCode()) {
            LoggingUtility.log(logTag, DebugLog.eLogKind.M, "SettingReflectedBlock:",
                    "Block0:", sysCommand.getResponseData()[0] & 1, "Block1:", sysCommand.getResponseData()[0] & 2,
                    "Block2:", sysCommand.getResponseData()[0] & 4, "Block3:", sysCommand.getResponseData()[0] & 8);
            boolean isReflected0 = (sysCommand.getResponseData()[1] & 1) != 0;
            boolean isReflected1 = (sysCommand.getResponseData()[1] & 2) != 0;
            boolean isReflected2 = (sysCommand.getResponseData()[1] & 4) != 0;
            boolean isReflected3 = (sysCommand.getResponseData()[1] & 8) != 0;
            boolean isReflected4 = (sysCommand.getResponseData()[1] & 16) != 0;

            if (isReflected0) {
                settingId = 21;
            } else if (isReflected1) {
                settingId = 22;
            } else if (isReflected2) {
                settingId = 23;
            } else if (isReflected3) {
                settingId = 24;
            } else if (isReflected4) {
                settingId = 25;
            } else {
                settingId = 26;
            }
        }

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
        return settingId;
    }

    /**
     * set equipment parameter pattern
     * 
     * @param parameterSet1
     *            pattern for set 1
     * @param parameterSet2
     *            pattern for set 2
     */
    private void setEquipmentParameterSets(OGSCEquipmentParameterSet1 parameterSet1,
            OGSCEquipmentParameterSet2 parameterSet2) {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);

        // An unsupported pattern leaves the current one in place, which is PATTERN_0 by default.
        if (OGSCEquipmentParameterSet1.isSupported(parameterSet1, this.communicator)) {
            this.equipmentParameterSet1 = parameterSet1;
        }

        if (OGSCEquipmentParameterSet2.isSupported(parameterSet2, this.communicator)) {
            this.equipmentParameterSet2 = parameterSet2;
        }

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
    }

    /**
     * get adjusted time setting
     * <p>
     * average of the stored time differences, at most 5000; 1000 when nothing is stored.
     *
     * @return adjusted time
     */
    private int getAdjustedTime() {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        int sumDiffTime = 0;
        int adjustTime = 1000;
        // Without preferences, the default 1000 is returned at once.
        if (null == preferences) {
            return adjustTime;
        }

        // Reads time_setting_diff_0 to _4 and stops at the first missing or negative entry, so
        // values after a gap are ignored. For example, 1200 and 1800 followed by a missing entry
        // give 3000 / 2 = 1500. A zero sum keeps 1000, and the result is capped at 5000.
        int i = 0;
        for (; i < 5; i++) {
            long diffTime = preferences.getLong(String.format(Locale.US, "time_setting_diff_%d", i), -1);
            LoggingUtility.log(logTag, DebugLog.eLogKind.M, "diffTime[", i, "]:", diffTime);
            if (diffTime < 0) {
                break;
            }
            sumDiffTime += diffTime;
        }

        if ((0 < sumDiffTime) && (0 < i)) {
            adjustTime = sumDiffTime / i;
            if (5000 < adjustTime) {
                adjustTime = 5000;
            }
        }
        LoggingUtility.log(logTag, DebugLog.eLogKind.M, "adjustTime:", adjustTime);

        LoggingUtility.log(logTag, DebugLog.eLogKind.E);
        return adjustTime;
    }

    /**
     * update pairing user ID.
     * 
     */
    private void updatePairingUserIds() {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        sequencer.record("updatePairingUserId");
        ArrayList userIds = null;

        // Without a user list, IDs are probed from 1 upward until getUserSettings returns an empty
        // result, so the first gap ends the list.
        if (null == deviceSettingList) {
            LoggingUtility.log(logTag, DebugLog.eLogKind.M, "userIDs is nil.");
            userIds = new ArrayList();
            for (Integer userId = 1;
                    commandParser.getUserSettings(userId).size() != 0;
                    userId++) {
                userIds.add(userId);
            }
        } else {
            userIds = deviceSettingList;
        }
        // Every listed user gets entry "0024" with data "1", exponent 0 and unit 0, and the user
        // bundle is created if absent. Users are keyed by their ID as a decimal string, and
        // cachedBundle must be set.
        String key = String.format(Locale.US, "%04x", 0x24);
        for (Object obj : userIds) {
            Integer id = (Integer) obj;
            LoggingUtility.log(logTag, DebugLog.eLogKind.M, "pairing userId=", id);
            String userId = id.toString();
            Bundle appUserSetting = cachedBundle.getBundle(userId);
            if (null == appUserSetting) {
                appUserSetting = new Bundle();
            }

            Bundle data = new Bundle();
            data.putString("data", "1");
            data.putInt("exponent", 0);
            data.putInt("unit", 0);
            appUserSetting.putBundle(key, data);
            cachedBundle.putBundle(userId, appUserSetting);
        }
        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
    }

    /**
     * get block size
     * 
     * @param blockNo
     *            block number
     * @return block size
     */
    private int getBlockSize(int blockNo) {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        Bundle infoBundle = this.getInfoBundle();

        String key = String.format(Locale.US, "index_setting_info_block_%d_size", blockNo);
        // A missing block size key reads as 0 from Bundle.getInt.
        int blockSize = infoBundle.getInt(key);

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E, blockSize);
        return blockSize;
    }

    /**
     * update setting with the device configuration index (DCI)
     * 
     */
    private void updateSettingWithDci() {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        sequencer.record("updateSettingWithDCI");

        // These keys are lowercase hex without padding ("1013", "1b"), unlike the four-digit
        // pairing key. A lookup only matches that exact form.
        String keyDCI = String.format(Locale.US, "%x", 0x1013);
        String keyParamDef = String.format(Locale.US, "%x", 0x001b);

        // The loop iterates over a copy of the key set because cachedBundle entries are replaced
        // inside it.
        Set<String> userSet = new HashSet<String>(cachedBundle.keySet());

        // set Device Configuration Index to each user setting.
        long dciValue = 0;
        long dciDiff = 0;
        long settingdciValue = 0;
        Bundle dciBundle = null;
        String paramDefValue = "0";
        Bundle paramBundle = null;
        Bundle appUserSetting = null;
        Bundle deviceUserSetting = null;
        Bundle mergedAppUserSetting = null;
        Bundle mergedDeviceUserSetting = null;
        for (String userNo : userSet) {
            if ((null == userNo) || (userNo.equals("0"))) {
                // User No "0" is skipped.
                continue;
            }

            appUserSetting = cachedBundle.getBundle(userNo);
            if (null == appUserSetting) {
                continue;
            }

            deviceUserSetting = connectResult.getBundle(userNo);
            if (null == deviceUserSetting) {
                continue;
            }

            // app settings that equal the device settings are dropped
            if (BundleUtils.isEqual(BundleBuilder.filterKeys(appUserSetting, deviceUserSetting.keySet()),
                    BundleBuilder.filterKeys(deviceUserSetting, appUserSetting.keySet()))) {
                // Only keys present on both sides are compared. Once the device keys are removed,
                // the app bundle keeps only settings the device did not report.
                for (String key : deviceUserSetting.keySet()) {
                    appUserSetting.remove(key);
                }
                continue;
            }

            dciValue = 0;
            dciDiff = 0;
            settingdciValue = 0;
            dciBundle = appUserSetting.getBundle(keyDCI);
            if (null != dciBundle) {
                dciValue = Long.parseLong(dciBundle.getString("data", "0"));
            }

            paramBundle = appUserSetting.getBundle(keyParamDef);
            if (null != paramBundle) {
                paramDefValue = paramBundle.getString("data", "0");
            } else {
                paramDefValue = "0";
            }

            if (!paramDefValue.equals("0")) {
                dciDiff = 1;
            }
            // The app DCI rises by one when the parameter definition data is anything other than
            // the string "0". For example, a stored DCI of 7 with definition "1" gives 8. A
            // missing app DCI bundle counts as 0.
            dciValue += dciDiff;

            dciBundle = deviceUserSetting.getBundle(keyDCI);
            if (null != dciBundle) {
                // Unlike the app side, this parse has no default, so a missing or non-numeric data
                // string throws NumberFormatException.
                settingdciValue = Long.parseLong(dciBundle.getString("data"));

                // Only when connectArg is 0 may the device win. With any other value the app
                // settings are always merged over the device DCI.
                if (0 == this.connectArg) {
                    long preferenceDciValue = OgscPreferences.getLong(this.deviceDefinitionPath,
                            "dci" + userNo, 4294967295L) + 1;
                    LoggingUtility.logInfo(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "DCI=(app:", dciValue,
                            " ,lib:", preferenceDciValue, ", device:",
                            settingdciValue, ")");

                    // The device wins only when its DCI is at least both the app DCI and the
                    // stored library DCI plus one, and a tie goes to the device. With nothing
                    // stored, the default 4294967295 becomes 4294967296, which is above any DCI
                    // that fits in 32 bits, so the device cannot win.
                    if (settingdciValue >= Math.max(dciValue, preferenceDciValue)) {
                        LoggingUtility.logInfo(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "win device.");
                        // drop the app settings that the device already holds
                        for (String key : deviceUserSetting.keySet()) {
                            appUserSetting.remove(key);
                        }
                        continue;
                    }
                }

                mergedAppUserSetting = BundleBuilder.copy(appUserSetting);
                mergedDeviceUserSetting = BundleBuilder.copy(dciBundle);
                // The cap keeps the DCI within 32 bits. A device DCI of 41 is written as 42, but
                // 4294967295 stays 4294967295.
                mergedDeviceUserSetting.putString("data",
                        String.format(Locale.US, "%d", Math.min(settingdciValue + 1, 0xffffffffL))); // device DCI + 1, so app(lib) wins.
                mergedAppUserSetting.putBundle(keyDCI, mergedDeviceUserSetting);
                cachedBundle.putBundle(userNo, mergedAppUserSetting);
                LoggingUtility.logInfo(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "win app(lib).");
            } else {
                LoggingUtility.logInfo(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "win app(lib), because DCI is not supported.");
            }
        }

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
    }

    /**
     * create default device info.
     * 
     * @return default device info
     */
    private Bundle createDefaultDeviceInfo() {
        // This runs from a field initializer, before the constructor assigns the final logTag, so
        // the class name is passed as the tag.
        LoggingUtility.trace("OGSCWlpDevice", DebugLog.eLogKind.S);

        Bundle bundle = new Bundle();
        bundle.putBoolean("wl_id_support", true);
        bundle.putBoolean("firmware_update_support", false);
        bundle.putBoolean("split_vital_block_support", true);
        bundle.putBoolean("keep_connection_support", false);
        bundle.putBoolean("adjust_updateTime_support", false);

        bundle.putInt("single_access_read_frame_length", 64);
        bundle.putInt("single_access_write_frame_length", 64);
        bundle.putInt("ogscWlCommandSendRetryCount", 3);
        bundle.putInt("ogscConnectionCancelDelayTime", 0);

        LoggingUtility.trace("OGSCWlpDevice", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * update time setting
     */
    private void updateTimeSetting() {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        sequencer.record("updateTimeSetting");

        String updateTime;
        // Since adjust_updateTime_support is false by default, the plain time string is used. The
        // offset from getAdjustedTime applies only when the flag is enabled.
        if (this.deviceInfo2.getBoolean("adjust_updateTime_support")) {
            updateTime = this.getTimeStringWithOffsetMsec(this.deviceSettingSource.getTime(), this.getAdjustedTime());
        } else {
            updateTime = this.getTimeString(this.deviceSettingSource.getTime(), 1);
        }

        Bundle data = new Bundle();
        data.putString("data", updateTime);
        data.putInt("exponent", 0);
        data.putInt("unit", 0);

        Bundle nowData = this.getNowDateBundle();
        int updateRule = 0;
        int forceFlag = 0;

        // The force flag comes from the "f" entry of connect result user "0". A value of 1 skips
        // checkUpdateRule and always stores the time.
        Bundle connectTimeBundle = this.connectResult.getBundle("0");
        if (null != connectTimeBundle) {
            Bundle ForceUpdateBundle = connectTimeBundle.getBundle("f");
            if (null != ForceUpdateBundle) {
                forceFlag = this.getIntFromBundle(ForceUpdateBundle, "data", 0);
            }
        }
        if (1 == forceFlag) {
            updateRule = 0;
        } else {
            long newTimeSinceBoot = System.nanoTime();
            // Elapsed whole seconds since accessStartNanos, truncated, so 2.7e9 ns gives 2. A
            // non-positive difference gives 0.
            long lapse = (newTimeSinceBoot - accessStartNanos > 0) ? ((newTimeSinceBoot - accessStartNanos) / 1000000000) : 0;
            // check update rule
            updateRule = this.commandParser.checkUpdateRule(data, nowData, lapse);
        }

        if (0 == updateRule) {
            // set cached Bundle
            String key = Integer.toHexString(0x100E);
            Bundle userBundle = null;
            if (null != this.cachedBundle) {
                userBundle = this.cachedBundle.getBundle("0");
                if (null != userBundle) {
                    userBundle = (Bundle) userBundle.clone();
                } else {
                    userBundle = new Bundle();
                }
                userBundle.putBundle(key, data);
                this.cachedBundle.putBundle("0", userBundle);
            }
            this.deviceSettingSource.setUpdateFlag(true);
        } else if (1 == updateRule) {
            this.deviceSettingSource.setUpdateFlag(false);
        } else {
            this.deviceSettingSource.setUpdateFlag(true);
        }

        LoggingUtility.log(logTag, DebugLog.eLogKind.M, "updateRule:", updateRule, " ,forceFlag:", forceFlag, " ,updateTime:", updateTime);
        LoggingUtility.trace(logTag, DebugLog.eLogKind.E);
    }

    /**
     * create default settings bundle.
     * 
     * @return default SETTINGS bundle
     */
    private Bundle createDefaultSettingsBundle() {
        LoggingUtility.trace("OGSCWlpDevice", DebugLog.eLogKind.S);
        Bundle bundle = new Bundle();
        bundle.putBundle("ogscEquipmentDefinitionInfo", new Bundle());
        bundle.putStringArrayList("ogscGACustomDimensionInfo", new ArrayList());
        bundle.putBoolean("ogscForcedAllTransferForDebug", false);
        bundle.putInt("ogscAuthenticationTimeout", 30000);
        bundle.putInt("ogscKeepAliveTimeLimit", 60000);
        LoggingUtility.trace("OGSCWlpDevice", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * write the write index binary to the device, block by block.
     *
     * @param writeIndexBinary write pointer binary data
     * @return error info
     */
    private StatusInfo writeWriteIndexBinary(byte[] writeIndexBinary) {
        // Writes the reversed index data in runs of consecutive blocks that are due for update,
        // splitting any run longer than the payload limit into several write commands. Blocks are
        // numbered from 1 to index_setting_info_num_of_blocks. The first failed send raises
        // INNER_EVT_COMMUNICATE_ERROR and returns, and chunks already sent stay written.
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        StatusInfo errorInfo = ResultFactory.create(0);
        StatusInfo retInfo = null;
        if (null == writeIndexBinary || writeIndexBinary.length == 0) {
            LoggingUtility.logError(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "writeIndexBinary is null.");
            retInfo = ResultFactory.createWithMessage(
                    11, "WriteIndexBinaryIsNULL OGSCWlpDevice.writeWriteIndexBinary");
            this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", retInfo);
            return retInfo;
        }

        byte[] reversedIndexBinary = this.convertIndexData(writeIndexBinary);
        if (null == reversedIndexBinary) {
            LoggingUtility.logError(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "reverse data error.");
            retInfo = ResultFactory.createWithMessage(11,
                    "ReverseDataError OGSCWlpDevice.writeWriteIndexBinary");
            this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", retInfo);
            return retInfo;
        }

        Bundle userAddres = this.getInfoBundle();

        int writeMaxSize = this.calculateMaxPayloadSize(false, userAddres);
        int blockNum = userAddres.getInt("index_setting_info_num_of_blocks");
        int wordSizeInBytes = userAddres.getInt("word_size_in_bytes");

        // A zero or negative word size is rejected because the address offset is divided by it
        // below.
        if (wordSizeInBytes <= 0) {
            LoggingUtility.logError(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "wordSizeInBytes is illegal.");
            retInfo = ResultFactory.createWithMessage(
                    12, "WordSizeInBytesError OGSCWlpDevice.writeWriteIndexBinary");
            this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", retInfo);
            return retInfo;
        }

        ArrayList updateBlocks = this.getUpdateBlocks();

        LoggingUtility.logDebug(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "writeMaxSize:", writeMaxSize,
                " ,blockNum:", (blockNum + 1));
        int baseAddress = userAddres.getInt("index_setting_write_address");
        // Bytes counted by index_setting_pointer_unsend_size are added to the first run.
        int writeSize = userAddres.getInt("index_setting_pointer_unsend_size");

        int i = 1;
        int addressOffset = 0;
        while (i <= blockNum) {
            // There are three cases. If the block fits, the following blocks that are due for
            // update are joined to it. If nothing is pending and the block alone exceeds the
            // limit, it is taken whole and split below. If bytes are pending and the block does
            // not fit, only the pending bytes are written and the block is handled on the next
            // pass.
            if ((writeSize + this.getBlockSize(i)) <= writeMaxSize) {
                // gather the following blocks to update while they fit in one write
                do {
                    if (((writeSize + this.getBlockSize(i)) > writeMaxSize)
                            || !updateBlocks.contains(i)) {
                        break;
                    }
                    writeSize += this.getBlockSize(i);
                } while (blockNum >= ++i);
            } else if (0 == writeSize) {
                writeSize += this.getBlockSize(i);
                i++;
            }

            byte[] writeData = new byte[writeSize];
            System.arraycopy(reversedIndexBinary, addressOffset, writeData, 0, writeSize);

            LoggingUtility.logDebug(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "write to blockNo[", (i - 1), "]",
                    " ,address:0x", Integer.toHexString(baseAddress + addressOffset),
                    " ,size:", writeSize,
                    " ,data:", writeData);

            int temp, writePointer = 0;
            while (writeSize > 0) {
                // Each chunk is at most writeMaxSize bytes. If a chunk is above 255, the write
                // command is null and the send fails with code 2.
                temp = Math.min(writeSize, writeMaxSize);
                errorInfo = this.sendWlCommand(this.createWriteMemoryCommand(baseAddress + addressOffset, temp,
                        Arrays.copyOfRange(writeData, writePointer, writePointer + temp)));
                if (!errorInfo.isZeroCode()) {
                    LoggingUtility.logError(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "fail send command.");
                    this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", errorInfo);
                    return errorInfo;
                }
                LoggingUtility.logDebug(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M,
                        "writeSize:", temp);
                LoggingUtility.logDebug(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M,
                        "writePointer:", writePointer);

                // The device address advances in words, not bytes. For example, a 64-byte chunk
                // with 2-byte words moves it by 32.
                addressOffset += temp / wordSizeInBytes;
                writeSize -= temp;
                writePointer += temp;
            }

            // skip the blocks that are not updated
            for (; i <= blockNum && !updateBlocks.contains(i); i++) {
                addressOffset += this.getBlockSize(i);
            }
            // Pending bytes are counted only once, in the first run.
            writeSize = 0;
        }

        LoggingUtility.trace(logTag, DebugLog.eLogKind.E, "errorInfo:", errorInfo);
        return errorInfo;
    }

    /**
     * get delay time to disconnection
     *
     * @return delay time to disconnection, in millisecond
     */
    private long getDelayTimeSendAccessEnd() {
        LoggingUtility.trace(logTag, DebugLog.eLogKind.S);
        sequencer.record("getDelayTimeSendAccessEnd");
        // -1 is returned when there is no time setting source or no last calendar.
        long delay = -1;

        if (null == this.deviceSettingSource) {
            return delay;
        }

        if (null != this.lastCalendar) {
            // lastCalendar is truncated to the whole second, then the current time and 100 ms are
            // subtracted. For example, a last time of x:03.750 at x:01.200 gives 3000 - 1200 - 100
            // = 1700. The result is capped at 5000 and may be negative.
            delay = (this.lastCalendar.getTimeInMillis() / 1000 * 1000) - Calendar.getInstance().getTimeInMillis() - 100;

            if (delay >= 5000) {
                delay = 5000;
            }

            LoggingUtility.log(logTag, DebugLog.eLogKind.E, delay);
            return delay;
        }

        return delay;
    }
}
