/*
 * Holds one set of app-level settings: range values (default, min, max, step), an interval, start
 * and end hours, a sensitivity, a mode and an enabled flag, plus many named values that callers
 * read. The unit getters further down have no fields of their own and read the range and hour
 * fields, so setStartHour, for example, also changes the blood pressure unit. Several getters skip
 * the fields and read SettingManager's value preferences on each call, falling back to the field
 * when the key is absent. The package-private setters serve the setting package's loader, and the
 * public setters change values in memory only.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * アプリ設定クラス.
 */
public class AppSetting {

    /** ログ表示用タグ */
    private static final String TAG = DebugLog.describeClass(AppSetting.class);
    private boolean enabled;
    private int defaultValue;
    private int maxValue;
    private int minValue;
    private int unitType;
    private int interval;
    private int startHour;
    private int endHour;
    private int sensitivity;
    private int stepValue;
    private int mode;

    /**
     * stepValue is also returned by getWeightUnit.
     */
    void setStepValue(final int stepValue){
        this.stepValue = stepValue;
    }

    public int getStepValue(){
        return stepValue;
    }

    public int getInterval(){
        return interval;
    }
    /**
     * interval is also the temperature unit, so setInterval and setTemperatureUnit overwrite each
     * other.
     */
    public void setInterval(final int interval){
        this.interval = interval;
    }


    /**
     * unitType is also the stride unit, read by getStrideUnit and written by setStrideUnit.
     */
    void setUnitType(final int unitType){
        this.unitType = unitType;
    }

    public int getUnitType(){
        return unitType;
    }


    void setEnabled(final boolean state){
        this.enabled = state;
    }

    public boolean isEnabled(){
        return enabled;
    }


