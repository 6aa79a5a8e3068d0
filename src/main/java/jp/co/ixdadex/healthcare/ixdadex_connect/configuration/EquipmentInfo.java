/*
 * Plain holder for one equipment entry's settings, filled through setters and read by the rest of
 * the app. Many values can be reached under more than one name. Several setters write into fields
 * that other setters and getters also use: measurement type goes into scanTimeout, the sonic
 * timeouts and model id go into the display size and targetCount, registration type goes into
 * subtitle, and display name goes into deviceCode. Because of this sharing, the last setter called
 * on a shared field decides what every reader of it sees. setVitalDataItems fills both the vital
 * data list and the sub item list, and getSubItems prefers the sub item list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentDeviceDefaultData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentInfo {
    /**
     * Each field from here to weightReductionTargetResetDevice has a public setter of its own.
     * Several are read through alias getters near the end of the class rather than through a
     * matching getter, for example bleScanLocalName through getLocalNameRegex.
     */
    private boolean afibDevice;
    private int afibDeviceType;
    private int automaticTransitionForPairing;
    private boolean background;
    private int bgRetryMax;
    private String bleApiVersion;
    private String bleChipName;
    private String bleScanLocalName;
    private String bleScanLocalNameForPairing;
    private int classifiedId;
    private int continuousRegistration;
    private int decimalPoints;
    private int deviceConnectTimeout;
    private String deviceModelClasses;
    private int deviceRegist;
    private HashMap deviceScanErrorHelpUrls;
    private int deviceScanTimeout;
    private boolean displayDiffAndLastTime;
    private String displayName;
    private String displaySubname;
    private int duplicateDataMonitoringInterval;
    private HashMap guidanceFileUrls;
    private String guideFilePrefix;
    private String guideFolderName;
    private int hasPpiData;
    private int hasPpwData;
    private int internalClassifiedId;
    private HashMap languageHelpUrls;
    private int lcdType;
    private int[] levelInfo;
    private int maxId;
    private int measurementPosition;
    private int measurementUnits;
    private int monitoringMeasurementError;
    private String overwriteRegistrationMessage;
    private boolean pinCodeInput;
    private int registScanMaxTimeout;
    private int registScanMinTimeout;
    private String regulatoryInformation;
    private String restrictedDeviceType;
    private String salesArea;
    private int seqCheck;
    private String sspMode;
    private int standard;
    private int subCategory;
    private String varietyName;
    /**
     * Set only by setVitalDataItems, which also points subItems at the same list. Read by
     * getVitalDataItemInfoList and getVitalDataItemList, and by getSubItems as a fallback.
     */
    private ArrayList vitalDataItems;
    private int weightAccuracy;
    private int weightFilteringDevice;
    private int weightReductionTargetResetDevice;

    private String productCode;

    private String modelNumber;

    private String modelName;

    private String deviceName;

    private String title;

    private String subtitle;

    private String shortName;

    private int equipmentId;

    /**
     * Nullable. Both setType and setLevelType write it, so the later call wins. Null makes
     * isTypeOne and isTypeTwo return false.
     */
    private Integer type;

    private int pairingState;

    private String extraDescription = null;

    private String modelImageName;
    
    private String supportUrl = null;
    
    private String faqUrl = null;
    
    private String  helpUrl;
    
    /**
     * Returned by getCategoryId and by four alias getters (device, product, equipment and plain
     * category), so all five always agree.
     */
    private int categoryId;
    
    /**
     * Also holds the measurement type: setMeasurementType writes here and getMeasurementType reads
     * here. setScanTimeout and setMeasurementType therefore overwrite each other.
     */
    private int scanTimeout;
    
    private int scanCount;
    
    private int timeout;
    
    private int retryCount;
    
    /**
     * Shared with the sonic library model id. setSonicLibraryModelId and setTargetCount both write
     * it, and getTargetCount returns whichever ran last.
     */
    private int targetCount;
    /**
     * Starts at 0 and stays 0 or 1 whenever it is written through setDisplayFlag.
     */
    private int displayFlag = 0;
    private int helpIndex;
    private boolean enabled;
    private int registrationStep;
    private HashMap settingMap;
    private boolean selected;
    /**
     * False until setGraphEnabled(true) runs; isGraphEnabled reads it.
     */
    private boolean graphEnabled = false;
    
    private int historyCount;
    
    private int sortOrder;
    
    private String guideText;
    
    private String deviceNote = null;
    /**
     * Preferred by getSubItems. Null until setSubItems or setVitalDataItems runs.
     */
    private ArrayList subItems;
    private EquipmentDeviceDefaultData defaultData;
    /**
     * displayWidth also takes the sonic transfer timeout, and displayHeight also takes the sonic
     * screen transition wait timeout, each through its sonic setter.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Returned by both getDisplayIndices and getIndexIds.
     */
    private int displayIndices[];
    private int layoutId;
    private int maxIndex;
    private int minIndex;
    private int maxValue;
    private int leftOffset;
    private int bottomOffset;
    private int totalLevels;
    private int pageCount = 0;
    private int groupId = 0;
    private int imageResourceId = 0;
    private int layoutType;
    private int rankOrder = 0;
    private int colorIndex = 0;
    private int productType;
    private OcrInfo ocrInfo;
    private String serviceName;
    /**
     * Searched by hasLevelGraphIndex, where a null array counts as holding no index.
     */
    private int[] levelGraphIndices;
    private int[] graphIndices;
    private int graphType;
    private int sequence;
    private String deviceDescription;
    private String deviceCode;
    private int protocolVersion;
    private HashMap localizedNames;
    private CustomInfo customInfo;
    private UserInputInfo userInput;
    private SettingItemInfo settingItem;
    private boolean visible;
    
    private HashMap extraInfo;

    private int unitCount;
    
    private static final String logTag = DebugLog.describeClass(EquipmentInfo.class);
    /**
     * Returns the map set by setLocalizedNames itself, so edits made through it change this entry.
     */
    public HashMap getLocalizedNames() {
        return localizedNames;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through
     * getDisplayIndices and getIndexIds.
     */
    void setDisplayIndices(int[] displayIndices){
        this.displayIndices = displayIndices;
    }
    public void setUnitCount(int unitCount){
        this.unitCount = unitCount;
    }
    
    public int getMaxValue() {
        return maxValue;
    }
    
    public void setDefaultData(EquipmentDeviceDefaultData data) {
        defaultData = data;
    }
    
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
    
    /**
     * Returns the array stored by setGraphIndices, not a copy.
     */
    public int[] getGraphIndices() {
        return graphIndices;
    }
    
    void setExtraInfo(HashMap extra) {
        extraInfo = extra;
    }
    public int getGraphType(){
        return graphType;
    }
    
    public void setGraphEnabled(boolean flag) {
        graphEnabled = flag;
    }

    public HashMap getSettingMap(){
        return settingMap;
    }
    
    /**
     * setDisplayName also writes deviceCode, so whichever of the two runs last decides what
     * getDeviceCode returns.
     */
    void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
    
    public int getScanCount() {
        return scanCount;
    }

    void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public void setRegistrationStep(int registrationStep) {
        this.registrationStep = registrationStep;
    }

    public int getPageCount() {
        return pageCount;
    }
    /**
     * EquipmentConfig.findEquipmentInfo matches on this id and returns the first hit. Entries in
     * one list need distinct ids for each of them to be found.
     */
    void setEquipmentId(int equipmentId){
        this.equipmentId = equipmentId;
    }

    public OcrInfo getOcrInfo() {
        return ocrInfo;
    }

    void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getDeviceName() {
        return this.deviceName;
    }
    
    public void setFaqUrl(String url) {
        this.faqUrl = url;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setSupportUrl(String url) {
        this.supportUrl = url;
    }
    
    public int getDisplayFlag() {
        return displayFlag;
    }
    
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    } 

    public String getExtraDescription() {
        return this.extraDescription;
    }
    
    public void setRankOrder(int rankOrder) {
        this.rankOrder = rankOrder;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    void setLocalizedNames(HashMap map){
        this.localizedNames = map;
    }

    public void setDeviceNote(String deviceNote){
        this.deviceNote = deviceNote;
    }

    void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setSelected(boolean flag) {
        selected = flag;
    }

    public int getLeftOffset() {
        return leftOffset;
    }
    
    public void setProtocolVersion(int protocolVersion){
        this.protocolVersion = protocolVersion;
    }
    
    public int getHistoryCount() {
        return historyCount;
    }

    /**
     * Stored as passed, not copied, so later edits to the array change what hasLevelGraphIndex
     * finds.
     */
    public void setLevelGraphIndices(int levelGraphIndices[]){
        this.levelGraphIndices = levelGraphIndices;
    }
    
    public SettingItemInfo getSettingItem() {
        return settingItem;
    }

    void setGraphIndices(int[] indices) {
        graphIndices = indices;
    }

    public int getTargetCount() {
        return targetCount;
    }

    /**
     * Shares the type field with setLevelType. Passing null makes both isTypeOne and isTypeTwo
     * return false.
     */
    public void setType(Integer type) {
        this.type = type;
    }
    
    public int getDisplayHeight() {
        return displayHeight;
    }
    
    void setGraphType(int type) {
        graphType = type;
    }
    
    public int getDisplayWidth() {
        return  displayWidth;
    }

    void setSettingMap(HashMap setting) {
        settingMap = setting;
    }

    public String getProductCode() {
        return productCode;
    }
    
    public void setScanCount(int count) {
        scanCount = count;
    }
    
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Writes the same field that setMeasurementType uses, so this also changes what
     * getMeasurementType returns.
     */
    public void setScanTimeout(int timeout) {
        scanTimeout = timeout;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
    
    public void setRetryCount(int rc) {
        retryCount = rc;
    }

    public int getGroupId() {
        return groupId;
    }


    public String getModelImageName() {
        return this.modelImageName;
    }
    
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPairingState() {
        return pairingState;
    }

    public UserInputInfo getUserInput() {
        return userInput;
    }
    
    public void setOcrInfo(OcrInfo info) {
        ocrInfo = info;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Also the value that getSeriesName returns.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Returns the stored list itself (the vital data items the config gives the device), or null if
     * it was never set.
     */
    public ArrayList getSubItems() {
        // Falls back to vitalDataItems only while subItems is null. After setVitalDataItems both
        // fields hold the same list. A separate setSubItems call makes this getter and the vital
        // data getters return different lists.
        return subItems != null ? subItems : vitalDataItems;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getGuideText() {
        return guideText;
    }

    public int getMaxIndex() {
        return maxIndex;
    }
    
    void setLayoutId(int layoutId){
        this.layoutId = layoutId;
    }
    
    public String getModelName() {
        return modelName;
    }
    
    public int getSortOrder() {
        return sortOrder;
    }

    // Only "1" enables the flag; any other value, or an unparsable one, clears it.
    public void setDisplayFlag(String displayFlag) {
        // Worked cases: "1" and "01" both parse to 1 and set the flag, while "2" sets 0. null, ""
        // and "1.0" make parseInt throw NumberFormatException, which also sets 0.
        int flag;
        try {
            flag = Integer.parseInt(displayFlag);
        } catch (NumberFormatException e) {
        	this.displayFlag = 0;
            return;
        }

        if (flag == 1) {
        	this.displayFlag = 1;
        } else {
        	this.displayFlag = 0;
        }
    }

    public String getServiceName() {
        return serviceName;
    }
    
    public int getTotalLevels() {
        return totalLevels;
    }
    
    public void setExtraDescription(String description) {
        this.extraDescription = description;
    }
    
    public String getHelpUrl(){
        return helpUrl;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTimeout() {
        return timeout;
    }
    
    /**
     * Linear search. With levelGraphIndices {2, 5}, index 5 returns true and 4 returns false; a
     * null array returns false. Every call writes a verbose log line with the result.
     */
    public boolean hasLevelGraphIndex(int index){
        if(levelGraphIndices != null){
            for (int dIndex : levelGraphIndices) {
                if (dIndex == index) {
                    DebugLog.logVerboseLogcat(logTag, "hasLevelGraphIndex: true. index=" + index);
                    return true;
                }
            }
        }

        DebugLog.logVerboseLogcat(logTag, "hasLevelGraphIndex: false. index=" + index);
        return false;
    }
    
    public String getDeviceNote(){
        return deviceNote;
    }
    

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * The null check comes first, so an unset type returns false instead of throwing on unboxing.
     */
    public boolean isTypeOne() {
        return (null != type && 1 == type.intValue());
    }

    void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }
    
    public int getProductType() {
        return productType;
    }

    public boolean isGraphEnabled() {
        return graphEnabled;
    }
    
    void setLeftOffset(int offset) {
        leftOffset = offset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }
    
    /**
     * Same null-safe test as isTypeOne, this time against 2.
     */
    public boolean isTypeTwo() {
        return (null != type && 2 == type.intValue());
    }
    
    public void setHistoryCount(int count) {
        historyCount = count;
    }
    
    public CustomInfo getCustomInfo() {
        return customInfo;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    
    void setSettingItem(SettingItemInfo setting) {
        settingItem = setting;
    }
    
    public int[] getDisplayIndices(){
        return displayIndices;
    }

    public void setPairingState(int pairingState) {
        this.pairingState = pairingState;
    }
    
    /**
     * Shares targetCount with setSonicLibraryModelId; the later of the two calls wins.
     */
    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }
    
    public EquipmentDeviceDefaultData getDefaultData() {
        return defaultData;
    }
    
    void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * displayHeight is also written by setSonicScreenTransitionWaitTimeout, so the two overwrite
     * each other.
     */
    public void setDisplayHeight(int height) {
        displayHeight = height;
    }
    
    public String getShortName() {
        return this.shortName;
    }
    public void setSequence(int sequence){
        this.sequence = sequence;
    }
    
    /**
     * displayWidth is also written by setSonicTransferTimeout, so the two overwrite each other.
     */
    public void setDisplayWidth(int width) {
        displayWidth = width;
    }
  
    
    public HashMap getExtraInfo() {
        return extraInfo;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    void setProductCode(String productCode) {
        this.productCode = productCode;
    }
    
    public String getDeviceCode() {
        return deviceCode;
    }
    
    void setModelName(String modelName) {
        this.modelName = modelName;
    }
    
    void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }
    
    void setServiceName(String serviceName){
        this.serviceName = serviceName;
    }
    
    void setImageResourceId(int imageResourceId) {
        this.imageResourceId =  imageResourceId;
    }

    public int getRegistrationStep() {
        return registrationStep;
    }

    public void setHelpUrl(String url) {
        this.helpUrl = url;
    }

    void setModelImageName(String modelImageName) {
        this.modelImageName = modelImageName;
    }
    
    public int getEquipmentId() {
        return equipmentId;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void setUserInput(UserInputInfo userInput) {
        this.userInput = userInput;
    }
    
    public String getModelNumber() {
        return modelNumber;
    }

    void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Shares subtitle with setRegistrationType, so getSubtitle and getRegistrationType always
     * return the same value.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFaqUrl() {
        return this.faqUrl;
    }

    void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Replaces only subItems. vitalDataItems and its getters keep the list given to
     * setVitalDataItems.
     */
    void setSubItems(ArrayList subItems) {
        this.subItems = subItems;
    }

    public String getSupportUrl() {
        return this.supportUrl;
    }
    
    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }
    
    void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }
    public int getMinIndex() {
        return minIndex;
    }
    
    public int getColorIndex() {
        return colorIndex;
    }
    
    void setCustomInfo(CustomInfo customInfo) {
        this.customInfo = customInfo;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    public int getRankOrder() {
        return rankOrder;
    }
    
    public void setHelpIndex(int index) {
        helpIndex = index;
    }
    
    public void setTotalLevels(int totalLevel){
        this.totalLevels = totalLevel;
    }

    public void setAfibDevice(boolean afibDevice) {
        this.afibDevice = afibDevice;
    }

    public void setAfibDeviceType(int afibDeviceType) {
        this.afibDeviceType = afibDeviceType;
    }

    public void setAutomaticTransitionForPairing(int automaticTransitionForPairing) {
        this.automaticTransitionForPairing = automaticTransitionForPairing;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setBgRetryMax(int bgRetryMax) {
        this.bgRetryMax = bgRetryMax;
    }

    public void setBleApiVersion(String bleApiVersion) {
        this.bleApiVersion = bleApiVersion;
    }

    public void setBleChipName(String bleChipName) {
        this.bleChipName = bleChipName;
    }

    public void setBleScanLocalName(String bleScanLocalName) {
        this.bleScanLocalName = bleScanLocalName;
    }

    public void setBleScanLocalNameForPairing(String bleScanLocalNameForPairing) {
        this.bleScanLocalNameForPairing = bleScanLocalNameForPairing;
    }

    public void setClassifiedId(int classifiedId) {
        this.classifiedId = classifiedId;
    }

    public void setContinuousRegistration(int continuousRegistration) {
        this.continuousRegistration = continuousRegistration;
    }

    public void setDecimalPoints(int decimalPoints) {
        this.decimalPoints = decimalPoints;
    }

    public void setDeviceConnectTimeout(int deviceConnectTimeout) {
        this.deviceConnectTimeout = deviceConnectTimeout;
    }


    public void setDeviceModelClasses(String deviceModelClasses) {
        this.deviceModelClasses = deviceModelClasses;
    }

    public void setDeviceRegist(int deviceRegist) {
        this.deviceRegist = deviceRegist;
    }

    public void setDeviceScanErrorHelpUrls(HashMap deviceScanErrorHelpUrls) {
        this.deviceScanErrorHelpUrls = deviceScanErrorHelpUrls;
    }

    /**
     * Separate from scanTimeout: getDeviceScanTimeout reads this field and getScanTimeout does
     * not.
     */
    public void setDeviceScanTimeout(int deviceScanTimeout) {
        this.deviceScanTimeout = deviceScanTimeout;
    }

    public int getDeviceScanTimeout() {
        return deviceScanTimeout;
    }

    public void setDisplayDiffAndLastTime(boolean displayDiffAndLastTime) {
        this.displayDiffAndLastTime = displayDiffAndLastTime;
    }

    /** The loaded displayName, which the parser sets and the name readers read as deviceCode. */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        // Order matters. A later setDeviceCode replaces this copy, and a later setDisplayName
        // replaces a code that was set earlier.
        this.deviceCode = displayName;
    }

    public void setDisplaySubname(String displaySubname) {
        this.displaySubname = displaySubname;
    }

    public void setDuplicateDataMonitoringInterval(int duplicateDataMonitoringInterval) {
        this.duplicateDataMonitoringInterval = duplicateDataMonitoringInterval;
    }

    public void setGuidanceFileUrls(HashMap guidanceFileUrls) {
        this.guidanceFileUrls = guidanceFileUrls;
    }

    public void setGuideFilePrefix(String guideFilePrefix) {
        this.guideFilePrefix = guideFilePrefix;
    }

    public void setGuideFolderName(String guideFolderName) {
        this.guideFolderName = guideFolderName;
    }

    public void setHasPpiData(int hasPpiData) {
        this.hasPpiData = hasPpiData;
    }

    public void setHasPpwData(int hasPpwData) {
        this.hasPpwData = hasPpwData;
    }

    public void setInternalClassifiedId(int internalClassifiedId) {
        this.internalClassifiedId = internalClassifiedId;
    }

    public void setLanguageHelpUrls(HashMap languageHelpUrls) {
        this.languageHelpUrls = languageHelpUrls;
    }

    public void setLcdType(int lcdType) {
        this.lcdType = lcdType;
    }


    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setLevelInfo(int[] levelInfo) {
        this.levelInfo = levelInfo;
    }

    /** The LEVEL_TYPE column: the type isTypeOne, isTypeTwo and getType read. */
    public void setLevelType(Integer levelType) {
        this.type = levelType;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public void setMeasurementPosition(int measurementPosition) {
        this.measurementPosition = measurementPosition;
    }

    public void setMeasurementType(int measurementType) {
        // Lands in scanTimeout, so getScanTimeout and getMeasurementType return the same number.
        // For example, both return 3 after setMeasurementType(3), until setScanTimeout changes it.
        this.scanTimeout = measurementType;
    }

    public void setMeasurementUnits(int measurementUnits) {
        this.measurementUnits = measurementUnits;
    }

    public void setMonitoringMeasurementError(int monitoringMeasurementError) {
        this.monitoringMeasurementError = monitoringMeasurementError;
    }

    public void setOverwriteRegistrationMessage(String overwriteRegistrationMessage) {
        this.overwriteRegistrationMessage = overwriteRegistrationMessage;
    }

    public void setPinCodeInput(boolean pinCodeInput) {
        this.pinCodeInput = pinCodeInput;
    }

    public boolean isPinCodeInput() {
        return pinCodeInput;
    }

    public void setRegistScanMaxTimeout(int registScanMaxTimeout) {
        this.registScanMaxTimeout = registScanMaxTimeout;
    }

    public void setRegistScanMinTimeout(int registScanMinTimeout) {
        this.registScanMinTimeout = registScanMinTimeout;
    }

    public void setRegistrationType(String registrationType) {
        // The registration type (e.g. "ECG-1") is the subtitle the ECG code reads the variety from.
        this.subtitle = registrationType;
    }

    public void setRegulatoryInformation(String regulatoryInformation) {
        this.regulatoryInformation = regulatoryInformation;
    }

    public void setRestrictedDeviceType(String restrictedDeviceType) {
        this.restrictedDeviceType = restrictedDeviceType;
    }

    public void setSalesArea(String salesArea) {
        this.salesArea = salesArea;
    }

    public void setSeqCheck(int seqCheck) {
        this.seqCheck = seqCheck;
    }


    public void setSonicLibraryModelId(int sonicLibraryModelId) {
        // Lands in targetCount, and getTargetCount returns it until setTargetCount overwrites it.
        this.targetCount = sonicLibraryModelId;
    }

    public void setSonicScreenTransitionWaitTimeout(int sonicScreenTransitionWaitTimeout) {
        // Lands in displayHeight, so getDisplayHeight returns this timeout.
        this.displayHeight = sonicScreenTransitionWaitTimeout;
    }

    public void setSonicTransferTimeout(int sonicTransferTimeout) {
        // Lands in displayWidth, so getDisplayWidth returns this timeout.
        this.displayWidth = sonicTransferTimeout;
    }

    public void setSspMode(String sspMode) {
        this.sspMode = sspMode;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }


    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }

    public void setVitalDataItems(ArrayList vitalDataItems) {
        // Both fields end up pointing at the same list, so getSubItems, getVitalDataItemInfoList
        // and getVitalDataItemList agree until setSubItems is called. A null argument clears both
        // fields.
        this.vitalDataItems = vitalDataItems;
        this.subItems = vitalDataItems;
    }

    public int getWeightAccuracy() {
        return weightAccuracy;
    }

    public void setWeightAccuracy(int weightAccuracy) {
        this.weightAccuracy = weightAccuracy;
    }

    public void setWeightFilteringDevice(int weightFilteringDevice) {
        this.weightFilteringDevice = weightFilteringDevice;
    }

    public void setWeightReductionTargetResetDevice(int weightReductionTargetResetDevice) {
        this.weightReductionTargetResetDevice = weightReductionTargetResetDevice;
    }

    /** The TYPE column (model name); the same value getModelImageName returns. */
    public String getDeviceType() {
        return modelImageName;
    }

    /**
     * Returns displayName. getDeviceCode returns the same string only as long as no setDeviceCode
     * call has run after setDisplayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Reads subtitle, so setSubtitle changes this result as well.
     */
    public String getRegistrationType() {
        return subtitle;
    }

    public int getStandard() {
        return standard;
    }

    public int getSubCategory() {
        return subCategory;
    }

    /**
     * May return null when nothing was set or null was passed; isTypeOne and isTypeTwo handle that
     * case.
     */
    public Integer getType() {
        return type;
    }

    /**
     * Returns deviceConnectTimeout exactly as setDeviceConnectTimeout stored it, with no unit
     * conversion.
     */
    public int getConnectTimeout() {
        return deviceConnectTimeout;
    }

    /**
     * Returns bgRetryMax from setBgRetryMax.
     */
    public int getMaxBgRetryCount() {
        return bgRetryMax;
    }

    /**
     * Returns the background flag from setBackground.
     */
    public boolean isBackgroundTransferEnabled() {
        return background;
    }

    // Names other parts read, over the EQUIPMENT_INFO columns ConfigDatabaseManager fills.
    public boolean isAfibDetectionSupported() {
        return afibDevice;
    }

    public int getAfibType() {
        return afibDeviceType;
    }

    /**
     * This getter and the next three all return categoryId, the same value as getCategoryId.
     */
    public int getDeviceCategory() {
        return categoryId;
    }

    public int getProductCategory() {
        return categoryId;
    }

    public int getEquipmentCategory() {
        return categoryId;
    }

    public int getCategory() {
        return categoryId;
    }

    /**
     * Returns the deviceModelClasses string unchanged, as setDeviceModelClasses stored it.
     */
    public String getDeviceModelClass() {
        return deviceModelClasses;
    }

    /**
     * Same list object as getVitalDataItemList, typed through an unchecked conversion. Its
     * elements are not checked here to be VitalDataItemInfo.
     */
    public ArrayList<VitalDataItemInfo> getVitalDataItemInfoList() {
        return vitalDataItems;
    }

    public ArrayList getVitalDataItemList() {
        return vitalDataItems;
    }

    /**
     * Both this getter and getLocalNamePattern return bleScanLocalName.
     */
    public String getLocalNameRegex() {
        return bleScanLocalName;
    }

    public String getLocalNamePattern() {
        return bleScanLocalName;
    }

    /**
     * Returns weightFilteringDevice.
     */
    public int getWeightFilteringType() {
        return weightFilteringDevice;
    }

    /**
     * Returns weightReductionTargetResetDevice.
     */
    public int getShareFlag() {
        return weightReductionTargetResetDevice;
    }

    /**
     * Zero counts as no code. An unset classifiedId (default 0) and an explicit setClassifiedId(0)
     * both give false, and getModelCode still returns 0 in that case.
     */
    public boolean hasModelCode() {
        return classifiedId != 0;
    }

    public int getModelCode() {
        return classifiedId;
    }

    /**
     * Returns maxId from setMaxId.
     */
    public int getUserCount() {
        return maxId;
    }

    /**
     * This getter and getRestrictionInfo both return restrictedDeviceType.
     */
    public String getModelType() {
        return restrictedDeviceType;
    }

    public String getRestrictionInfo() {
        return restrictedDeviceType;
    }

    /**
     * Returns sspMode from setSspMode.
     */
    public String getPairingType() {
        return sspMode;
    }

    public int getMeasurementType() {
        return scanTimeout;
    }

    /** Seconds a registration scans before it takes the strongest device heard (StateWaitScan's wait timer). */
    public int getRegistrationTimeout() {
        // Returns registScanMinTimeout from setRegistScanMinTimeout.
        return registScanMinTimeout;
    }

    /**
     * Same array as getDisplayIndices.
     */
    public int[] getIndexIds() {
        return displayIndices;
    }

    public int getAutomaticTransitionForPairing() {
        return automaticTransitionForPairing;
    }

    /**
     * Returns deviceName, the same value as getDeviceName.
     */
    public String getSeriesName() {
        return deviceName;
    }

    /**
     * Returns guideFolderName from setGuideFolderName.
     */
    public String getImageDirectory() {
        return guideFolderName;
    }

    /**
     * Returns displaySubname from setDisplaySubname.
     */
    public String getInterviewName() {
        return displaySubname;
    }

    /** Measurement intervals of an equipment with an interval setting. */
    public static class MeasurementPattern {
        private int[] intervals;

        /**
         * Returns the array itself, not a copy.
         */
        public int[] getIntervals() {
            return intervals;
        }
    }

    // Equipment values no EQUIPMENT_INFO column carries; they keep their defaults.
    private int dataVersion = -1;
    /**
     * Null means no interval setting, which is what hasIntervalSetting tests.
     */
    private MeasurementPattern measurementPattern;
    private String multiModelInfo;
    private int pairingMode;
    private int functionFlags;
    private int functionCategory;
    private int userMode;
    private boolean oppDataSupported;
    private int oppDataMode;
    private String serialIdPattern;
    private int transferType;
    private int reportCode;

    /**
     * -1 is the field's initial value.
     */
    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * True only when measurementPattern is not null.
     */
    public boolean hasIntervalSetting() {
        return measurementPattern != null;
    }

    public MeasurementPattern getMeasurementPattern() {
        return measurementPattern;
    }

    public String getMultiModelInfo() {
        return multiModelInfo;
    }

    public int getPairingMode() {
        return pairingMode;
    }

    public int getFunctionFlags() {
        return functionFlags;
    }

    public int getFunctionCategory() {
        return functionCategory;
    }

    public int getUserMode() {
        return userMode;
    }

    public boolean isOppDataSupported() {
        return oppDataSupported;
    }

    public int getOppDataMode() {
        return oppDataMode;
    }

    public String getSerialIdPattern() {
        return serialIdPattern;
    }

    public int getTransferType() {
        return transferType;
    }

    public int getReportCode() {
        return reportCode;
    }
}
