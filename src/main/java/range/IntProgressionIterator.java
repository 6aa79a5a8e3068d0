/*
 * Iterator stepping from first toward last, yielding last as its final element and then reporting
 * no more.
 */
package range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 */
public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int finalElement;
    private boolean hasNext;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // Example: 1,7,3 yields 1, 4, 7; 5,1,1 starts with hasNext false, and its first nextInt
        // throws.
        hasNext = (step > 0) ? first <= last : first >= last;
        next = hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Stopping on equality requires last to be reachable from first in whole steps; it also
        // skips computing value + step beyond last, so a last of Integer.MAX_VALUE does not
        // overflow.
        if (value == finalElement) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
            return value;
        }
        next = step + value;
        return value;
    }
}
