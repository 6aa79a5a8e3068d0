/*
 * Keeps one shared session value and listener. reset sets the value to zero and also resets the
 * RateMonitor singleton, so the constructor creates that monitor too.
 */
package app.ecg;

public final class SessionState {
    public int value;

    public StateListener sessionListener;

    public static SessionState instance = null;
    public SessionState(){
        reset();
    }

    public static synchronized SessionState getInstance() {
        if(instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public final void reset() {
        this.value = 0;
        RateMonitor.getInstance().reset();
    }
}
