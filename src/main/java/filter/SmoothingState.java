/*
 * Mutable smoothing state: a 17-sample buffer, a 5-slot weight buffer as long as SIGNAL_WEIGHTS,
 * an index, a count and flags, of which only isFirst starts true.
 */
package filter;

public final class SmoothingState {
    public static final short[] SIGNAL_WEIGHTS = new short[]{5, 2, 0, (short)-2, (short) (-5)};
    public boolean isSmooth;
    public final double[] sampleBuffer = new double[17];
    /**
     * Declared volatile, so a write from one thread is visible to reads on others.
     */
    public volatile int sampleCount;
    public boolean isStable;
    public boolean isFlagged;
    public boolean isFirst;
    public final double[] weightBuffer;
    public short bufferIndex;
    public SmoothingState() {
        this.isFirst = true;
        this.weightBuffer = new double[5];
    }
}
