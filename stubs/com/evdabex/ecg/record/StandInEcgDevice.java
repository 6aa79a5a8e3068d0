// Stand-in for the ECG recording device the vendor SDK reads (outside hardware): it streams the
// samples it is given, once, to the next recording.
package com.evdabex.ecg.record;

public final class StandInEcgDevice {
    private static short[] samples;

    private StandInEcgDevice() {
    }

    /** Gives the device the samples (at RecordingConfiguration's sample rate) it streams next. */
    public static synchronized void give(short[] given) {
        samples = given.clone();
    }

    /** The given samples, or null when none are waiting; they are streamed only once. */
    static synchronized short[] take() {
        short[] taken = samples;
        samples = null;
        return taken;
    }
}
