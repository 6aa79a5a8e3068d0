package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * OGSC memory map analyzer.<br>
 *
 * Analyze destination device information with memory map.<br>
 */
public class OgscMemoryMapAnalyzer {

    /** log tag. */
    private static final String TAG = "OGSCMemoryMapAnalyzer";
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

    /** memory map. */
    private Bundle memoryMap;
    /** memory map. */
    private Bundle memoryMap2;
    /** memory map contents. */
    private Bundle cacheBundle;
    /** memory map (convert). */
    private Bundle convertMap;
    /** cache bundle. */
    private Bundle bundleCache;
    /** Memory map format version. */
    private int formatVersion;
    /** Memory map :Loop count. */
    private Bundle loopCounters;
    /** Number of blocks that failed the parity check. */
    private int blockCount = 0;

    /** Hex string of the read index block, set when parity errors were found. */
    private String description = "";

    /**
     *Get the unit.
     *
     * @param decompositionInfo Decomposition information
     * @param data Measurement data
     * @return unit string, If you do not handle unit, return null.
     */
    private String getUnit(Bundle decompositionInfo, byte[] data) throws Exception {
        // Reads a raw field and maps it to a unit string through its "convert" bundle, with no
        // calculation applied.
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
        // Defaults to the bits after startBit; for example, size 2 and startBit 3 give 13.
        final int bitSize = decompositionInfo.getInt("bitSize", (size * 8) - startBit); // Bit size

        // Validation of parameters to the array
        if ((address < 0) || (size < 0) || (startBit < 0) || (bitSize < 0)) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "address:", address, ",size:", size, ",startBit:", startBit, ",bitSize:", bitSize);
            throw new Exception("decompositionInfoException");
        }

        // To create an array of values you want to analyze
        byte[] valueData = new byte[size];
        // If addressOffset plus size runs past the end of data, System.arraycopy throws and the
        // exception is not wrapped.
        System.arraycopy(data, address, valueData, 0, size);

        // Byte order
        int byteOrder = decompositionInfo.getInt("byteOrder", -1);
        // A byteOrder of -1 in the map means none was given, and the value from getByteOrder() is
        // used.
        if (byteOrder == -1) {
            byteOrder = getByteOrder();
        }

        // Calculate (unsigned)
        long tmp = 0;
        try {
            // The unit lookup always reads the field unsigned.
            tmp = getBitData(valueData, startBit, bitSize, 0, byteOrder);
        } catch (Exception e) {
            OgscLog.logWithMethodAndThrowable(TAG, methodName, DebugLog.eLogKind.M, e, e.getMessage());
            throw new Exception("getBitDataException");
        }

        // We get unit string
        BaseBundle convert = decompositionInfo.getBundle("convert");
        if (null != convert) {
            // Units are keyed by the decimal text of the raw value, so raw 2 looks up "2". With no
            // convert map or no entry, the result is null.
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
        // Forces the parity over the masked bits of unSentNum to match the layout. unSentNum must
        // not be null, because it is unboxed.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // Extract what is to be bit mask and parity check from bit mapping
        String clearValueLayout = "";
        // Characters before the first '0' or '1' are a prefix and are dropped. If the layout holds
        // neither, clearValueLayout stays empty, the mask is 0 and any added bit is bit 0.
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
            // The layout is read from its last character, so clearCnt 0 is bit 0. Any non-zero
            // digit sets that mask bit, and a non-digit after the first '0' or '1' makes parseInt
            // throw NumberFormatException.
            final int tmp = Integer.parseInt(clearValueLayout.substring(clearValueLayout.length() - 1 - clearCnt, clearValueLayout.length() - clearCnt));
            if (tmp != 0) {
                bitMask += (1L << clearCnt);
                // If the corresponding bit unSendNum is 1, increment the bit count
                if ((unSentNum >> clearCnt) % 2 != 0) {
                    oddBitCnt++;
                }
            }
        }

        long resultValue = unSentNum;
        // Only a leading 'O' selects odd parity, and any other first character means even. An
        // empty layout throws here from charAt(0).
        final boolean oddParity = bitLayout.charAt(0) == 'O'; // Whether the parity check is odd

        // Set the bit
        if ((oddParity && oddBitCnt % 2 == 0) || (!oddParity && oddBitCnt % 2 != 0)) {
            // When the parity over the masked bits is wrong, the value is masked and the bit just
            // above the layout is added. For example, with layout "O0011" and unSentNum 7, mask 3
            // leaves two set bits, so odd parity fails and the result is (7 & 3) + 16 = 19. When
            // parity already holds, unSentNum is returned unmasked.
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

        // Data types 0, 2, 4 and 6 are read as signed and all others as unsigned. The flag only
        // takes effect in format version 1, because other versions take it from the "signed" key.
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

        ifMap = decompositionInfo.getBundle("if");
        // An "if" map takes precedence over every other key. "literal" and "variable" are honoured
        // only when formatVersion is not 1; otherwise the value is read from data.
        if (null != ifMap) {
            try {
                // Operands and both branches are evaluated with offset 0 and signed flag 0, so the
                // caller's offset and flag do not reach them. A missing operand or branch bundle
                // makes the nested call throw, and only NumberFormatException is turned into
                // "ifMapException".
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
            variable = decompositionInfo.getString("variable");
            try {
                // The variable names a key in loopCounters, so the result is that loop's current
                // counter value.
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
                // Keys that are present but not Integer are rejected, because Bundle.getInt would
                // silently return the default and the field would be read from the wrong place.
                throw new Exception("decompositionInfoException");
            }

            // Decomposition information
            address = decompositionInfo.getInt("addressOffset", 0) + length; // Address
            size = decompositionInfo.getInt("size", SIZE_DEF); // Size

            // To create an array of values you want to analyze
            byte[] valueData = new byte[size];
            // The copy starts at addressOffset plus length, and length is non-zero only for right
            // terms of calculate maps. If that start plus size runs past the end of data,
            // System.arraycopy throws and the exception leaves this method unwrapped.
            System.arraycopy(data, address, valueData, 0, size);

            startBit = decompositionInfo.getInt("startBit", 0); // Start bit
            // With no bitSize key the whole span after startBit is read, as in getUnit.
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
            if (FORMAT_VERSION_1 != formatVersion) {
                // Outside format version 1 the "signed" key, defaulting to 0 (unsigned), replaces
                // the signedFlag argument.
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

        // Format version 1 applies the numbered "function" steps, and other versions apply the
        // "calculate" list. Any failure inside is rethrown as a plain Exception, so the cause is
        // kept only in the log.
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

        if (FORMAT_VERSION_1 != formatVersion) {
            // We get unit strings that match the numbers (if it exists)
            convert = decompositionInfo.getBundle("convert");
            // A convert entry keyed by the decimal value replaces it. For example, value 3 with
            // entry "3" mapped to "10" yields 10. A non-numeric entry makes Long.parseLong throw
            // NumberFormatException out of this method.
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

        // A missing "operation" key yields -1 and is rejected here. Codes above 4 fall to the
        // switch default.
        operation = calculateMap.getInt("operation", -1);
        if (operation < 0){
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "operation is null.");
            throw new Exception("getOperationException");
        }

        // The right term is itself a decomposition map, read with offset added to its
        // addressOffset. A missing "rightValue" is rejected rather than defaulted.
        rightValueMap = calculateMap.getBundle("rightValue");
        if (rightValueMap == null) {
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "rightValueMap is null.");
            throw new Exception("getRightValueException");
        }

        // Right term
        rightVal = getValueFromByteData(rightValueMap, data, offset, DEFAULT_VALUE);

        // Calculate
        switch (operation) {
            // Arithmetic is on long and wraps silently on overflow. Division and modulo truncate
            // toward zero, so -7 / 2 gives -3 and -7 % 2 gives -1. A zero right term is rejected.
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
        // Starts with offset 0, so right terms are read at their mapped addresses.
        return getValueWithCalculateMaps(calculateList, data, value, 0);
    }

    /**
     * Convert binary data to hexa-decimal data.<br>
     *
     * @param binary Binary data
     * @return Measurement data
     */
    private String binaryToHex(final String binary) {
        String methodName = "binaryToHex";
        StringBuilder hex = new StringBuilder();
        String binaryBuf;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S, binary);

        // Null or invalid string check
        if ((null == binary) || (binary.length() < 1)) {
            // A null or empty input returns "" before the end log.
            return "";
        }

        // Hexadecimal conversion
        for (int nCnt = 0; nCnt < binary.length() / 4; nCnt++) {
            // Only whole 4-character groups are converted, so 1 to 3 trailing characters are
            // dropped: "101011" gives "a". Output is lower case.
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
                // A group with any character other than '0' or '1' discards everything converted
                // so far.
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
        String methodName = "getValueWithCalculateMaps";
        long tmpValue = value;

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        if (null == calculateMaps){
            OgscLog.logWarningWithMethod(TAG, methodName, DebugLog.eLogKind.M, "calculateMaps is null.");
            throw new Exception("illegalArgumentException");
        }

        // Maps are applied in list order, each result feeding the next. Value 10 with [add 5,
        // multiply 2] gives 30, not 25. An empty list returns the value unchanged, and an element
        // that is not a Bundle throws ClassCastException.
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
            // Steps are read as "calculate0", "calculate1" and so on, and the loop stops at the
            // first missing index. A gap such as a missing "calculate1" therefore hides every
            // later step.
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
            // A nested "rightValue" is read from data, signed unless its "dataType" says otherwise
            // (the default 4 is signed). Otherwise the integer "value" key is used, with
            // Integer.MIN_VALUE as the not-set marker, so that literal itself cannot be expressed.
            if (rightValue2 != null) {
                int dataType = rightValue2.getInt("dataType", 4);
                rightValue = getSignedValue(rightValue2.getBundle("value"), data, dataType);
            } else {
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
                    // A zero divisor leaves the value unchanged instead of failing, unlike in
                    // getValueWithCalculateMap.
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
        // Records a mismatching block in blockCount instead of returning a result. The count
        // accumulates over calls and is cleared only by resetFields.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        final int RIGHT_SHIFT_COUNT = 1;

        // Parity rule analysis
        final int parityRuleCode = parseParityRule(parityRule);
        // -1 means no usable rule, and the block is skipped without being counted.
        if (parityRuleCode == -1) {
            OgscLog.logWarningWithMethod(TAG, "checkParity", DebugLog.eLogKind.M
                    , "no parity rule error: ", parityRuleCode
            );
            return;
        }

        // Measurement data acquisition
        final int measData = getDataPointerWithByteData(data, parityRule.length() / 8, codeDataCount);
        // The rule length divided by 8 is passed as the byte count, so a 16-character rule gives
        // 2. A negative pointer skips the block uncounted.
        if (measData < 0) {
            OgscLog.logWarningWithMethod(TAG, "checkParity", DebugLog.eLogKind.M
                    , "dataPointer error: ", measData
            );
            return;
        }

        // Bit count
        int tmpData = measData;
        int oneBitNum = 0;
        // Only the low parityRule.length() bits of measData are counted. resultParity is 1 for an
        // even count, and the block counts as a mismatch unless the rule code is 0 or 1 and equals
        // resultParity. For measData 0b1011 with a 4-character rule, three set bits give 0, so
        // only code 0 passes.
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
            // Each hex digit becomes four bits, high bit first, so "3F" gives "00111111". Upper
            // and lower case are both accepted.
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
                    // Any other character discards the partial result.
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
        // Both pointer checks run before the count is tested. Because blockCount is not reset
        // here, mismatches from earlier calls also trip the threshold.
        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.S);

        // Parity check (reading data position pointer)
        checkReadIndexDataPointerParity(data);

        // Parity check (read unsent pointer)
        checkReadIndexUnsentPointerParity(data);

        // If the number of parity blocks exceeds the PARITY_CHECK_BLOCK_COUNT_LIMIT, set the block data
        if (blockCount > PARITY_CHECK_BLOCK_COUNT_LIMIT) {
            // With a limit of 0, a single mismatching block is enough to record the block data.
            Bundle mMemoryMap = getMemoryMap();
            if (null == mMemoryMap) {
                OgscLog.logWarningWithMethod(TAG, "checkParityInReadIndex", DebugLog.eLogKind.M, "memoryMap error.");
                return;
            }
            final int readIndexBlockSize = getIntSetting(mMemoryMap, "index_setting_pointer_unsend_size", DEFAULT_VALUE);
            // -1 is the not-configured marker, and in that case description keeps its previous
            // value.
            if (readIndexBlockSize == -1) { //Default:-1
                OgscLog.logWarningWithMethod(TAG, "checkParityInReadIndex", DebugLog.eLogKind.M,
                        "read index block size error."
                );
                return;
            }
            byte[] blockData = null;
            blockData = new byte[readIndexBlockSize];
            // data must hold at least readIndexBlockSize bytes, otherwise System.arraycopy throws.
            System.arraycopy(data, 0, blockData, 0, readIndexBlockSize);

            description = DataConvert.bytesToHex(blockData);
        }

        OgscLog.logStateWithTag(TAG, DebugLog.eLogKind.E);
    }

    /**
     * field initialization.
     */
    private void resetFields() {
        memoryMap = new Bundle();
        memoryMap2 = new Bundle();
        cacheBundle = new Bundle();

        convertMap = new Bundle();
        bundleCache = new Bundle();

        // Resetting to format version 1 means the literal, variable, signed and calculate keys are
        // ignored until the version is changed.
        formatVersion = FORMAT_VERSION_1;

        loopCounters = new Bundle();
        // blockCount and description are cleared together, so a new read does not report the
        // previous read's parity errors.
        blockCount = 0;

        description = "";
    }
}
