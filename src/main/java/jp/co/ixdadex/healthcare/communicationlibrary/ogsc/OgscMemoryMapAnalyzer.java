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

// Analyzes an OGSC memory map: reads setting values from byte data and writes values into byte data.
public class OgscMemoryMapAnalyzer  {

    /**
     * @note       protected constructor
     * @param      なし
     * @return     なし
     * @attention  none
     */
    protected OgscMemoryMapAnalyzer() {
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
        // The result is null when the memory map holds no bundle under KEY_MEMORY_MAP; every
        // caller checks for that.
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        // Indices are probed from 1 upward because userIndex is pre-incremented. Counting stops at
        // the first index whose key is missing or non-numeric, so a gap ends the count. keyName
        // must contain one %d.
        int count = 0;
        int userIndex = 0;
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            OgscLog.logWarningWithMethod(TAG, "getNumOfSetting", DebugLog.eLogKind.M, "memoryMap error.");
            return count;
        }

        // countクラスはループ開始index=1になる下記の実装で対応
        while ((getIntSetting(memoryMap, String.format(Locale.US, keyName, ++userIndex), -1)) != -1) {
            // A stored value of -1 also ends the count, because -1 is the stop marker.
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
        // "E" is tested before "O", so a rule containing both counts as even. Returns 1 for even,
        // 0 for odd and -1 for neither. parityRule must not be null.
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S, vitalIndexID);

        // returnステータス
        StatusInfo retState = ResultFactory.create(0);

        // 機種別のメモリマッピングを取得
        Bundle memoryMap = getMemoryMap();

