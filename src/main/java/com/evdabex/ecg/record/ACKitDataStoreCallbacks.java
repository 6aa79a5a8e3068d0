/*
 * Events an ACKitDataStore raises while recording: start and stop, beats with heart rate, preview
 * lead values, and detected mains noise.
 */
package com.evdabex.ecg.record;

import com.evdabex.universal_monitor.LeadValues;

/**
 * Callbacks delivered by an {@link ACKitDataStore}.
 */
public interface ACKitDataStoreCallbacks {

    void monitorRecordingStarted();

    void monitorRecordingStopped();

    void dataStoreBeatDetected(int beatTime, int heartRate);

    void monitorPreviewSamples(LeadValues values);

    void dataStoreCompleteRecordingWithMainsNoiseDetected();
}
