/*
 * Holds one set of alert notification preferences as plain fields with getters and setters, with
 * no validation, copying or other logic. The vibrate, sound, light and popup flags start false,
 * and volume, sound name and repeat count keep Java defaults (0.0, null, 0) until their setters
 * run.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

public class AppAlertNotifySetting {
	private boolean vibrate = false;
	private boolean sound = false;
	private boolean light = false;
	private boolean popup = false;
	
	/**
	 * Any double is accepted, since setVolume checks no range.
	 */
	private double  volume;
	/**
	 * Null until setSoundName is called, so readers must allow for null.
	 */
	private String  soundName;

	private int repeatCount;

	
	
	public double getVolume() {
		return volume;
	}

	public String getSoundName() {
		return soundName;
	}

	public int getRepeatCount() {
		return repeatCount;
	}
	public boolean isVibrate() {
		return vibrate;
	}

	public boolean isPopup() {
		return popup;
	}


	public boolean isSound() {
		return sound;
	}

	public boolean isLight() {
		return light;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setLight(boolean light) {
		this.light = light;
	}

	/**
	 * Stores any int as given, including zero or negative values.
	 */
	public void setRepeatCount(int i) {
		this.repeatCount = i;
	}

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private boolean appNotifyEnabled;
    /**
     * This flag and the three read below have no setter in this class, so nothing here changes
     * them from false.
     */
    public boolean isAppNotifyEnabled() { return appNotifyEnabled; }
    private boolean configured;
    public boolean isConfigured() { return configured; }
    private boolean enabled;
    public boolean isEnabled() { return enabled; }
    private boolean pushNotifyEnabled;
    public boolean isPushNotifyEnabled() { return pushNotifyEnabled; }
    private boolean alertEnabled;
    /**
     * These four flags only have setters here and store each value exactly as passed.
     */
    public void setAlertEnabled(boolean alertEnabled) { this.alertEnabled = alertEnabled; }
    private boolean notificationEnabled;
    public void setNotificationEnabled(boolean notificationEnabled) { this.notificationEnabled = notificationEnabled; }
    private boolean notifyConfirmed;
    public void setNotifyConfirmed(boolean notifyConfirmed) { this.notifyConfirmed = notifyConfirmed; }
    private boolean settingChanged;
    public void setSettingChanged(boolean settingChanged) { this.settingChanged = settingChanged; }
}
