/*
 * Carries the values of one CLOUD_FILE_SYNC row. The first block has a field for each column plus
 * deviceIdText and syncTag, with plain accessors, and the static columnNames array gives the
 * column names in table order. The second block adds accessors under other names. Most of them
 * read or write those same column fields, so one value can be set through several names and the
 * last write wins. The fields declared in the second block are separate storage and are not among
 * columnNames.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * CLOUD_FILE_SYNCテーブル用データクラス.
 */

public class CloudFileSyncData {
    /** ログ出力用タグ */
    private static final String logTag = DebugLog.describeClass(CloudFileSyncData.class);

    /** CLOUD_FILE_SYNCテーブルカラム名 */
    public static String[] columnNames = { "INDEX_ID", "DEVICE_ID", "DEVICE_SERIAL_ID",
            "DEVICE_USER_ID", "START_DATE_UTC", "SEQUENCE_NUMBER", "START_DATE_LOCAL",
            "CLOUD_UPLOAD_ID", "CLOUD_DOWNLOAD_ID", "CLOUD_SYNC_STATUS",
            "UPDATE_DATE_UTC", "ADDITIONAL_INFO" };


    /** 通し番号 */
    private int indexId;
    /** デバイス種別識別文字列 */
    private String deviceIdText;

    /** 機器種別ID */
    private int deviceId;
    /** デバイスシリアルID */
    private String deviceSerialId;
    /** ユーザーID */
    private int deviceUserId;
    /** 計測時刻(UTC) */
    private long startDateUtc;
    /** 計測連番 */
    private int sequenceNumber;
    /** 計測時刻(Local) */
    private long startDateLocal;
    /** クラウドアップロード識別ID */
    private String cloudUploadId;
    /** クラウドダウンロード識別ID */
    private String cloudDownloadId;
    /** Cloud同期ステータス */
    private int cloudSyncStatus;
    /** DB更新日時(UTC) */
    private long updateDateUtc;
    /** 同期種別 */
    private String syncTag;
    /** 追加情報(JSON) */
    private String additionalInfo;

    /**
     * @return デバイス種別識別文字列
     */
    public String getDeviceIdText() {
        return deviceIdText;
    }

    /**
     * @return クラウドアップロード識別ID
     */
    public String getCloudUploadId() {
        return cloudUploadId;
    }

    /**
     * @return 通し番号
     */
    public int getIndexId() {
        return indexId;
    }

    /**
     * @return クラウドダウンロード識別ID
     */
    public String getCloudDownloadId() {
        return cloudDownloadId;
    }

    /**
     * @return 機器種別ID
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * @return 計測連番
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * @return Cloud同期ステータス
     */
    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    /**
     * @return デバイスシリアルID
     */
    public String getDeviceSerialId() {
        return deviceSerialId;
    };

    /**
     * @return 計測時刻(UTC)
     */
    public long getStartDateUtc() {
        return startDateUtc;
    };

    /**
     * @return DB更新日時(UTC)
     */
    public long getUpdateDateUtc() {
        return updateDateUtc;
    };
    
    /**
     * @return 計測時刻(Local)
     */
    public long getStartDateLocal() {
        return startDateLocal;
    };

    /**
     * @return ユーザーID
     */
    public int getDeviceUserId() {
        return deviceUserId;
    };

    /**
     * @return 追加情報(JSON)
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    };


    /**
     * @param data デバイス種別識別文字列
     */
    public void setDeviceIdText(String data) {
        deviceIdText = data;
    }

    /**
     * @param data クラウドアップロード識別ID
     */
    public void setCloudUploadId(String data) {
        cloudUploadId = data;
    }

    /**
     * @param data 通し番号
     */
    public void setIndexId(int data) {
        indexId = data;
    }

    /**
     * @param data クラウドダウンロード識別ID
     */
    public void setCloudDownloadId(String data) {
        // getServiceGroupKey also returns cloudDownloadId; no other field holds that key.
        cloudDownloadId = data;
    }

    /**
     * @param data 機器種別ID
     */
    public void setDeviceId(int data) {
        // setEquipmentId also writes deviceId, and getEquipmentId reads it back, so both names
        // hold one value. For example, setDeviceId(2) followed by setEquipmentId(7) makes
        // getDeviceId return 7.
        deviceId = data;
    }

    /**
     * @param data 計測連番
     */
    public void setSequenceNumber(int data) {
        // getDataType returns sequenceNumber, and there is no separate data type field. Setting
        // the sequence number therefore changes the data type that callers see.
        sequenceNumber = data;
    }

    /**
     * @param data Cloud同期ステータス
     */
    public void setCloudSyncStatus(int data) {
        // cloudSyncStatus is written here and by setSyncState, setSyncStatus and setUpdateFlag,
        // and getUpdateFlag reads it. Whichever of these four setters runs last decides the
        // status.
        cloudSyncStatus = data;
    }

