/*
 * Reads a device-transfer Bundle and returns its measurements as VitalParseData entries. The top
 * level holds communicationStartTime, serialId and timezone plus one sub-Bundle per user key. Each
 * user Bundle holds date and numbering keys plus one sub-Bundle per measurement key.
 * initializeLibraryBundle2 must run first: it loads the header and the first user's measurement
 * keys. Each later call to getNextLibraryBundle2 emits one measurement, followed by the entries
 * expanded from its metaData, and advances a (userIndex, measureIndex) cursor through
 * checkAndUpdateLibraryBundlePosition. The arrhythmia flag and lastRawValue carry over from one
 * call to later ones, so the order of measurements affects the results.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.StringUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *  Parse VitalData
 */
public class VitalDataParser {
    private final static String logTag = DebugLog.describeClass(VitalDataParser.class);
    /**
     * The whole transfer Bundle passed to initializeLibraryBundle2; it is read again each time the
     * cursor moves to another user.
     */
    private Bundle bundle;
    private Calendar communicationStartTime;
    private String serialId;
    private String timezone;
    /**
     * Every top-level key except the three header keys, in the order keySet yields them; this is
     * the cursor's outer list.
     */
    private  ArrayList userIds;
    /**
     * Measurement keys of the current user only; the list is rebuilt each time the cursor moves to
     * a new user.
     */
    private  ArrayList measureIds;
    /**
     * Together with measureIndex, this forms the cursor; measureIndex points at the next
     * measurement to emit, and a value past the end of measureIds triggers the move to the next
     * user.
     */
    private int userIndex;
    private int measureIndex;
    /**
     * Sub-Bundle of userIds[userIndex]; it is assigned before its null check, so it is null after
     * an advance that returned 2.
     */
    private Bundle userBundle;
    /**
     * Count of 5-minute slots derived from the last type-1026 measurement; countDividedValue skips
     * this many leading entries. It is not reset by initializeLibraryBundle2, so it starts at 0
     * only for a new parser.
     */
    private long lastRawValue;
    /**
     * Set when index 6 reports 1 and cleared only by initializeLibraryBundle2; while set, every
     * later index 7 value is forced to 0, for any user.
     */
    private boolean arrhythmiaDetected;
    /**
     * The "measurement" long from the first user's id-38 Bundle, or 0 if there is none; it is
     * copied into the sequence number of every main entry.
     */
    private long mMeasurementMode;

    /**
     * Check and Update starting parsing position
     *
     * @return ResultCode(0:SUCCEEDED / 1:LIBRARY_PARSE_COMPLEATED / 2:LIBRARY_BUNDLE_INVALID)
     */
    private int checkAndUpdateLibraryBundlePosition() {

        // check for reached end of current User's
        if (measureIndex > (measureIds.size() - 1)) {

            // Past the last measurement, the cursor moves to the first measurement of the next
            // user. Example: with 3 keys, measureIndex 3 > 2 moves it.
            measureIndex = 0;
            userIndex++;

            // new measure id list
            measureIds = new ArrayList();

            // check for reached end
            if (userIndex > (userIds.size() - 1)) {
                // Past the last user, this returns 1 with measureIds left empty, so hasNextBundle
                // also reports false from here on.
                return 1;
            }

            // get next
            Bundle userInfo = bundle.getBundle((String)userIds.get(userIndex));
            userBundle = userInfo;
            if (userInfo == null) {
                // inconsistent data
                DebugLog.logErrorMessage(logTag,
                        "checkAndUpdateLibraryBundlePosition() user info is not exist." +
                        "user list id=" + (String)userIds.get(userIndex) + ". return ResultCode = 2");
                // The cursor now stays on this user with an empty measureIds list, so the next
                // call sees index 0 > -1 and moves on past it.
                return 2;
            }

            // As for the first user, the date and numbering keys are not measurement ids.
            Set<String> keys = userInfo.keySet();
            // Uses the same key filter as initializeLibraryBundle2, but users after the first get
            // no id-38 or id-40 mode checks.
            for (String key : keys) {
                if ( key.equals("startDate") || key.equals("endDate") ||
                        key.equals("sequenceNo") ||
                        key.equals("totalNo") ||
                        key.equals("ordinalNo")) {
                    continue;
                }
                measureIds.add(key);
            }

            // A user holding only date and numbering keys also yields 2; as above, the following
            // call skips that user.
            if (measureIds.size() <= 0) {
                // measurement list not exist
                DebugLog.logErrorMessage(logTag,
                        "checkAndUpdateLibraryBundlePosition() measurement list is not exist." +
                        "user list id=" + (String)userIds.get(userIndex) + ". return ResultCode = 2");
                return 2;
            }
        }

        // 0 guarantees that measureIndex is a valid position in measureIds and that userBundle is
        // non-null.
        return 0;
    }

