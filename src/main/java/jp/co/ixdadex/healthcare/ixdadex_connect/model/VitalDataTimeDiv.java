/*
 * Holds one time-div row kept among a VitalData's extra items: a plain set of int, long and String
 * fields with getters and setters and no logic. A second group of accessors exposes some of the
 * same fields under row-column names, so a value written through one name is read back through its
 * partner. Fields start at 0 or null, and nothing checks their ranges or order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class VitalDataTimeDiv {
    /** Logcat用 */
    private static final String logTag = DebugLog.describeClass(VitalDataTimeDiv.class);
    private int     divType;
    private int     divIndex;
    private String  divName;
    private int     divCount;
    private long    divStart;
    private long    divEnd;
    private long    divMid;
    private long    divTotal;
    private long    divSum;
    private int     divLevel;
    private int     divMode;
    private String  divLabel;
    private int     divKind;
    private long    divBase;
    private long    divLimit;
    private int     divCode;
    /**
     * Written by both setDivBegin and setActualStartDateUtc.
     */
    private long    divBegin;
    private long    divFinish;
    private String  divNote;

    public void setDivType(int divType) {
        this.divType = divType;
    }

    public void setDivSum(long divSum) {
        this.divSum = divSum;
    }

    public void setDivNote(String divNote) {
        this.divNote = divNote;
    }

    public void setDivKind(int divKind) {
        this.divKind = divKind;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public void setDivStart(long divStart) {
        this.divStart = divStart;
    }

    public void setDivMid(long divMid) {
        this.divMid = divMid;
    }

    public void setDivLabel(String divLabel) {
        this.divLabel = divLabel;
    }

    public void setDivBase(long divBase) {
        this.divBase = divBase;
    }

    public void setDivMode(int divMode) {
        this.divMode = divMode;
    }

    public void setDivLimit(long divLimit) {
        this.divLimit = divLimit;
    }

    public void setDivCount(int divCount) {
        this.divCount = divCount;
    }

    /**
     * Also returns the actual start date set through setActualStartDateUtc.
     */
    public long getDivBegin() {
        return divBegin;
    }

    public long getDivFinish() {
        return divFinish;
    }

    public int getDivCode() {
        return divCode;
    }

    /**
     * No getEndDateUtc exists; the value written by setEndDateUtc is read back here.
     */
    public long getDivEnd() {
        return divEnd;
    }

    public long getDivTotal() {
        return divTotal;
    }

    public int getDivIndex() {
        return divIndex;
    }

    public int getDivLevel() {
        return divLevel;
    }

    /**
     * setDivType is the only writer of divType; getIndexId reads the same value.
     */
    public int getDivType() {
        return divType;
    }

    public long getDivSum() {
        return divSum;
    }

    public String getDivNote() {
        return divNote;
    }

    public int getDivKind() {
        return divKind;
    }

    public String getDivName() {
        return divName;
    }

    public long getDivStart() {
        return divStart;
    }

    public long getDivMid() {
        return divMid;
    }

    public String getDivLabel() {
        return divLabel;
    }

    public long getDivBase() {
        return divBase;
    }

    public int getDivMode() {
        return divMode;
    }

    public long getDivLimit() {
        return divLimit;
    }

    public int getDivCount() {
        return divCount;
    }

    public void setDivBegin(long divBegin) {
        this.divBegin = divBegin;
    }

    public void setDivFinish(long divFinish) {
        this.divFinish = divFinish;
    }

    public void setDivCode(int divCode) {
        this.divCode = divCode;
    }

    public void setDivEnd(long divEnd) {
        this.divEnd = divEnd;
    }

    public void setDivTotal(long divTotal) {
        this.divTotal = divTotal;
    }

    public void setDivIndex(int divIndex) {
        this.divIndex = divIndex;
    }

    public void setDivLevel(int divLevel) {
        this.divLevel = divLevel;
    }

    // The same fields under the column names of a time-div row, paired as VitalParseData.toVitalDataTimeDiv
    // pairs them: index = divType, DEVICE_ID = divIndex, DEVICE_SERIAL_ID = divName, DEVICE_USER_ID = divCount,
    // START/END_DATE_UTC = divStart/divEnd, SEQUENCE_NUMBER = divKind, ACTUAL_START_DATE_UTC = divBegin.
    public int getIndexId() { return divType; }
    /**
     * getDeviceId and setDeviceId touch divIndex, the field getDivIndex and setDivIndex also use.
     */
    public int getDeviceId() { return divIndex; }
    public void setDeviceId(int deviceId) { this.divIndex = deviceId; }
    /**
     * The serial ID is kept in divName, so getDivName returns it too.
     */
    public String getDeviceSerialId() { return divName; }
    public void setDeviceSerialId(String serialId) { this.divName = serialId; }
    /**
     * The user number in the device is kept in divCount, so getDivCount returns the same int.
     */
    public int getDeviceUserId() { return divCount; }
    public void setDeviceUserId(int userId) { this.divCount = userId; }
    /**
     * The start time goes into divStart, which getDivStart also reads; getStartTime reads a
     * different field.
     */
    public long getStartDateUtc() { return divStart; }
    public void setStartDateUtc(long startDateUtc) { this.divStart = startDateUtc; }
    public void setEndDateUtc(long endDateUtc) { this.divEnd = endDateUtc; }
    /**
     * The sequence number shares divKind with getDivKind and setDivKind.
     */
    public int getSeqNum() { return divKind; }
    public void setSeqNum(int seqNum) { this.divKind = seqNum; }
    public void setActualStartDateUtc(long actualStartDateUtc) { this.divBegin = actualStartDateUtc; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private String divData;
    /**
     * Nothing in this class writes these fields, so each getter returns 0 or null.
     */
    public String getDivData() { return divData; }
    private int divFlags;
    public int getDivFlags() { return divFlags; }
    private int divInterval;
    public int getDivInterval() { return divInterval; }
    private int divLength;
    public int getDivLength() { return divLength; }
    private long divModifyDate;
    public long getDivModifyDate() { return divModifyDate; }
    private int divNotePrev;
    /**
     * This int is a separate field with no link to the String divNote.
     */
    public int getDivNotePrev() { return divNotePrev; }
    private long startTime;
    /**
     * startTime is separate from divStart, so setStartDateUtc does not change what getStartTime
     * returns.
     */
    public long getStartTime() { return startTime; }
}
