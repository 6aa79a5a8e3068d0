/*
 * Holds one stored vital-sign reading: the device that produced it (equipment ID, serial ID, user
 * in the device), start and end times, the raw long measurement with its exponent, and the
 * time-div rows as extra items. Many getter and setter aliases map column and parser names onto
 * the same few fields, so one field can be reached under several names. toParseData copies the
 * fields into a VitalParseData. getScaledMeasurement caches the exponent-applied value until
 * setMeasurement or setUnitType clears it. isSameRecord and the isSame* methods decide whether two
 * readings describe the same measurement.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 計測値データ
 */
public class VitalData implements Cloneable {
    /** Logcat用 */
    private static final String logTag = DebugLog.describeClass(VitalData.class);

    private int    indexId;         // インデックスID
    private int    equipmentId;        // 機器ID
    private String       serialId;    // シリアルID
    private int      userId;      // ユーザーID
    private long         startDate;       // 開始日時
    private long         endDate;         // 終了日時
    private long         updateDate;
    private long         syncDate;
    private long         measurement;     // 計測値
    /**
     * The field starts at 0.0f rather than the marker, so getScaledMeasurement converts only after
     * setMeasurement, setUnitType or one of their aliases has run.
     */
    private float        scaledMeasurement; // 単位変換後の計測値 (Float.MIN_VALUEは未変換)
    private int          unitType;        // 単位種別
    private int          resultType;
    private String       comment;
    private int          seqNum;          // シーケンス番号
    private long         createDate;
    private long         modifyDate;
    private int          flags;
    private int          state;
    private int          category;
    private int          source;
    private long         serverId;
    private long         revision;
    private long         lastUpdate;
    private String remark;
    /**
     * Created on demand by getExtraItems; getMetaData reads the field directly and can still see
     * null.
     */
    private ArrayList    extraItems = null;
    private String memo;
    /**
     * This is the String device ID; the int setDeviceId overload writes equipmentId instead.
     */
    private String deviceId = null; // デバイスID
    private int dataIndex;
    private int dataStatus;

    /**
     * Builds a new VitalParseData on each call and copies fields under the parser's names, for
     * example indexId as equipment type, equipmentId as user number, serialId as model and userId
     * as category. state, scaledMeasurement, revision, lastUpdate, remark, memo, deviceId,
     * dataIndex, dataStatus, the extra items and every field declared below the alias section are
     * not passed on.
     */
    public VitalParseData toParseData() {
        VitalParseData parseData = new VitalParseData();

        parseData.setEquipmentType(indexId);
        parseData.setUserNo(equipmentId);
        parseData.setEquipmentModel(serialId);
        parseData.setCategory(userId);

        parseData.setStartDateTime(startDate);
        parseData.setEndDateTime(endDate);

        parseData.setStartNumber(updateDate);
        parseData.setEndNumber(syncDate);
        parseData.setMeasureCount(measurement);
        parseData.setMeasureSource(unitType);
        parseData.setTimeDiv(resultType);
        parseData.setTimeZone(comment);

        // createDate goes out as the measure date-time and modifyDate as the update time.
        parseData.setDataFlag(seqNum);
        parseData.setUpdateTime(modifyDate);
        parseData.setMeasureDateTime(createDate);

        parseData.setDataStatus(flags);
        parseData.setResultCode(category);
        parseData.setSourceCode(source);
        parseData.setSequenceNumber(serverId);

        return parseData;
    }

