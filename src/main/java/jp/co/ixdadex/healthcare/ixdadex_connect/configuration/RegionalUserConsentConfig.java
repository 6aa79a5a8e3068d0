/*
 * Holds one consent entry (id, required flag, title, version, text, URL, status and note) filled
 * through public setters and read back by getters, with a status of 1 counting as accepted.
 * getConsentKey and getAgreementType read the title and status fields under second names. A change
 * made through setConsentTitle or setConsentStatus therefore shows through both names.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.RegionalUserConsentData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalUserConsentConfig {

    private static final String logTag = DebugLog.describeClass(RegionalUserConsentData.class);

    private int consentId;
    private boolean consentRequired;
    private String consentTitle;
    private int consentVersion;
    private String consentText;
    private String consentUrl;
    private int consentStatus;
    private String consentNote;

    public int getConsentId() {
        return consentId;
    }

    public String getConsentTitle() {
        return consentTitle;
    }

    public int getConsentVersion() {
        return consentVersion;
    }

    public String getConsentText() {
        return consentText;
    }

    public String getConsentUrl() {
        return consentUrl;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public String getConsentNote() {
        return consentNote;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    public boolean isAccepted() {
        // Only status 1 means accepted. Any other value, such as 0, 2 or -1, returns false, and so
        // does the int default of 0 before setConsentStatus is called.
        return (consentStatus == 1);
    }

    // ========== config setter ========== //
    public void setConsentId(int id) {
        this.consentId = id;
    }

    public void setConsentRequired(boolean required) {
        this.consentRequired = required;
    }

    public void setConsentTitle(String title) {
        this.consentTitle = title;
    }

    public void setConsentVersion(int version) {
        this.consentVersion = version;
    }

    public void setConsentText(String text) {
        this.consentText = text;
    }

    public void setConsentUrl(String url) {
        this.consentUrl = url;
    }

    public void setConsentStatus(int status) {
        this.consentStatus = status;
    }

    public void setConsentNote(String note) {
        this.consentNote = note;
    }

    // CONSENT_ID and CONSENT_TYPE, as stored in consentTitle and consentStatus.
    public String getConsentKey() {
        // Returns the same string as getConsentTitle, so a null title yields a null key.
        return consentTitle;
    }

    public int getAgreementType() {
        // Returns the same field as getConsentStatus, so isAccepted is true exactly when this
        // returns 1.
        return consentStatus;
    }

    // No REGIONAL_USERCONSENT_CONFIG column carries a format type; it reads 0.
    private int formatType;

    public int getFormatType() {
        return formatType;
    }
}
