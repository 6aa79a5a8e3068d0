/*
 * Closed int range built as an IntProgression with step 1, adding Integer start/end getters, a
 * contains test and one shared empty instance; equality and hashing look only at first and last.
 */
package range;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends IntProgression implements ComparableRange {


    public IntRange(final int start, final int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public Integer getEnd() {
        return getLast();
    }

    @Override
    public Integer getStart() {
        return getFirst();
    }

    public static final Companion Companion = new Companion();
    /**
     * 1..0 has first greater than last, so isEmpty() is true; empty() and Companion.getEmpty()
     * both return this single instance.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);

    public static final IntRange empty() {
        return EMPTY;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof IntRange) {
            if (isEmpty() && ((IntRange) object).isEmpty()) return true;
            return (getFirst() == ((IntRange) object).getFirst() && getLast() == ((IntRange) object).getLast());
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) return -1;
        // Example: 2..5 hashes to 31*2+5 = 67; every empty range gives -1 to stay consistent with
        // equals.
        return 31 * getFirst() + getLast();
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    /**
     * Checks if this range contains the specified value.
     */
    public boolean contains(int value) {
        // On an empty range no value can satisfy both bounds, so the result is always false.
        return getFirst() <= value && value <= getLast();
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public final IntRange getEmpty() {
            return IntRange.empty();
        }
    }
}
