/*
 * Declares an empty abstract class with no fields or methods.
 */
package healthconnect.builders;

public abstract class FlintPlaceholder {
}