    /**
     * Returns whether there are still bundles to parse
     */
    public boolean hasNextBundle() {
        // Works on copies, so peeking never moves the cursor.
        int userIdxNext = userIndex;
        int measureIdxNext = measureIndex;

        // check for reached end of current User's
        if (measureIdxNext > (measureIds.size() - 1)) {
            // Only checks that one further user key exists; it does not check whether that user
            // holds any measurements.
            userIdxNext++;
        }

        // check for reached end
        if (userIdxNext > (userIds.size() - 1)) {
            // false when the next user index would be beyond the list.
            return false;
        }
        return true;
    }

    /**
     * Initialize the Library Bundle.
     *
     * @param  newBundle      Library Bundle
     * @return ResultCode     (0:Success / 2:Fail / 18:Record parse error)
     */
    public int initializeLibraryBundle2(Bundle newBundle) {
        // Clears the flag so an arrhythmia seen in an earlier transfer does not zero index 7
        // values in this one.
        arrhythmiaDetected = false;
        bundle = newBundle;
        userIndex = 0;
        measureIndex = 0;
        userIds = new ArrayList();
        measureIds = new ArrayList();

        // Communication start time
        communicationStartTime = (Calendar)bundle.get("communicationStartTime");
        if (communicationStartTime == null) {
            DebugLog.logErrorMessage(logTag,
                    "initializeLibraryBundle() communication start time is not exist. return ResultCode = 2");
            // Each missing header returns 2 after the cursor fields have already been reset,
            // leaving the parser with empty lists.
            return 2;
        }

        // Serial id
        serialId = bundle.getString("serialId");
        if (serialId == null) {
            DebugLog.logErrorMessage(logTag,
                    "initializeLibraryBundle() serial id is not exist. return ResultCode = 2");
            return 2;
        }

        // Timezone
        timezone = bundle.getString("timezone");
        if (timezone == null) {
            DebugLog.logErrorMessage(logTag,
                    "initializeLibraryBundle() timezone is not exist. return ResultCode = 2");
            return 2;
        }
        mMeasurementMode = 0;
        Set<String> keys = bundle.keySet();
        // All remaining top-level keys count as users; getNextLibraryBundle2 later reads each one
        // with Integer.parseInt, so they must be decimal integer strings.
        for (String key : keys) {
            if (key.equals("communicationStartTime") || key.equals("serialId") ||
                    key.equals("timezone")) {
                continue;
            }
            userIds.add(key);
        }

        if (userIds.size() <= 0) {
            DebugLog.logErrorMessage(logTag,
                    "initializeLibraryBundle() user id list is not exist. return ResultCode = 2");
            return 2;
        }

        // First user info
        Bundle userInfo = bundle.getBundle((String)userIds.get(userIndex));
        userBundle = userInfo;
        if (userInfo == null) {
            DebugLog.logErrorMessage(logTag,
                    "initializeLibraryBundle() user info(" + (String)userIds.get(userIndex) + ") is not exist. return ResultCode = 2");
            return 2;
        }

        keys = userInfo.keySet();
        for (String key : keys) {
            if (key.equals("startDate") || key.equals("endDate") ||
                    key.equals("sequenceNo") ||
                    key.equals("totalNo") ||
                    key.equals("ordinalNo")) {
                continue;
            }

            measureIds.add(key);
            // Measurement keys are hexadecimal strings, and they are compared as numbers.
            int measureId = Utility.parseHexInt(key);
            Bundle measureInfo;
            if (measureId == 38) {
                measureInfo = userBundle.getBundle(key);
                if ((measureInfo != null) && (!measureInfo.isEmpty())) {
                    // A missing "measurement" leaves the mode at 0.
                    mMeasurementMode = measureInfo.getLong("measurement", 0);
                    DebugLog.logDebugLogcat(logTag, "initializeLibraryBundle() measurement list mMeasurementMode = " + mMeasurementMode);
                }
            }
            if (measureId == 40) {
                measureInfo = userBundle.getBundle(key);
                if ((measureInfo != null) && (!measureInfo.isEmpty())) {
                    long mode = measureInfo.getLong("measurement", 0);
                    // Rejects the transfer when bit 0 or bit 7 of the id-40 mode is set. Example:
                    // 0x81 returns 18, while 0x02 passes. The early return leaves measureIds only
                    // partly filled.
                    if (((0x01 & mode) == 1) || ((0x80 & mode) == 0x80)) {
                        return 18;
                    }
                }
            }
        }

        // A first user with only date and numbering keys is treated as a failed bundle.
        if (measureIds.size() <= 0) {
            // measurement list not exist
            DebugLog.logErrorMessage(logTag,
                    "initializeLibraryBundle() measurement list is not exist. return ResultCode = 2");
            return 2;
        }

        // On 0, the cursor stands at user 0, measurement 0.
        return 0;
    }

