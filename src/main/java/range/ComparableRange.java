package range;

/**
 * A range of comparable values, defined by a start and an end value.
 */
public interface ComparableRange {
    /** The minimum value in the range. */
    Comparable getStart();

    /** The maximum value in the range (inclusive). */
    Comparable getEnd();
}
