package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.content.Context;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 *
 * Class of Web content configuration management
 *
 */
public class WebRootConfig extends BaseConfig {
    private ArrayList webPanelUrls;

    // constant -------------------------------------------------------------------------------------
    /** ClassName */
    private static final String TAG = DebugLog.describeClass(WebRootConfig.class);

    // field ----------------------------------------------------------------------------------------
    private ArrayList entries;

    // function -------------------------------------------------------------------------------------

    /**
     * Returns the URL of the HTML page to be loaded in WebView.
     * @param  searchUrl Relative path of the web page.
     * @return  The URL of the web page.
     */
    private String buildUrl(String searchUrl) {

        // Every URL points into the bundled asset folder and always carries the locale query after
        // a question mark.
        DebugLog.logInfo(TAG, "getUrl() searchUrl = " + searchUrl);

        final String url = "file:///android_asset/html/WebRoot/webpanel/" + searchUrl;
        return url + "?" + Utility.buildLocaleQuery();
    }

    /**
     * Get extracted contents directory
     *
     *
     * @param contentsName contents name
     * @return The absolute path of the contents directory
     */
    public String getContentsDir(String contentsName) {
        Context appContext = IxdadexConnectApplication.getContext();
        String rootPath = appContext.getFilesDir().getAbsolutePath();
        // The trailing slash lets callers append a file name directly. For example, contents name
        // "guide" gives "<files dir>/config/Common/WebRoot/contents/guide/".
        return String.format(Locale.US, "%s/config/Common/WebRoot/contents/%s/", rootPath, contentsName);
    }


    /**
     * Return the URL of the page to be displayed for each error.
     * @param  errorCode HTTP error code.
     * @return  The URL of the web page.
     */
    public String getErrorPageForCode(int errorCode) {

        String url;
        switch (errorCode) {
            // Only 404, 502 and 503 have their own page, named from the code (503 gives
            // error503.html). Any other code falls back to error.html.
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_UNAVAILABLE:
                url = String.format("error%s.html", String.valueOf(errorCode));
                return buildUrl(url);
            default:
                return getErrorPage();
        }
    }

    /**
     * Return the URL of the page to be displayed if no network.
     * @return  The URL of the web page.
     */
    public String getNoNetworkPage() {
        return buildUrl("nonetwork.html");
    }

    /**
     * Return the URL of the generic error page.
     * @return  The URL of the web page.
     */
    public String getErrorPage() {
        return buildUrl("error.html");
    }


    /**
     * Return the local path that contains the regulatory information for current setting
     * @return local path that contains the table with antenna specification per channel
     */
    public String getRegulatoryInfoPath() {
        final String REGULATORY_INFO = "RegulatoryInformation_%1$s_%2$s.html";
        final String DEFAULT_REGULATORY_INFO = "RegulatoryInformation_EN_GB.html";

        // The language is upper-cased to match the file naming, so "fr" becomes "FR".
        CharSequence currentLanguage = Locale.getDefault().getLanguage().toUpperCase();
        SettingManager settingManager = SettingManager.getInstance();
        int residentAreaId = settingManager.getAppManageSetting(IxdadexConnectApplication.getContext()).getResidentAreaId();
        ConfigManager configManager = ConfigManager.getInstance();
        ResidentAreaInfo info = configManager.getResidentAreaInfo(residentAreaId);
        String residenceCode = null;

        // With no area info found, residenceCode stays null and is formatted as the text "null".
        // That file is not found, so the default page is used.
        if (null != info) {
            residenceCode = info.getAreaCode();
        }

        Context context = IxdadexConnectApplication.getContext();
        StringBuilder sb = new StringBuilder("file://");
        sb.append(context.getFilesDir().getPath());
        sb.append(context.getString(R.string.html_regulatory_tmp_path));
        sb.append("/");

        // This uses the same prefix and name as the returned URL, so the existence check and the
        // result refer to the same file. Language FR with area code "FR" gives
        // RegulatoryInformation_FR_FR.html.
        String RegulatoryInfoPath = sb+ String.format(REGULATORY_INFO, currentLanguage, residenceCode);
        // Checking if exists the file corresponding to the user language and location
        boolean exists = false;
        try {
            File file = new File(new URI(RegulatoryInfoPath));
            exists = file.exists();
        } catch (Exception e) {
            // A string that URI or File rejects is only logged. exists stays false and the default
            // page is returned.
            DebugLog.logErrorMessage(TAG, "Exception : " + e.getMessage());
        }
        if (exists) {
             // language and zone-specific information
            sb.append(String.format(REGULATORY_INFO, currentLanguage, residenceCode));
        } else {
             // default information for supported countries.
            sb.append(DEFAULT_REGULATORY_INFO);
        }
        return sb.toString();
    }

    /**
     * Set entries
     *
     * @param entries entries
     *
     */
    public void setEntries(final ArrayList entries) {
        // Stores the caller's list itself, not a copy.
        this.entries = entries;
    }


    public void setWebPanelUrls(ArrayList webPanelUrls) {
        this.webPanelUrls = webPanelUrls;
    }
}
