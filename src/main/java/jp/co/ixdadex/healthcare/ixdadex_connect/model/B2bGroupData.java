/*
 * Carries one group entry (id, image URL, nickname, type, name, timestamp and count), each with
 * its own setter. Beside these it holds a measurement key (equipment id, device serial, user
 * number, measure date and sequence number) and the group code and account the entry belongs to.
 * The key and group fields have getters only and are filled together by setRow. An entry built
 * only through the single setters therefore returns null or zero for them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Class B2bGroupData.
 */
public class B2bGroupData {

    /** TAG */
    private static final String TAG = DebugLog.describeClass(B2bGroupData.class);

    private int groupId;
    private String imageUrl;
    private String nickname;
    private int type;
    private String name;
    private long timestamp;
    /**
     * count defaults to 0 here, unlike AfibData, whose count starts at 1.
     */
    private int count;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int value) {
        groupId = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String value) {
        imageUrl = value;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String value) {
        nickname = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private String deviceSerialId;
    /**
     * These seven getters return whatever the last setRow call stored, or null and 0 on a fresh
     * object.
     */
    public String getDeviceSerialId() { return deviceSerialId; }
    private int equipmentId;
    public int getEquipmentId() { return equipmentId; }
    private String groupAccount;
    public String getGroupAccount() { return groupAccount; }
    private String groupCode;
    public String getGroupCode() { return groupCode; }
    private long measureDate;
    public long getMeasureDate() { return measureDate; }
    private int sequenceNumber;
    public int getSequenceNumber() { return sequenceNumber; }
    private int userNumberInDevice;
    public int getUserNumberInDevice() { return userNumberInDevice; }

    /** One row of B2B_VITAL_INFO: the measurement's key and the group it was sent for. */
    public void setRow(int equipmentId, String deviceSerialId, int userNumberInDevice, long measureDate, int sequenceNumber,
                       String groupCode, String groupAccount) {
        // Arguments are stored exactly as given, without checks, so a null serial, code or account
        // is kept as null.
        this.equipmentId = equipmentId;
        this.deviceSerialId = deviceSerialId;
        this.userNumberInDevice = userNumberInDevice;
        this.measureDate = measureDate;
        this.sequenceNumber = sequenceNumber;
        this.groupCode = groupCode;
        this.groupAccount = groupAccount;
    }
}