    /**
     * 同一レコードか否かの判定
     * @param other VitalDataオブジェクト
     * @return true:同一レコードである false:同一レコードではない
     */
    public boolean isSameRecord(VitalData other) {
        // 比較対象が無 なら false
        if (null == other) {
            return false;
        }

        // TextUtils.equals counts two null serial IDs as equal. These five fields are the ones
        // isSameMeasurement compares, since getMeasureDate reads startDate and getSequenceNumber
        // reads seqNum.
        return (this.equipmentId == other.equipmentId) && TextUtils.equals(this.serialId, other.serialId)
                && (this.userId == other.userId) && (this.startDate == other.startDate) && (this.seqNum == other.seqNum);
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /** The inverse of toParseData, which sends seqNum as the data flag. */
    public void setDataFlag(int dataFlag) {
        // setDataFlag and setSeqNum therefore write the same field.
        this.seqNum = dataFlag;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setSyncDate(long syncDate) {
        this.syncDate = syncDate;
    }

    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
        // Resetting here stops a value scaled with the old exponent from outliving the change.
        this.scaledMeasurement = Float.MIN_VALUE;   // 未変換に戻す
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setMeasurement(long measurement) {
        this.scaledMeasurement = Float.MIN_VALUE;   // 未変換に戻す
        this.measurement = measurement;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    @Override
    public VitalData clone() {
        VitalData obj;
        try {
            // super.clone copies each field as is, so the clone shares the extraItems list and its
            // entries with the original, and it keeps the cached scaledMeasurement.
            obj = (VitalData) super.clone();
        } catch ( CloneNotSupportedException e ){
            // Cloneableをimplementsしているためあり得ないException
            throw new AssertionError();
        }
        return obj;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCategory() {
        return category;
    }

    public int getFlags() {
        return flags;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final VitalData vitalData = (VitalData) o;
        // Compares the 29 fields declared from indexId to dataStatus, the cached scaledMeasurement
        // included; fields declared further down, such as dataType, value or stringData, take no
        // part. Float.compare, unlike ==, counts NaN equal to itself and tells 0.0f from -0.0f.
        return indexId == vitalData.indexId &&
                equipmentId == vitalData.equipmentId &&
                userId == vitalData.userId &&
                startDate == vitalData.startDate &&
                endDate == vitalData.endDate &&

                updateDate == vitalData.updateDate &&
                syncDate == vitalData.syncDate &&
                measurement == vitalData.measurement &&
                Float.compare(vitalData.scaledMeasurement, scaledMeasurement) == 0 &&
                unitType == vitalData.unitType &&
                resultType == vitalData.resultType &&
                seqNum == vitalData.seqNum &&
                createDate == vitalData.createDate &&
                modifyDate == vitalData.modifyDate &&
                flags == vitalData.flags &&
                state == vitalData.state &&
                category == vitalData.category &&
                source == vitalData.source &&
                serverId == vitalData.serverId &&
                revision == vitalData.revision &&
                lastUpdate == vitalData.lastUpdate &&
                dataIndex == vitalData.dataIndex &&
                dataStatus == vitalData.dataStatus &&

                Objects.equals(serialId, vitalData.serialId) &&
                Objects.equals(comment, vitalData.comment) &&
                Objects.equals(remark, vitalData.remark) &&
                Objects.equals(extraItems, vitalData.extraItems) &&
                Objects.equals(memo, vitalData.memo) &&
                Objects.equals(deviceId, vitalData.deviceId);
    }

    public long getSyncDate() {
        return syncDate;
    }

    public int getEquipmentId() {
        return equipmentId;
    }

    @Override
    public int hashCode() {
        // Hashes the same 29 fields equals compares, so objects that compare equal hash alike.
        return Objects.hash(indexId, equipmentId, serialId, userId,
                startDate, endDate, updateDate, syncDate,
                measurement, scaledMeasurement, unitType, resultType, comment,
                seqNum, createDate, modifyDate, flags, state, category, source,
                serverId, revision, lastUpdate, remark, extraItems, memo, deviceId, dataIndex, dataStatus);
    }

    public int getUnitType() {
        return unitType;
    }

    /**
     * 単位種別を考慮した測定値を取得する。
     * @return 単位種別を反映した結果
     */
    public float getScaledMeasurement() {
        // Float.MIN_VALUE is the smallest positive float; setMeasurement and setUnitType store it
        // to mean not yet converted.
        if (scaledMeasurement == Float.MIN_VALUE) {
            // Exponent 0 needs no conversion: measurement 1234 gives 1234.0f. Any other unitType
            // goes to ConvertDataUtil.convertLongToFloat with the raw value. A long held as a
            // float keeps integers exact only up to 16,777,216.
            if (unitType != 0) {
                scaledMeasurement = ConvertDataUtil.convertLongToFloat(measurement, unitType);
            } else {
                scaledMeasurement = measurement;
            }

        }
        // The value stays cached, so later calls skip the conversion until the next reset.
        return scaledMeasurement;
    }

    public int getIndexId() {
        return indexId;
    }

    public long getMeasurement() {
        return measurement;
    }

    public long getServerId() {
        return serverId;
    }

    public String getMemo() {
        return memo;
    }

    public int getState() {
        return state;
    }

    public int getSource() {
        return source;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public String getSerialId() {
        return serialId;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    @Override
    public String toString() {
        // Prints only the identifying fields and the raw measurement; end and local dates, unit
        // and extra items are left out.
        return "VitalData{" +
                "mIndexId=" + indexId +
                ", mEquipmentId=" + equipmentId +
                ", mSerialId='" + serialId + '\'' +
                ", mUserId=" + userId +
                ", mStartDate=" + startDate +
                ", mSeqNum=" + seqNum +
                ", mMeasurement=" + measurement +
                '}';
    }

    public String getComment() {
        return comment;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getResultType() {
        return resultType;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public int getUserId() {
        return userId;
    }

    public ArrayList getExtraItems() {
        // Creating the list on first call lets callers add to the returned list and have the
        // additions stay in this object.
        if (null == extraItems) {
            extraItems = new ArrayList();
        }
        return extraItems;
    }

    // Callers read and write these fields under the names of the table's columns (see VitalDataManager):
    // START_DATE_LOCAL = updateDate, END_DATE_LOCAL = syncDate, EXPONENT = unitType, UNIT_ID = resultType,
    // TIMEZONE_ID = comment, TRANSFER_START_DATE = createDate, UPDATE_DATE_UTC = modifyDate, DELETE_FLAG = flags,
    // RESERVE_2 = category, RESERVE_3 = source; the time-div rows are the extra items.
    public int getIndex() { return indexId; }
    /**
     * getIndex and getDataType both read indexId, which setDataType further down also writes.
     */
    public int getDataType() { return indexId; }
    public long getValue() { return measurement; }
    public long getDataValue() { return measurement; }
    public String getDeviceSerialId() { return serialId; }
    public int getDeviceUserId() { return userId; }
    /**
     * Three names read userId, the user number inside the device.
     */
    public int getUserNumber() { return userId; }
    public int getUserNumberInDevice() { return userId; }
    public int getSequenceNumber() { return seqNum; }
    public long getStartDateUtc() { return startDate; }
    public long getStartDateLocal() { return updateDate; }
    public long getEndDateLocal() { return syncDate; }
    public int getExponent() { return unitType; }
    /**
     * getExponent and getScale both return unitType, the value getScaledMeasurement treats as the
     * exponent.
     */
    public int getScale() { return unitType; }
    public int getUnit() { return resultType; }
    public int getUnitId() { return resultType; }
    public int getUnitCode() { return resultType; }
    public String getTimeZone() { return comment; }
    public String getTimezoneId() { return comment; }
    public String getTimeZoneId() { return comment; }
    public long getTransferDate() { return createDate; }
    public int getDataSource() { return source; }
    public int getMeasurementMode() { return category; }
    /**
     * Unlike getTimeDivList, this does not create the list and returns null until getExtraItems or
     * getTimeDivList has run.
     */
    public ArrayList getMetaData() { return extraItems; }
    public ArrayList getTimeDivList() { return getExtraItems(); }
    /**
     * This int overload writes equipmentId, not the String deviceId that setDeviceId(String) and
     * getDeviceId use, so the argument type decides which field changes.
     */
    public void setDeviceId(int equipmentId) { this.equipmentId = equipmentId; }
    public void setDeviceSerialId(String serialId) { this.serialId = serialId; }
    public void setDeviceUserId(int userId) { this.userId = userId; }
    public void setStartDateUtc(long startDate) { this.startDate = startDate; }
    /**
     * Writes endDate, read back by getEndDate and getMeasureDateTo.
     */
    public void setEndDateUtc(long endDate) { this.endDate = endDate; }
    public void setStartDateLocal(long startDateLocal) { this.updateDate = startDateLocal; }
    public void setEndDateLocal(long endDateLocal) { this.syncDate = endDateLocal; }
    /**
     * setDataValue and setExponent go through setMeasurement and setUnitType so the cached scaled
     * value is reset too.
     */
    public void setDataValue(long value) { setMeasurement(value); }
    public void setExponent(int exponent) { setUnitType(exponent); }
    public void setUnitId(int unitId) { this.resultType = unitId; }
    public void setTimezoneId(String timezoneId) { this.comment = timezoneId; }
    public void setUpdateDateUtc(long updateDateUtc) { this.modifyDate = updateDateUtc; }
    public void setTransferStartDate(long transferStartDate) { this.createDate = transferStartDate; }
    /**
     * The delete flag lives in flags, read back by getDeleteFlag and getFlags.
     */
    public void setDeleteFlag(int deleteFlag) { this.flags = deleteFlag; }
    /**
     * Both reserve-2 setters write category, read back by getCategory and getMeasurementMode.
     */
    public void setReserve2(int reserve2) { this.category = reserve2; }
    public void setStepReserve2(int reserve2) { this.category = reserve2; }
    public void setReserve3(int reserve3) { this.source = reserve3; }
    /**
     * revision has no getter in this class but still counts in equals and hashCode.
     */
    public void setRevision(long revision) { this.revision = revision; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int correctedDateTimeFlag;
    /**
     * Nothing in this class writes these extra fields unless a setter is shown, so their getters
     * return 0 or null; none of them enter equals, hashCode or toParseData.
     */
    public int getCorrectedDateTimeFlag() { return correctedDateTimeFlag; }
    private int createdTimestamp;
    public int getCreatedTimestamp() { return createdTimestamp; }
    private int dataId;
    public int getDataId() { return dataId; }
    public int getDataIndex() { return dataIndex; }
    private int dataKind;
    public int getDataKind() { return dataKind; }
    public int getDataStatus() { return dataStatus; }
    /** RESERVE_1's code, which DataModelCreator stores as state: 1 for a reading taken without a time. */
    public int getDateKbn() { return state; }
    private long dateTime;
    public long getDateTime() { return dateTime; }
    private int decisionFlag;
    public int getDecisionFlag() { return decisionFlag; }
    public int getDeleteFlag() { return flags; }
    private int deviceCategory;
    public int getDeviceCategory() { return deviceCategory; }
    private int deviceCategoryId;
    public int getDeviceCategoryId() { return deviceCategoryId; }
    private int deviceIndex;
    public int getDeviceIndex() { return deviceIndex; }
    private int deviceType;
    public int getDeviceType() { return deviceType; }
    private int dstOffset;
    public int getDstOffset() { return dstOffset; }
    /** The equipment (device) id, as the panels and unit look-ups read it. */
    public int getEquipmentType() { return equipmentId; }
    private int groupId;
    public int getGroupId() { return groupId; }
    private int indexCode;
    public int getIndexCode() { return indexCode; }
    private long localTime;
    public long getLocalTime() { return localTime; }
    private int localTimestamp;
    public int getLocalTimestamp() { return localTimestamp; }
    /**
     * More aliases: measure count is measurement, measure date and date-to are startDate and
     * endDate, device date from and to are updateDate and syncDate.
     */
    public long getMeasureCount() { return measurement; }
    public long getMeasureDate() { return startDate; }
    public long getMeasureDateTo() { return endDate; }
    public long getMeasureDeviceDateFrom() { return updateDate; }
    public long getMeasureDeviceDateTo() { return syncDate; }
    private long measureEndTime;
    public long getMeasureEndTime() { return measureEndTime; }
    private int measureKind;
    public int getMeasureKind() { return measureKind; }
    /**
     * Reads unitType, matching toParseData, which sends unitType as the measure source.
     */
    public int getMeasureSource() { return unitType; }
    private long measureStartTime;
    public long getMeasureStartTime() { return measureStartTime; }
    /** The local measurement time (yyyyMMddHHmmss, START_DATE_LOCAL). */
    public long getMeasureTime() { return updateDate; }
    private int measureTimestamp;
    public int getMeasureTimestamp() { return measureTimestamp; }
    private long measuredDate;
    public long getMeasuredDate() { return measuredDate; }
    /** The measure time is the row's TRANSFER_START_DATE, as toParseData hands it on. */
    public long getMeasuredTime() { return createDate; }
    private int mode;
    public int getMode() { return mode; }
    private int ocrEditFlag;
    public int getOcrEditFlag() { return ocrEditFlag; }
    private long recordTime;
    public long getRecordTime() { return recordTime; }
    private int sequenceNo;
    public int getSequenceNo() { return sequenceNo; }
    private int serialNumber;
    public int getSerialNumber() { return serialNumber; }
    private int status;
    public int getStatus() { return status; }
    private long statusFlags;
    public long getStatusFlags() { return statusFlags; }
    private String stringData;
    public String getStringData() { return stringData; }
    public void setStringData(String stringData) { this.stringData = stringData; }
    private int syncStatus;
    public int getSyncStatus() { return syncStatus; }
    /**
     * Reads resultType, which toParseData sends as the time div and getUnit, getUnitId and
     * getUnitCode also return.
     */
    public int getTimeDiv() { return resultType; }
    private int timeStamp;
    public int getTimeStamp() { return timeStamp; }
    private int timestamp;
    public int getTimestamp() { return timestamp; }
    /**
     * The user update date is modifyDate.
     */
    public long getUserUpdateDate() { return modifyDate; }
    private int vitalType;
    public int getVitalType() { return vitalType; }
    private int dataType;
    /**
     * Writes both dataType and indexId, so getDataType, which reads indexId, sees the new value.
     */
    public void setDataType(int dataType) { this.dataType = dataType; setIndexId(dataType); }
    private int errorNum;
    public void setErrorNum(int errorNum) { this.errorNum = errorNum; }
    private String metaDataValues;
    public void setMetaDataValues(String metaDataValues) { this.metaDataValues = metaDataValues; }
    private long value;
    /**
     * Stores the separate value field and, through setMeasurement, measurement with a cache reset;
     * getValue reads measurement, not this field.
     */
    public void setValue(long value) { this.value = value; setMeasurement(value); }
    // Record comparisons callers use: the same device (equipment, serial, user in device), then the same
    // measurement time, and for one measurement also the same sequence number.
    public boolean isSameGroup(VitalData other) {
        // Same device means equal equipmentId, equal serialId (two nulls count as equal) and equal
        // userId; a null argument gives false.
        return other != null && getEquipmentId() == other.getEquipmentId()
                && android.text.TextUtils.equals(getDeviceSerialId(), other.getDeviceSerialId())
                && getUserNumberInDevice() == other.getUserNumberInDevice();
    }
    public boolean isSameDateTime(VitalData other) {
        // Adds the start time, startDate, to the device match.
        return isSameGroup(other) && getMeasureDate() == other.getMeasureDate();
    }
    public boolean isSameMeasurement(VitalData other) {
        // Adds seqNum; the result always agrees with isSameRecord, which checks the same five
        // fields and also returns false for null.
        return isSameDateTime(other) && getSequenceNumber() == other.getSequenceNumber();
    }
}
