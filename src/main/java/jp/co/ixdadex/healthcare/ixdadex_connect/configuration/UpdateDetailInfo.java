/*
 * Holds one update detail entry: id, title, body, version, URL, date, note, summary and a read
 * flag. Package-private setters fill every field, and public getters expose the id, summary, read
 * flag, date and URL. The date is kept as a plain string, and nothing here parses its format.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class UpdateDetailInfo {
    private static final String logTag = DebugLog.describeClass(UpdateDetailInfo.class);

    private String detailBody;

    private int detailId;

    private String detailTitle;

    /**
     * An int that stays 0 when never set.
     */
    private int detailVersion;

    private String detailUrl;

    private String detailDate;

    private String detailNote;

    private String detailSummary;

    /**
     * False until setDetailRead(true) is called.
     */
    private boolean detailRead;

    public int getDetailId() {
        return detailId;
    }

    public String getDetailSummary() {
        return detailSummary;
    }

    public boolean isDetailRead() {
        return detailRead;
    }

    public String getDetailDate() {
        return detailDate;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
    // ========== config setter ========== //

    void setDetailBody(String detailBody) {
        this.detailBody = detailBody;
    }

    void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    void setDetailVersion(int detailVersion) {
        this.detailVersion = detailVersion;
    }

    void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    void setDetailSummary(String detailSummary) {
        this.detailSummary = detailSummary;
    }

    void setDetailRead(boolean detailRead) {
        this.detailRead = detailRead;
    }

    void setDetailDate(String detailDate) {
        this.detailDate = detailDate;
    }

    void setDetailNote(String detailNote) {
        this.detailNote = detailNote;
    }
}
