package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * ECG_FILE_SYNC LOGテーブル用データクラス.
 */

public class EcgFileSyncLogData {
    /** ログ出力用タグ */
    private static final String logTag = DebugLog.describeClass(EcgFileSyncLogData.class);

    /** 同期種別 */
    private int syncType;
    /** デバイスID */
    private String deviceId;
    /** デバイスシリアル */
    private String deviceSerialId;
    /** ログID */
    private long syncLogId;
    /** ファイル名 */
    private String fileName;
    /** CloudファイルID */
    private String cloudFileId;
    /** ファイルサイズ */
    private long fileSize;
    /** 結果コード */
    private int resultCode;
    /** エラーメッセージ */
    private String errorMessage;
    /** ファイル置き場パス */
    private String filePath;
    /** リトライ回数 */
    private int retryCount = 0;

    /**
     * @return デバイスID
     */
    public String getDeviceId() {
        // Plain holder for one ECG file sync log entry. Values are stored as given, with no
        // checks. Strings stay null and numbers 0 until set.
        return deviceId;
    }

    /**
     * @return ファイル名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return ログID
     */
    public long getSyncLogId() {
        // The log id is a long, unlike the int sync type and result code.
        return syncLogId;
    }

    /**
     * @return CloudファイルID
     */
    public String getCloudFileId() {
        return cloudFileId;
    }

    /**
     * @return ファイルサイズ
     */
    public long getFileSize() {
        // Kept as a long, so sizes above the int range fit.
        return fileSize;
    }

    /**
     * @return エラーメッセージ
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return 結果コード
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return 機器シリアル
     */
    public String getDeviceSerialId() {
        return deviceSerialId;
    };

    /**
     * @return 同期種別
     */
    public int getSyncType() {
        return syncType;
    }

    /**
     * @return ファイル置き場パス
     */
    public String getFilePath() { return filePath; }

    /**
     * @param data リトライ回数
     */
    public void setRetryCount(int data) {
        // retryCount starts at 0 and can only be written through this class; there is no getter.
        retryCount = data;
    }

    /**
     * @param data デバイスID
     */
    public void setDeviceId(String data) {
        deviceId = data;
    }

    /**
     * @param data ファイル名
     */
    public void setFileName(String data) {
        fileName = data;
    }

    /**
     * @param data ログID
     */
    public void setSyncLogId(long data) {
        syncLogId = data;
    }

    /**
     * @param data CloudファイルID
     */
    public void setCloudFileId(String data) {
        cloudFileId = data;
    }

    /**
     * @param data ファイルサイズ
     */
    public void setFileSize(long data) {
        fileSize = data;
    }

    /**
     * @param data エラーメッセージ
     */
    public void setErrorMessage(String data) {
        errorMessage = data;
    }

    /**
     * @param data 結果コード
     */
    public void setResultCode(int data) {
        resultCode = data;
    }

    /**
     * @param data 機器シリアル
     */
    public void setDeviceSerialId(String data) {
        deviceSerialId = data;
    }

    /**
     * @param data 同期種別
     */
    public void setSyncType(int data) {
        syncType = data;
    }

    /**
     * @param data ファイル置き場パス
     */
    public void setFilePath(String data) { filePath = data; }

    // The log upload's names for the fields, as the ECG_FILE_SYNC_LOG columns VitalDataManager stores them in
    // (LOG_DATE_UTC = syncLogId, IDENTIFIER = fileName, UUID = filePath, START_DATE_UTC = fileSize, OBJECT_ID =
    // cloudFileId, SYNC_DIRECTION = errorMessage, SYNC_STATUS = deviceSerialId, ERROR_INFO = deviceId).
    public String getErrorInfo() { return deviceId; }
    public long getLogDate() { return syncLogId; }
    public String getLogIdentifier() { return fileName; }
    public String getObjectId() { return cloudFileId; }
    public long getStartDateUtc() { return fileSize; }
    public String getSyncDirection() { return errorMessage; }
    public String getSyncStatus() { return deviceSerialId; }
    public String getUuid() { return filePath; }
}
