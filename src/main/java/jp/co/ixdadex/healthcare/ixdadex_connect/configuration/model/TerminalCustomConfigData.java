package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for Terminal-specific setting defaults table
 * </pre>
 *
 */
public class TerminalCustomConfigData {

	// Class name
	private static final String logTag = DebugLog.describeClass(TerminalCustomConfigData.class);

    /**
     * Every setting starts null, and the getters supply the fallbacks, not the fields. String
     * getters return "Undefined" and Integer getters return BaseDataModel.UNSET. getTerminalName
     * is the exception and returns null as stored.
     */
    private String  terminalName;      // Terminal name
	private Integer volumeLevel;       // Default volume
	private Integer brightnessLevel;   // Default brightness
	private Integer sleepTimer;        // Sleep timer
	private Integer vibrationLevel;    // Vibration option
	private Integer soundLevel;        // Sound option
	private Integer backlightTime;     // Backlight time
	private Integer autoOffTime;       // Automatic power-off time/dimming time
	private Integer unitSystem;        // Unit system
	private Integer dateFormat;        // Date format
	private Integer timeFormat;        // Time display format
	private Integer languageId;        // Language ID
	private String  screenSaver;       // Screen saver
	private Integer powerSaveMode;     // Power save mode
	private String  wallpaper;         // Wallpaper
	private String  ringtone;          // Ringtone
	private Integer ringVolume;        // Ringtone volume
	private String  themeName;         // Preset theme Name
	private Integer fontSize;          // Font size
	private String  fontName;          // Font
	/**
	 * This raw list receives VarietyDefaultSettingInfoData items through addVarietyDefaultSetting.
	 * The field itself does not enforce the element type.
	 */
	private ArrayList varietyDefaultSettings; // Model-specific setting items (collection)

	/**
	 * Default constructor
	 */
	public TerminalCustomConfigData() {
        // The list is created empty here, so addVarietyDefaultSetting and
        // getVarietyDefaultSettings start from a list, not null.
        this.varietyDefaultSettings = new ArrayList<>();
	}

    /**
     * Sets the value of the screenSaver field.
     * @param screenSaver the value for the screenSaver field.
     */
    public void setScreenSaver(String screenSaver) {
        // Storing null brings back the "Undefined" reading from getScreenSaver.
        this.screenSaver = screenSaver;
    }

