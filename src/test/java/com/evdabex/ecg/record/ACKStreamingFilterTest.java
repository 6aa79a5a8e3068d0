/*
 * Checks the ACKStreamingFilter constructor and its filterSample for the NONE type, and the
 * mapping between FilterType and Filter in both directions.
 */
package com.evdabex.ecg.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.evdabex.universal_monitor.Filter;

import org.junit.Test;

public class ACKStreamingFilterTest {

    @Test
    public void noneFilterReturnsTheSampleUnchanged() {
        ACKStreamingFilter filter = new ACKStreamingFilter(FilterType.NONE, 250, null);
        assertEquals(1234.5, filter.filterSample(1234.5, null), 0.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unsupportedSampleRateIsRejected() {
        // 256 is not an accepted rate for ENHANCED, so the constructor throws.
        new ACKStreamingFilter(FilterType.ENHANCED, 256, null);
    }

    @Test
    public void filterTypesMapBothWays() {
        for (FilterType type : FilterType.values()) {
            // getFilter and getFilterType reverse each other for every FilterType value.
            assertSame(type, FilterType.getFilterType(FilterType.getFilter(type)));
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void mainsOnlyFilterHasNoFilterType() {
        // MAINS_ONLY has no FilterType counterpart, so the reverse lookup throws instead of
        // returning null.
        FilterType.getFilterType(Filter.MAINS_ONLY);
    }
}
