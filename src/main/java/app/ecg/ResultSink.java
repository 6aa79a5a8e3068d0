package app.ecg;

/**
 * Receives every change of DeviceState's state.
 */
public interface ResultSink {
    void onStateUpdated(int state);
}
