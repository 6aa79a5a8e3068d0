/*
 * Pairs a beat's position with its BeatType; neither can be changed after construction.
 */
package com.evdabex.ecgcore;

public class BeatAnnotation {
    /**
     * Position of the beat, counted in samples.
     */
    private int offset;
    private BeatType type;

    public BeatAnnotation(int offset, BeatType type) {
        this.offset = offset;
        this.type = type;
    }

    // This should only ever be instantiated from native code.
    private BeatAnnotation(int offset, int annotation_type) {
        this.offset = offset;
        this.type = BeatType.fromInt(annotation_type);
    }

    public BeatType beatType() {
        return this.type;
    }

    public int offset() {
        return this.offset;
    }
}
