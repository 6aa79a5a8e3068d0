/*
 * Adapts an ACKit sample stream to an ACECGDataStore. The constructor stores its settings and
 * builds the monitor through createEcgMonitor. After that, startRecording, writeATCSamples and
 * finishRecording forward to the monitor, and the two location getters read file paths from it.
 * Monitor events come back through the ecgMonitorCallback field, which relays six of them to the
 * caller's ACKitDataStoreCallbacks and ignores the rest. The callback object is used without null
 * checks, so it must be non-null.
 */
package com.evdabex.ecg.record;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evdabex.common.PublicApi;
import com.evdabex.universal_monitor.ACECGDataStore;
import com.evdabex.universal_monitor.ECGMonitorCallback;
import com.evdabex.universal_monitor.LeadState;
import com.evdabex.universal_monitor.LeadValues;
import com.evdabex.universal_monitor.RecordingStatus;

import java.util.List;

import kotlin.text.StringsKt;

import timber.log.Timber;

@PublicApi
public final class ACKitDataStoreImpl implements ACKitDataStore {

    /**
     * Settings captured once by the constructor; createEcgMonitor reads appContext, mainsFrequency
     * and filterType from these fields, not from initWithSampleRate's arguments.
     */
    private final Context appContext;
    private final int sampleRate;
    private final int mainsFrequency;
    private final FilterType filterType;
    private final float mainsNoiseThresholdOn;
    private final float mainsNoiseThresholdOff;
    private final ACKitDataStoreCallbacks callback;

    /**
     * Instantiates an instance of {@link ACKitDataStoreImpl} with the filter type
     *
     * @param appContext                Application context
     * @param sampleRate                The sample rate of the ACKit device
     * @param mainsFrequency            The mains frequency of the of the ACKit device
     * @param filterType                The filter type use for this recording.
     * @param mainsNoiseThresholdOn     The mains noise threshold to turn on
     * @param mainsNoiseThresholdOff    The mains noise threshold to turn off
     * @param callback                  Delegation callbacks
     */
    public ACKitDataStoreImpl(
        Context appContext,
        int sampleRate,
        int mainsFrequency,
        FilterType filterType,
        float mainsNoiseThresholdOn,
        float mainsNoiseThresholdOff,
        ACKitDataStoreCallbacks callback
    ) {
        // These assignments must come before the initWithSampleRate call below, because
        // createEcgMonitor reads appContext, mainsFrequency and filterType, and a null appContext
        // would fail at getPackageName.
        this.appContext = appContext;
        this.sampleRate = sampleRate;
        this.mainsFrequency = mainsFrequency;
        this.filterType = filterType;
        this.mainsNoiseThresholdOn = mainsNoiseThresholdOn;
        this.mainsNoiseThresholdOff = mainsNoiseThresholdOff;
        this.callback = callback;
        initWithSampleRate(
            sampleRate,
            mainsFrequency,
            filterType,
            mainsNoiseThresholdOn,
            mainsNoiseThresholdOff,
            callback
        );
    }

    /**
     * The arguments are only logged; the monitor is rebuilt from the constructor's fields, and
     * this instance is returned so calls can be chained.
     */
    @Override
    public ACKitDataStore initWithSampleRate(int sampleRateHz, int mainsFrequencyHz, FilterType filterType,
                                             float mainsNoiseThresholdOn, float mainsNoiseThresholdOff,
                                             ACKitDataStoreCallbacks callbacks) {
        Timber.d("ACKitDataStoreImpl Initialized with sample rate: " + sampleRateHz +
                ", mains frequency: " + mainsFrequencyHz + ", filterType: " + filterType +
                ", mains noise threshold on: " + mainsNoiseThresholdOn + ", off: " + mainsNoiseThresholdOff);
        createEcgMonitor();
        return this;
    }

    /**
     * Same as the six-argument overload, minus the threshold values in the log line: it builds a
     * fresh monitor from the stored fields.
     */
    @Override
    public ACKitDataStore initWithSampleRate(int sampleRateHz, int mainsFrequencyHz, FilterType filterType, ACKitDataStoreCallbacks callbacks) {
        Timber.d("ACKitDataStoreImpl Initialized with sample rate: " + sampleRateHz +
                ", mains frequency: " + mainsFrequencyHz + ", filterType: " + filterType);
        createEcgMonitor();
        return this;
    }

