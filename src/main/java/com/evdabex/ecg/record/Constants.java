/*
 * Holds package-wide constants: a preview filter option key, default mains frequency, and
 * recording durations stored as strings.
 */
package com.evdabex.ecg.record;

class Constants {
    static final String OPTION_PREVIEW_FILTER = "ekg_preview_filter";
    static final int OPTION_MAINSFREQ_DEFAULT = 50; // Hz
    static final String DEFAULT_RECORDING_DURATION= "30";
    static final String DEFAULT_RECORDING_MIN_DURATION= "10";
}
