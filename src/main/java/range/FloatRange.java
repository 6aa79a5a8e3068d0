/*
 * Immutable closed range of floats in which emptiness drives equality and hashing, so all empty
 * ranges compare equal and hash to -1.
 */
package range;

/**
 * A range of float values from start to endInclusive.
 * The range is empty when start > endInclusive.
 */
final class FloatRange implements FloatingPointRange {

    private final float start;
    private final float endInclusive;

    public FloatRange(final float start, final float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override
    public Float getEnd() {
        return this.endInclusive;
    }

    @Override
    public Float getStart() {
        return this.start;
    }


    @Override
    public boolean equals(final Object object) {
        if (object instanceof FloatRange) {
            if (isEmpty() && ((FloatRange) object).isEmpty()) return true;
            // Non-empty bounds compare with ==, so 1.0..2.0 equals any other 1.0..2.0 regardless
            // of instance.
            return (this.start == ((FloatRange) object).start) && (this.endInclusive == ((FloatRange) object).endInclusive);
        }
        return false;
    }

    /**
     * Written as a negated <= so a NaN bound also makes the range empty; for example 3.0..1.0 and
     * NaN..1.0 are both empty.
     */
    public boolean isEmpty() { return !(this.start <= this.endInclusive); }

    @Override
    public int hashCode() {
        if (this.isEmpty()) return -1;
        // For 1.0..2.0 the result is Float.hashCode(1.0f) * 31 + Float.hashCode(2.0f).
        return ((Float) this.start).hashCode() * 31 + ((Float) this.endInclusive).hashCode();
    }

    @Override
    public String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
