package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Region-wide settings. Setters without public are package-private, so only classes in this
 * configuration package can set those values.
 */
public class RegionCommonConfig extends BaseConfig {
    private ArrayList afibHelpList;
    private HashMap<String,String> appHelpCooperationUrl;
    private HashMap<String,String> appHelpUrl;
    private HashMap<String,String> cloudFaqUrl;
    private int detectionCount1;
    private int detectionCount2;
    private int[] deviceDataIds;
    private String errorCodeList;
    private int errorCountDay;
    private SparseArray<HashMap<String,String>> faqUrl;
    private SparseArray<String> graphHelpUrl;
    private SparseArray<SparseArray<GraphSettingInfo>> graphSetting;
    private HashMap<String,ArrayList<HelpMenuInfo>> helpMenuItems;
    private int intervalDay;
    private HashMap<String,String> notificationFuncUrl;
    private HashMap<String,String> ocrFaqUrl;
    private String positionsOrder8010T;
    private String postureOrder8010T;
    private Integer resultDisplayTime;
    private int sendMailCount;
    private String situationOrder8010T;
    private int storagePeriodPpiData;
    private int storagePeriodPpwData;
    private String symptomsOrder;
    private String symptomsOrder8010T;
    private ArrayList<String> whiteList;
    private static final String logTag9 = DebugLog.describeClass(RegionCommonConfig.class);

    private HashMap localeMap;
    private HashMap rangeForGoogleHealthConnect;
    private HashMap regionNameMap;
    private Integer minAppVersion;
    private Integer maxAppVersion;

    private String termsUrl;
    private String productName;
    private Integer bleProtocolVersion;
    private SparseArray guideTexts;
    private SparseArray guideImages;
    private HashMap faqListMap;
    private Integer minOsVersion;
    private HashMap faqUrlMap;

    private int[] modelIds;
    private HashMap serviceUrlMap;
    private String baseWebUrl;
    private String contactUrl;
    private String supportUrl;
    private String privacyUrl;
    private HashMap imageUrlMap;

    private SparseArray bleErrorUrls;
    private int cacheVersion;
    private int connectTimeout;
    private int scanTimeout;
    private Integer retryCount;
    private ArrayList supportedDevices;

    ArrayList regionList;

    /**
     * Returns the default value for display language locale.
     * @return locale string
     */
    public String getLocaleJson() {
        return Utility.getLocalizedValue(localeMap);
    }

    /**
     * Returns the region name associated to default locale language
     * @return region name
     */
    public String getRegionNameJson() {
        return Utility.getLocalizedValue(regionNameMap);
    }

    /**
     * Get minimum app version
     * @return min app version
     */
    public int getMinAppVersion() {
        return minAppVersion;
    }

    /**
     * Get max app version
     * @return max app version
     */
    public int getMaxAppVersion() {
        return maxAppVersion;
    }

    /**
     * Get terms condition web service url
     * @return terms condition url
     */
    public String getTermsUrl() {
        return termsUrl;
    }

    /**
     * Get product name
     * @return product name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Get ble protocol version
     * @return ble protocol version
     */
    public int getBleProtocolVersion() {
        return bleProtocolVersion;
    }

    /**
     * Get guide texts
     * @return SparseArray of guide text
     */
    public SparseArray getGuideTexts() {
        return guideTexts;
    }

    /**
     * Get language-localized faq url
     * @param faqUrl base faq url
     * @return the faq url with the locale placeholder replaced
     */
    public String getLocalizedFaqUrl(String faqUrl) {
        // When no language code is selected, this returns null and faqUrl is never read.
        String localeValue = Utility.selectLanguageCode(localeMap, null);
        if (localeValue == null) {
            return null;
        }

        // Convert "xx-YY" to lowercase "xx_yy"
        if (localeValue.contains("-")) {
            String[] strLangCountryArray = localeValue.split("-");
            localeValue = strLangCountryArray[0].toLowerCase(Locale.US) + "_" + strLangCountryArray[1].toLowerCase(Locale.US);
        }
        return faqUrl.replace("/*****/", "/" + localeValue + "/");
    }

    /**
     * Get the graph settings, which the graph draws its Y axis from
     * @return SparseArray of the Y axis range (GraphSettingInfo) by unit id, by index id
     */
    public SparseArray getGuideImages() {
        return graphSetting;
    }

    /**
     * Get faq list
     * @param languageKey language code
     * @return faq info list
     */
    public ArrayList getFaqList(String languageKey) {
        // Returns null for an unknown languageKey. faqListMap must be set before this is called.
        return (ArrayList) faqListMap.get(languageKey);
    }