    /**
     * defaultValue is also read by getHeightUnit.
     */
    void setDefaultValue(final int defaultValue){
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue(){
        return defaultValue;
    }


    /**
     * minValue is also read by getFirstDayOfWeek and getStartDayOfWeek.
     */
    void  setMinValue(int minValue){
        this.minValue = minValue;
    }

    public int getMinValue(){
        return minValue;
    }


    /**
     * maxValue is also read by getDistanceUnit.
     */
    void setMaxValue(int maxValue){
        this.maxValue = maxValue;
    }

    public int getMaxValue(){
        return maxValue;
    }


    /**
     * startHour is also read by getBloodPressureUnit and getPressureUnit.
     */
    void setStartHour(int hour){
        this.startHour = hour;
    }

    public int getStartHour(){
        return startHour;
    }


    /**
     * endHour is also read by getBloodGlucoseUnit.
     */
    void setEndHour(int hour){
        this.endHour = hour;
    }

    public int getEndHour(){
        return endHour;
    }

    public int getMode(){
        return mode;
    }
    public void setMode(int mode){
        this.mode = mode;
    }

    public void setSensitivity(int sensitivity){
        this.sensitivity = sensitivity;
    }
    public int getSensitivity(){
        return sensitivity;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    // The unit getters read the fields SettingManager loads each unit into (key_*_unit, key_first_day_of_week).
    private String appUuid;
    /**
     * The value stored in the preferences under "appUuid" takes precedence. The appUuid field is
     * returned only when that key is absent.
     */
    public String getAppUuid() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getString("appUuid", appUuid); }
    private String appVersion;
    public String getAppVersion() { return appVersion; }
    private long autoUpdate;
    public long getAutoUpdate() { return autoUpdate; }
    public int getBloodGlucoseUnit() { return endHour; }
    public int getBloodPressureUnit() { return startHour; }
    private String contentDataJson;
    public String getContentDataJson() { return contentDataJson; }
    private String deviceUuid;
    /**
     * This uses the same preference-first lookup as getAppUuid, with deviceUuid as the default.
     */
    public String getDeviceUuid() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getString("deviceUuid", deviceUuid); }
    public int getDistanceUnit() { return maxValue; }
    public int getFirstDayOfWeek() { return minValue; }
    public int getHeightUnit() { return defaultValue; }
    private java.util.ArrayList<Integer> hiddenDeviceTypes;
    public java.util.ArrayList<Integer> getHiddenDeviceTypes() { return hiddenDeviceTypes; }
    private String installId;
    /** The id Utility.getOrCreateInstallId saves through SettingManager.setInstallId. */
    public String getInstallId() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getString("installId", installId); }
    private int modelType;
    public int getModelType() { return modelType; }
    private int outputType;
    public int getOutputType() { return outputType; }
    private int residentAreaCode;
    public int getResidentAreaCode() { return residentAreaCode; }
    private int residentAreaId;
    public int getResidentAreaId() { return residentAreaId; }
    public int getStartDayOfWeek() { return minValue; }
    public int getStrideUnit() { return unitType; }
    public int getTemperatureUnit() { return interval; }
    private java.util.ArrayList<String> webServiceNameList;
    public java.util.ArrayList<String> getWebServiceNameList() { return webServiceNameList; }
    public int getWeightUnit() { return stepValue; }
    private boolean accountRestricted;
    public boolean isAccountRestricted() { return accountRestricted; }
    private boolean cloudLinkageEnabled;
    public boolean isCloudLinkageEnabled() { return cloudLinkageEnabled; }
    private boolean cloudPreliminaryPatchRequired;
    public boolean isCloudPreliminaryPatchRequired() { return cloudPreliminaryPatchRequired; }
    private boolean configUpdateDisabled;
    public boolean isConfigUpdateDisabled() { return configUpdateDisabled; }
    private boolean dataMigrationAvailable;
    public boolean isDataMigrationAvailable() { return dataMigrationAvailable; }
    private boolean firstBootCompleted;
    public boolean isFirstBootCompleted() { return firstBootCompleted; }
    private boolean ohcMigrating;
    public boolean isOhcMigrating() { return ohcMigrating; }
    private boolean recordAudioPermissionNeverAskAgain;
    public boolean isRecordAudioPermissionNeverAskAgain() { return recordAudioPermissionNeverAskAgain; }
    void setRecordAudioPermissionNeverAskAgain(boolean recordAudioPermissionNeverAskAgain) { this.recordAudioPermissionNeverAskAgain = recordAudioPermissionNeverAskAgain; }
    private boolean regionRestricted;
    public boolean isRegionRestricted() { return regionRestricted; }
    private boolean registrationCompleted;
    /**
     * Like the other preference-backed flags in this class, this reads the value preferences on
     * every call and uses the field only as the default when the key is absent. The result can
     * therefore change without this object being reloaded.
     */
    public boolean isRegistrationCompleted() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("registrationCompleted", registrationCompleted); }
    private boolean settingStatusSent;
    public boolean isSettingStatusSent() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("settingStatusSent", settingStatusSent); }
    private boolean shareRestricted;
    public boolean isShareRestricted() { return shareRestricted; }
    private boolean syncRestricted;
    public boolean isSyncRestricted() { return syncRestricted; }
    private boolean syncSuspended;
    public boolean isSyncSuspended() { return syncSuspended; }
    private boolean trackingEnabled;
    public boolean isTrackingEnabled() { return trackingEnabled; }
    private boolean transferEventSent;
    public boolean isTransferEventSent() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("transferEventSent", transferEventSent); }
    private boolean transferTracked;
    public boolean isTransferTracked() { return SettingManager.getValuePrefs(jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication.getContext()).getBoolean("transferTracked", transferTracked); }
    private int ocrCloudCurrentValue;
    public void setOcrCloudCurrentValue(int ocrCloudCurrentValue) { this.ocrCloudCurrentValue = ocrCloudCurrentValue; }
    /**
     * This writes unitType, so getUnitType changes with it.
     */
    public void setStrideUnit(int strideUnit) { this.unitType = strideUnit; }
    /**
     * This writes interval, the same field that getInterval returns.
     */
    public void setTemperatureUnit(int temperatureUnit) { this.interval = temperatureUnit; }
    private int appType;
    public int getAppType() { return appType; }
    public int getPressureUnit() { return startHour; }
    private int temperatureUnitId;
    public int getTemperatureUnitId() { return temperatureUnitId; }
    private int unit;
    public int getUnit() { return unit; }
    private java.util.HashMap alarmMap;
    public java.util.HashMap getAlarmMap() { return alarmMap; }
    /**
     * The map starts empty, so getContentsFlagMap does not return null. The getter hands out this
     * map itself, so callers that add entries change this object's state.
     */
    private java.util.HashMap contentsFlagMap = new java.util.HashMap();
    public java.util.HashMap getContentsFlagMap() { return contentsFlagMap; }
    private int countryCode;
    public int getCountryCode() { return countryCode; }
    private float ogscMigratedVersion;
    public float getOgscMigratedVersion() { return ogscMigratedVersion; }
    private int residentArea;
    public int getResidentArea() { return residentArea; }
    private String updateVersion;
    public String getUpdateVersion() { return updateVersion; }
    private int userHashId;
    public int getUserHashId() { return userHashId; }
    private boolean exactAlarmSet;
    public boolean isExactAlarmSet() { return exactAlarmSet; }
    private boolean microphonePermissionAsked;
    public boolean isMicrophonePermissionAsked() { return microphonePermissionAsked; }
    private boolean trackingAgreed;
    public boolean isTrackingAgreed() { return trackingAgreed; }
}
