package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Holds one guide entry's id and key and derives its guide type from the key. The type names here
 * match the URL suffixes produced by buildGuideUrls.
 */
public class EquipmentGuideInfoData {

    private static final String logTag = DebugLog.describeClass(EquipmentGuideInfoData.class);
    private Integer guideId;
    private String guideKey;
    private String guideType;

    /**
     * Returns null when the device code is null, empty or has no dash. Only the text before the
     * first dash and the text between the first and second dashes are used. For example, "AB-12-X"
     * gives division "AB" and model "12". A code with nothing after the first dash, such as "AB-",
     * splits into a single part and also gives null.
     */
    public static String[] buildGuideUrls(String hostUrl, String deviceCode) {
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

        // With hostUrl "H" and code "AB-12", this gives "H/config/Device/AB/12/Guide/Advertise". A
        // null hostUrl is formatted as the text "null".
        String advertiseUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Advertise");
        String pairUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Pair");
        String pinUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Pin");
        String tutorialUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Tutorial");
        String bgUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Bg");
        String transferUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Transfer");
        String extensionUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Extension");
        String goalResetUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "GoalReset");
        String settingUrl = String.format(locale, "%s/config/Device/%s/%s/Guide/%s", hostUrl, division, modelCode, "Setting");
        // The array order, Advertise through Setting, is the same order the constructor uses to
        // test the key.
        String[] urlArray = new String[9];
        urlArray[0] = advertiseUrl;
        urlArray[1] = pairUrl;
        urlArray[2] = pinUrl;
        urlArray[3] = tutorialUrl;
        urlArray[4] = bgUrl;
        urlArray[5] = transferUrl;
        urlArray[6] = extensionUrl;
        urlArray[7] = goalResetUrl;
        urlArray[8] = settingUrl;

        return urlArray;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public String getGuideType() {
        return guideType;
    }

    public EquipmentGuideInfoData(Integer guideId, String guideKey) {
        this.guideId = guideId;
        this.guideKey = guideKey;
        // The guide type is the first known type name found in the key
        if (guideKey.contains("Advertise")) {
            this.guideType = "Advertise";
        } else if (guideKey.contains("Pair")) {
            this.guideType = "Pair";
        } else if (guideKey.contains("Pin")) {
            this.guideType = "Pin";
        } else if (guideKey.contains("Tutorial")) {
            this.guideType = "Tutorial";
        } else if (guideKey.contains("Bg")) {
            this.guideType = "Bg";
        } else if (guideKey.contains("Transfer")) {
            this.guideType = "Transfer";
        } else if (guideKey.contains("Extension")) {
            this.guideType = "Extension";
        } else if (guideKey.contains("GoalReset")) {
            this.guideType = "GoalReset";
        } else if (guideKey.contains("Setting")) {
            this.guideType = "Setting";
        }
    }

    public String getGuideKey() {
        return guideKey;
    }
}
