/*
 * Single-method callback that receives one boolean value through onResult.
 */
package listeners;

public interface BooleanListener {
    void onResult(boolean b);
}
