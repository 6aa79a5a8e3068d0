/*
 * Callback receiving an int value paired with a boolean flag.
 */
package listeners;

public interface IntBooleanListener {
    void onResult(int value, boolean b);
}
