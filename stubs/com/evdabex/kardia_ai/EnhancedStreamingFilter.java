// Stand-in for the ECG vendor SDK's native enhanced streaming filter (outside code, not served by any
// registry): it hands each sample on unchanged.
package com.evdabex.kardia_ai;

import com.evdabex.api.SampleRate;
import com.evdabex.ecgcore.MainsFrequency;

public class EnhancedStreamingFilter {
    public EnhancedStreamingFilter(SampleRate sampleRate, MainsFrequency mainsFrequency) {
    }

    public double filterSample(double sample, HeartRateUpdate result) {
        return sample;
    }
}
