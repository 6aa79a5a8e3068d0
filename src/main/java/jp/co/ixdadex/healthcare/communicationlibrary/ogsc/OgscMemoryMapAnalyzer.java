package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import result.ResultFactory;

import android.nfc.FormatException;
import android.os.BaseBundle;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.eLogKind;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.Utility;
import support.Checksum;
import app.midafen.OCLJsonParser;
import app.midafen.UnitConverter;
import java.util.Arrays;

// Analyzes an OGSC memory map: reads setting values from byte data and writes values into byte data.
// Parsing helpers that turn memory-map bundles into measurements, metadata, vital data and dates,
// plus bit-level value extraction.
//It analyze the result of memory map
/**
 * OGSC memory map analyzer.<br>
 *
 * Analyze destination device information with memory map.<br>
 *
 * This class analyzes the memory map held in a Bundle and works on the index data described by it.
 */
public class OgscMemoryMapAnalyzer  {

    /**
     * @note       protected constructor
     * @param      なし
     * @return     なし
     * @attention  none
     */
    protected OgscMemoryMapAnalyzer() {
        // Starts from a clean state through resetFields, so memoryMap, memoryMap2, cacheBundle,
        // convertMap, bundleCache and loopCounters are non-null and formatVersion is 1 until a
        // format is loaded. The stored memory map is empty at this point, so getMemoryMap returns
        // null until setMemoryMap supplies a bundle.
        OgscLog.logWithTag(TAG, DebugLog.eLogKind.S);
        resetFields();
        OgscLog.logWithTag(TAG, DebugLog.eLogKind.E);
    }

    /**
     * @note       memory map(BundleタイプのHashMap) を取り出す
     * @param      なし
     * @return     Bundle メモリマッピング 空の場合あり
     * @attention  none
     */
    private Bundle getMemoryMap() {
        // Reads the device layout as the nested bundle under "memory_map" inside the bundle given
        // to setMemoryMap. It returns null when that key is absent, which is the case after
        // construction because resetFields stores an empty bundle; callers guard against null and
        // turn it into a code 12 status, -1, 0 or false.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        // 機種別のメモリマッピングを返却
        return memoryMap.getBundle(KEY_MEMORY_MAP);
    }

    /**
     * @note       設定項目数を返却する
     * @param      String keyName キー
     * @return     int 設定項目数
     * @attention  none
     */
    private int countIndexedEntries(String keyName) {
        // Counts consecutive numbered keys: keyName is a format with one %d, tried for 1, 2, 3 and
        // so on, and counting stops at the first number whose value is missing, not numeric text,
        // or "-1". With entries for 1 and 2 and a gap at 3, the result is 2 even if 4 exists. A
        // null memory map gives 0.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        int count = 0;
        int userIndex = 0;
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            OgscLog.logWarningWithMethod(TAG, "getNumOfSetting", DebugLog.eLogKind.M, "memoryMap error.");
            return count;
        }

        // countクラスはループ開始index=1になる下記の実装で対応
        while ((getIntSetting(memoryMap, String.format(Locale.US, keyName, ++userIndex), -1)) != -1) {
            count++;
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return count;
    }

    /**
     * @note       パリティルールを確認
     * @param      String parityRule パリティルール
     * @return     int
     * @attention  none
     */
    private int parseParityRule(String parityRule) {
        // Maps a bit layout string to a parity code by searching anywhere in it: any "E" gives 1,
        // otherwise any "O" gives 0, otherwise -1 with a warning. "E" is tested first, so a layout
        // containing both letters counts as 1. checkParity compares this code with the parity it
        // computes from the data.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        int retCheckParityType;
        if (parityRule.contains("E")) {
            retCheckParityType = 1;
        } else if (parityRule.contains("O")) {
            retCheckParityType = 0;
        } else {
            retCheckParityType = -1;
            OgscLog.logWarningWithMethod(TAG, "getParityRule", DebugLog.eLogKind.M, "there is no parity check setting error.");
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return retCheckParityType;
    }


    /**
     * @note       メモリマップ_index（バイト単位）_バイト内ビット配置_更新が必要な未送信数_ビット値  項目のデータを書き込み可能なデータに生成して返す
     * @param      int               : vitalIndexID
     * @param      byte   buffer[]   : 成果のバイトデータ
     * @param      Integer eatingMark : 食事マークの値
     * @return     stStatusInfo : エラーステータス
     * @attention  none
     */
    private StatusInfo setUnsentWriteIndex(int vitalIndexID, byte buffer[],
                                                 Integer eatingMark) {
        // Writes one index's unsent counter into buffer in place, at the byte offset and width
        // given by the index_%d_num_of_unsend_* keys for vitalIndexID. A missing offset or a
        // missing clear value is not an error: the method returns the code 0 status without
        // touching buffer. The callers pass a scratch copy and copy it back only when every call
        // returns a zero code, so a write that fails halfway never reaches their byteData.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S, vitalIndexID);

        // returnステータス
        StatusInfo retState = ResultFactory.create(0);

        // 機種別のメモリマッピングを取得
        Bundle memoryMap = getMemoryMap();

        if (null == memoryMap) {
            retState = ResultFactory.create(12,"MemoryMapIsNULL "  +TAG +".setSettingInfoWriteIndexUnsentWithVitalDataIndexID");
            OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "memoryMap error.");
            return retState;
        }

        // バイトアドレスの取得
        int addr = getIntSetting(memoryMap,
                String.format(Locale.US, KEY_RECORD_RO_NUM_OF_UNSEND_BYTE_OFFSET, vitalIndexID), -1);

        // A negative offset also covers the key being absent, since getIntSetting returns -1 for
        // both, so an index without an unsent counter is silently skipped.
        if (0 > addr) {
            // addrが存在しない場合は何もしない
            OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "addr not found");
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
            return retState;
        }

        // ビットレイアウトの取得
        String bitLayout = memoryMap.getString(
                String.format(Locale.US, KEY_RECORD_RO_NUM_OF_UNSEND_BIT_LAYOUT, vitalIndexID));

