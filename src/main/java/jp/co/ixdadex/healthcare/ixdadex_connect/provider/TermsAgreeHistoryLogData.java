/*
 * Holds one terms-agreement entry, with one field for each data column of TERMS_AGREE_HISTORY_LOG
 * as LogDatabaseOpenHelper creates it. Plain getters and setters expose the fields. Extra alias
 * accessors read or write the same fields under other names, so a value set through one name is
 * seen through all of them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class TermsAgreeHistoryLogData {

    private static final String logTag = DebugLog.describeClass(TermsAgreeHistoryLogData.class);

    private String termsType;

    private String termsVersion;

    private String identifier;

    /**
     * Like countryCode, this may be null in the table. The other text columns are declared not
     * null.
     */
    private String appVersion;

    private String countryCode;

    /**
     * Together with termsType and identifier, this forms the table's unique key, so two entries
     * with equal values for all three cannot both be stored.
     */
    private long agreeDate;

    private int syncFlag;

    /**
     * Stored in the not-null DELETE_FLAG column. The version 2 upgrade sets it to 0 for Cloud_ToU
     * rows.
     */
    private int deleteFlag;

    public long getAgreeDate() {
        return agreeDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public String getTermsType() {
        return termsType;
    }

    public String getTermsVersion() {
        return termsVersion;
    }

    public void setAgreeDate(long agreeDate) {
        this.agreeDate = agreeDate;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setTermsType(String termsType) {
        this.termsType = termsType;
    }

    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }


    // The version and agreement date under the names callers use.
    public String getVersion() { return termsVersion; }
    /**
     * Writes termsVersion, so it replaces whatever setTermsVersion stored, and getTermsVersion
     * returns the new value.
     */
    public void setVersion(String version) { this.termsVersion = version; }
    public long getAgreeDateTime() { return agreeDate; }

    // Members the callers use under these names, on the fields the cloud download fills.
    public String getCountry() { return countryCode; }
    /**
     * Returns agreeDate, the same value as getAgreeDate and getAgreeDateTime.
     */
    public long getLogDate() { return agreeDate; }
    public String getLogIdentifier() { return identifier; }
    // The log type of an entry is its terms type.
    public String getLogType() { return termsType; }
}
