package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import java.io.Serializable;

/**
 * Serializable data holder with no logic. Fields default to 0 or null until set. The arrays are
 * stored and returned by reference, so changes made by a caller are visible through this object.
 * Because the class is Serializable, renaming or retyping a field changes its serialized form.
 */
public class IndexDataInfo implements Serializable {

    private int[] intValues;
    private long[] longValues;
    private long timeFrom;
    private long timeTo;
    private long timeFirst;
    private long timeLast;
    private int total;
    private String label;
    private String name;
    private int level;
    private int extra;
    private int count;
    private int index;
    private int kind;
    private int userNumber;
    private String serialId;
    private long measuredTime;
    private int userId;
    private long measureDate;
    private long sequenceNumber;
    private int[] vitalTypes;
    private long startTime;
    private long endSequenceNumber;
    private int transferFlag;
    private long updateTime;
    private int dstOffset;
    private long startDateLocal;
    private long startDateUtc;
    private int deviceUserId;
    private String deviceSerialId;
    private int reserve3;
    
    /** The equipment id is count: the dashboard and graph set it here, the list and details screens read getCount. */
    public int getEquipmentId() {
        return count;
    }

    public void setEquipmentId(int equipmentId) {
        this.count = equipmentId;
    }

    /** The index list is intValues: the graph sets it here, the list and details screens read getIntValues. */
    public int[] getIndexIds() {
        return intValues;
    }

    public void setIndexIds(int[] indexIds) {
        this.intValues = indexIds;
    }

    public int[] getIndexIdList() {
        return intValues;
    }

    public void setIndexIdList(int[] indexIdList) {
        this.intValues = indexIdList;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /** The reading's time zone is label: the edit screen reads and stores it as getLabel. */
    public String getTimeZone() {
        return label;
    }

    public void setTimeZone(String timeZone) {
        this.label = timeZone;
    }

    public void setMeasuredTime(long measuredTime) {
        this.measuredTime = measuredTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMeasureDate(long measureDate) {
        this.measureDate = measureDate;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /** The tapped row's sequence number: the details screen reads it as extra. */
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
        this.extra = (int) sequenceNumber;
    }

    public void setVitalTypes(int[] vitalTypes) {
        this.vitalTypes = vitalTypes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndSequenceNumber(long endSequenceNumber) {
        this.endSequenceNumber = endSequenceNumber;
    }

    public void setTransferFlag(int transferFlag) {
        this.transferFlag = transferFlag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDstOffset(int dstOffset) {
        this.dstOffset = dstOffset;
    }

    /** The tapped row's local start: the details screen and the list read it as timeFrom/timeTo. */
    public void setStartDateLocal(long startDateLocal) {
        this.startDateLocal = startDateLocal;
        this.timeFrom = startDateLocal;
        this.timeTo = startDateLocal;
    }

    /** Read as timeFirst (the measured time) by the edit screen. */
    public void setStartDateUtc(long startDateUtc) {
        this.startDateUtc = startDateUtc;
        this.timeFirst = startDateUtc;
    }

    /** The tapped row's device is count too: the details and edit screens read it as getCount. */
    public int getDeviceId() {
        return count;
    }

    public void setDeviceId(int deviceId) {
        this.count = deviceId;
    }

    /** Read as level by the details and edit screens. */
    public void setDeviceUserId(int deviceUserId) {
        this.deviceUserId = deviceUserId;
        this.level = deviceUserId;
    }

    /** Read as name by the details and edit screens. */
    public void setDeviceSerialId(String deviceSerialId) {
        this.deviceSerialId = deviceSerialId;
        this.name = deviceSerialId;
    }

    public void setReserve3(int reserve3) {
        this.reserve3 = reserve3;
    }

    /** The index ids Utility.createCondition hands to getEquipmentInfo2, which reads them as intValues. */
    public void setEquipmentIds(int[] equipmentIds) {
        this.intValues = equipmentIds;
    }

    /** Callers' name for setLongValues. */
    public void setValues(long[] values) {
        setLongValues(values);
    }

    public int[] getIntValues() {
        return intValues;
    }

    public void setIntValues(int[] intValues) {
        this.intValues = intValues;
    }

    public long[] getLongValues() {
        return longValues;
    }

    public void setLongValues(long[] longValues) {
        this.longValues = longValues;
    }

    public long getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(long timeTo) {
        this.timeTo = timeTo;
    }

    public long getTimeFirst() {
        return timeFirst;
    }

    public void setTimeFirst(long timeFirst) {
        this.timeFirst = timeFirst;
    }

    public long getTimeLast() {
        return timeLast;
    }

    public void setTimeLast(long timeLast) {
        this.timeLast = timeLast;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(long timeFrom) {
        this.timeFrom = timeFrom;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Callers' name for getIndexIds. */
    public int[] getIndexes() {
        return intValues;
    }

    // Fields the graph, edit and utility callers read and copy.
    private int graphMode;
    private int panelId;
    private int panelType;
    private int dataFlag;
    private int category;
    private int[] types;

    public int getGraphMode() { return graphMode; }
    public void setGraphMode(int graphMode) { this.graphMode = graphMode; }
    public int getPanelId() { return panelId; }
    public void setPanelId(int panelId) { this.panelId = panelId; }
    public int getPanelType() { return panelType; }
    public void setPanelType(int panelType) { this.panelType = panelType; }
    public int getDataFlag() { return dataFlag; }
    public void setDataFlag(int dataFlag) { this.dataFlag = dataFlag; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
    public int[] getTypes() { return types; }
    public void setTypes(int[] types) { this.types = types; }
    private int modelCode;
    private int displayPattern;
    public int getModelCode() { return modelCode; }
    public void setModelCode(int modelCode) { this.modelCode = modelCode; }
    public int getDisplayPattern() { return displayPattern; }
    public void setDisplayPattern(int displayPattern) { this.displayPattern = displayPattern; }
    private int reserve1;
    public int getReserve1() { return reserve1; }
    /** RESERVE_1 1 marks a record without a time; the details and edit screens read it as index. */
    public void setReserve1(int reserve1) { this.reserve1 = reserve1; this.index = reserve1; }
}