    /**
     * Get language-localized help items
     * @param helpMenuInfo HelpMenuInfo that carries all localized help items
     * @return the localized help items
     */
    public String getHelpItemsJson(HelpMenuInfo helpMenuInfo) {
        // helpMenuInfo must be non-null.
        return Utility.getLocalizedValue(helpMenuInfo.getHelpItems());
    }

    /**
     * Get minimum OS version
     * @return min OS version
     */
    public int getMinOsVersion() {
        return minOsVersion;
    }

    /**
     * Returns the stored array itself, so edits by the caller change this config.
     */
    public int[] getModelIds() {
        return modelIds;
    }

    /**
     * Get faq url by locale
     * @return faq url
     */
    public String getFaqUrl() {
        return Utility.getLocalizedValue(faqUrlMap);
    }

    /**
     * Get service url by locale
     * @return service url
     */
    public String getServiceUrl() {
        return Utility.getLocalizedValue(serviceUrlMap);
    }

    /**
     * Get base web url
     * @return base web url
     */
    public String getBaseWebUrl() {
        return baseWebUrl;
    }

    /**
     * Get contact web url
     * @return contact web url
     */
    public String getContactUrl() {
        return contactUrl;
    }

    /**
     * Get support web url
     * @return support web url
     */
    public String getSupportUrl() {
        return supportUrl;
    }

    /**
     * Get privacy web url
     * @return privacy web url
     */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Get image url map
     * @return image url map
     */
    public HashMap getImageUrlMap() {
        return imageUrlMap;
    }

    /**
     * Get cache version
     * @return cache version
     */
    public int getCacheVersion() {
        return cacheVersion;
    }

    /**
     * Get connect timeout
     * @return connect timeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Get scan timeout
     * @return scan timeout
     */
    public int getScanTimeout() {
        return scanTimeout;
    }

    /**
     * Get ble error url
     * @param errorCode error code value
     * @return error url
     */
    public String getBleErrorUrl(int errorCode) {
        // Returns null, with an info log, when no error URLs are set or the array is empty.
        if (bleErrorUrls != null && bleErrorUrls.size() > 0) {
            // SparseArray.get yields null for an unknown errorCode, and that null is then passed
            // to getLocalizedValue.
            HashMap errUrlMap = (HashMap) bleErrorUrls.get(errorCode);
            return Utility.getLocalizedValue(errUrlMap);
        } else {
            DebugLog.logInfo(logTag9, "mUrlForBleError is null or empty.");
        }
        return null;
    }

    /**
     * Get retry count
     * @return retry count, 2 if not set
     */
    public int getRetryCount() {
        // Calling setRetryCount(null) brings back the default of 2.
        return (retryCount == null ? 2 : retryCount);
    }

    /**
     * Get supported devices
     * @return supported devices
     */
    public ArrayList getSupportedDevices() {
        return this.supportedDevices;
    }

    /**
     * Set region list
     * @param argRegionList region list
     */
    public void setRegionList(ArrayList argRegionList){
        this.regionList = argRegionList;
    }

    /**
     * Set extra urls
     * @param argHashMap extra url map
     */
    public void  setExtraUrlMap(HashMap argHashMap){
        this.extraUrlMap = argHashMap;
    }

    private HashMap extraUrlMap;

    /**************************************************************************************
     *         Setter functions
     ***************************************************************************************/

    /**
     * Set localized name of the locale associated to language
     * @param argLocaleMap hashmap <locale, value> pairs
     */
    void setLocaleMap(HashMap argLocaleMap) {
        this.localeMap = argLocaleMap;
    }

    /**
     * Set localized name of the associated to default locale language
     * @param argRegionNameMap hashmap <locale, value> pairs
     */
    void setRegionNameMap(HashMap argRegionNameMap) {
        this.regionNameMap = argRegionNameMap;
    }

    /**
     * Set minimum app version
     * @param argAppVersion min app version
     */
    void setMinAppVersion(int argAppVersion) {
        this.minAppVersion = argAppVersion;
    }

    /**
     * Set max app version
     * @param argAppVersion max app version
     */
    void setMaxAppVersion(int argAppVersion) {
        this.maxAppVersion = argAppVersion;
    }

    /**
     * Set terms condition web service url
     * @param argTermsUrl terms condition url
     */
    public void setTermsUrl(String argTermsUrl) {
        this.termsUrl = argTermsUrl;
    }

    /**
     * Set product name
     * @param argProductName product name
     */
    void setProductName(String argProductName) {
        this.productName = argProductName;
    }

    /**
     * Set ble protocol version
     * @param argBLEVersion ble protocol version
     */
    void setBleProtocolVersion(int argBLEVersion) {
        this.bleProtocolVersion = argBLEVersion;
    }

    /**
     * Set guide texts
     * @param argTextList guide text list
     */
    void setGuideTexts(SparseArray argTextList) {
        this.guideTexts = argTextList;
    }

