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
        // Plain holder for one CLOUD_FILE_SYNC row. Getters and setters store and return values as
        // given, with no checks, so strings may be null and numbers stay 0 until set. columnNames
        // lists twelve columns in table order. deviceIdText and syncTag have no entry there.
        return deviceIdText;
    }

    /**
     * @return クラウドアップロード識別ID
     */
    public String getCloudUploadId() {
        // Upload and download ids are separate fields, so a row can carry either one or both.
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
        // Stored as a long. It is kept apart from startDateLocal, so both must be set when a row
        // is built.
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
        // Local measurement time is held separately from the UTC value and is not derived from it
        // here.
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
        // Raw JSON text. It is not parsed or validated in this class.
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
        cloudDownloadId = data;
    }

    /**
     * @param data 機器種別ID
     */
    public void setDeviceId(int data) {
        deviceId = data;
    }

    /**
     * @param data 計測連番
     */
    public void setSequenceNumber(int data) {
        sequenceNumber = data;
    }

    /**
     * @param data Cloud同期ステータス
     */
    public void setCloudSyncStatus(int data) {
        cloudSyncStatus = data;
    }

    /**
     * @param data デバイスシリアルID
     */
    public void setDeviceSerialId(String data) {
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
        // syncTag can only be written through this class; there is no getter for it.
        syncTag = data;
    }

    /**
     * @param data 計測時刻(Local)
     */
    public void setStartDateLocal(long data) {
        startDateLocal = data;
    }

    /**
     * @param data ユーザーID
     */
    public void setDeviceUserId(int data) {
        deviceUserId = data;
    }

    /**
     * @param data 追加情報(JSON)
     */
    public void setAdditionalInfo(String data) {
        additionalInfo = data;
    }




}
