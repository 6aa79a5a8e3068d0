package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

// Parsing helpers that turn memory-map bundles into measurements, metadata, vital data and dates,
// plus bit-level value extraction.
public class OgscMemoryMapAnalyzer {

    // Member Variables
    private Bundle m_bundleCache;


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

        // Results are laid out pass by pass: entries for repetition 0 come first, then repetition
        // 1, and so on. Example: 2 value maps and 3 repeats give 6 slots, read at addresses 0,
        // step and 2*step.
        long[] valueArray = new long[valueMaps.size() * repeatTimes];
        int count = 0;
        for ( int i = 0; i < repeatTimes; i++) {
            int address = i * nextAddressStep;

            // Parse value array
            for (Bundle valueMap : valueMaps) {
                // A null entry ends the current pass only. count is not advanced for the skipped
                // entries, so later passes are packed forward and the trailing slots stay 0.
                if (valueMap == null) {
                    break;
                }
                try {
                    valueArray[count] = getValueFromByteData(valueMap, byteData, address, 0);
                    count++;
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseMeasurements",
                            DebugLog.eLogKind.M, e, e.getMessage());
                    // One failing value discards the whole array rather than returning partial
                    // results.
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
            // -1 has every bit set, so callers would see it as an all-ones mask, not as an error
            // code.
            return -1;
        }

        // Returns a right-aligned mask as wide as the first run of '1' characters, not their
        // position. Example: "0011100" gives 0b111 = 7. Scanning stops at the first non-'1' after
        // the run has started. The shift is harmless while mask is still 0, so leading '1's are
        // counted correctly. A null layout or a layout with no '1' gives 0.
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
        // Reached when formatDateToString yields null for a date that was read successfully.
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
        // Minutes since midnight. Example: 07:30 gives 450. getHours and getMinutes use the
        // default time zone.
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
        // The reversal happens before any bit is read, so pos is counted against the reversed
        // order. Single-byte data is never reversed.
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
            // Sign extension: if the top bit of the field is set, all bits above it are filled
            // with ones. Example: bytes 8, value 0xF0 becomes -16.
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
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        if (metaDataMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseMetaData",
                    DebugLog.eLogKind.M, "metaDataMaps is null.");
            return null;
        }

        ArrayList<Bundle> allMetaData ;
        if ( null != cacheList ){
            // ArrayList.clone is shallow: the caller's list is not modified, but the cached
            // Bundles are shared with the result.
            allMetaData = (ArrayList<Bundle>)cacheList.clone();
        } else{
            allMetaData = new ArrayList<Bundle>();
        }

        // Every map receives the same startDateStr. A single failure discards the entries already
        // parsed, including the cached ones, and returns null.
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
            // Bundle.clone is shallow. Values taken from the cache, such as endDate and
            // sequenceNo, are kept unchanged on this path because only startDate is re-read.
            parsedVitalData = (Bundle)cacheData.clone();
        }else{
            parsedVitalData = new Bundle();
        }

        // get setNoTimeData
        int setNoTimeData = vitalDataMap.getInt("getNoTimeData", 0);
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
            // Dates are stored only as a pair. When time is optional and either one is missing,
            // neither key is written.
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
                    sequenceNo = (int)getSignedValue(sequenceNoMap, byteData, 3);
                } catch (Exception e) {
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseVitalData",
                            DebugLog.eLogKind.M, e, e.getMessage());
                    return null;
                }
            }else{
                // A missing sequenceNo map is stored as 0, not left out.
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
                // With no startDate map in the data, the start date comes from the cached result
                // instead.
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
            // startDateStr may still be null here when time is optional. The parsed indexes are
            // merged with putAll, so any key they share with the dates, sequenceNo or the cached
            // values is overwritten.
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
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // check illegal argument
        if (byteData == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "getDataPointerWithByteData",
                    DebugLog.eLogKind.M, "byteData is null.");
            return -1;
        }
        // The bounds check runs before the size check, but a negative startAddress still reaches
        // arraycopy, which throws.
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
        // Bytes are accumulated big-endian. base is 0 on the first byte so nothing is shifted
        // before any data is in. Example: 0x01 0x02 gives 258, or 513 when getByteOrder() is 1 and
        // the bytes are reversed first. With more than 4 bytes only the last four survive in the
        // int.
        for (byte data : areaData) {
            result = (result << base) + (int) (data & 0xFF);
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
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // get year
        long year;
        // dateMap must not be null, because getBundle is called on it directly. Year, month and
        // day are required. Hour, minute and second default to 0 when their maps are absent.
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
        // The deprecated constructor takes year minus 1900 and a 0-based month, and interprets the
        // fields in the default time zone.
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
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);

        // A missing key is reported as NumberFormatException even though the message names
        // IllegalArgumentException.
        if ((valueMap == null) || (key == null) || !valueMap.containsKey(key)) {
            throw new NumberFormatException("IllegalArgumentException");
        }
        // The value is read with getInt. A key stored under another type yields Bundle's default
        // of 0 rather than an exception.
        long ret = (long) valueMap.getInt(key);

        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return ret;
    }


}
