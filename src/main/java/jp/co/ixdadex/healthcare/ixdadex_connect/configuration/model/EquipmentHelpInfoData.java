/*
 * Builds the help download URL for a device from its dash-separated device code, and stores a help
 * entry's id and path. The static builder uses only its arguments. Instances keep just the two
 * values passed to the constructor, and neither value has a getter.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentHelpInfoData {

    private static final String logTag = DebugLog.describeClass(EquipmentHelpInfoData.class);
    private Integer helpId;
    private String helpPath;

    /**
     * Returns null for a null, empty or dash-free code. Otherwise it formats a URL from hostUrl
     * and the first two dash-separated parts of the code, and ignores any later parts.
     */
    public static String buildHelpUrl(String hostUrl, String deviceCode) {
        if (deviceCode == null || deviceCode.isEmpty() || !deviceCode.contains("-")) {
            return null;
        }
        // split drops trailing empty strings, so a code such as "AB-" yields a single part and is
        // rejected by the length check below.
        String[] codeParts = deviceCode.split("-");
        if (codeParts.length < 2) {
            return null;
        }
        String division = codeParts[0];
        String modelCode = codeParts[1];
        Locale locale = Locale.US;

        // For hostUrl "H" and code "AB-12-X" this gives "H/config/Device/AB/12/Help/Download". A
        // null hostUrl is formatted as the text null.
        String helpUrl = String.format(locale, "%s/config/Device/%s/%s/Help/Download", hostUrl, division, modelCode);
        return helpUrl;
    }

    /**
     * Stores both values exactly as given, with no checks, so either may be null.
     */
    public EquipmentHelpInfoData(Integer helpId, String helpPath) {
        this.helpId = helpId;
        this.helpPath = helpPath;
    }

}
