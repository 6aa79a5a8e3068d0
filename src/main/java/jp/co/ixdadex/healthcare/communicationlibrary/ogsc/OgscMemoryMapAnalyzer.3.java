package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class OgscMemoryMapAnalyzer {
    private Bundle convertMap;
    private Bundle bundleCache;
    private int formatVersion;
    private Bundle loopCounters;
    private int blockCount = 0;

    private void checkReadIndexDataPointerParity(byte[] responseBody) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexDataPointer",DebugLog.eLogKind.M, "memoryMap error.");
            return;
        }
        // Indexes are numbered from 1. A missing bit layout or byte offset skips only that index,
        // and the remaining ones are still checked.
        int indexCount = countIndexedEntries("index_%d_data_pointer_byte_offset_in_read");
        for (int i = 1; i <= indexCount; i++) {
            // The keys are formatted with Locale.US so that the index digits stay ASCII whatever
            // the device locale is.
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
                // -1 stands for a missing offset setting, so any negative value skips that index.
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

    private boolean isDigitString(String str) {
        if (str.length() == 0) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "isDigitString",DebugLog.eLogKind.M, "str is error.");
            return false;
        }
        // Accepts an optional minus sign and an optional decimal point that must be followed by at
        // least one digit. "-12", ".5" and "3.14" match, while "1." and "+1" do not. An empty
        // string is rejected above.
        return Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$").matcher(str).find();
    }

    private void checkReadIndexUnsentPointerParity(byte[] responseBody) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        Bundle memoryMap = getMemoryMap();
        if (memoryMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "checkParityInReadIndexUnsentPointer",DebugLog.eLogKind.M, "memoryMap error.");
            return;
        }
        // The unsent-count fields are checked with the same per-index rules as the data pointers
        // above.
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

    private boolean isDigitObject(Object str) {
        // Anything that is not a String counts as not numeric.
        if (!(str instanceof String)) {
            return false;
        }
        return isDigitString((String) str);
    }

    private Bundle parseDividedData(Bundle dividedDataMap, byte[] bytes, int i, int i2) {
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
        ArrayList dividedDetailsArray = parseDividedDetails(dividedDetailsMaps, bytes, dividedDataMap.getBundle("dividedDetailsRepeat"), i, i2);
        if (dividedDetailsArray == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedDetailsArray is null.");
            return null;
        }
        bundle.putParcelableArrayList("dividedDetails", dividedDetailsArray);
        Bundle representMeasurementMap = dividedDataMap.getBundle("representMeasurement");
        if (representMeasurementMap != null) {
            long representMeasurement = 0;
            // With sumFlag 1 the representative value is the sum of all detail measurements, so
            // details of 10, 20 and 5 give 35. Otherwise it is read from the bytes at the current
            // address.
            if (representMeasurementMap.getInt("sumFlag", 0) == 1) {
                Iterator it = dividedDetailsArray.iterator();
                while (it.hasNext()) {
                    representMeasurement += ((Bundle) it.next()).getLong("detailMeasurement");
                }
            } else {
                try {
                    representMeasurement = getValueFromByteData(representMeasurementMap, bytes, i, -1);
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

    private ArrayList parseDividedDataArray(ArrayList dividedDataMaps, byte[] bytes, Bundle dividedDataMapsRepeat, int i) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (dividedDataMaps == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedDataMaps is null.");
            return null;
        }
        // Without a repeat map the block runs once at offset 0. With count N and addressStep S,
        // pass k reads at k * S.
        int repeatCount = 1;
        String countKey = null;
        int addressStep = 0;
        if (dividedDataMapsRepeat != null) {
            repeatCount = dividedDataMapsRepeat.getInt("count", 1);
            addressStep = dividedDataMapsRepeat.getInt("addressStep", 0);
            countKey = dividedDataMapsRepeat.getString("countKey");
        }
        ArrayList<Parcelable> result = new ArrayList();
        int i2 = 0;
        while (i2 < repeatCount) {
            // The current pass number is published under countKey so that nested maps can refer to
            // it. It is removed once all passes are done.
            if (countKey != null) {
                loopCounters.putInt(countKey, i2);
            }
            int offset = i2 * addressStep;
            Iterator it = dividedDataMaps.iterator();
            while (it.hasNext()) {
                // The computed offset is passed as the address and i is forwarded unchanged as the
                // start time. A single failed entry makes the whole array null.
                Bundle dividedData = parseDividedData((Bundle) it.next(), bytes, offset, i);
                if (dividedData == null) {
                    OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedData",DebugLog.eLogKind.M, "dividedData is null.");
                    return null;
                }
                result.add(dividedData);
            }
            i2++;
        }
        if (countKey != null) {
            loopCounters.remove(countKey);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return result;
    }

    private Bundle parseDividedDetail(Bundle dividedDetailMap, byte[] bArr, int i, int i2) {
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
            // An explicit timeOffset takes precedence over timeSlot. A detail that has neither is
            // rejected.
            if (timeOffsetMap != null) {
                timeOffsetVal = (int) getValueFromByteData(timeOffsetMap, bArr, i, -1);
            } else if (timeSlotMap != null) {
                // A time slot is turned into an offset from startTime with a one-day wrap. For
                // example, slot 30 with startTime 1410 gives (30 + 1440 - 1410) % 1440 = 60. A
                // slot read as more than a day below startTime still comes out negative and is
                // rejected by the check below.
                int timeSlotVal = (int) getValueFromByteData(timeSlotMap, bArr, i, -1);
                // time slot relative to the start time, wrapped within one day (1440 minutes)
                timeOffsetVal = (timeSlotVal + 1440 - i2) % 1440;
            } else {
                OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseDividedDetail",DebugLog.eLogKind.M, "timeOffsetMap/timeSlotMap is null.");
                return null;
            }
            timeLength = (int) getValueFromByteData(timeLengthMap, bArr, i, -1);
            // Negative offsets or lengths invalidate the detail and, through the callers, the
            // whole divided data set.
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
            detailMeasurement = getValueFromByteData(detailMeasurementMap, bArr, i, -1);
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
        bundle.putLong("detailMeasurement", (int) detailMeasurement);
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return bundle;
    }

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
        int i2 = 0;
        while (i2 < repeatCount) {
            if (countKey != null) {
                loopCounters.putInt(countKey, i2);
            }
            // Details repeat from the divided-data address: pass k reads at startAddress + k *
            // addressStep.
            int offset = startAddress + (i2 * addressStep);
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
            i2++;
        }
        if (countKey != null) {
            loopCounters.remove(countKey);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
        return outDetails;
    }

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

    private Bundle parseIndexData(Bundle indexMap, byte[] indexData, String indexKey, Bundle parentIndexData) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S);
        if (indexMap == null) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "parseIndexData",DebugLog.eLogKind.M, "indexMap is null.");
            return null;
        }
        Bundle indexDataResult;
        if (parentIndexData != null) {
            // A child index starts as a copy of its parent's result, so it inherits the parent's
            // fields. Changes made here do not touch the parent's own Bundle object.
            indexDataResult = (Bundle) parentIndexData.clone();
        } else {
            indexDataResult = new Bundle();
        }
        Bundle measurementValue;
        // Format version 1 merges the full measurement bundle (measurement, exponent and unit)
        // into the result. Other versions read "measurement" and "measurements" separately and
        // resolve exponent and unit here.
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
                if (measurementValue != null) {
                    indexDataResult.putLong("measurement", measurementValue.getLong("measurement", 0));
                }
            }
            Bundle measurementsMap = indexMap.getBundle("measurements");
            if (measurementsMap != null) {
                long[] measurements = parseMeasurements(measurementsMap, indexData);
                // An empty measurements array is not stored, so an absent key means there were no
                // values.
                if (!(measurements == null || measurements.length <= 0)) {
                    indexDataResult.putLongArray("measurements", measurements);
                }
            }
            String exponentKey = "exponent";
            // Exponent and unit are written only when the parent has not already supplied them, so
            // a parent's values take precedence over the child's map.
            if (parentIndexData == null || !parentIndexData.containsKey(exponentKey)) {
                indexDataResult.putInt(exponentKey, indexMap.getInt(exponentKey, 0));
            }
            String unitKey = "unit";
            if (parentIndexData == null || !parentIndexData.containsKey(unitKey)) {
                Object unitValueMap;
                if (indexMap.containsKey(unitKey)) {
                    unitValueMap = indexMap.get(unitKey);
                    if (unitValueMap instanceof String) {
                        unitValueMap = (String) unitValueMap;
                    } else if (unitValueMap instanceof Bundle) {
                        try {
                            unitValueMap = getUnit((Bundle) unitValueMap, indexData);
                        } catch (Exception e) {
                            Object[] e2 = new Object[1];
                            DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
                            e2[0] = e.getMessage();
                            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseIndexData",eloglevel, e, e2);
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
                        // The unit is stored as hexadecimal text. "0010" becomes 16, and a missing
                        // or non-text unit falls back to "0000", which becomes 0. Text that is not
                        // hex makes the whole index result null.
                        unitValue = Integer.parseInt((String) unitValueMap, 16);
                    }
                    indexDataResult.putInt(unitKey, unitValue);
                } catch (NumberFormatException e) {
                    OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseIndexData",DebugLog.eLogKind.M, e, e.getMessage());
                    return null;
                }
            }
        }
        // Metadata is parsed only when an index key is given, and the parent's metadata list is
        // passed along with it.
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

    private Date convertStringToDate(String str) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, str);
        if (str == null) {
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "illegal argument");
            return null;
        }
        Object[] objArr = new Object[1];
        // A string that does not parse is logged and yields null rather than an exception.
        DateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss", Locale.US);
        objArr[0] = "SimpleDateFormat: " + sdf;
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, objArr);
        Date date = null;
        try {
            date = (Date) sdf.parse(str);
        } catch (ParseException e) {
            Object[] objArr2 = new Object[1];
            DebugLog.eLogKind eloglevel = DebugLog.eLogKind.M;
            objArr2[0] = e.getMessage();
            OgscLog.logErrorWithMethod("OGSCMemoryMapAnalyzer", "convertFromStringToDate",eloglevel, objArr2);
        }
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E, new Object[]{str});
        return date;
    }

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
            // In format version 1, dataType 10 marks a date-valued field and any other type is
            // read as a signed number of that type. Later versions always read 4 as the type and
            // take valueType from the map.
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
                    // A date is stored as the decimal number of its 14-digit yyyyMMddHHmmss text,
                    // which fits in a long. When no date can be read, the measurement stays 0.
                    signedValue = Long.parseLong(formatDateToString(date));
                }
            }
            if (1 == this.formatVersion) {
                // The convert table is looked up by the value's decimal text. For example, an
                // entry "3" -> "1" replaces a read value of 3 with 1. Values with no entry are
                // kept unchanged.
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
        // The exponent is read from the "index" key of this map.
        int exponent = measurementValueMap.getInt("index", 0);
        String unit = measurementValueMap.getString("unit", "0000");
        try {
            // A unit that is not valid hex discards the measurement that was already read and
            // returns null.
            int b = Integer.parseInt(unit, 16);
            bundle.putInt("exponent", exponent);
            bundle.putInt("unit", b);
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.E);
            return bundle;
        } catch (NumberFormatException e2) {
            Object[] objArr2 = new Object[1];
            DebugLog.eLogKind eloglevel2 = DebugLog.eLogKind.M;
            objArr2[0] = e2.getMessage();
            OgscLog.logWithMethodAndThrowable("OGSCMemoryMapAnalyzer", "parseMeasurementValue",eloglevel2, e2, objArr2);
            return null;
        }
    }

    private int createBitMask(String bitLayoutString, byte checkByte) {
        OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.S, bitLayoutString + "," + checkByte);
        // The layout may hold at most 32 characters because each one becomes a bit of an int. An
        // absent, empty or longer layout yields a mask of 0, while an encoding failure below
        // yields -1.
        if (bitLayoutString == null || bitLayoutString.length() < 1 || 32 < bitLayoutString.length()) {
            OgscLog.logWarningWithMethod("OGSCMemoryMapAnalyzer", "createBitMask",DebugLog.eLogKind.M, "illegal parameter");
            return 0;
        }
        int result = 0;
        try {
            byte[] bytes = bitLayoutString.getBytes("UTF-8");
            OgscLog.logStateWithTag("OGSCMemoryMapAnalyzer", DebugLog.eLogKind.M, "createBitMask: ", DataConvert.bytesToHex(bytes));
            // Builds the mask most significant bit first: each layout character shifts the result
            // left one place, and a character equal to checkByte sets the new low bit. With layout
            // "0110" and checkByte '1' the result is binary 0110, which is 6.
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
}