    /**
     * Get the next VitalParseData entry.
     *
     * @return next VitalParseData entries (empty at end, null on failure)
     */
    public ArrayList getNextLibraryBundle2(int equipmentID) {
        // On success, the list holds the main entry first, followed by one entry per metaData
        // divided item.
        ArrayList vitalParseDataList = new ArrayList();
        VitalParseData vitalParseData;

        // check for end
        int result = checkAndUpdateLibraryBundlePosition();
        if (result != 0) {
            if (1 == result) {
                // just for reached end
                DebugLog.logErrorMessage(logTag,
                        "getNextLibraryBundle() reached end");
                // An empty list means the end was reached; null means failure, so callers must
                // tell the two apart.
                return vitalParseDataList;
            } else {
                // invalid bundle data
                DebugLog.logErrorMessage(logTag,
                        "getNextLibraryBundle() invalid bundle data");
                return null;
            }
        }

        // Generate and initialize a VitalParseData entry
        vitalParseData = new VitalParseData();
        // These header values go into every main entry; metadata entries copy theirs from the main
        // entry.
        vitalParseData.setCommunicationStartTime(communicationStartTime);
        // The transfer is the record's update date (UPDATE_DATE_UTC), which its metadata entries copy: the journals drop rows without one.
        vitalParseData.setUpdateTime(vitalParseData.getMeasureDateTime());
        vitalParseData.setUserNo(equipmentID);
        vitalParseData.setEquipmentModel(serialId);
        vitalParseData.setTimeZone(timezone);
        vitalParseData.setSequenceNumber(mMeasurementMode);

        // Check user id and measurement ID
        if (userBundle.containsKey((String)measureIds.get(measureIndex)) == false) {
            // user info not exist
            DebugLog.logErrorMessage(logTag,
                    "getNextLibraryBundle() key is not exist in user info." +
                    " user list id=" + (String)userIds.get(userIndex) + ", measure list id=" + (String)measureIds.get(measureIndex));
            // Returns null without advancing measureIndex, so calling again retries the same
            // measurement.
            return null;
        }

        // Category
        vitalParseData.setCategory(Integer.parseInt((String)userIds.get(userIndex)));

        // Index ID
        vitalParseData.setEquipmentType(Utility.parseHexInt((String)measureIds.get(measureIndex)));

        // Start/end date-time
        String startDateStr = null;
        String endDateStr = null;
        // A value of -1 marks that no clock millisecond was taken; only the type-48 branch below
        // sets a value of 0 or more.
        long correctMilliSeconds = -1;
        // Both keys are required; if only one is present, the else branch runs.
        if (userBundle.containsKey("startDate") && userBundle.containsKey("endDate")) {
            startDateStr = userBundle.getString("startDate");
            if (!vitalParseData.setStartDate3(startDateStr)) {
                // failed convert start date
                DebugLog.logErrorMessage(logTag,
                        "getNextLibraryBundle() failed set start date");
                // Date failures return null with the cursor unchanged.
                return null;
            }

            endDateStr = userBundle.getString("endDate");
            if (!vitalParseData.setEndDate2(endDateStr)) {
                // failed convert end date
                DebugLog.logErrorMessage(logTag,
                        "getNextLibraryBundle() failed set end date");
                return null;
            }
        }
        else{
            // Type 48 without dates is stamped with the current time, and the millisecond field (0
            // to 999) of a fresh Calendar is kept for the data flag.
            if (vitalParseData.getEquipmentType() == 48) {
                vitalParseData.initToNow();
                Calendar cal = Calendar.getInstance();
                correctMilliSeconds = cal.get(Calendar.MILLISECOND);
            } else {
                vitalParseData.reset();
            }
        }

        // Sequence number
        if (correctMilliSeconds >= 0 && vitalParseData.getEquipmentType() == 48) {
            vitalParseData.setDataFlag((int) correctMilliSeconds);
        } else {
            // The sequence number can be obtained from the library bundle
            int dataFlag = userBundle.getInt("sequenceNo");
            vitalParseData.setDataFlag(dataFlag);
        }

        // Main measurement data and unit information
        Bundle mesureInfo = userBundle.getBundle((String)measureIds.get(measureIndex));
        // exponent and unit are both required, because they are read unconditionally below.
        if (mesureInfo.containsKey("exponent") == false ||
                mesureInfo.containsKey("unit") == false) {
            // measure info not exist
            DebugLog.logErrorMessage(logTag,
                    "getNextLibraryBundle() key is not exist in measure info." +
                    " user list id=" + (String)userIds.get(userIndex) + ", measure list id=" + (String)measureIds.get(measureIndex));
            return null;
        }

        long measurementValue;
        // For types 1025 to 1027, the raw value is an instant, turned into seconds relative to the
        // start date by TimeUtil.getSecondsBetween.
        if (vitalParseData.getEquipmentType() == 1025 ||
            vitalParseData.getEquipmentType() == 1026 ||
            vitalParseData.getEquipmentType() == 1027
        ) {
            measurementValue = TimeUtil.getSecondsBetween(vitalParseData.getStartDateTime(), mesureInfo.getLong("measurement"));
            DebugLog.logDebugLogcat(logTag, "/IndexId()="+vitalParseData.getEquipmentType() +
                    " /RawMeasurementValue=" + mesureInfo.getLong("measurement") +
                    " /startDateUtc = " + vitalParseData.getStartDateTime() +
                    " /measurementValue=" + measurementValue);

            if (vitalParseData.getEquipmentType() == 1026){
                // Seconds converted to whole 5-minute slots by integer division. Example: 1790 s
                // becomes 29 minutes, then 5 slots. This only affects a type-1031 measurement
                // parsed later.
                lastRawValue = measurementValue / 60 / 5;
            }
        }
        else{
            // A missing measurement becomes Integer.MIN_VALUE, widened to long.
            measurementValue = mesureInfo.getLong("measurement", Integer.MIN_VALUE);
        }


        int indexCode = Utility.parseHexInt((String)measureIds.get(measureIndex));
        // For device type code 2, the result code is 1 when ordinalNo equals totalNo and 100
        // otherwise. Example: totalNo 3 with ordinalNo 3 gives 1, and ordinalNo 2 gives 100.
        if (Utility.getDeviceTypeCode(indexCode) == 2) {
            int totalNo = userBundle.getInt("totalNo");
            int ordinalNo = userBundle.getInt("ordinalNo");
            vitalParseData.setResultCode((totalNo == ordinalNo) ? 1 : 100);
        }

        if (indexCode == 6) {
            DebugLog.logVerboseLogcat(logTag, "indexId=" + indexCode + "/measurementValue=" + measurementValue);
            // Only the exact value 1 sets the flag; other values leave it as it was.
            if (measurementValue == 1) {
                arrhythmiaDetected = true;
            }
        }
        else if (indexCode == 7) {
            // Depends on order: an index 7 parsed before the index 6 of this transfer keeps its
            // value.
            if (arrhythmiaDetected) {
                DebugLog.logVerboseLogcat(logTag, "isDetectArrhythmia is " + arrhythmiaDetected + "/IndexCode="+indexCode);
                measurementValue = 0;
            }
        }

        vitalParseData.setMeasureCount(measurementValue);


        // Set for index 48 when the equipment's rank order is 1, or for index 50 when its color
        // index is 1. No equipment info leaves it false.
        boolean isHchColorIndexWithUserName = false;
        // Check the equipment's rank order setting
        if (indexCode == 48) {
            EquipmentInfo ehi = Utility.getEquipmentInfoById(equipmentID);
            if (null != ehi) {
                if (ehi.getRankOrder() == 1) {
                    isHchColorIndexWithUserName = true;
                }
            }
        }

        if (indexCode == 50) {
            EquipmentInfo ehi = Utility.getEquipmentInfoById(equipmentID);
            if (null != ehi) {
                if (ehi.getColorIndex() == 1) {
                    isHchColorIndexWithUserName = true;
                }
            }
        }

        // The "measurements" long array is joined into a comma string with spaces removed and
        // stored in the user-name field.
        if (indexCode == 4113 || isHchColorIndexWithUserName) {
            long[] measurements = mesureInfo.getLongArray("measurements");
            String name = StringUtil.convertLongArrayToCommaString(measurements);
            vitalParseData.setUserName(name.replaceAll(" ", ""));
        }
        // A device keeps no uuid for its record: its uuid row (4116) gets one here, which names the record's wave file
        // (ecg-<uuid>.oer) and its cloud entry.
        else if (indexCode == 4116) {
            // A new random value is drawn on every parse, so parsing the same bundle twice gives
            // different uuids.
            vitalParseData.setUserName(UUID.randomUUID().toString());
        }

        // Exponent
        vitalParseData.setMeasureSource(mesureInfo.getInt("exponent"));
        // Unit information
        vitalParseData.setTimeDiv(mesureInfo.getInt("unit"));
        // Added before the metadata, so the main entry stays first and parseMetaData can still
        // update it through source.
        vitalParseDataList.add(vitalParseData);

        // Extended measurement information
        ArrayList metaDatas = (ArrayList) (mesureInfo.getSerializable("metaData"));
        // metaData is optional; without it, the list holds only the main entry.
        if (metaDatas != null) {
            try {
                // Any NullPointerException or ArrayIndexOutOfBoundsException from the expansion
                // discards the whole list and returns null.
                parseMetaData(metaDatas, vitalParseDataList, vitalParseData);
            }
            catch (NullPointerException e) {
                vitalParseDataList = null;
            }
            catch (ArrayIndexOutOfBoundsException e){
                vitalParseDataList = null;
            }

        }
        // Runs after a metadata failure too, so a measurement that returned null here is not
        // retried.
        measureIndex++;
        return vitalParseDataList;
    }

