/*
 * Holds a link label, a default URL and a map of URLs; getLocalizedUrl picks one entry from the
 * map through Utility.getLocalizedValue, passing null as its second argument.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class RegionalUserConsentLinkUrlConfig {

    private String defaultLinkUrl;
    private String linkLabel;
    /**
     * Raw HashMap stored by reference by setLinkUrlMap and returned as-is by getLinkUrlMap, so
     * callers share this one map instance.
     */
    private HashMap linkUrlMap;

    public String getLinkLabel() {
        return linkLabel;
    }

    public HashMap getLinkUrlMap() {
        return linkUrlMap;
    }

    public String getLocalizedUrl() {
        return Utility.getLocalizedValue(linkUrlMap, null);
    }

    public String getDefaultLinkUrl() {
        return defaultLinkUrl;
    }

    // ========== config setter ========== //

    public void setLinkLabel(String label) {
        this.linkLabel = label;
    }

    public void setLinkUrlMap(HashMap map) { this.linkUrlMap = map;    }

    public void setDefaultLinkUrl(String url) { this.defaultLinkUrl = url; }
}
