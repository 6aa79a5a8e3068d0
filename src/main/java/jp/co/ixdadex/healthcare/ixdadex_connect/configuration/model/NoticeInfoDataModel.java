/*
 * Wraps a notice list given to the constructor, plus a notice date and a language code that are
 * set afterwards, and supports clone().
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding NoticeInfo Data
 */
public class NoticeInfoDataModel extends BaseDataModel implements Cloneable {
    private String languageCode;
    private static final String logTag = DebugLog.describeClass(NoticeInfoDataModel.class);

    private ArrayList noticeList;
    private String noticeDate;

    public NoticeInfoDataModel (ArrayList noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * Returns whatever super.clone() produces, cast to this type. No field is copied explicitly
     * here, so noticeList is shared with the original unless a superclass clone() copies it.
     */
    @Override
    public NoticeInfoDataModel clone() throws CloneNotSupportedException {
        NoticeInfoDataModel result = (NoticeInfoDataModel)super.clone();
        return result;
    }


    public String getNoticeDate() { return noticeDate; }

    public ArrayList getNoticeList() { return noticeList; }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
