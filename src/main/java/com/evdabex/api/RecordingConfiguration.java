package com.evdabex.api;

import com.evdabex.common.PublicApi;
import com.evdabex.ecg.core.model.YAxisScaleTypes;
import com.evdabex.ecg.record.FilterType;

import java.io.Serializable;

/**
 * The RecordingConfiguration class is used to configure the parameters of an ECG recording.
 */
@PublicApi
@SuppressWarnings("unused")
public class RecordingConfiguration implements Serializable {


    /**
     * The device that will be used to collect the ECG data as part of this session.
     */
    private EvdaBexDevice device;

    /**
     * Enum indicating the lead number (s) for the captured ECG.
     */
    private LeadConfiguration leads;

    /**
     * The {@link FilterType} used for this ECG capture.
     */
    private FilterType filterType = DEFAULT_FILTER_TYPE;


    /**
     * The time limit in seconds for this ECG capture.
     */
    private int maxDurationSeconds = DEFAULT_MAX_DURATION_SECONDS;

    /**
     * The number of seconds to pause before continuing the ECG trace after an artifact is detected.
     */
    private int resetDurationSeconds = DEFAULT_RESET_DURATION_SECONDS;

    /**
     * Specified mains frequency (50 or 60 Hz). If mainsFrequency is zero, the default analysis algorithms are used. If it is either 50 or 60, autodetection of mains frequency is disabled and the specified frequency is used.
     */
    private int mainsFrequency;

    /**
     * If true, only the ECG strip will be shown during the capture Activity. If false, both the ECG strip and the waveform will be shown. Default value is false.
     */
    private boolean hideTrace;

    /**
     * If true, the results Activity will not be shown at the end of the sensor recording.
     */
    private boolean hideResultActivity;

    /**
     * If set, overrides the Bluetooth device name if the name is not broadcast prior to the Android Bluetooth stack.
     */
    private String overrideDeviceName;

    /**
     * The initial scaling setting (mm per Volt)
     */
    private YAxisScaleTypes yAxisScaleTypes = YAxisScaleTypes.Y_AXIS_SCALE_10;

    /**
     * Instantiates a new Recording configuration.
     *
     * @param device : The device that will be used to collect the ECG data as part of this session.
     * @param leads  : the {@link LeadConfiguration} of the sensor (Single Lead vs. Six Lead).
     */
    @PublicApi
    public RecordingConfiguration(EvdaBexDevice device, LeadConfiguration leads) {
        // The other fields keep their initializers: ENHANCED filter, 30 s limit, 10 s reset,
        // Y_AXIS_SCALE_10, mains frequency 0 (default algorithms), both hide flags false and no
        // override name. Neither argument is checked for null.
        this.device = device;
        this.leads = leads;
    }

    /**
     * Gets the device that will be used to collect the ECG data as part of this session.
     *
     * @return the device
     */
    @PublicApi
    public EvdaBexDevice getDevice() {
        return device;
    }

    /**
     * Gets The {@link FilterType} used for this ECG capture..
     *
     * @return the filter type
     */
    @PublicApi
    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Gets whether the results Activity is hidden at the end of recording.
     *
     * @return the hide result activity
     */
    @PublicApi
    public boolean getHideResultActivity() {
        return hideResultActivity;
    }

    /**
     * Gets Enum indicating the lead number (s) for the captured ECG.
     *
     * @return the leads
     */
    @PublicApi
    public LeadConfiguration getLeads() {
        return leads;
    }

    /**
     * Gets Specified mains frequency (50 or 60 Hz). Zero means the default analysis algorithms are used.
     *
     * @return the mains frequency
     */
    @PublicApi
    public int getMainsFrequency() {
        return mainsFrequency;
    }

    /**
     * Gets The time limit in seconds for this ECG capture.
     *
     * @return the max duration in seconds
     */
    @PublicApi
    public int getMaxDurationSeconds() {
        return maxDurationSeconds;
    }

    /**
     * Gets the name that overrides the Bluetooth device name.
     *
     * @return the override device name
     */
    @PublicApi
    public String getOverrideDeviceName() {
        return overrideDeviceName;
    }

    /**
     * Gets The number of seconds to pause before continuing the ECG trace after an artifact is detected.
     *
     * @return the reset duration in seconds
     */
    @PublicApi
    public int getResetDurationSeconds() {
        return resetDurationSeconds;
    }

    /**
     * Gets Sample rate.
     *
     * @return the sample rate
     */
    @PublicApi
    public int getSampleRate() {
        // Fixed at 300 Hz whatever the device or leads, and there is no setter. A default 30 s
        // capture gives 300 × 30 = 9000 samples.
        return DEFAULT_SAMPLE_RATE_Hz;
    }

    /**
     * figure out the y-axis scale (mm per volt) setting
     *
     * @return the y-axis scale (mm per volt)
     */
    @PublicApi
    public YAxisScaleTypes getyAxisScaleTypes() {
        // The lowercase y after get is part of the public name, so renaming it breaks existing
        // callers.
        return yAxisScaleTypes;
    }

    /**
     * Gets If true, there will not be a record of the ECG trace during the sensor recording. If false, there will.
     *
     * @return the hide trace
     */
    @PublicApi
    public boolean isHideTrace() {
        return hideTrace;
    }

    /**
     * Sets Set the device that will be used to collect the ECG data as part of this session..
     *
     * @param device : The device that will be used to collect the ECG data as part of this session.
     */
    @PublicApi
    public void setDevice(EvdaBexDevice device) {
        this.device = device;
    }

