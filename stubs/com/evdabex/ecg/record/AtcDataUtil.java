// Stand-in for the ECG vendor SDK's ATC sample helper (outside code, not served by any registry).
package com.evdabex.ecg.record;

public final class AtcDataUtil {
    private AtcDataUtil() {
    }

    /** Time of a raw sample index at the recording rate (RecordingConfiguration.getSampleRate(), 300 Hz). */
    public static float getMilliSecondsFromRawEcgSampleIndex(float sampleIndex) {
        return sampleIndex * 1000f / SAMPLE_RATE_HZ;
    }

    private static final int SAMPLE_RATE_HZ = 300;
}
