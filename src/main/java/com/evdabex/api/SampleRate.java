/*
 * Names five sample rates; each constant's name gives its rate in hertz.
 */
package com.evdabex.api;

import com.evdabex.common.PublicApi;

@PublicApi
public enum SampleRate {
    @PublicApi SAMPLE_RATE_125_HZ,
    @PublicApi SAMPLE_RATE_250_HZ,
    @PublicApi SAMPLE_RATE_300_HZ,
    @PublicApi SAMPLE_RATE_500_HZ,
    @PublicApi SAMPLE_RATE_600_HZ,
}
