package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import android.nfc.FormatException;
import android.os.Bundle;

import bigquery.BigQueryRecord;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Conversion methods of data.
 * Use this class for various conversion methods of data.
 *
 */
public abstract class DataConvert {

    private static final String TAG_UTIL = "DataConvert";

    /**
     * SFloat.
     * Mantissa and exponent of an SFLOAT value.
     */
    public static class SFloat {
        public long mantissa;  //!< Mantissa
        public int exponent;   //!< Exponent

        /**
         * The constructor.
         *
         * @param mantissa Mantissa
         * @param exponent Exponent 
         */
        public SFloat(long mantissa, int exponent) {
            this.mantissa = mantissa;
            this.exponent = exponent;
        }
    }

    /**
     * ENDIAN type.
     * Definition of ENDIAN type.
     */
    public enum DataConvertByteOrder {
        LITTLE_ENDIAN,     //!< Little endian
        BIG_ENDIAN,        //!< Big endian
    }

    /**
     * Converting method from byte to hexadecimal number.
     *
     * @param bytedata One byte data
     * @return A string of hexadecimal number
     */
    public static String byteToHex(final byte bytedata) {

        StringBuilder sbBuffer = new StringBuilder();
        int nIntData = bytedata;
        // Masking stops sign extension: byte -1 gives "ff", not "ffffffff".
        nIntData = nIntData & 0xff;
        String strOneByte = Integer.toHexString(nIntData);
        // Pad to two characters so 0x0A gives "0a".
        if (strOneByte.length() == 1) {
            sbBuffer.append("0");
        }

        sbBuffer.append(strOneByte);

        return sbBuffer.toString();
    }

    /**
     * Converting method from byte array to hexadecimal number.
     *
     * @param bytearray Byte array
     * @return A string of hexadecimal number
     */
    public static String bytesToHex(final byte[] bytearray) {
        if (bytearray == null) {
            return null;
        }
        StringBuilder sbBuffer = new StringBuilder();
        for (byte aByte : bytearray) {
            sbBuffer.append(byteToHex(aByte));
        }
        return sbBuffer.toString();
    }