    /**
     * Parse extended measurement information.
     *
     * @param metaDatas  mesureInfo.getSerializable("metaData")
     * @param vitalParseDataList list the parsed entries are added to
     * @param source entry the parsed entries are derived from
     */
    private void parseMetaData(ArrayList metaDatas,  ArrayList vitalParseDataList, VitalParseData source) {
        ArrayList dividedData;
        Bundle dividedDataInfo;
        ArrayList dividedDetails;
        Bundle dividedDetail;
        int dividedInterval;
        StringBuilder dbDataValue;
        VitalParseData vitalParseData;
        // Also the slot multiplier for each divided item's start time.
        int dividedIndex = 0;
        int loopCounter =0;

        // Only used on the 1031 path, where it is recomputed for each divided item.
        long sleepTimeMinutes = 0;
        // Slot width in minutes (288 slots per day)
        long mMeasurementTotal = 5;

        try {
            // Elements must be Bundles or null; null entries are skipped.
            for (Bundle metaInfo : (ArrayList<Bundle>)metaDatas) {
                if (metaInfo == null) {
                    continue;
                }

                // Each meta block needs a non-empty offsetStartDate string, and blocks without one
                // are skipped.
                if (TextUtils.isEmpty(metaInfo.getString("offsetStartDate"))) {
                    DebugLog.logErrorMessage(logTag, "parseLibBundleMetaData() offsetStartDate is not exist in measure info.");
                    continue;
                }

                // Interval in minutes; a missing value reads as 0, and that block is skipped.
                dividedInterval = metaInfo.getInt("dividedInterval");
                if (dividedInterval <= 0) {
                    DebugLog.logErrorMessage(logTag, "parseLibBundleMetaData() dividedInterval is not exist in measure info.");
                    continue;
                }

                // dividedData must be present, because a null list raises the NullPointerException
                // that is rethrown below.
                dividedData = (ArrayList)metaInfo.getSerializable("dividedData");
                for (dividedIndex = 0; dividedIndex < dividedData.size(); dividedIndex++) {
                    dividedDataInfo = dividedData.get(dividedIndex) == null ? null : (Bundle)dividedData.get(dividedIndex);
                    if(dividedDataInfo == null){
                        continue;
                    }
                    // One entry per divided item, carrying the source entry's identity, dates and
                    // units.
                    vitalParseData = new VitalParseData();
                    vitalParseData.setMeasureDateTime(source.getMeasureDateTime());
                    vitalParseData.setEquipmentModel(source.getEquipmentModel());
                    vitalParseData.setTimeZone(source.getTimeZone());
                    vitalParseData.setCategory(source.getCategory());
                    vitalParseData.setStartDateTime(source.getStartDateTime());
                    vitalParseData.setEndDateTime(source.getEndDateTime());
                    vitalParseData.setStartNumber(source.getStartNumber());
                    vitalParseData.setEndNumber(source.getEndNumber());
                    vitalParseData.setDataFlag(source.getDataFlag());
                    vitalParseData.setEquipmentType(source.getEquipmentType());
                    vitalParseData.setMeasureSource(source.getMeasureSource());
                    vitalParseData.setTimeDiv(source.getTimeDiv());
                    vitalParseData.setMeasureDateTime(source.getMeasureDateTime());
                    vitalParseData.setUpdateTime(source.getUpdateTime());

                    Calendar dividedStartDate;
                    // Device type code 2 reads the offset start in GMT; others read it in the
                    // transfer's timezone.
                    if (Utility.getDeviceTypeCode(source.getEquipmentType()) == 2) {
                        // Device type 2: treat the start date as GMT
                        dividedStartDate = TimeUtil.getCalendarWithLongStringAndZone(metaInfo.getString("offsetStartDate"), "GMT");
                    } else {
                        // Other cases
                        dividedStartDate = TimeUtil.getCalendarWithLongStringAndZone(metaInfo.getString("offsetStartDate"), vitalParseData.getTimeZone());
                    }
                    if (dividedStartDate == null) {
                        DebugLog.logErrorMessage(logTag, "parseLibBundleMetaData() startDate is not date");
                        // An unparsable start abandons the rest of this meta block, and the loop
                        // moves on to the next block.
                        break;
                    }
                    // Each item starts interval × index minutes after the offset. Example:
                    // interval 5 and index 3 give +15 minutes.
                    dividedStartDate.add(Calendar.MINUTE, (dividedInterval * dividedIndex));
                    vitalParseData.setDividedDateTime(TimeUtil.getUnixTimeWithCalendar2(dividedStartDate));
                    // The interval is stored in the server-time field.
                    vitalParseData.setServerTime(dividedInterval);
                    vitalParseData.setMeasureCount(dividedDataInfo.getLong("representMeasurement"));

                    dbDataValue = new StringBuilder();
                    dbDataValue.append("[");

                    dividedDetails = (ArrayList)(dividedDataInfo.getSerializable("dividedDetails"));
                    if (dividedDetails == null) {
                        // An item without dividedDetails is dropped, and its entry is never added.
                        continue;
                    }
                        if (source.getEquipmentType() == 1031) {
                            // Elapsed milliseconds divided by 60000. Example: 7,200,000 ms gives
                            // 120 minutes.
                            sleepTimeMinutes = (vitalParseData.getEndDateTime() - vitalParseData.getRecordId()) / 60000L;
                            DebugLog.logDebugLogcat(logTag, "parseLibBundleMetaData() sleepTimeMinutes = " + sleepTimeMinutes);
                            if (sleepTimeMinutes >= 1440) {
                                // A span of a day or more is capped at 1435 minutes, the start of
                                // the last 5-minute slot.
                                sleepTimeMinutes = 1440 - mMeasurementTotal;
                            }
                            DebugLog.logDebugLogcat(logTag, "parseLibBundleMetaData() endOffset() = " + sleepTimeMinutes);

                            // Maps slot number to a formatted "[timeOffset,timeLength,value]"
                            // string; a later detail in the same slot overwrites an earlier one.
                            HashMap<Integer, String> sleepBodyMovementDataMap = new HashMap<>();
                            for (Object dividedObjectDetail : dividedDetails) {
                                dividedDetail = dividedObjectDetail == null ? null : (Bundle) dividedObjectDetail;
                                if(dividedDetail == null){
                                    continue;
                                }
                                String textData = String.format(Locale.US, "[%d,%d,%d]",
                                        dividedDetail.getInt("timeOffset"),
                                        dividedDetail.getInt("timeLength"),
                                        (int) dividedDetail.getLong("detailMeasurement"));

                                // Slot = timeOffset / 5. Example: offset 37 falls in slot 7, and
                                // with 120 sleep minutes only slots 0 to 24 are kept.
                                int mapkey = dividedDetail.getInt("timeOffset") / (int) mMeasurementTotal;
                                if (mapkey <= (sleepTimeMinutes / mMeasurementTotal)) {
                                    DebugLog.logDebugLogcat(logTag, "parseLibBundleMetaData() sleepBodyMovementDataMap.put mapkey/textData = " + mapkey + "/" + textData);
                                    sleepBodyMovementDataMap.put(mapkey, textData);
                                }
                            }
                            int mapSize = sleepBodyMovementDataMap.size();
                            DebugLog.logDebugLogcat(logTag, "parseLibBundleMetaData() sleepBodyMovementDataMap.size() = " + mapSize);

                            int indexCount = 0;
                            int appendDataCount = 0;
                            String dataValue = null;
                            // Walks slots 0 to 287 in ascending order, so the output is sorted by
                            // slot whatever order the details arrived in.
                            while (indexCount < 288) {
                                dataValue = sleepBodyMovementDataMap.get(indexCount);
                                if(dataValue == null || dataValue.isEmpty()){
                                    indexCount++;
                                    continue;
                                }

                                if (appendDataCount > 0) {
                                        dbDataValue.append((","));
                                    }

                                dbDataValue.append(dataValue);
                                DebugLog.logDebugLogcat(logTag, "parseLibBundleMetaData() metaText.append(dataValue) = " + dataValue);
                                appendDataCount++;
                                DebugLog.logDebugLogcat(logTag, "parseLibBundleMetaData() appendDataCount = " + appendDataCount);
                                indexCount++;
                                // Stops once as many strings as the map holds have been appended.
                                if(appendDataCount == mapSize){
                                    break;
                                }
                            }
                            dbDataValue.append("]");

                            // The count replaces representMeasurement on this entry and is also
                            // written into the main entry; with several items, the last one wins
                            // on the main entry.
                            long dividedCount = countDividedValue(dbDataValue.toString(),lastRawValue);
                            source.setMeasureCount(dividedCount);
                            vitalParseData.setMeasureCount(dividedCount);

                        } else {

                            // Generic path: every non-null detail is appended in its given order.
                            // Example: "[[0,5,12],[5,5,0]]".
                            loopCounter = 0;
                            for (Object dividedObjectDetail : dividedDetails) {
                                dividedDetail = dividedObjectDetail == null ? null : (Bundle) dividedObjectDetail;
                                    if(dividedDetail == null){
                                        continue;
                                    }
                                    if (loopCounter > 0) {
                                        dbDataValue.append((","));
                                    }
                                    dbDataValue.append(String.format(Locale.US, "[%d,%d,%d]",
                                    dividedDetail.getInt("timeOffset"),
                                    dividedDetail.getInt("timeLength"),
                                    (int)dividedDetail.getLong("detailMeasurement")));
                                    loopCounter++;
                            }
                            dbDataValue.append("]");
                        }
                    // The bracketed list string is stored in the device-id field.
                    vitalParseData.setDeviceId(dbDataValue.toString());
                    vitalParseDataList.add(vitalParseData);
                }
            }
        } catch (NullPointerException e){
            DebugLog.logErrorMessage(logTag, "parseLibBundleMetaData() NullPointerException:" + e.getMessage());
            // Rethrown so that the catch in getNextLibraryBundle2 turns the whole result into
            // null.
            throw new NullPointerException("parseLibBundleMetaData() NullPointerException:" + e.getMessage());

        }catch (ArrayIndexOutOfBoundsException e){
            // Rethrown for the same reason, with context added to the message.
            throw new ArrayIndexOutOfBoundsException( "getDivDbDataValue() ArrayIndexOutOfBoundsException "+ e.getMessage());
        }
    }

