/*
 * Holds one piece of equipment's configuration as a mutable bean. The no-arg constructor creates
 * it empty, setters fill it one field at a time, and getters read values back. Integer and String
 * fields stay null until set. The int fields start at 0, except activeState, which starts at 1. No
 * method validates or derives a value except getThresholdValue, which substitutes 5 when no
 * threshold is stored. Getters whose names end in 2, Value or Set read the field written by the
 * setter with the plain name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentInfoData {

    private static final String logTag = DebugLog.describeClass(EquipmentInfoData.class);
    /**
     * Explicitly null, which is also the default for an unset reference field, as with extraName,
     * settingsKey and remoteId.
     */
    private String alternateName = null;
    private String bannerUrl;
    /**
     * A primitive, so it reads 0 until setConnectionType runs and can never hold null.
     */
    private int connectionType;
    private Integer colorValue;
    private Integer countryId;
    private Integer flagOne;
    private Integer flagTwo;
    private Integer flagThree;
    private Integer flagFour;
    private Integer flagFive;
    private Integer flagSix;
    private Integer flagSeven;
    private Integer flagEight;
    private String linkUrl;
    private String deviceCode;
    /**
     * Also a primitive, so it is 0 until setPairingCount is called.
     */
    private int pairingCount;
    private String deviceKey;
    private String deviceName;
    private String helpText;
    private Integer orderNumber;
    private Integer rankValue;
    private Integer groupNumber;
    private Integer deviceOrder;
    private Integer languageId;
    private String longName;
    private Integer lastSeenValue;
    private String shortName;
    private String titleText;
    private String extraName = null;
    private String vendorName;
    private String modeName;
    /**
     * Starts at 1, not 0, so a freshly built object reports 1 from getActiveState before any
     * setActiveState call.
     */
    private int activeState = 1;
    private Integer sequenceValue;
    private String subtitleText;
    private String settingCode;
    private String settingsKey = null;
    private Integer categoryId;
    private String iconUrl;
    private String imageUrl;
    private Integer sizeValue;
    /**
     * retryCount, errorCount and displayCount start at 0, which matches Java's default for int,
     * and as primitives they cannot hold null.
     */
    private int retryCount = 0;
    private String extraKey;
    private int errorCount = 0;
    private int displayCount = 0;
    private Integer equipmentId;
    private Integer remoteId = null;
    private Integer priorityValue;
    private Integer modelId;
    private Integer typeId;
    private String detailText;
    private String nameText;
    private Integer statusCode;
    private String updateText;
    private Integer unitId;
    private Integer versionCode;
    private Integer minVersion;
    private Integer maxVersion;
    private Integer weightValue;
    /**
     * While this is null, getThresholdValue reports 5 instead of null.
     */
    private Integer thresholdValue;
    private Integer regionId;
    private Integer registScanMinTimeout;
    private Integer measurementPosition;

    /**
     * Assigns nothing, so every field keeps its declared initial value until a setter runs.
     */
    public EquipmentInfoData() {
    }

    public Integer getModelId() {
        return statusCode;
    }

    public void setDeviceCode(String code) {
        this.deviceCode = code;
    }

    public String getCategoryId() {
        return this.modeName;
    }

    public void setModelId(Integer id) {
        this.modelId = id;
    }

    public Integer getTypeId() {
        return this.colorValue;
    }

    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }

    public Integer getPriorityValue() {
        return this.sequenceValue;
    }

    public void setEquipmentId(Integer id) {
        this.equipmentId = id;
    }

    /**
     * Returns 0 for an object whose setConnectionType was never called.
     */
    public int getConnectionType() {
        return this.connectionType;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public String getTitleText() {
        return this.titleText;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public String getNameText() {
        return this.nameText;
    }

    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    public Integer getUnitId() {
        return this.unitId;
    }

    public void setLastSeenValue(Integer value) {
        this.lastSeenValue = value;
    }

    public Integer getOrderNumber() {
        return this.orderNumber;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getFlagSeven() {
        return this.flagFive;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public Integer getFlagSix() {
        return this.flagSix;
    }

    public void setColorValue(Integer colorValue) {
        this.colorValue = colorValue;
    }

    public Integer getFlagThree() {
        return this.flagThree;
    }

    public void setSequenceValue(Integer sequenceValue) {
        this.sequenceValue = sequenceValue;
    }

    /**
     * Returns 0 until setDisplayCount is called.
     */
    public int getDisplayCount() {
        return this.displayCount;
    }

    /**
     * Takes a primitive int, so passing a null Integer throws NullPointerException on unboxing.
     * The same holds for setPairingCount, setRetryCount, setErrorCount, setDisplayCount and
     * setActiveState.
     */
    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public String getVendorName() {
        return this.vendorName;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getTargetLabel() {
        return this.longName;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public Integer getSequenceValue() {
        return this.languageId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    /**
     * Returns the value stored by setCategoryId, or null if it was never set.
     */
    public Integer getCategoryId2() {
        return this.categoryId;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Returns the value stored by setTypeId, or null if it was never set.
     */
    public Integer getTypeId2() {
        return this.typeId;
    }

    public void setFlagFive(Integer flagFive) {
        this.flagFive = flagFive;
    }

    public void setFlagSix(Integer flagSix) {
        this.flagSix = flagSix;
    }

    public String getShortName() {
        return this.subtitleText;
    }

    public void setFlagThree(Integer flagThree) {
        this.flagThree = flagThree;
    }

    public String getLongName() {
        return this.shortName;
    }

    public String getRankValue() {
        return this.iconUrl;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public String getSettingsKey() {
        return this.settingsKey;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Returns the value stored by setPriorityValue, or null if it was never set.
     */
    public Integer getPriorityValueSet() {
        return this.priorityValue;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public Integer getFlagTwo() {
        return this.flagTwo;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public Integer getFlagEight() {
        return this.flagEight;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the value stored by setFlagSeven, or null if it was never set.
     */
    public Integer getFlagSeven2() {
        return this.flagSeven;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getDeviceOrder() {
        return this.deviceOrder;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    /**
     * Returns 0 until setPairingCount is called.
     */
    public int getPairingCount() {
        return this.pairingCount;
    }

    public Integer getFlagOne() {
        return this.flagOne;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Integer getWeightValue() {
        return this.weightValue;
    }

    public Integer getGroupNumber() {
        return this.maxVersion;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    // Falls back to 5 when no threshold has been set
    public Integer getThresholdValue() {
        // After setThresholdValue(3) this returns 3. Before any set, or after
        // setThresholdValue(null), it returns 5, so callers never receive null from this getter.
        return this.thresholdValue != null ? this.thresholdValue : 5;
    }

    public String getDeviceCode() {
        return this.detailText;
    }

    public void setSettingsKey(String settingsKey) {
        this.settingsKey = settingsKey;
    }

    public String getExtraKey() {
        return this.extraKey;
    }

    public String getDetailText() {
        return this.updateText;
    }

    public void setPriorityValue(Integer priorityValue) {
        this.priorityValue = priorityValue;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public Integer getStatusCode() {
        return this.versionCode;
    }

    public void setFlagTwo(Integer flagTwo) {
        this.flagTwo = flagTwo;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public int getLastSeenValue() {
        return this.retryCount;
    }

    public void setFlagEight(Integer flagEight) {
        this.flagEight = flagEight;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public int getRetryCount() {
        return this.errorCount;
    }

    public void setFlagSeven(Integer flagSeven) {
        this.flagSeven = flagSeven;
    }

    public Integer getMinVersion() {
        return this.minVersion;
    }

    public void setDeviceOrder(Integer deviceOrder) {
        this.deviceOrder = deviceOrder;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public Integer getSizeValue() {
        return this.sizeValue;
    }

    public void setPairingCount(int pairingCount) {
        this.pairingCount = pairingCount;
    }

    public void setFlagOne(Integer flagOne) {
        this.flagOne = flagOne;
    }

    /**
     * Returns the initial 1 until setActiveState replaces it.
     */
    public int getActiveState() {
        return this.activeState;
    }

    public void setWeightValue(Integer weightValue) {
        this.weightValue = weightValue;
    }

    public void setMaxVersion(Integer maxVersion) {
        this.maxVersion = maxVersion;
    }

    public Integer getFlagFour() {
        return this.flagFour;
    }

    /**
     * Accepts null, which restores the fallback of 5 in getThresholdValue.
     */
    public void setThresholdValue(Integer thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public Integer getPulseValue() {
        return this.regionId;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getModeName() {
        return this.settingCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public Integer getRemoteId() {
        return this.rankValue;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getFlagFive() {
        return this.countryId;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public Integer getDetailText2() {
        return this.remoteId;
    }

    public void setSizeValue(Integer sizeValue) {
        this.sizeValue = sizeValue;
    }

    /**
     * Returns the code passed to setDeviceCode, or null if none was passed.
     */
    public String getDeviceCode2() {
        return this.deviceCode;
    }

    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }

    /**
     * Returns the id stored by setModelId, or null if it was never set.
     */
    public Integer getModelIdValue() {
        return this.modelId;
    }

    public void setFlagFour(Integer flagFour) {
        this.flagFour = flagFour;
    }

    /**
     * Returns the value stored by setGroupNumber, or null if it was never set.
     */
    public Integer getGroupNumberValue() {
        return this.groupNumber;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public Integer getEquipmentId() {
        return this.equipmentId;
    }

    public void setSettingCode(String settingCode) {
        this.settingCode = settingCode;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setRankValue(Integer rankValue) {
        this.rankValue = rankValue;
    }

    public String getAlternateName() {
        return this.extraName;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public String getExtraName() {
        return this.alternateName;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     * Returns the Integer stored by setLastSeenValue, so the result may be null.
     */
    public Integer getLastSeenValueSet() {
        return this.lastSeenValue;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }


    /**
     * Has no fallback, unlike the threshold, so it returns null until setRegistScanMinTimeout is
     * called.
     */
    public Integer getRegistScanMinTimeout() {
        return this.registScanMinTimeout;
    }

    public void setRegistScanMinTimeout(Integer registScanMinTimeout) {
        this.registScanMinTimeout = registScanMinTimeout;
    }

    /**
     * Returns null until setMeasurementPosition is called, since no default is assigned.
     */
    public Integer getMeasurementPosition() {
        return this.measurementPosition;
    }

    public void setMeasurementPosition(Integer measurementPosition) {
        this.measurementPosition = measurementPosition;
    }
}
