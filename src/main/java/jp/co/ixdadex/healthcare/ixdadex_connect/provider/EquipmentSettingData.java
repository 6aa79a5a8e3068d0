package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * EQUIPMENT_SETTINGテーブル用データクラス.
 */

public class EquipmentSettingData implements Parcelable {

    /**
     * Rebuilds instances from a Parcel using the Parcel constructor below.
     */
    public static final Creator<EquipmentSettingData> CREATOR = new Creator<EquipmentSettingData>() {
        @Override
        public EquipmentSettingData createFromParcel(Parcel in) {
            return new EquipmentSettingData(in);
        }

        @Override
        public EquipmentSettingData[] newArray(int size) {
            return new EquipmentSettingData[size];
        }
    };
    /** デバイス区分 */
    private int deviceType;
    /** 機器シリアルID */
    private String deviceSerialId;
    /** 機器ユーザID */
    private int userId;
    /** 設定フラグ */
    private int settingFlag;
    /**  設定値（文字列） */
    private String settingValue;
    /** 単位ID */
    private int unitId;
    /** 体組成データ種別 */
    private int dataId;
    /** 更新日時(UTC) */
    private long updateDateUtc;
    /** 同期フラグ */
    private int syncFlag;
    /** 削除フラグ */
    private int deleteFlag;
    /** 追加情報(JSON) */
    private String additionalInfo;

    /**
     * Instantiates a new Equipment setting data.
     */
    public EquipmentSettingData() {
    }

    /**
     * Instantiates a new Equipment setting data.
     *
     * @param in the in
     */
    public EquipmentSettingData(Parcel in) {
        // Read order must match writeToParcel exactly: int, String, int, int, String, int, int,
        // long, String, int, int. additionalInfo sits before syncFlag and deleteFlag, unlike the
        // field order. Any change on one side must be made on the other.
        deviceType = in.readInt();
        deviceSerialId = in.readString();
        userId = in.readInt();
        settingFlag = in.readInt();
        settingValue = in.readString();
        unitId = in.readInt();
        dataId = in.readInt();
        updateDateUtc = in.readLong();
        additionalInfo = in.readString();
        syncFlag = in.readInt();
        deleteFlag = in.readInt();
    }

    /**
     * get setting flag.
     *
     * @return setting flag
     */
    public int getSettingFlag() {
        return this.settingFlag;
    }

    /**
     * get setting value.
     *
     * @return setting value
     */
    public String getSettingValue() {
        return this.settingValue;
    }

    /**
     * get sync flag.
     *
     * @return sync flag
     */
    public int getSyncFlag() {
        return this.syncFlag;
    }

