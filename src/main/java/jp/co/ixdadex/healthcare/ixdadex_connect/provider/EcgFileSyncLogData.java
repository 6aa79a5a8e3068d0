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

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int errorInfo;
    public int getErrorInfo() { return errorInfo; }
    private long logDate;
    public long getLogDate() { return logDate; }
    private int logIdentifier;
    public int getLogIdentifier() { return logIdentifier; }
    private int objectId;
    public int getObjectId() { return objectId; }
    private long startDateUtc;
    public long getStartDateUtc() { return startDateUtc; }
    private int syncDirection;
    public int getSyncDirection() { return syncDirection; }
    private int syncStatus;
    public int getSyncStatus() { return syncStatus; }
    private String uuid;
    public String getUuid() { return uuid; }
}
