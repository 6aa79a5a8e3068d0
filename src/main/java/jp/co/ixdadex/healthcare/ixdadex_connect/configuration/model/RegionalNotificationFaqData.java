/*
 * Holds one FAQ entry's id, language code and URL, each null until set, with two getters for the
 * id and two for the URL reading the same fields.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * One appHelpFromDialog URL of the regional config for one language: row of
 * REGIONAL_NOTIFICATION_FAQ (FAQ_ID, LANGUAGE_CODE, FAQ_URL).
 */
public class RegionalNotificationFaqData {
    private String faqId;
    private String languageCode;
    private String faqUrl;

    public String getId() {
        return faqId;
    }

    public String getFaqId() {
        return faqId;
    }

    /**
     * setId writes faqId, which getId and getFaqId both return.
     */
    public void setId(String faqId) {
        this.faqId = faqId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * The setter name differs from the getter: setLanguage pairs with getLanguageCode.
     */
    public void setLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getUrl() {
        return faqUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }
}