    /**
     * Set guide images
     * @param argImageList guide image list
     */
    void setGuideImages(SparseArray argImageList) {
        this.guideImages = argImageList;
    }

    /**
     * Set faq list
     * @param argFaqListMap faq list map for mapping of <language-name>  <faq list info>
     */
    void setFaqListMap(HashMap argFaqListMap) {
        this.faqListMap = argFaqListMap;
    }

    /**
     * Set minimum OS version
     * @param argOsVersion min OS version
     */
    void setMinOsVersion(int argOsVersion) {
        this.minOsVersion = argOsVersion;
    }

    /**
     * Set model id
     * @param argModelId model id
     */
    void setModelIds(int[] argModelId) {
        this.modelIds = argModelId;
    }

    /**
     * Set faq url
     * @param argUrlMap faq url list map
     */
    public void setFaqUrlMap(HashMap argUrlMap) {
        this.faqUrlMap = argUrlMap;
    }

    /**
     * Set service url
     * @param argServiceUrlMap service url
     */
    void setServiceUrlMap(HashMap argServiceUrlMap) {
        this.serviceUrlMap = argServiceUrlMap;
    }

    /**
     * Set base web url
     * @param argBaseWebUrl base web url
     */
    public void setBaseWebUrl(String argBaseWebUrl) {
        this.baseWebUrl = argBaseWebUrl;
    }

    /**
     * Set contact web url
     * @param argContactUrl contact url
     */
    public  void setContactUrl(String argContactUrl) {
        this.contactUrl = argContactUrl;
    }

    /**
     * Set support web url
     * @param argSupportUrl support url
     */
    public  void setSupportUrl(String argSupportUrl) {
        this.supportUrl = argSupportUrl;
    }

    /**
     * Set privacy web url
     * @param argPrivacyUrl privacy url
     */
    public void setPrivacyUrl(String argPrivacyUrl) {
        this.privacyUrl = argPrivacyUrl;
    }

    /**
     * Set image url
     * @param argImageUrl image url list
     */
    public void setImageUrlMap(HashMap argImageUrl) {
        this.imageUrlMap = argImageUrl;
    }

    /**
     * Set cache version
     * @param argCacheVersion cache version
     */
    void setCacheVersion(int argCacheVersion) {
        this.cacheVersion = argCacheVersion;
    }

    /**
     * Set connect timeout
     * @param argConnectTimeout connect timeout
     */
    public void setConnectTimeout(int argConnectTimeout) {
        this.connectTimeout = argConnectTimeout;
    }

    /**
     * Set scan timeout
     * @param argScanTimeout scan timeout
     */
    public void setScanTimeout(int argScanTimeout) {
        this.scanTimeout = argScanTimeout;
    }

    /**
     * Set error url list
     * @param argUrlForErr error url list map
     */
    void setBleErrorUrls(SparseArray argUrlForErr) {
        this.bleErrorUrls = argUrlForErr;
    }

    /**
     * Set retry count
     * @param argRetryCount retry count
     */
    public  void setRetryCount(Integer argRetryCount) {
        // Takes an Integer so that null can mean unset; getRetryCount then reports 2.
        this.retryCount = argRetryCount;
    }

    /**
     * Set supported devices
     * @param argSupportedDevice supported devices
     */
    void setSupportedDevices(ArrayList argSupportedDevice) {
        this.supportedDevices = argSupportedDevice;
    }

    public void setAfibHelpList(ArrayList afibHelpList) {
        this.afibHelpList = afibHelpList;
    }

    public void setAppHelpCooperationUrl(HashMap<String,String> appHelpCooperationUrl) {
        this.appHelpCooperationUrl = appHelpCooperationUrl;
    }

    public void setAppHelpUrl(HashMap<String,String> appHelpUrl) {
        this.appHelpUrl = appHelpUrl;
    }

    public void setCloudFaqUrl(HashMap<String,String> cloudFaqUrl) {
        this.cloudFaqUrl = cloudFaqUrl;
    }


    public void setDetectionCount1(int detectionCount1) {
        this.detectionCount1 = detectionCount1;
    }

    public void setDetectionCount2(int detectionCount2) {
        this.detectionCount2 = detectionCount2;
    }

    public void setDeviceDataIds(int[] deviceDataIds) {
        this.deviceDataIds = deviceDataIds;
    }

    public String getErrorCodeList() {
        return errorCodeList;
    }

    public void setErrorCodeList(String errorCodeList) {
        this.errorCodeList = errorCodeList;
    }

    public void setErrorCountDay(int errorCountDay) {
        this.errorCountDay = errorCountDay;
    }

    public void setFaqUrl(SparseArray<HashMap<String,String>> faqUrl) {
        this.faqUrl = faqUrl;
    }

