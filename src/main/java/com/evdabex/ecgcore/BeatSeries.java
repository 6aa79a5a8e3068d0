package com.evdabex.ecgcore;

/**
 * BeatSeries is a mutable collection of beats which contain an offset and a type.
 * It is backed by native code and requires loading of native shared libraries.
 */
public class BeatSeries {
    /**
     * Only native code changes this from 0.
     */
    private long nativeHandle = 0;

    /**
     * Initialize an empty series.
     */
    public BeatSeries() {
        this.initEmpty();
    }

    /**
     * Initialize a series from an array of beats.
     * @param beats this is copied, beats may be mutated or removed after calling the constructor.
     */
    public BeatSeries(BeatAnnotation[] beats) {
        // Parallel arrays: index i in both describes the same beat. A null element throws a
        // NullPointerException. An empty array gives an empty series.
        int[] offsets = new int[beats.length];
        int[] types = new int[beats.length];

        for (int i = 0; i < beats.length; i++) {
            offsets[i] = beats[i].offset();
            types[i] = beats[i].beatType().code;
        }

        this.init(offsets, types);
    }

    /**
     * Convert all entries into an array of {@link BeatAnnotation}
     * @return an array of beats.
     */
    public native BeatAnnotation[] beatAnnotations();

    /**
     * Build a new beatSeries which only consists of matching beats.
     * @param type beat type to match
     * @return new beat series, may be empty.
     */
    public BeatSeries beatsOfType(final BeatType type) {
        BeatAnnotation[] annotations = this.getBeatsOfType(type.code);
        // The result is a second native series, built from copied annotations and freed by its own
        // finalizer.
        return new BeatSeries(annotations);
    }

    /**
     * @return number of beats in series.
     */
    public native int length();

    /**
     * Clears the annotations in the series.
     */
    public native void clear();

    /**
     * @param offset position, in sample count, to insert beat.
     * @param type type of beat.
     * @return true if the beat could be inserted
     */
    public boolean insert(int offset, BeatType type) {
        return this.insertBeatAtOffset(offset, type.code);
    }

    /**
     * @param beat the beat to add to series
     * @return true if the beat could be inserted
     */
    public boolean insert(BeatAnnotation beat) {
        // Only the offset and type are copied, and the annotation object is not kept.
        return this.insert(beat.offset(), beat.beatType());
    }

    /**
     * @param type the beat type to search for
     * @return the number of matching beats in the series, may be 0.
     */
    public int countOfType(final BeatType type) {
        // Matching is by the enum's integer code.
        return this.countBeatsWithType(type.code);
    }

    /**
     * Free resources allocated by native code.
     */
    @Override
    protected void finalize() {
        // Native memory is released only when the collector finalizes this object. No other path
        // calls dispose.
        this.dispose();
    }

    private native BeatAnnotation[] getBeatsOfType(int type);
    private native int countBeatsWithType(int type);
    private native boolean insertBeatAtOffset(int offset, int type);
    private native void initEmpty();
    private native void init(int[] offsets, int[] types);
    private native void dispose();
}
