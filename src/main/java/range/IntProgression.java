package range;

import kotlin.collections.IntIterator;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * A progression of values of type `Int`.
 */
public class IntProgression implements Iterable, KMappedMarker {

    /**
     * The first element in the progression.
     */
    private final int first;

    /**
     * The last element in the progression.
     */
    private final int last;

    /**
     * The step of the progression.
     */
    private final int step;

    /**
     * Creates an `IntProgression` within the specified bounds of a closed range.
     *
     * The progression starts with the [first] value and goes toward the [last] value.
     * Throws an IllegalArgumentException if [step] is zero or Int.MIN_VALUE.
     */
    public IntProgression(final int first, final int last, final int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        // Negating Integer.MIN_VALUE overflows back to itself, which would break the -step in
        // toString.
        if (step == Integer.MIN_VALUE) throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        this.first = first;
        // The stored last comes from ProgressionUtilKt.getProgressionLastElement, not from the argument; equals,
        // hashCode and iteration use this stored value.
        this.last = ProgressionUtilKt.getProgressionLastElement(first, last, step);
        this.step = step;
    }

    public static final Companion Companion = new Companion();

    @Override
    public boolean equals(Object object) {
        if (object instanceof IntProgression) {
            // All empty progressions are equal, regardless of first, last or step.
            if (isEmpty() && ((IntProgression) object).isEmpty()) return true;
            return (this.first == ((IntProgression) object).first && this.last == ((IntProgression) object).last && this.step == ((IntProgression) object).step);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) return -1;
        // Example: first 1, last 3, step 1 gives 31 * (31 + 3) + 1 = 1055.
        return (31 * (31 * this.first + this.last) + this.step);
    }

    public boolean isEmpty() {
        // Direction matters: 1..3 with step -1 is empty, while 3 down to 1 with step -1 is not.
        return (step > 0) ? (first > last) : (first < last);
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }

    public final int getStep() {
        return this.step;
    }

    @Override
    public IntIterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public String toString() {
        // A negative step prints as downTo with its magnitude, e.g. step -2 shows "step 2".
        return (step > 0) ? first + ".." + last + " step " + step : first + " downTo " + last + " step " + (-step);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the constructor, so the same step checks apply.
         */
        public final IntProgression fromClosedRange(final int rangeStart, final int rangeEnd, final int step) {
            return new IntProgression(rangeStart, rangeEnd, step);
        }
    }
}