    public void setGraphHelpUrl(SparseArray<String> graphHelpUrl) {
        this.graphHelpUrl = graphHelpUrl;
    }

    public void setGraphSetting(SparseArray<SparseArray<GraphSettingInfo>> graphSetting) {
        this.graphSetting = graphSetting;
    }

    public void setHelpMenuItems(HashMap<String,ArrayList<HelpMenuInfo>> helpMenuItems) {
        this.helpMenuItems = helpMenuItems;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setNotificationFuncUrl(HashMap<String,String> notificationFuncUrl) {
        this.notificationFuncUrl = notificationFuncUrl;
    }

    public void setOcrFaqUrl(HashMap<String,String> ocrFaqUrl) {
        this.ocrFaqUrl = ocrFaqUrl;
    }

    public void setPositionsOrder8010T(String positionsOrder8010T) {
        this.positionsOrder8010T = positionsOrder8010T;
    }

    public void setPostureOrder8010T(String postureOrder8010T) {
        this.postureOrder8010T = postureOrder8010T;
    }

    public void setResultDisplayTime(Integer resultDisplayTime) {
        this.resultDisplayTime = resultDisplayTime;
    }

    public void setSendMailCount(int sendMailCount) {
        this.sendMailCount = sendMailCount;
    }

    public void setSituationOrder8010T(String situationOrder8010T) {
        this.situationOrder8010T = situationOrder8010T;
    }

    public void setStoragePeriodPpiData(int storagePeriodPpiData) {
        this.storagePeriodPpiData = storagePeriodPpiData;
    }

    public void setStoragePeriodPpwData(int storagePeriodPpwData) {
        this.storagePeriodPpwData = storagePeriodPpwData;
    }

    public void setSymptomsOrder(String symptomsOrder) {
        this.symptomsOrder = symptomsOrder;
    }

    public void setSymptomsOrder8010T(String symptomsOrder8010T) {
        this.symptomsOrder8010T = symptomsOrder8010T;
    }

    public void setWhiteList(ArrayList<String> whiteList) {
        this.whiteList = whiteList;
    }

    // The Health Connect write ranges, as HealthConnectManager reads them.
    public HashMap getRangeInfoMap() {
        return rangeForGoogleHealthConnect;
    }

    public void setRangeForGoogleHealthConnect(HashMap rangeForGoogleHealthConnect) {
        this.rangeForGoogleHealthConnect = rangeForGoogleHealthConnect;
    }

    /** The FAQ URL configured for a system error code in the current language, or null. */
    public String getErrorFaqUrl(int errorCode) {
        return faqUrl == null ? null : Utility.getLocalizedValue(faqUrl.get(errorCode));
    }

    public String getHelpUrl(HelpMenuInfo helpMenuInfo) {
        return Utility.getLocalizedValue(helpMenuInfo.getUrlMap());
    }

    public ArrayList<HelpMenuInfo> getHelpMenuList(String menuId) {
        return helpMenuItems == null ? null : helpMenuItems.get(menuId);
    }

    public SparseArray<String> getHelpAnchorMap() {
        return graphHelpUrl;
    }

    public String getFaqUrlJson() {
        return Utility.getLocalizedValue(notificationFuncUrl);
    }

    public String getUrlAnchorInfo() {
        return Utility.getLocalizedValue(appHelpUrl);
    }

    public String getServiceUrlJson() {
        return Utility.getLocalizedValue(ocrFaqUrl);
    }

    public int[] getNotUpdateDataIds() {
        return deviceDataIds;
    }

    public int getErrorThreshold() {
        return errorCountDay;
    }

    public int getNormalThreshold() {
        return intervalDay;
    }

    public int getSendMailCount() {
        return sendMailCount;
    }

    public Integer getAutoFinishInterval() {
        return resultDisplayTime;
    }

    public ArrayList<String> getAllowedUrlList() {
        return whiteList;
    }

    public String getEcgSymptomItems() {
        return symptomsOrder;
    }

    public String getEcgSymptomsList() {
        return symptomsOrder8010T;
    }

    public String getEcgSituationList() {
        return situationOrder8010T;
    }

    public String getEcgPostureList() {
        return postureOrder8010T;
    }

    public String getEcgPositionList() {
        return positionsOrder8010T;
    }

    /** The URL of the help entry (REGIONCOMMON_AFIB_HELP_URL) with this id in the current language. */
    public String getUrl(String helpId) {
        if (afibHelpList != null) {
            for (Object item : afibHelpList) {
                NotificationFaqInfo info = (NotificationFaqInfo) item;
                if (helpId != null && helpId.equals(info.getHelpId())) {
                    return Utility.getLocalizedValue(info.getUrlMap());
                }
            }
        }
        return null;
    }
}
