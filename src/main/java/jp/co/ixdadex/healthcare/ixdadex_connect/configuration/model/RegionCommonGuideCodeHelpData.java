/*
 * Holds one guide-code help page's file path, guide code and language code, each null until its
 * setter runs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * One guide-code help page: row of REGIONCOMMON_GUIDECODE_HELP_INFO (LOCALFILE_PATH, GUIDE_CODE,
 * LANGUAGE_CODE).
 */
public class RegionCommonGuideCodeHelpData {
    private String localFilePath;
    private String guideCode;
    private String languageCode;

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * The setter name differs from the field: setFilePath writes localFilePath.
     */
    public void setFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getGuideCode() {
        return guideCode;
    }

    /**
     * setHelpType writes the guide code, which getGuideCode returns.
     */
    public void setHelpType(String guideCode) {
        this.guideCode = guideCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