    /**
     * Converting method from one byte to integer.
     * The byte array is assumed to have been sent in the LITTLE ENDIAN format.
     *
     * @param bytedata Byte data
     *
     * @return Integer values
     */
    public static int byteToSignedInt(final byte bytedata)  {
        byte[] bin = new byte[1];
        bin[0] = bytedata;
        return bytesToSignedInt(bin, 1, DataConvertByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Converting method from byte array to integer.
     *
     * @param bytearray Byte array
     * @param nLen The length of byte array
     * @param eByteOrder Byte order (Little endian/Big endian)
     * @return Integer values
     * @throws IllegalArgumentException
     */
    private static int bytesToSignedInt(final byte[] bytearray, final int nLen, final DataConvertByteOrder eByteOrder)  {
        int nRet = 0;

        if (bytearray.length < nLen) {
            throw new IllegalArgumentException("byte length is illegal");
        }
        if (eByteOrder == DataConvertByteOrder.LITTLE_ENDIAN) {
            // Seed all ones when the top byte is negative so the shifts sign-extend. Byte 0x80
            // gives (-1<<8)+0x80 = -128.
            if (bytearray[nLen - 1] >= 0) {
                nRet = 0;
            } else {
                nRet = 0xffffffff;
            }
            for (int i = nLen - 1; i >= 0; i--) {
                nRet = (nRet << 8) + (bytearray[i] & 0xff);
            }
        } else {
            if (bytearray[0] >= 0) {
                nRet = 0;
            } else {
                nRet = 0xffffffff;
            }
            for (int i = 0; i < nLen; i++) {
                nRet = (nRet << 8) + (bytearray[i] & 0xff);
            }
        }
        return nRet;
    }

    /**
     * Method that escapes byte data in hexadecimal string data.
     *
     * @param bytedata Byte data
     * @return Byte data in hexadecimal string data
     */
    public static String hexEncode(final byte[] bytedata) {
        if (bytedata == null) {
            return null;
        }

        StringBuilder sbBuf = new StringBuilder();
        for (byte aByte : bytedata) {
            int tmp = aByte;
            tmp = tmp & 0xff;
            String str = Integer.toHexString(tmp);
            if (str.length() == 1) {
                sbBuf.append("0");
            }
            sbBuf.append(str);
        }

        return sbBuf.toString();
    }

   /**
     * Converting method from byte array to unsigned integer.
     *
     * @param bytedata Byte data
     * @param nLen The length of byte array
     * @param eByteOrder Byte order (Little endian/Big endian)
     * @return Unsigned Integer value
     * @throws IllegalArgumentException
     */
    private static int bytesToUnsignedInt(final byte[] bytedata, final int nLen, final DataConvertByteOrder eByteOrder) {
        int nRet = 0;
        if (bytedata.length < nLen) {
            throw new IllegalArgumentException("byte length is illegal");
        }
        if (eByteOrder == DataConvertByteOrder.LITTLE_ENDIAN) {
            // The result stays non-negative only for nLen up to 3. Callers in this file pass 1 or
            // 2.
            for (int i = nLen - 1; i >= 0; i--) {
                nRet = (nRet << 8) + (bytedata[i] & 0xff);
            }
        } else {
            for (int i = 0; i < nLen; i++) {
                nRet = (nRet << 8) + (bytedata[i] & 0xff);
            }
        }
        return nRet;
    }

    /**
     * Converting method from 2 bytes to integer.
     *
     * @param bytedata Byte data
     * @param eByteOrder Byte order (Little endian/Big endian)
     * @return Unsigned Integer value
     * @throws IllegalArgumentException
     */
    public static int bytesToUnsignedShort(final byte[] bytedata, final DataConvertByteOrder eByteOrder) {
        return bytesToUnsignedInt(bytedata, 2, eByteOrder);
    }

    /**
     * Converting method from one byte to integer.
     * The byte array is assumed to have been sent in the LITTLE ENDIAN format.
     *
     * @param bytedata Byte data
     * @return Unsigned Integer value
     */
    public static int byteToUnsignedInt(final byte bytedata) {
        byte[] bin = new byte[1];
        bin[0] = bytedata;
        return bytesToUnsignedInt(bin, 1, DataConvertByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Converting method from Bundle data to array in BundleRecord format.
     *
     * @param bundle bundle
     * @param strKeyName Key name of the data
     * @param strDataName Data name 
     * @return Array in BundleRecord format
     */
    public static ArrayList bundleToRecords(final Bundle bundle, final String strKeyName, final String strDataName) {

        ArrayList listBundleRecord = new ArrayList();
        // A null argument gives an empty list rather than null.
        if (bundle == null || strKeyName == null || strDataName == null) {
            return listBundleRecord;
        }
        for (String strKey : bundle.keySet()) {
            if (strKey == null) {
                continue;
            }
            if (!bundle.containsKey(strKey)) {
                continue;
            }
            if (bundle.get(strKey) == null) {
                continue;
            }
            // Each non-null value becomes one record: the value under strDataName and its key
            // under strKeyName.
            String strValue = bundle.get(strKey).toString();

            BigQueryRecord br = new BigQueryRecord();
            br.putString(strValue, strDataName);
            br.putString(strKey, strKeyName);
            listBundleRecord.add(br);
        }
        return listBundleRecord;
    }

    /**
     * Converting method from byte array data that is ended with NUL character to string data.
     * It is assumed that the character code is UTF-8.
     * If the character conversion by UTF-8 cannot be performed, the default charset is used.
     *
     * @param bytedata Byte array data that is ended with NUL character 
     * @return string data
     */
    public static String bytesToCString(final byte[] bytedata) {
        if (bytedata == null || bytedata.length == 0) {
            return "";
        }
        // Work on a copy so the caller's array is never shortened. With no NUL, the whole array is
        // decoded.
        byte[] data = bytedata.clone();
        for (int nIdx = 0; nIdx < data.length; nIdx++) {
            if (data[nIdx] == '\0') {
                data = Arrays.copyOfRange(data, 0, nIdx);
                break;
            }
        }
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UtilLogger.logUtilWithTag(TAG_UTIL, "convertByteToString", DebugLog.eLogKind.M, e.getMessage());
            str = new String(data, Charset.defaultCharset());
        }
        return str;
    }

    /**
     * Converting method from long value to byte array.
     *
     * @param value Long value
     * @param byteOrder byte order
     * @param nByteSize nByteSize (between 1 and 8)
     * @return byte array
     */
    public static byte[] longToBytes(final long value, final DataConvertByteOrder byteOrder, final int nByteSize) {
        if (nByteSize < 1 || 8 < nByteSize) {
            return null;
        }
        byte[] dstBuffer = new byte[nByteSize];

        // Fills big-endian first; bytes above nByteSize are dropped. Value 0x1234 with size 2
        // gives {0x12, 0x34}.
        for (int nCount = nByteSize; nCount > 0; nCount--) {
            dstBuffer[nCount - 1] = (byte) ((value >>> ((nByteSize - nCount) * 8)) & 0xff);
        }

        // Little endian is produced by reversing, so 0x1234 becomes {0x34, 0x12}.
        if (byteOrder == DataConvertByteOrder.LITTLE_ENDIAN) {
            dstBuffer = reverseBytes(dstBuffer);
        }

        return dstBuffer;
    }

    /**
     * Converting method from hexadecimal data to Byte array.
     *
     * @param hex Hexadecimal data
     * @return byte array
     */
    public static byte[] hexToBytes(final String hex) {
        if (hex == null) {
            return new byte[0];
        }

        // With odd length, the last character is ignored. A non-hex pair throws
        // NumberFormatException. "0aff" gives {0x0a, -1}.
        byte[] data = new byte[hex.length() / 2];

        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * (i + 1)), 16);
        }

        return data;
    }

