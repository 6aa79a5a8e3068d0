/*
 * Builds the top-screen image URL for a device code and stores a top entry's id and image path.
 * The builder splits the code the same way as buildHelpUrl but places the result under
 * Common/Image. Instances receive both values only through the constructor and have no setters, so
 * they do not change after creation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentTopInfoData {

    private static final String logTag = DebugLog.describeClass(EquipmentTopInfoData.class);
    private Integer topId;
    private String topImagePath;

    /**
     * Stores both values as given, and either may be null.
     */
    public EquipmentTopInfoData(Integer topId, String topImagePath) {
        this.topId = topId;
        this.topImagePath = topImagePath;
    }

    /**
     * Returns null for a null, empty or dash-free code, or for one that splits into fewer than two
     * parts. Otherwise only the first two dash-separated parts are used.
     */
    public static String buildTopScreenUrl(String hostUrl, String deviceCode) {
        if (deviceCode == null || deviceCode.isEmpty() || !deviceCode.contains("-")) {
            return null;
        }
        String[] codeParts = deviceCode.split("-");
        if (codeParts.length < 2) {
            return null;
        }
        String division = codeParts[0];
        String modelCode = codeParts[1];
        Locale locale = Locale.US;
        // For hostUrl "H" and code "AB-12-X" this yields "H/config/Common/Image/AB/12/TopScreen".
        String topScreenUrl = String.format(locale, "%s/config/Common/Image/%s/%s/TopScreen",hostUrl, division, modelCode);

        return topScreenUrl;
    }

    public Integer getTopId() {
        return topId;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

}
