/*
 * Holds one region's configuration as a plain mutable bean of unit ids, format strings, maximum
 * values, URLs, labels, version numbers and size limits. Nothing is computed here: each setter
 * stores its argument unchanged and each getter returns the stored field, so a read gives exactly
 * the last value written. Reference-typed fields start null and stay null until their setter runs,
 * while the two int fields start at 0. No method validates ranges, formats or relations between
 * fields, so consistency rests entirely on the code that fills the object.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalConfigData {

	/**
	 * Computed once at class initialization from DebugLog.describeClass for this class and shared
	 * by every instance.
	 */
	private static final String logTag = DebugLog.describeClass( RegionalConfigData.class );


	/**
	 * regionCode and regionName are independent strings; nothing here derives a name from a code
	 * or checks that they match.
	 */
	private String regionCode;

	private String regionName;

	/**
	 * One of two primitive int fields here, with strideUnitId: it starts at 0 instead of null,
	 * getWeightUnitId boxes it so the result is never null, and setWeightUnitId takes an int so
	 * null cannot be stored.
	 */
	private int weightUnitId;

	/**
	 * Format fields such as this one are stored verbatim as strings; nothing in this class applies
	 * or checks them as patterns.
	 */
	private String weightFormat;

	/**
	 * Held as a String, not a number, so the setter accepts any text and callers wanting a numeric
	 * limit must parse it; an unset value reads back as null.
	 */
	private String weightMaxValue;

	/**
	 * Boxed Integer: null until setHeightUnitId is called, so an unset id differs from 0, but
	 * callers must check for null before unboxing.
	 */
	private Integer heightUnitId;

	private Integer heightMaxValue;

	/**
	 * bmiUnitId, like heightUnitId, is boxed and may be null, whereas weightUnitId and
	 * strideUnitId are primitive ints that default to 0.
	 */
	private Integer bmiUnitId;

	private String bmiFormat;

	private String bodyFatUnit;

	private String bodyFatFormat;

	private Integer bodyFatMaxValue;

	private String waistUnit;

	private String waistFormat;

	/**
	 * Another String-typed maximum, like weightMaxValue, while bodyFatMaxValue and hipMaxValue
	 * beside it are Integer.
	 */
	private String waistMaxValue;

	private String hipFormat;

	private Integer hipMaxValue;

	/**
	 * Primitive int behind an Integer setter: setStrideUnitId(null) unboxes and throws
	 * NullPointerException, and an unset value reads back as 0 through getStrideUnitId.
	 */
	private int strideUnitId;

	private String stepFormat;

	private Integer stepMaxValue;

	private String sleepUnit;

	private String sleepFormat;

	private Integer sleepMaxValue;

	private String calorieUnit;

	private String calorieFormat;

	private String calorieLabel;

	/**
	 * Held as a plain string; nothing here parses it as a date pattern, so an invalid pattern is
	 * not caught when it is set.
	 */
	private String dateFormat;

	/**
	 * minAge is an Integer stored with no check against the age labels and format next to it; all
	 * three are set independently.
	 */
	private Integer minAge;

	private String minAgeLabel;

	private String maxAgeLabel;

	private String maxAgeFormat;

	/**
	 * URL fields here are stored as given with no parsing or scheme check, and read back as null
	 * until their setters run.
	 */
	private String supportUrl;

	private Integer supportLevel;

	private String privacyUrl;

	private String privacyFormat;

	private String termsUrl;

	/**
	 * Version numbers are boxed; an unset version reads back as null rather than 0, so compare
	 * only after a null check.
	 */
	private Integer termsVersion;

	private String faqUrl;

	private Integer faqVersion;

	/**
	 * appVersionMin and appVersionMax are stored independently; nothing enforces appVersionMin <=
	 * appVersionMax, and either may be null.
	 */
	private Integer appVersionMin;

	private Integer appVersionMax;

	/**
	 * Interval, retry count and timeout are bare Integers with no unit conversion; the setters
	 * accept zero or negative values unchanged.
	 */
	private Integer syncInterval;

	private String syncLabel;

	private String helpUrl;

	private String helpTitle;

	private Integer retryCount;

	private String retryLabel;

	private Integer timeoutSeconds;

	private String timeoutLabel;

	/**
	 * pageSize has no lower bound here, so 0 or a negative size passes through setPageSize as is.
	 */
	private Integer pageSize;

	private String pageLabel;

	/**
	 * Stored verbatim; no address format check happens in this class.
	 */
	private String contactEmail;

	private String contactLabel;

	private String copyrightText;

	private String copyrightFormat;

	private String licenseText;

	private String licenseTitle;

	private String bannerText;

	/**
	 * bannerLimit is independent of bannerText; nothing here trims or measures the text against
	 * the limit.
	 */
	private Integer bannerLimit;

	/**
	 * Cache, log and capacity fields below are boxed Integers with no bounds checks, so zero,
	 * negative or null values are all stored unchanged.
	 */
	private Integer cacheDays;

	private Integer cacheLimit;

	private Integer logRetentionDays;

	private Integer logLimit;

	private Integer batchSize;

	private Integer maxDevices;

	private Integer maxUsers;

	private Integer maxRecords;


	/**
	 * Getters return the stored fields directly; String and Integer results are immutable, so
	 * callers cannot alter this object through them.
	 */
	public String getBannerText() {
		return bannerText;
	}

	public String getMaxAgeFormat() {
		return maxAgeFormat;
	}

	public String getLicenseText() {
		return licenseText;
	}

	public Integer getHeightMaxValue() {
		return heightMaxValue;
	}

	public Integer getSupportLevel() {
		return supportLevel;
	}

	public String getMinAgeLabel() {
		return minAgeLabel;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public Integer getBannerLimit() {
		return bannerLimit;
	}

	public Integer getFaqVersion() {
		return faqVersion;
	}

	public Integer getTermsVersion() {
		return termsVersion;
	}

	/**
	 * Boxes the int field, so the result is never null; it reads 0 until setStrideUnitId stores
	 * another value.
	 */
	public Integer getStrideUnitId() {
		return strideUnitId;
	}

	public Integer getHipMaxValue() {
		return hipMaxValue;
	}

	public String getCalorieFormat() {
		return calorieFormat;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public Integer getAppVersionMax() {
		return appVersionMax;
	}

	public String getTimeoutLabel() {
		return timeoutLabel;
	}

	public String getFaqUrl() {
		return faqUrl;
	}

	public String getHipFormat() {
		return hipFormat;
	}

	public String getWaistMaxValue() {
		return waistMaxValue;
	}

	public String getSleepUnit() {
		return sleepUnit;
	}

	public String getStepFormat() {
		return stepFormat;
	}

	/**
	 * Boxes the int field into an Integer, so the result is never null; 0 means setWeightUnitId
	 * has not stored anything else.
	 */
	public Integer getWeightUnitId() {
		return weightUnitId;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getSleepFormat() {
		return sleepFormat;
	}

	public String getCalorieUnit() {
		return calorieUnit;
	}

	public Integer getMaxDevices() {
		return maxDevices;
	}

	public String getPrivacyUrl() {
		return privacyUrl;
	}

	public Integer getBatchSize() {
		return batchSize;
	}

	public String getCopyrightFormat() {
		return copyrightFormat;
	}

	public Integer getCacheLimit() {
		return cacheLimit;
	}

	public Integer getSleepMaxValue() {
		return sleepMaxValue;
	}

	public Integer getMaxUsers() {
		return maxUsers;
	}

	public String getBodyFatFormat() {
		return bodyFatFormat;
	}

	public Integer getLogRetentionDays() {
		return logRetentionDays;
	}

	public String getBodyFatUnit() {
		return bodyFatUnit;
	}

	/**
	 * Returns the raw string; a caller needing a number must parse it, and Integer.parseInt throws
	 * NumberFormatException on non-numeric text such as an empty string.
	 */
	public String getWeightMaxValue() {
		return weightMaxValue;
	}

	public String getWaistFormat() {
		return waistFormat;
	}

	public Integer getHeightUnitId() {
		return heightUnitId;
	}

	public String getWaistUnit() {
		return waistUnit;
	}

	public Integer getLogLimit() {
		return logLimit;
	}

	public Integer getSyncInterval() {
		return syncInterval;
	}

	public String getBmiFormat() {
		return bmiFormat;
	}

	public String getPrivacyFormat() {
		return privacyFormat;
	}

	public Integer getMaxRecords() {
		return maxRecords;
	}

	public String getTermsUrl() {
		return termsUrl;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getSyncLabel() {
		return syncLabel;
	}

	public String getCopyrightText() {
		return copyrightText;
	}

	public Integer getRetryCount() {
		return retryCount;
	}

	public Integer getStepMaxValue() {
		return stepMaxValue;
	}

	public Integer getMinAge() {
		return minAge;
	}

	public Integer getCacheDays() {
		return cacheDays;
	}

	public String getContactLabel() {
		return contactLabel;
	}

	public String getPageLabel() {
		return pageLabel;
	}

	public Integer getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public String getLicenseTitle() {
		return licenseTitle;
	}

	public Integer getAppVersionMin() {
		return appVersionMin;
	}

	public String getSupportUrl() {
		return supportUrl;
	}

	public Integer getBmiUnitId() {
		return bmiUnitId;
	}

	public String getCalorieLabel() {
		return calorieLabel;
	}

	public Integer getBodyFatMaxValue() {
		return bodyFatMaxValue;
	}

	public String getWeightFormat() {
		return weightFormat;
	}

	public String getMaxAgeLabel() {
		return maxAgeLabel;
	}

	public String getRegionCode() {
		return regionCode;
	}


	/**
	 * Setters store each argument unchanged, with no trimming, null or range checks, and each call
	 * replaces the previous value.
	 */
	public void setContactLabel( String contactLabel ) {
		this.contactLabel = contactLabel;
	}

	public void setStepMaxValue( Integer stepMaxValue ) {
		this.stepMaxValue = stepMaxValue;
	}

	public void setPageLabel( String pageLabel ) {
		this.pageLabel = pageLabel;
	}

	public void setCacheDays( Integer cacheDays ) {
		this.cacheDays = cacheDays;
	}

	public void setTimeoutSeconds( Integer timeoutSeconds ) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public void setPageSize( Integer pageSize ) {
		this.pageSize = pageSize;
	}

	public void setLicenseTitle( String licenseTitle ) {
		this.licenseTitle = licenseTitle;
	}

	public void setAppVersionMin( Integer appVersionMin ) {
		this.appVersionMin = appVersionMin;
	}

	public void setSupportUrl( String supportUrl ) {
		this.supportUrl = supportUrl;
	}

	public void setBmiUnitId( Integer bmiUnitId ) {
		this.bmiUnitId = bmiUnitId;
	}

	public void setCalorieLabel( String calorieLabel ) {
		this.calorieLabel = calorieLabel;
	}

	public void setBodyFatMaxValue( Integer bodyFatMaxValue ) {
		this.bodyFatMaxValue = bodyFatMaxValue;
	}

	public void setWeightFormat( String weightFormat ) {
		this.weightFormat = weightFormat;
	}

	public void setMaxAgeLabel( String maxAgeLabel ) {
		this.maxAgeLabel = maxAgeLabel;
	}

	public void setRegionCode( String regionCode ) {
		this.regionCode = regionCode;
	}

	public void setBannerText( String bannerText ) {
		this.bannerText = bannerText;
	}

	public void setMaxAgeFormat( String maxAgeFormat ) {
		this.maxAgeFormat = maxAgeFormat;
	}

	public void setLicenseText( String licenseText ) {
		this.licenseText = licenseText;
	}

	public void setHeightMaxValue( Integer heightMaxValue ) {
		this.heightMaxValue = heightMaxValue;
	}

	public void setSupportLevel( Integer supportLevel ) {
		this.supportLevel = supportLevel;
	}

	public void setMinAgeLabel( String minAgeLabel ) {
		this.minAgeLabel = minAgeLabel;
	}

	public void setDateFormat( String dateFormat ) {
		this.dateFormat = dateFormat;
	}

	public void setBannerLimit( Integer bannerLimit ) {
		this.bannerLimit = bannerLimit;
	}

	public void setFaqVersion( Integer faqVersion ) {
		this.faqVersion = faqVersion;
	}

	public void setTermsVersion( Integer termsVersion ) {
		this.termsVersion = termsVersion;
	}

	/**
	 * Auto-unboxes the argument into the int field; passing null throws NullPointerException
	 * before anything is stored.
	 */
	public void setStrideUnitId( Integer strideUnitId ) {
		this.strideUnitId = strideUnitId;
	}

	public void setHipMaxValue( Integer hipMaxValue ) {
		this.hipMaxValue = hipMaxValue;
	}

	public void setCalorieFormat( String calorieFormat ) {
		this.calorieFormat = calorieFormat;
	}

	public void setHelpUrl( String helpUrl ) {
		this.helpUrl = helpUrl;
	}

	public void setAppVersionMax( Integer appVersionMax ) {
		this.appVersionMax = appVersionMax;
	}

	public void setRetryLabel( String retryLabel ) {
		this.retryLabel = retryLabel;
	}

	public void setTimeoutLabel( String timeoutLabel ) {
		this.timeoutLabel = timeoutLabel;
	}

	public void setFaqUrl( String faqUrl ) {
		this.faqUrl = faqUrl;
	}

	public String getHelpTitle() {
		return helpTitle;
	}

	public void setHelpTitle( String helpTitle ) {
		this.helpTitle = helpTitle;
	}

	public void setHipFormat( String hipFormat ) {
		this.hipFormat = hipFormat;
	}

	public void setWaistMaxValue( String waistMaxValue ) {
		this.waistMaxValue = waistMaxValue;
	}

	public void setSleepUnit( String sleepUnit ) {
		this.sleepUnit = sleepUnit;
	}

	public void setStepFormat( String stepFormat ) {
		this.stepFormat = stepFormat;
	}

	/**
	 * Takes a primitive int, so unlike setStrideUnitId this setter can never receive null.
	 */
	public void setWeightUnitId( int weightUnitId ) {
		this.weightUnitId = weightUnitId;
	}

	public void setRegionName( String regionName ) {
		this.regionName = regionName;
	}

	public void setSleepFormat( String sleepFormat ) {
		this.sleepFormat = sleepFormat;
	}

	public void setCalorieUnit( String calorieUnit ) {
		this.calorieUnit = calorieUnit;
	}

	public void setCopyrightFormat( String copyrightFormat ) {
		this.copyrightFormat = copyrightFormat;
	}

	public void setSleepMaxValue( Integer sleepMaxValue ) {
		this.sleepMaxValue = sleepMaxValue;
	}

	public void setMaxDevices( Integer maxDevices ) {
		this.maxDevices = maxDevices;
	}

	public void setBodyFatFormat( String bodyFatFormat ) {
		this.bodyFatFormat = bodyFatFormat;
	}

	public void setBatchSize( Integer batchSize ) {
		this.batchSize = batchSize;
	}

	public void setBodyFatUnit( String bodyFatUnit ) {
		this.bodyFatUnit = bodyFatUnit;
	}

	public void setCacheLimit( Integer cacheLimit ) {
		this.cacheLimit = cacheLimit;
	}

	public void setWaistFormat( String waistFormat ) {
		this.waistFormat = waistFormat;
	}

	public void setMaxUsers( Integer maxUsers ) {
		this.maxUsers = maxUsers;
	}

	public void setWaistUnit( String waistUnit ) {
		this.waistUnit = waistUnit;
	}

	public void setLogRetentionDays( Integer logRetentionDays ) {
		this.logRetentionDays = logRetentionDays;
	}

	public void setSyncInterval( Integer syncInterval ) {
		this.syncInterval = syncInterval;
	}

	/**
	 * Accepts any string, including non-numeric text or null; nothing here parses it.
	 */
	public void setWeightMaxValue( String weightMaxValue ) {
		this.weightMaxValue = weightMaxValue;
	}

	public void setPrivacyFormat( String privacyFormat ) {
		this.privacyFormat = privacyFormat;
	}

	public void setHeightUnitId( Integer heightUnitId ) {
		this.heightUnitId = heightUnitId;
	}

	public void setTermsUrl( String termsUrl ) {
		this.termsUrl = termsUrl;
	}

	public void setLogLimit( Integer logLimit ) {
		this.logLimit = logLimit;
	}

	public void setSyncLabel( String syncLabel ) {
		this.syncLabel = syncLabel;
	}

	public void setBmiFormat( String bmiFormat ) {
		this.bmiFormat = bmiFormat;
	}

	public void setRetryCount( Integer retryCount ) {
		this.retryCount = retryCount;
	}

	public void setMaxRecords( Integer maxRecords ) {
		this.maxRecords = maxRecords;
	}

	/**
	 * Stores minAge as given; negative ages and null are not rejected.
	 */
	public void setMinAge( Integer minAge ) {
		this.minAge = minAge;
	}

	public void setContactEmail( String contactEmail ) {
		this.contactEmail = contactEmail;
	}

	public void setPrivacyUrl( String privacyUrl ) {
		this.privacyUrl = privacyUrl;
	}

	public void setCopyrightText( String copyrightText ) {
		this.copyrightText = copyrightText;
	}

}