    /**
     * get additional info.
     *
     * @return additional info
     */
    public String getAdditionalInfo() {
        return this.additionalInfo;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * get device type.
     *
     * @return device type
     */
    public int getDeviceType() {
        return this.deviceType;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares deviceType, userId, dataId, syncFlag, deleteFlag, deviceSerialId, settingValue
        // and additionalInfo. settingFlag, unitId and updateDateUtc are ignored. Two records that
        // differ only in updateDateUtc, such as 1000 against 2000, are equal. String fields use
        // null-safe comparison.
        if (this == obj) {
            return true;
        }
        // Exact class match, so an instance of a subclass never equals a plain instance.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EquipmentSettingData that = (EquipmentSettingData) obj;
        return deviceType == that.deviceType && userId == that.userId && dataId == that.dataId && syncFlag == that.syncFlag
                && deleteFlag == that.deleteFlag && Objects.equals(deviceSerialId, that.deviceSerialId)
                && Objects.equals(settingValue, that.settingValue) && Objects.equals(additionalInfo, that.additionalInfo);
    }

    /**
     * get unit Id.
     *
     * @return unit Id
     */
    public int getUnitId() {
        return this.unitId;
    }

    /**
     * get delete flag.
     *
     * @return delete flag
     */
    public int getDeleteFlag() {
        return this.deleteFlag;
    }

    /**
     * get device serial Id.
     *
     * @return device serial Id
     */
    public String getDeviceSerialId() {
        return this.deviceSerialId;
    }

    /**
     * get data Id.
     *
     * @return data Id
     */
    public int getDataId() {
        return this.dataId;
    }

    /**
     * get update date utc.
     *
     * @return update date utc
     */
    public long getUpdateDateUtc() {
        return this.updateDateUtc;
    }

    /**
     * get user Id.
     *
     * @return user Id
     */
    public int getUserId() {
        return this.userId;
    }

    /**
     * get status.
     *
     * @return status
     */
    public boolean isEnabled() {
        // settingValue must equal the exact text "1". "01", " 1" and null all give false, even
        // when settingFlag is 0.
        return (0 == settingFlag
                && String.valueOf(1).equals(settingValue));
        // 有効端フラグが有効 かつ 設定値が1のものは有効とする
    }

    /**
     * set setting flg.
     * @param data set setting flg
     */
    public void setSettingFlag(int data) {
        settingFlag = data;
    }

    /**
     * set setting value.
     * @param data set setting data
     */
    public void setSettingValue(String data) {
        settingValue = data;
    }

    /**
     * set sync flag.
     * @param data set sync flag
     */
    public void setSyncFlag(int data) {
        syncFlag = data;
    }

    /**
     * set delete flag.
     * @param data set delete flag
     */
    void setDeleteFlag(int data) {
        // Package-private, so only classes in this package can change the delete flag.
        deleteFlag = data;
    }

    /**
     * set additional info.
     * @param data set additional info
     */
    public void setAdditionalInfo(String data) {
        additionalInfo = data;
    }

    /**
     * set device type.
     * @param data device type
     */
    public void setDeviceType(int data) {
        deviceType = data;
    }

    /**
     * set unit Id.
     * @param data unit Id
     */
    public void setUnitId(int data) {
        unitId = data;
    }

    /**
     * set device serial Id.
     * @param data device serial Id
     */
    public void setDeviceSerialId(String data) {
        deviceSerialId = data;
    }

    /**
     * set data Id.
     * @param data data Id
     */
    public void setDataId(int data) {
        dataId = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field. Reordering either side
        // corrupts every field after the change.
        dest.writeInt(deviceType);
        dest.writeString(deviceSerialId);
        dest.writeInt(userId);
        dest.writeInt(settingFlag);
        dest.writeString(settingValue);
        dest.writeInt(unitId);
        dest.writeInt(dataId);
        dest.writeLong(updateDateUtc);
        dest.writeString(additionalInfo);
        dest.writeInt(syncFlag);
        dest.writeInt(deleteFlag);
    }

    /**
     * set update date utc.
     * @param data update date utc
     */
    public void setUpdateDateUtc(long data) {
        updateDateUtc = data;
    }

    /**
     * set device user Id.
     * @param data device user Id
     */
    public void setUserId(int data) {
        userId = data;
    }

    // The same fields under the names callers use, paired as the select list of
    // EquipmentSettingDatabaseManager.readSettingData pairs them: DEVICE_ID = deviceType, DEVICE_DATA_ID =
    // settingFlag, DATA_VALUE = settingValue, EXPONENT = unitId, UNIT_ID = dataId.
    public int getEquipmentId() { return deviceType; }
    public int getDeviceId() { return deviceType; }
    public void setEquipmentId(int data) { setDeviceType(data); }
    public String getSerialId() { return deviceSerialId; }
    public String getSerialNumber() { return deviceSerialId; }
    public void setSerialId(String data) { setDeviceSerialId(data); }
    public int getUserNumber() { return userId; }
    public int getSettingId() { return settingFlag; }
    public String getValue() { return settingValue; }
    public String getDataValue() { return settingValue; }
    public void setValue(String data) { setSettingValue(data); }
    public void setDataValue(String data) { setSettingValue(data); }
    public int getExponent() { return unitId; }
    public int getUnit() { return dataId; }
    public long getUpdateTime() { return updateDateUtc; }
    public void setUpdateTime(long data) { setUpdateDateUtc(data); }
    // The row id is kept in deleteFlag (see EquipmentSettingDatabaseManager.getDevmodelRegdateList2).
    public int getId() { return deleteFlag; }

    /** Model name and category of the device, set by the callers that know them (not stored in DEVICE_INFO). */
    private String deviceModel;
    private int deviceCategory;

    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public int getDeviceCategoryId() { return deviceCategory; }
    public void setDeviceCategory(int deviceCategory) { this.deviceCategory = deviceCategory; }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int category;
    public int getCategory() { return category; }
    private int categoryId;
    public int getCategoryId() { return categoryId; }
    private int dataCode;
    public int getDataCode() { return dataCode; }
    /** The setting's data id (DEVICE_DATA_ID), the key of its item in the cloud's itemList. */
    public int getDataType() { return settingFlag; }
    public int getDeviceCategory() { return deviceCategory; }
    /** The setting's flag: 4 is the model row each registered device has (Utility.getEquipmentInfo2). */
    public int getDeviceKind() { return settingFlag; }
    /** The device's serial: Utility.createCondition filters by it, as the step and sleep graphs do by getDeviceSerialId. */
    public String getDeviceUdid() { return deviceSerialId; }
    private int equipmentCategory;
    public int getEquipmentCategory() { return equipmentCategory; }
    private int equipmentCode;
    public int getEquipmentCode() { return equipmentCode; }
    private int equipmentKind;
    public int getEquipmentKind() { return equipmentKind; }
    private String equipmentName;
    public String getEquipmentName() { return equipmentName; }
    private int equipmentType;
    public int getEquipmentType() { return equipmentType; }
    public void setEquipmentType(int equipmentType) { this.equipmentType = equipmentType; }
    private String key;
    public String getKey() { return key; }
    private int packageType;
    public int getPackageType() { return packageType; }
    private int referenceEquipmentId;
    public int getReferenceEquipmentId() { return referenceEquipmentId; }
    /** The value of a device's data id 0 row: "1" while the device is registered. */
    public String getRegisteredFlag() { return settingValue; }
    private int registrationType;
    public int getRegistrationType() { return registrationType; }
    private int settingKind;
    public int getSettingKind() { return settingKind; }
    public int getSettingType() { return settingFlag; }
    private int status;
    public int getStatus() { return status; }
    private int subIndex;
    public int getSubIndex() { return subIndex; }
    /** The transfer type is the device's category (5: the basal thermometer a partner's transferMC scans for). */
    public int getTransferType() { return deviceCategory; }
    private String uniqueId;
    public String getUniqueId() { return uniqueId; }
    public long getUpdateDate() { return updateDateUtc; }
    private int userIndex;
    public int getUserIndex() { return userIndex; }
    public int getUserNumberInDevice() { return userId; }
    private boolean paired;
    public boolean isPaired() { return paired; }
    public void setDataCode(int dataCode) { this.dataCode = dataCode; }
    private String displayName;
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    private int exponent;
    public void setExponent(int exponent) { this.exponent = exponent; }
    private String serialNumber;
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setSettingType(int settingType) { this.settingFlag = settingType; }
    private int syncStatus;
    public void setSyncStatus(int syncStatus) { this.syncStatus = syncStatus; }
    private int unit;
    public void setUnit(int unit) { this.unit = unit; }
    private int uploadStatus;
    public void setUploadStatus(int uploadStatus) { this.uploadStatus = uploadStatus; }
    public void setUserNumber(int userNumber) { this.userId = userNumber; }
    public void setUserNumberInDevice(int userNumberInDevice) { this.userId = userNumberInDevice; }
    public void setValueExponent(int valueExponent) { this.unitId = valueExponent; }
}