    /**
     * Sets the value of the dateFormat field.
     * @param dateFormat the value for the dateFormat field.
     */
    public void setDateFormat(Integer dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Sets the value of the powerSaveMode field.
     * @param powerSaveMode the value for the powerSaveMode field.
     */
    public void setPowerSaveMode(Integer powerSaveMode) {
        this.powerSaveMode = powerSaveMode;
    }

    /**
     * Sets the value of the wallpaper field.
     * @param wallpaper the value for the wallpaper field.
     */
    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    /**
     * Sets the value of the unitSystem field.
     * @param unitSystem the value for the unitSystem field.
     */
    public void setUnitSystem(Integer unitSystem) {
        this.unitSystem = unitSystem;
    }

    /**
     * Sets the value of the ringtone field.
     * @param ringtone the value for the ringtone field.
     */
    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    /**
     * Sets the value of the timeFormat field.
     * @param timeFormat the value for the timeFormat field.
     */
    public void setTimeFormat(Integer timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Sets the value of the sleepTimer field.
     * @param sleepTimer the value for the sleepTimer field.
     */
    public void setSleepTimer(Integer sleepTimer) {
        this.sleepTimer = sleepTimer;
    }

    /**
     * Sets the value of the backlightTime field.
     * @param backlightTime the value for the backlightTime field.
     */
    public void setBacklightTime(Integer backlightTime) {
        this.backlightTime = backlightTime;
    }

    /**
     * Sets the value of the autoOffTime field.
     * @param autoOffTime the value for the autoOffTime field.
     */
    public void setAutoOffTime(Integer autoOffTime) {
        this.autoOffTime = autoOffTime;
    }

    /**
     * Sets the value of the soundLevel field.
     * @param soundLevel the value for the soundLevel field.
     */
    public void setSoundLevel(Integer soundLevel) {
        this.soundLevel = soundLevel;
    }

    /**
     * Sets the value of the vibrationLevel field.
     * @param vibrationLevel the value for the vibrationLevel field.
     */
    public void setVibrationLevel(Integer vibrationLevel) {
        this.vibrationLevel = vibrationLevel;
    }

    /**
     * Sets the value of the brightnessLevel field.
     * @param brightnessLevel the value for the brightnessLevel field.
     */
    public void setBrightnessLevel(Integer brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }

    /**
     * Sets the value of the volumeLevel field.
     * @param volumeLevel the value for the volumeLevel field.
     */
    public void setVolumeLevel(Integer volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    /**
     * Sets the value of the languageId field.
     * @param languageId the value for the languageId field.
     */
    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    /**
     * Sets the value of the terminalName field.
     * @param terminalName the value for the terminalName field.
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * Adds new Model-specific setting items.
     * @param setting the value to add to the varietyDefaultSettings field.
     */
    public void addVarietyDefaultSetting(VarietyDefaultSettingInfoData setting) {
        // No setter replaces the list, so it stays the one created in the constructor. The setting
        // itself is added without a check, so null entries and duplicates can appear.
        if(varietyDefaultSettings != null) {
            varietyDefaultSettings.add(setting);
        }
    }

    /**
     * Gets the value of the themeName field.
     * @return value currently stored in the themeName field.
     */
    public String getThemeName() {
        // A null theme name reads as "Undefined". A theme actually named "Undefined" therefore
        // looks unset to callers.
        return (themeName != null) ? themeName : "Undefined";
    }

    /**
     * Gets the value of the ringVolume field.
     * @return value currently stored in the ringVolume field.
     */
    public Integer getRingVolume() {
        // Null falls back to BaseDataModel.UNSET and never comes back as null. Callers test for
        // unset by comparing against that constant.
        return (ringVolume != null) ? ringVolume : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the fontName field.
     * @return value currently stored in the fontName field.
     */
    public String getFontName() {
        // A font actually named "Undefined" cannot be told apart from no font set.
        return (fontName != null) ? fontName : "Undefined";
    }

    /**
     * Gets the value of the fontSize field.
     * @return value currently stored in the fontSize field.
     */
    public Integer getFontSize() {
        // Once fontSize is set to a number, that number is returned even if it equals
        // BaseDataModel.UNSET, which then reads as unset.
        return (fontSize != null) ? fontSize : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the screenSaver field.
     * @return value currently stored in the screenSaver field.
     */
    public String getScreenSaver() {
        return (screenSaver != null) ? screenSaver : "Undefined";
    }

    /**
     * Gets the value of the dateFormat field.
     * @return value currently stored in the dateFormat field.
     */
    public Integer getDateFormat() {
        // The same Integer fallback applies here and in every numeric getter below, so none of
        // them returns null.
        return (dateFormat != null) ? dateFormat : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the powerSaveMode field.
     * @return value currently stored in the powerSaveMode field.
     */
    public Integer getPowerSaveMode() {
        return (powerSaveMode != null) ? powerSaveMode : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the wallpaper field.
     * @return value currently stored in the wallpaper field.
     */
    public String getWallpaper() {
        // The wallpaper, ringtone and screen saver getters share the "Undefined" fallback and its
        // ambiguity.
        return (wallpaper != null) ? wallpaper : "Undefined";
    }

    /**
     * Gets the value of the unitSystem field.
     * @return value currently stored in the unitSystem field.
     */
    public Integer getUnitSystem() {
        return (unitSystem != null) ? unitSystem : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the ringtone field.
     * @return value currently stored in the ringtone field.
     */
    public String getRingtone() {
        return (ringtone != null) ? ringtone : "Undefined";
    }

    /**
     * Gets the value of the timeFormat field.
     * @return value currently stored in the timeFormat field.
     */
    public Integer getTimeFormat() {
        return (timeFormat != null) ? timeFormat : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the sleepTimer field.
     * @return value currently stored in the sleepTimer field.
     */
    public Integer getSleepTimer() {
        return (sleepTimer != null) ? sleepTimer : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the backlightTime field.
     * @return value currently stored in the backlightTime field.
     */
    public Integer getBacklightTime() {
        return (backlightTime != null) ? backlightTime : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the autoOffTime field.
     * @return value currently stored in the autoOffTime field.
     */
    public Integer getAutoOffTime() {
        return (autoOffTime != null) ? autoOffTime : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the soundLevel field.
     * @return value currently stored in the soundLevel field.
     */
    public Integer getSoundLevel() {
        return (soundLevel != null) ? soundLevel : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the vibrationLevel field.
     * @return value currently stored in the vibrationLevel field.
     */
    public Integer getVibrationLevel() {
        return (vibrationLevel != null) ? vibrationLevel : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the brightnessLevel field.
     * @return value currently stored in the brightnessLevel field.
     */
    public Integer getBrightnessLevel() {
        return (brightnessLevel != null) ? brightnessLevel : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the volumeLevel field.
     * @return value currently stored in the volumeLevel field.
     */
    public Integer getVolumeLevel() {
        return (volumeLevel != null) ? volumeLevel : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the languageId field.
     * @return value currently stored in the languageId field.
     */
    public Integer getLanguageId() {
        // Like the other numeric getters, this returns BaseDataModel.UNSET when the field is null.
        return (languageId != null) ? languageId : BaseDataModel.UNSET;
    }

    /**
     * Gets the value of the terminalName field.
     * @return value currently stored in the terminalName field.
     */
    public String getTerminalName() {
        // Unlike the other getters here, this has no fallback and returns null until
        // setTerminalName is called.
        return terminalName;
    }

    /**
     * Gets the value of the varietyDefaultSettings field.
     * @return value currently stored in the varietyDefaultSettings field.
     */
    public ArrayList getVarietyDefaultSettings() {
        // This returns the live list, so items a caller adds or removes change this object.
        return varietyDefaultSettings;
    }

    /**
     * Sets the value of the themeName field.
     * @param themeName the value for the themeName field.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Sets the value of the ringVolume field.
     * @param ringVolume the value for the ringVolume field.
     */
    public void setRingVolume(Integer ringVolume) {
        // Passing null here makes getRingVolume report BaseDataModel.UNSET again.
        this.ringVolume = ringVolume;
    }

    /**
     * Sets the value of the fontName field.
     * @param fontName the value for the fontName field.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Sets the value of the fontSize field.
     * @param fontSize the value for the fontSize field.
     */
    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }
}
