package com.evdabex.ecg.record;

import com.evdabex.ecgcore.MainsFrequency;
import com.evdabex.api.SampleRate;
import com.evdabex.kardia_ai.EnhancedStreamingFilter;
import com.evdabex.kardia_ai.HeartRateUpdate;
import com.evdabex.kardia_ai.NotchStreamingFilter;
import com.evdabex.kardia_ai.StandardStreamingFilter;

/**
 * A single streaming filter that contains a standard, notch or enhanced filter.
 */
public class ACKStreamingFilter {

    /**
     * Current filter in use.
     */
    private final FilterType currentFilterType;

    // Member applying the standard streaming filtering of the data
    private StandardStreamingFilter standardStreamingFilter;
    // Member applying the notch streaming filtering of the data
    private NotchStreamingFilter notchStreamingFilter;
    // Member applying the enhanced streaming filtering of the data
    private EnhancedStreamingFilter enhancedFilter;

    /**
     * Builds only the filter matching the type; the other two fields stay null. An unsupported
     * rate throws before any filter is built.
     */
    public ACKStreamingFilter(FilterType currentFilterType, int sampleRateHz, MainsFrequency mainsFrequency) {
        this.currentFilterType = currentFilterType;
        SampleRate sampleRate = fromHz(sampleRateHz);
        if (sampleRate == null) {
            throw new IllegalArgumentException("Unsupported sampleRateHz");
        }
        // Only one filter field is ever set, so filterSample must branch on the same type.
        switch (currentFilterType) {
            case ORIGINAL:
                standardStreamingFilter = new StandardStreamingFilter(sampleRate, mainsFrequency);
                break;
            case NOTCH:
                notchStreamingFilter = new NotchStreamingFilter(sampleRate, mainsFrequency);
                break;
            case ENHANCED:
                enhancedFilter = new EnhancedStreamingFilter(sampleRate, mainsFrequency);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts only 125, 250, 300, 500 and 600; any other rate, e.g. 256, yields null and the
     * constructor rejects it.
     */
    private static SampleRate fromHz(int sampleRateHz) {
        switch (sampleRateHz) {
            case 125:
                return SampleRate.SAMPLE_RATE_125_HZ;
            case 250:
                return SampleRate.SAMPLE_RATE_250_HZ;
            case 300:
                return SampleRate.SAMPLE_RATE_300_HZ;
            case 500:
                return SampleRate.SAMPLE_RATE_500_HZ;
            case 600:
                return SampleRate.SAMPLE_RATE_600_HZ;
            default:
                return null;
        }
    }


    /**
     * Filters one sample with the current filter; returns it unchanged if no filter applies.
     */
    public double filterSample(double in8, HeartRateUpdate result) {
        // currentFilterType is final, so this branch always reaches the filter the constructor
        // created.
        switch (currentFilterType) {
            case ORIGINAL:
                return standardStreamingFilter.filterSample(in8, result);
            case NOTCH:
                return notchStreamingFilter.filterSample(in8, result);
            case ENHANCED:
                return enhancedFilter.filterSample(in8, result);
            default:
                return in8;
        }
    }


}