    private void createEcgMonitor() {
        // The logged false matches the false passed to ACECGDataStore below.
        Timber.i("ACKitDataStoreImpl createEcgMonitor: Audio: %b", false);
        String packageName = appContext.getPackageName();
        String appInfo = "";
        final PackageManager pm = appContext.getPackageManager();
        final PackageInfo packageInfo;
        try {
            // Looks up this app's own package; failure is rethrown unchecked, which aborts
            // construction.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen.
            throw new RuntimeException("Couldn't find own package: " + packageName, e);
        }
        // Builds a short app label, for example package "a.b.c" with version "1.2" gives "b 1.2",
        // while "a.b" gives "b 1.2". A null versionName is appended as the text "null", and any
        // exception leaves the label partly built rather than failing.
        try {
            final List<String> items =
                StringsKt.split(packageName, new String[]{"."}, false, 0);
            if (items.size() >= 3) {
                appInfo += items.get(items.size() - 2);
            } else if (!items.isEmpty()) {
                appInfo += items.get(items.size() - 1);
            }
            appInfo += " " + packageInfo.versionName;
        } catch (Exception e) {
            // App info is optional; keep going without it.
        }
        // Logged at error level, so the directory shows in filtered logs; defaultEcgDir is called
        // again for the constructor argument.
        Timber.e("Ecg file path : " + RecordEkgConstants.defaultEcgDir().getPath());

        // Passes ecgMonitorCallback as the event sink; it is already set here because instance
        // field initializers run before the constructor body, even though the field is declared
        // further down.
        ACECGDataStore monitor = new ACECGDataStore(
            RecordEkgConstants.defaultEcgDir().getPath(),
            "",
            Build.MODEL,
            appInfo,
            mainsFrequency,
            false,
            FilterType.Companion.getFilter(filterType),
            10000,
            30000,
            ecgMonitorCallback
        );
        // Each initWithSampleRate call overwrites this reference, so later calls to the other
        // methods reach the newest monitor.
        this.ecgDataStore = monitor;
    }

    @Override
    @PublicApi
    public String enhancedFilteredATCLocation() {
        ACECGDataStore monitor = ecgDataStore;
        if (monitor != null) {
            return monitor.enhancedFilteredATCLocation();
        }
        return null;
    }

    @Override
    public void finishRecording() {
        // Forwards to the monitor if one exists, then always tells the caller that recording
        // stopped.
        Timber.d("ACKitDataStoreImpl Test R/T Recording finished and data saved.");
        ACECGDataStore monitor = this.ecgDataStore;
        if (monitor != null) {
            monitor.finishRecording();
        }

        // The monitor's completion and stop events also relay monitorRecordingStopped, so a caller
        // may receive it more than once per recording.
        this.callback.monitorRecordingStopped();
    }

    /**
     * Null until createEcgMonitor finishes; every method that uses it checks for null first.
     */
    private ACECGDataStore ecgDataStore;
    @PublicApi
    @Override
    public String rawATCLocation() {
        ACECGDataStore monitor = this.ecgDataStore;
        if (monitor != null) {
            // The monitor names this location rawRecordingLocation; it is exposed here as the raw
            // ATC path.
            return monitor.rawRecordingLocation();
        }
        return null;
    }

    @Override
    public void startRecording() {
        Timber.d("ACKitDataStoreImpl Test R/T startRecording");
        ACECGDataStore monitor = this.ecgDataStore;
        if (monitor != null) {
            monitor.startRecording();
        }
    }

    @Override
    public void writeATCSamples(short atcSample) {
        ACECGDataStore monitor = this.ecgDataStore;
        if (monitor != null) {
            // One sample per call; it is silently dropped while no monitor exists.
            monitor.writeAtcSample(atcSample);
        }
    }

    /**
     * Only recording started, complete and stopped, preview samples, mains noise started and beat
     * detected are relayed; the other ten events are ignored.
     */
    private final ECGMonitorCallback ecgMonitorCallback = new ECGMonitorCallback() {
        @Override
        public void monitorStartPreview() {
        }

        @Override
        public void monitorStopPreview() {
        }

        @Override
        public void monitorRecordingStarted() {
            Timber.d("ACKitDataStoreImpl::monitorRecordingStarted");
            callback.monitorRecordingStarted();
        }

        @Override
        public void monitorRecordingResumed() {
        }

        @Override
        public void monitorRecordingComplete(RecordingStatus recordingStatus, boolean channelsAvailable, String rawECGData, String enhancedFilteredECGData, String xmlString) {
            Timber.d("ACKitDataStoreImpl::monitorRecordingComplete");
            // The status, channel flag, data paths and XML are discarded; completion reaches the
            // caller only as a stop.
            callback.monitorRecordingStopped();
        }

        @Override
        public void monitorRecordingStopped() {
            Timber.d("ACKitDataStoreImpl::monitorRecordingStopped");
            callback.monitorRecordingStopped();
        }

        @Override
        public void monitorRecordingFailed(RecordingStatus recordingStatus, String errorMessage) {
        }

        @Override
        public void monitorRecordingProgress(int seconds) {
        }

        @Override
        public void monitorPreviewSamples(LeadValues values) {
            callback.monitorPreviewSamples(values);
        }

        @Override
        public void monitorReceivedFrame(LeadValues values) {
        }

        // The start of mains noise is reported as a completed recording with noise; the matching
        // stop event below is ignored.
        @Override
        public void monitorMainsNoiseStarted() {
            Timber.d("ACKitDataStoreImpl::dataStoreCompleteRecordingWithMainsNoiseDetected");
            callback.dataStoreCompleteRecordingWithMainsNoiseDetected();
        }

        @Override
        public void monitorMainsNoiseStopped() {
        }

        @Override
        public void monitorBeatDetected(int beatTime, int heartRate) {
            // Beat time and heart rate pass through unchanged.
            callback.dataStoreBeatDetected(beatTime, heartRate);
        }

        @Override
        public void monitorLeadsStateUpdated(LeadState oldState, LeadState newState) {
        }

        @Override
        public void monitorSignalStrengthUpdated(int strength) {
        }

        @Override
        public void monitorNoiseLevelUpdated(int noiseLevel) {
        }
    };
}
