/*
 * Holds one language's title, detail and message for a communication situation, plus a language
 * code and letter body. The three texts have package-private setters, so only code in this
 * configuration package can fill them, while any caller can read them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalLanguageDataForCommunicationSituationInfo {
    private String languageCode;
    private String letterBody;

    private static final String logTag = DebugLog.describeClass(RegionalLanguageDataForCommunicationSituationInfo.class);

    private String title;
    private String detail;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getMessage() {
        return message;
    }

    // ========== config setter ========== //

    void setTitle(String title) {
        this.title = title;
    }

    void setDetail(String detail) {
        this.detail = detail;
    }

    void setMessage(String message) {
        this.message = message;
    }

    /**
     * Public, unlike the text setters, so code outside this package can assign the language code.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLetterBody(String letterBody) {
        this.letterBody = letterBody;
    }
}
