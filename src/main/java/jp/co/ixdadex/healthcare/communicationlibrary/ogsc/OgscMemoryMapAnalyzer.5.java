package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.nfc.FormatException;
import android.os.Bundle;
import java.util.Date;
import java.util.Locale;

import bundles.BundleUtility;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.eLogKind;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import results.ResultFactory;

public class OgscMemoryMapAnalyzer {
    private Bundle baseBundle;
    private Bundle infoBundle;
    private Bundle cacheBundle;
    private Bundle extraBundle;
    private int formatVersion;
    private byte[] buffer = null;

    /**
     * Writes each date field that has a layout in dateMap straight into byteData. Fields without a
     * layout are skipped. If none are present the result is success and nothing is written. The
     * first failing field stops the method, and fields already written stay in byteData.
     */
    private StatusInfo setDateToByteData(Date date, Bundle dateMap, byte[] byteData) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S, date, ",", dateMap, ",", byteData);
        StatusInfo status = ResultFactory.create(0);
        if (date == null) {
            StatusInfo error = ResultFactory.createWithMessage(2, "DateIsNULL OGSCMemoryMapAnalyzer.setDateToByteData");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "date is null.");
            return error;
        }
        // The java.util.Date getters read the fields in the default time zone.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date year=", date.getYear());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date month=", date.getMonth());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date day=", date.getDate());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date hour=", date.getHours());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date min=", date.getMinutes());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date sec=", date.getSeconds());
        Bundle yearMap = dateMap.getBundle("year");
        if (yearMap != null) {
            // getYear() counts from 1900, so it is shifted back to the full year before writing.
            status = setValueToByteData(date.getYear() + 1900L, yearMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "yearMap error.");
                return status;
            }
        }
        Bundle monthMap = dateMap.getBundle("month");
        if (monthMap != null) {
            // getMonth() is 0-based, so January (0) is written as 1.
            status = setValueToByteData(date.getMonth() + 1L, monthMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "monthMap error.");
                return status;
            }
        }
        Bundle dayMap = dateMap.getBundle("day");
        if (dayMap != null) {
            status = setValueToByteData(date.getDate(), dayMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "dayMap error.");
                return status;
            }
        }
        Bundle hourMap = dateMap.getBundle("hour");
        if (hourMap != null) {
            status = setValueToByteData(date.getHours(), hourMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "hourMap error.");
                return status;
            }
        }
        Bundle minuteMap = dateMap.getBundle("minute");
        if (minuteMap != null) {
            status = setValueToByteData(date.getMinutes(), minuteMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "minuteMap error.");
                return status;
            }
        }
        Bundle secondMap = dateMap.getBundle("second");
        if (secondMap != null) {
            status = setValueToByteData(date.getSeconds(), secondMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "secondMap error.");
                return status;
            }
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E, new Object[]{byteData});
        return status;
    }

    /**
     * Returns 0 both when the memory map is empty and when no bit layout exists for this index.
     * For index 2 the key looked up is "index_2_sequence_number_bit_layout".
     */
    protected int getMaxSequenceNumber(int sequenceNumberIndex) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap.isEmpty()) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getMaxSequenceNumber", eLogKind.M, "memoryMap error.");
            return 0;
        }
        String string = memoryMap.getString(String.format(Locale.US, "index_%d_sequence_number_bit_layout", new Object[]{Integer.valueOf(sequenceNumberIndex)}));
        if (string == null || string.isEmpty()) {
            OgscLog.logWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "no sequence number bit layout.");
            return 0;
        }
        int maxValue = getMaxValueFromBitLayout(string);
        OgscLog.logWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "maxSequenceNumber(" + sequenceNumberIndex + ") = " + maxValue);
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E);
        return maxValue;
    }

    /**
     * A null argument clears the stored buffer, while an empty array leaves the previous buffer as
     * it was.
     */
    protected void setMemoryMapData(byte[] data) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S);
        if (data == null) {
            OgscLog.logWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "data is null.");
            this.buffer = null;
            return;
        } else if (data.length == 0) {
            OgscLog.logWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "data length zero");
            return;
        } else {
            // The 14-byte buffer is allocated once and overwritten on later calls.
            if (this.buffer == null) {
                this.buffer = new byte[14];
            }
            byte[] target = this.buffer;
            // Only the first 14 bytes are kept. Data shorter than 14 bytes makes System.arraycopy
            // throw IndexOutOfBoundsException.
            System.arraycopy(data, 0, target, 0, target.length);
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E);
        }
    }

    /**
     * Writes each user's device settings into a copy of byteData at the positions given by the
     * cached user maps. The copy replaces byteData only if every setting succeeds. Error code 2
     * marks null input, 12 a bad memory-map layout or value, and 13 missing or unconvertible
     * setting data.
     */
    protected StatusInfo setSettingInfoWriteIndex(byte[] byteData, Bundle setting) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S);
        StatusInfo status = ResultFactory.create(0);
        if (byteData == null) {
            StatusInfo error = ResultFactory.createWithMessage(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "byteData is null.");
            return error;
        }
        // The working copy lets a failure part-way through the settings loop leave the caller's
        // data untouched.
        byte[] copyData = new byte[byteData.length];
        System.arraycopy(byteData, 0, copyData, 0, byteData.length);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            StatusInfo error = ResultFactory.createWithMessage(12, "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "memoryMap error.");
            return error;
        }
        // Layout values default to -1 so an absent key fails the check below.
        int blockNum = getIntValue(memoryMap, "index_setting_info_num_of_blocks", -1);
        if (blockNum < 0) {
            StatusInfo error = ResultFactory.createWithMessage(12, "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "blockNum error.");
            return error;
        }
        int indexSize = getIntValue(memoryMap, "index_setting_pointer_unsend_size", -1);
        if (indexSize < 0) {
            StatusInfo error = ResultFactory.createWithMessage(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "indexSize error.");
            return error;
        }
        int blockSize = getIntValue(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_size", Long.valueOf(blockNum)), -1);
        if (blockSize < 0) {
            StatusInfo error = ResultFactory.createWithMessage(12, "BlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "blockSize error.");
            return error;
        }
        int blockAddressOffset = getIntValue(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_address_offset", Long.valueOf(blockNum)), -1);
        if (blockAddressOffset < 0) {
            StatusInfo error = ResultFactory.createWithMessage(12, "BlockAddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "blockAddressOffset error.");
            return error;
        }
        int wordSize = getIntValue(memoryMap, "word_size_in_bytes", -1);
        // Unlike the other layout values, a word size of 0 is rejected, since it would make the
        // offset check meaningless.
        if (wordSize <= 0) {
            StatusInfo error = ResultFactory.createWithMessage(12, "WordSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "wordSize error.");
            return error;
        }
        // The buffer must hold exactly the block's byte offset, the block and the index. For
        // example, an offset of 4 words at 2 bytes per word, a 10-byte block and a 2-byte index
        // need byteData.length == 8 + 10 + 2 = 20.
        if ((blockAddressOffset * wordSize) + blockSize + indexSize != byteData.length) {
            StatusInfo error = ResultFactory.createWithMessage(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "indexSize error.");
            return error;
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "[pre] copyData =", copyData);
        for (String userKey : setting.keySet()) {
            Bundle deviceSetting = setting.getBundle(userKey);
            if (deviceSetting == null) {
                StatusInfo error = ResultFactory.createWithMessage(13, "GetDeviceSettingError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get deviceSetting error: ", userKey);
                return error;
            }
            // Users with no cached "user<key>" entry are skipped without error. So are settings
            // absent from the user map in both cases. Nothing is written for them.
            Bundle userMap = this.cacheBundle.getBundle(String.format(Locale.US, "user%s", new Object[]{userKey}));
            if (userMap != null) {
                OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "DeviceSetting: " + deviceSetting);
                OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "UserMap: " + userMap);
                for (String settingKey : deviceSetting.keySet()) {
                    Bundle settingInfo = deviceSetting.getBundle(settingKey);
                    if (settingInfo == null) {
                        StatusInfo error = ResultFactory.createWithMessage(13, "GetSettingInfoError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get settingInfo error: ", settingKey);
                        return error;
                    }
                    // The user map may hold the key in either case.
                    Bundle settingMap = userMap.getBundle(settingKey.toLowerCase());
                    if (settingMap == null) {
                        settingMap = userMap.getBundle(settingKey.toUpperCase());
                    }
                    if (settingMap != null) {
                        Bundle valueMap = settingMap.getBundle("value");
                        if (valueMap == null) {
                            StatusInfo error = ResultFactory.createWithMessage(13, "GetValueMapError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get valueMap error: ", settingKey);
                            return error;
                        }
                        BundleUtility.dump(valueMap);
                        int type = settingMap.getInt("type", 0);
                        String string = settingInfo.getString("data");
                        if (string == null) {
                            StatusInfo error = ResultFactory.createWithMessage(13, "GetValueError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get settingInfo map error: ", settingKey);
                            return error;
                        }
                        long value;
                        int exponent = 0;
                        // A missing "type" defaults to 0, so settings without a type are read as
                        // SFloat.
                        if (type == 0) {
                            try {
                                DataConvert.SFloat sFloat = DataConvert.convertStringToSFloat16(string);
                                value = sFloat.mantissa;
                                exponent = sFloat.exponent;
                            } catch (NullPointerException | FormatException e) {
                                StatusInfo error = ResultFactory.createWithMessage(13, "ConvertStringToSFloat16Error OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, e, e.getMessage());
                                return error;
                            }
                        } else {
                            try {
                                // Non-SFloat settings arrive as hex text, e.g. "1A" becomes 26.
                                value = Long.parseLong(string, 16);
                            } catch (NumberFormatException e2) {
                                StatusInfo error = ResultFactory.createWithMessage(13, "convertHexError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, e2, e2.getMessage());
                                return error;
                            }
                        }
                        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "fromValue", Long.valueOf(value));
                        if (1 == this.formatVersion) {
                            Bundle convertMap = settingMap.getBundle("convert");
                            if (convertMap != null) {
                                // The convert map is keyed by the raw setting string, not the
                                // parsed value, and its entries are decimal. When the key is
                                // absent, the parsed value is kept.
                                String convertedString = convertMap.getString(string);
                                if (convertedString != null) {
                                    try {
                                        value = Long.parseLong(convertedString);
                                    } catch (NumberFormatException e3) {
                                        StatusInfo error = ResultFactory.createWithMessage(12, "convertMapParseError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "convertMap error: ", settingKey);
                                        return error;
                                    }
                                }
                            }
                        }
                        // Format version 1 marks dates with dataType 10; other versions use valueType 1.
                        if (1 == (1 == this.formatVersion ? (10 == settingMap.getInt("dataType", 4) ? 1 : 0) : settingMap.getInt("valueType", 0))) {
                            // The parsed or converted number is turned back into decimal text
                            // before being parsed as a date, so the hex and convert-map paths both
                            // feed convertStringToDate a decimal string.
                            status = setDateToByteData(convertStringToDate(String.valueOf(value)), valueMap, copyData);
                        } else {
                            int fromUnit = settingInfo.getInt("unit", 0);
                            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "fromUnit = " + fromUnit);
                            // The SFloat exponent adds to the exponent carried by the setting
                            // itself. On the hex path exponent stays 0, so only the setting's
                            // exponent counts.
                            int fromExponent = exponent + settingInfo.getInt("exponent", 0);
                            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "fromExponent = " + fromExponent);
                            int toUnit;
                            try {
                                // The target unit is stored as hex text, so "0010" parses to 16. A
                                // missing entry falls back to "0000", which is unit 0.
                                toUnit = Integer.parseInt(settingMap.getString("unit", "0000"), 16);
                                OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "toUnit = " + toUnit);
                            } catch (NumberFormatException e4) {
                                StatusInfo error = ResultFactory.createWithMessage(12, "SetValueError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "convert Hex error: ", settingKey);
                                return error;
                            }
                            // Version 1 keeps the target exponent under "index"; other versions
                            // use "exponent". Both default to 0.
                            int toExponent = 1 == this.formatVersion ? settingMap.getInt("index", 0) : settingMap.getInt("exponent", 0);
                            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "toExponent = ", Integer.valueOf(toExponent));
                            Long converted = convertUnit(Long.valueOf(value), fromExponent, toExponent, fromUnit, toUnit);
                            if (converted == null) {
                                StatusInfo error = ResultFactory.createWithMessage(13, "convertUnitError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "convertUnit error: ", settingKey);
                                return error;
                            }
                            status = setValueToByteData(converted.longValue(), valueMap, copyData);
                        }
                        // A failure from either the date or the unit path stops the loop before
                        // later settings are written.
                        if (status.getCode() != 0L) {
                            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "set Value error: ", settingKey);
                            return status;
                        }
                    }
                }
            }
        }
        // Only here does the caller's array change. Every early return above leaves byteData
        // exactly as it came in, because all writes go to copyData first.
        System.arraycopy(copyData, 0, byteData, 0, byteData.length);
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E);
        return status;
    }
}
