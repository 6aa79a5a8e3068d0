package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Plain holder for one journal record's keys. The setters do no validation. Numeric fields stay 0
 * and strings stay null until set. The start date is a UTC time in milliseconds.
 */
public class JournalData {

    private static final String	logTag					= DebugLog.getLogTag(JournalData.class);

    private String				bundleId;
    private int				    userId;
    private int				    deviceId;
    private int					cooperateCondition;
    private int					sequenceNumber;
    private String				serialId;
    private long				startDateUtc;
    private String				timezoneId;
    private int                 indexId;

    /**
     * bundleIdを取得する
     *
     * @return bundleId
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * int userIdを取得する
     *
     * @return userId
     */
    public int getUserId() {
        return userId;
    }

    /**
     * int deviceIdを取得する
     *
     * @return deviceId
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * int conditionLvを取得する
     *
     * @return cooperateCondition conditionLv
     */
    public int getCooperateCondition() {
        return cooperateCondition;
    }

    /**
     * sequenceNumberを取得する
     *
     * @return sequenceNumber シーケンス番号
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * serialIdを取得する
     *
     * @return serialId シリアルID
     */
    public String getSerialId() {
        return serialId;
    }

    /**
     * 開始日時(ms)を取得する
     *
     * @return 開始日時(ms)
     */
    public long getStartDateUtc() {
        return startDateUtc;
    }

    /**
     * timeZoneIdを取得する
     *
     * @return timeZoneId 
     */
    public String getTimezoneId() {
        return timezoneId;
    }

    /**
     * indexIdを取得する
     *
     * @return Indexid
     */
    public int getIndexId() { return indexId;}
    // -----------------------
    // METHOD(Setter)
    // -----------------------

    /**
     * String bundleIdを設定する
     *
     * @param bundleId bundleId
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    } 

    /**
     * int userIdを設定する
     *
     * @param userId
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * int deviceIdを設定する
     *
     * @param deviceId
     */
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * int conditionLvを設定する
     *
     * @param cooperateCondition conditionLv
     */
    public void setCooperateCondition(int cooperateCondition) {
        this.cooperateCondition = cooperateCondition;
    }
    /**
     * int sequenceNumberを設定する
     *
     * @param sequenceNumber シーケンス番号
     */
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * String serialIdを設定する
     *
     * @param serialId シリアルID
     */
    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    /**
     * long startDateUtcを設定する
     *
     * @param startDateUtc UTC時間
     */
    public void setStartDateUtc(long startDateUtc) {
        this.startDateUtc = startDateUtc;
    }

    /**
     * timeZoneIdを設定する
     *
     * @param timezoneId タイムゾーン
     */
    public void setTimezoneId(String timezoneId){
        this.timezoneId = timezoneId;
    }

    /**
     * indexIdを設定する
     *
     * @param indexId indexId
     */
    public void setIndexId(int indexId) { this.indexId = indexId;}

    /** Row id (_id) of the JOURNAL_DATA entry. */
    private int id;

    public void setId(int id) { this.id = id; }

    // The serial and user under the column names JournalDatabaseManager uses.
    public String getDeviceSerialId() { return serialId; }
    public void setDeviceSerialId(String serialId) { this.serialId = serialId; }
    public int getDeviceUserId() { return userId; }
    public void setDeviceUserId(int userId) { this.userId = userId; }
}
