// Stand-in for the ECG vendor SDK's native monitor callback interface (outside code, not served by any
// registry).
package com.evdabex.universal_monitor;

public interface ECGMonitorCallback {
    void monitorBeatDetected(int numSamples, int amplitude);

    void monitorLeadsStateUpdated(LeadState statePositive, LeadState stateNegative);

    void monitorMainsNoiseStarted();

    void monitorMainsNoiseStopped();

    void monitorNoiseLevelUpdated(int noiseLevel);

    void monitorPreviewSamples(LeadValues values);

    void monitorReceivedFrame(LeadValues values);

    void monitorRecordingComplete(RecordingStatus recordingStatus, boolean hasAlive, String rawLocation,
            String filteredLocation, String atcFilteredLocation);

    void monitorRecordingFailed(RecordingStatus recordingStatus, String errorMessage);

    void monitorRecordingProgress(int progress);

    void monitorRecordingResumed();

    void monitorRecordingStarted();

    void monitorRecordingStopped();

    void monitorSignalStrengthUpdated(int signalStrength);

    void monitorStartPreview();

    void monitorStopPreview();
}