        if (null == memoryMap) {
            // Status 12 is used for all configuration errors in this class.
            retState = ResultFactory.createWithMessage(12,"MemoryMapIsNULL "  +TAG +".setSettingInfoWriteIndexUnsentWithVitalDataIndexID");
            OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "memoryMap error.");
            return retState;
        }

        // バイトアドレスの取得
        int addr = getIntSetting(memoryMap,
                String.format(Locale.US, KEY_RECORD_RO_NUM_OF_UNSEND_BYTE_OFFSET, vitalIndexID), -1);

        // A negative addr means the offset key is missing or not numeric. This returns success
        // without writing, not an error.
        if (0 > addr) {
            // addrが存在しない場合は何もしない
            OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "addr not found");
            OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
            return retState;
        }

        // ビットレイアウトの取得
        String bitLayout = memoryMap.getString(
                String.format(Locale.US, KEY_RECORD_RO_NUM_OF_UNSEND_BIT_LAYOUT, vitalIndexID));

        if (null == bitLayout) {
            OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "bitLayout error.");
            // A missing bit layout is an error, unlike a missing offset, because the offset was
            // already found.
            retState = ResultFactory.createWithMessage(12,"BitLayoutError "  +TAG +".setSettingInfoWriteIndexUnsendWithVitalDataIndexID");
            return retState;
        }

        long value;
        if (null == eatingMark) {
            // 食事マークが無い場合は設定値を取得
            String valueStr = memoryMap.getString(
                    String.format(Locale.US, KEY_VITAL_DEF_INDEX_NUM_OF_UNSEND_CLEAR_VALUE, vitalIndexID));
            // A missing clear value also returns success with buffer untouched.
            if (null == valueStr) {
                // 設定値が存在しない場合は、クリアしない
                OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "It does not clear because the setting value does not exist");
                return retState;
            }
            OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "clearValue = ", valueStr);

            try {
                // The clear value is stored as hexadecimal text, so "00FF" parses to 255.
                value = Long.parseLong(valueStr, 16);
                OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "Long clearValue = ", value);
            } catch (NumberFormatException e) {
                OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "convert Hex error.");
                retState = ResultFactory.createWithMessage(12,"CovertHexError "  +TAG +".setSettingInfoWriteIndexUnsendWithVitalDataIndexID");
                return retState;
            }
        } else {
            // 食事マークが有る場合は指定の値で書き込み
            value = getValueWithBitLayout(eatingMark, bitLayout);
        }

        // One byte per 8 layout characters: a 16-character layout writes 2 bytes. A layout shorter
        // than 8 characters writes nothing and still returns success.
        int byteLength = (bitLayout.length() / 8);
        for (int i = 0; i < byteLength; i++) {
            // Bytes come from the low end of value first, so i=0 is always the least significant
            // byte.
            int checkedByte = (int) (value & 0xFF);
            byte maskedByte = (byte) checkedByte;
            value >>= 8;
            int writeAddr;
            // Little-endian applies only to multi-byte fields. For value 0x1234 at addr 10,
            // little-endian gives buffer[10]=0x34 and buffer[11]=0x12. Otherwise buffer[11]=0x34
            // and buffer[10]=0x12.
            if ((BYTE_ORDER_LITTLE == getByteOrder()) && (byteLength > 1)) {
                // リトルエンディアン
                writeAddr = addr + i;
            } else {
                writeAddr = addr + byteLength - i - 1;
            }
            // Only the upper bound is checked, since negative addr returned earlier. In the
            // little-endian order, lower bytes are already written when a later byte fails, so
            // buffer can be left partly changed. In the other order the highest address is tried
            // first, so nothing is written on failure.
            if (writeAddr >= buffer.length) {
                OgscLog.logWarningWithMethod(TAG, "setSettingInfoWriteIndexUnsentWithVitalDataIndexID", DebugLog.eLogKind.M, "index error.");
                retState = ResultFactory.createWithMessage(12,"IndexError "  +TAG +".setSettingInfoWriteIndexUnsendWithVitalDataIndexID");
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // 引数がnullの場合は、デフォルトのチェック初期値を設定
        int ret = defaultCheck;

        // A missing key or null bundle gives defaultCheck. A present but non-numeric value gives
        // -1, not defaultCheck, unlike getIntegerSetting.
        if ((json != null) && (json.containsKey(keyName))) {
            Object value = json.get(keyName);
            if (isDigitObject(value)) {
                // The value is read back as a string, so it is expected to be stored as numeric
                // text.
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);
        // returnステータス
        StatusInfo retState = ResultFactory.create(0);

        // Every error return below leaves byteData unchanged. Work is done on the copy, and
        // byteData is overwritten only in the last step.
        if (null == byteData) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "byteData is null.");
            retState = ResultFactory.createWithMessage(2,"ByteDataIsNULL " + TAG +".setValueToByteData");
            return retState;
        }

        // InputByteData直接いじるとデータが変わり続ける
        byte[] InputByteData = new byte[byteData.length];
        System.arraycopy(byteData, 0, InputByteData, 0, byteData.length);

        // メモリマップ取得
        Bundle memoryMap = getMemoryMap();
        if (null == memoryMap) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "memoryMap is null.");
            retState = ResultFactory.createWithMessage(12,"MemoryMapIsNULL " + TAG +".setValueToByteData");
            return retState;
        }

        // バイトオフセット取得
        int addrOffset = writeSettingMap.getInt(KEY_ADDRESS_OFFSET, 0);
        int byteOffset = 0;
        // The address offset counts words, not bytes: addrOffset 3 with the default word size of 2
        // gives byteOffset 6. A negative offset is treated as 0.
        if (0 <= addrOffset) {
            byteOffset = addrOffset * getIntSetting(memoryMap, KEY_WORD_SIZE_IN_BYTES, DEF_WORD_SIZE_IN_BYTES);
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "byteOffset=", byteOffset);

        // バイトサイズ取得
        int size = writeSettingMap.getInt(KEY_SIZE, 1);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "size=", size);
        // ビット開始位置取得
        int startBit = writeSettingMap.getInt(KEY_START_BIT, 0);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "startBit=", startBit);
        // ビットサイズ取得
        int bitSize = writeSettingMap.getInt(KEY_BIT_SIZE, (size * 8 - startBit));
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "bitSize=", bitSize);

        // Format version 1 transforms the value through a single function bundle; other versions
        // use a calculate list. Both read the original byteData, not the copy being edited.
        if (1 == formatVersion) {

            Bundle function = writeSettingMap.getBundle(KEY_FUNCTION);
            if (null != function) {
                try {
                    value = getValueWithFunction(function, byteData, value);
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable(TAG, "setValueToByteData", DebugLog.eLogKind.M, e, e.getMessage());
                    retState = ResultFactory.createWithMessage(12, "GetValueWithFunctonError " + TAG + ".setValueToByteData");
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
                    retState = ResultFactory.createWithMessage(12, "GetValueWithCalculateMapsError " + TAG + ".setValueToByteData");
                    return retState;
                }
            }
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "function => value=", value);

        // resolution判断
        // 設定値の分解能をセット
        int resolution = writeSettingMap.getInt(KEY_RESOLUTION, -1);
        // Rounding to resolution happens after the function or calculation, and before conversion
        // and range checks.
        if (resolution > 0) {
            value = DataConvert.roundToResolution(value, resolution);
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "resolution(", resolution, ") =>value=", value);

        // 度量衡の静的コンバート情報を取得;機種別フォーマット以外
        if (1 != formatVersion) {

            Bundle convertMap = writeSettingMap.getBundle(KEY_CONVERT);
            if (null != convertMap) {
                // A value with no entry in the table is written unconverted.
                String convertValue = convertMap.getString(String.valueOf(value));
                if (null != convertValue) {
                    value = Long.parseLong(convertValue);
                }
            }
        }

        // 範囲外時動作と最大最小値の情報設定
        int outOfRangeAct = writeSettingMap.getInt(KEY_OUT_OF_RANGE_ACT, OUT_OF_RANGE_ACT_MAX_MIN);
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
        // Long.MIN_VALUE marks "in range". This is unambiguous because no value can be below
        // Long.MIN_VALUE, so clamping never yields it.
        if (value < minValue) {
            writeValue = minValue;
        } else if (value > maxValue) {
            writeValue = maxValue;
        } else {
            writeValue = Long.MIN_VALUE;
        }
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "Max/Min => value=", value);

        if (Long.MIN_VALUE != writeValue) {
            // 範囲外
            switch (outOfRangeAct) {
                // The clamped min or max stays in writeValue and is written below.
                case OUT_OF_RANGE_ACT_MAX_MIN:
                    // 最大値/最小値で書き込み
                    break;

                case OUT_OF_RANGE_ACT_DEFAULT_VALUE:
                    if (!writeSettingMap.containsKey(KEY_DEFAULT_VALUE)) {
                        OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "defaultValue is illegal");
                        retState = ResultFactory.createWithMessage(12, "DefaultValueIsIllegal " + TAG + ".setValueToByteData");
                        return retState;
                    }
                    // The default value replaces writeValue and is written without range checking.
                    writeValue = Long.parseLong(writeSettingMap.get(KEY_DEFAULT_VALUE).toString());
                    OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "parse long defaultValue=", writeValue);
                    break;

                // Success is returned with byteData unchanged.
                case OUT_OF_RANGE_ACT_NO_CHANGE_VALUE_OK:
                    // データ変更しない状態でOK
                    OgscLog.logWithTag(TAG, DebugLog.eLogKind.M, "NoChangeValueOK");
                    return retState;

                // Status 13 distinguishes a rejected out-of-range value from configuration errors,
                // which are 12.
                case OUT_OF_RANGE_ACT_NO_CHANGE_VALUE_NG:
                    OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "NoChangeValueNG");
                    // データ変更しない状態でNG
                    retState = ResultFactory.createWithMessage(13, "NoChangeValueNG " + TAG + ".setValueToByteData");
                    return retState;

                default:
                    OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "outOfRangeAct error.");
                    retState = ResultFactory.createWithMessage(12, "OutOfRangeActError " + TAG+ ".setValueToByteData");
                    return retState;

            }
        } else {
            // 範囲内
            writeValue = value;
        }

        // This is checked before the copy below so that an oversized field cannot index past the
        // data.
        if (InputByteData.length < (byteOffset + size)) {
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "set byteOffset size error.");
            retState = ResultFactory.createWithMessage(12, "SetBytOffsetSizeError " + TAG+ ".setValueToByteData");
            return retState;
        }

        // 書き込み対象定義のbyte列抽出
        byte bytes[] = new byte[size];
        // Only size bytes from byteOffset are edited; the rest of the copy is written back as it
        // was.
        System.arraycopy(InputByteData, byteOffset, bytes, 0, size);

        // エンディアン設定を取得
        int byteOrder = writeSettingMap.getInt(KEY_BYTE_ORDER, -1);
        if (-1 == byteOrder) {
            byteOrder = getByteOrder();
        }
        // The field is put into most-significant-first order so that its bit string reads left to
        // right from the top bit.
        if ((BYTE_ORDER_LITTLE == byteOrder) && (size > 1)) {
            // エンディアン変換
            bytes = DataConvert.reverseBytes(bytes);
        }

        // bytes列をHex文字列へ変換
        String tmpWriteAreaHexStr;
        try {
            // 書き込み対象位置のバイトデータをHex文字列に変換
            tmpWriteAreaHexStr = DataConvert.convertToHexStr(bytes);
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable(TAG, "setValueToByteData", DebugLog.eLogKind.M, e, e.getMessage());
            // A hex conversion failure returns status 13 without a message, unlike the other
            // failures here.
            return ResultFactory.create(13);
        }

        // Hex文字列をBinary文字列へ変換(Hex1文字=バイナリ4文字)
        String writeAreaBinaryStr = hexToBinary(tmpWriteAreaHexStr);

        // 設定書き込み用のvalue文字列に変換 (16桁のHex文字列にしてBinary文字列へ変換)
        String valueStrTmp = String.format(Locale.US,"%016x", writeValue);
        // Formatting as 16 hex digits keeps the two's-complement bits of a negative writeValue, so
        // its low bits are still correct after truncation.
        String valueStr = hexToBinary(valueStrTmp);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "valueStrTmp=", valueStrTmp,
                "  valueStr=", valueStr);

        // 書き込み対象の設定値bit抽出(下位側から抽出)
        valueStr = valueStr.substring(valueStr.length() - bitSize);

        // バイト内のbit値書き込み位置を取得
        int setPoint = writeAreaBinaryStr.length() - (startBit + bitSize);
        // setPointがマイナスの場合は、下記でエラーに入るわけだよ・・・。
        if ((setPoint < 0) || ((setPoint + bitSize) > writeAreaBinaryStr.length())) {
            // For example, size 1 (8 bits), startBit 2 and bitSize 3 give setPoint 3, which
            // replaces characters 3 to 5, i.e. bits 4 down to 2. Other bits of the field are kept
            // as read.
            OgscLog.logWarningWithMethod(TAG, "setValueToByteData", DebugLog.eLogKind.M, "set bit error.");
            retState = ResultFactory.createWithMessage(12, "SetBitError " + TAG + ".setValueToByteData");
            return retState;
        }

        // バイト内のbit値書き込み
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "setStr= ", valueStr
            , ", tmpWriteAreaHexStr= ", tmpWriteAreaHexStr, ", writeAreaBinaryStr= ", writeAreaBinaryStr);
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.M, "replace writeAreaBinaryStr= ",
                new StringBuilder(writeAreaBinaryStr).replace(setPoint, setPoint + bitSize, valueStr).toString());

        // 変更後のbytes列情報を抽出
        bytes = DataConvert.hexToBytes(binaryToHex(new StringBuilder(writeAreaBinaryStr).replace(setPoint, setPoint + bitSize, valueStr).toString()));

        // エンディアン変換
        if ((BYTE_ORDER_LITTLE == byteOrder) && (bytes.length > 1)) {
            // This reverses again to restore the device byte order before copying back.
            bytes = DataConvert.reverseBytes(bytes);
        }

        // byteData書き直し
        System.arraycopy(bytes, 0, InputByteData, byteOffset, size);
        // The caller's array is changed only here, after all checks have passed.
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // 引数がnullの場合は、デフォルトのチェック初期値を設定
        Integer ret = defaultCheck;

        // Unlike getIntSetting, a present but non-numeric value falls back to defaultCheck here.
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // Returns whether "measureValue operator compareValue" holds. A null or unknown operator
        // throws instead of returning a result.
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
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // 取得設定内容
        Bundle settingInfoBundle = new Bundle();

        // Any bad entry makes the whole result null; partial results are never returned.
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

        // connectionStatus does not depend on key order: 2 if any checked entry mismatches, 1 if
        // every checked entry matches, 0 if none is checked.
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
            // Format version 1 derives the kind from dataType, where only DATA_TYPE_TIME means a
            // time value. Other versions read valueType directly and use the default data type.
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
                if (null != retDate) {
                    // A readable date becomes the number formed by its formatted digits. An
                    // unreadable date yields 0 rather than an error.
                    value = Long.parseLong(formatDateToString(retDate));
                } else {
                    // Time values with no date read as 0 and can still match a defaultCheck of 0.
                    value = 0;
                }
            }

            // 度量衡の静的コンバート情報を取得;機種別フォーマット対応
            if (1 == formatVersion) {
                //　機種別フォーマット
                Bundle convertMap = settingInfoMap.getBundle(KEY_CONVERT);
                if (null != convertMap) {
                    String convertValue = convertMap.getString(String.valueOf(value));
                    if (null != convertValue) {
                        value = Long.parseLong(convertValue);
                    }
                }
            }

            // 10の乗数部分を取得;機種別フォーマット対応
            int exponent = 0;
            // The power-of-ten exponent is read from "index" in format version 1 and from
            // "exponent" otherwise.
            if (1 == formatVersion) {
                //　機種別フォーマット
                exponent = settingInfoMap.getInt(KEY_INDEX, 0);
            } else {
                exponent = settingInfoMap.getInt(KEY_EXPONENT, 0);
            }

            // 単位部分を取得
            String unitString = settingInfoMap.getString(KEY_UNIT, DEFAULT_UNIT);
            int unit = 0;
            try {
                // The unit is hexadecimal text, so the default "0000" gives 0.
                unit = Integer.parseInt(unitString, 16);
            } catch (NumberFormatException e) {
                OgscLog.logWithMethodAndThrowable(TAG, "getSettingInfo", DebugLog.eLogKind.M, e, e.getMessage());
                return null;
            }

            // 取得した設定値をstring型に変換し、設定取得変数に格納
            String retString;
            // This uses KEY_TYPE, not the read type above, to choose decimal or hex output. Hex of
            // a negative value gives its 16-digit two's-complement form.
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

            // A missing or negative defaultCheck excludes the entry from the connection status.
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

            // Keys are lowercased, so two items that differ only in case overwrite each other.
            settingInfoBundle.putBundle(item.toLowerCase(), settingData);

        }
        // ステータス用の情報を追加
        Bundle settingData = new Bundle();
        settingData.putString("data", String.valueOf(connectionStatus));
        settingData.putInt("exponent", 0);
        settingData.putInt("unit", 0);
        // This is added after the loop, so it replaces any item whose lowercased key is "100f".
        settingInfoBundle.putBundle(OGSC_KEY_CONNECTION_STATUS, settingData);

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);

        return settingInfoBundle;
    }

    //============================================================================================
    // Variable
    //============================================================================================
    /** メモリマップ */
    private Bundle memoryMap;

    private Bundle memoryMap2;

    private Bundle loopCounters;

    private Bundle convertMap;

    private Bundle bundleCache;

    /** 機種別フォーマットのバージョン */
    private int formatVersion;

    private Bundle cacheBundle;

    private byte buffer[] = null;

    private int blockCount = 0;

    private String description = "";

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
     * This is the result key for the connection status entry built by getSettingInfo.
     */
    protected static final String OGSC_KEY_CONNECTION_STATUS = "100f";

    /** キー定数：タイプ */
    private static final String KEY_TYPE = "type";

    private static final String KEY_INDEX = "index";

    private static final String KEY_EXPONENT = "exponent";

    /** キー定数：単位部 */
    private static final String KEY_UNIT = "unit";

    /** キー定数：dataType */
    private static final String KEY_DATA_TYPE = "dataType";

    /** キー定数:defaultCheck */
    private static final String KEY_DEFAULT_CHECK = "defaultCheck";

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

    private static final String EXCEPTION_RELATIONAL_OPERATION_INFO = "relationalOperationInfoException";

}
