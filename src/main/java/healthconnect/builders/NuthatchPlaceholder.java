/*
 * Abstract class whose static initialize method has an empty body.
 */
package healthconnect.builders;

public abstract class NuthatchPlaceholder {
    public static void initialize() {
    }
}