    /**
     * Adds 5 minutes for each entry whose third value is exactly "0", counting from entry index
     * lastValue onward, so entries are skipped by position rather than by time. Example:
     * "[[0,5,3],[5,5,0],[10,5,0]]" with lastValue 1 splits into three entries; indices 1 and 2
     * both end in 0, giving 10. "[]" leaves one empty piece, which yields 0.
     */
    private long countDividedValue(String value,  long lastValue){
        long dividedCount = 0;
        try {
            if (!value.isEmpty() ) {
                String LegText;
                // Outer double brackets are reduced to single ones, and the string is split at
                // "],[" boundaries; the stray leading "[" and trailing "]" are removed per piece
                // below.
                String[] logAllVal = value.replaceFirst("\\[\\[", "\\[").replaceFirst("\\]\\]", "\\]").split("\\],\\[");
                for (int logO = 0; logO < logAllVal.length; logO++) {
                    LegText = logAllVal[logO];
                    LegText = LegText.replaceFirst("\\[", "").replaceFirst("\\]", "");
                    String[] logLegVal = LegText.split(",");

                    // Pieces with fewer than three comma fields are ignored.
                    if (logO >= lastValue && logLegVal.length >= 3) {
                        if ( !logLegVal[0].isEmpty() && !logLegVal[1].isEmpty() && !logLegVal[2].isEmpty()) {
                            if (logLegVal[2].equals("0")) {
                                // Each qualifying entry stands for one 5-minute slot.
                                dividedCount += 5;
                            }
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e){
            DebugLog.logErrorMessage(logTag, "getDivDbDataValue() ArrayIndexOutOfBoundsException = "+ e.getMessage());
            // Returns whatever was counted before the exception.
            return dividedCount;
        }
        return dividedCount;
    }
}