    /**
     * Sets The {@link FilterType} used for this ECG capture..
     *
     * @param filterType the filter type
     */
    @PublicApi
    public void setFilterType(FilterType filterType) {
        // Null is stored as given. The ENHANCED default applies only until this is called.
        this.filterType = filterType;
    }

    /**
     * Sets whether the results Activity is hidden at the end of recording.
     *
     * @param hideResultActivity the hide result activity
     */
    @PublicApi
    public void setHideResultActivity(boolean hideResultActivity) {
        this.hideResultActivity = hideResultActivity;
    }

    /**
     * Sets If true, only the Heart Rate will be shown during the capture Activity. If false, both the Heart Rate and the waveform will be shown. Default value is false.
     *
     * @param hideTrace the hide trace
     */
    @PublicApi
    public void setHideTrace(boolean hideTrace) {
        this.hideTrace = hideTrace;
    }

    /**
     * Sets Enum indicating the lead number (s) for the captured ECG.
     *
     * @param leads the leads
     */
    @PublicApi
    public void setLeads(LeadConfiguration leads) {
        this.leads = leads;
    }

    /**
     * Sets Specified mains frequency (50 or 60 Hz). Zero means the default analysis algorithms are used.
     *
     * @param mainsFrequency the mains frequency
     */
    @PublicApi
    public void setMainsFrequency(int mainsFrequency) {
        // Stored as given with no range check. 0 selects the default algorithms and 50 or 60
        // disables autodetection, so other values have no documented meaning.
        this.mainsFrequency = mainsFrequency;
    }

    /**
     * Sets The time limit in seconds for this ECG capture.
     *
     * @param maxDurationSeconds the max duration in seconds
     */
    @PublicApi
    public void setMaxDurationSeconds(int maxDurationSeconds) {
        // Seconds, stored without a range check.
        this.maxDurationSeconds = maxDurationSeconds;
    }

    /**
     * Sets the name that overrides the Bluetooth device name if the name is not broadcast prior to the Android Bluetooth stack.
     *
     * @param overrideDeviceName the override device name
     */
    @PublicApi
    public void setOverrideDeviceName(String overrideDeviceName) {
        // Null, the default, means no override.
        this.overrideDeviceName = overrideDeviceName;
    }

    /**
     * Sets The number of seconds to pause before continuing the ECG trace after an artifact is detected.
     *
     * @param resetDurationSeconds the reset duration in seconds
     */
    @PublicApi
    public void setResetDurationSeconds(int resetDurationSeconds) {
        // Seconds, stored without a range check. The default is DEFAULT_RESET_DURATION_SECONDS
        // (10).
        this.resetDurationSeconds = resetDurationSeconds;
    }

    /**
     * set the initial y-axis scaling in mm/V, pass one of following Y-axis scale value if initial setting is needed:
     *
     * <ul>
     * <li>a. Y_AXIS_SCALE_10</li>
     * <li>b. Y_AXIS_SCALE_15</li>
     * <li>c. Y_AXIS_SCALE_20</li>
     * </ul>
     *
     * @param yAxisScaleTypes the y-axis scale (mm per volt)
     */
    @PublicApi
    public void setyAxisScaleTypes(YAxisScaleTypes yAxisScaleTypes) {
        // Any value, including null, is stored as given. Y_AXIS_SCALE_10 applies until this is
        // called.
        this.yAxisScaleTypes = yAxisScaleTypes;
    }

    @Override
    public String toString() {
        // The device name is wrapped in single quotes, so an unset name prints as
        // overrideDeviceName='null'.
        return "RecordingConfiguration{" +
                "device=" + device +
                ", leads=" + leads +
                ", filterType=" + filterType +
                ", maxDurationSeconds=" + maxDurationSeconds +
                ", resetDurationSeconds=" + resetDurationSeconds +
                ", mainsFrequency=" + mainsFrequency +
                ", hideTrace=" + hideTrace +
                ", hideResultActivity=" + hideResultActivity +
                ", overrideDeviceName='" + overrideDeviceName + '\'' +
                ", yAxisScaleTypes=" + yAxisScaleTypes +
                '}';
    }

    /**
     * Change this whenever the serialized fields change. Instances written under another value
     * fail to deserialize with InvalidClassException. Every field's type must also be
     * serializable, or writing an instance throws NotSerializableException.
     */
    private static final long serialVersionUID = 3L;

    // Supported mains frequencies.
    @PublicApi
    public final static int MAINS_FREQUENCY_50Hz = 50;
    @PublicApi
    public final static int MAINS_FREQUENCY_60Hz = 60;

    /**
     * The field initializers above read these constants although they are declared later. Static
     * fields are set when the class initializes, before any instance is built, so this order
     * works.
     */
    @PublicApi
    public final static FilterType DEFAULT_FILTER_TYPE = FilterType.ENHANCED;

    /**
     * The constant DEFAULT_MAX_DURATION_SECONDS.
     */
    @PublicApi
    public final static int DEFAULT_MAX_DURATION_SECONDS = 30;

    /**
     * The constant DEFAULT_RESET_DURATION_SECONDS.
     */
    @PublicApi
    public final static int DEFAULT_RESET_DURATION_SECONDS = 10;

    /**
     * Private, so callers read it only through getSampleRate().
     */
    private static final int DEFAULT_SAMPLE_RATE_Hz = 300;
}