        // The layout string sets the field width: its length divided by 8 is the number of bytes
        // written, so a 16-character layout writes two bytes and a 7-character one writes none.
        if (null == bitLayout) {
            OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "bitLayout error.");
            retState = ResultFactory.create(12,"BitLayoutError "  +TAG +".setSettingInfoWriteIndexUnsendWithVitalDataIndexID");
            return retState;
        }

        long value;
        // Without an explicit count the field is reset to the clear value from the map, read as
        // hexadecimal, so "0000" writes 0 and "8000" writes 32768. With a count,
        // resolveParityValue adds the parity bit that the layout asks for.
        if (null == eatingMark) {
            // 食事マークが無い場合は設定値を取得
            String valueStr = memoryMap.getString(
                    String.format(Locale.US, KEY_VITAL_DEF_INDEX_NUM_OF_UNSEND_CLEAR_VALUE, vitalIndexID));
            if (null == valueStr) {
                // 設定値が存在しない場合は、クリアしない
                OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "It does not clear because the setting value does not exist");
                return retState;
            }
            OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "clearValue = ", valueStr);

            try {
                value = Long.parseLong(valueStr, 16);
                OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "Long clearValue = ", value);
            } catch (NumberFormatException e) {
                OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "convert Hex error.");
                retState = ResultFactory.create(12,"CovertHexError "  +TAG +".setSettingInfoWriteIndexUnsendWithVitalDataIndexID");
                return retState;
            }
        } else {
            // 食事マークが有る場合は指定の値で書き込み
            value = resolveParityValue(eatingMark, bitLayout);
        }

        // Emits the value one byte at a time from the least significant end. For value 0x0123 over
        // a two-byte layout at addr, big-endian order puts 0x23 at addr+1 and 0x01 at addr, while
        // byte order 1 puts 0x23 at addr and 0x01 at addr+1. A one-byte field lands at addr in
        // either order.
        int byteLength = (bitLayout.length() / 8);
        for (int i = 0; i < byteLength; i++) {
            int checkedByte = (int) (value & 0xFF);
            byte maskedByte = (byte) checkedByte;
            value >>= 8;
            int writeAddr;
            if ((BYTE_ORDER_LITTLE == getByteOrder()) && (byteLength > 1)) {
                // リトルエンディアン
                writeAddr = addr + i;
            } else {
                writeAddr = addr + byteLength - i - 1;
            }
            // Bytes written before this check stay in buffer; the check only stops the remaining
            // ones and reports code 12, which makes the callers discard their scratch copy.
            if (writeAddr >= buffer.length) {
                OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "index error.");
                retState = ResultFactory.create(12,"IndexError "  +TAG +".setSettingInfoWriteIndexUnsendWithVitalDataIndexID");
                return retState;
            }

            // 成果のバイトデータに書き込み
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "writeAddr: ", writeAddr, "  maskedByte: ", maskedByte);
            buffer[writeAddr] = maskedByte;
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return retState;
    }

    /**
     * @note       int型設定値取得
     * @param      Bundle json データ
     * @param      String keyName キー
     * @param      int defaultCheck デフォルトチェック初期値
     * @return     int 取得設定値
     * @attention  none
     */
    private int getIntSetting(Bundle json, String keyName, int defaultCheck) {
        // Reads an int setting that the memory map stores as numeric text. It returns defaultCheck
        // when json is null or the key is absent, parses the text when isDigitObject accepts it,
        // and returns -1 when the key exists with any other value, including an Integer stored
        // directly in the Bundle. Callers pass -1 as the default and treat any negative result as
        // missing, so "-1" in the map and an absent key look the same to them.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // 引数がnullの場合は、デフォルトのチェック初期値を設定
        int ret = defaultCheck;

        if ((json != null) && (json.containsKey(keyName))) {
            Object value = json.get(keyName);
            if (isDigitObject(value)) {
                ret = Integer.parseInt(json.getString(keyName));
            }
            else {
                ret = -1;
            }
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return ret;
    }

    /**
     * @note       byte列に値を書き込み
     * @param      long value 設定値
     * @param      Bundle writeSettingMap 書き込み定義
     * @param      byte byteData[] 書き込み対象のバイトデータ
     * @return     stStatusInfo エラーステータス
     * @attention  none
     */
    private StatusInfo setValueToBytes(long value, Bundle writeSettingMap,
                                             byte[] byteData) {
        // Encodes one value into a bit field of byteData as described by writeSettingMap, in this
        // order: the version's function or calculate chain, resolution rounding, the convert
        // lookup for versions other than 1, the range check with its outOfRangeAct rule, and
        // finally the bit replacement. All work happens on InputByteData and byteData is
        // overwritten only at the very end, so any error status leaves it as it was.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        // returnステータス
        StatusInfo retState = ResultFactory.create(0);

        if (null == byteData) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "byteData is null.");
            retState = ResultFactory.create(2,"ByteDataIsNULL " + TAG +".setValueToByteData");
            return retState;
        }

        // InputByteData直接いじるとデータが変わり続ける
        byte[] InputByteData = new byte[byteData.length];
        System.arraycopy(byteData, 0, InputByteData, 0, byteData.length);

        // メモリマップ取得
        Bundle memoryMap = getMemoryMap();
        if (null == memoryMap) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "memoryMap is null.");
            retState = ResultFactory.create(12,"MemoryMapIsNULL " + TAG +".setValueToByteData");
            return retState;
        }

        // バイトオフセット取得
        int addrOffset = writeSettingMap.getInt(KEY_ADDRESS_OFFSET, 0);
        int byteOffset = 0;
        // addressOffset counts words, not bytes: with addressOffset 3 and word_size_in_bytes 2 the
        // field starts at byte 6, and with the word size missing the default of 2 applies. A
        // negative addressOffset places the field at byte 0.
        if (0 <= addrOffset) {
            byteOffset = addrOffset * getIntSetting(memoryMap, KEY_WORD_SIZE_IN_BYTES, DEF_WORD_SIZE_IN_BYTES);
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "byteOffset=", byteOffset);

        // バイトサイズ取得
        int size = writeSettingMap.getInt(KEY_SIZE, 1);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "size=", size);
        // ビット開始位置取得
        int startBit = writeSettingMap.getInt(KEY_START_BIT, 0);
        // startBit counts from the least significant bit of the field. When bitSize is absent it
        // defaults to the rest of the field above startBit, so size 2 and startBit 4 give 12 bits.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "startBit=", startBit);
        // ビットサイズ取得
        int bitSize = writeSettingMap.getInt(KEY_BIT_SIZE, (size * 8 - startBit));
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "bitSize=", bitSize);

        // Format version 1 maps carry a "function" bundle evaluated by getValueWithFunction; other
        // versions carry a "calculate" list evaluated by getValueWithCalculateList. In both cases
        // right-hand operands may be read from the current byteData, so the value written can
        // depend on other fields of the same image; a failure in the chain returns code 12.
        if (1 == formatVersion) {

            Bundle function = writeSettingMap.getBundle(KEY_FUNCTION);
            if (null != function) {
                try {
                    value = getValueWithFunction(function, byteData, value);
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable(TAG, "setValueToByteData", DebugLog.eLogKind.M, e, e.getMessage());
                    retState = ResultFactory.create(12, "GetValueWithFunctonError " + TAG + ".setValueToByteData");
                    return retState;
                }
            }
        } else {
            // 設定No.毎に計算マップの有無を判断、計算を実施
            ArrayList calculate = writeSettingMap.getParcelableArrayList(KEY_CALCULATE);
            if (null != calculate) {
                try {
                    value = getValueWithCalculateList(calculate, byteData, value);
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable(TAG, "setValueToByteData", DebugLog.eLogKind.M, e, e.getMessage());
                    retState = ResultFactory.create(12, "GetValueWithCalculateMapsError " + TAG + ".setValueToByteData");
                    return retState;
                }
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "function => value=", value);

        // resolution判断
        // 設定値の分解能をセット
        int resolution = writeSettingMap.getInt(KEY_RESOLUTION, -1);
        // A positive resolution hands the value to DataConvert.roundToResolution; a zero, negative
        // or missing resolution skips rounding.
        if (resolution > 0) {
            value = DataConvert.roundToResolution(value, resolution);
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "resolution(", resolution, ") =>value=", value);

        // 度量衡の静的コンバート情報を取得;機種別フォーマット以外
        if (1 != formatVersion) {

            // The convert bundle maps the decimal text of the value to a replacement decimal text,
            // for example key "3" to "12"; a value without an entry passes through unchanged.
            Bundle convertMap = writeSettingMap.getBundle(KEY_CONVERT);
            if (null != convertMap) {
                String convertValue = convertMap.getString(String.valueOf(value));
                if (null != convertValue) {
                    value = Long.parseLong(convertValue);
                }
            }
        }

        // 範囲外時動作と最大最小値の情報設定
        int outOfRangeAct = writeSettingMap.getInt(KEY_OUT_OF_RANGE_ACT, OUT_OF_RANGE_ACT_MAX_MIN);
        // Bounds default to the full long range, so a map without minValue or maxValue never
        // triggers the out-of-range action. Bounds may be stored as any type whose toString parses
        // as a long.
        long minValue = Long.MIN_VALUE;
        long maxValue = Long.MAX_VALUE;
        if (writeSettingMap.containsKey(KEY_MIN_VALUE)) {
            minValue = Long.parseLong(writeSettingMap.get(KEY_MIN_VALUE).toString());
        }
        if (writeSettingMap.containsKey(KEY_MAX_VALUE)) {
            maxValue = Long.parseLong(writeSettingMap.get(KEY_MAX_VALUE).toString());
        }

        // 最大最小チェック(範囲外の場合は最大値/最小値、範囲内の場合はLong.MIN_VALUE)
        long writeValue;
        if (value < minValue) {
            writeValue = minValue;
        } else if (value > maxValue) {
            writeValue = maxValue;
        } else {
            writeValue = Long.MIN_VALUE;
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "Max/Min => value=", value);

        // Long.MIN_VALUE here marks an in-range value, so the switch runs only for out-of-range
        // input. Action 0 writes the clamped bound, 1 writes defaultValue and fails with code 12
        // when it is absent, 2 returns the current code 0 status without writing, 3 returns code
        // 13 without writing, and any other action returns code 12. With minValue 1, maxValue 12
        // and value 15, action 0 writes 12.
        if (Long.MIN_VALUE != writeValue) {
            // 範囲外
            switch (outOfRangeAct) {
                case OUT_OF_RANGE_ACT_MAX_MIN:
                    // 最大値/最小値で書き込み
                    break;

                case OUT_OF_RANGE_ACT_DEFAULT_VALUE:
                    if (!writeSettingMap.containsKey(KEY_DEFAULT_VALUE)) {
                        OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "defaultValue is illegal");
                        retState = ResultFactory.create(12, "DefaultValueIsIllegal " + TAG + ".setValueToByteData");
                        return retState;
                    }
                    writeValue = Long.parseLong(writeSettingMap.get(KEY_DEFAULT_VALUE).toString());
                    OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "parse long defaultValue=", writeValue);
                    break;

                case OUT_OF_RANGE_ACT_NO_CHANGE_VALUE_OK:
                    // データ変更しない状態でOK
                    OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "NoChangeValueOK");
                    return retState;

                case OUT_OF_RANGE_ACT_NO_CHANGE_VALUE_NG:
                    OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "NoChangeValueNG");
                    // データ変更しない状態でNG
                    retState = ResultFactory.create(13, "NoChangeValueNG " + TAG + ".setValueToByteData");
                    return retState;

                default:
                    OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "outOfRangeAct error.");
                    retState = ResultFactory.create(12, "OutOfRangeActError " + TAG+ ".setValueToByteData");
                    return retState;

            }
        } else {
            // 範囲内
            writeValue = value;
        }

        // The field must lie wholly inside the data: with byteOffset 6 and size 2, the data needs
        // at least 8 bytes, otherwise code 12 is returned.
        if (InputByteData.length < (byteOffset + size)) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "set byteOffset size error.");
            retState = ResultFactory.create(12, "SetBytOffsetSizeError " + TAG+ ".setValueToByteData");
            return retState;
        }

        // 書き込み対象定義のbyte列抽出
        byte bytes[] = new byte[size];
        System.arraycopy(InputByteData, byteOffset, bytes, 0, size);

        // エンディアン設定を取得
        int byteOrder = writeSettingMap.getInt(KEY_BYTE_ORDER, -1);
        if (-1 == byteOrder) {
            byteOrder = getByteOrder();
        }
        // For little-endian fields the bytes are reversed into big-endian order before the binary
        // string is built and reversed back after editing, so the leftmost character of the string
        // is the most significant bit of the field in both byte orders.
        if ((BYTE_ORDER_LITTLE == byteOrder) && (size > 1)) {
            // エンディアン変換
            bytes = DataConvert.reverseBytes(bytes);
        }

        // bytes列をHex文字列へ変換
        String tmpWriteAreaHexStr;
        try {
            // 書き込み対象位置のバイトデータをHex文字列に変換
            tmpWriteAreaHexStr = DataConvert.bytesToHex(bytes);
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable(TAG, "setValueToByteData", DebugLog.eLogKind.M, e, e.getMessage());
            return ResultFactory.create(13);
        }

        // Hex文字列をBinary文字列へ変換(Hex1文字=バイナリ4文字)
        String writeAreaBinaryStr = hexToBinary(tmpWriteAreaHexStr);

        // 設定書き込み用のvalue文字列に変換 (16桁のHex文字列にしてBinary文字列へ変換)
        String valueStrTmp = String.format(Locale.US,"%016x", writeValue);
        // String.format with %016x prints a negative long in two's complement, so -1 becomes
        // sixteen f digits and the low bitSize bits then carry the field's two's-complement
        // pattern; a value wider than bitSize loses its upper bits.
        String valueStr = hexToBinary(valueStrTmp);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "valueStrTmp=", valueStrTmp,
                "  valueStr=", valueStr);

        // 書き込み対象の設定値bit抽出(下位側から抽出)
        valueStr = valueStr.substring(valueStr.length() - bitSize);

        // バイト内のbit値書き込み位置を取得
        int setPoint = writeAreaBinaryStr.length() - (startBit + bitSize);
        // setPointがマイナスの場合は、下記でエラーに入るわけだよ・・・。
        if ((setPoint < 0) || ((setPoint + bitSize) > writeAreaBinaryStr.length())) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "set bit error.");
            retState = ResultFactory.create(12, "SetBitError " + TAG + ".setValueToByteData");
            return retState;
        }

        // バイト内のbit値書き込み
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "setStr= ", valueStr
            , ", tmpWriteAreaHexStr= ", tmpWriteAreaHexStr, ", writeAreaBinaryStr= ", writeAreaBinaryStr);
        // Worked example: byte 0xFF, size 1, startBit 2, bitSize 3 and value 5. The target string
        // is "11111111", the value bits are "101", and setPoint is 8 - (2 + 3) = 3, so characters
        // 3 to 5 are replaced and the string becomes "11110111", which converts back to 0xF7: bits
        // 4 and 2 stay set and bit 3 is cleared.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "replace writeAreaBinaryStr= ",
                new StringBuilder(writeAreaBinaryStr).replace(setPoint, setPoint + bitSize, valueStr).toString());

        // 変更後のbytes列情報を抽出
        bytes = DataConvert.hexToBytes(binaryToHex(new StringBuilder(writeAreaBinaryStr).replace(setPoint, setPoint + bitSize, valueStr).toString()));

        // エンディアン変換
        if ((BYTE_ORDER_LITTLE == byteOrder) && (bytes.length > 1)) {
            bytes = DataConvert.reverseBytes(bytes);
        }

        // byteData書き直し
        System.arraycopy(bytes, 0, InputByteData, byteOffset, size);
        // Copies the whole image back; outside the field InputByteData still equals byteData, so
        // only the field's bytes change.
        System.arraycopy(InputByteData, 0, byteData, 0, byteData.length);

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return retState;
    }
    /**
     * @note       Integer型設定値取得
     * @param      Bundle json データ
     * @param      String keyName キー
     * @param      Integer defaultCheck デフォルトチェック初期値
     * @return     Integer 取得設定値
     * @attention  none
     */
    private Integer getIntegerSetting(Bundle json, String keyName, Integer defaultCheck) {
        // Same lookup as getIntSetting, but a present non-numeric value yields defaultCheck
        // instead of -1, and defaultCheck may be null. getLatestPosCorrection passes null so that
        // a missing correction can be told apart from a correction of 0.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // 引数がnullの場合は、デフォルトのチェック初期値を設定
        Integer ret = defaultCheck;

        if ((json != null) && (json.containsKey(keyName))) {
            Object value = json.get(keyName);
            if (isDigitObject(value)) {
                ret = Integer.parseInt(json.getString(keyName));
            }
            else {
                ret = defaultCheck;
            }
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return ret;
    }

    /**
     * @note       比較演算を行う
     * @param      String operationStr 比較演算子
     * @param      long measureValue 値1
     * @param      long compareValue 値2
     * @return     Boolean 比較結果
     * @attention  none
     */
    private Boolean evaluateRelation(String operationStr, long measureValue, long compareValue)
            throws Exception {
        // Compares measureValue (left) with compareValue (right) using one of six operator
        // strings; for example "<=" with 3 and 5 gives true and ">" gives false. A null or
        // unrecognized operator throws an Exception with EXCEPTION_RELATIONAL_OPERATION_INFO as
        // its message.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        Boolean ret = true;

        if (null == operationStr) {
            OgscLog.logWarningWithMethod(TAG, "getRelationalOperation", DebugLog.eLogKind.M, "operationStr is null.");
            throw new Exception(EXCEPTION_RELATIONAL_OPERATION_INFO);
        }

        // 設定No.毎に比較演算の種類で処理を分岐
        switch (operationStr) {
            case OPERATOR_EQUAL:
                if (measureValue != compareValue) {
                    ret = false;
                }
                break;

            case OPERATOR_NOT_EQUAL:
                if (measureValue == compareValue) {
                    ret = false;
                }
                break;

            case OPERATOR_LESS_THAN:
                if (measureValue >= compareValue) {
                    ret = false;
                }
                break;

            case OPERATOR_LESS_THAN_EQUAL:
                if (measureValue > compareValue) {
                    ret = false;
                }
                break;

            case OPERATOR_GREATER_THAN:
                if (measureValue <= compareValue) {
                    ret = false;
                }
                break;

            case OPERATOR_GREATER_THAN_EQUAL:
                if (measureValue < compareValue) {
                    ret = false;
                }
                break;

            default:
                OgscLog.logWarningWithMethod(TAG, "getRelationalOperation", DebugLog.eLogKind.M,
                        "relationalOperation is outside the definition");
                throw new Exception(EXCEPTION_RELATIONAL_OPERATION_INFO);
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
        return ret;
    }


    /**
     * @note       バイトデータから設定値取得
     * @param      Bundle json データ
     * @param      byte bytes[] byteデータ
     * @return     Bundle 設定内容
     * @attention  none
     */
    private Bundle getSettingInfo(Bundle json, byte[] bytes) {
        // Decodes every setting of one user: json maps setting keys to field descriptions, and
        // each key becomes a lower-cased entry holding "data" (decimal or lowercase hex text),
        // "exponent" and "unit". Any malformed entry makes the whole result null, and
        // parseSettingInfoIndex then leaves that user out. An extra entry under
        // OGSC_KEY_CONNECTION_STATUS records the defaultCheck outcome.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // 取得設定内容
        Bundle settingInfoBundle = new Bundle();

        if (null == json) {
            OgscLog.logWarningWithMethod(TAG, "getSettingInfo", DebugLog.eLogKind.M, "decompositionInfo is null.");
            return null;
        }

        // データが空の場合は何もしない
        if (null == bytes){
            OgscLog.logWarningWithMethod(TAG, "getSettingInfo", DebugLog.eLogKind.M, "byteData is null.");
            return null;
        }

        // defaultCheckの判定ステータス(0:判定なし 1:一致 2:不一致あり)
        int connectionStatus = 0;

        Set<String> keyList = json.keySet();
        for (final String item : keyList) {

            // バイトオフセット位置への変換番号・単位を変更するmapを取得
            Bundle settingInfoMap = json.getBundle(item);
            if (null == settingInfoMap) {
                OgscLog.logWarningWithMethod(TAG, "getSettingInfo", DebugLog.eLogKind.M, "settingInfoMap is null.");
                return null;
            }

            // byteデータ種別取得
            int type;
            int dataType;
            // Format version 1 describes the kind with dataType, where 10 marks a date and
            // anything else a number read with that dataType's signedness; other versions use
            // valueType and pass DATA_TYPE_DEFAULT, leaving signedness to the map's own "signed"
            // key inside getValueFromByteData.
            if (1 == formatVersion) {

                dataType = settingInfoMap.getInt(KEY_DATA_TYPE, DATA_TYPE_DEFAULT);
                type = (DATA_TYPE_TIME == dataType) ? TYPE_TIME : TYPE_INDICATION;
            } else {

                type = settingInfoMap.getInt(KEY_VALUE_TYPE, VALUE_TYPE_DEFAULT);
                dataType = DATA_TYPE_DEFAULT;
            }

            // 数値/時刻系の対応
            Bundle valueMap = settingInfoMap.getBundle(KEY_VALUE);
            if (null == valueMap) {
                OgscLog.logWarningWithMethod(TAG, "getSettingInfo", DebugLog.eLogKind.M, "valueMap is null.");
                return null;
            }

            // 設定取得変数の初期化
            long value;

            if (type == TYPE_INDICATION) {
                // タイプ：数値表記
                try {
                    // byteデータから該当データを数値で取得(符号付きで取得)
                    value = getSignedValue(valueMap, bytes, dataType);
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable(TAG, "getSettingInfo", DebugLog.eLogKind.M, e, e.getMessage());
                    return null;
                }
            } else {
                // タイプ：時刻表記
                Date retDate = getDateFromByteData(valueMap, bytes);
                // A date becomes the 14-digit number formed by its yyyyMMddHHmmss text, so it fits
                // in a long; a date that cannot be read is stored as 0.
                if (null != retDate) {
                    value = Long.parseLong(formatDateToString(retDate));
                } else {
                    value = 0;
                }
            }

            // 度量衡の静的コンバート情報を取得;機種別フォーマット対応
            if (1 == formatVersion) {
                //　機種別フォーマット
                Bundle convertMap = settingInfoMap.getBundle(KEY_CONVERT);
                // Only format version 1 applies this setting-level convert bundle; for other
                // versions the convert lookup happens inside getValueFromByteData on the value map
                // instead.
                if (null != convertMap) {
                    String convertValue = convertMap.getString(String.valueOf(value));
                    if (null != convertValue) {
                        value = Long.parseLong(convertValue);
                    }
                }
            }

            // 10の乗数部分を取得;機種別フォーマット対応
            int exponent = 0;
            // The power of ten comes from "index" in format version 1 and from "exponent"
            // otherwise; both default to 0.
            if (1 == formatVersion) {
                //　機種別フォーマット
                exponent = settingInfoMap.getInt(KEY_INDEX, 0);
            } else {
                exponent = settingInfoMap.getInt(KEY_EXPONENT, 0);
            }

            // 単位部分を取得
            String unitString = settingInfoMap.getString(KEY_UNIT, DEFAULT_UNIT);
            // The unit code is hexadecimal text, so "0100" becomes 256 and the default "0000"
            // becomes 0; text that is not hex rejects the whole user.
            int unit = 0;
            try {
                unit = Integer.parseInt(unitString, 16);
            } catch (NumberFormatException e) {
                OgscLog.logWithMethodAndThrowable(TAG, "getSettingInfo", DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }

            // 取得した設定値をstring型に変換し、設定取得変数に格納
            String retString;
            // KEY_TYPE selects the text form: 0 or missing gives decimal, any other value gives
            // lowercase hex without padding, so 255 becomes "ff" and -1 becomes sixteen f digits.
            // setSettingInfoWriteIndex reads the text back with the same choice.
            if (settingInfoMap.getInt(KEY_TYPE, TYPE_INDICATION) == TYPE_INDICATION) {
                // 10進表記
                retString = String.valueOf(value);
            } else {
                // 16進表記
                retString = String.format(Locale.US,"%x", value);
            }

            Bundle settingData = new Bundle();
            settingData.putString("data", retString);
            settingData.putInt("exponent", exponent);
            settingData.putInt("unit", unit);

            // defaultCheckの確認
            long defaultCheck = -1;
            if (settingInfoMap.containsKey(KEY_DEFAULT_CHECK)) {
                defaultCheck = Long.parseLong(settingInfoMap.get(KEY_DEFAULT_CHECK).toString());
            }

            // connectionStatus ends as 2 if any checked setting differs from its defaultCheck, 1
            // if every checked setting matches, and 0 if no setting has a defaultCheck, whatever
            // the key order. A negative defaultCheck means no check.
            if (0 <= defaultCheck) {

                // 一度不一致になった場合は不一致のまま
                if (2 != connectionStatus) {

                    if (value == defaultCheck) {
                        // 一致
                        connectionStatus = 1;
                    } else {
                        // 不一致
                        connectionStatus = 2;
                    }
                }
            }

            // Keys are lower-cased, so settings whose keys differ only in case overwrite each
            // other; setSettingInfoWriteIndex tries both lower and upper case when it looks them
            // up again.
            settingInfoBundle.putBundle(item.toLowerCase(), settingData);

        }
        // ステータス用の情報を追加
        Bundle settingData = new Bundle();
        // The status entry has the same data/exponent/unit shape as a setting, with data "0", "1"
        // or "2" and exponent and unit 0.
        settingData.putString("data", String.valueOf(connectionStatus));
        settingData.putInt("exponent", 0);
        settingData.putInt("unit", 0);
        settingInfoBundle.putBundle(OGSC_KEY_CONNECTION_STATUS, settingData);

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return settingInfoBundle;
    }

    //============================================================================================
    // Variable
    //============================================================================================
    /** メモリマップ */
    private Bundle memoryMap;

    /** second layer of memory map. */
    private Bundle memoryMap2;

    /**
     * Loop counters for repeated divided data: parseDividedDataArray and parseDividedDetails store
     * the current pass number under their countKey, and getValueFromByteData reads it for a
     * "variable" node, so a computed value can use the pass number.
     */
    private Bundle loopCounters;

    /**
     * Loaded from parser slot 2; holds one "vitalDataIndex<n>" bundle per vital data index with
     * userID, dependentID, subBlockNum and the vital data layout that parseVitalData decodes.
     */
    private Bundle convertMap;

    /**
     * Loaded from parser slot 3; holds the device-wide options read in this class: formatVersion,
     * byteOrder, timeUpdateRule, reverseSendData and ignoreCheckSumBlocks.
     */
    private Bundle bundleCache;

    /** 機種別フォーマットのバージョン */
    private int formatVersion;

    /**
     * Loaded from parser slot 1; holds the per-user setting write maps under "user<key>" and the
     * updateRequiredBlocks and updateOptionalBlocks lists.
     */
    private Bundle cacheBundle;

    /** The buffer. */
    private byte buffer[] = null;

    /** Number of blocks that failed the parity check. */
    private int blockCount = 0;

    /** Hex string of the read index block, set when parity errors were found. */
    private String description = "";

    /** The equipment name. */
    private String equipmentName = "";

    //============================================================================================
    // Constant
    //============================================================================================
    private static final String TAG = "OGSCMemoryMapAnalyzer";
    /** メモリマップ キー */
    private static final String KEY_MEMORY_MAP = "memory_map";
    /** word_size_in_bytes 属性 */
    private static final String KEY_WORD_SIZE_IN_BYTES = "word_size_in_bytes";

    /** word_size_in_bytes 初期値 */
    private static final int DEF_WORD_SIZE_IN_BYTES = 2;

    /**
     * Key of the ordered list of calculation maps used by format versions other than 1.
     */
    protected static final String KEY_CALCULATE = "calculate";

    //========================================================
    // メモリマップキー
    //========================================================
    // Attribute Keys
    /** 属性 アドレスオフセット */
    private static final String KEY_ADDRESS_OFFSET = "addressOffset";

    /** 属性 サイズ */
    private static final String KEY_SIZE = "size";

    /** 属性 ビットサイズ */
    private static final String KEY_BIT_SIZE = "bitSize";

    /** 属性 ビット開始位置 */
    private static final String KEY_START_BIT = "startBit";

    /** 属性 分解能 */
    private static final String KEY_RESOLUTION = "resolution";

    /** 属性 Function */
    private static final String KEY_FUNCTION = "function";

    /** 属性 Convert */
    private static final String KEY_CONVERT = "convert";

    /** 属性 範囲外動作 */
    private static final String KEY_OUT_OF_RANGE_ACT = "outOfRangeAct";

    /** 属性 最大値 */
    private static final String KEY_MAX_VALUE = "maxValue";

    /** 属性 最小値 */
    private static final String KEY_MIN_VALUE = "minValue";

    /** 属性 バイトオーダー */
    private static final String KEY_BYTE_ORDER = "byteOrder";

    /** VitalIndexID_num_of_unsend_byte_offset_in_write */
    private static final String KEY_RECORD_RO_NUM_OF_UNSEND_BYTE_OFFSET = "index_%d_num_of_unsend_byte_offset_in_write";

    /** VitalIndexID_num_of_unsend_bit_layout */
    private static final String KEY_RECORD_RO_NUM_OF_UNSEND_BIT_LAYOUT = "index_%d_num_of_unsend_bit_layout";

    /** VitalIndexID_num_of_unsend_clear_value */
    private static final String KEY_VITAL_DEF_INDEX_NUM_OF_UNSEND_CLEAR_VALUE =
            "index_%d_num_of_unsend_clear_value";

    // Const value
    protected static final int BYTE_ORDER_LITTLE = 1;

    /**
     * Default valueType for versions other than 1; 0 means a number, matching TYPE_INDICATION.
     */
    private static final int VALUE_TYPE_DEFAULT = 0;

    /** 数値表記 */
    private static final int TYPE_INDICATION = 0;

    /** 時刻表記 */
    private static final int TYPE_TIME = 1;

    /** 単位部分 初期値 */
    private static final String DEFAULT_UNIT = "0000";

    // 範囲外動作
    /** 最大最小を保持 */
    private static final int OUT_OF_RANGE_ACT_MAX_MIN = 0;

    /** デフォルト保持 */
    private static final int OUT_OF_RANGE_ACT_DEFAULT_VALUE = 1;

    /** 変更せずOK */
    private static final int OUT_OF_RANGE_ACT_NO_CHANGE_VALUE_OK = 2;

    /** 変更せずNG */
    private static final int OUT_OF_RANGE_ACT_NO_CHANGE_VALUE_NG = 3;

    /**
     * Key under which getSettingInfo stores the defaultCheck result next to the lower-cased
     * setting keys.
     */
    protected static final String OGSC_KEY_CONNECTION_STATUS = "100f";

    /** キー定数：タイプ */
    private static final String KEY_TYPE = "type";

    /**
     * Exponent key used by format version 1; KEY_EXPONENT is the key for other versions.
     */
    private static final String KEY_INDEX = "index";

    private static final String KEY_EXPONENT = "exponent";

    /** キー定数：単位部 */
    private static final String KEY_UNIT = "unit";

    /** キー定数：dataType */
    private static final String KEY_DATA_TYPE = "dataType";

    /** キー定数:defaultCheck */
    private static final String KEY_DEFAULT_CHECK = "defaultCheck";

    /**
     * Key of the field description inside a setting map; setSettingInfoWriteIndex reads the same
     * "value" key from the write map.
     */
    private static final String KEY_VALUE = "value";

    private static final String KEY_VALUE_TYPE = "valueType";

    /** キー定数:defaultValue */
    private static final String KEY_DEFAULT_VALUE = "defaultValue";

    /** データタイプ 初期値 */
    private static final int DATA_TYPE_DEFAULT = 4;

    /** データタイプ : 時刻表記 */
    private static final int DATA_TYPE_TIME = 10;

    // 比較演算子
    /** 等価 */
    private static final String OPERATOR_EQUAL = "==";

    /** 不等価 */
    private static final String OPERATOR_NOT_EQUAL = "!=";

    /** 〜より小さい */
    private static final String OPERATOR_LESS_THAN = "<";

    /** 〜以下 */
    private static final String OPERATOR_LESS_THAN_EQUAL = "<=";

    /** 〜より大きい */
    private static final String OPERATOR_GREATER_THAN = ">";

    /** 〜以上 */
    private static final String OPERATOR_GREATER_THAN_EQUAL = ">=";

    /**
     * Message of the Exception thrown by evaluateRelation for a null or unknown operator.
     */
    private static final String EXCEPTION_RELATIONAL_OPERATION_INFO = "relationalOperationInfoException";

    /** Default size. */
    private static final int SIZE_DEF = 1;

    /** Operation :add. */
    private static final int OPERATION_ADD = 0;

    /** Operation :subtract. */
    private static final int OPERATION_SUBTRACT = 1;

    /** Operation :multiply. */
    private static final int OPERATION_MULTIPLY = 2;

    /** Operation :division. */
    private static final int OPERATION_DIVISION = 3;

    /** Operation :modulo. */
    private static final int OPERATION_MODULO = 4;

    /** Format version 1. */
    private static final int FORMAT_VERSION_1 = 1;

    /** parity check block count limit. */
    private static final int PARITY_CHECK_BLOCK_COUNT_LIMIT = 0;

    /** default value. */
    private static final int DEFAULT_VALUE = -1;

    // Member Variables
    private Bundle m_bundleCache;

    private Bundle baseBundle;

    private Bundle infoBundle;

    private Bundle extraBundle;

  /** block */
  private int block = 0;

    /**
     *Get the unit.
     *
     * @param decompositionInfo Decomposition information
     * @param data Measurement data
     * @return unit string, If you do not handle unit, return null.
     */
    private String getUnit(Bundle decompositionInfo, byte[] data) throws Exception {
        // Reads a raw unsigned field and looks its decimal value up in the "convert" bundle to get
        // a unit string; for example a raw 2 with convert {"2": "0100"} gives "0100". Without a
        // convert bundle or a matching entry it returns null, which parseIndexData turns into unit
        // 0. Unlike getValueFromByteData it applies no calculation and checks no field types.
        String methodName = "getUnitFromByteData";
        String strUnit = null;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // Acquisition parameter
        if (decompositionInfo == null) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "decompositionInfo is null.");
            throw new Exception("decompositionInfoException");
        }

        // Decomposition information
        final int address = decompositionInfo.getInt("addressOffset", 0); // Address
        final int size = decompositionInfo.getInt("size", SIZE_DEF); // Size
        final int startBit = decompositionInfo.getInt("startBit", 0); // Start bit
        final int bitSize = decompositionInfo.getInt("bitSize", (size * 8) - startBit); // Bit size

        // Validation of parameters to the array
        if ((address < 0) || (size < 0) || (startBit < 0) || (bitSize < 0)) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "address:", address, ",size:", size, ",startBit:", startBit, ",bitSize:", bitSize);
            throw new Exception("decompositionInfoException");
        }

        // To create an array of values you want to analyze
        byte[] valueData = new byte[size];
        System.arraycopy(data, address, valueData, 0, size);

        // Byte order
        int byteOrder = decompositionInfo.getInt("byteOrder", -1);
        if (byteOrder == -1) {
            byteOrder = getByteOrder();
        }

        // Calculate (unsigned)
        long tmp = 0;
        try {
            tmp = getBitData(valueData, startBit, bitSize, 0, byteOrder);
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
            throw new Exception("getBitDataException");
        }

        // We get unit string
        BaseBundle convert = decompositionInfo.getBundle("convert");
        if (null != convert) {
            strUnit = convert.getString(String.valueOf(tmp));
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return strUnit;
    }

    /**
     * Set the bit data that is added.<br>
     *
     * @param unSentNum Unsent number
     * @param bitLayout Memory mapping
     * @return bit data
     */
    private long resolveParityValue(final Integer unSentNum, final String bitLayout) {
        // Builds the value written for an explicit unsent count when the layout carries a parity
        // letter. The digits of bitLayout from its first 0 or 1 onward form the counter field, and
        // each non-zero digit marks a counter bit counted from the right. When the number of
        // counter bits set in unSentNum breaks the parity rule (first character 'O' means odd,
        // anything else even), the counter bits are kept and a parity bit is added just above the
        // digit part; otherwise unSentNum is returned unchanged.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // Extract what is to be bit mask and parity check from bit mapping
        String clearValueLayout = "";
        // Skips leading letters such as the parity marker. If the layout has no 0 or 1 at all, the
        // digit part is empty and the mask is 0, so with an 'O' first character the result is 1
        // and otherwise unSentNum unchanged.
        for (int nCnt = 0; nCnt < bitLayout.length(); nCnt++) {
            final String tmpChar = bitLayout.substring(nCnt, nCnt + 1);
            if (tmpChar.equals("1") || tmpChar.equals("0")) {
                clearValueLayout = bitLayout.substring(nCnt);
                break;
            }
        }

        long bitMask = 0; // Bit mask
        int oddBitCnt = 0; // Bit count which is odd number

        // Make a bit mask from bit mapping
        // Also count how many 1
        for (int clearCnt = 0; clearCnt < clearValueLayout.length(); clearCnt++) {
            // Reads one digit at a time from the right end, so bit clearCnt of the mask belongs to
            // the clearCnt-th character from the right.
            final int tmp = Integer.parseInt(clearValueLayout.substring(clearValueLayout.length() - 1 - clearCnt, clearValueLayout.length() - clearCnt));
            if (tmp != 0) {
                bitMask += (1L << clearCnt);
                // If the corresponding bit unSendNum is 1, increment the bit count
                if ((unSentNum >> clearCnt) % 2 != 0) {
                    oddBitCnt++;
                }
            }
        }

        // Example with layout "O0001111": the digit part is "0001111", the mask is 15 and odd
        // parity applies. unSentNum 5 has two bits set, so the result is (5 & 15) + (1 << 7) =
        // 133; unSentNum 7 has three bits set and comes back as 7.
        long resultValue = unSentNum;
        final boolean oddParity = bitLayout.charAt(0) == 'O'; // Whether the parity check is odd

        // Set the bit
        if ((oddParity && oddBitCnt % 2 == 0) || (!oddParity && oddBitCnt % 2 != 0)) {
            resultValue = (unSentNum & bitMask) + (1L << clearValueLayout.length());
        }

        OgscLog.logWithTag(TAG, DebugLog.eLogKind.M
                , "unSentNum:", unSentNum
                , ", bitLayout:", bitLayout
                , ", bitMask:", bitMask
                , ", clearValueLayout:", clearValueLayout
                , ", oddParity:", oddParity
                , ", oddBitCnt:", oddBitCnt
                , ", resultValue:", resultValue
        );

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return resultValue;
    }

    /**
     *  Signed/Unsigned decision.
     *
     * @param calculateMap_i Values can be used as a calculation parameter
     * @param data Measurement data
     * @param dataType Data type (0, 2, 4 and 6 are signed)
     * @return calculateMap_i Values can be used as a calculation parameter (valueFromByteData)
     * @throws Exception on invalid map data
     */
    private long getSignedValue(final Bundle calculateMap_i, final byte[] data, final int dataType) throws Exception {

        // Picks signedness from dataType (0, 2, 4 and 6 are signed, every other type unsigned) and
        // reads the field at offset 0. For format versions other than 1 getValueFromByteData
        // replaces this choice with the map's own "signed" key, so dataType matters only in
        // version 1. Date parts and sequence numbers are read with dataType 3, which is unsigned.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        final long valueFromByteData;

        //Signed or Unsigned
        int signedFlag = 0;

        //Signed
        if (0 == dataType || 2 == dataType || 4 == dataType || 6 == dataType) {
            signedFlag = 1;
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E, "Signed");
            valueFromByteData =  getValueFromByteData(calculateMap_i, data, 0, signedFlag);
        }
        //Unsigned
        else {
            signedFlag = 0;
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E, "Unsigned");
            valueFromByteData =  getValueFromByteData(calculateMap_i, data, 0, signedFlag);
        }

        return valueFromByteData;
    }

    /**
     * Enter the value that matches the bit location of the maximum length of a byte array from the analysis results.<br>
     *
     * @param decompositionInfo Decomposition information
     * @param data Measurement data
     * @param length Offset
     * @param signedFlag Signed flag
     * @return value
     * @throws Exception on invalid map data
     */
    private long getValueFromByteData(final Bundle decompositionInfo, final byte[] data, final int length, final int signedFlag) throws Exception {
        // Evaluates one value node against data, recursively. The node is tried in this order: an
        // "if" bundle, a "literal" or "variable" (format versions other than 1 only), and
        // otherwise a raw bit field at addressOffset + length. The result then passes through the
        // version's function or calculate chain and, for versions other than 1, the convert
        // lookup. signedFlag is used only by format version 1, where only 1 means signed; length
        // shifts the raw field's address for repeated blocks.
        String methodName = "getValueFromByteData";
        long val;
        Bundle ifMap = null;
        Bundle function = null;
        ArrayList calculateList = null;
        Bundle convert = null;
        int bitSize = 0;
        int startBit = 0;
        int size = 0;
        int address = 0;
        String variable;
        long literal = 0;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        if (null == decompositionInfo) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "decompositionInfo is null.");
            throw new Exception("decompositionInfoException");
        }

        // An "if" node reads leftValue and rightValue, compares them with relationalOperation and
        // evaluates the "true" or "false" bundle; all three are read at offset 0 with the unsigned
        // flag. Example: leftValue reads 3, rightValue is literal 5 and "<" selects "true". Only
        // NumberFormatException is rewrapped here, so an operator error from evaluateRelation
        // keeps its own message.
        ifMap = decompositionInfo.getBundle("if");
        if (null != ifMap) {
            try {
                long leftValue = getValueFromByteData(ifMap.getBundle("leftValue"), data, 0, 0);
                long rightValue = getValueFromByteData(ifMap.getBundle("rightValue"), data, 0, 0);
                boolean isMatchedCondition = evaluateRelation(ifMap.getString("relationalOperation", null), leftValue, rightValue).booleanValue();
                Bundle conditionBundle = (isMatchedCondition) ? ifMap.getBundle("true") : ifMap.getBundle("false");
                val = getValueFromByteData(conditionBundle, data, 0, 0);
            } catch (NumberFormatException e) {
                OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
                throw new Exception("ifMapException");
            }
        } else if (FORMAT_VERSION_1 != formatVersion && true == decompositionInfo.containsKey("literal")) {
            try {
                long valueLiteral =  getLongFromBundle(decompositionInfo, "literal");
                val = valueLiteral;
            } catch (NumberFormatException e) {
                OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
                throw new Exception("literalException");
            }
        } else if (FORMAT_VERSION_1 != formatVersion && true == decompositionInfo.containsKey("variable")) {
            // A variable names a loop counter set by the enclosing parseDividedDataArray or
            // parseDividedDetails pass; outside such a loop the name is absent from loopCounters
            // and the node fails with "VariableException".
            variable = decompositionInfo.getString("variable");
            try {
                literal =  getLongFromBundle(loopCounters, variable);
                val = literal;
            } catch (NumberFormatException e) {
                OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
                throw new Exception("VariableException");
            }
        } else {
            // Validate the data type
            if ((decompositionInfo.get("addressOffset") != null && !(decompositionInfo.get("addressOffset") instanceof Integer))
                    || (decompositionInfo.get("size") != null && !(decompositionInfo.get("size") instanceof Integer))
                    || (decompositionInfo.get("startBit") != null && !(decompositionInfo.get("startBit") instanceof Integer))
                    || (decompositionInfo.get("bitSize") != null && !(decompositionInfo.get("bitSize") instanceof Integer))) {
                // The type check comes first because Bundle.getInt returns the default for a value
                // of another type, so without it a String or Long "size" would read as 1 instead
                // of failing.
                throw new Exception("decompositionInfoException");
            }

            // Decomposition information
            address = decompositionInfo.getInt("addressOffset", 0) + length; // Address
            // With size absent one byte is read; bitSize defaults to the bits of the field above
            // startBit, so size 2 and startBit 3 give 13 bits.
            size = decompositionInfo.getInt("size", SIZE_DEF); // Size

            // To create an array of values you want to analyze
            byte[] valueData = new byte[size];
            System.arraycopy(data, address, valueData, 0, size);

            startBit = decompositionInfo.getInt("startBit", 0); // Start bit
            bitSize = decompositionInfo.getInt("bitSize", (size * 8) - startBit); // Bit size

            // Validation of parameters to the array
            if ((address < 0) || (size < 0) || (startBit < 0) || (bitSize < 0)) {
                OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "address:", address, ",size:", size, ",startBit:", startBit, ",bitSize:", bitSize);
                throw new Exception("decompositionInfoException");
            }

            // Byte order
            int byteOrder = decompositionInfo.getInt("byteOrder", -1);
            if (byteOrder == -1) {
                byteOrder = getByteOrder();
            }

            // Signed / unsigned
            int isSignedFlag = signedFlag;
            // Versions other than 1 take signedness only from the map's "signed" key (1 means
            // signed, default 0), so the caller's flag does not apply to them.
            if (FORMAT_VERSION_1 != formatVersion) {
                isSignedFlag = decompositionInfo.getInt("signed", 0);
            }

            // Calculate
            long tempVal = 0;
            try {
                tempVal = getBitData(valueData, startBit, bitSize, isSignedFlag, byteOrder);
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
                throw new Exception("getBitDataException");
            }
            val = tempVal;
        }

        // Format version 1 applies "function" and other versions apply "calculate"; a failure in
        // either chain surfaces as functionException or calculateException.
        if (FORMAT_VERSION_1 == formatVersion) {
            try {
                function = decompositionInfo.getBundle("function");
                if (null != function) {
                    val = getValueWithFunction(function, data, val);
                }
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
                throw new Exception("functionException");
            }
        } else {
            try {
                calculateList = decompositionInfo.getParcelableArrayList("calculate");
                if (null != calculateList)
                {
                    val = getValueWithCalculateList(calculateList, data, val);
                }
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
                throw new Exception("calculateException");
            }
        }

        // The convert lookup runs after the calculation chain, so its keys must match calculated
        // values, not raw ones.
        if (FORMAT_VERSION_1 != formatVersion) {
            // We get unit strings that match the numbers (if it exists)
            convert = decompositionInfo.getBundle("convert");
            if (null != convert) {
                String strTmp = convert.getString(String.valueOf(val));
                if (null != strTmp) {
                    val = Long.parseLong(strTmp);
                }
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return val;
    }

    /**
     * Applies one calculation map to the value.<br>
     *
     * @param calculateMap Calculate information
     * @param data Measurement data
     * @param value Value
     * @param offset Address offset for the right value
     * @return Calculate data
     * @throws Exception on invalid map data
     */
    private long getValueWithCalculateMap(final Bundle calculateMap, final byte[] data, long value, final int offset) throws Exception {
        // Applies one step value = value operation right, where operation 0 to 4 is add, subtract,
        // multiply, divide or remainder and the right operand is a full value node read with the
        // shared offset. Division and remainder by zero throw; division truncates toward zero, so
        // 7 / 2 gives 3 and -7 / 2 gives -3. A missing operation, a missing rightValue or an
        // unknown operation also throws.
        String methodName = "getValueWithCalculateMap";
        int operation = 0;
        Bundle rightValueMap = null;
        long tmpValue = value;
        long rightVal = DEFAULT_VALUE;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        if (null == calculateMap) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "calculateMap is null.");
            throw new Exception("illegalArgumentException");
        }

        operation = calculateMap.getInt("operation", -1);
        if (operation < 0){
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "operation is null.");
            throw new Exception("getOperationException");
        }

        rightValueMap = calculateMap.getBundle("rightValue");
        if (rightValueMap == null) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "rightValueMap is null.");
            throw new Exception("getRightValueException");
        }

        // Right term
        rightVal = getValueFromByteData(rightValueMap, data, offset, DEFAULT_VALUE);

        // Calculate
        switch (operation) {
            case OPERATION_ADD:
                tmpValue += rightVal;
                break;
            case OPERATION_SUBTRACT:
                tmpValue -= rightVal;
                break;
            case OPERATION_MULTIPLY:
                tmpValue *= rightVal;
                break;
            case OPERATION_DIVISION:
                if (rightVal != 0) {
                    tmpValue /= rightVal;
                } else  {
                    OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "get rightValue is illegal");
                    throw new Exception("getRightValueException");
                }
                break;
            case OPERATION_MODULO:
                if (rightVal != 0) {
                tmpValue %= rightVal;
                } else {
                    OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "get rightValue is illegal");
                    throw new Exception("getRightValueException");
                }
                break;
            default:
                OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "get rightValue error.");
                throw new Exception("getRightValueException");
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return tmpValue;
    }

    /**
     * Applies a list of calculation maps to the value.<br>
     *
     * @param calculateList Calculate list
     * @param data Measurement data
     * @param value Value
     * @return Calculate data
     * @throws Exception on invalid map data
     */
    private long getValueWithCalculateList(final ArrayList calculateList, final byte[] data, long value) throws Exception {
        // Runs the whole chain with the right operands at offset 0.
        return getValueWithCalculateMaps(calculateList, data, value, 0);
    }

    /**
     * Convert binary data to hexa-decimal data.<br>
     *
     * @param binary Binary data
     * @return Measurement data
     */
    private String binaryToHex(final String binary) {
        // Converts a string of 0 and 1 characters four at a time into lowercase hex, so "11110111"
        // gives "f7". Characters beyond the last full group of four are ignored, and a group with
        // any other character makes the whole result empty, as does null or empty input.
        String methodName = "binaryToHex";
        StringBuilder hex = new StringBuilder();
        String binaryBuf;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S, binary);

        // Null or invalid string check
        if ((null == binary) || (binary.length() < 1)) {
            return "";
        }

        // Hexadecimal conversion
        for (int nCnt = 0; nCnt < binary.length() / 4; nCnt++) {
            binaryBuf = binary.substring(nCnt * 4, nCnt * 4 + 4);

            if (binaryBuf.compareTo("0000") == 0) {
                hex.append("0");
            } else if (binaryBuf.compareTo("0001") == 0) {
                hex.append("1");
            } else if (binaryBuf.compareTo("0010") == 0) {
                hex.append("2");
            } else if (binaryBuf.compareTo("0011") == 0) {
                hex.append("3");
            } else if (binaryBuf.compareTo("0100") == 0) {
                hex.append("4");
            } else if (binaryBuf.compareTo("0101") == 0) {
                hex.append("5");
            } else if (binaryBuf.compareTo("0110") == 0) {
                hex.append("6");
            } else if (binaryBuf.compareTo("0111") == 0) {
                hex.append("7");
            } else if (binaryBuf.compareTo("1000") == 0) {
                hex.append("8");
            } else if (binaryBuf.compareTo("1001") == 0) {
                hex.append("9");
            } else if (binaryBuf.compareTo("1010") == 0) {
                hex.append("a");
            } else if (binaryBuf.compareTo("1011") == 0) {
                hex.append("b");
            } else if (binaryBuf.compareTo("1100") == 0) {
                hex.append("c");
            } else if (binaryBuf.compareTo("1101") == 0) {
                hex.append("d");
            } else if (binaryBuf.compareTo("1110") == 0) {
                hex.append("e");
            } else if (binaryBuf.compareTo("1111") == 0) {
                hex.append("f");
            } else {
                OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "string error.");
                return "";
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return hex.toString();
    }

    /**
     * Applies each calculation map in order to the value.<br>
     *
     * @param calculateMaps Calculate maps
     * @param data Measurement data
     * @param value Value
     * @param offset Address offset for the right values
     * @return Calculate result map
     * @throws Exception on invalid map data
     */
    @SuppressWarnings("unchecked")
    private long getValueWithCalculateMaps(final ArrayList calculateMaps, final byte[] data, long value, final int offset) throws Exception {
        // Folds the list left to right, feeding each step's result into the next: starting from
        // 100, multiply by literal 3 then divide by literal 2 gives 300 then 150. An empty list
        // returns value unchanged and a null list throws; each element is cast to Bundle, so an
        // element of another type throws ClassCastException.
        String methodName = "getValueWithCalculateMaps";
        long tmpValue = value;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        if (null == calculateMaps){
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "calculateMaps is null.");
            throw new Exception("illegalArgumentException");
        }

        for (Bundle bundle : (ArrayList<Bundle>)calculateMaps) {
            tmpValue = getValueWithCalculateMap(bundle, data, tmpValue, offset);
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return tmpValue;
    }

    /**
     * Get Value With Function
     *
     * @param function Substitute processing
     * @param data Measurement data
     * @param value Value
     * @return value
     * @throws Exception on invalid map data
     */
    private long getValueWithFunction(final Bundle function, final byte[] data, long value) throws Exception {
        // Format version 1 calculation chain: steps are read from keys "calculate0", "calculate1"
        // and so on until the first missing number, so a gap ends the chain. Each step's right
        // operand is either a nested rightValue, read with its dataType (default 4, signed), or an
        // int constant under "value". Starting from 3, steps that add 5 and then multiply by 10
        // give 8 and then 80.
        String methodName = "getValueWithFunction";
        int operation = 0;
        Bundle calculate = null;
        long tmpValue = value;
        long rightValue = DEFAULT_VALUE;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // We performed the process for as long as there
        for (int nCnt = 0; ; nCnt++) {
            // Calculate information
            calculate = function.getBundle("calculate" + String.valueOf(nCnt));
            if (null == calculate) {
                break;
            }

            // Operation type
            operation = calculate.getInt("operation", -1);
            if (operation < 0) {
                OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "get operation error.");
                throw new Exception("getOperationException");
            }

            // Right term
            Bundle rightValue2 = calculate.getBundle("rightValue");
            if (rightValue2 != null) {
                int dataType = rightValue2.getInt("dataType", 4);
                rightValue = getSignedValue(rightValue2.getBundle("value"), data, dataType);
            } else {
                // Integer.MIN_VALUE marks a missing constant, so that number itself cannot be used
                // as a constant operand.
                rightValue = calculate.getInt("value", Integer.MIN_VALUE);
                if (rightValue == Integer.MIN_VALUE) {
                    OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "get rightValue error.");
                    throw new Exception("getRightValueException");
                }
            }

            // Processing Switch
            switch (operation) {
                case OPERATION_ADD: // add
                    tmpValue += rightValue;
                    break;
                case OPERATION_SUBTRACT: // subtraction
                    tmpValue -= rightValue;
                    break;
                case OPERATION_MULTIPLY: // Multiplication
                    tmpValue *= rightValue;
                    break;
                case OPERATION_DIVISION: // division
                    // Unlike the calculate chain, division by zero here leaves the value unchanged
                    // instead of failing.
                    if (rightValue != 0) {
                        tmpValue /= rightValue;
                    }
                    break;
                case OPERATION_MODULO: // Remainder of division
                    tmpValue %= rightValue;
                    break;
                default:
                    OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "get rightValue error.");
                    throw new Exception("getRightValueException");
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return tmpValue;
    }

    /**
     * Parity check method.
     *
     * @param parityRule memory map descriptor
     * @param codeDataCount measurement block count
     * @param data UART data array
     */
    private void checkParity(final String parityRule, final int codeDataCount, final byte[] data) {
        // Checks the parity of one pointer field and counts failures in blockCount. parityRule is
        // the field's bit layout: its length divided by 8 gives the bytes read at offset
        // codeDataCount. The field passes when the rule is even ("E", code 1) and the bit count is
        // even, or when it is odd ("O", code 0) and the count is odd; a missing rule or an
        // unreadable field returns without counting.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        final int RIGHT_SHIFT_COUNT = 1;

        // Parity rule analysis
        final int parityRuleCode = parseParityRule(parityRule);
        if (parityRuleCode == -1) {
            OgscLog.logWarningWithMethod(TAG, "checkParity", DebugLog.eLogKind.M
                    , "no parity rule error: ", parityRuleCode
            );
            return;
        }

        // Measurement data acquisition
        final int measData = getDataPointerWithByteData(data, parityRule.length() / 8, codeDataCount);
        if (measData < 0) {
            OgscLog.logWarningWithMethod(TAG, "checkParity", DebugLog.eLogKind.M
                    , "dataPointer error: ", measData
            );
            return;
        }

        // Bit count
        int tmpData = measData;
        // Counts the set bits over the full layout length, parity position included. Example with
        // rule "E0000011": byte 0x03 has two bits set, resultParity is 1 and matches code 1, so
        // nothing is counted, while byte 0x01 has one bit set and increments blockCount.
        int oneBitNum = 0;
        for (int countIndex = 0; countIndex < parityRule.length(); countIndex++) {
            if ((tmpData & 0x01) == 0x01) {
                oneBitNum++;
            }
            // Shift to the right
            tmpData = tmpData >> RIGHT_SHIFT_COUNT;
        }

        // 1 when the number of set bits is even, otherwise 0
        final int resultParity = (oneBitNum % 2 == 0) ? 1 : 0;
        // Parity check: the result has to match the parity rule code
        if ((parityRuleCode != 0 || resultParity != 0)
                && (parityRuleCode != 1 || resultParity != 1)) {
            // Increment the number of blocks has been parity check mismatch
            blockCount++;
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "End");
    }

    /**
     * Converts hexadecimal data to binary.<br>
     *
     * @param hex hexadecimal data
     * @return binary
     */
    private String hexToBinary(final String hex) {
        // Expands each hex digit, upper or lower case, into four binary characters, so "f7" gives
        // "11110111" and "0A" gives "00001010". Null, empty or any non-hex character yields an
        // empty string, which setValueToBytes then reports as a bit position error because its
        // target string has length 0.
        StringBuffer binary = new StringBuffer();
        int i;
        char ch;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S, hex);

        if ((null == hex) ||
                (hex.length() == 0)) {
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "illegal parameter");
            return "";
        }

        // Binary conversion
        for (i = 0; i < hex.length(); i++) {
            ch = hex.toCharArray()[i];
            switch (ch) {
                case '0':
                    binary.append("0000");
                    break;
                case '1':
                    binary.append("0001");
                    break;
                case '2':
                    binary.append("0010");
                    break;
                case '3':
                    binary.append("0011");
                    break;
                case '4':
                    binary.append("0100");
                    break;
                case '5':
                    binary.append("0101");
                    break;
                case '6':
                    binary.append("0110");
                    break;
                case '7':
                    binary.append("0111");
                    break;
                case '8':
                    binary.append("1000");
                    break;
                case '9':
                    binary.append("1001");
                    break;
                case 'A':
                case 'a':
                    binary.append("1010");
                    break;
                case 'B':
                case 'b':
                    binary.append("1011");
                    break;
                case 'C':
                case 'c':
                    binary.append("1100");
                    break;
                case 'D':
                case 'd':
                    binary.append("1101");
                    break;
                case 'E':
                case 'e':
                    binary.append("1110");
                    break;
                case 'F':
                case 'f':
                    binary.append("1111");
                    break;
                default:
                    OgscLog.logWarningWithMethod(TAG, "hexToBinary", DebugLog.eLogKind.M, "string error.");
                    return "";
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E, binary);

        return binary.toString();
    }

    /**
     * Parity check method only for read index.
     *
     * @param data UART data array
     */
    private void checkParityInReadIndex(final byte[] data) {
        // Runs both parity scans over the read index and, if any field has failed so far, stores
        // the hex of the first index_setting_pointer_unsend_size bytes in description for
        // getDescription. blockCount is not reset here, so failures from earlier calls still count
        // until resetCurrentIndex clears them.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // Parity check (reading data position pointer)
        checkReadIndexDataPointerParity(data);

        // Parity check (read unsent pointer)
        checkReadIndexUnsentPointerParity(data);

        // If the number of parity blocks exceeds the PARITY_CHECK_BLOCK_COUNT_LIMIT, set the block data
        if (blockCount > PARITY_CHECK_BLOCK_COUNT_LIMIT) {
            Bundle mMemoryMap = getMemoryMap();
            if (null == mMemoryMap) {
                OgscLog.logWarningWithMethod(TAG, "checkParityInReadIndex", DebugLog.eLogKind.M, "memoryMap error.");
                return;
            }
            final int readIndexBlockSize = getIntSetting(mMemoryMap, "index_setting_pointer_unsend_size", DEFAULT_VALUE);
            if (readIndexBlockSize == -1) { //Default:-1
                OgscLog.logWarningWithMethod(TAG, "checkParityInReadIndex", DebugLog.eLogKind.M,
                        "read index block size error."
                );
                return;
            }
            byte[] blockData = null;
            blockData = new byte[readIndexBlockSize];
            // Copies from the start of data, so the description covers the unsent pointer area
            // that precedes the setting info blocks.
            System.arraycopy(data, 0, blockData, 0, readIndexBlockSize);

            description = DataConvert.bytesToHex(blockData);
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
    }

    /**
     * field initialization.
     */
    private void resetFields() {
        // Replaces the loaded bundles with empty ones and clears the parity state; memoryMap
        // becomes empty rather than null, so getMemoryMap returns null until setMemoryMap supplies
        // a bundle with the "memory_map" key.
        memoryMap = new Bundle();
        memoryMap2 = new Bundle();
        cacheBundle = new Bundle();

        convertMap = new Bundle();
        bundleCache = new Bundle();

        formatVersion = FORMAT_VERSION_1;

        loopCounters = new Bundle();
        blockCount = 0;

        description = "";
    }

    /**
     * Checks the parity of each data pointer field: the indexes are 1 to the count found by
     * countIndexedEntries over index_%d_data_pointer_byte_offset_in_read, and each is checked with
     * its own bit layout at its read offset. An index without a layout or with a negative offset
     * is logged and skipped rather than stopping the scan.
     */
    private void checkReadIndexDataPointerParity(byte[] responseBody) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexDataPointer",DebugLog.eLogKind.M, "memoryMap error.");
            return;
        }
        int indexCount = countIndexedEntries("index_%d_data_pointer_byte_offset_in_read");
        for (int i = 1; i <= indexCount; i++) {
            Locale locale = Locale.US;
            Object[] objArr = new Object[1];
            long j = i;
            objArr[0] = Long.valueOf(j);
            String bitLayoutKey = String.format(locale, "index_%d_data_pointer_bit_layout", objArr);
            String bitLayoutString = memoryMap.getString(bitLayoutKey);
            if (bitLayoutString == null) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexDataPointer",DebugLog.eLogKind.M, "data pointer bit layout error: ", bitLayoutKey);
            } else {
                String offsetKey = String.format(locale, "index_%d_data_pointer_byte_offset_in_read", Long.valueOf(j));
                int addr = getIntSetting(memoryMap, offsetKey, -1);
                if (addr < 0) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexDataPointer",DebugLog.eLogKind.M, "address error: ", offsetKey);
                } else {
                    checkParity(bitLayoutString, addr, responseBody);
                }
            }
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    }

    /**
     * Accepts an optional leading minus, digits, and at most one decimal point followed by at
     * least one digit, so "12" and "-3" match while "", "abc" and "3." do not.
     */
    private boolean isDigitString(String str) {
        if (str.length() == 0) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "isDigitString",DebugLog.eLogKind.M, "str is error.");
            return false;
        }
        return Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$").matcher(str).find();
    }

    /**
     * Same scan as checkReadIndexDataPointerParity, over the unsent counters: indexes come from
     * index_%d_num_of_unsend_byte_offset_in_read and layouts from
     * index_%d_num_of_unsend_bit_layout.
     */
    private void checkReadIndexUnsentPointerParity(byte[] responseBody) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexUnsentPointer",DebugLog.eLogKind.M, "memoryMap error.");
            return;
        }
        int indexCount = countIndexedEntries("index_%d_num_of_unsend_byte_offset_in_read");
        for (int i = 1; i <= indexCount; i++) {
            Locale locale = Locale.US;
            Object[] objArr = new Object[1];
            long j = i;
            objArr[0] = Long.valueOf(j);
            String bitLayoutKey = String.format(locale, "index_%d_num_of_unsend_bit_layout", objArr);
            String bitLayoutString = memoryMap.getString(bitLayoutKey);
            if (bitLayoutString == null) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexUnsentPointer",DebugLog.eLogKind.M, "data pointer bit layout error: ", bitLayoutKey);
            } else {
                String offsetKey = String.format(locale, "index_%d_num_of_unsend_byte_offset_in_read", Long.valueOf(j));
                int offset = getIntSetting(memoryMap, offsetKey, -1);
                if (offset < 0) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexUnsentPointer",DebugLog.eLogKind.M, "address error: ", offsetKey);
                } else {
                    checkParity(bitLayoutString, offset, responseBody);
                }
            }
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    }

    /**
     * Only String values qualify, since the memory map stores numbers as text; null and an Integer
     * both return false.
     */
    private boolean isDigitObject(Object str) {
        if (!(str instanceof String)) {
            return false;
        }
        return isDigitString((String) str);
    }

    /**
     * Decodes one divided data entry at startAddress: the "dividedDetails" list becomes a list of
     * detail bundles, and an optional "representMeasurement" map adds a single long. startTime is
     * the start time slot in minutes that timeSlot-based details are measured from. A failure in
     * the details or in the representative value returns null.
     */
    private Bundle parseDividedData(Bundle dividedDataMap, byte[] bytes, int startAddress, int startTime) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (dividedDataMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedDataMap is null.");
            return null;
        }
        Bundle bundle = new Bundle();
        ArrayList<Parcelable> dividedDetailsMaps = dividedDataMap.getParcelableArrayList("dividedDetails");
        if (dividedDetailsMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedDetailsMaps is null.");
            return null;
        }
        // dividedDetailsRepeat is optional; without it the details are read once at startAddress.
        ArrayList dividedDetailsArray = parseDividedDetails(dividedDetailsMaps, bytes, dividedDataMap.getBundle("dividedDetailsRepeat"), startAddress, startTime);
        if (dividedDetailsArray == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedDetailsArray is null.");
            return null;
        }
        bundle.putParcelableArrayList("dividedDetails", dividedDetailsArray);
        Bundle representMeasurementMap = dividedDataMap.getBundle("representMeasurement");
        if (representMeasurementMap != null) {
            long representMeasurement = 0;
            // With sumFlag 1 the representative value is the sum of the details' detailMeasurement
            // values, for example 10 + 20 + 5 = 35; otherwise it is read from the bytes at
            // startAddress.
            if (representMeasurementMap.getInt("sumFlag", 0) == 1) {
                Iterator it = dividedDetailsArray.iterator();
                while (it.hasNext()) {
                    representMeasurement += ((Bundle) it.next()).getLong("detailMeasurement");
                }
            } else {
                try {
                    representMeasurement = getValueFromByteData(representMeasurementMap, bytes, startAddress, -1);
                } catch (Exception e) {
                    Object[] objArr = new Object[1];
                    Throwable th = e;
                    DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
                    objArr[0] = th.getMessage();
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseDividedData",eloglevel, th, objArr);
                    return null;
                }
            }
            bundle.putLong("representMeasurement", representMeasurement);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * Repeats the list of divided data maps count times, each pass shifted by addressStep bytes,
     * and returns one flat list in pass order. With count 3, addressStep 4 and two maps the result
     * has six entries read at offsets 0, 0, 4, 4, 8 and 8. Without a repeat bundle there is one
     * pass at offset 0; the last parameter i is the start time slot passed to each entry.
     */
    private ArrayList parseDividedDataArray(ArrayList dividedDataMaps, byte[] bytes, Bundle dividedDataMapsRepeat, int i) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (dividedDataMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedDataMaps is null.");
            return null;
        }
        int repeatCount = 1;
        String countKey = null;
        int addressStep = 0;
        if (dividedDataMapsRepeat != null) {
            repeatCount = dividedDataMapsRepeat.getInt("count", 1);
            addressStep = dividedDataMapsRepeat.getInt("addressStep", 0);
            countKey = dividedDataMapsRepeat.getString("countKey");
        }
        ArrayList<Parcelable> result = new ArrayList();
        int repeatIndex = 0;
        while (repeatIndex < repeatCount) {
            // The current pass number is published under countKey so "variable" nodes can read it,
            // and the key is removed after the last pass. Nested repeats need different countKey
            // names, since an inner loop with the same name overwrites the outer value and removes
            // it when done.
            if (countKey != null) {
                loopCounters.putInt(countKey, repeatIndex);
            }
            int offset = repeatIndex * addressStep;
            Iterator it = dividedDataMaps.iterator();
            while (it.hasNext()) {
                Bundle dividedData = parseDividedData((Bundle) it.next(), bytes, offset, i);
                if (dividedData == null) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedData is null.");
                    return null;
                }
                result.add(dividedData);
            }
            repeatIndex++;
        }
        if (countKey != null) {
            loopCounters.remove(countKey);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return result;
    }

    /**
     * Decodes one detail at address into a start offset, a length and a measurement. The start
     * offset is read directly from "timeOffset" or derived from an absolute "timeSlot"; a map with
     * neither, a missing timeLength or detailMeasurement map, a read error, or a negative offset
     * or length returns null.
     */
    private Bundle parseDividedDetail(Bundle dividedDetailMap, byte[] bArr, int address, int startTime) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (dividedDetailMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetail",DebugLog.eLogKind.M, "dividedDetailMap is null.");
            return null;
        }
        Bundle timeOffsetMap = dividedDetailMap.getBundle("timeOffset");
        Bundle timeSlotMap = dividedDetailMap.getBundle("timeSlot");
        Bundle timeLengthMap = dividedDetailMap.getBundle("timeLength");
        int timeLength = 0;
        int timeOffsetVal = 0;
        try {
            if (timeOffsetMap != null) {
                timeOffsetVal = (int) getValueFromByteData(timeOffsetMap, bArr, address, -1);
            } else if (timeSlotMap != null) {
                // Example: startTime 1380 and slot 60 give (60 + 1440 - 1380) % 1440 = 120 minutes
                // after the start.
                int timeSlotVal = (int) getValueFromByteData(timeSlotMap, bArr, address, -1);
                // time slot relative to the start time, wrapped within one day (1440 minutes)
                timeOffsetVal = (timeSlotVal + 1440 - startTime) % 1440;
            } else {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetail",DebugLog.eLogKind.M, "timeOffsetMap/timeSlotMap is null.");
                return null;
            }
            timeLength = (int) getValueFromByteData(timeLengthMap, bArr, address, -1);
            if (timeOffsetVal < 0 || timeLength < 0) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetail",DebugLog.eLogKind.M, "timeOffset = " + timeOffsetVal + ", timeLength = " + timeLength);
                return null;
            }
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseDividedDetail",DebugLog.eLogKind.M, e, e.getMessage());
            return null;
        }
        Bundle detailMeasurementMap = dividedDetailMap.getBundle("detailMeasurement");
        if (detailMeasurementMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetail",DebugLog.eLogKind.M, "detailMeasurementMap is null.");
            return null;
        }
        long detailMeasurement;
        try {
            detailMeasurement = getValueFromByteData(detailMeasurementMap, bArr, address, -1);
        } catch (Exception e) {
            Object[] objArr = new Object[1];
            DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
            objArr[0] = e.getMessage();
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseDividedDetail",eloglevel, e, objArr);
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("timeOffset", timeOffsetVal);
        bundle.putInt("timeLength", timeLength);
        // detailMeasurement is narrowed to int before being stored as a long, so only values that
        // fit in 32 bits survive unchanged.
        bundle.putLong("detailMeasurement", (int) detailMeasurement);
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * Same repeat scheme as parseDividedDataArray, but each pass starts at startAddress + pass ×
     * addressStep, so details are placed relative to their divided data entry; with startAddress
     * 8, addressStep 3 and count 2 they are read at 8 and 11. Any null detail makes the whole list
     * null.
     */
    private ArrayList parseDividedDetails(ArrayList dividedDetailMaps, byte[] bArr, Bundle dividedDetailsRepeat, int startAddress, int startTime) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (dividedDetailMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetails",DebugLog.eLogKind.M, "dividedDetailMaps is null.");
            return null;
        }
        int repeatCount = 1;
        String countKey = null;
        int addressStep = 0;
        if (dividedDetailsRepeat != null) {
            repeatCount = dividedDetailsRepeat.getInt("count", 1);
            addressStep = dividedDetailsRepeat.getInt("addressStep", 0);
            countKey = dividedDetailsRepeat.getString("countKey");
        }
        ArrayList<Parcelable> outDetails = new ArrayList();
        int repeatIndex = 0;
        while (repeatIndex < repeatCount) {
            if (countKey != null) {
                loopCounters.putInt(countKey, repeatIndex);
            }
            int offset = startAddress + (repeatIndex * addressStep);
            Iterator it = dividedDetailMaps.iterator();
            while (it.hasNext()) {
                Bundle dividedDetailMap = (Bundle) it.next();
                Bundle dividedDetail = parseDividedDetail(dividedDetailMap, bArr, offset, startTime);
                if (dividedDetail == null) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetails",DebugLog.eLogKind.M, "dividedDetail is null.");
                    return null;
                }
                outDetails.add(dividedDetail);
            }
            repeatIndex++;
        }
        if (countKey != null) {
            loopCounters.remove(countKey);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return outDetails;
    }

    /**
     * Formats in the default time zone with a 24-hour clock, giving the 14-character
     * yyyyMMddHHmmss text that other methods turn into a long with Long.parseLong.
     */
    private String formatDateToString(Date date) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, date);
        if (date == null) {
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "date is null.");
            return null;
        }
        Object[] objArr = new Object[1];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String str = sdf.format(date);
        objArr[0] = str;
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, objArr);
        return str;
    }

    /**
     * Decodes one measurement index into a bundle layered over parentIndexData, so values from the
     * previous block survive unless decoded again. Format version 1 treats indexMap itself as the
     * measurement description; other versions read optional "measurement" and "measurements"
     * sub-maps and take exponent and unit from the map only when the parent lacks them. Metadata
     * is parsed only when indexKey, which parseIndexesData fills with the start date text, is
     * non-null.
     */
    private Bundle parseIndexData(Bundle indexMap, byte[] indexData, String indexKey, Bundle parentIndexData) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (indexMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexData",DebugLog.eLogKind.M, "indexMap is null.");
            return null;
        }
        Bundle indexDataResult;
        if (parentIndexData != null) {
            // Bundle.clone makes a shallow copy, so nested bundles and lists are shared with
            // parentIndexData.
            indexDataResult = (Bundle) parentIndexData.clone();
        } else {
            indexDataResult = new Bundle();
        }
        Bundle measurementValue;
        if (1 == this.formatVersion) {
            measurementValue = parseMeasurementValue(indexMap, indexData);
            if (measurementValue == null) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexData",DebugLog.eLogKind.M, "measurementValue is null.");
                return null;
            }
            indexDataResult.putAll(measurementValue);
        } else {
            Bundle measurementMap = indexMap.getBundle("measurement");
            if (measurementMap != null) {
                measurementValue = parseMeasurementValue(measurementMap, indexData);
                // For versions other than 1 a failed measurement is left out rather than failing
                // the index.
                if (measurementValue != null) {
                    indexDataResult.putLong("measurement", measurementValue.getLong("measurement", 0));
                }
            }
            Bundle measurementsMap = indexMap.getBundle("measurements");
            if (measurementsMap != null) {
                long[] measurements = parseMeasurements(measurementsMap, indexData);
                if (!(measurements == null || measurements.length <= 0)) {
                    indexDataResult.putLongArray("measurements", measurements);
                }
            }
            String exponentKey = "exponent";
            // Exponent and unit are inherited from the parent once set, so only the first block of
            // a record decides them.
            if (parentIndexData == null || !parentIndexData.containsKey(exponentKey)) {
                indexDataResult.putInt(exponentKey, indexMap.getInt(exponentKey, 0));
            }
            String unitKey = "unit";
            if (parentIndexData == null || !parentIndexData.containsKey(unitKey)) {
                Object unitValueMap;
                // unit may be hex text, a field description decoded by getUnit, or absent; an
                // absent unit or a value of any other type gives "0000", and a null from getUnit
                // leaves the unit at 0.
                if (indexMap.containsKey(unitKey)) {
                    unitValueMap = indexMap.get(unitKey);
                    if (unitValueMap instanceof String) {
                        unitValueMap = (String) unitValueMap;
                    } else if (unitValueMap instanceof Bundle) {
                        try {
                            unitValueMap = getUnit((Bundle) unitValueMap, indexData);
                        } catch (Exception e) {
                            Object[] logArgs = new Object[1];
                            DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
                            logArgs[0] = e.getMessage();
                            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseIndexData",eloglevel, e, logArgs);
                            return null;
                        }
                    } else {
                        unitValueMap = "0000";
                    }
                } else {
                    unitValueMap = "0000";
                }
                int unitValue = 0;
                try {
                    if (((String) unitValueMap) != null) {
                        unitValue = Integer.parseInt((String) unitValueMap, 16);
                    }
                    indexDataResult.putInt(unitKey, unitValue);
                } catch (NumberFormatException e) {
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseIndexData",DebugLog.eLogKind.M, e, e.getMessage());
                    return null;
                }
            }
        }
        // New metadata is appended to the parent's list, which parseMetaDataList clones first, so
        // successive blocks accumulate metadata entries.
        if (indexKey != null) {
            ArrayList<Bundle> metaDataMaps = indexMap.getParcelableArrayList("metaData");
            if (metaDataMaps != null) {
                ArrayList<Bundle> parentMetaData = null;
                if (parentIndexData != null) {
                    parentMetaData = parentIndexData.getParcelableArrayList("metaData");
                }
                ArrayList metaDataArray = parseMetaDataList(metaDataMaps, indexData, indexKey, parentMetaData);
                if (metaDataArray == null) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexData",DebugLog.eLogKind.M, "metaDataArray is null.");
                    return null;
                }
                indexDataResult.putParcelableArrayList("metaData", metaDataArray);
            }
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return indexDataResult;
    }

    /**
     * Parses yyyyMMddkkmmss text, whose hour field runs from 1 to 24, and returns null with an
     * error log on text it cannot parse, such as an empty string.
     */
    private Date convertStringToDate(String str) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, str);
        if (str == null) {
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "illegal argument");
            return null;
        }
        Object[] objArr = new Object[1];
        DateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss", Locale.US);
        objArr[0] = "SimpleDateFormat: " + sdf;
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, objArr);
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            Object[] objArr2 = new Object[1];
            DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
            objArr2[0] = e.getMessage();
            OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "convertFromStringToDate",eloglevel, objArr2);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, new Object[]{str});
        return date;
    }

    /**
     * Decodes one measurement description into "measurement", "exponent" and "unit". Without a
     * "value" sub-map "measurement" is left out but exponent and unit are still returned. Format
     * version 1 derives both kind and signedness from dataType; other versions pass dataType 4 and
     * read the kind from valueType. exponent comes from "index" in both versions, and
     * parseIndexData uses only "measurement" from the result for versions other than 1; unit text
     * that is not hex returns null.
     */
    private Bundle parseMeasurementValue(Bundle measurementValueMap, byte[] bytes) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (measurementValueMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMeasurementValue",DebugLog.eLogKind.M, "measurementValueMap is null.");
            return null;
        }
        Bundle bundle = new Bundle();
        Bundle value = measurementValueMap.getBundle("value");
        if (value != null) {
            int i;
            int valueType;
            if (1 == this.formatVersion) {
                int dataType = measurementValueMap.getInt("dataType", 4);
                valueType = 10 == dataType ? 1 : 0;
                i = dataType;
            } else {
                i = 4;
                valueType = measurementValueMap.getInt("valueType", 0);
            }
            long signedValue = 0;
            if (valueType == 0) {
                try {
                    signedValue = getSignedValue(value, bytes, i);
                } catch (Exception e) {
                    Object[] objArr = new Object[1];
                    DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
                    objArr[0] = e.getMessage();
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseMeasurementValue",eloglevel, e, objArr);
                    return null;
                }
            } else {
                Date date = getDateFromByteData(value, bytes);
                if (date != null) {
                    signedValue = Long.parseLong(formatDateToString(date));
                }
            }
            if (1 == this.formatVersion) {
                Bundle convertMap = measurementValueMap.getBundle("convert");
                if (convertMap != null) {
                    String refValue = convertMap.getString(String.valueOf(signedValue));
                    if (refValue != null) {
                        signedValue = Long.parseLong(refValue);
                    }
                }
            }
            bundle.putLong("measurement", signedValue);
        }
        int exponent = measurementValueMap.getInt("index", 0);
        String unit = measurementValueMap.getString("unit", "0000");
        try {
            int b = Integer.parseInt(unit, 16);
            bundle.putInt("exponent", exponent);
            bundle.putInt("unit", b);
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
            return bundle;
        } catch (NumberFormatException e) {
            Object[] objArr2 = new Object[1];
            DebugLog.eLogKind eloglevel2 = DebugLog.eLogKind.M;
            objArr2[0] = e.getMessage();
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseMeasurementValue",eloglevel2, e, objArr2);
            return null;
        }
    }

    /**
     * Builds an int with one bit per layout character, the first character as the most
     * significant, where a bit is 1 when that character's byte equals checkByte. For an
     * eight-character layout whose last six characters match, the mask is 00111111 in binary, 63.
     * Layouts that are empty or longer than 32 characters give 0; bytes are indexed by character
     * position, which lines up only for single-byte characters.
     */
    private int createBitMask(String bitLayoutString, byte checkByte) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, bitLayoutString + "," + checkByte);
        if (bitLayoutString == null || bitLayoutString.length() < 1 || 32 < bitLayoutString.length()) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "createBitMask",DebugLog.eLogKind.M, "illegal parameter");
            return 0;
        }
        int result = 0;
        try {
            byte[] bytes = bitLayoutString.getBytes("UTF-8");
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "createBitMask: ", DataConvert.bytesToHex(bytes));
            for (int i = 0; i < bitLayoutString.length(); i++) {
                if (i > 0) {
                    result <<= 1;
                }
                if (bytes[i] == checkByte) {
                    result++;
                }
            }
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, Integer.valueOf(result));
            return result;
        } catch (UnsupportedEncodingException e) {
            Object[] objArr = new Object[1];
            DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
            objArr[0] = e.getMessage();
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "createBitMask",eloglevel, e, objArr);
            return -1;
        }
    }

    /**
     *  Parse measurements
     *
     * @param measurementsMap
     *          measurement Map
     * @param byteData
     *          byte data
     * @return long[]
     *          parse result
     */
    private long[] parseMeasurements(Bundle measurementsMap, byte[] byteData) {
        // Reads a block of repeated values: repeatTimes passes, each shifted by addressStep bytes,
        // each reading every map in the "value" list. With addressStep 2, repeatTimes 3 and two
        // maps the array holds six values, pass by pass, read at offsets 0, 0, 2, 2, 4 and 4. A
        // missing or non-positive addressStep or repeatTimes, an empty list or any read error
        // returns null.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        long[] ret = null;

        // check argument
        if (measurementsMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMeasurements",
                    DebugLog.eLogKind.M, "measurementsMap is null.");
            return null;
        }


        // get next address step
        int nextAddressStep = measurementsMap.getInt("addressStep", -1);
        if (nextAddressStep <= 0) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMeasurements",
                    DebugLog.eLogKind.M, "can not get addressStep.");
            return null;
        }

        // get repeat times
        int repeatTimes = measurementsMap.getInt("repeatTimes", -1);
        if (repeatTimes <= 0) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMeasurements",
                    DebugLog.eLogKind.M, "can not get repeatTimes.");
            return null;
        }

        // get value Maps
        ArrayList<Bundle> valueMaps = measurementsMap.getParcelableArrayList("value");
        if ( null == valueMaps || 0 == valueMaps.size() ) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMeasurements",
                    DebugLog.eLogKind.M, "valueMaps is null.");
            return null;
        }

        long[] valueArray = new long[valueMaps.size() * repeatTimes];
        int count = 0;
        for ( int i = 0; i < repeatTimes; i++) {
            int address = i * nextAddressStep;

            // Parse value array
            for (Bundle valueMap : valueMaps) {
                if (valueMap == null) {
                    break;
                }
                try {
                    // Each value map is read with the pass offset and flag 0, which is unsigned in
                    // version 1; other versions follow the map's "signed" key.
                    valueArray[count] = getValueFromByteData(valueMap, byteData, address, 0);
                    count++;
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseMeasurements",
                            DebugLog.eLogKind.M, e, e.getMessage());
                    return null;
                }
            }
        }
        ret = valueArray;
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return ret;
    }

    /**
     *  Create mask data for bit field use.
     *
     * @param layout
     *          bit map
     * @return mask
     *          use bit mask
     */
    private int createUseBitMask(String layout) {
        // Returns 2^n - 1 where n is the length of the first run of '1' characters in layout;
        // characters before the run are ignored and the scan stops at the first other character
        // after it. For "00111100" the run has four characters and the mask is 15. A null layout
        // gives 0.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, "layout:", layout);

        int mask = 0;               // return value

        // check layout format pattern.
        if (layout == null) {
            return mask;    // mask is 0
        }

        // create mask data
        byte[] bytes;
        try {
            bytes = layout.getBytes("UTF-8");
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,
                    "createUseBitMask: ", DataConvert.bytesToHex(bytes));
        } catch (UnsupportedEncodingException e) {
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "createUseBitMask",
                    DebugLog.eLogKind.M, e, e.getMessage());
            return -1;
        }

        for (int i = 0; i < layout.length(); i++) {
            switch (bytes[i]) {
                case '1':
                    if (i > 0) {
                        mask = mask << 1;
                    }
                    mask++;
                    break;
                default:
                    if (mask != 0) {    // termination condition
                        i = layout.length();
                    }
                    break;
            }
        }

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, mask);
        return mask;
    }

    /**
     *  Parse MetaData
     *
     * @param metaDataMap
     *      MetaData Map
     * @param byteData
     *      byte data
     * @param startDateStr
     *      start date string(nullable)
     * @return Bundle
     *      parse result
     */
    private Bundle parseMetaData(Bundle metaDataMap, byte[] byteData, String startDateStr) {
        // Decodes one metadata block. Its start date is decoded from the block's "offsetStartDate"
        // map when present and otherwise taken from startDateStr; the start date's hour and minute
        // as minutes since midnight (07:30 gives 450) become the time slot that divided data
        // offsets are measured from. dividedInterval and the "dividedData" list with its optional
        // repeat are then parsed, and any missing part returns null.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // check argument
        if (metaDataMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "metaDataMap is null.");
            return null;
        }

        // get offset start date
        Bundle offsetStartDateMap = metaDataMap.getBundle("offsetStartDate");

        // get offsetStartDateString
        if (offsetStartDateMap != null) {
            Date offsetStartDate = getDateFromByteData(offsetStartDateMap, byteData);
            if (offsetStartDate == null) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                        DebugLog.eLogKind.M, "offsetStartDate is null.");
                return null;
            }
            startDateStr = formatDateToString(offsetStartDate);
        } else if (startDateStr == null) {
            // illegal argument
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "startDate is null.");
            return null;
        }
        if ( startDateStr == null ) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "offsetStartDateString is null.");
            return null;
        }
        //get startTimeSlot
        Date startTimeSlotDate = convertStringToDate(startDateStr);
        if (startTimeSlotDate == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "startTimeSlotDate is null.");
            return null;
        }
        int startTimeSlot = (startTimeSlotDate.getHours() * 60) + startTimeSlotDate.getMinutes();

        // get divided interval
        Bundle dividedIntervalMap = metaDataMap.getBundle("dividedInterval");
        if (dividedIntervalMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "dividedIntervalMap is null.");
            return null;
        }
        int dividedInterval;        // not nullable
        try {
            // dividedInterval is read from the block at offset 0, unsigned in version 1, and cast
            // to int.
            dividedInterval = (int) getValueFromByteData(dividedIntervalMap, byteData, 0, -1);
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, e, e.getMessage());
            return null;
        }
        // get divided datas
        ArrayList<Bundle> dividedDataMaps = metaDataMap.getParcelableArrayList("dividedData");
        if (dividedDataMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "dividedDataMaps is null.");
            return null;
        }

        // Parse DividedData
        Bundle dividedDataRepeat = metaDataMap.getBundle("dividedDataRepeat");
        // Divided data receives the start time slot in minutes, not the date text, for its
        // timeSlot-based offsets.
        ArrayList<Bundle> dividedData = parseDividedDataArray(dividedDataMaps, byteData, dividedDataRepeat, startTimeSlot);
        if (dividedData == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "dividedData is null.");
            return null;
        }

        // set DividedData
        Bundle parsedMetaData = new Bundle();
        parsedMetaData.putString("offsetStartDate", startDateStr);
        parsedMetaData.putInt("dividedInterval", dividedInterval);
        parsedMetaData.putParcelableArrayList("dividedData", dividedData);

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return parsedMetaData;
    }

    /**
     * Sub-function for get bit field value from byte data
     *
     * @param byteData
     *          byte data
     * @param pos
     *          bit position counted from the end of the data
     * @param bytes
     *          bit size
     * @param isSigned
     *          1 if the value is signed
     * @param isReverse
     *          1 if the byte order is to be reversed
     * @return long
     *          value
     * @exception Exception
     */
    private long getBitData(
            byte[]      byteData,
            int         pos,
            int         bytes,
            int         isSigned,
            int         isReverse
    ) throws Exception {
        // Extracts bitSize bits (parameter bytes) ending pos bits above the least significant bit
        // of the field, after reversing the bytes when isReverse is 1 so that byte 0 is the most
        // significant. Example: bytes {0xAB, 0xCD}, pos 4 and size 8 read bits 4 to 11 of 0xABCD,
        // giving 0xBC = 188 unsigned; with isSigned 1 the top bit is set, so the result is -68. A
        // size of 0 or less, or above 64, returns 0.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S,
                byteData, ",",pos, ",", bytes, ",", isSigned, ",", isReverse);

        long value = 0;
        byte[] bitData;

        // check argument
        if ( byteData == null ) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getBitData",
                    DebugLog.eLogKind.M, "byteArray is null.");
            throw new Exception("getBitDataException");
        }
        if ( isReverse == 1 && byteData.length > 1){
            bitData = DataConvert.reverseBytes( byteData );
        } else{
            bitData = byteData;
        }
        // check illegal argument
        if (bytes <= 0) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getBitData",
                    DebugLog.eLogKind.M, "illegal argument");
            return 0L;
        }
        // check error
        if (bytes > 64) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getBitData",
                    DebugLog.eLogKind.M, "bit size error.");
            return 0L;
        }
        //byteArray to long
        for (int i = bitData.length * 8 - pos - bytes; i < bitData.length * 8 - pos; i++) {
            int index = i / 8;
            int shift = 7 - i % 8;
            value = (value << 1) |
                    (long) ((bitData[index] & (1 << shift)) >> shift);
        }
        long mask = 0;
        for(int i = 0; i < bytes ; i++){
            mask = mask | 1L << i;
        }
        value = value & mask;
        // sign extension
        if( isSigned == 1 ){
            if( (value >> (bytes-1) & 1) !=0 ){
                value = value | ~mask;
            }
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, value);
        return value;
    }

    /**
     * Parse MetaData List
     *
     * @param metaDataMaps
     *          MetaData Map List
     * @param byteData
     *          byte data
     * @param startDateStr
     *          start date string(nullable)
     * @param cacheList
     *          cache list(nullable)
     * @return ArrayList<Bundle>
     *          parse result
     */
    private ArrayList<Bundle> parseMetaDataList(ArrayList<Bundle> metaDataMaps, byte[] byteData, String startDateStr, ArrayList<Bundle> cacheList) {
        // Returns a shallow clone of the cached list, so the caller's list is not changed, with
        // one parsed metadata bundle appended per map in map order. A single failed map makes the
        // whole result null, dropping the cached entries too.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        if (metaDataMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "metaDataMaps is null.");
            return null;
        }

        ArrayList<Bundle> allMetaData ;
        if ( null != cacheList ){
            allMetaData = (ArrayList<Bundle>)cacheList.clone();
        } else{
            allMetaData = new ArrayList<Bundle>();
        }

        for (Bundle metaDataMap : metaDataMaps) {
            Bundle metaData = parseMetaData(metaDataMap, byteData, startDateStr);
            if (metaData != null) {
                allMetaData.add(metaData);
            } else {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                        DebugLog.eLogKind.M, "metaData is null.");
                return null;
            }
        }

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return allMetaData;
    }

    /**
     * Parse VitalData
     *
     * @param vitalDataMap
     *          Vitaldata Map
     * @param byteData
     *          byte data
     * @param cacheData
     *          cachedata(nullable)
     * @return Bundle
     *          result
     */
    private Bundle parseVitalData(Bundle vitalDataMap, byte[] byteData, Bundle cacheData){
        // Decodes one block of vital data into a bundle layered over cacheData. Without a cache
        // the block is the first of its record: start and end dates and the sequence number are
        // decoded and stored. With a cache only the start date is refreshed for measurement
        // parsing, read from the block when it has a "startDate" map and otherwise taken from the
        // cached "startDate" text. The "measurementData" map is required in both paths and is
        // merged in last through parseIndexesData.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // check argument
        if (vitalDataMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                    DebugLog.eLogKind.M, "vitalDataMap is null.");
            return null;
        }

        Bundle parsedVitalData ;    // result
        String startDateStr;        // date string

        if ( null != cacheData ) {
            parsedVitalData = (Bundle)cacheData.clone();
        }else{
            parsedVitalData = new Bundle();
        }

        // get setNoTimeData
        int setNoTimeData = vitalDataMap.getInt("getNoTimeData", 0);
        // The key read is "getNoTimeData"; any non-zero value makes dates optional, so a block
        // without a readable start date is still parsed, with a null date text.
        boolean needTime = setNoTimeData == 0;
        if ( null == cacheData ) {
            Date startDate;                // start date
            Date endDate;              // end date
            String endDateStr;            // end date string
            int sequenceNo;             // sequence No

            // get start date
            Bundle startDateMap = vitalDataMap.getBundle("startDate");
            if (startDateMap != null) {
                startDate = getDateFromByteData(startDateMap, byteData);
            } else {
                startDate = null;
            }

            Bundle endDateMap = vitalDataMap.getBundle("endDate");
            if (endDateMap != null) {
                endDate = getDateFromByteData(endDateMap, byteData);
            } else {
                endDate = null;
            }

            // if endDate isn't exist, startDate be set endDate.
            if (endDate == null) {
                endDate = startDate;
            }

            // check date error
            if (startDate == null) {
                if ( needTime ) {
                    OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                            DebugLog.eLogKind.M, "get startDate/endDate error :", startDate, "/", endDate);
                    return null;
                } else {
                    startDateStr = null;
                    endDateStr = null;
                }
            } else {
                // all date can get. optional or date can get.
                startDateStr = formatDateToString(startDate);
                endDateStr = formatDateToString(endDate);
            }
            if (startDateStr != null && endDateStr != null) {
                parsedVitalData.putString("startDate", startDateStr);
                parsedVitalData.putString("endDate", endDateStr);
            } else{
                if ( needTime ) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                            DebugLog.eLogKind.M, "get date error.");
                    return null;
                }
            }

            // get sequence no.
            Bundle sequenceNoMap = vitalDataMap.getBundle("sequenceNo");
            if (sequenceNoMap != null) {
                try {
                    // The sequence number is read with dataType 3, unsigned in format version 1,
                    // and cast to int; without a "sequenceNo" map it is 0.
                    sequenceNo = (int)getSignedValue(sequenceNoMap, byteData, 3);
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseVitalData",
                            DebugLog.eLogKind.M, e, e.getMessage());
                    return null;
                }
            }else{
                sequenceNo = 0;
            }
            parsedVitalData.putInt("sequenceNo", sequenceNo);
        } else {
            // get start date
            Bundle startDateMap = vitalDataMap.getBundle("startDate");
            if (startDateMap != null) {
                Date startDate = getDateFromByteData(startDateMap, byteData);

                // check date error
                if (startDate == null) {
                    if ( needTime ) {
                        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                                DebugLog.eLogKind.M, "get startDate error.");
                        return null;
                    }
                    startDateStr = null;
                } else {
                    startDateStr = formatDateToString(startDate);
                }
            }else{
                // The cached startDate is the yyyyMMddHHmmss text stored when the record's first
                // block was parsed.
                startDateStr = cacheData.getString("startDate");
            }
            if (startDateStr == null){
                if ( needTime ) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                            DebugLog.eLogKind.M, "startDateString is null.");
                    return null;
                }
            }
        }
        // get measurement Data
        Bundle measurementDataMap = vitalDataMap.getBundle("measurementData");
        if (measurementDataMap != null) {
            // startDateStr is passed on as the date used by metadata that has no offsetStartDate
            // of its own.
            Bundle indexesData = parseIndexesData(measurementDataMap, byteData, startDateStr, cacheData);
            if (indexesData != null) {
                parsedVitalData.putAll(indexesData);
            } else {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                        DebugLog.eLogKind.M, "indexesData is null.");
                return null;
            }
        } else {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData",
                    DebugLog.eLogKind.M, "measurementData is null.");
            return null;
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return parsedVitalData;
    }

    /**
     * Get value
     *
     * @param byteData
     *          byte data
     * @param dataSize
     *          data size
     * @param startAddress
     *          start address
     * @return int
     *          value
     */
    private int getDataPointerWithByteData(byte[] byteData, int dataSize, int startAddress) {
        // Reads dataSize bytes at startAddress as one unsigned big-endian number, reversing them
        // first when the device byte order is 1. Bytes {0x12, 0x34} give 4660, or 13330 with byte
        // order 1. Null data, a range past the end or a non-positive size returns -1, which
        // callers treat as failure.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // check illegal argument
        if (byteData == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointerWithByteData",
                    DebugLog.eLogKind.M, "byteData is null.");
            return -1;
        }
        if (dataSize + startAddress > byteData.length) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointerWithByteData",
                    DebugLog.eLogKind.M, "data size and address error.");
            return -1;
        }
        if (dataSize <= 0) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointerWithByteData",
                    DebugLog.eLogKind.M, "data size error.");
            return -1;
        }

        // get data area
        byte[] areaData = new byte[dataSize];
        System.arraycopy(byteData, startAddress, areaData, 0, dataSize);

        // convert data to big endian.
        if ((getByteOrder() == 1) && (dataSize > 1)) {
            areaData = DataConvert.reverseBytes(areaData);
        }

        int result = 0;
        int base = 0;
        for (byte data : areaData) {
            result = (result << base) + (data & 0xFF);
            base = 8;
        }

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, result);
        return result;
    }

    /**
     * Sub-function for get date from data map
     *
     * @param dateMap
     *          date map
     * @param byteData
     *          byte data
     * @return Date
     *          date
     */
    private Date getDateFromByteData(Bundle dateMap, byte[] byteData) {
        // Reads a date from separate year, month, day, hour, minute and second fields. Year, month
        // and day are required and a missing hour, minute or second counts as 0; each part is read
        // with dataType 3, so in format version 1 it is unsigned. Parts outside the range checks
        // below give null, and dateMap itself must not be null.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // get year
        long year;
        Bundle yearMap = dateMap.getBundle("year");
        if (yearMap != null) {
            try {
                year = getSignedValue(yearMap, byteData, 3);
            } catch (Exception e) {
                OgscLog.logErrorWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                        DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }
        } else {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                    DebugLog.eLogKind.M, "yearMap is null.");
            return null;
        }

        // get month
        long month;
        Bundle monthMap = dateMap.getBundle("month");
        if (monthMap != null) {
            try {
                month = getSignedValue(monthMap, byteData, 3);
            } catch (Exception e) {
                OgscLog.logErrorWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                        DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }
        } else {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                    DebugLog.eLogKind.M, "monthMap is null.");
            return null;
        }

        // get day
        long day;
        Bundle dayMap = dateMap.getBundle("day");
        if (dayMap != null) {
            try {
                day = getSignedValue(dayMap, byteData, 3);
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                        DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }
        } else {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                    DebugLog.eLogKind.M, "dayMap is null.");
            return null;
        }

        // get hour
        long hour;
        Bundle hourMap = dateMap.getBundle("hour");
        if (hourMap != null) {
            try {
                hour = getSignedValue(hourMap, byteData, 3);
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                        DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }
        } else {
            hour = 0L;
        }

        // get minute
        long minute;
        Bundle minuteMap = dateMap.getBundle("minute");
        if (minuteMap != null) {
            try {
                minute = getSignedValue(minuteMap, byteData, 3);
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                        DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }
        } else {
            minute = 0L;
        }

        // get second
        long second;
        Bundle secondMap = dateMap.getBundle("second");
        if (secondMap != null) {
            try {
                second = getSignedValue(secondMap, byteData, 3);
            } catch (Exception e) {
                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                        DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }
        } else {
            second = 0L;
        }

        OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, year, "/",
                month, "/", day, " ", hour, ":", minute, ":", second);

        // check date and time range
        if (!((year >= 1900) && (1 <= month && month <= 12) && (1 <= day && day <= 31) &&
                (0 <= hour && hour <= 23) && (0 <= minute && minute <= 59) &&
                (0 <= second && second <= 59))) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDateFromByteData",
                    DebugLog.eLogKind.M, "date range error ", year, "/", month, "/",
                    day, " ", hour, ":", minute, ":", second);
            return null;
        }


        // create date object and initialize
        Date date = null;
        // Date's constructor takes years since 1900 and zero-based months, hence the offsets, and
        // builds the date in the default time zone.
        date = new Date((int) year - 1900, (int) month - 1, (int) day, (int) hour, (int) minute, (int) second);

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return date;

    }

    /**
     * Sub-function to get value from bundle except for date, from decimal desc value.
     *
     * @param valueMap
     *          value map
     * @param key
     *          key of the value
     * @return long
     *          data value of condition.
     */
    private long getLongFromBundle(Bundle valueMap, String key) {
        // Reads an int-typed entry as a long; a null bundle, null key or missing entry throws
        // NumberFormatException, which getValueFromByteData rewraps. An entry of another type
        // reads as 0, because Bundle.getInt returns its default for a mismatched type.
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        if ((valueMap == null) || (key == null) || !valueMap.containsKey(key)) {
            throw new NumberFormatException("IllegalArgumentException");
        }
        long ret = (long) valueMap.getInt(key);

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return ret;
    }

    /**
     * Writes a date field by field through setValueToBytes, turning Date's years since 1900 and
     * zero-based month back into calendar values. Each part is optional in dateMap; writing stops
     * at the first failing part, and parts written before it stay in byteData, so the caller
     * passes a scratch copy. A null date returns code 2.
     */
    private StatusInfo setDateToByteData(Date date, Bundle dateMap, byte[] byteData) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S, date, ",", dateMap, ",", byteData);
        StatusInfo status = ResultFactory.create(0);
        if (date == null) {
            StatusInfo error = ResultFactory.create(2, "DateIsNULL OGSCMemoryMapAnalyzer.setDateToByteData");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "date is null.");
            return error;
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date year=", date.getYear());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date month=", date.getMonth());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date day=", date.getDate());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date hour=", date.getHours());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date min=", date.getMinutes());
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "date sec=", date.getSeconds());
        Bundle yearMap = dateMap.getBundle("year");
        if (yearMap != null) {
            status = setValueToBytes(date.getYear() + 1900L, yearMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "yearMap error.");
                return status;
            }
        }
        Bundle monthMap = dateMap.getBundle("month");
        if (monthMap != null) {
            status = setValueToBytes(date.getMonth() + 1L, monthMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "monthMap error.");
                return status;
            }
        }
        Bundle dayMap = dateMap.getBundle("day");
        if (dayMap != null) {
            status = setValueToBytes(date.getDate(), dayMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "dayMap error.");
                return status;
            }
        }
        Bundle hourMap = dateMap.getBundle("hour");
        if (hourMap != null) {
            status = setValueToBytes(date.getHours(), hourMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "hourMap error.");
                return status;
            }
        }
        Bundle minuteMap = dateMap.getBundle("minute");
        if (minuteMap != null) {
            status = setValueToBytes(date.getMinutes(), minuteMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "minuteMap error.");
                return status;
            }
        }
        Bundle secondMap = dateMap.getBundle("second");
        if (secondMap != null) {
            status = setValueToBytes(date.getSeconds(), secondMap, byteData);
            if (!status.isSuccess()) {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setDateToByteData", eLogKind.M, "secondMap error.");
                return status;
            }
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E, new Object[]{byteData});
        return status;
    }

    /**
     * Returns the largest value the sequence number field of an index can hold, derived from the
     * first run of '1' characters in its layout: a run of seven gives 127. Without a memory map or
     * a layout it returns 0.
     */
    protected int getMaxSequenceNumber(int sequenceNumberIndex) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null || memoryMap.isEmpty()) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getMaxSequenceNumber", eLogKind.M, "memoryMap error.");
            return 0;
        }
        String string = memoryMap.getString(String.format(Locale.US, "index_%d_sequence_number_bit_layout", new Object[]{Integer.valueOf(sequenceNumberIndex)}));
        if (string == null || string.isEmpty()) {
            OgscLog.logWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "no sequence number bit layout.");
            return 0;
        }
        int maxValue = createUseBitMask(string);
        OgscLog.logWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "maxSequenceNumber(" + sequenceNumberIndex + ") = " + maxValue);
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E);
        return maxValue;
    }

    /**
     * Stores the reference bytes used by checkSbccBlocks. Null clears the buffer, which turns that
     * check off; an empty array leaves the current buffer as it is; otherwise the first 14 bytes
     * of data are copied into a buffer allocated once and reused.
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
            if (this.buffer == null) {
                this.buffer = new byte[14];
            }
            byte[] target = this.buffer;
            System.arraycopy(data, 0, target, 0, target.length);
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E);
        }
    }

    /**
     * Writes user setting values into a copy of the read index and copies the result back only
     * after every setting succeeded. setting maps user keys to bundles of setting key to {data,
     * unit, exponent}; each user's write map comes from cacheBundle as "user<key>", and users or
     * settings without an entry there are skipped without error. The image length must match the
     * layout from the memory map before anything is written.
     */
    protected StatusInfo setSettingInfoWriteIndex(byte[] byteData, Bundle setting) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.S);
        StatusInfo status = ResultFactory.create(0);
        if (byteData == null) {
            StatusInfo error = ResultFactory.create(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "byteData is null.");
            return error;
        }
        byte[] copyData = new byte[byteData.length];
        System.arraycopy(byteData, 0, copyData, 0, byteData.length);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            StatusInfo error = ResultFactory.create(12, "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "memoryMap error.");
            return error;
        }
        int blockNum = getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
        if (blockNum < 0) {
            StatusInfo error = ResultFactory.create(12, "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "blockNum error.");
            return error;
        }
        int indexSize = getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
        if (indexSize < 0) {
            StatusInfo error = ResultFactory.create(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "indexSize error.");
            return error;
        }
        int blockSize = getIntSetting(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_size", Long.valueOf(blockNum)), -1);
        if (blockSize < 0) {
            StatusInfo error = ResultFactory.create(12, "BlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "blockSize error.");
            return error;
        }
        int blockAddressOffset = getIntSetting(memoryMap, String.format(Locale.US, "index_setting_info_block_%d_address_offset", Long.valueOf(blockNum)), -1);
        if (blockAddressOffset < 0) {
            StatusInfo error = ResultFactory.create(12, "BlockAddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "blockAddressOffset error.");
            return error;
        }
        int wordSize = getIntSetting(memoryMap, "word_size_in_bytes", -1);
        if (wordSize <= 0) {
            StatusInfo error = ResultFactory.create(12, "WordSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "wordSize error.");
            return error;
        }
        // Example: pointer unsend size 6, last block address offset 10 words of 2 bytes and last
        // block size 16 require an image of 6 + 20 + 16 = 42 bytes.
        if ((blockAddressOffset * wordSize) + blockSize + indexSize != byteData.length) {
            StatusInfo error = ResultFactory.create(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "indexSize error.");
            return error;
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "[pre] copyData =", copyData);
        for (String userKey : setting.keySet()) {
            Bundle deviceSetting = setting.getBundle(userKey);
            if (deviceSetting == null) {
                StatusInfo error = ResultFactory.create(13, "GetDeviceSettingError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get deviceSetting error: ", userKey);
                return error;
            }
            // A user key "0" is looked up as "user0", the same naming parseSettingInfoIndex uses
            // with memoryMap2.
            Bundle userMap = this.cacheBundle.getBundle(String.format(Locale.US, "user%s", new Object[]{userKey}));
            if (userMap != null) {
                OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "DeviceSetting: " + deviceSetting);
                OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "UserMap: " + userMap);
                for (String settingKey : deviceSetting.keySet()) {
                    Bundle settingInfo = deviceSetting.getBundle(settingKey);
                    if (settingInfo == null) {
                        StatusInfo error = ResultFactory.create(13, "GetSettingInfoError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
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
                            StatusInfo error = ResultFactory.create(13, "GetValueMapError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get valueMap error: ", settingKey);
                            return error;
                        }
                        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, valueMap);
                        // type 0 in the write map means the data is decimal text and any other
                        // type means hex text, matching the decimal or hex choice that
                        // getSettingInfo makes with the same key.
                        int type = settingMap.getInt("type", 0);
                        String string = settingInfo.getString("data");
                        if (string == null) {
                            StatusInfo error = ResultFactory.create(13, "GetValueError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "get settingInfo map error: ", settingKey);
                            return error;
                        }
                        long value;
                        int exponent = 0;
                        // Type 0 text is split into mantissa and exponent by
                        // DataConvert.parseSFloat; other types are parsed as hex, so "1f" becomes
                        // 31.
                        if (type == 0) {
                            try {
                                DataConvert.SFloat sFloat = DataConvert.parseSFloat(string);
                                value = sFloat.mantissa;
                                exponent = sFloat.exponent;
                            } catch (NullPointerException | FormatException e) {
                                StatusInfo error = ResultFactory.create(13, "ConvertStringToSFloat16Error OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, e, e.getMessage());
                                return error;
                            }
                        } else {
                            try {
                                value = Long.parseLong(string, 16);
                            } catch (NumberFormatException e) {
                                StatusInfo error = ResultFactory.create(13, "convertHexError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, e, e.getMessage());
                                return error;
                            }
                        }
                        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "fromValue", Long.valueOf(value));
                        if (1 == this.formatVersion) {
                            // The convert lookup uses the original text as key, not the parsed
                            // number, so a key must match the incoming data text exactly.
                            Bundle convertMap = settingMap.getBundle("convert");
                            if (convertMap != null) {
                                String convertedString = convertMap.getString(string);
                                if (convertedString != null) {
                                    try {
                                        value = Long.parseLong(convertedString);
                                    } catch (NumberFormatException e) {
                                        StatusInfo error = ResultFactory.create(12, "convertMapParseError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "convertMap error: ", settingKey);
                                        return error;
                                    }
                                }
                            }
                        }
                        // Format version 1 marks dates with dataType 10; other versions use valueType 1.
                        if (1 == (1 == this.formatVersion ? (10 == settingMap.getInt("dataType", 4) ? 1 : 0) : settingMap.getInt("valueType", 0))) {
                            // Dates travel as the yyyyMMddHHmmss number; its decimal text is
                            // parsed back into a Date, and one that cannot be parsed ends as the
                            // code 2 status from setDateToByteData.
                            status = setDateToByteData(convertStringToDate(String.valueOf(value)), valueMap, copyData);
                        } else {
                            int fromUnit = settingInfo.getInt("unit", 0);
                            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "fromUnit = " + fromUnit);
                            // The source exponent is the sum of the exponent parsed from the text
                            // and the setting's own "exponent"; for hex input the parsed part is
                            // 0.
                            int fromExponent = exponent + settingInfo.getInt("exponent", 0);
                            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "fromExponent = " + fromExponent);
                            int toUnit;
                            try {
                                toUnit = Integer.parseInt(settingMap.getString("unit", "0000"), 16);
                                OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "toUnit = " + toUnit);
                            } catch (NumberFormatException e) {
                                StatusInfo error = ResultFactory.create(12, "SetValueError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "convert Hex error: ", settingKey);
                                return error;
                            }
                            // The target exponent uses the same version-specific key as
                            // getSettingInfo: "index" for version 1, "exponent" otherwise.
                            int toExponent = 1 == this.formatVersion ? settingMap.getInt("index", 0) : settingMap.getInt("exponent", 0);
                            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.M, "toExponent = ", Integer.valueOf(toExponent));
                            // Example: value 125 with fromExponent -1 and toExponent -2 gives a
                            // difference of 1, so 1250 is passed to the unit conversion; with
                            // fromExponent -2 and toExponent -1 the converted value is scaled by
                            // 0.1 afterwards, so a converted 125 becomes 12.
                            Long converted = scaleValue(Long.valueOf(value), fromExponent, toExponent, fromUnit, toUnit);
                            if (converted == null) {
                                StatusInfo error = ResultFactory.create(13, "convertUnitError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndex");
                                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "convertUnit error: ", settingKey);
                                return error;
                            }
                            status = setValueToBytes(converted.longValue(), valueMap, copyData);
                        }
                        // Any non-zero code stops the loop before the copy-back, so no setting
                        // from this call reaches byteData.
                        if (status.getCode() != 0L) {
                            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndex", eLogKind.M, "set Value error: ", settingKey);
                            return status;
                        }
                    }
                }
            }
        }
        System.arraycopy(copyData, 0, byteData, 0, byteData.length);
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", eLogKind.E);
        return status;
    }

  /**
   * <i>applyIndexCheckSums</i>. Computes the checksum of each setting info block and writes it
   * into byteData.
   *
   * @param byteData sets byteData.
   * @return <i>StatusInfo</i> of the operation.
   */
  protected StatusInfo applyIndexCheckSums(byte[] byteData) {
    // Recomputes each setting info block's one-byte checksum in a copy of the read index and
    // copies it back only after all blocks succeed. Block n starts at
    // index_setting_pointer_unsend_size + its address offset × word size; its checksum is the
    // byte-wise sum, modulo 256, of all bytes except the block's last two, stored in the first of
    // those two. isCheckSumValid checks the same rule through the default branch of checkData.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    StatusInfo retStatus = ResultFactory.create(0);
    //get memory map.
    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      //memoryMap error.
      retStatus =
          ResultFactory.create(12,
              "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "memoryMap error.");
      return retStatus;
    }

    if (byteData == null) {
      retStatus =
          ResultFactory.create(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "byteData is null.");
      return retStatus;
    }

    //get number of blocks from memory map.
    int numOfBytes =
        getIntSetting(memoryMap, "index_setting_info_num_of_blocks",
            -1);
    if (numOfBytes < 0) {
      retStatus =
          ResultFactory.create(12,
              "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    int startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.create(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    int bytesPerWord =
        getIntSetting(memoryMap, "word_size_in_bytes", 2);

    //get size of the last block.
    int lastBlockSize =
        getIntSetting(
            memoryMap,
            String.format(Locale.US, "index_setting_info_block_%d_size", (long) numOfBytes),
            -1);
    if (lastBlockSize < 0) {
      retStatus =
          ResultFactory.create(12,
              "BlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "block size error.");
      return retStatus;
    }

    //get address offset of the last block.
    int lastBlockAddressOffset =
        getIntSetting(
            memoryMap,
            String.format(Locale.US, "index_setting_info_block_%d_address_offset",
                (long) numOfBytes),
            -1);

    if (lastBlockAddressOffset < 0) {
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "address offset error.");
      return ResultFactory.create(12,
          "LastBlockAddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
    }

    //check byteData size.
    if ((startAddressOffset + (lastBlockSize + lastBlockAddressOffset * bytesPerWord)) != byteData.length) {
      retStatus =
          ResultFactory.create(9, "ReadIndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "read index size error.");
      return retStatus;
    }
    //set checksum.
    startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.create(12, "UnsendSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
          DebugLog.eLogKind.M,
          "unsent size error.");
      return retStatus;
    }

    byte[] checkSumTarget = new byte[byteData.length];
    System.arraycopy(byteData, 0, checkSumTarget, 0, byteData.length);
    byte checkSum = 0; /* uint8_t */
    int offset;
    int endAddress;
    int checkBytes = 0;
    int offsetOfBytes;

    for (int i = 1; i <= numOfBytes; i++) {
      offsetOfBytes =
          getIntSetting(memoryMap, String.format(Locale.US,
              "index_setting_info_block_%d_address_offset", (long) i), -1);
      if (offsetOfBytes < 0) {
        retStatus =
            ResultFactory
                .create(12, "EachBlockAddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
            "setSettingInfoWriteIndexCheckSum",
            DebugLog.eLogKind.M,
            "address offset error.");
        return retStatus;
      }
      //get check bytes.
      checkBytes =
          getIntSetting(memoryMap, String.format(Locale.US,
              "index_setting_info_block_%d_size", (long) i), -1) - 2;
      // A block shorter than 2 bytes has no room for the checksum and fails with code 12.
      if (checkBytes < 0) {
        retStatus =
            ResultFactory.create(12,
                "IndexSettingInfoBlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
        OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexCheckSum",
            DebugLog.eLogKind.M, "size error.");
        return retStatus;
      }
      //calculate check sum.
      offset = startAddressOffset + offsetOfBytes * bytesPerWord;
      // Example: unsend size 6, block offset 3 words of 2 bytes and block size 6: bytes 12 to 15
      // are summed and the sum is written at byte 16, while byte 17 is left as it is.
      endAddress = offset + checkBytes;
      checkSum = 0;
      for (int j = 0; j < endAddress - offset; j++) {
        if (offset + j >= checkSumTarget.length) {
          retStatus =
              ResultFactory
                  .create(12, "OutOfRangeAddress OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexCheckSum");
          OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
              "setSettingInfoWriteIndexCheckSum",
              DebugLog.eLogKind.M,
              "address offset error.");
          return retStatus;
        }
        // checkSum is a byte, so the sum wraps modulo 256: bytes 0xF0 and 0x20 add up to 0x10.
        checkSum += checkSumTarget[offset + j];
      }
      checkSumTarget[offset + checkBytes] = checkSum;
    }
    System.arraycopy(checkSumTarget, 0, byteData, 0, byteData.length);
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    return retStatus;
  }

  /**
   * <i>getBlockCount</i>.
   * 
   * @return returns int block.
   */
  protected int getBlockCount() {
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);
    return block;
  }

  /**
   * <i>writeUnsentIndexes</i>. Writes the unsent index of every vital data index of the given
   * users, and of the indexes depending on them, into byteData.
   * 
   * @param byteData byte data
   * @param vitalDataType user IDs
   * @param maxPosition max position
   * @return <i>StatusInfo</i>. The value of <i>StatusInfo.code</i> shall be in accordance with
   *         see; <br>
   *         <i>StatusInfo.java</i>
   */
  protected StatusInfo writeUnsentIndexes(byte[] byteData, ArrayList vitalDataType,
      Integer maxPosition) {
    // Writes unsent counters for each index of the given user IDs into a copy of the read index,
    // after the same size check as checkSettingReadIndex. For each index its dependent sub-indexes
    // are written first, with maxPosition scaled by their ratio, and then the index itself; a null
    // maxPosition resets every counter to its clear value instead. The first non-zero status stops
    // the work and leaves byteData unchanged.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    StatusInfo retStatus = ResultFactory.create(0);

    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      retStatus =
          ResultFactory.create(12,
              "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "memoryMap error.");
      return retStatus;
    }
    if (byteData == null) {
      retStatus =
          ResultFactory
              .create(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "byteData is null.");
      return retStatus;
    }

    byte[] checkSumTarget = new byte[byteData.length];
    System.arraycopy(byteData, 0, checkSumTarget, 0, byteData.length);

    // get num of block.
    // get address from memory map.
    int numOfBytes =
        getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
    if (numOfBytes < 0) {
      retStatus =
          ResultFactory.create(12, "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    // get size of the unsent pointers.
    int startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.create(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }
    // set word size.
    int bytesPerWord =
        getIntSetting(memoryMap, "word_size_in_bytes", 2);

    // get size and address offset of the last block.
    int lastBlockSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_setting_info_block_%d_size", (long) numOfBytes), -1);
    if (lastBlockSize < 0) {
      retStatus =
          ResultFactory.create(12,
              "IndexSettingInfoBlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M, "block size error.");
      return retStatus;
    }
    final String lastBlockAddress = String.format(Locale.US,
        "index_setting_info_block_%d_address_offset", (long) numOfBytes);
    int lastBlockAddressOffset = getIntSetting(memoryMap, lastBlockAddress, -1);
    if (lastBlockAddressOffset < 0) {
      retStatus =
          ResultFactory
              .create(12, "AddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M, "address offset error.");
      return retStatus;
    }
    // check byteData size.
    if ((startAddressOffset + (lastBlockSize + lastBlockAddressOffset * bytesPerWord)) != byteData.length) {
      retStatus =
          ResultFactory.create(9,
              "ReadIndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M,
          "read index size error.");
      return retStatus;
    }
    if (getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1) < 0) {
      retStatus =
          ResultFactory.create(12, "UnsendSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsend");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsent",
          DebugLog.eLogKind.M, "unsent size error.");
      return retStatus;
    }

    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,
        "userIds=" + vitalDataType.toString());
    // access each user.
    for (Object type : vitalDataType) {
      ArrayList indexes = getIndexesByUserId((Integer) type);
      OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,
          "vitalDataIds=" + indexes.toString());

      // access each index.
      for (Object index : indexes) {
        // getSubVitalDataIndexIds scans convertMap for the indexes whose dependentID is this
        // index.
        for (Object dependentVitalData : getSubVitalDataIndexIds((Integer) index)) {
          // Example: maxPosition 10 and a sub-index with ratio 4 write 40 into the sub-index
          // counter and then 10 into the main one, each passed through resolveParityValue.
          retStatus =
              setUnsentWriteIndex(
                  (Integer) dependentVitalData,
                  checkSumTarget,
                  maxPosition == null ? null
                      : maxPosition * getVitalDataRatio((Integer) dependentVitalData));

          // check.
          if (!retStatus.isZeroCode()) {
            return retStatus;
          }
        }

        // set mainIndex.
        retStatus = setUnsentWriteIndex(((Integer) index), checkSumTarget, maxPosition);

        // check.
        if (!retStatus.isZeroCode()) {
          return retStatus;
        }
      }
    }
    System.arraycopy(checkSumTarget, 0, byteData, 0, byteData.length);
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    return retStatus;
  }

  /**
   * <i>getDescription</i>.
   * 
   * @return <i>description</i>.
   */
  protected String getDescription() {
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);

    return description;
  }

  /**
   * <i>writeUnsentIndexForMainIndex</i>. Writes the unsent index of the given main vital data
   * index, and of the indexes depending on it, into byteData.
   *
   * @param byteData byte data
   * @param position position
   * @param ogscMainVitalDataIndex Main Vital Data Index
   * @return <i>StatusInfo</i>. The value of <i>StatusInfo.code</i> shall be in accordance with
   *         see; <br>
   *         <i>StatusInfo.java</i>
   */
  protected StatusInfo writeUnsentIndexForMainIndex(Integer ogscMainVitalDataIndex,
      byte[] byteData, Integer position) {
    // Same work as writeUnsentIndexes for a single main index: the image size is checked, each
    // sub-index gets position × its ratio, the main index gets position itself, and byteData is
    // overwritten only when every write returned a zero code.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    StatusInfo retStatus;

    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      //memoryMap error.
      retStatus =
          ResultFactory
              .create(12, "MemoryMapIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "memoryMap error.");
      return retStatus;
    }
    if (byteData == null) {
      retStatus =
          ResultFactory
              .create(2, "ByteDataIsNULL OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "byteData is null.");
      return retStatus;
    }

    byte[] checkSumTarget = new byte[byteData.length];
    System.arraycopy(byteData, 0, checkSumTarget, 0, byteData.length);

    // get num of block.
    // get address from memory map.
    int numOfBytes =
        getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
    if (numOfBytes < 0) {
      retStatus =
          ResultFactory
              .create(12, "BlockNumError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }

    // get size of the unsent pointers.
    int startAddressOffset =
        getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
    if (startAddressOffset < 0) {
      retStatus =
          ResultFactory.create(12, "IndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "address error.");
      return retStatus;
    }

    // set word size.
    int bytesPerWord =
        getIntSetting(memoryMap, "word_size_in_bytes", 2);

    // get size and address offset of the last block.
    int lastBlockSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_setting_info_block_%d_size", (long) numOfBytes), -1);
    if (lastBlockSize < 0) {
      retStatus =
          ResultFactory.create(12,
              "IndexSettingInfoBlockSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "block size error.");
      return retStatus;
    }
    final String lastBlockAddress = String.format(Locale.US,
        "index_setting_info_block_%d_address_offset", (long) numOfBytes);
    int lastBlockAddressOffset = getIntSetting(memoryMap, lastBlockAddress, -1);
    if (lastBlockAddressOffset < 0) {
      retStatus =
          ResultFactory
              .create(12, "AddressOffsetError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "address offset error.");
      return retStatus;
    }

    // check byteData size.
    if ((startAddressOffset + (lastBlockSize + lastBlockAddressOffset * bytesPerWord)) != byteData.length) {
      retStatus =
          ResultFactory.create(9,
              "ReadIndexSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "read index size error.");
      return retStatus;
    }

    if (getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1) < 0) {
      retStatus =
          ResultFactory.create(12, "UnsendSizeError OGSCMemoryMapAnalyzer.setSettingInfoWriteIndexUnsentWithMainVitalDataIndex");
      OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer",
          "setSettingInfoWriteIndexUnsentWithMainVitalDataIndex",
          DebugLog.eLogKind.M,
          "unsent size error.");
      return retStatus;
    }

    ArrayList subIndexes = getSubVitalDataIndexIds(ogscMainVitalDataIndex);
    for (Object subIndex : subIndexes) {
      retStatus =
          setUnsentWriteIndex((Integer) subIndex, checkSumTarget, position == null ? null
              : position * getVitalDataRatio((Integer) subIndex));
      if (!retStatus.isZeroCode()) {
        // Error.
        return retStatus;
      }
    }

    retStatus = setUnsentWriteIndex(ogscMainVitalDataIndex, checkSumTarget, position);
    if (!retStatus.isZeroCode()) {
      return retStatus;
    }

    System.arraycopy(checkSumTarget, 0, byteData, 0, byteData.length);

    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
    return retStatus;
  }

  /**
   * Returns how many entries of the given index correspond to one entry of the index it depends
   * on.
   *
   * @param subIndex vital data index
   * @return the ratio, 1 for an index that depends on itself, or -1 on error.
   */
  protected int getVitalDataRatio(int subIndex) {
    // Works from the pointer ranges: each record count is index_%d_data_pointer_max + 1. A main
    // range ending at 99 and a sub range ending at 399 give 100 and 400, so the ratio is 4. An
    // index that is its own dependent returns 1 at once; a missing maximum, a non-positive count
    // or a count that does not divide evenly returns -1.
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
    int mainIndex = getDependentId(subIndex);
    if (mainIndex == subIndex) {
      OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, "1");
      return 1;
    }
    int subDataSize;
    int mainDataSize;
    Bundle memoryMap = getMemoryMap();
    if (memoryMap == null) {
      //memoryMap error.
      OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "getRatioOfVitalDataNum", DebugLog.eLogKind.M,
          "memoryMap is null.");
      return -1;
    }
    mainDataSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_%d_data_pointer_max", (long) mainIndex), -1) + 1;
    subDataSize = getIntSetting(memoryMap, String.format(Locale.US,
        "index_%d_data_pointer_max", (long) subIndex), -1) + 1;
    if ((mainDataSize <= 0) || (subDataSize <= 0) || ((subDataSize % mainDataSize) != 0)) {
      // Error.
      OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "getRatioOfVitalDataNum", DebugLog.eLogKind.M,
          "block size is illegal(", mainDataSize, ", ", subDataSize, ")");
      return -1;
    }
    int returnValue = subDataSize / mainDataSize;
    Object[] returnObject = { returnValue };
    OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, returnObject);
    return returnValue;
  }

	
	/**
	 * Looks up the userID of the index that index depends on, so a sub-index reports its main
	 * index's user; -1 when there is no such entry or no userID.
	 */
	protected int getUserId(int index) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, index);
		String key = String.format(Locale.US, "vitalDataIndex%d", getDependentId(index));
		BaseBundle vitalDataIndexConvertFormat = convertMap.getBundle(key);
		if (vitalDataIndexConvertFormat == null) {
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, -1);
			return -1;
		}
		final int result = vitalDataIndexConvertFormat.getInt("userID", -1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, result);
		return result;
	}

	
	
	/**
	 * Scans vitalDataIndex1, vitalDataIndex2 and so on in convertMap until the first missing key
	 * and collects the indexes whose userID equals userId, so an index after a gap in numbering is
	 * not seen. A negative userId matches nothing.
	 */
	protected ArrayList getIndexesByUserId(int userId) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, userId);
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		int vitalDataIndex = 1;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		while (convertMap.containsKey(key)) {
			BaseBundle vitalDataIndexFormat = convertMap.getBundle(key);
			if (vitalDataIndexFormat != null) {
				int dicUserId = vitalDataIndexFormat.getInt("userID", -1);
				OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "dicUserId=", dicUserId);
				if (dicUserId >= 0 && dicUserId == userId) {
					indexs.add(vitalDataIndex);
				}
			}
			vitalDataIndex++;
			key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return indexs;
	}

	
	
	
	
	/**
	 * @param vitalDataIndex vitalDataIndex
	 * @return the vital data indexes whose dependent ID is vitalDataIndex
	 */
	protected ArrayList getSubVitalDataIndexIds(int vitalDataIndex) {
		// Uses the same scan as getIndexesByUserId, stopping at the first missing key, and
		// collects indexes whose dependentID equals vitalDataIndex. A null entry is skipped, an
		// absent or zero dependentID never matches, and the local dependentId is the scan
		// position, not a dependentID value.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, vitalDataIndex);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int dependentId = 1;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) dependentId);
		while (convertMap.containsKey(key)) {
			BaseBundle vitalDataIndexConvertFormat = convertMap.getBundle(key);
			if (vitalDataIndexConvertFormat == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSubVitalDataIndexIDs", DebugLog.eLogKind.M,
						"vitalDataIndexConvertFormat is null.");
				dependentId++;
				key = String.format(Locale.US, "vitalDataIndex%d", (long) dependentId);
				continue;
			}
			int dependentID = vitalDataIndexConvertFormat.getInt("dependentID", 0);
			if (dependentID > 0 && dependentID == vitalDataIndex) {
				ids.add(dependentId);
			}
			dependentId++;
			key = String.format(Locale.US, "vitalDataIndex%d", (long) dependentId);
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, ids);
		return ids;
	}

	
	
	
	/**
	 * @param vitalDataIndex vitalDataIndex
	 * @return the number of sub block
	 */
	protected int getSubBlockNum(int vitalDataIndex){
		// Returns the subBlockNum of an index, at least 1: a missing entry, a missing key or a
		// value of 0 or less all give 1.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, vitalDataIndex);
		int subBlockNum = 1;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		BaseBundle vitalDataIndexConvertFormat = convertMap.getBundle(key);
		if (vitalDataIndexConvertFormat == null) {
			// generally return 1
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, 1);
			return 1;
		}
		subBlockNum = vitalDataIndexConvertFormat.getInt("subBlockNum", 1);
		if(subBlockNum <= 0){
			subBlockNum = 1;
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, subBlockNum);
		return subBlockNum;
	}

	
	
	/**
	 * An index counts as registered when its convertMap entry has a userID other than -1;
	 * sub-indexes that carry only a dependentID are not registered, which is how getDependentId
	 * tells the two apart.
	 */
	protected boolean isUserRegistered(int vitalDataIndex){
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		boolean result = false;
		String key = String.format(Locale.US, "vitalDataIndex%d", (long) vitalDataIndex);
		BaseBundle vitalDataIndexFormat = convertMap.getBundle(key);
		if (vitalDataIndexFormat == null) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "vitalDataIndex is null.");
			return result;
		}
		int userId= vitalDataIndexFormat.getInt("userID", - 1 );
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, userId);
		result = (userId != -1) ? true : false;
		return result;
	}

	
	
	/**
	 * Extracts the sequence number of an index: the field is read at
	 * index_%d_sequence_number_byte_offset_in_read as layout length / 8 bytes, masked with the
	 * layout positions whose byte is 49, and shifted down so the lowest mask bit lands at bit 0.
	 * With mask 11110000 and a raw byte 0xA5, the masked 0xA0 shifts by 4 to give 10. A missing
	 * map, layout or offset, or an unreadable field, returns -1.
	 */
	protected int getSequenceNumber(int vitalDataIndex, byte[] data) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSequenceNumber", DebugLog.eLogKind.M, "memoryMap error.");
			return -1;
		}
		final String bitLayoutFormat = "index_%d_sequence_number_bit_layout";
		String bitLayoutName = String.format(Locale.US, bitLayoutFormat, vitalDataIndex);
		String sequenceNumLayout = memoryMap.getString(bitLayoutName, null);
		if (null == sequenceNumLayout || sequenceNumLayout.isEmpty()) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"no sequence number bit layout");
			return -1;
		}
		int SequenceNumByteNum = sequenceNumLayout.length() / 8;
		String offSetName = "index_%d_sequence_number_byte_offset_in_read";
		int offSetNum = getIntSetting(memoryMap, 
		        String.format(Locale.US, offSetName, vitalDataIndex), -1);
		if( 0 > offSetNum ) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSequenceNumber", DebugLog.eLogKind.M, "address error.");
			return -1;
		}
		int bitMask = createBitMask(sequenceNumLayout, (byte) 49);
		int sequenceNo = getDataPointerWithByteData(data, SequenceNumByteNum, offSetNum);
		if (sequenceNo == -1) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getSequenceNumber", DebugLog.eLogKind.M, "sequenceNo error.");
			return sequenceNo;
		}
		sequenceNo = sequenceNo & bitMask;
		// shift the masked value down to the lowest set bit of the mask
		for (int i = 0; i < sequenceNumLayout.length(); i++) {
			if (((bitMask >> i) & 1) == 1) {
				break;
			} else {
				// The & keeps the value non-negative after each shift, so a mask reaching bit 31
				// still shifts like an unsigned number.
				sequenceNo = (sequenceNo >> 1) & 0x7fffffff;
			}
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"sequenceNo(", vitalDataIndex, ") = ", sequenceNo);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return sequenceNo;
	}

	
	
	
	/**
	 * @param vitalDataIndex vitalDataIndex
	 * @return dataPointer full flag
	 */
	protected Boolean getRecordDataFullFlag(int vitalDataIndex,byte[] data) {
		// Reports whether the data pointer field of an index has its full flag set: the flag
		// positions are the layout characters whose byte equals 70, and the result is true when
		// any of those bits is set in the field. It uses the index's own layout and offset, not
		// its dependent's, and any missing setting or unreadable field gives false.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, "memoryMap error.");
			return false;
		}
		final String bitLayoutFormat = "index_%d_data_pointer_bit_layout";
		String bitLayoutName = String.format(Locale.US, bitLayoutFormat, vitalDataIndex);
		String dataPointerLayout = memoryMap.getString(bitLayoutName, null);
		if (null == dataPointerLayout) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, vitalDataIndex, "'s data pointer bit layout error.");	
			return false;
		}
		int dataPointerByteNum = dataPointerLayout.length() / 8;
		String offSetName = "index_%d_data_pointer_byte_offset_in_read";
		int offSetNum = getIntSetting(memoryMap, 
				String.format(Locale.US, offSetName, vitalDataIndex), -1);
		if( 0 > offSetNum ) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, vitalDataIndex, "'s address error.");	
			return false;
		}	
		int bitMask =  createBitMask(dataPointerLayout, (byte) 70);
		int dataPointer = getDataPointerWithByteData(data, dataPointerByteNum, offSetNum);
		if(dataPointer < 0){
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getRecordDataFullFlag", DebugLog.eLogKind.M, vitalDataIndex, "'s dataPointer error.");	
			return false;
		}
		Boolean result = ((dataPointer & bitMask) != 0);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"recordDataFullFlag(", vitalDataIndex, ") = ", result);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return result;
	}

	
	
	
	
	/**
	 * @param vitalDataIndex This is the index for the read command to obtain the section of unsent data 
	 * @return number of unsent data
	 */
	protected int getUnsentNum(int vitalDataIndex, byte[] data) {
		// Returns the unsent record count of an index in its own record units: the counter is read
		// from the dependent index's layout and offset, masked with the layout positions whose
		// byte is 49, and multiplied by the ratio. A masked count of 10 with ratio 4 gives 40. A
		// missing setting, a ratio of 0 or less, or an unreadable field returns -1.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "memoryMap error.");
			return -1;
		}
		int dependentId = getDependentId(vitalDataIndex);
		// convert size
		int ratio = getVitalDataRatio(vitalDataIndex);
		if (ratio <= 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "ratio error.");
			return -1;
		}
		final String bitLayoutFormat = "index_%d_num_of_unsend_bit_layout";
		String bitLayoutName = String.format(Locale.US, bitLayoutFormat, (long) dependentId);
		String dataPointerLayout = memoryMap.getString(bitLayoutName);
		if (null == dataPointerLayout) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "data pointer bit layout error.");
			return -1;
		}
		int dataPointerByteNum = dataPointerLayout.length() / 8;
		String offSetName = "index_%d_num_of_unsend_byte_offset_in_read";
		int offSetNum = getIntSetting(memoryMap, 
				String.format(Locale.US, offSetName, (long) dependentId), -1);
		if (0 > offSetNum) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "address error.");
			return -1;
		}
		int bitMask = createBitMask(dataPointerLayout, (byte) 49);
		int unsentNum = getDataPointerWithByteData(data, dataPointerByteNum, offSetNum);
		if (unsentNum < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getUnsentNum", DebugLog.eLogKind.M, "unsentNum error.");
			return unsentNum;
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"unsentNum(", vitalDataIndex,
				") = (", unsentNum, " & ", bitMask, ") * ", ratio);
		unsentNum = (unsentNum & bitMask) * ratio;
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"unsentNum(", vitalDataIndex, ") = ", unsentNum);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return unsentNum;
	}

	
	/**
	 * @return integer array of update required blocks
	 */
	protected ArrayList getUpdateRequiredBlocks() {
		// Returns a new empty list when cacheBundle has no entry, so callers never receive null.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		ArrayList<Integer> updateRequiredBlocks = cacheBundle.getIntegerArrayList("updateRequiredBlocks");
		if (updateRequiredBlocks == null) {
			updateRequiredBlocks = new ArrayList<Integer>();
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, updateRequiredBlocks);
		return updateRequiredBlocks;
	}

	
	/**
	 * @return optional block numbers that need update
	 */
	protected ArrayList getUpdateOptionalBlocks(){
		// Same rule as getUpdateRequiredBlocks for the optional block list.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		ArrayList<Integer> updateOptionalBlocks = cacheBundle.getIntegerArrayList("updateOptionalBlocks");
		if(updateOptionalBlocks == null){
			updateOptionalBlocks = new ArrayList<Integer>();
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, updateOptionalBlocks);
		return updateOptionalBlocks;
	}

	
	
	/**
	 * @param fromFormatNewDataptr new date data
	 * @param fromFormatOldDataptr old date data (may be null)
	 * @param LimitTime_30sec seconds added to the old date before comparison
	 * @return flag for whether to update or not according to date comparison
	 */

	protected int canUpdateDateRule(Bundle fromFormatNewDataptr, Bundle fromFormatOldDataptr,long LimitTime_30sec){
		// Decides how a new time value relates to the stored one under bundleCache's
		// timeUpdateRule and returns 0, 1 or 2. Rule 0 returns 0 once the arguments pass the first
		// check; rules 1 and 2 use a 600-second window, rule 3 60 seconds and rule 4 30 seconds;
		// an unknown rule, a null new value, a negative limit or an unparseable new time returns
		// 1. The old time is moved forward by LimitTime_30sec seconds before the absolute
		// difference is taken.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        long dspTimeDifference = 0;
		
		if (fromFormatNewDataptr == null || LimitTime_30sec < 0 ){
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, "illegal argument");
			return 1;
		}
		int timeUpdateRule = bundleCache.getInt("timeUpdateRule", 0);
		
		long timeInterval = 0;
		switch(timeUpdateRule){
		case 0:
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, 0);
			return 0;
		case 1:
		case 2: timeInterval = 600;break;
		case 3: timeInterval = 60;break;
		case 4: timeInterval = 30;break;
		default:
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, 
				"timeUpdateRule error ",timeUpdateRule);
			return 1;
		}
		String tmpNewtime = fromFormatNewDataptr.getString("data");
		if (tmpNewtime == null){
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, "tmpNewtime is null.");
			return 1;
		}
		String tmpOldtime = "";
		// When the old bundle has no "data" the new text is used for it, so the difference is just
		// the limit; without an old bundle the empty string fails to parse and the old date is
		// null.
		if(fromFormatOldDataptr != null){
			tmpOldtime = fromFormatOldDataptr.getString("data", tmpNewtime);
		}

		Date fromFormatNewDate = convertStringToDate(tmpNewtime);
		Date fromFormatOldDate = convertStringToDate(tmpOldtime);
		if (fromFormatNewDate == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "canUpdateDateRule", DebugLog.eLogKind.M, "fromFormatNewDate is null.");
			return 1;
		}
        // calculate time difference, with the old time shifted by the given limit
		if(fromFormatOldDate != null){
			fromFormatOldDate = new Date(fromFormatOldDate.getTime() + LimitTime_30sec * 1000);
	        dspTimeDifference = Math.abs(fromFormatNewDate.getTime() - fromFormatOldDate.getTime());
		}
        
        dspTimeDifference = dspTimeDifference / 1000;	// change milli seconds to seconds

        // time update
        int flag_status = 0;
        // Example with rule 3 and a limit of 30: old time T and new time T + 20 s give |20 - 30| =
        // 10 seconds, within 60, so the result is 2. Outside the window, rules 1 to 3 return 1
        // only when the two times fall on different calendar days and are less than 86400 seconds
        // apart, otherwise 0; rule 4 returns 2 inside its window and 0 outside.
        if(fromFormatOldDate != null){
        	
	        if (timeUpdateRule == 4){
	        	if (dspTimeDifference <= timeInterval) {
	        		flag_status = 2;
	        	}
	        	
	        } else {
	            SimpleDateFormat datePropertyOldFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
	            String dateEntityNewStringOldFormat = datePropertyOldFormat.format(fromFormatNewDate);
	            String dateEntityOldStringOldFormat = datePropertyOldFormat.format(fromFormatOldDate);
	            boolean isSameDate = dateEntityNewStringOldFormat.equals(dateEntityOldStringOldFormat);
        		
	            if (dspTimeDifference > timeInterval){
	            	if( ! isSameDate &&
        			    dspTimeDifference < 86400){
	            		flag_status = 1;
	            	}
	            	
	            }else{
	            	flag_status = 2;
	            }
		    }
        }else{
        	
        	// With no old time, rule 1 gives 0 and rules 2 to 4 give 1.
        	if(timeUpdateRule == 1){
        		flag_status = 0;
        	}else{
        		flag_status = 1;	
        	}
        }
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, flag_status);
		return flag_status;
	}

	
	
	/**
	 * Data check of specified bytes
	 *
	 * @param data
	 *            Data to be checked
	 * @param blockCount
	 *            Number of sub blocks of data given as arguments
	 * @param checkFlg
	 *            Check method (255 when a check is not performed.)
	 * @return true: Normal Data, false: Abnormal data
	 */
	protected boolean checkData(byte[] data, int blockCount, int checkFlg) {
		// Splits data into blockCount equal sub-blocks; the last two bytes of each hold its
		// checksum and the rest is the checked payload. checkFlg 1 and 2 compare
		// Checksum.calculateChecksumA with the stored value read little- or big-endian, 3 and 4 do
		// the same with calculateChecksumB, 255 skips checking, and any other flag compares the
		// first stored byte with the payload's byte sum modulo 256. A length not divisible by
		// blockCount, or sub-blocks of 2 bytes or less, fail; the first mismatch returns false.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, data, ",", blockCount, ",", checkFlg);
		if (data == null || data.length % blockCount != 0) {
			// illegal argument
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkData", DebugLog.eLogKind.M, "data error.");
			return false;
		}
		int subBlockSize = data.length / blockCount;
		if (subBlockSize <= 2) {
			// no data
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkData", DebugLog.eLogKind.M, "subBlockSize error.");
			return false;
		}
		// sub block data
		byte[] subBlockData = new byte[subBlockSize - 2];

		byte[] checksumbyte = new byte[2];
		boolean result = true;
		int checksum = 0, calculateChecksum = 0;
		// check each block
		for (int index = 0; index < blockCount; index++) {
			System.arraycopy(data, subBlockSize * index, subBlockData, 0, subBlockData.length);
			System.arraycopy(data, subBlockSize * index + subBlockSize - 2, checksumbyte,0,2);
			switch (checkFlg) {
			case 1:
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumA(subBlockData);
				break;
			case 2:
				/** big endian check sum */
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.BIG_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumA(subBlockData);
				break;
			case 3:
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumB(subBlockData);
				break;
			case 4:
				/** big endian check sum */
				checksum = DataConvert.bytesToUnsignedShort(checksumbyte, DataConvert.DataConvertByteOrder.BIG_ENDIAN);
				calculateChecksum = Checksum.calculateChecksumB(subBlockData);
				break;
			case 255:
				// No check is performed.
				checksum = 0;
				calculateChecksum = 0;
				break;
			default:
				// one byte sum
				checksum = (DataConvert.byteToSignedInt(checksumbyte[0])) & 0xFF;
				// Example for the one-byte sum: payload {0x10, 0xF5} sums to 0x105, kept as 0x05,
				// so the first checksum byte must be 0x05.
				byte sum = 0;
				for (byte d : subBlockData) {
					sum += d & 0xFF;
				}
				calculateChecksum = DataConvert.byteToSignedInt(sum) & 0xFF;
				break;
			}

			if (checksum != calculateChecksum) {
				result = false;
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkData", DebugLog.eLogKind.M, data, "/", blockCount, "/", checkFlg,
						" : checkData[", index, "] = ", checksum, " != ", calculateChecksum);
				break;
			}
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return result;
	}

	
	
	protected int getReverseSendData() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		// Returns the "reverseSendData" option from bundleCache, 0 when absent.
		final int result = bundleCache.getInt("reverseSendData", 0);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, result);
		return result;
	}

	
	
	/**
	 * Checks each of blockCount equal blocks against the reference bytes from setMemoryMapData
	 * through Utility.checkSBCC, with both sides widened to unsigned values. Without reference
	 * bytes it returns true at once; data shorter than 3 bytes or not divisible by blockCount
	 * returns false, and the first failing block ends the check with false.
	 */
	protected boolean checkSbccBlocks(byte[] data, int blockCount) {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, data, ",", blockCount);
		if (buffer == null) {
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, "no SBCC");
			return true;
		}
		if (data == null || data.length < 3 || data.length % blockCount != 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSBCC", DebugLog.eLogKind.M, "illegal argument");
			return false;
		}
		boolean isBlocksMatch = false;
		short[] sbccDataMask = new short[buffer.length];
		for (int i = 0; i < buffer.length; i++) {
			sbccDataMask[i] = (short) (buffer[i] & 0xFF);
		}
		int blockSize = data.length / blockCount;
		short[] sbccBlock = new short[blockSize];
		
		for (int i = 0; i < blockCount; i++) {	
			int Offset = i * blockSize;
			for (int j = 0; j < blockSize; j++) {
				sbccBlock[j] = (short) (data[Offset + j] & 0xFF); 
			}
			
			isBlocksMatch = Utility.checkSBCC(sbccDataMask, sbccBlock, blockSize);
			if (isBlocksMatch == false) {
				OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, data, "/", blockCount,
						" : sbcc[", i, "] is not match");
				break;
			}
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return isBlocksMatch;
	}

	
	
	
	/**
	 * Checks the whole array as one block.
	 */
	protected boolean checkSbcc(byte[] data) {
		return checkSbccBlocks(data, 1);
	}

	
	
	
	/**
	 * True only when all four bundles loaded by setConvertFormatWithEquipmentName or
	 * setConvertFormatWithRawData are non-empty; resetFields leaves them empty, so it is false
	 * after construction.
	 */
	protected boolean hasAllBundles() {
	return memoryMap2.size() > 0 && cacheBundle.size() > 0 &&
	convertMap.size() > 0 && bundleCache.size() > 0;
	}

	/**
	 * Check setting read index.
	 * @param byteData first read byte[]
	 * @return StatusInfo result.
	 */
	protected StatusInfo checkSettingReadIndex(byte[] byteData) {
		// Validates a freshly read index image: its length must equal pointer unsend size + last
		// block size + last block address offset × word size, then parity is checked, updating
		// blockCount and description, and each setting info block is checked for its one-byte
		// checksum and against the SBCC reference. A checksum error returns code 10 at once, while
		// SBCC failures are collected and reported as code 17 only after all blocks pass their
		// checksums.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, Arrays.toString(byteData));
		StatusInfo res = ResultFactory.create(0);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "memory map is null.");
			return ResultFactory.create(12, "MemoryMapIsNULL OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		// the entire byte size of read index data
		int indexSize;
		/*
		index_setting_info_num_of_blocks
		Number of block which has index table.
		*/
		int blockNum;
		blockNum = getIntSetting(memoryMap, "index_setting_info_num_of_blocks", -1);
		if (blockNum < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "block num error.");
			return ResultFactory.create(12, "ByteSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "blockNum = ", blockNum);

		/*
		index_setting_pointer_unsend_size
		Unsent size information.
		*/
		int unsendSize;
		unsendSize = getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (unsendSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "pointer unsent size error.");
			return ResultFactory.create(12, "UnsendSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}

		/*
		word_size_in_bytes
		included in a memory map information
		word size is how many bytes make one word.
		*/
		int wordSize;
		wordSize = getIntSetting(memoryMap, "word_size_in_bytes", 2);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M,"word_size_in_bytes = ", wordSize);
		/*
		index_setting_info_block_<n>_size
		Each block size.
		*/
		int blockSize;
		blockSize = getIntSetting(memoryMap, String.format(
				Locale.US, "index_setting_info_block_%d_size", blockNum), -1);
		if (blockSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "block size error.");
			return ResultFactory.create(12, "WordSizeInByteSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "blockSize = ", blockSize);

		//Address offset.
		int addressOffset;
		addressOffset = getIntSetting(memoryMap, String.format(
				Locale.US, "index_setting_info_block_%d_address_offset", blockNum), -1);
		if (addressOffset < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "address offset error.");
			return ResultFactory.create(12, "AddressOffsetSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "addressOffset = ", addressOffset);

		//Expected size = unsent size + block size + address offset in bytes
		indexSize = unsendSize + (blockSize + addressOffset * wordSize);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "indexSize = ", indexSize);
		//Loaded index? Byte size check
		if (indexSize != byteData.length) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M,
					"read index size error: indexSize", " != ", byteData.length);
			return ResultFactory.create(9, "ReadIndexSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}

		//Unsent size used as the start of the blocks
		int unsentSize;
		unsentSize = getIntSetting(memoryMap, "index_setting_pointer_unsend_size", -1);
		if (unsentSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "unsentSize error.");
			return ResultFactory.create(12, "UnsendSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "unsentSize = ", unsentSize);

		//copy of byteData
		byte[] indexData = new byte[byteData.length];
		System.arraycopy(byteData, 0, indexData, 0, byteData.length);


		ArrayList<Integer> ignoreCheckSumBlocks = bundleCache.getIntegerArrayList("ignoreCheckSumBlocks");
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "ignoreCheckSumBlocks = " , ignoreCheckSumBlocks);
		//Checking read index data pointer parity
		checkParityInReadIndex(byteData.clone());


		//confirm the check sum
		boolean isCheckSBCCError = false;
		//check all blocks
		for (int blockCnt = 1; blockCnt <= blockNum; blockCnt++) {
			//get offset from start of data.
			int addressOffsetInByte;
			// The loop covers blocks 1 up to blockNum. Each offset is in words, counted from
			// the end of the unsent area.
			addressOffsetInByte = getIntSetting(memoryMap, String.format(
					Locale.US, "index_setting_info_block_%d_address_offset", blockCnt), -1);
			if (addressOffsetInByte < 0) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "addressOffset error.");
				return ResultFactory.create(12, "AddressOffSetErrorForCheckSum OGSCMemoryMapAnalyzer.checkSettingReadIndex");
			}
			//Convert the word address to a byte offset
			addressOffsetInByte = addressOffsetInByte  * wordSize;
			// Example: unsend size 6 and a block offset of 4 words of 2 bytes put the block at
			// byte 14.
			int offset = unsentSize + addressOffsetInByte;
			//The size of this block
			int targetIndexBlockSize;
			targetIndexBlockSize = getIntSetting(memoryMap, String.format(
					Locale.US, "index_setting_info_block_%d_size", blockCnt), -1);
			if (targetIndexBlockSize < 0) {
					OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "size error.");
					return ResultFactory.create(12, "IndexSettiingInfoBloackSizeError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
			}
			//Gets a byte array for this block.
			byte[] targetIndexBlockData = new byte[targetIndexBlockSize];
			//starting from "offset" to copy designated byte size "targetIndexBlockSize" into "targetIndexBlockData"
			System.arraycopy(indexData, offset, targetIndexBlockData, 0, targetIndexBlockSize);
			// ignoreCheckSumBlocks comes from bundleCache and holds block numbers compared with
			// the 1-based blockCnt; a listed block is skipped only when its first two bytes are
			// both 0xFF, and is checked normally otherwise.
			boolean ignore = ignoreCheckSumBlocks != null
					&& ignoreCheckSumBlocks.contains(blockCnt);
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "ignore=" , ignore, ",byteData=", targetIndexBlockData);
			//an ignored block that starts with 0xFF 0xFF is not checked
			if (ignore && (targetIndexBlockData[0] & 0xFF) == 0xFF && (targetIndexBlockData[1] & 0xFF) == 0xFF) {
				OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "ignore skipped blockNo = ", blockCnt);
				continue;
			}
			//check the check sum
			if (!isCheckSumValid(targetIndexBlockData)) {
					OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkSettingReadIndex", DebugLog.eLogKind.M, "check sum error.");
					return ResultFactory.create(10, "CheckSumError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
			}
			/*
			check SBCC value
			 */
			if (!checkSbcc(targetIndexBlockData)) {//Occurred an error, record the state.
				isCheckSBCCError = true;
			}
		}
		//Occurred an error?
		if (isCheckSBCCError) {
				res = ResultFactory.create(17, "CheckSBCCError OGSCMemoryMapAnalyzer.checkSettingReadIndex");
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, res);
		return res;
	}

	/**
	 * Checks if is check sum valid.
	 * @param data the data
	 * @return true, if is check sum valid
	 */
	protected boolean isCheckSumValid(final byte[] data) {
		// Checks one block with checkFlg 0, which falls to checkData's one-byte sum branch, the
		// same rule applyIndexCheckSums writes.
		return checkData(data, 1, 0);
	}

	/**
	 * Reset current index.
	 */
	//Reset current index to 0
	protected void resetCurrentIndex() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);
		// Clears only the parity failure count; description keeps its last hex text until a later
		// failing check overwrites it.
		blockCount = 0;
	}

	/**
	 * Clear equipment name.
	 */
	//clear equipment name.
	protected void clearEquipmentName() {
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.SE);
		// equipmentName is only cleared here; the loaders take the name as a parameter and do not
		// store it in this field.
		equipmentName = "";
	}

	/**
	 * Parses the indexes data.
	 * @param memoryMap the memory map
	 * @param byteData the byte data
	 * @param deceModel the decemodel
	 * @param prevData the previous data
	 * @return the bundle - parsed local store data
	 */
	Bundle parseIndexesData(final Bundle memoryMap, byte[] byteData, final String deceModel, final Bundle prevData) {
		// Decodes each index described in the measurement map and stores it under its lower-cased
		// key, over a clone of prevData. Each index starts from prevData's entry of the same
		// lower-cased name, so later blocks extend earlier results. deceModel is the start date
		// text from parseVitalData and is passed on for metadata; a null sub-bundle or a failed
		// index returns null.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexesData", DebugLog.eLogKind.M, "indexesMap is null.");
			return null;
		}
		Bundle parsedData;
		if (prevData != null) {
			parsedData = (Bundle) prevData.clone();
		} else {
			parsedData = new Bundle();
		}
		Bundle prevIndexMap;
		for (final String key : memoryMap.keySet()) {
			Bundle bundle = memoryMap.getBundle(key);
			if (bundle == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexesData", DebugLog.eLogKind.M, "indexesMap(", key + ") is null.");
				return null;
			}
			if (prevData != null) {
				prevIndexMap = prevData.getBundle(key.toLowerCase());
			} else {
				prevIndexMap = null;
			}
			Bundle indexData = parseIndexData(bundle, byteData, deceModel, prevIndexMap);
			if (indexData == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexesData", DebugLog.eLogKind.M, "indexData is null.");
				return null;
			}
			parsedData.putBundle(key.toLowerCase(), indexData);
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return parsedData;
	}

	/**
	 * Scales value. scaling integer value
	 * @param value source value
	 * @param base current scaling value
	 * @param factorValue exponential function of scaling factor to convert new scaled value.
	 * @param bottomBase bottom base
	 * @param base_type base type
	 * @return the value of scaled integer
	 */
	protected Long scaleValue(final Long value, final int base, final int factorValue, final int bottomBase,final int base_type) {
		// Moves value from exponent base to exponent factorValue around the unit conversion: a
		// positive difference multiplies by 10^diff before UnitConverter.convert(value,
		// bottomBase, base_type), and a negative one multiplies the converted value by 10^diff
		// afterwards, truncating toward zero. Scaling up happens before the conversion and scaling
		// down after it. A null from the converter is returned as is.
		int diff = base - factorValue;
		Long tmpValue;
		if (diff > 0) {
			// Scale value up
			tmpValue = value * ((long) Math.pow(10.0, diff));
		} else {
			tmpValue = value;
		}
		Long convertedValue = UnitConverter.convert(tmpValue, bottomBase, base_type);
		if(convertedValue == null) {
			return convertedValue;
		}
		if (diff < 0) {
			// Scale value down
			convertedValue = (long) (convertedValue * Math.pow(10.0, diff));
		}
		return convertedValue;
	}

	/**
	* Gets the byte order.
	*/
	protected int getByteOrder(){
		// Returns the device byte order from bundleCache's "byteOrder", 0 when absent; 1 means
		// little-endian throughout this class, and field maps may override it with their own
		// byteOrder.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle jsonMerge = bundleCache;
		int byteOrder = jsonMerge.getInt("byteOrder",0);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, byteOrder);
		return byteOrder;
	}

	/**
	* parse setting info index
	* param byteData the byteData.
	*/
	protected Bundle parseSettingInfoIndex(byte[] byteData){
		// Decodes the settings of users 0, 1, 2 and so on from memoryMap2's "user<n>" maps until
		// the first missing number, keyed by the user number as text. A user whose settings fail
		// to decode is left out, and null or empty data gives an empty bundle.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, Arrays.toString(byteData));
		//setting index
		Bundle settingMap = new Bundle();
		if (byteData == null || byteData.length == 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseSettingInfoIndex", DebugLog.eLogKind.M, "byteData is null.");
			return settingMap;
		}

		int userCnt = 0;
		Bundle userValue;
		Bundle userMap;
		while (true) {
			String userName = String.format(Locale.US, "user%s", String.valueOf(userCnt));
			userMap = memoryMap2.getBundle(userName);
			if (userMap == null) {
				OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "userMap is null.");
				break;
			}
			userValue = getSettingInfo(userMap, byteData);
			if (userValue != null) {
				settingMap.putBundle(String.valueOf(userCnt), userValue);
			}
			userCnt++;
		}
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return settingMap;
	}

	/**
	* get Data Pointer
	* param index the index.
	* param byteData the byteData.
	*/
	protected int getDataPointer(final int index, final byte[] byteData){
		// Returns the position of the latest record of index in its own record units. The pointer
		// is read from the dependent index's field, masked, and moved by
		// index_%d_data_pointer_latest_pos_correction; a negative result is accepted only when the
		// full flag is set, and the pointer is then wrapped into min..max. The result is (pointer
		// + 1) × ratio - 1, the last sub-record of that main record; a missing setting, a missing
		// correction or an unreadable field returns -1.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "memoryMap error.");
			return -1;
		}
		int dependentID = getDependentId(index);
		int ratioOfVitalDataNum = getVitalDataRatio(index);
		if (ratioOfVitalDataNum <= 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "getRatioOfVitalDataNum error: ",index);
			return -1;
		}
		String key;
		key = String.format(
				Locale.US, "index_%d_data_pointer_bit_layout", dependentID);
		String layout = memoryMap.getString(key);
		if (layout == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "data pointer bit layout error: ", key);
			return -1;
		}
		//Size of of data pointer
		int dataPointerSize = layout.length() / 8;
		//Offset of of data pointer
		key = String.format(
				Locale.US, "index_%d_data_pointer_byte_offset_in_read", dependentID);
		int address = getIntSetting(memoryMap, key, -1);
		if (address < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "address error: ", key);
			return -1;
		}
		int mask;
		//Mask for data pointer, built from the '1' characters of the layout
		mask = createBitMask(layout, (byte) 49);
		//Get the data pointer
		int dataPointer;
		dataPointer = getDataPointerWithByteData(byteData, dataPointerSize, address);
		if (dataPointer < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "dataPointer error: ", address);
			return dataPointer;
		}
		dataPointer = dataPointer & mask;

		//Correct the data pointer to the latest record position
		Integer latestPosCorrection = getLatestPosCorrection(dependentID);
		if (latestPosCorrection == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "latestPosCorrection error");
			return -1;
		}
		dataPointer += latestPosCorrection;
		if (dataPointer < 0) {
			//Determine whether all records are filled
			if (!getRecordDataFullFlag(index, byteData)) {
				return -1;
			}
		}
		key = String.format(
				Locale.US, "index_%d_data_pointer_max", dependentID);
		int dataPointerMax = getIntSetting(memoryMap, key, -1);
		if (dataPointerMax < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "data pointer max error: ", key);
			return -1;
		}
		key = String.format(
				Locale.US, "index_%d_data_pointer_min", dependentID);
		int dataPointerMin = getIntSetting(memoryMap, key, -1);
		if (dataPointerMin < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointer", DebugLog.eLogKind.M, "data pointer min error: ", key);
			return -1;
		}
		//Pointer adjustment.
		final int dataPointerCount = dataPointerMax - dataPointerMin + 1;
		// Example: min 0, max 99, raw pointer 0 and correction -1 give -1; with the full flag set
		// it wraps to 99, so with ratio 2 the result is 100 × 2 - 1 = 199. Raw 5 with the same
		// correction and ratio 1 gives 4.
		while (!(dataPointer >= dataPointerMin && dataPointer <= dataPointerMax)) {
			if (dataPointer < dataPointerMin) {
				dataPointer += dataPointerCount;
			} else if (dataPointer > dataPointerMax) {
				dataPointer -= dataPointerCount;
			}
		}
		dataPointer++;

		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, dataPointer * ratioOfVitalDataNum - 1);

		return dataPointer * ratioOfVitalDataNum - 1;
	}

	/**
	* parse Vital Data
	* param index the index.
	* param byteData the byteData.
	*/
	protected Bundle parseVitalData(final int index, final byte[] byteData, final Bundle prevData, final int totalNo, final int ordinalNo){
		// Decodes one vital data block for index and stores it in a clone of prevData under the
		// owning user's ID as text. When the entry has no dependentID the user comes from the
		// entry itself and no earlier user data is reused; otherwise the user comes from the main
		// index's entry and that user's earlier data in prevData serves as the cache. The block
		// length must equal data_%d_size, and for registered indexes totalNo and ordinalNo are
		// added to the result.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

		Bundle memoryMap = getMemoryMap();
		if (memoryMap == null || byteData == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "binaryData or memoryMap is null.");
			return null;
		}

		Bundle parsedData;
		if (prevData != null) {
			parsedData = (Bundle) prevData.clone();
		} else {
			parsedData = new Bundle();
		}
		int userIdWk;
		final String indexKey = String.format(Locale.US, "vitalDataIndex%d", index);
		// The convertMap entry of the index doubles as the vital data layout handed to the private
		// parseVitalData.
		Bundle vitalDataIndexConvertFormat = convertMap.getBundle(indexKey);
		if (vitalDataIndexConvertFormat == null) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "vitalDataIndexConvertFormat is null.");
			return null;
		}
		int dependentID = vitalDataIndexConvertFormat.getInt("dependentID", -1);
		Bundle dependentVitalDataIndexConvertFormat;
		if (dependentID < 0) {
			userIdWk = vitalDataIndexConvertFormat.getInt("userID", -1);
			dependentVitalDataIndexConvertFormat = null;
		} else {
			final String dependentKey = String.format(Locale.US, "vitalDataIndex%d", dependentID);
			dependentVitalDataIndexConvertFormat = convertMap.getBundle(dependentKey);
			if (dependentVitalDataIndexConvertFormat == null) {
				OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "dependentVitalDataIndexConvertFormat is null.");
				return null;
			}
			userIdWk = dependentVitalDataIndexConvertFormat.getInt("userID", -1);
			// From here the variable holds prevData itself, so the lookup below finds the user's
			// previous result inside it.
			dependentVitalDataIndexConvertFormat = prevData;
		}
		if (userIdWk < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "userID is undefined");
			return null;
		}
		Bundle prevUserData = null;
		if (dependentVitalDataIndexConvertFormat != null) {
			prevUserData = dependentVitalDataIndexConvertFormat.getBundle(Integer.toString(userIdWk));
		}
		String key;
		key = String.format(
				Locale.US, "data_%d_size", index);
		int blockSize = getIntSetting(memoryMap, key, -1);
		if (blockSize < 0) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "blockSize is undefined");
			return null;
		}
		// Example: a data_3_size of "32" accepts only 32-byte blocks for index 3.
		if (byteData.length != blockSize) {
			OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseVitalData", DebugLog.eLogKind.M, "binaryData length error.");
			return null;
		}
		Bundle userData = parseVitalData(vitalDataIndexConvertFormat, byteData, prevUserData);
		if (userData == null) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "userData is null.");
			return null;
		}
		if(this.isUserRegistered(index)){
			userData.putInt("totalNo",totalNo);
			userData.putInt("ordinalNo",ordinalNo);
		}
		parsedData.putBundle(Integer.toString(userIdWk), userData);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return parsedData;
	}


	/**
	* Gets latest position correction
	* param index the index.
	* return latest position correction
	*/
	protected Integer getLatestPosCorrection(int index) {
		// Reads the correction for the dependent index as an Integer, null when the key is missing
		// or not numeric text, so callers can accept 0 as a valid correction and reject only null.
		final String key = String.format(
				Locale.US, "index_%d_data_pointer_latest_pos_correction", getDependentId(index));
		return getIntegerSetting(getMemoryMap(), key, null);
	}
	/**
	 * Gets the dependent id.
	 * param index the index.
	 * @return the dependent id
	 */
	protected int getDependentId(int index) {
		// Resolves an index to the index it belongs to: a registered index maps to itself, an
		// unregistered one to its dependentID, and an index missing from convertMap, or one
		// without dependentID, to -1.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

		if (isUserRegistered(index)) {
			OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, index);
			return index;
		}
		final String indexKey = String.format(Locale.US, "vitalDataIndex%d", index);
		final Bundle vitalDataIndexConvertFormat = convertMap.getBundle(indexKey);
		if (vitalDataIndexConvertFormat == null) {
			OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "vitalDataIndex is null.");
			return -1;
		}
		int dependentID = vitalDataIndexConvertFormat.getInt("dependentID", -1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, dependentID);
		return dependentID;
	}
	/**
	 * Sets the convert format with the equipment name.
	 * param equipmentName the equipment name
	 */
	protected void setConvertFormatWithEquipmentName(final String equipmentName) {
		// Loads the four format bundles for the named device from the parser's resource slots 0 to
		// 3 into memoryMap2, cacheBundle, convertMap and bundleCache, then takes formatVersion
		// from bundleCache, defaulting to 1. The vital data, setting and index lookups read these
		// fields, so this or setConvertFormatWithRawData must run before them; hasAllBundles
		// reports whether all four are non-empty.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logDetailWithMethod("OGSCMemoryMapAnalyzer", "setConvertFormatWithEquipmentName", DebugLog.eLogKind.M, equipmentName);
		OCLJsonParser oclParser = new OCLJsonParser();
		memoryMap2 = oclParser.loadResource(equipmentName, 0);
		cacheBundle = oclParser.loadResource(equipmentName, 1);
		convertMap = oclParser.loadResource(equipmentName, 2);
		bundleCache = oclParser.loadResource(equipmentName, 3);
		formatVersion = bundleCache.getInt("formatVersion",1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
	}

	protected void setConvertFormatWithRawData(final String mapData) {
		// Same loading as setConvertFormatWithEquipmentName, but the four bundles come from
		// mapData through the parser's loadFile.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, mapData);
		OCLJsonParser oclParser = new OCLJsonParser();
		memoryMap2 = oclParser.loadFile(mapData, 0);
		cacheBundle = oclParser.loadFile(mapData, 1);
		convertMap = oclParser.loadFile(mapData, 2);
		bundleCache = oclParser.loadFile(mapData, 3);
		formatVersion = bundleCache.getInt("formatVersion",1);
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
	}

	/**
	* Set memory map
	* param memoryMap the memory map
	*/
	protected boolean setMemoryMap(Bundle memoryMap) {
		// Stores the outer bundle only when it is non-empty and returns whether it did, so a
		// rejected bundle keeps the previous one. The device layout must sit under its
		// "memory_map" key, which getMemoryMap reads on each call.
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
		OgscLog.logWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, memoryMap);
		if (memoryMap == null || memoryMap.isEmpty()) {
			return false;
		}
		this.memoryMap = memoryMap;
		OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
		return true;
	}
}