    /**
     * @param data デバイスシリアルID
     */
    public void setDeviceSerialId(String data) {
        // setSerialId writes this same field, and getSerialId returns it.
        deviceSerialId = data;
    }

    /**
     * @param data 計測時刻(UTC)
     */
    public void setStartDateUtc(long data) {
        startDateUtc = data;
    }

    /**
     * @param data DB更新日時(UTC)
     */
    public void setUpdateDateUtc(long data) {
        updateDateUtc = data;
    }

    /**
     * @param data 同期種別
     */
    public void setSyncTag(String data) {
        syncTag = data;
    }

    /**
     * @param data 計測時刻(Local)
     */
    public void setStartDateLocal(long data) {
        // setMeasureDeviceDateFrom also sets startDateLocal, and getMeasureTime returns it.
        startDateLocal = data;
    }

    /**
     * @param data ユーザーID
     */
    public void setDeviceUserId(int data) {
        // setUserNumber and setUserNumberInDevice also overwrite deviceUserId, and getUserIndex
        // returns it.
        deviceUserId = data;
    }

    /**
     * @param data 追加情報(JSON)
     */
    public void setAdditionalInfo(String data) {
        additionalInfo = data;
    }

    // Members the callers use under these names: the entry's own fields (its CLOUD_FILE_SYNC columns) where they
    // hold the value, as CloudServerApi.getEcgVitalAndWaveSpecify fills them (uuid = additional info, equipment =
    // device id, status = cloud sync status); fields under the called names where nothing else holds them.
    private String cloudFileId;
    /**
     * cloudFileId, like the other fields declared from here on, has no entry in columnNames. Each
     * alias below that writes an existing column field shares that field instead of keeping a
     * copy.
     */
    public String getCloudFileId() { return cloudFileId; }
    public void setCloudFileId(String cloudFileId) { this.cloudFileId = cloudFileId; }
    private long createTime;
    public long getCreateTime() { return createTime; }
    public int getDataType() { return sequenceNumber; }
    public int getEquipmentId() { return deviceId; }
    private String fileName;
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    private String filePath;
    public void setFilePath(String filePath) { this.filePath = filePath; }
    private byte[] fileContent;
    public void setFileContent(byte[] fileContent) { this.fileContent = fileContent; }
    public long getMeasureTime() { return startDateLocal; }
    public String getSerialId() { return deviceSerialId; }
    public String getServiceGroupKey() { return cloudDownloadId; }
    private String syncId;
    public String getSyncId() { return syncId; }
    public int getUpdateFlag() { return cloudSyncStatus; }
    public int getUserIndex() { return deviceUserId; }
    public String getUuid() { return additionalInfo; }
    public void setUuid(String uuid) { this.additionalInfo = uuid; }
    private int conceptId;
    public void setConceptId(int conceptId) { this.conceptId = conceptId; }
    private int dataFlag;
    public void setDataFlag(int dataFlag) { this.dataFlag = dataFlag; }
    public void setEquipmentId(int equipmentId) { this.deviceId = equipmentId; }
    private int equipmentType;
    public void setEquipmentType(int equipmentType) { this.equipmentType = equipmentType; }
    private long localMeasureDate;
    public void setLocalMeasureDate(long localMeasureDate) { this.localMeasureDate = localMeasureDate; }
    /**
     * This writes startDateUtc, the UTC time. getMeasureTime reads startDateLocal instead, so a
     * value set here does not show up there.
     */
    public void setMeasureDate(long measureDate) { this.startDateUtc = measureDate; }
    /**
     * setAdditionalInfo, setUuid and setMemo all write additionalInfo. For example, setUuid("a")
     * then setMemo("b") makes getUuid and getAdditionalInfo both return "b".
     */
    public void setMemo(String memo) { this.additionalInfo = memo; }
    private String objectId;
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public void setSerialId(String serialId) { this.deviceSerialId = serialId; }
    public void setSyncState(int syncState) { this.cloudSyncStatus = syncState; }
    public void setSyncStatus(int syncStatus) { this.cloudSyncStatus = syncStatus; }
    private String timeZone;
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public void setUpdateFlag(int updateFlag) { this.cloudSyncStatus = updateFlag; }
    public void setUserNumber(int userNumber) { this.deviceUserId = userNumber; }
    public void setUserNumberInDevice(int userNumberInDevice) { this.deviceUserId = userNumberInDevice; }
    private long userUpdateDate;
    public void setUserUpdateDate(long userUpdateDate) { this.userUpdateDate = userUpdateDate; }
    private int dataId;
    public void setDataId(int dataId) { this.dataId = dataId; }
    public void setMeasureDeviceDateFrom(long measureDeviceDateFrom) { this.startDateLocal = measureDeviceDateFrom; }
    private long registerDate;
    public void setRegisterDate(long registerDate) { this.registerDate = registerDate; }
    private long updateDate;
    public void setUpdateDate(long updateDate) { this.updateDate = updateDate; }
}
