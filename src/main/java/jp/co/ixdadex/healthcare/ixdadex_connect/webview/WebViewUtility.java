/*
 * Static helpers for web panels. They find the panel setting for a panel id in the regional
 * config, derive that id from device display info, and build a language tag. They also build file
 * URLs for offline error pages, either from a given directory or from per-application folders
 * under the app's assets. Each offline URL carries the locale query from Utility.buildLocaleQuery.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GenericWebPanelSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.SpAppSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * WebViewUtility class
 */

public class WebViewUtility {
    private static final String TAG = DebugLog.describeClass(WebViewUtility.class);

    /**
     * Get GenericWebPanelSettingInfo
     *
     * @param panelID : Panel ID
     * @return GenericWebPanelSettingInfo
     */
    public static GenericWebPanelSettingInfo getGenericWebPanelSettingInfo(final int panelID) {
        // A linear search over the active list returns the first entry whose getVersion() equals
        // the id. It returns null when the list is null or empty or nothing matches, so callers
        // must handle null.
        final ConfigManager configManager = ConfigManager.getInstance();
        final RegionalConfig regionalConfig = configManager.getRegionalConfig();
        ArrayList<GenericWebPanelSettingInfo> genericWebPanelSettingInfoList =
                regionalConfig.getActiveGenericWebPanelSettingInfoList();
        DebugLog.logDebugLogcat(TAG, "getGenericWebPanelSettingInfo() panelId = " + panelID);
        if (genericWebPanelSettingInfoList != null && genericWebPanelSettingInfoList.size() > 0) {
            for (GenericWebPanelSettingInfo genericWebPanelSettingInfo : genericWebPanelSettingInfoList) {
                if (genericWebPanelSettingInfo.getVersion() == panelID) {
                    return genericWebPanelSettingInfo;
                }
            }
        }

        return null;
    }

    /**
     * Get Generic WebView panelID from DeviceDisplayInfo
     *
     * @param deviceDisplayInfo : DeviceDisplayInfo
     * @return Panel ID
     */
    public static int getGenericWebViewPanelId(final DeviceDisplayInfo deviceDisplayInfo) {
        int retPanelID;
        // Index code 61443 gives -1 whatever the model. Otherwise the id is the model code minus
        // 101, so model 105 gives 4. An empty index-code array throws instead of returning an id.
        if ((deviceDisplayInfo.getIndexCodes())[0] == 61443) {
            retPanelID = -1;
        } else {
            retPanelID = deviceDisplayInfo.getModelCode() - 101;
        }

        DebugLog.logVerboseLogcat(TAG, "getGenericWebViewPanelId() ID = " + retPanelID + ":" + deviceDisplayInfo.getModelCode() + " - (1 + 100");
        return retPanelID;
    }

    /**
     * Get Language
     *
     * @param : None
     * @return Language
     */
    public static String getLang() {
        // The default locale is read at call time. "zh" with country "TW" gives "zh-TW", other
        // languages stay bare, such as "ja", and a zh locale without a country gives "zh-".
        final Locale applicationLocale = Locale.getDefault();
        // Get the language.
        String language = applicationLocale.getLanguage();
        // If the language is 'Chinese' add the check of the layout.
        if (language.equals("zh")) {
            // Get the country including the language information.
            String country = applicationLocale.getCountry();
            language = language + "-" + country;
        }
        DebugLog.logVerboseLogcat(TAG, "getLang() lang = " + language);
        return language;
    }

    /**
     * Get URL
     *
     * @param urlWithParams : Current URL
     * @param errorStatusCode : Error status code
     * @return new URL
     */
    public static String getOfflineUrlWithErrorStatusCode(String urlWithParams, final int errorStatusCode) {

        // offline file path(with default path)
        String offlineUrl;
        // 404 error(Not Found)
        if (errorStatusCode == 404) {
            offlineUrl = urlWithParams + "error404.html";
        }
        // 502 error(Bad Gateway)
        else if (errorStatusCode == 502) {
            offlineUrl = urlWithParams + "error502.html";
        }
        // 503 error(Service Unavailable)
        else if (errorStatusCode == 503) {
            offlineUrl = urlWithParams + "error503.html";
        }
        // Default error page
        else {
            offlineUrl = urlWithParams + "error.html";
        }

        // offline file path(any page)
        offlineUrl = "file://" + offlineUrl + "?" + Utility.buildLocaleQuery();
        DebugLog.logVerboseLogcat(TAG, "getOfflineUrlWithErrorStatusCode offlineUrl = " + offlineUrl);
        return offlineUrl;
    }

    /**
     * Get offline page URL
     *
     * @param applicationId : applicationId
     * @param errorCode : received error code
     * @return URL of offline html page
     */
    public static String getOfflineUrlWithErrorcode(int applicationId, int errorCode) {

        AssetManager assetManager = IxdadexConnectApplication.getContext().getAssets();
        String offlineUrl = null;
        try {
            // Each subfolder is named by an application id. An application without a folder gets
            // null, so the caller needs another fallback.
            String[] listOfWebAppsNoNetworks = assetManager.list("html/WebAppsNoNetwork");
            List<String> listOfWebAppsNoNetwork = Arrays.asList(listOfWebAppsNoNetworks);

            if (listOfWebAppsNoNetwork.contains(String.valueOf(applicationId))) {
                String offlineUrlPath = "html/WebAppsNoNetwork" + "/" + String.valueOf(applicationId);

                String[] offlineUrls = assetManager.list(offlineUrlPath);
                List<String> listOfOfflineUrl = Arrays.asList(offlineUrls);

                // Example: for application 7 and code 404, error404.html is used if it is listed
                // in html/WebAppsNoNetwork/7, otherwise error.html from the same folder. Both get
                // the locale query.
                String errorFileName = "error" + errorCode + ".html";
                if (listOfOfflineUrl.contains(errorFileName)) {
                    // add file path
                    offlineUrl = "file:///android_asset/" + offlineUrlPath + "/" + errorFileName;
                } else {
                    // add file path(default error page)
                    offlineUrl = "file:///android_asset/" + offlineUrlPath + "/" + "error.html";
                }

                String localeQuery = Utility.buildLocaleQuery();
                offlineUrl = offlineUrl + "?" + localeQuery;
            } else {
                DebugLog.logWarning(TAG, "getOfflineUrlWithErrorcode return null");
                return null;
            }
        } catch (Exception e) {
            // After an exception, offlineUrl is returned as it stood, which is null if an asset
            // listing failed before a path was built.
            DebugLog.logErrorMessage(TAG, "Reading Assets File Unsuccessful.");
        }

        DebugLog.logVerboseLogcat(TAG, "getOfflineUrlWithErrorcode offlineUrl = " + offlineUrl);
        return offlineUrl;
    }

    /**
     * Set the necessary WebApp for panel start.
     */
    public static void setNecessaryWebAppPanelStart(final ArrayList<SpAppSettingInfo> spAppSettingInfoList, final Context context) {

        // The work is delegated entirely to Utility.checkAddDeleteContents2 with the given
        // context.
        Utility.checkAddDeleteContents2(context);
    }
}
