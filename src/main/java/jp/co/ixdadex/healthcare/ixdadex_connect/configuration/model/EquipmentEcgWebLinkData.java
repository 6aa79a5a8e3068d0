/*
 * Holds the links and texts for an ECG screen: a link id, a list of link strings and a set of URL
 * and text fields, each with its own setter and getter. A second group of getters at the end reads
 * the same fields under ECG-result names, so one stored value is reachable two ways. For example,
 * getAfUrl and getAppUrl both return appUrl. Changing which setter receives which value changes
 * what both getter groups return.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 心電図WebURL設定項目クラス
 */
public class EquipmentEcgWebLinkData {
    // ---------------------------------------------------------------------------------
    // constant
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(EquipmentEcgWebLinkData.class);

    // ---------------------------------------------------------------------------------
    // field
    /** link id */
    private Integer linkId;
    /** page title */
    private String pageTitle;
    /** header text */
    private String headerText;
    /** links */
    private ArrayList links = new ArrayList();
    /** web url */
    private String webUrl;
    /** app url */
    private String appUrl;
    /** help url */
    private String helpUrl;
    /** share url */
    private String shareUrl;
    /** faq url */
    private String faqUrl;
    /** notice */
    private String noticeUrl;
    /** contact */
    private String contactUrl;
    /** terms url */
    private String termsUrl;
    /** privacy url */
    private String privacyUrl;
    /** footer text */
    private String footerText;
    /** copyright text */
    private String copyrightText;
    /** button label */
    private String buttonLabel;


    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    /**
     * The list is created with the object, so this never meets a null list. Duplicates and null
     * URLs are appended in call order.
     */
    public void addLink(String url) {
        this.links.add(url);
    }

    /**
     * リンクIDを取得する
     * @return リンクID
     */
    public Integer getLinkId() {
        return linkId;
    }
    /**
     * Returns the live list, not a copy, so callers that add to it change this object.
     */
    public ArrayList getLinks() {
        return links;
    }
    public String getHeaderText() {
        return headerText;
    }
    public String getPrivacyUrl() {
        return privacyUrl;
    }
    public String getShareUrl() {
        return shareUrl;
    }
    public String getTermsUrl() {
        return termsUrl;
    }
    public String getFaqUrl() {
        return faqUrl;
    }
    public String getNoticeUrl() {
        return noticeUrl;
    }
    public String getContactUrl() {
        return contactUrl;
    }
    public String getWebUrl() {
        return webUrl;
    }
    public String getAppUrl() {
        return appUrl;
    }
    public String getHelpUrl() {
        return helpUrl;
    }
    public String getFooterText() {
        return footerText;
    }
    public String getCopyrightText() {
        return copyrightText;
    }
    public String getButtonLabel() {
        return buttonLabel;
    }
    /**
     * リンクIDを設定する
     * @param id リンクID
     */
    public void setLinkId(Integer id) {
        this.linkId = id;
    }
    public void setNoticeUrl(String url) {
        this.noticeUrl = url;
    }
    public void setContactUrl(String url) {
        this.contactUrl = url;
    }
    public void setWebUrl(String url) {
        this.webUrl = url;
    }
    public void setAppUrl(String url) {
        this.appUrl = url;
    }
    public void setHelpUrl(String url) {
        this.helpUrl = url;
    }
    public void setFooterText(String text) {
        this.footerText = text;
    }
    public void setCopyrightText(String text) {
        this.copyrightText = text;
    }
    public void setButtonLabel(String text) {
        this.buttonLabel = text;
    }

    // The recording help links under the names the ECG screen reads, over the
    // EQUIPMENT_WEBLINK_FOR_ACK columns stored above in query order.
    public String getHeartUrl() {
        // Reads pageTitle, so setPageTitle also supplies this URL; the page title and this URL are
        // one value.
        return pageTitle;
    }

    public String getArrhythmiaUrl() {
        return webUrl;
    }

    public String getAfUrl() {
        return appUrl;
    }

    /**
     * Returns helpUrl, so setHelpUrl changes both getHelpUrl and this getter.
     */
    public String getPacAfUrl() {
        return helpUrl;
    }

    public String getAfibUrl() {
        return shareUrl;
    }

    public String getInconclusiveUrl() {
        return faqUrl;
    }

    /**
     * Returns noticeUrl. A null from setNoticeUrl shows up here as null too.
     */
    public String getNoiseUrl() {
        return noticeUrl;
    }

    public String getNormalUrl() {
        return contactUrl;
    }

    public String getPacUrl() {
        return termsUrl;
    }

    /**
     * Returns privacyUrl, the same value getPrivacyUrl gives.
     */
    public String getClassificationUrl() {
        return privacyUrl;
    }

    /**
     * Reads buttonLabel, so setButtonLabel sets this URL as well as the label.
     */
    public String getKardiaUrl() {
        return buttonLabel;
    }

    /**
     * Returns headerText, the same value getHeaderText returns.
     */
    public String getRecordingHudHelpKM() {
        return headerText;
    }
}
