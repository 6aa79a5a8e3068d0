/*
 * Holds one vital-sign record as it passes between device parsing, the vital tables and the cloud,
 * in a set of core fields that many accessors reach under other names. The string date setters
 * parse yyyyMMddHHmmss digits into both a raw number (startNumber/endNumber) and a time from
 * TimeUtil. They pick GMT when the device type code of equipmentType is 2 and the stored timeZone
 * otherwise, so both must be set before them. toVitalData and toVitalDataTimeDiv hand the core
 * fields on to the model objects, and isSameData and isSameMeasurement compare the same five of
 * them. copy duplicates the core fields by hand, while clone duplicates every field through
 * Object.clone.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class VitalParseData implements Cloneable, Serializable {

    private static final String TAG = DebugLog.describeClass(VitalParseData.class);

    private String equipmentModel;
    /**
     * Read and written as the device user id by setUserId, setDeviceUserId, setUserNumberInDevice
     * and getUserId; toVitalData passes it on as the user id.
     */
    private int category;
    /**
     * The start date string as parsed by Utility.parseLongSafe; it keeps the new value even when
     * setStartDate then returns false. setUpdateDate, setMeasureDateFrom and setStartLocalDate
     * also write it.
     */
    private long startNumber;
    private long endNumber;
    /**
     * The record's index id. Utility.getDeviceTypeCode of it decides whether the string date
     * setters parse in GMT (code 2) or in timeZone, and several setters under other names write
     * it.
     */
    private int equipmentType;
    /**
     * Stored as a long, but toVitalData and toVitalDataTimeDiv narrow it to int.
     */
    private long measureCount;
    private int measureSource;
    /**
     * Nonzero makes isTimeDiv true. It is also the UNIT_ID column, which setUnit and
     * setTimestampMsec write.
     */
    private int timeDiv;
    /**
     * The transfer start; depending on the setter it arrives as a raw long, as a Calendar's
     * millis, or through TimeUtil.getUnixTimeWithCalendar2.
     */
    private long measureDateTime;
    /**
     * The device id, reached by getEquipmentId, setEquipmentId, getDeviceType and
     * setDeviceType(int).
     */
    private int userNo;
    private long startDateTime;
    private long endDateTime;
    /**
     * Zone id used to parse date strings when the device type code is not 2; setComment also
     * writes it.
     */
    private String timeZone;
    private long updateTime;
    /**
     * Distinct from sequenceNumber, which setSequenceNumber and setMeasurementMode write and
     * toVitalData passes on as the server id; setActivityMode also writes this one.
     */
    private int dataFlag;
    private String note;
    /**
     * setDataStatus, setDeleteFlag and setFlags write it, and toVitalData passes it on as the
     * flags; it is separate from the boolean deleted.
     */
    private int dataStatus;
    /**
     * Separate from the UNIT_ID column, which lives in timeDiv.
     */
    private int unitCode;
    private int resultCode;
    private int sourceCode;
    private long sequenceNumber;
    /**
     * userName and memo start as empty strings rather than null. userName also serves as the
     * facility and the string value.
     */
    private String userName = "";
    private String memo = "";
    private int dataVersion;
    private int timeDivIndex;

    /**
     * Shared with setDividedDateTime, so setting either one replaces the other.
     */
    private long recordId;
    /**
     * toVitalDataTimeDiv builds nothing when this is null or empty.
     */
    private String deviceId;
    private long serverTime;
    private String ownerId;
    private String deviceName;
    private long modifiedTime;
    /**
     * Not read by isSameData, toVitalData or toVitalDataTimeDiv; the DELETE_FLAG column is
     * dataStatus.
     */
    private boolean deleted;

    public void setStartNumber(long number) {
        this.startNumber = number;
    }

    public long getStartNumber() {
        return this.startNumber;
    }

    public void setUnitCode(int code) {
        this.unitCode = code;
    }

    int getUnitCode() {
        return this.unitCode;
    }

    public void setTimeZone(String zone) {
        this.timeZone = zone;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return this.memo;
    }

    public void initToNow() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);

        // Locale.US keeps the formatted digits ASCII, which the number parse in the date setters
        // needs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        sdf.setTimeZone(calendar.getTimeZone());
        String dateString = sdf.format(calendar.getTime());

        // The zone is stored before the two date setters run, because they parse the string in
        // timeZone unless the device type code is 2. Start and end get the same string, so the
        // record spans no time.
        setTimeZone(calendar.getTimeZone().getID());
        setStartDate(dateString);
        setEndDate(dateString);
        setMemo("2");
    }

    public void reset() {
        // Start and end numbers and times go to 0; every other field, equipmentType included,
        // keeps its value.
        setStartNumber(0);
        setStartDateTime(0);
        setEndNumber(0);
        setEndDateTime(0);
        setTimeZone("GMT");
        setMemo("1");
    }

    public boolean setStartDate(String startDate) {
        // dates of device type 2 are given in GMT
        if (Utility.getDeviceTypeCode(equipmentType) == 2) {
            return setStartDate(startDate, "GMT");
        } else {
            return setStartDate(startDate, timeZone);
        }
    }

    /**
     * The parsed number is stored first, so on a false return startNumber already holds the new
     * value (possibly -1) while startDateTime keeps the old one. A string that reads as a number
     * but not as a date in the given zone fails at the calendar step.
     */
    public boolean setStartDate(String startDate, String setTimeZone) {
        setStartNumber(Utility.parseLongSafe(startDate));
        if (-1 == getStartNumber()) {
            DebugLog.logErrorMessage(TAG, "setStartDate() startDate is not number");
            return false;
        }
        Calendar calendar = TimeUtil.getCalendarWithLongStringAndZone(startDate, setTimeZone);
        if (calendar == null) {
            DebugLog.logErrorMessage(TAG, "setStartDate() startDate is not date = " + startDate);
            return false;
        }
        setStartDateTime(TimeUtil.getUnixTimeWithCalendar2(calendar));
        return true;
    }

    /** The transfer's communication start is the row's TRANSFER_START_DATE (measureDateTime). */
    public void setCommunicationStartTime(Calendar communicationStartTime) {
        // Stores Calendar.getTimeInMillis() as is, unlike setMeasureDateTime(Calendar), which goes
        // through TimeUtil.getUnixTimeWithCalendar2; a null calendar throws NullPointerException.
        setMeasureDateTime(communicationStartTime.getTimeInMillis());
    }

    /** A divided (time-div) chunk's start, which toVitalDataTimeDiv hands on as the division's begin. */
    public void setDividedDateTime(long dividedDateTime) {
        setRecordId(dividedDateTime);
    }

    /** Start and end as epoch milliseconds (START/END_DATE_UTC), as the cloud records carry them. */
    public void setStartDate(long startDateUtc) {
        // No zone or parsing is involved and startNumber is left as it was. A long argument
        // selects this overload, a String argument the parsing one.
        setStartDateTime(startDateUtc);
    }

    public void setEndDate(long endDateUtc) {
        setEndDateTime(endDateUtc);
    }

    /**
     * Same as setStartDate(String), including the zone choice; setEndDate2 likewise delegates to
     * setEndDate(String).
     */
    public boolean setStartDate3(String startDate) {
        return setStartDate(startDate);
    }

    public boolean setEndDate2(String endDate) {
        return setEndDate(endDate);
    }

    public boolean setEndDate(String endDate) {
        // Same steps as setStartDate(String, String), with the zone picked inline. endNumber is
        // stored before the checks, so a false return leaves it updated and endDateTime unchanged.
        setEndNumber(Utility.parseLongSafe(endDate));
        if (-1 == getEndNumber()) {
            DebugLog.logErrorMessage(TAG, "setEndDate() endDate is not number");
            return false;
        }
        Calendar calendar;
        if (Utility.getDeviceTypeCode(equipmentType) == 2) {
            calendar = TimeUtil.getCalendarWithLongStringAndZone(endDate, "GMT");
        } else {
            calendar = TimeUtil.getCalendarWithLongStringAndZone(endDate, timeZone);
        }
        if (calendar == null) {
            DebugLog.logErrorMessage(TAG, "setEndDate() endDate is not date");
            return false;
        }
        setEndDateTime(TimeUtil.getUnixTimeWithCalendar2(calendar));
        return true;
    }

    public long getEndNumber() {
        return this.endNumber;
    }

    public void setEndNumber(long number) {
        this.endNumber = number;
    }

    public void setMeasureDateTime(long dateTime) {
        this.measureDateTime = dateTime;
    }

    public long getMeasureDateTime() {
        return this.measureDateTime;
    }

    void setMeasureDateTime(Calendar calendar) {
        this.measureDateTime = TimeUtil.getUnixTimeWithCalendar2(calendar);
    }

    public long getStartDateTime() {
        return this.startDateTime;
    }

    public void setStartDateTime(long dateTime) {
        this.startDateTime = dateTime;
    }

    public long getEndDateTime() {
        return this.endDateTime;
    }

    public void setEndDateTime(long dateTime) {
        this.endDateTime = dateTime;
    }

    public long getSequenceNumber() {
        return this.sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setMeasureCount(long count) {
        this.measureCount = count;
    }

    public long getMeasureCount() {
        return this.measureCount;
    }

    public int getMeasureSource() {
        return measureSource;
    }

    public void setMeasureSource(int measureSource) {
        this.measureSource = measureSource;
    }

    public void setTimeDiv(int timeDiv) {
        this.timeDiv = timeDiv;
    }

    public int getTimeDiv() {
        return this.timeDiv;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    int getTimeDivIndex() {
        return this.timeDivIndex;
    }

    public void setTimeDivIndex(int index) {
        this.timeDivIndex = index;
    }

    public void setSourceCode(int code) {
        this.sourceCode = code;
    }

    public int getSourceCode() {
        return this.sourceCode;
    }

    public void setUserNo(int no) {
        this.userNo = no;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    public void setDataStatus(int code) {
        this.dataStatus = code;
    }

    int getDataStatus() {
        return this.dataStatus;
    }

    public void setDataFlag(int flag) {
        this.dataFlag = flag;
    }

    public int getDataFlag() {
        return this.dataFlag;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return this.category;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setEquipmentType(int type) {
        this.equipmentType = type;
    }

    public int getEquipmentType() {
        return this.equipmentType;
    }

    public void setEquipmentModel(String model) {
        this.equipmentModel = model;
    }

    public String getEquipmentModel() {
        return this.equipmentModel;
    }

    public void setDataVersion(int version) {
        this.dataVersion = version;
    }

    public int getDataVersion() {
        return this.dataVersion;
    }

    public void setRecordId(long id) {
        this.recordId = id;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setServerTime(long time) {
        this.serverTime = time;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setModifiedTime(long time) {
        this.modifiedTime = time;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Copies by hand only the fields declared above this method. The fields declared after it,
     * such as deviceModel, deviceType, bodyIndexId and recordKey, keep their initial values in the
     * copy: "" for deviceModel and operator, 0 or null for the rest. clone() carries them over.
     */
    public VitalParseData copy() {
        VitalParseData copyObj = new VitalParseData();
        copyObj.equipmentModel = this.equipmentModel;
        copyObj.category = this.category;
        copyObj.startNumber = this.startNumber;
        copyObj.endNumber = this.endNumber;
        copyObj.equipmentType = this.equipmentType;
        copyObj.measureCount = this.measureCount;
        copyObj.measureSource = this.measureSource;
        copyObj.timeDiv = this.timeDiv;
        copyObj.measureDateTime = this.measureDateTime;
        copyObj.userNo = this.userNo;
        copyObj.startDateTime = this.startDateTime;
        copyObj.endDateTime = this.endDateTime;
        copyObj.timeZone = this.timeZone;
        copyObj.updateTime = this.updateTime;
        copyObj.dataFlag = this.dataFlag;
        copyObj.note = this.note;
        copyObj.dataStatus = this.dataStatus;
        copyObj.unitCode = this.unitCode;
        copyObj.resultCode = this.resultCode;
        copyObj.sourceCode = this.sourceCode;
        copyObj.sequenceNumber = this.sequenceNumber;
        copyObj.userName = this.userName;
        copyObj.memo = this.memo;
        copyObj.dataVersion = this.dataVersion;
        copyObj.timeDivIndex = this.timeDivIndex;
        copyObj.recordId = this.recordId;
        copyObj.deviceId = this.deviceId;
        copyObj.serverTime = this.serverTime;
        copyObj.ownerId = this.ownerId;
        copyObj.deviceName = this.deviceName;
        copyObj.modifiedTime = this.modifiedTime;
        copyObj.deleted = this.deleted;
        return copyObj;
    }

    /**
     * Matches on device id (userNo), serial (equipmentModel, where two nulls count as equal), user
     * (category), start time (startDateTime) and dataFlag. Values, end time and zone are not
     * compared.
     */
    public boolean isSameData(VitalParseData data) {
        if (data == null) {
            return false;
        }
        if (this.userNo != data.userNo) {
            return false;
        }
        if(!TextUtils.equals(this.equipmentModel, data.equipmentModel)){
           return false;
        }
        if (this.category != data.category) {
            return false;
        }
        if (this.startDateTime != data.startDateTime) {
            return false;
        }
        if (this.dataFlag != data.dataFlag) {
            return false;
        }
        return true;
    }

    /**
     * measureCount is narrowed to int, which keeps its low 32 bits: 4294967297 becomes 1. note,
     * memo and deviceId are not passed on.
     */
    public VitalData toVitalData() {
        VitalData data = new VitalData();
        data.setIndexId(this.equipmentType);
        data.setEquipmentId(this.userNo);
        data.setSerialId(this.equipmentModel);
        data.setUserId(this.category);
        data.setStartDate(this.startDateTime);
        data.setEndDate(this.endDateTime);
        data.setUpdateDate(this.startNumber);
        data.setSyncDate(this.endNumber);
        data.setMeasurement((int) measureCount);
        data.setUnitType(this.measureSource);
        data.setResultType(this.timeDiv);
        data.setComment(this.timeZone);
        data.setDataFlag(this.dataFlag);
        data.setModifyDate(this.updateTime);
        data.setCreateDate(this.measureDateTime);
        data.setFlags(this.dataStatus);
        data.setCategory(this.resultCode);
        data.setSource(this.sourceCode);
        data.setServerId(this.sequenceNumber);
        return data;
    }

    public VitalDataTimeDiv toVitalDataTimeDiv() {
        // Callers get null for a record without a device id; the same int narrowing of
        // measureCount applies below.
        if (!hasDeviceId()) {
            return null;
        }
        VitalDataTimeDiv timeDiv = new VitalDataTimeDiv();
        timeDiv.setDivType(equipmentType);
        timeDiv.setDivIndex(userNo);
        timeDiv.setDivName(equipmentModel);
        timeDiv.setDivCount(category);
        timeDiv.setDivStart(startDateTime);
        timeDiv.setDivEnd(endDateTime);
        timeDiv.setDivMid(startNumber);
        timeDiv.setDivTotal(endNumber);
        timeDiv.setDivSum((int) measureCount);
        timeDiv.setDivLevel(measureSource);
        timeDiv.setDivMode(this.timeDiv);
        timeDiv.setDivLabel(timeZone);
        timeDiv.setDivKind(dataFlag);
        timeDiv.setDivLimit(updateTime);
        timeDiv.setDivBase(measureDateTime);
        timeDiv.setDivCode(dataStatus);
        timeDiv.setDivBegin(recordId);
        timeDiv.setDivFinish(serverTime);
        timeDiv.setDivNote(deviceId);
        return timeDiv;
    }

    public boolean hasDeviceId() {
        return !TextUtils.isEmpty(getDeviceId());
    }

    @Override
    public VitalParseData clone() {
        // The class implements Cloneable, so Object.clone makes a shallow copy of every field, the
        // later ones included. The blank object built first is what comes back only if the
        // exception is caught.
        VitalParseData cloneObject = new VitalParseData();
        try {
            cloneObject = (VitalParseData) super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.logErrorMessage(TAG, "clone() Exception : " + e);
        }
        return cloneObject;
    }

    // The same fields under the column names of the vital tables, paired as toVitalData and VitalDataManager
    // pair them: INDEX = equipmentType, DEVICE_ID = userNo, DEVICE_SERIAL_ID = equipmentModel, DEVICE_USER_ID =
    // category, START/END_DATE_UTC = start/endDateTime, START/END_DATE_LOCAL = start/endNumber, DATA_VALUE =
    // measureCount, EXPONENT = measureSource, UNIT_ID = timeDiv, TIMEZONE_ID = timeZone, SEQUENCE_NUMBER =
    // dataFlag, TRANSFER_START_DATE = measureDateTime, UPDATE_DATE_UTC = updateTime, DELETE_FLAG = dataStatus,
    // RESERVE_1 = memo, RESERVE_2 = resultCode, RESERVE_3 = sourceCode (the source type).
    public int getIndexId() { return equipmentType; }
    public void setIndexId(int indexId) { this.equipmentType = indexId; }
    public int getIndexCode() { return equipmentType; }
    public int getDataType() { return equipmentType; }
    public void setDataType(int indexId) { this.equipmentType = indexId; }
    public int getVitalType() { return equipmentType; }
    public void setVitalType(int indexId) { this.equipmentType = indexId; }
    public int getEquipmentId() { return userNo; }
    public void setEquipmentId(int equipmentId) { this.userNo = equipmentId; }
    /**
     * Returns the int device id (userNo). The String set by setDeviceType(String) or setModelName
     * comes back from getDeviceTypeName.
     */
    public int getDeviceType() { return userNo; }
    public String getSerialId() { return equipmentModel; }
    public void setSerialId(String serialId) { this.equipmentModel = serialId; }
    public String getDeviceSerialId() { return equipmentModel; }
    public void setDeviceSerialId(String serialId) { this.equipmentModel = serialId; }
    public void setUserId(int userId) { this.category = userId; }
    public int getDeviceUserId() { return category; }
    public void setDeviceUserId(int userId) { this.category = userId; }
    public long getStartDateUtc() { return startDateTime; }
    public void setStartDateUtc(long startDateUtc) { this.startDateTime = startDateUtc; }
    public void setEndDateUtc(long endDateUtc) { this.endDateTime = endDateUtc; }
    public void setStartDateLocal(long startDateLocal) { this.startNumber = startDateLocal; }
    public void setEndDateLocal(long endDateLocal) { this.endNumber = endDateLocal; }
    public long getValue() { return measureCount; }
    public void setValue(long value) { this.measureCount = value; }
    public long getMeasureValue() { return measureCount; }
    public void setMeasureValue(long value) { this.measureCount = value; }
    public void setDataValue(long value) { this.measureCount = value; }
    public void setUnit(int unitId) { this.timeDiv = unitId; }
    public String getTimezoneId() { return timeZone; }
    public void setTimezoneId(String timezoneId) { this.timeZone = timezoneId; }
    public long getTransferStartDate() { return measureDateTime; }
    public void setDeleteFlag(int deleteFlag) { this.dataStatus = deleteFlag; }
    public void setSeqNum(int seqNum) { this.dataFlag = seqNum; }
    public int getSeqNum() { return dataFlag; }
    public long getDataValue() { return measureCount; }
    public int getExponent() { return measureSource; }
    public int getUnitId() { return timeDiv; }
    public long getEndDateUtc() { return endDateTime; }
    public long getStartDateLocal() { return startNumber; }
    public long getEndDateLocal() { return endNumber; }
    public long getUpdateDateUtc() { return updateTime; }
    public int getDeleteFlag() { return dataStatus; }
    public String getReserve1() { return memo; }
    public int getReserve2() { return resultCode; }
    /**
     * getReserve2 and getStepReserve2 read the same resultCode, which setResultCode and
     * setDecisionFlag write.
     */
    public int getStepReserve2() { return resultCode; }
    public int getReserve3() { return sourceCode; }
    public void setSourceType(int sourceType) { this.sourceCode = sourceType; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private long actualStartDateUtc;
    /**
     * The fields that appear from here on, apart from the core ones they alias, are separate
     * storage. toVitalData, toVitalDataTimeDiv and the comparisons do not read them, and copy()
     * does not carry them.
     */
    public long getActualStartDateUtc() { return actualStartDateUtc; }
    private int altReserve3;
    public int getAltReserve3() { return altReserve3; }
    private int bodyIndexId;
    public int getBodyIndexId() { return bodyIndexId; }
    private long createdDate;
    public long getCreatedDate() { return createdDate; }
    private int dataId;
    public int getDataId() { return dataId; }
    // The wave file's entries carry their index as the data index (EcgFileManager), the row's index id.
    public int getDataIndex() { return equipmentType; }
    private int dataPeriod;
    public int getDataPeriod() { return dataPeriod; }
    // The wave file's info block pads these texts; rows read from the vital tables carry none ("", as userName and memo).
    private String deviceModel = "";
    /**
     * setDeviceModel writes this and note together, so getNote returns the same text afterwards.
     */
    public String getDeviceModel() { return deviceModel; }
    private long endTime;
    public long getEndTime() { return endTime; }
    private String equipmentIdText;
    public String getEquipmentIdText() { return equipmentIdText; }
    // The wave file's name and user field: the text of the record's first row, its uuid (4116) row.
    public String getFacility() { return getUserName(); }
    /**
     * flag is its own field, written by setFlag; setFlags writes dataStatus instead, which
     * getFlags reads.
     */
    private int flag;
    public int getFlag() { return flag; }
    // Fields under VitalData's names are the columns toVitalData hands them on from (flags = dataStatus,
    // updateDate = startNumber, userId = category, comment = timeZone, measurement = measureCount, modifyDate = updateTime).
    public int getFlags() { return dataStatus; }
    private short gain;
    public short getGain() { return gain; }
    private int localRecordId;
    public int getLocalRecordId() { return localRecordId; }
    private String lotNumber;
    public String getLotNumber() { return lotNumber; }
    private long measureDate;
    public long getMeasureDate() { return measureDate; }
    private long measuredTime;
    public long getMeasuredTime() { return measuredTime; }
    private String metaDataValues;
    public String getMetaDataValues() { return metaDataValues; }
    private String noDataFlag;
    public String getNoDataFlag() { return noDataFlag; }
    private String operator = "";
    public String getOperator() { return operator; }
    private float rawValue;
    public float getRawValue() { return rawValue; }
    private String recordKey;
    public String getRecordKey() { return recordKey; }
    private long registerDate;
    public long getRegisterDate() { return registerDate; }
    private int revision;
    public int getRevision() { return revision; }
    private int sampleType;
    public int getSampleType() { return sampleType; }
    private int serialDay;
    public int getSerialDay() { return serialDay; }
    private long serialEnd;
    public long getSerialEnd() { return serialEnd; }
    private long serialStart;
    public long getSerialStart() { return serialStart; }
    private int serverRecordId;
    public int getServerRecordId() { return serverRecordId; }
    private long serverUpdatedDate;
    public long getServerUpdatedDate() { return serverUpdatedDate; }
    private long startTime;
    public long getStartTime() { return startTime; }
    // A row's text is its user name, which the vital rows store as DATA_TEXT.
    public String getStringValue() { return getUserName(); }
    private int transferFlag;
    public int getTransferFlag() { return transferFlag; }
    private int uncompletedWritingFlag;
    public int getUncompletedWritingFlag() { return uncompletedWritingFlag; }
    /**
     * Reads startNumber, which setUpdateDate, setStartNumber, setMeasureDateFrom and
     * setStartLocalDate also write.
     */
    public long getUpdateDate() { return startNumber; }
    private long updatedDate;
    public long getUpdatedDate() { return updatedDate; }
    private int uploadFlag;
    public int getUploadFlag() { return uploadFlag; }
    public int getUserId() { return category; }
    private int userNumber;
    public int getUserNumber() { return userNumber; }
    private int userNumberInDevice;
    public int getUserNumberInDevice() { return userNumberInDevice; }
    /**
     * True for any nonzero value written through setTimeDiv, setUnit or setTimestampMsec.
     */
    public boolean isTimeDiv() { return timeDiv != 0; }
    /**
     * Activity records reuse measureSource for the amount type and dataFlag for the mode.
     */
    public void setActivityAmountType(int activityAmountType) { setMeasureSource(activityAmountType); }
    public void setActivityMode(int activityMode) { setDataFlag(activityMode); }
    /**
     * Keeps its own copy and also writes equipmentType, so the zone choice of the date setters
     * follows it.
     */
    public void setBodyIndexId(int bodyIndexId) { this.bodyIndexId = bodyIndexId; setEquipmentType(bodyIndexId); }
    public void setComment(String comment) { setTimeZone(comment); }
    /** The cloud's concept id is the record's index. */
    public void setConceptId(int conceptId) { this.equipmentType = conceptId; }
    private String correctedDateTimeFlag;
    public void setCorrectedDateTimeFlag(String correctedDateTimeFlag) { this.correctedDateTimeFlag = correctedDateTimeFlag; }
    private long createDate;
    public void setCreateDate(long createDate) { this.createDate = createDate; }
    private long createdTime;
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
    private String dataArray;
    public void setDataArray(String dataArray) { this.dataArray = dataArray; }
    private long dataEndTime;
    public void setDataEndTime(long dataEndTime) { this.dataEndTime = dataEndTime; }
    public void setDataIndex(int dataIndex) { this.equipmentType = dataIndex; }
    private int dataSource;
    public void setDataSource(int dataSource) { this.dataSource = dataSource; }
    private long dataStartTime;
    public void setDataStartTime(long dataStartTime) { this.dataStartTime = dataStartTime; }
    public void setDecisionFlag(int decisionFlag) { setResultCode(decisionFlag); }
    private int deviceCategory;
    public void setDeviceCategory(int deviceCategory) { this.deviceCategory = deviceCategory; }
    private int deviceCategoryId;
    public void setDeviceCategoryId(int deviceCategoryId) { this.deviceCategoryId = deviceCategoryId; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; setNote(deviceModel); }
    private String deviceType;
    /**
     * The two overloads write different fields. The String form fills the text that
     * getDeviceTypeName returns; the int form fills the device id that getDeviceType returns.
     */
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    // The device id, read back by getDeviceType().
    public void setDeviceType(int deviceType) { this.userNo = deviceType; }
    public String getDeviceTypeName() { return deviceType; }
    private long duration;
    public void setDuration(long duration) { this.duration = duration; }
    // The ECG download (CloudServerApi.setVitalDataFromCloudEcg2) passes the device date's yyyyMMddHHmmss digits to
    // setStartDate/setEndDate(long) first and its epoch ms here: the digits are the local date, the epoch the UTC one.
    public void setEndLocalDate(long endLocalDate) { this.endNumber = this.endDateTime; this.endDateTime = endLocalDate; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    private long exercise;
    public void setExercise(long exercise) { this.exercise = exercise; }
    private int exerciseIntensity;
    public void setExerciseIntensity(int exerciseIntensity) { this.exerciseIntensity = exerciseIntensity; }
    private int exponent;
    public void setExponent(int exponent) { this.exponent = exponent; }
    private int extra;
    public void setExtra(int extra) { this.extra = extra; }
    /**
     * setFacility, setStringValue and setUserName all write userName.
     */
    public void setFacility(String facility) { setUserName(facility); }
    private int fileSyncState;
    public void setFileSyncState(int fileSyncState) { this.fileSyncState = fileSyncState; }
    private long fileSyncTime;
    public void setFileSyncTime(long fileSyncTime) { this.fileSyncTime = fileSyncTime; }
    public void setFlag(int flag) { this.flag = flag; }
    public void setFlags(int flags) { setDataStatus(flags); }
    public void setGain(short gain) { this.gain = gain; }
    private String label;
    public void setLabel(String label) { this.label = label; }
    private int level;
    public void setLevel(int level) { this.level = level; }
    private long linkedMeasureValue;
    public void setLinkedMeasureValue(long linkedMeasureValue) { this.linkedMeasureValue = linkedMeasureValue; }
    /**
     * The From/To pair writes the raw numbers startNumber and endNumber; the DeviceDate pair below
     * writes startDateTime and endDateTime.
     */
    public void setMeasureDateFrom(long measureDateFrom) { setStartNumber(measureDateFrom); }
    public void setMeasureDateTo(long measureDateTo) { setEndNumber(measureDateTo); }
    public void setMeasureDeviceDateFrom(long measureDeviceDateFrom) { setStartDateTime(measureDeviceDateFrom); }
    public void setMeasureDeviceDateTo(long measureDeviceDateTo) { setEndDateTime(measureDeviceDateTo); }
    private long measuredDateTime;
    public void setMeasuredDateTime(long measuredDateTime) { this.measuredDateTime = measuredDateTime; }
    public void setMeasuredTime(long measuredTime) { this.measuredTime = measuredTime; }
    public void setMeasurement(long measurement) { setMeasureCount(measurement); }
    /**
     * Widens the mode into sequenceNumber and leaves dataFlag untouched.
     */
    public void setMeasurementMode(int measurementMode) { setSequenceNumber(measurementMode); }
    public void setMetaDataValues(String metaDataValues) { this.metaDataValues = metaDataValues; }
    private String minuteBlob;
    public void setMinuteBlob(String minuteBlob) { this.minuteBlob = minuteBlob; }
    // The model name is the DEVICE_TYPE column's text (getDeviceTypeName), as EcgData's model name is.
    public void setModelName(String modelName) { this.deviceType = modelName; }
    private int modifyCount;
    public void setModifyCount(int modifyCount) { this.modifyCount = modifyCount; }
    /**
     * setModifyDate and setUserUpdateDate both write updateTime, which toVitalData passes on as
     * the modify date.
     */
    public void setModifyDate(long modifyDate) { setUpdateTime(modifyDate); }
    private String name;
    public void setName(String name) { this.name = name; }
    private long offset;
    public void setOffset(long offset) { this.offset = offset; }
    public void setOperator(String operator) { this.operator = operator; }
    private int outOfRangeFlag;
    public void setOutOfRangeFlag(int outOfRangeFlag) { this.outOfRangeFlag = outOfRangeFlag; }
    private int rate;
    public void setRate(int rate) { this.rate = rate; }
    private int resultType;
    public void setResultType(int resultType) { this.resultType = resultType; }
    public void setSampleType(int sampleType) { this.sampleType = sampleType; }
    public void setSerialEnd(long serialEnd) { this.serialEnd = serialEnd; }
    public void setSerialStart(long serialStart) { this.serialStart = serialStart; }
    /**
     * The same shift for the start: startDateTime moves to startNumber and the argument becomes
     * startDateTime, so its order relative to setStartDate(long) matters.
     */
    public void setStartLocalDate(long startLocalDate) { this.startNumber = this.startDateTime; this.startDateTime = startLocalDate; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    private int status;
    public void setStatus(int status) { this.status = status; }
    private long steps;
    public void setSteps(long steps) { this.steps = steps; }
    public void setStringValue(String stringValue) { setUserName(stringValue); }
    private long syncDate;
    public void setSyncDate(long syncDate) { this.syncDate = syncDate; }
    private int syncFlag;
    public void setSyncFlag(int syncFlag) { this.syncFlag = syncFlag; }
    private int syncStatus;
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }
    private long timeFirst;
    public void setTimeFirst(long timeFirst) { this.timeFirst = timeFirst; }
    private long timeLast;
    public void setTimeLast(long timeLast) { this.timeLast = timeLast; }
    private int timeStamp;
    public void setTimeStamp(int timeStamp) { this.timeStamp = timeStamp; }
    private int timeout;
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setTimestampMsec(int timestampMsec) { setTimeDiv(timestampMsec); }
    private long totalExercise;
    public void setTotalExercise(long totalExercise) { this.totalExercise = totalExercise; }
    private long totalSteps;
    public void setTotalSteps(long totalSteps) { this.totalSteps = totalSteps; }
    /**
     * Writes measureDateTime directly, the same field setCommunicationStartTime fills from a
     * calendar.
     */
    public void setTransferDate(long transferDate) { setMeasureDateTime(transferDate); }
    private String undatedFlag;
    public void setUndatedFlag(String undatedFlag) { this.undatedFlag = undatedFlag; }
    private int unitType;
    public void setUnitType(int unitType) { this.unitType = unitType; }
    public void setUpdateDate(long updateDate) { setStartNumber(updateDate); }
    public void setUploadFlag(int uploadFlag) { this.uploadFlag = uploadFlag; }
    public void setUserNumber(int userNumber) { this.userNumber = userNumber; }
    /**
     * Writes both its own field and category, so getUserId and getDeviceUserId follow it;
     * setUserNumber touches only userNumber.
     */
    public void setUserNumberInDevice(int userNumberInDevice) { this.userNumberInDevice = userNumberInDevice; setCategory(userNumberInDevice); }
    public void setUserUpdateDate(long userUpdateDate) { setUpdateTime(userUpdateDate); }
    private int cloudFlag;
    public void setCloudFlag(int cloudFlag) { this.cloudFlag = cloudFlag; }
    private int cloudId;
    public void setCloudId(int cloudId) { this.cloudId = cloudId; }
    /**
     * createdDate, read by getCreatedDate, is a different field from createDate, which
     * setCreateDate writes.
     */
    public void setCreatedDate(long createdDate) { this.createdDate = createdDate; }
    private int dataKind;
    public void setDataKind(int dataKind) { this.dataKind = dataKind; }
    private int dstOffset;
    public void setDstOffset(int dstOffset) { this.dstOffset = dstOffset; }
    public void setLocalRecordId(int localRecordId) { this.localRecordId = localRecordId; }
    private long localTime;
    public void setLocalTime(long localTime) { this.localTime = localTime; }
    /**
     * measureDate, measuredTime, measuredDateTime, measureTime and measureDateTime are five
     * distinct fields, and only measureDateTime reaches toVitalData.
     */
    public void setMeasureDate(long measureDate) { this.measureDate = measureDate; }
    private long measureTime;
    public void setMeasureTime(long measureTime) { this.measureTime = measureTime; }
    private int ocrEditFlag;
    public void setOcrEditFlag(int ocrEditFlag) { this.ocrEditFlag = ocrEditFlag; }
    public void setRecordKey(String recordKey) { this.recordKey = recordKey; }
    // The record key joins the serial id and the data label.
    public void setDataKey(String serialId, String label) { this.recordKey = serialId + "_" + label; }
    public void setRevision(int revision) { this.revision = revision; }
    private int sequenceNo;
    public void setSequenceNo(int sequenceNo) { this.sequenceNo = sequenceNo; }
    public void setServerRecordId(int serverRecordId) { this.serverRecordId = serverRecordId; }
    public void setServerUpdatedDate(long serverUpdatedDate) { this.serverUpdatedDate = serverUpdatedDate; }
    private int statusFlag;
    public void setStatusFlag(int statusFlag) { this.statusFlag = statusFlag; }
    private String stringData;
    public void setStringData(String stringData) { this.stringData = stringData; }
    public void setTransferFlag(int transferFlag) { this.transferFlag = transferFlag; }
    public void setUpdatedDate(long updatedDate) { this.updatedDate = updatedDate; }
    /** Same device (equipment, serial, user), start time and sequence number. */
    public boolean isSameMeasurement(VitalParseData other) {
        return other != null && getEquipmentId() == other.getEquipmentId()
                && TextUtils.equals(getDeviceSerialId(), other.getDeviceSerialId())
                && getDeviceUserId() == other.getDeviceUserId()
                && getStartDateUtc() == other.getStartDateUtc() && getSeqNum() == other.getSeqNum();
    }
}
