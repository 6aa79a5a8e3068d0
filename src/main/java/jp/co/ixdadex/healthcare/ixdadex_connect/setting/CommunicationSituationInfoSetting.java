/*
 * Holds the state of one communication period: start and end times and an active flag, plus an
 * error count with the date that count belongs to, a success flag and a last-notified time. Start,
 * end and active have package-private setters for the setting package's loader. The error count,
 * its date, the success flag and the notified time have public setters that callers can use to
 * change values in memory.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 通信状況情報クラス.
 */
public class CommunicationSituationInfoSetting {
    /** ログ表示用タグ */
    private static final String TAG = DebugLog.describeClass(CommunicationSituationInfoSetting.class);

    /** 開始時間 */
    private long startTime;
    /** 終了時間 */
    private long endTime;
    /** アクティブフラグ */
    private boolean active;


    /**
     * 開始時間を取得
     * @return 開始時間
     */
    public long getStartTime() {
        return startTime;
    }
    /**
     * 開始時間を設定
     * @param startTime 開始時間
     */
    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 終了時間を取得
     * @return 終了時間
     */
    public long getEndTime() {
        return endTime;
    }
    /**
     * 終了時間を設定
     * @param endTime 終了時間
     */
    void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    /**
     * アクティブフラグを取得
     * @return アクティブフラグ
     */
    public boolean isActive() {
        return active;
    }
    /**
     * アクティブフラグを設定
     * @param active アクティブフラグ
     */
    void setActive(boolean active) {
        this.active = active;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private long elapsedTime;
    public long getElapsedTime() { return elapsedTime; }
    private long latestNotifiedTime;
    public long getLatestNotifiedTime() { return latestNotifiedTime; }
    public void setLatestNotifiedTime(long latestNotifiedTime) { this.latestNotifiedTime = latestNotifiedTime; }
    private boolean errorState;
    public boolean isErrorState() { return errorState; }
    private long communicationErrorCount;
    /**
     * The count and its date are separate fields set by separate calls, and nothing in this class
     * resets the count when the date changes, so callers must update both.
     */
    public void setCommunicationErrorCount(long communicationErrorCount) { this.communicationErrorCount = communicationErrorCount; }
    public long getCommunicationErrorCount() { return communicationErrorCount; }
    private long communicationErrorCountDate;
    public long getCommunicationErrorCountDate() { return communicationErrorCountDate; }
    public void setCommunicationErrorCountDate(long communicationErrorCountDate) { this.communicationErrorCountDate = communicationErrorCountDate; }
    private boolean communicationSuccessFlag;
    public void setCommunicationSuccessFlag(boolean communicationSuccessFlag) { this.communicationSuccessFlag = communicationSuccessFlag; }
}
