/*
 * Holds one equipment web link as a label, an id, an ordering value and a URL string, each set and
 * read through plain accessors with no validation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Equipment WEB link URL Data
 */
public class EquipmentWebLinkUrlData {
    private static final String logTag = DebugLog.describeClass(EquipmentWebLinkUrlData.class);

    private String webLinkLabel;
    private Integer webLinkId;
    /**
     * Ordering value only; this class sorts nothing itself.
     */
    private Integer webLinkOrder;
    /**
     * Kept as a raw String and not parsed into a URL here, so malformed text is accepted as given.
     */
    private String webLinkUrl;

    public String getWebLinkLabel() {
        return webLinkLabel;
    }

    public Integer getWebLinkId() {
        return webLinkId;
    }

    public Integer getWebLinkOrder() {
        return webLinkOrder;
    }

    public String getWebLinkUrl() {
        return webLinkUrl;
    }

    public void setWebLinkLabel(String webLinkLabel) {
        this.webLinkLabel = webLinkLabel;
    }

    public void setWebLinkId(Integer webLinkId) {
        this.webLinkId = webLinkId;
    }

    public void setWebLinkOrder(Integer webLinkOrder) {
        this.webLinkOrder = webLinkOrder;
    }

    public void setWebLinkUrl(String webLinkUrl) {
        this.webLinkUrl = webLinkUrl;
    }
}
