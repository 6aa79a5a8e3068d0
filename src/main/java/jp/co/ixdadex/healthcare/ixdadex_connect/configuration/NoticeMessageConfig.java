/*
 * Carries one notice message's columns. Package-private setters let only code in this package fill
 * it, and public getters read it back, some under second names for one field (getId and
 * getNoticeId, getBody and getContent). isValid tests the dates against the current clock, so its
 * answer can change between calls on the same object.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

/**
 * One notice message of one language: a row of NOTICE_INFO as ConfigDatabaseManager.getNoticeMessages
 * reads it.
 */
public class NoticeMessageConfig {
    private int noticeId;
    private long openDate;
    private long endDate;
    private String title;
    private long updateDate;
    private boolean warningFlag;
    private String content;
    private boolean dialogFlag;
    private String linkUrl;

    public int getNoticeId() {
        return noticeId;
    }

    void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * Gives the open date under the name start date; it is the lower bound isValid checks.
     */
    public long getStartDate() {
        return openDate;
    }

    void setOpenDate(long openDate) {
        this.openDate = openDate;
    }

    public long getEndDate() {
        return endDate;
    }

    void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /**
     * The date returned here is the update date, not the open or end date.
     */
    public long getDate() {
        return updateDate;
    }

    void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isImportant() {
        return warningFlag;
    }

    void setWarningFlag(boolean warningFlag) {
        this.warningFlag = warningFlag;
    }

    public String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    void setDialogFlag(boolean dialogFlag) {
        this.dialogFlag = dialogFlag;
    }

    public String getUrl() {
        return linkUrl;
    }

    void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getId() {
        return noticeId;
    }

    public String getBody() {
        return content;
    }

    /**
     * A null link and an empty link both count as no link.
     */
    public boolean hasLink() {
        return linkUrl != null && !linkUrl.isEmpty();
    }

    /**
     * Reads the dialog flag, which has no getter of its own.
     */
    public boolean isDisplayable() {
        return dialogFlag;
    }

    /** True while the current time lies within the notice's open and end dates. */
    public boolean isValid() {
        long now = System.currentTimeMillis();
        // Both ends are inclusive: with openDate 100 and endDate 200, now 200 is valid and 201 is
        // not; when openDate exceeds endDate no moment is valid.
        return openDate <= now && now <= endDate;
    }

    // No notice column marks an update notice; it reads false.
    private boolean updateInfo;

    public boolean isUpdateInfo() {
        return updateInfo;
    }
}
