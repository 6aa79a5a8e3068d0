/*
 * Holds the ECG texts (label, footer, help, title and body) as five Strings with plain getters and
 * setters. Each is null until set and is stored without trimming or checks.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Region Common ECG Data
 */
public class RegionCommonEcgData {
    private static final String logTag = DebugLog.describeClass(RegionCommonEcgData.class);

    private String ecgLabel;
    private String ecgFooter;
    private String ecgHelp;
    private String ecgTitle;
    /**
     * The body text is stored as one String, with no length limit or formatting applied here.
     */
    private String ecgBody;

    public String getEcgLabel() {
        return ecgLabel;
    }

    public String getEcgFooter() {
        return ecgFooter;
    }

    public String getEcgHelp() {
        return ecgHelp;
    }

    public String getEcgTitle() {
        return ecgTitle;
    }

    public String getEcgBody() {
        return ecgBody;
    }

    public void setEcgLabel(String ecgLabel) {
        this.ecgLabel = ecgLabel;
    }

    public void setEcgFooter(String ecgFooter) {
        this.ecgFooter = ecgFooter;
    }

    public void setEcgHelp(String ecgHelp) {
        this.ecgHelp = ecgHelp;
    }

    public void setEcgTitle(String ecgTitle) {
        this.ecgTitle = ecgTitle;
    }

    public void setEcgBody(String ecgBody) {
        this.ecgBody = ecgBody;
    }
}
