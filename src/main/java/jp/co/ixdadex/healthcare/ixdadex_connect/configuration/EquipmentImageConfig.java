/*
 * Keeps an equipment's top screen URLs in a raw map, along with an image key string.
 * getTopScreenUrl and getRegistrationUrl reduce the map to one value through
 * Utility.getLocalizedValue. getImageKey, getImagePath and getImageUrl all return the same
 * imageKey field. extractImageKey derives a key from the URLs but does not store it; only
 * setImageKey changes imageKey.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EquipmentImageConfig extends BaseConfig {

    private static final String logTag6 = DebugLog.describeClass(EquipmentImageConfig.class);

    private String imageKey;

    private HashMap topScreenUrlMap;

    public EquipmentImageConfig() {
        super();
        topScreenUrlMap = new HashMap();
    }

    // Builds "<first folder>-<second folder>" from the first top screen URL that matches the image path layout.
    String extractImageKey() {
        Pattern pattern = Pattern.compile("file:///.*/Common/Image/(.*)/(.*)/TopScreen/DevTop_[A-Z]{2}_[A-Z]{2}_[0-9]{3}_[0-9]{3}_[0-9]{5}\\.html");
        Collection<String> urls = topScreenUrlMap.values();
        // HashMap value order is unspecified, so when several URLs match, which one is chosen is
        // not fixed. Null values are skipped, and the values must be strings. An empty result
        // means no URL matched.
        for (String url : urls) {
            if (url != null) {
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return matcher.group(1) + "-" + matcher.group(2);
                }
            }
        }
        return "";
    }

    public String getImageKey() {
        return imageKey;
    }

    public HashMap getTopScreenUrlMap() {
        return topScreenUrlMap;
    }
    
    public String getTopScreenUrl() {
        return Utility.getLocalizedValue(topScreenUrlMap);
    }

    void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    void setTopScreenUrlMap(HashMap topScreenUrlMap) {
        this.topScreenUrlMap = topScreenUrlMap;
    }

    /** The equipment image file path (set by ConfigManager when the file exists). */
    public String getImagePath() {
        return imageKey;
    }

    public String getImageUrl() {
        return imageKey;
    }

    public String getRegistrationUrl() {
        return getTopScreenUrl();
    }
}
