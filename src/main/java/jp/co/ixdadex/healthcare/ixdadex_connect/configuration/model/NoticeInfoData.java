/*
 * Holds one notice's text, timing values, priority, id, URL and type as mutable fields, with a
 * getter and a setter for each. No setter validates its input, so an end time earlier than the
 * start time, or a null title, is stored as given.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Notice Info Data
 */
public class NoticeInfoData {
    private static final String logTag = DebugLog.describeClass(NoticeInfoData.class);

    private String noticeTitle;
    private String noticeBody;
    /**
     * The three time values are Long objects, so they can be null and hold 64-bit values. No unit
     * is fixed or converted here.
     */
    private Long   noticeStartTime;
    private Long   noticeEndTime;
    private Long   noticeUpdateTime;
    /**
     * Priority is only stored; this class does not order notices by it.
     */
    private Integer noticePriority;
    private Integer noticeId;
    private String noticeUrl;
    private Integer noticeType;

    public String getNoticeBody() {
        return noticeBody;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public Long getNoticeEndTime() {
        return noticeEndTime;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public Integer getNoticeId() {
        return noticeId;
    }

    public Long getNoticeStartTime() {
        return noticeStartTime;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public Long getNoticeUpdateTime() {
        return noticeUpdateTime;
    }

    public Integer getNoticePriority() {
        return noticePriority;
    }

    public void setNoticeBody(String noticeBody) {
        this.noticeBody = noticeBody;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeEndTime(Long noticeEndTime) {
        this.noticeEndTime = noticeEndTime;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setNoticeId(Integer noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeStartTime(Long noticeStartTime) {
        this.noticeStartTime = noticeStartTime;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeUpdateTime(Long noticeUpdateTime) {
        this.noticeUpdateTime = noticeUpdateTime;
    }

    public void setNoticePriority(Integer noticePriority) {
        this.noticePriority = noticePriority;
    }
}
