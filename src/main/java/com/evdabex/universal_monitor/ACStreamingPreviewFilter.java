/*
 * Holds a handle to a native streaming filter. The constructor creates the native state from a
 * filter constant, channel count and sample count and keeps the returned handle. processSample
 * filters one value at a time, reset clears the filter state, and finalize calls release when the
 * object is collected.
 */
package com.evdabex.universal_monitor;

public class ACStreamingPreviewFilter
{

    private long nativeHandle = 0;
    
    public ACStreamingPreviewFilter(final Filter filterType,
            final int channelCount,
            final int sampleCount) {
        super();
        // A null filterType throws here before any native allocation.
        this.nativeHandle = this.initNativeFilter(filterType.filter, channelCount, sampleCount);
    }
    
    private native long initNativeFilter(final int filterType, 
            final int channelCount,
            final int sampleCount);

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public native double processSample(final double sample);

    public native void reset();

    public native void release();
    
}
