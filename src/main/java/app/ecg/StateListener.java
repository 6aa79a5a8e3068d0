/*
 * Callback taking one integer state; SessionState holds one as sessionListener.
 */
package app.ecg;

public interface StateListener {
    void onStateChanged(int state);
}
