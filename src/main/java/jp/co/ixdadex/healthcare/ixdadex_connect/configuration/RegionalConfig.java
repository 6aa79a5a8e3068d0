/*
 * Holds the settings of one region as plain fields, written through setters and read through
 * getters, several of which expose a field under another name, such as getCloudClientId for
 * cloudAppId. Eight blood-pressure thresholds start at float defaults, and their String setters
 * parse the text or restore the same default on null or empty input. Localized getters resolve
 * per-language maps through Utility on each call, some with the locale stored by setLocale. Two
 * filters keep only list entries whose start and end date strings enclose the current time, and
 * getFaqAnswer falls back to the region-common config through ConfigManager.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONObject;

public class RegionalConfig extends BaseConfig {
    /**
     * Each field from here through userInputInfoVisible is written only by its same-named setter;
     * many are read through getters with other names further down, for example mailAttachedType
     * through getAttachFileType and disableReviewInduce through getReviewInduceFormId.
     */
    private String appTermsVersion;
    private String bloodPressureKpaMax;
    private String bloodPressureKpaMin;
    private String bloodPressureMmhgMax;
    private String bloodPressureMmhgMin;
    private int cloudAccountType;
    private String cloudAppId;
    private String cloudAppKey;
    private String cloudCountryCode;
    private int cloudDispSkipButton;
    private String cloudTermsVersion;
    private int cloudTimeout;
    private int communicationSituation;
    private String communicationSituationContactEmail;
    private int contactBleLibUuid;
    private String contactEmail;
    private String contactEmailBodyResId;
    private String defaultContentLanguage;
    private String defaultLanguage;
    private String deviceNotDisp;
    private String devicePortalSiteUrl;
    private int disableReviewInduce;
    private String dspSharingUrl;
    private String frequencyDefault;
    private String frequencyInput;
    private int inputUserAttributesCode;
    private boolean inputUserAttributesEnable;
    private int mailAttachedType;
    private int manualInput;
    private String marketingInfoAgree;
    private String migrationEndDate;
    private int migrationExecution;
    private String migrationPrivacyPolicyVer;
    private String migrationStartDate;
    private String nocturnalBloodPressureKpaMax;
    private String nocturnalBloodPressureKpaMin;
    private String nocturnalBloodPressureMmhgMax;
    private String nocturnalBloodPressureMmhgMin;
    private String noteForEmailVerification;
    private String noteForPasswordReset;
    private int privacyPolicyNeedAgree;
    private String privacyPolicyVersion;
    private String secretQuestion1;
    private String secretQuestion2;
    private String startupUrl;
    private int syncManualData;
    private int syncOcrData;
    private String userConsentVersion;
    private String userConsentVersionThisAppMsgId;
    private int userInputInfoVisible;
    private static final String logTag10 = DebugLog.describeClass(RegionalConfig.class);

    private String regionCode;
    private String regionTag;
    private String countryCode;
    private String termsDate;
    private String productCode;
    private String locale;
    private int versionCode;
    private String versionName;
    private String buildVersion;
    private String privacyVersion;
    private String appName;
    private String deviceName;
    private String baseVersion;
    /**
     * Raw list that getUserConsentConfigs also returns typed as RegionalUserConsentConfig entries.
     */
    private ArrayList bleSpecs;
    private int cacheDays;
    private String dataUrl;
    private int maxDeviceCount;
    private int syncInterval;
    private int retentionDays;
    private String privacyUrl;
    private String cloudUrl;
    private String cloudMandatoryTargetDev;
    private String pageTitle;
    private int sortOrder;
    /**
     * An Integer, unlike most counts here, so getStepCount returns null until setStepCount stores
     * a value.
     */
    private Integer stepCount;
    /**
     * notificationSettings is a separate list from notificationSettingInfos; isNotificationEnabled
     * and getNotificationSettingInfo read only the latter.
     */
    private ArrayList notificationSettings;
    private String helpUrl;
    private String guideUrl;
    private ArrayList troubleshootingSteps;
    private ArrayList pairingSteps;
    private String pairingUrl;
    /**
     * These eight thresholds start at the same values their String setters restore on null or
     * empty input, so a field set from missing text reads the same as one never set.
     */
    private float changeRateLow = 11.3f;
    private float changeRateHigh = 18.0f;
    private float diastolicLimit = 85.0f;
    private float systolicLimit = 135.0f;
    private float secondaryRate = 9.3f;
    private float tertiaryRate = 16.0f;
    private float diastolicMinimum = 70.0f;
    private float systolicMinimum = 120.0f;
    private String pairingVideoUrl;
    private ArrayList deviceGuides;
    private ArrayList pairingConfigs;
    private int passwordMinLength;
    private int passwordMaxLength;
    private String localizedName;
    private ArrayList helpMenus;
    private String minSupportedVersion;
    private String maxSupportedVersion;
    private HashMap versionMap;
    private HashMap titleMap;
    private HashMap nameMap;
    private HashMap descriptionMap;
    private HashMap paramsMap;
    /**
     * Must be set before getNotificationSettingInfo or isNotificationEnabled runs, because both
     * iterate it directly; its elements are cast to NotificationSettingInfo as they are read.
     */
    private ArrayList notificationSettingInfos;

    private boolean cloudEnabled;
    private int cloudMode;
    /**
     * Written by both setCloudMandatory and setCloudMandatory2, which differ only in the verbose
     * log line; getCloudMandatory2 reads it.
     */
    private int cloudMandatory;
    private int loginMode;
    private int displayMode;

    private boolean forceUpdateEnabled;
    private HashMap labelMap;

    private HashMap urlMap;
    private String faqKey;
    private ArrayList faqInfos;
    private String pageUrl;
    private String regionName;
    private int regionIndex;
    private String regionId;
    private String pairingHint;
    private HashMap pairingMap;
    private UserInputRestrictInfo userInputRestrictInfo;
    private AppSettingDefaultInfo appSettingDefault;
    private int maxMemberCount;
    private int scanRetryCount;
    private ArrayList spAppSettings;
    /**
     * spAppSettings and genericWebPanelSettings are raw lists cast to their element types when the
     * active filters iterate them, so each must be set before those calls and hold only the
     * matching type.
     */
    private ArrayList genericWebPanelSettings;

    /**
     * Written by the package-private setRegionId.
     */
    public String getRegionId() {
        return regionId;
    }

    /**
     * Package-private, like many setters here, so only code in the configuration package can
     * replace the map; the public setters can be called from anywhere.
     */
    void setParamsMap(HashMap argParamsMap) {
        paramsMap = argParamsMap;
    }

    /**
     * TextUtils.isEmpty covers null and ""; other text goes to Float.parseFloat, which trims
     * surrounding spaces and throws NumberFormatException for text such as "abc". Example: "72.5"
     * stores 72.5f and "" stores 70.0f.
     */
    public void setDiastolicMinimum(String diastolicMinimumStr) {
        if (!TextUtils.isEmpty(diastolicMinimumStr)) {
            diastolicMinimum = Float.parseFloat(diastolicMinimumStr);
        } else {
            diastolicMinimum = 70.0f;
        }
    }

    /**
     * Set through the public setTermsDate and returned as the raw string; no date parsing happens
     * here.
     */
    public String getTermsDate() {
        return termsDate;
    }

    void setVersionName(String argVersionName) {
        versionName = argVersionName;
    }

    void setLabelMap(HashMap argLabelMap) {
        labelMap = argLabelMap;
    }

    /**
     * A plain string set by setLocalizedName, separate from nameMap, which getLocalizedNameJson
     * resolves with the locale.
     */
    public String getLocalizedName() {
        return localizedName;
    }

    /**
     * Same rule as the other threshold setters, spelled as an explicit null and isEmpty test: "20"
     * stores 20.0f, null or "" restores 18.0f, while "  " is not empty and makes parseFloat throw.
     */
    public void setChangeRateHigh(String ratehigh) {
        if (ratehigh != null && !ratehigh.isEmpty()) {
            changeRateHigh = Float.parseFloat(ratehigh);
        } else {
            changeRateHigh = 18.0f;
        }
    }

    void setUrlMap(HashMap argUrlMap) {
        urlMap = argUrlMap;
    }

    public int getDisplayModeUnused() {
        return displayMode;
    }

    /**
     * "10.5" stores 10.5f; null or "" restores 11.3f.
     */
    public void setChangeRateLow(String ratelow) {
        if (ratelow != null && !ratelow.isEmpty()) {
            changeRateLow = Float.parseFloat(ratelow);
        } else {
            changeRateLow = 11.3f;
        }
    }

    void setFaqInfos(ArrayList argFaqInfos) {
        faqInfos = argFaqInfos;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * "140" stores 140.0f; null or "" restores 135.0f.
     */
    public void setSystolicLimit(String systoliclimit) {
        if (systoliclimit != null && !systoliclimit.isEmpty()) {
            systolicLimit = Float.parseFloat(systoliclimit);
        } else {
            systolicLimit = 135.0f;
        }
    }

    /**
     * Replaces the list that the key lookups search; storing null makes later lookups throw
     * NullPointerException.
     */
    public void setNotificationSettingInfos(ArrayList argNotificationSettingInfos) {
        notificationSettingInfos = argNotificationSettingInfos;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    /**
     * "90" stores 90.0f; null or "" restores 85.0f.
     */
    public void setDiastolicLimit(String  diastoliclimit) {
        if (diastoliclimit != null && !diastoliclimit.isEmpty()) {
            diastolicLimit = Float.parseFloat(diastoliclimit);
        } else {
            diastolicLimit = 85.0f;
        }
    }

    public void setTroubleshootingSteps(ArrayList argTroubleshootingSteps) {
        troubleshootingSteps = argTroubleshootingSteps;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setSortOrder(int argSortOrder) {
        sortOrder = argSortOrder;
    }

    public void setPairingSteps(ArrayList argPairingSteps) {
        pairingSteps = argPairingSteps;
    }

    /**
     * Get ArrayList<GenericWebPanelSettingInfo> filtered to include only those with
     * a caption of null or a caption representing a date before the current date,
     * and a footerText of  null or a footerText representing a date after the current date.
     * @return ArrayList<GenericWebPanelSettingInfo> filtered GenericWebPanelSettings
     */

    public ArrayList<GenericWebPanelSettingInfo> getActiveGenericWebPanelSettingInfoList() {
        // Read once, so every entry is judged against the same instant.
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // A fresh list is returned and the stored list is left unchanged; an empty stored list
        // yields an empty result.
        ArrayList<GenericWebPanelSettingInfo>  infoList = new ArrayList<>();


        for (GenericWebPanelSettingInfo info : (ArrayList<GenericWebPanelSettingInfo>) genericWebPanelSettings) {
            // The caption is parsed as the start date-time; an entry whose start lies ahead of now
            // is dropped.
            if (info.getCaption() != null) {
                try {
                    // getTime gives epoch milliseconds, the same scale as nowTime, so the
                    // comparison is exact to the millisecond.
                    final long startTime = DateUtil.parseSlashDateTime(info.getCaption()).getTime();
                    if (nowTime < startTime) {
                        DebugLog.logErrorMessage(logTag10, "getGenericWebPanelSettingInfoList() nowTime < startTime");
                        // continue skips the add, so failing any one check is enough to drop the
                        // entry.
                        continue;
                    }
                } catch (ParseException pe) {
                    // A caption that does not parse drops the entry rather than treating it as
                    // having no start.
                    DebugLog.logErrorMessage(logTag10, "getGenericWebPanelSettingInfoList() ParseException1 : " + pe.getMessage());
                    continue;
                }
            }
            if (info.getFooterText() != null) {
                try {
                    final long endTime = DateUtil.parseSlashDateTime(info.getFooterText()).getTime();
                    // Strict comparisons keep an entry at exactly its start or end millisecond:
                    // with start 10:00 and end 12:00, now 12:00:00.000 stays and 12:00:00.001 is
                    // dropped.
                    if (nowTime > endTime) {
                        DebugLog.logErrorMessage(logTag10, "getGenericWebPanelSettingInfoList() nowTime > endTime");
                        continue;
                    }
                } catch (ParseException pe) {
                    // An unparseable footerText drops the entry even when its caption passed.
                    DebugLog.logErrorMessage(logTag10, "getGenericWebPanelSettingInfoList() ParseException2 : " + pe.getMessage());
                    continue;
                }
            }

            // This code is reached when (1) caption = null, or caption represents a date before the current date
            //                           (2) footerText = null, or footerText represents a date after the current date.
            infoList.add(info);
        }
        // Kept entries stay in their stored order.
        return infoList;
    }

    void setBaseVersion(String argBaseVersion) {
        baseVersion = argBaseVersion;
    }

    void setCacheDays(int argCacheDays) {
        cacheDays = argCacheDays;
    }

    public ArrayList getNotificationSettings() {
        return notificationSettings;
    }

    void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    void setDescriptionMap(HashMap argDescriptionMap) {
        descriptionMap = argDescriptionMap;
    }

    public ArrayList getHelpMenus() {
        return helpMenus;
    }

    public void setPageTitle(String argPageTitle) {
        pageTitle = argPageTitle;
    }

    void setFaqKey(String argFaqKey) {
        faqKey = argFaqKey;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    void setScanRetryCount(int argScanRetryCount) {
        scanRetryCount = argScanRetryCount;
    }

    public void setDeviceGuides(ArrayList argDeviceGuides) {
        deviceGuides = argDeviceGuides;
    }

    public boolean isForceUpdateEnabled() {
        return forceUpdateEnabled;
    }

    /**
     * Logs the value at verbose level, then stores it in the same field setCloudMandatory writes.
     */
    public void setCloudMandatory2(int cloudMandatory) {
        DebugLog.logVerboseLogcat(logTag10, "setCloudMandatory() cloudMandatory:" + cloudMandatory);
        this.cloudMandatory = cloudMandatory;
    }

    /**
     * Versions are kept as strings; no version comparison happens in this class.
     */
    void setMinSupportedVersion(String argVersion) {
        minSupportedVersion = argVersion;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    /**
     * Same as setCloudMandatoryTargetDev apart from the verbose log line.
     */
    public void setCloudMandatoryTargetDev2(String cloudMandatoryTargetDev) {
        DebugLog.logVerboseLogcat(logTag10, "setCloudMandatoryTargetDev() cloudMandatoryTargetDev:" + cloudMandatoryTargetDev);
        this.cloudMandatoryTargetDev = cloudMandatoryTargetDev;
    }

    void setMaxSupportedVersion(String argVersion) {
        maxSupportedVersion = argVersion;
    }

    public int getCloudMode() {
        return cloudMode;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    void setSpAppSettings(ArrayList argSpAppSettings) {
        spAppSettings = argSpAppSettings;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }

    /**
     * privacyVersion is separate from privacyPolicyVersion, which has its own setter and getter.
     */
    public void setPrivacyVersion(String privacyVersion) { this.privacyVersion = privacyVersion; }

    public String getRegionCode() {
        return regionCode;
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public  String getProductCode() {
        return productCode;
    }

    void setPairingMap(HashMap argPairingMap) {
        pairingMap = argPairingMap;
    }

    void setPasswordMaxLength(int passwordMaxLength) {
        this.passwordMaxLength = passwordMaxLength;
    }

    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setBleSpecs(ArrayList specs) {
        this.bleSpecs = specs;
    }

    public Integer getStepCount() {
        return stepCount;
    }

    /**
     * Resolves titleMap with the stored locale through the two-argument overload; getAppTermsUrl
     * and getCloudTermsUrl use the one-argument form instead.
     */
    public String getLocalizedTitleJson() {
        return Utility.getLocalizedValue(titleMap, locale);
    }

    /**
     * getAreaCode returns this value.
     */
    void setRegionIndex(int regionIndex) {
        this.regionIndex = regionIndex;
    }

    public void setPairingConfigs(ArrayList pairingConfig) {
        this.pairingConfigs = pairingConfig;
    }

    public String getLocalizedNameJson() {
        return Utility.getLocalizedValue(nameMap, locale);
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPairingHint(String pairingHint) {
        this.pairingHint = pairingHint;
    }

    public String getRegionTag() {
        return regionTag;
    }

    void setMaxDeviceCount(int maxDeviceCount) {
        this.maxDeviceCount = maxDeviceCount;
    }

    public void setPairingVideoUrl(String pairingVideoUrl) {
        this.pairingVideoUrl = pairingVideoUrl;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    void setPairingUrl(String pairingUrl) {
        this.pairingUrl = pairingUrl;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public float getTertiaryRate() {
        return tertiaryRate;
    }

    void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    void setUserInputRestrictInfo(UserInputRestrictInfo userInputRestrictInfo) {
        this.userInputRestrictInfo = userInputRestrictInfo;
    }

    public float getSecondaryRate() {
        return secondaryRate;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public float getSystolicMinimum() {
        return systolicMinimum;
    }

    void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public float getDiastolicMinimum() {
        return diastolicMinimum;
    }

    /**
     * Changes what the five locale-based getters return, for title, name, label, params and
     * description, because each resolves its map anew on every call.
     */
    void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Resolved by locale, which stays null until setLocale runs.
     */
    public String getLocalizedLabelJson() {
        return Utility.getLocalizedValue(labelMap, locale);
    }

    void setAppSettingDefault(AppSettingDefaultInfo appSettingDefault) {
        this.appSettingDefault = appSettingDefault;
    }

    public HashMap getUrlMap() {
        return urlMap;
    }

    void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCloudMandatoryTargetDev() {
        DebugLog.logVerboseLogcat(logTag10, "geCloudMandatoryTargetDev() mCloudMandatoryTargetDev:" + cloudMandatoryTargetDev);
        return cloudMandatoryTargetDev;
    }

    /**
     * Requires a non-null faqTitle whenever faqInfos has entries, since equalsIgnoreCase is called
     * on it. Example: "Pairing" matches an entry titled "pairing" and returns that entry's content
     * text.
     */
    public String getFaqAnswer(final String faqTitle) {
        String faqAnswer = null;
        // A null faqInfos skips the search and goes straight to the fallback below.
        if (faqInfos != null) {
            for (final NotificationFaqInfo faqInfo : (ArrayList<NotificationFaqInfo>) faqInfos) {
                // compare case-insensitively
                if (faqTitle.equalsIgnoreCase(faqInfo.getFaqTitle())) {
                    // A null content text is replaced by the fallback, so a matched entry yields
                    // null only if the fallback does.
                    faqAnswer = faqInfo.getFaqContentText();
                    if (faqAnswer == null) {
                        // no answer text, so fall back to the common default
                        faqAnswer = ConfigManager.getInstance().getRegionCommonConfig().getLocaleJson();
                    }
                    // The first matching entry ends the search, so later entries with the same
                    // title are never read.
                    return faqAnswer;
                }
            }
        }

        // faqAnswer is still null whenever control reaches this point, since each match returns
        // inside the loop; the fallback therefore covers both no match and a null faqInfos.
        if (faqAnswer == null) {
            // no answer found for faqTitle, so fall back to the common default
            faqAnswer = ConfigManager.getInstance().getRegionCommonConfig().getLocaleJson();
        }
        return faqAnswer;
    }

    public void setTermsDate(String termsDate) {
        this.termsDate = termsDate;
    }

    public HashMap getParamsMap() {
        return paramsMap;
    }

    /**
     * True only for a setting that exists and is enabled. Example: with a setting keyed
     * "weight_gain" and enabled false the result is false, and for a key not in the list it is
     * also false.
     */
    public boolean isNotificationEnabled(String key) {
        final NotificationSettingInfo notificationSettingInfo = getNotificationSettingInfo(key);
        return notificationSettingInfo != null && notificationSettingInfo.isEnabled();
    }

    public void setLocalizedName(String localizedName) {
        this.localizedName = localizedName;
    }

    public String getLocalizedParamsJson() {
        return Utility.getLocalizedValue(paramsMap, locale);
    }

    /**
     * Linear search in list order returning the first setting whose key equals the argument; a
     * null argument matches nothing, while an entry with a null key throws NullPointerException.
     */
    public NotificationSettingInfo getNotificationSettingInfo(final String key) {
        for (final NotificationSettingInfo nsi : (ArrayList<NotificationSettingInfo>) notificationSettingInfos) {
            if (nsi.getKey().equals(key)) return nsi;
        }
        // Also the result for an empty list or when no key matched.
        return null;
    }

    void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public ArrayList getNotificationSettingInfos() {
        return notificationSettingInfos;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public float getChangeRateHigh() {
        return changeRateHigh;
    }

    public ArrayList getTroubleshootingSteps() {
        return troubleshootingSteps;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public float getChangeRateLow() {
        return changeRateLow;
    }

    public ArrayList getPairingSteps() {
        return pairingSteps;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public float getSystolicLimit() { return systolicLimit; }

    /**
     * Boxes the int field, so it never returns null and reads 0 until setCacheDays runs.
     */
    public Integer getCacheDays() {
        return cacheDays;
    }

    public void setGenericWebPanelSettings(ArrayList argGenericWebPanelSettings) {
        genericWebPanelSettings = argGenericWebPanelSettings;
    }

    public float getDiastolicLimit() {
        return diastolicLimit;
    }

    public String getLocalizedDescriptionJson() {
        return Utility.getLocalizedValue(descriptionMap, locale);
    }

    public void setNotificationSettings(ArrayList selectedNotificationSettings) {
        this.notificationSettings = selectedNotificationSettings;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getFaqKey() {
        return faqKey;
    }

    public void setHelpMenus(ArrayList helpMenus) {
        this.helpMenus = helpMenus;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public ArrayList getDeviceGuides() {
        return deviceGuides;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getMinSupportedVersion() {
        return minSupportedVersion;
    }

    public void setForceUpdateEnabled(boolean argForceUpdateEnabled ) {
        forceUpdateEnabled = argForceUpdateEnabled;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getMaxSupportedVersion() {
        return maxSupportedVersion;
    }

    public void setCloudEnabled(boolean argCloudEnabled ) {
        this.cloudEnabled = argCloudEnabled;
    }

    public int getCloudMandatory2() {
        DebugLog.logVerboseLogcat(logTag10, "getCloudMandatory() mCloudMandatory:" + cloudMandatory);
        return cloudMandatory;
    }

    /**
     * Same window filter as getActiveGenericWebPanelSettingInfoList, with settingLabel as the
     * start and settingIcon as the end date-time; equal instants are kept and an unparseable value
     * drops the entry.
     */
    public ArrayList getActiveSpAppSettingInfoList() {
        long nowTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<SpAppSettingInfo>  infoList = new ArrayList<>();

        // spAppSettings must be set first; a null list throws NullPointerException and an element
        // that is not a SpAppSettingInfo throws ClassCastException.
        for (SpAppSettingInfo info : (ArrayList<SpAppSettingInfo>) spAppSettings) {
            if (info.getSettingLabel() != null) {
                try {
                    final long startTime = DateUtil.parseSlashDateTime(info.getSettingLabel()).getTime();
                    if (nowTime < startTime) {
                        DebugLog.logErrorMessage(logTag10, "getSpAppSettingInfoList() nowTime < startTime");
                        continue;
                    }
                } catch (ParseException pe) {
                    DebugLog.logErrorMessage(logTag10, "getSpAppSettingInfoList() ParseException1 : " + pe.getMessage());
                    continue;
                }
            }
            if (info.getSettingIcon() != null) {
                try {
                    final long endTime = DateUtil.parseSlashDateTime(info.getSettingIcon()).getTime();
                    if (nowTime > endTime) {
                        DebugLog.logErrorMessage(logTag10, "getSpAppSettingInfoList() nowTime > endTime");
                        continue;
                    }
                } catch (ParseException pe) {
                    DebugLog.logErrorMessage(logTag10, "getSpAppSettingInfoList() ParseException2 : " + pe.getMessage());
                    continue;
                }
            }

            // This code is reached when (1) label = null, or label represents a date before the current date
            //                           (2) icon = null, or icon represents a date after the current date.
            infoList.add(info);
        }
        // Returned as a raw ArrayList, though it holds only SpAppSettingInfo entries taken from
        // spAppSettings.
        return infoList;
    }

    void setCloudMode(int cloudMode) {
        this.cloudMode = cloudMode;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getPrivacyVersion() { return this.privacyVersion; }

    void setRetentionDays(int retentionDays) {
        this.retentionDays = retentionDays;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getPasswordMaxLength() {
        return passwordMaxLength;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getAppName() {
        return appName;
    }

    public ArrayList getBleSpecs() {
        return bleSpecs;
    }

    public void setStepCount(Integer stepCount) {
        this.stepCount = stepCount;
    }

    public int getMaxDeviceCount() {
        return maxDeviceCount;
    }

    public ArrayList getPairingConfigs() {
        return pairingConfigs;
    }

    void setTitleMap(HashMap titleMap) {
        this.titleMap = titleMap;
    }

    public String getPairingUrl() {
        return pairingUrl;
    }

    public String getPairingHint() {
        return pairingHint;
    }

    void setNameMap(HashMap nameMap) {
        this.nameMap = nameMap;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public String getPairingVideoUrl() {
        return pairingVideoUrl;
    }

    public void setRegionTag(String regionTag) {
        this.regionTag = regionTag;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setBuildVersion(String argBuildVersion) {
        buildVersion = argBuildVersion;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public UserInputRestrictInfo getUserInputRestrictInfo() {
        return userInputRestrictInfo;

    }

    /**
     * "15" stores 15.0f; null or "" restores 16.0f.
     */
    public void setTertiaryRate(String ratetertiary) {
        if (!TextUtils.isEmpty(ratetertiary)) {
            tertiaryRate = Float.parseFloat(ratetertiary);
        } else {
            tertiaryRate = 16F;
        }
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Uses none of this object's state; it passes null as the second argument rather than the
     * stored locale.
     */
    public String getJsonValue(JSONObject jsonValue) {
        return Utility.getLocalizedJsonValue(jsonValue, null);
    }

    /**
     * "8" stores 8.0f; null or "" restores 9.3f.
     */
    public void setSecondaryRate(String ratesecondary) {
        if (!TextUtils.isEmpty(ratesecondary)) {
            secondaryRate = Float.parseFloat(ratesecondary);
        } else {
            secondaryRate = 9.3f;
        }
    }

    public AppSettingDefaultInfo getAppSettingDefault() {
        return appSettingDefault;
    }

    void setVersionMap(HashMap versionMap) {
        this.versionMap = versionMap;
    }

    /**
     * "125" stores 125.0f; null or "" restores 120.0f.
     */
    public void setSystolicMinimum(String systolicMinimumStr) {
        if (!TextUtils.isEmpty(systolicMinimumStr)) {
            systolicMinimum = Float.parseFloat(systolicMinimumStr);
        } else {
            systolicMinimum = 120.0f;
        }
    }

    public void setAppTermsVersion(String appTermsVersion) {
        this.appTermsVersion = appTermsVersion;
    }

    public void setBloodPressureKpaMax(String bloodPressureKpaMax) {
        this.bloodPressureKpaMax = bloodPressureKpaMax;
    }

    public void setBloodPressureKpaMin(String bloodPressureKpaMin) {
        this.bloodPressureKpaMin = bloodPressureKpaMin;
    }

    public void setBloodPressureMmhgMax(String bloodPressureMmhgMax) {
        this.bloodPressureMmhgMax = bloodPressureMmhgMax;
    }

    public void setBloodPressureMmhgMin(String bloodPressureMmhgMin) {
        this.bloodPressureMmhgMin = bloodPressureMmhgMin;
    }

    public void setCloudAccountType(int cloudAccountType) {
        this.cloudAccountType = cloudAccountType;
    }

    public void setCloudAppId(String cloudAppId) {
        this.cloudAppId = cloudAppId;
    }

    public void setCloudAppKey(String cloudAppKey) {
        this.cloudAppKey = cloudAppKey;
    }

    public void setCloudCountryCode(String cloudCountryCode) {
        this.cloudCountryCode = cloudCountryCode;
    }

    public void setCloudDispSkipButton(int cloudDispSkipButton) {
        this.cloudDispSkipButton = cloudDispSkipButton;
    }

    public void setCloudMandatory(int cloudMandatory) {
        this.cloudMandatory = cloudMandatory;
    }

    public void setCloudMandatoryTargetDev(String cloudMandatoryTargetDev) {
        this.cloudMandatoryTargetDev = cloudMandatoryTargetDev;
    }

    public void setCloudTermsVersion(String cloudTermsVersion) {
        this.cloudTermsVersion = cloudTermsVersion;
    }

    public void setCloudTimeout(int cloudTimeout) {
        this.cloudTimeout = cloudTimeout;
    }

    public void setCommunicationSituation(int communicationSituation) {
        this.communicationSituation = communicationSituation;
    }

    public void setCommunicationSituationContactEmail(String communicationSituationContactEmail) {
        this.communicationSituationContactEmail = communicationSituationContactEmail;
    }

    public void setContactBleLibUuid(int contactBleLibUuid) {
        this.contactBleLibUuid = contactBleLibUuid;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactEmailBodyResId(String contactEmailBodyResId) {
        this.contactEmailBodyResId = contactEmailBodyResId;
    }

    public void setDefaultContentLanguage(String defaultContentLanguage) {
        this.defaultContentLanguage = defaultContentLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setDeviceNotDisp(String deviceNotDisp) {
        this.deviceNotDisp = deviceNotDisp;
    }

    public void setDevicePortalSiteUrl(String devicePortalSiteUrl) {
        this.devicePortalSiteUrl = devicePortalSiteUrl;
    }

    public void setDisableReviewInduce(int disableReviewInduce) {
        this.disableReviewInduce = disableReviewInduce;
    }

    public void setDspSharingUrl(String dspSharingUrl) {
        this.dspSharingUrl = dspSharingUrl;
    }

    public void setFrequencyDefault(String frequencyDefault) {
        this.frequencyDefault = frequencyDefault;
    }

    public void setFrequencyInput(String frequencyInput) {
        this.frequencyInput = frequencyInput;
    }

    public void setInputUserAttributesCode(int inputUserAttributesCode) {
        this.inputUserAttributesCode = inputUserAttributesCode;
    }

    public void setInputUserAttributesEnable(boolean inputUserAttributesEnable) {
        this.inputUserAttributesEnable = inputUserAttributesEnable;
    }

    public void setMailAttachedType(int mailAttachedType) {
        this.mailAttachedType = mailAttachedType;
    }

    public void setManualInput(int manualInput) {
        this.manualInput = manualInput;
    }

    public void setMarketingInfoAgree(String marketingInfoAgree) {
        this.marketingInfoAgree = marketingInfoAgree;
    }

    public void setMigrationEndDate(String migrationEndDate) {
        this.migrationEndDate = migrationEndDate;
    }

    public void setMigrationExecution(int migrationExecution) {
        this.migrationExecution = migrationExecution;
    }

    public void setMigrationPrivacyPolicyVer(String migrationPrivacyPolicyVer) {
        this.migrationPrivacyPolicyVer = migrationPrivacyPolicyVer;
    }

    public void setMigrationStartDate(String migrationStartDate) {
        this.migrationStartDate = migrationStartDate;
    }

    public void setNocturnalBloodPressureKpaMax(String nocturnalBloodPressureKpaMax) {
        this.nocturnalBloodPressureKpaMax = nocturnalBloodPressureKpaMax;
    }

    public void setNocturnalBloodPressureKpaMin(String nocturnalBloodPressureKpaMin) {
        this.nocturnalBloodPressureKpaMin = nocturnalBloodPressureKpaMin;
    }

    public void setNocturnalBloodPressureMmhgMax(String nocturnalBloodPressureMmhgMax) {
        this.nocturnalBloodPressureMmhgMax = nocturnalBloodPressureMmhgMax;
    }

    public void setNocturnalBloodPressureMmhgMin(String nocturnalBloodPressureMmhgMin) {
        this.nocturnalBloodPressureMmhgMin = nocturnalBloodPressureMmhgMin;
    }

    public void setNoteForEmailVerification(String noteForEmailVerification) {
        this.noteForEmailVerification = noteForEmailVerification;
    }

    public void setNoteForPasswordReset(String noteForPasswordReset) {
        this.noteForPasswordReset = noteForPasswordReset;
    }

    public void setPrivacyPolicyNeedAgree(int privacyPolicyNeedAgree) {
        this.privacyPolicyNeedAgree = privacyPolicyNeedAgree;
    }

    public void setPrivacyPolicyVersion(String privacyPolicyVersion) {
        this.privacyPolicyVersion = privacyPolicyVersion;
    }

    // The two secret questions (SECRET_QUESTION_1/2), as Utility reads them.
    // Names other parts read, over the REGIONAL_CONFIG columns ConfigDatabaseManager fills.
    public int getAccountType() {
        // Returns the value stored by setCloudAccountType.
        return cloudAccountType;
    }

    public int getAttachFileType() {
        return mailAttachedType;
    }

    public String getCommSituationMailAddress() {
        return communicationSituationContactEmail;
    }

    public String getSupportMailAddress() {
        return contactEmail;
    }

    public String getLetterBodyName() {
        return contactEmailBodyResId;
    }

    public int getContactUsType() {
        return contactBleLibUuid;
    }

    /**
     * getManualInputType and getManualInputSetting both return manualInput, so they always agree.
     */
    public int getManualInputType() {
        return manualInput;
    }

    public int getManualInputSetting() {
        return manualInput;
    }

    public int getOcrCloudStatus() {
        return syncOcrData;
    }

    /**
     * Returns disableReviewInduce as stored by setDisableReviewInduce.
     */
    public int getReviewInduceFormId() {
        return disableReviewInduce;
    }

    // Regional flags no REGIONAL_CONFIG column carries; they read 0.
    private int noticeFailedType;
    private int regionalFlag;

    // Manual entries are uploaded when the regional syncManualData flag is set.
    public int getUploadAllEquipmentFlag() {
        return syncManualData;
    }

    public int getNoticeFailedType() {
        return noticeFailedType;
    }

    public int getRegionalFlag() {
        return regionalFlag;
    }

    /**
     * Returns secretQuestion1, and getSecondaryText returns secretQuestion2, each exactly as its
     * setter stored it.
     */
    public String getPrimaryText() {
        return secretQuestion1;
    }

    public String getSecondaryText() {
        return secretQuestion2;
    }

    public void setSecretQuestion1(String secretQuestion1) {
        this.secretQuestion1 = secretQuestion1;
    }

    public void setSecretQuestion2(String secretQuestion2) {
        this.secretQuestion2 = secretQuestion2;
    }

    public void setStartupUrl(String startupUrl) {
        this.startupUrl = startupUrl;
    }

    public void setSyncManualData(int syncManualData) {
        this.syncManualData = syncManualData;
    }

    public void setSyncOcrData(int syncOcrData) {
        this.syncOcrData = syncOcrData;
    }

    public void setUserConsentVersion(String userConsentVersion) {
        this.userConsentVersion = userConsentVersion;
    }

    public void setUserConsentVersionThisAppMsgId(String userConsentVersionThisAppMsgId) {
        this.userConsentVersionThisAppMsgId = userConsentVersionThisAppMsgId;
    }

    public void setUserInputInfoVisible(int userInputInfoVisible) {
        this.userInputInfoVisible = userInputInfoVisible;
    }

    /** Notice-message URL per language code (REGIONAL_LANGUAGE.NOTICEMESSAGE_URL). */
    public HashMap getNoticeInfoUrlMap() {
        // Returns the same map object that setLabelMap stores and getLocalizedLabelJson resolves
        // with the locale.
        return labelMap;
    }

    public String getAppTermsVersion() {
        return appTermsVersion;
    }

    /**
     * Returns cloudAppId as set by setCloudAppId; getCloudClientSecret likewise returns
     * cloudAppKey.
     */
    public String getCloudClientId() {
        return cloudAppId;
    }

    public String getCloudClientSecret() {
        return cloudAppKey;
    }

    public int getPrivacyPolicyCheck() {
        return privacyPolicyNeedAgree;
    }

    // Getters over the lists createRegionalConfig2 stores: the user consents (bleSpecs), the
    // history-taking (HT) and purpose-of-use (POU) questions (helpMenus, pairingSteps) and answers
    // (notificationSettings, troubleshootingSteps).
    public ArrayList<RegionalUserConsentConfig> getUserConsentConfigs() {
        // An unchecked conversion from the raw field: nothing checks the elements here, so a wrong
        // element type surfaces as ClassCastException only where a caller reads an element.
        return bleSpecs;
    }

    /**
     * getHistoryTakingList and getInputUserAttributeList return the same helpMenus list, and
     * getPurposeOfUseList and getInputDeviceAttributes the same pairingSteps list.
     */
    public ArrayList<InputUserAttribute> getHistoryTakingList() {
        return helpMenus;
    }

    public ArrayList<InputUserAttribute> getPurposeOfUseList() {
        return pairingSteps;
    }

    public ArrayList<InputUserAttribute> getInputUserAttributeList() {
        return helpMenus;
    }

    public ArrayList<InputUserAttribute> getInputDeviceAttributes() {
        return pairingSteps;
    }

    /**
     * Returns the unfiltered list; getActiveSpAppSettingInfoList applies the date window.
     */
    public ArrayList<SpAppSettingInfo> getSpAppSettingList() {
        return spAppSettings;
    }

    /**
     * Returns the unfiltered list; getActiveGenericWebPanelSettingInfoList applies the date
     * window.
     */
    public ArrayList<GenericWebPanelSettingInfo> getGenericWebPanelSettingInfoList() {
        return genericWebPanelSettings;
    }

    public String getPrivacyPolicyVersion() {
        return privacyPolicyVersion;
    }

    public String getUserConsentVersion() {
        return userConsentVersion;
    }

    public String getCloudTermsVersion() {
        return cloudTermsVersion;
    }

    /**
     * Boxes the int field, so the Integer is never null and reads 0 until setMigrationExecution
     * runs.
     */
    public Integer getMigrationExecution() {
        return migrationExecution;
    }

    public String getMigrationStartDate() {
        return migrationStartDate;
    }

    public String getDspUri() {
        return dspSharingUrl;
    }

    /**
     * Returns deviceNotDisp as one string, exactly as stored; no splitting happens here.
     */
    public String getHiddenEquipmentIds() {
        return deviceNotDisp;
    }

    public String getEmailVerificationDescriptionKey() {
        return noteForEmailVerification;
    }

    public String getResetMessageName() {
        return noteForPasswordReset;
    }

    /**
     * Returns communicationSituation, set by setCommunicationSituation.
     */
    public int getCommunicationCheckMode() {
        return communicationSituation;
    }

    /**
     * Returns cloudCountryCode, set by setCloudCountryCode.
     */
    public String getPhoneCountryCode() {
        return cloudCountryCode;
    }

    /**
     * Returns inputUserAttributesEnable, which is false until setInputUserAttributesEnable runs.
     */
    public boolean isQuestionnaireEnabled() {
        return inputUserAttributesEnable;
    }

    public int getInputUserAttributesCode() {
        return inputUserAttributesCode;
    }

    public int getAreaCode() {
        return regionIndex;
    }

    public int getUserInfoMode() {
        return userInputInfoVisible;
    }

    public String getEcgFrequency() {
        return frequencyDefault;
    }

    // Regional values no REGIONAL_CONFIG column carries; they keep their defaults.
    private String ccVersion;
    private int tutorialType;
    private String regionalSwitchItem;
    private String debutDateTime;
    private int regionMode;
    private int regionType;
    private String sendDoneMessage;
    private String signInNoticeResourceName;
    private int badgeCount;
    private boolean badgeCountEnabled;
    private int opMode;
    private int mode;
    private String noticeFlag;
    private int genderSetting;
    /**
     * Unlike its neighbours, starts as an empty list, so getQuantConfigList never returns null;
     * the getter hands out this same list, so a caller's changes show in later calls.
     */
    private ArrayList quantConfigList = new ArrayList();
    /**
     * Written only through the package-private setError.
     */
    private boolean error;
    private String countryUrl;
    private String letterInputForm;
    private String dspVersion;
    private int regionGroup;
    private String defaultUserName;
    private int pureWeightMode;
    private int defaultScopeStatus;
    private int reproMode;

    public int getRegionGroup() {
        return regionGroup;
    }

    public String getDefaultUserName() {
        return defaultUserName;
    }

    public int getPureWeightMode() {
        return pureWeightMode;
    }

    public int getDefaultScopeStatus() {
        return defaultScopeStatus;
    }

    public int getReproMode() {
        return reproMode;
    }

    public String getCcVersion() {
        return ccVersion;
    }

    public int getTutorialType() {
        return tutorialType;
    }

    /**
     * Returns cloudDispSkipButton, set by setCloudDispSkipButton.
     */
    public int getCloudTermsDisplayMode() {
        return cloudDispSkipButton;
    }

    public String getRegionalSwitchItem() {
        return regionalSwitchItem;
    }

    public String getDebutDateTime() {
        return debutDateTime;
    }

    public int getRegionMode() {
        return regionMode;
    }

    public int getRegionType() {
        return regionType;
    }

    public String getSendDoneMessage() {
        return sendDoneMessage;
    }

    public String getSignInNoticeResourceName() {
        return signInNoticeResourceName;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public boolean isBadgeCountEnabled() {
        return badgeCountEnabled;
    }

    public int getOpMode() {
        return opMode;
    }

    public int getMode() {
        return mode;
    }

    public String getNoticeFlag() {
        return noticeFlag;
    }

    public int getGenderSetting() {
        return genderSetting;
    }

    public ArrayList getQuantConfigList() {
        return quantConfigList;
    }

    public boolean isError() {
        return error;
    }

    void setError(boolean error) {
        this.error = error;
    }

    /** APPTERMS_URL of the current language (paramsMap holds it per language). */
    public String getAppTermsUrl() {
        // Resolves the same paramsMap as getLocalizedParamsJson, but through the one-argument
        // overload without the stored locale.
        return Utility.getLocalizedValue(paramsMap);
    }

    /**
     * Null until setCloudTermsUrlMap runs; getCloudTermsUrl passes it to Utility as is.
     */
    private HashMap cloudTermsUrlMap;

    void setCloudTermsUrlMap(HashMap cloudTermsUrlMap) {
        this.cloudTermsUrlMap = cloudTermsUrlMap;
    }

    /** CLOUDTERMS_URL of the current language. */
    public String getCloudTermsUrl() {
        return Utility.getLocalizedValue(cloudTermsUrlMap);
    }

    public String getCountryUrl() {
        return countryUrl;
    }

    public String getLetterInputForm() {
        return letterInputForm;
    }

    public String getDspVersion() {
        return dspVersion;
    }
}