    /**
     * Reverse the byte order of Byte array.
     *
     * @param src src
     * @return dst
     */
    public static byte[] reverseBytes(final byte[] src) {
        if (src == null) {
            UtilLogger.logUtilWithSubTag(TAG_UTIL, "reverseByteArray", DebugLog.eLogKind.M, "data is null");
            return null;
        }
        byte[] dst = new byte[src.length];
        System.arraycopy(src, 0, dst, 0, src.length);
        // Returns a new array; src is not modified.
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[src.length - 1 - i];
        }
        return dst;
    }

    /**
     * Get the nearest multiple value.
     * Round off basis.
     *
     * @param value Value (unit: resolution)
     * @param resolution Resolution (unit: integer)
     * @return The Converted value
     */
    public static long roundToResolution(double value, long resolution) {
        // Adds half a resolution, then truncates. Value 23 at resolution 10: (23+5)/10 = 2.8,
        // giving 20. Value 25 gives 30.
        return (long)((value + ((double)resolution) / 2) / resolution) * resolution;
    }

    /**
     * Method which converts from a string data to SFloat data.
     *
     * @param stringValue stringValue
     * @return SFloat data
     * @throws FormatException
     */
    public static SFloat parseSFloat(String stringValue) throws FormatException {
        if (stringValue == null) {
            throw new NullPointerException("stringValue is null");
        }
        // Error judgment
        if (stringValue.length() == 0 || stringValue.charAt(stringValue.length() - 1) == '.') {
            throw new FormatException("String can not convert sfloat, because of format error.");
        }
        String[] splitValue = stringValue.split("\\.");
        // More than one dot, as in "1.2.3", gives 3 parts and is rejected.
        if (splitValue.length != 1 && splitValue.length != 2) {
            throw new FormatException("String can not convert sfloat, because of format error.");
        }
        for (String target : splitValue) {
            // Catches a leading dot: ".5" splits to ["", "5"].
            if (target.length() == 0) {
                throw new FormatException("String can not convert sfloat, because of format error.");
            }
            try {
                Long.parseLong(target);
            } catch (NumberFormatException e) {
                throw new FormatException("String can not convert sfloat, because of format error.");
            }
        }
        String strMantissa = splitValue[0];
        int exponent = 0;
        if (splitValue.length == 2) {
            // Fraction digits join the mantissa and set the exponent. "12.34" gives mantissa 1234
            // and exponent -2; "-1.5" gives -15 and -1.
            strMantissa += splitValue[1];
            exponent = splitValue[1].length() * -1;
        }
        long mantora = Long.parseLong(strMantissa);
        SFloat sfloat = new SFloat(mantora, exponent);

        return sfloat;
    }

    /**
     * Method which converts from a short value to byte array.
     *
     * @param value short data
     * @return value Byte array
     */
    public static byte[] shortToBytes(int value, DataConvertByteOrder byteOrder) {
        byte[] dstBuffer = new byte[2];
        // Only the low 16 bits of value are used; higher bits are dropped. 0x1234 gives {0x34,
        // 0x12} here.
        if (byteOrder == DataConvertByteOrder.LITTLE_ENDIAN) {
            dstBuffer[1] = (byte) ((value & 0xff00) >> 8);
            dstBuffer[0] = (byte) (value & 0x00ff);
        } else {
            dstBuffer[0] = (byte) ((value & 0xff00) >> 8);
            dstBuffer[1] = (byte) (value & 0x00ff);
        }
        return dstBuffer;
    }
}
